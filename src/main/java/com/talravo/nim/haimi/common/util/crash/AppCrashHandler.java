/*
 * Installs itself once as the default handler for uncaught exceptions, logs each crash, and then
 * passes it to the handler that was in place before it.
 */
package com.talravo.nim.haimi.common.util.crash;

import android.content.Context;
import android.util.Log;

/**
 * 记录未捕获的异常,再交给原来的处理者
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static AppCrashHandler instance;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppCrashHandler(Context context) {
        // The previous handler must be read before this object replaces it; otherwise delegation
        // would point back at this object.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Synchronized so that concurrent first calls cannot create and install two handlers.
     */
    public static synchronized AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AppCrashHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("AppCrashHandler", "uncaught exception in " + thread.getName(), ex);
        // When no previous handler existed, the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
