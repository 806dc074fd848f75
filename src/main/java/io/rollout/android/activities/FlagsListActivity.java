/*
 * Shows the flag list by reading the running client's flag repository and override setter through
 * reflection on private fields, then attaching a FlagsAdapter to the list view. The options menu's
 * reset entry clears all local overrides and refreshes the rows.
 */
package io.rollout.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.oz.eon.footballtv.R;

import io.rollout.client.Client;
import io.rollout.client.Core;
import io.rollout.flags.FeatureFlagsRepository;
import io.rollout.flags.FeatureFlagsSetter;

import java.lang.reflect.Field;

public class FlagsListActivity extends Activity {
  private FlagsAdapter adapter;
  private FeatureFlagsRepository flagsRepository;
  private FeatureFlagsSetter flagsSetter;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.rox_flag_activity_menu, menu);
    // Returning true makes the inflated menu visible.
    return true;
  }

  public void resetAll(MenuItem item) {
    // Returns early when onCreate could not read the client or build the adapter, leaving these
    // fields null.
    if (this.flagsSetter == null || this.adapter == null) {
      return;
    }
    this.flagsSetter.getOverrides().clearOverrides();
    this.adapter.notifyDataSetChanged();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.flag_list_layout);

    try {
      // Access client instance
      Field _client = Core.class.getDeclaredField("client");
      _client.setAccessible(true);
      Client client = (Client)_client.get(null);
      _client.setAccessible(false);

      // Set the flagsRepository member
      Field _flagsRepository = Client.class.getDeclaredField("featureFlagsRepository");
      _flagsRepository.setAccessible(true);
      this.flagsRepository = (FeatureFlagsRepository)_flagsRepository.get(client);
      _flagsRepository.setAccessible(false);

      // Set the flagsSetter member
      Field _flagsSetter = Client.class.getDeclaredField("featureFlagsSetter");
      _flagsSetter.setAccessible(true);
      this.flagsSetter = (FeatureFlagsSetter)_flagsSetter.get(client);
      _flagsSetter.setAccessible(false);

      // Built only after both the repository and the setter have been read.
      this.adapter = new FlagsAdapter(this, this.flagsRepository, this.flagsSetter);
      ((ListView)this.findViewById(R.id.flagList)).setAdapter(this.adapter);
      ((ListView)this.findViewById(R.id.flagList)).setItemsCanFocus(true);
    } catch (Exception e) {
      // the list stays empty if the client cannot be read
      Log.e("FlagsListActivity", "Could not read feature flags from the client", e);
    }
  }
}
