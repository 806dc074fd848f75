/*
 * Holds a list of Notification objects built from an API response, or an OZError when the response
 * was not a success. parse reads the response's JSON "data" array, turns each element into a
 * Notification, and then swaps in the whole new list. On a non-success response it fills the error
 * from the status code and body instead. Only the notification list crosses a Parcel:
 * writeToParcel writes it as a typed list, and the Parcel constructor, reached through
 * NotificationsCreator, reads it back with Notification.CREATOR.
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

public class Notifications extends OZPagination implements Parcelable
{

    private static final String TAG = Notifications.class.getSimpleName();
    public static final Parcelable.Creator<Notifications> CREATOR = new NotificationsCreator();

    /**
     * Free-form name/value pairs added through setAdditionalProperty; they count in equals and
     * hashCode but are not written to a Parcel.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    /**
     * Created at declaration so the Parcel constructor, which does not call the no-argument
     * constructor, still has a list for readTypedList to fill.
     */
    private ArrayList<Notification> notifications = new ArrayList<Notification>();
    /**
     * A single notification set only through setNotification; parse, equals, hashCode and the
     * Parcel code do not use it.
     */
    private Notification notification;

    /**
     * Stays null unless setError runs, which parse does only for a non-success response.
     */
    private OZError error;

    public Notifications()
    {
        super();
        notifications = new ArrayList<Notification>();
    }

    /**
     * Reads the list in the form writeToParcel wrote it, so both methods must stay in step; error,
     * notification and additionalProperties come back at their defaults.
     */
    public Notifications(Parcel in)
    {
        in.readTypedList(notifications, Notification.CREATOR);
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
        if ((other instanceof Notifications) == false)
        {
            return false;
        }
        Notifications rhs = ((Notifications) other);
        // Only the list and additionalProperties decide equality, matching the two fields hashCode
        // uses, so equal objects share a hash code even when their errors differ.
        return new EqualsBuilder().append(notifications, rhs.notifications).append(additionalProperties, rhs.additionalProperties)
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

    public Notification getNotification()
    {
        return notification;
    }

    public ArrayList<Notification> getNotifications()
    {
        return notifications;
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder().append(notifications).append(additionalProperties).toHashCode();
    }

    /**
     * Returns this so a call can be chained after construction. Each element is added to a local
     * list, and that list replaces the field only after every element has parsed. For example, if
     * the third of three elements is not an object, getJSONObject throws, the exception is
     * swallowed, and the previous list is kept. The same catch swallows any failure in setError.
     */
    public Notifications parse(OZResponseData responseData)
    {

        JSONObject json;
        try
        {
            if (responseData.isSuccessResponse())
            {
                json = responseData.getJsonData();
                // A missing or JSON null "data" leaves the current list in place, which is the
                // empty list for a fresh instance.
                if (!json.isNull("data"))
                {
                    JSONArray dataJsonArray = json.getJSONArray("data");
                    ArrayList<Notification> notifications = new ArrayList<Notification>();

                    for (int i = 0; i < dataJsonArray.length(); i++)
                    {
                        JSONObject notificationJson = dataJsonArray.getJSONObject(i);
                        Notification notification = new Notification().parse(notificationJson, false);
                        notifications.add(notification);
                    }

                    setNotifications(notifications);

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
     * The status code is always recorded. The body is then parsed as JSON, and its "code" is
     * copied, with optString giving "" when the key is absent. If the body is not valid JSON the
     * exception is ignored and errorCode keeps OZError's default of "".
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

    public void setNotification(Notification notification)
    {
        this.notification = notification;
    }

    public void setNotifications(ArrayList<Notification> notifications)
    {
        this.notifications = notifications;
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the notification list is written; the Parcel constructor reads exactly this back.
        dest.writeTypedList(notifications);
    }

}
