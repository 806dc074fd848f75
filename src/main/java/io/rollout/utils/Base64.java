/*
 * Decodes Base64 into bytes with a state machine driven by the alphabet table and starting state
 * of a Decoder built from the flags. Whole four-digit groups take a fast path, and padding and
 * skipped characters go one at a time. Invalid input throws IllegalArgumentException; otherwise
 * the output buffer, trimmed to the decoded length, is returned.
 */
package io.rollout.utils;

/**
 * Utility class for Base64 decoding
 */
public class Base64 {

    /**
     * The string's bytes come from the platform default charset.
     */
    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // The buffer is sized for three bytes per four characters, so 8 characters give 6 bytes;
        // padding or skipped characters leave part of it unused.
        Decoder decoder = new Decoder(flags, new byte[len * 3 / 4]);

        // A decoder already in the error state rejects the input
        if (decoder.state == 6) {
            throw new IllegalArgumentException("bad base-64");
        }

        int p = offset;
        final int end = offset + len;
        int state = decoder.state;
        int value = 0;
        // value gathers 6 bits per digit, op is the next write index, and states 0 to 3 count the
        // digits held in value.
        int op = 0;
        final byte[] output = decoder.bytes;
        final int[] alphabet = decoder.alphabet;

        output_label:
        while (true) {
            if (p < end) {
                if (state == 0) {
                    // Each digit has a non-negative table value, so any non-digit makes the
                    // combined value negative and ends the fast path.
                    while (p + 4 <= end &&
                            (value = ((alphabet[input[p] & 0xff] << 18) |
                                    (alphabet[input[p + 1] & 0xff] << 12) |
                                    (alphabet[input[p + 2] & 0xff] << 6) |
                                    (alphabet[input[p + 3] & 0xff]))) >= 0) {
                        // The 24 bits are written big-endian as three bytes.
                        output[op + 2] = (byte) value;
                        output[op + 1] = (byte) (value >> 8);
                        output[op] = (byte) (value >> 16);
                        op += 3;
                        p += 4;
                    }

                    // Input exhausted; finish in the end-of-input branch
                    if (p >= end) continue;
                }

                // Table code -1 is skipped in every state; -2 is taken as padding only after two
                // or three digits, or as the second padding mark.
                int d = alphabet[input[p++] & 0xff];

                switch (state) {
                    case 0:
                        if (d >= 0) {
                            value = d;
                            ++state;
                        } else if (d != -1) {
                            // Any other negative code is invalid; state 6 records the error, and
                            // the labeled break leads to the throw.
                            decoder.state = 6;
                            break output_label;
                        }
                        break;

                    case 1:
                        if (d >= 0) {
                            value = (value << 6) | d;
                            ++state;
                        } else if (d != -1) {
                            decoder.state = 6;
                            break output_label;
                        }
                        break;

                    case 2:
                        if (d >= 0) {
                            value = (value << 6) | d;
                            ++state;
                        } else if (d == -2) {
                            // Two digits hold 12 bits, and dropping the low 4 leaves one byte;
                            // state 4 then waits for a second padding mark.
                            output[op++] = (byte) (value >> 4);
                            state = 4;
                        } else if (d != -1) {
                            decoder.state = 6;
                            break output_label;
                        }
                        break;

                    case 3:
                        if (d >= 0) {
                            value = (value << 6) | d;
                            output[op + 2] = (byte) value;
                            output[op + 1] = (byte) (value >> 8);
                            output[op] = (byte) (value >> 16);
                            op += 3;
                            state = 0;
                        } else if (d == -2) {
                            // Three digits hold 18 bits, and the top 16 become two bytes; state 5
                            // then allows only skipped characters.
                            output[op + 1] = (byte) (value >> 2);
                            output[op] = (byte) (value >> 10);
                            op += 2;
                            state = 5;
                        } else if (d != -1) {
                            decoder.state = 6;
                            break output_label;
                        }
                        break;

                    case 4:
                        if (d == -2) {
                            ++state;
                        } else if (d != -1) {
                            decoder.state = 6;
                            break output_label;
                        }
                        break;

                    case 5:
                        if (d != -1) {
                            decoder.state = 6;
                            break output_label;
                        }
                }
            } else {
                // At end of input, one lone digit or a single padding mark is rejected, while two
                // or three unpadded digits still yield one or two bytes.
                switch (state) {
                    case 1:
                        decoder.state = 6;
                        break output_label;
                    case 2:
                        output[op++] = (byte) (value >> 4);
                        break;
                    case 3:
                        output[op++] = (byte) (value >> 10);
                        output[op++] = (byte) (value >> 2);
                        break;
                    case 4:
                        decoder.state = 6;
                        break output_label;
                }
                // Done reading input. Now figure out where to put the output.
                decoder.state = state;
                decoder.decodedLength = op;

                // A full buffer is returned as is; four characters ending in two padding marks
                // fill 1 of 3 bytes and are copied.
                if (decoder.decodedLength == decoder.bytes.length) {
                    return decoder.bytes;
                }
                byte[] result = new byte[decoder.decodedLength];
                System.arraycopy(decoder.bytes, 0, result, 0, decoder.decodedLength);
                return result;
            }
        }

        // Reached only through a labeled break on invalid input.
        throw new IllegalArgumentException("bad base-64");
    }

    private Base64() {}
}
