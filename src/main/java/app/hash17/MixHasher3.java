/*
 * Seeded, deterministic integer mixing that turns ints, longs, strings, string arrays, int
 * matrices and string maps into packed 64-bit hashes, derived int arrays, bucket maps, counters,
 * tallies and string splits. Each routine starts from the public seed field plus its own
 * constants, keeps its working state in locals carried from one element to the next, and never
 * writes seed. Results therefore change only with seed or the input, and calls may come in any
 * order. Inputs are bounded before any loop, and a null input is treated as empty. Only
 * mixWithHelper calls out, to HashMixer5.mixBits.
 */
package app.hash17;

import app.hash82.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines. Array inputs are capped at 32 elements
 * (16x16 for matrices) and string inputs at 64 characters.
 */
public final class MixHasher3 {
    /**
     * Starting state read by the routines below; none of them writes it, so changing it between
     * calls changes every later result.
     */
    public int seed = 58628;
    public final long baseKey;

    public MixHasher3() {
        baseKey = 567729512L;
    }

    /**
     * Derives a, b, c and d from seed ^ v, applies one of the tweaks chosen by two bits of a
     * rotation of c, then makes two passes of the loop that update d before returning.
     */
    public int mixInt(final int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x21d6e087;
        // The >>> binds tighter than ^ and -, so a is XORed with the constant shifted right by b's
        // low five bits, and the other constant is then subtracted from that result.
        int c = (a ^ 567730311 >>> (b & 0x1f)) - 344964224;
        int d = 567730311 + (Integer.lowestOneBit(c) ^ b);
        // The & 3 keeps two bits even of a negative int, so sel is always in 0..3.
        int sel = Integer.rotateLeft(c, seed & 0x1f) & 3;
        int rounds = 2;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        d = d * v + (c - v);
                    } else {
                        b -= (seed + d) * 189 + (c + b) * 883;
                    }
                } else {
                    c += Integer.rotateRight(b, d & 0x1f) + (b - b);
                }
            } else {
                b += seed + c + (Integer.reverse(d) ^ b);
            }
        } else {
            c -= b + b;
        }
        // Trace: with rounds 2 the shift is 1; with rounds 1 the shift is 0, so d << 0 == d holds
        // and the first branch runs; when rounds reaches 0 the method returns, so d is updated
        // exactly twice.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The + binds tighter than ^, so the result is c XOR (rotated d plus (c - v)).
                return c ^ Integer.rotateLeft(d, 22) + (c - v);
            }
            if (d << (next & 0x1f) == d) {
                d += c >> (v & 0x1f);
            } else {
                d ^= (seed | d) ^ d & 0xd4 ^ (d ^ b);
            }
            rounds = next;
        }
    }

    /**
     * Folds up to the first 32 longs into a packed 64-bit hash, reading them from the last back to
     * the first; a, b and c carry across elements, so both the order and the values matter, and
     * null or empty input returns the packed starting state.
     */
    public long mixLongs(final long[] values) {
        int a = seed;
        int c = 567729799;
        int b = Integer.reverse(a) ^ 0x21d6de87;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The index n-1-i walks backwards over the capped prefix: for a 40-element array n is
            // 32, so indices 31 down to 0 are read and elements 32..39 never are.
            final long value = values[n - 1 - i];
            // Folds the long into an int by XORing its high 32 bits onto its low 32 bits; for
            // example, 0x0000000100000002L gives 3.
            int e = (int) (value ^ value >>> 32);
            int rotated = Integer.rotateLeft(c, b & 0x1f);
            // The shift binds tighter than &, so sel is the low two bits of the shifted a; any
            // shift of 2 or more clears them, which leaves sel at 0 and skips the tweaks.
            int sel = a << (c & 0x1f) & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a = Integer.rotateRight(a, rotated & 0x1f);
                        } else {
                            c -= seed ^ c;
                        }
                    } else {
                        t = (a << (e & 0x1f)) + (c >> (seed & 0x1f));
                        c = t ^ c;
                    }
                } else {
                    t = seed * a;
                    c = t ^ c;
                }
            }
            int f = (a ^ a) + (seed + a);
            a -= Integer.rotateRight(c, a & 0x1f);
            b = (f ^ ((e | f) ^ f & 0x33b)) - ((a | c) ^ a & 0x279);
        }
        // Packs two ints into the result: the high word is (rotate(c, 9) - b) ^ a, and the low
        // word is c masked to 32 unsigned bits. A c of -1 therefore adds 0x00000000FFFFFFFF
        // instead of sign-extending over the high word.
        return (long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Takes the same input as mixLongs (first 32 elements, last to first, null as empty) but uses
     * different updates: a comparison picks one of two rewrites, and then the low two bits of a -
     * seed pick a further tweak.
     */
    public long foldLongs(final long[] values) {
        int a = seed;
        int c = 567729637;
        int b = Integer.reverse(a) ^ 0x21d6dde5;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            final long value = values[n - 1 - i];
            c += a - a ^ (Integer.bitCount(a) ^ c);
            a = (a ^ seed) - Integer.rotateLeft(b, b & 0x1f);
            // The element enters the state only here and only through the highest set bit of its
            // folded int; for example, folded values 5 and 6 both contribute 4.
            b -= Integer.highestOneBit((int) (value ^ value >>> 32)) ^ c;
            if (((c | a) ^ c & 0x184) <= a) {
                b -= Integer.rotateRight(c, seed & 0x1f);
                c = (c ^ Integer.highestOneBit(b)) + (a + a) * 833;
            } else {
                a -= (seed + b) * 747;
            }
            // The subtraction binds tighter than &, so sel is (a - seed) & 3.
            int sel = a - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a += (seed ^ a) + (c + b);
                        } else {
                            b += a;
                        }
                    } else {
                        c -= Integer.reverseBytes(c) ^ c;
                    }
                } else {
                    b = c ^ c;
                }
            } else {
                b = a >>> (seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(c, 11) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into pieces, visiting them from last to first, so each piece holds
     * its chars in reverse order and the pieces joined give the reversed prefix; "abc" is visited
     * as c, b, a. A cut comes right after a char is appended, so no piece is empty. Null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(final String s) {
        int a = seed;
        int d = Integer.bitCount(a) ^ 0x21d6de48;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(n - 1 - i);
            // Three helper values are rebuilt from the current a and d for each char and then
            // subtracted from e one after another.
            int[] tmp = new int[3];
            int e = a ^ Integer.rotateLeft(567729736, a & 0x1f);
            tmp[0] = (e | 0x21d6de48) ^ e & 0x354;
            tmp[1] = d >>> (seed & 0x1f);
            tmp[2] = Integer.lowestOneBit(567729736) ^ d;
            for (int j = 0; j < 3; j++) {
                e -= Integer.highestOneBit(tmp[j]) ^ d;
            }
            d = d ^ Integer.bitCount(ch) ^ (0x21d6de48 ^ e);
            a = e ^ (e ^ e);
            int sel = 567729736 * d & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a = a * d + (a ^ Integer.reverseBytes(d));
                } else {
                    a += Integer.rotateLeft(a, seed & 0x1f) - (d - ch);
                }
            } else {
                d ^= ((0x21d6de48 | ch) ^ 0x208) - (d + d);
            }
            cur.append(ch);
            // Cut test: only bits 0 and 1 of the mixed value decide it, and a cut closes the piece
            // that ends with the current char.
            if (((Integer.rotateLeft(567729736, 24) - d ^ a) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars that did not end on a cut as a final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets keyed 0..13, kept in order of first
     * use. Each list holds v ^ b for the b of that step rather than the raw v, and a repeated
     * value is stored once per occurrence.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] values) {
        int c = 567729882;
        int b = Integer.reverse(seed) ^ 0x21d6deda;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            c += (c << (seed & 0x1f)) - (b ^ seed);
            int e = c * b + (b + v) * 821 - (Integer.rotateLeft(c, seed & 0x1f) ^ Integer.rotateLeft(c, c & 0x1f));
            int sel = c >> (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    c = b - b;
                } else {
                    b *= b;
                }
            } else {
                e -= c ^ b;
            }
            // Clearing the sign bit before % 14 keeps the key in 0..13: a mixed value of -5
            // becomes 2147483643, whose remainder is 11, whereas -5 % 14 would give -5.
            int key = ((Integer.rotateLeft(c, 13) ^ e ^ b) & 0x7fffffff) % 14;
            List<Integer> dest = buckets.get(key);
            if (dest == null) { dest = new ArrayList<>(); buckets.put(key, dest); }
            dest.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints, in order, to one output int. The state carries across
     * elements, so out[i] depends on values[0..i], and the output length equals the capped input
     * length, which is zero for null.
     */
    public int[] transformInts(final int[] values) {
        int a = seed;
        int c = 567730367;
        int b = Integer.reverseBytes(a) ^ 0x21d6e0bf;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the element's low five bits (0..31) reach the state, as a shift and a rotation
            // distance, so values that agree in those bits give the same output at this position.
            final int shift = values[i] & 0x1f;
            int e = c ^ b >>> shift;
            a += Integer.rotateRight(e, shift) + (b >> (e & 0x1f));
            for (int j = 0; j < 3; j++) {
                e -= (a + e) * 321;
                a -= (a >>> (seed & 0x1f)) - (e ^ b);
            }
            int[] inner = new int[4];
            c = e - (b + b - (e >> (e & 0x1f)));
            inner[0] = Integer.rotateLeft(b, seed & 0x1f);
            inner[1] = c - a;
            inner[2] = b * a;
            inner[3] = Integer.lowestOneBit(c) ^ c;
            // Adds each of the four inner values into b in index order, scaled by 519 together
            // with a.
            for (int x = 0; x < inner.length; x++) b += (inner[x] + a) * 519;
            out[i] = Integer.rotateLeft(c, 21) - b ^ a;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows into a packed long, and in each row up to its first 16 entries, read
     * right to left. Null rows are skipped without touching the state, rows may differ in length,
     * and a null matrix yields the starting state.
     */
    public long digestMatrix(final int[][] matrix) {
        int a = seed;
        int c = 567729701;
        int b = Integer.reverse(a) ^ 0x21d6de25;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // matrix[r] is the same array as row; cols - 1 - col reads from the end of the
                // capped row back to index 0.
                int val = matrix[r][cols - 1 - col];
                a += Integer.bitCount(b) ^ b;
                // Three rounds fold a copy of a, shifted by c's low five bits, plus twice c into
                // c.
                for (int j = 0; j < 3; ++j) c -= (a << (c & 0x1f)) + (c + c);
                if ((a + c) * 463 >= b) {
                    Integer.bitCount(b);
                } else {
                    a -= c + val;
                }
                b += (a + a) * 483 + a * b;
                c = Integer.reverseBytes(a) ^ b;
            }
        }
        return (long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Turns the first 64 chars, read last to first, into a string of the same length; every output
     * char lies between space (32) and underscore (95).
     */
    public String hashToString(final String s) {
        String text = (s == null) ? "" : s;
        int a = seed, d = 567729642;
        int b = Integer.bitCount(a) ^ 0x21d6ddea;
        final int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            a ^= text.charAt(n - 1 - i);
            int k = 2;
            // The body runs twice, as k counts 2 and then 1.
            do {
                if (a << (seed & 0x1f) == d) {
                    b += b + d + (seed ^ a);
                } else {
                    a ^= b * b;
                }
            } while (--k > 0);
            int e = d - ((d + b) * 149 - (Integer.reverse(a) ^ d));
            int f = e - ((a | e) ^ a & 0x98 ^ b >> (e & 0x1f)) - (Integer.reverse(b) ^ b);
            a ^= Integer.rotateRight(f, f & 0x1f) + (a + f);
            d = f ^ b;
            // The & 0x3f keeps 0..63, and adding 32 moves that into 32..95; a masked value of 33
            // becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(d, 26) + b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings, in order, under a key made of the trimmed string (empty for null)
     * plus a lowercase hex suffix 0..1f taken from the running state. The suffix moves with the
     * state, so equal strings can land under different keys, such as "x3" and "x1a". A count rises
     * only when both the string and its suffix repeat. The map lists keys in first-seen order.
     */
    public Map<String, Integer> countStrings(final String[] arr) {
        int a = seed;
        int c = 0x21d6e12e ^ Integer.bitCount(a);
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = arr[i];
            // A null element hashes as 0 and gets an empty prefix in its key.
            final int d = s == null ? 0 : s.hashCode();
            int e = (a << (a & 0x1f)) + (a - seed);
            int f = (Integer.rotateRight(a, 1) ^ e * e) - ((e | c) ^ e & 0x283);
            int g = (f ^ d) - (c ^ f);
            a = f + (f + seed + (g - d));
            c = (Integer.reverse(seed) ^ g) + Integer.rotateRight(g, g & 0x1f) + g;
            int h = Integer.highestOneBit(seed) ^ e ^ e + seed ^ e;
            // The masked value is 0..31, so toHexString gives one or two digits; 26 gives "1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) - c ^ a) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scans up to 32 values in order, mixes each into state seeded by target, and records i
     * whenever the mixed value equals target. Later matches overwrite earlier ones, so the last
     * match wins; -1 means no match or empty input. The test compares the mixed value, not
     * values[i].
     */
    public int findIndex(final int[] values, final int target) {
        int a = seed ^ target, b = Integer.reverse(a) ^ 0x21d6dfdf;
        int c = 567730143;
        int targetIndex = -1;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            b += (a + b) * 627;
            c -= b >>> (seed & 0x1f);
            a = (b ^ v) - (a ^ c);
            int sel = c << (c & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a = (c + v) * 59 ^ a;
                        } else {
                            c += b * v;
                        }
                    } else {
                        b += c - a + (c - b);
                    }
                } else {
                    a += c ^ b;
                }
            } else {
                a -= c - seed ^ (b + c) * 5;
            }
            int j = 4;
            // Four passes fold v into b, as j counts from 4 down to 1.
            do {
                int e = b ^ b * v;
                b = e ^ Integer.rotateLeft(a, e & 0x1f);
            } while (--j > 0);
            // The - binds tighter than ^, so the test value is (rotate(c, 17) - b) ^ a.
            if ((Integer.rotateLeft(c, 17) - b ^ a) == target) targetIndex = i;
        }
        return targetIndex;
    }

    /**
     * Hashes up to 32 longs, in order, into a packed long; the folded element is used only in the
     * comparison that chooses between the two rewrites of b and c.
     */
    public long digestLongs(final long[] arr) {
        int a = seed;
        int c = 567729581;
        int b = Integer.bitCount(a) ^ 0x21d6ddad;
        final int arrLen = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < arrLen; i++) {
            final long h = arr[i];
            final int hi = (int) (h ^ h >>> 32);
            b -= c + c - (b << (a & 0x1f));
            int e = a - (b * a ^ (seed + b) * 935);
            for (int j = 0; j < 2; j++) {
                c += e >> (seed & 0x1f) ^ Integer.rotateRight(e, e & 0x1f);
            }
            // For any nonzero shift, >>> yields a nonnegative value while hi is signed, so a
            // negative folded element then always takes the first branch.
            if (b >>> (c & 0x1f) >= hi) {
                int rotated = Integer.rotateLeft(b, b & 0x1f);
                int f = e >> (e & 0x1f);
                c = rotated + f;
                b = c - e + f;
            } else {
                c ^= Integer.rotateRight(b, seed & 0x1f);
            }
            a = e ^ Integer.rotateRight(e, b & 0x1f);
        }
        return (long) (Integer.rotateLeft(c, 25) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits like splitChunks (first 64 chars, last to first, cut after the current char, trailing
     * flush), but cuts when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitSegments(final String s) {
        int a = seed;
        int c = 567730027;
        int b = Integer.reverseBytes(a) ^ 0x21d6df6b;
        String text = (s == null) ? "" : s;
        final int m = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            final char ch = text.charAt(m - 1 - i);
            int e = c - ((Integer.bitCount(seed) ^ a) + (Integer.lowestOneBit(b ^ (c + ch) * 233) ^ a));
            b = Integer.rotateRight(a, ch & 0x1f);
            int d = ((e | seed) ^ e & 0x1e5) & 3;
            if (d != 0) {
                if (d != 1) {
                    if (d != 2) {
                        if (d != 3) {
                            a ^= Integer.rotateLeft(e, a & 0x1f);
                        } else {
                            a -= e ^ a;
                        }
                    } else {
                        e += Integer.highestOneBit(seed) ^ b ^ a - seed;
                    }
                } else {
                    b += e >> (a & 0x1f) ^ a * b;
                }
            } else {
                e ^= b << (a & 0x1f);
            }
            c = e - ((e + ch) * 893 + a * b);
            a -= (b + b) * 75;
            cur.append(ch);
            // The mask 5 tests bits 0 and 2; bit 1 has no effect on the cut.
            if (((Integer.rotateLeft(c, 3) ^ a ^ b) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Follows the same split pattern, reading the first 64 chars last to first, but returns a List
     * and cuts when bits 1 and 2 of the mixed value are zero.
     */
    public List<String> chunkString(final String s) {
        int a = seed;
        int c = 567729803;
        int b = Integer.reverseBytes(a) ^ 0x21d6de8b;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(n - 1 - i);
            a += a >> (seed & 0x1f);
            // The - binds tighter than &, so sel is (c - ch) & 3, and the char and c pick the
            // branch together.
            int sel = c - ch & 3;
            int d;
            int e;
            if (sel != 0) {
                if (sel == 1) {
                    e = (c ^ ch) + (Integer.bitCount(b) ^ c);
                } else if (sel == 2) {
                    e = c + (a ^ b);
                } else {
                    d = (seed + c) * 61 - (Integer.bitCount(c) ^ a);
                    e = c - d;
                }
            } else {
                d = seed * a ^ c >> (c & 0x1f);
                e = c - d;
            }
            int f = b + a ^ (a ^ a);
            int g = a + f;
            int h = Integer.rotateRight(a, e & 0x1f) ^ g;
            b = f ^ Integer.rotateRight(f, a & 0x1f);
            c = h - ((b | b) ^ b & 0x3c);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 17) ^ a ^ b) & 6) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Maps up to 32 ints, in order, to the same number of outputs, with h, m and b carried across
     * elements so each output depends on all earlier inputs.
     */
    public int[] mixArray(final int[] arr) {
        int h = seed, m = 567729993, b = Integer.bitCount(h) ^ 0x21d6df49;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            m ^= m * h;
            // The + binds tighter than ^, so b gains h ^ v ^ (m + m).
            b += h ^ v ^ m + m;
            final int k = Integer.rotateLeft(h, h & 0x1f) & 3;
            if (k != 0) {
                if (k != 1) {
                    h = Integer.rotateLeft(h, m & 0x1f) + h * m;
                } else {
                    int t = m ^ h;
                    b += t ^ t;
                }
            } else {
                b ^= Integer.rotateRight(m, v & 0x1f) + (h >>> (b & 0x1f));
            }
            h -= v ^ b;
            out[i] = Integer.rotateLeft(m, 29) - b ^ h;
        }
        return out;
    }

    /**
     * Returns running totals: each element yields a packed 64-bit value, and out[i] is the sum of
     * those values for elements 0..i, so out[1] = x0 + x1. The long sum wraps on overflow without
     * error.
     */
    public long[] accumulateDigests(final int[] arr) {
        int a = seed;
        int c = 567729964;
        int b = Integer.bitCount(a) ^ 0x21d6df2c;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            a -= c + seed ^ (a ^ c);
            // The element and b choose the branch through the low two bits of (b + v) * 373.
            int sel = (b + v) * 373 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a *= seed;
                        } else {
                            a -= Integer.rotateLeft(b, v & 0x1f) ^ ((c | v) ^ c & 0x20);
                        }
                    } else {
                        c += (seed + c) * 513;
                    }
                } else {
                    int t = a + c;
                    a = t * 439 ^ t * 139;
                }
            } else {
                c -= (seed + b) * 363;
            }
            int e = b ^ a + a - (b >>> (v & 0x1f));
            b = e - ((Integer.reverseBytes(e) ^ a) - (a + c) * 803);
            acc += (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Works like hashToString but reads the chars first to last and uses different updates; the
     * output length is min(length, 64) and every char is in 32..95.
     */
    public String hashToStringForward(final String s) {
        int a = seed;
        int c = 567730290;
        int b = Integer.reverse(a) ^ 0x21d6e072;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(i);
            if (a * c < c) {
                c += c ^ a;
                b = b - ch ^ (a + ch) * 577;
            } else {
                a ^= a >> (seed & 0x1f) ^ b + a;
            }
            // An arithmetic shift by a's low five bits; a shift of 0 leaves b unchanged, and a
            // negative b stays negative.
            b >>= a & 0x1f;
            a = a ^ Integer.rotateLeft(b, b & 0x1f) ^ c >> (ch & 0x1f);
            c += (seed + c) * 987;
            sb.append((char) (((Integer.rotateLeft(c, 10) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 chars, read last to first, over 15 counters; each char adds a weight of
     * (c & 3) + 1, between 1 and 4, to one counter. The counters therefore sum to between n and
     * 4n, for example 2..8 for a two-char string. The array always has length 15 and is all zero
     * for null or empty input.
     */
    public int[] charBucketCounts(final String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x21d6def1;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(n - 1 - i);
            int e = a * 567729905;
            int sel = (e ^ e) & 3;
            int f;
            if (sel != 0) {
                if (sel == 1) {
                    e ^= c - ch;
                } else if (sel == 2) {
                    c -= 567729905 + e;
                } else {
                    f = sel != 3 ? 567729905 - e : c - 567729905;
                    c += f;
                }
            } else {
                f = c - seed;
                c += f;
            }
            c ^= Integer.rotateLeft(567729905, e & 0x1f) - (567729905 >> (seed & 0x1f));
            int g;
            if ((Integer.bitCount(ch) ^ e) >= c) {
                int h = e & 0x32c ^ (e | e);
                g = h ^ (ch + h) * 303 + 1135459810;
            } else {
                g = e + ((567729905 + e) * 427 + (e - 567729905));
            }
            a = g ^ (Integer.bitCount(c) ^ c);
            // Clearing the sign bit before % 15 keeps the index in 0..14.
            buckets[((Integer.rotateLeft(567729905, 10) ^ a ^ c) & 0x7fffffff) % 15] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same keying as countStrings, trimmed string plus a 0..1f hex suffix from the
     * running state, over up to 32 elements with counts in first-seen order; only the state update
     * differs.
     */
    public Map<String, Integer> tallyKeys(final String[] arr) {
        int a = seed;
        int c = 567730477;
        int b = Integer.reverse(a) ^ 0x21d6e12d;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = arr[i];
            final int d = s == null ? 0 : s.hashCode();
            c -= a;
            int e = b + ((Integer.reverse(d) ^ b) + (c + b));
            // The + and * bind tighter than &, so sel is the low two bits of (a + c) * 139.
            int sel = (a + c) * 139 & 3;
            if (sel != 0) {
                int f;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a ^= seed * e - (e << (d & 0x1f));
                        } else {
                            c ^= d * c;
                        }
                    } else {
                        f = e - d ^ ((e | d) ^ e & 0x96);
                        c += f;
                    }
                } else {
                    f = (Integer.lowestOneBit(d) ^ a) - (c ^ c);
                    c += f;
                }
            } else {
                e -= Integer.lowestOneBit(c) ^ e;
            }
            int g = e ^ ((c | a) ^ c & 0x183) - (seed + c);
            a ^= (c >> (g & 0x1f)) - (g ^ a);
            b = a * a;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 8) + b ^ a) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints, in order, to the same number of outputs; the loop over z runs exactly
     * once per element.
     */
    public int[] scrambleInts(final int[] arr) {
        int a = seed;
        int c = 567729561;
        int b = Integer.reverseBytes(a) ^ 0x21d6dd99;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int e = a + seed + (b ^ Integer.lowestOneBit(seed));
            for (int z = 1; z > 0; z--) {
                e = Integer.rotateLeft(a, v & 0x1f);
                c = (e ^ c) - c * e;
            }
            // Three values taken from c, v and a set the rotation distances of the three updates
            // to a below, in index order.
            int[] inner = new int[3];
            c ^= a + e;
            int f = a + (c ^ a);
            a = f ^ (f + f) * 329;
            int shift = e & 0x1f;
            inner[0] = c >>> shift;
            inner[1] = (v + a) * 505;
            inner[2] = c - seed;
            for (int j = 0; j < 3; j++) {
                a -= (e + a) * 807 - Integer.rotateRight(a, inner[j] & 0x1f);
            }
            b = Integer.rotateRight(e, shift);
            out[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
        }
        return out;
    }

    /**
     * Maps up to 32 ints in order; k is stirred four times per element before v enters through the
     * branch selector and the update to a.
     */
    public int[] mixIntsAlt(final int[] arr) {
        int a = seed, k = 567729706, g = Integer.reverse(a) ^ 0x21d6de2a;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            for (int q = 0; q < 4; q++) k += g ^ a ^ k * a;
            int b = g + k * k;
            int c = b - (Integer.lowestOneBit(seed) ^ b ^ Integer.rotateRight(k, seed & 0x1f));
            // The | and ^ bind looser than &, so m is ((k | v) ^ (k & 0x2a1)) & 3, in 0..3.
            int m = ((k | v) ^ k & 0x2a1) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        if (m != 3) {
                            c = a * a + (a << (a & 0x1f));
                        } else {
                            k -= Integer.rotateRight(a, seed & 0x1f);
                        }
                    } else {
                        k ^= Integer.rotateRight(k, seed & 0x1f) - ((c | c) ^ c & 0x3b4);
                    }
                } else {
                    k -= c;
                }
            } else {
                c ^= Integer.rotateLeft(k, c & 0x1f);
            }
            a -= (v + a) * 891 ^ ((a | k) ^ a & 0x31d);
            g = c * k;
            k ^= Integer.rotateLeft(g, seed & 0x1f) + Integer.rotateLeft(g, seed & 0x1f);
            out[i] = Integer.rotateLeft(k, 23) + g ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 chars in their natural order, cutting after a char when bits 0..2 of the
     * mixed value are all zero, and flushes the remainder as a last piece.
     */
    public List<String> chunkByPattern(final String s) {
        int a = seed;
        int c = 567730379;
        int b = Integer.reverse(a) ^ 0x21d6e0cb;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(i);
            c = c - (c >>> (c & 0x1f) ^ (b + seed) * 705) - (seed + b);
            int x = 2;
            // Two passes, with x = 2 and then 1, and x itself is subtracted into b.
            do {
                int z = b - (c - seed - Integer.rotateRight(b, c & 0x1f));
                b = z - x ^ (Integer.lowestOneBit(seed) ^ z);
            } while (--x > 0);
            // Four rounds choose between rewriting c from the byte-reversed char and rewriting a,
            // depending on whether b * a exceeds a.
            for (int rounds = 4; rounds > 0; rounds--) {
                int t = b * a;
                if (t > a) {
                    c = Integer.reverseBytes(ch) ^ a ^ t;
                } else {
                    a = c - b + seed * c;
                }
            }
            a = b + b;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 2) ^ a ^ b) & 7) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Works like charBucketCounts but with 7 counters; each char, read last to first, adds (b & 3)
     * + 1, between 1 and 4, to one counter, and the sign bit is cleared so the index stays in
     * 0..6.
     */
    public int[] bucketCounts(final String s) {
        int h = seed, m = 567730106, b = Integer.reverseBytes(h) ^ 0x21d6dfba;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(n - 1 - i);
            int e = Integer.rotateLeft(b, h & 0x1f) - (m << (ch & 0x1f));
            m -= Integer.rotateRight(e, e & 0x1f);
            h = e ^ (e ^ b) - (e + seed);
            b += seed + b;
            if ((Integer.reverseBytes(b) ^ b) > m) {
                b = m << (seed & 0x1f);
                m += h + h;
            } else {
                h = Integer.lowestOneBit(b) ^ m;
            }
            buckets[((Integer.rotateLeft(m, 16) + b ^ h) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars, read last to first, cutting after a char when bit 1 alone of the
     * mixed value is zero, and flushes the trailing chars.
     */
    public List<String> splitByHash(final String s) {
        int h = seed, m = 567729692, b = Integer.reverse(h) ^ 0x21d6de1c;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(n - 1 - i);
            int e = Integer.rotateRight(h, h & 0x1f) + b * ch;
            b += e * ch;
            // Four passes fold the char into e; m is left as it was, since e ^ e is zero.
            for (int c = 4; c > 0; c--) {
                e ^= (b + ch) * 689;
                m -= e ^ e;
            }
            m += e + e;
            int f = e - (m - b);
            int g;
            int k;
            if (Integer.rotateLeft(f, seed & 0x1f) != 27) {
                f += (m + b) * 731;
                g = (seed + b) * 751;
                k = m >>> (ch & 0x1f);
            } else {
                g = (m | f) ^ m & 0x306;
                k = f - seed;
            }
            h = f - (g + k);
            cur.append(ch);
            if (((Integer.rotateLeft(m, 18) + b ^ h) & 2) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Mixes one int with seed through a single branch chosen by comparing b * b against a, with no
     * loop.
     */
    public int mixValue(final int val) {
        int a = seed ^ val;
        int b = Integer.bitCount(a) ^ 0x21d6dd6d;
        Integer.highestOneBit(val);
        Integer.bitCount(567729517);
        int c = Integer.rotateLeft(a, a & 0x1f) - (Integer.lowestOneBit(val) ^ b);
        int d = c & 0x8f ^ (c | seed);
        int p;
        if (b * b >= a) {
            p = a + ((b >> (b & 0x1f)) - Integer.rotateRight(d, seed & 0x1f));
        } else {
            p = a + ((a | a) ^ a & 0x39c);
        }
        // Builds f and y from p, d and b; the result is p ^ (rotate(d, 19) - y), since - binds
        // tighter than ^.
        int f = p + d;
        int y = (b - p ^ b) - (f - f * 673);
        return p ^ Integer.rotateLeft(d, 19) - y;
    }

    /**
     * Groups up to 32 ints, in order, into buckets 0..15 kept in first-use order; each list stores
     * v ^ b, using b as updated in that step.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] values) {
        int c = 567730030;
        int b = Integer.reverse(seed) ^ 0x21d6df6e;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int e = (b + c) * 23;
            int rotated = Integer.rotateLeft(c, e & 0x1f);
            c = (c ^ rotated) - (rotated >>> (seed & 0x1f));
            b = e + (seed * rotated - (e + e));
            // Clearing the sign bit before % 16 keeps idx in 0..15.
            int idx = ((rotated ^ ((c | v) ^ c & 0xab) + Integer.rotateLeft(c, v & 0x1f) ^ Integer.rotateLeft(c, 1)
                    ^ b) & 0x7fffffff) % 16;
            List<Integer> lst = m.get(idx);
            if (lst == null) { lst = new ArrayList<>(); m.put(idx, lst); }
            lst.add(v ^ b);
        }
        return m;
    }

    /**
     * Splits the first 64 chars in order, cutting when bits 0 and 1 of the mixed value are zero.
     * The char enters no state, so the cut points depend only on seed and position, and two
     * strings of equal length split at the same places.
     */
    public String[] splitTokens(final String s) {
        int a = seed;
        int c = 567730180;
        int b = Integer.reverse(a) ^ 0x21d6e004;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(i);
            int e = c + (a + c) ^ (a + a) * 703;
            Integer.rotateRight(b, e & 0x1f);
            for (int q = 0; q < 2; q++) a = a + e ^ (seed + e) * 299;
            c = e - (b - e - ((e | b) ^ e & 0x2f9));
            cur.append(ch);
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Computes one mixed value per element (up to 32) and then selection-sorts those values. The
     * result holds the sorted mixed values, not the inputs, so no link to input positions
     * survives; with descending true each pass picks the larger value.
     */
    public int[] sortInts(final int[] arr, final boolean descending) {
        int a = seed, k = 567729950, m = Integer.bitCount(a) ^ 0x21d6df1e;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] inner = new int[4];
            final int v = arr[i];
            a ^= (seed + a) * 177;
            int e = k - m;
            inner[0] = (m | e) ^ m & 0x1c8;
            inner[1] = (v | m) ^ m & 0x46;
            inner[2] = Integer.rotateRight(m, a & 0x1f);
            inner[3] = (e + e) * 339;
            for (int q = 0; q < 4; q++) e += (inner[q] + e) * 373;
            k = e & 0x315 ^ (seed | e);
            out[i] = Integer.rotateLeft(k, 24) - m ^ a;
        }
        // In the selection sort, pass i finds the extreme of out[i..n-1] and swaps it into place
        // i, which takes at most 32*31/2 = 496 comparisons.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as the pick.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /**
     * Produces running differences: acc starts at 0 and each element subtracts a packed long from
     * it, so out[i] is minus the sum of those values for elements 0..i. Overflow wraps.
     */
    public long[] accumulateLongs(final int[] arr) {
        final int key = 567729520;
        int b = Integer.reverseBytes(seed) ^ 0x21d6dd70;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int p = b + v;
            // Two passes test the same p, and each may reset or rewrite b.
            for (int two = 0; two < 2; two++) {
                if ((Integer.lowestOneBit(p) ^ p) <= 3) {
                    b = Integer.rotateRight(key, 16);
                } else {
                    b ^= (b ^ b) - (seed + key);
                }
            }
            b ^= Integer.reverse(p) ^ 0x21d6dd70 ^ (p + key) * 937;
            for (int bb = 1; bb > 0; bb--) {
                if (key << (b & 0x1f) != b) {
                    b += (seed | p) ^ p & 0x329 ^ (Integer.bitCount(v) ^ 0x21d6dd70);
                }
            }
            // The low word of each subtracted value is key masked to 32 bits, the same for every
            // element; only the high word varies with the element.
            acc -= (long) (Integer.rotateLeft(key, 23) + b ^ p) << 32 ^ key & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, limit)) packed longs, so a limit of 100 gives 64 values and a
     * negative limit gives an empty list. The limit also enters m, so the values depend on it as
     * well as the count.
     */
    public List<Long> generateLongs(final int limit) {
        int m = seed ^ limit, c = 567729567;
        int b = Integer.bitCount(m) ^ 0x21d6dd9f;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // idx runs from n-1 down to 0 and feeds e and every shift distance in this step.
            int idx = n - 1 - i;
            int shift = idx & 0x1f;
            b -= c + c ^ b >> shift;
            int e = c ^ ((idx + c) * 55 ^ ((seed | c) ^ c & 0x3c6));
            m = m - (b + m) * 605 ^ Integer.lowestOneBit(e);
            // Three passes compare a rotation of m against j (0, 1, 2) to choose between updating
            // m and updating b.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(m, m & 0x1f) >= j) {
                    m ^= e ^ b;
                } else {
                    b += e ^ j;
                }
            }
            if (((e | seed) ^ e & 0x33e) == b) {
                b = (b ^ Integer.rotateLeft(e, shift) + e * e ^ Integer.highestOneBit(e))
                        - Integer.rotateLeft(m, shift);
            } else {
                e ^= ((m | seed) ^ m & 0x19e) + (seed + b) * 431;
            }
            c = e ^ (e + b) * 67;
            res.add((long) (Integer.rotateLeft(c, 26) ^ m ^ b) << 32 ^ c & 0xffffffffL);
        }
        return res;
    }

    /**
     * Uses the same keying as countStrings, trimmed string plus a 0..1f hex suffix, over up to 32
     * elements, with counts kept in first-seen order.
     */
    public Map<String,Integer> countKeysHashed(final String[] arr) {
        int a = seed, c = 567730301, m = Integer.reverseBytes(a) ^ 0x21d6e07d;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = arr[i];
            // Only the low five bits of the string's hashCode are used, as the shift in the
            // comparison below; a null element uses 0.
            final int k = (s == null ? 0 : s.hashCode()) & 0x1f;
            Integer.rotateRight(a, k);
            for (int cnt = 0; cnt < 2; cnt++) m -= seed * a;
            int e = c + seed - (c ^ m);
            int f = e - ((m ^ seed) + (e << (e & 0x1f)));
            int g = f + (f + a - (Integer.reverseBytes(f) ^ m));
            // The test holds only when m is positive and k is nonzero; with k = 0 it is false, and
            // for negative m the shifted value is never smaller.
            if (m >> k < m) {
                a = Integer.rotateLeft(m, g - (g + g + (m >> (seed & 0x1f))) & 0x1f) + (a ^ m);
            }
            c = (m | m) ^ m & 0x1e4;
            m ^= (seed + m) * 523;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 18) ^ a ^ m) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints in order; v chooses a branch by comparison with a rotated key and sets
     * the rotation distance for r.
     */
    public int[] transformPairs(final int[] arr) {
        int a = seed, key = 567730356, r = Integer.reverseBytes(a) ^ 0x21d6e0b4;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            // Runs exactly once per element, squaring r into itself and then folding it into a.
            for (int z = 1; z > 0; z--) {
                r ^= r * r;
                a ^= r - a;
            }
            int b = r ^ (a + r) * 87;
            if (Integer.rotateLeft(key, b & 0x1f) < v) {
                int tmp = key + key - (key ^ Integer.reverseBytes(v));
                key = tmp + b ^ tmp;
            } else a += key ^ b;
            int e = key - Integer.rotateRight(b, key & 0x1f);
            int f = e ^ (Integer.highestOneBit(e) ^ e) + seed * e;
            key = f - (b - f + b * f);
            r = Integer.rotateLeft(key, v & 0x1f);
            out[i] = Integer.rotateLeft(key, 9) + r ^ a;
        }
        return out;
    }

    /**
     * Uses the same keying as countStrings, trimmed string plus a 0..1f hex suffix, over up to 32
     * elements, with counts in first-seen order.
     */
    public Map<String,Integer> countTrimmedKeys(final String[] arr) {
        int a = seed, c = 567729995, m = Integer.reverse(a) ^ 0x21d6df4b;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = arr[i];
            final int hk = s == null ? 0 : s.hashCode();
            int wh = 3;
            // Three passes each either reduce c or reset a from m and c, depending on how a
            // compares with a shifted copy of itself.
            do {
                if (a << (c & 0x1f) > a) {
                    c -= Integer.reverseBytes(seed) ^ a;
                } else {
                    a = m ^ c;
                }
            } while (--wh > 0);
            m += m ^ hk ^ m >>> (m & 0x1f);
            c = Integer.rotateRight(c + (hk * c + (a + m)), seed & 0x1f) - (Integer.reverse(a) ^ m);
            a = m >>> (seed & 0x1f);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) - m ^ a) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 chars, read last to first, using one state word a that starts from a
     * constant and is updated from seed and the char's low five bits; it cuts when bits 0 and 1 of
     * the mixed value are zero.
     */
    public List<String> chunkWords(final String s) {
        Integer.reverseBytes(seed);
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int a = 567729542;
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            final char ch = text.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            // The expression a << shift >>> shift clears the top shift bits of a; with shift 4 it
            // keeps the low 28 bits.
            int e = (seed + a) * 465 + (a << shift >>> shift);
            int f = a + a;
            tmp[0] = e - f;
            tmp[1] = f * f;
            tmp[2] = Integer.lowestOneBit(e) ^ e;
            for (int j = 0; j < 3; j++) a -= a >>> (tmp[j] & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(a, 10) - e ^ f) & 3) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Copies every entry of the input map, with no 32-entry cap, into a new insertion-ordered map
     * under the key prefix + key + hex of a 32-bit state value. Entries follow the input map's
     * iteration order and the state carries across them, so each suffix depends on the earlier
     * entries; if two new keys coincide, the later value replaces the earlier one. A null map
     * gives an empty map, and a null prefix counts as empty.
     */
    public Map<String,String> prefixKeys(final Map<String,String> in, final String prefix) {
        int h = seed, x = Integer.reverse(h) ^ 0x21d6de93, c = 567729811;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null; values are
            // converted the same way.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            x = (x ^ (h + x) * 431 - (seed + c) * 831) + (h - kh);
            int z = 2;
            while (z > 0) {
                z--;
                if ((x + z) * 195 != h) {
                    h -= h + kh - (c + h);
                } else {
                    h ^= c - c;
                }
            }
            for (int q = 0; q < 2; q++) x = Integer.rotateRight(x, seed & 0x1f);
            c -= (c >> (x & 0x1f)) + Integer.rotateLeft(c, h & 0x1f);
            // No mask is applied here, so the suffix covers the full int, from one hex digit up to
            // eight for a negative value.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(c, 11) ^ h ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars in natural order, cutting when bits 0..2 of the mixed value are
     * all zero, and flushes the remainder as a last piece.
     */
    public String[] splitOnMask(final String s) {
        int h = seed, c = 567730128, a = Integer.reverseBytes(h) ^ 0x21d6dfd0;
        String text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt(i);
            int b = c - ((h + a) * 599 ^ c << (h & 0x1f));
            h -= h + seed + (h - a);
            int sel = b >> (h & 0x1f) & 3;
            int f;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a -= h - seed;
                        } else {
                            h -= (h + ch) * 533;
                        }
                    } else {
                        h ^= (h | ch) ^ h & 0x77;
                    }
                } else {
                    f = b << (seed & 0x1f);
                    h += f;
                }
            } else {
                f = h - b ^ (b + a) * 543;
                h += f;
            }
            // The b cancels out in two's-complement arithmetic, so c ends as -ch; 'a' (97) gives
            // -97.
            c = b - (b + ch);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 27) - a ^ h) & 7) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Computes one mixed value per element (up to 32) and then selection-sorts those values, not
     * the inputs, ascending or descending.
     */
    public int[] sortIntsOrder(final int[] arr, final boolean descending) {
        int h = seed;
        Integer.reverseBytes(h);
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int key = 567730309;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            h ^= key * h;
            int tmp = (key | h) ^ key & 5;
            int pick = (tmp + key) * 647 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        tmp ^= h << (key & 0x1f);
                    } else {
                        h += (tmp >> (seed & 0x1f)) - Integer.rotateRight(tmp, v & 0x1f);
                    }
                } else {
                    h ^= key;
                }
            } else {
                key = Integer.rotateLeft(tmp, v & 0x1f) ^ seed + h;
            }
            int c;
            if ((Integer.highestOneBit(tmp) ^ key) > tmp) {
                key ^= Integer.lowestOneBit(key);
                c = key - h ^ tmp;
            } else {
                c = Integer.rotateLeft(h, tmp & 0x1f) + (tmp << (seed & 0x1f));
            }
            // The + binds tighter than ^, so the output is h ^ (rotate(key, 6) + c).
            out[i] = h ^ Integer.rotateLeft(key, 6) + c;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, in order, into a packed long; the folded element enters only m,
     * scaled by the current b.
     */
    public long digestLongsAlt(final long[] arr) {
        int h = seed, m = 567729993;
        int b = Integer.reverse(h) ^ 0x21d6df49;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            final long val = arr[i];
            int mixedHi = (int) (val ^ val >>> 32);
            h += (h + b) * 161 - (seed + h);
            int e = (m + h) * 659 ^ h * h;
            for (int rounds = 2; rounds > 0; rounds--) {
                b = (seed | h) ^ h & 0x351;
                e += (Integer.reverse(b) ^ h) - Integer.rotateRight(h, b & 0x1f);
            }
            m = e ^ (Integer.reverseBytes(h) ^ e) - mixedHi * b;
        }
        return (long) (Integer.rotateLeft(m, 11) + b ^ h) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed value equals target, or -1;
     * target also seeds a.
     */
    public int findIndexMixed(final int[] values, final int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x21d6dff1;
        int c = 567730161;
        int targetIndex = -1;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            for (int j = 0; j < 2; j++) {
                if ((c + a) * 627 != j) b -= a + a - b * c; else b += a + a;
            }
            b -= Integer.reverseBytes(c) ^ c;
            int t = a ^ (a << (seed & 0x1f) ^ ((a | c) ^ a & 0x22c));
            if (t * c != 31) {
                b -= b ^ b ^ seed * t;
                c = b ^ v ^ t >> (t & 0x1f);
            } else {
                t = t * seed - (b ^ b);
            }
            a = t + (Integer.rotateRight(b, c & 0x1f) + (b - v));
            c = (b | b) ^ b & 0x21;
            if ((Integer.rotateLeft(c, 3) - b ^ a) == target) targetIndex = i;
        }
        return targetIndex;
    }

    /**
     * Computes one mixed value per element (up to 32), folding in val through d, b and e, and then
     * selection-sorts those values rather than the inputs.
     */
    public int[] sortMixed(final int[] arr, final boolean descending) {
        int a = seed, d = 0x21d6e02e ^ Integer.reverseBytes(a);
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int val = arr[i];
            int b = Integer.rotateLeft(d, seed & 0x1f);
            int c = d ^ b;
            int q = a + c;
            final int sel = ((d | d) ^ d & 0x6f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        // When sel is 3, d takes a term built from val's bit count; any other sel
                        // value reaching here uses the first operand.
                        d ^= sel != 3 ? (seed | q) ^ q & 0x1fd : (Integer.bitCount(val) ^ d) + (d >> (q & 0x1f));
                    } else {
                        q -= c ^ ((d | val) ^ d & 0x104);
                    }
                } else {
                    q += (seed + b) * 937;
                }
            } else {
                b ^= d << (d & 0x1f);
            }
            int e = val ^ d ^ (b ^ Integer.lowestOneBit(d));
            for (int j = 0; j < 2; j++) e = e * q + (seed + d);
            a = q - Integer.rotateRight(q, seed & 0x1f);
            out[i] = Integer.rotateLeft(e - ((e | q) ^ e & 0xe9 ^ d << (seed & 0x1f)), 21) ^ a ^ d;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a new HashMixer5 on each call and mixes the k it returns from mixBits(v) with seed; k
     * also sets two rotation distances, so the result depends on v only through k.
     */
    public int mixWithHelper(final int v) {
        HashMixer5 helper = new HashMixer5();
        int k = helper.mixBits(v);
        int a = seed ^ k;
        Integer.reverseBytes(a);
        int c = 567729609;
        int b = a ^ 0x21d6ddc9;
        int z = ((a | b) ^ a & 0x295) & 3;
        int r1;
        int r2;
        if (z != 0) {
            if (z != 1) {
                if (z != 2) {
                    if (z != 3) {
                        b ^= (b + b) * 833;
                    } else {
                        b -= (567729609 + b) * 767 ^ seed + b;
                    }
                } else {
                    c = 567729609 + (b >>> 9 ^ (567729609 + a) * 391);
                }
            } else {
                r1 = Integer.rotateRight(567729609, k & 0x1f);
                r2 = Integer.rotateRight(567729609, b & 0x1f);
                a -= r1 + r2;
            }
        } else {
            r1 = a - a;
            r2 = seed * a;
            a -= r1 + r2;
        }
        int e = a + Integer.rotateRight(c, k & 0x1f);
        return Integer.rotateLeft(c, 12) - (b + ((b << (b & 0x1f)) - (k + e))) ^ e - ((c | e) ^ c & 0xeb);
    }

    /**
     * Computes one mixed value per element (up to 32) and then selection-sorts those values rather
     * than the inputs.
     */
    public int[] mixIntsSorted(final int[] arr, final boolean descending) {
        int h = seed, m = 567729812, d = Integer.reverse(h) ^ 0x21d6de94;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            d = (h >>> (m & 0x1f)) - d * h;
            int c = h + (h - d);
            int e = Integer.reverseBytes(m) ^ c;
            int shift = c & 0x1f;
            m = Integer.rotateLeft(m, shift) ^ e;
            int b;
            if (c - c == 21) {
                b = c - ((Integer.lowestOneBit(seed) ^ m) - (m - m));
                d = (m ^ v) + (d - d);
            } else {
                b = c + Integer.rotateLeft(d, shift);
            }
            int cnt = 3;
            do {
                if (m * m <= b) b ^= m ^ v; else b -= (d | d) ^ d & 0x6b;
            } while (--cnt > 0);
            // h is b XOR b shifted right by v's low five bits; a shift of 0 makes h zero.
            h = b ^ b >>> (v & 0x1f);
            out[i] = Integer.rotateLeft(m, 20) + d ^ h;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }
}
