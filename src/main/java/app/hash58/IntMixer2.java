/*
 * Deterministic mixing routines that turn integers, int grids, byte, int and double arrays,
 * strings and string maps into scrambled integers, longs, arrays, string pieces and rewritten
 * maps. Each method copies the public seed field into local state, often XORed with a key or count
 * argument, then steps that state once per input element and builds each output from it. Methods
 * read seed but none of them assigns it, so calls can run in any order and repeat exactly while
 * seed is unchanged. Grids are cut to 16 by 16, arrays to 32 entries, strings to 64 chars and
 * counts to 0..64; null inputs are treated as empty.
 */
package app.hash58;

import app.hash49.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, byte, string and map mixing routines keyed by {@link #seed}.
 * Inputs are bounded (arrays to 16 or 32 entries, strings to 64 chars).
 */
public final class IntMixer2 {
    /**
     * Mutable and public; every method reads it on each call, so reassigning it changes all later
     * results. Many shift and rotate distances use seed & 31, which for 339536 is 16.
     */
    public int seed = 339536;
    /**
     * Set once by the constructor and final, so unlike seed it cannot change after construction.
     */
    public final long baseKey;

    public IntMixer2() {
        baseKey = 301934841L;
    }

    /**
     * Visits cells row by row and folds each one into three ints a, b and c. The low 32 bits of
     * the result are exactly c, and the high 32 bits are rotateLeft(c, 23) ^ a ^ b.
     */
    public long hashMatrix(int[][] grid) {
        // A null grid gives 0 rows, so the initial a, b and c are packed directly; a grid of 20
        // rows is read as 16.
        int a = seed, c = 301935680, b = Integer.reverseBytes(a) ^ 0x11ff2c40, rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row is skipped without advancing the state, so it hashes the same as if it
            // were absent.
            if (row == null) {
                continue;
            }
            // Width is clamped per row, so ragged rows are fine and only the first 16 cells of a
            // longer row count.
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // The cell value enters only through c = ... + (b - v) below, and reaches a and b
                // on later steps.
                int v = grid[i][j];
                b ^= b >> (a & 31);
                int f = c + (Integer.highestOneBit(c) ^ b ^ ((seed | c) ^ c & 13));
                a -= f ^ a ^ (f ^ b);
                c = (f ^ Integer.highestOneBit(b)) + (b - v);
                // Two passes. For k = 0, reverseBytes(0) is 0, so the test is just b >= 0; for k =
                // 1 it is (b ^ 0x01000000) >= 1.
                for (int k = 0; k < 2; k++) {
                    if ((Integer.reverseBytes(k) ^ b) >= k) {
                        a = b + c - (a + b) * 909;
                    } else {
                        b += ((seed | c) ^ c & 18) + Integer.rotateLeft(c, c & 31);
                    }
                }
            }
        }
        // The int is sign-extended before the shift, but shifting by 32 pushes those bits out, so
        // the masked c fills the low half on its own.
        return ((long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32) ^ (c & 0xffff_ffffL);
    }

    /**
     * The key is folded into s = k ^ seed. Each output byte depends on its input byte and, through
     * a and b, on every earlier byte, so changing one byte changes that position and all later
     * ones. The output length equals the clamped input length.
     */
    public byte[] shuffleBytes(byte[] raw, int k) {
        int s = k ^ seed;
        int a = Integer.reverse(s) ^ 0x11ff2aec, b = 301935340, c = raw == null ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[c];
        for (int i = 0; i < c; i++) {
            byte item = raw[i];
            // item is a signed byte, but item & 31 is always 0..31; for example byte -1 gives a
            // rotation of 31.
            int p = a + Integer.rotateLeft(a, item & 31);
            int q;
            // When this branch is taken, b is replaced by s * s, which drops whatever b had
            // gathered from earlier bytes.
            if (p >>> (s & 31) == 17) {
                q = p - (b * p - (s + s) * 955);
                b = s * s;
            } else {
                q = p + (seed + p - (b ^ p));
            }
            // item is sign-extended, so for item -1 the XOR gives ~b and d becomes b - ~b = 2b +
            // 1.
            int d = b - (b ^ item);
            int e = d - (s << (d & 31));
            a = q ^ ((seed | s) ^ s & 0x1a3) + (e + q);
            b = e - (Integer.reverse(s) ^ e);
            // Three passes with w = 2, 1 and 0; on the last one the test is 0 <= a.
            for (int w = 2; w >= 0; w--) {
                int step;
                if (s * w <= a) {
                    step = (s + item) * 229;
                } else {
                    b = a - a;
                    // & binds tighter than ^, so this is a ^ (a & 0xea): a with the bits of 0xea
                    // cleared.
                    step = (a | a) ^ a & 0xea;
                }
                b -= step;
            }
            // + binds tighter than ^, and the byte cast keeps only the low 8 bits of
            // (rotateLeft(b, 5) + a) ^ s.
            out[i] = (byte) (Integer.rotateLeft(b, 5) + a ^ s);
        }
        return out;
    }

    /**
     * Uses the same row-major walk, null-row skipping and 16 by 16 clamp as hashMatrix, but starts
     * b from the bit count of seed and uses a different per-cell update.
     */
    public long hashMatrixMixed(int[][] grid) {
        int a = seed, b = Integer.bitCount(a) ^ 0x11ff2c90, c = 301935760, d = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < d; i++) {
            if (grid[i] == null) {
                continue;
            }
            int n = Math.min(grid[i].length, 16);
            for (int j = 0; j < n; j++) {
                int e = b - (grid[i][j] + a - (c - b));
                // The shift is arithmetic, so a negative a stays negative and always takes the
                // first branch.
                if (a >> (a & 31) < 24) {
                    a ^= e - c + (e - seed);
                    e ^= seed * a;
                } else {
                    int g = e * a;
                    // g ^ g is 0, so this branch clears c.
                    c = g ^ g;
                }
                // Precedence makes this a + (a ^ (a & 0x333) ^ 0), that is, a plus a with the bits
                // of 0x333 cleared.
                int f = a + ((a | a) ^ a & 0x333 ^ a - a);
                a = f + (f + c - (e << (e & 31)));
                int g = e ^ (Integer.highestOneBit(e) ^ c ^ c + e);
                // g - (g - seed) is seed for any g under int wraparound, so b leaves each cell
                // equal to seed.
                b = g - (g - seed);
            }
        }
        // The low 32 bits of the result are c; the high half is (rotateLeft(c, 27) + b) ^ a.
        return ((long) (Integer.rotateLeft(c, 27) + b ^ a) << 32) ^ (c & 0xffff_ffffL);
    }

    /**
     * Single pass with no loops: x is mixed with seed, and fixed masks shape a few intermediate
     * ints.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x11ff2b10;
        int c = b + (seed + b);
        // rotateLeft(c, 0) is c, so d reduces to ((seed | a) ^ (a & 0x70)) - (a ^ 0x11ff2b10 ^
        // (301935376 + x)), since + binds tighter than ^.
        int d = c - (Integer.rotateLeft(c, 0) - ((seed | a) ^ a & 0x70)) - (a ^ 0x11ff2b10 ^ 301935376 + x);
        int e = a - (Integer.highestOneBit(a) ^ 0x11ff2b10);
        int f = e + ((Integer.bitCount(x) ^ e) - (Integer.bitCount(301935376) ^ d));
        // - binds tighter than ^, so this is (rotateLeft(301935376, 21) - d) ^ f.
        return Integer.rotateLeft(301935376, 21) - d ^ f;
    }

    /**
     * Returns a new map in raw's iteration order. Each key becomes prefix + key + a hex suffix
     * taken from state that runs across all entries, so one key's suffix depends on every entry
     * before it and reordering raw changes suffixes. If two new keys are equal, put keeps the
     * later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> raw, String prefix) {
        int acc = seed, mix = Integer.bitCount(acc) ^ 0x11ff2c8b, salt = 301935755;
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : raw.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value likewise
            // below, so nulls never reach the output map.
            String ks = String.valueOf(en.getKey());
            int code = ks.hashCode();
            // Four passes that compare mix - salt with i and update either acc or salt.
            for (int i = 0; i < 4; i++) {
                if (mix - salt <= i) {
                    acc ^= Integer.rotateRight(salt, seed & 31);
                } else {
                    salt ^= (acc ^ mix) - (mix >>> (seed & 31));
                }
            }
            // The key's hashCode enters the state here and in the next line; keys with equal hash
            // codes feed in the same number.
            salt += (acc + (Integer.highestOneBit(code) ^ salt)) * seed;
            mix -= (code + salt) * 395;
            for (int j = 0; j < 2; j++) {
            }
            // acc is rebuilt from mix alone, so the acc carried into the next entry depends on
            // mix.
            acc = seed * mix;
            // toHexString gives unsigned lowercase hex with no leading zeros, so the suffix is 1
            // to 8 characters.
            out.put(p + ks + Integer.toHexString(Integer.rotateLeft(salt, 26) ^ acc ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Same length and clamping contract as shuffleBytes, but the key s itself may be rewritten
     * inside the loop, so later bytes can use a changed key.
     */
    public byte[] permuteBytes(byte[] data, int k) {
        int s = k ^ seed;
        int a = Integer.bitCount(s) ^ 0x11ff28fe, b = 301934846, n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte item = data[i];
            // The rotate distance comes from a's own low five bits.
            int c = Integer.rotateRight(a, a & 31) - (b - a);
            int rot = Integer.rotateLeft(b, item & 31);
            // Signed comparison; the first branch changes rot and c, the else branch changes s for
            // this and all later bytes.
            if (c - seed < rot) {
                rot ^= item + rot;
                c += c * rot;
            } else {
                s -= (c + c) * 659 - (s + s) * 117;
            }
            // c ^ s ^ c equals s, so a takes the current s here.
            a = c ^ s ^ c;
            int d = rot - (a * seed - (rot << (seed & 31)));
            // Runs exactly once; it picks one of two ways to update a.
            for (int j = 0; j < 1; j++) {
                if ((d ^ seed) == a) {
                    a = Integer.rotateLeft(s, seed & 31);
                } else {
                    a += (a + s) * 811;
                }
            }
            // Precedence gives (s + a - (bitCount(s) ^ s)) ^ d.
            b = s + a - (Integer.bitCount(s) ^ s) ^ d;
            out[i] = (byte) (Integer.rotateLeft(b, 23) + a ^ s);
        }
        return out;
    }

    /**
     * count is clamped to 0..64, so a negative count returns an empty list. Because seed ^ count
     * seeds the state, counts 3 and 4 give unrelated sequences, not one a prefix of the other.
     * Each long packs b in its low 32 bits.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count, a = Integer.reverse(s) ^ 0x11ff2ca0, b = 301935776;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            // b is overwritten on each pass, so only the last pass (j = 2) counts; s is XORed with
            // a - j three times.
            for (int j = 0; j < 3; j++) {
                b = s + a;
                s ^= a - j;
            }
            for (int j = 0; j < 3; j++) {
                // a - a is 0, so b does not change here; a loses 2s on each of the three passes.
                b -= a - a;
                a -= s + s;
            }
            // Unsigned shift by s's low five bits, so b can drop to a small non-negative value.
            b >>>= s & 31;
            s = seed + b;
            int c = a + ((b + b) * 833 + (a + b) * 49);
            a = c ^ ((s | c) ^ s & 0x303);
            // The high half is rotateLeft(b, 7) ^ s ^ a; the low half is the unsigned b.
            out.add(((long) (Integer.rotateLeft(b, 7) ^ s ^ a)) << 32 ^ (b & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Each byte runs four absorb steps into a, then a three-way branch picked from s, then an
     * output fold; s and b carry over to the next byte, so outputs chain forward.
     */
    public byte[] transformBytes(byte[] data, int k) {
        int s = k ^ seed;
        int a = Integer.reverse(s) ^ 0x11ff2c95;
        int b = 301935765;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A new four-int array per byte holds values taken from the current state before a
            // changes.
            int[] h = new int[4];
            byte item = data[i];
            h[0] = a >> (seed & 31);
            h[1] = a + b;
            h[2] = b ^ item;
            h[3] = (seed | s) ^ s & 0x11a;
            // a is XORed once with each of the four values, in order.
            for (int j = 0; j < h.length; j++) {
                a ^= s - h[j] + Integer.rotateLeft(s, seed & 31);
            }
            int shift = item & 31;
            int c = a >>> shift;
            b = (b ^ c - c - Integer.rotateLeft(b, c & 31)) - Integer.rotateRight(s, seed & 31);
            // >> binds tighter than &, so sel is 0..3; both 2 and 3 take the last branch.
            int sel = s >> (s & 31) & 3;
            if (sel == 0) {
                b ^= (b << (b & 31)) + (s + b) * 841;
            } else if (sel == 1) {
                c = (s << shift) - (Integer.reverseBytes(seed) ^ b);
            } else {
                s ^= (Integer.reverse(seed) ^ c) - ((c | b) ^ c & 0x189);
            }
            // & binds tighter than ^, so a becomes (c | s) ^ (s & 0x368).
            a = (c | s) ^ s & 0x368;
            s ^= a - seed - (a + a) * 417;
            out[i] = (byte) (Integer.rotateLeft(b, 24) - a ^ s);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into ints, computes the GCD of two positive longs taken from |x| and |y|
     * plus small offsets, and XORs that GCD into the mix.
     */
    public long gcdHash(int x, int y) {
        int a = Integer.reverse(x ^ y ^ seed) ^ 0x11ff2cd0;
        int sq = a * a;
        int b = 0x11ff2cd0 ^ (Integer.reverse(301935824) ^ a) + (a << (seed & 31));
        int c = a + ((Integer.bitCount(sq) ^ a) + a * b) ^ sq * sq;
        // - binds tighter than &, so sel is (b - sq) & 3; values 2 and 3 both go to the last
        // branch.
        int sel = b - sq & 3;
        if (sel == 0) {
            c = (b + x) * 817;
        } else if (sel == 1) {
            b -= b * x - (c ^ c);
        } else {
            c = sq << (seed & 31);
        }
        // The int is widened before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 and not a
        // negative number. Adding at least 1 makes both operands positive, so the loop always runs
        // and never divides by zero. Example: x = 12, y = 18, sq & 0xff = 0, b & 0xff = 2 gives
        // hold 13 and div 21.
        long hold = Math.abs((long) x) + (sq & 0xff) + 1, div = Math.abs((long) y) + (b & 0xff) + 1;
        // Euclid's algorithm: 13 and 21 step through 21,13 then 13,8, 8,5, 5,3, 3,2, 2,1 and 1,0,
        // leaving hold = 1.
        while (div != 0) {
            long tmp = hold % div;
            hold = div;
            div = tmp;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all of the high 32
        // bits.
        return hold ^ (c ^ (Integer.rotateLeft(b, 31) ^ sq));
    }

    /**
     * Hashes up to the first 64 chars; a null or empty string skips the loop and returns a value
     * built from k and seed alone.
     */
    public int hashString(String raw, int k) {
        int s = k ^ seed;
        int a = Integer.reverse(s) ^ 0x11ff28fc, b = 301934844;
        String in = raw == null ? "" : raw;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int f = (b + seed) * 659;
            b -= (ch + a) * 877 ^ f * ch;
            // s is reassigned on every character and then again in each inner pass, so k reaches a
            // non-empty result only through a, which is fixed before the loop.
            s = f >>> (seed & 31);
            for (int j = 0; j < 3; j++) {
                // Three passes of rotate-XOR on b; s keeps the value from the last pass.
                b ^= Integer.rotateRight(b, b & 31);
                s = Integer.lowestOneBit(b) ^ a ^ (Integer.bitCount(a) ^ b);
            }
        }
        // Precedence gives (rotateLeft(b, 21) - a) ^ s.
        return Integer.rotateLeft(b, 21) - a ^ s;
    }

    /**
     * Spreads up to 64 chars over three counters. Each char adds 1..4 to one counter, so the total
     * is between n and 4n; for "ab" it is 2..8. A null or empty string gives {0, 0, 0}.
     */
    public int[] bucketCounts(String raw) {
        int s = seed;
        Integer.reverse(s);
        String in = raw == null ? "" : raw;
        int n = Math.min(in.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            // h depends only on ch, so equal chars always give the same h and the same increment.
            int h = Integer.rotateLeft(301935393, 1) + (ch | 0x11ff2b21);
            for (int j = 0; j < 2; j++) {
                // s moves forward twice per char in a way that ignores the input, so the bucket
                // for a char depends on its position as well as its value.
                s += (0x11ff2b21 ^ s) + 603870786;
            }
            int t = s ^ Integer.rotateRight(s, h & 31);
            s = t + ((h ^ t) + Integer.rotateRight(h, seed & 31));
            // Clearing the sign bit keeps the remainder in 0..2, and (h & 3) + 1 gives an
            // increment of 1..4.
            out[((Integer.rotateLeft(301935393, 27) ^ s ^ h) & 0x7fff_ffff) % out.length] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Steps a state once for each of the first 32 positions and records the position whenever the
     * derived int equals k. Later matches overwrite earlier ones, so the last match wins; with no
     * match, or a null or empty array, the result is -1.
     */
    public int lastIndexOfMixed(int[] values, int k) {
        int s = seed ^ k;
        int c = Integer.reverseBytes(s) ^ 0x11ff294a;
        int b = 301934922, off = -1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int d = s + (b + b);
            Integer.reverse(c);
            for (int j = 0; j < 3; j++) {
                // Precedence gives (d * d) ^ (b - seed); this repeats three times.
                d = d * d ^ b - seed;
            }
            c = (d + b) * 245;
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, so c gains (c | d) ^ (c & 0x148); d then shifts by c's
                // low five bits.
                c += (c | d) ^ c & 0x148;
                d += d << (c & 31);
            }
            s = (d ^ b - d - (b + c) * 835) + (c + seed) * 789;
            b = c - seed;
            // Precedence gives (rotateLeft(b, 22) - c) ^ s, compared with k.
            if ((Integer.rotateLeft(b, 22) - c ^ s) == k) {
                off = i;
            }
        }
        return off;
    }

    /**
     * Output length matches the clamped input. The state s, a and c runs across elements, so each
     * output depends on that element and on all earlier ones.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x11ff2ae3;
        int c = 301935331;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int shift = item & 31;
            for (int j = 0; j < 2; j++) {
                // Two passes of subtracting a rotated copy of a.
                a -= Integer.rotateRight(a, a & 31);
            }
            int d = c ^ ((item | s) ^ s & 0xf2);
            a += (d | seed) ^ d & 0x7e ^ (d + s) * 533;
            s += (seed + d) * 495 ^ Integer.rotateRight(a, s & 31);
            // Signed comparison after possible overflow, so a large s can wrap negative and take
            // this branch.
            if (s + seed < 19) {
                // shift is item & 31, so the item's low five bits decide how far d moves.
                c = d << shift;
                a -= Integer.highestOneBit(seed) ^ s ^ a * seed;
            } else {
                c = d - (seed ^ a);
            }
            // Precedence gives (rotateLeft(c, 20) + a) ^ s.
            out[i] = Integer.rotateLeft(c, 20) + a ^ s;
        }
        return out;
    }

    /**
     * Folds x and y with seed, runs a three-step loop, then takes one of four branches chosen from
     * a * b.
     */
    public int mixPair(int x, int y) {
        int s = y ^ x ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x11ff2b16;
        int b = 301935382;
        int i = 3;
        do {
            a += (b | s) ^ b & 0x204 ^ s * a;
            b ^= ((a | b) ^ a & 0x1c6) + Integer.rotateRight(s, i & 31);
        } while (--i > 0);
        int e = s + (b * b + (s + s) * 977);
        int f = e + (e + x ^ e >> (seed & 31));
        // & 3 limits sel to 0..3, which picks one of the four numbered branches.
        int sel = a * b & 3;
        if (sel == 0) {
            a = (b | seed) ^ b & 0x144;
            a += f >> (b & 31);
        } else if (sel == 1) {
            a += Integer.reverse(x) ^ b ^ ((seed | a) ^ a & 0x110);
        } else if (sel == 2) {
            a += Integer.rotateLeft(f, x & 31) - (a - a);
        } else if (sel == 3) {
            b ^= a * f;
        } else {
            a ^= b - b;
        }
        // Equivalent to f - (f >> (seed & 31)) + (f >>> (f & 31)): the arithmetic and unsigned
        // shifts differ only for negative f.
        int hold = f - ((f >> (seed & 31)) - (f >>> (f & 31)));
        int h = a ^ (Integer.reverse(hold) ^ a) + (a - a);
        return Integer.rotateLeft(b ^ h * h + ((x | b) ^ b & 0x353), 24) - h ^ hold;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|a| + 1) with m in 0..127. The factor is
     * positive, so zero stays zero, NaN stays NaN, infinities stay infinite and signs are kept.
     */
    public double[] mixDoubles(double[] values) {
        int s = seed;
        int a = 0x11ff29b1 ^ Integer.reverseBytes(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // z = s ^ s is 0, so b works out to -(s - s) = 0 and s becomes 0 on the next line. a
            // then ends each step unchanged, so every element is scaled by the same factor, (a &
            // 127) + 1 over |a| + 1, with a fixed by seed.
            int z = s ^ s;
            int b = z - (s - (z + s - (z >>> (s & 31))) ^ Integer.reverseBytes(z));
            s = (b + b) * 939;
            if ((s ^ b) <= b) {
                int t = Integer.reverseBytes(s) ^ a;
                a = Integer.rotateRight(b, a & 31) + t;
            }
            a -= (b >>> (a & 31)) + (b >>> (b & 31));
            // Casting a to double before Math.abs keeps Integer.MIN_VALUE from staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(b, 2) + a ^ s) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of x, y and seed with a branch on (h - seed) & 3; values 2 and 3 share the
     * last branch.
     */
    public int combineInts(int x, int y) {
        int s = y ^ x ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x11ff2a0a;
        int c = 301935114 + x;
        int b = s + c;
        int d = a >> (seed & 31);
        // Since c = 301935114 + x, the part after ^ reduces to d - x, so f = 0x11ff2a0a ^ (d - x).
        int f = 0x11ff2a0a ^ d + 301935114 - c;
        int g = f + b;
        // Precedence gives d - (b ^ (b & 0x1fb) ^ g).
        int h = d - ((b | b) ^ b & 0x1fb ^ g);
        int sel = h - seed & 3;
        if (sel == 0) {
            h ^= b << (seed & 31) ^ g * 515;
        } else if (sel == 1) {
            b += Integer.rotateRight(b, seed & 31);
        } else {
            b -= f >> (x & 31) ^ ((h | f) ^ h & 0x37b);
        }
        return Integer.rotateLeft(f, 30) + h ^ b;
    }

    /**
     * count is clamped to 0..64, and the low 32 bits of each long are b.
     */
    public List<Long> generateSequence(int count) {
        int s = seed ^ count, a = Integer.reverse(s) ^ 0x11ff2cd3, b = 301935827;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // i & 31 wraps at 32, so positions 32..63 reuse the shift distances of 0..31 but on a
            // changed a.
            int sel = a >> (i & 31) & 3;
            if (sel == 0) {
                a -= s ^ a;
            } else if (sel == 1) {
                // Both parts are zero, so this branch sets s to 0.
                s = (b ^ b) - (s - s);
            } else {
                a = b - a ^ (seed + a) * 91;
            }
            int c = b + (Integer.lowestOneBit(s) ^ s);
            s += (seed + c) * 889 + Integer.rotateRight(a, s & 31);
            // s ^ s is 0, so b becomes c.
            b = c + (s ^ s);
            out.add(((long) (Integer.rotateLeft(b, 23) + a ^ s)) << 32 ^ (b & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Each cell updates a and b; the low 32 bits of the result are the constant 301935824 for any
     * grid, so only the high half, (rotateLeft(301935824, 5) - b) ^ a, depends on the input.
     */
    public long hashRows(int[][] grid) {
        int a = seed, b = Integer.reverse(a) ^ 0x11ff2cd0, d = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < d; i++) {
            if (grid[i] == null) {
                continue;
            }
            int n = Math.min(grid[i].length, 16);
            for (int j = 0; j < n; j++) {
                int v = grid[i][j];
                a += a ^ seed;
                // Precedence gives b ^ ((a << 16) - v * b) ^ (4607 + ((a | seed) ^ (a & 0x3dd))).
                b = b ^ (a << 16) - v * b ^ 4607 + ((a | seed) ^ a & 0x3dd);
                for (int k = 0; k < 3; k++) {
                    // The ternary is the whole right-hand side of ^=, picked by whether b - a >= 6
                    // in signed int.
                    b ^= b - a >= 6 ? Integer.rotateLeft(a, seed & 31) ^ (seed ^ b) : seed + a;
                }
            }
        }
        return ((long) (Integer.rotateLeft(301935824, 5) - b ^ a)) << 32 ^ (301935824 & 0xffff_ffffL);
    }

    /**
     * Same key-rewriting contract as prefixMapKeys, with its own mix: the suffix again depends on
     * earlier entries, null keys and values become "null", and a null map gives an empty one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> raw, String prefix) {
        int acc = seed, mix = (Integer.reverseBytes(acc) ^ 0x11ff2950);
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : raw.entrySet()) {
            String ks = String.valueOf(en.getKey());
            int code = ks.hashCode();
            // i runs 3, 2, 1, 0, so highestOneBit(i) takes 2, 2, 1 and 0.
            for (int i = 3; i >= 0; i--) {
                mix = mix + ((acc | acc) ^ acc & 0x320 ^ 301934928 + code) ^ (Integer.highestOneBit(i) ^ 0x11ff2950) - (acc ^ acc);
            }
            int t = acc + (Integer.reverse(acc) ^ acc);
            // - binds tighter than ^, so acc = t ^ (rotateLeft(t, code & 31) - (mix - code)).
            acc = t ^ Integer.rotateLeft(t, code & 31) - (mix - code);
            mix -= code * acc - seed * 301934928;
            // fold is recomputed per entry and XORed with acc to make the hex suffix.
            int fold = Integer.rotateLeft(301934928, 3) - mix;
            out.put(p + ks + Integer.toHexString(fold ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Each element takes one of three updates chosen by (foot * item) & 3, with 2 and 3 sharing
     * the default, and then a common update; acc, mix and foot carry over, so outputs chain
     * forward.
     */
    public int[] mixArray(int[] values) {
        int acc = seed, mix = Integer.bitCount(acc) ^ 0x11ff2ab7, foot = 301935287;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            switch (foot * item & 3) {
                case 0:
                    foot = seed + acc + (acc + item);
                    break;
                case 1:
                    // foot - foot is 0, so acc becomes (foot + item) * 49.
                    acc = (foot + item) * 49 - (foot - foot);
                    break;
                default:
                    mix -= Integer.rotateRight(acc, foot & 31);
            }
            acc = acc * seed - (foot + seed) - (foot >>> (foot & 31));
            foot += ((seed | foot) ^ foot & 0xeb) + ((item | acc) ^ acc & 0x127);
            // mix doubles and then gains acc.
            mix += mix + acc;
            out[i] = Integer.rotateLeft(foot, 14) - mix ^ acc;
        }
        return out;
    }

    /**
     * Byte transform keyed by k ^ seed; acc, mix and key change on every byte, so each output byte
     * depends on all earlier input bytes.
     */
    public byte[] cipherBytes(byte[] data, int k) {
        int key = k ^ seed;
        int acc = Integer.reverse(key) ^ 0x11ff2a7a;
        int mix = 301935226;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte item = data[j];
            // & binds before ^, so the last part is (acc & 0x12c) ^ acc: acc with the bits of
            // 0x12c cleared.
            acc = (acc + mix) * 97 + (acc & 0x12c ^ (acc | acc));
            Integer.rotateLeft(acc, key & 31);
            for (int i = 0; i < 3; i++) {
                // Shifts bind tighter than ^, so each of the three passes adds rotateLeft(acc, 16)
                // ^ (key << 16) when seed is 339536.
                acc += Integer.rotateLeft(acc, seed & 31) ^ key << (seed & 31);
            }
            // The input byte reaches the state only here, sign-extended, through (item | acc) ^
            // (acc & 0x137).
            mix += (item | acc) ^ acc & 0x137;
            key -= mix * acc ^ Integer.rotateLeft(key, mix & 31);
            // Four passes that feed key and mix into each other.
            for (int i = 0; i < 4; i++) {
                key += mix + acc;
                mix ^= key * acc;
            }
            // The low 8 bits of rotateLeft(mix, 10) ^ key ^ acc become the output byte.
            out[j] = (byte) (Integer.rotateLeft(mix, 10) ^ key ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, cutting after a char when bit 1 of a
     * mixed value is 0. Joining the pieces gives back the clamped input, no piece is empty, and a
     * null or empty string gives an empty list.
     */
    public List<String> splitWords(String raw) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x11ff2c3b;
        int drift = 301935675;
        String in = raw == null ? "" : raw;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            // Selector from (mix ^ drift) & 3; every value 0..3 has its own case.
            switch ((mix ^ drift) & 3) {
                case 0:
                    // acc ^ (mix ^ acc) is mix, so this case sets acc to mix.
                    acc ^= mix ^ acc;
                    break;
                case 1:
                    mix -= (mix | ch) ^ mix & 0x1a2;
                    break;
                case 2:
                    mix += Integer.highestOneBit(seed) ^ drift;
                    break;
                default:
                    acc = mix >>> (seed & 31);
                    acc ^= Integer.bitCount(drift) ^ mix;
            }
            acc -= Integer.reverse(mix) ^ mix;
            // acc - acc is 0, so hold = drift - (mix - drift) = 2 * drift - mix.
            int hold = drift - (mix - drift ^ acc - acc);
            for (int l = 0; l < 3; l++) {
                acc -= mix + seed - acc * seed;
                hold -= (acc >>> (hold & 31)) - (mix >>> (seed & 31));
            }
            drift = hold + (seed ^ acc);
            buf = buf.append(ch);
            // Cut point: the piece closes after this char when bit 1 of rotateLeft(drift, 9) ^ acc
            // ^ mix is clear.
            if (((Integer.rotateLeft(drift, 9) ^ acc ^ mix) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing piece that did not hit a cut, so no input char is dropped.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Same piece contract as splitWords but returns an array; a cut needs bits 0 and 2 of the
     * mixed value both clear.
     */
    public String[] splitChunks(String raw) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x11ff2cce;
        int drift = 301935822;
        String in = raw == null ? "" : raw;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            for (int j = 0; j < 2; j++) {
                // acc ^ acc is 0, so the first branch runs whenever drift is non-negative.
                if ((acc ^ acc) <= drift) {
                    mix = mix - drift ^ Integer.rotateRight(acc, seed & 31);
                } else {
                    acc -= acc - j + mix * acc;
                }
            }
            drift -= (mix + drift) * 487;
            int hold = mix + (Integer.rotateRight(acc, acc & 31) ^ Integer.rotateLeft(acc, drift & 31));
            // hold - hold is 0, so drift becomes highestOneBit(seed) ^ drift ^ drift, that is
            // highestOneBit(seed), which is 262144 for seed 339536.
            if (hold - hold < 1) {
                drift = Integer.highestOneBit(seed) ^ drift ^ drift;
            } else {
                Integer.rotateLeft(hold, seed & 31);
            }
            // Precedence gives (seed + drift) ^ (reverseBytes(acc) ^ drift).
            mix = seed + drift ^ (Integer.reverseBytes(acc) ^ drift);
            buf = buf.append(ch);
            if (((Integer.rotateLeft(drift, 7) - mix ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Converts to a String array; an empty list gives a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Folds x and y with seed, runs a four-step loop, then three folds with values fixed before
     * the folds.
     */
    public int mixTwo(int x, int y) {
        int a = y ^ x ^ seed;
        int acc = Integer.reverse(a) ^ 0x11ff2cc0;
        int b = 301935808 + (Integer.bitCount(301935808) ^ a);
        int c = (seed + b) * 363 - (acc + a) * 897;
        int k = 4;
        // The body runs with k = 4, 3, 2, 1.
        do {
            if (c * b < k) {
                b += a ^ x;
            } else {
                // Equivalent to a = k + (c + k) * 685, which drops the previous a.
                a -= a - k - (c + k) * 685;
            }
        } while (--k > 0);
        // All three values are taken once from the state after the loop, so the updates to b below
        // do not change them.
        int[] parts = {(b + a) * 775, (x | b) ^ b & 0xca, seed ^ b};
        for (int j = 0; j < 3; j++) {
            b ^= parts[j] * b ^ (a ^ b);
        }
        int d = Integer.reverseBytes(seed) ^ b;
        int e = d * seed ^ d * b;
        // Precedence gives a ^ (b ^ (b & 0x2cb)) ^ (rotateLeft(b, 28) - e).
        return a ^ ((b | b) ^ b & 0x2cb) ^ Integer.rotateLeft(b, 28) - e;
    }

    /**
     * Takes the first 64 chars, reads them backwards and splits that reversed text into pieces, so
     * joining the pieces gives the reversed prefix; for example "abc" is split from "cba".
     */
    public String[] splitReversed(String raw) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x11ff2987;
        int drift = 301934983;
        String in = raw == null ? "" : raw;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i runs from the last char kept down to index 0.
            char ch = in.charAt(n - 1 - i);
            int h = mix + (mix + ch ^ (drift + seed) * 579);
            int g = acc ^ (acc + acc) * 695 - (acc - seed);
            int j = 4;
            // Four passes, j = 4 down to 1, that rotate drift by g's low bits and fold the result
            // into g.
            do {
                int rot = Integer.rotateLeft(drift, g & 31);
                g = g ^ rot - h * seed ^ seed;
            } while (--j > 0);
            // g ^ g is 0, so drift loses lowestOneBit(ch) ^ h.
            drift -= (Integer.lowestOneBit(ch) ^ h) + (g ^ g);
            mix = h + (g - seed ^ (drift ^ ch));
            acc = g ^ ((seed | g) ^ g & 0x215) - (g ^ ch);
            buf = buf.append(ch);
            // Cut when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(drift, 28) ^ acc ^ mix) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Row-major walk with the same clamp and null-row skip as the other grid methods; the low 32
     * bits of the result are drift.
     */
    public long digestRows(int[][] grid) {
        int acc = seed, mix = Integer.reverseBytes(acc) ^ 0x11ff2a7b, drift = 301935227;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int j = 0; j < n; j++) {
            if (grid[j] == null) {
                continue;
            }
            int row = Math.min(grid[j].length, 16);
            for (int i = 0; i < row; i++) {
                int cell = grid[j][i];
                // Reduces to drift ^ (acc >>> (seed & 31)), since the two acc terms cancel and >>>
                // binds before ^.
                int t = acc ^ (acc ^ drift ^ acc >>> (seed & 31));
                for (int k = 0; k < 2; k++) {
                    t += t * t ^ (drift + mix) * 823;
                }
                // The cell value enters only here, through (cell + t) * 815.
                acc = t ^ (drift & 0x261 ^ (drift | t) ^ (cell + t) * 815);
                mix -= Integer.rotateLeft(acc, mix & 31) ^ (mix ^ acc);
                Integer.rotateRight(acc, seed & 31);
                drift = Integer.rotateRight(acc, acc & 31) + Integer.rotateRight(mix, seed & 31);
                // Four passes in which drift and acc feed each other, with k mixed into acc.
                for (int k = 0; k < 4; k++) {
                    drift -= Integer.reverse(acc) ^ acc;
                    acc -= (acc | drift) ^ acc & 0x2a6 ^ (mix ^ k);
                }
            }
        }
        return (long) (Integer.rotateLeft(drift, 3) - mix ^ acc) << 32 ^ (drift & 0xffff_ffffL);
    }

    /**
     * First passes x through mixSingle on a new MixHasher5 made on every call, then mixes that
     * result with seed through two branch points.
     */
    public int mixWithScrambler(int x) {
        int s = new MixHasher5().mixSingle(x);
        int f = seed ^ s;
        // a is the bit count of f, so it is in 0..32.
        int a = Integer.bitCount(f), b = 301935354, c = a ^ 0x11ff2afa;
        int foot = f - f * 301935354 + a;
        // Signed comparison, so a negative s always takes the else branch.
        if (a < s) {
            int t = Integer.rotateLeft(301935354, s & 31) ^ 0x11ff2afa;
            b = (seed | t) ^ t & 0xa7 ^ t;
        } else {
            foot += 0x11ff2afa ^ s;
        }
        // sel = (foot - b) & 3 is 0..3, which picks one of the four numbered branches.
        int sel = foot - b & 3;
        if (sel == 0) {
            c = (c ^ seed) + (c ^ s);
        } else if (sel == 1) {
            b ^= c * foot;
        } else if (sel == 2) {
            b ^= b + b + (Integer.highestOneBit(c) ^ b);
        } else if (sel == 3) {
            foot = (c ^ b) - (b ^ b);
        } else {
            foot = (c + b) * 389;
        }
        int m = (Integer.lowestOneBit(b) ^ b) - (c << (b & 31)) ^ b;
        int g = foot ^ (Integer.rotateLeft(foot, foot & 31) ^ foot >>> (m & 31));
        return Integer.rotateLeft(s * c ^ g + g ^ m, 22) - c ^ g;
    }

    /**
     * Counts strings after trimming and adding a hex suffix of 0..1f taken from the running state.
     * The same text at two positions can get different suffixes, so it may be counted under
     * different keys. Keys keep first-seen order, and nulls count as "" plus a suffix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed, mix = Integer.reverseBytes(acc) ^ 0x11ff290e, drift = 301934862;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = values[i];
            int code = item == null ? 0 : item.hashCode();
            int next;
            // drift ^ drift is 0, so the selector is 0 and next is computed by case 0.
            switch ((drift ^ drift) & 3) {
                case 0:
                    next = acc - (((drift | drift) ^ drift & 0x259) + (acc + mix));
                    break;
                case 1:
                    next = acc - (mix + drift) * 347;
                    break;
                default:
                    next = acc + acc * drift;
            }
            // The string's hashCode enters only through this rotation distance, code & 31.
            mix ^= Integer.rotateRight(drift, code & 31);
            int t = next & 0x37e ^ (next | mix);
            acc = t ^ mix >>> (t & 31);
            drift += (acc ^ acc) + Integer.rotateRight(mix, drift & 31);
            // The & 31 keeps the suffix value in 0..31, so it is one or two hex digits.
            String text = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(drift, 18) ^ acc ^ mix) & 31);
            // getOrDefault starts a new key at 0 before the increment.
            out.put(text, out.getOrDefault(text, 0) + 1);
        }
        return out;
    }

    /**
     * Straight-line mix of x, y and seed with one switch whose four cases cover every value of &
     * 3.
     */
    public int mixCombine(int x, int y) {
        int a = y ^ x ^ seed;
        int acc = Integer.bitCount(a) ^ 0x11ff2927;
        int b = 301934887;
        // 301934887 is odd, so lowestOneBit gives 1 and c = 1 ^ 0x11ff2927.
        int c = Integer.lowestOneBit(301934887) ^ 0x11ff2927;
        // * binds tighter than ^, so e = a - (c ^ (a * seed)).
        int e = a - (c ^ a * seed);
        int d = e + (e - 301934887);
        switch (301934887 - d & 3) {
            case 0:
                acc ^= d - 301934887;
                break;
            case 1:
                acc ^= 0x11ff2927 ^ seed;
                break;
            case 2:
                d ^= Integer.lowestOneBit(301934887) ^ acc;
                break;
            case 3:
                d = Integer.lowestOneBit(d) ^ acc;
                break;
            default:
                b = 0x11ff2927 ^ (301934887 + acc) * 321;
        }
        int g = seed + acc - (b + x);
        int h = acc - ((g ^ acc) - d * g);
        // Precedence gives (h | g) ^ (h & 0x27d) ^ rotateLeft(g, 25) ^ h.
        return (h | g) ^ h & 0x27d ^ Integer.rotateLeft(g, 25) ^ h;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor of 1..128 over |mix| + 1, so signs,
     * zeros, NaN and infinities are kept as in mixDoubles.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed, mix = Integer.reverseBytes(acc) ^ 0x11ff2bd3, drift = 301935571;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bits; 1.0 and 2.0 both have zero low
            // bits, so they feed the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc + (Integer.rotateLeft(mix, bits & 31) ^ drift >>> (acc & 31));
            acc = t + mix ^ drift - seed;
            switch (drift * acc & 3) {
                case 0:
                    drift -= (seed + drift) * 427;
                    break;
                case 1:
                    // drift ^ drift is 0, so mix becomes -(bits ^ drift).
                    mix = (drift ^ drift) - (bits ^ drift);
                    break;
                case 2:
                    acc -= (drift | drift) ^ drift & 0xdc;
                    break;
                default:
                    drift ^= (mix + acc) * 807;
            }
            // mix is XORed with its sum with acc.
            mix ^= mix + acc;
            out[i] = values[i] * (((Integer.rotateLeft(drift, 30) + mix ^ acc) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Each element updates acc, mix and drift, which carry over, so each output depends on that
     * element and all earlier ones.
     */
    public int[] foldInts(int[] values) {
        int acc = seed, mix = Integer.reverseBytes(acc) ^ 0x11ff2c36;
        int drift = 301935670;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            for (int j = 0; j < 2; j++) {
                acc -= acc >>> (drift & 31);
            }
            int t = drift + ((Integer.highestOneBit(acc) ^ drift) - (acc + acc));
            // The element's low five bits decide how far t is shifted before it is subtracted from
            // acc.
            acc -= t >>> (item & 31);
            int u = acc + mix;
            // u ^ u is 0, so drift becomes t.
            drift = t + (u ^ u);
            for (int j = 0; j < 2; j++) {
                // Two passes, each a signed comparison with 27.
                if ((Integer.reverseBytes(acc) ^ drift) > 27) {
                    drift -= (Integer.lowestOneBit(item) ^ drift) - (acc - acc);
                } else {
                    mix ^= Integer.rotateLeft(mix, seed & 31);
                }
            }
            out[i] = Integer.rotateLeft(drift, 22) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * out[i] is the running XOR of the words made for elements 0..i, so changing a later element
     * never changes earlier outputs.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed, mix = Integer.reverse(acc) ^ 0x11ff2903, drift = 301934851;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long hash = 0;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int t = drift ^ (acc ^ item) + (seed + drift) * 107;
            for (int j = 0; j < 2; j++) {
                // mix ^ mix is 0, so pass j = 0 XORs a shifted t into acc and pass j = 1 subtracts
                // seed * mix from t.
                if ((mix ^ mix) >= j) {
                    acc ^= t << (seed & 31);
                } else {
                    t -= seed * mix;
                }
            }
            mix = seed * acc;
            for (int j = 2; j >= 0; j--) {
                // Parses as mix += ((mix + t) == j ? seed * mix : (acc ^ mix) + 0), run for j = 2,
                // 1, 0.
                mix += mix + t == j ? seed * mix : (acc ^ mix) + (t - t);
            }
            acc = t + item;
            drift = t ^ (mix ^ acc) + (mix >>> (seed & 31));
            // The new word is XORed into the running hash before it is stored.
            hash ^= (long) (Integer.rotateLeft(drift, 25) + mix ^ acc) << 32 ^ (drift & 0xffff_ffffL);
            out[i] = hash;
        }
        return out;
    }

    /**
     * Three-way update per element chosen by sel, then a comparison with the element; acc, mix and
     * drift carry over between elements.
     */
    public int[] rotateInts(int[] values) {
        int acc = seed, mix = Integer.reverse(acc) ^ 0x11ff2ca1, drift = 301935777;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int t = acc + Integer.rotateLeft(drift, mix & 31);
            acc = t - (t ^ mix);
            int shift = acc & 31;
            // With shift 0 sel is mix & 3; with shift 1 it can only be 0 or 2; with shift 2 or
            // more the low bits are zero, so sel is 0.
            int sel = mix << shift & 3;
            if (sel == 0) {
                acc = mix >>> (drift & 31) ^ Integer.rotateLeft(mix, shift);
            } else if (sel == 1) {
                acc -= drift * drift;
            } else {
                // Inside this branch sel is 2 or 3; only 3 takes the unsigned-shift difference.
                mix ^= sel != 2 ? (drift >>> (seed & 31)) - (drift >>> (drift & 31)) : Integer.rotateRight(drift, item & 31);
            }
            // drift gains itself shifted by its own low five bits.
            drift += drift << (drift & 31);
            int u = mix - (seed + mix + (Integer.highestOneBit(drift) ^ mix));
            // Signed comparison after possible overflow in u - seed.
            if (u - seed > item) {
                mix = (u + u) * 651;
                acc += acc ^ drift ^ (Integer.bitCount(seed) ^ acc);
            } else {
                mix = acc >>> (acc & 31);
            }
            out[i] = Integer.rotateLeft(drift, 10) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * count is clamped to 0..64, and the low 32 bits of each long are drift.
     */
    public List<Long> generateHashes(int count) {
        int acc = (seed ^ count), mix = (Integer.bitCount(acc) ^ 0x11ff2983), drift = 301934979;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int j = 3;
            // The body runs three times, j = 3, 2, 1.
            do {
                // i & 31 wraps at 32, and lowestOneBit(0) is 0 for the first element.
                drift += acc >>> (i & 31) ^ (Integer.lowestOneBit(i) ^ mix);
                acc = acc + mix ^ ((acc | drift) ^ acc & 0x31c);
            } while (--j > 0);
            int seg = (acc + drift) * 353;
            // mix ^ (reverse(seg) ^ mix) is reverse(seg), so mix is replaced.
            mix ^= Integer.reverse(seg) ^ mix;
            drift ^= seg + drift;
            acc = seg + ((mix ^ seed) - (drift - seed));
            out.add((long) (Integer.rotateLeft(drift, 19) ^ acc ^ mix) << 32 ^ (drift & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Like gcdHash: mixes x, y and seed, runs Euclid on two positive longs, and XORs the GCD into
     * the mix.
     */
    public long gcdPairHash(int x, int y) {
        int f = x ^ y ^ seed;
        Integer.reverse(f);
        // z = f - f is 0, so the test below becomes 0 == x and the first branch runs only when x
        // is 0.
        int z = f - f;
        int a;
        if (seed * z == x) {
            a = Integer.rotateLeft(f, f & 31) - 603870986 ^ 0x11ff2b85;
        } else {
            a = f + 603870986;
        }
        int b = (a + z) * 241;
        int c = b + (a + seed) * 25;
        // c - (c + c) is -c.
        int d = c - (c + c);
        // With z = 0 every z term drops out, so e = seed + d.
        int e = (z ^ (seed ^ z ^ z * a)) + d;
        // Same scheme as in gcdHash: widening before Math.abs and adding at least 1 keep num and
        // denom positive, so the loop never divides by zero.
        long num = Math.abs((long) x) + (d & 0xff) + 1;
        long denom = Math.abs((long) y) + (a & 0xff) + 1;
        while (denom != 0) {
            long r = num % denom;
            num = denom;
            denom = r;
        }
        // The int mix is sign-extended when XORed with the long GCD.
        return num ^ (Integer.rotateLeft(a, 28) + e ^ d);
    }

    /**
     * Same piece contract as splitChunks, with its own state; a cut needs bits 0 and 2 of the
     * mixed value both clear.
     */
    public String[] splitBreaks(String raw) {
        int acc = seed, mix = Integer.bitCount(acc) ^ 0x11ff2971, drift = 301934961;
        String in = raw == null ? "" : raw;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            // Four passes, j = 4 down to 1, comparing the signed (acc + acc) * 761 with j.
            for (int j = 4; j > 0; j--) {
                if ((acc + acc) * 761 < j) {
                    drift += mix - ch;
                } else {
                    acc = (acc + drift) * 603;
                }
            }
            mix ^= drift + mix;
            int shift = mix & 31;
            drift += Integer.rotateRight(drift, shift) ^ acc * acc;
            int t = acc + (drift * drift + (drift + ch));
            int u = t ^ ((mix | ch) ^ mix & 0x3c8) - (t + mix);
            acc = u + (Integer.rotateRight(u, drift & 31) + (seed + drift) * 163);
            int chShift = ch & 31;
            // The selector rotates drift by the char's low five bits; all four values 0..3 have a
            // case.
            switch (Integer.rotateLeft(drift, chShift) & 3) {
                case 0:
                    acc += seed + drift + Integer.rotateLeft(drift, shift);
                    break;
                case 1:
                    mix += mix;
                    break;
                case 2:
                    acc = Integer.rotateLeft(acc, chShift) - acc * seed;
                    break;
                default:
                    acc += mix >>> (acc & 31) ^ (mix ^ mix);
            }
            buf = buf.append(ch);
            // Cut when bits 0 and 2 of rotateLeft(drift, 17) ^ acc ^ mix are both clear.
            if (((Integer.rotateLeft(drift, 17) ^ acc ^ mix) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Like accumulateLongs, but subtracts each new word from the running hash, so out[i] depends
     * only on elements 0..i.
     */
    public long[] accumulateHashes(int[] values) {
        int acc = seed, mix = Integer.reverseBytes(acc) ^ 0x11ff2957, drift = 301934935;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long hash = 0;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // (acc - seed) & 3 is 0..3 and each value has a case; since acc starts as seed, the
            // first element always takes case 0.
            switch (acc - seed & 3) {
                case 0:
                    mix ^= Integer.bitCount(item);
                    break;
                case 1:
                    acc += ((acc | seed) ^ acc & 0x20b) + Integer.rotateRight(drift, acc & 31);
                    break;
                case 2:
                    acc += drift * seed - (Integer.highestOneBit(seed) ^ acc);
                    break;
                case 3:
                    mix ^= Integer.rotateRight(drift, item & 31) ^ (acc + acc) * 367;
                    break;
                default:
                    mix = acc + drift;
            }
            // A new array per element; its three values are taken after drift and mix are updated.
            int[] parts = new int[3];
            drift -= (Integer.highestOneBit(seed) ^ mix) - Integer.rotateLeft(drift, item & 31);
            mix = mix ^ ((acc | acc) ^ acc & 0x3d4) ^ seed * drift;
            parts[0] = drift * mix;
            parts[1] = Integer.rotateLeft(drift, acc & 31);
            parts[2] = item + drift;
            for (int j = 0; j < 3; j++) {
                drift += acc - parts[j];
            }
            // Long subtraction wraps modulo 2^64, so the running hash never overflows with an
            // error.
            hash -= (long) (Integer.rotateLeft(drift, 15) - mix ^ acc) << 32 ^ (drift & 0xffff_ffffL);
            out[i] = hash;
        }
        return out;
    }
}
