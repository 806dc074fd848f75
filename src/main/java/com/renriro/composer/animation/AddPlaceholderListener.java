/*
 * Finishes the fade-in started by FadeScaleAnimator, and is attached only when that animator
 * shows. The start callback marks the config SHOWING and visible. The end callback, when the run
 * was not cancelled and the shared list holds no placeholder yet, marks it SHOWN, appends a
 * PlaceholderItem and notifies the pager and the adapter.
 */
package com.renriro.composer.animation;

import android.animation.Animator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renriro.composer.ComposerConfig;
import com.renriro.composer.items.ComposerItem;
import com.renriro.composer.items.placeholder.PlaceholderItem;
import com.renriro.composer.pager.PagerConfig;

import java.util.List;

public final class AddPlaceholderListener extends ItemListAnimationListener {
    private final LinearLayoutManager layoutManager;

    public AddPlaceholderListener(List<ComposerItem> items, PagerConfig pager, RecyclerView.Adapter adapter, LinearLayoutManager layoutManager, ComposerConfig config) {
        super(items, pager, adapter, config);
        this.layoutManager = layoutManager;
    }

    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.config.setAnimationState(ViewAnimationState.SHOWING);
        // 0 is the value of View.VISIBLE.
        this.config.setVisibility(0);
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A cancelled run is skipped through the flag from ItemListAnimationListener, and so is
        // the case where a placeholder already exists, so at most one is appended.
        if (!(this.cancelled || hasPlaceholder())) {
            this.config.setAnimationState(ViewAnimationState.SHOWN);
            this.items.add(new PlaceholderItem());
            this.pager.notifyDataSetChanged();
            int lastItemIndex = this.items.size() - 1;
            this.adapter.notifyItemInserted(lastItemIndex);
            // It scrolls only when the user was already at the end: 5 items grow to 6,
            // lastItemIndex is 5, and it scrolls only if position 4 was the last visible one.
            if (this.layoutManager.findLastVisibleItemPosition() == lastItemIndex - 1) {
                this.layoutManager.scrollToPosition(lastItemIndex);
            }
        }
    }
}
