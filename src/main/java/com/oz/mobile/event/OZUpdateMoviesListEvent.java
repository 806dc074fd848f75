/*
 * Carries a list of Video objects; the list is held by reference, not copied.
 */
package com.oz.mobile.event;

import com.oz.api.data.Video;

import java.util.ArrayList;

public class OZUpdateMoviesListEvent {

    private ArrayList<Video> videos;

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public OZUpdateMoviesListEvent(ArrayList<Video> videos) {
        this.videos = videos;
    }
}
