package com.oz.mobile.player;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oz.api.OZAPI2;
import com.oz.api.data.Moment;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZMomentCreatedEvent;
import com.oz.mobile.ui.OZBaseActivity;
import com.oz.mobile.util.OZUtils;

import de.greenrobot.event.EventBus;

/**
 * Creates a moment of the clip the player was showing: VIDEO at OFFSET (ms) into STREAM_URL; a
 * live stream also names the wall-clock TIME. The moment is made through the API with the
 * caption typed here; OZMomentCreatedEvent then tells the player's moments list.
 */
public class OZMomentCreationActivity extends OZBaseActivity {

    private Video video;
    private long offset;
    private EditText caption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_creation);

        video = getIntent().getParcelableExtra("VIDEO");
        offset = getIntent().getLongExtra("OFFSET", 0L);
        String time = getIntent().getStringExtra("TIME");

        ((TextView) findViewById(R.id.moment_creation_video)).setText(video.getTitle());
        ((TextView) findViewById(R.id.moment_creation_time))
                .setText(time != null ? time : OZUtils.runtimeFormat((int) (offset / 1000)));
        caption = (EditText) findViewById(R.id.moment_creation_caption);
        findViewById(R.id.moment_creation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                new OZCreateMomentTask().execute(caption.getText().toString());
            }
        });
    }

    private class OZCreateMomentTask extends AsyncTask<String, Void, Moment> {

        @Override
        protected Moment doInBackground(String... captions) {
            return OZAPI2.createMoment(video.getId(), offset / 1000, captions[0]);
        }

        @Override
        protected void onPostExecute(Moment moment) {
            if (moment == null) {
                findViewById(R.id.moment_creation_button).setEnabled(true);
                Toast.makeText(OZMomentCreationActivity.this, R.string.moment_creation_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(new OZMomentCreatedEvent(moment));
            finish();
        }
    }
}
