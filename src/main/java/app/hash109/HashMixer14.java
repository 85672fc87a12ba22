/*
 * Derives deterministic integers, longs, doubles, bytes, strings, lists and maps from caller data
 * by folding each input into a few local state words together with the public mutable seed. Every
 * method starts its state from seed, local constants and its arguments, so calls share nothing
 * except seed, and changing seed changes later results. Methods that walk a sequence carry their
 * state from element to element, so an element's output depends on every element before it. Null
 * arrays, strings and maps act as empty, and arrays and strings are cut to a fixed prefix of 16,
 * 32 or 64 elements. Map and list outputs keep input order, except for the sorting methods and the
 * TreeMap buckets.
 */
package app.hash109;

import app.hash52.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded integer mixing and hashing routines; inputs are capped to a fixed number of elements. */
public final class HashMixer14 {
    /**
     * Read by every method as the starting state or as a mixing term, so reassigning it changes
     * the results of all later calls on this instance.
     */
    public int seed = 533654;
    public final long tag;

    /**
     * tag is assigned only here, so every instance holds the same value.
     */
    public HashMixer14() {
        tag = 782584547L;
    }

    public int mixTwo(int a, int b) {
        // XOR is order-free here, so swapping a and b gives the same n0, but a is mixed in again
        // later on its own, so the final result is not symmetric.
        int n0 = b ^ a ^ seed;
        int acc = Integer.reverse(n0) ^ 0x2EA54D7E;
        // Subtraction binds tighter than XOR, so this is the constant XOR (782585214 - n0).
        int n1 = 0x2EA54D7E ^ 782585214 - n0;
        int shift = acc & 31;
        // Every shift and rotate distance is masked with & 31, which keeps it in 0..31, the range
        // Java uses for int shifts.
        int n2 = acc + a - (n0 >> ((n1 ^ Integer.rotateRight(n1, shift)) & 31));
        // The multiply wraps on overflow, so this test depends on wrapped bit patterns rather than
        // on the size of the values.
        if ((acc + n2) * 597 <= n2) {
            n0 -= acc * a + (acc << shift);
            n2 += (n2 + a) * 99;
        } else {
            acc ^= (seed + acc) * 221 ^ acc * n0;
        }
        // The & 0x3 gives a mode of 0..3, and modes 2 and 3 both take the final else.
        int mode = (Integer.bitCount(seed) ^ acc) & 0x3;
        int mixed;
        if (mode == 0x0) {
            mixed = Integer.rotateRight(n0, n0 & 31);
        } else if (mode == 0x1) {
            mixed = acc - ((seed + acc) * 669 - (Integer.reverse(a) ^ n0));
        } else {
            mixed = acc + n0;
        }
        // Addition binds tighter than XOR, so this returns (rotateLeft(n2, 5) + mixed) ^ n0.
        return Integer.rotateLeft(n2, 5) + mixed ^ n0;
    }

    public int mixOnce(int a) {
        int n0 = a ^ seed;
        int acc = 0x2EA54E46 ^ Integer.reverse(n0);
        // The shift binds tighter than XOR, so this is n0 ^ (n0 >> (a & 31)), an arithmetic shift
        // that copies the sign bit of n0.
        int n1 = n0 ^ n0 >> (a & 31);
        Integer.reverse(a);
        for (int i = 0; i < 4; i++) {
            Integer.reverseBytes(acc);
        }
        // Reads as (((rotateLeft((seed | acc) ^ (acc & 0x3BF), 17)) - acc) ^ n1), so the result
        // comes from acc, n1 and seed.
        return Integer.rotateLeft((seed | acc) ^ acc & 0x3BF, 17) - acc ^ n1;
    }

    /**
     * Copies each entry into a new LinkedHashMap in iteration order, with the key rewritten as
     * prefix + key + a hex suffix. The suffix comes from state carried across entries, so the same
     * key gets a different suffix when earlier entries differ. If two rewritten keys are equal,
     * the later put replaces the earlier value. Null keys and values become the string "null".
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int h0 = seed;
        int ref = 782584893;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54C3D;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, before the prefix is looked at.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // ref - ref is zero, so this adds (lowestOneBit(seed) ^ h1) to h1.
            h1 += (Integer.lowestOneBit(seed) ^ h1) - (ref - ref);
            // Two rounds, with r = 2 and then r = 1. The equality test against 29 is rarely true,
            // so most rounds take the multiply branch.
            for (int r = 2; r > 0; r--) {
                if (Integer.rotateLeft(ref, h1 & 31) == 29) {
                    h1 += Integer.rotateRight(ref, h0 & 31) ^ h1 >>> (ref & 31);
                } else {
                    ref ^= ref * r ^ h1 * ref;
                }
            }
            int t = ref + Integer.rotateLeft(h1, kh & 31);
            Integer.rotateRight(t, h0 & 31);
            // t, h1 and seed stay fixed inside this loop, so the same value is XORed in three
            // times, which nets to a single XOR.
            for (int j = 0; j < 3; j++) {
                h0 ^= ((seed | t) ^ t & 0x164) + (Integer.reverse(t) ^ h1);
            }
            ref = Integer.rotateRight(t, seed & 31) + (seed ^ h1);
            int u = h0 ^ (Integer.rotateLeft(ref, ref & 31) ^ ((h0 | ref) ^ h0 & 0xCF));
            // Parses as u ^ ((kh ^ u) + (ref + u) * 333), so the key's own hash enters h0 here and
            // carries on to later entries.
            h0 = u ^ (kh ^ u) + (ref + u) * 333;
            // toHexString prints the unsigned value with no leading zeros, so the suffix is 1 to 8
            // lowercase hex characters.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(ref, 25) + h1 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Works like hashKeys but with a different update chain. The suffix again depends on the key
     * hash and on all earlier entries, and values are copied over as strings.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int h0 = seed;
        int ref = 782585162;
        // bitCount gives 0..32, so only the low six bits of the starting constant can change.
        int h1 = Integer.bitCount(h0) ^ 0x2EA54D4A;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] parts = new int[2];
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            ref = ref - (h0 >> (h0 & 31)) - Integer.rotateRight(h1, kh & 31);
            // The same as h1 = 2 * h1 - kh, wrapping on overflow.
            h1 += h1 - kh;
            h0 = h1 << (h1 & 31) ^ (h1 + h1) * 427;
            parts[0] = ref + kh;
            // Mask binds before XOR, so this is (kh | h1) ^ (h1 & 0x177).
            parts[1] = (kh | h1) ^ h1 & 0x177;
            for (int i = 0; i < 2; i++) {
                // Both parts are folded into ref in order, with h1 unchanged across the two
                // rounds.
                ref ^= (parts[i] | h1) ^ h1 & 0x254;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(ref, 29) - h1 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Despite the name, the suffix comes from the key hash and the carried state only. Each value
     * is copied to the output as a string and takes no part in the mixing.
     */
    public Map<String, String> hashValues(Map<String, String> map, String prefix) {
        int h0 = seed;
        int ref = 782584641;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54B41;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // step is fixed for the four rounds below, so h1 drops by 4 * step * kh in total (mod
            // 2^32), while h0 sees each of the intermediate h1 values.
            int step = ref - (h1 >>> (ref & 31));
            for (int i = 0; i < 4; i++) {
                h1 -= step * kh;
                h0 -= (h1 + step) * 619;
            }
            int t = h0 + (kh ^ h0 ^ step + step);
            // This simplifies to seed + step - t.
            ref = step + (seed + step - (t + step));
            h0 = t ^ (Integer.reverse(h1) ^ h1) + (t + h1);
            int delta;
            // Chooses one of two ways to build delta, and that decides how much h1 moves before
            // the suffix is formed.
            if ((Integer.reverse(seed) ^ h0) >= h1) {
                h0 += (ref + h1) * 415;
                delta = (h0 + h1) * 433;
            } else {
                delta = (ref | h0) ^ ref & 0x1A5;
            }
            h1 += delta;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(ref, 30) + h1 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|h1| + 1), where k is a 7-bit value from
     * the state, so the numerator is 1..128 and the denominator is at least 1. Zero keeps its
     * sign, NaN stays NaN, and an infinity stays infinite because the factor is positive and
     * finite.
     */
    public double[] weightDoubles(double[] values) {
        int h0 = seed;
        int ref = 782584550;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54AE6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern, so values
            // that differ only in their high bits, such as small whole numbers, feed the same loV.
            int loV = (int) Double.doubleToLongBits(values[i]);
            Integer.bitCount(h1);
            // h0 does not change in this loop, so three XORs of the same word net to one.
            for (int j = 0; j < 3; j++) {
                ref ^= Integer.reverseBytes(h0);
            }
            // Two rounds, k = 1 then 0. The branch is re-tested each round because h1 or ref may
            // change.
            for (int k = 1; k >= 0; k--) {
                if (h0 + seed > h1) {
                    h1 -= (Integer.bitCount(h0) ^ h0) + (ref ^ h1);
                } else {
                    ref -= Integer.rotateRight(h1, seed & 31) + (h0 - k);
                }
            }
            int t0 = h1 - ((h0 ^ h1) + (h1 + loV));
            int t1 = t0 + (Integer.rotateLeft(t0, ref & 31) - (seed + ref) * 249);
            h0 ^= Integer.rotateLeft(h0, h0 & 31);
            ref -= ref >> (loV & 31);
            // Expands to h1 = (bitCount(seed) ^ ref) - h0, since the t1 terms cancel.
            h1 = t1 - (h0 + t1 - (Integer.bitCount(seed) ^ ref));
            // Casting h1 to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE). For example, h1 = -3 and k = 7 give values[i] * 8 / 4, that
            // is, double the input.
            out[i] = values[i] * (((Integer.rotateLeft(ref, 5) + h1 ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Returns a running total: out[i] is the sum, after i + 1 elements, of the negated 64-bit
     * words built so far. The long wraps on overflow, and the output has min(length, 32) entries.
     */
    public long[] runningCheck(int[] values) {
        int h0 = seed;
        int ref = 782584951;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54C77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // mode is 0..3, and each value picks a different state update.
            int mode = (h0 ^ h1) & 0x3;
            if (mode == 0x0) {
                ref += seed + h0;
            } else if (mode == 0x1) {
                h0 += Integer.rotateLeft(h1, h0 & 31) + (Integer.lowestOneBit(ref) ^ ref);
            } else if (mode == 0x2) {
                h1 ^= Integer.lowestOneBit(v) ^ ref;
            } else {
                // h1 - (h0 + h1) is -h0, so this branch sets h1 to minus h0.
                h1 -= h0 + h1;
            }
            h1 += Integer.rotateLeft(ref, v & 31);
            // Parses as (h0 & 0xF7) ^ (seed | h0).
            h0 = h0 & 0xF7 ^ (seed | h0);
            ref = ref * h1 ^ ref >>> (h0 & 31);
            // Builds a 64-bit word with (rotateLeft(ref, 3) + h1) ^ h0 in the high half and ref,
            // zero-extended, in the low half, then subtracts it from acc. The mask stops ref's
            // sign bit from spreading into the high half.
            acc -= (long) (Integer.rotateLeft(ref, 3) + h1 ^ h0) << 32 ^ ref & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * A fixed sequence with no data loop. a and b enter through h0 = a ^ b ^ seed, and a enters
     * again on its own in t.
     */
    public int combineHash(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54E12;
        // The same as h0 * (1 - 782585362), wrapping on overflow.
        int h2 = h0 - h0 * 782585362;
        int t = a ^ h1 ^ h1 + 782585362;
        int ref = t - ((t | 0x2EA54E12) ^ t & 0x3A2);
        for (int i = 0; i < 2; i++) {
            ref -= Integer.rotateRight(ref, h2 & 31);
            // h2 is reset from the new ref, so the second round rotates by a distance taken from
            // the first round's ref.
            h2 = ref - 512;
        }
        // ref - -782584850 is ref + 782584850. Addition and subtraction are done before the
        // rotate, and the two XORs are applied last.
        return ref ^ (h2 ^ Integer.rotateLeft(782585362 - (h2 + ref + (ref - -782584850) * 421), 25));
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals goal, or
     * -1 when none matches, including for null or empty input. Later matches overwrite earlier
     * ones. goal also seeds h0, so the derived values change with goal.
     */
    public int matchIndex(int[] values, int goal) {
        int h0 = seed ^ goal;
        int ref = 782584564;
        int h1 = Integer.reverse(h0) ^ 0x2EA54AF4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                // (h0 & 0x16D) ^ h0 is h0 with the 0x16D bits cleared, so a second round leaves h0
                // as it is.
                h0 = h0 & 0x16D ^ (h0 | h0);
                h1 ^= Integer.rotateLeft(ref, seed & 31);
            }
            // ref ^ (h1 ^ ref) is h1, so ref simply takes h1's value.
            ref ^= h1 ^ ref;
            int t = h0 ^ (h1 + h1) * 117;
            h0 = t - (v + h1 ^ (seed ^ t));
            for (int k = 0; k < 3; k++) {
                // h0 does not change inside this loop, so all three rounds take the same branch.
                if (h0 << (h0 & 31) < 0x3) {
                    h1 ^= (Integer.highestOneBit(h1) ^ h0) + ((h0 | ref) ^ h0 & 0x223);
                } else {
                    // h1 ^ h1 is zero, so this adds seed ^ h1 to h1.
                    h1 -= (h1 ^ h1) - (seed ^ h1);
                }
            }
            if ((Integer.rotateLeft(ref, 19) ^ h0 ^ h1) == goal) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row from its last kept column back to its
     * first. Null rows are skipped without touching the state, and rows may differ in length.
     * Returns a long built from the final h0 and ref.
     */
    public long hashMatrix(int[][] matrix) {
        int h0 = seed;
        int ref = Integer.reverse(h0) ^ 0x2EA54C32;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Same element as row[m - 1 - j], walking from index m - 1 down to 0.
                int v = matrix[i][m - 1 - j];
                for (int k = 0; k < 1; k++) {
                    // The k loop runs once, so this test runs once per element.
                    if (ref >> (h0 & 31) != 782584882) {
                        h0 = (Integer.reverseBytes(h0) ^ h0) - (h0 + 782584882);
                    } else {
                        // The same as ref = h0 - 782584882.
                        ref = 0 - (782584882 - h0);
                    }
                }
                int t = h0 + (h0 * ref ^ (Integer.highestOneBit(h0) ^ ref));
                int u = (ref + v) * 399;
                h0 = t + (782584882 - v - (Integer.bitCount(u) ^ 0x2EA54C32));
                ref = u + 782584882;
            }
        }
        // The shift clears the low 32 bits, and the XOR then puts the masked constant there, so
        // the low word is the same for every input and only the high word varies.
        return (long) (Integer.rotateLeft(782584882, 1) ^ h0 ^ ref) << 32 ^ 782584882 & 0xFFFFFFFFL;
    }

    /**
     * First derives one int per input element, up to 32, then sorts those derived ints in place.
     * The output holds derived values, not the inputs, and has min(length, 32) entries.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int h0 = seed;
        int ref = 782585166;
        int h1 = Integer.reverse(h0) ^ 0x2EA54D4E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = ref + ((h0 | h1) ^ h0 & 0x378);
            // t - (t - v) is v even with wrapping, so ref takes the input value directly.
            ref = t - (t - v);
            // Reduces to u = h1.
            int u = h0 ^ (h1 ^ h0);
            h0 = Integer.rotateLeft(u, seed & 31) - (ref >> (u & 31));
            for (int j = 0; j < 4; j++) {
                h1 -= h0 * h1 ^ (seed ^ h1);
            }
            h1 -= (h1 + h0) * 187;
            for (int k = 0; k < 2; k++) {
                int w = h0 - (Integer.lowestOneBit(h1) ^ h1 ^ (seed + ref) * 57);
                h0 = w ^ (w ^ ref) + Integer.rotateRight(h1, k & 31);
            }
            // Reads as (rotateLeft(ref, 24) + h1) ^ h0.
            arr[i] = Integer.rotateLeft(ref, 24) + h1 ^ h0;
        }
        // insertion sort, descending when reverse is set
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                // Uses strict comparisons, so equal values stop the shift. For example, [3, 1, 2]
                // ascending: key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3 right to
                // give [1, 2, 3].
                boolean cond = reverse ? (arr[j] < key) : (arr[j] > key);
                if (!cond) break;
                arr[j + 1] = arr[j];
                j = j - 1;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. salt and seed start the state, so
     * the same bytes with a different salt give different output.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int h0 = salt ^ seed;
        int ref = 782584986;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54C9A;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // b is sign-extended to int, so for a negative byte highestOneBit returns
            // Integer.MIN_VALUE, and for zero it returns 0.
            int t0 = h0 + (Integer.highestOneBit(b) ^ h0);
            int t1 = h1 ^ (t0 ^ b) - ((b | t0) ^ t0 & 0x117);
            for (int j = 0; j < 3; j++) {
                t1 = (Integer.reverseBytes(ref) ^ ref) - (Integer.lowestOneBit(ref) ^ ref);
            }
            // t1 ^ t1 is zero, so this adds t0 * seed to ref.
            ref += (t1 ^ t1) + t0 * seed;
            if ((t1 + seed) * 835 < t1) {
                int t2 = t0 ^ Integer.rotateLeft(t1, t1 & 31);
                h0 = t2 - (seed + t2 + (t1 - ref));
            } else {
                // t0 ^ t0 is zero, so h0 becomes (t1 | seed) ^ (t1 & 0xE0).
                h0 = t0 ^ t0 ^ ((t1 | seed) ^ t1 & 0xE0);
            }
            h1 = t1 + (((t1 | h0) ^ t1 & 0x38B) - (h0 - seed));
            // The byte cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(ref, 29) - h1 ^ h0);
        }
        return out;
    }

    /**
     * Running total like runningCheck, with a different update chain. out[i] is the wrapped sum,
     * after i + 1 elements, of the negated 64-bit words.
     */
    public long[] accumulateLongs(int[] values) {
        int h0 = seed;
        int ref = 782585536;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54EC0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mode = (Integer.highestOneBit(h0) ^ h1) & 0x3;
            if (mode == 0x0) {
                h0 ^= (ref ^ seed) - (seed + ref);
            } else if (mode == 0x1) {
                // Simplifies to ref = (highestOneBit(h1) ^ ref) - h0, using the old ref.
                ref -= ref + h0 - (Integer.highestOneBit(h1) ^ ref);
            } else if (mode == 0x2) {
                h0 += (ref | h1) ^ ref & 0x165;
            } else {
                ref += Integer.reverseBytes(v) ^ h0;
            }
            // Three rounds, r = 3, 2, 1. The comparison is re-tested each round because ref
            // changes.
            for (int r = 3; r > 0; r--) {
                if (h1 + r < h0) {
                    // (ref & 0x1BE) ^ ref clears the 0x1BE bits of ref.
                    ref = ref & 0x1BE ^ (ref | ref);
                } else {
                    ref ^= (h1 >>> (ref & 31)) + h0 * ref;
                }
            }
            int t = ref * h1;
            int u = h0 ^ Integer.rotateRight(h1, t & 31);
            h0 = u - ((t + seed) * 767 + (t + h1));
            ref = t ^ (Integer.highestOneBit(seed) ^ h0) + (t >> (seed & 31));
            // Same word layout as in runningCheck: the high half comes from the state and the low
            // half is ref, zero-extended.
            acc -= (long) (Integer.rotateLeft(ref, 23) - h1 ^ h0) << 32 ^ ref & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts how many of the first 32 strings map to each derived key, which is the trimmed string
     * followed by a 1- or 2-digit hex value in 0..1f. Keys appear in order of first occurrence. A
     * null element hashes as 0 and has an empty base.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int h0 = seed;
        int ref = 782585529;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54EB9;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // The hash uses the untrimmed string while the base below is trimmed, so " a" and "a"
            // share a base but usually get different suffixes.
            int sh = s == null ? 0 : s.hashCode();
            // Simplifies to ref = -(sh + h0 * h1).
            ref -= ref + sh + h0 * h1;
            for (int j = 0; j < 2; j++) {
                if (h1 + h1 < 0x1B) {
                    h0 ^= (h1 + sh) * 965;
                } else {
                    h1 = (h1 + h0) * 391 - (ref + ref) * 205;
                }
            }
            int t = (h1 ^ Integer.highestOneBit(seed)) - (Integer.reverseBytes(sh) ^ ref);
            int u = t ^ (Integer.bitCount(t) ^ ref) - Integer.rotateLeft(ref, t & 31);
            // u ^ u is zero, so this test holds only when u == 0.
            if ((u ^ u) == u) {
                ref += h0 * sh - ((u | u) ^ u & 0x2CD);
                u = u - h0 + (Integer.reverseBytes(u) ^ h0);
            } else {
                h0 -= seed * u;
            }
            h1 = u + (ref >> (sh & 31));
            h0 += Integer.rotateRight(h1, seed & 31) + (ref - h0);
            String base = keys[i] == null ? "" : keys[i].trim();
            String k = base + Integer.toHexString((Integer.rotateLeft(ref, 18) ^ h0 ^ h1) & 0x1F);
            Integer cur = out.get(k);
            // The first sighting stores 1, and each repeat adds one to the stored count.
            out.put(k, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Same scaling form as weightDoubles, (k + 1) / (|h1| + 1) with k in 0..127, but with a
     * different state chain.
     */
    public double[] scaleDoubles(double[] values) {
        int h0 = seed;
        int ref = 782584611;
        int h1 = Integer.reverse(h0) ^ 0x2EA54B23;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int loV = (int) Double.doubleToLongBits(values[i]);
            int t = h0 + (ref - loV - (h1 - seed));
            // h1 ^ h1 is zero, so ref is XORed with (t | loV) ^ (t & 0xCA).
            ref ^= (h1 ^ h1) + ((t | loV) ^ t & 0xCA);
            if (Integer.rotateRight(ref, seed & 31) != loV) {
                int u = h1 + (t + ref) * 447;
                h0 = t + (Integer.rotateRight(u, ref & 31) + Integer.rotateRight(ref, u & 31));
            } else {
                // h1 - h1 is zero, so h0 becomes t.
                h0 = t - (h1 - h1);
            }
            // The shift binds before XOR, so this is seed ^ h0 ^ (ref << (h0 & 31)).
            h1 = seed ^ h0 ^ ref << (h0 & 31);
            out[i] = values[i] * (((Integer.rotateLeft(ref, 12) + h1 ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1. ref and h0 carry over
     * between elements, so a match depends on the whole prefix.
     */
    public int searchHash(int[] values, int goal) {
        int h0 = seed ^ goal;
        Integer.reverse(h0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int ref = 782585501;
        for (int i = 0; i < n; i++) {
            // ref - ref is zero, so t = (values[i] * ref - (seed ^ ref)) * h0, wrapping.
            int t = ref - ref + (values[i] * ref - (seed ^ ref)) * h0;
            // Two rounds: t loses ref << 1 and then ref << 0, each using the ref just updated.
            for (int j = 1; j >= 0; j--) {
                int bits = Integer.bitCount(seed) ^ t;
                ref = Integer.reverse(ref) ^ h0 ^ bits;
                t -= ref << (j & 31);
            }
            int u = t + (t - h0 - Integer.rotateLeft(t, seed & 31));
            h0 -= seed * ref;
            if ((Integer.rotateLeft(ref, 25) - u ^ h0) == goal) idx = i;
        }
        return idx;
    }

    /**
     * Scales values like the other double methods but keeps only h0, ref and the per-element t1
     * and t2, so h0 serves both as the denominator and as a mixing term.
     */
    public double[] normalizeDoubles(double[] values) {
        int ref = 782585450;
        int h0 = Integer.bitCount(seed) ^ 0x2EA54E6A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int loV = (int) Double.doubleToLongBits(values[i]);
            // h0 - h0 is zero, so t1 = ref + rotateLeft(ref, h0 & 31).
            int t1 = ref + (h0 - h0 + Integer.rotateLeft(ref, h0 & 31));
            int t2 = h0 - t1;
            h0 = ((h0 | t2) ^ t2 & 0x1D6) - (t2 << (t2 & 31));
            // Four rounds, j = 3 down to 0. Either branch can change the next test, because one
            // updates h0 and the other t2.
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateLeft(t2, t1 & 31) > h0) {
                    h0 += (t1 >> (loV & 31)) + (seed + t2);
                } else {
                    t2 = (t1 + j) * 459;
                }
            }
            // This is an arithmetic shift, so a negative t2 keeps its sign bits.
            ref = t2 >> (h0 & 31);
            out[i] = values[i] * (((Integer.rotateLeft(ref, 4) - h0 ^ t2) & 0x7F) + 1.0) / (Math.abs((double) h0) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. A piece ends after a character
     * whenever the low three bits of the derived value are zero. Joined together, the pieces give
     * the 64-character prefix, and no piece is empty. Cuts fall between UTF-16 chars, so a
     * surrogate pair can be split.
     */
    public String[] splitHashed(String s) {
        int h0 = seed;
        int ref = 782584857;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54C19;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Addition binds before the mask, so mode is (h1 + seed) & 3, in 0..3.
            int mode = h1 + seed & 0x3;
            if (mode == 0x0) {
                ref = (seed + h0) * 607 - Integer.rotateLeft(h1, c & 31);
            } else if (mode == 0x1) {
                h0 = ref * h1 - (h1 - h1);
            } else if (mode == 0x2) {
                h1 = ref ^ seed;
            } else if (mode == 0x3) {
                h0 ^= (h1 + c) * 451;
            } else {
                h0 = (h1 + ref) * 151;
            }
            // h0 ^ (h0 ^ seed) is seed, so h0 equals seed after this line.
            h0 ^= h0 ^ seed;
            int temp;
            if (seed * h1 < ref) {
                int shift = ref & 31;
                int r1 = Integer.rotateLeft(ref, shift);
                h1 = Integer.rotateLeft(h1, shift) ^ r1;
                temp = ref + (h0 - c);
            } else {
                temp = ref ^ h0 * h0;
            }
            ref = temp + (temp >>> (seed & 31)) - (((h1 | h0) ^ h1 & 0x28) + (Integer.bitCount(c) ^ h0));
            h1 -= (seed + h0) * 121;
            cur.append(c);
            boolean boundary = ((Integer.rotateLeft(ref, 0x1) - h1 ^ h0) & 0x7) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the text left after the last boundary. Null or empty input gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Sorts the first 32 values into buckets keyed 0..6. The TreeMap returns keys in ascending
     * order, and only keys that received a value appear. Each list stores v ^ h1, not v itself, in
     * input order.
     */
    public Map<Integer, List<Integer>> bucketBy7(int[] values) {
        int h0 = seed;
        int ref = 782584906;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54C4A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                if (seed + h0 < 0x5) {
                    h1 += h0 + h0;
                } else {
                    h1 -= (Integer.reverse(h1) ^ ref) + ((h0 | h1) ^ h0 & 0x3A9);
                }
            }
            // Parses as h0 = h0 ^ (h0 + h1).
            h0 ^= h0 + h1;
            int shift = h0 & 31;
            ref = h0 - v - Integer.rotateLeft(h0, shift);
            h1 ^= h1 << shift ^ ((h0 | v) ^ h0 & 0x309);
            // Masking off the sign bit makes the modulus non-negative, so the key is always 0..6.
            int key = ((Integer.rotateLeft(ref, 20) ^ h0 ^ h1) & 0x7FFFFFFF) % 7;
            List<Integer> list = buckets.get(key);
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(key, list); }
            list.add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Same cutting scheme as splitHashed but with a one-bit boundary test, so pieces are usually
     * shorter. Returns the mutable ArrayList itself.
     */
    public List<String> splitByHash(String s) {
        int h0 = seed;
        int ref = 782584781;
        int h1 = Integer.reverse(h0) ^ 0x2EA54BCD;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int v = str.charAt(i);
            int t = h0 - (h0 - seed ^ (Integer.lowestOneBit(h1) ^ ref));
            int u = t ^ (seed + t) * 209 - (h1 + t) * 377;
            for (int j = 2; j >= 0; j--) {
                // ref + h1 == h1 holds exactly when ref is zero, even with wrapping.
                if (ref + h1 == h1) {
                    u ^= ref - v ^ ((ref | h1) ^ ref & 0xAF);
                } else {
                    h1 = (h1 | u) ^ u & 0x21 ^ ref >>> (j & 31);
                }
            }
            ref = ref * u ^ (h1 + v) * 753;
            h0 = u * seed;
            // Same as h1 = 2 * h1 - h0.
            h1 -= h0 - h1;
            // v came from charAt, so casting it back to char appends the original character.
            buf.append((char) v);
            boolean boundary = (((Integer.rotateLeft(ref, 0xF) ^ h0 ^ h1) & 0x1) == 0);
            if (boundary) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Like bucketBy7, but with 14 keys, 0..13, in a LinkedHashMap, so keys come out in order of
     * first use rather than sorted. Lists again hold v ^ h1.
     */
    public Map<Integer, List<Integer>> bucketBy14(int[] values) {
        int h0 = seed;
        int ref = 782584908;
        int h1 = Integer.reverse(h0) ^ 0x2EA54C4C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h1 -= (h1 >>> (h1 & 31)) - (Integer.reverseBytes(seed) ^ h1);
            int mode = h0 - h0 & 0x3;
            if (mode == 0x0) {
                // ref ^ (ref ^ v) is v, so ref takes the input value.
                ref ^= ref ^ v;
            } else if (mode == 0x1) {
                h1 += (h0 + ref) * 635;
            } else if (mode == 0x2) {
                h0 = (seed + ref) * 273;
            } else {
                h0 += h1 - h0 - (Integer.reverseBytes(ref) ^ h1);
            }
            // Parses as (h0 - ref) ^ (h1 << (h0 & 31)).
            int t = h0 - ref ^ h1 << (h0 & 31);
            h0 -= (Integer.reverse(v) ^ h0) + (Integer.lowestOneBit(h0) ^ h0);
            if (h1 >>> (seed & 31) < t) {
                // bitCount(h1) ^ h1 ^ h1 is bitCount(h1), so h1 becomes 0..32 on this branch.
                h1 ^= Integer.bitCount(h1) ^ h1;
                ref = t ^ (t >>> (h1 & 31)) + (Integer.highestOneBit(h1) ^ t);
            } else {
                ref = h0 + t - (t + h1) * 547;
            }
            int key = ((Integer.rotateLeft(ref, 0x0D) ^ h0 ^ h1) & 0x7FFFFFFF) % 14;
            List<Integer> list = buckets.get(key);
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(key, list); }
            list.add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 chars in order, starting from salt ^ seed, and returns
     * (rotateLeft(ref, 2) + h1) ^ h0.
     */
    public int hashStringLinear(String s, int salt) {
        int h0 = salt ^ seed;
        int ref = 782585406;
        int h1 = Integer.reverse(h0) ^ 0x2EA54E3E;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int v = str.charAt(i);
            h0 ^= h0 - ref;
            int t = h1 ^ (Integer.highestOneBit(seed) ^ ref) - ((h0 | v) ^ h0 & 0x3B1);
            // The subtraction wraps, so this compares a wrapped difference, not the true gap
            // between ref and t.
            if (ref - t > 1) {
                int u = seed * t;
                ref += Integer.rotateRight(ref, v & 31) ^ u;
            } else {
                h0 -= ref + 1;
            }
            int w = t - (ref ^ seed);
            h1 = w ^ (seed ^ w) - (ref + w) * 437;
        }
        return Integer.rotateLeft(ref, 2) + h1 ^ h0;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list. back counts down from n
     * - 1 to 0 and feeds both a shift and a branch test.
     */
    public List<Long> expandSequence(int count) {
        int h0 = seed ^ count;
        int ref = 782584582;
        int h1 = Integer.reverse(h0) ^ 0x2EA54B06;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            // h1 - h1 is zero, so t = -(h0 >> (ref & 31)).
            int t = h1 - h1 - (h0 >> (ref & 31));
            int u = t + ((t + ref) * 401 ^ (ref + h0) * 865);
            int shift = back & 31;
            ref ^= ((h0 | u) ^ h0 & 0x3D2) - (u >> shift);
            int w;
            if (u - h0 == back) {
                h0 = h0 - back - (u << shift);
                w = back * h0 ^ ref << (u & 31);
            } else {
                w = Integer.bitCount(seed) ^ ref;
            }
            h1 = u ^ w;
            // Each long holds rotateLeft(ref, 25) ^ h0 ^ h1 in the high half and ref,
            // zero-extended, in the low half.
            out.add((long) (Integer.rotateLeft(ref, 25) ^ h0 ^ h1) << 32 ^ ref & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars in order, starting from salt ^ seed. Each character enters through
     * diff, t and h1.
     */
    public int hashStringForward(String s, int salt) {
        int h0 = salt ^ seed;
        int ref = 782585252;
        int h1 = Integer.reverse(h0) ^ 0x2EA54DA4;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int diff = h0 - c;
            // h1 ^ h1 is zero, so this is (ref - (rotateRight(ref, ref & 31) + diff)) ^ (h0 + c).
            int t = ref - (Integer.rotateRight(ref, ref & 31) + diff) ^ (h1 ^ h1 ^ h0 + c);
            int u = h1 - (((h0 | h0) ^ h0 & 0xA4) + (h1 + h1) * 535);
            int w = u ^ ((h0 | u) ^ h0 & 0x39F) + (Integer.reverse(seed) ^ t);
            int mixed;
            // The wrapped difference w - seed picks the branch, and only the first branch mixes c
            // into w.
            if (w - seed <= 20) {
                w ^= c;
                mixed = (Integer.bitCount(w) ^ t) + (h0 + w) * 157;
            } else {
                mixed = h0 + w;
            }
            ref = t ^ mixed;
            for (int j = 0; j < 2; j++) {
                int d = w - diff;
                // Expands to w = h0, since d and seed cancel, so after the loop w equals h0.
                w = d + (h0 - seed - (d - seed));
            }
            // Parses as w - ((ref - c) ^ (seed * ref)).
            h1 = w - (ref - c ^ seed * ref);
        }
        return Integer.rotateLeft(ref, 20) + h1 ^ h0;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1. goal seeds h0 and is
     * compared against (rotateLeft(ref, 16) - h1) ^ h0.
     */
    public int indexOfMatch(int[] values, int goal) {
        int h0 = seed ^ goal;
        int ref = 782585391;
        int h1 = Integer.reverse(h0) ^ 0x2EA54E2F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h0 + ((h1 | v) ^ h1 & 0x195) - (ref * h1 + (Integer.highestOneBit(v) ^ ref));
            // ref + 250 * ref, so ref is multiplied by 251 on each element, wrapping.
            ref += (ref + ref) * 125;
            h1 ^= h1 - t;
            for (int j = 0; j < 2; j++) {
                h1 -= seed * t + (ref + h1) * 435;
                t -= h1 - h1;
            }
            // The square wraps, so equality is on the low 32 bits.
            if (h1 * h1 == t) {
                h0 = t ^ Integer.rotateRight(t, v & 31);
                h1 += v + h0 ^ ref - v;
            } else {
                h0 = t + v * ref;
            }
            if ((Integer.rotateLeft(ref, 16) - h1 ^ h0) == goal) idx = i;
        }
        return idx;
    }

    /**
     * Folds the first 32 longs in order and returns a long with the state mix in the high half and
     * ref, zero-extended, in the low half.
     */
    public long foldLongs(long[] values) {
        int h0 = seed;
        int ref = 782585348;
        int h1 = Integer.reverse(h0) ^ 0x2EA54E04;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // XOR of the high and low 32-bit halves, so both halves of each long affect the state.
            int folded = (int) (l ^ l >>> 32);
            // Addition binds before the mask, so the inner rotate distance is (ref ^ (h0 +
            // folded)) & 31 and the outer one is (h0 + rotateRight(...)) & 31.
            h0 = Integer.rotateLeft(h1, h0 + Integer.rotateRight(h0, (ref ^ h0 + folded) & 31) & 31);
            for (int j = 0; j < 2; j++) {
                ref = h0 * h1;
                h0 += h1 - seed;
            }
            // Modes 2 and 3 both take the final else.
            int mode = ((h1 | seed) ^ h1 & 0x116) & 0x3;
            if (mode == 0x0) {
                ref = Integer.lowestOneBit(seed) ^ ref;
            } else if (mode == 0x1) {
                h1 -= ref >> (folded & 31);
            } else {
                h1 += ref ^ folded ^ (h1 + h1) * 627;
            }
        }
        return (long) (Integer.rotateLeft(ref, 30) + h1 ^ h0) << 32 ^ ref & 0xFFFFFFFFL;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1. The mode comes from (h1 +
     * v) * 987, so both the state and the element choose the update.
     */
    public int locateMatch(int[] values, int goal) {
        int h0 = seed ^ goal;
        int ref = 782585365;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54E15;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = ref ^ ((ref | h0) ^ ref & 0x36B);
            int u = t - (Integer.bitCount(t) ^ h0);
            int sum = h1 + v;
            int mode = sum * 987 & 0x3;
            if (mode == 0x0) {
                // Simplifies to (reverse(v) ^ u) - (reverse(v) ^ h0) added to h0.
                h0 += (Integer.reverse(v) ^ u) - (Integer.reverse(v) ^ h0);
            } else if (mode == 0x1) {
                h0 += Integer.rotateRight(u, h0 & 31) ^ (u ^ u);
            } else if (mode == 0x2) {
                h0 += (seed + u) * 515 + sum;
            } else if (mode == 0x3) {
                u += h1 + h0 + (u + v);
            } else {
                h1 ^= ((h0 | h1) ^ h0 & 0x359) - Integer.rotateRight(h0, u & 31);
            }
            ref = u * seed - (h0 + h1);
            // Reduces to (h1 & 0x187) ^ ref, since the two plain h1 terms cancel.
            int w = (h1 | h1) ^ h1 & 0x187 ^ (h1 ^ ref);
            if (h1 * v != ref) {
                h0 = w - (v + h1 ^ (h1 + w) * 519);
                h1 += ref + ref;
            } else {
                int shift = w & 31;
                h0 = w + (h1 << shift ^ w >>> shift);
            }
            if ((Integer.rotateLeft(ref, 31) - h1 ^ h0) == goal) idx = i;
        }
        return idx;
    }

    /**
     * Reads the 64-char prefix from its last char back to its first, so for longer strings it
     * starts at index 63, not at the string's end.
     */
    public int hashStringReverse(String s, int salt) {
        int h0 = salt ^ seed;
        int ref = 782585417;
        int h1 = Integer.reverse(h0) ^ 0x2EA54E49;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            h1 = ref + (h0 + ref + (h1 ^ Integer.bitCount(c)));
            int mode = (h1 ^ h1) & 0x3;
            if (mode == 0x1) {
                h0 -= h1 * h1;
            } else if (mode == 0x2) {
                h0 ^= (h0 | c) ^ h0 & 0xDD;
            } else if (mode == 0x3) {
                h1 -= (h0 >> (seed & 31)) - (h1 - seed);
            }
            // The shift count comes from the character, so the character affects h0 here as well
            // as through h1.
            h0 -= Integer.rotateRight(h0, h0 & 31) - (h0 >> (c & 31));
            int t = h1 - (h0 << (h1 & 31));
            ref = h0 * h1 - (t & 0x13D ^ (t | h0));
        }
        return Integer.rotateLeft(ref, 20) - h1 ^ h0;
    }

    /**
     * A fixed sequence of mixes of value and seed with one two-round loop.
     */
    public int mixSingle(int value) {
        int h0 = seed ^ value;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54B6A;
        int t0 = (h1 ^ 782584682 * h1 - (h0 << 10)) - (h0 ^ 0x160);
        int t1 = h0 ^ (t0 + value) * 209;
        int t2 = t0 ^ Integer.rotateLeft(t1, seed & 31);
        // t2 ^ (seed ^ t2) is seed, so t3 = seed ^ 0x2EA54B6A ^ (782584682 + value).
        int t3 = t2 ^ (seed ^ t2) ^ 0x2EA54B6A ^ 782584682 + value;
        for (int j = 1; j >= 0; j--) {
            if (t1 - t3 >= 782584682) {
                // t3 - t3 is zero, so t3 becomes t1 - value.
                t3 = t3 - t3 ^ t1 - value;
            } else {
                t1 ^= (t3 ^ t1) + Integer.rotateLeft(t3, j & 31);
            }
        }
        // Parses as (rotateLeft(782584682, 5) - t3) ^ (t1 - (value + t1) * 425).
        return Integer.rotateLeft(782584682, 5) - t3 ^ t1 - (value + t1) * 425;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1. All four modes from (t ^
     * v) & 3 are used.
     */
    public int findMatchIndex(int[] values, int goal) {
        int h0 = seed ^ goal;
        int ref = 782585115;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54D1B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h1 += (Integer.reverseBytes(h0) ^ h1) - (h0 + seed);
            int t = Integer.reverse(ref) ^ h1;
            int mode = (t ^ v) & 0x3;
            if (mode == 0x0) {
                ref -= Integer.rotateLeft(ref, ref & 31);
            } else if (mode == 0x1) {
                h1 ^= (ref >>> (ref & 31)) + (Integer.highestOneBit(h1) ^ ref);
            } else if (mode == 0x2) {
                // Unsigned shift, so h1 is never negative afterwards unless the distance is 0.
                h1 >>>= seed & 31;
            } else {
                t ^= (ref + v) * 549 ^ (ref + t) * 851;
            }
            ref += ref << (v & 31);
            // Simplifies to h0 = t - (t - ref) * h1, wrapping.
            h0 = t - (t * h1 - ref * h1);
            if ((Integer.rotateLeft(ref, 8) ^ h0 ^ h1) == goal) idx = i;
        }
        return idx;
    }

    /**
     * Folds the first 32 longs from index n - 1 down to 0, so the same array gives a different
     * result than foldLongs.
     */
    public long foldLongsReverse(long[] values) {
        int h0 = seed;
        int ref = 782585270;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54DB6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            int mode = (h1 + seed) * 507 & 0x3;
            if (mode == 0x0) {
                // Parses as ref ^ lowestOneBit(folded) ^ (seed + ref).
                ref = ref ^ Integer.lowestOneBit(folded) ^ seed + ref;
            } else if (mode == 0x1) {
                ref ^= h1 >> (seed & 31);
            } else if (mode == 0x2) {
                h0 = (Integer.reverse(seed) ^ h1) - (ref << (folded & 31));
            } else if (mode == 0x3) {
                h1 += (seed | h0) ^ h0 & 0x28;
            } else {
                h1 ^= h0;
            }
            h1 += Integer.rotateRight(h0, seed & 31);
            int t = h0 + (ref + h1);
            for (int j = 1; j >= 0; j--) {
                // Two rounds. The first can change h1 or t, which the second test then sees.
                if ((ref + h1) * 13 < t) {
                    h1 += (t + folded) * 937;
                } else {
                    t ^= h1 - j;
                }
            }
            h0 = t - (h1 + ref) * 405;
        }
        return (long) (Integer.rotateLeft(ref, 7) + h1 ^ h0) << 32 ^ ref & 0xFFFFFFFFL;
    }

    /**
     * A fixed mix of a, b and seed with one guarded step.
     */
    public int mixPair(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54E9F;
        int t0 = h1 + ((h1 | seed) ^ h1 & 0x1E4 ^ h0 + h0);
        int t1 = 782585503 - (h0 - 782585503 ^ h0 << (t0 & 31));
        int t2 = h0 ^ (t0 + t0) * 759 + a * t0;
        int t3 = t2 - (seed + t0 - t2 * t1);
        for (int k = 0; k < 1; k++) {
            // With k = 0 this holds exactly when t1 and t0 differ in sign, since their XOR is then
            // negative.
            if ((t1 ^ t0) < k) {
                t1 = t3 << (seed & 31);
            } else {
                t0 = t1 ^ Integer.lowestOneBit(seed);
            }
        }
        int t4 = t0 + (Integer.highestOneBit(seed) ^ t0);
        // Parses as t3 ^ (rotateLeft(t1, 2) + t4).
        return t3 ^ Integer.rotateLeft(t1, 2) + t4;
    }

    /**
     * Hashes the first 64 chars in order, starting from salt ^ seed. Each character enters only
     * through t.
     */
    public int hashStringChars(String s, int salt) {
        int h0 = salt ^ seed;
        int ref = 782585114;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54D1A;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int t = h0 + ((str.charAt(i) + h0) * 513 - h1 * h1);
            Integer.rotateLeft(h1, seed & 31);
            for (int j = 0; j < 4; j++) {
                // The same value is assigned four times, so ref = rotateRight(h1, seed & 31).
                ref = Integer.rotateRight(h1, seed & 31);
            }
            int u = t - (ref - h1);
            // u ^ u is zero, so w = ref ^ (h1 with the 0x1CE bits cleared).
            int w = ref ^ (u ^ u ^ ((h1 | h1) ^ h1 & 0x1CE));
            int scaled = (u + h1) * 97;
            ref = w ^ (w << (seed & 31) ^ (Integer.highestOneBit(h1) ^ h1));
            h0 = scaled - (scaled ^ h1);
        }
        return Integer.rotateLeft(ref, 14) ^ h0 ^ h1;
    }

    /**
     * Feeds value through IntMixer2.mix first, and then mixes that result with seed through a
     * three-round loop.
     */
    public int mixExternal(int value) {
        int mixed = new IntMixer2().mix(value);
        int h0 = seed ^ mixed;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54C39;
        int t = h0 + h1 ^ h0 - 782584889 ^ h1;
        // (t | t) ^ (t & 0x181) is t with the 0x181 bits cleared.
        int masked = (t | t) ^ t & 0x181;
        int acc = t - mixed;
        for (int i = 0; i < 3; i++) {
            int step = acc + 782584873;
            // Each round's rotate distance comes from the step just computed, so the rounds chain.
            acc = step - Integer.rotateRight(masked, step & 31);
        }
        return Integer.rotateLeft(782584889, 28) + acc ^ masked;
    }

    /**
     * Derives one int per input, up to 32, and then sorts them with selection sort. The output
     * holds derived values. Strict comparisons pick the first index holding the current extreme,
     * and a swap with itself changes nothing.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int h0 = seed;
        int ref = 782585355;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54E0B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as h1 -= (ref + h1) ^ (h0 ^ v).
            h1 -= ref + h1 ^ (h0 ^ v);
            h0 ^= Integer.rotateRight(h0, seed & 31) - (h1 - seed);
            int t = ref & 0x181 ^ (ref | v);
            for (int j = 0; j < 3; j++) {
                // h0 does not change here, so t grows by 3 * (h0 * h0 + 866 * h0), wrapping.
                t += h0 * h0 + (h0 + h0) * 433;
            }
            for (int j = 0; j < 2; j++) {
                h0 = (h0 ^ h1) + (h0 + h1);
                t += seed + h1;
            }
            ref = t - (h0 + h0 - (h0 - v)) - seed * h1;
            arr[i] = Integer.rotateLeft(ref, 30) ^ h0 ^ h1;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Derives one int per input, up to 32, and keeps input order.
     */
    public int[] transformInts(int[] values) {
        int h0 = seed;
        int ref = 782585538;
        int h1 = Integer.reverseBytes(h0) ^ 0x2EA54EC2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            ref -= Integer.rotateLeft(ref, v & 31);
            h1 = (h1 ^ Integer.highestOneBit(h1)) + (ref - h0);
            int t = h0 - ((Integer.reverseBytes(h1) ^ h0) - v * ref);
            for (int j = 0; j < 4; j++) {
                ref -= seed + ref;
            }
            h0 = t ^ ((ref | h1) ^ ref & 0x2EB) + (Integer.highestOneBit(t) ^ ref);
            arr[i] = Integer.rotateLeft(ref, 12) + h1 ^ h0;
        }
        return arr;
    }

    /**
     * Reads the first 64 chars from index n - 1 back to 0 and adds 1..4 to one of eight bins per
     * character, so the counts sum to between n and 4n.
     */
    public int[] charHistogram(String s) {
        int h0 = seed;
        int ref = 782584943;
        int h1 = Integer.bitCount(h0) ^ 0x2EA54C6F;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int j = 1; j >= 0; j--) {
                int step;
                // reverseBytes(1) moves j's bit into the top byte, so the two rounds compare
                // different values against h1.
                if ((Integer.reverseBytes(j) ^ ref) >= h1) {
                    // reverseBytes moves the char's low byte into the top byte of the word.
                    step = Integer.reverseBytes(c) ^ ref;
                } else {
                    ref = h0 | h1;
                    step = h0 & 0x27;
                }
                ref ^= step;
            }
            int t = h1 + (ref ^ h0);
            ref = (ref >>> (seed & 31)) - Integer.rotateLeft(ref, t & 31);
            h1 = h0 * t - Integer.rotateLeft(t, seed & 31);
            h0 -= seed + h0 + (h1 + h0) * 397;
            // The mask makes the index non-negative, so it is always 0..7, and (h1 & 3) + 1 gives
            // an increment of 1..4.
            counts[((Integer.rotateLeft(ref, 22) ^ h0 ^ h1) & 0x7FFFFFFF) % 8] += (h1 & 3) + 1;
        }
        return counts;
    }
}
