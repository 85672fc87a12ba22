/*
 * Deterministic 32-bit mixing routines that turn ints, strings and arrays into hashes, slot
 * counts, grouped maps, printable strings, split pieces, sorted derived values and sequences of
 * packed longs. Each method copies the public seed, usually with a caller key or fixed constants,
 * into locals such as acc, mix, salt and h. It then runs one round of wrap-around arithmetic per
 * element, so every result depends on seed, on the values and on their order. No method writes
 * seed or any other field, so calls can come in any order. Null strings and arrays act as empty,
 * and inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64 generated
 * items.
 */
package app.hash149;

import app.hash140.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashEngine
 *
 * Utility class that provides hashing helpers.
 */
public final class HashEngine {

    public final long key;
    /**
     * Each method reads seed when it starts and none assigns it, so a new value changes every
     * later result, while the same seed and arguments give the same output again, apart from
     * whatever the HashMixer8 call in mixWithMixer contributes. The field is public and mutable,
     * so every caller sharing an instance sees the same value.
     */
    public int seed = 62423;

    public HashEngine() {
        key = 62463142L;
    }

    /**
     * Sorts up to the first 32 values into nine buckets keyed 0 to 8 and returns only the buckets
     * that received something. Because the map is a TreeMap, iteration visits keys in ascending
     * order. Each stored entry is the input xor the running h of that step, not the raw value, so
     * matching entries back to inputs needs the same seed.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] v) {
        int rev = Integer.reverseBytes(seed);
        int acc = 62463307;
        int h = rev ^ 0x3b91d4b;
        int i, n = (v == null ? 0 : Math.min(v.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (i = 0; i < n; i++) {
            // Walks the capped prefix from its end, so for a 40-element array n is 32 and the
            // first value mixed is v[31]; elements 32 to 39 never take part.
            int x = v[n - 1 - i];
            int zero = h ^ h;
            h ^= seed + acc;
            // Java gives & a higher precedence than ^, and + a higher one than &, so this reads
            // acc + ((zero | x) ^ (zero & 0x27c) ^ (h + acc)); with zero equal to 0 it reduces to
            // acc + (x ^ (h + acc)).
            int t = acc + ((zero | x) ^ zero & 0x27c ^ h + acc);
            int u = zero - (((zero | t) ^ zero & 0x2b6) + (zero + h));
            int w = t ^ (Integer.reverseBytes(t) ^ u) - Integer.rotateLeft(h, u & 0x1f);
            int base = seed;
            acc = w * base - h * h;
            // Clearing the sign bit before % 9 keeps the key in 0 to 8 even when the mixed value
            // is negative; without the mask the remainder could be as low as -8.
            int b = ((u ^ (h * base ^ (h + h) * 775) ^ Integer.rotateLeft(acc, 20) ^ h) & 0x7FFFFFFF) % 9;
            List<Integer> bk = out.get(b);
            if (bk == null) {
                bk = new ArrayList<>();
                out.put(b, bk);
            }
            // h has already been advanced for this step, so equal inputs at different positions
            // are normally stored as different numbers.
            bk.add(x ^ h);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, last character first, with k folded into the
     * starting state through x = k ^ seed. h is set once from the reversed bits of x and never
     * changes, while acc and x carry each character's effect into the next round. A null or empty
     * string skips the loop and returns a value built only from k, seed and the constants.
     */
    public int hashWithMask(String s, int k) {
        int x = k ^ seed;
        int rev = Integer.reverse(x);
        int acc = 62463920;
        int h = rev ^ 0x3b91fb0;
        if (s == null) {
            s = "";
        }
        int i, n = Math.min(s.length(), 64);
        for (i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x + (seed + x);
            for (int it = 0; it < 3; it++) {
                if ((Integer.highestOneBit(t) ^ h) >= 10) {
                    // The adds cancel the old acc, so acc becomes h + ((acc | c) ^ (acc & 0x3d8)),
                    // built from the previous acc and the current character.
                    acc += h - acc + ((acc | c) ^ acc & 0x3d8);
                } else {
                    t += Integer.bitCount(t) ^ acc;
                }
            }
            for (int w = 0; w < 2; w++) {
                // Two rounds of (acc + seed) * 131 with int overflow wrapping, so acc keeps
                // changing on every character, whichever way the inner branch went.
                acc = (acc + seed) * 131;
            }
            x = ((h | c) ^ h & 0x29) - c * h;
        }
        // Evaluated as (Integer.rotateLeft(acc, 27) - h) ^ x, because subtraction binds tighter
        // than xor.
        return Integer.rotateLeft(acc, 27) - h ^ x;
    }

    /**
     * Scans at most the first 32 values and returns the index of a value whose mixed result equals
     * k, or -1 when none does, the array is null or empty. The per-step state h, x and acc depends
     * on every earlier element, so a value's test result can change when elements before it
     * change.
     */
    public int findIndexPlaceholder(int[] values, int k) {
        int x = seed ^ k;
        int rev = Integer.reverseBytes(x);
        int acc = 62464138;
        int h = rev ^ 0x3b9208a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = (h + acc) * 131 - (acc & 0x36b ^ (acc | x));
            int u = h - ((t | x) ^ t & 0x266);
            h = u + (seed * u - (u ^ x));
            for (int r = 0; r < 4; r++) {
                int w = x + (x ^ v);
                x = w + (w + h + (t + t));
            }
            int[] parts = new int[2];
            x ^= x ^ t;
            // Java uses only the low five bits of a shift count for int, so the explicit mask just
            // makes the 0 to 31 range visible; a value of 33 shifts by 1.
            acc = t << (v & 0x1f);
            // parts holds the two values that the following two-round loop folds into h, first the
            // rotated acc and then the seed-based term.
            parts[0] = Integer.rotateLeft(acc, h & 0x1f);
            parts[1] = (seed | x) ^ x & 0x1a1;
            for (int r = 0; r < 2; r++) {
                h += x - acc + (h - parts[r]);
            }
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 23) + h ^ x) == k) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Builds two positive longs from a and b plus low bytes of mixed values, takes their greatest
     * common divisor with the loop below, and xors that divisor with a further mixed int. The
     * four-way branch on the low two bits of a value derived from s picks how acc or s is adjusted
     * before mixing.
     */
    public long mixPair(int a, int b) {
        int s = a ^ b ^ seed;
        int rev = Integer.reverseBytes(s);
        int acc = 62463593;
        int h = rev ^ 0x3b91e69;
        int base = seed;
        // Masking with 3 limits branch to 0 to 3, so one of the four nested arms is chosen for
        // every pair.
        int branch = ((s | base) ^ s & 0x265) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        s -= s ^ s;
                    } else {
                        acc = 62463593 + ((Integer.lowestOneBit(s) ^ 0x3b91e69) + ((0x3b91e69 | a) ^ 8));
                    }
                } else {
                    acc = 62463593 + (Integer.reverse(base) ^ h);
                }
            } else {
                acc = 62463593 - (base + h + (Integer.lowestOneBit(h) ^ h));
            }
        } else {
            // Xoring s with (constant ^ s) leaves s equal to the constant, so on this arm the
            // inputs reach t only through h.
            s ^= 0x3b91e69 ^ s;
        }
        int t = acc + (h + s);
        int u = h + (((t | s) ^ t & 0x2d9) - (s ^ h));
        int v = (Integer.reverse(a) ^ u) + (u - seed) - ((u >>> (a & 0x1f)) + (u ^ a));
        int z = u + (Integer.rotateRight(t, t & 0x1f) - ((seed | t) ^ t & 0x136));
        // Math.abs on a long cannot overflow for any int, and adding (v & 0xff) plus 1 gives at
        // least 1, so x and y are always positive and the Euclid loop ends; for a =
        // Integer.MIN_VALUE, x starts at 2147483649 or more.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression v ^ (rotateLeft(t, 7) + z) is sign-extended to long before
                // the xor, so a negative mix sets all high 32 bits of the result.
                return prev ^ (v ^ Integer.rotateLeft(t, 7) + z);
            }
            // Worked trace with x = 13 and y = 19: the pairs go (19, 13), (13, 6), (6, 1), (1, 0),
            // and the loop returns prev = 1.
            y = prev % x;
        }
    }

    /**
     * Mixes a, b and seed into one int with fixed constants, one squaring pass and four multiply
     * rounds; swapping a and b changes the result only through x, which is built from a alone.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.reverse(s) ^ 0x3b91f4b;
        int h = (s ^ (Integer.reverse(seed) ^ 0x3b91f4b)) + ((seed | 0x3b91f4b) ^ 0x30b) ^ 0x7723e96;
        int z = t - Integer.rotateRight(62463819, 11);
        int x = 62463819 - ((a | 0x3b91f4b) ^ 0x242);
        for (int r = 0; r < 1; r++) {
            // The for loop runs exactly once, so x is squared-and-xored once and h is set from it
            // and z.
            x ^= x * x;
            h = x * z - (x - seed);
        }
        Integer.reverseBytes(h);
        Integer.lowestOneBit(x);
        Integer.rotateLeft(h, h & 0x1f);
        Integer.reverse(seed);
        for (int w = 0; w < 4; w++) {
            // Since h - h is 0, each round sets x to x * 422 with wrap-around; after four rounds x
            // is the original times 422 to the fourth, so its low four bits are zero before the
            // rotation below.
            x = (x + x) * 211 - (h - h);
        }
        return Integer.rotateLeft(x, 10) + z ^ h;
    }

    /**
     * Scrambles x with seed in two phases: three rounds fold total and s into h, then two rounds
     * link acc and h through products with x and total. The final mix is (rotateLeft(h, 9) -
     * total) ^ acc.
     */
    public int scrambleInt(int x) {
        int s = seed ^ x;
        Integer.bitCount(s);
        int total = Integer.highestOneBit(x) ^ s;
        int h = 62463502;
        for (int i = 0; i < 3; i++) {
            h ^= total * s - (h + total);
        }
        int acc = (total << (s & 0x1f)) + (total + x);
        for (int i = 0; i < 2; i++) {
            // By precedence this is acc -= (h - h) ^ (h * x); the first part is 0, so acc drops by
            // h * x each round.
            acc -= h - h ^ h * x;
            h ^= total * acc;
        }
        return Integer.rotateLeft(h, 9) - total ^ acc;
    }

    /**
     * Returns a string with one output character per input character, up to 64, built from the
     * input read back to front. Each step advances mix, salt and acc, so an output character
     * depends on everything before it.
     */
    public String encodeShifted(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 62463150;
        int salt = bits ^ 0x3b91cae;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int x = mix - (salt - s.charAt(len - 1 - i) ^ ((salt | mix) ^ salt & 0x34));
            for (int w = 0; w < 3; w++) {
                Integer.rotateRight(x, salt & 0x1f);
                x = (seed | salt) ^ salt & 0x33e;
            }
            mix = x - (acc + x) * 975;
            salt = Integer.rotateLeft(acc, mix & 0x1f);
            acc = Integer.rotateLeft(salt, salt & 0x1f);
            // Masking with 0x3f keeps six bits and adding 32 shifts them, so every output
            // character is between code 32 (space) and 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(acc, 2) + salt ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a copy of at most the first 32 values, each multiplied by a factor from mixing its
     * raw bits with seed and the running state. The factor is (k + 1) / (|y| + 1) with k in 0 to
     * 127, so it is always positive: signs are kept, zero stays zero, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] vals) {
        int mix = seed;
        Integer.bitCount(mix);
        int i, n = (vals == null ? 0 : Math.min(vals.length, 32));
        double[] out = new double[n];
        int acc = 62463445;
        for (i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so two doubles
            // whose bits differ only in the high half feed the same x.
            int x = (int) Double.doubleToLongBits(vals[i]);
            int prev = acc ^ acc;
            int base = seed;
            int s = (mix + base) * 227 + (prev >> (base & 0x1f));
            mix = (s >> (prev & 0x1f)) - prev * s;
            if ((s + mix) * 17 == prev) {
                int t = (prev + s) * 93;
                mix = t - ((Integer.highestOneBit(x) ^ t) + ((t | x) ^ t & 0x13a));
            } else {
                prev -= prev + x;
            }
            int sign = x * prev & 3;
            if (sign != 0) {
                acc = prev - (sign != 1 ? seed + mix : mix - mix + Integer.rotateLeft(mix, s & 0x1f));
            } else {
                int t = Integer.bitCount(mix) ^ mix;
                acc = (prev + seed) * 103 ^ t;
            }
            int y = s ^ (Integer.bitCount(seed) ^ acc ^ Integer.rotateRight(acc, acc & 0x1f));
            // Example: with k equal to 7 and y equal to 3, an input of 2.0 becomes 2.0 * 8.0 / 4.0
            // = 4.0. Math.abs on the double of y avoids the int overflow that
            // Math.abs(Integer.MIN_VALUE) would hit.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 12) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is n clamped to 0 to 64, so n = -5 gives an
     * empty list and n = 100 gives 64 items. n also seeds the state through s = seed ^ n, so lists
     * for different n usually differ even in their common prefix.
     */
    public List<Long> sequenceLongs(int n) {
        int s = seed ^ n;
        int rev = Integer.reverse(s);
        int acc = 62463579;
        int t = rev ^ 0x3b91e5b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int u = Integer.rotateLeft(acc, s & 0x1f) ^ t - i;
            int base = seed;
            t -= (acc + base) * 363;
            int v = acc ^ ((acc | base) ^ acc & 0x250);
            acc = v + (v - base ^ (v + v) * 31);
            s = u + (((v | 1) ^ v & 0x353) + (u >>> 1)) ^ (base + t) * 505;
            // Reads as ((long) X << 32) ^ (acc & 0xffffffffL): the high half is X, and the mask
            // drops the sign extension of acc so the low half holds its exact 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 15) + t ^ s) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts tokens built from at most the first 32 strings: each token is the trimmed string, or
     * "" for null, followed by a hex suffix of 0 to 1f drawn from its hashCode and the running
     * state. The LinkedHashMap keeps tokens in first-seen order, and each count is the number of
     * elements that produced that exact token.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = seed;
        int h = 0x3b91da3 ^ Integer.reverse(mix);
        int i, n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (i = 0; i < n; i++) {
            String s = arr[i];
            int hash = (s == null ? 0 : s.hashCode());
            int x = Integer.reverse(seed) ^ h;
            // x was built as reverse(seed) ^ h, so y works out to Integer.reverse(seed) and sign
            // is the same on every element of a call; which arm runs depends only on seed.
            int y = x ^ h;
            int sign = y & 3;
            if (sign != 0) {
                if (sign != 1) {
                    if (sign != 2) {
                        if (sign != 3) {
                            h -= h + h;
                        } else {
                            mix += y;
                        }
                    } else {
                        h ^= (seed + x) * 645 ^ mix * x;
                    }
                } else {
                    x -= h + mix + (x ^ x);
                }
            } else {
                x -= Integer.rotateLeft(mix, seed & 0x1f) + (x - h);
            }
            if ((Integer.bitCount(hash) ^ mix) < hash) {
                int s2 = mix & 0x1f;
                h ^= Integer.rotateLeft(x, s2);
                mix += mix >> s2;
            }
            h ^= h + hash;
            int z = hash ^ mix;
            // The suffix is one or two lowercase hex digits because the value is masked to 0 to
            // 31; equal strings at different positions may get different suffixes and so count as
            // separate tokens.
            String token = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 8) ^ mix ^ h) & 0x1f);
            Integer prev = m.get(token);
            m.put(token, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive pieces that end
     * where the mixed state has its low three bits zero. Joining the pieces gives back that prefix
     * exactly, no piece is empty, and a null or empty input gives an empty array.
     */
    public String[] chunkWords(String s) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62463519;
        int salt = rev ^ 0x3b91e1f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = salt ^ acc - seed;
            int t = mix - (Integer.rotateLeft(mix, acc & 0x1f) + u * mix);
            mix = t + ((Integer.lowestOneBit(u) ^ t) + (seed + u));
            salt = u ^ (acc ^ u) - (u + u) * 771;
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(acc) ^ mix) >= j) {
                    salt ^= (salt ^ acc) - Integer.rotateLeft(mix, salt & 0x1f);
                } else {
                    acc = mix << (mix & 0x1f);
                }
            }
            acc -= seed + salt;
            buf.append(c);
            // A piece closes after the current character, so it includes the character that
            // triggered the cut; the state test does not depend on the buffer contents.
            if (((Integer.rotateLeft(acc, 4) ^ mix ^ salt) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the final partial piece; without this, characters after the last cut would be
        // lost.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 64 characters into 14 slots: each character picks a slot from the mixed
     * state and adds 1 to 4 to it. The slot total is therefore between n and 4n, so a 10-character
     * string sums to 10 to 40, and an empty string gives all zeros.
     */
    public int[] hashStringSlots(String txt) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62463701;
        int salt = rev ^ 0x3b91ed5;
        if (txt == null) {
            txt = "";
        }
        int i, n = Math.min(txt.length(), 64);
        int[] slots = new int[14];
        for (i = 0; i < n; i++) {
            char c = txt.charAt(i);
            mix += salt ^ acc;
            int rounds = 2;
            int shift;
            do {
                shift = salt & 0x1f;
                int t = mix >> shift ^ (acc + mix) * 413;
                mix = (t & 0x1ec ^ (seed | t)) - Integer.rotateLeft(acc, acc & 0x1f);
            } while (--rounds > 0);
            int t = acc ^ (acc - acc ^ (Integer.reverseBytes(c) ^ salt));
            int mixShift = mix & 0x1f;
            // shift still holds the value set in the last pass of the do-while above, so the right
            // shift here uses the salt from before that loop.
            acc = t - (t >>> mixShift ^ t >> shift);
            int branch = (acc ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    salt -= ((salt | acc) ^ salt & 0x169) + (mix >> (c & 0x1f));
                } else {
                    mix += Integer.rotateLeft(acc, mixShift);
                }
            } else {
                mix ^= Integer.reverseBytes(mix) ^ salt;
            }
            salt += (salt ^ acc) + acc * mix;
            // The mask keeps the index non-negative, so % 14 yields 0 to 13, and (salt & 3) + 1 is
            // the 1 to 4 weight.
            slots[((Integer.rotateLeft(acc, 23) ^ mix ^ salt) & 0x7fffffff) % 14] += (salt & 3) + 1;
        }
        return slots;
    }

    /**
     * Hashes the first 64 characters in order, starting from x = k ^ seed, a bit count of x and
     * fixed constants. Each character changes h through the highest set bit of the char and a
     * two-round squaring of t, then rebuilds x from h and folds seed * h into acc.
     */
    public int hashWithSeed(String s, int k) {
        int x = k ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 62463643;
        int h = bits ^ 0x3b91e9b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = x + (Integer.highestOneBit(h) ^ acc);
            int r = 2;
            // The do-while runs with r = 2 and then r = 1, so t goes through exactly two squaring
            // rounds.
            do {
                int sq = t ^ t * t;
                t = sq - (sq ^ r);
            } while (--r > 0);
            int u = t ^ (Integer.lowestOneBit(h) ^ t) - (h ^ t);
            h -= Integer.highestOneBit(c) ^ u;
            x = h >> (u & 0x1f);
            acc ^= seed * h;
        }
        return Integer.rotateLeft(acc, 11) - h ^ x;
    }

    /**
     * Splits the first 64 characters in their original order into consecutive pieces, ending a
     * piece when bits 1 and 2 of the mixed value are both zero. Joining the pieces gives back that
     * prefix, no piece is empty, and null or empty input returns an empty array.
     */
    public String[] chunkText(String s) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62464113;
        int salt = rev ^ 0x3b92071;
        if (s == null) {
            s = "";
        }
        int idx, len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t = acc + ((Integer.reverseBytes(salt) ^ acc) - (mix - c)) + (mix + salt);
            salt -= seed;
            mix += Integer.rotateLeft(salt, mix & 0x1f);
            acc = t << (salt & 0x1f);
            // Compares salt shifted right by the char's low five bits with the char code; the
            // branch taken decides whether acc and mix take an extra rotation or salt absorbs
            // products with c.
            if (salt >> (c & 0x1f) == c) {
                acc += (salt + salt) * 277;
                int shift = mix & 0x1f;
                mix += Integer.rotateLeft(mix, shift) - Integer.rotateLeft(salt, shift);
            } else {
                salt -= mix * c + salt * c;
            }
            buf.append(c);
            if (((Integer.rotateLeft(acc, 25) + salt ^ mix) & 6) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes x with seed using a bit count, shifts and products, then combines u, v and an
     * arithmetic right shift of v. No loop depends on input length, so each call does a fixed
     * amount of work.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int acc = Integer.bitCount(s) ^ 0x3b91e7e;
        int t = acc + (acc >>> (x & 0x1f));
        int u = x * t ^ (s + s) * 247 ^ 0x3b91e7e;
        int v = t ^ (u ^ t) + ((s | u) ^ u & 0x27d);
        Integer.rotateRight(u, seed & 0x1f);
        Integer.rotateRight(v, u & 0x1f);
        for (int i = 0; i < 4; i++) {
            u += v ^ v;
        }
        // >> keeps the sign bit, so for negative v, y is filled with ones from the left; a seed
        // whose low five bits are zero leaves y equal to v.
        int y = v >> (seed & 0x1f);
        return Integer.rotateLeft(u, 5) + v ^ y;
    }

    /**
     * Hashes the first 64 characters from last to first, with k entering through h = k ^ seed. Per
     * character, four values captured from the current acc, h and salt drive four rounds that
     * rewrite h, then salt, h and acc take in the character.
     */
    public int digestString(String s, int k) {
        int h = k ^ seed;
        int rev = Integer.reverse(h);
        int acc = 62464016;
        int salt = rev ^ 0x3b92010;
        if (s == null) {
            s = "";
        }
        int i, n = Math.min(s.length(), 64);
        for (i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = salt & 0x1f;
            // ks is taken before the four rounds, so each round rotates by a shift frozen from the
            // state at the start of the character, not by the h that the rounds keep changing.
            int[] ks = new int[]{
                acc << shift,
                h >>> (h & 0x1f),
                Integer.rotateLeft(h, seed & 0x1f),
                acc >>> shift,};
            for (int j = 0; j < 4; j++) {
                h -= Integer.rotateRight(h, ks[j] & 0x1f) - h * acc;
            }
            salt += (c ^ salt) + (seed ^ acc);
            h += salt - acc + (h + h);
            acc = (acc | h) ^ h & 0x2eb;
        }
        return Integer.rotateLeft(acc, 19) ^ h ^ salt;
    }

    /**
     * Counts the first 64 characters into four slots, each character adding 1 to 4 to the slot
     * picked by the mixed state. The slot total is between n and 4n, and an empty or null string
     * returns four zeros.
     */
    public int[] bucketFour(String txt) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 62463834;
        int salt = bits ^ 0x3b91f5a;
        if (txt == null) {
            txt = "";
        }
        int i, n = Math.min(txt.length(), 64);
        int[] slots = new int[4];
        for (i = 0; i < n; i++) {
            char c = txt.charAt(i);
            int base = seed;
            salt ^= (salt + base) * 747;
            int t = mix + ((mix >>> (c & 0x1f)) - Integer.rotateLeft(mix, base & 0x1f));
            int rounds = 3;
            do {
                // When salt squared equals acc, salt absorbs t; otherwise acc loses its lowest set
                // bit xor salt. The test is repeated on each of the three rounds with updated
                // values.
                if (salt * salt == acc) {
                    int cur = seed;
                    salt ^= (cur | t) ^ t & 0xfa ^ t - cur;
                } else {
                    acc -= Integer.lowestOneBit(salt) ^ salt;
                }
            } while (--rounds > 0);
            int u = t - (salt >>> (salt & 0x1f));
            mix = u + ((Integer.bitCount(salt) ^ u) - (salt + salt) * 933);
            Integer.rotateRight(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                salt -= seed * salt - Integer.rotateRight(mix, acc & 0x1f);
            }
            slots[((Integer.rotateLeft(acc, 25) ^ mix ^ salt) & 0x7fffffff) % 4] += (salt & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns a byte array of the same length as the input, capped at 32, where every output byte
     * depends on the key k, seed and every earlier input byte through h, salt and acc. Null input
     * returns an empty array.
     */
    public byte[] transformBytes(byte[] b, int k) {
        int h = k ^ seed;
        int rev = Integer.reverseBytes(h);
        int acc = 62463318;
        int salt = rev ^ 0x3b91d56;
        int i, n = (b == null ? 0 : Math.min(b.length, 32));
        byte[] out = new byte[n];
        for (i = 0; i < n; i++) {
            // Java bytes are signed, so x ranges from -128 to 127; a byte 0xFF enters as -1.
            int x = b[i];
            int t = h ^ (salt + x) * 521;
            int r = 2;
            do {
                t -= (t ^ salt) - Integer.rotateLeft(t, salt & 0x1f);
                salt ^= Integer.rotateRight(t, t & 0x1f);
            } while (--r > 0);
            salt = salt + x ^ (Integer.reverseBytes(seed) ^ acc);
            if (Integer.rotateLeft(t, x & 0x1f) < t) {
                acc = acc * salt ^ (Integer.lowestOneBit(salt) ^ acc) ^ Integer.reverseBytes(seed) ^ acc;
            }
            h = acc - x ^ (Integer.reverse(salt) ^ acc);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ h ^ salt);
        }
        return out;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 8, storing each value xor the salt of its
     * step. Unlike groupSorted, the LinkedHashMap lists buckets in the order each bucket first
     * received a value, and elements are read front to back.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] vals) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62463152;
        int salt = rev ^ 0x3b91cb0;
        int i, n = (vals == null ? 0 : Math.min(vals.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (i = 0; i < n; i++) {
            int x = vals[i];
            int rot = Integer.rotateRight(mix, salt & 0x1f);
            int base = seed;
            int t = acc + (rot + (salt >> (base & 0x1f)));
            mix = salt >> (mix + (base + t) & 0x1f) ^ t >>> (t & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix ^= (t << (seed & 0x1f)) - (seed ^ t);
                salt = Integer.rotateLeft(salt, j & 0x1f) + t * j;
            }
            acc = t + (mix + t) * 773;
            int q = 4;
            do {
                // The do-while runs four times with q from 4 down to 1, so acc is shifted right by
                // a different amount on each pass.
                mix = mix - (Integer.reverse(mix) ^ mix) + ((seed ^ acc) - (acc >>> (q & 0x1f)));
            } while (--q > 0);
            int b = ((Integer.rotateLeft(acc, 8) ^ mix ^ salt) & 0x7FFFFFFF) % 9;
            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            bucket.add(x ^ salt);
        }
        return map;
    }

    /**
     * Produces count = n clamped to 0 to 64 packed longs, high half the final mix of acc, h and x
     * and low half acc. back counts down from count - 1 to 0 and feeds the first branch.
     */
    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        int rev = Integer.reverseBytes(x);
        int acc = 62463971;
        int h = rev ^ 0x3b91fe3;
        List<Long> out = new ArrayList<>();
        int i, count = Math.min(64, Math.max(0, n));
        for (i = 0; i < count; i++) {
            int back = count - 1 - i;
            // Starts at 0 and stops once next goes negative, so the body runs exactly once with
            // next equal to 0.
            for (int next = 0; next >= 0; next--) {
                if ((Integer.bitCount(x) ^ x) <= h) {
                    h += ((acc | back) ^ acc & 0x1ed) - ((x | x) ^ x & 0x17b);
                } else {
                    h -= (acc | next) ^ acc & 0xeb;
                }
            }
            acc ^= Integer.rotateLeft(h, seed & 0x1f) ^ h - h;
            int base = seed;
            x = (x - (x + x + (h + x) * 489)) * base ^ (acc ^ base);
            int r = 3;
            do {
                int t = h ^ ((acc + h) * 901 ^ Integer.rotateRight(x, seed & 0x1f));
                h = t ^ x * t;
            } while (--r > 0);
            h -= acc ^ x;
            out.add((long) (Integer.rotateLeft(acc, 6) + h ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters taken from last to first, so pieces hold characters in
     * reversed order: for "abc" they are drawn from "cba". Joining the pieces gives the reversed
     * prefix, no piece is empty, and null or empty input returns an empty array.
     */
    public String[] chunkReverse(String s) {
        int mix = seed;
        int h = 0x3b92027 ^ Integer.reverseBytes(mix);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int q = 0;
        while (q < len) {
            char c = s.charAt(len - 1 - q);
            int t = (seed + h) * 509;
            int u = h + (mix + c - (Integer.bitCount(c) ^ mix));
            int branch = Integer.rotateRight(mix, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= t - u;
                    } else {
                        mix = Integer.rotateRight(mix, u & 0x1f) + (Integer.bitCount(u) ^ t);
                    }
                } else {
                    t -= seed ^ t;
                }
            } else {
                u += mix;
            }
            for (int j = 0; j < 3; j++) {
                // The ternary picks which value is subtracted from t on each of the three passes,
                // depending on whether (u + j) * 799 wraps round to u itself.
                t -= (u + j) * 799 == u ? (t + c) * 911 ^ u * c : (mix + mix) * 453 - (seed ^ mix);
            }
            int w = u ^ (t - u ^ t << (mix & 0x1f));
            h = w ^ w >>> (seed & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(t, 30) ^ mix ^ h) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            q++;
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts suffixed tokens from at most the first 32 strings, the same way countStrings does,
     * with the trimmed text (or "" for null) plus a hex suffix of 0 to 1f. The suffix comes from
     * acc, mix and s, which take in each element's hashCode, so the same string can get different
     * suffixes at different positions.
     */
    public Map<String, Integer> countHashed(String[] arr) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62463586;
        int s = rev ^ 0x3b91e62;
        int i, len = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (i = 0; i < len; i++) {
            String t = arr[i];
            int h = (t == null ? 0 : t.hashCode());
            for (int q = 0; q < 1; q++) {
                acc += Integer.bitCount(s) ^ acc;
                mix -= s * acc;
            }
            int u = s ^ acc - s;
            s = u * mix ^ u >> (mix & 0x1f);
            acc += mix - h;
            int branch = Integer.rotateLeft(mix, s & 0x1f) & 3;
            if (branch != 0) {
                // For branch 1, acc is xored with its own square; for branches 2 and 3, s - s is 0
                // and acc is left unchanged.
                acc ^= branch != 1 ? s - s : acc * acc;
            } else {
                s += ((s | acc) ^ s & 0x1d8) - s * mix;
            }
            String token = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ mix ^ s) & 0x1f);
            Integer prev = counts.get(token);
            counts.put(token, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters in order with k entering through x = k ^ seed. For each
     * character, acc is rebuilt from its lowest set bit and x, then x takes in the character, the
     * reversed acc and salt, and then the switch updates acc or x. The result combines rotated
     * acc, x and the salt that was fixed at the start.
     */
    public int hashChars(String s, int k) {
        int x = k ^ seed;
        int rev = Integer.reverse(x);
        int acc = 62463791;
        int salt = rev ^ 0x3b91f2f;
        if (s == null) {
            s = "";
        }
        int i, n = Math.min(s.length(), 64);
        for (i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc = (Integer.lowestOneBit(acc) ^ x) - (acc - x) - ((x | x) ^ x & 0xf4);
            x = x + (x - c - (Integer.reverse(acc) ^ salt)) + acc * c;
            switch ((acc ^ acc) & 3) {
                case 0:
                    acc += Integer.rotateRight(x, x & 0x1f) + (c ^ acc);
                    break;
                case 1:
                    x ^= (Integer.reverse(x) ^ salt) + (seed + acc) * 431;
                    break;
                case 2:
                    x ^= (x + acc) * 605 ^ seed * salt;
                    break;
                case 3:
                    acc = x - acc + (salt + salt) ^ acc;
                    break;
                default:
                    x = (acc << (acc & 0x1f)) - (acc - seed);
            }
        }
        return Integer.rotateLeft(acc, 15) ^ x ^ salt;
    }

    /**
     * Derives one int per input element, up to 32, from seed and the running state, then
     * insertion-sorts those derived values, not the inputs, ascending or, when descending is true,
     * descending. The returned array has one entry per element read, and null input returns an
     * empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 62463583;
        int salt = bits ^ 0x3b91e5f;
        int i, n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] vals = new int[n];
        for (i = 0; i < n; i++) {
            int x = arr[i];
            int t = acc - (mix - salt ^ (acc ^ acc));
            int branch = Integer.rotateRight(mix, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt -= (mix + mix) * 575;
                        } else {
                            salt += t * mix + (t ^ Integer.reverse(x));
                        }
                    } else {
                        mix += mix << (salt & 0x1f);
                    }
                }
            } else {
                salt += t & 0x36f ^ (t | t);
            }
            int base = seed;
            acc = salt ^ base;
            mix = mix ^ base ^ (Integer.highestOneBit(base) ^ salt);
            Integer.reverseBytes(seed);
            for (int g = 0; g < 2; g++) {
                salt += Integer.rotateRight(salt, seed & 0x1f);
            }
            vals[i] = Integer.rotateLeft(acc, 8) + salt ^ mix;
        }
        // insertion sort
        int a = 1;
        // Insertion sort only shifts an element past strictly greater (or, when descending,
        // strictly smaller) neighbours, so equal values keep their relative order; with at most 32
        // entries the quadratic cost stays small. Example ascending: [5, 2, 9] becomes [2, 5, 9]
        // after one shift.
        while (a < n) {
            int key = vals[a];
            int b = a - 1;
            while (b >= 0 && (descending ? vals[b] < key : vals[b] > key)) {
                vals[b + 1] = vals[b];
                b--;
            }
            vals[b + 1] = key;
            a++;
        }
        return vals;
    }

    /**
     * Combines a, b and seed without loops, via a reversed xor, products by 835, 455 and 905, and
     * one conditional adjustment of h.
     */
    public int combineTwo(int a, int b) {
        int h = Integer.reverse(a ^ b ^ seed) ^ 0x3b91ec1;
        int x = 0 - (62463681 - ((Integer.highestOneBit(h) ^ h) + (h + 1)));
        int y = 0 - (h * 835 + (seed ^ h)) ^ (x + h) * 455;
        Integer.bitCount(x);
        if ((y ^ h) < h) {
            h ^= Integer.lowestOneBit(h) ^ y;
        }
        // Parsed as y ^ (rotateLeft(-(y + h) * 905, 8) + h), since y - y is 0 and + binds tighter
        // than ^.
        return y ^ Integer.rotateLeft(y - y - (y + h) * 905, 8) + h;
    }

    /**
     * Passes x through a freshly created HashMixer8 and mixes that result with seed and fixed
     * constants. The comparison of w shifted right by the seed's low five bits with m decides
     * whether w and v are adjusted further or acc is replaced.
     */
    public int mixWithMixer(int x) {
        int m = new HashMixer8().mixValue(x);
        int s = seed ^ m;
        int rev = Integer.reverseBytes(s);
        int acc = 62463583;
        int h = rev ^ 0x3b91e5f;
        int t = h - (Integer.bitCount(h) ^ 0x3b91e5f ^ ((0x3b91e5f | s) ^ 0x200));
        int shift = m & 0x1f;
        int u = t + (s >>> shift);
        int v = s + (-419124514 + Integer.rotateLeft(62463583, s & 0x1f));
        int w = u ^ Integer.rotateRight(62463583, shift) - (Integer.bitCount(seed) ^ u);
        int base = seed;
        if (w >> (base & 0x1f) <= m) {
            w += m ^ w ^ ((w | m) ^ w & 0x1a7);
            v = Integer.rotateRight(v, v & 0x1f);
        } else {
            acc = 62463583 - (Integer.rotateRight(v, base & 0x1f) ^ 0x22e86741);
        }
        return Integer.rotateLeft(acc, 25) ^ v ^ w;
    }

    /**
     * Counts the first 64 characters, taken from last to first, into six slots with weights of 1
     * to 4 each, so the total is between n and 4n. The running mix, salt and acc make the slot
     * choice depend on every character already seen.
     */
    public int[] bucketSix(String txt) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62463189;
        int salt = rev ^ 0x3b91cd5;
        if (txt == null) {
            txt = "";
        }
        int i, n = Math.min(txt.length(), 64);
        int[] slots = new int[6];
        for (i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            acc ^= (acc | salt) ^ acc & 0x1c6;
            int shift = acc & 0x1f;
            int t = salt - (Integer.rotateLeft(acc, shift) + Integer.rotateLeft(acc, salt & 0x1f));
            int u = mix + ((Integer.reverseBytes(seed) ^ t) - (t - acc));
            int q = Integer.rotateRight(u, seed & 0x1f);
            int base = seed;
            int w = t + (q - ((u | base) ^ u & 0x11d));
            salt = w ^ (u ^ w);
            int z;
            // base + u equals u only when seed is 0, so only then does the character enter through
            // z and an extra xor into salt.
            if (base + u == u) {
                z = u ^ acc - c;
                salt ^= Integer.rotateLeft(z, shift);
            } else {
                z = u + (salt + acc);
            }
            mix = z - (acc + z + (salt + salt) * 455);
            slots[((Integer.rotateLeft(acc, 12) + salt ^ mix) & 0x7FFFFFFF) % 6] += (salt & 3) + 1;
        }
        return slots;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into pieces and returns them as a
     * List rather than an array. A piece ends when bit 2 of the mixed value is zero; joining the
     * pieces gives the reversed prefix, and no piece is empty.
     */
    public List<String> splitChunks(String txt) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62463714;
        int salt = rev ^ 0x3b91ee2;
        if (txt == null) {
            txt = "";
        }
        int i, n = Math.min(txt.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            int t = acc - (Integer.highestOneBit(mix) ^ salt);
            int u = salt ^ ((t | salt) ^ t & 0x154) + ((t | t) ^ t & 0x1ee);
            int base = seed;
            mix ^= ((u | base) ^ u & 0x181) - mix * mix;
            salt = u - mix + (u ^ base);
            for (int r = 0; r < 2; r++) {
                mix -= t + c - mix * salt;
                salt += (mix + t) * 351;
            }
            acc = t - (Integer.bitCount(seed) ^ salt);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 6) - salt ^ mix) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 12, in first-use order of each bucket,
     * storing value xor salt. acc takes in mix * x, so the bucket of each later element depends on
     * all earlier values.
     */
    public Map<Integer, List<Integer>> groupModulo13(int[] vals) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62463444;
        int salt = rev ^ 0x3b91dd4;
        int i, n = (vals == null ? 0 : Math.min(vals.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (i = 0; i < n; i++) {
            int x = vals[i];
            int t = acc + ((acc >> (acc & 0x1f)) - (Integer.reverse(acc) ^ acc)) + ((salt >> (mix & 0x1f)) + (salt - salt));
            for (int y = 0; y < 3; y++) {
                // (mix + mix) * 423 wraps, so its sign varies; when it is at least 30 the
                // subtraction is of 0, otherwise t drops by seed * mix.
                t -= (mix + mix) * 423 >= 30 ? t - t : seed * mix;
            }
            salt += salt + mix;
            acc = t ^ mix * x - seed * mix;
            int b = ((Integer.rotateLeft(acc, 27) + salt ^ mix) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            bucket.add(x ^ salt);
        }
        return map;
    }

    /**
     * Counts the first 64 characters, taken from last to first, into 16 slots, adding 1 to 4 per
     * character, so slot totals range from n to 4n.
     */
    public int[] bucketChars(String txt) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62464040;
        int salt = rev ^ 0x3b92028;
        if (txt == null) {
            txt = "";
        }
        int i, n = Math.min(txt.length(), 64);
        int[] slots = new int[16];
        for (i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            int t = mix - c - salt * acc;
            int base = seed;
            acc -= t + mix ^ (t + base) * 305;
            // Cases 2 and 3 share the default arm, which changes only t, while cases 0 and 1
            // replace acc.
            switch ((mix ^ t) & 3) {
                case 0:
                    int r = Integer.reverse(base) ^ mix;
                    acc = mix >>> (seed & 0x1f) ^ r;
                    break;
                case 1:
                    acc = t + base;
                    break;
                default:
                    t -= Integer.rotateRight(mix, t & 0x1f);
            }
            int u = t - (t >>> (mix & 0x1f));
            salt = u - ((u | u) ^ u & 0x133);
            for (int q = 0; q < 2; q++) {
                if (acc - acc < salt) {
                    acc += Integer.rotateLeft(salt, acc & 0x1f) ^ salt * c;
                } else {
                    mix += (seed | salt) ^ salt & 0x2f1;
                }
            }
            slots[((Integer.rotateLeft(acc, 1) ^ mix ^ salt) & 0x7FFFFFFF) % 16] += (salt & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns one printable character, code 32 to 95, for each of the first 64 input characters in
     * order. Two rounds per character stir acc and salt before the character is mixed in, and step
     * carries a squared acc or a mix-based value into the next mix.
     */
    public String encodePrintable(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 62463266;
        int salt = bits ^ 0x3b91d22;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int q = 0; q < 2; q++) {
                acc += ((salt | acc) ^ salt & 0x28c) - Integer.rotateRight(salt, acc & 0x1f);
                salt -= acc ^ q ^ (Integer.reverseBytes(seed) ^ acc);
            }
            int base = salt + ((acc | c) ^ acc & 0x3f ^ ((seed | salt) ^ salt & 0x35b));
            int step;
            if (base * base != c) {
                step = acc * acc;
                acc += Integer.reverse(acc) ^ step;
            } else {
                step = mix - ((acc | mix) ^ acc & 0x20d);
            }
            salt = base + (base ^ acc);
            mix = step ^ ((step | salt) ^ step & 0x1e3) + (Integer.bitCount(salt) ^ salt);
            sb.append((char) (((Integer.rotateLeft(acc, 13) - salt ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts tokens made of each trimmed string, or "" for null, plus a hex suffix of 0 to 1f,
     * keeping first-seen order. Each element's hashCode changes s, which picks how last is
     * updated, and mix takes in both, so suffixes depend on every earlier element.
     */
    public Map<String, Integer> countSuffixed(String[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int s = 62463796;
        int last = bits ^ 0x3b91f34;
        int i, len = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (i = 0; i < len; i++) {
            String t = arr[i];
            int u = s - ((t == null ? 0 : t.hashCode()) + s - mix * mix);
            s = u + ((u << (mix & 0x1f)) - (Integer.bitCount(seed) ^ mix));
            if (s * s < mix) {
                last = last - (Integer.rotateLeft(last, seed & 0x1f) - (last + mix)) ^ (Integer.bitCount(s) ^ s) - s * mix;
            } else {
                last += s * mix;
            }
            mix += (Integer.reverseBytes(mix) ^ last) + Integer.rotateRight(mix, s & 0x1f);
            String token = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 9) - last ^ mix) & 0x1f);
            Integer prev = counts.get(token);
            counts.put(token, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Folds up to the first 32 longs, last first, into one packed long whose low half is the final
     * acc. Null or empty input skips the loop and returns a value fixed by seed alone.
     */
    public long foldLongsBackward(long[] values) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62463310;
        int salt = rev ^ 0x3b91d4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // Xoring the value with its unsigned shift by 32 puts both halves into the low 32
            // bits, so 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = mix ^ (mix + salt) * 665;
            int u = acc ^ Integer.rotateRight(acc, seed & 0x1f);
            mix = t + (Integer.reverseBytes(seed) ^ t ^ (t ^ salt));
            Integer.lowestOneBit(folded);
            for (int r = 0; r < 3; r++) {
                u >>= mix & 0x1f;
            }
            salt ^= (Integer.reverseBytes(folded) ^ salt) - Integer.rotateRight(mix, folded & 0x1f);
            for (int r = 0; r < 2; r++) {
                int sum = mix + salt;
                if (sum <= salt) {
                    salt ^= sum * 863 ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mix ^= (salt | mix) ^ salt & 0x373;
                }
            }
            acc = u ^ (salt ^ salt ^ mix * u);
        }
        return (long) (Integer.rotateLeft(acc, 28) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs, front to back, into one packed long; reordering the values
     * normally changes the result. Each folded value enters through t and salt, and mix decides
     * which form step takes.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62463447;
        int salt = rev ^ 0x3b91dd7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = acc | folded;
            int u = salt - (acc & 0xe6 ^ t);
            mix -= u + acc;
            salt = u - (t ^ acc & 0x216 ^ (mix + u) * 263);
            int w = acc + (salt - folded ^ (salt ^ salt));
            Integer.rotateRight(w, w & 0x1f);
            for (int r = 0; r < 4; r++) {
                mix ^= salt - seed;
            }
            int step;
            if (mix + salt <= 20) {
                mix *= seed;
                step = salt ^ mix;
            } else {
                step = ((folded | salt) ^ salt & 0x2f4) + (mix ^ mix);
            }
            acc = w + step;
        }
        return (long) (Integer.rotateLeft(acc, 22) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals: each step subtracts a packed long built from acc, mix and salt, and
     * stores the total so far. out[0] is the negation of the first packed value, and long overflow
     * wraps silently.
     */
    public long[] subtractAccumulateLongs(int[] values) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62463526;
        int salt = rev ^ 0x3b91e26;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            mix = mix + Integer.rotateRight(salt, x & 0x1f) ^ (Integer.reverseBytes(seed) ^ acc);
            int branch = ((mix | mix) ^ mix & 0x31b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    salt ^= (x | acc) ^ acc & 0x17f;
                } else {
                    acc ^= Integer.rotateLeft(acc, seed & 0x1f);
                }
            } else {
                acc ^= (mix + mix) * 181;
            }
            int t = salt ^ ((mix + acc) * 659 ^ ((acc | mix) ^ acc & 0x1c4));
            salt = t + (t * mix ^ ((acc | acc) ^ acc & 0x17c));
            // The packed value has its high half from the rotate-xor mix and its low half from acc
            // masked to 32 bits, so the low half of running moves by exactly acc plus any borrow.
            running -= (long) (Integer.rotateLeft(acc, 2) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in order, into three slots with weights 1 to 4, so the three
     * totals sum to between n and 4n.
     */
    public int[] bucketThree(String txt) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62464101;
        int salt = rev ^ 0x3b92065;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);
        int[] slots = new int[3];
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            int t = salt ^ (Integer.reverse(c) ^ mix ^ (salt ^ salt));
            int shift = t & 0x1f;
            int u = acc ^ Integer.rotateLeft(mix, shift) - Integer.rotateLeft(t, shift);
            salt = t + ((seed + u) * 345 ^ (mix + t) * 321) + (u ^ c);
            // The loop runs for next = 1 and then next = 0, so salt is adjusted twice, once per
            // comparison of (u + next) * 73 with mix.
            for (int next = 1; next >= 0; next--) {
                int step;
                if ((u + next) * 73 >= mix) {
                    salt += u;
                    step = Integer.highestOneBit(c) ^ u;
                } else {
                    step = seed * u;
                }
                salt -= step;
            }
            acc = u * salt ^ salt - c;
            int branch = mix - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        salt -= seed + salt;
                    } else {
                        salt ^= acc;
                    }
                } else {
                    acc -= Integer.lowestOneBit(salt) ^ salt ^ (mix + salt) * 243;
                }
            } else {
                acc -= (salt + acc) * 973 + ((mix | mix) ^ mix & 0x25f);
            }
            slots[((Integer.rotateLeft(acc, 28) ^ mix ^ salt) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return slots;
    }

    /**
     * Folds up to the first 32 longs front to back into a packed long. After the four passes of
     * the inner loop, mix holds the choice made when r is 0, because each pass overwrites mix.
     */
    public long foldLongsLooped(long[] values) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62463633;
        int salt = rev ^ 0x3b91e91;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = acc - ((Integer.highestOneBit(folded) ^ salt) + (mix + acc) * 275);
            acc = t + (t + mix) * 165;
            int u = salt - ((mix + salt) * 79 + (salt - folded));
            for (int r = 3; r >= 0; r--) {
                if (u << (r & 0x1f) == mix) {
                    mix = (u | u) ^ u & 0xea;
                } else {
                    mix = acc >> (seed & 0x1f);
                }
            }
            salt = ((u ^ Integer.bitCount(seed) ^ acc - mix) + mix) * 231 + (folded ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 7) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns prefix xors: out[i] is the xor of the packed values of steps 0 to i. So the packed
     * value of step i can be recovered as out[i] ^ out[i - 1], and out[0] is the first packed
     * value.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 62463884;
        int salt = bits ^ 0x3b91f8c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            int x = (values[idx] | mix) ^ mix & 0x229;
            int base = seed;
            int t = mix - (x - (acc >> (base & 0x1f)));
            parts[0] = t + acc;
            parts[1] = Integer.rotateRight(t, base & 0x1f);
            parts[2] = (salt | acc) ^ salt & 0x376;
            for (int j = 0; j < 3; j++) {
                acc ^= parts[j] * acc;
            }
            int u = t - (salt + base ^ salt * acc) ^ ((salt | salt) ^ salt & 0x1d1);
            int branch = ((u | acc) ^ u & 0x16e) & 3;
            // Only branch 3 changes salt; the other three values leave it as it is.
            if (branch != 0 && branch != 1 && branch != 2) {
                salt += u & 0x1dd ^ (u | base);
            }
            mix = (acc | base) ^ acc & 0x275;
            running ^= (long) (Integer.rotateLeft(acc, 4) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Runs one round per element of the capped array, up to 32, last first, then packs acc, salt
     * and mix as the other fold methods do; an empty array returns the packing of the starting
     * state.
     */
    public long foldLongsCount(long[] values) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62463464;
        int salt = rev ^ 0x3b91de8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int t = (mix << (salt & 0x1f)) - salt * acc + (Integer.bitCount(mix) ^ acc);
            for (int r = 0; r < 3; r++) {
                acc ^= t ^ t;
            }
            salt = acc - acc + t;
        }
        return (long) (Integer.rotateLeft(acc, 13) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles x with seed using four rounds that mix h with a fixed constant and s, then three
     * rounds that trade differences between s and h. The final value combines s with terms built
     * from the constant.
     */
    public int shuffleInt(int x) {
        int h = x ^ seed;
        int s = Integer.reverseBytes(h) ^ 0x3b91d92;
        int r = 4;
        do {
            h = h + ((Integer.reverseBytes(62463378) ^ h) - (62463378 + s) * 251) ^ s + s - (seed + s);
        } while (--r > 0);
        for (int i = 0; i < 3; i++) {
            s -= 62463378 - h;
            h -= s - i;
        }
        int sum = h + (62463378 + s);
        int zero = sum - sum;
        return zero - (Integer.rotateRight(62463378, zero & 0x1f) + (Integer.bitCount(62463378) ^ 0x3b91d92))
                ^ Integer.rotateLeft(62463378, 3) ^ s;
    }

    /**
     * Counts suffixed tokens from at most the first 32 strings in first-seen order. The branch
     * depends on mix rotated by the seed's low five bits, and mix changes every step, so different
     * elements can take different arms.
     */
    public Map<String, Integer> countTagged(String[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 62463474;
        int salt = bits ^ 0x3b91df2;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = arr[i];
            int h = t == null ? 0 : t.hashCode();
            int branch = Integer.rotateRight(mix, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (mix + h) * 323 - ((salt | h) ^ salt & 0x35);
                    } else {
                        acc -= (mix | h) ^ mix & 0x2b4 ^ acc - seed;
                    }
                } else {
                    salt += (Integer.reverseBytes(acc) ^ salt) - salt * mix;
                }
            } else {
                mix = acc - seed;
            }
            mix ^= (acc + acc) * 841;
            int u = salt ^ Integer.rotateRight(mix, h & 0x1f);
            salt = u ^ mix - u;
            String token = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ mix ^ salt) & 0x1f);
            Integer prev = counts.get(token);
            counts.put(token, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows, and up to 16 columns in each, into a packed long. Null rows are
     * skipped, ragged rows are allowed, and within a row the first 16 cells are read from right to
     * left.
     */
    public long hashMatrix(int[][] rows) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62464107;
        int salt = rev ^ 0x3b9206b;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    // len is capped at 16, so for a 20-cell row this reads indexes 15 down to 0
                    // and never touches 16 to 19.
                    int x = rows[r][len - 1 - col];
                    Integer.reverseBytes(x);
                    Integer.bitCount(salt);
                    for (int j = 0; j < 3; j++) {
                        acc -= Integer.rotateLeft(salt, seed & 0x1f);
                    }
                    int t = mix + (mix >>> (x & 0x1f));
                    int u = t - (salt - salt ^ (Integer.lowestOneBit(t) ^ acc));
                    mix = u - (seed + u + (x ^ u));
                    salt = salt + ((acc | x) ^ acc & 0x31c) - ((acc ^ acc) - ((acc | acc) ^ acc & 0x132));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like sortInts, derives up to 32 ints from seed, state and each input's low five bits, then
     * insertion-sorts the derived values ascending or descending. The output length equals the
     * number of elements read.
     */
    public int[] sortRotated(int[] arr, boolean descending) {
        int mix = seed;
        int acc = 0x3b91edb ^ Integer.bitCount(mix);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int branch = ((acc | mix) ^ acc & 0x16c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= mix + mix;
                }
            } else {
                Integer.bitCount(x);
            }
            acc = acc ^ Integer.reverseBytes(seed) ^ (mix + mix) * 871;
            int rot = Integer.rotateLeft(acc, x & 0x1f);
            for (int r = 2; r >= 0; r--) {
                int shift = r & 0x1f;
                if (Integer.rotateRight(acc, shift) == mix) {
                    mix = Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    mix ^= Integer.rotateRight(acc, shift);
                }
            }
            vals[i] = Integer.rotateLeft(rot ^ seed ^ (acc + acc) * 447, 16) + acc ^ mix;
        }
        // insertion sort
        for (int a = 1; a < n; a++) {
            int current = vals[a];
            int b = a - 1;
            // Strict comparison keeps equal derived values in their original order, so the sort is
            // stable in both directions.
            while (b >= 0 && (descending ? vals[b] < current : vals[b] > current)) {
                vals[b + 1] = vals[b];
                b--;
            }
            vals[b + 1] = current;
        }
        return vals;
    }

    /**
     * Fills 14 slots with n weighted increments, 1 to 4 each, where n is the string length capped
     * at 64, so the slot total lies between n and 4n.
     */
    public int[] bucketFourteen(String txt) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 62464034;
        int salt = bits ^ 0x3b92022;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);
        int[] slots = new int[14];
        for (int i = 0; i < n; i++) {
            txt.charAt(n - 1 - i);
            int t = acc - (((acc | mix) ^ acc & 0x2e9) + salt * salt);
            int u = t << (seed & 0x1f);
            acc = Integer.lowestOneBit(t) ^ mix ^ u;
            mix ^= acc + acc;
            for (int j = 0; j < 3; j++) {
                if (((salt | salt) ^ salt & 0x176) <= mix) {
                    salt ^= acc >> (seed & 0x1f) ^ ((acc | acc) ^ acc & 0xab);
                } else {
                    mix = (mix + seed) * 297;
                }
            }
            slots[((Integer.rotateLeft(acc, 21) + salt ^ mix) & 0x7fffffff) % 14] += (salt & 3) + 1;
        }
        return slots;
    }

    /**
     * Encodes the first 64 characters, read back to front, into printable characters 32 to 95.
     * Output position 0 corresponds to the last input character in that prefix.
     */
    public String encodeReversed(String s) {
        int mix = seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 62463187;
        int salt = rev ^ 0x3b91cd3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int q = 0; q < 2; q++) {
                acc = salt + mix;
            }
            int t = salt - (mix - mix ^ Integer.rotateLeft(salt, c & 0x1f));
            for (int r = 1; r >= 0; r--) {
                int u = acc - (t ^ c);
                acc = u + (u - r);
            }
            salt = acc - t ^ c + mix;
            mix ^= seed + mix + Integer.rotateRight(mix, salt & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 26) ^ mix ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to the first 32 longs, last first, into a packed long. The low two bits of salt ^
     * acc pick the arm for each element, and mix depends on whether its rotation by the seed's low
     * five bits is zero.
     */
    public long foldLongsFromEnd(long[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 62463153;
        int salt = bits ^ 0x3b91cb1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = mix - ((salt + mix) * 519 + (Integer.lowestOneBit(salt) ^ acc)) - (salt ^ folded);
            int u = salt ^ acc;
            int branch = u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t += (t + t) * 603;
                        } else {
                            salt ^= u;
                        }
                    } else {
                        t = acc - acc ^ (acc + acc) * 37;
                    }
                } else {
                    salt ^= folded + t - ((seed | t) ^ t & 0x9c);
                }
            } else {
                acc -= salt + t ^ Integer.rotateRight(salt, seed & 0x1f);
            }
            acc = acc + t - (Integer.reverseBytes(acc) ^ salt);
            mix = t - (t >>> (acc & 0x1f));
            if (Integer.rotateRight(mix, seed & 0x1f) != 0) {
                mix ^= mix * salt + (mix >> (mix & 0x1f));
            } else {
                acc -= (Integer.highestOneBit(seed) ^ salt) + Integer.rotateRight(salt, salt & 0x1f);
            }
            salt -= (salt ^ acc) - mix * salt;
        }
        return (long) (Integer.rotateLeft(acc, 19) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one derived int per input element, up to 32, with the input entering only as a shift
     * count in branch 0. The state carried between elements makes each output depend on the
     * elements before it.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 62463959;
        int salt = rev ^ 0x3b91fd7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            mix -= Integer.rotateLeft(salt, salt & 0x1f);
            int t = salt + (mix - seed);
            int shift = mix & 0x1f;
            salt = t - (Integer.rotateLeft(mix, shift) ^ t >> (acc & 0x1f));
            int branch = salt + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += seed * acc;
                } else {
                    salt = mix * acc;
                }
            } else {
                salt = (salt >> (x & 0x1f)) + (mix << shift);
            }
            for (int r = 0; r < 2; r++) {
                if ((salt + acc) * 781 < r) {
                    acc += (seed + mix) * 439 ^ salt + salt;
                } else {
                    mix ^= mix + mix ^ salt - seed;
                }
            }
            out[idx] = Integer.rotateLeft(acc, 6) - salt ^ mix;
        }
        return out;
    }

    /**
     * Generates count = n clamped to 0 to 64 packed longs, each step building t, u and v from x,
     * acc and h. back counts down from count - 1 to 0.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int rev = Integer.reverseBytes(x);
        int acc = 62463737;
        int h = rev ^ 0x3b91ef9;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int back = count - 1 - i;
            int base = seed;
            int t = x - base ^ acc - base;
            int u = acc + h;
            int v = t + ((base + h) * 151 - (t ^ u));
            // On the last step back is 0, so the test is 0 < 0 and false, and acc is always
            // rebuilt from u, h and v there; for other steps the wrapped product decides.
            if (u * back < back) {
                acc = h - h;
            } else {
                acc = u - (h + v + (Integer.reverse(v) ^ v));
            }
            x = v + (Integer.rotateLeft(acc, h & 0x1f) - (h + v) * 735);
            out.add((long) (Integer.rotateLeft(acc, 2) + h ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
