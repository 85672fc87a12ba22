/*
 * Provides a set of independent, deterministic mixing routines that turn ints, longs, doubles,
 * bytes, strings, int matrices and string maps into hashes, bucket maps, bin counts, sorted copies
 * or string chunks. Each method seeds three or four local ints from the shared state field and a
 * fixed constant. It folds the capped input into them one element at a time and builds its output
 * from the running or final values. No method writes state or any other field, so calls don't
 * affect each other and may run in any order. Null or oversized input is truncated or treated as
 * empty rather than rejected.
 */
package app.hash119;

import app.hash91.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher2 - deterministic integer-mixing helpers.
 *
 * Every method mixes its input with the public {@code state} field using
 * xor-folding, rotations, multiplications and subtractions. Inputs are capped
 * before mixing (16 rows/columns for matrices, 32 elements for arrays, 64
 * characters for strings).
 */
public final class MixHasher2 {

    /**
     * Seed read at the start of every method and again inside most loops. No method assigns it, so
     * a caller that changes it changes all later results but never a result already returned.
     */
    public int state;
    public final long key;

    /**
     * Both fields start from fixed constants, so every new instance gives the same outputs for the
     * same inputs until state is reassigned.
     */
    public MixHasher2() {
        key = 606230604L;
        state = 560797;
    }

    /**
     * Hashes a 2D matrix of ints using a sequence of integer mixes and returns
     * a 64-bit value composed from the intermediate state.
     *
     * @param matrix 2D int array (rows, cols); null rows are skipped
     * @return 64-bit hash result as long
     */
    public long hashMatrix(int[][] matrix) {
        // a, b and c are the running accumulators. b starts as the byte-reversed state xored with
        // a constant, so a change to state alters all three paths from the first element on.
        int a = state;
        int c = 606231254;
        int b = ((Integer.reverseBytes(a)) ^ 0x24225ad6);
        // basic cap to avoid extremely large inputs
        final int MAX_ROWS = 16;
        final int MAX_COLS = 16;
        // A null matrix gives zero rows, so the loop is skipped and the result depends only on
        // state and the starting c.
        int rows = matrix == null ? 0 : Math.min(matrix.length, MAX_ROWS);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching a, b or c. A matrix with a null row therefore
            // hashes the same as one with that row removed, as long as both stay within the 16-row
            // cap.
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so jagged rows work; a 20-element row contributes
            // only its first 16 values.
            int cols = Math.min(row.length, MAX_COLS);
            for (int col = 0; col < cols; col++) {
                int value = matrix[r][col];
                int combined = a - value - b * b;
                // Only the low five bits of value choose the rotation and the later shift; for
                // example, value 37 gives 37 & 31 = 5.
                int shift = (value & 31);
                int rot = Integer.rotateLeft(b, shift);
                int mix = (b - value + rot);
                a -= (mix * combined);
                // c is rebuilt each step from combined, so earlier elements reach it only through
                // a and b. The arithmetic shift keeps the sign of mix.
                c = combined - ((mix >> shift) - (Integer.bitCount(a) ^ a));
                // Java evaluates + and - before ^, so this is ((value + mix) ^ (mix - state)) +
                // mix.
                b = (value + mix ^ mix - state) + mix;
            }
        }

        int hi = Integer.rotateLeft(c, 21) ^ a ^ b;
        int lo = c;
        // Masking lo to its low 32 bits stops sign extension. With hi = 1 and lo = -1 the result
        // is 0x1_FFFF_FFFF, whereas an unmasked lo would set every high bit and flip hi.
        return ((long) hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Buckets ints by a mixed bucket id in 0..14. Returns map bucketId -> list
     * of ints xored with the running mix.
     *
     * @param in input ints (may be null)
     * @return map from bucket id to list
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] in) {
        int a = state;
        int c = 606230729;
        int b = (Integer.reverseBytes(a) ^ 0x242258c9);
        final int MAX = 32;
        int len = in == null ? 0 : Math.min(in.length, MAX);
        // TreeMap keeps bucket ids in ascending order. Only buckets that received at least one
        // value appear, so null or empty input returns an empty map.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = in[i];
            // dynamic mutation
            if (b + state == a) {
                b += b * a;
                c = state + b;
            } else {
                a = (state + b) * 751 - (a ^ c);
            }
            int mut = a - (b * c - c * a);
            int next = b - mut * b;
            // & binds tighter than ^, which binds tighter than |, so the middle term is (c | next)
            // ^ (c & 0x2c3).
            b = next - (((c | next) ^ c & 0x2c3) + Integer.rotateRight(next, next & 31));
            a = (mut ^ c - mut) - (((c | c) ^ c & 0x3d) - (state ^ c));
            // choose bucket in range 0..14
            int bucket = ((Integer.rotateLeft(c, 23) ^ a ^ b) & 0x7fff_ffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is the input xored with the b computed for this element. Values
            // inside a bucket keep input order but are not the raw inputs.
            list.add(x ^ b);
        }
        return out;
    }

    /**
     * Mixes a small array of ints with instance state and sorts the mixed
     * values with a selection sort.
     *
     * @param data input int values (may be null)
     * @param descending true to sort descending, false to sort ascending
     * @return new sorted array of mixed values
     */
    public int[] sortInts(int[] data, boolean descending) {
        int a = state;
        int c = 606230870;
        int b = ((Integer.reverse(a)) ^ 0x24225956);
        final int MAX = 32;
        int len = data == null ? 0 : Math.min(data.length, MAX);
        // arr has exactly len slots, so input beyond 32 elements is dropped before sorting, and
        // null input returns an empty array.
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            // sel is the low two bits of (c | a) ^ (c & 0x180); values 2 and 3 both fall into the
            // last branch.
            int sel = ((c | a) ^ c & 0x180) & 3;
            if (sel == 0) {
                a -= (b | val) ^ b & 0x2c2;
            } else if (sel == 1) {
                b += c - val ^ state * b;
            } else {
                b += b * b + (b - a);
            }
            int t = c - (Integer.highestOneBit(c) ^ c);
            Integer.reverseBytes(val);
            Integer.reverse(b);
            // a and b don't change inside this loop, so it adds the same term to t three times.
            for (int l = 0; l < 3; l++) {
                t += (Integer.bitCount(a) ^ b) - state * b;
            }
            // The two t terms cancel, so the new c equals the byte-reversed input value.
            c = t ^ (Integer.reverseBytes(val) ^ t);
            a = a - (b + b) * 105 + val;
            // + is applied before ^, so the stored value is (rotateLeft(c, 22) + b) ^ a.
            arr[i] = Integer.rotateLeft(c, 22) + b ^ a;
        }
        // selection sort; the comparison direction follows the flag
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                boolean lessThan = arr[j] < arr[idx];
                boolean greaterThan = arr[j] > arr[idx];
                if (descending) {
                    if (greaterThan) {
                        idx = j;
                    }
                } else {
                    if (lessThan) {
                        idx = j;
                    }
                }
            }
            // When idx equals i the swap just writes the element back to its own slot.
            int tmp = arr[i];
            arr[i] = arr[idx];
            arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Spreads the characters of the input string (read from the end) over 16
     * bins, adding a mixed weight of 1..4 per character.
     *
     * @param s input string (may be null)
     * @return array of length 16
     */
    public int[] charBins16(String s) {
        int a = state;
        int c = 606230678;
        int b = (Integer.reverseBytes(a)) ^ 0x24225896;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        // All 16 bins start at zero, and each character adds 1 to 4 to exactly one bin. The bin
        // total therefore lies between len and 4 * len, for example 3 to 12 for "abc".
        int[] out = new int[16];
        for (int i = 0; i < len; i++) {
            // Characters are read from index len - 1 down to 0. Since len is capped first, a
            // 100-character string contributes its first 64 characters, the 64th of them first.
            char ch = s.charAt(len - 1 - i);
            int val = state + b + (a & 0xd7 ^ (a | ch));
            // small loop adaptation
            for (int k = 1; k > 0; k--) {
                if (val + c > k - 1) {
                    c -= b;
                } else {
                    val -= Integer.reverse(val) ^ b ^ (Integer.lowestOneBit(b) ^ c);
                }
            }
            // mutate
            int sel = b * state & 3;
            if (sel == 0) {
                val -= (c ^ b) + (state + val);
            } else if (sel == 1) {
                val ^= (b + b) * 881 - ((b | b) ^ b & 0x90);
            } else {
                b += b - state;
            }
            // compress
            a = Integer.lowestOneBit(val - (Integer.highestOneBit(ch) ^ val)) ^ b;
            // Clearing the sign bit before % 16 keeps idx in 0..15 even when the mixed value is
            // negative.
            int idx = ((Integer.rotateLeft(c, 1) - b ^ a) & 0x7fffffff) % 16;
            // The weight is the low two bits of the updated b plus one; b = 6 gives 6 & 3 = 2 and
            // adds 3.
            out[idx] += ((b & 3) + 1);
        }
        return out;
    }

    /**
     * Applies a small transform to each int element, mixing it with a pair of
     * derived values.
     *
     * @param data input array (may be null)
     * @return transformed array
     */
    public int[] transformInts(int[] data) {
        int a = state;
        int c = 606230999;
        int b = (Integer.reverseBytes(a) ^ 0x242259d7);
        final int MAX = 32;
        int len = data == null ? 0 : Math.min(data.length, MAX);
        // The output has one entry per processed input, so it is at most 32 long and empty for
        // null.
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // pari holds two values built from the new a and b. The low five bits of each set how
            // far c is shifted right when it is folded into b.
            int[] pari = new int[2];
            int x = data[i];
            // a drifts by a rotation of c on each element, so output i depends on all earlier
            // inputs, not just data[i].
            a -= Integer.rotateRight(c, state & 31);
            // Inside the parentheses the terms are (a | a) ^ (a & 0x1d4) ^ (c + a). The last term
            // is (c ^ c) - (x + c), that is -(x + c), because - binds before ^.
            int mix = b ^ ((a | a) ^ a & 0x1d4 ^ c + a) ^ (c ^ c) - (x + c);
            c ^= c - mix ^ (Integer.lowestOneBit(a) ^ a);
            b = mix * a ^ a - mix;
            // small mixing loop
            pari[0] = Integer.reverseBytes(b) ^ b;
            pari[1] = b ^ a;
            for (int seq = 0; seq < pari.length; seq++) {
                b ^= c >> (pari[seq] & 31) ^ (Integer.reverseBytes(state) ^ a);
            }
            // The result reads the a, b and c left after this element, and all three carry into
            // the next one.
            int result = Integer.rotateLeft(c, 30) ^ a ^ b;
            out[i] = result;
        }
        return out;
    }

    /**
     * Scramble byte array using mixing ops and return a new byte array.
     *
     * @param bytes input bytes (may be null)
     * @param salt salt int to bias mixing
     * @return mixed byte array
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        // Salt and state are xored, so flipping the same bit in both leaves a unchanged. b then
        // starts from the bit count of a, which lies in 0..32.
        int a = salt ^ state;
        int c = 606231063;
        int b = (Integer.bitCount(a)) ^ 0x24225a17;
        final int LIMIT = 32;
        int len = bytes == null ? 0 : Math.min(bytes.length, LIMIT);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so 0x80..0xFF enter the arithmetic as -128..-1.
            byte in = bytes[i];
            int mix = b + (a - c ^ (a + state) * 295);
            c ^= c - mix;
            int t = a - a * in;
            // tiny switches
            if (t >>> (state & 31) < 14) {
                b = mix + ((c | mix) ^ c & 0x3d5 ^ t + t);
                t += Integer.rotateRight(b, b & 31) + (c + c);
            } else {
                b = (state + mix) * 685 - mix * in;
            }
            // mixing steps
            for (int k = 0; k < 3; k++) {
                c ^= (t | b) ^ t & 0x2ce ^ t >> (b & 31);
            }
            a = t ^ b >>> (state & 31);
            // derive byte
            out[i] = (byte) (Integer.rotateLeft(c, 31) ^ a ^ b);
        }
        return out;
    }

    /**
     * Compute a 64-bit mixed value from two ints and internal state, folding in
     * the gcd of two derived positive values.
     *
     * @param x first int
     * @param y second int
     * @return 64-bit mixed value
     */
    public long gcdMixLong(int x, int y) {
        long mixed;
        // x and y enter a only through x ^ y, so swapping them gives the same a. They are told
        // apart later through x's own terms and the separate abs(x) and abs(y).
        int a = (x ^ y) ^ state;
        int b = Integer.reverseBytes(a) ^ 0x24225bb5;
        int c = 606231477;
        // sel = (state * b) & 3 picks one of four adjustments before tmp is built.
        int sel = (state * b) & 3;
        if (sel == 0) {
            a = Integer.rotateLeft(a, a & 31);
        } else if (sel == 1) {
            c = x + 1212462954;
        } else if (sel == 2) {
            Integer.bitCount(x);
        } else {
            c = 0x24225bb5 ^ b - 606231477;
        }
        int d = state ^ a;
        int shift = x & 31;
        // With Java precedence this is a ^ ((c >>> shift) - rotateLeft(d, a & 31)) ^ (d ^ d ^ (d -
        // x)), and the last group reduces to d - x.
        int tmp = a ^ (c >>> shift) - Integer.rotateLeft(d, a & 31) ^ (d ^ d ^ d - x);
        Integer.rotateRight(c, shift);
        // tmp and state don't change in the loop, so d ends as rotateLeft(tmp, state & 31)
        // whatever the pass count.
        for (int i = 0; i < 3; i++) {
            d = Integer.rotateLeft(tmp, state & 31);
        }
        // both operands are at least 1
        long m = Math.abs((long) x) + (tmp & 0xFF) + 1L;
        long n = Math.abs((long) y) + (c & 0xFF) + 1L;

        // Euclid's gcd
        long lm = m;
        long ln = n;
        while (ln != 0) {
            long t = lm % ln;
            lm = ln;
            ln = t;
        }
        // - binds before ^, so the int part is tmp ^ (rotateLeft(c, 27) - d). That int is
        // sign-extended to long before the xor, so a negative value sets all upper 32 bits of the
        // result.
        mixed = lm ^ (tmp ^ Integer.rotateLeft(c, 27) - d);
        return mixed;
    }

    /**
     * Given an input map of key/value pairs, returns a new map where each key is
     * the prefix, the original key and a hex suffix derived from hashing.
     *
     * @param input input map (may be null)
     * @param prefix prefix to apply (null is treated as empty)
     * @return new map with hashed keys
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x24225bc3;
        // LinkedHashMap keeps output keys in the order the input map iterates them. A null input
        // returns this empty map before any mixing.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode then feeds the mix like
            // any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // mixing steps
            int base = a ^ (Integer.highestOneBit(606231491) ^ 0x24225bc3) - (a - 606231491);
            b ^= Integer.rotateLeft(b, state & 31) ^ (b ^ 0x24225bc3);
            int stamp = base
                    + (Integer.rotateRight(606231491, state & 31) + (Integer.lowestOneBit(h) ^ 0x24225bc3));
            // Each pass overwrites stamp from b and i alone, so the value kept is the i = 0 one: b
            // with the 0x380 bits cleared.
            for (int i = 2; i >= 0; i--) {
                stamp = (b | i) ^ b & 0x380;
            }
            a = stamp + (Integer.rotateLeft(b, h & 31) - (606231491 + stamp) * 991);
            // - binds before &, so which = (606231491 - b) & 3.
            int which = 3 & 606231491 - b;
            if (which == 0) {
                b -= (Integer.bitCount(b) ^ a) - (a + a);
            } else if (which == 1) {
                a -= 606231491 - h;
            } else {
                a ^= b - h - (Integer.lowestOneBit(state) ^ a);
            }
            // The suffix is the lowercase hex of an int with no leading zeros, 1 to 8 characters
            // long. Two entries can still produce the same key; the later put then replaces the
            // value but keeps the first position.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(606231491, 25) - b ^ a);
            // Null values become the string "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * XOR-transform bytes with key-like operations, returns new array.
     *
     * @param data bytes to transform (may be null)
     * @param key key mixed into the transform
     * @return transformed copy
     */
    public byte[] xorBytes(byte[] data, int key) {
        int a = key ^ state;
        Integer.reverseBytes(a);
        final int MAX = 32;
        int len = data == null ? 0 : Math.min(data.length, MAX);
        byte[] out = new byte[len];
        int b = 606231084;
        for (int i = 0; i < len; i++) {
            // data[i] is sign-extended before the xor, so byte 0xFF enters as -1.
            int x = data[i] ^ a;
            // mixing
            if (x + a != 13) {
                x += a ^ a ^ (x + b) * 455;
                b += (x + b) * 153;
            } else {
                a = x - b;
            }
            int t = a - ((a + a) * 827 ^ (Integer.bitCount(a) ^ x));
            a = t - (t ^ x);
            // + binds before ^, so the byte is the low eight bits of a ^ (rotateLeft(b, 5) + x).
            out[i] = (byte) (a ^ Integer.rotateLeft(b, 5) + x);
        }
        return out;
    }

    /**
     * Non-linear mixing for a single int using chained ops.
     *
     * @param x input int
     * @return transformed int
     */
    public int mixInt(int x) {
        // There are no loops or branches; every later term is built from a, so each input bit can
        // reach the result through several paths.
        int a = state ^ x;
        int b = (0x24225953 ^ Integer.reverseBytes(a)) - (x ^ a);
        int c = Integer.rotateRight(a, a & 31) - ((b + b) * 207 ^ state * a);
        int shift = c & 31;
        // The rotation and the later unsigned shift use the same five-bit amount taken from c.
        int rot = Integer.rotateLeft(a, shift);
        // result
        return Integer.rotateLeft(c, 16) + (rot + (rot + c + (c >>> shift))) ^ a;
    }

    /**
     * Scans the array and returns the last index whose mixed value equals the
     * target. Returns -1 if not found.
     *
     * @param arr input array (may be null)
     * @param target target int
     * @return index or -1
     */
    public int indexOfMix(int[] arr, int target) {
        // The target is mixed into the starting a, so the chain each element is checked against
        // already depends on target.
        int a = state ^ target;
        int c = 606230846;
        int b = (Integer.reverse(a)) ^ 0x2422593e;
        final int MAX = 32;
        int len = arr == null ? 0 : Math.min(arr.length, MAX);
        // found is overwritten on every match and the loop never stops early, so the last matching
        // index among the first 32 wins. Null input, empty input or no match leaves -1.
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int mix = b + ((a | b) ^ a & 0x20);
            a ^= c - mix;
            // state and mix don't change in this loop, so it subtracts state + mix from c twice.
            for (int k = 0; k < 2; k++) {
                c -= state + mix;
            }
            for (int k = 2; k > 0; k--) {
                // The test uses wrapping multiplication and does not depend on k; the path can
                // still change between passes because the first branch alters a.
                if ((state + mix) * 79 != mix) {
                    a ^= c >>> (a & 31) ^ (a ^ x);
                } else {
                    c ^= Integer.reverse(a) ^ a;
                }
            }
            b = mix ^ state * c;
            // check condition
            if ((Integer.rotateLeft(c, 30) ^ a ^ b) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mix array of longs (read from the end) and return a single long
     * summarizing.
     *
     * @param longs input longs (may be null)
     * @return mixed long
     */
    public long hashLongs(long[] longs) {
        int a = state;
        int c = 606231579;
        int b = Integer.bitCount(state) ^ 0x24225c1b;
        final int MAX = 32;
        int len = longs == null ? 0 : Math.min(longs.length, MAX);
        for (int i = 0; i < len; i++) {
            // Elements are read from the last capped one back to index 0; with 40 elements,
            // indexes 31 down to 0 are read.
            long v = longs[len - 1 - i];
            // The long is folded to an int by xoring its halves; v = 0x0000_0001_0000_0002 gives 2
            // ^ 1 = 3.
            int vInt = (int) (v ^ (v >>> 32));
            int t = c + vInt ^ (b + b) * 363;
            c = t - (a - t);
            int mix = b ^ (a >> (b & 31) ^ (c ^ b));

            // * binds before &, so the case is ((mix + vInt) * 681) & 3; values 2 and 3 share the
            // default branch.
            switch ((mix + vInt) * 681 & 3) {
                case 0:
                    c -= c >>> (a & 31) ^ (Integer.reverseBytes(c) ^ a);
                    break;
                case 1:
                    a = mix - a - (mix + mix);
                    break;
                default:
                    c -= Integer.rotateRight(a, state & 31) + (mix - mix);
            }
            b = mix - (state ^ c ^ c * a);
            // arr is built after b and c are updated, and the shift in its third entry uses the
            // low five bits of vInt.
            int[] arr = {c ^ a, c - vInt, a << (vInt & 31)};
            for (int j = 0; j < 3; j++) {
                // a appears on both sides, so each of the three subtractions sees the a left by
                // the previous one.
                a -= b - arr[j] - (state + a);
            }
        }
        int hi = Integer.rotateLeft(c, 2) + b ^ a;
        int lo = c;
        // c supplies the low word unchanged, zero-extended, and the hi word is xored into the
        // upper half.
        return ((long) hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Scans the array and returns the last index whose mixed value equals the
     * given value.
     *
     * @param arr input array (may be null)
     * @param val value to find (mixed form)
     * @return index or -1
     */
    public int searchIndex(int[] arr, int val) {
        // val is both the seed xored into a and the value each step's result is compared against.
        int a = state ^ val;
        int c = 606230726;
        int b = (Integer.reverse(a)) ^ 0x242258c6;
        final int MAX = 32;
        int len = arr == null ? 0 : Math.min(arr.length, MAX);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int probe = arr[i];
            // small mixing
            int[] steps = {b * a, state ^ b, a + a};
            for (int k = 0; k < 3; k++) {
                a -= a + b + steps[k] * a;
            }
            // mutate
            int sel = ((b | b) ^ b & 0x2de) & 3;
            if (sel == 0) {
                b = b + c ^ c * c;
            } else {
                int alt;
                if (sel == 1) {
                    alt = a << (b & 31);
                } else {
                    a = c << (a & 31);
                    alt = Integer.lowestOneBit(c) ^ c;
                }
                a ^= alt;
            }
            int d = c + Integer.rotateRight(b, b & 31);
            // The low five bits of probe set the left shift; the rotate distance comes from
            // masking the whole mixed expression with 31.
            c = (a << (probe & 31)) - Integer.rotateRight(a,
                    (d ^ ((d | d) ^ d & 0x376 ^ ((d | state) ^ d & 0x1d8)) ^ (b ^ state) - ((a | a) ^ a & 0x2a8))
                    & 31);
            a -= Integer.rotateLeft(b, a & 31) ^ (state ^ c);
            // check
            if ((Integer.rotateLeft(c, 3) + b ^ a) == val) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combine two ints into one using XOR-fold and rotations.
     *
     * @param x first
     * @param y second
     * @return combined int
     */
    public int combineInts(int x, int y) {
        // x also appears on its own below, so the two arguments don't play symmetric roles even
        // though they meet state as x ^ y.
        int a = y ^ x ^ state;
        int b = ((Integer.reverse(a) ^ 0x24225b9c) + 606231452) * 457 + (606231452 + a);
        int c = a + (a + a - ((b | x) ^ b & 0x30a));
        int d = b ^ c + x + (c ^ b);
        int e = 606231452 + (b * b - (b ^ b)) ^ ((d | 1) ^ d & 0x184) - ((d | c) ^ d & 0x167);
        int f = d ^ c + e - e * d;
        // c ^ c is zero, so each pass tests f < 0. A negative f updates e; otherwise f is lowered
        // by (state | c) ^ (c & 0xcb), which can turn it negative and switch the branch on a later
        // pass.
        for (int i = 0; i < 4; i++) {
            if ((c ^ c) > f) {
                e += f + x ^ c - e;
            } else {
                f -= (state | c) ^ c & 0xcb;
            }
        }
        // + binds before ^, so the result is (rotateLeft(e, 7) + f) ^ c.
        return Integer.rotateLeft(e, 7) + f ^ c;
    }

    /**
     * Spreads the characters of the input string (read from the end) over 9
     * bins, adding a mixed weight of 1..4 per character.
     *
     * @param s input string (may be null)
     * @return array length 9
     */
    public int[] charBins9(String s) {
        int a = state;
        int c = 606231445;
        int b = (Integer.reverseBytes(a)) ^ 0x24225b95;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        int[] out = new int[9];
        for (int i = 0; i < len; i++) {
            // As in the 16-bin variant, characters come from the end of the capped prefix.
            char ch = s.charAt(len - 1 - i);
            a -= c - c - state * b;
            int t = b - ((a | ch) ^ a & 0x71);
            for (int k = 0; k < 3; k++) {
                t ^= Integer.rotateLeft(a, ch & 31);
                c -= (t | t) ^ t & 0x386;
            }
            b = t - (t - c + (Integer.bitCount(c) ^ c));
            // a ^ a is zero, so the first branch runs when c is zero or negative.
            if ((a ^ a) >= c) {
                c = c * a ^ ((ch | b) ^ b & 0x152);
            } else {
                b ^= (Integer.lowestOneBit(c) ^ a) - (c >> (c & 31));
            }
            // Clearing the sign bit keeps idx in 0..8; for example, a mixed value of 20 gives 20 %
            // 9 = 2.
            int idx = ((Integer.rotateLeft(c, 29) - b ^ a) & 0x7fffffff) % 9;
            out[idx] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Alternative mixing of two ints producing a 64-bit result folded with the
     * gcd of two derived positive values.
     *
     * @param p first int
     * @param q second int
     * @return 64-bit output
     */
    public long gcdMixAlt(int p, int q) {
        int a = (p ^ q) ^ state;
        int b = Integer.reverse(a) ^ 0x2422585b;
        int c = 606230619 + (b >>> (state & 31));
        int d = a - (b + a) * 989;
        int e = c ^ (c - p ^ ((c | b) ^ c & 0x139));
        int f = e - Integer.rotateLeft(e, e & 31);
        int g = f & 0x3e4 ^ (f | p);
        int h = b + (d + g);
        int tail = g - ((h | d) ^ h & 0x94);
        // The added bytes come from d and tail. For example, p = -5 with a low byte of 0x10 in d
        // gives m = 5 + 16 + 1 = 22.
        long m = Math.abs((long) p) + (d & 0xFF) + 1L;
        long n = Math.abs((long) q) + (tail & 0xFF) + 1L;
        // m and n are updated in place, so after the loop m holds the gcd and the first operand is
        // gone.
        while (n != 0) {
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        // + binds before ^, so rotateLeft(tail, 8) + h is formed first and then xored with d. The
        // int is sign-extended before it meets the gcd.
        return m ^ (d ^ Integer.rotateLeft(tail, 8) + h);
    }

    /**
     * Split the reversed string into chunks at hashing-based boundaries (no
     * regex).
     *
     * @param s input string (may be null)
     * @return array of chunks
     */
    public String[] splitByHash(String s) {
        int a = state;
        int c = 606231370;
        int b = (Integer.reverseBytes(a)) ^ 0x24225b4a;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters come from the end of the capped prefix, so joining the chunks gives that
            // prefix reversed; "hello" can only yield pieces of "olleh".
            char ch = s.charAt(len - 1 - i);

            // c is reset to a + k on each pass, so the second pass mixes b with c = a + 2. Right
            // after the loop, c is replaced by a * b.
            for (int k = 2; k > 0; k--) {
                b ^= c * a + (c + a);
                c = a + k;
            }
            Integer.highestOneBit(b);
            c = a * b;
            int shifted = c >>> (a & 31);
            b -= c + state;
            int sq = c * c;
            a = shifted - ((shifted ^ state) + sq);
            // The branch either moves both b and a using the character, or rebuilds c; the
            // character enters the mix only on the first path.
            if ((c ^ a) <= a) {
                b ^= a - ch + sq;
                a -= (c | a) ^ c & 0x19c;
            } else {
                c = c + state - (Integer.bitCount(a) ^ b);
            }
            // The character is appended before the boundary test, so every chunk holds at least
            // one character and no empty strings appear.
            cur.append(ch);

            // Determine chunk boundary
            int bit = Integer.rotateLeft(c, 2) ^ a ^ b;
            // A clear bit 2 closes the chunk after this character; bit = 8 closes it, bit = 4
            // keeps it open.
            if ((bit & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Leftover characters form the final chunk; null or empty input returns a zero-length
        // array.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }

        return list.toArray(new String[0]);
    }

    /**
     * Group ints into buckets 0..2 by a key derived from mixing.
     *
     * @param in input ints (may be null)
     * @return map of buckets to list
     */
    public Map<Integer, List<Integer>> bucketByMixAlt(int[] in) {
        int a = state;
        int c = 606231370;
        int b = (Integer.reverseBytes(a)) ^ 0x24225b4a;
        final int MAX = 32;
        int len = in == null ? 0 : Math.min(in.length, MAX);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int mix;
            // & binds before ^, and ^ before |, so the test is ((c | a) ^ (c & 0x1a8)) == c.
            if (((c | a) ^ c & 0x1a8) == c) {
                c ^= (b ^ a) + (c >>> (x & 31));
                mix = a + ((a + x) * 707 - (b - b));
            } else {
                mix = Integer.reverseBytes(a) ^ b;
            }

            int total = ((c | mix) ^ c & 0x82) - (c ^ Integer.bitCount(b));
            b ^= b - b ^ (mix + x) * 409;
            // Four passes: while total + mix != 7, mix is multiplied by total. A total of 0
            // therefore zeroes mix, and it stays 0 for the rest of the loop.
            for (int k = 4; k > 0; k--) {
                // re-mix
                if (total + mix != 7) {
                    mix *= total;
                } else {
                    total += total - b;
                }

            }
            c = total - (mix - total + (b + total) * 529);

            a = Integer.rotateRight(b, mix & 31);
            // The mask is applied after the + and ^, so bucket % 3 lands in 0..2; for example, 10
            // gives 1.
            int bucket = (Integer.rotateLeft(c, 7) + b ^ a) & 0x7fffffff;
            bucket %= 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // As in the 15-bucket version, the stored value is the input xored with this element's
            // b, and lists keep input order.
            list.add(x ^ b);
        }
        return out;
    }

    /**
     * Count occurrences of trimmed strings suffixed with a hashed hex digit;
     * returns map.
     *
     * @param arr input strings (may be null)
     * @return map string->count
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = state;
        int c = 606231317;
        int b = (Integer.bitCount(a)) ^ 0x24225b15;
        final int MAX = 32;
        int len = arr == null ? 0 : Math.min(arr.length, MAX);
        // LinkedHashMap keeps keys in order of first occurrence.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // c feeds its own shift amount. a, b and c evolve from state alone and the strings
            // never enter the mix, so the suffix for position i is the same for any array.
            c += c >>> (c & 31);
            a ^= a >> (c & 31);
            for (int k = 3; k >= 0; k--) {
                // (b | b) ^ (b & 0x67) is b with the 0x67 bits cleared; the branch depends on
                // whether that is at least 28.
                if (((b | b) ^ b & 0x67) >= 28) {
                    a = (Integer.reverse(b) ^ c) + (b - state);
                } else {
                    a -= (c >> (k & 31)) - (c + a);
                }

            }
            // small mix
            b = (b + c) * 463 + (c + c);
            int idx = (Integer.rotateLeft(c, 24) ^ a ^ b) & 31;
            // Keys are the trimmed string plus an unpadded lowercase hex number 0..1f, so " ab "
            // with idx 26 becomes "ab1a". Null adds an empty prefix, and different strings can
            // meet on one key, such as "a" with 0x11 and "a1" with 0x1.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(idx);
            Integer prev = map.get(key);
            // A new key starts at 1; a repeated key is counted up and keeps its first position.
            int val = (prev == null ? 1 : prev + 1);
            map.put(key, val);
        }
        return map;
    }

    /**
     * Spreads the characters of the input string (read from the end) over 14
     * bins, adding a mixed weight of 1..4 per character.
     *
     * @param s input string (may be null)
     * @return array length 14
     */
    public int[] charBins14(String s) {
        int a = state;
        int c = 606230856;
        int b = (Integer.reverse(a)) ^ 0x24225948;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        int[] out = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The character is weighted into a before the inner loop, but the loop below
            // overwrites a.
            a -= (b + a) * 719 - (b + ch) * 143;
            int t = b + (Integer.bitCount(ch) ^ c);
            // The body ignores l, so after three passes a = c + c and t has been xored with state
            // three times, which equals once.
            for (int l = 3; l > 0; l--) {
                a = c + c;
                t ^= state;
            }
            c -= ((c | a) ^ c & 0x234) - c * ch;
            b = t + (state ^ c);
            // 3 & rotation gives 0..3, and the default branch handles 3.
            int tmp = 3 & Integer.rotateLeft(a, a & 31);
            switch (tmp) {
                case 0:
                    b ^= c + b;
                    break;
                case 1:
                    b += a - ch ^ (Integer.bitCount(a) ^ b);
                    break;
                case 2:
                    b += a - b;
                    break;
                default:
                    a += a * a;
            }
            // compression
            out[((Integer.rotateLeft(c, 16) + b ^ a) & 0x7fffffff) % 14] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes two ints into a 64-bit value folded with the gcd of two derived
     * positive values.
     *
     * @param x first int
     * @param y second int
     * @return 64-bit output
     */
    public long gcdMixPair(int x, int y) {
        int a = (x ^ y) ^ state;
        int b = Integer.reverseBytes(a) ^ 0x2422588d;
        int c = 606230669;
        // i is 0 then 1, so c loses b and then 2b, 3b in total. Each pass doubles a and adds the
        // current c.
        for (int i = 0; i < 2; i++) {
            a += a + c;
            c -= b << (i & 31);
        }
        int d = c ^ c;

        switch (a - a & 3) {
            case 0:
                d -= a * x;
                break;
            case 1:
                d -= b - d - a * d;
                break;
            case 2:
                a += (state ^ a) + (a ^ x);
                break;
            case 3:
                break;
            default:
                a ^= (b + d) * 973 ^ Integer.rotateRight(a, state & 31);
        }
        int mixA = Integer.rotateRight(d, x & 31);
        int e = d - Integer.rotateRight(d, d & 31) - (state * a + ((a | a) ^ a & 0x361));
        int f = mixA - ((e + e) * 933 ^ (Integer.bitCount(a) ^ a));
        // Here the added bytes come from a and e; both operands stay at least 1 for the gcd loop.
        long m = Math.abs((long) x) + (a & 0xFF) + 1L;
        long n = Math.abs((long) y) + (e & 0xFF) + 1L;
        while (n != 0) {
            long t = m % n;
            m = n;
            n = t;
        }
        // The gcd is xored with a ^ rotateLeft(e, 29) ^ f, sign-extended from int to long.
        return m ^ (a ^ Integer.rotateLeft(e, 29) ^ f);
    }

    /**
     * Split the string into chunks at mixing-based boundaries, returns list.
     *
     * @param s input string (may be null)
     * @return list of chunks
     */
    public List<String> splitWords(String s) {
        int a = state;
        int c = 606231154;
        int b = (Integer.reverseBytes(a)) ^ 0x24225a72;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the front, so joining the chunks gives the first 64
            // characters unchanged.
            char ch = s.charAt(i);

            int t = a + (a - ch + (b >> (a & 31)));
            c += t - b + (c ^ ch);
            // The sign of b chooses between remixing b and advancing c further; b changes only on
            // the first path.
            if (b <= 0) {
                b ^= t - t ^ Integer.rotateLeft(t, b & 31);
            } else {
                c += (Integer.lowestOneBit(c) ^ c) + (Integer.reverse(t) ^ c);
            }
            a = t - (c - t);
            cur.append(ch);

            int bsel = (Integer.rotateLeft(c, 12) ^ a ^ b);
            // Both bits 0 and 2 must be clear to close a chunk: bsel = 8 closes it, while 1, 4 or
            // 5 keep it open.
            if ((bsel & 5) == 0) {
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
     * Mixes the input values and sorts the mixed copy with an insertion sort.
     *
     * @param arr input (may be null)
     * @param reverse true for descending order, false for ascending
     * @return sorted copy of mixed values
     */
    public int[] insertionSort(int[] arr, boolean reverse) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x24225b19;
        final int MAX = 32;
        int len = arr == null ? 0 : Math.min(arr.length, MAX);
        // tmp holds the mixed values, never the inputs, and is sorted in place and returned.
        int[] tmp = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rot = a + (Integer.rotateLeft(a, b & 31) - (a - a));
            int t = (b | v) ^ b & 0x14a;
            a = rot + (rot - v) - (v + b) * 555;
            for (int k = 4; k > 0; k--) {
                // b doesn't change in the loop, so each pass tests a different k against the same
                // b with wrapping multiplication. The else path xors a with (a | b) ^ (a & 0x260).
                if ((b + k) * 345 == 17) {
                    t += Integer.reverse(state) ^ t ^ (a + state) * 385;
                } else {
                    a ^= (a | b) ^ a & 0x260;
                }

            }
            // + binds before ^, so the stored value is (rotateLeft(t, 15) + b) ^ a.
            tmp[i] = Integer.rotateLeft(t, 15) + b ^ a;
        }
        // simple insertion-sort
        for (int i = 1; i < len; i++) {
            int key = tmp[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their order, and reverse
            // flips the test for descending order. Ascending [5, 2, 4] becomes [2, 5, 4] and then
            // [2, 4, 5].
            while (j >= 0 && (reverse ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Returns a deterministic int derived from the input after passing it
     * through HashMixer6.
     *
     * @param seed input seed
     * @return hashed int
     */
    public int mixWithHelper(int seed) {
        // A new HashMixer6 is created on every call. Its mixSingle result for seed, not seed
        // itself, is what meets the state.
        HashMixer6 mixer = new HashMixer6();
        int x = mixer.mixSingle(seed);
        int a = state ^ x;
        Integer.reverseBytes(a);
        int b = a ^ x;
        int low = Integer.lowestOneBit(a) ^ b;
        int c = 606230746;
        // The comparison against the constant picks either a scaled or a summed b + a term; both
        // wrap on overflow.
        int d = b + (low >= 606230746 ? (b + a) * 177 : b + a + (606230746 + b));
        // mixing loop
        for (int i = 2; i >= 0; i--) {
            // The rotation distance doesn't depend on i, but d changes in the first branch, so
            // each pass may take a different path.
            if (Integer.rotateLeft(d, state & 31) != i) {
                d ^= c + d;
            } else {
                c += c << (c & 31);
            }

        }
        // final mixing
        int e = (state ^ d) + (d ^ x) ^ c;
        int f = d - a;
        int g = d - (f + f);
        int h = Integer.highestOneBit(e) ^ g;
        int tail = (a ^ Integer.lowestOneBit(state) ^ h) + (x ^ e);
        // + binds before ^, so the result is (rotateLeft(e, 14) + g) ^ tail.
        return Integer.rotateLeft(e, 14) + g ^ tail;
    }

    /**
     * Similar to mixInt but with different arithmetic operations (alternate).
     *
     * @param x input
     * @return transformed int
     */
    public int mixIntAlt(int x) {
        int a = state ^ x;
        int b = Integer.reverse(a) ^ 0x2422596f;
        // Shift binds before ^, so c = b ^ (a << (b & 31)).
        int c = b ^ a << (b & 31);
        int d = a ^ Integer.bitCount(x);
        int shift = x & 31;
        int e = d + (606230895 >>> shift);
        // 606230895 + x wraps as int arithmetic. The first branch runs for x up to 4 - 606230895,
        // and also for large x whose sum overflows negative, such as Integer.MAX_VALUE.
        int f = 606230895 + x <= 4
                ? Integer.rotateRight(e + (((state | c) ^ c & 0x50) - (0x2422596f ^ e)), 15)
                : 606230895 - x ^ (e ^ Integer.lowestOneBit(e));
        int g = 606230895 - (0x2422596f ^ c);
        int h = (Integer.lowestOneBit(f) ^ g) - (state ^ c);
        // sel comes from the byte-reversed h xored with g; 2 and 3 share the last branch.
        int sel = (Integer.reverseBytes(h) ^ g) & 3;
        if (sel == 0) {
            c = (Integer.reverseBytes(state) ^ h) - (c + h);
        } else if (sel == 1) {
            h = Integer.rotateRight(h, shift);
        } else {
            g -= c + g;
        }
        // - binds before ^, so the result is h ^ (rotateLeft(g, 3) - c).
        return h ^ Integer.rotateLeft(g, 3) - c;
    }

    /**
     * Folds the characters of a string into a single int digest.
     *
     * @param s input string (may be null)
     * @param seed seed mixed with the state
     * @return int digest
     */
    public int foldString(String s, int seed) {
        int a = seed ^ state;
        int c = 606231085;
        int b = (Integer.reverseBytes(a)) ^ 0x24225a2d;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        for (int i = 0; i < len; i++) {
            char chs = s.charAt(i);
            // The left shift uses the character's low five bits; 'a' (97) shifts b by 1.
            int u = (b << (chs & 31)) + (a + state);
            int t = a - (((u | u) ^ u & 0xbe) - (a ^ a));
            // The case depends only on state and b, not on the current character.
            switch (state * b & 3) {
                case 0:
                    b ^= u ^ u ^ (t + b) * 301;
                    break;
                case 1:
                    b = b * chs ^ (t + chs) * 529;
                    break;
                case 2:
                    t = b ^ chs;
                    break;
                default:
                    t -= t ^ b;
            }
            c = u - (chs + u) * 325;
            a = t + (b + b);
            // Only when the wrapped product equals a is b adjusted instead of a.
            if ((b + a) * 265 != a) {
                a -= a << (b & 31);
            } else {
                b += (Integer.reverse(1) ^ a) - ((state | a) ^ a & 0x1d0);
            }
        }
        // - binds before ^, so this is (rotateLeft(c, 23) - b) ^ a. c is overwritten each step, so
        // earlier characters reach it only through a and b.
        return Integer.rotateLeft(c, 23) - b ^ a; // final mixing
    }

    /**
     * Folds the characters of a string (read from the end) into a single int
     * digest.
     *
     * @param s input string (may be null)
     * @param seed seed mixed with the state
     * @return int digest
     */
    public int foldStringAlt(String s, int seed) {

        int a = seed ^ state;
        int c = 606231528;
        int b = Integer.reverse(a) ^ 0x24225be8;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        for (int i = 0; i < len; i++) {
            // Characters come from the end of the capped prefix, mirroring the forward fold.
            char ch = s.charAt(len - 1 - i);
            // small mixing
            for (int k = 0; k < 2; k++) {
                c ^= (state + c) * 957;
            }
            a += Integer.rotateRight(c, a & 31);
            for (int p = 0; p < 2; p++) {
                b += a - ch;
                c -= (b + p) * 169;
            }
            int t = b + (ch * c ^ (Integer.reverseBytes(b) ^ b));
            b = t - (Integer.rotateLeft(c, c & 31) + (Integer.reverseBytes(state) ^ t));
            c -= b << (state & 31) ^ (c ^ c);
        }
        // a, b and c all carry across characters, so every character reaches each part of the
        // digest.
        return (Integer.rotateLeft(c, 21)) ^ a ^ b;
    }

    /**
     * Matrix hashing alternative; reads each row from the end.
     *
     * @param matrix matrix to hash (may be null)
     * @return long hash
     */
    public long hashMatrixAlt(int[][] matrix) {
        int a = state;
        int c = 606231521;
        int b = (Integer.reverse(a)) ^ 0x24225be1;
        final int MAX_ROWS = 16;
        final int MAX_COLS = 16;
        int rows = matrix == null ? 0 : Math.min(matrix.length, MAX_ROWS);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, MAX_COLS);
            for (int col = 0; col < cols; col++) {
                // cols is already capped at 16, so a 20-wide row is read at columns 15 down to 0,
                // not 19 down to 4.
                int value = matrix[r][cols - 1 - col];
                // - binds before ^, so combo = b - (b ^ c ^ (b - a)).
                int combo = b - (b ^ c ^ b - a);
                Integer.rotateRight(c, combo & 31);
                // a and combo are fixed in the loop and combo ^ combo is zero, so c drops by
                // rotateLeft(a, state & 31) three times.
                for (int l = 0; l < 3; l++) {
                    c -= Integer.rotateLeft(a, state & 31) - (combo ^ combo);
                }
                // shuffle
                int sum = value + combo;
                int diff = c - sum;
                // The arithmetic shift of combo uses the low five bits of diff; b then feeds the
                // new c and the next element.
                b = combo + (sum * 885 - (combo >> (diff & 31)));
                c = diff ^ diff * b - (state ^ b);
            }
        }
        // Here a stays at its starting value from state, so a varies the high word only through
        // that state.
        int hi = Integer.rotateLeft(c, 18) ^ a ^ b;
        int lo = c;
        return ((long) hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Mix a single int with a conditional step.
     *
     * @param x input
     * @return transformed int
     */
    public int mixIntTail(int x) {
        int a = state ^ x;
        int c = 606231304;
        int b = (Integer.reverseBytes(a)) ^ 0x24225b08;
        // The b terms cancel under wrapping arithmetic, so d = ((b | state) ^ (b & 0x17e)) + x.
        int d = b + (((b | state) ^ b & 0x17e) - (b - x));
        // For any d ^ x other than 18, c is reset from d and state and a is remixed; otherwise
        // only d changes and c keeps its constant.
        if ((d ^ x) != 18) {
            c = 606231304 + (d + state);
            a ^= ((state | a) ^ a & 0x3c3) + (a ^ c);
        } else {
            d ^= (d + x) * 31 + (a + a);
        }
        int e = a ^ c * a;
        int f = c ^ e * x;
        int sum = Integer.highestOneBit(x) ^ d ^ (Integer.bitCount(e) ^ e);
        // * binds before -, so the rotated value is f - (e + sum) * 743 before rotating by 23.
        return sum ^ (e ^ Integer.rotateLeft(f - (e + sum) * 743, 23));
    }

    /**
     * Alternative hashing for a long array using different mixing ops.
     *
     * @param arr input longs (may be null)
     * @return primitive 64-bit result
     */
    public long hashLongsAlt(long[] arr) {
        int a = state;
        int c = 606230743;
        int b = Integer.bitCount(state) ^ 0x242258d7;
        final int MAX_ELEMENTS = 32;
        int len = arr == null ? 0 : Math.min(arr.length, MAX_ELEMENTS);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int wi = (int) (v ^ (v >>> 32));
            // Shift binds before ==, so the test is (b << (b & 31)) == 30.
            if (b << (b & 31) == 30) {
                a -= (a >> (c & 31)) + Integer.rotateRight(b, state & 31);
                c = (Integer.lowestOneBit(state) ^ c) - (c ^ b);
            } else {
                c = c << (a & 31) ^ c;
            }

            b += c + c ^ (state ^ c);
            for (int k = 2; k > 0; k--) {

                // Clearing b's lowest set bit lowers its value except for b = 0 and b =
                // Integer.MIN_VALUE, so only those two values take the first branch.
                if ((Integer.lowestOneBit(b) ^ b) >= b) {
                    c += (b ^ wi) - Integer.rotateLeft(a, c & 31);
                } else {
                    a ^= a - b;
                }

            }
            int t = a + (((b | wi) ^ b & 0x3b6) - (Integer.lowestOneBit(b) ^ a));
            // a = t - (wi + t) equals -wi under wrapping arithmetic, so each step ends with a as
            // the negated folded input.
            a = t - (wi + t);
        }
        int hi = (Integer.rotateLeft(c, 27) - b ^ a);
        int lo = c;

        return ((long) hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Scale doubles by factors derived from integer mixing.
     *
     * @param arr input doubles (may be null)
     * @return output doubles
     */
    public double[] scaleDoubles(double[] arr) {
        int a = state;
        int c = 606230752;
        int b = (Integer.reverseBytes(a)) ^ 0x242258e0;
        final int MAX = 32;
        int len = arr == null ? 0 : Math.min(arr.length, MAX);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = arr[i];

            // Only the low 32 bits of the double's raw bits enter the mix; the int cast drops the
            // sign, the exponent and the upper mantissa bits.
            long bits = Double.doubleToLongBits(v);
            int vBits = (int) bits;
            int t = a ^ ((b | a) ^ b & 0x3d);
            int m = t & 31;
            // The rotation distance m comes from t, and values 2 and 3 share the default branch.
            switch (Integer.rotateRight(c, m) & 3) {
                case 0:
                    c = Integer.rotateLeft(b, m) + (vBits + t) * 45;
                    break;
                case 1:
                    b -= state * t ^ Integer.rotateRight(c, m);
                    break;
                default:
                    b -= c - vBits + (vBits ^ t);
            }
            // The arithmetic shift keeps b's sign.
            b += b >> m;
            a = t + (c + c - (Integer.bitCount(b) ^ b));
            // compress and scale
            int comp = (Integer.rotateLeft(c, 8) ^ a ^ b);
            int comp7 = (comp & 127);
            // The factor comp7 + 1 is 1..128 and the divisor |b| + 1 is at least 1; b is widened
            // first, so Integer.MIN_VALUE gives 2147483649. For example, v = 2.0, comp7 = 3 and b
            // = -7 give 2.0 * 4 / 8 = 1.0. NaN stays NaN and infinities keep their sign.
            double scaled = (v) * ((comp7) + 1.0) / (Math.abs((double) b) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Alternative splitter for chunks (returns array rather than list).
     *
     * @param s input string (may be null)
     * @return array of chunks
     */
    public String[] splitWordsAlt(String s) {
        int a = state;
        int c = 606231259;
        int b = (Integer.reverse(a) ^ 0x24225adb);
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int d = b - (Integer.reverse(a) ^ b);
            int w = c - d ^ Integer.rotateRight(d, a & 31);
            // & binds before ^, and ^ before |, so (c | state) ^ (c & 0x226) is compared with 29.
            if (((c | state) ^ c & 0x226) != 29) {
                a -= c - state ^ w * w;
                w += a * state - (state + c) * 149;
            } else {
                c -= w + w + (c + c) * 623;
            }
            int e = w + (Integer.rotateLeft(w, c & 31) + (Integer.highestOneBit(w) ^ a));
            Integer.rotateLeft(c, ch & 31);
            // a ^ a is zero, so c becomes e arithmetically shifted right by a masked amount.
            c = e >> (((e | state) ^ e & 0x211) & 31) ^ (a ^ a);
            b = e & 0x113 ^ (state | e);

            cur.append(ch);
            int nw = (Integer.rotateLeft(c, 21) ^ a ^ b);
            // A clear bit 1 closes the chunk; nw = 4 closes it, nw = 2 doesn't. Chunks come out in
            // forward order and are never empty.
            if ((nw & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Generate deterministic pseudo-longs from the seed; the seed (clamped to
     * 0..64) is also the count.
     *
     * @param seed seed and count
     * @return list of longs
     */
    public List<Long> generateLongs(int seed) {
        int a = state ^ seed;
        Integer.reverse(a);
        List<Long> out = new ArrayList<>();
        final int MAX = 64;
        // seed is clamped to 0..64 and also mixed into a; seed -5 yields an empty list, while seed
        // 100 yields 64 values.
        int len = Math.min(MAX, Math.max(0, seed));
        int b = 606231185;
        for (int i = 0; i < len; i++) {
            // ci counts down from len - 1 to 0, so the first value uses the largest index.
            int ci = len - 1 - i;
            int d = ((a | a) ^ a & 0x2cd) - (state + a);
            for (int k = 2; k > 0; k--) {
                // The shift uses only ci's low five bits; ci = 40 shifts by 8.
                int bs = b + (a >> (ci & 31));
                b = bs + (bs - state);
            }
            int e = d ^ (Integer.reverseBytes(b) ^ b);
            for (int k = 3; k > 0; k--) {
                int mixed = Integer.rotateRight(a, k & 31);
                if (mixed < e) {
                    e += state ^ a ^ ((e | e) ^ e & 0x3c1);
                } else {
                    a -= b ^ a;
                }
            }
            a -= (ci ^ a);
            int val = Integer.rotateLeft(b, 20) - e ^ a;
            // Each long packs val in the high word and b, zero-extended, in the low word.
            out.add(((long) val << 32) ^ (b & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Another char-binning implementation with different mixing steps
     * producing 9 buckets.
     *
     * @param s input string (may be null)
     * @return array length 9
     */
    public int[] charBins9Alt(String s) {
        int a = state;
        int c = 606231337;
        int b = (Integer.reverseBytes(a)) ^ 0x24225b29;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        int[] out = new int[9];
        for (int i = 0; i < len; i++) {
            // Unlike the other binning methods, characters are read from the front.
            char ch = s.charAt(i);
            // Byte-reversing the widened char moves its bits into the top two bytes of the int.
            b ^= a + a - (Integer.reverseBytes(ch) ^ a);
            a += b + a ^ b * b;
            int[] arr = {(c | a) ^ c & 0x1ab, c ^ a, b >> (b & 31)};
            for (int k = 0; k < arr.length; k++) {
                // The three shift amounts are fixed before the loop while c changes on each pass,
                // so each pass shifts the updated c.
                c += (c >> (arr[k] & 31)) - (c + c) * 149;
            }
            c += (a | a) ^ a & 0xc3;

            // The sign bit is cleared before % 9, so idx is 0..8, and each character adds 1 to 4
            // to that bin.
            int idx = ((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x7fffffff) % 9;
            out[idx] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Another count strings variant with a longer arithmetic preface.
     *
     * @param arr input arr (may be null)
     * @return map of strings -> counts
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int a = state;
        int c = 606231451;
        int b = Integer.bitCount(a) ^ 0x24225b9b;
        final int MAX = 32;
        int len = arr == null ? 0 : Math.min(arr.length, MAX);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // The string's hashCode enters the mix, 0 for null; a null and an empty string both
            // hash to 0 but still differ in trim only if non-null.
            int h = (s == null) ? 0 : s.hashCode();
            // preface mixing
            int p = c + (a + b - (b + c));
            int q = (a ^ Integer.reverse(b)) - (p >> (p & 31));
            int r = q ^ ((p | h) ^ p & 0x1e8) - Integer.rotateLeft(b, q & 31);
            // Only r = 0 and r = 1 satisfy r * r == r even with wrapping, because r and r - 1
            // can't both be even. Every other r takes the first branch.
            if (r * r != r) {
                p = b * b;
                b -= (b >> (p & 31)) + (r ^ h);
            } else {
                b += Integer.rotateLeft(p, b & 31);
            }
            // (r | r) is r, so the case is the low two bits of r ^ (r & 0x25b).
            switch (((r | r) ^ r & 0x25b) & 3) {
                case 0:
                    p -= r + r;
                    break;
                case 1:
                    r ^= (p >> (p & 31)) + (r + h) * 487;
                    break;
                case 2:
                    p -= state * r;
                    break;
                default:
                    b = ((b | p) ^ p & 0x2b1) + (p - p);
            }
            c = p - (h ^ b);
            a = (r ^ b) + (b >> (state & 31));

            // + binds before ^, and & 31 keeps the suffix in 0..1f.
            int hex = (Integer.rotateLeft(c, 20) + b ^ a) & 31;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(hex);
            Integer prev = out.get(key);
            // Counting works as in the other counters: first sight stores 1, and repeats add one
            // in place.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Matrix hashing variant that reads each row from the end.
     *
     * @param matrix matrix to hash (may be null)
     * @return 64-bit hash
     */
    public long hashMatrixTail(int[][] matrix) {
        int a = state;
        int c = 606231209;
        int b = Integer.bitCount(a) ^ 0x24225aa9;
        final int MAX_ROWS = 16;
        final int MAX_COLS = 16;
        int rows = matrix == null ? 0 : Math.min(matrix.length, MAX_ROWS);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, MAX_COLS);
            for (int col = 0; col < cols; col++) {
                int value = matrix[r][cols - 1 - col];
                // - binds before ^, so local = a ^ (a - b - a * a).
                int local = a ^ a - b - a * a;
                for (int k = 0; k < 2; k++) {
                    if (((b | c) ^ b & 0x29b) == local) {
                        local ^= (local >> (b & 31)) - Integer.rotateLeft(b, state & 31);
                    } else {
                        b += b + b ^ b >> (c & 31);
                    }

                }
                // The low five bits of value set the shift of b; value enters only here and in the
                // final update of b.
                a = local - (b - local + Integer.rotateLeft(local, c & 31)) + (b << (value & 31));
                int tmp7 = b - (a << (b & 31));
                for (int k = 4; k > 0; k--) {
                    // reverseBytes(tmp7) ^ tmp7 equals tmp7 only when tmp7 is 0. A nonzero tmp7
                    // therefore updates c on every pass, and a zero one is first bumped by (c + a)
                    // * 691.
                    if ((Integer.reverseBytes(tmp7) ^ tmp7) != tmp7) {
                        c += ((a | c) ^ a & 0x358) - state * tmp7;
                    } else {
                        tmp7 += (c + a) * 691;
                    }
                }
                // The new b mixes the rotated tmp7 with value ^ c and carries into the next
                // element.
                b = Integer.rotateLeft(tmp7, state & 31) ^ (value ^ c);
            }
        }
        int hi = Integer.rotateLeft(c, 14) + b ^ a;
        int lo = c;
        return ((long) hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Count strings variant with different constants.
     *
     * @param arr input strings (may be null)
     * @return map
     */
    public Map<String, Integer> countStringsTail(String[] arr) {
        int a = state;
        int c = 606230684;
        int b = (Integer.reverseBytes(a)) ^ 0x2422589c;
        final int MAX = 32;
        int len = arr == null ? 0 : Math.min(arr.length, MAX);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int d = a ^ (Integer.highestOneBit(c) ^ b);
            int preb = c - ((b | h) ^ b & 0x2f9);

            for (int k = 3; k >= 0; k--) {
                // lowestOneBit(k) for k = 3, 2, 1, 0 is 1, 2, 1, 0, so each pass compares a
                // slightly different value against preb.
                if ((Integer.lowestOneBit(k) ^ d) >= preb) {
                    b ^= b >> (h & 31);
                } else {
                    preb -= (state + d) * 497 + ((d | preb) ^ d & 0x71);
                }

            }
            // * binds before + and -, and those before ^, so b grows by the product times 801
            // xored with (preb - b), using b's value from before this line.
            b += (d - ((preb >> (d & 31)) - (Integer.bitCount(b) ^ d)) + b) * 801 ^ preb - b;
            a = Integer.bitCount(state) ^ preb ^ h + preb;
            c = preb + ((state | b) ^ b & 0x10b) + Integer.rotateRight(b, b & 31);
            int hex = (Integer.rotateLeft(c, 18) + b ^ a) & 31;
            // The suffix is 0..1f in unpadded hex, appended to the trimmed string, or to "" for
            // null.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(hex);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Split the reversed string into chunks with another state-mix pattern and
     * returns list.
     *
     * @param s input string (may be null)
     * @return list of chunks
     */
    public List<String> splitWordsTail(String s) {
        int a = state;
        int c = 606231336;
        int b = (Integer.reverseBytes(a)) ^ 0x24225b28;
        final int MAX = 64;
        int len = s == null ? 0 : Math.min(s.length(), MAX);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // (c - ch) & 3 picks one of four updates driven by the current character.
            switch (c - ch & 3) {
                case 0:
                    a += (a + ch) * 787 + a * c;
                    break;
                case 1:
                    c ^= c ^ ch ^ c + b;
                    break;
                case 2:
                    b += a ^ c;
                    break;
                case 3:
                    a -= b ^ b;
                    break;
                default:
                    a += c * a + (b >> (c & 31));
            }
            int f = a + (Integer.rotateRight(b, ch & 31) ^ ((b | ch) ^ b & 0x195));
            // The product may wrap, so the sign test is on the wrapped value.
            if ((f + c) * 233 <= 0) {
                b += state ^ c ^ (f ^ ch);
            } else {
                b ^= f - c - (state + f);
            }

            int g = f - (b + f);
            // g ^ g is zero, so a is reset to 0 after every character and a nonzero a lives only
            // within one step.
            a = g ^ g;
            cur.append(ch);
            // A clear bit 1 closes the chunk; chunks are pieces of the reversed prefix, like the
            // reversed array splitter.
            if (((Integer.rotateLeft(c, 8) ^ a ^ b) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
