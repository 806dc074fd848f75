package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test data for the channel tests: more clubs and episodes in the stand-in API server's store than
 * one page holds.
 */
public class ChannelsTestData {

    /** Adds count SPORT channels and makes them clubs of the user. */
    public static void addClubs(String userId, int count) throws JSONException {
        synchronized (ApiServer.class) {
            // The user must already exist and have a channels array, else the lookup fails. The
            // new ids are appended to that stored array in place.
            JSONArray clubs = ApiServer.users.get(userId).getJSONArray("channels");
            for (int i = 0; i < count; i++) {
                // Ids run cx0, cx1 and so on, so a second call replaces those channels and lists
                // their ids on the user again.
                String id = "cx" + i;
                ApiServer.channels.put(id, new JSONObject().put("id", id).put("name", "Club " + i).put("portal", "SPORT")
                        .put("description", "Club " + i).put("language", "en").put("brandColor", "#333333"));
                clubs.put(id);
            }
        }
    }

    /** Adds count episodes to the collection, the first half in season 1, the rest in season 2. */
    public static void addEpisodes(String collectionId, int count) throws JSONException {
        synchronized (ApiServer.class) {
            String channelId = ApiServer.collections.get(collectionId).getString("channelId");
            for (int i = 0; i < count; i++) {
                String id = "vx" + collectionId + i;
                // The season split uses integer division: count 5 gives count / 2 = 2, so episodes
                // 1 and 2 are season 1 and episodes 3 to 5 are season 2. Episode numbers keep
                // counting and do not restart in season 2.
                ApiServer.videos.put(id, new JSONObject().put("id", id).put("channelId", channelId)
                        .put("collectionId", collectionId).put("title", "Episode " + i).put("contentType", "episode")
                        .put("duration", 600.0).put("metadata", new JSONObject().put("episodeNumber", i + 1)
                                .put("seasonNumber", i < count / 2 ? 1 : 2)).put("createdAt", "2026-11-01T10:00:00Z"));
            }
        }
    }

    /** The slot as the server sends it, marked now playing or not. */
    public static JSONObject slot(String id, boolean nowPlaying) throws JSONException {
        synchronized (ApiServer.class) {
            // The object that comes back must carry a _meta object, else getJSONObject throws
            // JSONException.
            JSONObject slot = ApiServer.slot(ApiServer.slots.get(id), null);
            slot.getJSONObject("_meta").put("isNowPlaying", nowPlaying);
            return slot;
        }
    }
}
