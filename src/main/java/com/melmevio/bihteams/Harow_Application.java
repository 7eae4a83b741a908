/*
 * Initializes the Fresco image library once when the app process starts, before any screen can
 * load images.
 */
package com.melmevio.bihteams;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class Harow_Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(getApplicationContext());
    }

}
