/*
 * Keeps one shared LogMessage that carries device, network, app and user details. Each call fills
 * its per-entry fields, then either sends it as JSON through the AndroidLogger or, when the
 * config's debug flag is on, prints it only through RmDebugger. The first getInstance call builds
 * the instance, and later calls return it unchanged, whatever config they pass. After each write,
 * clear resets only the per-entry fields, so the device, app and user details carry over to the
 * next entry. setConfig also stores the config through PrefsUtil, and the one-argument getInstance
 * builds from PrefsUtil.getConfig.
 */
package com.quatelin.logger;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.logentries.logger.AndroidLogger;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.model.Config;
import com.quatelin.logger.model.LogMessage;
import com.quatelin.logger.model.UserDetails;
import com.quatelin.logger.utils.Device;
import com.quatelin.logger.utils.LogKeys;
import com.quatelin.logger.utils.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.Request;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Response;

public class RmLogger {

    private static RmLogger mRmLogger;
    /**
     * Joda pattern: year, month and day with no separators, a literal T, the time with
     * milliseconds, and a numeric zone offset such as +0000.
     */
    private static final String DATE_FORMAT = "YYYYMMdd'T'HH:mm:ss.SSSZ";
    /**
     * Header whose value links each request and response entry through the correlation ID field.
     */
    private static final String CORRELATION_ID_KEY = "rm-correlation-id";

    private static final String ERROR_TAG = "Error";
    private static final String INFO_TAG = "Info";

    private Config mConfig;

    private LogMessage mLogMessage = null;
    private DateTimeFormatter mDateTimeFormatter;
    private AndroidLogger mLogger;


    public static RmLogger getInstance(Context context) {
        if (mRmLogger == null) {
            mRmLogger = new RmLogger();
            mRmLogger.init(context, PrefsUtil.getConfig(context));
        }
        return mRmLogger;
    }

    /**
     * The config is used only when this call creates the instance. To change an existing one, use
     * setConfig.
     */
    public static RmLogger getInstance(Context context, Config config) {
        if (mRmLogger == null) {
            mRmLogger = new RmLogger();
            mRmLogger.init(context, config);
        }
        return mRmLogger;
    }

    private void init(Context context, Config config) {
        JodaTimeAndroid.init(context);
        // The file named by a string resource is created when it is missing. A failure to create
        // it is only logged, and init continues.
        File file = new File(context.getFilesDir(), context.getString(R.string.logentries_file));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ioe) {
                RmDebugger.e(ioe, ioe.getStackTrace()[0].getClassName() + " " + ioe.getStackTrace()[0].getLineNumber());
            }

        }
        // The order matters: mLogMessage is created after the logger is built, and setConfig runs
        // last because it writes into mLogMessage.
        buildAndroidLogger(context, config);
        mLogMessage = new LogMessage();
        mDateTimeFormatter = DateTimeFormat.forPattern(DATE_FORMAT);
        mLogMessage.setPlatformVersion(Integer.toString(android.os.Build.VERSION.SDK_INT));
        mLogMessage.setDeviceBrand(android.os.Build.BRAND);
        mLogMessage.setDeviceModel(Build.MODEL);
        // Device returns NA when a value is unavailable, and the field is then left unset. Each
        // value is queried twice, once to test and once to store.
        if (!Device.getNetworkOperator(context).equals("NA")) {
            mLogMessage.setNetworkOperator(Device.getNetworkOperator(context));
        }
        if (!Device.getNetworkCountryCodeIso(context).equals("NA")) {
            mLogMessage.setNetworkCountryCode(Device.getNetworkCountryCodeIso(context));
        }
        if (!Device.getSimOperator(context).equals("NA")) {
            mLogMessage.setSimOperator(Device.getSimOperator(context));
        }
        // Stores the language's display name in the default locale, for example English, not a
        // code.
        mLogMessage.setLocale(Locale.getDefault().getDisplayLanguage());
        setConfig(context, config);
    }

    /**
     * The user fields stay on every later entry, because clear does not touch them. Passing null
     * removes them.
     */
    public void setUser(UserDetails userDetails) {
        if (userDetails == null) {
            mLogMessage.setAppSessionID(null);
            mLogMessage.setUserId(null);
            mLogMessage.setUserType(null);
        } else {
            mLogMessage.setAppSessionID(userDetails.getAppSessionId());
            mLogMessage.setUserId(userDetails.getUserId());
            mLogMessage.setUserType(userDetails.getUserType());
        }
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * The app fields set here persist across entries, like the user fields, and the config is
     * written through PrefsUtil each time.
     */
    public void setConfig(Context context, Config config) {
        mConfig = config;
        mLogMessage.setAgency(mConfig.getAgency());
        mLogMessage.setAppBuild(mConfig.getVersionCode());
        mLogMessage.setAppVersion(mConfig.getVersionName());
        mLogMessage.setPackage(mConfig.getPackage());
        mLogMessage.setClientType(mConfig.getClientType());
        PrefsUtil.writeConfig(context, config);
    }

    public void info(String message) {
        log(message, INFO_TAG,null);
    }

    public void error(String message) {
        log(message, ERROR_TAG,null);
    }

    public void error(String message, String error) {
        log(message, ERROR_TAG,error);
    }

    /**
     * Appends up to 10 stack frames to the message as class:line, followed by a comma. A trace of
     * 3 frames adds 3 entries, and a trace of 25 adds only the first 10. The exception class text,
     * for example class java.io.IOException at:, goes into the error field.
     */
    public void error(Throwable throwable, String message) {
        String extra = throwable.getClass().toString() + " at: ";
        int traceLength;
        if (throwable.getStackTrace().length < 10) {
            traceLength = throwable.getStackTrace().length;
        } else {
            traceLength = 10;
        }
        for (int i = 0; i < traceLength; i++) {
            message += throwable.getStackTrace()[i].getClassName() + ":" + throwable.getStackTrace()[i].getLineNumber() + ", ";
        }
        // In debug mode the throwable is printed here, and writeLog prints the entry again through
        // logLocal.
        if (mConfig.getDebug()) {
            RmDebugger.e(throwable, message);
        }
        log(message, ERROR_TAG,extra);
    }

    public void logRestRequest(Request request) {
        // A missing correlation header gives a null ID, which then stays out of the entry.
        logRestRequest(request.headers().get(CORRELATION_ID_KEY), "Outgoing Rest call. Method: " + request.method(),
                request.url().encodedPath());
        //Only print if debug is on
        if (mConfig.getDebug()) {
            for (String str : request.headers().names()) {
                // The tag is set again because writeLog cleared it, and logLocal picks info or
                // error output from the tag.
                mLogMessage.setTag(INFO_TAG);
                logLocal(str + " : " + request.headers().get(str));
            }
        }

    }

    public void logRestResponse(Response<?> response, String message) {
        // Retrofit gives an error body only for unsuccessful responses. The entry then has the
        // error tag, with the body text in the error field.
        if (response.errorBody() != null) {
            try {
                logRestResponseError(response.raw().request().headers().get(CORRELATION_ID_KEY), response.errorBody().string(), message,
                        Integer.toString(response.code()), response.raw().request().url().encodedPath());
            } catch (IOException ioe) {
                // When the body can't be read, the exception's message takes its place, and the
                // class and line of the first frame are appended to the message.
                String stack = "Exception at: " + ioe.getStackTrace()[0].getClassName() + ". Line Number: " + ioe.getStackTrace()[0].getLineNumber();
                String error = ioe.getMessage();
                logRestResponseError(response.raw().request().headers().get(CORRELATION_ID_KEY), error, message + " " + stack,
                        Integer.toString(response.code()), response.raw().request().url().encodedPath());
            }

        } else {
            logRestResponseInfo(response.raw().request().headers().get(CORRELATION_ID_KEY), message,
                    Integer.toString(response.code()), response.raw().request().url().encodedPath());
        }
    }

    /**
     * Every raw OkHttp response is logged at info level, whatever its status code.
     */
    public void logRestResponse(okhttp3.Response response, String message) {
        logRestResponseInfo(response.headers().get(CORRELATION_ID_KEY), message,
                Integer.toString(response.code()), response.request().url().encodedPath());
    }

    /**
     * This and the other writers below are synchronized, because they fill and clear the one
     * shared message, and requests are logged from several network threads.
     */
    private synchronized void log(String message, String tag, @Nullable String extra) {
        mLogMessage.setDeviceTime(DateTime.now().toString(mDateTimeFormatter));
        mLogMessage.setTag(tag);
        mLogMessage.setMessage(message);
        // A null extra leaves the error field at the null that clear set.
        if (extra != null) {
            mLogMessage.setError(extra);
        }
        writeLog();
    }

    /**
     * The correlation ID and URL set here are cleared after the write, so plain log calls never
     * carry them.
     */
    private synchronized void logRestRequest(String correlationID, String message, String url) {
        mLogMessage.setDeviceTime(DateTime.now().toString(mDateTimeFormatter));
        mLogMessage.setTag(INFO_TAG);
        mLogMessage.setCorrelationID(correlationID);
        mLogMessage.setMessage(message);
        mLogMessage.setUrl(url);
        writeLog();

    }

    private synchronized void logRestResponseError(String correlationID, @Nullable String error, String message, String statusCode, String url) {
        mLogMessage.setDeviceTime(DateTime.now().toString(mDateTimeFormatter));
        mLogMessage.setTag(ERROR_TAG);
        mLogMessage.setMessage(message);
        mLogMessage.setCorrelationID(correlationID);
        mLogMessage.setStatusCode(statusCode);
        mLogMessage.setUrl(url);
        if (error != null) {
            mLogMessage.setError(error);
        }
        writeLog();
    }

    private synchronized void logRestResponseInfo(String correlationID, String message, String statusCode, String url) {
        mLogMessage.setDeviceTime(DateTime.now().toString(mDateTimeFormatter));
        mLogMessage.setTag(INFO_TAG);
        mLogMessage.setMessage(message);
        mLogMessage.setCorrelationID(correlationID);
        mLogMessage.setStatusCode(statusCode);
        mLogMessage.setUrl(url);
        writeLog();
    }

    private void writeLog() {
        Gson gson = new Gson();
        // Gson leaves null fields out by default, so cleared fields don't appear. The line-break
        // replacements also hit braces and commas inside string values, so a message such as a,b
        // is split across lines too.
        String payLoad = gson.toJson(mLogMessage)
                .replace("{", "{ " + System.getProperty("line.separator"))
                .replace(",", "," + System.getProperty("line.separator"))
                .replace("}", System.getProperty("line.separator") + "}");
        // In debug mode the payload is built but only printed locally. Otherwise it is sent only
        // if buildAndroidLogger succeeded.
        if (mConfig.getDebug()) {
            logLocal();
        } else {
            if (mLogger != null) {
                mLogger.log(payLoad);
            }
        }
        // clear always runs, so the next entry starts from the persistent fields only.
        clear();
    }

    private void logLocal() {
        if (INFO_TAG.equals(mLogMessage.getTag())) {
            RmDebugger.i(mLogMessage.getMessage());
        } else {
            String error = mLogMessage.getMessage();
            if (mLogMessage.getError() != null) {
                // The error text is appended directly after the message, with no separator.
                error += mLogMessage.getError();
            }
            RmDebugger.e(error);
        }
    }

    private void logLocal(String message) {
        if (INFO_TAG.equals(mLogMessage.getTag())) {
            RmDebugger.i(message);
        } else {
            RmDebugger.e(message);
        }
    }

    private void buildAndroidLogger(Context context, Config config) {
        try {
            // The key is chosen by client type and environment. On failure mLogger stays null, and
            // writeLog then sends nothing outside debug mode.
            mLogger = AndroidLogger.createInstance(
                    context,
                    false,
                    false,
                    false,
                    null,
                    0,
                    LogKeys.getLogKey(config.getClientType(),config.getEnv()),
                    false
            );
        } catch (IOException e) {
            RmDebugger.e(e, e.getStackTrace()[0].getClassName() + " " + e.getStackTrace()[0].getLineNumber());
        }
    }

    /**
     * Resets exactly the per-entry fields set by the log methods. Device, app and user fields are
     * kept.
     */
    private void clear() {
        mLogMessage.setDeviceTime(null);
        mLogMessage.setTag(null);
        mLogMessage.setMessage(null);
        mLogMessage.setError(null);
        mLogMessage.setCorrelationID(null);
        mLogMessage.setUrl(null);
        mLogMessage.setStatusCode(null);
    }

    /**
     * This has the same effect as setUser(null).
     */
    public void clearUser() {
        setUser(null);
    }

}
