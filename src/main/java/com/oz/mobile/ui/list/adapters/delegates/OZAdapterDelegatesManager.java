/*
 * Keeps a registry of adapter delegates keyed by the view type each one reports, and routes a
 * RecyclerView.Adapter's calls to them. getItemViewType asks the delegates in turn whether they
 * handle an item and returns the first match's type. RecyclerView then passes that type to
 * onCreateViewHolder, which picks the delegate by key. onBindViewHolder reuses the type stored in
 * the holder, so a delegate must stay registered while holders of its type are still bound.
 */
package com.oz.mobile.ui.list.adapters.delegates;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.oz.api.data.OZObject2;

import java.util.ArrayList;

public class OZAdapterDelegatesManager<T> {

    /**
     * Keys are view types, and SparseArrayCompat keeps its keys sorted, so index order in the loop
     * below is ascending view type.
     */
    SparseArrayCompat<OZAdapterDelegate<T>> delegates = new SparseArrayCompat<>();

    public OZAdapterDelegatesManager<T> addDelegate(@NonNull OZAdapterDelegate<T> delegate) {
        return addDelegate(delegate, false);
    }

    /**
     * Throws if another delegate already holds this view type, unless replacing is allowed, in
     * which case the new delegate silently overwrites the old one; returns this for chaining.
     */
    public OZAdapterDelegatesManager<T> addDelegate(@NonNull OZAdapterDelegate<T> delegate, boolean allowReplacingDelegate) {
        if (delegate == null) {
            throw new NullPointerException("AdapterDelegate is null!");
        }

        int viewType = delegate.getItemViewType();
        if (!allowReplacingDelegate && delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An AdapterDelegate is already registered for the viewType = "
                    + viewType + ". Already registered AdapterDelegate is " + delegates.get(viewType));
        }

        delegates.put(viewType, delegate);

        return this;
    }

    public OZAdapterDelegatesManager<T> removeDelegate(@NonNull OZAdapterDelegate<T> delegate) {
        if (delegate == null) {
            throw new NullPointerException("AdapterDelegate is null");
        }

        // Removal compares by identity: a different delegate that reports the same view type
        // leaves the registered one in place.
        OZAdapterDelegate<T> registeredDelegate = delegates.get(delegate.getItemViewType());

        if (registeredDelegate != null && registeredDelegate == delegate) {
            delegates.remove(delegate.getItemViewType());
        }

        return this;
    }

    public OZAdapterDelegatesManager<T> removeDelegate(int viewType) {
        delegates.remove(viewType);
        return this;
    }

    public int getItemViewType(@NonNull ArrayList<? extends OZObject2> items, int position) {
        if (items == null) {
            throw new NullPointerException("Items datasource is null!");
        }

        // Delegates are tried in ascending view-type order, so when two accept the same item the
        // one with the smaller type wins; with no match the call throws instead of returning a
        // default.
        int delegatesCount = delegates.size();
        for (int i = 0; i < delegatesCount; i++) {
            OZAdapterDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(items, position)) {
                return delegate.getItemViewType();
            }
        }

        throw new IllegalArgumentException("No AdapterDelegate added that matches position=" + position + " in data source");
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OZAdapterDelegate<T> delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
        }

        RecyclerView.ViewHolder vh = delegate.onCreateViewHolder(parent);
        if (vh == null) {
            throw new NullPointerException("ViewHolder returned from AdapterDelegate "
                            + delegate
                            + " for ViewType ="
                            + viewType
                            + " is null!"
            );
        }
        return vh;
    }

    public void onBindViewHolder(@NonNull ArrayList<? extends OZObject2> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // Uses the type the holder was created with rather than asking the delegates again, so
        // isForViewType is not re-run at bind time.
        OZAdapterDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (delegate == null) {
            throw new NullPointerException("No AdapterDelegate added for ViewType " + holder.getItemViewType());
        }

        delegate.onBindViewHolder(items, position, holder);
    }

    /**
     * Returns null when nothing is registered for viewType.
     */
    public OZAdapterDelegate<T> getDelegate(int viewType) {
        return delegates.get(viewType);
    }
}
