/*
 * Wraps a shopping site in a WebView, with bottom tabs, a side drawer and a top button bar that
 * each load site pages or open other apps. Loads made through loadPage send the site's cookies as
 * a Cookie header. CustomWebViewClient catches login, admin, checkout and profile links and sends
 * a local "overRideLoginPage" broadcast. mMessageReceiver handles that broadcast and the scanner's
 * "ScannedURL" one: it starts LoginActivity for a result, which onActivityResult then loads, or it
 * loads the scanned URL. On each resume the credentials saved in the "Setting" preferences are
 * checked again on a background thread. Web file inputs open a gallery/camera chooser whose result
 * goes back through the saved callback.
 */
package com.norlaro.songcho;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private CookieManager cookieManager;
    private WebView webview;
    public ProgressBar spinner;
    /**
     * Request codes that let onActivityResult tell a LoginActivity result (1) from a file chooser
     * result (2).
     */
    private int activityRequestCodeLogin = 1;
    private int activityRequestCodeFileUpload = 2;
    /**
     * Holds the single-Uri callback given to openFileChooser.
     */
    private ValueCallback<Uri> fileMessageCallback;
    /**
     * Pending callback from onShowFileChooser; it is set to null once answered, so a later chooser
     * does not answer it a second time.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Filled by loadStoreID from the "Setting" preferences, with "" for missing keys; isLogin
     * equal to "1" means a saved login exists.
     */
    String storedID, storedPass, storeRole, isLogin;
    ImageButton logoutButt;
    String resumeURL = "";
    /**
     * "file:" plus the absolute path of the temp photo that the camera is asked to write; used as
     * the result when the camera returns no data string.
     */
    private String cameraImagePath;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 2. Initialize  ReceiverNotifyData to receive the notification when the specified URL scanned from QR Code
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("ScannedURL"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("overRideLoginPage"));

        // 3. Initialize the Bottom button navigation for your web page:
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // 4. Initialize the Navigation side menu:
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(Color.WHITE);
        drawer.addDrawerListener(toggle);
        // Makes the hamburger/arrow icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // 5. Initialize the top button bar for your web page:
        // 1st button : Submit RFQ
        ImageButton imageButton = findViewById(R.id.rfq);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadPage("https://www.stores.example//Enquiry/?isApp=1");
            }
        });

        // 2nd button : Shopping Cart
        imageButton = findViewById(R.id.cart);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadPage("https://www.stores.example//ShoppingCart/?isApp=1");
            }
        });

        // 3rd button : Scan QR Code
        imageButton = findViewById(R.id.qr_scanner);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BarcodeScanner.class));
            }
        });
        
        // 4th button : Logout (Will be visible only when the user has already logged-in)
        logoutButt = findViewById(R.id.logout);
        logoutButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doLogout();
            }
        });

        // 5th button : Login
        imageButton = findViewById(R.id.login);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadPage("https://www.stores.example//myprofileoverview/?isApp=1");
            }
        });

        // 6. Initialize the Web view :
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        webview = findViewById(R.id.main_webView);
        webview.canGoBackOrForward(2);

        // 7. Initialize the Progress bar indicator when loading the web page:
        spinner = findViewById(R.id.progressBar1);
        // spinner must be assigned before these clients are installed and the first page loads,
        // because onPageStarted and onPageFinished use it.
        webview.setWebViewClient(new CustomWebViewClient());
        webview.setWebChromeClient(new CustomWebChromeClient());

        // 8. Configure the Web view for your web page:
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // File access is on, but pages loaded from file URLs may not read other files or reach
        // other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // 9. Open the main URL of your web site to load its contents:
        loadPage("https://www.stores.example//?isApp=1");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first launch right after onCreate and again on every return to the foreground,
        // so the login state is checked each time.
        doAutoLogin();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Back closes the open drawer first, then steps back through WebView history, and only leaves
     * the activity when neither applies.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (webview.canGoBack()) {
                webview.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * All loads made through here carry the headers from getCustomHeaders; direct webview.loadUrl
     * calls elsewhere in this class send no extra headers.
     */
    private void loadPage(String url) {
        webview.loadUrl(url, getCustomHeaders(url));
    }

    // Passes the site's cookies along as the Cookie header, to the site alone
    private Map<String, String> getCustomHeaders(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = CookieManager.getInstance().getCookie("https://www.stores.example");
        if (cookie != null && !cookie.isEmpty() && url.startsWith("https://www.stores.example/")) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /**
     * The server recheck runs on a new thread so the network call stays off the UI thread. Its
     * outcome is applied through runOnUiThread, since views may only change there. If it throws,
     * only the stack trace is printed and the logout button keeps its state.
     */
    private void doAutoLogin() {
        // To see if this app stored the user login account in SharedPreferences:
        loadStoreID();

        // If the User has logged in before, submit his stored login account back to server for recheck:
        if (isLogin.equals("1")) {
            // Create a new thread to run on background:
            final Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        // Check user login account again with server code:
                        final boolean result = WebServices.doLogin(MainActivity.this, storedID, storedPass, "NO");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result) {
                                    // If he login successfully, then show the Logout icon:
                                    logoutButt.setVisibility(View.VISIBLE);
                                } else {
                                    // Invalid user account, let him to logout:
                                    doLogout();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Show the error loading here:
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        } else logoutButt.setVisibility(View.GONE);
    }

    /**
     * Clears the saved session in memory and in preferences, closes the drawer, loads the site's
     * logout page and hides the logout button.
     */
    private void doLogout() {
        // Reset the variables attached to current Login Account:
        storedID = "";
        storedPass = "";
        storeRole = "";
        cewHttpConnect.removeCookie();

        // When the user Logout, mark him as logged out in SharedPreferences:
        SharedPreferences sharedpreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("isLogin", "0");
        // commit writes synchronously, so a loadStoreID on the next resume already reads "0" and
        // skips the server recheck.
        editor.commit();

        // Close the Navigation menu:
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) drawer.closeDrawer(GravityCompat.START);

        // Load the logout page:
        webview.loadUrl("https://www.stores.example//logout/?isApp=1");
        Toast.makeText(this, "You have successfully logout!", Toast.LENGTH_LONG).show();

        // Hide the Logout icon:
        logoutButt.setVisibility(View.GONE);
    }

    /**
     * Defaults of "" mean none of the four fields is ever null after this call, so isLogin.equals
     * in doAutoLogin can't throw.
     */
    private void loadStoreID() {
        // Load the Account information of current user from SharedPreferences:
        SharedPreferences sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        storedID = sharedPreferences.getString("CustID", "");
        storedPass = sharedPreferences.getString("CustPass", "");
        storeRole = sharedPreferences.getString("memberRole", "");
        isLogin = sharedPreferences.getString("isLogin", "");
        // Any flag other than "1", including a missing one, leads to
        // cewHttpConnect.removeCookie().
        if (!isLogin.equals("1")) cewHttpConnect.removeCookie();
    }

    /**
     * createTempFile adds a unique part between the prefix and ".jpg", so two calls with the same
     * timestamp still give different files; it throws IOException if the Pictures directory can't
     * be written.
     */
    private File create_image() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String imageFileName = "file_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Site items load with plain loadUrl and social items start outside activities. The drawer is
     * closed whichever item is tapped, even an unmatched id, and returning true marks the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        String url = "";
        int id = item.getItemId();

        if (id == R.id.drawer_home) {
            webview.loadUrl("https://www.stores.example/?isApp=1");
        } else if (id == R.id.drawer_product) {
            url = "https://www.stores.example/sidemenuforapp/products/?isApp=1";
            webview.loadUrl(url);
        } else if (id == R.id.drawer_eshop) {
            url = "https://www.stores.example/sidemenuforapp/eshop/?isApp=1";
            webview.loadUrl(url);
        } else if (id == R.id.drawer_cooking) {
            url = "https://www.stores.example/Cooking-Class/?isApp=1";
            webview.loadUrl(url);
        } else if (id == R.id.drawer_layout) {
            url = "https://www.stores.example/Layout-Drawing-n-Quotation/?isApp=1";
            webview.loadUrl(url);
        } else if (id == R.id.drawer_faw) {
            url = "https://www.stores.example/FAQ/?isApp=1";
            webview.loadUrl(url);
        } else if (id == R.id.drawer_about) {
            url = "https://www.stores.example/Our-Company/?isApp=1";
            webview.loadUrl(url);
        } else if (id == R.id.drawer_myaccount) {
            url = "https://www.stores.example/myprofileoverview/?isApp=1";
            webview.loadUrl(url);
        } else if (id == R.id.drawer_fb) {
            startActivity(getOpenFacebookIntent(this));
        } else if (id == R.id.drawer_insta) {
            startActivity(getOpenInstaIntent(this));
        } else if (id == R.id.drawer_youtube) {
            Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/playlists"));
            startActivity(playIntent);
        } else if (id == R.id.drawer_blog) {
            webview.loadUrl("http://blog.stores.example");
        } else if (id == R.id.drawer_linkin) {
            Intent linkedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://company/example-store-pte-ltd/?originalSubdomain=sg"));
            // Asks whether any installed app handles the linkedin: scheme; if none does, the web
            // address is opened instead, so startActivity has a handler.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(linkedIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.isEmpty()) {
                linkedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sg.linkedin.com/company/example-store-pte-ltd"));
            }
            startActivity(linkedIntent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == activityRequestCodeLogin) {
            if (resultCode == Activity.RESULT_OK) {
                logoutButt.setVisibility(View.VISIBLE);
                if (data.hasExtra("signInURL")) {
                    String url = data.getExtras().getString("signInURL");
                    String logingstate = data.getExtras().getString("loginstate");
                    if (logingstate != null && logingstate.contains("SUCCESS")) {
                        loadStoreID();
                    }

                    webview.loadUrl("https://www.stores.example/" + url);
                }
            }
        } else if (requestCode == activityRequestCodeFileUpload) {
            if (resultCode == Activity.RESULT_OK) {
                // user selected a file
                if (filePathCallback == null) {
                    return;
                }

                Uri[] results = null;
                // A camera capture returns no data string, so the photo path saved in
                // onShowFileChooser is used; a gallery pick returns its content Uri. If neither
                // exists, results stays null and the page gets no file.
                if (data == null || data.getDataString() == null) {
                    // probably capturing image
                    if (cameraImagePath != null) results = new Uri[]{Uri.parse(cameraImagePath)};
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                }

                filePathCallback.onReceiveValue(results);
                filePathCallback = null;

            } else {
                // Answering with null on cancel tells the page that no file was chosen and lets a
                // later chooser open.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }
    }

    /**
     * getPackageInfo throws when the Facebook app isn't installed, and the catch then returns the
     * web page instead of the app link.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));

        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStore"));
        }
    }

    public static Intent getOpenInstaIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.instagram.android", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=example_store"));

        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/example_store"));
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains(".pdf")) {
                String pdfViewer = "https://docs.google.com/gview?embedded=true&url=";
                view.loadUrl(pdfViewer + Uri.encode(url));
                return true;
            }

            // Returning true stops the WebView's own navigation. Profile links send LoginActivity
            // "myprofileoverview/?isApp=1", and login, admin and app-checkout links send
            // "checkout/?isApp=1".
            if (url.contains("/login") || url.contains("/admin") || url.contains("app-checkout") || url.contains("myprofileoverview")) {
                Intent intent = new Intent("overRideLoginPage");
                intent.putExtra("shdOverRideLoginPage", "Yes");
                if (url.contains("myprofileoverview")) {
                    intent.putExtra("tempURL", "myprofileoverview/?isApp=1");
                } else {
                    intent.putExtra("tempURL", "checkout/?isApp=1");
                }
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                return true;
            }

            // getCustomHeaders never returns null, so every remaining URL is loaded again here
            // with the site Cookie header where it applies, and the method returns true.
            if (getCustomHeaders(url) != null) {
                view.loadUrl(url, getCustomHeaders(url));
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The page stays hidden behind the spinner until onPageFinished shows it again.
            spinner.setVisibility(View.VISIBLE);
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            spinner.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged; spinner and page visibility are left to onPageFinished.
            Log.e("webkit load error", error.getDescription().toString());
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int progress) {
        }

        /**
         * Opens an image-only picker, and its result arrives in onActivityResult under the file
         * upload request code.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileMessageCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), activityRequestCodeFileUpload);
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A chooser that is still open gets null before its callback is replaced, so the
            // earlier request is not left waiting.
            if (MainActivity.this.filePathCallback != null) {
                MainActivity.this.filePathCallback.onReceiveValue(null);
            }
            MainActivity.this.filePathCallback = filePathCallback;

            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = create_image();
                    captureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("************", "Image file creation failed", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera writes the full-size photo to EXTRA_OUTPUT, so its path is saved
                    // here for onActivityResult. If the file couldn't be created, the camera
                    // option is dropped.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else captureIntent = null;
            }

            Intent[] intentArray;
            // With no camera app, or no photo file, the array is empty and the chooser offers the
            // gallery alone.
            if (captureIntent != null) intentArray = new Intent[]{captureIntent};
            else intentArray = new Intent[0];

            // The chooser shows the gallery intent as its main choice and adds the camera intent
            // as an extra entry.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, activityRequestCodeFileUpload);
            // Returning true tells the WebView that this client handles the request and will
            // answer filePathCallback.
            return true;
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            loadPage("https://www.stores.example//?isApp=1");
                            return true;
                        case R.id.navigation_search:
                            loadPage("https://www.stores.example//SearchResult.aspx");
                            return true;
                        case R.id.navigation_warranty:
                            loadPage("https://www.stores.example//Warranty-Registration/?isApp=1");
                            return true;
                        case R.id.navigation_dashboard:
                            loadPage("https://www.stores.example//Contact-Us/?isApp=1");
                            return true;
                    }
                    return false;
                }
            };

    //This is the handler that will manage to process the broadcast intent
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Actions other than "ScannedURL" are handled as login-override requests from
            // CustomWebViewClient. They start LoginActivity for a result, and the path it returns
            // is loaded in onActivityResult.
            if (intent.getAction() == "ScannedURL") {
                // QR Code scanned:
                String tempURL = intent.getStringExtra("tempURL");
                // The scanned URL is loaded as it is; loadPage adds the Cookie header only if it
                // points to the site.
                loadPage(tempURL);
            } else {
                // Link from 'shouldOverrideUrlLoading' event for override the Login page
                if (intent.getStringExtra("shdOverRideLoginPage") == "Yes") {
                    Intent loginPageIntent = new Intent(context, LoginActivity.class);
                    loginPageIntent.putExtra("tempURL", intent.getStringExtra("tempURL"));
                    startActivityForResult(loginPageIntent, activityRequestCodeLogin);
                }
            }
        }
    };
}
