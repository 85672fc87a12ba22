/*
 * Turns ints, strings, arrays, doubles and string maps into deterministic mixed values, all keyed
 * by the public field state. No method assigns state or any other field, so equal arguments under
 * an equal state give equal results, and assigning state changes later results. Array and text
 * inputs are capped at 32 elements or 64 characters, matrices at 16 by 16 and generated lists at
 * 64 entries, and a null array, string or map acts as empty. Most loops carry their mixing locals
 * from one element to the next, so an output also depends on the elements before it. Only
 * hashNumber calls code outside this class and the JDK, through Mixer.
 */
package app.hash125;

import app.hash64.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all seeded from {@link #state}.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices) before mixing.
 */
public final class IntHasher2 {

    /**
     * Seed read by every method; it is public and non-final, so callers may reassign it between
     * calls. With the initial 39307, state & 0x1f is 11, Integer.bitCount(state) is 8,
     * Integer.highestOneBit(state) is 32768 and Integer.lowestOneBit(state) is 1.
     */
    public int state = 39307;
    public final long salt;

    /**
     * Leaves state at its initializer, so every instance built here starts from the same seed and
     * gives the same outputs for the same arguments until state is reassigned.
     */
    public IntHasher2() {
        this.salt = 71111307L;
    }

    /**
     * Returns one int per element for the first min(length, 32) elements, so 40 inputs give 32
     * outputs and null gives an empty array. x, y and w carry over between elements, so each
     * output also depends on every earlier element.
     */
    public int[] scrambleInts(int[] values) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71111672;
        int y = bits ^ 0x43d13f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            y -= x ^ v;
            int base = state;
            // Java binds * before ^, so x grows by (x * x) ^ (w * base).
            x += x * x ^ w * base;
            // 907 is 3 mod 4, so the selector equals (-(x + v)) & 3; for example x + v = 1 gives
            // 907 & 3 = 3 and picks the last case.
            switch ((x + v) * 907 & 3) {
                case 0:
                    y -= w + x;
                    break;
                case 1:
                    y -= w * y + x * y;
                    break;
                case 2:
                    y += y + y;
                    break;
                case 3:
                    // & binds tighter than ^, so the right side is (w | y) ^ (y & 0x184).
                    y ^= (w | y) ^ y & 0x184;
                    break;
            }
            int u = (x | base) ^ x & 0x39c;
            // u - (u - v) is v and y ^ (highestOneBit(x) ^ y) is highestOneBit(x), so after the
            // loop u equals v and y holds only the top set bit of x, or 0 when x is 0.
            for (int r = 0; r < 3; r++) {
                u -= u - v;
                y ^= Integer.highestOneBit(x) ^ y;
            }
            // With u equal to v this is v - (rotateLeft(v, v & 31) + (y - v)); the new w feeds the
            // next element.
            w = u - (Integer.rotateLeft(u, u & 0x1f) + (y - v));
            // Subtraction binds before ^, so the slot gets (rotateLeft(x, 17) - y) ^ w.
            out[idx] = Integer.rotateLeft(x, 17) - y ^ w;
        }
        return out;
    }

    /**
     * Mixes one int with state through fixed steps and a three-pass loop, with no other input.
     */
    public int mixBits(int value) {
        int x = state ^ value;
        int rev = Integer.reverse(x);
        int y = 71111797;
        int z = rev ^ 0x43d1475;
        int rounds = 3;
        do {
            // Parsed as y -= (z | x) ^ (z & 0x35c); the do-while runs with rounds 3, 2 and 1.
            y -= (z | x) ^ z & 0x35c;
            x = (x ^ y) - (x ^ Integer.highestOneBit(state));
        } while (--rounds > 0);
        int t = y ^ (Integer.reverse(state) ^ z);
        int w = state;
        // Java uses only the low five bits of an int shift count, so the & 0x1f states the range
        // 0..31 explicitly; the default seed shifts by 11.
        int u = t + (z >>> (w & 0x1f));
        int p = z + ((Integer.reverse(w) ^ z) - u * z);
        int q = x - (Integer.reverse(u) ^ u);
        // Parsed as p ^ (((p | x) ^ (p & 0x373)) - (value ^ u)) ^ ((q + q) * 119 - (u + q) * 879),
        // so value enters here a second time.
        int r = p ^ ((p | x) ^ p & 0x373) - (value ^ u) ^ (q + q) * 119 - (u + q) * 879;
        return r + (q + r) * 995 ^ (q ^ Integer.rotateLeft(u, 26));
    }

    /**
     * Returns min(length, 32) bytes keyed by key and state, and null data gives an empty array. y
     * and x carry forward, so each input byte feeds its own output and every later one.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 71111855;
        int z = swapped ^ 0x43d14af;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // byte is signed, so 0xFF arrives as -1 when added into y.
            byte b = data[idx];
            // Parsed as y ^ (state + y).
            int t = y ^ state + y;
            y = t + ((x + x) * 287 + (b + t));
            for (int r = 0; r < 4; r++) {
                // Each pass shifts y by state & 31, 11 for the default seed; x is built from its
                // own previous value, so the four passes compound.
                x += y * x - (y << (state & 0x1f));
            }
            // z ^ z is 0, so z keeps the value set before the loop for every byte.
            z ^= z ^ z;
            // The cast keeps only the low 8 bits of (rotateLeft(y, 9) - z) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(y, 9) - z ^ x);
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns. A null matrix gives no rows, a null row is skipped
     * without touching the mixers, and a ragged row uses its own length up to 16.
     */
    public long foldMatrix(int[][] matrix) {
        int w = state;
        int rev = Integer.reverse(w);
        int x = 71112274;
        int y = rev ^ 0x43d1652;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are visited right to left within the capped width: a row of 20 ints
                    // has cols = 16, so c = 0..15 reads indices 15 down to 0 and indices 16..19
                    // are never read.
                    int v = matrix[r][cols - 1 - c];
                    y ^= x * x - (x + y) * 43;
                    w -= (x | w) ^ x & 0xd8;
                    x -= (Integer.highestOneBit(state) ^ x) - w * x;
                    int rounds = 4;
                    // rounds-- > 0 tests before decrementing, so the body runs four times and sees
                    // rounds as 3, 2, 1 and 0.
                    while (rounds-- > 0) {
                        // The if branch needs (state + x) * 909 to equal w exactly; otherwise the
                        // else branch folds the current rounds value into x.
                        if ((state + x) * 909 == w) {
                            y += (x + x) * 75 ^ y + x;
                        } else {
                            x ^= (x + rounds) * 65;
                        }
                    }
                }
            }
        }
        // Packs two ints into a long: (rotateLeft(x, 10) ^ w ^ y) is the high 32 bits and x the
        // low 32. Masking x with 0xffffffffL stops sign extension, so x = -1 contributes
        // 0x00000000FFFFFFFF instead of flipping all 64 bits.
        return (long) (Integer.rotateLeft(x, 10) ^ w ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long; null or empty input skips the loop and packs the seeded
     * starting values.
     */
    public long foldLongs(long[] values) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71112214;
        int y = bits ^ 0x43d1616;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long l = values[idx];
            // Folds 64 bits into 32 by XORing the halves, as Long.hashCode does; for example
            // 0x100000002L gives (int) (0x100000002L ^ 1) = 3.
            int folded = (int) (l ^ l >>> 32);
            // Signed comparison; only this branch mixes folded into x directly.
            if ((x ^ y) < x) {
                y ^= Integer.rotateRight(w, state & 0x1f);
                x += y - folded;
            } else {
                // (x | x) ^ (x & 0xe3) is x with bits 0xe3 cleared.
                w ^= (x | x) ^ x & 0xe3;
            }
            int t = w - (((w | y) ^ w & 0x1c8) - (w + x));
            int rounds = 2;
            do {
                int base = state;
                // Two passes with rounds 2 then 1; the test holds only when the wrapped product (y
                // + base) * 731 is at most rounds.
                if ((y + base) * 731 <= rounds) {
                    y ^= base + y;
                } else {
                    x -= (Integer.reverseBytes(t) ^ x) - (t >>> (rounds & 0x1f));
                }
            } while (--rounds > 0);
            int base = state;
            // folded reaches w twice, once inside the multiplied term and once added at the end.
            w = (y ^ base) + (t + ((t + folded) * 127 ^ (y + base) * 495) + folded);
            x = (x - (x ^ t) ^ Integer.bitCount(base)) + (folded + w) * 265;
        }
        // Same packing as foldMatrix: high word (rotateLeft(x, 5) - y) ^ w, low word x without
        // sign extension.
        return (long) (Integer.rotateLeft(x, 5) - y ^ w) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix, and null or empty text gives an empty list. A cut depends on the characters so
     * far and on state, not on any separator.
     */
    public List<String> splitChunks(String text) {
        int w = state;
        int rev = Integer.reverse(w);
        int x = 71111940;
        int y = rev ^ 0x43d1504;
        String s = text == null ? "" : text;
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = s.charAt(idx);
            int t = w + (Integer.highestOneBit(w) ^ w ^ w + y);
            // w ^ w is 0, so x becomes x ^ c.
            x = x - (w ^ w) ^ c;
            y -= x - t + (Integer.highestOneBit(c) ^ x);
            int shift = x & 0x1f;
            if (Integer.rotateLeft(t, shift) < t) {
                int rotated = Integer.rotateRight(y, shift);
                y = (t ^ rotated) + (x ^ rotated) ^ rotated;
            } else {
                x = state ^ y ^ x;
            }
            w = x - c;
            cur.append(c);
            // A piece closes after c when bits 1 and 2 of the mixed word are both 0, so a word
            // ending in binary 1001 closes it; c always stays in the piece that closes.
            if (((Integer.rotateLeft(x, 12) ^ w ^ y) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail left without a cut; the length check keeps an empty piece out when the
        // last character closed one.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with seed and state; null text hashes like empty text,
     * returning rotateLeft(y, 31) ^ x ^ z of the starting values.
     */
    public int hashText(String text, int seed) {
        int x = seed ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 71112028;
        int z = swapped ^ 0x43d155c;
        String s = text == null ? "" : text;
        int count = Math.min(s.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char c = s.charAt(idx);
            // Parsed as x ^= (y >>> (state & 31)) ^ (x * z).
            x ^= y >>> (0x1f & state) ^ x * z;
            int rounds = 4;
            do {
                // z ^ (Integer.reverse(x) ^ z) reduces to Integer.reverse(x), so each pass sets z
                // = Integer.reverse(x) - (y + rounds) * 621 from the same x and y, and the value
                // kept is the one from rounds = 1.
                z = (z ^ (Integer.reverse(x) ^ z)) - (y + rounds) * 621;
            } while (--rounds > 0);
            // The character's low five bits choose the rotation of z, so 'A' (65) rotates by 1.
            z += state ^ x ^ Integer.rotateLeft(z, c & 0x1f);
            int inner = 2;
            while (inner-- > 0) {
                x -= y + y;
                y += z + x + (y ^ x);
            }
            y = y * x - c * x;
        }
        return Integer.rotateLeft(y, 31) ^ x ^ z;
    }

    /**
     * Counts derived keys rather than raw tokens: each key is the trimmed token plus a hex suffix
     * from the running mix. Only the first 32 tokens count, and the LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71111651;
        int y = swapped ^ 0x43d13e3;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            // The hash comes from the untrimmed token, so " a" and "a" share the key prefix "a"
            // but mix differently; a null token hashes as 0.
            int h = token == null ? 0 : token.hashCode();
            int t;
            // Only this branch folds h into x; the else branch uses h only inside t.
            if ((y + w) * 667 >= w) {
                t = w ^ (w - y ^ (x + x) * 973);
                x ^= h;
            } else {
                t = w + ((Integer.lowestOneBit(state) ^ w) - (y - h));
            }
            int[] parts = new int[3];
            y += x * h + (x ^ t);
            int u = t ^ Integer.lowestOneBit(y);
            int base = state;
            x = u ^ base;
            w = (u + x) * 539 >> (y & 0x1f) ^ x >>> (base & 0x1f);
            parts[0] = Integer.rotateRight(y, x & 0x1f);
            parts[1] = (h + x) * 781;
            parts[2] = x >>> (w & 0x1f);
            for (int p = 0; p < 3; p++) {
                // Parsed as (w & 0x1c9) ^ (parts[p] | w) ^ (y - y), where y - y is 0; the slots
                // fold into w in order 0, 1, 2.
                w = w & 0x1c9 ^ (parts[p] | w) ^ y - y;
            }
            String raw = tokens[idx];
            // Integer.toHexString of 0..31 gives one or two lowercase digits, so 0x1a gives "1a"
            // and 7 gives "7". The suffix changes with position, so one token can be counted under
            // several keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) ^ w ^ y) & 0x1f);
            Integer prev = out.get(key);
            int next = 1;
            // A first sighting stores 1; each later sighting of the same key stores the previous
            // count plus 1.
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0..12 picked by the running mix. The TreeMap iterates
     * buckets in ascending order, holds only buckets that received a value, and each list keeps
     * insertion order and stores v ^ y rather than v.
     */
    public Map<Integer, List<Integer>> bucketByResidue(int[] values) {
        int w = state;
        int rev = Integer.reverse(w);
        int x = 71112126;
        int y = rev ^ 0x43d15be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Parsed as x -= (reverseBytes(state) ^ w) - (y ^ v).
            x -= (Integer.reverseBytes(state) ^ w) - (y ^ v);
            int rounds = 4;
            do {
                // Four passes with rounds 4, 3, 2, 1; the wrapped product state * y is compared
                // signed with w.
                if (state * y > w) {
                    y = w + v - (y << (v & 0x1f));
                } else {
                    y -= x ^ x;
                }
            } while (--rounds > 0);
            w *= x;
            y = y - (x ^ x ^ ((w | v) ^ w & 0xfb)) + Integer.rotateRight(x, x & 0x1f);
            // The sign bit is cleared before %, so the bucket is never negative: a mixed word of
            // -1 becomes 2147483647, and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(x, 25) - y ^ w) & 0x7fffffff) % 13;
            // Each bucket's list is created on first use under the autoboxed bucket key.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Builds a new map of prefix + key + hex suffix to the value as a string, leaving the input
     * unchanged; entries follow the input map's iteration order and a null map returns an empty
     * map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71111884;
        int y = swapped ^ 0x43d14cc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        // A null prefix acts as empty; a null key or value becomes the text "null" through
        // String.valueOf.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The suffix mix reads only state, the running locals and how many entries came
            // before, never the key or value text.
            int t = (y ^ (Integer.highestOneBit(w) ^ x)) + (w + w);
            // (t | t) ^ (t & 0x94) is t with bits 0x94 cleared.
            y = t + (((t | t) ^ t & 0x94) - (w >> (state & 0x1f)));
            for (int r = 0; r < 2; r++) {
                w -= Integer.rotateRight(w, state & 0x1f) - ((state | x) ^ x & 0x259);
            }
            x ^= (w + x) * 829;
            int rounds = 4;
            do {
                int base = state;
                // Parsed as x = (x ^ ((x + base) ^ (w ^ y))) - (base ^ y ^ (w << (w & 31))).
                x = (x ^ (x + base ^ (w ^ y))) - (base ^ y ^ w << (w & 0x1f));
            } while (--rounds > 0);
            // toHexString is unsigned, so a negative mix gives eight digits, such as "ffffffff"
            // for -1; if two entries build the same key, put keeps the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 1) ^ w ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int in the same position; x, y and w chain
     * forward, so each slot depends on the ones before it.
     */
    public int[] mapInts(int[] values) {
        int w = state;
        int rev = Integer.reverse(w);
        int x = 71111687;
        int y = rev ^ 0x43d1407;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Shift counts use only the low five bits, so v = 32 leaves y unshifted.
            int t = w - (Integer.rotateRight(x, x & 0x1f) + (y << (v & 0x1f)));
            int u = t - (Integer.reverseBytes(y) ^ t);
            int p = u + x;
            x -= p - p * 263;
            // 155 is 3 mod 4, so the selector is (-(state + u)) & 3; value 3 reaches the default.
            switch ((state + u) * 155 & 3) {
                case 0:
                    y ^= (u + u) * 237;
                    break;
                case 1:
                    y ^= x + y - (x >> (u & 0x1f));
                    break;
                case 2:
                    x = Integer.rotateLeft(y, y & 0x1f) - (y >> (x & 0x1f));
                    break;
                default:
                    // u ^ u is 0, so this is u ^= v + y, the only branch that folds v in beyond
                    // the shift count in t.
                    u ^= v + y ^ (u ^ u);
                    break;
            }
            // u ^ (y ^ u) reduces to y, so w takes y's current value.
            w = u ^ (y ^ u);
            y = x >> (y & 0x1f) ^ (state + w) * 363;
            int rounds = 1;
            while (rounds-- > 0) {
                // A single pass: rounds is tested as 1 and then drops to 0.
                x ^= (Integer.highestOneBit(state) ^ x) - (w ^ y);
                y ^= Integer.rotateRight(x, x & 0x1f) - x * x;
            }
            out[idx] = Integer.rotateLeft(x, 23) ^ w ^ y;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the first i + 1 packed words, one
     * per capped element.
     */
    public long[] cumulativeLongs(int[] values) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71112101;
        int y = swapped ^ 0x43d15a5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Parsed as y += x - w - ((y | v) ^ (y & 0x8b)).
            y += x - w - ((y | v) ^ y & 0x8b);
            x -= w << (y & 0x1f);
            w = (y >>> (v & 0x1f)) + (Integer.reverseBytes(x) ^ y);
            // Signed comparison; only the first branch uses v again.
            if ((y ^ x) >= x) {
                int t = w + v * w;
                w = t + (y << (x & 0x1f) ^ (t ^ t));
            } else {
                y += x - x;
            }
            // Each word has rotateLeft(x, 25) ^ w ^ y as its high half and x unextended as its low
            // half; acc += wraps silently past Long.MAX_VALUE.
            acc += (long) (Integer.rotateLeft(x, 25) ^ w ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Walks values from the last capped element back to the first and buckets them into keys
     * 0..11; the LinkedHashMap orders buckets by when each first received a value during that
     * backward walk, not by key.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71112302;
        int y = bits ^ 0x43d166e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            // With 5 elements, idx 0..4 reads indices 4 down to 0; past 32 elements the walk
            // starts at index 31, not at the array's end.
            int v = values[count - 1 - idx];
            int t = w + (w - x ^ (Integer.bitCount(state) ^ y));
            int u = ((x ^ y * v) >> (t & 0x1f)) + (y ^ t);
            // Selector values 2 and 3 both take the default branch.
            switch ((Integer.highestOneBit(y) ^ t) & 3) {
                case 0:
                    t += t << (y & 0x1f);
                    break;
                case 1:
                    y += t + t;
                    break;
                default:
                    u += t - y;
                    break;
            }
            x = (y + u) * 965 + Integer.rotateRight(y, u & 0x1f);
            // t - (t - t) is t, so w takes t.
            w = t - (t - t);
            int rounds = 2;
            while (rounds-- > 0) {
                if (y - w <= w) {
                    y += y * w;
                } else {
                    x = (y ^ x) - (w - state);
                }
            }
            // Clearing the sign bit keeps % 12 in 0..11; a word of -1 maps to 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(x, 14) ^ w ^ y) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Returns the index of the last element whose running mix equals target, or -1 when none does
     * or the array is null or empty; elements are never compared with target directly, and only
     * the first 32 are scanned.
     */
    public int findIndexOf(int[] values, int target) {
        // target seeds x, so the same array follows a different mix path for each target.
        int x = state ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 71111771;
        int z = swapped ^ 0x43d145b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Signed test on the wrapping difference y - v; only this branch moves y and z before
            // the three rounds.
            if (y - v < 3) {
                y -= z ^ y;
                z += x >>> (v & 0x1f);
            } else {
                x ^= x ^ x;
            }
            for (int r = 0; r < 3; r++) {
                x = x + state + ((z | v) ^ z & 0x329);
                y -= Integer.rotateLeft(z, x & 0x1f);
            }
            int t = y - ((Integer.lowestOneBit(z) ^ y) + (x - z));
            y = (state ^ x) - (((t ^ (t ^ x) + (t + v) * 433) + v) * 503 + v) * 435;
            x -= (z >> (y & 0x1f)) - (y + z);
            // There is no break, so a later match overwrites found: if indices 2 and 5 both match,
            // the result is 5.
            if ((Integer.rotateLeft(y, 27) + z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Keeps a running total by subtraction: out[i] is 0 minus the wrapping sum of the first i + 1
     * packed words, so out[0] is the negation of the first word.
     */
    public long[] differenceLongs(int[] values) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71111639;
        int y = swapped ^ 0x43d13d7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            Integer.highestOneBit(y);
            for (int r = 0; r < 4; r++) {
                y -= w - w ^ x - x;
            }
            int t = x ^ Integer.rotateRight(w, state & 0x1f);
            // w - (w - w) is w, so u starts as w.
            int u = w - (w - w);
            // Signed compare of the wrapping sum u + y with v; only the else branch folds v into
            // y.
            if (u + y > v) {
                int p = u + ((t >>> (state & 0x1f)) + (y - u));
                u = p ^ Integer.rotateRight(p, y & 0x1f) - Integer.rotateLeft(y, t & 0x1f);
            } else {
                y += (state + u) * 145 + (y + v) * 101;
            }
            int p = u ^ y;
            int base = state;
            w = u + (p + (y & 0x2a1 ^ (y | base)));
            int q = (t & 0x3b8 ^ (t | v)) + (y >>> (base & 0x1f));
            // q + (y - q) is y under wrapping arithmetic, so x takes y's value.
            x = q + (y - q);
            acc -= (long) (Integer.rotateLeft(x, 9) - y ^ w) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so -5 gives an empty list and 100 gives 64. count
     * also seeds x, so a shorter call need not yield a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int swapped = Integer.reverseBytes(x);
        int y = 71112022;
        int z = swapped ^ 0x43d1556;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = z - (state + z - (x >> (z & 0x1f)));
            // y ^ y is 0, so u = t - (x ^ t).
            int u = t - (y ^ y ^ (x ^ t));
            int p = u - (y + Integer.rotateLeft(y, u & 0x1f));
            int rotated = Integer.rotateLeft(p, p & 0x1f);
            z = (p + state) * 325 ^ p << (x & 0x1f);
            // idx enters both x and y, giving each position its own input to the mix.
            x -= x * rotated ^ (x ^ idx);
            y = rotated + (x * idx + (x ^ idx));
            // High word (rotateLeft(y, 9) + z) ^ x, low word y without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 9) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Takes the GCD of the two argument magnitudes, each offset by a small state-derived amount,
     * and XORs a mix of the arguments and state into it.
     */
    public long gcdDigest(int first, int second) {
        int x = first ^ second ^ state;
        int bits = Integer.bitCount(x);
        int y = 71111615;
        int z = bits ^ 0x43d13bf;
        // Parsed as ((z | x) ^ (z & 0x2da)) & 3; values 2 and 3 share the default.
        switch (((z | x) ^ z & 0x2da) & 3) {
            case 0:
                // z << 31 keeps only z's lowest bit, moved to the sign position.
                z ^= z << 31;
                break;
            case 1:
                y = 71111615 + (state + z) * 485;
                break;
            default:
                x = (z | 0x43d13bf) ^ z & 0x289;
                break;
        }
        int t = (x ^ (z ^ z)) - ((Integer.lowestOneBit(state) ^ y) - (z - z)) + (y + z);
        int u = z + ((state | z) ^ z & 0x3a6);
        int p = u ^ u + u;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // added (t & 0xff) + 1 lies in 1..256, so left is at least 1.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        // right is offset the same way, so the loop never divides by zero and ends with left at
        // least 1. For first = -4 with t & 0xff = 3 and second = 6 with y & 0xff = 5, left is 8
        // and right is 12; the pairs run (8, 12), (12, 8), (8, 4), (4, 0) and leave 4.
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int t ^ (rotateLeft(y, 11) + p) is sign-extended before the XOR, so a negative mix
        // also flips the high 32 bits of the GCD.
        return left ^ (t ^ Integer.rotateLeft(y, 11) + p);
    }

    /**
     * Buckets the first 32 values into keys 0..5, visiting them from last to first; the TreeMap
     * lists buckets ascending and each list holds v ^ x in visit order.
     */
    public Map<Integer, List<Integer>> groupByRemainder6(int[] values) {
        int w = state;
        int x = 0x43d13a3 ^ Integer.reverseBytes(w);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[count - 1 - idx];
            int t = (x + v) * 241;
            if ((Integer.bitCount(w) ^ x) < x) {
                w = w >> (v & 0x1f) ^ (Integer.bitCount(t) ^ t);
                x ^= w * x;
            } else {
                t = x + w - (t - state);
            }
            x -= t >>> (w & 0x1f) ^ (x ^ x);
            w = w + t ^ w * x;
            // Parsed as (rotateLeft(t, 2) + x) ^ w, sign bit cleared, then % 6 gives 0..5.
            int bucket = ((Integer.rotateLeft(t, 2) + x ^ w) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ x));
        }
        return out;
    }

    /**
     * Maps each capped element to one mixed int in input order, chaining x, y and w across
     * elements.
     */
    public int[] mixSequence(int[] values) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71111953;
        int y = bits ^ 0x43d1511;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds has already dropped to 0 when this runs, so the test is (y ^ w) >= 0,
                // true exactly when y and w share a sign bit.
                if ((y ^ w) >= rounds) {
                    w -= state * x;
                } else {
                    y = y & 0x3b3 ^ (y | w) ^ y * x;
                }
            }
            // Parsed as (w - state) ^ (w * x).
            int t = w - state ^ w * x;
            int u = t - y;
            // Signed compare; only this branch folds v into x.
            if (u >= x) {
                y -= x - y - (y ^ t);
                x ^= (x + v) * 897 + (y - y);
            } else {
                y ^= (x + y) * 149 - u;
            }
            x += (Integer.highestOneBit(y) ^ y) - y * t;
            w = t + (y - state + (x - v));
            out[idx] = Integer.rotateLeft(x, 29) + y ^ w;
        }
        return out;
    }

    /**
     * Same shape as gcdDigest with its own constants and mixing: a GCD of offset magnitudes XORed
     * with a mix of first, second and state.
     */
    public long gcdHash(int first, int second) {
        int x = first ^ second ^ state;
        int bits = Integer.bitCount(x);
        int y = 71112032;
        int z = bits ^ 0x43d1560;
        int rounds = 2;
        // The byte-swapped constant is fixed, so the case follows the low two bits of z, which
        // come from bitCount(x).
        switch ((Integer.reverseBytes(71112032) ^ z) & 3) {
            case 0:
                // Parsed as 0x43d1560 ^ (71112032 >> (first & 31)).
                y = 0x43d1560 ^ 71112032 >> (first & 0x1f);
                break;
            case 1:
                y = 71112032 - (Integer.rotateRight(z, state & 0x1f) + (z - z));
                break;
            case 2:
                z = Integer.lowestOneBit(first) ^ 0x43d1560;
                break;
            default:
                z -= 831054848 - (state + 71112032);
                break;
        }
        int w = state;
        int t = y ^ (y >> (w & 0x1f) ^ ((z | x) ^ z & 0x139));
        int u = x + ((x | t) ^ x & 0x94);
        // Parsed as (lowestOneBit(w) ^ t) + ((z + ((t + first) * 589 - x * z)) << (t & 31)); the
        // shift applies to the whole inner sum.
        int p = (Integer.lowestOneBit(w) ^ t) + (z + ((t + first) * 589 - x * z) << (t & 0x1f));
        do {
            p -= u << (u & 0x1f);
            u ^= t + p - (p + rounds) * 347;
        } while (--rounds > 0);
        // Offsets lie in 1..256, so both operands start at 1 or more and the loop ends with left
        // at least 1.
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Parsed as u ^ (rotateLeft(t, 6) - p), sign-extended before the XOR with the long GCD.
        return left ^ (u ^ Integer.rotateLeft(t, 6) - p);
    }

    /**
     * Fills out with one mixed word per capped element and sorts that array in place, so the
     * result holds mixed words in order, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71112137;
        int y = bits ^ 0x43d15c9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            w += y * y;
            x -= w + y - (y - x);
            int rounds = 3;
            do {
                // Three passes with rounds 3, 2, 1; a signed compare of the wrapped product
                // chooses between a self-shift of w and an XOR mix.
                if ((w + y) * 937 >= x) {
                    w += w >> (y & 0x1f);
                } else {
                    w ^= Integer.lowestOneBit(state) ^ y ^ x * y;
                }
            } while (--rounds > 0);
            y -= x >>> (y & 0x1f);
            // Parsed as (rotateLeft(x, 11) - y) ^ w.
            out[idx] = Integer.rotateLeft(x, 11) - y ^ w;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // descending keeps the largest remaining value, otherwise the smallest; with at
                // most 32 elements the nested loops make at most 496 comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back, so no guard is needed.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order with seed and state; null hashes as empty.
     */
    public int hashStringSeeded(String value, int seed) {
        int x = seed ^ state;
        int bits = Integer.bitCount(x);
        int y = 71111630;
        int z = bits ^ 0x43d13ce;
        String s = value == null ? "" : value;
        int count = Math.min(s.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            // For "abc" the characters arrive as 'c', 'b', 'a'; longer text starts at index 63.
            char c = s.charAt(count - 1 - idx);
            // y ^ y is 0, so t starts each character as z.
            int t = z - (y ^ y);
            int u = y + (y ^ c);
            int rounds = 3;
            while (rounds-- > 0) {
                // (t | t) ^ (t & 0x3e4) is t with bits 0x3e4 cleared; the body sees rounds as 2, 1
                // and 0.
                u ^= (t | t) ^ t & 0x3e4;
                // Parsed as t -= (t >> rounds) ^ (x - u).
                t -= t >> (rounds & 0x1f) ^ x - u;
            }
            // The character's low five bits set both rotations below, so 'c' (99) gives 3.
            int shift = c & 0x1f;
            z = t ^ Integer.rotateRight(t, shift);
            y = (c + z) * 465;
            // Signed compare of the wrapping sum y + x with z; the if branch rewrites y and z, the
            // else branch folds them into x.
            if (y + x < z) {
                int w = state;
                y = y + w ^ z + x;
                z += (w + x) * 467 - ((z | x) ^ z & 0x23b);
            } else {
                x = x * y + Integer.rotateLeft(z, shift);
            }
        }
        return Integer.rotateLeft(y, 6) ^ x ^ z;
    }

    /**
     * Buckets the first 32 values into keys 0..5 in input order; each list holds v ^ u and the
     * TreeMap lists buckets ascending.
     */
    public Map<Integer, List<Integer>> groupByClass(int[] values) {
        int w = state;
        Integer.bitCount(w);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        int x = 71111736;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // doubled is always even, so doubled & 3 is 0 or 2 and the switch runs the first case
            // or the default.
            int doubled = x + x;
            int t = (w ^ v) - doubled * 619;
            w ^= t + t + ((x | x) ^ x & 0x2c6);
            int u = t + ((x ^ v) + (w + t));
            switch (doubled & 3) {
                case 0:
                    x += Integer.rotateLeft(u, u & 0x1f) ^ u - w;
                    break;
                case 1:
                    u ^= x + v ^ ((x | v) ^ x & 0x69);
                    break;
                default:
                    w += Integer.highestOneBit(u) ^ u ^ w + u;
                    break;
            }
            // Parsed as (rotateLeft(x, 31) - u) ^ w, sign bit cleared, then % 6.
            int gid = ((Integer.rotateLeft(x, 31) - u ^ w) & 0x7fffffff) % 6;
            List<Integer> list = out.get(gid);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(gid, list);
            }
            list.add(Integer.valueOf(v ^ u));
        }
        return out;
    }

    /**
     * Copies the map with each key rewritten to prefix + key + hex suffix and each value made a
     * string. The suffix mixes the key's hashCode, and w carries between entries, so a key's
     * suffix also depends on the entries before it.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int w = state;
        int x = Integer.reverseBytes(w) ^ 0x43d1580;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // String.valueOf has already made a null key "null", so hashCode runs on a real
            // string.
            int h = key.hashCode();
            // x ^ (x ^ 0x43d1580) reduces to 0x43d1580, so y is that constant for every entry.
            int y = x ^ (x ^ 0x43d1580);
            int rounds = 3;
            do {
                // Rotating by 0 leaves 71112064 unchanged; the three passes fold y * h into w.
                int t = w ^ (y * h ^ Integer.rotateLeft(71112064, 0));
                w = t - ((t | y) ^ t & 0x57);
            } while (--rounds > 0);
            int t = y ^ (h ^ w);
            x = t - (t + 71112064) * 931;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(71112064, 12) + x ^ w),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Fills out with one mixed word per capped element from w, x and y, then selection-sorts it,
     * returning the mixed words in order.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71111923;
        int y = swapped ^ 0x43d14f3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            w -= (x + state) * 733;
            y = Integer.rotateRight(y, w & 0x1f);
            int rounds = 2;
            int rotated;
            do {
                rotated = Integer.rotateLeft(w, w & 0x1f);
                // When rotated & 31 is 0 the shift is 0 and w ^= w leaves w at 0.
                w ^= w << (rotated & 0x1f);
            } while (--rounds > 0);
            x = Integer.rotateLeft(rotated, state & 0x1f);
            // Parsed as (rotateLeft(x, 7) + y) ^ w.
            out[idx] = Integer.rotateLeft(x, 7) + y ^ w;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; count seeds x and each step also uses back, the
     * distance from the end.
     */
    public List<Long> generateSequence(int count) {
        int x = state ^ count;
        int swapped = Integer.reverseBytes(x);
        int y = 71112148;
        int z = swapped ^ 0x43d15d4;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // back counts down, 3, 2, 1, 0 for n = 4.
            int back = n - 1 - idx;
            x ^= (x ^ back) - (z >> (y & 0x1f));
            y += z;
            int shift = y & 0x1f;
            int t = z ^ (y + z ^ Integer.rotateRight(z, shift));
            z = t + (t ^ back);
            // Parsed as (z + y) & 3; values 2 and 3 take the default.
            switch (z + y & 3) {
                case 0:
                    // x - x cancels, so x becomes (back + y) * 803.
                    x = x - x + (back + y) * 803;
                    break;
                case 1:
                    z += (z >>> shift) + (x + x);
                    break;
                default:
                    x = Integer.rotateLeft(z, back & 0x1f);
                    break;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 16) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one int per capped element from w, x and y, which chain from element to element.
     */
    public int[] mixArray(int[] values) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71111955;
        int y = swapped ^ 0x43d1513;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            switch ((Integer.reverseBytes(state) ^ y) & 3) {
                case 0:
                    w += y + y + ((x | y) ^ x & 0x336);
                    break;
                case 1:
                    // Parsed as w -= (w - state) ^ (y - w).
                    w -= w - state ^ y - w;
                    break;
                default:
                    x += Integer.rotateLeft(x, state & 0x1f);
                    break;
            }
            Integer.rotateLeft(w, v & 0x1f);
            Integer.highestOneBit(y);
            // x and state stay fixed in this loop, so w grows by 4 * (state ^ x); with state 39307
            // and x 0 that is 157228.
            for (int r = 0; r < 4; r++) {
                w += state ^ x;
            }
            int base = state;
            x = y >> (w & 0x1f);
            w += y + y + ((y | base) ^ y & 0x116);
            // Parsed as y ^= ((base + x) * 655) ^ (w ^ y).
            y ^= (base + x) * 655 ^ (w ^ y);
            out[idx] = Integer.rotateLeft(x, 3) ^ w ^ y;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |y| + 1; null gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71112141;
        int y = swapped ^ 0x43d15cd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 encoding and drops the sign and
            // exponent, so 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            w ^= y + w - (x ^ x);
            y = w + w + (((state | w) ^ w & 0x3cb) + Integer.rotateRight(y, x & 0x1f));
            int t = x + w;
            int u;
            // Signed compare of a rotation of w with the low bits; only the first branch mixes
            // those bits into u.
            if (Integer.rotateLeft(w, y & 0x1f) > bits) {
                t ^= t * y;
                u = (bits ^ y) - (t + w) * 265;
            } else {
                u = w - state + Integer.rotateRight(y, w & 0x1f);
            }
            x = t - u;
            // The multiplier (word & 0x7f) + 1.0 is 1..128 and the divisor is at least 1, since y
            // is widened before Math.abs and Integer.MIN_VALUE gives 2147483649.0. For value 2.0,
            // word low bits 3 and y = -1 this is 2.0 * 4.0 / 2.0 = 4.0; zeros, NaN and infinities
            // stay as they are.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 23) - y ^ w) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into one long; a null matrix or a
     * null row is skipped.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71111339;
        int y = bits ^ 0x43d12ab;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    Integer.reverse(w);
                    Integer.rotateLeft(w, x & 0x1f);
                    // (x | x) ^ (x & 0x3b8) is x with bits 0x3b8 cleared, so w is rebuilt from x
                    // on every cell.
                    w = (x | x) ^ x & 0x3b8;
                    y -= x ^ y;
                    // Parsed as x -= (reverseBytes(x) ^ x) - (v + w) * 583; the cell value enters
                    // only here.
                    x -= (Integer.reverseBytes(x) ^ x) - (v + w) * 583;
                    for (int k = 0; k < 3; k++) {
                        // lowestOneBit(k) is 0, 1, 2 for k = 0, 1, 2, so each pass flips those
                        // bits of y and compares signed.
                        if ((Integer.lowestOneBit(k) ^ y) > y) {
                            y = w * x;
                        } else {
                            y -= (y + x) * 765;
                        }
                    }
                }
            }
        }
        // High word rotateLeft(x, 8) ^ w ^ y, low word x without sign extension.
        return (long) (Integer.rotateLeft(x, 8) ^ w ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Straight-line mix of value with state; value enters through x and again through shift counts
     * and lowestOneBit(value).
     */
    public int finalizeNumber(int value) {
        int x = state ^ value;
        int y = Integer.reverse(x) ^ 0x43d14d0;
        int z = 0x43d14d0 ^ (Integer.reverse(71111888) ^ y);
        int shift = y & 0x1f;
        // x ^ value equals state, so t = x ^ (state - rotateLeft(x, shift)).
        int t = x ^ (x ^ value) - Integer.rotateLeft(x, shift);
        // 783 is 3 mod 4, so the case is (-(t + z)) & 3, one case for each value 0..3.
        switch ((t + z) * 783 & 3) {
            case 0:
                y -= Integer.rotateLeft(y, value & 0x1f) + (Integer.bitCount(y) ^ y);
                break;
            case 1:
                z ^= Integer.bitCount(state) ^ y;
                break;
            case 2:
                z -= (z + z) * 655;
                break;
            case 3:
                z += t << shift ^ (Integer.highestOneBit(y) ^ y);
                break;
            default:
                z ^= state;
                z ^= y + value;
                break;
        }
        // Parsed as (y << (value & 31)) ^ t ^ (rotateLeft(z + (reverse(t) ^ z ^
        // (lowestOneBit(value) ^ t)), 22) - y).
        return y << (value & 0x1f) ^ t
                ^ Integer.rotateLeft(z + (Integer.reverse(t) ^ z ^ (Integer.lowestOneBit(value) ^ t)), 22) - y;
    }

    /**
     * Combines two ints with state; first also enters alone in three places, so swapping the
     * arguments need not give the same result.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ state;
        int bits = Integer.bitCount(x);
        int y = 71111865;
        int z = bits ^ 0x43d14b9;
        // x does not change in this loop, so y drops twice by x >>> (x & 31).
        for (int r = 0; r < 2; r++) {
            y -= x >>> (x & 0x1f);
        }
        // Parsed as (x >>> (y & 31)) & 3.
        switch (x >>> (y & 0x1f) & 3) {
            case 0:
                x -= (y + y) * 15 + Integer.rotateRight(x, z & 0x1f);
                break;
            case 1:
                y -= Integer.reverseBytes(state) ^ x;
                break;
            case 2:
                x = y ^ first;
                break;
            case 3:
                z ^= (y | x) ^ y & 0x36c;
                break;
            default:
                z += (y + y) * 265 + (x >> (x & 0x1f));
                break;
        }
        // Parsed as x ^ ((x | first) ^ (x & 0x87) ^ (z & ~0xa6)), since (z | z) ^ (z & 0xa6)
        // clears bits 0xa6 of z.
        int t = x ^ ((x | first) ^ x & 0x87 ^ ((z | z) ^ z & 0xa6));
        // Parsed as (bitCount(t) ^ z) - t * z - ((first + y) ^ ((y + z) * 259)).
        int u = (Integer.bitCount(t) ^ z) - t * z - (first + y ^ (y + z) * 259);
        return Integer.rotateLeft(y, 15) - z ^ u;
    }

    /**
     * Returns running wrapping sums of one packed long per capped element.
     */
    public long[] accumulateLongs(int[] values) {
        int w = state;
        int x = Integer.bitCount(w) ^ 0x43d1588;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Parsed as x = (x - (w + v) * 523) ^ ((71112072 + v) * 517); x carries across
            // elements.
            x = x - (w + v) * 523 ^ (71112072 + v) * 517;
            // w is rebuilt from state and v alone, so it carries nothing from earlier elements.
            w = (Integer.reverseBytes(state) ^ 0x43d1588) * 71112072 + (v ^ 0x43d1588);
            // The low word is the constant 71112072, and (hi << 32) has zero low bits, so the XOR
            // acts as addition: after two elements the low 32 bits of acc are 142224144.
            acc += (long) (Integer.rotateLeft(71112072, 18) - x ^ w) << 32 ^ 71112072 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Same output form as scaleDoubles with its own mix: each value times 1..128, divided by |y| +
     * 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71111501;
        int y = swapped ^ 0x43d134d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE 754 encoding take part, so encodings differing only
            // above bit 31 give the same bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // y is never reassigned in this loop, so this rotation amount and the divisor below
            // stay fixed for the whole call.
            switch (Integer.rotateLeft(x, y & 0x1f) & 3) {
                case 0:
                    w ^= Integer.highestOneBit(w) ^ x;
                    break;
                case 1:
                    x = Integer.lowestOneBit(x) ^ y;
                    break;
                default:
                    x -= y - y;
                    break;
            }
            int t = x + (x ^ w);
            // Parsed as w += ((bits | t) ^ (t & 0x3d1)) ^ ((w + w) * 941).
            w += (bits | t) ^ t & 0x3d1 ^ (w + w) * 941;
            // Parsed as x = (t - (w ^ t)) ^ reverseBytes(y).
            x = t - (w ^ t) ^ Integer.reverseBytes(y);
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 29) ^ w ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns five counters filled from the first 64 characters; each character adds (y & 3) + 1
     * to one bucket, so 10 characters total between 10 and 40, and null or empty text gives five
     * zeros.
     */
    public int[] histogramText(String text) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71111823;
        int y = bits ^ 0x43d148f;
        String s = text == null ? "" : text;
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int idx = 0; idx < count; idx++) {
            char c = s.charAt(idx);
            // Parsed as (w ^ (state ^ y ^ rotateLeft(y, w & 31))) - ((x | c) ^ (x & 0x265)).
            int t = (w ^ (state ^ y ^ Integer.rotateLeft(y, w & 0x1f))) - ((x | c) ^ x & 0x265);
            int u;
            // Signed compare of x >> (t & 31) with the char value 0..65535; only the first branch
            // changes x.
            if (x >> (t & 0x1f) <= c) {
                x += Integer.rotateLeft(y, c & 0x1f);
                u = (y << (x & 0x1f)) + ((y | c) ^ y & 0x1ee);
            } else {
                u = state + y;
            }
            y += u;
            int p = t & 0x289 ^ (c | t) ^ x - y;
            w = (p ^ state + p) + ((x | y) ^ x & 0x39f);
            // Clearing the sign bit keeps % 5 in 0..4; a word of -1 lands in 2147483647 % 5 = 2.
            buckets[((Integer.rotateLeft(x, 28) + y ^ w) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, closing one wherever bit 0
     * of the mixed word is 0; the pieces concatenate back to that prefix.
     */
    public List<String> splitWords(String text) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71111970;
        int y = bits ^ 0x43d1522;
        String s = text == null ? "" : text;
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = s.charAt(idx);
            int rounds = 3;
            switch (y + w & 3) {
                case 0:
                    x -= w + c;
                    break;
                case 1:
                    x = w >> (y & 0x1f);
                    break;
                case 2:
                    w += (y + c) * 463 - w * w;
                    break;
                case 3:
                    x -= ((w | x) ^ w & 0x16e) ^ (x << (y & 0x1f));
                    break;
                default:
                    x -= (w - state) ^ (w * y);
                    break;
            }
            int base;
            do {
                y -= Integer.rotateLeft(x, state & 0x1f) - (x + w);
                base = state;
                // Each pass shifts w left by state & 31; with the default 11 the three passes
                // total 33 bits and leave w at 0, while a shift of 0 leaves w as it was.
                w <<= base & 0x1f;
            } while (--rounds > 0);
            // (w | w) ^ (w & 0x386) clears bits 0x386 of w, so this is w - (((x + base) * 729) ^
            // (w & ~0x386)).
            int t = w - ((x + base) * 729 ^ ((w | w) ^ w & 0x386));
            w = t + (t ^ c);
            x ^= (base + w) * 871;
            cur.append(c);
            // Parsed as (rotateLeft(x, 7) - y) ^ w; bit 0 alone decides the cut.
            if (((Integer.rotateLeft(x, 7) - y ^ w) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each capped element to a mixed word that depends on v, then selection-sorts the words
     * and returns them.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int x = 71111402;
        int y = swapped ^ 0x43d12ea;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int rounds = 2;
            // Two passes; x is overwritten each time, so only the second pass's x survives.
            while (rounds-- > 0) {
                y -= (w + v) * 269;
                int base = state;
                x = base ^ y ^ w + base;
            }
            for (int r = 0; r < 4; r++) {
                y ^= ((x | w) ^ x & 0x1ed) - (y + v);
                // y - y is 0, so w ^= -((y + x) * 99).
                w ^= y - y - (y + x) * 99;
            }
            y = (y | x) ^ x & 0x1c2;
            int t = w * v;
            int u = (state + t) * 357;
            // v's low five bits set the rotation of t = w * v, and v = 0 makes t 0.
            x = Integer.rotateRight(t, v & 0x1f) ^ u;
            out[idx] = Integer.rotateLeft(x, 23) + y ^ w;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, closing one when bits 1 and
     * 2 of the mixed word are both 0.
     */
    public List<String> splitTokens(String text) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71112089;
        int y = bits ^ 0x43d1599;
        String s = text == null ? "" : text;
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = s.charAt(idx);
            // Parsed as w + ((w - state) - x * x).
            int t = w + (w - state - x * x);
            y -= (x + c) * 997 + Integer.rotateRight(y, x & 0x1f);
            switch ((t ^ c) & 3) {
                case 0:
                    t = y - state;
                    break;
                case 1:
                    y ^= state ^ x;
                    break;
                case 2:
                    x -= y ^ y;
                    break;
                case 3:
                    x -= Integer.highestOneBit(t) ^ y;
                    break;
                default:
                    t ^= (Integer.reverseBytes(y) ^ x) + state * y;
                    break;
            }
            // Unsigned shift by state & 31, 11 by default, so w keeps only t's upper 21 bits.
            w = t >>> (state & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(x, 20) ^ w ^ y) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Copies the map with keys rewritten to prefix + key + hex suffix and values made strings; the
     * key's hashCode and the x, y, w carried from earlier entries all feed the suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int w = state;
        int rev = Integer.reverse(w);
        int x = 71111638;
        int y = rev ^ 0x43d13d6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Parsed as (y - kh) & 3; values 2 and 3 share the default.
            switch (y - kh & 3) {
                case 0:
                    y += y - x + (x - kh);
                    break;
                case 1:
                    // x - (x + kh) wraps to -kh, so x becomes -kh.
                    x -= x + kh;
                    break;
                default:
                    y -= Integer.rotateRight(y, y & 0x1f) + ((y | x) ^ y & 0x171);
                    break;
            }
            // bitCount(kh) is 0..32, so only w's low six bits can change here.
            int t = w ^ Integer.bitCount(kh);
            int shift = x & 0x1f;
            int u = t + Integer.rotateRight(y, shift);
            x += (Integer.bitCount(x) ^ y) + Integer.rotateRight(y, shift);
            w = u ^ (x + x) * 483;
            y -= x - kh;
            Integer.highestOneBit(w);
            Integer.highestOneBit(w);
            // y and w stay fixed in this loop, so x grows by 3 * y * w.
            for (int r = 0; r < 3; r++) {
                x += y * w;
            }
            // Parsed as (rotateLeft(x, 17) - y) ^ w; a repeated output key keeps the later value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(x, 17) - y ^ w), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts the reversed text into non-empty pieces, so for
     * "abc" the pieces concatenate to "cba"; null text gives an empty array.
     */
    public String[] splitIntoArray(String text) {
        int w = state;
        int rev = Integer.reverse(w);
        int x = 71112078;
        int y = rev ^ 0x43d158e;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks from the last capped character back to index 0; with 100 characters it starts
            // at 63.
            char c = s.charAt(n - 1 - i);
            int k = 3;
            do {
                // x is fixed in this loop, so the three passes drop w by 318 * x in total,
                // wrapping.
                w -= (x + x) * 53;
                y ^= w ^ w;
            } while (--k > 0);
            int t = x + (y - w);
            // (y | y) ^ (y & 0x17f) is y with bits 0x17f cleared.
            w = ((y | y) ^ y & 0x17f) - (w ^ t);
            // w ^ w is 0, so x becomes t.
            x = t + (w ^ w);
            cur.append(c);
            // A piece closes when bit 2 of rotateLeft(x, 15) ^ w ^ y is 0.
            if (((Integer.rotateLeft(x, 15) ^ w ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes two ints with state without loops; first also sets a shift count and enters through
     * Integer.reverse, so argument order matters.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.reverseBytes(x) ^ 0x43d14f0;
        int t = x ^ state ^ y + y;
        int shift = first & 0x1f;
        // Parsed as t ^ ((t >> shift) ^ rotateRight(y, t & 31)).
        int u = t ^ (t >> shift ^ Integer.rotateRight(y, t & 0x1f));
        int p = u + (Integer.reverseBytes(u) ^ 0x43d14f0);
        int q = Integer.reverse(first) ^ y ^ Integer.rotateRight(p, p & 0x1f) ^ 0x43d14f0;
        // Parsed as p + ((state + p) * 317 - (p >>> shift)).
        int r = p + ((state + p) * 317 - (p >>> shift));
        return Integer.rotateLeft(q, 31) ^ r ^ y;
    }

    /**
     * Maps each capped element to a mixed word, then insertion-sorts the words, descending when
     * desc is true.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int w = state;
        int bits = Integer.bitCount(w);
        int x = 71111439;
        int y = bits ^ 0x43d130f;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int k = 2;
            while (k-- > 0) {
                // highestOneBit(x) ^ w equals w only when highestOneBit(x) is 0, which means x is
                // 0.
                if ((Integer.highestOneBit(x) ^ w) == w) {
                    int base = state;
                    y -= x - base + Integer.rotateLeft(x, base & 0x1f);
                } else {
                    w -= Integer.rotateRight(y, w & 0x1f);
                }
            }
            // Parsed as x = (y - x) ^ (y + y).
            x = y - x ^ y + y;
            int t = v * x;
            int base = state;
            // Parsed as (y ^ ((w + x) * 375 - (w + v) * 559)) - ((t ^ base) + ((base | t) ^ (t &
            // 0x3dc))).
            y = (y ^ (w + x) * 375 - (w + v) * 559) - ((t ^ base) + ((base | t) ^ t & 0x3dc));
            w = y + t + (Integer.reverse(t) ^ x) ^ t;
            out[i] = Integer.rotateLeft(x, 29) - y ^ w;
        }
        for (int i = 1; i < max; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so duplicates keep their order and an
            // already ordered array shifts nothing.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot past the shifted run; j = -1 puts key at index 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each capped element to a mixed int, chaining x, y and w across elements.
     */
    public int[] transformArray(int[] values) {
        int w = state;
        int rev = Integer.reverse(w);
        int x = 71111585;
        int y = rev ^ 0x43d13a1;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int shift = x & 0x1f;
            int z = (y + y) * 203 - Integer.rotateLeft(x, shift);
            int limit = 3;
            // Three passes with limit 3, 2, 1; limit itself enters the else branch.
            do {
                int wShift = w & 0x1f;
                if (Integer.rotateLeft(z, wShift) <= z) {
                    z -= z >> wShift ^ state * x;
                } else {
                    w ^= w >>> wShift ^ ((x | limit) ^ x & 0x79);
                }
            } while (--limit > 0);
            int vShift = v & 0x1f;
            // sel 0 takes the else branch, 1 folds bitCount(z) ^ x into w, and 2 or 3 fold (w | x)
            // ^ (w & 0xf0).
            int sel = 3 & Integer.rotateLeft(w, vShift);
            if (sel != 0) {
                w ^= sel != 1 ? (w | x) ^ w & 0xf0 : Integer.bitCount(z) ^ x;
            } else {
                x -= Integer.rotateLeft(w, shift) - (state + x);
            }
            x += z * z - (x >> vShift);
            // (w | w) ^ (w & 0x29c) clears bits 0x29c, so y = z - ((w & ~0x29c) - (reverse(v) ^
            // w)).
            y = z - (((w | w) ^ w & 0x29c) - (Integer.reverse(v) ^ w));
            out[i] = Integer.rotateLeft(x, 15) ^ w ^ y;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count also in the seed.
     */
    public List<Long> generateHashes(int count) {
        int x = state ^ count;
        int rev = Integer.reverse(x);
        int y = 71111518;
        int z = rev ^ 0x43d135e;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = z & 0x1f;
            int t = y + (x >> shift);
            int w = state;
            int u;
            // Parsed as (x << (w & 31)) & 3; any shift of 2 or more, such as the default 11,
            // zeroes both bits and picks case 0.
            switch (x << (w & 0x1f) & 3) {
                case 0:
                    u = (t + t) * 861;
                    break;
                case 1:
                    u = t + (x + i);
                    break;
                default:
                    u = t ^ Integer.rotateLeft(z, w & 0x1f) - Integer.rotateLeft(t, shift);
                    break;
            }
            int p = u ^ (Integer.lowestOneBit(u) ^ x ^ z - state);
            for (int r = 0; r < 2; r++) {
                // For positive state this holds unless z - state wraps below Integer.MIN_VALUE.
                if (z - state < z) {
                    p = Integer.rotateRight(p, x & 0x1f) - z * x;
                } else {
                    z ^= z + z;
                }
            }
            y = p + (x << (p & 0x1f));
            // lowestOneBit(i) is 0 for i = 0 and the lowest set bit otherwise, 4 for i = 12.
            x += (x >>> (y & 0x1f)) - (Integer.lowestOneBit(i) ^ z);
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Buckets the first 32 values into keys 0..7 in input order; each list holds v ^ x and the
     * TreeMap lists buckets ascending.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int w = state;
        int x = 0x43d1457 ^ Integer.reverse(w);
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Parsed as x ^= ((x | v) ^ (x & 0x86)) + (w ^ v).
            x ^= ((x | v) ^ x & 0x86) + (w ^ v);
            int t = (Integer.highestOneBit(state) ^ w) + (w + w);
            w -= t - v;
            int k = 2;
            // x and state stay fixed, so t gets the same value in both passes and w drops twice by
            // the same amount.
            while (k-- > 0) {
                int base = state;
                t = (x + base) * 553;
                w -= base * t ^ Integer.rotateLeft(t, t & 0x1f);
            }
            int u;
            // t * t wraps; the else branch runs only when that product equals v.
            if (t * t != v) {
                int base = state;
                w -= (x << (base & 0x1f)) - (t ^ w);
                u = t << (base & 0x1f);
            } else {
                u = x * v;
            }
            // Parsed as (rotateLeft(t ^ u, 12) - x) ^ w, sign bit cleared, then % 8 gives 0..7.
            int bid = ((Integer.rotateLeft(t ^ u, 12) - x ^ w) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bid);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bid, list);
            }
            list.add(Integer.valueOf(v ^ x));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces in text order, closing one when bit 2 of
     * the mixed word is 0.
     */
    public List<String> splitSegments(String text) {
        int w = state;
        int rev = Integer.reverse(w);
        int x = 71111352;
        int y = rev ^ 0x43d12b8;
        String value = text == null ? "" : text;
        int max = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = value.charAt(i);
            int t = x - w;
            int u;
            if (w + c > y) {
                // Parsed as y ^ ((state + y) - w * c); only this branch resets w.
                u = y ^ state + y - w * c;
                w = t >> (t & 0x1f);
            } else {
                u = (y << (c & 0x1f)) + (t ^ w);
            }
            int rotated = Integer.rotateLeft(u, t & 0x1f);
            int p = t ^ state ^ rotated;
            w -= p ^ p;
            // Parsed as ((reverse(u) ^ w) | w) ^ (w & 0x1bc).
            int q = (Integer.reverse(u) ^ w | w) ^ w & 0x1bc;
            x = q + (Integer.reverseBytes(u) ^ q);
            y = u ^ u >>> (c & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(x, 1) - y ^ w) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes n first through Mixer.mixInt and then with state; a new Mixer is built on every call.
     */
    public int hashNumber(int n) {
        int x = new Mixer().mixInt(n) ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 71111388;
        int w = state;
        // Parsed as swapped ^ 0x43d12dc ^ (71111388 * w).
        int z = swapped ^ 0x43d12dc ^ 71111388 * w;
        int t = x + (71111388 << (x & 0x1f));
        // t ^ t is 0, so the selector is 0 and the first case is the one that runs.
        switch ((t ^ t) & 3) {
            case 0:
                y = 71111388 - ((Integer.reverse(w) ^ 0x43d12dc) + (t << (t & 0x1f)));
                break;
            case 1:
                z += 0x43d12dc ^ z ^ ((0x43d12dc | t) ^ 0xd0);
                break;
            default:
                y = 0x43d12dc ^ w * z;
                break;
        }
        Integer.rotateLeft(z, z & 0x1f);
        // y, z and base stay fixed in the loop, so both passes give t the same value.
        for (int i = 0; i < 2; i++) {
            int base = state;
            t = (y << (base & 0x1f)) + (z + base) * 443;
        }
        // Parsed as y ^ (z + z).
        int u = y ^ z + z;
        int p = z ^ Integer.rotateLeft(u, t & 0x1f);
        return t ^ Integer.rotateLeft(u, 7) ^ p;
    }

    /**
     * Straight-line mix of n and state that branches once on a wrapped sum and once on two bits of
     * a rotation of t.
     */
    public int scrambleNumber(int n) {
        int x = state ^ n;
        // bitCount(x) is 0..32, so only the constant's low six bits change before the shift by 17.
        int y = (Integer.bitCount(x) ^ 0x43d12f1) << 17;
        // Parsed as x ^ (71111409 << (n & 31)).
        int z = x ^ 71111409 << (n & 0x1f);
        int t;
        // Holds when z is at most -71111404 without wrapping, or when the sum wraps past
        // Integer.MAX_VALUE.
        if (z + 71111409 <= 5) {
            int shift = y & 0x1f;
            t = z + ((y + n) * 807 + (z >> shift));
            y += 71111409 + y - (y >> shift);
        } else {
            t = z - (state ^ 0x43d12f1);
        }
        int u = y ^ (t + 71111409 ^ (Integer.reverse(y) ^ t));
        int p = u ^ Integer.rotateRight(71111409, u & 0x1f);
        int w = state;
        int q = p + ((71111409 >>> (p & 0x1f)) + p * w);
        // One case per value 0..3; case 2 changes t, which also feeds the return.
        switch (Integer.rotateLeft(t, w & 0x1f) & 3) {
            case 0:
                q -= t - state;
                break;
            case 1:
                q -= (t | q) ^ t & 0x208;
                break;
            case 2:
                t = t & 0x22a ^ (n | t);
                break;
            default:
                q -= (t >> (q & 0x1f)) + (q - q);
                break;
        }
        // Parsed as (rotateLeft(71111409, 14) - q) ^ t.
        return Integer.rotateLeft(71111409, 14) - q ^ t;
    }

    /**
     * Straight-line mix of n and state with no branches or loops.
     */
    public int foldNumber(int n) {
        int x = state ^ n;
        int swapped = Integer.reverseBytes(x);
        int y = swapped ^ 0x43d156c;
        // y ^ swapped is the constant 0x43d156c, so z = x ^ 0x43d156c.
        int z = x ^ y ^ swapped;
        // Parsed as ((z - ((z + z) * 633 + (y + 71112044) * 155) + y) * 133 + ((y | 0x43d156c) ^
        // (y & 0x82))) ^ y.
        int t = (z - ((z + z) * 633 + (y + 71112044) * 155) + y) * 133 + ((y | 0x43d156c) ^ y & 0x82) ^ y;
        int u = t + ((n + t) * 465 ^ 71112044 - state);
        // Parsed as (640008405 + (u ^ 0x43d156c)) ^ (rotateLeft(71112044, 16) - u).
        return 640008405 + (u ^ 0x43d156c) ^ Integer.rotateLeft(71112044, 16) - u;
    }

    /**
     * Returns the last index i whose running mix equals value, or -1; the mix chains x, y and z
     * over the first 32 positions.
     */
    public int findMatchIndex(int[] values, int value) {
        int x = state ^ value;
        int rev = Integer.reverse(x);
        int y = 71111826;
        int z = rev ^ 0x43d1492;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // A fresh three-slot buffer per element, fully written before the fold loop reads it.
            int[] arr = new int[3];
            int t = y + Integer.rotateRight(z, state & 0x1f);
            y = t + (Integer.reverse(t) ^ x);
            x += z * z;
            arr[0] = z * x;
            arr[1] = state * y;
            arr[2] = z >> (x & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass adds (arr[k] ^ y) + (state + z), folding slots 0, 1, 2 into y in
                // order.
                y += (arr[k] ^ y) + (state + z);
            }
            // No break, so a later match replaces an earlier index.
            if ((Integer.rotateLeft(y, 27) - z ^ x) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the last index whose running mix equals value, or -1 for no match or a null or empty
     * array; value also seeds x.
     */
    public int findChecksumIndex(int[] values, int value) {
        int x = state ^ value;
        int swapped = Integer.reverseBytes(x);
        int y = 71112008;
        int z = swapped ^ 0x43d1548;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Parsed as y = (y - (z + z) * 969) * z + x * x.
            y = (y - (z + z) * 969) * z + x * x;
            z ^= x + v;
            int k = 4;
            do {
                // Holds whenever lowestOneBit(state) ^ z is negative or at most 8; for an odd
                // state such as the default that value is z ^ 1.
                if ((Integer.lowestOneBit(state) ^ z) <= 8) {
                    y -= state + z - (x - x);
                } else {
                    // x ^ (reverseBytes(y) ^ x) reduces to reverseBytes(y), which x takes.
                    x ^= Integer.reverseBytes(y) ^ x;
                }
            } while (--k > 0);
            int[] arr = new int[4];
            // x + (y - x) is y under wrapping arithmetic, so t takes y.
            int t = x + (y - x);
            arr[0] = z + y;
            arr[1] = z - t;
            int doubled = t + t;
            arr[2] = doubled * 361;
            arr[3] = doubled * 5;
            for (int j = 0; j < 4; j++) {
                z += (z + z) * 991 + (arr[j] + y) * 249;
            }
            // Parsed as t ^ (t - v).
            x = t ^ t - v;
            if ((Integer.rotateLeft(y, 7) ^ x ^ z) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters in text order with seed and state; null hashes as empty.
     */
    public int hashWithSeed(String s, int seed) {
        int x = seed ^ state;
        int bits = Integer.bitCount(x);
        int y = 71111544;
        int t = bits ^ 0x43d1378;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            for (int r = 0; r < 3; r++) {
                // With r = 1 the test y <= y always holds; r = 0 compares 0 <= y and r = 2
                // compares the wrapped 2y with y.
                if (y * r <= y) {
                    // Parsed as y -= ((y + ch) * 803) ^ ((t + x) * 469).
                    y -= (y + ch) * 803 ^ (t + x) * 469;
                } else {
                    t ^= (x + x) * 595 + Integer.rotateRight(x, x & 0x1f);
                }
            }
            y += y >>> (t & 0x1f);
            int w = state;
            x = (t << (w & 0x1f)) - Integer.rotateLeft(x, w & 0x1f);
            int base = state;
            // Parsed as t -= ((base + x) * 81) ^ (x + base).
            t -= (base + x) * 81 ^ x + base;
        }
        return Integer.rotateLeft(y, 23) + t ^ x;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, seeded from state ^ count.
     */
    public List<Long> generateMixedLongs(int count) {
        int x = state ^ count;
        int rev = Integer.reverse(x);
        int y = 71111866;
        int z = rev ^ 0x43d14ba;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int limit = 4;
            while (limit-- > 0) {
                // Needs y rotated by state & 31 to equal x exactly; otherwise x drops by z >>>
                // (state & 31).
                if (Integer.rotateRight(y, state & 0x1f) == x) {
                    x += (y + x) * 261 ^ z << (z & 0x1f);
                } else {
                    x -= z >>> (state & 0x1f);
                }
            }
            y -= (y | z) ^ y & 0x261;
            // Parsed as rotateLeft(z ^ (y + i), state & 31).
            z = Integer.rotateLeft(z ^ y + i, state & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 5) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes with seed and state, looping once per character of the first 64; null counts as
     * empty.
     */
    public int digestText(String value, int seed) {
        int x = seed ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 71111894;
        int z = swapped ^ 0x43d14d6;
        String s = value == null ? "" : value;
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            s.charAt(max - 1 - i);
            // (z - z) is 0, so y drops by 754 * z.
            y += z - z - (z + z) * 377;
            z = (x + x) * 921 - (state ^ x);
            x += y * y ^ y - x;
            for (int limit = 0; limit < 3; limit++) {
                x += (y | y) ^ y & 0xb2;
                // Parsed as y ^= (y >> (x & 31)) - (z - limit).
                y ^= (y >> (x & 0x1f)) - (z - limit);
            }
        }
        return Integer.rotateLeft(y, 9) ^ x ^ z;
    }

    /**
     * Straight-line mix of value with state, branching once on a wrapped square and once on two
     * bits of y ^ state.
     */
    public int mixInt(int value) {
        int x = state ^ value;
        int y = Integer.bitCount(x) ^ 0x43d12ee;
        int z;
        // y * y wraps, so this signed test can hold for large y as well as small.
        if (y * y < 71111406) {
            y ^= (x + 71111406) * 657 ^ (Integer.bitCount(71111406) ^ x);
            // x ^ x is 0, so z = x ^ ((state + y) * 333).
            z = x ^ (state + y) * 333 + (x ^ x);
        } else {
            z = x + ((Integer.highestOneBit(value) ^ 0x43d12ee) - (y >>> (value & 0x1f)));
        }
        int t = 71111406 >>> (y & 0x1f);
        // Case 0 leaves t and z as they are; values 2 and 3 share the default.
        switch ((y ^ state) & 3) {
            case 0:
                break;
            case 1:
                t += Integer.reverseBytes(z) ^ z;
                break;
            default:
                z -= (value + t) * 95 + (z ^ t);
                break;
        }
        int u = t ^ z;
        int p = u + z * u;
        int q = p - Integer.rotateLeft(p, t & 0x1f);
        // Parsed as z ^ (rotateLeft(t, 29) + q).
        return z ^ Integer.rotateLeft(t, 29) + q;
    }
}
