/*
 * Turns numbers, byte arrays, strings and string maps into mixed outputs: hashes, per-element
 * arrays, sorted arrays, bucket maps, split pieces and re-keyed or counted maps. Each public
 * method runs its own chain of bitwise and wrapping arithmetic over local variables started from
 * the seed field. The methods share only seed, which none of them writes, so a call's result is
 * fixed by its arguments and the current seed. Null arrays and strings act as empty, and inputs
 * are cut to a prefix: 32 elements, 64 characters, or 16 by 16 for the matrix. The mixing state
 * carries from one position to the next, so a position's result can depend on where it sits in the
 * input.
 */
package app.hash146;

import app.hash82.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hash 146 mixer helpers. */
public final class Mixer {
    public final long salt;
    /**
     * Public and mutable, and every public method reads it at call time, so assigning it between
     * calls changes later outputs; a call reads it several times, so a write during a call can mix
     * two values into one result.
     */
    public int seed = 488556;

    public Mixer() {
        salt = 142316493L;
    }

    /**
     * Walks the first min(length, 32) values in order and files each into one of up to seven lists
     * keyed 0 to 6. The key comes from the running x, y and z state, not from the value, so a
     * position's bucket depends on its index and seed. Each list holds v ^ z rather than v. A null
     * or empty array gives an empty map, and keys that receive nothing are absent rather than
     * mapped to empty lists; LinkedHashMap keeps keys in order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] values) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 142317018;
        int z = bitCount ^ 0x87b95da;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Java binds & before ^ before |, so this is ((y & 0x397) ^ (y | x)) plus (x + z).
            int t = (y & 0x397 ^ (y | x)) + (x + z);
            z += (z ^ t) - (t + t) * 581;
            Integer.rotateLeft(x, z & 0x1f);
            for (int j = 0; j < 3; j++) {
                z += seed ^ x;
            }
            for (int j = 3; j > 0; j--) {
                if ((x ^ z) > 18) {
                    z += z >>> (x & 0x1f);
                }
            }
            y = ((x | z) ^ x & 0xc3) - (Integer.bitCount(z) ^ z);
            // Clearing the sign bit makes the remainder non-negative, so k is 0 to 6: a masked
            // value of 100 gives 100 % 7 = 2, and a mix of -1 masks to 2147483647, which gives 1.
            int k = ((Integer.rotateLeft(y, 10) - z ^ x) & 0x7fffffff) % 7;
            // The list is created on the first hit, so only keys that receive a value appear in
            // the map.
            List<Integer> bucket = out.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(k, bucket);
            }
            // XOR with the current z; XORing the same z again would give back v.
            bucket.add(v ^ z);
        }
        return out;
    }

    /**
     * Combines two ints into one. a and b enter only through a ^ b ^ seed, so pairs with the same
     * XOR give the same result: (5, 3) and (6, 0) both reduce to 6, and swapping a and b changes
     * nothing.
     */
    public int mixIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int w = 142317035;
        int y = bitCount ^ 0x87b95eb ^ x - 142317035;
        int z = x + 396191161;
        int u = y ^ (z ^ 0x87b95eb ^ y - 142317035);
        // Runs exactly once with left = 1, so the rotation distance (left - 1) & 0x1f is 0 and z
        // is subtracted unrotated.
        for (int left = 1; left > 0; left--) {
            w = (w ^ (Integer.bitCount(u) ^ z)) - Integer.rotateRight(z, (left - 1) & 0x1f);
        }
        // Addition binds before ^, so this is z ^ (rotateLeft(w, 1) + u), with wrapping addition.
        return z ^ Integer.rotateLeft(w, 1) + u;
    }

    /**
     * Copies map into a new LinkedHashMap whose keys are prefix + original key + a hex tag, with
     * values turned into strings. The tag comes from a running state that mixes in each key's
     * hashCode, so a key's tag depends on every entry before it in the source map's iteration
     * order. A null map gives an empty map and a null prefix acts as the empty string. When two
     * new keys coincide, put keeps the later value; tags vary in length, so key "a" with tag "1f"
     * and key "a1" with tag "f" both become "a1f".
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix2) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 142316851;
        int z = reverseBytes ^ 0x87b9533;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = prefix2 == null ? "" : prefix2;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and a "null" key
            // are hashed and tagged alike.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = y - ((y ^ z) + Integer.rotateRight(x, seed & 0x1f));
            if (t + x < z) {
                t = (z + x) * 867 - Integer.rotateLeft(x, z & 0x1f);
            } else {
                x -= z - z;
            }
            int u = z * seed ^ (x + seed) * 61 ^ t;
            int w = h + x;
            // w * 329 + w equals w * 330 with wrapping: w = 2 gives 660.
            z = w * 329 + w;
            // The product can overflow to either sign, so this test sees the wrapped product, not
            // the mathematical one.
            if (z * u > 6) {
                z -= z >>> (z & 0x1f);
                u ^= x - u;
            } else {
                x += z >> (z & 0x1f) ^ z >> (x & 0x1f);
            }
            y = u ^ (seed + z) * 115;
            // Integer.toHexString prints the unsigned value without leading zeros, so the tag is 1
            // to 8 lowercase hex digits: 10 gives "a" and -1 gives "ffffffff".
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(y, 26) - z ^ x);
            // A null value is stored as the string "null".
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Uses the same renaming scheme as prefixMapKeysHashed with its own mixing: each key's
     * hashCode enters the state through x, and y is rebuilt from seed and z, so tags again depend
     * on the order of earlier entries. Null map and null prefix are handled the same way, and
     * colliding new keys keep the later value.
     */
    public Map<String, String> scrambleMapKeys(Map<String, String> map, String prefix2) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 142317342;
        int z = reverse ^ 0x87b971e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = prefix2 == null ? "" : prefix2;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Java uses only the low five bits of an int shift distance, and the & 0x1f masks here
            // and below make that explicit; rotations likewise work modulo 32.
            z += Integer.rotateLeft(x, x & 0x1f) - (x << (z & 0x1f));
            int t;
            if ((z + z) * 385 == 15) {
                t = x - (x - y);
                y = z - y + (t ^ h);
            } else {
                t = x + y ^ x << (seed & 0x1f);
            }
            int u = t - (y + z ^ ((seed | t) ^ t & 0x5b));
            Integer.reverse(h);
            // h enters the state here through h * z; (u | u) ^ u & 0x328 is u with the bits of
            // 0x328 cleared, because & binds before ^.
            x = u - (h * z - ((u | u) ^ u & 0x328));
            y = (seed + z) * 773;
            // The tag is rotateLeft(y, 12) ^ x ^ z, printed as unsigned hex.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(y, 12) ^ x ^ z);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Turns each of the first min(length, 32) values into a mixed int and returns those ints
     * sorted ascending or descending, so the output holds derived values, not the inputs. A value
     * v reaches the state through the shift amount v & 0x1f and, when sel is 2, through x | v. A
     * null array yields an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 142316804;
        int z = bitCount ^ 0x87b9504;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // Compares the rotated z with the loop counter, so each of the four passes tests
                // against a different number from 0 to 3.
                if (Integer.rotateRight(z, seed & 0x1f) != j) {
                    z -= (z + z) * 447 ^ (x ^ x);
                } else {
                    y ^= x * x + (z + j);
                }
            }
            // (y | y) ^ y & 0xc is y with bits 2 and 3 cleared, and & 3 keeps bits 0 and 1, so sel
            // equals y & 3: y = 6 gives 2.
            int sel = ((y | y) ^ y & 0xc) & 3;
            switch (sel) {
                case 0 -> x += (x >>> (x & 0x1f)) + ((seed | x) ^ x & 0xac);
                case 1 -> x -= x << (x & 0x1f);
                case 2 -> z += ((x | v) ^ x & 0x262) - Integer.rotateLeft(x, z & 0x1f);
                default -> y ^= Integer.rotateRight(x, seed & 0x1f);
            }
            // x ^ (lowestOneBit(y) ^ x) leaves x equal to the lowest set bit of y, or 0 when y is
            // 0.
            x ^= Integer.lowestOneBit(y) ^ x;
            // In this step only the low five bits of v matter, so v = 33 and v = 1 shift alike.
            y = (seed + z) * 777 + (x >> (v & 0x1f));
            out[i] = Integer.rotateLeft(y, 24) + z ^ x;
        }
        // Selection sort, descending when requested.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the earliest of equal values as best, so ties cause
                // no swap; for 32 elements the nested loops make 32 * 31 / 2 = 496 comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first min(length, 64) characters into consecutive pieces whose concatenation is
     * that prefix. After each character is appended, the piece ends when the low three bits of the
     * mix are zero, so no piece is empty and a piece can be a single character. Null or empty
     * input gives a zero-length array, and characters past 64 are dropped.
     */
    public String[] splitStringChunks(String s) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 142316886;
        int z = bitCount ^ 0x87b9556;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            y += Integer.rotateLeft(z, seed & 0x1f) ^ z + y;
            // Each character code multiplies into x, which is how the text steers the cut points;
            // the multiply wraps in 32 bits.
            x = x * c + (z - seed);
            z += y * seed + (x - seed);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(z) ^ y) < z) {
                    x ^= ((z | c) ^ z & 0x35e) + x * x;
                } else {
                    x = z >> (x & 0x1f);
                }
            }
            cur.append(c);
            // The test runs after the append, so the character that triggers a cut is the last one
            // in its piece.
            if (((Integer.rotateLeft(y, 11) ^ x ^ z) & 7) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end in a cut.
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Folds the first min(length, 32) longs into one long. Each long is reduced to an int h that
     * sets the shift in the inner loop, and the state passes on to the next element. A null or
     * empty array skips the loop and returns a value fixed by seed alone.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x87b963d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // XORs the high 32 bits onto the low 32 and keeps the low half: v = 0x100000002 gives
            // (int) (v ^ 1) = 3.
            int h = (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                // Only the low five bits of h pick the shift, and each of the three passes adds
                // the same shifted constant to y.
                y += 142317117 << (h & 0x1f);
                x = Integer.rotateRight(142317117, 29);
            }
            x = (x ^ x) + (Integer.reverseBytes(y) ^ 0x87b963d) ^ (y ^ 0x87b963d) - (Integer.bitCount(seed) ^ y);
            // y ^ (y ^ x) is x, so y leaves each element equal to x.
            y ^= y ^ x;
        }
        // << binds before &, and & before ^, so the high 32 bits hold rotateLeft(142317117, 24) ^
        // x ^ y and the low 32 bits are the constant 142317117 whatever the input.
        return (long) (Integer.rotateLeft(142317117, 24) ^ x ^ y) << 32 ^ 142317117 & 0xffffffffL;
    }

    /**
     * Runs a mixing chain started from seed ^ target over the first min(length, 32) values and
     * returns the index of the last position whose candidate equals target, or -1 when none does
     * or the array is null or empty. The loop never stops early, so a later match replaces an
     * earlier one.
     */
    public int indexOfMixedMatch(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 142316721;
        int z = reverse ^ 0x87b94b1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // v sets the unsigned shift of x, and highestOneBit(seed) is seed's top set bit, which
            // is Integer.MIN_VALUE for a negative seed.
            int t = y - ((x >>> (v & 0x1f)) + (Integer.highestOneBit(seed) ^ z));
            if (t << (seed & 0x1f) != x) {
                t ^= ((z | t) ^ z & 0x94) - (x ^ z);
            } else {
                x *= t;
            }
            int shift = x & 0x1f;
            // * binds before ^, so x * v is formed before it is XORed with t.
            y = (t ^ x * v) + ((x >> shift) - (Integer.highestOneBit(v) ^ x));
            for (int j = 4; j > 0; j--) {
                if ((Integer.reverse(seed) ^ y) >= y) {
                    y = y ^ v ^ z * v;
                } else {
                    y += x >>> (seed & 0x1f) ^ Integer.rotateRight(y, shift);
                }
            }
            // A match needs exact equality with target; no threshold is used.
            if ((Integer.rotateLeft(y, 14) ^ x ^ z) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps one int to another through a fixed sequence of steps. value enters through x = seed ^
     * value and also directly, through reverseBytes, reverse and a shift by value & 0x1f.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 142317027;
        int z = (reverseBytes ^ 0x87b95e3 ^ x ^ (Integer.reverseBytes(seed) ^ 0x87b95e3)) - ((seed | 0x87b95e3) ^ 0xa1);
        Integer.rotateRight(z, z & 0x1f);
        Integer.rotateRight(z, x & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Adding seed ^ x three times equals adding 3 * (seed ^ x) with wrapping: seed ^ x = 1
            // adds 3.
            z += seed ^ x;
        }
        int w;
        // When z differs from 142317026, y and w are rebuilt from value and z; otherwise y keeps
        // its starting constant and w comes from z alone.
        if (142317026 != z) {
            y = 0x87b95e3 ^ Integer.reverseBytes(value);
            w = Integer.reverse(z) ^ x;
        } else {
            w = 142317027 - z ^ (z + 1) * 373;
        }
        int t = y - w;
        int u = z - (Integer.reverse(value) ^ z);
        // Precedence makes this (rotateLeft(t, 10) - u) ^ (x - (x + u - (x >> (value & 0x1f)))),
        // and with wrapping arithmetic the right side equals (x >> (value & 0x1f)) - u.
        return Integer.rotateLeft(t, 10) - u ^ x - (x + u - (x >> (value & 0x1f)));
    }

    /**
     * Combines a, b and seed into one int. Unlike mixIntPair it is not symmetric: z uses a * x as
     * well as a ^ b, so swapping a and b can change the result.
     */
    public int foldIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 142317315;
        int z = (bitCount ^ 0x87b9703) - a * x;
        int t = (x + x) * 903;
        int w = t + (t - seed - ((t | 0x87b9703) ^ t & 0x17c));
        // Four passes with next running 3, 2, 1, 0; seed and z do not change inside the loop, so
        // the test can only flip as next falls.
        for (int left = 4; left > 0; left--) {
            int next = left - 1;
            if ((seed + z) * 945 <= next) {
                y += (z | y) ^ z & 0xd3 ^ z >>> (z & 0x1f);
            } else {
                y -= z + z - (y - next);
            }
        }
        // The result is rotateLeft(y, 27) ^ w ^ z, where w was fixed before the loop.
        return Integer.rotateLeft(y, 27) ^ w ^ z;
    }

    /**
     * Builds a seven-slot histogram from the first min(length, 64) characters, read from the last
     * of them back to the first. Each character adds 1 to 4 to one slot, so for n characters the
     * slot total lies between n and 4n; null or empty text gives seven zeros.
     */
    public int[] charHistogramSlots(String s) {
        int x = seed;
        Integer.reverse(x);
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        int[] slots = new int[7];
        int y = 142317252;
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i reverses within the kept prefix: for a 100-character string the first
            // character read is at index 63.
            int ch = text.charAt(limit - 1 - i) + x;
            y += x ^ Integer.reverse(seed);
            int t = Integer.rotateLeft(y, seed & 0x1f) ^ ch;
            int shift = t & 0x1f;
            x = y >> shift ^ Integer.rotateLeft(t, shift);
            for (int j = 3; j > 0; j--) {
                y += Integer.highestOneBit(x) ^ x;
                t ^= Integer.rotateLeft(y, x & 0x1f);
            }
            // Masked to non-negative and taken mod 7, pos is 0 to 6, which is always a valid index
            // into slots.
            int pos = ((Integer.rotateLeft(y, 4) - t ^ x) & 0x7fffffff) % 7;
            // t & 3 is 0 to 3, so each step adds 1 to 4: t = 7 adds 4.
            slots[pos] += (t & 3) + 1;
        }
        return slots;
    }

    /**
     * Works like sortInts: each of the first min(length, 32) values becomes a mixed int, and those
     * ints are then selection-sorted. Here v reaches the state through Integer.reverse(v), so any
     * bit of v can affect x.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 142317205;
        int z = reverse ^ 0x87b9695;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = z + (z - x);
            for (int j = 2; j > 0; j--) {
                if (y * seed >= y) {
                    // Precedence gives y ^ (seed ^ y ^ (y + y)), which leaves y equal to seed ^ (y
                    // + y).
                    y ^= seed ^ y ^ y + y;
                } else {
                    t ^= (seed + t) * 121 ^ (t ^ y);
                }
            }
            // x >> (seed & 0x1f) is formed before the XOR chain, and the whole XOR is then
            // subtracted from x.
            x -= Integer.reverse(v) ^ y ^ x >> (seed & 0x1f);
            for (int j = 3; j > 0; j--) {
                if (x - seed < y) {
                    y -= (Integer.highestOneBit(x) ^ y) - (t << (t & 0x1f));
                } else {
                    x -= (Integer.bitCount(x) ^ y) - seed * y;
                }
            }
            // Rotating t by its own low five bits makes the rotation distance depend on the data.
            z = Integer.rotateLeft(t, t & 0x1f);
            y -= z;
            out[i] = Integer.rotateLeft(y, 24) - z ^ x;
        }
        // Selection sort, descending when requested.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // Ties keep the earlier element, as in sortInts.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one long per input, where out[i] is the XOR of the 64-bit words built for positions
     * 0 through i. XORing neighbours undoes the running total: if the words are 5 and 3, the
     * output is [5, 6], and 6 ^ 5 gives back 3. A null array gives an empty result.
     */
    public long[] prefixXorLongs(int[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 142317107;
        int z = reverse ^ 0x87b9633;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            x -= seed ^ y;
            // & binds before ^, so sel is the low two bits of (z | v) ^ (z & 0x18b), 0 to 3; both
            // 2 and 3 go to default.
            int sel = ((z | v) ^ z & 0x18b) & 3;
            switch (sel) {
                case 0 -> x ^= (Integer.reverse(v) ^ z) - x * z;
                case 1 -> y = x - y - y * y;
                default -> x ^= x - x + (x + z) * 819;
            }
            int t = y - (Integer.bitCount(seed) ^ y);
            // The shift x << (v & 0x1f) uses only the low five bits of v.
            int u = (x << (v & 0x1f)) + (t ^ Integer.highestOneBit(t));
            y = u << (u & 0x1f);
            // The & 0xffffffffL mask stops a negative y from sign-extending into the high half;
            // the high 32 bits come from (rotateLeft(y, 24) - z) ^ x.
            acc ^= (long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xffffffffL;
            // Stores the running value, so each entry includes all earlier words.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters into consecutive pieces like splitStringChunks,
     * but returns a List and uses its own state: each character code multiplies into u, and a
     * piece ends after a character when the low three bits of the mix are zero.
     */
    public List<String> splitStringByMask(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 142316586;
        int z = reverse ^ 0x87b942a;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            if (Integer.rotateRight(y, seed & 0x1f) == 13) {
                x += x - x;
                z = seed * x + (x + x);
            } else {
                y = z ^ z ^ (x ^ z);
            }
            int t = z - (y - y ^ (seed + y) * 639);
            // * binds before ^, so u is x ^ (x * c).
            int u = x ^ x * c;
            for (int j = 0; j < 3; j++) {
                t -= seed ^ u ^ t * seed;
            }
            // c enters a second time here, through (u | c) ^ (u & 0x1ce).
            x = u ^ ((u | c) ^ u & 0x1ce);
            z = t - (Integer.reverseBytes(x) ^ t);
            cur.append(c);
            // The test runs after the append, so the triggering character closes its piece and no
            // piece is empty.
            if (((Integer.rotateLeft(y, 4) + z ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Null rows are skipped without touching the
     * state, extra rows and columns are ignored, and each row is read from its last kept column
     * back to its first. A null or empty matrix returns a value built from seed alone.
     */
    public long hashIntMatrix(int[][] m) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 142317421;
        int z = bitCount ^ 0x87b976d;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reverses within the kept prefix: a 20-long row is read from index
                // 15 down to 0.
                int v = m[i][cols - 1 - j];
                for (int k = 4; k > 0; k--) {
                    if (z * seed > x) {
                        z += z - seed + (y - v);
                    } else {
                        z ^= y * seed + (y - seed);
                    }
                }
                x += y - seed - (z - x);
                int t = z + (seed + x + v * x);
                z = t - ((Integer.highestOneBit(t) ^ t) + x * x);
                // & binds before ^, so the subtracted term is (seed | x) ^ (x & 0x39f).
                y += (x ^ x) - ((seed | x) ^ x & 0x39f);
            }
        }
        // The high 32 bits are (rotateLeft(y, 27) + z) ^ x; the low 32 bits are y, masked so its
        // sign does not spill into the high half.
        return (long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes each of the first min(length, 32) values into an int and returns those ints
     * selection-sorted, like the two sorts above. v enters through shifts by v & 0x1f and, in one
     * branch, by subtraction.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 142317459;
        int z = bitCount ^ 0x87b9793;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // + binds before &, so sel is (x + x) & 3, the low two bits of twice x.
            int sel = x + x & 3;
            switch (sel) {
                case 0 -> y = (Integer.bitCount(z) ^ x) - (z + x) * 947;
                case 1 -> x = z - v - (x >>> (y & 0x1f));
                default -> y = z >>> (v & 0x1f);
            }
            // y ^ (y ^ seed) equals seed, so y leaves this line equal to seed before it sets the
            // shift for z and the rotation for the output.
            y ^= y ^ seed;
            x ^= Integer.rotateRight(x, seed & 0x1f) - (x + x) * 211;
            z += (x >> (y & 0x1f)) - (Integer.reverseBytes(x) ^ x);
            out[i] = Integer.rotateLeft(y, 16) ^ x ^ z;
        }
        // Selection sort, descending when requested.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Multiplies each of the first min(length, 32) doubles by a whole number from 1 to 128, then
     * divides by |z| + 1. Signs are kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite; the multiply comes first, so a very large value can overflow to infinity before
     * the divide. The loop reads only x, y, z and seed, so the factor at each index is fixed by
     * seed and position, not by the values.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 142316815;
        int z = bitCount ^ 0x87b950f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            z = Integer.rotateRight(x, z - ((y ^ z) - (x << (y & 0x1f))) & 0x1f);
            if ((z ^ x) >= x) {
                z += Integer.reverse(x) ^ z;
            } else {
                int shift = x & 0x1f;
                x ^= Integer.rotateRight(x, shift) + (x >> shift);
            }
            y = y - (y >> (x & 0x1f) ^ (Integer.reverseBytes(x) ^ x)) ^ x >>> (seed & 0x1f);
            // (mix & 0x7f) + 1.0 is 1 to 128. Taking the absolute value on the double keeps even z
            // = Integer.MIN_VALUE positive, giving a divisor of 2147483649.0.
            out[i] = values[i] * (((Integer.rotateLeft(y, 17) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first min(length, 64) characters to one character from 32 to 95, so the
     * output has that many characters. The input character affects the state only through the
     * shift c & 0x1f, so characters whose codes share their low five bits steer it alike: 'A' (65)
     * and 'a' (97) both give 1.
     */
    public String mapCharsToPrintable(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 142317384;
        int z = reverseBytes ^ 0x87b9748;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                z = seed ^ y;
            }
            int t = y + ((z + y) * 959 - (x + x));
            y = t - (Integer.rotateLeft(t, seed & 0x1f) - (Integer.highestOneBit(seed) ^ z));
            int u = z + ((z + y) * 87 ^ ((y | x) ^ y & 0x135));
            z = u ^ (u + x) * 829;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(z, z & 0x1f) < y) {
                    y = x << (c & 0x1f);
                } else {
                    x = x + z ^ (x + x) * 475;
                }
            }
            // (mix & 0x3f) + 32 lies from 32 to 95: a masked 1 gives 33, the '!' character.
            out.append((char) (((Integer.rotateLeft(y, 21) - z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines a and b into a long: a mixing chain yields x, w and u, gcd is taken over the
     * shifted magnitudes of a and b, and the two results are XORed.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x87b9548;
        int z = 142316872 - ((y >> 8) - Integer.rotateRight(x, seed & 0x1f))
                + (y + x + (Integer.lowestOneBit(x) ^ y));
        int w = z - (z + z);
        int u = y - (((x | y) ^ x & 0x34e) - (w + a));
        // Three passes update w from x, a and u; t holds the intermediate value.
        for (int i = 0; i < 3; i++) {
            int t = w - (((x | a) ^ x & 0x1d7) + ((w | u) ^ w & 0x35e));
            w = t - ((x | t) ^ x & 0x1fe ^ (Integer.lowestOneBit(x) ^ u));
        }
        // Math.abs on the long keeps Integer.MIN_VALUE positive (2147483648), and adding 1 plus a
        // low byte from 0 to 255 makes both operands at least 1. With both bytes 0, a = 5 and b =
        // 7 give gcd(6, 8) = 2.
        long g = gcd(Math.abs((long) a) + (x & 0xff) + 1L, Math.abs((long) b) + (w & 0xff) + 1L);
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all high 32 bits of g.
        return g ^ (x ^ Integer.rotateLeft(w, 2) ^ u);
    }

    /**
     * Euclid's remainder loop: each step replaces (x, y) with (y, x % y) until y is 0, then
     * returns x. gcd(6, 8) runs (6, 8), (8, 6), (6, 2), (2, 0) and returns 2; with the positive
     * inputs gcdHash supplies, the result is positive.
     */
    private long gcd(long x, long y) {
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x;
    }

    /**
     * Folds the first min(length, 32) longs into one long, reading from the last of them back to
     * the first. Each long is reduced to an int by XORing its halves, and the state carries across
     * elements, so reordering the array can change the result.
     */
    public long hashLongArray(long[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 142317094;
        int z = reverseBytes ^ 0x87b9626;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks the kept prefix backwards: for 40 longs, reading starts at index
            // 31.
            long v = values[limit - 1 - i];
            int h = (int) (v ^ v >>> 32);
            if (z * y == h) {
                z ^= (z * h + y) * 207;
            } else {
                y = ((z | z) ^ z & 0xd1) + (z - h);
            }
            int t = h + y;
            z += (y << (y & 0x1f)) + (z - t);
            // r is the low two bits of z * t, 0 to 3, and 3 goes to default.
            int r = z * t & 3;
            switch (r) {
                case 0 -> t += (Integer.lowestOneBit(z) ^ z) + (t + t);
                case 1 -> t += t ^ y;
                case 2 -> y -= Integer.rotateRight(z, t & 0x1f);
                default -> t -= t * y;
            }
            // + binds before <<, so this is (t + (seed + t)) << (y & 0x1f).
            x = t + (seed + t) << (y & 0x1f);
        }
        // The high 32 bits are rotateLeft(y, 28) ^ x ^ z; the low 32 bits are y, masked to stop
        // sign extension.
        return (long) (Integer.rotateLeft(y, 28) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Works like indexOfMixedMatch with different mixing: the state starts from seed ^ target,
     * steps once per value of the first min(length, 32), and the last index whose candidate equals
     * target is returned, or -1.
     */
    public int indexOfMatchSeeded(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int accum = 142317248;
        int probe = reverseBytes ^ 0x87b96c0;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        int matchIdx = -1;
        for (int i = 0; i < limit; i++) {
            final int v = values[i];
            int t = probe ^ seed + probe;
            x -= x >> (t & 0x1f);
            // Wrapping products: v enters through t * v here and as the rotation distance of probe
            // on the next line.
            probe = x * accum - t * v;
            accum += Integer.rotateLeft(probe, v & 0x1f);
            for (int j = 4; j > 0; j--) {
                if ((probe + x) * 951 >= accum) {
                    probe = x * accum;
                } else {
                    accum -= ((x | probe) ^ x & 0x290) - (probe - seed);
                }
            }
            // Binary - binds before ^, so candidate is (rotateLeft(accum, 27) - probe) ^ x.
            final int candidate = Integer.rotateLeft(accum, 27) - probe ^ x;
            if (candidate == target) {
                matchIdx = i;
            }
        }
        return matchIdx;
    }

    /**
     * Produces one output byte for each of the first min(length, 32) input bytes from a running
     * state started by keyByte ^ seed. Each input byte feeds the state through delta and mix
     * before its output is computed. A null array gives an empty array.
     */
    public byte[] xorBytes(byte[] values, int keyByte) {
        int keyCur = keyByte ^ seed;
        int reverse = Integer.reverse(keyCur);
        int mix = 142317395;
        int accum = reverse ^ 0x87b9753;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Java bytes are signed, so v is -128 to 127 in the arithmetic below: a byte 0xFF
            // counts as -1.
            final byte v = values[i];
            for (int j = 3; j > 0; j--) {
                keyCur = keyCur + ((Integer.bitCount(accum) ^ keyCur) + (Integer.reverseBytes(seed) ^ keyCur))
                        - (Integer.rotateLeft(mix, seed & 0x1f) ^ seed * mix);
            }
            int delta = accum - v;
            keyCur += delta;
            int matchProbe = mix - (((keyCur | accum) ^ keyCur & 0x394) + (accum - accum));
            // Rotating accum by the low five bits of keyCur and keeping two bits gives sel from 0
            // to 3; 3 goes to default.
            final int sel = 3 & Integer.rotateRight(accum, keyCur & 0x1f);
            switch (sel) {
                case 0 -> matchProbe = (matchProbe + keyCur) * 491;
                case 1 -> keyCur ^= delta + keyCur * matchProbe;
                case 2 -> accum ^= (Integer.lowestOneBit(v) ^ accum) - ((matchProbe | accum) ^ matchProbe & 0x72);
                default -> accum += (accum ^ keyCur) - (matchProbe + accum);
            }
            mix = matchProbe ^ (v + keyCur ^ (accum + accum) * 57);
            // The cast keeps the low 8 bits of the int and drops the rest.
            out[i] = (byte) (Integer.rotateLeft(mix, 28) - accum ^ keyCur);
        }
        return out;
    }

    /**
     * Maps each of the first min(length, 32) ints to an output int at the same index through three
     * evolving state words, fcur, hcur and wcur. A null array yields an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int fcur = seed;
        int reverse = Integer.reverse(fcur);
        int hcur = 142316690;
        int wcur = reverse ^ 0x87b9492;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            final int v = values[i];
            final int passK = hcur - (wcur + seed) * 729;
            // * binds before &, so sel is the low two bits of fcur squared.
            final int sel = fcur * fcur & 3;
            switch (sel) {
                case 0 -> wcur -= (passK >>> (fcur & 0x1f)) + fcur * wcur;
                case 1 -> fcur -= (passK + seed) * 401 ^ wcur >>> (wcur & 0x1f);
                default -> wcur = passK + wcur - (wcur + v);
            }
            if (wcur * fcur < 24) {
                final int shifted = wcur - ((seed + wcur) * 255 + Integer.rotateRight(fcur, fcur & 0x1f));
                wcur = shifted ^ passK + shifted - (shifted << (shifted & 0x1f));
            } else {
                fcur ^= Integer.reverse(seed);
            }
            fcur -= wcur * wcur;
            // passK ^ (bitCount(v) ^ passK) cancels passK, so hcur is the number of set bits in v,
            // 0 to 32: v = 7 gives 3.
            hcur = passK ^ (Integer.bitCount(v) ^ passK);
            // Precedence gives (rotateLeft(hcur, 1) - wcur) ^ fcur.
            out[i] = Integer.rotateLeft(hcur, 1) - wcur ^ fcur;
        }
        return out;
    }

    /**
     * Counts the first min(length, 32) items under keys made of the trimmed string plus a one- or
     * two-digit hex tag from 0 to 1f. The tag depends on the running state, so equal items at
     * different positions can land under different keys. A null item counts under the empty string
     * plus a tag. Keys appear in order of first occurrence, and every stored count is at least 1.
     */
    public Map<String, Integer> countTrimmedHexKeys(String[] items) {
        int countField = seed;
        int bitCount = Integer.bitCount(countField);
        int mix = 142317366;
        int barrier = bitCount ^ 0x87b9736;
        final int limit = items == null ? 0 : Math.min(items.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            final String raw = items[i];
            // A null item gives hash 0 instead of a hashCode call.
            final int h = raw == null ? 0 : raw.hashCode();
            for (int j = 2; j > 0; j--) {
                // Two passes update barrier and mix from each other before the item's hash enters.
                barrier -= barrier * mix;
                mix -= mix + j ^ (Integer.lowestOneBit(mix) ^ mix);
            }
            mix = mix + (barrier - barrier) ^ (barrier ^ h) + Integer.rotateRight(barrier, seed & 0x1f);
            int transform = countField - (countField * seed - (barrier >>> (barrier & 0x1f)));
            countField = transform ^ barrier - h - ((mix | transform) ^ mix & 0x205);
            if (barrier << (seed & 0x1f) <= mix) {
                int shift = mix & 0x1f;
                countField -= barrier >>> shift ^ ((countField | barrier) ^ countField & 0x130);
                barrier = barrier >> shift ^ Integer.rotateLeft(countField, seed & 0x1f);
            } else {
                barrier ^= (Integer.reverse(seed) ^ countField) - (mix + countField);
            }
            final String base = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(mix, 30) - barrier ^ countField) & 0x1f
            );
            // Reads the previous count, treating absence as 0, then stores one more.
            Integer prev = out.get(base);
            out.put(base, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Runs a third index search: the state starts from seed ^ target, takes one update per value
     * of the first min(length, 32), and the last index whose candidate equals target is returned,
     * or -1.
     */
    public int findIndexSeeded(int[] values, int target) {
        int probeField = seed ^ target;
        int reverseBytes = Integer.reverseBytes(probeField);
        int probeWeight = 142316971;
        int probeCount = reverseBytes ^ 0x87b95ab;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            final int v = values[i];
            for (int j = 0; j < 3; j++) {
                probeField += ((probeField | probeWeight) ^ probeField & 0x34a) + (probeWeight << (probeField & 0x1f));
                // (probeField | probeField) ^ probeField & 0x3d6 is probeField with the bits of
                // 0x3d6 cleared.
                probeCount = (probeField | probeField) ^ probeField & 0x3d6;
            }
            probeWeight += Integer.bitCount(seed) ^ probeField ^ probeWeight * probeWeight;
            probeField += probeCount ^ probeWeight;
            // v enters only here, through (v | probeField) ^ (probeField & 0x191).
            probeCount -= ((v | probeField) ^ probeField & 0x191) - (probeWeight >>> (probeField & 0x1f));
            // Precedence gives (rotateLeft(probeWeight, 16) - probeCount) ^ probeField.
            final int candidate = Integer.rotateLeft(probeWeight, 16) - probeCount ^ probeField;
            if (candidate == target) found = i;
        }
        return found;
    }

    /**
     * Produces an output byte for each of the first min(length, 32) input bytes from a state
     * started by keySeed ^ seed; each byte feeds the state and takes its output from it.
     */
    public byte[] mixBytes(byte[] in, int keySeed) {
        int curSalt = keySeed ^ seed;
        int reverse = Integer.reverse(curSalt);
        int feed = 142316918;
        int mask = reverse ^ 0x87b9576;
        final int limit = in == null ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            final byte original = in[i];
            for (int j = 1; j >= 0; j--) {
                if (feed >> (j & 0x1f) == mask) {
                    // original is sign-extended when XORed into the int, so a byte with its top
                    // bit set also flips the upper 24 bits of feed.
                    feed ^= original;
                } else {
                    mask ^= (curSalt >> (mask & 0x1f)) + (feed + j);
                }
            }
            // For a negative byte, highestOneBit returns Integer.MIN_VALUE, because sign extension
            // sets the top bit.
            int high = Integer.highestOneBit(original) ^ feed;
            int delta = mask - (high + (curSalt - seed));
            mask = delta + ((delta >> (seed & 0x1f)) - ((delta | seed) ^ delta & 0x348));
            curSalt -= (seed + mask) * 251 + curSalt * curSalt;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(feed, 28) ^ curSalt ^ mask);
        }
        return out;
    }

    /**
     * Files the first min(length, 32) values, read from the last of them back to the first, into
     * up to eleven lists keyed 0 to 10, storing v ^ z. Keys appear in order of first use during
     * that backward walk, and unused keys are absent. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] in) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 142317141;
        int z = reverseBytes ^ 0x87b9655;
        final int count = in == null ? 0 : Math.min(in.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i reads the kept prefix backwards.
            final int v = in[count - 1 - i];
            x = x & 0x7a ^ (x | y);
            int t = y + ((x | y) ^ x & 0x2f);
            y = t - ((t ^ x) - Integer.rotateRight(z, z & 0x1f));
            if ((y + x) * 251 == 11) {
                z += x + x;
                x += (x + v) * 23 - (z - x);
            } else {
                z += x - x;
            }
            // Masking the sign bit keeps the remainder non-negative, so bucket is 0 to 10: a
            // masked 25 gives 3.
            final int bucket = ((Integer.rotateLeft(y, 19) + z ^ x) & 0x7fffffff) % 11;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Fills an array of n = min(length, 32) ints from a running state of x, y and z started from
     * seed. A null input gives an empty array.
     */
    public int[] mixIntArrayCopy(int[] in) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 142317109;
        int z = bitCount ^ 0x87b9635;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = in[i];
            z = (x >>> (y & 0x1f)) - z * x;
            for (int j = 0; j < 3; j++) {
                int t = y ^ (Integer.reverseBytes(y) ^ z);
                y = t + (x - z ^ t * z);
            }
            // Precedence gives x += (y >>> (x & 0x1f)) ^ ((seed + x) * 69).
            x += y >>> (x & 0x1f) ^ (seed + x) * 69;
            Integer.rotateLeft(z, z & 0x1f);
            y = (z + z) * 209;
            // The output is rotateLeft(y, 30) ^ x ^ z for this position.
            out[i] = Integer.rotateLeft(y, 30) ^ x ^ z;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from the last of them back to the first and cuts
     * them into pieces, so the pieces hold reversed text: for "abc" the pieces join to "cba". A
     * piece ends after a character when bit 1 of the mix is 0. Null input gives an empty list.
     */
    public List<String> splitStringByMaskAlt(String input) {
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int acc = 142317152;
        int shift = bitCount ^ 0x87b9660;
        final String sval = input == null ? "" : input;
        final int limit = Math.min(sval.length(), 64);
        final List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = sval.charAt(limit - 1 - i);
            for (int j = 3; j > 0; j--) {
                acc -= seed + acc - acc * shift;
                v -= v * shift;
            }
            v -= shift ^ seed;
            // c is widened from char to int before the multiply, and the product can wrap.
            if (shift * c <= 22) {
                shift += shift - c ^ (Integer.reverseBytes(acc) ^ v);
                v ^= shift ^ c;
            } else {
                shift = seed * shift + (shift + v);
            }
            acc = (acc ^ Integer.rotateLeft(v, c & 0x1f) + (v << (v & 0x1f))) + (shift >> (shift & 0x1f));
            cur.append(c);
            // & 2 tests a single bit, bit 1.
            if (((Integer.rotateLeft(acc, 5) + shift ^ v) & 2) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /**
     * Passes a through a new HashMixer2's scrambleInt and then mixes that result with seed, so the
     * output depends on a only through helperVal. A fresh HashMixer2 is built on every call.
     */
    public int mixWithHelper(int a) {
        final int helperVal = new HashMixer2().scrambleInt(a);
        int x = seed ^ helperVal;
        int y = 0x87b963b ^ Integer.reverse(x);
        int w = x ^ y;
        int z;
        // & binds before ^, so the test is ((y | helperVal) ^ (y & 0x3d)) == y.
        if (((y | helperVal) ^ y & 0x3d) == y) {
            z = (w + w) * 801 + (w - w);
            x -= x << (seed & 0x1f);
        } else {
            z = y - w * w;
        }
        int t = z + ((z ^ x) - z * helperVal);
        // Two passes, i = 2 then 1, with the counter also used as the shift distance for x.
        for (int i = 2; i > 0; i--) {
            int u = x ^ t;
            if (u > x) {
                w ^= u;
            } else {
                t -= (x >> (i & 0x1f)) - (Integer.bitCount(x) ^ w);
            }
        }
        // Precedence gives (rotateLeft(w, 7) - t) ^ (x - helperVal).
        return Integer.rotateLeft(w, 7) - t ^ x - helperVal;
    }

    /**
     * Maps a to an int using seed ^ a and constants; a enters both through salted and directly as
     * the shift a & 0x1f.
     */
    public int scrambleInt(int a) {
        int salted = seed ^ a;
        int reverseBytes = Integer.reverseBytes(salted);
        int mix = 142317065;
        int reserved = reverseBytes ^ 0x87b9609;
        for (int i = 0; i < 2; i++) {
            salted ^= 0xf72c1200;
        }
        // The selector is two bits of reserved rotated by seed's low five bits; in case 1 mix is
        // rebuilt from salted >> 9, otherwise mix keeps its starting value.
        switch (Integer.rotateLeft(reserved, seed & 0x1f) & 3) {
            case 0 -> Integer.reverse(seed);
            case 1 -> mix = 0x87b9609 ^ salted >> 9;
            case 2 -> Integer.reverse(salted);
            default -> Integer.highestOneBit(142317065);
        }
        // Additive operators bind before ^, so q is (mix - mix) ^ (salted + salted), which is
        // twice salted with wrapping.
        final int q = mix - mix ^ salted + salted;
        final int shifted = mix >> (a & 0x1f);
        final int seedJump = mix + (shifted + (salted + seed));
        final int fallback = seedJump - seed + (salted ^ Integer.lowestOneBit(salted));
        // The rotation distance, fallback & 0x1f, depends on the data.
        final int rotated = Integer.rotateLeft(q + (q - seedJump ^ ((q | seedJump) ^ q & 0x100)), fallback & 0x1f);
        // Precedence gives fallback ^ (rotateLeft(seedJump, 19) + rotated).
        return fallback ^ Integer.rotateLeft(seedJump, 19) + rotated;
    }

    /**
     * Cuts the first min(length, 64) characters, in order, into consecutive pieces and returns
     * them as an array; a piece ends after a character when bits 1 and 2 of the mix are both 0.
     * Concatenating the pieces gives the kept prefix, and null input gives an empty array.
     */
    public String[] splitStringChunksAlt(String input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 142317399;
        int z = reverseBytes ^ 0x87b9757;
        final String sval = input == null ? "" : input;
        final int limit = Math.min(sval.length(), 64);
        final List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = sval.charAt(i);
            // The low five bits of the character set shift, which drives x >>> shift and the
            // rotation of x below.
            int shift = c & 0x1f;
            y -= (x >>> shift) - ((seed | y) ^ y & 0x309);
            for (int j = 0; j < 3; j++) {
                x += seed * z + ((x | y) ^ x & 0x35c);
                y += (x | y) ^ x & 0x310 ^ z + x;
            }
            int t = x ^ Integer.rotateLeft(x, shift);
            switch ((z ^ c) & 3) {
                case 0 -> t -= Integer.lowestOneBit(seed) ^ y ^ y - y;
                case 1 -> z += Integer.lowestOneBit(z) ^ z ^ t * y;
                case 2 -> z ^= Integer.rotateRight(t, y & 0x1f) - (y - y);
                case 3 -> y = t ^ t;
                default -> t ^= Integer.lowestOneBit(t) ^ z;
            }
            z += t + t;
            x = t * y;
            cur.append(c);
            if (((Integer.rotateLeft(y, 2) ^ x ^ z) & 6) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Combines seedFlip and val with seed into one int; seedFlip also appears alone in mixed, so
     * the two arguments are not interchangeable.
     */
    public int combineIntsArray(int seedFlip, int val) {
        final int field = val ^ seedFlip ^ seed;
        int acc = 0x87b9507 ^ Integer.bitCount(field);
        final int accShift = acc & 0x1f;
        // The shift distance comes from the low five bits of acc.
        int mixed = (field << accShift) + field * seedFlip;
        switch ((field ^ field) & 3) {
            case 0 -> acc += field * mixed;
            case 1 -> mixed *= seedFlip;
            default -> acc += acc >> accShift;
        }
        final int[] signs = new int[4];
        int hash = field - acc - (mixed + seed);
        int spread = acc + Integer.rotateRight(acc, seed & 0x1f);
        signs[0] = field * spread;
        signs[1] = field ^ seed;
        signs[2] = (hash | hash) ^ hash & 0x19f;
        int spreadShift = spread & 0x1f;
        signs[3] = hash >>> spreadShift;
        for (int v : signs) {
            Integer.reverseBytes(v);
        }
        int rotated = Integer.rotateLeft(hash, spreadShift);
        // Precedence gives (rotateLeft(hash, 12) + spread) ^ rotated, where rotated is hash turned
        // left by the low five bits of spread.
        return Integer.rotateLeft(hash, 12) + spread ^ rotated;
    }

    /**
     * Counts the first min(length, 32) items like countTrimmedHexKeys: each key is the trimmed
     * item plus a hex tag from 0 to 1f taken from a running state, so equal items at different
     * positions may count under different keys. A null item counts under the empty string plus a
     * tag, and keys appear in order of first occurrence.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int field = seed;
        int magic = 0x87b95ad ^ Integer.reverseBytes(field);
        final int limit = items == null ? 0 : Math.min(items.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            final String raw = items[i];
            final int h = raw == null ? 0 : raw.hashCode();
            int sum = field + seed;
            int earlyScore = ((magic | seed) ^ magic & 0x1fc) - (magic >>> (sum & 0x1f));
            int refine;
            // When earlyScore ^ h equals magic, this path sets refine and also changes magic; the
            // other path only sets refine.
            if ((earlyScore ^ h) == magic) {
                refine = sum ^ (Integer.lowestOneBit(magic) ^ magic);
                magic -= earlyScore + earlyScore + (earlyScore & 0x205 ^ (earlyScore | refine));
            } else {
                refine = sum + earlyScore * seed;
            }
            field = magic * seed ^ refine;
            // >> binds before &, so branch is the low two bits of field shifted right by h & 0x1f,
            // 0 to 3.
            final int branch = field >> (h & 0x1f) & 3;
            switch (branch) {
                case 0 -> field -= (seed + magic) * 471;
                case 1 -> field ^= (h | field) ^ field & 0x1e6;
                // Adds h and then XORs in magic shifted by the low five bits of seed; the order
                // matters, because swapping an add and an XOR changes the result.
                case 2 -> {
                    field += h;
                    field ^= magic << (seed & 0x1f);
                }
                case 3 -> magic ^= (seed + refine) * 301;
                default -> field ^= (magic + magic) * 573;
            }
            // The tag is (rotateLeft(refine, 10) ^ field ^ magic) & 0x1f, printed in hex.
            final String base = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(refine, 10) ^ field ^ magic) & 0x1f
            );
            Integer prev = out.get(base);
            out.put(base, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }
}
