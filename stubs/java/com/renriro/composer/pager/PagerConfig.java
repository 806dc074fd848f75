/*
 * Stand-in for the composer library's PagerConfig (outside code, not served): the pager that the
 * library's user hands in, told when the item list changes.
 */
package com.renriro.composer.pager;

public interface PagerConfig {
    void notifyDataSetChanged();
}
