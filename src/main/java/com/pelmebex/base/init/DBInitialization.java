/*
 * Gives the initialization framework a database config object. It is built from the Application
 * but keeps nothing from it.
 */
package com.pelmebex.base.init;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 数据库初始化
 */
public class DBInitialization extends AbstractInitialization<DBInitialization.DbConfig> {

    public static class DbConfig {
        public DbConfig(Application application) {
        }
    }

    @Override
    @NonNull
    public DbConfig create(@NonNull Context context) {
        return new DbConfig((Application) context);
    }
}
