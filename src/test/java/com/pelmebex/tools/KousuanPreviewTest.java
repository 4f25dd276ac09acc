/*
 * Robolectric test of the arithmetic worksheet preview that needs no signed-in backend, only a
 * fresh install. It registers the print route, launches the app, navigates to the preview with the
 * worksheet's name, PDFs, pictures and serial as extras, then presses include-answer and print. It
 * checks that both PDFs, the total page count, the print type and the serial reach the print
 * intent.
 */
package com.pelmebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.tools.ui.kousuan.KousuanPreviewAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.FloorClickTest;

import core.print.base.prefs.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mental-arithmetic worksheet's preview (/tools/KousuanPreviewAct) hands its pages to printing. */
@RunWith(RobolectricTestRunner.class)
public class KousuanPreviewTest {
  /**
   * Only the install is reset, because the preview is given all its data through extras.
   */
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void theWorksheetGoesToPrintWithItsAnswers() throws Exception {
    // Points the print route at FloorClickTest.RouteTarget, so pressing print yields an intent
    // that can be inspected.
    LogisticsCenter.addRouteGroupDynamic("app", routes -> routes.put("/app/ResourcePrintAct",
        RouteMeta.build(RouteType.ACTIVITY, FloorClickTest.RouteTarget.class, "/app/ResourcePrintAct", "app", null, -1,
            Integer.MIN_VALUE)));
    // Set before launch, as PageByIdTest.openPage also does, before the first screen is used as
    // the navigation context.
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/tools/KousuanPreviewAct")
        .withString("key_resource_name", "20以内加减法")
        .withString("key_resource_pdfurl", "https://files/k1.pdf")
        .withStringArrayList("key_resource_images", new ArrayList<>(List.of("https://files/k1-1.jpg", "https://files/k1-2.jpg")))
        .withString("key_resource_answer_pdfurl", "https://files/k1-answer.pdf")
        .withStringArrayList("key_resource_answer_images", new ArrayList<>(List.of("https://files/k1-a.jpg")))
        .withString("key_print_sn", "KS-7")
        .navigation(flash);
    // The navigation has already queued its intent, so no wait is needed.
    Activity preview = AppDriver.start(AppDriver.nextStarted(0));
    assertEquals(KousuanPreviewAct.class, preview.getClass());
    assertTrue(AppDriver.texts(preview).contains("20以内加减法"));

    // With answers included, the answer PDF follows the worksheet PDF in the print list.
    preview.findViewById(R.id.include_answer).performClick();
    preview.findViewById(R.id.print_button).performClick();
    Intent print = AppDriver.nextStarted(2000);
    assertNotNull(print);
    assertEquals(List.of("https://files/k1.pdf", "https://files/k1-answer.pdf"), print.getStringArrayListExtra("print_url_list"));
    // Two worksheet pictures plus one answer picture give 3 pages.
    assertEquals(3, print.getIntExtra("page_count", 0));
    assertEquals("lib_kousuan", print.getStringExtra("print_type"));
    // The serial passed in is handed to printing unchanged.
    assertEquals("KS-7", print.getStringExtra("key_print_sn"));
  }
}
