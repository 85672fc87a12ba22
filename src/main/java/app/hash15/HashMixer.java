/*
 * Turns ints, strings, byte arrays, int and long arrays and int matrices into deterministic
 * scrambled results: single mixed ints, packed longs, sequences, bucket maps, histograms, token
 * splits and sorted arrays. Every method starts from the public state field, fixed constants and
 * its own arguments. All mixing happens in local variables and state is never written, so results
 * repeat exactly until a caller changes state. Inputs are bounded before any loop: arrays to 32
 * elements, strings to 64 chars, matrices to 16 by 16, and counts clamped to 0..64. Null inputs
 * behave like empty ones, and mixWithRandom is the only method that calls into another class.
 */
package app.hash15;

import app.hash16.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers keyed on {@link #state}.
 */
public final class HashMixer {

    /**
     * Shared seed read by every method. Because it is public and mutable, assigning it between
     * calls changes all later outputs, and nothing here synchronizes access to it.
     */
    public int state = 955226;
    public final long key;

    /**
     * Sets key to a fixed value. state keeps its field initializer, so every new instance produces
     * identical outputs for identical inputs.
     */
    public HashMixer() {
        key = 481962664L;
    }

    /**
     * Builds a count map over at most 32 items. Each key is the item's trimmed text plus a hex
     * suffix in 0..1f derived from the running x, y, z chain. A null item becomes an empty prefix
     * with hash 0. Because the suffix depends on earlier items, the same string at two positions
     * can land under different keys. LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963307;
        int z = reversed ^ 0x1cba2d2b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            // >>> binds before &, so branch is two bits of z in 0..3, taken at an offset set by
            // state's low five bits. Branch values 2 and 3 both reach the innermost else path.
            int branch = z >>> (state & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    x ^= (z | x) ^ z & 0xef;
                } else {
                    z += (z >>> (y & 0x1f)) - y * y;
                }
            } else {
                x += x - x + (z ^ x);
            }
            y = y - Integer.rotateRight(z, z & 0x1f) - (Integer.lowestOneBit(x) ^ z);
            for (int j = 0; j < 2; j++) {
                x -= y + x + (y ^ z);
            }
            x = x + (Integer.reverse(x) ^ y) - (z + z);
            // This is the only place the item's hash enters the chain, so each item affects the
            // suffixes of every later item.
            z -= (y ^ z) + (y - hash);
            String raw = items[idx];
            // Masking to 0..31 makes toHexString give one or two digits. For example, 26 becomes
            // "1a", so " apple " would be keyed as "apple1a".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 1) + z ^ x) & 0x1f);
            // A miss leaves count at 1 and a hit adds one to the stored count, so three identical
            // keys end with the value 3.
            Integer cur = out.get(name);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            out.put(name, count);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. x is seeded from state ^ count, so for a given state the same count always yields the
     * same list. back counts down from limit - 1 to 0 and serves as both a per-step offset and a
     * shift distance.
     */
    public List<Long> generateSeq(int count) {
        int x = state ^ count;
        int reversed = Integer.reverse(x);
        int y = 481962913;
        int z = reversed ^ 0x1cba2ba1;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int back = limit - 1 - idx;
            int t = x - ((z | y) ^ z & 0x84);
            int u = z + ((Integer.bitCount(state) ^ y) + (z ^ t));
            x = t + (y + back + (y >> (state & 0x1f)));
            // Parses as (x * u) & 3, so the low two bits of the wrapped product pick one of four
            // updates.
            int branch = x * u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x += y * y;
                    } else {
                        int p = y * u;
                        y += p + p;
                    }
                } else {
                    x -= Integer.reverseBytes(back) ^ y;
                }
            } else {
                u ^= Integer.rotateLeft(y, u & 0x1f) + (x >>> (back & 0x1f));
            }
            z = u + (u >>> (back & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f));
            // The left operand is shifted into the high 32 bits. y & 0xffffffffL masks the
            // sign-extended y down to its unsigned low word. With a high value of 1 and y = -1,
            // the result is 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 13) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars, walking them from the last of those back to the first. A
     * null text is treated as empty. seed is xored with state before mixing, so both must match to
     * reproduce a hash. The char order matters, so "ab" and "ba" feed the loop differently.
     */
    public int hashString(String text, int seed) {
        int x = seed ^ state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963439;
        int z = reversed ^ 0x1cba2daf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int t = x ^ (x + y ^ y << (y & 0x1f));
            for (int j = 0; j < 4; j++) {
                // This is a signed comparison of y << j with t. Each of the four inner rounds
                // either folds ch into t or pulls state and z into y.
                if (y << (j & 0x1f) <= t) {
                    t -= ((t | ch) ^ t & 0x323) + (t ^ ch);
                } else {
                    y -= state + z;
                }
            }
            x = t - (Integer.reverseBytes(y) ^ z);
            z = ((z + ((z + z) * 817 - (z + y)) | y) ^ y & 0xcd) - Integer.rotateLeft(y, state & 0x1f);
        }
        // Precedence makes this (rotateLeft(y, 17) - z) ^ x.
        return Integer.rotateLeft(y, 17) - z ^ x;
    }

    /**
     * Cuts the first 64 chars into chunks, reading them back to front. Each chunk therefore holds
     * its chars reversed, and joining the chunks gives the reversed prefix. A chunk closes after
     * the current char whenever the mixed value's low two bits are zero. An empty or null text
     * yields an empty array.
     */
    public String[] splitChunks(String text) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 481963374;
        int z = bits ^ 0x1cba2d6e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            for (int j = 0; j < 4; j++) {
                // All four rounds rebuild y from z and x. x absorbs y's highest set bit and a
                // multiple of z, so only the last round's y survives into t.
                y = Integer.rotateLeft(z, x & 0x1f);
                x = x ^ Integer.highestOneBit(y) ^ (z + z) * 45;
            }
            int s = state;
            int t = y - (z - s ^ y + s) - (z - ch);
            int u = t ^ t * x;
            y = u & 0x321 ^ (u | u);
            for (int j = 0; j < 3; j++) {
                z = Integer.bitCount(state) ^ y;
            }
            token.append(ch);
            // The test looks only at bits 0 and 1 of the mixed value. The char is appended first,
            // so a closed chunk is never empty.
            if (((Integer.rotateLeft(y, 1) + z ^ x) & 3) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Appends the chars after the last cut. Without this line they would be dropped.
        if (token.length() > 0) parts.add(token.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Seeds the mix from rotateMix(seed) on a new HashMixer6 for every call, then folds in state.
     * The do-while runs exactly four times, with rounds taking 4, 3, 2 and 1. Each pass recomputes
     * w from the y just updated. v stays fixed after its setup and enters through the loop and the
     * final rotate.
     */
    public int mixWithRandom(int seed) {
        int base = new HashMixer6().rotateMix(seed);
        int x = state ^ base;
        int y = Integer.reverse(x) ^ 0x1cba2adc;
        int z = 481962716 - (y + base);
        int w = x - (y ^ z);
        int s = state;
        int v = z ^ s ^ ((s | w) ^ w & 0x3c0);
        int rounds = 4;
        do {
            y ^= w + base - (w - v);
            w = y - rounds;
        } while (--rounds > 0);
        return Integer.rotateLeft(v, 24) ^ w ^ y;
    }

    /**
     * Scans at most 32 elements and returns the last index whose mixed value equals target,
     * because a later match overwrites found. It returns -1 when nothing matches or arr is null or
     * empty. x and y carry across elements, so reordering arr changes which index matches.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = state ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 481963464;
        int z = reversed ^ 0x1cba2dc8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x ^ (Integer.reverse(state) ^ x);
            for (int j = 0; j < 3; j++) {
                // The conditional is evaluated three times with j at 0, 1 and 2. It subtracts
                // either a square-based term or a rotation of y from t.
                t -= t - j >= j ? y + y ^ y * y : Integer.rotateLeft(y, y & 0x1f);
            }
            int u = t + (Integer.reverseBytes(t) ^ y);
            // The element enters only as this shift distance, so only its low five bits affect the
            // result.
            x = u + ((Integer.reverseBytes(z) ^ z) + (u << (v & 0x1f)));
            y -= y * x;
            if ((Integer.rotateLeft(y, 4) ^ x ^ z) == target) found = i;
        }
        return found;
    }

    /**
     * Groups up to 32 values into buckets 0..15 chosen by the mixer. Each stored entry is the
     * value xored with the z of that step, not the raw value. TreeMap returns buckets in ascending
     * key order and holds only buckets that received something. Within a bucket, entries keep
     * input order.
     */
    public Map<Integer, List<Integer>> bucketByValue(int[] values) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 481963375;
        int z = reversed ^ 0x1cba2d6f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shifted = y >> (z & 0x1f);
            z -= x ^ x ^ x * z;
            x += (shifted + z) * 537 - (x + z);
            for (int rounds = 1; rounds > 0; rounds--) {
                int left = rounds - 1;
                z -= Integer.rotateLeft(x, state & 0x1f);
                x -= Integer.bitCount(z) ^ shifted ^ (Integer.reverse(left) ^ shifted);
            }
            Integer.reverseBytes(x);
            for (int j = 0; j < 4; j++) {
                x ^= (Integer.reverse(state) ^ shifted) - ((x | x) ^ x & 0x107);
            }
            y = shifted - (shifted - shifted);
            // The mask clears the sign bit so that % stays non-negative. A mixed value of -5
            // becomes 2147483643, and 2147483643 % 16 is 11.
            int idx = ((Integer.rotateLeft(y, 15) - z ^ x) & 0x7fffffff) % 16;
            List<Integer> b = buckets.get(idx);
            // Creates a bucket's list on first use, so no key ever maps to an empty list.
            if (b == null) { b = new ArrayList<>(); buckets.put(idx, b); }
            b.add(Integer.valueOf(v ^ z));
        }
        return buckets;
    }

    /**
     * Mixes two ints with state into one int using a single four-way branch. second enters only
     * through x. first also appears on its own in t and in the branch choice, so swapping the
     * arguments changes the result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963142;
        int z = reversed ^ 0x1cba2c86;
        int w = z + 481963142;
        int s = state;
        int t = x + ((x ^ first) - ((0x1cba2c86 | first) ^ 2)) + ((0x1cba2c86 | s) ^ 0x80 ^ w) + (z + first) * 919;
        // + binds before &, so branch is (constant + first) & 3, which depends only on first's low
        // two bits.
        int branch = 481963142 + first & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    y = 481963142 - (Integer.rotateRight(z, 6) ^ 481963142 - t);
                } else {
                    z = 481963142 - first - z * t;
                }
            } else {
                Integer.reverse(s);
            }
        } else {
            y = 481963142 - (w - ((first | t) ^ t & 0x1fb));
        }
        // Precedence: (y | z) ^ (y & 0x318) ^ (rotateLeft(y, 27) - z).
        return (y | z) ^ y & 0x318 ^ Integer.rotateLeft(y, 27) - z;
    }

    /**
     * Emits min(64, max(0, count)) longs. The high word comes from the v and q chain, and the low
     * word is always the same constant because that operand uses no variable. Each step rebuilds v
     * from x and the previous v, then runs three rounds that alternate between updating q and
     * rotating q into v.
     */
    public List<Long> deriveLongs(int count) {
        int x = state ^ count;
        int v = Integer.bitCount(x) ^ 0x1cba2d72;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            v = x * 481963378 + (481963378 - v) ^ v;
            int q = (0x1cba2d72 ^ v) - (Integer.reverse(state) ^ 0x1cba2d72);
            for (int j = 3; j > 0; j--) {
                // Precedence: q -= (constant + q) ^ (bitCount(v) ^ q).
                q -= 481963378 + q ^ (Integer.bitCount(v) ^ q);
                v ^= Integer.rotateRight(q, 18);
            }
            x = v - v;
            out.add(Long.valueOf((long) (Integer.rotateLeft(481963378, 10) - v ^ x) << 32 ^ 481963378 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds two ints and state into one int. In each of four passes, the loop either updates z or
     * updates y, choosing by whether y shifted right by w's low five bits equals 1. A signed
     * comparison of reverse(first) ^ z against y then decides how v and u are finished.
     */
    public int combineFlags(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.bitCount(x) ^ 0x1cba2b3b;
        int z = x - (y + 481962811);
        int w = 0x1cba2b3b ^ Integer.rotateLeft(481962811, y & 0x1f);
        for (int i = 0; i < 4; i++) {
            if (y >>> (w & 0x1f) != 1) {
                z = (Integer.lowestOneBit(z) ^ w) + (w + y) * 391;
            } else {
                y = ((z | w) ^ z & 0xcf) + (Integer.lowestOneBit(z) ^ w);
            }
        }
        int u = w ^ (y + z) * 101;
        int v;
        if ((Integer.reverse(first) ^ z) > y) {
            v = u - y + z * y ^ z;
            u -= (v ^ u) + (u >> (v & 0x1f));
        } else {
            v = z - (first + u) * 51;
        }
        // Parses as v ^ (rotateLeft(u - (v + v) * 607, 7) + y).
        return v ^ Integer.rotateLeft(u - (v + v) * 607, 7) + y;
    }

    /**
     * Follows the same contract as countHashes: trimmed item text plus a 0..1f hex suffix, counted
     * in first-seen order over at most 32 items. Each item's hash is folded into x, so later
     * suffixes depend on earlier items.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int x = state;
        int y = 0x1cba2e5a ^ Integer.reverseBytes(x);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int t = x ^ (y + y ^ x * x);
            int d = y - t;
            // Three rounds, each rotating d into y and then shifting t by y's new low five bits,
            // so the two values feed each other.
            for (int j = 0; j < 3; j++) {
                y += Integer.rotateLeft(d, t & 0x1f);
                t += (t << (y & 0x1f)) - (t + t);
            }
            x = t ^ ((h + t) * 845 ^ Integer.rotateRight(t, y & 0x1f));
            String raw = items[i];
            String s = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft((t ^ t) - (t ^ h), 12) - y ^ x) & 0x1f);
            Integer cur = out.get(s);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            out.put(s, count);
        }
        return out;
    }

    /**
     * Splits the first 64 chars back to front like splitChunks, but returns a List and cuts on a
     * single bit rather than two. Chars inside each word appear in reverse order, and joining the
     * words gives the reversed prefix.
     */
    public List<String> splitWords(String text) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963449;
        int z = reversed ^ 0x1cba2db9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // & binds before ^, so the test is ((y | z) ^ (y & 0x2f5)) == z.
            if (((y | z) ^ y & 0x2f5) == z) {
                z += y ^ x;
            }
            y = x + x;
            for (int j = 0; j < 3; j++) {
                y += Integer.rotateRight(y, y & 0x1f) - (z - z);
            }
            z = ((y | x) ^ y & 0x325) - ((z - (z ^ x) | y) ^ y & 0x180);
            sb.append(ch);
            // A zero in bit 0 of the mix closes the word after ch has been appended, so no word is
            // ever empty.
            if (((Integer.rotateLeft(y, 18) ^ x ^ z) & 1) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1 if none
     * does. The element v enters only through u. y is changed only by multiplying it by x, so once
     * y wraps to zero it stays zero for the rest of the scan.
     */
    public int findIndex(int[] arr, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 481963021;
        int z = bits ^ 0x1cba2c0d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y *= x;
            int t = y * z;
            int u = z ^ z + y;
            for (int j = 0; j < 4; j++) {
                // & binds before ^, so the test is the signed comparison ((y | j) ^ (y & 0x14f)) >
                // y.
                if (((y | j) ^ y & 0x14f) > y) {
                    u -= t + v;
                } else {
                    u ^= u + j;
                }
            }
            // Precedence: x = t ^ ((u + t) * 943).
            x = t ^ (u + t) * 943;
            z = u + (x + u);
            if ((Integer.rotateLeft(y, 16) ^ x ^ z) == target) found = i;
        }
        return found;
    }

    /**
     * Distributes up to 32 values into buckets 0..8, reading the capped prefix from its last
     * element back to the first. For input {a, b}, b is processed first and appears first in its
     * bucket. Each entry stored is the value xored with that step's z.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 481962767;
        int z = bits ^ 0x1cba2b0f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int s = state;
            int t = x - (z + s);
            int u = t - (Integer.rotateRight(y, s & 0x1f) - (z - t));
            int w = z + (z - z);
            int rounds = 2;
            // Runs twice, with rounds at 2 and then 1. The equality compares a rotation of u
            // against the round number itself.
            do {
                int shift = w & 0x1f;
                if (Integer.rotateRight(u, shift) == rounds) {
                    y = y * w ^ u - state;
                } else {
                    w = (y << shift) - (y ^ u);
                }
            } while (--rounds > 0);
            int current = state;
            x = u - (((u | current) ^ u & 0x2b1) + y * w);
            z = w ^ (current ^ x);
            // % 9 on the masked value yields 0..8, and the mask keeps it non-negative.
            int h = ((Integer.rotateLeft(y, 19) - z ^ x) & 0x7fffffff) % 9;
            List<Integer> b = buckets.get(h);
            if (b == null) { b = new ArrayList<>(); buckets.put(h, b); }
            b.add(Integer.valueOf(v ^ z));
        }
        return buckets;
    }

    /**
     * Spreads the first 64 chars over 8 bins. Each char adds between 1 and 4 to one bin chosen
     * from the mix, so the total over all bins lies between limit and 4 * limit. An empty or null
     * text returns eight zeros.
     */
    public int[] charHistogram(String text) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963358;
        int z = reversed ^ 0x1cba2d5e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // x + x >= x holds for non-negative x unless doubling overflows, and for negative x
            // only when it overflows. For example, x = 5 gives 10 >= 5 and takes the first branch.
            if (x + x >= x) {
                y -= (y + z) * 783 ^ (Integer.reverse(x) ^ y);
            } else {
                z -= (y + x) * 309 ^ y + z;
            }
            x ^= (Integer.lowestOneBit(state) ^ z) + (x - y);
            int s = state;
            y = (y - y * x + s) * 841 ^ (z + s) * 717;
            z = y - ch;
            // The bin index is the masked mix % 8, and the increment is (z & 3) + 1. For example,
            // z = 6 adds 3.
            hist[((Integer.rotateLeft(y, 28) ^ x ^ z) & 0x7fffffff) % 8] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 chars in forward order, so joining the tokens restores that prefix. A
     * token ends when bits 1 and 2 of the mix are both zero (mask 6); bit 0 is ignored.
     */
    public List<String> splitTokens(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 481963645;
        int z = reversed ^ 0x1cba2e7d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int rounds = 4;
            // Four passes, with rounds running 4 down to 1. Each pass updates either y or z
            // depending on a signed test of y against its own bits.
            do {
                if ((Integer.lowestOneBit(y) ^ y) <= y) {
                    y -= (z ^ z) - (Integer.reverseBytes(state) ^ z);
                } else {
                    z += y + x;
                }
            } while (--rounds > 0);
            z = x * y - ((y | x) ^ y & 0x197) + Integer.rotateRight(y, state & 0x1f);
            y += (state + x) * 903;
            sb.append(ch);
            // Precedence: ((rotateLeft(y, 2) - z) ^ x) & 6.
            if (((Integer.rotateLeft(y, 2) - z ^ x) & 6) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        return toks;
    }

    /**
     * Forward split like splitTokens, with a different mix. A two-bit switch taken from z steers
     * each step, then y is stirred with the two values kept in f. The same mask-6 test decides
     * each cut.
     */
    public List<String> splitSegments(String text) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963390;
        int z = reversed ^ 0x1cba2d7e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int s = state;
            // >>> binds before &, so sw is two bits of z in 0..3, taken at an offset set by
            // state's low five bits.
            int sw = z >>> (s & 0x1f) & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw != 2) {
                        if (sw != 3) {
                            x += (s + y) * 975 ^ y >>> (s & 0x1f);
                        } else {
                            z = (y + x) * 891 ^ (s ^ x);
                        }
                    } else {
                        z = y * y;
                    }
                } else {
                    y = x ^ x;
                }
            } else {
                x -= y + x;
            }
            y ^= (Integer.bitCount(y) ^ z) - Integer.rotateLeft(x, state & 0x1f);
            // f[0] and f[1] feed y in that order in the loop below. product keeps the same x * z
            // for the update of x afterwards.
            int[] f = new int[2];
            f[0] = x >> (state & 0x1f);
            int product = f[1] = x * z;
            for (int j = 0; j < 2; j++) {
                y = (y + f[j]) * 477 ^ (Integer.reverseBytes(x) ^ x);
            }
            x -= Integer.rotateRight(x, z & 0x1f) + product;
            z ^= (state | z) ^ z & 0x53;
            sb.append(ch);
            if (((Integer.rotateLeft(y, 11) - z ^ x) & 6) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) segs.add(sb.toString());
        return segs;
    }

    /**
     * Maps each of the first 32 numbers to one mixed int, so the output length matches the capped
     * input. y and z carry across elements, so each output depends on all earlier inputs as well
     * as its own.
     */
    public int[] mixInts(int[] numbers) {
        int reversed = Integer.reverseBytes(state);
        int y = 481963467;
        int z = reversed ^ 0x1cba2dcb;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            int t = y - y;
            int s = state;
            // Signed comparison where y + s can wrap. Two large positive values can sum to a
            // negative and take the first branch.
            if (y + s <= z) {
                t = t - (t * z + ((z | z) ^ z & 0xe4)) + (s + y - t);
            } else {
                z += ((y | y) ^ y & 0x343) - (Integer.highestOneBit(y) ^ t);
            }
            int current = state;
            // Precedence: y ^ (t * current - (t - current)) ^ (v + z).
            y = y ^ t * current - (t - current) ^ v + z;
            z += (z + y) * 695;
            out[i] = Integer.rotateLeft(y, 9) + z ^ t;
        }
        return out;
    }

    /**
     * Derives e, f and y from the inputs and state through one four-way branch and two conditional
     * rounds. It then runs Euclid's algorithm on two positive longs built from first, second and
     * the low bytes of e and y. The gcd is xored into the final mix.
     */
    public long euclidMix(int first, int second) {
        int x = first ^ second ^ state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963326;
        int z = reversed ^ 0x1cba2d3e;
        int p = x + Integer.rotateLeft(481963326, x & 0x1f);
        int q = z + (Integer.lowestOneBit(z) ^ p);
        int r = Integer.reverseBytes(481963326) ^ q;
        int shift = first & 0x1f;
        int s = p + (r - Integer.rotateLeft(p, shift));
        int d = 481963326 - first;
        int e = s - ((s ^ 0x1cba2d3e) + d);
        int f = q ^ (q << (q & 0x1f)) + (e >>> 30);
        // Parses as (f * e) & 3, so the low two bits of the wrapped product choose the branch.
        int branch = f * e & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        e += d + (f + 481963326) * 185;
                    } else {
                        f = (f ^ e) + (e - first);
                    }
                } else {
                    e ^= f + e;
                }
            } else {
                e -= (f | first) ^ f & 0x193 ^ 481963326 << shift;
            }
        } else {
            y = 481963326 - Integer.rotateRight(e, shift);
        }
        for (int j = 0; j < 2; j++) {
            if (f - y != e) {
                y += (f ^ first) - (f << (y & 0x1f));
            } else {
                y = (y ^ Integer.reverse(e)) - Integer.rotateRight(e, state & 0x1f);
            }
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The + 1
        // makes both operands at least 1, so the modulo loop never divides by zero.
        long a1 = Math.abs((long) first) + (e & 0xff) + 1L;
        long b1 = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's loop ends with a1 holding the gcd. With a1 = 16 and b1 = 24, it steps through
        // (24, 16), (16, 8) and (8, 0), then returns 8.
        while (b1 != 0) {
            long t0 = a1;
            a1 = b1;
            b1 = t0 % b1;
        }
        // The int expression e ^ (rotateLeft(y, 4) + f) is sign-extended to long before the xor,
        // so a negative mix sets all the high 32 bits.
        return a1 ^ (e ^ Integer.rotateLeft(y, 4) + f);
    }

    /**
     * Maps each of the first 64 chars to one output char, so the output length equals that capped
     * length. Each output char depends on the running x, y, z chain, not only on its own input
     * char.
     */
    public String scrambleText(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 481963271;
        int z = reversed ^ 0x1cba2d07;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                x ^= (x | y) ^ x & 0x30d;
                y = (state + y) * 287 - Integer.rotateRight(z, y & 0x1f);
            }
            z += (Integer.bitCount(ch) ^ z) + ((x | ch) ^ x & 0x3c1);
            int tmp = x + ((x | z) ^ x & 0x27d) ^ y - y;
            int q = tmp - (y - tmp ^ y + tmp);
            // Signed test on a product that can wrap. For q = 0 or q = 1 it fails and the else
            // branch runs.
            if (q * q > q) {
                int rotated = Integer.rotateLeft(q, ch & 0x1f);
                int s = state;
                x = rotated + (z + s);
                z += (Integer.reverseBytes(s) ^ z) + (z + y) * 439;
            } else {
                x = y ^ y;
            }
            // The low six bits plus 32 give a code in 32..95, from space to underscore. A value of
            // 0 maps to a space and 63 maps to '_'.
            sb.append((char) (((Integer.rotateLeft(y, 29) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks up to 16 rows of up to 16 columns, skipping null rows and visiting columns from the
     * last capped one back to the first. It returns a long that packs a mix in the high word and
     * the final y as the unsigned low word.
     */
    public long digestRows(int[][] rows) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 481963634;
        int z = bits ^ 0x1cba2e72;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                // c caps each row separately, so ragged rows are allowed. A row of 20 ints
                // contributes only its first 16 positions.
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int r = rows[i][c - 1 - j];
                    y ^= Integer.lowestOneBit(x) ^ z;
                    // The ternary picks the z update from a signed x < z test. Its result is then
                    // xored with highestOneBit(y) and with y - state.
                    z = (x < z ? z ^ z - state + (x >>> (y & 0x1f)) : z + (Integer.highestOneBit(z) ^ y))
                            ^ Integer.highestOneBit(y) ^ y - state;
                    x += (x + x) * 847 ^ (x ^ y);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 30) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte for the first 32. salt ^ state seeds x, so different
     * salts give different streams over the same data. x and y carry forward, so each output byte
     * depends on every earlier byte.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int x = salt ^ state;
        Integer.reverse(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int y = 481963332;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int rounds = 3; rounds > 0; rounds--) {
                int shift = rounds - 1;
                int s = state;
                // shift runs 2, 1, 0 across the three rounds, so the first round shifts x right by
                // 2 and the last by 0.
                x += (x >> (shift & 0x1f)) - (x - x + (x ^ s) ^ s);
            }
            int t = (state ^ y) + (x - y);
            int u = y * t;
            x += x + t;
            // b is sign-extended, so a byte 0x80 enters as -128 with all upper bits set.
            if (((b | u) ^ u & 0x13e) == x) {
                y = u - (((u | x) ^ u & 0x18d) - (Integer.reverseBytes(u) ^ u));
                x = (t ^ y) - (x + y) * 595;
            } else {
                y = u ^ (u + t) * 253;
            }
            // The (byte) cast keeps only the low eight bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(y, 26) + t ^ x);
        }
        return out;
    }

    /**
     * Mixes one int with state in straight-line code plus two fixed rounds on y. y starts from a
     * constant and is changed only through d, so it depends on num and state alone.
     */
    public int mixInt(int num) {
        int t = state ^ num;
        int reversed = Integer.reverseBytes(t);
        int y = 481963089;
        int d = reversed ^ 0x1cba2c51;
        int x = (num * 481963089 ^ (t + d) * 113) + 481963089 ^ ((state | d) ^ d & 0x1b4);
        for (int i = 0; i < 2; i++) {
            y = (y + y) * 195 ^ y - d;
        }
        int s = state;
        // Precedence: (d << (y & 0x1f)) ^ (x + s) ^ y.
        int w = d << (y & 0x1f) ^ x + s ^ y;
        int r = d ^ (Integer.rotateLeft(x, s & 0x1f) ^ ((w | w) ^ w & 0x326));
        return x ^ Integer.rotateLeft(w, 30) - r;
    }

    /**
     * Returns a new array of the first 32 inputs. Each value is multiplied by a factor from 1 to
     * 128 and divided by |z| + 1, where z is the running mix. Only the low 32 bits of each
     * double's IEEE bit pattern feed the mix. NaN and infinities follow IEEE arithmetic, so NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] xs) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 481962949;
        int z = reversed ^ 0x1cba2bc5;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(xs[i]);
            int t = x + y * lo;
            if (z - t == 24) {
                t += state * z ^ z - y;
                z += y + z;
            } else {
                y = y ^ state ^ (lo ^ z);
            }
            x = t - (t * t ^ (y ^ t)) + ((y | z) ^ y & 0x127);
            for (int j = 1; j > 0; j--) {
                int left = j - 1;
                z *= y;
                x -= Integer.lowestOneBit(left) ^ z;
            }
            int u = z - (Integer.bitCount(z) ^ z ^ (z + y) * 49);
            z = u + ((state + u) * 103 - (y + x) * 283);
            double scale = ((Integer.rotateLeft(y, 15) + z ^ x) & 0x7f) + 1.0;
            // The divisor is at least 1, so there is no division by zero. With xs[i] = 2.0, scale
            // 3 and z = -5, the output is 2 * 3 / 6 = 1.0.
            out[i] = xs[i] * scale / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Computes t, u and v from the inputs and state without looping over data. It then takes the
     * gcd of |first| + (t & 0xff) + 1 and |second| + (v & 0xff) + 1, and xors that gcd with a mix
     * of t, v and u.
     */
    public long mixLong(int first, int second) {
        int x = first ^ second ^ state;
        int v4 = Integer.bitCount(x) ^ 0x1cba2e09;
        int w = 0x1cba2e09 ^ x ^ ((v4 | v4) ^ v4 & 0xa0);
        int t;
        // True when first is negative and the sum does not wrap, or when first is positive and it
        // does. For example, first = -1 with x = 0 takes the first branch.
        if (x + first < x) {
            int s = state;
            t = (x ^ v4 + s + w * v4) - (v4 >> (s & 0x1f));
        } else {
            t = x + ((x | x) ^ x & 0x38e);
        }
        int u = (v4 ^ Integer.rotateLeft(v4, first & 0x1f) + (w ^ v4)) + ((state | w) ^ w & 0xce) + (t - t);
        int v = w ^ (u ^ t);
        long a = Math.abs((long) first) + (t & 0xff) + 1L;
        long b = Math.abs((long) second) + (v & 0xff) + 1L;
        // Both operands start at least 1, so the loop ends with the gcd in a.
        while (b != 0) {
            long t0 = a;
            a = b;
            b = t0 % b;
        }
        return a ^ (t ^ Integer.rotateLeft(v, 21) + u);
    }

    /**
     * Mixes one int. v4 goes through four rounds with left running from 3 down to 0. value is then
     * used both as a multiplier and, through its low five bits, as a shift before the final
     * combine.
     */
    public int mixValue(int value) {
        int x = state ^ value;
        int v4 = Integer.reverseBytes(x) ^ 0x1cba2bae;
        int t = x - ((v4 | 0x1cba2bae) ^ v4 & 0x14);
        for (int i = 4; i > 0; i--) {
            int left = i - 1;
            int s = state;
            int u = v4 * 481962926 ^ v4 - s;
            v4 = u ^ u + left + (s ^ u);
        }
        // v4 << (value & 0x1f) uses only the low five bits of value as the distance, while v4 *
        // value uses all of it.
        int b = 481962926 - (t + v4) - (v4 * value - (v4 << (value & 0x1f)));
        int out = (v4 + b) * 957 - state * b;
        return Integer.rotateLeft(b, 18) - out ^ t;
    }

    /**
     * Forward split of the first 64 chars. A token ends when the low three bits of the mix are
     * zero (mask 7), which checks three bits rather than two. Each char runs a four-pass
     * conditional loop and then four rounds that rebuild y from b.
     */
    public List<String> splitByMask(String text) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963068;
        int v8 = reversed ^ 0x1cba2c3c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Precedence: (y - (v8 + v8) * 317 + (v8 + x)) ^ (reverseBytes(x) ^ v8).
            int b = y - (v8 + v8) * 317 + (v8 + x) ^ (Integer.reverseBytes(x) ^ v8);
            int k = 4;
            do {
                if ((Integer.bitCount(k) ^ v8) != x) {
                    v8 ^= (x | x) ^ x & 0x304 ^ (state + x) * 963;
                } else {
                    b -= (x + x) * 947;
                }
            } while (--k > 0);
            int s = state;
            y = b ^ (x - s ^ b * s);
            for (int steps = 4; steps > 0; steps--) {
                int left = steps - 1;
                y = y - (v8 - y ^ x * x) ^ (x + left ^ (v8 + v8) * 395);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(y, 10) + v8 ^ x) & 7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Returns one long per seed element, up to 32, holding a running total. Each step subtracts a
     * packed long, so out[i] is the negated sum of the first i + 1 terms. The total wraps silently
     * on overflow.
     */
    public long[] deriveLongArray(int[] seed) {
        int x = state;
        int v6 = Integer.bitCount(x) ^ 0x1cba2d9a;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            for (int rounds = 3; rounds > 0; rounds--) {
                int left = rounds - 1;
                v6 ^= Integer.reverse(x) ^ v6;
                x += v6 - left;
            }
            x = (state | 0x1cba2d9a) ^ 0x80;
            // Only the low five bits of the seed element are used, as the shift distance for v6.
            int t = (v6 << (v & 0x1f)) + (v6 ^ Integer.reverseBytes(x));
            v6 = (Integer.reverseBytes(481963418) ^ t ^ 0x39745b34) << (x & 0x1f);
            // The low word of each term is always the same constant because its operand uses no
            // variable.
            sum -= (long) (Integer.rotateLeft(481963418, 1) + v6 ^ x) << 32 ^ 481963418 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Derives one mixed int per input, up to 32, and returns those derived values sorted. The
     * input values themselves do not appear in the output. Each element's mix also depends on all
     * earlier elements through x, y and v3.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 481962856;
        int v3 = bits ^ 0x1cba2b68;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int q = v3 - (Integer.rotateRight(x, y & 0x1f) + Integer.rotateLeft(y, v & 0x1f));
            x += (Integer.lowestOneBit(v) ^ y) - (q - y);
            y ^= (q + x) * 47 + ((q | x) ^ q & 0x62);
            for (int j = 0; j < 2; j++) {
                x ^= q;
            }
            int t = x + y ^ x - x;
            v3 = t ^ (x >>> (y & 0x1f)) - (t + t) * 275;
            int rounds = 4;
            do {
                if ((Integer.reverseBytes(v3) ^ y) < rounds) {
                    y = Integer.rotateLeft(v3, state & 0x1f);
                } else {
                    v3 ^= Integer.rotateLeft(x, rounds & 0x1f) - (y + y) * 659;
                }
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(y, 17) - v3 ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining entry from i onward (the largest when
            // descending) and swaps it into i. With [3, 1, 2] ascending, pass 0 gives [1, 3, 2]
            // and pass 1 gives [1, 2, 3]. n is at most 32, so the quadratic cost stays small.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first-found index among ties, so equal values cause
                // only a self-swap.
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Mixes one code with state. For ints, the opening test x + s != x is exactly whether state is
     * non-zero. code then re-enters through its highest set bit and its bit count. A three-pass
     * loop, with count at 3, 2 and 1, finishes k.
     */
    public int mixCode(int code) {
        int x = state ^ code;
        int v3 = Integer.reverse(x) ^ 0x1cba2c35;
        int s = state;
        int q;
        if (x + s != x) {
            q = 0x1cba2c35 ^ (Integer.reverse(v3) ^ 0x1cba2c35) - (Integer.reverse(state) ^ x);
            v3 += x * q;
        } else {
            q = 0x1cba2c35 ^ 481963061 << (s & 0x1f);
        }
        int w = v3 + ((q | q) ^ q & 0x302);
        int t = q - (Integer.highestOneBit(code) ^ w ^ (Integer.bitCount(x) ^ q));
        int k = w ^ (Integer.bitCount(code) ^ x) + ((t | w) ^ t & 0x37c);
        int v7 = x ^ Integer.rotateLeft(t, t & 0x1f) - (Integer.reverse(state) ^ k);
        int count = 3;
        do {
            int current = state;
            // Compares v7 - state against the pass number. On equality, k is changed by
            // subtraction instead of the xor update.
            if (v7 - current != count) {
                k ^= (k >> (current & 0x1f)) + ((v7 | k) ^ v7 & 0x229);
            } else {
                k -= t - count ^ v7 - t;
            }
        } while (--count > 0);
        return Integer.rotateLeft((Integer.bitCount(code) ^ v7) - t * k, 24) ^ v7 ^ k;
    }

    /**
     * Combines two ints with state. A branch on two bits of v4 + v4 runs first, then a shift by
     * first's low five bits, and finally a product and rotation of u and x.
     */
    public int combineCodes(int first, int second) {
        int t1 = second ^ first ^ state;
        int reversed = Integer.reverse(t1);
        int y = 481963002;
        int v4 = reversed ^ 0x1cba2bfa;
        // + binds before &, so a is (v4 + v4) & 3.
        int a = v4 + v4 & 3;
        if (a != 0) {
            int delta;
            if (a != 1) {
                if (a == 2) {
                    y = (t1 | first) ^ t1 & 0x21 ^ (v4 ^ t1);
                } else if (a == 3) {
                    t1 ^= Integer.rotateRight(t1, 26);
                } else {
                    delta = ((state | t1) ^ t1 & 0x227) - (t1 + first) * 87;
                    v4 ^= delta;
                }
            } else {
                delta = ((t1 | first) ^ t1 & 0x2e5) + Integer.rotateRight(481963002, first & 0x1f);
                v4 ^= delta;
            }
        } else {
            t1 = v4 - v4;
        }
        int[] tmp = {v4 >>> (t1 & 0x1f), (t1 + first) * 195, Integer.rotateLeft(y, state & 0x1f)};
        for (int i = 0; i < 3; i++) {
            int q = tmp[i];
        }
        int s = state;
        int u = ((t1 | s) ^ t1 & 0x29b) + (t1 >>> (s & 0x1f));
        int shift = first & 0x1f;
        // z equals t1 << shift, and z >> shift later restores t1's low 32 - shift bits,
        // sign-extended. For example, with shift 28 and t1 = 0xF, z is 0xF0000000 and z >> 28 is
        // -1.
        int z = t1 - t1 + (t1 << shift);
        int w = first + z;
        int x = z >> shift ^ (Integer.reverseBytes(s) ^ w);
        int v = u * x + Integer.rotateRight(x, u & 0x1f);
        return w ^ Integer.rotateLeft(u, 30) + v;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. The low word is the current g and the high word
     * mixes g, k and v. v, g and k carry over, so each entry depends on all previous steps.
     */
    public List<Long> generateSeries(int count) {
        int v = state ^ count;
        int bits = Integer.bitCount(v);
        int g = 481963581;
        int k = bits ^ 0x1cba2e3d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The rotation distance grows with i and is masked to 0..31.
            k ^= Integer.rotateRight(k, i & 0x1f);
            int s = state;
            v ^= g + s - (k - s);
            g += v + i - (k + v) * 445;
            for (int j = 0; j < 3; j++) {
                v ^= Integer.reverseBytes(v) ^ v;
                k -= state + g;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(g, 12) - k ^ v) << 32 ^ g & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32. The input byte enters only through
     * g, after sign extension. b0, z and k carry forward, so each output byte depends on all
     * earlier bytes.
     */
    public byte[] cipherBytes(byte[] data, int salt) {
        int b0 = salt ^ state;
        int bits = Integer.bitCount(b0);
        int z = 481963316;
        int k = bits ^ 0x1cba2d34;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int g = k + z - (data[i] + z);
            int j = 2;
            do {
                int shift = j & 0x1f;
                // Runs twice, with j at 2 and then 1. On each pass, b0 is bumped only if z shifted
                // left equals g exactly; otherwise z is rebuilt from g.
                if (z << shift == g) {
                    b0 += z;
                } else {
                    z = ((z | g) ^ g & 0x5d) + Integer.rotateLeft(g, shift);
                }
            } while (--j > 0);
            b0 -= g - z ^ Integer.rotateLeft(z, state & 0x1f);
            int v = g ^ g >> (g & 0x1f);
            for (int s = 0; s < 2; s++) {
                z ^= v * z;
            }
            k = v + z + ((state | b0) ^ b0 & 0x164);
            out[i] = (byte) (Integer.rotateLeft(z, 3) ^ b0 ^ k);
        }
        return out;
    }

    /**
     * Like sortInts, it derives one mixed int per input and returns those values sorted, not the
     * inputs. s starts as state and is replaced at the end of each element by a value from u and
     * y. Most later uses of s therefore see that chain, while a few branches still read state
     * directly.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int s = state;
        int y = 0x1cba2e0d ^ Integer.reverse(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int h = (s + v) * 27 + (Integer.lowestOneBit(s) ^ s);
            y -= Integer.reverseBytes(s) ^ s;
            for (int i = 0; i < 2; i++) {
                if ((Integer.reverseBytes(y) ^ s) >= s) {
                    h = s + s;
                } else {
                    h ^= s >>> (h & 0x1f) ^ (Integer.reverseBytes(y) ^ y);
                }
            }
            int u = s + (y + y) * 767;
            int w = ((u | v) ^ u & 0xb4) + Integer.rotateLeft(u, h & 0x1f);
            // The two low bits of y ^ u choose one of four updates to y, w or u.
            int branch = (y ^ u) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            w ^= (y ^ w) - (y + w) * 869;
                        } else {
                            u ^= (u ^ w) + (u >>> (v & 0x1f));
                        }
                    } else {
                        w += state ^ w;
                    }
                } else {
                    w -= w >> (state & 0x1f);
                }
            } else {
                y = (y | u) ^ u & 0x7f;
            }
            s = u ^ Integer.rotateRight(y, u & 0x1f);
            out[k] = Integer.rotateLeft(w, 7) ^ s ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32. salt ^ state seeds d, c is xored
     * with d at the start of each step, and the byte enters through shift and mask terms on z and
     * d.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int d = salt ^ state;
        int bits = Integer.bitCount(d);
        int c = 481963005;
        int z = bits ^ 0x1cba2bfd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            c ^= d;
            int rounds = 4;
            int rotated;
            do {
                rotated = Integer.rotateLeft(z, c & 0x1f);
            } while (--rounds > 0);
            int x = z + (Integer.rotateLeft(z, state & 0x1f) - ((c | z) ^ c & 0x32));
            int u = x + Integer.rotateLeft(c, x & 0x1f);
            // For a negative byte, b & 0x1f uses its sign-extended low five bits. For example, -1
            // gives a shift of 31.
            z = u - ((rotated >> (b & 0x1f)) - (state + u));
            d = z + rotated - ((b | c) ^ c & 0x3a3) ^ rotated;
            out[i] = (byte) (Integer.rotateLeft(c, 16) + z ^ d);
        }
        return out;
    }

    /**
     * Same contract as sortInts: mixed values are derived per input, up to 32, and those values
     * are sorted, not the inputs. s is replaced each step by u ^ w * 515, so every element sees
     * the chain built by the elements before it.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int s = state;
        int bits = Integer.bitCount(s);
        int y = 481962680;
        int z = bits ^ 0x1cba2ab8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as ((s + z) * 283) & 3, choosing among three updates: 0, 1, or the shared
            // path for 2 and 3.
            int r = (s + z) * 283 & 3;
            if (r != 0) {
                if (r != 1) {
                    z += Integer.rotateRight(z, state & 0x1f) ^ (s + s) * 431;
                } else {
                    y ^= z >>> (s & 0x1f);
                }
            } else {
                z -= (Integer.reverse(y) ^ y) + (s - v);
            }
            z += y ^ z ^ (y + s) * 945;
            int current = state;
            int t;
            // Signed test on a product that can wrap. Only the true branch folds v into t.
            if ((s + current) * 943 > 13) {
                y ^= (current | s) ^ s & 0x37f ^ ((s | s) ^ s & 0x18a);
                t = (y + y) * 881 - s * v;
            } else {
                t = s ^ s;
            }
            int u = t - (Integer.reverseBytes(y) ^ y);
            int w = y + z;
            s = u ^ w * 515;
            int p = y - (w * 823 ^ s >>> (v & 0x1f));
            y = p ^ (v + p) * 289;
            out[i] = Integer.rotateLeft(y, 13) - z ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Follows the countHashes contract: trimmed text plus a 0..1f hex suffix, counted in
     * first-seen order over at most 32 items. The item's hash enters z, so later suffixes depend
     * on earlier items.
     */
    public Map<String, Integer> countNames(String[] items) {
        int v9 = state;
        int reversed = Integer.reverse(v9);
        int r = 481962711;
        int z = reversed ^ 0x1cba2ad7;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            v9 ^= v9 + z;
            int t;
            // Compares a wrapped multiple of v9 against z. The usual path also doubles z and adds
            // state into it.
            if ((v9 + v9) * 785 != z) {
                z += state + z;
                t = r + (((r | z) ^ r & 0x3a0) + (Integer.reverseBytes(v9) ^ r));
            } else {
                t = r - ((z | r) ^ z & 0x35b ^ (z ^ h));
            }
            int v12 = z + h ^ ((h | v9) ^ v9 & 0x332);
            z = v12 + (v12 ^ v9 ^ v12 + v9);
            r = t ^ Integer.rotateRight(v9, state & 0x1f);
            String raw = items[i];
            String s2 = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(r, 5) + z ^ v9) & 0x1f);
            Integer cur = out.get(s2);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            out.put(s2, count);
        }
        return out;
    }

    /**
     * Fills 15 bins with one step per position over the first 64 positions of text. Each step adds
     * 1 to 4 to one bin, so the total lies between limit and 4 * limit.
     */
    public int[] bucketCounts(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 481963423;
        int v5 = reversed ^ 0x1cba2d9f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int d = x + ((y >>> (y & 0x1f)) - Integer.rotateRight(x, state & 0x1f));
            Integer.rotateLeft(d, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                y += (d | v5) ^ d & 0x1b3;
            }
            int s = state;
            v5 = (v5 ^ d - s) + y ^ y - s;
            x = d ^ Integer.reverseBytes(v5);
            // % 15 on the masked value gives bins 0..14. The increment is (v5 & 3) + 1, so v5 = 7
            // adds 4.
            counts[((Integer.rotateLeft(y, 26) ^ x ^ v5) & 0x7fffffff) % 15] += (v5 & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as sortInts: one mixed value per input, up to 32, sorted ascending or
     * descending. x and v5 carry across elements, so each output depends on the earlier inputs
     * too.
     */
    public int[] sortSelect(int[] values, boolean descending) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 481962885;
        int v5 = bits ^ 0x1cba2b85;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y ^ ((Integer.lowestOneBit(x) ^ y) < x ? Integer.rotateRight(v5, y & 0x1f) : y - x ^ state + v5);
            y = t ^ t;
            int s = state;
            x = x * v5 ^ v5 + s;
            v5 ^= x * y ^ (x + v) * 67;
            // + binds before &, so m is (s + y) & 3.
            int m = s + y & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        v5 += Integer.rotateLeft(v5, v & 0x1f);
                    } else {
                        v5 -= Integer.reverseBytes(v5) ^ x ^ ((state | v5) ^ v5 & 0x226);
                    }
                } else {
                    v5 ^= Integer.rotateLeft(v5, v5 & 0x1f) ^ (Integer.bitCount(v5) ^ x);
                }
            } else {
                x -= v5 ^ v5;
            }
            out[i] = Integer.rotateLeft(y, 1) ^ x ^ v5;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..10, processing them from the last capped element back
     * to the first. Each entry stored is key ^ v5 for that step. TreeMap orders the buckets
     * ascending.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 481962789;
        int v5 = bits ^ 0x1cba2b25;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int p = 0; p < n; p++) {
            int key = values[n - 1 - p];
            for (int i = 0; i < 3; i++) {
                x = x * v5 + (Integer.bitCount(x) ^ y);
                v5 -= y * v5 ^ (v5 ^ x);
            }
            for (int j = 0; j < 2; j++) {
                x = (x | v5) ^ v5 & 0x1e2;
                y ^= x - j;
            }
            v5 -= y + v5;
            int t = (state + x) * 643 - (Integer.reverseBytes(x) ^ x);
            int u = t + (Integer.rotateRight(t, key & 0x1f) + (x >> (v5 & 0x1f)));
            y = u - (Integer.reverseBytes(x) ^ u ^ (Integer.bitCount(u) ^ u));
            // The mask clears the sign bit before % 11, so bucket numbers stay in 0..10.
            int bucket = ((Integer.rotateLeft(y, 7) + v5 ^ x) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(key ^ v5));
        }
        return buckets;
    }

    /**
     * Picks one of four setups from two bits of a1 >> (x & 0x1f). It then builds p and c and takes
     * the gcd of |first| + (p & 0xff) + 1 and |second| + (c & 0xff) + 1. The result is that gcd
     * xored with a mix of p, c and t.
     */
    public long mixGcd(int first, int second) {
        int x = first ^ second ^ state;
        int bits = Integer.bitCount(x);
        int y = 481963402;
        int a1 = bits ^ 0x1cba2d8a;
        // >> binds before &, so g is always in 0..3.
        int g = a1 >> (x & 0x1f) & 3;
        int u;
        if (g != 0) {
            if (g == 1) {
                x -= a1 * first;
            } else if (g == 2) {
                y = -1598635268;
            } else if (g != 3) {
                x = Integer.rotateLeft(481963402, first & 0x1f);
            } else {
                u = Integer.rotateLeft(481963402, a1 & 0x1f) - (a1 + x);
                a1 -= u;
            }
        } else {
            u = (state | x) ^ x & 0x305;
            a1 -= u;
        }
        int p = x + ((Integer.reverseBytes(first) ^ x) - (y + a1) * 957);
        int q = y + (a1 - state);
        int r = a1 ^ Integer.rotateLeft(q, a1 & 0x1f);
        int c = q ^ (Integer.lowestOneBit(r) ^ r) + (r + q);
        for (int j = 0; j < 1; j++) {
            r = r ^ Integer.highestOneBit(first) ^ ((state | p) ^ p & 0xbc);
        }
        int t = (c ^ c) + (c - r);
        long a = Math.abs((long) first) + (p & 0xff) + 1L;
        long b = Math.abs((long) second) + (c & 0xff) + 1L;
        while (b != 0) {
            long t0 = a;
            a = b;
            b = t0 % b;
        }
        return a ^ (p ^ Integer.rotateLeft(c, 11) ^ t);
    }

    /**
     * Maps the first 32 numbers to the same number of mixed ints. Each number enters only as the
     * shift distance v & 0x1f, so only its low five bits matter. y and v4 carry across elements.
     */
    public int[] mapInts(int[] numbers) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 481962912;
        int v4 = reversed ^ 0x1cba2ba0;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            y ^= y ^ v4 ^ y - v4;
            for (int j = 2; j > 0; j--) {
                int left = j - 1;
                // The left shift drops v4's top bits, so a shift of 31 keeps only bit 0 of v4.
                x = y - y + (v4 << (v & 0x1f));
                int rotated = Integer.rotateLeft(v4, state & 0x1f);
                v4 = v4 ^ Integer.lowestOneBit(left) ^ rotated;
            }
            for (int j = 0; j < 3; j++) {
                x -= (y + y) * 323 + y * y;
                y -= (x | v4) ^ x & 0x4b ^ (x + y) * 729;
            }
            x -= v4 - v4;
            v4 = Integer.rotateRight(y, y & 0x1f);
            out[i] = Integer.rotateLeft(y, 23) - v4 ^ x;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, with the final y as the unsigned low word and a
     * mix of y, b and x as the high word.
     */
    public long digestLongs(long[] values) {
        int b = state;
        int bits = Integer.bitCount(b);
        int y = 481963006;
        int x = bits ^ 0x1cba2bfe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Reduces the long to an int by xoring its high and low halves. For example,
            // 0x0000000100000002 becomes 3.
            int w = (int) (v ^ v >>> 32);
            Integer.highestOneBit(x);
            for (int j = 0; j < 4; j++) {
                b = b * x + (y << (state & 0x1f));
            }
            b -= x + w;
            int t = x * w - (y + b);
            x += Integer.bitCount(state) ^ b;
            y = x - t - (b + t) ^ t;
            // Signed comparison against the folded value w. It picks whether b or y takes the
            // larger update.
            if ((b ^ y) > w) {
                int u = b - (b >> (x & 0x1f));
                b = u + (u - w - (state ^ x));
            } else {
                y -= w * y + ((x | x) ^ x & 0x182);
            }
        }
        return (long) (Integer.rotateLeft(y, 8) ^ b ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, count)) longs with a constant low word. After the first step, x is set
     * to back times a constant. Later entries therefore depend only on limit and position, while
     * only the first also reflects state and count.
     */
    public List<Long> generateList(int count) {
        int x = Integer.reverse(state ^ count) ^ 0x1cba2ce8;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            int a = x - 481963240 + (481963240 + x);
            int b;
            // Signed comparison of a rotation of x against 31, choosing how b combines a with back
            // or with x.
            if (Integer.rotateRight(x, a & 0x1f) >= 31) {
                b = a + back ^ a;
                Integer.rotateLeft(b, b & 0x1f);
            } else {
                b = x + a ^ a;
            }
            x = back * 481963240;
            out.add(Long.valueOf((long) (b ^ ((b + x) * 489 ^ Integer.rotateRight(x, 8))
                    ^ Integer.rotateLeft(481963240, 4) - x) << 32 ^ 481963240 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over 5 bins, each step adding 1 to 4 to one bin. An empty or null
     * text returns five zeros.
     */
    public int[] countChars(String text) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 481962838;
        int v5 = reversed ^ 0x1cba2b56;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // x + y >= x is a signed test that can wrap. y = 0 always takes the first branch.
            if (x + y >= x) {
                v5 = state + y;
                x -= (y >>> (ch & 0x1f)) + x * v5;
            } else {
                y += v5 - ch - x * x;
            }
            int t = x + ch + Integer.rotateLeft(v5, state & 0x1f);
            int u = v5 - (ch ^ y ^ Integer.rotateRight(t, ch & 0x1f));
            x = Integer.rotateLeft(t, u & 0x1f) + (t + y);
            v5 = u + (x * x + Integer.rotateLeft(y, state & 0x1f));
            for (int j = 0; j < 4; j++) {
                int s = state;
                x = x + (((y | s) ^ y & 0x12) - (y - s))
                        + (Integer.rotateRight(v5, s & 0x1f) + (Integer.reverse(state) ^ y));
            }
            // % 5 on the masked value gives bins 0..4, and the increment is (v5 & 3) + 1.
            counts[((Integer.rotateLeft(y, 9) + v5 ^ x) & 0x7fffffff) % 5] += (v5 & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 64 chars to a printable char in 32..95, like scrambleText but with a
     * different mix. The output length equals the capped input length.
     */
    public String encodeText(String text) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 481963651;
        int z = reversed ^ 0x1cba2e83;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            y = (y ^ z) + (z + x);
            int t = z + (x * y - (y + ch));
            int u = t - t * x;
            // The arithmetic shift keeps u's sign, and the comparison with x is signed.
            if (u >> (x & 0x1f) < x) {
                x += (y ^ ch) - ((u | ch) ^ u & 0x39);
                z = y - u + (ch + x);
            } else {
                z = u ^ (Integer.bitCount(ch) ^ u);
            }
            // Six low bits plus 32 place every output char between space and underscore.
            sb.append((char) (((Integer.rotateLeft(y, 27) ^ x ^ z) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 by 16 cells of rows into a packed long whose low word is the final y. Cells
     * are read in row-major order and null rows are skipped. Each cell enters through t and
     * through z's update, and a two-bit branch chooses one of four pre-updates.
     */
    public long digestMatrix(int[][] rows) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 481963048;
        int z = reversed ^ 0x1cba2c28;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int cell = rows[i][j];
                    // + binds before &, so branch is (y + y) & 3.
                    int branch = y + y & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    x = x - x + (z + z);
                                } else {
                                    z = (z + x) * 19 ^ Integer.rotateRight(z, z & 0x1f);
                                }
                            } else {
                                z -= (x + z) * 911 - Integer.rotateRight(z, state & 0x1f);
                            }
                        } else {
                            y += Integer.rotateLeft(z, state & 0x1f) - x * z;
                        }
                    } else {
                        y -= z - cell;
                    }
                    int t = x + cell;
                    int u = z ^ t * 509 - Integer.rotateRight(z, state & 0x1f);
                    x ^= Integer.rotateLeft(u, y & 0x1f) + t * 41;
                    y = y - y - (Integer.bitCount(state) ^ x);
                    z = u + ((cell | y) ^ y & 0x326);
                }
            }
        }
        // Packs the mix of y, x and z into the high word and y, masked unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(y, 19) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }
}
