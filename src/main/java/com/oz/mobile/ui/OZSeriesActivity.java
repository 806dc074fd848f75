package com.oz.mobile.ui;

/** TEMPORARY local placeholder (not committed): the channels issue writes this. */
public class OZSeriesActivity extends android.support.v7.app.AppCompatActivity {
}
