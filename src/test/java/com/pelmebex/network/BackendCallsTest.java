/*
 * Exercises the app's network calls against BackendStandIn. Covered are SMS-code login and account
 * loading over REST and GraphQL, and an upload through the OSS token together with a download of
 * the same file. Also covered are the failures for a missing upload key, a non-JSON GraphQL answer
 * and an unknown token, plus the socket's subscribe and message commands. The SDKs are initialised
 * before each test, inside the fresh-install and back-end rules. Results posted from IO threads
 * are collected by polling the main looper through await, while socket callbacks hand their
 * messages over through blocking queues polled for up to five seconds each.
 */
package com.pelmebex.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.rest.service.RestApi;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloParseException;
import com.google.gson.JsonObject;
import com.pelmebex.base.bean.OssTokenResponse;
import com.pelmebex.base.module.SocketApiHelper;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.UserBean;
import com.pelmebex.network.exception.ServerDataException;
import com.pelmebex.network.graphql.GqlInterceptor;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.ecprint.bean.LoginResultBean;
import com.velbedex.ecprint.viewmodel.LoginVm;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import modules.graphql.query.UserQuery;

import stubs.backend.BackendStandIn;

/** The app's REST, GraphQL, upload and socket calls against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * RuleChain makes the fresh install the outer rule, so it is set up before the back-end rule and
   * torn down after it.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    // Read in setUp, which JUnit runs after both rules have started.
    standIn = backend.standIn();
  }

  /** Runs the main looper until the value is there (results arrive from the IO threads). */
  private static <T> T await(Supplier<T> value) {
    // At most 100 rounds, each advancing the main looper by 50 ms and sleeping 20 ms of real time,
    // so the wait stops after about 2 s of real time and 5 s of looper time. The value is returned
    // even if it is still null, and the caller's assertion then fails on it.
    for (int i = 0; i < 100 && value.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Rethrown unchecked so await can be used without a throws clause.
        throw new IllegalStateException(e);
      }
    }
    return value.get();
  }

  private BackendStandIn.User signIn(String phone) {
    BackendStandIn.User user = backend.signIn(phone);
    return user;
  }

  @Test
  public void phoneLoginGetsASessionOnlyWithTheTextedCode() {
    // Each call below is made synchronous by blockingFirst.
    RestApi api = ApiClient.INSTANCE.createService(RestApi.class);
    assertEquals(0, api.sendCode("13800000001").blockingFirst().getCode());
    // lastCode reads the code the back end issued for that phone.
    String code = standIn.lastCode("13800000001");
    assertEquals(6, code.length());

    // Picks a code that always differs from the real one: "000000", or "111111" when the real code
    // is "000000".
    String wrong = code.equals("000000") ? "111111" : "000000";
    assertEquals(BackendStandIn.WRONG_CODE, api.login("13800000001", wrong).blockingFirst().getCode());

    UserBean user = api.login("13800000001", code).blockingFirst().getRes();
    assertEquals("13800000001", user.getMobile());
    // The token returned by login must equal the one the back end holds for that user.
    assertEquals(standIn.user("13800000001").token, user.getAuthtoken());
  }

  @Test
  public void loadAccountMapsTheAccountIntoTheTopUser() {
    BackendStandIn.User user = signIn("13800000002");
    // LoginVm is built directly with the app's REST service and Apollo client, without any screen.
    LoginVm vm = new LoginVm(AppDriver.app(), ApiClient.INSTANCE.createService(RestApi.class), ApiClient.getApolloClient());
    vm.loadAccount();
    // The result is posted asynchronously, so await polls the LiveData until it is set.
    LoginResultBean result = await(() -> vm.getLoginLive().getValue());
    assertNotNull(result);
    assertTrue(result.isNeedMerge());
    assertEquals(user.sn, vm.getTopUser().getSn());
    assertEquals("13800000002", vm.getTopUser().getMobile());
    // Only the top user is filled from the account; the bottom user keeps an empty serial.
    assertEquals("", vm.getBottomUser().getSn());
    // Proves the account came through the GraphQL AccountQuery.
    assertTrue(standIn.operations().contains("AccountQuery"));
  }

  @Test
  public void anUploadLandsInTheBackEndAndItsUrlServesTheSameBytes() throws Exception {
    signIn("13800000003");
    RestApi api = ApiClient.INSTANCE.createService(RestApi.class);
    AtomicReference<OssTokenResponse> token = new AtomicReference<>();
    // transformRequest delivers the token on another thread, so the test waits on the reference
    // that token::set fills.
    ApiClient.INSTANCE.transformRequest(api.getOssToken("pdf", "false")).subscribe(token::set);
    assertNotNull(await(token::get));

    // Includes a zero byte, 0xff and CR LF, so any text decoding or line-ending change on the way
    // would make the byte comparisons below fail.
    byte[] bytes = {'%', 'P', 'D', 'F', 0, 1, 2, (byte) 0xff, '\r', '\n'};
    Map<String, RequestBody> form = new HashMap<>();
    // The key and policy from the token go in the form; the next test shows that an upload without
    // them is refused.
    form.put("key", RequestBody.create(MediaType.parse("text/plain"), token.get().getKey()));
    form.put("policy", RequestBody.create(MediaType.parse("text/plain"), token.get().getPolicy()));
    MultipartBody.Part file = MultipartBody.Part.createFormData("file", "a.pdf",
        RequestBody.create(MediaType.parse("application/pdf"), bytes));
    api.uploadFile(token.get().getHost(), form, file, "upload-value").blockingFirst();

    // The back end stored exactly these bytes under the token's key.
    assertArrayEquals(bytes, standIn.file(token.get().getKey()));
    String url = token.get().getHost() + "/" + token.get().getKey();
    // A plain OkHttpClient, separate from the app's client, fetches host plus "/" plus key to
    // check that the file is served back unchanged.
    try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
      assertArrayEquals(bytes, served.body().bytes());
    }
  }

  @Test
  public void anUploadWithoutItsKeyFailsAndStoresNothing() {
    signIn("13800000004");
    RestApi api = ApiClient.INSTANCE.createService(RestApi.class);
    MultipartBody.Part file = MultipartBody.Part.createFormData("file", "a.pdf",
        RequestBody.create(MediaType.parse("application/pdf"), new byte[] {1, 2, 3}));
    // An empty form is posted to the base URL plus "upload". onErrorReturn turns the error into
    // the emitted value, so blockingFirst returns it instead of throwing.
    Throwable error = api.uploadFile(standIn.baseUrl() + "upload", new HashMap<>(), file, "upload-value")
        .map(body -> (Throwable) null).onErrorReturn(e -> e).blockingFirst();
    assertTrue(error instanceof retrofit2.HttpException);
    // The refusal must be an HTTP 400.
    assertEquals(400, ((retrofit2.HttpException) error).code());
  }

  /** A 200 page that is not JSON (a Wi-Fi login page) fails the GraphQL call instead of leaving it hanging. */
  @Test
  public void aGraphQlAnswerThatIsNotJsonFailsTheCall() {
    // This client answers every request itself with a 200 HTML page, so no request reaches the
    // network.
    OkHttpClient portal = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
        .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .body(ResponseBody.create(MediaType.parse("text/html"), "<html>Wi-Fi login</html>")).build()).build();
    AtomicReference<ApolloException> failure = new AtomicReference<>();
    String url = standIn.baseUrl() + "graphql";
    // With Runnable::run as the dispatcher, the call and its callback run on this thread. The
    // failure is therefore already set when enqueue returns, and no waiting is needed.
    ApolloClient.builder().serverUrl(url).okHttpClient(portal).dispatcher(Runnable::run)
        .addApplicationInterceptor(new GqlInterceptor(portal, url)).build()
        .query(new UserQuery(null)).enqueue(new ApolloCall.Callback<UserQuery.Data>() {
          @Override
          public void onResponse(com.apollographql.apollo.api.Response<UserQuery.Data> response) { }

          @Override
          public void onFailure(ApolloException e) {
            failure.set(e);
          }
        });
    // The HTML body must fail as a parse error.
    assertTrue(failure.get() instanceof ApolloParseException);
  }

  @Test
  public void anUnknownTokenEndsTheSession() {
    // A user serial paired with a token the back end does not know.
    UserSession.setUserSn("U9");
    UserSession.setAuthToken("stale");
    AtomicReference<Throwable> error = new AtomicReference<>();
    ApiClient.INSTANCE.transformRequest(ApiClient.INSTANCE.createService(RestApi.class).getOssToken("pdf", "false"))
        .subscribe(ok -> { }, error::set);
    assertTrue(await(error::get) instanceof ServerDataException);
    // The session is cleared after the error is delivered, so a second wait is needed; the
    // supplier stays null until the token is gone.
    await(() -> UserSession.getAuthToken() == null ? Boolean.TRUE : null);
    assertNull(UserSession.getAuthToken());
    assertNull(UserSession.getUserSn());
  }

  @Test
  public void socketMessagesReachTheListenerOfTheConnection() throws Exception {
    BackendStandIn.User user = signIn("13800000005");
    BlockingQueue<String> received = new LinkedBlockingQueue<>();
    SocketApiHelper helper = new SocketApiHelper();
    // The connection is opened with "user_token=" plus the signed-in user's token.
    helper.connect("user_token=" + user.token, new WebSocketListener() {
      @Override
      public void onMessage(WebSocket webSocket, String text) {
        received.add(text);
      }
    });
    // The messages must arrive in this order: welcome, ping, then the subscription confirmation.
    // Each poll returns null if nothing arrives within five seconds, and the assertion then fails.
    assertTrue(received.poll(5, TimeUnit.SECONDS).contains("welcome"));
    assertTrue(received.poll(5, TimeUnit.SECONDS).contains("ping"));
    // The identifier is a JSON string carried as a string property, and the same string is used
    // for the subscribe and message commands.
    String identifier = "{\"channel\":\"User::OrderChannel\",\"client_token\":\"c1\"}";
    JsonObject subscribe = new JsonObject();
    subscribe.addProperty("command", "subscribe");
    subscribe.addProperty("identifier", identifier);
    helper.getWebSocket().send(subscribe.toString());
    assertTrue(received.poll(5, TimeUnit.SECONDS).contains("confirm_subscription"));

    JsonObject progress = new JsonObject();
    progress.addProperty("order_sn", "O1");
    progress.addProperty("state", "printing");
    // Pushes an order-progress message to this user's channel; the back end returns 1 here, with
    // this one subscribed socket.
    assertEquals(1, standIn.sendToChannel("13800000005", "User::OrderChannel", progress));
    String message = received.poll(5, TimeUnit.SECONDS);
    assertTrue(message, message.contains("\"order_sn\":\"O1\"") && message.contains("printing"));

    JsonObject command = new JsonObject();
    command.addProperty("command", "message");
    command.addProperty("identifier", identifier);
    // data is also a JSON string; the answer must echo the original image URL under urls.
    command.addProperty("data", "{\"feature_key\":\"paper-erase\",\"original_urls\":[\"http://x/a.jpg\"]}");
    helper.getWebSocket().send(command.toString());
    String answer = received.poll(5, TimeUnit.SECONDS);
    assertTrue(answer, answer.contains("\"urls\":[\"http://x/a.jpg\"]"));
    // Closes the socket so it does not outlive the test.
    helper.disconnect();
  }

  @Test
  public void aSocketWithAnUnknownTokenFails() throws Exception {
    BlockingQueue<Throwable> failures = new LinkedBlockingQueue<>();
    SocketApiHelper helper = new SocketApiHelper();
    // "nobody" is not a token the back end knows.
    helper.connect("user_token=nobody", new WebSocketListener() {
      @Override
      public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        failures.add(t);
      }
    });
    assertNotNull(failures.poll(5, TimeUnit.SECONDS));
    // After the failure the helper holds no socket.
    assertNull(helper.getWebSocket());
  }
}
