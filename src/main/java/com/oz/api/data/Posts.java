/*
 * Holds a list of Post objects parsed from an API response, or an OZError for a non-success
 * response. parse turns each element of the JSON "data" array into a Post through Post.parse with
 * dataWrapped false, then replaces the list in one assignment. Only the post list is written to a
 * Parcel and read back through PostsCreator, using Post.CREATOR for each element.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.OZResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Posts extends OZPagination implements Parcelable
{

    private static final String TAG = Moments.class.getSimpleName();
    public static final Parcelable.Creator<Posts> CREATOR = new PostsCreator();

    /**
     * Free-form pairs from setAdditionalProperty; they count in equals and hashCode but are not
     * parcelled.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    /**
     * Created at declaration because the Parcel constructor, which does not call the no-argument
     * constructor, fills this list in place.
     */
    private ArrayList<Post> posts = new ArrayList<Post>();

    /**
     * Null until setError runs on a non-success response.
     */
    private OZError error;

    public Posts()
    {
        super();
        posts = new ArrayList<Post>();
    }

    /**
     * Must read back exactly what writeToParcel writes; error and additionalProperties keep their
     * defaults.
     */
    public Posts(Parcel in)
    {
        in.readTypedList(posts, Post.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if ((other instanceof Posts) == false)
        {
            return false;
        }
        Posts rhs = ((Posts) other);
        // Equality and hashCode both use only the post list and additionalProperties; error is
        // ignored.
        return new EqualsBuilder().append(posts, rhs.posts).append(additionalProperties, rhs.additionalProperties)
                .isEquals();
    }

    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    public OZError getError()
    {
        return error;
    }

    public ArrayList<Post> getPosts()
    {
        return posts;
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder().append(posts).append(additionalProperties).toHashCode();
    }

    /**
     * Returns this. The list is swapped in only after every element parses, so a bad element, for
     * example a number where an object is expected, leaves the previous list and swallows the
     * exception. A missing or JSON null "data" also keeps the current list.
     */
    public Posts parse(OZResponseData responseData)
    {

        JSONObject json;
        try
        {
            if (responseData.isSuccessResponse())
            {
                json = responseData.getJsonData();

                if (!json.isNull("data"))
                {
                    JSONArray dataJsonArray = json.getJSONArray("data");
                    ArrayList<Post> posts = new ArrayList<Post>();

                    for (int i = 0; i < dataJsonArray.length(); i++)
                    {
                        JSONObject postJ = dataJsonArray.getJSONObject(i);
                        Post post = new Post().parse(postJ, false);
                        posts.add(post);
                    }

                    setPosts(posts);

                }

            }
            else
            {
                setError(responseData);
            }
        }// try

        catch (Exception e)
        {

        }

        return this;
    }

    public void setAdditionalProperty(String name, Object value)
    {
        this.additionalProperties.put(name, value);
    }

    /**
     * Records the status code first, then copies "code" from the body when it parses as JSON;
     * otherwise errorCode stays "".
     */
    public void setError(OZResponseData responseData)
    {
        error = new OZError();

        error.setStatusCode(responseData.getStatus().getStatusCode());

        String errorStr = responseData.getStatus().getBody();

        try
        {
            JSONObject json = new JSONObject(errorStr);
            error.setErrorCode(json.optString("code"));
        }
        catch (Exception ignore)
        {

        }
    }

    public void setPosts(ArrayList<Post> posts)
    {
        this.posts = posts;
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes only the post list, matching the Parcel constructor.
        dest.writeTypedList(posts);
    }

}
