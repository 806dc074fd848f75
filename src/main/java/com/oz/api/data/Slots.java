/*
 * Holds a page of slots read from an API response, along with an error built from the response
 * status when the request failed. parse is the entry point: on a successful response it reads the
 * nested array, turns each element into a Slot with Slot.parse, and replaces the list. On a failed
 * response it calls setError, which records the status code and, when the body is JSON, its code
 * field. Equality and hashing use the slot list and the additional-properties map only, so two
 * instances with different errors can still be equal.
 */
package com.oz.api.data;

import com.oz.api.OZResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Slots extends OZPagination {
    private static final String TAG = "Slots";

    /**
     * Starts empty, so getSlots returns an empty list rather than null until parse or setSlots
     * replaces it.
     */
    private ArrayList<Slot> slots = new ArrayList<Slot>();
    private OZError error;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    public ArrayList<Slot> getSlots() {
        return slots;
    }


    public OZError getError() {
        return error;
    }


    public void setSlots(ArrayList<Slot> slots) {
        this.slots = slots;
    }


    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Slots) == false) {
            return false;
        }

        Slots rhs = ((Slots) other);
        return new EqualsBuilder().append(this.slots,
                rhs.slots).append(this.additionalProperties,
                rhs.additionalProperties).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.slots).append(this.additionalProperties).toHashCode();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


    /**
     * Returns this so a new instance can be built and parsed in one expression. Any exception,
     * such as a missing key or an element that is not an object, is caught and leaves the list as
     * it was, because setSlots runs only after every element has parsed.
     */
    public Slots parse(OZResponseData ozResponse) {
        try {
            if (ozResponse.isSuccessResponse()) {
                JSONObject json = ozResponse.getJsonData();
                if (!json.isNull("data")) {
                    // the slot list is nested as data.data
                    json = (JSONObject) json.get("data");
                    JSONArray jArray = json.getJSONArray("data");
                    ArrayList<Slot> slotList = new ArrayList<Slot>();
                    int length = jArray.length();

                    for (int i = 0; i < length; i++) {
                        JSONObject lo = jArray.getJSONObject(i);
                        Slot slot = new Slot();
                        slotList.add(slot.parse(lo, false));
                    }
                    setSlots(slotList);
                }
            } else {
                // error handler
                setError(ozResponse);
            }

        } catch (Exception e) {
            // json error
        }

        return this;
    }


    public void setError(OZResponseData ozResponse) {
        error = new OZError();
        error.setStatusCode(ozResponse.getStatus().getCode());
        String errorBody = ozResponse.getStatus().getBody();

        try {
            JSONObject json = new JSONObject(errorBody);
            // optString gives an empty string when code is absent; a body that is not JSON leaves
            // only the status code set.
            error.setErrorCode(json.optString("code"));
        } catch (Exception e) {

        }
    }

}
