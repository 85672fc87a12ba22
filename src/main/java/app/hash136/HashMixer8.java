/*
 * Deterministic mixing functions that turn ints, longs, doubles, strings, arrays, grids and maps
 * into hashes, split strings, bucket maps and counts. Each method copies the public seed into
 * local registers, feeds each input element through arithmetic, rotations and branches, and builds
 * its result from those locals. No method writes seed or any other field, so calls share no state
 * and can run in any order. Null inputs count as empty. Inputs are capped at 16x16 grid cells, 32
 * array or map-count elements, or 64 characters and generated items. Most long results put one
 * 32-bit mix in the high half and a register in the low half.
 */
package app.hash136;

import app.hash18.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer8 {

    /**
     * Starting value that every method reads into its locals. Changing it changes the output of
     * every method. No method assigns it, so a value set before a call holds for that whole call.
     */
    public int seed = 250571;
    public final long salt = 231415193L;

    /**
     * Hashes at most the first 16 rows and 16 columns. A null grid or null row is skipped, so a
     * null or empty grid returns the packed form of the seed-derived starting registers.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 231415888;
        int mix = reverse ^ 0xdcb2050;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] gridRow = grid[row];
            if (gridRow == null) continue;
            int cols = Math.min(gridRow.length, 16);
            for (int col = 0; col < cols; col++) {
                // cols - 1 - col visits each row right to left. With cols = 3 the cells read are
                // indices 2, 1, 0. A 20-long row reads indices 15 down to 0, and its tail is never
                // read.
                int feat = grid[row][cols - 1 - col];
                int inner = state ^ ((mix | state) ^ mix & 0x3c);
                int shift;
                int rounds = 3;
                // acc does not change inside these three rounds, so shift holds the same value acc
                // & 0x1f on every round and is used by the rotation below.
                do {
                    mix -= acc - inner + ((acc | feat) ^ acc & 0x3bd);
                    shift = acc & 0x1f;
                    inner = (mix << shift) - (acc - mix);
                } while (--rounds > 0);
                // Each of four passes either grows inner or adds a logical right shift of acc into
                // mix. A signed comparison chooses the branch, so the choice can change from pass
                // to pass as inner changes.
                for (int j = 4; j > 0; --j) {
                    if ((inner ^ acc) >= acc) {
                        inner += acc + inner;
                    } else {
                        mix += acc >>> (inner & 0x1f);
                    }
                }
                acc ^= Integer.rotateLeft(acc, shift) ^ mix * mix;
                mix += inner + acc ^ Integer.rotateLeft(acc, feat & 0x1f);
                state = acc * acc ^ inner;
            }
        }
        // Because & binds tighter than ^, this is (high << 32) ^ (acc & 0xffffffffL). The high
        // half is (rotateLeft(acc, 27) - mix) ^ state, and the low half is acc read unsigned. For
        // example, acc = -1 fills only the low 32 bits with ones and leaves the high half
        // untouched.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in a fixed number of steps, so the result depends only on x and
     * seed.
     */
    public int mixInt(int x) {
        int outer = seed ^ x;
        int idx = Integer.bitCount(outer) ^ 0xdcb2159;
        int inner = outer + ((Integer.highestOneBit(outer) ^ outer) - ((idx | idx) ^ idx & 0xb2));
        int cur = idx ^ (Integer.reverseBytes(231416153) ^ 0xdcb2159) - (inner - 231416153);
        int tmp = 0xdcb2159 ^ 231416153 - inner;
        for (int i = 3; i > 0; --i) {
            int off = i - 1;
            // off takes the values 2, 1, 0. The test is signed and can fail through overflow: with
            // tmp = Integer.MAX_VALUE and off = 1, tmp + off wraps to Integer.MIN_VALUE, which is
            // not greater than 1.
            if (tmp + off > off) {
                // tmp - (tmp - x) equals x, so this branch resets tmp to the input, and later
                // passes start again from x.
                tmp -= tmp - x;
            } else {
                tmp ^= (Integer.reverse(seed) ^ tmp) + (seed + cur) * 325;
            }
        }
        for (int i = 3; i > 0; --i) {
            cur = cur & 0x102 ^ (cur | tmp);
            tmp += Integer.bitCount(tmp) ^ cur ^ inner * tmp;
        }
        // Subtraction binds before ^, so this is (rotateLeft(tmp, 6) - cur) ^ inner.
        return Integer.rotateLeft(tmp, 6) - cur ^ inner;
    }

    /**
     * Returns one running value for each of at most 32 elements. A null input gives an empty
     * array.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 231415400;
        int mix = reverse ^ 0xdcb1e68;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int val = values[i];
            int t = mix + (seed + state + Integer.rotateRight(state, acc & 0x1f));
            // The low two bits of state ^ val choose the path. Value 0 changes acc, values 2 and 3
            // share the t update, and value 1 changes neither.
            int mod4 = (state ^ val) & 3;
            if (mod4 == 0) {
                // acc - (t + acc) equals -t with wraparound, so acc's previous value is dropped
                // here.
                acc -= t + acc;
            } else if (mod4 != 1) {
                t = t - acc - (acc + acc);
            }
            // & binds before ^, so this is (seed | acc) ^ (acc & 0x1c4).
            state = (seed | acc) ^ acc & 0x1c4;
            mix = t - ((state ^ t) + (acc - acc));
            // Each packed step is subtracted from sum before storing, so out[i] is minus the long
            // sum of steps 0..i, with wraparound. With steps p0 and p1, out[0] = -p0 and out[1] =
            // -p0 - p1. Changing element i changes out[i] and every later entry.
            sum -= (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source's iteration order. The key becomes
     * prefix + key + hex of a mixed value, and the value becomes its string form. A null map gives
     * an empty map, and a null prefix counts as empty. String.valueOf turns a null key or value
     * into "null". The mix state carries from entry to entry, so a suffix depends on the entries
     * before it. If two rewritten keys coincide, the later value replaces the earlier one and
     * keeps the first one's position.
     */
    public Map<String, String> rehashEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xdcb1e5f;
        int cur = 231415391;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int kh = keyStr.hashCode();
            // acc * acc wraps, so this signed test holds for small squares and also whenever the
            // square overflows to a negative int.
            if (acc * acc < 28) {
                state = Integer.rotateRight(cur, state & 0x1f) ^ (cur + kh) * 261;
            }
            // Shift binds before ^, so this is state ^ kh ^ (state << (cur & 0x1f)).
            int tmp = state ^ kh ^ state << (cur & 0x1f);
            int spread = (cur + cur) * 841;
            cur = cur ^ Integer.lowestOneBit(tmp) ^ spread;
            int shift = kh & 0x1f;
            acc = tmp + (state << shift) ^ cur - seed + (state - kh);
            state += (Integer.highestOneBit(state) ^ cur) + (Integer.reverse(kh) ^ state);
            // shift stays fixed for these three passes, while cur and state feed back into each
            // other on every pass.
            for (int j = 3; j > 0; --j) {
                cur += (acc | acc) ^ acc & 0xa ^ cur << shift;
                state -= (seed | state) ^ state & 0x25f;
            }
            int newKey = Integer.rotateLeft(cur, 5) - acc ^ state;
            // Integer.toHexString prints the value unsigned and without leading zeros, so the
            // suffix is 1 to 8 characters long. For example, 26 gives "1a" and -1 gives
            // "ffffffff".
            out.put(p + keyStr + Integer.toHexString(newKey), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running-sum variant over at most 32 values. out[i] is minus the sum of packed steps 0..i, so
     * each entry depends on all earlier elements.
     */
    public long[] chainHashes(int[] values) {
        int state = seed;
        int acc = 231415467;
        int cur = Integer.bitCount(state) ^ 0xdcb1eab;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[m];
        long sum = 0L;
        for (int i = 0; i < m; i++) {
            int val = values[i];
            int t = state + ((state | cur) ^ state & 0x127);
            for (int j = 3; j > 0; --j) {
                int next = j - 1;
                int step;
                // t and seed do not change inside this loop, so all three passes take the same
                // branch. On the rare branch, acc is multiplied by next = 2, 1, then 0, so acc is
                // zero before the last step is subtracted.
                if (t + seed != 17) {
                    // cur ^ cur is zero, so step is simply acc rotated right by seed & 0x1f.
                    step = Integer.rotateRight(acc, seed & 0x1f) - (cur ^ cur);
                } else {
                    acc *= next;
                    step = Integer.reverseBytes(seed) ^ t;
                }
                acc -= step;
            }
            int folded = (Integer.reverseBytes(seed) ^ acc) + (cur - seed);
            // The element enters only here, subtracted from folded. It then spreads into state and
            // into the packed step.
            acc = folded - val;
            state = folded ^ (folded + acc) * 645;
            sum -= (long) (Integer.rotateLeft(acc, 19) + cur ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts at most 32 strings under keys made of the trimmed string plus a hex suffix (0..1f)
     * from a running hash. A null entry counts under the suffix alone. acc, state and tmp carry
     * across entries, so the same string at two positions can get different suffixes and separate
     * counts.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int state = seed;
        int acc = 231415454;
        int tmp = Integer.reverse(state) ^ 0xdcb1e9e;
        int count = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String sVal = strings[i];
            int h = (sVal == null) ? 0 : sVal.hashCode();
            // acc is fixed during these four passes. When product differs from acc, state is
            // rebuilt from acc and tmp, which can make the equality hold on a later pass.
            for (int j = 4; j > 0; --j) {
                int product = state * acc;
                if (product == acc) {
                    tmp ^= seed * acc + product;
                } else {
                    state = acc - tmp - (tmp >> (tmp & 0x1f));
                }
            }
            int mixed = acc - (Integer.bitCount(h) ^ acc ^ tmp * tmp);
            int shifted = tmp >> (seed & 0x1f);
            int shift = state & 0x1f;
            int t = mixed - (shifted + Integer.rotateLeft(tmp, shift));
            tmp = state - h;
            // This is (state + t) & 3, which is 0..3 even for negative sums, so one of the four
            // numbered branches runs.
            int mod = state + t & 3;
            if (mod == 0) {
                t = state << (t & 0x1f);
            } else if (mod == 1) {
                t = Integer.rotateRight(t, shift) - (tmp - t);
            } else if (mod == 2) {
                t ^= seed + t + (Integer.reverse(t) ^ t);
            } else if (mod == 3) {
                state -= (seed | state) ^ state & 0xac;
            } else {
                t -= t - state;
            }
            state -= Integer.rotateLeft(state, t & 0x1f);
            acc = t ^ seed * t - (tmp << (h & 0x1f));
            String sVal2 = strings[i];
            // The hash above used the untrimmed string's hashCode, but the key uses the trimmed
            // text. " a" and "a" therefore mix differently, yet they share a key whenever their
            // suffixes match.
            String untrim = (sVal2 == null) ? "" : sVal2.trim();
            int code = Integer.rotateLeft(acc, 19) ^ state ^ tmp;
            // code & 0x1f limits the suffix to 0..31, printed as one or two hex digits. For
            // example, 26 gives "1a".
            String key = untrim + Integer.toHexString(code & 0x1f);
            Integer prev = map.get(key);
            // An absent key starts at 1 and an existing key is incremented. The LinkedHashMap
            // keeps keys in first-seen order.
            int newCount = (prev == null) ? 1 : (1 + prev.intValue());
            map.put(key, newCount);
        }
        return map;
    }

    /**
     * Hashes at most 16x16 cells in row-major order and skips null rows. acc keeps the seed value
     * for the whole call, and only t and outer evolve with the cells.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int t = 231415824;
        int outer = Integer.reverseBytes(acc) ^ 0xdcb2010;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] mrow = matrix[i];
            if (mrow == null) continue;
            int cols = Math.min(mrow.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                // Low bits 0 or 1 update outer, and low bit 2 or 3 updates t. In case 3, acc ^ acc
                // is zero, so t becomes outer ^ acc.
                int mod4 = (acc ^ val) & 3;
                if (mod4 == 0) {
                    outer += ((acc | outer) ^ acc & 0x34d) - ((outer | outer) ^ outer & 0x36b);
                } else if (mod4 == 1) {
                    outer ^= Integer.rotateLeft(t, val & 0x1f) ^ ((t | acc) ^ t & 0x307);
                } else if (mod4 == 2) {
                    t = (seed + t) * 703 - (t >>> (val & 0x1f));
                } else {
                    t = (outer ^ acc) - (acc ^ acc);
                }
                int tmp = acc + outer - (outer ^ Integer.reverse(seed));
                // outer is rebuilt from acc, t and tmp. The case 0 and case 1 updates to outer
                // reach later cells only through tmp.
                outer = (acc ^ acc) + ((acc | t) ^ acc & 0x20c) + (tmp - (Integer.bitCount(tmp) ^ t));
            }
        }
        // High half is (rotateLeft(t, 3) + outer) ^ acc. Low half is t read unsigned.
        return (long) (Integer.rotateLeft(t, 3) + outer ^ acc) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Reads at most 32 longs, from the last toward the first. Each long folds to 32 bits by XOR of
     * its high and low halves: 0x0000000100000002 folds to 3, and a long with equal halves folds
     * to 0.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int s = 231415760;
        int t = Integer.bitCount(acc) ^ 0xdcb1fd0;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            // A fresh four-slot buffer is made for each element. tmp[2] uses acc after the update
            // just above.
            int[] tmp = new int[4];
            long bits = values[m - 1 - i];
            int folded = (int) (bits ^ bits >>> 32);
            int diff = acc - t;
            acc += (t | t) ^ t & 0x3cc;
            tmp[0] = diff ^ folded;
            tmp[1] = t + folded;
            tmp[2] = acc * acc;
            tmp[3] = Integer.highestOneBit(folded) ^ acc;
            // diff is XORed in four times and cancels, so acc ends XORed with tmp[0] ^ tmp[1] ^
            // tmp[2] ^ tmp[3].
            for (int k = 0; k < 4; k++) {
                acc ^= tmp[k] ^ diff;
            }
            s = Integer.rotateRight(diff, acc & 0x1f) - (Integer.reverse(seed) ^ acc) ^ diff;
            for (int j = 4; j > 0; --j) {
                s ^= (t | acc) ^ t & 0x259;
                t -= s ^ acc;
            }
            t = t + (Integer.reverse(seed) ^ s) + (s - acc);
        }
        // High half is rotateLeft(s, 5) ^ acc ^ t. Low half is s read unsigned.
        return (long) (Integer.rotateLeft(s, 5) ^ acc ^ t) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Running-sum variant over at most 32 values, where out[i] is minus the long sum of packed
     * steps 0..i.
     */
    public long[] prefixHashes(int[] values) {
        int acc = seed;
        int s = 231415558;
        int t = Integer.bitCount(acc) ^ 0xdcb1f06;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int base = acc - s * val;
            int m = (seed + base) * 565;
            for (int j = 3; j > 0; --j) {
                int x = base ^ m;
                // x > 8 is signed, so a negative x takes the else branch. In the then branch m ^ m
                // is zero, so m becomes base ^ m. Two such passes in a row restore the original m,
                // because base ^ (base ^ m) = m.
                if (x > 8) {
                    m = (m ^ m) + x;
                } else {
                    m += (t | m) ^ t & 0x122;
                }
            }
            int scaled = base - (m + val) * 527;
            s = m - ((m + m) * 543 + Integer.rotateLeft(m, val & 0x1f));
            acc = scaled - seed + (s + scaled) * 977;
            sum -= (long) (Integer.rotateLeft(s, 1) - t ^ acc) << 32 ^ s & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Sorts at most 32 items into buckets 0..3. A TreeMap is used, so iteration runs in ascending
     * bucket order and only buckets that received an item exist. Items are read last to first.
     * Each list stores rev ^ t in processing order, not the item itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int s = seed;
        int acc = 231415395;
        int t = Integer.bitCount(s) ^ 0xdcb1e63;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int rev = items[count - 1 - idx];
            for (int i = 4; i > 0; --i) {
                // acc and s are fixed for these passes, so all four take the same branch. The else
                // branch multiplies t by 4, 3, 2, 1, that is by 24 overall with wraparound. The
                // then branch adds the same amount four times.
                if (Integer.rotateLeft(acc, acc & 0x1f) == s) {
                    t += (acc | rev) ^ acc & 0xaa;
                } else {
                    t *= i;
                }
            }
            // sel 1 leaves s and t unchanged at this step.
            int sel = (Integer.reverse(s) ^ t) & 3;
            if (sel == 0) {
                t = (acc + seed) * 923 - (t ^ seed);
            } else if (sel == 2) {
                s ^= s + t + Integer.rotateRight(s, rev & 0x1f);
            } else if (sel == 3) {
                s -= (t >>> (s & 0x1f)) + (t - acc);
            }
            acc = s + rev;
            // t ^ reverse(acc) ^ t equals reverse(acc), so t's previous value is dropped.
            t ^= Integer.reverse(acc) ^ t;
            int product = seed * t;
            int masked = rev ^ t;
            s = (s ^ (acc + s) * 575 ^ (t << (rev & 0x1f)) - (acc - rev)) + (product ^ masked);
            // Clearing the sign bit before % 4 keeps the key in 0..3. For example, -1 masks to
            // 2147483647, which gives 3.
            int idx2 = ((Integer.rotateLeft(acc, 12) - t ^ s) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(idx2);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx2, list);
            }
            list.add(Integer.valueOf(masked));
        }
        return buckets;
    }

    /**
     * Produces n longs, where n is seedIn clamped to 0..64: zero or negative gives an empty list
     * and anything above 64 gives 64. seedIn also enters the start state through seed ^ seedIn.
     */
    public List<Long> generateLongs(int seedIn) {
        int acc = seed ^ seedIn;
        int s = 231415692;
        int t = Integer.reverse(acc) ^ 0xdcb1f8c;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0 and is mixed into acc and t, so elements differ by
            // position.
            int j = n - 1 - i;
            acc += (t + j) * 761;
            int sv;
            // Signed comparison between a power-of-two XOR and acc. A negative acc makes the test
            // hold whenever the left side is not more negative.
            if ((Integer.highestOneBit(acc) ^ s) >= acc) {
                sv = s + (Integer.lowestOneBit(t) ^ acc);
                t -= (Integer.reverse(j) ^ sv) + (acc - j);
            } else {
                sv = s + ((Integer.reverse(s) ^ s) + (acc ^ acc));
            }
            int spread = sv + (t >>> (j & 0x1f) ^ (sv + sv) * 657);
            int folded = spread - (((j | acc) ^ acc & 0x54) + (acc + spread) * 559) ^ acc >> (seed & 0x1f);
            s = (folded + acc) * 505 ^ folded * acc;
            // High half is rotateLeft(s, 15) ^ acc ^ t. Low half is s read unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(s, 15) ^ acc ^ t) << 32 ^ s & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters into chunks while reading from index n - 1 down to 0. Joining
     * the chunks therefore gives that prefix reversed: "abc" yields pieces of "cba". Every chunk
     * holds at least one character. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int acc = seed;
        int t = 0xdcb20a5 ^ Integer.reverseBytes(acc);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int m = t ^ seed;
            t -= (seed ^ t) - (m >>> (t & 0x1f));
            for (int j = 2; j > 0; --j) {
                acc ^= t + acc;
                t += acc ^ acc;
            }
            // The character enters the state only here, as t * ch.
            acc ^= t * ch - (acc ^ t);
            sb.append(ch);
            // A chunk closes when the low two bits of the mix are both zero, which happens on
            // about one character in four for well-spread values.
            int m2 = ((Integer.rotateLeft(m, 17) ^ acc ^ t) & 3);
            if (m2 == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk. It is skipped when the last character already closed a
        // chunk, so no empty string is added.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Hashes the first 64 characters in order, starting from t = baseSeed ^ seed. For null or
     * empty input, the result depends only on baseSeed and seed.
     */
    public int hashStringWithSeed(String input, int baseSeed) {
        int t = baseSeed ^ seed;
        int acc = 231415982;
        int m = Integer.bitCount(t) ^ 0xdcb20ae;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Each character is read only as a shift count from its low five bits. Characters that
            // differ by a multiple of 32 act the same: 'A' (65) and 'a' (97) both give 1.
            int step = acc + ((acc << (s.charAt(i) & 0x1f)) - (acc ^ t));
            // This is (seed * step) & 3. In case 0, t - t is zero, so m is unchanged. Cases 2 and
            // 3 share the last branch.
            int mm = seed * step & 3;
            if (mm == 0) {
                m += t - t;
            } else if (mm == 1) {
                t ^= step;
            } else {
                t ^= t + t ^ step - m;
            }
            acc = step + (t ^ Integer.reverseBytes(t));
            t = acc + acc - acc * m;
            m -= (acc ^ m) - t * acc;
            // A single pass. The signed test on the rotated acc picks whether t goes into m or
            // into acc.
            for (int j = 1; j > 0; --j) {
                if (Integer.rotateLeft(acc, acc & 0x1f) > 9) {
                    m ^= t;
                } else {
                    acc ^= t * m - ((acc | acc) ^ acc & 3);
                }
            }
        }
        return Integer.rotateLeft(acc, 8) ^ t ^ m;
    }

    /**
     * Maps the first 64 characters, read from last to first, to an equal-length string of ASCII
     * 32..95. Each output character is six mixed bits plus 32, so 0 gives a space and 63 gives
     * '_'. Output position i comes from input index n - 1 - i.
     */
    public String scrambleString(String input) {
        int state = seed;
        int acc = 231415396;
        int t = Integer.reverse(state) ^ 0xdcb1e64;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int tmp = t + (Integer.reverseBytes(acc) ^ t);
            acc -= (seed | acc) ^ acc & 0x17f;
            int step;
            // & binds before ^, so this is acc ^ (acc & 0x3d) compared signed with acc.
            if (((acc | acc) ^ acc & 0x3d) >= acc) {
                acc = (tmp | tmp) ^ tmp & 0x196;
                step = state - (state << (state & 0x1f));
            } else {
                step = state ^ ch;
            }
            int idx = Integer.rotateRight(tmp, tmp & 0x1f) + (tmp ^ step);
            t = acc << (idx & 0x1f) ^ ch + step ^ idx;
            state = step - (step << (t & 0x1f));
            // (x & 0x3f) + 32 always fits a printable char, so the cast never truncates.
            out.append((char) (((Integer.rotateLeft(acc, 14) + t ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups at most 32 values, read last to first, into keys 0..13. The LinkedHashMap orders keys
     * by first use. Each list stores val ^ t, not val.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int acc = seed;
        int s = 231415452;
        int t = Integer.reverseBytes(acc) ^ 0xdcb1e9c;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[len - 1 - i];
            int m = t - ((s ^ val) - (s + s));
            // lowestOneBit(val) is 1 for odd values, 2 for values ending in binary 10, and 0 or a
            // multiple of 4 otherwise. For val divisible by 4, including 0, the branch therefore
            // depends on s alone.
            int mod4 = (Integer.lowestOneBit(val) ^ s) & 3;
            if (mod4 == 0) {
                s += acc ^ m;
            } else if (mod4 == 1) {
                s = (s + val) * 671;
            } else if (mod4 == 2) {
                acc -= ((acc | s) ^ acc & 0xd7) - acc * m;
            } else {
                acc = (seed + m) * 75 ^ m >>> (m & 0x1f);
            }
            t = m + (acc << (val & 0x1f));
            int shift = acc & 0x1f;
            s = Integer.rotateRight(acc, shift) - Integer.rotateRight(s, shift);
            // Clearing the sign bit before % 14 keeps the key in 0..13 for any mix value.
            int idx = ((Integer.rotateLeft(s, 20) - t ^ acc) & 0x7fffffff) % 14;
            List<Integer> sub = buckets.get(idx);
            if (sub == null) {
                sub = new ArrayList<>();
                buckets.put(idx, sub);
            }
            sub.add(Integer.valueOf(val ^ t));
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters in order from m = baseSeed ^ seed. Each character enters
     * through a rotation by its low five bits and through t ^ ch.
     */
    public int hashText(String text, int baseSeed) {
        int m = baseSeed ^ seed;
        int acc = 231415910;
        int t = Integer.bitCount(m) ^ 0xdcb2066;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int step = Integer.rotateLeft(t, ch & 0x1f) + (acc ^ m);
            acc = step + (Integer.bitCount(step) ^ m);
            int inner = m ^ (t + m) * 457 - (seed + m);
            for (int j = 3; j > 0; --j) {
                inner ^= (Integer.highestOneBit(t) ^ acc) + (t ^ ch);
                // t ^= j for j = 3, 2, 1 applies 3 ^ 2 ^ 1 = 0 overall, so t leaves the loop
                // unchanged. inner still sees each intermediate t.
                t ^= j;
            }
            // acc ^ acc is zero, so m is inner XOR a rotated acc.
            m = (inner ^ Integer.rotateLeft(acc, seed & 0x1f)) + (acc ^ acc);
        }
        return Integer.rotateLeft(acc, 20) ^ m ^ t;
    }

    /**
     * Buckets at most 32 values, read in order, into keys 0..4 ordered by first use. Each list
     * stores v ^ t.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] array) {
        int acc = seed;
        int s = 231415881;
        int t = Integer.bitCount(acc) ^ 0xdcb2049;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = array[i];
            t = t * t - (s ^ seed);
            int sum = acc + t;
            acc = sum + ((sum >>> (s & 0x1f)) + sum * sum);
            // t * t wraps, so a square that overflows to a negative int satisfies this for any v
            // at or above it.
            if (t * t <= v) {
                s = s + (s ^ t) + ((Integer.lowestOneBit(seed) ^ acc) + ((seed | t) ^ t & 0x2a6));
            } else {
                t -= (s + v) * 705;
            }
            s = s - ((t | t) ^ t & 0x2fb) + Integer.rotateRight(acc, t & 0x1f);
            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int idx = ((Integer.rotateLeft(s, 18) ^ acc ^ t) & 0x7fffffff) % 5;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(Integer.valueOf(v ^ t));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs, each an absolute value plus an offset of
     * 1..256, and returns their greatest common divisor XORed with a mask. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive at 2147483648.
     */
    public long gcdMix(int val1, int val2) {
        int bits = Integer.bitCount(val1 ^ val2 ^ seed) ^ 0xdcb2163;
        int spread = bits ^ (231416163 + bits) * 345;
        int state = seed;
        int tt = spread - (1851329304 - (spread ^ state));
        int t = state + 462832326;
        int shifted = t << (tt & 0x1f);
        // Both operands are at least 1, so the first remainder never divides by zero and the loop
        // ends.
        long first = Math.abs((long) val1) + (shifted & 0xff) + 1L;
        long second = Math.abs((long) val2) + (t & 0xff) + 1L;
        // Trace with first = 12 and second = 8: the pair becomes (8, 4), then (4, 0), and the
        // return sees first == 0 with prev = 4, the gcd.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mask is sign-extended to long before the XOR, so a negative mask also
                // flips the upper 32 bits of the gcd.
                return prev ^ (shifted ^ Integer.rotateLeft(t, 14) - tt);
            }
            second = prev % first;
        }
    }

    /**
     * Combines two ints with seed in fixed steps. second enters only through seedVal, while first
     * is also used directly.
     */
    public int combineInts(int first, int second) {
        int seedVal = second ^ first ^ seed;
        int acc = 0xdcb211c ^ Integer.reverse(seedVal);
        int sum = acc - first - (seed + seedVal);
        int xx = seedVal - (sum - seedVal + (seedVal ^ first));
        int result;
        if (acc >= sum) {
            result = sum - acc * sum;
        } else {
            result = xx & 0x337 ^ xx ^ xx * 549;
        }
        // This is (acc << n) & 3. Any shift of 2 or more clears both low bits and gives mode 0.
        int mode = acc << (xx & 0x1f) & 3;
        if (mode == 0) {
            // Mode 0 rewrites xx only, mode 1 updates acc only, and modes 2 and 3 fold acc into
            // result.
            xx = (acc + first) * 393;
        } else if (mode == 1) {
            acc += (Integer.highestOneBit(acc) ^ acc) + (xx ^ first);
        } else {
            result ^= (acc | result) ^ acc & 0x189;
        }
        return Integer.rotateLeft(result - (first + xx + (result + acc)), 8) - acc ^ xx;
    }

    /**
     * Counts at most 32 strings like the other counters: key is the trimmed text plus a hex suffix
     * 0..1f, and the state carries across entries.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int s = seed;
        int acc = 231416025;
        int tmp = Integer.reverse(s) ^ 0xdcb20d9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String sVal = arr[i];
            int h = (sVal == null) ? 0 : sVal.hashCode();
            // tmp >>> (tmp & 0x1f) is a zero-fill shift, so the result is nonnegative whenever the
            // count is nonzero.
            int shifted = tmp >>> (tmp & 0x1f);
            tmp = (tmp + seed ^ shifted) - (seed + s - (acc + acc) * 821);
            acc = tmp + tmp;
            for (int j = 3; j > 0; --j) {
                s -= (acc | acc) ^ acc & 0x86;
                acc += acc + s;
            }
            // The low two bits give 0..3, so one of the four numbered branches runs.
            int mod2 = (Integer.highestOneBit(seed) ^ acc) & 3;
            if (mod2 == 0) {
                acc += Integer.rotateLeft(s, seed & 0x1f) ^ s * acc;
            } else if (mod2 == 1) {
                s ^= ((seed | tmp) ^ tmp & 0x16) - ((tmp | tmp) ^ tmp & 0x2b6);
            } else if (mod2 == 2) {
                tmp -= h + tmp - seed * acc;
            } else if (mod2 == 3) {
                acc ^= (acc >> (h & 0x1f)) - (s + acc);
            } else {
                tmp -= acc - h ^ (Integer.highestOneBit(s) ^ tmp);
            }
            String sVal2 = arr[i];
            String untrim = (sVal2 == null) ? "" : sVal2.trim();
            int code = Integer.rotateLeft(acc, 8) ^ s ^ tmp;
            String key = untrim + Integer.toHexString(code & 0x1f);
            Integer prev = map.get(key);
            int newCount = (prev == null) ? 1 : (1 + prev.intValue());
            map.put(key, newCount);
        }
        return map;
    }

    /**
     * Produces at most 32 bytes, one per input byte. offset seeds the state through offset ^ seed.
     * A null input gives an empty array.
     */
    public byte[] transformBytes(byte[] arr, int offset) {
        int s = offset ^ seed;
        int acc = 231415429;
        int t = Integer.reverseBytes(s) ^ 0xdcb1e85;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = arr[i];
            int step = s - ((t >> (acc & 0x1f)) + ((seed | acc) ^ acc & 0x34));
            s = step + (t ^ Integer.reverse(step) ^ acc >>> (step & 0x1f));
            t = s * s;
            int spread = (acc ^ s) + ((t | s) ^ t & 0x28b);
            acc = spread - t * spread;
            // & binds before ^, so this is (s | seed) ^ (s & 0x1db) compared signed with s. The
            // byte enters through one branch or the other.
            if (((s | seed) ^ s & 0x1db) < s) {
                int scaled = acc ^ (b + t) * 429;
                acc = scaled - (scaled ^ seed);
            } else {
                s += Integer.rotateRight(s, b & 0x1f) ^ (seed ^ t);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(acc, 4) - t ^ s);
        }
        return res;
    }

    /**
     * Same Euclid scheme as gcdMix: the gcd of |x| and |y|, each plus an offset of 1..256, XORed
     * with a mask from the mixing steps.
     */
    public long gcdHash(int x, int y) {
        int tmp = x ^ y ^ seed;
        int s = Integer.reverseBytes(tmp) ^ 0xdcb1f7a;
        Integer.rotateRight(231415674, seed & 0x1f);
        Integer.reverseBytes(s);
        // Three doubling-style passes that each add the seed's lowest set bit mixed with tmp.
        for (int i = 0; i < 3; i++) {
            tmp += tmp + 231415674 - (Integer.lowestOneBit(seed) ^ tmp);
        }
        int temp = 231415674 + (s >> (x & 0x1f)) - (Integer.bitCount(tmp) ^ s);
        int sVal;
        if (Integer.rotateRight(temp, s & 0x1f) <= temp) {
            temp += seed ^ temp ^ (Integer.bitCount(x) ^ s);
            sVal = seed * temp;
        } else {
            sVal = temp >>> (temp & 0x1f);
        }
        int folded = s ^ sVal ^ (temp + temp ^ (temp ^ temp));
        int sVal2 = temp - ((folded ^ temp) - (tmp - folded));
        // Integer.bitCount(x) ^ tmp XORed again with tmp leaves the bit count, so low is the
        // population count of x, 0..32.
        int low = tmp ^ (Integer.bitCount(x) ^ tmp);
        long first = Math.abs((long) x) + (low & 0xff) + 1L;
        long second = Math.abs((long) y) + (sVal2 & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(sVal2, 16) ^ folded);
            }
            second = prev % first;
        }
    }

    /**
     * Looks for the last position whose running mixed value equals val, not for an element equal
     * to val. It returns that index, or -1 if none matches or arr is null or empty. Only the first
     * 32 elements count, and the state carries forward, so a match depends on every earlier
     * element.
     */
    public int indexOfMatch(int[] arr, int val) {
        int acc = seed ^ val;
        int s = 231416135;
        int t = Integer.bitCount(acc) ^ 0xdcb2147;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int step = (Integer.reverse(value) ^ t) + (t ^ s);
            if (Integer.rotateLeft(step, value & 0x1f) <= value) {
                s = (acc ^ step) - (Integer.bitCount(step) ^ s) ^ s;
                acc ^= seed ^ acc;
            } else {
                s = s - step ^ s;
            }
            t = s << (s & 0x1f) ^ step;
            acc -= (s ^ acc) - ((t | t) ^ t & 0x31b);
            if ((Integer.rotateLeft(s, 15) + t ^ acc) == val) {
                // No break: a later match replaces res, so the last matching index wins.
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns a new array of at most 32 values. Each value is multiplied by a factor of 1..128 and
     * divided by |t| + 1, where t evolves by position from seed. The divisor is always at least 1.
     */
    public double[] scaleDoubles(double[] scale) {
        int t = Integer.bitCount(seed) ^ 0xdcb1de9;
        int n = (scale == null) ? 0 : Math.min(scale.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(scale[i]);
            int[] tmp = new int[2];
            int rev = (Integer.reverseBytes(t) ^ 0xdcb1de9) + 457822002;
            int acc = rev + (rev ^ t);
            tmp[0] = Integer.rotateRight(231415273, acc & 0x1f);
            tmp[1] = 0;
            for (int k = 0; k < 2; k++) {
                acc += tmp[k] + t ^ 231415273 >>> (t & 0x1f);
            }
            int s = t - (t - seed);
            int folded = acc ^ (Integer.highestOneBit(s) ^ s);
            t = s - (231415273 - folded);
            // Masking with 0x7f and adding 1.0 gives 1..128: a masked 0 multiplies by 1 and 127 by
            // 128. Math.abs on a double keeps Integer.MIN_VALUE positive.
            res[i] = scale[i] * (((folded ^ Integer.rotateLeft(231415273, 5) + t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces, so joining them
     * gives the prefix back. Null or empty input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int acc = 231415202;
        int t = Integer.reverse(state) ^ 0xdcb1da2;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int m = state ^ t >>> (acc & 0x1f);
            acc = Integer.rotateRight(m, m & 0x1f);
            int mod4 = acc - t & 3;
            if (mod4 == 0) {
                t ^= acc >>> (seed & 0x1f);
            } else if (mod4 == 1) {
                m += (t + m) * 793;
            } else if (mod4 == 2) {
                m += ((m | ch) ^ m & 0x15b) - (Integer.reverseBytes(acc) ^ m);
            } else {
                acc ^= Integer.rotateRight(acc, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ t);
            }
            int folded = m ^ ((t | acc) ^ t & 0x363 ^ (t ^ t));
            // For an int, x * x == x holds only for 0 and 1, because x(x-1) must be a multiple of
            // 2^32 and one of two consecutive ints is odd.
            if (folded * folded == folded) {
                t += folded ^ Integer.highestOneBit(ch);
            } else {
                t ^= (acc ^ folded) - (folded - acc);
            }
            state = seed * acc;
            cur.append(ch);
            // & 6 tests bits 1 and 2 only, so a piece closes when both are clear, whatever bit 0
            // is.
            int m2 = ((Integer.rotateLeft(acc, 5) ^ state ^ t) & 6);
            if (m2 == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Like splitTokens but returns an array. A chunk closes when bit 2 alone is clear.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int acc = 231416079;
        int t = Integer.reverseBytes(state) ^ 0xdcb210f;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int diff = state - (t - seed);
            int high = Integer.highestOneBit(ch) ^ t;
            acc = (diff >> (acc + (high + ((t | seed) ^ t & 0x1c5)) & 0x1f)) - (diff + seed);
            state = (acc | acc) ^ acc & 0x350;
            // Compares a wrapped doubling of t with state. The else branch runs only on an exact
            // match.
            if (t + t != state) {
                t = Integer.rotateLeft(acc, seed & 0x1f);
                state = (state >>> (state & 0x1f)) + (t + state) * 451;
            } else {
                t -= t + ch + t * state;
            }
            Integer.bitCount(ch);
            // t and acc do not change here, so the four passes add 4 * t * acc to state, with
            // wraparound.
            for (int kInner = 0; kInner < 4; kInner++) {
                state += t * acc;
            }
            cur.append(ch);
            int mm3 = ((Integer.rotateLeft(acc, 3) + t ^ state) & 4);
            if (mm3 == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Produces n longs, where n is count clamped to 0..64. count also seeds acc through seed ^
     * count.
     */
    public List<Long> generateSequence(int count) {
        int acc = seed ^ count;
        Integer.reverseBytes(acc);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int s = 231415353;
        for (int i = 0; i < n; i++) {
            int shifted = acc << (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc ^= (Integer.reverse(seed) ^ acc) + (acc - s);
            }
            for (int k = 4; k > 0; --k) {
                // s changes on each pass, so shifted collects four different values of s - i.
                shifted ^= s - i;
                s ^= (Integer.bitCount(shifted) ^ shifted) + ((seed | acc) ^ acc & 0x3ba);
            }
            acc -= Integer.rotateRight(s, i & 0x1f);
            // High half is (shifted * seed - (s + acc)) ^ rotateLeft(s, 25) ^ acc. Low half is s
            // read unsigned.
            out.add(Long.valueOf((long) (shifted * seed - (s + acc) ^ (Integer.rotateLeft(s, 25) ^ acc)) << 32
                    ^ s & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counter over at most 32 keys with the same key rule: trimmed text plus a hex suffix 0..1f,
     * with s and t carrying across entries.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int s = seed;
        int t = 0xdcb1fd8 ^ Integer.bitCount(s);
        int count = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String sVal = keys[i];
            int h = (sVal == null) ? 0 : sVal.hashCode();
            int acc = s + h;
            int mod = (acc ^ seed) & 3;
            if (mod == 0) {
                acc ^= acc * t;
            } else if (mod == 1) {
                t ^= Integer.rotateLeft(t, h & 0x1f) + (t >>> (t & 0x1f));
            } else {
                // mod 3 uses the first expression. mod 2 uses the second, which is (seed + s) *
                // 185 because acc - acc is zero.
                acc -= mod != 2 ? (acc + s) * 591 - Integer.rotateRight(s, t & 0x1f) : (seed + s) * 185 ^ acc - acc;
            }
            int diff = t - (t + t);
            t = diff - (h ^ acc ^ ((diff | acc) ^ diff & 0x235));
            Integer.reverse(t);
            for (int k = 0; k < 2; k++) {
                // s is overwritten rather than accumulated, so after this step it depends only on
                // acc, t and seed.
                s = Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateLeft(t, acc & 0x1f);
            }
            String sVal2 = keys[i];
            String untrim = (sVal2 == null) ? "" : sVal2.trim();
            int code = Integer.rotateLeft(acc, 10) ^ s ^ t;
            String key = untrim + Integer.toHexString(code & 0x1f);
            Integer prev = map.get(key);
            int newCount = (prev == null) ? 1 : (1 + prev.intValue());
            map.put(key, newCount);
        }
        return map;
    }

    /**
     * Scales at most 32 values by a factor of 1..128 divided by |t| + 1. The low 32 bits of each
     * value's IEEE bit pattern drive the state.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int s = 231415613;
        int t = Integer.bitCount(acc) ^ 0xdcb1f3d;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long to int keeps the low 32 bits. 1.0 has bits 0x3FF0000000000000, so r
            // = 0, and 0.0 and -0.0 also give 0.
            int r = (int) Double.doubleToLongBits(values[i]);
            int shift = r & 0x1f;
            int tmp = acc ^ (t >>> shift) + (s - r);
            t -= (Integer.reverse(t) ^ t) + (s + t);
            int step = tmp ^ tmp - seed;
            int tShift = t & 0x1f;
            acc = step ^ (seed + step ^ Integer.rotateRight(t, tShift));
            // (s + r) & 3 is always 0..3, so one of the four cases runs.
            switch (s + r & 3) {
                case 0:
                    s = ((t | t) ^ t & 0x3b) - (t >>> (s & 0x1f));
                    break;
                case 1:
                    s = Integer.rotateLeft(s, shift);
                    break;
                case 2:
                    acc = (acc | t) ^ t & 0x158;
                    break;
                case 3:
                    s -= acc - t;
                    break;
                default:
                    acc += r * acc + (s - t);
                    break;
            }
            // Exact equality with 2. Otherwise t takes the shift-and-mask update below.
            if ((Integer.highestOneBit(seed) ^ t) == 2) {
                acc += s - seed;
                s ^= (acc + t) * 367 ^ Integer.rotateRight(t, shift);
            } else {
                t ^= (t << tShift) + ((s | s) ^ s & 0x239);
            }
            double denom = Math.abs((double) t) + 1.0;
            double factor = ((Integer.rotateLeft(s, 4) + t ^ acc) & 0x7f) + 1.0;
            out[i] = values[i] * factor / denom;
        }
        return out;
    }

    /**
     * Builds an 11-bin histogram. Each of the first 64 positions adds (t & 3) + 1, that is 1..4,
     * to one bin, so the bins sum to between n and 4n. Null input gives all zeros.
     */
    public int[] histogramOfString(String input) {
        int state = seed;
        int acc = 231416072;
        int t = Integer.reverseBytes(state) ^ 0xdcb2108;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // vals is computed once from acc and state before the loop, so the four passes use
            // fixed shift sources while acc is rewritten.
            int[] vals = {Integer.reverseBytes(acc) ^ acc, acc + state, state * acc, state - state};
            for (int k = 0; k < 4; k++) {
                acc = Integer.rotateLeft(t, vals[k] & 0x1f) - (acc + seed) * 737;
            }
            int bits = acc & 0x1f;
            Integer.rotateLeft(t, bits);
            t = (t + t) * 193;
            state = Integer.rotateLeft(t, bits);
            acc += Integer.rotateLeft(state, t & 0x1f) + (seed ^ t);
            // Clearing the sign bit before % 11 keeps the bin in 0..10.
            hist[((Integer.rotateLeft(acc, 11) - t ^ state) & 0x7fffffff) % 11] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Rewrites keys like rehashEntries: prefix + key + unsigned hex suffix, values as strings,
     * source order kept, and a later duplicate key replaces the earlier one. acc and s carry
     * across entries.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int acc = 231415349;
        int t = Integer.bitCount(s) ^ 0xdcb1e35;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int kk = keyStr.hashCode();
            acc = (acc ^ (Integer.reverseBytes(t) ^ t)) - (Integer.highestOneBit(kk) ^ t ^ t + s)
                    + (seed + s) * 621;
            // j runs 0..3 and is added into s, so each pass changes s by a different amount.
            for (int j = 0; j < 4; j++) {
                acc -= (s | t) ^ s & 0x2c4;
                s += acc + j;
            }
            int ret = Integer.rotateLeft(acc, 30) + t ^ s;
            out.put(p + keyStr + Integer.toHexString(ret), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order from t = seedVal ^ seed. Each character acts only
     * through shift counts from its low five bits.
     */
    public int hashStringMix(String input, int seedVal) {
        int t = seedVal ^ seed;
        int acc = 231415761;
        int m = Integer.reverse(t) ^ 0xdcb1fd1;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int tmp = acc - (Integer.lowestOneBit(t) ^ t);
            int inner;
            // XOR with the lowest set bit clears that bit, so this holds exactly when m is
            // nonzero. m == 0 takes the else branch.
            if ((Integer.lowestOneBit(m) ^ m) != m) {
                inner = m ^ (tmp >> (c & 0x1f)) - Integer.rotateLeft(m, t & 0x1f);
            } else {
                inner = m - (m >>> (tmp & 0x1f));
            }
            int outer;
            // Signed test on a wrapping product. Overflow can make it hold even when inner and tmp
            // are positive.
            if ((inner + tmp) * 153 < inner) {
                outer = inner - (t ^ tmp ^ (Integer.reverseBytes(inner) ^ tmp));
            } else {
                outer = inner ^ (t ^ 1) - t;
            }
            int rotated = Integer.rotateRight(t, seed & 0x1f) + (outer - seed);
            acc = tmp - ((rotated << (c & 0x1f)) + (rotated ^ outer));
            t = rotated + Integer.rotateRight(rotated, rotated & 0x1f);
            m = outer ^ acc * outer - (acc - seed);
        }
        return Integer.rotateLeft(acc, 28) ^ t ^ m;
    }

    /**
     * Mixes x with seed in fixed steps. acc * 231415959 & 3 is a product masked to 0..3, so one of
     * the four numbered branches runs.
     */
    public int mixSeed(int x) {
        int acc = seed ^ x;
        int s = 231415959;
        int t = Integer.bitCount(acc) ^ 0xdcb2097;
        int c = acc * 231415959 & 3;
        if (c == 0) {
            t ^= Integer.rotateRight(acc, t & 0x1f);
        } else if (c == 1) {
            s = 231415959 - seed;
        } else if (c == 2) {
            acc ^= (t << (acc & 0x1f)) + ((acc | acc) ^ acc & 0x6c);
        } else if (c == 3) {
            s = 231415959 - (seed * t + (Integer.bitCount(t) ^ acc));
        } else {
            acc ^= Integer.reverseBytes(x) ^ acc;
        }
        int res = acc + (t + s - Integer.rotateRight(t, t & 0x1f));
        // - and + bind before ^, so this is (s - s) ^ t ^ (res + res) ^ res ^ rotateLeft(s, 2),
        // and s - s is zero.
        return s - s ^ t ^ res + res ^ (res ^ Integer.rotateLeft(s, 2));
    }

    public int mixValue(int seedParam) {
        int acc = seed ^ seedParam;
        int t = Integer.reverseBytes(acc) ^ 0xdcb1dbe;
        int val = Integer.rotateRight(231415230, t & 0x1f) - Integer.rotateRight(acc, seed & 0x1f);
        int tmp = Integer.reverse(seedParam) ^ 0xdcb1dbe ^ val;
        int x = 0;
        // highestOneBit(0) is 0, so mixed = t ^ t = 0. sel is then 0, tmp becomes 0, and the
        // return reduces to rotateLeft(seedParam, 31), a right rotation by one. For example,
        // seedParam 2 returns 1.
        int mixed = t ^ (Integer.highestOneBit(0) ^ t);
        for (int k = 2; k > 0; --k) {
            int next = k - 1;
            int zero = mixed - mixed;
            x = zero + (Integer.reverse(tmp) ^ zero ^ (zero ^ next));
        }
        int sel = (Integer.lowestOneBit(mixed) ^ mixed) & 3;
        if (sel == 0) {
            tmp = Integer.rotateLeft(mixed, x & 0x1f);
        } else if (sel == 1) {
            tmp -= x + x - (mixed + x);
        } else if (sel == 2) {
            x -= (Integer.bitCount(x) ^ x) + (Integer.reverseBytes(seed) ^ mixed);
        } else {
            x ^= mixed - tmp;
        }
        return Integer.rotateLeft(x * mixed + (seedParam ^ mixed), 31) - mixed ^ tmp;
    }

    /**
     * Produces one mixed int for each of at most 32 inputs. acc, s and t carry forward, so each
     * output depends on all earlier elements.
     */
    public int[] mixArray(int[] arr) {
        int s = seed;
        int acc = 231415797;
        int t = Integer.reverseBytes(s) ^ 0xdcb1ff5;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // s and t are fixed during these four passes, and acc feeds back into itself on each
            // pass.
            for (int k = 0; k < 4; k++) {
                acc = (acc ^ (t + s ^ Integer.rotateLeft(s, seed & 0x1f))) - (seed ^ s);
            }
            int tmp = (t | acc) ^ t & 0x13d;
            t = (val + t) * 609 - t * t;
            int diff = tmp - (tmp ^ t);
            // This is a zero-fill shift, so acc becomes nonnegative whenever diff & 0x1f is
            // nonzero.
            acc >>>= diff & 0x1f;
            s = diff ^ (t ^ t ^ t + acc);
            out[i] = Integer.rotateLeft(acc, 28) + t ^ s;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces and returns them as an
     * array. A piece closes when bits 1 and 2 of the mix are both clear.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int acc = 231415885;
        int t = Integer.reverse(state) ^ 0xdcb204d;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m2 = acc & 0x1f;
            // Shift binds before &, so this is (t >>> m2) & 3, which is 0..3.
            int mix = t >>> m2 & 3;
            if (mix == 0) {
                t = Integer.rotateRight(acc, seed & 0x1f);
                t += (state | state) ^ state & 0x134;
            } else if (mix == 1) {
                t ^= Integer.rotateRight(state, m2) + (Integer.lowestOneBit(state) ^ t);
            } else if (mix == 2) {
                state = (t | acc) ^ t & 0x11a ^ (seed + acc) * 607;
            } else {
                t += t * acc;
            }
            int[] parts = new int[2];
            state -= (state + c) * 301 + (acc + t) * 13;
            t += Integer.rotateRight(acc, state & 0x1f) + (state + t) * 475;
            parts[0] = t - acc;
            parts[1] = Integer.lowestOneBit(state) ^ state;
            // The two passes XOR acc - parts[k] into state together with seed ^ state, so state's
            // earlier value cancels inside each pass.
            for (int k = 0; k < 2; k++) {
                state ^= acc - parts[k] ^ (seed ^ state);
            }
            acc = (acc ^ (Integer.reverse(t) ^ acc)) + (Integer.reverseBytes(state) ^ state ^ (seed + state) * 347);
            builder.append(c);
            int m3 = ((Integer.rotateLeft(acc, 22) - t ^ state) & 6);
            if (m3 == 0) {
                res.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) res.add(builder.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Counts at most 32 words. The key is the trimmed word plus a hex suffix 0..1f. base carries
     * from word to word, so a repeated word at another position can land under a different suffix.
     */
    public Map<String, Integer> countWords(String[] words) {
        Integer.bitCount(seed);
        int len = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        int base = 231415325;
        for (int i = 0; i < len; i++) {
            String sVal = words[i];
            int h = (sVal == null) ? 0 : sVal.hashCode();
            // acc is per word, while base carries across words and absorbs each word's hash.
            int acc = base - h;
            base += (h + acc) * 203;
            int sel = (Integer.reverse(acc) ^ base) + (seed ^ acc) - ((base >>> (base & 0x1f)) - (base + acc) * 763);
            for (int k = 0; k < 3; k++) {
                sel = sel + (((base | base) ^ base & 0xc) - (base + sel)) - (acc >>> (acc & 0x1f));
            }
            String sVal2 = words[i];
            String untrim = (sVal2 == null) ? "" : sVal2.trim();
            int code = sel ^ (acc ^ Integer.rotateLeft(base, 22));
            String key = untrim + Integer.toHexString(code & 0x1f);
            Integer prev = res.get(key);
            int newCount = (prev == null) ? 1 : (1 + prev.intValue());
            res.put(key, newCount);
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. A piece closes when bits 0
     * and 2 of the mix are both clear.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int acc = 231416017;
        int t = Integer.reverseBytes(state) ^ 0xdcb20d1;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char symbol = s.charAt(i);
            int tmp = state ^ (t ^ symbol ^ state << (symbol & 0x1f));
            t -= t + tmp;
            int step = tmp + (t - seed);
            state = step + (t - seed + (step << (t & 0x1f))) ^ acc + acc + (acc + symbol) * 579;
            for (int icount = 2; icount > 0; icount--) {
                // An exact match between t - state and the pass counter 2 or 1 takes the rotation
                // branch. Otherwise state is added into acc.
                if (t - state != icount) {
                    acc += state;
                } else {
                    int rotateRight = Integer.rotateRight(state, acc & 0x1f);
                    state = state - seed ^ rotateRight;
                }
            }
            builder.append(symbol);
            int m3 = ((Integer.rotateLeft(acc, 4) + t ^ state) & 5);
            if (m3 == 0) {
                res.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) res.add(builder.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Combines x and y with seed. y enters only through mixed, while x also sets the shift count.
     */
    public int combineTwo(int x, int y) {
        int mixed = y ^ x ^ seed;
        int c = Integer.reverse(mixed) ^ 0xdcb2158;
        for (int i = 4; i > 0; --i) {
            // The arithmetic shift repeats four times by the same count, so c moves right by 4 *
            // (x & 0x1f) in total, ending at 0 or -1 once that reaches 31. For example, a count of
            // 8 shifts by 32 overall.
            c >>= x & 0x1f;
            mixed ^= (Integer.reverseBytes(231416152) ^ c) + (c + 231416152) * 167;
        }
        int acc = 1476395008 - (c << (mixed & 0x1f));
        return Integer.rotateLeft(acc, 18) + c ^ mixed + (c >>> (acc & 0x1f));
    }

    /**
     * Runs x through a new ChecksumMixer's mixInt on every call, then mixes that value with seed
     * in fixed steps.
     */
    public int mixWithHelper(int x) {
        ChecksumMixer helper = new ChecksumMixer();
        int checked = helper.mixInt(x);
        int mixed = seed ^ checked;
        int t = Integer.reverseBytes(mixed) ^ 0xdcb2101;
        int m = mixed - ((t << (seed & 0x1f)) + 231416065);
        int masked = t & 0x20e ^ (t | t);
        Integer.reverseBytes(231416065);
        int scaled = (masked + masked) * 777;
        for (int i = 3; i > 0; --i) {
            int next = i - 1;
            // Signed comparison of masked ^ next with m, where next is 2, 1, then 0. The branch
            // can change between passes as m or masked is updated.
            if ((masked ^ next) > m) {
                m ^= (m ^ masked) + ((masked | checked) ^ masked & 0x37f);
            } else {
                masked += m - seed;
            }
        }
        int folded = ((scaled | checked) ^ scaled & 0x30) - (Integer.reverseBytes(checked) ^ m);
        return Integer.rotateLeft(scaled, 27) ^ folded ^ masked;
    }
}
