package com.oz.mobile.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.list.OZHashtagListView;

/**
 * The moments of one hashtag (OZHashtagListView), opened by a hashtag's OZClickableSpan. Extra:
 * OZClickableSpan.EXTRA_HASHTAG, the tag without its "#".
 */
public class OZHashtagActivity extends OZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        String hashtag = getIntent().getStringExtra(OZClickableSpan.EXTRA_HASHTAG);
        OZCommentActivity.setToolbar(this, "#" + hashtag);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new OZHashtagListView(hashtag))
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
