package com.oz.mobile.ui;

import android.app.Activity;

import cast.output.device.model.CastDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Temporary, for the airplay branch only: the lead's main screen replaces it on merge.
 */
public class OZMainActivity extends Activity {

    public static Map<String, CastDevice> deviceMap = new ConcurrentHashMap<String, CastDevice>();
}
