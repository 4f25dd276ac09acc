/*
 * Routes push commands that come from vendor channels. A successful registration uploads the push
 * token as visitor attributes, and every dispatched command is then broadcast inside the app as an
 * Intent extra. The upload hands the channel name, token, package, notification-enabled state and
 * device brand to BuryService, and DataHelper stores the token locally only in the upload's
 * onSuccess callback. A failed registration re-uploads the stored token with the current
 * notification state. Unregistering broadcasts an UNREGISTER command before it clears the stored
 * token.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.GPushManager;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.data.DataHelper;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.IBuryService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息命令在本 SDK 中的处理分发过程
 */
public final class PushCommandDispatcher {

  public static final String TAG = "PushCommandDispatcher";
  //VisitorAttributes
  public static final String VISITOR_PUSH_CHANNEL = "gio_push_channel";
  public static final String VISITOR_PUSH_TOKEN = "gio_push_token";
  public static final String VISITOR_PUSH_PACKAGE = "gio_push_package";
  public static final String VISITOR_NOTIFICATION_ENABLED = "gio_notification_enabled";
  public static final String VISITOR_PUSH_DEVICE_BRAND = "gio_push_device_brand";

  /**
   * Only a REGISTER command with result SUCCESS uploads the token and fires onRegisterSuccess;
   * every other command, UNREGISTER included, is only broadcast. The onSaveTokenSuccess and
   * onSaveTokenFailed callbacks report the upload's outcome separately from onRegisterSuccess.
   */
  public static void dispatch(Context context, GPushCommand command) {
    Logger.d(TAG, "dispatch: " + command.toString());
    List<String> arguments = command.getCommandArguments();
    // If there are no arguments, regId stays null. org.json then drops the token key from the
    // uploaded object instead of writing null.
    String regId = null;
    String appId = null;
    if (arguments != null && arguments.size() > 0) {
      regId = arguments.get(0);
    }
    if (arguments != null && arguments.size() > 1) {
      appId = arguments.get(1);
    }

    if (command.getCommandType() == GPushCommand.REGISTER && command.getResultCode() == GPushCommand.SUCCESS) {
      savePushToken(context, command.getPushChannel(), regId);
      GPushManager.getInstance().getPushRegisterCallback().onRegisterSuccess();

    }
    sendCommandToReceiver(context, command);
  }

  public static void dispatchRegisterFailed(Context context, PushChannel pushChannel) {
    Logger.e(TAG, "push registration failed, please refer to the relevant vendor documentation");
    GPushManager.getInstance().getPushRegisterCallback().onRegisterFailed();
    // The failure callback runs even when context is null; only the re-upload needs a context, for
    // the notification check.
    if (context == null) {
      return;
    }
    boolean enabled = SystemUtil.isNotificationEnabled(context);
    uploadVisitorPushToken(pushChannel, DataHelper.getPushToken(), enabled);
  }

  public static void dispatchUnregisterCommand(Context context, PushChannel pushChannel) {
    if (pushChannel == null) {
      return;
    }
    GPushCommand command = new GPushCommand();
    command.setCommandType(GPushCommand.UNREGISTER);
    command.setResultCode(GPushCommand.SUCCESS);
    command.setPushChannel(pushChannel);
    // The broadcast happens before the stored token is cleared. Because the command is not
    // REGISTER, dispatch does not upload anything.
    dispatch(context, command);
    DataHelper.clearPushToken();
  }

  public static void savePushToken(Context context, final PushChannel pushChannel, final String pushToken) {
    boolean enabled = SystemUtil.isNotificationEnabled(context);
    uploadVisitorPushToken(pushChannel, pushToken, enabled);
  }

  public static void sendCommandToReceiver(Context context, GPushCommand command) {
    // The command is stored under the key "GPushCommand", the simple class name, so receivers must
    // read it with that key. The app's own package name is passed to SystemUtil.sendBroadcast.
    Intent intent = new Intent("com.growingio.push.intent.action.MESSAGE");
    intent.putExtra(GPushCommand.class.getSimpleName(), command);
    SystemUtil.sendBroadcast(context, intent, context.getPackageName());
  }

  public static void uploadVisitorPushToken(final PushChannel pushChannel, final String pushToken,
      final boolean enabled) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put(VISITOR_PUSH_CHANNEL, pushChannel.getChannelName());
      jsonObject.put(VISITOR_PUSH_TOKEN, pushToken);
      jsonObject.put(VISITOR_PUSH_PACKAGE, BuryService.get().getSPN());
      jsonObject.put(VISITOR_NOTIFICATION_ENABLED, enabled);
      jsonObject.put(VISITOR_PUSH_DEVICE_BRAND, Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
    } catch (JSONException e) {
      Logger.e(TAG, e);
      return;
    }

    // The attributes are first set with setVisitor and then sent with setVisitorImmediately. Only
    // the latter's onSuccess stores the token through DataHelper, so a failed upload leaves the
    // locally stored token unchanged.
    BuryService.get().setVisitor(jsonObject);
    BuryService.get().setVisitorImmediately(jsonObject, new IBuryService.Callback() {
      @Override
      public void onFailed(int errCode) {
        Logger.e(TAG, "upload visitor push token failed. errorCode = " + errCode);
        GPushManager.getInstance().getPushRegisterCallback().onSaveTokenFailed();
      }

      @Override
      public void onSuccess() {
        Logger.d(TAG, "upload visitor push token successfully");
        DataHelper.savePushToken(pushChannel, pushToken, enabled);
        GPushManager.getInstance().getPushRegisterCallback().onSaveTokenSuccess();
      }
    });
  }
}
