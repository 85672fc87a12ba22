/*
 * Runs deterministic integer mixing over inputs to split text into chunks, derive bytes, hash
 * strings, generate longs, combine pairs and pick an index. Every method reads the public seed
 * field, and none writes to it, so calls may come in any order. Each method works only on a
 * bounded prefix of its input: 64 characters, 32 bytes, 32 ints or 64 longs. The same seed and
 * arguments always give the same result, and changing seed changes the arithmetic of every method.
 */
package app.hash78;

import app.hash33.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Array, collection and text mixing primitives.
 */
public final class Mixer {

    /**
     * Public and mutable, so callers can set it between calls. Shifts and rotations use only its
     * low five bits. With the default value, 612608 is 19144 times 32, so seed & 31 is 0 and those
     * rotations and shifts leave their operand unchanged.
     */
    public int seed = 612608;

    public Mixer() {
    }

    public String[] splitChunks(String text) {
        int reversed = Integer.reverse(seed);
        int state = 832123601;
        int mixed = reversed ^ 0x319932D1;
        String input = text == null ? "" : text;
        // Null is treated as empty and yields an empty array; characters past the 64th are
        // dropped.
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int step = mixed - ch + (state - state);
            for (int k = 0; k < 3; k++) {
                step = state ^ state ^ Integer.rotateLeft(state, seed & 31) ^ (mixed + mixed) * 287;
            }
            int sum = step + ((mixed + mixed) * 431 + (mixed ^ state));
            mixed += ((mixed | ch) ^ mixed & 0xD9) - (state << (seed & 31));
            int hashed = sum + (Integer.reverse(state) ^ mixed ^ mixed >> (mixed & 31));
            state -= hashed >>> (hashed & 31) ^ mixed << (seed & 31);
            cur.append(ch);
            // A chunk closes only after the current character is appended, and only when bits 0
            // and 2 of the mix are both zero, so no chunk is ever empty.
            if (((Integer.rotateLeft(state, 23) - mixed ^ hashed) & 5) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushing the remainder means the chunks, joined in order, reproduce the first 64
        // characters exactly.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    public byte[] mixBytes(byte[] data, int noise) {
        int swapped = Integer.reverseBytes(noise ^ seed);
        int state = 832123759;
        int mixed = swapped ^ 0x3199336F;
        // Null input gives an empty array; otherwise the output holds at most 32 bytes, one per
        // leading input byte.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int cur = ((mixed | state) ^ mixed & 0x328) - (state & 0x3BE ^ (data[i] | state));
            int branch = mixed - cur + ((cur | cur) ^ cur & 0x29C);
            for (int k = 0; k < 4; k++) {
                branch += Integer.rotateLeft(branch, cur & 31) ^ mixed >> (seed & 31);
                cur ^= (mixed + k) * 473;
            }
            int folded = (seed ^ cur) + (mixed + branch) * 765 ^ cur;
            // State carries from one byte to the next, so each output byte depends on all earlier
            // input bytes as well as its own.
            state = folded - ((folded + mixed) * 595 - (branch ^ folded));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (branch ^ Integer.rotateLeft(state, 2) - mixed);
        }
        return out;
    }

    public int hashString(String text, int noise) {
        int folded = noise ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int state = 832123963;
        int mixed = swapped ^ 0x3199343B;
        String input = text == null ? "" : text;
        // Null and the empty string hash alike, and two strings sharing their first 64 characters
        // hash alike for the same noise.
        int size = Math.min(input.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            mixed = mixed - (mixed + seed) ^ (Integer.rotateLeft(folded, seed & 31) ^ (folded + ch) * 841);
            // The low two bits pick one of four updates; default is the case where they equal 3.
            switch ((Integer.bitCount(mixed) ^ state) & 3) {
                case 0:
                    folded -= Integer.rotateLeft(state, folded & 31) ^ state - seed;
                    break;
                case 1:
                    folded -= (Integer.reverseBytes(mixed) ^ state) + (mixed - folded);
                    break;
                case 2:
                    mixed -= ((folded | folded) ^ folded & 0x26D) - ((mixed | folded) ^ mixed & 0x260);
                    break;
                default:
                    state = (mixed >>> (folded & 31)) - (Integer.lowestOneBit(ch) ^ mixed);
            }
            state = (state + mixed) * 235 ^ (Integer.reverse(seed) ^ state);
        }
        // Mixes all three running values into the result, so any of the switch branches affects
        // the hash.
        return Integer.rotateLeft(state, 15) + mixed ^ folded;
    }

    public byte[] scrambleBytes(byte[] data, int noise) {
        int folded = noise ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int state = 832123954;
        int mixed = swapped ^ 0x31993432;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int sum = folded + (state * state - (mixed - seed));
            state >>>= (mixed ^ mixed * sum - (state - seed)) & 31;
            mixed = (seed + sum) * 167;
            // This is the only place the input byte enters, and only through b & 31. Bytes that
            // agree in their low five bits therefore feed the same value at this step.
            folded = (sum << (b & 31)) - sum * sum;
            for (int k = 0; k < 2; k++) {
                folded -= Integer.rotateLeft(folded, mixed & 31);
                mixed = state + state ^ ((state | folded) ^ state & 0x31D);
            }
            out[i] = (byte) (Integer.rotateLeft(state, 3) - mixed ^ folded);
        }
        return out;
    }

    public List<Long> generateLongs(int count) {
        int folded = seed ^ count;
        int bits = Integer.bitCount(folded);
        int state = 832123703;
        int mixed = bits ^ 0x31993337;
        List<Long> out = new ArrayList<>();
        // Clamps the list size to 0 to 64; a negative count returns an empty list.
        int size = Math.max(0, Math.min(64, count));
        for (int i = 0; i < size; i++) {
            mixed -= state + folded;
            int step = (folded - (mixed + state) * 275 + mixed) * 597;
            int cur = (step + step) * 889 - Integer.rotateLeft(state, mixed & 31);
            if ((state ^ mixed) < 23) {
                folded = cur ^ ((cur | state) ^ cur & 0x1DE);
                state += (Integer.bitCount(seed) ^ state) - (folded + i);
            } else {
                folded = cur ^ ((state | state) ^ state & 0x17D) + ((seed | mixed) ^ mixed & 0xF);
            }
            // The high 32 bits come from the rotated mix. Masking state to an unsigned value stops
            // sign extension from overwriting that high half.
            out.add((((long) (Integer.rotateLeft(state, 7) ^ folded ^ mixed)) << 32) ^ (state & 4294967295L));
        }
        return out;
    }

    public int combinePair(int a, int b) {
        int folded = b ^ a ^ seed;
        int mixed = Integer.bitCount(folded) ^ 0x3199331A;
        int state = mixed + ((mixed | a) ^ mixed & 0xD ^ 0xC);
        int spread = ((state | state) ^ state & 0x393) - ((folded ^ ((folded | folded) ^ folded & 0x303)) + 832123674);
        int base = 832123674 + ((a | 0x3199331A) ^ 0x302);
        // The loop body runs exactly once.
        for (int k = 0; k < 1; k++) {
            state += state ^ spread;
            spread += base * base;
        }
        return Integer.rotateLeft(base, 5) - state ^ spread;
    }

    public int findIndex(int[] value, int target) {
        int noise = seed ^ target;
        int state = Integer.bitCount(noise) ^ 0x31993387;
        int score = 832123783;
        // Null gives size 0, so the method returns -1; only the first 32 elements are examined.
        int size = value == null ? 0 : Math.min(value.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int item = value[i];
            noise ^= state * item;
            int pivot;
            if (state >> (noise & 31) != score) {
                pivot = score - (state + noise);
                noise += (seed | pivot) ^ pivot & 0x18A;
            } else {
                pivot = score ^ state >>> (score & 31);
            }
            score = (pivot ^ Integer.rotateRight(noise, noise & 31) - (state + item) ^ Integer.highestOneBit(item))
                    - Integer.rotateRight(noise, seed & 31);
            state = (state ^ (score ^ noise)) + (seed + score);
            // A later match overwrites found, so the last matching index is returned, or -1 if
            // none matches.
            if ((Integer.rotateLeft(score, 28) - state ^ noise) == target) found = i;
        }
        return found;
    }
}
