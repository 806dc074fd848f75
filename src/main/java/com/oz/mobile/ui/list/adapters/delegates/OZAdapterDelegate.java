package com.oz.mobile.ui.list.adapters.delegates;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.oz.api.data.OZObject2;

import java.util.ArrayList;

/**
 * An OZAdapterDelegate is responsible for handling one(!) viewType.
 * It will handle to correct binding of list items to the correct views.
 *
 * @see OZAdapterDelegatesManager
 * */
public interface OZAdapterDelegate<T> {

    /**
     * A View Type, used to differentiate between multiple types of views.
     *
     * @return The View Type (integer value) that this AdapterDelegate is able to handle.
     */
    int getItemViewType();
    /**
     * Returns that this adapterDelegate is able to handle the item data type at position in
     * data set.
     *
     * @param items The data set backing the adapter.
     * @param position The item position to query.
     * @return true if adapterDelegate is for the item type in datasource returned by getItemViewType()
     */
    boolean isForViewType(ArrayList<? extends OZObject2> items, int position);

    /**
     * Called by RecyclerView.Adapter to create a view holder.
     *
     * @param parent The ViewGroup that holds the views
     * @return The created view holder.
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Called by RecyclerView.Adapter to display data at a specified position in data set.
     *
     * @param items The data set backing the adapter.
     * @param position The item position to query.
     * @param holder The ViewHolder containing the Views to use to display data at the specified position.
     */
    void onBindViewHolder(ArrayList<? extends OZObject2> items, int position, RecyclerView.ViewHolder holder);
}
