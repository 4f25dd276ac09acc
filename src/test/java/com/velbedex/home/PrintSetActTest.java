/*
 * Covers two routed parts of the home module. The settings page is opened through ARouter with
 * `set_type` true; its order row shows a dialog fragment that the positive button removes, and
 * saving shows a toast that carries the flag. The home provider found by its route names
 * `PreloadPrintService`, and that service is built, created and started through Robolectric.
 */
package com.velbedex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.iprovider.IService;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.PrintSetAct;
import com.velbedex.home.service.PreloadPrintService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older home module's parts that the program routes: the print settings page and the home provider. */
@RunWith(RobolectricTestRunner.class)
public class PrintSetActTest {
  /**
   * These tests need only a fresh install and no back end.
   */
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void theSettingsPageOpensItsOrderChoiceAndSavesForPhotos() {
    // `set_type` true is the value that the save toast reports at the end.
    ARouter.getInstance().build("/home/PrintSetAct").withBoolean("set_type", true).navigation(AppDriver.launch());
    PrintSetAct page = (PrintSetAct) AppDriver.start(AppDriver.nextStarted(0));
    assertTrue(AppDriver.texts(page).contains("打印设置"));

    page.binding.orderView.performClick();
    // Idling runs the pending fragment transaction, after which the dialog counts as added.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(page.orderDialog.isAdded());
    // 确定 closes it
    page.orderDialog.getView().findViewById(R.id.dlg_ask_positive).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.orderDialog.isAdded());

    page.binding.saveView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The toast text ends with the `set_type` value passed when the page was opened.
    assertEquals("saveSet:true", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theHomeProviderNamesTheServiceThatStarts() {
    AppDriver.launch();
    IService provider = (IService) ARouter.getInstance().build("/home/HomeServiceImpl").navigation();
    // The provider gives a Class, not a running instance.
    Class<? extends Service> service = provider.getService();
    assertEquals(PreloadPrintService.class, service);
    // a Hilt service: its component injects it on create
    assertNotNull(Robolectric.buildService(service).create().startCommand(0, 1).get());
  }
}
