package app.hash49;

import hashing20.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-level mixing utilities driven by a mutable integer key.
 */
public final class BitMixer {
    /**
     * Every method reads key at call time and none writes it, so changing it changes all later
     * results for the same inputs.
     */
    public int key = 896500;
    public final long tag;

    {
        tag = 868485113L;
    }

    /** Scramble a byte array by combining rotations and xors with the key. */
    public byte[] scrambleBytes(byte[] input, int seed) {
        // seed and key enter only through their xor, so swapping bits between them leaves the
        // output unchanged.
        int mixed = seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int acc = 868485409;
        int mix = bitCount ^ 0x33c40921;

        // null yields an empty array. Bytes past index 31 are ignored, so the output length is
        // min(length, 32).
        int max = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            int[] steps = new int[3];
            byte b = input[i];

            int x = mix + (mixed - key - (mix + b) * 145);
            int y = acc - ((x + mixed) * 859 ^ (x ^ x));
            steps[0] = y - mixed;
            steps[1] = y * mixed;
            steps[2] = y + y;
            for (int round = 0; round < 3; round++) {
                y += Integer.rotateLeft(x, steps[round] & 0x1f);
            }

            // Only the low five bits of the byte set the rotation, so shift is 0..31 even for
            // negative bytes.
            int shift = b & 0x1f;
            int m = Integer.rotateLeft(y, shift);
            acc = y + (m ^ y * key);

            // This is a signed comparison on a wrapping subtraction. It is not equivalent to acc <
            // 2 * mixed once the values overflow.
            if (acc - mixed < mixed) {
                // Shift binds tighter than xor, so this is x ^ (acc << (key & 0x1f)).
                mix = x ^ acc << (key & 0x1f);
                acc ^= mixed - key + Integer.rotateRight(mix, shift);
            } else {
                // & binds tighter than ^, so the mask applies to mixed alone before the xor with
                // mixed | key.
                mix = x + (((mixed | key) ^ mixed & 0x1c6) - key * acc);
            }

            // The cast keeps only the low 8 bits. acc and mix carry over between iterations, so
            // each output byte depends on every earlier input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ mixed ^ mix);
        }

        return out;
    }

    /** A GCD-like mixer for two ints producing a 64-bit value using modular stepping. */
    public long gcdMix(int a, int b) {
        // The inputs enter through their xor, but a and b also feed the Euclid operands
        // separately.
        int mixed = a ^ b ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 868485503;
        int mix = reverse ^ 0x33c4097f;

        // Shift binds tighter than &, so mode is the low two bits of the shifted mix. Any shift of
        // 2 or more leaves mode at 0. With key at its initial 896500 the shift is 896500 & 31 =
        // 20, so acc keeps its starting value.
        int mode = mix << (key & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                acc = 0x33c4097f ^ mix + mixed;
            } else {
                acc = 868485503 + (Integer.reverseBytes(mix) ^ 0x33c4097f);
            }
        }

        int[] steps = new int[3];
        int m = mixed - (acc + mixed);
        int r = Integer.rotateRight(m, acc & 0x1f) - (m ^ m);
        steps[0] = Integer.highestOneBit(m) ^ r;
        steps[1] = (acc + m) * 93;
        steps[2] = (m | m) ^ m & 0x31a;

        for (int i = 0; i < 3; i++) {
            acc ^= steps[i] + acc ^ acc - key;
        }

        int e = m - r - (m + a) * 891;

        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative. With the
        // added 1, both operands are at least 1, so the loop never takes a modulo by zero.
        long g = Math.abs((long) a) + (e & 0xff) + 1L;
        long rem = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = g;
            g = rem;
            if (g == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // value flips all 32 high bits of the gcd.
                return prev ^ (Integer.rotateLeft(acc, 21) - r ^ e);
            }
            rem = prev % g;
        }
    }

    /** Bucket values by a simple hash-like derivation. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485175;
        int mix = reverseBytes ^ 0x33c40837;

        // null gives an empty map, and values past index 31 are ignored.
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[i];

            int round = 3;
            do {
                acc ^= (mix ^ mix) - (acc >> (mix & 0x1f));
                state += acc ^ acc ^ ((mix | round) ^ mix & 0x14c);
            } while (--round > 0);

            int p = mix - (acc - key ^ mix * acc);
            mix = p + (p * p ^ Integer.rotateRight(state, state & 0x1f));
            state ^= mix + state;

            // Clearing the sign bit keeps the remainder non-negative, so the bucket is always
            // 0..12.
            int bucket = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 13;

            // LinkedHashMap keeps buckets in the order they first receive a value. The lists hold
            // v ^ mix, not the original value.
            List<Integer> list = out.computeIfAbsent(bucket, z -> new ArrayList<>());
            list.add(v ^ mix);
        }

        return out;
    }

    /** Generate a sequence of up to 64 longs from a seed. */
    public List<Long> generateLongs(int seed) {
        int base = key ^ seed;
        int reversed = Integer.reverseBytes(base);
        int a = 868485310;
        int b = reversed ^ 0x33c408be;

        List<Long> out = new ArrayList<>();
        // seed doubles as the length. Negative seeds give an empty list, and anything above 64
        // gives 64 entries.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int mode = (Integer.reverseBytes(key) ^ b) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    a = key * b + (a + i);
                } else {
                    b = b * base ^ (Integer.reverse(b) ^ base);
                }
            } else {
                a ^= base * i ^ (key ^ base);
            }
            b ^= b - i;
            int mixer = base ^ base ^ (a + b) * 745;
            base = mixer ^ (Integer.rotateRight(b, b & 0x1f) ^ (Integer.lowestOneBit(mixer) ^ b));
            // Packing: the high word is the mixed int shifted up 32 bits. a & 0xffffffffL stops
            // the sign extension of a from flipping that high word. For example, a high word of 1
            // with a = -1 gives 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(a, 16) ^ base ^ b) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /** Tiny integer mix. */
    public int mixInt(int a) {
        int t = a ^ key;
        int r = Integer.reverse(t) ^ 0x33c408b5;
        int o = t - Integer.rotateRight(r, key & 0x1f);
        int u = r - (r + r) * 639;

        for (int i = 0; i < 4; i++) {
            u -= 868485301 * o - ((o | o) ^ o & 0x1ef);
            o -= Integer.rotateLeft(u, o & 0x1f) - (868485301 + u);
        }

        // Operator precedence makes this o ^ rotateLeft(...) ^ ((u << s) - (u - key)).
        return o ^ Integer.rotateLeft(868485301 + Integer.rotateLeft(o, o & 0x1f), 24)
                ^ (u << (key & 0x1f)) - (u - key);
    }

    /** Split a reversed string into small randomish chunks seeded by key. */
    public String[] splitChunks(String s) {
        int k = key;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 868485159;
        int mode = reverseBytes ^ 0x33c40827;

        char[] letters = (s == null ? "" : s).toCharArray();
        int limit = Math.min(letters.length, 64);

        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Indices run from limit - 1 down to 0. A string over 64 chars therefore contributes
            // its first 64 characters in reverse, not its last 64.
            char c = letters[limit - 1 - i];

            if (mode + key >= a) {
                a = (mode + mode) * 229 + (k ^ a);
                k = Integer.rotateRight(a, key & 0x1f);
            } else {
                mode += (k | mode) ^ k & 0x38f ^ mode - mode;
            }
            a += mode + a - (mode ^ a);
            mode = (k | c) ^ k & 0x3a1;

            sb.append(c);
            // A chunk closes after c when bit 1 of the mixed value is clear. Chunks are never
            // empty, and joined they spell the reversed prefix.
            if (((Integer.rotateLeft(a, 18) - mode ^ k) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // This keeps the tail that no boundary closed. Empty or null input gives an empty array.
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /** Combine a 2D array into a single long by iterative mixing. */
    public long digestRows(int[][] rows) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 868485993;
        int b = reverseBytes ^ 0x33c40b69;

        // At most 16 rows of 16 values are read. Null rows are skipped without touching the state,
        // and a null grid returns a value built from the key alone.
        int rcount = (rows == null ? 0 : Math.min(rows.length, 16));
        for (int i = 0; i < rcount; i++) {
            int[] r = rows[i];
            if (r == null) continue;
            int ccount = Math.min(r.length, 16);
            for (int j = 0; j < ccount; j++) {
                int v = rows[i][j];
                int t = state + (Integer.bitCount(state) ^ b);
                state = t - (a - b - (t + t) * 583);
                b ^= a;

                for (int k2 = 0; k2 < 3; k2++) {
                    a = state ^ b ^ (b ^ v);
                    b += b >> (k2 & 0x1f);
                }
                a -= Integer.reverseBytes(v) ^ state;
            }
        }

        // Same packing as generateLongs: the high word is mixed, and the low word is a read as
        // unsigned.
        return (long) (Integer.rotateLeft(a, 21) ^ state ^ b) << 32 ^ a & 0xffffffffL;
    }

    /** Compute a small checksum over 2D arrays; returns long. */
    public long checksumRows(int[][] grid) {
        int k = key;
        int bitCount = Integer.bitCount(k);
        int s = 868485666;
        int m = bitCount ^ 0x33c40a22;
        // Null grids and null rows are skipped, and each is capped at 16 by 16.
        int total = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < total; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                int val = grid[i][j];
                int rotated = Integer.rotateRight(k, m & 0x1f);
                int d = m - (rotated + ((k | key) ^ k & 0xd4));
                s -= (k | k) ^ k & 0x10 ^ d + d;
                // Precedence makes this (s - k) ^ (d << (key & 0x1f)) ^ (rotateRight(d, d & 0x1f)
                // + d * d).
                k = s - k ^ d << (key & 0x1f) ^ Integer.rotateRight(d, d & 0x1f) + d * d;
                for (int z = 0; z < 4; z++) {
                    k = k ^ d - key ^ s + d;
                }
                m = s - k;
            }
        }
        // Same 64-bit packing, with s as the unsigned low word.
        return (long) (Integer.rotateLeft(s, 22) ^ k ^ m) << 32 ^ s & 0xffffffffL;
    }

    /** Scan ints and return the index of the last value matching a predicate computed on the fly. */
    public int indexOfMatch(int[] data, int needle) {
        int k = key ^ needle;
        int reverse = Integer.reverse(k);
        int s = 868485548;
        int t = reverse ^ 0x33c409ac;

        // Null data or no match returns -1, and only the first 32 values are scanned.
        int cnt = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < cnt; i++) {
            int a = s ^ (data[i] ^ s);
            int b = (a ^ ((t | a) ^ t & 0x365) - ((a | k) ^ a & 0x1b6))
                    - ((k + t) * 89 + ((t | k) ^ t & 0x359));
            int c = b - ((b + t) * 199 - (k ^ t));

            for (int j = 0; j < 2; j++) {
                int p = Integer.rotateRight(k, t & 0x1f) ^ (k + k) * 473;
                k = p + ((p | p) ^ p & 0x278 ^ ((c | p) ^ c & 0x1a0));
            }

            int e = 4;
            do {
                s = Integer.reverse(k) ^ t;
                k ^= t - e;
            } while (--e > 0);

            // The test uses state carried from all earlier elements, so the same value can match
            // at one index and not at another. found is overwritten, which keeps the last hit.
            if ((Integer.rotateLeft(s, 13) - t ^ k) == needle) {
                found = i;
            }
        }

        return found;
    }

    /** Create a prefix-xor sequence of longs with key mixing at each step. */
    public long[] cumulativeHashes(int[] v) {
        int k = key;
        int reverse = Integer.reverse(k);
        int acc = 868485894;
        int state = reverse ^ 0x33c40b06;
        int count = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[count];
        long prev = 0L;

        for (int i = 0; i < count; i++) {
            int cur = v[i];
            int step = acc - (acc * k + (state >> (key & 0x1f)));
            if ((k ^ step) <= k) {
                step ^= Integer.rotateRight(state, cur & 0x1f);
            } else {
                k = (k + key) * 693;
            }

            // ms is 0..3 and selects the formula: 0 rotates step, 1 xors in the byte-reversed
            // value, and 2 and 3 multiply.
            int ms = k * cur & 3;
            int comp = ms != 0
                    ? ms != 1 ? step * k ^ (step + state) * 331 : step ^ (Integer.reverseBytes(cur) ^ state)
                    : Integer.rotateRight(step, step & 0x1f);

            int shift = state & 0x1f;
            // shift is 0..31. k keeps only the bits that survive the shift, and the shifted k
            // feeds the next element.
            k <<= shift;
            acc = comp + cur + Integer.rotateLeft(state, shift);

            // prev accumulates by xor. out[0] is the first term alone, and out[i] ^ out[i - 1]
            // recovers the term added for element i.
            prev ^= (long) (Integer.rotateLeft(acc, 10) + state ^ k) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }

        return out;
    }

    /** Mix a value derived through HashMixer10 with the key. */
    public int mixOnce(int n) {
        // A new HashMixer10 is created on every call, and the rest of the mix starts from its
        // mixPair result.
        int a = new HashMixer10().mixPair(n);
        int c = key ^ a;
        int d = Integer.reverseBytes(c);
        int e = 868485243;
        int f = d ^ 0x33c4087b;
        // + binds tighter than &, so g is the low two bits of the sum, in the range 0..3.
        int g = 868485243 + key & 3;
        int delta;
        if (g != 0) {
            if (g == 1) {
                f = f & 0x398 ^ (f | a);
            } else if (g == 2) {
                e = 868485243 + f ^ (f + c) * 549;
            } else if (g != 3) {
                e = Integer.reverseBytes(key) ^ f;
            } else {
                // The unsigned shift fills with zeros, while the arithmetic shift in the else
                // branch copies the sign bit.
                delta = 868485243 >>> (c & 0x1f);
                c -= delta;
            }
        } else {
            delta = Integer.rotateRight(868485243, key & 0x1f) ^ c >> (c & 0x1f);
            c -= delta;
        }

        int s = e - (c + a + (key + f));
        int t = c ^ ((s | c) ^ s & 0x2d6) + Integer.rotateRight(f, f & 0x1f);

        if ((Integer.bitCount(key) ^ f) <= t) {
            int shift = t & 0x1f;
            int w = f + (t >> shift ^ s - f);
            f = w - (Integer.rotateRight(w, s & 0x1f) + (w >> shift));
        } else {
            t -= (f | f) ^ f & 0xc6;
        }

        // This groups as (rotateLeft(...) + f) ^ t.
        return Integer.rotateLeft(Integer.rotateLeft(t, t & 0x1f) - a * t, 4) + f ^ t;
    }

    /**
     * Find the index of the last value whose mixed result equals q.
     */
    public int findIndex(int[] values, int q) {
        int seed = key ^ q;
        int bitCount = Integer.bitCount(seed);
        int r = 868485713;
        int k = bitCount ^ 0x33c40a51;
        // Null or empty input returns -1. State carries across elements, so a match depends on the
        // whole prefix.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int step = seed - ((r | k) ^ r & 0x97);
            int aj = 4;
            do {
                if ((k ^ k) <= 31) {
                    r -= v;
                } else {
                    step += r + k - (step + k);
                }
            } while (--aj > 0);

            r = k - k ^ (k ^ v);
            int switchN = k * k & 3;
            if (switchN == 0) {
                k ^= k + step + (v ^ step);
            } else if (switchN == 1) {
                int c = k - r;
                int d = (k + step) * 853;
                step += c - d;
            } else if (switchN == 2) {
                int roll = Integer.rotateLeft(step, v & 0x1f);
                int temp = (key + step) * 883;
                step += roll - temp;
            } else if (switchN == 3) {
                step = r ^ v ^ key * r;
            } else {
                step -= k >> (key & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f);
            }

            seed = step - r;
            // This overwrites best, keeping the last matching index.
            if ((Integer.rotateLeft(r, 11) ^ seed ^ k) == q) best = i;
        }

        return best; // may be -1
    }

    /**
     * Find last occurrence whose mixed value matches q.
     */
    public int lastMatchIndex(int[] values, int q) {
        int mixq = key ^ q;
        int bitCount = Integer.bitCount(mixq);
        int a = 868485520;
        int r = bitCount ^ 0x33c40990;
        int found = -1;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                r = key ^ a;
            }
            a -= mixq;
            r += r >> (v & 0x1f) ^ Integer.rotateLeft(r, mixq & 0x1f);

            int s = mixq ^ (a ^ a) - a * a;
            int e = s + (Integer.rotateRight(a, s & 0x1f) - (s - a));
            int stmt = a + a & 3;
            if (stmt != 0) {
                if (stmt == 1) {
                    Integer.rotateRight(a, e & 0x1f);
                }
            } else {
                r ^= key * e - (e + a);
            }

            mixq = (r | a) ^ r & 0x17;

            // State carries across elements, so whether a value matches depends on everything
            // before it.
            if ((Integer.rotateLeft(a, 4) + r ^ mixq) == q) found = i; // keep last
        }

        return found;
    }

    /** Generate a pseudorandom series of up to 64 longs. */
    public List<Long> generateSeries(int seed) {
        int base = key ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int s = 868485365;
        int t = reverseBytes ^ 0x33c408f5;

        List<Long> out = new ArrayList<>();
        // As in generateLongs, seed is clamped to 0..64 and also serves as the count.
        int cap = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < cap; i++) {
            // idx counts down from cap - 1 to 0 and only sets a rotation amount.
            int idx = cap - 1 - i; // descender
            int shift = base & 0x1f;
            int prev;
            if (Integer.rotateRight(s, shift) == base) {
                base += Integer.lowestOneBit(key) ^ t ^ ((base | base) ^ base & 0x175);
                prev = (t ^ t) + (s + t);
            } else {
                prev = Integer.rotateRight(base, shift) ^ s;
            }

            s = (t + base) * 241 - Integer.rotateRight(t, (prev - key ^ prev) & 0x1f);
            t = Integer.rotateRight(t, base & 0x1f) + (key ^ base);
            base -= t * s + Integer.rotateRight(s, idx & 0x1f);

            // Same 64-bit packing, with s as the unsigned low word.
            out.add((long) (Integer.rotateLeft(s, 20) ^ base ^ t) << 32 ^ s & 0xffffffffL);
        }

        return out;
    }

    /** Scramble a single value using bit ops and shifts. */
    public int scrambleValue(int x) {
        int mix = key ^ x;
        int r = Integer.reverse(mix) ^ 0x33c4096f;
        int shift = r & 0x1f;

        int d = mix ^ (Integer.rotateRight(mix, shift) ^ (Integer.bitCount(868485487) ^ mix));

        int step = Integer.rotateLeft(868485487, d & 0x1f);
        int s = 0x33c4096f ^ step - (868485487 - key);
        int u;
        if (((r | key) ^ r & 0x29c) != 11) {
            s ^= r - x + (r << (s & 0x1f));
            u = r + (((d | s) ^ d & 0x1c0) + (s << shift));
        } else {
            u = (r >>> shift) - (d - key);
        }

        int a = d - (((u | s) ^ u & 0x1d) - (u >> (key & 0x1f)));
        int b = a - (s - a);
        int i = 2;
        do {
            s = Integer.rotateLeft(s + ((u >>> (s & 0x1f)) - Integer.rotateRight(s, key & 0x1f)), b & 0x1f)
                    + (u << (u & 0x1f));
        } while (--i > 0);

        int e = (s >> (x & 0x1f)) - Integer.rotateLeft(s, key & 0x1f);
        // + binds tighter than ^, so this is b ^ (rotateLeft(s, 23) + e).
        return b ^ Integer.rotateLeft(s, 23) + e;
    }

    /** Another 2D folding routine. */
    public long foldRows(int[][] g) {
        int k = key;
        int bitCount = Integer.bitCount(k);
        int a = 868485850;
        int b = bitCount ^ 0x33c40ada;

        int total = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = g[i][j];
                int xx = b - (a >> (key & 0x1f));
                int yy = a & 0x366 ^ (a | xx);
                int shift = v & 0x1f;
                for (int u = 0; u < 3; u++) {
                    yy -= ((xx | xx) ^ xx & 0x3b4) + (Integer.lowestOneBit(yy) ^ xx);
                }
                int sum = k + yy;
                a = yy + (yy ^ v);
                int folded = sum - v + (sum ^ Integer.reverseBytes(v));
                b = xx - xx * xx;
                k = folded - Integer.rotateRight(b, shift);
            }
        }

        // Same 64-bit packing, with a as the unsigned low word.
        return (long) (Integer.rotateLeft(a, 12) ^ k ^ b) << 32 ^ a & 0xffffffffL;
    }

    /** Split a reversed string by a simple parity rule and store chunks. */
    public String[] splitByParity(String s) {
        int k = key;
        int reverse = Integer.reverse(k);
        int t = 868485275;
        int m = reverse ^ 0x33c4089b;

        char[] arr = (s == null ? "" : s).toCharArray();
        int n = Math.min(arr.length, 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            // Indices run from n - 1 down to 0, so only the first 64 characters are used, in
            // reverse.
            char c = arr[n - 1 - i];
            shifts[0] = k >>> (c & 0x1f);
            shifts[1] = m >> (k & 0x1f);
            for (int j = 0; j < 2; j++) {
                k += k >>> (shifts[j] & 0x1f);
            }
            int penalty = Integer.bitCount(k) ^ t ^ (Integer.bitCount(m) ^ m);
            int adjust = t - ((t ^ key) + (t ^ c));
            // - binds tighter than &, so the switch value is (penalty - key) & 3, in the range
            // 0..3.
            switch (penalty - key & 3) {
                case 0 -> m ^= (penalty | penalty) ^ penalty & 0x21f;
                case 1 -> {
                    int delta = adjust - penalty;
                    penalty ^= delta;
                }
                case 2 -> {
                    int delta = (adjust + penalty) * 43 - (Integer.bitCount(c) ^ m);
                    penalty ^= delta;
                }
                case 3 -> m = penalty + c + (m & 0x6f ^ (m | c));
                default -> Integer.bitCount(c);
            }
            Integer.lowestOneBit(penalty);
            t = m * c;
            k = penalty ^ ((key | penalty) ^ penalty & 0xfd);
            sb.append(c);
            // A chunk ends when bit 0 of the mixed value is clear. Chunks are non-empty, and the
            // trailing one is added below.
            if (((Integer.rotateLeft(t, 19) ^ k ^ m) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Fold a 2D array into a long, reading each row back to front. */
    public long digestRowsReversed(int[][] grid) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485822;
        int mix = bitCount ^ 0x33c40abe;

        int total = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int count = Math.min(row.length, 16);
            for (int j = 0; j < count; j++) {
                // Columns run from count - 1 down to 0, so a row longer than 16 contributes its
                // first 16 values in reverse.
                int v = grid[i][count - 1 - j];
                acc ^= key ^ mix;
                for (int round = 2; round > 0; round--) {
                    int t = acc - (acc * mix ^ (state ^ acc));
                    acc = t ^ ((t | mix) ^ t & 0xee);
                }
                int u = state + (mix ^ acc ^ mix + mix);
                state = (u & 0x2a8 ^ (key | u)) + (acc + mix);
                mix -= mix << (v & 0x1f) ^ state << (mix & 0x1f);
            }
        }

        // Same 64-bit packing, with acc as the unsigned low word.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Count the reversed characters of a string into 13 mixed buckets. */
    public int[] histogram13(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485949;
        int mix = reverseBytes ^ 0x33c40b3d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < limit; i++) {
            // Only the first 64 characters are read, in reverse order.
            char c = s.charAt(limit - 1 - i);
            state ^= (state ^ acc) + ((mix | state) ^ mix & 0x20d);
            // This is a signed comparison after a multiply that may wrap, so large states can land
            // on either branch.
            if ((acc + state) * 831 > c) {
                int t = mix ^ c * acc + (acc >> (mix & 0x1f));
                acc += ((state | t) ^ state & 0x16e) + (t ^ state);
            } else {
                state -= Integer.rotateRight(acc, state & 0x1f) ^ ((state | acc) ^ state & 0x51);
            }
            for (int round = 0; round < 4; round++) {
                Integer.bitCount(acc);
                acc -= state + state ^ key * state;
            }
            int rotated = Integer.rotateLeft(state, key & 0x1f);
            acc = (acc >>> (key & 0x1f)) + rotated;
            mix = Integer.reverse(state) ^ state;
            // Clearing the sign bit keeps the index in 0..12. Each character adds 1 to 4, so the
            // counts total between limit and 4 * limit.
            counts[((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Count the positions of a string into 7 mixed buckets. */
    public int[] histogram7(String s) {
        int state = key;
        int acc = Integer.bitCount(state) ^ 0x33c40bce;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int t = acc - (state ^ acc) + (868486094 >>> (key & 0x1f));
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                // next runs from 3 down to 0, so the first branch runs only in the last round.
                if (state - state == next) {
                    t += 868486094 + state;
                } else {
                    state += (Integer.lowestOneBit(state) ^ t) + Integer.rotateRight(t, key & 0x1f);
                }
            }
            acc = state * state;
            // Clearing the sign bit keeps the index in 0..6. Each position adds 1 to 4.
            counts[((Integer.rotateLeft(868486094, 10) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Return the index of the last value whose mixed result equals the needle, or -1. */
    public int searchIndex(int[] values, int needle) {
        int mixed = key ^ needle;
        int bitCount = Integer.bitCount(mixed);
        int acc = 868485184;
        int mix = bitCount ^ 0x33c40840;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int[] shifts = new int[2];
            int v = values[i];
            int t = acc - (mix << (acc & 0x1f));
            mixed -= (mixed >>> (mixed & 0x1f)) + (Integer.reverseBytes(mix) ^ mixed);
            acc = t - (mixed + v ^ ((mix | t) ^ mix & 0x26c));
            shifts[0] = mixed * v;
            shifts[1] = acc - v;
            for (int round = 0; round < 2; round++) {
                acc ^= (mixed + acc) * 33 ^ acc >>> (shifts[round] & 0x1f);
            }
            if ((Integer.reverse(key) ^ mix) > 1) {
                acc -= (v ^ acc) + (mixed + acc);
            } else {
                mix -= Integer.rotateLeft(mix, mixed & 0x1f);
            }
            // State carries across elements, and found keeps the last matching index.
            if ((Integer.rotateLeft(acc, 2) + mix ^ mixed) == needle) {
                found = i;
            }
        }
        return found;
    }

    /** Generate a chained series of up to 64 longs from a seed. */
    public List<Long> generateChain(int seed) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 868485976;
        int mix = bitCount ^ 0x33c40b58;
        List<Long> out = new ArrayList<>();
        // seed is clamped to 0..64 and also serves as the count.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            if ((acc ^ mixed) > mixed) {
                int t = acc - (Integer.reverse(mixed) ^ acc);
                mixed -= Integer.rotateRight(t, key & 0x1f) - (mixed - t);
            }
            int u = Integer.reverse(mix) ^ mixed;
            int w = key * u;
            int z = w ^ w + u - (w + mixed);
            Integer.rotateRight(mixed, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                u += z + u;
            }
            mix = u + (z - z);
            acc = z - (mix + z);
            // Same 64-bit packing, with acc as the unsigned low word.
            out.add((long) (Integer.rotateLeft(acc, 10) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Blend a single value with the key. */
    public int blendInt(int value) {
        int mixed = key ^ value;
        int rev = Integer.reverse(mixed) ^ 0x33c40818;
        int t = rev - (mixed + rev ^ Integer.rotateLeft(rev, rev & 0x1f))
                - (Integer.lowestOneBit(value) ^ 0x33c40818);
        int mode = (Integer.reverseBytes(868485144) ^ 0x33c40818) & 3;
        if (mode != 0) {
            if (mode != 1) {
                t = (868485144 << (key & 0x1f)) - (mixed >> (mixed & 0x1f));
            } else {
                t -= ((mixed | value) ^ mixed & 0x2ea) - (0x33c40818 ^ Integer.highestOneBit(mixed));
            }
        }
        int u = mixed ^ t;
        int w;
        if (Integer.rotateRight(mixed, t & 0x1f) <= value) {
            w = u - mixed;
            t -= t * w;
        } else {
            w = ((key | mixed) ^ mixed & 0x10b) + mixed;
        }
        // - binds tighter than ^, so this is w ^ (rotateLeft(u, 20) - t).
        return w ^ Integer.rotateLeft(u, 20) - t;
    }

    /** Mix each value, then insertion-sort the results (descending when requested). */
    public int[] insertionSorted(int[] values, boolean descending) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485762;
        int mix = bitCount ^ 0x33c40a82;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            acc -= (key | acc) ^ acc & 0x6a;
            for (int round = 0; round < 4; round++) {
                state -= Integer.highestOneBit(key) ^ acc;
            }
            for (int round = 0; round < 2; round++) {
                if (mix - mix >= mix) {
                    state = Integer.rotateRight(state, acc & 0x1f) ^ ((acc | v) ^ acc & 0x1ee);
                } else {
                    mix += key + acc + (state + state) * 509;
                }
            }
            int t = state - (Integer.rotateLeft(state, mix & 0x1f) - Integer.rotateLeft(mix, v & 0x1f));
            state = t ^ t * acc;
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        for (int i = 1; i < count; i++) {
            int cur = out[i];
            int j;
            // Strict comparisons stop the shift at equal values, so the sort is stable. The order
            // is signed int order, and sorted entries no longer line up with input positions.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }
        return out;
    }

    /** Scale each double by a factor derived from the mixing state. */
    public double[] scaleDoubles(double[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485332;
        int mix = reverse ^ 0x33c408d4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 pattern. Doubles
            // that differ only in their high bits feed the same value here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix += acc;
            int t = mix | mix;
            state = (state * state - (state + acc) * 27 ^ (mix & 0x367 ^ t)) + (mix + mix + (acc + acc));
            acc += t ^ mix & 0x200;
            int mode = acc * state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = (mode != 2 ? Integer.rotateRight(state, bits & 0x1f) : state << (key & 0x1f)) ^ acc;
                } else {
                    mix = (key | acc) ^ acc & 0x1d7 ^ mix;
                }
            } else {
                acc = (Integer.reverseBytes(mix) ^ state) - (acc & 0x127 ^ (acc | state));
            }
            // The numerator is 1..128 and the denominator is at least 1. Converting mix to double
            // before abs avoids the int overflow of Integer.MIN_VALUE. For example, a masked value
            // of 63 with mix = -3 scales by 64 / 4 = 16. The factor is positive and finite, so
            // NaN, infinities and signed zeros keep their kind and sign.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Split a string front to back into chunks chosen by the mixing state. */
    public List<String> chunkText(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485266;
        int mix = bitCount ^ 0x33c40892;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = state + (state + c);
            int round = 3;
            do {
                if (mix >>> (t & 0x1f) > acc) {
                    acc = acc >>> (c & 0x1f) ^ acc - key;
                } else {
                    mix ^= Integer.highestOneBit(round) ^ t;
                }
            } while (--round > 0);
            acc ^= (acc + c) * 921;
            state = t - ((Integer.highestOneBit(t) ^ acc) - t * t);
            // This runs exactly once, with offset 0.
            for (int pass = 1; pass > 0; pass--) {
                int offset = pass - 1;
                if (Integer.rotateLeft(state, offset & 0x1f) <= acc) {
                    acc = (state >>> (mix & 0x1f)) + mix * mix;
                } else {
                    acc -= acc + state + (mix + state);
                }
            }
            sb.append(c);
            // A chunk ends after c when the low three bits of the mixed value are clear.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Split a string front to back into chunks chosen by the mixing state. */
    public List<String> segmentText(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485170;
        int mix = reverse ^ 0x33c40832;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int round = 4;
            do {
                mix += state ^ c;
                state += mix - mix + Integer.rotateRight(state, acc & 0x1f);
            } while (--round > 0);
            state += mix - key;
            acc = acc - state ^ (mix + acc) * 745;
            mix ^= Integer.reverseBytes(c);
            sb.append(c);
            // A chunk ends when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Transform up to 32 bytes through the mixing state. */
    public byte[] transformBytes(byte[] input, int seed) {
        int mixed = seed ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 868485338;
        int mix = reverse ^ 0x33c408da;
        // The output length is min(length, 32), and null gives an empty array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = input[i];
            for (int round = 0; round < 2; round++) {
                acc = (acc ^ mixed + b) - (key + mix);
            }
            mix = Integer.rotateLeft(mixed, acc & 0x1f) - (Integer.reverse(acc) ^ acc);
            for (int round = 0; round < 3; round++) {
                mix += (mixed + acc) * 919;
            }
            int t = (Integer.lowestOneBit(mix) ^ acc) - ((mix | mix) ^ mix & 0x2d1);
            int u = t - (t + mix) * 15;
            int w = u ^ (u ^ u);
            mixed = w + ((mix | w) ^ mix & 0xc9);
            // The cast keeps the low 8 bits. mixed carries forward, so each byte depends on all
            // earlier bytes.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) ^ mixed ^ mix);
        }
        return out;
    }

    /** Split a string front to back into chunks chosen by the mixing state. */
    public List<String> partitionText(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485733;
        int mix = bitCount ^ 0x33c40a65;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            state += state << (acc & 0x1f) ^ mix + mix;
            int t = mix ^ state + mix;
            int u = t | state;
            int w;
            if ((t & 0x1bc ^ u) > acc) {
                acc = (key | t) ^ t & 0x3b8 ^ state + key;
                w = t + ((acc + c) * 973 + (u ^ state & 0x11c));
            } else {
                w = t ^ (state * state ^ (acc ^ t));
            }
            int z = w ^ acc;
            mix = z + z;
            acc ^= (state + mix) * 827 + (acc + state) * 681;
            sb.append(c);
            // A chunk ends when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Count the reversed characters of a string into 8 mixed buckets. */
    public int[] histogram8(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485511;
        int mix = reverse ^ 0x33c40987;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int round = 0; round < 3; round++) {
                mix = acc << (key & 0x1f);
            }
            int t = acc - (state ^ mix);
            state = state << (c & 0x1f) ^ mix - key;
            acc = state * state - Integer.rotateLeft(t, key & 0x1f);
            // Clearing the sign bit keeps the index in 0..7. Each character adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Count trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> countTagged(String[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485426;
        int mix = reverseBytes ^ 0x33c40932;
        // Only the first 32 entries are counted.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            for (int round = 4; round > 0; round--) {
                state += state - key;
                acc ^= (acc | state) ^ acc & 0x32b;
            }
            int t = state + ((state | hash) ^ state & 0x6a);
            int u = Integer.rotateRight(mix, t & 0x1f) ^ mix >>> (mix & 0x1f);
            state = t ^ t >>> (key & 0x1f);
            acc += Integer.highestOneBit(state) ^ acc;
            if (Integer.rotateLeft(acc, acc & 0x1f) != state) {
                state -= u + u;
                mix = u ^ key * state + hash * u;
            } else {
                mix = u - (acc + u - ((u | u) ^ u & 0xfc));
            }
            String raw = values[i];
            // The hash above uses the untrimmed value while the tag uses the trimmed one. A null
            // entry becomes an empty name with hash 0.
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tag);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // The map keeps first-occurrence order, and a repeated tag only updates its count.
            counts.put(tag, total);
        }
        return counts;
    }

    /** Split a reversed string into chunks chosen by the mixing state. */
    public String[] splitReversed(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485544;
        int mix = reverseBytes ^ 0x33c409a8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Only the first 64 characters are read, in reverse order.
            char c = s.charAt(limit - 1 - i);
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                if ((acc + state) * 635 >= next) {
                    mix = (Integer.lowestOneBit(state) ^ state) - ((acc | c) ^ acc & 0x286);
                } else {
                    mix = key + acc ^ (Integer.reverse(state) ^ state);
                }
            }
            int shift = state & 0x1f;
            mix += state * state + (acc >> shift);
            acc = acc ^ (mix >> shift) + (acc + state) * 203 ^ (Integer.highestOneBit(state) ^ mix)
                    ^ (key ^ mix) - ((mix | state) ^ mix & 0x2a4);
            int t;
            if (Integer.rotateRight(mix, acc & 0x1f) != state) {
                t = (state ^ (acc * state ^ mix - state)) * mix;
            } else {
                t = state + (mix + mix);
            }
            state = t + (t + acc - (t >>> (c & 0x1f)));
            sb.append(c);
            // A chunk ends when the low three bits of the mixed value are clear.
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Count the positions of a string into 8 mixed buckets, front to back. */
    public int[] histogram8Forward(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485411;
        int mix = reverseBytes ^ 0x33c40923;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            mix -= Integer.reverseBytes(state) ^ mix;
            int mode = (Integer.bitCount(mix) ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state -= mix;
                    } else {
                        state ^= Integer.highestOneBit(key) ^ acc;
                    }
                } else {
                    acc += mix + state;
                }
            } else {
                acc ^= Integer.reverse(state) ^ state;
            }
            state += state >> (mix & 0x1f);
            acc ^= ((state | state) ^ state & 0x382) + (mix << (acc & 0x1f));
            // Clearing the sign bit keeps the index in 0..7. Each position adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Generate a rolling series of up to 64 longs from a seed. */
    public List<Long> generateRolling(int seed) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 868485466;
        int mix = reverseBytes ^ 0x33c4095a;
        List<Long> out = new ArrayList<>();
        // seed is clamped to 0..64 and also serves as the count.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int[] steps = new int[4];
            int t = mix - (mixed * acc + acc * mix);
            steps[0] = acc * t;
            steps[1] = Integer.rotateLeft(t, key & 0x1f);
            steps[2] = mixed - t;
            // The rotation by i makes equal states at different positions produce different steps.
            steps[3] = Integer.rotateLeft(acc, i & 0x1f);
            for (int round = 0; round < 4; round++) {
                t -= (steps[round] | t) ^ t & 0x219;
            }
            acc += key + acc + (t ^ t);
            mix = t - (Integer.rotateRight(acc, acc & 0x1f) - (Integer.reverseBytes(t) ^ t));
            // Same 64-bit packing, with acc as the unsigned low word.
            out.add((long) (Integer.rotateLeft(acc, 28) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Bucket values into six groups by a hash-like derivation. */
    public Map<Integer, List<Integer>> bucketIntoSix(int[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868486032;
        int mix = reverse ^ 0x33c40b90;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = value & 0x1f;
            int t = acc + (mix >> shift);
            acc = t + (key ^ t);
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                Integer.rotateLeft(mix, shift);
                mix = Integer.reverseBytes(next) ^ acc;
            }
            int u = state - ((mix | state) ^ mix & 0x371);
            state = u - (acc - u - ((mix | acc) ^ mix & 0x31));
            // Clearing the sign bit keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stored entries are value ^ mix, and buckets appear in first-use order.
            list.add(value ^ mix);
        }
        return out;
    }

    /** Copy a map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int state = key;
        int acc = Integer.reverse(state) ^ 0x33c40bca;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value gets the same treatment
            // below.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // acc carries across entries, so each suffix depends on the iteration order of the map
            // and not only on its own key.
            acc -= (Integer.highestOneBit(acc) ^ state) + (868486090 - key);
            int t = state ^ Integer.rotateRight(868486090, hash & 0x1f);
            int mode = (t + acc) * 443 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t += (868486090 + acc) * 405;
                } else {
                    t -= t - hash + (t - acc);
                }
            } else {
                acc ^= key;
            }
            state = t ^ (Integer.highestOneBit(t) ^ 0x33c40bca) + (t - acc);
            for (int round = 0; round < 2; round++) {
                if ((state ^ 0x33c40bca) != 11) {
                    acc = Integer.rotateRight(868486090, acc & 0x1f) - (868486090 - hash);
                } else {
                    state ^= (key + 868486090) * 321 ^ (0x33c40bca ^ acc);
                }
            }
            // There is no separator between the name and the 1 to 8 digit hex suffix, so two
            // entries can produce the same key. The later put then replaces the value but keeps
            // the first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(868486090, 12) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** A second GCD-based mixer for two ints producing a 64-bit value. */
    public long gcdBlend(int first, int second) {
        // The inputs enter through their xor here, and separately through the Euclid operands
        // below.
        int mixed = first ^ second ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 868485782;
        int mix = reverse ^ 0x33c40a96;
        for (int round = 0; round < 3; round++) {
            if ((Integer.reverse(mix) ^ mix) <= round) {
                acc = (acc + acc) * 155 ^ Integer.rotateLeft(acc, first & 0x1f);
            } else {
                acc ^= acc + round - Integer.rotateRight(acc, round & 0x1f);
            }
        }
        if (mix + acc > mix) {
            mix += mix + first;
            acc ^= (acc >>> (mixed & 0x1f)) - (acc >>> (key & 0x1f));
        } else {
            mixed = Integer.rotateRight(acc, mix & 0x1f) + mix * acc;
        }
        int t = mix + mixed * first;
        int u = mixed + ((Integer.reverseBytes(mixed) ^ t) + Integer.rotateLeft(t, key & 0x1f));
        int v = acc * u ^ (t + first) * 111;
        int w = u ^ (key + u) * 49;
        // As in gcdMix, both Euclid operands are at least 1 and Integer.MIN_VALUE cannot stay
        // negative after the long cast.
        long g = Math.abs((long) first) + (w & 0xff) + 1L;
        long rem = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = g;
            g = rem;
            if (g == 0L) {
                // The int mix term is sign-extended before the xor with the long gcd.
                return prev ^ (w ^ Integer.rotateLeft(v, 13) + t);
            }
            rem = prev % g;
        }
    }

    /** Mix each value, then selection-sort the results (descending when requested). */
    public int[] selectionSorted(int[] values, boolean descending) {
        int state = key;
        int acc = 0x33c4089b ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int round = 3; round > 0; round--) {
                // no-op loop
            }
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            state -= rotated - (acc + key);
            out[i] = Integer.rotateLeft(key + state, 22) ^ state ^ acc;
        }
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // This is a selection sort by signed int value. When best == i, the swap leaves
                // the array unchanged.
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

    /** Split a reversed string into chunks chosen by the mixing state. */
    public List<String> chunkReversed(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485655;
        int mix = reverseBytes ^ 0x33c40a17;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Only the first 64 characters are read, in reverse order.
            char c = s.charAt(limit - 1 - i);
            state += acc * acc - (state ^ mix);
            acc = acc + (state ^ c) ^ ((mix | c) ^ mix & 0x348) - (key + mix) * 905;
            for (int pass = 1; pass > 0; pass--) {
                int offset = pass - 1;
                if (state * state != mix) {
                    acc += acc + c;
                } else {
                    state = (mix + offset) * 337;
                }
            }
            sb.append(c);
            // A chunk ends when the low two bits of the mixed value are clear.
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Copy a map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int reverse = Integer.reverse(key);
        int acc = 868485516;
        int mix = reverse ^ 0x33c4098c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null keys and values become "null", as in renameKeys.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            acc = (acc ^ key) - (mix - hash);
            int shift = hash & 0x1f;
            int t = Integer.rotateLeft(mix, shift) ^ (key ^ mix);
            mix += (acc | t) ^ acc & 0x338 ^ mix - acc;
            for (int pass = 1; pass > 0; pass--) {
                int next = pass - 1;
                int mixShift = mix & 0x1f;
                if (mix << mixShift > next) {
                    t -= acc + t;
                } else {
                    acc = acc >>> mixShift ^ (acc ^ t);
                }
            }
            int mode = mix * t & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t += Integer.rotateLeft(t, shift) + (mix - hash);
                        } else {
                            t -= ((t | t) ^ t & 0x3c5) + (t + t) * 643;
                        }
                    } else {
                        acc -= (acc | acc) ^ acc & 0xf9;
                    }
                } else {
                    mix += key * mix;
                }
            } else {
                acc = t - key;
            }
            // As in renameKeys, suffixes vary in length and depend on iteration order, so keys can
            // coincide and a later entry replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ t ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Create a prefix-xor sequence of longs from mixed values. */
    public long[] prefixHashes(int[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485348;
        int mix = reverse ^ 0x33c408e4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long prev = 0L;
        for (int i = 0; i < count; i++) {
            int cur = values[i];
            int t = mix - acc * mix;
            state ^= t - key;
            // >>> binds tighter than &, so mode is the low two bits of the shifted t.
            int mode = t >>> (key & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t -= t;
                        } else {
                            state += (t | acc) ^ t & 0x2d5;
                        }
                    } else {
                        state ^= Integer.rotateRight(acc, t & 0x1f);
                    }
                } else {
                    acc = Integer.rotateLeft(t, state & 0x1f);
                }
            } else {
                acc += Integer.rotateRight(acc, key & 0x1f) + (t - cur);
            }
            int u;
            if ((Integer.reverse(acc) ^ t) <= t) {
                u = t - (acc + state) * 989;
                acc ^= acc * acc;
            } else {
                u = (Integer.highestOneBit(state) ^ acc) - (t >>> (key & 0x1f));
            }
            acc += Integer.rotateRight(state, key & 0x1f);
            mix = u ^ u + u;
            // This is an xor prefix, as in cumulativeHashes: out[i] ^ out[i - 1] is the term for
            // element i.
            prev ^= (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Combine two ints with the key into one int. */
    public int combinePair(int first, int second) {
        // Only the xor of first and second with key enters here, and first is used again below.
        int mixed = second ^ first ^ key;
        Integer.reverseBytes(mixed);
        int t = 868485288 + mixed;
        int u = 868485288 - (t * 797 ^ t * 831);
        int w = u >>> (first & 0x1f);
        int z = w + (Integer.rotateRight(w, w & 0x1f) + (mixed ^ w));
        int p = mixed ^ u - first - first * u;
        int q = p + (Integer.reverseBytes(p) ^ u);
        // This groups as q ^ rotateLeft(...) ^ z, and the shift amounts inside are all masked to
        // 0..31.
        return q ^ Integer.rotateLeft(z * z - z * q ^ u - (key ^ z), 9) ^ z;
    }

    /** Create a running-sum sequence of longs from mixed values. */
    public long[] accumulateHashes(int[] values) {
        int state = key;
        int acc = 0x33c40a35 ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int cur = values[i];
            int t = state + state;
            int u = acc * state + t * state;
            int w = u + (t * 243 - ((state | u) ^ state & 0x4c));
            int mode = acc * acc & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            w = w & 0x131 ^ (w | w);
                        } else {
                            state = Integer.bitCount(acc) ^ w;
                        }
                    } else {
                        acc ^= (acc + acc) * 543 + acc * w;
                    }
                } else {
                    w = w * acc + (state ^ state);
                }
            } else {
                w ^= Integer.rotateLeft(acc, w & 0x1f) - ((acc | w) ^ acc & 0x349);
            }
            int shift = cur & 0x1f;
            int z = acc - (state >>> shift);
            int y = z >> shift;
            acc = z ^ (Integer.rotateRight(z, shift) ^ y);
            // sum wraps on long overflow, so out[i] - out[i - 1] recovers the term for element i
            // modulo 2^64.
            sum += (long) (Integer.rotateLeft(w, 8) - acc ^ state) << 32 ^ w & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Hash up to 64 characters of a string with a seed. */
    public int hashText(String s, int seed) {
        int mixed = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 868485238;
        int mix = reverseBytes ^ 0x33c40876;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters contribute, and null hashes like an empty string.
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            int t = (mixed + s.charAt(i)) * 241 ^ acc - mix;
            for (int round = 0; round < 4; round++) {
                t = mix + round;
            }
            int u = Integer.highestOneBit(acc) ^ mix;
            int w = acc ^ u + (t ^ key);
            mixed = t - t * w + (mix + key);
            acc = w & 0x37e ^ (w | key);
        }
        // For an empty string the result depends only on seed and key.
        return Integer.rotateLeft(acc, 9) + mix ^ mixed;
    }

    /** Shuffle a single value with the key. */
    public int shuffleInt(int value) {
        int mixed = key ^ value;
        int rev = Integer.reverseBytes(mixed) ^ 0x33c40844;
        if ((Integer.reverseBytes(key) ^ rev) < mixed) {
            rev = 868485188 - key;
        } else {
            mixed += (key | mixed) ^ mixed & 0xa9;
        }
        int t = rev + (Integer.highestOneBit(value) ^ 0x33c40844);
        int u = 868485188 - (Integer.reverse(868485188) ^ 0x33c40844);
        int w = mixed + ((key ^ mixed) - (mixed + mixed));
        // >>> binds tighter than ^, so w is shifted before the xors.
        return w >>> (t & 0x1f) ^ t ^ (w ^ Integer.rotateLeft(u, 25));
    }

    /** Stir a single value with the key. */
    public int stirInt(int value) {
        int mixed = value ^ key;
        int t = Integer.bitCount(mixed) ^ 0x33c40a8d;
        int u = mixed * 868485773;
        int w = mixed + u;
        int z = t - u ^ Integer.reverse(868485773);
        int y = 868485773 - ((z + z) * 393 - (key + w));
        int round = 2;
        do {
            if (((w | round) ^ w & 0x281) == y) {
                w -= y + y + key * w;
            } else {
                w ^= (w ^ z) - (w << (y & 0x1f));
            }
        } while (--round > 0);
        // + binds tighter than ^, so this is w ^ (rotateLeft(y, 27) + z).
        return w ^ Integer.rotateLeft(y, 27) + z;
    }

    /** Fold a 2D array into a long by iterative mixing. */
    public long hashRows(int[][] rows) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485616;
        int mix = reverse ^ 0x33c409f0;
        int total = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int count = Math.min(row.length, 16);
            for (int j = 0; j < count; j++) {
                int v = rows[i][j];
                int shift = v & 0x1f;
                state ^= Integer.rotateLeft(state, shift) + (acc >>> (acc & 0x1f));
                acc += Integer.rotateRight(mix, shift);
                // The addition wraps, so this equality can hold through overflow.
                if (v + mix == state) {
                    int t = mix - (key + state) * 561;
                    mix = t - (state ^ t);
                } else {
                    acc += (mix + mix) * 11 - Integer.rotateLeft(acc, mix & 0x1f);
                }
                for (int round = 0; round < 3; round++) {
                    acc = mix + state;
                }
                int u = mix - (Integer.rotateRight(state, shift) + (state >> (state & 0x1f)));
                mix = u + ((key ^ u) - (u + u) * 515);
            }
        }
        // Same 64-bit packing, with acc as the unsigned low word.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Merge two ints with the key into one int. */
    public int mergePair(int first, int second) {
        // Only the xor of the inputs with key enters here, and first is used again in mode 1.
        int mixed = second ^ first ^ key;
        int t = Integer.bitCount(mixed) ^ 0x33c40870;
        int u = (mixed + 868485232) * 427;
        int w = 868485232 + (t >> (key & 0x1f));
        int z = u - key * u;
        Integer.bitCount(z);
        Integer.lowestOneBit(key);
        for (int round = 0; round < 3; round++) {
            // The shift count is 0..31 each round, and repeated unsigned shifts can clear t to
            // zero.
            t >>>= w & 0x1f;
        }
        int y = z + (key * z - (t - w));
        int mode = Integer.rotateLeft(t, t & 0x1f) & 3;
        int delta;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        w ^= (t + y) * 469;
                    } else {
                        y -= (y + t) * 853;
                    }
                } else {
                    y += w - key;
                }
            } else {
                delta = first * y;
                w += delta;
            }
        } else {
            delta = t * w + Integer.rotateRight(w, key & 0x1f);
            w += delta;
        }
        // This groups as (rotateLeft(w, 25) + t) ^ y.
        return Integer.rotateLeft(w, 25) + t ^ y;
    }

    /** Churn a single value with the key. */
    public int churnInt(int value) {
        int mixed = key ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 868485721;
        int mix = reverse ^ 0x33c40a59;
        for (int pass = 2; pass > 0; pass--) {
            int next = pass - 1;
            if (mix - next <= mix) {
                mixed -= (mixed + mixed) * 673;
            } else {
                mix += 868485721 << (key & 0x1f);
            }
        }
        int mode = mix + mix & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    mix += Integer.rotateRight(868485721, key & 0x1f) + (mixed + 868485721);
                } else {
                    acc = 868485721 + mix * mix;
                }
            } else {
                mix ^= (key ^ 0x33c40a59) - (mixed << (value & 0x1f));
            }
        } else {
            mixed += mix - mixed - (key + mix) * 403;
        }
        // & 0x1f applies to the whole difference, so the shift count is 0..31.
        int t = (mixed << (mix - ((mix >> (mix & 0x1f)) - Integer.rotateRight(mixed, acc & 0x1f)) & 0x1f))
                - ((mixed | mixed) ^ mixed & 0x3a6);
        return mixed ^ Integer.rotateLeft(acc, 15) - (t + (t + mixed) - (mixed + acc) * 297);
    }

    /** Split a reversed string into chunks chosen by the mixing state. */
    public List<String> segmentReversed(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485882;
        int mix = bitCount ^ 0x33c40afa;
        String text;
        if (s == null) {
            text = "";
        } else {
            text = s;
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Only the first 64 characters are read, in reverse order.
            char c = text.charAt(limit - 1 - i);
            int shift = c & 0x1f;
            mix -= Integer.rotateRight(state, shift);
            int t = acc + state;
            int u = state + (t - t) + (mix * c + (mix ^ mix));
            int mode = (acc + acc) * 841 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc -= acc * mix;
                } else {
                    acc = key * u;
                }
            } else {
                acc += key * acc + Integer.rotateLeft(u, shift);
            }
            int uShift = u & 0x1f;
            Integer.rotateRight(u, uShift);
            for (int round = 0; round < 3; round++) {
                acc ^= acc + mix - (acc & 0x312 ^ (acc | u));
            }
            state = Integer.rotateRight(u, uShift);
            sb.append(c);
            // Mask 5 tests bits 0 and 2, so a chunk ends only when both are clear.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Generate a stepped series of up to 64 longs from a seed. */
    public List<Long> generateSteps(int seed) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 868485849;
        int mix = reverse ^ 0x33c40ad9;
        List<Long> out = new ArrayList<>();
        // seed is clamped to 0..64 and also serves as the count.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            for (int round = 0; round < 3; round++) {
                if (mixed >>> (acc & 0x1f) > 24) {
                    mixed += mix - i - (mix - mix);
                } else {
                    mixed = mixed * acc - (mix - mix);
                }
            }
            int t = acc - (mixed - mixed - acc * mix);
            mixed = mixed ^ t ^ t << (t & 0x1f);
            acc = t - ((mix ^ mix) + (mixed << (mixed & 0x1f)));
            int shift = acc & 0x1f;
            mix -= mixed >>> shift;
            if (Integer.rotateLeft(mixed, i & 0x1f) <= mixed) {
                mix += acc >>> shift ^ ((mixed | mixed) ^ mixed & 0x284);
                acc ^= mix + mixed - (key + mix);
            } else {
                mixed += key ^ mixed;
            }
            // Same 64-bit packing, with acc as the unsigned low word.
            out.add((long) (Integer.rotateLeft(acc, 13) + mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Encode a reversed string into printable characters from the mixing state. */
    public String encodeText(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485366;
        int mix = reverse ^ 0x33c408f6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The output has one character per input char, built from the first 64 characters in
            // reverse.
            char c = s.charAt(limit - 1 - i);
            int t = mix - acc;
            for (int round = 3; round > 0; round--) {
                state ^= t - t - ((state | state) ^ state & 0xe);
                acc += t << (state & 0x1f);
            }
            int rotated = Integer.rotateLeft(acc, c & 0x1f);
            mix = t + c * t;
            state ^= Integer.lowestOneBit(key) ^ rotated;
            acc = rotated + (Integer.highestOneBit(state) ^ mix ^ (key + state) * 525);
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** A short GCD-based mixer for two ints producing a 64-bit value. */
    public long gcdMixShort(int first, int second) {
        int mixed = first ^ second ^ key;
        int rev = Integer.reverseBytes(mixed) ^ 0x33c4090e;
        int t = mixed ^ key ^ rev;
        int u = t + Integer.rotateRight(t, 14);
        int w = 868485390 * u + (Integer.highestOneBit(u) ^ 0x33c4090e);
        int shifted = 868485390 >> (w & 0x1f);
        int p = w + (u + u) * 371;
        int q = key ^ shifted;
        // Both operands are at least 1, so the Euclid loop below ends without a modulo by zero.
        long g = Math.abs((long) first) + (p & 0xff) + 1L;
        long rem = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = g;
            g = rem;
            if (g == 0L) {
                // The int mix term is sign-extended before the xor with the long gcd.
                return prev ^ (p ^ Integer.rotateLeft(shifted, 11) - q);
            }
            rem = prev % g;
        }
    }
}
