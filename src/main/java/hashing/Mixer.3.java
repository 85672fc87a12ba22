/*
 * Turns ints, long arrays, int matrices, doubles, strings and string maps into deterministic hash
 * values or hash-driven outputs, such as hex-suffixed keys, chunk boundaries and scale factors.
 * Each method starts from the public seed field and reads it at call time, some re-reading it
 * inside loops, so changing seed between calls changes every result. No method calls another or
 * writes any field, so the order of calls does not matter. The 64-bit results pack one 32-bit lane
 * into the high word and another into the low word.
 */
package hashing;

import app.hash51.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Array and string inputs are capped to a fixed number of leading elements.
 */
public final class Mixer {
    /**
     * Public and mutable; every method reads it on each call, so a write here changes all later
     * outputs for the same input.
     */
    public int seed = 73610;
    public final long salt;

    public Mixer() {
        salt = 604908163L;
    }

    /** Hashes up to 16x16 cells of a matrix, visiting each row's columns in reverse. */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 604909086;
        int high = reversed ^ 0x240e2e1e;
        // A null matrix gives zero rows, and the result then comes only from the starting values;
        // only the first 16 rows are visited.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reverses within the capped prefix, so a 20-element row is read from index 15
                    // down to 0, never from index 19.
                    int v = m[i][cols - 1 - j];
                    int shift = state & 0x1f;
                    low = Integer.rotateLeft(low, shift);
                    high = Integer.rotateRight(high, shift);
                    int current = this.seed;
                    low = state - v + (state ^ current);
                    // The shift uses the low five bits of seed, which matches Java's own masking
                    // of int shift counts.
                    if (state << (current & 0x1f) == v) {
                        state -= high ^ low;
                        low ^= high * low + current * low;
                    } else {
                        state -= Integer.bitCount(state) ^ low;
                    }
                    high -= (v | high) ^ high & 0x37f;
                }
            }
        }
        // Shift binds tighter than & and & tighter than ^, so this is (high lane << 32) ^ (low &
        // 0xffffffffL); the mask stops a negative low from sign-extending over the high word.
        return (long) (Integer.rotateLeft(low, 4) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    public int scrambleInt(int x) {
        int mix = x ^ seed;
        int base = 0x240e2cba ^ Integer.bitCount(mix);
        int acc = base ^ Integer.rotateRight(base, base & 0x1f);
        int current = this.seed;
        int d = mix - (acc + current);
        int e = current + 1209817460;
        for (int i = 0; i < 4; i++) {
            // Shift binds before <=, so the test is (e >>> (d & 31)) <= 30; it picks between
            // adding seed + e and a squaring step, for four rounds.
            acc += e >>> (d & 0x1f) <= 30 ? this.seed + e : acc * acc - (acc >> (e & 0x1f));
        }
        // & binds tighter than ^, so acc & 0x3cd is computed before the final xor.
        int folded = (d ^ (acc + e) * 769 | acc) ^ acc & 0x3cd;
        // + binds before ^, so the two sums are formed first and then xored.
        return folded + (folded + e + (Integer.reverseBytes(folded) ^ e)) ^ Integer.rotateLeft(e, 8) + acc;
    }

    public long hashLongs(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 604908265;
        int hi = bitCount ^ 0x240e2ae9;

        // Null gives count 0; only the first 32 longs are read.
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < count; i++) {
            long data = longs[i];
            // Folds the long to an int by xoring its halves, e.g. 0x0000000100000002 becomes 3,
            // before multiplying by 553.
            lo ^= (int) (data ^ data >>> 32) * 553;
            int mixed = lo - ((Integer.highestOneBit(lo) ^ lo) - ((this.seed | lo) ^ lo & 0x39a));
            int next;
            if ((Integer.highestOneBit(hi) ^ mixed) < state) {
                hi ^= (hi + hi) * 703 - Integer.rotateRight(mixed, hi & 0x1f);
                next = mixed - ((mixed | state) ^ mixed & 0xee);
            } else {
                next = mixed + (this.seed + mixed);
            }

            lo = next ^ (next + next) * 553 + hi * state;
            hi = hi + (lo - lo + (hi + state)) ^ (state ^ state) - ((this.seed | state) ^ state & 0x16c);

            // Each pass sets hi to state and then adds state - hi, which is zero, so after the
            // loop hi equals state and state is unchanged.
            for (int k = 0; k < 4; k++) {
                hi -= hi - state;
                state += state - hi;
            }
        }
        return (long) (Integer.rotateLeft(lo, 9) + hi ^ state) << 32 ^ lo & 0xffffffffL;
    }

    /** Copies the map, prefixing each key and appending a hex digest to it. */
    public Map<String, String> prefixKeys(Map<String, String> kv, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 604908983;
        int mix = bitCount ^ 0x240e2db7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; LinkedHashMap keeps the output in the input map's
        // iteration order.
        if (kv == null) return out;
        // A null prefix is treated as no prefix.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : kv.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing.
            String oldK = String.valueOf(e.getKey());
            int kh = oldK.hashCode();
            int current = this.seed;
            acc = (acc + current) * 7 ^ ((mix | mix) ^ mix & 0x4d);
            int step = mix ^ state * kh - current * acc;
            if (acc - kh < step) {
                int shift = step & 0x1f;
                state ^= Integer.rotateLeft(acc, shift) + (step << shift);
                step += state + step - (step - step);
            } else {
                acc -= ((acc | step) ^ acc & 0x209) - (Integer.reverse(kh) ^ state);
            }
            int folded = state + (Integer.reverseBytes(kh) ^ state);
            mix = step + (step * step ^ (step + acc) * 151);
            state = folded * acc + (mix - this.seed);

            // The hex suffix depends on the running state built from earlier keys, so the same key
            // gets different suffixes at different positions; if two new keys collide, put keeps
            // the later value.
            String newK = prefix + oldK + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state);
            // A null value is stored as the string "null".
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the reversed text (up to 64 chars) into chunks at hash-selected positions. */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 604909087;
        int mix = bitCount ^ 0x240e2e1f;
        // Null is treated as empty, which returns an empty list.
        if (text == null) text = "";

        // Only the first 64 characters are used, and they are read backwards, so "abc" is visited
        // as c, b, a.
        int ell2 = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < ell2; i++) {
            char ch = text.charAt(ell2 - 1 - i);

            int t = acc + (state - mix);
            for (int j = 2; j >= 0; j--) {
                // t + t is always even, so this can only match when j is 2 or 0.
                if (t + t == j) {
                    state -= (state ^ mix) + (mix - this.seed);
                } else {
                    state += t + state;
                }
            }

            int rotated = state ^ Integer.rotateRight(state, mix & 0x1f) - mix * t;
            acc = t * rotated ^ (Integer.bitCount(t) ^ mix);
            for (int j = 3; j > 0; j--) {
                int step = mix - (Integer.rotateRight(mix, mix & 0x1f) - (mix - mix));
                mix = step - (rotated + rotated + (step + acc) * 23);
            }
            state = rotated + ((mix + acc) * 511 - (rotated ^ mix));

            // The character is never mixed into the state, so chunk boundaries depend only on seed
            // and position, not on content.
            buf = buf.append(ch);

            // Closes a chunk when the low three bits are zero; empty chunks never occur because a
            // character is appended first.
            if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Adds the trailing remainder, so joining the chunks gives back the reversed 64-character
        // prefix.
        if (!buf.isEmpty()) out.add(buf.toString());
        return out;
    }

    /** Mixes the pair, then combines the gcd of the two adjusted magnitudes with the mixed state. */
    public long pairHash(int a, int b) {
        int s = a ^ b ^ this.seed;
        int reversed = Integer.reverse(s);
        int m = 604908694;
        int key = reversed ^ 0x240e2c96;
        for (int i = 0; i < 2; i++) {
            if (s + m != i) m += (this.seed | s) ^ s & 0x363;
            else s += (this.seed + s) * 363;
        }

        int shifted = s >> (m & 0x1f) ^ (Integer.highestOneBit(s) ^ s);
        int mixed = s ^ (Integer.lowestOneBit(this.seed) ^ key) + s * a;
        int rotated = key ^ (shifted ^ shifted ^ Integer.rotateLeft(shifted, this.seed & 0x1f));
        int folded = mixed + (shifted - this.seed - (Integer.reverse(shifted) ^ mixed));
        int spread = shifted ^ ((folded + folded) * 751 ^ ((this.seed | folded) ^ folded & 0x23c));

        // Widening before abs keeps Integer.MIN_VALUE positive (2147483648), and adding 1 plus a
        // low byte keeps both operands at least 1.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm; for x = 12, y = 18 it steps to (18, 12), (12, 6), (6, 0), leaving
        // the gcd 6 in x.
        while (y != 0L) { long t = x % y; x = y; y = t; }
        // The int result is sign-extended to long, so a negative g sets all high bits.
        long g = folded ^ Integer.rotateLeft(spread, 5) + rotated;

        return x ^ g;
    }

    /** Splits the reversed text (up to 64 chars) into words at hash-selected positions. */
    public List<String> splitWords(String text) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 604908973;
        int extra = bitCount ^ 0x240e2dad;
        if (text == null) text = "";

        int ell2 = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf1 = new StringBuilder();

        for (int i = 0; i < ell2; i++) {
            char ch = text.charAt(ell2 - 1 - i);

            for (int j = 0; j < 2; j++) {
                a = Integer.reverseBytes(a) ^ extra;
            }
            for (int j = 1; j > 0; j--) {
                a += (a | extra) ^ a & 0x34a;
                extra -= a - extra ^ (b + a) * 223;
            }

            int step = b ^ extra + a;
            // Unlike splitChunks, the character feeds into extra, so word boundaries depend on the
            // text.
            extra = extra * extra + (extra + ch);
            b = step + ((extra | extra) ^ extra & 0x10f);

            buf1 = buf1.append(ch);

            // The mask 5 tests bits 0 and 2 only, so a split happens when both are zero.
            if (((Integer.rotateLeft(b, 15) - extra ^ a) & 5) == 0) {
                out.add(buf1.toString());
                buf1 = new StringBuilder();
            }
        }
        if (!buf1.isEmpty()) out.add(buf1.toString());
        return out;
    }

    /** Scales each of up to 32 values by a hash-derived factor. */
    public double[] scaleDoubles(double[] v) {
        int a = this.seed;
        int m = Integer.reverseBytes(a) ^ 0x240e2e5a;

        // Null gives an empty result array; at most 32 values are scaled.
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int w = m - this.seed * m;
            int rotated = Integer.rotateLeft(a, w & 0x1f);
            int current = this.seed;
            int step = a - (rotated - (604909146 + current));
            a = (step + Integer.rotateRight(step, current & 0x1f) >>> (bits & 0x1f)) + (w + w) * 389;

            if ((w + a) * 845 == w) {
                m = bits + a;
                a ^= (604909146 + a) * 907;
            } else {
                m = w - (((this.seed | 0x240e2e5a) ^ 0x250) - (w >>> (a & 0x1f)));
            }

            // The numerator ranges over 1 to 128 and the denominator is at least 1, so the factor
            // is positive and finite; NaN and infinities pass through unchanged, and negative
            // values keep their sign.
            out[i] = v[i] * (((Integer.rotateLeft(604909146, 15) + m ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    public long foldLongs(long[] keyVals) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int r = 604908666;
        int b = reversed ^ 0x240e2c7a;

        int n = keyVals == null ? 0 : Math.min(keyVals.length, 32);

        for (int i = 0; i < n; i++) {
            long k = keyVals[i];
            // Same half-xor fold as hashLongs.
            int kh = (int) (k ^ k >>> 32);

            int rot = b + (Integer.rotateRight(a, kh & 0x1f) ^ a >>> (r & 0x1f));
            r += a >> (a & 0x1f);

            b = rot + (a - a - (r >> (r & 0x1f)));

            // & binds before ^ and the result is masked to 0 to 3, so default handles case 3.
            switch (((a | r) ^ a & 0x33b) & 3) {
                case 0 -> r = r - r - (r & 0x2bd ^ (this.seed | r));
                case 1 -> r = b * kh + (b ^ b);
                case 2 -> a -= ((r | kh) ^ r & 0x2ef) + (b + kh) * 879;
                default -> a -= ((b | a) ^ b & 0x88) + (r + b) * 629;
            }

            for (int j = 2; j > 0; j--) {
                r = a ^ kh;
                a += (r + r) * 749;
            }
        }

        // Packs as (rotated lane << 32) ^ (r & 0xffffffffL), as in the other 64-bit hashes.
        long out = (long) (Integer.rotateLeft(r, 5) - b ^ a) << 32 ^ r & 0xffffffffL;
        return out;
    }

    public int combineInts(int x, int y) {
        int a = x ^ y ^ this.seed;
        int reversedBytes = Integer.reverseBytes(a);
        int e = 604908923;
        int s = reversedBytes ^ 0x240e2d7b;
        int c = s + (a * 604908923 - (s + 604908923) * 769);

        // a and c do not change inside the loop, so e ends as the last pass's value (i = 0, shift
        // 0): (t ^ t * 325) + c.
        for (int i = 3; i >= 0; i--) {
            int t = a + c;
            e = (t ^ t * 325) + (c << (i & 0x1f));
        }

        // e ^ (e ^ e) is e, so folded equals t ^ t * 325 with t = a + c.
        int folded = (e ^ (e ^ e)) - c;
        // Subtraction binds before ^, so a is xored with the difference of the rotate and the
        // arithmetic shift.
        return a ^ Integer.rotateLeft(folded, 22) - (folded >> (a & 0x1f));
    }
}
