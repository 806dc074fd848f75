/*
 * Lists the playback outputs a user can pick: a local-device row followed by the name of each cast
 * device in OZMainActivity.deviceMap. A tap stores the row position and the matching device in
 * OZDataStore, and onResume reads that position back to re-check the row, so the choice survives
 * the view being rebuilt.
 */
package com.oz.mobile.ui.list;

import cast.output.device.model.CastDevice;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oz.eon.footballtv.R;
import com.oz.mobile.data.OZDataStore;
import com.oz.mobile.ui.OZMainActivity;
import com.oz.mobile.ui.list.adapters.OZOutputListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class OZOutputListView extends ListFragment {
	private static final String TAG = "OZOutputListView";
	private  OZOutputListAdapter outputListAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.list_output, parent, false);
		ArrayList<String> outputList = initOutputList();
		outputListAdapter = new OZOutputListAdapter(getActivity(), outputList);
		setListAdapter(outputListAdapter);
		return result;

	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position is stored for setSelected; the local device row has no device, so it selects null.
		OZDataStore.setOutputMenuPosition(position);
		// The clicked row's item is used as the key into deviceMap, so any row whose item has no
		// entry in the map selects null.
		OZDataStore.setSelectedDevice(OZMainActivity.deviceMap.get(outputListAdapter.getItem(position)));
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	
	public void onResume() {
		super.onResume();
		setSelected();
	}

	private void setSelected(){
		int position = OZDataStore.getOutputMenuPosition();
		// Reads the position saved by onListItemClick; it is held in OZDataStore rather than in
		// this fragment, so it outlives the fragment's views.
		getListView().setItemChecked(position, true);
	}
	private ArrayList<String> initOutputList() {
		
		ArrayList<String> outputList = new ArrayList<String>();
		// The local device is always row 0, so the n-th device from the map lands at position n+1;
		// for example, two devices give three rows, at positions 0, 1 and 2.
		outputList.add(getActivity().getString(R.string.output_local_device));
		Collection<CastDevice> deviceValues = OZMainActivity.deviceMap.values();
		if(deviceValues != null){
			for (Iterator iterator = deviceValues.iterator(); iterator.hasNext();) {
				CastDevice deviceItem = (CastDevice) iterator.next();
				outputList.add(deviceItem.getName());
				
			}
		}
		
		return outputList;
	}
	
	
	
	
}
