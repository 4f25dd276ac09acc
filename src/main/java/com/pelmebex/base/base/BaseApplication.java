package com.pelmebex.base.base;

import android.app.Application;

/**
 * The program's Application base: onCreate runs the SDK start-up that the subclass declares.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
    }

    public void initSdks() {
    }

    /** Whether the main screen has started its search for printers of the local network. */
    public static boolean showSearchDialogAtMain = false;
}
