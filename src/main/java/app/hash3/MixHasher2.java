/*
 * Derives deterministic, seed-dependent values from ints, longs, byte and int arrays, 2D int
 * arrays, strings and string maps, using wrapping 32-bit arithmetic, shifts and rotations. Every
 * method is self-contained: it starts its lanes (usually y0, h and b0) from the public seed plus a
 * method-specific constant, folds each input element into them in order, and derives its result
 * from the final or per-step lane values. No method writes to a field, so the only shared state is
 * seed; changing it between calls changes every later result. Most inputs are capped at 32
 * elements, 64 characters or a 16x16 matrix, and anything beyond the cap is ignored.
 */
package app.hash3;

import app.hash40.BitHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixers over ints, longs, bytes, strings, arrays and maps.
 */
public final class MixHasher2 {

    /**
     * Every method reads this value to start its lanes, and most read it again while mixing. It is
     * public and not final, so any caller can reassign it, and two instances with equal seeds
     * produce equal outputs for equal inputs.
     */
    public int seed = 343268;

    public final long baseTime;

    public MixHasher2() {
        baseTime = 785_735_999L;
    }

    /**
     * Re-keys a map: each key gets the prefix in front and a hex hash of the
     * running state behind; values become their string form.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String pfx) {
        // The three lanes start from the seed alone. They then carry over from entry to entry, so
        // each key's suffix depends on every key seen before it in iteration order.
        int y0 = seed;
        int a0 = Integer.reverseBytes(y0) ^ 0x2ED56499;
        int b0 = 785_736_857;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, never null, so callers can iterate the result without a
        // check.
        if (m == null) {
            return out;
        }
        // A null prefix is treated as empty, so the composed key is just the key text plus its hex
        // suffix.
        String pfx_ = (pfx == null) ? "" : pfx;

        // Output is a LinkedHashMap, so entries come out in the order the input map iterates them.
        // With a HashMap input that order is whatever HashMap gives, and so are the suffixes,
        // because they depend on position.
        for (Map.Entry<String, String> entry : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // emitted like any other string.
            String k_ = String.valueOf(entry.getKey());
            int hash = k_.hashCode();
            int s = a0 & 0x15E ^ (seed | a0) ^ (Integer.reverse(y0) ^ b0);
            a0 = s + s ^ y0 << (b0 & 31);
            int t = b0 + (b0 - a0);
            y0 ^= y0 * seed;
            int h;
            // Both branches assign h. Only the equality branch also changes y0, so the lanes
            // diverge depending on which path an entry takes.
            if ((a0 ^ t) == y0) {
                h = t ^ y0 - t - (Integer.lowestOneBit(seed) ^ t);
                y0 += (h ^ h) - (Integer.reverse(h) ^ y0);
            } else {
                h = t ^ a0 >>> (hash & 31);
            }
            // The key's hashCode enters b0 here through hash, and in the else branch through the
            // rotate distance hash & 31. That is how the key text reaches the suffix.
            b0 = h - ((hash | h) ^ h & 0x3B6);
            // Additive operators bind tighter than ^, so this is (rotateLeft(b0, 27) - a0) ^ y0.
            // toHexString prints the int as unsigned with no leading zeros, for example -1 gives
            // "ffffffff" and 26 gives "1a", so the suffix is one to eight characters long.
            String key_ = Integer.toHexString(
                Integer.rotateLeft(b0, 27) - a0 ^ y0);
            // If two entries compose the same output key, the later put overwrites the earlier
            // value. A null value is stored as the text "null", never as null.
            out.put(pfx_ + k_ + key_, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed text (first 64 chars) into chunks where the running
     * state masks to zero.
     */
    public String[] splitChunks(String s) {
        int y0 = seed;
        Integer.reverse(y0);
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read, and they are read from the end back, so "abc" is
        // visited as c, b, a. Longer input beyond index 63 never affects the tokens.
        final int len = Math.min(s.length(), 64);
        final List<String> tokens = new ArrayList<>();
        StringBuilder ctrl = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char c = s.charAt(len - 1 - i);
            // y0 is rebuilt from itself and the character on every step, so each cut point depends
            // on all characters visited so far.
            int r = 785_736_917 - y0 - 785_736_917 * y0;
            int h = y0 & 0x17 ^ (y0 | c) ^ (Integer.reverse(785_736_917) ^ r);
            int bb = h - (h + 785_736_917);
            y0 = bb ^ (Integer.bitCount(bb) ^ 0x2ED564D5);
            Integer.rotateRight(y0, c & 31);
            Integer.rotateLeft(y0, y0 & 31);
            for (int j = 0; j < 4; j++) {
                r = (785_736_917 + seed) * 573 - (seed + 785_736_917);
            }
            // Each character is appended before the cut test, so every visited character lands in
            // exactly one token and no token is empty. Concatenating the tokens gives the reversed
            // 64-character prefix.
            ctrl = ctrl.append(c);
            // A token closes after this character when the low two bits of the mixed value are
            // both zero.
            if (((Integer.rotateLeft(785_736_917, 24) ^ y0 ^ r) & 3) == 0) {
                tokens.add(ctrl.toString());
                ctrl = new StringBuilder();
            }
        }
        // This flushes whatever follows the last cut. Null or empty input never enters the loop,
        // so the result is a zero-length array.
        if (ctrl.length() > 0) {
            tokens.add(ctrl.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes an int array with its own branch lane.
     */
    public int[] mixInts(int[] a) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_496;
        h = h ^ 0x2ED56330;
        // A null array gives a zero-length result. Otherwise the result has min(length, 32) slots,
        // and elements past index 31 are ignored.
        final int det = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[det];
        for (int i = 0; i < det; i++) {
            int x = a[i];
            int aLeft = 3;
            // The do-while body runs three times (aLeft 3, 2, 1). Each pass folds the element x
            // into b0 and feeds b0 into y0.
            do {
                b0 ^= (h | x) ^ (h & 0x251);
                y0 += b0 - seed;
            } while (--aLeft > 0);
            h -= (Integer.reverse(h) ^ h);
            // Lanes are not reset between elements, so r[i] depends on a[0..i] and not on a[i]
            // alone. Reordering the input changes every later output.
            y0 += Integer.rotateLeft(y0, seed & 31);
            h = (h + h - b0 + Integer.rotateLeft(b0, h & 31));
            b0 += b0 << (h & 31);
            // Additive operators bind first: this is (rotateLeft(b0, 11) - h) ^ y0.
            int h5 = Integer.rotateLeft(b0, 11) - h ^ y0;
            r[i] = h5;
        }
        return r;
    }

    /**
     * Tally of character buckets with alternate combiner lanes.
     */
    public int[] charBuckets10(String s) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_368;
        h = h ^ 0x2ED562B0;
        if (s == null) {
            s = "";
        }
        // Characters are read forward here and capped at 64. A null string counts as empty and
        // yields ten zero counts.
        final int len = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);
            int v;
            // The shift binds before &, so the lane is (y0 << (c & 31)) & 3. A shift of 2 or more
            // clears both low bits and forces case 0. For 'a' (97, so 97 & 31 = 1) the value is 0
            // or 2, giving case 0 or default. Case 1 is reachable only when c & 31 is 0, as for '
            // ' or '@', where the lane is simply y0 & 3.
            switch (y0 << (c & 31) & 3) {
            case 0: {
                int w = b0 ^ c;
                v = y0 - (w + w);
                break;
            }
            case 1:
                v = y0 ^ y0 + y0;
                break;
            default:
                v = y0 + (b0 * c + (seed ^ h));
                break;
            }
            int g = h + c;
            int k = h - (v + c) * 139;
            h = k - (Integer.lowestOneBit(v) ^ k);
            b0 = g - (c + h + (h - g));
            y0 = v + (v + h);
            // Masking with MAX_VALUE clears the sign bit so the modulo is never negative. For
            // example, a mixed value of -7 becomes 2147483641, and 2147483641 % 10 = 1. Each
            // character adds 1 to 4 to one slot, so the total over all slots lies between len and
            // 4 * len.
            counts[((Integer.rotateLeft(b0, 22) - h ^ y0) & Integer.MAX_VALUE) % counts.length] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds longs into a long.
     */
    public long foldLongs(long[] v) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_973;
        h = h ^ 0x2ED5650D;
        // A null array gives zero rounds, and the result then depends only on the seed. Elements
        // past index 31 are ignored.
        int aaa = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < aaa; i++) {
            final long x = v[i];
            // XORing the high half into the low half folds the 64-bit value into 32 bits the same
            // way Long.hashCode does. For example, 1L << 32 folds to 1 and 0xFFFFFFFFL folds to
            // -1.
            final int ww = (int) (x ^ (x >>> 32));
            int s = y0 - (Integer.highestOneBit(h) ^ y0);
            int t = b0 + Integer.rotateRight(h, s & 31);
            int p;
            int q;
            // The branch picks how p and q are built from s, h and t. Both paths end in the same
            // update of y0, so only the values differ, not the flow.
            if ((Integer.bitCount(h) ^ s) > 1) {
                p = Integer.lowestOneBit(s) ^ h;
                q = h * t;
            } else {
                p = s << 1;
                q = t - h;
            }
            y0 = s + (p + q);
            for (int l = 0; l < 4; l++) {
                y0 += y0 ^ y0;
                h -= t - t - (h << (seed & 31));
            }
            // The folded element ww enters the state only here, as the rotate distance of y0. Only
            // its low five bits matter, so elements that agree in those bits affect h the same way
            // at this point.
            h ^= ((y0 | y0) ^ y0 & 0xE) + Integer.rotateLeft(y0, ww & 31);
            b0 = t * t;
        }
        // The high word is rotateLeft(b0, 14) ^ y0 ^ h and the low word is b0. The mask
        // 0xFFFFFFFFL stops a negative b0 from sign-extending: b0 = -1 adds 0x00000000FFFFFFFF
        // rather than -1L, which would flip all 32 high bits.
        return ((long) (Integer.rotateLeft(b0, 14) ^ y0 ^ h) << 32)
            ^ ((long) b0 & 0xFFFFFFFFL);
    }

    /**
     * Splits the reversed text into chunks where the running state masks to
     * zero.
     */
    public String[] splitWords(String s) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_915;
        h = h ^ 0x2ED564D3;
        if (s == null) {
            s = "";
        }
        final int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder ctrl = new StringBuilder();
        for (int a = 0; a < len; a++) {
            // As in splitChunks, the first 64 characters are visited last to first, so tokens are
            // pieces of the reversed prefix.
            final char c = s.charAt(len - 1 - a);
            b0 = b0 - b0;
            for (int k = 1; k >= 0; k--) {
                y0 += b0 + y0 > h
                    ? b0 ^ b0
                    : Integer.rotateRight(b0, b0 & 31) ^ y0 << (k & 31);
            }
            // Multiplication binds before &, so the lane is ((b0 + y0) * 31) & 3. Case 1 shifts h
            // left by the character's low five bits, which for characters whose c & 31 is 0 leaves
            // h unchanged.
            switch ((b0 + y0) * 31 & 3) {
            case 0:
                y0 += ((y0 | h) ^ y0 & 0xA2) + (y0 + c);
                break;
            case 1:
                h <<= c & 31;
                break;
            default:
                y0 ^= h >> (y0 & 31) ^ ((seed | h) ^ h & 0x200);
                break;
            }
            b0 = b0 ^ (y0 ^ y0 ^ (y0 ^ b0));
            h -= (y0 + h) * 145 + (b0 ^ y0);
            ctrl = ctrl.append(c);
            // The mask 6 tests bits 1 and 2, so a cut happens when both are zero. Bit 0 does not
            // matter, unlike the & 3 test in the other splitters.
            if (((Integer.rotateLeft(b0, 4) - h ^ y0) & 6) == 0) {
                words.add(ctrl.toString());
                ctrl = new StringBuilder();
            }
        }
        // The trailing text after the final cut becomes the last token. An empty input yields an
        // empty array.
        if (ctrl.length() > 0) {
            words.add(ctrl.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Counts trimmed strings, each suffixed with a hex digit of the running
     * state.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int y0 = seed;
        int h = Integer.reverseBytes(y0);
        int b0 = 785_736_124;
        h = h ^ 0x2ED561BC;
        // Only the first 32 strings are counted, and null elements are allowed. A null array gives
        // an empty map.
        final int det = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < det; i++) {
            String s = a[i];
            // The hash uses the untrimmed string, so " a" and "a" mix differently even though both
            // trim to "a".
            int s_ = (s == null) ? 0 : s.hashCode();
            int j = y0 - (Integer.bitCount(h) ^ b0);
            if (h * b0 == b0) {
                b0 >>= h & 31;
                j = j * s_ - b0 * b0;
            } else {
                h -= (h + j) * 797 ^ j + j;
            }
            y0 = j + (j + j) ^ (Integer.reverse(seed) ^ b0);
            // A null element contributes the empty string as its base text, so its key is only the
            // hex suffix.
            String s2 = (s != null) ? s.trim() : "";
            // Masking with 31 gives 0 to 31, so the suffix is one or two hex characters. For
            // example, " foo " with a masked value of 26 becomes "foo1a". Two equal strings share
            // a count only when their suffixes also match.
            String k_ = s2 + Integer.toHexString(
                (Integer.rotateLeft(b0, 7) - h ^ y0) & 31);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1. The map keeps
            // first-seen order of keys.
            m.put(k_, m.getOrDefault(k_, 0) + 1);
        }
        return m;
    }

    /**
     * Tally of character buckets with alternate combiner lanes.
     */
    public int[] charBuckets14(String s) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_105;
        h = h ^ 0x2ED561A9;
        if (s == null) {
            s = "";
        }
        final int len = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < len; i++) {
            // Characters are visited last to first over the first 64, unlike charBuckets10, which
            // reads forward.
            final char c = s.charAt(len - 1 - i);
            b0 -= (seed + b0) * 879;
            for (int j = 0; j < 3; j++) {
                // This test runs three times per character. Only the else branch changes h, so
                // which branch runs decides whether h or y0 moves on each pass.
                if (y0 - seed <= 11) {
                    y0 -= Integer.rotateLeft(y0, h & 31);
                } else {
                    h += b0 ^ Integer.reverseBytes(seed)
                        ^ ((h | h) ^ h & 0x2D4);
                }
            }
            h ^= Integer.rotateRight(b0, y0 & 31)
                + Integer.rotateLeft(y0, b0 & 31);
            for (int k = 3; k >= 0; k--) {
                // The loop runs with k = 3, 2, 1, 0. Each pass either overwrites h from seed and
                // b0 or adds h + k into b0, so the path taken depends on the bits of b0 at each
                // step.
                if (((b0 | k) ^ b0 & 0x14C) >= 23) {
                    h = seed ^ b0 ^ (Integer.lowestOneBit(b0) ^ b0);
                } else {
                    b0 += h + k;
                }
            }
            // The character enters the bucket choice directly through y0 here, after b0 and h have
            // been mixed for this step.
            y0 += c;
            int g = y0;
            int q = Integer.rotateLeft(b0, 31) - h;
            q = g ^ q;
            // Clearing the sign bit keeps the slot in 0 to 13. For example, q = -1 becomes
            // 2147483647, and 2147483647 % 14 = 1.
            int slot = (q & Integer.MAX_VALUE) % counts.length;
            // Each character adds 1 to 4 to its slot, depending on the low two bits of h.
            counts[slot] += 1 + (h & 3);
        }
        return counts;
    }

    /**
     * Mixes the running state once per long in the array.
     */
    public long mixLongs(long[] v) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_955;
        h = h ^ 0x2ED564FB;
        // At most 32 rounds run, and a null array runs none. The packed result then comes from the
        // starting lanes only.
        int aaa = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < aaa; i++) {
            final long x = v[i];
            int[] parts = {Integer.reverse(h) ^ y0,
                           Integer.rotateLeft(y0, b0 & 31), b0 + y0};
            for (int j = 0; j < parts.length; j++) {
                y0 += parts[j] + h + h * h;
            }
            y0 += b0 - seed;
            b0 -= b0 + y0;
            y0 = y0 - ((b0 >> (y0 & 31)) - ((seed | y0) ^ y0 & 0x181));
        }
        // The high word is rotateLeft(b0, 4) ^ y0 ^ h and the low word is b0 taken as unsigned, so
        // the low 32 bits of the result equal b0 exactly.
        return ((long) (Integer.rotateLeft(b0, 4) ^ y0 ^ h) << 32)
            ^ ((long) b0 & 0xFFFFFFFFL);
    }

    /**
     * Groups integers into seven buckets keyed by the running state.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int y0 = seed;
        int h = Integer.reverse(y0) ^ 0x2ED56513;
        // Values past index 31 are ignored. A null array gives an empty map.
        int det = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < det; i++) {
            int v = a[i];
            // The element picks the shift distance (v & 31) that decides whether h gets rebuilt
            // from y0 or mixed in place. The comparison is signed, so a negative h always takes
            // the first branch when the shift is 0.
            if ((h >>> (v & 31)) <= 27) {
                y0 ^= (y0 + v) * 791;
                h = y0 << (seed & 31);
            } else {
                h ^= h * y0 + ((h | h) ^ h & 0x88);
            }
            // Four passes rebuild h from seed and y0 and fold h back into y0 scaled by j. On the
            // first pass j is 0, so that pass only XORs the fixed constant into y0.
            for (int j = 0; j < 4; j++) {
                h = (seed + y0) * 669 - (y0 << (y0 & 31));
                y0 ^= 1571473958 + h * j;
            }
            int w = y0 - (h >> (h & 31) ^ y0 - seed);
            y0 = w + (((w | 0x2ED56513) ^ w & 0x239) + (w + v) * 701)
                - (785_736_979 + v) * 945;
            // The & 0x7FFFFFFF keeps the value non-negative, so the key is always 0 to 6. Only
            // keys actually drawn appear in the map, in the order each key first occurs.
            int key = ((Integer.rotateLeft(785_736_979, 25) ^ y0 ^ h) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = m.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(key, bucket);
            }
            // The stored entry is v ^ h, not v, so bucket contents are transformed values. Equal
            // inputs at different positions usually store different numbers.
            bucket.add(v ^ h);
        }
        return m;
    }

    /**
     * Mixes two ints and folds the gcd of their salted magnitudes into a long.
     */
    public long gcdMix(int p, int q) {
        int[] h = new int[3];
        // Both operands and the seed start the state together. Because XOR is symmetric, swapping
        // p and q gives the same a, though p alone later sets a rotate distance.
        int a = p ^ q ^ seed;
        int r = Integer.reverse(a) ^ 0x2ED563A0;
        int b = r - ((r ^ a) - ((r | a) ^ r & 0x1A9));
        h[0] = a - a;
        h[1] = b ^ b;
        h[2] = 785_736_608 + a;
        for (int i = 0; i < h.length; i++) {
            a ^= (seed ^ 0x2ED563A0) + h[i] * b;
        }
        int m = seed * a;
        int c = Integer.rotateRight(0x2ED563A0 ^ 785_736_608 + a + (b + b) * 487,
                                    p & 31) ^ ((a | a) ^ a & 0x331);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // abs((long) -2147483648) is 2147483648. Adding the salt byte plus 1 makes both operands
        // at least 1, so the modulo never divides by zero.
        long x = Math.abs((long) p) + (a & 0xFF) + 1L;
        long y = Math.abs((long) q) + (c & 0xFF) + 1L;
        // Euclid's algorithm leaves the gcd in x. With p = 6, q = -9 and salt bytes 5 and 2, x =
        // 12 and y = 12, so one step gives 12 % 12 = 0 and x = 12.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The gcd is at most about 2^31 + 256, so it sits in the low bits. The XOR with the int
        // expression sign-extends that int across all 64 bits.
        return x ^ (a ^ Integer.rotateLeft(c, 19) + m);
    }

    /**
     * Matrix checksum over at most 16x16 entries.
     */
    public long checksumMatrix(int[][] m) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        h = h ^ 0x2ED56340;
        // At most 16 rows and 16 columns per row are read. Ragged rows are fine because each row's
        // width is checked separately.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int a = 0; a < rows; a++) {
            int[] row = m[a];
            // A null row is skipped without changing any lane, so a matrix with null rows gives
            // the same result as one with those rows removed.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int b = 0; b < cols; b++) {
                int v = m[a][b];
                int e = y0 - 785_736_512;
                int f = seed + 785_736_512;
                int g = f * 145;
                int o = e | 0x2ED56340;
                // The cell value enters only through this equality test, which picks which formula
                // sets h. It is never mixed in arithmetically.
                if ((e & 0x237 ^ o) == v) {
                    int l = f * -2032322752;
                    h = e ^ Integer.rotateRight(e, g & 31) + l;
                    g ^= l;
                } else {
                    h = e + (o ^ 0x140);
                }
                // y0 is carried from cell to cell, so each cell's branch test sees the state left
                // by all earlier cells in row-major order.
                y0 = g - (g * h - (h - h));
            }
        }
        return ((long) (Integer.rotateLeft(785_736_512, 2)
            - h ^ y0) << 32) ^ (785_736_512 & 0xFFFFFFFFL);
    }

    /**
     * Groups values, last first, into three buckets keyed by the running
     * state.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] a) {
        int y0 = seed;
        int h = Integer.reverseBytes(y0) ^ 0x2ED56367;
        int det = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < det; i++) {
            // Elements are taken from the last of the first 32 back to the first. Groups are
            // therefore filled in reverse input order.
            int v = a[det - 1 - i];
            // Three passes subtract the element from h and feed reversed y0 into y0, so the
            // element affects the key through both lanes.
            for (int j = 0; j < 3; j++) {
                h -= 785_736_551 + v;
                int r = Integer.reverse(y0) ^ h;
                y0 = y0 - seed + r;
            }
            h -= Integer.rotateRight(785_736_551, v & 31);
            y0 = y0 - Integer.rotateLeft(785_736_551, 7) + (seed + h);
            // Clearing the sign bit keeps the key in 0 to 2. As in groupByBucket, stored entries
            // are v ^ h, and keys appear in first-seen order.
            int key = ((Integer.rotateLeft(785_736_551, 14) + h ^ y0) & 0x7FFFFFFF) % 3;
            List<Integer> bnd = m.get(key);
            if (bnd == null) {
                bnd = new ArrayList<>();
                m.put(key, bnd);
            }
            bnd.add(v ^ h);
        }
        return m;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixInt(int x) {
        int aux = seed ^ x;
        int rb = Integer.reverseBytes(aux);
        int h = rb ^ 0x2ED56425;
        // Two rounds fold aux back through a rotation whose distance comes from the low five bits
        // of t. Because of that, a one-bit change in x can shift every later bit.
        for (int i = 0; i < 2; i++) {
            int t = aux + (h - 785_736_741 ^ rb);
            aux = t ^ (Integer.rotateLeft(785_736_741, t & 31) ^ (Integer.reverse(h) ^ h));
        }
        // Additive operators bind tighter than ^. This is rotateLeft(h ^ h, 20) ^ aux ^ (h + (x ^
        // aux ^ (h + h))), so x enters the result both through aux and directly.
        return Integer.rotateLeft(h ^ h, 20) ^ aux ^ h + (x ^ aux ^ h + h);
    }

    /**
     * Mixes a seed-relative sequence of longs.
     */
    public List<Long> sequenceLongs(int n) {
        // n both seeds the state (XORed with seed) and sets the count. Two calls with different n
        // differ even in their shared leading elements.
        int y0 = seed ^ n;
        int h = Integer.reverseBytes(y0) ^ 0x2ED563E7;
        int b0 = 785_736_679;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64: n = -5 gives an empty list and n = 100 gives 64 values.
        int nn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < nn; i++) {
            int vv = Integer.rotateLeft(h, i & 31) - (b0 + b0) * 609;
            int w = y0 + vv;
            // The lane is w & 3, and all four cases are reachable. Only case 0 changes vv; cases 1
            // to 3 change y0 in different ways.
            switch (w & 3) {
            case 0:
                vv ^= (seed ^ h) - w * 317;
                break;
            case 1:
                y0 ^= Integer.rotateRight(h, seed & 31);
                break;
            case 2:
                y0 = Integer.bitCount(seed) ^ vv;
                break;
            default:
                y0 -= Integer.rotateLeft(vv, vv & 31);
                break;
            }
            int t = y0 + (h + seed ^ h * seed);
            y0 = t - t * h;
            // This is a signed comparison, so it turns on the sign bits of vv and vv ^ h rather
            // than on a bit pattern.
            if ((vv ^ h) <= vv) {
                b0 = h - i ^ (y0 ^ h) ^ vv + (Integer.lowestOneBit(y0) ^ vv);
            } else {
                b0 = vv - (h - seed);
            }
            // The high word is (rotateLeft(b0, 4) + h) ^ y0 and the low word is b0 taken as
            // unsigned.
            long _val = ((long) (Integer.rotateLeft(b0, 4) + h ^ y0) << 32)
                ^ ((long) b0 & 0xFFFFFFFFL);
            out.add(_val);
        }
        return out;
    }

    /**
     * Mixes two ints and folds the gcd of their salted magnitudes into a long.
     */
    public long gcdMixPair(int p, int q) {
        int y0 = p ^ q ^ seed;
        Integer.reverseBytes(y0);
        int h_ = 2;
        int b1;
        int sh;
        int h;
        // The body runs twice (h_ = 2, then 1). Each pass recomputes h from scratch, so only the
        // second pass, with h_ = 1, sets the value used afterwards.
        do {
            b1 = 785_736_592;
            sh = y0 & 31;
            h = 785_736_592 - seed + (785_736_592 - p)
                ^ ((0x2ED56390 | h_) ^ 0x200) + Integer.rotateLeft(785_736_592, sh);
        } while (--h_ > 0);
        int b0 = h - y0 * 785_736_592;
        // The test is signed and subtraction wraps, so which branch runs depends on y0's full
        // 32-bit value, not its magnitude. The else branch is the only one that changes y0 before
        // h2 is built.
        if (785_736_592 - y0 > 13) {
            b1 = 785_736_592 - (y0 >> sh);
        } else {
            y0 ^= y0 - 785_736_592 - (b0 >> sh);
        }
        int prod = (b1 + p) * 327;
        int h2 = y0 + (b1 - b1 + Integer.rotateRight(y0, p & 31));
        int mix = prod ^ h2;
        // As in gcdMix, widening to long before Math.abs and adding a salt byte plus 1 keeps both
        // operands positive, so the loop ends and the gcd is at least 1.
        long x = Math.abs((long) p) + (h2 & 0xFF) + 1L;
        long y = Math.abs((long) q) + (b1 & 0xFF) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (h2 ^ Integer.rotateLeft(b1, 12) - mix);
    }

    /**
     * Mixes an int array element by element.
     */
    public int[] mixAndSort(int[] a) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_575;
        h = h ^ 0x2ED5637F;
        // A null array gives an empty result, and elements past index 31 are ignored. Output order
        // matches input order.
        int det = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[det];
        for (int i = 0; i < det; i++) {
            int v = a[i];
            // The element v enters through h + v and reaches b0 on the next line. h is then reset
            // to y0 * v, so each element also sets the h the next element sees.
            int s = b0 - (y0 ^ y0 ^ (h ^ b0)) + (h + v);
            int t = s + (s + h);
            b0 = t - (((y0 | t) ^ y0 & 0x50) + (h << (h & 31)));
            for (int j = 0; j < 3; j++) {
                if ((y0 + y0) * 267 == y0) {
                    b0 = Integer.rotateRight(y0, y0 & 31)
                        - Integer.rotateLeft(y0, v & 31);
                }
            }
            h = y0 * v;
            // Additive binds first: the slot gets (rotateLeft(b0, 20) + h) ^ y0.
            r[i] = Integer.rotateLeft(b0, 20) + h ^ y0;
        }
        return r;
    }

    /**
     * Encodes the reversed text (first 64 chars) into printable characters,
     * one per input character.
     */
    public String encodeText(String msg) {
        int y0 = seed;
        int h = Integer.bitCount(y0) ^ 0x2ED563D7;
        int b0 = 785_736_663;
        // A null message counts as empty and produces an empty string.
        msg = msg == null ? "" : msg;
        int n = Math.min(msg.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix back to its start. The
            // output character at index i therefore belongs to input index n - 1 - i.
            char c = msg.charAt(n - 1 - i);
            int[] x = {seed * h, y0 * h, (b0 + h) * 499};
            for (int j = 0; j < 3; j++) {
                int part = x[j];
            }
            int t = b0 - c + Integer.rotateLeft(b0, h & 31) ^ b0;
            h ^= (seed + h) * 777 + (h ^ c);
            y0 = t + t ^ Integer.rotateRight(t, c & 31);
            // Three passes either XOR reversed t into y0 or mix y0 and z back into h. Which one
            // happens depends on a signed comparison of the rotated t with y0.
            for (int z = 2; z >= 0; z--) {
                if (Integer.rotateLeft(t, h & 31) >= y0)
                    y0 ^= Integer.reverse(t);
                else
                    h ^= y0 + y0 ^ (Integer.reverse(z) ^ h);
            }
            int u = h | t;
            b0 = t + ((h & 0x399 ^ u) + (u ^ t & 0x3D2));
            // The low six bits give 0 to 63, and adding 32 maps them to printable ASCII from ' '
            // (32) to '_' (95). For example, 0 becomes a space and 33 becomes 'A'.
            out.append((char) (((Integer.rotateLeft(b0, 16) + h ^ y0) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Running tally fold over String keys using the running state.
     */
    public Map<String, Integer> countHashedKeys(String[] a) {
        int y0 = seed;
        int h = Integer.reverseBytes(y0) ^ 0x2ED564F3;
        int b0 = 785_736_947;
        // Only the first 32 strings take part, and a null array yields an empty map.
        int det = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < det; i++) {
            String s = a[i];
            int s_ = s == null ? 0 : s.hashCode();
            // The untrimmed hashCode is subtracted into h twice, and y0 is rebuilt from h on each
            // pass. This is how the string reaches the suffix.
            for (int j = 0; j < 2; j++) {
                h += h - s_;
                y0 = Integer.rotateLeft(h, b0 & 31) - (seed + h) * 719;
            }
            y0 ^= ((y0 | seed) ^ y0 & 0x300)
                + ((b0 | seed) ^ b0 & 0x30C);
            h ^= h - seed;
            b0 -= Integer.rotateRight(y0, b0 & 31) ^ (h + h) * 699;
            String s2 = (s != null) ? s.trim() : "";
            // The suffix is the masked value 0 to 31 in hex, one or two characters. A null entry
            // has the empty string as its base text.
            String k_ = s2 + Integer.toHexString(
                (Integer.rotateLeft(b0, 4) - h ^ y0) & 31);
            // A repeated key increments its existing count. New keys are added in first-seen
            // order.
            m.put(k_, m.getOrDefault(k_, 0) + 1);
        }
        return m;
    }

    /**
     * Emits up to 64 longs from a seed-relative running state.
     */
    public List<Long> streamLongs(int n) {
        // h starts as seed ^ n, so n changes both the starting state and the number of values
        // emitted.
        int h = seed ^ n;
        int b0 = Integer.bitCount(h) ^ 0x2ED56374;
        int b1 = 785_736_564;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64: any n below 1 gives an empty list.
        int nn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < nn; i++) {
            // The shift binds before &, so the lane is (h >> (b1 & 31)) & 3, which lies in 0 to 3.
            switch (h >> (b1 & 31) & 3) {
            case 0:
                h -= h * b1 - (seed + b0) * 839;
                break;
            case 1:
                b1 -= b0 + b1;
                break;
            case 2:
                b1 ^= b0 - b0;
                break;
            case 3:
                b1 += (b0 | i) ^ b0 & 0x8C;
                break;
            default:
                b0 -= h * b1 - (b0 ^ i);
                break;
            }
            h -= b1 + b1 ^ (b1 + h) * 705;
            int w = Integer.bitCount(b1) ^ b0;
            int t = b1 ^ w - (h ^ seed);
            b1 = t ^ (b0 >> (t & 31) ^ h * t);
            b0 ^= h - seed;
            // The high word is (rotateLeft(b1, 16) - b0) ^ h and the low word is b1 taken as
            // unsigned.
            out.add(((long) (Integer.rotateLeft(b1, 16) - b0 ^ h) << 32)
                ^ ((long) b1 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Emits up to 64 longs from a seed-relative running state.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int b0 = Integer.reverse(h) ^ 0x2ED5643A;
        int b1 = 785_736_762;
        List<Long> out = new ArrayList<>();
        // Clamped to 0 to 64 like the other sequence generators. A negative n emits nothing.
        int nn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < nn; i++) {
            // This signed comparison decides whether h takes b1 and its own top bit before x is
            // formed. On the first step, b1 holds the constant set above.
            if (b1 + h >= b0) {
                h ^= b1 ^ Integer.highestOneBit(h);
            }
            int x = b0 - h;
            // The lane comes from x and the reversed seed. Case 2 changes only x, while cases 0
            // and 1 change only h, so the lane decides which value carries the step.
            int lane = (Integer.reverse(seed) ^ x) & 3;
            switch (lane) {
            case 0:
                h ^= Integer.highestOneBit(i) ^ x;
                break;
            case 1:
                h += x * x;
                break;
            case 2:
                x = Integer.rotateLeft(x, b0 & 31);
                break;
            default:
                x ^= lane != 3 ? x >>> (h & 31) : x * i;
                break;
            }
            h ^= h - b0 + (b0 - b0);
            // b1 is rebuilt from x each step, and because the rotate distance is i & 31, the same
            // x gives a different b1 at a different position.
            b1 = x ^ Integer.rotateRight(x, i & 31);
            // The high word is rotateLeft(b1, 28) ^ h ^ b0 and the low word is b1 taken as
            // unsigned.
            out.add(((long) (Integer.rotateLeft(b1, 28) ^ h ^ b0) << 32)
                ^ ((long) b1 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes two ints with the seed into one int.
     */
    public int mixPair(int p, int q) {
        // p, q and seed are XORed first, so swapping p and q gives the same result.
        int y0 = Integer.reverse(p ^ q ^ seed) ^ 0x2ED564BA;
        int k = Integer.rotateLeft(785_736_890, 26);
        int b0 = y0 - ((0x2ED564BA | k) ^ 0x92);
        int h = 785_736_890 - (b0 * b0 - (k + b0));
        // The loop body runs exactly once (b4 = 0), updating k and then b0 from h.
        for (int b4 = 0; b4 < 1; b4++) {
            k = (k + h) * 959 ^ (h ^ h);
            b0 -= h - b0;
        }
        int cvt = k - (Integer.lowestOneBit(b0) ^ b0);
        Integer.reverseBytes(h);
        for (int j = 0; j < 3; j++) {
            // The shift distance comes only from the seed, so it is the same on all three passes.
            h ^= cvt >>> (seed & 31);
        }
        // Additive operators bind tighter than ^: this is (cvt - (h - seed + (lowestOneBit(seed) ^
        // h))) ^ (rotateLeft(h, 4) - b0).
        return cvt - (h - seed + (Integer.lowestOneBit(seed) ^ h))
            ^ Integer.rotateLeft(h, 4) - b0;
    }

    /**
     * Walks a 2D matrix row by row, each row right to left, and folds the
     * running state into a long.
     */
    public long walkMatrix(int[][] m) {
        int y0 = seed;
        int h = Integer.bitCount(y0) ^ 0x2ED56428;
        int b0 = 785_736_744;
        // At most 16 rows and 16 columns per row are read. Null rows leave the lanes untouched.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int a = 0; a < rows; a++) {
            int[] row = m[a];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int b = 0; b < cols; b++) {
                // Within each row, columns are taken from cols - 1 down to 0, but rows still go
                // top to bottom.
                int v = m[a][cols - 1 - b];
                for (int j = 0; j < 4; j++) {
                    h = (seed | y0) ^ y0 & 0x21E;
                }
                int g = h + ((h >> (b0 & 31)) + (y0 ^ b0));
                for (int aux = 0; aux < 4; aux++) {
                    b0 += Integer.rotateRight(b0, seed & 31);
                    g = (g + y0) * 611;
                }
                // y0 is carried across cells and rows, so the result depends on the order of the
                // visit as well as on the values.
                y0 -= (g + b0) * 915 + (y0 ^ b0);
                h = g - (Integer.rotateRight(b0, g & 31) - (Integer.lowestOneBit(b0) ^ g));
            }
        }
        // The high word is (rotateLeft(b0, 24) + h) ^ y0 and the low word is b0 taken as unsigned.
        return ((long) (Integer.rotateLeft(b0, 24) + h ^ y0) << 32)
            ^ ((long) b0 & 0xFFFFFFFFL);
    }

    /**
     * Folds a long array into a long.
     */
    public long digestLongs(long[] v) {
        int y0 = seed;
        int h = Integer.bitCount(y0) ^ 0x2ED56321;
        int b0 = 785_736_481;
        int aaa = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < aaa; i++) {
            final long x = v[i];
            // Folds the 64-bit element into 32 bits by XORing its halves. The element then reaches
            // the state only in case 2, as a shift distance ww & 31.
            int ww = (int) (x ^ (x >>> 32));
            int s = h - (b0 + h - (h - b0));
            // The lane is the low two bits of y0 rotated by its own low five bits. All four cases
            // can occur, and each updates a different lane: y0 in cases 0 and 2, b0 in case 1, s
            // in the default.
            switch (Integer.rotateLeft(y0, y0 & 31) & 3) {
            case 0:
                y0 -= Integer.rotateRight(y0, s & 31);
                break;
            case 1:
                b0 ^= (b0 | b0) ^ 0x301;
                break;
            case 2:
                y0 += s << (ww & 31);
                break;
            default:
                s = ((seed | y0) ^ y0 & 0x2C5) - (y0 + b0) * 615;
                break;
            }
            // d is y0 relative to the seed. h is then rebuilt from s and d, and y0 from d and h,
            // so every step passes through both.
            int d = y0 - seed;
            int e = s + ((d | d) ^ d & 0x2FB);
            h = e ^ e * e - d * d;
            y0 = d + ((seed | h) ^ h & 0x19B);
        }
        // The high word is (rotateLeft(b0, 1) - h) ^ y0 and the low word is b0 taken as unsigned.
        return ((long) (Integer.rotateLeft(b0, 1) - h ^ y0) << 32)
            ^ ((long) b0 & 0xFFFFFFFFL);
    }

    /**
     * Mixes an int, pre-hashed by BitHasher, with the seed.
     */
    public int mixWithMixer(int x) {
        // A new BitHasher is built on each call. x reaches the result only through the value v
        // that its mixInt returns.
        BitHasher real = new BitHasher();
        int v = real.mixInt(x);
        int w = seed ^ v;
        Integer.bitCount(w);
        int s = 0x2ED5645C ^ w;
        int h = (seed + w) * 55;
        for (int i = 0; i < 3; i++) {
            // Over the three passes, i is 0, 1, 2. Each pass either resets h from s, v and w or
            // XORs a seed-dependent product into w.
            if (s - i > i) {
                h = s - v - (w - s);
            } else {
                w ^= (seed + s) * 745;
            }
        }
        int t = w + ((w | h) ^ w & 0x3C8 ^ (seed + w) * 685);
        // The rotation is applied to s + (t + s - ((h | t) ^ (h & 0x33C))). Additive binding then
        // makes the tail (rotated - h) ^ t.
        return Integer.rotateLeft(s + (t + s - ((h | t) ^ h & 0x33C)), 17) - h ^ t;
    }

    /**
     * Digests a 2D matrix into a long, each row right to left.
     */
    public long digestMatrix(int[][] m) {
        int y0 = seed;
        int h = Integer.reverseBytes(y0);
        int b0 = 785_736_324;
        h = h ^ 0x2ED56284;
        // At most 16 rows and 16 columns per row are read. A null matrix or all-null rows return a
        // value built from the starting lanes only.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int a = 0; a < rows; a++) {
            int[] row = m[a];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            int b = 0;
            while (b < cols) {
                // Columns are visited right to left within each row, and rows top to bottom.
                int v = m[a][(cols - 1 - b)];
                // Four passes run with j = 4 down to 1. Each pass first rebuilds b0 from y0 and h,
                // then subtracts b0 squared combined with rotated h from y0.
                for (int j = 4; j > 0; j--) {
                    b0 ^= y0 - b0 ^ (y0 ^ h);
                    y0 -= b0 * b0 ^
                        Integer.rotateLeft(h, b0 & 31);
                }
                h += (y0 + seed) * 33;
                y0 -= Integer.rotateLeft(h, seed & 31);
                b++;
                // The cell value sets b0 only after this cell's mixing. So v first affects the
                // lanes during the next cell, and the last cell visited decides the final b0
                // directly.
                b0 = v * h;
            }
        }
        return ((long) (Integer.rotateLeft(b0, 24) ^ y0 ^ h) << 32)
            ^ (((long) b0 & 0xFFFFFFFFL));
    }

    /**
     * Mixes an int array, then insertion-sorts it, descending if asked.
     */
    public int[] mixSorted(int[] a, boolean descending) {
        int y0 = seed;
        int h = Integer.reverseBytes(y0);
        int b0 = 785_736_124;
        h = h ^ 0x2ED561BC;
        // At most 32 elements are mixed, and a null array yields an empty array, which needs no
        // sorting.
        int det = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[det];
        for (int i = 0; i < det; i++) {
            int v = a[i];
            // The signed comparison of seed * b0 against h picks whether h is rebuilt from y0 or
            // b0 is reduced by h and the element.
            if (seed * b0 <= h) {
                int sh = y0 & 31;
                int r_a = h + (Integer.rotateLeft(h, sh) - (y0 >> sh));
                h = r_a ^ seed * r_a + Integer.rotateRight(y0, b0 & 31);
            } else {
                b0 -= (h ^ b0) + Integer.rotateLeft(h, v & 31);
            }
            y0 -= h ^ h;
            int r_b = (h + y0) * 107 + (v ^ b0);
            for (int j = 0; j < 2; j++) {
                int t = (b0 + y0) * 797;
                b0 = t + (seed + t) * 329;
            }
            h = r_b - y0 * r_b;
            r[i] = Integer.rotateLeft(b0, 13) - h ^ y0;
        }
        // This is an insertion sort over the mixed values. For ascending order, [5, 2, 9] becomes
        // [5, 5, 9] while 2 is held as key, then [2, 5, 9], and 9 then stays in place.
        for (int i_ = 1; i_ < det; i_++) {
            int key = r[i_];
            int j;
            // The comparison is strict, so equal values are never shifted past each other and keep
            // their mixing order. descending only flips which neighbours get shifted.
            for (j = i_ - 1; j >= 0 && (descending ? r[j] < key : r[j] > key); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = key;
        }
        return r;
    }

    /**
     * Returns the last index whose hash equals target; -1 if none.
     */
    public int findMatchIndex(int[] a, int target) {
        // The target is part of the starting state, so a different target changes every computed
        // value, not just the comparison.
        int y0 = seed ^ target;
        int h = Integer.bitCount(y0) ^ 0x2ED562C3;
        int b0 = 785_736_387;
        // Only the first 32 elements are tested. A null array returns -1.
        int det = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < det; i++) {
            int v = a[i];
            int s = h + (h + b0 - (b0 << (h & 31)))
                - (y0 - b0 - (Integer.reverse(v) ^ y0));
            h = s - ((y0 | s) ^ y0 & 0x8D);
            // Precedence gives (highestOneBit(v) ^ h) & 3. highestOneBit is 0 or a power of two,
            // so for most v it leaves the low two bits of h unchanged.
            switch ((Integer.highestOneBit(v) ^ h) & 3) {
            case 0:
                y0 ^= ((h | y0) ^ h & 0x1D1) + (seed ^ h);
                break;
            case 1:
                h -= seed * h;
                break;
            case 2:
                b0 -= (seed | h) ^ h & 0x175;
                break;
            default:
                b0 ^= (v + h) * 249 ^ ((y0 | v) ^ y0 & 0x13C);
                break;
            }
            // The loop does not stop at a match. found is overwritten by each later match, so the
            // last matching index is returned, and -1 is returned if no index matches.
            if ((Integer.rotateLeft(b0, 15) + h ^ y0) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Emits one printable character per input character (first 64) from the
     * running state.
     */
    public String hashText(String msg) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_860;
        h = h ^ 0x2ED5649C;
        if (msg == null) {
            msg = "";
        }
        // A null message counts as empty. Only the first 64 characters are visited, from the last
        // back to the first.
        int n = Math.min(msg.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // This signed test is true unless doubling y0 wraps it to a smaller value. Because
                // it does not change inside the loop, all three passes take the same branch.
                if (y0 + y0 >= y0) {
                    h ^= y0 - y0;
                } else {
                    b0 ^= ((b0 - y0));
                }
            }
            h ^= Integer.bitCount(seed) ^ b0;
            b0 = Integer.rotateLeft(y0, (b0 - (h << (b0 & 31))) & 31);
            y0 += (h + h) * 521;
            // The low six bits plus 32 give printable ASCII from ' ' (32) to '_' (95). Note that
            // the character c read above is not used on this path.
            b.append((char) (32 + ((Integer.rotateLeft(b0, 15) ^ y0 ^ h) & 63)));
        }
        return b.toString();
    }

    /**
     * Mixes an int array element by element with a four-step lane.
     */
    public int[] scrambleInts(int[] a) {
        int y0 = seed;
        int h = Integer.bitCount(y0) ^ 0x2ED564E6;
        int b0 = 785_736_934;
        // A null array gives an empty result, and the result has at most 32 slots, in input order.
        int det = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[det];
        for (int i = 0; i < det; i++) {
            int v = a[i];
            // Additive binding makes this y0 ^ ((h + b0) + (b0 ^ v)). This is where the element
            // enters s.
            int s = y0 ^ h + b0 + (b0 ^ v);
            for (int j = 0; j < 3; j++) {
                h = b0 ^ s;
            }
            y0 = s ^ h >> (h & 31);
            int t = b0 ^ (b0 + b0) * 683;
            h += Integer.bitCount(v) ^ t;
            // Four passes either shift t left into y0 or add rotated y0 into t. The signed
            // comparison against y0 decides which, so the path depends on how the sign bits fall.
            for (int k = 0; k < 4; k++) {
                if (((seed | t) ^ t & 0x307) > y0) {
                    y0 = t << (y0 & 31);
                } else {
                    t += Integer.rotateLeft(y0, t & 31);
                }
            }
            b0 = t + (Integer.reverse(h) ^ h ^ Integer.rotateLeft(h, seed & 31));
            // The slot is rotateLeft(b0, 4) ^ y0 ^ h, using the lanes after this element. They
            // also carry into the next element.
            r[i] = Integer.rotateLeft(b0, 4) ^ y0 ^ h;
        }
        return r;
    }

    /**
     * Mixes two ints with the seed into one int.
     */
    public int combineInts(int p, int q) {
        // Since q, p and seed are XORed, swapping p and q leaves the starting state the same. p
        // also picks the case below.
        int y0 = q ^ p ^ seed;
        int h = Integer.reverseBytes(y0) ^ 0x2ED563B4;
        int b0 = 785_736_628;
        // The lane is (785_736_628 >>> (p & 31)) & 3. The value depends only on the low five bits
        // of p, so p values that agree there take the same case.
        switch (785_736_628 >>> (p & 31) & 3) {
        case 0:
            b0 = 785_736_628 >> (h & 31);
            break;
        case 1:
            b0 = 0x2ED563B4 ^ 785_735_879 - seed;
            break;
        default:
            y0 -= (seed | 0x2ED563B4) ^ 0x20;
            break;
        }
        int s = h - (Integer.highestOneBit(b0) ^ y0);
        int rot = Integer.rotateLeft(y0, b0 & 31);
        int t = s + (((seed | y0) ^ y0 & 0x3B4) - s * y0);
        int u = rot ^ (rot ^ y0) + (t + rot) * 7;
        int k = 3;
        // The body runs three times (k = 3, 2, 1). The test t - u == t holds only when u is zero.
        do {
            if (t - u == t) {
                y0 = (seed + t) * 511;
            } else {
                t ^= u << (u & 31) ^ seed * u;
            }
        } while (--k > 0);
        // Additive operators bind first: this is (rotateLeft(u ^ ((t + seed) * 47 - (u - seed)),
        // 24) - t) ^ y0.
        return Integer.rotateLeft(u ^ (t + seed) * 47 - (u - seed), 24) - t ^ y0;
    }

    /**
     * Mixes an int array with a three-way branch lane.
     */
    public int[] mixIntsBranched(int[] a) {
        int y0 = seed;
        int h = Integer.bitCount(y0) ^ 0x2ED56393;
        int b0 = 785_736_595;
        // A null array gives an empty result. Elements past index 31 are ignored.
        int det = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[det];
        for (int i = 0; i < det; i++) {
            int v = a[i];
            int sh = h & 31;
            // The lane is the low two bits of y0 rotated by h & 31. Case 0 changes y0, while case
            // 1 and the default change b0.
            switch (Integer.rotateLeft(y0, sh) & 3) {
            case 0:
                y0 ^= Integer.rotateRight(b0, sh) ^ ((h | v) ^ h & 0x216);
                break;
            case 1:
                b0 -= (h + b0) * 611;
                break;
            default:
                b0 ^= h * h;
                break;
            }
            int s = h - (h + y0);
            int t = Integer.rotateRight(b0, y0 & 31) + s * seed;
            Integer.rotateRight(b0, y0 & 31);
            int u = (Integer.reverse(t) ^ t) - (t ^ b0) + (b0 ^ b0);
            y0 = u & 0x1C4 ^ (u | t);
            // The element reaches h only through the rotate distance v & 31 here, apart from case
            // 0 above. Elements that agree in their low five bits mix alike at this step.
            h = Integer.rotateLeft(t, v & 31) + t;
            // The slot gets (rotateLeft(b0, 24) + h) ^ y0, and all three lanes carry into the next
            // element.
            r[i] = Integer.rotateLeft(b0, 24) + h ^ y0;
        }
        return r;
    }

    /**
     * Tally of character buckets with alternate combiner lanes.
     */
    public int[] charBuckets15(String s) {
        int y0 = seed;
        int h = Integer.bitCount(y0) ^ 0x2ED56330;
        int b0 = 785_736_496;
        if (s == null) {
            s = "";
        }
        final int len = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < len; i++) {
            // Characters are read forward over the first 64, unlike charBuckets14.
            final char c = s.charAt(i);
            int sh = c & 31;
            switch (Integer.rotateLeft(b0, sh) & 3) {
            case 0:
                b0 += seed + h;
                break;
            case 1:
                h ^= Integer.bitCount(h) ^ h ^ (Integer.bitCount(y0) ^ b0);
                break;
            default:
                y0 ^= Integer.rotateLeft(b0, sh);
                break;
            }
            // The arithmetic shift keeps the sign, so a negative y0 never exceeds 1 here and
            // always takes the else branch.
            if (y0 >> (seed & 31) > 1) {
                b0 = Integer.rotateRight(b0, y0 & 31) ^ (h ^ seed);
            } else {
                y0 -= b0;
            }
            h = y0 - c;
            b0 ^= (b0 >>> (seed & 31)) + Integer.rotateLeft(y0, seed & 31);
            y0 ^= h - h - (b0 - seed);
            // The & MAX_VALUE keeps the slot in 0 to 14. For example, a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 15 = 7. Each character adds 1 to 4 to that slot.
            counts[((Integer.rotateLeft(b0, 16) + h ^ y0) & Integer.MAX_VALUE) % counts.length] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints with the seed into one int.
     */
    public int blendInts(int p, int q) {
        // Swapping p and q leaves y0 and h the same. In the default case below, p also enters b0
        // through reverse(p), so the arguments are not fully symmetric.
        int y0 = q ^ p ^ seed;
        int h = Integer.reverse(y0) ^ 0x2ED56359;
        int b0 = 785_736_537;
        int s = h - (y0 ^ 0x2ED56359 ^ ((seed | h) ^ h & 0x3F));
        // The lane is the low two bits of s ^ 0x2ED56359. Only the default case changes b0. The
        // other two adjust s, which then reaches t and u.
        switch ((s ^ 0x2ED56359) & 3) {
        case 0:
            s += s >>> 25;
            break;
        case 1:
            s ^= (y0 | 0x2ED56359) ^ y0 & 0x2E6;
            break;
        default:
            b0 = 0x2ED56359 ^ (Integer.reverse(p) ^ s) + Integer.rotateRight(s, seed & 31);
            break;
        }
        int t = Integer.highestOneBit(seed) ^ b0 ^ y0;
        int u = Integer.lowestOneBit(s) ^ t;
        Integer.rotateRight(u, b0 & 31);
        for (int i = 0; i < 2; i++) {
            b0 = t * u;
        }
        int w = u + (t + b0);
        // Additive operators bind first: this is (t - (t - b0 - (w + b0))) ^ rotateLeft(b0, 21) ^
        // w.
        return t - (t - b0 - (w + b0)) ^ Integer.rotateLeft(b0, 21) ^ w;
    }

    /**
     * Splits the reversed text into chunks at points chosen by the running
     * state.
     */
    public List<String> splitTokens(String msg) {
        int y0 = seed;
        int h = Integer.bitCount(y0);
        int b0 = 785_736_137;
        h = h ^ 0x2ED561C9;
        if (msg == null) {
            msg = "";
        }
        // Only the first 64 characters take part. A null message gives an empty list rather than
        // null.
        int n = Math.min(msg.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are visited last to first. Tokens therefore slice the reversed prefix,
            // and each character is folded into b0 on the next lines.
            char c = msg.charAt(n - 1 - i);
            y0 += y0;
            b0 -= b0 + c + (y0 + h);
            h -= y0 - seed - Integer.rotateLeft(y0, y0 & 31);
            for (int j = 0; j < 2; j++) {
                y0 -= (b0 + b0) * 393;
                b0 += h;
            }
            cur.append(c);
            // The cut test takes the low two bits of rotateLeft(b0, 26) ^ y0 ^ h. When both are
            // zero, the current token closes after this character.
            if (((Integer.rotateLeft(b0, 26) ^ y0 ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any tail after the last cut becomes the final token, so concatenating the list gives
        // back the reversed prefix.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns the last index whose hash equals target; -1 if none.
     */
    public int findIndex(int[] a, int target) {
        // As in findMatchIndex, the target seeds the state as well as being the comparison value.
        int y0 = seed ^ target;
        int h = Integer.bitCount(y0) ^ 0x2ED561D4;
        int b0 = 785_736_148;
        int det = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < det; i++) {
            int v = a[i];
            int s = y0 + (y0 * b0 - (b0 + b0));
            for (int j = 2; j > 0; j--) {
                // Two passes with j = 2, 1: the signed masked value is compared against j, which
                // decides whether h is rotated or b0 absorbs h ^ s.
                if (((seed | h) ^ h & 0x55) >= j) {
                    h ^= Integer.rotateRight(h, b0 & 31);
                } else {
                    b0 ^= h ^ s;
                }
            }
            int t = (s + h) * 155;
            y0 = t + (t - h);
            for (int k = 0; k < 3; k++) {
                // This test holds only when y0 is exactly h + 1. Otherwise each of the three
                // passes adds lowestOneBit(b0) ^ h to y0, and it is the only place the element v
                // can enter.
                if (y0 - h == 1) {
                    y0 ^= (y0 ^ v) + seed * y0;
                } else {
                    y0 += Integer.lowestOneBit(b0) ^ h;
                }
            }
            h ^= Integer.rotateRight(b0, y0 & 31)
                + ((y0 | b0) ^ y0 & 0x2E1);
            // Every index is tested without stopping, so the last match wins. With no match, -1 is
            // returned.
            if ((Integer.rotateLeft(b0, 8) + h ^ y0) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Expands one int across a seed-relative range of longs.
     */
    public List<Long> expandSequence(int n) {
        int y0 = seed ^ n;
        int h = Integer.bitCount(y0) ^ 0x2ED564CA;
        int b0 = 785_736_906;
        List<Long> out = new ArrayList<>();
        // Clamped to 0 to 64. n also seeds y0, so changing n reshapes every value, not just the
        // length.
        int nn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < nn; i++) {
            // aux counts down from nn - 1 to 0, so position from the end enters b0. The first
            // value of a list with n = 3 and one with n = 5 therefore differ.
            int aux = (nn - 1 - i);
            int s = (b0 + h) * 359 ^ y0 - b0;
            int w = s - (y0 + s);
            y0 += y0 + y0;
            switch (Integer.rotateLeft(h, h & 31) & 3) {
            case 0:
                h ^= h ^ h;
                break;
            case 1:
                h ^= y0;
                break;
            default:
                w -= Integer.rotateRight(y0, y0 & 31) - (y0 - h);
                break;
            }
            b0 = w + (Integer.rotateRight(w, w & 31) - (aux + w));
            h = Integer.rotateLeft(h, seed & 31);
            // The high word is (rotateLeft(b0, 10) + h) ^ y0 and the low word is b0 taken as
            // unsigned.
            out.add(((long) (Integer.rotateLeft(b0, 10) + h ^ y0) << 32)
                ^ (((long) b0 & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with a shift value.
     */
    public byte[] mixBytes(byte[] a, int shift) {
        int h = shift ^ seed;
        int b0 = Integer.reverseBytes(h) ^ 0x2ED56337;
        int b1 = 785_736_503;
        // At most 32 bytes are produced, one per input byte, and a null array gives an empty one.
        int det = a == null ? 0 : Math.min(a.length, 32);
        byte[] r = new byte[det];
        for (int i = 0; i < det; i++) {
            // The byte is sign-extended when used in int arithmetic: (byte) 0x80 becomes -128, so
            // x & 31 is 0 and Integer.reverse(x) sees a full 32-bit negative value.
            byte x = a[i];
            int sh = h & 31;
            int s = b1 - (h >>> (b1 & 31) ^ ((b0 | h) ^ b0 & 0x3B9))
                - (Integer.rotateRight(b0, sh) ^ b0 >> (x & 31));
            Integer.rotateRight(b0, sh);
            // Four passes subtract the same rotated h from s, because h and sh do not change
            // inside the loop.
            for (int j = 0; j < 4; j++) {
                s -= Integer.rotateLeft(h, sh) + (Integer.bitCount(h) ^ h);
            }
            b1 = s + (Integer.highestOneBit(seed) ^ h);
            b0 = b0 ^ b0 + b1 ^ (Integer.reverse(x) ^ b1);
            // The cast keeps only the low eight bits of the mixed int. For example, 0x1FF becomes
            // (byte) -1.
            r[i] = (byte) (Integer.rotateLeft(b1, 6) - b0 ^ h);
        }
        return r;
    }

    /**
     * Mixes an int array, then selection-sorts it, descending if asked.
     */
    public int[] mixSelectionSorted(int[] a, boolean descending) {
        int y0 = seed;
        int h = Integer.bitCount(y0) ^ 0x2ED563A0;
        int b0 = 785_736_608;
        // A null array gives an empty result. Only the first 32 elements are mixed and sorted.
        int det = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[det];
        for (int i = 0; i < det; i++) {
            int[] parts = new int[4];
            int v = a[i];
            int s = h - (b0 >> (seed & 31) ^ h << (b0 & 31));
            b0 ^= (y0 + b0) * 323 - (b0 ^ s);
            parts[0] = Integer.rotateRight(s, s & 31);
            parts[1] = b0 - y0;
            parts[2] = s - s;
            parts[3] = y0 + v;
            // The four parts are folded into s in order. The element v enters through parts[3] =
            // y0 + v.
            for (int j = 0; j < 4; j++) {
                int p = parts[j];
                s += (s + p) * 765 + (s - p);
            }
            // The lane is the low two bits of y0 rotated by itself. Lane 1 adds b0 + s to y0,
            // lanes 2 and 3 XOR a masked mix into it, and lane 0 instead folds the element into s.
            int lane = Integer.rotateRight(y0, y0 & 31) & 3;
            if (lane != 0) {
                y0 ^= lane != 1 ? (s | b0) ^ s & 0x25E : b0 + s;
            } else {
                s += (b0 + v) * 241;
            }
            h = s ^ (b0 + v) * 437 + v * b0;
            r[i] = Integer.rotateLeft(b0, 16) + h ^ y0;
        }
        // Selection sort finds the extreme of the unsorted tail and swaps it into place. For
        // ascending order, [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < det; i++) {
            int best = i;
            for (int j = i + 1; j < det; j++) {
                // The comparison is strict, so among equal values the first one found stays best.
                // The swap can still move equal values out of their original order.
                if (descending ? r[j] > r[best] : r[j] < r[best]) {
                    best = j;
                }
            }
            int tmp = r[i];
            r[i] = r[best];
            r[best] = tmp;
        }
        return r;
    }

    /**
     * Splits the text (first 64 chars, in order) into chunks at points chosen
     * by the running state.
     */
    public List<String> splitForward(String msg) {
        int y0 = seed;
        int h = Integer.bitCount(y0) ^ 0x2ED56402;
        int b0 = 785_736_706;
        if (msg == null) {
            msg = "";
        }
        // Unlike the reversing splitters, this one visits the first 64 characters in their
        // original order, so concatenating the tokens gives back the prefix itself.
        int n = Math.min(msg.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);
            int s = y0 * h + (b0 >>> (seed & 31));
            // Precedence gives (b0 & 0x35F) ^ (b0 | c) ^ (reverseBytes(s) ^ h), which is where
            // each character enters the state.
            b0 = b0 & 0x35F ^ (b0 | c) ^ (Integer.reverseBytes(s) ^ h);
            h ^= h * h;
            y0 = s ^ b0 - h - (b0 ^ h);
            cur.append(c);
            // A token closes when the low two bits of (rotateLeft(b0, 18) + h) ^ y0 are both zero.
            if (((Integer.rotateLeft(b0, 18) + h ^ y0) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scrambles a single int with the seed.
     */
    public int scrambleInt(int x) {
        int y0 = seed ^ x;
        int rev = Integer.reverse(y0);
        int b0 = 785_736_982;
        int h = y0 ^ Integer.reverseBytes(rev ^ 0x2ED56516);
        // Only the low five bits of x pick the rotation used below. x as a whole enters the state
        // through y0 and h above.
        int sh = x & 31;
        int a = 785_736_722 - Integer.rotateRight(785_736_982, sh);
        int s = 3;
        // The loop runs three times (s = 3, 2, 1) and adds the same term to h each time, since a,
        // b0 and sh stay fixed.
        do {
            h += ((b0 | a) ^ b0 & 0x62) - Integer.rotateLeft(a, sh);
            b0 ^= a - a;
        } while (--s > 0);
        return (b0 + h) * 523 ^ (Integer.lowestOneBit(b0) ^ h)
            ^ Integer.rotateLeft(b0, 10) - h;
    }

    /**
     * Splits the reversed text into chunks at points chosen by the running
     * state.
     */
    public List<String> splitRuns(String msg) {
        int y0 = seed;
        int h = Integer.bitCount(y0);
        int b0 = 785_736_260;
        h = h ^ 0x2ED56244;
        if (msg == null) {
            msg = "";
        }
        // A null message counts as empty. The first 64 characters are visited last to first.
        int n = Math.min(msg.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(n - 1 - i);
            h ^= (Integer.lowestOneBit(y0) ^ b0);
            // This is a signed comparison of h ^ seed with b0. It decides whether b0 absorbs y0
            // and the character or h is rebuilt from the character's bit count.
            if ((h ^ seed) > b0) {
                int t = b0 + (b0 - b0 + (y0 << (y0 & 31)));
                b0 = t ^ (y0 << (seed & 31)) + (t + c);
            } else {
                h = Integer.bitCount(c) ^ b0 ^ seed * y0;
            }
            int aux_n = y0 - (Integer.reverse(b0) ^ h ^ b0 + h);
            int w = b0 ^ (aux_n + h) * 335 - (Integer.reverse(h) ^ b0);
            y0 = aux_n >> (h & 31) ^ Integer.rotateRight(h, seed & 31);
            // The character also sets the shift h >>> (c & 31), so characters that differ only
            // above bit 4 shift by the same amount here.
            b0 = w + (Integer.rotateRight(h, w & 31) + (h >>> (c & 31)));
            cur.append(c);
            // The mask 2 tests bit 1 only: a cut happens when that bit of (rotateLeft(b0, 1) + h)
            // ^ y0 is zero.
            if (((Integer.rotateLeft(b0, 1) + h ^ y0) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the text into chunks at points chosen by the running state.
     */
    public String[] splitSegments(String msg) {
        int y0 = seed;
        int h = Integer.bitCount(y0);
        int b0 = 785_736_807;
        h = h ^ 0x2ED56467;
        if (msg == null) {
            msg = "";
        }
        // The first 64 characters are read in order, and a null message yields an empty array.
        int n = Math.min(msg.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);
            int s = b0 + (b0 - h);
            int t = h ^ h + y0;
            int u;
            // This signed test picks how u is formed. Only the first branch lets the character
            // reach u directly, and it is also the only branch that resets y0 from s.
            if ((y0 ^ t) <= 11) {
                y0 = s >> (s & 31);
                u = s * seed ^ t - c;
            } else {
                u = s ^ ((t | s) ^ t & 0x247);
            }
            // y0 -= y0 - u leaves y0 equal to u, wrapping included.
            y0 -= y0 - u;
            b0 = u + (t - y0 ^ (t + c) * 837);
            h = t ^ (b0 ^ t ^ (Integer.highestOneBit(y0) ^ b0));
            for (int k = 1; k > 0; k--) {
                y0 = Integer.rotateRight(
                    b0, (y0 ^ Integer.bitCount(h) ^ (b0 + y0) * 951) & 31);
            }
            cur.append(c);
            // The mask 4 tests bit 2: the token closes when that bit of rotateLeft(b0, 15) ^ y0 ^
            // h is zero.
            if (((Integer.rotateLeft(b0, 15) ^ y0 ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Tokens are returned as an array, in input order. The trailing piece after the last cut
        // is included.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes an int array, carrying the running state from element to
     * element.
     */
    public int[] mixIntsCarry(int[] a) {
        int y0 = seed;
        int h = Integer.reverse(y0);
        int b0 = 785_736_339;
        h = h ^ 0x2ED56293;
        int det = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[det];
        // Starting i at -1 and pre-incrementing visits indices 0 to det - 1, like a for loop. At
        // most 32 elements are read, and a null array gives an empty result.
        int i = -1;
        while (++i < det) {
            int v = a[i];
            // The element enters y0 first. b0, h and the slot value then all depend on it and on
            // every earlier element.
            y0 -= b0 - v - (y0 - h);
            for (int bb = 2; bb > 0; bb--) {
                // The test compares the wrapped product h * b0 with 6. The else branch, which
                // rebuilds h from y0, runs only when that product is exactly 6.
                if (h * b0 != 6) {
                    h -= (b0 ^ v) + (b0 + b0);
                } else {
                    h = y0 >>> (bb & 31);
                }
            }
            int w = h ^ Integer.lowestOneBit(v);
            b0 = (b0 + (y0 + b0) * 35 + v) * 99;
            h = Integer.rotateRight(w, w & 31);
            // The slot is rotateLeft(b0, 13) ^ y0 ^ h, using the lanes after they absorbed this
            // element.
            r[i] = Integer.rotateLeft(b0, 13)
                ^ y0 ^ h;
        }
        return r;
    }

    /**
     * Derives up to 32 bytes from a keyed running state, one per input byte.
     */
    public byte[] mixBytesKeyed(byte[] a, int key) {
        // The key and seed are XORed, so swapping which of them holds a value gives the same
        // starting h.
        int h = key ^ seed;
        int b0 = Integer.reverse(h) ^ 0x2ED5623E;
        int b1 = 785_736_254;
        // The output has one byte per input byte, capped at 32. A null array gives an empty one.
        int det = a == null ? 0 : Math.min(a.length, 32);
        byte[] r = new byte[det];
        for (int i = 0; i < det; i++) {
            byte v = a[i];
            int c = h << (b0 - (b0 + h) * 53 & 31);
            for (int b = 0; b < 2; b++) {
                h ^= Integer.rotateRight(h, b1 & 31);
                c ^= (seed ^ h) + (c ^ c);
            }
            for (int j = 2; j > 0; j--) {
                // Precedence gives (c | j) ^ (c & 0x91), compared for equality with j. The outcome
                // decides whether h or b1 moves on each of the two passes.
                if (((c | j) ^ c & 0x91) == j) {
                    h -= (seed | b1) ^ b1 & 0x22D;
                } else {
                    b1 ^= (h << (c & 31)) + (c ^ b1);
                }
            }
            b0 = c ^ h + h + (b1 >> (c & 31));
            // The cast keeps the low eight bits of (rotateLeft(b1, 12) + b0) ^ h.
            r[i] = (byte) (Integer.rotateLeft(b1, 12) + b0 ^ h);
        }
        return r;
    }

    /**
     * Expands one int into up to 64 longs.
     */
    public List<Long> expandLongs(int n) {
        int y0 = seed ^ n;
        int h = Integer.reverseBytes(y0) ^ 0x2ED56211;
        int b0 = 785_736_209;
        List<Long> out = new ArrayList<>();
        // Clamped to 0 to 64 values. n also seeds y0 through seed ^ n.
        int nn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < nn; i++) {
            // nn - 1 - i counts down to 0, so the first term vanishes on the last step and s is
            // then only the shifted y0.
            int s = (nn - 1 - i) * b0 + (y0 >>> (b0 & 31));
            int t = seed + s ^ (Integer.highestOneBit(s) ^ b0);
            for (int j = 2; j > 0; j--) {
                // Two passes (j = 2, 1) rotate b0 right by 2 and then by 1, after XORing in h
                // rotated by a seed-fixed distance.
                b0 = Integer.rotateRight(b0 ^ Integer.rotateRight(h, seed & 31), j & 31);
            }
            y0 = (t ^ b0) - (b0 + b0);
            if (y0 - b0 >= h) {
                h += (seed | h) ^ h & 0xA5;
            } else {
                h = (h ^ h & 0x21) + b0;
            }
            // The high word is (rotateLeft(b0, 3) + h) ^ y0 and the low word is b0 taken as
            // unsigned.
            long n_ = ((long) (Integer.rotateLeft(b0, 3) + h ^ y0) << 32)
                ^ (((long) b0 & 0xFFFFFFFFL));
            out.add(n_);
        }
        return out;
    }

    /**
     * Splits the reversed text into chunks at points chosen by the running
     * state.
     */
    public List<String> splitGroups(String msg) {
        int y0 = seed;
        int b0 = 0x2ED56143 ^ Integer.reverseBytes(y0);
        msg = msg == null ? "" : msg;
        // A null message counts as empty. The first 64 characters are visited last to first, and
        // the cut decision below depends only on the running state.
        int n = Math.min(msg.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(n - 1 - i);
            int s = b0 ^ seed;
            // The lane comes from the reversed seed and b0, and b0 keeps its starting value
            // throughout this method. So every step takes the same lane.
            int lane = (Integer.reverse(seed) ^ b0) & 3;
            if (lane == 0) {
                y0 ^= Integer.rotateRight(b0, y0 & 31) ^ ((seed | y0) ^ y0 & 0x3BA);
            } else if (lane == 1) {
                y0 += seed * s;
            } else {
                y0 ^= b0 >>> (seed & 31);
            }
            int t = Integer.reverse(seed) ^ b0 ^ s;
            int u = t ^ t * b0;
            // Four passes fold u and a seed-dependent product into y0, and each pass feeds on the
            // previous y0.
            for (int j = 0; j < 4; j++) {
                y0 ^= u - y0 ^ (seed + b0) * 453;
            }
            int w = u ^ y0 + u + ((seed | b0) ^ b0 & 0x10A);
            cur.append(c);
            // A token closes when the low two bits of (rotateLeft(w - (w + w), 27) - b0) ^ y0 are
            // zero.
            if (((Integer.rotateLeft(w - (w + w), 27) - b0 ^ y0) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes a single int with the seed.
     */
    public int hashInt(int x) {
        int y0 = seed ^ x;
        int h = Integer.reverseBytes(y0) ^ 0x2ED56471;
        // Additive binds before ^, so this is y0 + ((h >>> (h & 31)) ^ (785736817 + y0)).
        int hh = y0 + (h >>> (h & 31) ^ 785736817 + y0);
        y0 = 785736817 - (((0x2ED56471 | hh) ^ 0x40) - (h >>> (seed & 31)));
        int b0 = y0 + (y0 - hh - (hh + hh) * 533);
        // Two passes fold h, b0 and x into hh, and move h by h - b0 on each pass.
        for (int i = 0; i < 2; i++) {
            hh ^= h + h ^ b0 + x;
            h += h - b0;
        }
        // Additive binds first: the result is rotateLeft(b0, 30) ^ (hh - (h * h - (x ^ h))) ^ h,
        // so x enters both through the state and directly here.
        return Integer.rotateLeft(b0, 30) ^ hh - (h * h - (x ^ h)) ^ h;
    }

}
