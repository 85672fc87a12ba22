/*
 * Maps strings, bytes, int and long arrays, small int matrices, doubles and string maps to derived
 * ints, longs, arrays, bucket counts, groupings and renamed maps. Each method runs fixed
 * arithmetic, shift and rotation rounds over local accumulators that start from the public seed
 * field. No method writes to a field, so every call starts fresh from the current seed and the
 * order of calls does not matter. Inputs are cut to fixed-length prefixes, and null arguments are
 * treated as empty. Many methods pack two ints into a long, or clear the sign bit before taking a
 * remainder to pick a bucket.
 */
package app.hash17;

import app.hash86.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines. Inputs are capped: strings at 64 characters,
 * arrays at 32 elements and matrices at 16 rows of 16 values.
 */
public final class HashMixer8 {
    /**
     * The methods read this field at call time and mix it into their starting values. Because it
     * is public and not final, assigning a new value changes every later result, while calls
     * already finished are unaffected.
     */
    public int seed = 720843;
    public final long stamp;

    /**
     * Only stamp is assigned here; seed keeps its field initializer until a caller reassigns it.
     */
    public HashMixer8() {
        stamp = 230122206L;
    }

    /**
     * Folds up to the first 64 characters of s into one int, in forward order. Each character runs
     * two branch rounds, then four rounds that mix in the bit-reversed character, then shifts acc
     * left by the character's low five bits. A null string is read as empty, so null and "" give
     * the same result for a given salt.
     */
    public int hashString(String s, int salt) {
        int m = salt ^ this.seed;
        int acc = 230122707;
        int rv = Integer.reverseBytes(m) ^ 0xdb764d3;
        String text2 = s == null ? "" : s;
        // Characters past index 63 are ignored, so two strings that share their first 64
        // characters hash alike.
        int max = Math.min(text2.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = text2.charAt(i);
            for (int j = 2; j > 0; j--) {
                if ((acc ^ m) >= rv) {
                    rv ^= acc * rv;
                } else {
                    acc = m >>> ((j - 1) & 0x1f);
                }
            }

            m = (acc + rv) * 637;

            for (int k = 0; k < 4; k++) {
                int tmp = acc ^ (Integer.reverse(ch) ^ rv ^ rv - acc);
                acc = rv - tmp - (tmp & 0x1d1 ^ (tmp | k));
            }

            // The shift distance is the character's low five bits, for example 'A' (65) gives 65 &
            // 31 = 1. Bits shifted off the top are lost before rv * rv is added.
            acc = (acc << (ch & 0x1f)) + rv * rv;
        }

        // For an empty string the loop never runs, so the result depends only on salt and seed
        // through the initial m and rv.
        return Integer.rotateLeft(acc, 10) ^ m ^ rv;
    }

    /**
     * Walks at most 16 rows of at most 16 values each, reading every row from right to left. Per
     * value it updates acc, picks one of three updates from the low two bits of acc ^ v, then
     * advances mix from a rotation by the value's low bits. The final state, mix and acc are
     * packed into a long.
     */
    public long hashIntMatrix(final int[][] matrix) {
        int state = this.seed;
        int acc = 230122284;
        int mix = Integer.bitCount(state) ^ 0xdb7632c;
        // A null matrix gives zero rows, and the loop is skipped, so the packed result comes from
        // the starting values alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching any accumulator, so a null row and an empty
            // row give the same result.
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Reads the row right to left: with cols = 3, c = 0 reads row[2] and c = 2 reads
                // row[0].
                int v = row[cols - 1 - c];
                int cleared = state ^ state;
                acc ^= (acc + mix) * 461 + cleared;
                int rotated = mix + Integer.rotateRight(mix, this.seed & 0x1f);

                // Low two bits choose the step: 0 rewrites state, 1 replaces acc from the
                // bit-reversed value, and 2 or 3 take the default subtraction.
                switch ((acc ^ v) & 3) {
                    case 0 -> state = acc + acc ^ cleared;
                    case 1 -> acc = Integer.reverse(v) ^ rotated;
                    default -> acc -= (this.seed + acc) * 317;
                }

                mix = rotated ^ Integer.rotateLeft(rotated, v & 0x1f) + (Integer.highestOneBit(acc) ^ state);
            }
        }

        // High 32 bits come from (rotl(acc,30) + mix) ^ state. The mask keeps acc from
        // sign-extending into them. For example, a high word of 1 and acc = -1 give
        // 0x00000001FFFFFFFF, whereas an unmasked acc would set all 64 bits.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array whose length is the input length capped at 32, and leaves data
     * unchanged. A null input gives an empty array. Each output byte comes from m, acc and rv
     * after two branch rounds per position, and rv is re-derived from m at each step.
     */
    public byte[] transformBytes(final byte[] data, int salt) {
        int m = salt ^ this.seed;
        int acc = 230122687;
        int rv = Integer.reverse(m) ^ 0xdb764bf;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = rv ^ acc - m + (this.seed + acc);
            int u = t - (Integer.reverseBytes(m) ^ t ^ (t ^ acc));
            int round = 2;

            // Runs exactly twice, since --round goes 2 → 1 → 0.
            do {
                if (((u | m) ^ u & 0x69) >= u) {
                    acc = m * m - (acc >> (acc & 0x1f));
                } else {
                    acc ^= Integer.rotateRight(acc, m & 0x1f) ^ ((this.seed | u) ^ u & 0x198);
                }
            } while (--round > 0);

            rv = Integer.rotateLeft(m, u & 0x1f);
            // Parses as (rotl(acc,23) + rv) ^ m. The byte cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) + rv ^ m);
        }

        return out;
    }

    /**
     * Derives one int from value and seed with no loop over input. It first makes a one-time
     * choice between two updates, then runs four rounds that adjust rv or u, then combines w, z
     * and u in a final expression.
     */
    public int mixInt(int value) {
        int m = this.seed ^ value;
        int acc = 230122528;
        int rv = Integer.reverseBytes(m) ^ 0xdb76420;

        // The shift binds before ==, so this compares the constant shifted right by rv's low five
        // bits against value. The else branch XORs rv with the same expression it was built from,
        // which leaves rv at zero.
        if (230122528 >> (rv & 0x1f) == value) {
            acc = Integer.rotateRight(rv, this.seed & 0x1f);
        } else {
            rv ^= Integer.reverseBytes(m) ^ 0xdb76420;
        }

        int state = this.seed;
        int t = m ^ (rv + state) * 607 - (m + acc) * 75;
        int u = t - (state ^ rv ^ Integer.rotateRight(t, t & 0x1f));

        // Four fixed rounds. Because acc and seed do not change inside the loop, the test seed +
        // acc > i is recomputed only against the rising i.
        for (int i = 0; i < 4; i++) {
            if (this.seed + acc > i) {
                rv -= Integer.rotateRight(rv, u & 0x1f) - (acc - u);
            } else {
                u += acc;
            }
        }

        int w = acc - ((Integer.bitCount(acc) ^ rv) - value * acc);
        int z = u - this.seed + (u << (w & 0x1f)) ^ rv;
        // The rotation covers w + ((reverse(w) ^ w) - u * z). The sum with z is then taken, and u
        // is XORed in last.
        return u ^ Integer.rotateLeft(w + ((Integer.reverse(w) ^ w) - u * z), 18) + z;
    }

    /**
     * Returns seven counters filled by one increment per position, for up to the first 64
     * positions of text. The state, acc and mix values evolve at each step. A null or empty text
     * yields all zeros.
     */
    public int[] bucketCounts(final String text) {
        int state = this.seed;
        int acc = 230122979;
        int mix = Integer.bitCount(state) ^ 0xdb765e3;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        // Fixed size 7 matches the % 7 used to pick an index below.
        int[] out = new int[7];

        for (int i = 0; i < limit; i++) {
            safeText.charAt(i);
            Integer.reverse(acc);

            for (int k = 0; k < 3; k++) {
                mix = acc - state - (mix >> (state & 0x1f));
            }

            state ^= state - acc + state * acc;
            acc = acc - acc + ((mix | mix) ^ mix & 0x4f);
            mix -= Integer.rotateRight(state, acc & 0x1f) ^ Integer.rotateLeft(state, this.seed & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is always 0..6. For
            // example, -5 becomes 2147483643, and % 7 gives 4, whereas plain -5 % 7 would be -5
            // and fail as an index. Each hit adds 1 to 4, so the counters sum to between limit and
            // 4 × limit.
            out[((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Assigns up to 32 values to four buckets, 0..3, from evolving state, acc and mix. Each value
     * is stored XORed with that step's mix. Only buckets that receive a value appear in the
     * result, so null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] arr) {
        int state = this.seed;
        int acc = 230122655;
        int mix = Integer.bitCount(state) ^ 0xdb7649f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Runs four times with round = 4, 3, 2, 1. Each round value also feeds
            // Integer.reverseBytes in the else branch.
            int round = 4;

            do {
                if ((acc ^ state) <= state) {
                    state ^= acc * acc;
                } else {
                    acc += (Integer.reverseBytes(round) ^ mix) - ((acc | state) ^ acc & 0x127);
                }
            } while (--round > 0);

            int tmp = mix ^ state >> (state & 0x1f);

            if (tmp + tmp != state) {
                acc = (tmp << (v & 0x1f)) - (acc - state);
                state += (state ^ acc) + (state >> (acc & 0x1f));
            } else {
                tmp += tmp - v;
            }

            mix = tmp - (tmp + acc);
            acc -= Integer.rotateRight(state, mix & 0x1f);
            // Clearing the sign bit keeps the remainder non-negative, giving a key in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 4;
            // The list is created on a bucket's first use. Because the map is a LinkedHashMap, its
            // keys appear in the order buckets were first hit, not in numeric order.
            List<Integer> lst = groups.computeIfAbsent(bucket, key -> new ArrayList<>());

            // The stored number is v ^ mix, not v, so getting the original back requires the same
            // step's mix.
            lst.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Returns a new array, up to 32 bytes long, where each output byte depends on the input byte
     * at that position and on m, acc and rv carried from earlier positions. A null input gives an
     * empty array, and data itself is not written.
     */
    public byte[] mixBytes(final byte[] data, final int salt) {
        int m = salt ^ this.seed;
        int acc = 230122636;
        int rv = Integer.bitCount(m) ^ 0xdb7648c;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            for (int k = 0; k < 2; k++) {
                m = Integer.rotateLeft(acc, this.seed & 0x1f) + rv * acc;
            }

            // The byte is sign-extended when added to acc, so an input 0xFF contributes -1, not
            // 255.
            int g = acc ^ (b + acc) * 853 + rv * acc;
            m = m + rv + (rv ^ g);
            acc = g - (this.seed * m - Integer.rotateLeft(g, rv & 0x1f));
            // Parses as (rotl(acc,15) - rv) ^ m, cut to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) - rv ^ m);
        }

        return out;
    }

    /**
     * Returns the last index in the first 32 elements whose derived value equals target, or -1 if
     * none match or arr is null or empty. Scanning continues after a match, so if positions 1 and
     * 4 both match, 4 is returned. The comparison uses the mixed state, not arr[i] itself.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int m = this.seed ^ target;
        int acc = 230122422;
        int rv = Integer.bitCount(m) ^ 0xdb763b6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // sel selects how picked is formed: 0 uses m ^ seed, 1 uses an arithmetic blend of m,
            // seed and acc, and 2 or 3 rotate rv by the element's low five bits.
            int sel = Integer.rotateRight(m, m & 0x1f) & 3;
            int picked = sel != 0
                    ? sel != 1 ? Integer.rotateLeft(rv, v & 0x1f) : m - ((m + m) * 559 ^ (this.seed + acc) * 829)
                    : m ^ this.seed;
            int cleared = acc ^ acc;
            int state = this.seed;
            rv += cleared ^ (acc ^ state);
            int clearedRv = rv ^ rv;
            acc ^= acc >>> (v & 0x1f) ^ clearedRv;
            m = picked ^ acc + acc + (Integer.highestOneBit(state) ^ rv);
            int round = 4;

            // Four passes. Each one rebuilds m from acc, with the rotation distance taken from the
            // previous m.
            do {
                m = Integer.rotateRight(acc, (m ^ clearedRv) & 0x1f);
            } while (--round > 0);

            // ^ binds after -, so this is (rotl(acc,6) - rv) ^ m compared with target.
            if ((Integer.rotateLeft(acc, 6) - rv ^ m) == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Copies each entry of map into a new LinkedHashMap in the input's iteration order. Each key
     * becomes prefix + key + a hex suffix drawn from evolving state, acc and mix. The suffix
     * depends on the key's hashCode and on all earlier entries, so reordering the input changes
     * the suffixes.
     */
    public Map<String, String> hashMapKeys(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 230122661;
        int mix = Integer.reverse(state) ^ 0xdb764a5;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty result before prefix is examined.
        if (map == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null. A
            // null value likewise becomes "null" when stored.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int p = state ^ Integer.rotateRight(mix, mix & 0x1f);
            int q = (mix + acc) * 173 ^ mix * mix;
            int r = p - (Integer.rotateRight(acc, p & 0x1f) - ((this.seed | p) ^ p & 0x54));

            // Three rounds. q self-rotates by its own low five bits, and acc is multiplied by r
            // each time, with overflow wrapping.
            for (int i = 0; i < 3; i++) {
                q += Integer.rotateLeft(q, q & 0x1f);
                acc *= r;
            }

            state = r - (r << (acc & 0x1f));
            mix = q ^ kh * q;
            // Integer.toHexString prints the unsigned value without leading zeros, for example -1
            // → "ffffffff" and 255 → "ff". If two entries produce the same final key, the later
            // put replaces the earlier value.
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(acc, 9) - mix ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Derives one int from value and seed through a fixed setup, a three-round loop and a final
     * rotation. Only u and w change inside the loop, and rv is fixed after its first assignment.
     */
    public int mixValue(int value) {
        int m = this.seed ^ value;
        int rv = Integer.reverse(m) ^ 0xdb763d5;
        int t = m ^ rv - value + (Integer.reverse(230122453) ^ m);
        int u = t + (t >>> (t & 0x1f) ^ 230122453 + t) ^ 230122453 * value - (230122453 - value);
        int w = ((0xdb763d5 | u) ^ 0x2c4) - (rv >>> (value & 0x1f));

        for (int i = 3; i > 0; i--) {
            // Tests whether (w + w) * 525, with wrapping, is at least w. Depending on the result,
            // either u gains a rotated w or w is XORed with a rotated u.
            if ((w + w) * 525 >= w) {
                u += Integer.rotateRight(w, u & 0x1f);
            } else {
                w ^= Integer.rotateRight(u, this.seed & 0x1f);
            }
        }

        // Parses as rotl(w,31) ^ u ^ rv.
        return Integer.rotateLeft(w, 31) ^ u ^ rv;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals key, or -1.
     * Each element can change m, rot or rc through a four-way switch. rc and m carry across
     * elements, while rot is rebuilt from rc at every step.
     */
    public int findKeyIndex(int[] arr, int key) {
        int m = this.seed ^ key;
        Integer.reverse(m);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int rc = 230122430;
        int ans = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(rc, m & 0x1f);
            int state = this.seed;

            // The selector is rot shifted right unsigned by seed's low five bits, then masked to
            // 0..3. Case 2 squares rc into itself, so later rotations start from a changed rc.
            switch (rot >>> (state & 0x1f) & 3) {
                case 0 -> m += state + rc + (v + rc) * 559;
                case 1 -> rot -= ((v | m) ^ m & 0x22a) + (Integer.reverseBytes(state) ^ rot);
                case 2 -> rc += rc * rc;
                default -> rot ^= v * rc;
            }

            int rv = rot - ((this.seed + rot) * 801 - Integer.rotateLeft(rot, rot & 0x1f));

            // Parses as (rotl(rc,21) - rv) ^ m compared with key. A later match overwrites ans.
            if ((Integer.rotateLeft(rc, 21) - rv ^ m) == key) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Same key-renaming shape as the other map methods. Per entry, mix and state move first, then
     * acc is formed from the key's hashCode, and a switch on mix * seed picks a final adjustment
     * before the key is written.
     */
    public Map<String, String> rehashMapKeys(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 230122309;
        int mix = Integer.reverse(state) ^ 0xdb76345;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            mix += Integer.highestOneBit(mix) ^ mix ^ (Integer.reverse(state) ^ mix);
            state -= Integer.rotateLeft(acc, this.seed & 0x1f);
            int t = state ^ kh;
            int current = this.seed;
            acc = t - (mix ^ current);

            // Multiplication binds before &, so the switch reads the low two bits of the product.
            switch (mix * current & 3) {
                case 0 -> acc += ((mix | current) ^ mix & 0x31a) + (state ^ acc);
                case 1 -> acc = t ^ (current ^ state);
                default -> state = state * acc + (mix + mix) * 7;
            }

            // Parses as hex of (rotl(acc,24) - mix) ^ state, appended after prefix and key.
            out.put(
                    pre + k + Integer.toHexString(Integer.rotateLeft(acc, 24) - mix ^ state),
                    String.valueOf(e.getValue())
            );
        }

        return out;
    }

    /**
     * Fills out with derived values, not copies of src, for up to 32 elements. It then sorts them
     * in place with selection sort, ascending or, when descending is true, descending. Null or
     * empty src gives an empty array.
     */
    public int[] sortIntCopy(final int[] src, boolean descending) {
        int state = this.seed;
        int acc = 230122793;
        int mix = Integer.reverseBytes(state) ^ 0xdb76529;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = mix + (this.seed ^ acc);

            for (int k = 1; k > 0; k--) {
                acc = (acc ^ (t ^ t) - t * t) + (t - t);
            }

            mix = Integer.rotateLeft(acc, state & 0x1f) - Integer.rotateLeft(state, t & 0x1f);

            // Low two bits of mix rotated by its own low five bits pick one of four updates. Only
            // case 1 mixes the element v in directly.
            switch (Integer.rotateLeft(mix, mix & 0x1f) & 3) {
                case 0 -> acc += ((mix | state) ^ mix & 0x1a6) - state * acc;
                case 1 -> mix = (mix + v) * 331;
                case 2 -> state = (this.seed | mix) ^ mix & 0x13f;
                default -> mix <<= acc & 0x1f;
            }

            state -= Integer.bitCount(mix) ^ mix;
            // Each slot holds rotl(acc,27) ^ state ^ mix for that step, before any sorting.
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }

        // selection sort
        int i = 0;

        // Each pass moves the extreme of out[i..n-1] into slot i. Ascending [3,1,2]: pass 0 picks
        // 1 and gives [1,3,2], pass 1 picks 2 and gives [1,2,3], and pass 2 swaps index 2 with
        // itself.
        while (i < n) {
            int pick = i;
            int j = i + 1;

            while (j < n) {
                // Comparisons are strict, so when values tie the first one found stays picked.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }

                j++;
            }

            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
            i++;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals key, or -1. m,
     * acc and rv carry from element to element, so the outcome at one position depends on all
     * earlier elements.
     */
    public int findMatchIndex(int[] arr, int key) {
        int m = this.seed ^ key;
        int acc = 230122899;
        int rv = Integer.reverse(m) ^ 0xdb76593;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = rv - (((rv | m) ^ rv & 0x275) + (Integer.bitCount(v) ^ m));
            Integer.rotateRight(acc, v & 0x1f);
            Integer.reverseBytes(m);

            // Three rounds that subtract ((m | t) ^ (m & 0x1ab)) from t.
            for (int k = 0; k < 3; k++) {
                t -= (m | t) ^ m & 0x1ab;
            }

            int state = this.seed;
            m += (acc | state) ^ acc & 0x2d1;
            int shift = acc & 0x1f;
            // The same shift, taken from acc's low five bits, is used for the left shift here and
            // for the arithmetic right shift of u below.
            int u = (t << shift) + (acc + acc);
            acc = (acc & 0x2e1 ^ (acc | state)) + (u >> shift);
            rv = u - state - (v ^ m);

            // Parses as (rotl(acc,31) - rv) ^ m compared with key.
            if ((Integer.rotateLeft(acc, 31) - rv ^ m) == key) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Groups up to 32 values into buckets 0..2, reading arr from last to first. Each value is
     * stored XORed with that step's mix. The TreeMap returns keys in ascending order, whatever
     * order they were first hit.
     */
    public Map<Integer, List<Integer>> groupByModulo(final int[] arr) {
        int state = this.seed;
        int acc = 230122353;
        int mix = Integer.bitCount(state) ^ 0xdb76371;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reverse read: with n = 3, i = 0 reads arr[2] and i = 2 reads arr[0].
            int v = arr[n - 1 - i];

            // + binds before &, so the switch reads the low two bits of acc + state.
            switch (acc + state & 3) {
                case 0 -> state += (mix << (state & 0x1f)) - (mix + acc);
                case 1, 2 -> acc ^= state + state;
                case 3 -> acc = mix * mix;
                default -> state -= state ^ state;
            }

            int t = state ^ (Integer.lowestOneBit(this.seed) ^ mix) - (state - mix);
            mix += (mix ^ v) - (mix + mix) * 29;
            state = t - (mix - mix - (this.seed ^ mix));
            // The sign bit is cleared before % 3, so the key is always 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> lst = out.computeIfAbsent(bucket, key -> new ArrayList<>());

            lst.add(v ^ mix);
        }

        return out;
    }

    /**
     * Builds one output character per input character for the first 64 characters, reading them
     * backwards. For a 70-character string it starts at index 63, not at the last character. Null
     * is read as empty.
     */
    public String scrambleString(String text) {
        String s = text == null ? "" : text;
        int state = this.seed;
        int acc = 230122945;
        int mix = Integer.bitCount(state) ^ 0xdb765c1;
        int hi = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < hi; i++) {
            char ch = s.charAt(hi - 1 - i);
            int t = mix - (Integer.highestOneBit(state) ^ acc);

            // state ^ state is zero, so this tests state >= 0. Only that branch multiplies the
            // character into t.
            if ((state ^ state) <= state) {
                t = state * ch - (t & 0x112 ^ (t | t));
            } else {
                state ^= Integer.rotateLeft(t, 0);
            }

            int u;

            // When the equality holds, the character enters u directly. Otherwise u comes from acc
            // rotated by seed's low five bits.
            if (((state | state) ^ state & 0x282) == t) {
                state ^= ((this.seed | t) ^ t & 0x1d2) - ((state | acc) ^ state & 0xe7);
                u = ch ^ t;
            } else {
                u = Integer.rotateLeft(acc, this.seed & 0x1f);
            }

            mix = t - u - (Integer.lowestOneBit(state) ^ state);
            state -= state * state;
            acc ^= Integer.rotateRight(state, mix & 0x1f) ^ acc >> (this.seed & 0x1f);
            // Six masked bits plus 32 give a code from 32 to 95: 0 becomes a space and 63 becomes
            // '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Builds one output character per input character for the first 64 characters, in forward
     * order, with null read as empty. acc starts from seed's byte-reversed value, and a four-way
     * switch on seed ^ acc picks each step's adjustment.
     */
    public String transformString(String text) {
        int state = this.seed;
        int acc = 0xdb7653c ^ Integer.reverseBytes(state);
        String s = text == null ? "" : text;
        int hi = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < hi; i++) {
            char ch = s.charAt(i);
            int round = 4;
            int t;

            // Runs four times with round = 4, 3, 2, 1. t holds the last computed value when the
            // loop exits.
            do {
                Integer.reverseBytes(acc);
                t = (Integer.reverse(state) ^ state) + (state + acc);
            } while (--round > 0);

            acc -= state - acc;
            int current = this.seed;
            int u = t ^ ((state | current) ^ state & 0x1c3);
            state = state ^ u * state ^ acc + current;

            // Low two bits of seed ^ acc pick the update. Only the default case uses the
            // character, as a shift distance of ch & 0x1f.
            switch ((current ^ acc) & 3) {
                case 0 -> acc ^= (state + acc) * 601 - ((acc | acc) ^ acc & 0x322);
                case 1 -> acc += Integer.rotateLeft(acc, u & 0x1f) - (u << (acc & 0x1f));
                case 2 -> u ^= acc - u ^ (Integer.reverseBytes(u) ^ state);
                default -> acc ^= (u >>> (ch & 0x1f)) + (acc ^ state);
            }

            // Same 32..95 output range as the other string method, from (rotl(u,5) - acc) ^ state.
            sb.append((char) (((Integer.rotateLeft(u, 5) - acc ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns a same-length array for up to 32 input ints. Each output combines the input with the
     * running mix and acc, so changing one element changes it and every later output.
     */
    public int[] mixSequence(final int[] arr) {
        int acc = 230123038;
        int mix = Integer.reverse(this.seed) ^ 0xdb7661e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // mix grows by a sum of acc terms, then loses acc rotated right by the element's low
            // five bits.
            mix = mix + (acc + acc + (this.seed + acc)) - (Integer.rotateRight(acc, v & 0x1f) + (acc ^ acc));

            for (int k = 0; k < 2; k++) {
            }

            int t = acc - mix + this.seed * mix;
            int u = v ^ mix ^ t * t;
            acc = t - ((u | mix) ^ u & 0x7b ^ Integer.rotateRight(mix, t & 0x1f));
            // The element enters only through u, and the output is u ^ rotl(acc,2) ^ mix.
            out[i] = u ^ Integer.rotateLeft(acc, 2) ^ mix;
        }

        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values into a packed long, reading each row right to
     * left and skipping null rows. Per value, state and acc are first stirred from mix, then the
     * element is folded in with a rotation by its low bits and two multiplications.
     */
    public long hashIntGrid(final int[][] mat) {
        int state = this.seed;
        int acc = 230123156;
        int mix = Integer.bitCount(state) ^ 0xdb76694;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = row[cols - 1 - c];
                state ^= (mix >>> (acc & 0x1f)) - (acc - acc);
                int shift = mix & 0x1f;
                Integer.rotateRight(acc, shift);

                for (int k = 0; k < 2; k++) {
                    acc -= Integer.rotateRight(state, shift);
                }

                for (int k = 3; k >= 0; k--) {
                    acc = state + state ^ state * k + (this.seed ^ state);
                }

                // This is the only step that reads v. It adds acc rotated right by v's low bits,
                // XORed with (acc + state) * 13, then XORs in (v + mix) * 775 and mix rotated by
                // shift.
                acc = acc + (Integer.rotateRight(acc, v & 0x1f) ^ (acc + state) * 13)
                        ^ ((v + mix) * 775 ^ Integer.rotateRight(mix, shift));
            }
        }

        // High word (rotl(acc,18) - mix) ^ state, low word acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns derived values for up to 32 ints, with state, acc and mix carried from one element
     * to the next. Two comparisons per element choose how t, w and mix are formed.
     */
    public int[] mixArray(final int[] src) {
        int state = this.seed;
        int acc = 230122495;
        int mix = Integer.reverse(state) ^ 0xdb763ff;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = mix ^ (acc * v ^ acc - acc);
            int current = this.seed;
            int u = acc + (state + current);
            int w;

            // With wrapping, t + state >= t fails when state is negative without overflow, or when
            // the sum overflows. For example, t = Integer.MAX_VALUE and state = 1 wrap to
            // MIN_VALUE and take the else branch.
            if (t + state >= t) {
                t = (t + v) * 211 ^ u + t;
                w = u - state * state;
            } else {
                w = u ^ v * t;
            }

            // When (state + state) * 545, which can wrap, is at most t, mix becomes -seed.
            // Otherwise mix becomes w, since t ^ (w ^ t) equals w.
            if ((state + state) * 545 <= t) {
                mix = t - (current + t);
            } else {
                mix = t ^ (w ^ t);
            }

            state ^= (state ^ w) - (mix - state);
            acc = w - (mix >> (state & 0x1f));
            // Parses as (rotl(acc,23) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }

        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values into a packed long. Unlike the right-to-left
     * grid methods, it reads each row left to right and skips null rows. At the end of each value,
     * mix is reset from seed + state, so state carries the history between values.
     */
    public long hashNestedInts(final int[][] matrix) {
        int state = this.seed;
        int acc = 230123164;
        int mix = Integer.reverse(state) ^ 0xdb7669c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = row[c];
                acc = ((mix | state) ^ mix & 0x21a) - Integer.rotateLeft(mix, acc & 0x1f);
                int t = mix + (mix + acc) * 537;

                // Four rounds. Each adds t + v to acc, then folds acc, the round number and a
                // shifted state back into t.
                for (int k = 0; k < 4; k++) {
                    acc += t + v;
                    t ^= acc + k - (state << (state & 0x1f));
                }

                int u = t + Integer.rotateLeft(t, v & 0x1f);
                int round = 2;

                // Runs twice with round = 2, 1. The round value feeds Integer.reverse in the else
                // branch.
                do {
                    if (u + u <= acc) {
                        u = acc - v - (state ^ v);
                    } else {
                        acc ^= state + state ^ (Integer.reverse(round) ^ u);
                    }
                } while (--round > 0);

                state ^= (acc | state) ^ acc & 0x2ad ^ Integer.rotateLeft(state, acc & 0x1f);
                mix = this.seed + state;
            }
        }

        // High word rotl(acc,15) ^ state ^ mix, low word acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int. Swapping a and b leaves m unchanged, and a is used
     * again only when sel is 1, so on every other path the result is symmetric in a and b.
     */
    public int combineInts(int a, int b) {
        int m = b ^ a ^ this.seed;
        int acc = 230122770;
        int rv = Integer.bitCount(m) ^ 0xdb76512;
        int t = m - (this.seed + 230122770) * 797;

        // Two rounds. Each either steps t by a wrapped multiply or, when t << 18 equals rv,
        // adjusts rv from t.
        for (int i = 2; i > 0; i--) {
            if (t << 18 != rv) {
                t -= (t + 230122770) * 775 + 460245540;
            } else {
                rv -= t - 230122770;
            }
        }

        int u = t - (this.seed ^ 0xdb76512 ^ Integer.rotateRight(t, 18));
        // + binds before &, so sel is the low two bits of the constant plus u.
        int sel = 230122770 + u & 3;

        // sel picks the effect: 0 changes nothing, 1 replaces acc with rv rotated by a's low bits,
        // 2 adds a rotated u to rv, and 3 leaves rv and acc as they are.
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    Integer.reverse(230122770);
                } else {
                    rv += Integer.rotateLeft(u, rv & 0x1f);
                }
            } else {
                acc = Integer.rotateRight(rv, a & 0x1f);
            }
        }

        int state = this.seed;
        int w = acc - ((rv << (state & 0x1f)) - ((acc | state) ^ acc & 0xc7));
        int z = rv + w - ((rv | state) ^ rv & 0x1d0);
        // Parses as rotl(w,7) ^ z ^ (rv + ((rv << (w & 31)) + (z - state))).
        return Integer.rotateLeft(w, 7) ^ z ^ rv + ((rv << (w & 0x1f)) + (z - state));
    }

    /**
     * Groups up to 32 values into buckets 0..5, stored as v ^ mix. The LinkedHashMap keeps buckets
     * in first-hit order. Only buckets that receive a value are present.
     */
    public Map<Integer, List<Integer>> groupBySlot(int[] src) {
        int state = this.seed;
        int acc = 230122979;
        int mix = Integer.reverse(state) ^ 0xdb765e3;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = src[i];
            // Integer.lowestOneBit keeps only the lowest set bit of v, for example 12 → 4, and 0
            // stays 0. Elements sharing that bit therefore enter t alike here.
            int t = state ^ (Integer.lowestOneBit(v) ^ mix);
            int shift = mix & 0x1f;
            int u = Integer.rotateRight(t, shift) - (mix >> (t & 0x1f));
            state = u - ((mix | u) ^ mix & 0x145);

            // Two rounds with wrapping multiplies by 461 and 79.
            for (int k = 0; k < 2; k++) {
                acc ^= (acc + acc) * 461;
                state = (state + mix) * 79;
            }

            acc = Integer.rotateLeft(mix, shift) - (acc + (mix + state) ^ state);
            // The sign bit is cleared before % 6, so the key is 0..5.
            int bucket = ((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> lst = groups.computeIfAbsent(bucket, key -> new ArrayList<>());

            lst.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Fills out with derived values, not copies of data, for up to 32 elements, then
     * insertion-sorts them in place. A true descending gives largest first. Null or empty data
     * gives an empty array.
     */
    public int[] insertionSortInts(final int[] data, boolean descending) {
        int state = this.seed;
        int acc = 0xdb76417 ^ Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = Integer.highestOneBit(state) ^ state;
            state ^= (t + acc) * 829 - (acc + state);
            int round = 3;

            do {
                // Three rounds. Each either rebuilds state from t and acc, or sets acc to seed ^
                // t, depending on a wrapped product.
                if ((state + t) * 275 < acc) {
                    state = t - acc ^ t >> (this.seed & 0x1f);
                } else {
                    acc = this.seed ^ t;
                }
            } while (--round > 0);

            int u = v * state;
            acc -= Integer.highestOneBit(acc) ^ u;
            // Parses as (rotl(u,26) - acc) ^ state. The element enters through u = v * state.
            out[i] = Integer.rotateLeft(u, 26) - acc ^ state;
        }

        // Insertion sort. Ascending [3,1,2]: i = 1 shifts 3 right and places 1, giving [1,3,2]. i
        // = 2 shifts 3 right and places 2 after 1, giving [1,2,3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            for (; j >= 0; j--) {
                // Strict comparisons stop at equal values, so equal numbers keep their relative
                // order.
                if ((descending && out[j] < key) || (!descending && out[j] > key)) {
                    out[j + 1] = out[j];
                } else {
                    break;
                }
            }

            // If the inner loop ran past the front, j is -1 and key lands at index 0.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values, read right to left, into a packed long. Null
     * rows are skipped. The element enters first as a rotation distance for acc, then as a factor
     * multiplied with acc into state.
     */
    public long hashGrid(final int[][] grid) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0xdb76537;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = row[cols - 1 - c];
                // Parses as rotateRight(acc, v & 31) ^ (state >> 23), with an arithmetic right
                // shift.
                acc = Integer.rotateRight(acc, v & 0x1f) ^ state >> 23;
                int t = state + (state + acc ^ ((0xdb76537 | state) ^ 0x13));

                for (int i = 0; i < 2; i++) {
                    t -= (this.seed | t) ^ t & 0xb6;
                }

                state = t + v * acc;
            }
        }

        // High word mixes a fixed rotated constant with state and acc, so only state and acc vary
        // with input. The low word is acc as unsigned.
        return (long) (Integer.rotateLeft(230122807, 6) ^ state ^ acc) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns up to 32 scaled doubles. Each input is multiplied by an integer factor from 1 to 128
     * and divided by |mix| + 1, which is at least 1. Zeros stay zero, NaN stays NaN, and
     * infinities stay infinite, with the input's sign kept. Null gives an empty array.
     */
    public double[] scaleDoubles(final double[] xs) {
        int state = this.seed;
        int acc = 230122309;
        int mix = Integer.reverseBytes(state) ^ 0xdb76345;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the IEEE bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, this is 0.
            int b = (int) Double.doubleToLongBits(xs[i]);
            int s = b & 0x1f;
            int t = mix + (acc >>> s);
            int u = t + (((state | b) ^ state & 0x177) - (t - this.seed)) + state;
            int w = u * 519;
            mix = u ^ Integer.rotateRight(w, s);

            for (int k = 0; k < 1; k++) {
                state += (mix >> s) + (mix - state);
                mix ^= (mix + k) * 509;
            }

            int q = w | state;
            acc = w ^ (w & 0x36b ^ q) - (q ^ w & 0x271);
            // Math.abs acts on the value after conversion to double, so mix = Integer.MIN_VALUE
            // gives 2147483648.0 rather than a negative divisor. The result's size is at most 128
            // times the input's.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Hashes up to the first 32 longs, processed from last to first, into a packed long. Each long
     * is folded to an int, and a branch on state's byte order decides whether mix and t or state
     * take the next update.
     */
    public long hashLongs(final long[] src) {
        int state = this.seed;
        int acc = 230122624;
        int mix = Integer.bitCount(state) ^ 0xdb76480;
        int n = src == null ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < n; i++) {
            long v = src[n - 1 - i];
            // XOR-folds the halves: v = 0x0000000100000002 gives hv = 2 ^ 1 = 3. hv is used only
            // in the else branch below.
            int hv = (int) (v ^ v >>> 32);
            int t = acc + ((Integer.reverseBytes(mix) ^ mix) - (Integer.lowestOneBit(mix) ^ mix));

            // Compares state's byte-reversed value XORed with state against state itself. The
            // result selects which accumulators change.
            if ((Integer.reverseBytes(state) ^ state) <= state) {
                mix ^= Integer.rotateRight(t, mix & 0x1f) + (mix + state);
                t ^= t * t;
            } else {
                state -= t + t + (Integer.bitCount(hv) ^ mix);
            }

            state -= mix * t;
            int current = this.seed;
            acc = t ^ mix - current - (Integer.reverse(current) ^ mix);
            mix -= (state ^ acc) + Integer.rotateRight(state, mix & 0x1f);
        }

        // High word rotl(acc,6) ^ state ^ mix, low word acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int from x, y and seed. y enters only through m, while x also feeds p, q and rv
     * and, in case 3, a rotation distance, so swapping x and y can change the result.
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ this.seed;
        Integer.bitCount(m);
        int state = this.seed;
        int p = 230122686 + state + (0xdb764be ^ m);
        int q = 230122686 - (m - x - (state + m));
        int rv = p - (m * p - ((p | x) ^ p & 0xb0));
        int r = (q | rv) ^ q & 0x1c8 ^ (rv + rv) * 763;
        int s = rv + r;
        // t starts at zero, since r ^ r is 0. In case 0 the lowestOneBit term is therefore 0 and r
        // simply gains s.
        int t = r ^ r;

        switch (Integer.rotateLeft(s, s & 0x1f) & 3) {
            case 0 -> r += Integer.lowestOneBit(t) ^ s;
            case 1 -> t += (r + t) * 507 - ((t | r) ^ t & 0x32);
            case 2 -> s = (s << (t & 0x1f)) - (t + r) * 461;
            case 3 -> t = Integer.rotateLeft(t, x & 0x1f);
            default -> s ^= r + t;
        }

        // Parses as (rotl(r,8) - s) ^ t.
        return Integer.rotateLeft(r, 8) - s ^ t;
    }

    /**
     * Sort direction comes from desc: true gives largest first and false gives smallest first. The
     * sorted values are derived from src, not copied. Up to 32 elements are produced, and null
     * gives an empty array.
     */
    public int[] sortIntCopyDesc(int[] src, boolean desc) {
        int state = this.seed;
        int acc = 230123119;
        int mix = Integer.reverse(state) ^ 0xdb7666f;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t;

            // Compares mix rotated right by the element's low bits with mix itself. The taken
            // branch decides whether v enters t through a product.
            if (Integer.rotateRight(mix, v & 0x1f) > mix) {
                acc -= acc * acc + (mix ^ mix);
                t = acc * v ^ (state ^ v);
            } else {
                t = this.seed ^ acc;
            }

            acc = acc - t - (v + state) * 449;
            int u = Integer.bitCount(state) ^ state;
            int current = this.seed;
            mix = u + (state << (current & 0x1f));
            state = (mix | acc) ^ mix & 0x216 ^ (acc >>> (current & 0x1f)) + (Integer.reverseBytes(mix) ^ acc);
            // Parses as (rotl(acc,22) - mix) ^ state, before sorting.
            out[i] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }

        // selection sort
        int i = 0;

        // Same selection sort as the other sorting method: each pass moves the extreme of the
        // remaining tail into slot i, and the first of several equal extremes is picked.
        while (i < n) {
            int pick = i;
            int j = i + 1;

            while (j < n) {
                if ((desc && out[j] > out[pick]) || (!desc && out[j] < out[pick])) {
                    pick = j;
                }

                j++;
            }

            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
            i++;
        }

        return out;
    }

    /**
     * A new Scrambler is built on each call, and a enters only through its mixSeed result, so
     * inputs giving the same helper value give the same output here. The rest combines helper with
     * seed through two rounds, a switch and a final blend.
     */
    public int mixViaHelper(final int a) {
        Scrambler s = new Scrambler();
        int helper = s.mixSeed(a);
        int mask = this.seed ^ helper;
        int acc = 230122764;
        int rv = Integer.reverseBytes(mask) ^ 0xdb7650c;

        // Two rounds. When the test holds, acc is rebuilt from mask and helper. Otherwise acc
        // becomes zero.
        for (int i = 0; i < 2; i++) {
            if (((this.seed | rv) ^ rv & 0x237) <= mask) {
                acc = mask << (helper & 0x1f) ^ rv * helper;
            } else {
                acc -= acc;
            }
        }

        int state = this.seed;

        // No arm handles 0, and an arrow switch on int needs no default, so a value of 0 leaves
        // mask and acc unchanged.
        switch ((rv ^ state) & 3) {
            case 1 -> mask += rv - mask;
            case 2 -> acc ^= Integer.bitCount(acc) ^ acc;
            case 3 -> mask ^= (state + mask) * 165;
        }

        int p = (mask | helper) ^ mask & 0x2c;
        int q = mask + (p ^ mask ^ this.seed + acc);
        int r = q + (((q | helper) ^ q & 0x272) - (acc >>> (q & 0x1f)));
        int t = r + (Integer.reverseBytes(helper) ^ r ^ this.seed + r);
        // Parses as rotl(acc,22) ^ t ^ p.
        return Integer.rotateLeft(acc, 22) ^ t ^ p;
    }

    /**
     * Returns a list of up to 64 packed longs. seedStart sets both the count and, through m, the
     * starting state. Each element depends on every earlier one, since m, acc and rv carry across
     * iterations.
     */
    public List<Long> generateLongs(int seedStart) {
        int m = this.seed ^ seedStart;
        int acc = 230122763;
        int rv = Integer.bitCount(m) ^ 0xdb7650b;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: -3 gives 0, 10 gives 10 and 200 gives 64.
        int n = Math.min(64, Math.max(0, seedStart));

        for (int i = 0; i < n; i++) {
            int t = m + (acc >> (m & 0x1f));
            acc ^= t ^ i ^ t + rv;

            // rv << 1 > rv holds for positive rv without overflow, for example 5 → 10. It fails
            // for negatives such as -5 → -10, and for 0x40000000, whose doubling wraps to
            // MIN_VALUE.
            if (rv << 1 > rv) {
                t += (t + i) * 541 + (acc << (acc & 0x1f));
            } else {
                acc -= t + t;
            }

            int u = t + (acc * i - acc * rv);
            rv -= Integer.bitCount(acc) ^ acc;

            for (int j = 0; j < 3; j++) {
                int state = this.seed;
                // Three rounds. The ternary picks rv shifted right by seed's low bits, or state +
                // rv, before XORing the result into u.
                u ^= ((u | state) ^ u & 0x222) < acc ? rv >> (state & 0x1f) : state + rv;
            }

            m = (u ^ Integer.reverse(this.seed)) + Integer.rotateRight(acc, rv & 0x1f);
            // High word (rotl(acc,30) - rv) ^ m, low word acc as unsigned 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 30) - rv ^ m) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals key, or -1. m,
     * acc and rv carry across elements, so earlier elements affect later comparisons.
     */
    public int searchMatchIndex(int[] src, int key) {
        int m = this.seed ^ key;
        int acc = 230122840;
        int rv = Integer.reverseBytes(m) ^ 0xdb76558;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int ans = -1;

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int p = ((rv | m) ^ rv & 0x1d8) - (rv - rv);
            int q = m ^ Integer.rotateLeft(p, this.seed & 0x1f) + Integer.rotateLeft(acc, this.seed & 0x1f);
            int r = q ^ p - acc + (acc + q) * 285;
            int shift = p & 0x1f;
            int t = r ^ (r << shift) + Integer.rotateRight(r, v & 0x1f);
            rv = Integer.rotateRight(acc, shift) ^ ((p | t) ^ p & 0x305) ^ p;

            // Two passes with k = 2, 1. rv ^ rv is zero, so the first pass subtracts rv and the
            // second subtracts nothing.
            for (int k = 2; k > 0; k--) {
                acc = (acc * t ^ (Integer.lowestOneBit(v) ^ acc)) + ((rv ^ rv) - rv * (k - 1));
            }

            m = t - (rv + t) * 575;

            // Compares rotl(acc,2) ^ m ^ rv with key. A later match overwrites ans.
            if ((Integer.rotateLeft(acc, 2) ^ m ^ rv) == key) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Derives one int from value and seed with no input loop. Setup values feed four acc rounds
     * and one branch, and the result combines t, u and q.
     */
    public int mixHash(int value) {
        int rc = value ^ this.seed;
        int acc = 230122556;
        int rv = Integer.bitCount(rc) ^ 0xdb7643c;
        int turn = Integer.rotateLeft(rc, this.seed & 0x1f);
        int state = this.seed;
        int p = rc - (turn + (230122556 - state));
        // rv ^ rv is zero, so q starts equal to rv.
        int q = rv - (rv ^ rv);
        int r = p ^ (p - p ^ (Integer.bitCount(state) ^ p));
        // r - (r + r) equals -r with wrapping, so t starts as the negation of r.
        int t = r - (r + r);

        // Four rounds. Each rebuilds acc from t, q and acc's previous value.
        for (int i = 0; i < 4; i++) {
            int t3 = acc + ((t + t) * 835 - (t ^ acc));
            acc = t3 ^ (q * t ^ (Integer.lowestOneBit(t3) ^ q));
        }

        int u = acc + ((t | q) ^ t & 0x366);

        // Runs once with i = 0, so the u * i term in the else branch is zero.
        for (int i = 0; i < 1; i++) {
            if (t * u <= 25) {
                q ^= (u + t) * 701;
            } else {
                t += u * i ^ u - this.seed;
            }
        }

        // Parses as t ^ (rotl(u,13) - q).
        return t ^ Integer.rotateLeft(u, 13) - q;
    }

    /**
     * Renames keys as prefix + key + hex suffix into a new LinkedHashMap in input order, with
     * values passed through String.valueOf. A null map returns an empty map.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 230123038;
        int mix = Integer.reverse(state) ^ 0xdb7661e;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int v = acc ^ state >>> (mix & 0x1f);

            // Runs once. state -= state leaves state at zero, so the tests that follow compare mix
            // against zero.
            for (int i = 1; i > 0; i--) {
                mix ^= v + mix;
                state -= state;
            }

            Integer.highestOneBit(state);
            int round = 2;

            // Two passes. When mix + mix >= state, the key's hashCode bit count is XORed into mix,
            // which is where the key affects the suffix.
            do {
                if (mix + mix >= state) {
                    mix ^= Integer.bitCount(kh) ^ state;
                }
            } while (--round > 0);

            acc = state << (state & 0x1f);
            // Parses as hex of (rotl(acc,23) + mix) ^ state, appended after prefix and key.
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values, read right to left, into a packed long. Null
     * rows are skipped. Each element is folded into v first, and mix, state and acc all derive
     * from v.
     */
    public long hashGridValues(final int[][] values) {
        int state = this.seed;
        int acc = 230122952;
        int mix = Integer.bitCount(state) ^ 0xdb765c8;
        int rows = values == null ? 0 : Math.min(values.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Parses as (acc - (element ^ state)) ^ ((state + mix) * 517).
                int v = acc - (row[cols - 1 - c] ^ state) ^ (state + mix) * 517;
                mix += mix + mix + ((v | v) ^ v & 0x66);
                int t;

                // When v + v differs from mix, state is adjusted and t becomes state - seed.
                // Otherwise t is zero and state is left as it is below.
                if (v + v != mix) {
                    state += (state | state) ^ state & 0x74;
                    t = state - this.seed;
                } else {
                    t = v - v;
                }

                state -= t;
                acc = v + this.seed * mix;
            }
        }

        // High word rotl(acc,27) ^ state ^ mix, low word acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to the first 64 characters of text into one int, reading them backwards. For a
     * 70-character string it starts at index 63. Null is read as empty.
     */
    public int hashStringLoop(String text, int seedExtra) {
        int m = seedExtra ^ this.seed;
        int acc = 230122416;
        int rv = Integer.bitCount(m) ^ 0xdb763b0;
        String s = text == null ? "" : text;
        int hi = Math.min(s.length(), 64);

        for (int i = 0; i < hi; i++) {
            char ch = s.charAt(hi - 1 - i);
            m += m + rv - (rv - acc);
            // The character enters only as rv's rotation distance, ch & 0x1f, so characters with
            // the same low five bits have the same effect here.
            acc = (m | m) ^ m & 0x356 ^ Integer.rotateLeft(rv, ch & 0x1f);

            // Two rounds. Each either adds seed * rv to m or adds a product of rv, m and k to acc.
            for (int k = 2; k > 0; k--) {
                if (rv >> (m & 0x1f) < rv) {
                    m += this.seed * rv;
                } else {
                    acc += rv * m ^ rv * k;
                }
            }
        }

        // Parses as (rotl(acc,29) + rv) ^ m.
        return Integer.rotateLeft(acc, 29) + rv ^ m;
    }

    /**
     * Groups up to 32 values, in forward order, into buckets 0..2, stored as v ^ mix. The TreeMap
     * returns keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] nums) {
        int state = this.seed;
        int acc = 230123115;
        int mix = Integer.reverse(state) ^ 0xdb7666b;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int k;

            // When mix - state equals state, k is built from mix and acc alone and state is not
            // updated for this element.
            if (mix - state != state) {
                k = (mix >>> (this.seed & 0x1f)) + mix * mix;
                state -= acc * v - (acc + state);
            } else {
                k = mix + (acc & 0x3cc ^ (acc | acc));
            }

            acc = k + v;
            mix = acc * v + (acc - v) ^ k;
            // The sign bit is cleared before % 3, so the key is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> lst = groups.computeIfAbsent(bucket, key -> new ArrayList<>());

            lst.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Renames keys as prefix + key + hex suffix into a new LinkedHashMap in input order. Here the
     * key's hashCode enters as a shift and rotation distance. A null map returns an empty map.
     */
    public Map<String, String> hashMapEntries(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 230122226;
        int mix = Integer.reverseBytes(state) ^ 0xdb762f2;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int p = state - (state ^ state) + (acc + mix - (Integer.reverseBytes(acc) ^ mix));
            int q = p + (mix * p ^ ((p | acc) ^ p & 0x380));
            // For key "a", hashCode is 97, so the shift is 97 & 31 = 1.
            int shift = kh & 0x1f;
            int r = q ^ (Integer.rotateLeft(mix, shift) ^ q * acc);
            acc += acc << shift;
            state = r ^ (r >> (mix & 0x1f)) - (r - this.seed);
            // Parses as hex of (rotl(acc,2) + mix) ^ state.
            out.put(
                    pre + k + Integer.toHexString(Integer.rotateLeft(acc, 2) + mix ^ state),
                    String.valueOf(e.getValue())
            );
        }

        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values, read left to right, into a packed long. Null
     * rows are skipped. Note that the shown steps never read v, so the result depends on how many
     * values are visited, not on what they are.
     */
    public long hashGridChecks(final int[][] nums) {
        int state = this.seed;
        int acc = 230122684;
        int mix = Integer.reverseBytes(state) ^ 0xdb764bc;
        int n = nums == null ? 0 : Math.min(nums.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = nums[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = row[j];
                int t = acc ^ (acc ^ mix ^ acc * acc);
                state = (state + mix) * 97;
                int current = this.seed;

                // + binds before &, so this switches on the low two bits of t + seed.
                switch (t + current & 3) {
                    case 0 -> state ^= Integer.rotateLeft(mix, t & 0x1f) ^ Integer.rotateLeft(t, this.seed & 0x1f);
                    case 1 -> mix = (t + t) * 103 + Integer.rotateLeft(mix, t & 0x1f);
                    default -> state ^= ((current | state) ^ state & 0x75) ^ (t >>> (mix & 0x1f));
                }

                acc = t & 0x212 ^ (t | state) ^ state + mix;

                // Four rounds that rebuild acc from seed's byte-reversed value, acc and state.
                for (int z = 0; z < 4; z++) {
                    acc = (Integer.reverseBytes(this.seed) ^ acc) - (acc - state);
                }
            }
        }

        // High word rotl(acc,10) ^ state ^ mix, low word acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows of at most 16 values, read left to right, into a packed long. Null
     * rows are skipped. The element's lowest set bit picks the switch arm, and the element also
     * enters acc as a shift distance and, in the default arm, through u | v.
     */
    public long hashGridMix(final int[][] nums) {
        int state = this.seed;
        int acc = 230122882;
        int mix = Integer.reverse(state) ^ 0xdb76582;
        int n = nums == null ? 0 : Math.min(nums.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = nums[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = row[j];
                int t = acc - (mix - state - Integer.rotateRight(state, this.seed & 0x1f));
                int u = mix - Integer.rotateRight(mix, t & 0x1f);

                // Two elements with the same lowest set bit pick the same arm for a given state.
                switch ((Integer.lowestOneBit(v) ^ state) & 3) {
                    case 0 -> state = (t + u) * 893;
                    case 1 -> u -= state + t + (t - this.seed);
                    default -> state = (u | v) ^ u & 0xe6 ^ (Integer.reverse(u) ^ t);
                }

                acc = t + ((t >>> (v & 0x1f)) - (t + u));

                for (int k = 0; k < 4; k++) {
                    // Four rounds. The ternary tests whether state shifted left by its own low
                    // bits is at least state, choosing which value is XORed into state.
                    state ^= state << (state & 0x1f) >= state ? u * u ^ (Integer.lowestOneBit(u) ^ acc) : acc - this.seed;
                }

                mix = u ^ Integer.rotateRight(u, state & 0x1f) - (acc + acc) * 245;
            }
        }

        // High word (rotl(acc,19) - mix) ^ state, low word acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int from x, y and seed. y enters only through m, while x also enters through its
     * highest set bit and through (x + v) * 679, so swapping the arguments can change the result.
     */
    public int mixPairValue(int x, int y) {
        int m = y ^ x ^ this.seed;
        int acc = 230123172;
        int rv = Integer.reverseBytes(m) ^ 0xdb766a4;

        // The taken branch decides whether m is remixed or acc is rebuilt. Each branch updates
        // only one of the two.
        if ((Integer.highestOneBit(rv) ^ 0xdb766a4) >= rv) {
            m = (m * rv ^ 230123172 - rv) - (Integer.rotateLeft(230123172, rv & 0x1f) ^ (this.seed ^ 0xdb766a4));
        } else {
            acc = 230123172 + (230123172 + m - rv * 230123172);
        }

        int v = rv ^ acc;
        for (int i = 1; i > 0; i--) {
            // Runs once. Integer.highestOneBit keeps a single set bit, or gives zero, so v is one
            // bit XORed with m.
            v = Integer.highestOneBit(v ^ (Integer.highestOneBit(this.seed) ^ m ^ (Integer.highestOneBit(x) ^ m))) ^ m;
        }
        int w = v - (x + v) * 679;
        int state = this.seed;
        // (m ^ m) and (w ^ w) are zero, so the rotated part is -(reverse(state) ^ (acc - state)).
        return Integer.rotateLeft((m ^ m) - (Integer.reverse(state) ^ acc - state), 27) + (w + (acc + m - (w ^ w))) ^ m;
    }

    /**
     * Renames keys as prefix + key + hex suffix into a new LinkedHashMap in input order. A null
     * map returns an empty map. State carries across entries, so each suffix depends on all
     * earlier keys' hashCodes.
     */
    public Map<String, String> keyedMapCopy(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 230122499;
        int mix = Integer.reverseBytes(state) ^ 0xdb76403;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = state + mix;
            int y = acc ^ x * 231;

            // Only values 0 and 1 have arms. Values 2 and 3 leave y and mix unchanged.
            switch (state * mix & 3) {
                case 0 -> y = state - mix - Integer.rotateRight(state, state & 0x1f);
                case 1 -> mix = (state + state) * 901 - x * 411;
            }

            state = (y + mix) * 945;
            acc = y + (Integer.highestOneBit(state) ^ y);

            // The difference can wrap. When it exceeds 7, the key's hashCode enters acc; otherwise
            // it enters state.
            if (mix - acc > 7) {
                int w = acc + state * mix;
                acc = w - (mix & 0x20d ^ (mix | mix) ^ w - kh);
            } else {
                state -= ((state | kh) ^ state & 0x303) + ((this.seed | state) ^ state & 0xb1);
            }

            mix = (acc + acc) * 427;
            // Parses as hex of (rotl(acc,11) + mix) ^ state.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Renames keys as prefix + key + hex suffix into a new LinkedHashMap in input order. A null
     * map returns an empty map. The key's hashCode feeds rc, when the branch allows, and always
     * feeds mix.
     */
    public Map<String, String> transformMapKeys(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 230122238;
        int mix = Integer.bitCount(state) ^ 0xdb762fe;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int r = state ^ state * mix - (Integer.highestOneBit(acc) ^ state);
            int rc;

            // Wrapping matters here: r = 0 or 1 fails the test, r = 2 passes (4 > 2), and r =
            // 65536 fails because r * r wraps to 0.
            if (r * r > r) {
                rc = mix + (Integer.bitCount(kh) ^ mix);
                r = Integer.rotateRight(r, acc & 0x1f) ^ ((rc | acc) ^ rc & 0x133);
            } else {
                rc = mix ^ Integer.reverseBytes(mix);
            }

            acc = rc * rc;
            int t = r + rc - (rc + acc);
            mix = rc + (kh + t + (t + acc) * 347);
            state = t + (Integer.lowestOneBit(t) ^ mix);
            // Parses as hex of (rotl(acc,5) + mix) ^ state.
            out.put(
                    p + k + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ state),
                    String.valueOf(e.getValue())
            );
        }

        return out;
    }

    /**
     * Returns eight counters filled by one increment per position, for up to the first 64
     * positions, visited from the end. A null or empty text gives all zeros.
     */
    public int[] reverseBucketCounts(final String text) {
        int state = this.seed;
        int acc = 230122550;
        int mix = Integer.bitCount(state) ^ 0xdb76436;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < limit; i++) {
            safeText.charAt(limit - 1 - i);
            int t = mix + (state - this.seed);

            // Four rounds with k = 3, 2, 1, 0. Either acc absorbs the product or state is rebuilt
            // from t and k.
            for (int k = 3; k >= 0; k--) {
                int product = acc * t;

                // Only an exact wrapped product equal to k takes the first branch.
                if (product == k) {
                    acc ^= product;
                } else {
                    state = (state >> (k & 0x1f)) + (t + k) * 433;
                }
            }

            state -= acc ^ acc;
            mix = t + Integer.rotateRight(acc, t & 0x1f);
            // The sign bit is cleared before % 8, giving 0..7. Each step adds 1 to 4, so the
            // totals sum to between limit and 4 × limit.
            out[((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return out;
    }

    /** Returns the running sums of the per-element hashes. */
    public long[] cumulativeHashes(final int[] src) {
        // For up to 32 ints, each step computes a packed long and adds it to a running total.
        // out[i] is the sum of the first i + 1 packed values. Null or empty input gives an empty
        // array.
        int state = this.seed;
        int acc = 230122844;
        int mix = Integer.reverse(state) ^ 0xdb7655c;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = (acc >>> (v & 0x1f)) - ((state | v) ^ state & 0x399);
            int u = mix + (this.seed + mix) * 913;

            for (int k = 0; k < 2; k++) {
                t += ((u | t) ^ u & 0x334) - (state + v);
                state ^= this.seed ^ state;
            }

            acc = t - ((this.seed ^ u) - (t - v));
            state = (state + acc) * 455 ^ Integer.rotateLeft(u, u & 0x1f);
            mix = u - (Integer.reverseBytes(acc) ^ u);
            // Long addition wraps on overflow, so a total past Long.MAX_VALUE continues from
            // Long.MIN_VALUE instead of failing.
            total += (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Returns derived values for up to 32 ints. state takes the element in directly, and acc and
     * mix follow from it, so each output depends on all earlier elements.
     */
    public int[] mixArrayValues(final int[] values) {
        int state = this.seed;
        int acc = 230122676;
        int mix = Integer.reverseBytes(state) ^ 0xdb764b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = state - (mix * mix - mix * v);
            state = r + ((v ^ r) - (r + acc));
            acc += mix >>> (this.seed & 0x1f);
            // Four rounds that subtract state-derived terms from mix. acc's low bits set the
            // unsigned shift of state.
            for (int t = 4; t > 0; t--) {
                mix = mix + (this.seed ^ state) - ((state >>> (acc & 0x1f)) + (Integer.reverseBytes(acc) ^ state));
            }
            // Each slot is rotl(acc,3) ^ state ^ mix for that step.
            out[i] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Computes a gcd of two offset values derived from a and b, then XORs it with mixed bits. The
     * gcd is of |a| + (u & 0xff) + 1 and |b| + (rc & 0xff) + 1, not of a and b themselves.
     */
    public long gcdMix(final int a, final int b) {
        int m = a ^ b ^ this.seed;
        int rv = Integer.reverse(m) ^ 0xdb763e2;
        int rc = 230122466 - (m + 230122466);
        int t = m - (m + a ^ (rc ^ rc));
        int u = t + rv ^ ((t | rv) ^ t & 0x2d0);

        for (int i = 0; i < 2; i++) {
            int shift = rc & 0x1f;

            if (Integer.rotateLeft(rc, shift) != 1) {
                rv ^= u * u - Integer.rotateLeft(rv, shift);
            } else {
                rv ^= (u | u) ^ u & 0x29f;
            }
        }

        int w = rv ^ u + rv;
        // Math.abs is applied after widening to long, so a = Integer.MIN_VALUE gives 2147483648
        // rather than a negative value. The + 1 makes both operands at least 1, so the loop never
        // divides by zero.
        long ua = Math.abs((long) a) + (u & 0xff) + 1L;
        long ub = Math.abs((long) b) + (rc & 0xff) + 1L;

        // Euclid's algorithm
        while (ub != 0L) {
            // For ua = 5 and ub = 7 the pairs go (7,5), (5,2), (2,1), (1,0), and ua ends at 1.
            long tmp = ua % ub;
            ua = ub;
            ub = tmp;
        }

        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all upper 32 bits of the gcd.
        return ua ^ (u ^ Integer.rotateLeft(rc, 1) ^ w);
    }

    /**
     * Returns up to 64 packed longs, with the count clamped from seedStart as in the other
     * sequence method. seedStart also seeds m, and m, acc and rv carry from one element to the
     * next.
     */
    public List<Long> generateHashSequence(int seedStart) {
        int m = this.seed ^ seedStart;
        int acc = 230122518;
        int rv = Integer.bitCount(m) ^ 0xdb76416;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64: negative seedStart gives an empty list, and 200 gives 64.
        int n = Math.min(64, Math.max(0, seedStart));

        for (int i = 0; i < n; i++) {
            int r = rv - ((acc | rv) ^ acc & 0x32f);
            m ^= acc - m;

            // When the test finds equality, m absorbs r's bit count instead of acc being rebuilt.
            if ((Integer.reverse(r) ^ m) != acc) {
                int t = acc + (this.seed ^ r);
                acc = t ^ r << (t & 0x1f);
            } else {
                m ^= Integer.bitCount(r) ^ r;
            }

            rv = r + (acc - r + (this.seed + r) * 673);
            // High word (rotl(acc,14) - rv) ^ m, low word acc as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 14) - rv ^ m) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..5, stored as v ^ mix. The
     * LinkedHashMap keeps first-hit order. Note that the shown steps never read v to pick the
     * bucket, so bucket choice depends only on the position.
     */
    public Map<Integer, List<Integer>> groupByHashSlot(final int[] src) {
        int state = this.seed;
        int acc = 230122931;
        int mix = Integer.reverseBytes(state) ^ 0xdb765b3;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = src[n - 1 - i];
            acc += (acc ^ mix) + (acc - mix);

            // Four rounds with j = 0..3. When acc rotated by mix's low bits is below j, mix is
            // rebuilt; otherwise acc absorbs mix * j, which adds nothing when j is 0.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(acc, mix & 0x1f) < j) {
                    mix = state + mix - (mix & 0xb6 ^ (mix | acc));
                } else {
                    acc ^= mix * j;
                }
            }

            mix ^= (acc + acc) * 773 ^ ((acc | acc) ^ acc & 0xa6);
            int t = (Integer.highestOneBit(state) ^ state) - (state - mix);
            state = Integer.rotateRight(acc, acc & 0x1f) + (t + mix) ^ t;

            // With wrapping, this compares mix - acc to acc. One branch squares acc and grows mix;
            // the other masks state.
            if (mix - acc <= acc) {
                mix += mix * acc;
                acc *= acc;
            } else {
                state = state & 0x20 ^ (state | state);
            }

            // The sign bit is cleared before % 6, giving a key of 0..5.
            int bucket = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> lst = groups.computeIfAbsent(bucket, key -> new ArrayList<>());

            lst.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Returns a new array of up to 32 bytes and leaves data unwritten. A null input gives an empty
     * array. Each output byte depends on the input byte at that position and on m, acc and rv
     * carried from earlier positions.
     */
    public byte[] mixByteArray(final byte[] data, final int salt) {
        int m = salt ^ this.seed;
        int acc = 230122927;
        int rv = Integer.bitCount(m) ^ 0xdb765af;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            // Low two bits of acc rotated by seed's low five bits pick the step. The default, for
            // 2 or 3, sets m to zero.
            switch (Integer.rotateRight(acc, this.seed & 0x1f) & 3) {
                case 0 -> acc ^= Integer.lowestOneBit(m);
                case 1 -> m ^= this.seed * m ^ (acc + m) * 541;
                default -> m = acc ^ acc;
            }

            rv ^= m - rv + (Integer.highestOneBit(acc) ^ rv);
            int t = acc - (rv + m);
            int k = t - ((rv ^ t) + (this.seed + t));
            // The byte is sign-extended, so 0xFF acts as -1 and k + b * k becomes zero for it.
            acc = k + b * k;
            m ^= m * acc;
            // Parses as rotl(acc,24) ^ m ^ rv, cut to the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ m ^ rv);
        }

        return out;
    }
}
