/*
 * Builds the push registrar for the device. It reads each channel's app id, key and secret from
 * the manifest meta-data into the shared static AUTHENTICATION_PARAMS map. It then checks that
 * every channel with an app id has its adapter class, picks one channel, and instantiates that
 * channel's register class by reflection. Both the check and the channel choice read the map, so
 * initAuthenticationParams has to run first, as createPushRegister does. When no channel
 * qualifies, a NullPushRegister is returned instead of throwing.
 */
package com.growingio.android.sdk.gpush.core.register;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.RomCompany;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Business: 推送注册器工厂类
 */
public final class PushRegisterFactory {

    public static final String TAG = "PushRegisterFactory";
    // 厂商推送 SDK 的类名前缀
    public static final String PUSH_CHANNEL_PACKAGE_NAME_PREFIX = "com.growingio.android.sdk.gpush.";
    // 厂商推送参数的存储
    public static final HashMap<String, String> AUTHENTICATION_PARAMS = new HashMap<>();

    /**
     * Throws IllegalArgumentException when any configured channel lacks its adapter class, when
     * the chosen class neither directly implements IPushRegister nor directly extends
     * BasePushRegister, or when it cannot be instantiated.
     */
    public static IPushRegister createPushRegister(Context context) throws IllegalArgumentException {
        initAuthenticationParams(context);
        // 验证 AndroidManifest.xml 配置是否正确
        checkAllPushChannel();

        // 获取应该注册的厂商推送通道
        PushChannel pushChannel = getPushChannel(context);
        Logger.d(TAG, "pushChannel is " + pushChannel);
        if (pushChannel == null) {
            return new NullPushRegister();
        }
        // The class name is built as prefix, lowercased channel name, a dot, the channel name and
        // "PushRegister"; e.g. a channel name "Abc" gives
        // com.growingio.android.sdk.gpush.abc.AbcPushRegister.
        String className = PUSH_CHANNEL_PACKAGE_NAME_PREFIX + pushChannel.getChannelName().toLowerCase() +
                "." + pushChannel.getChannelName() + "PushRegister";

        try {
            Class<?> pushRegister = Class.forName(className);
            // 判断类名与 IPushRegister 对象是否可以进行转换，或者是不是继承了 BasePushRegister
            List interfaces = Arrays.asList(pushRegister.getInterfaces());
            Class superclass = pushRegister.getSuperclass();
            if (!interfaces.contains(IPushRegister.class) && superclass != BasePushRegister.class) {
                throw new IllegalArgumentException("Can not create valid push channel.");
            }
            // newInstance needs an accessible no-argument constructor. The credentials are looked
            // up by the channel's key names and may be null: HUAWEI never has a key stored, and
            // only OPPO ever has a secret stored.
            IPushRegister register = (IPushRegister) pushRegister.newInstance();
            register.authentication(getAppId(pushChannel), getAppKey(pushChannel), getAppSecret(pushChannel));
            return register;
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, e);
            throw new IllegalArgumentException("Please Add gpush-" + pushChannel.getChannelName().toLowerCase() + "-adapter SDK");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, e);
            throw new IllegalArgumentException("Can not create valid push channel.");
        } catch (InstantiationException e) {
            Logger.e(TAG, e);
            throw new IllegalArgumentException("Can not create valid push channel.");
        }
    }

    /**
     * Each of these three getters returns null when the parameter was absent from the meta-data or
     * was never read for that channel.
     */
    public static String getAppId(PushChannel channel) {
        return AUTHENTICATION_PARAMS.get(channel.getAppIdName());
    }

    public static String getAppKey(PushChannel channel) {
        return AUTHENTICATION_PARAMS.get(channel.getAppKeyName());
    }

    public static String getAppSecret(PushChannel channel) {
        return AUTHENTICATION_PARAMS.get(channel.getAppSecretName());
    }

    /**
     * A channel counts as configured only through its app id key. For example, on an OTHER ROM
     * where only OPPO's id is set, no branch matches and null is returned, because only XIAOMI has
     * a fallback.
     */
    @Nullable
    public static PushChannel getPushChannel(Context context) {
        // 优先选择与当前 ROM 匹配且已配置 AppId 的通道，否则回退到已配置的小米通道

        RomCompany romCompany = SystemUtil.getRomCompany();
        Logger.d(TAG, "The current rom is " + romCompany);

        if (romCompany == RomCompany.XIAOMI && AUTHENTICATION_PARAMS.containsKey(PushChannel.XIAOMI.getAppIdName())) {
            return PushChannel.XIAOMI;
        }
        if (romCompany == RomCompany.HUAWEI && AUTHENTICATION_PARAMS.containsKey(PushChannel.HUAWEI.getAppIdName())) {
            return PushChannel.HUAWEI;
        }
        if (romCompany == RomCompany.MEIZU && AUTHENTICATION_PARAMS.containsKey(PushChannel.MEIZU.getAppIdName())) {
            return PushChannel.MEIZU;
        }
        if (romCompany == RomCompany.OPPO && AUTHENTICATION_PARAMS.containsKey(PushChannel.OPPO.getAppIdName())) {
            return PushChannel.OPPO;
        }
        if (romCompany == RomCompany.VIVO && AUTHENTICATION_PARAMS.containsKey(PushChannel.VIVO.getAppIdName())) {
            return PushChannel.VIVO;
        }
        if (AUTHENTICATION_PARAMS.containsKey(PushChannel.XIAOMI.getAppIdName())) {
            return PushChannel.XIAOMI;
        }
        return null;
    }

    /**
     * Entries are only added or overwritten, never removed, so values from earlier calls stay in
     * the shared map. Bundle.getString yields null for a value that is not a string, such as a
     * number written in the manifest, and that id is then treated as absent.
     */
    public static void initAuthenticationParams(Context context) {
        Bundle bundle = SystemUtil.getAllMetaData(context);
        if (bundle == null) {
            return;
        }
        for (PushChannel channel : PushChannel.values()) {
            String appId = bundle.getString(channel.getAppIdName());
            if (appId != null) {
                appId = appId.trim();
            }
            if (appId != null) {
                AUTHENTICATION_PARAMS.put(channel.getAppIdName(), appId);
            }
            if (channel != PushChannel.HUAWEI) {
                String appKey = bundle.getString(channel.getAppKeyName());
                if (appKey != null) {
                    appKey = appKey.trim();
                }
                if (appKey != null) {
                    AUTHENTICATION_PARAMS.put(channel.getAppKeyName(), appKey);
                }
            }
            if (channel == PushChannel.OPPO) {
                String appSecret = bundle.getString(channel.getAppSecretName());
                if (appSecret != null) {
                    appSecret = appSecret.trim();
                }
                if (appSecret != null) {
                    AUTHENTICATION_PARAMS.put(channel.getAppSecretName(), appSecret);
                }
            }
        }
    }

    /**
     * Every channel is checked, not just the one chosen later, so a single configured id without
     * its adapter class fails the whole creation.
     */
    public static void checkAllPushChannel() {
        for (PushChannel channel : PushChannel.values()) {
            if (AUTHENTICATION_PARAMS.containsKey(channel.getAppIdName())) {
                if (!hasPushAdapterSdk(channel)) {
                    throw new IllegalArgumentException("Please Add gpush-" + channel.getChannelName().toLowerCase() + "-adapter SDK");
                }
            }
        }
    }

    /**
     * Only tests that the class can be loaded; its type is verified later, in createPushRegister.
     */
    public static boolean hasPushAdapterSdk(PushChannel channel) {
        String className = PUSH_CHANNEL_PACKAGE_NAME_PREFIX + channel.getChannelName().toLowerCase() + "." +
                channel.getChannelName() + "PushRegister";
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
