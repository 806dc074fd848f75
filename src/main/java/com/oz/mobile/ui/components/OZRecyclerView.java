/*
 * Wraps a caller's RecyclerView adapter in an inner adapter that adds fixed header and footer
 * views around its items, and slides an activity-level header bar as the list scrolls. setAdapter
 * stores the outer adapter and registers an observer that forwards its change notifications,
 * shifted by the header count. The inner adapter maps each position to a header, an outer item or
 * a footer. Header and footer rows get reserved view types at the two ends of the int range, and
 * the custom view pool keeps those holders matched to their views. initNavigation must run after a
 * LinearLayoutManager is set and before scroll callbacks arrive, since those callbacks read
 * headerView, headerHeight and layoutManager.
 */
package com.oz.mobile.ui.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

import java.util.ArrayList;

public class OZRecyclerView extends ObservableRecyclerView implements ObservableScrollViewCallbacks {

	/**
	 * Holder for a header or footer row. The wrapped view belongs to mHeaderViews or mFooterViews
	 * rather than the outer adapter, so the bind, recycle and attach callbacks skip it.
	 */
	static class InnerHeaderFooterViewHolder extends ViewHolder {
		public InnerHeaderFooterViewHolder(View headerFooterView) {
			super(headerFooterView);
		}
	}

	// custom recycled view pool
	private final RecyclerView.RecycledViewPool mRecycledViewPool = new RecycledViewPool() {

		@Override
		public void clear() {
			super.clear();
		}

		@Override
		public void setMaxRecycledViews(int viewType, int max) {
			super.setMaxRecycledViews(viewType, max);
		}

		@Override
		public ViewHolder getRecycledView(int viewType) {
			ViewHolder holder = super.getRecycledView(viewType);
			// A header or footer holder is reused only while it still wraps the view for its type.
			while (holder instanceof InnerHeaderFooterViewHolder && holder.itemView != headerFooterViewForType(viewType)) {
				// Each mismatched holder is dropped from the pool. When the pool runs out, super
				// returns null, the loop ends and RecyclerView creates a fresh holder through
				// onCreateViewHolder.
				holder = super.getRecycledView(viewType);
			}
			return holder;
		}

		@Override
		public void putRecycledView(ViewHolder scrap) {
			super.putRecycledView(scrap);
		}

	};

	/**
	 * Decodes the reserved view types: header i has type Integer.MIN_VALUE + i and footer i has
	 * Integer.MAX_VALUE - i. With 2 headers, types MIN_VALUE and MIN_VALUE+1 pass the check
	 * against MIN_VALUE+2. With 3 footers, MAX_VALUE down to MAX_VALUE-2 pass the check against
	 * MAX_VALUE-3. Any other type returns null.
	 */
	private View headerFooterViewForType(int viewType) {
		if (viewType < mHeaderViews.size() + Integer.MIN_VALUE) {
			return mHeaderViews.get(viewType - Integer.MIN_VALUE);
		}
		if (viewType > Integer.MAX_VALUE - mFooterViews.size()) {
			return mFooterViews.get(Integer.MAX_VALUE - viewType);
		}
		return null;
	}

	public OZRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OZRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OZRecyclerView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// No outer adapter is set yet, so the inner item count is 0 and no pool limits are applied
		// here; the observer's onChanged applies them again later.
		setRecyclerPoolSize(2);
		// The custom pool must be installed so that recycled header and footer holders go through
		// its view check.
		setRecycledViewPool(mRecycledViewPool);
		super.setAdapter(mInnerAdapter); // super because we override setAdapter.
	}

	/**
	 * Requires an Activity context that holds a view with id header. Inflates a spacer as tall as
	 * the header bar and returns it without adding it anywhere. Also registers this view as its
	 * own scroll callback.
	 */
	public View initNavigation(Context context) {
		Activity activity = (Activity) context;
		headerView = activity.findViewById(R.id.header);
		headerHeight = OZUtils.getNavigationHeaderHeight(context);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View headerPadding = inflater.inflate(R.layout.channel_navigation_padding, this, false);

		ViewGroup.LayoutParams layoutParams = headerPadding.getLayoutParams();
		// Changing the height on the inflated params works because inflating with this parent and
		// attachToRoot false gives the view layout params from this parent.
		layoutParams.height = headerHeight;

		layoutManager = (LinearLayoutManager) getLayoutManager();
		setScrollViewCallbacks(this);

		return headerPadding;
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

		// Header tracking runs only while dragging. With section headers it also requires the list
		// itself to sit between its two rest offsets, 0 and headerHeight.
		if (dragging && (!hasSectionHeaders || (getTranslationY() != 0 && getTranslationY() != headerHeight))) {
			if (firstScroll) {
				float currentHeaderTranslationY = ViewHelper.getTranslationY(headerView);
				// The base is captured only when the header is not fully hidden, so a drag that
				// starts with it hidden keeps base 0, as reset on every up or cancel.
				if (-headerHeight < currentHeaderTranslationY) {
					baseTranslationY = scrollY;
				}
			}
			// The header offset follows the finger and is clamped to the range -headerHeight to 0.
			// For example, with headerHeight 150 and base 100, scrollY 180 gives -80, and scrollY
			// 300 gives -200, clamped to -150.
			float headerTranslationY = ScrollUtils.getFloat(-(scrollY - baseTranslationY), -headerHeight, 0);
			// Cancelling a running snap animation keeps it from overwriting the offset set next.
			ViewPropertyAnimator.animate(headerView).cancel();
			ViewHelper.setTranslationY(headerView, headerTranslationY);
		}

		// reset the list offset once the first item is visible again
		if (layoutManager.findFirstVisibleItemPosition() == 0 && getTranslationY() != 0) {
			setTranslationY(0);
		}
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// Clearing the base makes the first scroll of the next drag capture it again.
		baseTranslationY = 0;

		if (scrollState == ScrollState.DOWN) {
			showHeader(200);
		} else if (scrollState == ScrollState.UP) {
			// Near the top the header is kept shown even after an upward gesture. For example,
			// with headerHeight 150 and scrollY 90 it snaps back to 0.
			int current = getCurrentScrollY();
			if (headerHeight > current) {
				showHeader(200);
			} else {
				hideHeader(200);
			}
		} else {
			// Even if onScroll is not called, the header view may be
			// translated. If so, it should be animated automatically.
			if (!headerIsShown() && !headerIsHidden()) {
				showHeader(200);
			}
		}
	}

	public boolean headerIsShown() {
		return ViewHelper.getTranslationY(headerView) == 0;
	}

	public boolean headerIsHidden() {
		return ViewHelper.getTranslationY(headerView) == -headerHeight;
	}

	public void showHeader(int duration) {
		if (ViewHelper.getTranslationY(headerView) != 0) {
			ViewPropertyAnimator.animate(headerView).cancel();
			ViewPropertyAnimator.animate(headerView).translationY(0f).setDuration(duration).start();

			// With section headers, the list slides down by the header height while the header is
			// shown, unless the first item is visible or the list is already offset. hideHeader
			// and onScrollChanged move it back to 0.
			if (getTranslationY() == 0 && layoutManager.findFirstVisibleItemPosition() != 0 && hasSectionHeaders) {
				ViewPropertyAnimator.animate(this).cancel();
				ViewPropertyAnimator.animate(this).translationY((float) headerHeight).setDuration(duration).start();
			}
		}
	}

	public void hideHeader(int duration) {
		if (ViewHelper.getTranslationY(headerView) != -headerHeight) {
			ViewPropertyAnimator.animate(headerView).cancel();
			ViewPropertyAnimator.animate(headerView).translationY((float) -headerHeight).setDuration(duration).start();

			if (getTranslationY() != 0 && hasSectionHeaders) {
				ViewPropertyAnimator.animate(this).cancel();
				ViewPropertyAnimator.animate(this).translationY(0f).setDuration(duration).start();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touch reaches the base class only when allowScrolling passes; otherwise the event is
		// reported as unhandled and the list does not scroll.
		return allowScrolling(e) && super.onTouchEvent(e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return allowScrolling(e) && super.onInterceptTouchEvent(e);
	}

	private boolean allowScrolling(MotionEvent e) {
		// Only portrait allows scrolling, and ACTION_SCROLL events are refused in any orientation.
		return e.getAction() != MotionEvent.ACTION_SCROLL && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void setRecyclerPoolSize(int maxRecycledViewCount) {
		// Iterates positions, not distinct types, so a type shared by many rows gets the same
		// limit set repeatedly. Header and footer types are included.
		int numViewTypes = mInnerAdapter.getItemCount();

		for (int i = 0; i < numViewTypes; i++) {
			mRecycledViewPool.setMaxRecycledViews(mInnerAdapter.getItemViewType(i), maxRecycledViewCount);
		}
	}

	/**
	 * Duplicates are ignored.
	 */
	public void addHeaderView(View v) {
		if (!mHeaderViews.contains(v)) {
			mHeaderViews.add(v);
			mInnerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Notifies even when v was not in the list; the result tells whether anything was removed.
	 */
	public boolean removeHeaderView(View v) {
		boolean result = mHeaderViews.remove(v);
		mInnerAdapter.notifyDataSetChanged();
		return result;
	}

	public void addFooterView(View v) {
		if (!mFooterViews.contains(v)) {
			mFooterViews.add(v);
			mInnerAdapter.notifyDataSetChanged();
		}
	}

	public boolean removeFooterView(View v) {
		boolean result = mFooterViews.remove(v);
		mInnerAdapter.notifyDataSetChanged();
		return result;
	}

	// item number in headers list
	public int getHeaderViewsCount() {
		return mHeaderViews.size();
	}

	// item number in footers list
	public int getFooterViewsCount() {
		return mFooterViews.size();
	}

	/**
	 * Rows are ordered headers first, then outer items, then footers. For example, 2 headers, 5
	 * items and 1 footer give 8 rows, with outer item 0 at position 2 and the footer at 7.
	 */
	final RecyclerView.Adapter mInnerAdapter = new RecyclerView.Adapter() {

		@Override
		public int getItemViewType(int position) {
			int numHeaders;
			int adjPosition;
			int adapterCount;

			// The fallback below covers a null outer adapter or a position past the last footer.
			if (mOuterAdapter != null) {
				numHeaders = mHeaderViews.size();
				if (position < numHeaders) {
					return position + Integer.MIN_VALUE;
				}

				adjPosition = position - numHeaders;
				adapterCount = mOuterAdapter.getItemCount();
				if (adjPosition < adapterCount) {
					// Outer view types must stay outside the two reserved ranges, or
					// createInnerViewHolderByType would claim them as header or footer rows.
					return mOuterAdapter.getItemViewType(adjPosition);
				}

				adjPosition -= adapterCount;
				if (adjPosition < mFooterViews.size()) {
					return Integer.MAX_VALUE - adjPosition;
				}
			}
			return super.getItemViewType(position);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewHolder holder = createInnerViewHolderByType(viewType);
			// With a null outer adapter and a non-reserved type, this returns null.
			if (holder != null || mOuterAdapter == null) {
				return holder;
			}
			return mOuterAdapter.onCreateViewHolder(parent, viewType);
		}

		private ViewHolder createInnerViewHolderByType(int viewType) {
			View view;
			if (viewType < mHeaderViews.size() + Integer.MIN_VALUE) {
				view = mHeaderViews.get(viewType - Integer.MIN_VALUE);
				return new InnerHeaderFooterViewHolder(view);
			}

			if (viewType > Integer.MAX_VALUE - mFooterViews.size()) {
				view = mFooterViews.get(Integer.MAX_VALUE - viewType);
				return new InnerHeaderFooterViewHolder(view);
			}

			return null;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (mOuterAdapter == null) {
				return;
			}

			// Only outer item positions are bound, shifted back by the header count; header and
			// footer views are shown as given.
			if (!(holder instanceof InnerHeaderFooterViewHolder) && position >= mHeaderViews.size() && position < mHeaderViews.size() + mOuterAdapter.getItemCount()) {
				mOuterAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
			}
		}

		@Override
		public int getItemCount() {
			return mOuterAdapter != null ? mHeaderViews.size() + mFooterViews.size() + mOuterAdapter.getItemCount() : 0;
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			if (mOuterAdapter == null) {
				return;
			}

			if (!(holder instanceof InnerHeaderFooterViewHolder)) {
				mOuterAdapter.onViewRecycled(holder);
			}
		}

		@Override
		public void setHasStableIds(boolean hasStableIds) {
			super.setHasStableIds(hasStableIds);
		}

		@Override
		public long getItemId(int position) {
			// Positions are shifted by the header count before being passed to the outer adapter.
			return mOuterAdapter != null ? mOuterAdapter.getItemId(position - mHeaderViews.size()) : super.getItemId(position);
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			if (mOuterAdapter == null) {
				return;
			}

			// Attach and detach of header and footer holders are not forwarded, since the outer
			// adapter never created them.
			if (!(holder instanceof InnerHeaderFooterViewHolder)) {
				mOuterAdapter.onViewAttachedToWindow(holder);
			}
		}

		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			if (mOuterAdapter == null) {
				return;
			}

			if (!(holder instanceof InnerHeaderFooterViewHolder)) {
				mOuterAdapter.onViewDetachedFromWindow(holder);
			}
		}

		@Override
		public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
			super.registerAdapterDataObserver(observer);
		}

		@Override
		public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
			super.unregisterAdapterDataObserver(observer);
		}

	};

	/**
	 * Forwards the outer adapter's notifications to the inner adapter, shifting each position by
	 * the number of headers. For example, with 2 headers an insert at outer 0 becomes an insert at
	 * inner 2.
	 */
	private RecyclerView.AdapterDataObserver mOuterAdapterDataObserver = new RecyclerView.AdapterDataObserver() {

		@Override
		public void onChanged() {
			// A full change may bring new view types, so pool limits are applied again before the
			// refresh.
			setRecyclerPoolSize(2);
			mInnerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			mInnerAdapter.notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			mInnerAdapter.notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
		};

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			mInnerAdapter.notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			for (int i = 0; i < itemCount; ++i)
				mInnerAdapter.notifyItemMoved(fromPosition + mHeaderViews.size(), toPosition + mHeaderViews.size());
		}

	};

	/**
	 * Set only through setAdapter. While it is null there are no rows at all, headers and footers
	 * included.
	 */
	RecyclerView.Adapter mOuterAdapter;
	/**
	 * List order is display order, and index i maps to view type Integer.MIN_VALUE + i.
	 */
	final ArrayList<View> mHeaderViews = new ArrayList<View>();
	/**
	 * Shown after the outer items in list order, and index i maps to view type Integer.MAX_VALUE -
	 * i.
	 */
	final ArrayList<View> mFooterViews = new ArrayList<View>();

	@Override
	public void setAdapter(Adapter adapter) {
		// Unregistering first stops the previous adapter's changes from reaching the inner adapter
		// after the swap.
		if (mOuterAdapter != null)
			mOuterAdapter.unregisterAdapterDataObserver(mOuterAdapterDataObserver);
		mOuterAdapter = adapter;

		if (mOuterAdapter != null)
			mOuterAdapter.registerAdapterDataObserver(mOuterAdapterDataObserver);
		mInnerAdapter.notifyDataSetChanged();
	}

	/**
	 * When true, the list itself is offset by the header height while the header shows; see
	 * showHeader and hideHeader.
	 */
	private boolean hasSectionHeaders;

	private View listLoadingIndicator;

	private View headerView;

	/**
	 * Scroll position at which the current drag started moving the header; it is 0 between
	 * gestures.
	 */
	private int baseTranslationY;

	private int headerHeight;

	private LinearLayoutManager layoutManager;

	public void setHasSectionHeaders(boolean headersPresent) {
		hasSectionHeaders = headersPresent;
	}

	public void addLoadingIndicatorFooter(Context context) {
		// Each call inflates a new indicator and adds it as another footer, since the duplicate
		// check compares view instances.
		listLoadingIndicator = LayoutInflater.from(context).inflate(R.layout.list_loading_indicator, this, false);
		View loadingIndicator = listLoadingIndicator.findViewById(R.id.list_loading_indicator);
		loadingIndicator.setBackgroundResource(R.drawable.preloader_animation_dark);
		// The frame animation is started once here; hiding the indicator later only changes its
		// visibility.
		AnimationDrawable frameAnimation = (AnimationDrawable) loadingIndicator.getBackground();
		frameAnimation.start();
		addFooterView(listLoadingIndicator);
	}

	public void hideLoadingIndicator() {
		// Does nothing before addLoadingIndicatorFooter. Only the inner root is hidden, so the
		// footer row itself stays in the list.
		if (listLoadingIndicator != null)
			listLoadingIndicator.findViewById(R.id.loading_indicator_root).setVisibility(View.GONE);
	}

	public void showLoadingIndicator() {
		if (listLoadingIndicator != null)
			listLoadingIndicator.findViewById(R.id.loading_indicator_root).setVisibility(View.VISIBLE);
	}

}
