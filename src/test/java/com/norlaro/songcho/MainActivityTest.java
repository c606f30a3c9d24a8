/*
 * Robolectric tests of MainActivity's navigation. They cover the start page and loading spinner,
 * the toolbar and bottom-navigation buttons, drawer pages and social links, back handling, link
 * interception in the WebView, QR scanning through BarcodeScanner, and the file chooser. Each test
 * launches a fresh activity with the local HTTPS login API running and a site cookie preset. It
 * checks what the WebView was last told to load through its Robolectric shadow. SITE and ACCOUNT
 * are shared with LoginTest, and helpers here drain the main looper after actions whose effects
 * are posted rather than run at once.
 */
package com.norlaro.songcho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;

import loginapi.LoginApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared with LoginTest. Login requests to this host only work because the host resolves to
     * the local API.
     */
    static final String SITE = "https://www.stores.example/";
    /**
     * Laid out as {e-mail, password, group id}, the account layout that LoginApiStandIn.start
     * takes; LoginTest reads index 2 back as memberRole "2".
     */
    static final String[] ACCOUNT = {"ann@stores.example", "s3cret", "2"};
    private HttpsServer loginApi;
    private MainActivity activity;
    private ShadowWebView webView;

    // The login API's stand-in on this machine; www.stores.example resolves to it (see pom.xml)
    static HttpsServer startLoginApi() throws Exception {
        return LoginApiStandIn.start("target/stub.p12", "songcho", 443, ACCOUNT);
    }

    @After
    public void stopLoginApi() {
        loginApi.stop(0);
    }

    @Before
    public void launch() throws Exception {
        loginApi = startLoginApi();
        // Preset before launch, so the start page load must carry it as a Cookie header.
        CookieManager.getInstance().setCookie(SITE, "shop=42");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = shadowOf((WebView) activity.findViewById(R.id.main_webView));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so anything the click posted has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        assertEquals(SITE + "/?isApp=1", webView.getLastLoadedUrl());
        // The site's cookies travel as an explicit header on the load; here that is the only extra
        // header.
        assertEquals(Collections.singletonMap("Cookie", "shop=42"), webView.getLastAdditionalHttpHeaders());
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());

        WebView view = activity.findViewById(R.id.main_webView);
        View spinner = activity.findViewById(R.id.progressBar1);
        // Drives the client's page callbacks directly. While a page loads, the spinner shows and
        // the WebView is hidden, and both swap back when the page finishes.
        webView.getWebViewClient().onPageStarted(view, SITE, null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.INVISIBLE, view.getVisibility());
        webView.getWebViewClient().onPageFinished(view, SITE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void toolbarButtons() {
        click(R.id.rfq);
        assertEquals(SITE + "/Enquiry/?isApp=1", webView.getLastLoadedUrl());
        click(R.id.cart);
        assertEquals(SITE + "/ShoppingCart/?isApp=1", webView.getLastLoadedUrl());
        click(R.id.login);
        assertEquals(SITE + "/myprofileoverview/?isApp=1", webView.getLastLoadedUrl());
    }

    // What the camera would see: a QR image of the text, decoded by zxing as the scanner's decoder does
    private static BarcodeResult scan(String text) throws Exception {
        // The writer scales the code to fill a 200 by 200 matrix, one pixel per matrix cell.
        int size = 200;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            // Opaque black for set cells and opaque white otherwise, in ARGB, so the luminance
            // source sees full contrast.
            for (int x = 0; x < size; x++) pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        RGBLuminanceSource image = new RGBLuminanceSource(size, size, pixels);
        // The Result comes from decoding the image rather than being built by hand, so
        // barcodeResult gets the text the way a real decode delivers it; no source image is
        // attached.
        return new BarcodeResult(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(image))), null);
    }

    @Test
    public void scannedLinkOpensInMainActivity() throws Exception {
        click(R.id.qr_scanner);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeScanner.class.getName(), started.getComponent().getClassName());

        BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, started).setup().get();
        // Plain text is refused: the scanner stays open and shows a toast, and the WebView keeps
        // its start page.
        scanner.barcodeResult(scan("hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scanner.isFinishing());
        assertEquals("This QR code holds no link", ShadowToast.getTextOfLatestToast());
        assertEquals(SITE + "/?isApp=1", webView.getLastLoadedUrl());

        // A link goes by local broadcast to MainActivity, which is expected to load it unchanged.
        scanner.barcodeResult(scan(SITE + "Product/12/?isApp=1"));
        // The local broadcast is delivered through the main looper, so it is idled before checking
        // the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        assertEquals(SITE + "Product/12/?isApp=1", webView.getLastLoadedUrl());
    }

    @Test
    public void bottomNavigation() {
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // ids and pages are parallel arrays; the search page is the only one expected without
        // ?isApp=1.
        int[] ids = {R.id.navigation_search, R.id.navigation_warranty, R.id.navigation_dashboard, R.id.navigation_home};
        String[] pages = {"/SearchResult.aspx", "/Warranty-Registration/?isApp=1", "/Contact-Us/?isApp=1", "/?isApp=1"};
        for (int i = 0; i < ids.length; i++) {
            // Selecting an item runs the navigation listener synchronously, so no looper idle is
            // needed before the check.
            navigation.setSelectedItemId(ids[i]);
            assertEquals(SITE + pages[i], webView.getLastLoadedUrl());
        }
    }

    private DrawerLayout openDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer at once, without animation.
        drawer.openDrawer(GravityCompat.START, false);
        return drawer;
    }

    // Lets the drawer's animation run to its end, as the frames drawn meanwhile would
    private void settle() {
        // One second of looper time lets the close animation run out, and computeScroll then
        // applies the scroller's final position, which the skipped frames would have done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectDrawerItem(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    @Test
    public void drawerSitePages() {
        // Parallel to pages: each item must load its page and leave the drawer closed.
        int[] ids = {R.id.drawer_home, R.id.drawer_product, R.id.drawer_eshop, R.id.drawer_cooking, R.id.drawer_layout,
                R.id.drawer_faw, R.id.drawer_about, R.id.drawer_myaccount};
        String[] pages = {"?isApp=1", "sidemenuforapp/products/?isApp=1", "sidemenuforapp/eshop/?isApp=1", "Cooking-Class/?isApp=1",
                "Layout-Drawing-n-Quotation/?isApp=1", "FAQ/?isApp=1", "Our-Company/?isApp=1", "myprofileoverview/?isApp=1"};
        for (int i = 0; i < ids.length; i++) {
            DrawerLayout drawer = openDrawer();
            selectDrawerItem(ids[i]);
            assertEquals(SITE + pages[i], webView.getLastLoadedUrl());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // The blog item loads its own host over plain http instead of a SITE page.
        selectDrawerItem(R.id.drawer_blog);
        assertEquals("http://blog.stores.example", webView.getLastLoadedUrl());
    }

    private String openedLink(int id) {
        selectDrawerItem(id);
        // Social items start an external VIEW activity rather than loading in the WebView, so the
        // test reads that intent's data URI.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private void installHandlerFor(Intent intent) {
        // The resolve entry makes the package manager report an activity for exactly this intent,
        // as if an app that handles it were installed.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "handler";
        handler.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void drawerSocialLinks() {
        // With no apps installed, each social item opens its web address.
        assertEquals("https://www.facebook.com/ExampleStore", openedLink(R.id.drawer_fb));
        assertEquals("http://www.instagram.com/example_store", openedLink(R.id.drawer_insta));
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/playlists", openedLink(R.id.drawer_youtube));
        assertEquals("http://sg.linkedin.com/company/example-store-pte-ltd", openedLink(R.id.drawer_linkin));

        // Installing these two packages switches the first two links to the apps' own schemes. The
        // third switches because an activity resolves its app link.
        for (String app : new String[]{"com.facebook.katana", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        Intent linkedIn = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://company/example-store-pte-ltd/?originalSubdomain=sg"));
        installHandlerFor(linkedIn);
        assertEquals("fb://page/100000000000000", openedLink(R.id.drawer_fb));
        assertEquals("instagram://user?username=example_store", openedLink(R.id.drawer_insta));
        assertEquals(linkedIn.getDataString(), openedLink(R.id.drawer_linkin));
    }

    @Test
    public void back() {
        DrawerLayout drawer = openDrawer();
        // An open drawer consumes the first back press, and the activity stays.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // Next, the WebView's own history consumes a back press.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        webView.setCanGoBack(false);
        activity.onBackPressed();
        // Back finishes the activity only when the drawer is closed and there is no history.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksTappedInAPage() {
        WebViewClient client = webView.getWebViewClient();
        WebView view = activity.findViewById(R.id.main_webView);
        // A PDF link is not loaded directly. It goes through an online document viewer, with the
        // link URL-encoded as the viewer's url parameter.
        assertTrue(client.shouldOverrideUrlLoading(view, SITE + "files/menu.pdf"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(SITE + "files/menu.pdf"), webView.getLastLoadedUrl());

        CookieManager.getInstance().setCookie(SITE, "shop=7");
        // A cookie with an empty value still shows up in the header, joined with "; " as the
        // cookie store reports it.
        CookieManager.getInstance().setCookie(SITE, "note=");
        assertTrue(client.shouldOverrideUrlLoading(view, SITE + "Product/12/"));
        assertEquals(SITE + "Product/12/", webView.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Cookie", "shop=7; note="), webView.getLastAdditionalHttpHeaders());

        // Each pair is the tapped path and the tempURL passed to LoginActivity: the login page
        // maps to checkout, and the profile page maps to itself.
        String[][] logins = {{"login/", "checkout/?isApp=1"}, {"myprofileoverview/", "myprofileoverview/?isApp=1"}};
        for (String[] login : logins) {
            assertTrue(client.shouldOverrideUrlLoading(view, SITE + login[0]));
            // Drains the main looper so any start queued by the client has happened before the
            // started intent is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(login[1], started.getStringExtra("tempURL"));
        }
        // Login links leave the WebView alone, so it still shows the last page it loaded.
        assertEquals(SITE + "Product/12/", webView.getLastLoadedUrl());

        // The site's cookies go to the site alone
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/"));
        // The empty map shows the off-site page was loaded with no Cookie header at all.
        assertEquals(Collections.emptyMap(), webView.getLastAdditionalHttpHeaders());
    }

    @Test
    public void fileUpload() {
        // A one-slot array, so the lambda can hand the chooser's answer back to the test.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        WebView view = activity.findViewById(R.id.main_webView);
        ShadowActivity shadow = shadowOf(activity);

        // The file picked in the gallery goes back to the page
        webView.getWebChromeClient().onShowFileChooser(view, callback, null);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // The chooser wraps a GET_CONTENT intent as its main intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/images/5");
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0][0]);

        // Cancel gives null
        received[0] = new Uri[0];
        webView.getWebChromeClient().onShowFileChooser(view, callback, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);

        // With a camera, the photo it takes goes back to the page, whether the camera answers with no intent or an empty one
        installHandlerFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // Both a null answer and an empty Intent carry no data, and both must fall back to the
        // file the camera was told to write.
        for (Intent answer : new Intent[]{null, new Intent()}) {
            webView.getWebChromeClient().onShowFileChooser(view, callback, null);
            chooser = shadow.getNextStartedActivityForResult();
            // With a capture handler present, the camera intent is offered as the chooser's first
            // extra option and carries the output URI.
            Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadow.receiveResult(chooser.intent, Activity.RESULT_OK, answer);
            // The page receives a file URI built from the output URI's path.
            assertEquals(Uri.parse("file:" + photo.getPath()), received[0][0]);
        }
    }
}
