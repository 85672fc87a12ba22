/*
 * Deterministic scrambling routines that turn strings, int, long, byte and double arrays, string
 * maps and int pairs into hashes, printable encodings, transformed arrays, split pieces or bucket
 * maps. Each method builds a local state from the public seed, often XORed with a caller value
 * such as stage, salt or key. It mixes that state once per input element and reads seed again
 * inside many loops. No method writes seed, so a result never depends on earlier calls, but
 * changing seed changes later outputs. mixViaHelper also depends on the value returned by
 * Mixer3.mixSeed.
 */
package app.hash119;

import app.hash26.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic bit-mixing routines driven by a mutable seed.
 * Inputs are capped (64 chars, 32 elements, 16x16 for matrices) before processing.
 */
public final class ScrambleHasher {
    /**
     * Read by every method, at the start and often again inside loops, and never assigned here.
     * Callers may change it between calls, which changes every later result.
     */
    public int seed = 342423;
    public final long key = 284620740L;

    // Maps the reversed text onto printable characters in the range 32..95.
    public String encodeText(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int b = 284621421;
        // a starts from the bit-reversed seed and b from a fixed constant. Both change with each
        // character, so every output character depends on all characters read before it. All int
        // arithmetic wraps silently on overflow.
        int a = reversed ^ 0x10f6fa6d;
        if (text == null) text = "";
        // Only the first 64 characters are used. The loop visits them from index n-1 down to 0, so
        // "abc" is read as c, b, a, and the result always has length n.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            Integer.rotateLeft(a, b & 0x1f);
            Integer.bitCount(a);
            for (int i2 = 0; i2 < 4; i2++) {
                a -= Integer.rotateLeft(b, mix & 0x1f) + (mix ^ b);
            }
            // & binds tighter than ^, so the right-hand term is (a | b) ^ (a & 0x30b). Regrouping
            // it would change every output.
            int c = (Integer.reverse(ch) ^ a) - ((a | b) ^ a & 0x30b);
            // Each of the four passes either rebuilds b from seed, c, a and ch, or replaces c with
            // b shifted right by the pass counter 3, 2, 1, 0. The branch depends on a signed
            // compare of a wrapped product.
            for (int i3 = 3; i3 >= 0; i3--) {
                if ((b + b) * 581 < a) {
                    b = seed * c + a * ch;
                } else {
                    c = b >>> (i3 & 0x1f);
                }
            }
            int nb = a + (c ^ a);
            mix = c * b;
            a = nb - (ch * mix ^ mix * nb);
            // + binds tighter than ^, so this is (rotateLeft(b, 18) + a) ^ mix. Keeping six bits
            // gives 0..63, and adding 32 gives 32..95; low bits 33, for example, become 65, which
            // is 'A'.
            sb.append((char) (((Integer.rotateLeft(b, 18) + a ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Distributes the characters into nine weighted buckets.
    public int[] bucketCounts(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int b = 284620777;
        int a = reversed ^ 0x10f6f7e9;
        if (text == null) text = "";
        // Characters are read front to back, unlike encodeText. Anything past 64 characters is
        // ignored, and null or empty text returns nine zeros.
        int n = Math.min(text.length(), 64);
        int[] c = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int current = seed;
            // Parses as (b + (a + current - (a + current) * 811)) ^ (bitCount(current) ^ a), since
            // + binds tighter than ^.
            int t = b + (a + current - (a + current) * 811) ^ (Integer.bitCount(current) ^ a);
            int u = a ^ (t + ch) * 245;
            for (int i2 = 2; i2 >= 0; i2--) {
                // The product is compared with the loop counter 2, 1, 0. The second branch runs
                // whenever they differ, and the multiply wraps on overflow.
                if ((t + u) * 397 == i2) {
                    t = Integer.rotateLeft(u, ch & 0x1f) ^ (Integer.reverseBytes(ch) ^ u);
                } else {
                    t += (t | mix) ^ t & 0x6d ^ t + mix;
                }
            }
            b = t ^ (u ^ ch);
            a = u + (Integer.rotateLeft(u, ch & 0x1f) ^ (u + u) * 311);
            // Clearing the sign bit keeps the value non-negative before % 9, so the index is 0..8;
            // a masked 20 lands in bucket 2. Each character adds (a & 3) + 1, that is 1 to 4, so
            // the counts sum to between n and 4n.
            c[((Integer.rotateLeft(b, 31) - a ^ mix) & 0x7fffffff) % 9] += (a & 3) + 1;
        }
        return c;
    }

    public int mixInt(int x) {
        // The argument is XORed with seed. Rotation and shift distances everywhere use only their
        // low five bits, hence the & 0x1f masks.
        int t = seed ^ x;
        int a = Integer.reverseBytes(t) ^ 0x10f6f821;
        Integer.rotateLeft(t, seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Each of the two passes clears t's highest set bit, then subtracts t rotated right by
            // seed's low five bits. For t = 0 every term is 0, so t stays 0.
            t = (Integer.highestOneBit(t) ^ t) - Integer.rotateRight(t, seed & 0x1f);
        }
        // Parses as (t - 284620833) ^ (284620833 << (t & 0x1f)), because shift binds looser than -
        // but tighter than ^.
        int c = t - 284620833 ^ 284620833 << (t & 0x1f);
        int e = c - ((c ^ x) + (a - seed));
        int d = Integer.rotateLeft(e ^ e, x & 0x1f);
        int f = d - Integer.rotateRight(d, seed & 0x1f);
        return e ^ Integer.rotateLeft(284620833, 8) + f;
    }

    // Walks the array from the back and folds it into a 64-bit value.
    public long hashLongs(long[] arr) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int a = 284621712;
        int t = swapped ^ 0x10f6fb90;
        // Null gives n = 0, so the loop is skipped and the result comes only from the seed-derived
        // start state. At most 32 elements are read, from the last kept one back to the first.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            long k = arr[n - 1 - i];
            // Folds the high and low halves together, and the cast keeps the low 32 bits. For
            // example, 0x0000000100000002L becomes 0x100000003 and then 3.
            int h = (int) (k ^ k >>> 32);

            parts[0] = (t | t) ^ t & 0x29f;
            parts[1] = Integer.rotateLeft(mix, a & 0x1f);
            parts[2] = a + h;

            // parts is rebuilt for every element from the state before that element. Each of the
            // three passes sets a to (a + t) ^ (parts[pass] + mix).
            for (int pass = 0; pass < 3; pass++) {
                a = a + t ^ parts[pass] + mix;
            }

            int shifted = t + (t >>> (a & 0x1f));
            t = shifted - (shifted + mix + (a & 0x3ac ^ (a | shifted)));
            int current = seed;
            // The signed shift copies t's sign bit, so a negative t XORs ones into the high bits
            // of mix.
            mix ^= t >> (current & 0x1f);
            a = t + current - h * t;
        }
        // The cast to long comes before the shift, which puts the first word in the high 32 bits;
        // an int shifted by 32 would come back unchanged. Masking a with 0xffffffffL stops sign
        // extension, so a = -1 fills only the low word.
        return (long) (Integer.rotateLeft(a, 8) ^ mix ^ t) << 32 ^ a & 0xffffffffL;
    }

    public int[] transformInts(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int total = 284621184;
        int v = bits ^ 0x10f6f980;
        // The output has the capped length. out[i] depends on every element up to i through s,
        // total and v, so changing one element alters that slot and all later ones.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int c = arr[i];
            // Here only the element's low five bits act, as shift distances. The full value enters
            // later through f1.
            int cShift = c & 0x1f;
            int f0 = s - (total >> cShift);
            parts[0] = v + f0;
            int fShift = f0 & 0x1f;
            parts[1] = f0 >>> fShift;
            parts[2] = seed + total;
            parts[3] = v << (v & 0x1f);
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                // The four parts are fixed before this loop. total is reduced by v - part - part *
                // v for each part in turn.
                total -= v - part - part * v;
            }
            s = f0 ^ Integer.rotateRight(total, fShift);
            int f1 = v - ((s + s) * 121 - (c + s));
            v = f1 - (f1 * s ^ f1 << (f1 & 0x1f)) + Integer.rotateRight(s, cShift);
            // Parses as (rotateLeft(total, 24) - v) ^ s.
            out[i] = Integer.rotateLeft(total, 24) - v ^ s;
        }
        return out;
    }

    // Splits the reversed text into pieces at points chosen by the mixing state.
    public String[] splitWords(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int r = 284620873;
        int h = bits ^ 0x10f6f849;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            h += mix * h;
            // mix -= (mix + mix) * 75 sets mix to -149 * mix. Four passes therefore multiply mix
            // by 149^4 = 492884401, with wrapping.
            for (int k = 0; k < 4; k++) {
                mix -= (mix + mix) * 75;
            }
            int t = mix - (Integer.highestOneBit(mix) ^ mix ^ h + r) + (r - ch ^ Integer.rotateLeft(r, r & 0x1f));
            for (int k = 0; k < 1; k++) {
                int current = seed;
                // & binds first, so the test is ((r | current) ^ (r & 0x28a)) == r. The loop
                // around it runs exactly once.
                if (((r | current) ^ r & 0x28a) == r) {
                    r ^= h - r ^ ((r | ch) ^ r & 0x68);
                } else {
                    h += (t ^ r) + (h >> (current & 0x1f));
                }
            }
            mix = t ^ h + t + (h << (ch & 0x1f));
            r ^= (Integer.lowestOneBit(ch) ^ mix) + r * mix;
            // append returns the same builder, so cur keeps growing until a split replaces it.
            cur = cur.append(ch);
            // A piece ends after this character when bit 2 of the mixed value is clear. Joining
            // the pieces in order gives the first n characters reversed, so "abc" might give
            // ["cb", "a"].
            if (((Integer.rotateLeft(r, 23) - h ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail. Every returned piece is non-empty, and null or empty text
        // gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Each output element is the running sum of the per-element 64-bit values.
    public long[] accumulateLongs(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        // n is mixing state here, not a length; the capped length is n0.
        int n = 284621344;
        int m = reversed ^ 0x10f6fa20;
        int n0 = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n0];
        long total = 0L;
        for (int i = 0; i < n0; i++) {
            int x = arr[i];
            int t = mix - (Integer.bitCount(m) ^ n);
            int u = m - n;

            int i0 = 4;
            // The decrement is tested after each pass, so the body runs four times, with i0 = 4,
            // 3, 2, 1.
            do {
                if (t >> (t & 0x1f) == m) {
                    m = seed ^ u;
                } else {
                    u += Integer.reverse(i0) ^ u ^ (m + i0) * 893;
                }
            } while (--i0 > 0);
            mix = u ^ m ^ u << (x & 0x1f);
            // Parses as (u >>> (mix & 0x1f)) & 3, so the selector is 0..3. Values 2 and 3 both
            // take the last branch, n = x * m.
            int selector = u >>> (mix & 0x1f) & 3;
            if (selector == 0) n = u + ((mix | m) ^ mix & 0x3d8 ^ Integer.rotateRight(mix, m & 0x1f));
            else if (selector == 1) n = u - Integer.rotateLeft(m, m & 0x1f);
            else n = x * m;
            // The per-element long holds rotateLeft(n, 2) ^ mix ^ m in its high word and n's
            // unsigned bits in its low word. total wraps on long overflow without error, and
            // out[i] holds the sum for elements 0..i.
            total += (long) (Integer.rotateLeft(n, 2) ^ mix ^ m) << 32 ^ n & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] bytes, int stage) {
        // stage is XORed into the starting state, so each stage starts from a different x for the
        // same seed. The output has the capped length, at most 32.
        int x = stage ^ seed;
        int y = 0x10f6fb06 ^ Integer.reverseBytes(x);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            Integer.lowestOneBit(seed);
            int shift = y & 0x1f;
            int rotated = Integer.rotateRight(y, shift);
            y = (y ^ Integer.rotateLeft(rotated, shift)) - (rotated + x) * 327;
            for (int j = 0; j < 2; j++) {
                rotated = x - x;
            }
            int j0 = 3;
            // The body runs three times, for j0 = 3, 2, 1. Each pass recomputes x from y and seed,
            // then reduces y by a rotation of x.
            do {
                int zero = y - y;
                int current = seed;
                x = zero ^ y - current;
                y -= Integer.rotateRight(x, current & 0x1f) ^ ((seed | x) ^ x & 0x144);
            } while (--j0 > 0);
            // The byte cast keeps only the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(rotated, 31) - y ^ x);
        }
        return out;
    }

    public int[] shuffleInts(int[] numbers) {
        int swapped = Integer.reverseBytes(seed);
        int x = 284621552;
        int y = swapped ^ 0x10f6faf0;
        // Each output slot is computed from the running state and the element at the same index;
        // elements are not reordered.
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            // x is multiplied by y before y is updated, so x carries the product of all earlier y
            // values, with wrapping.
            x *= y;
            int t = y + (y - y - (Integer.lowestOneBit(seed) ^ y));
            int r = t & 0x1f;
            int mod = x >>> r & 3;
            if (mod == 0) {
                Integer.rotateLeft(t, r);
                Integer.reverse(x);
            } else if (mod == 1) {
                Integer.highestOneBit(seed);
            }
            int z = (x + x) * 499;
            // The element v affects the state only here, through the low five bits it supplies as
            // a rotation distance.
            y = (seed + z) * 829 - Integer.rotateLeft(z, v & 0x1f);
            Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                // Each of the two passes computes ((z + seed) * 211) ^ (z >>> (y & 0x1f)). The
                // unsigned shift fills with zeros from the left.
                z = (z + seed) * 211 ^ z >>> (y & 0x1f);
            }
            // Parses as z ^ (rotateLeft(x, 28) - y).
            out[i] = z ^ Integer.rotateLeft(x, 28) - y;
        }
        return out;
    }

    // The array contents are not read into the result; only its capped length matters.
    public long foldLongs(long[] numbers) {
        int mix = seed;
        int x = Integer.reverseBytes(mix) ^ 0x10f6facd;
        // Null counts as length 0, like an empty array, and any length above 32 gives the same
        // result as 32.
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);

        for (int i = 0; i < n; i++) {
            long v = numbers[i];
            int t = x - x * x;
            for (int j = 0; j < 2; j++) {
                t += mix;
            }
            x = t - (mix - 284621517 - (t + t));
            mix += Integer.rotateRight(x, x & 0x1f);
        }
        // Only the high 32 bits vary. The low word is always 284621517, because the shifted high
        // word has zero low bits.
        return (long) (Integer.rotateLeft(284621517, 22) + x ^ mix) << 32 ^ 284621517 & 0xffffffffL;
    }

    public long checksumLongs(long[] nums) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 284620829;
        int m = bits ^ 0x10f6f81d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            long k = nums[i];
            // Folds the halves as in hashLongs, so 0x0000000100000002L contributes 3.
            int k0 = (int) (k ^ k >>> 32);

            parts[0] = Integer.lowestOneBit(k0) ^ m;
            parts[1] = mix * m;
            parts[2] = mix * h;
            parts[3] = h * m;
            for (int j = 0; j < 4; j++) {
                // parts is fixed before this loop, but m updates in place, so each pass uses the m
                // left by the previous one.
                m += h + m - (parts[j] ^ mix);
            }
            h += k0 + mix ^ (m ^ h);
            int tmp = m ^ mix - m;
            // mix is never reassigned in this method, so it equals seed throughout. The first term
            // is a signed shift of seed by its own low five bits.
            m = (mix >> (seed & 0x1f)) + ((mix | h) ^ mix & 0x148) + ((h ^ mix) + tmp * tmp);
        }

        // High word rotateLeft(h, 18) + m ^ mix, low word h's unsigned bits.
        return (long) (Integer.rotateLeft(h, 18) + m ^ mix) << 32 ^ h & 0xffffffffL;
    }

    // Returns the last index whose mixed state equals t, or -1.
    public int findIndex(int[] nums, int t) {
        // t both starts the state and serves as the match target, so the same nums can yield
        // different indices for different t.
        int x = seed ^ t;
        int bits = Integer.bitCount(x);
        int s = 284621519;
        int y = bits ^ 0x10f6facf;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int tmp = y ^ s >> (y & 0x1f);
            y = tmp - (seed ^ tmp);
            // Parses as ((x | v) ^ (x & 0x20a)) + (s ^ x).
            s = ((x | v) ^ x & 0x20a) + (s ^ x);
            x -= x - x - (s + x) * 787;
            // The selector is 0..3. Selectors 2 and 3 both end with x = left + right and differ
            // only in how left and right are formed.
            int selector = (Integer.bitCount(v) ^ s) & 3;
            if (selector == 0) {
                s += s + y;
            } else if (selector == 1) {
                s = y ^ x ^ s;
            } else {
                int left;
                int right;
                if (selector == 2) {
                    left = (y | v) ^ y & 0x12b;
                    right = s - y;
                } else {
                    left = x * y;
                    right = Integer.highestOneBit(v) ^ s;
                }
                x = left + right;
            }

            // Checked after each element, so a later match overwrites found. Null or empty nums
            // leave -1.
            if ((Integer.rotateLeft(s, 26) + y ^ x) == t) found = i;
        }
        return found;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int mix = seed;
        int y = Integer.reverse(mix) ^ 0x10f6f919;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Walks back from the last of the first 32 elements to the first.
            int k = nums[n - 1 - i];
            // The XOR cancels mix, so tmp0 equals Integer.reverseBytes(seed) on every pass.
            int tmp0 = mix ^ (Integer.reverseBytes(seed) ^ mix);
            y = y + y * y ^ 0xce6da471;
            // A signed comparison of the mixed y against the element decides whether mix comes
            // from tmp0 or from 284621081 - k.
            if (((y | tmp0) ^ y & 0x33a) < k) {
                mix = tmp0 ^ Integer.rotateLeft(tmp0, 25);
                y ^= 284621081 - mix;
            } else {
                mix = 284621081 - k;
            }
            // Clearing the sign bit and taking % 13 gives buckets 0..12; a masked 27 lands in
            // bucket 1.
            int bucket = ((Integer.rotateLeft(284621081, 22) + y ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists hold k ^ y, not k. The LinkedHashMap keeps buckets in the order they were
            // first reached during the backward walk, and empty buckets are absent.
            list.add(k ^ y);
        }

        return buckets;
    }

    // Mixes the inputs, then runs Euclid's algorithm on two derived positive values.
    public long gcdHash(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x10f6fa0c;
        int e = c ^ d - d;

        // Runs exactly once.
        for (int i = 0; i < 1; i++) {
            int current = seed;
            e += ((e | current) ^ e & 0x3b0) - (d - current);
            d = (e + 284621324) * 395;
        }

        int f = e + ((284621324 + d) * 853 + (0x10f6fa0c ^ e));
        int current = seed;
        int g = 0x10f6fa0c ^ (d + current) * 771 + (f ^ current);
        int h = g + (g + current) * 181;

        // Without overflow this is true exactly when a <= 0. Wrapping can make it true for
        // positive a too: h = Integer.MAX_VALUE and a = 1 give Integer.MIN_VALUE, which is <= h.
        if (h + a <= h)
            h = h ^ Integer.rotateRight(f, d & 0x1f) ^ Integer.rotateRight(f, a & 0x1f);
        else
            d = (d + h) * 329 - d * current;

        int rotated = Integer.rotateLeft(f, h & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte of state makes both operands at least 1, so the loop below starts with
        // non-zero values and ends.
        long tmp = Math.abs((long) a) + (rotated & 0xff) + 1L;
        long other = Math.abs((long) b) + (h & 0xff) + 1L;

        // Euclid's loop: when the divisor reaches 0, t holds the greatest common divisor. For 12
        // and 8 the pairs go 12,8 → 8,4 → 4,0, so 4 is returned XORed with the int mix, which is
        // sign-extended to long.
        while (true) {
            long t = tmp;
            tmp = other;
            if (tmp == 0L) {
                return t ^ (rotated ^ Integer.rotateLeft(h, 19) + d);
            }
            other = t % tmp;
        }
    }

    public long hashMatrix(int[][] grid) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int s = 284621266;
        int h = swapped ^ 0x10f6f9d2;
        // At most 16 rows, and at most 16 columns per row, are read. Null rows are skipped, and
        // rows may differ in length.
        int n = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);

            for (int j = 0; j < m; j++) {
                int[] parts = new int[3];
                // Each row is read from its last kept column back to the first; grid[i] here is
                // the same array as row.
                int v = grid[i][m - 1 - j];

                int h3 = (h + s) * 249 ^ Integer.rotateRight(mix, v & 0x1f);
                parts[0] = Integer.reverse(v) ^ s;
                int shift = s & 0x1f;
                parts[1] = h3 >> shift;
                parts[2] = h3 - s;

                for (int k = 0; k < 3; k++) {
                    // The three parts were fixed from h3's earlier value. Each pass adds
                    // (reverse(mix) ^ h3) - (s + parts[k]) * 651.
                    h3 += (Integer.reverse(mix) ^ h3) - (s + parts[k]) * 651;
                }

                int tmp = (h3 ^ (h3 + s ^ Integer.rotateLeft(s, shift))) + ((s | v) ^ s & 0x28d);

                for (int k0 = 0; k0 < 3; k0++) {
                    int current = seed;
                    // mix stays equal to seed in this method, so the branch depends only on s and
                    // seed. The else branch is the only place s changes.
                    if ((s + current) * 223 != mix) {
                        tmp ^= current * mix + (Integer.bitCount(s) ^ s);
                    } else {
                        s -= ((tmp | s) ^ tmp & 0x2d9) - (s >> (mix & 0x1f));
                    }
                }

                h = tmp - (tmp ^ s ^ v * mix) ^ (mix + s) * 85;
            }
        }

        // High word rotateLeft(s, 23) ^ mix ^ h, low word s's unsigned bits.
        return (long) (Integer.rotateLeft(s, 23) ^ mix ^ h) << 32 ^ s & 0xffffffffL;
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x10f6fa2f;
        // x cancels out, so with wrapping arithmetic z equals seed + 284621359 - a and does not
        // depend on b.
        int z = x - (x - seed - (284621359 - a));
        int w = y + y;
        int u = y ^ (w ^ z);
        int v = u + Integer.rotateLeft(u, a & 0x1f);
        // + binds tightest and & before ^, so this is ((a | v) ^ (v & 0x166) ^ z) ^ (rotateLeft(z
        // + z + w, 16) + v).
        return (a | v) ^ v & 0x166 ^ z ^ Integer.rotateLeft(z + z + w, 16) + v;
    }

    /**
     * The key parameter hides the key field, so key here is the caller's value. It is XORed with
     * seed to start x.
     */
    public int hashString(String input, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int z = 284621250;
        int y = swapped ^ 0x10f6f9c2;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are taken from the last of the first 64 back to the first.
            char c = input.charAt(n - 1 - i);

            // Four passes, with j = 4, 3, 2, 1. x changes only when y << j equals x exactly;
            // otherwise y is reduced.
            for (int j = 4; j > 0; j--) {
                if (y << (j & 0x1f) == x) {
                    x ^= (y + c) * 321;
                } else {
                    y -= (z << (j & 0x1f)) - ((x | z) ^ x & 0x249);
                }
            }

            int w = x + (y - y ^ (y ^ z));

            Integer.bitCount(y);

            for (int j = 3; j > 0; j--) {
                w = y ^ y ^ y - seed;
            }

            int t = z - (z + c) * 749;
            z = t ^ seed * t;

            x = w - (w * c + (w - c));
        }

        return Integer.rotateLeft(z, 7) - y ^ x;
    }

    // Splits the reversed text into pieces at points chosen by the mixing state.
    public String[] splitTokens(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int r = 284621478;
        int h = reversed ^ 0x10f6faa6;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            // c is only appended, never mixed into r, h or mix. Split points therefore depend on
            // seed and position alone, and two texts of equal length give pieces of equal lengths.
            int t = r - ((seed | mix) ^ mix & 0x25a);
            int doubled = mix + mix;
            int shift = mix & 0x1f;
            Integer.rotateRight(t, shift);
            for (int j = 0; j < 3; j++) {
                h += doubled * 325;
            }
            r = t - (h + mix);
            h -= h + h - Integer.rotateLeft(h, shift);

            cur = cur.append(c);

            // Splits after this character when the low two bits are zero. Each piece is non-empty,
            // and joined in order they give the reversed first 64 characters.
            if (((Integer.rotateLeft(r, 24) - h ^ mix) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    // Only the capped length of the text influences the result, not its characters.
    public int hashStringSeeded(String text, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int r = 284621493;
        int k = swapped ^ 0x10f6fab5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int t = h + h * k;
            for (int j = 0; j < 2; j++) {
                // Parses as ((seed | k) ^ (k & 0x19e)) != t. Both passes test the same values, but
                // r changes between them.
                if (((seed | k) ^ k & 0x19e) != t) {
                    r -= r * r ^ t * k;
                } else {
                    r += (t | k) ^ t & 0x17e;
                }
            }
            r -= t - t;
            k -= (k ^ k) - (seed ^ r);
            // Parses as ((t + r) * 397) ^ (k + k).
            int u = (t + r) * 397 ^ k + k;
            h = u + (Integer.rotateLeft(k, k & 0x1f) ^ u + k);
        }
        return Integer.rotateLeft(r, 16) - k ^ h;
    }

    // Copies the map, turning each key into prefix + key + a hex suffix from the mixing state.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 284621311;
        int h = bits ^ 0x10f6f9ff;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map. Otherwise the result is a new LinkedHashMap that
        // follows the input map's entry order.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null". The key's hashCode only picks the
            // rotation distance used for k0.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            if (h > 0) {
                x += ((x | mix) ^ x & 0x24a) - (x << (x & 0x1f));
            } else {
                x ^= mix - h + x * x;
            }

            int k0 = mix ^ (Integer.reverseBytes(mix) ^ mix) + Integer.rotateRight(mix, hash & 0x1f);
            Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                x += ((h | x) ^ h & 0x2ab) - (seed ^ h);
            }
            mix = k0 ^ (Integer.highestOneBit(seed) ^ k0);
            Integer.rotateLeft(x, x & 0x1f);
            h = (mix + x) * 791 - (seed + x);

            // toHexString writes the unsigned value without leading zeros, 1 to 8 digits. The
            // suffix depends on state carried from earlier entries, and if two built keys match,
            // the later put replaces the earlier value.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 11) + h ^ mix);
            // A null value is stored as the string "null".
            String value = String.valueOf(e.getValue());
            out.put(key, value);
        }
        return out;
    }

    public byte[] mixBytes(byte[] bytes, int stage) {
        int h = stage ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 284621727;
        int m = swapped ^ 0x10f6fb9f;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1.
            byte c = bytes[i];

            // The right side reduces to x * c, so x becomes x ^ (x * c); a zero byte leaves x
            // unchanged.
            x ^= x ^ x ^ x * c;
            int rotated = Integer.rotateRight(x, h & 0x1f);
            h = rotated + ((Integer.lowestOneBit(rotated) ^ x) + (m << (rotated & 0x1f)));
            Integer.rotateRight(h, h & 0x1f);

            for (int j = 0; j < 3; j++) {
                int current = seed;
                // Three passes, each adding (m + seed) * 245 + seed * x to h.
                h += (m + current) * 245 + current * x;
            }

            m += (m + c) * 175 + (h - c);
            // The cast keeps the low eight bits of (rotateLeft(x, 9) + m) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 9) + m ^ h);
        }
        return out;
    }

    public byte[] transformBytes(byte[] bytes, int stage) {
        int m = stage ^ seed;
        Integer.bitCount(m);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int c = 284621418;

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];

            m ^= m >> (m & 0x1f);
            // c - c is zero, so t is c * b + (seed ^ c), with b taken as a signed byte.
            int t = c * b + ((seed ^ c) + (c - c));
            // The selector is 0..3, chosen from t's bit count XORed with c.
            int selector = (Integer.bitCount(t) ^ c) & 3;

            if (selector == 0) {
                Integer.reverse(seed);
                Integer.rotateLeft(m, b & 0x1f);
            } else if (selector == 1) {
                Integer.rotateLeft(c, t & 0x1f);
            } else if (selector == 2) {
                t = b * t - t * t;
            } else {
                int current = seed;
                t = t * current ^ t + current;
            }

            int shift = t & 0x1f;
            // The next byte's c is t rotated left by t's low five bits, minus m shifted left by
            // the same amount.
            c = Integer.rotateLeft(t, shift) - (m << shift);

            out[i] = (byte) (Integer.rotateLeft(c, 27) - t ^ m);
        }
        return out;
    }

    public int[] rotateInts(int[] nums) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int r = 284621293;
        int h = swapped ^ 0x10f6f9ed;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];

            int current = seed;
            // Two low bits of h * seed choose which state word changes first: h, mix or r. Value 3
            // takes the else branch.
            int m = h * current & 3;
            if (m == 0) {
                h += r + mix ^ r >>> (mix & 0x1f);
            } else if (m == 1) {
                mix -= ((mix | mix) ^ mix & 0x27c) + mix * x;
            } else if (m == 2) {
                mix ^= Integer.rotateRight(mix, x & 0x1f);
            } else {
                r ^= (current ^ h) + Integer.rotateLeft(mix, h & 0x1f);
            }

            int[] parts = new int[4];
            int m0 = r - ((Integer.reverse(r) ^ r) - (mix + h));
            int m1 = m0 + h * m0;
            parts[0] = Integer.rotateLeft(h, h & 0x1f);
            parts[1] = x * m1;
            parts[2] = (h | h) ^ h & 0x2b6;
            parts[3] = seed * mix;
            for (int j = 0; j < 4; j++) {
                // Each of the four parts is XORed with m1 and then added to h, in order.
                h += parts[j] ^ m1;
            }

            int m2 = m1 ^ (m1 ^ m1 ^ (Integer.lowestOneBit(m1) ^ h));
            // Parses as m2 ^ (((seed | h) ^ (h & 0xd7)) - mix * m2).
            r = m2 ^ ((seed | h) ^ h & 0xd7) - mix * m2;

            out[i] = Integer.rotateLeft(r, 19) - h ^ mix;
        }
        return out;
    }

    public int hashChars(String text, int stage) {
        int m = stage ^ seed;
        int reversed = Integer.reverse(m);
        int r = 284621029;
        int h = reversed ^ 0x10f6f8e5;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are taken from the last of the first 64 back to the first.
            char c = text.charAt(n - 1 - i);

            h ^= m;
            int t = r ^ h ^ m - h;

            for (int j = 0; j < 1; j++) {
                int u = h + ((seed | h) ^ h & 0x193);
                h = u + ((u + u) * 845 - (t >>> (m & 0x1f)));
            }

            // The character reaches the state only through its bit count. Characters with equal
            // bit counts at the same position therefore leave r the same.
            r = t + (Integer.bitCount(c) ^ t ^ (h ^ m));
            // Equivalent to m * (1 - r), with wrapping.
            m -= r * m;
        }
        return Integer.rotateLeft(r, 5) ^ m ^ h;
    }

    public Map<Integer, List<Integer>> bucketIntsSorted(int[] nums) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 284621382;
        int m = bits ^ 0x10f6fa46;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // TreeMap keeps bucket keys in ascending order, unlike the insertion order in
        // groupByBucket.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int k = h ^ ((h | mix) ^ h & 0x2e9);

            if (((k | m) ^ k & 0xf3) < mix) {
                m += Integer.rotateRight(k, mix & 0x1f);
            } else {
                int current = seed;
                m ^= k + current - Integer.rotateRight(mix, current & 0x1f);
            }

            Integer.lowestOneBit(v);
            mix = (k >> (m & 0x1f)) - (k + m) * 767;
            h = k ^ k - m;

            // % 8 of the non-negative masked value gives 0..7.
            int bucket = ((Integer.rotateLeft(h, 21) + m ^ mix) & 0x7fffffff) % 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            // v reaches nothing but this stored value v ^ m, so which bucket an element lands in
            // depends only on seed and position.
            list.add(v ^ m);
        }

        return buckets;
    }

    // Maps the reversed text onto printable characters in the range 32..95.
    public String encodeString(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int r = 284621615;
        int m = bits ^ 0x10f6fb2f;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int current = seed;
            // The first branch runs only when m - seed is exactly 25. Otherwise mix grows by mix *
            // mix + (mix << shift).
            if (m - current == 25) {
                r -= m + mix;
                m ^= m >> (current & 0x1f);
            } else {
                mix += mix * mix + (mix << (current & 0x1f));
            }

            int t = r - (r - mix + r * r);
            // c enters only as the low five bits of a shift distance.
            int digit = (Integer.bitCount(mix) ^ m) - (t >>> (c & 0x1f));
            m += digit + mix;
            Integer.rotateLeft(m, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four passes, each adding (seed ^ m) + (mix + mix) * 263 to mix.
                mix += (seed ^ m) + (mix + mix) * 263;
            }
            r = digit << (mix & 0x1f) ^ digit;
            // Six bits plus 32 put each output character in 32..95.
            char out = (char) (((Integer.rotateLeft(r, 6) - m ^ mix) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    public int mixTwo(int a, int b) {
        int t = b ^ a ^ seed;
        int x = (Integer.bitCount(t) ^ 0x10f6fa53) + (t - 284621395);
        int y = x + (t * 284621395 ^ (Integer.lowestOneBit(seed) ^ x));
        // z depends only on seed: the constant plus ((constant >> seed's low five bits) ^
        // rotateRight(constant, 19)).
        int z = 284621395 + (284621395 >> (seed & 0x1f) ^ Integer.rotateRight(284621395, 19));
        int w = y + (Integer.rotateRight(y, a & 0x1f) ^ (z ^ t));
        Integer.lowestOneBit(seed);
        for (int i = 0; i < 2; i++) {
            // Both passes assign the same value, so t ends as z + z.
            t = z + z;
        }
        return Integer.rotateLeft(z, 4) ^ t ^ w;
    }

    public int mixViaHelper(int n) {
        // A new Mixer3 is created on each call. Its mixSeed(n) result is XORed with seed to form
        // u.
        Mixer3 helper = new Mixer3();
        int t = helper.mixSeed(n);
        int u = seed ^ t;
        int v = Integer.reverse(u) ^ 0x10f6f895;
        Integer.rotateRight(u, u & 0x1f);
        int w = Integer.rotateLeft(v, seed & 0x1f) - (v + v)
                - (Integer.rotateLeft(284620949, t & 0x1f) - 1337788089);
        // - binds tighter than &, so the rotation distance is (284620949 - ((0x10f6f895 | v) ^
        // 0x15)) & 0x1f.
        int x = Integer.rotateLeft(v, 284620949 - ((0x10f6f895 | v) ^ 0x15) & 0x1f);

        for (int i = 0; i < 2; i++) {
            // Two passes. When the rotation of v by x's low bits exceeds v, x is replaced by a
            // rotation of v; otherwise x is XORed with a mix of w and v.
            if (Integer.rotateRight(v, x & 0x1f) > v) x = Integer.rotateLeft(v, v & 0x1f);
            else x ^= Integer.rotateRight(w, v & 0x1f) ^ v - w;
        }

        int z = v - (Integer.highestOneBit(x) ^ x ^ ((v | v) ^ v & 0x385));
        return Integer.rotateLeft(x, 30) - z ^ w;
    }

    public int mixPairAlt(int p, int q) {
        int q1 = q ^ p ^ seed;
        int q2 = Integer.bitCount(q1) ^ 0x10f6fba4;
        int q3 = (0x10f6fba4 | q2) ^ q2 & 0x375;
        int q4 = q2 + ((q1 | q2) ^ q1 & 0x1b4 ^ (Integer.reverseBytes(q3) ^ q2));

        for (int j = 0; j < 2; j++) {
            int current = seed;
            // Two passes. Each takes the first branch unless q4 ^ seed equals exactly 16.
            if ((q4 ^ current) != 16) {
                q4 -= Integer.rotateRight(q4, p & 0x1f) ^ q1 * p;
            } else {
                q1 -= q4 - j + (current ^ q3);
            }
        }

        // Parses as ((q1 + q4) * 329) & 3, so the selector is 0..3.
        int selector = (q1 + q4) * 329 & 3;
        if (selector == 0) {
            q1 -= (q3 + q1) * 105 ^ ((seed | q4) ^ q4 & 0x6e);
        } else if (selector == 1) {
            q4 ^= p + q1 ^ q1 + q1;
        } else if (selector == 2) {
            q3 -= (seed + q3) * 259;
        } else if (selector == 3) {
            q3 ^= Integer.highestOneBit(p) ^ q3 ^ (q3 + q3) * 925;
        } else {
            q3 = (q3 ^ q4) + (q1 >> (p & 0x1f));
        }

        int q5 = q4 - ((q4 | q3) ^ q4 & 0x103);
        // Parses as (rotateLeft(q3, 14) + q5) ^ q1.
        return Integer.rotateLeft(q3, 14) + q5 ^ q1;
    }

    // Produces one printable character per input character; the characters themselves are not used.
    public String encodeChars(String text) {
        int m = seed;
        Integer.reverse(m);
        if (text == null) text = "";
        // The output length equals the capped length, at most 64.
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int t = (m + m) * 581 - (seed + m) * 501;
            for (int k = 0; k < 2; k++) {
                m += t * t;
            }
            m -= m;
            int digit = Integer.bitCount(t) ^ 0x10f6f880;
            // Six bits plus 32 put each character in 32..95.
            char outCh = (char) (((m ^ Integer.rotateLeft(284620928, 20) - digit) & 0x3f) + 32);
            out.append(outCh);
        }
        return out.toString();
    }

    // Returns the last index whose mixed state equals t, or -1.
    public int findIndexSeeded(int[] nums, int t) {
        int v = seed ^ t;
        int swapped = Integer.reverseBytes(v);
        int m = 284621590;
        int h = swapped ^ 0x10f6fb16;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx;

        idx = -1;

        for (int i = 0; i < n; i++) {
            int x = nums[i];

            // Three passes, with k = 3, 2, 1, each adding left + right to h.
            for (int k = 3; k > 0; k--) {
                int left;
                int right;
                if (((h | h) ^ h & 0x2c1) != k) {
                    left = Integer.rotateLeft(h, x & 0x1f);
                    right = seed * h;
                } else {
                    left = (seed | h) ^ h & 0x342;
                    right = m * k;
                }
                h += left + right;
            }

            int u = v << (h & 0x1f) ^ h >> (m & 0x1f);
            // A signed compare after a wrapping multiply. When true, u is replaced and m kept;
            // otherwise m is rebuilt from h.
            if ((h + m) * 543 <= 28) {
                u = (h | m) ^ h & 0x94;
            } else {
                m = (h + h) * 223;
            }
            int w = u ^ h * u - ((x | m) ^ m & 0xed);
            h = (seed | w) ^ w & 0x3d9;
            v = w - (w >> (m & 0x1f));

            // A later match overwrites idx. Null or empty nums return -1.
            if ((Integer.rotateLeft(m, 29) - h ^ v) == t) idx = i;
        }
        return idx;
    }

    // Scales each value by a factor derived from the mixing state and the low bits of its encoding.
    public double[] scaleDoubles(double[] values) {
        int state = seed;

        int m = Integer.reverse(state) ^ 0x10f6f8e9;

        int h = 284621033;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) that is 0.
            int key = (int) Double.doubleToLongBits(values[i]);

            // The selector is 0..3 from the low bits of h ^ state.
            int selector = (h ^ state) & 3;

            if (selector == 0) {
                state += Integer.rotateLeft(state, m & 0x1f) + (state + m);
            } else if (selector == 1) {
                h += seed * m + key * m;
            } else if (selector == 2) {
                m ^= state - state - (m + h) * 801;
            } else if (selector == 3) {
                state ^= m * m;
            } else {
                h -= (state + h) * 809 ^ h - state;
            }

            int t = m ^ Integer.rotateRight(h, state & 0x1f);

            // t ^ (t ^ t) is t.
            int u = t ^ (t ^ t);

            m = u ^ u - seed;

            // The low seven bits plus one give a factor from 1 to 128.
            double mixed = ((Integer.rotateLeft(h, 11) - m ^ state) & 0x7f) + 1.0;

            // Casting m to double before Math.abs keeps Integer.MIN_VALUE positive, and the +1
            // keeps the divisor at least 1. For example, 2.0 with factor 3 and m = -1 gives 2.0 *
            // 3 / 2 = 3.0. NaN and infinite inputs stay NaN or infinite.
            double scaled = values[i] * mixed / (Math.abs((double) m) + 1.0);

            out[i] = scaled;
        }

        return out;
    }

}
