/*
 * Turns arrays, strings, matrices, int pairs and counts into scrambled values, packed 64-bit
 * digests, sorted derived arrays, token tallies, bucket maps and split pieces. Each routine starts
 * its local accumulators from the public state field and fixed constants, folds each input element
 * into them in a loop, and builds its output from the accumulator values. For the same input, the
 * result changes whenever state changes. No method assigns state or writes the caller's arrays;
 * each returns a newly built array, list, map or string. Inputs are capped at 32 array elements,
 * 16 by 16 matrix cells, 64 characters or 64 generated values, and a null input behaves like an
 * empty one.
 */
package app.hash53;

import app.hash71.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing, hashing and bucketing routines driven by a shared state value.
 */
public final class IntMixer {
    /**
     * Shared mixing input that every method reads, often again inside its loops rather than once
     * per call. It is public and mutable, and none of the methods shown assigns it, so outputs for
     * a given input stay fixed until a caller stores a new value.
     */
    public int state = 402433;
    /**
     * Assigned once by the constructor. The seed2 parameters of the byte and string routines are
     * separate per-call values that are combined with state instead.
     */
    public final long seed;

    public IntMixer() {
        seed = 994918141L;
    }

    /**
     * Folds at most 16 rows by 16 columns into h, s and mix, skipping null rows. A null or empty
     * matrix returns the packing of the starting values alone. Each cell updates values the next
     * cell reads, so swapping two cells can change the digest.
     */
    public long digestMatrix(int[][] m) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 994919022;
        int s = bits ^ 0x3b4d426e;
        // The row count is capped at 16, so rows from index 16 on are never read; a null matrix
        // gives zero rows.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }

            // Rows may be ragged and each is capped on its own. A 3-element row contributes 3
            // cells, while a 40-element row contributes only its first 16.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int cur = state;

                s -= h * cur;
                // Shift and rotate distances are masked to the low five bits, 0 to 31, which is
                // the range Java uses for int shifts anyway.
                mix += s >> (cur & 0x1f);

                // Signed comparison: the branch depends on whether rotating s left by state's low
                // five bits produces a value no larger than s itself.
                if (Integer.rotateLeft(s, cur & 0x1f) <= s) {
                    // Precedence groups this as s = (s - (s + mix)) ^ (A - B), where A and B are
                    // the two OR/XOR terms. Subtraction binds tighter than ^, and & binds tighter
                    // than ^, so h & 0x3d1 is masked before being XORed with (state | h).
                    s = s - (s + mix) ^ ((state | h) ^ h & 0x3d1) - ((h | mix) ^ h & 0x36c);
                } else {
                    // The cell value reaches the accumulators only in this branch, as mix -= (s -
                    // v) ^ (s * h). Cells visited while the other branch is taken do not touch the
                    // state at all.
                    mix -= s - v ^ s * h;
                }

                h ^= s - state;
            }
        }

        // Packs two 32-bit halves. The int (rotl(h,19) - s) ^ mix is sign-extended to long and
        // shifted into the high word, which zeroes its low 32 bits. Then h, masked to unsigned,
        // fills the low word. For example, a high int of -1 and h = 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(h, 19) - s ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits one byte per input byte for up to 32 bytes, so the output length is min(in.length, 32)
     * and null gives an empty array. m and n carry from byte to byte, so an output byte can depend
     * on seed2, state and earlier input bytes as well as its own.
     */
    public byte[] scrambleBytes(byte[] in, int seed2) {
        int m;
        int n;
        int o;

        m = seed2 ^ state;
        n = Integer.reverseBytes(m) ^ 0x3b4d4048;
        o = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[o];

        for (int i = 0; i < o; i++) {
            byte v = in[i];

            int rounds = 2;
            do {
                int cur = state;
                // The test is re-evaluated in each of the two rounds because the else branch
                // changes n, which can flip the outcome of the second round.
                if ((0x3b4d4048 ^ cur) != n) {
                    // Integer.reverse of the byte works on its sign-extended int form. A byte of
                    // -1 stays all ones, while a byte of 1 becomes 0x80000000.
                    m ^= cur + 994918472 ^ (Integer.reverse(v) ^ n);
                } else {
                    n -= (Integer.reverse(cur) ^ n) + ((state | m) ^ m & 0x3e4);
                }
            } while (--rounds > 0);

            // q is reused as both the rotate distance and the arithmetic right-shift distance
            // below, so the two stay tied to the same five bits of n.
            int q = n & 0x1f;
            int t = m - (Integer.rotateLeft(n, q) ^ (state + m) * 777);
            n ^= t >> q;
            m = t * t - (n ^ n);
            // The cast keeps only the low eight bits of ((rotl(constant, 28) - n) ^ m), so each
            // output byte is that int modulo 256, read as a signed value from -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(994918472, 28) - n ^ m);
        }

        return out;
    }

    /**
     * Returns a new insertion-ordered map, with entries in the order in.entrySet() yields them.
     * Each key is prefix, then the original key, then a hex suffix from the running state. Values
     * go through String.valueOf, so a null value becomes the text "null". A null map returns an
     * empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994918774;
        int m = rev ^ 0x3b4d4176;
        // The map is created before the null check, so even a null input gets a fresh, modifiable
        // empty map rather than a shared one.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String pref = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key hashes and prints exactly
            // like that four-letter string.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // Precedence reads this as m ^ (mix >>> (h & 0x1f)) ^ (bitCount(state) ^ h). The
            // unsigned shift fills with zeros, so a negative mix still yields a non-negative
            // shifted term whenever the distance is nonzero.
            int s = m ^ mix >>> (h & 0x1f) ^ (Integer.bitCount(state) ^ h);

            h += ((keyHash | h) ^ h & 0x233) + ((mix | h) ^ mix & 0x1d4);
            mix -= mix + mix + (mix + s) * 987;

            // Detects wraparound. For example, mix = 0 gives 0 <= 0, so the first branch runs; mix
            // = 1 gives 599 <= 1, so the else branch runs; mix = -1 gives -599 <= -1, so the first
            // branch runs.
            if (mix * 599 <= mix) {
                m = s + (s + s) * 447;
            } else {
                m = s - (Integer.rotateLeft(mix, 0) ^ state * mix);
            }

            // The suffix is the unsigned hex of an int, one to eight lowercase digits. If two
            // entries produce the same final key string, put keeps only the later value.
            String outKey = pref + key + Integer.toHexString(Integer.rotateLeft(h, 17) + m ^ mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int, in order. m, s and mix carry across
     * elements, so out[i] depends on in[0] through in[i], not on in[i] alone.
     */
    public int[] mixInts(int[] in) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int s = 994918195;
        int m = rev ^ 0x3b4d3f33;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[o];

        for (int i = 0; i < o; i++) {
            int v = in[i];

            // Precedence reads this as mix ^ ((m * m) + (mix << (m & 0x1f))). All products wrap
            // modulo 2^32.
            int m1 = mix ^ m * m + (mix << (m & 0x1f));
            int m2 = m + Integer.rotateRight(s, v & 0x1f);

            int z = m2 ^ (m1 ^ m1) - (s << (m2 & 0x1f));
            // This branch runs only on exact equality of m1 - state with s. Otherwise the element
            // value v is folded into z through its bit reversal.
            if (m1 - state == s) {
                s ^= s * s;
                m1 = Integer.rotateRight(s, m1 & 0x1f);
            } else {
                z = (z ^ Integer.reverse(m1)) - (Integer.reverse(v) ^ s);
            }

            // Because z ^ z cancels, m ends up equal to the byte-reversed z for the next element.
            m = z ^ (Integer.reverseBytes(z) ^ z);

            mix = m1 + (((v | s) ^ s & 0x5a) + (m1 + s) * 115);
            // Rotating s by a fixed 13 keeps this step independent of the element value; v reaches
            // the output only through m and mix.
            out[i] = Integer.rotateLeft(s, 13) - m ^ mix;
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells into h, s and mix, with three inner rounds per cell, and packs
     * the result the same way digestMatrix does. Null rows are skipped, and a null matrix returns
     * the packing of the starting values.
     */
    public long checksumRows(int[][] m) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994918840;
        int s = rev ^ 0x3b4d41b8;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                int rounds = 3;
                do {
                    // This is a signed test, so any negative sum takes the first branch. For
                    // example, h = -5 and s = 3 give -2 <= 18.
                    if (h + s <= 18) {
                        h += h ^ h;
                    } else {
                        // rounds counts down 3, 2, 1 and is subtracted as part of the update, so
                        // each pass adds a slightly different amount.
                        mix += s - rounds - (s << (mix & 0x1f));
                    }
                } while (--rounds > 0);

                int q = h & 0x1f;
                s += Integer.rotateLeft(s, q);

                int rotated = Integer.rotateRight(s, q);
                // The cell enters only through the shift distance v & 0x1f, so cells that agree in
                // their low five bits, such as 1 and 33, have the same effect here.
                h = rotated - ((rotated >>> (v & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f));
            }
        }

        // Same packing as digestMatrix but with a 28-bit rotation. h always fills the low word as
        // unsigned.
        return (long) (Integer.rotateLeft(h, 28) + s ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Tallies up to 32 strings, in first-seen order, under keys made of the trimmed string plus a
     * hex suffix from 0 to 1f drawn from the evolving s and mix. The suffix depends on the chain
     * so far, so one token can be counted under several keys. Because no separator is used, "a1"
     * with suffix "f" and "a" with suffix "1f" both give the key "a1f".
     */
    public Map<String, Integer> countTokens(String[] strings) {
        int mix = state;
        int s = 0x3b4d3fc3 ^ Integer.bitCount(mix);
        int o = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < o; i++) {
            String str = strings[i];
            // A null entry hashes as 0 and is tallied under the empty token plus its suffix.
            int v = str == null ? 0 : str.hashCode();

            for (int j = 0; j < 2; j++) {
            }

            int cur = state;
            int t = s ^ cur;
            // Only the low five bits of the string hash take part here, as a rotate distance.
            int u = s ^ (Integer.rotateRight(s, v & 0x1f) ^ (cur + t) * 591);
            int h = u + (mix + u) * 251;
            s = h - (h + t);

            String raw = strings[i];
            String token = (raw == null) ? "" : raw.trim();
            // Masking with 0x1f bounds the suffix to 0 through 31, printed as "0" to "1f" without
            // padding.
            String key = token + Integer.toHexString((Integer.rotateLeft(t - mix, 4) - s ^ mix) & 0x1f);
            // If the key exists, its count goes up by one; otherwise the count starts at 1.
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }

        return out;
    }

    /**
     * Mixes one int with state in straight-line code and a two-pass loop. Equal arguments give
     * equal results for as long as state is unchanged.
     */
    public int mixInt(int v) {
        int h = state ^ v;
        int s = Integer.reverse(h) ^ 0x3b4d40da;

        // Integer.lowestOneBit(state) isolates state's lowest set bit, for example 402433 is odd
        // so it yields 1. A state of zero yields 0.
        int m = 0x3b4d40da ^ (Integer.lowestOneBit(state) ^ h ^ Integer.rotateLeft(h, s & 0x1f));
        int z = s - m * v;

        for (int i = 2; i > 0; i--) {
            // Precedence makes this ((state | z) ^ (z & 0x2fc)) >= h, a signed comparison that is
            // evaluated again in the second pass with the updated z or h.
            if (((state | z) ^ z & 0x2fc) >= h) {
                z -= (m | z) ^ m & 0x3d2 ^ m >>> (v & 0x1f);
            } else {
                h ^= h - h;
            }
        }

        // x takes the values 0 to 3. Values 2 and 3 both fall to the last branch.
        int x = ((m | h) ^ m & 0xd8) & 3;
        if (x == 0) {
            m = (z + h) * 193 - (z + v);
        } else if (x == 1) {
            int cur = state;
            h = Integer.rotateLeft(m, cur & 0x1f) ^ m - cur;
        } else {
            m ^= m ^ z;
        }

        // The bit count of v, from 0 to 32, is XORed into h before the rotation by 21, so the raw
        // value v affects the result through z and h as well.
        return Integer.rotateLeft((Integer.bitCount(v) ^ h) + (m - m) ^ m, 21) ^ h ^ z;
    }

    /**
     * Derives up to 32 scrambled ints from the input and returns them sorted. The returned values
     * are the derived ones, not the inputs, so the result is a sorted array of mixed values of
     * length min(in.length, 32).
     */
    public int[] sortInts(int[] in, boolean desc) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int s = 994918574;
        int h = bits ^ 0x3b4d40ae;

        int o = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[o];

        for (int i = 0; i < o; i++) {
            int v = in[i];

            for (int j = 0; j < 3; j++) {
                // Each pass subtracts mix - state, so the three passes remove three times that
                // difference, with wraparound.
                s -= mix - state;
            }

            int q = v & 0x1f;
            // The element's low five bits choose the rotate distance. Elements equal modulo 32
            // rotate mix by the same amount.
            int rotated = Integer.rotateRight(mix, q);
            int cur = state;
            int m = h - (rotated - (s << (cur & 0x1f)));

            s -= mix >> q;
            // Multiplying before masking spreads the higher bits of s + mix into the 0 to 3
            // selector.
            int x = (s + mix) * 739 & 3;

            if (x == 0) {
                s -= m - s ^ (s + cur) * 725;
            } else if (x == 1) {
                m -= mix >> (mix & 0x1f);
            } else {
                m = m + s ^ s * s;
            }

            h = m + (cur + m) + (Integer.lowestOneBit(s) ^ mix);

            // out holds the unsorted derived values at this point; their order only matters as
            // input to the sort below.
            out[i] = Integer.rotateLeft(s, 17) ^ mix ^ h;
        }

        // insertion sort
        for (int i = 1; i < o; i++) {
            // Each pass takes key = out[i] and shifts earlier elements right until key's slot is
            // found. For ascending [3,1,2], i = 1 moves 3 to give [1,3,2], and i = 2 moves 3 again
            // to give [1,2,3].
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop on equal values, so ties keep their generated order. desc
            // flips the test so that larger values move forward.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, countLimit)) packed longs from h and s. countLimit also seeds s
     * through the bit count of state ^ countLimit, so the same count always yields the same list
     * for a fixed state.
     */
    public List<Long> generateLongs(int countLimit) {
        int bits = Integer.bitCount(state ^ countLimit);
        int h = 994918640;
        int s = bits ^ 0x3b4d40f0;
        List<Long> out = new ArrayList<>();

        // Clamps the count: 100 yields 64 entries, and -5 yields an empty list.
        int n = Math.min(64, Math.max(0, countLimit));
        for (int i = 0; i < n; i++) {
            int hs = h * s;
            int hh = h + h;
            int m = hs + hs + hh;
            Integer.rotateLeft(m, i & 0x1f);
            Integer.rotateRight(s, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three additions of hh * 539 amount to adding 3 * hh * 539 modulo 2^32.
                m += hh * 539;
            }
            h = s - h;
            // Precedence reads this as (h - m) & 3, selecting one of four updates.
            int q = h - m & 3;

            if (q == 0) {
                h += Integer.rotateRight(m, h & 0x1f);
            } else if (q == 1) {
                m += m * i + (m ^ h);
            } else if (q == 2) {
                m += h ^ m;
            } else {
                h = (m + m) * 577 + (h & 0x1fe ^ (state | h));
            }

            // Packing as in digestMatrix, with the high int built as (m - ((s + s) * 621 + X)) ^
            // (rotl(h,7) + s). Additions bind tighter than ^.
            out.add((long) (m - ((s + s) * 621 + ((state | s) ^ s & 0x1ce)) ^ Integer.rotateLeft(h, 7) + s) << 32
                    ^ h & 0xffffffffL);
        }

        return out;
    }

    /**
     * Mixes one int with state. mask is derived once from the bit-reversed state ^ v and stays
     * fixed for the rest of the call.
     */
    public int mixValue(int v) {
        int s = state ^ v;
        int mask = Integer.reverse(s) ^ 0x3b4d4026;
        int h = 994918438 + mask;

        int i = 2;
        do {
            // Signed comparison, rerun in each of the two passes because the first branch rewrites
            // h.
            if ((Integer.lowestOneBit(h) ^ mask) >= h) {
                h ^= state * mask + (s ^ s);
            } else {
                s = s * i + (s & 0x148 ^ (s | mask));
            }
        } while (--i > 0);

        // Precedence reads this as s ^ (rotl(s, state & 0x1f) - rotl(mask, mask & 0x1f)).
        int m = s ^ Integer.rotateLeft(s, state & 0x1f) - Integer.rotateLeft(mask, mask & 0x1f);
        int z = mask ^ (h ^ m);

        // k comes from the low two bits after rotating z; k values 2 and 3 share the last branch.
        int k = Integer.rotateLeft(z, state & 0x1f) & 3;
        if (k == 0) {
            h = (m + z) * 185;
        } else if (k == 1) {
            m -= (z | z) ^ z & 0x2b5;
        } else {
            m -= v ^ m ^ m - m;
        }

        return Integer.rotateLeft(h, 22) - z ^ m;
    }

    /**
     * Sorts up to 32 transformed values into buckets 0 to 3. The TreeMap lists keys in ascending
     * order and holds only buckets that received something. Each list keeps the order values were
     * added.
     */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int n = 994918375;
        int m = rev ^ 0x3b4d3fe7;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < o; i++) {
            // The loop walks the first o elements from last to first. With 40 inputs, it visits
            // in[31] down to in[0].
            int v = in[o - 1 - i];

            mix += (n + n) * 709;
            // Only n and mix carry forward between elements; the four rounds below fold v into m.
            Integer.rotateRight(m, mix & 0x1f);
            n = Integer.rotateRight(mix, m & 0x1f);

            int z = 4;
            do {
                int t = m - (n * v ^ n * n);
                m = t + (t + t) * 29;
            } while (--z > 0);

            // Clearing the sign bit keeps the remainder non-negative. For example, -1 masks to
            // 0x7fffffff, and 0x7fffffff % 4 gives bucket 3.
            int bucket = ((Integer.rotateLeft(n, 26) + m ^ mix) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }

            // The list stores v ^ m, not v, and m changes per element, so the stored values cannot
            // be mapped back with one fixed mask.
            lst.add(v ^ m);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits, into h, m and mix, then packs h and the
     * others as digestMatrix does.
     */
    public long digestLongs(long[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994918782;
        int m = rev ^ 0x3b4d417e;
        int o = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < o; i++) {
            long v = in[i];
            // Folds the two halves by XOR. For example, 0x0000000100000002 gives 2 ^ 1 = 3.
            int low = (int) (v ^ v >>> 32);

            int s;
            // Signed difference with wraparound. For example, h = Integer.MIN_VALUE and mix = 1
            // give Integer.MAX_VALUE, which takes the first branch.
            if (h - mix >= 1) {
                s = mix + (m << (m & 0x1f));
            } else {
                s = Integer.lowestOneBit(m) ^ h;
            }

            int t = m + h - (h & 0x27 ^ (h | low));
            mix = s + (s - state + Integer.rotateLeft(s, t & 0x1f));
            int u = t + low + (state + mix);
            // Precedence reads this as t - ((t + u) - (t + t) * 505), all modulo 2^32.
            m = t - (t + u - (t + t) * 505);
            int rotated = Integer.rotateRight(m, mix & 0x1f);
            int cur = state;
            h = u ^ rotated + mix * cur;

            // Signed test on mix ^ state, so any value with the sign bit set is below 6 and takes
            // the first branch.
            if ((mix ^ cur) < 6) {
                m = (m ^ m ^ mix - h) + cur;
            } else {
                h = ((low | m) ^ m & 7) + (h ^ Integer.reverseBytes(m));
            }
        }

        return (long) (Integer.rotateLeft(h, 3) - m ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns min(in.length, 32) running totals. Each entry is the previous entry minus a packed
     * 64-bit word from the mixing state, starting from 0.
     */
    public long[] cumulativeLongs(int[] in) {
        int mix = state;
        int s = 0x3b4d3f35 ^ Integer.reverse(mix);
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[o];
        long acc = 0L;

        for (int i = 0; i < o; i++) {
            int t = in[i];

            int cur = state;
            int h = s - cur + (Integer.highestOneBit(cur) ^ s);
            // Precedence reads this as s ^= (s | mix) ^ (s & 9).
            s ^= (s | mix) ^ s & 9;
            int m = (mix + mix) * 835 ^ h;

            // mix - 1 wraps for Integer.MIN_VALUE, which then compares as MAX_VALUE and takes the
            // else branch.
            if (mix - 1 <= 28) {
                s -= (mix | s) ^ mix & 0x366;
            } else {
                mix ^= s + m + ((mix | mix) ^ mix & 0x19d);
            }

            // Subtracts the packed word, with m in the low half, from acc. The long subtraction
            // wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(m, 13) - s ^ mix) << 32 ^ m & 0xffffffffL;
            // out[i] is acc after i + 1 subtractions. For example, words 5 and 7 give [-5, -12].
            out[i] = acc;
        }

        return out;
    }

    /**
     * Builds one output character per input character, for up to 64 characters. Every character
     * falls in the range 32 to 95, from space to underscore. A null string gives the empty string.
     */
    public String scrambleString(String s) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int h = 994919055;
        int m = rev ^ 0x3b4d428f;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            m += ((m | mix) ^ m & 0x20b) - (m + m);
            // Precedence reads this as mix ^ (((mix + mix) * 751) - (m >>> (h & 0x1f))).
            int t = mix ^ (mix + mix) * 751 - (m >>> (h & 0x1f));
            Integer.reverse(h);
            for (int j = 0; j < 2; j++) {
                m ^= m - m;
            }
            h = h + h - (t + m);
            mix = (m >> (t & 0x1f)) - (Integer.bitCount(h) ^ h);

            // The product spreads bits of h + mix before the low two bits choose a branch. The
            // input character enters in branch 0 and in the last branch.
            int k = (h + mix) * 995 & 3;
            if (k == 0) {
                m += h - c ^ Integer.rotateLeft(mix, m & 0x1f);
            } else if (k == 1) {
                m += (mix | mix) ^ mix & 0x35d ^ Integer.rotateLeft(h, h & 0x1f);
            } else {
                mix += c;
            }

            // The expression is masked to 0 to 63 and offset by 32. For example, a masked value of
            // 33 gives 65, the letter 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 15) - m ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on two positive operands built from |x| and |y| plus state-derived
     * offsets, then XORs the gcd with mixed bits. The gcd part depends on x, y and the offsets,
     * not only on x and y.
     */
    public long gcdDigest(int x, int y) {
        int g = x ^ y ^ state;
        int m = Integer.bitCount(g) ^ 0x3b4d4285;
        int h = 994919045 - (m + g) * 573;
        int s = h - (Integer.reverse(state) ^ h);
        for (int i = 0; i < 3; i++) {
            // Each pass XORs g with its own byte-reversal, so each result feeds the next pass.
            g ^= Integer.reverseBytes(g);
        }
        int t = s + ((g ^ g) + (m ^ g));

        // Casting to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. The offset from 0 to 255 plus 1 keeps p at least 1, and at most 2^31 +
        // 256.
        long p = Math.abs((long) x) + (g & 0xff) + 1L;
        long q = Math.abs((long) y) + (t & 0xff) + 1L;
        // q starts at least 1, so the loop runs and ends with p holding the gcd. For example, p =
        // 7 and q = 6 go to (6,1), then (1,0), giving 1.
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }

        // The int expression g ^ (rotl(t,5) + m) is sign-extended before the XOR, so a negative
        // value flips all 32 high bits of p.
        return p ^ (g ^ Integer.rotateLeft(t, 5) + m);
    }

    /**
     * Maps up to 32 ints to scrambled ints. mix and s carry across elements, while m is fixed for
     * the whole call.
     */
    public int[] mixArray(int[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int s = 994918260;
        int m = rev ^ 0x3b4d3f74;
        int o = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[o];

        for (int i = 0; i < o; i++) {
            int v = in[i];

            int h = s - (mix * mix ^ (Integer.highestOneBit(mix) ^ s));
            // Signed product test with wraparound. For example, m = 1 always passes, since h <= h.
            if (m * h <= h) {
                // Arithmetic shift: a negative mix stays negative and moves toward -1.
                mix >>= m & 0x1f;
                h -= m ^ m;
            } else {
                mix ^= Integer.rotateRight(mix, m & 0x1f);
            }

            int t = h + (Integer.rotateRight(mix, m & 0x1f) ^ m * mix);
            int rounds = 3;
            do {
                // Compares mix with itself shifted by its own low bits. mix = 8 shifts by 8 to
                // give 0 < 8, so the first branch runs. mix = -8 shifts by 24 to give -1, which is
                // not below -8, so the else branch runs.
                if (mix >> (mix & 0x1f) < mix) {
                    mix = mix * m ^ (mix ^ m);
                } else {
                    t ^= Integer.reverseBytes(t) ^ t;
                }
            } while (--rounds > 0);

            s = t ^ (m + t) * 887 - mix * m;

            // m is still its starting value here, so it XORs the same mask into every output.
            out[i] = Integer.rotateLeft(s, 27) ^ mix ^ m;
        }

        return out;
    }

    /**
     * Emits one byte per input byte for up to 32 bytes. s combines seed2 with state and stays
     * fixed, while h and m carry across bytes.
     */
    public byte[] mixBytes(byte[] in, int seed2) {
        int s = seed2 ^ state;
        int rev = Integer.reverseBytes(s);
        int h = 994918968;
        int m = rev ^ 0x3b4d4238;
        int o = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[o];

        for (int i = 0; i < o; i++) {
            byte v = in[i];
            int t = h ^ (Integer.lowestOneBit(m) ^ m);

            m -= (state + t) * 59;
            // The byte is sign-extended before Integer.reverseBytes. A byte of 1 becomes
            // 0x01000000, and a byte of -1 stays -1.
            h = (t >> (s & 0x1f)) + ((Integer.reverseBytes(v) ^ m) + Integer.rotateRight(m, m & 0x1f));

            int rounds = 4;
            do {
                // rounds counts 4 down to 1 and is subtracted each pass, so the four passes do not
                // repeat exactly.
                h = h + (state * h + ((h | s) ^ h & 0x2f2)) - (m + rounds);
            } while (--rounds > 0);

            // The cast keeps the low eight bits of rotl(h,12) ^ s ^ m.
            out[i] = (byte) (Integer.rotateLeft(h, 12) ^ s ^ m);
        }

        return out;
    }

    /**
     * Counts characters into 16 buckets. Each of the first 64 characters adds a weight of 1 to 4
     * to one bucket, so the bucket total lies between n and 4n. For example, 3 characters give a
     * total from 3 to 12. A null or empty string gives all zeros.
     */
    public int[] charBuckets(String s) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994919095;
        int m = rev ^ 0x3b4d42b7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int cnt = 3;
            // Precedence reads this as (h - c) & 3, so the character helps choose which update
            // runs first.
            int k = h - c & 3;
            if (k == 0) {
                mix ^= state + m;
            } else if (k == 1) {
                mix += Integer.rotateLeft(m, h & 0x1f) - (m - mix);
            } else {
                h = h + mix ^ (Integer.reverse(state) ^ h);
            }

            // Three rounds couple h and m through mix; cnt counts down from 3.
            do {
                h = h * mix - (h + m);
                m ^= (m ^ mix) + (h ^ mix);
            } while (--cnt > 0);

            h -= Integer.rotateRight(mix, m & 0x1f) - (m + mix);

            int t = m + ((c | m) ^ m & 0x224);
            int u = t + (Integer.reverse(mix) ^ t ^ mix + mix);
            int w = u + u;
            m = u - (w - w * 319);

            // The sign bit is cleared so the modulo gives an index from 0 to 15. The added weight
            // (m & 3) + 1 is from 1 to 4.
            buckets[((Integer.rotateLeft(h, 9) - m ^ mix) & 0x7fffffff) % 16] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one byte per input byte for up to 32 bytes. s starts from seed2 ^ state and is
     * rewritten each step together with h and m.
     */
    public byte[] scrambleBytesXor(byte[] in, int seed2) {
        int s = seed2 ^ state;
        int rev = Integer.reverse(s);
        int h = 994918151;
        int m = rev ^ 0x3b4d3f07;
        int o = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[o];

        for (int i = 0; i < o; i++) {
            byte v = in[i];
            // The byte enters only as the shift distance v & 0x1f, after sign extension. A byte of
            // -1 shifts by 31, and bytes that agree in their low five bits shift alike.
            int t = m - s ^ (Integer.highestOneBit(state) ^ s)
                    ^ (s >>> (v & 0x1f) ^ (Integer.reverseBytes(state) ^ h));

            // This holds only when h is a power of two plus one. Clearing the top set bit must
            // leave 1, so h = 5 passes, while h = 1 gives 0 and fails.
            if ((Integer.highestOneBit(h) ^ h) == 1) {
                int cur = state;
                h += Integer.rotateLeft(s, cur & 0x1f) ^ (t + cur) * 125;
            } else {
                s = (s ^ h) + (h ^ t);
            }

            m = t + ((s | h) ^ h & 0x99);
            // s is rebuilt from the new m and h, so the next byte sees both updates.
            s = m ^ h;

            out[i] = (byte) (Integer.rotateLeft(h, 6) ^ s ^ m);
        }
        return out;
    }

    /**
     * Hashes one int with state through straight-line steps and three mixing passes. The result is
     * deterministic for a given v and state.
     */
    public int hashInt(int v) {
        int h = state ^ v;
        int s = Integer.reverse(h) ^ 0x3b4d3fdb;
        int m = h - ((Integer.bitCount(s) ^ s) + Integer.rotateLeft(s, s & 0x1f));
        int k = 994918363 + (Integer.reverse(m) ^ 0x4dd7406d);
        int z = s + ((s + k) * 207 ^ (k ^ m));

        for (int i = 3; i > 0; i--) {
            // Precedence reads this as k += (z - k) ^ (k >>> (state & 0x1f)).
            k += z - k ^ k >>> (state & 0x1f);
            z ^= m * z;
        }

        // v is subtracted again at the end, in m * k - (v ^ z), so it reaches the result through
        // the mixed terms and directly as well.
        return Integer.rotateLeft(k, 19) + (z + (m * k - (v ^ z))) ^ m;
    }

    /**
     * Like gcdDigest, this runs Euclid's algorithm on operands |x| and |y| shifted by 1 plus
     * offsets from 0 to 255. The offsets come from k and t after a three-way selection and a check
     * of k - t against s.
     */
    public long gcdDigestAlt(int x, int y) {
        int k = x ^ y ^ state;
        int m = Integer.reverse(k) ^ 0x3b4d4111;
        int h = 0x3b4d4111 ^ 994918673 * x;
        int s = m - state;
        int w = h - (h ^ x);

        // The selector is the low two bits of k rotated right by x's low five bits; values 2 and 3
        // share the last branch.
        int sel = Integer.rotateRight(k, x & 0x1f) & 3;
        if (sel == 0) {
            w -= (state ^ k) - (k + k) * 97;
        } else if (sel == 1) {
            w += s - state;
        } else {
            s ^= (state + w) * 925;
        }

        int t = w + (s * w + (w ^ k));

        // Exact equality of k - t with s leaves k alone and mixes s instead. Otherwise k is
        // rebuilt, which changes the p offset below.
        if (k - t != s) {
            k = (Integer.highestOneBit(state) ^ t) + (s - state);
        } else {
            s += (s | k) ^ s & 0x33a ^ (t + 1) * 79;
        }

        // As in gcdDigest, the long cast before abs keeps both operands positive, and the +1 rules
        // out a zero divisor.
        long p = Math.abs((long) x) + (k & 0xff) + 1L;
        long q = Math.abs((long) y) + (t & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }

        // Precedence reads this as p ^ (k ^ rotl(t,1) ^ s), with the int sign-extended to long.
        return p ^ (k ^ Integer.rotateLeft(t, 1) ^ s);
    }

    /**
     * Distributes up to 32 values into buckets 0 to 9, stored in ascending key order. Only buckets
     * that receive a value are present.
     */
    public Map<Integer, List<Integer>> bucketByModulo10(int[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994918860;
        int k = rev ^ 0x3b4d41cc;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < o; i++) {
            // Visits the first 32 elements from last to first, as bucketByModulo4 does.
            int v = in[o - 1 - i];

            int t = h + (h - h + (Integer.reverseBytes(state) ^ k));
            mix -= Integer.lowestOneBit(mix) ^ t;

            // The loop body runs exactly once. state is reread into cur just before the signed
            // comparison with mix.
            for (int loop = 1; loop > 0; loop--) {
                int cur = state;
                if ((t ^ cur) <= mix) {
                    mix = (Integer.reverseBytes(k) ^ k) - (mix + k);
                } else {
                    mix ^= cur * mix;
                }
            }

            h = t - ((k >> (k & 0x1f)) + t * t);

            // The sign bit is masked off before % 10, so buckets range over 0 to 9. For example, a
            // masked value of 23 gives bucket 3.
            int bucket = ((Integer.rotateLeft(h, 27) - k ^ mix) & 0x7fffffff) % 10;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }

            // k is not reassigned in this method, so every stored value is the input XORed with
            // one per-call constant. XORing again with that constant recovers the inputs.
            lst.add(v ^ k);
        }

        return out;
    }

    /**
     * Buckets values into 0 to 15. Unlike the other bucket methods, the LinkedHashMap lists
     * buckets in the order they were first hit, not in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModulo16(int[] in) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int h = 994918989;
        int m = rev ^ 0x3b4d424d;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < o; i++) {
            int v = in[o - 1 - i];

            mix -= h + m;

            // Four passes feed mix into itself, with h and m held fixed. Precedence gives k = mix
            // ^ (mix - h).
            for (int j = 4; j > 0; j--) {
                int k = mix ^ mix - h;
                mix = k - ((k | m) ^ k & 0x3dc);
            }

            int t = m - (Integer.rotateLeft(h, state & 0x1f) + ((state | h) ^ h & 0x1be));
            h ^= h - mix;
            m = t - (t + t);

            // Masking the sign bit keeps the modulo-16 index in 0 to 15.
            int bucket = ((Integer.rotateLeft(h, 13) + m ^ mix) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }

            // m is rewritten for each element, so the stored v ^ m uses a different mask each
            // time.
            lst.add(v ^ m);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits, and packs h, m and mix like the other
     * digests. Inputs are read in forward order.
     */
    public long digestLongsAlt(long[] in) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int h = 994919055;
        int m = rev ^ 0x3b4d428f;
        int o = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < o; i++) {
            long v = in[i];
            int low = (int) (v ^ v >>> 32);
            int s = mix + ((Integer.reverse(mix) ^ m) - (m >>> (h & 0x1f)));
            // Precedence reads this as h += ((state | s) ^ (s & 0x82)) + (s ^ h).
            h += ((state | s) ^ s & 0x82) + (s ^ h);
            int q = h & 0x1f;
            int t = Integer.rotateLeft(m, q) ^ ((h | m) ^ h & 0x1d7);

            int u;
            // This branch runs only when state ^ h equals the folded input word exactly.
            if ((state ^ h) == low) {
                t ^= h ^ m;
                u = h - h ^ t * m ^ m;
            } else {
                // Precedence reads this as m - (rotr(h, q) - (m + m) * 119).
                u = m - (Integer.rotateRight(h, q) - (m + m) * 119);
            }

            mix = t - ((Integer.lowestOneBit(low) ^ t) - (Integer.bitCount(h) ^ u));
            m = u + (low ^ h ^ u + u);
        }

        return (long) (Integer.rotateLeft(h, 28) + m ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Tallies up to 32 strings by trimmed text plus a 0 to 1f hex suffix, in first-seen order.
     * Null entries count under the empty token.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int mix = state;
        Integer.reverse(mix);
        int o = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h = 994918808;

        for (int i = 0; i < o; i++) {
            String str = strings[i];
            int v = (str == null) ? 0 : str.hashCode();

            // Integer.highestOneBit(h) is 0 for h = 0 and Integer.MIN_VALUE for any negative h.
            h += Integer.highestOneBit(h) ^ mix;
            int t = Integer.rotateLeft(mix, h & 0x1f) ^ (h + mix) * 731;
            int u = t & 0x53 ^ (t | mix);

            int m;
            // Since u ^ u is zero, this branches on whether the string hash is non-negative. A
            // null string hashes as 0 and takes the first branch.
            if ((u ^ u) <= v) {
                int cur = state;
                h = u ^ cur ^ (mix ^ cur);
                m = Integer.rotateLeft(h, cur & 0x1f) ^ h - u ^ u;
            } else {
                m = u + mix + (u + v) * 543;
            }

            mix ^= (mix + mix) * 641;
            int z = 2;
            do {
                // z counts down from 2 to 1 and serves as the signed threshold for comparing
                // reverseBytes(state) ^ mix.
                if ((Integer.reverseBytes(state) ^ mix) < z) {
                    mix ^= (mix | v) ^ mix & 0x2d8;
                } else {
                    m = (m + mix) * 437 ^ mix + h;
                }
            } while (--z > 0);

            String raw = strings[i];
            String token = (raw == null) ? "" : raw.trim();
            // The suffix is the low five bits of (rotl(h,29) - m) ^ mix, printed as one or two hex
            // digits.
            String key = token + Integer.toHexString((Integer.rotateLeft(h, 29) - m ^ mix) & 0x1f);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }

        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived check equals target, or
     * -1 if none matches. The search does not stop at the first hit, and each check depends on all
     * earlier elements through the carried m, h and s.
     */
    public int indexOfMatch(int[] in, int target) {
        int m = state ^ target;
        int bits = Integer.bitCount(m);
        int s = 994918829;
        int h = bits ^ 0x3b4d41ad;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < o; i++) {
            // The element enters bit-reversed, combined with m, which begins as state ^ target and
            // is replaced after each element.
            int v = m + (Integer.reverse(in[i]) ^ m);
            // Precedence reads this as h ^ (h - 1), which sets every bit up to and including h's
            // lowest set bit. For example, h = 12 gives 7, and h = 0 gives -1.
            int t = h ^ h - 1;
            int u = s - (t * v + (v - s));

            int vs = v & 0x1f;
            int y = Integer.rotateLeft(u, vs);
            int us = u & 0x1f;
            h = t ^ (y ^ Integer.rotateRight(v, us));

            for (int j = 0; j < 3; j++) {
                // Subtracts the same rotated v three times, that is, three times that value modulo
                // 2^32.
                h -= Integer.rotateRight(v, vs);
            }

            m = v + Integer.rotateRight(h, us);
            s = Integer.rotateRight(m, m & 0x1f) - (u + u);

            int check = Integer.rotateLeft(s, 24) ^ m ^ h;
            if (check == target) {
                // The index is overwritten on each hit, so with hits at 2 and 5 the method returns
                // 5.
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Folds up to 32 longs into h, m and mix through a four-way switch per element, then packs the
     * values like the other digests.
     */
    public long mixLongs(long[] in) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 994918199;
        int m = bits ^ 0x3b4d3f37;
        int o = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < o; i++) {
            long v = in[i];
            // Folds each long to 32 bits. For example, 0x0000000100000002 gives 3.
            int low = (int) (v ^ v >>> 32);
            int t = (h ^ low) - (m ^ h);

            // The low two bits of h, rotated by state's low five bits, choose one of the four
            // cases.
            switch (Integer.rotateLeft(h, state & 0x1f) & 3) {
                case 0:
                    t = t + t ^ h - low;
                    break;
                case 1:
                    t -= m * h ^ (state + t) * 187;
                    break;
                case 2:
                    m += (Integer.reverseBytes(t) ^ t) - state * m;
                    break;
                case 3: {
                    int q = t & 0x1f;
                    h -= h << q ^ Integer.rotateRight(m, q);
                    break;
                }
                default: {
                    int cur = state;
                    h += (t + cur) * 949 - Integer.rotateLeft(t, cur & 0x1f);
                    break;
                }
            }

            mix = h * h ^ t;
            // Unsigned shift by h's low five bits. A shift of 0 adds mix unchanged.
            h += mix >>> (h & 0x1f);
        }

        return (long) (Integer.rotateLeft(h, 28) - m ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s. seed2 and state are combined once into m, which stays
     * fixed. A null string hashes like the empty string and returns a value built from the
     * starting h, k and m alone.
     */
    public int hashString(String s, int seed2) {
        int m = seed2 ^ state;
        int bits = Integer.bitCount(m);
        int h = 994918846;
        int k = bits ^ 0x3b4d41be;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = k + ((Integer.lowestOneBit(k) ^ k) + (h + h) * 319);
            for (int j = 2; j > 0; j--) {
                // Signed test, rerun in each of the two passes. A negative h + m always takes the
                // first branch.
                if (h + m <= 16) {
                    h = state ^ t;
                } else {
                    t += h - m;
                }
            }

            k = t + ((Integer.reverse(m) ^ t) - (t ^ h));
            // The character is bit-reversed as an int, so its bits land in the high end. For
            // example, 'A' (0x41) becomes 0x82000000.
            h ^= (Integer.reverse(c) ^ m) - Integer.rotateLeft(k, k & 0x1f);
        }

        return Integer.rotateLeft(h, 22) + k ^ m;
    }

    /**
     * Tallies up to 32 strings into a first-seen ordered map keyed by trimmed text plus a hex
     * suffix from 0 to 1f. It behaves like countTokens but mixes with a different chain.
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int h = 994918208;
        int m = rev ^ 0x3b4d3f40;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String q = input[i];
            int v = (q == null) ? 0 : q.hashCode();

            int s = m + ((mix + v) * 163 + (mix << (mix & 0x1f)));
            int u = h ^ (h + mix) * 703 + (h + v);
            int j = 2;
            do {
                s += (Integer.highestOneBit(v) ^ mix) - u * mix;
                // j is 2 and then 1, so mix is shifted right by 2 on the first pass and by 1 on
                // the second.
                mix += mix >> (j & 0x1f) ^ (Integer.highestOneBit(state) ^ mix);
            } while (--j > 0);

            int cur = state;
            h = u + ((s ^ cur) + ((u | u) ^ u & 0x299));
            int t = s - (s * s - Integer.rotateLeft(h, cur & 0x1f));
            // Three passes fold mix and h into t. Each pass uses the t left by the previous one.
            for (int r = 0; r < 3; r++) {
                t ^= ((t | mix) ^ t & 0x251) + (h ^ t);
            }
            m = t + (h + mix - ((mix | t) ^ mix & 0x37f));

            String label = q == null ? "" : q.trim();
            String key = label + Integer.toHexString((Integer.rotateLeft(h, 20) - m ^ mix) & 0x1f);
            // A missing key returns null here, which starts the count at 1.
            Integer count = out.get(key);
            out.put(key, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input and returns them sorted. The results are the mixed
     * values, and each element's value reaches its output through m and mix.
     */
    public int[] sortIntsSelection(int[] in, boolean desc) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int s = 994918579;
        int m = bits ^ 0x3b4d40b3;
        int k = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[k];

        for (int i = 0; i < k; i++) {
            int v = in[i];

            for (int j = 3; j > 0; j--) {
                // Three passes update mix using m, s and state, all of which stay fixed inside the
                // loop.
                mix = (mix ^ (mix * mix ^ m - state)) + (m - s);
            }

            m = m ^ (Integer.highestOneBit(v) ^ m) + (m - s) ^ (mix & 0x344 ^ (mix | v));
            // Unsigned shift by s's own low five bits. For example, s = 34 shifts by 2 to give 8.
            // A negative s with a nonzero shift becomes non-negative.
            s >>>= s & 0x1f;
            mix = v + m - (s + s) * 743;

            out[i] = Integer.rotateLeft(s, 16) - m ^ mix;
        }

        // selection sort
        for (int i = 0; i < k; i++) {
            // Each pass finds the extreme of the unsorted tail, the smallest or, when desc, the
            // largest, and moves it to position i. This swapping can reorder equal values, and it
            // takes quadratic time bounded by 32 elements.
            int idx = i;
            for (int j = i + 1; j < k; j++) {
                // The strict comparison keeps the first extreme found when values tie.
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // When idx equals i, the swap writes the same value back and changes nothing.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to scrambled ints. Each element can rewrite m and mix, and the rewritten
     * values feed the next element.
     */
    public int[] mixIntsAlt(int[] in) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int s = 994918278;
        int m = rev ^ 0x3b4d3f86;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[o];

        for (int i = 0; i < o; i++) {
            int v = in[i];
            int h = s ^ (mix + s) * 315;
            int t = mix ^ (Integer.highestOneBit(m) ^ mix);
            int u = state * t;
            mix = Integer.reverseBytes(t) ^ h ^ u;

            m -= (h | mix) ^ h & 0x1fa;
            // Signed comparison of a rotated m against the element itself, so a negative input
            // often fails it.
            if (Integer.rotateLeft(m, h & 0x1f) > v) {
                m += Integer.rotateRight(mix, mix & 0x1f) ^ (v + m) * 897;
                mix = state + m;
            } else {
                h += mix ^ h;
            }

            s = h - ((mix + m) * 795 - ((state | mix) ^ mix & 0x24f));
            // Combines the new s with mix and m, after those two were updated by this element.
            out[i] = Integer.rotateLeft(s, 5) ^ mix ^ m;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to scrambled ints, choosing one of four updates from (m - v) & 3 for each
     * element.
     */
    public int[] mixIntsCased(int[] in) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int h = 994918293;
        int m = rev ^ 0x3b4d3f95;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[o];

        for (int i = 0; i < o; i++) {
            int v = in[i];
            mix ^= (h + mix) * 867 + (mix + mix) * 123;
            // The element enters bit-reversed, so its low bits affect the high bits of t.
            int t = h - (Integer.reverse(v) ^ mix);
            int rotated = Integer.rotateLeft(m, t & 0x1f);
            int cur = state;
            h = t - (mix + cur);
            m = rotated + ((h ^ mix) + Integer.rotateRight(h, cur & 0x1f));

            // Precedence reads this as (m - v) & 3. Case 0 replaces h with v * mix outright.
            int k = m - v & 3;
            if (k == 0) {
                h = v * mix;
            } else if (k == 1) {
                mix = Integer.rotateLeft(mix, v & 0x1f) ^ m + h;
            } else if (k == 2) {
                m += (v | h) ^ h & 0x2ad ^ h * m;
            } else {
                h = mix + m + Integer.rotateRight(h, state & 0x1f);
            }

            // The packing is the same for every element, so the four cases differ only in which of
            // h, m and mix they changed.
            out[i] = Integer.rotateLeft(h, 16) - m ^ mix;
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into pieces wherever a mixed
     * bit is zero. Joining the pieces gives the reversed 64-character prefix. Each piece has at
     * least one character, and a null or empty string gives an empty array.
     */
    public String[] splitReversed(String s) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994918154;
        int m = rev ^ 0x3b4d3f0a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The index counts down inside the capped prefix, so for a 100-character string it
            // starts at index 63, not at 99.
            char c = s.charAt(n - 1 - i);
            m += m ^ h;
            mix = mix + ((state | m) ^ m & 0x48) - ((h | m) ^ h & 0x238);

            for (int j = 0; j < 4; j++) {
                // Each of the four passes replaces mix with m - c, because mix ^ mix is zero,
                // before h absorbs its rotation.
                mix = m - c - (mix ^ mix);
                h += Integer.rotateRight(mix, state & 0x1f) ^ Integer.rotateLeft(m, m & 0x1f);
            }

            int j = 2;
            do {
                // j is 2 and then 1, and acts both as the signed threshold and as the added term
                // in the else branch.
                if (mix + mix < j) {
                    m += h - c - Integer.rotateRight(h, c & 0x1f);
                } else {
                    m -= (mix + j) * 367;
                }
            } while (--j > 0);

            sb.append(c);
            // A piece ends after the current character whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 12) - m ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The trailing characters since the last cut become the final piece. Without this step
        // they would be dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Converts the list to an array sized exactly to the number of pieces.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 64 characters, last to first, into 16 buckets with weights of 1 to 4 each.
     * A null string gives an array of zeros.
     */
    public int[] charBucketsReversed(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 994918952;
        int m = bits ^ 0x3b4d4228;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix + (m + m + (m - mix));
            int u = h ^ ((state | t) ^ t & 0x369 ^ t >> (h & 0x1f));
            mix = t - ((u ^ t) - (t ^ t));

            // Signed comparison of rotated m with 25. Only in this branch does the character
            // itself, byte-reversed, reach m.
            if (Integer.rotateLeft(m, mix & 0x1f) > 25) {
                mix ^= m - mix;
                // The char is promoted to int before Integer.reverseBytes. For example, 'A'
                // becomes 0x41000000.
                m ^= Integer.reverseBytes(c);
            } else {
                u += u * mix;
            }

            h = u - (mix << (u & 0x1f));
            // The sign bit is cleared to keep the index in 0 to 15. The weight (m & 3) + 1 ranges
            // from 1 to 4.
            buckets[((Integer.rotateLeft(h, 2) - m ^ mix) & 0x7fffffff) % 16] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with state. Because x and y enter as h = y ^ x ^ state, swapping them changes
     * the result only through the rotation by x and the t = h - (x ^ m) step.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ state;
        int s = (Integer.reverse(h) ^ 0x3b4d3f17) - Integer.rotateLeft(h, x & 0x1f);
        int m = 994918167 - (s - s - (Integer.bitCount(994918167) ^ s));

        for (int i = 0; i < 3; i++) {
            // The three passes each XOR the same term, state ^ m ^ (s - m), into h, since neither
            // m nor s changes inside the loop.
            h ^= state ^ m ^ s - m;
        }

        int t = h - (x ^ m);
        for (int i = 2; i > 0; i--) {
            m += Integer.rotateLeft(t, state & 0x1f) ^ m - s;
            s -= (t + m) * 627 - (s - s);
        }

        int u = t + (t >>> (t & 0x1f));
        // Precedence reads this as u ^ (rotl(m,15) - (((u | s) ^ (u & 0x244)) ^ (s * u) ^ s)).
        return u ^ Integer.rotateLeft(m, 15) - ((u | s) ^ u & 0x244 ^ s * u ^ s);
    }

    /**
     * Rescales up to 32 doubles. Each output is the input times an integer factor from 1 to 128,
     * divided by |m| + 1, with the factor and m taken from the mixing state. Zero stays zero, and
     * NaN stays NaN under IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] ds) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int h = 994918556;
        int m = rev ^ 0x3b4d409c;
        int o = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[o];

        for (int i = 0; i < o; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, the low mantissa
            // bits, so values that differ only in the high word give the same bits value.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            int t = h + (h + m) * 829;
            m ^= (Integer.highestOneBit(m) ^ m) + (mix ^ t);
            int u = m ^ bits;
            int w = mix - (u - u);
            h = t - ((state | m) ^ m & 0x1b6 ^ t << (t & 0x1f));
            mix = w ^ u - Integer.rotateRight(w, bits & 0x1f);

            int j = 1;
            // With j starting at 1, the post-decrement runs the body exactly once, with j equal to
            // 0 inside.
            while (j-- > 0) {
                m ^= ((h | j) ^ h & 0x86) <= j ? mix + bits - (mix >>> (m & 0x1f)) : mix * h;
            }

            // An arithmetic shift of h by its own low five bits is compared with the low bits of
            // the input. An equal result rebuilds mix; otherwise h absorbs mix * m.
            if (h >> (h & 0x1f) == bits) {
                mix = h - state - (h ^ m) + (Integer.highestOneBit(bits) ^ h);
            } else {
                h += mix * m;
            }

            // The multiplier ((rotl(h,23) - m ^ mix) & 0x7f) + 1 lies in 1 to 128, and the divisor
            // is at least 1. For example, 2.0 with a masked value of 3 and m = 1 gives 2.0 * 4 / 2
            // = 4.0.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 23) - m ^ mix) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose check (rotl(s,11) - h) ^ m
     * equals target, or -1 if none matches. Each element's check depends on all earlier elements
     * through the carried h, m and s.
     */
    public int indexOfMatchAlt(int[] in, int target) {
        int m = state ^ target;
        int bits = Integer.bitCount(m);
        int s = 994918712;
        int h = bits ^ 0x3b4d4138;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < o; i++) {
            int v = in[i];
            int t = Integer.reverseBytes(m) ^ h;
            int u = s + v;
            h -= t + u * 975;
            // Precedence reads this as m += (s * v) + ((m + h) * 129), with wraparound.
            m += s * v + (m + h) * 129;

            for (int j = 0; j < 3; j++) {
                h ^= m * v - u * 931;
                m = m * s + Integer.rotateRight(h, s & 0x1f);
            }

            s = (h + m) * 157 - (m >> (s & 0x1f));
            int cur = state;
            // The low two bits of (m + state) * 965 select one of four updates.
            switch ((m + cur) * 965 & 3) {
                case 0:
                    h ^= Integer.rotateRight(s, m & 0x1f);
                    break;
                case 1: {
                    // An unsigned shift by m's low five bits. XORing the result with itself makes
                    // the addition zero.
                    int shifted = s >>> (m & 0x1f);
                    m += shifted ^ shifted;
                    break;
                }
                case 2:
                    m += v + s - (m + m);
                    break;
                case 3:
                    h += m - h;
                    break;
                default:
                    s += Integer.reverseBytes(cur) ^ m ^ s + s;
                    break;
            }

            // Precedence reads this as ((rotl(s,11) - h) ^ m) == target, compared after the switch
            // has run.
            if ((Integer.rotateLeft(s, 11) - h ^ m) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces at points chosen by a mixed bit. Joining
     * the pieces gives that prefix, each piece is non-empty, and a null string gives an empty
     * list.
     */
    public List<String> splitString(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 994918839;
        int m = bits ^ 0x3b4d41b7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ (Integer.lowestOneBit(c) ^ h);
            int q = mix & 0x1f;

            // The low two bits of mix, rotated by its own low five bits, choose the update.
            switch (Integer.rotateLeft(mix, q) & 3) {
                case 0:
                    t -= (Integer.highestOneBit(c) ^ m) - (state ^ m);
                    break;
                case 1:
                    mix -= t >>> q;
                    break;
                case 2:
                    mix ^= m + m + (mix ^ c);
                    break;
                case 3:
                    mix ^= mix ^ t ^ mix >>> (t & 0x1f);
                    break;
                default:
                    t -= state ^ mix;
                    break;
            }

            // Because mix ^ t ^ t reduces to mix, h takes the value of mix after the switch.
            h = t ^ (mix ^ t);
            Integer.rotateLeft(m, state & 0x1f);
            Integer.highestOneBit(state);
            for (int j = 0; j < 4; j++) {
                // Each pass overwrites mix with h shifted left by m's low five bits; the result
                // does not change between passes.
                mix = h << (m & 0x1f);
            }
            m += state * m + (m - c);

            sb.append(c);
            // A cut follows the current character when bit 1 of rotl(h,12) ^ mix ^ m is clear.
            if (((Integer.rotateLeft(h, 12) ^ mix ^ m) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Returns the ArrayList itself, so callers may add to or remove from it.
        return parts;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. h and s evolve per step, and i enters as a
     * shift and multiplier.
     */
    public List<Long> generateLongsAlt(int count) {
        int rev = Integer.reverseBytes(state ^ count);
        int h = 994918949;
        int s = rev ^ 0x3b4d4225;
        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (s | h) ^ s & 0xe6;
            // k is the low two bits of s rotated right by t's low five bits. k = 0 only rewrites
            // t.
            int k = Integer.rotateRight(s, t & 0x1f) & 3;
            if (k != 0) {
                // A nested ternary: k = 1 uses the state-based expression, and k = 2 or 3 uses the
                // shifted t plus (s + i) * 155.
                h ^= k != 1 ? (t << (i & 0x1f)) + (s + i) * 155 : ((state | t) ^ t & 0x253) - (s - h);
            } else {
                t ^= s + s;
            }

            int u = t ^ t + h;
            for (int j = 0; j < 2; j++) {
                // Precedence reads this as ((s | u) ^ (s & 0x2e7)) >= 19, a signed test that can
                // change between passes because h changes.
                if (((s | u) ^ s & 0x2e7) >= 19) {
                    h += s * i;
                } else {
                    int w = h + u;
                    // Adds w * 995 and w * 705, which equals w * 1700 modulo 2^32.
                    h = w * 995 + w * 705;
                }
            }

            h = (h ^ h) - (h + u) * 431;
            s ^= Integer.rotateLeft(u, s & 0x1f) + (u ^ h);
            // The high int combines rotr(h, h & 0x1f) + (h - s), rotl(h,6) and s. The low word is
            // h as unsigned.
            out.add((long) (Integer.rotateRight(h, h & 0x1f) + (h - s) ^ Integer.rotateLeft(h, 6) ^ s) << 32
                    ^ h & 0xffffffffL);
        }

        return out;
    }

    /**
     * Folds up to 16 rows, reading each row's first 16 cells from right to left, and packs h, s
     * and mix like digestMatrix. Null rows are skipped.
     */
    public long digestMatrixReversed(int[][] m) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994918750;
        int s = rev ^ 0x3b4d415e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the cells from the right end of the capped row. For a 20-element row, it
                // reads index 15 down to 0.
                int v = m[r][cols - 1 - c];

                // If s is zero, mix becomes zero and stays zero until the branch below adds to it.
                mix *= s;
                h += s - v;
                s += mix - state;

                // mix - 1 wraps for Integer.MIN_VALUE to MAX_VALUE, which can only pass if h is
                // also MAX_VALUE.
                if (mix - 1 <= h) {
                    s += (Integer.reverse(h) ^ s) - (state + h) * 789;
                } else {
                    mix ^= (mix + s) * 231;
                }

                // The cell enters as the rotate distance v & 0x1f, choosing one of four updates
                // from the low two bits of rotated mix.
                switch (Integer.rotateRight(mix, v & 0x1f) & 3) {
                    case 0:
                        mix += s + mix - (Integer.highestOneBit(h) ^ s);
                        break;
                    case 1:
                        mix ^= (h | h) ^ h & 0x1e0;
                        break;
                    case 2:
                        s ^= s - s;
                        break;
                    case 3:
                        h += (mix | h) ^ mix & 0x38b;
                        break;
                    default:
                        s += h * s;
                        break;
                }
            }
        }

        // Rotates h by 22 for the high word; h fills the low word as unsigned.
        return (long) (Integer.rotateLeft(h, 22) - s ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes one int with state through straight-line steps, with no loop or branch, so every bit
     * of the result is a fixed function of v and state.
     */
    public int hashIntAlt(int v) {
        int h = Integer.reverseBytes(state ^ v) ^ 0x3b4d41a8;
        int s = Integer.lowestOneBit(h) ^ h;
        int m = h ^ (s + h ^ (s + s) * 853);
        int k = s ^ m;
        int t = m - ((k | k) ^ k & 0x13);
        // Because t ^ t cancels, u is the highest set bit of state: 0 when state is zero, and
        // MIN_VALUE when state is negative.
        int u = t ^ (Integer.highestOneBit(state) ^ t);
        // Precedence reads this as rotl(v * t - (t - k) - (t >>> (t & 0x1f)), 12), minus u, then
        // XORed with s.
        return Integer.rotateLeft(v * t - (t - k) - (t >>> (t & 0x1f)), 12) - u ^ s;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. m starts as state ^ count, so the count both
     * sets the length and seeds the series.
     */
    public List<Long> generateLongSeries(int count) {
        int m = state ^ count;
        int bits = Integer.bitCount(m);
        int h = 994918233;
        int s = bits ^ 0x3b4d3f59;
        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The step index i enters both directly and as m + i, so two steps with equal h, s and
            // m still diverge.
            h = (h ^ (s ^ i ^ m + i)) - ((s | m) ^ s & 0x16d);
            int t = m ^ s;
            m = t - (t + s - (h + h));
            // Shifts s left by state's low five bits. With a zero shift, this reduces to s - s *
            // m.
            s = (s << (state & 0x1f)) - s * m;

            for (int j = 0; j < 3; j++) {
                m = (h ^ h) - Integer.rotateRight(s, s & 0x1f);
                h += Integer.highestOneBit(s) ^ h ^ (state + s) * 143;
            }

            // The high word is (rotl(h,19) + s) ^ m, and the low word is h as unsigned.
            out.add((long) (Integer.rotateLeft(h, 19) + s ^ m) << 32 ^ h & 0xffffffffL);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, from last to first, into h, m and mix, and packs them like the other
     * digests.
     */
    public long digestLongsReversed(long[] in) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 994918232;
        int m = bits ^ 0x3b4d3f58;
        int o = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < o; i++) {
            long v = in[o - 1 - i];
            int low = (int) (v ^ v >>> 32);
            // Precedence reads this as mix ^ (mix - state).
            int s = mix ^ mix - state;

            for (int j = 2; j > 0; j--) {
                m -= (state + m) * 451 + (Integer.bitCount(s) ^ m);
                s += h << (state & 0x1f);
            }

            h ^= (s + s) * 467 - (m + h);
            // Precedence reads this as (s << (s & 0x1f)) & 3. Any shift of 2 or more clears both
            // low bits, so k = 0. For example, s = 5 shifts by 5 and takes the first branch.
            int k = s << (s & 0x1f) & 3;
            if (k == 0) {
                m += h - m;
            } else if (k == 1) {
                h += low + s ^ ((m | m) ^ m & 0x382);
            } else {
                m = h * h;
            }

            // mix collects s and three weighted copies of m plus state, all with wraparound, for
            // the next element.
            mix = s + (m + m + (state + m));
        }

        return (long) (Integer.rotateLeft(h, 26) - m ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose check (rotl(s,22) + h) ^ m
     * equals target, or -1 if none matches. No early exit is taken, so later hits overwrite
     * earlier ones.
     */
    public int indexOfMatchMixed(int[] in, int target) {
        int m = state ^ target;
        int bits = Integer.bitCount(m);
        int s = 994918977;
        int h = bits ^ 0x3b4d4241;
        int o = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < o; i++) {
            int v = in[i];
            // Precedence reads this as m ^ (rotr(h, state & 0x1f) + (s - v)).
            int t = m ^ Integer.rotateRight(h, state & 0x1f) + (s - v);
            int rotated = Integer.rotateLeft(s, state & 0x1f);
            int q = v & 0x1f;
            int u = t ^ rotated + (t << q);
            s ^= u - v;

            // True whenever v is 0, or h is 1, or the product wraps back to v. For example, v = 0
            // always takes this branch.
            if (h * v == v) {
                int w = h + ((s << (u & 0x1f)) - u * s);
                h = w - s * w;
            } else {
                s ^= (state + u) * 53 + (h >> q);
            }

            for (int j = 2; j > 0; j--) {
                u -= Integer.lowestOneBit(u) ^ h ^ (Integer.reverse(v) ^ s);
                int r = u & 0x1f;
                // r is taken from the u just updated, so each of the two passes shifts by
                // different amounts.
                s -= (u << r) + (s >>> r);
            }

            m = u + (h + u) - state;
            if ((Integer.rotateLeft(s, 22) + h ^ m) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Derives up to 32 mixed ints from the input and returns them sorted. The sorted values are
     * the derived ones, not the originals.
     */
    public int[] sortIntsShifted(int[] in, boolean desc) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int h = 994918775;
        int m = rev ^ 0x3b4d4177;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            mix ^= Integer.bitCount(h) ^ m;
            for (int j = 0; j < 4; j++) {
                h ^= Integer.lowestOneBit(mix);
            }

            // Precedence reads this as h ^ ((h + m) + (m + v)).
            int t = h ^ h + m + (m + v);
            h = t - Integer.rotateLeft(t, v & 0x1f);

            int j = 2;
            do {
                // Arithmetic shift of mix by m's low five bits, minus mix * m, repeated twice.
                mix = (mix >> (m & 0x1f)) - mix * m;
                h -= h >>> (h & 0x1f);
            } while (--j > 0);

            // The packing (rotl(h,6) + m) ^ mix runs before sorting, so the sort order says
            // nothing about input order.
            out[i] = Integer.rotateLeft(h, 6) + m ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Same minimum or maximum scan as sortIntsSelection: ties keep the first one found,
            // and self-swaps leave the array as it is.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Derives up to 32 ints and returns them sorted. Each element passes through a four-round
     * signed branch between t and h.
     */
    public int[] sortIntsMixed(int[] in, boolean desc) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int h = 994918314;
        int m = rev ^ 0x3b4d3faa;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.reverseBytes(mix);
            Integer.bitCount(v);

            for (int j = 0; j < 3; j++) {
                // Each of the three passes adds m shifted left by state's low five bits to m,
                // compounding with wraparound.
                m += m << (state & 0x1f);
            }

            int t = (mix << (v & 0x1f)) - (m - v);

            int s = 4;
            do {
                // True when the addition makes the sum smaller than h. For example, t = -1 and h =
                // 5 give 4 < 5, and t = 1 with h = MAX_VALUE wraps to MIN_VALUE.
                if (t + h < h) {
                    h ^= ((m | t) ^ m & 0x2f8) + (t ^ t);
                } else {
                    t += h << (state & 0x1f);
                }
            } while (--s > 0);

            // Precedence reads this as ((t & 0xab) ^ (t | t)) - h * state.
            h = (t & 0xab ^ (t | t)) - h * state;
            mix = (h >>> (h & 0x1f)) - v * h;
            out[i] = Integer.rotateLeft(h, 17) + m ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // The selection pass orders by the derived values, with desc choosing largest first.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Builds one output character per input character for the first 64, in reverse order, each
     * from space to underscore. A null string gives the empty string.
     */
    public String scrambleText(String s) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994918969;
        int m = rev ^ 0x3b4d4239;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end, so "abc" yields characters for c, b and a in
            // that order.
            char c = s.charAt(n - 1 - i);

            for (int j = 1; j > 0; j--) {
                // A single pass: unless (mix ^ (mix & 0x223)) equals m, the character is XORed
                // into h.
                if (((mix | mix) ^ mix & 0x223) != m) {
                    h ^= c;
                } else {
                    m ^= Integer.reverse(h) ^ h;
                }
            }

            int t = mix ^ (h + m ^ h * m);
            m = m - ((Integer.highestOneBit(t) ^ h) - h * 971) ^ h - h;

            int cur = state;
            h = h * m + h * cur;
            mix = t ^ (cur + h) * 655;

            // Masked to 0 to 63 and offset by 32. A masked 0 gives a space, and 63 gives an
            // underscore.
            sb.append((char) (((Integer.rotateLeft(h, 28) ^ mix ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes x through a new HashMixer8 on each call, then mixes its scrambleValue result with
     * state in straight-line steps and a three-round loop.
     */
    public int mixWithHelper(int x) {
        int v = new HashMixer8().scrambleValue(x);
        int m = state ^ v;
        int s = Integer.reverse(m) ^ 0x3b4d3f09;
        // Depends only on state and the constant, so it takes the same value for every argument
        // until state changes.
        int h = 994918153 + (Integer.reverse(state) ^ 0x3b4d3f09 ^ Integer.rotateLeft(994918153, state & 0x1f));

        int q = v & 0x1f;
        int y = s >>> q;
        // q and y both come from the helper's result, v, so its low five bits set the rotate and
        // shift distances.
        int t = h - (h + v + (m + s) * 205) - (Integer.rotateLeft(m, q) + y);

        int k = 3;
        do {
            // Because t ^ t cancels, each round subtracts m + m from t, using the m left by the
            // previous round.
            t -= t ^ t ^ m + m;
            m -= (m | k) ^ m & 0x1bf;
        } while (--k > 0);

        // Precedence reads this as m ^ (y + (m >>> (t & 0x1f))) ^ (rotl(t ^ s, 21) + s).
        return m ^ y + (m >>> (t & 0x1f)) ^ Integer.rotateLeft(t ^ s, 21) + s;
    }

    /**
     * Generates min(64, max(0, limit)) packed longs. m starts as state ^ limit, so the limit
     * affects both the length and the values.
     */
    public List<Long> generateTail(int limit) {
        int m = state ^ limit;
        int rev = Integer.reverse(m);
        int h = 994918990;
        int s = rev ^ 0x3b4d424e;
        List<Long> out = new ArrayList<>();

        int reps = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < reps; i++) {
            for (int q = 0; q < 3; q++) {
                // The step index enters bit-reversed, so i = 1 contributes 0x80000000.
                s = s ^ Integer.reverse(i) ^ ((m | m) ^ m & 0x96);
                h ^= (h | h) ^ h & 0x219;
            }
            // Precedence reads this as m += state ^ m.
            m += state ^ m;
            h ^= Integer.highestOneBit(s) ^ m;
            s += m ^ s ^ m + h;
            // The high word is (rotl(h,22) - s) ^ m, and the low word is h as unsigned.
            out.add((long) (Integer.rotateLeft(h, 22) - s ^ m) << 32 ^ h & 0xffffffffL);
        }

        return out;
    }

    /**
     * Tallies up to 32 strings by trimmed text plus a 0 to 1f hex suffix in first-seen order. Null
     * entries count under the empty token.
     */
    public Map<String, Integer> countTokensAlt(String[] input) {
        int mix = state;
        int h = 0x3b4d41b4 ^ Integer.reverse(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = input[i];
            int v = (t == null) ? 0 : t.hashCode();

            int hh = h + h;
            // Precedence reads this as hh + (rotr(hh, hh & 0x1f) - ((h | v) ^ (h & 0x21f))).
            int m = hh + (Integer.rotateRight(hh, hh & 0x1f) - ((h | v) ^ h & 0x21f));
            int s = m + (((m | h) ^ m & 0x354) + (mix + v));
            int shifted = mix << (s & 0x1f);
            int r = h ^ (v * s ^ shifted);

            // A signed comparison chooses whether h subtracts the shifted mix or XORs in reversed
            // state and mix.
            if (((r | s) ^ r & 0x184) <= mix) {
                h = r - shifted;
                mix ^= state * mix;
            } else {
                h = r ^ (Integer.reverse(state) ^ s ^ (Integer.reverse(mix) ^ mix));
            }

            String raw = input[i];
            String tok = (raw == null) ? "" : raw.trim();
            // The suffix comes from the low five bits of rotl(s,13) ^ mix ^ h after the branch.
            String key = tok + Integer.toHexString((Integer.rotateLeft(s, 13) ^ mix ^ h) & 0x1f);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }

        return out;
    }

    /**
     * Tallies up to 32 strings by trimmed text plus a 0 to 1f hex suffix, counting duplicates in a
     * first-seen ordered map.
     */
    public Map<String, Integer> countTokensLoose(String[] strings) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 994918603;
        int m = rev ^ 0x3b4d40cb;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = strings[i];
            if (str != null) {
                str.hashCode();
            }

            h -= (m ^ m) - (m - mix);
            Integer.highestOneBit(m);
            Integer.rotateRight(h, m & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each round sets mix to mix - (state + mix), which equals -state whatever mix was
                // before.
                mix -= state + mix;
            }

            int t = m + (m + mix + (mix ^ m));
            mix = t - t;
            // Precedence reads this as t ^ ((t >> (mix & 0x1f)) + (mix >>> (state & 0x1f))).
            int u = t ^ (t >> (mix & 0x1f)) + (mix >>> (state & 0x1f));
            m = u + (mix * mix - ((u | h) ^ u & 0x288));

            String raw = strings[i];
            String label = raw == null ? "" : raw.trim();
            // The suffix is the low five bits of (rotl(h,23) - m) ^ mix, printed in hex.
            String key = label + Integer.toHexString((Integer.rotateLeft(h, 23) - m ^ mix) & 0x1f);
            Integer v = out.get(key);
            // A missing key returns null, which starts the count at 1.
            out.put(key, v == null ? 1 : v + 1);
        }

        return out;
    }

    /**
     * Tallies up to 32 strings by trimmed text plus a hex suffix from 0 to 1f. Four derived words
     * per string drive the rotations of m.
     */
    public Map<String, Integer> countHashedTokens(String[] strings) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 994918210;
        int m = bits ^ 0x3b4d3f42;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = strings[i];
            int v = (str == null) ? 0 : str.hashCode();

            // A fresh four-element array per string holds the rotate sources for the loop below;
            // only the low five bits of each are used.
            int[] agg = new int[4];
            int q = Integer.bitCount(h - (mix >>> (h & 0x1f) ^ ((state | m) ^ m & 0x147))) ^ mix;

            int rot = v & 0x1f;
            agg[0] = Integer.rotateLeft(mix, rot);
            agg[1] = Integer.highestOneBit(v) ^ q;
            agg[2] = state ^ m;
            agg[3] = m << (mix & 0x1f);

            for (int t = 0; t < 4; t++) {
                // Precedence reads this as m -= rotl(m, agg[t] & 0x1f) ^ (q >> (m & 0x1f)).
                m -= Integer.rotateLeft(m, agg[t] & 0x1f) ^ q >> (m & 0x1f);
            }

            int s = q ^ q - mix;
            // A signed comparison of mix shifted by the hash's low five bits against the hash
            // itself.
            if (mix << rot >= v) {
                m = (state ^ mix) - Integer.rotateLeft(m, m & 0x1f);
                mix = (s + mix) * 21 - (mix ^ Integer.reverseBytes(mix));
            } else {
                s ^= state + mix;
            }

            m ^= ((m | v) ^ m & 0x275) - Integer.rotateRight(s, state & 0x1f);
            h = s ^ ((v | m) ^ m & 0x242 ^ (mix + m) * 819);

            String raw = strings[i];
            String token = (raw == null) ? "" : raw.trim();
            // The suffix is the low five bits of (rotl(h,19) - m) ^ mix, as one or two hex digits.
            String key = token + Integer.toHexString((Integer.rotateLeft(h, 19) - m ^ mix) & 0x1f);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells into h and s, with mix fixed at state for the whole call, and
     * packs them. Unlike the other digests, s rather than h fills the low word.
     */
    public long checksumRowsMix(int[][] m) {
        int mix = state;
        int rev = Integer.reverseBytes(mix);
        int s = 994918860;
        int h = rev ^ 0x3b4d41cc;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                // Precedence reads this as h ^= (mix - h) - (s * v), so each cell enters through
                // its product with s.
                h ^= mix - h - s * v;

                for (int q = 1; q > 0; q--) {
                    s = s + state * h + (h >> (h & 0x1f));
                }

                // Precedence reads this as s = ((s + X) | mix) ^ (mix & 0x124), where X is rotr(h,
                // v & 0x1f) plus the masked term.
                s = (s + (Integer.rotateRight(h, v & 0x1f) + ((mix | s) ^ mix & 0x27e)) | mix) ^ mix & 0x124;

                // Four rounds mix h and s with state. mix itself never changes, so each round
                // applies the same transformation.
                int q = 4;
                do {
                    int cur = state;
                    h ^= mix - cur + (mix ^ h);
                    s -= ((mix | s) ^ mix & 0x37b) - (cur + mix);
                } while (--q > 0);
            }
        }

        // The high word is (rotl(s,10) + h) ^ mix, and the low word is s as unsigned.
        return (long) (Integer.rotateLeft(s, 10) + h ^ mix) << 32 ^ s & 0xffffffffL;
    }
}
