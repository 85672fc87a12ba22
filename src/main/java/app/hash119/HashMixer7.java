/*
 * Mixes ints, longs, doubles, strings, arrays and matrices into ints, longs, arrays, token lists
 * and counting maps. Every mixing method reads the public mutable seed when it is called and
 * builds its local state from it, so changing seed changes every later result. No method writes
 * seed, and the methods share no other state, so they may be called in any order. Each method caps
 * its work: arrays are read up to 32 elements, strings up to 64 characters, matrices up to 16 by
 * 16, and generated lists up to 64 values. Null arrays and strings count as empty, and all int
 * arithmetic wraps silently on overflow.
 */
package app.hash119;

import app.hash92.IntegrityHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Bounded mixing routines over ints, strings and arrays, keyed by {@link #seed}. */
public final class HashMixer7 {

    public final long salt;
    /**
     * Public and mutable; every mixing method reads it at call time, so the same input gives
     * different results under different seed values.
     */
    public int seed = 62186;

    public HashMixer7() {
        salt = 471852016L;
    }

    /**
     * Mixes a, b and seed into the words v, w and x. It also takes the greatest common divisor of
     * two positive values derived from a and b. The result is that divisor XORed with the mixed
     * words, widened to long.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 471852241;
        int m = reversed ^ 0x1C1FE4D1;
        // Precedence makes this (m >> 17) & 3, so branch is 0 to 3; e.g. m = 0x60000 gives m >> 17
        // = 3.
        int branch = m >> 17 & 3;
        int t;
        if (branch != 0) {
            if (branch == 1) {
                k = 0x1C1FE4D1 ^ h * h;
            } else if (branch == 2) {
                h -= h + 471852241;
            } else if (branch == 3) {
                t = (m + h) * 471;
                k = 471852241 + t;
            }
        } else {
            t = Integer.rotateLeft(h, 17);
            k = 471852241 + t;
        }
        // ^ binds looser than + and -, so this is k + ((k - seed) ^ (k << (seed & 0x1F))); the &
        // 0x1F keeps the shift count in 0 to 31, the same range Java applies to int shifts.
        int v = k + (k - seed ^ k << (seed & 0x1F));
        int zero = h - h;
        int w = h + ((v >> (seed & 0x1F)) - (Integer.bitCount(h) ^ zero));
        int x = zero >>> (w & 0x1F) ^ (zero ^ v) ^ zero;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes both operands positive, so the gcd loop ends with a value of at least
        // 1.
        long ha = Math.abs((long) a) + (w & 0xFF) + 1L;
        long hb = Math.abs((long) b) + (v & 0xFF) + 1L;
        // Euclid's algorithm
        while (hb != 0) { long rem = ha % hb; ha = hb; hb = rem; }
        // ha now holds the gcd; e.g. ha = 6, hb = 12 computes 6 % 12 = 6 and swaps, then 12 % 6 =
        // 0, leaving 6.
        long base = ha;
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // high 32 bits of the result.
        return base ^ (w ^ Integer.rotateLeft(v, 13) - x);
    }

    /**
     * Counts how often each derived key occurs among the first 32 items. A key is the trimmed item
     * (empty for null) followed by the lowercase hex of a state value from 0 to 31, so it ends in
     * one or two hex digits. Equal items can fall under different keys at different positions. The
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countHashedTokens(String[] items) {
        int h = seed;
        int k = 471852230;
        int r = Integer.reverseBytes(h) ^ 0x1C1FE4C6;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            // Null items contribute 0 in place of a hash code.
            int bh = s == null ? 0 : s.hashCode();
            int v = k ^ (h ^ k) - seed * r;
            // v >> (v & 0x1F) shifts v by its own low five bits. When the result is below the item
            // hash, the hash is folded into r and h is rebuilt from its top bit; otherwise the
            // hash is XORed straight into h.
            if (v >> (v & 0x1F) < bh) {
                r ^= bh;
                h = Integer.highestOneBit(h) ^ r;
            } else {
                h ^= bh;
            }
            r += Integer.lowestOneBit(r) ^ r;
            int w = v - v - (bh + r);
            k = w - ((w | w) ^ w & 0x79);
            // Example: item " ab " with a suffix value of 26 gives key "ab1a", and a suffix value
            // of 5 gives "ab5".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 19) + r ^ h) & 0x1F);
            Integer prev = m.get(key);
            // The first occurrence stores 1 and later ones increment the stored count.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from last to first, so reordering the
     * input changes the result. Null or empty input skips the loop and returns a value built from
     * seed alone.
     */
    public long foldLongs(long[] input) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x1C1FE49A;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks the capped prefix backwards: with 3 elements it reads indices 2,
            // 1, 0.
            long v0 = input[limit - 1 - i];
            // XORs the high and low halves so both affect the 32-bit value, and the cast keeps the
            // low 32 bits; e.g. 0x0000000100000002 gives 2 ^ 1 = 3.
            int v = (int) (v0 ^ v0 >>> 32);
            h += k ^ h;
            int t = k ^ h * k - (471852186 + seed) * 585;
            // Precedence gives 3 & (t + v), so branch is 0 to 3, and values 2 and 3 share the
            // first path.
            int branch = 3 & t + v;
            if (branch != 0) {
                if (branch != 1) {
                    h += (h | v) ^ h & 0x39B;
                } else {
                    t += Integer.highestOneBit(seed) ^ h;
                }
            } else {
                t ^= Integer.highestOneBit(471852186) ^ h;
            }
            int u = t - (h - t ^ (Integer.highestOneBit(h) ^ 0x1C1FE49A));
            int w = u - (Integer.reverse(u) ^ 0x1C1FE49A ^ Integer.rotateLeft(u, u & 0x1F));
            int shift = v & 0x1F;
            // The shift comes from the element, so each element's low bits decide how far h is
            // rotated and the constant shifted.
            k = ((w + w) * 401 ^ Integer.rotateLeft(h, shift) ^ seed + 471852186) - (471852186 << shift);
        }
        return (long) (Integer.rotateLeft(471852186, 3) + k ^ h) << 32 ^ 471852186 & 0xFFFFFFFFL;
    }

    /**
     * Returns one long per input element, at most 32. out[i] is the XOR of the packed values of
     * elements 0 through i. Because h, k and r also carry over, each packed value depends on the
     * whole prefix. Null or empty input yields an empty array.
     */
    public long[] cumulativeHashes(int[] input) {
        int h = seed;
        int k = 471852374;
        int r = Integer.reverse(h) ^ 0x1C1FE556;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            // Holds three intermediate words, all written before the fold loop below reads them.
            int[] tmp = new int[3];
            int v = input[i];
            k ^= Integer.reverse(seed) ^ h;
            int t = h + h * r;
            int u = t ^ (Integer.highestOneBit(k) ^ k) - (Integer.lowestOneBit(r) ^ t);
            h = u + (u ^ v ^ r + v);
            int shift = r & 0x1F;
            tmp[0] = k >> shift;
            tmp[1] = r * v;
            int doubled = tmp[2] = h + h;
            for (int j = 0; j < 3; j++) {
                // Each pass shifts k by the same amount before XORing in the next scratch word, so
                // earlier words end up shifted further than later ones.
                k = k >> shift ^ (tmp[j] ^ r);
            }
            // k + k is the wrapped sum; e.g. k = 0x40000000 doubles to Integer.MIN_VALUE, which is
            // not greater than any h.
            if (k + k > h) {
                r ^= h >> (v & 0x1F);
                k ^= h ^ r;
            } else {
                r = Integer.rotateLeft(r, seed & 0x1F) - doubled * 383;
            }
            // Packs two ints into a long: precedence gives ((long) X << 32) ^ (k & 0xFFFFFFFFL),
            // so X fills the high half and k the low half. The mask zero-extends k, so a negative
            // k does not flip the high bits. For example, k = -1 adds 0x00000000FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(k, 18) ^ h ^ r) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs. n sets both the length and the starting h, so n = 5 and n
     * = 6 start from different states.
     */
    public List<Long> generateSequence(int n) {
        int h = seed ^ n;
        int k = 471852734;
        int r = Integer.bitCount(h) ^ 0x1C1FE6BE;
        List<Long> out = new ArrayList<>();
        // Example: n = -3 gives an empty list, and n = 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = r + ((r | h) ^ r & 0x192);
            k += t << (k & 0x1F);
            h ^= Integer.rotateRight(k, i & 0x1F) ^ k - seed;
            r = t ^ ((t | k) ^ t & 0x281 ^ t * i);
            int rounds = 2;
            // The body runs twice, with rounds 2 and then 1, before --rounds reaches 0.
            do {
                r -= Integer.rotateRight(r, h & 0x1F) ^ seed * r;
                h += h * rounds - (Integer.lowestOneBit(r) ^ h);
            } while (--rounds > 0);
            // Precedence gives (h - k) & 3. The nested tests pick one of four updates: 0 changes
            // k, 1 shifts r, 2 XORs r and 3 resets h.
            int branch = h - k & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = seed ^ r;
                    } else {
                        r ^= (k + i) * 895;
                    }
                } else {
                    r >>= h & 0x1F;
                }
            } else {
                k = (h ^ k) - (k + i);
            }
            // Same packing as in cumulativeHashes: the high half is the rotated mix and the low
            // half is k zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 16) ^ h ^ r) << 32 ^ k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs from a state walk. Each step picks an update of r, h or k
     * from the low two bits of r + seed. It then mixes the state through u and w before packing.
     */
    public List<Long> generateWalk(int n) {
        int h = seed ^ n;
        int k = 471852057;
        int r = Integer.reverseBytes(h) ^ 0x1C1FE419;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // + binds tighter than &, so this is (r + seed) & 3.
            int branch = r + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            k += r;
                        } else {
                            k -= ((seed | r) ^ r & 0x25E) ^ Integer.rotateLeft(h, h & 0x1F);
                        }
                    } else {
                        k -= (h | r) ^ (h & 0x389);
                    }
                } else {
                    h ^= r ^ k ^ h >>> (h & 0x1F);
                }
            } else {
                r += h >>> (i & 0x1F);
            }
            int u = h + (Integer.rotateRight(h, h & 0x1F) ^ (r + r) * 89);
            // u >>> (seed & 0x1F) is zero only when u has no set bits at or above that position;
            // e.g. with a shift of 8, u must be below 256 as an unsigned value.
            if (u >>> (seed & 0x1F) == 0) {
                r -= (seed + r) * 669 ^ (u ^ u);
            } else {
                u -= r + u;
            }
            // Precedence gives u ^ (u - i), which mixes in the step index.
            int w = u ^ u - i;
            k += w * r;
            h = w ^ (k * w ^ r - r);
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 11) - r ^ h) << 32 ^ k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Like mixPair, combines the gcd of two positive values derived from a and b with a mix of a,
     * b and seed. It uses different constants and a threshold on k - seed to choose how v is
     * built.
     */
    public long combinePair(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x1C1FE4C0;
        // rotateLeft(h, 0) is h, so under wrapping arithmetic m equals k >> (seed & 0x1F).
        int m = h + ((k >> (seed & 0x1F)) - Integer.rotateLeft(h, 0));
        int offset = 471852224 - Integer.rotateRight(471852224, 0);
        int v;
        // k - seed is the wrapped difference, so large values of seed can push it below 18 and
        // select the first formula.
        if (k - seed <= 18) {
            v = ((m | a) ^ m & 0x37D) + (m << (seed & 0x1F)) + (m + a) * 485;
        } else {
            v = k ^ ((m | k) ^ m & 0x1E4);
        }
        int w = offset ^ m - seed + (v << (a & 0x1F));
        // 701 leaves remainder 1 when divided by 4, so cond equals (m + w) & 3. Values 2 and 3
        // share the first formula.
        int cond = (m + w) * 701 & 3;
        int x;
        if (cond != 0) {
            x = cond != 1 ? v - (w - m ^ ((m | m) ^ m & 0x37C))
                    : v ^ (Integer.highestOneBit(w) ^ v) + (v - seed);
        } else {
            int swapped = Integer.reverseBytes(v) ^ v;
            x = v * seed ^ swapped;
        }
        // Same positive-operand setup as mixPair, here offset by the low bytes of m and w, so the
        // gcd loop ends with base at least 1.
        long ha = Math.abs((long) a) + (m & 0xFF) + 1L;
        long hb = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (hb != 0) { long rem = ha % hb; ha = hb; hb = rem; }
        long base = ha;
        return base ^ (m ^ Integer.rotateLeft(w, 3) + x);
    }

    /**
     * Spreads the first 64 characters over 10 buckets, adding a weight of 1 to 4 per character.
     * For n characters read, the counts sum to between n and 4n. Null or empty input returns ten
     * zeros.
     */
    public int[] charBucketCounts(String s) {
        int h = seed;
        int k = 471852032;
        int r = Integer.reverse(h) ^ 0x1C1FE400;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] cnt = new int[10];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = h - (k - c ^ Integer.rotateLeft(k, h & 0x1F));
            for (int j = 0; j < 3; j++) {
                // The comparison uses the wrapped sum; e.g. t = -1 gives -2 and takes the first
                // path, while t = 5 gives 10 and takes the second.
                if (t + t < t) {
                    k += seed * r ^ (r ^ seed);
                } else {
                    t -= t ^ t;
                }
            }
            int u = t ^ ((seed + k) * 107 ^ (Integer.lowestOneBit(t) ^ t));
            int w = u ^ (r ^ r) + Integer.rotateLeft(u, c & 0x1F) ^ Integer.reverse(k) ^ k;
            r += seed * w + (w >>> (r & 0x1F));
            h = (Integer.highestOneBit(w) ^ w) + (c + r);
            k = w >>> (r & 0x1F);
            // Clearing the sign bit keeps bucket non-negative, so % 10 yields 0 to 9. For example,
            // 37 goes to bucket 7, and with r & 3 equal to 2 it adds 3.
            int bucket = (Integer.rotateLeft(k, 31) - r ^ h) & 0x7FFFFFFF;
            cnt[bucket % 10] += (r & 3) + 1;
        }
        return cnt;
    }

    /**
     * Generates min(64, max(0, n)) longs. The step value t runs from limit - 1 down to 0, so the
     * position mixed into each step counts backwards. n also seeds h.
     */
    public List<Long> generateReverse(int n) {
        int h = seed ^ n;
        int k = 471852516;
        int r = Integer.reverse(h) ^ 0x1C1FE5E4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = limit - 1 - i;
            k = (k | h) ^ h & 0x28E ^ h + t;
            h ^= (Integer.reverseBytes(t) ^ k) + Integer.rotateRight(r, t & 0x1F);
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds multiplies h by the current k, so k feeds back into
                // itself.
                k ^= h * k + ((r | k) ^ r & 0x23B);
            }
            int rounds = 2;
            do {
                int u = ((r | t) ^ r & 0x1D0) - (r + h);
                r = u - (((k | u) ^ k & 0x2BB) - (k + k) * 891);
            } while (--rounds > 0);
            // Under wrapping arithmetic this leaves r equal to k before packing.
            r += k - r;
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 19) + r ^ h) << 32 ^ k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. h and k carry over from element to
     * element, so each output also depends on all earlier inputs.
     */
    public int[] transformInts(int[] input) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x1C1FE4EE;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            for (int j = 0; j < 4; j++) {
                // The constant rotated by k's low five bits is compared with j (0 to 3). On a
                // match h changes; otherwise k is stirred.
                if (Integer.rotateRight(471852270, k & 0x1F) == j) {
                    h -= Integer.lowestOneBit(seed) ^ h;
                } else {
                    k ^= (471852270 + k) * 385;
                }
            }
            int t = k + (k - h ^ k - k);
            int u = t - (Integer.highestOneBit(v) ^ t);
            k = u + (h >>> (u & 0x1F));
            h += h * seed - (seed + k) * 881;
            // Precedence gives (rotateLeft(constant, 4) - k) ^ h.
            out[i] = Integer.rotateLeft(471852270, 4) - k ^ h;
        }
        return out;
    }

    /**
     * Starts from IntegrityHasher.mixInt of i, creating a new hasher on every call. It then mixes
     * that value with seed through one conditional step and four rounds that update t or k.
     */
    public int hashWithHelper(int i) {
        int h = new IntegrityHasher().mixInt(i);
        int m = seed ^ h;
        int k = Integer.reverse(m) ^ 0x1C1FE577;
        int t = m ^ 471852407 + m;
        int u = (t << (h & 0x1F)) + ((k | h) ^ k & 0x34F)
                ^ (0x1C1FE577 ^ t) - (0x1C1FE577 ^ Integer.highestOneBit(h));
        // h * k is the wrapped product, so the comparison can flip when the multiplication
        // overflows.
        if (h * k >= u) {
            k ^= t >>> (u & 0x1F);
            Integer.rotateLeft(k, t & 0x1F);
        }
        // sq is fixed from t before the loop and reused in every round and in the return value.
        int sq = t * t;
        for (int j = 0; j < 4; j++) {
            // Each round either grows t or shrinks k, depending on the current values, so later
            // rounds see what the earlier ones left.
            if (t + t > k) {
                t += (k + sq) * 245;
            } else {
                k -= k * t;
            }
        }
        return Integer.rotateLeft(sq, 14) ^ t ^ k;
    }

    /**
     * Returns one byte per input byte, at most 32, mixing each byte with state that i and seed
     * initialise. The (byte) cast keeps the low 8 bits of the final int; e.g. 0x1234 becomes 0x34.
     */
    public byte[] mixBytes(byte[] bytes, int i) {
        int h = i ^ seed;
        int k = 471852241;
        int r = Integer.reverse(h) ^ 0x1C1FE4D1;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = bytes[idx];
            // The byte is sign-extended, but & 0x1F keeps only its low five bits, so shift is 0 to
            // 31; e.g. byte -1 gives 31.
            int shift = b & 0x1F;
            int t = k + (Integer.rotateLeft(h, shift) - Integer.rotateRight(r, r & 0x1F));
            // (h + seed) * 35 wraps, so the test compares wrapped values.
            if ((h + seed) * 35 > h) {
                int u = h ^ t << shift;
                t = (u ^ seed) + (u ^ u);
            } else {
                Integer.rotateLeft(r, shift);
            }
            // b is sign-extended, so bytes 0x80 to 0xFF add negative values; e.g. 0xFF adds -1.
            int w = b + t;
            int rounds = 2;
            do {
                t += r ^ t;
                w ^= Integer.rotateRight(w, w & 0x1F);
            } while (--rounds > 0);
            k = t - ((w ^ w) - (r - r));
            h = w + k + w;
            out[idx] = (byte) (Integer.rotateLeft(k, 10) ^ h ^ r);
        }
        return out;
    }

    /**
     * Reduces the first 32 longs, in order, to one packed long. Each long is folded to 32 bits,
     * and a test on t * h picks which of two updates runs.
     */
    public long reduceLongs(long[] input) {
        int h = seed;
        int k = 471852247;
        int r = Integer.reverse(h) ^ 0x1C1FE4D7;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = input[i];
            int mix = (int) (l ^ l >>> 32);
            int t = r ^ Integer.highestOneBit(r) ^ k;
            // t * h is the wrapped product; it equals 1 only for rare pairs such as t = h = 1 or t
            // = h = -1.
            if (t * h != 1) {
                // Shifts h right by its own low five bits; e.g. h = 0x100 has low bits 0 and stays
                // 0x100, while h = 0x21 shifts by 1 to 0x10.
                h >>= h & 0x1F;
            } else {
                t = Integer.bitCount(mix) ^ h;
            }
            int u = t + (h >> (h & 0x1F));
            r = (Integer.reverseBytes(0) ^ h) + Integer.rotateLeft(h, u & 0x1F);
            h -= r + seed;
            k = u - (Integer.rotateLeft(r, seed & 0x1F) - Integer.rotateRight(r, r & 0x1F));
        }
        return (long) (Integer.rotateLeft(k, 19) - r ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and seed, runs two rounds with step 1 and then step 0, and XORs the gcd of two
     * positive derived values into the mix.
     */
    public long combineIntsMod(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0x1C1FE420;
        int m = 0x1C1FE420 ^ ((k | a) ^ k & 0x267) ^ k + h;
        for (int step = 1; step >= 0; step--) {
            // m - h is the wrapped difference, compared against the current step value.
            if (m - h <= step) {
                h += k >>> (a & 0x1F);
            } else {
                h ^= (k >>> (seed & 0x1F)) + (h >>> (step & 0x1F));
            }
        }
        int v = ((h | h) ^ h & 0x343) + (h ^ m);
        int w = (Integer.reverseBytes(v) ^ k ^ k * k) - ((v | v) ^ v & 0x2D6);
        // Both operands are at least 1, so the gcd loop ends with a positive base.
        long ha = Math.abs((long) a) + (v & 0xFF) + 1L;
        long hb = Math.abs((long) b) + (m & 0xFF) + 1L;
        while (hb != 0) { long rem = ha % hb; ha = hb; hb = rem; }
        long base = ha;
        return base ^ (w ^ (Integer.rotateLeft(m, 23) ^ v));
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces that concatenate back to that
     * prefix. After each character, a two-bit test on the state decides whether the current piece
     * ends there. A null or empty string gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int h = seed;
        int k = 471852191;
        int r = Integer.bitCount(h) ^ 0x1C1FE49F;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int t = Integer.reverseBytes(h) ^ k;
            int u = k ^ (t << (r & 0x1F)) - (k ^ seed);
            k = u + (((u | t) ^ u & 0x308) - (seed ^ u));
            // The do-while runs four times, with rounds 4 down to 1.
            int rounds = 4;
            do {
                int w = t - ((r ^ r) - ((t | t) ^ t & 0x2DE));
                t = w + (k * w - Integer.rotateLeft(w, k & 0x1F));
            } while (--rounds > 0);
            h = t - (seed + r ^ (t ^ t));
            cur.append(c);
            // Closes the piece when bits 0 and 1 of the mix are both zero.
            if (((Integer.rotateLeft(k, 28) + r ^ h) & 0x03) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece when the last test did not close it, so no character is
        // dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, in row-major order, into one packed long. Null
     * rows are skipped and ragged rows use their own lengths, so a null row and an empty row
     * contribute the same.
     */
    public long hashMatrix(int[][] m) {
        int h = seed, k = 471852186;
        int r = Integer.reverseBytes(h) ^ 0x1C1FE49A;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            if (m[row] == null) continue;
            int cols = Math.min(m[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[row][col];
                // A zero element makes h * v zero, so h becomes lowestOneBit(seed) ^ h.
                h = h * v ^ (Integer.lowestOneBit(seed) ^ h);
                int rounds = 3;
                // (h * r) & 3 gives 0 to 3, and values 2 and 3 both take the k += k * v path.
                int branch = h * r & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        k += k * v + (h - v);
                    } else {
                        k += h;
                    }
                } else {
                    r += k - k;
                }
                r -= v + k;
                k -= (r + r) * 939 + Integer.rotateLeft(k, r & 0x1F);
                // Three rounds, with rounds 3, 2 and 1, each scaling t by the round number.
                do {
                    int t = h ^ (Integer.bitCount(h) ^ h);
                    h = t + (t * rounds + r * r);
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(k, 19) - r ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Derives one int per element of the first 32 inputs, then sorts those derived values with
     * selection sort. The input array is only read, and the output holds the mixed values, not the
     * inputs.
     */
    public int[] selectionSort(int[] input, boolean descending) {
        int h = seed, k = 471852206;
        int r = Integer.bitCount(h) ^ 0x1C1FE4AE;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        // h, k and r carry over between elements, so each derived value depends on all earlier
        // inputs.
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            r ^= h + seed + (k + v) * 199;
            int t;
            // True when r is negative and the sum does not wrap below Integer.MIN_VALUE, or when r
            // is positive and the sum wraps past Integer.MAX_VALUE.
            if (k + r < k) {
                int u = h + (Integer.rotateLeft(h, seed & 0x1F) + Integer.rotateRight(h, seed & 0x1F));
                t = u - (u ^ r ^ u - r);
            } else {
                t = Integer.rotateLeft(r, k & 0x1F) - (h ^ Integer.bitCount(v));
            }
            k = seed + t - (k ^ Integer.highestOneBit(k));
            h = t ^ k * r - (k - r);
            out[i] = Integer.rotateLeft(k, 28) + r ^ h;
        }
        // Each pass finds the smallest remaining value (largest when descending) and swaps it into
        // slot i. For example, [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Like hashMatrix, covers up to 16 by 16 values and skips null rows, but reads each row from
     * its last capped column to its first. The packed result has the rotated mix in the high half
     * and k in the low half.
     */
    public long hashRows(int[][] matrix) {
        int h = seed, k = 471852655;
        int r = Integer.reverse(h) ^ 0x1C1FE66F;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) continue;
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                // cols - 1 - col walks the capped row backwards; for a row of 20 values, only
                // indices 15 down to 0 are read.
                int v = matrix[row][cols - 1 - col];
                r = ((k | seed) ^ k & 0x3E2) - (h + (r + k) * 541 ^ Integer.reverseBytes(seed));
                int rounds = 3;
                do {
                    // Three rounds, with rounds 3, 2 and 1, each add a multiple of seed + r back
                    // into r.
                    r += Integer.highestOneBit(r) ^ r ^ (seed + r) * 969;
                    Integer.rotateLeft(r, k & 0x1F);
                } while (--rounds > 0);
                int t = k + r;
                int u = t - (seed + r);
                k ^= t * 597 ^ (k + u) * 855;
                h = Integer.reverseBytes(k) ^ r ^ u;
            }
        }
        return (long) (Integer.rotateLeft(k, 16) + r ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Puts v ^ r for each of the first 32 values into one of 9 buckets chosen from the state. Keys
     * appear in order of first use, and each list keeps input order. Buckets that receive nothing
     * are absent rather than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int h = seed, k = 471852946;
        int r = Integer.reverse(h) ^ 0x1C1FE792;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = r ^ (Integer.reverseBytes(r) ^ k) ^ Integer.rotateLeft(k, seed & 0x1F);
            // This loop runs exactly once.
            for (int j = 0; j < 1; j++) {
                h -= t << (v & 0x1F);
                t -= t - t;
            }
            r = t + (t << (t & 0x1F));
            k += k - r + ((k | k) ^ k & 0x162);
            // The mask clears the sign bit so % 9 gives 0 to 8; e.g. 20 maps to bucket 2.
            int bucket = ((Integer.rotateLeft(k, 7) + r ^ h) & 0x7FFFFFFF) % 9;
            List<Integer> list = m.get(bucket);
            // Creates the list the first time a bucket is used, so later values append to the same
            // list.
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(v ^ r);
        }
        return m;
    }

    /**
     * Mixes i with seed in a fixed number of steps: an initial t from h, then four rounds that
     * recompute m and update k.
     */
    public int mixInt(int i) {
        int h = i ^ seed;
        int k = Integer.reverse(h) ^ 0x1C1FE66E;
        int t = h ^ (Integer.highestOneBit(seed) ^ h ^ (471852654 + seed) * 405);
        int zero = t - t;
        int m = 471852654 + (zero - k * 471852654);
        for (int j = 0; j < 4; j++) {
            // Each round recomputes m from the latest k and t, and the return value uses the m
            // from the fourth round.
            m = Integer.rotateLeft(k, t & 0x1F) - (t + k);
            int u = t | k;
            k += (t & 0x180 ^ u) + (u ^ k & 0xDB);
        }
        // zero is 0, and precedence gives t ^ (t - m) ^ (rotateLeft(m, 19) + k).
        return t ^ (zero ^ t - m) ^ Integer.rotateLeft(m, 19) + k;
    }

    /**
     * Multiplies each of the first 32 doubles by a state-derived factor from 1 to 128, then
     * divides by |k| + 1. That divisor is at least 1, so there is no division by zero. NaN and
     * infinite inputs stay NaN or infinite under IEEE 754 arithmetic.
     */
    public double[] scaleDoubles(double[] input) {
        int h = seed, k = Integer.reverse(h) ^ 0x1C1FE7A6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The (int) cast keeps the low 32 bits of the IEEE 754 bit pattern; e.g. 1.0 and 2.0
            // both give 0 here because their low 32 bits are zero.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = Integer.bitCount(k) ^ k;
            int u = h - (t - (471852966 >>> (seed & 0x1F)));
            // branch depends only on seed, so every element takes the same path for a given seed.
            int branch = (Integer.lowestOneBit(seed) ^ 0x1C1FE7A6) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k += (u | bits) ^ u & 0x104;
                } else {
                    u -= Integer.rotateRight(471852966, seed & 0x1F);
                }
            } else {
                k = 0x1C1FE7A6 ^ bits;
            }
            for (int j = 0; j < 3; j++) {
                // Precedence gives ((u - (u << (k & 0x1F))) + k) ^ (constant << (seed & 0x1F)).
                u = u - (u << (k & 0x1F)) + k ^ 471852966 << (seed & 0x1F);
            }
            h = u - (471852966 - k);
            k += (bits + k) * 569;
            // (mix & 0x7F) + 1.0 gives a factor from 1 to 128; e.g. low bits 0x05 scale by 6.
            double scaled = input[i] * (((Integer.rotateLeft(471852966, 17) + k ^ h) & 0x7F) + 1.0);
            // Converting k to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor lies between 1 and 2147483649.
            out[i] = scaled / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, ending a piece whenever
     * bit 1 of a state-derived mix is zero. The pieces concatenate back to that prefix.
     */
    public List<String> splitWords(String s) {
        int h = seed, k = 471852734;
        int r = Integer.bitCount(h) ^ 0x1C1FE6BE;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            // k is adjusted only when it equals r, before r is replaced.
            if (k == r) {
                k -= Integer.rotateLeft(h, h & 0x1F);
            }
            // r is rebuilt from seed and h each step, so earlier r values matter only through h
            // and k.
            r = seed + h;
            int t = h - (k << (r & 0x1F));
            h = t - (r - t + (k ^ t));
            cur.append(c);
            if (((Integer.rotateLeft(k, 9) - r ^ h) & 0x02) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes a, b and seed into one int. A threshold on h picks whether r or k is adjusted. Then
     * one rotation amount taken from r drives the final combination.
     */
    public int mixPairInt(int a, int b) {
        int h = a ^ b ^ seed;
        int k = 471852341;
        int r = Integer.reverse(h) ^ 0x1C1FE535;
        // h - constant wraps, so h = Integer.MIN_VALUE gives a large positive difference and takes
        // the else path.
        if (h - 471852341 < 7) {
            r = r - (h >> (h & 0x1F)) - 1790357306;
        } else {
            k = 471852341 + (h ^ h);
        }
        // The same five-bit shift is used both for rotating k and for the arithmetic shift of k
        // below.
        int shift = r & 0x1F;
        int t = (h + r) * 273 ^ Integer.rotateLeft(k, shift);
        int u = r + (k >> shift);
        return t ^ Integer.rotateLeft(k + ((Integer.lowestOneBit(t) ^ t) + ((t | u) ^ t & 0x22E)), 10) ^ u;
    }

    /**
     * Builds a 15-bucket histogram with one step for each of the first 64 characters, adding 1 to
     * 4 per step. Null or empty input returns fifteen zeros.
     */
    public int[] charHistogram(String s) {
        int h = seed, k = 0x1C1FE507 ^ Integer.bitCount(h);
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            str.charAt(i);
            int[] tmp = new int[2];
            int t = k + k;
            int u = (h + k) * 841 + Integer.rotateLeft(k, seed & 0x1F);
            int w = u - (u - h);
            h -= (t | w) ^ t & 0x307;
            k = (h >>> (t & 0x1F)) + w;
            tmp[0] = t * h;
            tmp[1] = Integer.reverse(h) ^ t;
            // Folds both scratch words into t, adding the current k each time.
            for (int j = 0; j < 2; j++) {
                t ^= tmp[j] + k;
            }
            int hash = (Integer.rotateLeft(t, 31) ^ h ^ k) & 0x7FFFFFFF;
            // Clearing the sign bit keeps hash % 15 in 0 to 14, and the weight added is (k & 3) +
            // 1.
            out[hash % 15] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Same splitting rule as splitWords, but ends a piece when bit 0 of its mix is zero and
     * returns the pieces as an array.
     */
    public String[] splitTokens(String s) {
        int h = seed, k = 471852136;
        int r = Integer.bitCount(h) ^ 0x1C1FE468;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            // Java ranks & above ^ and ^ above |, so (h | h) ^ h & 0x369 means h ^ (h & 0x369),
            // which is h with the 0x369 bits cleared.
            int t = r + ((h | h) ^ h & 0x369 ^ ((r | k) ^ r & 0x217));
            int u = h - seed + (t + k);
            int w = t ^ (Integer.reverse(k) ^ u);
            k += Integer.reverseBytes(seed) ^ w;
            h = u ^ (w ^ k);
            r = w - ((w ^ w) + (Integer.reverseBytes(k) ^ w));
            cur.append(c);
            if (((Integer.rotateLeft(k, 11) - r ^ h) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Scrambles i with seed. It builds an initial t and u, applies one of four updates chosen by
     * (k ^ seed) & 3, then runs three rounds that rebuild or adjust t from k and u.
     */
    public int scrambleInt(int i) {
        int h = seed ^ i;
        int k = Integer.reverse(h) ^ 0x1C1FE6F0;
        int t = h ^ h * k + (471852784 + h) * 259 ^ ((k | i) ^ k & 0x3BD);
        int u = 0x1C1FE6F0 ^ ((0x1C1FE6F0 | t) ^ 0x10) + (Integer.highestOneBit(k) ^ k);
        int branch = (k ^ seed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t ^= u - i;
                } else {
                    k += (u << (i & 0x1F)) + (i + u) * 881;
                }
            } else {
                t -= k ^ seed;
            }
        } else {
            u -= Integer.rotateLeft(u, t & 0x1F);
        }
        for (int j = 0; j < 3; j++) {
            // k is not changed inside this loop, so all three rounds take the same branch.
            if ((k + k) * 891 >= 9) {
                t = Integer.rotateLeft(k, u & 0x1F) ^ (u + k) * 751;
            } else {
                t -= Integer.rotateLeft(k, u & 0x1F) ^ t + u;
            }
        }
        return Integer.rotateLeft(u, 15) ^ t ^ k;
    }

    /**
     * Reads the first 64 characters from last to first and splits that reversed text into pieces.
     * For "abc", the pieces concatenate to "cba".
     */
    public String[] splitTokensReversed(String s) {
        int h = seed, k = 471852815;
        int r = Integer.bitCount(h) ^ 0x1C1FE70F;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int t = h + r + (k & 0x39 ^ (k | h));
            int u = (t ^ h) + (r ^ Integer.reverseBytes(r));
            r = u - (t + u);
            // This is (r >> (h & 0x1F)) & 3, and values 2 and 3 both reach the default.
            switch (r >> (h & 0x1F) & 3) {
                case 0: h ^= (h + c) * 23 + (Integer.reverseBytes(seed) ^ t); break;
                case 1: t += seed * h; break;
                default: t = (t + h) * 869 - Integer.rotateLeft(h, seed & 0x1F);
            }
            // Counts j from 2 down to 0; j enters only the second path.
            for (int j = 2; j >= 0; j--) {
                if ((seed + h) * 773 >= t) {
                    r ^= (r + c) * 957 + (h - t);
                } else {
                    t += Integer.reverse(t) ^ t ^ (h ^ j);
                }
            }
            // The character sets the rotation amount, so the text drives k here.
            k = t - Integer.rotateRight(t, c & 0x1F);
            cur.append(c);
            if (((Integer.rotateLeft(k, 26) - r ^ h) & 0x01) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns a running XOR array of up to 32 packed longs, one per input position. k evolves
     * through four rounds per element, and out[i] includes every earlier step.
     */
    public long[] cumulativeLongs(int[] input) {
        int k = Integer.reverseBytes(seed) ^ 0x1C1FE4EF;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int rotated = Integer.rotateRight(k, seed & 0x1F);
            int rounds = 4;
            // Four rounds, with rounds 4 down to 1.
            do {
                k += k * k + ((0x1C1FE4EF | k) ^ 0xAA);
                rotated -= rotated - k ^ ((k | k) ^ k & 0x1C0);
            } while (--rounds > 0);
            int t = k + ((Integer.highestOneBit(471852271) ^ rotated) + (k + rotated) * 997);
            k = t ^ t * 471852271;
            acc ^= (long) (rotated ^ Integer.rotateLeft(471852271, 29) + k) << 32 ^ 471852271 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32. h and k are initialised from key and seed and
     * updated at each position. Each output byte is the low 8 bits of the final mix.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int h = key ^ seed;
        int k = 0x1C1FE755 ^ Integer.reverse(h);
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = bytes[idx];
            int t = k - (seed + k) * 107;
            int rotated = Integer.rotateRight(h, h & 0x1F);
            // The first path runs only when reverse(h) ^ t lands exactly on h rotated by its own
            // low five bits.
            if ((Integer.reverse(h) ^ t) == rotated) {
                h *= t;
                k = t - (t << (h & 0x1F));
            } else {
                k = t ^ (Integer.lowestOneBit(h) ^ h);
            }
            // h ^ h is 0, so this subtracts k ^ h from h.
            h -= (k ^ h) - (h ^ h);
            out[idx] = (byte) (Integer.rotateLeft(rotated, 25) - k ^ h);
        }
        return out;
    }

    /**
     * Scrambles v with seed through three rounds that fold shifted h and rotated k into k.
     */
    public int scrambleValue(int v) {
        int h = v ^ seed;
        int k = Integer.bitCount(h) ^ 0x1C1FE758;
        // h ^ h is 0, so t is h rotated left by seed & 0x1F.
        int t = h ^ h ^ Integer.rotateLeft(h, seed & 0x1F);
        Integer.rotateLeft(k, k & 0x1F);
        for (int i = 0; i < 3; i++) {
            // h >> (t & 0x1F) stays fixed across the rounds; only the rotation of the current k
            // changes.
            k ^= h >> (t & 0x1F) ^ Integer.rotateRight(k, seed & 0x1F);
        }
        int u = k ^ Integer.rotateRight(k, seed & 0x1F);
        // ^ binds looser than + and -, so the return is h ^ (rotateLeft(t, 16) + (u - ((u - t) ^ u
        // * h))).
        return h ^ Integer.rotateLeft(t, 16) + (u - (u - t ^ u * h));
    }

    /**
     * Maps each of the first 32 ints to one mixed int. The element picks the shift that chooses
     * the update, and h, k and r carry over between elements.
     */
    public int[] mixIntArray(int[] input) {
        int h = seed, k = 471852310;
        int r = Integer.bitCount(h) ^ 0x1C1FE516;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = k + (h + seed) * 43;
            r += t * t ^ t + seed;
            // (h >> (v & 0x1F)) & 3 lets the element choose the update, and values 2 and 3 share
            // the default.
            switch (h >> (v & 0x1F) & 3) {
                case 0: h -= r + r + (r >>> (r & 0x1F)); break;
                case 1: t += t + r; break;
                default: r = h * h ^ v * t;
            }
            h ^= (r | seed) ^ r & 0x1E4;
            k = t ^ (Integer.lowestOneBit(seed) ^ r);
            out[i] = Integer.rotateLeft(k, 25) ^ h ^ r;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. A comparison with the element picks how t
     * and h change, then a rotation of h picks a three-way update.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int h = seed, k = 0x1C1FE754 ^ Integer.reverse(h);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = input[idx];
            int t = (k | k) ^ k & 0x6A;
            // The first path runs unless v equals t with its highest set bit cleared.
            if ((Integer.highestOneBit(t) ^ t) != v) {
                t -= (k << (v & 0x1F)) - (k + t) * 867;
                h -= h + h - ((h | t) ^ h & 0x25);
            } else {
                h = h * t ^ k >>> (v & 0x1F);
            }
            // The branch comes from h rotated right by its own low five bits; values 2 and 3 share
            // the default.
            int switchVal = Integer.rotateRight(h, h & 0x1F) & 3;
            switch (switchVal) {
                case 0: h = k * t ^ (seed ^ t); break;
                case 1: k = t - t; break;
                default: k += k + v;
            }
            k ^= (v + t) * 145;
            out[idx] = Integer.rotateLeft(seed ^ t ^ t, 25) ^ h ^ k;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s into one int, starting from the salt argument XOR seed.
     * The parameter shadows the salt field, so that field does not enter this result.
     */
    public int hashStringSeeded(String s, int salt) {
        int h = salt ^ seed;
        int k = 471852164;
        int r = Integer.bitCount(h) ^ 0x1C1FE484;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int t = k - (h * c ^ h - k);
            r = h - h - (h ^ t);
            int u = t ^ (h + t ^ (Integer.bitCount(c) ^ h));
            // u * seed & 3 gives 0 to 3; values 2 and 3 both shift u left by the character's low
            // five bits into h.
            int branch = u * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h = u << (c & 0x1F);
                } else {
                    u = Integer.rotateRight(u, h & 0x1F) + (Integer.reverseBytes(seed) ^ r);
                }
            } else {
                r ^= seed + h + (u >> (c & 0x1F));
            }
            // (c + u) * 891 ties k to the character, so each character affects every later step.
            k = u + (u + u + (c + u) * 891);
        }
        return Integer.rotateLeft(k, 25) + r ^ h;
    }

    /**
     * Counts keys built from the first 32 strings: the trimmed text (empty for null) plus a hex
     * suffix from 0 to 1f taken from the evolving state. Keys keep first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int h = seed, k = 471852483;
        int r = Integer.reverse(h) ^ 0x1C1FE5C3;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = input[i];
            int bh = s == null ? 0 : s.hashCode();
            int m = h * r;
            // m & 3 is 0 to 3, and values 2 and 3 both add m to r.
            switch (m & 3) {
                case 0: r ^= m; break;
                case 1: k ^= r * bh - (seed ^ h); break;
                default: r += m;
            }
            int t = k ^ (Integer.reverseBytes(bh) ^ h ^ r >>> (r & 0x1F));
            k = t - (bh * h - (r ^ t)) + (h ^ seed);
            h -= seed + k;
            int u = r + (r ^ h);
            // The second path runs only when k equals u ^ Integer.highestOneBit(u).
            if ((Integer.highestOneBit(u) ^ k) != u) {
                r = u - (Integer.reverse(u) ^ u);
            } else {
                r = u + ((seed + u) * 27 ^ h - u);
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 3) ^ h ^ r) & 0x1F);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Same key and counting rules as countStrings, but with its own state mixing.
     */
    public Map<String, Integer> countStringsAlt(String[] input) {
        int h = seed, k = 471852228;
        int r = Integer.reverseBytes(h) ^ 0x1C1FE4C4;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = input[i];
            int bh = s == null ? 0 : s.hashCode();
            int t = r - ((k ^ bh) + (Integer.highestOneBit(k) ^ r));
            // Each round sets t from k alone, and k does not change in the loop, so after it t no
            // longer depends on the item.
            for (int j = 0; j < 4; j++) {
                h ^= t & 0x348 ^ (t | h);
                t = (k + k) * 879;
            }
            int shift = h & 0x1F;
            // Rotating k and keeping the low two bits yields 0 to 3, each with its own case.
            switch (Integer.rotateRight(k, shift) & 3) {
                case 0: h += (bh + h) * 113; break;
                case 1: h -= h ^ h; break;
                case 2: k ^= t * k + seed * h; break;
                case 3: h ^= h + k - (k >>> shift); break;
                default: k -= h - k + (h + h);
            }
            h += Integer.rotateRight(k, h & 0x1F);
            r = t - ((h | h) ^ h & 0x25D);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 3) + r ^ h) & 0x1F);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Mixes i with seed in a fixed sequence: a short loop sets t, a three-entry table resets h,
     * then fold, spread and core steps feed the return.
     */
    public int mixWithTable(int i) {
        int h = seed ^ i;
        Integer.bitCount(h);
        int rounds = 4;
        int t;
        // The loop overwrites t with h ^ rounds for rounds 4, 3, 2 and 1, so t ends as h ^ 1; e.g.
        // h = 6 gives t = 7.
        do {
            t = h ^ rounds;
        } while (--rounds > 0);
        int[] table = new int[] { 471852268 >> (t & 0x1F), Integer.reverseBytes(seed) ^ 0x1C1FE4EC, Integer.bitCount(seed) ^ 0x1C1FE4EC };
        // Each pass overwrites h, so after the loop h is the last table entry times the constant.
        for (int idx = 0; idx < 3; idx++) { h = table[idx] * 471852268; }
        int mixed = h ^ t + seed;
        int spread = t + ((t | seed) ^ t & 0x22F);
        int folded = (seed | mixed) ^ mixed & 0x305 ^ 471852268 - mixed;
        int core = folded - (folded * spread + (spread >> (i & 0x1F)));
        int tail = spread - (Integer.reverseBytes(core) ^ spread ^ (seed + core) * 891);
        return Integer.rotateLeft(core, 10) + tail ^ mixed;
    }

    /**
     * Returns a running array of up to 32 longs. Each step subtracts a packed value from the
     * accumulator, so out[i] reflects all elements up to i.
     */
    public long[] cumulativeLongsAlt(int[] input) {
        int h = seed, k = 471852773;
        int r = Integer.reverse(h) ^ 0x1C1FE6E5;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int shift = h & 0x1F;
            int t = k ^ (Integer.rotateLeft(k, shift) ^ ((seed | k) ^ k & 8));
            int u = t - (Integer.rotateRight(t, shift) - Integer.rotateLeft(t, shift));
            int w = u ^ seed * u + (r - h);
            r = h * w - r * w;
            // After these rounds h depends only on w and v; e.g. w + v = 1 gives h = 665.
            for (int j = 0; j < 4; j++) {
                h = (w + v) * 665;
                r ^= h - h;
            }
            k = w - ((h << (v & 0x1F)) + (seed + r));
            // The shift and mask bind before ^, so this is acc -= (k & 0xFFFFFFFFL) ^ ((long) X <<
            // 32).
            acc -= k & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(k, 11) ^ h ^ r) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles i with seed. A four-round loop updates k or t, then two rounds compare k with 19,
     * and the return combines shifted, t and rotated k.
     */
    public int scrambleIntB(int i) {
        int h = seed ^ i;
        int k = 471852158;
        int r = Integer.reverse(h) ^ 0x1C1FE47E;
        int t = h ^ r - r - (r - 471852158);
        int rounds = 4;
        do {
            // k + rounds is the wrapped sum; the test fails when k is within rounds of
            // Integer.MAX_VALUE.
            if (k + rounds > k) {
                k ^= (t | i) ^ t & 0x157;
            } else {
                t ^= (t + rounds) * 145;
            }
        } while (--rounds > 0);
        // shifted is fixed here and reused in the loop and in the return value.
        int shifted = k << (t & 0x1F);
        for (int j = 0; j < 2; j++) {
            // With j = 0 and then j = 1, this compares k, then k rotated by one, against 19.
            if (Integer.rotateLeft(k, j & 0x1F) < 19) {
                k ^= t * t + (t - k);
            } else {
                k = shifted - seed;
            }
        }
        return shifted + shifted ^ (t ^ Integer.rotateLeft(k, 22));
    }

    /**
     * Folds the first 32 longs, from last to first, into one packed long. Each long is reduced to
     * 32 bits by XORing its halves and enters h through the (mix + k) * 397 term.
     */
    public long foldLongsAlt(long[] input) {
        int h = seed, k = 471852532;
        int r = Integer.reverse(h) ^ 0x1C1FE5F4;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = input[limit - 1 - i];
            int mix = (int) (l ^ l >>> 32);
            for (int j = 0; j < 4; j++) {
                // r * r is the wrapped square; e.g. r = 65536 squares to 2^32, which wraps to 0
                // and passes the test.
                if (r * r < r) {
                    k -= (seed + k) * 551 - (Integer.highestOneBit(r) ^ k);
                } else {
                    k = (h ^ k) + (k ^ k);
                }
            }
            r = k * h - Integer.rotateRight(h, k & 0x1F);
            Integer.rotateLeft(k, r & 0x1F);
            for (int j = 0; j < 3; j++) {
                k += r - seed;
            }
            int t = h + r;
            k -= t ^ t * 413;
            h = Integer.rotateRight(k, k & 0x1F) + (mix + k) * 397;
        }
        return (long) (Integer.rotateLeft(k, 28) ^ h ^ r) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, ending a piece when bit 2
     * of a state mix is zero. The character enters k and r each step, so the text as well as the
     * position shapes the cuts.
     */
    public List<String> splitChunks(String s) {
        int h = seed, k = 471852113;
        int r = Integer.reverse(h) ^ 0x1C1FE451;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            for (int j = 0; j < 3; j++) {
                // In each of the three passes, a comparison of rotated k with r decides whether to
                // fold into k or shift k into h.
                if (Integer.rotateRight(k, seed & 0x1F) <= r) {
                    k += Integer.reverse(h) ^ r ^ k - h;
                } else {
                    h += k << (k & 0x1F);
                }
            }
            int t = r + (k - h - (k + r) * 131);
            int u = k - (Integer.rotateLeft(t, h & 0x1F) + (k + t));
            Integer.highestOneBit(t);
            Integer.reverseBytes(u);
            for (int j = 0; j < 3; j++) {
                h -= Integer.rotateLeft(h, u & 0x1F);
            }
            int w = t ^ h;
            // Precedence gives (w & 0x278) ^ (w | c).
            k = w & 0x278 ^ (w | c);
            r = t ^ (t >> (seed & 0x1F)) + h * c;
            cur.append(c);
            if (((Integer.rotateLeft(k, 6) + r ^ h) & 0x4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Derives one int per element of the first 32 inputs, then sorts the derived values with
     * insertion sort. The input is only read, and the output holds mixed values, not the inputs.
     */
    public int[] insertionSort(int[] input, boolean descending) {
        int h = seed, k = 471852247;
        int r = Integer.reverse(h) ^ 0x1C1FE4D7;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = k ^ (r ^ r);
            // (h ^ seed) & 3 is 0 to 3, each with its own case.
            switch ((h ^ seed) & 3) {
                case 0: h += Integer.lowestOneBit(t) ^ h ^ ((v | t) ^ t & 0x1A5); break;
                case 1: r += seed * h; break;
                case 2: h ^= Integer.rotateLeft(h, r & 0x1F); break;
                case 3: r ^= Integer.rotateLeft(r, seed & 0x1F) ^ (v + h) * 669; break;
                default: h = r >> (seed & 0x1F);
            }
            for (int j = 0; j < 2; j++) {
                t ^= h ^ r;
            }
            int u = r - (Integer.rotateRight(h, t & 0x1F) ^ h - r);
            h = ((h | u) ^ h & 0x2CC) - h * u;
            k = u - seed;
            r = h >>> (k & 0x1F);
            out[i] = Integer.rotateLeft(k, 3) - r ^ h;
        }
        // Shifts larger values (smaller when descending) one slot right and drops key into the
        // gap; equal values keep their order. For example, [3, 1, 2] ascending becomes [1, 3, 2],
        // then [1, 2, 3].
        for (int i = 1; i < limit; i++) {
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

    /**
     * Splits the first 64 characters like splitTokens, ending a piece when bit 0 of a mix of k, r
     * and h is zero, and returns the pieces as an array.
     */
    public String[] splitTokensAlt(String s) {
        int h = seed, k = 471852593;
        int r = Integer.reverseBytes(h) ^ 0x1C1FE631;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            switch ((h ^ h) & 3) {
                case 0: k += h + h; break;
                case 1: r -= (r ^ k) + (k - c); break;
                case 2: r += (h | k) ^ h & 0x22C; break;
                default: r -= (k | c) ^ k & 0x2FE ^ (h ^ k);
            }
            int t = h - (h + r);
            int u = r ^ (seed + r) * 377;
            for (int j = 0; j < 3; j++) {
                int w = k + (seed ^ t);
                // Precedence gives w - ((w ^ t) - ((w & 0xBF) ^ w)), and (w & 0xBF) ^ w is w with
                // the 0xBF bits cleared.
                k = w - ((w ^ t) - (w & 0xBF ^ (w | w)));
            }
            h = Integer.lowestOneBit(t) ^ u;
            r = seed ^ h;
            cur.append(c);
            if (((Integer.rotateLeft(k, 21) - r ^ h) & 0x01) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes a, b and seed into one int. A three-round loop adjusts t or k, h is then set from seed
     * and t, and the return combines u, h, t and a.
     */
    public int mixPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int k = 471852019;
        int r = Integer.bitCount(h) ^ 0x1C1FE3F3;
        int t = Integer.rotateLeft((r ^ h) + (r + seed), 19) + seed * 471852019;
        for (int i = 0; i < 3; i++) {
            // t << (h & 0x1F) == t holds only when the shift is 0 or t is 0, because shifting any
            // nonzero t changes it.
            if (t << (h & 0x1F) == t) {
                k = (k >>> (seed & 0x1F)) - ((seed | t) ^ t & 0x370);
            } else {
                t -= (Integer.highestOneBit(h) ^ t) + (k ^ h);
            }
        }
        Integer.bitCount(seed);
        int shift = t & 0x1F;
        Integer.rotateLeft(h, shift);
        Integer.bitCount(k);
        for (int i = 0; i < 4; i++) {
            // Every round sets h to seed ^ t, so the loop leaves h = seed ^ t.
            h = seed ^ t;
        }
        int u = k - (Integer.rotateRight(h, shift) - (Integer.bitCount(a) ^ k));
        // Precedence gives (a | u) ^ (u & 0x227) ^ ((h + u) * 303) ^ t ^ h ^ rotateLeft(u, 8).
        return (a | u) ^ u & 0x227 ^ (h + u) * 303 ^ t ^ (h ^ Integer.rotateLeft(u, 8));
    }
}
