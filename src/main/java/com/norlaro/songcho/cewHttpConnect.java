/*
 * Sends one POST to the given URL with "?method=" and the method name appended, using the JSON
 * object as a UTF-8 body. On a 200 answer it copies each Set-Cookie header into the WebView cookie
 * store, keyed by the URL's scheme and host, and returns the body as a string. Any other status
 * gives null. removeCookie empties the whole cookie store.
 */
package com.norlaro.songcho;

import android.webkit.CookieManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// Posts the JSON parameters of an API method to the site and hands its session cookie to the WebView
public class cewHttpConnect {

    public static String postRequest(URL url, String method, JSONObject params) throws IOException {
        // The method becomes the query: Login.ashx with method doMemberLogin is requested as
        // Login.ashx?method=doMemberLogin.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?method=" + method).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-200 answer returns before any cookie is stored or the body is read; the
            // finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            // The site's session cookie, so that the pages that the WebView loads are logged in:
            for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
                if (connection.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                    // The cookie is keyed by scheme and host only, so it applies to every path on
                    // the site.
                    CookieManager.getInstance().setCookie(url.getProtocol() + "://" + url.getHost(), connection.getHeaderField(i));
                }
            }

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            // The text is decoded once, after all chunks have been read, so a multi-byte character
            // split across two reads stays whole.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static void removeCookie() {
        // A null callback means nothing is told when removal completes.
        CookieManager.getInstance().removeAllCookies(null);
    }
}
