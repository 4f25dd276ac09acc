package com.velbedex.ecprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendStandIn;

/**
 * Runs the app the way Android would: the launcher first, then each screen the app starts, on a
 * back stack whose top screen alone is resumed.
 */
public final class AppDriver {
  private static final Deque<ActivityController<? extends Activity>> STACK = new ArrayDeque<>();

  private AppDriver() {
  }

  public static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Makes each test a fresh install: the sandbox keeps the app's singletons from one test's
   * Application to the next, where a device would start a new process. Before the test the router
   * is pointed at this test's Application; after it, the singletons that start-up fills are
   * emptied so that the next Application fills them anew, and the event bus forgets its channels,
   * the file provider its folders and the local broadcasts their receivers.
   */
  public static TestRule freshInstall() {
    return new ExternalResource() {
      @Override
      protected void before() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app());
      }

      @Override
      protected void after() {
        try {
          Field channels = com.pelmebex.base.bus.EventBus.class.getDeclaredField("channels");
          channels.setAccessible(true);
          ((java.util.Map<?, ?>) channels.get(com.pelmebex.base.bus.EventBus.getDefault())).clear();
          // the file provider keeps the folders it serves, which were this test's data folders
          Field providerRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
          providerRoots.setAccessible(true);
          ((java.util.Map<?, ?>) providerRoots.get(null)).clear();
          // and the local broadcasts their receivers, which were this test's screens
          Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
          broadcasts.setAccessible(true);
          broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
        core.print.common.init.AppHelper.INSTANCE = null;
        core.print.base.prefs.PreferenceUtil.setMmkv(null);
        com.pelmebex.datasql.AppDataBase db = com.pelmebex.datasql.AppDataBase.getInstance();
        if (db != null) {
          db.close();
          com.pelmebex.datasql.AppDataBase.setInstance(null);
        }
      }
    };
  }

  /**
   * Starts the back-end stand-in for a test and points the app's servers at it (the
   * network_base_url setting); it is shut down after the test. Use after freshInstall.
   */
  public static final class Backend extends ExternalResource {
    private BackendStandIn standIn;

    public BackendStandIn standIn() {
      return standIn;
    }

    /** Logs the phone in at the stand-in and keeps its session (user sn and token), as a login does. */
    public BackendStandIn.User signIn(String phone) {
      BackendStandIn.User user = standIn.login(phone);
      com.pelmebex.base.user.UserSession.setUserSn(user.sn);
      com.pelmebex.base.user.UserSession.setAuthToken(user.token);
      return user;
    }

    @Override
    protected void before() throws Exception {
      standIn = new BackendStandIn().start();
      core.print.base.prefs.PreferenceUtil.putString("network_base_url", standIn.baseUrl());
    }

    @Override
    protected void after() {
      try {
        standIn.shutdown();
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Has the stand-in answer the servers that the code names by a fixed address (the photo check's
   * cms.example), as a DNS entry would: the app's HTTP client (ApiClient's httpClient setting)
   * sends a request for one of the given hosts to the stand-in instead.
   */
  public static void answerHostsWith(BackendStandIn standIn, java.util.Collection<String> hosts) {
    okhttp3.HttpUrl base = okhttp3.HttpUrl.get(standIn.baseUrl());
    com.pelmebex.network.ApiClient.setHttpClient(new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
      okhttp3.HttpUrl url = chain.request().url();
      if (hosts.contains(url.host())) {
        url = url.newBuilder().scheme("http").host(base.host()).port(base.port()).build();
      }
      return chain.proceed(chain.request().newBuilder().url(url).build());
    }).build());
  }

  /** Starts the activity that the manifest names as the launcher. */
  public static Activity launch() {
    STACK.clear();
    return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
  }

  public static Activity start(Intent intent) {
    try {
      Class<? extends Activity> cls =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      if (!STACK.isEmpty() && !STACK.peek().get().isFinishing()) {
        STACK.peek().pause().stop();
      }
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
      STACK.push(controller);
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Lets the main looper run for up to the given time, until the app starts another screen. */
  public static Intent nextStarted(long maxMillis) {
    for (long waited = 0; waited <= maxMillis; waited += 100) {
      settle();
      Intent next = shadowOf(app()).getNextStartedActivity();
      if (next != null) {
        return next;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    return null;
  }

  /**
   * Runs the main looper and gives the app's background work time, until the condition holds; the
   * test fails if it does not within about 30 s of the app's time (12 s of real time).
   */
  public static void waitFor(BooleanSupplier condition) {
    // the condition is asked once a round: it may take what it finds (a started screen's intent)
    boolean met = condition.getAsBoolean();
    for (int i = 0; i < 600 && !met; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      met = condition.getAsBoolean();
    }
    org.junit.Assert.assertTrue("timed out", met);
  }

  /** Closes the screens that finished; the screen then on top is resumed. */
  private static void settle() {
    while (!STACK.isEmpty() && STACK.peek().get().isFinishing()) {
      ActivityController<? extends Activity> done = STACK.pop();
      done.pause().stop().destroy();
      if (!STACK.isEmpty()) {
        STACK.peek().restart().resume();
      }
    }
  }

  /** The screen on top, or null when every screen has closed. */
  public static Activity top() {
    settle();
    return STACK.isEmpty() ? null : STACK.peek().get();
  }

  /** Presses back on the screen on top, as a user leaving it would. */
  public static void back() {
    STACK.peek().get().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    settle();
  }

  /** The number of screens on the back stack. */
  public static int depth() {
    settle();
    return STACK.size();
  }

  /** The texts that the screen shows. */
  public static List<String> texts(Activity activity) {
    return texts(activity.getWindow().getDecorView());
  }

  /** The texts that the view (a dialog's, for one) shows. */
  public static List<String> texts(View root) {
    List<String> texts = new ArrayList<>();
    collect(root, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
      if (shown != null && shown.length() > 0) {
        texts.add(shown.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), texts);
      }
    }
  }

  /** Draws the screen into a PNG file. */
  public static File screenshot(Activity activity, File file) throws IOException {
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
        Bitmap.Config.ARGB_8888);
    decor.draw(new android.graphics.Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
