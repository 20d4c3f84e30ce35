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
    private static final String DATE_FORMAT = "YYYYMMdd'T'HH:mm:ss.SSSZ";
    private static final String CORRELATION_ID_KEY = "rm-correlation-id";

    private static final String ERROR_TAG = "Error";
    private static final String INFO_TAG = "Info";

    private Config mConfig;

    private LogMessage sLogMessage = null;
    private DateTimeFormatter mDateTimeFormatter;
    private AndroidLogger mLogger;


    public static RmLogger getInstance(Context context) {
        if (mRmLogger == null) {
            mRmLogger = new RmLogger();
            mRmLogger.init(context, PrefsUtil.getConfig(context));
        }
        return mRmLogger;
    }

    public static RmLogger getInstance(Context context, Config config) {
        if (mRmLogger == null) {
            mRmLogger = new RmLogger();
            mRmLogger.init(context, config);
        }
        return mRmLogger;
    }

    private void init(Context context, Config config) {
        JodaTimeAndroid.init(context);
        File file = new File(context.getFilesDir(), context.getString(R.string.logentries_file));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ioe) {
                RmDebugger.e(ioe, ioe.getStackTrace()[0].getClassName() + " " + ioe.getStackTrace()[0].getLineNumber());
            }

        }
        buildAndroidLogger(context, config);
        sLogMessage = new LogMessage();
        mDateTimeFormatter = DateTimeFormat.forPattern(DATE_FORMAT);
        sLogMessage.setPlatformVersion(Integer.toString(android.os.Build.VERSION.SDK_INT));
        sLogMessage.setDeviceBrand(android.os.Build.BRAND);
        sLogMessage.setDeviceModel(Build.MODEL);
        if (!Device.getNetworkOperator(context).equals("NA")) {
            sLogMessage.setNetworkOperator(Device.getNetworkOperator(context));
        }
        if (!Device.getNetworkCountryCodeIso(context).equals("NA")) {
            sLogMessage.setNetworkCountryCode(Device.getNetworkCountryCodeIso(context));
        }
        if (!Device.getSimOperator(context).equals("NA")) {
            sLogMessage.setSimOperator(Device.getSimOperator(context));
        }
        sLogMessage.setLocale(Locale.getDefault().getDisplayLanguage());
        setConfig(context, config);
    }

    public void setUser(UserDetails userDetails) {
        if (userDetails == null) {
            sLogMessage.setAppSessionID(null);
            sLogMessage.setUserId(null);
            sLogMessage.setUserType(null);
        } else {
            sLogMessage.setAppSessionID(userDetails.getAppSessionId());
            sLogMessage.setUserId(userDetails.getUserId());
            sLogMessage.setUserType(userDetails.getUserType());
        }
    }

    public Config getConfig() {
        return mConfig;
    }

    public void setConfig(Context context, Config config) {
        mConfig = config;
        sLogMessage.setAgency(mConfig.getAgency());
        sLogMessage.setAppBuild(mConfig.getVersionCode());
        sLogMessage.setAppVersion(mConfig.getVersionName());
        sLogMessage.setPackage(mConfig.getPackage());
        sLogMessage.setClientType(mConfig.getClientType());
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
        if (mConfig.getDebug()) {
            RmDebugger.e(throwable, message);
        }
        log(message, ERROR_TAG,extra);
    }

    public void logRestRequest(Request request) {
        logRestRequest(request.headers().get(CORRELATION_ID_KEY), "Outgoing Rest call. Method: " + request.method(),
                request.url().encodedPath());
        //Only print if debug is on
        if (mConfig.getDebug()) {
            for (String str : request.headers().names()) {
                sLogMessage.setTag(INFO_TAG);
                logLocal(str + " : " + request.headers().get(str));
            }
        }

    }

    public void logRestResponse(Response<?> response, String message) {
        if (response.errorBody() != null) {
            try {
                logRestResponseError(response.raw().request().headers().get(CORRELATION_ID_KEY), response.errorBody().string(), message,
                        Integer.toString(response.code()), response.raw().request().url().encodedPath());
            } catch (IOException ioe) {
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

    public void logRestResponse(okhttp3.Response response, String message) {
        logRestResponseInfo(response.headers().get(CORRELATION_ID_KEY), message,
                Integer.toString(response.code()), response.request().url().encodedPath());
    }

    /**
     * This and the other writers below are synchronized, because they fill and clear the one
     * shared message, and requests are logged from several network threads.
     */
    private synchronized void log(String message, String tag, @Nullable String extra) {
        sLogMessage.setDeviceTime(DateTime.now().toString(mDateTimeFormatter));
        sLogMessage.setTag(tag);
        sLogMessage.setMessage(message);
        if (extra != null) {
            sLogMessage.setError(extra);
        }
        writeLog();
    }

    private synchronized void logRestRequest(String correlationID, String message, String url) {
        sLogMessage.setDeviceTime(DateTime.now().toString(mDateTimeFormatter));
        sLogMessage.setTag(INFO_TAG);
        sLogMessage.setCorrelationID(correlationID);
        sLogMessage.setMessage(message);
        sLogMessage.setUrl(url);
        writeLog();

    }

    private synchronized void logRestResponseError(String correlationID, @Nullable String error, String message, String statusCode, String url) {
        sLogMessage.setDeviceTime(DateTime.now().toString(mDateTimeFormatter));
        sLogMessage.setTag(ERROR_TAG);
        sLogMessage.setMessage(message);
        sLogMessage.setCorrelationID(correlationID);
        sLogMessage.setStatusCode(statusCode);
        sLogMessage.setUrl(url);
        if (error != null) {
            sLogMessage.setError(error);
        }
        writeLog();
    }

    private synchronized void logRestResponseInfo(String correlationID, String message, String statusCode, String url) {
        sLogMessage.setDeviceTime(DateTime.now().toString(mDateTimeFormatter));
        sLogMessage.setTag(INFO_TAG);
        sLogMessage.setMessage(message);
        sLogMessage.setCorrelationID(correlationID);
        sLogMessage.setStatusCode(statusCode);
        sLogMessage.setUrl(url);
        writeLog();
    }

    private void writeLog() {
        Gson gson = new Gson();
        String payLoad = gson.toJson(sLogMessage)
                .replace("{", "{ " + System.getProperty("line.separator"))
                .replace(",", "," + System.getProperty("line.separator"))
                .replace("}", System.getProperty("line.separator") + "}");
        if (mConfig.getDebug()) {
            logLocal();
        } else {
            if (mLogger != null) {
                mLogger.log(payLoad);
            }
        }
        clear();
    }

    private void logLocal() {
        if (INFO_TAG.equals(sLogMessage.getTag())) {
            RmDebugger.i(sLogMessage.getMessage());
        } else {
            String error = sLogMessage.getMessage();
            if (sLogMessage.getError() != null) {
                error += sLogMessage.getError();
            }
            RmDebugger.e(error);
        }
    }

    private void logLocal(String message) {
        if (INFO_TAG.equals(sLogMessage.getTag())) {
            RmDebugger.i(message);
        } else {
            RmDebugger.e(message);
        }
    }

    private void buildAndroidLogger(Context context, Config config) {
        try {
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

    private void clear() {
        sLogMessage.setDeviceTime(null);
        sLogMessage.setTag(null);
        sLogMessage.setMessage(null);
        sLogMessage.setError(null);
        sLogMessage.setCorrelationID(null);
        sLogMessage.setUrl(null);
        sLogMessage.setStatusCode(null);
    }

    public void clearUser() {
        setUser(null);
    }

}
