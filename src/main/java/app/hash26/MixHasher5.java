/*
 * Provides deterministic integer mixing routines that turn ints, longs, doubles, bytes, strings,
 * arrays, matrices and string maps into hashes, scrambled copies, counters, sorted values, chunk
 * lists or suffixed maps. Each routine copies the mutable seed field into a few local int
 * registers. It then walks its input once, updating those registers per element and deriving each
 * output from them. No routine writes seed or keeps state between calls, so apart from
 * scrambleInt, which also passes its key through a HashMixer5, a result depends only on seed, the
 * arguments and, for maps, their iteration order. Strings are capped at 64 characters,
 * one-dimensional arrays at 32 elements and matrices at 16 by 16, while the map routines walk
 * every entry; null arrays, strings and maps are treated as empty.
 */
package app.hash26;

import app.hash84.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings, arrays and maps, all keyed by {@link #seed}.
 * Every routine reads at most a fixed number of input elements.
 */
public final class MixHasher5 {

    /**
     * Read at the start of every routine and mixed into most steps; because it is public and
     * mutable, changing it between calls changes every later output.
     */
    public int seed = 123984;
    public final long salt;

    /**
     * Gives salt its only value; seed keeps its field initializer, so every new instance starts
     * with the same seed and salt.
     */
    public MixHasher5() {
        salt = 340425890L;
    }

    /** Spreads the first 64 characters over three counters. */
    public int[] tallyThreeBuckets(String s) {
        // Starts from seed with its bytes swapped; acc, term and mix carry over from one character
        // to the next, so the same character can land in different bins at different positions.
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int term = 340425910;
        int mix = reversed ^ 0x144a7cb6;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read; for a null or empty string the loop never runs
        // and all three counters stay zero.
        int n = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = Integer.rotateLeft(mix,
                    Integer.rotateLeft(mix, acc - (((acc | mix) ^ acc & 0x24f) + ((term | mix) ^ term & 0xb6)) & 0x1f) & 0x1f) ^ term - term;
            term = Integer.lowestOneBit(mix) ^ mix;
            mix ^= (step << (term & 0x1f)) + (step + step) * 957;
            int depth = 1;
            // depth starts at 1, so the body runs once with depth already 0 inside; the first arm
            // is therefore taken when seed ^ term is positive, and only that arm shifts mix by the
            // character's low five bits into step.
            while (depth-- > 0) {
                if ((seed ^ term) > depth) {
                    step += (mix << (c & 0x1f)) - mix * term;
                } else {
                    term = Integer.bitCount(step) ^ step ^ (Integer.lowestOneBit(depth) ^ step);
                }
            }
            int folded = step - ((mix + mix) * 543 ^ Integer.rotateLeft(term, term & 0x1f));
            acc = folded ^ term << (folded & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 3, so the index is 0, 1 or 2;
            // each character adds (mix & 3) + 1, between 1 and 4, so the counters sum to between n
            // and 4n, for example 3 to 12 for a three-character string.
            bins[((Integer.rotateLeft(term, 29) ^ acc ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a, b and seed through a one-pass branch and three shift rounds, then runs Euclid's
     * algorithm on |a| and |b|, each raised by a derived byte plus one, and returns that gcd XORed
     * with a final mix of the registers.
     */
    public long mixIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x144a7e46 ^ Integer.reverse(x);
        int z = x - y;
        int w = y - ((x | z) ^ x & 0x69 ^ ((z | y) ^ z & 0x176));
        int depth = 1;
        // The body runs exactly once, with depth already 0; the overflow-dependent comparison of w
        // * x with z only decides whether x or w is updated.
        while (depth-- > 0) {
            if (w * x < z) {
                x ^= Integer.rotateRight(x, w & 0x1f) - (z + w);
            } else {
                w = seed ^ x;
            }
        }
        // Three passes, each shifting z by the low five bits of x to rebuild x, so x and z end up
        // depending on both arguments and seed.
        int rounds = 3;
        do {
            z = z - a + (z + a);
            int shifted = z << (x & 0x1f);
            x = shifted - (z - seed);
        } while (--rounds > 0);
        int folded = x ^ (z ^ x ^ ((seed | x) ^ x & 0x10a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // byte in 0..255 plus one makes both operands at least 1, so the gcd loop has a non-zero
        // divisor at the start and terminates.
        long p = Math.abs((long) a) + (folded & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // When the remainder reaches zero, prev holds the gcd: for p = 12 and q = 18 the
                // pair goes (18, 12), (12, 6), (6, 0), and 6 is returned XORed with the int mix,
                // which is sign-extended to long and so can flip all upper 32 bits.
                return prev ^ (folded ^ Integer.rotateLeft(z, 21) - w);
            }
            q = prev % p;
        }
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, chaining q, t and mask from
     * byte to byte, so each output depends on the key, seed and the bytes read so far.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mask = key ^ seed;
        int reversed = Integer.reverseBytes(mask);
        int t = 340426466;
        int q = reversed ^ 0x144a7ee2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so values 128..255 arrive as -128..-1; b * q uses that signed
            // value, while b & 0x1f takes its low five bits.
            byte b = data[i];
            q ^= t >> (b & 0x1f) ^ (mask + mask) * 509;
            int p = (t ^ (b * q ^ (t ^ mask))) - (mask ^ mask);
            // Four passes compare p, rotated by mask's low five bits, with 3; the first arm folds
            // p into mask, and the second replaces mask with (p + mask) * 649, since mask ^ mask ^
            // mask cancels back to mask.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(p, mask & 0x1f) < 3) {
                    mask += (p | q) ^ p & 0x1a6;
                } else {
                    mask ^= mask ^ mask ^ (p + mask) * 649;
                }
            }
            Integer.rotateRight(mask, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                q += ((seed | p) ^ p & 0x25c) + (Integer.highestOneBit(mask) ^ mask);
            }
            t = p ^ ((seed | mask) ^ mask & 0x1f3) - Integer.rotateRight(mask, mask & 0x1f);
            // The cast keeps only the low eight bits of the final mix, so each output is a
            // full-range byte from -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(t, 12) - q ^ mask);
        }
        return out;
    }

    /**
     * Combines seed with the key after passing the key through a fresh HashMixer5, derives step,
     * square and product from that value, and returns a rotated, added and XORed mix of them.
     */
    public int scrambleInt(int key) {
        int mixed = new HashMixer5().mixInt(key);
        int mask = seed ^ mixed;
        int base = Integer.reverseBytes(mask) ^ 0x144a7d33;
        int step = base ^ (Integer.reverseBytes(seed) ^ base) + (340426035 + base) * 971;
        Integer.rotateLeft(mask, step & 0x1f);
        int rounds = 3;
        int square;
        do {
            square = step * step;
            mask ^= mask ^ seed;
        } while (--rounds > 0);
        int product = step ^ step * mixed;
        int folded = mask ^ ((mask | mask) ^ mask & 0x35e);
        // square >> (seed & 0x1f) is an arithmetic shift, so a negative square keeps its sign
        // bits; the multiplication by 721 wraps on overflow like every int step here.
        int result = folded - ((square + folded) * 721 + (square >> (seed & 0x1f)));
        int depth = 1;
        while (depth-- > 0) {
            // The body runs once; with the default seed of 123984, seed + product >= product holds
            // unless the addition wraps past Integer.MAX_VALUE, which sends control to the second
            // arm.
            if (seed + product >= product) {
                result += (Integer.lowestOneBit(result) ^ product) - (Integer.reverseBytes(mixed) ^ square);
            } else {
                square = square + depth + (result ^ product);
            }
        }
        // Parsed as (rotateLeft(square, 6) + product) ^ result, since + binds tighter than ^.
        return Integer.rotateLeft(square, 6) + product ^ result;
    }

    /**
     * Folds at most 32 longs into one long; each value is first reduced to 32 bits, then enters
     * acc directly and term through a rotation by its low five bits.
     */
    public long foldLongs(long[] xs) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int term = 340426666;
        int mix = bits ^ 0x144a7faa;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // Folding the high half onto the low half lets both halves count: for v =
            // 0x0000000100000002 the halves 1 and 2 give lo = 3.
            int lo = (int) (v ^ v >>> 32);
            int step = Integer.rotateRight(term, mix & 0x1f) - mix;
            acc = (acc + lo) * 585 ^ acc;
            int rounds = 2;
            do {
                int low = Integer.lowestOneBit(mix) ^ mix;
                mix -= low ^ (mix + seed) * 413;
                step = acc - step - (step ^ Integer.bitCount(seed));
            } while (--rounds > 0);
            term = step ^ Integer.rotateRight(mix, lo & 0x1f) + ((mix | step) ^ mix & 0x2fb);
        }
        // Packs two ints: the high word is (rotateLeft(term, 30) + mix) ^ acc shifted up 32 bits,
        // and the low word is term masked with 0xffffffffL so its sign does not spread into the
        // high word; with no input the result comes from the seed-derived start values alone.
        return (long) (Integer.rotateLeft(term, 30) + mix ^ acc) << 32 ^ term & 0xffffffffL;
    }

    /**
     * For each of the first 32 ints, returns the running XOR of per-element 64-bit contributions,
     * so out[i] ^ out[i - 1] recovers the contribution of element i, and out[0] is the first
     * contribution itself.
     */
    public long[] prefixHashes(int[] xs) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int term = 340426041;
        int mix = reversed ^ 0x144a7d39;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            // The element enters here as term - xs[i]; every later register update in this
            // iteration derives from the resulting term.
            term += (term ^ mix) - (term - xs[i]);
            acc = (acc ^ Integer.lowestOneBit(term)) + (acc ^ acc);
            int rounds = 3;
            do {
                term = term + acc ^ acc * acc;
                mix -= mix ^ term ^ acc + term;
            } while (--rounds > 0);
            mix = mix ^ (seed + term ^ (Integer.lowestOneBit(acc) ^ term)) ^ term;
            // The contribution packs rotateLeft(term, 16) ^ acc ^ mix into the high word and
            // term's unsigned low 32 bits into the low word before it is XORed into the prefix.
            pref ^= (long) (Integer.rotateLeft(term, 16) ^ acc ^ mix) << 32 ^ term & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 columns each in row-major order; null rows are skipped,
     * and ragged rows are handled because each row's own length bounds its columns.
     */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340426818;
        int mix = reversed ^ 0x144a8042;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // rows[r][c] is the same element as row[c]; v enters mix through mix * v and
                    // acc through bias + v.
                    int v = rows[r][c];
                    term = term ^ acc ^ mix >>> (mix & 0x1f);
                    int bias = acc ^ acc + mix + (mix - seed);
                    Integer.rotateRight(mix, term & 0x1f);
                    // Three passes fold term with its byte-reversed form, with mix, and with
                    // lowestOneBit(term) ^ term, which is term with its lowest set bit cleared.
                    for (int k = 0; k < 3; k++) {
                        term += Integer.reverseBytes(term) ^ mix ^ (Integer.lowestOneBit(term) ^ term);
                    }
                    mix ^= mix * v;
                    acc = (bias + v) * 519 ^ mix + term;
                }
            }
        }
        // Same packing as the other folds: the high word is (rotateLeft(term, 10) - mix) ^ acc,
        // and the low word is term as an unsigned 32-bit value; an empty or null matrix returns
        // the value derived from seed alone.
        return (long) (Integer.rotateLeft(term, 10) - mix ^ acc) << 32 ^ term & 0xffffffffL;
    }

    /**
     * Hashes at most 32 longs; each iteration derives base from acc, mix and term, and the element
     * itself enters only through lo in the mix updates.
     */
    public long hashLongs(long[] xs) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int term = 340426103;
        int mix = reversed ^ 0x144a7d77;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int lo = (int) (v ^ v >>> 32);
            int base = acc + (mix - term - (acc << (mix & 0x1f)));
            int rounds = 4;
            do {
                // rounds takes the values 4, 3, 2 and 1 in this test; when the masked expression
                // is at least rounds, mix absorbs lo's bits, otherwise base is perturbed by mix +
                // rounds.
                if (((base | term) ^ base & 0x35d) >= rounds) {
                    mix += (term | lo) ^ term & 0x87;
                } else {
                    base ^= mix + rounds;
                }
            } while (--rounds > 0);
            // Parsed as (mix & 0x93) ^ (lo | mix) ^ (mix >>> (seed & 0x1f)), because & and >>>
            // bind tighter than ^.
            mix = mix & 0x93 ^ (lo | mix) ^ mix >>> (seed & 0x1f);
            acc = base ^ (term ^ mix ^ (mix ^ mix));
            for (int k = 0; k < 4; k++) {
                term += (term + mix) * 773 + (seed + term) * 477;
            }
        }
        return (long) (Integer.rotateLeft(term, 23) ^ acc ^ mix) << 32 ^ term & 0xffffffffL;
    }

    /** Hashes the first 64 characters, walking them from the end. */
    public int hashStringSeeded(String s, int key) {
        // key XOR seed starts the mask, so a different key gives a different starting state for
        // the same string.
        int mask = key ^ seed;
        int reversed = Integer.reverse(mask);
        int acc = 340426709;
        int term = reversed ^ 0x144a7fd5;
        if (s == null) {
            s = "";
        }
        // Only characters 0..63 are read, and the loop visits them from last to first: for "abcd"
        // it reads d, c, b, then a.
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            // acc is recomputed from the current character, term, seed and mask rather than
            // accumulated; earlier characters reach it only through term and mask carried from the
            // previous iteration.
            acc = (s.charAt(n - 1 - i) | term) ^ term & 0x2b5 ^ (Integer.reverseBytes(seed) ^ mask);
            int next = term + ((Integer.reverse(acc) ^ acc) + (acc + acc) * 343);
            Integer.rotateRight(mask, mask & 0x1f);
            int sum = next + acc;
            term = next + (sum ^ (next ^ next));
            i++;
            mask = sum * 585 - (acc >>> (acc & 0x1f));
        }
        // For an empty string the loop does not run, and the result comes from the start values:
        // acc is the constant, and term is reverse(key ^ seed) XORed with a constant.
        return Integer.rotateLeft(acc, 5) - term ^ mask;
    }

    /**
     * Scrambles at most 32 bytes under key and seed, rebuilding a four-entry array from the
     * current registers for every byte and chaining acc, term and mask into the next byte.
     */
    public byte[] scrambleBytesChained(byte[] data, int key) {
        int mask = key ^ seed;
        int reversed = Integer.reverse(mask);
        int acc = 340426088;
        int term = reversed ^ 0x144a7d68;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The array is fresh for each byte and is filled from mask, acc and seed before acc
            // changes, so it captures the state at the start of this byte.
            int[] arr = new int[4];
            arr[0] = mask - seed;
            arr[1] = acc ^ seed;
            arr[2] = (mask + seed) * 715;
            arr[3] = seed + acc;
            for (int k = 0; k < 4; k++) {
                acc += (arr[k] + mask) * 189 + (acc << (acc & 0x1f));
            }
            int p = term - (term ^ mask ^ Integer.rotateRight(acc, acc & 0x1f));
            acc -= (mask >>> (mask & 0x1f)) + ((p | p) ^ p & 0x1d3);
            // Compares acc, shifted by seed's low five bits, with mask; only the first arm mixes
            // the byte itself into acc and mask, while the second rescales p.
            if (acc >> (seed & 0x1f) > mask) {
                acc += (mask ^ p) + (acc ^ b);
                mask -= p << (b & 0x1f) ^ ((mask | mask) ^ mask & 0x278);
            } else {
                p = (p + acc) * 279;
            }
            term = p + acc * acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - term ^ mask);
        }
        return out;
    }

    /** Counts trimmed keys, each suffixed with a derived hex digit. */
    public Map<String, Integer> countOccurrences(String[] keys) {
        // Builds each map key from the trimmed string plus a suffix derived from the running
        // state, so repeats of one string share an entry only when their suffixes match; the
        // counts add up to the number of strings read, at most 32.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int term = 340426768;
        int mix = bits ^ 0x144a8010;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h;
            // A null element hashes as 0 and later contributes an empty string before the suffix.
            if (k == null) {
                h = 0;
            } else {
                h = k.hashCode();
            }
            // This overflow-sensitive comparison of term + acc with term decides whether the
            // string hash h is folded into mix or into acc.
            if (term + acc < term) {
                int bias = mix + (mix + term - Integer.rotateLeft(mix, h & 0x1f));
                mix = bias & 0x368 ^ (bias | h);
            } else {
                acc ^= term * h;
            }
            int product = mix * acc;
            int sum = mix + (product + product);
            int r = term ^ sum - h;
            int x = acc ^ sum;
            acc = x - x;
            Integer.reverse(r);
            for (int j = 0; j < 4; j++) {
                acc -= (seed + acc) * 711 + (r + r);
            }
            term = r + (r >>> (sum & 0x1f));
            mix = sum - (((sum | sum) ^ sum & 0x32) + (Integer.bitCount(seed) ^ term));
            String raw = keys[i];
            // The suffix is the hex form of a value 0..31, so it is one or two lowercase
            // characters, "0" to "1f"; " a " and "a" both trim to "a" and share an entry only if
            // their suffixes agree.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(term, 19) ^ acc ^ mix) & 0x1f);
            // A get followed by a put stores 1 for a first sighting and the old count plus one
            // afterwards; LinkedHashMap keeps the keys in first-seen order.
            Integer count = m.get(key);
            int amt = 1;
            if (count != null) {
                amt = 1 + count.intValue();
            }
            m.put(key, amt);
        }
        return m;
    }

    /** Returns the last index whose derived value equals {@code key}, or -1. */
    public int lastMatchIndex(int[] xs, int key) {
        // The key seeds mask together with seed and is also the target of the per-element
        // comparison below.
        int mask = seed ^ key;
        int reversed = Integer.reverse(mask);
        int bias = 340426792;
        int term = reversed ^ 0x144a8028;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int b = mask - (((mask | term) ^ mask & 0x398) - Integer.rotateRight(term, bias & 0x1f));
            int c = bias + (Integer.reverse(b) ^ term) - (term - b - (b + v) * 249);
            bias = c + term - (c - b);
            // The low two bits of term ^ v choose one of four updates; v also enters c through (b
            // + v) * 249.
            int sel = (term ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        bias += term ^ b;
                    } else {
                        term = term + term ^ v * b;
                    }
                } else {
                    term ^= b + term;
                }
            } else {
                term -= (b | v) ^ b & 0x31e ^ ((term | bias) ^ term & 0xf8);
            }
            Integer.highestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                b -= bias * b;
            }
            mask = b + (Integer.highestOneBit(bias) ^ term ^ (b ^ bias));
            // idx is overwritten on every match and never reset, so the scan continues and the
            // last matching position wins; with no match, or no input, -1 is returned.
            if ((Integer.rotateLeft(bias, 14) + term ^ mask) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals key, or -1; key XOR
     * seed starts v, so the key affects both the state and the test.
     */
    public int lastMatchIndexMixed(int[] xs, int key) {
        int v = seed ^ key;
        int reversed = Integer.reverse(v);
        int acc = 340426502;
        int mask = reversed ^ 0x144a7f06;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            // The array is rebuilt for each element from mask rotated by the element's low five
            // bits, v, acc and mask, then folded into acc in index order.
            int[] arr = new int[4];
            int shift = xs[i];
            arr[0] = Integer.rotateLeft(mask, shift & 0x1f);
            arr[1] = v >>> (seed & 0x1f);
            arr[2] = (seed + acc) * 835;
            arr[3] = mask + mask;
            for (int k = 0; k < 4; k++) {
                acc -= (acc ^ v) - (v - arr[k]);
            }
            acc = (acc ^ (Integer.lowestOneBit(v) ^ mask)) + (v - mask);
            mask -= acc - shift - (v << (acc & 0x1f));
            v -= (seed + v) * 483 - (v + acc);
            if ((Integer.rotateLeft(acc, 19) ^ v ^ mask) == key) {
                last = i;
            }
        }
        return last;
    }

    /** Maps each value and selection-sorts the results, descending if {@code desc}. */
    public int[] sortInts(int[] xs, boolean desc) {
        // Maps each of the first 32 ints through a chain of acc and term, then sorts the mapped
        // values; the output holds derived values, not the inputs, and its positions do not line
        // up with the input.
        int acc = seed;
        int term = 0x144a7ee2 ^ Integer.reverse(acc);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int sum = (term ^ term) + (acc + v);
            for (int k = 0; k < 3; k++) {
                acc = sum >>> (acc & 0x1f);
            }
            Integer.lowestOneBit(acc);
            Integer.reverseBytes(acc);
            term = (seed + sum) * 195;
            int shifted = sum - (term >> (term & 0x1f));
            for (int k = 0; k < 4; k++) {
                term = Integer.rotateLeft(shifted, v & 0x1f);
                acc -= (seed | acc) ^ acc & 0x2c7;
            }
            out[i] = Integer.rotateLeft(shifted, 16) - term ^ acc;
        }
        // Selection sort: for each position, swap tracks the smallest remaining value, or the
        // largest with desc, keeping the first of equal values because the comparison is strict;
        // for [5, 1, 3] ascending the passes give [1, 5, 3] and then [1, 3, 5], at most 496
        // comparisons for 32 values.
        for (int last = 0; last < n; last++) {
            int swap = last;
            for (int j = last + 1; j < n; j++) {
                if (desc ? out[j] > out[swap] : out[j] < out[swap]) {
                    swap = j;
                }
            }
            int tmp = out[last];
            out[last] = out[swap];
            out[swap] = tmp;
        }
        return out;
    }

    /**
     * Emits one byte per input position for at most 32 positions from bias, swap and mask, which
     * carry over from one position to the next.
     */
    public byte[] scrambleBytesRolling(byte[] data, int key) {
        int mask = key ^ seed;
        int reversed = Integer.reverseBytes(mask);
        int bias = 340426660;
        int swap = reversed ^ 0x144a7fa4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = mask - (Integer.bitCount(swap) ^ swap);
            // swap does not change inside this loop, so bias grows by four times (swap + swap) *
            // 413, modulo 2^32.
            for (int k = 0; k < 4; k++) {
                bias += (swap + swap) * 413;
            }
            mask = p + (bias - seed + (swap >>> (p & 0x1f)));
            swap -= mask >> (seed & 0x1f);
            int depth = 2;
            while (depth-- > 0) {
                bias = ((bias + seed) * 743 ^ swap * mask) + (seed * swap + (swap + swap));
            }
            // The cast keeps the low eight bits of (rotateLeft(bias, 4) - swap) ^ mask.
            out[i] = (byte) (Integer.rotateLeft(bias, 4) - swap ^ mask);
        }
        return out;
    }

    /**
     * Like sortInts, maps up to 32 ints to derived values and then selection-sorts those values in
     * place, ascending, or descending when desc is set.
     */
    public int[] mixAndSortInts(int[] xs, boolean desc) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340426552;
        int mix = reversed ^ 0x144a7f38;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int sum = mix + acc * acc;
            term += (sum >>> (acc & 0x1f)) - ((sum | sum) ^ sum & 0xdd);
            int shift = sum & 0x1f;
            Integer.highestOneBit(term);
            // term gains acc << shift twice; shift is the low five bits of sum, so the shift
            // distance is 0..31.
            for (int k = 0; k < 2; k++) {
                term += acc << shift;
            }
            mix = sum - (sum >>> (seed & 0x1f));
            // rot, the element's low five bits, is the shift and rotation distance used below; v
            // also enters directly through mix ^ v.
            int rot = v & 0x1f;
            int diff = acc - ((mix ^ v) + (term >>> rot));
            acc = diff - (seed + diff);
            int rounds = 3;
            do {
                acc ^= Integer.rotateRight(mix, rot) ^ ((term | term) ^ term & 0x351);
                mix ^= acc << (acc & 0x1f) ^ term - acc;
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(term, 15) + mix ^ acc;
        }
        // Same selection sort as sortInts; for desc with [2, 9, 4] the passes give [9, 2, 4] and
        // then [9, 4, 2].
        for (int last = 0; last < n; last++) {
            int swap = last;
            for (int j = last + 1; j < n; j++) {
                if (desc ? out[j] > out[swap] : out[j] < out[swap]) {
                    swap = j;
                }
            }
            int tmp = out[last];
            out[last] = out[swap];
            out[swap] = tmp;
        }
        return out;
    }

    /**
     * Returns running differences rather than XORs: sum starts at 0 and each element subtracts its
     * 64-bit contribution, so out[i - 1] - out[i] equals element i's contribution, with long
     * arithmetic wrapping on overflow.
     */
    public long[] prefixHashesMixed(int[] xs) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int term = 340426398;
        int mix = reversed ^ 0x144a7e9e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rounds = 2;
            do {
                term ^= term ^ mix;
                int scaled = (term + mix) * 155;
                acc += term & 0x267 ^ (term | seed) ^ scaled;
            } while (--rounds > 0);
            mix = acc * acc ^ (mix >> (seed & 0x1f)) - (mix & 0x240 ^ (mix | seed));
            // The element value v is read only by the second arm, so it enters the state only when
            // (mix + term) * 83, after any wrap, is below 1.
            if ((mix + term) * 83 >= 1) {
                mix -= mix * acc;
                acc ^= (Integer.lowestOneBit(mix) ^ term) - (mix + acc) * 159;
            } else {
                acc += ((mix | v) ^ mix & 0x3ba) + seed * term;
            }
            term -= seed + mix;
            // The packed value has rotateLeft(term, 1) ^ acc ^ mix as its high word and term's
            // unsigned bits as its low word; out[0] is the negated first contribution.
            sum -= (long) (Integer.rotateLeft(term, 1) ^ acc ^ mix) << 32 ^ term & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor derived from its bits and the
     * running state, returning a new array of the capped length.
     */
    public double[] scaleDoubles(double[] xs) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340426290;
        int mix = reversed ^ 0x144a7e32;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the raw bits to int keeps only the low 32 bits of the IEEE 754 pattern; for
            // 1.0 (0x3FF0000000000000) that is 0, as it is for 2.0, so such values feed the same
            // bits into the state.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            mix += Integer.reverseBytes(bits) ^ mix;
            int step = acc ^ acc + term;
            term += Integer.rotateLeft(step, mix & 0x1f) - (seed + mix) * 595;
            int shifted = bits + term;
            for (int k = 0; k < 3; k++) {
                step += step >> (step & 0x1f) ^ ((step | mix) ^ step & 0x21c);
            }
            acc = step + (term + step + shifted * 827);
            // The value is multiplied by a factor 1..128 and divided by |mix| + 1, which is at
            // least 1, so the sign is kept, zeros stay zero and NaN stays NaN; converting mix to
            // double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = xs[i] * (((Integer.rotateLeft(term, 5) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Copies the map with each key prefixed by {@code pfx} and suffixed with a derived hex value. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pfx) {
        // Copies every entry, with no 32-entry cap, into a new insertion-ordered map keyed by pfx,
        // the key text and a hex suffix from the running state; String.valueOf turns a null key or
        // value into the text "null".
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340426541;
        int mix = reversed ^ 0x144a7f2d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (pfx == null) {
            pfx = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parsed as (term - acc) & 3, which gives 0..3; values 2 and 3 share the first arm, 1
            // takes the second and 0 the last.
            int sel = term - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = acc * acc ^ (seed + mix) * 449;
                } else {
                    acc += term & 0x144 ^ (term | acc) ^ mix - h;
                }
            } else {
                mix = term * acc - (acc - acc);
            }
            int rounds = 4;
            int rot;
            // Four rounds recompute rot from mix and acc and fold it into mix; rot keeps its
            // last-round value for the lines below.
            do {
                rot = Integer.rotateRight(mix, mix & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
                mix ^= (Integer.lowestOneBit(acc) ^ rot) - (Integer.lowestOneBit(seed) ^ rot);
            } while (--rounds > 0);
            mix ^= (acc | mix) ^ acc & 0x9c;
            int doubled = rot + rot ^ rot;
            int chk = doubled ^ ((acc | mix) ^ acc & 0xcd) - (doubled + acc) * 375;
            acc = Integer.rotateRight(acc, acc & 0x1f) ^ (Integer.reverseBytes(chk) ^ mix);
            term = chk ^ (h + mix) * 743 + (mix >>> (seed & 0x1f));
            // The suffix is toHexString of a full int, one to eight lowercase hex characters
            // without leading zeros; when two entries produce the same final key, the later put
            // replaces the earlier one, so the result can hold fewer entries than the input map.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(term, 14) ^ acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Has the same shape as mixIntPair: mixes a, b and seed into z, w and t, then returns the gcd
     * of |a| and |b|, each raised by a derived byte plus one, XORed with a final mix.
     */
    public long mixIntPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x144a7cff;
        int z = x - (340425983 >>> (x & 0x1f));
        int w = y - (340425983 - a) - (z + z - Integer.rotateLeft(z, a & 0x1f));
        int t = 340425983 - (z + 340425983 ^ (seed ^ 0x144a7cff));
        int depth = 2;
        // The body runs twice, with depth 1 and then 0 inside, and t takes one of the two updates
        // on each pass.
        while (depth-- > 0) {
            if (Integer.rotateLeft(t, depth & 0x1f) < z) {
                t += w + t;
            } else {
                t = t + z - (w << (w & 0x1f));
            }
        }
        // Widening before Math.abs and adding at least one keeps both operands positive, so
        // Euclid's loop ends; for p = 7 and q = 5 it ends with prev = 1.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Precedence makes the mask z ^ (rotateLeft(t, 21) + w); that int is sign-extended
                // before it is XORed into the long gcd.
                return prev ^ (z ^ Integer.rotateLeft(t, 21) + w);
            }
            q = prev % p;
        }
    }

    /** Splits the reversed first 64 characters into chunks at derived boundaries. */
    public String[] splitChunks(String s) {
        int acc = seed;
        int term = 0x144a7fb1 ^ Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Characters are appended in reverse order, so joining the returned chunks gives the first
        // 64 characters reversed; for "abc" the chunks join to "cba".
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = term + c - Integer.rotateLeft(term, acc & 0x1f);
            int depth = 4;
            while (--depth > 0) {}
            int u;
            if (Integer.rotateRight(t, c & 0x1f) < term) {
                u = term + term;
                t -= term << (u & 0x1f);
            } else {
                u = term - c;
            }
            acc = u + (((t | u) ^ t & 0x100) - (Integer.reverse(c) ^ u));
            sb = sb.append(c);
            // A chunk closes after the current character when bits 0 and 2 of the derived value
            // are both zero; a character is always appended first, so every chunk is non-empty.
            if (((Integer.rotateLeft(t ^ acc + term - (acc ^ term), 12) + term ^ acc) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any tail left after the last boundary becomes the final chunk; an empty or null string
        // yields an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Groups masked values into 16 buckets keyed by a derived index. */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] xs) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340426512;
        int mask = reversed ^ 0x144a7f10;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap returns bucket numbers in ascending order; a bucket appears only once a value
        // lands in it, and the list sizes add up to the number of elements read.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // term, shifted by mask's low five bits, is compared with acc to decide whether v
            // scales into acc or term takes mask bits; v then enters mask and bias.
            if (term << (mask & 0x1f) >= acc) {
                acc -= mask * v;
            } else {
                term += mask & 0x24b ^ mask;
            }
            mask -= term - acc + ((mask | v) ^ mask & 0x127);
            int bias = acc + ((acc | v) ^ acc & 0x26e ^ mask + term) + (mask - v);
            int depth = 2;
            while (depth-- > 0) {
                term ^= ((mask | bias) ^ mask & 0x33f) >= mask ? Integer.rotateRight(mask, bias & 0x1f) : term ^ term;
            }
            acc = Integer.rotateLeft(bias, term & 0x1f);
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(term, 12) + mask ^ acc) & 0x7fffffff) % 16;
            List<Integer> ids = buckets.get(bucket);
            if (ids == null) {
                ids = new ArrayList<>();
                buckets.put(bucket, ids);
            }
            // The stored value is v XORed with the mask as updated for this element, not v itself;
            // within a bucket, values keep input order.
            ids.add(v ^ mask);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty chunks at boundaries
     * derived from seed and the running state; joining the chunks gives back that prefix.
     */
    public String[] splitChunksAlt(String s) {
        int acc = seed;
        Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 340425923;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int tmp = acc * h;
            int mod = acc ^ (Integer.reverseBytes(h) ^ h);
            int rounds = 3;
            do {
                mod ^= mod;
                h += h + tmp + seed * mod;
            } while (--rounds > 0);
            acc = mod + ((mod | h) ^ mod & 0x19c) ^ tmp >>> (tmp & 0x1f);
            sb = sb.append(c);
            // A boundary falls after the current character when bit 2 of rotateLeft(h, 8) ^ acc ^
            // tmp is zero; a trailing partial chunk is added after the loop.
            if (((Integer.rotateLeft(h, 8) ^ acc ^ tmp) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Derives x, w and t from a, b and seed, then runs Euclid's algorithm on |a| and |b|, raised
     * by the low bytes of x and w plus one, and returns the gcd XORed with x ^ rotateLeft(w, 17) ^
     * t.
     */
    public long mixIntPairSalted(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.bitCount(x) ^ 0x144a7d8c) + ((seed | x) ^ x & 0x74);
        int z = 0x144a7d8c ^ (x ^ y);
        for (int k = 0; k < 3; k++) {
            int shifted = y << (z & 0x1f);
            x = shifted ^ z + shifted;
        }
        int w = z - (y - z + z * z);
        int t = w * w - Integer.rotateRight(y, a & 0x1f);
        // Both operands are at least 1, so the loop below ends; for p = 9 and q = 6 it returns
        // from prev = 3.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(w, 17) ^ t);
            }
            q = prev % p;
        }
    }

    /**
     * Folds at most 16 rows of at most 16 entries, walking each row from its last entry to its
     * first and skipping null rows.
     */
    public long foldMatrixRows(int[][] rows) {
        int acc = seed;
        int term = Integer.reverseBytes(acc) ^ 0x144a7fcc;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Only the low five bits of each entry are read, as a rotation distance 0..31;
                    // an entry of 37 gives a distance of 5.
                    int shift = rows[r][cols - 1 - c] & 0x1f;
                    int t = term - Integer.rotateRight(term, shift);
                    for (int k = 0; k < 2; k++) {
                        t ^= t * 340426700 - 1476608000;
                    }
                    int rotated = Integer.rotateRight(340426700, shift);
                    int sum = t + 340426700;
                    acc += rotated - sum;
                    term = t - (sum * 157 - t * 340426700);
                }
            }
        }
        return (long) (Integer.rotateLeft(340426700, 6) - term ^ acc) << 32 ^ 340426700 & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles, as scaleDoubles does, by a factor 1..128 over |term| +
     * 1, with term and acc chained across elements.
     */
    public double[] scaleDoublesMixed(double[] xs) {
        int acc = seed;
        int term = Integer.reverse(acc) ^ 0x144a7e7a;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern are used, and shift takes their low five
            // bits as a rotation distance.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int shift = bits & 0x1f;
            int step = term + 340426362 - (340426362 - term) ^ 340426362 >> shift;
            acc = acc + step - Integer.rotateRight(step, seed & 0x1f);
            int mixed = Integer.rotateLeft(340426362, shift) - (Integer.highestOneBit(bits) ^ acc) ^ step;
            int accShift = acc & 0x1f;
            term = mixed + ((acc | mixed) ^ acc & 0x12d ^ Integer.rotateRight(340426362, accShift));
            // term, rotated by acc's low five bits and masked to 0..3, selects the update: 0 mixes
            // the element bits into term, 1 rotates term, 2 folds in reverse(seed), and 3 adds to
            // acc.
            int sel = Integer.rotateLeft(term, accShift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += term - 340426362;
                    } else {
                        term ^= Integer.reverse(seed) ^ term ^ 340426362 + term;
                    }
                } else {
                    term = Integer.rotateLeft(term, term & 0x1f) - ((seed | acc) ^ acc & 0x91);
                }
            } else {
                term += (bits | acc) ^ acc & 0xe ^ (Integer.lowestOneBit(340426362) ^ 0x144a7e7a);
            }
            // The divisor |term| + 1 is computed in double, so Integer.MIN_VALUE stays positive
            // and the divisor is at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(340426362, 31) - term ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) term) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 entries in row-major order, skipping null rows; each entry is
     * subtracted into acc, which then goes through a four-round compare-and-update with term.
     */
    public long foldMatrixMixed(int[][] rows) {
        int acc = seed;
        int term = Integer.reverse(acc) ^ 0x144a7e9b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    // acc >> 27 is an arithmetic shift, so a negative acc adds its sign-extended
                    // top bits.
                    int shifted = acc + (acc >> 27);
                    acc = shifted + (shifted - seed) - v;
                    int rounds = 4;
                    do {
                        if (term << (seed & 0x1f) >= acc) {
                            term = (term ^ seed) - Integer.rotateLeft(340426395, 27);
                        } else {
                            acc -= term + 340426395;
                        }
                    } while (--rounds > 0);
                    Integer.rotateLeft(term, seed & 0x1f);
                    Integer.rotateLeft(term, seed & 0x1f);
                    // Each pass subtracts acc shifted left by its own low five bits; when acc &
                    // 0x1f is zero the pass subtracts acc itself and acc becomes 0.
                    for (int k = 0; k < 4; k++) {
                        acc -= acc << (acc & 0x1f);
                    }
                    int sum = 340426395 + term;
                    term ^= sum * 485 - sum * 715;
                }
            }
        }
        return (long) (Integer.rotateLeft(340426395, 4) - term ^ acc) << 32 ^ 340426395 & 0xffffffffL;
    }

    /**
     * Scans the first 32 ints and returns the position of the last one whose derived value equals
     * key, or -1 when there is none.
     */
    public int indexOfMixed(int[] xs, int key) {
        int mask = seed ^ key;
        int reversed = Integer.reverseBytes(mask);
        int s = 340426616;
        int opt = reversed ^ 0x144a7f78;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rot = Integer.rotateRight(s, mask & 0x1f) ^ s * mask;
            opt -= rot + s;
            int base = s - (s >> (s & 0x1f));
            mask = rot - (opt << (v & 0x1f));
            int depth = 3;
            // Three passes compare mask ^ base with opt, adjusting mask when they differ and opt
            // when they are equal.
            while (depth-- > 0) {
                if ((mask ^ base) != opt) {
                    mask -= (opt | mask) ^ opt & 0x1a1;
                } else {
                    opt += base - mask ^ (seed + opt) * 235;
                }
            }
            s = Integer.rotateLeft(opt, opt & 0x1f) - (base ^ base);
            if ((Integer.rotateLeft(s, 18) + opt ^ mask) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed by pfx, the key text and a hex
     * suffix from acc, term and w; these carry over between entries, so the same key text can get
     * a different suffix depending on the entries before it.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String pfx) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340426597;
        int w = reversed ^ 0x144a7f65;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (pfx == null) {
            pfx = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // acc ^ (lowestOneBit(term) ^ acc) leaves acc equal to term's lowest set bit, or 0
            // when term is 0.
            acc ^= Integer.lowestOneBit(term) ^ acc;
            term ^= term >> (h & 0x1f);
            w ^= (term ^ w) + seed * term;
            // acc, rotated by its own low five bits and masked to 0..3, selects the update; the
            // string hash h reaches the state through term's shift just above.
            int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= acc * w;
                        } else {
                            term ^= seed + w;
                        }
                    } else {
                        acc += acc * acc;
                    }
                } else {
                    acc = Integer.rotateLeft(term, term & 0x1f) + (acc ^ Integer.reverse(acc));
                }
            } else {
                w += Integer.reverse(seed) ^ acc;
            }
            // A null key or value becomes the text "null" through String.valueOf, and a later
            // entry with the same final key replaces an earlier one.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(term, 16) - w ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long, reducing each to 32 bits and routing it through an
     * overflow-sensitive comparison that decides how mix and sum change.
     */
    public long foldLongsRolling(long[] xs) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int term = 340426451;
        int mix = bits ^ 0x144a7ed3;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long val = xs[i];
            int lo = (int) (val ^ val >>> 32);
            int depth = 3;
            // depth is 2, 1 and 0 inside the body, so three passes update acc or term, chosen by
            // comparing the wrapped product (acc + mix) * 77 with depth.
            while (depth-- > 0) {
                if ((acc + mix) * 77 < depth) {
                    acc -= mix * mix + (seed ^ acc);
                } else {
                    term ^= mix * acc + Integer.rotateRight(term, depth & 0x1f);
                }
            }
            int sum = mix + lo;
            if (term * lo > sum) {
                mix = sum << (mix & 0x1f);
                sum ^= term * mix - ((seed | mix) ^ mix & 0x2ea);
            } else {
                mix -= term >>> (mix & 0x1f);
            }
            int folded = sum ^ (term * sum ^ (Integer.highestOneBit(sum) ^ sum));
            int shift = lo & 0x1f;
            // acc becomes folded minus folded rotated by lo's low five bits; when lo & 0x1f is 0
            // the rotation changes nothing and acc becomes 0.
            acc = folded - Integer.rotateLeft(folded, shift);
            term -= Integer.rotateLeft(term, term & 0x1f) - (mix >> shift);
        }
        return (long) (Integer.rotateLeft(term, 11) ^ acc ^ mix) << 32 ^ term & 0xffffffffL;
    }

    /** Folds the first 32 values, walking them from the end. */
    public long foldLongsChained(long[] xs) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int term = 340426874;
        int mix = reversed ^ 0x144a807a;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads xs[n - 1 - i], so for three values the order is xs[2], xs[1], xs[0]; with more
            // than 32 values, index 31 is read first and later elements are never read.
            long val = xs[n - 1 - i];
            int lo = (int) (val ^ val >>> 32);
            int rounds = 2;
            do {
                if (Integer.rotateRight(term, acc & 0x1f) <= acc) {
                    term = (term + seed) * 375 + mix * mix;
                } else {
                    acc += (acc ^ mix) + (term - term);
                }
            } while (--rounds > 0);
            // The part list is rebuilt for each element from term, acc, lo, seed and mix, then
            // folded into mix in index order; lo enters here through term * lo.
            int[] parts = {term ^ acc, term * lo, (seed + term) * 531, Integer.rotateRight(mix, term & 0x1f)};
            for (int k = 0; k < 4; k++) {
                mix -= (Integer.reverse(term) ^ mix) - (parts[k] ^ acc);
            }
            int zero = mix ^ mix;
            int sum = term + zero;
            term = sum ^ (zero ^ ((mix | sum) ^ mix & 0x2fb));
            mix += seed * term ^ (mix + mix) * 603;
            acc = Integer.rotateRight(term, lo & 0x1f) + (mix + mix);
        }
        return (long) (Integer.rotateLeft(term, 27) - mix ^ acc) << 32 ^ term & 0xffffffffL;
    }

    public Map<String, Integer> countOccurrencesMixed(String[] keys) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int term = 340426182;
        int mix = bits ^ 0x144a7dc6;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null element hashes as 0 and is counted under the empty string plus its suffix.
            int h = key == null ? 0 : key.hashCode();
            int[] parts = new int[4];
            int diff = acc - (term ^ seed ^ (term + acc) * 779);
            acc = diff - ((Integer.highestOneBit(seed) ^ mix) - (Integer.reverse(seed) ^ diff));
            parts[0] = mix ^ mix;
            parts[1] = term << (h & 0x1f);
            parts[2] = Integer.highestOneBit(seed) ^ mix;
            parts[3] = Integer.bitCount(acc) ^ mix;
            for (int k = 0; k < 4; k++) {
                term = parts[k] ^ acc;
            }
            term *= acc;
            String raw = keys[i];
            // The suffix is the hex form of a value 0..31, one or two lowercase characters; raw
            // strings that trim to the same text share an entry only when their suffixes agree,
            // and the counts add up to the strings read.
            String suffixed = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(term, 3) ^ acc ^ mix) & 0x1f);
            Integer count = out.get(suffixed);
            int amt = 1;
            if (count != null) {
                amt = 1 + count.intValue();
            }
            out.put(suffixed, amt);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into non-empty chunks; joining
     * the chunks gives that prefix reversed.
     */
    public String[] splitChunksRolling(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340426389;
        int mix = reversed ^ 0x144a7e95;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            term ^= term * term;
            mix -= Integer.rotateRight(acc, term & 0x1f) + (acc - acc);
            acc ^= term;
            // acc - seed, with int wrap, is compared with the character code; when it is not
            // larger, acc is replaced by mix shifted right by the character's low five bits.
            if (acc - seed <= c) {
                acc = mix >> (c & 0x1f);
            } else {
                term += mix ^ term;
            }
            sb = sb.append(c);
            // A chunk closes after the current character when bit 1 of (rotateLeft(term, 4) - mix)
            // ^ acc is zero.
            if (((Integer.rotateLeft(term, 4) - mix ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Spreads the first 64 characters, walked from the end, over ten counters. */
    public int[] tallyTenBuckets(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int term = 340426859;
        int mix = reversed ^ 0x144a806b;
        if (s == null) {
            s = "";
        }
        // Up to 64 characters are walked from the end backwards; a null or empty string returns
        // ten zeros.
        int n = Math.min(s.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step;
            // term ^ c equals c only when term is 0, so the first arm runs whenever term is
            // non-zero.
            if ((term ^ c) != c) {
                step = term ^ term + mix + Integer.rotateRight(acc, seed & 0x1f);
                acc ^= (mix + acc) * 83;
            } else {
                step = term + (acc ^ mix ^ (term ^ mix));
            }
            int base = mix ^ (mix ^ mix) - (seed + mix) * 183;
            for (int k = 0; k < 2; k++) {
                step += (base | base) ^ base & 0x2ac;
            }
            int shifted = base + (base << (acc & 0x1f));
            mix = shifted + ((shifted | step) ^ shifted & 0x2f4);
            acc -= acc * step + (Integer.reverse(mix) ^ acc);
            term = step - (acc - mix);
            // Clearing the sign bit before % 10 keeps the index in 0..9; each character adds 1 to
            // 4, so for a five-character string the counters sum to between 5 and 20.
            out[((Integer.rotateLeft(term, 9) - mix ^ acc) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Folds at most 32 longs; each is reduced to 32 bits and mixed into acc through bias, and the
     * comparison below decides whether acc is rebuilt from bias or term is refilled from bias
     * shifted by the value's low five bits.
     */
    public long foldLongsSeeded(long[] xs) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340426606;
        int mix = reversed ^ 0x144a7f6e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long val = xs[i];
            int lo = (int) (val ^ val >>> 32);
            int bias = mix + acc ^ (term + seed) * 725;
            acc ^= term + acc ^ (bias + lo) * 433;
            if (((acc | bias) ^ acc & 0xe) != bias) {
                acc = (bias | seed) ^ bias & 0x4b;
                Integer.bitCount(seed);
            } else {
                term = bias << (lo & 0x1f);
            }
            int folded = (term | acc) ^ term & 0x3f;
            term = Integer.rotateRight(acc, acc & 0x1f);
            // Parsed as folded ^ (folded + folded + folded), so mix is folded XORed with three
            // times folded; for folded = 1 that is 1 ^ 3 = 2.
            mix = folded ^ folded + folded + folded;
        }
        // Same packing: the high word is (rotateLeft(term, 27) + mix) ^ acc, and the low word is
        // term without sign extension.
        return (long) (Integer.rotateLeft(term, 27) + mix ^ acc) << 32 ^ term & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a fixed three-round loop and returns a rotated and XORed
     * combination; x enters the start values and the first arm of each round.
     */
    public int mixSingle(int x) {
        int mask = seed ^ x;
        int mix = Integer.bitCount(mask) ^ 0x144a7e98;
        int ref = 0x144a7e98 ^ mask * mix;
        int v = mask + (mix + x) ^ mix - mix + ((mix | x) ^ mix & 0x332);
        int rounds = 3;
        do {
            // Parsed as mix -= (condition ? (ref + x) ^ (ref - v) : rotateLeft(ref, v & 0x1f)),
            // where the condition tests mix shifted by seed's low five bits against 3.
            mix -= mix << (seed & 0x1f) < 3 ? ref + x ^ ref - v : Integer.rotateLeft(ref, v & 0x1f);
        } while (--rounds > 0);
        // Parsed as (rotateLeft(highestOneBit(...) ^ v, 30) + mix) ^ v, because + binds tighter
        // than ^.
        return Integer.rotateLeft(Integer.highestOneBit(ref + (Integer.rotateLeft(mix, mix & 0x1f) ^ (v ^ ref))) ^ v, 30)
                + mix ^ v;
    }

    /**
     * Counts the first 32 strings by trimmed text plus a hex suffix of a value 0..31, in
     * first-seen order; the counts add up to the number of strings read.
     */
    public Map<String, Integer> countOccurrencesSeeded(String[] keys) {
        int acc = seed;
        int step = Integer.reverseBytes(acc) ^ 0x144a7f01;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int h;
            if (key == null) {
                h = 0;
            } else {
                h = key.hashCode();
            }
            int depth = 2;
            while (depth-- > 0) {
                // The body runs twice; when step XOR the constant is at least 12, acc absorbs step
                // and the hash h, otherwise step becomes acc squared.
                if ((0x144a7f01 ^ step) >= 12) {
                    acc ^= (acc | step) ^ acc & 0x34d ^ ((acc | h) ^ acc & 0x186);
                } else {
                    step = acc * acc;
                }
            }
            int sum = acc * acc + step * step;
            Integer.reverse(step);
            acc = sum + (Integer.lowestOneBit(sum) ^ 0x144a7f01);
            // step is reset to the constant minus h, so the suffix below depends directly on this
            // string's hash as well as on acc.
            step = 340426497 - h;
            String raw = keys[i];
            String k = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(340426497, 8) - step ^ acc) & 0x1f);
            Integer count = m.get(k);
            int amt = 1;
            if (count != null) {
                amt = 1 + count.intValue();
            }
            m.put(k, amt);
        }
        return m;
    }

    /**
     * Mixes a, b and seed into a single int without a gcd step; the comparison picks how z and w
     * are formed, and then t and the return value combine z, t, seed and a.
     */
    public int mixIntPairPlain(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int w = 340426505;
        int shift = x & 0x1f;
        int y = (reversed ^ 0x144a7f09) + Integer.rotateLeft(x, shift);
        int z;
        // The left side is (seed | y) ^ (y & 0xd2); in the first arm w is rebuilt from a and z,
        // otherwise w keeps its starting constant.
        if (((seed | y) ^ y & 0xd2) < y) {
            z = x ^ 340426505 >>> shift;
            w = 340426505 - a + (z >>> (z & 0x1f));
        } else {
            z = x ^ (Integer.rotateLeft(340426505, 9) ^ 340426505 + a);
        }
        int t = w ^ Integer.rotateRight(w, z & 0x1f) + (y >> (a & 0x1f));
        // Parsed as (z - (seed + t)) ^ (rotateLeft(t, 31) + a * t).
        return z - (seed + t) ^ Integer.rotateLeft(t, 31) + a * t;
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed by pfx, the key text and a hex
     * suffix from term, acc and mix; a null map gives an empty map and a null pfx acts as empty.
     */
    public Map<String, String> prefixMapKeysSeeded(Map<String, String> map, String pfx) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int term = 340425949;
        int mix = reversed ^ 0x144a7cdd;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (pfx == null) {
            pfx = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            Integer.rotateRight(mix, mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                mix = term - term;
            }
            int v = term ^ ((term + acc) * 835 ^ term >> (seed & 0x1f));
            int rot = Integer.rotateRight(v, acc & 0x1f);
            acc = rot ^ rot - rot;
            term = (v + mix) * 723 ^ (v ^ v);
            // String.valueOf turns a null key or value into "null"; when two entries reach the
            // same final key, the later value replaces the earlier one.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(term, 27) ^ acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 entries in row-major order, skipping null rows; each entry reaches
     * the state only through its highest and lowest set bits, which are 8 and 4 for an entry of
     * 12.
     */
    public long foldMatrixSeeded(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int term = 340426690;
        int mix = reversed ^ 0x144a7fc2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    // acc << (term & 0x1f) <= acc holds, for example, when the shift is 0 or acc
                    // is 0; it picks whether term and acc are updated or only mix.
                    if (acc << (term & 0x1f) <= acc) {
                        term += Integer.lowestOneBit(mix) ^ acc;
                        acc = Integer.rotateLeft(acc, term & 0x1f) + (seed + mix) * 883;
                    } else {
                        mix -= Integer.rotateLeft(term, seed & 0x1f) ^ (term ^ mix);
                    }
                    int high = term ^ (Integer.highestOneBit(v) ^ mix);
                    int folded = high ^ mix - high;
                    acc -= Integer.bitCount(mix) ^ folded;
                    mix = Integer.lowestOneBit(v) ^ acc;
                    term = folded - (mix >>> (acc & 0x1f)) - ((acc ^ seed) - (seed + mix) * 153);
                }
            }
        }
        // Same packing: the high word is rotateLeft(term, 10) ^ acc ^ mix, and the low word is
        // term without sign extension.
        return (long) (Integer.rotateLeft(term, 10) ^ acc ^ mix) << 32 ^ term & 0xffffffffL;
    }

    /** Maps each of the first 64 characters to a printable character in the range 32..95. */
    public String encodeChars(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int term = 340426167;
        int mix = reversed ^ 0x144a7db7;
        if (s == null) {
            s = "";
        }
        // The output has one character per input character, so its length is the smaller of
        // s.length() and 64; a null string gives an empty result.
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = s.charAt(i);
            // The character enters through Integer.reverse(c), which moves its bits to the high
            // end of the int, and again through c | base when mix is rebuilt.
            int step = acc + ((Integer.reverse(c) ^ acc) - seed * term);
            term -= Integer.highestOneBit(term) ^ step;
            parts[0] = Integer.bitCount(seed) ^ step;
            parts[1] = mix ^ mix;
            parts[2] = (mix | step) ^ mix & 0x399;
            for (int k = 0; k < 3; k++) {
                mix += (step << (parts[k] & 0x1f)) - (Integer.highestOneBit(step) ^ mix);
            }
            for (int k = 0; k < 2; k++) {
                // Two passes test whether step, shifted by mix's low five bits, equals 30;
                // otherwise term is rebuilt, and only on a match is step replaced.
                if (step >> (mix & 0x1f) != 30) {
                    term = (Integer.bitCount(seed) ^ mix) - (step - term);
                } else {
                    step = (term | term) ^ term & 0x22e;
                }
            }
            int base = mix - (Integer.reverseBytes(seed) ^ step);
            acc = step ^ term + seed - (term >>> (base & 0x1f));
            mix = base ^ ((c | base) ^ base & 0x3d2) - seed * term;
            // Masking with 0x3f gives 0..63, and adding 32 maps that to the codes 32 to 95, space
            // through underscore; a masked value of 1 gives '!'.
            b.append((char) (((Integer.rotateLeft(term, 11) ^ acc ^ mix) & 0x3f) + 32));
        }
        return b.toString();
    }
}
