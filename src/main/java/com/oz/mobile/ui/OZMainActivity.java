package com.oz.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.oz.api.OZDataSingleton2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZPageChangeEvent;
import com.oz.mobile.service.MDNSRunnable;
import com.oz.mobile.service.OZPlaybackService2;
import com.oz.mobile.ui.components.OZBaseLayout;
import com.oz.mobile.ui.components.OZScreenSlidePagerAdapter;
import com.oz.mobile.ui.components.OZTabLayout;
import com.oz.mobile.ui.components.OZViewPager;
import com.oz.mobile.ui.list.OZActivityListView;
import com.oz.mobile.ui.list.OZClubListView;
import com.oz.mobile.ui.list.OZHomeListView;
import com.oz.mobile.ui.list.OZOutputListView;
import com.oz.mobile.ui.list.OZPortalClubListView;
import com.oz.mobile.ui.list.OZProfileListView;

import cast.output.device.model.CastDevice;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main screen: the app's main pages as tabs over a pager. It also starts the playback service
 * and the AirPlay discovery, whose devices it keeps in deviceMap.
 */
public class OZMainActivity extends OZBaseActivity {

    private static final String TAG = "OZMainActivity";

    /**
     * AirPlay devices found on the network, by service name; filled by the discovery's listener.
     */
    public static Map<String, CastDevice> deviceMap = new ConcurrentHashMap<String, CastDevice>();

    private static final int PAGE_HOME = 0;
    private static final int PAGE_CHANNELS = 1;
    private static final int PAGE_CLUBS = 2;
    private static final int PAGE_ACTIVITY = 3;
    private static final int PAGE_PROFILE = 4;
    private static final int PAGE_SETTINGS = 5;
    private static final int PAGE_OUTPUT = 6;

    private OZViewPager viewPager;
    private MDNSRunnable mdnsRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        OZBaseLayout baseLayout = (OZBaseLayout) findViewById(R.id.base_layout);
        baseLayout.init();
        baseLayout.setToolbarTitle(getString(R.string.app_name));

        viewPager = (OZViewPager) findViewById(R.id.main_pager);
        viewPager.setAdapter(new OZMainPagerAdapter(getSupportFragmentManager()));
        ((OZTabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(viewPager);

        startService(new Intent(this, OZPlaybackService2.class));
        mdnsRunnable = new MDNSRunnable(getString(R.string.mdns_bind_address));
        new Thread(mdnsRunnable).start();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mdnsRunnable.shutdown();
        super.onDestroy();
    }

    public void onEventMainThread(OZPageChangeEvent event) {
        viewPager.setCurrentItem(event.getNewPage());
    }

    /**
     * The main pages, in the order of R.array.main_navigation_menu_titles.
     */
    private class OZMainPagerAdapter extends OZScreenSlidePagerAdapter {

        private final String[] titles = getResources().getStringArray(R.array.main_navigation_menu_titles);
        private final List<Integer> pages = new ArrayList<Integer>(Arrays.asList(PAGE_HOME, PAGE_CHANNELS,
                PAGE_CLUBS, PAGE_ACTIVITY, PAGE_PROFILE, PAGE_SETTINGS, PAGE_OUTPUT));

        OZMainPagerAdapter(FragmentManager fm) {
            super(fm);
            // the own profile and the settings need a signed-in user
            if (OZDataSingleton2.getInstance().getIsAnonymous()) {
                pages.remove((Integer) PAGE_PROFILE);
                pages.remove((Integer) PAGE_SETTINGS);
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (pages.get(position)) {
                case PAGE_HOME:
                    return new OZHomeListView();
                case PAGE_CHANNELS:
                    return new OZPortalClubListView();
                case PAGE_CLUBS:
                    return new OZClubListView();
                case PAGE_ACTIVITY:
                    return new OZActivityListView();
                case PAGE_PROFILE:
                    return new OZProfileListView();
                case PAGE_SETTINGS:
                    return new OZUserSettingsFragment();
                default:
                    return new OZOutputListView();
            }
        }

        /**
         * The settings page is added under its TAG, by which its dialogs find it, and stays added;
         * the other pages go through the pager adapter's own transactions.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pages.get(position) != PAGE_SETTINGS) {
                return super.instantiateItem(container, position);
            }
            FragmentManager fm = getSupportFragmentManager();
            Fragment settings = fm.findFragmentByTag(OZUserSettingsFragment.TAG);
            if (settings == null) {
                settings = getItem(position);
                fm.beginTransaction().add(container.getId(), settings, OZUserSettingsFragment.TAG).commitNowAllowingStateLoss();
            }
            return settings;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pages.get(position) != PAGE_SETTINGS) {
                super.destroyItem(container, position, object);
            }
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
