/*
 * Encrypts or decrypts one block held as two ints with a Feistel network mixing four S-box
 * lookups; decryption reverses roundKeys in place and restores them before returning.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class FeistelCipherKt {
    /**
     * Each byte of half indexes one 256-entry table; >>> 24 needs no mask since it already yields
     * 0 to 255.
     */
    private static int feistelRound(int half, int[][] sBoxes) {
        return (((sBoxes[0][half >>> 24] + sBoxes[1][(half >>> 16) & 255]) ^ sBoxes[2][(half >>> 8) & 255]) + sBoxes[3][half & 255]);
    }

    // Runs the Feistel network on one block; the round keys are reversed while running backwards
    public static void cipher(int left, int right, boolean forward, int rounds, int[] roundKeys, int[][] sBoxes, int[] out) {
        int round = 0;
        if (!forward) {
            reverseArray(roundKeys);
        }
        while (round < rounds) {
            int previousRight = right;
            right = left ^ roundKeys[round];
            round++;
            left = previousRight ^ feistelRound(right, sBoxes);
        }
        // The last two roundKeys entries whiten the output, so roundKeys needs rounds + 2 entries;
        // writing finalRight first undoes the loop's last swap.
        int finalLeft = left ^ roundKeys[roundKeys.length - 2];
        int finalRight = right ^ roundKeys[roundKeys.length - 1];
        if (!forward) {
            reverseArray(roundKeys);
        }
        out[0] = finalRight;
        out[1] = finalLeft;
    }

    private static void reverseArray(int[] values) {
        for (int index = 0; index < values.length / 2; index++) {
            int swapped = values[index];
            values[index] = values[(values.length - index) - 1];
            values[(values.length - index) - 1] = swapped;
        }
    }
}
