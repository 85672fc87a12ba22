/*
 * Deterministic mixing routines that turn ints, longs, bytes, doubles, strings, arrays, matrices
 * and string maps into hashed values, bucket counts, grouped maps, sorted arrays of mixed values,
 * split text pieces and derived keys. Each method starts from the public seed field and fixed
 * constants, then runs a fixed sequence of wrapping int operations over local state, acc and mix
 * words. Values from earlier elements carry into later ones, so position and order change the
 * results. Methods only read seed and write their own locals, so equal seed and input give equal
 * output. Array inputs are cut to their first 32 elements, strings to their first 64 characters
 * and matrices to 16 by 16, and a null input counts as empty.
 */
package app.hash63;

import app.hash137.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer6 {
    /**
     * Every method reads this field on each call, so assigning it changes every later result. With
     * the default value, seed & 31 is 1, so shifts and rotations by that term move a single bit.
     */
    public int seed = 344417;
    public final long baseKey;

    public HashMixer6() {
        baseKey = 205562058L;
    }

    /**
     * Folds a, b and seed into x, derives v from x and the bit count of x, then runs three rounds
     * that update either acc or mix. The result combines the final acc and mix with v.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 205562922;
        int mix = bits ^ 0xc40a42a;
        int v = x ^ (mix ^ a);
        for (int i = 0; i < 3; i++) {
            // The sum wraps in int arithmetic, so this is not simply acc >= 0. For example, acc =
            // 1 and v = Integer.MAX_VALUE wrap to Integer.MIN_VALUE, which takes the else branch.
            if (acc + v >= v) {
                acc ^= (mix | v) ^ mix & 0x27a ^ v >> (a & 31);
            } else {
                mix ^= Integer.highestOneBit(seed) ^ v ^ acc + mix;
            }
        }
        // The & operators bind before ^, so the expression reads (v | v) ^ (v & 0x2af) ^ v ^
        // rotateLeft(...) ^ mix.
        return (v | v) ^ v & 0x2af ^ v ^ Integer.rotateLeft(acc - ((mix | acc) ^ mix & 0x1dd), 15) ^ mix;
    }

    /**
     * Returns one long per element, up to 32. Each entry is the running XOR of every per-element
     * word so far, so out[i] depends on all elements up to i. A null array gives an empty array.
     */
    public long[] foldLongs(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562916;
        int mix = rev ^ 0xc40a424;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // These two steps use only state, acc, mix and j, not the current element, so they
            // stir the carried state before v is mixed in.
            for (int j = 2; j > 0; j--) {
                if ((Integer.lowestOneBit(acc) ^ state) > acc) {
                    state = state + mix ^ (acc ^ acc);
                } else {
                    acc -= (acc ^ j) - ((state | state) ^ state & 0x350);
                }
            }

            // Masking with 31 keeps the shift count in 0..31, the same range Java already uses for
            // int shift counts.
            int t = (state << (v & 31)) - (state - v);
            if (((state | v) ^ state & 0x307) == state) {
                Integer.highestOneBit(t);
                state = Integer.highestOneBit(t) ^ t;
            } else {
                t -= (t | t) ^ t & 0x20b;
            }
            int u = state - ((Integer.highestOneBit(t) ^ state) - (t + v));
            state = u - (mix + v + v * u);
            acc = t - (Integer.lowestOneBit(mix) ^ state);
            mix ^= acc - state;

            // The upper 32 bits come from the mixed word. The lower 32 bits come from acc, read
            // unsigned through the 0xffffffffL mask so sign extension cannot fill the upper half.
            // The pair is XORed into acc64 rather than stored, which makes the output cumulative.
            acc64 ^= (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length is
     * min(length, 64) and null gives an empty string. Each step folds the character into state,
     * picks one of four ways to stir mix, then couples acc and state over two rounds. Through that
     * chain every earlier character influences later output characters.
     */
    public String scrambleText(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562297;
        int mix = rev ^ 0xc40a1b9;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            state = (state + c) * 811;
            // The & 3 mask limits mode to 0..3, so the default branch handles exactly mode 3.
            int mode = (state ^ c) & 3;
            switch (mode) {
                case 0:
                    mix -= (mix + mix) * 677;
                    break;
                case 1:
                    mix = Integer.rotateLeft(mix, acc & 31);
                    break;
                case 2:
                    mix ^= (mix + acc) * 643;
                    break;
                default:
                    state -= Integer.rotateLeft(mix, acc & 31);
                    break;
            }
            // Both rounds read seed but update only acc and state, so the character's effect
            // passes from state into acc before the output is formed.
            for (int j = 0; j < 2; j++) {
                acc += (mix ^ seed) - (seed + state);
                state ^= (acc | mix) ^ acc & 0x68;
            }
            acc -= mix + state;
            int t = (mix >>> (mix & 31)) - (mix ^ Integer.bitCount(c));
            mix = (Integer.rotateRight(state, seed & 31) ^ t) - (c ^ acc);
            // Masking to six bits and adding 32 keeps every output character in 32..95, the ASCII
            // run from space to underscore. For example, a masked value of 1 gives '!'.
            sb.append((char) (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Transforms the first 64 characters from last to first, starting mix from the byte-swapped
     * seed. It returns one character in 32..95 per input character, so the length is min(length,
     * 64).
     */
    public String digestText(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 205562501;
        int mix = swapped ^ 0xc40a285;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            state ^= Integer.rotateRight(state, acc & 31);
            // charAt(n - 1 - i) walks backwards over the capped prefix. For a 100-character input
            // the walk starts at index 63, not at the true last character.
            state += safe.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // The test reads only mix and seed, and neither changes inside this loop, so all
                // four passes take the same branch.
                if ((mix ^ seed) <= 28) {
                    acc += (mix | mix) ^ mix & 0x3a3;
                } else {
                    acc = Integer.reverse(seed) ^ state;
                }
            }
            int t = mix * acc;
            for (int j = 0; j < 3; j++) {
                // Three additions of acc + acc add 6 * acc to state, with wrapping.
                state += acc + acc;
            }
            int u = mix + (t ^ (mix ^ mix));
            acc ^= state * u;
            int rotated = Integer.rotateRight(u, acc & 31);
            mix = rotated + (acc + seed - (rotated - seed));
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Transforms characters in forward order. Each step shifts acc, uses the wrapped product t *
     * acc to pick one of four updates, then folds the character into mix before emitting a
     * character in 32..95.
     */
    public String mixText(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562552;
        int mix = rev ^ 0xc40a2b8;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = mix - (Integer.reverse(mix) ^ acc);
            // acc is shifted left on every character. With the default seed this doubles it with
            // wrapping, and only the default branch below adds to it again.
            acc <<= seed & 31;
            int mode = t * acc & 3;
            switch (mode) {
                case 0:
                    state ^= (state + state) * 705;
                    break;
                case 1:
                    state += Integer.rotateLeft(t, seed & 31);
                    break;
                case 2:
                    t += acc ^ t;
                    break;
                default:
                    acc += state - seed;
                    break;
            }
            // Precedence makes this t ^ ((c + acc) - rotateRight(acc, state & 31)), so the
            // character enters through an addition before the XOR.
            mix = t ^ c + acc - Integer.rotateRight(acc, state & 31);
            sb.append((char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns sorted mixed values, not the input values, in an array of length min(arr.length,
     * 32). The first loop carries state, acc and mix from element to element, so the same input
     * value at another position maps to a different output. The second loop sorts the results.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562838;
        int mix = rev ^ 0xc40a3d6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int shifted = state >>> (seed & 31);
            int mixShift = mix & 31;
            state += shifted ^ Integer.rotateRight(state, mixShift);
            int stateShift = state & 31;
            int t = acc + (mix * v + (mix + mix)) ^ (state >>> stateShift ^ state >> stateShift);
            // The >> shift keeps the sign, so a negative state stays negative and always takes the
            // else branch.
            if (state >> (seed & 31) >= 7) {
                t -= Integer.rotateRight(t, v & 31) + (state << mixShift);
                state = state ^ t ^ mix + state;
            } else {
                mix = Integer.reverse(seed) ^ t;
            }
            acc = t - ((v ^ state) + (Integer.lowestOneBit(seed) ^ mix));
            out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }

        // Selection sort puts the smallest remaining entry at position i, or the largest when
        // descending. The strict comparison keeps the first of equal candidates, and equal ints
        // are indistinguishable anyway. The cost is quadratic but bounded by the 32-element cap.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex hash,
     * following the input map's iteration order. Values are converted with String.valueOf, so a
     * null value becomes the text "null". acc and state carry over between entries, so each suffix
     * also depends on the entries visited before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int seedHash = Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix adds nothing before the key.
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int acc = 205562320;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode cannot throw, and
            // that text then appears in the output key.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // Both passes use only seed, acc and state, so acc advances the same way for any key.
            // The key hash enters only later.
            for (int i = 0; i < 2; i++) {
                acc += (Integer.lowestOneBit(seed) ^ acc) - ((acc | state) ^ acc & 0x39c);
            }
            int y = Integer.rotateRight(acc, seed & 31) + ((acc | state) ^ acc & 0x11d);
            state ^= state * acc;
            int z = acc - (acc ^ state);

            for (int i = 0; i < 2; i++) {
                if (((state | i) ^ state & 0x1f5) < 21) {
                    state += (Integer.reverseBytes(keyHash) ^ z) + (z >> (z & 31));
                } else {
                    z += (y + state) * 447;
                }
            }

            acc = y - z - keyHash * state;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is one to eight characters.
            String hash = Integer.toHexString(Integer.rotateLeft(acc, 19) + y ^ state);
            // put replaces an earlier entry when two inputs produce the same prefixed key, so the
            // output can hold fewer entries than the input.
            out.put(p + key + hash, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with seed. Four rounds on acc read x and mix, and the result joins a rotation
     * of x by the low five bits of w with w rotated and offset by u.
     */
    public int mixInt(int v) {
        int x = v ^ seed;
        int rev = Integer.reverse(x);
        int acc = 205562075;
        int mix = rev ^ 0xc40a0db;
        for (int i = 0; i < 4; i++) {
            // The >>> shift fills with zeros, so x's sign does not spread into t.
            int t = acc + (x >>> (seed & 31));
            acc = t ^ ((mix | mix) ^ mix & 0x6e) - (mix ^ t);
        }
        int u = mix + ((acc + x) * 87 - (seed + x));
        int w = acc ^ u * u;
        // Rotating left by 31 is the same as rotating right by 1. Precedence groups the tail as
        // rotateLeft(w, 31) + u before the XOR.
        return Integer.rotateRight(x, w & 31) ^ Integer.rotateLeft(w, 31) + u;
    }

    /**
     * Builds a histogram over 14 buckets from the first 64 characters, read from last to first.
     * Each character picks a bucket through the mixed words and adds a weight of 1 to 4. The array
     * always has 14 entries, all zero for null or empty input, and its total lies between n and
     * 4n.
     */
    public int[] countBuckets14(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562594;
        int mix = rev ^ 0xc40a2e2;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            acc -= mix * c + (seed ^ acc);
            mix += ((mix | acc) ^ mix & 0x2ee) + ((acc | c) ^ acc & 0x210);
            int t;
            // state + state wraps, so a large positive state can compare here as a negative
            // number.
            if (state + state < mix) {
                acc -= (state | acc) ^ state & 0x25e;
                t = state ^ Integer.rotateRight(mix, c & 31) + acc * acc;
            } else {
                t = (state + mix) * 19 + (mix >> (acc & 31));
            }
            int u = t ^ (acc ^ mix);
            Integer.rotateRight(mix, mix & 31);

            for (int j = 0; j < 4; j++) {
                acc += u ^ acc ^ (Integer.bitCount(u) ^ mix);
            }

            state = u + (mix - mix);
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..13; a negative
            // dividend would give a negative index. The weight (mix & 3) + 1 is 1..4, so for
            // example mix ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Builds a histogram over 8 buckets from the first 64 characters in forward order. Each
     * character adds a weight of 1 to 4 to the bucket its mixed words pick, so the total lies
     * between n and 4n.
     */
    public int[] countBuckets8(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562322;
        int mix = rev ^ 0xc40a1d2;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int mixShift = mix & 31;
            // This reads (mix << mixShift) & 3. mode is 0 whenever mix & 31 is at least 2, is 0 or
            // 2 when it is 1, and equals mix & 3 only when it is 0.
            int mode = mix << mixShift & 3;
            switch (mode) {
                case 0:
                    acc ^= (mix << (acc & 31)) + Integer.rotateLeft(state, mixShift);
                    break;
                case 1:
                    acc = seed + mix;
                    break;
                case 2:
                    mix ^= (Integer.highestOneBit(mix) ^ state) + (mix ^ acc);
                    break;
                default:
                    mix -= Integer.rotateLeft(mix, c & 31) + (mix - c);
                    break;
            }

            int t = state + ((state + acc) * 457 + (mix ^ acc));
            acc ^= t >> (c & 31);
            int u = t ^ ((t | t) ^ t & 0x125 ^ ((acc | acc) ^ acc & 0x23a));
            state = u ^ (u ^ mix);

            // Three passes with k = 3, 2, 1 tie acc and state to the character c before the bucket
            // is chosen.
            for (int k = 3; k > 0; k--) {
                acc -= (state ^ acc) - (state ^ c);
                state += acc + k;
            }

            // The sign-bit mask and % 8 keep the index in 0..7.
            buckets[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Groups transformed elements into buckets keyed 0..11. Only buckets that receive an element
     * are present, and the TreeMap returns them in ascending key order. Each list holds v ^ mix,
     * with mix taken after that element's own step, in input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 205562708;
        int mix = swapped ^ 0xc40a354;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int vShift = v & 31;
            int rotated = Integer.rotateRight(mix, vShift);
            int accShift = acc & 31;
            int t = mix - (rotated - Integer.rotateLeft(acc, accShift));
            // Subtracts a logically shifted copy of acc. When accShift is 0 it subtracts acc
            // itself, leaving acc at 0.
            acc -= acc >>> accShift;
            int u = state + (Integer.rotateRight(t, acc & 31) + Integer.rotateLeft(acc, vShift));
            for (int j = 0; j < 3; j++) {
                t = Integer.highestOneBit(t) ^ acc;
            }
            for (int j = 0; j < 3; j++) {
                acc += (acc >> (u & 31)) + (Integer.reverseBytes(u) ^ acc);
                t ^= t - j ^ acc * j;
            }
            mix = t - u;
            state = u + (seed + u + (acc + v));
            int b = ((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> group = buckets.get(b);
            // Each list is created the first time its bucket is chosen, so no key ever maps to an
            // empty list.
            if (group == null) { group = new ArrayList<>(); buckets.put(b, group); }
            group.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Returns one byte per input byte, up to 32. start is XORed with seed to form x, which seeds
     * the chain, so the same bytes can encode differently for different start values. A null array
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int start) {
        int x = start ^ seed;
        int c = Integer.bitCount(x);
        int acc = 205562959;
        int mix = c ^ 0xc40a44f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // in[i] is a signed byte, so 0x80..0xFF enter as -128..-1. Precedence groups this as
            // acc ^ (x - in[i]) ^ ((x - x) ^ (x - seed)).
            acc = acc ^ x - in[i] ^ (x - x ^ x - seed);
            mix -= (mix >> (x & 31)) + ((mix | acc) ^ mix & 0x3e4);

            for (int range = 4; range > 0; --range) {
                int t = x & 0x3cf ^ (x | x);
                x = t + (mix - t);
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) - mix ^ x);
        }

        return out;
    }

    /**
     * Mixes a and b with seed through one branch on w * a & 3, builds t from w, y and a, then
     * multiplies y by 16 before the final combination.
     */
    public int combineInts(int a, int b) {
        int y = Integer.reverseBytes(b ^ a ^ seed) ^ 0xc40a256;
        int u = Integer.reverse(a) ^ y;
        int w = 393196284 - u;
        // Only values 0 and 1 change anything; for 2 and 3 both y and w stay as they are.
        switch (w * a & 3) {
            case 0:
                y += (598758738 - u) * 287 + (y - y);
                break;
            case 1:
                w ^= (0xc40a256 | a) ^ 0x46 ^ (seed ^ w);
                break;
        }
        int t = w + (y + a) * 409;
        for (int range = 4; range > 0; --range) {
            // Four doublings multiply y by 16 with wrapping, the same as shifting it left by 4.
            y = y + y;
        }
        // Precedence reads this as rotateLeft(seed ^ y, 7) ^ ((y * y) - (a ^ t)) ^ y.
        return Integer.rotateLeft(seed ^ y, 7) ^ y * y - (a ^ t) ^ y;
    }

    /**
     * Encodes up to 32 bytes. start and seed seed the x word, and each output byte depends on the
     * current byte and on every byte before it through acc, mix and x.
     */
    public byte[] encodeBytes(byte[] in, int start) {
        int x = start ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 205562315;
        int mix = swapped ^ 0xc40a1cb;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // v keeps its sign, so bytes above 0x7F act as negative numbers in the products below.
            byte v = in[i];
            acc ^= (acc | x) ^ acc & 0x191;
            if (seed * x > mix) {
                acc ^= (acc + v) * 251;
            } else {
                x += mix - mix;
            }
            int t = mix + (x + v) * 471;
            int u = t + (x - v + (t ^ x));
            int w = u + (Integer.reverseBytes(acc) ^ u);
            mix = w + (w - x);
            // Precedence makes this (rotateLeft(acc, 11) + mix) ^ x, and the cast keeps its low
            // eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) + mix ^ x);
        }

        return out;
    }

    /**
     * Derives one mixed value per element in order, then sorts those values with insertion sort.
     * Returns an array of length min(arr.length, 32), ascending or, with desc, descending.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562477;
        int mix = rev ^ 0xc40a26d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // state starts equal to seed, so on the first element this compares 0 with 7 and takes
            // the first branch.
            if ((state ^ seed) != 7) {
                acc += (acc >>> (v & 31)) + (mix >> (seed & 31));
            } else {
                state = (acc + 1) * 871;
            }

            int t = state - (Integer.reverseBytes(mix) ^ mix);
            // Two passes with k = 1 then 0, and the branch depends on the wrapped difference mix -
            // k.
            for (int k = 1; k >= 0; k--) {
                if (mix - k > 21) {
                    acc -= acc >> (seed & 31);
                } else {
                    acc = t - mix ^ Integer.rotateLeft(t, mix & 31);
                }
            }

            int u = t - (Integer.rotateRight(mix, t & 31) + (mix - t));
            mix ^= mix ^ acc;
            state = u ^ Integer.rotateLeft(u, mix & 31);
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }

        // Each pass shifts larger entries, or smaller ones when desc, one slot right and drops key
        // into the gap. The strict comparisons leave equal values in place, so the sort is stable.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[j] is never read at index -1.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts derived keys: each key is the trimmed string followed by a hex suffix from 0 to 1f.
     * Because the suffix depends on the running state, equal strings at different positions can
     * land on different keys. A null element mixes with hash 0 and has no text part. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 205562132;
        int mix = swapped ^ 0xc40a114;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The hash comes from the untrimmed string while the key uses the trimmed one, so
            // strings that differ only in surrounding spaces mix differently but share their text
            // part.
            int h = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 4; j++) {
                mix -= (state ^ acc) - (state - state);
                acc *= mix;
            }

            state += Integer.rotateLeft(acc, acc & 31);
            acc += state * h;
            mix = mix + (mix - seed + (h ^ mix)) - ((acc + seed) * 21 - Integer.rotateRight(acc, seed & 31));
            String key = arr[i] == null ? "" : arr[i].trim();
            // & 0x1F keeps five bits, so the suffix is one or two hex digits; for example 26
            // prints as 1a.
            String value = Integer.toHexString((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x1F);
            Integer prev = counts.get(key + value);
            counts.put(key + value, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Emits min(64, max(0, count)) longs, so a negative count gives an empty list and large counts
     * are capped. count is also XORed into the starting x, so a request for 3 values need not
     * match the first 3 of a request for 10.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int swapped = Integer.reverseBytes(x);
        int acc = 205562534;
        int mix = swapped ^ 0xc40a2a6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = mix + Integer.rotateLeft(acc, seed & 31);
            for (int j = 0; j < 2; j++) {
                acc -= Integer.rotateLeft(x, i & 31);
                t -= acc * j + (t + t);
            }
            mix = t ^ (Integer.reverseBytes(seed) ^ x) - Integer.rotateLeft(t, seed & 31);
            int u = x ^ Integer.rotateRight(acc, x & 31);
            int w = u ^ (acc - seed ^ (acc + acc) * 183);
            int sum = acc + w;
            // (sum * 157) & 3 is always 0..3, so default handles exactly 3.
            switch (sum * 157 & 3) {
                case 0:
                    x = mix - w;
                    break;
                case 1:
                    x = w - Integer.rotateRight(mix, w & 31);
                    break;
                case 2:
                    x = w - ((acc << (i & 31)) - (seed + w));
                    break;
                default:
                    x = w + (acc * mix + sum);
                    break;
            }
            // The upper half is the mixed word shifted by 32 and the lower half is acc read
            // unsigned; the masked term cannot sign-extend into the upper half.
            out.add((long) (Integer.rotateLeft(acc, 5) - mix ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Walks the capped array from last element to first and groups v ^ mix into buckets 0..8. The
     * LinkedHashMap orders buckets by first use in that reversed walk, and each list keeps that
     * reversed order.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 205562194;
        int mix = swapped ^ 0xc40a152;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = state + (acc >> (seed & 31) ^ mix - mix);
            int u = acc ^ (Integer.reverse(v) ^ acc);
            acc = u + (((seed | u) ^ u & 0xa4) - ((u | t) ^ u & 0xbe));
            int w = t - (mix ^ t);
            // The >>> shift gives a non-negative value whenever w & 31 is nonzero, so in that case
            // a negative acc always takes the first branch.
            if (mix >>> (w & 31) >= acc) {
                mix ^= w ^ v;
                state = w - (Integer.rotateLeft(mix, mix & 31) ^ (mix ^ acc));
            } else {
                state = w ^ (mix + acc) * 665;
            }
            // Four passes with k = 4..1 tie state and acc together; each step multiplies, so small
            // changes in mix spread through both.
            for (int k = 4; k > 0; k--) {
                state -= (seed + state) * 637;
                acc -= mix * acc ^ (state + k) * 895;
            }
            // The sign-bit mask and % 9 keep the bucket in 0..8.
            int b = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7FFFFFFF) % 9;
            List<Integer> group = buckets.get(b);
            if (group == null) { group = new ArrayList<>(); buckets.put(b, group); }
            group.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Runs Euclid's remainder loop on |a| and |b|, each raised by one byte of a mixed word plus 1,
     * then XORs the gcd with mixed ints. The loop always ends because both operands start at least
     * 1.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x);
        int acc = 205562274;
        int mix = y ^ 0x0C40A1A2;
        int t = x ^ (Integer.lowestOneBit(x) ^ 0x0C40A1A2) + ((mix | mix) ^ mix & 0x37c);
        for (int i = 0; i < 3; i++) {
            t -= t - acc ^ mix + a;
            acc ^= t;
        }
        int u = t - (Integer.reverse(t) ^ mix);
        int w = acc + Integer.rotateLeft(mix, u & 31);
        // Widening to long before Math.abs makes Integer.MIN_VALUE come out positive:
        // abs(-2147483648L) is 2147483648. Adding a byte and 1 makes p at least 1.
        long p = Math.abs((long) a) + (u & 0xFF) + 1L;
        // q starts at least 1, so the first p % q never divides by zero.
        long q = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Example: with p = 13 and q = 24 the pairs run (24, 13), (13, 11), (11, 2), (2, 1), (1,
        // 0), leaving the gcd 1 in p.
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right is sign-extended to long, so a negative mixed value flips all of
        // p's upper 32 bits. Precedence groups the tail as rotateLeft(w, 31) + mix.
        return p ^ (u ^ Integer.rotateLeft(w, 31) + mix);
    }

    /**
     * Has the same shape as gcdLong: raises |a| by a byte of x and |b| by a byte of u, runs
     * Euclid's loop, and XORs the gcd with x, a rotation of u and r.
     */
    public long euclidMix(int a, int b) {
        int x = a ^ b ^ seed;
        int rev = Integer.reverse(x);
        int acc = 205563007;
        int mix = rev ^ 0xc40a47f;
        int t = mix - (Integer.highestOneBit(205563007) ^ mix);
        // Every pass assigns the same value, so acc depends only on x and seed.
        for (int i = 0; i < 3; i++) {
            acc = x >> (seed & 31);
        }
        int u = acc ^ (Integer.reverse(acc) ^ t);
        int w = t ^ u + t;
        int r = seed * w + (w >> (a & 31));
        // As in gcdLong, widening before abs and adding 1 keep both operands positive, so the loop
        // cannot divide by zero.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (u & 0xFF) + 1L;
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (x ^ Integer.rotateLeft(u, 26) ^ r);
    }

    /**
     * Derives one mixed value per element, carrying state, acc and mix forward, then
     * selection-sorts the values. It returns mixed values, not inputs, in an array of length
     * min(arr.length, 32).
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562416;
        int mix = rev ^ 0xc40a230;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc + Integer.rotateLeft(state, acc & 31);
            int u = t - ((v + mix) * 939 + (mix << (t & 31)));
            int uShift = u & 31;
            mix += Integer.rotateRight(mix, uShift);
            acc = u ^ (state << uShift) + (mix ^ state);

            for (int j = 0; j < 3; j++) {
                // Setting mix to state - state makes it 0, so later passes compare against zero.
                if ((Integer.lowestOneBit(state) ^ acc) != mix) {
                    mix = state - state;
                } else {
                    acc += (acc ^ state) - ((acc | mix) ^ acc & 0x396);
                }
            }

            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }

        // Same selection sort as sortInts: the strict comparison keeps the first of equal
        // candidates, and desc flips the order.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }

        return out;
    }

    /**
     * Combines a, b and seed through one branch and a product chain into a single int.
     */
    public int blendIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int mix = Integer.bitCount(x) ^ 0xc40a1df;
        int acc = 205562335 >>> (a & 31) ^ ((x | 0xc40a1df) ^ x & 0x38e);

        // Int addition wraps modulo 2^32, so acc + a == acc holds exactly when a is 0. Any nonzero
        // a takes the else branch and replaces x with mix * a.
        if (acc + a == acc) {
            acc += ((mix | acc) ^ mix & 0x62) - ((acc | a) ^ acc & 0x1d8);
            mix += mix * mix;
        } else {
            x = mix * a;
        }

        int t = mix ^ acc - seed + (acc >>> (x & 31));
        int u = a * t;
        int w = acc + ((u ^ t) + (u + 1) * 957);
        // Precedence reads this as (w + w) ^ (rotateLeft(w, 1) + t).
        return w + w ^ Integer.rotateLeft(w, 1) + t;
    }

    /**
     * Folds up to 32 longs, last to first, into one long, reducing each element to an int first.
     * Only the final state, acc and mix reach the result, so a null or empty array gives a value
     * fixed by seed and constants.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562770;
        int mix = bits ^ 0xc40a392;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long vv = arr[n - 1 - i];
            // This is vv ^ (vv >>> 32), and the cast keeps the low 32 bits, which equal the low
            // half XOR the high half. For example, 0x0000000500000003 gives 3 ^ 5 = 6.
            int v = (int) (vv ^ vv >>> 32);
            int t = (Integer.lowestOneBit(seed) ^ state) - (acc - acc);
            int u = (acc + (Integer.bitCount(seed) ^ t ^ (Integer.highestOneBit(seed) ^ state)) | t) ^ t & 0x2c5
                    ^ (Integer.highestOneBit(v) ^ state);
            int w;
            if (u >> (t & 31) < t) {
                w = u - (u + u);
                state ^= w * w;
            } else {
                w = (u + state) * 669;
            }

            int rounds = 4;
            int sum;
            // The do-while runs its body exactly four times and ensures sum is assigned before it
            // is read below.
            do {
                int r = t ^ v ^ (seed ^ w);
                sum = state + w;
                t = r - (((state | state) ^ state & 0x18e) + sum);
            } while (--rounds > 0);

            mix = t ^ sum * 351;
            acc = w ^ v;
        }

        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes a and b with seed through a threshold test and a four-way switch on mix, then folds
     * masks, rotations and products into one int.
     */
    public int reduceIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int rev = Integer.reverse(x);
        int acc = 205562952;
        int mix = rev ^ 0xc40a448;
        // x * seed wraps, so the comparison sees the wrapped product.
        if (x * seed <= 205562952) {
            mix -= mix * x;
        } else {
            acc = ((x | seed) ^ x & 0x10a) + Integer.rotateLeft(mix, x & 31);
        }
        switch (mix + mix & 3) {
            case 0:
                Integer.rotateLeft(x, mix & 31);
                break;
            case 1:
                x = Integer.highestOneBit(acc) ^ acc;
                break;
            case 2:
                mix -= (acc & 0x38e ^ (acc | a)) + (Integer.highestOneBit(seed) ^ x);
                break;
            default:
                mix = mix * seed ^ seed * x;
                break;
        }

        int t = (x | x) ^ x & 0x196;
        int u = x + (t - x) ^ ((mix | mix) ^ mix & 0x388);
        int w = mix - (Integer.rotateLeft(u, mix & 31) ^ (mix + u) * 401)
                ^ (t + u) * 405 - (Integer.reverse(a) ^ u);
        // Precedence reads this as u ^ (rotateLeft(t, 17) - w).
        return u ^ Integer.rotateLeft(t, 17) - w;
    }

    /**
     * Emits min(64, max(0, count)) longs, with count XORed into the starting x. Each entry packs a
     * mixed word in the upper half and acc, read unsigned, in the lower half.
     */
    public List<Long> generateLongSeq(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int acc = 205562263;
        int mix = bits ^ 0xc40a197;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = mix - (acc ^ Integer.bitCount(mix));
            // x - (t + x) equals -t in wrapping arithmetic, so x becomes -t here.
            x -= t + x;
            acc = (t | i) ^ t & 0x35b;
            // This loop body runs exactly once per element.
            for (int round = 0; round < 1; round++) {
                t ^= (t ^ acc) + Integer.rotateLeft(x, i & 31);
                x += (seed | acc) ^ acc & 0x2f3;
            }
            mix = t + ((Integer.reverse(seed) ^ acc) - Integer.rotateLeft(t, x & 31));
            out.add((long) (Integer.rotateLeft(acc, 28) - mix ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Derives one mixed value per element in input order, carrying state, acc and mix forward,
     * then selection-sorts the values ascending or, with desc, descending.
     */
    public int[] sortMixedInts(int[] arr, boolean desc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 205562905;
        int mix = swapped ^ 0xc40a419;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix + (acc + (acc - state) + state) * 183;
            int u = state + t;
            // Precedence makes this t ^ (v * state), so the element enters through a wrapped
            // product.
            int w = t ^ v * state;
            state -= (u | w) ^ u & 0x190;
            acc = u ^ (w ^ Integer.highestOneBit(w));
            mix = (state | acc) ^ state & 0x1d8;
            out[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1. Zero stays
     * zero, and the sign of each value is kept.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562151;
        int mix = bits ^ 0xc40a127;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix. 1.0 and 2.0 differ
            // only in the high bits, so both give v = 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t;
            if ((seed ^ mix) != mix) {
                mix = (acc | acc) ^ acc & 0x299 ^ acc >> (v & 31);
                acc |= mix;
                t = mix & 0x268;
            } else {
                t = mix << (state & 31);
            }
            int u = acc ^ t ^ Integer.rotateLeft(state, mix & 31) + seed * mix;
            mix ^= (mix ^ u) - ((u | v) ^ u & 0x398);

            for (int j = 0; j < 2; j++) {
                if (seed + u >= mix) {
                    u = (u ^ state) + ((mix | mix) ^ mix & 0xa4);
                } else {
                    state ^= u >> (mix & 31);
                }
            }

            int rotated = Integer.rotateLeft(state, v & 31);
            acc = u - seed ^ rotated;
            // The multiplier lies in 1..128 and the divisor |mix| + 1.0 is at least 1, so nothing
            // divides by zero. Casting mix to double before abs keeps Integer.MIN_VALUE positive.
            // NaN stays NaN and infinities stay infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces. Each piece is
     * therefore reversed, and the pieces joined give the capped prefix backwards. Null or empty
     * input gives an empty array.
     */
    public String[] splitText(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562543;
        int mix = rev ^ 0xc40a2af;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = mix - ((mix | acc) ^ mix & 0x194 ^ mix >> (acc & 31));
            int u = acc - (state << (seed & 31));
            mix = t ^ (t ^ state ^ ((u | t) ^ u & 0x358));
            state -= mix - c;
            // The & 3 gives 0..3; default covers both 2 and 3.
            int mode = ((mix | state) ^ mix & 0x358) & 3;
            switch (mode) {
                case 0:
                    state += (mix | c) ^ mix & 0x31b;
                    break;
                case 1:
                    mix = mix + seed ^ (state ^ state);
                    break;
                default:
                    u += (u | state) ^ u & 0x1b8 ^ (state + u) * 235;
                    break;
            }

            for (int j = 0; j < 2; j++) {
                u ^= Integer.bitCount(u);
                mix += (u + u) * 263;
            }

            acc = u + (state - mix);
            cur.append(c);
            // A piece ends after the current character when the low three bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(acc, 2) + mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters left after the last cut form a final piece, and an empty remainder adds
        // nothing.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes a and b with seed through three subtraction rounds on t and two update rounds on x,
     * then combines t, u and y into one int.
     */
    public int foldPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x0C40A1B4;
        int z = 205562292 - (x ^ a);
        int t = z ^ (y - a ^ (z ^ x));
        for (int i = 0; i < 3; i++) {
            // Each round subtracts the same value, since y does not change, so t drops by three
            // times that amount with wrapping.
            t -= ((y + y) * 565) ^ Integer.rotateRight(y, y & 31);
        }
        for (int i = 0; i < 2; i++) {
            if (t << (i & 31) == 31) {
                x ^= y + x - (Integer.bitCount(y) ^ y);
            } else {
                x += (y | i) ^ y & 0x2c2 ^ t * y;
            }
        }
        int u = x ^ (t ^ a);
        // Precedence reads the tail as u + ((t * u) ^ (t >> (y & 31))), and that sum is XORed with
        // the rotation and with y.
        return Integer.rotateLeft(t - (y >>> (a & 31)), 3) ^ u + (t * u ^ t >> (y & 31)) ^ y;
    }

    /**
     * Folds a matrix, at most 16 rows of at most 16 columns, into one long. Null rows are skipped,
     * and ragged rows use their own length.
     */
    public long mixMatrix(int[][] m) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x0C40A38F;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int lim = Math.min(m[i].length, 16);
            for (int j = 0; j < lim; j++) {
                // Columns are read right to left within the capped row.
                int c = m[i][lim - 1 - j];
                Integer.rotateRight(state, c & 31);
                for (int k = 0; k < 3; k++) {
                    // All three passes assign the same value, so state is rebuilt from acc alone
                    // here.
                    state = acc << (acc & 31);
                }
                state += Integer.rotateRight(acc, seed & 31) ^ acc * 205562767;
                int t = acc - (Integer.bitCount(c) ^ 0x0C40A38F);
                for (int k = 0; k < 3; k++) {
                    if (t * t > 10) {
                        t += (seed | t) ^ t & 0xf5;
                    } else {
                        state ^= 0x1881471e;
                    }
                }
                Integer.reverse(seed);
                // acc is reset from state at each cell, so a cell's influence carries forward
                // through state.
                acc = Integer.reverseBytes(205562767) ^ state;
            }
        }
        // The upper half packs a mixed word and the lower half holds acc read unsigned; an empty
        // matrix gives a value fixed by seed.
        return (long) (Integer.rotateLeft(205562767, 17) ^ state ^ acc) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each element is reduced to low half XOR
     * high half and added into state, and a branch then updates either state or mix.
     */
    public long mixLongArray(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 205562783;
        int mix = swapped ^ 0x0C40A39F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            state += acc - (int) (v ^ v >>> 32);
            acc ^= (Integer.bitCount(mix) ^ mix) + (acc + acc);
            int t = mix ^ (mix ^ acc);
            // The subtraction mixes t with its byte-swapped form, so all four bytes of acc affect
            // mix.
            mix = t - ((Integer.reverseBytes(t) ^ t) + ((t | acc) ^ t & 0x394));
            if (acc + acc <= mix) {
                state ^= (seed | state) ^ state & 0x3b;
            } else {
                mix += (state | 1) ^ state & 0x393;
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Builds a histogram over 15 buckets from the first 64 characters in order. Each character
     * adds a weight of 1 to 4, so the total lies between n and 4n.
     */
    public int[] countBuckets15(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562782;
        int mix = bits ^ 0xc40a39e;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = mix ^ (acc + mix) * 467;
            int u = state & 0x40 ^ (state | state);
            // The branch depends on acc and seed, not on the character, which enters only after
            // the switch.
            int mode = (seed ^ acc) & 3;
            switch (mode) {
                case 0:
                    u = u ^ Integer.bitCount(acc) ^ acc + u;
                    break;
                case 1:
                    acc += t ^ u;
                    break;
                case 2:
                    acc ^= acc << (u & 31);
                    break;
                default:
                    u -= acc ^ acc;
                    break;
            }
            int w = (u >>> (c & 31)) + (acc + c);
            int doubled = t + t;
            mix = t ^ (Integer.bitCount(c) ^ w ^ doubled);
            state = w - (seed * mix - (acc + mix));
            // The sign-bit mask and % 15 keep the index in 0..14.
            buckets[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7FFFFFFF) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds a matrix, at most 16 by 16 with null rows skipped and columns read right to left, into
     * one long. Each cell updates state, acc and mix in turn.
     */
    public long mixMatrixLong(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 205562723;
        int mix = swapped ^ 0x0C40A363;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int lim = Math.min(m[i].length, 16);
            for (int j = 0; j < lim; j++) {
                int c = m[i][lim - 1 - j];
                for (int k = 0; k < 2; k++) {
                    // Two passes mix state with acc and mix, so state changes even when the cell
                    // value is zero.
                    state = state - ((state | acc) ^ state & 0x342) ^ (acc + mix) * 531;
                }
                int t = acc + acc * mix;
                if ((mix + mix) * 213 != 12) {
                    t += mix * state ^ Integer.rotateRight(state, c & 31);
                } else {
                    state <<= seed & 31;
                }
                int u = Integer.rotateLeft(t, t & 31) - (t + t);
                int cShift = c & 31;
                acc = (u >>> ((t ^ Integer.rotateRight(t, cShift) + (u ^ t)) & 31)) + ((c | state) ^ state & 0x1e0);
                mix = u - (Integer.rotateRight(acc, cShift) ^ ((seed | acc) ^ acc & 0x49));
            }
        }
        // The upper half packs (rotateLeft(acc, 27) + mix) ^ state and the lower half holds acc
        // read unsigned.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Builds a second 14-bucket histogram, reading characters in forward order with shorter
     * per-character steps than countBuckets14, and adds a weight of 1 to 4 per character.
     */
    public int[] countBuckets14Alt(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562999;
        int mix = bits ^ 0x0C40A477;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = state ^ (state ^ acc);
            int u = t - ((t >>> (mix & 31)) - Integer.rotateRight(t, seed & 31));
            int cShift = c & 31;
            // Each character rotates acc by c & 31 and XORs the result back in, so characters with
            // equal low five bits rotate alike.
            acc ^= Integer.rotateLeft(acc, cShift);
            state = u + (acc ^ mix);
            mix += state >> cShift;
            buckets[((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7FFFFFFF) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts derived keys formed as trimmed string plus a five-bit hex suffix, in first-seen
     * order. A null element mixes with hash 0 and has no text part.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562337;
        int mix = bits ^ 0xc40a1e1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            state -= acc * h;
            acc ^= acc - acc;
            mix ^= Integer.lowestOneBit(mix) ^ acc;
            // The wrapped XOR can be negative, which also passes this test.
            if ((acc ^ state) <= 24) {
                acc += state & 0x23f ^ (state | mix);
                state = acc ^ h;
            } else {
                mix = mix * state - seed * state;
            }
            for (int j = 0; j < 4; j++) {
                if (((mix | state) ^ mix & 0x362) < j) {
                    acc += Integer.rotateLeft(mix, state & 31);
                } else {
                    mix += acc;
                }
            }
            // The suffix masks five bits, so it is 0 to 1f, as in countStrings.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns the last position i at which the value mixed from arr[i] and all earlier elements
     * equals target, or -1. It compares the mixed value, not arr[i] itself, keeps scanning after a
     * match, and examines only the first 32 elements.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int acc = 205562263;
        int mix = rev ^ 0x0C40A197;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix ^= acc ^ mix ^ mix - v;
            int rotated = Integer.rotateLeft(x, acc & 31);
            // Three passes with k = 3..1 rebuild acc from rotated, which stays fixed across them.
            for (int k = 3; k > 0; k--) {
                int t = acc ^ (rotated - acc ^ mix - acc);
                acc = t ^ rotated * rotated + (t ^ k);
            }
            x = (acc ^ mix) - ((v | acc) ^ acc & 0x65);
            if ((Integer.rotateLeft(acc, 27) - mix ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds a histogram over 16 buckets from the first 64 characters, read from last to first.
     * Each character adds a weight of 1 to 4.
     */
    public int[] countBuckets16(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 205562143;
        int mix = rev ^ 0xc40a11f;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state ^ ((mix | mix) ^ mix & 0x2b1);
            int u = acc + (acc - acc) - t;
            // The & 3 gives 0..3; default handles both 2 and 3.
            int mode = Integer.rotateLeft(mix, seed & 31) & 3;
            int w;
            switch (mode) {
                case 0:
                    w = t + (u >> (c & 31) ^ ((t | mix) ^ t & 0x39e));
                    break;
                case 1:
                    w = (mix | u) ^ mix & 0x2d2;
                    break;
                default:
                    w = t - ((c ^ u) - t * u);
                    break;
            }
            for (int j = 0; j < 2; j++) {
                // Both passes test against the same w, while mix or u may change between them.
                if (Integer.rotateRight(mix, w & 31) > w) {
                    mix = (u | u) ^ u & 0x101;
                } else {
                    u -= (u + w) * 361 - (seed ^ w);
                }
            }
            state = w + (seed + w);
            acc = u - ((Integer.bitCount(state) ^ u) - (mix + state) * 693);
            // The sign-bit mask and % 16 keep the index in 0..15.
            buckets[((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7FFFFFFF) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through a product chain on acc, t, u and w, then branches on r
     * before the final combination.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int acc = 205562115;
        int mix = bits ^ 0xc40a103;
        Integer.lowestOneBit(seed);
        Integer.rotateRight(x, mix & 31);
        // Every pass assigns the same value, so acc is x shifted left by seed & 31.
        for (int i = 0; i < 3; i++) {
            acc = x << (seed & 31);
        }
        int t = acc + (mix * seed + x * x);
        int u = t - ((x + t) * 467 + t * t);
        int w = mix + mix - (u - mix);
        // zero is always 0, so adding it or shifting it leaves values unchanged.
        int zero = w - w;
        int r = zero + v ^ (u + v) * 893;
        int q;
        if (((zero | seed) ^ zero & 0x1e3) >= r) {
            w -= zero << (seed & 31);
            q = (r << (r & 31)) + (w - w);
        } else {
            q = r - w;
        }
        int sum = zero + q;
        return Integer.rotateLeft(r, 21) - sum ^ w;
    }

    /**
     * Passes v through hashInt on a new HashMixer12 for each call, then mixes that hash with seed
     * through one switch round. The result depends on v only through h.
     */
    public int chainMix(int v) {
        int h = new HashMixer12().hashInt(v);
        int x = seed ^ h;
        Integer.reverse(x);
        int rotated = Integer.rotateRight(x, h & 31);
        int acc = x - (((rotated | 0xc40a49e) ^ rotated & 0x3e3) + (0xc40a49e ^ Integer.reverse(seed)));
        int t = (rotated ^ seed) - (rotated ^ acc);
        // The & 3 gives 0..3; default covers both 2 and 3.
        switch ((t ^ seed) & 3) {
            case 0:
                acc = t + rotated ^ (Integer.bitCount(h) ^ t);
                break;
            case 1:
                t += (t | seed) ^ t & 0x146;
                break;
            default:
                acc += Integer.rotateRight(rotated, acc & 31) + t * t;
                break;
        }
        return Integer.rotateLeft(t, 14) ^ acc ^ rotated;
    }

    /**
     * Cuts the first 64 characters, in forward order, into pieces. A piece ends when bit 2 of the
     * mixed value is clear. A non-empty remainder becomes the last piece, and null or empty input
     * gives an empty array.
     */
    public String[] splitTextForward(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 205562603;
        int mix = swapped ^ 0xc40a2eb;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = acc + (acc - mix);
            // Two passes with k = 1 then 0, and state's update also folds in k.
            for (int k = 1; k >= 0; k--) {
                int mixShift = mix & 31;
                if (t >> mixShift == 8) {
                    mix -= state + mix - (t >>> mixShift);
                } else {
                    state ^= mix ^ k ^ state - mix;
                }
            }
            int u = state >>> (mix & 31) ^ ((mix | mix) ^ mix & 0x89);
            int cShift = c & 31;
            state -= (mix | c) ^ mix & 0x13d ^ Integer.rotateLeft(state, cShift);
            int w = u + (state + state) * 281;
            // c is 0..65535, so this holds unless w - c wraps past Integer.MIN_VALUE to a large
            // positive value; for c = 0 it always holds.
            if (w - c <= w) {
                mix -= w >>> cShift;
            }
            acc = mix + mix - (mix ^ c);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Walks up to 32 elements from last to first and groups v ^ acc into buckets 0..12, keyed in
     * order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xc40a487;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = acc ^ (Integer.highestOneBit(205563015) ^ acc) + (acc + v);
            acc = t - (seed + state ^ state * t);
            for (int j = 0; j < 4; j++) {
                // The four passes subtract a seed-fixed shift of a constant plus (0xc40a487 | j),
                // so acc drops by a fixed total for a given seed.
                acc = acc - (205563015 >>> (seed & 31)) - (0xc40a487 | j);
            }
            state ^= state ^ 0xc40a487 ^ state - acc;
            // The sign-bit mask and % 13 keep the bucket in 0..12.
            int b = ((Integer.rotateLeft(205563015, 11) - acc ^ state) & 0x7FFFFFFF) % 13;
            List<Integer> group = buckets.get(b);
            if (group == null) { group = new ArrayList<>(); buckets.put(b, group); }
            group.add(v ^ acc);
        }

        return buckets;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into reversed pieces and returns them
     * as a list. A cut falls after a character when the low two bits of the mixed value are zero.
     */
    public List<String> splitTextToList(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562149;
        int mix = bits ^ 0xc40a125;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = acc ^ (mix ^ acc);
            acc = t * c - (t ^ mix);
            state ^= acc >> (state & 31) ^ (acc ^ mix);
            for (int j = 0; j < 4; j++) {
                // Four passes rotate mix by seed & 31 and shift acc by its own low five bits, so
                // the character's effect spreads through both.
                mix = Integer.rotateRight(mix, seed & 31) ^ ((acc | state) ^ acc & 0x165);
                acc = (acc << (acc & 31)) - (seed + state);
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The leftover piece is kept only if non-empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex hash, like prefixKeys but
     * with its own mixing steps. Null keys and values become the text "null". A null map returns
     * an empty map, and a null prefix adds nothing.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562354;
        int mix = bits ^ 0xc40a1f2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int t = acc ^ (Integer.bitCount(keyHash) ^ mix);
            int u = mix ^ Integer.rotateLeft(mix, t & 31) + state * t;
            if ((Integer.lowestOneBit(seed) ^ t) == 10) {
                u += u + u;
            } else {
                t += Integer.highestOneBit(u) ^ t;
            }
            int w = u ^ ((state | state) ^ state & 0x2a4) - (seed + state);
            // Three passes fold the key hash into t and t into w, so the suffix depends on the key
            // and on state carried from earlier entries.
            for (int j = 0; j < 3; j++) {
                t ^= t - keyHash ^ ((state | keyHash) ^ state & 0x2f1);
                w ^= state + t;
            }
            acc = t ^ ((t | t) ^ t & 0x141 ^ (Integer.reverseBytes(w) ^ t));
            mix = w ^ state + acc;
            // toHexString gives one to eight unsigned hex digits, and a duplicate prefixed key
            // replaces the earlier entry on put.
            String hash = Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix);
            out.put(p + key + hash, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes a and b with seed through one four-way switch on the wrapped product x * seed, then
     * combines acc, u and w.
     */
    public int shuffleIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 205562862;
        int mix = swapped ^ 0xc40a3ee;
        int t = mix + ((x ^ x) + Integer.rotateLeft(x, mix & 31));
        // The & 3 gives 0..3; default handles 3.
        switch (x * seed & 3) {
            case 0:
                t += Integer.lowestOneBit(a) ^ x;
                break;
            case 1:
                acc = ((t | x) ^ t & 0x8c) + 1548202666;
                break;
            case 2:
                t ^= 205562862 - x + (t >> (a & 31));
                break;
            default:
                t = x * seed;
                break;
        }
        int u = t + (acc - a);
        int w = (acc | u) ^ acc & 0x185 ^ u;
        int r = x - w * w;
        return w ^ r * acc ^ (r ^ Integer.rotateLeft(acc, 22));
    }

    /**
     * Mixes one int with seed through two four-pass loops. The first updates x or acc against a
     * threshold, and the second folds r and w into x.
     */
    public int cascadeInt(int v) {
        int x = seed ^ v;
        int mix = Integer.reverseBytes(x) ^ 0xc40a3f4;
        int acc = 205562868 - (mix - 205562868);
        int mixShift = mix & 31;
        int t = mix - (mix >> mixShift ^ Integer.rotateRight(mix, mixShift));
        for (int i = 0; i < 4; i++) {
            // The product wraps, so the comparison sees the wrapped value.
            if ((seed + t) * 335 < x) {
                x += (x | v) ^ x & 0x27d;
            } else {
                acc ^= Integer.rotateRight(x, x & 31);
            }
        }
        int u = Integer.reverseBytes(acc) ^ x;
        int diff = x - v;
        int w = diff ^ (u ^ diff) * seed;
        int tShift = t & 31;
        int r = t ^ (x << tShift) - Integer.rotateLeft(w, tShift);
        for (int k = 4; k > 0; k--) {
            if (x * seed == w) {
                x += (x | r) ^ x & 0x34e;
            } else {
                x ^= r << (seed & 31) ^ w + k;
            }
        }
        // Precedence reads this as (rotateLeft(w, 1) + r) ^ x.
        return Integer.rotateLeft(w, 1) + r ^ x;
    }

    /**
     * Mixes a and b with seed in one pass, with no loops or branches, through a masked XOR, an
     * offset and two rotations of t.
     */
    public int twistIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int mix = Integer.bitCount(x) ^ 0xc40a16f;
        int t = (x ^ ((x | 0xc40a16f) ^ x & 0x38)) - (mix - seed);
        int u = mix + (t - 205562223);
        return t ^ Integer.rotateLeft(Integer.rotateLeft(t, u & 31) - Integer.rotateLeft(t, t & 31), 11) + u;
    }

    /**
     * Counts derived keys formed as trimmed string plus a five-bit hex suffix, in first-seen
     * order. A null element mixes with hash 0 and has no text part.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562828;
        int mix = bits ^ 0xc40a3cc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            state ^= (Integer.reverseBytes(state) ^ acc) - Integer.rotateRight(acc, state & 31);
            // state + state is even and 877 is odd, so the product is even and only 0 or 2 can
            // result from & 3.
            switch ((state + state) * 877 & 3) {
                case 0:
                    state = state - h ^ (mix + mix) * 765;
                    break;
                case 1:
                    acc = (state + mix) * 163;
                    break;
                case 2:
                    acc += Integer.highestOneBit(acc) ^ mix ^ (Integer.lowestOneBit(acc) ^ mix);
                    break;
                case 3:
                    acc = mix * state - Integer.rotateLeft(state, seed & 31);
                    break;
                default:
                    state ^= acc;
                    break;
            }
            int t = mix + ((state | mix) ^ state & 0xf0 ^ acc * acc);
            acc = Integer.rotateRight(acc, state & 31);
            int u = t - (seed + state);
            for (int j = 0; j < 4; j++) {
                acc -= seed ^ state;
                // Each pass squares u with wrapping, so u changes quickly across the four passes.
                u -= state * acc + u * u;
            }
            mix = u - ((state | state) ^ state & 0x386);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |mix| + 1, like scaleDoubles
     * but with its own mixing. The element's bits enter only through the shift amount in parts[0].
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 205562582;
        int mix = bits ^ 0xc40a2d6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of the double's bit pattern are used, as a shift of state;
            // the other three parts come from state and acc alone.
            int[] parts = {state << ((int) Double.doubleToLongBits(arr[i]) & 31), state - state, Integer.reverse(state) ^ acc, acc ^ acc};
            for (int j = 0; j < 4; j++) {
                mix += (seed + mix) * 737 - (acc >>> (parts[j] & 31));
            }
            int t = acc + (acc << (mix & 31));
            int u = mix ^ (mix ^ mix);
            for (int j = 0; j < 3; j++) {
                t -= (seed + state) * 155;
                u = Integer.reverseBytes(t) ^ t;
            }
            mix = u ^ (t + u) * 733 + (u - seed);
            acc = t ^ (state - t ^ state << (t & 31));
            // The divisor is at least 1, and casting mix to double before abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
