/*
 * Carries a request to start playback: a playback URL plus either a plain title, a Video, or a
 * Slot, with a playable flag for the latter two. It implements Parcelable so it can be flattened
 * into an Android Parcel and rebuilt from one. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR rebuilds instances by calling that constructor.
 */
package com.oz.mobile.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.data.Slot;
import com.oz.api.data.Video;

public class OZStartPlaybackEvent2 implements Parcelable {

    private String title;
    private String playbackUrl;
    private Video video;
    private Slot slot;
    private boolean isPlayable;

    /**
     * Leaves video and slot null and isPlayable false.
     */
    public OZStartPlaybackEvent2(String title, String playbackUrl) {
        this.title = title;
        this.playbackUrl = playbackUrl;
    }

    /**
     * The title is read from the video, so a null video throws NullPointerException here.
     */
    public OZStartPlaybackEvent2(Video video, String playbackUrl, boolean isPlayable) {
        this.title = video.getTitle();
        this.video = video;
        this.playbackUrl = playbackUrl;
        this.isPlayable = isPlayable;
    }

    /**
     * Sets no title, so getTitle returns null until setTitle is called.
     */
    public OZStartPlaybackEvent2(Slot slot, String playbackUrl, boolean isPlayable) {
        this.slot = slot;
        this.playbackUrl = playbackUrl;
        this.isPlayable = isPlayable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public Slot getSlot() {
        return slot;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.playbackUrl);
        // writeValue stores a type tag before the object, so a null video or slot is allowed and
        // comes back as null; a non-null value must be a type Parcel.writeValue supports, or it
        // throws at runtime.
        parcel.writeValue(this.video);
        parcel.writeValue(this.slot);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.isPlayable ? 1 : 0));
    }

    /**
     * Reads title, URL, video, slot, then the flag, matching writeToParcel; reordering either side
     * shifts every later field.
     */
    public OZStartPlaybackEvent2(Parcel parcel) {
        this.title = parcel.readString();
        this.playbackUrl = parcel.readString();
        // The Video class loader lets readValue find the class when it unmarshals the object.
        this.video = (Video) parcel.readValue(Video.class.getClassLoader());
        this.slot = (Slot) parcel.readValue(Slot.class.getClassLoader());
        this.isPlayable = parcel.readByte() != 0;
    }

    public static final Creator<OZStartPlaybackEvent2> CREATOR = new Creator<OZStartPlaybackEvent2>() {
        @Override
        public OZStartPlaybackEvent2 createFromParcel(Parcel parcel) {
            return new OZStartPlaybackEvent2(parcel);
        }

        @Override
        public OZStartPlaybackEvent2[] newArray(int size) {
            // Math.max clamps a negative size, so -1 yields an empty array instead of
            // NegativeArraySizeException.
            return new OZStartPlaybackEvent2[Math.max(size, 0)];
        }
    };
}
