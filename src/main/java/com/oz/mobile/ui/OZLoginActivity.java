package com.oz.mobile.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.task.OZCollectListTask;
import com.oz.mobile.util.OZUtils;

import java.util.HashMap;

/**
 * Signs in with e-mail and password, or starts an e-mail sign-up on OZAboutActivity.
 */
public class OZLoginActivity extends OZBaseActivity {

    private static final String TAG = "OZLoginActivity";

    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        email = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCredentials()) {
                    new OZLoginTask().execute(email.getText().toString().trim(), password.getText().toString());
                }
            }
        });
        findViewById(R.id.login_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCredentials()) {
                    startEmailSignUp();
                }
            }
        });
    }

    /**
     * Both fields must be filled; otherwise a message says which one is missing.
     */
    private boolean hasCredentials() {
        if (email.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.about_email_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.registration_password_too_short), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void startEmailSignUp() {
        HashMap<String, String> userProfile = new HashMap<String, String>();
        userProfile.put("email", email.getText().toString().trim());
        userProfile.put("password", password.getText().toString());
        Intent i = new Intent(this, OZAboutActivity.class);
        i.putExtra("USER_PROFILE", userProfile);
        i.putExtra("FACEBOOK_SIGN_UP", false);
        startActivity(i);
    }

    private void startMainActivity() {
        Intent i = new Intent(this, OZMainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Takes e-mail and password; stores the token and e-mail under the keys OZAboutActivity uses.
     */
    class OZLoginTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String accessToken = OZAPI2.createAccessToken(params[0], params[1]);
            if (accessToken == null) {
                return false;
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("ACCESS_TOKEN", accessToken);
            editor.putString("EMAIL", params[0]);
            editor.commit();
            OZDataSingleton2.getInstance().setAccessToken(accessToken);
            OZAPI2.authenticateUser();
            User user = OZDataSingleton2.getInstance().getUser();
            OZUtils.setUserInformationForCrashlytics(user.getId(), user.getEmail());
            OZUtils.initialize();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                new OZCollectListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                startMainActivity();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_wrong_username_pwd), Toast.LENGTH_LONG).show();
            }
        }
    }
}
