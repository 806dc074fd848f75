/*
 * Carries a search query string that is fixed at construction, with no setter to change it.
 */
package com.oz.mobile.event;

public class OZSearchCollectionEvent {

    private String searchQuery;

    public OZSearchCollectionEvent(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public String getSearchQuery() {
        return searchQuery;
    }
}
