/*
 * Finishes the fade-out started by FadeScaleAnimator, and is attached only when that animator
 * hides. The start callback marks the config HIDING. The end callback always sets visibility 8,
 * even after a cancel. When the run was not cancelled and a placeholder exists, it also marks
 * HIDDEN, removes the last item and notifies the pager and the adapter.
 */
package com.renriro.composer.animation;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;

import com.renriro.composer.ComposerConfig;
import com.renriro.composer.items.ComposerItem;
import com.renriro.composer.pager.PagerConfig;

import java.util.List;

public final class RemovePlaceholderListener extends ItemListAnimationListener {
    public RemovePlaceholderListener(List<ComposerItem> items, PagerConfig pager, RecyclerView.Adapter adapter, ComposerConfig config) {
        super(items, pager, adapter, config);
    }

    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.config.setAnimationState(ViewAnimationState.HIDING);
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 8 is the value of View.GONE.
        this.config.setVisibility(8);
        if (!(this.cancelled || !hasPlaceholder())) {
            this.config.setAnimationState(ViewAnimationState.HIDDEN);
            // The last element is removed because that is where AddPlaceholderListener appends the
            // placeholder.
            this.items.remove(this.items.size() - 1);
            this.pager.notifyDataSetChanged();
            // After removal the size equals the removed position: 6 items become 5, and position 5
            // is notified.
            this.adapter.notifyItemRemoved(this.items.size());
        }
    }
}
