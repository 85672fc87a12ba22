/*
 * Computes seed-dependent scrambles of ints, longs, doubles, bytes, strings, string maps and int
 * matrices. The outputs are mixed values, bucket counts and groupings, string chunks, printable
 * encodings and 64-bit values packed from two ints. Each method starts from the public seed and
 * fixed constants and keeps a few local int state words, changed with wrapping arithmetic; methods
 * taking arrays, strings or maps fold each element into that state in one pass, so an output can
 * depend on every earlier element. No method writes a field or calls another method here, so
 * results depend only on the arguments and the current seed, apart from hashWithHelper, which also
 * uses HashMixer10. Null inputs act as empty, inputs are capped at 32 elements, 64 characters or
 * 16 by 16 cells, and sequence lengths at 64.
 */
package hashing12;

import app.hash149.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher9 {

    /**
     * Public and not final, so callers may reassign it; every method reads the field at call time,
     * so the same arguments give different results after a change.
     */
    public int seed = 296413;
    /**
     * Assigned once by the constructor and fixed from then on.
     */
    public final long baseKey;

    public MixHasher9() {
        baseKey = 97896452L;
    }

    /**
     * Group integers into 13 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        // Local s starts from the seed and changes per element, while the bitCount(seed) term in
        // the update of s still reads the unchanged field.
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 97896657;
        int h0 = reversed ^ 0x5d5c8d1;

        // A null array behaves like an empty one and yields an empty map; only the first 32
        // elements are read.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps bucket keys in the order each key first appears, so iteration
        // follows input order, not key order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int mix = s ^ (h0 + h0) * 951;
            int rounds = 2;
            // The do-while runs its body exactly twice; each pass picks a branch by whether the
            // wrapped difference h - h0 is at most the remaining round count.
            do {
                if (h - h0 <= rounds) {
                    h0 = (h0 + val) * 603 - (h0 + h) * 183;
                } else {
                    mix ^= h * h;
                }
            } while (--rounds > 0);
            int[] offsets = new int[2];
            int r1 = h ^ (Integer.highestOneBit(h) ^ mix) - (h0 + h0);
            h = r1 - (r1 - r1);
            offsets[0] = h - val;
            offsets[1] = h >>> (val & 0x1f);
            for (int j = 0; j < 2; j++) {
                h0 ^= (h0 + h) * 845 ^ mix >> (offsets[j] & 0x1f);
            }
            s = mix - (mix + h0 - (Integer.bitCount(seed) ^ mix));
            // Clearing the sign bit before % keeps key in 0..12 even when the mix is negative: -1
            // becomes 2147483647, and 2147483647 % 13 = 10.
            int key = ((Integer.rotateLeft(h, 4) ^ s ^ h0) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(key, list);
            }
            // Buckets store val ^ h0, not the input value; the entry total over all buckets equals
            // n.
            list.add(Integer.valueOf(val ^ h0));
        }
        return buckets;
    }

    /**
     * Simple bit scrambler.
     */
    public int scrambleBits(int x) {
        // All state here wraps on overflow, so every intermediate is a plain 32-bit pattern.
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int c = 97896930;
        int d = (bits ^ 0x5d5c9e2) + ((a ^ x) + (97896930 - x));
        // Three rounds; each folds d, shifted right unsigned by its own low five bits, into c.
        for (int i = 3; i > 0; i--) {
            c -= ((seed | c) ^ c & 0x3e1) - (d >>> (d & 0x1f));
            d += c ^ c;
        }
        int sum = d + a;
        int b;
        // The product can wrap, so the branch depends on the wrapped value compared signed with c;
        // only this branch also rewrites a.
        if (sum * 607 < c) {
            b = c - (sum * 503 - (a ^ d));
            a -= Integer.reverse(seed) ^ d;
        } else {
            b = c + (seed ^ d);
        }
        int s2 = d * seed - Integer.rotateLeft(b, b & 0x1f);
        int s3 = Integer.rotateLeft(a, a & 0x1f) - (Integer.highestOneBit(seed) ^ b) ^ s2;
        // Addition binds tighter than XOR, so this is a ^ (rotateLeft(b, 19) + s3).
        return a ^ Integer.rotateLeft(b, 19) + s3;
    }

    /**
     * Combines two ints into one mixed result.
     */
    public int combinePair(int p, int q) {
        int c = q ^ p ^ seed;
        Integer.bitCount(c);
        int u = Integer.rotateRight(97896943, c & 0x1f);
        int s = seed;
        int x = 97896943 - (u + (c + s) * 25);
        int v = x * s ^ x;
        int m = (c + s) * 987;
        int acc = m + Integer.rotateLeft(v, m & 0x1f);
        int h2 = v + p;
        // The loop body runs exactly once.
        for (int i = 1; i > 0; i--) {
            // Compares v shifted left by h2's low five bits with h2: a mismatch adjusts acc, a
            // match rewrites h2.
            if (v << (h2 & 0x1f) != h2) {
                acc -= (v | p) ^ v & 0x180;
            } else {
                h2 ^= (v << (acc & 0x1f)) - (Integer.reverseBytes(seed) ^ h2);
            }
        }
        // Parsed as (rotateLeft(v, 2) + h2) ^ acc.
        return Integer.rotateLeft(v, 2) + h2 ^ acc;
    }

    /**
     * Splits a string into chunks by mixed rule.
     */
    public List<String> splitChunks(String str) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 97897209;
        int h2 = reversed ^ 0x5d5caf9;

        // A null string is read as empty, giving an empty list.
        String src = (str == null) ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so for "abcd" they arrive as d, c,
            // b, a and the chunks joined give "dcba"; only the first 64 characters are used.
            char c = src.charAt(n - 1 - i);
            int x = h ^ (h2 + h) * 473 + (s + h2) * 423;
            // highestOneBit(c) ^ h2 masked to two bits picks one of four updates; case 3 changes s
            // instead of x.
            switch ((Integer.highestOneBit(c) ^ h2) & 3) {
                case 0: x ^= ((s | seed) ^ s & 0x172) - (s >> (seed & 0x1f)); break;
                case 1: x ^= (seed | s) ^ s & 0x196 ^ s + s; break;
                case 2: x *= x; break;
                case 3: s -= seed * s - (Integer.highestOneBit(s) ^ x); break;
                default: x -= s >> (seed & 0x1f);
            }
            int t = s ^ (Integer.highestOneBit(s) ^ h2);
            int shift = c & 0x1f;
            s = t + (x >>> shift);
            int y = x - (Integer.rotateRight(x, shift) + (x ^ s));
            h = y - (h2 ^ c ^ y - s);
            cur.append(c);
            // The character is appended before the test, so every closed chunk is non-empty; a
            // chunk closes when bit value 4 of the mixed value is zero.
            if (((Integer.rotateLeft(h, 2) - h2 ^ s) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form a final chunk, so no input character is dropped and no empty
        // string is added.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Counts all string symbols into 12 mixed buckets.
     */
    public int[] stringBucketCounts(String str) {
        // Uses full bit reversal of the seed, not byte reversal.
        int reversed = Integer.reverse(seed);
        int h = 97896833;
        int h0 = reversed ^ 0x5d5c981;
        String s = (str == null) ? "" : str;
        // At most 64 characters, read from the last of them back to the first.
        int q = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < q; i++) {
            char c = s.charAt(q - 1 - i);
            int rot = Integer.rotateRight(h, c & 0x1f);
            int v = rot ^ c ^ (rot ^ rot);
            h0 ^= Integer.rotateRight(h0, seed & 0x1f);
            // Exact equality of a wrapped product with the character code selects the first
            // branch.
            if ((h0 + v) * 343 == c) {
                int seed2 = seed;
                h0 ^= ((h0 | seed2) ^ h0 & 0x21d) + (Integer.reverseBytes(seed2) ^ v);
            } else {
                v -= (h ^ h) - (Integer.reverse(h0) ^ h0);
            }
            // t is always zero, since the two differences cancel even with wrapping, so each round
            // sets h to h0 + (highestOneBit(k) ^ v); after the loop h holds the final round's
            // value, h0 + (1 ^ v).
            for (int k = 3; k > 0; k--) {
                int t = h0 - v + (v - h0);
                h = t ^ (h0 >>> (t & 0x1f)) + (Integer.highestOneBit(k) ^ v);
            }
            // Sign-bit masking keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(h, 8) ^ v ^ h0) & 0x7fffffff) % 12;
            // Each character adds a weight of 1 to 4 from h0's low two bits, so all counts sum to
            // between q and 4q; they are weights, not occurrence counts.
            counts[bucket] += (h0 & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes integers into hashed integers.
     */
    public int[] mixArray(int[] arr) {
        int bits = Integer.bitCount(seed);
        int s = 97896795;
        int b = bits ^ 0x5d5c95b;
        // Null gives an empty array; at most 32 elements are mixed, one output per element.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int h = b * x;
            // The low two bits of b + x choose which state word this element changes.
            switch ((b + x) & 3) {
                case 0: b ^= h - b; break;
                case 1: s += h - s ^ s - b; break;
                case 2: h = b - x; break;
                case 3: b = b * s - (s >> (seed & 0x1f)); break;
                default: h -= (b | s) ^ b & 0x2cf;
            }
            // b carries into the next element, so each output depends on all earlier inputs.
            b = b + (h - h + seed * b) + (s ^ h);
            // Parsed as (rotateLeft(s, 21) + b) ^ h.
            out[i] = Integer.rotateLeft(s, 21) + b ^ h;
        }
        return out;
    }

    /**
     * Mixes two ints into one.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int t = 0x5d5cb36 ^ Integer.reverseBytes(c) ^ (Integer.reverse(seed) ^ c);
        int s = seed;
        int u = t ^ c << (s & 0x1f);
        int v = s * u;
        int w;
        // Rotation leaves u unchanged when c's low five bits are zero or when u's bit pattern
        // repeats under that rotation, as for u = 0 or u = -1.
        if (Integer.rotateRight(u, c & 0x1f) == u) {
            w = (a ^ u) + (c - v) + ((u | v) ^ u & 0x107);
        } else {
            w = a * u + (c + seed);
        }
        int y;
        // Branches on the sign of w; zero takes this first branch.
        if (w <= 0) {
            y = u + (((w | u) ^ w & 0x293) - ((w | w) ^ w & 0x301));
        } else {
            int mask = (seed + w) * 729;
            y = u ^ Integer.reverseBytes(w) ^ mask;
        }
        int z = w - seed - y * v;
        return w ^ Integer.rotateLeft(v, 7) ^ z;
    }

    /**
     * Produces a mixed sequence of longs.
     */
    public List<Long> longSequence(int L) {
        int h = seed ^ L;
        Integer.bitCount(h);
        List<Long> list = new ArrayList<Long>();
        // L is clamped to 0..64: L = -5 gives an empty list, L = 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, L));
        int last = 97896616;
        for (int i = 0; i < n; i++) {
            int[] mods = new int[]{seed + last, (h | i) ^ h & 0xee};
            for (int j = 0; j < 2; j++) {
                int mod = mods[j];
            }
            int s = seed;
            int m = h - s + (last + h) * 603 - ((Integer.lowestOneBit(s) ^ h) + h * i);
            int mix = Integer.bitCount(seed) ^ m;
            int shift = m & 0x1f;
            // Rotated low bits 0 and 1 pick the named cases; 2 and 3 fall to default.
            switch (Integer.rotateRight(mix, shift) & 3) {
                case 0: mix ^= m * h; break;
                case 1: m += Integer.rotateRight(m, shift) ^ m >> (seed & 0x1f); break;
                default: h -= Integer.reverseBytes(seed) ^ mix;
            }
            // Arithmetic shift by i, masked to five bits, so at i = 33 the shift is 1.
            last = mix >> (i & 0x1f);
            // The high 32 bits hold (rotateLeft(last, 4) - m) ^ h and the low 32 bits hold last;
            // masking last with 0xffffffffL stops its sign extension from overwriting the high
            // half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(last, 4) - m ^ h) << 32 ^ last & 0xffffffffL));
        }
        return list;
    }

    /**
     * Builds a prefix XOR of mixed longs.
     */
    public long[] prefixLongs(int[] data) {
        int s = seed;
        Integer.reverseBytes(s);
        // Null gives an empty array; at most 32 elements.
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        long[] res = new long[m];
        int q = 97896906;
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int d = data[i];
            int base = seed;
            // q is carried from element to element, chaining each result to the previous ones.
            int t = s + base + q * d;
            q = t ^ base;
            int tmp;
            if ((s + t) * 551 < d) {
                q += s >> (d & 0x1f);
                tmp = q << (q & 0x1f);
            } else {
                tmp = ((t | base) ^ t & 0x16f) - (q >>> (q & 0x1f)) ^ t;
            }
            int u;
            // tmp & 0x3b9 is never negative, so this test is true exactly when tmp or q is
            // negative.
            if (((tmp | q) ^ tmp & 0x3b9) < 0) {
                u = s - (s >> (s & 0x1f));
            } else {
                u = s + (tmp << (tmp & 0x1f));
            }
            int v = u ^ (q + u) * 639;
            s = v ^ tmp - q + Integer.rotateRight(v, tmp & 0x1f);
            // acc is a running XOR, so res[i] ^ res[i - 1] recovers the term for element i and
            // res[0] is the first term alone.
            acc ^= (long) (s ^ Integer.rotateLeft(q, 1) - tmp) << 32 ^ q & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Counts occurrences of strings.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int g = 97897279;
        int b = reversed ^ 0x5d5cb3f;
        // At most 32 strings; a null entry hashes as 0 and is labelled "".
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            int h = (t == null) ? 0 : t.hashCode();
            int sum = s + (g + g);
            s = sum + (Integer.rotateLeft(b, g & 0x1f) - (g + sum) * 135);
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(s, s & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                g = (s | h) ^ s & 0x30e;
            }
            // Leaves g equal to s.
            g -= g - s;
            b = ((s | g) ^ s & 0x2d3) - (Integer.reverseBytes(h) ^ s);
            String label = arr[i];
            // The suffix is the hex of a value in 0..31, one or two lowercase digits: 26 turns
            // "apple" into "apple1a". The state moves on at every element, so the same string at
            // two positions can receive different suffixes and be counted under separate keys.
            String keyStr = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(g, 10) - b ^ s) & 0x1f);
            Integer cur = counts.get(keyStr);
            // The first occurrence stores 1 and later ones add 1; keys stay in first-seen order.
            counts.put(keyStr, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Computes a mixed GCD of two ints.
     */
    public long gcdMix(int p, int q) {
        int c = p ^ q ^ seed;
        int t = Integer.bitCount(c) ^ 0x5d5c9c5;
        int s = seed;
        int h = t + (c ^ s);
        // Compares a wrapped product, so large values can land on either side.
        if (s * h >= 21) {
            c += ((h | h) ^ h & 0x2cf) - (c >>> (p & 0x1f));
        } else {
            h = (h + h) * 649 + (Integer.highestOneBit(97896901) ^ h);
        }
        int u = c + seed;
        int v = u + u;
        int w = (u + v) * 895 + (u ^ v);
        // Taking abs of a long avoids overflow for Integer.MIN_VALUE (giving 2147483648), and
        // adding 0..255 plus 1 keeps both operands at least 1, so the loop never divides by zero.
        long a1 = Math.abs((long) p) + (w & 0xff) + 1L;
        long b1 = Math.abs((long) q) + (v & 0xff) + 1L;
        // Euclid's algorithm: a1 = 16 and b1 = 20 step through (20, 16), (16, 4), (4, 0) and leave
        // a1 = 4.
        while (b1 != 0) {
            long r = a1 % b1;
            a1 = b1;
            b1 = r;
        }
        // The int mix is sign-extended before the XOR, so a negative mix sets all high 32 bits of
        // the result.
        return a1 ^ (Integer.rotateLeft(v, 24) ^ w ^ h);
    }

    /**
     * Folds an array of longs into a single long.
     */
    public long foldLongs(long[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97897104;
        int base = bits ^ 0x5d5ca90;
        // Reads up to the first 32 elements, from the last of them back to the first.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int z = Integer.bitCount(s) ^ s;
            // The same value is XORed three times, which nets out to a single XOR.
            for (int j = 0; j < 3; j++) {
                base ^= Integer.reverseBytes(z) ^ z;
            }
            int t = Integer.highestOneBit(base) ^ z;
            int d = s + s;
            h = z - (t + d * 695) ^ (seed ^ base ^ d);
        }
        // Packs (rotateLeft(h, 24) - base) ^ s into the high 32 bits and h into the low 32 bits.
        return (long) (Integer.rotateLeft(h, 24) - base ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Looks up an element’s index.
     */
    public int findIndex(int[] arr, int value) {
        int t = seed ^ value;
        int reversed = Integer.reverseBytes(t);
        int s = 97896656;
        int w = reversed ^ 0x5d5c8d0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int c = 1; c > 0; c--) {
                // The inner loop runs once with c = 1, so c - 1 is 0.
                t = (s + w) * 19 - (t + v);
                s = (t | (c - 1)) ^ t & 0x362;
            }
            Integer.rotateRight(t, t & 0x1f);
            w = seed * s;
            s -= w >>> (v & 0x1f);
            // Compares the mixed state, not arr[i], with value; r is overwritten on every match,
            // so the last matching index wins, and -1 means no match or no elements.
            if ((Integer.rotateLeft(s, 4) + w ^ t) == value) {
                r = i;
            }
        }
        return r;
    }

    /**
     * Hashes a map’s keys with a prefix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String pre) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97896933;
        int w = bits ^ 0x5d5c9e5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (src == null) return out;
        String pf = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and emitted.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int z = w + ((h | s) ^ h & 0x3c1);
            h += Integer.rotateRight(s, seed & 0x1f);
            // h and seed do not change inside the loop, so z grows by four times h - seed,
            // wrapping.
            for (int i = 0; i < 4; i++) {
                z += h - seed;
            }
            // Leaves s equal to lowestOneBit(code): the lowest set bit of the key's hash, or 0
            // when the hash is 0.
            s ^= Integer.lowestOneBit(code) ^ s;
            w = z >>> (z & 0x1f);
            // toHexString treats the int as unsigned, giving 1 to 8 lowercase digits: -1 becomes
            // "ffffffff". When two entries give the same key, the later value replaces the earlier
            // one at its original position.
            String key = pf + k + Integer.toHexString(Integer.rotateLeft(h, 24) + w ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles a single int.
     */
    public int finalizeHash(int x) {
        // Four derived values are folded into mix one after another, each step reading the mix
        // produced by the one before.
        int[] arr = new int[4];
        int t = seed ^ x;
        int bits = Integer.bitCount(t);
        int mix = bits ^ 0x5d5ca36;
        arr[0] = mix ^ x;
        arr[1] = t * mix;
        arr[2] = bits;
        arr[3] = mix >>> (x & 0x1f);
        for (int i = 0; i < 4; i++) {
            int p = arr[i];
            mix += p * mix ^ 97897014 * p;
        }
        // The shift binds before the XOR, so the constant is applied after shifting t.
        int val = t >>> (seed & 0x1f) ^ 0x5d5c830;
        // Three rounds, each shifting d left by the seed's low five bits and adding it back.
        for (int k = 3; k > 0; k--) {
            int d = val - ((val | mix) ^ val & 0x265);
            val = d + (d << (seed & 0x1f));
        }
        int res = val + ((Integer.reverseBytes(val) ^ mix) - (t - t));
        int diff = mix - seed;
        int y = t - (Integer.bitCount(x) ^ mix ^ diff);
        // Combines the rotated result, y and the final mix by XOR.
        return Integer.rotateLeft(res, 4) ^ y ^ mix;
    }

    /**
     * Expands ints into mixed longs.
     */
    public long[] expandToLongs(int[] arr) {
        int s = seed;
        int w = Integer.bitCount(s) ^ 0x5d5c8cb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outL = new long[n];
        long c = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Two rounds; each rotates s by its own low five bits and feeds it into w.
            for (int m = 2; m > 0; m--) {
                int shift = s & 0x1f;
                w += Integer.rotateLeft(s, shift);
                s = w >>> shift;
            }
            int z = x + 97896651;
            w = 97896651 + s ^ z * 707 - z * 531;
            // The low 32 bits XOR the same constant every time, so they alternate between that
            // constant at indices 0, 2, ... and zero at 1, 3, ..., while the high half accumulates
            // the mixed values.
            c ^= (long) (Integer.rotateLeft(97896651, 1) ^ s ^ w) << 32 ^ 97896651 & 0xffffffffL;
            outL[i] = c;
        }
        return outL;
    }

    /**
     * Splits a string by a hash mask.
     */
    public String[] splitByHash(String src) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97897021;
        int w = bits ^ 0x5d5ca3d;
        String str = (src == null) ? "" : src;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters in reverse, as splitChunks does, so joined chunks give the reversed
            // first 64 characters.
            char c = str.charAt(n - 1 - i);
            int t = (h | w) ^ w & 0xc0;
            w += Integer.rotateRight(t, t & 0x1f) - (s + s);
            int k = 3;
            int base;
            // Three rounds; base is declared outside the loop, and since a do-while body always
            // runs, base is assigned for its use after the loop.
            do {
                base = seed;
                w *= base;
                t += s >> (t & 0x1f) ^ ((s | k) ^ s & 0x136);
            } while (--k > 0);
            s -= (w | w) ^ w & 0xd ^ (Integer.reverseBytes(base) ^ s);
            // The sign of s chooses how h is rebuilt.
            if (s < 0) {
                h = t + Integer.rotateRight(t, w & 0x1f);
            } else {
                h = t - t - (Integer.bitCount(s) ^ w);
            }
            cur.append(c);
            // A chunk closes when the low three bits of the mix are zero, after the character has
            // been appended.
            if (((Integer.rotateLeft(h, 30) + w ^ s) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        // The list is copied into an array of exactly its size.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns a mixed long sequence in descending index.
     */
    public List<Long> longSequenceDesc(int L) {
        int k = seed ^ L;
        int bits = Integer.bitCount(k);
        int last = 97897127;
        int w = bits ^ 0x5d5caa7;
        List<Long> list = new ArrayList<Long>();
        // L is clamped to 0..64.
        int n = Math.min(64, Math.max(0, L));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0: L = 3 gives 2, 1, 0, in that order in the list.
            int idx = n - 1 - i;
            k ^= (w + idx) * 841 - Integer.rotateRight(w, w & 0x1f);
            int sh = w ^ seed + k;
            int s = seed;
            int alt = sh - idx ^ sh * k;
            last = ((last << (k & 0x1f) ^ (sh + s) * 575) + k) * 717;
            // last ^ idx differs from last exactly when idx is non-zero, so every step except the
            // final idx 0 takes this branch.
            if ((last ^ idx) != last) {
                last = (idx + k) * 121;
                // Sets w equal to last.
                w = alt + (last - alt);
            } else {
                w = (s + k) * 195;
            }
            // last goes in the low 32 bits, masked so its sign cannot reach the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(last, 8) ^ k ^ w) << 32 ^ last & 0xffffffffL));
        }
        return list;
    }

    /**
     * Another GCD mix.
     */
    public long gcdPairMix(int a, int b) {
        int c = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(c);
        int h = 97896965;
        int w = (reversed ^ 0x5d5ca05) + (c * c ^ (seed ^ 0x5d5ca05));
        // Two rounds with i = 2 and 1, so highestOneBit(i - 1) is 1, then 0.
        for (int i = 2; i > 0; i--) {
            int t = w + (Integer.lowestOneBit(seed) ^ w);
            w = t ^ (Integer.highestOneBit(i - 1) ^ t) + (0x5d5ca05 | c);
        }
        Integer.rotateRight(c, a & 0x1f);
        Integer.bitCount(97896965);
        Integer.reverse(seed);
        Integer.rotateRight(97896965, 5);
        // Four XORs of the same value cancel in pairs, leaving h at its starting value.
        for (int i = 0; i < 4; i++) {
            h ^= seed ^ w;
        }
        int m = (w + h) * 617;
        // Both operands are at least 1, so the remainder loop always terminates.
        long a2 = Math.abs((long) a) + (m & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (h & 0xff) + 1L;
        while (b2 != 0) {
            long t = a2 % b2;
            a2 = b2;
            b2 = t;
        }
        return a2 ^ (m ^ Integer.rotateLeft(h, 3) ^ w);
    }

    /**
     * Transforms ints into a new array.
     */
    public int[] transformInts(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97896859;
        int k = bits ^ 0x5d5c99b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(s, seed & 0x1f);
            // Only rotated low bits 0 and 1 change s; values 2 and 3 leave it as is.
            switch (rot & 3) {
                case 0: s ^= (s + k) * 285 - Integer.rotateLeft(k, seed & 0x1f); break;
                case 1: s -= h ^ Integer.reverse(h) ^ (h + k) * 165; break;
            }
            k += s * s;
            int t = (s | s) ^ s & 0x3d1;
            // Three rounds with r = 3, 2, 1; t adds k times r each round.
            for (int r = 3; r > 0; r--) {
                s += (seed ^ k) + (k + v);
                t += k * r;
            }
            h = t + (t - t + (s >>> (k & 0x1f)));
            // Parsed as (rotateLeft(h, 10) + k) ^ s.
            out[i] = Integer.rotateLeft(h, 10) + k ^ s;
        }
        return out;
    }

    /**
     * Scrambles with a second-level mix.
     */
    public int scrambleSecond(int v) {
        int k = seed ^ v;
        int reversed = Integer.reverse(k);
        int h = 97896499;
        int t = reversed ^ 0x5d5c833;
        for (int i = 4; i > 0; i--) {
            t += (k + v) * 727 + (t ^ k);
            h ^= k ^ k;
        }
        int[] parts = new int[2];
        int m = t + ((Integer.lowestOneBit(v) ^ h) - ((h | h) ^ h & 0x2dd));
        // The shift binds before the XOR: (k << (v & 0x1f)) ^ h.
        int u = k << (v & 0x1f) ^ h;
        int s = seed;
        int mix = u - ((u | s) ^ u & 6);
        parts[0] = mix >>> (s & 0x1f);
        parts[1] = Integer.rotateLeft(k, m & 0x1f);
        // k is multiplied by both parts, so a zero part forces k to zero.
        for (int j = 0; j < 2; j++) {
            k *= parts[j];
        }
        return Integer.rotateLeft(mix, 28) - m ^ k;
    }

    /**
     * Counts characters into 15 buckets with mixing.
     */
    public int[] bucketCharCounts(String str) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97896903;
        int w = bits ^ 0x5d5c9c7;
        String txt = (str == null) ? "" : str;
        // At most 64 characters, read from the last back to the first.
        int n = Math.min(txt.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            h ^= h << (seed & 0x1f);
            int v;
            if (Integer.rotateLeft(w, s & 0x1f) >= h) {
                w = h - s ^ w;
                v = h - seed - (c ^ h);
            } else {
                v = h - seed;
            }
            int j = v ^ seed * h;
            // Three rounds; each either shifts j or rebuilds h, depending on a wrapped product.
            for (int r = 3; r > 0; r--) {
                if ((w + j) * 991 > h) {
                    j ^= j << (w & 0x1f);
                } else {
                    h ^= j ^ h;
                }
            }
            int base = seed;
            int m = j * base ^ (w + base) * 675;
            s = (base ^ m) - (m >>> (m & 0x1f));
            // The bucket is 0..14 after sign masking, and each character adds a weight of 1 to 4
            // from w's low two bits.
            counts[((Integer.rotateLeft(h, 9) - w ^ s) & 0x7fffffff) % 15] += (w & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints with the seed and mixes.
     */
    public int combineWithSeed(int x, int y) {
        int h = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(h);
        int w = 97897104;
        int z = reversed ^ 0x5d5ca90;
        int diff;
        if ((Integer.bitCount(h) ^ 0x5d5ca90) == 97897104) {
            int t = 97897104 + x;
            diff = z ^ t * 827;
            w = 0x5d5ca90 ^ (t * 67 ^ 97897104 + diff);
        } else {
            diff = z ^ 97897104 - z;
        }
        int shift = diff & 0x1f;
        Integer.rotateRight(w, shift);
        Integer.reverseBytes(x);
        int rd = Integer.rotateRight(h, shift);
        int val = diff - (seed * diff - (diff + diff) * 259);
        int i = 3;
        int s;
        // Three rounds; s is declared outside the loop so its last value, the seed, can be used in
        // the return.
        do {
            s = seed;
            // Each round doubles h and adds the seed, wrapping.
            h += h + s;
            val -= h * i;
        } while (--i > 0);
        // Parsed as (rotateLeft(rd, 7) + val) ^ (h - (s + rd) * 939).
        return Integer.rotateLeft(rd, 7) + val ^ h - (s + rd) * 939;
    }

    /**
     * Derives mixed bytes from the input bytes.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int h = 97896829;
        int w = reversed ^ 0x5d5c97d;
        // Null gives an empty array; at most 32 bytes, one output byte each.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so in the arithmetic below a byte 0xF0 contributes -16.
            byte b = data[i];
            int t = ((h | k) ^ k & 0x30b ^ (seed ^ w)) - (Integer.reverse(w) ^ w);
            int u = w ^ seed * k;
            // Four rounds; u is rebuilt from t and k unless u ^ t equals the round index.
            for (int j = 0; j < 4; j++) {
                if ((u ^ t) == j) {
                    u = (u + seed) * 479;
                } else {
                    u = t ^ k;
                }
            }
            // Four values, two using the input byte, are folded into k in order, each with seed ^
            // t added.
            int[] arr = {(t + b) * 991, k + t, b * k, (u | t) ^ u & 0x2b4};
            for (int j = 0; j < 4; j++) {
                int d = seed ^ t;
                k = (k ^ arr[j]) + d;
            }
            h = t ^ Integer.rotateLeft(u, seed & 0x1f);
            w = u - (h << (seed & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 30) + w ^ k);
        }
        return out;
    }

    /**
     * Folds a 2D matrix into one long.
     */
    public long foldMatrix(int[][] m) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97897040;
        int w = bits ^ 0x5d5ca50;
        // At most 16 rows and 16 columns per row are read; null rows are skipped and rows may
        // differ in length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                s -= Integer.rotateRight(h, v & 0x1f);
                int t = h + (v + w) * 693;
                // Compares a wrapped product with 28 exactly.
                if ((w + s) * 313 == 28) {
                    s = Integer.lowestOneBit(w) ^ w;
                    Integer.lowestOneBit(t);
                }
                h = (Integer.lowestOneBit(seed) ^ w) - (seed + w) * 381;
                w = Integer.rotateRight(h, w & 0x1f);
            }
        }
        // Packs (rotateLeft(h, 22) ^ s ^ w) high and h low.
        return (long) (Integer.rotateLeft(h, 22) ^ s ^ w) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds a 2D matrix again, reading each row in reverse.
     */
    public long foldMatrixReverse(int[][] m) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 97897159;
        int w = reversed ^ 0x5d5cac7;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = row.length;
            if (cols > 16) cols = 16;
            for (int j = 0; j < cols; j++) {
                // Reads from the last kept column backwards: a row of length 20 is read at indices
                // 15 down to 0, so indices 16 to 19 are never read.
                int v = m[i][cols - 1 - j];
                Integer.bitCount(v);
                // Three rounds subtract w three times in total.
                for (int r = 0; r < 3; r++) {
                    s -= w;
                }
                int sh = (w + s) * 393 - (s + v) * 249;
                s ^= (Integer.lowestOneBit(seed) ^ w) - seed * s;
                int shift = v & 0x1f;
                int rot = Integer.rotateLeft(s, shift);
                int base = seed;
                w += rot + (sh - base);
                // The + binds before ^, so h = rotateLeft(s, shift) ^ (base + w).
                h = (Integer.rotateLeft(s, shift) ^ base + w) - (w - w);
            }
        }
        return (long) (Integer.rotateLeft(h, 22) - w ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Finds the last index whose mixed value matches the given value.
     */
    public int locateIndex(int[] arr, int value) {
        int k = seed ^ value;
        int reversed = Integer.reverse(k);
        int h = 97897321;
        int w = reversed ^ 0x5d5cb69;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = seed;
            // The low two bits of w * s pick the case; 2 and 3 take the default.
            switch (w * s & 3) {
                // Sets w to reverseBytes(s).
                case 0: w ^= Integer.reverseBytes(s) ^ w; break;
                case 1: k -= w * k; break;
                default: h += k - w - (Integer.reverseBytes(k) ^ h);
            }
            int t = w - (w >>> (h & 0x1f));
            h += (t ^ v) + (v + h) * 881;
            for (int c = 2; c > 0; c--) {
                int y = Integer.highestOneBit(t) ^ h;
                h = (h >> (seed & 0x1f) ^ y) >>> (t & 0x1f) ^ ((k | k) ^ k & 0xfb);
            }
            int base = seed;
            w = t ^ h * base + ((base | t) ^ t & 0x1d7);
            // Compares mixed state with value; as in findIndex, the last matching index is
            // returned, or -1.
            if ((Integer.rotateLeft(h, 5) ^ k ^ w) == value) {
                r = i;
            }
        }
        return r;
    }

    /**
     * Hashes a map’s keys with a prefix, using a three-round mix per key.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> src, String pre) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97897290;
        int w = bits ^ 0x5d5cb4a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String pf = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int rounds = 3;
            int base;
            // Three rounds; base is declared outside so it stays assigned for the lines after the
            // loop.
            do {
                h -= Integer.rotateLeft(w, seed & 0x1f);
                base = seed;
                s ^= w >> (base & 0x1f) ^ h * w;
            } while (--rounds > 0);
            int t = h ^ s ^ (s + base) * 77;
            w = (w + code) * 759 + (t - s);
            h = Integer.lowestOneBit(t) ^ s ^ w - base;
            // The hex suffix makes keys depend on every earlier entry, since the state carries
            // across the loop.
            String key = pf + k + Integer.toHexString(Integer.rotateLeft(h, 28) + w ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds an array of longs, read in reverse, into a single long.
     */
    public long mixLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 97897008;
        int w = reversed ^ 0x5d5ca30;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Up to 32 elements, read from the last of them back to the first.
            long v = arr[n - 1 - i];
            // The long is folded to a shift by XORing its halves: v = 0x100000003L gives 3 ^ 1 =
            // 2.
            int t = s + ((s >>> ((int) (v ^ v >>> 32) & 0x1f)) + (Integer.highestOneBit(h) ^ s));
            int base = seed;
            int u = h - (((t | base) ^ t & 0x1ba) + (h + w) * 311);
            w ^= t >> (w & 0x1f) ^ u - w;
            int d = (t + u) * 139;
            h = u + (Integer.rotateRight(u, d - (u + w - (base ^ d)) & 0x1f) ^ (seed + u) * 13);
            s = h << (h & 0x1f);
        }
        // Packs (rotateLeft(h, 15) - w) ^ s high and h low.
        return (long) (Integer.rotateLeft(h, 15) - w ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales doubles by mixed factors.
     */
    public double[] scaleDoubles(double[] ds) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 97897166;
        int w = reversed ^ 0x5d5cace;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            Integer.rotateLeft(w, s & 0x1f);
            Integer.rotateRight(h, bits & 0x1f);
            for (int j = 0; j < 4; j++) {
                w ^= s ^ h;
            }
            s -= (w | s) ^ w & 0x379;
            w -= s - w - (h - w);
            h = h + ((s >> (w & 0x1f)) - (h + w) * 643) ^ (seed ^ s);
            // The multiplier is 1 to 128 and the divisor |w| + 1 is at least 1; w is cast to
            // double before abs, so Integer.MIN_VALUE gives 2147483649.0. With multiplier 128 and
            // w = 3, x becomes 32x. NaN stays NaN.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 10) - w ^ s) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Scales doubles by mixed factors with a fixed divisor.
     */
    public double[] scaleDoublesFixed(double[] ds) {
        // h is computed once and never reassigned, so every element is divided by the same |h| +
        // 1.
        int h = Integer.reverse(seed) ^ 0x5d5c9eb;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(ds[i]);
            int s = seed;
            int t = h ^ s;
            Integer.rotateRight(97896939, s & 0x1f);
            Integer.reverseBytes(h);
            Integer.reverseBytes(97896939);
            // Three rounds of feeding t back into itself.
            for (int j = 0; j < 3; j++) {
                t ^= (t + 97896939) * 523 + (seed ^ t);
            }
            // Mixes in the low 32 bits of the double's bit pattern.
            int u = t ^ t + h - (bits + 97896939);
            int y = u + ((u | 0x5d5c9eb) ^ u & 0x3b4) - (seed + h);
            // Multiplier 1 to 128, from the low seven bits of the mix.
            out[i] = ds[i] * (((y ^ Integer.rotateLeft(97896939, 6) - h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a map’s keys with a prefix, branching on the mixed state.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> src, String pre) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 97896549;
        int w = reversed ^ 0x5d5c865;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String pf = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            s -= (s + w) * 171 + (w - s);
            w = h << (h & 0x1f);
            h -= Integer.rotateRight(w, s & 0x1f);
            int base = seed;
            // Four cases from the low two bits of h - base; one of them mixes in the key's hash
            // code.
            switch ((h - base) & 3) {
                case 0: w -= h + w + (w >>> (h & 0x1f)); break;
                case 1: w = base * s - Integer.rotateLeft(s, h & 0x1f); break;
                case 2: h += (code | w) ^ w & 0x2bb; break;
                default: h += base + h;
            }
            // Parsed as (rotateLeft(h, 3) - w) ^ s, then written as unsigned hex.
            String key = pf + k + Integer.toHexString(Integer.rotateLeft(h, 3) - w ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits a string, read front to back, into chunks by mixed rule.
     */
    public List<String> splitChunksForward(String str) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 97896916;
        int w = reversed ^ 0x5d5c9d4;
        String src = (str == null) ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads front to back, so the chunks joined give the first 64 characters in their
            // original order.
            char c = src.charAt(i);
            int t = s ^ h >> (seed & 0x1f);
            w -= (w >> (h & 0x1f)) + Integer.rotateRight(h, w & 0x1f);
            s = t - (h >>> (w & 0x1f) ^ Integer.rotateRight(w, seed & 0x1f));
            // Three rounds with r = 3, 2, 1.
            for (int r = 3; r > 0; r--) {
                s += seed ^ s;
                h += (Integer.lowestOneBit(s) ^ s) - ((s | (r - 1)) ^ s & 0x3ac);
            }
            h ^= (s + s) * 55 - (Integer.bitCount(s) ^ h);
            cur.append(c);
            // A chunk closes when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(h, 2) + w ^ s) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Mixes integers and sorts the result, descending if requested.
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 97896731;
        int w = reversed ^ 0x5d5c91b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h - (w + seed);
            w = (s | v) ^ s & 0x1f4;
            for (int r = 1; r > 0; r--) {
                // A single pass; the ternary compares the wrapped s * s with t signed.
                w -= s * s >= t ? Integer.reverse(t) ^ s : (s + s) * 965 ^ w - t;
            }
            h = t + ((t << (t & 0x1f)) + (Integer.bitCount(v) ^ s));
            // Four rounds; each adds to h or grows w, depending on a wrapped product.
            for (int r = 4; r > 0; r--) {
                if (s * h >= 17) {
                    h += s >> (w & 0x1f);
                } else {
                    w = w + r + (w + s);
                }
            }
            s ^= w - v;
            // Parsed as (rotateLeft(h, 31) - w) ^ s.
            out[i] = Integer.rotateLeft(h, 31) - w ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Inserts out[i] into the already sorted out[0..i-1]: ascending [3, 1, 2] becomes [1,
            // 3, 2], then [1, 2, 3].
            int cur = out[i];
            int j;
            // The strict comparison stops shifting at equal values; descending flips it so larger
            // values come first. With n at most 32 the quadratic cost stays small.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Scrambles an int after passing it through a helper mixer.
     */
    public int hashWithHelper(int x) {
        // A new HashMixer10 is created on every call, and its mixInt result feeds all later steps.
        int mixed = new HashMixer10().mixInt(x);
        int k = seed ^ mixed;
        int t = Integer.reverse(k) ^ 0x5d5caa1;
        int u = 97897121 - (t * 97897121 ^ Integer.rotateLeft(k, 1));
        int shift = k & 0x1f;
        int v = k * mixed + (u << shift);
        Integer.rotateLeft(k, shift);
        // v does not change in the loop, so k ends as rotateLeft(v, v & 0x1f) whatever it held
        // before.
        for (int i = 0; i < 4; i++) {
            k = Integer.rotateLeft(v, v & 0x1f);
        }
        int d = k - mixed;
        // Parsed as (rotateLeft(v, 23) + t) ^ (d + ((v | d) ^ (v & 0x32))).
        return Integer.rotateLeft(v, 23) + t ^ d + ((v | d) ^ v & 0x32);
    }

    /**
     * Produces a mixed long sequence in descending index with branching.
     */
    public List<Long> longSequenceBranching(int L) {
        int k = seed ^ L;
        int bits = Integer.bitCount(k);
        int h = 97896980;
        int w = bits ^ 0x5d5ca14;
        List<Long> list = new ArrayList<Long>();
        // L is clamped to 0..64, with entries appended for idx from n - 1 down to 0.
        int n = Math.min(64, Math.max(0, L));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            // Equals idx, so t starts each step as the descending index.
            int t = w ^ (w ^ idx);
            // Two rounds with next = 1, then 0.
            for (int r = 2; r > 0; r--) {
                int next = r - 1;
                if (h - next == next) {
                    t = (k + k) * 431 - (Integer.bitCount(h) ^ k);
                } else {
                    k = (h | t) ^ h & 0x1a1;
                }
            }
            // Cases 0 and 1 are named; 2 and 3 take the default.
            switch ((t + h) * 899 & 3) {
                case 0: h = (seed | k) ^ k & 0x64; break;
                case 1: h += (h ^ h) - Integer.rotateRight(t, k & 0x1f); break;
                default: h -= t + t;
            }
            k -= t ^ idx ^ Integer.rotateRight(h, seed & 0x1f);
            w = h >>> (k & 0x1f) ^ (k ^ k);
            // h goes in the low 32 bits, masked against sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 4) - w ^ k) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scrambles integers into a new array.
     */
    public int[] scrambleArray(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97896925;
        int w = bits ^ 0x5d5c9dd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s ^= (Integer.highestOneBit(seed) ^ w) + (h - w);
            int t = h + (((s | w) ^ s & 0xab) - (Integer.bitCount(w) ^ h));
            int u = w ^ (w ^ v) + Integer.rotateRight(w, v & 0x1f);
            h = t * s - v * u;
            for (int j = 0; j < 2; j++) {
                h ^= h - seed;
            }
            for (int j = 0; j < 3; j++) {
                // s ^ s is zero, so this tests whether s is negative.
                if ((s ^ s) > s) {
                    s ^= s + s ^ (h + s) * 625;
                } else {
                    s -= h + s - (s + j);
                }
            }
            w = u + (s << (h & 0x1f));
            // XORs three state words; w was just derived from u and s.
            out[i] = Integer.rotateLeft(h, 25) ^ s ^ w;
        }
        return out;
    }

    /**
     * Encodes a string into printable characters.
     */
    public String encodeString(String str) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 97897239;
        int w = bits ^ 0x5d5cb17;
        String src = (str == null) ? "" : str;
        // At most 64 characters; one output character per input character.
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // Four rounds mixing the character code into h.
            for (int r = 4; r > 0; r--) {
                int step = h + h * c;
                h = step ^ Integer.rotateLeft(s, seed & 0x1f) + (step ^ step);
            }
            int t = s ^ ((s + s) * 481 ^ (Integer.bitCount(h) ^ s));
            int u = w - (Integer.lowestOneBit(w) ^ t);
            w = u ^ (u + u) * 881 - u * h;
            s = t ^ w + t - (w - seed);
            // Six low bits plus 32 give codes 32 to 95, space through underscore: 0x21 becomes 65,
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 15) + w ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds a single int through branching rounds.
     */
    public int foldInt(int x) {
        int k = seed ^ x;
        int t = Integer.reverse(k) ^ 0x5d5caa9;
        // The arithmetic shift keeps k's sign.
        int u = k + ((k >> 9) - 1007874786);
        int v = 0x5d5caa9 ^ seed * 97897129 - Integer.rotateRight(t, u & 0x1f);
        int d = t - ((Integer.reverse(v) ^ v) - (t - x));
        int m = v ^ v + v - (u - d);
        int y;
        // The wrapped product chooses which formula builds y.
        if (m * d < m) {
            int s = seed;
            m = (m + s) * 705 - (d - s);
            y = (m + x) * 857 + (m ^ x);
        } else {
            y = u ^ m;
        }
        int e = d - y;
        int f = e - m;
        // Cases 0 and 1 are named; 2 and 3 take the default.
        switch ((Integer.lowestOneBit(f) ^ m) & 3) {
            case 0: m ^= (Integer.reverse(f) ^ e) + f * f; break;
            case 1: f = (e + m) * 707 ^ e - x; break;
            default: m ^= Integer.rotateLeft(f, f & 0x1f);
        }
        return Integer.rotateLeft(m, 1) - e ^ f;
    }

    /**
     * Encodes a string into printable characters with a second scheme.
     */
    public String encodeStringAlt(String str) {
        int s = seed;
        Integer.bitCount(s);
        String src = (str == null) ? "" : str;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 97897348;
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = s * c ^ (s + c) * 819;
            int u = t + (((t | c) ^ t & 0x207) + (h >> (s & 0x1f)));
            Integer.rotateLeft(h, c & 0x1f);
            int base = seed;
            int v = s ^ s * u + (u - base);
            h = ((v | base) ^ v & 0x3c) - Integer.rotateLeft(v, u & 0x1f);
            int d;
            // Rotating by zero is the identity, so this tests u == 0.
            if (Integer.rotateLeft(u, 0) == 0) {
                v -= c;
                d = (seed | u) ^ u & 0x134;
            } else {
                // d is zero here, so s becomes v.
                d = v - v;
            }
            s = v ^ d;
            // Codes 32 to 95, as in encodeString.
            sb.append((char) (((Integer.rotateLeft(h, 4) + u ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes integers with rotations into a new array.
     */
    public int[] rotateMixArray(int[] arr) {
        int s = seed;
        int h = 0x5d5c9a0 ^ Integer.reverse(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverse(seed);
            h += Integer.rotateLeft(s, v & 0x1f);
            int t = h * h;
            // Three rounds with next = 2, 1, 0, so the last round leaves h unchanged.
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                t ^= Integer.rotateLeft(t, h & 0x1f) ^ t + h;
                h ^= t * next;
            }
            s ^= s << (h & 0x1f);
            // Four rounds alternately feeding t into s and h into t.
            for (int j = 0; j < 4; j++) {
                s ^= (t | t) ^ t & 0x103;
                t ^= (h | j) ^ h & 0x189;
            }
            // Parsed as (rotateLeft(t, 11) - h) ^ s.
            out[i] = Integer.rotateLeft(t, 11) - h ^ s;
        }
        return out;
    }

    /**
     * Counts occurrences of strings with a second suffix scheme.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int s = seed;
        int h = 0x5d5c8ec ^ Integer.reverseBytes(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            int code = (t == null) ? 0 : t.hashCode();
            h ^= Integer.bitCount(h);
            // Always zero.
            int zero = s - s;
            s -= seed + h;
            int m = zero - ((h | code) ^ h & 0x23b);
            int count = 1;
            // The low two bits of code ^ h pick one of four updates to s or m.
            switch ((code ^ h) & 3) {
                case 0: s -= Integer.rotateLeft(s, h & 0x1f) + (s ^ h); break;
                case 1: m -= s - s - (s >> (h & 0x1f)); break;
                case 2: s -= Integer.reverse(h) ^ h ^ (seed ^ h); break;
                case 3: m ^= Integer.rotateRight(h, h & 0x1f) ^ s >>> (m & 0x1f); break;
                default: {
                    int e = m - h;
                    h -= e ^ e;
                }
            }
            // Four rounds; s and h feed each other.
            for (int j = 0; j < 4; j++) {
                s = (s + h) * 145;
                h ^= h * j + (h >> (m & 0x1f));
            }
            String label = arr[i];
            // The suffix is one or two hex digits for 0..31, added to the trimmed label.
            String keyStr = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(m, 8) + h ^ s) & 0x1f);
            Integer cur = counts.get(keyStr);
            // A repeated key adds one to its stored count; a new key starts at 1.
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(keyStr, count);
        }
        return counts;
    }
}
