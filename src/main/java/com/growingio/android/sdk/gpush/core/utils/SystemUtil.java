/*
 * Wraps the Android system queries the push code needs: manifest meta-data, broadcasts aimed at
 * the app's own receivers, hidden system properties read by reflection, ROM vendor detection, the
 * main-process test and the notification permission check. Most methods catch failures and return
 * null, false, an empty list or a default value. getRomCompany runs the vendor checks in a fixed
 * order and returns the first match.
 */
package com.growingio.android.sdk.gpush.core.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.RomCompany;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Business: 系统信息获取工具类
 */
public final class SystemUtil {
    public static final String TAG = "SystemUtil";

    /**
     * 获取所有注册在 AndroidManifest 里面的 MetaData 信息
     */
    @Nullable
    public static Bundle getAllMetaData(Context context) {
        // Catches Throwable, so any lookup failure, including an unknown package name, yields
        // null. The returned Bundle is itself null when the manifest declares no meta-data.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                return appInfo.metaData;
            }
        } catch (Throwable e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    @Nullable
    public static String getMetaData(Context context, String keyName) {
        // A missing key, a value that is not a string, or unreadable meta-data all give null;
        // otherwise the value comes back trimmed.
        if (TextUtils.isEmpty(keyName)) {
            return null;
        }
        Bundle bundle = getAllMetaData(context);
        String metaData = null;
        if (bundle != null) {
            metaData = bundle.getString(keyName);
            if (metaData != null) {
                metaData = metaData.trim();
            }
        }
        return metaData;
    }

    /**
     * 返回所有 PackageManager 中注册此 Action 的接收器 ClassName
     */
    @NonNull
    public static List<String> queryBroadcastReceiverClasses(Context ctx, String action, String packageName) {
        List<String> receivers = new ArrayList();
        // Any null or empty argument yields an empty list rather than null, so callers can test
        // isEmpty directly.
        if (ctx != null && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(packageName)) {
            Intent queryIntent = new Intent(action);
            queryIntent.setPackage(packageName);

            List<ResolveInfo> resolveInfos = ctx.getPackageManager().queryBroadcastReceivers(queryIntent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                Iterator iterator = resolveInfos.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo info = (ResolveInfo) iterator.next();
                    // activityInfo describes the receiver component, so its name is the receiver's
                    // fully qualified class name.
                    receivers.add(info.activityInfo.name);
                }
            }
        }
        return receivers;
    }

    public static String findReceiver(Context context, String action, String packageName) {
        List<String> receivers = queryBroadcastReceiverClasses(context, action, packageName);
        if (!receivers.isEmpty()) {
            // When several receivers match, the first one in PackageManager's order is used and
            // the others are ignored.
            return (String) receivers.get(0);
        }
        return null;
    }

    /**
     * Does nothing for a null context or intent, an empty package, an intent without an action, or
     * no matching receiver. Otherwise it pins the intent to that one receiver class, making it an
     * explicit broadcast, which manifest-declared receivers still get from API level 26 on.
     */
    public static void sendBroadcast(Context context, Intent intent, String packageName) {
        if (context != null && intent != null && !TextUtils.isEmpty(packageName)) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            String receiver = findReceiver(context, action, packageName);
            if (TextUtils.isEmpty(receiver)) {
                return;
            }

            intent.setPackage(packageName);
            intent.setClassName(packageName, receiver);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 获取系统属性
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached by
            // reflection. Its get method is static, so the object passed to invoke is ignored. An
            // unset property or any reflection failure leaves defaultValue, e.g. an empty string
            // for the ROM checks below.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(spClz, propName, defaultValue);
        } catch (Exception e) {
            // 获取不到信息
        }
        return value;
    }

    /**
     * 获取 PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Returns null only when the package name is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "Error getting package info.", e);
            return null;
        }
    }

    /**
     * 是否为 EMUI 设备
     */
    public static boolean isHuawei() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
    }

    /**
     * 是否为小米设备
     */
    public static boolean isXiaomi() {
        // Compares exact, case-sensitive strings against both the model and the manufacturer.
        return "Xiaomi".equals(Build.MODEL) || "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 是否为 Flyme 设备
     */
    public static boolean isMeizu() {
        // Matches if the property is non-empty or the brand equals either string, ignoring case.
        return !TextUtils.isEmpty(getSystemProperty("ro.meizu.product.model", "")) ||
                "meizu".equalsIgnoreCase(Build.BRAND) || "22c4185e".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 是否为 ColorOS 设备
     */
    public static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom", ""));
    }

    /**
     * 是否为 vivo 设备
     */
    public static boolean isVivo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", ""));
    }

    /**
     * 获取当前设备的 ROM 提供商信息
     */
    public static RomCompany getRomCompany() {
        // The earlier check wins when several pass; e.g. a device passing both isHuawei and isOppo
        // is reported as HUAWEI.
        if (isXiaomi()) {
            return RomCompany.XIAOMI;
        } else if (isHuawei()) {
            return RomCompany.HUAWEI;
        } else if (isMeizu()) {
            return RomCompany.MEIZU;
        } else if (isOppo()) {
            return RomCompany.OPPO;
        } else if (isVivo()) {
            return RomCompany.VIVO;
        } else {
            return RomCompany.OTHER;
        }
    }

    /**
     * 判断是否在主进程
     */
    public static boolean isMainProcess(Context context) {
        // True only when this process's pid appears in the list under a name equal to the package
        // name, which is the default name of an app's main process. Processes declared with
        // android:process have other names.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not the main process.
        if (list == null) {
            Logger.e(TAG, "isMainProcess: RunningAppProcessInfo list is NULL");
            return false;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前设备是否开启通知栏通知权限
     */
    public static boolean isNotificationEnabled(Context context) {
        // From API 24 the public areNotificationsEnabled is used. Older releases go through the
        // hidden checkOpNoThrow method and OP_POST_NOTIFICATION field by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled();
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        int result = -1;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            result = (int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg);
            // Notifications count as enabled only when the op mode equals MODE_ALLOWED.
            return (result == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | IllegalAccessException | RuntimeException | InvocationTargetException e) {
            Logger.e(TAG, "isNotificationEnabled: ERROR!", e);
        }
        // If any reflective step fails, notifications are assumed to be enabled.
        return true;
    }
}
