/*
 * Builds the environment object for the bcr feature from the application context. It keeps the
 * Application and works out a bcr folder path under the app's external files directory before
 * handing the object back.
 */
package com.pelmebex.base.init;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public class BcrInitialization extends AbstractInitialization<BcrInitialization.BcrEnvironment> {
    @Override
    @NonNull
    public BcrEnvironment create(@NonNull Context context) {
        // The context is cast to Application, so create must receive the application object
        // itself. Any other Context fails with ClassCastException.
        BcrEnvironment bcrEnvironment = new BcrEnvironment((Application) context);
        bcrEnvironment.createBcrDir();
        return bcrEnvironment;//返回自身维护的组件或者API
    }

    public static class BcrEnvironment {

        public Application application;

        public BcrEnvironment(Application application) {
            this.application = application;
        }

        public void createBcrDir() {
            //bcr目录路径
            String BCR_DIR_ROOT = application.getExternalFilesDir(null) + File.separator + "bcr" + File.separator;
            File bcrResDir = new File(BCR_DIR_ROOT);
        }
    }
}
