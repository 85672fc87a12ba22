/*
 * Integer mixing routines keyed on the shared seed field: each public method runs its input (ints,
 * strings, arrays, matrices, maps, doubles or bytes) through add, xor, rotate and multiply steps
 * and returns a hash, a scrambled copy, or a split, sorted or bucketed view. The only state the
 * methods share is seed, which every method reads and none writes, so assigning seed between calls
 * changes all later results and no call order is required. Arrays are cut to 32 elements, hashed
 * strings to 64 characters and matrices to 16 rows of 16 values, and null arrays, maps and hashed
 * strings act as empty. Many long results pack two 32-bit words, the gcd-based methods end with
 * Euclid's algorithm on offsets built from the inputs, and mixInt starts from MixHasher2.
 */
package hashing15;

import app.hash149.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
    /**
     * Shared key read by every method; it is public and not final, so any assignment to it changes
     * all later results. No method here writes it.
     */
    public int seed = 895616;
    public final long baseKey;

    public HashMixer5() {
        baseKey = 469847496L;
    }

    /**
     * Hashes at most the first 64 characters of input, read from last to first, with salt folded
     * into the starting state; null input hashes like an empty string, so only salt and seed shape
     * the result. For input of length 100, max is 64 and the loop visits indices 63 down to 0.
     */
    public int mixString(String input, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int m = 469847575;
        int acc = reversed ^ 0x1c014e17;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            // Since ^ binds looser than + and *, this adds to acc the terms ((seed + x) * 25) ^ (x
            // + acc) and (m >>> (m & 31)) ^ (x * c); all arithmetic wraps at 32 bits.
            acc = acc + ((seed + x) * 25 ^ x + acc) + (m >>> (m & 0x1f) ^ x * c);
            // The rotation distance is the character's low five bits, so characters whose codes
            // differ by 32 rotate acc by the same amount.
            x = (x ^ m + acc) - Integer.rotateLeft(acc, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                // The shift distance is seed's low five bits; with k = 0 the subtracted x * k is
                // zero, so only the passes with k = 1 and 2 subtract anything.
                m = (m ^ m << (seed & 0x1f)) - x * k;
            }
            m += m ^ acc;
            int k = 4;
            do {
                // Each pass reads the acc left by the previous pass, so the four passes (k from 4
                // down to 1) chain rather than repeat.
                acc = m - x - (acc >>> (seed & 0x1f)) - (m ^ k ^ m >>> (m & 0x1f));
            } while (--k > 0);
        }
        // Parsed as (rotateLeft(m, 2) + acc) ^ x.
        return Integer.rotateLeft(m, 2) + acc ^ x;
    }

    /**
     * Mixes a, b and seed into d, r and w, then returns the gcd of (|a| + low byte of d + 1) and
     * (|b| + low byte of r + 1) XORed with those mix values; both operands are at least 1, so the
     * loop ends and the gcd is at least 1.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x1c0150d2;
        Integer.reverse(seed);
        for (int i = 0; i < 2; i++) {
            // x does not change inside this loop, so XORing the same rotation twice cancels and y
            // leaves the loop with the value it entered with.
            y ^= Integer.rotateRight(x, x & 0x1f);
        }
        int d = x - (x ^ 0x1c0150d2);
        int v = y + (d ^ y) - d * d;
        int w = ((0x1c0150d2 | v) ^ 2) - (v ^ d);
        int r = 469848274 + ((Integer.highestOneBit(w) ^ 0x1c0150d2) - (w >>> (w & 0x1f)));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of leaving it negative.
        long ga = Math.abs((long) a) + (d & 0xff) + 1L;
        long gb = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (gb != 0) {
            // With ga = 13 and gb = 19 the pairs go (19, 13), (13, 6), (6, 1), (1, 0), ending with
            // ga = 1.
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int expression on the right is sign-extended to long before the XOR with the gcd.
        return ga ^ (d ^ Integer.rotateLeft(r, 11) ^ w);
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a hex tag mixed
     * from the key's hashCode and the running state s, h, t; values are copied as
     * String.valueOf(value). Because the state carries over, each tag depends on every earlier
     * entry, so the same key gets different tags at different positions. Null input gives an empty
     * map, null prefix acts as empty, and a null key or value becomes the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 469847911;
        int t = reversed ^ 0x1c014f67;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int n = 2;
            // n-- > 0 runs the body twice, with n equal to 1 and then 0 inside it.
            while (n-- > 0) {
                s -= h * s;
                t = (s + n) * 897 + (h + s);
            }
            if (Integer.rotateRight(h, t & 0x1f) < kh) {
                t = h - t;
                s = s * kh ^ (Integer.bitCount(kh) ^ h);
            } else {
                h -= (seed + s) * 965 + Integer.rotateRight(t, h & 0x1f);
            }
            t = t - (s * t - t * kh) ^ s * s;
            h ^= Integer.rotateLeft(s, kh & 0x1f);
            // Integer.toHexString prints the tag unsigned without leading zeros, so tags are 1 to
            // 8 hex digits; if two built keys coincide, put keeps the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 14) ^ s ^ t), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 values per row, reading each row from its last kept value
     * backwards; null rows are skipped and a null matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469847599;
        int t = reversed ^ 0x1c014e2f;
        int rowsLimit = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rowsLimit; r++) {
            int[] row = m[r];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int i = 0; i < c; i++) {
                    // For a row of length 20, c is 16 and indices 15 down to 0 are read; values
                    // from index 16 onward do not affect the hash.
                    int val = row[c - 1 - i];
                    int u = s - h;
                    int v = t ^ u;
                    // Parsed as u ^ (v + val).
                    int w = u ^ v + val;
                    if (w * v == s) {
                        // v ^ (v ^ s) equals s, so this arm sets t to s before s is reduced by w *
                        // w.
                        t = v ^ (v ^ s);
                        s -= w * w;
                    } else {
                        t = v - (s >>> (val & 0x1f));
                    }
                    s ^= (w >>> (s & 0x1f)) + ((seed | t) ^ t & 0xa);
                    int z = w + ((t | t) ^ t & 0x33b);
                    h = z ^ ((val | z) ^ z & 0x241 ^ (z ^ t));
                }
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is ((long) high << 32) ^ (h &
        // 0xffffffffL): the mix lands in the high word and h, taken unsigned, in the low word.
        return (long) (Integer.rotateLeft(h, 5) ^ s ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Starts from MixHasher2's mixOnce of value, XORs it with seed, and runs one of two arms
     * chosen by comparing acc with a fixed bound; a new MixHasher2 is built on every call.
     */
    public int mixInt(int value) {
        int once = new MixHasher2().mixOnce(value);
        int mixed = seed ^ once;
        int reversed = Integer.reverseBytes(mixed);
        int m = 469848009;
        int acc = reversed ^ 0x1c014fc9;
        int y = mixed + (Integer.rotateLeft(mixed, seed & 0x1f) + (Integer.lowestOneBit(once) ^ mixed));
        // acc comes from seed and mixOnce's result, so the arm varies with the input; the else arm
        // only replaces m.
        if (1558401802 >= acc) {
            int s = seed;
            y -= Integer.highestOneBit(s) ^ y ^ (acc ^ s);
            acc = acc * acc - (Integer.bitCount(469848009) ^ 0x1c014fc9);
        } else {
            m = 1094191652;
        }
        int z = (acc + y) * 367 - (acc << (seed & 0x1f)) ^ acc;
        // Parsed as y ^ (rotateLeft(m - z * z, 20) - z).
        return y ^ Integer.rotateLeft(m - z * z, 20) - z;
    }

    /**
     * Like hashMatrix this caps at 16 by 16 and skips null rows, but reads rows left to right,
     * starts t from seed's bit count, and packs rotateLeft(h, 15) ^ s ^ t above h.
     */
    public long hashRows(int[][] m) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 469847723;
        int t = bits ^ 0x1c014eab;
        int rowsLimit = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rowsLimit; r++) {
            int[] row = m[r];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int i = 0; i < c; i++) {
                    int val = row[i];
                    int k = 4;
                    do {
                        // s does not change inside this loop, so all four passes take the same
                        // arm; the unsigned shift keeps the left side non-negative.
                        if (s >>> (s & 0x1f) > 7) {
                            h = (seed + s) * 895;
                        } else {
                            h -= h - s + (seed + t);
                        }
                    } while (--k > 0);
                    int x = h - (t << (t & 0x1f));
                    // Runs four times, with n going 3 down to 0 inside the body.
                    for (int n = 4; n-- > 0;) {
                        x = Integer.rotateLeft(x, seed & 0x1f);
                        s += seed ^ x ^ s * seed;
                    }
                    t ^= s ^ x;
                    // val enters the state only here, through (val | x) ^ (x & 0x364).
                    s -= ((val | x) ^ x & 0x364) + (t + s);
                    h = x ^ ((x | s) ^ x & 0x38e) + x * x;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 15) ^ s ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same contract as prefixKeys (new insertion-ordered map, null input empty, null prefix empty,
     * null key or value written as "null") with a different state update; s, h and t carry over
     * between entries, so a tag depends on entry order.
     */
    public Map<String, String> prefixKeyHashes(Map<String, String> input, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 469847790;
        int t = reversed ^ 0x1c014eee;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            // h ^ (h ^ t) equals t, so u starts as the current t.
            int u = h ^ (h ^ t);
            // >> is signed, so a negative t keeps its sign bits while shifting by seed's low five
            // bits.
            int w = s - (t >> (seed & 0x1f));
            Integer.bitCount(w);
            for (int i = 0; i < 2; i++) {
                t -= ((w | t) ^ w & 0x17) - (Integer.reverse(seed) ^ u);
            }
            if ((w ^ t) > t) {
                t ^= w ^ u;
                s = w - (u - t);
            } else {
                // w - w is zero, so this arm resets s to 0.
                s = w - w;
            }
            h = u ^ (Integer.reverseBytes(kh) ^ s ^ (u + s) * 767);
            // Parsed as (rotateLeft(h, 11) - t) ^ s before hex formatting.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 11) - t ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one long per element of the first 32 values, each the running total after
     * subtracting that element's packed word (high: rotateLeft(h, 18) - t ^ s, low: h). Null or
     * empty input yields an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469848041;
        int t = reversed ^ 0x1c014fe9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int u = t + ((s | seed) ^ s & 0x386 ^ t * t);
            h ^= (seed ^ u) - (u - u) ^ val;
            // h ^ h is zero and the loop below adds (t | t) ^ (t & 0x16d), which is 0 when t is 0,
            // so t is 0 when acc is updated.
            t = h ^ h;
            Integer.bitCount(h);
            for (int k = 0; k < 3; k++) {
                t += (t | t) ^ t & 0x16d;
            }
            // Every step subtracts, so out[i] equals minus the sum of the first i + 1 packed
            // words, modulo 2^64.
            acc -= (long) (Integer.rotateLeft(h, 18) - t ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; b enters only through x, while a also enters directly
     * through v = w + a * w.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1c015080;
        int z = x - Integer.rotateLeft(y, y & 0x1f);
        int w;
        // z ^ z is 0, so the first arm runs when y is non-negative.
        if ((z ^ z) <= y) {
            w = y + z;
        } else {
            w = y - (0x3802a100 ^ y * 469848192);
        }
        int v = w + a * w;
        // Parsed as v - ((z * z) ^ (469848192 << (v & 31))).
        int u = v - (z * z ^ 469848192 << (v & 0x1f));
        int q = z + (469848192 >> (z & 0x1f));
        // Parsed as (rotateLeft(469848192, 8) - u) ^ q.
        return Integer.rotateLeft(469848192, 8) - u ^ q;
    }

    /**
     * Assigns each of the first 32 values to a bucket numbered 0 to 13 and stores val ^ t, not val
     * itself; buckets appear in the order they were first hit and buckets never hit are absent.
     * Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 469848156;
        int t = bits ^ 0x1c01505c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int u = (t ^ t) - Integer.rotateLeft(s, s & 0x1f);
            // Parsed as (t - val) ^ (h >> (h & 31)) ^ h.
            h = t - val ^ h >> (h & 0x1f) ^ h;
            int w = t - (Integer.rotateLeft(u, seed & 0x1f) ^ (Integer.reverse(val) ^ h));
            s = ((seed | h) ^ h & 0x1c4) - (u - h) ^ u;
            // Masking with 3 gives 0 to 3; values 2 and 3 both take the default arm.
            switch ((h ^ w) & 3) {
                case 0 -> h = ((s | s) ^ s & 0x2b) - Integer.rotateRight(w, h & 0x1f);
                case 1 -> s ^= s * s;
                default -> h ^= (w | w) ^ w & 0xec ^ w * val;
            }
            for (int k = 0; k < 2; k++) {
                s += (w | w) ^ w & 0xf2;
                w += h ^ h ^ (s + w) * 635;
            }
            t = w - ((h + h) * 477 - ((h | w) ^ h & 0x5f));
            // Clearing the sign bit before % keeps the bucket non-negative; for example a masked
            // value of 30 goes to bucket 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(h, 13) - t ^ s) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Within a bucket, entries keep the order of their source values in the input.
            list.add(val ^ t);
        }
        return buckets;
    }

    /**
     * Mixes a, b and seed, then returns the gcd of (|a| + (x & 0xff) + 1) and (|b| + (w & 0xff) +
     * 1) XORed with x, rotateLeft(w, 7) and t; as in gcdHash both operands are at least 1.
     */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.reverseBytes(x) ^ 0x1c014f84;
        // The two copies of the constant cancel, so h = 469847940 - (bitCount(a) ^
        // lowestOneBit(a)) + t.
        int h = 469847940 - (Integer.bitCount(a) ^ 0x1c014f84 ^ (Integer.lowestOneBit(a) ^ 0x1c014f84)) + t;
        if ((Integer.highestOneBit(a) ^ h) != t) {
            int u = (x + h) * 685;
            // u | u is u, so this is u ^ (u & 0x301), which clears those bits of u.
            x = u ^ ((u | u) ^ u & 0x301);
        } else {
            t ^= h ^ a ^ (seed + t) * 839;
        }
        int s = seed;
        int v = h ^ x + s - ((h | s) ^ h & 0x317);
        int w = v ^ (s * x ^ (Integer.highestOneBit(t) ^ v));
        long ga = Math.abs((long) a) + (x & 0xff) + 1L;
        long gb = Math.abs((long) b) + (w & 0xff) + 1L;
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (x ^ Integer.rotateLeft(w, 7) ^ t);
    }

    /**
     * Like cumulativeHashes, returns one running total per element of the first 32 values,
     * subtracting each packed word (high: rotateLeft(h, 21) + t ^ s, low: h), but here the arm
     * taken per element depends on val.
     */
    public long[] rollingHashes(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 469847951;
        int t = reversed ^ 0x1c014f8f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            // Parsed as s ^ (h - s).
            int u = s ^ h - s;
            // (t + t) * 873 wraps at 32 bits, so the comparison uses the wrapped product; when val
            // is not larger, t is reset from seed and h.
            if ((t + t) * 873 < val) {
                int w = h ^ (u ^ t) - (t + val);
                h = w ^ (w >>> (val & 0x1f) ^ (Integer.reverse(u) ^ t));
            } else {
                t = (seed + h) * 615;
            }
            h += u << (t & 0x1f) ^ (t ^ u);
            s = u ^ ((h | u) ^ h & 6) + Integer.rotateLeft(u, h & 0x1f);
            // t and h stay fixed inside this loop, so only the rotation distance k (0, 1, 2)
            // varies; a hit sets s from t, a miss XORs s with reverse(seed).
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(t, k & 0x1f) == h) {
                    s = (t + t) * 153;
                } else {
                    s ^= Integer.reverse(seed);
                }
            }
            acc -= (long) (Integer.rotateLeft(h, 21) + t ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of input, visited from last to first, into pieces: each
     * character is appended to the current piece, which is then closed when the test below passes.
     * Pieces hold characters in reversed order, and joining them gives the reversed
     * first-64-character prefix. Null or empty input gives an empty list.
     */
    public List<String> splitByHash(String input) {
        int s = seed;
        int h = 0x1c015192 ^ Integer.bitCount(s);
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            int u = s - h;
            int v = s ^ (u + h ^ h * s);
            int w = u - (u + c ^ v + h);
            s = v - (h + w) * 715;
            int x;
            // (s | s) ^ (s & 0x266) equals s with those mask bits cleared, and that is compared
            // with 22.
            if (((s | s) ^ s & 0x266) == 22) {
                x = h ^ (s + s) * 291;
                s ^= Integer.rotateRight(w, w & 0x1f) ^ w >> (seed & 0x1f);
            } else {
                x = h - (w >>> (c & 0x1f));
            }
            int y;
            // Same form with mask 0xdf; the first arm runs when x with those bits cleared is at
            // most 31, which includes every negative x.
            if (((x | x) ^ x & 0xdf) <= 31) {
                y = ((w | seed) ^ w & 0x325) + (seed + s);
            } else {
                y = x - (x + s);
            }
            h = y - (((seed | y) ^ y & 0x127) - (w << (s & 0x1f)));
            cur.append(c);
            // & 6 tests bits 1 and 2 only; the piece closes when both are zero.
            if (((Integer.rotateLeft(w, 17) ^ s ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no split closed; without this its characters would be
        // dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into v, r and y, then returns the gcd of (|a| + (v & 0xff) + 1) and (|b|
     * + (r & 0xff) + 1) XORed with v, rotateLeft(r, 19) and y.
     */
    public long combineHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.bitCount(x) ^ 0x1c015028) - x * 469848104;
        int z = x ^ (0x1c015028 ^ a) + (469848104 - y);
        int v = z + (((z | 0x1c015028) ^ z & 0x1de) + (469848104 >>> (z & 0x1f)));
        // Runs four times with k going 3 to 0; v is not changed inside, so only y carries from
        // pass to pass.
        for (int k = 4; k-- > 0;) {
            int w;
            // y * v wraps at 32 bits; the else arm also rewrites y, and each pass then XORs the
            // chosen w into y.
            if (y * v >= 469848104) {
                w = 469848104 * v;
            } else {
                y = (y | 0x1c015028) ^ 0x28;
                w = v + 469848104;
            }
            y ^= w;
        }
        int r = 469848104 - (seed ^ v);
        long ga = Math.abs((long) a) + (v & 0xff) + 1L;
        long gb = Math.abs((long) b) + (r & 0xff) + 1L;
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (v ^ Integer.rotateLeft(r, 19) ^ y);
    }

    /**
     * Walks the first 32 longs from the last kept one backwards; each long enters the state only
     * through shift, its high and low halves XORed and cut to five bits. Returns rotateLeft(h, 16)
     * + t ^ s in the high word and h in the low word.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469847727;
        int t = reversed ^ 0x1c014eaf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long lv = values[limit - 1 - i];
            // For lv = 0x100000003L, lv ^ lv >>> 32 is 0x100000002, so the int cast gives 2 and
            // shift is 2.
            int shift = (int) (lv ^ lv >>> 32) & 0x1f;
            int u = (h >>> shift) + ((seed | s) ^ s & 0x80);
            int k = 2;
            do {
                // u * seed wraps at 32 bits; the test sees k = 2 and then k = 1.
                if (u * seed <= k) {
                    u = seed + s - (t + t) * 701;
                } else {
                    u += t ^ k;
                }
            } while (--k > 0);
            t ^= ((u | s) ^ u & 0x3c8) + Integer.rotateRight(t, shift);
            h = u - seed * u;
            s -= (t | h) ^ t & 0x281;
            for (int n = 2; n-- > 0;) {
                if (Integer.rotateLeft(h, h & 0x1f) < s) {
                    // t ^= t sets t to 0; the other arm, t ^ s ^ (t ^ t), sets t to t ^ s.
                    t ^= t;
                } else {
                    t = t ^ s ^ (t ^ t);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) + t ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into one int; b enters only through x = b ^ a ^ seed, while a also
     * enters the loop through (w | a).
     */
    public int mixTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1c015059;
        int z = 469848153 + (469848153 + y) * 837;
        // (z + x) ^ (x - x) is z + x, so w equals 2 * x + z.
        int w = x + (z + x ^ x - x);
        int s = seed;
        // y comes only from bitCount(x) and a constant, so this arm depends on x's bit count and
        // seed.
        if (y - s >= 18) {
            w += w + z;
        } else {
            y = (w >>> (s & 0x1f)) + z;
        }
        int v = z - (((y | z) ^ y & 0x119) + z * z);
        // Three passes; each rewrites either y or w, and v stays fixed.
        for (int k = 3; k-- > 0;) {
            int shift = w & 0x1f;
            if (Integer.rotateRight(v, shift) >= w) {
                y = ((w | a) ^ w & 0x2d9) - (w + v);
            } else {
                w = w & 0x137 ^ (w | y) ^ w >>> shift;
            }
        }
        return Integer.rotateLeft(v, 29) ^ w ^ y;
    }

    /**
     * Returns min(64, max(0, length)) packed longs, so a negative length gives an empty list and
     * length 100 gives 64; val counts down from limit - 1 to 0, and length also seeds x.
     */
    public List<Long> hashSequence(int length) {
        int x = seed ^ length;
        int reversed = Integer.reverseBytes(x);
        int m = 469847681;
        int acc = reversed ^ 0x1c014e81;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int i = 0; i < limit; i++) {
            int val = limit - 1 - i;
            for (int k = 0; k < 3; k++) {
                // x does not change in this loop, so each pass rotates the same x by the previous
                // acc's low five bits.
                acc = Integer.rotateLeft(x, acc & 0x1f);
            }
            int n = 3;
            int y = Integer.rotateLeft(acc + (m - m ^ x >>> (x & 0x1f)), m & 0x1f)
                    - ((m >> (val & 0x1f)) - (x ^ x));
            m ^= x * y;
            int z = y ^ x;
            // z - z is zero, so acc restarts at 0 before the inner loop, and with acc 0 the else
            // arm subtracts nothing.
            acc = z - z;
            do {
                // Only x and n decide the arm; n takes 3, 2 and 1.
                if (x >>> (n & 0x1f) <= n) {
                    m ^= m * x;
                } else {
                    m -= acc + acc;
                }
            } while (--n > 0);
            // High word rotateLeft(m, 4) - acc ^ x, low word m taken unsigned.
            out.add((long) (Integer.rotateLeft(m, 4) - acc ^ x) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles each of the first 32 values into out, then sorts out; the returned array holds the
     * scrambled values in order, not the inputs. descending selects the direction.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469848420;
        int t = reversed ^ 0x1c015164;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            Integer.bitCount(s);
            for (int k = 0; k < 2; k++) {
                s += h >>> (h & 0x1f) ^ seed * t;
            }
            int u = t ^ val ^ h - seed;
            int w = (u + u) * 859 - ((s | u) ^ s & 0x28d);
            t = w - (w * u - (seed + u) * 843);
            h = u - ((val | t) ^ t & 0x3b7);
            // Parsed as (rotateLeft(h, 6) - t) ^ s.
            out[i] = Integer.rotateLeft(h, 6) - t ^ s;
        }
        // selection sort
        for (int i = 0; i < limit; i++) {
            // Strict comparisons keep the earliest of equal candidates as best, and when best
            // stays i the swap leaves the array unchanged; 32 values need at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same 16 by 16 cap and null-row skipping as hashMatrix, reading rows left to right; the low
     * two bits of h ^ seed pick the arm per value, and the result packs rotateLeft(h, 22) ^ s ^ t
     * above h.
     */
    public long hashTable(int[][] m) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 469847720;
        int t = reversed ^ 0x1c014ea8;
        int rowsLimit = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rowsLimit; r++) {
            int[] row = m[r];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int i = 0; i < c; i++) {
                    int val = row[i];
                    switch ((h ^ seed) & 3) {
                        case 0 -> h = (seed + t) * 751 - (h ^ t);
                        case 1 -> h = t + h - h * h;
                        case 2 -> h = h & 0x235 ^ (h | s) ^ (seed ^ h);
                        case 3 -> t ^= Integer.bitCount(seed) ^ h;
                        default -> s -= (seed | s) ^ s & 0x210;
                    }
                    int u = t ^ s;
                    s ^= u ^ s - seed;
                    // Parsed as (h + h) ^ h.
                    h = h + h ^ h;
                    Integer.lowestOneBit(seed);
                    t = (h ^ val) - h * h;
                    // Four passes; val's low five bits set the rotation of s, and h absorbs t and
                    // s on each pass.
                    for (int k = 4; k-- > 0;) {
                        t += Integer.rotateRight(s, val & 0x1f);
                        h += (Integer.lowestOneBit(h) ^ t) - (h - s);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 22) ^ s ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same gcd finish as gcdHash with offsets from z and r; a also changes z and r through a & 31
     * and highestOneBit(a).
     */
    public long gcdHashPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.bitCount(x) ^ 0x1c015166) - -257137792;
        int s = seed;
        int h = y ^ ((y | s) ^ y & 0x5a ^ 0x1c015026);
        int z = x * 469848422;
        int w = 0x1c015166 ^ (s + z ^ (Integer.lowestOneBit(z) ^ 0x1c015166));
        // True when w is from 1 to 1073741823, and also when w is below -1073741824 because w + w
        // wraps to a non-negative value; for example w = 1 gives 2 > 1, while w = 0 fails.
        if (w + w > w) {
            h += w * z;
        } else {
            z ^= (seed + h) * 839 - (z >> (a & 0x1f));
        }
        // highestOneBit of a negative a is Integer.MIN_VALUE, so any negative a flips only the
        // sign bit of h here.
        int r = Integer.highestOneBit(a) ^ h;
        long ga = Math.abs((long) a) + (z & 0xff) + 1L;
        long gb = Math.abs((long) b) + (r & 0xff) + 1L;
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (z ^ Integer.rotateLeft(r, 21) ^ h);
    }

    /**
     * Folds each of the first 32 longs to an int by XORing its high and low halves, in input
     * order, and returns rotateLeft(h, 4) ^ s ^ t above h.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469847891;
        int t = reversed ^ 0x1c014f53;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long lv = values[i];
            int val = (int) (lv ^ lv >>> 32);
            // t - t is zero, so u is always 0 here.
            int u = t - t;
            int w = s - (((s | s) ^ s & 0x2ba) + u);
            // Parsed as (h - seed) & 3; values 2 and 3 share the default arm.
            switch (h - seed & 3) {
                case 0 -> t = (t + seed) * 307 - (w - val);
                case 1 -> w -= u ^ ((seed | t) ^ t & 0xaa);
                default -> h ^= Integer.lowestOneBit(h);
            }
            int y = t + ((w + w) * 165 + t * val);
            h -= Integer.rotateLeft(h, seed & 0x1f);
            t = y ^ ((y + y) * 723 ^ (val + h) * 139);
            s = (seed + h) * 71 + ((t | seed) ^ t & 0x36b);
        }
        return (long) (Integer.rotateLeft(h, 4) ^ s ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one scrambled int per element of the first 32 values, in order; h and t carry over,
     * so each output also depends on all earlier values.
     */
    public int[] scrambleInts(int[] values) {
        int bits = Integer.bitCount(seed);
        int h = 469847507;
        int t = bits ^ 0x1c014dd3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            // Rotation by h's low five bits; a distance of 0 leaves t as is.
            t = Integer.rotateLeft(t, h & 0x1f);
            h ^= t - val;
            int k = 2;
            int u;
            // u depends only on seed and h, both unchanged here, so both passes compute the same u
            // and t is reduced twice by the same term.
            do {
                u = (seed + h) * 567 ^ Integer.rotateLeft(h, h & 0x1f);
                t -= (seed | u) ^ u & 0x1e0;
            } while (--k > 0);
            out[i] = Integer.rotateLeft(h, 1) - t ^ u;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by an integer factor from 1 to 128 and divides by
     * |t| + 1; NaN stays NaN, zero stays zero, and the result's magnitude is at most 128 times the
     * input's.
     */
    public double[] scaleDoubles(double[] values) {
        int bits = Integer.bitCount(seed);
        int h = 469848062;
        int t = bits ^ 0x1c014ffe;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the bit pattern, so 1.0 and 2.0, whose low words
            // are both zero, both give val 0.
            int val = (int) Double.doubleToLongBits(values[i]);
            int steps = 4;
            int shift;
            int x;
            // shift and x are recomputed from unchanged val and h each pass, so they end with the
            // values of the last pass, where steps is 1.
            do {
                shift = val & 0x1f;
                x = h + steps - ((h | steps) ^ h & 0x367);
            } while (--steps > 0);
            t += Integer.reverseBytes(h) ^ t;
            int y = h - (t * t ^ Integer.rotateRight(t, shift));
            h = y ^ (y - val ^ (x ^ x));
            int z = x - (x + t + (Integer.reverseBytes(t) ^ h));
            // Masking with 0x7f and adding 1.0 gives a factor from 1 to 128; the divisor is at
            // least 1, and widening t to double before abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * ((((z | t) ^ z & 0x1f1 ^ Integer.rotateLeft(h, 6) ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed; v enters through x, the rotation distance v & 31 and the product v
     * * t.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int h = Integer.reverse(x) ^ 0x1c014f9a;
        int t = x + (((0x1c014f9a | x) ^ 0x318) + Integer.rotateRight(469847962, v & 0x1f));
        int w = 469847962 - v * t;
        int u = w - (t - w) + (t ^ h);
        for (int i = 0; i < 2; i++) {
            // Parsed as t += (h | t) ^ (h & 0x120); h is fixed, so only t changes between the two
            // passes.
            t += (h | t) ^ h & 0x120;
        }
        // Parsed as (rotateLeft(u, 11) - h) ^ t.
        return Integer.rotateLeft(u, 11) - h ^ t;
    }

    /**
     * Returns one byte per element of the first 32 input bytes; pad is XORed into the starting x,
     * so different pads scramble the same bytes differently. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] values, int pad) {
        int x = pad ^ seed;
        int bits = Integer.bitCount(x);
        int h = 469847985;
        int t = bits ^ 0x1c014fb1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte bv = values[i];
            int shift = t & 0x1f;
            int u = h ^ (t >>> shift ^ t + t);
            // bv is sign-extended to int in t * bv and bv | x, so bytes from 0x80 upward enter as
            // negative values.
            h = u + (u >> shift ^ (Integer.reverseBytes(x) ^ x)) - (t * bv + ((bv | x) ^ x & 0x21c));
            for (int k = 4; k-- > 0;) {
                if (Integer.rotateLeft(x, seed & 0x1f) < h) {
                    h += (seed ^ t) + (Integer.highestOneBit(t) ^ h);
                } else {
                    x ^= (t << (h & 0x1f)) - (x - t);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ x ^ t);
        }
        return out;
    }

    /**
     * Like sortInts, scrambles up to 32 values and returns them sorted, but by insertion sort;
     * descending selects the direction.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469848104;
        int t = reversed ^ 0x1c015028;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int u = t + (h >>> (t & 0x1f));
            for (int k = 2; k-- > 0;) {
                int w = (s ^ h) - (Integer.highestOneBit(seed) ^ h);
                u = w + (Integer.rotateRight(s, w & 0x1f) + (h + w) * 33);
            }
            int y = u ^ (u ^ u) - ((h | h) ^ h & 0x140);
            s += s + y + (y + h) * 691;
            h += y ^ seed ^ y * s;
            switch ((y ^ h) & 3) {
                case 0 -> y -= h - seed - Integer.rotateLeft(s, val & 0x1f);
                case 1 -> s ^= s + y ^ Integer.rotateRight(h, val & 0x1f);
                case 2 -> h = h ^ h ^ (Integer.reverse(seed) ^ y);
                default -> s += (h + s) * 673;
            }
            t = y - seed * y;
            out[i] = Integer.rotateLeft(h, 7) - t ^ s;
        }
        // Starts at 1 because a one-element prefix is already sorted; for limit 0 or 1 the loop
        // does nothing.
        for (int i = 1; i < limit; i++) {
            int key = out[i]; int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order;
            // already ordered input needs no shifts.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like splitByHash, cuts the first 64 characters, read last to first, into reversed pieces,
     * closing a piece when bit 1 of the mix is zero, and returns them as an array.
     */
    public String[] splitTokens(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 469848217;
        int t = bits ^ 0x1c015099;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            // With k = 1, k-- > 0 runs the body once, with k = 0 inside.
            for (int k = 1; k-- > 0;) {
                t ^= seed;
                h += (h + k) * 479 ^ s - s;
            }
            int u = t * c;
            // The two copies of h cancel, leaving h equal to reverseBytes(h).
            h ^= Integer.reverseBytes(h) ^ h;
            // s - s is zero, so t = u ^ -((h | u) ^ (h & 0x152)).
            t = u ^ s - s - ((h | u) ^ h & 0x152);
            cur.append(c);
            if (((Integer.rotateLeft(h, 29) ^ s ^ t) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Another 16 by 16 row hash reading rows left to right; y & 3 picks the arm per value, and the
     * result packs rotateLeft(h, 15) + t ^ s above h.
     */
    public long hashRowsMix(int[][] m) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469847620;
        int t = reversed ^ 0x1c014e44;
        int rowsLimit = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rowsLimit; r++) {
            int[] row = m[r];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int i = 0; i < c; i++) {
                    int val = row[i];
                    int u = t - (t ^ val ^ s * seed);
                    t = u + (u - val - ((s | u) ^ s & 0x110));
                    int w = h ^ (t + s) * 107;
                    int y = t + w;
                    switch (y & 3) {
                        case 0 -> w -= y;
                        // Parsed as (s & 0x36e) ^ (val | s).
                        case 1 -> s = s & 0x36e ^ (val | s);
                        default -> t -= t ^ seed;
                    }
                    // Three passes; s is reset to w + t at the start of each, so after the loop it
                    // reflects the last pass.
                    for (int k = 3; k-- > 0;) {
                        s = w + t;
                        w ^= (Integer.reverseBytes(w) ^ t) + (Integer.highestOneBit(w) ^ s);
                    }
                    h = w + ((w + s) * 307 - (t - seed));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + t ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through one of four arms chosen by the low two bits of x +
     * 469848203, then folds in h and k.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int k = 469848203;
        int h = reversed ^ 0x1c01508b;
        // Parsed as (x + 469848203) & 3; arm 2 changes k instead of x, and the default arm covers
        // 3 and changes h.
        switch (x + 469848203 & 3) {
            case 0 -> x -= Integer.reverseBytes(469848203) ^ h;
            case 1 -> x -= (Integer.highestOneBit(469848203) ^ h) + (x ^ x);
            case 2 -> {
                int rotated = Integer.rotateLeft(x, x & 0x1f);
                k = 0x1c01508b ^ (Integer.highestOneBit(value) ^ x ^ rotated);
            }
            default -> h -= value | 0x1c01508b;
        }
        int y = x << (seed & 0x1f) ^ x;
        int z = y + ((h | y) ^ h & 0x3ce ^ ((k | y) ^ k & 0xe5));
        int w = h ^ k;
        for (int i = 0; i < 4; i++) {
            // h and k do not change in this loop, so z after four passes equals a single pass's
            // value and the z computed above is replaced.
            z = (h >> (h & 0x1f)) + Integer.rotateRight(k, k & 0x1f);
        }
        int q = (z << (k & 0x1f)) + w;
        // Parsed as (q - rotateLeft(q, q & 31)) ^ (rotateLeft(k, 20) + h).
        return q - Integer.rotateLeft(q, q & 0x1f) ^ Integer.rotateLeft(k, 20) + h;
    }

    /**
     * Mixes a, b and seed, then returns the gcd of (|a| + (w & 0xff) + 1) and (|b| + (h & 0xff) +
     * 1) XORed with w and rotateLeft(h, 8) + z.
     */
    public long reduceHash(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int h = 469847573;
        int t = bits ^ 0x1c014e15;
        int y = x + ((t >>> (a & 0x1f)) - ((0x1c014e15 | x) ^ 0x211)) - (seed + t) * 885 ^ (469847573 + t) * 647;
        for (int i = 2; i-- > 0;) {
            // Two passes; the test depends on h only.
            if ((Integer.bitCount(h) ^ h) <= h) {
                y = (y + t) * 653 + (t + h);
            } else {
                h ^= Integer.rotateRight(y, h & 0x1f) ^ y - seed;
            }
        }
        int z = t - (h + a) * 311;
        int w = y & 0x1b1 ^ (y | y);
        long ga = Math.abs((long) a) + (w & 0xff) + 1L;
        long gb = Math.abs((long) b) + (h & 0xff) + 1L;
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // Parsed as ga ^ (w ^ (rotateLeft(h, 8) + z)).
        return ga ^ (w ^ Integer.rotateLeft(h, 8) + z);
    }

    /**
     * Returns min(64, max(0, upTo)) packed longs, so upTo of 0 or below gives an empty list; val
     * counts down from limit - 1, and upTo also seeds x.
     */
    public List<Long> hashRange(int upTo) {
        int x = seed ^ upTo;
        int reversed = Integer.reverse(x);
        int h = 469848156;
        int t = reversed ^ 0x1c01505c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, upTo));
        for (int i = 0; i < limit; i++) {
            int val = limit - 1 - i;
            int u = (t ^ x) + (x ^ Integer.bitCount(x));
            int w = u - (t - t - (u + h));
            // Four passes rebuild h from val and w, with k changing the subtracted term on each
            // pass.
            for (int k = 0; k < 4; k++) {
                int z = (h + val) * 295;
                h = z - ((w + k) * 95 ^ t - z);
            }
            x = (w + t) * 587 - val * t + w;
            out.add((long) (Integer.rotateLeft(h, 14) - t ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; a enters z directly, while b enters only through x.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1c014f48;
        int z = 0x1c014f48 ^ ((0x1c014f48 | a) ^ 0x108) + (Integer.lowestOneBit(y) ^ y);
        int s = seed;
        // z - s <= z holds when s is non-negative and z - s does not wrap, or when s is negative
        // and z - s wraps; for z = 10 and s = 3 it gives 7 <= 10.
        if (z - s <= z) {
            y += Integer.highestOneBit(s) ^ z ^ y >>> (z & 0x1f);
            x += (Integer.bitCount(seed) ^ z) - (Integer.reverseBytes(y) ^ y);
        } else {
            z = ((x | y) ^ x & 0x11b) + ((a | x) ^ x & 0x16f);
        }
        // x ^ x cancels, so w equals z.
        int w = z ^ x ^ x;
        return w ^ Integer.rotateLeft(z - ((y + y) * 591 ^ (Integer.highestOneBit(y) ^ w)), 4) - y;
    }

    /**
     * Produces one int per element of the first 32 values, in order, with h, t and s carried
     * across elements, so each output also depends on the earlier ones.
     */
    public int[] mixArray(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469848234;
        int t = reversed ^ 0x1c0150aa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            h = h + ((Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(s, h & 0x1f))
                    ^ Integer.rotateLeft(t, val & 0x1f);
            t = (s + val) * 971 - ((t | s) ^ s & 0xf);
            s ^= t - h ^ Integer.rotateLeft(h, h & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Shifts by seed's low five bits; when they are zero, t ^= t << 0 clears t.
                t ^= t << (seed & 0x1f);
                int shift = k & 0x1f;
                h ^= Integer.rotateRight(t, shift) + (s << shift);
            }
            int doubled = h + h;
            int cycle = doubled * 323 & 3;
            switch (cycle) {
                case 0 -> h -= t * s;
                case 1 -> h = (h + t) * 351 ^ val * h;
                case 2 -> s -= Integer.reverseBytes(val) ^ s;
                default -> s -= doubled - (t + s) * 59;
            }
            out[i] = Integer.rotateLeft(h, 17) + t ^ s;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in forward order, into 10 buckets; each character adds 1 to
     * 4, (t & 3) + 1, to the bucket chosen by the mixed state, so the sum over all buckets lies
     * between the number of characters read and four times that. Null or empty input gives ten
     * zeros.
     */
    public int[] histogramHash(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469848021;
        int t = reversed ^ 0x1c014fd5;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            if (t - seed <= h) {
                h = s + c;
            } else {
                h += Integer.rotateRight(s, s & 0x1f);
            }
            int u = h >> (s & 0x1f) ^ (s ^ t) ^ t;
            s = Integer.rotateRight(h, u & 0x1f) - ((u | h) ^ u & 0x292);
            // Parsed as (s + h) & 3.
            switch (s + h & 3) {
                case 0 -> s = (s + seed) * 373 + (seed ^ h);
                case 1 -> h += Integer.reverse(c) ^ u;
                case 2 -> u = seed ^ s;
                case 3 -> u = Integer.rotateRight(h, seed & 0x1f);
                default -> u -= Integer.highestOneBit(s) ^ s;
            }
            int w = u & 0x39 ^ (u | c);
            t = w + (s - c ^ (Integer.reverse(seed) ^ w));
            // Clearing the sign bit before % 10 keeps the index in 0 to 9; for example a masked
            // value of 123 selects bucket 3.
            buckets[((Integer.rotateLeft(h, 26) - t ^ s) & 0x7fffffff) % 10] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running sums of one packed long per element of the first 32 values; h ends each step
     * as u and t is rebuilt each step, so state carries from element to element.
     */
    public long[] cumulativeLongs(int[] values) {
        int reversed = Integer.reverse(seed);
        int h = 469848060;
        int t = reversed ^ 0x1c014ffc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int u = Integer.lowestOneBit(seed) ^ t;
            int w = (h & 0x3ca ^ (h | t)) + Integer.rotateRight(u, val & 0x1f);
            for (int k = 2; k-- > 0;) {
                // t - t is zero, so t becomes (w | val) ^ (w & 0x2ac).
                t = t - t ^ ((w | val) ^ w & 0x2ac);
                u = u & 0x30b ^ (seed | u);
            }
            int y = Integer.rotateLeft(u, t & 0x1f) ^ w;
            t = u ^ y;
            // High word y ^ rotateLeft(u, 17) ^ t, low word u unsigned; the long sum wraps on
            // overflow.
            acc += (long) (y ^ Integer.rotateLeft(u, 17) ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
            h = u;
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: new insertion-ordered map, null input empty, null prefix empty,
     * null key or value written as "null", with each key's tag depending on every earlier entry
     * through s, h and t.
     */
    public Map<String, String> prefixHashedMap(Map<String, String> input, String prefix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 469848036;
        int t = reversed ^ 0x1c014fe4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int u = h - (Integer.rotateLeft(t, s & 0x1f) + (t >> (kh & 0x1f)));
            int shift = t & 0x1f;
            h = u + Integer.rotateRight(s, shift) - Integer.rotateLeft(t, shift);
            for (int i = 4; i-- > 0;) {
                // h * h wraps at 32 bits, so a large h can still pass; h = 65536 squares to 2^32,
                // which wraps to 0.
                if (h * h <= 10) {
                    s ^= (Integer.reverse(seed) ^ h) - seed * s;
                } else {
                    h ^= h >> (s & 0x1f) ^ s >>> (i & 0x1f);
                }
            }
            for (int i = 0; i < 2; i++) {
                // Unsigned shift of t by seed's low five bits, compared with the signed h.
                if (t >>> (seed & 0x1f) >= h) {
                    h = (t + kh) * 101;
                } else {
                    t = Integer.highestOneBit(s) ^ s;
                }
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 15) - t ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same shape as scaleDoubles: each of the first 32 doubles is multiplied by a factor from 1 to
     * 128 and divided by |t| + 1, with val taken from the low 32 bits of the double's bit pattern.
     */
    public double[] weightDoubles(double[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 469847535;
        int t = reversed ^ 0x1c014def;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int val = (int) Double.doubleToLongBits(values[i]);
            t = t - Integer.rotateRight(h, s & 0x1f) - ((h | s) ^ h & 0x2c2 ^ (seed + h) * 249);
            s -= Integer.rotateRight(s, h & 0x1f);
            int u = h - ((Integer.reverseBytes(s) ^ t) - (s + s) * 87);
            // u ^ u is 0, so the first arm runs when u is zero or negative.
            if ((u ^ u) >= u) {
                h = u - (Integer.bitCount(u) ^ t ^ Integer.rotateLeft(t, t & 0x1f));
                t += t - s;
            } else {
                // t - t is zero, so h becomes (u + val) * 235.
                h = t - t + (u + val) * 235;
            }
            out[i] = values[i] * (((Integer.rotateLeft(h, 30) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }
}
