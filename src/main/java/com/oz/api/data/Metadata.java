/*
 * Holds descriptive text fields, episode and season numbers, a tag list and an open map of extra
 * properties for one JSON object. parse fills the named fields from fixed keys and returns the
 * same instance; it never touches the extra-property map, which changes only through its own
 * setters. Equality, hash code and toString are built with Apache Commons Lang builders, the first
 * two from name and the map alone.
 */
package com.oz.api.data;

import com.oz.api.util.OZUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONObject;

/**
 * An object we wraps metadata for the metadata json structure
 */
public class Metadata extends OZObject2 {

    private static final String TAG = "Metadata";
    private String actors;
    private String album;
    private String artist;
    private String date;
    private String description;
    private String directors;
    /**
     * This is a boxed Integer, so this field, like seasonNumber, can hold null where an int could
     * not.
     */
    private Integer episodeNumber;
    private String extId;
    private String imdb;
    private String language;
    private String name;
    private String pgRating;
    private String players;
    private String presenters;
    private Integer seasonNumber;
    private String song;
    private String speakers;
    /**
     * Starts as an empty list from the constructor; parse replaces it with whatever
     * getJsonDataStringArray returns for the tags key.
     */
    private ArrayList<String> tags;
    private String teams;
    private String title;
    private String type;
    private String venue;
    private String year;
    /**
     * Extra key-value pairs set by callers. The map is part of equals and hashCode, so changing it
     * changes how this object compares and hashes.
     */
    private Map<String, Object> additionalProperties;

    /**
     * Both collections start non-null, so getTags can be iterated and setAdditionalProperty can
     * put without a check.
     */
    public Metadata() {
        this.tags = new ArrayList<>();
        this.additionalProperties = new HashMap<String, Object>();
    }


    @Override
    public boolean equals(java.lang.Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Metadata)) {
            return false;
        }
        Metadata rhs = ((Metadata) other);
        // Only name and additionalProperties decide equality: two objects named "Pilot" with equal
        // maps are equal even if their titles or tags differ. The instanceof check also lets a
        // subclass instance equal a Metadata.
        return new EqualsBuilder().append(name, rhs.name).append(additionalProperties, rhs.additionalProperties).isEquals();
    }

    public String getActors() {
        return actors;
    }

    public Map<String, Object> getAdditionalProperties() {
        // Returns the field itself, not a copy, so a caller's put changes this object's equals and
        // hashCode; if the object already sits in a HashMap, it then becomes unreachable under its
        // old hash.
        return this.additionalProperties;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectors() {
        return directors;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public String getExtId() {
        return extId;
    }

    public String getImdb() {
        return imdb;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getPgRating() {
        return pgRating;
    }

    public String getPlayers() {
        return players;
    }

    public String getPresenters() {
        return presenters;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public String getSong() {
        return song;
    }

    public String getSpeakers() {
        return speakers;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTeams() {
        return teams;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVenue() {
        return venue;
    }

    public String getYear() {
        return year;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, in the same order, so equal objects
        // always give equal hash codes.
        return new HashCodeBuilder().append(name).append(additionalProperties).toHashCode();
    }

    /**
     * Most keys match their field names, but director fills directors, ext_id fills extId and
     * sport fills type.
     */
    public Metadata parse(JSONObject json) {
        try {
            this.setTitle(OZUtil.jsonNullableOptString(json, "title"));
            this.setName(OZUtil.jsonNullableOptString(json, "name"));
            // The two number fields use the Integer variant of the helper, matching their boxed
            // type.
            this.setEpisodeNumber(OZUtil.jsonNullableOptInteger(json, "episodeNumber"));
            this.setSeasonNumber(OZUtil.jsonNullableOptInteger(json, "seasonNumber"));
            this.setPgRating(OZUtil.jsonNullableOptString(json, "pgRating"));
            this.setDescription(OZUtil.jsonNullableOptString(json, "description"));
            this.setActors(OZUtil.jsonNullableOptString(json, "actors"));
            this.setDirectors(OZUtil.jsonNullableOptString(json, "director"));
            this.setExtId(OZUtil.jsonNullableOptString(json, "ext_id"));
            this.setYear(OZUtil.jsonNullableOptString(json, "year"));
            this.setLanguage(OZUtil.jsonNullableOptString(json, "language"));
            this.setImdb(OZUtil.jsonNullableOptString(json, "imdb"));
            this.setDate(OZUtil.jsonNullableOptString(json, "date"));
            this.setArtist(OZUtil.jsonNullableOptString(json, "artist"));
            this.setSong(OZUtil.jsonNullableOptString(json, "song"));
            this.setAlbum(OZUtil.jsonNullableOptString(json, "album"));
            this.setPresenters(OZUtil.jsonNullableOptString(json, "presenters"));
            this.setType(OZUtil.jsonNullableOptString(json, "sport"));
            this.setPlayers(OZUtil.jsonNullableOptString(json, "players"));
            this.setTeams(OZUtil.jsonNullableOptString(json, "teams"));
            this.setSpeakers(OZUtil.jsonNullableOptString(json, "speakers"));
            this.setVenue(OZUtil.jsonNullableOptString(json, "venue"));
            // Tags are read last, so if any earlier read throws, the empty catch leaves the fields
            // after the failing one, tags included, unchanged, and parse still returns this.
            this.setTags(getJsonDataStringArray("tags", json));
        } catch (Exception error) {
        }
        return this;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        // Replaces the map reference; passing null makes setAdditionalProperty throw
        // NullPointerException afterwards.
        this.additionalProperties = additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        // Putting an existing name overwrites its value, as HashMap does.
        this.additionalProperties.put(name, value);
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirectors(String directors) {
        this.directors = directors;
    }

    public void setEpisodeNumber(Integer episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPgRating(String pgRating) {
        this.pgRating = pgRating;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public void setPresenters(String presenters) {
        this.presenters = presenters;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setSpeakers(String speakers) {
        this.speakers = speakers;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTeams(String teams) {
        this.teams = teams;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Reflection lists every instance field with its value, unlike equals, which looks at only
        // two of them.
        return ToStringBuilder.reflectionToString(this);
    }


}
