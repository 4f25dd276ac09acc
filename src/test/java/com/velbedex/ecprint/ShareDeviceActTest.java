package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.datasql.bean.UserBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velbedex.ecprint.activity.ShareDeviceAct;

import app.common.base.wechat.WxShareHolder;
import core.print.base.prefs.PreferenceUtil;
import core.print.common.platform.WxApiHolder;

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
  public void thePrinterIsSharedAsAMiniProgramCardOfItsSn() {
    UserBean user = new UserBean();
    user.setSn("U100001");
    UserSession.setUser(user);
    PrinterBean printer = new PrinterBean();
    printer.setSn("EC1001");
    printer.setName("客厅打印机");
    Activity share = open(printer);
    assertEquals(ShareDeviceAct.class, share.getClass());
    assertTrue(AppDriver.texts(share).contains(share.getString(R.string.my_device_share)));

    // the WeChat API that the app registers at start
    java.util.List<Object> sent = new java.util.ArrayList<>();
    WxApiHolder.getDefault().setApi((IWXAPI) java.lang.reflect.Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
        new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0])));
    share.findViewById(R.id.print_sharefrag_share).performClick();
    SendMessageToWX.Req request = WxShareHolder.getDefault().getRequest();
    assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene);
    WXMiniProgramObject card = (WXMiniProgramObject) request.message.mediaObject;
    assertEquals("pages/index/index?deviceSn=EC1001", card.path);
    assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, card.miniprogramType);
    assertTrue(request.message.thumbData.length > 0);
    assertEquals(java.util.List.of(request), sent);
    WxApiHolder.getDefault().setApi(null);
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
    return AppDriver.start(AppDriver.nextStarted(0));
  }
}
