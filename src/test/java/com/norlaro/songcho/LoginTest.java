/*
 * Robolectric tests of the login flows. A login link tapped in the page opens LoginActivity, and
 * MainActivity turns its result into a logged-in state. Further tests cover the form's refusals,
 * automatic login from stored credentials at launch, and logout. Each test starts the local HTTPS
 * login API before it runs and stops it afterwards, and reads the "Setting" shared preferences
 * where the app keeps its login state. Because the API call runs on a background thread,
 * assertions about its outcome go through waitFor, which keeps draining the main looper.
 */
package com.norlaro.songcho;

import static com.norlaro.songcho.MainActivityTest.ACCOUNT;
import static com.norlaro.songcho.MainActivityTest.SITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new server for each test on port 443, so it must be stopped before the next test binds the
     * port again.
     */
    private HttpsServer loginApi;

    @Before
    public void startLoginApi() throws Exception {
        loginApi = MainActivityTest.startLoginApi();
    }

    @After
    public void stopLoginApi() {
        // A delay of 0 stops the server at once, freeing the port for the next test.
        loginApi.stop(0);
    }

    // The login API is called on a background thread that posts its answer back to the main looper
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all. Each round idles the
        // main looper, so runnables posted from the login thread through runOnUiThread get to run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    private static MainActivity launchLoggedInAs(String id, String password) {
        // commit() writes synchronously, so the values are in place before setup() creates the
        // activity and reads them. An "isLogin" of "1" marks a stored login.
        settings().edit().putString("CustID", id).putString("CustPass", password).putString("isLogin", "1").commit();
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String lastLoaded(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.main_webView)).getLastLoadedUrl();
    }

    private static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click runs doLogin at once: its checks and toasts are synchronous, and only the
        // server call is asynchronous.
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void loginLinkLogsInAndLoadsItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.main_webView);
        // Simulates tapping a checkout link in the page. The idle that follows drains the main
        // looper so the LoginActivity start has happened before it is fetched.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, SITE + "app-checkout/");
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        logIn(login, ACCOUNT[0], ACCOUNT[1]);
        // LoginActivity finishes only after a successful login, on the UI thread.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Delivers LoginActivity's result to MainActivity as if returning from it.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());

        assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
        // The checkout link is expected to come back as checkout/?isApp=1 and be loaded once
        // logged in.
        assertEquals(SITE + "checkout/?isApp=1", lastLoaded(main));
        assertEquals(ACCOUNT[0], settings().getString("CustID", ""));
        // The third ACCOUNT field is the group id that the API answers with, stored by the app as
        // memberRole.
        assertEquals("2", settings().getString("memberRole", ""));
        assertEquals("1", settings().getString("isLogin", ""));
        // The session cookie from the API's Set-Cookie header reached the WebView cookie store.
        assertTrue(CookieManager.getInstance().getCookie(SITE).startsWith("ASP.NET_SessionId="));
    }

    @Test
    public void loginRefusesEmptyFieldsNoConnectionAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password triggers the first refusal, before any connectivity check.
        logIn(login, ACCOUNT[0], "");
        assertEquals("Please enter your e-mail and password", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the connection check fails; the original network info is kept so
        // it can be restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        logIn(login, ACCOUNT[0], ACCOUNT[1]);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Nothing was sent, so no login state was written.
        assertNull(settings().getString("isLogin", null));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        logIn(login, ACCOUNT[0], "wrong");
        waitFor(() -> "Invalid e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login writes "isLogin" as "0".
        assertEquals("0", settings().getString("isLogin", ""));
    }

    @Test
    public void autoLoginAcceptsStoredLogin() throws Exception {
        MainActivity main = launchLoggedInAs(ACCOUNT[0], ACCOUNT[1]);
        // A stored login is checked again at launch, and the logout button appears once the server
        // accepts it.
        waitFor(() -> main.findViewById(R.id.logout).getVisibility() == View.VISIBLE);
        assertEquals("1", settings().getString("isLogin", ""));
    }

    @Test
    public void autoLoginRefusedLogsOut() throws Exception {
        MainActivity main = launchLoggedInAs(ACCOUNT[0], "changed");
        // A changed password is refused by the server, and the app then loads its logout page.
        waitFor(() -> (SITE + "/logout/?isApp=1").equals(lastLoaded(main)));
        assertEquals("0", settings().getString("isLogin", ""));
        assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void logout() throws Exception {
        MainActivity main = launchLoggedInAs(ACCOUNT[0], ACCOUNT[1]);
        waitFor(() -> main.findViewById(R.id.logout).getVisibility() == View.VISIBLE);
        assertTrue(CookieManager.getInstance().getCookie(SITE).startsWith("ASP.NET_SessionId="));

        main.findViewById(R.id.logout).performClick();
        assertEquals("0", settings().getString("isLogin", ""));
        // The in-memory id is emptied as well, not only the preferences.
        assertEquals("", main.storedID);
        // All cookies are gone, so later page loads are no longer logged in.
        assertNull(CookieManager.getInstance().getCookie(SITE));
        assertEquals(SITE + "/logout/?isApp=1", lastLoaded(main));
        assertEquals("You have successfully logout!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
    }
}
