/*
 * Provides deterministic mixing routines that combine each input with the mutable seed field
 * through xor, add, multiply, shift and rotate steps on int values. Each method keeps its own
 * local accumulators, usually named h, t and state. It walks a capped prefix of its input: at most
 * 32 array elements or map items, 64 characters, or 16 by 16 matrix cells. It then folds the
 * accumulators into its result, which may be an int, a long, a byte or char per input, bucket
 * counts, counted keys, split pieces or a sorted array. No method writes seed, so results change
 * only when a caller assigns seed between calls.
 */
package app.hash94;

import hashing14.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing helpers: digests, buckets, token splits and sorted digests.
 */
public final class MixHasher2 {
    public final long stamp = 180970532L;
    /**
     * Read by every method as part of its starting value, so assigning it changes all later
     * results; being public and non-final, it is shared by every caller of the same instance.
     */
    public int seed = 806388;

    /**
     * Returns one mixed byte per input byte, for at most the first 32 bytes; a null input gives an
     * empty array. The accumulators start from salt ^ seed, and each byte feeds the next through
     * h, acc and state, so changing an earlier byte changes every later output byte.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 180971145;
        int state = bitCount ^ 0xac96689;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            byte val = input[idx];
            Integer.rotateLeft(state, acc & 0x1f);
            // Each round writes the same product, so after the loop state equals acc * 758 with
            // int wraparound.
            for (int round = 0; round < 3; round++) {
                state = (acc + acc) * 379;
            }
            int sum = state + (h * h + (acc >>> (seed & 0x1f)));
            // Only the low five bits of the input byte take part here, choosing a right rotation
            // of 0 to 31; for example, byte 0x25 rotates by 5.
            h = Integer.rotateRight(sum, val & 0x1f);
            // Integer.bitCount(0) is 0, so this is a signed comparison of h against sum.
            if ((Integer.bitCount(0) ^ h) < sum) {
                acc += seed ^ h;
            } else {
                h ^= (sum >>> (sum & 0x1f)) + (sum & 0x308 ^ (sum | acc));
            }
            state = h - acc - (acc + h) * 639;
            acc += ((acc | state) ^ acc & 0x33e) + (seed + state);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 14) + state ^ h);
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int, with no loop. The two bits picked at the switch choose
     * one of four adjustments before the final fold.
     */
    public int mixInt(int input) {
        int mixed = seed ^ input;
        Integer.reverseBytes(mixed);
        // The low five bits of mixed choose a left rotation of the fixed constant, and the low
        // five bits of that result become shift.
        int rotated = Integer.rotateLeft(180970593, mixed & 0x1f);
        int shift = rotated & 0x1f;
        int extra = (180970593 >> shift) - Integer.rotateRight(180970593, input & 0x1f);
        int state = 180970593 - (extra - seed);
        switch (rotated >>> (state & 0x1f) & 3) {
            case 0:
                // extra + rotated - (rotated - extra) reduces to 2 * extra, so this case subtracts
                // twice extra from state.
                state -= extra + rotated - (rotated - extra);
                break;
            case 1:
                extra -= (state + extra) * 113;
                break;
            case 2: {
                int vmid = extra ^ rotated;
                extra ^= vmid - vmid;
                break;
            }
            default:
                extra += Integer.rotateLeft(rotated, shift);
        }
        return Integer.rotateLeft(Integer.rotateLeft(state, extra & 0x1f) - (rotated + state) ^ state, 1) + rotated ^ extra;
    }

    /**
     * Counts characters into 15 buckets, reading at most 64 characters from the last toward the
     * first. A null text is treated as empty and yields all zero counts. Each character adds
     * between 1 and 4 to exactly one bucket, so the counts sum to between limit and 4 * limit.
     */
    public int[] charBuckets(String text) {
        int h = seed;
        int state = Integer.reverseBytes(h);
        int t = 180971444;
        state = state ^ 0xac967b4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int round = 0; round < 4; round++) {
                // Four rounds test the same h and state, which are not changed inside the loop, so
                // every round takes the same branch and only t moves.
                if (((state | h) ^ state & 0x1d5) < h) {
                    t += Integer.rotateLeft(state, t & 0x1f) + (h + c);
                } else {
                    t ^= h - state ^ state + t;
                }
            }
            state += state - t ^ Integer.rotateRight(state, c & 0x1f);
            int mix = (t ^ (h ^ c) + (state + h) * 573) - state * state;
            h -= Integer.reverseBytes(state) ^ h;
            t = mix ^ (Integer.reverseBytes(c) ^ state) + (mix + h);
            // Clearing the sign bit keeps the index in 0 to 14; for example, a mixed value of -1
            // becomes 2147483647, which is 7 modulo 15.
            buckets[((Integer.rotateLeft(t, 17) + state ^ h) & 0x7fffffff) % 15] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds two ints with seed into one int. Because a ^ b is symmetric, h is the same for (a, b)
     * and (b, a), but f also uses a alone, so swapping the arguments can change the result.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h);
        int c = 180971382;
        int d = reversed ^ 0xac96776;
        for (int round = 0; round < 4; round++) {
            // The product may overflow, so the test depends on wrapped int arithmetic rather than
            // on the sign of h alone.
            if ((h + round) * 581 > h) {
                c += h + seed - (d - seed);
            } else {
                // d - d is zero, so d becomes only its unsigned right shift by the low five bits
                // of seed.
                d = d >>> (seed & 0x1f) ^ d - d;
            }
        }
        int e = (seed | c) ^ c & 0x38c;
        int f = c + ((a + e) * 959 - ((c | c) ^ c & 0x36e));
        return Integer.rotateLeft(Integer.lowestOneBit(h) ^ e ^ e * f ^ f, 8) ^ h ^ e;
    }

    /**
     * Hashes a matrix of at most 16 rows and 16 columns per row into a long. Null rows are skipped
     * and each row is read from its last kept column back to its first. A null or empty matrix
     * still returns a value derived from seed alone.
     */
    public long hashMatrix(int[][] foo) {
        int h = seed;
        int state = Integer.reverse(h);
        int t = 180971489;
        state = state ^ 0xac967e1;
        int rows = foo == null ? 0 : Math.min(foo.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] row = foo[idx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int idx2 = 0; idx2 < cols; idx2++) {
                    int[] tmp = new int[3];
                    // Reading index cols - 1 - idx2 walks the row right to left within the
                    // 16-column cap; for example, with 20 columns, index 15 is read first.
                    int val = foo[idx][cols - 1 - idx2];
                    int mix = h ^ (Integer.lowestOneBit(val) ^ t) + (h - state);
                    int step = (Integer.reverse(state) ^ mix) - (t + val) * 345;
                    h = mix + state + seed * step;
                    int shift = val & 0x1f;
                    state = h >> shift;
                    tmp[0] = Integer.rotateLeft(step, shift);
                    tmp[1] = (seed + step) * 765;
                    tmp[2] = (step + state) * 223;
                    // Each round overwrites step, so only tmp[2] decides the final shift; step
                    // ends as (state ^ h) + (h >>> (tmp[2] & 0x1f)).
                    for (int idx3 = 0; idx3 < 3; idx3++) {
                        step = (state ^ h) + (h >>> (tmp[idx3] & 0x1f));
                    }
                    t = step - seed * h;
                }
            }
        }
        // The upper 32 bits come from the rotated fold and the lower 32 bits are t masked with
        // 0xffffffffL, which removes the sign extension of t before the xor.
        return (long) (Integer.rotateLeft(t, 7) + state ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Builds an array of at most 32 derived ints from the input and returns it sorted; the
     * caller's values are not the ones sorted. Only the low five bits of each input element take
     * part in the derivation, so for example 3 and 35 at the same position give the same derived
     * value.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int h = seed;
        int val = Integer.reverse(h) ^ 0xac96470;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int mix = val ^ Integer.rotateLeft(val, input[idx] & 0x1f);
            val = mix - (mix + h) * 411;
            int shift = h & 0x1f;
            Integer.rotateRight(h, shift);
            Integer.rotateRight(180970608, shift);
            int j = 3;
            int last;
            // The loop runs with j equal to 3, 2 and 1, so last keeps the value computed in the
            // round where j is 1.
            do {
                last = 0x958ed570 ^ val;
                val += 180970608 + j ^ val >> (j & 0x1f);
            } while (--j > 0);
            int diff = last - (1866032240 + val);
            h = diff - ((seed | diff) ^ diff & 0x3e2);
            a[idx] = Integer.rotateLeft(180970608, 4) - val ^ h;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < size; i++) {
            int key = a[i];
            int j = i - 1;
            // Insertion sort keeps equal keys in their original order; with desc set, larger keys
            // move to the front instead of smaller ones.
            while (j >= 0 && (desc ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Counts characters into 16 buckets, reading at most 64 characters from first to last. Each
     * character adds 1 to 4 to one bucket, and a null text gives all zero counts.
     */
    public int[] hashBuckets(String text) {
        int h = seed;
        int state = Integer.reverse(h);
        int t = 180970594;
        state = state ^ 0xac96462;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // The char c is widened to int, so this branch is taken only when the masked mix
            // equals the character's code exactly.
            if (((state | h) ^ state & 0x2c8) == c) {
                state = state - Integer.rotateLeft(h, t & 0x1f) - ((seed | h) ^ h & 0x1fb);
            } else {
                h -= (h + c) * 51;
            }
            int mix = t + (((c | t) ^ t & 0x199) + Integer.rotateLeft(state, h & 0x1f));
            // h - h is zero, so h is xored with the negation of reverseBytes(seed) ^ h.
            h ^= h - h - (Integer.reverseBytes(seed) ^ h);
            // The shift amount is masked to 0 to 31, so t is state shifted right without sign, by
            // at most 31 bits.
            t = state >>> (mix - (state >>> (state & 0x1f) ^ state >>> (h & 0x1f)) & 0x1f);
            // With 16 buckets, the mod keeps the low four bits of the cleared-sign value; for
            // example, 0x7fffffff gives index 15.
            buckets[((Integer.rotateLeft(t, 1) + state ^ h) & 0x7fffffff) % 16] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts items under derived keys, for at most 32 items; a null item counts as the empty
     * string with hash 0. Each key is the trimmed item followed by a hex suffix from 0 to 1f taken
     * from the running state, so equal items at different positions can land under different keys.
     * The LinkedHashMap keeps keys in the order they were first produced.
     */
    public Map<String, Integer> countEntries(String[] items) {
        int h = seed;
        int state = Integer.reverse(h);
        int t = 180971086;
        state = state ^ 0xac9664e;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = items[idx];
            int code = s == null ? 0 : s.hashCode();
            int mix = h - Integer.rotateRight(t, state & 0x1f);
            h = mix ^ (seed ^ state) + (code ^ mix);
            t -= state * t + (t + state) * 559;
            for (int j = 0; j < 4; j++) {
                if (((h | state) ^ h & 0x1a6) != state) {
                    state ^= Integer.reverseBytes(h) ^ state;
                } else {
                    h ^= ((t | state) ^ t & 0x388) + (t + h);
                }
            }
            // The suffix has one or two hex digits, so different items can share a key; for
            // example, item "a" with suffix "10" and item "a1" with suffix "0" both give "a10".
            String key = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(t, 17) + state ^ h) & 0x1f);
            // A repeated key raises its count by one instead of adding a new entry.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Splits at most 64 characters into pieces, reading from the last character toward the first,
     * so each piece holds its characters in reverse text order. A cut happens after a character
     * when bit 0 of the mixed value is zero. Joining the pieces gives the reversed prefix with no
     * character lost, and an empty or null text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int h = seed;
        int t = 0xac96537 ^ Integer.bitCount(h);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int round = 3;
            int xored;
            // The loop runs with round equal to 3, 2 and 1, so xored keeps the value computed in
            // the last round.
            do {
                xored = h ^ c;
                int product = xored * round;
                h -= product - xored * seed;
            } while (--round > 0);
            h -= t ^ xored;
            int mark = xored - ((h | h) ^ h & 0x9a);
            t = t * seed ^ seed + h;
            for (int idx5 = 2; idx5 > 0; idx5--) {
                t ^= (t + h) * 179;
                // h - (h - seed) equals seed, so h holds exactly seed after each round.
                h -= h - seed;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(mark, 22) ^ h ^ t) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters after the last cut form the final piece, so a text with no cut comes back
        // as one piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes a matrix of at most 16 by 16 cells into a long, reading each row right to left and
     * skipping null rows. The final long puts a fold of t, state and h in the upper half and t in
     * the lower half.
     */
    public long hashRows(int[][] foo) {
        int h = seed;
        int state = Integer.reverseBytes(h);
        int t = 180971410;
        state = state ^ 0xac96792;
        int rows = foo == null ? 0 : Math.min(foo.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] row = foo[idx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int idx2 = 0; idx2 < cols; idx2++) {
                    int[] tmp = new int[3];
                    int val = foo[idx][cols - 1 - idx2];
                    int dt = state - t;
                    h = (h ^ h + val - (h << (dt & 0x1f))) - state * val;
                    tmp[0] = seed ^ state;
                    int shift = h & 0x1f;
                    tmp[1] = Integer.rotateLeft(h, shift);
                    tmp[2] = (val | dt) ^ dt & 0x75;
                    for (int idx3 = 0; idx3 < 3; idx3++) {
                        // dt ^ dt is zero, so each round sets dt to tmp[idx3] + state and only the
                        // last round counts; dt ends as tmp[2] + state.
                        dt = (dt ^ dt) + (tmp[idx3] + state);
                    }
                    // h - h is zero, so t becomes dt shifted left by the low five bits of h.
                    t = dt << shift ^ h - h;
                    state += state ^ h;
                }
            }
        }
        return (long) (Integer.rotateLeft(t, 26) - state ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Produces one output character per input character, for at most 64 characters, read front to
     * back. Each output lies between ' ' (32) and '_' (95) because only six mixed bits are added
     * to the space character.
     */
    public String scrambleText(String text) {
        int h = seed;
        int state = Integer.reverseBytes(h);
        int t = 180971356;
        state = state ^ 0xac9675c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // t + t equals t only when t is zero, so the first branch runs whenever t is nonzero.
            if (t + t != t) {
                t -= c * h ^ (seed + state) * 893;
                state ^= h >>> (state & 0x1f);
            } else {
                h ^= c ^ t ^ ((t | h) ^ t & 0x2c2);
            }
            int combo = t - (state * seed - state * state);
            state -= combo * combo;
            t = combo + seed * h;
            int hashed = Integer.rotateLeft(t, 27) ^ h ^ state;
            // For example, a hashed value whose low six bits are 33 gives ' ' + 33, which is 'A'.
            char out = (char) (' ' + (hashed & 0x3f));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Produces at most 64 characters, each between ' ' and '_', and the output length always
     * equals the capped input length. A null text gives the empty string.
     */
    public String encodeText(String text) {
        int h = seed;
        int state = Integer.reverseBytes(h);
        int t = 180971387;
        state = state ^ 0xac9677b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int combo = h * h;
            int shift = state & 0x1f;
            Integer.lowestOneBit(state);
            Integer.highestOneBit(seed);
            // Each round adds the same rotation, so combo ends as h * h + 4 * rotateRight(state,
            // shift) with int wraparound.
            for (int k = 0; k < 4; k++) {
                combo += Integer.rotateRight(state, shift);
            }
            int first = state - (state + t + combo * state);
            state = first ^ (Integer.highestOneBit(combo) ^ t) - (Integer.reverse(seed) ^ first);
            h = combo + t * t;
            t ^= seed * t + Integer.rotateRight(h, t & 0x1f);
            int hashed = Integer.rotateLeft(t, 28) + state ^ h;
            char out = (char) (' ' + (hashed & 0x3f));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns one derived int per element, for at most the first 32 elements; a null input gives
     * an empty array. Each output depends on the accumulators carried from earlier positions.
     */
    public int[] transformInts(int[] input) {
        int h = seed;
        int state = Integer.reverse(h);
        int t = 180971502;
        state = state ^ 0xac967ee;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int x = input[idx];
            // h - h is zero, so mix equals h.
            int mix = h ^ h - h;
            state = (state | mix) ^ mix & 0x61;
            // t + state equals t only when state is zero, so the rotate branch runs only for a
            // zero state.
            if (t + state == t) {
                int rot = state + Integer.rotateRight(state, seed & 0x1f);
                state = rot ^ Integer.rotateRight(rot, seed & 0x1f);
            } else {
                t += (mix << (mix & 0x1f)) + (seed + mix) * 493;
            }
            int shift = t & 0x1f;
            int step = mix ^ (state >>> shift) - Integer.rotateRight(mix, state & 0x1f);
            h = step ^ Integer.rotateLeft(step, shift) - (Integer.highestOneBit(t) ^ t);
            res[idx] = Integer.rotateLeft(t, 31) + state ^ h;
        }
        return res;
    }

    /**
     * Splits at most 64 characters, read from last to first, into a mutable list of pieces. A cut
     * happens when bits 0 and 2 of the mixed value are both zero, and the leftover characters form
     * the final piece.
     */
    public List<String> chunkText(String text) {
        int h = seed;
        int state = Integer.reverseBytes(h);
        int t = 180971147;
        state = state ^ 0xac9668b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int round = 4;
            // Runs four rounds; each round rotates h right by the low five bits of the new t.
            do {
                t += Integer.rotateLeft(state, seed & 0x1f) ^ Integer.rotateRight(state, h & 0x1f);
                h = Integer.rotateRight(h, t & 0x1f);
            } while (--round > 0);
            t += (seed | t) ^ t & 0x1d9;
            state ^= (h + c) * 533 + (t - h);
            int both = t | t;
            h += (t & 0x1e3 ^ both) + (both ^ t & 0x12f);
            cur = cur.append(c);
            // Masking with 5 tests bits 0 and 2 only; for example, a mixed value of 10 has both
            // clear and causes a cut.
            if (((Integer.rotateLeft(t, 17) - state ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes at most 64 characters of text, read from the last toward the first, with salt ^ seed
     * as the starting h, and returns one int.
     */
    public int hashStringSeeded(String text, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int t = 180970752;
        int state = bitCount ^ 0xac96500;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int mix = state ^ (t ^ Integer.reverseBytes(h));
            int step = mix - (h + mix + (h ^ h));
            state = Integer.rotateLeft(step, step & 0x1f);
            // state - state is zero, and adding a shifted zero keeps it zero, so t is 0 after the
            // following loop.
            t = state - state;
            for (int j = 0; j < 4; j++) {
                t += t >> (seed & 0x1f);
            }
            // The loop body runs once; it is the only step that feeds the character c into h.
            for (int j = 1; j > 0; j--) {
                h = h * 559 ^ ((seed | h) ^ h & 0x39b) + c;
                state += state - t;
            }
        }
        return Integer.rotateLeft(t, 11) + state ^ h;
    }

    /**
     * Derives at most 32 ints from the input and returns them ordered by selection sort. Each
     * input element v enters only through the first branch of the test below.
     */
    public int[] selectionSort(int[] input, boolean desc) {
        int h = seed;
        Integer.reverse(h);
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[size];
        int t = 180971415;
        for (int i = 0; i < size; i++) {
            int v = input[i];
            int mix = seed ^ h;
            int step = h + (Integer.highestOneBit(h) ^ h);
            int sum = step + t;
            h = step - (sum ^ sum * 559);
            int rot = Integer.rotateLeft(t, mix - (mix << (mix & 0x1f)) & 0x1f) ^ (t ^ t);
            // The first branch runs unless t - h is exactly 31.
            if (t - h != 31) {
                rot -= (h + rot) * 77 - (h - v);
                h += Integer.bitCount(seed) ^ h ^ t >> (t & 0x1f);
            } else {
                t = seed ^ rot;
            }
            a[i] = Integer.rotateLeft(t, 1) + rot ^ h;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                // Selection sort is not stable; desc picks the largest remaining value instead of
                // the smallest. A swap where best equals i leaves the array unchanged.
                if (desc ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Hashes up to 64 characters with salt ^ seed as the starting h and returns one int. The loop
     * runs once per position, front to back.
     */
    public int hashWithSeed(String text, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int t = 180970786;
        int state = reversed ^ 0xac96522;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i2 = 0; i2 < limit; i2++) {
            text.charAt(i2);
            int mix = h + (state * t + state * seed) - (t - seed ^ ((state | state) ^ state & 0xf8));
            // Four rounds, with idx4 going from 3 down to 0.
            for (int idx4 = 3; idx4 >= 0; idx4--) {
                // state + seed equals state only when seed is zero, so with a nonzero seed the add
                // branch runs in every round.
                if (state + seed == state) {
                    t ^= seed + state;
                } else {
                    t += t + mix + (state + idx4);
                }
            }
            for (int idx5 = 0; idx5 < 3; idx5++) {
                state -= Integer.rotateLeft(t, seed & 0x1f) - (Integer.bitCount(state) ^ mix);
                t = (t + state) * 253;
            }
            // Precedence groups this as mix - ((state - state) ^ (mix - seed)), where state -
            // state is zero.
            h = mix - (state - state ^ mix - seed);
        }
        return Integer.rotateLeft(t, 3) - state ^ h;
    }

    /**
     * Returns a list of longs whose size is n clamped to 0 to 64; a negative n gives an empty list
     * and 100 gives 64 values. The starting h mixes n with seed, and pos counts down from limit -
     * 1 to 0.
     */
    public List<Long> spreadLongs(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int t = 180971419;
        int state = reversed ^ 0xac9679b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i0 = 0; i0 < limit; i0++) {
            int pos = limit - 1 - i0;
            int mix = h - (state + h);
            h = mix - ((mix + t) * 727 ^ t - pos);
            for (int t4 = 0; t4 < 4; t4++) {
                int sum = state + t;
                // Each of the four rounds subtracts either sum * 795 or a seed-and-state term,
                // depending on whether sum * 439 wraps around to equal h.
                t -= sum * 439 == h ? sum * 795 : (seed + state) * 121 - (t - t);
            }
            for (int i5 = 0; i5 < 2; i5++) {
                h ^= t & 0x12a ^ (t | h) ^ seed + state;
                // h - h is zero, so t becomes -(state - i5).
                t = h - h - (state - i5);
            }
            t = state + state + pos * h;
            state = Integer.lowestOneBit(state) ^ h;
            // Upper half from the folded accumulators, lower half from t masked to 32 unsigned
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 30) ^ h ^ state) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters front to back, starting from salt ^ seed, and returns one int.
     */
    public int hashString(String text, int salt) {
        int h = salt ^ seed;
        int state = Integer.bitCount(h) ^ 0xac9662f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = h + ((state | h) ^ state & 0x380);
            h = mix ^ state - (c * state + ((mix | 0xac9662f) ^ mix & 0x299)) + mix;
            // This value depends only on seed, so from the second character onward state is the
            // same constant for every step.
            state = 180971055 - seed;
        }
        return Integer.rotateLeft(180971055, 12) + state ^ h;
    }

    /**
     * Hashes up to 16 by 16 cells of a matrix into a long, reading each row right to left and
     * skipping null rows. A cell value enters only through the first branch of the test at the end
     * of the step.
     */
    public long hashGrid(int[][] foo) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 180970586;
        int state = bitCount ^ 0xac9645a;
        int rows = foo == null ? 0 : Math.min(foo.length, 16);
        for (int i0 = 0; i0 < rows; i0++) {
            int[] row = foo[i0];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int i7 = 0; i7 < cols; i7++) {
                    int val = foo[i0][cols - 1 - i7];
                    int shift = t & 0x1f;
                    int diff = h - (t >>> shift);
                    t = (t ^ (state >>> shift) + diff * diff) + ((state ^ seed) - (Integer.reverse(seed) ^ diff));
                    Integer.highestOneBit(t);
                    for (int t8 = 0; t8 < 2; t8++) {
                        // Both rounds compute the same value from seed and state, so t ends as
                        // (lowestOneBit(seed) ^ state) + (seed ^ state).
                        t = (Integer.lowestOneBit(seed) ^ state) + (seed ^ state);
                    }
                    // This simplifies to t + (seed ^ diff).
                    h = diff - (diff - t - (seed ^ diff));
                    if ((Integer.highestOneBit(state) ^ h) == state) {
                        state += (Integer.reverse(seed) ^ state) + (state + val);
                        h ^= (t >>> (h & 0x1f)) - (val + state) * 809;
                    } else {
                        int mix = h | t;
                        state = mix ^ t & 0xa4 ^ (h & 0x3dc ^ mix);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(t, 25) - state ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters, read from last to first, into a mutable list. A cut happens when
     * the low three bits of the mixed value are all zero.
     */
    public List<String> splitByMask(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int t = 180970813;
        int state = reversed ^ 0xac9653d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int combo = state + (h + t) * 873;
            int variant = (Integer.bitCount(h) ^ combo) & 3;
            // variant is in 0 to 3; the default branch serves both 2 and 3 and is the only one
            // that feeds c into combo.
            switch (variant) {
                case 0:
                    h = t << (seed & 0x1f);
                    h ^= t + t;
                    break;
                case 1:
                    h ^= (t ^ h) - (combo - t);
                    break;
                default:
                    combo ^= (t | c) ^ t & 0x1fb;
            }
            state = combo ^ (h + combo) * 941;
            t += t + state;
            for (int j4 = 3; j4 >= 0; j4--) {
                // Four rounds with j4 going from 3 down to 0; each round either folds c into t or
                // replaces t with (h + state) * 421.
                if (((t | j4) ^ t & 0x182) == j4) {
                    t -= (t | c) ^ t & 0x175;
                } else {
                    t = (h + state) * 421;
                }
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(t, 10) - state ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex suffix from 0 to 1f;
     * null items become the empty string. The suffix depends only on the running h, t and state,
     * which advance in the same way for every item.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 180970564;
        int state = reversed ^ 0xac96444;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i6 = 0; i6 < count; i6++) {
            String s = items[i6];
            if (s != null) {
                s.hashCode();
            }
            int j2 = 2;
            // Two rounds of mixing state with its own rotation and t.
            do {
                int mix = state ^ Integer.rotateLeft(state, seed & 0x1f) + (t >>> (t & 0x1f));
                state = mix + mix * h;
            } while (--j2 > 0);
            h += Integer.bitCount(seed) ^ state;
            t += (h + h) * 869 - (state >>> (h & 0x1f));
            // t ^ t is zero, so state is reset to 0 before each key is built.
            state = t ^ t;
            String key = (items[i6] == null ? "" : items[i6].trim()) + Integer.toHexString((Integer.rotateLeft(t, 15) - state ^ h) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose position's derived value
     * equals target, or -1 if none does. A later match replaces an earlier one, and a null or
     * empty input gives -1.
     */
    public int findIndex(int[] input, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int t = 180971472;
        int state = reversed ^ 0xac967d0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int product = t * h;
            int rot = Integer.rotateRight(state, state & 0x1f) + product;
            int combo = rot + (((h | seed) ^ h & 0x3c) + product);
            t ^= h + seed + (combo << (seed & 0x1f));
            int mix = combo ^ (v + t ^ ((t | t) ^ t & 0x27b));
            state = mix ^ (Integer.reverse(t) ^ mix);
            // Precedence groups this as (rotateLeft(t, 13) ^ h ^ state) == target.
            if ((Integer.rotateLeft(t, 13) ^ h ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Counts up to 32 items under trimmed-item keys with a hex suffix from 0 to 1f; a repeated key
     * raises its count.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 180971106;
        int state = reversed ^ 0xac96662;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i9 = 0; i9 < count; i9++) {
            String s = items[i9];
            if (s != null) {
                s.hashCode();
            }
            state = h + h - state * t;
            int j3 = 3;
            do {
                // The loop runs twice, with j3 equal to 3 and 2.
                if ((state ^ h) >= state) {
                    state += state >> (state & 0x1f);
                } else {
                    h ^= Integer.rotateLeft(h, j3 & 0x1f) ^ (Integer.highestOneBit(state) ^ state);
                }
            } while (--j3 > 0);
            h = h + (h + seed) ^ (t >>> (seed & 0x1f)) - (t ^ t);
            for (int i5 = 0; i5 < 3; i5++) {
                // (h ^ h) is zero, so this tests whether h is nonzero; only a zero h changes t in
                // this loop.
                if ((h ^ h) != h) {
                    h -= Integer.lowestOneBit(t) ^ t ^ h >> (t & 0x1f);
                } else {
                    t -= Integer.lowestOneBit(t) ^ state ^ t * t;
                }
            }
            String key = (items[i9] == null ? "" : items[i9].trim()) + Integer.toHexString((Integer.rotateLeft(t, 30) - state ^ h) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 items under trimmed-item keys with a hex suffix from 0 to 1f. Each item's
     * hash code, with 0 used for null, feeds the mix, so the suffix depends on the item as well as
     * its position.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 180970722;
        int state = reversed ^ 0xac964e2;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i7 = 0; i7 < count; i7++) {
            String s = items[i7];
            int code = s == null ? 0 : s.hashCode();
            int mix = state ^ ((h | code) ^ h & 0x105);
            int step = ((h | mix) ^ h & 0x145) - (t << (seed & 0x1f));
            int combo = step + step ^ (mix + step) * 201 ^ step;
            // Three rounds, with j6 going from 2 down to 0; each round either rotates mix by the
            // item's hash bits or sets it to combo.
            for (int j6 = 2; j6 >= 0; j6--) {
                if ((Integer.lowestOneBit(combo) ^ mix) >= j6) {
                    mix = Integer.rotateLeft(mix, code & 0x1f);
                } else {
                    mix ^= mix ^ combo;
                }
            }
            if (h >>> (code & 0x1f) != combo) {
                state = (combo | combo) ^ combo & 0x148;
                h = Integer.rotateLeft(h, combo & 0x1f);
            } else {
                state = mix ^ mix * mix;
            }
            int sum = combo + ((code ^ combo) - (seed + h) * 827);
            // sum ^ sum is zero, so t becomes sum - (sum << (sum & 0x1f)).
            t = sum - ((sum ^ sum) + (sum << (sum & 0x1f)));
            String key = (items[i7] == null ? "" : items[i7].trim()) + Integer.toHexString((Integer.rotateLeft(t, 6) + state ^ h) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 items under trimmed-item keys with a hex suffix from 0 to 1f. The item hash
     * enters through state, through tmp[0] and as the rotate amount for tmp[1].
     */
    public Map<String, Integer> countSlots(String[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 180970931;
        int state = reversed ^ 0xac965b3;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i10 = 0; i10 < count; i10++) {
            String s = items[i10];
            int code = s == null ? 0 : s.hashCode();
            int[] tmp = new int[2];
            int square = h * h;
            state ^= (state + code) * 393 + square;
            t -= (h ^ state) + (h ^ h);
            tmp[0] = h + code;
            tmp[1] = Integer.rotateRight(t, code & 0x1f);
            for (int i3 = 0; i3 < 2; i3++) {
                t -= (tmp[i3] | state) ^ state & 0x1fd;
            }
            h -= (state + h) * 111 + square;
            String key = (items[i10] == null ? "" : items[i10].trim()) + Integer.toHexString((Integer.rotateLeft(t, 31) - state ^ h) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are the prefix, the original key as text
     * and a full hex mix of the running state. A null map gives an empty map and a null prefix
     * acts as empty. Keys and values pass through String.valueOf, so a null key or null value
     * becomes the text "null". If two built keys are equal, the later value replaces the earlier
     * one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 180970609;
        int state = reversed ^ 0xac96471;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int hc = keyStr.hashCode();
            t = t ^ ((t | seed) ^ t & 0x306) ^ hc;
            h -= state * h + (t + t) * 671;
            state += state - seed + (t - t);
            // Precedence makes this (t + seed) & 3, which picks 0 to 3; the default branch serves
            // 2 and 3.
            int pick = t + seed & 3;
            switch (pick) {
                case 0:
                    h = h * state ^ (seed + h) * 737;
                    break;
                case 1:
                    h ^= state + t - (h ^ t);
                    break;
                default:
                    t -= (h ^ state) + (seed + h);
            }
            // The suffix is unmasked, so it has from 1 to 8 hex digits; for example, a mix of 255
            // adds "ff".
            String extra = prefix + keyStr + Integer.toHexString(Integer.rotateLeft(t, 22) ^ h ^ state);
            out.put(extra, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds two ints with seed into one int. The first argument also enters the rotation loop and
     * mix directly, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h);
        int t = 180970548;
        int state = reversed ^ 0xac96434;
        int i = 3;
        // Three rounds, with i equal to 3, 2 and 1, which are also the left-rotate amounts used
        // for t.
        do {
            t = Integer.rotateRight(state, t & 0x1f) ^ (state + a) * 735;
            state -= Integer.rotateLeft(t, i & 0x1f) - (Integer.lowestOneBit(h) ^ h);
        } while (--i > 0);
        int sum = t + state;
        int mix = t ^ (t ^ a ^ ((t | t) ^ t & 0x324));
        int combo = mix + ((state + state) * 329 ^ ((sum | mix) ^ sum & 0xdc));
        Integer.highestOneBit(a);
        for (int k = 0; k < 2; k++) {
            sum ^= state * sum + (Integer.reverseBytes(state) ^ state);
        }
        int last = state - (sum - sum - ((seed | combo) ^ combo & 0x2bf));
        // combo + (last - combo) equals last, so this rotates last left by 12 before the final
        // xors.
        return Integer.rotateLeft(combo + (last - combo), 12) ^ sum ^ last;
    }

    /**
     * Splits up to 64 characters, read from last to first, into an array of pieces. A cut happens
     * when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitWords(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int t = 180971087;
        int state = reversed ^ 0xac9664f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // Precedence groups this as bitCount(h) ^ t ^ (state >> (c & 0x1f)).
            int combo = Integer.bitCount(h) ^ t ^ state >> (c & 0x1f);
            for (int k = 0; k < 2; k++) {
                combo ^= t + combo;
            }
            t ^= state + seed - (combo - t);
            int bits = Integer.bitCount(seed) ^ t;
            int mix = bits + (state << (seed & 0x1f));
            h = mix - ((mix ^ t) - (seed ^ t));
            cur = cur.append(c);
            if (((Integer.rotateLeft(t, 12) - state ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits up to 64 characters, read front to back, into an array of pieces. A cut happens when
     * bit 0 of the mixed value is zero, and leftover characters form the final piece.
     */
    public String[] splitRuns(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 180970967;
        int state = bitCount ^ 0xac965d7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            h -= t ^ h;
            // The & 3 keeps n in 0 to 3, so the default branch handles 3.
            int n = (state + seed) * 297 & 3;
            switch (n) {
                case 0:
                    state -= (seed + state) * 321;
                    break;
                case 1:
                    t ^= state ^ c;
                    break;
                case 2:
                    h *= state;
                    break;
                default:
                    state = h << (c & 0x1f);
            }
            t ^= state >>> (c & 0x1f);
            int product = state ^ state * c;
            int combo = (product ^ Integer.lowestOneBit(product)) + (h - c) - h * h;
            // Compares t with its right rotation by the low five bits of seed; this picks whether
            // state is rebuilt from combo or from t shifted by its own bits.
            if (Integer.rotateRight(t, seed & 0x1f) <= t) {
                t = (t | h) ^ h & 0xd;
                state = combo + (seed + combo ^ h - t);
            } else {
                state = t >> (t & 0x1f);
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(t, 17) + state ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns n clamped to 0 to 64 longs, each taken from the accumulators after one step. The
     * countdown limit - 1 - i sets the shift amount used when mixing t.
     */
    public List<Long> expandSeries(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int t = 180970779;
        int state = bitCount ^ 0xac9651b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int temp = t - (h >> (t & 0x1f) ^ seed * state);
            int rotated = Integer.rotateRight(h, state & 0x1f);
            int combo = temp + (state - seed ^ rotated);
            int sum = h + (combo + h);
            state = ((combo | sum) ^ combo & 0x151) + (sum - sum);
            t = combo ^ (state >>> (limit - 1 - i & 0x1f)) - Integer.rotateLeft(combo, seed & 0x1f);
            h = sum - (state * state + (t ^ t));
            // Upper half from the fold of t, state and h, lower half from t as 32 unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 31) + state ^ h) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, read from the last toward the first, into a long. Each value is first
     * folded to an int by xoring its high and low halves.
     */
    public long hashLongs(long[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int t = 180970998;
        int state = reversed ^ 0xac965f6;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long v = input[count - 1 - i];
            // For example, 0x0000000100000002 folds to 1 ^ 2, which is 3.
            int folded = (int) (v ^ v >>> 32);
            switch ((Integer.reverseBytes(h) ^ t) & 3) {
                case 0:
                    t += (state + folded) * 281;
                    break;
                case 1:
                    state ^= t * t;
                    break;
                case 2:
                    h ^= h + h - (state + folded);
                    break;
                case 3:
                    state = h * folded;
                    break;
                default:
                    t = (t + state) * 509 ^ (state + h) * 323;
            }
            for (int j = 1; j > 0; j--) {
                if (h - h != 17) {
                    state ^= (t + folded) * 663 - (state >> (folded & 0x1f));
                } else {
                    h = Integer.rotateLeft(t, t & 0x1f) + (seed + state);
                }
            }
            t ^= t << (folded & 0x1f);
            // h - (h - seed) equals seed, so h is reset to seed after each value.
            h -= h - seed;
            state = Integer.reverseBytes(t) ^ h;
        }
        return (long) (Integer.rotateLeft(t, 14) ^ h ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Folds two ints with seed through two rounds and a final choice into one int.
     */
    public int mixTwo(int a, int b) {
        int h9 = b ^ a ^ seed;
        int h7 = (Integer.reverse(h9) ^ 0xac9675a) - ((h9 | h9) ^ h9 & 0x121);
        int h8 = 180971354 + ((h9 + h9) * 63 - (h9 << (seed & 0x1f)));
        int i = 0;
        // Two rounds; each either reduces h7 or rebuilds h9 from h7 and seed.
        while (i < 2) {
            if (h9 - seed >= h8) {
                h7 -= Integer.rotateLeft(h9, a & 0x1f) ^ h8 - a;
            } else {
                h9 = (h7 | seed) ^ h7 & 0x237;
            }
            i++;
        }
        int mix;
        // Picks which formula builds mix from how h9 compares with its own right rotation.
        if (Integer.rotateRight(h9, h9 & 0x1f) <= h9) {
            int sum = h7 + (h8 + a + (h9 ^ h9));
            mix = Integer.rotateLeft(sum, a & 0x1f) ^ sum + sum;
        } else {
            mix = h7 - (h9 ^ a);
        }
        return Integer.rotateLeft(h8 + ((mix >>> (seed & 0x1f)) - (a + h9)), 3) - mix ^ h9;
    }

    /**
     * Returns n clamped to 0 to 64 longs from a running mix that starts at seed ^ n.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverseBytes(h);
        int t = 180970903;
        int state = reversed ^ 0xac96597;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            h += (t >> (h & 0x1f)) - h * t;
            state = Integer.rotateLeft(t, state - h * h & 0x1f);
            // The unsigned shift uses the countdown limit - 1 - i as its amount, so the branch
            // depends on position as well as state.
            if (state >>> (limit - 1 - i & 0x1f) > 17) {
                h = (Integer.highestOneBit(seed) ^ t) - (Integer.lowestOneBit(h) ^ state);
                t += h >> (seed & 0x1f) ^ ((t | state) ^ t & 0x287);
            } else {
                t -= Integer.highestOneBit(h) ^ state ^ ((h | t) ^ h & 0x162);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 17) + state ^ h) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input and returns them ordered by a stable insertion sort, in
     * descending order when desc is set.
     */
    public int[] insertionSort(int[] input, boolean desc) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 180971333;
        int state = bitCount ^ 0xac96745;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            state -= state - seed - (Integer.reverse(seed) ^ state);
            int mix = t * v;
            int j = 3;
            // Three rounds, with j equal to 3, 2 and 1.
            do {
                mix ^= (seed ^ state) + (Integer.bitCount(h) ^ mix);
                h = (Integer.reverse(state) ^ mix) - (h - j);
            } while (--j > 0);
            int rest = h - (mix * mix - ((seed | state) ^ state & 0x16f));
            // The loop body runs once with k equal to 0, so the rotate in the second branch leaves
            // state unchanged.
            for (int k = 0; k < 1; k++) {
                if (rest - seed >= 14) {
                    state ^= Integer.reverse(v);
                } else {
                    state = Integer.rotateRight(state, k & 0x1f) - (state + rest);
                }
            }
            h = Integer.highestOneBit(seed) ^ state;
            t = mix - (v + h) * 659;
            a[i] = Integer.rotateLeft(t, 2) - state ^ h;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < size; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (desc ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j -= 1;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Derives up to 32 ints and returns them ordered by selection sort. Each element enters both t
     * and state, and two rounds multiply t by the updated h.
     */
    public int[] selectionSortOrdered(int[] input, boolean desc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 180970601;
        int state = reversed ^ 0xac96469;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            t += t ^ v;
            h = state + (state - (h ^ ((state | state) ^ state & 0x4e)) ^ state << (state & 0x1f)) + seed;
            state = h ^ v;
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateRight(state, seed & 0x1f) + (h + h) * 497;
                t *= h;
            }
            a[i] = Integer.rotateLeft(t, 5) - state ^ h;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (desc ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Hashes up to 64 characters, read front to back, starting from salt ^ seed, and returns one
     * int.
     */
    public int hashCharsSeeded(String text, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int t = 180970889;
        int state = reversed ^ 0xac96589;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = h & 0x26a ^ (h | c);
            int step = (state | state) ^ state & 0x1ac ^ (t ^ c);
            int combo = t * c - (t >> (step & 0x1f)) ^ (mix + t) * 937 - (mix << (seed & 0x1f));
            t ^= (combo + c) * 599 + (combo - seed);
            state = step ^ t + combo - (Integer.reverseBytes(combo) ^ t);
            // Chooses how state and h are rebuilt by comparing combo - c with c, under int
            // wraparound.
            if (combo - c >= c) {
                state = Integer.rotateRight(state, c & 0x1f) + (t ^ combo);
                h = combo - combo * state;
            } else {
                h = state + combo + (combo ^ t);
            }
        }
        return Integer.rotateLeft(t, 27) - state ^ h;
    }

    /**
     * Derives two positive longs from the arguments' magnitudes plus small mixed offsets, takes
     * their greatest common divisor, and xors it with a mixed int. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the + 1 keeps both values at
     * least 1, so the loop ends.
     */
    public long mixLongs(int a, int b) {
        int h8 = a ^ b ^ seed;
        int t2 = 0xac965b3 ^ Integer.reverseBytes(h8);
        int h9 = 361941862 + h8;
        int mixed;
        if (h9 * a >= h8) {
            t2 = Integer.rotateLeft(h8, t2 & 0x1f);
            mixed = h9 ^ Integer.rotateLeft(h8, a & 0x1f) + Integer.rotateLeft(t2, t2 & 0x1f);
        } else {
            mixed = h9 * h8 + h8 * t2;
        }
        int g7 = h8 + ((Integer.lowestOneBit(mixed) ^ h8) - (t2 << (t2 & 0x1f)));
        int masked = t2 ^ t2 & 0x341;
        int offset = masked - ((seed | masked) ^ masked & 0x266);
        int combo = g7 ^ (mixed + a) * 831;
        long x1 = Math.abs((long) a) + (combo & 0xff) + 1L;
        long x2 = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long tmp = x1;
            x1 = x2;
            if (x1 == 0L) {
                // The int on the right is widened with sign extension before the xor with the long
                // divisor.
                return tmp ^ (combo ^ Integer.rotateLeft(mixed, 19) - offset);
            }
            x2 = tmp % x1;
        }
    }

    /**
     * Starts from the mixInt result of a new HashEngine for n, then mixes it with seed through
     * fixed steps into one int.
     */
    public int hashWithLookup(int n) {
        int base = new HashEngine().mixInt(n);
        int h9 = seed ^ base;
        int h7 = 0xac96428 ^ Integer.reverse(h9);
        int t = h9 ^ Integer.reverseBytes(seed);
        int i = 2;
        int mixed;
        // t and h7 do not change inside the loop, so both rounds compute the same step and mixed.
        do {
            int step = t >> (seed & 0x1f) ^ (t + h7) * 213;
            mixed = step + ((step + h7) * 661 ^ (step + step) * 167);
        } while (--i > 0);
        int combo = t ^ mixed * seed - ((t | h7) ^ t & 0x265);
        int product = h7 + h7 * combo;
        int scaled = (product + combo) * 903;
        return Integer.rotateLeft(scaled, 31) + product ^ combo + ((base + product) * 985 ^ (combo + scaled) * 61);
    }

    /**
     * Splits up to 64 characters, read from last to first, into an array of pieces. A cut happens
     * when bit 2 of the mixed value is zero.
     */
    public String[] splitOnBits(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 180970819;
        int state = bitCount ^ 0xac96543;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // pick is in 0 to 3 and selects which accumulator is adjusted before the character is
            // mixed in.
            int pick = (Integer.reverse(state) ^ state) & 3;
            switch (pick) {
                case 0:
                    t ^= h << (h & 0x1f);
                    break;
                case 1:
                    state += h + t - (seed + t);
                    break;
                case 2:
                    int tmp2 = state + h;
                    state += tmp2;
                    break;
                case 3:
                    state ^= ((h | state) ^ h & 0x98) + (t + h);
                    break;
                default:
                    h -= ((t | seed) ^ t & 0x312) + (seed + h);
            }
            int mix = t - (h * c + (h ^ t));
            h += h >> (mix & 0x1f);
            t = mix + (Integer.lowestOneBit(h) ^ state ^ (h + h) * 301);
            cur = cur.append(c);
            if ((4 & (Integer.rotateLeft(t, 4) + state ^ h)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 64 characters, read front to back, into 15 buckets. Each character adds 1 to 4
     * to one bucket.
     */
    public int[] bucketChars(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 180970565;
        int state = bitCount ^ 0xac96445;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // Two rounds, with idx2 equal to 1 and 0; each either rebuilds h from t or sets state
            // from t.
            for (int idx2 = 1; idx2 >= 0; idx2--) {
                if (h >> (t & 0x1f) < idx2) {
                    h = Integer.rotateLeft(t, seed & 0x1f);
                } else {
                    state = t + idx2;
                }
            }
            state -= (h + seed) * 91;
            h ^= t + (h - seed + (c ^ t)) - seed + Integer.rotateRight(state, h & 0x1f);
            t = ((state | state) ^ state & 0x34f) + (Integer.lowestOneBit(h) ^ h);
            if (seed * h == 7) {
                h += t ^ state;
            } else {
                t += h >> (h & 0x1f);
            }
            // Clearing the sign bit keeps the index in 0 to 14 for any mixed value.
            buckets[((Integer.rotateLeft(t, 1) - state ^ h) & 0x7fffffff) % 15] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits up to 64 characters, read from last to first, into an array of pieces. A cut happens
     * when bit 2 of the mixed value is zero.
     */
    public String[] splitBySeed(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 180971200;
        int state = bitCount ^ 0xac966c0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int[] msg = new int[4];
            int shift = state & 0x1f;
            msg[0] = Integer.rotateRight(h, shift);
            msg[1] = t >> shift;
            msg[2] = t * h;
            msg[3] = (h | h) ^ h & 0x31d;
            // Each round overwrites t, so t ends as h >>> (msg[3] & 0x1f).
            for (int idx = 0; idx < 4; idx++) {
                t = h >>> (msg[idx] & 0x1f);
            }
            int hh = t + (h << (h & 0x1f));
            int round = 2;
            // Two rounds, with round equal to 2 and 1, whose highest bits are 2 and 1.
            do {
                if ((Integer.highestOneBit(round) ^ hh) <= hh) {
                    hh ^= (state | h) ^ state & 0x2c1;
                } else {
                    state ^= Integer.rotateLeft(state, hh & 0x1f);
                }
            } while (--round > 0);
            h -= (h ^ c) + ((seed | hh) ^ hh & 0xd4);
            t = hh ^ ((state | h) ^ state & 0x110);
            cur = cur.append(c);
            if (((Integer.rotateLeft(t, 2) + state ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 items under trimmed-item keys with a hex suffix from 0 to 1f; repeated keys
     * raise their count.
     */
    public Map<String, Integer> countPrefixed(String[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 180971360;
        int state = reversed ^ 0xac96760;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i9 = 0; i9 < count; i9++) {
            String s = items[i9];
            int code = s == null ? 0 : s.hashCode();
            // state - state is zero, so this is 2 * state - (reverse(seed) ^ h).
            state = state + state - (state - state) - (Integer.reverse(seed) ^ h);
            int mix = h - ((h + state) * 505 + (t - h));
            h = mix - (t * mix + (t ^ state));
            t -= (code + t) * 367 - ((t | state) ^ t & 0xa7);
            int k = 3;
            do {
                int diff = t - (seed + state);
                // diff ^ (state ^ diff) equals state, so each round sets t to state, and t equals
                // state after the loop.
                t = diff ^ (state ^ diff);
            } while (--k > 0);
            String key = (items[i9] == null ? "" : items[i9].trim()) + Integer.toHexString((Integer.rotateLeft(t, 19) - state ^ h) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Derives up to 32 ints and returns them ordered by selection sort. Within this method, input
     * elements are read into v at each position.
     */
    public int[] sortOrdered(int[] input, boolean desc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 180971144;
        int state = reversed ^ 0xac96688;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            int k = 2;
            do {
                // seed ^ t differs from t whenever seed is nonzero, so with a nonzero seed state
                // is set from h in both rounds.
                if ((seed ^ t) != t) {
                    state = Integer.highestOneBit(h) ^ h;
                } else {
                    t = ((h | state) ^ h & 0x13b) + state * k;
                }
            } while (--k > 0);
            // The arithmetic shift keeps the sign of h, so a negative h stays negative.
            h >>= t & 0x1f;
            state -= Integer.rotateLeft(t, seed & 0x1f);
            t += state + h;
            a[i] = Integer.rotateLeft(t, 17) + state ^ h;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (desc ? a[j] > a[best] : a[j] < a[best]) {
                    best = j;
                }
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }
}
