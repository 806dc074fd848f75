package com.oz.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZBaseActivity;

/**
 * Cast's expanded controls: what the Cast receiver plays, and a button that stops casting.
 */
public class ExpandedControlsActivity extends OZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expanded_controls);

        final SessionManager sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        CastSession session = sessionManager.getCurrentCastSession();
        MediaInfo media = session == null ? null : session.getRemoteMediaClient().getMediaInfo();
        if (media != null && media.getMetadata() != null) {
            ((TextView) findViewById(R.id.expanded_controls_media_title))
                    .setText(media.getMetadata().getString(MediaMetadata.KEY_TITLE));
            ((TextView) findViewById(R.id.expanded_controls_media_subtitle))
                    .setText(media.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        }
        findViewById(R.id.expanded_controls_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager.endCurrentSession(true);
                finish();
            }
        });
    }
}
