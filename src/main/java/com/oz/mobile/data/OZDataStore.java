/*
 * Holds UI state in static fields: the active filter, the output menu position, the selected cast
 * device, the search query and a collect-permission flag. Static getters and setters read and
 * write them. Values live only in memory for the life of the process.
 */
package com.oz.mobile.data;

import cast.output.device.model.CastDevice;

import com.oz.mobile.util.OZFilter;

public class OZDataStore {


    /**
     * Starts as a fresh OZFilter rather than null, but the setter accepts any value, including
     * null.
     */
    private static OZFilter currentFilter = new OZFilter();

    private static int outputMenuPosition;
    /**
     * Stays null until setSelectedDevice is called.
     */
    private static CastDevice selectedDevice;
    private static String searchQuery = "";

    public static int getOutputMenuPosition() {
        return outputMenuPosition;
    }

    public static void setOutputMenuPosition(int pos) {
        outputMenuPosition = pos;
    }

    public static CastDevice getSelectedDevice() {
        return selectedDevice;
    }

    public static void setSelectedDevice(CastDevice mSelectedDevice) {
        selectedDevice = mSelectedDevice;
    }

    private static boolean hasCollectPermission = false;

    public static String getSearchQuery() {
        return searchQuery;
    }

    public static void setSearchQuery(String searchQuery) {
        OZDataStore.searchQuery = searchQuery;
    }

    public static OZFilter getCurrentFilter() {
        return currentFilter;
    }

    public static void setCurrentFilter(OZFilter currentFilter) {
        // This replaces the shared instance, so any reference obtained earlier from
        // getCurrentFilter still points at the old object.
        OZDataStore.currentFilter = currentFilter;
    }

    public static boolean hasCollectPermission() {
        return hasCollectPermission;
    }

    public static void setHasCollectPermission(boolean hasCollectPermission) {
        OZDataStore.hasCollectPermission = hasCollectPermission;
    }
}
