/*
 * Stores the running Application in a static field and attaches Logger's Android adapter once,
 * when the process starts.
 */
package com.dradelin.pupin;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class MyApplication extends Application {

    private static MyApplication application;

    /**
     * Null until onCreate runs, and SharedPreferencesUtil relies on it being set.
     */
    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
