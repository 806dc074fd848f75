package com.oz.mobile.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.list.OZProfileListView;

/**
 * Another user's wall (OZProfileListView). Extra: USER.
 */
public class OZProfileActivity extends OZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        User user = getIntent().getParcelableExtra("USER");
        OZCommentActivity.setToolbar(this, "@" + user.getUsername());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new OZProfileListView(user))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
