/*
 * Declares an empty class with no fields or methods.
 */
package com.quatelin.data.wifip2p.nsd.receiver;

public class WifiP2pReceiver {
}
