package com.oz.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.oz.eon.footballtv.R;

/**
 * The launcher: a signed-in user (a stored ACCESS_TOKEN) goes straight on to the main screen;
 * anyone else sees the intro with a way to sign in or sign up, or to go on without an account.
 */
public class OZIntroActivity extends OZBaseActivity {

    private static final String TAG = "OZIntroActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("ACCESS_TOKEN", null) != null) {
            startMainActivity();
            return;
        }
        setContentView(R.layout.intro);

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

    private void startMainActivity() {
        Intent i = new Intent(this, OZMainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
