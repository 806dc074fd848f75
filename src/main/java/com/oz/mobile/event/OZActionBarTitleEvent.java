/*
 * Carries an action-bar title and a flag for showing the back icon. Both can still be changed
 * through setters after construction.
 */
package com.oz.mobile.event;

public class OZActionBarTitleEvent {

    private String title;
    private boolean showBackIcon = false;

    /**
     * The one-argument form always leaves the back-icon flag false.
     */
    public OZActionBarTitleEvent(String title) {
        this.title = title;
        this.showBackIcon = false;
    }

    public OZActionBarTitleEvent(String title, boolean showBackIcon) {
        this.title = title;
        this.showBackIcon = showBackIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowingBackIcon() {
        return showBackIcon;
    }

    public void setShowBackIcon(boolean showBackIcon) {
        this.showBackIcon = showBackIcon;
    }
}
