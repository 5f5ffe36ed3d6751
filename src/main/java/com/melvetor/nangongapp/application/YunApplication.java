/*
 * Application subclass whose onCreate only calls the superclass, adding no startup work.
 */
package com.melvetor.nangongapp.application;

import android.app.Application;

public class YunApplication extends Application {
    @Override
    public void onCreate(){
        super.onCreate();
    }
}
