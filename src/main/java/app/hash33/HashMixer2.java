/*
 * Turns ints, longs, arrays, strings, int grids and string maps into scrambled results: single
 * hashes, per-element mixes, rekeyed maps, chunk lists, bucket maps and weighted histograms. Each
 * method seeds a few local accumulators from the public state field and fixed constants, then
 * walks its input once, folding each element in through shifts, rotations, byte and bit reversals
 * and wrapping arithmetic. No method writes state or any other field, so each result depends only
 * on the arguments and state, except that mixWithHelper also goes through a HashMixer11. Null
 * inputs act as empty, and inputs are capped at 32 array elements, 64 characters or 16 by 16 grid
 * cells.
 */
package app.hash33;

import app.hash64.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer2
 *
 * Collection of hashing / mixing patterns over ints, longs, arrays, strings and maps,
 * all driven by the {@code state} field.
 */
public final class HashMixer2 {
    /**
     * Every method reads this field to seed its accumulators, and many read it again inside their
     * loops. It is public and not final, so a write between calls changes every later result, and
     * a write from another thread during a call can change values partway through.
     */
    public int state = 4640;
    /**
     * Final, and set once by the no-argument constructor to a fixed value.
     */
    public final long baseSeed;

    public HashMixer2() {
        baseSeed = 49311568L;
    }

    /**
     * Combines a and b with state into one int. a and b enter together only as their XOR, but a's
     * low five bits also act as a rotation distance and a appears in the branch test, so swapping
     * the arguments can change the result.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ state;
        int reversed = Integer.reverseBytes(h);
        int h1 = 49311808;
        int h2 = reversed ^ 0x2f07040;
        int t;
        // The branch is taken only when the wrapped product (h2 + a) * 697 equals h exactly.
        // Otherwise h1 keeps its initial constant, which the later shift by h1 & 0x1f and the
        // return both use.
        if ((h2 + a) * 697 == h) {
            h1 = 49311808 - (h2 & 0x27a ^ (h2 | 0x2f07040));
            t = h1 + h1 + (Integer.bitCount(h1) ^ h);
        } else {
            t = h2 - ((h2 | 0x2f07040) ^ h2 & 0x390);
        }
        // t >> (t & 0x1f) is an arithmetic shift, so a negative t stays negative. For example, t =
        // -8 has low five bits 24 and shifts to -1.
        int u = (t >> (t & 0x1f)) + Integer.rotateLeft(h, a & 0x1f);
        int v = u << (h1 & 0x1f) ^ (Integer.reverseBytes(state) ^ u) ^ u;
        // Additive operators bind tighter than ^, so this is h ^ (h - h1) ^ (rotateLeft(h1, 25) +
        // v). Regrouping it changes the value.
        return h ^ h - h1 ^ Integer.rotateLeft(h1, 25) + v;
    }

    /**
     * Accumulate mixed values over an int array into a running long per element.
     */
    public long[] accumulateLongs(int[] data) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49312302;
        int h2 = reversed ^ 0x2f0722e;

        // A null array yields an empty result, and longer arrays are cut to their first 32
        // elements, so a 40-element input gives 32 outputs.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // t is rebuilt from h1, h2 and mix every round, so each output depends on all earlier
            // elements through those carried values.
            int t = h1 - ((h1 + mix) * 67 ^ Integer.rotateRight(h2, h1 & 0x1f));
            int shift = v & 0x1f;
            int u = mix ^ (t >> shift ^ Integer.rotateRight(h2, shift));
            mix = u + ((u | v) ^ u & 0x20a ^ state + u);
            // The low two bits of the byte-reversed element XOR mix pick one of four updates. Only
            // selector 1 changes h2; the other selectors replace or adjust t.
            int sel = (Integer.reverseBytes(v) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= h2 * t;
                    } else {
                        t = mix << (state & 0x1f);
                    }
                } else {
                    h2 += (h2 + t) * 949;
                }
            } else {
                t = mix >>> shift ^ h2 - mix;
            }
            h2 ^= v * t;
            h1 = (t | mix) ^ mix & 0x105;
            // Packs (rotateLeft(h1, 25) - h2) ^ mix into the high word and h1 into the low word,
            // then subtracts the result from acc. The 0xffffffffL mask stops h1's sign from
            // flipping the high word, and acc wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(h1, 25) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            // Each slot holds the running total after that element rather than a per-element
            // value, so changing data[0] changes every entry.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rebuild a Map whose keys are prefix + key + a mixed hex suffix.
     */
    public Map<String, String> rekeyMapByPrefix(Map<String, String> in, String prefix) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49312016;
        int h2 = reversed ^ 0x2f07110;

        // LinkedHashMap keeps the output in the order the input map yields its entries. That same
        // order also decides how the mixing state advances.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty, modifiable map before any mixing happens.
        if (in == null) return out;

        // A null prefix becomes "", so the text "null" never appears in place of the prefix.
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", which is hashed and rekeyed like any
            // other four-letter key.
            String word = String.valueOf(e.getKey());
            int code = word.hashCode();

            // mix, h1 and h2 carry over between entries, so a key's suffix depends on every key
            // before it. The same key at a different position gets a different suffix.
            mix = (mix ^ h2 * mix) + (h2 - h2 ^ Integer.rotateLeft(h1, h2 & 0x1f));
            h2 = (h1 | code) ^ h1 & 0x2f;
            int t = h1 - Integer.rotateLeft(h1, state & 0x1f);
            h1 = t - ((Integer.lowestOneBit(h2) ^ t) - mix * t);
            // (bitCount(code) ^ mix) & 3 gives 0 to 3. Selectors 1 to 3 change h1, and selector 0
            // changes h2.
            int sel = (Integer.bitCount(code) ^ mix) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h1 ^= mix * h1;
                } else if (sel == 2) {
                    h1 += mix + h1;
                } else if (sel == 3) {
                    h1 -= mix >> (h2 & 0x1f);
                } else {
                    h2 += h1 + h1 + (state + h1);
                }
            } else {
                h2 += (Integer.lowestOneBit(h1) ^ h1) + ((state | h1) ^ h1 & 0x184);
            }

            // The suffix is the unsigned lowercase hex form of (rotateLeft(h1, 5) + h2) ^ mix, one
            // to eight digits long. If two entries produce the same new key, put keeps the later
            // value.
            String newKey = pre + word + Integer.toHexString(Integer.rotateLeft(h1, 5) + h2 ^ mix);
            // Values pass through String.valueOf, so a null value is stored as the text "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rebuild a Map whose keys are prefix + key + a mixed hex suffix (different mix flow).
     */
    public Map<String, String> rekeyMapByShift(Map<String, String> in, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h1 = 49311942;
        // h2 is seeded from state's population count, so states with the same number of set bits
        // start with equal h2.
        int h2 = bits ^ 0x2f070c6;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String word = String.valueOf(e.getKey());
            int code = word.hashCode();

            // t uses only values carried from the previous entry, not the current key. The key's
            // hash enters through the selector-0 branch and the mix update below.
            int t = mix ^ ((mix | h2) ^ mix & 0x2fa);
            h1 = (Integer.reverseBytes(state) ^ t) + (t - h1);
            // The selector comes from state and the fresh h1, with a wrapping multiply. Selector 1
            // turns h1 into -h1 (h1 - 2 * h1), and selector 2 scales h2 by t.
            int sel = (state + h1) * 305 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h1 = t ^ h2;
                        }
                    } else {
                        h2 *= t;
                    }
                } else {
                    h1 -= h1 + h1;
                }
            } else {
                h1 = h2 ^ code;
            }
            int u = h1 ^ h1;
            h2 ^= h2 * h1;
            mix = u - (u >> (code & 0x1f) ^ (Integer.bitCount(code) ^ u));

            // The hex suffix XORs rotateLeft(h1, 21), mix and h2. As in rekeyMapByPrefix, a
            // repeated new key overwrites the earlier entry.
            String k2 = pre + word + Integer.toHexString(Integer.rotateLeft(h1, 21) ^ mix ^ h2);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Simple mixing over int array.
     */
    public int[] mixIntArray(int[] nums) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int h1 = 49311765;
        int h2 = reversed ^ 0x2f07015;

        // Null gives an empty array, and only the first 32 elements are mixed.
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            mix ^= mix ^ mix;
            // The selector comes from byte-reversed h1 and mix. Selectors 2 and 3 share the branch
            // that rescales h1, selector 1 resets h2 from h1 and mix, and selector 0 folds a
            // rotation of h2 into mix.
            int sel = (Integer.reverseBytes(h1) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h1 = (h1 + h1) * 913 + h1 * mix;
                } else {
                    h2 = (h1 + mix) * 325;
                }
            } else {
                mix += Integer.rotateRight(h2, h2 & 0x1f) + ((state | h2) ^ h2 & 0x154);
            }
            // The element enters here and in the shift and multiply below. Each output therefore
            // depends on this element plus every earlier one, through h1, h2 and mix.
            int t = h2 - ((h2 ^ v) - (h1 ^ mix));
            h2 = t - (t - mix);
            int u = mix * v;
            int st = state;
            // The masks v & 0x1f and state & 0x1f match Java's own masking of int shift distances
            // to 0-31. h2 >> is arithmetic, and h2 << discards high bits.
            h1 = u + (h1 ^ st) - ((h2 >> (v & 0x1f)) - (h2 << (st & 0x1f)));
            // Parsed as (rotateLeft(h1, 29) - h2) ^ mix, because subtraction binds before XOR.
            out[i] = Integer.rotateLeft(h1, 29) - h2 ^ mix;
        }
        return out;
    }

    /**
     * Bucketize values into mod 15 bins.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] vals) {
        int mix = state;
        int h = Integer.reverse(mix) ^ 0x2f06f59;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Walks the first n elements from last to first. For input {10, 20, 30}, the value 30
            // is mixed first, and map keys appear in the order buckets are first hit on this
            // reversed walk.
            int v = vals[n - 1 - i];
            int st = state;
            int t = h + h * v ^ (mix ^ st) + (st + mix) * 913;

            // Four fixed rounds combine t with state, mix and the round number 4, 3, 2, 1. The
            // element v entered only when t was formed.
            for (int round = 4; round > 0; round--) {
                t = t - ((state | 0x2f06f59) ^ 0x241) ^ (mix ^ round) + ((0x2f06f59 | round) ^ 0x150);
            }
            h = t + 49311577 * t;

            // Masking with 0x7fffffff clears the sign bit before % 15, so bucket is always 0 to
            // 14. A negative operand would otherwise give a negative remainder.
            int bucket = ((Integer.rotateLeft(49311577, 17) + h ^ mix) & 0x7fffffff) % 15;
            List<Integer> b = map.get(bucket);
            // Lists are created on first use, so only buckets that receive a value appear as keys.
            // A null or empty input gives an empty map.
            if (b == null) { b = new ArrayList<Integer>(); map.put(bucket, b); }
            // Stores the element XOR the updated h, not the element itself.
            b.add(v ^ h);
        }
        return map;
    }

    /**
     * Bucketize values into mod 4 bins based on a different pattern.
     */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] vals) {
        int mix = state;
        int h = Integer.reverseBytes(mix) ^ 0x2f070d2;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // As in bucketByModulo15, elements are taken from index n - 1 down to 0.
            int v = vals[n - 1 - i];
            int t = h ^ (state * mix ^ Integer.rotateRight(49311954, 18));
            int u;
            // mix >> 18 == 7 holds only for mix from 1835008 to 2097151 (7 * 2^18 up to 8 * 2^18 -
            // 1).
            if (mix >> 18 == 7) {
                u = (state + 49311954) * 359 - Integer.rotateRight(mix, 18);
            } else {
                u = Integer.highestOneBit(0) ^ mix ^ mix;
            }
            int w = Integer.rotateRight(u, v & 0x1f) - (u + state) * 147;
            h = t - (0x2f070d2 ^ w);
            // v supplies both the rotation distance for u and the factor in h * v. The bucket
            // therefore depends on the element and on everything processed before it.
            int x = w - (h * v - 659325620);
            mix = x - ((x | x) ^ x & 0x10d ^ x - v);

            // The sign bit is cleared before % 4, so buckets are 0 to 3. This is the same as
            // keeping the low two bits.
            int bucket = ((Integer.rotateLeft(49311954, 27) ^ mix ^ h) & 0x7fffffff) % 4;
            List<Integer> b = map.get(bucket);
            if (b == null) { b = new ArrayList<Integer>(); map.put(bucket, b); }
            b.add(v ^ h);
        }
        return map;
    }

    /**
     * Fold long[] (last element first) into mixed ints, then expand into 64-bit.
     */
    public long foldLongsXor(long[] data) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49312512;
        int h2 = reversed ^ 0x2f07300;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads from the last of the first n elements back to the first, so a 40-element array
            // uses indices 31 down to 0.
            long L = data[n - 1 - i];
            // Folds the long to 32 bits by XOR-ing its high half into its low half before
            // truncating. For example, L = 0x0000000100000001L folds to 0.
            int folded = (int) (L ^ L >>> 32);

            int t = Integer.rotateRight(h1, state & 0x1f) + (Integer.reverse(folded) ^ h1) ^ (mix + folded) * 745;
            // t - folded equals 10 for only one value of t per folded. In every other case h1 and
            // mix are adjusted; in that one case t is XOR-ed with its own bit reversal instead.
            if (t - folded != 10) {
                h1 -= mix - state;
                mix += mix - h1 + (t - t);
            } else {
                t ^= Integer.reverse(t);
            }

            h1 -= (h1 ^ mix) - (h1 << (folded & 0x1f));
            mix ^= h1 * t - (t - mix);
            h2 = Integer.highestOneBit(t) ^ h1 ^ t;

            // The test reads mix and h1. After a pass that only shifts h2, the second pass takes
            // the same branch; after a pass that changes mix, it may take the other.
            for (int r = 0; r < 2; r++) {
                if ((Integer.reverseBytes(state) ^ mix) <= h1) {
                    h2 -= h2 >> (h1 & 0x1f);
                } else {
                    mix -= (h2 + mix) * 827;
                }
            }
        }
        // Packs rotateLeft(h1, 3) ^ mix ^ h2 into the high 32 bits and the masked h1 into the low
        // 32 bits. Null or empty input returns this packing of the initial values.
        return (long) (Integer.rotateLeft(h1, 3) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Build a 64-bit hash from GCD-like iteration and pair mixing.
     */
    public long gcdMixLong(int a, int b) {
        int h = a ^ b ^ state;
        int bits = Integer.bitCount(h);
        int h1 = 49311815;
        int h2 = bits ^ 0x2f07047;

        // h1 depends only on state, h2 and a, none of which change in this loop. Each round
        // therefore subtracts the same wrapped amount from h.
        for (int i = 4; i > 0; i--) {
            h1 = state + h2 - (h2 >> (a & 0x1f));
            h -= (h2 + h2) * 987 + (Integer.reverseBytes(h1) ^ h2);
        }

        int st = state;
        int t = h1 ^ (h + h) * 803;
        int u = h2 - (h ^ st) + st + (h - a) ^ st * t;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes a1 and b1 at least 1, so the first modulo never divides by zero.
        long a1 = Math.abs((long) a) + (h & 0xff) + 1L;
        long b1 = Math.abs((long) b) + (t & 0xff) + 1L;
        long tmp;

        // This is Euclid's algorithm. For a1 = 18 and b1 = 12 it steps to (12, 6), then (6, 0),
        // leaving the greatest common divisor 6 in a1.
        while (b1 != 0L) {
            tmp = a1; a1 = b1; b1 = tmp % b1;
        }

        // The int on the right is sign-extended to 64 bits before the XOR, so a negative value
        // sets every high bit of the gcd's partner.
        return a1 ^ (h ^ Integer.rotateLeft(t, 30) + u);
    }

    /**
     * Mix each long of the array; returns combined 64-bit.
     */
    public long mixLongArray(long[] data) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49312280;
        int h2 = reversed ^ 0x2f07218;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Three words are built fresh for each element, then folded into h2 one after another
            // by the inner loop.
            int[] parts = new int[3];
            long l = data[i];
            // Same 32-bit fold as foldLongsXor: the high half is XOR-ed into the low half.
            int folded = (int) (l ^ l >>> 32);
            int t = (h2 + (h2 * folded ^ (Integer.bitCount(state) ^ mix)) + mix) * 903;
            h1 += state + mix ^ (mix ^ mix);
            mix ^= Integer.rotateRight(h1, mix & 0x1f);
            h2 = t + (state + t - Integer.rotateRight(h1, h1 & 0x1f));

            parts[0] = h2 ^ mix;
            parts[1] = (h2 | h1) ^ h2 & 0xb6;
            parts[2] = (folded | h1) ^ h1 & 0xc3;

            // Each pass uses the h2 left by the previous pass, so reordering parts changes the
            // result.
            for (int k = 0; k < 3; k++) {
                h2 -= h1 + h2 ^ ((parts[k] | h2) ^ h2 & 0x81);
            }
        }
        // High word is rotateLeft(h1, 30) ^ mix ^ h2, low word is h1 masked to its unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(h1, 30) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Look for the last index where the running mix matches target, using values[].
     */
    public int indexOfMatch(int[] vals, int target) {
        // h starts from state XOR target, so the same array can give different indices for
        // different targets.
        int h = state ^ target;
        Integer.reverseBytes(h);
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int h2 = 49312347;
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = h2 + (Integer.bitCount(state) ^ h);
            int u = h - t;
            // u >= 26 is a signed comparison, so any negative u takes the else branch.
            if (u >= 26) {
                int st = state;
                h = ((t | st) ^ t & 0x1fd) - (st ^ t);
                t += u * t - (u - t);
            } else {
                u += t + h - (u - v);
            }
            int w = u - (Integer.highestOneBit(u) ^ u);
            h ^= (Integer.highestOneBit(w) ^ h) + (w + h);
            h2 = t ^ ((w + h) * 57 ^ w >> (h & 0x1f));

            // idx is overwritten on every hit, so the result is the last matching index below n.
            // It is -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(h2, 20) + w ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Scale each double by a factor mixed from its bits.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49311590;
        int h2 = reversed ^ 0x2f06f66;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. Doubles that differ only in
            // their upper 32 bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            h1 ^= h2 * bits;
            int st = state;
            // Parsed as (h1 >> shift) & 3, because >> binds before &. Selector 1 leaves h1 and mix
            // unchanged.
            int sel = h1 >> (st & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix += mix + bits;
                        } else {
                            Integer.rotateRight(mix, h2 & 0x1f);
                        }
                    } else {
                        h1 += (st + h1) * 145;
                    }
                }
            } else {
                h1 = Integer.rotateRight(h1, bits & 0x1f);
            }

            h2 = h1 - mix;
            // When reversed h2 XOR mix differs from h1, mix is rebuilt and h1 is zeroed. Otherwise
            // mix absorbs bits and h1.
            if ((Integer.reverse(h2) ^ mix) != h1) {
                mix = h2 - (mix + h1) * 111;
                h1 ^= h1;
            } else {
                mix += (bits + h1) * 505 + (Integer.highestOneBit(mix) ^ h2);
            }

            // The multiplier (low seven bits + 1.0) is 1 to 128, and the divisor |h2| + 1 is at
            // least 1. Casting h2 to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648.0. Zero stays zero, NaN stays NaN, and infinities keep their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 8) ^ mix ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Split a string by parity, picks based on a token hash.
     */
    public String[] splitByParity(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int h1 = 49311892;
        int h2 = reversed ^ 0x2f07094;
        String src = (s == null) ? "" : s;
        // A null string acts as "" and only the first 64 chars are read, so "" returns an empty
        // array.
        int limit = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int t = mix ^ (Integer.reverseBytes(mix) ^ h2) - (state ^ h2);
            // highestOneBit keeps only the char's top set bit, so 'a' (0x61) and 'b' (0x62) both
            // contribute 0x40 here. The full char enters only in the first branch below.
            h1 ^= Integer.highestOneBit(c);
            mix = t ^ (Integer.lowestOneBit(h2) ^ h2);

            // This is a signed comparison. It is always true when mix & 0x1f is 0, because
            // rotating by zero returns h1 itself.
            if (Integer.rotateRight(h1, mix & 0x1f) >= h1) {
                int u = Integer.reverse(c) ^ h2;
                int st = state;
                h1 = Integer.rotateRight(h2, st & 0x1f) ^ u - (h1 + st) + c;
            } else {
                h2 -= mix * h2 + (h1 ^ mix);
            }

            // The char is appended before the split test. Every emitted chunk is therefore
            // non-empty, and joining all chunks restores the first 64 chars in order.
            cur.append(c);

            int pick = Integer.rotateLeft(h1, 11) ^ mix ^ h2;
            // An even pick closes the current chunk after this char; an odd pick keeps growing it.
            if ((pick & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk so no input char is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Another split with different mix ops, returns List<String>.
     */
    public List<String> splitByParityList(String s) {
        int reversed = Integer.reverseBytes(state);
        int h1 = 49311624;
        int h2 = reversed ^ 0x2f06f88;

        String data = (s == null) ? "" : s;
        int n = Math.min(data.length(), 64);

        List<String> res = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int ci = 0; ci < n; ci++) {
            char ch = data.charAt(ci);
            // t starts as an arithmetic shift of h2 by h1's low five bits. It is then adjusted by
            // the mode and comparison branches before it feeds h2 and h1.
            int t = h2 >> (h1 & 0x1f);
            // The mode is the low two bits of h2 rotated by the char's low five bits. Modes 2 and
            // 3 share the branch that subtracts from h1.
            int mode = Integer.rotateLeft(h2, ch & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h1 -= (Integer.reverseBytes(h1) ^ h2) + ((t | h1) ^ t & 0x3b1);
                } else {
                    t -= Integer.reverseBytes(h2) ^ h2;
                }
            } else {
                h1 += state ^ t;
            }
            // Integer.reverse moves the char's bit 0 to bit 31 and leaves the low 16 bits zero. An
            // odd char such as 'a' (0x61) therefore gives a negative value before the XOR with h1,
            // and the test is signed.
            if ((Integer.reverse(ch) ^ h1) <= 21) {
                int u = h2 ^ Integer.reverseBytes(t) ^ (h2 ^ h2);
                h2 = u ^ Integer.rotateLeft(u, t & 0x1f);
            } else {
                t ^= (Integer.reverseBytes(h2) ^ t) - (state + t);
            }
            h2 = t - Integer.rotateRight(h2, h1 & 0x1f);
            h1 += h1 * h2 + (Integer.lowestOneBit(t) ^ t);
            buf.append(ch);

            int probe = Integer.rotateLeft(h1, 18) ^ t ^ h2;
            // Splits only when bits 0 and 1 of probe are both clear.
            if ((probe & 3) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Any remaining chars form the last chunk, so an empty list means the input was null or
        // empty.
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    /**
     * Rebuild a Map keyed by hashed words (simple rekey with different mix flow).
     */
    public Map<String, String> rekeyMapByHash(Map<String, String> inMap, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h1 = 49311577;
        int h2 = bits ^ 0x2f06f59;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (inMap == null) return out;
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : inMap.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();

            // The key enters h1 through h2 - code before the rounds, so the suffix depends on this
            // key's hash and on all earlier entries.
            h1 ^= h2 - code;
            int round = 4;
            int st;
            int t;
            // Leaves t and st set for the parts array built next. t draws on mix, h1 and state.
            do {
                int u = mix - h1;
                int w = Integer.highestOneBit(h1) ^ h1;
                st = state;
                t = u ^ w + (mix + st) * 683;
            } while (--round > 0);
            // The loop that follows assigns mix rather than adding to it. mix therefore ends as
            // the value computed from parts[3], which is t - st.
            int[] parts = {(mix | h1) ^ mix & 0x24, t + t, mix ^ t, t - st};
            for (int k = 0; k < 4; k++) {
                mix = (Integer.reverse(state) ^ t) + (parts[k] ^ t);
            }
            mix += mix - mix;
            h2 = t - (((h1 | code) ^ h1 & 0xab) - (mix ^ h1));

            // Suffix is unsigned hex of (rotateLeft(h1, 6) + h2) ^ mix. A repeated final key keeps
            // the later value.
            String finalKey = pre + key + Integer.toHexString(Integer.rotateLeft(h1, 6) + h2 ^ mix);
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Split a string based on simple modulo-4 mixing over each char.
     */
    public String[] splitByTokenParity(String s) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49312386;
        int h2 = reversed ^ 0x2f07282;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // token is computed before h2 absorbs the char on the next line. In this round, c
            // reaches token only through the selector and the selector-0 branch.
            int token = Integer.rotateLeft(h2, h1 & 0x1f) + ((state | h2) ^ h2 & 0x11a);
            h2 ^= Integer.rotateRight(h2, c & 0x1f);

            // Parsed as (token + c) & 3, because + binds before &.
            int sel = token + c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        token += Integer.rotateLeft(token, state & 0x1f);
                    } else {
                        mix -= mix >>> (h2 & 0x1f);
                    }
                } else {
                    mix = (mix + h2) * 127;
                }
            } else {
                token -= (mix + c) * 209;
            }

            h1 = ((mix | token) ^ mix & 0xeb) - token * h2;
            mix += state + h1 ^ ((h2 | mix) ^ h2 & 0x153);
            cur.append(c);

            int tok2 = Integer.rotateLeft(h1, 25) - h2 ^ mix;
            // tok2 & 5 tests bits 0 and 2, so a chunk ends only when both are clear. For example,
            // tok2 = 8 splits and tok2 = 4 does not.
            if ((tok2 & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Iterate nested rows and compute mixed output as 64-bit.
     */
    public long foldNestedRows(int[][] grid) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49311804;
        int h2 = reversed ^ 0x2f0703c;
        // At most 16 rows, and at most 16 columns per row, are read. Null rows are skipped, and
        // ragged rows are handled because each row uses its own length.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int st = state;
                int t = h2 ^ (mix >> (st & 0x1f) ^ (mix + h2) * 427);
                h1 ^= t * st;
                // (h1 + v) * 539 wraps, so for any v the comparison can go either way. The true
                // branch rewrites t and h1; the false branch shifts t into mix.
                if ((h1 + v) * 539 >= v) {
                    t -= h1 * t;
                    h1 -= mix + t - ((mix | v) ^ mix & 0x1c0);
                } else {
                    mix += t >> (h1 & 0x1f);
                }
                h2 = t * st - ((mix | v) ^ mix & 0x12c);

                // The selector uses reversed state and mix. Selectors 2 and 3 fold h1 * h2 into
                // mix and continue to the next column, so h2 -= delta runs only for selectors 0
                // and 1.
                int sel = (Integer.reverse(st) ^ mix) & 3;
                int delta;
                if (sel != 0) {
                    if (sel != 1) {
                        mix ^= h1 * h2 ^ ((mix | mix) ^ mix & 0xfe);
                        continue;
                    }
                    delta = h1 - v;
                } else {
                    delta = mix - h2 - (h1 + h2);
                }
                h2 -= delta;
            }
        }
        // High word is rotateLeft(h1, 19) ^ mix ^ h2, low word is h1 unsigned. A null grid returns
        // this packing of the initial values.
        return (long) (Integer.rotateLeft(h1, 19) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Split the reversed string into chunks chosen by a running hash.
     */
    public List<String> reverseSplitByHash(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int h1 = 49312487;
        int h2 = reversed ^ 0x2f072e7;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first n chars from the end backwards, so chunks hold reversed text. For
            // example, "abc" may come back as ["cb", "a"]; joining all chunks always gives the
            // reverse of the first 64 chars.
            char c = src.charAt(n - 1 - i);
            // Three passes, each building on the h2 left by the previous pass.
            for (int k = 0; k < 3; k++) {
                h2 = h2 - (mix ^ h1) ^ mix - state;
            }
            mix -= Integer.rotateRight(h2, state & 0x1f);
            int t = h2 - (h2 - c) + h1;
            h2 = t + t * 763;
            Integer.rotateLeft(h1, c & 0x1f);
            for (int k = 0; k < 2; k++) {
                h1 ^= Integer.reverseBytes(h1) ^ h1;
            }

            cur.append(c);
            // & 4 leaves 0 or 4, so the chunk closes only when bit 2 of the mixed value is clear.
            int tok = (Integer.rotateLeft(h1, 6) + h2 ^ mix) & 4;
            if (tok == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Chunk string by mask bits using char-based mixing.
     */
    public String[] chunkByMask(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h1 = 49312487;
        int h2 = bits ^ 0x2f072e7;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int st = state;
            // h1 is shifted by its own low five bits. The result feeds mix and, for selector 0,
            // becomes the new h1.
            int shifted = h1 << (h1 & 0x1f);
            mix = mix + (h2 * st - (h2 - h2)) + (h2 << (st & 0x1f) ^ shifted);

            // The selector is h2 XOR its bit reversal. Selector 1 adjusts mix, selector 2 changes
            // nothing, selector 3 subtracts from h1, and selector 0 sets h1 to shifted.
            int sel = (Integer.reverse(h2) ^ h2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            h1 -= Integer.rotateLeft(h2, c & 0x1f) + (h2 ^ Integer.highestOneBit(mix));
                        } else {
                            mix |= h1;
                            mix ^= h1 & 0x338;
                        }
                    }
                } else {
                    mix ^= h2 ^ Integer.reverse(state);
                }
            } else {
                h1 = shifted;
            }

            // h2 is rebuilt from the char's bit count, h1 and state without its previous value, so
            // next round's selector depends on this char.
            h2 = (Integer.bitCount(c) ^ h1) - (state + h1);
            buf.append(c);

            int metric = (Integer.rotateLeft(h1, 5) + h2 ^ mix) & 7;
            // Closes a chunk when the low three bits of the mixed value are all zero.
            if (metric == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produce a small integer histogram from string; returns int[].
     */
    public int[] splitByLowBits(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h1 = 49312486;
        int h2 = bits ^ 0x2f072e6;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        // Seven buckets. The index is a non-negative token modulo 7, so it is 0 to 6.
        int[] buckets = new int[7];

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            mix += h2 - h1 - h2 * mix;
            h2 = state ^ h1 ^ mix << (mix & 0x1f);
            // h1 ^ (h1 ^ c) equals c, so h1 becomes the char code; for 'A' that is 65.
            h1 ^= h1 ^ c;

            // Starting at 1, k-- > 0 runs the body once with k already decremented to 0, so the
            // else branch rotates mix by 0.
            for (int k = 1; k-- > 0; ) {
                if (h2 * h1 >= h1) {
                    h1 ^= (h2 | mix) ^ h2 & 0x143;
                } else {
                    h2 += Integer.rotateRight(mix, k & 0x1f);
                }
            }
            // Four rounds with k = 4, 3, 2, 1 as the rotation distance in the else branch. The
            // condition uses a wrapping multiply.
            for (int k = 4; k > 0; k--) {
                if ((h2 + h1) * 721 < h2) {
                    h2 ^= state * mix - (h2 + c) * 887;
                } else {
                    h2 += Integer.rotateLeft(h1, k & 0x1f);
                }
            }

            int token = (Integer.rotateLeft(h1, 24) - h2 ^ mix) & 0x7fffffff;
            int idx = token % buckets.length;
            // Adds 1 to 4 per char, taken from h2's low two bits, so the sum of all buckets is
            // between n and 4n for n chars read.
            buckets[idx] += ((h2 & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mix a seed over one round per character (up to 64); the characters themselves do not affect the result.
     */
    public int hashStringSeeded(String s, int seed) {
        // seed enters only here, through seed ^ state. state is also read again inside the loop.
        int h1 = seed ^ state;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 49311904;
        int h3 = reversed ^ 0x2f070a0;

        String src = (s == null) ? "" : s;
        // The round count is min(length, 64). A null string counts as empty and returns after zero
        // rounds.
        int n = Math.min(src.length(), 64);

        for (int i = 0; i < n; i++) {
            src.charAt(i);
            int t = h3 + (h1 * h2 ^ h1 * h1);
            h1 = (Integer.highestOneBit(t) ^ h2) - (t - h1);
            h3 = t * t ^ t;

            // Parsed as (h3 * h2) & 3. Selector 0 shifts h2 arithmetically by state's low five
            // bits.
            int sel = h3 * h2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h3 ^= Integer.bitCount(h1) ^ h3;
                } else {
                    h3 = Integer.rotateRight(h2, h2 & 0x1f);
                }
            } else {
                h2 >>= state & 0x1f;
            }

            if (((h1 | h3) ^ h1 & 0x3b4) < h3) {
                h1 = h3 * h3 ^ (h1 + h1) * 779;
            } else {
                h2 += state ^ h2;
            }
        }
        // Parsed as (rotateLeft(h2, 5) + h3) ^ h1.
        return Integer.rotateLeft(h2, 5) + h3 ^ h1;
    }

    /**
     * Scrambles x with state through a two-slot array. Both slots start equal and are consumed in
     * order by the loop.
     */
    public int mixWithSlots(int x) {
        int[] man = new int[2];
        int a = state ^ x;
        Integer.reverse(a);
        int b = a - a ^ (state ^ 0x2f07319);
        int t = b - x;
        int u = b - 49312281;
        man[1] = man[0] = t ^ u;
        for (int i = 0; i < 2; i++) {
            int slot = man[i];
            // Each pass folds one slot into t. Both slots hold the pre-loop t ^ u, but the second
            // pass sees the t already changed by the first.
            t += 49312537 - slot - ((slot | t) ^ t & 5);
        }
        int r = u - (x * u ^ (Integer.highestOneBit(t) ^ t));
        // The shift binds before ^, so the value rotated by 21 is 0x2f07319 ^ (t >> (t & 0x1f)).
        return Integer.rotateLeft(0x2f07319 ^ t >> (t & 0x1f), 21) ^ r ^ t;
    }

    /**
     * Split string into chunks chosen by a running hash.
     */
    public List<String> splitByRotation(String s) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49312131;
        int h2 = reversed ^ 0x2f07183;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int st = state;
            int t = h2 ^ (mix ^ h1 ^ (h1 + st) * 677);

            // Parsed as ((mix + t) * 499) & 3. Selectors 2 and 3 share the unsigned shift of h1,
            // which leaves h1 unchanged when mix & 0x1f is 0.
            int sel = (mix + t) * 499 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h1 >>>= mix & 0x1f;
                } else {
                    h1 -= mix + st;
                }
            } else {
                h1 += h1 - mix;
            }
            int u = (h1 << (h1 & 0x1f)) + (mix - t);
            h2 = u & 0x2d7 ^ (u | h1);
            // mix is replaced each round, not accumulated, so the next t sees this round's h1 and
            // state through it.
            mix = h1 - st;
            buf.append(c);
            // & 6 tests bits 1 and 2. For example, 1 or 8 split, while 2 or 4 do not.
            int probe = (Integer.rotateLeft(h1, 13) + h2 ^ mix) & 6;
            if (probe == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a 64-bit hash, reading each row right to left and
     * skipping null rows.
     */
    public long foldNestedMatrix(int[][] m) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int h1 = 49311614;
        int h2 = reversed ^ 0x2f06f7e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Only the element's low five bits are used, as the shift distance for mix.
                // Elements that agree in those bits give the same step.
                int t = h2 ^ (mix << (m[r][cols - 1 - c] & 0x1f) ^ h1 - h1);
                mix = (mix ^ (h1 + mix) * 121 + (mix + t) * 547) - (h1 ^ 1);
                int u = h1 ^ mix + h1 - (t << (h1 & 0x1f));
                h1 = u + (Integer.rotateRight(mix, u & 0x1f) - (u >>> (mix & 0x1f)));
                h2 = t - ((t | t) ^ t & 0x1ca);
            }
        }
        // High word is rotateLeft(h1, 10) ^ mix ^ h2, low word is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 10) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Split into List<String> by mask bits mixed per char.
     */
    public List<String> splitByMask(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h1 = 49311910;
        int h2 = bits ^ 0x2f070a6;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = h1 | h1;
            int u = mix - (h1 & 0x242 ^ t);
            h2 = h2 - ((Integer.bitCount(u) ^ u) - (h2 ^ h1)) ^ (t ^ h1 & 0xb3) + Integer.rotateRight(h1, c & 0x1f);

            // The selector is h1 with its lowest set bit cleared, masked to two bits. Selector 1
            // rebuilds h2 from u and state; selectors 2 and 3 each XOR h2 with their own word w.
            int sel = (Integer.lowestOneBit(h1) ^ h1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int w;
                    if (sel != 2) {
                        if (sel != 3) {
                            Integer.rotateLeft(h1, state & 0x1f);
                        } else {
                            w = u ^ Integer.bitCount(h2) ^ h2 - h1;
                            h2 = w ^ h2;
                        }
                    } else {
                        w = Integer.rotateRight(u, u & 0x1f) + (Integer.reverse(c) ^ h2);
                        h2 = w ^ h2;
                    }
                } else {
                    int st = state;
                    h2 = u & 0x1e8 ^ (st | u) ^ u - st;
                }
            }

            // Each char, mix is replaced by an unsigned shift of h1 by h1's own low five bits.
            mix = h1 >>> (h1 & 0x1f);
            h1 ^= mix - mix + mix * h1;
            buf.append(c);
            // Closes a chunk when the low three bits are zero.
            int chunk = (Integer.rotateLeft(h1, 12) + h2 ^ mix) & 7;
            if (chunk == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Fold a long[] into 64 bits.
     */
    public long foldLongsShifted(long[] arr) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h1 = 49312456;
        int h2 = bits ^ 0x2f072c8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int atom = (int) (v ^ v >>> 32);

            // Two passes. h1 + h1 != h1 fails only when h1 is 0, because doubling any other int
            // changes it after wrapping.
            for (int k = 0; k < 2; k++) {
                if (h1 + h1 != h1) {
                    h1 -= (Integer.reverseBytes(state) ^ h1) + (Integer.highestOneBit(atom) ^ h1);
                } else {
                    h2 = mix - h1 - (h1 >>> (mix & 0x1f));
                }
            }

            int shift = atom & 0x1f;
            mix -= Integer.rotateRight(h2, shift) + Integer.rotateRight(h1, state & 0x1f);
            h1 = (h1 + (Integer.reverse(atom) ^ h2)) * atom + ((mix | h2) ^ mix & 0x24c);

            // Signed test: the branch runs for any negative rotated value as well as for 0 to 7.
            if (Integer.rotateLeft(mix, mix & 0x1f) < 8) {
                h2 ^= h1 ^ h2 ^ Integer.rotateLeft(mix, shift);
                h1 = ((h1 | h2) ^ h1 & 0x274) + h1 * h2;
            } else {
                mix += (h1 | mix) ^ h1 & 0x6f;
            }
            h2 -= Integer.lowestOneBit(h1) ^ h2 ^ ((mix | h2) ^ mix & 0x6e);
        }
        // Parsed as ((rotateLeft(h1, 1) + h2) ^ mix) in the high word, with h1 unsigned in the low
        // word.
        return (long) (Integer.rotateLeft(h1, 1) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many mixed ints, and null gives an empty array. Each element
     * contributes only its low five bits, as a rotation distance for h2; earlier elements carry
     * over through h1, h2 and mix.
     */
    public int[] mixIntArrayRotate(int[] arr) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49312217;
        int h2 = reversed ^ 0x2f071d9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h2 += Integer.reverse(state) ^ h1;
            int t = mix - (h1 + h1);
            for (int k = 0; k < 2; k++) {
                t = Integer.highestOneBit(state) ^ h1;
            }
            mix = t ^ Integer.rotateLeft(h2, v & 0x1f);
            h1 = h1 ^ mix * mix ^ Integer.rotateRight(mix, h2 & 0x1f);
            // Parsed as rotateLeft(h1, 1) ^ mix ^ h2. All three operators are XOR, so their order
            // does not matter.
            out[i] = Integer.rotateLeft(h1, 1) ^ mix ^ h2;
        }
        return out;
    }

    /**
     * Consume a String[] of keys and build counts; returns Map of mixed term -> count.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49312149;
        int h2 = reversed ^ 0x2f07195;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key hashes as 0 and is counted under "" plus its suffix.
            int kcode = (key == null) ? 0 : key.hashCode();

            if (Integer.rotateLeft(mix, h1 & 0x1f) != kcode) {
                h1 = h1 + (h2 >> (state & 0x1f)) + (mix >> (kcode & 0x1f));
            } else {
                h2 -= state + h1 ^ (h1 ^ mix);
            }
            h1 ^= Integer.rotateRight(h1, mix & 0x1f);

            // Four passes, each replacing h1 either from h2 and state or by rotating h2. A
            // wrapping product compared with 15 picks which.
            for (int r = 4; r > 0; r--) {
                if ((h2 + h1) * 257 >= 15) {
                    h1 = (state | h2) ^ h2 & 0xe;
                } else {
                    h1 = Integer.rotateLeft(h2, h1 & 0x1f);
                }
            }

            int t = mix - (mix >> (h2 & 0x1f));
            int u = h2 ^ (Integer.reverse(t) ^ t ^ h1 - t);
            h2 = u + ((u >> (kcode & 0x1f)) - Integer.rotateLeft(u, h1 & 0x1f));
            mix = t ^ state + h1;

            // The suffix is the hex of a value from 0 to 31 ("0" to "1f"). Trimming applies only
            // to the counting key, not the hash, so " a" and "a" hash differently yet can share a
            // counting key.
            String tokenKey = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 18) + h2 ^ mix) & 0x1f);
            Integer cur = counts.get(tokenKey);
            // The first occurrence stores 1 and later ones add 1. Map order follows the first
            // appearance of each counting key.
            counts.put(tokenKey, (cur == null) ? 1 : (cur + 1));
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 elements where the running mix equals target, or
     * -1 if there is none. target also seeds a.
     */
    public int foldIntsShift(int[] arr, int target) {
        int a = state ^ target;
        int reversed = Integer.reverseBytes(a);
        int c = 49312329;
        int b = reversed ^ 0x2f07249;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int[] parts = new int[4];
            parts[0] = b >> (a & 0x1f);
            int shift = c & 0x1f;
            parts[1] = b >> shift;
            parts[2] = Integer.reverseBytes(b) ^ a;
            parts[3] = state * c;

            // Each of the four words supplies a shift distance for c, and b absorbs all four steps
            // in order.
            for (int k = 0; k < 4; k++) b -= (c >> (parts[k] & 0x1f)) - Integer.rotateLeft(c, shift);

            int t = b ^ b - a;
            b = t - (a + t ^ ((t | v) ^ t & 0x3ab)) ^ c >>> (v & 0x1f);
            c += (Integer.bitCount(a) ^ a) + Integer.rotateRight(a, state & 0x1f);
            a += b + a;

            // A later match overwrites idx, so the highest matching index wins.
            if ((Integer.rotateLeft(c, 17) - b ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds a grid of up to 16 by 16 ints, reading each row right to left and skipping null rows,
     * into a 64-bit value.
     */
    public long foldNestedRowsShifted(int[][] grid) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49311648;
        int h2 = reversed ^ 0x2f06fa0;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][(cols - 1) - c];
                int t = h1 + (h2 - h1 + ((state | h1) ^ h1 & 0x2eb));
                mix += Integer.rotateRight(t, mix & 0x1f);
                // h1 is reset from t before the inner rounds, so the previous h1 reaches this
                // element only through t.
                h1 = t << (t & 0x1f);

                // Three rounds. The element enters only here, through h2 ^ v.
                for (int r2 = 3; r2 > 0; r2--) {
                    h1 ^= (h2 ^ v) - h1 * mix;
                    mix += h1 ^ h1;
                }
            }
        }
        // High word is (rotateLeft(h1, 24) - h2) ^ mix, low word is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 24) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    public long foldLongsWithShift(long[] arr) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49311720;
        int h2 = reversed ^ 0x2f06fe8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // The long is folded to 32 bits by XOR-ing its high and low halves.
            int t = (int) (v ^ v >>> 32);

            // mix ^ mix is 0, so k = 0 takes the else branch and k = 1 and k = 2 take the first
            // branch.
            for (int k = 0; k < 3; k++) {
                if ((mix ^ mix) != k) {
                    h1 -= h1 * mix ^ h1 - state;
                } else {
                    h1 = mix * k - (h1 + mix);
                }
            }
            int u = h1 + (h2 + mix) * 709;
            int w = h2 + (mix - t);
            int st = state;
            h2 = w ^ w - st;
            Integer.reverse(st);

            // Two steps, each subtracting mix rotated by u's current low five bits.
            for (int j = 0; j < 2; j++) {
                u -= Integer.rotateRight(mix, u & 0x1f);
            }

            h1 = (u & 0x133 ^ (u | mix)) + (Integer.bitCount(state) ^ u);
            mix += Integer.rotateRight(h1, mix & 0x1f) - (Integer.lowestOneBit(h1) ^ mix);
        }
        // High word is rotateLeft(h1, 22) ^ mix ^ h2, low word is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 22) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 chars, read left to right, into chunks that end when the low three
     * bits of a running mix are zero. Null or empty input gives an empty array.
     */
    public String[] splitReversedBits(String s) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 49311892;
        int h2 = reversed ^ 0x2f07094;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = mix ^ (Integer.rotateLeft(h1, mix & 0x1f) ^ h2 * h2);
            int st = state;
            // h2 * st wraps, so the <= 10 test also holds whenever the product comes out negative.
            if (h2 * st <= 10) {
                h2 ^= ((st | t) ^ t & 0x25d) + (Integer.reverseBytes(t) ^ t);
                h1 = t >>> (h1 & 0x1f);
            } else {
                t += (h2 + c) * 113;
            }
            int u = h1 ^ ((h2 | h2) ^ h2 & 0xf8);
            h2 -= (h2 | t) ^ h2 & 0xbe;
            h1 = u - (state ^ t);
            // The char enters through a shift of h2 by its low five bits and through its bit
            // reversal.
            mix = t - (h2 << (c & 0x1f) ^ (Integer.reverse(c) ^ h2));
            buf.append(c);

            int tok = (Integer.rotateLeft(h1, 24) - h2 ^ mix) & 7;
            if (tok == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index below min(length, 32) at which the running mix equals target, or -1
     * when there is none or the array is null.
     */
    public int findIndexMixed(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.bitCount(a) ^ 0x2f07316;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b ^ (b << (a & 0x1f) ^ (a ^ 0x2f07316));
            // a and b feed each other every step, and state is read each time.
            a -= (state ^ t) + (49312534 - a);
            int u = t ^ a - t;
            b = u + (u + u + (u >>> (u & 0x1f)));
            if ((Integer.rotateLeft(49312534, 10) + b ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Passes x through a new HashMixer11's mixSingleC, then scrambles that result with state in
     * two three-round loops.
     */
    public int mixWithHelper(int x) {
        HashMixer11 helper = new HashMixer11();
        int t = helper.mixSingleC(x);

        int a = state ^ t;
        int reversed = Integer.reverseBytes(a);
        int c = 49311760;
        int d = reversed ^ 0x2f07010;
        int b = a - (state ^ 0x2f07010);
        Integer.reverseBytes(t);

        // b stays fixed during these three rounds, so each round adds the same wrapped amount to
        // d.
        for (int k = 0; k < 3; k++) {
            d += b * b + (Integer.reverseBytes(state) ^ b);
        }
        // Each round updates b from c and d, then c from the new b, so the order of the two lines
        // matters.
        for (int i = 0; i < 3; i++) {
            b ^= c * d ^ d >>> (state & 0x1f);
            c += b >>> (c & 0x1f);
        }
        // Parsed as b ^ (rotateLeft(c - d * c, 11) + ((b << (d & 0x1f)) ^ d)).
        return b ^ Integer.rotateLeft(c - d * c, 11) + (b << (d & 0x1f) ^ d);
    }

    /**
     * Combines a0, b0 and state into a 64-bit value: the gcd of two offset absolute values, XOR-ed
     * with a mixed int.
     */
    public long pairHashLong(int a0, int b0) {
        int a = a0 ^ b0 ^ state;
        Integer.reverse(a);
        for (int i = 0; i < 3; i++) Integer.lowestOneBit(49311937);
        int r = a ^ Integer.rotateRight(a, state & 0x1f);
        int folded = r + ((Integer.highestOneBit(r) ^ r) - (r + r) * 19);
        int st = state;
        int b = ((0x2f070c1 | st) ^ 0xc1) - (folded ^ 0x2f070c1);
        int mixed = (st + b) * 473;

        // x is |a0| plus 1 to 256, and y is |b0| + 194, so neither starts at zero. The loop below
        // is Euclid's algorithm and leaves the gcd in x.
        long x = Math.abs((long) a0) + (b & 0xff) + 1L;
        long y = Math.abs((long) b0) + 193 + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % x;
        }
        // The int on the right is sign-extended before the XOR with the long gcd.
        return x ^ (Integer.rotateLeft(49311937, 3) ^ b ^ mixed);
    }

    public int mixSingleValue(int v) {
        int h = state ^ v;
        int t = ((Integer.reverse(h) ^ 0x2f070c2) + h) * 755;
        int u = 49311938 + t;
        int acc = t >>> (v & 0x1f) ^ ((t | h) ^ t & 0x157) ^ t;
        // Four rounds with i = 4 down to 1. A true test leaves h unchanged, so the test stays true
        // for the remaining rounds, and acc then ends as h + h.
        for (int i = 4; i > 0; i--) {
            if (Integer.rotateLeft(u, h & 0x1f) > h) {
                acc = h + h;
            } else {
                h += h ^ i;
            }
        }
        return acc ^ (h ^ Integer.rotateLeft(Integer.rotateRight(h, h & 0x1f), 2));
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverse(x) ^ 0x2f07263;
        int st = state;
        int z = 0x2f07263 ^ y + st + x * y;
        int c = z ^ z;
        int r = (a ^ z) + ((c | st) ^ c & 0xd0);

        // Three rounds with i = 2, 1, 0. The else branch runs only when y ^ i equals 5, for
        // example y = 7 with i = 2.
        for (int i = 2; i >= 0; i--) {
            if ((y ^ i) != 5) {
                c += state * y;
            } else {
                y += y;
            }
        }
        // Parsed as rotateLeft(r, 10) ^ (c + (r + c) * 443) ^ (y - (r ^ r)).
        return Integer.rotateLeft(r, 10) ^ c + (r + c) * 443 ^ y - (r ^ r);
    }

    /**
     * Splits the first 64 chars, read from last to first, into chunks. A chunk ends when bit 0 of
     * the running mix is clear.
     */
    public String[] splitByMaskReverse(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int h1 = 49311587;
        int h2 = reversed ^ 0x2f06f63;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int shifted = h2 << (c & 0x1f);
            int t = shifted ^ Integer.rotateRight(shifted, state & 0x1f);
            mix += (state | t) ^ t & 0x396;

            // Each round rebuilds h1 from mix and c alone, so h1's previous value does not carry
            // into this step.
            for (int k = 3; k > 0; k--) {
                int u = mix ^ c;
                h1 = u + (((u | u) ^ u & 0x1f5) - (u - u));
            }

            h2 = t - (t ^ mix);
            buf.append(c);

            int tok = (Integer.rotateLeft(h1, 25) ^ mix ^ h2) & 1;
            if (tok == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds eight weighted bins from up to 64 chars read in reverse. Each char adds 1 to 4 to one
     * bin, so the total is between n and 4n.
     */
    public int[] histogramMod8(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int h = 49311907;
        int b = bits ^ 0x2f070a3;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int k = c & 0x1f;

            b = b + ((h ^ c) + Integer.rotateLeft(b, k)) + (a - a + (h ^ a)) + ((state | h) ^ h & 0x9f);

            // Selectors 2 and 3 leave h and b unchanged; selector 1 rebuilds h, and selector 0
            // adjusts b.
            int sel = (h + b) * 355 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h = a - h - (a >> k);
                }
            } else {
                b -= (Integer.lowestOneBit(c) ^ b) + ((state | b) ^ b & 0x18f);
            }

            int st = state;
            a = (h << (st & 0x1f)) + (h + st);
            h = a * b;
            int mix = Integer.rotateLeft(h, 13) ^ a ^ b;
            // The sign bit is cleared before % 8, so idx is 0 to 7.
            int idx = (mix & 0x7fffffff) % 8;
            bins[idx] += ((b & 3) + 1);
        }
        return bins;
    }

    /**
     * Returns a gcd-based 64-bit mix of a, b and state, with the same overall shape as gcdMixLong
     * but a different scramble.
     */
    public long mixTwoLongs(int a, int b) {
        int h1 = a ^ b ^ state;
        int h2 = Integer.bitCount(h1) ^ 0x2f06fa9;
        int shift = a & 0x1f;

        // An unsigned shift of a fixed constant by a's low five bits. For a = 0, lo is the full
        // constant.
        int lo = 49311657 >>> shift;
        int hi = h1 ^ (h2 + lo) * 255;
        int t = h2 - (hi - lo);
        int u;
        if (Integer.rotateRight(lo, shift) > a) {
            u = t - (lo + a) * 63;
            lo += (u ^ hi) + (u >>> (lo & 0x1f));
        } else {
            u = t + (t - hi + (state + hi) * 585);
        }

        // Four rounds. Each compares reverseBytes(u) ^ hi with lo as signed ints and changes only
        // lo.
        for (int i = 4; i > 0; --i) {
            if ((Integer.reverseBytes(u) ^ hi) >= lo) {
                lo -= lo ^ hi;
            } else {
                lo ^= Integer.rotateRight(hi, lo & 0x1f);
            }
        }

        int w = lo ^ ((hi | lo) ^ hi & 0x328 ^ (state + lo) * 967);

        // Both offsets are 1 to 256 and are added after widening to long, so ao and bo start
        // positive and the modulo never divides by zero.
        long ao = Math.abs((long) a) + (hi & 0xff) + 1L;
        long bo = Math.abs((long) b) + (w & 0xff) + 1L;

        long tmp;
        while (bo != 0) {
            tmp = ao;
            ao = bo;
            bo = tmp % ao;
        }
        // Parsed as ao ^ (hi ^ (rotateLeft(w, 12) - u)), with the int sign-extended before the
        // XOR.
        return ao ^ (hi ^ Integer.rotateLeft(w, 12) - u);
    }

    /**
     * Count hashed tokens in a String[]; return map.
     */
    public Map<String, Integer> countHashedNames(String[] names) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int h1 = 49312140;
        int h2 = reversed ^ 0x2f0718c;
        // A null array gives an empty map, and only the first 32 names are counted.
        int n = (names == null) ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String token = names[i];
            int code = (token == null) ? 0 : token.hashCode();

            int t = Integer.rotateRight(mix, h2 & 0x1f) + (h2 + code) * 471;

            for (int k = 1; k >= 0; k--) {
                mix ^= h1 - mix ^ mix - state;
                t = h1 * k;
            }

            mix -= (mix << (state & 0x1f)) + (mix ^ t);
            h2 = t - (h1 + t - (Integer.reverse(t) ^ mix));
            h1 -= ((h1 | mix) ^ h1 & 0x202) + (h1 ^ h1);

            // The suffix is the hex of a 5-bit value, "0" to "1f". Null names count under "" plus
            // that suffix, and names are trimmed only for the key.
            String countedKey = (names[i] == null ? "" : names[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 14) - h2 ^ mix) & 0x1f);

            Integer cnt = map.get(countedKey);
            // Counts start at 1 and grow by 1 per repeat. Map order follows first appearance.
            map.put(countedKey, (cnt == null) ? 1 : (cnt + 1));
        }
        return map;
    }

    /**
     * Scrambles x with state into one int through a single four-way branch on a value derived from
     * u.
     */
    public int mixSingleRotate(int x) {
        int h = state ^ x;
        int t = Integer.reverseBytes(h) ^ 0x2f071cc;
        int u = t ^ (state + t) * 821;
        int result = Integer.rotateLeft(u, 12) + (h - x);
        int shift = u & 0x1f;
        int acc = 49312204 - (u << shift);
        // This is an arithmetic shift, so a negative result gives a negative low.
        int low = result >> shift;

        int sel = (acc + acc) * 109 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc ^= Integer.rotateRight(acc, result & 0x1f) ^ (Integer.bitCount(acc) ^ low);
                } else {
                    low += (result | result) ^ result & 0x343;
                }
            } else {
                acc = acc * result + (Integer.reverse(low) ^ acc);
            }
        } else {
            acc -= result >>> (x & 0x1f) ^ Integer.rotateLeft(low, state & 0x1f);
        }
        return Integer.rotateLeft(acc, 14) + low ^ result;
    }

    public int[] mixIntArrayAlt(int[] arr) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h1 = 49311847;
        int h2 = bits ^ 0x2f07067;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h2 ^ h2 * h1 + (Integer.reverseBytes(h2) ^ h1);

            // Parsed as (mix << s) & 3 with s = h1 & 0x1f. Any s of 2 or more clears both low
            // bits, so selector 0 is taken unless s is 0 or 1.
            int sel = mix << (h1 & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mix -= (t >> (state & 0x1f)) - Integer.rotateLeft(h1, v & 0x1f);
                    } else {
                        t += (t ^ mix) - Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    t += (state + mix) - (mix ^ h1);
                }
            } else {
                mix -= (mix ^ mix) - (h1 >> (state & 0x1f));
            }

            int u = h1 ^ Integer.rotateRight(mix, v & 0x1f) + (mix + v);
            int w = mix - ((Integer.highestOneBit(mix) ^ u) + (t ^ t));
            // Signed comparison made after a wrapping addition.
            if (state + u > t) {
                h2 = t ^ (Integer.lowestOneBit(v) ^ w);
                u += v * w;
            } else {
                h2 = t - (u + w - u * u);
            }
            mix = w ^ (state ^ h2) - (h2 >>> (w & 0x1f));
            h1 = u - (mix + h2) * 395;

            // Parsed as rotateLeft(h1, 14) ^ mix ^ h2, one output per input element.
            out[i] = Integer.rotateLeft(h1, 14) ^ mix ^ h2;
        }
        return out;
    }

    public List<Long> generateLongs(int n) {
        // n also seeds h1 through n ^ state.
        int h1 = state ^ n;
        int bits = Integer.bitCount(h1);
        int h2 = 49311638;
        int h3 = bits ^ 0x2f06f96;
        List<Long> out = new ArrayList<Long>();

        // The output length is n clamped to 0..64. For example, n = -5 gives an empty list and n =
        // 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int st = state;
            int t = h1 - (h3 - h1 + h2 * st) - ((h3 | st) ^ h3 & 0x38a ^ (h3 + i) * 681);
            int sub;
            int add;
            // Integer.reverse puts i's bit 0 into bit 31, so the sign of the left operand is that
            // bit XOR t's top bit. The test is signed.
            if ((Integer.reverse(i) ^ t) < 24) {
                t = (t + h2) * 777 ^ ((t | h3) ^ t & 0xa5);
                sub = t - h3;
                add = h3 ^ h2;
            } else {
                sub = h2 << (t & 0x1f);
                add = h2 ^ i;
            }
            h2 -= sub - add;
            h3 ^= ((t | t) ^ t & 0x389) - state * h2;

            // Three rounds. The test reads state, t and h2, and only h2 changes, so the branch can
            // differ between rounds.
            for (int k = 3; k > 0; k--) {
                if (((state | t) ^ t & 0x115) != h2) {
                    h2 -= t ^ h2;
                } else {
                    h2 = h3 ^ t;
                }
            }

            h1 = t + ((h2 >> (h2 & 0x1f)) + (h3 + i));

            // Packs rotateLeft(h2, 31) ^ h1 ^ h3 into the high word and h2, masked unsigned, into
            // the low word.
            long mixedLong = (long) (Integer.rotateLeft(h2, 31) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            out.add(Long.valueOf(mixedLong));
        }
        return out;
    }
}
