/*
 * Handles push registration and a push-test upload that starts from a scanned schema URL. The
 * singleton subscribes to created events. When a URL with gtouchType uploadPushTest arrives, it
 * checks four query parameters, then takes one of three paths: it uploads the test info at once if
 * a channel and token are stored, records error -1008 if registration has failed, or parks the
 * parameters in PushRegisterCallBack. Register callbacks run on the main thread and, within
 * REGISTER_CALLBACK_EXPIRY of the scan, either perform the parked upload or record the error.
 * initPush has to run before any token check, because it is what initializes DataHelper's
 * preferences.
 */
package com.growingio.android.sdk.gpush.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.common.scan.ScanErrorMessage;
import com.growingio.android.sdk.gpush.core.callback.IPushRegisterCallback;
import com.growingio.android.sdk.gpush.core.config.DefaultPushConfig;
import com.growingio.android.sdk.gpush.core.config.GPushConfig;
import com.growingio.android.sdk.gpush.core.data.DataHelper;
import com.growingio.android.sdk.gpush.core.entity.PushTestInfo;
import com.growingio.android.sdk.gpush.core.net.HttpClient;
import com.growingio.android.sdk.gpush.core.register.IPushRegister;
import com.growingio.android.sdk.gpush.core.register.PushRegisterFactory;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.EventCreatedListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class GPushManager {

    final static public String TAG = "GPushManager";
    /**
     * Upload failure code that maps to scan error -1006; every other failure code maps to -1007.
     */
    final static public int EXPIRED_CODE = 422;
    /**
     * Window in milliseconds, compared against the scan-to-callback nanoTime delta after
     * conversion; a callback 8000 ms or later after the scan drops the parked upload without
     * recording any error.
     */
    final static public long REGISTER_CALLBACK_EXPIRY = 8000L;

    /**
     * The callback class uses this to re-post callbacks that arrive on other threads, so
     * disposeUploadPushTestInfo runs on the main thread.
     */
    public final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    public Context mContext;
    /**
     * Set at the start of registerPush; cleared when that attempt throws IllegalArgumentException
     * or by unRegister.
     */
    public volatile boolean mIsRegistered = false;
    public volatile boolean mIsInit = false;
    /**
     * Set by the failure callbacks and reset by registerPush; while true, a scan records -1008 at
     * once instead of waiting.
     */
    public volatile boolean mIsRegisterFailed = false;
    /**
     * nanoTime of the scan that parked an upload; disposeUploadPushTestInfo measures the expiry
     * window from it.
     */
    public volatile long mRegisterCallbackStartTime = 0L;

    /**
     * Created once by PushRegisterFactory and reused by later registerPush calls; assigned only
     * after its first registerPush returns without throwing.
     */
    public volatile IPushRegister mPushRegister;

    public GPushConfig mPushConfig = new DefaultPushConfig();
    public PushRegisterCallBack mPushRegisterCallback = new PushRegisterCallBack();

    /**
     * Holder class: INSTANCE is built when getInstance first touches it, and class initialization
     * guarantees a single construction.
     */
    public static class SingleInstance {
        public static final GPushManager INSTANCE = new GPushManager();
    }

    public static GPushManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Subscribes at construction so scanned schema URLs reach onValidSchemaUrlIntent; custom and
     * people-var events are ignored.
     */
    private GPushManager() {
        EventCreatedListener listener = new EventCreatedListener() {
            @Override
            public void onValidSchemaUrlEventCreated(Uri schemaUri) {
                onValidSchemaUrlIntent(schemaUri);
            }

            @Override
            public void onCustomEventCreated(String eventname, JSONObject attributes) {
            }

            @Override
            public void onPeopleVarEventCreated(JSONObject attributes) {
            }
        };
        BuryService.get().addEventCreatedListener(listener);
    }

    /**
     * Each scan resets ScanErrorMessage first. It then checks authToken, userId, projectId and
     * productId in that order and stops at the first empty one, so the error names only that one.
     */
    private void onValidSchemaUrlIntent(Uri schemaUri) {
        if (!"uploadPushTest".equals(schemaUri.getQueryParameter("gtouchType"))) {
            Logger.d(TAG, "Not found growing push url scheme");
            return;
        }

        ScanErrorMessage.resetState();

        String authToken = schemaUri.getQueryParameter("authToken");
        String userId = schemaUri.getQueryParameter("userId");
        String productId = schemaUri.getQueryParameter("productId");
        String projectId = schemaUri.getQueryParameter("projectId");

        if (TextUtils.isEmpty(authToken)) {
            setScanErrorMessage("authToken");
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            setScanErrorMessage("userId");
            return;
        }

        if (TextUtils.isEmpty(projectId)) {
            setScanErrorMessage("projectId");
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            setScanErrorMessage("productId");
            return;
        }

        // Stored channel and token mean an immediate upload; a failed registration means -1008
        // right away; otherwise the parameters wait for a register callback.
        if (alreadyExistPushToken()) {
            uploadPushTestInfo(projectId, productId, authToken, userId);
        } else if (mIsRegisterFailed) {
            ScanErrorMessage.setRegisterError(-1008);
        } else {
            // Wait for the register callback to upload the test info
            mRegisterCallbackStartTime = System.nanoTime();
            mPushRegisterCallback.setUploadPushTestInfo(projectId, productId,
                    authToken, userId);
        }
    }

    /**
     * True only when both stored values are non-empty; DataHelper's empty-string default counts as
     * absent.
     */
    private boolean alreadyExistPushToken() {
        String pushChannel = DataHelper.getPushChannel();
        String pushToken = DataHelper.getPushToken();
        return !TextUtils.isEmpty(pushChannel) && !TextUtils.isEmpty(pushToken);
    }

    /**
     * Logs the missing key and records error -1005 with a user-facing message that embeds the key
     * name.
     */
    private void setScanErrorMessage(String noExistKey) {
        String errorMessage = "二维码携带信息缺少字段" + noExistKey + "，请尝试重新生成二维码并扫码";
        Logger.e(TAG, "Not found growing touch " + noExistKey + " param");
        ScanErrorMessage.setRegisterError(-1005, errorMessage);
    }

    private void uploadPushTestInfo(String projectId,
                                    String productId,
                                    String authToken,
                                    String userId) {
        // Re-reads the stored values and returns without recording any error code if either one is
        // empty.
        String pushChannel = DataHelper.getPushChannel();
        String pushToken = DataHelper.getPushToken();

        if (TextUtils.isEmpty(pushChannel) || TextUtils.isEmpty(pushToken)) {
            Logger.e(TAG, "pushChannel or pushToken is NULL");
            return;
        }

        // When package info is unavailable, the app version is sent as an empty string.
        PackageInfo packageInfo = SystemUtil.getPackageInfo(mContext);
        String appVersion = packageInfo != null ? packageInfo.versionName : "";

        // The brand field joins Build.BRAND and Build.MODEL with a space.
        PushTestInfo pushTestInfo = new PushTestInfo.Builder()
                .setAuthToken(authToken)
                .setUserId(userId)
                .setAppVersion(appVersion)
                .setSdkVersion(GrowingPush.sdkVersion())
                .setBrand(Build.BRAND + " " + Build.MODEL)
                .setChannelName(pushChannel)
                .setRegId(pushToken)
                .setDeviceId(BuryService.get().getDeviceId())
                .setProductId(productId)
                .build();

        // Both outcomes show a toast on mContext, which initPush set.
        HttpClient.uploadPushTestInfo(projectId, pushTestInfo, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void data, Map<String, List<String>> headers) {
                Logger.d(TAG, "Upload push test info successfully");
                Toast.makeText(mContext, "上传推送测试设备信息成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errorCode) {
                Logger.e(TAG, "Upload push test info failed, errorCode = " + errorCode);
                Toast.makeText(mContext, "上传推送测试设备信息失败，请重试", Toast.LENGTH_SHORT).show();
                if (errorCode == EXPIRED_CODE) {
                    ScanErrorMessage.setRegisterError(-1006);
                } else {
                    ScanErrorMessage.setRegisterError(-1007);
                }
            }
        });
    }

    public GPushConfig getPushConfig() {
        return mPushConfig;
    }

    public IPushRegisterCallback getPushRegisterCallback() {
        return mPushRegisterCallback;
    }

    /**
     * 初始化推送模块, 不启动推送
     */
    public void initPush(Context context, GPushConfig pushConfig) {
        // Replaces the config on every call, storing pushConfig.clone() rather than the caller's
        // object; null falls back to DefaultPushConfig. DataHelper is initialized only on the
        // first call.
        mContext = context;
        if (pushConfig == null) {
            mPushConfig = new DefaultPushConfig();
        } else  {
            mPushConfig = pushConfig.clone();
        }

        if (!mIsInit) {
            DataHelper.init(context);
            mIsInit = true;
        }
    }

    /**
     * 注册推送功能模块
     */
    public void registerPush(Context context, GPushConfig pushConfig)
            throws GTouchSDKException {

        // The flag is set before registering, so a second call returns early; it is cleared again
        // if this attempt throws.
        if (mIsRegistered) {
            Logger.e(TAG, "GPush is already registered, please don't register again");
            return;
        }
        mIsRegistered = true;
        // Clearing the failure flag lets a scan during this new attempt wait for the callback
        // instead of reporting -1008 at once.
        mIsRegisterFailed = false;

        // Runs before any register work so that DataHelper is ready for the token checks in this
        // class.
        initPush(context, pushConfig);

        try {
            // The first call passes the application context to the new register; later calls reuse
            // the cached register with the context exactly as given.
            if (mPushRegister == null) {
                IPushRegister pushRegister = PushRegisterFactory.createPushRegister(context);
                pushRegister.registerPush(context.getApplicationContext());
                mPushRegister = pushRegister;
            } else {
                mPushRegister.registerPush(context);
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, e);
            mIsRegistered = false;
            mPushRegisterCallback.onRegisterFailed();
            if (GTouchSDKException.isDebug()) {
                throw new GTouchSDKException(e.getMessage(), e);
            }
        }
    }

    /**
     * 关闭推送功能
     */
    public void unRegister() {
        // Does nothing when not registered; otherwise asks the cached register, if there is one,
        // to unregister and then clears the flag.
        if (!mIsRegistered) {
            Logger.e(TAG, "GPush is not registered");
            return;
        }

        if (mPushRegister != null) {
            mPushRegister.unregisterPush();
        }

        mIsRegistered = false;
    }

    /**
     * Holds at most one parked push-test upload, and a new scan overwrites the previous
     * parameters. Every failure or save-token callback consumes the parked request and clears it.
     */
    public class PushRegisterCallBack implements IPushRegisterCallback {

        public String mProjectId;
        public String mProductId;
        public String mAuthToken;
        public String mUserId;
        /**
         * True while a scan waits for a register callback; set by setUploadPushTestInfo and
         * cleared by clearState.
         */
        public boolean mIsPushTest = false;

        private PushRegisterCallBack() {
        }

        public void setUploadPushTestInfo(String projectId, String productId,
                                   String authToken, String userId) {
            mProjectId = projectId;
            mProductId = productId;
            mAuthToken = authToken;
            mUserId = userId;
            mIsPushTest = true;
        }

        private void clearState() {
            mProjectId = "";
            mProductId = "";
            mAuthToken = "";
            mUserId = "";
            mIsPushTest = false;
        }

        /**
         * Example: with a scan at t=0 and the token saved at 3000 ms, 3000 < 8000, so it uploads
         * if the token is present. A callback at 9000 ms only clears the state. State is cleared
         * on every call.
         */
        private void disposeUploadPushTestInfo(boolean saveTokenSuccess) {
            if (mIsPushTest) {
                long diff = System.nanoTime() - mRegisterCallbackStartTime;
                long diffTimeMillis = TimeUnit.NANOSECONDS.toMillis(diff);
                if (diffTimeMillis < REGISTER_CALLBACK_EXPIRY) {
                    if (saveTokenSuccess && alreadyExistPushToken()) {
                        uploadPushTestInfo(mProjectId, mProductId,
                                mAuthToken, mUserId);
                    } else {
                        ScanErrorMessage.setRegisterError(-1008);
                    }
                }
            }

            clearState();
        }

        /**
         * The parked upload waits for onSaveTokenSuccess instead.
         */
        @Override
        public void onRegisterSuccess() {
            // do nothing
        }

        @Override
        public void onRegisterFailed() {
            // Off the main thread, the method re-posts itself to the main looper, so the flag and
            // the parked state change only there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mIsRegisterFailed = true;
                disposeUploadPushTestInfo(false);
            } else {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRegisterFailed();
                    }
                });
            }
        }

        @Override
        public void onSaveTokenSuccess() {
            // Re-posts itself to the main thread in the same way as onRegisterFailed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                disposeUploadPushTestInfo(true);
            } else {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSaveTokenSuccess();
                    }
                });
            }
        }

        @Override
        public void onSaveTokenFailed() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // A failed token save counts as a registration failure, so later scans report
                // -1008 straight away.
                mIsRegisterFailed = true;
                disposeUploadPushTestInfo(false);
            } else {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSaveTokenFailed();
                    }
                });
            }
        }
    }

}
