/*
 * Turns the data array of a hashtags response into a list of hashtag strings and carries that list
 * across Android parcels. parse fills the list from JSON, while writeToParcel and the Parcel
 * constructor move only that list, in the same string-list form.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.OZResponseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An object we wraps hashtags call's response
 *
 */
public class Hashtags extends OZPagination implements Parcelable {

    private static final String TAG = "Hashtags";
    private ArrayList<String> hashtags = new ArrayList<String>();

    public Hashtags() {
        this.hashtags = new ArrayList<String>();
    }

    public Hashtags(Parcel in) {
        // The field initializer has already created an empty list by this point, so readStringList
        // has a non-null target to fill.
        in.readStringList(hashtags);
    }

    public static final Parcelable.Creator<Hashtags> CREATOR
            = new Parcelable.Creator<Hashtags>() {
        public Hashtags createFromParcel(Parcel in) {
            return new Hashtags(in);
        }

        public Hashtags[] newArray(int size) {
            return new Hashtags[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<String> getHashtags() {
        return hashtags;
    }

    public Hashtags parse(OZResponseData response) {
        try {
            JSONObject json = response.getJsonData();

            if (!json.isNull("data")) {
                JSONArray jsonArray = json.getJSONArray("data");
                // A fresh list is built and swapped in only after every element is read, so a
                // missing hashtag key aborts the loop and the old list stays.
                ArrayList<String> hashtags = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    hashtags.add(jsonObject.getString("hashtag"));
                }
                this.setHashtags(hashtags);
            }
        } catch (Exception error) {
        }
        return this;
    }

    public void setHashtags(ArrayList<String> hashtags) {
        this.hashtags = hashtags;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeStringList(hashtags);
    }
}
