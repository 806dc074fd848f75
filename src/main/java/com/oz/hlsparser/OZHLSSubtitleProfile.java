/*
 * Holds the attributes of one subtitle track: default, auto-select and forced flags, a language
 * id, a name and a URI. OZHLSProfiles.getSubtitle matches tracks by getLanguageId, and the URI is
 * what Tester passes on for parsing.
 */
package com.oz.hlsparser;

public class OZHLSSubtitleProfile {
    private boolean aDefault;
    private boolean autoSelect;
    private boolean forced;
    private String languageId;
    private String name;
    private String uri;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * setDefault and setaDefault both write the same aDefault flag; isaDefault reads it back.
     */
    public void setDefault(boolean aDefault) {
        this.aDefault = aDefault;
    }

    public boolean isaDefault() {
        return aDefault;
    }

    public void setaDefault(boolean aDefault) {
        this.aDefault = aDefault;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * This id must be non-null before OZHLSProfiles.getSubtitle scans the track, because it calls
     * equalsIgnoreCase on it.
     */
    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
