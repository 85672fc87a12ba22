/*
 * Scrambles ints, longs, doubles, bytes, strings, int matrices and string maps into ints, packed
 * longs, arrays, chunk lists, histograms, sorted arrays and re-keyed maps, always the same way for
 * the same input and seed. Each method sets its local state from the public seed field and fixed
 * constants. It then folds the input elements in through wrapping 32-bit adds, multiplies, XORs,
 * shifts and rotations, some reading strings or arrays back to front, and builds its result from
 * the final state. The only instance field any method reads is seed, and none assigns it, so calls
 * can come in any order, while changing seed changes every later result. Null array, string and
 * map arguments count as empty, and inputs are capped at 32 array elements, 64 characters, 16×16
 * matrix cells or 64 sequence entries.
 */
package app.hash85;

import app.hash102.HashMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher7 {
    /**
     * Public and mutable; every method below reads it as part of its starting state or its rounds,
     * so changing it after construction alters all subsequent outputs.
     */
    public int seed = 379331;
    public final long salt;

    public MixHasher7() {
        salt = 550015646L;
    }

    /**
     * Scales each value by a positive factor taken from the mixing state, so signs and zeros are
     * kept. The state runs on across elements, so each output depends on its index and on the
     * seed, but not on the earlier values themselves.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int k = 550016235;
        int m = reversedBytes ^ 0x20c894eb;
        // At most the first 32 values are used; a null or empty array gives an empty result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            k -= (m ^ Integer.bitCount(seed)) + (k - k);
            m = (Integer.highestOneBit(k) ^ k) + (k + h) * 323;
            h ^= (k + k) * 175;

            // Two rounds feed a rotation of h by its own low five bits back into m, then rebuild h
            // from m.
            for (int j = 0; j < 2; j++) {
                m ^= Integer.rotateRight(h, h & 0x1f);
                h = (m | m) ^ m & 0x2b6;
            }

            // The masked term is 0..127, so the numerator factor is 1..128, and m is cast to
            // double before Math.abs, so even Integer.MIN_VALUE yields a positive divisor of at
            // least 1; NaN and infinities pass through with their sign.
            out[i] = values[i] * (((Integer.rotateLeft(k, 24) - m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with the seed through a fixed number of rounds; the same value and seed always
     * give the same result, and all arithmetic wraps silently on overflow.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = 0x20c89410 ^ Integer.reverse(x);
        // In Java & binds tighter than ^, so this is (x | y) ^ (y & 0x344); the same precedence
        // applies to every similar expression in this class.
        int z = (x | y) ^ y & 0x344;
        int w = z * value;
        for (int j = 0; j < 3; j++) {
            // Three rounds add terms built from z, w and seed into y; the unsigned shift amount is
            // seed's low five bits.
            y = y + ((z ^ seed) - (y ^ w)) + (((z | w) ^ z & 0x63) + (z >>> (seed & 0x1f)));
        }
        // The product wraps, so the branch choice is not a plain comparison of magnitudes.
        if (seed * y > z) {
            Integer.highestOneBit(y);
            w = y * value;
        } else {
            z += Integer.rotateLeft(z, value & 0x1f) ^ w - z;
        }
        int tail = Integer.rotateRight(z, y & 0x1f) - ((seed | z) ^ z & 0xaa) ^ y;
        // Addition binds tighter than ^, so this returns z ^ (rotateLeft(w, 28) + tail).
        return z ^ Integer.rotateLeft(w, 28) + tail;
    }

    /**
     * Derives two positive longs from the inputs plus mixing state and returns their greatest
     * common divisor XORed with a further mixed int, so the result combines an arithmetic property
     * of the pair with the scrambled state.
     */
    public long hashIntPair(int first, int second) {
        int h = first ^ second ^ seed;
        int reversedBytes = Integer.reverseBytes(h);
        int k = 550016476;
        int m = reversedBytes ^ 0x20c895dc;
        // The low two bits of both constants are zero, so this equals h & 3 and picks one of four
        // updates from h's low bits.
        int selector = ((0x20c895dc | h) ^ 0x9c) & 3;
        if (selector != 0) {
            int t;
            if (selector != 1) {
                if (selector == 2) {
                    k = 550016476 + m;
                } else if (selector == 3) {
                    h ^= h * m;
                } else {
                    k = m >> (first & 0x1f);
                    t = Integer.reverse(first) ^ m;
                    k ^= t;
                }
            } else {
                t = h + m;
                k ^= t;
            }
        } else {
            h = h + m + ((0x20c895dc | m) ^ 0xc4);
        }
        int d = m - (m ^ first);
        // Starts at 0 and decrements, so the body runs exactly once with next equal to 0.
        for (int next = 0; next >= 0; next--) {
            h = h - k ^ (k + h) * 617 ^ (d - next ^ seed * k);
        }
        int e = h - (Integer.reverse(d) ^ h);
        int f = e + (e - e);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and the masked byte
        // plus 1 makes both p and q at least 1, so the loop below never computes a remainder by
        // zero.
        long p = Math.abs((long) first) + (f & 0xff) + 1L;
        long q = Math.abs((long) second) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // prev is the gcd; for p = 12, q = 8 the loop goes (8, 4) then (4, 0) and returns
                // 4 ^ the int term, which is sign-extended to long before the XOR.
                return prev ^ (f ^ Integer.rotateLeft(k, 17) - d);
            }
            q = prev % p;
        }
    }

    /**
     * Combines two ints and the seed into one int; swapping the arguments changes the result,
     * since first alone sets the shift for w and the multiplier for s.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverse(x) ^ 0x20c8952c;
        int z = x - y * x;
        // XORs y with z rotated left and right by the same seed-derived distance.
        int u = y ^ (Integer.rotateLeft(z, seed & 0x1f) ^ Integer.rotateRight(z, seed & 0x1f));
        int v = z - Integer.rotateRight(550016300, z & 0x1f);
        int w = u << (first & 0x1f);
        int r;
        // The sum wraps, so this is not just v >= 0: with v = 1 and u = Integer.MAX_VALUE the sum
        // becomes Integer.MIN_VALUE and the else branch runs.
        if (v + u >= u) {
            u = (v ^ w) + v * v;
            r = v - (Integer.bitCount(w) ^ w ^ u - u);
        } else {
            r = (v + seed) * 7 ^ (u ^ seed);
        }
        int s = w + first * w;
        Integer.rotateLeft(s, s & 0x1f);
        for (int i = 0; i < 2; i++) {
            u *= r;
        }
        // Subtraction binds tighter than ^, so the result is (rotateLeft(s, 11) - u) ^ r.
        return Integer.rotateLeft(s, 11) - u ^ r;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix and
     * whose values are the originals as strings; the input map is only read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 550015873;
        int m = bitCount ^ 0x20c89381;
        Map<String, String> out = new LinkedHashMap<>();
        // A null input yields an empty map; a null prefix is treated as empty.
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            h ^= k + hash;
            // Three passes; for a positive seed, m + seed <= m holds only when the addition wraps
            // past Integer.MAX_VALUE.
            for (int next = 2; next >= 0; next--) {
                if (m + seed <= m) {
                    m ^= (m >> (k & 0x1f)) - Integer.rotateRight(k, seed & 0x1f);
                } else {
                    k -= ((k | next) ^ k & 0x9b) - (seed + h);
                }
            }
            int t = k - (k ^ k) ^ h << (seed & 0x1f);
            m -= hash + h - (m - seed);
            k = (t >> (seed & 0x1f)) + (h + t) * 911;
            // The suffix comes from state carried over from earlier entries, so it depends on
            // entry position as well as the key; if two entries produce the same final key, the
            // later put replaces the earlier one and the map shrinks. toHexString writes unsigned
            // hex with no leading zeros, one to eight digits.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 18) + m ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns into a 64-bit value; ragged rows are allowed and each
     * row contributes only its own first 16 cells.
     */
    public long hashIntMatrix(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 550016283;
        int m = reversed ^ 0x20c8951b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without changing state, so they contribute nothing.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row from its last kept column back to the first, and only the cell's
                // low five bits enter, as a rotation distance.
                int shift = matrix[i][cols - 1 - j] & 0x1f;
                int rotated = k ^ Integer.rotateRight(h, shift);
                k = rotated * seed + ((m | h) ^ m & 0x139);
                int stepC;

                if (m - h < 17) {
                    int term2 = m - ((m | k) ^ m & 0xea ^ m + m);
                    stepC = term2 + (((k | term2) ^ k & 0x22c) - term2 * k);
                } else {
                    stepC = m - m * seed;
                }
                m = stepC ^ (k << shift ^ h << (seed & 0x1f)) ^ (h + k) * 621;
            }
        }
        // (long) applies to the parenthesised int, which is shifted into the high half, while k &
        // 0xffffffffL fills the low half without sign extension; the XOR acts as OR because the
        // shifted value's low 32 bits are zero. Many methods below pack their result the same way.
        return (long) (Integer.rotateLeft(k, 29) + m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters with the extra value v mixed into the seed, so one
     * string gives different results for different v.
     */
    public int hashStringWithSeed(String s, int v) {
        int x = v ^ seed;
        int bitCount = Integer.bitCount(x);
        int k = 550016538;
        int m = bitCount ^ 0x20c8961a;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            // Integer.reverse on the widened char moves its 16 bits into the top half of the int.
            int r = Integer.reverse(c) ^ x;
            k = m * x - (m + x) + (Integer.reverse(c) ^ x);
            m = r - (((r | k) ^ r & 0xb2) + Integer.rotateRight(k, seed & 0x1f));
            // Two passes, with next 1 then 0, choose per pass between adding a character-based
            // term or a bit-count term, depending on x shifted right by next.
            for (int next = 1; next >= 0; next--) {
                m += x >> (next & 0x1f) >= 7 ? m + c ^ (x ^ x) : Integer.bitCount(next) ^ m;
            }
        }

        return Integer.rotateLeft(k, 22) ^ x ^ m;
    }

    /**
     * Splits the reversed first 64 characters into chunks at points chosen by the mixing state;
     * joining the returned chunks gives that reversed text, e.g. "abc" may come back as ["cb",
     * "a"].
     */
    public String[] splitIntoChunks(String s) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int k = 550015737;
        int m = reversedBytes ^ 0x20c892f9;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads from the last kept character back to the first, so the characters appear
            // reversed inside each chunk.
            char c = str.charAt(limit - 1 - i);
            int t = m ^ (h ^ k) + (m + h);
            // (t * c) & 3 selects the update, so the character itself steers which state word
            // changes.
            int selector = t * c & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        k = t ^ k;
                    }
                } else {
                    k += (h + k) * 351 ^ ((k | h) ^ k & 0xa9);
                }
            } else {
                h ^= (k + h) * 417;
            }
            int shifted = k << (k & 0x1f);
            h = (h + seed) * 797 ^ shifted;
            m = k ^ h;
            sb.append(c);
            // A chunk ends whenever bits 1 and 2 of the mixed value are both zero; that can happen
            // after any character, including the first.
            if (((Integer.rotateLeft(k, 2) - m ^ h) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the remainder, so no chunk is empty and an empty string gives an empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1;
     * it does not compare elements with target directly.
     */
    public int indexOfHashedValue(int[] arr, int target) {
        int h = seed ^ target;
        int m = 0x20c89662 ^ Integer.bitCount(h);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int d = m - seed;

            for (int j = 0; j < 2; j++) {
                // The element v only enters through this branch; two rounds per element.
                if (d + h >= 23) {
                    h += (h ^ v) - ((m | h) ^ m & 0x286);
                } else {
                    h -= m * d;
                }
            }

            int p = h + (m + d) * 351;
            h = p + ((seed + d) * 851 - (p + d));

            // The loop never stops early, so a later match overwrites an earlier index.
            if ((Integer.rotateLeft(d, 16) ^ h ^ m) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a short hex tag from the mixing
     * state, so equal tokens may be counted under different keys depending on their position.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 550016004;
        int m = bitCount ^ 0x20c89404;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // The hash uses the untrimmed token (0 for null), while the key below uses the trimmed
            // one.
            int hh = t == null ? 0 : t.hashCode();

            if (Integer.rotateRight(h, h & 0x1f) < k) {
                h -= k - k - (k - hh);
                k += k - seed;
            } else {
                k ^= m - hh - (m ^ hh);
            }

            // lowestOneBit(m) ^ m clears m's lowest set bit before the two low bits are taken.
            int selector = (Integer.lowestOneBit(m) ^ m) & 3;
            int count = 1;
            if (selector != 0) {
                if (selector != 1) {
                    int d;
                    if (selector != 2) {
                        if (selector == 3) {
                            m += (h ^ k) - k * hh;
                        } else {
                            d = (h + k) * 203;
                            m -= d;
                        }
                    } else {
                        d = (h ^ m) - (Integer.bitCount(hh) ^ m);
                        m -= d;
                    }
                } else {
                    k += Integer.rotateLeft(h, m & 0x1f);
                }
            } else {
                h ^= h - h;
            }
            int e = h + (((h | m) ^ h & 0x129) - ((m | hh) ^ m & 0x33));
            m -= (hh | e) ^ e & 0xb0 ^ (Integer.reverse(seed) ^ m);
            h = e - (seed ^ k);

            String token = tokens[i];
            // The tag is masked to 0..31, so it adds one or two hex digits; a null token becomes
            // the empty string plus the tag.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(k, 18) + m ^ h) & 0x1f);

            // Repeated keys increase their count; LinkedHashMap keeps a key where it first
            // appeared even when put replaces the count.
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters with v mixed into the seed, updating k, m and x per
     * character through a four-way branch on m.
     */
    public int hashStringMixed(String s, int v) {
        int x = v ^ seed;
        int reversed = Integer.reverse(x);
        int k = 550016386;
        int m = reversed ^ 0x20c89582;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int p = k - ((Integer.bitCount(c) ^ k) - (x + x));
            int shift = x & 0x1f;
            // The rotation distance is x's low five bits, shared by both rotations.
            int q = p + (x - p - Integer.rotateLeft(p, shift)) - Integer.rotateLeft(m, shift);
            int r = (q + q) * 973;
            int selector = m * m & 3;
            if (selector != 0) {
                int d;
                if (selector != 1) {
                    if (selector == 2) {
                        m += (r | m) ^ r & 0x18c;
                    } else if (selector != 3) {
                        m += (r + r) * 609 - (c + x) * 815;
                    } else {
                        d = Integer.rotateLeft(x, c & 0x1f) ^ ((m | x) ^ m & 0x336);
                        m -= d;
                    }
                } else {
                    d = (r + r) * 801;
                    m -= d;
                }
            } else {
                x += (m >>> (seed & 0x1f)) + (seed + x) * 795;
            }
            k = Integer.rotateRight(m, r & 0x1f);
            Integer.reverseBytes(seed);
            // Four rounds subtract from k its own unsigned right shift by m's low bits, combined
            // with x ^ m.
            for (int j = 0; j < 4; j++) {
                k -= (k >>> (m & 0x1f)) - (x ^ m);
            }
        }

        return Integer.rotateLeft(k, 14) + m ^ x;
    }

    /**
     * Returns running XORs: each element adds a packed 64-bit value, and out[i] holds the XOR of
     * the values for elements 0..i, so out[0] is the first value and out[1] is the first XOR the
     * second.
     */
    public long[] cumulativeHashes(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 550016335;
        int m = reversed ^ 0x20c8954f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long y = 0L;

        for (int i = 0; i < n; i++) {
            int ai = arr[i];

            for (int j = 0; j < 3; j++) {
                // m * j is 0 when j is 0, so on that pass the test is simply h == 0.
                if (m * j == h) {
                    h = x << (x & 0x1f);
                } else {
                    h = (x << (seed & 0x1f)) - (Integer.reverse(h) ^ m);
                }
            }

            int t = m ^ (h << (h & 0x1f) ^ seed * m);
            // The element enters only here, multiplied by h, and then flows into m through x.
            x = (h >>> (m & 0x1f)) - ai * h;
            m = t - (x >>> (t & 0x1f));
            y ^= (long) (Integer.rotateLeft(x, 8) + m ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = y;
        }

        return out;
    }

    /**
     * Same contract as prefixMapKeys: new insertion-ordered map, keys extended by prefix and a hex
     * suffix from state carried across entries, values as strings, and colliding keys overwrite.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 550016133;
        int m = reversed ^ 0x20c89485;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int ch = key.hashCode();

            // Folds the key's hash into h; the arithmetic shift distance for m is the hash's low
            // five bits.
            h = h - ((m + ch) * 299 - (m >> (ch & 0x1f))) - (m ^ seed);
            m ^= k >>> (m & 0x1f);
            // & binds tighter than ^, so this masks (m | h) ^ (m & 0x223) to its low two bits.
            int selector = ((m | h) ^ m & 0x223) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    k ^= ((k | seed) ^ k & 0x295) - (k ^ m);
                } else {
                    m = (m + m) * 483 ^ k * h;
                }
            } else {
                m = k * ch - (m & 0xb0 ^ (ch | m));
            }
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 5) ^ h ^ m), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters with v mixed in; each character enters only through m,
     * and k and t carry the mixing between characters.
     */
    public int hashText(String s, int v) {
        int x = v ^ seed;
        int reversedBytes = Integer.reverseBytes(x);
        int k = 550016466;
        int m = reversedBytes ^ 0x20c895d2;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int t = m + ((Integer.reverseBytes(k) ^ m) - (Integer.reverse(seed) ^ x));
            k ^= t - k + (t + t) * 111;
            // Three rounds of t = k - t alternate, so t ends as k minus its entry value, e.g. k =
            // 10, t = 3 gives 7, 3, 7.
            for (int j = 0; j < 3; j++) {
                t = k - t;
            }
            int u = t - (Integer.rotateLeft(t, seed & 0x1f) ^ (t ^ x));
            m = u + (c + u) * 519;
        }

        // The result is (rotateLeft(k, 27) - m) ^ x.
        return Integer.rotateLeft(k, 27) - m ^ x;
    }

    /**
     * Mixes one int with the seed through three conditional rounds and a four-way branch on n,
     * returning an int.
     */
    public int mixOnce(int v) {
        int s = seed ^ v;
        int reversed = Integer.reverse(s);
        int o = 550016058;
        int j = reversed ^ 0x20c8943a;

        for (int i = 0; i < 3; i++) {
            // o * s wraps, so the branch depends on the wrapped product compared with the round
            // index.
            if (o * s >= i) {
                o = j >> (o & 0x1f) ^ o * v;
            } else {
                s *= j;
            }
        }

        int n = s + ((o | j) ^ o & 0x1f0 ^ ((o | o) ^ o & 0x215));
        int p = (n + v) * 987 - j * v;
        int selector = n * n & 3;
        int d;
        if (selector != 0) {
            if (selector == 1) {
                n += (p ^ p) - (p - v);
            } else if (selector == 2) {
                o ^= seed + o - (n + p);
            } else if (selector == 3) {
                int q = o ^ p;
                n -= q - q;
            } else {
                d = p - v;
                p ^= d;
            }
        } else {
            d = o ^ o;
            p ^= d;
        }

        int r = ((p | p) ^ p & 0x3ba ^ p) - Integer.rotateRight(n, v & 0x1f);
        // The rotated sum is taken first, then r is subtracted and n XORed in, following Java
        // precedence.
        return Integer.rotateLeft(o + (v * r ^ ((seed | r) ^ r & 0x2e1)), 4) - r ^ n;
    }

    /**
     * Spreads the reversed first 64 characters over 14 buckets, each character adding 1 to 4 to
     * one bucket, so the counts sum to between the character count and four times it.
     */
    public int[] charBucketCounts(String s) {
        int reversed = Integer.reverse(seed);
        int k = 550015655;
        int m = reversed ^ 0x20c892a7;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < limit; i++) {
            // Characters are read from the last kept one back to the first.
            char c = str.charAt(limit - 1 - i);
            int t = m - c - (k >>> (c & 0x1f));
            int shifted = t >> (k & 0x1f);
            for (int r = 3; r > 0; r--) {
                if ((Integer.lowestOneBit(r) ^ t) <= 22) {
                    m -= (t | m) ^ t & 0x302 ^ seed + t;
                } else {
                    t += t * r;
                }
            }
            k = shifted - ((seed | t) ^ t & 0x3b);
            // Clearing the sign bit keeps the index in 0..13 before % 14; the added weight is m's
            // low two bits plus 1.
            buckets[((Integer.rotateLeft(k, 13) ^ t ^ m) & 0x7fffffff) % 14] += (m & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces one output byte per input byte, up to 32, with v mixed into the state; each byte's
     * result also depends on all earlier bytes through k, m and h.
     */
    public byte[] scrambleBytes(byte[] data, int v) {
        int m = v ^ seed;
        int reversedBytes = Integer.reverseBytes(m);
        int k = 550016205;
        int h = reversedBytes ^ 0x20c894cd;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];

            int term1 = h ^ k + k + ((m | m) ^ m & 0x36c);
            m ^= term1 - term1 + (m - seed);

            for (int j = 0; j < 4; j++) {
                int product = m * term1;
                // Four rounds either keep the wrapped product or subtract a k-based term,
                // depending on whether the product exceeds term1.
                if (product <= term1) {
                    m = product;
                } else {
                    m -= m - k ^ (Integer.reverseBytes(seed) ^ k);
                }
            }

            // b is a signed byte, so values above 127 enter as negatives after widening.
            k ^= m - b ^ term1 - k;
            h = term1 + (Integer.rotateLeft(k, k & 0x1f) - (m ^ m));
            Integer.rotateLeft(h, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                k ^= Integer.rotateRight(h, m & 0x1f);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 20) ^ m ^ h);
        }

        return out;
    }

    /**
     * Encodes up to 32 bytes with v mixed into k; each output byte depends on all earlier bytes
     * through n and k.
     */
    public byte[] encodeBytesSeeded(byte[] data, int v) {
        int k = v ^ seed;
        Integer.reverseBytes(k);

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        int n = 550015878;
        for (int i = 0; i < limit; i++) {
            byte b = data[i];

            // The shift distance b & 0x1f is 0..31 even for negative bytes.
            n = n >> (b & 0x1f) ^ (Integer.bitCount(n) ^ n);

            int ho = n * n ^ k - k;

            // A signed comparison against the byte, which ranges over -128..127.
            if ((Integer.reverseBytes(n) ^ k) >= b) {
                Integer.highestOneBit(b);
                ho = k + b;
            } else {
                k ^= k ^ ho;
            }

            k ^= (n >>> (seed & 0x1f)) + (ho >> (k & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(n, 15) + ho ^ k);
        }

        return out;
    }

    /**
     * Replaces each of up to 32 elements with a derived int, then sorts those ints, so the result
     * is not the input reordered.
     */
    public int[] selectSortInts(int[] arr, boolean desc) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 550016489;
        int hh = bitCount ^ 0x20c895e9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Each element enters only as a rotation distance, its low five bits.
            int ai = arr[i];

            hh = hh - (k - h) + (h + h) * 681;
            Integer.rotateRight(h, k & 0x1f);

            for (int j = 0; j < 4; j++) {
                hh ^= Integer.bitCount(seed) ^ h;
            }

            h += Integer.rotateLeft(k, ai & 0x1f) - Integer.rotateLeft(hh, seed & 0x1f);
            k = (h + hh) * 675;
            out[i] = Integer.rotateLeft(k, 3) - hh ^ h;
        }

        // Selection sort, ascending unless desc; each pass swaps the smallest, or largest,
        // remaining value into position i, quadratic in at most 32 elements.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean take = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (take) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters, last character first, with v mixed into x.
     */
    public int hashReversed(String s, int v) {
        int x = v ^ seed;
        int reversed = Integer.reverse(x);
        int k = 550016568;
        int m = reversed ^ 0x20c89638;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);

            // Subtraction binds tighter than ^, so x - x is 0 and t equals x.
            int t = x ^ x - x;
            m = (m ^ ((m | c) ^ m & 0x186)) - ((t + t) * 775 ^ t * seed);
            int shift = c & 0x1f;
            x = t >>> shift;
            // The wrapped product's low two bits choose one of four updates.
            int selector = (seed + x) * 425 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            m += x ^ m;
                        } else {
                            k -= Integer.reverseBytes(m) ^ m;
                        }
                    } else {
                        m = (m ^ x) - c * k;
                    }
                } else {
                    x ^= (m + k) * 863;
                }
            } else {
                x = Integer.rotateRight(x, shift);
            }
        }

        return Integer.rotateLeft(k, 10) + m ^ x;
    }

    /**
     * Folds up to 32 longs into one packed 64-bit value.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 550016090;
        int m = reversed ^ 0x20c8945a;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            // XORs the high half into the low half before truncating, the same folding
            // Long.hashCode uses.
            int vi = (int) (v ^ v >>> 32);

            for (int j = 0; j < 3; j++) {
                int t = k - (h * seed - Integer.rotateRight(k, seed & 0x1f));
                k = t ^ (h ^ m ^ m * t);
            }

            int p = m + ((Integer.reverse(vi) ^ m) + (h >> (h & 0x1f)));
            // The wrapped product p * h equals h, for example, when h is 0 or p is 1, so either
            // branch can run for ordinary input.
            if (p * h != h) {
                h = k >>> ((h ^ Integer.reverseBytes(seed)) & 0x1f);
            } else {
                h -= (p >>> (k & 0x1f)) + (vi + h);
            }
            int q = p + (h * h ^ (k + h) * 111);
            m = (Integer.reverse(seed) ^ h) - Integer.rotateLeft(k, q & 0x1f);
        }

        return (long) (Integer.rotateLeft(k, 25) + m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns a list of count packed longs, clamped to 0..64; count is also XORed into the
     * starting state, so a shorter call's list need not be a prefix of a longer one's.
     */
    public List<Long> generateSequence(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverse(m);
        int x = 550016412;
        int n = reversed ^ 0x20c8959c;
        List<Long> res = new ArrayList<>();

        // Negative counts produce an empty list.
        int limit = Math.min(64, Math.max(0, count));

        for (int c = 0; c < limit; c++) {
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(x, seed & 0x1f) != j) {
                    x ^= Integer.rotateLeft(m, seed & 0x1f);
                } else {
                    n = m + x - (m ^ m);
                }
            }

            if ((m + x) * 771 <= 13) {
                x += ((m | c) ^ m & 0x1ce) - (x >> (m & 0x1f));
                m += (n << (c & 0x1f)) + ((n | m) ^ n & 0x228);
            } else {
                n -= x ^ x;
            }

            n = x * m - (x >>> (n & 0x1f));
            x += Integer.rotateRight(n, c & 0x1f) - m * m;
            m ^= ((m | c) ^ m & 0x2a0) + (m >> (n & 0x1f));

            // Each entry packs the mixed int into the high half and x's unsigned bits into the low
            // half.
            res.add(Long.valueOf((long) (Integer.rotateLeft(x, 3) - n ^ m) << 32 ^ x & 0xffffffffL));
        }

        return res;
    }

    /**
     * Like mixDoubles it scales each value by a positive factor over |m| + 1, but here the value's
     * bits also feed the state, so later outputs depend on earlier values.
     */
    public double[] mixDoublesAlt(double[] values) {
        int reversed = Integer.reverse(seed);
        int k = 550016126;
        int m = reversed ^ 0x20c8947e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE 754 representation.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 3;
            int s;
            int t;
            do {
                Integer.rotateLeft(k, k & 0x1f);
                s = seed;
                t = m - s ^ k * s;
            } while (--rounds > 0);
            k -= (t ^ s) + m * m;
            m += (m + bits) * 67;
            int u = t - (k - bits ^ m >> (t & 0x1f));
            if (u + k >= 27) {
                k = m << (k & 0x1f);
            } else {
                u ^= Integer.bitCount(m) ^ u;
            }
            // The factor is 1..128 and the divisor at least 1, so the sign is kept and the
            // magnitude grows at most 128-fold.
            out[i] = values[i] * (((Integer.rotateLeft(k, 22) - m ^ u) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Mixes up to 32 bytes with v into output bytes; each input byte enters through
     * Integer.highestOneBit, so a negative byte widens to a negative int and gives
     * Integer.MIN_VALUE.
     */
    public byte[] mixBytes(byte[] data, int v) {
        int x = v ^ seed;
        int reversedBytes = Integer.reverseBytes(x);
        int k = 550016582;
        int m = reversedBytes ^ 0x20c89646;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            int t = k + (x - m - (Integer.highestOneBit(data[i]) ^ k));
            for (int r = 0; r < 1; r++) {
                // t - t is 0, so this branch runs when t is negative; the loop body runs once.
                if (t - t > t) {
                    m -= (x ^ t) - (m - x);
                } else {
                    t -= (x + x) * 737 - (m + x) * 467;
                }
            }
            // x and k are rebuilt from m and seed each step and feed the output byte.
            x = (m >> (seed & 0x1f)) + (m + seed);
            k = x - m;
            out[i] = (byte) (Integer.rotateLeft(k, 21) + m ^ x);
        }

        return out;
    }

    /**
     * Mixes up to 32 bytes with v into output bytes, with state carried between bytes.
     */
    public byte[] mixBytesAlt(byte[] data, int v) {
        int x = v ^ seed;
        int bitCount = Integer.bitCount(x);
        int k = 550016263;
        int m = bitCount ^ 0x20c89507;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // & and + bind tighter than ^, so t = m ^ ((k + b) - (m + m)).
            int t = m ^ k + b - (m + m);
            if (Integer.rotateLeft(t, seed & 0x1f) <= x) {
                x = Integer.rotateLeft(k, t & 0x1f);
            } else {
                t ^= (x ^ t) - (t - x);
            }
            // The byte's low five bits set the shift for k and the rotation of x below.
            int shift = b & 0x1f;
            k ^= (k >> shift) + Integer.rotateRight(t, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                k -= Integer.rotateLeft(x, shift) ^ t >>> (seed & 0x1f);
                x = x >> (x & 0x1f) ^ t - t;
            }
            m = t ^ k - k + (k + x) * 741;
            out[i] = (byte) (Integer.rotateLeft(k, 11) ^ x ^ m);
        }

        return out;
    }

    /**
     * Like selectSortInts, derives a new int per element (at most 32) and sorts those, so the
     * output holds derived values, not the input's.
     */
    public int[] selectSortIntsAlt(int[] arr, boolean desc) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 550016375;
        int m = bitCount ^ 0x20c89577;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Each element contributes only its low five bits, as a shift distance.
            int shift = arr[i] & 0x1f;
            int t = m + (k >> shift);
            k ^= Integer.reverseBytes(seed) ^ k;
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateLeft(t, k & 0x1f) >= 25) {
                    h += (k << (h & 0x1f)) + (k >> shift);
                } else {
                    k -= k * k;
                }
            }
            for (int r = 0; r < 3; r++) {
                int u = h + (k + h ^ (h ^ k));
                h = u * u + (Integer.reverseBytes(seed) ^ t);
            }
            m = t + (t + t) * 695;
            out[i] = Integer.rotateLeft(k, 20) - m ^ h;
        }

        // Selection sort identical to selectSortInts, ascending unless desc.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean take = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (take) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters with v mixed in; each character enters through its
     * reversed bits, an added base and a wrapped multiple.
     */
    public int hashChars(String s, int v) {
        int x = v ^ seed;
        int m = Integer.reverse(x) ^ 0x20c8941d;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int r = Integer.reverse(c) ^ m;
            int base = 550016029 + c;
            int p = x - (r - base);
            int q = p + (p + m + p * p);
            // Three rounds update q and add the same constant to m each time.
            for (int j = 0; j < 3; j++) {
                q = q + 550016029 ^ Integer.rotateRight(550016029, 29);
                m -= -1100032058;
            }
            m ^= (q << (m & 0x1f)) - Integer.rotateRight(m, 29);
            // + binds tighter than &, so the selector is (m + seed) & 3.
            int selector = m + seed & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int d;
                    int e;
                    if (selector != 2) {
                        if (selector != 3) {
                            m += base * 133;
                        } else {
                            d = (q + q) * 505;
                            e = 1100032058;
                            q += d + e;
                        }
                    } else {
                        d = Integer.rotateRight(m, seed & 0x1f);
                        e = (m | c) ^ m & 0x11b;
                        q += d + e;
                    }
                } else {
                    m ^= Integer.rotateLeft(q, m & 0x1f) + 50432841;
                }
            } else {
                m += 550016029 >> (seed & 0x1f);
            }
            // The char widens to int and the product wraps.
            int scaled = c * 550016029;
            x = Integer.rotateRight(q, q & 0x1f) ^ scaled;
        }

        return Integer.rotateLeft(550016029, 3) ^ x ^ m;
    }

    /**
     * Hashes up to the first 64 characters with v mixed in, folding each character into x and
     * running three multiply rounds on m.
     */
    public int hashCharsAlt(String s, int v) {
        int x = v ^ seed;
        int m = Integer.reverse(x) ^ 0x20c8943c;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            // + binds tighter than ^, so x becomes (x + c) ^ (bitCount(m) ^ m).
            x = x + c ^ (Integer.bitCount(m) ^ m);
            for (int j = 0; j < 3; j++) {
                m = 550016060 - m + x * m;
            }
            int shift = c & 0x1f;
            int t = m - Integer.rotateLeft(550016060, shift);
            m = t - ((550016060 << shift) - (seed + t) * 67);
        }

        return Integer.rotateLeft(550016060, 23) ^ x ^ m;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1.
     */
    public int findHashedIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int k = 550015654;
        int m = reversed ^ 0x20c892a6;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t;
            // (m ^ x) == x holds only when m is 0.
            if ((m ^ x) == x) {
                k += x * m + (x - x);
                t = (x | x) ^ x & 0x1bc ^ ((k | v) ^ k & 0xdc);
            } else {
                t = (m + k) * 103 + k * m;
            }
            int p = x - t;
            int q = (m ^ v) + (p ^ k);
            // Evaluated as ((p & 0x63) ^ (p | p)) ^ (q - k).
            x = p & 0x63 ^ (p | p) ^ q - k;
            m = q ^ x - k;
            k = Integer.lowestOneBit(m) ^ x;
            // No early exit, so the last matching index wins.
            if ((Integer.rotateLeft(k, 5) + m ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Prefix XOR of packed per-element values, as in cumulativeHashes, but with a different
     * per-element update.
     */
    public long[] cumulativeHashesAlt(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 550016406;
        int m = reversed ^ 0x20c89596;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long y = 0L;

        for (int i = 0; i < n; i++) {
            int ai = arr[i];
            int t = m + m ^ seed * k;
            // Compares the mixed value with the element itself, so the element's size steers the
            // branch.
            if ((Integer.lowestOneBit(t) ^ h) <= ai) {
                int shift = k & 0x1f;
                int rotated = Integer.rotateLeft(k, shift);
                t ^= Integer.rotateRight(h, shift) ^ rotated;
                h = t - t;
            } else {
                h += (t + ai) * 609 + (k - t);
            }
            m = t ^ (t - h ^ (seed + h) * 203);
            k = (k + ai) * 417 ^ m >> (m & 0x1f);
            // The new packed value is XORed into the running total before it is stored.
            y ^= (long) (Integer.rotateLeft(k, 26) + m ^ h) << 32 ^ k & 0xffffffffL;
            out[i] = y;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, the last kept element first, into one packed 64-bit value.
     */
    public long foldLongsReversed(long[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 550015658;
        int m = reversed ^ 0x20c892aa;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            // Reads back to front and folds each long to 32 bits by XORing its halves.
            long v = arr[limit - 1 - i];
            int vi = (int) (v ^ v >>> 32);
            int p = m + m * vi;
            int q = p - (Integer.highestOneBit(p) ^ k);
            int r = h + vi;
            // A signed comparison of the wrapped sum h + vi with k.
            if (r > k) {
                q = k - (h + h + (Integer.reverseBytes(q) ^ k));
            } else {
                k ^= r * 925;
            }
            m = q ^ ((vi | k) ^ k & 0x34e ^ seed * k);
        }

        return (long) (Integer.rotateLeft(k, 31) + m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to new ints; h carries across elements, so out[i] depends on every
     * element up to i.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 550016334;
        int m = bitCount ^ 0x20c8954e;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // The element enters multiplied by k, with wrapping.
            h = h - (k - h) - k * arr[i];
            k = seed ^ h;
            Integer.reverse(k);
            for (int j = 0; j < 2; j++) {
                m = Integer.bitCount(seed) ^ h;
            }
            m = (m + h) * 269;
            out[i] = Integer.rotateLeft(k, 8) - m ^ h;
        }

        return out;
    }

    /**
     * Encodes up to the first 64 characters into a same-length string whose characters depend on
     * the seed, the position and all earlier characters.
     */
    public String encodeString(String s) {
        int h = seed;
        Integer.bitCount(h);

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int k = 550015811;

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int t = h * seed;
            k -= Integer.highestOneBit(seed) ^ t ^ h - h;
            h -= seed * k ^ (h ^ t);
            for (int j = 0; j < 3; j++) {
                // t - t is 0, so this tests k <= 0 on each of the three passes.
                if (t - t >= k) {
                    k ^= ((t | c) ^ t & 0x358) - k * t;
                } else {
                    h ^= (t + j) * 605 - (seed ^ k);
                }
            }
            // Each pass overwrites t, so the last pass, with next 0, leaves t = rotateLeft(h, h &
            // 0x1f).
            for (int next = 2; next >= 0; next--) {
                t = k * next ^ Integer.rotateLeft(h, h & 0x1f);
            }
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(k, 14) + t ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Same contract as prefixMapKeys, walking the entries with an explicit iterator: prefix and
     * hex suffix on each key, values as strings, and later collisions overwrite.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> input, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 550016638;
        int m = bitCount ^ 0x20c8967e;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;

        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            // A new two-slot array per entry holds the hash-derived term and the rotated k term.
            int[] parts = new int[2];
            Map.Entry<String, String> en = iterator.next();
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            m ^= k ^ k;
            parts[0] = Integer.lowestOneBit(hash) ^ h;
            parts[1] = Integer.rotateRight(k, h & 0x1f);
            // Two rounds fold both slots into h, each scaled by m.
            for (int j = 0; j < 2; j++) {
                h ^= m - m ^ parts[j] * m;
            }
            for (int j = 0; j < 2; j++) {
                m = (seed + h) * 483;
                k ^= Integer.rotateLeft(h, k & 0x1f);
            }
            int t = h - (h * k - (m - m));
            h = t + (Integer.reverseBytes(t) ^ k);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 3) ^ h ^ m), String.valueOf(en.getValue()));
        }
        return out;
    }

    public long hashIntMatrixAlt(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 550015782;
        int m = reversed ^ 0x20c89326;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read in row-major order, left to right, unlike hashIntMatrix.
                int v = matrix[i][j];
                for (int r = 0; r < 2; r++) {
                    // Both rounds rebuild k from the same cell and m, adding a k-derived term to h
                    // each time.
                    k = Integer.lowestOneBit(v) ^ m;
                    h += (seed + k) * 715;
                }
                m = k >>> (seed & 0x1f);
                h = ((h ^ (h + v) * 229) + k) * 655 ^ Integer.rotateLeft(m, v & 0x1f);
                k ^= Integer.lowestOneBit(k) ^ m;
            }
        }
        // Packs (rotateLeft(k, 21) ^ h ^ m) into the high half and k's unsigned bits into the low
        // half.
        return (long) (Integer.rotateLeft(k, 21) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a packed 64-bit value, each folded to 32 bits first.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 550016462;
        int m = reversed ^ 0x20c895ce;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            int vi = (int) (v ^ v >>> 32);
            // ^ binds loosest, so h becomes (h + (seed * x + (x - m))) ^ (x - vi).
            h = h + (seed * x + (x - m)) ^ x - vi;
            x = Integer.highestOneBit(vi) ^ m ^ (h ^ h);
            m = m - ((h | x) ^ h & 0x3e2) - (Integer.rotateLeft(x, h & 0x1f) - (Integer.highestOneBit(x) ^ x));
        }
        return (long) (Integer.rotateLeft(x, 23) - m ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to new ints; each element contributes only its low five bits, as a
     * rotation distance, while h carries state across elements.
     */
    public int[] expandInts(int[] arr) {
        int h = seed;
        Integer.bitCount(h);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int n = arr[i] & 0x1f;
            int p = 0x20c89572 | Integer.rotateRight(h, n) + Integer.rotateRight(550016370, n);
            int q = p ^ 0x12;
            int r = q ^ (q >> (q & 0x1f)) + (p ^ 0x20c89560);
            h += ((r | 0x20c89572) ^ r & 0x27b) - (Integer.lowestOneBit(r) ^ r);
            for (int next = 3; next >= 0; next--) {
                h = (seed + r) * 651 ^ (550016370 + seed) * 385;
                r -= h + h - (h + next) * 775;
            }
            // + binds tighter than ^, so the output is h ^ (rotateLeft(constant, 17) + r).
            out[i] = h ^ Integer.rotateLeft(550016370, 17) + r;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map, appending the prefix and a state-derived hex suffix to
     * each key and passing each value through String.valueOf; colliding keys overwrite.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 550016149;
        int m = bitCount ^ 0x20c89495;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            // The key's hash is subtracted from t, then added to h.
            int hash = h + (t - k.hashCode());

            // Four passes, with next 3 down to 0; for next 0 the rotation is a no-op, so the first
            // branch cannot run on that pass.
            for (int next = 3; next >= 0; next--) {
                if (Integer.rotateRight(t, next & 0x1f) > t) {
                    t -= seed * t;
                } else {
                    m -= hash >> (hash & 0x1f);
                }
            }

            Integer.reverse(seed);
            h = (m << (t & 0x1f)) - t * m + (t + seed);
            m -= t - t;
            t += seed ^ t ^ m << (seed & 0x1f);

            // The suffix depends on state carried from earlier entries.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 2) + m ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters over 13 buckets, adding 1 to 4 per character, so the
     * counts sum to between the character count and four times it.
     */
    public int[] charHistogram13(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 550015970;
        int m = bitCount ^ 0x20c893e2;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] out = new int[13];

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            m -= (t | c) ^ t & 0x285;
            int temp = h - Integer.rotateLeft(m, m & 0x1f);

            // Runs once with next 0, so the test is temp >= 0.
            for (int next = 0; next >= 0; next--) {
                if (temp >> (next & 0x1f) >= next) {
                    t += ((m | t) ^ m & 0x113) - (seed + t) * 215;
                } else {
                    m = t * next;
                }
            }

            t ^= Integer.lowestOneBit(seed) ^ m ^ seed + temp;
            int mix = temp + (m ^ c ^ t << (m & 0x1f));
            h = mix ^ (t << (c & 0x1f)) - (Integer.reverseBytes(m) ^ mix);

            for (int r = 0; r < 3; r++) {
                m ^= Integer.rotateLeft(m, h & 0x1f);
                t ^= m - m;
            }

            // Clearing the sign bit keeps the bucket index in 0..12.
            int x = ((Integer.rotateLeft(t, 26) - m ^ h) & 0x7fffffff) % 13;
            int val = (m & 3) + 1;
            out[x] = out[x] + val;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks at points chosen by the
     * mixing state; joining the chunks gives that text back.
     */
    public String[] splitWords(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 550015881;
        int m = reversed ^ 0x20c89389;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            // Runs only when the wrapped m + m is at most 14.
            if (m + m <= 14) {
                int u = (m & 0x2e7 ^ (m | c)) + (h + k);
                h = u >>> (u & 0x1f) ^ u;
            }
            k ^= (k | k) ^ 0x300;
            int t = (h | c) ^ h & 0x7f;
            h = t - (h ^ seed);
            m = k + seed;

            sb.append(c);

            // A chunk ends whenever the mixed value's two low bits are zero.
            boolean isSplit = ((Integer.rotateLeft(k, 17) - m ^ h) & 3) == 0;
            if (isSplit) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the remainder so the final characters are kept; an empty string gives an empty
        // array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Spreads up to the first 64 characters over 8 buckets, adding 1 to 4 per character.
     */
    public int[] histogram8(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 550016001;
        int m = reversed ^ 0x20c89401;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int x = h + ((t >> (c & 0x1f)) - h * h);
            t += (x << (x & 0x1f)) + (Integer.reverseBytes(c) ^ x);
            // The low two bits of reverseBytes(t) ^ x choose one of four updates.
            int mod = (Integer.reverseBytes(t) ^ x) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        if (mod != 3) {
                            t += (m + x) * 477;
                        } else {
                            m -= x + t - Integer.rotateRight(m, seed & 0x1f);
                        }
                    } else {
                        x ^= (m | m) ^ m & 0x6a;
                    }
                } else {
                    t ^= m * m + ((t | x) ^ t & 0x16);
                }
            } else {
                m += m ^ t;
            }
            m = (m + t) * 715;
            h = x + (x + t) * 419;
            Integer.rotateLeft(t, seed & 0x1f);
            // Three rounds of h += h * t, with wrapping.
            for (int j = 0; j < 3; j++) {
                h += h * t;
            }

            // The sign bit is cleared before % 8, so the index stays in 0..7.
            int idx = ((Integer.rotateLeft(t, 22) - m ^ h) & 0x7fffffff) % 8;
            out[idx] += (m & 3) + 1;
        }

        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1.
     */
    public int indexOfValue(int[] arr, int target) {
        int h = seed ^ target;
        int m = 0x20c89577 ^ Integer.reverse(h);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int x = h - m;
            for (int j = 0; j < 3; j++) {
                int twice = m + m;
                // The doubled m is multiplied again with wrapping before the comparison with x.
                if (twice * 769 > x) {
                    m ^= twice;
                } else {
                    m -= Integer.rotateRight(x, seed & 0x1f);
                }
            }

            m -= h - seed - (Integer.bitCount(x) ^ h);
            h += seed * h;
            Integer.rotateRight(h, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                m -= m ^ m;
            }

            // No early exit, so a later match replaces an earlier index.
            if ((Integer.rotateLeft(x, 26) ^ h ^ m) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Replaces each of up to 32 elements with a derived int, then insertion-sorts those, ascending
     * unless desc.
     */
    public int[] insertionSortCopy(int[] arr, boolean desc) {
        int h = seed;
        int m = 0x20c895c4 ^ Integer.bitCount(h);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int vm = v & 0x1f;

            int y = (seed + h) * 853;
            m = m - h ^ (Integer.reverse(h) ^ y);
            h += ((m | seed) ^ m & 0x37c) - ((m | seed) ^ m & 0x2fe);
            // The low two bits of reverse(seed) ^ h choose one of four updates.
            int selector = (Integer.reverse(seed) ^ h) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        m -= (m ^ h) + (y << vm);
                    } else {
                        y ^= m ^ v;
                    }
                } else {
                    m += seed ^ h;
                }
            } else {
                y += m;
            }
            int x = y - (y - v - h * m);
            // Four rounds update m and h from each other, x and the element.
            for (int j = 0; j < 4; j++) {
                m -= m * h + (x - v);
                h -= m >>> (h & 0x1f) ^ ((h | x) ^ h & 0x2ed);
            }
            out[i] = Integer.rotateLeft(x, 3) + m ^ h;
        }

        // Shifts larger values right; for [3, 1, 2] ascending, inserting 1 gives [1, 3, 2], and
        // inserting 2 gives [1, 2, 3]. Equal values keep their order.
        for (int k = 1; k < limit; k++) {
            int y = out[k];
            int x = k - 1;
            while (x >= 0 && (desc ? out[x] < y : out[x] > y)) {
                out[x + 1] = out[x];
                x = x - 1;
            }
            out[x + 1] = y;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with v mixed in; the output bytes come from state that evolves per
     * position and never reads the byte values.
     */
    public byte[] transformBytes(byte[] data, int v) {
        int h = seed ^ v;
        int m = Integer.reverse(h) ^ 0x20c8954e;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];

            // Four rounds, with j 4 down to 1, update m and h from each other.
            for (int j = 4; j > 0; j--) {
                m -= Integer.rotateLeft(m, h & 0x1f);
                h += 550016334 + h - (h + j) * 797;
            }

            m = m - (Integer.lowestOneBit(seed) ^ h ^ (Integer.reverseBytes(h) ^ h)) - (seed + h) * 819;
            h += (m + m) * 627;
            // The cast keeps only the low 8 bits of (rotateLeft(constant, 23) - m) ^ h.
            out[i] = (byte) (Integer.rotateLeft(550016334, 23) - m ^ h);
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (empty for null) plus a one-
     * or two-digit hex tag from 0..31, so equal strings may land under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 550016509;
        int m = bitCount ^ 0x20c895fd;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = k * m;
            // & binds tighter than ^; the sign of the combined value chooses the branch.
            if (((h | seed) ^ h & 0x5f) < 0) {
                m ^= m ^ seed;
            } else {
                h += t;
            }
            k = t + (m - seed);
            m -= h * m;

            String str = arr[i];
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(k, 15) + m ^ h) & 0x1f);
            Integer prev = map.get(key);
            // Missing keys start at 1, and existing keys increase by one.
            int inc = prev == null ? 1 : (1 + prev);
            map.put(key, inc);
        }

        return map;
    }

    /**
     * Splits the first 64 characters, last character first, into chunks returned as a list;
     * joining them gives that reversed text.
     */
    public List<String> splitToList(String s) {
        int m = seed;
        Integer.reverseBytes(m);

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int t = 550016368;

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);

            int x = m - t;
            // The low two bits of seed ^ x choose one of three updates; values 2 and 3 share the
            // first branch.
            int u = (seed ^ x) & 3;
            if (u != 0) {
                if (u != 1) {
                    x -= t >> (m & 0x1f);
                } else {
                    t ^= Integer.rotateRight(m, t & 0x1f);
                }
            } else {
                m = m ^ c ^ ((m | c) ^ m & 0x282);
            }

            for (int j = 0; j < 4; j++) {
                int step;
                // The wrapped product decides, on each of four rounds, how the step subtracted
                // from t is formed.
                if ((m + t) * 677 < m) {
                    t = (m | c) ^ m & 0xb1;
                    step = Integer.rotateRight(x, x & 0x1f);
                } else {
                    step = Integer.rotateLeft(t, t & 0x1f) ^ seed * x;
                }
                t -= step;
            }

            int part = t + (((m | seed) ^ m & 0x222) - ((m | x) ^ m & 0x13d));
            t = part + Integer.rotateRight(part, seed & 0x1f);

            sb.append(c);
            // A chunk ends when bits 1 and 2 of the mixed value are both zero.
            boolean splitCondition = ((Integer.rotateLeft(t, 13) ^ m ^ x) & 6) == 0;
            if (splitCondition) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The leftover characters form the last chunk, so no chunk is empty.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs into a packed 64-bit value, choosing per element one of three ways to
     * rebuild m.
     */
    public long hashLongsMixed(long[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 550016070;
        int m = reversed ^ 0x20c89446;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            // Each long is folded to 32 bits by XORing its halves.
            int vi = (int) (v ^ v >>> 32);

            int p = m ^ Integer.highestOneBit(seed);
            int q = p + (k << (p & 0x1f) ^ p + vi);
            int r = q + (q << (q & 0x1f) ^ Integer.rotateLeft(q, h & 0x1f));

            for (int j = 0; j < 2; j++) {
                h = r >> (seed & 0x1f);
                k ^= Integer.bitCount(r) ^ h;
            }

            int t = r - ((r | seed) ^ r & 0x22f);
            // + binds tighter than &, so this is (t + t) & 3, which is always even.
            int selector = t + t & 3;
            if (selector != 0) {
                if (selector != 1) {
                    m = t + Integer.rotateRight(h, vi & 0x1f);
                } else {
                    m = t ^ ((k | seed) ^ k & 0x380);
                }
            } else {
                m = h - t - ((vi | k) ^ k & 0x175);
            }
        }

        return (long) (Integer.rotateLeft(k, 28) - m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed; the selector depends only on constants, so every call takes the
     * same branch, and in and seed enter through h and m.
     */
    public int mixIntAlt(int in) {
        int reversedBytes = Integer.reverseBytes(in ^ seed);
        int n = 550015942;
        int h = (reversedBytes ^ 0x20c893c6) - seed;
        int m = seed + 550015942 ^ h * h;
        int selector = (Integer.bitCount(550015942) ^ 0x20c893c6) & 3;
        int d;
        if (selector != 0) {
            if (selector == 1) {
                m = Integer.reverseBytes(550015942) ^ h;
            } else if (selector == 2) {
                h += Integer.rotateLeft(h, h & 0x1f) ^ (seed + m) * 217;
            } else if (selector == 3) {
                h -= m * h;
            } else {
                n = 0x20c893c6 ^ h;
                d = 1650047826;
                n += d;
            }
        } else {
            d = Integer.rotateLeft(550015942, 6) ^ (m + m) * 485;
            n += d;
        }

        int t = m + (h - seed);
        int k = t ^ ((t | t) ^ t & 0x2ab);
        // Four rounds, with r 4 down to 1, either change n or multiply k by r, depending on a
        // masked h.
        for (int r = 4; r > 0; r--) {
            if (((h | r) ^ h & 0x330) > k) {
                n -= h + n;
            } else {
                k *= r;
            }
        }

        // Subtraction binds tighter than ^, so the result is k ^ (rotateLeft(n, 20) - h).
        return k ^ Integer.rotateLeft(n, 20) - h;
    }

    /**
     * Passes v through a new HashMixer's rotateMix, then mixes that result with the seed; the
     * branch depends on whether the mixer returns zero.
     */
    public int combineWithSeedSource(int v) {
        int s = new HashMixer().rotateMix(v);
        int m = seed ^ s;
        int bitCount = Integer.bitCount(m);
        int h = 550016600;
        int k = bitCount ^ 0x20c89658;
        int t = k ^ k - s - (k >>> (seed & 0x1f));
        int u = Integer.reverseBytes(m) ^ t;
        int w = t + (550016600 + u - (Integer.highestOneBit(s) ^ u));
        int x = w - u ^ u - 550016600;
        int out = w - (x + w + x);
        int y;

        // When s is 0, x and y are reset from seed and the constant instead of from the derived
        // values.
        if (s != 0) {
            h = 550016600 + Integer.rotateRight(x, x & 0x1f);
            y = out - x;
        } else {
            x = seed ^ 0x20c89658;
            y = s ^ 0x20c89658;
        }

        int res = x - y;
        return Integer.rotateLeft(h, 9) ^ res ^ out;
    }
}
