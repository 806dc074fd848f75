/*
 * Models a user account parsed from an API response and carried between Android components as a
 * Parcelable. parse fills the fields from JSON, optionally unwrapping a data envelope, and builds
 * an OZError from the response only when parsing throws and the response was not successful.
 * writeToParcel and the Parcel constructor form a pair that must write and read the same fields in
 * the same order, with dates encoded as epoch milliseconds and -1 standing for null. The channel
 * list defaults to empty so getChannels does not return null on a fresh instance.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.OZResponseData;
import com.oz.api.util.OZDateUtil;
import com.oz.api.util.OZUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class User extends OZObject2 implements Parcelable {
    private static final String TAG = "User";

    private Links links;
    private Date createdAt;
    private Date updatedAt;
    private Date deletedAt;
    private Date termsAgreedAt;
    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String username;
    private String country;
    private String gender;
    private String avatarUrl;
    private boolean latestTermsAgreed;
    private boolean hasFacebookAccount;
    private boolean hasPassword;

    private String lastVisitedChannelId;
    private ArrayList<String> channels = new ArrayList<String>();

    /**
     * Stays null unless parse hit an exception on an unsuccessful response. It is not written to
     * the parcel, so a rebuilt copy has no error.
     */
    private OZError error;


    public Links getLinks() {
        return this.links;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    public Date getDeletedAt() {
        return this.deletedAt;
    }

    public Date getTermsAgreedAt() {
        return this.termsAgreedAt;
    }


    public String getId() {
        return this.id;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getUsername() {
        return this.username;
    }

    public String getCountry() {
        return this.country;
    }

    public String getGender() {
        return this.gender;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }


    public boolean getLatestTermsAgreed() {
        return this.latestTermsAgreed;
    }


    public boolean hasFacebookAccount() {
        return this.hasFacebookAccount;
    }

    public boolean hasPassword() {
        return this.hasPassword;
    }


    public void setLinks(Links links) {
        this.links = links;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setDeletedAt(Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setTermsAgreedAt(Date termsAgreedAt) {
        this.termsAgreedAt = termsAgreedAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {

        this.lastName = lastName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLatestTermsAgreed(boolean latestTermsAgreed) {
        this.latestTermsAgreed = latestTermsAgreed;
    }


    public void setHasFacebookAccount(boolean hasFacebookAccount) {
        this.hasFacebookAccount = hasFacebookAccount;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }



    public String getLastVisitedChannelId() {
        return this.lastVisitedChannelId;
    }

    public ArrayList<String> getChannels() {
        return this.channels;
    }


    public void setLastVisitedChannelId(String lastVisitedChannelId) {
        this.lastVisitedChannelId = lastVisitedChannelId;
    }

    public void setChannels(ArrayList<String> channels) {
        this.channels = channels;
    }

    public OZError getError() {
        return error;
    }


    /**
     * Pass data true when the fields sit under a data key. Fields are set in the order below, so
     * an exception partway, for example a data value that is not an object, leaves every later
     * field at its previous value. Booleans absent from the JSON become false. ozResponse may be
     * null, because it is only consulted in the error path.
     */
    public User parse(JSONObject json, boolean data, OZResponseData ozResponse) {
        try {
            if (data) {
                json = (JSONObject) json.get("data");
            }

            // set values
            String id = OZUtil.jsonNullableOptString(json, "id");
            setId(id);

            String firstName = OZUtil.jsonNullableOptString(json, "firstName");
            setFirstName(firstName);

            String lastName = OZUtil.jsonNullableOptString(json, "lastName");
            setLastName(lastName);

            String username = OZUtil.jsonNullableOptString(json, "username");
            setUsername(username);

            String email = OZUtil.jsonNullableOptString(json, "email");
            setEmail(email);

            String country = OZUtil.jsonNullableOptString(json, "country");
            setCountry(country);

            String gender = OZUtil.jsonNullableOptString(json, "gender");
            setGender(gender);

            String avatarUrl = OZUtil.jsonNullableOptString(json, "avatarUrl");
            setAvatarUrl(avatarUrl);

            // Each timestamp string is handed to OZDateUtil.parseDate; an exception from it stops
            // parsing here and leaves the later fields unset.
            Date createdAt = OZDateUtil.parseDate(OZUtil.jsonNullableOptString(json, "createdAt"));
            setCreatedAt(createdAt);

            Date updatedAt = OZDateUtil.parseDate(OZUtil.jsonNullableOptString(json, "updatedAt"));
            setUpdatedAt(updatedAt);

            Date deleteddAt = OZDateUtil.parseDate(OZUtil.jsonNullableOptString(json, "deletedAt"));
            setDeletedAt(deleteddAt);

            Date termsAgreedAt = OZDateUtil.parseDate(OZUtil.jsonNullableOptString(json, "termsAgreedAt"));
            setTermsAgreedAt(termsAgreedAt);


            latestTermsAgreed = json.optBoolean("latestTermsAgreed", false);
            setLatestTermsAgreed(latestTermsAgreed);

            // Links.parse receives optJSONObject's result, which is null when _links is missing or
            // is not an object.
            Links links = new Links();
            links = links.parse(json.optJSONObject("_links"));
            setLinks(links);

            hasFacebookAccount = json.optBoolean("hasFacebookAccount", false);
            setHasFacebookAccount(hasFacebookAccount);

            hasPassword = json.optBoolean("hasPassword", false);
            setHasPassword(hasPassword);


            String lastVisitedChannelId = OZUtil.jsonNullableOptString(json, "lastVisitedChannelId");
            setLastVisitedChannelId(lastVisitedChannelId);


            // The list comes from a helper on a supertype and replaces the default empty list
            // outright.
            ArrayList<String> channels = getJsonDataStringArray("channels", json);
            setChannels(channels);

        } catch (Exception e) {

            // json error
            if (ozResponse != null) {

                if (!ozResponse.isSuccessResponse()) {

                    // error handler
                    setError(ozResponse);
                }
            }


        }

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.links);
        // Null dates are written as -1 so that each date always takes exactly one long slot. A
        // Date whose time is exactly -1 ms also reads back as null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        dest.writeLong(this.deletedAt != null ? this.deletedAt.getTime() : -1);
        dest.writeLong(this.termsAgreedAt != null ? this.termsAgreedAt.getTime() : -1);
        dest.writeString(this.id);
        dest.writeString(this.email);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.username);
        dest.writeString(this.country);
        dest.writeString(this.gender);
        dest.writeString(this.avatarUrl);
        // Booleans travel as single bytes, 1 for true and 0 for false, in the order
        // hasFacebookAccount, hasPassword, latestTermsAgreed, which the reading constructor
        // repeats.
        dest.writeByte(hasFacebookAccount ? (byte) 1 : (byte) 0);
        dest.writeByte(hasPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(latestTermsAgreed ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastVisitedChannelId);
        // The constructor reads this back into a freshly created list.
        dest.writeStringList(this.channels);
    }

    public User() {
    }

    public User(Parcel in) {
        // readValue needs the Links class loader so the stored Links object can be rebuilt. The
        // reads that follow mirror writeToParcel exactly, and any mismatch would shift every later
        // value.
        this.links = (Links) in.readValue(Links.class.getClassLoader());
        // -1 marks a date that was null when written
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        long tmpDeletedAt = in.readLong();
        this.deletedAt = tmpDeletedAt == -1 ? null : new Date(tmpDeletedAt);
        long tmpTermsAgreedAt = in.readLong();
        this.termsAgreedAt = tmpTermsAgreedAt == -1 ? null : new Date(tmpTermsAgreedAt);
        this.id = in.readString();
        this.email = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.username = in.readString();
        this.country = in.readString();
        this.gender = in.readString();
        this.avatarUrl = in.readString();
        this.hasFacebookAccount = in.readByte() != 0;
        this.hasPassword = in.readByte() != 0;
        this.latestTermsAgreed = in.readByte() != 0;
        this.lastVisitedChannelId = in.readString();
        // readStringList fills an existing list, so a fresh one is created first.
        this.channels = new ArrayList<String>();
        in.readStringList(this.channels);
    }

    /**
     * Records the status code, then tries to parse the body as JSON for its code field. optString
     * yields an empty string when code is absent, and a body that is not JSON leaves the error
     * code unset.
     */
    public void setError(OZResponseData ozResponse) {
        error = new OZError();
        error.setStatusCode(ozResponse.getStatus().getCode());
        String errorBody = ozResponse.getStatus().getBody();

        try {
            JSONObject json = new JSONObject(errorBody);
            error.setErrorCode(json.optString("code"));
        } catch (Exception e) {

        }
    }

    /**
     * Used by the platform to rebuild users from a parcel through User(Parcel).
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
