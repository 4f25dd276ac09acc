package com.velbedex.ecprint;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.pelmebex.datasql.bean.PrinterBean;
import com.alibaba.android.arouter.launcher.ARouter;
import app.api.rest.service.RestApi;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.UserBean;
import com.pelmebex.network.ApiClient;

import core.print.base.prefs.PreferenceUtil;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendStandIn;

/**
 * The program's start (not a test of the suite): boots the app from its manifest, starts the
 * launcher and follows each screen the app opens, printing its class and texts and writing a PNG
 * of it under target/screens/. The back-end stand-in runs on 127.0.0.1 and the app's servers point
 * at it. Options: -Dstart.login=PHONE logs in against the stand-in (a texted code, as LoginAct
 * would) and begins with that session, -Dstart.login=USER_SN:TOKEN begins with that stored
 * session; -Dstart.route=/group/Path opens that route once the launcher has handed over; -Dstart.wait=MILLIS is
 * how long to wait for each next screen (default 6000); -Dstart.extras=key=value,... are string
 * extras given with the route; -Dstart.hosts=HOST,... are the servers that the code names by a
 * fixed address and that the stand-in answers too (the start profile sets the photo check's);
 * -Dstart.doc=FILE queues that file for printing, as a shared file is, and gives the route its
 * queue row as print_key (the document settings screens read it) and in key_doc_print_bean (the
 * WPS converter reads it). The WPS app stand-in is installed and answers the export it is asked for.
 * -Dstart.photos=FILE,... gives the route those pictures as its photo_list (the mistake-frame
 * screen reads it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ProgramStart {
  @Test
  public void start() throws Exception {
    String login = System.getProperty("start.login", "");
    String route = System.getProperty("start.route", "");
    String extras = System.getProperty("start.extras", "");
    long wait = Long.getLong("start.wait", 6000L);
    BackendStandIn backend = new BackendStandIn().start();
    PreferenceUtil.putString("network_base_url", backend.baseUrl());
    System.out.println("[start] back-end stand-in at " + backend.baseUrl());
    String hosts = System.getProperty("start.hosts", "");
    if (!hosts.isEmpty()) {
      AppDriver.answerHostsWith(backend, java.util.Arrays.asList(hosts.split(",")));
      System.out.println("[start] the stand-in also answers " + hosts);
    }
    try {
      if (login.contains(":")) {
        UserSession.setUserSn(login.substring(0, login.indexOf(':')));
        UserSession.setAuthToken(login.substring(login.indexOf(':') + 1));
        ((PrintApp) AppDriver.app()).initSdks();
      } else if (!login.isEmpty()) {
        ((PrintApp) AppDriver.app()).initSdks();
        RestApi api = ApiClient.INSTANCE.createService(RestApi.class);
        api.sendCode(login).blockingFirst();
        UserBean user = api.login(login, String.valueOf(backend.lastCode(login))).blockingFirst().getRes();
        UserSession.setUserSn(user.getSn());
        UserSession.setAuthToken(user.getAuthtoken());
        UserSession.setUser(user);
        System.out.println("[start] logged in as " + user.getSn() + " (" + login + ")");
      }
      follow(route, extras, wait, printer(backend, login));
    } finally {
      backend.shutdown();
    }
  }

  /**
   * With -Dstart.printer=SN (and -Dstart.login=PHONE): a colour printer of that sn bound to the user,
   * who is its admin and shares it with one other user; the route is given it as its "printer".
   */
  private static PrinterBean printer(BackendStandIn backend, String phone) {
    String sn = System.getProperty("start.printer", "");
    if (sn.isEmpty() || phone.contains(":")) {
      return null;
    }
    Map<String, Object> bound = backend.bindPrinter(phone, sn, "打印机" + sn, "OnlinePrinter");
    bound.put("capability", Map.of("color", true));
    bound.put("quality", "normal");
    backend.devices().share(phone, sn, "13900000001");
    PrinterBean printer = new PrinterBean();
    printer.setSn(sn);
    printer.setName("打印机" + sn);
    return printer;
  }

  private static void follow(String route, String extras, long wait, PrinterBean printer) throws Exception {
    File dir = new File(System.getProperty("user.dir"), "target/screens");
    int count = 0;
    stubs.wps.WpsStandIn wps = new stubs.wps.WpsStandIn(AppDriver.app(), new File(AppDriver.app().getCacheDir(), "wps"));
    org.robolectric.shadows.ShadowPackageManager packages = org.robolectric.Shadows.shadowOf(AppDriver.app().getPackageManager());
    packages.installPackage(wps.packageInfo());
    packages.addOrUpdateActivity(wps.exportActivity());
    packages.addIntentFilterForActivity(wps.component(), wps.filter());
    Activity screen = AppDriver.launch();
    java.util.List<Activity> shown = new java.util.ArrayList<>(java.util.List.of(screen));
    show(screen, dir, ++count);
    Postcard pending = null;
    if (!route.isEmpty()) {
      Postcard postcard = ARouter.getInstance().build(route);
      if (printer != null) {
        postcard.withSerializable("printer", printer);
      }
      for (String extra : extras.split(",")) {
        int eq = extra.indexOf('=');
        if (eq > 0) {
          postcard.withString(extra.substring(0, eq), extra.substring(eq + 1));
        }
      }
      String doc = System.getProperty("start.doc", "");
      if (!doc.isEmpty()) {
        new com.pelmebex.base.work.SaveFileToPrint(AppDriver.app(), (tag, name, bean) -> {
          System.out.println("[start] queued " + doc + ": " + tag);
          postcard.withParcelable("print_key", bean)
              .withParcelableArrayList("key_doc_print_bean", new java.util.ArrayList<>(java.util.Collections.singletonList(bean)));
        }, doc, UserSession.getUserSn()).run();
      }
      String photos = System.getProperty("start.photos", "");
      if (!photos.isEmpty()) {
        java.util.ArrayList<com.pelmebex.datasql.bean.PicPrintBean> list = new java.util.ArrayList<>();
        for (String path : photos.split(",")) {
          com.pelmebex.datasql.bean.PicPrintBean bean = new com.pelmebex.datasql.bean.PicPrintBean();
          bean.setSourcePath(path);
          bean.setEditedPath(path);
          bean.setFileName(new File(path).getName());
          bean.setCopies(1);
          bean.setColor(1);
          list.add(bean);
        }
        postcard.withParcelableArrayList("photo_list", list);
      }
      pending = postcard;
    }
    while (count < 12) {
      Intent next = AppDriver.nextStarted(wait);
      if (next == null && pending != null && shown.get(0).isFinishing()) {
        // the launcher has handed over and no more opens: the route opens from the top screen, as a user reaches it
        pending.navigation(AppDriver.top());
        pending = null;
        continue;
      }
      if (next == null && AppDriver.depth() > 1) {
        // A screen over another that opens nothing more is left with back, as a user would.
        Activity top = AppDriver.top();
        System.out.println("[start] back from " + top.getClass().getName());
        AppDriver.back();
        if (AppDriver.top() == top) {
          System.out.println("[start] the screen stays: it takes no back");
          break;
        }
        continue;
      }
      if (next == null) {
        break;
      }
      if (wps.handles(next)) {
        System.out.println("[start] the WPS app stand-in exports " + next.getParcelableArrayListExtra("input_list"));
        Intent answer = wps.answer(next);
        for (int i = shown.size() - 1; i >= 0; i--) {
          try {
            // the screen that asked gets the answer
            org.robolectric.Shadows.shadowOf(shown.get(i)).receiveResult(next, stubs.wps.WpsStandIn.resultCode(), answer);
            break;
          } catch (RuntimeException notAsked) {
            // another screen
          }
        }
        continue;
      }
      if (next.getComponent() == null) {
        System.out.println("[start] the app sent " + next);
        continue;
      }
      screen = AppDriver.start(next);
      shown.add(screen);
      show(screen, dir, ++count);
    }
    System.out.println("[start] no further screen was opened");
  }

  private static void show(Activity screen, File dir, int count) throws Exception {
    String name = screen.getClass().getName();
    File png = AppDriver.screenshot(screen, new File(dir, String.format("%02d-%s.png", count, screen.getClass().getSimpleName())));
    System.out.println("[start] screen " + count + ": " + name);
    System.out.println("[start]   texts: " + AppDriver.texts(screen));
    System.out.println("[start]   picture: " + png);
  }
}
