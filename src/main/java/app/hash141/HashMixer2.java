/*
 * Provides deterministic integer mixing, array and grid digests, byte and string encodings,
 * hash-driven string splitting, bucketing and token counting, all keyed by the public salt field,
 * which is read on each call. The methods keep no fields of their own. Each one starts from fixed
 * constants combined with salt and threads a few local int accumulators through one loop over its
 * input, so a result depends on the element's position as well as its value. Strings are read up
 * to 64 characters, arrays up to 32 elements, grids up to 16 by 16 and generated lists up to 64
 * entries, and null inputs behave like empty ones. Results that pack two ints into a long put a
 * mixed word in the high half and a state word, masked to 32 bits, in the low half.
 */
package app.hash141;

import app.hash95.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions over ints, longs, bytes, strings and maps, seeded by {@link #salt}.
 */
public final class HashMixer2 {

    /**
     * Not final and public, so callers can reassign it at any time; the methods read it afresh on
     * each call, so a new value changes the results of later calls.
     */
    public int salt = 819082;
    public final long key;

    /**
     * Every instance starts with the same salt and the same key, so two fresh instances give
     * identical results until salt is changed on one of them.
     */
    public HashMixer2() {
        key = 886770451L;
    }

    /**
     * Combines a and b into a long by mixing them with salt, then taking the gcd of two positive
     * values derived from a, b and the mix, and folding that gcd into the mixed words.
     */
    public long mixPair(int a, int b) {
        // s starts as the three-way XOR of a, b and salt, so swapping a and b gives the same s;
        // later steps use a and b asymmetrically (highestOneBit(a), p from a, q from b).
        int s = a ^ b ^ salt;
        // & binds tighter than ^, so the tail reads (s | a) ^ (s & 0xb4); the same precedence
        // pattern recurs throughout the class.
        int c = (Integer.bitCount(s) ^ 0x34db0b1f)
                + (Integer.rotateRight(886770463, salt & 0x1f) - ((s | a) ^ s & 0xb4));
        // The do-while runs its body exactly twice, with rounds 2 and then 1; after the loop cur
        // holds salt, which feeds d below.
        int rounds = 2;
        int cur;
        do {
            cur = salt;
            // The product s * cur can overflow and wrap, and it is the wrapped int that decides
            // the branch, not the true product.
            if (s * cur > rounds) {
                s ^= 0x34db0b1f;
            } else {
                s -= c << (s & 0x1f);
            }
        } while (--rounds > 0);
        int d = 886770463 + (s ^ cur);
        for (int i = 0; i < 3; i++) {
            s += (s >> (s & 0x1f)) - (Integer.highestOneBit(a) ^ d);
            c = Integer.rotateLeft(c, d & 0x1f) ^ (d ^ c);
        }
        int e = s ^ (s >> (d & 0x1f) ^ (c ^ salt));
        int f = c + (e - salt ^ (Integer.reverse(e) ^ d));
        // Widening to long before Math.abs keeps the value positive even for Integer.MIN_VALUE,
        // which gives 2147483648; adding a byte of e (0..255) plus 1 makes p at least 1.
        long p = Math.abs((long) a) + (e & 0xff) + 1L;
        // q is built the same way, so both gcd operands are at least 1 and the loop ends. Example:
        // p = 12, q = 18 goes to (18, 12), (12, 6), (6, 0), leaving p = 6.
        long q = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // + binds tighter than ^, so f is added to the rotated d before the XOR with e; the int
        // result is sign-extended when XORed into the long, so a negative value sets all 32 high
        // bits.
        return p ^ (e ^ Integer.rotateLeft(d, 13) + f);
    }

    /**
     * Maps up to the first 64 characters of raw to the same number of printable ASCII chars, one
     * output char per input char, each depending on all earlier chars through acc and seed.
     */
    public String encodeText(String raw) {
        int acc = salt;
        int seed = 0x34db0bad ^ Integer.reverseBytes(acc);
        if (raw == null) raw = "";
        // Characters past index 63 are ignored, so two strings sharing their first 64 characters
        // encode identically; null is treated as empty and yields an empty result.
        int n = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The char enters the computation only through these five bits, so chars equal modulo
            // 32, such as 'A' (65) and 'a' (97), both give shift 1 and encode the same after the
            // same preceding text.
            int shift = raw.charAt(i) & 0x1f;
            acc -= Integer.rotateLeft(seed, shift) ^ (salt ^ seed);
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(seed, seed & 0x1f);
            }
            // >>> binds tighter than ^, so this is (acc >>> shift) ^ (seed >>> (salt & 0x1f)).
            int mixed = acc >>> shift ^ seed >>> (salt & 0x1f);
            seed = Integer.rotateLeft(seed, salt & 0x1f);
            // The mask keeps six bits (0..63) and adding 32 places the char in 32..95, from space
            // to underscore; a masked value of 1 gives '!'.
            sb.append((char) (((Integer.rotateLeft(mixed, 26) - seed ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies map into a new insertion-ordered map whose keys become prefix + original key + a hex
     * suffix; each suffix comes from the key's hashCode and the running state left by earlier
     * entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = salt;
        int seed = 886771439;
        int mix = Integer.bitCount(acc) ^ 0x34db0eef;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map and a null prefix acts as empty; the input map is only
        // read, through entrySet.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so maps that allow null keys
            // still yield a string key here; values get the same conversion when stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // In int arithmetic this evaluates to mix, since acc - acc is zero and the two seed
            // terms cancel.
            int base = seed - (acc - acc + (seed - mix));
            mix -= (mix + base) * 351 + (acc + h) * 817;
            acc = mix * h + Integer.rotateLeft(base, acc & 0x1f);
            for (int i = 0; i < 2; i++) {
                int t = (mix + h) * 125;
                acc = t - (t ^ t);
            }
            seed = Integer.rotateRight(acc, mix & 0x1f);
            for (int i = 0; i < 2; i++) {
                mix ^= acc >>> (acc & 0x1f);
                int t = seed << (mix & 0x1f);
                acc = acc + salt + t;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // 1 to 8 digits; -1 gives ffffffff. Because the state carries across entries,
            // reordering the input changes the suffixes.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(seed, 26) - mix ^ acc);
            // If two entries produce the same output key, put keeps the later value at the
            // position where that key was first inserted.
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same shape as mixPair with other constants: a four-round mix of x, y and salt, then the gcd
     * of two positive values, folded into the result.
     */
    public long mixPairAlt(int x, int y) {
        int t = x ^ y ^ salt;
        int u = 0x34db0ee5 ^ Integer.bitCount(t);
        int base = (u ^ t) + 886770789;
        // Each round feeds u back into t through an arithmetic shift by the low five bits of base,
        // which stays fixed for the whole loop.
        for (int i = 0; i < 4; i++) {
            u += (t + x) * 503;
            t -= u >> (base & 0x1f);
        }
        int v = (base ^ t) + Integer.rotateLeft(t, x & 0x1f);
        int w = v + (Integer.reverse(t) ^ t ^ v) ^ x;
        int z = u + (t * w ^ u >> (w & 0x1f));
        // As in mixPair, widening before Math.abs and adding up to 255 plus 1 keeps p and q at
        // least 1, so the gcd loop below ends.
        long p = Math.abs((long) x) + (t & 0xff) + 1L;
        long q = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long r = p;
            p = q;
            q = r % q;
        }
        // - binds tighter than ^, so z is subtracted from the rotated w before the XOR with t, and
        // the int is sign-extended into the long.
        return p ^ (t ^ Integer.rotateLeft(w, 20) - z);
    }

    /**
     * Generates min(64, max(0, n)) longs from n and salt, advancing a three-word state once per
     * index and packing it into each entry.
     */
    public List<Long> expandLongs(int n) {
        int s = salt ^ n;
        int w = Integer.bitCount(s) ^ 0x34db0c55;
        int z = 886770773;
        List<Long> out = new ArrayList<>();
        // Clamps the count: n = -5 gives an empty list, n = 10 gives 10 values and n = 1000 gives
        // 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            // ridx counts down from limit - 1 to 0 and enters the mix, so each position gets a
            // different value even though n is fixed.
            int ridx = (limit - 1) - i;
            s += (z | s) ^ z & 0xd5 ^ (Integer.highestOneBit(w) ^ z);
            z ^= Integer.reverse(w) ^ w;
            parts[0] = (w | ridx) ^ w & 0x296;
            parts[1] = (s | s) ^ s & 0xa4;
            parts[2] = salt * s;
            for (int j = 0; j < 3; j++) {
                s = (parts[j] | w) ^ w & 0x314;
            }
            w ^= Integer.rotateRight(w, w & 0x1f) + Integer.rotateLeft(s, ridx & 0x1f);
            // The shifted int fills bits 32..63 and z masked with 0xFFFFFFFFL fills bits 0..31;
            // the mask stops a negative z from sign-extending, so z = -1 contributes
            // 0x00000000FFFFFFFF rather than all ones.
            long packed = (long) (Integer.rotateLeft(z, 9) + w ^ s) << 32 ^ z & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Produces prefix sums of per-element hashes: out[i] is the wrapping long sum of the packed
     * words for elements 0..i, with acc, u and t carried across elements.
     */
    public long[] cumulativeHash(int[] arr) {
        int acc = salt;
        int u = Integer.reverse(acc) ^ 0x34db0e1c;
        // Reads at most 32 elements; a null array gives a zero-length result.
        int t = 886771228, n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int tmp;
            // (u ^ a) != a holds exactly when u is nonzero, so the else branch runs only when u is
            // 0.
            if ((u ^ a) != a) {
                tmp = u + (t * t ^ t >>> (a & 0x1f));
                acc += (Integer.highestOneBit(salt) ^ acc) - (t + acc) * 417;
            } else {
                tmp = u - ((Integer.bitCount(a) ^ acc) + (salt + t));
            }
            // - binds tighter than &, so the selector is (tmp - a) & 3 in 0..3; values 0 and 3
            // fall to the default and change nothing.
            switch (tmp - a & 3) {
                case 1 -> acc ^= tmp & 0x35 ^ (tmp | t);
                case 2 -> t += t + tmp - tmp * t;
                default -> {}
            }
            t += Integer.highestOneBit(a) ^ t ^ (t + acc) * 423;
            u = (acc | salt) ^ acc & 0x1bb;
            int w = acc ^ Integer.bitCount(salt);
            acc = w ^ (w << (w & 0x1f)) + ((t | t) ^ t & 0x28a);
            // The long sum may overflow and wrap; since each out[i] includes every earlier term,
            // out[i] depends on all elements up to i.
            sum += (long) (Integer.rotateLeft(t, 25) ^ acc ^ u) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters of raw read back to front, emitting one printable char in
     * 32..95 per input char; output position i corresponds to input index len - 1 - i.
     */
    public String encodeReversed(String raw) {
        int acc = salt;
        int mix = Integer.reverse(acc) ^ 0x34db0bde;
        int seed = 886770654;
        if (raw == null) raw = "";
        int len = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            // For raw "abc" the loop sees 'c', 'b', then 'a', so the first output char depends on
            // 'c' alone among the input chars.
            char c = raw.charAt(len - 1 - i);
            int x = seed + ((acc | acc) ^ acc & 0x297 ^ ((acc | c) ^ acc & 0x13c));
            int y = x ^ c * x + (mix + mix) * 769;
            mix += Integer.bitCount(mix) ^ acc;
            parts[0] = Integer.highestOneBit(salt) ^ y;
            parts[1] = (mix + y) * 527;
            parts[2] = y * y;
            parts[3] = Integer.bitCount(y) ^ y;
            // Each part folds its highest set bit into mix; highestOneBit returns 0 for 0 and the
            // sign bit alone for any negative value.
            for (int j = 0; j < 4; j++) {
                mix ^= (Integer.highestOneBit(parts[j]) ^ mix) - Integer.rotateRight(acc, salt & 0x1f);
            }
            int z = y - ((y >>> (acc & 0x1f)) - ((mix | mix) ^ mix & 0xc));
            seed = z - (acc ^ z);
            // Six masked bits plus 32 give 32..95, the same printable range as encodeText.
            int code = ((Integer.rotateLeft(seed, 10) ^ acc ^ mix) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Scrambles one int with salt into another int through a byte-reversed state, a four-step
     * branching loop and a final fold.
     */
    public int scrambleInt(int i) {
        int t = salt ^ i;
        int b = Integer.reverseBytes(t) ^ 0x34db0eae;
        // lowestOneBit(t) is 0 when t is 0, that is when i equals salt, and otherwise a single
        // power of two.
        int c = Integer.lowestOneBit(t) ^ 0x34db0eae;
        int d = t >>> (salt & 0x1f) ^ c;
        for (int k = 3; k >= 0; k--) {
            // k runs 3, 2, 1, 0; (b + k) * 179 may wrap, so the branch follows the wrapped
            // product.
            if ((b + k) * 179 >= b) {
                b ^= d << (salt & 0x1f);
            } else {
                d += Integer.reverseBytes(886771374) ^ b ^ Integer.rotateRight(b, salt & 0x1f);
            }
        }
        int e = 0x34db0eae ^ salt * 886771374;
        int f = e - (e ^ i ^ b + e);
        int g = f + ((f << (b & 0x1f)) + (i ^ d));
        Integer.lowestOneBit(b);
        for (int k = 0; k < 4; k++) {
            b ^= salt + g;
        }
        // d ^ d cancels, so the result reduces to b ^ d ^ rotateLeft(g, 23).
        return d ^ d ^ b ^ (d ^ Integer.rotateLeft(g, 23));
    }

    /**
     * Digests up to a 16 by 16 corner of a possibly jagged grid into a long, visiting cells row by
     * row and carrying acc, m and y across rows.
     */
    public long digestGrid(int[][] g) {
        int acc = salt;
        int m = Integer.bitCount(acc) ^ 0x34db0eb8;
        int y = 886771384;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            // Null rows are skipped without touching the state, and each row is cut to 16 columns
            // on its own, so rows of different lengths are handled.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = g[i][j];
                    int t = y * y + (Integer.reverse(v) ^ y);
                    // The shift uses only the low five bits of v, so v and v + 32 shift m by the
                    // same amount.
                    int u = m << (v & 0x1f);
                    // lowestOneBit(t) ^ t clears the lowest set bit of t before taking two bits;
                    // for t = 6 (binary 110) it becomes 4 (100) and selects case 0.
                    switch ((Integer.lowestOneBit(t) ^ t) & 3) {
                        case 0 -> acc = (u ^ t) ^ t;
                        case 1 -> acc = y + salt + (t ^ Integer.reverse(t));
                        case 2 -> acc = t - (y - u ^ Integer.rotateRight(t, u & 0x1f));
                        case 3 -> acc = (t - y ^ t * t) ^ t;
                        default -> acc = t - (y - v ^ (Integer.lowestOneBit(u) ^ t));
                    }
                    m = u ^ (salt + u) * 49 + u * v;
                    y = m - v;
                }
            }
        }
        // The high half mixes y, m and acc; the low half is y masked to 32 bits.
        return (long) (Integer.rotateLeft(y, 17) + m ^ acc) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix in 0..1f,
     * where the suffix depends on the token's hashCode and on every earlier token.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int acc = salt;
        int m = Integer.reverseBytes(acc) ^ 0x34db0d0b;
        int y = 886770955;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            // A null token hashes as 0 and is counted under an empty base string plus its suffix.
            int h = t == null ? 0 : t.hashCode();
            for (int j = 0; j < 4; j++) {
                int w = m ^ ((m + salt) * 813 ^ ((y | h) ^ y & 0x7d));
                m = w + (acc + w) * 35;
            }
            acc = Integer.rotateRight(m, salt & 0x1f) + (salt ^ y);
            for (int k = 0; k < 3; k++) {
                int r = k & 0x1f;
                if (Integer.rotateRight(y, r) > k) {
                    acc += Integer.rotateLeft(acc, h & 0x1f) - (acc + h);
                } else {
                    y = (m ^ y) - Integer.rotateLeft(y, r);
                }
            }
            m ^= (y | h) ^ y & 0x5c;
            int w = y ^ ((h + m) * 675 ^ m >>> (salt & 0x1f));
            int z = w ^ (m + w) * 417;
            y = z ^ (z + m) * 253;
            // Masking with 0x1f gives 0..31, printed as 0 through 1f; equal tokens at different
            // positions can land under different keys, and distinct tokens that trim alike share a
            // key when their suffixes match.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(y, 6) + m ^ acc) & 0x1f);
            // getOrDefault starts an unseen key at 0, so the first occurrence stores 1; map order
            // follows first occurrence.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Maps each of up to 32 input ints to an output int at the same index, chaining acc, b and u
     * so each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] arr) {
        int acc = salt, b = 886770919, u = Integer.reverse(acc) ^ 0x34db0ce7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = b ^ u - v;
            for (int j = 2; j > 0; j--) {
                // j runs 2 then 1; acc + j is compared after wrapping, so an acc near
                // Integer.MAX_VALUE can wrap negative and take the first branch.
                if (acc + j <= 12) acc ^= acc << (v & 0x1f) ^ acc << (salt & 0x1f);
                else w = w * salt ^ (acc ^ j);
            }
            b = w ^ (salt ^ u) - Integer.rotateRight(acc, acc & 0x1f);
            int z = acc ^ u + salt;
            acc = z ^ ((salt | b) ^ b & 0x31 ^ (z + z) * 7);
            // + binds before ^, so the output is (rotateLeft(b, 14) + u) ^ acc.
            out[i] = Integer.rotateLeft(b, 14) + u ^ acc;
        }
        return out;
    }

    /**
     * A second grid digest over at most 16 rows and 16 columns per row, skipping null rows; a, m
     * and t carry across every visited cell.
     */
    public long digestGridAlt(int[][] g) {
        int m = (0x34db0c0c ^ Integer.reverseBytes(salt)), a = salt, t = 886770700, rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = g[i][j];
                    int d = m + m;
                    // The selector is (a - d) & 3, and d = m + m is always even, so its low bit
                    // equals the low bit of a.
                    switch (a - d & 3) {
                        case 0 -> m ^= Integer.reverse(d) ^ m;
                        case 1 -> a -= d ^ d;
                        case 2 -> a += (a | a) ^ a & 0x1c1;
                        default -> d -= Integer.rotateLeft(a, x & 0x1f) - ((d | m) ^ d & 0x180);
                    }
                    int sh = a & 0x1f;
                    m = (d >> sh) - (a - (m - d * a));
                    // Precedence gives ((a | x) ^ (a & 0xa5)) == d; only an exact match takes the
                    // first formula for t.
                    if (((a | x) ^ a & 0xa5) == d) {
                        t = d - (Integer.reverseBytes(x) ^ a) + (x + m - a * a);
                    } else {
                        t = (x ^ a) + (d + salt);
                    }
                    int z = a + ((Integer.highestOneBit(t) ^ m) + (a << sh));
                    a = z + (salt + m - t * z);
                }
            }
        }
        // Packs the rotated t mixed with m and a into the high half and t into the low half.
        return (long) (Integer.rotateLeft(t, 3) - m ^ a) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Digests up to 32 longs into one long; each element enters only through its 32-bit fold low,
     * combined with the carried acc, b and m.
     */
    public long digestLongs(long[] a) {
        int acc = salt;
        int b = 0x34db0e08 ^ Integer.reverse(acc);
        int m = 886771208;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // XORs the upper half into the lower half, the same fold Long.hashCode uses;
            // 0x0000000100000001L folds to 0, exactly like 0L, so those two elements contribute
            // identically.
            int low = (int) (v ^ (v >>> 32));
            int t = m ^ acc ^ (b << (acc & 0x1f) ^ (b ^ b));
            int u = t ^ (t ^ t);
            int d = b + b;
            int s = u - (Integer.rotateRight(u, salt & 0x1f) ^ d);
            acc ^= d + (Integer.reverse(low) ^ b);
            m = s - (Integer.rotateRight(s, low & 0x1f) - (low + acc));
            // Runs once; the branch depends on whether the wrapped sum salt + acc is at most b.
            for (int r = 0; r < 1; r++) {
                if (salt + acc <= b) {
                    b ^= b ^ b ^ acc * acc;
                } else {
                    m ^= ((m | m) ^ m & 0x8f) - m * acc;
                }
            }
        }
        // High half mixes the rotated m with acc and b; low half is m masked to 32 bits.
        return (long) (Integer.rotateLeft(m, 8) ^ acc ^ b) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Turns up to 32 bytes into the same number of output bytes keyed by k and salt; each output
     * depends on its own byte and every earlier byte through t, u and m.
     */
    public byte[] transformBytes(byte[] src, int k) {
        int t = k ^ salt;
        int u = Integer.reverse(t) ^ 0x34db0b70;
        int m = 886770544;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in int arithmetic, so 0xFF enters as -1, not 255.
            byte b = src[i];
            int sh = t >> (m & 0x1f);
            int w = (m + u) * 883 + (Integer.reverse(u) ^ sh);
            t = sh + ((salt + u) * 415 ^ (w ^ salt));
            int z = w - (b + u) * 833;
            m = (z ^ Integer.rotateRight(z, u & 0x1f)) - (u - salt);
            Integer.rotateRight(m, m & 0x1f);
            for (int j = 0; j < 2; j++) {
                m -= m * t + m * u;
            }
            u -= t - salt;
            // The cast keeps only the low 8 bits of the int; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(m, 13) - u ^ t);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..8 and stores each value XORed with u; map keys appear
     * in the order buckets are first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int acc = salt;
        int u = Integer.reverse(acc) ^ 0x34db0c48;
        int h = 886770760;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // x does not enter w, h or acc, and u keeps its starting value for the whole call, so
            // the bucket sequence is fixed by salt and position.
            int w = acc - (Integer.rotateRight(acc, u & 0x1f) - (acc + acc) * 895);
            h ^= u + u;
            for (int j = 0; j < 3; j++) {
                w -= Integer.rotateLeft(u, salt & 0x1f);
            }
            acc = w - h * h;
            // Clearing the sign bit keeps the remainder non-negative: a mixed value of -1 masks to
            // 2147483647, whose remainder mod 9 is 1.
            int bucket = ((Integer.rotateLeft(h, 22) + u ^ acc) & 0x7FFFFFFF) % 9;
            // Lists are created on first use of a bucket, so buckets that receive nothing are
            // absent from the map.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(x ^ u);
        }
        return map;
    }

    /**
     * Hashes up to the first 64 characters of s together with n and salt into an int; n only sets
     * the starting value of t.
     */
    public int hashString(String s, int n) {
        int t = n ^ salt;
        int u = (Integer.bitCount(t) ^ 0x34db0e74);
        int m = 886771316;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // & binds before ^, so the char is mixed as m ^ ((c | m) ^ (m & 0xb1)).
            m = (m ^ ((s.charAt(i) | m) ^ m & 0xb1)) + (u ^ u);
            u ^= t - salt;
            for (int j = 0; j < 3; j++) {
                // k is m & 31, so the shifts and rotations in this inner loop use amounts 0..31.
                int k = m & 31;
                t -= u >> k;
                u += t + m - Integer.rotateLeft(u, k);
            }
            // When this holds u is reset to zero through t - t; otherwise m gains a salt-dependent
            // term.
            if (m >>> (m & 31) > t) {
                u = t - t;
            } else {
                m += t - t ^ (salt + u) * 705;
            }
        }
        return Integer.rotateLeft(m, 1) + u ^ t;
    }

    /**
     * Builds an insertion-ordered copy whose keys are prefix + key + a hex suffix derived from
     * acc, m and t, which advance once per entry; values are only converted with String.valueOf.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int acc = salt;
        int m = 886770869;
        int t = 0x34db0cb5 ^ Integer.reverseBytes(acc);
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns an empty map and a null prefix acts as empty.
        if (map == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int w = m + acc * t;
            acc = w * w - (t ^ t);
            int z = w + (acc >>> (salt & 0x1f));
            m = z ^ z - salt;
            Integer.rotateLeft(t, h & 0x1f);
            Integer.rotateLeft(acc, m & 0x1f);
            for (int i = 0; i < 2; i++) {
                acc ^= Integer.reverseBytes(acc) ^ acc;
            }
            String outK = prefix + k + Integer.toHexString(Integer.rotateLeft(m, 29) - t ^ acc);
            // Colliding output keys keep the later value at the first key's position, as in
            // prefixMapKeys.
            res.put(outK, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Splits the first 64 characters of s into consecutive chunks, closing a chunk after a char
     * whenever a hash bit of the running state is 0; joining the chunks gives back those
     * characters.
     */
    public List<String> splitChunks(String s) {
        int seed = 0x34db0d68 ^ Integer.bitCount(salt);
        int state = 886771048;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = seed << (salt & 0x1f);
            seed ^= state >> (ch & 0x1f);
            int y = x - (seed - salt - (state - state));
            state = Integer.rotateRight(y, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                y = state + j;
            }
            for (int j = 0; j < 2; j++) {
                y = Integer.rotateRight(state, y + (y ^ seed) & 0x1f) ^ (seed ^ seed);
            }
            int z = y - (salt ^ seed);
            // + binds before ^, and the test looks only at bit 1 of the mixed value.
            boolean split = ((Integer.rotateLeft(state, 3) + seed ^ z) & 2) == 0;
            // The char is appended before the split test, so every chunk is non-empty and ends on
            // the char that triggered the split.
            cur.append(ch);
            if (split) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; null or empty input returns an empty list because no
        // char was appended.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Mixes x and y with salt into one int; after the first step neither argument is used again,
     * so any pairs with equal x ^ y give the same result, such as (1, 2) and (0, 3), and swapping
     * x and y never changes it.
     */
    public int combineInts(int x, int y) {
        int[] parts = new int[4];
        int a = x ^ y ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x34db0b81;
        parts[0] = a + a;
        parts[1] = Integer.rotateLeft(886770561, a & 0x1f);
        parts[2] = Integer.bitCount(a) ^ 0x34db0b81;
        parts[3] = 886770561 - b;
        for (int i = 0; i < 4; i++) {
            Integer.reverse(b);
            Integer.highestOneBit(parts[i]);
        }
        int c = (salt | b) ^ b & 0x29d ^ (a ^ a);
        // m is 0..3 and picks one of three updates; values 2 and 3 share the last branch.
        int m = (Integer.reverse(b) ^ c) & 3;
        if (m == 0) a -= a << (c & 0x1f) ^ (b ^ b);
        else if (m == 1) b -= a;
        else a = a + c ^ b - salt;
        // lowestOneBit(b) ^ a is added to the shifted b before the outer XOR with a.
        int g = a ^ (Integer.lowestOneBit(b) ^ a) + (b >> (a & 0x1f));
        return g ^ Integer.rotateLeft(c, 15) + (b ^ g * b);
    }

    /**
     * Prefix sums of per-element packed longs, like cumulativeHash but with a different state
     * update; res[i] holds the wrapped sum through element i.
     */
    public long[] cumulativeHashAlt(int[] arr) {
        int m = salt;
        int k = 0x34db0df6 ^ Integer.reverseBytes(m);
        int n = 886771190;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = k - (n + n) * 787;
            // * binds before &, so the switch uses the low two bits of w * n; values 2 and 3 take
            // the default.
            switch (w * n & 3) {
                case 0 -> m ^= w * w;
                case 1 -> n = (salt + w) * 913;
                default -> w ^= n + v - n * v;
            }
            int zero = m - m;
            n = Integer.rotateRight(n, v & 0x1f) ^ zero;
            int z = w - (m << (m & 0x1f) ^ (m + w) * 53) ^ Integer.highestOneBit(salt);
            k = z & 0x248 ^ (z | m);
            // Masking n keeps a negative low word from sign-extending into the high half before
            // the XOR.
            acc += (long) (Integer.rotateLeft(n, 12) ^ m ^ k) << 32 ^ n & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from n and salt with a different state walk from
     * expandLongs; idx counts down to 0 and enters through its bit count.
     */
    public List<Long> expandLongsAlt(int n) {
        int s = n ^ salt;
        int w = 0x34db0b8c ^ Integer.bitCount(s);
        int z = 886770572;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = (limit - 1) - i;
            int x = w - ((w >> (salt & 0x1f)) - (z + salt) * 687);
            int y = s ^ Integer.rotateLeft(x, salt & 0x1f);
            int q = y - (z - salt);
            w = (x | q) ^ q & 0x306;
            int r = z - (q >>> (w & 0x1f));
            s = q ^ w + salt - (w - salt);
            // For idx = 3, which has two set bits, this adds 2 ^ r to r.
            z = r + (Integer.bitCount(idx) ^ r);
            long packed = (long) (Integer.rotateLeft(z, 9) ^ s ^ w) << 32 ^ z & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Byte-to-byte transform over at most 32 bytes keyed by k and salt, where a branch on m and t
     * chooses whether u and t advance or m is rotated.
     */
    public byte[] transformBytesAlt(byte[] src, int k) {
        int t = k ^ salt;
        int u = 0x34db0cf3 ^ Integer.bitCount(t);
        int m = 886770931;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // Signed comparison: any negative t keeps the sign bit after XOR with bitCount(m),
            // which is 0..32, so the first branch is taken.
            if ((Integer.bitCount(m) ^ t) < 11) {
                u -= (u >>> (b & 0x1f)) + (Integer.bitCount(salt) ^ u);
                t += (t + m) * 703 - ((t | m) ^ t & 0x39b);
            } else {
                m = Integer.rotateLeft(m, salt & 0x1f);
            }
            // The selector is 0..3; case 1 leaves the state as it is, and case 3 takes the
            // default.
            switch (((t | m) ^ t & 0x29) & 3) {
                case 0 -> m ^= (Integer.bitCount(u) ^ u) + u * u;
                case 1 -> Integer.bitCount(u);
                case 2 -> m -= (t ^ m) + (u ^ t);
                default -> m = m * t + (u & 0x391 ^ (u | t));
            }
            int w = m ^ (t >> (salt & 0x1f)) + (t - salt);
            u = (t | w) ^ t & 0x202;
            // Shifting by the byte's low five bits means bytes 1 and 33 shift m equally, and byte
            // -1 shifts by 31.
            m = w << (b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(m, 29) + u ^ t);
        }
        return out;
    }

    /**
     * Prefix sums of per-element packed longs where each element passes through a four-round
     * update of k and n; res[i] is the wrapped sum through element i.
     */
    public long[] cumulativeHashWide(int[] arr) {
        int m = salt;
        Integer.reverse(m);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        int n = 886771027;
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int k = m - Integer.rotateLeft(n, n & 0x1f);
            Integer.highestOneBit(k);
            int rounds = 4;
            int rot;
            // The body runs for rounds 4, 3, 2 and 1, and rot keeps the value from the final
            // round.
            do {
                rot = Integer.rotateRight(k, n & 0x1f);
                n = (rot + rounds) * 779;
            } while (--rounds > 0);
            m = k ^ (k ^ rot) - (n + rot) * 603;
            // v enters only this element's high half and never feeds back into m or n, so it
            // changes its own term and, through the sum, every later output.
            acc += (long) (rot - (v + rot) * 213 ^ (Integer.rotateLeft(n, 9) ^ m)) << 32
                    ^ n & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Encodes the first 64 characters of s back to front into printable chars 32..95, one per
     * input char.
     */
    public String encodeTextAlt(String s) {
        int acc = salt;
        int m = 0x34db0e58 ^ Integer.bitCount(acc);
        int seed = 886771288;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            for (int j = 0; j < 4; j++) {
                // Runs for j = 0..3; >>> binds before <=, so the test compares seed shifted by
                // salt's low five bits with j.
                if (seed >>> (salt & 0x1f) <= j) m += salt ^ seed ^ (seed + acc) * 599;
                else seed ^= seed ^ j;
            }
            acc = (m + c) * 183;
            m += (c | seed) ^ seed & 0x133;
            // Six masked bits plus 32 give 32..95.
            int oc = ((Integer.rotateLeft(seed, 11) - m ^ acc) & 0x3F) + 32;
            out.append((char) oc);
        }
        return out.toString();
    }

    /**
     * Byte transform over at most 32 bytes keyed by k and salt; the branch checks whether t XOR
     * its byte reversal equals m.
     */
    public byte[] transformBytesWide(byte[] src, int k) {
        int t = k ^ salt;
        int a = 0x34db0d26 ^ Integer.bitCount(t);
        int m = 886770982;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            if ((Integer.reverseBytes(t) ^ t) == m) m += (a + t) * 403 - (salt + t);
            else a ^= Integer.rotateRight(m, salt & 0x1f);
            m = m + (m << (t & 0x1f) ^ (m + b) * 331) - Integer.rotateLeft(a, a & 0x1f);
            int w = t - ((a << (b & 0x1f)) + (Integer.highestOneBit(salt) ^ m));
            t = w ^ a - w;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 10) ^ t ^ a);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor from the carried state and the
     * element's bit pattern: a value in 1..128 divided by |k| + 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int m = salt;
        int k = Integer.reverseBytes(m) ^ 0x34db0b7a;
        int n = 886770554;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, so 1.0 (0x3FF0000000000000)
            // and 2.0 (0x4000000000000000) both give v = 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int w = m - ((Integer.reverseBytes(k) ^ m) - ((n | n) ^ n & 0x7d)) - (k + v) * 781;
            n = n - (n << (v & 0x1f) ^ k - w) + (salt + w - (k + w) * 859);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(k, salt & 0x1f) <= j) {
                    k += Integer.highestOneBit(salt) ^ k ^ Integer.rotateLeft(n, n & 0x1f);
                } else {
                    n = k + w ^ w * k;
                }
            }
            m = w ^ (Integer.reverse(w) ^ k);
            switch (Integer.rotateRight(m, salt & 0x1f) & 3) {
                case 0 -> k = ((m | v) ^ m & 0x149) - (n ^ n);
                case 1 -> n ^= (v + m) * 799 ^ ((n | m) ^ n & 0x16b);
                default -> n += v;
            }
            // The factor is positive, so signs are kept: 0.0 stays 0.0, NaN stays NaN and
            // infinities stay infinite. Converting k to double before abs turns Integer.MIN_VALUE
            // into 2147483648.0, so the divisor is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(n, 31) - k ^ m) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a and b with salt into one int; unlike combineInts, a is used again after the first
     * step, so swapping the arguments can change the result.
     */
    public int mixIntsNoSwitch(int a, int b) {
        int x = b ^ a ^ salt;
        int y = Integer.reverseBytes(x) ^ 0x34db0dad;
        int z = 886771117;
        // Two rounds update z from x and y; the product x * y wraps in int arithmetic.
        for (int i = 0; i < 2; i++) {
            int w = z + x * y;
            z = w - ((w ^ salt) - (y - salt));
        }
        Integer.rotateRight(x, z & 0x1f);
        int d = (salt ^ z) + (x - z);
        int e = (x | a) ^ x & 0x2ba;
        // Additive operators bind before ^, so this reads x ^ (e * d - (a ^ d)) ^ (rotateLeft(d,
        // 25) - e).
        return x ^ e * d - (a ^ d) ^ Integer.rotateLeft(d, 25) - e;
    }

    /**
     * Running XOR, not a sum, of per-element packed longs, where n is multiplied by each element
     * in turn.
     */
    public long[] cumulativeLongs(int[] arr) {
        int n = 886770570;
        int m = 0x34db0b8a ^ Integer.bitCount(salt);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            // m - m is zero, so n becomes n * arr[i] with wrapping; once an element is 0, n stays
            // 0 for the rest of the array and every later term is the same constant built from m.
            n = (n - (m - m)) * arr[i];
            int t = n * m + (m + n) * 453;
            // Two rounds shift n by the low five bits of the current t.
            for (int j = 0; j < 2; j++) t ^= n << (t & 31);
            // Because this is ^=, a term that repeats cancels its earlier copy in the running
            // value.
            sum ^= (long) (t ^ Integer.rotateLeft(n, 10) + m) << 32 ^ n & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Byte transform over at most 32 bytes keyed by k and salt, carrying m, n and t from byte to
     * byte.
     */
    public byte[] transformBytesThird(byte[] src, int k) {
        int m = k ^ salt;
        int n = 886770576;
        int t = (Integer.reverseBytes(m) ^ 0x34db0b90);
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = src[i];
            int rot = Integer.rotateLeft(t, m & 0x1f);
            t ^= t - b;
            int w = rot ^ t - n;
            int z;
            // (t + b) * 703 may wrap, and the branch follows the wrapped value.
            if ((t + b) * 703 >= w) {
                w ^= (w + n) * 335;
                z = n + ((Integer.highestOneBit(salt) ^ t) - (n - salt));
            } else {
                z = n ^ w - t;
            }
            m = w + ((w ^ t) + (salt ^ w));
            int rr = Integer.rotateRight(t, b & 0x1f);
            n = (z + salt) * 243 ^ rr;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(n, 3) ^ m ^ t);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..15 while walking the array from its last element to its
     * first, storing a masked copy of each value.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] arr) {
        int acc = salt;
        int u = Integer.reverseBytes(acc) ^ 0x34db0ef1;
        int n = 886771441;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Index (len - 1) - i reverses the walk: for {10, 20, 30} the first value seen is 30.
            int v = arr[(len - 1) - i];
            int w = n - ((n ^ u) + (acc + u));
            for (int j = 0; j < 3; j++) {
                u = (u ^ u >>> (u & 0x1f)) - (acc * acc ^ Integer.rotateLeft(acc, acc & 0x1f));
            }
            u ^= ((u | u) ^ u & 0x1bb) - (u - w);
            int[] candidates = {acc ^ w, u + acc};
            for (int j = 0; j < 2; j++) {
                w = (candidates[j] | acc) ^ acc & 0x69;
            }
            n = w - Integer.rotateLeft(acc, v & 0x1f);
            acc = n - u + (u + v) * 773;
            // After the sign bit is cleared the value is non-negative, so % 16 equals its low four
            // bits.
            int bucket = ((Integer.rotateLeft(n, 7) + u ^ acc) & 0x7FFFFFFF) % 16;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // u here is the value after this element's updates, so stored values differ from the
            // raw inputs.
            lst.add(v ^ u);
        }
        return map;
    }

    /**
     * Scrambles one int with salt through a byte-reversed state, two branching rounds and a final
     * rotation.
     */
    public int scrambleIntAlt(int i) {
        int t = salt ^ i;
        int a = 0x34db0de5 ^ Integer.reverseBytes(t);
        int b = 886771173;
        int c = i + 886771173
                ^ (t - ((Integer.highestOneBit(t) ^ a) - ((salt | 0x34db0de5) ^ 0x104)) ^ Integer.highestOneBit(a));
        int d = c ^ c * a + (c << (a & 0x1f));
        for (int r = 2; r > 0; r--) {
            // r runs 2 then 1; the comparison is signed, so a negative a makes bitCount(b) ^ a
            // negative and always takes the first branch.
            if ((Integer.bitCount(b) ^ a) < r) {
                b ^= Integer.reverse(a) ^ b;
            } else {
                d -= ((salt | b) ^ b & 0xd) - Integer.rotateLeft(d, r & 0x1f);
            }
        }
        // + and * bind before ^; the rotated sum is XORed with d and a.
        return d ^ Integer.rotateLeft((b + a) * 403 + (d + a), 31) ^ a;
    }

    /**
     * Cuts the first 64 characters of s into an array of non-empty pieces whose concatenation is
     * those characters; a piece ends after a char when bits 1 and 2 of the mixed value are both 0.
     */
    public String[] splitWords(String s) {
        int acc = salt;
        int t = 0x34db0b2b ^ Integer.reverseBytes(acc);
        int a = 886770475;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverseBytes(a);
            for (int j = 0; j < 3; j++) {
                a += acc ^ t ^ t - salt;
            }
            int w = a ^ (acc + a) * 493 - (Integer.highestOneBit(acc) ^ t);
            t = t - (acc ^ c) ^ acc;
            acc -= t ^ t ^ (acc + w) * 777;
            a = w + ((Integer.reverseBytes(c) ^ t) - t * w);
            cur.append(c);
            // 6 is binary 110, so a mixed value of 9 (1001) splits and 2 (0010) does not.
            boolean split = (6 & (Integer.rotateLeft(a, 6) ^ acc ^ t)) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returns a String[] of exactly the collected pieces; null or empty input gives a
        // zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters of s into non-empty chunks in order, ending a chunk when the
     * low three bits of the mixed value are 0.
     */
    public List<String> splitTokens(String s) {
        int acc = salt;
        int t = 0x34db0c67 ^ Integer.bitCount(acc);
        int a = 886770791;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = a + acc;
            int w;
            // The product x * c wraps before the comparison; a char code of 0 makes it 0.
            if (x * c != t) {
                w = x + t * acc;
                acc ^= Integer.lowestOneBit(acc) ^ w;
            } else {
                w = x - (salt + t);
            }
            int[] parts = new int[3];
            acc = (acc ^ w) - (Integer.highestOneBit(t) ^ t);
            parts[0] = salt + t;
            parts[1] = t + c;
            int y = acc + w;
            parts[2] = y * 837;
            for (int j = 0; j < 3; j++) {
                t -= parts[j] * w;
            }
            a = w - (y - ((t | w) ^ t & 0x1d4));
            cur.append(c);
            // & 7 tests the low three bits, so the chunk ends when the value is a multiple of 8:
            // 16 splits, 12 does not.
            boolean split = ((Integer.rotateLeft(a, 20) - t ^ acc) & 7) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; the
     * comparison is against a value computed from state and the element, not against arr[i]
     * itself.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = 0x34db0e4b ^ Integer.bitCount(salt ^ target);
        int b = 886771275;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = b - (b + salt) * 161;
            int x = (a >> (a & 0x1f)) - (w >> (salt & 0x1f));
            // The element enters only through its low two bits here: sel 0 and 1 adjust x, while 2
            // and 3 leave it as is.
            int sel = (v ^ x) & 3;
            if (sel == 0) {
                x ^= (a ^ salt) + (Integer.highestOneBit(w) ^ a);
            } else if (sel == 1) {
                x = x + w - (w ^ Integer.reverseBytes(salt));
            }
            // a is not changed in the loop, so b holds the same value from the first element on.
            b = (a | a) ^ a & 0x10a;
            // No early exit: the scan continues, so a later match overwrites idx.
            if ((Integer.rotateLeft(b, 15) - a ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Byte transform over at most 32 bytes keyed by k and salt, with a four-way switch on a
     * choosing which of w, seed or a changes.
     */
    public byte[] transformBytesFourth(byte[] src, int k) {
        int a = k ^ salt;
        int m = 886770895;
        int seed = Integer.reverse(a) ^ 0x34db0ccf;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int w = m - (seed + a) * 503;
            int sh = a & 0x1f;
            // The selector is masked to 0..3, and each value has its own case.
            switch (Integer.rotateRight(a, sh) & 3) {
                case 0 -> w = Integer.reverse(a) ^ a;
                case 1 -> seed -= Integer.reverseBytes(seed) ^ w;
                case 2 -> a ^= Integer.rotateLeft(w, sh);
                case 3 -> a ^= a + b ^ w * w;
                default -> a += Integer.rotateLeft(w, sh) ^ ((w | b) ^ w & 0x44);
            }
            m = (w + a) * 785 - (Integer.highestOneBit(b) ^ a);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 2) + seed ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s read back to front, so the chunks hold reversed text:
     * for "abc" their concatenation is "cba". A chunk ends when bit 0 of the mixed value is 0.
     */
    public List<String> splitChunksAlt(String s) {
        int acc = salt;
        int t = 0x34db0c8d ^ Integer.reverse(acc);
        int a = 886770829;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            // False exactly when (a - 1) * t wraps to 0, as for t = 0 or a = 1.
            if (a * t != t) {
                int x = a - (((acc | acc) ^ acc & 0x8d) + (a >>> (acc & 0x1f)));
                a = x - (Integer.rotateLeft(x, c & 0x1f) + (acc << (t & 0x1f)));
            } else {
                acc -= (acc | acc) ^ acc & 0x159 ^ (acc + a) * 327;
            }
            t -= acc - a;
            int w = t ^ acc;
            a = a - salt ^ w;
            acc += (acc >>> (t & 0x1f)) - (t << (a & 0x1f));
            boolean split = ((Integer.rotateLeft(a, 25) - t ^ acc) & 1) == 0;
            // The char is appended before the test, so no chunk is empty.
            cur.append(c);
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0, 1 and 2, with acc, n and t chained across elements.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int acc = salt;
        Integer.reverse(acc);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int n = 886770955;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = acc ^ v;
            for (int r = 3; r > 0; r--) {
                // Three rounds branch on whether the wrapped product t * acc equals t.
                if (t * acc != t) {
                    n -= t ^ v;
                } else {
                    acc += (Integer.bitCount(n) ^ acc) + acc * r;
                }
            }
            int w = acc - ((t ^ n) + (Integer.lowestOneBit(n) ^ acc));
            acc = w ^ Integer.rotateLeft(n, w & 0x1f) - Integer.rotateRight(w, t & 0x1f);
            n = (n + acc) * 871;
            // Clearing the sign bit and taking % 3 gives 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(n, 6) + t ^ acc) & 0x7FFFFFFF) % 3;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // t is acc ^ v with acc from before this element's updates, so v ^ t equals that
            // earlier acc.
            lst.add(v ^ t);
        }
        return map;
    }

    /**
     * Hashes up to 32 ints into derived values and returns those values sorted ascending or
     * descending; the output holds the hashes, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int m = 0x34db0c1a ^ Integer.reverseBytes(salt);
        int acc = salt, n = 886770714;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            acc -= (n >> (n & 0x1f)) - (n ^ acc);
            m += Integer.rotateRight(acc, salt & 0x1f);
            n = n ^ Integer.bitCount(n) ^ (m ^ v);
            // Old-style switch with breaks; selector values 2 and 3 share the default.
            switch (Integer.rotateLeft(acc, v & 0x1f) & 3) {
                case 0:
                    m += m * acc ^ ((n | acc) ^ n & 0x162);
                    break;
                case 1:
                    n -= v * acc + (acc ^ n);
                    break;
                default:
                    acc += Integer.reverse(v) ^ n;
                    break;
            }
            out[i] = Integer.rotateLeft(n, 16) + m ^ acc;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            // Insertion sort in place: out[0..i-1] is already ordered and key moves left past
            // entries that must follow it. Strict comparisons keep equal values in their existing
            // order. Ascending example: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int key = out[i];
            int j;
            // Ascending moves entries greater than key, descending moves entries smaller than key.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Another grid digest over at most 16 rows and 16 columns per row, skipping null rows; acc, b
     * and m carry across every visited cell.
     */
    public long digestGridWide(int[][] g) {
        int acc = salt;
        int r = g == null ? 0 : Math.min(g.length, 16);
        int b = 886770770;
        int m = 0x34db0c52 ^ Integer.bitCount(acc);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row != null) {
                int rr = Math.min(row.length, 16);
                for (int j = 0; j < rr; j++) {
                    int v = g[i][j];
                    int t = m ^ b * b;
                    // The selector is (acc - t) & 3; values 2 and 3 take the default.
                    switch (acc - t & 3) {
                        case 0 -> t ^= acc + b;
                        case 1 -> acc -= (b + t) * 167;
                        default -> t -= t - v + ((b | t) ^ b & 0x2ce);
                    }
                    b -= (v + b) * 197;
                    acc = acc - t ^ b * t;
                    m = t ^ b + acc + salt * t;
                }
            }
        }
        // High half mixes the rotated b with m and acc; low half is b masked to 32 bits.
        return (long) (Integer.rotateLeft(b, 8) + m ^ acc) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int with salt through byte reversal, rotations and a four-round update of b
     * and d.
     */
    public int scrambleIntWide(int i) {
        int t = i ^ salt;
        int a = 0x34db0eab ^ Integer.reverseBytes(t);
        int b = a + Integer.rotateRight(t, a & 31);
        int d = Integer.rotateRight(886771371, b & 31) + (0x34db0eab ^ salt);
        // Each pass assigns the same b ^ d, so t ends as b ^ d in place of its starting value.
        for (int j = 0; j < 3; j++) t = b ^ d;
        for (int j = 0; j < 4; j++) {
            d += (Integer.lowestOneBit(salt) ^ d) - Integer.rotateLeft(d, b & 31);
            // Arithmetic shift by salt & 31; with a shift of 0, b doubles each round, so 3 becomes
            // 6, 12, 24, 48.
            b += b >> (salt & 31);
        }
        return t ^ Integer.rotateLeft(d - (Integer.lowestOneBit(d) ^ b), 6) ^ b;
    }

    /**
     * Scrambles one int with salt, then picks one of four updates from the low two bits of t.
     */
    public int scrambleIntThird(int i) {
        int t = salt ^ i;
        int a = 0x34db0b4c ^ Integer.reverseBytes(t);
        // Each round sets a to 2a + t + t * 886770508 with wrapping.
        for (int j = 0; j < 2; j++) a += t + a + t * 886770508;
        int sel = (t ^ 0x34db0b4c) & 3;
        if (sel == 0) {
            t -= a >> (a & 0x1f);
        } else if (sel == 1) {
            t = (t >>> (i & 0x1f)) - (t ^ salt);
        } else if (sel == 2) {
            a = ((0x34db0b4c | t) ^ 0x100) - (886770508 << (t & 0x1f));
        } else {
            // Reached only when sel is 3, so the conditional yields salt and t drops by salt.
            t -= sel != 3 ? Integer.rotateLeft(a, i & 0x1f) : salt;
        }
        // rot depends on salt alone, so it is the same for every i under one salt.
        int rot = Integer.rotateLeft(886770508, salt & 0x1f);
        int w = a - (886770508 + salt) + (salt + rot) * 965;
        return Integer.rotateLeft(rot, 4) - (w + t * w) ^ t;
    }

    /**
     * Grid digest over at most 16 rows and 16 columns per row, skipping null rows, with acc, m and
     * n carried across every visited cell.
     */
    public long digestGridThird(int[][] g) {
        int acc = salt;
        int m = 0x34db0b74 ^ Integer.reverseBytes(acc);
        int n = 886770548;
        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = g[i][j];
                    int w = n + (acc - n ^ acc * m);
                    acc = acc - v + ((m | v) ^ m & 0x1b5);
                    int x = Integer.reverse(v) ^ m;
                    int sh = m & 0x1f;
                    n = x - Integer.rotateLeft(w << (w & 0x1f), sh);
                    int y = (m >> sh) + (salt + n) * 995;
                    m = Integer.rotateLeft(y, y & 0x1f) - (y + acc) * 511;
                    // >>> binds before &, so the selector is (acc >>> (m & 0x1f)) & 3; values 2
                    // and 3 take the default.
                    switch (acc >>> (m & 0x1f) & 3) {
                        case 0 -> acc += (v + acc) * 713 - acc * n;
                        case 1 -> n *= m;
                        default -> acc += Integer.reverse(m) ^ m ^ acc - n;
                    }
                }
            }
        }
        // High half mixes the rotated n with m and acc; low half is n masked to 32 bits.
        return (long) (Integer.rotateLeft(n, 25) - m ^ acc) << 32 ^ n & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters of s read back to front, so the chunks hold reversed text; a
     * chunk ends when bit 0 of the mixed value is 0.
     */
    public List<String> splitTokensAlt(String s) {
        int acc = salt;
        int t = 0x34db0cab ^ Integer.reverseBytes(acc);
        int a = 886770859;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            for (int j = 3; j >= 0; j--) {
                // a + a is always even, even after wrapping, so the else branch can run only for j
                // = 2 or j = 0.
                if (a + a != j) {
                    t ^= (a | acc) ^ a & 0xf6 ^ (Integer.reverse(c) ^ a);
                } else {
                    t <<= j & 0x1f;
                }
            }
            int w = t + ((a | salt) ^ a & 0x141);
            t = w + (((a | a) ^ a & 0x24c) + (salt + w) * 379);
            // The selector is 0..3 and each value has a case; case 1 leaves the state unchanged.
            switch (((acc | t) ^ acc & 0x2e3) & 3) {
                case 0 -> t += (a ^ a) + (a + t) * 31;
                case 1 -> Integer.rotateLeft(acc, t & 0x1f);
                case 2 -> t ^= Integer.highestOneBit(c) ^ t;
                case 3 -> t += Integer.rotateLeft(a, a & 0x1f);
            }
            a = acc * t;
            cur.append(c);
            // The char is already appended, so no chunk is empty.
            boolean split = ((Integer.rotateLeft(a, 31) + t ^ acc) & 1) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters of s in order into non-empty chunks, ending a chunk when bit
     * 2 of the mixed value is 0.
     */
    public List<String> splitTokensWide(String s) {
        int acc = salt;
        int t = 0x34db0dd0 ^ Integer.bitCount(acc);
        int a = 886771152;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sh = acc & 0x1f;
            int u = (t >>> sh) - (acc << (salt & 0x1f));
            // A signed comparison on the mixed value decides whether u and a take the long update
            // or a is reset from acc.
            if (((a | c) ^ a & 0x134) >= a) {
                u += (Integer.reverse(acc) ^ a) + (u + a) * 923;
                a -= u - u + (Integer.bitCount(a) ^ u);
            } else {
                a = Integer.rotateRight(acc, sh);
            }
            for (int j = 0; j < 3; j++) {
                acc = u - c;
                a ^= a * u;
            }
            t = u - (a + c) - ((a | a) ^ a & 0x260 ^ (a ^ c));
            cur.append(c);
            // & 4 tests bit 2 only: a mixed value of 3 splits, 4 does not.
            boolean split = ((Integer.rotateLeft(a, 24) ^ acc ^ t) & 4) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor in 1..128 divided by |k| + 1, where
     * n, m and k advance once per element.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int m = salt;
        int k = 0x34db0b67 ^ Integer.bitCount(m);
        int n = 886770535;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            k ^= salt + n + (k >>> (m & 0x1f));
            // n - n is zero, so this update runs for every element.
            if (n - n <= 0) n = n * k + Integer.rotateRight(k, k & 0x1f);
            n ^= (n ^ m) + (m ^ m);
            m = (salt | n) ^ n & 0x229;
            // The factor is positive and the divisor at least 1, so signs, zeros, NaN and
            // infinities carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(n, 14) ^ m ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int with salt, picking one of several updates to b or c from the low two bits
     * of salt ^ c.
     */
    public int scrambleIntFourth(int i) {
        int t = salt ^ i;
        int bits = Integer.bitCount(t);
        int b = 886770767;
        int a = bits ^ 0x34db0c4f;
        int c = t ^ (a + 886770767) * 317 - ((t | 0x34db0c4f) ^ t & 0xcc);
        // sel 0 and 1 fold bits into c, sel 2 rebuilds b from a, and sel 3 leaves both b and c
        // unchanged.
        int sel = (salt ^ c) & 3;
        if (sel == 0) {
            bits = Integer.rotateLeft(c, c & 0x1f);
            c ^= bits;
        } else if (sel == 1) {
            c ^= bits;
        } else if (sel == 2) {
            b = 886770767 + (a << (c & 0x1f));
        } else if (sel != 3) {
            b = 0x34db0c4f ^ (0x34db0c4f ^ i) - (c << (c & 0x1f));
        }
        int d = b << (i & 0x1f);
        int e = c - b;
        int f = b - (e + (b - salt));
        // Additive operators bind before ^, so c is XORed with the full difference.
        return Integer.rotateLeft(f, 18) - (d + (salt + f - i * f)) ^ c;
    }

    /**
     * Digests up to 32 longs into one long; each element enters through its 32-bit fold low, with
     * a, m and n carried across elements.
     */
    public long digestLongsAlt(long[] arr) {
        int a = salt;
        int m = 0x34db0b68 ^ Integer.reverseBytes(a);
        int n = 886770536;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Same fold as Long.hashCode: upper half XORed into lower half.
            int low = (int) (v ^ (v >>> 32));
            int t = n - (a >> (m & 0x1f)) ^ m + m;
            int w = a + (m + low) * 631;
            int x = w + ((m ^ t) - Integer.rotateRight(w, salt & 0x1f));
            // m is zeroed after feeding t, w and x, so from the second element on m enters each
            // step as 0.
            m -= m;
            n = t + low * x;
            a = x + (x - x - ((salt | n) ^ n & 0x1d5));
        }
        // High half mixes the rotated n with m and a; low half is n masked to 32 bits.
        return (long) (Integer.rotateLeft(n, 26) - m ^ a) << 32 ^ n & 0xFFFFFFFFL;
    }

    /**
     * Derives a seed from n through a new MixingHasher created on each call, then mixes that seed
     * with salt into an int.
     */
    public int hashIntViaHasher(int n) {
        MixingHasher h = new MixingHasher();
        int seed = h.mixValue(n);
        int t = seed ^ salt;
        int u = (Integer.bitCount(t) ^ 0x34db0c86);
        int m = 886770822;
        int acc = t ^ u >> 6;
        int m2 = u - (u >>> (u & 31));
        // acc - salt + (acc + salt) is 2 * acc, so the three rounds multiply acc by 8 with
        // wrapping: 5 becomes 40.
        for (int i = 0; i < 3; i++) acc = acc - salt + (acc + salt);
        for (int i = 0; i < 3; i++) {
            int w = m ^ (acc ^ m ^ (m2 + m2) * 147);
            m = w + (m2 << (w & 31));
        }
        // + binds before ^; the sum is then XORed with the rotated m and with m2.
        return acc + (acc + m + Integer.rotateRight(m, salt & 31)) ^ Integer.rotateLeft(m, 10) ^ m2;
    }

    /**
     * Running XOR, not a sum, of per-element packed longs, with a and b carried across elements.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int a = Integer.reverse(salt) ^ 0x34db0ebb, b = 886771387;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = Integer.rotateLeft(a, salt & 31) - b * v;
            int x = b ^ (w + v) * 27;
            b = x - ((w << (x & 31)) - (a ^ x));
            for (int j = 0; j < 1; j++) {
                // j only takes the value 0, so this tests whether w equals 31.
                if ((w ^ j) == 31) a ^= b;
                else b = b ^ a ^ (w + a) * 789;
            }
            int y = w ^ (Integer.reverse(b) ^ w ^ ((b | a) ^ b & 0x2B8));
            // Two rounds compare the wrapped sum b + a with y, either raising y or mixing b into
            // a.
            for (int j = 0; j < 2; j++) {
                if (b + a > y) y += a - v;
                else a ^= b >> (y & 31);
            }
            // Because this is ^=, a term that repeats cancels its earlier copy.
            sum ^= (long) (Integer.rotateLeft(b, 16) ^ y ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1; the match
     * is on a computed value, not on arr[i] itself.
     */
    public int findIndex(int[] arr, int key) {
        int m = salt ^ key, t = Integer.reverseBytes(m) ^ 0x34db0d15;
        int a = 886770965;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            m += a + a;
            int w = t - (Integer.reverse(salt) ^ t);
            a -= a + w;
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(m) ^ w) == m) m ^= Integer.reverseBytes(m) ^ m;
                else w ^= m - a;
            }
            t = w - (v + a);
            // No early exit: a later match overwrites idx.
            if ((Integer.rotateLeft(a, 26) - t ^ m) == key) idx = i;
        }
        return idx;
    }

    /**
     * Byte transform over at most 32 bytes keyed by k and salt, where a signed rotation test on a
     * picks how m is formed.
     */
    public byte[] transformBytesFifth(byte[] src, int k) {
        int t = k ^ salt;
        int a = 0x34db0e46 ^ Integer.bitCount(t);
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int m;
            // Signed comparison between a rotated copy of a and a itself.
            if (Integer.rotateRight(a, salt & 31) < a) {
                m = t - (a * 886771270 + (Integer.bitCount(salt) ^ t));
                a ^= b;
            } else {
                m = t - (((t | a) ^ t & 0x330) + (salt + a) * 727);
            }
            a = a - (m + salt) ^ (886771270 >>> (salt & 31) ^ (m ^ b));
            t = m - ((886771270 + b) * 953 + (886771270 - b));
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(886771270, 23) ^ t ^ a);
        }
        return out;
    }

    /**
     * Builds an insertion-ordered copy whose keys are prefix + key + a hex suffix derived from the
     * key's hashCode and state carried from earlier entries; values are converted with
     * String.valueOf.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
        int acc = salt;
        int seed = Integer.reverse(acc) ^ 0x34db0c14;
        int state = 886770708;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map and a null prefix acts as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int a = state - acc * salt + (Integer.rotateLeft(acc, salt & 31) - (acc + acc) * 875);
            int y = a - ((seed + a) * 365 ^ (seed ^ h));
            for (int i = 0; i < 3; i++) {
                y ^= y * seed;
                acc += Integer.rotateLeft(seed, acc & 31);
            }
            state = y + (Integer.rotateRight(y, h & 31) ^ (y + y) * 153);
            String outK = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 26) + seed ^ acc);
            // Colliding output keys keep the later value at the first key's position.
            out.put(outK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with salt through a bit-count-seeded shift, a three-round update of t and d
     * and a final fold.
     */
    public int mixSingle(int x) {
        int t = x ^ salt;
        int b = 0x34db0d69 ^ Integer.bitCount(t);
        int a;
        // t + b == t holds only when b is 0, even with wrapping; otherwise a is t shifted left by
        // b's low five bits.
        if (t + b == t) {
            a = b + Integer.rotateLeft(886771049, b & 31) - (((salt | 0x34db0d69) ^ 0x28) + ((t | x) ^ t & 0x20f));
        } else {
            a = t << (b & 31);
        }
        int c = 886771049 + ((0x34db0d69 | a) ^ 0x60 ^ (Integer.reverse(t) ^ 0x34db0d69));
        int d = a - (c - t + (c >> (c & 31)));
        for (int i = 0; i < 3; i++) {
            t ^= d * d;
            d += Integer.bitCount(d) ^ t;
        }
        int v = d + (x + t + salt * c);
        return Integer.rotateLeft(c, 25) ^ t ^ v;
    }

    /**
     * Splits the first 64 characters of s at hash-chosen points, not at line breaks, ending a
     * piece when bits 1 and 2 of the mixed value are both 0; the pieces come back as an array.
     */
    public String[] splitLines(String s) {
        int acc = salt;
        int seed = 0x34db0b49 ^ Integer.reverseBytes(acc);
        int a = 886770505;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 1; j++) {
                seed -= (a + seed) * 755;
                a ^= acc * seed;
            }
            int w = seed ^ a ^ a * c ^ a + a;
            a ^= (w | acc) ^ w & 0x36D ^ (Integer.lowestOneBit(w) ^ w);
            seed = w - (salt ^ acc) + (acc - c);
            cur.append(c);
            // 6 is binary 110, so a mixed value of 8 (1000) splits and 4 (0100) does not.
            boolean split = ((Integer.rotateLeft(a, 24) + seed ^ acc) & 6) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix in 0..1f, with
     * the suffix chained through acc, seed and a across tokens.
     */
    public Map<String, Integer> countTokensAlt(String[] toks) {
        int acc = salt;
        int seed = Integer.reverse(acc) ^ 0x34db0b36;
        int a = 886770486;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            // A null token hashes as 0 and is counted under an empty base string plus its suffix.
            int h = t == null ? 0 : t.hashCode();
            a ^= Integer.reverse(salt) ^ acc;
            for (int j = 0; j < 1; j++) {
                seed ^= (Integer.bitCount(acc) ^ seed) + (Integer.reverseBytes(seed) ^ seed);
                a += (acc + a) * 613 + (acc << (salt & 31));
            }
            seed = (seed >>> (h & 31)) - (acc ^ h);
            acc = acc + (Integer.lowestOneBit(seed) ^ a ^ (salt ^ a)) ^ ((h + a) * 165 ^ a + seed);
            // Masking with 0x1F gives 0..31, printed as 0 through 1f.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(a, 22) ^ acc ^ seed) & 0x1F);
            // The first occurrence of a key stores 1, and map order follows first occurrence.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }
}
