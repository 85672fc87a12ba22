/*
 * Derives deterministic pseudo-random values from ints, longs, doubles, byte arrays, strings,
 * string maps and int matrices, with the public seed field mixed into every calculation. Each
 * method builds its own local state (mostly s, a and t) from seed and the input, then threads that
 * state through a loop over the input, so each element's result depends on every element visited
 * before it and on the visiting order. No method writes to a field, so calls can come in any
 * order, and repeating a call with the same seed and input gives the same output. Arrays and
 * strings are cut to a fixed-length prefix before processing, while maps are processed in full.
 */
package app.hash15;

import app.hash118.mixing21;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing helpers that scramble and bucket integers, strings and collections,
 * keyed by {@link #seed}. Inputs are capped (32 or 64 elements, 16x16 for
 * matrices) to bound the work per call.
 */
public final class HashUtils {

    /**
     * Public and mutable: every method reads it on each call, so assigning a new value changes all
     * later outputs; the methods update no other instance state.
     */
    public int seed = 965332;

    public final long salt;

    public HashUtils() {
        salt = 23967826L;
    }

    /** Mixes two integers into one. */
    public int mixInts(int a, int b) {
        int[] parts = new int[2];
        // The XOR start is symmetric in a and b, but later steps use a alone, so mixInts(a, b) and
        // mixInts(b, a) generally differ.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x16DBBB8;
        parts[0] = Integer.rotateLeft(x, 24);
        parts[1] = x - seed;
        int k = 0;
        for (int i = 0; i < 2; i++) {
            // Java precedence makes this (parts[i] | y) ^ (y & 0x35): & binds tighter than ^,
            // which binds tighter than |, so regrouping with parentheses would change every
            // result.
            x -= (parts[i] | y) ^ y & 0x35;
        }
        int z = x + (Integer.highestOneBit(y) ^ x ^ y - a);
        int u = 0x16DBBB8 ^ z * a;
        int w = z + ((u >> (z & 31)) - (seed + u) * 477);
        // Addition binds tighter than ^, so this computes (a + y + rotation) ^ y rather than
        // XORing y into the rotation alone.
        int v = a + y + Integer.rotateLeft(u, w & 31) ^ y;
        for (; k < 3; k++) {
            v += (u | w) ^ u & 0x2A0;
            u ^= v * v + (v ^ u);
        }
        // Evaluated as w ^ (rotateLeft(u, 7) + v); all int arithmetic in this class wraps on
        // overflow instead of throwing.
        return w ^ Integer.rotateLeft(u, 7) + v;
    }

    /** Scrambles up to 32 bytes with the given key. */
    public byte[] scrambleBytes(byte[] in, int key) {
        // key and seed together form the running state s, so the same bytes under a different key
        // or seed produce different output.
        int s = key ^ seed;
        int rev = Integer.reverseBytes(s);
        int w = 23968282;
        int z = rev ^ 0x16DBA1A;
        // A null input yields an empty array, and only the first 32 bytes are read, so the output
        // length is min(in.length, 32); for 40 input bytes the result has 32.
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // b is a signed byte (-128..127), so negative bytes shift the selector too; sel 0
            // rotates z, sel 1 rotates w, and sel 2 and 3 share the multiply branch.
            int sel = (z + b) * 621 & 3;
            int v;
            if (sel != 0) {
                v = w + (sel != 1 ? (z + w) * 97 + seed * s : Integer.rotateRight(w, s & 31));
            } else {
                v = w ^ Integer.rotateRight(z, b & 31);
            }
            for (int k = 0; k < 2; k++) {
                z -= (v | seed) ^ v & 0x118;
                v -= Integer.rotateLeft(s, seed & 31) ^ v + s;
            }
            int q = z + ((Integer.bitCount(v) ^ v) + Integer.rotateLeft(s, b & 31));
            // s, z and w are rewritten from this byte, so the next byte's output depends on all
            // earlier bytes, and reordering the input changes later outputs.
            s = ((v | seed) ^ v & 0x13C) - (b + q);
            z = q - Integer.rotateLeft(q, seed & 31);
            int r = v + (s - s);
            w = r >> (r & 31);
            // The cast keeps only the low 8 bits of the mixed int, so each output byte is a
            // truncation of it.
            out[i] = (byte) (Integer.rotateLeft(w, 31) ^ s ^ z);
        }
        return out;
    }

    /** Scales each of up to 32 values by a seed-driven factor. */
    public double[] scrambleDoubles(double[] in) {
        int bitCount = Integer.bitCount(seed);
        int t = 23968234;
        int s = bitCount ^ 0x16DB9EA;
        // A null input yields an empty array, and at most 32 values are scaled.
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            int bits = (int) Double.doubleToLongBits(in[j]);
            int h = Integer.rotateRight(s, seed & 31);
            int k = 2;
            do {
                if (((t | seed) ^ t & 0x7C) < t) {
                    s += h ^ h ^ s * h;
                } else {
                    t = h + h;
                }
            } while (--k > 0);
            int d = h ^ h;
            switch (d & 3) {
                case 0:
                    t += Integer.rotateRight(s, s & 31) ^ ((h | s) ^ h & 0x29F);
                    break;
                case 1:
                    s ^= Integer.lowestOneBit(h) ^ h;
                    break;
                case 2:
                    t -= d;
                    break;
                case 3:
                    t += h;
                    t += s - seed;
                    break;
                default:
                    h += Integer.rotateRight(h, bits & 31) ^ t - t;
                    break;
            }
            // The multiplier is (((rotation + s) ^ h) & 0x7F) + 1, so it lies in 1..128. The
            // divisor |s| + 1 is at least 1, and s is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483649 rather than a negative value. Each result
            // therefore keeps its input's sign, is at most 128 times its magnitude, and zero, NaN
            // and infinities stay zero, NaN and infinities.
            out[j] = in[j] * (((Integer.rotateLeft(t, 31) + s ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /** Generates a series of mixed longs, bounded to 64 steps. */
    public List<Long> generateLongs(int count) {
        // The raw count, not the clamped step count, seeds s, so counts of 64 and 100 both yield
        // 64 values, but different ones.
        int s = seed ^ count;
        int bitCount = Integer.bitCount(s);
        int a = 23968146;
        int k = bitCount ^ 0x16DB992;
        List<Long> r = new ArrayList<Long>();
        // Clamps the step count to 0..64: a zero or negative count returns an empty list, and
        // anything above 64 returns exactly 64 entries.
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int v = k ^ (k ^ a);
            for (int j = 0; j < 1; j++) {
                v = (v + (Integer.lowestOneBit(a) ^ s) + j) * 463 + ((seed | s) ^ s & 0x37D);
            }
            int rot = Integer.rotateRight(s, v & 31);
            s += Integer.rotateLeft(rot, s & 31);
            k = v + (Integer.highestOneBit(v) ^ s);
            a = rot - (k + s) * 377;
            // Packs two ints into one long. The first expression is shifted into the high 32 bits,
            // and a, masked with 0xFFFFFFFFL, fills the low 32 bits; without the mask a negative a
            // would sign-extend and overwrite the high half. For example, a high part of -1 and an
            // a of 1 give 0xFFFFFFFF00000001.
            long packed = (long) (Integer.rotateLeft(a, 9) ^ s ^ k) << 32 ^ a & 0xFFFFFFFFL;
            r.add(packed);
        }
        return r;
    }

    /** Counts trimmed strings under a hashed suffix key. */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int a = 23967920;
        int t = bitCount ^ 0x16DB8B0;
        // A null array yields an empty map, only the first 32 elements count, and null elements
        // hash as 0.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();
            int d = s ^ s >> (a & 31);
            int k = 4;
            do {
                a ^= a - t;
                t -= d >> (t & 31);
            } while (--k > 0);
            // Addition binds tighter than &, so this is (d + t) & 3: sel 1 leaves a and t as they
            // are, sel 2 and 3 shift a by the hash, and sel 0 rebuilds t.
            int sel = d + t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a ^= a >>> (h & 31);
                }
            } else {
                t = (d >> (d & 31)) - (t - d);
            }
            t ^= t ^ a;
            a += h * t + a * t;
            s = t ^ a;
            // The hash h comes from the untrimmed string while the key base is trimmed, so " x"
            // and "x" share a base but can get different suffixes and separate counts.
            String base = items[i] == null ? "" : items[i].trim();
            // & 31 limits the suffix value to 0..31, which toHexString writes as one or two
            // lowercase digits; 26 becomes "1a", so "foo" is counted as "foo1a". Because the
            // suffix length varies, different pairs can spell the same key: "a" with 0x11 and "a1"
            // with 0x1 both give "a11" and share one count.
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 18) - t ^ s) & 31);
            Integer prev = counts.get(key);
            // A missing key starts at 1 and an existing one is incremented, and the LinkedHashMap
            // keeps keys in first-seen order.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Counts trimmed strings under a hashed suffix key. */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int s = seed;
        int e = 0x16DB9C3 ^ Integer.reverseBytes(s);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();
            // t and a are rebuilt for each element from the carried s and e, which are updated at
            // the end of the iteration, so earlier items still shape later keys.
            int t = s ^ (e << (s & 31) ^ (Integer.reverseBytes(e) ^ e));
            int a = Integer.bitCount(t) ^ t ^ e + h;
            for (int k = 0; k < 2; k++) {
                int x = a + ((Integer.lowestOneBit(t) ^ t) - ((t | e) ^ t & 0x2AD));
                a = x ^ (x + t) * 825;
            }
            for (int k = 0; k < 4; k++) {
                if (((a | a) ^ a & 0x191) != a) {
                    a -= Integer.rotateRight(e, t & 31) + (a ^ a);
                } else {
                    a = e << (a & 31);
                }
            }
            // Multiplying by h ties the next e to this item's hash; for a null item h is 0, the
            // product drops out, lowestOneBit(0) is 0, and e simply becomes a.
            e = (e - (seed + t) * 241) * h ^ (Integer.lowestOneBit(h) ^ a);
            s = ((a | e) ^ a & 0x70) - Integer.rotateLeft(t, a & 31);
            String base = items[i] == null ? "" : items[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 5) ^ s ^ e) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Folds two integers into a long via the GCD of two derived values. */
    public long gcdMix(int p, int q) {
        int s = p ^ q ^ seed;
        int rev = Integer.reverse(s);
        int a = 23968094;
        int t = rev ^ 0x16DB95E;
        int k = 4;
        do {
            a = a ^ p ^ t * s;
            t -= a >>> (a & 31) ^ t + t;
        } while (--k > 0);
        int b = a ^ ((t + s) * 727 ^ ((t | p) ^ t & 0x82));
        int r = Integer.rotateLeft(b + (((s | t) ^ s & 0x3D6) + Integer.rotateLeft(b, s & 31)), seed & 31);
        int c = (r ^ t) + (t + r) * 95;
        // Math.abs is applied after widening to long, so Integer.MIN_VALUE becomes 2147483648
        // rather than staying negative. Adding a byte of mixed state plus 1 makes both operands at
        // least 1, so the Euclid loop never divides by zero.
        long x = Math.abs((long) p) + (r & 0xFF) + 1L;
        long y = Math.abs((long) q) + (c & 0xFF) + 1L;
        // Euclid's algorithm leaves the greatest common divisor in x; for example, x = 12 and y =
        // 18 step to (18, 12), (12, 6), (6, 0) and yield 6.
        while (y != 0) {
            long m = x % y;
            x = y;
            y = m;
        }
        // The GCD is XORed with an int expression that is sign-extended to long, so a negative mix
        // flips all 32 high bits of the result.
        return x ^ (r ^ Integer.rotateLeft(c, 27) ^ t);
    }

    /** Re-keys a map by prefixing each key and appending a hashed suffix. */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int s = seed;
        int rev = Integer.reverse(s);
        int a = 23968294;
        int t = rev ^ 0x16DBA26;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before any iteration, and a null prefix is treated as
        // empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null", so
            // the output map holds no null keys or values.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            switch (s * seed & 3) {
                case 0:
                    t += t * t;
                    break;
                case 1:
                    t ^= Integer.rotateLeft(t, h & 31);
                    break;
                case 2:
                    t -= Integer.rotateLeft(t, s & 31) ^ ((t | t) ^ t & 0x332);
                    break;
                case 3:
                    a = Integer.rotateRight(t, seed & 31) - (Integer.reverseBytes(h) ^ t);
                    break;
                default:
                    s = Integer.rotateRight(s, s & 31);
                    break;
            }
            t ^= Integer.reverse(a) ^ s;
            int c = s + ((h + s) * 179 ^ ((seed | s) ^ s & 0x25D));
            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateLeft(a, seed & 31);
                int d = c ^ Integer.highestOneBit(t) ^ rot;
                c = d ^ t << (d & 31);
            }
            s = c - (a >> (c & 31));
            // There is no & 31 mask here, so the suffix is the full hex of an int: one to eight
            // digits, with negative values printed as eight two's-complement digits, as -1 becomes
            // "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(a, 29) + t ^ s);
            // When two entries produce the same new key, the later put replaces the earlier value;
            // otherwise output order follows the input map's iteration order.
            out.put(prefix + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Buckets integers (last to first) into 15 sorted buckets by a mixed hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int s = seed;
        int rev = Integer.reverse(s);
        int a = 23968398;
        int t = rev ^ 0x16DBA8E;
        // At most the first 32 elements are used, but the loop visits them from the last of those
        // back to the first, so the state chain runs in reverse order.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            // a is cleared to zero at the start of every element, so only s and t carry state
            // between elements.
            a ^= a;
            for (int k = 0; k < 4; k++) {
                if (t >> (a & 31) > s) {
                    s ^= seed ^ t;
                } else {
                    a = (s ^ t) - (a + s) * 537;
                }
            }
            int d = t ^ ((a | a) ^ a & 0x1E6);
            t = d + (d - a) ^ a * a;
            // The rotated t is compared with 12 as a signed value; only the else branch folds the
            // element v into s.
            if (Integer.rotateLeft(t, s & 31) > 12) {
                s ^= Integer.reverse(seed) ^ a;
                a -= s ^ s;
            } else {
                s += s - v;
            }
            // Clearing the sign bit before % keeps the key in 0..14, since Java's % gives a
            // negative remainder for a negative operand; for instance, -1 masks to 2147483647,
            // which gives key 7.
            int key = ((Integer.rotateLeft(a, 16) - t ^ s) & 0x7FFFFFFF) % 15;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // The bucket stores v ^ t, not v itself. Keys iterate in ascending order because out
            // is a TreeMap, and within a bucket values appear in reverse input order.
            bucket.add(v ^ t);
        }
        return out;
    }

    /** Adds a weight per character into one of 11 buckets. */
    public int[] hashCharBuckets(String text) {
        int s = seed;
        int rev = Integer.reverse(s);
        int a = 23968581;
        int t = rev ^ 0x16DBB45;
        String str = text == null ? "" : text;
        // Null text is treated as empty, and only the first 64 characters are read.
        int n = Math.min(str.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The character's low five bits serve as the shift distance below; for example, 'A'
            // (65) gives 1.
            int u = c & 31;
            a = (t >> (seed & 31)) - (a ^ t << u ^ c);
            s ^= s * s;
            int k = 2;
            do {
                if ((t + t) * 801 > 14) {
                    t ^= a >>> u ^ a - seed;
                } else {
                    t >>>= s & 31;
                }
            } while (--k > 0);
            // Masking the sign bit keeps the index in 0..10, and each character adds a weight of 1
            // to 4, so a 10-character string fills the array with a total between 10 and 40.
            out[((Integer.rotateLeft(a, 9) + t ^ s) & 0x7FFFFFFF) % 11] += (t & 3) + 1;
        }
        return out;
    }

    /** Folds a long array (last to first) into a single scrambled long. */
    public long foldLongs(long[] xs) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int a = 23967933;
        int t = bitCount ^ 0x16DB8BD;
        // At most 32 longs are folded, read from index n - 1 down to 0.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = xs[n - 1 - i];
            // Folds the upper half into the lower by XOR, the same reduction Long.hashCode uses,
            // so both halves of each long reach the state.
            int v = (int) (raw ^ raw >>> 32);
            switch (((t | seed) ^ t & 0x1B) & 3) {
                case 0:
                    s -= a - seed;
                    break;
                case 1:
                    s -= a + s;
                    break;
                default:
                    int r = a >> (v & 31);
                    a ^= r ^ r;
                    break;
            }
            int w = Integer.rotateLeft(t, v & 31) + a;
            s ^= w + t - t * s;
            int x = t + (w + s ^ s - t);
            t = x + ((Integer.reverseBytes(seed) ^ x) + ((v | x) ^ x & 0x24C));
            int k = 2;
            do {
                s ^= t + w;
                t += ((w | s) ^ w & 0x1B2) - (s + k) * 771;
            } while (--k > 0);
            a = (w + s) * 29 - (s + t);
        }
        // A null or empty array skips the loop, so the result then depends only on seed; the
        // halves are packed the same way as in generateLongs.
        return (long) (Integer.rotateLeft(a, 8) ^ s ^ t) << 32 ^ a & 0xFFFFFFFFL;
    }

    /** Returns the last index whose mixed value equals {@code target}, or {@code -1}. */
    public int indexOfMatch(int[] xs, int target) {
        // target is folded into the starting state, so the same xs yields different mixed values
        // for different targets.
        int s = seed ^ target;
        int rev = Integer.reverseBytes(s);
        int a = 23968388;
        int t = rev ^ 0x16DBA84;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rot = Integer.rotateLeft(t, a & 31);
            int d = s ^ rot - s * seed;
            s = d - (d << (seed & 31) ^ t + v);
            for (int j = 0; j < 3; j++) {
                t = Integer.highestOneBit(t) ^ a;
                a += a << (s & 31);
            }
            int w = a + ((a | a) ^ a & 0x355);
            t += s - w;
            for (int j = 0; j < 4; j++) {
                w = Integer.bitCount(seed) ^ s ^ Integer.rotateLeft(s, t & 31);
            }
            a = w ^ (v * t ^ s >> (t & 31));
            // There is no break, so later matches overwrite idx and the last one wins; elements
            // past index 31 are never examined, and -1 means no match among the first 32.
            if ((Integer.rotateLeft(a, 14) + t ^ s) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Folds two integers into a long via the GCD of two derived values. */
    public long gcdCombine(int x, int y) {
        int s = x ^ y ^ seed;
        int rev = Integer.reverse(s);
        int a = 23968687;
        int t = rev ^ 0x16DBBAF;
        for (int v = 0; v < 2; v++) {
            if (a + v != a) {
                a = a * t + ((s | x) ^ s & 4);
            } else {
                s -= t * v;
            }
        }
        int u = s + (t + a - (s - t));
        int k = u * u ^ (t ^ a) ^ (Integer.highestOneBit(a) ^ t ^ t + t);
        // As in gcdMix, widening before Math.abs and adding 1 keep both operands positive, so the
        // loop ends with the GCD in m; for example, m = 7 and w = 3 step to (3, 1), (1, 0) and
        // give 1.
        long m = Math.abs((long) x) + (k & 0xFF) + 1L;
        long w = Math.abs((long) y) + (a & 0xFF) + 1L;
        while (w != 0) {
            long mm = m % w;
            m = w;
            w = mm;
        }
        return m ^ (k ^ Integer.rotateLeft(a, 10) ^ t);
    }

    /** Splits a string into mixed-length token spans. */
    public String[] splitTokens(String text) {
        int s = seed;
        int rev = Integer.reverse(s);
        int a = 23968605;
        int t = rev ^ 0x16DBB5D;
        String str = text == null ? "" : text;
        // Null text is treated as empty, only the first 64 characters are split, and empty input
        // gives an empty array.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int j = 0; j < 2; j++) {
                t += s >> (a & 31);
                a ^= t * t;
            }
            int d = (a ^ a) + (t ^ s);
            t = d - c ^ d;
            int w = a - (t + t ^ (s + a) * 821);
            a = w ^ seed * w;
            cur.append(c);
            // & 5 tests bits 0 and 2 of the mix, and a token ends after this character only when
            // both are clear, so token lengths vary but each holds at least one character.
            if (((Integer.rotateLeft(a, 24) + t ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial token, so concatenating the result reproduces the first
        // min(length, 64) characters with none dropped or repeated.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Mixes an int pair into a single int. */
    public int mixPair(int p, int q) {
        int s = q ^ p ^ seed;
        int rev = Integer.reverse(s);
        int a = 23967927;
        int t = rev ^ 0x16DB8B7;
        for (int i = 0; i < 2; i++) {
            t ^= (t | s) ^ t & 0x1FA;
            a = ((seed | t) ^ t & 0x25B) + t * seed;
        }
        int u = t ^ Integer.rotateRight(t, seed & 31);
        int w = a - p - (Integer.lowestOneBit(s) ^ u) + (s - u);
        for (int i = 0; i < 2; i++) {
            int d = u - (((u | u) ^ u & 0x3CE) + Integer.rotateLeft(u, p & 31));
            u = d + ((Integer.reverse(seed) ^ d) + w * w);
        }
        // Parses as (rotateLeft(w, 24) + u) ^ s; p also enters w and the rotation distance above
        // on its own, so swapping p and q generally changes the result.
        return Integer.rotateLeft(w, 24) + u ^ s;
    }

    /** Mixes a single int through cascading scrambles. */
    public int mixValue(int p) {
        int s = seed ^ p;
        int rev = Integer.reverseBytes(s);
        int a = 23968103;
        // Addition binds tighter than ^, so the constant sum is formed first and then XORed with
        // rev and 0x16DB967.
        int t = rev ^ 0x16DB967 ^ -1227050112 + Integer.rotateLeft(23968103, 7);
        int w = ((Integer.lowestOneBit(seed) ^ s) + (s ^ p) - (t - t - ((t | t) ^ t & 0x2D9)) ^ t) + 47936206;
        for (int j = 0; j < 1; j++) {
            if (187250 == j) {
                w += w - p ^ (t ^ w);
            } else {
                w ^= (0x16DB967 | t) ^ 0x67;
            }
        }
        // The low five bits of each part pick a shift of t, and the four shifted values are XORed
        // into a in turn.
        int[] parts = {(0x16DB967 | w) ^ 0x126, 23968103 - p, w - 23968103, t * w};
        for (int k = 0; k < 4; k++) {
            a ^= t >> (parts[k] & 31);
        }
        // Precedence groups this as rotateLeft(a, 5) ^ (w + ((a | w) ^ (a & 0x91))) ^ t.
        return Integer.rotateLeft(a, 5) ^ w + ((a | w) ^ a & 0x91) ^ t;
    }

    /** Returns per-index cumulative mixed hashes as packed longs. */
    public long[] cumulativeHashes(int[] xs) {
        int s = seed;
        int t = 0x16DBBBA ^ Integer.reverseBytes(s);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // acc carries across elements, so out[i] is the XOR of the packed values of elements 0
        // through i, and out[i] ^ out[i - 1] recovers element i's packed value.
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // a is rebuilt from s for each element, so all history passes through s, which absorbs
            // a and t at the end of every step.
            int a = Integer.reverse(s) ^ s;
            Integer.highestOneBit(s);
            for (int k = 0; k < 4; k++) {
                a ^= Integer.rotateLeft(s, s & 31) ^ (a >> (s & 31));
            }
            a ^= v;
            s ^= a + t;
            acc ^= ((long) (Integer.rotateLeft(a, 24) + t ^ s) << 32) ^ (a & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Hashes a 2D int matrix (up to 16x16) into a single long. */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int a = 23968347;
        int t = rev ^ 0x16DBA5B;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching the state, rows may have different lengths,
            // and only the first 16 rows and 16 columns are read.
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the capped width, so a 20-column row reads
                // indexes 15 down to 0.
                int v = m[r][cols - 1 - c];
                int[] parts = new int[2];
                int d = parts[0] = a - t;
                parts[1] = Integer.rotateRight(s, seed & 31);
                for (int k = 0; k < 2; k++) {
                    s += Integer.reverse(parts[k]) ^ a;
                }
                t -= d ^ v;
                int w = s + s ^ (Integer.bitCount(s) ^ s);
                Integer.rotateLeft(a, a & 31);
                a = Integer.rotateRight(w, seed & 31);
                s = w - Integer.rotateLeft(w, seed & 31);
            }
        }
        // A null or empty matrix returns the packed initial state, which depends only on seed.
        return ((long) (Integer.rotateLeft(a, 16) - t ^ s) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /** Returns the last index whose mixed value equals {@code test}, or {@code -1}. */
    public int findMatchIndex(int[] xs, int test) {
        // test is folded into the starting state, so the mixed values compared against it change
        // with test itself.
        int s = seed ^ test;
        int rev = Integer.reverseBytes(s);
        int a = 23968385;
        int t = rev ^ 0x16DBA81;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int d = a ^ ((t | s) ^ t & 0x39);
            s ^= s - t ^ ((seed | t) ^ t & 0x249);
            for (int j = 0; j < 1; j++) {
                int w = d - ((seed | t) ^ t & 0x7E);
                d = w - (((s | w) ^ s & 0x3B3) - w * j);
            }
            t = t >> (seed & 31) ^ (s + v) * 83;
            a = d + (s - seed);
            int k = 4;
            do {
                if (a - k < t) {
                    s ^= a * s ^ s >> (v & 31);
                } else {
                    a = ((t | seed) ^ t & 0x235) - (a ^ Integer.lowestOneBit(seed));
                }
            } while (--k > 0);
            // As in indexOfMatch, the loop continues after a match and keeps the last matching
            // index among the first 32, or -1.
            if ((Integer.rotateLeft(a, 19) - t ^ s) == test) {
                idx = i;
            }
        }
        return idx;
    }

    /** Adds a weight per character (last to first) into one of 9 buckets. */
    public int[] splitLetterBuckets(String text) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int a = 23968386;
        int t = rev ^ 0x16DBA82;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix back to its start.
            char c = str.charAt(n - 1 - i);
            int d = s + t;
            a -= d;
            int w;
            // d < 11 is a signed comparison, so any negative d also takes this branch.
            if (d < 11) {
                w = t - (t + c);
                a -= (a + a) * 657;
            } else {
                w = t + ((Integer.lowestOneBit(t) ^ s) - Integer.rotateLeft(t, s & 31));
            }
            int u = c & 31;
            int x = w + Integer.rotateRight(w, u);
            s ^= (a + a) * 487 + ((s | a) ^ s & 0x1E1);
            int y = x + Integer.rotateLeft(s, u);
            t = y + ((a ^ a) + (y - a));
            // The index lands in 0..8 after clearing the sign bit; -1 masks to 2147483647, which
            // is bucket 1. Each character adds 1 to 4.
            out[((Integer.rotateLeft(a, 11) - t ^ s) & 0x7FFFFFFF) % 9] += (t & 3) + 1;
        }
        return out;
    }

    /** Counts trimmed strings under a hashed suffix key. */
    public Map<String, Integer> countSuffixedStrings(String[] items) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int a = 23968661;
        int t = bitCount ^ 0x16DBB95;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();
            int d = s + (s + s) * 661;
            // Shift binds tighter than &, so this is (d >> (t & 31)) & 3, a selector of 0..3 in
            // which 2 and 3 share the first nested branch.
            int sel = d >> (t & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a -= (a | t) ^ a & 0x1E2;
                } else {
                    t = Integer.rotateLeft(t, seed & 31);
                }
            } else {
                d += d ^ h;
            }
            int w = t - (a - d + (seed + a));
            s = d ^ (Integer.rotateRight(a, w & 31) ^ d - a);
            t = w + (s * a - (h + w)) + (seed + a);
            String base = items[i] == null ? "" : items[i].trim();
            // Uses the same key scheme as countHashedStrings, trimmed text plus a one- or
            // two-digit hex suffix in 0..1f, counted in first-seen order.
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 20) - t ^ s) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Folds two ints into a long via the GCD of two derived values. */
    public long euclidMix(int p, int q) {
        int s = p ^ q ^ seed;
        int t = Integer.bitCount(s) ^ 0x16DBAFF;
        for (int i = 0; i < 4; i++) {
            s += Integer.rotateLeft(23968511, seed & 31) + (23968511 << (t & 31));
        }
        int a = 23968511 - (seed ^ s);
        int b = t + a * s;
        int c = a - (b - s) ^ b - p;
        int d = c - (s + p ^ (c + p) * 817);
        int e;
        // d * p can overflow and wrap, so the sign of the product, not of d alone, picks the
        // branch. In the first branch s ^= s ^ e leaves s equal to e, which then supplies the byte
        // added to x.
        if (d * p <= 15) {
            e = b + (d + b) * 167;
            s ^= s ^ e;
        } else {
            e = b ^ (Integer.highestOneBit(s) ^ d ^ s >>> (b & 31));
        }
        // Both operands start at 1 or more, as in gcdMix, so the loop ends with their GCD in x.
        long x = Math.abs((long) p) + (s & 0xFF) + 1L;
        long y = Math.abs((long) q) + (d & 0xFF) + 1L;
        while (y != 0) {
            long m = x % y;
            x = y;
            y = m;
        }
        return x ^ (s ^ Integer.rotateLeft(d, 22) ^ e);
    }

    /** Counts trimmed strings under a hashed suffix key. */
    public Map<String, Integer> countRotatedStrings(String[] items) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int a = 23967944;
        int t = bitCount ^ 0x16DB8C8;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();
            // a and s are stirred four times per item before the item's hash is used, and both
            // carry into the next item.
            for (int k = 0; k < 4; k++) {
                a -= (t << (a & 31)) - (Integer.reverse(s) ^ a);
                s += t * a;
            }
            int d = a - (h ^ a);
            int w = t & 0x9B ^ (t | seed);
            int sel = (d + d) * 989 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        d = d - s + (w & 0x249 ^ (seed | w));
                    } else {
                        Integer.rotateLeft(w, s & 31);
                        Integer.reverse(w);
                    }
                } else {
                    Integer.rotateLeft(w, w & 31);
                }
            }
            t = (s + d) * 541 + ((seed | d) ^ d & 0x2DF);
            a = d & 0x4B ^ (d | d) ^ (Integer.bitCount(d) ^ t);
            s ^= seed + a - (s + t) * 405;
            String base = items[i] == null ? "" : items[i].trim();
            // Because the carried state differs at each position, identical items can still
            // receive different suffixes and be counted under separate keys.
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 2) - t ^ s) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Generates one mixed value per input element (the element values themselves
     * are not used) and insertion-sorts them, descending if requested.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int s = seed;
        int rev = Integer.reverse(s);
        int a = 23968519;
        int t = rev ^ 0x16DBB07;
        // The output length equals min(xs.length, 32), and a null array gives an empty one.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int d = t + a - (seed ^ a);
            a ^= Integer.bitCount(a) ^ s;
            int w = d * seed;
            int r = s & 31;
            t = Integer.rotateRight(w, r);
            s ^= a << r ^ a + s;
            out[i] = Integer.rotateLeft(a, 8) ^ s ^ t;
        }
        // Insertion sort over at most 32 values; it is stable and shifts larger entries (or
        // smaller ones, when descending) to the right. For [3, 1, 2] ascending, key 1 moves before
        // 3 to give [1, 3, 2], then key 2 moves before 3 to give [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Re-keys a map by prefixing each key and appending a hashed suffix. */
    public Map<String, String> rekeyMapMixed(Map<String, String> in, String prefix) {
        int rev = Integer.reverseBytes(seed);
        int a = 23967891;
        int t = rev ^ 0x16DB893;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // a absorbs each key's hash and carries to the next entry, so every suffix depends on
            // all earlier keys in iteration order.
            a ^= h * a;
            Integer.lowestOneBit(t);
            int b = a + t;
            int c = a + seed - b;
            int d = c ^ b - (a - c);
            // When this signed test holds, t -= t - seed sets t to exactly seed.
            if (t - seed <= a) {
                t -= t - seed;
            } else {
                t += (t ^ t) + t * d;
            }
            // The suffix is unmasked, so it runs from one to eight hex digits.
            String mix = Integer.toHexString(Integer.rotateLeft(a, 23) + t ^ d);
            out.put(prefix + k + mix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes a single int via chained operator combos. */
    public int mixSingle(int p) {
        int s = seed ^ p;
        int rev = Integer.reverseBytes(s);
        int a = rev + ((rev ^ 0x16DBB6A) + 23968618) * 739;
        int t = 23968618 - (Integer.bitCount(s) ^ 0x16DBB6A ^ (seed + a) * 147);
        int k = 2;
        do {
            int d = t << (s & 31);
            a ^= d - (a + seed);
            s += Integer.reverseBytes(seed) ^ t ^ (Integer.reverse(seed) ^ a);
        } while (--k > 0);
        for (int i = 0; i < 2; i++) {
            a += a + s;
        }
        int w = a - t - (s ^ seed);
        int u = t ^ Integer.rotateLeft(w, seed & 31);
        // Groups as w ^ (rotateLeft(u, 31) + ((p * u) ^ a)); a left rotation by 31 equals a right
        // rotation by 1.
        return w ^ Integer.rotateLeft(u, 31) + (p * u ^ a);
    }

    /** Generates a series of mixed longs, bounded to 64 steps. */
    public List<Long> generateMixedLongs(int count) {
        int s = seed ^ count;
        int rev = Integer.reverseBytes(s);
        int a = 23968030;
        int t = rev ^ 0x16DB91E;
        List<Long> r = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // steps - 1 - i counts down from steps - 1 to 0, so the same position gets a different
            // term when count changes.
            int d = s - ((steps - 1 - i | a) ^ a & 0x1BF ^ ((s | t) ^ s & 0x393));
            int w = t ^ (Integer.lowestOneBit(seed) ^ t);
            s = d - Integer.rotateLeft(a, d & 31);
            for (int k = 0; k < 3; k++) {
                a ^= w;
                w -= (s | a) ^ s & 0x1F ^ (s ^ s);
            }
            // w is rotated right by its own low five bits, and the signed result chooses how t is
            // rebuilt.
            if (Integer.rotateRight(w, w & 31) >= 29) {
                t = w - (s >>> (a & 31) ^ (Integer.bitCount(a) ^ a));
                a += (s + s) * 755;
            } else {
                t = w + ((seed | s) ^ s & 0x136 ^ w - a);
            }
            long packed = (long) (Integer.rotateLeft(a, 23) ^ s ^ t) << 32 ^ a & 0xFFFFFFFFL;
            r.add(packed);
        }
        return r;
    }

    /** Hashes a 2D int matrix (up to 16x16) into a single long. */
    public long foldMatrix(int[][] m) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int a = 23968151;
        int t = rev ^ 0x16DB997;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                // The low two bits of the rotated t select one of four updates, each changing a
                // different state variable; cases 1 and 2 fold in the cell value v.
                switch (Integer.rotateLeft(t, seed & 31) & 3) {
                    case 0:
                        a = s >>> (t & 31);
                        break;
                    case 1:
                        a -= Integer.reverseBytes(v) ^ s;
                        break;
                    case 2:
                        s = (s + a) * 17 + (v + t);
                        break;
                    case 3:
                        t += seed ^ s;
                        break;
                    default:
                        a -= s - s;
                        break;
                }
                int w = a - (Integer.rotateLeft(s, a & 31) - (s + s) * 303);
                a = w ^ ((w | s) ^ w & 0xCD ^ Integer.rotateRight(w, seed & 31));
                int d = s + a;
                s = d - ((t + d) * 391 + (t - a));
            }
        }
        // Packs the state like hashMatrix, but rotates a left by 21 and adds t instead of
        // subtracting it.
        return ((long) (Integer.rotateLeft(a, 21) + t ^ s) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /** Buckets integers into 13 buckets, in first-seen order, by a mixed hash. */
    public Map<Integer, List<Integer>> bucketByMixedHash(int[] xs) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int a = 23967983;
        int t = rev ^ 0x16DB8EF;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // The LinkedHashMap keeps bucket keys in the order each first appears, unlike the sorted
        // TreeMap in bucketByHash.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // Tests the sign after shifting, so the outcome depends on the bit of t that lands in
            // position 31.
            if (t << (seed & 31) >= 0) {
                t -= (a | a) ^ a & 0x24F ^ t << (s & 31);
            } else {
                a ^= (a + t) * 293;
            }
            int d = s ^ (a * seed ^ s - s);
            int w = Integer.rotateRight(d, seed & 31) ^ ((t | v) ^ t & 0x3CE);
            int u = t >> (w & 31);
            s = d + ((w | v) ^ w & 0x171 ^ u);
            a = w ^ u;
            t ^= (Integer.bitCount(v) ^ t) + (seed + s);
            for (int k = 3; k >= 0; k--) {
                if (((t | k) ^ t & 0x3B0) != a) {
                    s -= s - t - (t + v) * 865;
                } else {
                    int r = Integer.rotateRight(t, k & 31);
                    t = Integer.rotateLeft(t, t & 31) + r;
                }
            }
            // The key ranges over 0..12, and -1 masks to 2147483647, giving 10. Stored values are
            // v ^ t, kept in input order within each bucket.
            int key = ((Integer.rotateLeft(a, 28) + t ^ s) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ t);
        }
        return out;
    }

    /** Mixes a single int, pre-hashed by {@link mixing21}, through cascading scrambles. */
    public int mixChained(int p) {
        // A new mixing21 is created on every call, and its hashInt result h, rather than p
        // directly, drives the rest of the mix.
        int h = new mixing21().hashInt(p);
        int s = seed ^ h;
        int t = Integer.reverse(s) ^ 0x16DBAA6;
        int a = 23968422 - (Integer.rotateLeft(t, seed & 31) - (t - h));
        int k = 4;
        for (int i = 0; i < 4; i++) {
            int d = a ^ (t ^ s) + (s ^ s);
            a = d - Integer.rotateRight(d, t & 31);
        }
        int w = t + ((seed + a) * 263 ^ a * a);
        do {
            // (s + s) * 89 can overflow and turn negative, so this comparison is not a plain sign
            // test on s.
            if ((s + s) * 89 >= s) {
                s -= a + a - ((a | w) ^ a & 0x230);
            } else {
                a = (Integer.reverse(seed) ^ a) - (s - a);
            }
        } while (--k > 0);
        int x = w - (s + a);
        int y = a * x ^ (Integer.bitCount(x) ^ x);
        return Integer.rotateLeft(y, 20) - (x + (y >> (h & 31))) ^ s;
    }

    /** Returns per-index running differences of mixed hashes as packed longs. */
    public long[] cumulativeDiffs(int[] xs) {
        int s = seed;
        int rev = Integer.reverse(s);
        int a = 23968646;
        int t = rev ^ 0x16DBB86;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int d = s * v ^ t;
            s = (a >> (v & 31)) - seed * d;
            a ^= a ^ d;
            for (int k = 0; k < 4; k++) {
                if ((s + d) * 799 == d) {
                    s -= a + v ^ (d ^ a);
                } else {
                    d = (seed + d) * 269 + (d ^ d);
                }
            }
            t = s + a ^ v + s;
            // acc subtracts each packed value with long arithmetic that wraps on overflow, so
            // out[i - 1] - out[i] recovers element i's packed value.
            acc -= (long) (Integer.rotateLeft(a, 8) ^ s ^ t) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Re-keys a map by prefixing each key and appending a hashed suffix. */
    public Map<String, String> rekeyMapShifted(Map<String, String> in, String prefix) {
        int s = seed;
        Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        // a is initialised only after the null checks and then carries across entries along with
        // s.
        int a = 23967983;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int b = a - s - ((a | seed) ^ a & 0x1DD);
            // The low five bits of the key's hash set both the unsigned shift of b here and the
            // rotation of b below.
            int r = h & 31;
            int c = s ^ (b >> (b & 31)) - (b >>> r);
            Integer.rotateRight(c, seed & 31);
            for (int j = 0; j < 3; j++) {
                a -= Integer.rotateLeft(a, seed & 31) + (a ^ c);
            }
            int d = a - (Integer.rotateLeft(b, r) ^ (b ^ b));
            for (int j = 0; j < 1; j++) {
                int w = d - (c * d - ((b | b) ^ b & 0xFF));
                d = w ^ (w - j ^ ((seed | c) ^ c & 0x2EE));
            }
            s = c ^ (h + b) * 923 - (Integer.reverseBytes(b) ^ d);
            a = d + b;
            // The suffix XORs the rotated a with s and b and is unmasked, so it runs from one to
            // eight hex digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(a, 25) ^ s ^ b);
            out.put(prefix + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns per-index running sums of mixed hashes as packed longs. */
    public long[] cumulativeSums(int[] xs) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int a = 23968252;
        int t = bitCount ^ 0x16DB9FC;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int d = a - (s - s ^ a >> (t & 31));
            // d - t wraps on overflow; for example, d near Integer.MAX_VALUE with a negative t can
            // give a negative difference and take the first branch.
            if (d - t < 22) {
                s += Integer.rotateLeft(t, s & 31);
                d -= s - seed + Integer.rotateRight(t, s & 31);
            } else {
                t = t ^ d ^ (Integer.reverse(s) ^ d);
            }
            int w = s ^ (Integer.bitCount(seed) ^ s) + (Integer.lowestOneBit(s) ^ t);
            int x = d + d + ((w ^ Integer.rotateLeft(t, seed & 31) - (w - w) | t) ^ t & 0x2DF);
            int y = x + x;
            int z = d ^ y * 385 - (v + t) * 425;
            a = z ^ y * 19 + (x + z);
            s = x - (seed * a ^ (a + a) * 83);
            // acc adds each packed value with wrapping long arithmetic, so out[i] - out[i - 1]
            // gives element i's packed value.
            acc += (long) (Integer.rotateLeft(a, 24) + t ^ s) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Counts trimmed strings under a hashed suffix key. */
    public Map<String, Integer> countMixedStrings(String[] items) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int a = 23968549;
        int t = rev ^ 0x16DBB25;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();
            int[] parts = new int[2];
            int d = a >>> (s & 31) ^ (Integer.bitCount(a) ^ t) ^ a;
            // t stays fixed for the whole call, so an item shapes later keys only through the
            // carried s and a.
            s = t * h - d * d + (h + d ^ d >>> (t & 31));
            parts[0] = seed + d;
            parts[1] = Integer.rotateLeft(d, s & 31);
            for (int k = 0; k < 2; k++) {
                d ^= parts[k] * d ^ (Integer.reverse(d) ^ t);
            }
            a = d ^ seed ^ s + t;
            String base = items[i] == null ? "" : items[i].trim();
            // a is rotated by 2 and t is added before XORing s, and & 31 keeps the hex suffix at
            // one or two digits.
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 2) + t ^ s) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Adds a weight per character position into one of 8 buckets. */
    public int[] charBuckets8(String text) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int a = 23968740;
        int t = rev ^ 0x16DBBE4;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        // Eight buckets: the sign-cleared value modulo 8 equals its low three bits, so -1 maps to
        // 7, and each step adds 1 to 4.
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            t += a ^ s;
            for (int j = 3; j >= 0; j--) {
                // j runs from 3 down to 0 and enters only the (t | j) term, so the four rounds
                // differ slightly, and all products wrap.
                s = s + (s + s) * 287 - ((t | j) ^ t & 0x2F2);
            }
            a = (s | t) ^ s & 0x15B;
            out[((Integer.rotateLeft(a, 30) ^ s ^ t) & 0x7FFFFFFF) % 8] += (t & 3) + 1;
        }
        return out;
    }
}
