package com.oz.mobile.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.oz.api.data.Channel;
import com.oz.api.data.Collection;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.list.OZSeriesEpisodesListView;

/**
 * A series: the episodes of one collection (OZSeriesEpisodesListView). Extras: CHANNEL, COLLECTION.
 */
public class OZSeriesActivity extends OZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        Channel channel = getIntent().getParcelableExtra("CHANNEL");
        Collection collection = getIntent().getParcelableExtra("COLLECTION");
        OZCommentActivity.setToolbar(this, collection.getName());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new OZSeriesEpisodesListView(collection, channel, 0))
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
