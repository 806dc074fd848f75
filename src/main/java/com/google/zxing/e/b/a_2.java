/*
 * Pairs two byte arrays given at construction with static scoring routines over a ByteMatrix,
 * where a cell value of 1 counts as dark. a(ByteMatrix) adds up long runs of equal cells along
 * rows and columns. b(ByteMatrix) scores dark-light-dark-dark-dark-light-dark sequences that sit
 * beside light cells. Each routine returns a penalty, and a larger value means more of that
 * pattern was found.
 */
package com.google.zxing.e.b;

import com.google.zxing.qrcode.encoder.ByteMatrix;

class a_2 {
    private final byte[] a;
    private final byte[] b;

    a_2(byte[] data, byte[] errorCorrection) {
        this.a = data;
        this.b = errorCorrection;
    }

    public final byte[] a() {
        return this.a;
    }

    public final byte[] b() {
        return this.b;
    }

    static int a(ByteMatrix matrix) {
        // Sums the row pass and the column pass, so a run of 7 equal cells in one row adds 3 + 2 =
        // 5.
        return a(matrix, true) + a(matrix, false);
    }

    // Counts dark/light/dark-dark-dark/light/dark patterns that have four light cells on either side, 40 points each.
    static int b(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int i = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] arrayY = array[y];
                // The x + 6 < width test keeps all seven reads in bounds; x - 4 may be negative
                // and is clamped by the helper, and a light stretch on either side is enough.
                if (x + 6 < width && arrayY[x] == (byte) 1 && arrayY[x + 1] == (byte) 0 && arrayY[x + 2] == (byte) 1 && arrayY[x + 3] == (byte) 1 && arrayY[x + 4] == (byte) 1 && arrayY[x + 5] == (byte) 0 && arrayY[x + 6] == (byte) 1 && (a(arrayY, x - 4, x) || a(arrayY, x + 7, x + 11))) {
                    i++;
                }
                // This is the same test down column x; both directions run at every cell, so one
                // position can add 80.
                if (y + 6 < height && array[y][x] == (byte) 1 && array[y + 1][x] == (byte) 0 && array[y + 2][x] == (byte) 1 && array[y + 3][x] == (byte) 1 && array[y + 4][x] == (byte) 1 && array[y + 5][x] == (byte) 0 && array[y + 6][x] == (byte) 1 && (a(array, x, y - 4, y) || a(array, x, y + 7, y + 11))) {
                    i++;
                }
            }
        }
        return i * 40;
    }

    /**
     * Returns true when no cell in [start, end), clamped to the array, equals 1; a range left
     * empty by clamping returns true, so at x = 0 the left side [-4, 0) becomes [0, 0) and counts
     * as light.
     */
    private static boolean a(byte[] array, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, array.length);
        while (start < end) {
            if (array[start] == (byte) 1) {
                return false;
            }
            start++;
        }
        return true;
    }

    /**
     * This is the column form of the check: rows start to end of column col, with end clamped to
     * the row count.
     */
    private static boolean a(byte[][] array, int col, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, array.length);
        while (start < end) {
            if (array[start][col] == (byte) 1) {
                return false;
            }
            start++;
        }
        return true;
    }

    // Each run of five or more equal cells in a line adds 3 plus its length beyond five.
    private static int a(ByteMatrix matrix, boolean isHorizontal) {
        int iLimit;
        int jLimit;
        // A horizontal pass walks each row across its width; a vertical pass swaps the limits so
        // that i picks the column and j walks down it.
        if (isHorizontal) {
            iLimit = matrix.getHeight();
            jLimit = matrix.getWidth();
        } else {
            iLimit = matrix.getWidth();
            jLimit = matrix.getHeight();
        }
        int i;
        int j;
        byte bit;
        int penalty = 0;
        byte[][] bArr = matrix.getArray();
        for (i = 0; i < iLimit; i++) {
            int numSameBitCells = 0;
            // The count starts at 0, so the first cell of a line always leaves it at 1, whether or
            // not it matches the -1 marker.
            byte prevBit = (byte) -1;
            for (j = 0; j < jLimit; j++) {
                if (isHorizontal) {
                    bit = bArr[i][j];
                } else {
                    bit = bArr[j][i];
                }
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    // A run is scored when the value changes: a run of 6 adds 6 - 5 + 3 = 4, and
                    // runs shorter than 5 add nothing.
                    if (numSameBitCells >= 5) {
                        penalty += (numSameBitCells - 5) + 3;
                    }
                    numSameBitCells = 1;
                    prevBit = bit;
                }
            }
            // The last run of a line is never followed by a change, so it is scored here after the
            // inner loop.
            if (numSameBitCells >= 5) {
                penalty += (numSameBitCells - 5) + 3;
            }
        }
        return penalty;
    }
}
