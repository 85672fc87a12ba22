/*
 * Deterministic bit-mixing routines over ints, longs, doubles, strings, byte arrays, int matrices
 * and string maps, all keyed by the mutable seed field. Each method keeps its own local words,
 * usually named state, acc and mix, and starts them from seed and fixed constants. It updates them
 * once per input element with shifts, rotations, wrapping multiplications and data-dependent
 * branches, then derives its outputs from the running or final words. No method writes a field, so
 * calls may come in any order, and a result depends only on the arguments and seed, plus
 * IntScrambler in mixScrambledInt. Null inputs act as empty; array arguments stop after 32
 * elements, strings after 64 characters, and matrices after 16 rows and 16 columns.
 */
package app.hash111;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * Deterministic mixing routines keyed by {@link #seed}; inputs are truncated to a fixed length.
 */
public final class HashMixer3 {

    /**
     * Read on every call, often copied into a local named current inside loops. Assigning a new
     * value changes every later result but not values already returned. Each new instance starts
     * at 162375.
     */
    public int seed = 162375;

    public final long baseKey;

    /**
     * Fixes baseKey. seed keeps its field initializer, so two fresh instances produce identical
     * results until one of them has its seed changed.
     */
    public HashMixer3() {
        baseKey = 763844024L;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the running mix words: the
     * numerator ((...) & 0x7f) + 1.0 lies in 1..128, and the denominator |mix| + 1 is at least 1,
     * so the division never divides by zero. The output length is min(xs.length, 32), and a null
     * array gives an empty one.
     */
    public double[] mixDoubles(double[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 763844497;
        int mix = reversed ^ 0x2d875791;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            Integer.highestOneBit(mix);
            for (int q = 0; q < 4; q++) {
                // The same update runs four times with mix unchanged inside the loop, so acc is
                // XORed with one fixed square four times.
                acc ^= mix * mix;
            }
            int current = seed;
            mix ^= (acc + current) * 913;
            acc ^= acc >>> (current & 0x1f);
            // + binds tighter than ^, so this is state ^ ((mix + current) ^ (mix ^ mix)).
            int step = state ^ (mix + current ^ (mix ^ mix));
            int branch = (step + step) * 675 & 3;
            if (branch == 0) {
                acc ^= (step << (current & 0x1f)) + (mix + step);
            } else if (branch == 1) {
                acc *= mix;
                int delta = Integer.rotateRight(step, step & 0x1f);
                acc -= delta;
            } else if (branch == 2) {
                int delta = (Integer.reverse(current) ^ acc) + (mix << (step & 0x1f));
                acc -= delta;
            } else {
                mix += (step + mix) * 255;
            }
            // state carries into the next element, so each output factor depends on every earlier
            // iteration as well as on seed.
            state = step + (mix + step) * 49;
            // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE): mix =
            // -2147483648 gives a denominator of 2147483649.0. A NaN input stays NaN under IEEE
            // arithmetic, and 0.0 stays zero.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new ArrayList of min(max(n, 0), 64) longs, so n = -5 gives an empty list and n =
     * 100 gives 64 entries. n also enters the starting mix through seed ^ n, so the entries depend
     * on n as well as on their index.
     */
    public List<Long> buildLongList(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverse(mix);
        int acc = 763844478;
        int state = reversed ^ 0x2d87577e;
        List<Long> out = new ArrayList<>();
        // Clamps the length to 0..64 before the loop, so a negative n never reaches the loop
        // bound.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            // The branch index is two bits of mix ^ i, so both the position and the running mix
            // choose among the three updates. Indices 2 and 3 share the last one.
            int branch = (mix ^ i) & 3;
            if (branch == 0) {
                mix = mix >>> (seed & 0x1f) ^ ((acc | acc) ^ acc & 0x22e);
            } else if (branch == 1) {
                mix = (seed | acc) ^ acc & 0x9e;
            } else {
                state ^= acc << (i & 0x1f);
            }
            // + binds tighter than ^, so probe is acc ^ (state + i + (seed ^ state)).
            int probe = acc ^ state + i + (seed ^ state);
            if (probe - 1 != state) {
                mix ^= Integer.bitCount(probe) ^ state;
            }
            int t = state - (((state | state) ^ state & 0x23f) + (mix ^ state));
            int u = mix + i - (Integer.highestOneBit(t) ^ t);
            acc = Integer.rotateRight(u, mix & 0x1f) - Integer.rotateRight(u, t & 0x1f);
            state = (t ^ Integer.reverseBytes(i)) + (acc - i);
            // Packs two ints into one long. (long)(...) << 32 fills the high half, and acc &
            // 0xffffffffL fills the low half without sign extension. << binds tighter than ^, and
            // & binds tighter than ^, so no further parentheses are needed. For example, acc = -1
            // contributes 0x00000000ffffffffL, not -1L.
            out.add((long) (Integer.rotateLeft(acc, 23) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character. (x & 0x3f) + 32 ranges from 32
     * (space) to 95 (underscore), so the result has exactly min(length, 64) characters, all in
     * that range. acc, mix and state carry from one character to the next, so equal characters at
     * different positions can encode differently. Null gives "".
     */
    public String scrambleText(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 763844895;
        int mix = reversed ^ 0x2d87591f;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int sum = acc + c;
            int t = acc ^ sum * 673 - sum;
            // Two rounds, round = 2 then 1. round enters only through (u | round).
            for (int round = 2; round > 0; round--) {
                int u = t + mix ^ (mix ^ c);
                t = u + ((state + mix) * 477 ^ ((u | round) ^ u & 0x87));
            }
            int doubled = state + state;
            int current = seed;
            int next = (mix ^ ((mix | state) ^ mix & 0xfe ^ doubled * 495)) + (doubled ^ state * current);
            // (t | t) ^ t & 0x58 parses as t ^ (t & 0x58), because & binds tighter than ^. The
            // final & 3 keeps two bits for the branch.
            int branch = ((t | t) ^ t & 0x58) & 3;
            if (branch != 0) {
                // branch 1 subtracts t ^ state. Branches 2 and 3 subtract next * next.
                mix = next - (branch != 1 ? next * next : t ^ state);
            } else {
                mix = next + (current + t) * 691;
            }
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            acc = t ^ Integer.reverse(c) ^ rotated;
            // The output character comes from the words after this character's update, so the
            // first output already depends on c.
            sb.append((char) (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 entries under keys made of the trimmed string plus a hex suffix of a
     * 5-bit value, "0" through "1f". A null entry uses an empty base and hash 0. The suffix comes
     * from the running state, so identical strings at different positions may land under different
     * keys. The counts always sum to the number of entries processed. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countStringCounts(String[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2d875791;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Three rounds of state updates per entry. Each round tests the same expression
            // against the current state and picks one of two rules.
            for (int k = 0; k < 3; k++) {
                if (((seed | state) ^ state & 0x1df) != state) {
                    state ^= (Integer.lowestOneBit(acc) ^ acc) + (state - acc);
                } else {
                    state -= 763844497 + state;
                }
            }

            // Four derived words. Only menge[3] mixes in the string hash h. Each word is then
            // folded into state in order j = 0..3.
            int[] menge = new int[4];
            int t = state + (Integer.bitCount(seed) ^ 0x2d875791);
            int u = t - (Integer.highestOneBit(t) ^ 0x2d875791);
            state = u ^ (u + u) * 271;
            menge[0] = state - acc;
            menge[1] = state - 763844497;
            menge[2] = acc ^ state;
            menge[3] = acc + h;

            for (int j = 0; j < 4; j++) {
                state -= (Integer.lowestOneBit(menge[j]) ^ acc) - (state - menge[j]);
            }

            // h & 0x1f is the rotation count, so strings whose hashes share the low five bits
            // rotate acc equally here.
            acc = Integer.rotateRight(acc, h & 0x1f) - (Integer.lowestOneBit(seed) ^ 0x2d875791);

            String base = (s == null) ? "" : s.trim();
            // Example: base "ab" with a masked value of 26 gives the key "ab1a". A value below 16
            // adds a single digit, such as "ab5".
            String key = base + Integer.toHexString((Integer.rotateLeft(763844497, 29) ^ state ^ acc) & 0x1f);
            Integer cur = map.get(key);
            // The first occurrence stores 1. Each repeat replaces the stored Integer with one
            // more.
            map.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Null rows are skipped, and each row's
     * columns are visited right to left. An empty or null matrix returns a value fixed by seed
     * alone, because the loops never change the starting words.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 763844672;
        int mix = reversed ^ 0x2d875840;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            // For a row longer than 16, only columns 15 down to 0 are read.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // row is m[i], so this reads the same array. With cols = 3 the visiting order is
                // columns 2, 1, 0.
                int v = m[i][cols - 1 - j];
                int t = (state + mix) * 681 - (state - state);
                int u = state ^ t * mix + (Integer.reverseBytes(mix) ^ mix);
                int current = seed;
                mix = mix + u ^ t * current;
                // Integer.highestOneBit(current) ^ u is compared with u as signed ints, so
                // flipping seed's top set bit in u decides which rule rebuilds acc.
                if ((Integer.highestOneBit(current) ^ u) < u) {
                    acc = t + (u + u);
                } else {
                    acc = t ^ (mix ^ 1);
                }
                state = u - (Integer.reverseBytes(acc) ^ u);
                int branch = (mix + state) * 655 & 3;
                if (branch == 0) {
                    state += (mix ^ acc) + (state - seed);
                } else if (branch == 1) {
                    mix -= Integer.rotateRight(acc, seed & 0x1f) - mix * acc;
                } else if (branch == 2) {
                    state -= Integer.rotateLeft(acc, v & 0x1f) ^ ((acc | v) ^ acc & 0x4f);
                } else {
                    acc -= Integer.bitCount(v) ^ mix ^ (Integer.bitCount(acc) ^ acc);
                }
            }
        }
        // Same high/low packing as buildLongList. The high half mixes rotated acc, mix and state,
        // and the low half is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Writes one mixed word per position for the first 32 positions, then orders those words with
     * selection sort, ascending unless desc is true. The returned array holds the derived words,
     * not the inputs, and has length min(values.length, 32).
     */
    public int[] sortIntsSelect(int[] values, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 763844810;
        int mix = reversed ^ 0x2d8758ca;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // acc >>> (mix & 0x1f) is a logical shift, so zeros fill the vacated high bits
            // whatever acc's sign.
            int t = (state ^ acc) - (acc >>> (mix & 0x1f));
            if (((seed | t) ^ t & 0x280) > state) {
                Integer.bitCount(acc);
            }
            int current = seed;
            int doubled = state + state;
            mix = t + (doubled * 825 ^ t * current);
            int u = doubled * 445 - (t * current - current);
            acc = u + (current * state ^ u - mix);
            // Minus binds tighter than ^, so this is (rotateLeft(acc, 4) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        // Selection sort. For each t, p ends on the index of the smallest value in t..n-1 (the
        // largest when desc), then out[t] and out[p] swap. Example ascending on {5, 2, 9}: t = 0
        // picks index 1 and swaps to {2, 5, 9}; t = 1 and t = 2 swap in place. The strict
        // comparison keeps the earlier of equal values as p.
        for (int t = 0; t < n; t++) {
            int p = t, q = p + 1;
            while (q < n) {
                if (desc ? (out[q] > out[p]) : (out[q] < out[p])) {
                    p = q;
                }
                q++;
            }
            int tmp = out[t];
            out[t] = out[p];
            out[p] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of steps. There are no loops, so the cost is
     * constant, and equal (x, seed) pairs always give equal results.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int acc = Integer.reverse(mixed) ^ 0x2d8757b0;
        int t = 0x2d8757b0 ^ (Integer.reverseBytes(x) ^ acc) - (mixed + x);
        // The shift count is seed & 0x1f. Java masks int shift counts to five bits anyway.
        int shifted = mixed - (mixed << (seed & 0x1f));
        int folded = shifted ^ shifted ^ (acc ^ t);
        int state = t - ((acc ^ x) - (t + t) * 503);
        // state * acc & 3 parses as (state * acc) & 3. It selects one of three ways to build
        // picked, and branch 2 shares its expression with branch 3.
        int branch = state * acc & 3;
        int picked = branch != 0
                ? folded ^ (branch != 1 ? (acc ^ folded) + (Integer.reverse(acc) ^ state) : (state | folded) ^ state & 0x107)
                : folded + (Integer.bitCount(folded) ^ folded);
        int shift = state & 0x1f;
        int result = picked + ((acc >> shift) + Integer.rotateRight(state, x & 0x1f));
        // result - x > x uses wrapping int arithmetic, so for large x the subtraction can overflow
        // and flip the test.
        if (result - x > x) {
            int current = seed;
            result = (current ^ acc) + (state >>> (current & 0x1f));
            state -= (acc ^ acc) - (x + result);
        } else {
            acc += acc * result ^ result >> shift;
        }
        // + binds tighter than ^, so this returns (rotateLeft(state, 28) + acc) ^ result.
        return Integer.rotateLeft(state, 28) + acc ^ result;
    }

    /**
     * Same key format and counting rules as countStringCounts: trimmed string plus a hex suffix
     * "0" to "1f", counts summing to the processed entries, first-seen order. The suffix is built
     * from acc, mix and state updated per entry.
     */
    public Map<String, Integer> countTokenCounts(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 763845004;
        int mix = reversed ^ 0x2d87598c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Four rounds per entry. acc + mix <= mix holds exactly when adding acc wraps or acc
            // is not positive, so that case grows state instead of acc.
            for (int k = 0; k < 4; k++) {
                if (acc + mix <= mix) {
                    state += state ^ mix;
                } else {
                    acc += (state + mix) * 743 + (state << (k & 0x1f));
                }
            }
            int t = mix ^ (acc + state) * 457;
            int u = state ^ ((state | state) ^ state & 0x350);
            // u - (h + u) equals -h in wrapping arithmetic, so w carries the negated string hash.
            int w = u - (h + u);
            mix = t - Integer.rotateRight(t, acc & 0x1f);
            state = w - (Integer.bitCount(seed) ^ w);

            // Reads arr[i] again, which is the same element as s.
            String base = (arr[i] == null) ? "" : arr[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x1f);
            Integer c = map.get(key);
            map.put(key, (c == null) ? 1 : (c + 1));
        }
        return map;
    }

    /**
     * Returns 11 counters. Characters are read from index n-1 down to 0, where n = min(length,
     * 64), so a 100-character string uses its first 64 characters, last to first. Each character
     * adds (mix & 3) + 1, which is 1 to 4, to one bucket, so the bucket total lies between n and
     * 4n. Null or empty input gives all zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844470;
        int mix = bits ^ 0x2d875776;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] house = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = mix ^ acc;
            // Only the low five bits of the character set the rotation and shift counts below.
            int shift = ch & 0x1f;
            int u = acc + (Integer.rotateRight(t, shift) - state * acc);

            for (int k = 0; k < 2; k++) {
                int current = seed;
                // state - current <= state compares with wrapping arithmetic, so the result
                // depends on seed's sign and on whether the subtraction overflows.
                if (state - current <= state) {
                    u += current + t;
                } else {
                    state += (state ^ u) - Integer.rotateRight(t, t & 0x1f);
                }
            }

            int w = (u ^ t) + Integer.rotateLeft(t, shift);
            mix = t + (w << shift ^ (state ^ t));
            acc = w ^ ch + state - (state + state) * 309;
            // & 0x7fffffff clears the sign bit before % 11, so the index is 0..10. Without it, a
            // negative int would give a negative remainder and an ArrayIndexOutOfBoundsException.
            house[((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return house;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order. Each key becomes pre +
     * String.valueOf(key) + a hex suffix, and each value goes through String.valueOf, so a null
     * key or value becomes "null" and a null pre becomes "". state, mix and acc carry across
     * entries, so a suffix depends on every earlier entry. If two renamed keys coincide, put keeps
     * the later value at the earlier key's position. A null map returns an empty one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 763844627;
        int mix = reversed ^ 0x2d875813;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            int hKey = kStr.hashCode();

            // Four rounds that use only state, seed and mix, not the key.
            for (int i = 0; i < 4; i++) {
                int inner = state ^ (Integer.reverse(seed) ^ state);
                state = inner + (mix + inner) * 19;
            }

            int t = Integer.bitCount(acc) ^ state;
            int shift = state & 0x1f;
            int u = t ^ Integer.rotateRight(mix, shift) ^ state - mix;
            int current = seed;
            int w = u - (mix - state + (state + current));
            // The branch compares a mixed word with the key's hashCode as signed ints, so the key
            // decides how acc and mix are rebuilt.
            if ((w ^ state) >= hKey) {
                mix ^= mix << shift ^ state + mix;
                acc = w - (w - hKey ^ ((state | current) ^ state & 0x29d));
            } else {
                acc = w + (hKey ^ state);
            }

            // Integer.toHexString prints the int as unsigned, with no leading zeros: 1 to 8
            // digits, and exactly 8 for a negative int.
            String descR = pfx + kStr + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ state);
            out.put(descR, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by key ^ seed. acc takes in each
     * input byte and feeds the next step, so every output depends on all earlier bytes.
     */
    public byte[] mixBytes(byte[] bs, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 763844443;
        int state = bits ^ 0x2d87575b;

        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bs[i];
            // - binds tighter than ^, so the rotated word is acc ^ (acc - acc), which is acc
            // itself.
            int rotated = Integer.rotateRight(acc ^ acc - acc, mix & 0x1f);
            Integer.reverse(seed);
            for (int k = 0; k < 3; k++) {
                // Three rounds. + and - bind before ^, so each round is (state + state) ^ (rotated
                // - state).
                state = state + state ^ rotated - state;
            }
            mix += state - rotated;
            // v is a signed byte, so input bytes 0x80 to 0xff enter as -128 to -1.
            acc = rotated + (v + mix);
            if (mix - seed >= 0) {
                mix -= Integer.highestOneBit(mix) ^ mix;
            } else {
                acc = Integer.rotateLeft(acc, 0);
            }
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, reading each row left to right and skipping
     * null rows. An empty matrix returns a value fixed by seed.
     */
    public long digestRows(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 763844391;
        int mix = reversed ^ 0x2d875727;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = acc + (acc ^ state);
                // Three rounds, r = 2, 1, 0. Integer.reverseBytes(r) moves the small round number
                // into the top byte.
                for (int r = 2; r >= 0; r--) {
                    t -= (t ^ v) + (t + v) * 573;
                    state -= (Integer.reverseBytes(r) ^ state) - mix * state;
                }
                // Three words, each folded into t in order. Each word's low five bits set the
                // rotation applied to state.
                int[] parts = new int[3];
                state -= state - state;
                parts[0] = Integer.rotateRight(t, mix & 0x1f);
                parts[1] = Integer.lowestOneBit(t) ^ state;
                parts[2] = v ^ mix;
                for (int k = 0; k < 3; k++) {
                    // mix >> (seed & 0x1f) is an arithmetic shift, so a negative mix stays
                    // negative.
                    t ^= Integer.rotateLeft(state, parts[k] & 0x1f) - (mix >> (seed & 0x1f));
                }
                acc = t ^ ((state + mix) * 449 ^ seed + state);
            }
        }
        // Same high/low packing as buildLongList, with the high half as rotated acc ^ state ^ mix.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes left, right and seed into the words t, state and folded. It then runs Euclid's
     * algorithm on |left| and |right|, each raised by a 0..255 offset from those words plus 1. The
     * gcd is XORed with a further mixed int. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive: Math.abs((long) -2147483648) is 2147483648.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 763844793;
        int state = reversed ^ 0x2d8758b9;
        // Three rounds, r = 3, 2, 1. mixed ^ mixed is zero, so acc gains mixed + state each round.
        for (int r = 3; r > 0; r--) {
            acc += mixed + state ^ (mixed ^ mixed);
            state ^= (state ^ r) + (Integer.reverseBytes(r) ^ mixed);
        }
        int shift = state & 0x1f;
        int t = acc + (Integer.rotateRight(mixed, shift) + ((mixed | acc) ^ mixed & 0x2ef));
        int u = (mixed + mixed) * 561 ^ Integer.rotateRight(t, mixed & 0x1f);
        int w = u + ((state + u) * 547 ^ Integer.rotateLeft(state, t & 0x1f));
        // << binds tighter than &, so w is shifted first. When shift is 2 or more the two low bits
        // are zero, which gives branch 0.
        int branch = 3 & w << shift;
        if (branch == 0) {
            w -= Integer.rotateLeft(state, seed & 0x1f);
        } else if (branch == 1) {
            t = (state + state) * 747;
        } else {
            w ^= Integer.reverse(w) ^ state;
        }
        int folded = w * w ^ (w ^ t);
        // x and y are at least 1, so Euclid never starts with a zero divisor. The largest possible
        // operand, 2147483648 + 255 + 1, fits easily in a long.
        long x = Math.abs((long) left) + (folded & 0xff) + 1L;
        long y = Math.abs((long) right) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            // Example: with adjusted values 12 and 18, the steps give (18, 12), (12, 6) and (6,
            // 0), so x ends as 6.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression is sign-extended to long before the XOR with x, so a negative mix
        // sets all upper 32 bits. + binds before ^, so rotateLeft(t, 29) + state is computed
        // first.
        return x ^ (folded ^ Integer.rotateLeft(t, 29) + state);
    }

    /**
     * Writes the first 32 values through a rolling mixer, where each value enters via u * v, then
     * selection sorts the mixed words ascending, or descending when desc is true. The returned
     * array holds derived words, not the inputs.
     */
    public int[] sortMixedSelect(int[] values, boolean desc) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 763844227;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc * state;
            int u = t + (acc * t + (state + state));
            int w = (state | 1) ^ state & 0x2bc;
            int z = state ^ u * v;
            state = z ^ z >> (u & 0x1f);
            acc = w ^ u << (state & 0x1f);
            for (int k = 0; k < 3; k++) {
                // acc >>> (acc & 0x1f) is a logical shift, so a negative acc becomes a
                // non-negative amount whenever the count is non-zero.
                state += u + v - (acc >>> (acc & 0x1f));
                acc -= Integer.rotateLeft(u, state & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 11) - u ^ state;
        }
        // Same selection sort as sortIntsSelect. Equal words keep the first candidate found, and
        // each pass places one final value at index t.
        for (int t = 0; t < n; t++) {
            int p = t, q = p + 1;
            while (q < n) {
                if (desc ? (out[q] > out[p]) : (out[q] < out[p])) {
                    p = q;
                }
                q++;
            }
            int tmp = out[t];
            out[t] = out[p];
            out[p] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, reading rows left to right, and returns a
     * seed-fixed value for empty input. acc is rebuilt from mix and the cell on each step rather
     * than accumulated.
     */
    public long digestMatrixFold(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844771;
        int mix = bits ^ 0x2d8758a3;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int r = 3; r > 0; r--) {
                    // Three rounds, r = 3, 2, 1. state * v makes the cell value scale the state
                    // update.
                    state += state - mix - state * v;
                    mix = mix & 0x3a1 ^ (mix | r) ^ state >>> (state & 0x1f);
                }
                acc = (mix + v) * 189;
                for (int k = 0; k < 4; k++) {
                    // Four wrapping multiplications, so mix becomes mix times seed to the fourth
                    // power, modulo 2^32.
                    mix *= seed;
                }
                int t = state ^ Integer.rotateRight(acc, acc & 0x1f);
                state = t ^ Integer.rotateRight(t, v & 0x1f);
            }
        }
        // Same high/low packing as buildLongList, with the high half as (rotateLeft(acc, 9) - mix)
        // ^ state.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where the test below fires, and returns them in order. Pieces are never empty, and their
     * concatenation equals the processed prefix. A null or empty string gives a zero-length array.
     * The cut test uses only seed and the number of characters seen, not the characters
     * themselves.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2d875636;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = state ^ (state + acc ^ (Integer.highestOneBit(state) ^ acc));
            int u = acc ^ (Integer.reverseBytes(acc) ^ acc) - Integer.rotateLeft(acc, t & 0x1f);
            int w = t + (100422500 + (t + u) * 753);
            Integer.rotateRight(u, u & 0x1f);
            Integer.rotateRight(u, w & 0x1f);
            for (int k = 0; k < 3; k++) {
                w += (u | w) ^ u & 0x25f;
            }
            // acc is rebuilt from u and seed alone, so the sequence of cut decisions repeats for
            // any string under the same seed.
            acc = u ^ seed * 763844150;
            state = w - (0x2d875636 ^ w);
            sb.append(c);
            // a chunk ends after this character when bit 2 of the mixed state is clear
            if (((Integer.rotateLeft(763844150, 1) ^ state ^ acc) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the text after the last cut. This is skipped when the final character closed a
        // piece, so no empty trailing piece appears.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Passing an array of the exact size lets toArray fill it instead of allocating another.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds the first 32 longs into one long. Each value is reduced to 32 bits first, and a null
     * or empty array returns a seed-fixed value.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 763844833;
        int mix = reversed ^ 0x2d8758e1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long l = values[i];
            // Folds the two halves with XOR: l = 0x0000000100000002L gives 1 ^ 2 = 3. Longs with
            // equal half-XORs therefore feed in the same word.
            int folded = (int) (l ^ l >>> 32);
            acc = Integer.rotateRight(acc, acc & 0x1f);
            int t = state + (mix + folded) * 427;
            Integer.rotateLeft(t, folded & 0x1f);
            Integer.rotateLeft(t, t & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four identical XORs of the same shifted t, since neither t nor mix changes in
                // the loop.
                acc ^= t >> (mix & 0x1f);
            }
            state = (t ^ mix + t ^ Integer.reverseBytes(folded)) + acc * acc;
        }
        // Same high/low packing as buildLongList.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters into an int keyed by key ^ seed. A null string hashes as
     * empty, which returns a value built only from the starting words.
     */
    public int hashStringKeyed(String s, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 763844487;
        int state = reversed ^ 0x2d875787;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = state + (seed * mix - (Integer.bitCount(mix) ^ state));
            // The character's low five bits rotate t, and two bits of the rotated word pick one of
            // the four updates that follow.
            int branch = Integer.rotateLeft(t, c & 0x1f) & 3;
            if (branch == 0) {
                acc = acc & 0x22d ^ (acc | t) ^ mix + acc;
            } else if (branch == 1) {
                acc += acc - t ^ ((t | mix) ^ t & 0x226);
            } else if (branch == 2) {
                int delta = (mix | mix) ^ mix & 0x19d ^ acc - t;
                t ^= delta;
            } else if (branch == 3) {
                int delta = Integer.lowestOneBit(seed) ^ t;
                t ^= delta;
            } else {
                mix -= mix - t;
            }
            int shift = acc & 0x1f;
            // The rotated acc is compared with the char value, 0 to 65535, as signed ints, so any
            // negative rotation also takes this path.
            if (Integer.rotateRight(acc, shift) <= c) {
                acc = Integer.rotateRight(acc, shift) ^ mix - c;
                mix = (mix + acc) * 527;
            } else {
                acc += (Integer.highestOneBit(acc) ^ t) + mix * mix;
            }
            // mix >> (mix & 0x1f) is an arithmetic shift, which keeps mix's sign in the added
            // term.
            mix = c + acc + (mix >> (mix & 0x1f)) - ((seed + t) * 997 - Integer.rotateRight(t, acc & 0x1f));
            state = Integer.reverseBytes(t) ^ acc;
        }
        return Integer.rotateLeft(acc, 10) + state ^ mix;
    }

    /**
     * Mixes one int with seed through two fixed rounds and then four counted ones. The counted
     * rounds, r = 4 down to 1, either rebuild mix from a rotation of acc or rebuild acc from mix.
     */
    public int mixIntRounds(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix);
        int acc = 763844508;
        int state = bits ^ 0x2d87579c;
        for (int k = 0; k < 2; k++) {
            // + and - bind before ^, and & binds before ^. The subtracted term is state ^ (mix ^
            // (state & 0x1e3)) after the OR, so this is acc ^ (mix + acc - that).
            acc ^= mix + acc - ((state | mix) ^ state & 0x1e3);
        }
        for (int r = 4; r > 0; r--) {
            if ((state ^ r) >= acc) {
                mix = mix ^ mix ^ Integer.rotateRight(acc, mix & 0x1f);
            } else {
                // mix + mix - (mix - r) equals mix + r in wrapping arithmetic.
                acc = mix + mix - (mix - r);
            }
        }
        int t = state ^ (mix ^ value);
        int rotated = Integer.rotateRight(acc, seed & 0x1f);
        int u = t ^ (t ^ mix);
        // + binds tighter than ^, so the trailing sum u + (u - u - (value + rotated)) is formed
        // before the XORs.
        return Integer.rotateLeft(rotated, 16) ^ mix ^ u + (u - u - (value + rotated));
    }

    /**
     * Returns 12 counters filled by reading the first 64 characters last to first. Each character
     * adds 1 to 4 to one bucket, so the total lies between n and 4n.
     */
    public int[] histogramCharsWide(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844758;
        int mix = bits ^ 0x2d875896;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // Three rounds before each character. acc >>> (seed & 0x1f) is a logical shift, so a
            // negative acc adds a non-negative amount whenever the shift is non-zero.
            for (int k = 0; k < 3; k++) {
                state += acc >>> (seed & 0x1f);
                mix += (state | acc) ^ state & 0x65;
            }
            int t = mix - mix * state;
            int u = acc - (Integer.rotateLeft(state, seed & 0x1f) + ((t | acc) ^ t & 0x8f));
            int w = t - ((t << (state & 0x1f)) + (state - t));
            acc = u ^ (Integer.bitCount(state) ^ u ^ ((u | state) ^ u & 0x1c7));
            if (state - c != state) {
                state ^= (w + state) * 359 ^ state >> (w & 0x1f);
                mix = w ^ state;
            } else {
                mix = (Integer.bitCount(acc) ^ acc) - w * seed;
            }
            // The sign bit is cleared before % 12, so the index stays in 0..11.
            buckets[((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed in a fixed number of steps. Two bits of mix ^ state choose one of
     * four single updates, followed by two rounds that fold state into u and acc.
     */
    public int mixIntBranch(int value) {
        int mix = seed ^ value;
        int acc = 0x2d87579d ^ Integer.reverse(mix);
        int t = (acc | value) ^ acc & 0xb6;
        int shift = acc & 0x1f;
        int state = t ^ (mix << shift) - (t - mix);
        int branch = (mix ^ state) & 3;
        if (branch == 0) {
            // >>> binds tighter than ^, so mix is shifted logically before the XOR.
            acc -= mix >>> shift ^ ((state | value) ^ state & 0x297);
        } else if (branch == 1) {
            int delta = (mix ^ mix) + (Integer.reverseBytes(value) ^ state);
            state += delta;
        } else if (branch == 2) {
            state ^= acc - acc + (state ^ acc);
        } else if (branch == 3) {
            int s = mix & 0x1f;
            mix -= (acc >>> s) - Integer.rotateRight(state, s);
        } else {
            int delta = state * mix;
            state += delta;
        }
        int u = mix - ((mix + value) * 637 ^ acc - value);
        for (int k = 0; k < 2; k++) {
            // u ^= state * u multiplies with wrapping, then XORs, so u keeps changing even when
            // state is fixed.
            u ^= state * u;
            acc ^= (state | acc) ^ state & 0x62;
        }
        // u >> (u & 0x1f) is an arithmetic shift. The rotated difference then loses acc, and the
        // result is XORed with u.
        return Integer.rotateLeft(state - (value + state + (u >> (u & 0x1f))), 20) - acc ^ u;
    }

    /**
     * Same key format and counting rules as countStringCounts. The branch chosen per entry comes
     * from mix, and the string hash sets the rotation count for state.
     */
    public Map<String, Integer> countKeyCounts(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844442;
        int mix = bits ^ 0x2d87575a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int branch = mix + mix & 3;
            if (branch == 0) {
                mix -= mix + state - Integer.rotateLeft(state, acc & 0x1f);
            } else if (branch == 1) {
                // acc * h brings the string hash into acc only in this branch. Elsewhere h acts
                // through shift below.
                acc += acc * h ^ (Integer.reverse(state) ^ state);
            } else if (branch == 2) {
                state ^= seed * acc;
            } else {
                mix += seed;
            }
            int shift = h & 0x1f;
            int t = acc ^ (Integer.rotateRight(state, shift) ^ (Integer.reverse(mix) ^ state));
            int rotated = Integer.rotateLeft(state, shift);
            int current = seed;
            state += rotated - (t - current);
            acc = t - ((state + mix) * 877 ^ (Integer.reverse(current) ^ t));
            mix -= Integer.rotateLeft(state, seed & 0x1f) - (state >> (acc & 0x1f));
            // Runs exactly once: remaining starts at 0 and the loop stops at -1, so remaining is 0
            // inside the body.
            for (int remaining = 0; remaining >= 0; remaining--) {
                acc -= state - acc - (Integer.reverse(mix) ^ acc);
                state -= acc + remaining;
            }

            String base = (s == null) ? "" : s.trim();
            // The suffix is 5 bits, printed as "0" to "1f".
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Same output contract as prefixMapKeys: prefix plus String.valueOf(key) plus an unsigned hex
     * suffix of 1 to 8 digits, String.valueOf on values, and input iteration order. The words
     * carry across entries, so each suffix depends on the earlier keys.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String pre) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844651;
        int mix = bits ^ 0x2d87582b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            int hKey = kStr.hashCode();
            int t = state ^ mix - state - (mix ^ state);
            int u = acc ^ mix + mix;
            // t >> (hKey & 0x1f) lets the key's hash shift t arithmetically before it is added.
            acc = u + u + (t >> (hKey & 0x1f));
            int branch = (t ^ acc) & 3;
            if (branch == 0) {
                acc = acc + mix + (t - t);
            } else if (branch == 1) {
                t = Integer.rotateLeft(mix, seed & 0x1f);
            }
            state = t - ((seed + t) * 101 - (t ^ acc));
            mix = state - hKey ^ (Integer.reverseBytes(state) ^ acc);
            // state * acc != acc fails when state is 1 or acc is 0 in wrapping arithmetic. In
            // those cases only state is adjusted.
            if (state * acc != acc) {
                acc = (state << (acc & 0x1f)) - (state - state);
                mix -= seed + mix + (hKey ^ acc);
            } else {
                state -= state ^ mix;
            }
            // put replaces the value of an equal renamed key and keeps its original position.
            out.put(pfx + kStr + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters read last to first, keyed by key ^ seed. Reversing the
     * characters of a string therefore changes the order in which they are mixed.
     */
    public int hashStringReverse(String s, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 763844234;
        int state = reversed ^ 0x2d87568a;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int r = 2; r > 0; r--) {
                // Subtraction binds before >>, so (acc - (...)) is shifted arithmetically by r, 2
                // and then 1.
                acc = acc - (state * c ^ (Integer.highestOneBit(c) ^ acc)) >> (r & 0x1f);
            }
            int current = seed;
            int t = mix ^ acc * current + (state + c);
            // state * current & 3 parses as (state * current) & 3. Branches 2 and 3 both add
            // current * acc to t.
            int branch = state * current & 3;
            if (branch == 0) {
                state ^= current * acc;
            } else if (branch == 1) {
                t -= state >>> (c & 0x1f);
            } else {
                t += current * acc;
            }
            mix = t - (c + acc) * 619;
            acc = mix * state - (Integer.reverse(acc) ^ mix);
        }
        return Integer.rotateLeft(acc, 2) - state ^ mix;
    }

    /**
     * Walks the first 32 longs. Each value's half-XOR supplies a 5-bit rotation count that steers
     * the state and acc updates. The result's high half combines state and acc, and its low half
     * is 763844411 & 0xffffffffL.
     */
    public long digestLongsAlt(long[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2d87573b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long l = values[i];
            acc += state + acc;
            // Only the low five bits of the folded value are kept, so values whose half-XOR agrees
            // in those bits drive identical updates.
            int shift = (int) (l ^ l >>> 32) & 0x1f;
            int t = state - (acc - acc ^ Integer.rotateLeft(763844411, shift));
            state = ((seed | acc) ^ acc & 0x232) - (t + 763844411);
            // Two bits of the rotated state choose among three updates. Indices 2 and 3 both fold
            // seed and state into acc.
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch == 0) {
                state += Integer.highestOneBit(seed) ^ state;
            } else if (branch == 1) {
                state -= 5 - seed * state;
            } else {
                acc = (seed + state) * 953 ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(763844411, 22) ^ state ^ acc) << 32 ^ 763844411 & 0xffffffffL;
    }

    /**
     * Writes the first 32 values through a rolling mixer, then orders the mixed words with
     * insertion sort, ascending unless desc is true. The returned array holds derived words, not
     * the inputs.
     */
    public int[] sortIntsInsert(int[] values, boolean desc) {
        int bits = Integer.bitCount(seed);
        int acc = 763844664;
        int mix = bits ^ 0x2d875838;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            int sum = acc + mix;
            int t;
            // sum * 663 is compared with 1 after wrapping, so almost every sum takes the first
            // branch.
            if (sum * 663 != 1) {
                t = mix - (acc >>> (current & 0x1f));
            } else {
                t = mix ^ (acc - acc ^ sum * 749);
            }
            int product = t * v;
            acc -= ((t | t) ^ t & 0x364) - (t + acc);
            int u;
            // t ^ t is zero, so this tests product <= 0 in wrapping arithmetic.
            if ((t ^ t) >= product) {
                acc -= acc * t;
                u = product & 0x1e4 ^ (product | acc);
            } else {
                u = product * t ^ (acc ^ t);
            }
            mix = t ^ u;
            out[i] = (Integer.lowestOneBit(current) ^ acc) + (Integer.lowestOneBit(v) ^ acc) ^ Integer.rotateLeft(acc, 6) - mix;
        }
        // Insertion sort. v = out[i] moves left past every larger word (every smaller one when
        // desc), and equal words are never passed, so ties keep their order. Example ascending on
        // {5, 2, 9}: i = 1 shifts 5 right and places 2 at index 0, giving {2, 5, 9}; i = 2 shifts
        // nothing.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters forward, keyed by key ^ seed, with one state and acc update
     * per character and no branches.
     */
    public int hashStringShift(String s, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 763844792;
        int state = bits ^ 0x2d8758b8;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int shift = acc & 0x1f;
            int sum = mix + acc;
            // state << shift uses acc's low five bits as the count. + and - bind before ^.
            int t = (state ^ state << shift) - sum * 837;
            state = t - (acc >>> (c & 0x1f) ^ t * mix) + (mix - 1 - (acc >>> shift));
            // + binds before ^, so this is acc ^ ((c + acc) ^ (sum * 749)).
            acc ^= c + acc ^ sum * 749;
        }
        return Integer.rotateLeft(acc, 9) ^ mix ^ state;
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by key ^ seed. Three rounds, a
     * branch on state and three follow-up updates run per byte before the low 8 bits are kept.
     */
    public byte[] mixBytesBranch(byte[] bs, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 763844224;
        int state = reversed ^ 0x2d875680;
        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bs[i];
            for (int k = 0; k < 3; k++) {
                // Three rounds per byte. The signed byte v enters through state - v, so bytes 0x80
                // to 0xff count as negative.
                state = (state ^ state - v + (mix << (mix & 0x1f))) - mix * acc;
            }
            int branch = state * state & 3;
            if (branch == 0) {
                acc -= (v + acc) * 963 ^ (seed ^ state);
            } else if (branch == 1) {
                mix -= Integer.lowestOneBit(seed) ^ mix;
            } else if (branch == 2) {
                int current = seed;
                state += ((state | current) ^ state & 0x3b4) - current * state;
            } else if (branch == 3) {
                mix ^= (state << (state & 0x1f)) - (state + mix) * 313;
            } else {
                mix += Integer.rotateLeft(mix, v & 0x1f);
            }
            // >>> binds tighter than ^, so mix is shifted logically before the XOR with the
            // rotated state.
            mix -= Integer.rotateRight(state, acc & 0x1f) ^ mix >>> (mix & 0x1f);
            acc = Integer.rotateLeft(acc - (mix + mix) * 133, state & 0x1f) + (seed ^ state);
            state += acc - state - ((mix | mix) ^ mix & 0x2fc);
            // The (byte) cast keeps the low 8 bits of (rotateLeft(acc, 4) - state) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - state ^ mix);
        }
        return out;
    }

    /**
     * Same output contract as prefixMapKeys. state takes in each key's hash before the suffix is
     * built, and the words carry forward, so every later suffix depends on all earlier keys.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> in, String pre) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 763844098;
        int mix = reversed ^ 0x2d875602;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            int hKey = kStr.hashCode();
            state += (Integer.highestOneBit(mix) ^ acc) + ((acc | hKey) ^ acc & 0x199);
            Integer.reverseBytes(hKey);
            // Four XORs of the same seed ^ state cancel in pairs, so acc ends where it started.
            for (int k = 0; k < 4; k++) {
                acc ^= seed ^ state;
            }
            int t = mix ^ Integer.rotateRight(state, hKey & 0x1f);
            // Three rounds, r = 3, 2, 1. Each sets t to u * (3 + r) in wrapping arithmetic.
            for (int r = 3; r > 0; r--) {
                int u = t ^ (Integer.highestOneBit(seed) ^ acc);
                t = u + (u + u + u * r);
            }
            mix = t - ((hKey | acc) ^ acc & 0x39f);
            out.put(pfx + kStr + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed without loops. Two bits of highestOneBit(seed) ^ mix choose between
     * three ways of adjusting mix or one way of rebuilding acc.
     */
    public int mixIntRotate(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 763844975;
        int state = (reversed ^ 0x2d87596f) - Integer.rotateRight(763844975, mix & 0x1f);
        int branch = (Integer.highestOneBit(seed) ^ mix) & 3;
        if (branch != 0) {
            int rotated;
            if (branch != 1) {
                int shift = value & 0x1f;
                // Logical shift by value's low five bits, so a negative mix becomes non-negative
                // whenever the count is non-zero.
                mix >>>= shift;
                rotated = Integer.rotateLeft(state, shift);
            } else {
                rotated = (state >> 15) - (state + 763844975) * 51;
            }
            mix += rotated;
        } else {
            acc = 763844975 - (mix - mix ^ (Integer.reverseBytes(state) ^ mix));
        }
        // The shift binds tighter than <=, so acc is shifted by state's low five bits before the
        // signed comparison with mix.
        int picked = acc << (state & 0x1f) <= mix ? value * state : state - seed + acc;
        int current = seed;
        int t = state - current;
        int u = state + (Integer.bitCount(current) ^ t);
        return Integer.rotateLeft(picked, 7) - u ^ t;
    }

    /**
     * Produces one mixed int per input for the first 32, with state, acc and mix carrying across
     * positions. Each output therefore depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844703;
        int mix = bits ^ 0x2d87585f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = values[i];
            parts[0] = acc + v;
            parts[1] = Integer.bitCount(v) ^ acc;
            int shift = mix & 0x1f;
            // >>> fills with zeros and >> copies the sign bit, so the two words differ only when
            // mix is negative and the count is non-zero. For example, shifting mix = -8 by 1 gives
            // 2147483644 and -4.
            parts[2] = mix >>> shift;
            parts[3] = mix >> shift;
            for (int k = 0; k < 4; k++) {
                // Each round sets mix to highestOneBit(parts[k]) ^ mix ^ ... in wrapping
                // arithmetic, folding in the top bit of each of the four words in order.
                mix -= Integer.highestOneBit(parts[k]) ^ mix;
            }
            acc -= Integer.rotateRight(state, seed & 0x1f) ^ ((acc | acc) ^ acc & 0x11b);
            // (acc + v) * 849 & 3 keeps two bits of the product to choose one of four updates.
            int branch = (acc + v) * 849 & 3;
            if (branch == 0) {
                acc ^= Integer.rotateLeft(state, v & 0x1f) + (Integer.reverse(acc) ^ acc);
            } else if (branch == 1) {
                acc -= acc * state + (acc + mix) * 839;
            } else if (branch == 2) {
                mix -= state + state;
            } else if (branch == 3) {
                acc += state * state - (Integer.highestOneBit(mix) ^ acc);
            } else {
                int s = v & 0x1f;
                mix ^= Integer.rotateRight(mix, s) + Integer.rotateLeft(state, s);
            }
            int t = state ^ Integer.rotateLeft(acc, v & 0x1f);
            // t - (t + t) * 713 equals t * -1425 modulo 2^32.
            state = t - (t + t) * 713;
            out[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, the same range as
     * scrambleText. A null string gives "".
     */
    public String scrambleTextRotate(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 763844128;
        int mix = reversed ^ 0x2d875620;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = acc + Integer.rotateRight(state, acc & 0x1f);
            int u = Integer.rotateLeft(t, t & 0x1f) - (state ^ state - mix ^ mix);
            // The character enters only through (c + u) * 33, so every later output depends on it
            // through mix and state.
            int w = u + ((mix | u) ^ mix & 0x1e7 ^ (c + u) * 33);
            acc = t ^ t << (seed & 0x1f);
            mix ^= w + mix;
            state = (w + acc) * 157 - mix * w ^ w;
            sb.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by key ^ seed. Two rounds per byte
     * fold mix into acc, and the output keeps the low 8 bits.
     */
    public byte[] mixBytesFold(byte[] bs, int key) {
        int mix = key ^ seed;
        int acc = 0x2d87585b ^ Integer.reverse(mix);
        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bs[i];
            int t = mix + acc ^ ((acc | acc) ^ acc & 0x2fa);
            int current = seed;
            int u = mix + (mix >>> (current & 0x1f) ^ t + v);
            int w = t - ((u + u) * 931 + current * t);
            // v is widened with sign extension before Integer.reverse, so a negative byte sets the
            // low 24 bits of the reversed word.
            mix = (Integer.reverse(v) ^ u) - (u + w) * 427;
            int folded = w * mix ^ w;
            for (int r = 2; r > 0; r--) {
                acc -= (mix + acc) * 225;
                mix -= (acc ^ r) - (acc >> (mix & 0x1f));
            }
            out[i] = (byte) (Integer.rotateLeft(folded, 30) + acc ^ mix);
        }
        return out;
    }

    public int mixScrambledInt(int value) {
        // A fresh IntScrambler transforms value before keying with seed, so the result also
        // depends on what scramble returns.
        int mix = new IntScrambler().scramble(value) ^ seed;
        int acc = Integer.reverse(mix) ^ 0x2d87564a;
        int t = 0x2d87564a ^ mix >>> (seed & 0x1f);
        for (int k = 0; k < 4; k++) {
            // Each of the four rounds tests whether rotating mix by t's low five bits leaves it
            // unchanged. That holds, for example, when the count is 0 or mix is 0 or -1.
            acc -= Integer.rotateRight(mix, t & 0x1f) == mix ? (t + mix) * 797 : acc * acc ^ (Integer.reverse(seed) ^ acc);
        }
        return mix ^ Integer.rotateLeft((t ^ (t + mix) * 777) - (seed ^ mix), 30) - acc;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95. Four rounds per character
     * update state or acc depending on whether state * acc equals mix.
     */
    public String scrambleTextLoop(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844032;
        int mix = bits ^ 0x2d8755c0;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int k = 0; k < 4; k++) {
                if (state * acc != mix) {
                    state -= Integer.rotateLeft(state, mix & 0x1f) + ((seed | acc) ^ acc & 0x256);
                } else {
                    acc ^= (mix ^ mix) - (state + state) * 963;
                }
            }
            // & binds before ^, so this subtracts (acc & 0x47) ^ (acc | c) ^ rotateRight(state, c
            // & 0x1f).
            state -= acc & 0x47 ^ (acc | c) ^ Integer.rotateRight(state, c & 0x1f);
            acc = mix - seed;
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95. The branch on (t + current)
     * & 3 decides whether mix or t is adjusted before the character is mixed in.
     */
    public String scrambleTextSum(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844309;
        int mix = bits ^ 0x2d8756d5;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int current = seed;
            int t = acc - (state + current);
            int branch = t + current & 3;
            if (branch == 0) {
                mix += current + state + (Integer.reverseBytes(state) ^ t);
            } else if (branch != 1) {
                t += state * state;
            }
            int u = Integer.reverse(mix) ^ mix;
            mix += u + c + u * mix;
            for (int k = 0; k < 3; k++) {
                // (t ^ u) < k compares against the round number 0, 1, 2, so the later rounds test
                // a looser bound.
                if ((t ^ u) < k) {
                    t += mix >>> (mix & 0x1f);
                } else {
                    u += (t + u) * 807;
                }
            }
            acc = t + (u + u);
            state = u ^ acc - c;
            sb.append((char) (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by key ^ seed. Two bits of mix ^
     * acc choose one of four final updates per byte.
     */
    public byte[] mixBytesGate(byte[] bs, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 763845004;
        int state = bits ^ 0x2d87598c;
        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bs[i];
            int t = mix ^ ((mix | acc) ^ mix & 0xdf);
            int u;
            // The input byte enters u only when acc ^ state equals t. Otherwise u is built from
            // state, acc and t alone.
            if ((acc ^ state) != t) {
                u = state * acc + (t & 0x22b ^ (seed | t));
                Integer.rotateLeft(state, state & 0x1f);
            } else {
                u = (acc ^ v) + (t >> (t & 0x1f));
            }
            state = u - acc + (acc << (acc & 0x1f));
            // acc * acc ^ acc parses as (acc * acc) ^ acc.
            acc = acc * acc ^ acc;
            mix = u + (Integer.bitCount(acc) ^ state);
            int branch = (mix ^ acc) & 3;
            if (branch == 0) {
                mix -= seed * mix - Integer.rotateRight(acc, mix & 0x1f);
            } else if (branch == 1) {
                acc -= state - acc ^ mix * state;
            } else if (branch == 2) {
                acc ^= mix + state - state * state;
            } else {
                state ^= (acc + mix) * 275;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + state ^ mix);
        }
        return out;
    }

    /**
     * Returns 3 counters filled by reading the first 64 characters forward. Each character adds (u
     * & 3) + 1, which is 1 to 4, to bucket 0, 1 or 2.
     */
    public int[] histogramCharsSmall(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[3];
        int acc = 763844220;

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = acc - seed;
            Integer.rotateLeft(t, c & 0x1f);
            acc = (seed ^ t) - (state - state);
            // Runs exactly once, with remaining equal to 0 inside the body.
            for (int remaining = 0; remaining >= 0; remaining--) {
                state = t + c + (t - c);
                t -= acc - remaining;
            }
            int u = t - c;
            // Clearing the sign bit keeps % 3 in 0..2.
            buckets[((Integer.rotateLeft(acc, 9) ^ state ^ u) & 0x7fffffff) % 3] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive pieces whose concatenation equals
     * the processed prefix. The cut test depends on each character through t and on acc from
     * earlier steps. Null or empty input gives a zero-length array.
     */
    public String[] splitChunksAlt(String s) {
        int acc = Integer.bitCount(seed) ^ 0x2d8757aa;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = 763844522 - c ^ Integer.rotateLeft(acc, 10);
            int current = seed;
            int u = (acc + current) * 271 ^ ((acc | current) ^ acc & 0x12d) ^ t;
            for (int k = 0; k < 3; k++) {
                if (u >> (seed & 0x1f) >= u) {
                    Integer.rotateLeft(u, k & 0x1f);
                }
            }
            // (u | 0x2d8757aa) ^ u & 0xc9 parses as (u | 0x2d8757aa) ^ (u & 0xc9).
            acc = (u | 0x2d8757aa) ^ u & 0xc9;
            sb.append(c);
            // a chunk ends after this character when the low bit of the mixed state is clear
            if (((u ^ Integer.rotateLeft(763844522, 6) - acc) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the text after the last cut, if any, so no empty piece is added.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds the first 32 longs in reverse order, from index n-1 down to 0, each reduced to the XOR
     * of its halves. Swapping the order of two values can therefore change the result.
     */
    public long digestLongsReverse(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 763844851;
        int mix = reversed ^ 0x2d8758f3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            for (int k = 0; k < 2; k++) {
                // Two rounds that each add acc, so state gains 2 * acc.
                state += acc;
            }
            mix += (state + state) * 749 + state * state;
            state ^= acc + state;
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            int t = (acc + seed) * 373 ^ rotated ^ (folded ^ state);
            acc = t ^ ((t | state) ^ t & 0x261) + Integer.rotateRight(state, mix & 0x1f);
        }
        // Same high/low packing as buildLongList, with the high half as (rotateLeft(acc, 19) -
        // mix) ^ state.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns 12 counters filled by reading the first 64 characters last to first. A character
     * enters only through its low five bits, so characters 32 apart, such as 'A' (65) and 'a'
     * (97), rotate by the same count and have identical effects. Each step adds 1 to 4 to one
     * bucket.
     */
    public int[] bucketsModulo(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2d87561d;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            int rotated = Integer.rotateRight(763844125, str.charAt(n - 1 - i) & 0x1f);
            int current = seed;
            int t = state ^ rotated - (acc + current);
            int cosmos = t - (t + t) * 623;
            // The mixed word is compared with acc as signed ints to choose between a mixing
            // rebuild of acc and a fixed OR and XOR of acc.
            if ((0x2d87561d ^ cosmos) < acc) {
                int gravis = acc + (763844125 + cosmos) * 353;
                acc = gravis ^ (Integer.reverseBytes(current) ^ 0x2d87561d) + (Integer.highestOneBit(seed) ^ gravis);
            } else {
                acc = (acc | 0x2d87561d) ^ 9;
            }
            // Four rounds, k = 4 down to 1. acc ends as cosmos + 1.
            for (int k = 4; k > 0; k--) {
                cosmos ^= Integer.rotateLeft(acc, cosmos & 0x1f);
                acc = cosmos + k;
            }
            state = cosmos * seed;
            // Clearing the sign bit keeps % 12 in 0..11.
            int idx = ((Integer.rotateLeft(763844125, 28) - acc ^ state) & 0x7fffffff) % 12;
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters into an int keyed by key ^ seed. Four rounds per character
     * compare (seed + acc) * 167 with mix, then two bits of state ^ c decide how state is
     * adjusted.
     */
    public int mixStringCount(String s, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 763844482;
        int state = bits ^ 0x2d875782;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int j = 0; j < 4; j++) {
                if ((seed + acc) * 167 == mix) {
                    mix -= mix * acc + (state + mix);
                } else {
                    state ^= mix - acc;
                }
            }
            state -= (acc + mix) * 301;
            // quad 1 and 2 leave state unchanged. quad 0 folds in acc bits and a shift by c, and
            // quad 3 XORs with seed ^ state.
            int quad = (state ^ c) & 3;
            if (quad == 0) {
                int delta = acc & 0x154 ^ (acc | state) ^ state >> (c & 0x1f);
                state ^= delta;
            } else if (quad != 1 && quad != 2) {
                int delta = seed ^ state;
                state ^= delta;
            }
            acc = mix + c;
            // Integer.reverseBytes(c) puts the character's bits into the top two bytes.
            mix ^= Integer.reverseBytes(c) ^ state;
        }
        return Integer.rotateLeft(acc, 11) ^ mix ^ state;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, reading each row right to left and skipping
     * null rows. state is rebuilt from acc and the cell at every step.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844812;
        int mix = bits ^ 0x2d8758cc;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][cols - 1 - j];
                state = (acc + acc + cell) * 391;
                int t = acc ^ seed + acc;
                int u = t - (t + mix) * 823;
                // Four rounds, r = 3 down to 0. In most cases state is left alone and u becomes
                // state rotated by r.
                for (int r = 3; r >= 0; r--) {
                    if (state + state == r) {
                        state ^= (u | state) ^ u & 0xce;
                    } else {
                        u = Integer.rotateLeft(state, r & 0x1f) ^ (mix ^ mix);
                    }
                }
                acc = u + (seed * u - (state ^ u));
            }
        }
        // Same high/low packing as buildLongList, with the high half as (rotateLeft(acc, 2) - mix)
        // ^ state.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs one update block per character for the first 64 characters, keyed by key ^ seed, and
     * returns a mix of acc, state and mix.
     */
    public int mixStringLoop(String s, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 763844503;
        int state = reversed ^ 0x2d875797;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int t = acc + (acc - seed);
            acc = t + (mix ^ t);
            state -= acc << (mix & 0x1f);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc -= mix + mix;
            }
            for (int j = 0; j < 3; j++) {
                // & binds before ^, so the test is ((acc | mix) ^ (acc & 0x2e9)) >= acc, compared
                // as signed ints.
                if (((acc | mix) ^ acc & 0x2e9) >= acc) {
                    mix ^= acc ^ mix;
                } else {
                    acc += mix + mix - (seed + state);
                }
            }
        }
        return Integer.rotateLeft(acc, 24) + state ^ mix;
    }

    /**
     * Returns running totals: out[i] is the total after the first i + 1 inputs, and each step
     * subtracts a packed long built from acc and state. Long arithmetic wraps on overflow. Null or
     * empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2d8755cf;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            // k depends only on state, so the input x enters through t below.
            int k = state + 1527688094;
            int t = acc - (acc + x + (seed + k) * 547);
            if (Integer.rotateRight(t, t & 0x1f) > 5) {
                state = k ^ Integer.rotateRight(t, x & 0x1f);
            } else {
                state = k + ((Integer.lowestOneBit(k) ^ t) + seed * 763844047);
            }
            acc = t - (state + 763844047) * 211;
            // The low half of the subtracted long is the constant 763844411 & 0xffffffffL... uses
            // 763844047 here, and only the high half depends on acc and state.
            total -= (long) (Integer.rotateLeft(763844047, 1) - acc ^ state) << 32 ^ 763844047 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, reading rows left to right. Two bits of
     * reverseBytes(w) ^ w choose one of four updates per cell.
     */
    public long digestMatrixMix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844263;
        int mix = bits ^ 0x2d8756a7;
        int n = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int x = m[i][j];
                int t = mix + ((mix | x) ^ mix & 0x6d ^ seed + mix);
                int u = t - ((acc ^ x) - ((t | state) ^ t & 0xce));
                int w = u + (state + u);
                int mode = (Integer.reverseBytes(w) ^ w) & 3;
                if (mode == 0) {
                    int current = seed;
                    int delta = current + state ^ w - current;
                    state ^= delta;
                } else if (mode == 1) {
                    acc = w * state + (acc >>> (acc & 0x1f));
                } else if (mode == 2) {
                    int delta = (w >> (x & 0x1f)) - Integer.rotateLeft(acc, seed & 0x1f);
                    state ^= delta;
                } else if (mode == 3) {
                    w = Integer.rotateLeft(w, acc & 0x1f) - (seed + state) * 781;
                } else {
                    acc -= state + state - acc * acc;
                }
                // w & 0x77 binds before ^, so z is w - (w ^ (w & 0x77)) plus zero.
                int z = w - (((w | w) ^ w & 0x77) - (state - state));
                mix = z + state - Integer.rotateRight(z, z & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, reading each row right to left. Each cell's
     * low five bits rotate the sum of state and the cell.
     */
    public long digestRowsMix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 763844501;
        int mix = reversed ^ 0x2d875795;
        int n = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                acc += Integer.rotateRight(state + m[i][c - 1 - j], m[i][c - 1 - j] & 0x1f);
                for (int k = 0; k < 2; k++) {
                    // Both iterations assign the same square, so state ends as acc * acc.
                    state = acc * acc;
                }
                int t = acc ^ (Integer.rotateRight(acc, state & 0x1f) ^ (acc + acc) * 175);
                int u = t ^ ((seed | t) ^ t & 0x1af);
                acc = u - (u + mix) * 575;
                state = state - (t - state) - (mix - mix - acc * mix);
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the first 32 values by a mixed bucket number 0..14, reading the array from last to
     * first. Each list therefore holds values in reverse input order. Stored values are x ^ table,
     * not x itself. The TreeMap keys come out ascending, and only buckets that received a value
     * appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        int lim = 763844882;
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int current = seed;
            int terra = lim ^ current;
            int luna = state ^ ((current + lim) * 731 ^ ((terra | lim) ^ terra & 0x15e));
            state = luna - (terra + luna) * 367;

            // Two rounds. Unless state ^ now equals terra, state takes in terra twice plus now *
            // state.
            for (int dup = 0; dup < 2; dup++) {
                int now = seed;
                if ((state ^ now) != terra) {
                    state += terra + terra + now * state;
                } else {
                    lim -= (now ^ state) + ((lim | dup) ^ lim & 0x1d1);
                }
            }

            int table;
            if (Integer.rotateRight(state, lim & 0x1f) < lim) {
                int doubled = state + state;
                table = terra - (doubled ^ doubled * 757);
                state = lim - table;
            } else {
                table = terra + (terra >> (terra & 0x1f));
            }

            // Clearing the sign bit keeps % 15 in 0..14.
            int wurzel = ((Integer.rotateLeft(lim, 16) - table ^ state) & 0x7fffffff) % 15;

            List<Integer> l = map.get(wurzel);
            // Creates a bucket's list on its first use, so later values with the same bucket
            // append to it.
            if (l == null) {
                l = new ArrayList<>();
                map.put(wurzel, l);
            }
            l.add(x ^ table);
        }
        return map;
    }

    /**
     * Produces one mixed int per input for the first 32, with state, acc and mix carrying across
     * positions.
     */
    public int[] mixIntsRolling(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 763844698;
        int mix = bits ^ 0x2d87585a;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int y = state ^ (state >> (acc & 0x1f)) + (state + state);
            mix = Integer.rotateRight(mix, mix & 0x1f);
            // Four rounds per input. mix grows by seed + mix + y * y each time, and acc is
            // multiplied by -373 modulo 2^32.
            for (int z = 0; z < 4; z++) {
                mix += seed + mix + y * y;
                acc -= (acc + acc) * 187;
            }
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            state = y + (mix - seed);
            out[i] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] adds the packed long of step i to the total of steps 0..i-1.
     * Long addition wraps on overflow. Null or empty input gives an empty array.
     */
    public long[] accumulatePrefix(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 763844088;
        int mix = reversed ^ 0x2d8755f8;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int xi = a[i];
            int t = acc ^ (mix << (acc & 0x1f)) - (acc + mix) * 561;
            int rotated = Integer.rotateLeft(state, t & 0x1f);
            int shift = mix & 0x1f;
            acc = t + ((mix | t) ^ mix & 0x36d ^ Integer.rotateRight(t, shift))
                    ^ (mix >>> shift) + (Integer.lowestOneBit(xi) ^ rotated);
            state = mix * rotated + Integer.rotateLeft(rotated, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds, each subtracting state's lowest set bit XORed with acc.
                state -= Integer.lowestOneBit(state) ^ acc;
            }
            total += (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters into an int keyed by key ^ seed. Three branching rounds, a
     * mix update and four squaring rounds run per character before it is folded in.
     */
    public int mixStringFold(String s, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 763844115;
        int state = bits ^ 0x2d875613;

        String s0 = (s == null) ? "" : s;
        int n = Math.min(s0.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            for (int r = 0; r < 3; r++) {
                int delta;
                // (acc | acc) ^ acc & 0x1e9 is acc ^ (acc & 0x1e9), compared with acc as signed
                // ints.
                if (((acc | acc) ^ acc & 0x1e9) > acc) {
                    delta = state * acc;
                } else {
                    acc = mix | mix;
                    delta = mix & 0x19c;
                }
                acc ^= delta;
            }
            int t = acc + (state >> (state & 0x1f) ^ acc * acc);
            mix += state * t;
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Parses as t ^= (t - t) ^ (t * t), that is, t ^= t * t, four times.
                t ^= t - t ^ t * t;
            }
            int u = t + ((mix + state) * 231 ^ (t + mix) * 677) + (state + state) * 301;
            // Integer.reverseBytes(c) moves the character into the top two bytes before the XOR.
            acc = u - (Integer.reverseBytes(c) ^ u);
        }

        return Integer.rotateLeft(acc, 6) + state ^ mix;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95. The branch tests whether an
     * arithmetic shift of acc by its own low five bits leaves it unchanged, which holds, for
     * example, when the count is 0.
     */
    public String scrambleTextAlt(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 763844497;
        int mix = reversed ^ 0x2d875791;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            if (acc >> (acc & 0x1f) == acc) {
                state ^= state >>> (state & 0x1f) ^ (Integer.reverse(acc) ^ state);
                acc ^= (mix << (c & 0x1f)) + (acc >>> (seed & 0x1f));
            } else {
                mix += mix * acc;
            }

            // acc ^ (lowestOneBit(state) ^ acc) reduces to state's lowest set bit, so stunde is 0
            // or a single power of two.
            int stunde = acc ^ (Integer.lowestOneBit(state) ^ acc);

            // Four rounds. Each compares mix rotated by its own low five bits with mix and updates
            // state or mix.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(mix, mix & 0x1f) <= mix) {
                    state ^= state + stunde;
                } else {
                    mix ^= stunde;
                }
            }

            state -= Integer.rotateRight(state, stunde & 0x1f) ^ mix + state;
            acc = stunde + ((mix + stunde) * 547 - (mix - c)) - ((seed + mix) * 197 + (mix + mix) * 683);

            sb.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs one update block per character for the first 64 characters, keyed by key ^ seed, and
     * returns (rotateLeft(acc, 2) + state) ^ mix.
     */
    public int mixStringRound(String s, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 763844875;
        int state = reversed ^ 0x2d87590b;

        String s0 = (s == null) ? "" : s;
        int n = Math.min(s0.length(), 64);

        for (int i = 0; i < n; i++) {
            s0.charAt(i);
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            // state - state is always 0, so t starts each step at zero.
            int t = state - state;
            int u = rotated - t + acc;
            for (int k = 0; k < 2; k++) {
                // (t ^ u) == u holds exactly when t is 0, so the first round takes this branch.
                if ((t ^ u) == u) {
                    t -= Integer.bitCount(mix) ^ t;
                } else {
                    t ^= u - seed;
                }
            }
            int w = u + mix;
            state = t - w * 527;
            acc = w - (state + mix) * 179;
        }

        return Integer.rotateLeft(acc, 2) + state ^ mix;
    }
}
