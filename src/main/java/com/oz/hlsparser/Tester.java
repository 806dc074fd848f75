/*
 * Parses the profiles of one playlist URL and, if any subtitle track exists, prints the parsed
 * subtitles of the track whose language id is "is".
 */
package com.oz.hlsparser;

import java.io.IOException;

public class Tester {
    public static void main(String[] args) throws IOException {
        OZHLSProfiles p = OZHLSParser.parseProfiles("http://cdn.video.example//content/studio/sample_movie_1500/playlist.m3u8?token=TOKEN_PLACEHOLDER");
        if (p.hasSubtitles()) {
            // getSubtitle returns null when no track has id "is", and getUri would then throw.
            System.out.println(OZHLSParser.parseSubtitles(p.getSubtitle("is").getUri()));
            
        }
    }
}
