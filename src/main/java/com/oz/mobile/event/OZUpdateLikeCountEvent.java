/*
 * Immutable like-state update for the item with the given id.
 */
package com.oz.mobile.event;

public class OZUpdateLikeCountEvent {

    /**
     * All three fields are final, so a receiver always sees the values given at construction.
     */
    private final int count;
    private final boolean liked;
    private final String id;

    public OZUpdateLikeCountEvent(int count, boolean liked, String id) {
        this.count = count;
        this.liked = liked;
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public boolean isLiked() {
        return liked;
    }
}
