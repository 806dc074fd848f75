/*
 * Puts count extra moments into ApiServer's moments map under the ApiServer.class lock, all by u2
 * on v1 of c1.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test data for the feed tests: more moments in the stand-in API server's store than one page
 * holds.
 */
public class FeedsTestData {

    /** Adds moments of u2 on video v1 of channel c1, older than the seeded ones, captioned with the tag. */
    public static void addMoments(int count, String hashtag) throws JSONException {
        synchronized (ApiServer.class) {
            for (int i = 0; i < count; i++) {
                String id = "mx" + i;
                // Minutes count down from 59, so mx0 is 10:59 and mx9 is 10:50. Count must stay at
                // most 60 for the times to stay valid, and repeated calls overwrite the ids from
                // mx0 onward.
                ApiServer.moments.put(id, new JSONObject().put("id", id).put("channelId", "c1").put("videoId", "v1")
                        .put("userId", "u2").put("caption", "Extra " + i + " #" + hashtag).put("duration", 10)
                        .put("createdAt", String.format("2026-10-01T10:%02d:00Z", 59 - i)));
            }
        }
    }
}
