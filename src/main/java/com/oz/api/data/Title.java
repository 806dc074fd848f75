/*
 * Holds a title in plain and markdown forms, filled from JSON by parse and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, plain then markdown, because a parcel stores values by position. CREATOR is what the
 * platform uses to rebuild instances, and equality and hashing compare both strings.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.util.OZUtil;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;

public class Title extends OZObject2 implements Parcelable {
    private static final String TAG = "Title";

    private String plain;
    private String markdown;


    public String getPlain() {
        return plain;
    }


    public String getMarkdown() {
        return markdown;
    }


    public void setPlain(String plain) {
        this.plain = plain;
    }


    public void setMarkdown(String markdown) {
        this.markdown = markdown;
    }


    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Title) == false) {
            return false;
        }

        Title rhs = ((Title) other);
        return new EqualsBuilder().append(this.plain,
                rhs.plain).append(this.markdown,
                rhs.markdown).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.plain).append(this.markdown).toHashCode();
    }

    @Override
    public String toString() {
        return "Title{" +
                "plain='" + plain + '\'' +
                ", markdown='" + markdown + '\'' +
                '}';
    }


    /**
     * Each field is read through OZUtil.jsonNullableOptString. If reading plain throws, markdown
     * is never read and both keep their earlier values, and the same instance is still returned.
     */
    public Title parse(JSONObject json) {

        try {

            String plain = OZUtil.jsonNullableOptString(json, "plain");
            setPlain(plain);

            String markdown = OZUtil.jsonNullableOptString(json, "markdown");
            setMarkdown(markdown);
        } catch (Exception e) {

        }

        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match Title(Parcel): swapping the two writes would swap plain and
        // markdown on the receiving side.
        dest.writeString(this.plain);
        dest.writeString(this.markdown);
    }

    public Title() {
    }

    public Title(Parcel in) {
        this.plain = in.readString();
        this.markdown = in.readString();
    }

    /**
     * Required by the platform's Parcelable contract; newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<Title> CREATOR = new Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel source) {
            return new Title(source);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };
}
