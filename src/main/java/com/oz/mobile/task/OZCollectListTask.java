/*
 * Posts OZFollowListUpdated to the default EventBus from onPostExecute, which runs on the UI
 * thread once doInBackground has returned.
 */
package com.oz.mobile.task;

import android.os.AsyncTask;

import com.oz.mobile.event.OZFollowListUpdated;

import de.greenrobot.event.EventBus;

public class OZCollectListTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void collections) {
        super.onPostExecute(collections);
        EventBus.getDefault().post(new OZFollowListUpdated());
    }

}
