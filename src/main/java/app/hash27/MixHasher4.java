/*
 * Computes deterministic hashes, digests, splits, bucket counts and rekeyed maps by mixing inputs
 * with integer arithmetic, rotations, byte and bit reversals, and bit counts. Each method rebuilds
 * its own local state (usually a, b and c) from the instance field seed1 and fixed constants, so
 * calls do not affect each other and can run in any order. The only state they share is seed1, a
 * public mutable field, and changing it changes every later result. Null arrays, strings and maps
 * count as empty; arrays are read up to 32 elements, strings up to 64 characters and matrices up
 * to 16 by 16.
 */
package app.hash27;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash2.HashMixer3;

/**
 * Deterministic hashing utilities with seeds, salts, and avalanche mixes.
 */
public final class MixHasher4 {
    // Non-final seed
    public int seed1 = 416192;
    /**
     * The no-argument constructor sets this to a constant, so every instance made through it
     * carries the same salt.
     */
    public final long salt;

    /**
     * Creates a hasher with a fixed salt.
     */
    public MixHasher4() {
        this.salt = 17197095L;
    }

    /**
     * Count occurrences of trimmed strings extended by a derived fingerprint.
     */
    public Map<String, Integer> hashCounts(String[] values) {
        // State is rebuilt from seed1 on every call, so the same array and seed1 always give the
        // same map.
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066833;
        int c = 17197107;
        // Only the first 32 values are counted; a null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order they first appear.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 here and becomes an empty base below.
            int h = s == null ? 0 : s.hashCode();
            int seed = this.seed1;
            // The state carries over from element to element, and h reaches it through the branch
            // below, so an element's fingerprint depends on its position and on every earlier
            // value.
            c -= (b + seed) * 311 ^ c - seed;
            int d = (b ^ a) + (a + a) * 955;
            int e = a + seed;
            a = e + (e * seed - c * d);
            b = d - (seed ^ c);
            // Which path runs depends on the element's hash; only the else path folds h into a
            // directly.
            if (a + h >= b) {
                b -= (a + b) * 273;
                c ^= (Integer.bitCount(b) ^ a) - (b >> (a & 31));
            } else {
                a ^= h ^ c;
            }
            // Three rounds run, with k = 3, 2, 1.
            int k = 3;
            do {
                b = b + (c - a) - (c * a ^ (a ^ k));
            } while (--k > 0);
            String base = values[i] == null ? "" : values[i].trim();
            // The mask keeps 0..31, so the suffix is one or two lowercase hex digits, from "0" to
            // "1f"; for example 26 gives "1a".
            String fp = Integer.toHexString((Integer.rotateLeft(c, 27) + b ^ a) & 0x1f);
            // The key is the trimmed text plus the suffix, so " ab " with suffix "1a" becomes
            // "ab1a". The same string at two positions can get different keys, and different
            // strings can meet under one key, for example "a" with "1f" and "a1" with "f".
            String key = base + fp;
            Integer prev = counts.get(key);
            // A repeated key raises its count by one, and a new key starts at 1.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Split reversed text into chunks at hash-driven boundaries.
     */
    public List<String> splitChunks(String s) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066aa7;
        int c = 17197735;
        // The first 64 characters are read from the last of them back to the first, so "abc" is
        // read as 'c', 'b', 'a' and the chunks joined give "cba".
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(lim - 1 - i);
            // Because ^ binds looser than &, this is (a | seed1) ^ (a & 0x1f9); the final & 3
            // picks a case from 0 to 3.
            switch (((a | this.seed1) ^ a & 0x1f9) & 3) {
                case 2:
                    c = (c + this.seed1) * 195;
                    break;
                case 1:
                    c += (b - ch) ^ (b >>> (this.seed1 & 31));
                    break;
                case 3:
                    b += Integer.rotateLeft(c, a & 31);
                    break;
                case 0:
                    b ^= c;
                    break;
                default:
                    a += Integer.rotateLeft(a, b & 31) - (c >> (a & 31));
                    break;
            }
            // This runs for every character, whichever case was chosen above.
            c -= Integer.rotateRight(b, c & 31);
            int bits = Integer.bitCount((int) ch);
            for (int k = 0; k < 2; k++) {
                // Each pass triples a, so the two passes multiply it by 9, wrapping on overflow.
                a += a + a;
            }
            // Precedence makes this b ^= (seed1 ^ c) ^ (a - seed1).
            b ^= (this.seed1 ^ c) ^ (a - this.seed1);
            // The character is added before the multiply, so it affects both the boundary test
            // below and all later state.
            c = ((c ^ (Integer.reverse(c) ^ a ^ (b + c))) + ch) * 781;
            cur.append(ch);
            // The character is appended first, so every chunk holds at least one character and
            // none is empty.
            if ((((Integer.rotateLeft(c, 4) - b) ^ a) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remainder after the last cut is kept, so no input character is lost; empty or null
        // input gives an empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Mix a sequence of integers using avalanche rounds.
     */
    public int[] mixArray(int[] arr) {
        // No a state is used here; b starts from the byte-reversed seed1.
        int b = Integer.reverseBytes(this.seed1) ^ 0x1066944;
        int c = 17197380;
        // The output has one entry per input element, up to 32.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int k = 2;
            do {
                // This int test holds only when doubling b stays above b, that is for 1 <= b <
                // 2^30; with k = 1 it never holds, so only the first pass can rotate. For b = 5,
                // 10 > 5 and b is rotated.
                if (b * k > b) {
                    b = Integer.rotateRight(c, b & 31);
                }
            } while (--k > 0);
            int d = (b + x) * 691;
            // The two d terms cancel, so e is the bit count of x, from 0 to 32.
            int e = d ^ (Integer.bitCount(x) ^ d);
            // c carries over between elements, so each output depends on all earlier inputs;
            // precedence makes this c -= x ^ e ^ (c * x).
            c -= x ^ e ^ c * x;
            // Precedence makes this (rotateLeft(c, 19) - b) ^ e.
            out[i] = Integer.rotateLeft(c, 19) - b ^ e;
        }
        return out;
    }

    /**
     * Hash a sequence of longs to a single long.
     */
    public long hashLongs(long[] vals) {
        int a = this.seed1;
        int b = Integer.bitCount(a) ^ 0x1066a44;
        int c = 17197636;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // The two halves are xored into one int; for 0x0000000100000002 this gives 1 ^ 2 = 3,
            // so longs with equal half-xors fold alike.
            int folded = (int) (v ^ (v >>> 32));
            int d = c + ((a >>> (this.seed1 & 31)) + Integer.rotateLeft(c, c & 31));
            // Precedence makes this b -= (d | folded) ^ (d & 0x1ab).
            b -= (d | folded) ^ d & 0x1ab;
            // b ^ b is zero, so c simply becomes d.
            c = d - (b ^ b);
            int k = 3;
            do {
                // Precedence makes this a += (c >>> (a & 31)) ^ ((b + folded) * 873).
                a += c >>> (a & 31) ^ (b + folded) * 873;
                // With k = 3, 2, 1 the lowest-one-bit term is 1, 2, 1 and c is shifted left by k.
                b -= (Integer.lowestOneBit(k) ^ a) + (c << (k & 31));
            } while (--k > 0);
        }
        // An empty or null array skips the loop, so the result comes from the seeds alone.
        int high = Integer.rotateLeft(c, 19) + b ^ a;
        // The mask keeps c from sign-extending into the high word, so c fills the low 32 bits and
        // the mixed value fills the high 32.
        return ((long) high << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Avalanche-mix a single integer with a secondary mixer.
     */
    public int mixInt(int x) {
        // Every later step starts from this secondary mix, taken from a fresh HashMixer3 instance
        // on each call.
        int y = new HashMixer3().mixIntAlt(x);
        int a = this.seed1 ^ y;
        int b = Integer.bitCount(a) ^ 0x106698e;
        int seed = this.seed1;
        // Precedence makes this 17197454 - ((b | seed) ^ (b & 0x1fb)).
        int c = 17197454 - ((b | seed) ^ b & 0x1fb);
        // Both shifts below use the low five bits of y, 0..31.
        int sh = y & 31;
        int d1 = b - (a ^ seed);
        int d = d1 + (d1 + a) * 761;
        // Precedence makes this (c ^ (a * y + (c >> sh))) << sh.
        int e = (c ^ a * y + (c >> sh)) << sh;
        // The & 3 gives 0..3, and the default case handles 3.
        switch ((d + e) * 749 & 3) {
            case 0:
                // (e | e) is e, so this adds e with the 0x291 bits cleared.
                e += (e | e) ^ e & 0x291;
                break;
            case 1:
                // This sets e to -(a + (a << (seed & 31))), which no longer depends on the old e.
                e -= e + a + (a << (seed & 31));
                break;
            case 2:
                // a ^ a cancels, so a becomes y ^ (e - a) using the old a.
                a ^= a ^ y ^ e - a;
                break;
            default:
                d += Integer.rotateLeft(e, seed & 31) ^ e >>> (e & 31);
                break;
        }
        // The test compares e >> (d & 31) with a, and either branch gives the f that joins the
        // final xor.
        int f = e >> (d & 31) <= a
                ? a - (e ^ a) + (y ^ e ^ d >> (e & 31))
                : a - a * e;
        return Integer.rotateLeft(e, 6) ^ f ^ d;
    }

    /**
     * Return index of the last match based on a derived fingerprint.
     */
    public int indexOfMatch(int[] arr, int key) {
        // rx starts from the key, so both the derived sequence and the match test below depend on
        // the key.
        int rx = this.seed1 ^ key;
        int a = Integer.reverse(rx) ^ 0x1066a1b;
        int b = 17197595;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // -1 is returned when no element matches, and for null or empty arrays.
        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int p = arr[i];
            // Precedence makes this (rx << (p & 31)) ^ ((rx + a) * 377).
            int d = rx << (p & 31) ^ (rx + a) * 377;
            int e = a - (d + a ^ (b + a) * 141);
            int f = b + (e + e);
            int g = e + (Integer.lowestOneBit(p) ^ d ^ (e + p) * 921);
            rx = d + (Integer.bitCount(f) ^ f ^ d >> (d & 31));
            for (int k = 0; k < 2; k++) {
                // Each pass adds (lowestOneBit(rx) ^ g) - (f - seed1), so f's new value is g-based
                // plus seed1, not a multiple of the old f.
                f += (Integer.lowestOneBit(rx) ^ g) - (f - this.seed1);
            }
            // Precedence makes this f - ((f | rx) ^ (f & 0x155) ^ (f + f)).
            b = f - ((f | rx) ^ f & 0x155 ^ f + f);
            a = g + (p + rx ^ ((b | p) ^ b & 0x232));
            // A later match overwrites an earlier one, so matches at 2 and 5 return 5; only the
            // first 32 elements are checked.
            if ((Integer.rotateLeft(b, 7) + a ^ rx) == key) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /**
     * Mix an ordered pair of integers and fold in their gcd-derived term.
     */
    public long mixPairSum(int p1, int p2) {
        int a = p1 ^ p2 ^ this.seed1;
        Integer.rotateRight(Integer.reverse(a) ^ 0x1066833, 19);
        for (int r = 0; r < 4; r++) {
        }
        int seed;
        int d;
        // A do-while always runs its body, so seed and d are definitely assigned afterwards; only
        // their last values are used.
        int j = 3;
        do {
            // When p1 & 31 is 0 this subtracts a from itself; for p1 = 32, a is 0 after the first
            // pass and stays 0.
            a -= a >>> (p1 & 31);
            seed = this.seed1;
            d = (a ^ seed) + 34394214;
        } while (--j > 0);
        int c = d + (seed + 17197107) * 719;
        int e = a - p1 + (Integer.bitCount(c) ^ c) ^ 0x1066833;
        // Widening to long before abs keeps Integer.MIN_VALUE from overflowing, and the + 1 makes
        // A and B at least 1, so the loop below always ends.
        long A = Math.abs((long) p1) + (a & 0xFF) + 1L;
        long B = Math.abs((long) p2) + (e & 0xFF) + 1L;
        // Euclid's algorithm leaves the gcd in A: for 12 and 18, r = 12 gives (18, 12), r = 6
        // gives (12, 6), r = 0 gives 6.
        while (B != 0) {
            long r = A % B;
            A = B; B = r;
        }
        // The int mix is (a ^ (rotateLeft(e, 29) + c)); it is sign-extended to long before the
        // xor, so a negative value sets the upper 32 bits.
        return A ^ (a ^ Integer.rotateLeft(e, 29) + c);
    }

    /**
     * Convert a string into a text digest derived from hashes.
     */
    public String hashToText(String s) {
        int a = this.seed1;
        int b = 17197434;
        int c = Integer.bitCount(a) ^ 0x106697a;
        String t = s == null ? "" : s;
        // The first 64 characters are read last to first, and one output character is produced per
        // character read.
        int lim = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(lim - 1 - i);
            // Reversing the widened char moves its 16 bits into the top half of the int.
            b -= Integer.reverse(ch) ^ b;
            int d;
            // The product can wrap, so the branch chosen depends on the wrapped int value.
            if (this.seed1 * c < b) {
                c ^= b * c;
                d = a << (c & 31);
            } else {
                d = a + (c + c);
            }
            for (int k = 4; k > 0; k--) {
                if (b + d != 4) {
                    // c + ch - (c - ch) is 2 * ch, so two passes through this branch cancel each
                    // other.
                    d ^= c + ch - (c - ch);
                } else {
                    // Precedence makes the added term (seed1 ^ c) + ((c | b) ^ (c & 0x35e)).
                    d += (this.seed1 ^ c) + ((c | b) ^ c & 0x35e);
                }
            }
            int e = b - this.seed1 + d * d;
            a = e - this.seed1 * e;
            // The mask keeps 0..63, so the output character is 32..95, from space to underscore; v
            // = 33 gives 'A'.
            int v = (Integer.rotateLeft(b, 9) - c ^ a) & 63;
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    /**
     * Return a new map whose keys are the prefix, the key and a mixed hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066902;
        int c = 17197314;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; otherwise the state evolves in the map's iteration
        // order, so the suffixes depend on that order.
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes the text "null" here.
            String k0 = String.valueOf(e.getKey());
            int h0 = k0.hashCode();
            for (int r = 1; r > 0; r--) {
                // The branch depends only on seed1 and c, and only the else path changes c.
                if ((Integer.reverse(this.seed1) ^ c) != c) {
                    a ^= b + b;
                } else {
                    // b ^ b is zero, so this branch clears c.
                    c = b ^ b;
                }
            }
            int d = b + c * a;
            a ^= Integer.rotateRight(c, h0 & 31);
            int[] steps = new int[3];
            steps[0] = Integer.reverse(d) ^ d;
            steps[1] = Integer.rotateLeft(c, a & 31);
            // (a | a) is a, so this is a with the 0x1c1 bits cleared.
            steps[2] = (a | a) ^ a & 0x1c1;
            for (int i = 0; i < 3; i++) {
                // Each of the three steps supplies its own rotation distance for c.
                d -= Integer.rotateRight(c, steps[i] & 31);
            }
            int mixed = d ^ this.seed1 + c;
            // b carries to the next entry, so each suffix depends on every earlier key.
            b = mixed + (c - c ^ a + mixed);
            // The new key is prefix, old key, then an unpadded hex suffix of 1 to 8 characters;
            // prefix "x_", key "id" and suffix "3f2a" give "x_id3f2a". A null value becomes
            // "null", and a later entry replaces an earlier one that makes the same key.
            out.put(p + k0 + Integer.toHexString(Integer.rotateLeft(c, 3) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Split text into segments using rolling parity checks.
     */
    public java.util.List<String> splitSegments(String s) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066b45;
        int c = 17197893;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        java.util.List<String> segs = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Unlike splitChunks, this reads the first 64 characters in forward order.
            char ch = t.charAt(i);
            int d = a + ((c + a) * 393 + (c - this.seed1));
            int e = b - (b - ch ^ c + c);
            int f = d + ((Integer.highestOneBit(ch) ^ c) - d * d);
            for (int k = 0; k < 2; k++) {
                int bits;
                // Each pass either xors f with e's bit count or subtracts c from f and xors it
                // with c ^ e.
                if (this.seed1 * f < e) {
                    bits = Integer.bitCount(e);
                } else {
                    f -= c;
                    bits = c ^ e;
                }
                f ^= bits;
            }
            int g = e + Integer.rotateRight(f, e & 31);
            // Precedence makes this ((seed1 | c) ^ (c & 0x347)) != ch; only the first branch
            // changes c.
            if (((this.seed1 | c) ^ c & 0x347) != ch) {
                a = f - ((g ^ f) + (c >> (f & 31)));
                c += (Integer.lowestOneBit(ch) ^ g) + (g - this.seed1);
            } else {
                a = f + c + (c - ch);
            }
            // (c | c) is c, so b becomes c with the 0x15d bits cleared.
            b = (c | c) ^ c & 0x15d;
            cur.append(ch);
            int bit = Integer.rotateLeft(c, 2) ^ a ^ b;
            // A segment ends after this character when bit 1 of the mix is clear, so no segment is
            // empty.
            if ((bit & 2) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remainder is kept, so the segments joined give back the first 64 characters.
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * Transform integers with a rolling seed-mixing process.
     */
    public int[] transformInts(int[] xs) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066931;
        int c = 17197361;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Precedence makes this a - (((b | a) ^ (b & 0x1a)) + (c ^ a)).
            int d = a - (((b | a) ^ b & 0x1a) + (c ^ a));
            // c is squared, wrapping on overflow, before three rotate-and-add rounds.
            c *= c;
            Integer.lowestOneBit(c);
            for (int r = 0; r < 3; r++) {
                c += Integer.rotateRight(c, d & 31);
            }
            b ^= Integer.rotateRight(c, b & 31);
            // The unsigned shift fills with zeros, so a is never negative unless the shift is 0.
            a = d >>> (b & 31);
            // Precedence makes this (rotateLeft(c, 6) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 6) - b ^ a;
        }
        return out;
    }

    /**
     * Produce a sequence of up to 64 mixed longs from an input int.
     */
    public java.util.List<Long> longSequence(int n) {
        // n seeds the state as well as the length, so longSequence(3) and the first three values
        // of longSequence(4) can differ.
        int a = this.seed1 ^ n;
        int b = Integer.reverseBytes(a) ^ 0x10668f6;
        int c = 17197302;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // n is clamped to 0..64: a negative n gives an empty list and 100 gives 64 values.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // t counts down from lim - 1 to 0 and feeds the mixes below.
            int t = lim - 1 - i;
            int[] g = new int[]{c - b, b ^ Integer.reverseBytes(b)};
            for (int r = 0; r < 2; r++) {
                Integer.rotateRight(a, c & 31);
                Integer.bitCount(g[r]);
            }
            int d = this.seed1 * a ^ (Integer.highestOneBit(a) ^ c);
            for (int j = 0; j < 2; j++) {
                // The product can wrap, so which path runs depends on the wrapped value.
                if ((d + d) * 311 < c) {
                    c ^= ((this.seed1 | c) ^ c & 0xe1) - (Integer.lowestOneBit(t) ^ c);
                } else {
                    // lowestOneBit(j) is 0 for j = 0 and 1 for j = 1.
                    c = Integer.lowestOneBit(j) ^ d;
                }
            }
            c -= this.seed1 * a - Integer.rotateLeft(d, a & 31);
            // Precedence makes this (c - t) ^ (a + a).
            int e = c - t ^ a + a;
            b = e - ((t | e) ^ e & 0x26a);
            int hi = Integer.rotateLeft(c, 14) ^ a ^ b;
            // The mixed value fills the high 32 bits and c, masked to stop sign extension, fills
            // the low 32.
            out.add(((long) hi << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Build a cumulative fingerprint from int values into long stream.
     */
    public long[] cumulativeLongs(int[] xs) {
        int a = this.seed1;
        int b = Integer.reverseBytes(a) ^ 0x106693a;
        int c = 17197370;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // acc is a running sum that wraps silently on long overflow; if the mixed values were 5
        // and then 7, the outputs would be 5 and 12.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int d = b + ((this.seed1 + b) * 683 - b * c);
            b = d ^ (d + c) * 127 + (d << (d & 31));
            // Precedence makes this (a | c) ^ (c & 0xed).
            a = (a | c) ^ c & 0xed;
            for (int k = 0; k < 2; k++) {
                // Precedence makes this (c - c * b) ^ ((b + k) * 697).
                c = c - c * b ^ (b + k) * 697;
            }
            Integer.rotateRight(c, this.seed1 & 31);
            for (int k = 0; k < 2; k++) {
                c ^= (b + c) * 185 - this.seed1 * b;
            }
            int hi = Integer.rotateLeft(c, 18) + b ^ a;
            // Each step's mixed long joins the running total, so out[i] depends on every earlier
            // step.
            acc += ((long) hi << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mix the bits of an integer into a 32-bit output.
     */
    public int mixBits(int x) {
        int a = this.seed1 ^ x;
        int b = 0x1066ae4 ^ Integer.reverseBytes(a);
        // c starts from a constant minus seed1, so it moves opposite to seed1.
        int c = 34395592 - this.seed1;
        for (int k = 0; k < 4; k++) {
            // Clearing a set non-sign bit lowers an int, so this holds exactly when b has none of
            // the 0x3ca bits set; b is fixed in this loop, so the same branch runs all four times.
            if (((b | b) ^ b & 0x3ca) >= b) {
                c -= (b + c) * 145 ^ b - c;
            } else {
                a += a * c;
            }
        }
        // The lowest set bit of x joins here, and x joins again in the final multiply.
        int e = a - ((b << (c & 31)) - (Integer.lowestOneBit(x) ^ b));
        // Precedence makes this rotateLeft(...) - b, then ^ e.
        return Integer.rotateLeft(c + ((Integer.bitCount(c) ^ c) + (x + e) * 877), 19) - b ^ e;
    }

    /**
     * Final diffusion for a 32-bit value with mixing operations.
     */
    public int finalizeInt(int v) {
        int a = this.seed1 ^ v;
        int b = Integer.reverseBytes(a) ^ 0x1066a1e;
        // b - (b + v) is -v, so c starts as the negation of v.
        int c = b - (b + v);
        int seed;
        int k = 4;
        // The loop runs four times; seed is assigned inside so it is definitely assigned when used
        // after the loop.
        do {
            c = c + v - Integer.rotateLeft(a, a & 31);
            seed = this.seed1;
            a -= c ^ seed;
        } while (--k > 0);
        // Precedence makes this a ^ (17197598 + a - (a with the 0xfd bits cleared)).
        int d = a ^ 17197598 + a - ((a | a) ^ a & 0xfd);
        int e = c + (0x1066a1e | d);
        // Precedence makes this d + (((v | d) ^ (d & 0x47)) - rotateRight(e, seed & 31)).
        int f = d + (((v | d) ^ d & 0x47) - Integer.rotateRight(e, seed & 31));
        int current = this.seed1;
        // seed1 is read again here, so the result uses its current value.
        return Integer.rotateLeft(17197598 + ((f ^ current) + ((current | e) ^ e & 0x3e0)), 15) + e ^ f;
    }

    /**
     * Create a deterministic digest string from input text.
     */
    public String digestText(String s) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066a1f;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(i);
            // Two terms come from the running state and two from the character alone, and all four
            // are folded into b in order.
            int[] terms = new int[4];
            terms[0] = this.seed1 + b;
            terms[1] = (b | a) ^ b & 0x38f;
            terms[2] = 17197599 * ch;
            terms[3] = ch + 17197599;
            // 4 mix rounds
            for (int r = 0; r < 4; r++) {
                // Precedence makes this b ^= ((terms[r] | b) ^ (b & 0x3bc)) ^ (a * b).
                b ^= (terms[r] | b) ^ b & 0x3bc ^ a * b;
            }
            // Precedence makes this a ^ (a + 17197599).
            int d = a ^ a + 17197599;
            b ^= (0x1066a1f ^ b) - 17197066;
            a = d ^ (Integer.reverse(b) ^ b) - (d + b) * 543;
            int c3 = Integer.rotateLeft(17197599, 30) ^ a ^ b;
            // The mask keeps 0..63, so each output character is 32..95 and the output is one
            // character per input character, up to 64.
            sb.append((char) (32 + (c3 & 63)));
        }
        return sb.toString();
    }

    /**
     * Count characters into 15 bucket counters based on a rolling hash.
     */
    public int[] bucketCounts15(String s) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066aac;
        int c = 17197740;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < lim; i++) {
            // The first 64 characters are read last to first.
            char ch = t.charAt(lim - 1 - i);
            for (int k = 0; k < 3; k++) {
                int d = b - ((a << (c & 31)) + ((a | b) ^ a & 0x29c));
                b = d ^ (a ^ k) - Integer.rotateRight(d, k & 31);
            }
            int e = a ^ Integer.rotateLeft(b, c & 31) - (c ^ a);
            a = e + (Integer.reverse(this.seed1) ^ e ^ b - e);
            int f = c - (Integer.reverse(b) ^ b);
            c = f + (b + f);
            // The & 3 gives a mode from 0 to 3, and each mode updates one part of the state.
            int mode = (Integer.bitCount(this.seed1) ^ b) & 3;
            if (mode == 0) {
                c = (c | a) ^ a & 0x2d5 ^ Integer.rotateRight(b, this.seed1 & 31);
            } else if (mode == 1) {
                b = c + c - (b ^ Integer.bitCount(this.seed1));
            } else if (mode == 2) {
                b = ch + c;
            } else {
                a ^= ch * a;
            }
            // Clearing the sign bit keeps the remainder below from being negative, which would
            // make the bucket index fall outside 0..14.
            int fp = (Integer.rotateLeft(c, 4) ^ a ^ b) & 0x7fffffff;
            int idx = fp % 15;
            // Each character adds 1 to 4 to one bucket, so for a string of n characters the
            // buckets sum to between n and 4n; b & 3 = 2 adds 3.
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Count characters into 16 bucket counters based on a rolling hash.
     */
    public int[] bucketCounts16(String s) {
        int a = this.seed1;
        int b = 0x1066b25 ^ Integer.reverse(a);
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(i);
            int sh = ch & 31;
            // a ^ a is zero, so e is just a >>> sh.
            int e = (a ^ a) + (a >>> sh);
            // Cases 0 and 1 are named, and the default handles 2 and 3.
            switch ((Integer.reverse(a) ^ e) & 3) {
                case 0:
                    e = (b >> (e & 31)) - (e + a);
                    break;
                case 1:
                    b += (a + a) * 719 ^ (Integer.highestOneBit(e) ^ a);
                    break;
                default:
                    b -= Integer.rotateLeft(e, a & 31) + (Integer.lowestOneBit(a) ^ e);
                    break;
            }
            // b -= e - b sets b to 2b - e.
            b -= e - b;
            int d = e ^ (a >> sh) - ((a | e) ^ a & 0x15c);
            // The two a terms cancel, so a becomes the lowest set bit of ch: 'b' (98, binary
            // 1100010) gives 2 and a zero char gives 0.
            a ^= Integer.lowestOneBit(ch) ^ a;
            int fp = (Integer.rotateLeft(d + ch, 23) - b ^ a) & 0x7fffffff;
            // The mask makes fp non-negative, so fp % 16 is always a valid index from 0 to 15.
            buckets[fp % 16] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combine two integers into a 64-bit value via mixes.
     */
    public long mixPairProduct(int p1, int p2) {
        int a0 = p1 ^ p2 ^ this.seed1;
        int b0 = Integer.bitCount(a0) ^ 0x1066ae1;
        // Precedence makes this 17197793 - (rotateRight(17197793, a0 & 31) + (b0 >> (p1 & 31))).
        int c0 = 17197793 - (Integer.rotateRight(17197793, a0 & 31) + (b0 >> (p1 & 31)));
        if (b0 + b0 < a0) {
            // a0 ^ a0 is zero, so b0 becomes a0 * p1, wrapping on overflow.
            b0 = (a0 ^ a0) + a0 * p1;
        }
        // b0 ^ b0 is zero, so d always starts at 0.
        int d = b0 ^ b0;
        if (((c0 + d) * 215 & 3) == 0) {
            int seed = this.seed1;
            // Precedence makes the added term (c0 & 0x33f) ^ (c0 | seed) ^ ((seed | d) ^ (d &
            // 0x66)).
            d += c0 & 0x33f ^ (c0 | seed) ^ ((seed | d) ^ d & 0x66);
        }
        int e = d - this.seed1;
        int c = d - (Integer.rotateLeft(e, e & 31) + ((d | d) ^ d & 0x3dd));
        // As in mixPairSum, widening before abs avoids overflow and the + 1 keeps both terms at
        // least 1.
        long A = Math.abs((long) p1) + (c & 0xFF) + 1L;
        long B = Math.abs((long) p2) + (e & 0xFF) + 1L;
        // Euclid's algorithm leaves gcd(A, B) in A.
        while (B != 0) {
            long r = A % B;
            A = B; B = r;
        }
        // The int mix c ^ (rotateLeft(e, 30) + b0) is sign-extended before the xor with the gcd.
        return A ^ (c ^ Integer.rotateLeft(e, 30) + b0);
    }

    /**
     * Scramble integers with bit-level diffusion steps.
     */
    public int[] scrambleInts(int[] xs) {
        Integer.bitCount(this.seed1);
        int c = 17197273;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // c carries over between positions, so d and each output depend on the position.
            int d = c - this.seed1;
            for (int j = 3; j > 0; j--) {
            }
            int e = (d + c) * 875;
            // Precedence makes this (e + 1) ^ (e ^ 1).
            int f = e + 1 ^ (e ^ 1);
            c ^= c >> (d & 31);
            // Precedence makes this (f - (c + f)) ^ (rotateLeft(c, 25) + (d ^ (d + d))).
            out[i] = f - (c + f) ^ Integer.rotateLeft(c, 25) + (d ^ d + d);
        }
        return out;
    }

    /**
     * Mix a small int array and return it selection-sorted, largest first when descending is set.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int a = this.seed1;
        int b = Integer.reverseBytes(a) ^ 0x10668d3;
        int c = 17197267;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // The array holds mixed values derived from the inputs, not the inputs themselves, and
        // then gets sorted.
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int T = b + (Integer.reverse(a) ^ a);
            int p = (a ^ T) - T * c;
            int k = 3;
            do {
                // x enters here through the (T | x) term, so the mixed value depends on the input
                // element.
                T ^= (this.seed1 + p) * 265 - ((T | x) ^ T & 0x2ae);
                c = c * p ^ c - T;
            } while (--k > 0);
            b = T - (Integer.reverse(c) ^ c);
            int seed = this.seed1;
            a = b ^ seed;
            c ^= a - seed ^ a >> (b & 31);
            // Precedence makes this (rotateLeft(c, 16) - b) ^ a.
            arr[i] = Integer.rotateLeft(c, 16) - b ^ a;
        }
        // Selection sort moves the smallest (or, when descending, the largest) remaining value
        // into place i; with at most 32 values this is at most 496 comparisons. Ascending [3, 1,
        // 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as m.
                if (descending ? (arr[j] > arr[m]) : (arr[j] < arr[m])) m = j;
            }
            // When m equals i the swap leaves the array unchanged.
            int t = arr[i]; arr[i] = arr[m]; arr[m] = t;
        }
        return arr;
    }

    /**
     * Scramble an input string with a keyed mix of codepoints.
     */
    public String scrambleText(String s) {
        int a = this.seed1;
        int b = Integer.reverseBytes(a) ^ 0x10668ec;
        int c = 17197292;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Only the low five bits of each character reach the mix, so 'A' (65) and 'a' (97)
            // both give 1.
            int sh = t.charAt(i) & 31;
            int d = b >>> sh;
            for (int k = 0; k < 3; k++) {
                if (this.seed1 + d < c) {
                    d = Integer.rotateRight(a, c & 31);
                } else {
                    d -= d - d + Integer.rotateLeft(a, c & 31);
                }
            }
            int e;
            int f;
            // The branch depends on c rotated left by one, which can be negative.
            if (Integer.rotateLeft(c, 1) < 16) {
                e = a >>> sh;
                f = a - c;
            } else {
                e = (a | c) ^ a & 0x3b1;
                f = a << (a & 31);
            }
            c = e ^ f;
            int rotated = Integer.rotateRight(a, a & 31);
            int seed = this.seed1;
            b = rotated ^ seed;
            // Precedence makes this a ^= ((seed | a) ^ (a & 0x19d)) ^ (c - a).
            a ^= (seed | a) ^ a & 0x19d ^ c - a;
            // The mask keeps 0..63, so each output character falls in 32..95.
            sb.append((char) (32 + ((Integer.rotateLeft(c, 26) ^ a ^ b) & 63)));
        }
        return sb.toString();
    }

    /**
     * Map reversed text to printable characters using a rolling mask.
     */
    public String mixText(String s) {
        int a = this.seed1;
        int b = Integer.reverseBytes(a) ^ 0x1066ae6;
        int c = 17197798;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // The first 64 characters are read last to first.
            char ch = t.charAt(lim - 1 - i);
            c ^= a - ch ^ (Integer.bitCount(a) ^ b);
            // Three rounds run, with k = 2, 1, 0.
            for (int k = 2; k >= 0; k--) {
                b ^= a + b;
                c ^= a + a + (a ^ k);
            }
            // Precedence makes this b ^ (((b | a) ^ (b & 0x16)) ^ (c - b)).
            int d = b ^ ((b | a) ^ b & 0x16 ^ c - b);
            Integer.highestOneBit(d);
            Integer.rotateRight(a, ch & 31);
            for (int k = 0; k < 4; k++) {
                a ^= c >>> (d & 31);
            }
            // Precedence makes this d + ((ch | d) ^ (d & 0x396)).
            b = d + ((ch | d) ^ d & 0x396);
            // Each output character is 32..95.
            sb.append((char) (32 + ((Integer.rotateLeft(c, 19) + b ^ a) & 63)));
        }
        return sb.toString();
    }

    /**
     * Fold a long array using bitwise rotations and xors.
     */
    public long foldLongArray(long[] vals) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x106684b;
        int c = 17197131;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // Each long is folded to an int by xoring its halves and then added into c, scaled by
            // 371.
            c += ((int) (v ^ (v >>> 32)) + c) * 371;
            int d = a + Integer.rotateLeft(a, c & 31);
            a = d + (d - b);
            for (int k = 0; k < 4; k++) {
                c -= (a + c) * 213;
                // Precedence makes this b ^= (b + c) - seed1 * b.
                b ^= b + c - this.seed1 * b;
            }
        }
        int hi = Integer.rotateLeft(c, 16) - b ^ a;
        // An empty array gives a value from the seeds alone; c fills the low 32 bits unsigned.
        return (((long) hi) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Split text into tokens using hash-driven delimiters.
     */
    public java.util.List<String> splitTokens(String s) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066bfd;
        int c = 17198077;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        java.util.List<String> toks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // The first 64 characters are read last to first.
            char ch = t.charAt(lim - 1 - i);
            int T = b - (c ^ ch ^ (c + ch) * 905);
            // The & 3 gives a case from 0 to 3.
            switch (Integer.rotateRight(c, c & 31) & 3) {
                case 0:
                    c -= T ^ c;
                    break;
                case 1:
                    // c - c is zero, so a becomes -(a + c) * 679.
                    a = c - c - (a + c) * 679;
                    break;
                case 2:
                    a = this.seed1 + T;
                    break;
                case 3:
                    c = T + ch + Integer.rotateLeft(T, a & 31);
                    break;
                default:
                    a -= this.seed1;
                    break;
            }
            int d = T + (this.seed1 ^ a);
            for (int k = 0; k < 4; k++) {
                // Precedence makes this (c + (rotateRight(a, ch & 31) + (a << (a & 31)))) ^ (((a |
                // a) ^ (a & 0x17e)) - (a >>> (d & 31))).
                c = c + (Integer.rotateRight(a, ch & 31) + (a << (a & 31)))
                        ^ ((a | a) ^ a & 0x17e) - (a >>> (d & 31));
            }
            b = d + (this.seed1 * c - (c - ch));
            cur.append(ch);
            // The & 5 tests bits 0 and 2 only, so a token ends when both are clear.
            int bit = (Integer.rotateLeft(c, 20) + b ^ a) & 5;
            if (bit == 0) { toks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The remainder is kept, so the tokens joined give the first 64 characters reversed.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    /**
     * Tokenize into words by segmenting on mixed fingerprints.
     */
    public String[] tokenize(String s) {
        int a = this.seed1;
        int b = Integer.reverseBytes(a) ^ 0x1066b95;
        int c = 17197973;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        java.util.List<String> toks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Characters are read in forward order.
            char ch = t.charAt(i);
            int p = (b + a) * 935;
            for (int k = 0; k < 3; k++) {
                // Each pass adds a + c to c, roughly doubling it.
                c += a + c;
            }
            for (int k = 0; k < 4; k++) {
                a ^= c - ch ^ p + a;
                c += (Integer.bitCount(a) ^ p) + c * a;
            }
            // Precedence makes this (p * p) ^ (c << (a & 31)).
            b = p * p ^ c << (a & 31);
            c ^= a ^ b;
            int d = Integer.rotateLeft(c, ch & 31) + (b ^ c);
            a = (d & 0x17a ^ (d | b)) + (Integer.reverse(c) ^ c);
            cur.append(ch);
            // A token ends when the low two bits of the mix are zero, so each token is non-empty.
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 3) == 0) {
                toks.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        // The tokens come back as an array.
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Mix a pair of integers to produce a single 32-bit value.
     */
    public int mixIntPair(int a0, int b0) {
        // The two arguments are xored together here, but the lowest set bit of a0 also enters
        // below, so swapping them can change the result.
        int a = b0 ^ a0 ^ this.seed1;
        int b = Integer.bitCount(a) ^ 0x1066bb7;
        // b ^ b is zero, so c starts equal to b.
        int c = b - (b ^ b);
        int d = 17198007 + ((Integer.lowestOneBit(a0) ^ c) + Integer.rotateLeft(a, this.seed1 & 31));
        Integer.bitCount(a0);
        for (int k = 0; k < 2; k++) {
            c += a * a;
        }
        int e = c + ((Integer.bitCount(a) ^ d) + (a + c));
        // a ^ a cancels, so f is the byte-reversed e.
        int f = Integer.reverseBytes(e) ^ a ^ a;
        int g = e + this.seed1;
        // Precedence makes this f ^ (rotateLeft(d * f, 20) + g).
        return f ^ Integer.rotateLeft(d * f, 20) + g;
    }

    /**
     * Histogram characters into 3 buckets based on a rolling hash.
     */
    public int[] histogram3(String s) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x106690e;
        int c = 17197326;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(lim - 1 - i);
            // c changes only here, so the shifts add up: each character shifts by ch & 31, so 'a'
            // (97) shifts by 1 and '@' (64) by 0. Once the total reaches 32, c stays 0.
            c <<= (ch & 31);
            b = (b + a) * 801 + (this.seed1 + c) * 889;
            a -= Integer.reverse(c) ^ c;
            // The & 3 gives a case from 0 to 3.
            switch (c * b & 3) {
                case 0:
                    a ^= ch * c; break;
                case 1:
                    a ^= (this.seed1 + b) * 871 ^ (b ^ a); break;
                case 2:
                    // Precedence makes this (a & 0x2ff) ^ a, which clears those bits of a.
                    a = a & 0x2ff ^ (a | a); break;
                case 3:
                    b -= (c + b) * 485 - ((ch | c) ^ c & 0xa7); break;
                default:
                    a ^= (b ^ a) - (c + b);
            }
            int idx = (Integer.rotateLeft(c, 26) - b ^ a) & 0x7fffffff;
            int bucket = idx % 3;
            // Clearing the sign bit made idx non-negative, so the bucket is 0..2 and it gains 1 to
            // 4.
            buckets[bucket] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Build a running difference of mixed longs from input ints.
     */
    public long[] negativeCumulative(int[] xs) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066b49;
        int c = 17197897;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // acc is subtracted from, so each entry is the negated running sum, wrapping on overflow;
        // mixed values 5 and 7 would give -5 and -12.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            b += Integer.bitCount(c) ^ b ^ c * a;
            Integer.reverseBytes(c);
            for (int r = 0; r < 3; r++) {
                // The same shifted a is subtracted from b three times.
                b -= a << (this.seed1 & 31);
            }
            // Precedence makes the subtracted term (c ^ (c & 0x219)), which is c with those bits
            // cleared.
            c += Integer.rotateLeft(a, a & 31) - ((c | c) ^ c & 0x219);
            a -= c;
            int hi = Integer.rotateLeft(c, 26) ^ a ^ b;
            acc -= ((long) hi << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Fold a matrix of up to 16x16 values into a 64-bit hash using row-wise mixing.
     */
    public long mixMatrix(int[][] m) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066b44;
        int c = 17197892;
        // At most 16 rows are read, null rows are skipped, and each row gives up to 16 cells, so
        // ragged rows are allowed.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                int d = b + (Integer.bitCount(this.seed1) ^ c);
                // Precedence makes this a ^ (seed1 + c).
                int e = a ^ this.seed1 + c;
                // e cancels, so a becomes -c.
                a = e - (c + e);
                int f = Integer.rotateLeft(d + (d + d), c & 31) + (a >>> (this.seed1 & 31));
                // Precedence makes this f ^ (((a | c) ^ (a & 0x28c)) ^ (f * a)).
                b = f ^ ((a | c) ^ a & 0x28c ^ f * a);
                c -= (a + b) * 373;
            }
        }
        int hi = Integer.rotateLeft(c, 21) + b ^ a;
        // The mixed value fills the high 32 bits and c fills the low 32, masked.
        return (((long) hi) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Compute a fingerprint using multiple gcd-derived terms.
     */
    public long gcdSeeded(int p1, int p2) {
        int a = p1 ^ p2 ^ this.seed1;
        Integer.bitCount(a);
        // b is twice a, so it is always even.
        int b = a + a;
        int c = 17197319 + b + b * b;
        // Because b is even, b & 31 is even, so the shift distance is even.
        int d = this.seed1 * b - (b << (b & 31));
        for (int k = 0; k < 3; k++) {
            int e = b ^ c;
            if (e != k) {
                // d does not change in this loop, so each time this path runs, b shifts right by
                // the same amount.
                b >>>= d & 31;
            } else {
                c = e + Integer.rotateRight(d, this.seed1 & 31);
            }
        }
        // The + 1 keeps both terms at least 1, so the gcd loop below ends and returns at least 1.
        long A = Math.abs((long) p1) + (d & 0xFF) + 1L;
        long B = Math.abs((long) p2) + (c & 0xFF) + 1L;
        while (B != 0) {
            long r = A % B;
            A = B; B = r;
        }
        // Precedence makes this b ^ (rotateLeft(c, 16) ^ d), sign-extended before the xor with the
        // gcd.
        return A ^ (b ^ (Integer.rotateLeft(c, 16) ^ d));
    }

    /**
     * Mix a sequence of longs by folding with cross-rotations.
     */
    public long mixLongs(long[] vals) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x10668a4;
        int c = 17197220;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // Precedence makes this b + (folded + a + ((c | c) ^ (c & 0x2c))), with the halves of
            // v xored into an int.
            int p = b + ((int) (v ^ (v >>> 32)) + a + ((c | c) ^ c & 0x2c));
            for (int k = 0; k < 2; k++) {
                // Precedence makes this c ^ (a - c).
                int d = c ^ a - c;
                c = d - (Integer.rotateRight(d, p & 31) ^ this.seed1 + a);
            }
            // p ^ p is zero, so c becomes seed1 + p.
            c = (p ^ p) + (this.seed1 + p);
            b = p + (p + a) * 695;
        }
        int hi = Integer.rotateLeft(c, 10) ^ a ^ b;
        // The mixed value fills the high word and c fills the low word, unsigned.
        return ((((long) hi) << 32) ^ (c & 0xFFFFFFFFL));
    }

    /**
     * Split a string into parts with hash-based boundaries.
     */
    public String[] splitParts(String s) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x106695e;
        int c = 17197406;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // The first 64 characters are read last to first.
            char ch = t.charAt(lim - 1 - i);
            int d = b ^ Integer.lowestOneBit(this.seed1);
            int sh = ch & 31;
            int e = d - Integer.rotateRight(a, sh);
            // Precedence makes this e - (((a | e) ^ (a & 0xb8)) - e * e).
            b = e - (((a | e) ^ a & 0xb8) - e * e);
            // The test compares the lowest set bit of ch, xored with c, against 19.
            if ((Integer.lowestOneBit(ch) ^ c) != 19) {
                // a - (a - a) is a, so f equals a.
                int f = a - (a - a);
                a = f - (Integer.lowestOneBit(b) ^ f);
            } else {
                b -= (b | b) ^ b & 0xf4 ^ (Integer.reverse(this.seed1) ^ a);
            }
            int g = c - (((b | a) ^ b & 0x122) - Integer.rotateLeft(a, sh));
            // The byte-reversed char moves its low byte into the top byte of the int.
            a = (a ^ Integer.reverseBytes(ch)) - ((g | g) ^ g & 0x1fd);
            c = g - (a - g);
            cur.append(ch);
            int bit = Integer.rotateLeft(c, 12) + b ^ a;
            // The & 6 tests bits 1 and 2, so a part ends when both are clear.
            if ((bit & 6) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // The remainder is kept, so the parts joined give the first 64 characters reversed.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Histogram characters into 14 buckets.
     */
    public int[] histogram14(String s) {
        int a = this.seed1;
        int b = Integer.reverseBytes(a) ^ 0x1066978;
        int c = 17197432;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(i);
            // c - c is zero and b never changes in this method, so c depends only on the current
            // character.
            c = c - c - ((Integer.bitCount(ch) ^ b) + ch * b);
            a ^= ((c | c) ^ c & 0x249) - (Integer.reverseBytes(b) ^ a);
            int k = 3;
            do {
                // Precedence makes the else value ((b | k) ^ (b & 0x16d)) ^ (a - b); which branch
                // runs depends on the wrapped product b * k.
                a ^= b * k != 7 ? (this.seed1 + b) * 39 : (b | k) ^ b & 0x16d ^ a - b;
            } while (--k > 0);
            int idx = (Integer.rotateLeft(c, 21) - b ^ a) & 0x7fffffff;
            // Clearing the sign bit makes idx non-negative, so the bucket is 0..13 and it gains 1
            // to 4.
            buckets[(idx % 14)] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Find index of the last item whose derived hash matches the key.
     */
    public int indexOfHash(int[] arr, int key) {
        int a = this.seed1 ^ key;
        int b = Integer.bitCount(a) ^ 0x1066a10;
        int c = 17197584;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int p = arr[i];
            // Precedence makes this (b + a) & 3; modes 1 and 3 change neither a nor c here.
            int mode = b + a & 3;
            if (mode == 0) {
                // a ^ a is zero, so c becomes (seed1 + a) * 827.
                c = (this.seed1 + a) * 827 + (a ^ a);
            } else if (mode == 2) {
                a ^= (b + c) * 53 - (b ^ b);
            }
            c ^= Integer.rotateRight(c, this.seed1 & 31);
            int d = this.seed1 * c;
            // Each element's low five bits set how far d is shifted before it is added to b.
            b = d + (d >>> (p & 31));
            int h = Integer.rotateLeft(c, 29) + b ^ a;
            // A later match overwrites an earlier one, so the last match among the first 32
            // elements is returned, or -1.
            if (h == key) last = i;
        }
        return last;
    }

    /**
     * Combine two integers into a rolling hash using rotations.
     */
    public int combineInts(int a0, int b0) {
        int a = b0 ^ a0 ^ this.seed1;
        int b = Integer.reverseBytes(a) ^ 0x1066a2e;
        int c = 17197614;
        // The test compares the highest set bit of a0, xored with the constant, against 23.
        if ((Integer.highestOneBit(a0) ^ 0x1066a2e) != 23) {
            a ^= 0x28028684;
            // This path replaces c with the raw a0.
            c = a0;
        } else {
            b += 0x1066a2e ^ a;
        }
        // Precedence makes this b + (((a0 | a) ^ (a & 0x3b7)) + (seed1 + c) * 147).
        int d = b + (((a0 | a) ^ a & 0x3b7) + (this.seed1 + c) * 147);
        for (int i2 = 0; i2 < 3; i2++) {
            c -= (d + c) * 569;
        }
        int T = (this.seed1 + c) * 677;
        // c ^ c is zero; precedence makes this a ^ (rotateLeft(bitCount(T) ^ T ^ c, 14) + T).
        return a ^ Integer.rotateLeft(Integer.bitCount(T) ^ T ^ (c ^ c) ^ c, 14) + T;
    }

    /**
     * Blend two integers using shifts, xors, and rotations.
     */
    public int blendInts(int a0, int b0) {
        int a = a0 ^ b0 ^ this.seed1;
        int b = Integer.reverse(a) ^ 0x106685e;
        int c = 17197150;
        for (int k = 0; k < 2; k++) {
            // The two passes add 17197150 * a to b twice.
            b += 17197150 * a;
        }
        int i2 = 3;
        do {
            // With i2 = 3, 2, 1, the test uses the wrapped product (c + i2) * 575.
            if ((c + i2) * 575 > i2) {
                a += a * b;
            } else {
                c -= (this.seed1 + a) * 675 ^ b * c;
            }
        } while (--i2 > 0);
        int T = c + (a >> (c & 31));
        // Precedence makes this a ^ ((reverseBytes(seed1) ^ b) + (lowestOneBit(a) ^ T)) ^
        // (rotateLeft(T, 28) + b).
        return a ^ (Integer.reverseBytes(this.seed1) ^ b) + (Integer.lowestOneBit(a) ^ T) ^ Integer.rotateLeft(T, 28) + b;
    }

    /**
     * Split a string into tokens using rolling hash-based boundaries.
     */
    public String[] tokenizeWords(String s) {
        int a = this.seed1;
        Integer.reverse(a);
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        java.util.List<String> toks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        // base is the rolling state that carries from one character to the next.
        int base = 17197693;
        for (int i = 0; i < lim; i++) {
            // The first 64 characters are read last to first.
            char ch = t.charAt(lim - 1 - i);
            int d = a + a;
            // e is base - base * base, wrapping on overflow.
            int e = base - base * base;
            base = e - (Integer.rotateLeft(a, e & 31) - (Integer.reverse(ch) ^ d));
            for (int k = 3; k > 0; k--) {
                int f = a * d - Integer.rotateLeft(base, ch & 31);
                a = f ^ (this.seed1 + f) * 427 - Integer.rotateRight(d, d & 31);
            }
            int g = d + (Integer.lowestOneBit(ch) ^ base);
            cur.append(ch);
            // A token ends when the low two bits are zero; the character is appended first, so no
            // token is empty.
            int bit = (Integer.rotateLeft(base, 28) + g ^ a) & 3;
            if (bit == 0) { toks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Produce running long values from an int array with rolling mixes.
     */
    public long[] accumulateLongs(int[] xs) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x10668e6;
        int c = 17197286;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // acc is subtracted from, so each entry is the negated running sum, wrapping on overflow.
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int T = a + (b + c);
            for (int k = 0; k < 2; k++) {
                // For k = 0 this holds when b <= 0; for k = 1 it also holds when b is
                // Integer.MAX_VALUE, because b + 1 wraps to MIN_VALUE.
                if (b + k <= k) {
                    T ^= this.seed1 + b;
                } else {
                    T = (b >>> (b & 31)) + (c ^ k);
                }
            }
            // c minus c with the 0x122 bits cleared leaves c & 0x122, so d has only those bits,
            // and d & 31 below is 0 or 2.
            int d = c - ((c | c) ^ c & 0x122);
            int sh = d & 31;
            // For d = 0x22 (34), sh is 2, so a = T ^ (34 << 2) and then c = 34 >> 2 = 8.
            a = T ^ d << sh;
            c = d >> sh;
            b += c * b;
            int r = 3;
            do {
                int e = b + (Integer.reverse(this.seed1) ^ a);
                // Precedence makes this e ^ ((e >> (e & 31)) - (seed1 + a)).
                b = e ^ (e >> (e & 31)) - (this.seed1 + a);
            } while (--r > 0);
            // running 64-bit total
            int hi = Integer.rotateLeft(c, 31) + b ^ a;
            // The mixed long is built as in the other methods and then subtracted.
            acc -= ((long) hi << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Prefix keys and append a hash-derived token.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066b6a;
        int c = 17197930;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; the state moves in the map's iteration order.
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes the text "null".
            String k0 = String.valueOf(e.getKey());
            int h0 = k0.hashCode();
            b = (this.seed1 ^ b) - Integer.rotateRight(a, b & 31);
            // The key's hash sets how far b is rotated to form a.
            a = Integer.rotateRight(b, h0 & 31);
            int d = c + Integer.rotateLeft(a, c & 31);
            for (int i = 0; i < 2; i++) {
                int sh = b & 31;
                // Only this branch changes d, and only when the rotated a equals exactly 1.
                if (Integer.rotateRight(a, sh) == 1) {
                    d ^= Integer.rotateLeft(d, sh);
                } else {
                    b ^= (b ^ i) + (d - b);
                }
            }
            // Precedence makes this d ^ (d - a - (d >> (a & 31))).
            c = d ^ d - a - (d >> (a & 31));
            // The new key is prefix, key, then an unpadded hex suffix; a null value becomes
            // "null", and a later entry replaces an earlier one with the same final key.
            out.put(p + k0 + Integer.toHexString(Integer.rotateLeft(c, 15) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Compute a seeded fingerprint for up to the first 64 characters.
     */
    public int hashPrefix(String s, int p) {
        // The caller's p is mixed into the starting state, so one string gives different
        // fingerprints for different p.
        int a = p ^ this.seed1;
        int b = Integer.bitCount(a) ^ 0x1066990;
        int c = 17197456;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        // Only the first 64 characters are read, in forward order; for empty text the result comes
        // from the seeds alone.
        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(i);
            int seed = this.seed1;
            // Precedence makes this c ^ ((a + seed) * 249).
            int d = c ^ (a + seed) * 249;
            int e = a - ch * d;
            int f = d - (b - e);
            b += e * b - (seed + f);
            Integer.rotateLeft(b, e & 31);
            a = Integer.rotateRight(f, f & 31) ^ b * b;
            // b - a - (b + a) is -2a, so c is twice a, negated.
            c = b - a - (b + a);
        }
        // Precedence makes this (rotateLeft(c, 10) - b) ^ a.
        return Integer.rotateLeft(c, 10) - b ^ a;
    }

    /**
     * Group values, taken from the end, into buckets by hashed index.
     */
    public Map<Integer, java.util.List<Integer>> groupByBucket(int[] arr) {
        int a = this.seed1;
        int b = Integer.reverseBytes(a) ^ 0x1066ac5;
        int c = 17197765;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, java.util.List<Integer>> map = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            // The first n elements are read from index n - 1 down to 0; for a 40-element array
            // this is arr[31] down to arr[0].
            int x = arr[n - 1 - i];
            int seed = this.seed1;
            // Each value's low five bits set how far c is shifted before it is added into b.
            b = b - seed + (c << (x & 31));
            // Precedence makes this c -= (b | seed) ^ (b & 0x18e).
            c -= (b | seed) ^ b & 0x18e;
            Integer.rotateLeft(a, b & 31);
            for (int k = 0; k < 2; k++) {
                Integer.bitCount(this.seed1);
            }
            a = b + b;
            // index mapping
            int idx = ((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7fffffff) % 14;
            java.util.List<Integer> lst = map.get(Integer.valueOf(idx));
            if (lst == null) { lst = new java.util.ArrayList<Integer>(); map.put(Integer.valueOf(idx), lst); }
            // The list stores x ^ b, not x, in processing order.
            lst.add(Integer.valueOf(x ^ b));
        }
        return map;
    }

    /**
     * Split a string into boundary-delimited chunks using hash rules.
     */
    public java.util.List<String> splitBoundaries(String s) {
        int a = this.seed1;
        int b = Integer.reverse(a) ^ 0x1066b87;
        int c = 17197959;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(i);
            // Precedence makes this c ^ ((c | b) ^ (c & 0x1f9)).
            int d = c ^ ((c | b) ^ c & 0x1f9);
            // Precedence makes this (d & 0x1b4) ^ (d | ch) ^ (a << (b & 31)).
            c = d & 0x1b4 ^ (d | ch) ^ a << (b & 31);
            // a - a is zero, so this subtracts a * b from b.
            b -= a * b ^ a - a;
            for (int s2 = 1; s2 >= 0; s2--) {
                int e = a ^ c + c;
                // e cancels, so each pass sets a to seed1 ^ (c * s2); the last pass has s2 = 0 and
                // leaves a equal to seed1.
                a = e ^ (this.seed1 ^ e ^ c * s2);
            }
            int k = 4;
            do {
                // Precedence makes the left side (seed1 | a) ^ (a & 0x395); four passes run.
                if (((this.seed1 | a) ^ a & 0x395) != b) {
                    a -= (b + c) * 885 ^ a * b;
                } else {
                    c = c & 0x1ab ^ (c | b);
                }
            } while (--k > 0);

            cur.append(ch);
            int bit = Integer.rotateLeft(c, 9) ^ a ^ b;
            // A chunk ends when the low two bits are zero; characters are read in forward order
            // and the remainder is kept.
            if ((bit & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Apply a simple mix to a single value.
     */
    public int mixSingle(int x) {
        int a0 = this.seed1 ^ x;
        int b0 = Integer.reverseBytes(a0) ^ 0x1066b36;
        int c0;
        // The test compares the wrapped sum b0 + 17197878 with x.
        if (b0 + 17197878 > x) {
            int base = 17197878 + (((this.seed1 | 0x1066b36) ^ 0x320) + (Integer.reverseBytes(x) ^ b0));
            // Precedence makes this base ^ (seed1 * base).
            c0 = base ^ this.seed1 * base;
        } else {
            c0 = 0x1066b36 ^ a0;
        }
        int d = b0 - (Integer.bitCount(x) ^ b0);
        // Precedence makes this c0 - (a0 with the 0x77 bits cleared).
        int e = c0 - ((a0 | a0) ^ a0 & 0x77);
        // e ^ e cancels, so f is bitCount(x) ^ ((d | a0) ^ (d & 0x288)).
        int f = Integer.bitCount(x) ^ e ^ e ^ ((d | a0) ^ d & 0x288);
        // Precedence makes this (rotateLeft(...) + d) ^ a0.
        return Integer.rotateLeft(f - Integer.rotateRight(a0, f & 31), 15) + d ^ a0;
    }
}
