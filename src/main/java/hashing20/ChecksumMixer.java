/*
 * Provides a set of separate mixing routines that turn ints, strings, byte, long and double
 * arrays, int matrices and string maps into hash-like ints and longs, index lookups, histograms,
 * chunk lists, sorted arrays and rekeyed maps. Each method builds its own local state from the
 * public seed field and fixed constants. It walks a bounded prefix of its input: at most 32 array
 * elements, 64 characters, 64 generated values or 16 by 16 matrix cells. No method writes seed or
 * keeps state between calls, so a result depends only on the arguments and the seed read at call
 * time, apart from hashDerived, which also calls IntHasher. Null arrays, strings and maps are read
 * as empty input.
 */
package hashing20;

import hashing12.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChecksumMixer {
    /**
     * Every method reads this at call time and none writes it, so changing it between calls
     * changes their results. With the default 434105, seed & 0x1f is 25, the shift or rotate
     * distance many methods derive from it, and seed is 1 mod 4.
     */
    public int seed = 434105;
    public final long salt;

    public ChecksumMixer() {
        salt = 97135285L;
    }

    /**
     * Carries one state h, p, q across the first 32 elements, so the test at index n also depends
     * on every earlier element. idx is overwritten on each match and the loop never breaks. The
     * result is therefore the last index whose derived value equals key, or -1 for a null or empty
     * array or no match.
     */
    public int locateIndex(final int[] data, final int key) {
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int p = 97135849;
        int q = bitCount ^ 0x5ca2ce9;
        // For a 40-element array only indices 0 to 31 are read; a null array gives bound 0 and
        // skips the loop.
        int bound = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int n = 0; n < bound; n++) {
            int value = data[n];
            for (int r = 2; r > 0; r--) {
                // Java binds & before ^ before |, so (q | q) ^ q & 0x3c3 is q ^ (q & 0x3c3), which
                // is q with the 0x3c3 bits cleared; for q = 0x3c3 the left side is 0.
                if (((q | q) ^ q & 0x3c3) < h) {
                    p = Integer.highestOneBit(seed) ^ h;
                } else {
                    h ^= (q | p) ^ q & 0x1d7;
                }
            }
            p ^= (q | p) ^ q & 0xca;
            // + binds tighter than ^, so t is (h + (...)) ^ rotateRight(q, ...); the & 0x1f masks
            // keep rotate distances in 0 to 31.
            int t = h + ((seed ^ p) - Integer.rotateLeft(h, p & 0x1f)) ^ Integer.rotateRight(q, seed & 0x1f);
            h = t + (p + q + Integer.rotateRight(t, value & 0x1f));
            for (int r = 4; r > 0; r--) {
                q ^= q + value;
                p ^= q >>> (p & 0x1f);
            }
            // The test runs after the element has been mixed in, so the same value at two
            // positions is compared under different states.
            if ((Integer.rotateLeft(p, 1) + q ^ h) == key) {
                idx = n;
            }
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters over 13 bins, each character adding a weight of 1 to 4 to
     * one bin. The bin total therefore lies between limit and 4 × limit, and null or empty text
     * gives 13 zeros.
     */
    public int[] histogramWide(final String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 97136020;
        int q = reverse ^ 0x5ca2d94;
        final String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        final int[] bins = new int[13];

        for (int n = 0; n < limit; n++) {
            char ch = input.charAt(n);
            int t = (p ^ ch) - (p + acc) * 247 + ((q | q) ^ q & 0x20e);
            int base = seed;
            int d = acc - ch;
            q = (q ^ (t + ch) * 399) - d;
            p = (t - ((acc | base) ^ acc & 0x268) ^ (d ^ q + q)) - (acc - q);
            // acc and base both stay equal to seed through the loop, so mode is fixed for a call.
            // With seed 434105, seed × seed & 3 is 1 and the mode == 1 branch runs for every
            // character.
            int mode = acc * base & 3;
            if (mode == 0) {
                q = Integer.rotateLeft(q, base & 0x1f);
            } else if (mode == 1) {
                p -= q + acc ^ acc >> (ch & 0x1f);
            } else if (mode == 2) {
                q -= p - base;
            } else {
                q ^= acc - acc;
            }
            // Masking with 0x7fffffff clears the sign bit so % 13 yields 0 to 12, never a negative
            // index; a masked value of 27 lands in bin 27 % 13 = 1.
            bins[((Integer.rotateLeft(p, 27) + q ^ acc) & 0x7fffffff) % 13] += (q & 3) + 1;
        }
        return bins;
    }

    /**
     * Cuts the first 64 characters into chunks, reading them from the last of those characters
     * back to the first, so each chunk holds its characters reversed; for "abc" with no cut the
     * single chunk is "cba". A cut follows a character when the low bit of the mixed value is 0.
     * Null or empty input gives an empty array.
     */
    public String[] splitChunks(final String src) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 97136038;
        int q = reverseBytes ^ 0x5ca2da6;

        final String input = (src == null) ? "" : src;
        int limit = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int n = 0; n < limit; n++) {
            // For a 100-character string this reads indices 63 down to 0, not the last 64
            // characters.
            char ch = input.charAt(limit - 1 - n);
            int base = seed;
            // With the default seed this shifts q left by 25, so only its low 7 bits survive, in
            // the top positions.
            q <<= base & 0x1f;
            if ((p + base) * 127 >= p) {
                q = (acc + p) * 835;
                p ^= (base | acc) ^ acc & 0x83 ^ ((q | base) ^ q & 0x1f4);
            } else {
                acc = (p + p) * 813 - Integer.rotateRight(q, base & 0x1f);
            }
            int t = acc - ((Integer.lowestOneBit(p) ^ acc) + (p - seed));
            for (int r = 0; r < 2; r++) {
                // rotateRight leaves t unchanged when p & 0x1f is 0 or when t is 0 or -1.
                if (Integer.rotateRight(t, p & 0x1f) == t) {
                    q ^= p;
                } else {
                    // p ^ t ^ p equals t, so this branch sets p to t.
                    p ^= t ^ p;
                }
            }
            acc = t + (p >>> (seed & 0x1f) ^ Integer.rotateRight(q, q & 0x1f)) - (p << (seed & 0x1f));

            cur = cur.append(ch);

            // Cuts happen only after a character has been appended, so every chunk is non-empty.
            if (((Integer.rotateLeft(p, 13) - q ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing chunk; the length check keeps an empty string out when the last
        // character ended a chunk or the input was empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a running total over the first 32 elements: out[n] is the sum, with long wraparound,
     * of the packed values for indices 0 to n, so per-element values 5 and 7 would give {5, 12}.
     * The length equals the number of elements read; null gives an empty array.
     */
    public long[] accumulateLongs(final int[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 97135297;
        int q = reverseBytes ^ 0x5ca2ac1;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        final long[] out = new long[len];
        long total = 0L;

        for (int n = 0; n < len; n++) {
            int value = data[n];
            int base = seed;
            // Parsed as acc += ((value + acc) * 251) ^ (acc + base), since + binds tighter than ^.
            acc += (value + acc) * 251 ^ acc + base;
            // - binds tighter than >>, so the whole difference is shifted right arithmetically;
            // with the default shift of 25 only its top 7 bits and sign remain.
            int t = q - (q * value ^ (p + q) * 73) >> (base & 0x1f);
            p = (p + t) * 833 ^ (Integer.reverseBytes(t) ^ acc);
            for (int r = 0; r < 4; r++) {
                p += (acc | t) ^ acc & 0x1bb;
                t ^= Integer.rotateRight(acc, p & 0x1f);
            }
            Integer.rotateLeft(p, t & 0x1f);
            for (int r = 0; r < 4; r++) {}
            // acc - acc is 0, so q is zero from here and adds nothing to the packed value.
            q = acc - acc;
            // The cast applies to the int expression, which fills the high 32 bits. p &
            // 0xffffffffL supplies p zero-extended for the low half; without the mask a negative p
            // would sign-extend and flip every high bit in the XOR.
            total += (long) (Integer.rotateLeft(p, 21) + q ^ acc) << 32 ^ p & 0xffffffffL;
            out[n] = total;
        }
        return out;
    }

    /**
     * Derives small offsets v & 0xff and w & 0xff from a, b and seed. It takes the gcd of |a| +
     * offset + 1 and |b| + offset + 1, then XORs that gcd with a further mix of v, w and t.
     */
    public long mixGcd(final int a, final int b) {
        int h = a ^ b ^ seed;
        int u = Integer.reverse(h) ^ 0x5ca2d46;

        for (int n = 0; n < 2; n++) {
            int base = seed;
            if (((u | base) ^ u & 0x38c) <= n) {
                u = (0x5ca2d46 ^ a) + (u + base);
            } else {
                u = -2105206372 + (h >>> 6);
            }
        }

        int t = u + (97135942 - (h << (u & 0x1f)) - seed);
        // h - (h - h) is h, so r starts equal to h.
        int r = h - (h - h);
        int w = Integer.rotateLeft(t, r & 0x1f);
        int base = seed;
        int v = r - ((t << (base & 0x1f)) - (r >>> (base & 0x1f)));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // keeps both operands at least 1, so the gcd loop ends with m at least 1.
        long m = Math.abs((long) a) + (v & 0xff) + 1L;
        long k = Math.abs((long) b) + (w & 0xff) + 1L;

        // gcd loop on longs
        while (k != 0L) {
            // Euclid's algorithm: for m = 12, k = 18 the pairs go (18, 12), (12, 6), (6, 0),
            // leaving m = 6.
            long tmp = m % k;
            m = k;
            k = tmp;
        }

        // - binds before ^, so the int part is v ^ (rotateLeft(w, 27) - t); it is sign-extended,
        // so a negative int part sets all 32 high bits of the result.
        return m ^ (v ^ Integer.rotateLeft(w, 27) - t);
    }

    /**
     * Same gcd-then-XOR shape as mixGcd: y & 0xff and z & 0xff are the offsets, and the gcd is
     * XORed with y ^ (rotateLeft(z, 20) - r), sign-extended.
     */
    public long mixGcdAlt(final int a, final int b) {
        int h = a ^ b ^ seed;
        int u = Integer.reverseBytes(h) ^ 0x5ca2d23;
        int v = 0x5ca2d23 ^ (97135907 - h ^ (Integer.reverse(u) ^ h));
        int w;
        if ((Integer.lowestOneBit(h) ^ v) == 26) {
            w = h - (v - seed);
            u -= u ^ v ^ u >>> (w & 0x1f);
        } else {
            w = h - (v + u);
        }

        // The int product wraps, but its low two bits are exact, so mode is a value from 0 to 3
        // set by seed and v.
        int mode = seed * v & 3;
        if (mode == 0) {
            u = (w + a) * 759;
        } else if (mode == 1) {
            w = w + u ^ Integer.rotateLeft(v, w & 0x1f);
        } else if (mode == 2) {
            w = Integer.bitCount(w) ^ v;
        } else if (mode == 3) {
            u ^= v >>> (a & 0x1f) ^ (v + a) * 91;
        } else {
            v += (u + a) * 391;
        }

        int x = u + (w + v) * 623;
        int y = w - ((seed | x) ^ x & 0x3c0);
        int z = v + (v - y);
        int r = x + (Integer.lowestOneBit(z) ^ y ^ (Integer.highestOneBit(y) ^ x));

        long m = Math.abs((long) a) + (y & 0xff) + 1L;
        long k = Math.abs((long) b) + (z & 0xff) + 1L;

        // gcd loop on longs
        while (k != 0L) {
            long tmp = m % k;
            m = k;
            k = tmp;
        }

        return m ^ (y ^ Integer.rotateLeft(z, 20) - r);
    }

    public int mixIntPair(final int a, final int b) {
        int h = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 97135777;
        int q = reverseBytes ^ 0x5ca2ca1;

        // Only a & 0x1f is the shift distance, so a's upper bits do not affect this test; the
        // first branch does multiply by the full a.
        if (97135777 << (a & 0x1f) != q) {
            p = 0x5ca2ca1 ^ q - h;
            // h - h is 0, so h becomes q × a.
            h = q * a - (h - h);
        } else {
            q += 0x5ca2ca1 ^ h;
        }

        int t = h - (a + p) * 139;
        int w = q + (Integer.reverse(q) ^ p ^ (q + p) * 587);
        // rotateLeft(p - p, 10) rotates 0 and stays 0, so the result is t ^ w.
        return Integer.rotateLeft(p - p, 10) ^ t ^ w;
    }

    /**
     * Counts the first 32 tokens under derived keys: each key is the trimmed token plus a hex
     * suffix of a 5-bit mixed value. The same token at different positions can therefore be
     * counted under different keys. The LinkedHashMap keeps first-seen order; null input gives an
     * empty map.
     */
    public Map<String, Integer> countOccurrences(final String[] tokens) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 97135388;
        int q = reverse ^ 0x5ca2b1c;

        int cap = tokens == null ? 0 : Math.min(tokens.length, 32);
        final Map<String, Integer> m = new LinkedHashMap<>();

        for (int n = 0; n < cap; n++) {
            String token = tokens[n];
            // A null token mixes in hash 0, which is also the hash of "", and uses "" as its key
            // text, so null and empty tokens are handled identically.
            int hash = token == null ? 0 : token.hashCode();
            // q ^ (x ^ q) is x, so q is replaced by reverseBytes(acc) rather than mixed with it.
            q ^= Integer.reverseBytes(acc) ^ q;

            for (int r = 3; r > 0; r--) {
                acc ^= seed ^ q ^ ((acc | q) ^ acc & 0x30f);
                q += ((acc | q) ^ acc & 0xc3) - (p - q);
            }

            int base = seed;
            acc -= (hash | acc) ^ acc & 0x12b ^ acc + base;
            p += (acc ^ base) + (acc - acc);

            // The & 0x1f keeps the suffix at "0" to "1f"; token " ab " with a mixed value of 26
            // gives key "ab1a". Tokens differing only in outer whitespace share key text.
            final String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 2) - q ^ acc) & 0x1f);

            // A missing key starts at 1 and a present one adds 1; re-putting an existing key keeps
            // its position in the LinkedHashMap.
            Integer prev = m.get(key);
            int newVal = 1;
            if (prev != null) {
                newVal = 1 + prev.intValue();
            }
            m.put(key, newVal);
        }

        return m;
    }

    /**
     * Same last-match contract as locateIndex with a different per-element mix over the first 32
     * elements.
     */
    public int findIndexMatch(final int[] arr, final int key) {
        int h = seed ^ key;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 97135309;
        int q = reverseBytes ^ 0x5ca2acd;

        int idx = -1;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);

        for (int n = 0; n < cap; n++) {
            final int val = arr[n];

            int t = q ^ ((h | val) ^ h & 0x1b9);
            int base = seed;
            q = t + ((p | t) ^ p & 0x2d8) ^ h + 1 - ((h | base) ^ h & 0x221);
            h = (h ^ Integer.highestOneBit(q)) + (q >> (base & 0x1f));
            int u = p ^ (p + q) * 581;
            int shift = q & 0x1f;
            // q >> shift is arithmetic, so a negative q shifted by 31 gives -1.
            int w = (u & 0x46 ^ (u | val)) - (q >> shift);
            p = w - ((Integer.reverseBytes(val) ^ h) - (w >> shift));

            if ((Integer.rotateLeft(p, 11) + q ^ h) == key) {
                idx = n;
            }
        }

        return idx;
    }

    public int combineInts(final int a, final int b) {
        int h = b ^ a ^ seed;
        int bitCount = Integer.bitCount(h);
        int p = 97135483;
        int q = bitCount ^ 0x5ca2b7b;

        // << binds tighter than &, so mode is (97135483 << (q & 0x1f)) & 3. Any shift of 2 or more
        // leaves the two low bits zero, so mode 0 runs unless q & 0x1f is 0 or 1.
        int mode = 97135483 << (q & 0x1f) & 3;
        if (mode == 0) {
            h += Integer.reverseBytes(a) ^ h ^ q - h;
        } else if (mode == 1) {
            p = 97135483 - (a + 97135483 - (97135483 - h));
        } else {
            h = q & 0x3b2 ^ (q | q);
        }

        Integer.highestOneBit(q);
        int t = h * p;

        // t is fixed at h × p before the loop, while h and p change inside it, so each of the
        // three tests uses the updated h.
        for (int n = 0; n < 3; n++) {
            if (t + n > h) {
                p ^= Integer.rotateRight(h, seed & 0x1f);
            } else {
                h ^= h - t - (seed + h) * 399;
            }
        }

        int w = Integer.rotateLeft(p, p & 0x1f) + (t + t) * 299;
        // Inside the rotate p - seed binds first, giving p - (h ^ p ^ (p - seed)); the rotated
        // value plus w is then XORed with h.
        return Integer.rotateLeft(p - (h ^ p ^ p - seed), 2) + w ^ h;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed int and returns those mixed values sorted,
     * ascending or descending when the flag is true; the inputs themselves are not returned. Null
     * gives an empty array.
     */
    public int[] sortMixedInts(final int[] arr, final boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 97135846;
        int q = reverseBytes ^ 0x5ca2ce6;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[len];

        for (int n = 0; n < len; n++) {
            int[] taps = new int[4];
            int value = arr[n];
            int t = q + (((q | value) ^ q & 0x2d8) - (acc >> (acc & 0x1f)));
            int u = t - t * p;
            // p doubles once per element, so while handling element n its low n + 1 bits are zero,
            // and by the 32nd element p is 0.
            p += p;
            int w = u ^ (Integer.rotateLeft(u, p & 0x1f) ^ ((p | acc) ^ p & 0x17c));
            taps[0] = acc * w;
            taps[1] = w - value;
            taps[2] = (w + w) * 281;
            taps[3] = Integer.rotateRight(acc, seed & 0x1f);
            // Each pass overwrites acc, so acc ends as w rotated right by taps[3] & 0x1f, where
            // taps[3] is the old acc rotated by seed.
            for (int r = 0; r < 4; r++) {
                acc = Integer.rotateRight(w, taps[r] & 0x1f);
            }
            q = (w + value) * 439 ^ ((seed | p) ^ p & 0x19c);
            out[n] = Integer.rotateLeft(p, 27) + q ^ acc;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort over at most 32 values. The strict comparison keeps the first of
            // equal values as best, and a swap with bestIdx equal to i leaves the array unchanged.
            int bestIdx = i;
            for (int j = i + 1; j < len; j++) {
                // The flag only flips the comparison: {3, 1, 2} becomes {1, 2, 3} ascending or {3,
                // 2, 1} descending.
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes from a state seeded by key ^
     * seed. p, and in mode 1 also q, take in the byte and carry to the next position, so one input
     * byte can change later outputs.
     */
    public byte[] scrambleBytesAlt(final byte[] data, final int key) {
        int reverseBytes = Integer.reverseBytes(key ^ seed);
        int p = 97135909;
        int q = reverseBytes ^ 0x5ca2d25;

        int bound = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] o = new byte[bound];

        for (int n = 0; n < bound; n++) {
            byte b = data[n];
            // t starts at 0, and u is p, since p - p is 0 and ^ binds after -.
            int t = q - q;
            int u = p ^ p - p;
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(r) ^ t) != r) {
                    u += (q + t) * 939;
                } else {
                    u = Integer.bitCount(q) ^ q ^ t >> (q & 0x1f);
                }
            }
            // q += q + q triples q with int wraparound.
            q += q + q;
            // Rotating left by seed & 0x1f before & 3 takes the mode from other bits of u: bits 7
            // and 8 with the default shift of 25.
            int mode = Integer.rotateLeft(u, seed & 0x1f) & 3;
            if (mode == 0) {
                u += seed ^ u;
            } else if (mode == 1) {
                q -= t ^ b;
            } else if (mode == 2) {
                t += u * u + (seed ^ q);
            } else {
                u = Integer.rotateLeft(q, u & 0x1f);
            }
            int w = (t ^ q) + u * u;
            p = (u + seed) * 227 ^ ((b | q) ^ q & 0x52);
            // The (byte) cast keeps only the low 8 bits, so 0x1234 becomes 0x34.
            o[n] = (byte) (Integer.rotateLeft(p, 31) ^ w ^ q);
        }

        return o;
    }

    public int mixSingle(final int key) {
        int s = seed ^ key;
        int r = Integer.reverseBytes(s) ^ 0x5ca2d56;
        for (int i = 2; i > 0; i--) {
            // Both passes apply the same subtraction and XOR, so s goes through the same function
            // of key and seed twice.
            s = s - (97135958 - key) ^ (seed ^ 0x5ca2d56);
        }
        // Each pass overwrites r, so r ends as s - 2 from the last pass.
        for (int i = 0; i < 3; i++) {
            r = s - i;
        }
        int base = seed;
        int t = 0x5ca2d56 ^ r - base ^ r * base + (r ^ s);
        int w = r ^ (Integer.lowestOneBit(base) ^ r ^ (Integer.reverseBytes(s) ^ t));
        // w >> (key & 0x1f) is arithmetic, so a negative w fills with ones before the subtraction
        // and the 16-bit rotate.
        return Integer.rotateLeft(t - (w >> (key & 0x1f)), 16) ^ s ^ w;
    }

    /**
     * Hashes the first 64 characters from a state started with seedOverride ^ seed; null and empty
     * strings hash the same.
     */
    public int hashStringSeeded(final String src, final int seedOverride) {
        int z = seedOverride ^ seed;
        int bitCount = Integer.bitCount(z);
        int r = 97136271;
        int a = bitCount ^ 0x5ca2e8f;
        final String s = (src == null) ? "" : src;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            // z is reassigned here before any read, so for non-empty input seedOverride reaches
            // the result only through bitCount(seedOverride ^ seed), which started a.
            z = a >> (seed & 0x1f);
            a -= Integer.rotateRight(a, a & 0x1f);
            r = r - ((ch + r) * 971 - (r + r) * 827) + z + ((a | z) ^ a & 0xe6);

            for (int j = 1; j >= 0; j--) {
                int shift = a & 0x1f;
                // a << shift is compared first with 1 and then with 0 as j counts down.
                if (a << shift > j) {
                    a += Integer.rotateLeft(r, shift) - (seed ^ r);
                } else {
                    r ^= a - z - (a + r);
                }
            }
        }
        return Integer.rotateLeft(r, 1) + a ^ z;
    }

    public int combineIntsAlt(final int a, final int b) {
        int h = b ^ a ^ seed;
        int u = (Integer.reverse(h) ^ 0x5ca2e51) - (h - a);
        int v = (Integer.highestOneBit(h) ^ 0x5ca2e51) - (97136209 + h) ^ 0x5ca2e51;
        int w = u ^ (h ^ v);
        // A signed comparison chooses between updating h and updating w.
        if ((w ^ v) > v) {
            int t = h - (seed + w) * 843;
            h = t ^ (w >> (v & 0x1f)) + (v ^ t);
        } else {
            w ^= (h + v) * 177 ^ Integer.rotateRight(v, h & 0x1f);
        }
        return Integer.rotateLeft(v, 3) + w ^ h;
    }

    /**
     * Last-match search like locateIndex: score keeps the latest of the first 32 indices whose
     * derived value equals key, or -1.
     */
    public int matchIfFound(final int[] arr, final int key) {
        int h = seed ^ key;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 97135320;
        int q = reverseBytes ^ 0x5ca2ad8;

        int score = -1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int n = 0; n < len; n++) {
            final int x = arr[n];
            int t = p + p * q;
            // The masked value is 0 to 3; modes 2 and 3 both take the last branch.
            int mode = ((q | t) ^ q & 0x169) & 3;
            if (mode == 0) {
                q -= ((h | h) ^ h & 0x31) + (t - seed);
            } else if (mode == 1) {
                t += h * q + ((seed | q) ^ q & 0x218);
            } else {
                // t ^ h ^ (q ^ t) cancels t, so t becomes h ^ q.
                t = t ^ h ^ (q ^ t);
            }
            q -= h * seed + x;
            // t ^ (bitCount(t) ^ t) cancels t, so p becomes bitCount(t), a value from 0 to 32.
            p = t ^ (Integer.bitCount(t) ^ t);
            // - binds before ^ and q - q is 0, so h becomes q × q.
            h = q * q ^ q - q;

            if ((Integer.rotateLeft(p, 13) + q ^ h) == key) {
                score = n;
            }
        }

        return score;
    }

    /**
     * Same gcd shape as mixGcd: z & 0xff and t & 0xff are added to |a| + 1 and |b| + 1, and the
     * gcd is XORed with z ^ (rotateLeft(t, 21) - u), sign-extended.
     */
    public long mixLongPair(final int a, final int b) {
        int s = a ^ b ^ seed;
        int u = Integer.reverseBytes(s) ^ 0x5ca2e8b;
        int base = seed;
        int v = s - 97136267 - (u - base);
        int x = 97136267 - (v ^ u ^ ((u | 0x5ca2e8b) ^ u & 0x13d));

        // - binds before &, so mode is (v - u) & 3.
        int mode = v - u & 3;
        if (mode == 0) {
            u ^= x - a;
        } else if (mode == 1) {
            v = ((u | x) ^ u & 0x10f) - Integer.rotateLeft(v, a & 0x1f);
        } else if (mode == 2) {
            x += x >> (base & 0x1f);
        } else if (mode == 3) {
            u ^= Integer.reverseBytes(v) ^ u;
        } else {
            v -= Integer.rotateRight(v, a & 0x1f) ^ Integer.rotateRight(v, x & 0x1f);
        }

        int t = x ^ Integer.rotateRight(u, v & 0x1f);
        int y = v - (v + t) * 651;
        int z = Integer.rotateLeft(y, y & 0x1f) - (seed + t) * 953;

        long m = Math.abs((long) a) + (z & 0xff) + 1L;
        long n = Math.abs((long) b) + (t & 0xff) + 1L;

        // gcd loop on longs
        while (n != 0L) {
            long r = m % n;
            m = n;
            n = r;
        }

        return m ^ (z ^ Integer.rotateLeft(t, 21) - u);
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with acc, p and q carried from element to
     * element.
     */
    public int[] reshapeInts(final int[] src) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 97135848;
        int q = reverseBytes ^ 0x5ca2ce8;

        int len = src == null ? 0 : Math.min(src.length, 32);
        final int[] out = new int[len];

        for (int n = 0; n < len; n++) {
            int value = src[n];
            int base = seed;
            int t = acc - (p + base);
            acc = t + t * p;
            int u = q ^ p * acc;
            p += (base ^ u) + ((u | acc) ^ u & 0x2cd);
            q = u + Integer.rotateLeft(u, acc & 0x1f);
            // The input reaches the state only through its low 5 bits, as shift and through mode,
            // so {3, 40} and {35, 8} give identical output.
            int shift = value & 0x1f;
            // >> binds before &, so mode is the two bits of p at position shift.
            int mode = p >> shift & 3;
            if (mode == 0) {
                p -= (seed + p) * 417;
            } else if (mode == 1) {
                p -= Integer.rotateLeft(p, shift);
            } else if (mode == 2) {
                p ^= ((p | q) ^ p & 0x234) - (Integer.highestOneBit(p) ^ p);
            } else if (mode == 3) {
                q -= (q << shift) + (seed ^ acc);
            } else {
                p -= acc;
                p ^= (q + acc) * 47;
            }

            out[n] = Integer.rotateLeft(p, 13) ^ acc ^ q;
        }

        return out;
    }

    /**
     * Last-match search over the first 32 elements; the element enters only through w = h - (x ^
     * q), after three inner rounds that do not read it.
     */
    public int searchMixed(final int[] data, final int key) {
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int p = 97135319;
        int q = bitCount ^ 0x5ca2ad7;

        int bound = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int i = 0; i < bound; i++) {
            final int x = data[i];
            int t = p + ((h ^ p) - (h - h));
            for (int k = 3; k > 0; k--) {
                int u = h + ((q << (q & 0x1f)) - (q >> (t & 0x1f)));
                h = u + (((u | u) ^ u & 0x142) - (t + q) * 435);
            }
            p = t + Integer.rotateLeft(h, t & 0x1f);
            int w = h - (x ^ q);
            q += (w >> (q & 0x1f)) + (Integer.highestOneBit(p) ^ p);
            int mode = w + w & 3;
            if (mode == 0) {
                p += w + q + Integer.rotateRight(q, q & 0x1f);
            } else if (mode == 1) {
                q += (seed | p) ^ p & 0x2b1;
            } else if (mode == 2) {
                q += seed;
            } else {
                p ^= (w | w) ^ w & 0xaa;
            }
            // - binds before ^, so h is w ^ (w - q).
            h = w ^ w - q;
            if ((Integer.rotateLeft(p, 1) ^ h ^ q) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds the first 32 longs, taken from the last of them back to the first, into one long; a
     * null or empty array returns the packed initial state.
     */
    public long foldLongs(final long[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int p = 97135340;
        int q = bitCount ^ 0x5ca2aec;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // XORs the high half into the low half: 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int base = seed;
            acc ^= (q + base) * 801;
            p = (q >> (p & 0x1f) ^ ((acc | p) ^ acc & 0x384) ^ p) * acc;

            // For a positive seed this holds only when p - base wraps past Integer.MIN_VALUE;
            // folded is read only in this branch, so an element reaches the result only when it
            // runs.
            if (p - base > p) {
                int t = p + (acc - p - ((acc | folded) ^ acc & 0x386));
                p = t ^ (t - folded ^ ((t | t) ^ t & 0x38f));
            } else {
                Integer.reverse(acc);
            }

            q = p - seed;
        }

        // The cast covers the int XOR, which fills the high 32 bits; the mask puts p in the low
        // half without sign extension.
        return (long) (Integer.rotateLeft(p, 4) ^ acc ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Turns the first 32 bytes into as many output bytes, mixing each into h and carrying h, p and
     * q forward; modeBits only sets the starting h and q.
     */
    public byte[] scrambleBytes(final byte[] data, final int modeBits) {
        int h = modeBits ^ seed;
        int bitCount = Integer.bitCount(h);
        int p = 97135833;
        int q = bitCount ^ 0x5ca2cd9;

        int bound = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] o = new byte[bound];

        for (int i = 0; i < bound; i++) {
            byte b = data[i];

            for (int x = 1; x >= 0; x--) {
                // Two rounds that do not read the byte; >>> shifts p without sign fill.
                h += p >>> (h & 0x1f);
                q ^= Integer.rotateRight(h, x & 0x1f);
            }

            // The byte is sign-extended, so 0x80 enters as -128; - binds before ^, giving h ^ (q -
            // seed) ^ (q - p) ^ b.
            h ^= q - seed ^ q - p ^ b;
            q ^= Integer.rotateRight(p, h & 0x1f);
            p -= q ^ p;

            o[i] = (byte) (Integer.rotateLeft(p, 13) ^ h ^ q);
        }

        return o;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |q| + 1. The state never
     * reads the input values, so the multipliers depend only on seed and position.
     */
    public double[] scaleDoubles(final double[] src) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 97135920;
        int q = reverse ^ 0x5ca2d30;

        int len = src == null ? 0 : Math.min(src.length, 32);
        final double[] dst = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(src[i]);
            int t = q * p ^ (p & 0x2b8 ^ (p | acc));
            int u = t ^ acc ^ acc * t;
            q = u - acc;
            p = u - seed;
            for (int r = 2; r > 0; r--) {
                // q + r == r holds exactly when q is 0.
                if (q + r == r) {
                    q ^= q - p ^ q - acc;
                } else {
                    q += p * r;
                }
            }
            // The factor is 1 to 128 and the divisor at least 1, even for q = Integer.MIN_VALUE,
            // which is widened before abs. NaN stays NaN and an infinite input stays infinite with
            // its sign.
            dst[i] = src[i] * (((Integer.rotateLeft(p, 30) + q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return dst;
    }

    /**
     * Last-match search over the first 32 elements in the style of locateIndex; the element enters
     * through u and h.
     */
    public int locateIndexAlt(final int[] data, final int key) {
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int p = 97135509;
        int q = bitCount ^ 0x5ca2b95;
        int bound = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int n = 0; n < bound; n++) {
            int value = data[n];
            // With the default seed, which is 1 mod 4, (seed × p) & 3 equals p & 3.
            int mode = seed * p & 3;
            if (mode == 0) {
                p = h ^ Integer.reverse(q) ^ p * q ^ p;
            } else if (mode != 1) {
                Integer.rotateRight(h, p & 0x1f);
            }
            int t = (p + p) * 71;
            Integer.lowestOneBit(q);
            int u = (t | value) ^ t & 0x1bf;
            h = t ^ ((value | p) ^ p & 0xbf);
            // u + (p - u) is p, so q becomes p.
            q = u + (p - u);
            if ((Integer.rotateLeft(p, 12) ^ h ^ q) == key) {
                idx = n;
            }
        }
        return idx;
    }

    /**
     * Last-match search over the first 32 elements; the element enters through the equality test
     * below and through the shift distance val & 0x1f.
     */
    public int matchIndexOf(final int[] data, final int key) {
        int h = seed ^ key;
        int reverse = Integer.reverse(h);
        int p = 97135786;
        int q = reverse ^ 0x5ca2caa;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int val = data[i];

            for (int j = 2; j > 0; j--) {
                // h - h is 0, so q resets to 0 and each pass sets p to p × h; after both passes p
                // is p × h × h.
                q = h - h;
                p = p * h + seed * q;
            }

            int base = seed;
            int t;
            // Only an element equal to p + seed, with int wraparound, takes this branch.
            if (p + base == val) {
                q = Integer.rotateRight(h, base & 0x1f) + ((val | p) ^ p & 0x28b);
                t = h - (q ^ q ^ (q ^ p));
            } else {
                t = h + (p << (val & 0x1f));
            }

            int u = p - (q + t) * 815;
            h = Integer.rotateLeft(t, u & 0x1f);
            p = u + (h >>> (q & 0x1f));

            if ((Integer.rotateLeft(p, 12) ^ h ^ q) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Mixes one key with seed through straight-line steps and two rounds on v, then returns
     * rotateLeft(v, 23) ^ t ^ w.
     */
    public int hashInt(final int key) {
        int h = seed ^ key;
        int u = Integer.reverseBytes(h) ^ 0x5ca2cc7;
        int v = (Integer.reverseBytes(97135815) ^ u) + (97135815 + u) * 599;
        int w = u ^ (h ^ u) - (u + key);
        int t = h ^ (w + w) * 543;
        Integer.reverseBytes(key);

        for (int i = 0; i < 2; i++) {
            // Parsed as ((seed | t) ^ (t & 0x1ec)) ^ ((w + v) × 685); v changes between passes, so
            // the second pass adds a different term.
            v += (seed | t) ^ t & 0x1ec ^ (w + v) * 685;
        }

        return Integer.rotateLeft(v, 23) ^ t ^ w;
    }

    /**
     * Maps each of the first 32 ints to a mixed value and returns those values sorted ascending,
     * or descending when the flag is true; null gives an empty array.
     */
    public int[] sortIntsByFlag(final int[] data, final boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int p = 97135302;
        int q = bitCount ^ 0x5ca2ac6;

        int n = data == null ? 0 : Math.min(data.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] taps = new int[2];
            int value = data[i];
            // acc - acc is 0, so acc becomes (q + value) × 959 and keeps nothing from before.
            acc = acc - acc + (q + value) * 959;
            int t = p ^ ((q + q) * 259 ^ acc >>> (q & 0x1f));
            taps[0] = acc + acc;
            taps[1] = acc - value;
            for (int b = 0; b < 2; b++) {
                q ^= (q | t) ^ q & 0x152 ^ taps[b] * q;
            }
            p = t + q + (acc + q);
            out[i] = Integer.rotateLeft(p, 17) ^ acc ^ q;
        }

        // selection sort
        for (int a = 0; a < n; a++) {
            // Same selection sort as sortMixedInts: first-found best among equals, at most 32
            // elements.
            int bestIdx = a;
            for (int b = a + 1; b < n; b++) {
                if (descending ? out[b] > out[bestIdx] : out[b] < out[bestIdx]) {
                    bestIdx = b;
                }
            }
            int tmp = out[a];
            out[a] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indices whose derived value equals key, or -1; four rounds
     * mix h and p before each element is read.
     */
    public int lastIndexOf(final int[] data, final int key) {
        int h = seed ^ key;
        int reverse = Integer.reverse(h);
        int p = 97136020;
        int q = reverse ^ 0x5ca2d94;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int val = data[i];

            for (int iter = 4; iter > 0; iter--) {
                h -= Integer.bitCount(h) ^ p;
                p ^= Integer.rotateRight(h, seed & 0x1f);
            }

            int t = (h >>> (p & 0x1f)) + (h - p) - (p + val) * 343;
            p -= t ^ val ^ q << (q & 0x1f);
            h = t - ((p | val) ^ p & 0x280);
            // q is updated only here and reads just q and seed, so its sequence does not depend on
            // the elements.
            q ^= (seed + q) * 951;

            if ((Integer.rotateLeft(p, 28) + q ^ h) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty chunks, cutting after a
     * character when bits 1 and 2 of the mixed value are both 0. Null or empty input gives an
     * empty list.
     */
    public List<String> splitByMask(final String src) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int p = 97135681;
        int q = bitCount ^ 0x5ca2c41;

        final String input = (src == null) ? "" : src;
        int limit = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            final char ch = input.charAt(i);
            // << binds before ^, so t is acc ^ (p << (acc & 0x1f)).
            int t = acc ^ p << (acc & 0x1f);
            p += Integer.lowestOneBit(t) ^ q;
            int mode = (q ^ q) & 3;
            if (mode == 0) {
                t ^= t + q - p * p;
            } else if (mode == 1) {
                p -= (t + ch) * 947;
            } else if (mode == 2) {
                t ^= p >> (p & 0x1f);
            } else {
                p -= p - t - (p >>> (ch & 0x1f));
            }

            // The taps are added into t in order, each pass using the t left by the previous one.
            int[] taps = new int[4];
            taps[0] = (p + t) * 97;
            int shift = ch & 0x1f;
            taps[1] = t >> shift;
            taps[2] = (t | p) ^ t & 0xa5;
            taps[3] = Integer.rotateRight(p, shift);
            for (int r = 0; r < 4; r++) {
                t += (taps[r] | t) ^ t & 0x20e;
            }
            q = (q ^ p) - (seed + t) * 719;
            acc = t + ((t ^ ch) - (q - ch));

            cur = cur.append(ch);

            // & 6 tests bits 1 and 2: a mixed value of 8 cuts, while 2 or 4 do not.
            if (((Integer.rotateLeft(p, 30) + q ^ acc) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row, allowing rows of different lengths, and
     * folds the cells into acc and p.
     */
    public long foldMatrix(final int[][] mat) {
        int acc = seed;
        int p = Integer.bitCount(acc) ^ 0x5ca2adc;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            final int[] row = mat[i];
            // A null row is skipped without touching acc or p, the same as an empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                final int v = mat[i][j];
                int t = (Integer.reverse(seed) ^ acc) - (97135324 << (acc & 0x1f));
                for (int r = 3; r >= 0; r--) {
                    // These four rounds do not read the cell; each updates acc or t depending on
                    // the masked test.
                    if (((0x5ca2adc | t) ^ 0x5c) < 16) {
                        acc = (acc + 97135324) * 543 + (acc + t) * 59;
                    } else {
                        t += 97135324 << (r & 0x1f) ^ (t ^ acc);
                    }
                }
                // The cell value enters only here, XORed into p.
                p = (seed + 97135324) * 469 - (Integer.highestOneBit(t) ^ 0x5ca2adc) ^ t ^ v;
                acc += p * p - seed * p;
                for (int r = 2; r > 0; r--) {
                    acc = (acc ^ 0x5ca2adc) + ((acc | p) ^ acc & 0x286);
                    p -= Integer.rotateLeft(acc, seed & 0x1f) ^ seed * p;
                }
            }
        }

        // The high 32 bits are (rotateLeft(97135324, 9) - p) ^ acc, with - binding before ^.
        return (long) (Integer.rotateLeft(97135324, 9) - p ^ acc) << 32 ^ 97135324 & 0xffffffffL;
    }

    /**
     * Gcd-based mix like mixGcd: q & 0xff and w & 0xff are added to |a| + 1 and |b| + 1, and the
     * gcd is XORed with q ^ rotateLeft(w, 6) ^ mixed.
     */
    public long mixLongFromPair(final int a, final int b) {
        int[] temp = new int[2];
        int s = a ^ b ^ seed;
        int mixed = Integer.bitCount(s);
        int w = 97135566;
        int q = s ^ ((mixed ^ 0x5ca2bce) - s ^ s >> (a & 0x1f));
        temp[0] = Integer.rotateRight(q, q & 0x1f);
        temp[1] = Integer.reverse(mixed) ^ q;

        for (int i = 0; i < 2; i++) {
            mixed ^= (temp[i] + q) * 411;
        }

        for (int i = 4; i > 0; i--) {
            // Each pass either XORs seed × w into q or sets w to mixed - i, depending on whether
            // (w + q) × 457 equals mixed.
            if ((w + q) * 457 != mixed) {
                q ^= seed * w;
            } else {
                w = mixed - i;
            }
        }
        // q - q is 0, so l equals w.
        int l = w - (q - q);

        long m = Math.abs((long) a) + (q & 0xff) + 1L;
        long n = Math.abs((long) b) + (l & 0xff) + 1L;

        // gcd loop on longs
        while (n != 0L) {
            long tmp = m % n;
            m = n;
            n = tmp;
        }

        return m ^ (q ^ Integer.rotateLeft(l, 6) ^ mixed);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |q| + 1. q is mixed from
     * the low 32 bits of each value's bit pattern and from earlier positions.
     */
    public double[] transformDoubles(final double[] src) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int p = 97136073;
        int q = bitCount ^ 0x5ca2dc9;

        int tlen = src == null ? 0 : Math.min(src.length, 32);
        final double[] dst = new double[tlen];

        for (int i = 0; i < tlen; i++) {
            int[] taps = new int[4];
            // Only the low 32 bits of the bit pattern are kept; for 1.0, 2.0 or 0.5 they are 0, so
            // such values feed the same lo.
            int lo = (int) Double.doubleToLongBits(src[i]);
            int t = p - (acc >> (acc & 0x1f));
            taps[0] = Integer.rotateLeft(t, t & 0x1f);
            taps[1] = acc - lo;
            taps[2] = (acc + acc) * 117;
            taps[3] = seed + acc;
            // q is overwritten each pass, so it ends as highestOneBit(seed + acc) ^ acc.
            for (int j = 0; j < 4; j++) {
                q = Integer.highestOneBit(taps[j]) ^ acc;
            }
            int base = seed;
            int u = acc + acc * base;
            int shift = lo & 0x1f;
            p = t + (q - lo ^ q >>> shift);
            q -= Integer.rotateLeft(u, shift) ^ (base + p) * 435;
            for (int r = 2; r > 0; r--) {
                if (((u | q) ^ u & 0x3cc) < 16) {
                    q += seed + p;
                } else {
                    q -= (p + r) * 487 - (q >>> (seed & 0x1f));
                }
            }
            acc = u + (q >> (seed & 0x1f));
            dst[i] = src[i] * (((Integer.rotateLeft(p, 14) ^ acc ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return dst;
    }

    /**
     * Hashes the first 64 characters from key ^ seed; s and r accumulate across characters, while
     * v is recomputed for each one.
     */
    public int hashTextSeeded(final String src, final int key) {
        int s = key ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int v = 97135823;
        int r = reverseBytes ^ 0x5ca2ccf;
        final String in = (src == null) ? "" : src;
        int limit = Math.min(in.length(), 64);

        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(i);

            int mix;
            int t = 4;
            // The do-while body runs four times, with t at 4, 3, 2 and 1; mix gets the same value
            // each time, since s does not change inside.
            do {
                r = Integer.rotateRight(r, ch & 0x1f) + (ch ^ s);
                mix = Integer.reverse(seed) ^ s;
            } while (--t > 0);

            int base = seed;
            s += (mix | base) ^ mix & 0x367;
            int w = mix - ((mix + mix) * 779 + (base + s));
            // v is replaced, so only the last character's w reaches it; earlier characters act
            // through s and r.
            v = s + w + w;
        }

        return Integer.rotateLeft(v, 5) + r ^ s;
    }

    /**
     * The result depends on IntHasher.finalizeInt(key), taken from a new instance on every call, and on
     * seed.
     */
    public int hashDerived(final int key) {
        // The hasher result replaces key for the rest of the mix; key itself is not read again.
        int derived = new IntHasher().finalizeInt(key);
        int h = seed ^ derived;
        int u = Integer.reverseBytes(h) ^ 0x5ca2be8;
        int v = h ^ u - h + (h >> (u & 0x1f));
        int w = 97135592 - (Integer.rotateLeft(u, seed & 0x1f) - (v + derived));
        int t = u ^ Integer.rotateLeft(v, seed & 0x1f);
        for (int r = 3; r > 0; r--) {
            if ((t ^ r) >= t) {
                w ^= v ^ v;
            } else {
                t ^= Integer.rotateRight(t, r & 0x1f);
            }
        }
        int x;
        // reverse(w) ^ w is unchanged by bit reversal; the first branch runs when it is at most
        // 30.
        if ((Integer.reverse(w) ^ w) <= 30) {
            x = v - ((v + w) * 537 - (Integer.bitCount(w) ^ t));
            // w ^ (derived ^ w) is derived, so this branch sets w to derived.
            w ^= derived ^ w;
        } else {
            x = v * w + (w + v) * 961;
        }
        return Integer.rotateLeft(w, 6) ^ x ^ t;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |q| + 1. acc, q and p are
     * mixed from the low 32 bits of each value's bit pattern and carried forward.
     */
    public double[] scaleDoublesRotated(final double[] src) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 97135773;
        int q = reverseBytes ^ 0x5ca2c9d;

        int len = src == null ? 0 : Math.min(src.length, 32);
        final double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(src[i]);
            int t = p ^ (q ^ p ^ (p + p) * 775);
            acc += Integer.rotateLeft(q, lo & 0x1f) ^ (acc + q) * 807;
            q ^= lo + q - (t ^ q);
            for (int r = 2; r > 0; r--) {
                // Two rounds; each either lowers t or rebuilds acc from t and the round number.
                if (Integer.rotateLeft(acc, t & 0x1f) <= q) {
                    t -= (acc ^ acc) + (Integer.bitCount(acc) ^ acc);
                } else {
                    acc = (t | t) ^ t & 0x47 ^ (t + r) * 53;
                }
            }
            int base = seed;
            p = t + ((t + base) * 283 + (base + q));
            out[i] = src[i] * (((Integer.rotateLeft(p, 16) + q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the last back to the first, over 4 bins, each
     * adding 1 to 4; null or empty text gives four zeros.
     */
    public int[] histogramSmall(final String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 97135655;
        int q = reverseBytes ^ 0x5ca2c27;

        final String input = (text == null) ? "" : text;
        int lim = Math.min(input.length(), 64);
        final int[] bins = new int[4];

        for (int i = 0; i < lim; i++) {
            char ch = input.charAt(lim - 1 - i);
            // Integer.reverse moves the char into the top bits, so 'A' (0x41) becomes 0x82000000
            // before the XOR.
            int u = Integer.reverse(ch) ^ acc;
            int shift = acc & 0x1f;
            int v = p ^ u + (acc << shift);
            q += Integer.rotateLeft(v, shift);
            int base = seed;
            int w = (q + q) * 773 + (v ^ ((q | base) ^ q & 0xc) ^ q);
            p = ((acc | ch) ^ acc & 0x389) - base * w + w;
            Integer.reverseBytes(ch);
            // acc ^ (q ^ acc) is q, so after the loop acc equals q.
            for (int idx = 0; idx < 4; idx++) {
                acc ^= q ^ acc;
            }
            bins[((Integer.rotateLeft(p, 17) - q ^ acc) & 0x7fffffff) % 4] += (q & 3) + 1;
        }

        return bins;
    }

    /**
     * Maps the first 32 bytes to as many output bytes through s and k, which carry between
     * positions; modeBits only sets their starting values.
     */
    public byte[] xorBytesMixed(final byte[] data, final int modeBits) {
        int s = modeBits ^ seed;
        int k = Integer.reverse(s) ^ 0x5ca2d82;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] o = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int base = seed;
            // mode is (97136002 - seed) & 3, fixed for a call; with seed 434105 it is 1, so only k
            // is updated here.
            int mode = 97136002 - base & 3;
            if (mode == 0) {
                s = ((k | base) ^ k & 0x245) + 97135618;
            } else if (mode == 1) {
                k += (base | s) ^ s & 0x90;
            }
            s = k - (s ^ Integer.highestOneBit(s)) - 97136002;
            Integer.rotateLeft(97136002, 2);
            Integer.bitCount(s);
            int current = seed;
            // b is a signed byte, so 0xFF enters as -1 and the product is -97136002.
            k = b * 97136002 - (s - current) - (Integer.reverse(current) ^ 0x5ca2d82);
            o[i] = (byte) (Integer.rotateLeft(97136002, 5) ^ s ^ k);
        }

        return o;
    }

    /**
     * Generates min(64, max(0, count)) longs: -5 gives an empty list and 100 gives 64. count also
     * seeds v, so the values for count 3 need not be the first three for count 4.
     */
    public List<Long> generateLongs(final int count) {
        int v = seed ^ count;
        int reverseBytes = Integer.reverseBytes(v);
        int r = 97135990;
        int u = reverseBytes ^ 0x5ca2d76;

        final List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, count));

        for (int i = 0; i < iters; i++) {
            // r ^ (r ^ x) is x, so r becomes v ^ rotateLeft(v, seed & 0x1f).
            r ^= r ^ v ^ Integer.rotateLeft(v, seed & 0x1f);
            int p = u ^ Integer.rotateLeft(v, i & 0x1f);
            int base = seed;

            if ((v ^ base) > i) {
                v -= (v + i) * 961;
                r = Integer.rotateLeft(r, p & 0x1f) - r * p;
            } else {
                int t = Integer.reverseBytes(base) ^ v;
                p = p * seed ^ t;
            }

            int[] taps = new int[2];
            u = p * r + (v ^ i);
            taps[0] = u + v;
            taps[1] = Integer.bitCount(v) ^ r;
            for (int j = 0; j < 2; j++) {
                v ^= Integer.reverseBytes(taps[j]);
            }
            // High 32 bits from (rotateLeft(r, 28) + u) ^ v, low 32 from r zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 28) + u ^ v) << 32 ^ r & 0xffffffffL));
        }

        return out;
    }

    /**
     * Generates min(64, max(0, limit)) longs; j counts down from n - 1 to 0, so one position gets
     * a different j under different limits.
     */
    public List<Long> generateLongSeq(final int limit) {
        int s = seed ^ limit;
        int reverse = Integer.reverse(s);
        int r = 97135403;
        int k = reverse ^ 0x5ca2b2b;

        final List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int t = k ^ (r + s) * 437;
            r = t * t + (s + j) * 849;
            s ^= s * r - (r + s) * 649;
            int v = t - ((Integer.highestOneBit(j) ^ s) - (t + s) * 343);

            for (int y = 3; y > 0; --y) {
                if ((Integer.lowestOneBit(s) ^ r) <= 10) {
                    r = seed + v ^ (Integer.highestOneBit(s) ^ v);
                } else {
                    v -= (r + r) * 951 - (s + r) * 593;
                }
            }

            if (Integer.rotateLeft(r, v & 0x1f) > v) {
                k = v ^ s - j ^ Integer.rotateLeft(s, s & 0x1f);
            } else {
                k = v + ((seed + s) * 129 + (j + v));
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 24) + k ^ s) << 32 ^ r & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + hex suffix, keeping src's
     * iteration order. The suffix state carries from entry to entry, so it depends on that order
     * and on earlier keys. A null prefix acts as an empty one.
     */
    public Map<String, String> prefixKeys(final Map<String, String> src, final String prefix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int v = 97135687;
        int k = reverseBytes ^ 0x5ca2c47;

        final Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        final String pre = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // The first arm is v with the 0x31e bits cleared; the test is a signed comparison of v
            // ^ h with s.
            int r = (v ^ h) < s
                    ? (v | v) ^ v & 0x31e
                    : s + (k * v - ((s | k) ^ s & 0xe));

            int u = r - ((v >> (h & 0x1f)) + (v ^ r));

            if ((Integer.lowestOneBit(v) ^ u) > 17) {
                k ^= Integer.rotateRight(u, u & 0x1f);
            } else {
                k = v - Integer.rotateLeft(v, u & 0x1f);
            }

            int w = v - (h + k - Integer.rotateRight(k, k & 0x1f));

            s = u ^ u + k;

            v = k - (w ^ (Integer.reverseBytes(s) ^ w)) + k * k;

            // Different entries can produce one output key, for example key "a" with suffix "1b"
            // and key "a1" with suffix "b"; the later put then replaces the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(v, 9) + k ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 11 bins, each adding 1 to 4 to one bin; null or empty
     * text gives eleven zeros.
     */
    public int[] histogramModulo(final String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int k = 97136089;
        int v = reverseBytes ^ 0x5ca2dd9;

        final String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        final int[] bins = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // v shifts itself by its own low bits: v = 1 becomes 1 - 2 = -1.
            v -= v << (v & 0x1f);

            int mode = s * v & 3;
            if (mode == 0) {
                k = k + s - (k ^ Integer.reverseBytes(seed));
            } else if (mode == 1) {
                s = v << (seed & 0x1f);
            } else if (mode == 2) {
                v = Integer.rotateRight(k, v & 0x1f);
            } else {
                k -= s + k;
            }

            int shift = s & 0x1f;
            // A negative v with a non-zero shift passes, since -8 >>> 1 is 0x7FFFFFFC; a positive
            // v passes only when shift is 0, since 8 >>> 1 is 4.
            if (v >>> shift >= v) {
                int t = v ^ (seed ^ s);
                v = t ^ (Integer.rotateRight(s, ch & 0x1f) ^ (t ^ t));
            } else {
                k -= Integer.rotateLeft(v, seed & 0x1f);
            }

            int u = Integer.rotateLeft(s - (Integer.rotateLeft(s, shift) + ((v | v) ^ v & 0x39)), k & 0x1f) ^ k * k;
            s = u ^ (v ^ u) ^ v - k;

            bins[((Integer.rotateLeft(k, 2) ^ s ^ v) & 0x7fffffff) % 11] += (v & 3) + 1;
        }

        return bins;
    }

    /**
     * Like splitChunks, cuts the first 64 characters, read from last to first, into non-empty
     * reversed chunks. A cut follows a character when the low bit of (rotateLeft(k, 21) - r) ^ s
     * is 0.
     */
    public String[] splitChunksAlt(final String src) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int k = 97135343;
        int r = bitCount ^ 0x5ca2aef;

        final String input = (src == null) ? "" : src;
        int limit = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int q;
            if ((k + k) * 689 < 19) {
                r ^= r + s + (k - k);
                q = k - Integer.rotateRight(k, k & 0x1f);
            } else {
                int u = s + r;
                q = k ^ u + u * 407;
            }
            // reverseBytes moves the char into the top bytes, so 'A' (0x41) becomes 0x41000000.
            k = q - ((Integer.reverseBytes(ch) ^ s) - (Integer.bitCount(seed) ^ s));

            for (int t = 0; t < 3; t++) {
                // k and r do not change inside this loop, so all three rounds take the same
                // branch.
                if (k + r != 28) {
                    s -= (r ^ ch) - r * k;
                } else {
                    s += r * k;
                }
            }

            int w = (s >>> (s & 0x1f)) + s * s;
            s -= seed + w - (Integer.reverseBytes(ch) ^ s);
            r = w - (k ^ s ^ ((s | ch) ^ s & 0x3cc));

            cur = cur.append(ch);

            if (((Integer.rotateLeft(k, 21) - r ^ s) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |v| + 1. The state is
     * mixed from the low 32 bits of each value's bit pattern and carried forward.
     */
    public double[] scaleDoublesMixed(final double[] src) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int r = 97136030;
        int v = reverseBytes ^ 0x5ca2d9e;

        int m = src == null ? 0 : Math.min(src.length, 32);
        final double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            int q = (int) Double.doubleToLongBits(src[i]);
            int base = seed;
            int k = s + v * v ^ v * base;
            int w = v ^ Integer.rotateRight(k, base & 0x1f);

            if (k - q != 22) {
                r -= Integer.reverseBytes(r) ^ k ^ (Integer.reverseBytes(q) ^ r);
                k -= (w | r) ^ w & 0x94;
            } else {
                r ^= w + r - (k - r);
            }

            int current = seed;
            s = k + ((w + current) * 309 - (q ^ w));
            v = w ^ ((r + current) * 907 ^ s - current);

            out[i] = src[i] * (((Integer.rotateLeft(r, 14) ^ s ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }

        return out;
    }

    /**
     * Encodes the first 64 characters as one printable character each; null gives an empty string.
     */
    public String encodeToPrintable(final String src) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int k = 97135939;
        int v = reverseBytes ^ 0x5ca2d43;
        final String in = (src == null) ? "" : src;
        int n = Math.min(in.length(), 64);
        final StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            // s - s is 0, so t takes v's current value.
            int t = v - (s - s);
            s = (Integer.lowestOneBit(c) ^ s) - (s & 0x2f5 ^ (s | c));
            int mode = (s ^ t) & 3;

            if (mode != 0) {
                // Mode 1 adds s + k + (s - seed), modes 2 and 3 add (t + k) × 109 - (seed + k) ×
                // 325, and mode 0 leaves k unchanged.
                k += mode != 1 ? (t + k) * 109 - (seed + k) * 325 : s + k + (s - seed);
            }
            int u = s - k;
            // u ^ u is 0, so v is 0 from the first character on.
            v = u ^ u;
            // reverseBytes puts a char's low byte in bits 24 to 31 of the added value.
            // rotateLeft(k, 6) then moves bits 26 to 31 into the six bits the output keeps.
            k += Integer.reverseBytes(c) ^ s;
            // maps the mixed value into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(k, 6) ^ s ^ v) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |q| + 1, with the state
     * mixed from the low 32 bits of each value's bit pattern.
     */
    public double[] transformDoublesAlt(final double[] src) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int k = 97135925;
        int q = reverseBytes ^ 0x5ca2d35;

        int n = src == null ? 0 : Math.min(src.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int y = (int) Double.doubleToLongBits(src[i]);
            int r = q - (q >>> (q & 0x1f));
            int base = seed;
            // << binds before &; with the default shift of 25 the two low bits are zero and mode 0
            // runs for every value.
            int mode = s << (base & 0x1f) & 3;
            if (mode == 0) {
                k += r ^ s;
            } else if (mode == 1) {
                r = k ^ k;
            } else if (mode == 2) {
                s -= r - base;
            } else if (mode == 3) {
                k ^= k + r;
            } else {
                r += Integer.rotateRight(k, base & 0x1f) - (r - k);
            }

            int current = seed;
            // - binds before ^: q = r - (((k + y) × 403) ^ (s - seed)).
            q = r - ((k + y) * 403 ^ s - current);
            // k is rebuilt from seed and s alone.
            k = (current + s) * 767;
            s ^= (Integer.lowestOneBit(k) ^ q) - (s - y);

            out[i] = src[i] * (((Integer.rotateLeft(k, 2) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }

        return out;
    }

    /**
     * Copies each entry under prefix + key + hex suffix. The suffix state mixes each key's
     * hashCode and carries across entries in src's iteration order.
     */
    public Map<String, String> hashKeysWithPrefix(final Map<String, String> src, final String prefix) {
        int v = seed;
        int reverseBytes = Integer.reverseBytes(v);
        int k = 97136182;
        int r = reverseBytes ^ 0x5ca2e36;

        final Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        final String pre = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());

            v ^= ((key.hashCode() | k) ^ k & 0x38f) + (Integer.bitCount(v) ^ k);

            for (int b = 0; b < 4; b++) {
                // >>> binds before ==; four rounds update r or k depending on this test.
                if (v >>> (r & 0x1f) == k) {
                    r ^= (r << (k & 0x1f)) + (seed + k);
                } else {
                    k -= (v << (b & 0x1f)) + (v - k);
                }
            }

            r += k ^ r;
            k += r;

            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 7) + r ^ v),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies each entry under prefix + key + hex suffix. The suffix state never reads the key, so
     * for a given seed it depends only on the entry's position in src.
     */
    public Map<String, String> tagKeys(final Map<String, String> src, final String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int k = 97135736;
        int v = bitCount ^ 0x5ca2c78;

        final Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        final String pre = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            k -= v - k;

            v -= (Integer.reverse(k) ^ s) + Integer.rotateLeft(v, s & 0x1f);

            for (int c = 3; c >= 0; c--) {
                v = k + s;
                s = (s ^ Integer.reverse(s)) - (v - c);
            }

            // & binds before ^ and s | s is s, so this is (s & 0x2bc) ^ s ^ ((seed + v) × 527).
            s = s & 0x2bc ^ (s | s) ^ (seed + v) * 527;

            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 23) ^ s ^ v),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into a long packed from u, k and m; null or empty input
     * returns the packed initial state.
     */
    public long foldLongArray(final long[] arr) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int u = 97135329;
        int k = bitCount ^ 0x5ca2ae1;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            long y = arr[i];
            // z reaches m through Integer.lowestOneBit, so elements folding to 6 and to 2, both
            // with lowest set bit 2, have the same effect.
            int z = (int) (y ^ y >>> 32);

            t[0] = u << (seed & 0x1f);
            t[1] = k + z;
            t[2] = u + k;

            for (int idx = 0; idx < 3; idx++) {
                int q = t[idx];
            }

            // m - m is 0, so k grows by 2 × m.
            k += m + m + (m - m);
            Integer.lowestOneBit(z);
            m ^= Integer.lowestOneBit(z) ^ k;
            u = Integer.lowestOneBit(seed) ^ m;
        }

        return (long) (Integer.rotateLeft(u, 11) + k ^ m) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from key ^ seed and returns (rotateLeft(p, 12) - q) ^ h.
     */
    public int hashStringShifted(final String src, final int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 97135972;
        int q = reverseBytes ^ 0x5ca2d64;
        final String in = (src == null) ? "" : src;
        int limit = Math.min(in.length(), 64);

        for (int i = 0; i < limit; i++) {
            final char ch = in.charAt(i);

            for (int r = 0; r < 4; r++) {
                h ^= h << (q & 0x1f) ^ (seed ^ q);
                // p + (p + p) × 893 is 1787 × p, so p depends only on how many characters have
                // been read, not on which.
                p += (p + p) * 893;
            }

            int shift = ch & 0x1f;
            // The comparison is signed, so a negative rotation of q always passes against a char.
            if (Integer.rotateLeft(q, shift) < ch) {
                int t = q - ((Integer.lowestOneBit(h) ^ q) - Integer.rotateLeft(q, h & 0x1f));
                q = (t ^ t) - (t + seed);
            } else {
                int t = h * p;
                h -= t - t;
            }
            Integer.rotateRight(h, shift);
            // h is replaced here, so this character's earlier h updates reach the result only
            // through q in the branch above.
            h = p << (q & 0x1f);
            q -= p - ch;
        }

        return Integer.rotateLeft(p, 12) - q ^ h;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row, reading each row from its last cell back to
     * its first and skipping null rows. It packs a2, a3 and a1 into a long.
     */
    public long foldMatrixAlt(final int[][] mat) {
        int a1 = seed;
        int reverse = Integer.reverse(a1);
        int a2 = 97135704;
        int a3 = reverse ^ 0x5ca2c58;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            final int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // A 20-cell row is read at indices 15 down to 0, not its last 16 cells.
                final int v = mat[i][cols - 1 - j];
                int a4 = a2 + (a2 - v);

                // With the default seed, which is 1 mod 4, mode equals a1 & 3.
                int mode = seed * a1 & 3;
                if (mode == 0) {
                    a1 = (a4 | a4) ^ a4 & 0x68;
                    a1 ^= Integer.rotateLeft(a4, v & 0x1f);
                } else if (mode == 1) {
                    a1 ^= a1 ^ a4;
                } else if (mode == 2) {
                    a1 ^= a3 << (a4 & 0x1f);
                } else {
                    a4 += a1 - a1 + (a4 + a3);
                }

                int a5 = a1 + (a3 + v);
                int a6 = a3 + ((v | a4) ^ a4 & 0x329);
                int a7 = Integer.lowestOneBit(seed) ^ a5;
                int base = seed;
                a2 = a4 ^ a7 + (a6 ^ base);
                int a8 = a6 ^ a2 + a6;
                a1 = a5 - (a5 * a2 + (a5 >> (base & 0x1f)));
                a3 = a8 - (base + a2 + (a1 - a8));
            }
        }

        // High 32 bits are (rotateLeft(a2, 12) + a3) ^ a1; low 32 are a2 without sign extension.
        return (long) (Integer.rotateLeft(a2, 12) + a3 ^ a1) << 32 ^ a2 & 0xffffffffL;
    }
}
