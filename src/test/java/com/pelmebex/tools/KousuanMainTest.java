package com.pelmebex.tools;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.tools.ui.kousuan.KousuanMainAct;
import com.pelmebex.tools.ui.kousuan.KousuanPreviewAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/**
 * Arithmetic worksheets (/tools/KousuanMainAct), opened from a content page's floor: the textbook
 * and its exercises come from the back end, a new textbook setting is stored there, and the
 * worksheet built from the kinds picked opens in its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class KousuanMainTest {
  private static final String PHONE = "13800000081";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    BackendStandIn.User user = backend.signIn(PHONE);
  }

  /** The view under root that shows the text. */
  static View withText(View root, String text) {
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
      return root;
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = withText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Presses "+" on the row of the exercise kind. */
  private static void addPage(Activity screen, String kind) {
    View row = (View) withText(screen.getWindow().getDecorView(), kind).getParent().getParent();
    row.findViewById(R.id.tool_kmchild_add).performClick();
  }

  @Test
  public void aWorksheetOfThePickedKindsOpensInItsPreview() throws Exception {
    Map<String, Object> item = new LinkedHashMap<>();
    item.put("itemId", "K1");
    item.put("title", "口算练习");
    item.put("route", "/tools/KousuanMainAct");
    item.put("free", true);
    Map<String, Object> floor = new LinkedHashMap<>();
    floor.put("id", "F1");
    floor.put("title", "学习工具");
    floor.put("uiStyle", "row");
    floor.put("resourceType", "resource");
    floor.put("subType", "activity");
    floor.put("items", List.of(item));
    standIn.tools().addPage("PG2", "数学", List.<Map<String, Object>>of(), List.of(floor));

    Activity page = PageByIdTest.openPage("PG2");
    waitFor(() -> AppDriver.texts(page).contains("口算练习"));
    RecyclerView floors = page.findViewById(R.id.recycler_view);
    ((RecyclerView) floors.getChildAt(0).findViewById(R.id.home_item_rv_content)).getChildAt(0).performClick();
    Intent open = AppDriver.nextStarted(2000);
    assertNotNull(open);
    KousuanMainAct screen = (KousuanMainAct) AppDriver.start(open);

    // The user's grade defaults to the first year: 人教版's first book and its exercises.
    waitFor(() -> AppDriver.texts(screen).contains("10以内加法"));
    assertTrue(AppDriver.texts(screen).contains("20以内加减法"));

    // A new textbook setting is stored by the back end and its book's exercises are listed.
    screen.findViewById(R.id.tool_kmact_version).performClick();
    waitFor(() -> screen.getChooseVersionDialog().getView() != null);
    View dialog = screen.getChooseVersionDialog().getView();
    withText(dialog, "北师大版").performClick();
    withText(dialog, "下册").performClick();
    dialog.findViewById(R.id.base_version_confirm).performClick();
    waitFor(() -> AppDriver.texts(screen).contains("两位数加一位数"));
    @SuppressWarnings("unchecked")
    Map<String, Object> book = (Map<String, Object>) standIn.study().textbookSetting(PHONE, "kousuan").get("textbook");
    assertEquals("v-bsd-1b", book.get("id"));

    // Five pages of two kinds: the worksheet is built of them, with its answers, and previewed.
    for (int i = 0; i < 3; i++) {
      addPage(screen, "整十数加减");
    }
    addPage(screen, "两位数加一位数");
    addPage(screen, "两位数加一位数");
    assertEquals(View.VISIBLE, screen.findViewById(R.id.tool_kmact_tip).getVisibility());
    screen.findViewById(R.id.tool_kmact_create).performClick();
    // The splash under the page goes on to the main screen meanwhile; the preview is the screen waited for.
    Intent preview;
    do {
      preview = AppDriver.nextStarted(8000);
    } while (preview != null && !KousuanPreviewAct.class.getName().equals(preview.getComponent().getClassName()));
    assertNotNull(preview);
    assertEquals(KousuanPreviewAct.class.getName(), preview.getComponent().getClassName());
    assertEquals(List.of("v-bsd-1b-0-1", "v-bsd-1b-0-1", "v-bsd-1b-0-1", "v-bsd-1b-0-2", "v-bsd-1b-0-2"),
        standIn.study().worksheets().get(preview.getStringExtra("key_print_sn")));
    assertEquals(2, preview.getStringArrayListExtra("key_resource_images").size());
    assertTrue(preview.getStringExtra("key_resource_answer_pdfurl").endsWith("-answer.pdf"));
    // The PDFs handed to printing have the pages the pictures show, the answer sheet's likewise.
    for (String sheet : List.of("key_resource_pdfurl", "key_resource_answer_pdfurl")) {
      String pdf = new String(new java.net.URL(preview.getStringExtra(sheet)).openStream().readAllBytes(), "ISO-8859-1");
      assertEquals(2, pdf.split("/Type /Page\\b", -1).length - 1);
    }
    assertEquals("口算练习", preview.getStringExtra("key_resource_name"));
    // The preview shows the worksheet's first page (a portrait page).
    ViewGroup pages = AppDriver.start(preview).findViewById(R.id.image_preview);
    waitFor(() -> pages.getChildCount() > 0 && ((android.widget.ImageView) pages.getChildAt(0)).getDrawable() != null);
    android.graphics.drawable.Drawable first = ((android.widget.ImageView) pages.getChildAt(0)).getDrawable();
    assertTrue(first.getIntrinsicHeight() > first.getIntrinsicWidth());
  }
}
