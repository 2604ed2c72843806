/*
 * Robolectric tests of sign-in. A click asks the account service for an access token, and an
 * accepted answer is sent to the backend on the test servers. The backend's reply decides which
 * tokens are stored and which screen opens next. Each test resets state, starts the servers and
 * points pgl.backend.url at them before the activity is built. AccountStandIn.answer replies to
 * the pending request and returns its action, which the tests compare with the token or
 * add-account action.
 */
package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.host.AccountStandIn;
import stubs.host.StandInServers;

/** Job 5: sign-in with the account service, then snsLogin at the backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
  /**
   * Action of the intent that asks the account service for an access token.
   */
  private static final String TOKEN_REQUEST = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";
  private Application app;

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    StandInServers.start();
    System.setProperty("pgl.backend.url", StandInServers.baseUrl() + "/backend/");
    app = RuntimeEnvironment.getApplication();
    // The splash's first run stores the language the sign-in screen shows.
    DeviceUtils.initLanguage(app);
  }

  /**
   * Uses the NEW_TASK and CLEAR_TASK flags that the splash uses to open sign-in, then clicks the
   * button to send the first request.
   */
  private SignInActivity launch() {
    Intent intent = new Intent(app, SignInActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    signIn.findViewById(R.id.signin_button).performClick();
    return signIn;
  }

  @Test
  public void accountTokenIsExchangedAtTheBackendThenTerms() throws Exception {
    AccountStandIn.addAccount("player@example.com");
    SignInActivity signIn = launch();
    // The button stays disabled while a request is pending. The stored email is the SHA-256 hex of
    // the account name, never the name itself.
    assertFalse(signIn.findViewById(R.id.signin_button).isEnabled());
    Intent request = shadowOf(signIn).peekNextStartedActivityForResult().intent;
    assertTrue(request.getStringExtra("client_id").length() > 0);
    assertEquals(DeviceUtils.sha256Hex("player@example.com"), PreferenceHelper.getObject(app, "email", String.class));

    assertEquals(TOKEN_REQUEST, AccountStandIn.answer(signIn, true));
    // Waits for the backend exchange. The stored access token must be one the server issued for
    // this account, and user_id is 64 characters long.
    SplashRoutingTest.await(signIn::isFinishing);
    String access = PreferenceHelper.getObject(app, "access token", String.class);
    assertEquals("player@example.com", StandInServers.accessTokens.get(access));
    assertTrue(PreferenceHelper.getObject(app, "refresh token", String.class).length() > 0);
    assertEquals(64, PreferenceHelper.getObject(app, "user_id", String.class).length());
    assertEquals(View.INVISIBLE, signIn.findViewById(R.id.progress_container).getVisibility());
    assertEquals(TermOfUseActivity.class.getName(),
        shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void noAccountAsksToAddOneThenRequestsItsToken() {
    SignInActivity signIn = launch();
    Intent add = shadowOf(signIn).peekNextStartedActivityForResult().intent;
    assertEquals(app.getPackageName(), add.getStringExtra("mypackage"));
    // With no account, the first request is the add-account intent carrying this package name, and
    // a successful answer then sends the token request.
    assertEquals("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT", AccountStandIn.answer(signIn, true));
    assertEquals(TOKEN_REQUEST, shadowOf(signIn).peekNextStartedActivityForResult().intent.getAction());
  }

  @Test
  public void cancelledAnswerReEnablesTheButton() {
    AccountStandIn.addAccount("player@example.com");
    SignInActivity signIn = launch();
    // A cancelled answer stores no token (an empty string), re-enables the button and leaves the
    // screen open.
    assertEquals(TOKEN_REQUEST, AccountStandIn.answer(signIn, false));
    assertTrue(signIn.findViewById(R.id.signin_button).isEnabled());
    assertEquals("", PreferenceHelper.getObject(app, "access token", String.class));
    // Nothing was started but the token request itself.
    assertEquals(TOKEN_REQUEST, shadowOf(signIn).getNextStartedActivity().getAction());
    assertNull(shadowOf(signIn).getNextStartedActivity());
    assertFalse(signIn.isFinishing());
  }

  @Test
  public void backendRefusingAForeignTokenStoresNoBackendTokensButRoutesOn() throws Exception {
    AccountStandIn.addAccount("player@example.com");
    PreferenceHelper.putObject(app, "agreement", true);
    SignInActivity signIn = launch();
    // Answers the request directly with a token the server never registered, and the backend URL
    // as the auth server.
    ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
    Intent forged = new Intent().putExtra("access_token", "not-issued").putExtra("user_id", "u1")
        .putExtra("auth_server_url", System.getProperty("pgl.backend.url"));
    shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK, forged);
    SplashRoutingTest.await(signIn::isFinishing);
    // The refused token is still stored as the access token but no refresh token is. Because
    // agreement was true, the screen goes to MainActivity rather than the terms.
    assertEquals("not-issued", PreferenceHelper.getObject(app, "access token", String.class));
    assertEquals("", PreferenceHelper.getObject(app, "refresh token", String.class));
    assertEquals(MainActivity.class.getName(),
        shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
  }
}
