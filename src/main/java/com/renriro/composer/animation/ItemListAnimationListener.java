/*
 * Base for the listeners that change the shared item list when a fade ends. It holds the list,
 * pager, adapter and config passed in by the subclass. It also records whether the current run was
 * cancelled, and subclasses read that flag, together with hasPlaceholder, in onAnimationEnd.
 */
package com.renriro.composer.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;

import com.renriro.composer.ComposerConfig;
import com.renriro.composer.items.ComposerItem;
import com.renriro.composer.items.placeholder.PlaceholderItem;
import com.renriro.composer.pager.PagerConfig;

import java.util.List;

abstract class ItemListAnimationListener extends AnimatorListenerAdapter {
    final ComposerConfig config;
    final PagerConfig pager;
    final RecyclerView.Adapter adapter;
    protected final List<ComposerItem> items;
    /**
     * It is reset at every start and set on cancel; because onAnimationEnd follows a cancel,
     * subclasses check it there.
     */
    boolean cancelled;

    ItemListAnimationListener(List<ComposerItem> items, PagerConfig pager, RecyclerView.Adapter adapter, ComposerConfig composerConfig) {
        this.items = items;
        this.pager = pager;
        this.adapter = adapter;
        this.config = composerConfig;
    }

    /**
     * A linear scan finds a PlaceholderItem anywhere in the list; an empty list gives false.
     */
    final boolean hasPlaceholder() {
        for (ComposerItem item : this.items) {
            if (item instanceof PlaceholderItem) {
                return true;
            }
        }
        return false;
    }

    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.cancelled = false;
    }

    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.cancelled = true;
    }
}
