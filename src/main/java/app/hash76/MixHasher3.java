/*
 * Turns strings, int, long and byte arrays, grids, maps and plain counts into hashes, histograms,
 * buckets, chunks, packed longs and scrambled text, always in the same way for the same input and
 * seed. Each method starts from the public seed field and a few fixed constants, then carries
 * local state from one element to the next, so each result depends on every earlier element and on
 * their order. No method writes any field, so calls do not affect one another and may come in any
 * order. Apart from prefixKeys, inputs are clamped to 64 characters, 32 elements, 16 by 16 grid
 * cells or 64 sequence entries.
 */
package app.hash76;

import app.hash56.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays, grids and maps.
 * Inputs are clamped to a fixed number of elements; null inputs are treated as empty.
 */
public final class MixHasher3 {
    /**
     * Read by every method as a starting value or mixing term. Because it is public and not final,
     * assigning it between calls changes every later result, including the histograms, chunk
     * boundaries and map keys.
     */
    public int seed = 348770;
    public final long baseKey;

    public MixHasher3() {
        baseKey = 313798898L;
    }

    /**
     * Returns a nine-slot histogram over the first 64 characters of text. Null counts as empty and
     * gives all zeros. Each character adds 1 to 4 to one slot, so for n processed characters the
     * slot total lies between n and 4n.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int cursor = 313799320;
        int anchor = bitCount ^ 0x12b43298;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];

        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int delta = cursor + ((cursor | ch) ^ cursor & 0xd4);
            // Since + binds tighter than &, this is (state + ch) & 3. Value 0 takes the rotate
            // arm, 1 reworks delta, and 2 and 3 share the state xor arm.
            int branch = state + ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= anchor * delta;
                } else {
                    delta ^= state * delta - (Integer.reverse(state) ^ delta);
                }
            } else {
                state += Integer.rotateLeft(state, ch & 0x1f) - Integer.rotateLeft(anchor, anchor & 0x1f);
            }
            int mix = anchor - ((delta + state) * 969 - (Integer.reverseBytes(seed) ^ state));
            cursor = delta + (seed + delta - Integer.rotateRight(delta, ch & 0x1f));
            int swirl = mix + (mix << (seed & 0x1f));
            anchor = swirl - (cursor + swirl);
            // Masking with 0x7fffffff clears the sign bit, so % 9 is never negative. For example,
            // a mixed value of -5 becomes 2147483643, which lands in slot 6.
            buckets[((Integer.rotateLeft(cursor, 11) ^ state ^ anchor) & 0x7fffffff) % 9] += (anchor & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose mixed state equals
     * target, or -1 if none does or values is null. The loop never stops early, and found is
     * overwritten, so a later match replaces an earlier one. The test compares derived state, not
     * values[idx] itself, and that state depends on every earlier item.
     */
    public int findIndex(int[] values, int target) {
        int pivot = seed ^ target;
        int reverse = Integer.reverse(pivot);
        int cursor = 313799087;
        int anchor = reverse ^ 0x12b431af;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < limit; idx++) {
            int item = values[idx];
            int delta = pivot + (((cursor | anchor) ^ cursor & 0x252) - (pivot ^ seed)) + seed
                    ^ Integer.rotateLeft(cursor, cursor & 0x1f);
            cursor = cursor + (cursor ^ delta) ^ Integer.reverse(delta);

            int steps = 4;
            // Four fixed rounds. The first arm runs on every round when seed is non-zero, because
            // cursor - seed equals cursor only when seed is 0.
            while (steps-- > 0) {
                if (cursor - seed != cursor) {
                    delta += (seed ^ cursor) - (anchor ^ delta);
                } else {
                    cursor ^= Integer.bitCount(cursor) ^ cursor;
                }
            }

            pivot = cursor - delta ^ anchor * delta;
            // This test rests on wrapping arithmetic, not just the sign of seed. For example, with
            // anchor = Integer.MIN_VALUE and seed = 1, anchor - 1 wraps to Integer.MAX_VALUE, so
            // the else arm runs.
            if (anchor - seed <= anchor) {
                pivot = (pivot ^ ((anchor | cursor) ^ anchor & 0x23e)) + ((item | anchor) ^ anchor & 0x3d9);
            } else {
                anchor = Integer.rotateLeft(pivot, seed & 0x1f);
            }

            if ((Integer.rotateLeft(cursor, 6) ^ pivot ^ anchor) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one 64-bit digest. A null grid, or one whose
     * rows are all null or empty, returns a value derived from seed alone, and cells past row 16
     * or column 16 have no effect.
     */
    public long mixGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lower = 313799806;
        int upper = reverseBytes ^ 0x12b4347e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = row[c];
                state -= Integer.rotateLeft(state, lower & 0x1f);
                int doubled = state + state;
                lower = lower - (doubled * 215 + (state ^ lower)) - doubled;
                // Three rounds per cell. The cell value enters only through the first arm, and
                // which arm runs is decided from state and upper each round.
                for (int loop = 0; loop < 3; loop++) {
                    if (((state | upper) ^ state & 0x353) > 16) {
                        state += (lower + upper) * 655 - (state + cell) * 31;
                    } else {
                        lower = (lower | upper) ^ upper & 0x102 ^ ((seed | state) ^ state & 0x223);
                    }
                }
            }
        }

        // Packs two ints into a long. The first expression, shifted left 32, fills the high half,
        // and lower masked to 32 unsigned bits fills the low half. With high = 1 and lower = -1
        // the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(lower, 6) ^ state ^ upper) << 32 ^ lower & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string plus a hex suffix taken from
     * the running state. A null array yields an empty map. Because the state carries across items,
     * equal strings at different positions may land under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int spin = 313799889;
        int grind = reverse ^ 0x12b434d1;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String src = items[idx];
            // A null item hashes to 0 here and becomes the empty string in the key below, so it is
            // counted, not skipped.
            int hash = (src == null) ? 0 : src.hashCode();
            for (int poll = 0; poll < 2; poll++) {
                state ^= Integer.highestOneBit(hash);
                spin -= Integer.rotateRight(spin, state & 0x1f) ^ Integer.rotateLeft(spin, seed & 0x1f);
            }
            state = (grind ^ seed) - ((Integer.reverseBytes(seed) ^ spin) + (grind >> (grind & 0x1f)));
            grind += (spin ^ grind) + (grind << (seed & 0x1f));
            int branch = spin - spin & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    spin += (spin | seed) ^ spin & 0x1cf;
                } else {
                    grind = state ^ hash;
                }
            } else {
                state = grind ^ hash ^ state;
            }

            String src2 = items[idx];
            // The suffix comes from the low five bits of the mix, so it is one or two hex
            // characters from "0" to "1f"; 26 gives "1a". Trimming makes " x" and "x" share a base
            // before the suffix.
            String key = ((src2 == null) ? "" : src2.trim())
                    + Integer.toHexString((Integer.rotateLeft(spin, 22) + grind ^ state) & 0x1f);
            // A repeated key raises its count by one. LinkedHashMap keeps keys in the order they
            // were first inserted.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, depth)) packed longs, so depth 100 gives 64 entries and any negative
     * depth gives an empty list. depth also sets the starting pivot, so it shapes the values as
     * well as the length.
     */
    public List<Long> longSequence(int depth) {
        int pivot = seed ^ depth;
        int reverse = Integer.reverse(pivot);
        int spin = 313799848;
        int grind = reverse ^ 0x12b434a8;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, depth));

        for (int idx = 0; idx < max; idx++) {
            if ((Integer.lowestOneBit(pivot) ^ grind) >= idx) {
                int pulse = spin - (pivot - pivot);
                spin = pulse - (Integer.rotateLeft(grind, idx & 0x1f) ^ pulse - idx);
            } else {
                grind -= grind * grind - (pivot - idx);
            }
            int echo = pivot + ((spin | idx) ^ spin & 0x54);
            spin = (spin ^ spin - idx) - (echo >>> (idx & 0x1f));

            int loops = 1;
            while (loops-- > 0) {
                int gap = spin - spin;
                if (gap < loops) {
                    grind = (grind >>> (echo & 0x1f)) - gap;
                } else {
                    grind += grind << (spin & 0x1f);
                }
            }
            pivot = echo - (Integer.bitCount(seed) ^ echo);
            // The high 32 bits hold rotateLeft(spin, 6) ^ pivot ^ grind, and the low 32 bits hold
            // spin as unsigned, as in the other packed results.
            out.add(Long.valueOf((long) (Integer.rotateLeft(spin, 6) ^ pivot ^ grind) << 32 ^ spin & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, taken from last to first, into chunks. Joining the
     * returned chunks gives that prefix reversed, so "abc" yields pieces that spell "cba". A chunk
     * closes after a character whose final mix has an even low bit. No chunk is empty, and null or
     * empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 313799816;
        int spin = reverseBytes ^ 0x12b43488;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < max; idx++) {
            // Reading at max - 1 - idx means that for text longer than 64, the characters used are
            // the first 64 walked backwards, not the last 64.
            char ch = text.charAt(max - 1 - idx);
            int poll = 2;
            while (poll-- > 0) {
                mix = (mix + ((spin ^ seed) + state * state)) * seed - (spin >>> (state & 0x1f));
            }
            int grind = 4;
            do {
                int pulse = mix + ch ^ mix - spin;
                mix = pulse - (state * pulse ^ seed + spin);
            } while (--grind > 0);
            state -= spin + mix;
            int swirl = mix + (state * spin - (spin - state));
            int warp = swirl ^ (Integer.bitCount(spin) ^ swirl);
            spin ^= (state | state) ^ state & 0x1b3;
            mix = warp - ((state + state) * 551 + (warp + ch) * 835);

            cur.append(ch);
            if (((Integer.rotateLeft(mix, 3) - spin ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left after the last boundary form the final chunk, so no input character is
        // dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Follows the same chunk contract as splitChunks: the first 64 characters read backwards, no
     * empty chunks, and an empty array for null or empty text. Boundaries come from this method's
     * own pivot, state and spin mix.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 313799228;
        int spin = bitCount ^ 0x12b4323c;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < max; idx++) {
            char ch = text.charAt(max - 1 - idx);
            state = Integer.lowestOneBit(state) ^ pivot;
            int drift = spin ^ ((pivot | spin) ^ pivot & 0x392);
            // Masked with & 3, the branch value is 0 to 3. Arm 0 xors drift, 1 multiplies into
            // pivot, 2 rotates pivot and 3 grows drift.
            int branch = ((drift | ch) ^ drift & 0x4b) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    pivot = pivot * drift + (state - seed);
                } else if (branch == 2) {
                    pivot ^= Integer.rotateLeft(pivot, state & 0x1f);
                } else if (branch == 3) {
                    drift += drift * pivot;
                } else {
                    int mix = state + pivot ^ pivot - pivot;
                    drift ^= mix;
                }
            } else {
                int mix = state << (seed & 0x1f);
                drift ^= mix;
            }

            spin = drift - (Integer.highestOneBit(state) ^ pivot ^ ((pivot | state) ^ pivot & 0x261));
            for (int fin = 0; fin < 3; fin++) {
                if ((Integer.highestOneBit(spin) ^ state) == spin) {
                    pivot += Integer.rotateLeft(state, spin & 0x1f) + Integer.rotateRight(pivot, state & 0x1f);
                } else {
                    spin += (seed ^ spin) - (spin - state);
                }
            }
            cur.append(ch);
            // A chunk closes when the low bit of this mix is 0.
            if (((Integer.rotateLeft(pivot, 1) ^ state ^ spin) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks up to 32 values from last to first and files item ^ sum under a bucket from 0 to 6.
     * LinkedHashMap orders buckets by first hit, and each list is in processing order, which is
     * reversed input order. The stored numbers are masked by the running sum, not the original
     * values.
     */
    public Map<Integer, List<Integer>> groupByBucket7(int[] values) {
        int sum = Integer.reverseBytes(seed) ^ 0x12b432d7;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int idx = 0; idx < max; idx++) {
            int item = values[max - 1 - idx];
            int wave = sum ^ (sum + sum) * 867;
            Integer.rotateLeft(313799383, seed & 0x1f);
            // item reaches the state only through these low five bits, used as a rotation
            // distance. Items like 3 and 35 at the same position therefore get the same bucket,
            // though their stored values differ.
            int mix = item & 0x1f;
            Integer.rotateLeft(313799383, mix);
            int spin = Integer.rotateRight(wave, mix) - (0x12b432d7 ^ wave);

            for (int loop = 0; loop < 3; loop++) {
                spin ^= (wave | 0x12b432d7) ^ wave & 0xf7 ^ 313799383 << (spin & 0x1f);
            }

            sum = wave ^ (313799383 * spin ^ ((seed | wave) ^ wave & 0x5c));
            int bucket = ((Integer.rotateLeft(spin, spin & 0x1f) + (0x12b432d7 ^ sum)
                    ^ Integer.rotateLeft(313799383, 6) - sum) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(item ^ sum));
        }
        return groups;
    }

    /**
     * Runs value through ChecksumMixer.mixSingle, xors the token with seed, then folds it through
     * fixed reverse, rotate and multiply steps. A new mixer is built on each call.
     */
    public int mixInt(int value) {
        ChecksumMixer mixer = new ChecksumMixer();
        int token = mixer.mixSingle(value);
        int mixed = token ^ seed;
        int base = Integer.reverse(mixed) ^ 0x12b431ea;
        int signal = base - mixed - (mixed - mixed);
        int drift = 313799146 - (Integer.rotateRight(signal, signal & 0x1f) - (Integer.lowestOneBit(seed) ^ 0x12b431ea));
        int mixVal = base * signal ^ signal;
        int blend = drift * 841 + (drift ^ Integer.highestOneBit(mixVal));
        int total = base + blend;
        for (int repeat = 0; repeat < 2; repeat++) {
            mixVal -= mixVal ^ total;
        }
        return mixVal ^ Integer.rotateLeft(blend, 25) ^ total;
    }

    /**
     * Same clamping and null-row skipping as mixGrid, but each row's first 16 cells are read right
     * to left. The high half of the result comes from anchor, spin and low, and the low half is
     * anchor.
     */
    public long mixGridAlt(int[][] grid) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int anchor = 313799129;
        int spin = bitCount ^ 0x12b431d9;
        int limit = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < limit; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                anchor ^= Integer.rotateLeft(anchor, row[cols - 1 - c] & 0x1f) ^ ((spin | anchor) ^ spin & 0x1f1);
                int mid = spin + (low - seed + Integer.rotateLeft(low, spin & 0x1f));
                // Masked with & 3, mode picks one of four updates: 0 rebuilds low from anchor, 1
                // multiplies low, 2 xors anchor and 3 subtracts from low.
                int mode = ((mid | mid) ^ mid & 0xcb) & 3;
                if (mode != 0) {
                    if (mode != 1) {
                        if (mode != 2) {
                            low -= ((anchor | mid) ^ anchor & 0x14f) + (Integer.lowestOneBit(mid) ^ mid);
                        } else {
                            anchor ^= (Integer.reverseBytes(mid) ^ mid) + (Integer.reverseBytes(low) ^ mid);
                        }
                    } else {
                        low = (low + mid) * 941;
                    }
                } else {
                    low = Integer.rotateLeft(anchor, anchor & 0x1f) ^ ((anchor | mid) ^ anchor & 0x14d);
                }
                spin = mid - (Integer.reverseBytes(seed) ^ low);
            }
        }

        return (long) (Integer.rotateLeft(anchor, 2) + spin ^ low) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * A single-pass mix of value and seed with no loops. mixed equals value again, because xoring
     * with seed twice cancels.
     */
    public int scramble(int value) {
        int mask = value ^ seed;
        int bend = 0x12b43253 ^ Integer.reverseBytes(mask);
        int mixed = mask ^ seed;
        int step = mixed - (bend - mixed);
        // Since + binds tighter than ^, the rotated term plus bend is computed first and then
        // xored with step.
        return step ^ Integer.rotateLeft(((bend | bend) ^ bend & 0x36e)
                + (((step | bend) ^ step & 0x37f) + ((step ^ seed) << (seed & 0x1f)) - seed), 4) + bend;
    }

    /**
     * Builds a new map keyed by prefix + key + a hex suffix from the running state, with each
     * value turned into a string. A null map gives an empty map, and a null prefix becomes empty.
     * String.valueOf turns a null key or value into "null". Entries follow the input map's
     * iteration order and are not clamped. If two built keys coincide, the later value replaces
     * the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 313799553;
        int grind = bitCount ^ 0x12b43381;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int shifted = state + ((pivot << (pivot & 0x1f)) - (Integer.highestOneBit(hash) ^ grind));
            int blend = grind ^ ((grind | pivot) ^ grind & 0x247) + (Integer.bitCount(pivot) ^ pivot);
            state = shifted + (pivot - pivot ^ shifted - shifted);
            grind = blend - ((Integer.reverseBytes(hash) ^ state) + (state - pivot));
            for (int loop = 0; loop < 3; loop++) {
                pivot += (pivot + pivot) * 405 ^ pivot + seed;
                state ^= pivot - seed;
            }
            if (pivot + grind >= hash) {
                int rot = pivot ^ Integer.rotateRight(state, hash & 0x1f);
                pivot = rot - (Integer.rotateRight(rot, state & 0x1f) - (rot >>> (rot & 0x1f)));
            } else {
                grind -= Integer.rotateRight(pivot, seed & 0x1f) ^ (seed + pivot) * 735;
            }
            // Integer.toHexString prints the int as unsigned, using 1 to 8 characters; -1 gives
            // "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 4) + grind ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns an array as long as the clamped input, at most 32. Each entry out[i] is the running
     * sum of the packed values made for elements 0 through i. The long total wraps silently on
     * overflow, and null input gives a zero-length array.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 313799163;
        int spin = bitCount ^ 0x12b431fb;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            if (spin - state != pivot) {
                state ^= pivot - spin;
                spin -= (state + state) * 625 ^ Integer.rotateRight(pivot, value & 0x1f);
            } else {
                pivot += (pivot ^ pivot) + (spin << (state & 0x1f));
            }
            pivot += (spin | pivot) ^ spin & 0x31;
            state = state & 0x18a ^ (state | seed) ^ state * seed;
            int mix = spin - (pivot + pivot) * 833;
            spin = mix - ((state | mix) ^ state & 0x318);
            // This is (seed + spin) & 3. Value 0 rotates state, 1 subtracts pivot, and 2 and 3 mix
            // value into pivot.
            int mode = seed + spin & 3;
            if (mode != 0) {
                if (mode != 1) {
                    pivot ^= (value | spin) ^ spin & 0x316;
                } else {
                    state -= pivot;
                }
            } else {
                state ^= Integer.rotateLeft(state, spin & 0x1f);
            }
            total += (long) (Integer.rotateLeft(pivot, 12) ^ state ^ spin) << 32 ^ pivot & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Files up to 32 items, as item ^ spin, under keys 0 to 2. TreeMap returns keys in ascending
     * order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 313799079;
        int spin = bitCount ^ 0x12b431a7;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int idx = 0; idx < max; idx++) {
            int item = values[idx];
            state += spin - spin;
            int doubled = (spin + spin) * 811;
            int mix = doubled + (pivot - item ^ seed + doubled);
            pivot = Integer.rotateLeft(state, state & 0x1f);
            Integer.bitCount(seed);
            for (int loop = 0; loop < 2; loop++) {
                state += state + state - Integer.rotateLeft(pivot, mix & 0x1f);
            }
            int weave;
            // The product wraps, so this test can go either way for large operands regardless of
            // their signs.
            if (state * pivot < pivot) {
                pivot -= ((mix | pivot) ^ mix & 0x74) + (pivot + pivot) * 595;
                weave = mix - (pivot << (item & 0x1f));
            } else {
                weave = mix + (Integer.rotateLeft(mix, seed & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f));
            }
            spin = weave * weave ^ seed * pivot;
            int bucket = ((Integer.rotateLeft(pivot, 23) ^ state ^ spin) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(item ^ spin));
        }
        return groups;
    }

    /**
     * Hashes the first 64 characters of text, read last to first, together with the caller's
     * anchor. Null text counts as empty, and the result then comes from anchor and seed alone.
     */
    public int foldString(String text, int anchor) {
        int pivot = anchor ^ seed;
        int reverse = Integer.reverse(pivot);
        int mod = 313799289;
        int grind = reverse ^ 0x12b43279;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int swirl = grind + grind + (mod + seed) * 309;
            // The branch value is 0 to 3. Only arm 1 and the shift in arm 3 use the character
            // directly, and mod later takes ch in every step.
            int branch = ((pivot | ch) ^ pivot & 0x1a3) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        pivot = (pivot >> (ch & 0x1f)) - (pivot + pivot);
                    } else {
                        pivot -= (grind ^ grind) + (swirl + swirl) * 253;
                    }
                } else {
                    int delta = swirl + ch;
                    pivot ^= delta;
                }
            } else {
                int delta = grind - grind;
                pivot ^= delta;
            }

            int shift = swirl + (pivot + seed + ((seed | grind) ^ grind & 0x2c0)) - (grind >>> (pivot & 0x1f));
            Integer.reverseBytes(pivot);
            Integer.reverse(grind);
            for (int reps = 0; reps < 4; reps++) {
                grind ^= seed ^ shift;
            }

            mod = grind + ch;
        }
        return Integer.rotateLeft(mod, 18) ^ pivot ^ grind;
    }

    /**
     * Chunks the first 64 characters in their natural order and returns a List. A chunk closes
     * when the low two bits of the final mix are both 0. Trailing characters form the last chunk,
     * and null or empty text gives an empty list.
     */
    public List<String> chunkList(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 313799126;
        int spin = reverse ^ 0x12b431d6;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < max; idx++) {
            char ch = text.charAt(idx);
            int slot = spin ^ state >>> (seed & 0x1f);
            for (int scan = 0; scan < 3; scan++) {
                if (((state | state) ^ state & 0x118) == scan) {
                    slot ^= slot - state + (pivot ^ pivot);
                } else {
                    pivot = state - seed - (pivot ^ state);
                }
            }

            int step = slot - (slot - pivot - (state - seed));
            state ^= (step + step) * 353 + (step + pivot);
            int doubled = state + state;
            spin = step ^ doubled * 507 - (pivot >>> (step & 0x1f));
            if (((state | pivot) ^ state & 0xdd) != 14) {
                pivot = pivot - (spin + state) ^ (doubled * 679 ^ spin * state);
            } else {
                pivot += (pivot | seed) ^ pivot & 0x354 ^ state + spin;
            }

            cur.append(ch);
            if (((Integer.rotateLeft(pivot, 22) - spin ^ state) & 3) == 0) {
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
     * The length follows min(64, max(0, size)). item counts down from max - 1 to 0 and is used
     * only as a shift amount, so only its low five bits matter.
     */
    public List<Long> expandSequence(int size) {
        int pivot = seed ^ size;
        int reverseBytes = Integer.reverseBytes(pivot);
        int phase = 313798931;
        int anchor = reverseBytes ^ 0x12b43113;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, size));

        for (int idx = 0; idx < max; idx++) {
            int item = max - 1 - idx;
            int hook = pivot + (pivot * phase ^ anchor - seed);
            int churn = phase ^ anchor * seed + (anchor >> (seed & 0x1f));
            for (int branch = 0; branch < 3; branch++) {
                if (((anchor | hook) ^ anchor & 0x95) >= branch) {
                    churn -= (hook << (seed & 0x1f)) + (anchor << (item & 0x1f));
                } else {
                    anchor ^= Integer.rotateLeft(churn, seed & 0x1f);
                }
            }
            int rev = hook - Integer.rotateRight(churn, hook & 0x1f);
            int flow = churn ^ (churn >>> (seed & 0x1f)) - (rev - seed);
            pivot = rev ^ (flow >> (seed & 0x1f) ^ anchor * seed);
            int shift = anchor & 0x1f;
            // shift comes from anchor's low five bits, and the same distance is reused in the else
            // arm.
            if (Integer.rotateRight(flow, shift) <= pivot) {
                phase = pivot - item + (anchor + anchor);
                anchor += Integer.reverseBytes(pivot) ^ anchor;
            } else {
                phase = flow - Integer.rotateRight(anchor, shift);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(phase, 27) - anchor ^ pivot) << 32 ^ phase & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each mixed from the input byte, seedValue, seed and the
     * running state. A null input gives an empty array. An input byte is sign-extended when used
     * in int arithmetic, so byte 0xFF acts as -1.
     */
    public byte[] xorBytes(byte[] bytes, int seedValue) {
        int mixSeed = seedValue ^ seed;
        int reverse = Integer.reverse(mixSeed);
        int hook = 313799784;
        int anchor = reverse ^ 0x12b43468;
        int max = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];

        for (int idx = 0; idx < max; idx++) {
            byte wave = bytes[idx];
            int delta = hook + ((mixSeed ^ mixSeed) - (hook ^ hook));
            int slide = anchor - Integer.rotateLeft(delta, mixSeed & 0x1f);
            int guard = slide ^ (Integer.bitCount(seed) ^ slide);
            hook = delta - (mixSeed * wave - ((guard | delta) ^ guard & 0x244));
            anchor = guard ^ (mixSeed ^ guard) + (Integer.lowestOneBit(wave) ^ guard);
            int loops = 3;
            do {
                int twist = anchor ^ (mixSeed ^ wave);
                anchor = twist + (Integer.reverseBytes(twist) ^ hook ^ hook >> (hook & 0x1f));
            } while (--loops > 0);

            // The byte cast keeps only the low 8 bits of the mix; for example, 0x1234 becomes
            // 0x34.
            out[idx] = (byte) (Integer.rotateLeft(hook, 16) ^ mixSeed ^ anchor);
        }
        return out;
    }

    /**
     * Files up to 32 samples, as sample ^ pivot, under keys 0 to 12 in ascending TreeMap order.
     * Nothing below assigns state, so it keeps seed's value for the whole call.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int loop = 313799298;
        int pivot = bitCount ^ 0x12b43282;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int idx = 0; idx < max; idx++) {
            int sample = values[idx];
            pivot = (pivot ^ ((pivot | loop) ^ pivot & 0x3db ^ pivot * loop)) + state * sample;
            loop += state - state;
            for (int order = 0; order < 3; order++) {
                loop ^= loop - state;
            }
            int bucket = ((Integer.rotateLeft(loop, 31) + pivot ^ state) & 0x7fffffff) % 13;
            List<Integer> bin = groups.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                groups.put(bucket, bin);
            }
            bin.add(Integer.valueOf(sample ^ pivot));
        }
        return groups;
    }

    /**
     * A fifteen-slot histogram over the first 64 characters, read last to first. Each character
     * adds 1 to 4, so for n characters the total lies between n and 4n. Null or empty text gives
     * all zeros.
     */
    public int[] countHistogram15(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int scale = 313798969;
        int step = bitCount ^ 0x12b43139;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[15];

        for (int idx = 0; idx < max; idx++) {
            char ch = text.charAt(max - 1 - idx);
            int branch = Integer.rotateRight(state, scale & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    scale += (seed + scale) * 605;
                } else {
                    step -= (ch + state) * 461 ^ scale >>> (seed & 0x1f);
                }
            } else {
                state -= ch + step;
            }
            Integer.reverseBytes(scale);
            for (int loop = 0; loop < 3; loop++) {
                scale = state >>> (scale & 0x1f);
            }
            state ^= ((step | step) ^ step & 0x26b) + seed * step;
            scale ^= scale - scale;
            step -= (step | state) ^ step & 0x2ca;
            buckets[((Integer.rotateLeft(scale, 13) ^ state ^ step) & 0x7fffffff) % 15] += (step & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same length rule as longSequence. The descending index max - 1 - idx is folded into gravity,
     * so the same depth always gives the same list, and different depths differ from the first
     * entry.
     */
    public List<Long> longStream(int depth) {
        int pivot = seed ^ depth;
        int reverse = Integer.reverse(pivot);
        int slot = 313799808;
        int ridge = reverse ^ 0x12b43480;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, depth));

        for (int idx = 0; idx < max; idx++) {
            int gravity = pivot - ((max - 1 - idx | ridge) ^ ridge & 0x2ea);
            ridge += (slot >>> (slot & 0x1f)) + Integer.rotateLeft(gravity, seed & 0x1f);
            slot -= slot - ridge ^ (ridge + gravity) * 75;
            if ((ridge ^ slot) <= ridge) {
                pivot = seed + slot;
                slot += Integer.rotateLeft(ridge, pivot & 0x1f);
            } else {
                pivot = gravity + (gravity ^ slot);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(slot, 24) - ridge ^ pivot) << 32 ^ slot & 0xffffffffL));
        }
        return out;
    }

    /**
     * A one-shot mix of value with seed. The two branch points below choose between fixed
     * formulas, so the path taken depends on the intermediate values.
     */
    public int mixScalar(int value) {
        int pivot = seed ^ value;
        int mix = Integer.reverse(pivot) ^ 0x12b433db;
        int stamp = 313799643 + Integer.rotateRight(pivot, mix & 0x1f);
        int blend = (pivot ^ pivot) + (stamp + seed);
        int core = pivot + (blend * value + (pivot + seed) * 287);
        int stub;
        // This test rests on wrap-around, not only on the sign of value. With blend =
        // Integer.MAX_VALUE and value = 1, the sum wraps negative and the else arm runs.
        if (blend + value >= blend) {
            core += blend * core + (mix & 0x2b0 ^ (mix | seed));
            stub = (blend + blend) * 749;
        } else {
            stub = mix - ((core ^ seed) - (mix ^ core));
        }
        int shift = value & 0x1f;
        // This is (core >>> shift) & 3. Value 0 xors core, 1 adds into blend, and 2 and 3 subtract
        // seed * stub.
        int branch = core >>> shift & 3;
        if (branch != 0) {
            if (branch != 1) {
                core -= seed * stub;
            } else {
                blend += (stub << shift) + (blend - stub);
            }
        } else {
            core ^= (stub ^ value) - (blend + stub);
        }
        int jitter = core ^ core * core;
        return stub ^ (stub << (jitter & 0x1f)) - (value ^ stub) ^ (jitter ^ Integer.rotateLeft(blend, 3));
    }

    /**
     * A seven-slot histogram over the first 64 characters, read backwards. Each character enters
     * only as a rotation distance through its low five bits, so 'a' and 'A' act the same. Each
     * step adds 1 to 4.
     */
    public int[] histogram7(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int sum = 313798907;
        int mod = reverseBytes ^ 0x12b430fb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];

        for (int idx = 0; idx < limit; idx++) {
            int rotated = Integer.rotateLeft(mod, text.charAt(limit - 1 - idx) & 0x1f);
            int flow = mod - (mod + seed + (sum + mod) * 297);
            mod = flow - (flow * flow - (rotated + rotated) * 557);
            int churn = sum + mod - (Integer.highestOneBit(seed) ^ mod);
            sum = (sum ^ seed * sum) + (Integer.rotateLeft(churn, mod & 0x1f) - mod * mod);
            int block = (mod ^ sum) + (Integer.reverse(churn) ^ mod);
            buckets[((Integer.rotateLeft(sum, 28) + mod ^ block) & 0x7fffffff) % 7] += (mod & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one packed long, and an empty or null array gives a result from
     * seed alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 313799146;
        int swing = reverseBytes ^ 0x12b431ea;
        int max = (values == null) ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < max; idx++) {
            long v = values[idx];
            // (int)(v ^ v >>> 32) xors the high half into the low half; v = 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int fold = swing ^ state - (int) (v ^ v >>> 32);
            sum = (fold >> (sum & 0x1f)) - ((Integer.reverse(seed) ^ fold) - ((fold | fold) ^ fold & 0x3d2));
            for (int retries = 0; retries < 4; retries++) {
                if ((sum + sum) * 143 >= state) {
                    sum -= Integer.highestOneBit(seed) ^ state ^ (fold ^ seed);
                } else {
                    state ^= state + sum;
                }
            }
            swing = fold - ((sum | sum) ^ sum & 0x32d);
        }

        return (long) (Integer.rotateLeft(sum, 19) + swing ^ state) << 32 ^ sum & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters in order with the caller's anchor. pivot is rebuilt each step
     * from orbit, which uses only seed and fixed constants, so characters reach the result through
     * spin alone.
     */
    public int hashWithSeed(String text, int anchor) {
        int pivot = anchor ^ seed;
        int spin = Integer.reverseBytes(pivot) ^ 0x12b4331a;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int idx = 0; idx < max; idx++) {
            char ch = text.charAt(idx);
            int base = spin ^ spin + ch - (313799450 << (spin & 0x1f));
            int phase = (seed + 313799450) * 133;
            int orbit = phase - (phase + phase) * 199;
            Integer.rotateRight(313799450, 26);
            for (int loop = 0; loop < 4; loop++) {
                orbit -= seed ^ orbit;
            }
            pivot = orbit - 313799450 ^ orbit >> (orbit & 0x1f);
            spin = base + ((Integer.reverseBytes(313799450) ^ 0x12b4331a) - ((ch | pivot) ^ pivot & 0x202));
        }

        return Integer.rotateLeft(313799450, 11) ^ pivot ^ spin;
    }

    /**
     * Walks up to 32 values from last to first and files item ^ spin under keys 0 to 9, in
     * ascending TreeMap order. Each list holds entries in processing order.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 313799863;
        int spin = reverseBytes ^ 0x12b434b7;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int idx = 0; idx < limit; idx++) {
            int item = values[limit - 1 - idx];
            mix = mix & 0x310 ^ (seed | mix) ^ spin * state;
            for (int loop = 0; loop < 4; loop++) {
                if ((spin ^ mix) > mix) {
                    state -= state;
                } else {
                    spin += (spin | state) ^ spin & 0xcf ^ Integer.rotateRight(mix, spin & 0x1f);
                }
            }
            int drift = state - (Integer.rotateLeft(state, spin & 0x1f) - (Integer.reverse(item) ^ spin));
            spin -= (mix | mix) ^ mix & 0x13b;
            state = mix - drift;
            int modVal = ((Integer.rotateLeft(mix, 23) + spin ^ state) & 0x7fffffff) % 10;
            List<Integer> bin = groups.get(modVal);
            if (bin == null) {
                bin = new ArrayList<>();
                groups.put(modVal, bin);
            }
            bin.add(Integer.valueOf(item ^ spin));
        }
        return groups;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output is as long as
     * the clamped input. Each output character is (mix & 0x3f) + 32, which lies in the printable
     * ASCII range from space to underscore.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 313799435;
        int spin = reverse ^ 0x12b4330b;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < max; idx++) {
            char ch = text.charAt(idx);
            int ripple = 2;
            while (ripple-- > 0) {
                state -= state * pivot;
                pivot -= spin - state;
            }
            int guard = state + (spin ^ spin);
            int shift = ch & 0x1f;
            int swing = guard + Integer.rotateRight(guard, shift);
            int carry = swing - (Integer.reverseBytes(seed) ^ swing);
            int jitter = pivot + ((carry ^ pivot) - ((carry | carry) ^ carry & 0xfa));
            pivot = jitter ^ (spin << (jitter & 0x1f)) - (spin + ch) * 281;
            state = carry + (Integer.highestOneBit(seed) ^ carry);
            spin ^= state - ch ^ state >>> shift;

            out.append((char) (((Integer.rotateLeft(pivot, 14) ^ state ^ spin) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Digests at most 16 by 16 cells and skips null rows. Each cell feeds hook, which drives the
     * spin and mod updates, so a change to any cell alters the later state.
     */
    public long digestGrid(int[][] grid) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int spin = 313799540;
        int mod = bitCount ^ 0x12b43374;
        int max = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < max; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = row[c];
                int hook = (base ^ cell) + mod;

                int twist = 2;
                do {
                    base ^= Integer.rotateLeft(spin, spin & 0x1f);
                    spin ^= spin ^ hook;
                } while (--twist > 0);

                spin ^= Integer.rotateLeft(hook, spin & 0x1f) ^ Integer.rotateLeft(spin, cell & 0x1f);
                mod = hook - (spin ^ hook ^ Integer.rotateRight(base, base & 0x1f));
                // (mod ^ seed) & 3 selects the arm: 0 reworks base, 1 shifts mod by seed, and 2
                // and 3 subtract the base and cell term.
                int branch = (mod ^ seed) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        mod -= base - cell - ((base | spin) ^ base & 0x2ed);
                    } else {
                        mod = mod << (seed & 0x1f) ^ mod;
                    }
                } else {
                    base = base * spin ^ (seed ^ base);
                }
            }
        }

        return (long) (Integer.rotateLeft(spin, 4) - mod ^ base) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed state equals target, or -1 if
     * none does. There is no early exit, so all clamped elements are always processed.
     */
    public int indexOfMatch(int[] values, int target) {
        int pivot = seed ^ target;
        int bitCount = Integer.bitCount(pivot);
        int knot = 313799858;
        int mod = bitCount ^ 0x12b434b2;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < max; i++) {
            int item = values[i];
            int hold = 1;
            while (hold-- > 0) {
                pivot -= pivot * item - (knot + knot) * 707;
                mod += pivot * mod - (Integer.highestOneBit(mod) ^ pivot);
            }
            pivot = pivot - (pivot * mod - (mod << (pivot & 0x1f))) - ((mod + knot) * 621 - (knot - mod));
            int spin = knot ^ (Integer.reverse(item) ^ mod) + (Integer.reverseBytes(item) ^ knot);
            knot = spin - (spin + mod);
            for (int loop = 0; loop < 2; loop++) {
                knot = mod + item - (mod - mod);
            }

            if ((Integer.rotateLeft(knot, 16) - mod ^ pivot) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like indexOfMatch with its own mixing: every clamped element is processed, and the last
     * matching index, or -1, is returned.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int knot = 313799395;
        int swirl = bitCount ^ 0x12b432e3;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < max; i++) {
            int item = values[i];
            int drift = knot ^ (swirl - item ^ Integer.rotateRight(swirl, mix & 0x1f));
            int twist = 2;
            do {
                int scaled = (drift + item) * 119;
                mix -= scaled - (mix - seed);
                swirl *= drift;
            } while (--twist > 0);
            mix += seed * swirl - Integer.rotateLeft(drift, mix & 0x1f);
            int part = drift - (Integer.lowestOneBit(item) ^ mix);
            knot = part - Integer.rotateLeft(part, item & 0x1f);
            swirl -= ((item | mix) ^ mix & 0x2ed) - ((swirl | swirl) ^ swirl & 0x10e);

            if ((Integer.rotateLeft(knot, 28) ^ mix ^ swirl) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns one int per input, at most 32, and out[i] depends on values[0] through values[i]
     * through the carried state. Null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 313799835;
        int spin = reverse ^ 0x12b4349b;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];

        for (int idx = 0; idx < max; idx++) {
            int value = values[idx];
            state = state ^ value ^ pivot >>> (pivot & 0x1f);
            int low = Integer.lowestOneBit(pivot) ^ state;
            int doubled = state + state;
            int phase = low - doubled * 183;
            spin ^= spin - seed;

            int weave = 3;
            do {
                if (phase + state <= phase) {
                    spin ^= doubled;
                } else {
                    phase ^= (seed + phase) * 265 ^ (spin ^ seed);
                }
            } while (--weave > 0);

            if ((state + phase) * 905 <= state) {
                pivot = phase - (Integer.lowestOneBit(phase) ^ spin);
                state -= spin - seed ^ state * spin;
            } else {
                pivot = Integer.rotateLeft(phase, value & 0x1f);
            }

            // Since + binds tighter than ^, this is (rotateLeft(pivot, 3) + spin) ^ state.
            out[idx] = Integer.rotateLeft(pivot, 3) + spin ^ state;
        }
        return out;
    }

    /**
     * Same length rule as the other sequences. item runs from max - 1 down to 0 and affects the
     * state only through the rarely taken echo test.
     */
    public List<Long> weaveSequence(int depth) {
        int base = seed ^ depth;
        int reverseBytes = Integer.reverseBytes(base);
        int gain = 313799761;
        int drift = reverseBytes ^ 0x12b43451;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, depth));

        for (int idx = 0; idx < max; idx++) {
            int item = max - 1 - idx;

            int beat = 2;
            do {
                if (drift + drift == gain) {
                    drift ^= seed + base;
                } else {
                    base ^= gain ^ beat ^ gain + base;
                }
            } while (--beat > 0);

            int echo = drift - ((gain ^ base) + drift * base);
            if (((echo | item) ^ echo & 0x16f) == 29) {
                int step = gain + ((gain + base) * 367 + Integer.rotateRight(echo, echo & 0x1f));
                gain = step ^ (Integer.reverseBytes(item) ^ echo) + (Integer.highestOneBit(step) ^ echo);
            } else {
                echo += Integer.lowestOneBit(seed) ^ gain ^ gain * echo;
            }

            int flux = base ^ (echo ^ echo) + Integer.rotateLeft(base, gain & 0x1f);
            drift = echo - (Integer.highestOneBit(echo) ^ flux) ^ (flux ^ gain);
            base = flux + (Integer.rotateRight(gain, seed & 0x1f) + (drift + drift) * 613);

            out.add(Long.valueOf((long) (Integer.rotateLeft(gain, 7) + drift ^ base) << 32 ^ gain & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(length, 32) mixed bytes, with noise and seed setting the starting state. Null
     * input gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int noise) {
        int knot = noise ^ seed;
        int reverseBytes = Integer.reverseBytes(knot);
        int pulse = 313799527;
        int twist = reverseBytes ^ 0x12b43367;
        int max = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];

        for (int idx = 0; idx < max; idx++) {
            byte wave = bytes[idx];
            twist ^= twist + knot;
            int branch = pulse - twist & 3;
            if (branch != 0) {
                if (branch != 1) {
                    pulse = (Integer.bitCount(wave) ^ twist) + (seed + knot);
                } else {
                    twist -= pulse ^ knot;
                }
            } else {
                knot ^= (Integer.reverseBytes(pulse) ^ twist) - (twist ^ pulse);
            }
            knot -= knot >> (twist & 0x1f);
            int spike = pulse - (pulse * knot ^ Integer.rotateLeft(pulse, knot & 0x1f));
            // wave is sign-extended before this comparison, so a negative byte such as -1 can
            // never equal the unsigned-shifted knot.
            if (knot >>> (wave & 0x1f) != wave) {
                knot -= Integer.highestOneBit(wave) ^ spike;
                pulse = (wave ^ knot) - (spike << (seed & 0x1f));
            } else {
                pulse = spike ^ Integer.reverse(wave);
            }

            out[idx] = (byte) (Integer.rotateLeft(pulse, 17) ^ knot ^ twist);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character from space to underscore, so the
     * output length equals the clamped input length.
     */
    public String packText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int drift = 313798934;
        int carry = reverseBytes ^ 0x12b43116;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < max; idx++) {
            char ch = text.charAt(idx);
            int guard = 4;
            while (guard-- > 0) {
                drift = (state + ch) * 893;
                carry += state << (carry & 0x1f);
            }
            int shifted = carry << (ch & 0x1f);
            carry = shifted - ((ch ^ shifted) + (drift ^ state));
            drift = (Integer.lowestOneBit(drift) ^ state) + (state ^ state);
            out.append((char) (((Integer.rotateLeft(drift, 25) + carry ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one int per input, at most 32. ord carries across elements, so each output depends
     * on every earlier value as well as its own.
     */
    public int[] constantMix(int[] values) {
        int ord = Integer.reverseBytes(seed) ^ 0x12b43450;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];

        for (int idx = 0; idx < max; idx++) {
            int value = values[idx];
            int offset = ord - value;
            int phase = value + 313799760;
            for (int loop = 0; loop < 3; loop++) {
                ord -= 313799760 * offset ^ 313799760 >> (ord & 0x1f);
            }
            int unity = ord + (313799760 << (seed & 0x1f));
            int compensation = offset + (phase - seed * offset);
            ord = unity ^ (0x12b43450 ^ unity) + (313799760 - compensation);

            out[idx] = Integer.rotateLeft(313799760, 2) ^ compensation ^ ord;
        }
        return out;
    }

}
