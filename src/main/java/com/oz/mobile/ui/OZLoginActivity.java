package com.oz.mobile.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.task.OZCollectListTask;
import com.oz.mobile.util.OZUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Signs in with e-mail and password or with Facebook, or starts an e-mail or Facebook sign-up on
 * OZAboutActivity.
 */
public class OZLoginActivity extends OZBaseActivity {

    private EditText email;
    private EditText password;
    private CallbackManager callbackManager = CallbackManager.Factory.create();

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
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                new OZFacebookLoginTask(result).execute(result.getAccessToken().getUserId(), result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.login_button_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(OZLoginActivity.this, Arrays.asList("public_profile", "email", "user_birthday", "user_gender"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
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
     * Takes e-mail and password; stores the token and the user's e-mail under the keys OZAboutActivity uses.
     */
    class OZLoginTask extends AsyncTask<String, Void, Boolean> {

        String createAccessToken(String... params) {
            return OZAPI2.createAccessToken(params[0], params[1]);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String accessToken = createAccessToken(params);
            if (accessToken == null) {
                return false;
            }
            OZDataSingleton2.getInstance().setAccessToken(accessToken);
            if (!OZAPI2.authenticateUser()) {
                return false;
            }
            User user = OZDataSingleton2.getInstance().getUser();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("ACCESS_TOKEN", accessToken);
            editor.putString("EMAIL", user.getEmail());
            editor.commit();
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

    /**
     * Takes the Facebook user id and token: a known account signs in, any other goes on to the
     * Facebook sign-up on OZAboutActivity with the Facebook profile.
     */
    class OZFacebookLoginTask extends OZLoginTask {

        private final LoginResult result;

        OZFacebookLoginTask(LoginResult result) {
            this.result = result;
        }

        @Override
        String createAccessToken(String... params) {
            return OZAPI2.authenticateFacebookToken(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                super.onPostExecute(true);
                return;
            }
            Intent i = new Intent(OZLoginActivity.this, OZAboutActivity.class);
            i.putExtra("USER_PROFILE", result.getProfile());
            i.putExtra("FACEBOOK_TOKEN", result.getAccessToken().getToken());
            i.putExtra("FACEBOOK_SIGN_UP", true);
            startActivity(i);
        }
    }
}
