package com.pelmebex.base.vm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.network.bean.BaseResponse;
import com.pelmebex.network.exception.ServerDataException;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.ecprint.PrintApp_HiltComponents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/** A document goes up through the app's own upload path (DocUploadVm) to the back end. */
@RunWith(RobolectricTestRunner.class)
public class DocUploadTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private DocUploadVm vm;

  @Before
  public void setUp() {
    PrintApp app = (PrintApp) AppDriver.app();
    // initSdks is called explicitly before the view model is pulled from the app's generated
    // singleton component.
    app.initSdks();
    vm = ((PrintApp_HiltComponents.SingletonC) app.generatedComponent()).createViewModel(DocUploadVm.class, null);
  }

  private static DocPrintBean document(String name, byte[] bytes) throws IOException {
    File file = new File(AppDriver.app().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    // The bytes go to a real cache file, so the bean's path and size match it, e.g. 600 for the
    // first test; the bean belongs to the current session's user serial.
    return DocPrintBean.buildDefaultBean(1, name, 4, UserSession.getUserSn(), file.getPath(), file.length());
  }

  @Test
  public void anUploadedDocumentsUrlServesTheSameBytes() throws IOException {
    backend.signIn("13800000011");
    byte[] bytes = new byte[600];
    for (int i = 0; i < bytes.length; i++) {
      // i * 7 wraps when cast to byte, e.g. i = 40 gives 280, stored as 24, so the 600 bytes vary
      // and a truncated or shifted body fails the array comparison.
      bytes[i] = (byte) (i * 7);
    }
    DocPrintBean print = document("report.pdf", bytes);

    BaseResponse<DocPrintBean> result = vm.checkOutSourceUrl(print).blockingFirst();

    assertEquals(0, result.getCode());
    String url = result.getRes().getSourceUrl();
    assertTrue(url, url.startsWith(backend.standIn().baseUrl() + "upload/docs/") && url.endsWith(".pdf"));
    try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
      assertArrayEquals(bytes, served.body().bytes());
    }
    // a document that is already up is not sent again
    assertTrue(vm.checkOutSourceUrl(print).toList().blockingGet().isEmpty());
  }

  @Test
  public void anUploadWithAStaleSessionFailsAndLeavesTheDocumentWithoutUrl() throws IOException {
    UserSession.setUserSn("U1");
    UserSession.setAuthToken("stale");
    DocPrintBean print = document("notes.docx", new byte[] {1, 2, 3});

    // Mapping success to null and any error to itself turns the stream's outcome into one value,
    // so blockingFirst returns the ServerDataException instead of throwing it.
    Throwable error = vm.checkOutSourceUrl(print).map(r -> (Throwable) null).onErrorReturn(e -> e).blockingFirst();

    assertTrue(String.valueOf(error), error instanceof ServerDataException);
    assertEquals(BackendStandIn.INVALID_TOKEN, ((ServerDataException) error).getCode());
    assertNull(print.getSourceUrl());
  }
}
