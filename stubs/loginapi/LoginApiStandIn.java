// Stand-in for the shop's JSON login API (https://www.stores.example/JSon/Login.ashx), which can't be had
// here: an HTTPS server on this machine that takes the request as cewHttpConnect sends it (POST
// ?method=doMemberLogin, a JSON body), checks userid and userpassword against the accounts that its
// caller gives it, and answers as WebServices.doLogin reads it, with a session cookie when they match.
package loginapi;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LoginApiStandIn {

    /** Serves on 127.0.0.1:port with the key in a PKCS12 key store; each account is {userid, password, MemberGpID}. */
    public static HttpsServer start(String keyStore, String password, int port, String[]... accounts) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/JSon/Login.ashx", exchange -> {
            if (!exchange.getRequestMethod().equals("POST") || !"method=doMemberLogin".equals(exchange.getRequestURI().getQuery())) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            byte[] body;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject record = new JSONObject().put("LoginStatus", "Fail");
                for (String[] account : accounts) {
                    if (account[0].equals(request.optString("userid")) && account[1].equals(request.optString("userpassword"))) {
                        record = new JSONObject().put("LoginStatus", "Success").put("UserID", account[0])
                                .put("UserPassword", account[1]).put("MemberGpID", account[2]);
                        exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + UUID.randomUUID() + "; path=/");
                    }
                }
                body = new JSONObject().put("result", new JSONArray().put(record)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
