package com.oz.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZHideFloatingMenuEvent;
import com.oz.mobile.event.OZShowNavigationEvent;
import com.oz.mobile.ui.components.OZBaseLayout;
import com.oz.mobile.ui.components.OZScreenSlidePagerAdapter;
import com.oz.mobile.ui.components.OZTabLayout;
import com.oz.mobile.ui.components.OZViewPager;
import com.oz.mobile.ui.list.OZChannelFeedListView;
import com.oz.mobile.ui.list.OZChannelScheduleListView;
import com.oz.mobile.util.OZPusherManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A channel (club): its pages as tabs over a pager, in the order of
 * R.array.channel_navigation_tab_titles, the info page last. It makes the channel the current one.
 */
public class OZChannelActivity extends OZBaseActivity {

    private static final int PAGE_FEED = 0;
    private static final int PAGE_SCHEDULE = 1;
    private static final int PAGE_STATS = 2;
    private static final int PAGE_INFO = 3;

    private Channel channel;
    private OZViewPager viewPager;
    private OZChannelPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = getIntent().getParcelableExtra("CHANNEL");
        OZDataSingleton2.getInstance().setChannel(channel);
        // the channel's live updates, a live event ending and the next slot playing, reach its pages
        OZPusherManager.INSTANCE.subcribeToChannel(channel.getId(),
                new String[] { "live-event-ended", "now-playing-updated" }, false);
        setContentView(R.layout.activity_channel);

        OZBaseLayout baseLayout = (OZBaseLayout) findViewById(R.id.base_layout);
        baseLayout.init(R.drawable.topbar_back);
        baseLayout.setToolbarTitle(channel.getName());

        viewPager = (OZViewPager) findViewById(R.id.channel_pager);
        pagerAdapter = new OZChannelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        ((OZTabLayout) findViewById(R.id.channel_tabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new OZHideFloatingMenuEvent());
                EventBus.getDefault().post(new OZShowNavigationEvent());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setChildId(int id) {
        viewPager.setChildId(id);
    }

    public void setPagingDisabled(boolean pagingDisabled) {
        viewPager.setPagingDisabled(pagingDisabled);
    }

    /**
     * Removes the schedule ("upcoming") page, for a channel that has none.
     */
    public void hideUpcoming() {
        if (pagerAdapter.pages.remove((Integer) PAGE_SCHEDULE)) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The channel's pages; the list shrinks when the schedule is hidden.
     */
    private class OZChannelPagerAdapter extends OZScreenSlidePagerAdapter {

        private final String[] titles = getResources().getStringArray(R.array.channel_navigation_tab_titles);
        final List<Integer> pages = new ArrayList<Integer>(Arrays.asList(PAGE_FEED, PAGE_SCHEDULE, PAGE_STATS, PAGE_INFO));

        OZChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (pages.get(position)) {
                case PAGE_FEED:
                    return new OZChannelFeedListView(channel);
                case PAGE_SCHEDULE:
                    return new OZChannelScheduleListView(channel);
                case PAGE_STATS:
                    return new OZChannelStatsFragment(channel);
                default:
                    return new OZChannelInfoFragment(channel);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt when one is removed
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[pages.get(position)];
        }

        @Override
        public int getPageIcon(int position) {
            // the tabs show their titles only
            return 0;
        }
    }
}
