/*
 * Computes seeded, repeatable hashes, bucket tallies, groupings, text splits, byte transforms and
 * number sequences from ints, longs, strings, byte arrays and maps. Every method starts from the
 * public seed field and some fixed constants, walks at most the first 32 array elements or 64
 * characters, and evolves a few local int state variables per element using wrapping 32-bit
 * arithmetic, rotations and bit counts. The result, bucket index or cut decision is read off that
 * state. Only seed is shared between calls; all other working state lives in locals, so the same
 * seed and input always give the same output. Null arrays, strings and maps are treated as empty.
 */
package app.hash149;

import app.hash89.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Every method reads this as starting state, so changing it between calls changes all later
     * outputs; being public and non-final, any caller can reassign it.
     */
    public int seed = 723948;
    public final long baseKey = 257095657L;

    /**
     * Folds the first 32 longs into one long, visiting them from index n-1 back to 0, so
     * reordering the input changes the result. A null or empty array skips the loop and returns a
     * value derived from seed alone.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf52fbc3;
        int c = 257096643;
        // Elements past index 31 are never read, so two arrays that share their first 32 values
        // hash the same.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the two 32-bit halves of the long into one int; for v = 0x0000000100000002 the
            // halves 1 and 2 give h = 3.
            int h = (int) (v ^ (v >>> 32));
            b ^= (a | h) ^ (a & 0x31b);
            if (c * c >= 1) {
                b = (b ^ (c - h)) ^ (Integer.reverse(a) ^ c);
            } else {
                c ^= Integer.rotateLeft(b, b & 0x1f) + (h ^ b);
            }
            c += a + a + Integer.rotateLeft(b, b & 0x1f);
            a -= (Integer.lowestOneBit(seed) ^ a) + (((c | c) ^ c & 0xc1));
            c = (c ^ a - a + (Integer.highestOneBit(c) ^ c)) + ((seed + a) * 793 ^ (a ^ seed));
        }
        // Packs two ints into the long: the high int is widened and shifted left by 32, which
        // leaves its low 32 bits zero, and c is masked to unsigned so its sign does not spread
        // into the high half before the XOR.
        return ((long) (Integer.rotateLeft(c, 1) - b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Scrambles one int by XORing it with seed, picking an initial t from a seed-driven branch,
     * and then running three conditional rounds before a final rotate and XOR.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int a = Integer.bitCount(h) ^ 0xf52f9ed;
        int t;
        // The selector depends only on seed, so for a fixed seed every call takes the same branch;
        // x only changes the values that go into it.
        switch (257096173 * seed & 3) {
            case 0: t = 257096173 + ((seed ^ h) + (h >> (x & 31))); break;
            case 1: t = 0xf52f9ed ^ (seed ^ a); break;
            case 2: t = 257096173 + (h - seed); break;
            case 3: t = 257096173 + (Integer.reverseBytes(257096173) ^ a ^ 257096173 >>> (a & 31)); break;
            default: t = 257096173 - (a + a); break;
        }
        t = t - (t - t - Integer.rotateRight(t, a & 31)) + (h * h ^ (Integer.lowestOneBit(h) ^ a));
        // The test compares against the round index, so different rounds can take different
        // branches, either replacing h from t or folding t into a.
        for (int i = 0; i < 3; i++) {
            if (((h + a) * 795) == i) h = (Integer.rotateLeft(t, x & 31)) - (t - t);
            else a ^= (a << (t & 31)) + (((t | h) ^ (t & 81)));
        }
        return Integer.rotateLeft(t + (t + a - (h >> (x & 31))), 29) ^ h ^ a;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into three weighted buckets and
     * returns the counts. A null or empty string returns {0, 0, 0}.
     */
    public int[] bucketCounts(String s) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0xf52fa10;
        int v = 257096208;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Three inner steps per char update h or x depending on a bit test of h, so the state
            // moves even before the char itself is mixed in.
            for (int j = 3; j > 0; j--) {
                if (((h | h) ^ (h & 472)) > h) h -= (x - v);
                else x += (Integer.highestOneBit(v) ^ h) - (Integer.reverse(h) ^ x);
            }
            int k;
            if (x + h < 21) {
                k = x + (Integer.lowestOneBit(seed) ^ v);
                v += v ^ v ^ h - h;
            } else {
                k = seed * v + Integer.rotateLeft(v, v & 31);
            }
            // The char enters the state here through c * k; until this point only seed and earlier
            // chars have shaped the state.
            h ^= c * k ^ Integer.rotateLeft(k, v & 31);
            int m = k + (v + k) * 801;
            x = m + ((m | h) ^ m & 0xc3) ^ ((seed | h) ^ h & 0x2c0) ^ Integer.reverseBytes(v);
            // Masking off the sign bit keeps the remainder in 0..2 even when the mixed value is
            // negative, since % on a negative int gives a negative index. Each char adds 1 to 4
            // from the low two bits of h, so the counts sum to between n and 4n.
            cnt[(((x ^ h) ^ Integer.rotateLeft(v, 9)) & 0x7fffffff) % 3] += 1 + (h & 3);
        }
        return cnt;
    }

    /**
     * Cuts the first 64 characters into chunks, reading them from last to first, so joining the
     * returned pieces gives that prefix reversed: for "abc" the pieces might be "cb" and "a". A
     * cut follows a char whenever bits 1 and 2 of the mixed value are both clear.
     */
    public String[] splitByHash(String src) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0xf52f83d;
        int b = 257095741;
        if (src == null) src = "";
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // The low two bits of a + c pick one of four updates, so the char steers which state
            // variable changes first.
            switch (((a + c) & 3)) {
                case 0: b ^= (h | c) ^ ((h & 33)); break;
                case 1: b -= a >>> (c & 31); break;
                case 2: a += (h + a) * 385 + ((seed + h)); break;
                default: h ^= Integer.rotateRight(a, b & 31) - (h - seed); break;
            }
            // Three rounds refold b into h and a, with the shift amount taken from the char's low
            // five bits.
            for (int i2 = 3; i2 > 0; i2--) {
                h ^= (b >> (c & 31)) ^ (b >>> (c & 31));
                a = (h | b) ^ ((h & 154));
            }
            h ^= b * c ^ ((h ^ h));
            b += Integer.highestOneBit(b) ^ a;
            h = h + (b + a) * 271 ^ (b ^ a ^ a >> (b & 31));
            // The char is appended before the cut test, so every chunk holds at least one char and
            // no empty string is ever emitted.
            cur.append(c);
            if (((Integer.rotateLeft(b, 8) ^ a ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; a null or empty input yields a zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Spreads weight over eight buckets, one step for each of the first 64 positions; each step
     * adds 1 to 4 to a bucket chosen from the evolving state.
     */
    public int[] hashBuckets8(String s) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0xf52f85c;
        int v = 257095772;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[8];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = v ^ Integer.rotateLeft(v, seed & 31);
            // Four rounds rebuild t either from h, t and x or from seed and h, depending on how x
            // compares with t.
            for (int j = 4; j > 0; j--) {
                if ((x + x) * 63 <= t) t = h + t + t * x;
                else t = (seed | h) ^ h & 0x2e2;
            }
            x ^= t - h - (h + seed);
            h ^= (seed + x) * 183;
            v = x >>> (x & 31);
            // Clearing the sign bit before % 8 keeps the index in 0..7 for any state value.
            cnt[((Integer.rotateLeft(v, 31) - h ^ x) & 0x7fffffff) % 8] += 1 + (h & 3);
        }
        return cnt;
    }

    /**
     * Walks the first 64 chars from last to first like splitByHash, but returns a mutable
     * ArrayList and cuts only when the low three bits of the mixed value are zero.
     */
    public List<String> splitChunks(String src) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0xf52f9e1;
        int v = 257096161;
        if (src == null) src = "";
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // Four rounds with p running 3, 2, 1, 0 feed the byte-reversed counter into h, so each
            // round differs even for the same x and v.
            for (int p = 3; p >= 0; p--) {
                x -= h ^ x;
                h -= (Integer.reverseBytes(p) ^ v) + Integer.rotateLeft(x, h & 31);
            }
            Integer.rotateLeft(v, seed & 31);
            int r = Integer.rotateRight(h, seed & 31);
            int k = r ^ (r + seed ^ h * r);
            // The char is added into v, and v feeds both x and the cut test, which is how the text
            // steers where cuts fall.
            v += c;
            x = k + ((k << (v & 31)) + (seed + v));
            cur.append(c);
            if (((Integer.rotateLeft(v, 9) ^ x ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk so the pieces always cover all n chars.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 chars, last to first, starting from the caller's h XORed with seed, so
     * one string gives different hashes for different h values.
     */
    public int hashStringWithSeed(String s, int h) {
        int x = h ^ seed;
        int a = Integer.bitCount(x) ^ 0xf52f953;
        int b = 257096019;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x ^= (a + a) * 675;
            // The low two bits of seed * x pick the update; case 1 rotates x by the char's low
            // five bits, the only place the char shapes the state directly.
            switch ((seed * x) & 3) {
                case 0: a += b - b; break;
                case 1: x -= Integer.rotateRight(x, c & 31); break;
                default: b = a ^ x; break;
            }
            a ^= x - x;
            x ^= b * a;
            x = (x >> (seed & 31)) ^ (a ^ x);
        }
        // Combines the final b, a and x into one int with a rotate, add and XOR.
        return Integer.rotateLeft(b, 30) + a ^ x;
    }

    /**
     * Groups the first 32 values, in input order, into buckets 0..7. The TreeMap yields buckets in
     * ascending key order, only buckets that got a value appear, and each stored entry is the
     * value XORed with the current b, not the raw input.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf52f9b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int h = 257096113;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a -= b + v;
            int p = b + h ^ a + h;
            // The branch rotates a by a state-derived amount; otherwise h is refolded from a and
            // p.
            if (((seed + h) * 557) == h) {
                h = p >> (v & 31);
                a = Integer.rotateLeft(a, h & 31);
            } else {
                h = h - a ^ a - p;
            }
            int q = p ^ (Integer.reverse(seed) ^ a);
            // The low two bits of a combination of h and q pick how q or a is adjusted before b is
            // rebuilt.
            switch (((h | q) ^ h & 0x1af) & 3) {
                case 0:
                    q ^= Integer.bitCount(seed);
                    q += h + h;
                    break;
                case 1:
                    a += h << (h & 31);
                    break;
                default:
                    q += q - a ^ a + h;
                    break;
            }
            b = q + (h - a);
            int bucket = ((Integer.rotateLeft(h, 18) ^ a ^ b) & 0x7fffffff) % 8;
            // computeIfAbsent creates a bucket's list on its first hit; equal input values can
            // land in different buckets and store different numbers, because the state differs at
            // each position.
            m.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ b);
        }
        return m;
    }

    /**
     * Returns running sums: out[i] is the sum of the 64-bit hashes of values[0..i], with long
     * addition wrapping silently on overflow. The output has min(length, 32) entries, and a null
     * array gives a zero-length array.
     */
    public long[] cumulativeHashes(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf52fb1d;
        int h = 257096477;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h ^ (a << (a & 31)) + (b + v);
            Integer.rotateLeft(a, a & 31);
            // Three rounds fold t and a into b, so b carries the effect of every earlier element.
            for (int j = 0; j < 3; j++) b += (t + b) * 819 - (b - a);
            int u = a ^ ((seed + b) * 149 ^ b + t);
            for (int j = 2; j > 0; j--) {
                u ^= Integer.rotateRight(b, v & 31) ^ t >>> (b & 31);
                b -= (b | u) ^ (b & 246);
            }
            b += u - t;
            a = u + (Integer.bitCount(u) ^ b);
            h = t + Integer.rotateRight(b, b & 31);
            // Packs the mixed high int over h's unsigned low 32 bits, then adds that into the
            // running total.
            acc += (((long) (Integer.rotateLeft(h, 12) - b ^ a)) << 32) ^ (h & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, and cuts after a char when bit 1 of the mixed
     * value is clear.
     */
    public String[] splitTokens(String src) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf52fafe;
        int c = 257096446;
        if (src == null) src = "";
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            b -= a << (seed & 31);
            b += (b - a) - (c + b);
            // Three values derived from a, b plus the char, and b with c are all subtracted into
            // c, so the char reaches c through arr[1].
            int[] arr = new int[3];
            arr[0] = (a | a) ^ (a & 355);
            arr[1] = (b + ch) * 331;
            arr[2] = Integer.reverseBytes(b) ^ c;
            for (int j = 0; j < 3; j++) c -= a - arr[j]; // wraparound allowed
            c ^= (b | b) ^ (b & 556);
            // The equality with j picks between rescaling a and refolding c on each of three
            // rounds.
            for (int j = 0; j < 3; j++) {
                if (((b + b) * 107) == j) a = (a + a) * 463 ^ (seed + a) * 903; // wraparound allowed
                else c ^= ((Integer.bitCount(seed) ^ a) ^ (a + a));
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 30) - b ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars, read last to first, cutting after a char whenever the low two
     * bits of the mixed value are zero.
     */
    public String[] splitSegments(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf52fab1;
        int h = 257096369;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = (a + b) ^ (Integer.rotateLeft(h, b & 31));
            // Bit count of x XOR h picks one of three updates; the default case sets b to zero.
            switch ((((Integer.bitCount(x) ^ h) & 3))) {
                case 0: h ^= (x - b); break;
                case 1: h ^= b >>> (h & 31); break;
                default: b = (h - h); break;
            }
            int[] arr = new int[3];
            int y = (b + (x * x ^ (h + x)));
            arr[0] = (Integer.lowestOneBit(y) ^ x);
            arr[1] = y ^ c;
            arr[2] = x + x;
            // Each of the three derived values is folded into x with h and y, so x takes in the
            // char through arr[1].
            for (int j = 0; j < 3; j++) x ^= (h - arr[j]) + (Integer.highestOneBit(h) ^ y); // wraparound allowed
            // The char also sets the shift amount applied to h, so the same state can move
            // differently for different chars.
            a = x ^ ((h >> (c & 31)) ^ (Integer.bitCount(x) ^ x));
            b = y + ((y << (a & 31)) ^ (h ^ a));
            h ^= (a * b) ^ ((a + c));
            cur.append(c);
            if (((Integer.rotateLeft(h, 23) - b ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Runs a state chain across the first 32 values and returns the index of the last position
     * whose mixed state equals y, or -1 when none matches or the array is null or empty. Because
     * idx is overwritten on each hit, a later match wins over an earlier one.
     */
    public int indexOfMatch(int[] values, int y) {
        int x = seed ^ y;
        int a = Integer.bitCount(x) ^ 0xf52fa4b;
        int b = 257096267;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int k = values[i];
            int p = (Integer.lowestOneBit(x) ^ a) + (a & 0x304 ^ (a | x));
            int q;
            // The comparison picks between rotating b into q and scaling p into q, and only the
            // first branch also changes b.
            if ((seed + b) * 461 > b) {
                q = x - (Integer.rotateLeft(b, x & 31) ^ ((seed | b) ^ b & 0x12b));
                b -= b - b - Integer.rotateRight(p, p & 31);
            } else {
                q = x + (p + x) * 925;
            }
            int r = (seed | b) ^ b & 0x51;
            // Each element enters through its byte-reversed form, combined with r and q.
            int w = (Integer.reverseBytes(k) ^ r) + (r + q);
            b = r - (((w | r) ^ w & 0x17b) + (r >> (q & 31)));
            x = q ^ (b ^ q ^ w + 1) ^ w + k - (w - w);
            a = (k ^ w) - (b - w);
            if ((Integer.rotateLeft(b, 21) ^ x ^ a) == y) idx = i;
        }
        return idx;
    }

    /**
     * Groups the first 32 values into buckets 0..14, reading them from index n-1 back to 0, so the
     * state at each element depends on the elements after it. Each list holds the value XORed with
     * b, and buckets come back in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf52faeb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int h = 257096427;
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int p = h + (b + h);
            h = p - ((a ^ v) + (p - b));
            int q = b - ((a | v) ^ a & 0x9f);
            b = (Integer.lowestOneBit(seed) ^ q) - (q + a);
            Integer.highestOneBit(a);
            for (int j = 0; j < 3; j++) b = (a | h) ^ a & 0x33c;
            a += h ^ b;
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bkt = ((Integer.rotateLeft(h, 21) ^ a ^ b) & 0x7fffffff) % 15;
            m.computeIfAbsent(bkt, k -> new ArrayList<>()).add(v ^ b);
        }
        return m;
    }

    /**
     * Scrambles one int in a single pass; the low two bits of h - a pick one of four starting
     * adjustments.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int a = Integer.reverseBytes(h) ^ 0xf52f8e6;
        int t = 257095910;
        switch (h - a & 3) {
            case 0: h += (h >> 6) - (h + h) * 655; break;
            case 1: h += a ^ Integer.bitCount(x); break;
            case 2: t = 257095910 + (a ^ x); break;
            default: break;
        }
        // The same shift amount, 0..31 from h's low five bits, is used to build d and in both
        // unsigned shifts of f below.
        int sh = h & 31;
        int d = h - t + (t >> sh);
        int e = t & 0x212 ^ (t | t);
        int f = x + e ^ h * d ^ d;
        for (int i = 2; i > 0; i--) {
            // The two unsigned shifts add up to 2 * sh, so for sh = 20 the first shift leaves 12
            // bits and the second clears them, making f zero; for sh = 0 f is unchanged.
            f >>>= sh;
            e ^= Integer.highestOneBit(i) ^ e;
        }
        x = h ^ Integer.rotateLeft(e, 19) - f;
        return x;
    }

    /**
     * Produces min(length, 32) bytes; a null array gives a zero-length result. Each output byte is
     * the low eight bits of a value taken from state that carries over from one position to the
     * next.
     */
    public byte[] scrambleBytes(byte[] b, int x) {
        int h = x ^ seed;
        int a = Integer.reverseBytes(h) ^ 0xf52fb13;
        if (b == null) b = new byte[0];
        int n = Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte k = b[i];
            int t = h + (257096467 + a ^ (Integer.bitCount(h) ^ a));
            // Three rounds either pull seed into a or add a's bits and rotation into t, depending
            // on a fixed test of t.
            for (int j = 3; j > 0; j--) {
                if ((Integer.lowestOneBit(257096467) ^ t) == 12) a -= (Integer.bitCount(seed) ^ t) + (a - seed);
                else t += ((a | 0xf52fb13) ^ (a & 524)) + Integer.rotateRight(a, t & 31);
            }
            int d = a - (t + 257096467);
            h = t - (d + d);
            a = 257096467 << (d * d + Integer.rotateRight(257096467, seed & 31) & 31);
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(257096467, 21) - a ^ h);
        }
        return out;
    }

    /**
     * Transforms the first 32 bytes under a key XORed with seed, carrying a, b and h from one byte
     * to the next, so each output byte depends on all earlier ones.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0xf52f970;
        int h = 257096048;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Widening the byte sign-extends it, so 0xFF enters as -1 and 0x7F as 127.
            int v = data[i];
            b -= ((a | h) ^ a & 0x2f9) + (h - v);
            for (int j = 0; j < 3; j++) {
                // Three rounds either rescale a or subtract a * j from h; with j = 0 the first
                // subtraction is zero.
                if ((a - seed) == a) a -= (a * seed - (b >> (h & 31)));
                else h -= a * j;
            }
            int d = h ^ b - a + (b >>> (h & 31));
            int e = d - (d >>> (b & 31));
            h = e + (a >> (e & 31)) - Integer.rotateRight(a, seed & 31);
            // The cast keeps only the low eight bits of the rotated and XORed state.
            out[i] = (byte) (Integer.rotateLeft(h, 20) - b ^ a);
        }
        return out;
    }

    /**
     * Mixes s, t and seed into a few state ints, takes the greatest common divisor of two positive
     * numbers derived from s and t, and XORs that divisor with the mixed state.
     */
    public long combineHash(int s, int t) {
        int a = s ^ t ^ seed;
        int b = Integer.bitCount(a) ^ 0xf52f9e1;
        int c = 257096161 + Integer.rotateLeft(a, s & 31);
        int zero = b ^ b;
        int d = Integer.bitCount(a) ^ zero;
        int h = c ^ d - (a + seed) * 441 ^ a - zero;
        int e;
        // The comparison picks whether e is built from h and s or from seed; b is then rebuilt
        // from e.
        if ((zero + h) * 93 >= h) {
            h += Integer.rotateLeft(zero, zero & 31) - ((h | s) ^ h & 0x1f2);
            e = zero ^ h - s;
        } else {
            e = zero - (zero - seed);
        }
        b = e ^ (a ^ a ^ (seed + h) * 395);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // overflowing, and adding a low byte plus 1 keeps both operands at least 1, so y starts
        // nonzero and the loop ends with x as the gcd. For s = 4, t = 6 and low bytes 0 the
        // operands are 5 and 7, giving gcd 1.
        long x = Math.abs((long) s) + (a & 0xFF) + 1;
        long y = Math.abs((long) t) + (h & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // The int expression is sign-extended when XORed with the long, so a negative mix flips
        // all 32 high bits of the gcd.
        return x ^ (a ^ Integer.rotateLeft(h, 7) ^ b);
    }

    /**
     * Counts derived keys for the first 32 strings. Each key is the trimmed string followed by a
     * hex suffix from 0 to 1f taken from the running state, so equal strings at different
     * positions can land under different keys and be counted apart. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0xf52f973;
        int v = 257096051;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and adds "" before the suffix in its key.
            int code = s == null ? 0 : s.hashCode();
            int p = v - v - (x + h) * 253;
            v += (v + code) * 949;
            x = p - (h + p);
            int sh = 0;
            // Four rounds fold h and the string's hash into v and add v, shifted by its own low
            // five bits, into x; the last shift amount is reused below.
            for (int j = 4; j > 0; j--) {
                v += (h + v) * 267 - h * code;
                sh = v & 31;
                x += v >> sh;
            }
            h = ((Integer.reverseBytes(x) ^ h) + (x - v) ^ h) + (Integer.reverseBytes(code) ^ x);
            for (int j = 0; j < 2; j++) {
                if (x >> (x & 31) > h) h -= (Integer.reverse(x) ^ h) + (v - h);
                else h ^= ((v | j) ^ v & 0x3ae) + Integer.rotateLeft(v, sh);
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v, 8) - h ^ x) & 0x1f);
            // getOrDefault supplies 0, so a key's first occurrence stores 1 and each repeat adds
            // one.
            m.put(key, 1 + m.getOrDefault(key, 0));
        }
        return m;
    }

    /**
     * Hashes the first 32 longs in index order, folding each into an int from its two halves and
     * packing the final state into a long the same way mixLongs does.
     */
    public long hashLongs(long[] arr) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xf52f837;
        int h = 257095735;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int k = (int) (v ^ (v >>> 32));
            x -= ((k | y) ^ (y & 929)) + (y >>> (y & 31));
            h += (Integer.rotateLeft(h, y & 31)) ^ (Integer.rotateRight(h, x & 31));
            // Runs exactly once with j = 0, so the rotation in the else branch is by zero.
            for (int j = 0; j < 1; j++) {
                if ((x + x) > y) x += seed * y;
                else x -= seed * x ^ Integer.rotateRight(x, j & 31);
            }
        }
        return ((long) (Integer.rotateLeft(h, 1) + y ^ x) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Splits the first 64 chars, read last to first, cutting after a char whenever bit 2 of the
     * mixed value is clear.
     */
    public List<String> splitRuns(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xf52fa70;
        int h = 257096304;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The low two bits of x ^ h pick one of four updates; case 3 folds the char into x.
            switch (((x ^ h) & 3)) {
                case 0: h ^= ((x | h) ^ (x & 0x39f)) + (x << (seed & 31)); break;
                case 1: y += Integer.reverse(x) ^ x; break;
                case 2: y += y ^ x; break;
                case 3: x = (x ^ c) + (y >> (y & 31)); break;
                default: y = (y | h) ^ (h & 221); break;
            }
            x -= (x ^ h) + ((h & 632) ^ ((h | x)));
            // h is rebuilt from x and the current char, so the char shapes the cut test that
            // follows.
            h = (x + c) * 303;
            y += ((Integer.reverseBytes(h) ^ x) - x * c);
            cur.append(c);
            if (((Integer.rotateLeft(h, 3) + y ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a state-derived factor: a multiplier in 1..128
     * divided by |y| + 1, where y starts from the byte-reversed seed.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0xf52fadb;
        int h = 257096411;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, used only as a rotation
            // amount in the else branch.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int p = x + y - (h ^ y);
            int q = Integer.rotateLeft(p, x & 31) - ((p | x) ^ x & 0x33b);
            if (q * x < 10) {
                int r = q - seed * y;
                q = r + (Integer.reverseBytes(r) ^ y);
            } else {
                x = Integer.rotateLeft(x, bits & 31);
            }
            h = y - (Integer.highestOneBit(q + Integer.rotateLeft(q, y & 31)) ^ y);
            // The masked term is 0..127, so the multiplier is 1.0 to 128.0; y is converted to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483649.0 and the divisor is
            // never below 1.0. With a positive finite factor, zero stays zero and NaN or infinite
            // inputs stay NaN or infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 26) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(length, 32) mixed ints. Because a carries across elements, out[i] depends on
     * in[0..i] and not on in[i] alone.
     */
    public int[] mixIntArray(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf52fbbc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = in[i];
            int k = (Integer.highestOneBit(b) ^ a) + Integer.rotateRight(a, b & 31);
            // Four rounds fold t's lowest set bit into a and then a into k.
            for (int j = 4; j > 0; j--) {
                a -= (Integer.lowestOneBit(t) ^ a) + ((a | k) ^ a & 0x95);
                k ^= a - k;
            }
            a = a + (Integer.reverseBytes(k) ^ a ^ ((b | t) ^ b & 4)) ^ (Integer.bitCount(t) ^ k);
            out[i] = Integer.rotateLeft(k, 8) + b ^ a;
        }
        return out;
    }

    /**
     * Starts from the value Hasher2.mixIntAlt returns for x, then folds that value r with seed
     * through two conditional rounds and a final rotate. A new Hasher2 is created on every call.
     */
    public int hashWithHelper(int x) {
        Hasher2 h2 = new Hasher2();
        int r = h2.mixIntAlt(x);
        int h = seed ^ r;
        int a = Integer.reverse(h) ^ 0xf52faa0;
        int k = 257096352;
        int d = h - (((seed | a) ^ a & 0x365) + (257096352 + h) * 713);
        int e = a ^ a * r;
        // Each round either XORs k * e into d or adds k * e to k, based on k + d.
        for (int i = 0; i < 2; i++) {
            if ((k + d) != 28) d ^= k * e;
            else k += k * e;
        }
        return Integer.rotateLeft(k ^ (seed ^ k) + (d + k), 20) ^ d - (e - r) ^ e;
    }

    /**
     * Unlike most split methods here, walks the first 64 chars from first to last, so the pieces
     * join back to that prefix in order; a cut follows any char where the low bit of the mixed
     * value is zero.
     */
    public List<String> splitByMarkers(String s) {
        int x = seed;
        Integer.bitCount(x);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int a = 257096514;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = a * seed;
            int q = a - (x + x) * 17;
            // The low two bits of x * seed pick how p, q or x are updated, three of the cases
            // using the char.
            switch (x * seed & 3) {
                case 0: q = Integer.rotateLeft(p, q & 31); break;
                case 1: x += ((x | ch) ^ (x & 493)) - Integer.rotateRight(q, q & 31); break;
                case 2: x -= (x + ch); break;
                case 3: x -= p - p + Integer.rotateRight(x, ch & 31); break;
                default: p ^= p * x - seed * p; break;
            }
            // The char's low five bits are the shift amount for the comparison and the fold into
            // x.
            int sh = ch & 31;
            if (p << sh != q) {
                int m = Integer.highestOneBit(ch) ^ p;
                x = m ^ (p >> sh) + (m >> (m & 31));
            } else {
                p += p * ch;
            }
            int r = (q + x) * 787;
            x -= (seed ^ x ^ (Integer.bitCount(r) ^ r));
            a = r - ((x + p) * 679 - (Integer.highestOneBit(p) ^ p));
            cur.append(ch);
            if (((Integer.rotateLeft(a, 25) + p ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(count, 64) longs, none for a zero or negative count, from a state chain seeded
     * with seed ^ count; each value packs a mixed int in the high half over h in the low half.
     */
    public List<Long> generateLongs(int count) {
        int b = seed ^ count;
        Integer.reverseBytes(b);
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: count = 100 gives 64 values and count = -3 gives none.
        int n = Math.min(64, Math.max(0, count));
        int h = 257096382;
        for (int i = 0; i < n; i++) {
            int d = (h + h) * 127 - (Integer.lowestOneBit(seed) ^ b) - ((h | b) ^ h & 0x124);
            int e = h - (b + d);
            int f = d + (e - i);
            int g = f - (f + f);
            b ^= e ^ e;
            // Shifts g left by seed's low five bits and XORs it back in twice.
            for (int j = 0; j < 2; j++) g ^= g << (seed & 31);
            h = e - (g >> (i & 31));
            out.add((((long) (b ^ Integer.rotateLeft(h, 22) - g)) << 32) ^ (h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds one derived int per input slot, then sorts those derived values, so the input numbers
     * themselves are not returned. Each input affects its slot only through its low five bits,
     * used as a shift on b.
     */
    public int[] sortIntsOrder(int[] in, boolean asc) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0xf52facf;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = in[i];
            int[] pair = new int[2];
            c = c - ((Integer.lowestOneBit(seed) ^ 0xf52facf) + (c ^ c)) + (b >>> 15) - (b + 257096399) * 951;
            b = Integer.rotateRight(c, seed & 31);
            pair[0] = 257096399 + b;
            pair[1] = b >>> (t & 31);
            for (int j = 0; j < 2; j++) c += pair[j] ^ c;
            out[i] = Integer.rotateLeft(257096399, 24) + c ^ b;
        }
        // selection sort: with asc set, larger values come first
        for (int i = 0; i < n; i++) {
            // Finds the extreme of the unsorted tail and swaps it into place; with n at most 32
            // the quadratic cost stays small.
            int mi = i;
            for (int j = i + 1; j < n; j++) {
                if ((asc ? out[j] > out[mi] : out[j] < out[mi])) mi = j;
            }
            int tmp = out[i];
            out[i] = out[mi];
            out[mi] = tmp;
        }
        return out;
    }

    /**
     * Uses the gcd scheme of combineHash with operands offset by the low bytes of c and d, then
     * XORs the divisor with a mix of c, d and f.
     */
    public long gcdHash(int s, int t) {
        int a = s ^ t ^ seed;
        int b = Integer.bitCount(a) ^ 0xf52f932;
        int c = a - (Integer.highestOneBit(b) ^ a);
        int d = (257095986 + ((a + 257095986) * 481 ^ (b ^ b)) ^ c >> (s & 31)) - (Integer.highestOneBit(c) ^ c);
        int e = b + (Integer.reverseBytes(seed) ^ d ^ b << (c & 31));
        int f = e + (Integer.rotateLeft(c, seed & 31) ^ e + c);
        long x = Math.abs((long) s) + (c & 0xFF) + 1;
        // Both operands are at least 1, so the loop below always runs and ends with the gcd in x.
        long y = Math.abs((long) t) + (d & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression is sign-extended when widened, so a negative mix flips the high 32
        // bits of the result.
        return x ^ (c ^ Integer.rotateLeft(d, 12) + f);
    }

    /**
     * Mixes two ints with seed; the shift amount comes from x's low five bits, so swapping x and y
     * can change the result.
     */
    public int mixPair(int x, int y) {
        int h = x ^ y ^ seed;
        int a = Integer.reverseBytes(h) ^ 0xf52f818;
        int b = h - seed;
        int sh = x & 31;
        a += b - (257095704 >>> sh);
        // The post-decrement test runs the body four times, with i going from 3 down to 0 inside
        // it.
        for (int i = 4; i-- > 0; ) {
            if (a + a < 14) h -= (a << (h & 31)) + Integer.rotateRight(h, sh);
            else a += h * h - (0xf52f818 ^ h);
        }
        b = h - (Integer.reverseBytes(h) ^ a);
        // Two rounds either scale a from seed and b or shift b into itself, depending on a
        // rotation of a.
        for (int i = 2; i > 0; i--) {
            if (Integer.rotateLeft(a, seed & 31) <= a) a -= (seed + b) * 625;
            else b -= b << (seed & 31);
        }
        a = Integer.rotateLeft(257095704, 15) ^ (b + b) ^ a;
        return a;
    }

    /**
     * Mixes one int with seed; the comparison picks whether k and b are rebuilt from rotations of
     * a or only a is rescaled.
     */
    public int mixScalar(int x) {
        int b = seed ^ x;
        Integer.reverseBytes(b);
        int k = 257096028;
        int a = (b + b) * 107 + (Integer.reverse(seed) ^ 0xf52f95c);
        if ((Integer.lowestOneBit(a) ^ a) > b) {
            int sh = x & 31;
            k = 257096028 + (Integer.rotateRight(a, sh) - (a >>> sh));
            b += Integer.rotateLeft(b, a & 31) - Integer.rotateRight(a, sh);
        } else {
            a += a * b - (b - a);
        }
        int d = (x + b) * 967 ^ a;
        int e = (d ^ d) - (Integer.reverseBytes(seed) ^ k);
        return b ^ Integer.rotateLeft(k, 13) + e;
    }

    /**
     * Produces min(count, 64) longs from a state seeded with the byte-reversed seed ^ count; k
     * runs from n-1 down to 0, so the index entering the state counts backwards.
     */
    public List<Long> generateLongsReverse(int count) {
        int a = Integer.reverseBytes(seed ^ count);
        int b = 257095756;
        a ^= 0xf52f84c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int p = ((a | k) ^ a & 0x2a2) - (b + a) * 719;
            int r = Integer.rotateRight(p, k & 31);
            int q = r ^ Integer.reverseBytes(a) ^ ((r | r) ^ r & 0x194);
            int z = p - p;
            switch (z & 3) {
                case 0: a -= z; break;
                case 1: p = p - seed ^ p + p; break;
                case 2: a += q * p; break;
                case 3: q += Integer.bitCount(a) ^ q; break;
                default: q = p * p; break;
            }
            b = q ^ ((a | q) ^ a & 0x157);
            // Packs the mixed int into the high half over b's unsigned low 32 bits.
            out.add((((long) (Integer.rotateLeft(b, 21) ^ p ^ a)) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies entries in the input map's iteration order into a LinkedHashMap, keying each by pref,
     * the key text and a hex suffix from the mixed state. A null map returns an empty map, a null
     * prefix counts as empty, and null keys or values become "null" through String.valueOf. If two
     * generated keys match, the later put overwrites the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pref) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0xf52fb77;
        int v = 257096567;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int p = h - (x ^ h);
            if (seed * v == 0) p = v * v;
            else v *= v;
            h = p - (((v | p) ^ v & 0x25e) + (v ^ p));
            x = (v | code) ^ v & 0x1ed;
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(v, 16) ^ x ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 values, in input order, into buckets 0..5, storing each value XORed with
     * h; buckets come back in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] arr) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0xf52f8e4;
        int v = 257095908;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            int p = h + (Integer.lowestOneBit(x) ^ v ^ ((x | v) ^ x & 0x104));
            int q = x + ((p | k) ^ p & 0x1e5 ^ x * p);
            h = Integer.rotateRight(q, seed & 31) + (p + k) * 837;
            // The bit test on q and k picks between resetting h from seed and v or doubling q.
            if (((q | k) ^ q & 0x2a8) != q) h = (seed + v) * 905;
            else q += q + h ^ (q ^ q);
            x = q + (q << (seed & 31));
            for (int j = 2; j > 0; j--) {
                v = Integer.rotateRight(v, h & 31) - (Integer.reverse(v) ^ h);
                int r = Integer.bitCount(x) ^ x;
                h = h + seed ^ r;
            }
            // Clearing the sign bit before % 6 keeps the bucket in 0..5.
            int bucket = (((Integer.rotateLeft(v, 12)) + h ^ x) & 0x7fffffff) % 6;
            m.computeIfAbsent(bucket, k2 -> new ArrayList<>()).add(k ^ h);
        }
        return m;
    }

    /**
     * Produces min(count, 64) longs from state seeded with seed ^ count; k counts down from n-1,
     * and each value packs a mixed int over h's unsigned low 32 bits.
     */
    public List<Long> generateLongsLoop(int count) {
        int b = seed ^ count;
        int c = Integer.reverse(b) ^ 0xf52f9b2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int h = 257096114;
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int d = Integer.lowestOneBit(c) ^ b ^ h >> (k & 31);
            // The low two bits of a mix of d and h pick whether h or b takes the update.
            switch (((d | h) ^ d & 0x1f0) & 3) {
                case 0: h += (b ^ k) - (h - h); break;
                case 1: b -= h + h; break;
                default: b += h * d; break;
            }
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(b, seed & 31) == 24) d += Integer.rotateRight(d, b & 31);
                else d ^= h - d - (d << (seed & 31));
            }
            h += ((h | seed) ^ (h & 140)) - ((k | h) ^ (h & 37));
            c = (seed + h) * 651;
            out.add((((long) (Integer.rotateLeft(h, 27) + c ^ b)) << 32) ^ (h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the same gcd scheme as combineHash, with operands offset by the low bytes of d and g,
     * and XORs the divisor with a mix of d, g and f.
     */
    public long gcdMixAlt(int s, int t) {
        int h = s ^ t ^ seed;
        int a = Integer.reverse(h) ^ 0xf52fb56;
        int b = 257096534 * a ^ ((seed | h) ^ h & 0x160);
        int c = a ^ h + s;
        int d = h ^ b * b - (c ^ s);
        int e;
        // Only when the masked d equals s does b take a shifted copy of c and e come from c and d;
        // otherwise e is d * b.
        if (((d | d) ^ d & 0x24e) == s) {
            b -= c << (b & 31);
            e = c + (d >>> (s & 31));
        } else {
            e = d * b;
        }
        int f = e - (Integer.highestOneBit(s) ^ d ^ (e ^ e));
        int g = (b + s) * 591;
        long x = Math.abs((long) s) + (d & 0xFF) + 1;
        long y = Math.abs((long) t) + (g & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (d ^ Integer.rotateLeft(g, 13) - f);
    }

    /**
     * Hashes the first 64 chars in order, starting from k ^ seed, so one string gives different
     * hashes for different k.
     */
    public int hashStringMix(String s, int k) {
        int x = k ^ seed;
        int h = Integer.reverseBytes(x) ^ 0xf52fab2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int v = 257096370;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Four rounds fold x - c into x against h, so each char reaches x before the branch
            // below.
            for (int j = 4; j > 0; j--) {
                int m = x - x ^ x - c;
                x = m - (m + h);
            }
            // The arithmetic shift of h by v's low five bits, compared with h, picks whether h
            // takes in a rotated x and x is reset from v.
            if (h >> (v & 31) >= h) {
                int r = Integer.rotateLeft(x, seed & 31);
                h += (x + seed) * 639 ^ r;
                x = (Integer.highestOneBit(v) ^ v) - (v + v) * 491;
            } else {
                x = x + c + (x ^ x);
            }
            int p = v + (x ^ v);
            v = p ^ p * c;
            h = (h ^ x) - (v - c);
        }
        return Integer.rotateLeft(v, 10) - h ^ x;
    }

    /**
     * Splits the first 64 chars, read last to first, cutting after a char when the low three bits
     * of the mixed value are zero.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf52f8ff;
        int c = 257095935;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char k = s.charAt(n - 1 - i);
            int p = c ^ (Integer.reverse(b) ^ b) - (c + b);
            int q = p ^ p * k + (Integer.highestOneBit(p) ^ p);
            c = q - ((a + k) * 767 + (q ^ q));
            b ^= Integer.lowestOneBit(k) ^ a ^ seed * c;
            // Reversed a XOR c picks one of four updates to a, b or c.
            switch ((Integer.reverse(a) ^ c) & 3) {
                case 0: b += ((b | k) ^ (b & 822)) - (b >> (b & 31)); break;
                case 1: a -= Integer.highestOneBit(c) ^ c; break;
                case 2: a -= b - seed; break;
                default: c = Integer.rotateLeft(c, a & 31) ^ Integer.rotateLeft(b, c & 31); break;
            }
            a ^= b ^ k;
            cur.append(k);
            if (((Integer.rotateLeft(c, 9) - b ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 chars in order, cutting after a char when the low three bits of the
     * mixed value are zero; cuts come only from the state, not from newline characters.
     */
    public List<String> splitLines(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf52fbb2;
        int c = 257096626;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char k = s.charAt(i);
            int p = a + ((a | k) ^ a & 0x3d0);
            int q = c ^ (p - k ^ Integer.rotateRight(b, c & 31));
            // The comparison decides whether b is rebuilt from q or p is replaced from b and q.
            if ((b + p) * 639 < 10) b = q << (b & 31) ^ p - b;
            else p = (b | q) ^ b & 0x1ae;
            a = p ^ (Integer.bitCount(seed) ^ b) + ((q | p) ^ q & 0x342);
            c = q - (q + k) * 261;
            cur.append(k);
            if (((Integer.rotateLeft(c, 2) + b ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns running differences: out[i] is minus the sum of the packed 64-bit hashes of
     * arr[0..i], wrapping on overflow. The output has min(length, 32) entries.
     */
    public long[] cumulativeNegHashes(int[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0xf52f8bc;
        int h = 257095868;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y ^= (x >>> (y & 31)) ^ (seed ^ y);
            h ^= y + v + (h - v);
            y = (y + h) * 771;
            // Four rounds either rebuild y from x and h or add a rotation of y into x, depending
            // on whether x with its lowest set bit flipped equals h.
            for (int j = 4; j > 0; j--) {
                if ((Integer.lowestOneBit(x) ^ x) == h) {
                    y = (x ^ h) - (Integer.rotateRight(y, h & 31));
                } else {
                    x += Integer.rotateRight(y, y & 31);
                }
            }
            acc -= ((long) (Integer.rotateLeft(h, 17) ^ x ^ y) << 32) ^ (h & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like indexOfMatch, returns the last of the first 32 positions whose mixed state equals y, or
     * -1 when none match.
     */
    public int findMatchIndex(int[] arr, int y) {
        int x = seed ^ y;
        int h = Integer.reverseBytes(x) ^ 0xf52f814;
        int v = 257095700;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            int p = v + (v >> (v & 31));
            // Four rounds either scale h by seed or fold seed's bit count into x.
            for (int j = 3; j >= 0; j--) {
                if ((Integer.reverse(h) ^ p) == j) h += seed * h;
                else x += Integer.bitCount(seed) ^ x;
            }
            int d = (h ^ x) - (x ^ Integer.reverse(h));
            x = h - d ^ d;
            v = p ^ (Integer.reverse(seed) ^ x);
            if ((Integer.rotateLeft(v, 10) ^ x ^ h) == y) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 chars, read last to first; mask 5 means a cut needs bits 0 and 2 of the
     * mixed value to be clear.
     */
    public List<String> splitPieces(String s) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0xf52f951;
        int v = 257096017;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h = h ^ (Integer.bitCount(h) ^ h ^ ((v | c) ^ v & 0x186)) ^ v ^ v - v;
            for (int j = 2; j > 0; j--) {
                if (x << (v & 31) == j) v += Integer.rotateRight(x, seed & 31) ^ ((h | h) ^ h & 0x1b0);
                else h ^= (x + v) * 203;
            }
            // Three rounds rebuild v from the byte-reversed seed and h, so v carries both before
            // it feeds x and the cut test.
            for (int j = 0; j < 3; j++) v = (v ^ Integer.reverseBytes(seed)) - (h + h);
            x ^= v * h;
            cur.append(c);
            if (((Integer.rotateLeft(v, 1) - h ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(length, 32) bytes from state seeded by the key and seed; a null array gives a
     * zero-length result.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int h = 257096391;
        int a = Integer.reverseBytes(key ^ seed) ^ 0xf52fac7;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte k = data[i];
            int sh = h & 31;
            int t = Integer.rotateRight(a, sh) ^ h * seed;
            a += (a ^ seed) + (a >>> sh);
            int u = t - ((t >>> (seed & 31)) + h * a);
            // The byte is signed, so k & 31 uses the low five bits of its sign-extended value and
            // the comparison treats 0x80 as -128.
            if (a >>> (k & 31) > k) {
                u ^= a + h - (h + h) * 725;
                a = Integer.lowestOneBit(a) ^ h;
            } else {
                h ^= (h | h) ^ h & 0x3e5;
            }
            h ^= h - h;
            // The cast keeps only the low eight bits of the mixed state.
            out[i] = (byte) (Integer.rotateLeft(h, 12) - a ^ u);
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed hashes of values[0..i], so out[i] ^
     * out[i-1] gives element i's own hash. The output has min(length, 32) entries.
     */
    public long[] cumulativeXorHashes(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf52f979;
        int h = 257096057;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a = a ^ (h << (seed & 31)) - h * a ^ h - v;
            int sh = v & 31;
            b = (b ^ ((b | seed) ^ b & 0x30)) - ((h >> sh) - h * v) ^ a - v;
            // Only when b * b equals a does h take a shifted b and a get rebuilt from h; otherwise
            // h only takes in its own shifted bits.
            if (b * b == a) {
                h = h - seed ^ b >> sh;
                a ^= Integer.lowestOneBit(h) ^ a;
            } else {
                h ^= h >>> (h & 31);
            }
            acc ^= ((long) (Integer.rotateLeft(h, 4) - b ^ a) << 32) ^ (h & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }
}
