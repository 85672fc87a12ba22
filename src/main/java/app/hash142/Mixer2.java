/*
 * Turns byte arrays, int arrays, grids, strings, string arrays, maps and int pairs into repeatable
 * hashes, scrambled copies, counts, buckets or splits. Each routine builds its own local state
 * from the public field key, plus a caller's seed or salt where one is taken, and folds the input
 * in one element at a time. No routine assigns key or epoch, so calls share only key's current
 * value and can run in any order; reassigning key changes later results. Inputs are capped, and a
 * null input is treated as empty.
 */
package app.hash142;

import app.hash73.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, hashing and bucketing routines seeded by {@link #key}.
 * Inputs are capped at 32 elements, 16x16 grids, 64 characters or 64 outputs.
 */
public final class Mixer2 {
    /**
     * Starting seed read by the routines below; because it is public and not final, assigning a
     * new value between calls changes every later output that reads it.
     */
    public int key = 840954;
    /**
     * Assigned exactly once, in the constructor; being final it cannot be reassigned afterward.
     */
    public final long epoch;

    public Mixer2() {
        epoch = 510495927L;
    }

    /**
     * Returns one byte per input byte, at most 32, and a null array gives an empty result. h and k
     * carry over from one iteration to the next, so each output byte depends on salt, key and
     * every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h = salt ^ key;
        int k = Integer.reverseBytes(h) ^ 0x1e6d8f1a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte, so values 0x80 to 0xff add negative amounts. The shift count
            // uses only b's low five bits; for example b = -1 shifts h left by 31.
            h = k + b - (h << (b & 31));
            // The left operand is a constant, so the branch is chosen by the low two bits of h
            // after the XOR.
            int m = (Integer.lowestOneBit(510496538) ^ h) & 3;
            // t keeps this constant unless case 0 runs, so only case 0 makes t depend on h.
            int t = 510496514;
            switch (m) {
                case 0: t = (510496514 + h) * 887 - 7; break;
                case 1: h -= b + 510496538 - (key + 510496514); break;
                case 2: h -= (h >>> (key & 31)) + key * 510496514; break;
                default: h -= (Integer.bitCount(510496514) ^ 0x1e6d8f02) + ((h | 0x1e6d8f1a) ^ h & 0x134); break;
            }
            k = t + (((h | t) ^ h & 0x2d) - (h + 510496538)) - (510496538 >> (h & 31));
            // Subtraction binds tighter than XOR, so this computes (rotated constant - k) ^ h. The
            // byte cast then keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(510496538, 10) - k ^ h);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row in reading order. A null row is skipped
     * without touching the state, and shorter rows simply contribute fewer cells. A null grid
     * returns the value packed from the starting state.
     */
    public long hashIntGrid(int[][] grid) {
        int h = key;
        int k = 510495955;
        int m = Integer.reverseBytes(h) ^ 0x1e6d8cd3;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = m + ((h | v) ^ h & 0x10);
                for (int i = 0; i < 2; i++) {
                    // The multiplication wraps on overflow, so which branch runs depends on the
                    // wrapped product of key and k, not on mathematical equality.
                    if (key * k != k) {
                        t += k ^ t;
                    } else {
                        k += t + t ^ (k + h) * 225;
                    }
                }
                // All three rounds recompute t from h and k, so only the t from the final round
                // reaches m on the next line.
                for (int i = 3; i > 0; i--) {
                    int d = k + k;
                    t = (h >>> (k & 31)) - d * 667;
                    h = (h ^ Integer.reverse(t)) + d * 687;
                }
                m = t + t ^ (Integer.lowestOneBit(t) ^ t);
                k ^= Integer.rotateLeft(h, v & 31);
                h ^= (Integer.reverse(key) ^ h) + (v + k) * 153;
            }
        }
        // Packs a 64-bit result. The shift binds tighter than XOR, placing the mixed int in the
        // high half. The mask zero-extends k into the low half; without it a negative k, for
        // example -1, would sign-extend and overwrite the high 32 bits.
        return (long) (Integer.rotateLeft(k, 12) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings by a derived key: the trimmed string plus one hex digit from 0 to
     * 1f, since the mask keeps values 0 to 31. The map keeps first-seen order. A null element
     * counts as "" plus a digit, using hash 0. The digit depends on the running state, so equal
     * strings at different positions may be counted under different keys, for example "a3" and
     * "a1f".
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int h = key;
        int k = 510496478;
        int m = Integer.bitCount(h) ^ 0x1e6d8ede;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int v = x == null ? 0 : x.hashCode();
            // k - k is zero and binds tighter than XOR, so t reduces to m ^ ((k | v) ^ (k &
            // 0x351)).
            int t = m ^ (k - k ^ ((k | v) ^ k & 0x351));
            int u = t | h;
            switch ((t & 0x121 ^ u) & 3) {
                case 0: h ^= (u ^ t & 0x35a) + (h + k); break;
                case 1: k -= (k + t) * 9; break;
                case 2: h -= t - v; break;
                default: h = (k ^ v) + (h + h) * 529; break;
            }
            int shift = v & 31;
            int next = k ^ t + k - Integer.rotateLeft(t, shift);
            m = t - ((v | t) ^ t & 0x224 ^ Integer.rotateRight(t, shift));
            k = next - key * m;
            // Named key2 so that it does not shadow the field key, which the same line still
            // reads.
            String key2 = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(k, 16) - m ^ h) & 31);
            // getOrDefault supplies 0 for an unseen key, so the first occurrence stores 1.
            counts.put(key2, counts.getOrDefault(key2, 0) + 1);
        }
        return counts;
    }

    /**
     * Produces a running XOR over up to 32 values. out[0] is the first step's 64-bit value, and
     * each later entry XORs one more step value into the previous entry, so two equal step values
     * cancel each other.
     */
    public long[] cumulativeHashes(int[] values) {
        int h = key;
        int k = 510496760;
        int m = Integer.reverse(h) ^ 0x1e6d8ff8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k = k + (Integer.lowestOneBit(h) ^ k ^ (m ^ v)) ^ (h ^ m);
            h ^= Integer.rotateLeft(k, v & 31);
            Integer.lowestOneBit(h);
            Integer.bitCount(h);
            for (int j = 0; j < 3; j++) {
                // Each round computes m - m*k, which is m*(1-k), so the three rounds leave
                // m*(1-k)^3 modulo 2^32.
                m -= m * k;
            }
            m += k - key;
            // Same packing as the grid hash, folded into acc: mixed int in the high half,
            // zero-extended k in the low half.
            acc ^= (long) (Integer.rotateLeft(k, 6) - m ^ h) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b ^ key, so swapping them gives the same result, and pairs
     * with equal XOR collide; for example (1,2) and (0,3) both give h = 3 ^ key.
     */
    public int mixPair(int a, int b) {
        int h = a ^ b ^ key;
        int k = Integer.reverse(h) ^ 0x1e6d8fee;
        for (int i = 0; i < 4; i++) {
            int s = k - (((k | h) ^ k & 0x120) - (k + 510496750));
            k = s + ((Integer.reverseBytes(key) ^ h) - s * h);
        }
        // (h | h) is h, and h ^ (h & 0x3d6) clears the masked bits, so t is h plus h with those
        // bits cleared.
        int t = h + ((h | h) ^ h & 0x3d6);
        for (int i = 0; i < 4; i++) {
            // The rotation count comes from t's own low five bits, so each round's rotation
            // depends on the previous round.
            t -= Integer.rotateLeft(t, t & 31);
        }
        int d = (Integer.highestOneBit(k) ^ t) - (510496750 + t);
        // Multiplication and subtraction bind tighter than XOR, so this is (t - t*t) ^ (rotated
        // constant - d).
        return t - t * t ^ Integer.rotateLeft(510496750, 17) - d;
    }

    /**
     * seed both perturbs the starting state and sets the output count, clamped to 0..64. A
     * negative seed returns an empty list, seed 5 returns five values and seed 100 returns 64.
     */
    public List<Long> generateLongs(int seed) {
        int h = key ^ seed;
        int k = 510496057;
        int m = Integer.bitCount(h) ^ 0x1e6d8d39;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // Counts down from count-1 to 0 across the iterations; only case 0 reads it.
            int rest = count - 1 - i;
            int u = h | m;
            switch ((h & 0x228 ^ u) & 3) {
                case 0: k ^= h - rest; break;
                case 1: k -= (m | k) ^ k & 0x237; break;
                case 2: h -= Integer.highestOneBit(h) ^ h ^ (h & 0x7c ^ u); break;
                case 3: k = k + m - k * m; break;
                default: h -= k - m; break;
            }
            int p = h ^ (key + h) * 663;
            int q = p + 1 - (k ^ 1);
            k -= q - k - (k >> (p & 31));
            int r = q - ((Integer.bitCount(k) ^ k) - (p >>> (q & 31)));
            int base = k - key;
            m = r - ((k | base) ^ k & 0xf7);
            h = base - ((base << (m & 31)) + ((key | k) ^ k & 0x137));
            // Packs the mixed int into the high half and zero-extended k into the low half of each
            // returned value.
            out.add((long) (Integer.rotateLeft(k, 19) ^ h ^ m) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first; for a 70-character string it
     * processes indices 63 down to 0 and ignores the tail. Each step adds 1 to 4 to one of six
     * buckets, so the bucket total lies between n and 4n. A null or empty string gives six zeros.
     */
    public int[] bucketChars(String s) {
        int h = key;
        int k = 510496611;
        int m = Integer.reverse(h) ^ 0x1e6d8f63;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int t;
            // This is a signed comparison between h rotated by m's low five bits and h itself, so
            // the branch depends on bit patterns, not on magnitude.
            if (Integer.rotateLeft(h, m & 31) >= h) {
                k -= Integer.rotateLeft(h, k & 31) ^ (k + m) * 823;
                t = h + h;
            } else {
                t = m + c;
            }
            int u = m + t;
            int w = h + c * k;
            h = Integer.rotateRight(w, w & 31) ^ (u ^ w);
            m = u ^ (k + h) * 171 - (u >> (k & 31));
            for (int j = 0; j < 4; j++) {
                int d = h - Integer.rotateRight(k, h & 31);
                h = d + (m ^ d);
            }
            // Clearing the sign bit makes the remainder 0..5. A negative dividend would give a
            // negative remainder and an out-of-range index.
            buckets[((Integer.rotateLeft(k, 13) ^ h ^ m) & 0x7fffffff) % 6] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Visits up to 32 longs from the last to the first. Each value enters only at the mix[1]
     * rotation below, through five bits of its folded halves; for example v = 0 and v = 32 both
     * fold to rotation 0.
     */
    public long hashLongs(long[] xs) {
        int h = key;
        int k = 510496728;
        int m = Integer.reverseBytes(h) ^ 0x1e6d8fd8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array is built per element; its slots only feed the shift counts
            // in the loop that follows.
            int[] mix = new int[4];
            long v = xs[n - 1 - i];
            int p = h - (k + k) * 351;
            int shift = m & 31;
            // The arithmetic shift copies the sign bit, so a negative k stays negative after
            // subtracting its shifted copy.
            k -= k >> shift;
            int q = p ^ Integer.rotateLeft(k, shift);
            mix[0] = (m + m) * 443;
            // v ^ v >>> 32 XORs the high and low 32 bits before the int cast; the mask then keeps
            // a rotation count of 0 to 31.
            mix[1] = Integer.rotateRight(k, (int) (v ^ v >>> 32) & 31);
            mix[2] = k + m;
            mix[3] = (key + m) * 263;
            for (int j = 0; j < 4; j++) {
                int s = mix[j];
                m += (m >> (s & 31)) - (k >> (s & 31));
            }
            h = q ^ Integer.rotateRight(k, k & 31);
            m += (key + h) * 619 - h * k;
        }
        return (long) (Integer.rotateLeft(k, 14) - m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * a and b enter h through XOR, but a is also used on its own below, so unlike mixPair the
     * result is not symmetric in its arguments.
     */
    public int foldPair(int a, int b) {
        int h = b ^ a ^ key;
        Integer.reverse(h);
        int base = 510496893;
        int p = h - Integer.rotateLeft(510496893, 29);
        int k = p + ((Integer.reverse(510496893) ^ p) - 510496885);
        int m = k ^ a;
        // Shifts the constant right by m's low five bits and keeps two bits, giving sel from 0 to
        // 3.
        int sel = 510496893 >>> (m & 31) & 3;
        if (sel != 0) {
            if (sel == 1) {
                m += m * a;
            } else if (sel == 2) {
                m -= k + a + Integer.rotateRight(510496893, key & 31);
            } else if (sel != 3) {
                k -= (m + 510496893) * 81;
            } else {
                int s = m >> (a & 31);
                int t = (m | k) ^ m & 0x53;
                // base is replaced only on this path and in the sel == 0 path; the other paths
                // keep the constant.
                base = 510496893 - (s ^ t);
            }
        } else {
            int s = (m | a) ^ m & 0x348;
            int t = 510496893 * a;
            base = 510496893 - (s ^ t);
        }
        int r = base - ((Integer.bitCount(a) ^ m) - (base + k));
        for (int i = 0; i < 3; i++) {
            // k -= m - k leaves k = 2k - m, wrapping on overflow.
            k -= m - k;
            r += Integer.highestOneBit(r) ^ k;
        }
        return Integer.rotateLeft(r, 29) - m ^ k - (r + m - ((r | k) ^ r & 0x17d));
    }

    /**
     * Derives one mixed int from each of up to 32 inputs and then sorts those derived values, not
     * the inputs. A null array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int h = key;
        Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int k = 510496790;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            // The do-while always runs its body before testing, and the pre-decrement stops it
            // after the fourth pass, when round reaches 0.
            int round = 4;
            do {
                t = (k | key) ^ k & 0x3ba;
                k += key * t - (k >>> (t & 31));
            } while (--round > 0);
            k -= v ^ t;
            int u = t - (Integer.reverseBytes(t) ^ t);
            Integer.highestOneBit(k);
            for (int j = 0; j < 2; j++) {
                h -= Integer.rotateRight(u, u & 31);
            }
            out[i] = Integer.rotateLeft(k, 29) - u ^ h;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key2 = out[i];
            int j = i - 1;
            // The strict comparisons move only strictly larger elements (ascending) or strictly
            // smaller ones (descending), so equal values keep their order; for example [3,1,2]
            // ascending becomes [1,2,3].
            while (j >= 0 && (desc ? out[j] < key2 : out[j] > key2)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex digit from 0 to 1f,
     * in first-seen order. A null element contributes "" and hash 0.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int h = key;
        int k = 510496572;
        int m = Integer.reverseBytes(h) ^ 0x1e6d8f3c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int v = x == null ? 0 : x.hashCode();
            int t = k + ((Integer.highestOneBit(key) ^ m) - m * m);
            int u = h + (m - key - (Integer.reverse(h) ^ t));
            // u | u is u, so w is simply a copy of u taken before the switch can change u.
            int w = u | u;
            for (int j = 0; j < 3; j++) {
                m ^= Integer.rotateRight(m, m & 31);
            }
            // Addition binds tighter than AND, so the case is chosen by the low two bits of m + v.
            switch (m + v & 3) {
                case 0: t ^= m * t; break;
                case 1: m = u - v; break;
                case 2: m -= (u & 0x33a ^ w) - (key + m) * 73; break;
                default: u = u & 0x2f7 ^ (key | u); break;
            }
            h = u + m - Integer.rotateRight(m, m & 31);
            k = t ^ (h + t) * 353 - (h - key);
            // Addition binds tighter than XOR, so the digit is ((rotated k + m) ^ h) & 31.
            String key2 = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(k, 16) + m ^ h) & 31);
            counts.put(key2, counts.getOrDefault(key2, 0) + 1);
        }
        return counts;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from |a| and |b| plus small offsets,
     * then XORs the resulting GCD with a mixed int. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive.
     */
    public long combineInts(int a, int b) {
        int h = a ^ b ^ key;
        int base = 510496194;
        int k = Integer.reverse(h) ^ 0x1e6d8dc2;
        int p = h + (510496194 * h - (Integer.bitCount(510496194) ^ k));
        int q = k ^ a;
        int t = p - 1020992388;
        int u = q + (((t | t) ^ t & 0xbe) - ((q | a) ^ q & 0xad));
        // The selector depends only on the constant and key, so for a given key every call takes
        // the same case.
        switch (510496194 - key & 3) {
            case 0: base = 510496194 + (0x1e6d8dc2 ^ t); break;
            case 1: t += 510496194 + u + ((key | u) ^ u & 0x37c); break;
            case 2: t = (t & 0x274 ^ (t | u)) + (t >>> (key & 31)); break;
            default: t = Integer.reverseBytes(a) ^ u; break;
        }
        int r = u ^ (Integer.rotateLeft(u, key & 31) ^ ((u | key) ^ u & 0x226));
        // Both operands are at least 1, so y starts nonzero, the loop ends and the GCD is at least
        // 1.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (base & 0xff) + 1L;
        // For example x = 12 and y = 18 give remainders 12, 6 and 0, leaving x = 6.
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression is sign-extended to long, so a negative mix flips all 32 high bits of
        // the GCD.
        return x ^ (t ^ Integer.rotateLeft(base, 1) ^ r);
    }

    /**
     * Hashes up to 16 rows in order but reads each row's first 16 cells from right to left. Null
     * rows are skipped and do not change the state.
     */
    public long hashRows(int[][] grid) {
        int h = key;
        int k = 510496174;
        int m = Integer.reverse(h) ^ 0x1e6d8dae;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                for (int i = 0; i < 3; i++) {
                    // Each round computes m + m*k, which is m*(1+k), so three rounds leave
                    // m*(1+k)^3 modulo 2^32.
                    m += m * k;
                }
                int t = h + (h + v + ((k | m) ^ k & 0x3b4));
                // k - k is zero, so u is just the current k.
                int u = k + (k - k);
                k = u ^ Integer.bitCount(u);
                h = t * k - (t >>> (v & 31));
                m -= Integer.rotateLeft(m, k & 31);
            }
        }
        return (long) (Integer.rotateLeft(k, 9) + m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Maps up to 32 inputs one-to-one in order. h, k and m carry across elements, so equal inputs
     * at different positions give different outputs.
     */
    public int[] mixArray(int[] arr) {
        int h = key;
        int k = 510496824;
        int m = Integer.bitCount(h) ^ 0x1e6d9038;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if ((m ^ k) > h) {
                m += k - v ^ (h + h) * 361;
            } else {
                // m - m is zero, so k only moves by -(key + h) * 461.
                k += m - m - (key + h) * 461;
            }
            h -= Integer.highestOneBit(key) ^ k ^ (Integer.reverse(key) ^ k);
            int d = k - v;
            m = m + (d - (Integer.highestOneBit(h) ^ k)) ^ ((h | h) ^ h & 0x214);
            // The selector uses the low two bits of the wrapped product m * k.
            switch (m * k & 3) {
                case 0: k ^= d; break;
                case 1: m += ((h | k) ^ h & 0x1a1) + (v + h) * 487; break;
                case 2: k ^= Integer.rotateRight(k, v & 31); break;
                default: m -= (Integer.lowestOneBit(key) ^ m) - Integer.rotateRight(k, m & 31); break;
            }
            out[i] = Integer.rotateLeft(k, 31) ^ h ^ m;
        }
        return out;
    }

    /**
     * Creates a new HashMixer3 on every call and feeds its foldBits result, together with key,
     * into a fixed sequence of integer mixing steps.
     */
    public int mixValue(int v) {
        int folded = new HashMixer3().foldBits(v);
        int h = key ^ folded;
        int k = Integer.reverse(h) ^ 0x1e6d9041;
        int rotated = Integer.rotateRight(h, 1);
        int p = 510496833 - (rotated - (510496833 + key));
        int q = k ^ h - folded;
        int t = q ^ q >>> (h & 31);
        int u;
        if (Integer.rotateRight(h, key & 31) != t) {
            u = t + ((p << (p & 31)) - (h + folded));
            p -= u * u;
        } else {
            u = t - p * p;
        }
        int w = h + Integer.rotateLeft(h, folded & 31);
        // Multiplication binds tighter than subtraction, which binds tighter than XOR, so this is
        // p ^ (u*key - rotated w).
        int r = p ^ u * key - Integer.rotateLeft(w, key & 31);
        int sel = u * w & 3;
        switch (sel) {
            case 0: w = (r + u) * 35; break;
            case 1: r += w * r - u * u; break;
            case 2: r = r & 0x152 ^ (r | u); break;
            default: r -= sel != 3 ? key ^ w : Integer.rotateRight(w, r & 31) - ((key | r) ^ r & 0x1c5); break;
        }
        // Returns (rotated r - u) ^ w; subtraction is applied before XOR.
        return Integer.rotateLeft(r, 9) - u ^ w;
    }

    /**
     * Walks up to 16 rows in order, reading each row's cells from the last column to the first;
     * null rows are skipped.
     */
    public long hashReversedGrid(int[][] grid) {
        int h = key;
        int k = 510495961;
        int m = Integer.bitCount(h) ^ 0x1e6d8cd9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int t = h + Integer.rotateRight(k, key & 31);
                h = t - ((k + k) * 299 - Integer.rotateRight(t, k & 31)) ^ (v ^ k);
                k ^= Integer.highestOneBit(key) ^ m;
                for (int i = 0; i < 2; i++) {
                    h = Integer.bitCount(m) ^ k;
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 9) - m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns running XORs of up to 32 packed 64-bit step values, one entry per input position, in
     * the same way as cumulativeHashes.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = key;
        int k = 510495944;
        int m = Integer.bitCount(h) ^ 0x1e6d8cc8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h ^ h is zero, so k is XORed with itself shifted left by m's low five bits.
            k ^= k << (m & 31) ^ (h ^ h);
            m += (k | m) ^ k & 0x1e7;
            for (int j = 3; j > 0; j--) {
                if (k - j < h) {
                    h += (Integer.lowestOneBit(key) ^ k) - (Integer.bitCount(k) ^ m);
                } else {
                    // k ^ k is zero, so this branch leaves k unchanged.
                    k += k ^ k;
                }
            }
            h ^= (m + key) * 331 - ((key | k) ^ k & 0x1ff);
            // Packs the mixed int into the high half and zero-extended k into the low half, then
            // folds the result into acc.
            acc ^= (long) (Integer.rotateLeft(k, 19) + m ^ h) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits one character per input character, for up to 64 characters. Each is the low six bits
     * plus 32, so the range is space (32) through underscore (95). A null string gives "".
     */
    public String scrambleText(String s) {
        int k = 510496793;
        int m = Integer.reverseBytes(key) ^ 0x1e6d9019;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int t = (key | m) ^ m & 0x2a2;
            int shift = t & 31;
            int p = m + Integer.rotateLeft(k, shift);
            int q = k ^ (key * p ^ Integer.rotateRight(p, k & 31));
            m = ((p | p) ^ p & 0x2f5) + p * p;
            k = q - ((m + key) * 439 + ((key | t) ^ t & 0x22e));
            int u;
            // The shift binds tighter than the comparison, so this compares k shifted left by t's
            // low five bits with m.
            if (k << shift != m) {
                u = t - (k - t ^ m << shift);
                m -= m ^ c;
            } else {
                u = t + (t ^ t);
            }
            for (int j = 2; j >= 0; j--) {
                // u ^ (u ^ k) equals k, so every pass sets u to the current k.
                u ^= u ^ k;
                k -= Integer.highestOneBit(j) ^ k;
            }
            // Masking to six bits keeps the value in 0..63 before the offset; for example 0 maps
            // to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(k, 30) + m ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns h ^ (rotated t + 2h). When the first branch runs, t is 0 and rotating 0 leaves h
     * unchanged, so the result is h ^ 2h; for example h = 1 gives 3.
     */
    public int foldAlt(int a, int b) {
        int h = b ^ a ^ key;
        Integer.bitCount(h);
        int t;
        // The subtraction wraps, so this is not the same as a > 0; for example h =
        // Integer.MIN_VALUE with a = 1 wraps to Integer.MAX_VALUE and the test is false.
        if (h - a < h) {
            t = 0;
            h ^= Integer.rotateRight(0, a & 31);
        } else {
            t = h;
        }
        int d = h + h;
        return h ^ Integer.rotateLeft(t, 14) + d;
    }

    public int mixWithTable(int a, int b) {
        int h = b ^ a ^ key;
        int k = Integer.reverseBytes(h) ^ 0x1e6d8e0c;
        int t;
        // The case depends only on k's low two bits after the OR and XOR with constants.
        switch (((0x1e6d8e0c | k) ^ 0x20c) & 3) {
            case 0: t = (a | 0x1e6d8e0c) - (h - key) + 510496268; break;
            case 1: t = 0x1e6d8e0c ^ (k + h) * 437 + (h >> (a & 31)); break;
            case 2: t = 510496268 - (a * k ^ (Integer.reverse(510496268) ^ k)); break;
            default: t = -510496268; break;
        }
        int u;
        // The shift binds tighter than ==, so this tests whether h shifted left by t's low five
        // bits equals t.
        if (h << (t & 31) == t) {
            u = h + (k + k + (h + h));
        } else {
            u = h ^ (h * t ^ h >>> (h & 31));
        }
        int w = ((key | t) ^ t & 0x386) + (t >>> (u & 31));
        // u - (u - t) reduces to t, so the result is rotateLeft(t, 28) ^ t ^ w.
        return Integer.rotateLeft(t, 28) ^ u - (u - t) ^ w;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex digit from 0 to 1f, keeping first-seen
     * order. A null element contributes "" and hash 0.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = key;
        int k = 0x1e6d8f1b ^ Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int v = x == null ? 0 : x.hashCode();
            int p = h + k;
            int q = p + v;
            h = h ^ (k + p) * 193 + q ^ ((key | k) ^ k & 0x352);
            k -= (h << (k & 31)) + (Integer.highestOneBit(h) ^ h);
            switch ((Integer.bitCount(p) ^ h) & 3) {
                case 0: h ^= v * k ^ q * 401; break;
                case 1: k ^= k + h - (k + p); break;
                // Sets every bit that is set in h, then toggles only h's bits within 0x234.
                case 2: k |= h; k ^= h & 0x234; break;
                default: p += (h ^ v) - (v + k); break;
            }
            String key2 = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(p, 1) ^ h ^ k) & 31);
            counts.put(key2, counts.getOrDefault(key2, 0) + 1);
        }
        return counts;
    }

    /**
     * Visits up to 32 values from last to first and groups each one, stored as v ^ m rather than
     * the original, under a bucket from 0 to 12. The map holds only buckets that were used, in the
     * order they first appeared.
     */
    public Map<Integer, List<Integer>> bucketByResidue13(int[] values) {
        int h = key;
        int k = 510496823;
        int m = Integer.reverse(h) ^ 0x1e6d9037;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            m -= ((h | k) ^ h & 0x187) + k * m;
            int t = Integer.reverseBytes(m) ^ m;
            for (int j = 0; j < 3; j++) {
                m = (m | t) ^ t & 0x23d;
            }
            k = m + h;
            // Clearing the sign bit makes the remainder 0..12 even when the mixed value is
            // negative.
            int bucket = ((Integer.rotateLeft(k, 14) ^ h ^ m) & 0x7fffffff) % 13;
            // computeIfAbsent creates a bucket's list on its first use and reuses it afterward.
            buckets.computeIfAbsent(bucket, z -> new ArrayList<>()).add(v ^ m);
        }
        return buckets;
    }

    /**
     * Loops once per character for up to 64 characters, carrying h, k and m between iterations,
     * and packs the final three into one int.
     */
    public int hashTextSeed(String s, int seed) {
        int h = seed ^ key;
        int k = 510496657;
        int m = Integer.reverseBytes(h) ^ 0x1e6d8f91;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            x.charAt(i);
            int t = k ^ (k + m) * 861;
            h = (key + t) * 273 ^ (Integer.reverseBytes(m) ^ t);
            int u = t + (key ^ t);
            k = u - (m - u);
            for (int j = 0; j < 4; j++) {
                k -= Integer.reverse(key) ^ m;
                m ^= (m | h) ^ m & 0x1c2;
            }
        }
        return Integer.rotateLeft(k, 29) ^ h ^ m;
    }

    /**
     * Groups up to 32 values in input order into buckets 0..11, each stored as v ^ k. Only used
     * buckets appear, in first-use order.
     */
    public Map<Integer, List<Integer>> bucketByResidue12(int[] values) {
        int h = key;
        int k = Integer.reverseBytes(h) ^ 0x1e6d8db1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k + (h + v ^ ((h | k) ^ h & 0x6a));
            for (int j = 2; j > 0; j--) {
                // The left side depends only on h's highest set bit, so the branch changes only
                // when that bit changes.
                if ((Integer.highestOneBit(h) ^ 0x1e6d8db1) == 510496177) {
                    t ^= 510496177 - key ^ h >> (key & 31);
                } else {
                    h += 510496177 - key;
                }
            }
            int u = t + ((t + h) * 269 + 510495905);
            k = u ^ Integer.rotateRight(u, 17);
            Integer.rotateRight(h, v & 31);
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateLeft(h, 17);
            }
            // Clearing the sign bit keeps the remainder in 0..11.
            int bucket = ((Integer.rotateLeft(510496177, 12) + k ^ h) & 0x7fffffff) % 12;
            buckets.computeIfAbsent(bucket, z -> new ArrayList<>()).add(v ^ k);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character when bits
     * 0 and 2 of the mixed value are both clear. The pieces concatenate back to that prefix, and
     * none is empty. A null or empty string gives an empty list.
     */
    public List<String> splitText(String s) {
        int h = key;
        int k = 0x1e6d8fb6 ^ Integer.bitCount(h);
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int t = k - h;
            int u = (k | c) ^ k & 0x1ed ^ h + c;
            // When k's low five bits are 0 the shift count is 0 and the values are equal; for
            // example k = 32 takes the else branch.
            if ((k >> (k & 31)) != k) {
                k ^= h + key;
                h += ((key | k) ^ k & 0x330) + u * c;
            } else {
                k = t;
            }
            int w = u - ((u | u) ^ u & 0x169) + (k ^ c);
            buf.append(c);
            if (((Integer.rotateLeft(w, 18) ^ h ^ k) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing piece after the last cut; the length check prevents adding an empty
        // string.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex digit from 0 to 1f, in first-seen order.
     * A null element contributes "" and hash 0.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int h = key;
        int k = 510496589;
        int m = Integer.reverseBytes(h) ^ 0x1e6d8f4d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int v = x == null ? 0 : x.hashCode();
            int t = m + k + h * v;
            // t - t is zero, so m is just rotated by its own low five bits.
            m = Integer.rotateLeft(m, m & 31) - (t - t);
            if (m >> (v & 31) > v) {
                t = t - (t ^ m) + (key ^ k);
            } else {
                k = (k + t) * 919 ^ m + t;
            }
            k = (key + t) * 843 ^ k;
            h = (Integer.bitCount(v) ^ k) + t;
            // This loop runs exactly once.
            for (int j = 1; j > 0; j--) {
                k = (k * m ^ (k ^ m)) + ((Integer.reverseBytes(h) ^ h) - ((h | m) ^ h & 0xcd));
            }
            String key2 = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(k, 1) - m ^ h) & 31);
            counts.put(key2, counts.getOrDefault(key2, 0) + 1);
        }
        return counts;
    }

    /**
     * Copies entries in the input map's iteration order. Each new key is the prefix, then
     * String.valueOf of the old key, then an unpadded hex suffix of 1 to 8 digits. Values pass
     * through String.valueOf, so null becomes "null". A null map returns an empty map and a null
     * prefix counts as "". If two entries produce the same new key, the later put replaces the
     * earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = key;
        int k = 0x1e6d8de2 ^ Integer.reverse(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key2 = String.valueOf(e.getKey());
            // v is derived from h and key only, so the suffix depends on the entry's position and
            // on key, not on the entry's contents.
            int v = Integer.rotateRight(h, key & 31);
            int t = k ^ Integer.rotateLeft(v, v & 31);
            for (int j = 0; j < 3; j++) {
                v = v + (t + v) * 659 + (Integer.reverseBytes(h) ^ t);
            }
            k = t * t;
            h -= Integer.rotateRight(v, h & 31);
            String newKey = pre + key2 + Integer.toHexString(Integer.rotateLeft(v, 23) ^ h ^ k);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes key ^ v with reverseBytes of that value, then combines the result with a rotated copy
     * of (constant - v).
     */
    public int mixSingle(int v) {
        int h = key ^ v;
        int k = Integer.reverseBytes(h) ^ 0x1e6d8da6;
        // This loop runs exactly once.
        for (int i = 1; i > 0; i--) {
            h = key * k - k * k;
        }
        for (int i = 0; i < 2; i++) {
            // Shifts the constant left by h's low five bits and XORs it into h, twice; the second
            // shift uses the updated h.
            h ^= 510496166 << (h & 31);
        }
        int p = Integer.reverseBytes(k) ^ h;
        int q = h ^ Integer.bitCount(510496166);
        // Subtraction happens before rotation, and the three terms are combined by XOR.
        return Integer.rotateLeft(510496166 - v, 30) ^ q ^ p;
    }

    /**
     * As in generateLongs, seed sets the output count, clamped to 0..64, and also perturbs the
     * starting state.
     */
    public List<Long> generateHashes(int seed) {
        int h = key ^ seed;
        int k = 510496201;
        int m = Integer.reverseBytes(h) ^ 0x1e6d8dc9;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            for (int j = 3; j > 0; j--) {
                k ^= (Integer.reverse(m) ^ k) + ((m | h) ^ m & 0x84);
                m ^= Integer.reverseBytes(m) ^ h ^ (Integer.lowestOneBit(key) ^ k);
            }
            int rotated = Integer.rotateRight(m, m & 31);
            int t = m + (rotated - (h + key));
            if (k * t >= k) {
                int u = t - (t * i ^ ((k | t) ^ k & 0x167));
                // u ^ (u ^ i) equals i, so on this branch t becomes the loop index.
                t = u ^ (u ^ i);
            } else {
                h += Integer.reverse(t) ^ k ^ (key + k) * 573;
            }
            m = t - (h - k - Integer.rotateLeft(h, key & 31));
            h *= k;
            // Packs the mixed int into the high half and zero-extended k into the low half.
            out.add((long) (Integer.rotateLeft(k, 1) + m ^ h) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; h, k and m carry across elements. A null
     * array gives an empty result.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int h = seed ^ key;
        int k = 510496245;
        int m = Integer.reverseBytes(h) ^ 0x1e6d8df5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            switch ((m + m) * 39 & 3) {
                // The byte v is sign-extended to int before reverseBytes, reverse or bitCount; for
                // example v = -1 has bitCount 32.
                case 1: h = Integer.bitCount(h) ^ m ^ (Integer.reverseBytes(v) ^ m); break;
                case 2: m = Integer.reverse(v) ^ k; break;
                case 3: m ^= h + v + (k ^ h); break;
                default: break;
            }
            // h | h is h, and AND binds tighter than XOR, so this adds (h & 0x1da) ^ h.
            m += h & 0x1da ^ (h | h);
            k = Integer.rotateLeft(m, m & 31);
            h = (Integer.reverse(key) ^ m) + (Integer.bitCount(v) ^ k);
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(k, 4) ^ h ^ m);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, chaining h between bytes; k stays fixed
     * once derived from seed and key.
     */
    public byte[] digestBytes(byte[] data, int seed) {
        int h = seed ^ key;
        int k = Integer.reverseBytes(h) ^ 0x1e6d8d17;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = h - (Integer.rotateLeft(510496023, h & 31) ^ (h + k) * 819);
            int u;
            // The subtraction wraps, so this is a signed test on the wrapped difference, not a
            // comparison of magnitudes.
            if (t - 510496023 < 13) {
                t ^= 510496023 >> (v & 31) ^ t >> 23;
                u = Integer.lowestOneBit(v) ^ k;
            } else {
                u = Integer.rotateRight(510496023, key & 31) - 510496023 * k;
            }
            int d = t - u;
            // The statement continues on the next line; the byte v is sign-extended before the OR.
            h = d - ((Integer.highestOneBit(510496023) ^ d) - (key + k))
                    + ((k >>> (k & 31)) + ((v | 0x1e6d8d17) ^ 0x117));
            out[i] = (byte) (Integer.rotateLeft(510496023, 17) - k ^ h);
        }
        return out;
    }

    /**
     * Emits characters for the first 64 input characters in reverse order. No state carries
     * between iterations, and each character enters only through c & 31. Each output therefore
     * depends only on key and the character's low five bits; for example 'A' (65) and 'a' (97)
     * both give 1 and map to the same output. Outputs range from 32 to 95.
     */
    public String encodeText(String s) {
        Integer.reverse(key);
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] mix = new int[3];
            char c = x.charAt(n - 1 - i);
            Integer.highestOneBit(key);
            int shift = c & 31;
            int k = Integer.rotateLeft(510496519, shift);
            int t = k + key;
            mix[0] = (key | 0x1e6d8f07) ^ 0x307;
            mix[1] = t >>> shift;
            mix[2] = (0x1e6d8f07 | k) ^ 0x302;
            for (int j = 0; j < 3; j++) {
                // Multiplication and subtraction bind tighter than XOR, so each pass computes ((k
                // + mix[j]) * 543) ^ (k - constant).
                k = (k + mix[j]) * 543 ^ k - 510496519;
            }
            sb.append((char) (((Integer.rotateLeft(510496519, 16) - k ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values in input order into buckets 0..6, each stored as v ^ m. A TreeMap
     * returns used buckets in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByResidue7(int[] values) {
        int h = key;
        int k = 510496759;
        int m = Integer.bitCount(h) ^ 0x1e6d8ff7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += k ^ v;
            m = (m ^ m >> (k & 31)) + (h - v);
            switch (Integer.rotateRight(m, m & 31) & 3) {
                case 0: h ^= ((key | h) ^ h & 0x129) - (m >>> (h & 31)); break;
                case 1: k = (k >> (v & 31)) - (m >> (v & 31)); break;
                // h - h is zero, so m is unchanged on this path.
                default: m += h - h; break;
            }
            Integer.rotateLeft(h, m & 31);
            for (int j = 0; j < 2; j++) {
                m += (h | k) ^ h & 0x9b;
            }
            // Clearing the sign bit keeps the remainder in 0..6.
            int bucket = ((Integer.rotateLeft(k, 16) + m ^ h) & 0x7fffffff) % 7;
            buckets.computeIfAbsent(bucket, z -> new ArrayList<>()).add(v ^ m);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces. It cuts after a character
     * when bits 1 and 2 of the mixed value are both clear, and returns the pieces as an array. A
     * null or empty string gives a zero-length array.
     */
    public String[] splitChunks(String s) {
        int h = key;
        int k = 510496911;
        int m = Integer.reverseBytes(h) ^ 0x1e6d908f;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            for (int j = 4; j > 0; j--) {
                int low = Integer.lowestOneBit(h) ^ k;
                m = m ^ Integer.bitCount(h) ^ low;
                // Shift binds tighter than XOR, so this is h ^ reverse(h) ^ (k >> j), with j from
                // 4 down to 1.
                h = h ^ Integer.reverse(h) ^ k >> (j & 31);
            }
            m += m ^ k ^ (k ^ k);
            int t = k - (h + c) * 547;
            k = t - (t ^ h);
            h = h - (h >>> (h & 31)) + ((Integer.bitCount(key) ^ k) - ((key | k) ^ k & 0x293));
            buf.append(c);
            if (((Integer.rotateLeft(k, 16) - m ^ h) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the final partial piece; an empty buffer is not added.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps up to 32 inputs one-to-one in order, carrying h, k and m across elements.
     */
    public int[] mixSequence(int[] values) {
        int h = key;
        int k = 510496673;
        int m = Integer.reverseBytes(h) ^ 0x1e6d8fa1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m - (m + key);
            // Takes two bits of k after shifting by key's low five bits; of the four values, only
            // 2 changes h here.
            int sel = k >>> (key & 31) & 3;
            if (sel != 0 && sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        Integer.lowestOneBit(h);
                    }
                } else {
                    h = (k | t) ^ k & 0x2ad;
                }
            }
            int u = t + v;
            k = u - (t ^ key);
            int d = h - t - (h + v) * 301;
            if (((k | t) ^ k & 0x1cd) < d) {
                m = Integer.highestOneBit(d) ^ t ^ t;
                d -= (k | v) ^ k & 0x25f ^ (v ^ d);
            } else {
                // Multiplication binds tighter than shift, which binds tighter than XOR, so this
                // is (t*t) ^ (t << (key & 31)).
                m = t * t ^ t << (key & 31);
            }
            h = d - ((Integer.reverse(k) ^ m) + (key + k));
            out[i] = Integer.rotateLeft(k, 21) - m ^ h;
        }
        return out;
    }

    /**
     * Walks up to 16 rows by up to 16 cells in reading order and skips null rows.
     */
    public long hashTable(int[][] grid) {
        int h = key;
        int k = 510496771;
        int m = Integer.reverse(h) ^ 0x1e6d9003;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                m = key + m + m;
                int t = h ^ k * k;
                for (int j = 2; j > 0; j--) {
                    // The ternary picks the new k depending on whether (m + m) * 63 wraps to a
                    // value different from m.
                    k = (m + m) * 63 != m ? Integer.bitCount(key) ^ m : (key ^ m) + (t + j) * 271 ^ k;
                }
                h = k - key;
                for (int j = 0; j < 2; j++) {
                    m = (m >>> (m & 31)) - Integer.rotateRight(k, key & 31);
                    k ^= Integer.rotateLeft(k, m & 31);
                }
            }
        }
        // Packs (rotated k + m) ^ h into the high half and zero-extended k into the low half.
        return (long) (Integer.rotateLeft(k, 30) + m ^ h) << 32 ^ k & 0xffffffffL;
    }
}
