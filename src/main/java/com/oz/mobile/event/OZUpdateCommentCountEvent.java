package com.oz.mobile.event;

/**
 * Immutable event with a comment count and the id of the item it belongs to.
 */
public class OZUpdateCommentCountEvent {

    private final int count;
    private final String id;

    public OZUpdateCommentCountEvent(int count, String id) {
        this.count = count;
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }
}
