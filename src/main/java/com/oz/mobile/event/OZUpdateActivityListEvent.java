/*
 * Carries a list of Notification objects to receivers.
 */
package com.oz.mobile.event;

import com.oz.api.data.Notification;

import java.util.ArrayList;

public class OZUpdateActivityListEvent {

    /**
     * Held by reference rather than copied, and the constructor accepts null.
     */
    private ArrayList<Notification> notifications;

    public OZUpdateActivityListEvent(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }
}
