/*
 * Stand-in for the SDK's Base64 decoder state (missing from the bundled copy): the decode table for
 * the standard or, with the URL_SAFE flag (8), the URL-safe alphabet; -1 marks characters to skip,
 * -2 the '=' padding.
 */
package io.rollout.utils;

import java.util.Arrays;

class Decoder extends DecoderState {
    private static final int URL_SAFE = 8;

    int state;
    final int[] alphabet;

    Decoder(int flags, byte[] output) {
        this.bytes = output;
        this.alphabet = new int[256];
        Arrays.fill(alphabet, -1);
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                + ((flags & URL_SAFE) == 0 ? "+/" : "-_");
        for (int i = 0; i < letters.length(); i++) {
            alphabet[letters.charAt(i)] = i;
        }
        alphabet['='] = -2;
        this.state = 0;
    }
}
