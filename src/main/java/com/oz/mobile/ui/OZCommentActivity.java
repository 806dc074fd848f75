package com.oz.mobile.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.oz.api.data.OZSocialObject;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.list.OZCommentListView;

/**
 * A moment or a post with its comments (OZCommentListView). Extras: SOCIAL_OBJECT, CHANNEL,
 * SCROLL_TO_BOTTOM (go to the newest comment) and CLUB_PAGE_CONTEXT (opened from a club page).
 */
public class OZCommentActivity extends OZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        OZSocialObject socialObject = getIntent().getParcelableExtra("SOCIAL_OBJECT");
        setToolbar(this, socialObject.getToolbarTitle());
        if (savedInstanceState == null) {
            boolean scrollToBottom = getIntent().getBooleanExtra("SCROLL_TO_BOTTOM", false);
            boolean clubPageContext = getIntent().getBooleanExtra("CLUB_PAGE_CONTEXT", false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new OZCommentListView(socialObject, null, scrollToBottom, clubPageContext))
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

    /**
     * Shows the title on the host layout's toolbar, with a back arrow.
     */
    static void setToolbar(OZBaseActivity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.main_toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(title);
    }
}
