/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into hashes, generated
 * sequences, scaled copies, buckets, text chunks and match indexes. Each method does this by
 * running a few local int state words, started from the public seed field, constants and the
 * arguments. No method writes seed or keeps state between calls, so a result depends only on its
 * arguments and the seed at call time, plus, for mixWithMixer, the value HashMixer5 returns.
 * Inputs are cut to fixed limits: 16 rows by 16 columns, 32 array elements, 64 characters or 64
 * generated values. A null array, string or map acts as empty. Most long results pack two int
 * state words into the upper and lower halves, and all int arithmetic wraps silently on overflow.
 */
package app.hash53;

import app.hash70.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class MixHasher6 {
    public final long baseKey = 648551420L;
    /**
     * Starting state read by every method. No method assigns it, so changing it between calls
     * changes every later result, while repeated calls with the same seed and arguments repeat
     * their outputs.
     */
    public int seed = 889160;

    /**
     * Visits cells in row-major order and folds each cell value into a through the final update of
     * each cell step; b and c are stirred alongside. The three words are packed into the returned
     * long.
     */
    public long hashMatrix(final int[][] rows) {
        int a = seed;
        int b = 648551627;
        int c = Integer.bitCount(a) ^ 0x26a81ccb;
        // Only the top-left 16 by 16 corner counts: a 20 by 20 matrix hashes the same as that
        // corner. Null rows are skipped without touching the state.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == null) continue;
            int colCount = Math.min(rows[i].length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = rows[i][j];
                c = Integer.rotateLeft(c, seed & 0x1f) - ((b | b) ^ b & 0x36c);
                for (int t = 0; t < 4; t++) {
                    if ((c ^ c) == a) {
                        c = Integer.rotateRight(b, c & 0x1f) + (b + b);
                    } else {
                        b -= b ^ a;
                    }
                }
                b ^= Integer.lowestOneBit(seed) ^ b;
                // Doubling a and scaling by 667 spreads each cell across the word before v is
                // added; overflow wraps, which is intended for mixing.
                a += (a + a) * 667 + (b >> (c & 0x1f)) + v;
            }
        }
        // Shift binds tighter than &, and & tighter than ^. So this is (X << 32) ^ (b &
        // 0xffffffffL): the upper half holds (rotateLeft(b, 12) - c) ^ a, and the lower half holds
        // b unsigned. For b = -1 the low word is 0xffffffff, with no sign bits leaking into the
        // high half.
        return (long) (Integer.rotateLeft(b, 12) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns a new array of at most 32 elements, each input multiplied by a factor derived from
     * the running state. The state after each element depends on all earlier elements, so
     * reordering the input changes every later factor.
     */
    public double[] scaleDoubles(final double[] values) {
        int h = seed;
        int c = 648552292;
        int m = Integer.reverse(h) ^ 0x26a81f64;
        int p = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[p];
        for (int i = 0; i < p; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the state. For example, 1.0 and
            // 2.0 both have zero low words, so they feed the mix identically here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int sum = m + bits;
            if (sum * 897 > h) {
                c ^= (Integer.reverse(m) ^ h) - (h >> (seed & 0x1f));
                m ^= ((m | c) ^ m & 0x3c8) + sum * 987;
            }
            int k = (m << (c & 0x1f)) + m * c;
            c ^= k - m - (seed + m);
            m += (Integer.reverseBytes(bits) ^ m) - (m + m);
            int shift = c & 0x1f;
            int q = k + (k >> (k & 0x1f) ^ Integer.rotateLeft(c, shift));
            for (int t = 0; t < 3; t++) {
                q = q + ((c + m) * 87 + (c >> shift)) + (m + t ^ seed * m);
            }
            h = q ^ ((c | m) ^ c & 0x2d5) + Integer.rotateRight(m, q & 0x1f);
            // The multiplier is an integer from 1 to 128 (low seven bits plus one), and the
            // divisor is at least 1. Casting m to double before Math.abs keeps Integer.MIN_VALUE
            // positive (2147483648.0). Zero stays zero, and NaN or infinite inputs stay NaN or
            // infinite.
            out[i] = values[i] * (((Integer.rotateLeft(c, 23) - m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Produces a list of up to 64 longs from a state seeded by seed ^ count. Each step feeds the
     * previous step's words forward, so the list is a fixed sequence for a given seed and count.
     */
    public java.util.List<Long> generateLongs(final int count) {
        // count is folded in before clamping. So count 100 and count 64 both yield 64 values, but
        // different ones.
        int seq = seed ^ count;
        int y = 648551595;
        int x = Integer.reverse(seq) ^ 0x26a81cab;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list; counts above 64 are capped at 64.
        int p = Math.min(64, Math.max(0, count));
        for (int i = 0; i < p; i++) {
            x ^= y + seq - Integer.rotateRight(x, y & 0x1f);
            y -= (seed + seq) * 855 ^ (x + seed) * 647;
            int z = seq + (seq ^ x);
            for (int k = 0; k < 4; k++) {
                x = x ^ seed + x ^ Integer.rotateRight(z, y & 0x1f);
            }
            int w = z - (x ^ z);
            seq = w + ((seed | w) ^ w & 0x35a ^ (y ^ w));
            // Packs (rotateLeft(y, 9) + x) ^ seq into the high half and y, unsigned, into the low
            // half.
            long n = (long) (Integer.rotateLeft(y, 9) + x ^ seq) << 32 ^ y & 0xffffffffL;
            out.add(n);
        }
        return out;
    }

    /**
     * Returns one long per input element (at most 32), where out[i] is the wrapping sum of the
     * packed words of elements 0 through i. A one-element input therefore yields just that
     * element's packed word.
     */
    public long[] prefixHashes(final int[] values) {
        int acc = seed;
        int h = 648551589;
        int prev = Integer.reverse(acc) ^ 0x26a81ca5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Two bits of the rotated prev pick the path. Zero updates h only; 1 uses products of
            // seed; 2 and 3 use the shifted form of acc.
            int m = Integer.rotateRight(prev, acc & 0x1f) & 3;
            if (m != 0) {
                int shifted;
                int mixed;
                if (m != 1) {
                    shifted = acc << (seed & 0x1f);
                    mixed = (seed | h) ^ h & 0x3cc;
                } else {
                    shifted = h * seed;
                    mixed = seed * acc;
                }
                acc += mixed ^ shifted;
            } else {
                h -= Integer.rotateRight(acc, h & 0x1f) + ((acc | h) ^ acc & 0xa3);
            }
            int t = h >> (seed & 0x1f);
            prev = (t ^ t - acc ^ Integer.bitCount(acc)) - acc * acc;
            // The comparison is re-evaluated on each of the three rounds, and acc is recomputed
            // from h and the element x whenever it holds.
            for (int k = 0; k < 3; k++) {
                if (h - seed <= prev) {
                    acc = (h + x) * 553;
                } else {
                    prev ^= prev - prev;
                }
            }
            h = prev - (h + (acc - prev ^ prev << (prev & 0x1f)));
            // Addition on long wraps. So later prefix values can be smaller than earlier ones even
            // though each step adds a term.
            running += (long) (Integer.rotateLeft(h, 5) ^ acc ^ prev) << 32 ^ h & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Counts derived keys in first-seen order. A LinkedHashMap keeps the order in which each
     * distinct derived key first appeared.
     */
    public java.util.Map<String, Integer> countKeys(final String[] keys) {
        int seq = seed;
        int h = 648551795;
        int c = Integer.bitCount(seq) ^ 0x26a81d73;
        // At most the first 32 keys are counted; a null array yields an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 here and becomes "" as the base of its key below.
            int code = keys[i] == null ? 0 : keys[i].hashCode();
            for (int round = 0; round < 4; round++) {
                if ((Integer.lowestOneBit(h) ^ h) < 12) {
                    seq -= Integer.rotateRight(seq, seq & 0x1f);
                } else {
                    h -= (Integer.highestOneBit(h) ^ seq) - ((c | seq) ^ c & 0xb2);
                }
            }
            h = c - h;
            c = seed * h - (c + seq) * 987;
            if ((Integer.reverseBytes(0) ^ h) == seq) {
                h = seq ^ code ^ h;
            }
            seq = Integer.reverseBytes(seed) ^ c;
            // The key is the trimmed input plus the hex form of a value from 0 to 31, so one or
            // two lowercase digits ("0" to "1f"). Different inputs can merge: "a1" with suffix "0"
            // and "a" with suffix "10" both give "a10".
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) ^ seq ^ c) & 0x1f);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character. Each output character depends
     * on the current character and all earlier ones through mix and flow, so the output has the
     * same length as the processed input.
     */
    public String scrambleText(final String input) {
        int mix = seed;
        int flow = 648552108;
        int noise = Integer.reverse(mix) ^ 0x26a81eac;
        // Null becomes "", which produces an empty result.
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int x = mix ^ (noise + mix) * 567 + ch;
            int y = flow - (x * x ^ (noise + flow) * 395);
            Integer.lowestOneBit(noise);
            for (int t = 0; t < 3; t++) {
                y = (noise + x) * 303;
            }
            mix = x ^ seed + y;
            flow = y - ((mix | y) ^ mix & 0xb8 ^ y + noise);
            // Masking with 0x3f and adding 32 keeps every output char in the range 32 to 95, that
            // is, printable ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(flow, 9) + noise ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 32 values from last to first and files each into one of six buckets chosen
     * from the mixed state. A TreeMap keeps the bucket keys in ascending order, and only buckets
     * that received an element appear.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModSix(final int[] values) {
        int q = seed;
        int h = 648551799;
        int m = Integer.reverseBytes(q) ^ 0x26a81d77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reversed indexing: for input [1, 2, 3] the element 3 is processed first, so it ends
            // up first in its bucket's list.
            int v = values[n - 1 - i];
            for (int k = 0; k < 4; k++) {
                m = (q + m) * 943;
                q = (h + m) * 789;
            }
            h = m + v;
            int shift = h & 0x1f;
            if (Integer.rotateRight(q, shift) != v) {
                m ^= h * h - Integer.rotateLeft(q, q & 0x1f);
            }
            q = (m | v) ^ m & 0x321;
            m -= Integer.rotateLeft(m, seed & 0x1f) - Integer.rotateRight(h, shift);
            // Clearing the sign bit before % 6 keeps the code in 0 to 5. For example, -7 &
            // 0x7fffffff is 2147483641, and 2147483641 % 6 is 1.
            int code = ((Integer.rotateLeft(h, 30) ^ q ^ m) & 0x7fffffff) % 6;
            List<Integer> lst = out.get(code);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(code, lst);
            }
            // The stored value is v XORed with the current m, not v itself.
            lst.add(v ^ m);
        }
        return out;
    }

    /**
     * Combines two ints into one. a and b enter symmetrically through mix, but a is also used
     * alone later, so swapping the arguments generally changes the result.
     */
    public int mixPair(final int a, final int b) {
        int mix = b ^ a ^ seed;
        int h = 648552401;
        int c = Integer.bitCount(mix) ^ 0x26a81fd1;
        int d = c - ((Integer.reverse(c) ^ 0x26a81fd1) - (c - seed));
        // The loop body runs exactly once, with t equal to 0, so h * t > t compares 0 > 0 and the
        // else branch is the one executed.
        for (int t = 0; t >= 0; t--) {
            if (h * t > t) {
                h ^= mix - mix;
            } else {
                h = (h ^ mix) + (Integer.bitCount(d) ^ h);
            }
        }
        int e = mix - seed * h;
        int f = d ^ Integer.rotateRight(e, e & 0x1f) - ((e | a) ^ e & 0x134);
        // Subtraction binds tighter than ^, so the result is (rotateLeft(...) + f) ^ e.
        return Integer.rotateLeft(h - a - (f >> (a & 0x1f)), 29) + f ^ e;
    }

    /**
     * Like the row-major matrix hash, but each row is read from its last kept column back to its
     * first. The state words acc, h and mix carry across rows.
     */
    public long hashMatrixReversed(final int[][] rows) {
        int acc = seed;
        int h = 648551567;
        int mix = Integer.bitCount(acc) ^ 0x26a81c8f;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            if (rows[r] == null) continue;
            int colCount = Math.min(rows[r].length, 16);
            for (int cIndex = 0; cIndex < colCount; cIndex++) {
                // colCount is already capped at 16, so for a 20-column row this reads column 15
                // first and column 0 last.
                int x = rows[r][colCount - 1 - cIndex];
                int y = acc ^ acc - h;
                // + binds tighter than &, so m is (mix + y) & 3, in 0 to 3, which picks one of the
                // four update rules.
                int m = mix + y & 3;
                if (m == 0) {
                    y = mix - y;
                } else if (m == 1) {
                    y ^= (seed + mix) * 955 + (y - x);
                } else if (m == 2) {
                    h = (x + y) * 173 - h * mix;
                } else if (m == 3) {
                    h = y - mix - Integer.rotateRight(h, x & 0x1f);
                } else {
                    mix += (seed | y) ^ y & 0x37a;
                }
                h -= y * h;
                acc = y - (y + h ^ y + y);
            }
        }
        // The high half is rotateLeft(h, 10) ^ acc ^ mix and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 10) ^ acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a single int with the seed through a fixed chain of derived words; there is no
     * per-element loop, so the cost is constant.
     */
    public int mixInt(final int x) {
        int m = seed ^ x;
        int c = Integer.bitCount(m) ^ 0x26a81fa7;
        int h = 648552359 - (m - x);
        int d = m * h ^ ((m | c) ^ m & 0x19);
        int e = h - (h * h - (c >>> (h & 0x1f)));
        int f = e - (Integer.highestOneBit(e) ^ e);
        // The single-iteration loop performs one conditional update. Which branch runs depends on
        // whether shifting d right by the seed's low five bits leaves it unchanged.
        for (int i = 0; i < 1; i++) {
            if (d >>> (seed & 0x1f) == d) {
                d ^= ((c | c) ^ c & 0x1bc) - (f + d) * 81;
            } else {
                c ^= d + f - (d >>> (seed & 0x1f));
            }
        }
        // * binds tighter than ^, so (x + d) * 311 is computed first and then XORed with d,
        // rotateLeft(f, 15) and c.
        return (x + d) * 311 ^ d ^ Integer.rotateLeft(f, 15) ^ c;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from |a| and |b| plus a mixed offset,
     * then XORs the gcd with mixed state.
     */
    public long euclidMix(final int a, final int b) {
        int t = a ^ b ^ seed;
        int k = 648551937;
        int d = Integer.reverseBytes(t) ^ 0x26a81e01;
        for (int i = 0; i < 4; i++) {
            k += Integer.reverseBytes(k) ^ t;
            d += d >>> (seed & 0x1f);
        }
        int s = seed * d;
        int r;
        int rounds = 4;
        // The do-while body runs four times (rounds 4, 3, 2, 1).
        do {
            int diff = d - a;
            r = diff ^ Integer.rotateLeft(diff, diff & 0x1f);
        } while (--rounds > 0);
        int g = d ^ r ^ s * d;
        int e = s ^ s - a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding at most
        // 255 plus 1 keeps u and v at least 1 without overflow, so the loop below terminates.
        long u = Math.abs((long) a) + (e & 0xff) + 1L;
        long v = Math.abs((long) b) + (r & 0xff) + 1L;
        // Worked case: u = 16 and v = 24 go to (24, 16), then (16, 8), then (8, 0), leaving u = 8.
        while (v != 0) {
            long z = u % v;
            u = v;
            v = z;
        }
        // The int expression e ^ (rotateLeft(r, 23) + g) is sign-extended when combined with the
        // long gcd. A negative int therefore sets all upper 32 bits of the result.
        return u ^ (e ^ Integer.rotateLeft(r, 23) + g);
    }

    /**
     * Hashes up to 64 characters with the salt folded into the starting state. The same text under
     * two salts gives unrelated hashes, and null hashes like the empty string for that salt.
     */
    public int hashString(final String text, final int salt) {
        int seq = salt ^ seed;
        int h = 648551567;
        int k = Integer.bitCount(seq) ^ 0x26a81c8f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = seq - (k ^ k);
            int g = h + (base ^ h);
            k += (seed | base) ^ base & 0x127 ^ (Integer.bitCount(g) ^ base);
            h = g ^ (k + base) * 203;
            // The character enters only here, through (ch | h) ^ (h & 0x1ec). Its effect reaches k
            // and h on the next iteration through seq.
            seq = base ^ (base + h) * 641 + ((ch | h) ^ h & 0x1ec);
            // Counts down from 0, so the body runs once with t equal to 0.
            for (int t = 0; t >= 0; t--) {
                if (((h | seq) ^ h & 0x1ba) > t) {
                    seq = (Integer.reverseBytes(seed) ^ h) - seq * k;
                } else {
                    seq -= (h | t) ^ h & 0x3b1;
                }
            }
        }
        // Computed as (rotateLeft(h, 25) + k) ^ seq.
        return Integer.rotateLeft(h, 25) + k ^ seq;
    }

    /**
     * Files the first 32 values, in input order, into buckets 0 to 2 of an ascending TreeMap. Each
     * stored entry is the value XORed with the state m at that step.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModThree(final int[] values) {
        int acc = seed;
        int h = 648552183;
        int m = Integer.reverse(acc) ^ 0x26a81ef7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc += Integer.rotateRight(h - (acc ^ h), seed & 0x1f) + (Integer.bitCount(v) ^ acc);
            for (int t = 0; t < 4; t++) {
                h = (seed + m) * 697;
                acc = acc * h + (h >>> (m & 0x1f));
            }
            m ^= m - acc - (acc + acc);
            // Masking the sign bit makes % 3 non-negative; a bucket key is created only when a
            // value lands in it.
            int code = ((Integer.rotateLeft(h, 7) ^ acc ^ m) & 0x7fffffff) % 3;
            List<Integer> lst = out.get(code);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(code, lst);
            }
            lst.add(v ^ m);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces. Joining the pieces gives back
     * exactly that prefix, and every piece is non-empty.
     */
    public java.util.List<String> splitChunks(final String text) {
        int seq = seed;
        int a = 648551625;
        int b = Integer.reverse(seq) ^ 0x26a81cc9;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int t = 2; t >= 0; t--) {
                if (a * b <= a) {
                    seq += Integer.rotateRight(b, ch & 0x1f) + (a - seq);
                } else {
                    b -= (a ^ t) + (Integer.bitCount(a) ^ a);
                }
            }
            a ^= Integer.rotateRight(seq, seed & 0x1f) + (a ^ seq);
            int g = seq - (seq - seed);
            seq = g ^ (Integer.rotateLeft(g, seed & 0x1f) ^ (Integer.reverseBytes(b) ^ b));
            b ^= Integer.rotateLeft(a, seed & 0x1f) - (seq + b) * 967;
            for (int t = 0; t < 4; t++) {
                int bits = seq ^ Integer.rotateLeft(b, seq & 0x1f) - seq * seq;
                seq = bits - (bits << (bits & 0x1f));
            }
            sb.append(ch);
            // A piece closes after the current character when bits 0 and 2 of the mixed value are
            // both clear; roughly a quarter of positions end a piece when the bits are even.
            if (((Integer.rotateLeft(a, 16) + b ^ seq) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing characters as the final piece; empty text returns an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Generates up to 64 longs, clamping count to 0 through 64 after folding it into the start
     * state. The words q, r and s carry from one element to the next.
     */
    public java.util.List<Long> sequenceLongs(final int count) {
        int q = seed ^ count;
        int r = 648552047;
        int s = Integer.bitCount(q) ^ 0x26a81e6f;
        List<Long> out = new ArrayList<>();
        int p = Math.min(64, Math.max(0, count));
        for (int i = 0; i < p; i++) {
            s = q - s + (s - s);
            for (int t = 0; t < 3; t++) {
                r -= seed * q;
                q -= r ^ q ^ ((s | r) ^ s & 0x16e);
            }
            Integer.reverse(i);
            for (int t = 0; t < 3; t++) {}
            int x = s * s ^ r << (seed & 0x1f);
            r = r * r - (s ^ i);
            q = x - ((seed + x) * 439 - (s >>> (r & 0x1f)));
            // The high half is (rotateLeft(r, 14) - s) ^ q and the low half is r unsigned.
            long n = (long) (Integer.rotateLeft(r, 14) - s ^ q) << 32 ^ r & 0xffffffffL;
            out.add(n);
        }
        return out;
    }

    /**
     * Same contract as the other sequence generators, but the step index j runs from p - 1 down to
     * 0 and selects one of four update rules per element.
     */
    public java.util.List<Long> sequenceLongsAlt(final int count) {
        int q = seed ^ count;
        int r = 648552146;
        int s = Integer.reverse(q) ^ 0x26a81ed2;
        List<Long> out = new ArrayList<>();
        int p = Math.min(64, Math.max(0, count));
        for (int i = 0; i < p; i++) {
            int j = p - 1 - i;
            int x = r ^ (s ^ j);
            int y = s + (s - seed - (x + seed));
            // The & applies to the product: (x * y) & 3. Value 3 falls to the default branch.
            switch (x * y & 3) {
                case 0:
                    x += (seed + y) * 987;
                    break;
                case 1:
                    x ^= Integer.rotateLeft(y, y & 0x1f);
                    break;
                case 2:
                    y -= Integer.bitCount(j) ^ q ^ (q + j) * 627;
                    break;
                default:
                    x += Integer.bitCount(seed) ^ y;
                    break;
            }
            s = y + (((x | y) ^ x & 0x2a0) + (x + x));
            r = x + j * s;
            for (int t = 0; t < 1; t++) {
                int g = q + (s ^ q);
                q = g ^ (seed + r) * 641 + (r ^ g);
            }
            // The high half is (rotateLeft(r, 23) + s) ^ q and the low half is r unsigned.
            long n = (long) (Integer.rotateLeft(r, 23) + s ^ q) << 32 ^ r & 0xffffffffL;
            out.add(n);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for at most 32, from a state seeded by k ^ seed. Output
     * byte i depends on the position and on the evolving q, x and s.
     */
    public byte[] xorBytes(final byte[] arr, final int k) {
        int q = k ^ seed;
        int s = Integer.reverse(q) ^ 0x26a81cf7;
        // A null array yields an empty array rather than an exception.
        int p = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[p];
        for (int i = 0; i < p; i++) {
            byte b = arr[i];
            int x = s - ((q | 0x26a81cf7) ^ q & 0x6e);
            for (int t = 0; t < 2; t++) {
                if (q - q > x) {
                    x ^= q + b;
                } else {
                    q ^= Integer.lowestOneBit(x);
                }
            }
            s = x - (q >>> 23);
            // Toggling q by a fixed constant at every position keeps consecutive steps from
            // repeating the same state.
            q ^= 0x34560e4a;
            // The cast keeps only the low 8 bits of the XOR.
            out[i] = (byte) (Integer.rotateLeft(648551671, 24) ^ q ^ s);
        }
        return out;
    }

    /**
     * Sequence generator with four update rules chosen from (x + y) & 3 each step; count is
     * clamped to 0 through 64 as in the other generators.
     */
    public java.util.List<Long> sequenceLongsBeta(final int count) {
        int v = seed ^ count;
        int w = 648551445;
        int x = Integer.reverseBytes(v) ^ 0x26a81c15;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int y = v + (w + x);
            int z = w - (x ^ w);
            int m = x + y & 3;
            if (m == 0) {
                x = (x + i) * 761 ^ z << (seed & 0x1f);
            } else if (m == 1) {
                x += (z << (seed & 0x1f)) - (Integer.highestOneBit(y) ^ x);
            } else if (m == 2) {
                y -= x * z ^ seed + x;
            } else if (m == 3) {
                x -= (z | y) ^ z & 0x161 ^ seed * z;
            } else {
                y += z ^ z;
            }
            // y << (i & 0x1f) uses the index, so the same state at a different position feeds in
            // different bits.
            int[] parts = {y * y, y << (i & 0x1f)};
            for (int t = 0; t < 2; t++) {
                z ^= (Integer.reverseBytes(parts[t]) ^ z) + (y - y);
            }
            int mixed = y + ((z | z) ^ z & 0x1f1 ^ x >> (z & 0x1f));
            w = z - ((mixed + mixed) * 7 + (x + z));
            v = x - mixed;
            // The high half is (rotateLeft(w, 9) + x) ^ v and the low half is w unsigned.
            long n2 = (long) (Integer.rotateLeft(w, 9) + x ^ v) << 32 ^ w & 0xffffffffL;
            out.add(n2);
        }
        return out;
    }

    /**
     * Scans the first 32 values, deriving one int per position from the running state, and reports
     * where that derived int equals target. Because each step's state depends on earlier values,
     * the answer for a position depends on the whole prefix.
     */
    public int lastMatchIndex(final int[] values, final int target) {
        int h = seed ^ target;
        int b = 648551664;
        int a = Integer.reverse(h) ^ 0x26a81cf0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // -1 is returned when no position matches, including for null or empty input.
        int m = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a ^= b * a ^ Integer.rotateLeft(a, a & 0x1f);
            int c = h + ((h | h) ^ h & 0x34c ^ (a ^ a));
            for (int j = 0; j < 1; j++) {
                if (seed + a < c) {
                    b ^= c - v;
                } else {
                    b -= b >>> (c & 0x1f);
                }
            }
            h = c + (a ^ v);
            int next;
            if (h + h < v) {
                next = b ^ (a + h) * 679 - (b ^ seed) ^ a ^ Integer.rotateRight(h, seed & 0x1f);
            } else {
                next = b - h * h;
            }
            b = next + (h - h);
            // m is overwritten on every hit, so the last matching position wins.
            if ((Integer.rotateLeft(b, 23) + a ^ h) == target) m = i;
        }
        return m;
    }

    /**
     * Single-int mix with one data-dependent branch choosing how f and b are formed before the
     * final combine.
     */
    public int mixSingle(final int v) {
        int t = seed ^ v;
        int a = Integer.reverse(t) ^ 0x26a81c6d;
        int c = a + (t + a ^ (Integer.reverse(a) ^ 0x26a81c6d));
        int b = 648551533 - (seed ^ c ^ (t + v) * 571);
        int d = t ^ Integer.rotateRight(b, v & 0x1f) - (c >>> (t & 0x1f));
        int e = d + b * seed;
        int f;
        // The branch depends on b + e <= c, which can flip under overflow; either way the return
        // combines f, rotateLeft(b, 23) and c.
        if (b + e <= c) {
            b = (c >>> (c & 0x1f)) - (c + c) * 135;
            f = e ^ seed + e;
        } else {
            f = e - v + (e + e) + e;
        }
        return f ^ Integer.rotateLeft(b, 23) - c;
    }

    /**
     * Copies a map, prepending prefix and appending a mixed hex suffix to each key. Values pass
     * through String.valueOf, so a null value becomes "null".
     */
    public java.util.Map<String, String> prefixKeys(final java.util.Map<String, String> map, final String prefix) {
        int acc = seed;
        int t = 648551841;
        int f = Integer.bitCount(acc) ^ 0x26a81da1;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as "".
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, so hashCode is never
            // called on null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int sq = acc * acc;
            int g = f + sq;
            f = g + ((seed ^ acc) + (g ^ h));
            int shift = acc & 0x1f;
            // Precedence makes this ((t - sq) >>> shift) ^ rotateLeft(f, h & 0x1f).
            t = t - sq >>> shift ^ Integer.rotateLeft(f, h & 0x1f);
            if (((t | f) ^ t & 0x383) >= acc) {
                f ^= t + f;
                t -= seed * t;
            } else {
                acc = (acc | f) ^ f & 0x128 ^ Integer.rotateRight(acc, shift);
            }
            // Integer.toHexString prints the full unsigned form, so -1 becomes "ffffffff". If two
            // entries produce the same new key, the later put replaces the earlier value while
            // keeping the first key position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(t, 27) ^ acc ^ f), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, visiting them from the last kept element to the first, and packs h, t
     * and y into the result.
     */
    public long hashLongs(final long[] values) {
        int y = seed;
        int h = 648552077;
        int t = Integer.reverse(y) ^ 0x26a81e8d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds 64 bits to 32 the way Long.hashCode does. For 0x0000000100000002L, the high
            // word 1 XOR low word 2 gives 3.
            int lo = (int) (v ^ v >>> 32);
            int r = y ^ Integer.rotateLeft(y, lo & 0x1f);
            h ^= t + t;
            t += h >> (r & 0x1f);
            y = r & 0x16c ^ (lo | r);
            if (h << 1 < 14) {
                t -= ((y | seed) ^ y & 0x33) - (seed + y) * 743;
            } else {
                y -= Integer.rotateLeft(y, t & 0x1f);
            }
        }
        // The high half is (rotateLeft(h, 30) + t) ^ y and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 30) + t ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters backwards and groups them into non-empty pieces. Joining the
     * pieces gives that prefix reversed: "abc" splits into pieces whose concatenation is "cba".
     */
    public java.util.List<String> splitReversedChunks(final String text) {
        int seq = seed;
        int a = 648552116;
        int b = Integer.reverse(seq) ^ 0x26a81eb4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int t = 0; t < 3; t++) {
                if (seed * a > b) {
                    b = b + a ^ b * a;
                } else {
                    seq = Integer.rotateLeft(b, seq & 0x1f) - (seq - seq);
                }
            }
            a -= Integer.rotateLeft(a, ch & 0x1f) + (a + seq);
            int next;
            if (a + b != ch) {
                b ^= seed * a;
                next = seq - (a + seq);
            } else {
                next = seed * a;
            }
            int g = (seed + b) * 833;
            b = b ^ Integer.reverse(b) ^ g;
            seq = next + (a + a - (Integer.lowestOneBit(seed) ^ next));
            sb.append(ch);
            // A piece ends after the current character when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(a, 3) - b ^ seq) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any leftover characters form the last piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Pre-mixes z with a new HashMixer5 instance, then folds that result k with seed through three
     * derived parts.
     */
    public int mixWithMixer(final int z) {
        int[] parts = new int[3];
        final int k = new HashMixer5().mixInt(z);
        int q = seed ^ k;
        int h = 648552149;
        int m = (Integer.bitCount(q) ^ 0x26a81ed5) + (q >> (q & 0x1f));
        int c = m ^ ((q | m) ^ q & 0x3cb) + (648552149 - q);
        int d = Integer.rotateRight(648552149, c & 0x1f) - (648552149 + c) * 499;
        parts[0] = (648552149 + d) * 423;
        parts[1] = Integer.lowestOneBit(648552149) ^ c;
        parts[2] = c - d;
        // Each part is multiplied by c and XORed into h, so all three parts affect the returned
        // value.
        for (int i = 0; i < 3; i++) {
            h ^= parts[i] * c;
        }
        int e = d + (Integer.bitCount(d) ^ c);
        int f = c ^ c - e + (k + c);
        for (int i = 0; i < 2; i++) {
            e = e + (f * e - (h + f)) ^ Integer.rotateLeft(h, i & 0x1f);
        }
        return f ^ (Integer.rotateLeft(h, 30) ^ e);
    }

    /**
     * Byte-wise transform of up to 32 bytes keyed by k ^ seed. Each output byte comes from h, m
     * and q after that byte is mixed in, so earlier bytes influence later outputs.
     */
    public byte[] mixBytes(final byte[] arr, final int k) {
        int q = k ^ seed;
        int h = 648551900;
        int m = Integer.reverse(q) ^ 0x26a81ddc;
        int p = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[p];
        for (int i = 0; i < p; i++) {
            // A fresh two-element array per byte holds the shifted x and q + m, the two values
            // folded into q below.
            int[] parts = new int[2];
            byte b = arr[i];
            int x = h - ((h ^ q) + ((q | m) ^ q & 0x61)) - b;
            parts[0] = x >>> (seed & 0x1f);
            parts[1] = q + m;
            for (int t = 0; t < 2; t++) {
                q ^= (parts[t] + m) * 535;
            }
            for (int t = 0; t < 3; t++) {
                int y = x + (q * x ^ m * b);
                x = y ^ Integer.rotateRight(q, m & 0x1f) - (y ^ q);
            }
            int z = x ^ (m + q) * 675;
            q -= q ^ m;
            h = z - (m - q - (m - m));
            // (rotateLeft(h, 31) + m) ^ q, truncated to its low byte.
            out[i] = (byte) (Integer.rotateLeft(h, 31) + m ^ q);
        }
        return out;
    }

    /**
     * Constant-time int mix: the loop runs exactly twice, alternately feeding a into b.
     */
    public int foldInt(final int x) {
        int a = x ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x26a81e08;
        int b = Integer.rotateLeft(648551944, c & 0x1f);
        Integer.reverseBytes(c);
        Integer.lowestOneBit(b);
        int d = Integer.rotateRight(b, seed & 0x1f) + (a << (seed & 0x1f));
        for (int i = 0; i < 2; i++) {
            a ^= a - b;
            b ^= a - seed;
        }
        // The return combines a, rotateLeft(b, 8) and d, where d was fixed before the loop from
        // the rotated constant and the shifted input.
        return a ^ Integer.rotateLeft(b, 8) ^ d;
    }

    /**
     * Matrix hash that reads each kept row from its rightmost kept column leftward. Each cell is
     * multiplied into y through a, and the branch taken depends on the cell and h.
     */
    public long hashMatrixAlt(final int[][] rows) {
        int h = 648552060;
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26a81e7c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            if (rows[r] == null) continue;
            int colCount = Math.min(rows[r].length, 16);
            for (int cIndex = 0; cIndex < colCount; cIndex++) {
                int x = rows[r][colCount - 1 - cIndex];
                int y = a * x;
                int shift = y & 0x1f;
                h += (h ^ h) - (a << shift);
                b = y ^ y << shift;
                a ^= (b ^ b) - ((a | b) ^ a & 0x1b4);
                if ((Integer.reverseBytes(x) ^ h) >= x) {
                    a -= Integer.rotateLeft(b, seed & 0x1f);
                    b = h + h ^ (h + b) * 645 ^ b;
                } else {
                    h = Integer.highestOneBit(h) ^ h ^ h;
                }
            }
        }
        // The high half is (rotateLeft(h, 13) + b) ^ a and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 13) + b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Finishing mix for one int: two conditional rounds on h or d, then a single combine round.
     */
    public int finalizeInt(final int v) {
        int h = seed ^ v;
        int d = Integer.reverseBytes(h) ^ 0x26a81cb1 ^ (Integer.bitCount(v) ^ h);
        int a = 648551601 - h * v;
        for (int i = 0; i < 2; i++) {
            if (d - seed == a) {
                h ^= h >>> (a & 0x1f);
            } else {
                d ^= d << (seed & 0x1f);
            }
        }
        int e = h + (h - a);
        int f = d ^ Integer.rotateLeft(a, d & 0x1f) - (d - e);
        int g = e + v * f;
        for (int i = 0; i < 1; i++) {
            g += (f >> (g & 0x1f)) - a * a;
            f ^= f - f;
        }
        // Computed as (rotateLeft(a, 10) + f) ^ g.
        return Integer.rotateLeft(a, 10) + f ^ g;
    }

    /**
     * Matrix hash in row-major order where each cell is first offset by the running acc. The same
     * value at different positions therefore feeds different x.
     */
    public long hashMatrixPairs(final int[][] rows) {
        int acc = seed;
        int h = 648552406;
        int m = Integer.reverse(acc) ^ 0x26a81fd6;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            if (rows[r] == null) continue;
            int colCount = Math.min(rows[r].length, 16);
            for (int cIndex = 0; cIndex < colCount; cIndex++) {
                // acc is not reset between rows, so earlier rows shape how later cells enter.
                int x = rows[r][cIndex] + acc;
                int y = h + (h + acc ^ x);
                int z = y + ((y | acc) ^ y & 0x380);
                int sel = acc * acc & 3;
                if (sel == 0) {
                    m = (m | acc) ^ acc & 0x1b3;
                    m -= (seed | acc) ^ acc & 0x1ee;
                } else if (sel == 1) {
                    acc += (acc + m) * 605 - x * 329;
                } else if (sel == 2) {
                    m ^= z;
                } else if (sel == 3) {
                    m -= ((acc | z) ^ acc & 0x27b) - Integer.rotateRight(z, acc & 0x1f);
                } else {
                    m = Integer.rotateLeft(acc, m & 0x1f);
                }
                // Runs with t = 2, 1, 0. The condition is re-evaluated each round on the updated
                // z.
                for (int t = 2; t >= 0; t--) {
                    if (z * z <= z) {
                        m ^= m * m;
                    } else {
                        z = m * t;
                    }
                }
                h = z - (z ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(h, 25) ^ acc ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and compares a derived int against x at each position.
     */
    public int firstMatchIndex(final int[] values, final int x) {
        int c = seed ^ x;
        int a = 648552008;
        int b = Integer.bitCount(c) ^ 0x26a81e48;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // -1 means no position matched, including for null or empty input.
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = a + ((b >> (v & 0x1f)) - b * v);
            b += (v + y) * 169;
            a = y ^ c - y + ((y | y) ^ y & 0xb4);
            int doubled = a + a;
            int sel = doubled * 639 & 3;
            if (sel == 0) {
                c = doubled * 821;
            } else if (sel == 1) {
                a += (a | c) ^ a & 0x12e;
            } else {
                c ^= a - b;
            }
            int g = c ^ (Integer.rotateLeft(b, c & 0x1f) ^ b - b);
            c = g - ((Integer.reverseBytes(g) ^ b) - (a + a) * 361);
            // out is reassigned on every match, so the returned index is the last position whose
            // derived value equals x.
            if ((Integer.rotateLeft(a, 15) - b ^ c) == x) out = i;
        }
        return out;
    }

    /**
     * Row-major matrix hash with four update rules chosen by two bits of a rotated y. r is updated
     * three times per cell before q absorbs the cell.
     */
    public long hashRows(final int[][] rows) {
        int p = seed;
        int q = 648552401;
        int r = Integer.reverse(p) ^ 0x26a81fd1;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == null) continue;
            int colCount = Math.min(rows[i].length, 16);
            for (int j = 0; j < colCount; j++) {
                int x = rows[i][j];
                int y = q ^ (p >>> (x & 0x1f)) + (r + r);
                int sel = Integer.rotateRight(y, p & 0x1f) & 3;
                if (sel == 0) {
                    p ^= Integer.rotateLeft(r, y & 0x1f);
                } else if (sel == 1) {
                    p += r + p;
                } else if (sel == 2) {
                    y = (p + x) * 857;
                } else if (sel == 3) {
                    y ^= p << (seed & 0x1f);
                } else {
                    y = (y & 0x342 ^ (y | y)) + y * r;
                }
                r -= y + r;
                int z = y - (r + r) * 343 + ((p >> (seed & 0x1f)) - p * r);
                for (int t = 0; t < 3; t++) {
                    z ^= r << (r & 0x1f);
                    r -= p ^ r;
                }
                q = z ^ z - x;
            }
        }
        // The high half is rotateLeft(q, 16) ^ p ^ r and the low half is q unsigned.
        return (long) (Integer.rotateLeft(q, 16) ^ p ^ r) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces. The boundaries are decided
     * by mixed bits rather than by the characters themselves.
     */
    public java.util.List<String> splitChunksAlt(final String text) {
        int acc = seed;
        int h = 648552092;
        int q = Integer.reverseBytes(acc) ^ 0x26a81e9c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            q = (q - ((h ^ h) - (Integer.reverse(acc) ^ acc)) - ((seed + h) * 913 ^ (acc ^ h)) + acc) * 87;
            int x = acc - (h + h) * 977;
            h -= Integer.lowestOneBit(x) ^ h;
            int y = x ^ seed + q;
            for (int t = 0; t < 2; t++) {
                if (h + h > 6) {
                    q += (y | q) ^ y & 3;
                } else {
                    h ^= (y | y) ^ y & 0x5d;
                }
            }
            acc = y ^ (y + h) * 287 + (Integer.highestOneBit(q) ^ q);
            sb.append(ch);
            // As in splitChunks, a piece closes when bits 0 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(h, 29) + q ^ acc) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece; empty or null text gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a 13-slot histogram over the first 64 characters. Each character adds 1 to 4 to one
     * slot chosen from the mixed state.
     */
    public int[] histogram(final String text) {
        int acc = seed;
        int h = 648552199;
        int p = Integer.reverseBytes(acc) ^ 0x26a81f07;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        // A fresh array per call, so null or empty text returns 13 zeros.
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int t = 0; t < 3; t++) {
                if ((Integer.bitCount(p) ^ h) == acc) {
                    p = (h + h) * 187 + (acc + acc);
                } else {
                    p = (p ^ p) + (h ^ p);
                }
            }
            int x = (Integer.bitCount(h) ^ acc) - (acc + acc);
            int shift = ch & 0x1f;
            h = x ^ (x >>> shift) - (x << (x & 0x1f)) ^ p + seed;
            int sel = 3 & h << (seed & 0x1f);
            if (sel == 0) {
                h -= h - p - (acc + h);
            } else if (sel == 1) {
                h = Integer.rotateRight(p, shift) + (Integer.highestOneBit(acc) ^ acc);
            } else if (sel == 2) {
                p = (acc + h) * 963;
            } else {
                p ^= (h + p) * 819;
            }
            // The masked % 13 keeps the slot in 0 to 12, and (p & 3) + 1 adds 1 to 4. So the slot
            // totals sum to between n and 4n, where n is the number of characters processed.
            buckets[((Integer.rotateLeft(h, 8) - p ^ acc) & 0x7fffffff) % 13] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Byte transform of up to 32 bytes keyed by k ^ seed; each output byte comes from the state
     * after the input byte has rotated z.
     */
    public byte[] scrambleBytes(final byte[] arr, final int k) {
        int q = k ^ seed;
        int r = 648551541;
        int z = Integer.bitCount(q) ^ 0x26a81c75;
        int p = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[p];
        for (int i = 0; i < p; i++) {
            byte b = arr[i];
            q += z >> (q & 0x1f);
            // Values 2 and 3 share the default branch.
            switch (Integer.rotateLeft(z, seed & 0x1f) & 3) {
                case 0:
                    z ^= (Integer.highestOneBit(seed) ^ r) + (r + r) * 231;
                    break;
                case 1:
                    q = Integer.lowestOneBit(r) ^ r;
                    break;
                default:
                    q = q + r ^ ((r | z) ^ z & 0x164);
                    break;
            }
            // Runs with t = 2, 1, 0, growing z each round.
            for (int t = 2; t >= 0; t--) {
                Integer.reverseBytes(q);
                z += z * t + (z ^ t);
            }
            int rot = Integer.rotateRight(z, b & 0x1f);
            int y = (z + rot) * 601 ^ ((rot | rot) ^ rot & 0xc);
            r = rot ^ (Integer.rotateRight(y, rot & 0x1f) ^ rot >>> (y & 0x1f));
            z = y - (Integer.reverse(seed) ^ q ^ seed + r);
            // The low 8 bits of rotateLeft(r, 14) ^ q ^ z.
            out[i] = (byte) (Integer.rotateLeft(r, 14) ^ q ^ z);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived int equals x, or -1 if none
     * does.
     */
    public int lastMatchIndexAlt(final int[] values, final int x) {
        int h = seed ^ x;
        int a = 648551814;
        int b = Integer.bitCount(h) ^ 0x26a81d86;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = a - (Integer.lowestOneBit(seed) ^ b);
            int z;
            if (((h | v) ^ h & 0x2f8) == b) {
                z = (y & 0x373 ^ (y | v)) - (h ^ Integer.lowestOneBit(h));
            } else {
                z = (seed + h) * 793 + h;
            }
            int g = Integer.rotateLeft(z, z & 0x1f) - (b - v);
            int f = g - (Integer.rotateRight(g, v & 0x1f) + (g ^ v));
            a = seed + f ^ (z ^ z);
            b = f ^ v;
            h = z - (b - z ^ (b + a) * 289);
            // The comparison uses a, h and b after this element's update, so the result at each
            // index depends on all values up to it.
            if ((Integer.rotateLeft(a, 31) ^ h ^ b) == x) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Returns at most 32 running values. out[i] is the wrapping negative sum of the packed words
     * for elements 0 through i.
     */
    public long[] cumulativeHashes(final int[] values) {
        int c = seed;
        int h = 648551670;
        int m = Integer.reverse(c) ^ 0x26a81cf6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Starting at zero and subtracting each packed word means a single element yields the
        // negation of its packed word.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int t = 0; t < 4; t++) {
                h += seed ^ c;
            }
            int diff = m - m;
            int y = diff - Integer.rotateRight(c, c & 0x1f);
            int g = h - ((h | seed) ^ h & 0x27e ^ h - y);
            int f = g - (y - g);
            h = m - f - Integer.rotateRight(f, seed & 0x1f);
            int shift = m & 0x1f;
            c = y + Integer.rotateLeft(m, shift);
            if (m >>> shift >= c) {
                h += diff - (h - v);
            } else {
                m -= c & 0x69 ^ c;
            }
            // The packed word is (rotateLeft(h, 19) ^ c ^ m) << 32 combined by XOR with h
            // unsigned.
            acc -= (long) (Integer.rotateLeft(h, 19) ^ c ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints via four derived choices. Each choice sets a rotation count applied to k,
     * and the four rotations are accumulated into x.
     */
    public int combinePair(final int a, final int b) {
        int[] choices = new int[4];
        int k = b ^ a ^ seed;
        int x = Integer.reverseBytes(k) ^ 0x26a81f25;
        choices[0] = k - k;
        choices[1] = (x | k) ^ x & 0x399;
        choices[2] = Integer.rotateRight(k, seed & 0x1f);
        choices[3] = Integer.rotateLeft(k, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            x += Integer.rotateRight(k, choices[i] & 0x1f);
        }
        int y = k + 1297104458;
        // Precedence groups this as the rotated expression plus x, then XORed with y; within the
        // rotation, + binds before ^.
        return Integer.rotateLeft((a + x) * 141 ^ y + y
                ^ 648552229 + ((Integer.highestOneBit(a) ^ 0x26a81f25) - (x + y)), 2) + x ^ y;
    }

    /**
     * Like euclidMix, computes a gcd of two positive longs built from |x| and |y| plus small
     * offsets, then XORs it with mixed words.
     */
    public long gcdMix(final int x, final int y) {
        int m = x ^ y ^ seed;
        int h = Integer.reverse(m) ^ 0x26a81d55;
        int b = h + (((m | 0x26a81d55) ^ m & 0x2f4) - h * 648551765);
        int shift = x & 0x1f;
        int c = 0x26a81d55 ^ 648551765 << shift;
        int rot;
        if ((c + c) * 45 < c) {
            m ^= c ^ Integer.reverse(seed);
            rot = Integer.rotateRight(b, shift);
        } else {
            rot = Integer.rotateRight(b, seed & 0x1f) - (m + x) * 847;
        }
        int d = b - rot;
        int g = m - seed - (m - seed);
        // Both operands are at least 1 and fit easily in a long, so the Euclid loop ends with e at
        // least 1.
        long e = Math.abs((long) x) + (m & 0xff) + 1L;
        long f = Math.abs((long) y) + (g & 0xff) + 1L;
        // Worked case: e = 9 and f = 6 step to (6, 3), then (3, 0), giving gcd 3.
        while (f != 0) {
            long t = e % f;
            e = f;
            f = t;
        }
        // The int expression is sign-extended when combined with e, so its sign fills the upper 32
        // bits.
        return e ^ (m ^ Integer.rotateLeft(g, 16) + d);
    }

    /**
     * Derives one int per element (at most 32) from the running state, then sorts those derived
     * ints. The result is not a permutation of the input.
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        int acc = seed;
        int a = 648552119;
        int b = Integer.bitCount(acc) ^ 0x26a81eb7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each derived value depends on the input element and on state changed by all earlier
            // elements.
            int h = b ^ (values[i] ^ acc ^ a * a);
            a ^= seed * acc + (a + acc);
            for (int t = 0; t < 3; t++) {
                if (h + acc == a) {
                    a = (h | h) ^ h & 0x15a;
                } else {
                    acc += h - h;
                }
            }
            acc ^= a;
            b = Integer.rotateRight(h, a & 0x1f);
            out[i] = Integer.rotateLeft(a, 27) - b ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons leave equal values in their original order (a stable sort).
            // Ascending on [3, 1, 2]: 1 shifts past 3 to give [1, 3, 2], then 2 shifts past 3 to
            // give [1, 2, 3].
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Sequence generator choosing one of four rules from (p * i) & 3. At i = 0 the product is 0,
     * so the first element always takes the first rule.
     */
    public java.util.List<Long> sequenceLongsGamma(final int count) {
        int p = seed ^ count;
        int r = 648551649;
        int s = Integer.bitCount(p) ^ 0x26a81ce1;
        List<Long> out = new ArrayList<>();
        int p2 = Math.min(64, Math.max(0, count));
        for (int i = 0; i < p2; i++) {
            int q = r - (s >> (p & 0x1f));
            int sel = p * i & 3;
            if (sel == 0) {
                s = s & 0x2de ^ (s | s);
            } else if (sel == 1) {
                q -= (seed + s) * 839 + (q + p) * 263;
            } else if (sel == 2) {
                s += q + i + (Integer.highestOneBit(seed) ^ p);
            } else if (sel == 3) {
                p ^= p + p;
            } else {
                q = Integer.bitCount(q) ^ s;
            }
            int y = q - ((q ^ i) - seed * s);
            r = y ^ (p + i) * 939 + (y + i);
            // The high half is (rotateLeft(r, 19) - s) ^ p and the low half is r unsigned.
            long n = (long) (Integer.rotateLeft(r, 19) - s ^ p) << 32 ^ r & 0xffffffffL;
            out.add(n);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from the last kept element to the first. Each long is folded to 32
     * bits and mixed into h and k.
     */
    public long hashLongArray(final long[] values) {
        int seq = seed;
        int k = 648551847;
        int h = Integer.reverse(seq) ^ 0x26a81da7;
        int t = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < t; i++) {
            long v = values[t - 1 - i];
            // The high and low words are XORed, as Long.hashCode does.
            int lo = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(seed);
            h = seq + lo - (k - lo) + ((seed | seq) ^ seq & 0x3a3);
            k ^= ((k | seq) ^ k & 0x2a5) + (h + k) * 811;
            Integer.lowestOneBit(h);
            for (int round = 0; round < 2; round++) {
                h ^= (seed | h) ^ h & 0x1cf;
            }
        }
        // The high half is (rotateLeft(k, 16) + h) ^ seq and the low half is k unsigned.
        return (long) (Integer.rotateLeft(k, 16) + h ^ seq) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Element-wise transform of up to 32 ints. k, b and s carry across elements, so equal inputs
     * at different positions give different outputs.
     */
    public int[] transformInts(final int[] values) {
        int k = seed;
        int b = 648552091;
        int s = Integer.reverse(k) ^ 0x26a81e9b;
        int p = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[p];
        for (int i = 0; i < p; i++) {
            int v = values[i];
            Integer.rotateRight(s, b & 0x1f);
            for (int t = 0; t < 3; t++) {
                s += b * k;
            }
            b -= (b << (seed & 0x1f)) - (k - seed);
            int x = s + (k - s - v * k);
            int y = x + (x * b + ((x | k) ^ x & 0x2ce));
            s = y + (k ^ seed ^ Integer.rotateLeft(y, b & 0x1f));
            k -= (seed | k) ^ k & 0x1da ^ k - b;
            // The output combines b, k and s after this element's update.
            out[i] = Integer.rotateLeft(b, 15) ^ k ^ s;
        }
        return out;
    }

    /**
     * Single-int mix with one branch that depends on a - d compared with 8.
     */
    public int mixOnce(final int v) {
        int t = v ^ seed;
        int a = 0x26a81e13 ^ Integer.reverseBytes(t);
        int b = t - ((a | a) ^ a & 0x72);
        int c = a - seed;
        int d = c ^ (c ^ a);
        int e;
        if (a - d >= 8) {
            int f = a ^ d >> (seed & 0x1f);
            e = f ^ Integer.rotateRight(f, d & 0x1f) + (d - d);
        } else {
            e = a - (b * b - a * b);
        }
        // Addition binds before ^, so this is b ^ (rotateLeft(d, 27) + e).
        return b ^ Integer.rotateLeft(d, 27) + e;
    }

    /**
     * Scales up to 32 doubles, choosing one of four state updates per element from (c - h) & 3.
     */
    public double[] scaleDoublesAlt(final double[] values) {
        int a = seed;
        int h = 648551671;
        int c = Integer.bitCount(a) ^ 0x26a81cf7;
        int p = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[p];
        for (int i = 0; i < p; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // - binds before &, so m is (c - h) & 3.
            int m = c - h & 3;
            if (m == 0) {
                c -= Integer.rotateRight(a, seed & 0x1f);
            } else if (m == 1) {
                a -= (a | bits) ^ a & 0x393 ^ a * bits;
            } else if (m == 2) {
                h = c << (a & 0x1f);
            } else if (m == 3) {
                c = ((a | a) ^ a & 0x36f) + (Integer.bitCount(bits) ^ a);
            } else {
                a += c << (c & 0x1f);
            }
            h = (h ^ (seed + c) * 61 + (c ^ a)) - Integer.rotateLeft(a, bits & 0x1f);
            a ^= seed * h;
            // As in scaleDoubles, the multiplier is 1 to 128 and the divisor |c| + 1 is at least
            // 1, computed in double so Integer.MIN_VALUE cannot overflow.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. Each element's low bit pattern sets a rotation of a, and the mixed
     * words h and k give the factor.
     */
    public double[] scaleDoublesBeta(final double[] values) {
        int a = 648551956;
        int h = Integer.bitCount(seed) ^ 0x26a81e14;
        int p = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[p];
        for (int i = 0; i < p; i++) {
            int rot = Integer.rotateRight(a, (int) Double.doubleToLongBits(values[i]) & 0x1f);
            int k = (Integer.lowestOneBit(h) ^ a) + (rot + a);
            int t = 3;
            // The body runs three times, with t = 3, 2, 1.
            do {
                if (a >>> (k & 0x1f) > h) {
                    a ^= Integer.rotateLeft(a, seed & 0x1f) ^ h >>> (h & 0x1f);
                } else {
                    k -= ((a | t) ^ a & 0x2ea) + (h + t) * 555;
                }
            } while (--t > 0);
            a = k - k;
            // Dividing by |h| + 1, taken in double, keeps the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(a, 15) - h ^ k) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in forward order, folding each to 32 bits and running four conditional
     * rounds on h per element.
     */
    public long hashLongsAlt(final long[] values) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x26a81d7b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            int g = s + (h - s ^ (h ^ s));
            // The condition compares the reversed-and-XORed h with t, which grows from 0 to 3
            // across rounds.
            for (int t = 0; t < 4; t++) {
                if ((Integer.reverse(h) ^ h) < t) {
                    h -= ((0x26a81d7b | h) ^ 0x111) - (h << (seed & 0x1f));
                } else {
                    h ^= h * t + (g + g);
                }
            }
            s = g - (((seed | g) ^ g & 0x8a) - h * h) ^ h - lo + ((lo | 0x26a81d7b) ^ 0x19);
        }
        return (long) (Integer.rotateLeft(648551803, 11) ^ s ^ h) << 32 ^ 648551803 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces at positions chosen from
     * the mixed state. The pieces join back to that prefix.
     */
    public java.util.List<String> splitWords(final String text) {
        int a = seed;
        int b = 648552108;
        int c = Integer.bitCount(a) ^ 0x26a81eac;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The & applies after the shift: (b << (seed & 0x1f)) & 3. Values 2 and 3 leave the
            // state unchanged here.
            switch (b << (seed & 0x1f) & 3) {
                case 0: {
                    a ^= Integer.rotateLeft(a, ch & 0x1f);
                    break;
                }
                case 1: {
                    b -= c ^ a;
                    break;
                }
                default: {
                    break;
                }
            }
            int x = b >> (seed & 0x1f) ^ (a ^ b);
            Integer.reverse(x);
            for (int j = 0; j < 4; j++) {
                b -= a >> (x & 0x1f);
            }
            int y = x - b * a;
            c = y + (y + seed - (seed ^ b));
            sb.append(ch);
            // A piece ends when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(b, 3) - c ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Running negative sum of packed state words for up to 32 values, like cumulativeHashes but
     * with a different per-element mix.
     */
    public long[] cumulativeHashesAlt(final int[] values) {
        int a = seed;
        int b = 648551846;
        int c = Integer.reverseBytes(a) ^ 0x26a81da6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b *= a;
            a ^= b + a + ((c | c) ^ c & 0x1e8);
            for (int t = 0; t < 4; t++) {
                int y = a - (b >>> (v & 0x1f));
                a = y ^ Integer.rotateLeft(c, b & 0x1f) + (Integer.reverseBytes(c) ^ y);
            }
            // (a + v) * 33 & 3 selects one of three updates; values 2 and 3 share the last branch.
            int sel = (a + v) * 33 & 3;
            if (sel == 0) {
                b -= (a + a) * 229;
            } else if (sel == 1) {
                b += seed;
            } else {
                a += a - c + (c + v);
            }
            c += c - v;
            // The wrapping subtraction of (rotateLeft(b, 8) ^ a ^ c) << 32 combined by XOR with b
            // unsigned.
            acc -= (long) (Integer.rotateLeft(b, 8) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: null map gives an empty map, null prefix acts as "", null keys
     * and values become "null", and each new key gets a hex suffix from the evolving state.
     */
    public java.util.Map<String, String> prefixKeysAlt(final java.util.Map<String, String> map, final String prefix) {
        int a = seed;
        int b = 648552270;
        int c = Integer.bitCount(a) ^ 0x26a81f4e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int g = c ^ (b + b) * 665 - (a + b) * 715;
            Integer.bitCount(seed);
            for (int i = 0; i < 3; i++) {
                b ^= g - b + ((a | a) ^ a & 0x2af);
            }
            c = g - (Integer.reverse(a) ^ g);
            a ^= b * a ^ (c ^ b);
            b += (b + h) * 261 + b * a;
            int rounds = 3;
            // The body runs three times, with rounds = 3, 2, 1; the else branch uses that counter
            // directly.
            do {
                if (seed * b > 21) {
                    c -= b - h;
                } else {
                    c = a - rounds;
                }
            } while (--rounds > 0);
            // When two entries produce the same new key, the later value replaces the earlier one.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 21) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived int equals x, or -1 when none
     * does or the input is null.
     */
    public int findMatch(final int[] values, final int x) {
        int h = seed ^ x;
        int a = 648551870;
        int b = Integer.reverseBytes(h) ^ 0x26a81dbe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = h ^ b >> (seed & 0x1f);
            Integer.rotateRight(b, y & 0x1f);
            for (int t = 0; t < 2; t++) {
                a += Integer.reverseBytes(seed) ^ b;
            }
            a += (y ^ y) + y * b;
            for (int t = 0; t < 2; t++) {
                if ((a ^ a) >= y) {
                    a ^= Integer.bitCount(v) ^ a;
                } else {
                    b += (y << (a & 0x1f)) - (Integer.highestOneBit(a) ^ a);
                }
            }
            h = y + (Integer.rotateRight(y, seed & 0x1f) ^ (b ^ a));
            // Computed as (rotateLeft(a, 31) + b) ^ h, after this element's update.
            if ((Integer.rotateLeft(a, 31) + b ^ h) == x) {
                out = i;
            }
        }
        return out;
    }
}
