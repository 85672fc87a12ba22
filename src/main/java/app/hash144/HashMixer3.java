/*
 * Deterministic integer mixing routines that turn strings, int, long and byte arrays, int pairs
 * and small matrices into hashes, hashed arrays, token splits, counted labels and bucket maps.
 * Apart from the one method that calls an outside helper, each method keeps its working values in
 * locals and reads only the public seed field from the instance, so equal inputs under an equal
 * seed give equal results. Inputs are capped before use: text at 64 characters, arrays at 32
 * elements, matrices at 16 by 16 cells and sequences at 64 entries, and a null input is handled
 * like an empty one. Many long results pack a mixed high word over the low 32 bits of a running
 * value.
 */
package app.hash144;

import app.hash69.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    public final long salt;
    /**
     * Public and mutable, and every method reads it at call time, so reassigning it changes every
     * later result; at the initial value, seed & 31 is 21, so the many shifts and rotations by
     * that amount move 21 bits.
     */
    public int seed = 291509;

    /**
     * Fixes salt at construction; seed keeps its field initializer until it is reassigned.
     */
    public HashMixer3() {
        this.salt = 945698392L;
    }

    /**
     * Spreads the first 64 characters over eight counters, where each character adds a weight of 1
     * to 4 to one bucket, so for n characters read the counts sum to between n and 4n, and null or
     * empty text gives eight zeros. Characters are fed in reverse, and each step depends on the
     * earlier ones through state, h and k, so the same character can land in different buckets at
     * different positions.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 945698465;
        int k = reversed ^ 0x385e36a1;
        String value = text == null ? "" : text;
        int chars = Math.min(value.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < chars; i++) {
            // Indexes from chars - 1 down to 0, so for "abc" the order is c, b, a, and text past
            // 64 characters is never read.
            char c = value.charAt(chars - 1 - i);
            int t = k + (((this.seed | state) ^ state & 0x23d) - (h + k) * 43);
            k = t ^ ((t | state) ^ t & 0x3a0);
            // state and h do not change inside this loop, so all three rounds take the same branch
            // and only k evolves.
            for (int r = 0; r < 3; r++) {
                if ((state ^ h) == 1) {
                    k = k - h + (state + c) * 899;
                } else {
                    k ^= (state + h) * 145 + (h ^ k);
                }
            }
            int d = state ^ (Integer.reverse(k) ^ state);
            int e;
            if (((h | c) ^ h & 0x370) > 11) {
                int u = h + (h << (c & 31));
                // u - u cancels, so this branch leaves e = -(2d * 81) with wrapping arithmetic,
                // and the shifted h does not reach e.
                e = u - u - (d + d) * 81;
            } else {
                e = h + Integer.rotateLeft(k, this.seed & 31);
            }
            int f = d + k;
            h = e - (Integer.rotateRight(e, c & 31) + f);
            state = d ^ f * 41 + (c ^ k);
            // Clearing the sign bit before % 8 keeps the bucket in 0..7, because a negative left
            // operand would give a remainder down to -7 and an out-of-bounds index; precedence
            // reads this as ((rotl(h, 12) + k) ^ state).
            int bucket = ((Integer.rotateLeft(h, 12) + k ^ state) & 0x7FFFFFFF) % 8;
            // k & 3 is 0..3, so each character adds 1 to 4.
            out[bucket] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to an array of the same capped length, and null gives an empty array;
     * state, h and k carry over from element to element, so out[i] depends on values[0..i].
     */
    public int[] mixIntsAlt(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 945699142;
        int k = bits ^ 0x385e3946;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int r = 2;
            int shift;
            // Runs twice (r goes 2, then 1); k does not change here, so shift is the same in both
            // rounds and stays in use below for the rotation of t.
            do {
                shift = k & 31;
                if (state >> shift != 30) {
                    h -= k * h;
                } else {
                    state ^= k ^ h;
                }
            } while (--r > 0);
            // The input value enters only as the shift amount v & 31, so inputs 33 and 1 both
            // shift h left by one bit.
            int t = state ^ (h << (v & 31) ^ (Integer.highestOneBit(h) ^ state));
            h ^= h + h;
            state = t - (k >> (h & 31) ^ Integer.rotateRight(t, shift));
            k -= Integer.reverseBytes(h) ^ state;
            int mixed = Integer.rotateLeft(h, 9) + k ^ state;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs, so n = -5 gives an empty list and n = 100 gives 64
     * entries; k starts from seed ^ n, so different n start from different states even over their
     * common length.
     */
    public List<Long> sequenceLongsAlt(int n) {
        int k = this.seed ^ n;
        int swapped = Integer.reverseBytes(k);
        int h = 945699107;
        int m = swapped ^ 0x385e3923;
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // tick counts down from count - 1 to 0 and supplies both a rotation amount and the
            // comparison bound below.
            int tick = (count - 1 - i);
            int t = k - k * h;
            int shift = tick & 31;
            k = t ^ Integer.rotateLeft(m, shift) + (Integer.reverse(t) ^ t);
            // m * k wraps on overflow, so the comparison is made on the wrapped signed product.
            if (m * k > tick) {
                h = Integer.rotateLeft(k, k & 31);
            } else {
                h -= (h + k) * 781 ^ this.seed * k;
            }
            int u = m + ((tick ^ k) + (m >>> shift));
            m = u + (k + k + ((u | u) ^ u & 0x16d));
            // Precedence groups this as (((long) ((rotl(h, 1) + m) ^ k)) << 32) ^ (h &
            // 0xFFFFFFFFL). Masking keeps h's sign from spreading: h = -1 becomes
            // 0x00000000FFFFFFFF, while an unmasked -1L would also flip every bit of the high
            // word.
            list.add((long) (Integer.rotateLeft(h, 1) + m ^ k) << 32 ^ h & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Returns the position, among the first 32 values, of the last step whose mixed result equals
     * target, or -1 when none does or values is null. The values are never compared with target
     * directly; each one only feeds the mix through m and the branch choice, so the answer depends
     * on seed, target and the whole prefix.
     */
    public int findIndex(int[] values, int target) {
        int k = this.seed ^ target;
        int swapped = Integer.reverseBytes(k);
        int h = 945698575;
        int m = swapped ^ 0x385e370f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = k + (h * this.seed - (this.seed + m) * 547);
            int r = 3;
            // Three rounds (r = 3, 2, 1).
            do {
                int u = (t + t) * 335;
                t = u + (h >> (this.seed & 31));
                m -= h * t - (h ^ t);
            } while (--r > 0);
            int doubled = h + h;
            int w = t ^ doubled * 543;
            k = w + (w - this.seed - (Integer.highestOneBit(h) ^ h));
            m ^= k - v;
            // 3 & (m * h) is always 0 to 3, so exactly one of the four branches runs.
            int sel = 3 & m * h;
            if (sel == 0) {
                h -= k - m + (this.seed + m);
            } else if (sel == 1) {
                k = Integer.rotateRight(m, v & 31);
            } else if (sel == 2) {
                // m ^ (m ^ h) is h, so this branch sets m to h.
                m ^= m ^ h;
            } else {
                k = Integer.reverseBytes(v) ^ h ^ doubled;
            }
            h += Integer.rotateLeft(h, this.seed & 31) - (k + k);
            int finalized = Integer.rotateLeft(h, 22) ^ k ^ m;
            // There is no break, so a later match overwrites an earlier one; with matches at steps
            // 2 and 7 the result is 7.
            if (finalized == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns one long per element, up to 32. Each step advances state, k and h and adds a packed
     * word to a running long total, so out[i] is the sum of words 0 through i.
     */
    public long[] prefixHashesAlt(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 945698785;
        int k = bits ^ 0x385e37e1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            state = state - ((k | this.seed) ^ k & 0x1b8 ^ h * h) ^ (h + this.seed) * 953;
            k ^= (state + k) * 395;
            int t = h - (this.seed ^ h ^ h - this.seed);
            h = t - (state + t + (k >>> (k & 31)));
            // Addition, not XOR, accumulates here, and long overflow wraps silently.
            acc += (long) (Integer.rotateLeft(h, 7) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces by appending each character first and
     * then letting a mix decide whether the piece ends. Joining the list gives back the capped
     * prefix, no piece is empty, and null or empty text gives an empty list.
     */
    public List<String> splitTokensList(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 945698906;
        int k = bits ^ 0x385e385a;
        String value = text == null ? "" : text;
        int chars = Math.min(value.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < chars; i++) {
            char c = value.charAt(i);
            int t = state + (state >>> (state & 31) ^ (h + state) * 665);
            // Two rounds, each testing h + h >= r; the doubling wraps, so a large positive h can
            // read as negative.
            for (int r = 0; r < 2; r++) {
                if (h + h >= r) {
                    h -= t * t ^ (k + k) * 291;
                } else {
                    k += t - r;
                }
            }
            state = t - ((t + t) * 293 + k * this.seed);
            h = k * this.seed;
            buf.append(c);
            // Mask 5 tests bits 0 and 2 together, so a piece ends only when both are zero.
            if (((Integer.rotateLeft(h, 26) ^ state ^ k) & 5) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the tail that no boundary closed; the length check keeps an empty string out of
        // the list.
        if (buf.length() > 0) list.add(buf.toString());
        return list;
    }

    /**
     * Hashes a pair by mixing x, y and seed into several words, taking the greatest common divisor
     * of two adjusted magnitudes, and XORing that divisor with a mixed word.
     */
    public long gcdHashAlt(int x, int y) {
        int m = x ^ y ^ this.seed;
        int r = Integer.reverse(m) ^ 0x385e39f2;
        int t = 945699314 - ((this.seed + r) * 885 ^ m - r);
        int u = t ^ (Integer.reverseBytes(r) ^ t) + (t + r) * 877;
        // r ^ r is zero, so w is r plus m shifted right by u & 31 with sign fill.
        int w = r + ((m >> (u & 31)) + (r ^ r));
        // Two rounds, with step 1 and then 0; step only touches bit 0 through z | step.
        for (int step = 1; step >= 0; step--) {
            int z = u + ((Integer.reverse(u) ^ w) - (u + x) * 611);
            u = z & 0x3c8 ^ (z | step);
        }
        int d = w - m;
        int rot = Integer.rotateLeft(u, x & 31);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding a
        // low byte plus one makes both operands at least 1, so the loop below only divides by
        // nonzero values and ends with a divisor of at least 1.
        long xm = Math.abs((long) x) + (m & 0xFF) + 1L;
        long ym = Math.abs((long) y) + (rot & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (ym != 0) {
            // Example: xm = 12 and ym = 18 pass through (18, 12), (12, 6) and (6, 0), leaving xm =
            // 6.
            long tmp = xm % ym;
            xm = ym;
            ym = tmp;
        }
        return xm ^ (m ^ Integer.rotateLeft(rot, 25) ^ d);
    }

    /**
     * Follows the same piece-splitting rules as the list splitter (capped prefix, no empty piece,
     * tail flushed) but returns an array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        Integer.reverse(state);
        String value = text == null ? "" : text;
        int chars = Math.min(value.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int h = 945698728;
        for (int i = 0; i < chars; i++) {
            char c = value.charAt(i);
            int shift = h & 31;
            int t = Integer.rotateLeft(state, shift) + (h ^ state);
            int u = state + ((state >> (state & 31)) + ((h | t) ^ h & 0x37));
            state = u ^ Integer.rotateRight(t, u & 31);
            // Three rounds, with step 2, 1 and 0 setting the rotation of w.
            for (int step = 2; step >= 0; step--) {
                int w = t - Integer.rotateLeft(h, shift);
                t = w + (w >>> (this.seed & 31) ^ Integer.rotateRight(w, step & 31));
            }
            int d = (h ^ state) - (Integer.lowestOneBit(this.seed) ^ state);
            // d * seed & 3 is always 0 to 3.
            int sel = d * this.seed & 3;
            if (sel == 0) {
                state ^= Integer.rotateRight(state, this.seed & 31) ^ (this.seed + state) * 101;
            } else if (sel == 1) {
                d ^= (d + h) * 645 + (d + d) * 867;
            } else if (sel == 2) {
                d ^= h ^ d;
            } else if (sel == 3) {
                d -= (state | this.seed) ^ state & 0x171 ^ (h ^ d);
            } else {
                h += (state | this.seed) ^ state & 0x2a5;
            }
            buf.append(c);
            // Only bit 0 of the mix decides the boundary.
            if (((Integer.rotateLeft(h, 30) ^ state ^ d) & 1) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Emits min(max(n, 0), 64) packed longs from state seeded with seed ^ n. tick again runs down
     * to 0, here serving as the rotation amount for h and as a term subtracted in the update of k.
     */
    public List<Long> reverseSequence(int n) {
        int k = this.seed ^ n;
        int swapped = Integer.reverseBytes(k);
        int h = 945698542;
        int m = swapped ^ 0x385e36ee;
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int tick = count - 1 - i;
            int t = m ^ k + k - ((k | m) ^ k & 0x1ca);
            // t ^ t is zero, so u equals h.
            int u = h - (t ^ t);
            if (u - this.seed <= 23) {
                Integer.reverseBytes(k);
            } else {
                k -= (u + this.seed) * 35 ^ t >> (k & 31);
            }
            int shift = tick & 31;
            h = Integer.rotateLeft(t, shift);
            k += h - tick + (h ^ k);
            m = t ^ t - k + (t >> shift);
            // The high word is rotl(h, 5) ^ k ^ m and the low word is h masked to 32 bits.
            list.add((long) (Integer.rotateLeft(h, 5) ^ k ^ m) << 32 ^ h & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Replaces each of the first 32 values with a mixed word and returns those words sorted,
     * ascending by default or descending when asked; the inputs themselves are neither sorted nor
     * returned. Both orders use a signed insertion sort, which is quadratic but bounded by 32
     * elements.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int h = 945699021;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // h doubles three times per element, so before element i it is 945699021 << 3i. From
            // element 10 on, h has shifted to zero. From element 5 on, state (an odd square
            // shifted left by 6i + 4) is zero as well, so from element 10 each out[i] reduces to
            // (seed + v) * 353.
            for (int r = 0; r < 3; r++) {
                state = h * h;
                h += h;
            }
            int sq = state * state;
            int t = sq ^ (state ^ sq ^ (this.seed + h + v) * 353);
            out[i] = state ^ Integer.rotateLeft(h, 12) + t;
        }
        if (descending) {
            for (int i = 1; i < length; i++) {
                int key = out[i];
                int j = i - 1;
                // Strict < moves smaller words right and stops at the first word that is not
                // smaller than key, so the largest words end up at the front and ties keep their
                // order.
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        } else {
            for (int i = 1; i < length; i++) {
                int key = out[i];
                int j = i - 1;
                // Strict > shifts only larger words right, which gives ascending order with ties
                // left in place.
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        }
        return out;
    }

    /**
     * Splits the capped text into pieces that end where the low bit of (rotl(h, 28) + t) ^ state
     * is zero. Each character enters t through the four-round accumulation and again through the
     * product t * c.
     */
    public String[] splitHashed(String text) {
        int state = this.seed;
        Integer.reverse(state);
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int h = 945698469;
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            int t = h << (this.seed & 31);
            for (int r = 0; r < 4; r++) {
                // Each round sets t to 2t + c, so after four rounds t = 16 * t0 + 15c with
                // wrapping, where t0 is h shifted left by seed & 31.
                t += t + c;
                h = (h ^ r) + Integer.rotateRight(state, h & 31);
            }
            int u = state ^ t * c;
            int q = 3;
            // Three rounds, with q = 3, 2 and 1 as the comparison bound.
            do {
                if ((u ^ t) >= q) {
                    h ^= c;
                } else {
                    h ^= (t ^ q) + (Integer.highestOneBit(u) ^ u);
                }
            } while (--q > 0);
            state = t >>> (t & 31) ^ (t ^ h);
            buf.append(c);
            int fin = ((Integer.rotateLeft(h, 28) + t ^ state) & 1);
            if (fin == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Counts labels built from each of the first 32 keys: the trimmed key (null gives "") followed
     * by a hex suffix from "0" to "1f" taken from the running mix at that position. LinkedHashMap
     * keeps labels in first-seen order, and a repeated label raises its count.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 945699092;
        int k = bits ^ 0x385e3914;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int t = Integer.rotateLeft(k, h & 31) + (h - this.seed);
            for (int r = 0; r < 2; r++) {
                state -= t >>> (t & 31);
                t ^= state << (r & 31) ^ ((k | t) ^ k & 0x316);
            }
            h = t - ((t >>> (state & 31)) - (state + t));
            state -= (this.seed + state) * 357 ^ state * state;
            int r = 1;
            // Runs exactly once.
            while (r-- > 0) {
                if (state * state > state) {
                    k = (k ^ k) + (state + state) * 773;
                } else {
                    h ^= Integer.bitCount(this.seed) ^ state;
                }
            }
            String k0 = keys[i];
            // The suffix is the mix & 31, written as one or two lowercase hex digits. Labels are
            // plain concatenations, so key "a" with suffix "1f" and key "a1" with suffix "f" both
            // become "a1f" and share one count.
            String p = (k0 == null ? "" : k0.trim()) + Integer.toHexString((Integer.rotateLeft(h, 12) + k ^ state) & 31);
            Integer prev = map.get(p);
            map.put(p, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Maps up to 32 ints to mixed ints one for one, carrying state and h across elements so that
     * each output depends on the inputs before it.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int h = 945698468;
        for (int i = 0; i < length; i++) {
            int k0 = values[i];
            // state ^ state is zero, so t starts every element at 0.
            int t = state ^ state;
            int a0 = (state + state) * 653 - (Integer.bitCount(this.seed) ^ h);
            // The comparison is signed and a0 + h may wrap, so for large values the branch can
            // flip.
            if (a0 + h > k0) {
                a0 += a0 + k0 - (h ^ h);
                t += h - a0 ^ h - t;
            } else {
                h -= (a0 | t) ^ a0 & 0x3d3;
            }
            h ^= (t | h) ^ t & 0x2fc;
            state = a0 - k0 ^ h - t;
            Integer.highestOneBit(t);
            int r = 2;
            // Two rounds; h and state stay fixed, so t drops by h ^ state twice.
            while (r-- > 0) {
                t -= h ^ state;
            }
            int mixed = Integer.rotateLeft(h, 26) ^ state ^ (t + state) * 659;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Builds and counts labels like the other key counters, but each key's String.hashCode (0 for
     * null) is mixed into h, so the suffix depends on the key's contents as well as its position.
     */
    public Map<String, Integer> countTokens(String[] keys) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 945699291;
        int k = swapped ^ 0x385e39db;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String str = keys[i];
            int hash = (str == null ? 0 : str.hashCode());
            int t0;
            if (Integer.rotateLeft(state, 0) < state) {
                t0 = k - (Integer.rotateRight(k, h & 31) + Integer.rotateLeft(state, this.seed & 31));
            } else {
                t0 = k + (state - k);
            }
            int t1 = state + (((state | this.seed) ^ state & 0x140) + (Integer.bitCount(this.seed) ^ h));
            h ^= (Integer.reverseBytes(hash) ^ h) - (t1 ^ t0);
            k = t0 - (Integer.reverseBytes(h) ^ t0);
            state = t1 + ((t1 << (k & 31)) - (Integer.bitCount(t1) ^ k));
            String raw = keys[i];
            // The hash comes from the untrimmed key while the label uses the trimmed one, so " x "
            // and "x" share a prefix but may get different suffixes.
            String p = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) ^ state ^ k) & 31);
            Integer prev = map.get(p);
            map.put(p, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Maps up to 32 ints one for one. Each step picks one of four updates from the low two bits of
     * (t + state) * 449 and then runs three rounds that fold state and t into h.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int h = 0x385e38cb ^ Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int vi = values[i];
            int t = (vi + state) * 631 - (Integer.reverse(this.seed) ^ h)
                    ^ (h >>> (vi & 31)) + (((h | vi) ^ h & 0x3b9) - ((state | this.seed) ^ state & 0x30b));
            int r = 3;
            int sel = (t + state) * 449 & 3;
            if (sel == 0) {
                state = t - state + (state >> (state & 31));
            } else if (sel == 1) {
                t ^= (Integer.highestOneBit(t) ^ h) + Integer.rotateLeft(h, t & 31);
            } else if (sel == 2) {
                h ^= t >>> (h & 31);
            } else {
                t -= Integer.highestOneBit(h) ^ h ^ ((state | t) ^ state & 0x3bb);
            }
            int u = state & 0x166 ^ (state | state) ^ h * t;
            // Inside the parentheses, u - u ^ h + u groups as (u - u) ^ (h + u), which is h + u,
            // so state ends up as -h and the value of u drops out.
            state = u - (u - u ^ h + u);
            // Three rounds (r = 3, 2, 1); r is set above the branch and not used anywhere else.
            do {
                if (state * state > h) {
                    h += ((state | h) ^ state & 0x19f) - (Integer.bitCount(t) ^ h);
                } else {
                    h -= Integer.reverseBytes(this.seed) ^ t;
                }
            } while (--r > 0);
            int mixed = Integer.rotateLeft(t, 13) + h ^ state;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Mixes one int after first passing it through Mixer.finalizeInt on a freshly built Mixer; the
     * helper result and the seed then feed the rest of the mix.
     */
    public int mixWithHelper(int value) {
        Mixer h = new Mixer();
        int helper = h.finalizeInt(value);
        int x = this.seed ^ helper;
        Integer.reverse(x);
        int l = this.seed;
        int arr = (x + helper) * 179 ^ (945698500 + l) * 29 + 945698500 * l;
        int u;
        if (945698500 * x != 945698500) {
            u = l + 945698500;
            x -= Integer.rotateLeft(u, 4) - helper * x;
        } else {
            u = arr + ((Integer.reverseBytes(x) ^ arr) - 1891397000);
        }
        int n = 2;
        while (n-- > 0) {
            // Two rounds, with n = 1 and then 0. The shift is by n, and the else branch subtracts
            // x * n, which is zero on the second round.
            if (x << (n & 31) == u) {
                x ^= Integer.rotateRight(x, x & 31);
            } else {
                u -= x * n;
            }
        }
        // Groups as (rotl(945698500, 22) - u) ^ x.
        return Integer.rotateLeft(945698500, 22) - u ^ x;
    }

    /**
     * Pair hash in the gcd form: mixes x, y and seed into d, f and r, applies one of four updates
     * chosen by t & 3, then XORs the gcd of the adjusted magnitudes with d and a mixed word.
     */
    public long pairHash(int x, int y) {
        int m = x ^ y ^ this.seed;
        int r = Integer.reverseBytes(m) ^ 0x385e38fd;
        int d = m ^ Integer.bitCount(r);
        int e = 0x385e38fd ^ Integer.highestOneBit(x);
        int s = this.seed;
        int f = e ^ d + s;
        // x & 31 sets the shift, so x reaches t only through its low five bits.
        int t = d << (x & 31);
        int sel = t & 3;
        if (sel == 0) {
            r = ((d | f) ^ d & 0x1e5) - Integer.rotateRight(d, f & 31);
        } else if (sel == 1) {
            f ^= ((r | x) ^ r & 0x9f) + (d - f);
        } else if (sel == 2) {
            d = Integer.reverse(s) ^ f;
        } else {
            f -= sel != 3 ? Integer.bitCount(x) ^ r ^ r >>> (d & 31) : d - x ^ t;
        }
        int g = f ^ (this.seed * r ^ ((r | r) ^ r & 0x2d4));
        int w = r ^ (d + g) * 275 - (g - x);
        // Long arithmetic keeps the absolute value of Integer.MIN_VALUE positive, and both
        // operands are at least 1, so Euclid's loop only divides by nonzero values.
        long ax = Math.abs((long) x) + (d & 0xFF) + 1L;
        long by = Math.abs((long) y) + (g & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (by != 0) {
            // Example: ax = 9 and by = 4 pass through (4, 1) and (1, 0), leaving ax = 1.
            long tmp = ax % by;
            ax = by;
            by = tmp;
        }
        // Groups as ax ^ (d ^ (rotl(g, 30) + w)).
        return ax ^ (d ^ Integer.rotateLeft(g, 30) + w);
    }

    /**
     * Hashes the first 64 characters together with an extra int. For each character, the low two
     * bits of t * m first pick one of four updates, and then the character is folded into m, t and
     * h.
     */
    public int hashStringInt(String text, int value) {
        int t = value ^ this.seed;
        int bits = Integer.bitCount(t);
        int h = 945698602;
        int m = bits ^ 0x385e372a;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int q = t * m;
            // q & 3 is 0 to 3, so default handles the value 3.
            switch (q & 3) {
                case 0:
                    h += (t + m) * 911 - (Integer.reverseBytes(h) ^ h);
                    break;
                case 1:
                    t += ((t | c) ^ t & 0x275) - (t >>> (m & 31));
                    break;
                case 2:
                    h = t + h - (h & 0x14d ^ (h | c));
                    break;
                default:
                    t ^= Integer.rotateRight(m, h & 31) + this.seed * t;
                    break;
            }
            // c & 31 is the shift amount; for 'a' (97) it is 1.
            int u = h - (m << (c & 31));
            // This multiplies m by (1 + u), with wrapping.
            m += m * u;
            t -= c + m;
            h = u ^ m >> (u & 31);
        }
        return Integer.rotateLeft(h, 4) + m ^ t;
    }

    /**
     * Hashes text and an int by running one round per character position, up to 64, over h, m and
     * k, which are seeded from value ^ seed.
     */
    public int hashStringSteps(String text, int value) {
        int k = value ^ this.seed;
        int swapped = Integer.reverseBytes(k);
        int h = 945699190;
        int m = swapped ^ 0x385e3976;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            h += Integer.rotateLeft(h, h & 31) - (h - m);
            int t = m + (h ^ m);
            int u = k ^ ((t | k) ^ t & 0x257);
            m = t ^ (this.seed ^ u);
            // Two rounds, each subtracting h shifted right arithmetically by seed & 31.
            for (int r = 0; r < 2; r++) {
                h -= h >> (this.seed & 31);
            }
            k = u ^ ((u | h) ^ u & 0x3e5);
        }
        return Integer.rotateLeft(h, 24) - m ^ k;
    }

    /**
     * Splits the capped text into pieces that end where bits 1 and 2 of the final mix are both
     * zero, with the same piece rules as the other splitters.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 945699260;
        int k = swapped ^ 0x385e39bc;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = 4;
            // k does not change inside this loop, so all four rounds store seed * k in h, and h's
            // earlier value does not survive the loop.
            do {
                Integer.reverseBytes(h);
                h = this.seed * k;
            } while (--r > 0);
            k -= (state + k) * 683 - h * state;
            state = (state | k) ^ k & 0x395;
            h += (Integer.reverseBytes(k) ^ h) - ((k | state) ^ k & 0x3b9);
            buf.append(c);
            // Mask 6 tests bits 1 and 2 together.
            int fin = ((Integer.rotateLeft(h, 26) + k ^ state) & 6);
            if (fin == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long. Null rows are skipped, and rows
     * may differ in length because each is capped by its own length.
     */
    public long matrixHashAlt(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 945699059;
        int k = reversed ^ 0x385e38f3;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int vv = m[i][j];
                    // h - (h - k + (k ^ k)) simplifies to k, so t equals k.
                    int t = h - (h - k + (k ^ k));
                    int u;
                    // (state + 1) * 653 wraps, so the test is made on the wrapped product.
                    if ((state + 1) * 653 < state) {
                        u = t ^ Integer.rotateRight(state, k & 31);
                    } else {
                        u = t + (Integer.bitCount(this.seed) ^ t);
                    }
                    // Three terms from the current state, k and u are folded into u in order, and
                    // each round feeds the previous u back in.
                    int[] cases = {Integer.reverse(this.seed) ^ state, k - u, state << (k & 31)};
                    for (int p = 0; p < 3; p++) {
                        u ^= cases[p] + u;
                    }
                    int w = k ^ (state >> (state & 31)) + (k + state) * 509;
                    // u + (state - u) is state, so the rotation is of state, and the cell enters
                    // only through vv ^ state.
                    h = Integer.rotateRight(u + (state - u), w & 31) + (vv ^ state);
                    k = w + (state * h + (w ^ state));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 7) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns one long per element, up to 32. Each step advances state, h and k and XORs a packed
     * word into acc, so out[i] is the XOR of words 0 through i.
     */
    public long[] rollingHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 945698554;
        int k = reversed ^ 0x385e36fa;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int vi = values[i];
            state = (state ^ (Integer.lowestOneBit(state) ^ h)) + Integer.rotateRight(h, k & 31) - (Integer.reverse(h) ^ h);
            for (int j = 0; j < 4; j++) {
                // Four rounds. Each resets state to seed + h and recomputes k from h, k and that
                // state, while h stays fixed.
                state = this.seed + h;
                k = h * h - k * state;
            }
            int r = 4;
            do {
                // Four rounds, with r = 4, 3, 2 and 1 as the comparison bound.
                if (k + state != r) {
                    h += this.seed * k;
                } else {
                    state ^= state * state + this.seed * state;
                }
            } while (--r > 0);
            acc ^= (long) (Integer.rotateLeft(h, 9) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into a string of the same capped length
     * whose characters all lie in 32..95, from space to underscore.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 945699359;
        int y = bits ^ 0x385e3a1f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x -= ((x | y) ^ x & 0x2d9) + (state + c);
            // A three-way choice from the low two bits: 0, 1, and then 2 and 3 share the last
            // branch.
            int sel = Integer.rotateLeft(state, this.seed & 31) & 3;
            if (sel == 0) x = Integer.reverseBytes(this.seed) ^ state ^ this.seed * y;
            else if (sel == 1) y ^= y * x;
            else y -= x * state ^ y - state;
            int tmp = y - x * c - (c + x ^ ((this.seed | x) ^ x & 0xe2));
            int r = 1;
            // r is 1, so this loop body runs once.
            for (int j = 0; j < r; j++) {
                x += this.seed + state;
                tmp += Integer.rotateLeft(x, tmp & 31);
            }
            y = tmp ^ (this.seed + state) * 799;
            // & 63 gives 0..63 and + 32 moves it into 32..95, so 0 becomes ' ' and 63 becomes '_'.
            int ch = (Integer.rotateLeft(x, 4) ^ state ^ y) & 63;
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 bytes one for one under a key. key ^ seed seeds i, which is rebuilt from each
     * byte, so later outputs depend on earlier bytes.
     */
    public byte[] mixByteArray(byte[] data, int key) {
        int i = key ^ this.seed;
        int swapped = Integer.reverseBytes(i);
        int d = 945698901;
        int m = swapped ^ 0x385e3855;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i0 = 0; i0 < out.length; i0++) {
            byte b = data[i0];
            int t = m + (i << (this.seed & 31));
            int u;
            // b is a signed byte, so the bound runs from -128 to 127, and an input of 0xFF
            // compares as -1.
            if (((d | t) ^ d & 0x18) <= b) {
                d ^= i;
                u = i ^ Integer.rotateRight(i, d & 31);
            } else {
                u = i - (d + b) * 551;
            }
            int v = t ^ (t ^ d) - (u - this.seed);
            d = (d + b) * 255;
            m = v + Integer.rotateLeft(d, u & 31);
            // Integer.reverse sees the sign-extended byte, so -128 (0xFFFFFF80) reverses to a word
            // with its low 25 bits set.
            i = Integer.reverse(b) ^ d ^ d + d;
            // Both rounds assign the same expression of m, d and seed, so i ends with that value.
            for (int r = 0; r < 2; r++) {
                i = (m + d) * 549 ^ this.seed + m;
            }
            // The cast keeps only the low eight bits of the mix.
            out[i0] = (byte) (Integer.rotateLeft(d, 10) ^ i ^ m);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int: a test on a and n picks how t, i or n is adjusted,
     * and then three rounds cross-feed d0 and c0 through t.
     */
    public int mixIntPair(int a, int b) {
        int i = b ^ a ^ this.seed;
        int n = Integer.reverseBytes(i) ^ 0x385e396d;
        int t = 945699181 + (Integer.reverse(945699181) ^ i);
        if (((n | a) ^ n & 0x3cf) < 7) {
            t ^= Integer.rotateRight(t, t & 31);
            i = t * t - (t >>> (n & 31));
        } else {
            n -= Integer.reverseBytes(this.seed) ^ i;
        }
        int c0 = n ^ ((t + i) * 647 ^ i * n);
        int d0 = (t ^ t) + (i + a) * 825;
        int r = 3;
        // Three rounds (r = 3, 2, 1).
        do {
            d0 += t >> (c0 & 31);
            c0 += (t | d0) ^ t & 0x265;
        } while (--r > 0);
        return Integer.lowestOneBit(d0) ^ d0 ^ Integer.rotateLeft(t, t & 31) ^ c0
                ^ (Integer.rotateLeft(t, 27) ^ d0);
    }

    /**
     * Folds up to the first 32 longs, visited last to first, into one packed long, reducing each
     * long to an int by XORing its two halves.
     */
    public long foldLongs(long[] array) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t = 945699380;
        int x = bits ^ 0x385e3a34;
        int length = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < length; i++) {
            long v = array[length - 1 - i];
            // This groups as v ^ (v >>> 32), and the cast keeps the low word, giving the low half
            // XOR the high half; for example 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int a = state ^ x * x + ((t | x) ^ t & 0x294);
            int b = a - ((a + x) * 395 + (t - this.seed));
            int q = b ^ t + b;
            state = q + ((t << (this.seed & 31)) - (t >> (q & 31)));
            int w = t ^ folded;
            // w ^ w is zero, so t is reset to 0 for every element, and folded reaches the result
            // through x below.
            t = w ^ w;
            for (int r = 0; r < 2; r++) {
                if ((this.seed ^ t) <= state) {
                    x -= (x ^ t) - Integer.rotateRight(x, state & 31);
                } else {
                    state += state * t;
                }
            }
            x ^= ((folded | state) ^ state & 0x1b5) - (x - this.seed);
        }
        return (long) (Integer.rotateLeft(t, 14) - x ^ state) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Returns one XOR-accumulated long per element, up to 32, so out[i] is the XOR of words 0
     * through i. Each input enters as the shift amount i1 & 31 applied to state.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 945698441;
        int t = bits ^ 0x385e3689;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i0 = 0; i0 < length; i0++) {
            int i1 = values[i0];
            int u = state ^ state + h + (state << (this.seed & 31));
            state = u + u * h + t - h * h;
            if ((Integer.reverse(t) ^ state) == h) {
                int w = state + Integer.rotateRight(h, t & 31);
                state = w + (h + w);
            } else {
                h = Integer.rotateRight(h, h & 31) - (t + state);
            }
            h += (state << (i1 & 31)) + Integer.rotateRight(h, state & 31);
            Integer.rotateLeft(t, h & 31);
            // The two rounds of state = h - state undo each other, leaving state as it was before
            // the loop.
            for (int j = 0; j < 2; j++) {
                state = h - state;
            }
            acc ^= (long) (Integer.rotateLeft(h, 20) ^ state ^ t) << 32 ^ h & 0xFFFFFFFFL;
            out[i0] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..9 chosen by a running mix. TreeMap keeps buckets in
     * ascending order, and only buckets that receive a value appear. Each list holds v ^ q, not
     * the raw value, in input order.
     */
    public Map<Integer, List<Integer>> groupByBucketTen(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 945699237;
        int q = bits ^ 0x385e39a5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = h + (((h | v) ^ h & 0x120) + (Integer.reverse(q) ^ q));
            int r = 3;
            // Three rounds (r = 3, 2, 1) mixing t and state.
            while (r-- > 0) {
                t ^= t - q + state * state;
                state -= (Integer.highestOneBit(state) ^ t) + Integer.rotateRight(t, state & 31);
            }
            state = state - this.seed * t ^ (q ^ t);
            int shift = t & 31;
            // t is fixed, so both rounds add the same term to q.
            for (int j = 0; j < 2; j++) {
                q += (this.seed | t) ^ t & 0x3b8;
            }
            q += (q >> (this.seed & 31)) - (t - v);
            h = t ^ q >> shift;
            // Clearing the sign bit keeps the remainder in 0..9.
            int mix = ((Integer.rotateLeft(h, 8) - q ^ state) & 0x7FFFFFFF) % 10;
            List<Integer> list = map.get(mix);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(mix, list);
            }
            list.add(v ^ q);
        }
        return map;
    }

    /**
     * Groups into buckets 0..4 using a LinkedHashMap, so buckets appear in the order they are
     * first used; each list holds v ^ b in input order.
     */
    public Map<Integer, List<Integer>> groupByBucketFive(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int d = 945698656;
        int b = swapped ^ 0x385e3760;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // The input's low five bits set the unsigned shift of state, and the whole input
            // enters d through (t + v) * 121.
            int t = d + state - (state >>> (v & 31));
            d = (t + v) * 121;
            state = t + (d + d) * 169;
            b -= Integer.rotateLeft(b, this.seed & 31) - (b + state) * 989;
            int mix = ((Integer.rotateLeft(d, 14) + b ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> list = map.get(mix);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(mix, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Splits the capped text into pieces that close where bits 1 and 2 of the final mix are both
     * zero; the character code also sets the rotation amount c & 31.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int k = 945699298;
        int m = bits ^ 0x385e39e2;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = m - (m * m + ((m | m) ^ m & 0x369));
            int shift = c & 31;
            int u = Integer.rotateLeft(state, shift) + (k + t) ^ t;
            m = u + ((k | this.seed) ^ k & 0x318);
            state = m - c;
            // k * seed wraps, so the wrapped product is what gets compared with k.
            if (k * this.seed < k) {
                int w = Integer.rotateLeft(k, this.seed & 31) - Integer.rotateRight(state, shift) ^ k;
                k = w ^ ((m + w) * 39 ^ m + m);
            } else {
                state = Integer.rotateLeft(m, this.seed & 31) ^ state;
            }
            buf.append(c);
            int mix = ((Integer.rotateLeft(k, 8) ^ state ^ m) & 6);
            if (mix == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list;
    }

    /**
     * Groups into buckets 0..5 using a LinkedHashMap in first-use order. a carries the running
     * state across elements, and lists store v ^ t.
     */
    public Map<Integer, List<Integer>> groupByBucketSix(int[] values) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int h = 945698640;
        int t = reversed ^ 0x385e3750;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int v = values[i];
            Integer.rotateLeft(t, a & 31);
            for (int j = 0; j < 2; j++) {
                t ^= (h >>> (t & 31)) + (h + a);
            }
            int x = a ^ a + a;
            a = x + (x ^ h ^ x * x);
            // t ^ (t ^ v) is v, so t restarts from the input here and drops what the two rounds
            // above built.
            t ^= t ^ v;
            int u = h - (this.seed + a);
            for (int j = 0; j < 2; j++) {
                t ^= ((u | this.seed) ^ u & 0x1e3) + Integer.rotateLeft(u, this.seed & 31);
                u += (t | u) ^ t & 0xaa;
            }
            h = u ^ (this.seed ^ a) - Integer.rotateRight(t, v & 31);
            // The sign bit is cleared before % 6, so the bucket is in 0..5.
            int mix = ((Integer.rotateLeft(h, 7) ^ a ^ t) & 0x7FFFFFFF) % 6;
            List<Integer> list = map.get(mix);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(mix, list);
            }
            list.add(v ^ t);
        }
        return map;
    }

    /**
     * Groups into buckets 0..6 using a TreeMap in ascending order. The bucket and the mask m come
     * from seed and the element's position, and v enters only the stored entry v ^ m.
     */
    public Map<Integer, List<Integer>> groupByBucketSeven(int[] values) {
        int l = this.seed;
        int bits = Integer.bitCount(l);
        int f = 945699288;
        int m = bits ^ 0x385e39d8;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int v = values[i];
            l -= m - m;
            int t = f - this.seed * f;
            int r = 3;
            do {
                // l - l is 0, so the test is 0 <= t; t is fixed during these rounds, so all three
                // take the same branch.
                if (l - l <= t) {
                    int z = m * l;
                    l -= z + z;
                } else {
                    l ^= (t << (l & 31)) - ((this.seed | m) ^ m & 0x267);
                }
            } while (--r > 0);
            r = 2;
            for (int j = 0; j < r; j++) {
                // Two rounds; the test groups as (m | l) ^ (m & 0x73).
                if (((m | l) ^ m & 0x73) != 1) {
                    m -= m + m;
                } else {
                    l += t - this.seed + (Integer.reverseBytes(this.seed) ^ m);
                }
            }
            f = t + (l * t - (t ^ t));
            int mix = ((Integer.rotateLeft(f, 5) - m ^ l) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(mix);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(mix, list);
            }
            list.add(v ^ m);
        }
        return map;
    }

    /**
     * Counts suffixed labels like the other key counters; the suffix comes from u, w and v, which
     * advance once per position.
     */
    public Map<String, Integer> countKeysMixed(String[] keys) {
        int w = this.seed;
        int reversed = Integer.reverse(w);
        int u = 945698483;
        int v = reversed ^ 0x385e36b3;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            // parts is built before the rounds, so both rounds use the v, w and u that stood at
            // the start of this element.
            int[] parts = {(v + w) * 897, v ^ u};
            for (int r = 0; r < 2; r++) {
                w ^= u - parts[r];
            }
            w = w - (w + w - (v + this.seed)) ^ (u + this.seed) * 253;
            u -= (this.seed + v) * 9;
            String raw = keys[i];
            String p = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 10) ^ w ^ v) & 31);
            Integer prev = map.get(p);
            map.put(p, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Counts suffixed labels. Each key's hashCode (0 for null) flows into h and, on one branch,
     * into the rotation applied to g, so suffixes depend on key contents.
     */
    public Map<String, Integer> countKeysHex(String[] keys) {
        int g = this.seed;
        int bits = Integer.bitCount(g);
        int i = 945699034;
        int h = bits ^ 0x385e38da;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int n = 0; n < limit; n++) {
            String key = keys[n];
            int hash = (key == null ? 0 : key.hashCode());
            int t = h - (h * i ^ (i + h) * 951);
            int r = 4;
            // Four rounds; t - seed == 22 picks the branch in each round.
            do {
                if (t - this.seed == 22) {
                    g -= Integer.rotateLeft(i, hash & 31);
                } else {
                    t += (this.seed | i) ^ i & 0x133 ^ (g + g) * 69;
                }
            } while (--r > 0);
            int u = i ^ g >> (this.seed & 31);
            int w = g ^ (u << (this.seed & 31)) + ((u | g) ^ u & 0x1ff);
            int z = t ^ (Integer.lowestOneBit(this.seed) ^ t) - (t ^ u);
            i = u + Integer.rotateLeft(u, this.seed & 31);
            g = w + Integer.rotateRight(z, w & 31);
            h = z + hash;
            String raw = keys[n];
            String p = raw == null ? "" : raw.trim();
            // & 31 keeps the suffix between "0" and "1f".
            int code = (Integer.rotateLeft(i, 12) + h ^ g) & 31;
            p = p + Integer.toHexString(code);
            Integer prev = map.get(p);
            map.put(p, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Pair hash in the gcd form: mixes x, y and seed into z, w and d, then XORs the gcd of the
     * adjusted magnitudes with z and a mixed word.
     */
    public long gcdHash(int x, int y) {
        int m = x ^ y ^ this.seed;
        int r = Integer.reverse(m) ^ 0x385e3895;
        int t = m - ((m + m) * 237 - (r - 945698965));
        for (int i = 0; i < 3; i++) {}
        int u = t + (Integer.bitCount(this.seed) ^ r ^ t >> (this.seed & 31));
        int w = (r + u) * 989 + ((u | u) ^ u & 0x26c);
        int z = u + (r + w) * 883;
        int d;
        // z ^ z is zero, so this tests w != 0.
        if ((z ^ z) != w) {
            d = r - (w << (z & 31) ^ (r ^ r));
            w ^= z ^ d;
        } else {
            d = r - (Integer.rotateRight(z, r & 31) ^ (this.seed + w) * 231);
        }
        // Both operands are at least 1, and long arithmetic keeps the absolute value of
        // Integer.MIN_VALUE at 2147483648.
        long ax = Math.abs((long) x) + (z & 0xFF) + 1L;
        long by = Math.abs((long) y) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (by != 0) {
            long tmp = ax % by;
            ax = by;
            by = tmp;
        }
        // Groups as ax ^ (z ^ (rotl(w, 16) + d)).
        return ax ^ (z ^ Integer.rotateLeft(w, 16) + d);
    }

    /**
     * Mixes two ints with seed into one int through four rounds that grow h from k and three
     * rounds that update m or k.
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ this.seed;
        int swapped = Integer.reverseBytes(m);
        int h = 945698465;
        int k = swapped ^ 0x385e36a1;
        for (int r = 0; r < 4; r++) {
            h = h + (k << (h & 31)) + this.seed;
        }
        for (int step = 2; step >= 0; step--) {
            // Three rounds, with step 2, 1 and 0. The else branch stores h ^ step into k, which
            // changes the shift used in the next test.
            if (h >> (k & 31) >= 20) {
                m += k ^ m;
            } else {
                k = h ^ step;
            }
        }
        int t = k + ((Integer.reverse(this.seed) ^ h) + (h ^ x));
        int u = m - (Integer.rotateLeft(m, h & 31) ^ t * t);
        return Integer.rotateLeft(h, 12) ^ u ^ t - (u + h + (u - x));
    }

    /**
     * Returns one long per element, up to 32, as a wrapping sum of packed words. Three rounds per
     * element fold the input into k, then the low two bits of k, with its lowest set bit cleared,
     * choose one of four updates.
     */
    public long[] runningHashes(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 945699138;
        int k = swapped ^ 0x385e3942;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int r = 3;
            do {
                int shift = r & 31;
                // shift is r, so 3, 2 and 1. When the rotated state is below h, k gains k ^ v ^ (2
                // * state); otherwise it gains k >>> shift.
                k += Integer.rotateRight(state, shift) < h ? k ^ v ^ state + state : k >>> shift;
            } while (--r > 0);
            // lowestOneBit(k) ^ k clears k's lowest set bit; for k = 6 (binary 110) this gives 4,
            // so sel = 0.
            int sel = 3 & (Integer.lowestOneBit(k) ^ k);
            if (sel == 0) {
                state ^= (state + h) - (k + state);
            } else if (sel == 1) {
                state -= k >> (v & 31) ^ h - this.seed;
            } else if (sel == 2) {
                state ^= (Integer.reverse(v) ^ k) - (state ^ h);
            } else {
                h ^= Integer.rotateRight(state, h & 31) - (this.seed ^ state);
            }
            k -= Integer.rotateLeft(k, h & 31);
            h = (h ^ Integer.rotateRight(k, k & 31) | state) ^ state & 0x29a;
            acc += (long) (Integer.rotateLeft(h, 7) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits min(max(n, 0), 64) packed longs from k = seed ^ n; each step mixes the step index's
     * bit count and lowest set bit into k and t.
     */
    public List<Long> sequenceLongs(int n) {
        int k = this.seed ^ n;
        Integer.bitCount(k);
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        int h = 945698988;
        for (int i = 0; i < count; i++) {
            k ^= Integer.bitCount(i) ^ h;
            int r = 3;
            do {
                // (k | k) ^ k & 0x1d2 is k with the bits of 0x1d2 cleared; k is fixed here, so
                // XORing it in three times has the same effect as once.
                h ^= (k | k) ^ k & 0x1d2;
            } while (--r > 0);
            int t = (Integer.lowestOneBit(i) ^ h) - (this.seed ^ k);
            // The high word is (rotl(h, 3) + (t - (h ^ t))) ^ k, and the low word is h masked to
            // 32 bits.
            list.add((long) (Integer.rotateLeft(h, 3) + (t - (h ^ t)) ^ k) << 32 ^ h & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Folds up to 16 by 16 cells into one packed long; null rows are skipped, and each row is
     * capped by its own length.
     */
    public long matrixHash(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 945699054;
        int k = swapped ^ 0x385e38ee;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    state += k >> (k & 31) ^ Integer.rotateRight(h, v & 31);
                    Integer.rotateRight(h, state & 31);
                    Integer.rotateRight(k, this.seed & 31);
                    // Each of the four rounds adds the same rotr(k, seed & 31) to h.
                    for (int p = 0; p < 4; p++) {
                        h += Integer.rotateRight(k, this.seed & 31);
                    }
                    int t = k + (k >> (this.seed & 31));
                    // (highestOneBit(v) ^ h) & 3 picks the update, and sel = 0 leaves h and state
                    // unchanged.
                    int sel = (Integer.highestOneBit(v) ^ h) & 3;
                    if (sel != 0) {
                        if (sel == 1) {
                            h -= t ^ v;
                        } else if (sel == 2) {
                            h ^= (Integer.highestOneBit(state) ^ state) - ((this.seed | h) ^ h & 0x3c);
                        } else if (sel == 3) {
                            state -= ((this.seed | h) ^ h & 0x49) - (v + h);
                        } else {
                            h -= Integer.rotateLeft(state, h & 31);
                        }
                    }
                    k = state - h;
                    Integer.reverseBytes(k);
                    // Together with the line above, this makes h equal to 2 * state minus the old
                    // h, with wrapping.
                    h = k + state;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 29) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints with seed into one int in three stages: three rounds over h, then one of the
     * updates chosen by rotl(m, m & 31) & 3, then a final combine with the bit-reversed x.
     */
    public int combinePair(int x, int y) {
        int m = y ^ x ^ this.seed;
        int swapped = Integer.reverseBytes(m);
        int h = 945698482;
        int k = (swapped ^ 0x385e36b2) - x - (945698482 + m) * 135;
        int r = 3;
        do {
            int t = h + (k + k);
            // r is 3, 2 and 1 across the rounds and scales t inside the XOR.
            h = t ^ ((this.seed | k) ^ k & 0x37f ^ t * r);
        } while (--r > 0);
        // When sel is 3, neither h nor k changes in the branch below.
        int sel = Integer.rotateLeft(m, m & 31) & 3;
        if (sel == 0) {
            k = (h + h) * 981 + Integer.rotateLeft(h, h & 31);
        } else if (sel == 1) {
            h ^= (Integer.reverseBytes(k) ^ h) - ((k | h) ^ k & 0x101);
        } else if (sel == 2) {
            h -= ((m | k) ^ m & 0x1d4) + (Integer.bitCount(m) ^ k);
        } else if (sel != 3) {
            k = (k | m) ^ m & 0x2ed;
        }
        int u = k - ((h | k) ^ h & 0x2bc);
        return (Integer.reverse(x) ^ h) - ((this.seed | u) ^ u & 0x293) ^ Integer.rotateLeft(h, 3) - u;
    }

    /**
     * Pair hash in the gcd form: the branch either rewrites m from u or rewrites u from m, and the
     * adjusted magnitudes then take the low bytes of m and w.
     */
    public long gcdHashMixed(int x, int y) {
        int m = x ^ y ^ this.seed;
        int r = Integer.reverse(m) ^ 0x385e37ec;
        int t = 945698796 - (r * 945698796 - (r + 945698796) * 983);
        int u = t - (Integer.lowestOneBit(m) ^ t);
        // This is a signed comparison, so any r ^ u with the sign bit set takes this branch.
        if ((r ^ u) <= 13) {
            m = m - (Integer.rotateLeft(u, u & 31) ^ m * m) ^ x;
        } else {
            u = Integer.rotateRight(m, x & 31) ^ (m + x) * 359;
        }
        int w = u ^ (u + r ^ (this.seed + u) * 447);
        long ax = Math.abs((long) x) + (m & 0xFF) + 1L;
        long by = Math.abs((long) y) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (by != 0) {
            long tmp = ax % by;
            ax = by;
            by = tmp;
        }
        return ax ^ (m ^ Integer.rotateLeft(w, 28) ^ r);
    }

    /**
     * Pair hash in the gcd form, with three branching rounds over h and t and four rounds over w
     * before the gcd step.
     */
    public long gcdHashRounds(int x, int y) {
        int m = x ^ y ^ this.seed;
        int reversed = Integer.reverse(m);
        int h = 945699150;
        int t = (reversed ^ 0x385e394e) - m * x + (this.seed + 945699150 - (m + x));
        int u = m + t * m;
        int r = 3;
        do {
            // A signed comparison; in each round either t or h is updated.
            if ((Integer.bitCount(u) ^ h) >= t) {
                t += h >>> (this.seed & 31);
            } else {
                h ^= t - this.seed;
            }
        } while (--r > 0);
        int w = h ^ h + h - u * u;
        Integer.rotateRight(t, this.seed & 31);
        for (int p = 0; p < 4; p++) {
            // (w | w) ^ w & 0x2ac is w with the bits of 0x2ac cleared.
            w += Integer.rotateRight(w, this.seed & 31) + ((w | w) ^ w & 0x2ac);
        }
        long ax = Math.abs((long) x) + (u & 0xFF) + 1L;
        long by = Math.abs((long) y) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (by != 0) {
            long tmp = ax % by;
            ax = by;
            by = tmp;
        }
        // Groups as ax ^ (u ^ (rotl(w, 6) - t)).
        return ax ^ (u ^ Integer.rotateLeft(w, 6) - t);
    }

    /**
     * Folds up to the first 32 longs, visited last to first, into one packed long.
     */
    public long foldLongsAlt(long[] array) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 945699365;
        int k = bits ^ 0x385e3a25;
        int length = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < length; i++) {
            long v = array[length - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(h - (k + k));
            Integer.bitCount(folded);
            Integer.reverseBytes(folded);
            int t = (state + this.seed) * 991;
            h = t + ((t | this.seed) ^ t & 0xda);
            state -= this.seed + h;
        }
        // k keeps its starting value from bitCount(seed), so the high word is (rotl(h, 26) + k) ^
        // state.
        return (long) (Integer.rotateLeft(h, 26) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed through a three-round loop over u and w and then one final round
     * over f and w.
     */
    public int mixInt(int value) {
        int m = this.seed ^ value;
        int r = 0x385e3794 ^ Integer.bitCount(m);
        // value & 31 sets the shift applied to m.
        int t = (m << (value & 31)) - (this.seed + r) * 919;
        int d = r + r;
        // m ^ m is zero, and precedence gives t ^ (d * 949 + 0).
        int u = t ^ d * 949 + (m ^ m);
        int w = m - ((u | r) ^ u & 0x1c9 ^ u + m);
        int n = 3;
        // Three rounds; z is w with the bits of 0xb7 cleared.
        do {
            int z = (w | w) ^ w & 0xb7;
            u ^= z - (u + this.seed);
            w += (w ^ this.seed) + (r + u);
        } while (--n > 0);
        int e = u ^ d * 881 + d;
        int f = r ^ (w ^ w) - (Integer.lowestOneBit(this.seed) ^ w);
        int step = 1;
        // Runs once, and step is 0 inside the body.
        while (step-- > 0) {
            f -= w - e - ((f | value) ^ f & 0x15d);
            w += f + step;
        }
        return Integer.rotateLeft(e, 21) + f ^ w;
    }

    /**
     * Mixes one int with seed; the low two bits of t + 945699313 choose which of h, m or t is
     * rewritten before the final rotation.
     */
    public int mixIntAlt(int value) {
        int m = this.seed ^ value;
        int reversed = Integer.reverse(m);
        int h = 945699313;
        int k = reversed ^ 0x385e39f1;
        int t = k ^ 945699313 * m - (k + m) * 85 ^ m - m;
        // Groups as (t + 945699313) & 3, so sel is 0..3.
        int sel = t + 945699313 & 3;
        if (sel == 0) {
            h = Integer.rotateLeft(m, t & 31);
        } else if (sel == 1) {
            // Shifting left by seed & 31 (21 at the initial seed) zeroes m's low bits.
            m <<= this.seed & 31;
        } else if (sel == 2) {
            t ^= (t | value) ^ t & 0x3c0;
        } else {
            h = sel != 3 ? (945699313 >> (this.seed & 31)) + ((0x385e39f1 | m) ^ 0xb1)
                    : 0x385e39f1 ^ t >>> (t & 31);
        }
        return Integer.rotateLeft(h + (Integer.reverse(value) ^ m), 10) - t ^ m;
    }

    /**
     * Folds up to the first 32 longs, visited last to first, into one packed long; each long is
     * folded to an int and enters h through the three-round loop.
     */
    public long foldLongsMixed(long[] array) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 945698780;
        int k = bits ^ 0x385e37dc;
        int length = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < length; i++) {
            long v = array[length - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // state is rebuilt from h alone on every element, as 2h.
            state = h + h;
            int t = this.seed ^ state;
            int shift = state & 31;
            h = t - Integer.rotateRight(state, shift);
            k += (h << shift) - (this.seed + k);
            for (int r = 0; r < 3; r++) {
                // When (highestOneBit(h) ^ k) >= 4, h gains ((h + folded) * 779) ^ (h + state);
                // otherwise it gains state rotated right by k & 31.
                h += (Integer.highestOneBit(h) ^ k) >= 4 ? (h + folded) * 779 ^ h + state : Integer.rotateRight(state, k & 31);
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int with seed, using byte and bit reversals of value ^ seed, three rounds over
     * r and two branching rounds over t and z.
     */
    public int scrambleInt(int value) {
        int m = this.seed ^ value;
        int r = Integer.reverse(m) ^ 0x385e3670;
        int t = (Integer.reverseBytes(m) ^ 0x385e3670) + (r - this.seed);
        int u = 0x385e3670 ^ (Integer.lowestOneBit(945698416) ^ 0x385e3670) - ((0x385e3670 | r) ^ 0x20);
        for (int p = 0; p < 3; p++) {
            // t is fixed, so each round XORs r with (t | r) ^ (t & 0x1bf).
            r ^= (t | r) ^ t & 0x1bf;
        }
        int w = u ^ (u >>> (this.seed & 31)) + (u + value);
        int z = r - ((w >>> (w & 31)) - (Integer.reverseBytes(t) ^ w));
        for (int step = 0; step < 2; step++) {
            // Two rounds, with step 0 and 1; each either lowers t or grows z.
            if (t - step <= z) {
                t -= Integer.lowestOneBit(value) ^ w ^ w - t;
            } else {
                z += z ^ w;
            }
        }
        return Integer.rotateLeft(w, 23) + z ^ t;
    }

    /**
     * Produces one byte for each of the first 32 positions under a key. k is seeded from key ^
     * seed and carried across positions, and each output is the low byte of the final mix.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int k = key ^ this.seed;
        int bits = Integer.bitCount(k);
        int h = 945699303;
        int m = bits ^ 0x385e39e7;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int t = m | k;
            h = h - ((m >>> (h & 31)) + (m & 0x14 ^ t)) - ((k & 0x374 ^ t) + (t ^ k & 0x312));
            for (int r = 0; r < 2; r++) {
                // h - h is 0, so both rounds test 0 <= m.
                if (h - h <= m) {
                    k ^= ((h | m) ^ h & 0xff) + (h - this.seed);
                } else {
                    k = (k & 0x2e8 ^ (k | k)) - (h - m);
                }
            }
            // h - h is zero, so m is 0 after every byte, and the next step starts with t = k.
            m = h - h;
            out[i] = (byte) (Integer.rotateLeft(h, 21) + m ^ k);
        }
        return out;
    }
}
