package io.rollout.utils;

/**
 * Decoder for BASE64
 */
abstract class DecoderState {
    /**
     * Decoded output.
     */
    public byte[] bytes;

    /**
     * Number of decoded bytes in {@code bytes}.
     */
    public int decodedLength;
}
