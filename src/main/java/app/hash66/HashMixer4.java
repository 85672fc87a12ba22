/*
 * Provides a set of independent seeded mixing functions that turn ints, longs, strings, byte
 * arrays, int arrays and string maps into scrambled ints, longs, strings, byte arrays, sorted
 * arrays, histograms, split pieces and counting maps. Every method reads the public mutable seed
 * field and keeps its own running values only in locals, so calls do not affect each other. Most
 * methods walk at most 64 characters or 32 elements and feed each item into a chain of running
 * ints (h, key, state or acc), so every step depends on all earlier items, then combine those ints
 * into the result. The folding methods pack a mixed int into the high 32 bits of a long and h into
 * the low 32 bits. Null inputs are treated as empty, which yields empty results or a value derived
 * from the seed alone.
 */
package app.hash66;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash82.Scrambler;

/**
 * Seeded integer mixing routines. Input strings are capped at 64 characters
 * and input arrays at 32 elements before they are mixed.
 */
public final class HashMixer4 {

    /**
     * Public and mutable; every method reads it at call time rather than caching it, so assigning
     * a new seed changes the output of all later calls on this instance.
     */
    public int seed = 128456;
    public final long magic;

    public HashMixer4() {
        magic = 400367996L;
    }

    /**
     * a and b enter symmetrically through b ^ a, but a also enters alone through
     * Integer.reverse(a), so the two arguments are not interchangeable in the formula.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0x17dd2188;
        int u = (h & 0x217 ^ (h | t)) + (t | 0x17dd2188);
        int v = seed + 400368008 + (u - 400368008);
        int w = u - (((v | u) ^ v & 0xbd) - (Integer.reverse(a) ^ v));
        int k = 400368008 - (Integer.lowestOneBit(400368008) ^ 0x17dd2188);
        int rounds = 3;
        // rounds counts 3, 2, 1 through the body and the method returns when it reaches 0, so k is
        // updated exactly three times before the final rotate-and-xor.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(k, 26) ^ w ^ v;
            }
            int x = (k | v) ^ k & 0x36e;
            k = x - (x - seed);
            rounds = next;
        }
    }

    /**
     * Emits one output character per input character, up to 64; because h and state carry over
     * between iterations, each output character depends on the seed and on every earlier input
     * character, not just the current one. A null or empty string gives an empty result.
     */
    public String encodeText(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 400368942;
        int key = reversed ^ 0x17dd252e;
        if (s == null) s = "";
        final int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh four-element array per character; the loop below folds its terms into h in
            // order, each step multiplying by the current h, so the order of the terms matters.
            int[] terms = new int[4];
            char c = s.charAt(i);
            h += (Integer.lowestOneBit(seed) ^ key) + key * h;
            int t = state + ((h + state) * 189 + (key + key));
            terms[0] = Integer.reverse(seed) ^ key;
            terms[1] = key - h;
            int u = c + key;
            terms[2] = u * 353;
            terms[3] = Integer.highestOneBit(seed) ^ h;
            for (int j = 0; j < 4; j++) {
                h += terms[j] * h;
            }
            // h >> (t & 0x1f) is an arithmetic shift by 0 to 31, e.g. t = 37 gives a shift of 5; a
            // negative h stays negative after the shift.
            state = t + (u - (h >> (t & 0x1f)));
            // printable output in the range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 3) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keys become prefix + original key + a hex tag from the running state, and values are carried
     * over as strings. Both go through String.valueOf, so a null key or value becomes the text
     * "null". A null map returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> tagEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 400368630;
        int key = bits ^ 0x17dd23f6;
        // LinkedHashMap keeps insertion order, so the output follows the input map's iteration
        // order; if two tagged keys coincide, the later value replaces the earlier one and the key
        // keeps its first position.
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int[] terms = new int[2];
            int t = state ^ (seed ^ h);
            int u = h & 0x1ea ^ (h | h);
            terms[0] = key << (t & 0x1f);
            terms[1] = Integer.rotateLeft(key, key & 0x1f);
            for (int j = 0; j < 2; j++) {
                t = key >> (terms[j] & 0x1f);
            }
            int v = ((u | t) ^ u & 0xf7) + u * seed;
            state = t + ((key | t) ^ key & 0x3c2);
            h = v * key ^ v;
            // Integer.toHexString prints the 32-bit pattern unsigned without leading zeros, so the
            // tag is 1 to 8 hex digits, e.g. 255 gives "ff" and -1 gives "ffffffff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 9) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, in order, into one long; a null or empty array skips the
     * loop, and the result then comes from the seed-derived start values alone.
     */
    public long foldLongs(long[] ns) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 400368482;
        int key = reversed ^ 0x17dd2362;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        for (int i = 0; i < n; i++) {
            long v = ns[i];
            // Reduces each long to 32 bits by xoring its high half into its low half, e.g.
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int shift = state & 0x1f;
            // Shift binds tighter than &, so op is the low two bits of h << shift and lands in 0
            // to 3.
            int op = h << shift & 3;
            if (op == 0) {
                h = (key << shift) - (state - folded);
            } else if (op == 1) {
                h = state >> shift;
            } else if (op == 2) {
                h = h * key + (h + key);
            } else if (op == 3) {
                key = Integer.reverseBytes(h) ^ state;
            } else {
                h = state + folded;
            }
            // state absorbs the folded input, the key and h on every element, so the final result
            // depends on every element and on their order.
            state = state - h * h + (folded ^ key) ^ h >> (key & 0x1f);
        }
        // The cast and shift put the mixed value in the high 32 bits, and masking h with
        // 0xffffffffL stops sign extension, so a negative h such as -1 only fills the low 32 bits
        // with 0xffffffff.
        return (long) (Integer.rotateLeft(h, 11) ^ state ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a, b and seeded mixing, takes their greatest common divisor
     * and xors it with mixed values, so the result is not a plain gcd of a and b.
     */
    public long pairGcd(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x17dd23a8;
        int rounds = 1;
        // rounds starts at 1, so this body runs once and then breaks; which branch runs depends on
        // the seed and h.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((seed | h) ^ h & 0x109) >= 12) {
                t ^= (t + 400368552) * 713 ^ ((h | t) ^ h & 0x361);
            } else {
                h = Integer.rotateLeft(h, t & 0x1f) - (t - next);
            }
            rounds = next;
        }
        int u = h - ((Integer.bitCount(a) ^ t) - (h - t));
        int v = 0x17dd23a8 ^ (u ^ u) + (t >> 8);
        int s = seed;
        int w = (v + ((v | s) ^ v & 0x3cf) ^ t >> (s & 0x1f)) - s * u;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // Math.abs(-2147483648L) is 2147483648. Adding (u & 0xff) + 1, which is 1 to 256, makes x
        // and y at least 1, so the gcd loop never starts with a zero divisor.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm; x ends up as the gcd
        while (true) {
            // Trace with x = 12, y = 18: the pairs go (18, 12), (12, 6), (6, 0), then x becomes 0
            // and prev = 6 is returned through the xor. Each step shrinks y, so the loop ends.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(w, 1) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Returns a new array one byte per input byte, capped at 32, and does not write the input. h,
     * t and acc carry across bytes, so each output byte depends on the salt, the seed and all
     * earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] bs, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 400368203;
        int t = bits ^ 0x17dd224b;
        final int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            for (int j = 0; j < 2; j++) {
                t = Integer.rotateRight(h, h & 0x1f);
            }
            int u = acc + (t - t ^ ((h | t) ^ h & 0x3e5));
            int shift = h & 0x1f;
            t ^= u + h - Integer.rotateLeft(u, shift);
            int v = t + b;
            // op is the low two bits of v * 259, so it is 0 to 3 and the final else handles 3;
            // e.g. v = 1 gives 259 & 3 = 3.
            int op = v * 259 & 3;
            if (op == 0) {
                t ^= u * h - (u ^ u);
            } else if (op == 1) {
                h -= Integer.rotateRight(t, shift) - t * t;
            } else if (op == 2) {
                u -= t + u + v * 737;
            } else {
                t ^= Integer.bitCount(b);
            }
            acc = (u << (h & 0x1f)) - (h + b) * 821;
            Integer.reverse(b);
            h = (t + acc) * 513;
            // The cast keeps only the low 8 bits of the mixed int, so out[i] lies in -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) + t ^ h);
        }
        return out;
    }

    /**
     * A piece ends after a character whenever the low two bits of the mixed value are zero.
     * Joining the pieces gives the prefix backwards, e.g. for "abc" the pieces concatenate to
     * "cba". A null or empty string gives an empty array.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 400368300;
        int key = swapped ^ 0x17dd22ac;
        if (s == null) s = "";
        final int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // walks the string from its last character to its first
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i visits index limit - 1 down to 0, so for a 100-character string it
            // reads characters 63 to 0 and never reaches the tail.
            char c = s.charAt(limit - 1 - i);
            // The comparison h << (h & 0x1f) != c picks which formula feeds t; both mix state, h
            // and the seed, and only the first uses c directly.
            int t = h << (h & 0x1f) != c ? (state ^ c) + ((Integer.highestOneBit(state) ^ h) + (h ^ state) ^ state)
                    : h ^ Integer.highestOneBit(seed) ^ (key + key) * 65;
            int shift = c & 0x1f;
            h = state << shift;
            int u = (h >> (state & 0x1f)) - (t ^ seed);
            state ^= h - u ^ (u ^ state);
            key = Integer.reverse(u) ^ h ^ (Integer.lowestOneBit(c) ^ h) ^ u;
            if (((state | 1) ^ state & 0x298) != 12) {
                h = h >>> shift ^ h;
            } else {
                state += h << 1 ^ key >>> (seed & 0x1f);
            }
            cur.append(c);
            // Checked after appending c, so the current character closes its piece and no piece is
            // ever empty; the leftover after the loop is added only if non-empty.
            if (((Integer.rotateLeft(h, 11) - key ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-digit hex tag
     * in 0 to 1f; null tokens count as the empty string with hash 0.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 400368173;
        int key = bits ^ 0x17dd222d;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // The tag mixes in the hash of the untrimmed token, so " a" and "a" share the trimmed
            // text but can still get different tags.
            int th = token == null ? 0 : token.hashCode();
            int t = h + (seed ^ h);
            key = state + key + (key ^ Integer.lowestOneBit(th));
            int base = seed;
            // Subtraction binds tighter than &, so op is the low two bits of state - seed, 0 to 3,
            // with the last else taking 3.
            int op = state - base & 3;
            int count = 1;
            if (op == 0) {
                state = state ^ base ^ t - th;
            } else if (op == 1) {
                t -= state >> (base & 0x1f);
            } else if (op == 2) {
                t ^= t + t ^ Integer.rotateLeft(t, th & 0x1f);
            } else {
                key += (base + state) * 367 - (key + t) * 109;
            }
            int[] terms = new int[3];
            int u = key - state + (state & 0x352 ^ (state | state));
            int shift = u & 0x1f;
            state = u - (key << shift ^ Integer.rotateRight(key, shift));
            terms[0] = Integer.rotateLeft(key, state & 0x1f);
            terms[1] = (seed | t) ^ t & 0x32c;
            terms[2] = th + key;
            for (int j = 0; j < 3; j++) {
                key += key - terms[j];
            }
            h = t - (Integer.lowestOneBit(t) ^ t);
            String raw = tokens[i];
            // The tag is masked to 5 bits, e.g. 0x1f gives "1f" and 7 gives "7". Because its
            // length varies, "a1" with tag 7 and "a" with tag 0x17 both produce key "a17" and are
            // counted together. state carries between tokens, so the same token at two positions
            // may land under two keys.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) ^ state ^ key) & 0x1f);
            Integer prev = out.get(k);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(k, count);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over nine buckets; each character adds 1 to 4 to one bucket, so
     * the sum of all counts is between the number of characters read and four times it. A null or
     * empty string gives nine zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 400368412;
        int key = swapped ^ 0x17dd231c;
        if (s == null) s = "";
        final int limit = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = h + key - Integer.rotateLeft(h, key & 0x1f) + c;
            int rounds = 2;
            // rounds counts 2 then 1, so state and h are updated twice per character before key is
            // recomputed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (t << (seed & 0x1f)) + Integer.rotateLeft(t, h & 0x1f);
                h -= seed + state ^ h << (state & 0x1f);
                rounds = next;
            }
            key = t - (t + h + ((state | h) ^ state & 0x2b0));
            h ^= Integer.bitCount(seed) ^ key;
            // Masking with 0x7fffffff clears the sign bit, so % 9 gives 0 to 8; e.g. a mixed value
            // of -7 becomes 2147483641, which lands in bucket 4. (key & 3) + 1 is the weight 1 to
            // 4.
            counts[((Integer.rotateLeft(h, 8) + key ^ state) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the capped prefix from its end: for a 40-element array it reads elements 31 down to 0
     * and never 32 to 39.
     */
    public long foldLongsReverse(long[] ns) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 400368072;
        int key = bits ^ 0x17dd21c8;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        for (int i = 0; i < n; i++) {
            long v = ns[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            Integer.rotateLeft(h, state & 0x1f);
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) {
                state += (Integer.reverse(key) ^ key) - (h ^ key);
            }
            // >>> binds tighter than &, so op is the low two bits of h shifted right unsigned by h
            // & 0x1f, 0 to 3.
            int op = h >>> (h & 0x1f) & 3;
            if (op == 0) {
                key ^= seed + key + state * key;
            } else if (op == 1) {
                state = Integer.bitCount(key) ^ key;
            } else if (op == 2) {
                h += Integer.rotateRight(state, state & 0x1f) - seed * h;
            } else if (op == 3) {
                key += key >>> (state & 0x1f);
            } else {
                state -= key - folded;
            }
            key ^= (seed + h) * 587;
            int t = state - (key + key) * 955;
            state = t + (folded + t) * 469;
            h ^= h >> (state & 0x1f);
        }
        // Same packing as foldLongs: the high 32 bits hold the rotated h xor state xor key, the
        // low 32 bits hold h without sign extension.
        return (long) (Integer.rotateLeft(h, 30) ^ state ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Only n and the seed are read; straight-line steps, a four-way branch on the low two bits of
     * a rotated value and a three-pass loop produce the result.
     */
    public int mixInt(int n) {
        int h = seed ^ n;
        int t = Integer.bitCount(h) ^ 0x17dd2277;
        int u = 400368247 - t ^ t >>> (h & 0x1f);
        // op is masked to 0 to 3, so the final else handles 3.
        int op = Integer.rotateRight(u, t & 0x1f) & 3;
        if (op == 0) {
            t -= n * t ^ (Integer.bitCount(u) ^ t);
        } else if (op == 1) {
            t = t * u ^ u + h;
        } else if (op == 2) {
            u -= Integer.reverseBytes(h) ^ h;
        } else {
            u ^= ((t | u) ^ t & 0x12a) + (seed ^ t);
        }
        int v = u + Integer.rotateLeft(h, seed & 0x1f);
        for (int j = 0; j < 3; j++) {
            h -= (t ^ t) + (h - v);
            v -= v - v;
        }
        return Integer.rotateLeft(v, 15) + t ^ h - (h - v + (h ^ v));
    }

    /**
     * out[i] is the sum of the packed 64-bit values made for elements 0 to i, so out[0] is just
     * the first packed value. The sum is plain long addition and wraps on overflow without error.
     * The output is as long as the input, capped at 32.
     */
    public long[] prefixSums(int[] ns) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 400368627;
        int key = reversed ^ 0x17dd23f3;
        final int n = ns == null ? 0 : Math.min(ns.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            // Four passes rework h from its own left shift and key before the input value is used;
            // v enters only through state in branches 0 and 1.
            for (int j = 0; j < 4; j++) {
                int t = h + (h << (h & 0x1f));
                h = t - (key << (t & 0x1f));
            }
            // op is the low two bits of the mixed seed and state, 0 to 3; branches 2 and 3 ignore
            // the input value of this element.
            int op = ((seed | state) ^ state & 0x190) & 3;
            if (op == 0) {
                state = (h ^ key) + v * key;
            } else if (op == 1) {
                state = key - v;
            } else if (op == 2) {
                state = h * key;
            } else if (op == 3) {
                state += (key + state) * 121;
            } else {
                Integer.rotateLeft(state, key & 0x1f);
            }
            state += Integer.lowestOneBit(seed) ^ h;
            key = Integer.lowestOneBit(h) ^ state;
            h = key - seed;
            // The packed value holds a mixed int in the high 32 bits and h, masked to avoid sign
            // extension, in the low 32 bits before it joins the running total.
            acc += (long) (Integer.rotateLeft(h, 16) + key ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the mixed values of up to the first 32 inputs in sorted order, not the inputs
     * themselves; descending true orders them from largest to smallest as signed ints.
     */
    public int[] sortInts(int[] ns, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 400368018;
        int key = reversed ^ 0x17dd2192;
        int a = ns == null ? 0 : Math.min(ns.length, 32);
        int[] out = new int[a];
        for (int i = 0; i < a; i++) {
            int n = ns[i];
            h += Integer.reverseBytes(state) ^ key;
            int t = key ^ h - n;
            int u = (t ^ t - t) - state;
            int base = seed;
            key = u ^ u * base - (Integer.reverse(base) ^ state);
            for (int j = 0; j < 4; j++) {
                h += h << (h & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 5) ^ state ^ key;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < a; i++) {
            int cur = out[i];
            int j;
            // Shifts larger entries (smaller ones when descending) one slot right, and the strict
            // comparison stops at equal values. Trace ascending on [3, 1, 2]: i = 1 moves 3 right
            // to give [1, 3, 2]; i = 2 moves 3 right again to give [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the first slot past every shifted entry; when nothing moved it equals i, so
            // cur stays where it was.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Mixes n with the seed in a two-round loop, a derivation of t, u and v and a three-pass
     * branch loop, then folds n in again at the end through u * n and n ^ v.
     */
    public int scrambleValue(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int acc = 400368681;
        int key = bits ^ 0x17dd2429;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int base = seed;
            // When (acc + seed) * 139 equals h, acc changes instead of h; otherwise h absorbs the
            // seed, key and its own product with key.
            if ((acc + base) * 139 != h) {
                h -= (base | key) ^ key & 0xa2 ^ h * key;
            } else {
                acc += key - acc + (acc + acc) * 505;
            }
            rounds = next;
        }
        int s = seed;
        int t = key - ((acc + s) * 789 ^ (key + key) * 807) + (h + h);
        int u = acc ^ h >>> (t & 0x1f);
        int v = t ^ ((u | s) ^ u & 0x35f) - (s ^ u);
        for (int j = 0; j < 3; j++) {
            // u >>> (u & 0x1f) is an unsigned shift by the low five bits of u itself, e.g. u = 40
            // gives 40 >>> 8 = 0, which is below 13 and takes the else branch.
            if (u >>> (u & 0x1f) >= 13) {
                h -= seed * v ^ v * v;
            } else {
                u ^= (v + u) * 627;
            }
        }
        return Integer.rotateLeft(u, 30) - v ^ h + (u * n - (n ^ v));
    }

    /**
     * Emits one printable character per input character, up to 64; h and state carry between
     * characters, so each output character depends on all earlier ones.
     */
    public String checksumText(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 400368705;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            int t = h + state - (state ^ c) ^ Integer.rotateLeft(state, state & 0x1f);
            h = Integer.lowestOneBit(c) ^ t;
            int r = 3;
            // r runs 3, 2, 1, so this body runs three times; the test is on a signed product, so
            // (state + h) * 347 wrapping negative takes the else branch.
            do {
                if ((state + h) * 347 > 11) {
                    state ^= t * c + Integer.rotateRight(h, c & 0x1f);
                } else {
                    h -= t - seed;
                }
            } while (--r > 0);
            // Masking to 6 bits and adding 32 keeps the code in 32 to 95, e.g. a mixed value of
            // 0x41 gives 1 + 32 = 33, the character '!'.
            sb.append((char) (((t ^ (Integer.rotateLeft(h, 4) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same scheme as charHistogram with eight buckets; each of up to 64 characters adds a weight
     * of 1 to 4 to one bucket.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 400368846;
        int key = reversed ^ 0x17dd24ce;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Signed comparison after a multiply that can overflow; e.g. h = 3 gives 9 < 3,
                // false, so the else branch runs.
                if (h * h < h) {
                    key = ((key | c) ^ key & 0x1b7) + (key - key);
                } else {
                    h += seed ^ h;
                }
            }
            int shift = c & 0x1f;
            h -= Integer.rotateRight(key, shift);
            int rounds = 4;
            // Four rounds, rounds 4 down to 1, each rotating h left by key's low five bits and
            // then reworking key.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h += Integer.rotateLeft(h, key & 0x1f);
                key -= Integer.lowestOneBit(key) ^ key;
                rounds = next;
            }
            int t = key + (key - c);
            key = (t ^ (c ^ state ^ t + state)) - (Integer.rotateLeft(state, seed & 0x1f) + (state << shift));
            // (x & 0x7fffffff) % 8 equals x & 7 because 8 divides 2^31; e.g. x = -1 gives
            // 2147483647 % 8 = 7.
            counts[((Integer.rotateLeft(h, 3) ^ state ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * The salt enters only through the starting h as salt ^ seed; up to 64 characters are then
     * folded into h, acc and key.
     */
    public int hashWithSeed(String s, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 400368805;
        int key = swapped ^ 0x17dd24a5;
        if (s == null) s = "";
        final int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = key ^ (Integer.lowestOneBit(h) ^ key) - acc * acc;
            h -= acc * c;
            for (int j = 0; j < 2; j++) {
                // For j = 0, h * j is 0, which is <= 0, so the first pass always adjusts acc; for
                // j = 1 the test becomes h <= 1.
                if (h * j <= j) {
                    acc -= h - acc;
                } else {
                    int base = seed;
                    t = base ^ acc ^ ((acc | base) ^ acc & 0x59);
                }
            }
            key = t + (((c | t) ^ t & 0xb0) - ((h | t) ^ h & 0x167));
        }
        // A null or empty string skips the loop, so the result then depends only on the salt and
        // the seed.
        return Integer.rotateLeft(acc, 7) + key ^ h;
    }

    /**
     * One byte per input byte, capped at 32; acc, key and h carry across bytes, so changing one
     * input byte can change every later output byte.
     */
    public byte[] cipherBytes(byte[] bs, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 400368229;
        int key = swapped ^ 0x17dd2265;
        final int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            acc -= key - b;
            int t = Integer.rotateLeft(key, acc & 0x1f) ^ (key ^ acc);
            // The test fails when b is 0 or acc is 1, among other wraparound cases; then t is
            // rebuilt from h and acc instead of h being rebuilt from t.
            if (acc * b != b) {
                h = (t + t) * 37 + (seed + t) * 81;
            } else {
                t = Integer.highestOneBit(h) ^ acc;
            }
            key = t - (acc << (b & 0x1f));
            int rounds = 2;
            // Two rounds, each choosing between rotating key into acc and adding key to acc by
            // comparing h's bit count xor acc against acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(h) ^ acc) < acc) {
                    acc = Integer.rotateLeft(key, acc & 0x1f);
                } else {
                    acc += key + acc;
                }
                rounds = next;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ h ^ key);
        }
        return out;
    }

    /**
     * Keeps the characters in their original order; a piece ends after a character when the low
     * three bits of the mixed value are zero, and the joined pieces give back the first 64
     * characters. A null or empty string gives an empty array.
     */
    public String[] splitWords(String s) {
        int reversed = Integer.reverse(seed);
        int h = 400368511;
        int key = reversed ^ 0x17dd237f;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (h | c) ^ h & 0x29;
            // The usual path mixes key, c, the seed and t with a multiply by 167; the other path
            // sets h to key ^ c.
            if ((Integer.bitCount(key) ^ h) != t) {
                int mixed = h ^ (key ^ c) + (seed + t) * 167;
                h = mixed ^ mixed - mixed + (t << (t & 0x1f));
            } else {
                h = key ^ c;
            }
            int u = t + (key + t) * 251;
            int v = (key << (key & 0x1f)) - h * u ^ u;
            key = Integer.highestOneBit(seed) ^ v;
            cur.append(c);
            if (((v ^ Integer.rotateLeft(h, 10) ^ key) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * One byte per input byte, capped at 32, from a single running h that starts from the reversed
     * salt ^ seed and carries across bytes.
     */
    public byte[] xorBytes(byte[] bs, int salt) {
        int h = Integer.reverse(salt ^ seed) ^ 0x17dd249e;
        final int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            // By precedence this is h -= (h + b) ^ ((seed + h) * 71).
            h -= h + b ^ (seed + h) * 71;
            int t = 400368798 + h;
            int x = (b | 0x17dd249e) ^ 0x80 ^ (h ^ 0x17dd249e);
            if ((Integer.lowestOneBit(x) ^ h) != 400368798) {
                x -= t;
            } else {
                h = ((x | x) ^ x & 0x29b) - (h + x);
            }
            out[i] = (byte) (x ^ Integer.rotateLeft(400368798, 3) - h);
        }
        return out;
    }

    /**
     * Same shape as sortInts with a different mix: the result holds the sorted mixed values of up
     * to 32 inputs, not the inputs.
     */
    public int[] orderInts(int[] ns, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 400368878;
        int key = reversed ^ 0x17dd24ee;
        int a = ns == null ? 0 : Math.min(ns.length, 32);
        int[] out = new int[a];
        for (int i = 0; i < a; i++) {
            int n = ns[i];
            int t = h + Integer.rotateLeft(state, key & 0x1f);
            h = t - (((n | key) ^ key & 0x175) + (t >> (seed & 0x1f)));
            key = (key ^ state) + (key ^ h);
            for (int j = 0; j < 4; j++) {
                // The threshold j rises from 0 to 3 across the passes; the comparison is signed,
                // so any negative lowestOneBit(state) ^ key takes the first branch.
                if ((Integer.lowestOneBit(state) ^ key) <= j) {
                    h ^= Integer.highestOneBit(key) ^ state;
                } else {
                    key += key << (state & 0x1f) ^ h + key;
                }
            }
            out[i] = Integer.rotateLeft(h, 7) - key ^ state;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < a; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 5-bit hex tag, null counted as empty text
     * with hash 0; as in countTokens, varying tag lengths can merge keys and carried state can
     * split one string over several keys.
     */
    public Map<String, Integer> countStrings(String[] vs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 400368587;
        int key = reversed ^ 0x17dd23cb;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = vs[i];
            int th = v == null ? 0 : v.hashCode();
            int shift = th & 0x1f;
            state += state >>> shift;
            h -= h >>> shift;
            int r = 3;
            do {
                // r runs 3, 2, 1; h changes only on a pass where state * r equals 29, otherwise
                // state is reworked.
                if (state * r != 29) {
                    state ^= (Integer.highestOneBit(state) ^ state) + ((h | th) ^ h & 0x2c1);
                } else {
                    h += key - r;
                }
            } while (--r > 0);
            Integer.rotateLeft(h, shift);
            key = Integer.highestOneBit(seed) ^ h;
            String raw = vs[i];
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) - key ^ state) & 0x1f);
            Integer prev = out.get(k);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(k, count);
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so swapping a and b gives the same result.
     */
    public int twistPair(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int t = h | h;
        int u = (h & 0x247 ^ t) - (t ^ h & 6);
        int v = u + u - (h - u);
        int w = 400368608 + (0x17dd23e0 ^ u);
        int r = 4;
        // r runs 4 down to 1, and the shift w >> r uses r, so each pass shifts by a different
        // amount.
        do {
            u += u ^ w;
            v += w + v ^ w >> (r & 0x1f);
        } while (--r > 0);
        return Integer.rotateLeft(w + (seed ^ w), 20) + u ^ v;
    }

    /**
     * Same contract as tagEntries: a new ordered map, keys become prefix + key + hex tag, values
     * become strings, a null map gives an empty map; here the tag also mixes in each key's
     * hashCode.
     */
    public Map<String, String> labelEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 400368728;
        int key = bits ^ 0x17dd2458;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h ^ seed * state;
            int u = state + (key >>> (state & 0x1f));
            h = t ^ ((u + u) * 419 ^ u >>> (t & 0x1f));
            state = u + ((Integer.lowestOneBit(kh) ^ key) + Integer.rotateLeft(key, kh & 0x1f));
            int shift = h & 0x1f;
            // Signed test that is true when the shift loses or flips top bits, e.g. key =
            // 0x40000000 shifted by 1 becomes Integer.MIN_VALUE, which is smaller.
            if (key << shift < key) {
                key += key * key - (kh ^ h);
                h -= Integer.rotateRight(key, shift) + (key - h);
            } else {
                key = kh * h;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 10) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * a appears again outside the initial xor, in h * a and a * t, so the two arguments are not
     * interchangeable in the formula.
     */
    public int blendPair(int a, int b) {
        int h = b ^ a ^ seed;
        int t = 0x17dd2311 ^ Integer.reverseBytes(h);
        int u = (seed ^ h) - h * a;
        int v = h + (t + u) * 453;
        int w = t - a * t;
        // Three passes rebuild w from itself and u; u and v stay fixed here and join only in the
        // return.
        for (int j = 0; j < 3; j++) {
            int x = w ^ u;
            w = x + ((x | u) ^ x & 0x266);
        }
        return Integer.rotateLeft(u, 15) ^ v ^ w;
    }

    /**
     * One signed comparison picks how u is derived from t and h, then v, w and x fold n in again
     * before the return.
     */
    public int foldValue(int n) {
        int h = seed ^ n;
        int t = Integer.reverse(h) ^ 0x17dd2526;
        int u;
        // The subtraction can wrap for h near Integer.MIN_VALUE, which changes the branch taken.
        if (h - 400368934 >= t) {
            int rotated = Integer.rotateRight(t, n & 0x1f);
            u = rotated ^ (t << 6) - (rotated >> (seed & 0x1f));
        } else {
            u = t - h;
        }
        int v = 0x17dd2526 ^ u;
        int w = u * u ^ v - n;
        int x = (n | 0x17dd2526) ^ 6 ^ seed + w ^ v ^ (w + w) * 61;
        return w ^ Integer.rotateLeft(400368934, 21) - x;
    }

    /**
     * Same scheme as pairGcd with different mixing: seeded values widen a and b into two positive
     * longs whose gcd is xored with mixed ints.
     */
    public long reducePair(int a, int b) {
        int h = a ^ b ^ seed;
        int reversed = Integer.reverse(h);
        int t = reversed ^ 0x17dd2389;
        int u = h + (reversed ^ 400368521 + a);
        int v = 400368521 + Integer.rotateRight(400368521, seed & 0x1f);
        int r = 4;
        // r runs 4 down to 1; each round resets v from u shifted by v's low five bits and mixes t.
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            v = u >>> (v & 0x1f);
            t -= (Integer.reverseBytes(t) ^ u) + (t - seed);
            r = next;
        }
        int w = u ^ u * u + (t - seed);
        // Adding (w & 0xff) + 1 and (v & 0xff) + 1 makes both operands at least 1, e.g. a = 0 with
        // w & 0xff = 4 gives x = 5, so the gcd loop below ends.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm; x ends up as the gcd
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(v, 18) ^ t);
            }
            y = prev % x;
        }
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findHashIndex(int[] ns, int target) {
        // Only the first 32 elements are tested, so a match at index 32 or later is never
        // reported; h, key and acc carry between elements, so whether index i matches depends on
        // every element before it.
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int acc = 400368245;
        int key = swapped ^ 0x17dd2275;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            int t = h * key;
            acc -= t;
            key -= ((seed | t) ^ t & 0x378) + (v + acc) * 891;
            h = t + ((t | key) ^ t & 0xa);
            int r = 4;
            // r runs 4 down to 1; the comparison acc - key < r is signed and can wrap.
            do {
                if (acc - key < r) {
                    acc += (seed ^ key) - (acc >> (key & 0x1f));
                } else {
                    acc = Integer.rotateLeft(h, h & 0x1f);
                }
            } while (--r > 0);
            if ((Integer.rotateLeft(acc, 7) + key ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * count is clamped to 0 to 64, so a negative count gives an empty list and 100 gives 64 items;
     * rev counts down from limit - 1 to 0 alongside i.
     */
    public List<Long> generateSeries(int count) {
        int h = seed ^ count;
        Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int acc = 400368145;
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            acc += Integer.rotateRight(h, acc & 0x1f);
            int t = (h << (rev & 0x1f)) - acc * acc - (Integer.reverseBytes(acc) ^ h);
            int shift = h & 0x1f;
            int u;
            // When the rotated acc equals 11, u comes from t and rev instead of the longer
            // formula.
            if (Integer.rotateLeft(acc, shift) != 11) {
                u = h + acc - ((Integer.rotateLeft(acc, shift) - (h >>> (seed & 0x1f)) ^ t | acc) ^ acc & 0x6f);
            } else {
                u = t + rev;
            }
            int base = seed;
            int v = u + (u * base + (Integer.reverseBytes(base) ^ u));
            // Each item packs the mixed int in the high 32 bits and acc, masked against sign
            // extension, in the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) + v ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * One byte per input byte, capped at 32, from h, acc and key that carry across bytes; the salt
     * enters only through the starting h.
     */
    public byte[] mixBytes(byte[] bs, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 400368259;
        int key = swapped ^ 0x17dd2283;
        final int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            int t = h + (h ^ key);
            // The unsigned shift is 0 only when t has no set bit at or above the shift position,
            // e.g. t = 5 with shift 3 gives 0, and then key is multiplied by the seed.
            if (t >>> (key & 0x1f) != 0) {
                acc ^= Integer.lowestOneBit(acc) ^ key;
            } else {
                key *= seed;
            }
            int u = acc - (acc - seed);
            acc = (Integer.reverseBytes(u) ^ t) - (t ^ u);
            int v = (key >> (key & 0x1f)) - ((acc | b) ^ acc & 0x295);
            if (acc + v > key) {
                key -= v * v;
                h = v - ((b + acc) * 9 ^ v - seed);
            } else {
                h = v ^ b * v;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 15) - key ^ h);
        }
        return out;
    }

    /**
     * Keeps the first 64 characters in order and ends a piece where the low three bits of a mixed
     * value are zero; the pieces join back to that prefix and none is empty.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 400368302;
        int key = reversed ^ 0x17dd22ae;
        if (s == null) s = "";
        final int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = h - (((state | c) ^ state & 0xd3) + (key + state) * 215);
            h = t ^ (Integer.rotateRight(t, key & 0x1f) ^ key << (seed & 0x1f));
            Integer.highestOneBit(key);
            Integer.highestOneBit(key);
            int base = seed;
            int u = (h | base) ^ h & 0x278;
            key = u ^ ((h | u) ^ h & 0x2f3 ^ ((h | base) ^ h & 0xe4));
            state = (base ^ state) + (state & 0xea ^ (state | state));
            int v = h * c;
            // op is the low two bits of h * c; values 2 and 3 both take the last branch.
            int op = v & 3;
            if (op == 0) {
                key += v ^ key >>> (c & 0x1f);
            } else if (op == 1) {
                key -= Integer.highestOneBit(state) ^ state;
            } else {
                state = (h + c) * 207 - h * h;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 16) - key ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like prefixSums but subtracts each packed value, so out[i] is minus the sum of the packed
     * values for elements 0 to i, with long wraparound on overflow.
     */
    public long[] accumulateLongs(int[] ns) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 400368954;
        int key = swapped ^ 0x17dd253a;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            key = Integer.rotateRight(h, key & 0x1f) ^ h * v;
            if ((Integer.bitCount(h) ^ key) == key) {
                state += state << (state & 0x1f);
                h = state * key + (key - h);
            } else {
                h = (h | state) ^ h & 0x32a;
            }
            // op is the low two bits of key * v, 0 to 3, with 3 in the final else.
            int op = key * v & 3;
            if (op == 0) {
                key += h + key;
            } else if (op == 1) {
                h -= state >>> (key & 0x1f);
            } else if (op == 2) {
                state += (v + key) * 901;
            } else {
                h = key + state + (key + key);
            }
            int t = state - ((h ^ h) - (h + h) * 845);
            state = t - (t + t - (h ^ key));
            acc -= (long) (Integer.rotateLeft(h, 21) + key ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * One byte per input byte, capped at 32; the input byte enters only through
     * Integer.highestOneBit(b), so bytes 64 to 127 all contribute 64 and every negative byte
     * contributes Integer.MIN_VALUE.
     */
    public byte[] shuffleBytes(byte[] bs, int salt) {
        int h = salt ^ seed;
        int key = Integer.reverse(h) ^ 0x17dd23c1;
        final int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            int t = key + (key ^ h);
            int base = seed;
            int u;
            if (400368577 << (base & 0x1f) != h) {
                u = t - (Integer.bitCount(base) ^ 0x17dd23c1);
                h = (u + u) * 601 ^ Integer.rotateLeft(400368577, 1);
            } else {
                u = t + (t * t - Integer.rotateLeft(h, base & 0x1f));
            }
            key = u ^ ((h | h) ^ h & 0x104);
            h -= Integer.highestOneBit(b) ^ h ^ h * h;
            out[i] = (byte) (Integer.rotateLeft(400368577, 26) ^ h ^ key);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex tag in 0 to 1f, null counted as empty
     * text, with the same key merging and position rules as countTokens.
     */
    public Map<String, Integer> countTokensKeyed(String[] vs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 400368528;
        int key = bits ^ 0x17dd2390;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = vs[i];
            int th = v == null ? 0 : v.hashCode();
            int[] terms = new int[3];
            h += key ^ h ^ (Integer.bitCount(key) ^ h);
            int base = seed;
            int t = state ^ (h >>> (base & 0x1f)) - (h ^ state);
            int u = t + base * t;
            terms[0] = h + th;
            terms[1] = Integer.highestOneBit(key) ^ h;
            terms[2] = Integer.rotateRight(u, th & 0x1f);
            for (int j = 0; j < 3; j++) {
                u = Integer.highestOneBit(terms[j]) ^ h;
            }
            state = u - (key + u) * 877 + (h + key);
            String raw = vs[i];
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) ^ state ^ key) & 0x1f);
            Integer prev = out.get(k);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(k, count);
        }
        return out;
    }

    /**
     * n is used only as the argument to twistInt on a new Scrambler made for each call; everything
     * after works on that result and the seed.
     */
    public int delegateHash(int n) {
        int twisted = new Scrambler().twistInt(n);
        int h = seed ^ twisted;
        int key = Integer.reverse(h) ^ 0x17dd2240;
        int t = 0x17dd2240 ^ 400368192 >> (seed & 0x1f);
        int u = h >>> (t & 0x1f) ^ (h ^ h) ^ (key + twisted) * 867;
        for (int j = 0; j < 3; j++) {
            if (t - seed > t) {
                t ^= t * twisted;
            } else {
                key += u * u ^ (Integer.lowestOneBit(u) ^ key);
            }
        }
        int r = 4;
        int zero;
        // r runs 4 down to 1, so key is reworked four times from itself and u.
        do {
            zero = u - u;
            key ^= key - u ^ (Integer.reverse(u) ^ zero);
        } while (--r > 0);
        int v = u + Integer.rotateLeft(u, key & 0x1f);
        return Integer.rotateLeft(zero, 29) - key ^ v;
    }

    /**
     * Walks up to 32 longs from the last of the capped prefix back to the first, reducing each to
     * 32 bits by xoring its halves, and packs h, key and state into one long.
     */
    public long foldWords(long[] ws) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 400368787;
        int key = swapped ^ 0x17dd2493;
        int a = ws == null ? 0 : Math.min(ws.length, 32);
        for (int i = 0; i < a; i++) {
            long w = ws[a - 1 - i];
            int nib = (int) (w ^ w >>> 32);
            int t;
            // state + state can wrap, so this signed comparison depends on overflow as well as on
            // the folded input.
            if (state + state < nib) {
                h -= (h | h) ^ h & 0x21b;
                t = state - (key * key ^ (h ^ nib));
            } else {
                t = state ^ Integer.rotateRight(h, h & 0x1f);
            }
            int u = t - nib ^ h + nib;
            state = t ^ ((u | h) ^ u & 0x80);
            h ^= Integer.rotateRight(state, seed & 0x1f);
            // op is the low two bits, 0 to 3; 2 and 3 share the final branch.
            int op = (Integer.lowestOneBit(nib) ^ h) & 3;
            if (op == 0) {
                state = h >> (nib & 0x1f);
            } else if (op == 1) {
                u = h >> (u & 0x1f) ^ (Integer.reverse(seed) ^ u);
            } else {
                h ^= (h ^ state) - state * h;
            }
            int base = seed;
            int v = u + ((h ^ base) + ((nib | state) ^ state & 0x3c9));
            key = v ^ h * v + (base + state) * 199;
        }
        return (long) (Integer.rotateLeft(h, 8) - key ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Another reverse fold over at most 32 longs; each element's folded bits enter only through t,
     * while h, state and key carry to the next element.
     */
    public long foldLongsMix(long[] ws) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 400368928;
        int key = swapped ^ 0x17dd2520;
        final int n = ws == null ? 0 : Math.min(ws.length, 32);
        for (int i = 0; i < n; i++) {
            long w = ws[n - 1 - i];
            int base = seed;
            int t = h - (key << (base & 0x1f)) ^ (int) (w ^ w >>> 32);
            int u = t + ((t << (base & 0x1f)) + key * state);
            // op is the low two bits of state rotated by key, so the values 0 to 3 reach the four
            // numbered branches.
            int op = Integer.rotateRight(state, key & 0x1f) & 3;
            if (op == 0) {
                u -= (Integer.reverse(key) ^ state) - state * state;
            } else if (op == 1) {
                state ^= u ^ key;
            } else if (op == 2) {
                key += state * u + (Integer.reverseBytes(u) ^ u);
            } else if (op == 3) {
                u += u - seed + (key + u) * 287;
            } else {
                key ^= (key >> (state & 0x1f)) - ((u | key) ^ u & 0x3a0);
            }
            int[] terms = new int[3];
            int v = u - (Integer.highestOneBit(key) ^ state);
            h = (seed ^ v) + v * key;
            terms[0] = (state + h) * 693;
            terms[1] = h * key;
            terms[2] = key + h;
            for (int j = 0; j < 3; j++) {
                h -= h - terms[j] ^ state + state;
            }
        }
        return (long) (Integer.rotateLeft(h, 23) ^ state ^ key) << 32 ^ h & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int matchHashIndex(int[] ns, int target) {
        // As in findHashIndex, only the first 32 elements are compared and the last match wins;
        // the element enters only through w, while h carries from one element to the next.
        int h = seed ^ target;
        Integer.bitCount(h);
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            int[] terms = new int[2];
            int base = seed;
            int t = h ^ base;
            int u = t ^ (t >> 9) - (h >> (t & 0x1f));
            terms[0] = 400368457 - base;
            terms[1] = h ^ 0x17dd2349;
            for (int j = 0; j < 2; j++) {
                u -= h - terms[j] + (Integer.highestOneBit(u) ^ h);
            }
            int w = u + ((v | u) ^ u & 0x9e ^ ((h | 0x17dd2349) ^ h & 0x18f));
            h += w ^ w;
            if ((Integer.rotateLeft(400368457, 12) + w ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * n enters through the starting h, through (key + n) * 773 and as the shift n & 0x1f in the
     * loop.
     */
    public int spinValue(int n) {
        int h = seed ^ n;
        int key = Integer.reverse(h) ^ 0x17dd24d4;
        int shift = key & 0x1f;
        int t = h - (Integer.rotateRight(key, shift) - ((key | key) ^ key & 0x67));
        int u = t + (t + key);
        int v = u ^ (Integer.bitCount(key) ^ u);
        int w = 400368852 + (400368852 >>> shift) ^ (key + n) * 773;
        int r = 3;
        do {
            // Signed test that fails only when key + r overflows, that is for key within r of
            // Integer.MAX_VALUE, with r running 3, 2, 1.
            if (key + r >= key) {
                w = w ^ Integer.lowestOneBit(key) ^ v >>> (n & 0x1f);
            } else {
                v = w * v + v * key;
            }
        } while (--r > 0);
        return Integer.rotateLeft(w, 9) - key ^ v;
    }
}
