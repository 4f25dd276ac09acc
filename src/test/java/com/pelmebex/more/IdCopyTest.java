/*
 * Checks BuildPhotoVm's page building directly, without the picker. Two plain 1012 by 638 JPEGs, a
 * red front and a blue back, are passed to startBuild from the copy home. The test then waits for
 * the view model to post an event to the LiveData it was given. The single file written to the
 * user's preview folder must be a 2520 by 3564 page with the front centred above the back, a 50 dp
 * gap between them, and white around them.
 */
package com.pelmebex.more;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.more.activity.CopyHomeAct;
import com.pelmebex.more.vm.BuildPhotoVm;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;
import lib.shared.core.util.PathUtils;
import lib.shared.utils.image.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ID copy: the front and back of a card make one A4 page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCopyTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /**
   * Writes a solid-colour JPEG at card size, so the page check can find each side by its colour.
   */
  private static File card(File dir, String name, int color) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(1012, 638, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawColor(color);
    File file = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    return file;
  }

  @Test
  public void theFrontAndBackOfACardAreStackedOnAnA4Page() throws IOException {
    // Fixes the user sn, so the preview folder path below is known.
    UserSession.setUserSn("U100001");
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/more/CopyHomeAct").navigation(flash);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    Activity home = AppDriver.start(next);
    assertEquals(CopyHomeAct.class, home.getClass());

    File dir = home.getCacheDir();
    File front = card(dir, "front.jpg", Color.RED);
    File back = card(dir, "back.jpg", Color.BLUE);
    // The view model is taken from the home activity's provider, so it is scoped to that activity.
    BuildPhotoVm vm = new ViewModelProvider((FragmentActivity) home).get(BuildPhotoVm.class);
    // The build reports through this test-supplied LiveData, so a non-null value marks its end.
    MutableLiveData<Integer> events = new MutableLiveData<>();
    vm.setLiveData(events);
    vm.startBuild(home, ARouter.getInstance().build("/more/PreviewAct"), front.getAbsolutePath(), back.getAbsolutePath(), "身份证复印");

    waitFor(() -> events.getValue() != null);
    // The build must post exactly -6, and any other value fails the test.
    assertEquals(Integer.valueOf(-6), events.getValue());
    File[] pages = new File(PathUtils.getUserDir("U100001"), "preview").listFiles();
    assertNotNull(pages);
    assertEquals(1, pages.length);
    Bitmap page = BitmapLoader.getDefault().load(pages[0].getAbsolutePath());
    assertEquals(2520, page.getWidth());
    assertEquals(3564, page.getHeight());
    // the front above the back, both centred, on white
    int gap = (int) (50 * home.getResources().getDisplayMetrics().density);
    int top = (3564 - (638 + 638 + gap)) / 2;
    int upper = page.getPixel(1260, top + 319);
    int lower = page.getPixel(1260, top + 638 + gap + 319);
    assertTrue(Color.red(upper) > 200 && Color.blue(upper) < 80);
    assertTrue(Color.blue(lower) > 200 && Color.red(lower) < 80);
    // OR-ing in full alpha compares only the colour, so a white pixel passes whatever its alpha.
    assertEquals(Color.WHITE, page.getPixel(100, 100) | 0xFF000000);
  }
}
