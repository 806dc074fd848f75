package com.oz.mobile.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

/**
 * The launcher: a signed-in user (a stored ACCESS_TOKEN) goes on to the main screen;
 * anyone else sees the intro with a way to sign in or sign up, or to go on without an account.
 */
public class OZIntroActivity extends OZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("ACCESS_TOKEN", null) != null) {
            new OZSessionTask().execute();
        }

        findViewById(R.id.intro_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OZIntroActivity.this, OZLoginActivity.class));
            }
        });
        findViewById(R.id.intro_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });
    }

    /**
     * Loads the signed-in user of the stored token and initialises for that user as a sign-in
     * does, then goes on to the main screen; a token the server no longer takes is forgotten and
     * the intro stays.
     */
    class OZSessionTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return OZAPI2.authenticateUser();
        }

        @Override
        protected void onPostExecute(Boolean signedIn) {
            if (signedIn) {
                OZUtils.initialize();
                startMainActivity();
            } else {
                PreferenceManager.getDefaultSharedPreferences(OZIntroActivity.this).edit().remove("ACCESS_TOKEN").apply();
                OZDataSingleton2.getInstance().clearData();
            }
        }
    }

    private void startMainActivity() {
        Intent i = new Intent(this, OZMainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
