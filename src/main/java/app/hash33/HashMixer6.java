/*
 * Mixes ints, longs, bytes, strings, string arrays, maps and small matrices with the public seed,
 * and shapes each result into one output form. The forms are counted keys with hex suffixes,
 * bucket maps, split pieces, printable text, packed longs, running sums, gcd-based mixes or a last
 * matching index. Each method starts from the seed and fixed constants and keeps its working state
 * in locals that carry from one element to the next, so each output depends on the elements before
 * it. Sequence inputs are capped: 32 array elements, 64 chars, a 16x16 matrix or 64 generated
 * values. No method writes a field, so the methods need no call order, and apart from
 * mixWithHelper's call into Hasher2 the same seed and inputs give the same results.
 */
package app.hash33;

import app.hash19.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {

    /** Mutable seed mixed into every hash. */
    public int seed = 934315;

    public final long salt = 922792059L;

    /** Counts the trimmed strings, each suffixed with a hashed hex digit. */
    public Map<String, Integer> countHashedStrings(String[] tokens) {
        // These three locals carry from token to token, so a token's suffix depends on every token
        // before it, and the same text at two positions can get two different keys.
        int seedLoc = seed;
        int state = 922792510;
        int mix = Integer.reverseBytes(seedLoc) ^ 0x3700b23e;
        // A null array gives an empty map, and only the first 32 tokens are read, so a 40-element
        // array adds exactly 32 counts in all.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token hashes as 0 and later contributes an empty base string, so nulls are
            // counted under keys made of the suffix alone.
            int hash = (tokens[i] == null ? 0 : tokens[i].hashCode());
            int step = mix + (seedLoc + hash);
            int t = state - ((Integer.reverseBytes(step) ^ state) - seedLoc * hash);
            state = t - step * t;
            seedLoc ^= seed + step - state * seedLoc;
            Integer.reverse(hash);
            for (int x = 0; x < 2; x++) state = (seedLoc >> (seed & 0x1f)) + ((step | seedLoc) ^ step & 0x92);
            mix = step + (step + step + ((hash | state) ^ state & 0xa5));
            // The key is the trimmed token plus the hex of ((rotateLeft(state, 16) + mix) ^
            // seedLoc) & 0x1f; the mask keeps 0..31, so the suffix has one or two digits, e.g. 10
            // gives "a" and 26 gives "1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 16) + mix ^ seedLoc) & 0x1f);
            // getOrDefault starts a new key at 1 and adds one for a repeat; the LinkedHashMap
            // keeps keys in the order they first appear.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /** Mixes the gcd of the two shifted magnitudes with the hash state. */
    public long mixedGcd(int a, int b) {
        // Four derived words that the loop below folds into x, one per iteration in index order.
        int[] parts = new int[4];
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0x3700b168;
        int x = (h + k) * 895;
        // y is fixed from here on and is used both in every fold step and in the final XOR.
        int y = (k ^ ((k | x) ^ k & 0x384) - (k >>> (seed & 0x1f))) - (x + x);
        parts[0] = (x + 922792296) * 497;
        parts[1] = 0x3700b168 ^ a;
        parts[2] = Integer.lowestOneBit(seed) ^ 0x3700b168;
        parts[3] = (0x3700b168 | x) ^ 0x140;
        for (int j = 0; j < 4; j++) {
            // Each step adds a term built from y and the highest set bit of parts[j], so x depends
            // on all four parts; the int arithmetic wraps on overflow.
            x += (922792296 + y) * 387 + (Integer.highestOneBit(parts[j]) ^ x);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // masked byte plus 1 make first at least 1.
        long first = Math.abs((long) a) + (x & 0xff) + 1L;
        // second is |b| + 105, so it is never zero and the loop below runs at least once; with b =
        // 0 it is 105.
        long second = Math.abs((long) b) + 104 + 1L;
        // Euclid's algorithm
        while (second != 0L) { long rest = first % second; first = second; second = rest; }
        // The int expression is sign-extended to long before the XOR, so when it is negative all
        // high 32 bits of the gcd are flipped.
        return first ^ (x ^ Integer.rotateLeft(922792296, 6) ^ y);
    }

    /** Splits the reversed input into chunks at hash-chosen points. */
    public String[] splitChunks(String input) {
        int seedLoc = seed;
        int state = 922792548;
        int mix = Integer.reverseBytes(seedLoc) ^ 0x3700b264;
        // Null is treated as empty, which yields a zero-length array.
        if (input == null) input = "";
        // Only the first 64 chars are used, and charAt(n - 1 - i) walks that prefix from its end
        // back to index 0, so for a longer string the tail past 64 is ignored.
        int n = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Minus binds tighter than XOR, so this subtracts (state - c) ^ (lowestOneBit(mix) ^
            // mix) from seedLoc.
            seedLoc -= state - c ^ (Integer.lowestOneBit(mix) ^ mix);
            int k = (Integer.lowestOneBit(seedLoc) ^ seedLoc) - Integer.rotateLeft(seedLoc, seedLoc & 0x1f);
            for (int x = 0; x < 2; x++) k ^= mix * k;
            state = k + (seed + seedLoc - Integer.rotateLeft(k, k & 0x1f));
            // The char is appended before the cut test, so a cut closes the piece with this char;
            // pieces hold chars in reversed order, e.g. for "abc" the first piece starts with 'c'.
            cur.append(c);
            // A cut happens when the low two bits of ((rotateLeft(state, 18) - mix) ^ seedLoc) are
            // both zero.
            if (((Integer.rotateLeft(state, 18) - mix ^ seedLoc) & 3) == 0) { pieces.add(cur.toString()); cur.setLength(0); }
        }
        // Chars after the last cut form the final piece; cur is reset at each cut and this adds
        // only a non-empty remainder, so no piece is empty.
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /** Hashes a String, mixed with an int seed. */
    public int hashString(String s, int seedIn) {
        // seedIn and the field are XORed, so swapping their values gives the same starting h.
        int h = seedIn ^ seed;
        int state = 922792784;
        int k = Integer.bitCount(h) ^ 0x3700b350;
        if (s == null) s = "";
        // Only the first 64 chars affect the hash; a null or empty string skips the loop and
        // returns a value built from the starting state, k and h alone.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The rotate distance comes from the previous h, so each char's step depends on the
            // whole prefix before it.
            int rotated = Integer.rotateLeft(state, h & 0x1f);
            int y = k + (Integer.highestOneBit(k) ^ k);
            h = rotated ^ rotated >> (state & 0x1f);
            int x = state - (Integer.lowestOneBit(h) ^ h);
            if (x - x <= c) {
                int t = y - (x + y ^ Integer.rotateLeft(x, y & 0x1f));
                y = t + (t + h) * 163;
            } else {
                x >>= y & 0x1f;
            }
            // state takes both x and y, which ties this char's branch result into every later
            // step.
            state = x + (((y | x) ^ y & 0x3ae) + (x + y) * 731);
            k = y - (h - y + (h ^ y));
        }
        // Precedence makes this (rotateLeft(state, 28) - k) ^ h.
        return Integer.rotateLeft(state, 28) - k ^ h;
    }

    /** Buckets the mixed ints into 14 buckets, in insertion order. */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int seedLoc = seed;
        int state = 922792818;
        int mix = Integer.reverse(seedLoc) ^ 0x3700b372;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // These four rounds and the two below use only earlier state, not v, so v first enters
            // through t.
            for (int x = 0; x < 4; x++) {
                state = (state | seedLoc) ^ seedLoc & 0x217;
                seedLoc -= (state ^ state) + (mix ^ seedLoc);
            }
            for (int x = 0; x < 2; x++) {
                state = state * seed - seedLoc * seedLoc + (mix - seedLoc);
            }
            int t = mix + ((state ^ v) - (mix + mix) * 617);
            Integer.rotateLeft(seedLoc, seed & 0x1f);
            Integer.bitCount(seed);
            seedLoc = (t + t) * 535 + (Integer.reverse(v) ^ t);
            mix = t ^ seedLoc + seedLoc + (t >>> (seedLoc & 0x1f));
            // Clearing the sign bit before % 14 keeps the index in 0..13; e.g. a masked value of
            // 30 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(state, 31) ^ seedLoc ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            // Buckets are created lazily, so only buckets that received a value appear, in the
            // order they were first hit.
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // The stored value is v ^ mix, not v, so callers get mixed numbers back, grouped by
            // bucket in input order.
            list.add(v ^ mix);
        }
        return buckets;
    }

    /** Prefixes each map key and appends a computed hex tag. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int seedLoc = seed;
        int state = 922792363;
        int mix = Integer.bitCount(seedLoc) ^ 0x3700b1ab;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map; a null prefix acts as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        // Iteration follows the input map's own order, and state carries across entries, so the
        // same key can get a different tag if that order changes.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hk is always defined.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            state += (mix + mix) * 443;
            int t = mix + (Integer.rotateLeft(seedLoc, state & 0x1f) + (state + seedLoc) * 765);
            // The product wraps in int arithmetic, so the branch is decided by the overflowed
            // value, not the true product.
            if ((seedLoc + t) * 579 < 8) {
                t ^= (seedLoc + state) * 977 - Integer.rotateLeft(seedLoc, t & 0x1f);
            } else {
                seedLoc = seedLoc & 0x3bc ^ (seedLoc | t);
            }
            int shift = seedLoc & 0x1f;
            int u = t + (t << shift);
            Integer.rotateLeft(u, shift);
            Integer.rotateLeft(u, u & 0x1f);
            for (int x = 0; x < 3; x++) state ^= (seed | state) ^ state & 0x2d4 ^ state * seed;
            // The shift distance is state & 0x1f, 0..31; a distance of 0 leaves seedLoc unchanged.
            seedLoc <<= state & 0x1f;
            // This is the only place the key's hash enters the state, and through mix it also
            // reaches every later entry's tag.
            mix = seedLoc * hk;
            // The tag is the unpadded hex of the full int, 1 to 8 digits; a negative value prints
            // as 8 digits, e.g. -1 as "ffffffff".
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 5) + mix ^ seedLoc);
            // A null value is stored as "null"; if two mapped keys are equal, put replaces the
            // value and keeps the key at its first position.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes a pair of ints. */
    public int mixPair(int a, int b) {
        // a and b enter h symmetrically, but a is used again on the next line and b is not, so the
        // two arguments play different roles.
        int h = b ^ a ^ seed;
        int state = 922792867;
        int i = (Integer.bitCount(h) ^ 0x3700b3a3) - (922792867 - a);
        // Four rounds, each taking one of the two branches depending on the current h, i and
        // state.
        for (int x = 0; x < 4; x++) {
            if ((h + i) * 135 == i) {
                h = (state | i) ^ state & 0xa3;
            } else {
                state -= ((state | h) ^ state & 0x3b7) + (state >> (state & 0x1f));
            }
        }
        int k = h - seed ^ Integer.rotateRight(h, h & 0x1f);
        int j = h - (Integer.lowestOneBit(i) ^ h);
        for (int x = 0; x < 2; x++) {
            // i ^ (k ^ i) is k, so each round first copies k into i and then updates k from j and
            // that i.
            i ^= k ^ i;
            k ^= j + j - (j ^ i);
        }
        int folded = j + (Integer.rotateLeft(k, k & 0x1f) + (Integer.reverseBytes(i) ^ i));
        // Precedence makes this (rotateLeft(k, 23) - i) ^ folded.
        return Integer.rotateLeft(k, 23) - i ^ folded;
    }

    /** Histogram of the characters over 14 hash-chosen slots. */
    public int[] charHistogram(String s) {
        int seedLoc = seed;
        int h = Integer.reverseBytes(seedLoc) ^ 0x3700b0ef;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Fourteen slots; each char adds (h & 3) + 1, i.e. 1 to 4, so for 10 chars the slots sum
        // to between 10 and 40.
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k = h ^ (seed + seedLoc) * 63;
            for (int round = 4; round > 0; round--) {
                if (seedLoc << 15 != 3) {
                    k += Integer.rotateRight(k, c & 0x1f) - (seedLoc + seedLoc);
                } else {
                    seedLoc = seedLoc & 0x3d4 ^ (seedLoc | round);
                }
            }
            // seedLoc is rebuilt from base = 922792175 + c, and h then from base and seedLoc, so
            // from here the slot and the amount added are a function of c alone, and equal chars
            // always hit the same slot with the same weight.
            int base = 922792175 + c;
            seedLoc = Integer.rotateLeft(base, c & 0x1f);
            h = base - ((seedLoc ^ 0x3700b0ef) - ((base | base) ^ base & 0x15a));
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            hist[((Integer.rotateLeft(922792175, 5) ^ seedLoc ^ h) & 0x7fffffff) % 14] += (h & 3) + 1;
        }
        return hist;
    }

    /** Folds the longs, last first, into one long. */
    public long foldLongs(long[] values) {
        int seedLoc = seed;
        int h = Integer.bitCount(seedLoc) ^ 0x3700b115;
        // A null array gives no iterations; only values[0..31] are read, visited from index n - 1
        // down to 0.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds 64 bits to 32 by XORing the high half into the low half, e.g.
            // 0x0000000100000002 becomes 3.
            int folded = (int) (value ^ value >>> 32);
            int k = h ^ ((seedLoc | folded) ^ seedLoc & 0x1e3) + (h + seedLoc) * 407;
            // Precedence reads (seedLoc | seed) ^ (seedLoc & 0x14a), compared as a signed int.
            if (((seedLoc | seed) ^ seedLoc & 0x14a) > 922792213) {
                h = k * 922792213;
                seedLoc = (seedLoc ^ Integer.highestOneBit(seed)) - (Integer.bitCount(h) ^ 0x3700b115);
            } else {
                h = k << (folded & 0x1f) ^ Integer.rotateRight(922792213, seed & 0x1f);
            }
            int t = seedLoc - (922792213 + h);
            seedLoc = t - (h - h + (h >> (t & 0x1f)));
        }
        // The high half is the mixed word; the low half is always 922792213, since & binds before
        // ^ and the shifted word has zero low bits.
        return (long) (Integer.rotateLeft(922792213, 8) ^ seedLoc ^ h) << 32 ^ 922792213 & 0xffffffffL;
    }

    /** Last index whose mixed value equals the target, or -1. */
    public int lastMatchIndex(int[] data, int target) {
        // target is folded into the starting h, so the whole run of states changes with the
        // target, not just the final comparison.
        int h = seed ^ target;
        int state = 922792191;
        int k = Integer.reverseBytes(h) ^ 0x3700b0ff;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // Stays -1 when nothing matches, including for null or empty data.
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // k + k * v is k * (v + 1) in wrapping arithmetic, so v = -1 sets k to 0.
            k += k * v;
            int t = state + (state + seed) - (seed ^ h ^ (Integer.reverse(v) ^ k));
            int shift = k & 0x1f;
            int u = t - (Integer.rotateLeft(t, shift) - Integer.rotateRight(t, h & 0x1f));
            if (Integer.rotateLeft(k, seed & 0x1f) != v) {
                state = u + u - (Integer.reverse(k) ^ h) + ((k >>> shift) + (Integer.bitCount(h) ^ k));
            } else {
                state = u - k ^ (k + h) * 797;
            }
            // There is no early exit: a later match overwrites result, so the last match among the
            // first 32 elements wins; precedence makes the test ((rotateLeft(state, 19) + k) ^ h)
            // == target.
            if ((Integer.rotateLeft(state, 19) + k ^ h) == target) result = i;
        }
        return result;
    }

    /** Splits the reversed input on hash bits. */
    public List<String> splitByHash(String input) {
        int seedLoc = seed;
        int state = 922792274;
        int h = Integer.bitCount(seedLoc) ^ 0x3700b152;
        if (input == null) input = "";
        // As in splitChunks, the first 64 chars are read from the end of that prefix back to index
        // 0.
        int n = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            h ^= (state ^ state) - (Integer.highestOneBit(c) ^ state);
            state = state + (h - seed) - (seed + h);
            for (int x = 0; x < 2; x++) {
                h ^= state * seed;
                state = (seed + h) * 383;
            }
            for (int x2 = 0; x2 < 2; x2++) {
                // The subtraction wraps, so a large h minus a negative seed can turn negative and
                // take the else branch.
                if (h - seed > 8) {
                    h ^= (seedLoc + h) * 195;
                } else {
                    state ^= state * state;
                }
            }
            cur.append(c);
            // The mask 5 tests bits 0 and 2, so a cut needs both to be clear; the char is appended
            // first, so it closes the piece.
            if (((Integer.rotateLeft(state, 13) - h ^ seedLoc) & 5) == 0) { pieces.add(cur.toString()); cur.setLength(0); }
        }
        // Any remainder after the last cut becomes the final, non-empty piece; null or empty input
        // gives an empty list.
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /** Splits the input at hash-chosen marks. */
    public List<String> splitAtMarks(String input) {
        int seedLoc = seed;
        int h = Integer.bitCount(seedLoc) ^ 0x3700b1ed;
        if (input == null) input = "";
        // Chars are read forward here, so pieces keep the input's order.
        int n = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh array per char; its three entries supply the right-shift distances (low five
            // bits) for the three updates of h below.
            int[] parts = new int[3];
            char c = input.charAt(i);
            parts[0] = seedLoc - c;
            parts[1] = Integer.highestOneBit(h) ^ 0x3700b1ed;
            parts[2] = 922792429 - seed;
            for (int x = 0; x < 3; x++) {
                int rotated = Integer.rotateRight(922792429, seed & 0x1f);
                h = (h >> (parts[x] & 0x1f)) + rotated;
            }
            seedLoc ^= Integer.rotateRight(seedLoc, h & 0x1f);
            int t = h - (922792429 + h);
            int u = t - ((seedLoc ^ t) + (922792429 + seed));
            // c is widened to int, ORed into the constant and compared with a fixed int; chars
            // that leave the OR result equal take the else branch.
            if (((0x3700b1ed | c) ^ 0x124) != 922792429) {
                h = 0x3700b1ed ^ seed;
            } else {
                h = u - (seedLoc ^ u);
            }
            cur.append(c);
            // Cut when the low two bits of (rotateLeft(922792429, 30) - h) ^ seedLoc are zero.
            if (((Integer.rotateLeft(922792429, 30) - h ^ seedLoc) & 3) == 0) { pieces.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /** Counts the trimmed strings, each suffixed with a hashed hex digit. */
    public Map<String, Integer> countStrings(String[] items) {
        int seedLoc = seed;
        int state = 922792188;
        int h = Integer.reverse(seedLoc) ^ 0x3700b0fc;
        // As in countHashedStrings, null gives an empty map and only 32 items are read; a null
        // item hashes as 0 and has an empty base string.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hc = (items[i] == null ? 0 : items[i].hashCode());
            int k = seedLoc ^ state + hc - (seedLoc + seedLoc);
            int t = state ^ k + k;
            int w = k ^ seed ^ h;
            // Precedence gives (t >> ((w + 1) & 0x1f)) ^ ((t | hc) ^ (t & 0x1c9)).
            int parts8 = t >> (w + 1 & 0x1f) ^ ((t | hc) ^ t & 0x1c9);
            if (t >>> (t & 0x1f) == parts8) {
                int k1 = w - (w ^ t);
                h = k1 + (k1 + parts8) * 837;
            } else {
                h = w - (w + w) * 743;
            }
            // The highest set bit of the item's hash carries the item into the next state, so
            // later suffixes depend on earlier items.
            state = t ^ Integer.highestOneBit(hc);
            seedLoc = parts8 + ((seed ^ state) - ((state | parts8) ^ state & 0xe3));
            // The suffix is the hex of ((rotateLeft(state, 14) - h) ^ seedLoc) & 0x1f, one or two
            // digits in 0..1f.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) - h ^ seedLoc) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /** Mixes each int into a new int[]. */
    public int[] mixArray(int[] data) {
        int seedLoc = seed;
        int state = 922792842;
        int h = Integer.bitCount(seedLoc) ^ 0x3700b38a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // One output per processed input, so a 40-element array yields 32 values and null yields
        // an empty array.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = seedLoc - (state + seedLoc);
            int u = t - t + (t + v) * 289;
            // seedLoc gets h ^ seed each round since u ^ u is 0, while u drops by 3 + 2 + 1 = 6
            // over the three rounds.
            for (int x = 3; x > 0; x--) {
                seedLoc = (h ^ seed) + (u ^ u);
                u -= x;
            }
            h ^= seedLoc + h - (seed + h);
            state = u ^ (h ^ u);
            // Precedence makes this (rotateLeft(state, 30) ^ seedLoc) ^ h.
            out[i] = Integer.rotateLeft(state, 30) ^ seedLoc ^ h;
        }
        return out;
    }

    /** Buckets the mixed ints into 4 sorted buckets. */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] data) {
        int seedLoc = seed;
        int state = 922792394;
        int h = Integer.reverse(seedLoc) ^ 0x3700b1ca;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // A TreeMap returns buckets in ascending index order 0..3, unlike the insertion-ordered
        // maps used elsewhere.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int parts4 = data[i];
            int k = h - (h - h + Integer.rotateRight(seedLoc, seedLoc & 0x1f));
            state ^= Integer.bitCount(seedLoc) ^ seedLoc;
            for (int x = 0; x < 3; x++) {
                // The left shift by k's low five bits is compared as a signed int; k or state
                // changes each round, so the branch can differ between rounds.
                if (seedLoc << (k & 0x1f) > 19) {
                    k = (seedLoc ^ parts4) - (k + state) * 135;
                } else {
                    state ^= Integer.rotateLeft(k, seed & 0x1f);
                }
            }
            // The product wraps in int arithmetic, so the branch is chosen by the overflowed
            // value.
            if (seedLoc * k > 5) {
                seedLoc ^= Integer.lowestOneBit(k);
                state += Integer.rotateLeft(state, k & 0x1f);
            } else {
                k = (k >>> (k & 0x1f)) + (seed + k) * 781;
            }
            h = k ^ k << (k & 0x1f);
            int fk = seedLoc - (state - h ^ h * seedLoc);
            seedLoc = fk - (state * h - (fk - parts4));
            // % 4 on a non-negative value gives 0..3; e.g. a masked value of 11 lands in bucket 3.
            int bucket = ((Integer.rotateLeft(state, 22) ^ seedLoc ^ h) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // Each element is stored as parts4 ^ h, grouped under its bucket in input order.
            list.add(parts4 ^ h);
        }
        return buckets;
    }

    /** Last index at which the mixed state equals the target, or -1. */
    public int indexOfMixed(int[] data, int target) {
        int h = seed ^ target;
        int state = 922792068;
        int i = Integer.reverse(h) ^ 0x3700b084;
        // Null gives no iterations and a result of -1; only the first 32 elements are examined.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int p = 0; p < n; p++) {
            int parts11 = data[p];
            // Precedence: state += ((state + h) * 227) ^ (state * state).
            state += (state + h) * 227 ^ state * state;
            for (int factor = 1; factor >= 0; factor--) {
                if (state - state == h) {
                    i ^= Integer.rotateRight(state, state & 0x1f);
                } else {
                    h *= factor;
                }
            }
            int k = Integer.rotateLeft(state, i & 0x1f) + (i - seed);
            for (int x2 = 0; x2 < 4; x2++) {
                if ((state ^ h) > 10) {
                    h += seed + k - (h >> (k & 0x1f));
                } else {
                    k += Integer.reverse(seed) ^ state;
                }
            }
            i = k - (h + h - k * h);
            // The last index whose test holds wins, since result is overwritten on each match.
            if ((Integer.rotateLeft(state, 16) + i ^ h) == target) result = p;
        }
        return result;
    }

    /** Prefixes each map key and appends a computed hex tag. */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int seedLoc = seed;
        int i = 922792260;
        int h = Integer.reverse(seedLoc) ^ 0x3700b144;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map and a null prefix acts as empty; entries follow the
        // input map's order.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            if ((i + seedLoc) * 611 >= seedLoc) {
                int t = h - (seedLoc * h ^ Integer.rotateLeft(i, seed & 0x1f));
                h = t ^ t - t;
            } else {
                seedLoc = (seedLoc ^ seedLoc) + (i + h);
            }
            // The key's hash enters byte-reversed here and through kk reaches seedLoc, i and the
            // tag.
            int kk = seedLoc ^ Integer.reverseBytes(hk) ^ i;
            seedLoc = h - kk;
            int scaled = (seed + h) * 705;
            int u = ((kk ^ Integer.bitCount(kk) ^ scaled) + seedLoc) * 249;
            i = u ^ (seed ^ h) + (h ^ u);
            // Precedence gives the hex of ((rotateLeft(i, 7) + h) ^ seedLoc), 1 to 8 digits.
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(i, 7) + h ^ seedLoc);
            // Null values are stored as "null"; equal mapped keys keep the later value at the
            // first key's position.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Running sums of mixed longs. */
    public long[] mixToLongs(int[] data) {
        int seedLoc = seed;
        int state = 922792378;
        int h = Integer.reverseBytes(seedLoc) ^ 0x3700b1ba;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        // acc is a long running sum that wraps on overflow; out[i] holds the sum of terms 0..i,
        // e.g. terms 5, 7 and -2 give 5, 12, 10.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int parts3 = data[i];
            state += state ^ h;
            for (int x = 0; x < 4; x++) {
                // x is 0..3, so h ^ x differs from h only in its low two bits; with x = 0 the test
                // always holds and the first branch runs.
                if ((h ^ x) >= h) {
                    h += (state | h) ^ state & 0x121 ^ ((seedLoc | seedLoc) ^ seedLoc & 0x5b);
                } else {
                    seedLoc = Integer.reverse(h) ^ state ^ state << (x & 0x1f);
                }
            }
            int t = seedLoc ^ h >>> (seed & 0x1f);
            seedLoc = Integer.rotateLeft(t, seed & 0x1f) ^ ((t | seed) ^ t & 0x33e);
            // The element first enters here, so the four rounds above depend only on earlier
            // elements.
            h ^= (state ^ parts3) + (parts3 + state) * 421;
            // The term packs (rotateLeft(state, 1) - h) ^ seedLoc into the high 32 bits and state,
            // zero-extended, into the low 32.
            acc += (long) (Integer.rotateLeft(state, 1) - h ^ seedLoc) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Generates up to 64 longs from n. */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int state = 922792292;
        int k = Integer.bitCount(h) ^ 0x3700b164;
        List<Long> out = new ArrayList<>();
        // A zero or negative n gives an empty list and n above 64 is capped, e.g. n = 100 yields
        // 64 values; n also seeds h.
        int maxI = Math.min(64, Math.max(0, n));
        for (int i = 0; i < maxI; i++) {
            k ^= h >>> (h & 0x1f);
            if (seed + k >= k) {
                k -= (h | k) ^ h & 0x12b;
            } else {
                state ^= state + state;
            }
            state = Integer.bitCount(state) ^ h;
            int shift = state & 0x1f;
            h ^= Integer.rotateLeft(k, shift) ^ Integer.rotateRight(h, i & 0x1f);
            // The mask leaves 0..3, so default handles ph = 3.
            int ph = (Integer.bitCount(state) ^ state) & 3;
            switch (ph) {
                case 0: h += Integer.reverseBytes(seed) ^ h; break;
                case 1: h *= seed; break;
                case 2: k -= Integer.rotateRight(k, shift); break;
                default: state -= (seed + h) * 89; break;
            }
            // The high half is (rotateLeft(state, 19) - k) ^ h, the low half is state
            // zero-extended.
            out.add((long) (Integer.rotateLeft(state, 19) - k ^ h) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /** Mixes each int into a new int[]. */
    public int[] mixInts(int[] data) {
        int h = seed;
        int seedLoc = Integer.reverseBytes(h) ^ 0x3700b09f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int y = h ^ 922792095 + h + ((seedLoc | v) ^ seedLoc & 0x315);
            Integer.rotateRight(922792095, y & 0x1f);
            for (int x = 0; x < 4; x++) y += (Integer.reverseBytes(seed) ^ y) - (922792095 + seedLoc);
            for (int x2 = 0; x2 < 3; x2++) {
                // When seedLoc's low five bits are zero the shift is 0 and seedLoc XORs with
                // itself to 0, and it then stays 0 for the remaining rounds.
                seedLoc ^= seedLoc >> (seedLoc & 0x1f);
                y ^= seed + y ^ ((y | 0x3700b09f) ^ y & 0x17);
            }
            // v is subtracted here after the rounds above have already used it through y.
            seedLoc -= v ^ 0x3700b09f;
            h = y ^ seedLoc + 922792095;
            // Precedence makes this (rotateLeft(922792095, 21) + seedLoc) ^ h.
            out[i] = Integer.rotateLeft(922792095, 21) + seedLoc ^ h;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a bit reversal, a shift, a rotation and several XORs,
     * with no loop and no shared state; the shift and rotate distances come from the low five bits
     * of intermediate values, and all arithmetic wraps.
     */
    public int mixInt(int x) {
        int h = x ^ seed;
        int h1 = 0x3700b37c ^ Integer.reverse(h);
        int h3 = (h1 >> (h1 & 0x1f)) + (h1 + h1 - (h - h));
        int h4 = h ^ h3;
        int h5 = h ^ h3 - h3 ^ h3 - seed;
        return h5 + h4 ^ Integer.rotateLeft(h3 ^ h5 ^ h4 << (h3 & 0x1f), 24) + h4;
    }

    /** Last index at which the mixed state equals the target, or -1. */
    public int lastMatchFor(int[] data, int target) {
        int h = seed ^ target;
        Integer.bitCount(h);
        // Null gives -1; only the first 32 elements are examined.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int state = 922792769;
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int k = state ^ h;
            // h does not change inside this loop, so k drops three times by h with the bits of
            // 0x119 cleared.
            for (int x = 0; x < 3; x++) k -= (h | h) ^ h & 0x119;
            if (state - seed != h) {
                k = (k ^ Integer.reverse(h)) + (state + k) * 201;
            } else {
                Integer.reverseBytes(h);
            }
            // state is rebuilt from h alone for each element: an arithmetic right shift by h's low
            // five bits.
            state = h >> (h & 0x1f);
            int u = k + (state - seed ^ k >> (seed & 0x1f));
            // v enters only here, through h, which every later element's state is built from.
            h ^= v + u + (Integer.highestOneBit(state) ^ state);
            // A later match overwrites result, so the last matching index is returned.
            if ((Integer.rotateLeft(state, 12) + u ^ h) == target) result = i;
        }
        return result;
    }

    /** Character counts over 11 hash-chosen buckets. */
    public int[] charBuckets(String s) {
        int h = seed;
        int state = 922792906;
        int i = Integer.reverse(h) ^ 0x3700b3ca;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Eleven counters; each char adds (i & 3) + 1, i.e. 1 to 4, so the counters sum to between
        // n and 4n.
        int[] buckets = new int[11];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            char c = s.charAt(idx);
            int rotated = Integer.rotateLeft(i, seed & 0x1f);
            int zero = state - state;
            int k = rotated + zero;
            parts[0] = zero;
            int xored = parts[1] = state ^ state;
            parts[2] = Integer.lowestOneBit(c) ^ state;
            parts[3] = state - k;
            for (int j = 0; j < 4; j++) k -= state - parts[j] + xored;
            int u = state ^ Integer.rotateLeft(k, state & 0x1f);
            state = u + u;
            i = k - h ^ (c + state) * 807;
            // Clearing the sign bit before % 11 keeps the index in 0..10; e.g. a masked value of
            // 25 lands in bucket 3.
            int bucket = ((Integer.rotateLeft(state, 13) - i ^ h) & 0x7fffffff) % 11;
            buckets[bucket] += (i & 3) + 1;
        }
        return buckets;
    }

    /** Mixes each byte into a new byte[]. */
    public byte[] mixBytes(byte[] data, int keyIn) {
        int h = keyIn ^ seed;
        int state = 922792709;
        int i = Integer.bitCount(h) ^ 0x3700b305;
        // Null gives an empty array; at most 32 bytes are mixed, one output byte per input byte.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // Bytes are signed, so 0x80..0xff enter the int arithmetic as -128..-1.
            byte b = data[idx];
            int k;
            if (((h | h) ^ h & 0x168) >= h) {
                k = i + ((seed | h) ^ h & 0x214);
                state -= Integer.rotateLeft(h, k & 0x1f);
            } else {
                k = i + ((state ^ h) + h * h);
            }
            h ^= ((h | b) ^ h & 0x27b) + (seed ^ state);
            for (int idx2 = 0; idx2 < 4; idx2++) {
                h = state - b;
                k = Integer.rotateRight(h, state & 0x1f) ^ (state + h) * 675;
            }
            i = h - b + (Integer.highestOneBit(b) ^ h) ^ state - b + (k & 0x132 ^ (k | h));
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(state, 24) + i ^ h);
        }
        return out;
    }

    /** Scrambles each byte into a new byte[]. */
    public byte[] scrambleBytes(byte[] data, int keyIn) {
        int h = keyIn ^ seed;
        int state = 922792897;
        int i = Integer.reverse(h) ^ 0x3700b3c1;
        // Null gives an empty array; at most 32 bytes are scrambled.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = data[idx];
            h -= Integer.reverseBytes(h) ^ i ^ ((seed | i) ^ i & 0x178);
            // v & 0x1f uses the sign-extended byte, so a byte of -1 shifts by 31.
            int p = i + ((h << (v & 0x1f)) + Integer.rotateRight(h, i & 0x1f)) ^ h << (state & 0x1f);
            state = (h ^ state) - (state - p);
            Integer.highestOneBit(p);
            for (int x = 0; x < 3; x++) state ^= (state + h) * 227 - (state >> (state & 0x1f));
            // p - p is 0, so only a zero byte takes the else branch.
            if (p - p != v) {
                state = state + (p ^ p ^ seed * state) + Integer.rotateRight(h, h & 0x1f);
            } else {
                h ^= (h + state) * 533;
            }
            i = p + ((h << (p & 0x1f)) - (p + h));
            // Only the low 8 bits of (rotateLeft(state, 1) - i) ^ h are kept.
            out[idx] = (byte) (Integer.rotateLeft(state, 1) - i ^ h);
        }
        return out;
    }

    /** Splits the input on a hash bit. */
    public String[] splitOnBits(String input) {
        int h = seed;
        int i = 922793032;
        int k = Integer.reverse(h) ^ 0x3700b448;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(idx);
            // c is widened to int; precedence gives k - (i - seed - (h + c) * 229).
            int t = k - (i - seed - (h + c) * 229);
            i = i ^ t ^ i + c;
            if (((h | i) ^ h & 0x23c) <= h) {
                i += t + h;
                k = (i + c) * 195;
            } else {
                k = t + ((i + t) * 171 ^ i * i);
            }
            // The mask leaves 0..3, so default handles 3.
            switch ((i ^ c) & 3) {
                case 0: k -= h + k ^ (Integer.reverseBytes(c) ^ h); break;
                case 1: k = (i + h) * 319; break;
                case 2: h = i + c; break;
                default: i -= h ^ h; break;
            }
            int j = (h - (h + seed) * 381 + k) * 483 - k * i;
            h = j - (((seed | i) ^ i & 0x334) + (k - j));
            cur.append(c);
            // Only bit 1 is tested; a clear bit closes the piece with the current char, and chars
            // are read forward.
            if (((Integer.rotateLeft(i, 31) ^ h ^ k) & 2) == 0) { pieces.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        // A remainder after the last cut is kept; null or empty input gives an empty array.
        return pieces.toArray(new String[0]);
    }

    /** Generates up to 64 longs from n. */
    public List<Long> generateFixedLongs(int n) {
        int h = seed ^ n;
        int i = Integer.reverse(h) ^ 0x3700b220;
        List<Long> out = new ArrayList<>();
        // As in generateLongs, n at or below 0 gives an empty list and n above 64 yields 64
        // values.
        int maxI = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < maxI; idx++) {
            i = i - ((h ^ h) - (0x3700b220 ^ h)) ^ Integer.rotateLeft(h, seed & 0x1f);
            // The shift is arithmetic when (i ^ x) >= 3 and logical otherwise; a negative i fails
            // that test, so it takes >>>.
            for (int x = 0; x < 3; x++) i -= (i ^ x) >= 3 ? i >> (seed & 0x1f) : i >>> (i & 0x1f);
            // Only i and h vary between values; the low 32 bits are always 922792480 and the high
            // half is (rotateLeft(922792480, 30) - i) ^ h.
            out.add((long) (Integer.rotateLeft(922792480, 30) - i ^ h) << 32 ^ 922792480 & 0xffffffffL);
        }
        return out;
    }

    /** Buckets the mixed ints, last first, into 10 sorted buckets. */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] data) {
        int h = seed;
        int state = 922792878;
        int i = Integer.reverse(h) ^ 0x3700b3ae;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Elements are read from index n - 1 down to 0, so the state reaching each element
            // depends on those after it in the array.
            int v = data[n - 1 - idx];
            Integer.rotateRight(i, (state ^ (h + v) * 211) & 0x1f);
            int shift = v & 0x1f;
            state = Integer.rotateLeft(h, shift) + (i << shift);
            // The mask leaves 0..3; values 2 and 3 share the default, and every path assigns w
            // before its use below.
            int q = ((state | seed) ^ state & 0x153) & 3;
            int w;
            switch (q) {
                case 0:
                    h = i >> (state & 0x1f);
                    w = h + seed * i;
                    break;
                case 1:
                    w = h - (i + v) * 851;
                    break;
                default:
                    w = h + ((seed + state) * 189 + Integer.rotateRight(state, i & 0x1f));
                    break;
            }
            i += Integer.reverse(i) ^ i;
            h = w ^ (w + state) * 635 - (Integer.reverse(state) ^ w);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9; the TreeMap returns
            // buckets in ascending order.
            int bucket = ((Integer.rotateLeft(state, 1) - i ^ h) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // Stored as v ^ i, in the reversed order in which elements are visited.
            list.add(v ^ i);
        }
        return buckets;
    }

    /** Mixes the ints, then selection-sorts them (descending when desc is set). */
    public int[] selectionSortMixed(int[] data, boolean desc) {
        int h = seed;
        int m = 922792335;
        int i = Integer.reverse(h) ^ 0x3700b18f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = data[idx];
            int shift = v & 0x1f;
            // The shift comes from v's low five bits, e.g. v = 35 shifts by 3.
            i -= (m << shift) - (i >> shift);
            int t = h - (h + v + (i - v)) - Integer.rotateLeft(m, shift);
            int u = t - (t - m);
            h = u - (v + u);
            if ((Integer.reverseBytes(seed) ^ m) < h) {
                h -= h + i;
            } else {
                m ^= (seed + i) * 559 + Integer.rotateLeft(h, i & 0x1f);
            }
            // The mixed values are computed in input order before sorting, so the sort changes
            // only the order of the output.
            out[idx] = Integer.rotateLeft(m, 12) + i ^ h;
        }
        // Each pass finds the smallest value from p onward (largest when desc) and swaps it into
        // p; with at most 32 values the quadratic scan stays small.
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int q = p + 1; q < n; q++) {
                // The strict comparison keeps the first of equal candidates, so equal values cause
                // no extra move.
                boolean worse = desc ? out[q] > out[best] : out[q] < out[best];
                if (worse) best = q;
            }
            int tmp = out[p]; out[p] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /** Running differences of mixed longs. */
    public long[] cumulativeNegLongs(int[] data) {
        int h = seed;
        int state = 922792816;
        int i = Integer.reverseBytes(h) ^ 0x3700b370;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        // acc -= term, so out[idx] holds minus the sum of terms 0..idx, e.g. terms 3 and 4 give
        // -3, -7; long arithmetic wraps.
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            // Null gives an empty array; at most 32 elements are processed.
            int v = data[idx];
            int w = h ^ i - i - (seed ^ i);
            int u = Integer.rotateLeft(w, state & 0x1f) + w * w;
            int x = (i ^ u) + (u - seed) + (seed + i + (i - state));
            int y = Integer.rotateRight(i, x & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
            state = Integer.highestOneBit(x) ^ x ^ y;
            h = x ^ x << (state & 0x1f);
            // The term packs (rotateLeft(state, 10) ^ h ^ i) into the high 32 bits and state,
            // zero-extended, into the low 32.
            acc -= (long) (Integer.rotateLeft(state, 10) ^ h ^ i) << 32 ^ state & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Splits the input on a masked hash. */
    public List<String> splitWithMask(String s) {
        int h = seed;
        int state = 922792835;
        int i = Integer.bitCount(h) ^ 0x3700b383;
        if (s == null) s = "";
        // Chars are read forward from the first 64; null is treated as empty.
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            h ^= Integer.rotateLeft(i, h & 0x1f) - (h << (c & 0x1f));
            int m = i + (i + h) * 639;
            switch (m - m & 3) {
                case 0: state += (m + m) * 949 + (h - state); break;
                case 1: h -= state - state + (seed + h) * 583; break;
                case 2: m ^= Integer.highestOneBit(h) ^ m ^ h - c; break;
                case 3: state += h + h ^ (h + m) * 657; break;
                default: m -= (h | h) ^ h & 0x16c; break;
            }
            int t = state ^ (h ^ h);
            i = m + (t + t);
            // c is subtracted here, so each char reaches state directly as well as through h.
            state = t + (i - c - seed * i);
            cur.append(c);
            // The mask 5 tests bits 0 and 2; a cut needs both clear and closes the piece with the
            // current char.
            if (((Integer.rotateLeft(state, 31) + i ^ h) & 5) == 0) { pieces.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /** Builds a printable ASCII string from the hashed input. */
    public String mixToAsciiString(String s) {
        int h = seed;
        int state = 922792607;
        int i = Integer.bitCount(h) ^ 0x3700b29f;
        if (s == null) s = "";
        // Output length equals the number of chars read, so a 100-char input gives 64 chars.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int shift = i & 0x1f;
            // The rotated i is compared with state as signed ints to choose which of h or state to
            // update.
            if (Integer.rotateRight(i, shift) <= state) {
                h ^= state + h;
            } else {
                state -= i - seed + (Integer.highestOneBit(state) ^ i);
            }
            state ^= state >> shift;
            h ^= i - c ^ Integer.rotateLeft(h, state & 0x1f);
            i -= h * i + state * i;
            // Masking to 0..63 and adding 32 keeps every output char in 32..95, space through '_'.
            sb.append((char) (((Integer.rotateLeft(state, 14) + i ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Folds a 2D matrix (at most 16x16) into one long. */
    public long foldMatrix(int[][] m2d) {
        int h = seed;
        int state = 922792078;
        int i = Integer.bitCount(h) ^ 0x3700b08e;
        // At most 16 rows, and at most 16 columns in each row, are read; rows may differ in
        // length, and a null row is skipped without changing state.
        int rows = m2d == null ? 0 : Math.min(m2d.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m2d[r] == null) continue;
            int cols = Math.min(m2d[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m2d[r][col];
                int shift = v & 0x1f;
                h ^= ((state | state) ^ state & 0x1ba) + Integer.rotateLeft(h, shift);
                int t = i ^ (state ^ h);
                // The rotate distance is t's own low five bits, and the comparison is signed.
                if (Integer.rotateRight(t, t & 0x1f) <= state) {
                    t += h + state;
                    h += seed;
                } else {
                    state += (t + t) * 187;
                }
                for (int x = 0; x < 3; x++) {
                    if (h << (t & 0x1f) == h) {
                        t += (seed ^ state) - (h >> shift);
                    } else {
                        h ^= h - h ^ t - state;
                    }
                }
                state ^= state - t - (v ^ t);
                // i carries t into the next cell, linking cells in row-major order.
                i = t ^ (seed + state) * 479;
            }
        }
        // The high half is rotateLeft(state, 24) ^ h ^ i, the low half is state zero-extended; a
        // null or empty matrix packs the starting values.
        return (long) (Integer.rotateLeft(state, 24) ^ h ^ i) << 32 ^ state & 0xffffffffL;
    }

    /** Mixes the gcd of the two shifted magnitudes with the hash state. */
    public long pairGcdMix(int a, int b) {
        int i = a ^ b ^ seed;
        int seedLoc = Integer.reverse(i) ^ 0x3700b2dd;
        int m = i + ((seedLoc ^ i) - (seedLoc - seedLoc));
        for (int idx = 0; idx < 2; idx++) {
            seedLoc = m - m ^ Integer.rotateRight(922792669, 29);
        }
        int h = 922792669 - (Integer.rotateLeft(seedLoc, m & 0x1f) - (m + m) * 313);
        int q = m ^ ((h | seedLoc) ^ h & 0x1c4);
        // Each operand adds a masked byte (0..255) and 1 to a magnitude widened to long, so both
        // are at least 1 and the loop below ends with a positive gcd.
        long parts42 = Math.abs((long) a) + (q & 0xff) + 1L;
        long parts24 = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (parts24 != 0L) { long t = parts42 % parts24; parts42 = parts24; parts24 = t; }
        // Precedence gives parts42 ^ (q ^ (rotateLeft(h, 20) + seedLoc)); the int is sign-extended
        // to long before the XOR.
        return parts42 ^ (q ^ Integer.rotateLeft(h, 20) + seedLoc);
    }

    /** Mixes the ints, then selection-sorts them (descending when desc is set). */
    public int[] sortMixedAlt(int[] data, boolean desc) {
        int h = seed;
        int i = 922792110;
        int seedLoc = Integer.reverseBytes(h) ^ 0x3700b0ae;
        // Null gives an empty array; at most 32 values are mixed and sorted.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = data[idx];
            for (int x = 0; x < 2; x++) {
                seedLoc = seedLoc + (((seedLoc | i) ^ seedLoc & 0x95) + i * v)
                        ^ (Integer.reverseBytes(i) ^ i) + Integer.rotateLeft(h, seed & 0x1f);
            }
            int pv = i - (i - v);
            int pi = pv - Integer.rotateLeft(pv, seed & 0x1f);
            for (int x = 0; x < 2; x++) {
                // v reaches seedLoc here through pi, which is built from pv.
                seedLoc ^= (pi + seedLoc) * 887 - (Integer.highestOneBit(pi) ^ h);
            }
            seedLoc -= seedLoc + h;
            i = Integer.rotateRight(h, seed & 0x1f) + (seedLoc - seedLoc);
            // Precedence makes this (rotateLeft(i, 13) - seedLoc) ^ h.
            out[idx] = Integer.rotateLeft(i, 13) - seedLoc ^ h;
        }
        // Same selection sort as in selectionSortMixed: smallest first, or largest first when desc
        // is set.
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int q = p + 1; q < n; q++) {
                boolean worse = desc ? out[q] > out[best] : out[q] < out[best];
                if (worse) best = q;
            }
            int tmp = out[p]; out[p] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /** Mixes the lowest set bit of each int into a new int[]. */
    public int[] mixLowBits(int[] data) {
        int h = 922792380;
        int seedLoc = Integer.reverseBytes(seed) ^ 0x3700b1bc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the lowest set bit of each input is used, so 6 and 10 (both 2) enter
            // identically and 0 enters as 0.
            int b = Integer.lowestOneBit(data[i]) ^ h;
            for (int idx = 0; idx < 3; idx++) {
                if ((Integer.reverseBytes(h) ^ h) > seedLoc) {
                    h += seed ^ seedLoc;
                } else {
                    seedLoc = h - h + (seed ^ b);
                }
            }
            for (int x2 = 0; x2 < 4; x2++) {
                // The rotate distance is the seed's low five bits, fixed for the whole call.
                seedLoc -= Integer.rotateLeft(b, seed & 0x1f);
                b += ((h | h) ^ h & 0x44) - Integer.rotateRight(seedLoc, b & 0x1f);
            }
            out[i] = b - b + ((h | seedLoc) ^ h & 0x1af) ^ Integer.rotateLeft(h, 11) - seedLoc;
        }
        return out;
    }

    /** Builds a printable ASCII string from the hashed input. */
    public String hashToText(String s) {
        int h = seed;
        // Chars are read forward; the output has one printable char per input char, up to 64.
        int state = 922792283;
        int seedLoc = Integer.reverseBytes(h) ^ 0x3700b15b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (Integer.lowestOneBit(c) ^ h ^ seedLoc * seedLoc);
            // c is widened to int and compared with seed + t as signed ints.
            if (seed + t <= c) {
                int u = seedLoc + (state - seedLoc - (seedLoc << (t & 0x1f)));
                seedLoc = u - t * u;
            } else {
                t -= state + t ^ (t + seedLoc) * 51;
            }
            seedLoc -= t * seedLoc;
            int k = t - (seedLoc ^ state);
            h = k - (Integer.bitCount(k) ^ k);
            state -= (c + seedLoc) * 245;
            // The mask and the +32 keep each char in 32..95.
            sb.append((char) (((Integer.rotateLeft(state, 6) + seedLoc ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits the reversed input on a per-char hash predicate. */
    public String[] splitOnMask(String s) {
        int h = seed;
        int i = 922792913;
        int seedLoc = Integer.reverseBytes(h) ^ 0x3700b3d1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // As in splitChunks, the first 64 chars are read from the end of that prefix back to
            // index 0, so pieces hold reversed text.
            char c = s.charAt(n - 1 - idx);
            int parts27 = (seedLoc + i) * 225 - (h + h);
            int m7 = seedLoc - (seedLoc * parts27 + (seedLoc ^ i));
            int m8 = Integer.rotateLeft(m7, seed & 0x1f) - (Integer.reverse(c) ^ m7) ^ m7;
            seedLoc = m8 - (m8 * parts27 - (i >>> (parts27 & 0x1f))) + (Integer.reverseBytes(parts27) ^ parts27);
            // The selector is the low two bits of (seedLoc | parts27) ^ (seedLoc & 0x20).
            switch (((seedLoc | parts27) ^ seedLoc & 0x20) & 3) {
                case 0: parts27 += seedLoc + parts27 + ((parts27 | c) ^ parts27 & 0x4d); break;
                case 1: seedLoc -= (i | parts27) ^ i & 0x2c8; break;
                case 2: i -= (seedLoc + c) * 477 ^ seedLoc << (seedLoc & 0x1f); break;
                case 3: parts27 = Integer.rotateLeft(seedLoc, seed & 0x1f) - (seedLoc - parts27); break;
                default: {
                    int shift = seedLoc & 0x1f;
                    i ^= (i >>> shift) - (i >> shift);
                    break;
                }
            }
            // h is rebuilt from parts27 and seedLoc, so the previous h reaches it only through
            // parts27.
            h = (parts27 + ((seedLoc << (parts27 & 0x1f)) + seed * seedLoc)) * seedLoc;
            cur.append(c);
            // A cut needs the low two bits of rotateLeft(i, 4) ^ h ^ seedLoc to be zero.
            if (((Integer.rotateLeft(i, 4) ^ h ^ seedLoc) & 3) == 0) { pieces.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        // A remainder after the last cut becomes the final piece; null or empty input gives an
        // empty array.
        return pieces.toArray(new String[0]);
    }

    /** Builds a printable ASCII string from the hashed input. */
    public String hashToTextAlt(String s) {
        int h = seed;
        int i = 922792456;
        int seedLoc = Integer.reverse(h) ^ 0x3700b208;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int parts5 = seedLoc ^ ((i + c) * 445 ^ seedLoc - seedLoc);
            h += (Integer.highestOneBit(i) ^ parts5) + (parts5 + c);
            int k = (h + parts5) * 429 - (i << (h & 0x1f));
            int shift = c & 0x1f;
            // Precedence makes this (k >> (c & 0x1f)) & 3, so each char picks which two bits of k
            // steer the update.
            switch (k >> shift & 3) {
                case 0:
                    k -= seed * parts5 - (k ^ parts5);
                    break;
                case 1:
                    h = h & 0x21 ^ (h | h);
                    h += Integer.rotateRight(k, k & 0x1f);
                    break;
                case 2:
                    h += Integer.rotateRight(h, shift);
                    break;
                default:
                    k = (k + parts5) * 181;
                    k -= h >> shift;
                    break;
            }
            i = k - (parts5 + h);
            seedLoc = (i | h) ^ i & 0xea;
            // The mask and the +32 keep each char in 32..95, space through '_'.
            sb.append((char) (((Integer.rotateLeft(i, 6) + seedLoc ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes each int into a new int[]. */
    public int[] mixIntsAlt(int[] data) {
        int h = seed;
        int state = 922792883;
        int seedLoc = Integer.reverseBytes(h) ^ 0x3700b3b3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Three rounds of h ^= seedLoc - h, with seedLoc fixed inside the loop.
            for (int x = 0; x < 3; x++) h ^= seedLoc - h;
            int t = h ^ (h + h) * 997;
            int u = t - (t - t);
            for (int x = 0; x < 4; x++) {
                int rotated = Integer.rotateRight(u, v & 0x1f);
                int bits = Integer.bitCount(rotated) ^ rotated;
                seedLoc = (rotated ^ Integer.reverseBytes(seed)) + bits;
            }
            int w = u + (Integer.rotateLeft(u, seed & 0x1f) + Integer.rotateRight(u, u & 0x1f));
            state -= w + state;
            // v enters here, scaling the new state, and h carries it to later elements.
            h = w + v * state;
            // Precedence makes this (rotateLeft(state, 10) - seedLoc) ^ h.
            out[i] = Integer.rotateLeft(state, 10) - seedLoc ^ h;
        }
        return out;
    }

    /** Last index at which the mixed state equals the target, or -1. */
    public int lastMatchIndexAlt(int[] data, int target) {
        int h = seed ^ target;
        int state = 922792726;
        int seedLoc = Integer.reverseBytes(h) ^ 0x3700b316;
        // Null gives -1; only the first 32 elements are examined.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int x = 0; x < 3; x++) {
                int t = state ^ Integer.reverse(state);
                state = t - ((t + seedLoc) * 775 - (h - seedLoc));
            }
            int u = seedLoc - (state ^ seed ^ (state ^ seedLoc));
            int w = state ^ ((u | u) ^ u & 0x1d6);
            seedLoc = u - (Integer.lowestOneBit(h) ^ w ^ ((seed | w) ^ w & 0x308));
            h = Integer.rotateLeft(w, seedLoc & 0x1f);
            state = w ^ w + h;
            for (int x = 0; x < 3; x++) h -= seed + h;
            // A later match overwrites result, so the last matching index is returned.
            if ((Integer.rotateLeft(state, 18) ^ h ^ seedLoc) == target) result = i;
        }
        return result;
    }

    /** Splits the input on a hash bit. */
    public List<String> splitOnBitsAlt(String s) {
        int h = seed;
        int state = 922792512;
        int seedLoc = Integer.reverseBytes(h) ^ 0x3700b240;
        if (s == null) s = "";
        // Chars are read forward from the first 64; null is treated as empty.
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // A fresh array per char; each entry is mixed into c8 with the current h.
            int[] parts = new int[3];
            int c8 = seedLoc + (state >> (state & 0x1f) ^ (seedLoc + state) * 395);
            parts[0] = (c8 | seed) ^ c8 & 0x312;
            parts[1] = state << (seed & 0x1f);
            parts[2] = seed ^ state;
            for (int j = 0; j < 3; j++) c8 ^= parts[j] * h + Integer.rotateRight(h, h & 0x1f);
            int rotated = Integer.rotateRight(state, c & 0x1f);
            state += rotated + (c8 - seed);
            seedLoc = c8 - seed;
            for (int round = 3; round > 0; round--) {
                // The product wraps, so the test compares the overflowed state * h with 3, 2 and
                // then 1.
                if (state * h >= round) {
                    state -= (seedLoc + h) * 519;
                } else {
                    state += state ^ state;
                }
            }
            cur.append(c);
            // Only bit 2 is tested; a clear bit closes the piece with the current char.
            if (((Integer.rotateLeft(state, 29) ^ h ^ seedLoc) & 4) == 0) { pieces.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /** Mixes the gcd of the two shifted magnitudes with the hash state. */
    public long pairGcdMixAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int state = 922792251;
        int seedLoc = Integer.bitCount(h) ^ 0x3700b13b;
        // The wrapped product masked to its low two bits picks one adjustment; case 1 leaves h and
        // state as they are.
        switch ((h + a) * 713 & 3) {
            case 0: h -= 922792251 >>> (seedLoc & 0x1f); break;
            case 1: break;
            case 2: state = 0x3700b13b ^ 922792251 - h; break;
            case 3: h += ((seedLoc | h) ^ h & 0x2e3) - (h << (seed & 0x1f)); break;
            default: h -= (0x3700b13b | a) ^ 0x10 ^ 922792251 << (h & 0x1f); break;
        }
        int c1 = h ^ seed;
        int c2 = (c1 + seed) * 157;
        int c3 = c1 - (c2 - seed ^ c2 * state);
        int c4 = c2 + Integer.rotateRight(c3, c2 & 0x1f);
        // As in the other gcd methods, both operands are widened magnitudes plus a masked byte
        // plus 1, so each is at least 1 and Integer.MIN_VALUE stays positive.
        long pg1 = Math.abs((long) a) + (c3 & 0xff) + 1L;
        long pg2 = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm
        while (pg2 != 0L) { long d = pg1 % pg2; pg1 = pg2; pg2 = d; }
        // Precedence gives pg1 ^ (c3 ^ (rotateLeft(state, 3) - c4)), with the int sign-extended to
        // long.
        return pg1 ^ (c3 ^ Integer.rotateLeft(state, 3) - c4);
    }

    /** Mixes an int pre-hashed by Hasher2. */
    public int mixWithHelper(int x) {
        // A new Hasher2 is created on each call, and its mixInt result is XORed with the seed
        // before the local mixing.
        int h = new Hasher2().mixInt(x) ^ seed;
        int state = 922792809;
        int i = Integer.reverseBytes(h) ^ 0x3700b369;
        // The wrapped product masked to its low two bits picks one of four adjustments; default
        // handles 3.
        switch ((i + 922792809) * 523 & 3) {
            case 0: state = 1845585618 + i; break;
            case 1: i += 1802329; break;
            case 2: i ^= i - i; break;
            default: h += (h << (seed & 0x1f)) + ((h | i) ^ h & 0x35b); break;
        }
        int c2 = state ^ (Integer.highestOneBit(i) ^ h) + (i >>> (h & 0x1f));
        int c3 = h - (((i | i) ^ i & 0x281) + (i + c2) * 833);
        int c4 = i + (Integer.bitCount(seed) ^ c3 ^ Integer.rotateRight(c2, i & 0x1f));
        // Precedence reads c3 ^ rotateLeft(...) ^ c4, so the rotated c2 is XORed between the other
        // two words.
        return c3 ^ Integer.rotateLeft(c2 + (c4 - c4), 22) ^ c4;
    }

    /** Folds the longs, last first, into one long. */
    public long foldLongsAlt(long[] data) {
        int seedLoc = seed;
        int state = 922792899;
        int h = Integer.bitCount(seedLoc) ^ 0x3700b3c3;
        // Null gives no iterations; values[0..31] are read from index n - 1 down to 0.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[n - 1 - i];
            // The value is folded to 32 bits as high half XOR low half and multiplied by h before
            // the wrapping add.
            int w = (seedLoc + h) * 903 + h * (int) (value ^ value >>> 32);
            int c2 = w ^ state - w;
            seedLoc = (seed | c2) ^ c2 & 0x1cb;
            for (int x = 1; x >= 0; x--) {
                // x counts down, so c2 is rotated right by 1 and then by 0 before each comparison
                // with 27.
                if (Integer.rotateRight(c2, x & 0x1f) == 27) {
                    seedLoc ^= seedLoc - state;
                } else {
                    seedLoc += Integer.rotateLeft(seedLoc, c2 & 0x1f);
                }
            }
            h = c2 - (state - state);
            state -= h - state;
        }
        // The high half is rotateLeft(state, 12) ^ seedLoc ^ h, the low half is state
        // zero-extended.
        return (long) (Integer.rotateLeft(state, 12) ^ seedLoc ^ h) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed. A signed comparison of the reversed, shifted value against h
     * picks one of two ways to build k, and k is then combined with its byte reversal and a left
     * shift by v's low five bits to form the result.
     */
    public int mixScalar(int v) {
        int h = seed ^ v;
        int seedLoc = Integer.reverse(h) ^ 0x3700b42a;
        int k;
        if (seedLoc >> (seed & 0x1f) >= h) {
            seedLoc += seedLoc * seedLoc ^ ((h | seedLoc) ^ h & 0x30b);
            k = h * v;
        } else {
            k = (h - 922793002 ^ (Integer.lowestOneBit(seedLoc) ^ 0x3700b42a)) + 922793002;
        }
        int mid = Integer.reverseBytes(k) ^ seedLoc;
        // The shift uses v's low five bits, e.g. v = 33 shifts mid by 1.
        int r = k + ((seedLoc + (mid ^ seedLoc) ^ seed) + (mid << (v & 0x1f)));
        int m2 = Integer.bitCount(mid) ^ r;
        // Precedence makes this mid ^ (rotateLeft(r, 9) - m2).
        return mid ^ Integer.rotateLeft(r, 9) - m2;
    }

    /** Splits the reversed input on a per-char hash rule. */
    public List<String> splitOnRule(String s) {
        int h = seed;
        int i = 922792762;
        int seedLoc = Integer.reverse(h) ^ 0x3700b33a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // As in splitChunks, the first 64 chars are read from the end of that prefix back to
            // index 0, so pieces hold reversed text.
            char c = s.charAt(n - 1 - idx);
            // Three rounds, with left counting 2, 1, 0; a round takes the else branch only when i
            // shifted by seedLoc's low five bits equals h.
            for (int left = 2; left >= 0; left--) {
                if (i << (seedLoc & 0x1f) != h) {
                    seedLoc = seedLoc + h - seedLoc * h;
                } else {
                    seedLoc += (Integer.highestOneBit(left) ^ i) + Integer.rotateRight(i, h & 0x1f);
                }
            }
            seedLoc = (h >>> (h & 0x1f)) - seedLoc * h;
            // The low two bits of seedLoc ^ c pick the update; values 2 and 3 share the default.
            switch ((seedLoc ^ c) & 3) {
                case 0: h += (h | seedLoc) ^ h & 0x241; break;
                case 1: h += (i + c) * 599 + Integer.rotateRight(h, seedLoc & 0x1f); break;
                default: seedLoc = seedLoc * h ^ seedLoc; break;
            }
            // i - (i - c) is c, so from here i is the current char's code.
            i -= i - c;
            h ^= (seedLoc | c) ^ seedLoc & 0x17b;
            cur.append(c);
            // A cut needs the low two bits of (rotateLeft(i, 24) - seedLoc) ^ h to be zero; the
            // char is appended first, so it closes the piece.
            if (((Integer.rotateLeft(i, 24) - seedLoc ^ h) & 3) == 0) { pieces.add(cur.toString()); cur.setLength(0); }
        }
        // A remainder after the last cut becomes the final piece; null or empty input gives an
        // empty list.
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }
}
