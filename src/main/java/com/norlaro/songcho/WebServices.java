package com.norlaro.songcho;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

// Class to handle the auto-login whenever your Users restart or open your App..
// Client_ID & Client_Pass is stored in SharedPreferences under 'Setting'
// Client_Role is the value get from JSON API
public class WebServices extends Activity {
    private static HttpURLConnection urlConnection = null;

    public static boolean doLogin(Context mCtx, String userEmail, String userPass, String isNew) {
        JSONObject jBasicinfo = new JSONObject();

        // Create the parameters to send as JSON:
        try {
            SharedPreferences sharedPreferences = mCtx.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            sharedPreferences.getString("OneSignelID", "null");

            jBasicinfo.put("APIKey", "YOUR_API_KEY");
            jBasicinfo.put("userid", userEmail);
            jBasicinfo.put("userpassword", userPass);
            jBasicinfo.put("NEW", isNew);
        } catch (Exception e) {
            Log.e("doLogin Error", e.getMessage());
        }

        // Call the JSON API on backend site with above paramater:
        try {
            URL myUrl = new URL("https://www.stores.example/JSon/Login.ashx");
            String strResponse = cewHttpConnect.postRequest(myUrl, "doMemberLogin", jBasicinfo);

            // Parse from JSON result back to the required variable here:
            if (strResponse != null) {
                JSONObject myJSON = new JSONObject(strResponse);
                JSONArray jsonInfoArray = myJSON.optJSONArray("result");
                if (jsonInfoArray != null && jsonInfoArray.length() > 0) {
                    JSONObject jRecord = jsonInfoArray.getJSONObject(0);
                    SharedPreferences sharedpreferences = mCtx.getSharedPreferences("Setting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    if (jRecord.optString("LoginStatus").equals("Success")) {
                        //1. Store the user ID, password and role into SharedPreferences:
                        editor.putString("CustID", jRecord.optString("UserID"));
                        editor.putString("CustPass", jRecord.optString("UserPassword"));
                        editor.putString("memberRole", jRecord.optString("MemberGpID"));
                        editor.putString("isLogin", "1");
                        editor.commit();
                        return true;
                    } else {
                        //2. Logout:
                        editor.putString("CustID", "");
                        editor.putString("CustPass", "");
                        editor.putString("memberRole", "");
                        editor.putString("isLogin", "0");
                        editor.commit();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("WebServices ClientLogin", e.getMessage());
            return false;
        }

        return false;
    }

}
