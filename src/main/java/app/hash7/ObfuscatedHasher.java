/*
 * Provides a set of deterministic scrambling routines that turn ints, longs, doubles, chars,
 * strings, byte arrays, int matrices and string maps into ints, longs, reordered arrays, bucketed
 * maps or transformed copies. Each method builds its own local mixing state from the public seed
 * field, sometimes combined with a value the caller passes in. It then folds each input element
 * into that state in order and reads its result from the per-element or final state, so the same
 * seed and input always give the same output. No method writes a field, so calls are independent
 * and can be made in any order, and only a change to seed changes the results. Inputs are capped
 * at 32 array elements, 64 chars or 16x16 matrix cells, and null inputs are treated as empty.
 * hashWithSeed is the only routine that first passes its input through MixHasher3.
 */
package app.hash7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing19.MixHasher3;

public final class ObfuscatedHasher {
    /**
     * Every method reads this as the starting point of its local state and none of them writes it,
     * so reassigning it changes all later results.
     */
    public int seed;
    public final long baseKey;

    /**
     * Every new instance starts with the same seed, so two fresh hashers give identical outputs
     * for identical inputs.
     */
    public ObfuscatedHasher() {
        this.seed = 89876;
        this.baseKey = (long) 429208466;
    }

    // Folds up to 16x16 ints of a matrix (each row read backwards) into a long.
    public long digestRows(int[][] rows) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 429209330;
        int tweak = bitCount ^ 0x199536f2;
        // Caps the row count, so 20 rows are cut to 16 and a null matrix gives 0 rows; with no
        // rows the result is just the packing of the starting state.
        int maxRows = rows == null ? 0 : (rows.length < 16 ? rows.length : 16);
        for (int i = 0; i < maxRows; i++) {

            int[] row = rows[i];
            // A null row is skipped without touching the state, so it has the same effect as an
            // empty row.
            if (row == null) continue;

            int maxCols = row.length < 16 ? row.length : 16;
            for (int j = 0; j < maxCols; j++) {
                // Reads the row from its end: with maxCols 4, j = 0 reads index 3 and j = 3 reads
                // index 0; cells past column 16 are never read.
                int v = rows[i][maxCols - 1 - j];
                // (acc ^ acc) is always zero, so b is acc - (mix - tweak); mix is never
                // reassigned, so it stays equal to seed for the whole call.
                int b = acc - ((acc ^ acc) + (mix - tweak));

                int c = tweak - mix * mix;
                // All products here wrap in 32-bit int arithmetic; no overflow is detected.
                if (mix * b < c) {
                    int t = b ^ ((seed | b) ^ b & 0x189);
                    b = t + ((t | mix) ^ t & 0x21f);
                } else {
                    c -= Integer.reverse(b) ^ c;
                }
                int d = c ^ Integer.rotateLeft(mix, seed & 0x1f) + (b ^ c);
                Integer.rotateRight(b, mix & 0x1f);

                for (int k = 0; k < 3; k++) {
                    d += mix >> (seed & 0x1f) ^ mix - b;
                }
                // acc and tweak are the only values carried to the next cell, and tweak must be
                // updated after acc because it reads the new acc.
                acc = b - (d << (b & 0x1f));
                tweak = d ^ ((acc | d) ^ acc & 0x1e0) - seed * d;
            }
        }
        // The high word is (rotateLeft(acc, 6) + tweak) ^ mix and the low word is acc. The mask
        // stops a negative acc from sign-extending over the high word: for acc = -1, acc &
        // 0xffffffffL is 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(acc, 6) + tweak ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Copies the map, prefixing each key and appending a hex suffix derived from the mixing state.
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int pulse = seed;
        int reverseBytes = Integer.reverseBytes(pulse);
        int acc = 429209260;
        int lane = reverseBytes ^ 0x199536ac;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null.
        if (input == null) return out;
        // A null prefix is treated as the empty string.
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String k = String.valueOf(e.getKey());
            // The key hash feeds the running state, so each suffix depends on this key and on
            // every key before it in the input's iteration order; reordering the input changes the
            // suffixes.
            int kh = k.hashCode();
            int t = Integer.rotateLeft(lane, lane & 0x1f) + (acc >>> (kh & 0x1f));
            pulse -= (lane | t) ^ lane & 0x2f6;
            int u = t - ((pulse << (pulse & 0x1f)) + (Integer.lowestOneBit(kh) ^ t));
            acc = u ^ (pulse ^ seed);
            int s = (pulse ^ pulse) & 3;
            switch (s) {
                case 0:
                    lane -= (acc | pulse) ^ acc & 0x3d4;
                    break;
                case 1:
                    acc += (seed + acc) * 219 ^ (lane ^ lane);
                    break;
                case 2:
                    lane = Integer.reverseBytes(pulse) ^ acc;
                    break;
                default:
                    acc += (seed ^ pulse) - (kh + acc) * 313;
            }
            // The suffix is Integer.toHexString of an int: 1 to 8 lowercase hex digits with no
            // padding, for example 26 gives "1a" and -1 gives "ffffffff".
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + lane ^ pulse);
            // If two generated keys coincide, put keeps the first insertion position and the later
            // value replaces the earlier one; null values become "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Splits the first 64 chars into chunks at positions chosen by the mixing state.
    public String[] splitChunks(String input) {
        int bitCount = Integer.bitCount(seed);
        int a = 429208972;
        int b = bitCount ^ 0x1995358c;
        // A null input acts like an empty string; chars past index 63 are dropped.
        String s = input == null ? "" : input;
        int lim = s.length() < 64 ? s.length() : 64;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int u = seed ^ b;
            int w = a + (Integer.highestOneBit(c) ^ a);
            int v = u - ((w + c) * 147 ^ Integer.rotateLeft(w, w & 0x1f));
            for (int r = 0; r < 2; r++) {
                b ^= Integer.rotateLeft(v, w & 0x1f);
                w ^= (v | b) ^ v & 0x1a4;
            }
            int gate = (w | v) ^ w & 0x20c;
            if (gate != w) {
                a = w ^ (v & 0x12 ^ (v | seed) ^ (b + seed) * 821);
                v = (a | seed) ^ a & 0xd1;
            } else {
                a = w & 0x30f ^ (w | c) ^ seed + b;
            }
            // The char is appended before the split test, so every emitted chunk is non-empty and
            // joining all chunks gives back the first 64 chars.
            sb.append(c);
            // A chunk is closed when bit 1 of the mixed value is zero; for "abc" with a split only
            // after 'a' the result is ["a", "bc"].
            boolean shouldSplit = ((Integer.rotateLeft(a, 16) ^ v ^ b) & 2) == 0;
            if (shouldSplit) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last chunk if the final char did not close it; an empty input returns a
        // zero-length array.
        if (sb.length() > 0) out.add(sb.toString());
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    // Groups values (read backwards) into 13 buckets keyed by the mixing state.
    public Map<Integer, List<Integer>> bucketByHash13(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 429208566;
        int b = reverseBytes ^ 0x199533f6;
        // With 40 values lim is 32 and the loop reads indices 31 down to 0, so the trailing
        // elements 32..39 are the ones ignored, not the leading ones.
        int lim = values == null ? 0 : (values.length < 32 ? values.length : 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            int v = values[lim - 1 - i];
            // Only acc and a change per element; b keeps its starting value for the whole call.
            int c = acc ^ (a >> (b & 0x1f)) - (acc ^ a);
            int d = c + c ^ Integer.rotateLeft(a, v & 0x1f) ^ Integer.reverse(v);
            acc = d - d * d;
            a ^= Integer.rotateLeft(b, seed & 0x1f) - (Integer.reverseBytes(1) ^ a);
            // Clearing the sign bit keeps the remainder in 0..12, because % on a negative int is
            // negative: -1 would give -1, but -1 & 0x7fffffff is 2147483647 and 2147483647 % 13 is
            // 10.
            int h = ((Integer.rotateLeft(acc, 6) ^ a ^ b) & 0x7fffffff) % 13;
            // Lists are created only for buckets that receive a value, so empty buckets have no
            // key at all, and the map order is the order in which buckets first appear.
            List<Integer> list = out.get(h);
            if (list == null) {
                list = new ArrayList<>();
                out.put(h, list);
            }
            // Stores the value xored with b rather than the raw value; since b is fixed for the
            // call, equal inputs store equal results.
            list.add(v ^ b);
        }
        return out;
    }

    // Scales each value by a factor derived from the mixing state.
    public double[] scaleValues(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int acc = 429208902;
        int b = bitCount ^ 0x19953546;
        // The output has lim slots, so an input longer than 32 gives a 32-element result rather
        // than one of the same length.
        int lim = values == null ? 0 : (values.length < 32 ? values.length : 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            Double.doubleToLongBits(values[i]);
            int c = a ^ ((acc + a) * 841 ^ ((b | a) ^ b & 0x35c));
            int d = c ^ (Integer.bitCount(c) ^ b) + (c + acc);
            int k = 3;
            // Runs three times, with k taking the values 3, 2 and 1 as the rotate amount.
            do {
                int shifted = acc << (b & 0x1f);
                acc = shifted + (Integer.rotateRight(shifted, k & 0x1f) + (Integer.reverseBytes(d) ^ d));
            } while (--k > 0);
            a = b - seed - (Integer.reverse(seed) ^ acc);
            // The numerator factor is in 1..128. b is never changed in this method, so the divisor
            // |b| + 1 is the same for every element of a call and depends only on bitCount(seed).
            // Casting b to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE). NaN and infinite inputs pass through the scaling as IEEE
            // arithmetic dictates.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 2) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int against seed with no loop: one of two branches adjusts y or z, and the
     * result is read from w.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int z = Integer.reverse(y) ^ 0x19953415;
        if (z - seed <= y) {
            y = (429208597 >>> (y & 0x1f)) + ((z | y) ^ z & 0x4a);
        } else {
            z -= ((z | 0x19953415) ^ z & 0x150) + 429208597;
        }
        // Mixes y and z into w using wrapping 32-bit multiplication.
        int w = 429208597 - (y ^ 429208597 * z - (z >>> 21)) * 429208597;
        int v = z ^ x ^ w * w;
        int shift = z & 0x1f;
        if (v << shift < w) {
            z += Integer.rotateLeft(w, shift) + (v + x);
        }
        // The two z terms cancel, so the returned value is w ^ rotateLeft(w, 18).
        return z ^ w ^ Integer.rotateLeft(w, 18) ^ z;
    }

    // Derives one int per input value, then insertion-sorts them (descending when desc is true).
    public int[] sortInts(int[] arr, boolean desc) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int z = 429209251;
        int sel = reverse ^ 0x199536a3;
        // Only the first 32 values are used; a null array gives an empty result.
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            // Each derived value depends on this input and on the state left by all earlier
            // inputs, so the output holds derived ints, not the input values themselves.
            int x = arr[i];
            int v = sel + (z - seed - (Integer.highestOneBit(sel) ^ sel));
            int u = z - (seed + acc) * 787;
            sel = Integer.rotateRight(v, v & 0x1f);
            int shift = acc & 0x1f;
            z = u - (u << shift);

            // Masking with 3 limits the branch to 0..3.
            int branch = z >> shift & 3;
            switch (branch) {
                case 0:
                    acc -= sel << (x & 0x1f) ^ Integer.rotateRight(z, sel & 0x1f);
                    break;
                case 1:
                    sel += sel + acc ^ sel * sel;
                    break;
                case 2:
                    acc += (x + acc) * 971;
                    break;
                case 3:
                    z = (acc | acc) ^ acc & 0x201;
                    break;
                default:
                    acc = (sel | sel) ^ sel & 0x13;
                    acc -= sel ^ sel;
            }
            out[i] = Integer.rotateLeft(z, 28) ^ acc ^ sel;
        }
        // simple insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i], j = i - 1;
            // When desc is true, elements move right while they are smaller than key, so larger
            // values end up first.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Folds the longs (read backwards) into a single long.
    public long hashLongs(long[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int acc = 429208656;
        int b = bitCount ^ 0x19953450;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        for (int i = 0; i < lim; i++) {
            // Reads the first lim elements from last to first.
            long v = arr[lim - 1 - i];
            // Folds 64 bits to 32 by xoring the two halves, for example 0x0000000100000002L gives
            // 3.
            int lo = (int) (v ^ (v >>> 32));
            // The else branch runs only when this input's folded value equals acc shifted by the
            // seed-derived amount.
            if (acc << (seed & 0x1f) != lo) {
                b = lo + a;
            } else {
                a = (a >> (b & 0x1f)) - (a + lo) * 501;
            }
            int s = a + Integer.rotateLeft(b, b & 0x1f);
            // acc is reset from b on every element, so only b and a carry mixed history between
            // iterations.
            acc = b - seed;
            a = s - ((b | acc) ^ b & 0xc4);
        }
        // The high word is (rotateLeft(acc, 8) - b) ^ a and the low word is acc, masked so it does
        // not sign-extend.
        return (long) (Integer.rotateLeft(acc, 8) - b ^ a) << 32 ^ acc & 0xffffffffL;
    }

    public byte[] transformBytes(byte[] data, int salt) {
        // salt is xored into seed, so a different salt gives a different byte stream for the same
        // data.
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int z = 429208525;
        int sel = reverse ^ 0x199533cd;
        // The output length is the input length capped at 32, or 0 for null.
        int lim = data == null ? 0 : (data.length < 32 ? data.length : 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = data[i];
            int x = sel ^ z - acc;
            int y = x - (Integer.rotateRight(z, x & 0x1f) ^ seed * z);
            y = y - (Integer.rotateLeft(z, y & 0x1f) - (Integer.reverseBytes(acc) ^ acc));
            // rounds starts at 1, so the body runs exactly once per byte.
            int rounds = 1;
            while (rounds-- > 0) {
                z ^= (Integer.reverse(z) ^ acc) + (z + z);
                acc -= (z + z) * 727 - ((acc | acc) ^ acc & 0xb5);
            }
            sel = y ^ z;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(z, 4) - sel ^ acc);
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int sel = 0x199536b0 ^ Integer.reverseBytes(acc);
        int lim = data == null ? 0 : (data.length < 32 ? data.length : 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            // A fresh scratch array is made for each byte, so no tmp value carries over between
            // bytes.
            int[] tmp = new int[4];
            byte ch = data[i];
            acc ^= Integer.bitCount(sel) ^ sel;
            int t3 = acc & 0x1f;
            // The byte is sign-extended when it joins the int expression, so a byte of 0xFF
            // contributes -1, not 255.
            int t5 = Integer.rotateRight(acc, t3) - (sel + ch);
            sel += sel >>> t3;

            tmp[0] = t5 - ch;
            tmp[1] = Integer.lowestOneBit(t5) ^ sel;
            tmp[2] = seed * sel;
            tmp[3] = t5 >> (t5 & 0x1f);

            // Each step computes acc = 2*acc - tmp[k], so after four steps acc becomes 16*acc -
            // 8*tmp[0] - 4*tmp[1] - 2*tmp[2] - tmp[3].
            for (int k = 0; k < 4; k++) {
                acc += acc - tmp[k];
            }
            // Only the low 8 bits of the mixed value are stored.
            out[i] = (byte) (Integer.rotateLeft(t5, 4) ^ acc ^ sel);
        }
        return out;
    }

    // Mixes the value through MixHasher3 first, then through this hasher's state.
    public int hashWithSeed(int p) {
        // A new MixHasher3 is made on every call, and its mixInt result is the only way p enters
        // this method.
        MixHasher3 mh = new MixHasher3();
        int x = mh.mixInt(p);

        // seed is applied after the MixHasher3 step, so two hashers with different seeds share the
        // first stage but differ afterwards.
        x = x ^ seed;
        int reverse = Integer.reverse(x);
        int y = 429208821;
        int sel = reverse ^ 0x199534f5;
        int h = sel - ((seed | sel) ^ sel & 0x388);
        // rotateRight(x, 1) equals 1 only when x is 2, so the else branch runs only for that
        // single value of x.
        if (Integer.rotateRight(x, 1) != 1) {
            // Subtracting the negative constant adds its magnitude.
            h -= Integer.rotateRight(429208821, h & 0x1f) - -1977191815;
        } else {
            y = 429208821 - (x + 429208821) * 335;
        }
        int low = Integer.lowestOneBit(seed) ^ y;
        return low - Integer.rotateLeft(low, low & 0x1f) ^ Integer.rotateLeft(y, 2) ^ h;
    }

    // Histogram of 11 buckets over the first 64 chars, read backwards.
    public int[] charHistogram(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int z = 429208586;
        int sel = reverse ^ 0x1995340a;
        String ss = s == null ? "" : s;
        int lim = ss.length() < 64 ? ss.length() : 64;
        // All 11 buckets are always returned, all zero for a null or empty string.
        int[] hist = new int[11];
        for (int i = 0; i < lim; i++) {
            // Reads the first 64 chars from last to first.
            char c = ss.charAt(lim - 1 - i);
            z -= acc * z;
            int rotated = Integer.rotateRight(sel, sel & 0x1f);
            // reverseBytes moves the char's low byte to the top of the int, for example 'A' (0x41)
            // becomes 0x41000000.
            int t = sel ^ (Integer.reverseBytes(c) ^ z);
            acc = rotated - ((t | t) ^ t & 0x242);
            sel = t ^ (acc + acc ^ (seed + t) * 875);

            for (int k = 0; k < 2; k++) {
                Integer.lowestOneBit(sel);
                z = (seed ^ sel) - (sel ^ k);
            }

            // The sign bit is cleared before % 11 so the bucket index stays in 0..10.
            int b = ((Integer.rotateLeft(z, 12) - sel ^ acc) & 0x7fffffff) % 11;
            // Each char adds a weight of 1 to 4, so the bucket totals sum to between lim and 4 *
            // lim, not to lim.
            hist[b] += (sel & 3) + 1;
        }
        return hist;
    }

    // Counts trimmed strings, each key suffixed with a hex digit from the mixing state.
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int z = 429208889;
        int sel = bitCount ^ 0x19953539;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed as the empty string plus a suffix.
            int h = s == null ? 0 : s.hashCode();
            int t = acc + h + (Integer.reverseBytes(z) ^ sel);
            int shift = acc & 0x1f;
            z = Integer.rotateLeft(t, shift) - t * t;
            Integer.lowestOneBit(acc);

            for (int r = 0; r < 4; r++) {
                // Four arithmetic shifts by the same amount keep the sign, so a large shift drives
                // sel toward 0 or -1.
                sel >>= shift;
            }
            acc ^= seed * acc;
            sel += h + z - (Integer.lowestOneBit(acc) ^ sel);

            // The suffix is 0..31 in hex, that is one or two digits such as "7" or "1a". Because
            // the state moves with every element, the same string at two positions may get
            // different suffixes, and different strings can end up with the same key.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 9) - sel ^ acc) & 0x1f);
            Integer cur = out.get(key);
            // Counts are merged per final key, starting at 1 for a key seen for the first time.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    // Scales each value by a factor derived from its bits and the mixing state.
    public double[] normalizeValues(double[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int acc = 429208498;
        int b = bitCount ^ 0x199533b2;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, so 1.0 (0x3FF0000000000000) and
            // 2.0 both give 0.
            int bi = (int) Double.doubleToLongBits(arr[i]);
            int t = (acc ^ ((acc + acc) * 585 ^ acc * seed)) + Integer.rotateRight(b, seed & 0x1f);
            // k runs 2, 1, 0, and lowestOneBit(k) equals k for each of these, so the test is (k ^
            // b) >= k.
            for (int k = 2; k >= 0; k--) {
                if ((Integer.lowestOneBit(k) ^ b) >= k) {
                    b ^= b - bi + Integer.rotateRight(b, seed & 0x1f);
                } else {
                    b = t - k - a * a;
                }
            }
            // The a and b terms cancel, so a becomes Integer.bitCount(bi), the popcount of the
            // value's low 32 bits.
            a ^= Integer.bitCount(bi) ^ b ^ (a ^ b);
            // t - t is zero, so this xors b with -((b + t) * 885).
            b ^= t - t - (b + t) * 885;
            acc = t + (b + t ^ b >> (seed & 0x1f));
            // Unlike scaleValues, b changes per element here, so each element gets its own divisor
            // |b| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 5) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Deterministic sequence of up to 64 longs.
    public List<Long> generateLongs(int seedValue) {
        int b = seed ^ seedValue;
        int reverseBytes = Integer.reverseBytes(b);
        int a = 429208772;
        int rb = reverseBytes ^ 0x199534c4;
        List<Long> out = new ArrayList<>();
        // A negative seedValue gives an empty list and values above 64 give 64 entries; seedValue
        // also sets the starting state through b.
        int loops = seedValue < 0 ? 0 : (seedValue > 64 ? 64 : seedValue);
        for (int i = 0; i < loops; i++) {
            // a + (rb - a) always equals rb in wrapping arithmetic, so t is rb.
            int t = a + (rb - a);
            int rotated;
            // Since t equals rb, this branch is taken only when seed is 0.
            if (t + seed == rb) {
                rotated = Integer.rotateLeft(rb, seed & 0x1f);
                rb -= b ^ i;
            } else {
                rotated = t - seed + (t - t);
            }
            b -= (seed ^ rb) + (Integer.highestOneBit(rb) ^ b);
            a = rotated - (seed + b) * 877 ^ b >>> (b & 0x1f);
            // The high word is (rotateLeft(a, 9) - rb) ^ b and the low word is a, masked against
            // sign extension.
            out.add((long) (Integer.rotateLeft(a, 9) - rb ^ b) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    // Deterministic sequence of up to 64 longs, driven by a descending index.
    public List<Long> sequenceLongs(int n) {
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int ra = 429208840;
        int rb = bitCount ^ 0x19953508;
        List<Long> out = new ArrayList<>();
        // n both sets the length (clamped to 0..64) and is mixed into the starting state through
        // a.
        int lim = n < 0 ? 0 : (n > 64 ? 64 : n);
        for (int i = 0; i < lim; i++) {
            // idx counts down from lim - 1 to 0; it is below 64, so idx and idx - 32 give the same
            // shift in the rb term.
            int idx = lim - 1 - i;
            int t = a + ra * seed - (rb >> (idx & 0x1f));
            int x;
            int y;
            // The else branch runs only when the rotated t equals ra exactly.
            if (Integer.rotateLeft(t, seed & 0x1f) != ra) {
                t ^= (ra + ra) * 291;
                x = rb ^ rb;
                y = Integer.highestOneBit(t) ^ rb;
            } else {
                x = idx | t;
                y = t & 0x296;
            }
            rb ^= x ^ y;
            a = t - (seed * ra - ((ra | ra) ^ ra & 0x2a6));
            ra -= ra * rb;
            // Packs rotateLeft(ra, 7) + rb xored with a into the high word and ra into the low
            // word.
            out.add((long) (Integer.rotateLeft(ra, 7) + rb ^ a) << 32 ^ ra & 0xffffffffL);
        }
        return out;
    }

    // Maps the first 64 chars to printable chars in the range 32..95.
    public String mixString(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int z = 429208625;
        int sel = bitCount ^ 0x19953431;
        // A null string yields "", and the output always has one char per input char, up to 64.
        String ss = s == null ? "" : s;
        int lim = ss.length() < 64 ? ss.length() : 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = ss.charAt(i);
            // The selector is masked to 0..3, and values 2 and 3 both go to the default arm.
            switch (((acc | sel) ^ acc & 0x3dd) & 3) {
                case 0:
                    z -= c + acc;
                    break;
                case 1:
                    acc -= acc * acc;
                    break;
                default:
                    sel += Integer.rotateRight(z, acc & 0x1f);
            }
            acc = acc - ((z | sel) ^ z & 0x288) + z;

            int k = 2;
            // Runs twice, with k equal to 2 and then 1.
            do {
                if ((Integer.highestOneBit(acc) ^ z) >= acc) {
                    sel -= sel + z;
                } else {
                    acc -= Integer.rotateLeft(z, z & 0x1f);
                }
            } while (--k > 0);

            sel -= (seed + sel) * 881 + (z - acc);
            // Six bits plus 32 give 32..95: 0 maps to ' ' and 63 maps to '_'.
            char outc = (char) (((Integer.rotateLeft(z, 28) - sel ^ acc) & 0x3f) + 32);
            sb.append(outc);
        }
        return sb.toString();
    }

    // Groups values into 10 buckets keyed by the mixing state.
    public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 429209067;
        int b = reverseBytes ^ 0x199535eb;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            // acc changes here only when the input equals a ^ acc.
            if ((a ^ acc) != v) {
                Integer.bitCount(v);
            } else {
                acc += Integer.highestOneBit(b) ^ b;
            }
            int t = Integer.highestOneBit(b) ^ b;
            int shift = acc & 0x1f;
            a = t + Integer.rotateLeft(acc, shift);
            // b - b is zero, so the middle term is just acc >>> shift, and the input's low 5 bits
            // choose how far b is shifted.
            acc = acc - (acc >>> shift ^ b - b) + (b - seed ^ b << (v & 0x1f));
            // The sign bit is cleared so the remainder stays in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ a ^ b) & 0x7fffffff) % 10;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // b never changes in this method, so stored values are the inputs xored with one value
            // per call.
            lst.add(v ^ b);
        }
        return map;
    }

    // GCD of the absolute inputs (each offset by state-derived amounts), xored with the mixing state.
    public long euclidGcd(int x, int y) {
        int a = x ^ y ^ seed;
        int m = Integer.reverse(a) ^ 0x19953407;
        int k = 2;
        // The body runs twice, with k equal to 2 and then 1.
        do {
            // Subtracting a positive constant gives a value at least as large only when it wraps,
            // that is when a is within 429208583 of Integer.MIN_VALUE.
            if (a - 429208583 >= a) {
                m ^= 429208583 * x;
            } else {
                a ^= seed ^ 0x19953407 ^ (m ^ a);
            }
        } while (--k > 0);
        int shifted = a >> (seed & 0x1f);
        int shift = a & 0x1f;
        int o = shifted - (Integer.rotateLeft(shifted, shift) ^ Integer.rotateLeft(shifted, shifted & 0x1f)) + Integer.rotateRight(a, shift);
        // Widening to long before abs keeps Integer.MIN_VALUE as 2147483648. Both operands are at
        // least 1, so the first % never divides by zero.
        long u = Math.abs((long) x) + (a & 0xff) + 1L;
        long v = Math.abs((long) y) + (o & 0xff) + 1L;
        // Euclid's algorithm: for u = 12 and v = 8, 12 % 8 = 4 gives (8, 4), then 8 % 4 = 0 gives
        // (4, 0), and 4 is returned before the final xor.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int mask is sign-extended to long, so when it is negative the upper 32 bits of the
        // gcd are flipped too.
        return u ^ (a ^ Integer.rotateLeft(o, 17) ^ m);
    }

    // Copies the map, prefixing each key with the tag and appending a hex suffix from the mixing state.
    public Map<String, String> tagEntries(Map<String, String> input, String tag) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int acc = 429208605;
        int b = reverse ^ 0x1995341d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null tag acts as "".
        if (input == null) return out;
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Three rounds advance the state before this key's hash is mixed in, so the suffix
            // also depends on how many entries came before.
            for (int i = 0; i < 3; i++) {
                b = acc - a - a * acc;
                acc -= (acc | b) ^ acc & 0x1ce;
            }
            a = a + ((b ^ b) + (a ^ b)) ^ b * b;
            // The key hash enters here both directly and bit-reversed.
            acc = (acc & 0x87 ^ (acc | kh)) + (Integer.reverse(kh) ^ b);
            Integer.lowestOneBit(acc);

            for (int i = 0; i < 2; i++) {
                acc -= b >>> (acc & 0x1f) ^ acc - a;
            }
            // The hex suffix has 1 to 8 digits; if two entries produce the same key, the later
            // value replaces the earlier one at its first position.
            String key = t + k + Integer.toHexString(Integer.rotateLeft(acc, 18) + b ^ a);
            String val = String.valueOf(e.getValue());
            out.put(key, val);
        }
        return out;
    }

    // Folds the longs into a single long.
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1995361b;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        for (int i = 0; i < lim; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            for (int k = 1; k >= 0; k--) {
                // a is kept and advanced only when a >>> (a & 0x1f) is at most k; otherwise it is
                // reset to 0.
                if (a >>> (a & 0x1f) <= k) {
                    a += Integer.highestOneBit(a) ^ 0x1995361b;
                } else {
                    a = 0;
                }
            }
            // Subtracting -671088640 adds 671088640; c is then tested for sign.
            int c = a - (((0x1995361b | lo) ^ 0x20a) - -671088640);
            if (c < 0) {
                c = Integer.rotateRight(b, lo & 0x1f);
            } else {
                b -= seed ^ 0x1995361b;
            }
            a = c ^ ((seed | 0x1995361b) ^ 0x1b) - (Integer.reverse(c) ^ c);
            // b folds in each element's hash with a wrapping multiply, so every element affects
            // the high word.
            b += (lo + b) * 101;
        }
        // The low word comes from a constant, so only the high word, through a and b, depends on
        // the input.
        return (long) (Integer.rotateLeft(429209115, 16) - b ^ a) << 32 ^ 429209115 & 0xffffffffL;
    }

    // Running xor of a long derived from each value.
    public long[] cumulativeHashes(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 429208680;
        int b = bitCount ^ 0x19953468;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        long[] out = new long[lim];
        // acc starts at 0 and is never reset, so out[i] is the xor of the per-element words 0..i,
        // and out[i] ^ out[i - 1] gives back word i.
        long acc = 0;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            b = b & 0x3e0 ^ (b | a) ^ b - a;
            c += Integer.rotateLeft(b, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                c ^= c - seed;
                b += a + j - Integer.rotateRight(a, a & 0x1f);
            }
            // v * c is the only place the input value enters the state.
            int[] parts = {Integer.rotateLeft(b, c & 0x1f), Integer.rotateRight(c, seed & 0x1f), v * c};
            for (int j = 0; j < 3; j++) {
                c -= parts[j] ^ b;
            }
            a = Integer.rotateLeft(c, seed & 0x1f);
            acc ^= (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Counts trimmed strings, each key suffixed with a hex digit from the mixing state.
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 429209017;
        int b = reverse ^ 0x199535b9;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // The choice is masked to 0..3.
            int choice = Integer.rotateRight(c, seed & 0x1f) & 3;
            switch (choice) {
                case 0:
                    a ^= Integer.rotateRight(b, c & 0x1f) - (a - a);
                    break;
                case 1:
                    c += (c ^ c) + (Integer.lowestOneBit(c) ^ c);
                    break;
                case 2:
                    a ^= (c + a) * 113 - (a ^ b);
                    break;
                case 3:
                    c ^= a >> (h & 0x1f);
                    break;
                default:
                    b = b ^ Integer.highestOneBit(b) ^ (seed + a) * 681;
            }
            int shift = c & 0x1f;
            int t = a ^ ((c | seed) ^ c & 0x166) + (b << shift);
            // t ^ t is zero, so w works out to -(b * c).
            int u = t ^ t;
            int w = u - (b * c - (u >> (seed & 0x1f)));
            a = w - (w >> shift);
            // The one- or two-digit hex suffix (0 to 1f) comes from the state after this element;
            // trimmed strings with different suffixes are counted separately.
            String suffix = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x1f);
            Integer cur = out.get(suffix);
            out.put(suffix, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    // Groups values into 4 buckets keyed by the mixing state.
    public Map<Integer, List<Integer>> bucketByMod4(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 429209320;
        int b = bitCount ^ 0x199536e8;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                int t = c ^ b * a;
                c = t - (t + seed - (t << (seed & 0x1f)));
            }
            int u = a - Integer.rotateLeft(c, b & 0x1f);
            int w = u ^ (u + u) * 313;
            // w - (w - seed) always equals seed, so z starts each element as seed.
            int z = w - (w - seed);
            for (int k = 0; k < 2; k++) {
                z ^= b - v + (b + z) * 255;
                c -= (z + c) * 523;
            }
            a = b << (z & 0x1f);
            c -= b - a + (c ^ b);
            // The sign bit is cleared so % 4 gives 0..3.
            int crushed = ((Integer.rotateLeft(c, 23) - b ^ a) & 0x7fffffff) % 4;
            List<Integer> list = map.get(crushed);
            if (list == null) {
                list = new ArrayList<>();
                map.put(crushed, list);
            }
            // b is never reassigned in this method, so the stored xor is undone by the same b for
            // the whole call.
            list.add(v ^ b);
        }
        return map;
    }

    // Deterministic sequence of up to 64 longs.
    public List<Long> generateWords(int k) {
        int total = seed ^ k;
        int bitCount = Integer.bitCount(total);
        int a = 429208662;
        int b = bitCount ^ 0x19953456;

        List<Long> out = new ArrayList<>();
        // A negative k gives an empty list and values above 64 give 64; k is also mixed into the
        // state through total.
        int lim = (k < 0 ? 0 : (k > 64 ? 64 : k));
        for (int i = 0; i < lim; i++) {
            int ri = lim - 1 - i;
            int t = b ^ (total - a ^ total - seed);
            for (int r = 0; r < 3; r++) {
                int part = t + a;
                // The else branch runs only when t + a is exactly 26.
                if (part != 26) {
                    total -= part + (Integer.lowestOneBit(ri) ^ t);
                } else {
                    t ^= total - seed - a * t;
                }
            }
            // This equals total * (1 + seed) in wrapping arithmetic.
            total += total * seed;
            switch (Integer.rotateRight(a, seed & 0x1f) & 3) {
                case 0:
                    Integer.bitCount(a);
                    break;
                case 1:
                    a += Integer.rotateLeft(a, total & 0x1f);
                    break;
                default:
                    break;
            }
            b = ((total | a) ^ total & 0x1f6) - (total + total) * 967 + (Integer.rotateRight(total, seed & 0x1f) + (a ^ total));
            // The high word is (rotateLeft(a, 20) - b) ^ total and the low word is a.
            out.add((long) (Integer.rotateLeft(a, 20) - b ^ total) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    // Hashes the first 64 chars (read backwards) into an int.
    public int hashString(String s, int seedMod) {
        // seedMod is xored into seed, so the same string hashes differently for each seedMod.
        int a = seedMod ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 429209016;
        int b = bitCount ^ 0x199535b8;
        String ss = s == null ? "" : s;
        int lim = ss.length() < 64 ? ss.length() : 64;
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            char ch = ss.charAt(idx);
            // c - c is zero, so t is (a * b) ^ b.
            int t = a * b - (c - c) ^ b;
            int shift = c & 0x1f;
            b = t ^ Integer.rotateRight(c, shift) - ((t | t) ^ t & 0x201);
            a = (c * t + c) * 229 ^ (b + c) * 785;
            // The char's bytes select one of the four update arms, which makes the path through
            // the state depend on the text.
            int op = (Integer.reverseBytes(ch) ^ b) & 3;
            switch (op) {
                case 0:
                    b -= Integer.reverseBytes(b) ^ b;
                    break;
                case 1:
                    b += Integer.reverse(ch) ^ b ^ c - b;
                    break;
                case 2:
                    c ^= (b >>> (seed & 0x1f)) + seed * a;
                    break;
                case 3:
                    b = (b + seed) * 643 ^ (ch + a) * 71;
                    break;
                default:
                    c ^= Integer.bitCount(a) ^ b ^ Integer.rotateRight(b, shift);
            }
            for (int q = 0; q < 3; q++) {
                a = b + seed - (Integer.reverseBytes(seed) ^ b);
            }
        }
        // With a null or empty string the result comes from the starting state alone.
        return Integer.rotateLeft(c, 4) + b ^ a;
    }

    /**
     * Scrambles one int against seed with no input loop: three derived parts feed c, then four
     * more rounds mix c with d.
     */
    public int mixSeed(int p) {
        int[] parts = new int[3];
        int b = seed ^ p;
        int bitCount = Integer.bitCount(b);
        int c = 429209274;
        int d = bitCount ^ 0x199536ba;
        parts[0] = d >>> (d & 0x1f);
        parts[1] = b ^ 0x199536ba;
        parts[2] = Integer.highestOneBit(429209274) ^ d;
        for (int i = 0; i < 3; i++) {
            // Each part is combined with b and multiplied with wrapping 32-bit arithmetic.
            c -= (parts[i] + b) * 159 - (d ^ b);
        }
        for (int j = 0; j < 4; j++) {
            d ^= b ^ b;
            c += (d + c) * 719 - (d << (seed & 0x1f));
        }

        int step = d + (c - seed);
        // The result mixes c, step, b and the raw p.
        return Integer.rotateLeft(c, 14) - step ^ b - (p + c + (b + c) * 663) + (c + step) * 203;
    }

    // Counts trimmed strings, each key suffixed with a hex digit from the mixing state.
    public Map<String, Integer> countSuffixed(String[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int e = 429208520;
        int b = reverse ^ 0x199533c8;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int c = b + ((e | a) ^ e & 0xb8);
            int d = e ^ Integer.rotateRight(a, seed & 0x1f);
            // Without overflow this holds when c is positive.
            if (c + a > a) {
                a = c >> (c & 0x1f) ^ (c + c) * 797;
            } else {
                int shifted = a >>> (seed & 0x1f);
                a = a ^ Integer.reverseBytes(c) ^ shifted;
            }
            int diff = c - d;
            int f = d - (Integer.highestOneBit(h) ^ d ^ diff);
            e = seed + a - (f & 0x3cf ^ (f | c));
            b = c ^ c + e;

            int q = 2;
            do {
                // a ^ e differs from a exactly when e is non-zero.
                if ((a ^ e) != a) {
                    a -= (e + e) * 389;
                } else {
                    a += ((b | b) ^ b & 0xfd) - (b - e);
                }
            } while (--q > 0);
            // The suffix is one or two hex digits (0 to 1f), and counts merge only when the
            // trimmed string and its suffix both match.
            String suffix = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(e, 31) ^ a ^ b) & 0x1f);
            Integer cur = out.get(suffix);
            out.put(suffix, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    // Folds the first 64 chars (read backwards) into an int.
    public int foldString(String s, int seedLocal) {
        int sd = seedLocal ^ seed;
        int reverse = Integer.reverse(sd);
        int x = 429209245;
        int m = reverse ^ 0x1995369d;
        String ss = s == null ? "" : s;

        int span = ss.length() < 64 ? ss.length() : 64;
        for (int i = 0; i < span; i++) {
            int pos = span - 1 - i;
            char c = ss.charAt(pos);
            // sd is recomputed from x for each char, so seedLocal shapes the result mainly through
            // the starting values of sd and m.
            sd = x >>> (sd & 0x1f);
            int pref = x ^ (c + x) * 29 + (x + sd);
            int shift = sd & 0x1f;
            Integer.rotateLeft(m, shift);
            for (int j = 0; j < 4; j++) {
                m = (pref | sd) ^ pref & 0x381 ^ (Integer.lowestOneBit(pref) ^ pref);
            }
            // The comparison picks which of two formulas gives m for this char.
            if (Integer.rotateLeft(pref, shift) > m) {
                int t = m + Integer.rotateRight(sd, shift);
                m = t ^ t * pref + (pref - t);
            } else {
                m = (seed + pref) * 615;
            }
            // x carries the mixed history to the next char.
            x = pref ^ sd >>> (pref & 0x1f);
        }
        // With an empty string the result depends only on seedLocal, seed and the starting values.
        return Integer.rotateLeft(x, 29) ^ sd ^ m;
    }

    // Derives one int per input value, then selection-sorts them (descending when desc is true).
    public int[] selectionSort(int[] arr, boolean desc) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 429209391;
        int b = reverseBytes ^ 0x1995372f;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int av = arr[i];
            int j = 2;
            do {
                // j runs 2 and then 1; b changes only when b - j equals c.
                if (b - j == c) {
                    b ^= Integer.rotateLeft(c, a & 0x1f) + (b >> (av & 0x1f));
                } else {
                    c += b + c - (c ^ j);
                }
            } while (--j > 0);
            // The else branch runs only when the input equals b + b.
            if (b + b != av) {
                c += c + c;
                a += Integer.rotateRight(b, c & 0x1f) ^ ((a | c) ^ a & 0x31a);
            } else {
                c -= av;
            }
            a ^= b * av;
            b = (a >> (a & 0x1f)) - (Integer.reverse(av) ^ c);
            int res = Integer.rotateLeft(c, 3) ^ a ^ b;
            out[i] = res;
        }
        int n = out.length;
        // Selection sort moves the smallest (or, when desc is true, the largest) remaining value
        // to position i. For desc and [1, 3, 2]: i = 0 picks 3 to give [3, 1, 2], then i = 1 picks
        // 2 to give [3, 2, 1].
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = desc ? out[j] > out[idx] : out[j] < out[idx];
                if (cond) idx = j;
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int with no loop; a and b enter through x, and a enters
     * again in v.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x199536c4;
        // z depends on neither the arguments nor seed, so it is the same on every call.
        int z = 0x199536c4 ^ Integer.reverseBytes(429209284);
        int w = x - (seed * z + (y + x)) - (((y | z) ^ y & 0x189) + z * z);
        int v = z ^ (y - a ^ Integer.rotateLeft(y, y & 0x1f));
        Integer.rotateRight(w, a & 0x1f);
        Integer.reverseBytes(y);
        // Xoring seed three times has the same effect as xoring it once.
        for (int i = 0; i < 3; i++) {
            v ^= seed;
        }
        return Integer.rotateLeft(v, 28) - y ^ w;
    }

    public byte[] mixBytes(byte[] bs, int x) {
        int a = x ^ seed;
        int bitCount = Integer.bitCount(a);
        int d = 429208469;
        int b = bitCount ^ 0x19953395;
        int lim = bs == null ? 0 : (bs.length < 32 ? bs.length : 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            // The byte is signed, so values 0x80 to 0xFF enter the arithmetic as negative numbers.
            byte c = bs[i];
            int t = a ^ (a + a) * 211;
            int u = b + (b + d);
            int j = 3;
            // Runs three times, with j equal to 3, 2 and 1, and updates d before t in each pass.
            do {
                d -= (u + c) * 887;
                t -= u * d ^ (d + d) * 541;
            } while (--j > 0);
            for (int k = 0; k < 4; k++) {
                t += Integer.rotateRight(t, u & 0x1f);
            }
            b = u ^ c * d;
            a = t ^ b >>> (seed & 0x1f);
            d = Integer.rotateRight(b, d & 0x1f);
            // Only the low 8 bits of the mixed int are stored.
            out[i] = (byte) (Integer.rotateLeft(d, 3) ^ a ^ b);
        }
        return out;
    }

    // Hashes the first 64 chars (read backwards) into an int.
    public int hashChars(String s, int z) {
        // z is xored into seed, so each z gives a different hash for the same string.
        int a = z ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 429209254;
        int b = reverseBytes ^ 0x199536a6;
        String ss = s == null ? "" : s;
        int lim = ss.length() < 64 ? ss.length() : 64;
        for (int i = 0; i < lim; i++) {
            int posIndex = lim - 1 - i;
            char ch = ss.charAt(posIndex);
            int t1 = (c + ch) * 645;
            // The shift amount comes from the char's low 5 bits.
            int t2 = c << (ch & 0x1f);
            // The multiply-and-mask picks one of four arms, 0..3.
            int sel = (a + t2) * 235 & 3;
            switch (sel) {
                case 0:
                    t1 -= t1 * ch ^ t2 >> (seed & 0x1f);
                    break;
                case 1:
                    t1 += (a ^ t2) - Integer.rotateRight(a, seed & 0x1f);
                    break;
                case 2:
                    t1 += (t2 + t1) * 527 - (seed ^ t2);
                    break;
                case 3:
                    t2 ^= t1 >>> (seed & 0x1f);
                    break;
                default:
                    t2 ^= (a ^ seed) + (t2 >> (seed & 0x1f));
            }
            // b and c carry the state to the next char, which is the previous char in the string.
            b = ch + a ^ t1;
            c = t2 + (t2 + a + (Integer.lowestOneBit(t2) ^ b));
        }
        return Integer.rotateLeft(c, 13) ^ a ^ b;
    }

    // Folds up to 16x16 ints of a matrix (each row read backwards) into a long.
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 429209114;
        int b = reverseBytes ^ 0x1995361a;
        // Rows past 16 and columns past 16 are ignored, and null rows are skipped.
        int rows = matrix == null ? 0 : (matrix.length < 16 ? matrix.length : 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = row.length < 16 ? row.length : 16;
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last capped cell to its first.
                int val = matrix[i][cols - 1 - j];
                int k = 3;
                do {
                    int t = a + (c + b) * 743;
                    // b - b is zero, so a becomes t - (t ^ c).
                    a = t - (b - b + (t ^ c));
                } while (--k > 0);
                c -= (b | c) ^ b & 0xe5;
                b ^= (a | val) ^ a & 0x155;
                a -= Integer.rotateRight(c, val & 0x1f);
            }
        }
        // The high word is rotateLeft(c, 1) ^ a ^ b and the low word is c, masked so it does not
        // sign-extend.
        return (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }
}
