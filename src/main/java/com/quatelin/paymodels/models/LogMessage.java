/*
 * Carries one log line, a level and a text, as a Realm-stored model that reports a fixed data type
 * so Message.modelMessage can tag it when it is sent.
 */
package com.quatelin.paymodels.models;

import android.support.annotation.StringDef;

import io.realm.RealmObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogMessage extends RealmObject implements P2pModel {

    public static final String DATA_TYPE_LOG_MESSAGE = "DATA_TYPE_LOG_MESSAGE";

    public static final String LOG_LEVEL_INFO = "LOG_LEVEL_INFO";
    public static final String LOG_LEVEL_WARN = "LOG_LEVEL_WARN";
    public static final String LOG_LEVEL_ERROR = "LOG_LEVEL_ERROR";

    /**
     * Source-retained, so only lint checks that a level is one of the three constants; at run time
     * any string is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LOG_LEVEL_INFO, LOG_LEVEL_WARN, LOG_LEVEL_ERROR})
    public @interface LogLevel {}

    private String level;
    private String message;

    public LogMessage(){}

    @SuppressWarnings("WeakerAccess")
    public LogMessage(@LogLevel String level, String message) {
        this.level = level;
        this.message = message;
    }

    public String getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getDataType() {
        return DATA_TYPE_LOG_MESSAGE;
    }
}
