/*
 * Keyed, repeatable scramblers for ints, int and long arrays, strings, string arrays, maps and 2-D
 * grids, all driven by the public seed field. Each method copies seed into a few local int state
 * words, walks its input one element or char at a time while carrying those words forward, and
 * returns per-step outputs, bucket counts, grouped maps, chunk lists, a match index or a final
 * value built from the state. Arrays are read up to 32 elements, grids up to 16 by 16 and strings
 * up to 64 chars, and null arrays, strings and maps count as empty. No method writes seed or any
 * other field, so calls share no state and can run in any order; mixExternal also depends on what
 * IntMixer returns.
 */
package app.hash44;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Deterministic mixing routines keyed by {@link #seed}.
 */
public final class MixingHasher {

    /**
     * Key read by every method, either copied into local state or mixed in directly, so results
     * depend on it. It is public and mutable, so a value set between calls applies to all later
     * calls.
     */
    public int seed = 618575;
    public final long baseKey = 745430250L;

    /* ------------------------------------------------------------
       int mixing
       ------------------------------------------------------------ */

    public int mixInt(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x2c6e603c;
        int c = 745431100;
        // The low two bits of the product choose one update; & binds looser than *, so this is (b
        // * 745431100) & 3.
        switch (b * 745431100 & 3) {
            case 0 -> b ^= seed * a;
            case 1 -> a += (a - a) + (b * b);
            case 2 -> c = a * a;
            default -> c = 0x2c6e603c ^ (b ^ a);
        }
        int zero = c ^ c;
        int d = b + zero;
        int e = a + zero;
        // Java applies + before ^, so this is ((e + (reverse(d) ^ e)) ^ rotateLeft(c, 31)) ^ d;
        // rotating left by 31 equals rotating right by 1.
        return e + (Integer.reverse(d) ^ e) ^ Integer.rotateLeft(c, 31) ^ d;
    }

    public int mixValue(int x) {
        int a = this.seed ^ x;
        int b = Integer.reverse(a) ^ 0x2c6e5d84;
        // The shift count is masked to 0..31, and because + binds before ^ the inner term is a ^ x
        // ^ (b + b); signed >> keeps b's sign bit. All the arithmetic wraps on overflow without
        // error.
        int c = (b >> ((0x2c6e5d84 ^ (a ^ x ^ b + b)) & 31)) - (b + x) * 39;
        // d is chosen by the low two bits of c + a: values 0 and 1 have their own cases, and 2 and
        // 3 both take the default.
        int d = switch (c + a & 3) {
            case 0 -> {
                int t = b | a;
                // & binds before ^, so the two terms are t ^ (a & 0x379) and (a & 0x198) ^ t.
                yield (t ^ a & 0x379) + (a & 0x198 ^ t);
            }
            case 1 -> b ^ Integer.reverse(this.seed) ^ (a ^ this.seed);
            default -> b - ((a << (a & 31)) + ((b | x) ^ b & 0x3d6));
        };
        int e = x ^ d;
        // Parsed as (rotateLeft(c - 2e, 31) - d) ^ a, since - binds before ^.
        return Integer.rotateLeft(c - (e + e), 31) - d ^ a;
    }

    public int mixRotate(int x) {
        int a = this.seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x2c6e5ddf;
        // The rotation is by a & 31, so r depends on the low five bits of the keyed input; when
        // those bits are zero r is the constant itself.
        int r = Integer.rotateLeft(745430495, a & 31);
        // & binds before ^, so the subtracted term is (b | 0x2c6e5ddf) ^ (b & 0x1f9).
        int c = 745430495 + (745430495 + this.seed - ((b | 0x2c6e5ddf) ^ b & 0x1f9));
        switch ((r ^ r) & 3) {
            case 0 -> c -= (c + b) * 559;
            case 1 -> r ^= r + c - (b >>> (this.seed & 31));
            case 2 -> c += (r + c) * 143 ^ c >> (this.seed & 31);
            default -> {
                r = b >> (r & 31);
                r ^= x + b;
            }
        }
        int d = b - c - (b + r);
        // (r | r) is r, so the XOR term is r ^ (r & 0x216), which is r with bits 0x216 cleared.
        int e = d ^ ((r | r) ^ r & 0x216);
        // Parsed as r ^ (rotateLeft(d * c ^ c, 29) - e).
        return r ^ Integer.rotateLeft(d * c ^ c, 29) - e;
    }

    public int mixIntAlt(int x) {
        int a = this.seed ^ x;
        int b = 0x2c6e5e0f ^ Integer.reverse(a);
        int c = 745430543;
        // Two rounds. Each branches on a wrapped product, so the test can change sign on overflow
        // instead of growing.
        for (int i = 0; i < 2; i++) {
            if ((c + c) * 503 > 29) b ^= (b + x) * 965;
            else c -= a + a + (this.seed + a) * 953;
        }
        int sum = c + b;
        int d = a - (sum * 379 - Integer.rotateRight(c, x & 31)) + (sum ^ (Integer.reverseBytes(x) ^ b));
        // lowestOneBit(x) is zero for x == 0 and otherwise the lowest set bit alone; for example,
        // 12 gives 4.
        int e = Integer.lowestOneBit(x) ^ c ^ (b ^ this.seed);
        // Each round sets d to 2 * (d + c). c is fixed inside the loop, so with d = 1 and c = 0
        // the four rounds give 2, 4, 8 and 16.
        for (int i = 0; i < 4; i++) {
            int t = d + c;
            d = t + t;
            // Parsed as (e | c) ^ (e & 0x1c0).
            e -= (Integer.bitCount(c) ^ c) - ((e | c) ^ e & 0x1c0);
        }
        // Parsed as (d - (...)) ^ (rotateLeft(c, 30) + e).
        return d - ((this.seed + d) * 479 + (Integer.reverseBytes(e) ^ c)) ^ Integer.rotateLeft(c, 30) + e;
    }

    public int mixExternal(int x) {
        // x first goes through a newly built IntMixer, so the result depends on that mixer's
        // output as well as on seed.
        int pre = new IntMixer().mix(x);
        int a = this.seed ^ pre;
        int b = Integer.reverse(a) ^ 0x2c6e5d4f;
        // (a | a) ^ a & 0x227 is a with bits 0x227 cleared, so subtracting it leaves c = a &
        // 0x227; for example, a = 0xFFF gives 0x227.
        int c = a - ((a | a) ^ a & 0x227);
        int d = b - (pre + b) * 119;
        int e = 745430351 - c * this.seed;
        int f = c + (d ^ e ^ e - e);
        int g = e - ((this.seed + e) * 127 ^ d - d);
        // Three rounds. f does not change here, so each round tests the current d against the
        // round number and updates either g or d.
        for (int r = 0; r < 3; r++) {
            if (f + d <= r) g ^= (g + g) * 331;
            else d ^= (this.seed + f) * 323;
        }
        // Parsed as (rotateLeft(g, 8) + d) ^ f.
        return Integer.rotateLeft(g, 8) + d ^ f;
    }

    /* ------------------------------------------------------------
       Arrays
       ------------------------------------------------------------ */

    public int[] mixArray(int[] in) {
        // A null array gives an empty result, and only the first 32 elements are read, so a
        // 40-element input yields 32 outputs.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2c6e5ebc;
        int c = 745430716;
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // a, b and c carry over from one element to the next, so out[i] depends on in[0]
            // through in[i], and reordering the input can change the later outputs.
            c = c * a - (in[i] + a) * 393;
            int d = a - (Integer.reverse(b) ^ b);

            // Four rounds. Here r & 31 is just r, so the test is d >> r <= r, and each round grows
            // either d or b.
            for (int r = 0; r < 4; r++) {
                if (d >> (r & 31) <= r) d += ((d | b) ^ d & 0x1e6) - (this.seed + c);
                else b += (b + c) * 763;
            }

            a = (d + this.seed) * 381 + (b + b);
            // Parsed as (rotateLeft(c, 25) - b) ^ a, since ^ binds after -.
            out[i] = (Integer.rotateLeft(c, 25) - b) ^ a;
        }
        return out;
    }

    public int[] transformArray(int[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2C6E5E7B;
        int c = 745430651;

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            // The low two bits of the scaled sum choose one of four updates, because & 3 always
            // yields a value from 0 to 3.
            switch ((c + a) * 173 & 3) {
                case 0 -> a ^= a >> (x & 31);
                case 1 -> b -= (a >>> (a & 31)) + (Integer.reverseBytes(this.seed) ^ c);
                case 2 -> a -= Integer.rotateLeft(a, c & 31);
                case 3 -> {
                    // Case 3 resets a to zero, since b - b and c - c are both zero.
                    a = b - b;
                    a -= c - c;
                }
                default -> b = this.seed ^ c;
            }

            // c takes in the raw element here, so every later output depends on it.
            c += x + b;

            // The first branch runs unless a exactly equals reverseBytes(seed).
            if ((Integer.reverseBytes(this.seed) ^ a) != 0) a -= a ^ b;
            else c -= b << (b & 31);

            int d = b + (this.seed * a - (c << (b & 31)));
            int e = d + (d - a ^ d - d);
            // The rotation distance uses only a's low five bits. Because + binds before ^, the
            // subtracted value is rotateRight(e, a & 31) ^ (e + c).
            a -= Integer.rotateRight(e, a & 31) ^ e + c;
            // b is rebuilt from c alone for each element, so its old value reaches later steps
            // only through c and a.
            b = Integer.rotateRight(c, this.seed & 31);
            out[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
        }
        return out;
    }

    public int[] mixInts(int[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int a = seed;
        int b = 0x2c6e5e5f ^ Integer.reverseBytes(a);
        int c = 745430623;
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int k = in[i];
            // XOR with c ^ a cancels a's old value, so a becomes c.
            a ^= c ^ a;
            int d = this.seed * b;
            int e = d + (d - k);
            // Parsed as b += bitCount(e) ^ a ^ (e - b).
            b += Integer.bitCount(e) ^ a ^ e - b;
            c = e + (a * this.seed - Integer.rotateRight(a, this.seed & 31));

            // Three rounds. The else branch runs only when (c + b) * 445 wraps to exactly b.
            for (int r = 0; r < 3; r++) {
                if ((c + b) * 445 != b) a ^= (this.seed + b) * 393;
                else a -= (Integer.highestOneBit(r) ^ c) - (b ^ a);
            }
            out[i] = (Integer.rotateLeft(c, 1) + b) ^ a;
        }
        return out;
    }

    /**
     * Spreads the first 64 chars of s over 11 buckets, and null or empty input returns eleven
     * zeros. h and sig carry over between chars, so each char's bucket depends on the chars before
     * it.
     */
    public int[] histogram11(String s) {
        int sig = 0x2c6e5f57 ^ Integer.bitCount(this.seed);
        int h = 745430871;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int d = h + h;
            int t = d ^ d * 267;
            int u;
            // char is promoted to int here, so the test compares against the code unit 0 to 65535;
            // the first branch also folds ch into t.
            if ((Integer.lowestOneBit(h) ^ sig) < ch) {
                t += (sig + h) * 289 - h * ch;
                u = Integer.reverse(this.seed) ^ t;
            } else {
                u = sig - (this.seed * t + h * ch);
            }

            // Parsed as h = h ^ (h + seed).
            h ^= h + this.seed;
            int v = h + t;
            int w = u - ((this.seed + u) * 101 ^ v);
            // Four rounds that read the same v and t. Each round either lowers w by a term keyed
            // on the char or resets w.
            for (int r = 0; r < 4; r++) {
                if (v * 547 != t) w -= Integer.reverse(ch) ^ t ^ (this.seed ^ h);
                else w = this.seed ^ t;
            }

            // The two w terms cancel, so sig becomes lowestOneBit(t), which is zero or a single
            // power of two.
            sig = w ^ (Integer.lowestOneBit(t) ^ w);
            // Masking off the sign bit keeps the index in 0..10; for example, -5 becomes
            // 2147483643, and that value % 11 is 8. Because sig has at most one bit set, sig & 3
            // is 0, 1 or 2, so each char adds 1, 2 or 3, and a 3-char string totals 3 to 9.
            buckets[((Integer.rotateLeft(h, 3) ^ t ^ sig) & 0x7fffffff) % 11] += (sig & 3) + 1;
        }
        return buckets;
    }

    public int[] histogramText11(String s) {
        int a = seed;
        int sig = 0x2c6e608c ^ Integer.reverseBytes(a);
        int h = 745431180;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            // (sig | sig) ^ sig & 0x10f is sig with bits 0x10f cleared, because & binds before ^.
            int t = h + ((sig | sig) ^ sig & 0x10f ^ Integer.rotateRight(a, this.seed & 31));

            // A four-way choice on the low two bits. Case 2 is the only place a changes, and it
            // sets a to zero.
            switch ((t + seed) * 621 & 3) {
                case 0 -> t ^= (sig + sig) * 931;
                case 1 -> sig += a - seed;
                case 2 -> a -= a;
                default -> sig -= sig >>> (sig & 31);
            }
            // >>> fills with zeros, so u is non-negative whenever seed & 31 is not zero.
            int u = t >>> (seed & 31);
            int v = sig ^ Integer.bitCount(a) ^ u;
            int w = t * v - (a - v);
            Integer.rotateRight(a, seed & 31);
            // Three rounds, each adding (a * t) ^ (t ^ a) to t; when a is zero this adds t itself,
            // doubling it.
            for (int r = 0; r < 3; r++) {
                t += a * t ^ (t ^ a);
            }
            h = t + (ch + t - ((a | a) ^ a & 0x211));
            sig = w * h ^ w;
            // The index falls in 0..10 as in histogram11, but sig & 3 can be anything from 0 to 3
            // here, so each char adds 1 to 4.
            buckets[((Integer.rotateLeft(h, 5) ^ a ^ sig) & 0x7fffffff) % 11] += (sig & 3) + 1;
        }
        return buckets;
    }

    public long hashLongsAlt(long[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2c6e60c1;
        int c = 745431233;

        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first: for a 40-element array it starts at
            // in[31] and ends at in[0].
            long v = in[n - 1 - i];
            // Folds the long to 32 bits by XORing its two halves; for example, 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int x = (int) (v ^ (v >>> 32));

            int d = b * a + (a ^ b);
            c = (c ^ (b + b) * 87 + (c + a)) - (Integer.reverse(d) ^ d);
            int e = c >> (c & 31) ^ (this.seed + b) * 957 ^ b;
            int shift = d & 31;
            b = Integer.rotateRight(e, shift) - (e << (e & 31));

            // The comparison is signed, so every negative seed ^ d takes the first branch.
            if ((this.seed ^ d) < 28) c = Integer.rotateLeft(c, shift) ^ c ^ (b ^ d) + (b - x);
            else d = ((d | c) ^ d & 0x22f) + (c >> (x & 31));

            // d reaches the next element through a, which links the elements in order.
            a = d;
        }
        // Packs two words into a long. The cast and shift put the first word in the high half, and
        // masking c as unsigned keeps sign extension out of it; for example, high -1 and c = -1
        // give -1L.
        return (((long) (Integer.rotateLeft(c, 21) + b ^ a)) << 32) ^ (c & 0xFFFF_FFFFL);
    }

    public long hashLongsMixed(long[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2c6e60c6;
        int c = 745431238;

        for (int i = 0; i < n; i++) {
            long v = in[i];

            // b - (b - a) equals a under wrapping arithmetic, so d starts as a copy of a.
            int d = b - (b - a);
            b = d ^ (d + d) * 31 + d * a;
            // The c terms cancel, so x is the negated fold of v; a fold of 3 gives -3.
            int x = c - ((int) (v ^ (v >>> 32)) + c);
            a ^= Integer.rotateLeft(b, b & 31);

            // & binds before ^, so the selector is ((b | a) ^ (b & 0x2c5)) & 3, which always lies
            // in 0 to 3.
            switch (((b | a) ^ b & 0x2c5) & 3) {
                case 0 -> a += x * x;
                case 1 -> b = this.seed + a;
                case 2 -> b -= this.seed * x;
                case 3 -> b += Integer.rotateRight(x, x & 31) ^ (Integer.reverse(this.seed) ^ b);
                default -> b ^= this.seed * a;
            }
            // Parsed as c = x ^ ((b ^ x) + (x << (seed & 31))).
            c = x ^ (b ^ x) + (x << (this.seed & 31));
        }

        // Uses the same packing as hashLongsAlt, with c unchanged as the low word.
        return (((long) (Integer.rotateLeft(c, 7) - b ^ a)) << 32) ^ (c & 0xFFFF_FFFFL);
    }

    public long hashLongs(long[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2c6e5d7c;
        int c = 745430396;

        for (int i = 0; i < n; i++) {
            long v = in[i];
            int x = (int) (v ^ (v >>> 32));
            // Parsed as b ^ (rotateLeft(b, b & 31) - (c + x) * 873).
            int d = b ^ Integer.rotateLeft(b, b & 31) - (c + x) * 873;
            // Four rounds. The first branch drives d from x, and c changes only when a * c equals
            // d.
            for (int r = 0; r < 4; r++) {
                if (a * c != d) d -= (this.seed ^ a) + (d + x) * 73;
                else c -= this.seed * a + (Integer.reverse(r) ^ d);
            }
            int e = Integer.reverse(x) ^ d;
            // Parsed as d ^ (c + e).
            int f = d ^ c + e;
            // (f | f) ^ f & 0x20c is f with bits 0x20c cleared. a and b are both rebuilt from this
            // element, so they carry it into the next one.
            a = e + ((Integer.reverse(this.seed) ^ c) - ((f | f) ^ f & 0x20c));
            b = (f ^ Integer.reverseBytes(this.seed)) - this.seed * a;
        }
        return (((long) (Integer.rotateLeft(c, 16) - b ^ a)) << 32) ^ (c & 0xFFFF_FFFFL);
    }

    /* ------------------------------------------------------------
       Maps
       ------------------------------------------------------------ */

    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        Integer.reverse(a);

        // The output keeps the input map's iteration order, and a null map returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        // A null prefix counts as empty, so each output key is then just the key plus its suffix.
        String direction = (prefix == null) ? "" : prefix;
        int c = 745430935;

        // a and c carry over between entries, so the same key can get a different suffix when the
        // input map iterates in another order.
        for (var e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is hashed and prefixed
            // like any other key; values are converted the same way below.
            String key = String.valueOf(e.getKey());
            int ks = key.hashCode();
            // Parsed as c - ((c | ks) ^ (c & 0x156)).
            int t = c - ((c | ks) ^ c & 0x156);
            int u = Integer.highestOneBit(this.seed) ^ a;
            // Equivalent to a = 2a - u.
            a -= u - a;
            for (int r = 0; r < 1; r++) {
                u = Integer.reverseBytes(this.seed) ^ t;
            }
            c = t - ((a >>> (ks & 31)) + (a + u));

            // toHexString writes the value as unsigned lower-case hex without leading zeros, so
            // the suffix is 1 to 8 chars long; -1 gives "ffffffff".
            String k2 = key + Integer.toHexString(Integer.rotateLeft(c, 11) ^ a ^ u);
            // If two entries produce the same final key, the later put replaces the earlier value.
            out.put(direction + k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2C6E_5E66;
        int c = 745430630;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String direction = (prefix == null) ? "" : prefix;

        for (var e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ks = key.hashCode();

            // d, f, a and b are recomputed for each entry from the state the previous entry left,
            // so the suffixes depend on entry order.
            int d = c - (b * b ^ (Integer.bitCount(this.seed) ^ c));
            int f = b ^ Integer.rotateRight(d, b & 31) - (b - d);
            // The key's hash enters the state here, so string keys with equal hashCode values
            // contribute in the same way.
            a = a - a * d + (d * ks + (f ^ ks));
            b = (f + this.seed) * 235 - ((a | d) ^ a & 0x3e3);

            // Shifting left moves a's low bits up, so whenever ks & 31 is at least 2 the low two
            // bits are zero and case 0 runs.
            c = switch (a << (ks & 31) & 3) {
                case 0 -> d ^ ((a << (b & 31)) - (this.seed + a) * 83);
                // b ^ b is zero, so this is bitCount(b) ^ a.
                case 1 -> (b ^ b) ^ (Integer.bitCount(b) ^ a);
                case 2 -> d - (((d | ks) ^ d & 0x1e8) - (Integer.reverseBytes(ks) ^ a));
                // Gives b with bits 0xf7 cleared.
                default -> (b | b) ^ (b & 0xf7);
            };

            // Parsed as (rotateLeft(c, 1) + b) ^ a. As in prefixMapKeys, a later entry with the
            // same final key replaces an earlier one.
            String k2 = key + Integer.toHexString(Integer.rotateLeft(c, 1) + b ^ a);
            out.put(direction + k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Stream-ish: build map grouping by a derived “bucket” but still mixed.
     */
    public Map<Integer, List<Integer>> bucketizeMod12(int[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int a = this.seed;
        int s = 0x2c6e6085 ^ Integer.bitCount(a);
        int h = 745431173;
        // The TreeMap orders keys 0..11 ascending. Only keys that received a value appear, so
        // empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            s += h * v;
            // The selector depends only on the low two bits of a and v; for example, an even a
            // with an even v always picks case 0.
            switch (a * v & 3) {
                case 0 -> h ^= Integer.rotateLeft(s, a & 31);
                case 1 -> s += Integer.highestOneBit(h) ^ s;
                case 2 -> s += a * s + ((s | v) ^ s & 0x37e);
                default -> s ^= (s + v) * 841;
            }

            // h ^ h is zero, so t is h. In the h update two lines below, t ^ t is likewise zero,
            // leaving h = t + (t ^ a) + (s >>> (v & 31)).
            int t = h + (h ^ h);
            a -= Integer.rotateRight(s, t & 31) + (a + t);
            h = t + ((t ^ t) + (t ^ a)) + (s >>> (v & 31));
            // The sign bit is masked off before % 12, giving keys 0..11.
            int key = ((Integer.rotateLeft(h, 15) ^ a ^ s) & 0x7fffffff) % 12;

            // Stores v ^ s rather than v. Within each list, values keep their input order.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ s);
        }
        return buckets;
    }

    /**
     * Groups mixed values into 7 buckets, keeping insertion order.
     */
    public Map<Integer, List<Integer>> bucketizeLinked(int[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int noise = this.seed;
        int witness = Integer.reverseBytes(noise) ^ 0x2c6e5d04;
        int bucketSeed = 745430276;
        // The LinkedHashMap keeps keys in the order in which each bucket first receives a value.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // The low two bits of bucketSeed * witness choose the update; case 1 sets witness to
            // zero.
            switch (bucketSeed * witness & 3) {
                case 0 -> noise -= noise << (witness & 31) ^ bucketSeed - this.seed;
                case 1 -> witness = bucketSeed ^ bucketSeed;
                case 2 -> noise += (witness | witness) ^ witness & 0x38d;
                case 3 -> witness ^= (witness << (noise & 31)) + Integer.rotateLeft(noise, v & 31);
                default -> witness ^= (witness + v) * 873 - (witness << (v & 31));
            }

            int mix = noise + this.seed;
            // The subtracted term, (witness & 0x199) ^ witness, is witness with bits 0x199
            // cleared.
            int t = (bucketSeed + bucketSeed) * 581 - (witness & 0x199 ^ (witness | witness));
            witness = t - ((t | mix) ^ t & 0x279 ^ (mix ^ mix));
            for (int r = 0; r < 2; r++) {
                // The left side is witness with bits 0x344 cleared, and the comparison is signed.
                if (((witness | witness) ^ witness & 0x344) <= bucketSeed) mix = (this.seed | bucketSeed) ^ bucketSeed & 0x205;
                else witness ^= (this.seed + witness) * 463;
            }

            // bucketSeed takes in the whole element, bit-reversed, and so carries it into every
            // later key.
            bucketSeed += Integer.reverse(v) ^ mix;
            noise = mix - (Integer.bitCount(bucketSeed) ^ mix);

            // Parsed as (rotateLeft(bucketSeed, 31) - witness) ^ noise; masking and % 7 then give
            // keys 0..6.
            int key = ((Integer.rotateLeft(bucketSeed, 31) - witness ^ noise) & 0x7fffffff) % 7;
            m.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ witness);
        }
        return m;
    }

    public Map<Integer, List<Integer>> bucketizeTree(int[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int noise = this.seed;
        int witness = Integer.reverseBytes(noise) ^ 0x2c6e5de3;
        int stamp = 745430499;

        // The TreeMap returns buckets 0..6 in ascending key order.
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Parsed as noise ^ ((stamp + v) * 741 + (witness + v) * 431); stamp keeps its
            // starting value for the whole call.
            int mix = noise ^ (stamp + v) * 741 + (witness + v) * 431;

            switch ((mix + v) * 39 & 3) {
                case 0 -> mix -= mix >> (this.seed & 31);
                case 1 -> witness += mix ^ v;
                default -> witness ^= 1490860998 - (witness >> (this.seed & 31));
            }

            // Three rounds. Each rebuilds witness from its previous value and from stamp rotated
            // by mix & 31.
            for (int r = 0; r < 3; r++) {
                int t = (Integer.reverseBytes(stamp) ^ witness) + (witness + witness);
                witness = Integer.rotateRight(stamp, mix & 31) + t;
            }

            int u = witness - (Integer.reverse(witness) ^ witness);
            // Parsed as mix ^ ((stamp >> (witness & 31)) + (mix >> (v & 31))) ^ u.
            noise = mix ^ (stamp >> (witness & 31)) + (mix >> (v & 31)) ^ u;
            // Parsed as u ^ (noise + noise).
            witness = u ^ noise + noise;

            int key = ((Integer.rotateLeft(stamp, 21) - witness ^ noise) & 0x7fffffff) % 7;

            m.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ witness);
        }
        return m;
    }

    public Map<Integer, List<Integer>> bucketizeReversed(int[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int a = this.seed;
        int s = Integer.bitCount(a) ^ 0x2c6e5f95;
        int h = 745430933;
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first.
            int v = in[n - 1 - i];

            // The selector is (a << (h & 31)) & 3, so any shift of 2 or more gives case 0.
            switch (a << (h & 31) & 3) {
                case 0 -> s ^= a ^ v;
                case 1 -> a -= (a + v) * 449 ^ Integer.rotateRight(s, a & 31);
                case 2 -> a ^= Integer.highestOneBit(this.seed) ^ h;
                default -> {
                    s -= this.seed;
                    s ^= Integer.rotateLeft(a, v & 31);
                }
            }

            int t = h - (Integer.reverse(a) ^ a);
            h = t + (Integer.rotateLeft(t, v & 31) + ((this.seed | t) ^ t & 0x7b));
            s -= (h + h) * 29;
            // (x & 0x7fffffff) % 8 equals x & 7, so keys are 0..7; for example, -1 gives 7.
            int key = ((Integer.rotateLeft(h, 2) - s ^ a) & 0x7fffffff) % 8;

            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ s);
        }
        return buckets;
    }

    /**
     * Counts each trimmed string under a key tagged with a mixed hex suffix.
     */
    public Map<String, Integer> signCount(String[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int a = this.seed;
        int b = 0x2c6e5fc9 ^ Integer.bitCount(a);

        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            // A null entry hashes as 0, and below it is keyed as an empty string.
            int hc = (s == null) ? 0 : s.hashCode();

            // Two rounds of a += a >> (a & 31), where the shift count comes from a's own low bits.
            for (int r = 0; r < 2; r++) a = a + (a >> (a & 31));

            // Four rounds. a changes only when b >>> 9 equals a; otherwise b is updated.
            for (int r = 0; r < 4; r++) {
                if ((b >>> 9) != a) b = (b | 0x2c6e5fc9) ^ 0x49 ^ (745430985 * b);
                else a += (a ^ 0x2c6e5fc9) - ((a | b) ^ a & 0xad);
            }

            // The a terms cancel, so a becomes -(745430985 + rotateRight(a, 9)), using the value a
            // had before this line.
            a -= a + 745430985 + Integer.rotateRight(a, 9);
            // The string's hashCode enters b here, so the suffix depends on the string as well as
            // on its position and the earlier entries.
            b = b - (Integer.rotateRight(a, this.seed & 31) + (a ^ a)) + (745430985 - hc - ((a | a) ^ a & 0x1d4));

            // The suffix is a value from 0 to 31 in hex, one or two chars long; for example, 26
            // gives "1a", so " ab " could be keyed "ab1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(745430985, 8) - b ^ a) & 0x1f);
            // Counts start at 1 and keys keep first-seen order. Equal trimmed strings are counted
            // together only when their suffixes also match.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Counts each trimmed string under a key tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countDuplicates(String[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int v = this.seed;
        int w = 0x2c6e5eae ^ Integer.bitCount(v);
        int q = 745430702;
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = in[i];
            if (s != null) s.hashCode();

            // v, w and q never read the strings, so the sequence of suffixes depends only on seed
            // and on position.
            v ^= this.seed ^ q;
            q -= Integer.reverseBytes(w) ^ v ^ (q - q);
            w = v ^ q;

            int shift = w & 31;
            // The rotation distance is w & 31, and the low two bits of the rotated q choose the
            // update.
            switch (Integer.rotateLeft(q, shift) & 3) {
                case 0 -> q = (q + w) * 459 + (q + v) * 179;
                // Parsed as v -= (w - seed) ^ (w - q).
                case 1 -> v -= w - this.seed ^ w - q;
                case 2 -> w = q * v - q * q;
                default -> q -= Integer.rotateRight(v, shift);
            }

            // The key is the trimmed string, or an empty string for null, followed by a hex suffix
            // from 0 to 1f.
            String outKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(q, 29) ^ v ^ w) & 0x1f);

            Integer cur = m.get(outKey);
            // A missing key counts as 0, so the first time a key is seen it stores 1.
            m.put(outKey, (cur == null ? 0 : cur) + 1);
        }
        return m;
    }

    /* ------------------------------------------------------------
       Text / hashing / bytes
       ------------------------------------------------------------ */

    public int hashStringMixed(String s, int bias) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        // bias enters only through this XOR with seed at the start, though seed is also read again
        // in every round.
        int a = bias ^ this.seed;
        int b = Integer.reverse(a) ^ 0x2c6e5e4d;
        int c = 745430605;

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);

            // & binds before ^, so the added term is (c | a) ^ (c & 0x3DD).
            int d = b + ((c | a) ^ c & 0x3DD);
            int e = d + (Integer.reverseBytes(a) ^ a ^ (c ^ d));
            b = (e + e) * 611;

            // Four rounds per char. reverseBytes moves the char into the top byte; for example,
            // 'A' (0x41) becomes 0x41000000.
            for (int r = 0; r < 4; r++) {
                c = c * this.seed ^ (Integer.reverseBytes(ch) ^ a);
                b += Integer.rotateRight(b, a & 31) + (c + a) * 421;
            }
        }
        // Parsed as (rotateLeft(c, 12) + b) ^ a. Empty input returns this combination of the
        // starting words.
        return Integer.rotateLeft(c, 12) + b ^ a;
    }

    public int digestString(String s, int salt) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int a = salt ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2c6e5e3f;
        int c = 745430591;

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);

            // Parsed as c - ((b & 0x3A9) ^ (b | a) ^ (c + ch)).
            int d = c - (b & 0x3A9 ^ (b | a) ^ c + ch);
            // Parsed as (a - ch + a * d) ^ d.
            int e = a - ch + a * d ^ d;
            int f = e * e + (Integer.highestOneBit(this.seed) ^ a);
            c = f + this.seed ^ e;
            // b takes a before the next line changes it; swapping the two lines would feed the new
            // a into b.
            b = a + this.seed;
            a -= c * c;
        }
        // Parsed as (rotateLeft(c, 5) - b) ^ a.
        return Integer.rotateLeft(c, 5) - b ^ a;
    }

    public int hashStringReversed(String s, int salt) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2c6e5fc0;
        int c = 745430976;

        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first, so a 70-char string starts at index 63.
            char ch = x.charAt(n - 1 - i);
            int d = a + (b + a + Integer.rotateRight(b, c & 31));
            b = (b + (c - b - (c - d)) + seed) * 425;
            for (int r = 0; r < 2; r++) {
                // Round 0 sets b to zero when b is non-negative, and round 1 does the same when b
                // >> 1 is at least 1.
                if (b >> (r & 31) >= r) b = c ^ c;
                else c += d - d;
            }
            int e = ((b | ch) ^ b & 0x34b) + b * c;
            // The shift count is ch & 31, so chars whose codes differ by 32 shift by the same
            // amount; for example, 'A' (65) shifts by 1.
            a = e - ((Integer.reverseBytes(c) ^ e) + (e << (ch & 31)));
        }
        // Parsed as rotateLeft(c, 1) ^ a ^ b.
        return Integer.rotateLeft(c, 1) ^ a ^ b;
    }

    public int hashStringSalted(String s, int salt) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x2c6e6098;
        int c = 745431192;

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int shift = a & 31;
            // c is shifted by a's low five bits, and the second term is (c + a) ^ rotateRight(a,
            // seed & 31).
            b = (c << shift) + (c + a ^ Integer.rotateRight(a, seed & 31));
            int d;
            // The comparison against the char code is signed, so a negative left side always takes
            // the first branch.
            if ((Integer.reverseBytes(b) ^ a) < ch) {
                d = a ^ (a >> shift) + (Integer.lowestOneBit(seed) ^ a);
                c += (b | b) ^ b & 0x275;
            } else {
                d = a + ((b >> shift) - (c + c) * 117);
            }
            int e = d * ch ^ (c + c) * 343;
            // Two rounds. Each updates b unless e >> (e & 31) is at least c, in which case e is
            // reset from seed and c.
            for (int r = 0; r < 2; r++) {
                if (e >> (e & 31) < c) b ^= (Integer.reverse(c) ^ b) + (b << (c & 31));
                else e = (seed | c) ^ c & 0x1e8;
            }
            // b enters twice, each time with a different key derived from seed.
            a = e - ((Integer.bitCount(seed) ^ b) + (Integer.reverse(seed) ^ b));
        }
        return Integer.rotateLeft(c, 15) - b ^ a;
    }

    /** Scrambles up to 32 bytes into a new array. */
    public byte[] transformBytes(byte[] in, int rounds) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        // rounds only keys the starting state together with seed; the loop counts below are fixed.
        int a = rounds ^ this.seed;
        int b = Integer.reverse(a) ^ 0x2C6E5CF4;
        int c = 745430260;

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xFF arrives here as -1.
            int v = in[i];

            // Four rounds counting r down from 4 to 1; r enters c's update through b | r.
            for (int r = 4; r > 0; r--) {
                b += ((this.seed | a) ^ a & 0x160) - c * a;
                c -= (b | r) ^ b & 0x3b8 ^ Integer.rotateLeft(a, b & 31);
            }
            for (int r = 0; r < 2; r++) {
                c ^= (this.seed | b) ^ b & 0x221;
            }

            int d = a ^ (b + a) * 957;
            // The rotation distance is v & 31, so byte values that differ by 32 rotate b by the
            // same amount.
            a = d - ((d + b) * 297 + Integer.rotateRight(b, v & 31));
            c += a - v;

            // The byte cast keeps only the low 8 bits of the mix. The output has as many bytes as
            // were read.
            out[i] = (byte) (Integer.rotateLeft(c, 10) + b ^ a);
        }
        return out;
    }

    /** Maps the reversed input to printable characters derived from a running mix. */
    public String mixString(String s) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2c6e5e37;
        int c = 745430583;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first, so output char i comes from input char
            // n - 1 - i.
            char ch = x.charAt(n - 1 - i);

            // lowestOneBit of a char is 0 for the zero char and otherwise its lowest set bit; for
            // example, 'A' gives 1.
            int d = b + (Integer.lowestOneBit(ch) ^ a);
            int e = a ^ (a ^ ch ^ Integer.rotateLeft(a, d & 31));
            b = d + ((c | c) ^ c & 0x3C4);
            int f = e - (c * c - (b >> (e & 31)));

            // Two rounds, counting r from 1 down to 0.
            for (int r = 1; r >= 0; r--) {
                if ((Integer.highestOneBit(c) ^ f) <= 30) c ^= (this.seed | c) ^ c & 0x3B8;
                else f ^= b - b ^ (f ^ r);
            }

            // Compares the char code plus c with b; the first branch changes b as well as a.
            if (ch + c != b) {
                b += (b ^ f) - (b - b);
                a = f + ((b + f) * 31 - (b + b) * 727);
            } else {
                a = f - ((b | b) ^ b & 0x36c ^ (Integer.highestOneBit(b) ^ c));
            }

            // map into printable-ish range
            sb.append((char) (((Integer.rotateLeft(c, 7) - b ^ a) & 63) + 32));
        }
        // Each appended char is (mix & 63) + 32, so it lies in 32..95 (space through '_'), and the
        // result has as many chars as were read.
        return sb.toString();
    }

    /* ------------------------------------------------------------
       Stats / sort / misc
       ------------------------------------------------------------ */

    public int[] sortedCopy(int[] in, boolean descending) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2C6E60A4;
        int c = 745431204;

        int[] out = new int[n];
        // The first pass builds one mixed value per element. a, b and c carry forward, so each
        // value depends on the elements before it.
        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Adds the same reverse(b) ^ a three times, since neither b nor a changes inside the
            // loop.
            for (int r = 0; r < 3; r++) {
                c += Integer.reverse(b) ^ a;
            }

            int d = c ^ (b - c ^ c >> (a & 31));
            b ^= ((b | v) ^ b & 0x32) - ((a | d) ^ a & 0x9D);
            c = (d + b) * 595;

            // Compares the reversed element XOR c with 25; the first branch adds a * a to c.
            if ((Integer.reverse(v) ^ c) != 25) {
                b -= a ^ a;
                c += a * a;
            } else {
                a -= (c | c) ^ c & 0xC2;
            }

            // Parsed as (rotateLeft(c, 2) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 2) - b ^ a;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort on signed values, adequate for at most 32 entries. Each pass swaps
            // the smallest remaining value into slot i, or the largest when descending, and swaps
            // a slot with itself when the value is already in place.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparisons are strict, so the first of several equal values stays as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int[] sortedMix(int[] in, boolean descending) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2c6e5d97;
        int c = 745430423;

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Two rounds, r = 1 and then r = 0. Each lowers a and XORs b with a rotation of
            // itself.
            for (int r = 1; r >= 0; r--) {
                a -= c - this.seed - Integer.rotateRight(c, v & 31);
                b ^= Integer.rotateLeft(b, r & 31);
            }
            for (int r = 0; r < 2; r++) {
                // Signed comparison of b shifted by a's low five bits against a.
                if (b >> (a & 31) <= a) b -= (c >>> (this.seed & 31)) - (b ^ v);
                else c ^= c - c + (Integer.lowestOneBit(this.seed) ^ a);
            }

            a -= c ^ v;
            int shift = v & 31;
            // With a shift of 0, d is c - c, which is zero.
            int d = c - (c << shift);
            b += (b ^ d) - (Integer.highestOneBit(this.seed) ^ a);
            c = d - ((Integer.lowestOneBit(v) ^ a) - (a >> shift));
            // Parsed as rotateLeft(c, 30) ^ a ^ b.
            out[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortedCopy.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int[] sortedTransform(int[] in, boolean descending) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2c6e5e48;
        int c = 745430600;

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Parsed as a - v - (b + a) * 323.
            int d = a - v - (b + a) * 323;
            // Two rounds, r = 1 and then 0. d ^= d + d sets d to d ^ 2d each time; for example, 1
            // becomes 3 and then 5.
            for (int r = 1; r >= 0; r--) {
                d ^= d + d;
                a ^= (d << (r & 31)) - (c + a) * 731;
            }

            c ^= (a + c) * 479;
            b = c - this.seed;

            // Four values computed from the updated a, b and c; each supplies the rotation
            // distance for one round below.
            int[] pick = new int[]{
                (a + a) * 139,
                Integer.reverse(this.seed) ^ c,
                (v | c) ^ c & 0x12b,
                (this.seed | b) ^ b & 0x2ad
            };
            for (int r = 0; r < 4; r++) {
                // Each round rotates c by pick[r] & 31. Because & binds before ^, the first term
                // is (c | b) ^ (c & 0x3c8).
                b -= ((c | b) ^ c & 0x3c8) - Integer.rotateLeft(c, pick[r] & 31);
            }

            out[i] = Integer.rotateLeft(c, 15) - b ^ a;
        }

        // Insertion sort, which is stable and adequate for 32 entries. For example, ascending [3,
        // 1, 2] becomes [1, 3, 2] after placing 1, then [1, 2, 3] after placing 2.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so shifting stops at an equal value and ties keep their
            // order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int[] histogram6(String s) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int a = this.seed;
        int w = 0x2c6e60ca ^ Integer.bitCount(a);
        int noise = 745431242;

        int[] h = new int[6];
        for (int i = 0; i < n; i++) {
            // Reads up to 64 chars from last to first.
            char c = x.charAt(n - 1 - i);

            // a - a cancels, so d starts as w minus the char code.
            int d = a - a + (w - c);
            for (int r = 0; r < 3; r++) {
                w += Integer.rotateRight(noise, d & 31) + (noise + c) * 413;
                // In each round, d loses (seed ^ d) - (w - r).
                d -= (this.seed ^ d) - (w - r);
            }

            a = d ^ w * c + (Integer.reverse(c) ^ noise);
            noise += c * a;

            // The masked index % 6 falls in 0..5, and each char adds (w & 3) + 1, which is 1 to 4.
            h[((Integer.rotateLeft(noise, 9) - w ^ a) & 0x7fffffff) % 6] += (w & 3) + 1;
        }
        return h;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findLastMatch(int[] in, int target) {
        // target also keys the starting state, so the same array can match at different indices
        // for different targets.
        int a = this.seed ^ target;
        int b = Integer.bitCount(a) ^ 0x2c6e603f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // Stays -1 when nothing matches, including for null or empty input.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int c = b - ((0x2c6e603f ^ v) + 308132990) - (Integer.reverse(745431103) ^ 0x2c6e603f);
            int d = a + (a - c);
            a = d ^ c + c + (d + this.seed) * 465;
            int e;
            if (Integer.rotateLeft(a, this.seed & 31) > c) {
                e = c + ((a + v) * 307 ^ (c ^ c));
                // The constants cancel, leaving a = e + v.
                a = e + 745431103 - (745431103 - v);
            } else {
                e = c - (a + 745431103) * 159;
            }
            b = e - (Integer.reverse(a) ^ 0x2c6e603f);
            // There is no early exit: a later match overwrites an earlier one, so the last
            // matching index among the first 32 is returned.
            if ((Integer.rotateLeft(745431103, 4) ^ a ^ b) == target) found = i;
        }
        return found;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findLastMatchAlt(int[] in, int target) {
        int a = this.seed ^ target;
        int b = Integer.reverse(a) ^ 0x2c6e5e6e;
        int c = 745430638;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = b - (this.seed + a);
            // The low two bits of c + v choose the update: 0, 1 and 2 have cases, and 3 takes the
            // default.
            switch (c + v & 3) {
                case 0 -> c -= a + d;
                case 1 -> a ^= (c << (v & 31)) - (d - v);
                case 2 -> c = c * a + (a + a) * 733;
                default -> c = (a ^ v) + d * d;
            }
            b = d + ((Integer.bitCount(d) ^ c) + (Integer.highestOneBit(v) ^ c));
            a += this.seed ^ b;
            c -= b * b;
            // Parsed as ((rotateLeft(c, 9) - b) ^ a) == target. As in findLastMatch, later matches
            // replace earlier ones.
            if ((Integer.rotateLeft(c, 9) - b ^ a) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes ints into a running XOR of 64-bit values.
     */
    public long[] cumulativeLongs(int[] in) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2c6e5f98;
        // Running XOR of every element's 64-bit value, starting at zero.
        long acc = 0;

        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = v & 31;

            Integer.rotateRight(a, shift);
            int r = 4;
            int sq;
            int sqShift;
            // b does not change inside this loop, so it leaves sq = b * b and sqShift = sq & 31.
            do {
                sq = b * b;
                sqShift = sq & 31;
            } while (--r > 0);

            int d = sq + this.seed;
            // The low two bits of sq choose e: 0 and 1 have their own cases, and 2 and 3 take the
            // default.
            int e = switch (sq & 3) {
                case 0 -> sq - (this.seed * d ^ d << shift);
                case 1 -> sq ^ (Integer.rotateLeft(sq, this.seed & 31) ^ Integer.rotateLeft(sq, sqShift));
                default -> sq + (v * d + (b - sq));
            };

            a = d - Integer.rotateRight(e, e & 31);
            // The cast and shift bind before ^, and & binds before ^, so this XORs (high << 32)
            // with e & 0xFFFFFFFFL, using e as an unsigned low word.
            acc ^= (long) (Integer.rotateLeft(e, 10) + b ^ a) << 32 ^ e & 0xFFFF_FFFFL;
            // out[i] is the XOR of the values for elements 0..i, so out[i] ^ out[i - 1] recovers
            // element i's value, and out[0] is that value itself.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 16x16 values into a single 64-bit hash.
     */
    public long hashGrid(int[][] grid16) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2C6E5F45;
        int c = 745430853;

        // Reads up to 16 rows. Null rows are skipped and each row is cut to 16 cells, so ragged
        // rows are handled.
        int n = (grid16 == null) ? 0 : Math.min(grid16.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid16[i];
            if (row == null) continue;

            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid16[i][j];

                // d is a's offset from seed, and it stays fixed for the four rounds below.
                int d = a - this.seed;
                for (int t = 0; t < 4; t++) {
                    // When d >> (c & 31) is at most 22, a is XORed with a term keyed on d;
                    // otherwise c is set to zero.
                    if (d >> (c & 31) <= 22) a ^= (this.seed | d) ^ d & 0x5e ^ d - this.seed;
                    else c = a - a;
                }
                int e = Integer.rotateLeft(a, c & 31) - (c & 0x1f5 ^ (c | c));

                int shift = v & 31;
                // Four values derived from d are XORed into a in turn. The last one shifts d by
                // the cell's low five bits, so the cell reaches a here.
                int[] k = new int[]{
                    (d | d) ^ d & 0x366,
                    a >>> (this.seed & 31),
                    d + d,
                    d << shift
                };
                for (int t = 0; t < k.length; t++) {
                    a ^= ((this.seed | d) ^ d & 0x3B9) + (d - k[t]);
                }

                c = e - Integer.rotateRight(d, shift);
                b = (this.seed | d) ^ d & 0x40 ^ d ^ (c ^ a);
            }
        }
        // Uses the same high/low packing as hashLongs. An empty grid returns the packed starting
        // words.
        return (((long) (Integer.rotateLeft(c, 1) - b ^ a)) << 32) ^ (c & 0xFFFF_FFFFL);
    }

    /**
     * Mixes up to 16x16 values into a single 64-bit hash.
     */
    public long hashGridAlt(int[][] grid16) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2c6e5fe2;
        int c = 745431010;

        int n = (grid16 == null) ? 0 : Math.min(grid16.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid16[i];
            if (row == null) continue;

            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid16[i][j];
                // b ^ b cancels, so b takes the cell value.
                b ^= b ^ v;
                int d = a ^ a;
                // Two rounds that update c from itself, seed and d.
                for (int t = 0; t < 2; t++) {
                    int e = c + (this.seed ^ d ^ c >> (d & 31));
                    c = e + (e * d + (Integer.reverse(e) ^ e));
                }
                int f = d ^ (v + b) * 205 - (b + b);
                int g = c - f;
                c -= g - g;
                // Parsed as a = f ^ ((b - b) - (f + f)), which is f ^ -(2f).
                a = f ^ b - b - (f + f);
            }
        }
        // Uses the same packing, with c as the low word.
        return (((long) (Integer.rotateLeft(c, 15) - b ^ a)) << 32) ^ (c & 0xFFFF_FFFFL);
    }

    /**
     * “Split into chunks” but chunk size is controlled by internal noise.
     */
    public List<String> splitChunks(String s) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int a = this.seed;
        int sig = 0x2c6e5e49 ^ Integer.bitCount(a);
        // Chunks are returned in read order, and joined together they give back the first 64 chars
        // of s; null or empty s gives an empty list.
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            Integer.rotateRight(a, sig & 31);
            if (sig >> (this.seed & 31) > a) sig -= sig ^ sig;
            // Parsed as (a - a) ^ (reverse(sig) ^ sig), which is reverse(sig) ^ sig.
            int mixed = a - a ^ (Integer.reverse(sig) ^ sig);
            int d = a - Integer.rotateRight(a, ch & 31);
            int e = d ^ mixed - this.seed + (Integer.bitCount(sig) ^ d);
            sig ^= e;
            a = e + (e * mixed ^ mixed >>> (this.seed & 31));
            sb.append(ch);
            // A chunk is closed after ch when bit 1 of the mix is clear. Since ch is appended
            // first, no chunk is ever empty.
            if (((Integer.rotateLeft(mixed, 9) ^ a ^ sig) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any trailing chars that were not followed by a break.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * “Split into chunks” but chunk size is controlled by internal noise.
     */
    public List<String> splitForward(String s) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int b = Integer.reverseBytes(this.seed) ^ 0x2c6e5fd5;
        int c = 745430997;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            // Scales the char plus c; the two rounds below then feed d through b and c.
            int d = (c + ch) * 277;
            for (int r = 0; r < 2; r++) {
                c = d * b;
                b = d - c;
            }
            int e = c - (c << (c & 31));
            int f = e ^ b - e - (b - this.seed);
            int g = d - (f ^ b);
            c = f + g * ch ^ Integer.rotateLeft(b, ch & 31);
            sb.append(ch);
            // Parsed as ((rotateLeft(c, 10) + b) ^ g) & 2, so a chunk ends when bit 1 is clear.
            if (((Integer.rotateLeft(c, 10) + b ^ g) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the reversed input into chunks at points chosen by the mix.
     */
    public List<String> splitMarked(String s) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2c6e5dc7;
        int c = 745430471;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads from last to first, so chunks hold reversed text: for "abc" with one break
            // after b, the result is ["cb", "a"].
            char ch = x.charAt(n - 1 - i);

            if (a * ch < c) {
                // c ^ c is zero, so c becomes a - b.
                c = c ^ c ^ a - b;
                b += c + b;
            } else {
                a = Integer.lowestOneBit(a) ^ b;
            }

            int d = b - (a + c);
            // reverseBytes puts the char code in the top byte before it is combined with d.
            c = c ^ ch ^ (Integer.reverseBytes(ch) ^ d);
            b = c - d - Integer.rotateLeft(c, a & 31);
            a -= (this.seed + b) * 7 + ((b | ch) ^ b & 0x18c);

            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(b, a & 31) <= a) a -= b + ch;
                else b ^= (Integer.lowestOneBit(b) ^ b) + a * b;
            }

            sb.append(ch);
            // break when bits 0 and 2 of the mix are clear
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the reversed input into chunks at points chosen by the mix.
     */
    public List<String> splitWords(String s) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int a = this.seed;
        int b = 0x2c6e5f12 ^ Integer.reverseBytes(a);
        int c = 745430802;

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);

            int d = a + b * ch;
            // Parsed as d ^ (c + c + d * ch).
            int e = d ^ c + c + d * ch;
            Integer.bitCount(c);
            Integer.reverseBytes(b);

            // e and b are fixed inside this loop, so c drops by 4 * (e + b) in total.
            for (int q = 0; q < 4; q++) {
                c -= e + b;
            }

            a = e ^ (b + c) * 265;
            b -= ((a | ch) ^ a & 0x274) + Integer.rotateRight(c, ch & 31);

            sb.append(ch);
            // A chunk ends when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the reversed input into chunks at points chosen by the mix.
     */
    public String[] splitChunksHashed(String s) {
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);

        int b = Integer.bitCount(this.seed) ^ 0x2c6e607a;
        int c = 745431162;

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);

            int d = b - c;
            // Shifts by c's own low five bits; bits shifted past the top are lost.
            b += c << (c & 31);
            int e = c ^ Integer.rotateLeft(b, this.seed & 31);
            int f;
            if (e > b) {
                f = d ^ (Integer.reverse(ch) ^ d);
            } else {
                f = d + (((b | e) ^ b & 0x32) - e * e);
            }

            int[] pick = {Integer.rotateRight(e, f & 31), this.seed * f, f - e, (f | ch) ^ f & 0x25};
            // Each round overwrites f, so after the loop f is pick[3] + e - rotateLeft(e, seed &
            // 31).
            for (int r = 0; r < 4; r++) {
                f = pick[r] + e - Integer.rotateLeft(e, this.seed & 31);
            }
            c = e - (f - ch);

            sb.append(ch);
            // A chunk ends when bit 2 of the mix is clear; as in splitMarked, the chunks hold
            // reversed text.
            if (((Integer.rotateLeft(c, 17) + b ^ f) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        // Passing a zero-length array lets toArray allocate one of exactly the right size.
        return list.toArray(new String[0]);
    }
}
