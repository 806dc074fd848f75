/*
 * Models a feed entry that is either a header for a group of nested entries or a single piece of
 * content, built from two JSON shapes. parse reads type, titles and time. It then either recurses
 * into an "items" array or, when there is none, picks the one content field that matches the type.
 * parseV2 builds an entry from a bare content object plus a type name, generates its title and
 * makes the entry its own sole item. setItems keeps items and childItems in step, and isGroup,
 * isSingle and isChild classify an entry from those two lists.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.util.OZDateUtil;
import com.oz.api.util.OZUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Feed object
 * 
 */
public class FeedObject extends OZObject2 implements Parcelable {

	private final static String TAG = "FeedObject";

	private String type;

	private Title title;

	private Date time;

	/**
	 * Starts empty, so an entry never given items is neither single nor group and counts as a
	 * child.
	 */
	private ArrayList<FeedObject> items = new ArrayList<FeedObject>();

	private ArrayList<FeedObject> childItems = new ArrayList<FeedObject>();

	/**
	 * View state set only through setIsExpanded; neither parse path touches it.
	 */
	private boolean isExpanded = false;

	private Moment moment;

	private Slot slot;

	private Post post;

	private Collection collection;

	private Video video;

	private Title moreButtonTitle;

	public FeedObject() {
		super();
	}

	/**
	 * Reads moment, slot and post in the order writeToParcel writes them. Type, title, time,
	 * video, collection and the item lists keep their defaults.
	 */
	public FeedObject(Parcel p) {
		this.setMoment((Moment) p.readValue(Moment.class.getClassLoader()));

		this.setSlot((Slot) p.readValue(Slot.class.getClassLoader()));

		this.setPost((Post) p.readValue(Post.class.getClassLoader()));
	}

	private Collection parseIncludedCollection(JSONObject object) {
		Collection collection = null;

		if (object.optJSONObject("collection") != null) {
			collection = new Collection();
			collection = collection.parse(object.optJSONObject("collection"),
					false);
		}

		return collection;
	}

	private Moment parseIncludedMoment(JSONObject object) {
		Moment moment = null;

		if (object.optJSONObject("moment") != null) {
			moment = new Moment();
			moment = moment.parse(object.optJSONObject("moment"), false);
		}

		return moment;
	}

	private Post parseIncludedPost(JSONObject object) {
		Post post = null;

		if (object.optJSONObject("post") != null) {
			post = new Post();
			post = post.parse(object.optJSONObject("post"), false);
		}

		return post;
	}

	private Slot parseIncludedSlot(JSONObject object) {
		Slot slot = null;

		if (object.optJSONObject("slot") != null) {
			slot = new Slot();

			slot = slot.parse(object.optJSONObject("slot"), false);
		}

		return slot;
	}

	/**
	 * Takes the key name because the same title shape is read from both "title" and
	 * "moreButtonTitle". Returns null when the key is absent or not an object.
	 */
	private Title parseIncludedTitle(JSONObject object, String name) {
		Title title = null;

		if (object.optJSONObject(name) != null) {
			title = new Title();
			title = title.parse(object.optJSONObject(name));
		}

		return title;
	}

	private Video parseIncludedVideo(JSONObject object) {
		Video video = null;

		if (object.optJSONObject("video") != null) {
			video = new Video();
			video = video.parse(object.optJSONObject("video"), false);
		}

		return video;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<FeedObject> getChildItems() {
		return this.childItems;
	}

	public Collection getCollection() {
		return this.collection;
	}

	public ArrayList<FeedObject> getItems() {
		return this.items;
	}

	public Moment getMoment() {
		return this.moment;
	}

	public Title getMoreButtonTitle() {
		return this.moreButtonTitle;
	}

	public Post getPost() {
		return this.post;
	}

	public Slot getSlot() {
		return this.slot;
	}

	public Date getTime() {
		return this.time;
	}

	public Title getTitle() {
		return this.title;
	}

	public String getType() {
		return this.type;
	}

	public Video getVideo() {
		return this.video;
	}

	/**
	 * True when the entry has no child items and not exactly one item. Example: an entry whose
	 * items list is still empty is a child; with two items it is a group.
	 */
	public boolean isChild() {
		return (!this.isGroup() && !this.isSingle());
	}

	public boolean isExpanded() {
		return this.isExpanded;
	}

	/**
	 * Example: setItems with three entries leaves two child items, so the entry is a group; with
	 * one entry no child items remain.
	 */
	public boolean isGroup() {

		if (this.childItems != null && this.childItems.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * An entry with exactly one item is single even though its child list is empty; this is the
	 * shape a successful parseV2 produces.
	 */
	public boolean isSingle() {

		if (this.items != null && this.items.size() == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Fields are set one at a time, so an exception part way (swallowed below) leaves the entry
	 * partly filled. Returns this in every case.
	 */
	public FeedObject parse(JSONObject object, boolean wrapped) {

		try {

			if (wrapped) {
				object = (JSONObject) object.get("data");
			}

			this.setType(OZUtil.jsonNullableOptString(object, "type"));

			this.setTitle(parseIncludedTitle(object, "title"));

			this.setMoreButtonTitle(parseIncludedTitle(object,
					"moreButtonTitle"));

			this.setTime(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(
					object, "time")));

			// An "items" array makes this entry a container. Its content fields stay unset, and
			// each element is parsed as its own FeedObject.
			if (object.optJSONArray("items") != null) {

				JSONArray ja = object.getJSONArray("items");

				ArrayList<FeedObject> theItems = new ArrayList<FeedObject>();

				for (int i = 0; i < ja.length(); i++) {

					// JSON null elements print as "null" and are skipped, so the item count can be
					// lower than the array length.
					if (!ja.get(i).toString().equals("null")) {
						FeedObject theItem = new FeedObject();
						theItem = theItem.parse(ja.getJSONObject(i), false);
						theItems.add(theItem);
					}

				}
				// An empty "items" array reaches setItems, whose remove(0) throws. items becomes
				// the empty list, but childItems is not updated.
				this.setItems(theItems);

			} else {

				// With no "items", the type selects one nested object to parse, and a type not
				// listed here leaves all content fields null. "new-live", "new-premiere" and
				// "now-playing-linear" all fill the slot.
				String type = this.getType();

				if (type.equals("new-video")) {
					this.setVideo(parseIncludedVideo(object));
				} else if (type.equals("new-collection")) {
					this.setCollection(parseIncludedCollection(object));
				} else if (type.equals("new-moment")) {
					this.setMoment(parseIncludedMoment(object));
				} else if (type.equals("new-live") || type.equals("new-premiere")
						|| type.equals("now-playing-linear")) {
					this.setSlot(parseIncludedSlot(object));
				} else if (type.equals("new-post")) {
					this.setPost(parseIncludedPost(object));
				} 

			}

		} catch (Exception e) {

		}

		return this;
	}

	/**
	 * The object passed in is the content itself, not a wrapper. include names its kind and
	 * decides which timestamp is read: createdAt for moments and posts, playableFrom for videos,
	 * startTime for slots.
	 */
	public FeedObject parseV2(JSONObject object, String include) {

		try {

			ArrayList<FeedObject> theItems = new ArrayList<FeedObject>();
			JSONObject mainTitle = null;

			this.setType(include);
			this.setMoreButtonTitle(null);

			String title = "";
			String time = "";

			// An include not among these cases, such as "new-collection", leaves title empty. new
			// JSONObject("") then throws, so title, time and items stay unset. A null include
			// throws at the switch.
			switch (include) {
			case "new-moment":

				// Each title is a small JSON literal read by the same helper parse uses, so both
				// paths build Title objects the same way.
				title = "{\"title\":{\"plain\":\"New Moment\",\"markdown\":\"New **Moment**\"}}";
				time = object.getString("createdAt");
				this.setMoment((new Moment().parse(object, false)));

				break;
			case "new-video":

				title = "{\"title\":{\"plain\":\"New Video\",\"markdown\":\"New **Video**\"}}";
				time = object.getString("playableFrom");
				this.setVideo((new Video().parse(object, false)));

				break;
			case "new-post":

				title = "{\"title\":{\"plain\":\"New Post\",\"markdown\":\"New **Post**\"}}";
				time = object.getString("createdAt");
				this.setPost((new Post().parse(object, false)));

				break;
			case "new-live":

				title = "{\"title\":{\"plain\":\"Upcoming Live Stream\",\"markdown\":\"Upcoming **Live Stream**\"}}";
				time = object.getString("startTime");
				this.setSlot ((new Slot().parse(object, false)));

				break;
			case "now-playing-linear":

				title = "{\"title\":{\"plain\":\"Now Playing Live Stream\",\"markdown\":\"Now Playing **Live Stream**\"}}";
				time = object.getString("startTime");
				this.setSlot((new Slot().parse(object, false)));

				break;

			}

			mainTitle = new JSONObject(title);
			this.setTitle(parseIncludedTitle(mainTitle, "title"));

			this.setTime(OZDateUtil.parseDate(time));


			// Placing the entry in its own item list makes it single: items has one element and
			// childItems is empty.
			theItems.add(this);
			this.setItems(theItems);

		} catch (Exception e) {

		}

		return this;
	}

	public void setChildItems(ArrayList<FeedObject> childItems) {
		this.childItems = childItems;
	}

	public void setCollection(Collection collection) {
		this.collection = collection;
	}

	public void setIsExpanded(boolean isCellExpanded) {
		this.isExpanded = isCellExpanded;
	}

	public void setItems(ArrayList<FeedObject> items) {
		this.items = items;

		// every item after the first one is a child
		ArrayList<FeedObject> childItems = new ArrayList<FeedObject>(items);

		// An empty list makes this remove throw IndexOutOfBoundsException after items has already
		// been replaced, so childItems keeps its old value.
		childItems.remove(0);

		this.setChildItems(childItems);
	}

	public void setMoment(Moment moment) {
		this.moment = moment;
	}

	public void setMoreButtonTitle(Title title) {
		this.moreButtonTitle = title;
	}

	public void setPost(Post post) {
		this.post = post;
	}

	public void setSlot(Slot slot) {
		this.slot = slot;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these three fields are carried, and the Parcel constructor must read them in this
		// same order.
		dest.writeValue(this.moment);
		dest.writeValue(this.slot);
		dest.writeValue(this.post);
	}

	public static final Parcelable.Creator<FeedObject> CREATOR = new FeedObjectCreator();
}
