package com.oz.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZPageChangeEvent;
import com.oz.mobile.service.MDNSRunnable;
import com.oz.mobile.service.OZPlaybackService2;
import com.oz.mobile.ui.components.OZBaseLayout;
import com.oz.mobile.ui.components.OZScreenSlidePagerAdapter;
import com.oz.mobile.ui.components.OZTabLayout;
import com.oz.mobile.ui.components.OZViewPager;

import cast.output.device.model.CastDevice;
import de.greenrobot.event.EventBus;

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

        OZMainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                //PAGES
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getPageIcon(int position) {
            // the tabs show their titles only
            return 0;
        }
    }
}
