/*
 * Provides mixing functions over ints, strings, int arrays, double arrays and maps, all keyed by
 * the public seed field; no method writes seed, so each result depends only on the arguments and
 * on seed at call time. A method copies seed and fixed constants into locals, walks its input,
 * updates the locals for each item and derives its output from them. Input walks are capped at 64
 * characters or 32 array elements, and the count-driven generators make at most 64 values;
 * prefixKeys visits every map entry. The string splitters append each scanned character to the
 * current segment and close the segment when selected bits of the mixed state are zero. The gcd
 * methods run Euclid's algorithm on operands offset by mixed bytes and fold the result with mixed
 * bits.
 */
package app.hash6;

import app.hash98.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted integer, string and array mixing routines driven by a fixed seed.
 * Inputs are capped (64 characters, 32 array elements) before mixing.
 */
public final class HashMixer4 {
    /**
     * Read at the start of every call, not captured, so assigning a new value changes the output
     * of all later calls; every method computes from it and none writes it.
     */
    public int seed = 848065;
    public final long baseKey;

    public HashMixer4() {
        baseKey = 639719519L;
    }

    /**
     * Scans the first 64 characters from last to first, so each segment holds its characters in
     * reverse order and the segments joined together give that prefix reversed; for "abc" the scan
     * visits c, b, a. A null text yields an empty array.
     */
    public String[] split(String text) {
        int state = seed;
        int salt = 639720125;
        int mask = 0x26215abd ^ Integer.reverseBytes(seed);
        String data = text != null ? text : "";
        int limit = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(limit - 1 - i);
            // Counts down from one, so this body runs exactly once per character.
            for (int k = 1; k > 0; k--) {
                int t = state & 0x14b ^ (state | mask) ^ ((state | salt) ^ state & 0x37a);
                state = t + Integer.rotateLeft(salt, t & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                state = (state ^ mask) - (state ^ Integer.reverse(salt));
            }
            int mixed = state - (state * state + (state + salt) * 373);
            // Folds the current character into salt, so the boundary choices depend on the text
            // and not only on the position.
            salt -= Integer.reverseBytes(c) ^ mask;
            mask -= Integer.bitCount(seed) ^ mixed;
            state = (Integer.reverse(mixed) ^ salt) + (seed + salt) * 607;
            cur = cur.append(c);
            // close the current segment when the mixed bits select a boundary
            if (((Integer.rotateLeft(salt, 8) + mask ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A character is always appended before the boundary test, so no segment is empty; this
        // flushes the characters left after the last boundary.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 tokens under keys built from the trimmed token plus a hex suffix of five
     * mixed bits ("0" to "1f"), so one token text can be spread over up to 32 keys and only
     * occurrences that also draw the same suffix share a count. The LinkedHashMap keeps keys in
     * first-seen order. A null array gives an empty map; a null token hashes as 0 and gets an
     * empty-string base key.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int salt = 639720117;
        int mask = 0x26215ab5 ^ Integer.reverseBytes(seed);
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = salt + h ^ (mask ^ salt);
            state *= state;
            for (int k = 2; k > 0; k--) {
                t -= Integer.rotateLeft(mask, state & 0x1f);
                // Since & binds tighter than ^ and t | t is t, this evaluates to t with the 0x255
                // bits cleared; for t = 0x2FF the result is 0x0AA.
                state = (t | t) ^ t & 0x255;
            }
            int u = (seed | mask) ^ mask & 0x287;
            salt = t ^ (Integer.bitCount(h) ^ t ^ u);
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(salt, 19) + mask ^ state) & 0x1f);
            Integer prev = map.get(key);
            // A key seen before is incremented; a new key starts at 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Same reverse scan over the first 64 characters as split, but with its own mixing, a boundary
     * when bits 0 and 2 of the mixed value are both zero, and a List result instead of an array.
     */
    public List<String> splitList(String text) {
        int salt = 639719690;
        int mask = Integer.bitCount(seed) ^ 0x2621590a;
        String data = text != null ? text : "";
        int limit = Math.min(data.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(limit - 1 - i);
            int t = Integer.rotateRight(salt, seed & 0x1f) + (seed + mask) * 885;
            int diff = mask - c;
            int u = t - ((mask ^ c) - diff);
            for (int k = 0; k < 2; k++) {
                salt += (Integer.highestOneBit(seed) ^ mask) + (mask + c) * 503;
                u -= Integer.rotateLeft(mask, u & 0x1f) - (salt - k);
            }
            for (int k = 3; k > 0; k--) {
                if (salt - mask != mask) {
                    u -= Integer.rotateRight(mask, mask & 0x1f) + Integer.rotateRight(salt, salt & 0x1f);
                } else {
                    u ^= mask - seed + (mask + u) * 993;
                }
            }
            int w = mask - ((salt | mask) ^ salt & 0x2f8 ^ diff);
            mask = w ^ (salt ^ salt) - (salt + w);
            cur = cur.append(c);
            if (((Integer.rotateLeft(salt, 10) - mask ^ u) & 5) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            result.add(cur.toString());
        }
        return result;
    }

    /**
     * Returns the greatest common divisor of two positive operands derived from p and q, XORed
     * with mixed bits.
     */
    public long mixPair(int p, int q) {
        int mask = p ^ q ^ seed;
        int bits = Integer.bitCount(mask) ^ 0x262159a6;
        // & binds before ^, so this is the constant XORed with mask after mask's 0x3e4 bits are
        // cleared.
        int u = 0x262159a6 ^ ((mask | mask) ^ mask & 0x3e4);
        int rot = p & 0x1f;
        int w = bits ^ Integer.rotateLeft(mask, rot);
        // rot comes from p's low five bits; sel is 0 to 3, so exactly one of the four branches
        // runs.
        int sel = Integer.rotateRight(u, rot) & 3;
        if (sel == 0) {
            mask ^= Integer.highestOneBit(p);
        } else if (sel == 1) {
            mask += Integer.rotateLeft(mask, mask & 0x1f) + (mask + w);
        } else if (sel == 2) {
            u ^= w + u;
        } else {
            u += mask + u;
        }
        int v = u + Integer.rotateLeft(u, w & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added byte plus 1 makes both operands at least 1, so the loop always reaches a zero
        // remainder.
        long x = Math.abs((long) p) + (mask & 0xff) + 1L;
        long y = Math.abs((long) q) + (v & 0xff) + 1L;
        // Euclid's algorithm on the derived operands
        while (true) {
            // Each pass turns (x, y) into (y, x mod y); when the new x is zero, t holds the gcd.
            // For x = 12, y = 8 the pairs are (8, 4) then (4, 0), returning 4 mixed with the other
            // bits.
            long t = x;
            x = y;
            if (x == 0L) {
                return t ^ (mask ^ Integer.rotateLeft(v, 14) + w);
            }
            y = t % x;
        }
    }

    /**
     * Unlike the other splitters, walks the first 64 characters front to back, so segments keep
     * the original order and join back into that prefix; a segment closes when bit 2 of the mixed
     * value is zero.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int salt = 639720088;
        int mask = Integer.bitCount(state) ^ 0x26215a98;
        String data = input != null ? input : "";
        int limit = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(i);
            int t = state + ((salt >>> (salt & 0x1f)) - ((salt | mask) ^ salt & 0x1e3));
            for (int k = 2; k > 0; k--) {
                if (mask * mask != 2) {
                    mask += (t + salt) * 733 - (t ^ c);
                } else {
                    t += ((t | t) ^ t & 0x21c) + (Integer.reverseBytes(seed) ^ t);
                }
            }
            int base = seed;
            // Addition binds before &, so sel is (t + base) & 3, a value from 0 to 3.
            int sel = t + base & 3;
            if (sel == 0) {
                salt -= (t << (mask & 0x1f)) + (mask - salt);
            } else if (sel == 1) {
                t -= salt - mask;
            } else if (sel == 2) {
                mask -= (salt | mask) ^ salt & 0xe0;
            } else if (sel != 3) {
                t = (t + base) * 515;
            } else {
                t ^= ((mask | salt) ^ mask & 0x3da) - (t - t);
            }
            int u = t ^ salt + t;
            state = u - (((u | base) ^ u & 0x176) + (mask - mask)) - (mask + mask) * 57;
            cur = cur.append(c);
            if (((Integer.rotateLeft(salt, 21) + mask ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Visits the first 32 numbers from last to first and files each, XORed with the updated salt,
     * into one of eleven groups numbered 0 to 10. The TreeMap keeps group keys ascending, and only
     * groups that received a value appear. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int state = seed;
        int salt = 0x26215ac1 ^ Integer.reverse(state);
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = nums[limit - 1 - i];
            int base = seed;
            int diff = salt - base;
            int t;
            if ((salt ^ v) >= v) {
                t = state - salt * state;
                salt += t * salt - ((salt | t) ^ salt & 0xe4);
            } else {
                t = state ^ (diff + v) * 759 + (state - base);
            }
            salt ^= t - salt + (base + salt) * 549;
            state = t + (Integer.rotateLeft(diff, t & 0x1f) - (Integer.bitCount(seed) ^ t));
            // Clearing the sign bit makes the operand non-negative, so % 11 yields 0 to 10; an
            // all-ones value becomes 2147483647, which lands in group 1.
            int gidx = ((Integer.rotateLeft(diff, 25) - salt ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = map.get(gidx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(gidx, bucket);
            }
            // The stored number is the input XOR the salt just computed, not the input itself.
            bucket.add(v ^ salt);
        }
        return map;
    }

    /**
     * Produces max(0, min(64, seedVal)) longs: a zero or negative seedVal gives an empty list and
     * 100 gives 64. root carries from one element to the next, so each value depends on all
     * earlier ones.
     */
    public List<Long> generateSequence(int seedVal) {
        int root = seed ^ seedVal;
        int rev = Integer.reverse(root);
        int mask = rev ^ 0x26215bdb;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < limit; i++) {
            int t = root ^ (Integer.reverse(seed) ^ mask);
            int base = seed;
            int u = t - ((t >> (base & 0x1f)) + base * t);
            for (int k = 0; k < 3; k++) {
                u += (u + mask) * 533;
            }
            int w = u - (rev - (u + i) * 469);
            root = w - (w + 639720411) * 995;
            out.add((long) (Integer.rotateLeft(639720411, 30) ^ root ^ mask) << 32 ^ 639720411 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies the map into a LinkedHashMap whose keys are prefix + original key + a hex string of
     * the full 32-bit mixed value (one to eight digits), in the source map's iteration order.
     * State carries across entries, so the same entries visited in another order get other
     * suffixes. A null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int salt = 639720287;
        int mask = Integer.reverse(state) ^ 0x26215b5f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value is converted
            // the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state -= (salt >> (salt & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f);
            // sel is 0 to 3 and picks one update of salt or state for this entry.
            int sel = (mask + state) * 59 & 3;
            if (sel == 0) {
                salt = mask * mask;
            } else if (sel == 1) {
                state += (seed | mask) ^ mask & 0x24a;
            } else if (sel == 2) {
                state ^= (mask ^ state) + seed * state;
            } else if (sel == 3) {
                int base = seed;
                state = (state & 0x363 ^ (state | base)) - (base ^ mask);
            } else {
                salt += salt + mask - mask * salt;
            }
            mask = (mask ^ Integer.rotateRight(mask, h & 0x1f)) - h + (salt ^ state);
            String v = String.valueOf(e.getValue());
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(salt, 22) + mask ^ state);
            // If two entries produce the same new key, the later one overwrites the earlier.
            out.put(nk, v);
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 scaled copies: each element is multiplied by a factor from 1
     * to 128 taken from the mixed bits and divided by |mask| + 1, which is never below 1. For
     * arr[i] = 2.0, factor 5 and mask -3 the result is 2.0 * 5 / 4 = 2.5. NaN stays NaN and
     * infinities stay infinite; a null array gives an empty array.
     */
    public double[] scaleValues(double[] arr) {
        int state = seed;
        int salt = 639720304;
        int mask = Integer.reverse(state) ^ 0x26215b70;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the raw IEEE 754 bits to int keeps only their low 32 bits, so values that
            // differ only in the high half, such as 1.0 and 2.0 whose low halves are zero, give
            // the same v.
            int v = (int) Double.doubleToLongBits(arr[i]);
            state = salt + v + (state - v);
            int t = salt + seed + ((mask | state) ^ mask & 0x1d1);
            salt = t - (Integer.rotateLeft(state, t & 0x1f) ^ state + t);
            int base = seed;
            // sel depends only on mask and seed, not on the element.
            int sel = ((mask | base) ^ mask & 0x77) & 3;
            if (sel == 0) {
                mask -= (mask + v) * 579 - v * salt;
            } else if (sel == 1) {
                state = base ^ state;
            } else if (sel == 2) {
                mask = base ^ state;
            } else if (sel == 3) {
                salt = (salt | v) ^ salt & 0x112 ^ salt;
            } else {
                salt = Integer.bitCount(mask) ^ state;
            }
            res[i] = arr[i] * (((Integer.rotateLeft(salt, 7) - mask ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return res;
    }

    /**
     * Returns the last position among the first 32 elements where a value mixed from the element
     * and the running state equals needle, or -1 when none matches or arr is null. Elements are
     * not compared with needle directly, so an element equal to needle is not by itself a match.
     */
    public int findLastIndex(int[] arr, int needle) {
        int mask = seed ^ needle;
        int salt = 639719855;
        int mask2 = Integer.bitCount(mask) ^ 0x262159af;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // sel is 0 to 3; values 2 and 3 share the last branch.
            int sel = (salt + mask2) * 701 & 3;
            if (sel == 0) {
                salt ^= (mask ^ v) + mask * mask;
            } else if (sel == 1) {
                int base = seed;
                mask2 -= salt - base - (Integer.highestOneBit(base) ^ mask);
            } else {
                salt -= salt - salt;
            }
            int t = mask2 + (v ^ mask2);
            int u = t - t * t;
            mask = salt - u + (salt + mask) * 311;
            salt = (u + mask) * 875;
            mask2 = u ^ (salt ^ u);
            int check = Integer.rotateLeft(salt, 13) ^ mask ^ mask2;
            // Later matches overwrite idx, which is why the last matching position is returned.
            if (check == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes p, q and seed into one int through one of three branch updates and a four-pass loop.
     */
    public int combine(int p, int q) {
        int mask = q ^ p ^ seed;
        int mask2 = Integer.reverse(mask) ^ 0xc4f0cd2e;
        // * binds before &, so sel is the low two bits of mask * p; values 2 and 3 share the last
        // branch.
        int sel = mask * p & 3;
        int s = 639719730;
        if (sel == 0) {
            mask2 = 639719730 + mask2 - (mask2 + p) * 733;
        } else if (sel == 1) {
            mask ^= 639719730 + mask - (mask2 ^ mask2);
        } else {
            mask2 ^= mask2 >>> (mask2 & 0x1f);
        }
        // Runs four passes, k from 3 down to 0.
        for (int k = 3; k >= 0; k--) {
            if (mask2 - s != 17) {
                s -= p;
            } else {
                mask -= Integer.rotateRight(s, k & 0x1f);
            }
        }
        int t = (mask + mask) * 381 - (seed + mask2) * 657 ^ mask;
        return t ^ Integer.rotateLeft((t >> (t & 0x1f)) + (mask2 + mask2) * 689, 28) ^ mask2;
    }

    /**
     * Reverse scan of the first 64 characters like split, closing a segment when bit 1 of the
     * mixed value is zero.
     */
    public String[] splitBoundary(String text) {
        int state = seed;
        int salt = 639719916;
        int mask = Integer.reverse(state) ^ 0x262159ec;
        String str = text != null ? text : "";
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int zero = state ^ state;
            int b = mask ^ zero - (mask - salt);
            if (zero > 7) {
                int t = Integer.lowestOneBit(c) ^ b;
                state = state & 0x284 ^ (seed | state) ^ t;
                b += (salt + state) * 261 + Integer.rotateRight(b, b & 0x1f);
            } else {
                salt += b - b;
            }
            // The two-element array supplies a different rotation amount to each of the two passes
            // below.
            int[] r = {(salt | salt) ^ salt & 0x20d, state + b};
            for (int k = 0; k < 2; k++) {
                state = seed + salt ^ Integer.rotateLeft(b, r[k] & 0x1f);
            }
            int u = b ^ seed;
            state += (u + u) * 323 ^ (Integer.highestOneBit(c) ^ salt);
            mask = (state | salt) ^ state & 0x8c;
            cur = cur.append(c);
            if (((Integer.rotateLeft(salt, 9) - mask ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns, for each of the first 32 inputs, the XOR of every packed 64-bit value produced so
     * far, so out[i] is a running prefix: with packed values w0 and w1, out[0] = w0 and out[1] =
     * w0 ^ w1. A null array gives an empty array.
     */
    public long[] cumulativeHash(int[] input) {
        int state = seed;
        int b = 639720175;
        int mask = Integer.bitCount(state) ^ 0x26215aef;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            state = (mask + state) * 777 - (state & 0x334 ^ (state | mask)) + ((mask | mask) ^ mask & 0x371);
            for (int k = 2; k > 0; k--) {
                // Runs twice; the element's low five bits choose one of the two rotations of mask.
                b = b + (Integer.rotateLeft(mask, v & 0x1f) - Integer.rotateLeft(mask, mask & 0x1f))
                        - (state + mask) * 303;
            }
            b += v + mask;
            int sel = state + mask & 3;
            if (sel == 0) {
                int tmp = Integer.reverseBytes(b) ^ b;
                state = tmp ^ state;
            } else if (sel == 1) {
                mask = Integer.rotateRight(mask, b & 0x1f) - (mask ^ seed);
            } else if (sel == 2) {
                int tmp = (b ^ b) - (mask - mask);
                state = tmp ^ state;
            } else if (sel != 3) {
                b = mask - state ^ b;
            } else {
                b += mask - mask - (b ^ state);
            }
            mask -= mask * state;
            // The shifted int fills the upper 32 bits; masking b with 0xffffffffL stops its sign
            // from spreading into them, so b = -1 contributes 0x00000000ffffffffL rather than all
            // ones.
            acc ^= (long) (Integer.rotateLeft(b, 26) - mask ^ state) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a two-pass loop and a do-while that also runs exactly twice,
     * limit 2 and then 1.
     */
    public int mixInt(int x) {
        int mask = seed ^ x;
        int s = Integer.reverse(mask) ^ 0x26215b70;
        int a = 0x26215b70 ^ mask * 639720304;
        for (int i = 0; i < 2; i++) {
            s += (a | mask) ^ a & 0x1ac;
            a += ((a | i) ^ a & 0x40) + (a + a) * 573;
        }
        int x2 = x + mask ^ s;
        int x4 = (mask | a) ^ mask & 0x1b9 ^ a;
        int x5 = x4 ^ mask - x4;
        int limit = 2;
        do {
            mask ^= x2 + x2 ^ mask - mask;
            x2 = Integer.reverse(x2) ^ mask;
        } while (--limit > 0);
        return mask ^ Integer.rotateLeft(x5, 10) - x2;
    }

    /**
     * Hashes the first 64 characters front to back, starting from salt XOR seed, so the same text
     * under another salt or seed gives another result; null hashes like the empty string, whose
     * result comes from the starting locals alone.
     */
    public int hashString(String str, int salt) {
        int mask = salt ^ seed;
        int b = 639720002;
        int t = Integer.bitCount(mask) ^ 0x26215a42;
        String data = str != null ? str : "";
        int limit = Math.min(data.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(i);
            int u = t - ((b >>> (t & 0x1f)) + (mask + c) * 97);
            t = u - (u - mask);
            for (int k = 0; k < 2; k++) {
                mask ^= (seed | mask) ^ mask & 0x327;
                b ^= Integer.rotateRight(b, mask & 0x1f);
            }
            int w = b - (mask + c);
            // Four passes, k from 3 down to 0; the branch compares mask ^ w with the pass index.
            for (int k = 3; k >= 0; k--) {
                if ((mask ^ w) != k) {
                    w -= w + mask - (Integer.lowestOneBit(c) ^ w);
                } else {
                    w += mask + mask;
                }
            }
            b = w + (seed + t) * 93;
        }
        return Integer.rotateLeft(b, 9) ^ mask ^ t;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 13 counters; each character adds 1
     * to 4 to one counter, so for n scanned characters the counts total between n and 4n, and "ab"
     * totals 2 to 8. Null or empty input returns all zeros.
     */
    public int[] bucketCounts(String str) {
        int state = seed;
        int b = 639720510;
        int mask = Integer.reverseBytes(state) ^ 0x26215c3e;
        String data = str != null ? str : "";
        int limit = Math.min(data.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                mask = Integer.rotateRight(mask, b & 0x1f);
                state -= (b << (state & 0x1f)) + Integer.rotateRight(mask, k & 0x1f);
            }
            int t = state ^ (mask << (mask & 0x1f)) - (mask - mask);
            b = b & 0x3d1 ^ (b | mask);
            mask ^= b + c - (b >>> (b & 0x1f));
            int u = t + (c + mask ^ b * t);
            state = u - (b - u + (mask >> (u & 0x1f)));
            // Clearing the sign bit before % 13 keeps the index in 0 to 12.
            int idx = ((Integer.rotateLeft(b, 17) + mask ^ state) & 0x7fffffff) % 13;
            // mask & 3 is 0 to 3, so the weight added is 1 to 4.
            counts[idx] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with seed; the do-while runs twice and the loop below four times, k from 3
     * down to 0.
     */
    public int mixOne(int x) {
        int mask = seed ^ x;
        int a = Integer.reverse(mask) ^ 0x26215bc5;
        int s = mask ^ seed * mask;
        int t = 0x26215bc5 ^ 639720389 - s;
        int b = s - (a >>> (x & 0x1f));
        int limit = 2;
        do {
            if (a + t <= 3) {
                b ^= (seed | b) ^ b & 0x91;
            } else {
                b += a ^ a;
            }
        } while (--limit > 0);
        for (int k = 3; k >= 0; k--) {
            if (Integer.rotateRight(a, k & 0x1f) >= b) {
                t += Integer.bitCount(x) ^ a;
            } else {
                b += b >> (t & 0x1f);
            }
        }
        return Integer.rotateLeft(t, 14) ^ b ^ a;
    }

    /**
     * Produces max(0, min(64, x)) longs, so x also sets the count; mask, b and s carry between
     * elements, which makes each value depend on all earlier ones.
     */
    public List<Long> generateLongs(int x) {
        int mask = seed ^ x;
        int b = 639720111;
        int s = Integer.reverseBytes(mask) ^ 0x26215aaf;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        for (int i = 0; i < limit; i++) {
            int t = b - seed;
            int rot = i & 0x1f;
            mask -= t ^ Integer.rotateRight(b, rot);
            int base = seed;
            // sel is ((mask + base) * 841) & 3, a value from 0 to 3.
            int sel = (mask + base) * 841 & 3;
            if (sel == 0) {
                b = mask + mask;
            } else if (sel == 1) {
                s = mask << (s & 0x1f) ^ (Integer.bitCount(base) ^ b);
            } else if (sel == 2) {
                mask -= (b >> (mask & 0x1f)) + (b - mask);
            } else if (sel == 3) {
                mask += (b | mask) ^ b & 0x27e;
            } else {
                b += Integer.bitCount(s) ^ b;
            }
            int[] parts = new int[2];
            s += (Integer.reverse(s) ^ b) + Integer.rotateLeft(mask, mask & 0x1f);
            parts[0] = (s | i) ^ s & 0x391;
            parts[1] = Integer.rotateLeft(b, b & 0x1f);
            for (int k = 0; k < 2; k++) {
                s += (parts[k] + b) * 837 + (s - seed);
            }
            int u = s * mask;
            int w = u ^ (mask - i ^ Integer.rotateLeft(u, rot));
            b = w ^ (Integer.bitCount(w) ^ mask);
            // The upper 32 bits come from the shifted mix; masking b with 0xffffffffL keeps a
            // negative b from setting them through sign extension.
            out.add((long) (Integer.rotateLeft(b, 29) - s ^ mask) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like mixPair, returns the gcd of two operands, each being |x| or |y| plus a mixed byte plus
     * 1, XORed with mixed bits.
     */
    public long gcdMix(int x, int y) {
        int mask = x ^ y ^ seed;
        int s = 639720008;
        int salt = Integer.reverse(mask) ^ 0x26215a48;
        // sel is 0 to 3 and picks one adjustment of salt, s or mask before the three passes below.
        int sel = (Integer.lowestOneBit(mask) ^ salt) & 3;
        if (sel == 0) {
            salt = salt & 0x22e ^ (salt | 0x26215a48);
        } else if (sel == 1) {
            s = 0x26215a48 ^ (seed ^ salt);
        } else if (sel == 2) {
            s = 0x26215a48 ^ (0 - (639720008 >>> (mask & 0x1f)));
        } else if (sel == 3) {
            mask += (salt >> (x & 0x1f)) + (Integer.highestOneBit(salt) ^ mask);
        } else {
            salt ^= (Integer.bitCount(seed) ^ 0x26215a48) + (mask >>> (mask & 0x1f));
        }
        for (int k = 3; k > 0; k--) {
            salt = salt - (Integer.bitCount(salt) ^ mask) ^ Integer.highestOneBit(seed) ^ (s + mask) * 205;
        }
        int t = salt ^ ((mask | s) ^ mask & 0x16a);
        int u = s - (s >> (t & 0x1f));
        int a = u ^ (t ^ mask ^ u * u) ^ (mask + t ^ t >>> (x & 0x1f));
        // The long cast comes before Math.abs, so Integer.MIN_VALUE gives 2147483648; both
        // operands are at least 1.
        long xx = Math.abs((long) x) + (mask & 0xff) + 1L;
        long yy = Math.abs((long) y) + (a & 0xff) + 1L;
        // Euclid's algorithm on the derived operands
        while (true) {
            // Euclid step: once xx becomes zero, prev holds the gcd. For xx = 9, yy = 6 the pairs
            // are (6, 3) then (3, 0), returning 3 mixed with the other bits.
            long prev = xx;
            xx = yy;
            if (xx == 0L) {
                return prev ^ (mask ^ Integer.rotateLeft(a, 5) ^ t);
            }
            yy = prev % xx;
        }
    }

    /**
     * Same shape as scaleValues with other mixing: each of the first 32 elements is multiplied by
     * a factor from 1 to 128 and divided by |mask| + 1, and v holds only the low 32 bits of the
     * element's raw bits.
     */
    public double[] normalizeValues(double[] arr) {
        int state = seed;
        int s = 639720451;
        int mask = Integer.reverse(state) ^ 0x26215c03;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[limit];
        for (int i = 0; i < limit; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int cmp = s + mask & 3;
            if (cmp == 0) {
                state += (state + state) * 315 ^ (state + mask) * 287;
            } else if (cmp == 1) {
                s ^= Integer.rotateLeft(s, seed & 0x1f);
            } else if (cmp == 2) {
                mask = state ^ s;
            } else {
                s -= seed ^ state;
            }
            mask = (mask >>> (seed & 0x1f) ^ (state + v) * 769) - (s + s - Integer.rotateLeft(s, state & 0x1f));
            state ^= Integer.reverse(s) ^ s;
            for (int k = 1; k > 0; k--) {
                int base = seed;
                // Because int subtraction wraps, this test is false when state - seed overflows,
                // not only when seed is zero or negative.
                if (state - base < state) {
                    mask = state + s - (s << (s & 0x1f));
                } else {
                    state = state << (base & 0x1f) ^ (mask + s) * 133;
                }
            }
            s = (v + mask) * 589;
            res[i] = arr[i] * (((Integer.rotateLeft(s, 30) + mask ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return res;
    }

    /**
     * Puts each of the first 32 numbers, in array order, into one of six groups keyed 0 to 5 and
     * kept in first-seen order; the stored value is the number XOR the updated mask. A null array
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] nums) {
        int s = 639719711;
        int mask = Integer.reverse(seed) ^ 0x2621591f;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            int rot = mask & 0x1f;
            Integer.rotateRight(mask, rot);
            int r2 = Integer.rotateRight(mask, seed & 0x1f);
            for (int k = 2; k > 0; k--) {
                s ^= s + r2 - (Integer.reverse(seed) ^ mask);
                r2 += s * r2;
            }
            int r1 = mask - (r2 >> rot ^ r2 << (v & 0x1f));
            if ((r1 + r1) * 407 <= 7) {
                int br = r1 - ((Integer.highestOneBit(r1) ^ r1) + (r2 + s));
                r1 = br + (Integer.lowestOneBit(r2) ^ br);
            } else {
                r2 ^= (Integer.reverseBytes(s) ^ s) + s * r1;
            }
            mask = r1 + ((r2 + r1) * 585 + Integer.rotateLeft(s, s & 0x1f));
            // Clearing the sign bit before % 6 keeps the key in 0 to 5.
            int gid = ((Integer.rotateLeft(s, 13) ^ r2 ^ mask) & 0x7fffffff) % 6;
            List<Integer> list = out.get(gid);
            if (list == null) {
                list = new ArrayList<>();
                out.put(gid, list);
            }
            list.add(v ^ mask);
        }
        return out;
    }

    /**
     * Runs x through mixSingle of a MixHasher5 created on every call and mixes that result with
     * seed.
     */
    public int mixWithHelper(int x) {
        MixHasher5 h = new MixHasher5();
        int base = h.mixSingle(x);
        int mask0 = seed ^ base;
        int a = 639720121;
        int salt = Integer.bitCount(mask0) ^ 0x26215ab9;
        int t = mask0 - ((639720121 + mask0) * 437 ^ ((mask0 | salt) ^ mask0 & 0x334));
        // Three passes, each shifting salt by the low five bits of the helper's result.
        for (int i = 0; i < 3; i++) {
            t -= (salt << (base & 0x1f)) + ((salt | t) ^ salt & 0x157);
            a -= t ^ salt;
        }
        t = t - ((a ^ t) + (base + salt));
        return Integer.rotateLeft(a + Integer.rotateRight(salt, t & 0x1f), 12) + salt ^ t * salt;
    }

    /**
     * Returns one output character per scanned input character, in reverse input order, so "ab"
     * gives two characters, the first derived from 'b'. Each output character lies in 32 to 95;
     * null gives an empty string.
     */
    public String asciiEncode(String str) {
        int state = seed;
        int b = 639720052;
        int s = Integer.reverse(state) ^ 0x26215a74;
        String in = str != null ? str : "";
        int limit = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = in.charAt(limit - 1 - i);
            int t = (state ^ (Integer.highestOneBit(state) ^ s) - (state - b)) + ((b + c) * 615 + (s + c) * 855);
            int a = b ^ t >> (seed & 0x1f);
            s = s ^ (a ^ s) ^ t * t;
            // Four passes, k from 3 down to 0, each either adding to t or folding t into s.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateRight(t, s & 0x1f) >= k) {
                    t += Integer.reverseBytes(a) ^ s;
                } else {
                    s ^= t;
                }
            }
            state = t + (seed + a + (c + a));
            b = a ^ (Integer.highestOneBit(a) ^ s);
            // map the mixed bits into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(b, 6) + s ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 64 characters, front to back, into one int starting from salt XOR seed; each
     * character drives one comparison branch and one of four updates picked by ((mask + c) * 613)
     * & 3.
     */
    public int foldString(String str, int salt) {
        int mask = salt ^ seed;
        int b = 639720431;
        int s = Integer.reverseBytes(mask) ^ 0x26215bef;
        String in = str != null ? str : "";
        int limit = Math.min(in.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = in.charAt(i);
            int t = s ^ Integer.reverse(b);
            b = (b + mask) * 681 - (t + t);
            s = t - (mask - b ^ Integer.rotateLeft(t, c & 0x1f));
            int base = seed;
            // Compares s - seed with the character code under int wraparound.
            if (s - base >= c) {
                s ^= (b | c) ^ b & 0x2ce;
                mask ^= s + c;
            } else {
                b = b * base + ((s | b) ^ s & 0x28);
            }
            int sel = (mask + c) * 613 & 3;
            if (sel == 0) {
                b = (s + mask) * 971;
            } else if (sel == 1) {
                b -= (b >> (mask & 0x1f)) + c * s;
            } else if (sel == 2) {
                mask -= (mask | s) ^ mask & 0x24 ^ (Integer.lowestOneBit(b) ^ s);
            } else if (sel == 3) {
                s = s & 0x2e4 ^ (s | s);
            } else {
                s -= (b | b) ^ b & 0x2ce;
            }
        }
        return Integer.rotateLeft(b, 7) - s ^ mask;
    }

    /**
     * Reverse scan of the first 64 characters; a segment closes whenever the lowest bit of the
     * mixed value is zero.
     */
    public String[] splitRuns(String text) {
        int state = seed;
        int s = Integer.reverseBytes(state) ^ 0x2621595c;
        String data = text != null ? text : "";
        int limit = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(limit - 1 - i);
            // All three parts are added to s in the loop below.
            int[] parts = new int[3];
            int base = seed;
            state = (state + base) * 809 ^ (0x2621595c ^ s);
            s ^= state;
            parts[0] = Integer.bitCount(base) ^ s;
            parts[1] = Integer.bitCount(639719772) ^ s;
            parts[2] = seed + state;
            for (int k = 0; k < 3; k++) {
                s += parts[k];
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(639719772, 25) - s ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Digests the first 64 characters, read last to first, starting from salt XOR seed.
     */
    public int digestString(String str, int salt) {
        int s = salt ^ seed;
        int a = 639720449;
        int base = Integer.reverse(s) ^ 0x26215c01;
        String in = str != null ? str : "";
        int limit = Math.min(in.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = in.charAt(limit - 1 - i);
            int sh = base & 0x1f;
            int t = a + (Integer.reverse(a) ^ a);
            s = t + base;
            // Shift binds before &, so sel is (base >> sh) & 3, a value from 0 to 3, where sh is
            // base's own low five bits.
            int sel = base >> sh & 3;
            if (sel == 0) {
                s = seed + base ^ s;
            } else if (sel == 1) {
                t = s << sh;
            } else if (sel == 2) {
                base ^= seed * base;
            } else if (sel == 3) {
                s -= t * t ^ s - base;
            } else {
                base = t - base + (base >> (seed & 0x1f));
            }
            int u = c ^ s ^ t;
            a = Integer.bitCount(base) ^ u + t;
        }
        return Integer.rotateLeft(a, 24) ^ s ^ base;
    }

    /**
     * Mixes one int with seed; the do-while runs twice, with limit 2 and then 1 feeding the shift
     * and bit count.
     */
    public int mixTail(int x) {
        int mask = x ^ seed;
        int s = Integer.reverseBytes(mask) ^ 0x26215afa;
        int limit = 2;
        do {
            mask -= s - mask + (s ^ s);
            s ^= (639720186 >> (limit & 0x1f)) + (Integer.bitCount(limit) ^ mask);
        } while (--limit > 0);
        int base = seed;
        int a = mask - (Integer.rotateRight(mask, base & 0x1f) ^ (639720186 + base) * 135);
        int t = a - ((639720186 << (base & 0x1f)) - (639720186 << (s & 0x1f)));
        int u = (639720186 << (t & 0x1f))
                + (Integer.reverse(s ^ (Integer.highestOneBit(base) ^ 0x26215afa) + ((t | s) ^ t & 0x22f)) ^ t);
        int w = Integer.lowestOneBit(u) ^ t ^ (Integer.bitCount(u) ^ u) ^ u;
        return t ^ Integer.rotateLeft(639720186, 11) - w;
    }

    /**
     * Like mixPair and gcdMix, returns the gcd of two operands built from |x| and |y| plus a mixed
     * byte plus 1, XORed with mixed bits.
     */
    public long gcdHash(int x, int y) {
        int mask = x ^ y ^ seed;
        int s = 639720280;
        int a = Integer.reverseBytes(mask) ^ 0x26215b58;
        // sel is the low two bits of 639720280 * x; sel 0 keeps s at its starting constant, 1 adds
        // a mask term, and 2 or 3 take the shifted form.
        int sel = 639720280 * x & 3;
        if (sel != 0) {
            if (sel != 1) {
                s = 639720280 - (mask << (seed & 0x1f) ^ a + a);
            } else {
                s = 639720280 + (0x26215b58 ^ mask);
            }
        }
        int t = mask ^ Integer.lowestOneBit(mask);
        int u = (a + t) * 871;
        int sh = s & 0x1f;
        int w = u ^ (u + s) * 405 - Integer.rotateRight(t, sh);
        if (t * t <= s) {
            s += s << sh ^ w >> (seed & 0x1f);
            Integer.reverse(s);
        }
        int rt = Integer.rotateLeft(s, x & 0x1f);
        // rt is s rotated by x's low five bits; both operands are at least 1, so the loop ends.
        long xx = Math.abs((long) x) + (rt & 0xff) + 1L;
        long yy = Math.abs((long) y) + (s & 0xff) + 1L;
        // Euclid's algorithm on the derived operands
        while (true) {
            // Euclid step; t3 is the gcd once xx reaches zero.
            long t3 = xx;
            xx = yy;
            if (xx == 0L) {
                return t3 ^ (rt ^ Integer.rotateLeft(s, 2) - w);
            }
            yy = t3 % xx;
        }
    }

    /**
     * Folds one int with seed; the loop runs three passes, k from 3 down to 1.
     */
    public int foldInt(int x) {
        int mask = seed ^ x;
        int s = 0x26215b7a ^ Integer.reverse(mask);
        int t = (seed + s) * 827;
        for (int k = 3; k > 0; k--) {
            if (s + mask <= 26) {
                int base = seed;
                s -= t - base - (s - base);
            } else {
                s += t - t;
            }
        }
        int u = s >> (x & 0x1f) ^ (t + s) * 341 ^ s;
        return mask ^ (t ^ u) ^ Integer.rotateLeft(t, 7) - u;
    }

    /**
     * Scales up to 32 elements like scaleValues: a factor from 1 to 128 from the mixed bits,
     * divided by |mask| + 1, with v holding only the low 32 bits of each element's raw bits.
     */
    public double[] weightValues(double[] arr) {
        int state = seed;
        int b = 639719694;
        int mask = Integer.reverseBytes(state) ^ 0x2621590e;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[limit];
        for (int i = 0; i < limit; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t = mask + ((mask ^ state) - (b + v));
            int t2 = t + state;
            // sel is (t2 * 803) & 3, a value from 0 to 3; sel 3 takes the last branch.
            int sel = t2 * 803 & 3;
            if (sel == 0) {
                b += (state << (b & 0x1f)) - (state + state);
            } else if (sel == 1) {
                state ^= (state << (state & 0x1f)) + (t + t);
            } else if (sel == 2) {
                state = t2;
            } else {
                t ^= b * t;
            }
            b -= (state + b) * 273 ^ (b + v) * 415;
            state = state & 0x1eb ^ (v | state);
            mask = t + ((seed ^ state) + Integer.rotateLeft(state, state & 0x1f));
            res[i] = arr[i] * (((Integer.rotateLeft(b, 20) + mask ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return res;
    }

    /**
     * Maps each of the first 64 characters, last to first, to one character in 32 to 95, so the
     * output length equals the scanned length and null gives an empty string.
     */
    public String toPrintable(String input) {
        int state = seed;
        int mask = 0x2621593a ^ Integer.reverseBytes(state);
        String in = input != null ? input : "";
        int limit = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = in.charAt(limit - 1 - i);
            if ((state + state) * 719 >= mask) {
                mask ^= mask + mask;
            }
            int rot = mask & 0x1f;
            Integer.rotateLeft(state, rot);
            for (int k = 0; k < 2; k++) {
                Integer.reverse(seed);
                Integer.rotateLeft(state, rot);
            }
            int base = seed;
            int a = state + mask * base;
            int t = Integer.rotateRight(mask, rot) ^ (base ^ mask);
            // a - (a + mask - c) works out to c - mask in wrapping int arithmetic, so state
            // follows the current character.
            state = a - (a + mask - c);
            out.append((char) (((Integer.rotateLeft(t, 28) - mask ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines p and q with seed; the first loop runs twice and the do-while four times, rounds 4
     * down to 1.
     */
    public int combineInts(int p, int q) {
        int mask = q ^ p ^ seed;
        int b = 639719771;
        int base = Integer.bitCount(mask) ^ 0x2621595b;
        for (int i = 0; i < 2; i++) {
            // & binds before ^, so the test is ((b | mask) ^ (b & 0x3a0)) <= i.
            if (((b | mask) ^ b & 0x3a0) <= i) {
                b -= Integer.rotateLeft(base, base & 0x1f);
            } else {
                base += mask - mask;
            }
        }
        int s = base ^ b + b;
        int rounds = 4;
        do {
            b = s * b - (b - b);
            s -= (mask + s) * 229 + (s ^ rounds);
        } while (--rounds > 0);
        int t = mask - ((p + b) * 283 - (b ^ mask));
        int u = seed ^ b;
        int rot = b & 0x1f;
        return Integer.rotateLeft(b - (Integer.rotateRight(t, rot) + (b << (t & 0x1f))), 6)
                - (s + (u + (b >>> rot))) ^ t;
    }

    /**
     * Mixes x, y and seed; a accumulates three passes in which mask is reduced by a * k, so the
     * first pass (k = 0) leaves mask unchanged.
     */
    public int mixPairTail(int x, int y) {
        int mask = y ^ x ^ seed;
        int a = 639720151;
        int base = Integer.reverseBytes(mask) ^ 0x26215ad7;
        for (int k = 0; k < 3; k++) {
            a -= mask - x ^ ((seed | mask) ^ mask & 0x154);
            mask -= a * k;
        }
        int t = base - (seed + mask + (base + mask));
        int u = t ^ a + t;
        int w = Integer.reverseBytes(mask) ^ u;
        // w + w >= w is evaluated with wraparound, so the branch depends on whether doubling w
        // overflows as well as on w's sign.
        if (w + w >= w) {
            w = u - u ^ (seed ^ a ^ w);
        } else {
            u += Integer.rotateRight(a, a & 0x1f) + (x + u) * 301;
        }
        return Integer.rotateLeft(a - (Integer.reverseBytes(u) ^ w ^ Integer.rotateLeft(a, a & 0x1f)), 15) + u
                ^ w;
    }
}
