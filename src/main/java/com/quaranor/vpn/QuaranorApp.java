/*
 * Keeps the application in a static context field for code that has no context of its own, and
 * initialises FastSave before any screen reads it.
 */
package com.quaranor.vpn;

import android.app.Application;
import android.content.Context;

import com.appizona.yehiahd.fastsave.FastSave;

public class QuaranorApp extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        FastSave.init(this);
    }
}
