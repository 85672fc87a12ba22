/*
 * Mixes int, long, double, byte, string, matrix and map inputs into hashed ints or longs, or into
 * collections built from mixed values. Each method starts from the instance field seed, a fixed
 * per-method constant and its arguments. It then runs a few local state words (mostly h1, h2, k)
 * through rotations, xors, shifts and multiplies once per element, and folds them into the result.
 * No method assigns seed or salt, and all working state is local, so output depends only on seed
 * and the arguments (plus HashMixer.mixInt in mixWithHelper). Most methods read at most 32
 * elements or 64 characters.
 */
package hashing14;

import app.hash52.HashMixer;

/**
 * Every method is independent of the others, and none of them changes the fields, so methods may
 * be called in any order.
 */
public final class Mixer2 {
    /**
     * Public and mutable: every method reads it, so assigning a new value changes the output of
     * all methods from then on.
     */
    public int seed;
    /**
     * hashString and hashChars declare a parameter also named salt, which hides this field inside
     * those two methods.
     */
    public final long salt;

    /**
     * Both fields get fixed values, so two freshly built instances give identical results until
     * seed is reassigned.
     */
    public Mixer2() {
        this.seed = 211150;
        this.salt = 394225948L;
    }

    /**
     * Folds the first 32 entries of arr into one long through two int state words, h1 and h2, and
     * a key word k.
     */
    public long mixLongs(long[] arr) {
        int h1 = seed;
        int h2 = 394226223;
        int k = 0x177f6a2f ^ Integer.bitCount(h1);
        // A null or empty array gives n = 0, so the loop is skipped and the result is packed from
        // the initial state alone.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Because + binds tighter than ^, this is k xor (rotated h1 plus (k ^ k)), and k ^ k
            // is zero.
            int t = k ^ Integer.rotateLeft(h1, h2 & 31) + (k ^ k);
            // Expands to h1 = h1 - t - h1, so after wrapping arithmetic h1 simply becomes -t.
            h1 -= t + h1;
            k = t ^ (h2 + seed) * 415;
            // The mask leaves 0..3; values 2 and 3 both take the final else branch, which changes
            // h2 instead of h1.
            int mod = ((h2 | k) ^ h2 & 0xcb) & 3;
            if (mod == 0) {
                h1 = (h1 + seed) * 837;
            } else if (mod == 1) {
                h1 -= (seed + h2) * 815;
            } else {
                h2 = (seed ^ h2) - (Integer.reverseBytes(h2) ^ k);
            }
            h2 ^= Integer.rotateRight(h1, h2 & 31);
        }
        // The high 32 bits come from the rotate/add/xor expression; h2 is masked to an unsigned
        // 32-bit value first, because otherwise a negative h2 would sign-extend and flip every
        // high bit.
        return (long) (Integer.rotateLeft(h2, 20) + k ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 codes, updating h1 and h2 from each code, and returns the index whose derived
     * value equals target, or -1 when none does or codes is null or empty.
     */
    public int findMatchingIndex(int[] codes, int target) {
        int h1 = seed ^ target;
        int h2 = 0x177f6a6a ^ Integer.reverse(h1);
        int n = (codes == null) ? 0 : Math.min(codes.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = codes[i];
            for (int j = 0; j < 2; j++) {
                // h1 - h1 is zero, so each pass xors h2 with (h1 - v) ^ (h2 * h1).
                h2 = (h2 ^ (h1 - v ^ h2 * h1)) - (h1 - h1);
            }
            int mixed = ((h2 ^ h2) + h2) * 855;
            int t = h1 ^ h2 - h1;
            h1 = t + (Integer.rotateLeft(t, t & 31) + (v + t) * 673);
            for (int j = 0; j < 4; j++) {
                if (h1 - h1 != 16) {
                    h2 -= h1 * seed + seed * h1;
                } else {
                    h1 += (mixed + h2) * 745 ^ (h2 ^ j);
                }
            }
            // Parsed as ((rotateLeft(mixed, 28) - h2) ^ h1) == target, since - binds tighter than
            // ^ and ^ tighter than ==.
            if ((Integer.rotateLeft(mixed, 28) - h2 ^ h1) == target) {
                // The loop never breaks, so when several indices match, the last one is returned.
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns a new array of up to 32 values, each input multiplied by a factor in 1..128 and
     * divided by |h3| + 1.
     */
    public double[] scaleDoubles(double[] data) {
        int h1 = seed;
        int h2 = 394226679;
        int h3 = 0x177f6bf7 ^ Integer.bitCount(h1);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 (pattern
            // 0x3FF0000000000000) bits is 0.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = h1 & 0x35 ^ (h1 | h1) ^ (h2 ^ Integer.reverseBytes(bits));
            // Wrapping arithmetic makes t + (h3 - t) equal h3, so h2 is reset to h3 on every
            // element before the branch below.
            h2 = t + (h3 - t);
            int m = Integer.lowestOneBit(seed) ^ h3 ^ h2 + bits;
            // Masked to 0..3; values 2 and 3 share the else branch, which sets h2 from seed and
            // h3.
            int mod = (Integer.bitCount(bits) ^ m) & 3;
            if (mod == 0) {
                h2 += (bits | h2) ^ h2 & 0xFF;
            } else if (mod == 1) {
                m -= (h3 + h3) * 13;
            } else {
                h2 = seed + h3;
            }
            h1 = (m ^ Integer.rotateLeft(h2, h3 & 31) + Integer.rotateLeft(h3, m & 31)) - ((h3 | h2) ^ h3 & 0x104);
            // Factor and divisor are both positive, so each output keeps the sign of its input,
            // and 0, NaN and infinities stay as they are; the divisor uses a double abs so h3 =
            // Integer.MIN_VALUE cannot overflow.
            out[i] = data[i] * (((Integer.rotateLeft(h2, 16) - h3 ^ h1) & 0x7F) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 inputs to mixed ints, then insertion-sorts those mixed ints; the returned
     * array holds mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int h1 = seed;
        int h2 = 394226001;
        int k = 0x177f6951 ^ Integer.reverse(h1);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Under wrapping arithmetic h2 - (h2 - v) equals v, so t is the input element itself.
            int t = h2 - (h2 - v);
            int h0 = t - (Integer.reverseBytes(h1) ^ t) + (k ^ k);
            for (int j = 3; j >= 0; j--) {
                // Parsed as ((k | seed) ^ (k & 0x22E)) <= j, with j counting down from 3 to 0.
                if (((k | seed) ^ k & 0x22E) <= j) {
                    k >>>= v & 31;
                } else {
                    k += (k ^ h0) + (h0 - seed);
                }
            }
            int sh = k & 31;
            h1 = Integer.rotateLeft(k, sh) + h1 * k;
            h2 = h0 ^ (Integer.lowestOneBit(h0) ^ h0) + (h1 >> sh);
            for (int j = 0; j < 3; j++) {
                int m = h1 ^ (k + seed) * 65;
                h1 = m + seed * m;
            }
            sorted[i] = Integer.rotateLeft(h2, 19) - k ^ h1;
        }
        // Standard insertion sort over the mixed values: each key is shifted left past larger
        // entries (or smaller ones when desc).
        for (int i = 1; i < len; i++) {
            int key = sorted[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never moved past each other and the
            // sort is stable.
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Mixes one int with seed through two rounds, then picks one of three finishing formulas from
     * the low bits of r.
     */
    public int mixInt(int n) {
        int h1 = seed ^ n;
        int h2 = 394226582;
        int k = 0x177f6b96 ^ Integer.reverse(h1);
        for (int i = 0; i < 2; i++) {
            k -= Integer.rotateLeft(h1, h1 & 31) ^ h1 * n;
            h2 -= seed + k;
        }
        int t = k - (Integer.rotateLeft(h1, h1 & 31) + (k + h1) * 573);
        int m = t - (seed + h2 + ((t | h1) ^ t & 0x148));
        int r = h2 + (Integer.highestOneBit(n) ^ m);
        // Result is 0..3; values 2 and 3 both use the reverse-and-xor formula.
        int mod = (Integer.lowestOneBit(r) ^ h1) & 3;
        int res;
        if (mod == 0) {
            res = r - ((h1 | m) ^ h1 & 0x307);
        } else if (mod == 1) {
            // >> is the signed shift, so a negative m shifts in ones.
            res = r - (m >> (r & 31));
        } else {
            res = Integer.reverse(n) ^ m ^ r;
        }
        // Every branch result is rotated left by 27 and xored with h1 and m before return.
        return Integer.rotateLeft(res, 27) ^ h1 ^ m;
    }

    /**
     * Runs the state words once per character for at most the first 64 characters and returns one
     * int.
     */
    public int hashString(String s, int salt) {
        // salt here is the argument, not the field of the same name.
        int h1 = salt ^ seed;
        int h2 = 394226780;
        int k = 0x177f6c5c ^ Integer.bitCount(h1);
        // A null string is treated as empty, which returns the initial state folded by the final
        // expression.
        int len = (s == null) ? 0 : s.length();
        len = Math.min(len, 64);
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            int t = k - (h2 ^ seed);
            h2 = h2 + (((h2 | h2) ^ h2 & 0x27C) + (t ^ seed)) ^ h1 * t;
            h1 ^= t + h2;
            k = t - seed + (h2 - t);
        }
        return Integer.rotateLeft(h2, 8) + k ^ h1;
    }

    /**
     * Folds at most 16 rows by 16 columns of a possibly ragged matrix into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int h1 = seed;
        int h2 = 394226351;
        int k = 0x177f6aaf ^ Integer.reverseBytes(h1);
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching the state; a row shorter than 16 contributes
            // only its own length.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = Integer.reverseBytes(k) ^ h2;
                h2 = h2 + t + (t + t);
                if (Integer.rotateLeft(t, k & 31) != k) {
                    k = (Integer.bitCount(v) ^ h2) - (v ^ h2);
                    t ^= Integer.rotateLeft(k, k & 31) - (k << (seed & 31));
                } else {
                    h2 ^= Integer.rotateLeft(t, t & 31) + (v + h2) * 941;
                }
                int sh = k & 31;
                Integer.rotateRight(t, sh);
                for (int i = 0; i < 3; i++) {
                    t -= (t >> sh) - Integer.rotateLeft(k, seed & 31);
                }
                h1 = (h2 << (h2 & 31)) - (Integer.highestOneBit(t) ^ k) + t;
            }
        }
        // Packed like mixLongs: high half from the mix of h2, k and h1, low half is h2 as unsigned
        // 32 bits.
        return (long) (Integer.rotateLeft(h2, 6) - k ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 strings under composed keys (trimmed text plus a hex suffix from the
     * running state) in a LinkedHashMap, which keeps the order in which each key first appears.
     */
    public java.util.Map<String, Integer> countStrings(String[] keys) {
        int h1 = seed;
        int h2 = 394226014;
        int k = 0x177f695e ^ Integer.reverse(h1);
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String ks = (keys == null) ? null : keys[i];
            // A null element contributes hash code 0 to the mix.
            int hc = (ks == null) ? 0 : ks.hashCode();
            h1 -= h2 - h2 - (h2 ^ hc);
            int t = k + h2 * hc;
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                h1 -= (h2 + h1) * 147;
            }
            int m = h2 + ((h2 | t) ^ h2 & 0x47);
            k = t - (Integer.highestOneBit(m) ^ h1);
            h2 = m ^ h1 ^ (m + k) * 191;
            for (int j = 0; j < 1; j++) {
                if ((h1 ^ k) >= k) {
                    k += (h1 + hc) * 189;
                } else {
                    h1 += (k + k) * 211;
                }
            }
            // A null element becomes the empty string, so its key is only the hex suffix.
            String ksTrim = (keys[i] == null) ? "" : keys[i].trim();
            // & 31 limits the suffix to 0..31, which toHexString writes as "0" to "1f"; e.g. " ab
            // " with a mixed value of 26 becomes "ab1a".
            String key = ksTrim + Integer.toHexString((Integer.rotateLeft(h2, 5) ^ h1 ^ k) & 31);
            Integer cur = out.get(key);
            // The suffix depends on state carried from earlier elements, so equal strings at
            // different positions may be counted under different keys.
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets keyed 0, 1 or 2, held in a TreeMap so keys iterate in
     * ascending order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByRemainder(int[] values) {
        int h1 = seed;
        int h2 = 394226629;
        int k = 0x177f6bc5 ^ Integer.reverseBytes(h1);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads back to front: for a 40-element array n is 32, indices 31 down to 0 are read
            // and 32..39 are ignored.
            int v = values[n - 1 - i];
            int t = h1 - ((k | h2) ^ k & 0x1E4 ^ (Integer.reverseBytes(h1) ^ h1));
            for (int j = 0; j < 3; j++) {
                h2 = h2 - (Integer.lowestOneBit(k) ^ h2) + ((t >>> (t & 31)) + ((t | k) ^ t & 0x352));
            }
            int m = t - (h2 << (v & 31));
            k = k - (Integer.highestOneBit(k) ^ h2 ^ (k ^ v)) ^ m;
            h1 = m ^ h2 * h2;
            // Clearing the sign bit keeps the remainder in 0..2; Java's % would give a negative
            // remainder for a negative operand.
            int key = ((Integer.rotateLeft(h2, 6) - k ^ h1) & 0x7FFFFFFF) % 3;
            java.util.List<Integer> bucket = out.get(key);
            // Buckets are created on first use, so only keys that received at least one value
            // appear in the map.
            if (bucket == null) {
                bucket = new java.util.ArrayList<>();
                out.put(key, bucket);
            }
            // The stored value is the input xored with the freshly updated k, not the input
            // itself.
            bucket.add(v ^ k);
        }
        return out;
    }

    /**
     * Mixes needle and seed into the state, steps it once per haystack element and returns the
     * last index whose derived value equals needle, or -1.
     */
    public int findIndexOfValue(int[] haystack, int needle) {
        int k = needle ^ seed;
        int h1 = 0x177f6a32 ^ Integer.bitCount(k);
        int h2 = 394226226;
        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            int t = k - (k ^ seed);
            int m = h1 ^ t + h1;
            h2 += ((v | h2) ^ h2 & 0x19A) - (m >>> (t & 31));
            h1 = (m ^ h2) + (m ^ Integer.lowestOneBit(seed));
            k = t - ((t | t) ^ t & 0x21B ^ h2 + h2);
            for (int i2 = 0; i2 < 4; i2++) {
                h2 = (k + h1) * 323 - (h2 ^ seed);
                // The two h1 terms cancel in the xor, so this subtracts lowestOneBit(h1) ^ i2 from
                // h1.
                h1 -= Integer.lowestOneBit(h1) ^ h1 ^ (h1 ^ i2);
            }
            // Parsed as ((rotateLeft(h2, 2) - h1) ^ k) == needle; with no break, a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(h2, 2) - h1 ^ k) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Builds up to 32 mixed ints from the inputs, then selection-sorts them ascending, or
     * descending when desc is set.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int h1 = seed;
        int h2 = 394225994;
        int k = 0x177f694a ^ Integer.reverseBytes(h1);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sortTmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // - binds tightest, so h1 - h1 is zero and t is k - ((k | seed) ^ (k & 0x196)).
            int t = k - ((k | seed) ^ k & 0x196 ^ h1 - h1);
            h2 = (t + h1) * 997 + (h2 >>> (v & 31));
            h1 -= (h1 | seed) ^ h1 & 0x141;
            // h1 * h1 wraps on overflow and the comparison is signed, so a large h1 can make the
            // square negative.
            if (h1 * h1 > t) {
                h2 = h2 - t - t * h1 ^ h2;
                k = t ^ t - h2;
            } else {
                k = t + ((t ^ seed) + seed * h1);
            }
            for (int j = 0; j < 3; j++) {
                k -= h2 - k - (h2 + h2);
                h1 -= Integer.rotateRight(k, k & 31) ^ this.seed + h1;
            }
            sortTmp[i] = Integer.rotateLeft(h2, 1) + k ^ h1;
        }
        // Each pass finds the smallest (or largest when desc) entry from i onward and swaps it
        // into position i.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of several equal candidates; the swap can
                // still reorder equal values, so this sort is not stable.
                if (desc ? sortTmp[j] > sortTmp[idx] : sortTmp[j] < sortTmp[idx]) {
                    idx = j;
                }
            }
            int tmp = sortTmp[i];
            sortTmp[i] = sortTmp[idx];
            sortTmp[idx] = tmp;
        }
        return sortTmp;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but the divisor |k| + 1 comes from a k recomputed
     * for each element.
     */
    public double[] transformDoubles(double[] data) {
        int h1 = seed;
        int h2 = 394226318;
        int k = 0x177f6a8e ^ Integer.reverse(h1);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            h1 = h1 ^ h2 ^ k * h1;
            // seed & 31 keeps the shift count in 0..31, the range Java uses for int shifts.
            int shifted = h2 << (seed & 31);
            h2 += h2 - h2 + (Integer.reverse(bits) ^ shifted);
            for (int j = 0; j < 4; j++) {
                if (((h2 | seed) ^ h2 & 0x11) < j) {
                    h2 -= h1 + h1;
                } else {
                    h1 ^= h1 - seed;
                }
            }
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(h2, seed & 31) <= h1) {
                    h2 += h2 * h1;
                } else {
                    h2 -= ((h2 | shifted) ^ h2 & 0x3A2) - (h2 >>> (h1 & 31));
                }
            }
            // k is rebuilt from shifted alone each round, so its value from the previous element
            // does not carry over into this one.
            k = shifted << (h2 & 31);
            // The factor is in 1..128 and the divisor is at least 1, so the sign of each input is
            // kept.
            double scaled = data[i] * (((Integer.rotateLeft(h2, 22) ^ h1 ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
            res[i] = scaled;
        }
        return res;
    }

    /**
     * Maps each of up to 32 inputs to one output int at the same index, carrying h2 and k between
     * elements.
     */
    public int[] mapInts(int[] src) {
        int h1 = seed;
        int h2 = 394226133;
        int k = 0x177f69d5 ^ Integer.reverseBytes(h1);
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            // h1 ^ h1 and h2 - h2 are both zero, so h1 restarts at 0 for every element.
            h1 = h1 ^ h1 ^ h2 - h2;
            int t = (Integer.highestOneBit(h2) ^ h1) + ((h1 | v) ^ h1 & 0x265);
            for (int j = 0; j < 3; j++) {
                // With h1 zero this reads 0 == j, true only on the first pass, which updates k;
                // the other two passes update t.
                if (h1 + h1 == j) {
                    k += k - h1 + (t - h1);
                } else {
                    // reverseBytes(0) is 0, so this becomes t += t and doubles t on each of those
                    // two passes.
                    t += Integer.reverseBytes(h1) ^ t;
                }
            }
            int m = t ^ seed + h1;
            int r = m - k * m;
            h2 = r + (Integer.rotateRight(r, v & 31) + ((v | r) ^ r & 0x146));
            // With h1 still zero, the output is rotateLeft(h2, 30) + k.
            out[i] = Integer.rotateLeft(h2, 30) + k ^ h1;
        }
        return out;
    }

    /**
     * Returns a list whose length is seed0 clamped to 0..64, so zero or negative seed0 gives an
     * empty list.
     */
    public java.util.List<Long> generateLongs(int seed0) {
        int h1 = seed ^ seed0;
        int h2 = 0x177f69bf ^ Integer.bitCount(h1);
        int k = 394226111;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, seed0));
        for (int i = 0; i < n; i++) {
            // Counts down from n - 1 to 0 and is fed back into the mix.
            int cycles = n - 1 - i;
            h2 >>= seed & 31;
            for (int j = 0; j < 2; j++) {
                int t = h2 ^ Integer.rotateLeft(k, seed & 31);
                h2 = t + (h1 ^ t);
            }
            int mix = k + (h1 + h2 ^ (k ^ cycles));
            k = mix - (Integer.lowestOneBit(cycles) ^ h2 ^ mix >>> (seed & 31));
            h1 = (k | h2) ^ k & 0x1F4 ^ ((cycles | k) ^ k & 0xDE);
            long val = (long) (Integer.rotateLeft(k, 17) - h2 ^ h1) << 32 ^ k & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Same length rule as generateLongs: seed0 clamped to 0..64, each entry a packed long from k,
     * h2 and h1.
     */
    public java.util.List<Long> generateHashes(int seed0) {
        int h1 = seed ^ seed0;
        int h2 = 0x177f6a72 ^ Integer.bitCount(h1);
        int k = 394226290;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, seed0));
        for (int i = 0; i < n; i++) {
            int t = k ^ seed;
            int m = h1 + (h1 * i - h2 * t);
            // t ^ t cancels, so k becomes t ^ (m * i), and for i = 0 it is just t.
            k = t ^ (t ^ t ^ m * i);
            h1 = m ^ k ^ Integer.rotateLeft(k, seed & 31);
            // The masked value selects one of four updates, each touching a different state word.
            switch ((h2 + k) * 127 & 3) {
                case 0:
                    k += Integer.rotateLeft(h2, h1 & 31) ^ h2 - i;
                    break;
                case 1:
                    k ^= h1 * i;
                    break;
                case 2:
                    h1 ^= (h1 | k) ^ h1 & 0x2BA;
                    break;
                case 3:
                    h2 = seed ^ k;
                    break;
                default:
                    h2 += k << (seed & 31);
                    break;
            }
            h2 += h1 * k - (h1 - k);
            long combined = (long) (Integer.rotateLeft(k, 13) + h2 ^ h1) << 32 ^ k & 0xFFFFFFFFL;
            out.add(combined);
        }
        return out;
    }

    /**
     * Mixes a, b and seed, then takes the greatest common divisor of two positive longs built from
     * a, b and low bytes of the state, and xors it with a mixed int.
     */
    public long mixPair(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 0x177f6b21 ^ Integer.reverse(h1);
        int k = 394226465;
        k = 0x177f6b21 ^ (k + a) * 599 + (seed + h2) * 405;
        for (int i = 0; i < 3; i++) {
            h2 ^= Integer.rotateRight(h2, h1 & 31) ^ (k + h1) * 389;
        }
        int x = h2 + h2 + (seed ^ k);
        // k - k is zero, so y = h1 ^ (h1 - a).
        int y = h1 ^ (k - k + (h1 - a));
        // The long abs keeps Integer.MIN_VALUE as 2147483648 instead of overflowing, and the + 1
        // keeps both operands at least 1, so the loop ends.
        long m = (Math.abs((long) a) + (y & 0xFF)) + 1;
        long n = (Math.abs((long) b) + (k & 0xFF)) + 1;
        // Euclid's algorithm; e.g. m = 5, n = 9 steps through (9,5), (5,4), (4,1), (1,0) and
        // leaves gcd 1 in m.
        while (n != 0) {
            long r = m % n;
            m = n;
            n = r;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // upper 32 bits.
        return m ^ (y ^ (Integer.rotateLeft(k, 28) - x));
    }

    /**
     * Folds up to 32 longs into one long, each first reduced to an int from both of its halves.
     */
    public long foldLongs(long[] arr) {
        int h1 = seed;
        int h2 = 394226394;
        int k = 0x177f6ada ^ Integer.bitCount(h1);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Xoring the value with itself shifted right by 32 combines upper and lower halves, so
            // both affect the mix.
            int hi = (int) (v ^ v >>> 32);
            Integer.rotateLeft(h2, seed & 31);
            for (int j = 0; j < 3; j++) {
                h1 -= h2 ^ h1;
            }
            int sh = k & 31;
            k -= Integer.rotateLeft(h1, sh) ^ h1 << sh;
            int x = h2 - (Integer.rotateLeft(h2, seed & 31) + (h2 + h2) * 269);
            h1 = seed + x ^ (x ^ hi);
            h2 = x ^ hi + k;
            for (int j = 0; j < 1; j++) {
                // h2 ^ h2 is zero, so h1 ends every element at 0; with j = 0 the shift below is by
                // zero.
                h1 = h2 ^ h2;
                h2 ^= seed + k - (h2 << (j & 31));
            }
        }
        // Packed as in mixLongs; for a non-empty input h1 is zero here, so the high half is
        // rotateLeft(h2, 28) + k.
        return (long) (Integer.rotateLeft(h2, 28) + k ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 over |k| + 1, with k and h2 driven through a
     * four-way switch.
     */
    public double[] transformDoublesByRatio(double[] data) {
        int h1 = seed;
        int h2 = 394226612;
        int k = 0x177f6bb4 ^ Integer.bitCount(h1);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            // The k terms cancel, so k becomes h1 ^ (k >>> (seed & 31)).
            k ^= k ^ h1 ^ k >>> (seed & 31);
            // Low two bits of the rotated h2 pick one of four updates; value 3 goes to the default
            // branch.
            switch (Integer.rotateRight(h2, h2 & 31) & 3) {
                case 0:
                    h2 ^= Integer.highestOneBit(h2) ^ h1;
                    break;
                case 1:
                    k -= h1 >>> (k & 31);
                    break;
                case 2:
                    h2 = (k + bits) * 607 - (seed + k) * 569;
                    break;
                default:
                    k += (h2 | bits) ^ h2 & 0x2FA;
                    break;
            }
            int t = h1 + h2 ^ h2 << (k & 31);
            h2 = t - ((Integer.lowestOneBit(t) ^ t) + (t >> (bits & 31)));
            h1 = Integer.reverseBytes(h2) ^ h2;
            for (int j = 0; j < 2; j++) {
                if (k - seed >= h2) {
                    // h1 ^ h1 is zero, so this branch leaves k unchanged.
                    k += h1 ^ h1;
                } else {
                    k ^= (h1 | k) ^ h1 & 0x30F ^ (h2 + h2) * 403;
                }
            }
            // The divisor uses the double value of k so its absolute value is exact even for
            // Integer.MIN_VALUE.
            double scaled = data[i] * (((Integer.rotateLeft(h2, 6) + k ^ h1) & 0x7F) + 1.0)
                    / (Math.abs((double) k) + 1.0);
            res[i] = scaled;
        }
        return res;
    }

    /**
     * Produces up to 32 mixed ints and insertion-sorts them ascending, or descending when desc is
     * set.
     */
    public int[] sortIntsFlagged(int[] arr, boolean desc) {
        int h1 = seed;
        int h2 = 394226458;
        int k = 0x177f6b1a ^ Integer.bitCount(h1);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The arithmetic shift and mask yield 0..3; values 2 and 3 both take the default
            // branch.
            switch (h1 >> (h1 & 31) & 3) {
                case 0:
                    k += (k ^ h2) + (k - v);
                    break;
                case 1:
                    h1 += seed * h2;
                    break;
                default:
                    h1 -= Integer.highestOneBit(seed) ^ k;
                    break;
            }
            int j = 2;
            // The body runs twice: j is 2, then --j gives 1 and repeats, then 0 stops.
            do {
                if ((Integer.bitCount(k) ^ k) >= h2) {
                    k = k + h2 * k;
                } else {
                    k = k - Integer.rotateLeft(h1, k & 31);
                }
            } while (--j > 0);
            h1 = (h1 ^ k) + h1 * h1;
            h2 = (h2 >> (h2 & 31)) - (h2 + h1) * 469;
            k = seed ^ h2 ^ (Integer.reverse(h2) ^ h1);
            // The stored value is the mixed state, not the input element.
            sorted[i] = Integer.rotateLeft(h2, 21) + k ^ h1;
        }
        // insertion sort, descending when desc is set
        for (int a = 1; a < n; a++) {
            int key = sorted[a];
            int b = a - 1;
            // Strict comparison leaves equal values in their original order.
            while (b >= 0 && (desc ? sorted[b] < key : sorted[b] > key)) {
                sorted[b + 1] = sorted[b];
                b--;
            }
            sorted[b + 1] = key;
        }
        return sorted;
    }

    /**
     * Hashes at most 64 characters, reading them from the last of those toward the first.
     */
    public int mixString(String s, int seed0) {
        int h1 = seed0 ^ seed;
        int h2 = 394226300;
        int k = 0x177f6a7c ^ Integer.reverseBytes(h1);
        int len = (s == null) ? 0 : s.length();
        len = Math.min(len, 64);
        for (int i = 0; i < len; i++) {
            // With len capped at 64, characters past index 63 are never read.
            char c = s.charAt(len - 1 - i);
            int t = h1 ^ (h2 >>> (c & 31) ^ h1 - h1);
            int m = h2 - (t + seed);
            int r = k ^ t - m;
            h2 = m ^ (r + m) * 517;
            k = r ^ t - t + (t << (seed & 31));
            Integer.rotateRight(k, seed & 31);
            Integer.rotateLeft(k, seed & 31);
            for (int j = 0; j < 3; j++) {
                // Each pass sets k to k * (1 - t), so after three passes k has been multiplied by
                // (1 - t) three times, with wrapping.
                k -= k * t;
            }
            int sh = h2 & 31;
            h1 = t ^ Integer.rotateLeft(h2, sh) + Integer.rotateLeft(t, sh);
        }
        return Integer.rotateLeft(h2, 28) ^ h1 ^ k;
    }

    /**
     * Copies each entry into a new LinkedHashMap, keyed by prefix, key text and a hex suffix from
     * the running state, in the source map's iteration order.
     */
    public java.util.Map<String, String> prefixKeys(
        java.util.Map<String, String> map, String prefix
    ) {
        int h1 = seed;
        int h2 = 394226417;
        int k = 0x177f6af1 ^ Integer.bitCount(h1);
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        // A null map gives an empty, new map.
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", whose hash code then feeds the mix.
            String key = String.valueOf(e.getKey());
            h1 -= (Integer.highestOneBit(key.hashCode()) ^ h2) + (h2 << (h1 & 31));
            int t = k + h1 * h2;
            // + binds tighter than &, so this selects on (h1 + t) & 3; cases 1 and 3 change t, the
            // others leave it as is.
            switch (h1 + t & 3) {
                case 0:
                    Integer.highestOneBit(h2);
                    break;
                case 1:
                    t += Integer.rotateRight(h2, seed & 31) - ((h1 | h1) ^ h1 & 0x1A6);
                    break;
                case 2:
                    break;
                default:
                    t ^= h2 & 0x6F ^ (h2 | t) ^ Integer.rotateRight(h1, seed & 31);
                    break;
            }
            int m = Integer.rotateRight(h1, seed & 31) + ((seed | t) ^ t & 0x101);
            h2 = m - m * h1;
            for (int i = 0; i < 4; i++) {
                // h2 ^= t ^ h2 sets h2 to t; the remaining passes keep it equal to t.
                h2 ^= t ^ h2;
            }
            k = t ^ (h2 ^ h1 ^ seed * h2);
            // toHexString prints negative ints as eight hex digits; values become "null" text when
            // null, and if two entries compose the same key the later one replaces the earlier.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h2, 4) + k ^ h1), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: each element's mixed long is subtracted from acc and acc is stored,
     * so prefix[i] holds the total after element i.
     */
    public long[] accumulateLongs(int[] arr) {
        int h1 = seed;
        int h2 = 394226645;
        int k = 0x177f6bd5 ^ Integer.reverse(h1);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (k ^ ((h1 | h1) ^ h1 & 0x3D8)) - ((h1 | v) ^ h1 & 0x373);
            for (int j = 4; j > 0; j--) {
                // seed * t wraps on overflow, so the branch taken depends on the wrapped product;
                // j runs 4 down to 1.
                if (seed * t < j) {
                    h1 ^= Integer.reverseBytes(h2) ^ h2 ^ t << (v & 31);
                } else {
                    t = Integer.rotateLeft(h2, h1 & 31) + Integer.rotateRight(h1, seed & 31);
                }
            }
            k = t + ((seed ^ h1) + (Integer.lowestOneBit(h1) ^ t));
            // Parsed as (h2 + k) ^ (h2 ^ k); e.g. h2 = 3, k = 1 gives 4 ^ 2 = 6.
            h2 = h2 + k ^ (h2 ^ k);
            // acc is a long and wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(h2, 22) + k ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Same running-total layout as accumulateLongs, but each mixed long is added to acc.
     */
    public long[] prefixSums(int[] arr) {
        int h1 = seed;
        int h2 = 394226852;
        int k = 0x177f6ca4 ^ Integer.reverse(h1);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                h1 -= h2 + h1 - h2 * v;
                k -= (Integer.lowestOneBit(seed) ^ h1) - (h1 + k);
            }
            int t = h1 + (h1 - h2);
            h1 = t - ((t << (v & 31)) - (t + v) * 963);
            int m = h2 - (h2 - h1 ^ h1 << (h2 & 31));
            h2 = m + ((v + k) * 863 ^ (Integer.bitCount(m) ^ k));
            // High half from the rotate/subtract/xor mix, low half from h2 as unsigned; the sum
            // wraps on overflow.
            acc += (long) (Integer.rotateLeft(h2, 9) - k ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Adds 1 to 4 to one of 12 bins per character for up to 64 characters; null or empty input
     * returns all zeros.
     */
    public int[] charHistogram(String s) {
        int h1 = seed;
        int h2 = 394226058;
        int k = 0x177f698a ^ Integer.bitCount(h1);
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int k0 = Integer.reverseBytes(h2) ^ k;
            k = (k ^ h1 + c + (k + k0)) + h1 - (k0 + h1) * 557;
            // k ^ k is zero, so h2 becomes -(k0 >> (h1 & 31)).
            h2 = (k ^ k) - (k0 >> (h1 & 31));
            // h1 ^ h2 equals h2 only when h1 is zero, so the else branch runs only then.
            if ((h1 ^ h2) != h2) {
                k = (Integer.rotateRight(h2, k & 31) ^ (k ^ c)) + h1 * h2;
            } else {
                h2 = (seed | h1) ^ h1 & 0x307 ^ h2;
            }
            // Masking the sign bit keeps the index in 0..11; (k & 3) + 1 adds between 1 and 4.
            bins[((Integer.rotateLeft(h2, 21) + k ^ h1) & 0x7FFFFFFF) % 12] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Scans up to 32 entries in order; the ordering of sortedHashes is not used, and the last
     * index whose derived value equals target is returned, or -1.
     */
    public int findIndexOfHash(int[] sortedHashes, int target) {
        int k = target ^ seed;
        int h1 = 0x177f6a64 ^ Integer.reverse(k);
        int h2 = 394226276;
        int n = (sortedHashes == null) ? 0 : Math.min(sortedHashes.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = sortedHashes[i];
            // Three words are built from the state before it changes this round.
            int[] mixer = {
                Integer.reverseBytes(h2) ^ k,
                h2 * h1,
                (k | h1) ^ (k & 0xD2)
            };
            // k is xored in three times, an odd count, so h1 ends xored with the three mixer words
            // and k once.
            for (int j = 0; j < 3; j++) {
                h1 ^= mixer[j] ^ k;
            }
            int t = h2 + k;
            int m = (k ^ Integer.bitCount(v)) - (Integer.highestOneBit(seed) ^ t);
            h2 = t + ((Integer.reverse(h1) ^ h1) - ((seed | m) ^ m & 0x358));
            int sh = h1 & 31;
            k = m ^ Integer.rotateLeft(h1, sh) + ((seed | m) ^ m & 0x148);
            h1 -= h1 >>> sh ^ k << sh;
            // Parsed as (rotateLeft(h2, 12) ^ k ^ h1) == target; a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(h2, 12) ^ k ^ h1) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines a, b and seed into one int through a four-step conditional loop and a final fold.
     */
    public int mixPair2(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 0x177f6b0f ^ Integer.bitCount(h1);
        int k = h1 ^ (h2 - 394226447);
        int m = 394226447 - (Integer.rotateLeft(k, k & 31) ^ h2 + k);
        int t = h2 ^ k * h2;
        for (int j = 3; j >= 0; j--) {
            // Shift binds tighter than !=, so this compares t >> (k & 31) with j, which runs 3
            // down to 0.
            if (t >> (k & 31) != j) {
                k ^= Integer.rotateRight(k, m & 31);
            } else {
                t = Integer.rotateRight(m, j & 31);
            }
        }
        int r = t - ((seed + t) * 823 + (Integer.lowestOneBit(k) ^ m));
        // + binds tighter than ^, so the last term is r ^ (k + r).
        return k ^ Integer.rotateLeft(m, 30) ^ (r ^ k + r);
    }

    /**
     * Hashes up to the first 64 characters from last to first; salt here is the argument, not the
     * field.
     */
    public int hashChars(String s, int salt) {
        int h1 = salt ^ seed;
        int h2 = 394226204;
        int k = 0x177f6a1c ^ Integer.reverseBytes(h1);
        int len = (s == null) ? 0 : s.length();
        len = Math.min(len, 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            k += (h2 >>> (seed & 31)) + (seed + h2) * 353;
            int t = h1 - ((h2 + h1) * 761 + h1 * h2);
            h2 -= k - c ^ t * c;
            for (int j = 0; j < 4; j++) {
                k -= (k | t) ^ k & 0x17B;
            }
            // Unsigned shift, so a set sign bit in h2 cannot make the left side negative.
            if (h2 >>> (c & 31) < 23) {
                t ^= Integer.highestOneBit(h2);
                // Expands to h2 = -t.
                h2 -= h2 + t;
            } else {
                k *= t;
            }
            int m = h2 * k - (t >> (k & 31));
            // Simplifies to h1 = k + (highestOneBit(k) ^ k); e.g. k = 6 gives 4 ^ 6 = 2 and h1 =
            // 8.
            h1 = m - (m - k - (Integer.highestOneBit(k) ^ k));
        }
        return Integer.rotateLeft(h2, 24) - k ^ h1;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 divided by |k| + 1, with k recomputed from
     * each input's low 32 bits.
     */
    public double[] scaleByRatio(double[] values) {
        int h1 = seed;
        int k = 0x177f6ba3 ^ Integer.bitCount(h1);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
            }
            // (k | k) is k, so t keeps the bits of k outside the mask 0x2CE.
            int t = (k | k) ^ k & 0x2CE;
            int sh = t & 31;
            int m = (k << sh) + (h1 + bits);
            // The product wraps on overflow and is compared signed against bits.
            if (h1 * bits > bits) {
                Integer.rotateRight(t, h1 & 31);
            } else {
                h1 = (h1 << sh) + ((h1 | t) ^ t & 0x2A3);
            }
            int r = m - bits;
            // Arithmetic shift of m by the low five bits of the input's bit pattern.
            k = m >> (bits & 31);
            // Positive factor over positive divisor, so every output keeps the sign of its input.
            double v = values[i] * (((Integer.rotateLeft(r, 31) ^ h1 ^ k) & 0x7F) + 1.0)
                / (Math.abs((double) k) + 1.0);
            out[i] = v;
        }
        return out;
    }

    /**
     * Runs seed0 through a new HashMixer's mixInt, then mixes that value with seed and returns an
     * int.
     */
    public int mixWithHelper(int seed0) {
        // A fresh HashMixer is built on every call.
        HashMixer mixer = new HashMixer();
        int v = mixer.mixInt(seed0);
        int h1 = seed ^ v;
        int h2 = 0x177f6cc5 ^ Integer.bitCount(h1);
        int k = 394226885;
        k = k - (Integer.rotateRight(k, seed & 31) - (seed ^ 0x177f6cc5));
        for (int i = 2; i > 0; i--) {
            if (seed * k == i) {
                k -= Integer.lowestOneBit(k) ^ h1 ^ Integer.rotateRight(h1, h2 & 31);
            } else {
                h1 -= h2 + h2 - (k + h2);
            }
        }
        int t = h1 * k;
        int m = h1 + ((seed + t) * 257 + (t >> (h1 & 31)));
        int r = t & 0x109 ^ (t | v) ^ m + m;
        // The product wraps on overflow; the comparison decides whether r or m is changed.
        if ((k + v) * 723 >= r) {
            int x = r + m ^ k + m;
            r = x ^ x - v;
        } else {
            m ^= (r | r) ^ r & 0x1E5;
        }
        // - binds tighter than ^, so this is (rotateLeft(k, 25) - r) ^ m.
        return Integer.rotateLeft(k, 25) - r ^ m;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks; joined in order they give
     * back those characters.
     */
    public String[] splitTokens(String s) {
        int h1 = seed;
        int h2 = 394226864;
        int k = 0x177f6cb0 ^ Integer.reverseBytes(h1);
        int len = (s == null) ? 0 : s.length();
        len = Math.min(len, 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                h2 -= Integer.reverseBytes(seed) ^ h2;
            }
            int t = h2 - (Integer.reverseBytes(seed) ^ h1) ^ seed + h1;
            for (int j = 0; j < 2; j++) {
                t ^= (k + c) * 649;
                k -= seed ^ h1;
            }
            h1 -= (t ^ h1) - (h1 << (c & 31));
            h2 = t + (h1 - k);
            // The character is appended before the split test, so each chunk ends with the
            // character that triggered the cut.
            sb.append(c);
            // A cut happens when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(h2, 23) + k ^ h1) & 0x6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; a null or empty string yields an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Sizing the array to the list size lets toArray fill it in place.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like mixPair: mixes x, y and seed, takes the gcd of two positive longs from x, y and low
     * state bytes, and xors it with a mixed int.
     */
    public long combineGcd(int x, int y) {
        int a = x ^ y ^ seed;
        int h1 = 394226271;
        int k = 0x177f6a5f ^ Integer.bitCount(a);
        for (int i = 0; i < 2; i++) {
            // Equivalent to a -= k * x.
            a += 0 - k * x;
            k = (a + a) * 603;
        }
        // Masked to 0..3; values 2 and 3 share the default branch.
        switch ((0x177f6a5f ^ a) & 3) {
            case 0:
                a = (a ^ k) - Integer.rotateLeft(394226271, a & 31);
                break;
            case 1:
                h1 = 394226271 - (seed + k);
                break;
            default:
                k ^= 394226271 - k + (Integer.lowestOneBit(x) ^ 0x177f6a5f);
                break;
        }
        int t = h1 ^ a >>> (h1 & 31);
        int m = t - (k * x ^ (t + k) * 325);
        int r = a ^ m;
        // Long abs and the + 1 keep both operands at least 1 with no overflow at
        // Integer.MIN_VALUE, so the loop below ends.
        long gcdX = Math.abs((long) x) + (a & 0xFF) + 1;
        long gcdY = Math.abs((long) y) + (m & 0xFF) + 1;
        while (gcdY != 0) {
            long rem = gcdX % gcdY;
            gcdX = gcdY;
            gcdY = rem;
        }
        // - binds tighter than ^, so the int part is a ^ (rotateLeft(m, 20) - r), sign-extended
        // before the xor with the gcd.
        return gcdX ^ (a ^ Integer.rotateLeft(m, 20) - r);
    }

    /**
     * Distributes up to 64 characters over 14 bins using a running h0 and k.
     */
    public int[] bucketCounts(String s) {
        int k = seed;
        Integer.reverseBytes(k);
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[14];
        int h0 = 394226096;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
            }
            h0 = (h0 & 0x96 ^ (h0 | k)) + (c + k);
            // k ^ k makes t zero, and the switch can only xor it with a rotation of zero, so t
            // stays 0.
            int t = k ^ k;
            switch ((Integer.reverse(k) ^ h0) & 3) {
                case 0:
                    t ^= Integer.rotateLeft(t, k & 31);
                    break;
                case 1:
                    k -= h0 + t ^ (seed ^ h0);
                    break;
                case 2:
                    k = (t ^ seed) + (k << (seed & 31));
                    break;
                case 3:
                    k ^= (k + h0) * 829 + ((t | t) ^ t & 0x3DC);
                    break;
                default:
                    k = (h0 >>> (h0 & 31)) - (k - k);
                    break;
            }
            // With t at 0 every character adds exactly 1, so the bins sum to the number of
            // characters read.
            bins[((Integer.rotateLeft(h0, 29) - t ^ k) & 0x7FFFFFFF) % 14] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns up to 32 bytes, each the low byte of a mix of key, seed and the input byte; longer
     * inputs are cut to 32.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int k0 = Integer.reverse(h1);
        int k = 394226519;
        int h2 = 0x177f6b57 ^ k0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when it enters int arithmetic, so -1 acts as int -1
            // (bitCount 32).
            byte b = data[i];
            if ((k ^ Integer.highestOneBit(seed)) <= h1) {
                k -= (h1 >> (seed & 31));
            }
            int t = Integer.reverseBytes(h2) ^ k;
            // b & 31 works on the sign-extended value, giving a rotate distance in 0..31.
            h1 = t - ((Integer.bitCount(b) ^ t) + Integer.rotateRight(t, b & 31));
            int sh = h1 & 31;
            k = k - ((b + k) * 93 ^ (h2 ^ b)) + (Integer.rotateRight(h2, sh) - (h2 >> sh));
            int result = Integer.rotateLeft(k, 11) ^ h1 ^ h2;
            // The cast keeps only the low 8 bits of result.
            out[i] = (byte) result;
        }
        return out;
    }
}
