/*
 * Keeps stream profiles sorted by bandwidth and keeps a separate list of subtitle profiles. Each
 * addProfile call re-sorts the list from highest to lowest bandwidth, so getBest, getWorst,
 * getClosest and getNextBelow can rely on that order without sorting themselves. The profile list
 * is created on the first addProfile call, so every reader needs at least one profile added first.
 * The subtitle list starts empty.
 */
package com.oz.hlsparser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OZHLSProfiles {
    ArrayList<OZHLSProfile> profiles;
    ArrayList<OZHLSSubtitleProfile> subtitleprofiles= new ArrayList<OZHLSSubtitleProfile>();

    void addProfile(OZHLSProfile profile) {
        if (profiles == null) {
            profiles = new ArrayList<>();
        }
        profiles.add(profile);
        // Sorting after every insert keeps index 0 as the highest bandwidth; for example, 800000
        // then 1500000 leaves the list as 1500000, 800000.
        Collections.sort(profiles, new Comparator<OZHLSProfile>() {
            @Override
            public int compare(OZHLSProfile o1, OZHLSProfile o2) {
                return o2.getBandwidth()-o1.getBandwidth();
            }
        });
    }

    public OZHLSProfile getBest() {
        return profiles.get(0);
    }

    public OZHLSProfile getWorst() {
        return profiles.get(profiles.size()-1);
    }

    /**
     * Returns an exact match at once; otherwise keeps the smallest absolute gap. Because the test
     * is strict, ties keep the earlier, higher profile: with 3000, 1500, 800 and a request of
     * 2250, both gaps are 750, so 3000 wins.
     */
    public OZHLSProfile getClosest(int bandwidth) {
        OZHLSProfile res = profiles.get(0);
        int diff = Integer.MAX_VALUE;
        for (OZHLSProfile profile: profiles) {
            if (bandwidth == profile.getBandwidth()) {
                return profile;
            }
            int d = Math.abs(profile.getBandwidth()-bandwidth);
            if ( d < diff) {
                diff = d;
                res = profile;
            }
        }

        return res;
    }

    /**
     * The list is sorted highest first, so the first profile under the limit is the highest one
     * below it. With 3000, 1500, 800, a limit of 2000 gives 1500; with 500 nothing is lower, so
     * the fallback is the best profile.
     */
    OZHLSProfile getNextBelow(int bandwidth) {
        OZHLSProfile res = profiles.get(0);
        for (OZHLSProfile profile: profiles) {
            if (profile.getBandwidth()<bandwidth) {
                res = profile;
                break;
            }
        }

        return res;
    }

    @Override
    public String toString() {
        return "OZHLSProfiles{" +
                "profiles=" + profiles +
                ", subtitleprofiles=" + subtitleprofiles +
                '}';
    }
    public void addSubtitleProfile(OZHLSSubtitleProfile subtitleProfile) {
        if (subtitleprofiles == null) {
            subtitleprofiles = new ArrayList<>();
        }
        subtitleprofiles.add(subtitleProfile);
    }

    /**
     * Matching ignores case, so "IS" finds "is"; returns null when no language matches, and each
     * profile needs a non-null language id for the comparison.
     */
    public OZHLSSubtitleProfile getSubtitle(String language) {
        for (OZHLSSubtitleProfile p : subtitleprofiles) {
            if (p.getLanguageId().equalsIgnoreCase(language)) {
                return p;
            }
        }
        return null;
    }

    public boolean hasSubtitles() {
        return subtitleprofiles.size() != 0;
    }
}
