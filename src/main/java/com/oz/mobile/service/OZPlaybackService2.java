/*
 * Unbound started service that turns a playlist-start event into playback. onEvent first checks
 * connectivity, then launches the player activity with the content as extras and starts an
 * OZPlaybackThread to resolve the stream. Without a network it only shows a toast. The service
 * subscribes to the default EventBus in onStartCommand and unsubscribes when it is stopped or
 * destroyed.
 */
package com.oz.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.widget.Toast;

import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.player.OZPlayerActivity;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;

import de.greenrobot.event.EventBus;

public class OZPlaybackService2 extends Service {

    static final String TAG = OZPlaybackService2.class.getSimpleName();


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Unregistering first keeps repeated start commands from registering the same instance
        // twice. START_STICKY asks the system to recreate the service after it is killed.
        EventBus.getDefault().unregister(OZPlaybackService2.this);
        EventBus.getDefault().register(OZPlaybackService2.this);
        return Service.START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        EventBus.getDefault().unregister(OZPlaybackService2.this);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(OZPlaybackService2.this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; work reaches this service only through events.
        return null;
    }

    /**
     * The activity is launched before the resolver thread starts. Because the thread posts sticky
     * events, the player screen still receives the result if it registers after the thread has
     * finished.
     */
    public void onEvent(OZStartPlaylistExecutorEvent2 event) {
        if (OZNetworkMonitor.isConnected(getApplicationContext())) {
            startPlayerActivity(event);
            startPlaybackThread(event);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
        }
    }


    private void startPlaybackThread(OZStartPlaylistExecutorEvent2 event) {
        OZPlaybackThread thread = new OZPlaybackThread(this, event);
        thread.start();
    }


    private void startPlayerActivity(OZStartPlaylistExecutorEvent2 event) {
        Video video;
        // A video carried directly on the event wins; otherwise the event's slot must be non-null
        // and supply the video.
        if(event.getVideo() != null){
            video = event.getVideo();
        } else {
            video = event.getSlot().getVideo();
        }
        Channel channel = event.getChannel();
        // The video keeps its own channel; one without gets the singleton's.
        video.setChannel(video.getChannel() != null ? video.getChannel() : OZDataSingleton2.getInstance().getChannel());
        Intent intent = new Intent(this.getApplicationContext(), OZPlayerActivity.class);

        // Channel playback passes the channel. Otherwise the video itself goes along, with a
        // poster URL passed through OZCloudinaryUtil.transform.
        if (channel != null) {
            intent.putExtra("CHANNEL", (Parcelable) channel);
        } else {
            intent.putExtra("POSTER", OZCloudinaryUtil.transform(video.getPosterUrl(), "w_480"));
            intent.putExtra("VIDEO", (Parcelable) video);
        }
        intent.putExtra("shouldStart", true);
        intent.putExtra("SCHEDULE_ITEM", (Parcelable) event.getSlot());
        intent.putExtra("PLAYABLE_VIDEO", isPlayable(event));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        new StringBuilder("&&&&&&&&& starting activity at: \t").append(System.currentTimeMillis());
        this.getApplicationContext().startActivity(intent);
    }

    /**
     * For slot events, a channel the user cannot play first blanks the slot's stream URL in place;
     * after that, playable means the stream URL is non-empty. Video-only events need a non-empty
     * stream URL and playable user info. With neither slot nor video the result is false.
     */
    private boolean isPlayable(OZStartPlaylistExecutorEvent2 event){
        boolean isPlayable = false;
        Slot slot = event.getSlot();
        Video video = event.getVideo();
        Channel channel = event.getChannel() != null ?  event.getChannel() : OZDataSingleton2.getInstance().getChannel();
        if (slot != null) {
            // channel must be non-null here; when the event carries none, it comes from
            // OZDataSingleton2.
            if (!channel.getUserInfo().isPlayable()) {
                slot.getLinks().setStreamUrl("");
            }
            isPlayable = !slot.getLinks().getStreamUrl().equals("");
        } else {
            if (video != null) {
                isPlayable = (!video.getLinks().getStreamUrl().equals("") && video.getUserInfo().isPlayable());
            }
        }
        return isPlayable;
    }
}
