/*
 * Opens the share screen through "/print/ShareAct" with a PrinterBean as its "printer" extra. The
 * test installs a "com.tencent.mm" package whose signature is copied by reflection from the
 * private WX_APP_SIGNATURE field of the WeChat SDK. The share click then leaves a request in
 * WxShareHolder, and the test checks it: the chat scene, a release mini-program card whose path
 * carries the printer sn, and a thumbnail. It also checks the intent to WeChat's entry activity
 * carries the request's transaction id. Given a null printer, the screen finishes at once.
 */
package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.datasql.bean.UserBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.velbedex.ecprint.activity.ShareDeviceAct;

import app.common.base.wechat.WxShareHolder;
import core.print.base.prefs.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing a printer (/print/ShareAct): a WeChat mini-program card that opens the printer's bind page. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void thePrinterIsSharedAsAMiniProgramCardOfItsSn() throws ReflectiveOperationException {
    UserBean user = new UserBean();
    user.setSn("U100001");
    UserSession.setUser(user);
    PrinterBean printer = new PrinterBean();
    printer.setSn("EC1001");
    printer.setName("客厅打印机");
    Activity share = open(printer);
    assertEquals(ShareDeviceAct.class, share.getClass());
    assertTrue(AppDriver.texts(share).contains(share.getString(R.string.my_device_share)));

    // WeChat's app, stood in for by a package signed as the WeChat SDK checks
    PackageInfo weChat = new PackageInfo();
    weChat.packageName = "com.tencent.mm";
    // Reading the constant from the SDK keeps the installed signature equal to whatever the SDK in
    // use compares against.
    java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
    signature.setAccessible(true);
    weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
    shadowOf(share.getPackageManager()).installPackage(weChat);
    share.findViewById(R.id.print_sharefrag_share).performClick();
    SendMessageToWX.Req request = WxShareHolder.getDefault().getRequest();
    assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene);
    WXMiniProgramObject card = WxShareHolder.getDefault().getMiniProgramObject();
    // The card path is the fixed index page with deviceSn set to EC1001, the sn given above.
    assertEquals("pages/index/index?deviceSn=EC1001", card.path);
    assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, card.miniprogramType);
    // A non-empty thumbData means an image was attached to the card.
    assertTrue(request.message.thumbData.length > 0);
    // the API that the app makes hands the card to WeChat
    Intent toWeChat = shadowOf(AppDriver.app()).getNextStartedActivity();
    assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", toWeChat.getComponent().getClassName());
    // The matching transaction ties the started intent to this very request.
    assertEquals(request.transaction, toWeChat.getStringExtra("_wxapi_basereq_transaction"));
  }

  @Test
  public void withoutAPrinterTheShareScreenCloses() {
    Activity share = open(null);
    assertTrue(share.isFinishing());
  }

  private static Activity open(PrinterBean printer) {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/print/ShareAct").withSerializable("printer", printer).navigation(flash);
    flash.finish();
    // The route's intent is started even for a null printer. Closing is then up to the share
    // screen itself.
    return AppDriver.start(AppDriver.nextStarted(0));
  }
}
