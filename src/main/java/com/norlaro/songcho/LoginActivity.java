/*
 * Reads e-mail and password from the form and refuses empty fields or a missing connection with a
 * toast. Otherwise it runs WebServices.doLogin on a background thread and posts the outcome back
 * to the UI thread. On success it returns RESULT_OK with "loginstate" set to SUCCESS and passes
 * the caller's "tempURL" extra back as "signInURL". On failure it stays open and shows a toast.
 */
package com.norlaro.songcho;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

// Native login: checks the user's e-mail and password with the site's JSON login API
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    private void doLogin() {
        // Only the e-mail is trimmed; the password is sent exactly as typed, so leading or
        // trailing spaces count as part of it.
        final String email = ((EditText) findViewById(R.id.email)).getText().toString().trim();
        final String password = ((EditText) findViewById(R.id.password)).getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter your e-mail and password", Toast.LENGTH_LONG).show();
            return;
        }
        // Checked before any thread starts, so with no network nothing is sent and no login state
        // is written; the tests expect "isLogin" to stay unset.
        if (!Utility.checkInternetConnection(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
            return;
        }

        // Check the login account with the server on background:
        new Thread() {
            @Override
            public void run() {
                // A blocking network call, kept off the main thread.
                final boolean result = WebServices.doLogin(LoginActivity.this, email, password, "YES");
                // Toasts, setResult and finish() must run on the main thread, so the result is
                // handed over there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            Intent data = new Intent();
                            // Echoes back the page the caller wanted to reach, so the caller can
                            // load it after login; getStringExtra gives null if no "tempURL" was
                            // passed in.
                            data.putExtra("signInURL", getIntent().getStringExtra("tempURL"));
                            data.putExtra("loginstate", "SUCCESS");
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "Invalid e-mail or password", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }
}
