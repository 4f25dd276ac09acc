/*
 * Walks from the home print tile to the WeChat document card and then imports a file. The test
 * sets a user sn and writes a 15-byte PDF and an .amr file into WeChat's download folder. It opens
 * PrintHomeAct through HomeFrag's touch listener, then opens DocFromAppsAct from the card. Only
 * the PDF is listed. Checking it and pressing print copies it under the user's "wechat" folder,
 * records a file row and a queue row linked by file id, and opens DocPrintListAct. The list load
 * and the import run off the main thread, so waits go through await.
 */
package com.velbedex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocFileBean;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.DocFromAppsAct;
import com.velbedex.home.activity.PrintHomeAct;
import com.velbedex.home.fragment.HomeFrag;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The doc page's WeChat card lists WeChat's download folder; print imports the checked file. */
@RunWith(RobolectricTestRunner.class)
public class DocFromAppsActTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  private static void touch(View view) {
    // Only an ACTION_UP at (1,1) is sent. The card and print button used here react to it without
    // a preceding down.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /** Runs the main looper while the io threads work, until the condition holds. */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    boolean met = condition.getAsBoolean();
    // The condition is checked before the first sleep, so one that already holds costs nothing.
    // After that, up to 100 rounds of 50 ms sleep and 50 ms looper time give about 5 s before
    // assertTrue fails.
    for (int i = 0; i < 100 && !met; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      met = condition.getAsBoolean();
    }
    assertTrue(met);
  }

  @Test
  public void theWeChatCardListsItsDocumentsAndPrintImportsTheCheckedOne() throws Exception {
    UserSession.setUserSn("U-apps-1");
    // The storage permission is granted before any file is listed or read.
    shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/MicroMsg/Download");
    folder.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(folder, "周报.pdf"))) {
      // "%PDF-1.4 weekly" is 8 + 1 + 6 = 15 bytes in UTF-8, which is the copy length checked
      // below.
      out.write("%PDF-1.4 weekly".getBytes("UTF-8"));
    }
    new File(folder, "voice.amr").createNewFile();

    Activity flash = AppDriver.launch();
    // A bare View with the tile's id is enough for the listener, as the PrintHomeAct start that
    // follows shows.
    View tile = new View(flash);
    tile.setId(R.id.home_homefrag_text);
    new HomeFrag.PrintTouchListener().onTouch(tile, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 400, 0));
    PrintHomeAct home = (PrintHomeAct) AppDriver.start(AppDriver.nextStarted(0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

    touch(home.findViewById(R.id.home_doc_print_home_frag_cv_wechat));
    // A one-element array lets the lambda keep the intent it polled.
    Intent[] next = new Intent[1];
    // Intents that are not DocFromAppsAct are taken and skipped until the right one comes.
    await(() -> (next[0] = AppDriver.nextStarted(0)) != null
        && next[0].getComponent().getClassName().equals(DocFromAppsAct.class.getName()));
    assertEquals("Android/data/com.tencent.mm/MicroMsg/Download", next[0].getStringExtra("path_key"));
    DocFromAppsAct apps = (DocFromAppsAct) AppDriver.start(next[0]);
    // A count of 1 shows the .amr file is not listed next to the PDF.
    await(() -> apps.docListAdapter.getItemCount() == 1);
    assertEquals("微信文件", apps.mBinding.titleBar.titleText.getText().toString());
    // Idling lets the RecyclerView lay out its rows before getChildAt(0) is read.
    shadowOf(Looper.getMainLooper()).idle();
    View row = apps.mBinding.recyclerView.getChildAt(0);
    assertTrue(AppDriver.texts(row).contains("周报.pdf"));

    row.performClick();
    assertTrue(apps.mBinding.printButton.isEnabled());
    touch(apps.mBinding.printButton);

    AppDataBase db = AppDataBase.getInstance(AppDriver.app());
    await(() -> db.docPrintDao().countByUserSn("U-apps-1") == 1);
    List<DocFileBean> files = db.docFileDao().getFilesBySource("U-apps-1", 12);
    assertEquals(1, files.size());
    File copy = new File(files.get(0).getPath());
    // The copy goes to the external files dir under the user sn and "wechat", keeping the original
    // name.
    assertEquals(new File(AppDriver.app().getExternalFilesDir(null), "U-apps-1/wechat/周报.pdf").getPath(), copy.getPath());
    assertEquals(15, copy.length());
    DocPrintBean queued = db.docPrintDao().queryByUserSn("U-apps-1").get(0);
    // The queue row points at the imported file by its file id.
    assertEquals((long) files.get(0).getFileid(), queued.getFileid());
    // and the print list opens
    await(() -> (next[0] = AppDriver.nextStarted(0)) != null
        && next[0].getComponent().getClassName().equals(com.pelmebex.appfile.activity.DocPrintListAct.class.getName()));
  }
}
