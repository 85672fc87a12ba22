/*
 * Provides deterministic bit-mixing routines that turn ints, longs, strings, arrays, matrices and
 * string maps into hashes, scrambled copies, bucket counts, split lists or rescaled doubles. Each
 * method starts its local state words from the seed field and fixed constants. The looping methods
 * fold one element at a time into that state and carry it to the next element, so element order
 * changes the result. No method writes a field, so calls need no set order, but changing seed
 * changes every later result. Arrays are capped at 32 elements, strings at 64 characters and
 * matrices at 16 by 16, and null arrays, strings and maps act as empty.
 */
package app.hash6;

import hashing16.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Assorted bit-mixing functions over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class MixHasher4 {
    /**
     * Read by the methods on every call; it is public and not final, so a caller that changes it
     * between two calls gets different outputs for the same arguments.
     */
    public int seed = 614377;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its initializer value until a caller changes it.
     */
    public MixHasher4() {
        salt = 149335491L;
    }

    /**
     * Derives one value per input element from a running state x, then selection-sorts those
     * derived values, so the result holds mixed numbers in sorted order rather than the inputs.
     * Because x carries across elements, an equal input at another position yields a different
     * value. A null array gives an empty result, and at most 32 elements are read.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int n = input == null ? 0 : Math.min(input.length, 32);
        int x = Integer.reverseBytes(seed) ^ 0x8e6ae3d;
        int[] data = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int mix = Integer.reverseBytes(seed) ^ x;
            x ^= (mix ^ 0x8e6ae3d) + (x - seed);
            int r = Integer.reverseBytes(mix) ^ x;
            int shift = x & 0x1f;
            int t = r - (mix >> shift);
            // Holds for t of 0 or 1, and for other values whose square wraps past 32 bits to a
            // result no greater than t; otherwise x is perturbed instead of t.
            if (t * t <= t) {
                // Parses as ((t - x) >> shift) ^ (v + x), because + and - bind tighter than >>,
                // which binds tighter than ^.
                t = t - x >> shift ^ v + x;
            } else {
                x -= (149335613 >> (t & 0x1f)) + (seed ^ t);
            }
            Integer.rotateRight(149335613, seed & 0x1f);
            // Each round sets x to x * (1 - seed) modulo 2^32, so four rounds multiply x by (1 -
            // seed)^4; with seed 3 that factor is 16.
            for (int k = 0; k < 4; k++) {
                x -= seed * x;
            }
            // Groups as (rotateLeft(149335613, 9) + x) ^ (t + t).
            data[i] = Integer.rotateLeft(149335613, 9) + x ^ t + t;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest value of data[i..n-1], or the largest when desc, and
            // swaps it into slot i; for {5, 2, 9} ascending, pass 0 swaps 5 and 2 to give {2, 5,
            // 9}, and the later passes swap a slot with itself.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? data[j] > data[best] : data[j] < data[best]) best = j;
            }
            int tmp = data[i];
            data[i] = data[best];
            data[best] = tmp;
        }
        return data;
    }

    /**
     * Hashes up to the first 64 characters of s, last to first, into three words h, a and b that
     * feed each other on every step, and folds all three into the result. A null or empty string
     * skips the loop, so the result still depends on k and seed through the starting values of h
     * and a.
     */
    public int hashString(String s, int k) {
        int h = k ^ seed;
        int a = Integer.bitCount(h) ^ 0x8e6ae27;
        int b = 149335591;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        for (int i = 0; i < m; i++) {
            // Index m - 1 - i walks the first m characters in reverse, so characters past position
            // 63 are never read, even for a longer string.
            char c = t.charAt(m - 1 - i);
            h = h - (((h | seed) ^ h & 0x136) - (a - h)) ^ (a + c) * 173 + (b ^ a);
            a = a ^ Integer.highestOneBit(seed) ^ h - c;
            // Parses as (b * h) & 3, so the low two bits of the product pick the update, with 2
            // and 3 both going to the default.
            switch (b * h & 3) {
                case 0 -> h = b + c + (c ^ b);
                case 1 -> a ^= b + h;
                default -> b = (b + a) * 479;
            }
            b -= (b >> (b & 0x1f)) - (Integer.bitCount(seed) ^ h);
        }
        return Integer.rotateLeft(b, 25) ^ h ^ a;
    }

    /**
     * Mixes data, key and seed into x, b and y, then takes the greatest common divisor of two
     * positive longs built from the absolute values of data and key plus the low byte of x or b,
     * and XORs that divisor with the mixed words.
     */
    public long mixLong(int data, int key) {
        int a = data ^ key ^ seed;
        int c = Integer.reverse(a) ^ 0x8e6ae3f;
        int b = a - 149335615;
        int x = a - (c * c ^ b - seed);
        int y = c + (b + c) ^ (b + b) * 117 + Integer.rotateRight(b, seed & 0x1f);
        // The body runs exactly once, with round 0, and Integer.lowestOneBit(0) is 0.
        for (int round = 0; round < 1; round++) {
            x -= x * b;
            b += Integer.lowestOneBit(round) ^ x ^ y * b;
        }
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and adding at least 1 keeps u and v positive, so the divisor loop
        // below never divides by zero and always ends.
        long u = Math.abs((long) data) + (x & 0xff) + 1L;
        long v = Math.abs((long) key) + (b & 0xff) + 1L;
        // greatest common divisor of u and v
        while (v != 0) {
            // Euclid's algorithm: for u = 12 and v = 8 the pair goes (12, 8), (8, 4), (4, 0),
            // leaving u = 4.
            long tmp = v;
            v = u % v;
            u = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative int result
        // sets all 32 high bits of the returned long.
        return u ^ (x ^ Integer.rotateLeft(b, 28) ^ y);
    }

    /**
     * Builds a 9-slot histogram from up to the first 64 characters: each character advances mix, p
     * and q, a nonnegative bucket index is reduced modulo 9, and that slot gains a weight of 1 to
     * 4 from the low two bits of q. For m characters read, the slot totals sum to between m and
     * 4m, and an empty or null string gives all zeros.
     */
    public int[] charBuckets9(String s) {
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x8e6b09f;
        int p = 149336223;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            int next = mix + Integer.rotateLeft(mix, mix & 0x1f);
            int r = q - (seed + q + (q >>> (c & 0x1f)));
            mix = next - (p + p) * 911;
            p -= c + mix;
            q = r - Integer.rotateRight(r, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                q -= q ^ q;
                p -= Integer.rotateRight(q, q & 0x1f) - (p + p);
            }
            // Clearing the sign bit keeps the modulo below in 0..8, so it can never produce a
            // negative array index.
            int bucket = (Integer.rotateLeft(p, 10) + q ^ mix) & 0x7fffffff;
            hist[bucket % 9] += (q & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes one int with seed through a three-entry parts table, folding one entry into a per
     * round, and returns a combination of x, a and c.
     */
    public int mixInt(int x) {
        int[] parts = new int[3];
        parts[0] = 298671710;
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x8e6af2f ^ -661560178 + a;
        parts[1] = (b + x) * 935;
        parts[2] = Integer.rotateLeft(a, 15);
        for (int k = 0; k < 3; k++) {
            // Each round reads a different parts entry, so entries 0, 1 and 2 feed into a in that
            // order.
            a -= (149335855 + b) * 567 ^ ((parts[k] | a) ^ a & 0xbe);
        }
        int c = b - (Integer.reverseBytes(x) ^ b ^ (Integer.reverseBytes(149335855) ^ 0x8e6af2f))
                ^ (a + 149335855) * 731;
        // Evaluates as x ^ a ^ (a + c) ^ a ^ rotateLeft(149335855, 12) ^ c, since + binds tighter
        // than ^; the two standalone a terms cancel under XOR, so a enters through a + c.
        return x ^ a ^ a + c ^ a ^ Integer.rotateLeft(149335855, 12) ^ c;
    }

    /**
     * Produces one byte per input byte, up to 32, from words a, b and c that start from key and
     * seed and change on every byte. Because c absorbs each input byte, every output byte depends
     * on all earlier input bytes as well as its own.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x8e6b066;
        int c = 149336166;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int d = c + (b - a);
            // Unsigned shift by the low five bits of seed, filling with zeros, applied once per
            // byte before the inner loop.
            b >>>= seed & 0x1f;
            // k takes 1 then 0, and a + k == k is true exactly when a is 0; a does not change
            // inside this loop, so both passes take the same branch.
            for (int k = 1; k >= 0; k--) {
                if (a + k == k) {
                    b = b + v - (b + seed);
                } else {
                    d ^= (d | d) ^ d & 0x1d9 ^ ((b | k) ^ b & 0x244);
                }
            }
            int e = d - (b - d - (v + b));
            c = e + (a * b - (e - a));
            // Each pass sets b to b - (seed + b), which is -seed, so after the loop b is -seed
            // whatever it was before.
            for (int k = 0; k < 2; k++) b -= seed + b;
            // The (byte) cast keeps only the low 8 bits, so an int result of 0x1ff becomes (byte)
            // 0xff, which is -1.
            out[i] = (byte) (Integer.rotateLeft(c, 26) - b ^ a);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, where each byte first chooses between two
     * updates of c and then rebuilds a and b from c, chaining every output byte to the bytes
     * before it.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x8e6aefb;
        int c = 149335803;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // v is sign-extended to int before Integer.reverse, so v = 1 becomes 0x80000000 and v
            // = -1 stays -1, before the XOR with b.
            int r = Integer.reverse(v) ^ b;
            if (r <= v) c ^= (c >>> (c & 0x1f)) - (a - b * v - seed);
            else c ^= b - v + a * b;
            // b ^ b is 0 and - binds tighter than ^, so a becomes c - v.
            a = b ^ b ^ c - v;
            b = (a + a) * 803;
            out[i] = (byte) (Integer.rotateLeft(c, 25) ^ a ^ b);
        }
        return out;
    }

    /**
     * Scans up to the first 32 values, deriving one int per position from p and q carried across
     * positions, and returns the last index whose derived value equals target, or -1. The loop
     * never breaks, so a later match overwrites an earlier one, and null or empty input returns
     * -1. Target also seeds q, so it affects every derived value, not only the final comparison.
     */
    public int findMixedIndex(int[] values, int target) {
        int q = Integer.reverse(seed ^ target) ^ 0x8e6b04a;
        int p = 149336138;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int diff = p - q;
            int w = (p >>> (v & 0x1f)) - diff;
            if ((Integer.lowestOneBit(q) ^ q) != 27) {
                p -= q + v;
                w ^= w ^ v ^ w - q;
            } else {
                q ^= (q ^ v) + diff;
            }
            q += w + p;
            // p - p is 0, so r is p - (q << (p & 0x1f)).
            int r = p - (p - p + (q << (p & 0x1f)));
            int u = r - ((Integer.bitCount(v) ^ r) + (r << (w & 0x1f)));
            p = u - (u - q ^ q * w);
            // Compares ((rotateLeft(p, 19) + q) ^ w) with target.
            if ((Integer.rotateLeft(p, 19) + q ^ w) == target) result = i;
        }
        return result;
    }

    /**
     * Multiplies each of up to 32 inputs by a factor whose numerator is 1 to 128, from the low 7
     * bits of a mixed word plus 1, and whose denominator is |q| + 1. The factor is always
     * positive, so signs, zeros, NaN and infinities carry through unchanged in kind.
     */
    public double[] scaleDoubles(double[] input) {
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int q = Integer.reverse(seed) ^ 0x8e6ae03;
        int p = 149335555;
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for 1.0, whose pattern is
            // 0x3ff0000000000000, those bits are 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int twice = q + q;
            int r = twice + (p * q ^ twice);
            Integer.rotateRight(q, q & 0x1f);
            for (int k = 0; k < 4; k++) p ^= q + r;
            // For nonnegative q the unsigned shift can never exceed q; for negative q it is
            // greater exactly when the shift count is nonzero, so this branch runs only when q is
            // negative and r & 0x1f is not 0.
            if (q >>> (r & 0x1f) > q) {
                r -= q + r ^ (q + p) * 639;
                p -= (p + r) * 53;
            } else {
                p ^= (bits | q) ^ q & 0x34b;
            }
            int t = r - Integer.rotateRight(q, seed & 0x1f);
            int u = t + (t - p + Integer.rotateLeft(t, seed & 0x1f));
            // Taking the absolute value as a double keeps the denominator at least 1 even for
            // Integer.MIN_VALUE, where int Math.abs would stay negative.
            out[i] = input[i] * (((Integer.rotateLeft(p, 6) ^ u ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Runs one mixing round per position of the first 64 characters, last to first, on a, b and c
     * started from key and seed, then folds them into the result; the number of rounds equals
     * min(length, 64).
     */
    public int hashStringSeeded(String s, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x8e6ae34;
        int c = 149335604;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        for (int i = 0; i < m; i++) {
            t.charAt(m - 1 - i);
            int d = c * c + (b + a) * 739;
            c = Integer.rotateLeft(c, seed & 0x1f) ^ c;
            int e = c + d;
            a -= e * 273 + (d >> (seed & 0x1f));
            // A signed comparison, so any negative XOR result takes the else branch.
            if ((c ^ d) >= 10) {
                int f = d - (e * 111 - (d >> (d & 0x1f)));
                b = f + Integer.rotateLeft(a, f & 0x1f);
            } else {
                b = d - ((c >> (a & 0x1f)) + ((a | d) ^ a & 0x327));
            }
            // Parses as ((c + a) * 273) & 3, so the low two bits of the product choose the update.
            switch ((c + a) * 273 & 3) {
                case 0 -> a -= c * a ^ Integer.rotateRight(a, a & 0x1f);
                case 1 -> b += seed ^ a ^ a + b;
                case 2 -> c += b << (b & 0x1f);
                default -> b = a - b ^ b;
            }
        }
        return Integer.rotateLeft(c, 1) - b ^ a;
    }

    /**
     * Cuts the first 64 characters of s, read last to first, into consecutive chunks; each
     * character is appended before a state bit decides whether to close the chunk, so no chunk is
     * empty. Joining the chunks gives those characters reversed, as "abc" turns into pieces of
     * "cba", and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        Integer.reverse(mix);
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int p = 149336308;
        for (int i = 0; i < m; i++) {
            char ch = t.charAt(m - 1 - i);
            // mix - mix cancels, so d is mix - seed * p.
            int d = mix - mix - seed * p + mix;
            Integer.rotateRight(mix, mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                p ^= mix + mix;
            }
            mix = (mix + mix) * 107;
            p += (mix + d) * 763;
            sb.append(ch);
            // When bit 2 of the mixed word is 0, the current chunk, which already ends with ch, is
            // emitted and a new builder begins.
            if (((Integer.rotateLeft(p, 10) ^ mix ^ d) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the trailing partial chunk so no character read is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 7, reading them from index n - 1 down to 0,
     * and stores each value XORed with the current q rather than the value itself. LinkedHashMap
     * keeps keys in order of first use and each list keeps read order, and empty or null input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int q = Integer.bitCount(seed) ^ 0x8e6b02b;
        int p = 149336107;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks backwards within the first n elements, so for an array of 40 it reads indices
            // 31 down to 0.
            int v = vals[n - 1 - i];
            int d = q * p ^ p + p;
            int e = (d << (p & 0x1f)) + (d - seed);
            q = e ^ (p ^ d) + ((p | e) ^ p & 0x7a);
            p += (Integer.lowestOneBit(d) ^ q) + (d - seed);
            // Clearing the sign bit before % 8 keeps idx in 0..7.
            int idx = ((d ^ Integer.rotateLeft(p, 10) - q) & 0x7fffffff) % 8;
            // computeIfAbsent creates a list on the first value for a key, so keys that receive no
            // value never appear.
            buckets.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ q);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and a count
     * above 64 gives 64, while the unclamped count still seeds a. Each long packs two mixed 32-bit
     * words.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int b = 149336481;
        int c = Integer.bitCount(a) ^ 0x8e6b1a1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down, so the last element uses 0 as its position term.
            int d = b ^ (c ^ b) + (n - 1 - i + b);
            for (int k = 0; k < 4; k++) {
                int twice = a + a;
                if (twice <= c)
                    a -= c - a + Integer.rotateRight(a, c & 0x1f);
                else
                    c -= ((d | c) ^ d & 0x34d) + twice;
            }
            a += (seed | c) ^ c & 0x3ad ^ (Integer.lowestOneBit(d) ^ a);
            b = d ^ Integer.rotateLeft(a, a & 0x1f);
            // Parses as ((long) high << 32) ^ (b & 0xffffffffL); the mask keeps b's sign from
            // filling the upper half, so for b = -1 the low half is 0xffffffff and the upper half
            // is exactly the high word.
            out.add((long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds the first 64 characters, in order, into a and b; for each character two rounds run
     * with j = 1 then j = 0, and b * j subtracts b from a only in the first round.
     */
    public int mixString(String s, int k) {
        int a = k ^ seed;
        int b = Integer.reverse(a) ^ 0x8e6b15b;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = t.charAt(i);
            for (int j = 1; j >= 0; j--) {
                b -= 631048615;
                a = (a ^ Integer.highestOneBit(b)) - b * j;
            }
            // Subtracting 0 - a * 149336411 adds a * 149336411, so a becomes a * 149336412 modulo
            // 2^32.
            a -= 0 - a * 149336411;
            // The character enters last, as ch * 149336411 XORed onto the rest, because * and +
            // bind tighter than ^.
            b = a * 149336411 + (b - ((Integer.reverse(a) ^ 0x8e6b15b) - 149336411 * b)) * a ^ ch * 149336411;
        }
        return Integer.rotateLeft(149336411, 30) + b ^ a;
    }

    /**
     * Splits the first 64 characters, in original order, into chunks that close after a character
     * when bit 1 of a mixed word is 0; joining the chunks rebuilds those characters, and null or
     * empty input gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x8e6b12d;
        int p = 149336365;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = t.charAt(i);
            int r = q + (q * ch - (p - q));
            // r is not reassigned in the first branch and j only decreases, so once r + r >= j
            // holds it stays true for the remaining passes.
            for (int j = 3; j >= 0; j--) {
                if (r + r >= j) mix += r - seed + (p ^ ch);
                else r -= p << (seed & 0x1f);
            }
            int w = (p + Integer.rotateLeft(mix, mix & 0x1f)) * mix;
            int u = r ^ (w ^ (mix + seed) * 763);
            p = mix + ch - (mix >> (seed & 0x1f));
            q = u - u * ch;
            sb.append(ch);
            if (((Integer.rotateLeft(p, 8) ^ mix ^ q) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor, 1 to 128 over |q| + 1, where q is
     * recomputed per element from the low 32 bits of the input's pattern, so one element's factor
     * depends on the bits of earlier elements.
     */
    public double[] transformDoubles(double[] input) {
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int mix = seed;
        int q = Integer.reverse(mix) ^ 0x8e6b168;
        int p = 149336424;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int r = q + (q >> (mix & 0x1f));
            q = r ^ (mix >> (p & 0x1f) ^ (r ^ bits));
            int d = mix - (((p | bits) ^ p & 0x2c5) - (q - q));
            int e = d ^ d + p;
            int f = e ^ (e + e) * 937;
            for (int j = 0; j < 4; j++) {
                // seed and f do not change inside this loop, so all four passes take the same
                // branch.
                if ((seed + f) * 725 <= 18) q ^= q * f + (q + bits);
                else p ^= q;
            }
            p += (p >> (q & 0x1f)) + (p >>> (p & 0x1f));
            mix = f ^ (f >> (bits & 0x1f)) - f * f;
            // The double Math.abs keeps the denominator at least 1, so no division by zero occurs
            // and the factor stays positive.
            out[i] = input[i] * (((Integer.rotateLeft(p, 26) + q ^ mix) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int into a result through a three-entry parts table and a branch on d; shift, the
     * low five bits of x, is set once and reused for the rotation of a and for the final rotation
     * of f and shift of g.
     */
    public int hashIntBuckets(int x) {
        int[] parts = new int[3];
        int a = seed ^ x;
        int c = 149336212;
        int b = Integer.reverse(a) ^ 0x8e6b094;
        parts[0] = (b + a) * 361;
        parts[1] = 149336212 * b;
        int shift = x & 0x1f;
        parts[2] = Integer.rotateLeft(a, shift);
        for (int k = 0; k < 3; k++) {
            b = parts[k] ^ a;
        }
        int d = b ^ (b + b) * 499 + Integer.rotateRight(a, b & 0x1f);
        int e;
        // highestOneBit(d) ^ d is d without its top set bit, always nonnegative; for d = 0b1011 it
        // is 0b0011, and for negative d the sign bit is cleared.
        if ((Integer.highestOneBit(d) ^ d) < 149336212) {
            e = a + (a + x) * 581;
            // c changes only in this branch, so on the other path f adds e to the constant
            // 149336212.
            c = 149336212 - (0x8e6b094 ^ e);
        } else {
            e = a + ((a >>> 20) + ((seed | a) ^ a & 0x27c));
        }
        int f = c + e;
        int g = d + e * d;
        // f ^ f is 0, so the first part is e - (x + g).
        int r = e - (x + g - (f ^ f)) + (Integer.rotateRight(f, shift) - (g >> shift));
        return Integer.rotateLeft(f, 5) ^ r ^ g;
    }

    /**
     * Emits one character per position of the first 64 characters of s, so the output length
     * equals min(length, 64); each character comes from mix, p and q advanced once per position,
     * and null gives an empty string.
     */
    public String mixToString(String s) {
        int mix = seed;
        int q = Integer.reverse(mix) ^ 0x8e6ae20;
        int p = 149335584;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < m; i++) {
            t.charAt(m - 1 - i);
            // mix absorbs (q - p) ^ q ^ p, since - binds tighter than ^.
            mix ^= q - p ^ (q ^ p);
            p = seed * mix;
            q = (Integer.bitCount(p) ^ p) - Integer.rotateLeft(p, p & 0x1f);
            for (int j = 0; j < 3; j++) {
                p ^= (q + mix) * 859 + (mix ^ q);
                q -= (p ^ q) + (Integer.reverseBytes(p) ^ q);
            }
            // printable character in the range 0x20..0x5f
            int mapped = ((Integer.rotateLeft(p, 4) + q ^ mix) & 0x3f) + 32;
            // A masked value of 33 gives 65 and appends 'A', and a masked 0 appends a space.
            out.append((char) mapped);
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs into one packed long; each element is reduced to an int h by XORing its
     * upper and lower halves, the folding Long.hashCode uses, and h enters the state through its
     * lowest set bit.
     */
    public long mixLongs(long[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x8e6adfd;
        int p = 149335549;
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int h = (int) (v ^ v >>> 32);
            p ^= mix;
            // p ^ p is 0, so q restarts at zero for every element.
            q = p ^ p;
            for (int j = 3; j >= 0; j--) {
                p = p & 0x3d ^ (seed | p);
                // Integer.highestOneBit(j) is 2, 2, 1 and 0 for j = 3, 2, 1 and 0.
                q -= (Integer.highestOneBit(j) ^ q) + (mix << (q & 0x1f));
            }
            mix ^= Integer.lowestOneBit(h);
            for (int j = 0; j < 3; j++) {
                if (mix - seed >= p) q = p * p - (q + p);
                else p = Integer.rotateLeft(mix, seed & 0x1f);
            }
        }
        // High word shifted into the top 32 bits and p masked so its sign stays out of them; an
        // empty or null array still returns a value built from the starting state.
        return (long) (Integer.rotateLeft(p, 2) + q ^ mix) << 32 ^ p & 0xffffffffL;
    }

    /**
     * For each of up to 32 ints, packs two mixed words into a long and XORs it into a running
     * value stored after every step, so out[i] ^ out[i - 1] recovers step i's packed value and
     * out[0] is the first packed value itself.
     */
    public long[] cumulativeLongs(int[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int mix = seed;
        int q = Integer.bitCount(mix) ^ 0x8e6ae00;
        int p = 149335552;
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = q ^ p * v;
            p += Integer.highestOneBit(d) ^ p;
            // p ^ p is 0, so the right operand reduces to (p + seed) * 137.
            int e = (d + mix) * 289 ^ (p ^ p ^ (p + seed) * 137);
            int f = mix | v;
            // Parses as ((mix & 0x1d6) ^ f) >= e, because & binds tighter than ^; the signed
            // comparison picks one of two updates.
            if ((mix & 0x1d6 ^ f) >= e) {
                q = e + (e + p);
                p += mix + p - (q + v);
            } else {
                q = e + (f ^ mix & 0x12f ^ mix - e);
            }
            mix = (seed + p) * 487 - (mix + v) * 485;
            sum ^= (long) (Integer.rotateLeft(p, 6) - q ^ mix) << 32 ^ p & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Combines u, v and seed in a do-while that runs exactly twice, with rounds 2 then 1, then in
     * a switch on two bits of c, and returns f, d and c folded together. u and v enter only as u ^
     * v, so mixPair(u, v) equals mixPair(v, u) and mixPair(x, x) equals mixPair(0, 0) for any x.
     */
    public int mixPair(int u, int v) {
        int a = u ^ v ^ seed;
        int c = 0x8e6ae75 ^ Integer.reverseBytes(a);
        int rounds = 2;
        int d;
        do {
            int e = (seed | a) ^ a & 0x71;
            d = 1092567417;
            // e is compared with 2 on the first pass and with 1 on the second.
            if (e >= rounds) {
                c -= 1092567417 * c - (Integer.reverseBytes(1092567417) ^ c);
            } else {
                c = (c << 25) + (c + a);
            }
        } while (--rounds > 0);
        int f = a + Integer.rotateLeft(c, a & 0x1f);
        // Rotating left by 25 moves bits 7 and 8 of c into bits 0 and 1, so those two bits choose
        // the case.
        switch (Integer.rotateLeft(c, 25) & 3) {
            case 0 -> f ^= 0xed504f62;
            case 1 -> c += f * 1092567417;
            case 2 -> c = c * seed ^ ((0x411f4179 | f) ^ 0x109);
            case 3 -> f = 1092567417 >> (c & 0x1f);
            default -> d = 1092567417 * f;
        }
        return f ^ Integer.rotateLeft(d + Integer.rotateLeft(d, d & 0x1f), 28) ^ c;
    }

    /**
     * Mixes q, r and seed into a, b and c; q also sets a shift of b and appears directly in the
     * final expression, so the two arguments do not play the same role.
     */
    public int combineInts(int q, int r) {
        int a = r ^ q ^ seed;
        int b = Integer.rotateRight(Integer.bitCount(a) ^ 0x8e6b11e, a & 0x1f) ^ a << (q & 0x1f);
        int c = 149336350 + (b ^ a);
        // After this loop a is (seed + b) * 175, so the first a = r ^ q ^ seed reaches the result
        // only through b and c.
        for (int k = 0; k < 4; k++) {
            a = (seed + b) * 175;
        }
        return Integer.rotateLeft((c ^ Integer.rotateRight(c, c & 0x1f) + ((c | c) ^ c & 0x8c) | a) ^ a & 0x61,
                10) ^ a - (q * b ^ (a + q) * 481) ^ b;
    }

    /**
     * Scales up to 32 doubles by a positive factor of 1 to 128 over |q| + 1; per element, a
     * do-while runs twice, with rounds 2 then 1, to adjust p or scale before q and mix are
     * updated.
     */
    public double[] scaleDoublesKeyed(double[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x8e6b05c;
        int p = 149336156;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int scale = mix ^ ((seed | mix) ^ mix & 0xb0 ^ p >> (seed & 0x1f));
            int rounds = 2;
            do {
                if (scale + p <= q) {
                    p -= Integer.rotateLeft(q, scale & 0x1f);
                } else {
                    scale += p - seed - (q ^ rounds);
                }
            } while (--rounds > 0);
            int e = scale ^ (p + scale) * 261;
            q -= (seed | p) ^ p & 0x2bb;
            // p is 0 after this line, so the loop below subtracts e * e from q twice.
            p -= p;
            for (int j = 0; j < 2; j++) {
                q -= e * e + ((p | p) ^ p & 0x38e);
            }
            mix = e + (bits * p + (p >>> (q & 0x1f)));
            out[i] = arr[i] * (((Integer.rotateLeft(p, 19) + q ^ mix) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Folds u, v and seed into a and b, chooses d with the signed test b * u <= 19, and returns a
     * mix of e, f and g; u is also used on its own, so swapping u and v changes the inputs to that
     * test.
     */
    public int foldPair(int u, int v) {
        int a = v ^ u ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x8e6b134;
        for (int i = 0; i < 4; i++) {
            if ((b ^ b) >= 149336372) {
                b -= seed ^ 0x8e6b134;
            } else {
                a = (a ^ 0x8e6b134) + (149336372 >> (a & 0x1f));
            }
        }
        int c = (a ^ Integer.bitCount(149336372)) - 298672744;
        int d;
        // b * u can wrap, so two large positive operands may give a negative product and take this
        // branch.
        if (b * u <= 19) {
            d = c ^ u ^ (c ^ b);
            c ^= (b + u) * 827;
        } else {
            // b supplies its own shift count; for b = 33 the count is 1, giving 16.
            d = b >> (b & 0x1f);
        }
        int e = (d + d) * 611 + Integer.rotateLeft(d, seed & 0x1f);
        int f = (u + e) * 979 ^ ((c | b) ^ b & 0x1e4);
        int g = Integer.rotateLeft(b, seed & 0x1f) ^ b;
        return Integer.rotateLeft(f + e * f, 14) - g ^ e;
    }

    /**
     * Returns the last position among up to 32 values whose derived value equals target, or -1,
     * with a, b and c carried from one position to the next, so a match depends on every earlier
     * value.
     */
    public int indexOfHashed(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x8e6af7a;
        int c = 149335930;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a = a - ((b | seed) ^ b & 0x2be) ^ c;
            int d;
            // False exactly when a - v equals v modulo 2^32, for example a = 10 and v = 5.
            if (a - v != v) {
                b ^= seed ^ c;
                d = c ^ ((v | b) ^ b & 0x10b);
            } else {
                d = c + (c * a ^ (Integer.reverse(a) ^ a));
            }
            c = d - ((b >>> (b & 0x1f)) + (b - d));
            // b is rebuilt from a on every step, so the next element's branch sees this b.
            b = seed ^ a;
            if ((Integer.rotateLeft(c, 5) - b ^ a) == target) result = i;
        }
        return result;
    }

    /**
     * Produces one int per input, up to 32, from mix, p and q advanced per element, so the output
     * length matches the count read and each output depends on the position as well as the values.
     */
    public int[] transformInts(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x8e6ade6;
        int p = 149335526;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = mix << (p & 0x1f);
            int e = (Integer.bitCount(seed) ^ d) - (p << (q & 0x1f));
            int f = e - seed;
            mix = d ^ (f + seed) * 159 + (q - d);
            p = f ^ (mix ^ q) + Integer.rotateLeft(q, seed & 0x1f);
            // Parses as (p - seed) & 3, so the low two bits of the difference choose the update.
            switch (p - seed & 3) {
                case 0 -> q += (q | q) ^ q & 0x20e;
                case 1 -> mix -= mix;
                case 2 -> p = (p + v) * 963 - (q ^ q);
                default -> mix = Integer.rotateLeft(q, p & 0x1f);
            }
            out[i] = Integer.rotateLeft(p, 7) ^ mix ^ q;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged matrix in row-major order into one
     * packed long; null rows are skipped without touching the state, and columns past a row's
     * length are never read.
     */
    public long hashMatrix(int[][] mat) {
        int mix = seed;
        int q = Integer.bitCount(mix) ^ 0x8e6b01c;
        int p = 149336092;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int d;
                // A signed comparison, so a wrapped negative q - seed always takes the else
                // branch.
                if (q - seed >= 20) {
                    mix += Integer.rotateRight(p, seed & 0x1f) ^ p >>> (seed & 0x1f);
                    d = p ^ p * p - (p + p) * 957;
                } else {
                    d = p - ((p | mix) ^ p & 0x35);
                }
                mix += q + mix;
                int e = d - (mix + mix) * 293;
                int f = q - v;
                q -= f - (e ^ seed);
                p = (e + mix) * 375 + (mix - seed);
            }
        }
        return (long) (Integer.rotateLeft(p, 25) + q ^ mix) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Copies every entry into a new LinkedHashMap keyed by prefix + original key + a hex suffix
     * from the running state, in the input map's iteration order, so the same key gets another
     * suffix at another position. Null keys and values become "null" through String.valueOf, a
     * null prefix acts as empty, and a null map gives an empty map; if two new keys coincide, put
     * keeps the later value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x8e6b09a;
        int b = 149336218;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // The low two bits of b, after rotating by c's low five bits, choose the update.
            switch (Integer.rotateLeft(b, c & 0x1f) & 3) {
                case 0 -> c -= c + c;
                case 1 -> c = c ^ a ^ (Integer.reverse(h) ^ a);
                case 2 -> c += (c >>> (seed & 0x1f)) + Integer.rotateLeft(b, seed & 0x1f);
                case 3 -> a = c - h;
                default -> c += seed + a;
            }
            int d = c + ((c | h) ^ c & 0x2a);
            int e = (b + d) * 181;
            int f = d ^ (e ^ a - seed);
            b += h ^ f ^ (seed + a) * 179;
            c = f - (b * a ^ (b + f) * 769);
            a += (c | a) ^ c & 0x225;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix has 1 to 8 characters and -1 gives ffffffff.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(b, 9) - c ^ a);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds x, y and seed into a, b and c, runs two rounds that update c and a from e, and returns
     * (rotateLeft(c, 18) - e) ^ a.
     */
    public int foldPairInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x8e6ae50;
        int c = 0x8e6ae50 ^ a + a;
        int d = Integer.reverse(b - (((c | c) ^ c & 0x3cb) - (seed + a))) ^ c;
        int e = d - (seed + d);
        for (int i = 0; i < 2; i++) {
            c ^= (e | x) ^ e & 0x14b;
            a += (e >> (e & 0x1f)) - (Integer.reverseBytes(e) ^ c);
        }
        return Integer.rotateLeft(c, 18) - e ^ a;
    }

    /**
     * Builds the same kind of renamed copy as hashMapKeys, prefix + key + hex suffix in iteration
     * order with state carried across entries, but from its own constants and update steps.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x8e6b14c;
        int b = 149336396;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            a ^= (seed + b) * 821 + Integer.rotateLeft(a, b & 0x1f);
            int t = b - (seed + c ^ (c ^ a));
            // The comparison is signed against the key's String.hashCode, which may be negative.
            if ((Integer.bitCount(t) ^ c) <= h) {
                t = c * h + ((c | c) ^ c & 0x294);
                c += a * a;
            } else {
                c -= (a + a) * 379 ^ (t + t) * 91;
            }
            // j & 0x1f is just j here, so u is shifted right by 0, 1 and 2 in turn and j itself is
            // added.
            for (int j = 0; j < 3; j++) {
                int u = t - seed + (t + c);
                t = u + j + (u >> (j & 0x1f));
            }
            b = t ^ ((h | c) ^ c & 0x28a);
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(b, 29) + c ^ a);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to an output int from mix, p and q; per element the do-while runs
     * three times and adds rounds 3, 2 and 1 into mix.
     */
    public int[] mixInts(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int q = Integer.reverse(mix) ^ 0x8e6aee7;
        int p = 149335783;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = Integer.rotateRight(q, mix & 0x1f) - (mix + p) ^ p;
            int rounds = 3;
            int e;
            do {
                e = mix - d ^ d - mix;
                mix += (e >>> (seed & 0x1f)) + (d + rounds);
            } while (--rounds > 0);
            int f = e + (d + e + (mix + e));
            int g = d + (f << (d & 0x1f));
            p = g ^ (f - (g - f ^ Integer.rotateLeft(g, f & 0x1f))) * g - (mix + mix);
            // (p | p) is p, so q becomes p ^ (p & 0x28f), which equals p & ~0x28f.
            q = (p | p) ^ p & 0x28f;
            out[i] = Integer.rotateLeft(p, 5) ^ mix ^ q;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, cutting after a character whenever
     * bits 1 and 2 of a mixed word are both 0, and returns them as an array; joined they rebuild
     * those characters, and null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x8e6af91;
        int p = 149335953;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = t.charAt(i);
            mix -= (Integer.reverse(seed) ^ p) + q * q;
            int d = p - ((mix + q) * 167 + Integer.rotateRight(mix, p & 0x1f));
            int e = d ^ (mix + seed) * 195;
            // mix * e & 3 can be 2, which matches no case, and then q keeps its value for this
            // step.
            switch (mix * e & 3) {
                case 0 -> q += Integer.lowestOneBit(mix) ^ q;
                case 1 -> q -= mix ^ mix;
                case 3 -> q ^= e ^ q ^ mix - seed;
            }
            p = q - mix;
            sb.append(ch);
            if (((Integer.rotateLeft(p, 20) + q ^ mix) & 6) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Stores the running XOR of one packed long per element for up to 32 ints, so out[i] ^ out[i -
     * 1] is step i's packed value.
     */
    public long[] cumulativeHashes(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int q = Integer.bitCount(mix) ^ 0x8e6aed3;
        int p = 149335763;
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix ^= p - q + ((q | p) ^ q & 0x361);
            // The element's low five bits set the rotation, so v = 37 rotates p right by 5.
            int shift = v & 0x1f;
            int d;
            if (Integer.rotateRight(p, shift) > q) {
                p = (Integer.reverseBytes(p) ^ q) + (p + v) * 147;
                d = mix >>> shift;
            } else {
                d = p << (p & 0x1f) ^ Integer.rotateRight(q, mix & 0x1f);
            }
            q = (q ^ d) + (p + v) * 395;
            switch ((q + p) * 333 & 3) {
                case 0 -> p ^= Integer.reverse(q) ^ mix;
                case 1 -> p ^= Integer.lowestOneBit(v);
                case 2 -> q ^= (seed | mix) ^ mix & 0x261 ^ mix + p;
                case 3 -> p += (seed + p) * 847 + q * p;
                default -> p -= q - p;
            }
            p ^= Integer.rotateLeft(p, mix & 0x1f) - (seed + p);
            acc ^= (long) (Integer.rotateLeft(p, 12) ^ mix ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor of 1 to 128 over |q| + 1, where the low
     * five bits of each double's pattern set the rotation that rebuilds mix, so the factors depend
     * on earlier elements.
     */
    public double[] scaleDoublesWithSeed(double[] vals) {
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int mix = seed;
        int q = Integer.reverse(mix) ^ 0x8e6b0a4;
        int p = 149336228;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            if (q << (p & 0x1f) == p) {
                p = p * p + (mix + mix) * 393;
            } else {
                q -= p + mix - p * p;
            }
            int d = q + ((seed + q) * 479 + ((mix | p) ^ p & 0x2a0));
            // bits & 0x1f makes the rotation depend on the low five bits of this double's pattern.
            mix = Integer.rotateRight(d, bits & 0x1f);
            int e = p - (d - mix);
            switch (((e | e) ^ e & 0x3cb) & 3) {
                case 0 -> d -= e * d ^ d - seed;
                case 1 -> mix += seed;
                default -> mix -= bits + mix;
            }
            q = d - (mix + seed) * 947;
            p = e * seed;
            out[i] = vals[i] * (((Integer.rotateLeft(p, 30) ^ mix ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int from mix, p and q carried across elements.
     */
    public int[] scrambleInts(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int q = Integer.bitCount(mix) ^ 0x8e6af86;
        int p = 149335942;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = mix ^ (q + mix ^ q >>> (q & 0x1f));
            for (int k = 0; k < 4; k++) {
                // Each round sets q to q - (p + q), which is -p, so after the loop q is -p.
                q -= p + q;
            }
            q ^= (Integer.reverse(q) ^ q) + ((p | q) ^ p & 0x211);
            // A signed comparison, so a negative p ^ d takes the else branch.
            if ((p ^ d) >= 16) {
                q -= p - v;
                p -= p + p;
            } else {
                p += (q ^ seed) + (seed ^ q);
            }
            mix = d + (q >>> (p & 0x1f));
            out[i] = Integer.rotateLeft(p, 8) ^ mix ^ q;
        }
        return out;
    }

    /**
     * Builds a 13-slot histogram from up to the first 64 characters, read last to first, adding a
     * weight of 1 to 4 from q's low two bits to one slot per character.
     */
    public int[] hashCharCounts(String s) {
        int mix = seed;
        int q = Integer.reverse(mix) ^ 0x8e6af6e;
        int p = 149335918;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = q - (mix ^ q ^ (q + ch) * 737);
            int e = mix - (d * ch ^ d * d);
            int f = d ^ (Integer.bitCount(seed) ^ p) + (e + e) * 87;
            mix = e + ((ch | f) ^ f & 0x12d);
            int g = p >>> (f & 0x1f) ^ ((seed | f) ^ f & 0x324);
            q = f ^ (Integer.reverseBytes(mix) ^ f);
            p = g << (seed & 0x1f) ^ (q + q) * 195;
            // Clearing the sign bit keeps the index in 0..12.
            int bucket = ((Integer.rotateLeft(p, 29) + q ^ mix) & 0x7fffffff) % 13;
            buckets[bucket] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under derived keys: each is trimmed, null becoming empty, and given
     * a hex suffix of "0" to "1f" from the running state, then merged into the counts. Equal
     * strings at different positions may land under different keys, and different strings may
     * share one.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x8e6b195;
        int p = 149336469;
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            if (s != null) {
                s.hashCode();
            }
            int shift = p & 0x1f;
            switch (Integer.rotateRight(p, shift) & 3) {
                case 0 -> q -= seed + mix;
                case 1 -> p ^= (mix | mix) ^ mix & 0xa0;
                default -> q += p + p + Integer.rotateLeft(mix, shift);
            }
            int d = q + (Integer.rotateLeft(mix, mix & 0x1f) ^ mix >>> (q & 0x1f));
            int e = mix + d ^ ((p | p) ^ p & 0x11c);
            for (int j = 0; j < 4; j++) {
                // Holds when d is nonnegative and e + d does not overflow, or when d is negative
                // and the sum wraps around.
                if (e + d >= e) {
                    e ^= Integer.reverse(d) ^ e;
                } else {
                    d -= seed + d ^ Integer.rotateLeft(d, p & 0x1f);
                }
            }
            mix = e - (d + d - (seed + e));
            q = d ^ (p + p) * 895;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(p, 13) - q ^ mix) & 0x1f);
            // merge stores 1 for a new key and otherwise adds 1 to the existing count.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close after a character when the
     * low two bits of a mixed word are 0; joining them rebuilds those characters.
     */
    public List<String> splitOnBits(String s) {
        int mix = seed;
        int q = Integer.bitCount(mix) ^ 0x8e6afaa;
        int p = 149335978;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            p += (p << (p & 0x1f)) - (Integer.highestOneBit(ch) ^ p);
            for (int j = 0; j < 4; j++) {
                // The right side reduces to seed * p, so p becomes p ^ (seed * p).
                if (q >> (p & 0x1f) != 15) p ^= p ^ p ^ seed * p;
                else mix = (mix + j) * 103;
            }
            int d = q - (Integer.rotateLeft(q, mix & 0x1f) + (mix + ch));
            q = d - ((d | d) ^ d & 0xa0);
            chunk.append(ch);
            if (((Integer.rotateLeft(p, 4) ^ mix ^ q) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor of 1 to 128 over |q| + 1, where the low
     * 32 bits of each double's pattern choose one of three updates of mix or p.
     */
    public double[] scaleDoublesMixed(double[] vals) {
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int mix = seed;
        int q = Integer.reverse(mix) ^ 0x8e6b162;
        int p = 149336418;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            // q -= q + p leaves q equal to -p.
            q -= q + p;
            mix ^= q ^ p;
            switch (bits * mix & 3) {
                case 0 -> mix = Integer.rotateRight(p, p & 0x1f);
                case 1 -> p = (q >> (mix & 0x1f)) - ((seed | mix) ^ mix & 0x1c1);
                default -> p ^= mix - p + (Integer.highestOneBit(mix) ^ p);
            }
            int d = p ^ q + p - Integer.rotateRight(mix, p & 0x1f);
            int e = mix + q;
            p = d - (e ^ e) + q;
            out[i] = vals[i] * (((Integer.rotateLeft(p, 14) + q ^ mix) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 13-slot histogram from up to the first 64 characters in order, adding a weight of 1
     * to 4 to one slot per character.
     */
    public int[] charBuckets(String s) {
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x8e6b005;
        int p = 149336069;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            mix += p + q;
            int d = q - (((mix | ch) ^ mix & 0x12e) - (q ^ p));
            p -= d - ch ^ Integer.rotateLeft(d, mix & 0x1f);
            // k runs 4, 3, 2, 1, so p * k scales p by those factors in turn.
            for (int k = 4; k > 0; k--) {
                int e = p + mix;
                q = e - (mix - seed);
                p ^= q - seed ^ p * k;
            }
            int bucket = ((Integer.rotateLeft(p, 30) ^ mix ^ q) & 0x7fffffff) % 13;
            buckets[bucket] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, last to first, into a, b and c with four inner rounds
     * per character, and returns (rotateLeft(b, 25) - c) ^ a.
     */
    public int hashStringWithSeed(String s, int k) {
        int a = k ^ seed;
        int c = Integer.bitCount(a) ^ 0x8e6aef9;
        int b = 149335801;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            // Parses as a ^ (a * ch).
            int d = a ^ a * ch;
            for (int j = 0; j < 4; j++) {
                d += Integer.reverseBytes(c) ^ d ^ (Integer.reverse(ch) ^ b);
                b += Integer.reverse(d) ^ d;
            }
            a = d - (Integer.rotateRight(d, seed & 0x1f) + (c + ch) * 863);
            c = (a + b) * 685;
            if (c - ch > a) {
                b += (c | b) ^ c & 0x8a ^ a >>> (seed & 0x1f);
                c -= a >> (a & 0x1f);
            } else {
                a ^= ((a | b) ^ a & 0x23b) - (b + b) * 665;
            }
            b += c - a + ch * b;
        }
        return Integer.rotateLeft(b, 25) - c ^ a;
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens that close after a character
     * when the low three bits of a mixed word are 0; joined they give those characters reversed.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int q = Integer.reverse(mix) ^ 0x8e6ae74;
        int p = 149335668;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            p += p >>> (seed & 0x1f);
            int d = q - (mix << (p & 0x1f)) ^ ((mix | ch) ^ mix & 0x2d2) + (seed + p) * 171;
            for (int j = 0; j < 3; j++) {
                mix -= (p + ch) * 163 + (mix ^ ch);
                d += p + j;
            }
            q = d - (mix ^ mix ^ (d + ch) * 279);
            mix ^= mix - q + (mix - ch);
            tok.append(ch);
            if (((Integer.rotateLeft(p, 28) + q ^ mix) & 7) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, into a, b and c, branching on a's size
     * and mixing a small per-character table into e.
     */
    public int hashStringLoop(String s, int k) {
        int a = k ^ seed;
        int c = Integer.bitCount(a) ^ 0x8e6b09e;
        int b = 149336222;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = b - ((a | b) ^ a & 0x19a);
            int e = d >> (c & 0x1f) ^ d;
            c = (a | e) ^ a & 0x200;
            // a >> 1 <= 1 holds for a in 0..3 and for every negative a, since the arithmetic shift
            // keeps the sign.
            if (a >> 1 <= 1) {
                a -= (Integer.highestOneBit(ch) ^ c) + (Integer.lowestOneBit(e) ^ a);
            } else {
                c = (c + a) * 749;
            }
            int[] mixes = {Integer.reverseBytes(seed) ^ c, Integer.reverseBytes(seed) ^ c, (a + a) * 603};
            for (int j = 0; j < 3; j++) {
                e ^= (e ^ e) - (Integer.highestOneBit(mixes[j]) ^ a);
            }
            int f = e - (c * c - (c - ch));
            b = f + (f - a);
        }
        return Integer.rotateLeft(b, 1) - c ^ a;
    }

    /**
     * Passes x through the mixInt method of a new HashMixer2, created on every call, then mixes
     * that result with seed through a switch on b * rot and folds b, d and rot into the return.
     */
    public int remixInt(int x) {
        int pre = new HashMixer2().mixInt(x);
        int a = seed ^ pre;
        int b = Integer.reverseBytes(a) ^ 0x8e6b06d;
        int c = 0x8e6b06d ^ (a ^ a) + (Integer.highestOneBit(seed) ^ a);
        int d = c - (Integer.bitCount(c) ^ a) - (Integer.rotateLeft(a, b & 0x1f) - (a + a));
        int rot = Integer.rotateLeft(a, a & 0x1f);
        // (b * rot) & 3: values 0 and 1 have their own cases, and 2 and 3 go to default.
        switch (b * rot & 3) {
            // Parses as (b + seed) ^ (d << (pre & 0x1f)), since + binds tighter than <<, which
            // binds tighter than ^.
            case 0 -> b = b + seed ^ d << (pre & 0x1f);
            case 1 -> {
                int shifted = Integer.rotateLeft(b, rot & 0x1f);
                b = Integer.rotateLeft(d, seed & 0x1f) + shifted;
            }
            default -> d += (b >>> (d & 0x1f)) - (pre + rot) * 505;
        }
        return (b + rot) * 883 + (rot + rot) ^ b ^ (rot ^ Integer.rotateLeft(d, 3));
    }

    /**
     * Maps each of up to 32 ints to one output int from mix, p and q carried across elements, with
     * a ternary choosing between two seed- and mix-based starts each step.
     */
    public int[] encodeInts(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int q = Integer.reverse(mix) ^ 0x8e6b063;
        int p = 149336163;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The ternary chooses by whether q ^ Integer.reverse(q) is below p, and the chosen
            // value is then XORed with p.
            int d = ((q ^ Integer.reverse(q)) < p ? seed ^ mix ^ ((mix | mix) ^ mix & 0x18e) : p - seed - (p ^ mix)) ^ p;
            int e = d | d;
            int f = (d & 0x103 ^ e) + (mix ^ d);
            q = e ^ d & 0x43 ^ f + mix ^ f;
            int g = d - (Integer.reverseBytes(mix) ^ d);
            p = g ^ Integer.rotateLeft(q, mix & 0x1f) + (g + q);
            mix += (Integer.highestOneBit(p) ^ q) + (p >>> (q & 0x1f));
            out[i] = Integer.rotateLeft(p, 13) + q ^ mix;
        }
        return out;
    }
}
