/*
 * Turns HLS text into model objects. fetch downloads a URL into trimmed lines, attributes splits a
 * tag's attribute list, resolve makes relative URIs absolute, and the parse methods walk the lines
 * tag by tag. parseProfiles pairs each EXT-X-STREAM-INF with the next URI line. parsePlaylist
 * carries the sequence number, last duration and current key forward onto each URI line.
 * parseSubtitles reuses parsePlaylist for a subtitle playlist and recurses into its segments.
 */
package com.oz.hlsparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches HLS playlists over HTTP and reads them: a master playlist into its variant profiles and
 * subtitle tracks, a media playlist into its segments, and a subtitle track into its cues. URIs in
 * a playlist are resolved against the playlist's own URL.
 */
public class OZHLSParser {
    /**
     * Matches NAME=value, where the value is either a quoted string that may contain commas or
     * everything up to the next comma. For example, CODECS="a,b",BANDWIDTH=800000 yields two
     * pairs.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /**
     * Reads a master playlist. Bandwidths are given in bit/s and kept in kbit/s.
     */
    public static OZHLSProfiles parseProfiles(String url) throws IOException {
        OZHLSProfiles profiles = new OZHLSProfiles();
        // -1 means no EXT-X-STREAM-INF is waiting for its URI line.
        int bandwidth = -1;
        for (String line : fetch(url)) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                // Integer division truncates, so 1499999 becomes 1499. A tag without BANDWIDTH
                // passes null to parseInt, which throws NumberFormatException.
                bandwidth = Integer.parseInt(attributes(line).get("BANDWIDTH")) / 1000;
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> media = attributes(line);
                // Media entries of any other TYPE are skipped.
                if ("SUBTITLES".equals(media.get("TYPE"))) {
                    OZHLSSubtitleProfile subtitle = new OZHLSSubtitleProfile();
                    subtitle.setName(media.get("NAME"));
                    subtitle.setLanguageId(media.get("LANGUAGE"));
                    subtitle.setDefault("YES".equals(media.get("DEFAULT")));
                    subtitle.setAutoSelect("YES".equals(media.get("AUTOSELECT")));
                    subtitle.setForced("YES".equals(media.get("FORCED")));
                    subtitle.setUri(resolve(url, media.get("URI")));
                    profiles.addSubtitleProfile(subtitle);
                }
            } else if (bandwidth >= 0 && !line.isEmpty() && !line.startsWith("#")) {
                // The line after EXT-X-STREAM-INF is the variant's URL.
                profiles.addProfile(new OZHLSProfile(bandwidth, resolve(url, line)));
                // Reset so that a later URI line with no STREAM-INF before it is not taken as
                // another variant.
                bandwidth = -1;
            }
        }
        return profiles;
    }

    public static OZHLSPlaylist parsePlaylist(String url) throws IOException {
        return parsePlaylist(url, fetch(url));
    }

    /**
     * An EXT-X-KEY applies to every segment after it until the next one. Its IV is kept as hex
     * without the 0x prefix; without an IV the segment's media sequence number is the IV.
     */
    private static OZHLSPlaylist parsePlaylist(String url, List<String> lines) throws IOException {
        OZHLSPlaylist playlist = new OZHLSPlaylist();
        playlist.uri = url;
        // Stays 0 when the playlist has no EXT-X-MEDIA-SEQUENCE.
        long sequence = 0;
        // Keeps the last EXTINF value until the next one, so a URI line without its own EXTINF
        // reuses it.
        double duration = 0;
        Map<String, String> key = null;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                // Takes everything after the first colon; #EXT-X-MEDIA-SEQUENCE:42 gives 42.
                sequence = Long.parseLong(line.substring(line.indexOf(':') + 1));
            } else if (line.startsWith("#EXT-X-KEY:")) {
                key = attributes(line);
                if ("NONE".equals(key.get("METHOD"))) {
                    // METHOD=NONE ends encryption for the segments that follow.
                    key = null;
                }
            } else if (line.startsWith("#EXTINF:")) {
                // Keeps the number before the title comma; #EXTINF:6.006,Intro gives 6.006.
                duration = Double.parseDouble(line.substring(line.indexOf(':') + 1).split(",")[0]);
            } else if (line.equals("#EXT-X-ENDLIST")) {
                // live starts true in OZHLSPlaylist, so only this tag clears it.
                playlist.live = false;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                OZHLSSegment segment = new OZHLSSegment();
                segment.setSegmentURI(resolve(url, line));
                if (key != null) {
                    String iv = key.get("IV");
                    segment.setMethod(key.get("METHOD"));
                    segment.setKeyUri(resolve(url, key.get("URI")));
                    // Without an IV, the sequence number is written as 32 zero-padded hex digits.
                    // For example, sequence 42 gives thirty zeros followed by 2a.
                    segment.setIV(iv != null ? iv.substring(2) : String.format("%032x", sequence));
                }
                playlist.segments.add(segment);
                playlist.totalDuration += duration;
                // Incremented for every segment, so the implicit IV keeps following the sequence
                // across key changes.
                sequence++;
            }
        }
        return playlist;
    }

    /**
     * Reads a subtitle track: either a playlist whose segments are WebVTT files, or one WebVTT
     * file. Each cue keeps its times in milliseconds and its first two text lines.
     */
    public static List<OZHLSSubtitle> parseSubtitles(String uri) throws IOException {
        List<String> lines = fetch(uri);
        List<OZHLSSubtitle> cues = new ArrayList<>();
        // An #EXTM3U first line marks a playlist; any other text is read as one WebVTT file.
        if (!lines.isEmpty() && lines.get(0).startsWith("#EXTM3U")) {
            for (OZHLSSegment segment : parsePlaylist(uri, lines).segments) {
                // Segments are fetched one after another and their cues appended, so the cues stay
                // in playlist order.
                cues.addAll(parseSubtitles(segment.getSegmentURI()));
            }
            return cues;
        }
        for (int i = 0; i < lines.size(); i++) {
            // Only a line containing " --> " splits in two, so the header, blank lines and cue
            // identifiers are passed over.
            String[] times = lines.get(i).split(" --> ");
            if (times.length == 2) {
                String line1 = i + 1 < lines.size() ? lines.get(i + 1) : "";
                // A blank first line means the cue has no text, so nothing past it is read. For a
                // one-line cue, line2 is the blank separator line, "".
                String line2 = i + 2 < lines.size() && !line1.isEmpty() ? lines.get(i + 2) : "";
                // Cue settings after the end time are dropped by the split on spaces, so
                // "00:05.000 align:start" yields 5000.
                cues.add(new OZHLSSubtitle(millis(times[0]), millis(times[1].split(" ")[0]), line1, line2));
            }
        }
        return cues;
    }

    /**
     * "01:02:03.500", "02:03.500" and "02:03,500" are all read as seconds with minutes and hours
     * before them.
     */
    private static long millis(String time) {
        double seconds = 0;
        for (String part : time.trim().replace(',', '.').split(":")) {
            // Each colon multiplies the total so far by 60. "01:02:03.500" gives (1*60+2)*60+3.5 =
            // 3723.5 s, which is 3723500 ms.
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000);
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            // Quotes are stripped from the value, and a repeated name keeps its last value.
            attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
        }
        return attributes;
    }

    private static String resolve(String base, String uri) throws IOException {
        // A relative path resolves against the playlist's directory, so seg1.ts next to
        // .../a/index.m3u8 becomes .../a/seg1.ts. An absolute URI is kept as it is.
        return new URL(new URL(base), uri).toString();
    }

    private static List<String> fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        List<String> lines = new ArrayList<>();
        // Lines are trimmed, so tag checks ignore surrounding whitespace. For 4xx and 5xx answers,
        // getInputStream throws an IOException that propagates to the caller.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
        } finally {
            // Disconnects even when reading fails.
            connection.disconnect();
        }
        return lines;
    }
}
