/*
 * Binds to the SmartCardReader service and keeps the service object only while the binding is
 * live.
 */
package com.quatelin.quaviria_validator.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the SmartCardReader service. getSmartCardReader() returns null until the service
 * is connected and again after it disconnects.
 */
public class SmartCardReaderConnection implements ServiceConnection {

    private SmartCardReader mSmartCardReader;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for a same-process binder that is a SmartCardReader.LocalBinder; any
        // other binder throws ClassCastException.
        mSmartCardReader = ((SmartCardReader.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the service's process stops unexpectedly, so callers must check for null
        // before each use.
        mSmartCardReader = null;
    }

    public SmartCardReader getSmartCardReader() {
        return mSmartCardReader;
    }
}
