/*
 * Turns ints, strings, arrays, maps and byte arrays into scrambled values, searches, buckets,
 * sorted lists and token lists by running small register sets (acc, mix, key) through fixed
 * arithmetic, rotate and bit steps. Each method reads the public field state when it seeds its
 * registers, and many methods read it again inside their loops. No method writes state, so
 * changing it between calls changes every later result. The methods do not call one another;
 * mixInt also calls HashMixer3. Array inputs are capped at 32 elements and strings at 64 chars, a
 * null array or string counts as empty, and all int arithmetic wraps silently.
 */
package hash143;

import app.hash14.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Смесващи функции за числа, низове и колекции, зависещи от {@link #state}.
 */
public final class lib2 {
    /**
     * Shared seed for every method. It is public and mutable, so another thread or caller that
     * changes it mid-call can make later loop iterations of a running method use a different value
     * than the earlier ones.
     */
    public int state = 836257;
    /**
     * Fixed at construction to 925448146L and final afterwards.
     */
    public final long salt;

    public lib2() {
        salt = 925448146L;
    }

    /**
     * Searches values for the last index whose mixed check value equals needle. The check value
     * after element i depends on every earlier element, so reordering values changes which index
     * matches. Returns -1 when nothing matches, including for null or empty input.
     */
    public int indexOfMatch(final int[] values, final int needle) {
        // Folding needle into the starting key means the same array yields different check
        // sequences for different needles.
        int key = state ^ needle;
        final int reversed = Integer.reverse(key);
        int acc = 925448748;
        int mix = reversed ^ 0x37293a2c;
        // Only the first 32 elements are read, and a null array gives a count of 0, so the loop is
        // skipped and -1 is returned.
        final int count = values == null ? 0 : Math.min(values.length, 32);
        int winner = -1;
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            final int step = acc + (Integer.rotateLeft(mix, x & 0x1f) ^ (Integer.reverseBytes(x) ^ key));
            final int next = key + (Integer.reverseBytes(state) ^ key ^ mix * key);
            acc = step + (mix - state);
            final int shifted = mix - Integer.rotateRight(mix, acc & 0x1f);
            // Java binds + before ^ and & before ^, so this is next ^ ((state ^ next) + ((x | acc)
            // ^ (acc & 0x3bf))).
            final int merged = next ^ (state ^ next) + ((x | acc) ^ acc & 0x3bf);
            mix = shifted * acc - (Integer.reverseBytes(merged) ^ merged);
            key = merged + (mix ^ acc ^ (acc + acc) * 233);
            // Parsed as (rotateLeft(acc, 22) + mix) ^ key. The loop keeps going after a hit, so a
            // later match overwrites an earlier one and the highest matching index wins.
            if ((Integer.rotateLeft(acc, 22) + mix ^ key) == needle) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Combines two ints and state into one int through a straight chain of wrapping arithmetic,
     * with no loops or branches, so it never fails on any input.
     */
    public int mixPair(final int left, final int right) {
        // left and right enter the seed symmetrically, but left is used again in v and diff, so
        // swapping the arguments generally changes the result.
        final int seed = right ^ left ^ state;
        final int swapped = Integer.reverseBytes(seed);
        final int t = swapped ^ 0x37293818 ^ (state ^ seed) - swapped;
        final int u = 925448216 + ((t | 0x37293818) ^ t & 0x286);
        final int v = u - ((u ^ left) + (t + seed));
        final int w = seed - (Integer.reverseBytes(v) ^ t ^ Integer.rotateRight(t, 1));
        final int product = state * w + v * t;
        final int diff = product - left;
        // lowestOneBit(diff) ^ diff clears the lowest set bit. For diff = 12 (binary 1100) the
        // lowest bit is 4, giving 8. The rotate distance uses only the low 5 bits of diff.
        final int spread = Integer.rotateRight((t | w) ^ w & 0xc8 ^ product + product, diff & 0x1f)
                + (Integer.lowestOneBit(diff) ^ diff);
        // Since >>> binds before ^, the inner term is (state * w) ^ (spread >>> (w & 0x1f)), which
        // is then added to w before the outer XORs.
        return spread ^ (w + (state * w ^ spread >>> (w & 0x1f)) ^ Integer.rotateLeft(diff, 1));
    }

    /**
     * Walks the first 32 values from last to first and puts x ^ key into one of six buckets keyed
     * 0..5. A TreeMap is used, so the keys iterate in ascending order.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(final int[] values) {
        int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448397;
        int key = reversed ^ 0x372938cd;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // With 40 values, count is 32, and the loop reads indices 31 down to 0. Elements 32 to
            // 39 are never read.
            final int x = values[count - 1 - i];
            final int shift = key & 0x1f;
            final int step = acc + ((mix ^ key) + Integer.rotateLeft(key, shift));
            int spread = step + (((step | key) ^ step & 0x381) + (key - mix));
            // The do/while always runs its body exactly twice, because the counter is checked only
            // after each pass.
            int rounds = 2;
            do {
                spread += key >>> (spread & 0x1f);
                mix += mix ^ spread;
            } while (--rounds > 0);
            final int shifted = key << shift;
            acc = shifted ^ shifted - key - key * mix;
            key = acc + x;
            // Masking off the sign bit keeps the remainder in 0..5. For -7, the masked value is
            // 2147483641 and % 6 gives 1, whereas -7 % 6 would give -1 and create a negative key.
            final int idx = ((Integer.rotateLeft(acc, 21) + key ^ mix) & 0x7fffffff) % 6;
            // A bucket list is created only when its index is first hit, so unused indices are
            // absent and empty input returns an empty map.
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx, bucket);
            }
            // Stores x XORed with the key just updated for this element, not x itself, so the
            // original values cannot be read back from the map directly.
            bucket.add(x ^ key);
        }
        return map;
    }

    /**
     * Hashes up to 64 chars of text, read from the last of those chars back to the first, together
     * with seed and state. Null text is treated as empty, and empty text returns a value built
     * only from the seeded registers.
     */
    public int hashText(final String text, final int seed) {
        int key = seed ^ state;
        final int reversed = Integer.reverse(key);
        int acc = 925448754;
        int mix = reversed ^ 0x37293a32;
        final String s = text == null ? "" : text;
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            final int[] parts = new int[2];
            final char c = s.charAt(n - 1 - i);
            // Clearing the top set bit of mix replaces key each char. For mix = 11 (binary 1011),
            // the high bit 8 is removed, giving 3. The incoming key affects later steps only
            // through mix and acc.
            key = Integer.highestOneBit(mix) ^ mix;
            // Only the low 5 bits of the char choose the rotation. For example, 'A' (65) gives 1,
            // so chars that differ only above bit 4 rotate the same way.
            final int shift = c & 0x1f;
            final int base = Integer.rotateRight(key, shift) + mix * key;
            parts[0] = (base + key) * 649;
            parts[1] = base ^ key;
            // Folds parts[0] into acc and then parts[1], with the second pass using the acc
            // produced by the first, so the order of the two parts matters.
            for (int j = 0; j < 2; j++) {
                acc = key - parts[j] - (base - acc);
            }
            final int spread = base + (Integer.rotateRight(base, key & 0x1f) ^ (state ^ acc));
            for (int r = 0; r < 1; r++) {
                // A signed comparison: a rotated acc below 13, including any negative value, takes
                // the state ^ key branch.
                key ^= Integer.rotateLeft(acc, state & 0x1f) >= 13 ? ((key | c) ^ key & 0x1cd) + (acc - spread)
                        : state ^ key;
            }
            mix = Integer.rotateRight(spread, shift);
            acc -= (Integer.highestOneBit(state) ^ acc) - (mix - c);
        }
        // Combines the three registers. The rotation of acc keeps it from cancelling directly
        // against key or mix.
        return Integer.rotateLeft(acc, 28) ^ key ^ mix;
    }

    /**
     * Same contract as indexOfMatch: returns the highest index whose mixed check equals needle, or
     * -1. Here the step chooses among three register updates per element.
     */
    public int findMatch(final int[] values, final int needle) {
        int key = state ^ needle;
        // bitCount yields only 0..32, so mix starts from one of at most 33 values regardless of
        // needle.
        final int bits = Integer.bitCount(key);
        int acc = 925448676;
        int mix = bits ^ 0x372939e4;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        int winner = -1;
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            final int current = state;
            final int step = key ^ ((key | current) ^ key & 0x154) - ((key | acc) ^ key & 0x397);
            key = step - (current ^ mix ^ (mix ^ step)) ^ acc - acc + (Integer.reverse(x) ^ mix);
            // Multiplies by 167 and keeps the low two bits. A result of 0 rebuilds key, 1 updates
            // acc, and 2 or 3 update mix.
            final int z = (key + acc) * 167 & 3;
            if (z != 0) {
                if (z != 1) {
                    mix ^= (mix | key) ^ mix & 0xa2;
                } else {
                    acc ^= (key | mix) ^ key & 0x27a;
                }
            } else {
                key = Integer.rotateLeft(mix, mix & 0x1f) - acc * acc;
            }
            int rounds = 4;
            // Four rounds. Each round either resets acc from reversed state and mix, or doubles
            // acc into mix, depending on a signed comparison against key.
            do {
                if (Integer.rotateRight(mix, key & 0x1f) >= key) {
                    acc = Integer.reverse(state) ^ mix;
                } else {
                    mix ^= (acc + acc) * 53;
                }
            } while (--rounds > 0);
            // Parsed as (rotateLeft(acc, 9) - mix) ^ key. Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(acc, 9) - mix ^ key) == needle) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Counts occurrences of derived strings, each made of a trimmed input string plus a one- or
     * two-digit hex suffix. Null elements count as empty strings. A LinkedHashMap keeps the order
     * in which keys were first seen.
     */
    public Map<String, Integer> countStrings(final String[] strings) {
        int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448512;
        final int key = reversed ^ 0x37293940;
        final int count = strings == null ? 0 : Math.min(strings.length, 32);
        final Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            final String str = strings[i];
            int step;
            // A null element contributes a hash of 0, so it steps the registers like a string
            // whose hashCode is 0.
            if ((str == null ? 0 : str.hashCode()) + acc != key) {
                acc ^= key ^ key ^ mix * mix;
                step = (mix + key) * 749;
            } else {
                step = mix ^ (mix ^ acc);
            }
            acc ^= ((key | acc) ^ key & 0xc4) - (Integer.bitCount(step) ^ step);
            final int next = step - (key - acc);
            mix = next ^ Integer.rotateLeft(next, acc & 0x1f) + Integer.rotateLeft(acc, key & 0x1f);
            final String raw = strings[i];
            // The suffix is a 5-bit value in hex, "0" to "1f" (for example 26 becomes "1a").
            // Because it depends on the running registers, two equal inputs are counted together
            // only when their suffixes also agree.
            final String s = (raw == null ? "" : raw.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) ^ mix ^ key));
            final Integer c = m.get(s);
            int total = 1;
            // The first sighting stores 1, and each repeat stores the previous count plus one.
            if (c != null) {
                total = 1 + c.intValue();
            }
            m.put(s, total);
        }
        return m;
    }

    /**
     * Feeds the result of a freshly created HashMixer3's mixSingle through a short fixed chain
     * keyed by state. The HashMixer3 instance is not kept between calls.
     */
    public int mixInt(final int value) {
        final int m2 = new HashMixer3().mixSingle(value);
        final int s = state ^ m2;
        int spread = Integer.bitCount(s) ^ 0x372939f7;
        int acc = s - Integer.rotateRight(spread, state & 0x1f);
        // Two passes. In each pass spread is recomputed from the current acc, and acc then absorbs
        // its own difference from the constant.
        for (int i = 0; i < 2; i++) {
            spread = Integer.rotateLeft(925448695, m2 & 0x1f) + (Integer.reverseBytes(acc) ^ 0x372939f7);
            acc ^= acc - 925448695;
        }
        final int tail = acc - (925448695 >>> (m2 & 0x1f) ^ Integer.rotateRight(spread, 23));
        // Evaluated as (rotateLeft(..., 24) + spread) ^ tail, because + binds before ^.
        return Integer.rotateLeft(((state | 0x372939f7) ^ 0x142) + (spread + tail), 24) + spread ^ tail;
    }

    /**
     * Returns the highest index whose mixed check equals needle, or -1. Here the per-element
     * branch tests whether the rotated key equals 27.
     */
    public int findIndex(final int[] values, final int needle) {
        int key = state ^ needle;
        Integer.reverseBytes(key);
        final int count = values == null ? 0 : Math.min(values.length, 32);
        int acc = 925448335;
        int winner = -1;
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            final int shift = key & 0x1f;
            Integer.rotateLeft(key, shift);
            final int shifted = key << (acc & 0x1f);
            int step;
            if (Integer.rotateLeft(key, shift) != 27) {
                acc += key * acc;
                step = key + x;
            } else {
                step = key ^ (shifted ^ x);
            }
            // Parsed as acc ^ ((acc >> (shifted & 0x1f)) - (acc + step)). The arithmetic >> copies
            // the sign bit of acc.
            final int spread = acc ^ (acc >> (shifted & 0x1f)) - (acc + step);
            key = step - (Integer.rotateRight(shifted, spread & 0x1f) ^ step - x);
            acc = spread + (x * spread + ((spread | spread) ^ spread & 0x307));
            // Parsed as (rotateLeft(acc, 8) + shifted) ^ key. Later matches overwrite earlier
            // ones.
            if ((Integer.rotateLeft(acc, 8) + shifted ^ key) == needle) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Derives one int per input (at most 32) and returns those derived ints sorted, not the inputs
     * themselves. A null input gives an empty array.
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        final int mix = state;
        final int bits = Integer.bitCount(mix);
        int acc = 925449120;
        int key = bits ^ 0x37293ba0;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            // values[i] is read only here, as a shift distance, so only its low 5 bits matter.
            // Inputs 3 and 35 at the same position produce the same output.
            final int step = key + ((acc >>> (values[i] & 0x1f)) - (mix + key) * 755);
            // Four rounds. Unless acc ^ mix equals step, acc is overwritten with (step + r) * 501,
            // so the last round usually decides acc.
            for (int r = 0; r < 4; r++) {
                if ((acc ^ mix) == step) {
                    acc ^= (Integer.reverseBytes(acc) ^ acc) - (acc >>> (step & 0x1f));
                } else {
                    acc = (step + r) * 501;
                }
            }
            key = acc - step;
            // mix is a fixed copy of state, so this always XORs in state with its top set bit
            // cleared.
            acc ^= Integer.highestOneBit(mix) ^ mix;
            out[i] = Integer.rotateLeft(acc, 1) + key ^ mix;
        }
        // Insertion sort, stable and quadratic, which is fine for 32 items. descending flips the
        // comparison. For [5, 2, 9] ascending, 2 shifts past 5 and 9 stays put, giving [2, 5, 9].
        for (int i = 1; i < count; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * A second string hash over up to 64 chars, read from the last of those chars to the first.
     * Here mix is fixed per call from seed and state, and each char updates key, while acc changes
     * only through two of its four branches.
     */
    public int hashTextAlt(final String text, final int seed) {
        int key = seed ^ state;
        final int swapped = Integer.reverseBytes(key);
        int acc = 925448466;
        final int mix = swapped ^ 0x37293912;
        final String s = text == null ? "" : text;
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            final char c = s.charAt(n - 1 - i);
            int step = key + (((acc | key) ^ acc & 0xf) - key * c);
            // The low two bits of state ^ acc pick the branch: 1 rebuilds acc from step, 3
            // rebuilds acc from a rotation of mix, 2 replaces step, and 0 adds a self-rotation of
            // step.
            final int z = (state ^ acc) & 3;
            if (z != 0) {
                if (z == 1) {
                    acc = (step >> (acc & 0x1f)) + (step + step);
                } else if (z != 2) {
                    acc = (step ^ step) + Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    // An arithmetic shift, so a negative acc stays negative before the
                    // char-times-mix term is added.
                    step = acc >> (step & 0x1f);
                    final int extra = c * mix;
                    step += extra;
                }
            } else {
                final int extra = Integer.rotateLeft(step, step & 0x1f);
                step += extra;
            }
            final int spread = step + (mix + mix);
            // Equal to 2 * spread - mix, which is step + 2 * (fixed mix) + 2 * (fixed mix) - mix
            // with wrapping.
            key = spread + (spread - mix);
        }
        return Integer.rotateLeft(acc, 28) ^ key ^ mix;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor between 1 and 128 and divided by
     * |key| + 1, where both come from the running registers.
     */
    public double[] scaleDoubles(final double[] values) {
        int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448334;
        int key = reversed ^ 0x3729388e;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern. For 1.0 (0x3FF0000000000000)
            // this is 0, so many round numbers contribute nothing here.
            final int bits = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 1; r++) {
                if ((mix + mix) * 339 <= acc) {
                    acc += (acc | bits) ^ acc & 0x25 ^ (mix ^ mix);
                } else {
                    mix ^= state + key + (Integer.reverse(acc) ^ key);
                }
            }
            // Four rounds with r from 0 to 3, comparing the rotated mix against the small number
            // r. Each round either scales mix or folds a rotation of key into key.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(mix, r & 0x1f) < r) {
                    mix = (mix + mix) * 823;
                } else {
                    key ^= Integer.rotateRight(key, acc & 0x1f);
                }
            }
            final int current = state;
            mix -= key - current;
            final int next = key ^ (key ^ mix);
            acc = acc - (mix - key) + current * mix;
            key = next ^ ((next | acc) ^ next & 0x28b) - bits * acc;
            // The numerator factor is in 1..128 and the divisor is at least 1, so there is no
            // division by zero. Taking abs after the cast to double also covers Integer.MIN_VALUE.
            // A zero input stays zero and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) ^ mix ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * A single-int mixer keyed by state, with no data-dependent branches.
     */
    public int mixValue(final int value) {
        final int s = state ^ value;
        final int reversed = Integer.reverse(s) ^ 0x37293b79;
        int acc = (925449081 + s) * 419 ^ (reversed + value) * 331;
        int spread = reversed - Integer.rotateLeft(reversed, reversed & 0x1f);
        int rounds = 3;
        do {
            // XORing acc with itself cancels, so after each round acc equals
            // Integer.reverse(value). spread then accumulates acc over three rounds.
            acc ^= Integer.reverse(value) ^ acc;
            spread ^= acc + spread;
        } while (--rounds > 0);
        final int tail = (Integer.bitCount(state) ^ spread) + (spread & 0x1b3 ^ (spread | s));
        // Parsed as s ^ (rotateLeft(acc, 19) + tail).
        return s ^ Integer.rotateLeft(acc, 19) + tail;
    }

    /**
     * Produces one long per step. The count is seed clamped to 0..64, so a negative seed gives an
     * empty list and 100 gives 64 longs. seed also seeds the key.
     */
    public List<Long> generateLongs(final int seed) {
        int key = state ^ seed;
        final int swapped = Integer.reverseBytes(key);
        int acc = 925448317;
        int mix = swapped ^ 0x3729387d;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            final int step = acc + Integer.rotateRight(mix, i & 0x1f);
            mix -= (mix + key) * 569 + (step >>> (mix & 0x1f));
            acc = (step + key) * 141;
            for (int k = 0; k < 4; k++) {
                final int next = mix + ((acc + key) * 909 ^ key * acc);
                mix = next - (next * k + (key + k));
            }
            int rep = 2;
            do {
                // Two rounds. acc changes only when mix - acc is exactly 4; otherwise key is
                // rebuilt from acc and the round number.
                if (mix - acc == 4) {
                    acc ^= (acc | i) ^ acc & 0x2cc;
                } else {
                    key = (acc + rep) * 197 + (key & 0x21b ^ (key | acc));
                }
            } while (--rep > 0);
            key = key + acc ^ (state + key) * 633;
            // Puts (rotateLeft(acc, 18) + mix) ^ key in the high 32 bits and acc in the low 32
            // bits. The mask stops sign extension: without it, acc = -1 would set every high bit.
            out.add((long) (Integer.rotateLeft(acc, 18) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length rule as generateLongs (seed clamped to 0..64), using a different register chain.
     */
    public List<Long> generateLongsAlt(final int seed) {
        int key = state ^ seed;
        final int reversed = Integer.reverse(key);
        int acc = 925448193;
        int mix = reversed ^ 0x37293801;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int step;
            // Parsed as ((mix | i) ^ (mix & 0x2dc)) != key. The loop index therefore steers the
            // branch.
            if (((mix | i) ^ mix & 0x2dc) != key) {
                step = acc - (acc + acc + ((state | key) ^ key & 0x116));
                mix ^= (key + key) * 39;
            } else {
                step = acc ^ Integer.rotateRight(mix, i & 0x1f) + key * key;
            }
            int left = key - (key >> (key & 0x1f));
            final int right = mix - (step >> (state & 0x1f));
            // Four rounds. Each round either grows left or folds left and right into step,
            // depending on how reversed state compares with left and right.
            for (int rep = 0; rep < 4; rep++) {
                if ((Integer.reverse(state) ^ left) <= right) {
                    left += right * left ^ state + left;
                } else {
                    step += (Integer.lowestOneBit(left) ^ right) + (Integer.reverseBytes(step) ^ left);
                }
            }
            acc = step ^ step;
            key = left - (left << (acc & 0x1f));
            mix = right - key * right;
            // Packs the mixed value into the high half and acc into the low half, as in
            // generateLongs.
            out.add((long) (Integer.rotateLeft(acc, 12) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read from last to first, into keys 0..15, storing x ^ key. key is
     * fixed per call, so every stored value is XORed with the same number. A LinkedHashMap keeps
     * buckets in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] values) {
        final int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448466;
        final int key = reversed ^ 0x37293912;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            final int x = values[count - 1 - i];
            final int shift = x & 0x1f;
            int u = ((acc + key) * 269 ^ key * x) + Integer.rotateLeft(key, shift);
            for (int k = 0; k < 1; k++) {
                final int next = u + ((u ^ u) + Integer.rotateLeft(key, shift));
                u = next ^ (next ^ next);
            }
            acc = u + (key - state + ((mix | x) ^ mix & 4));
            // Clearing the sign bit keeps the remainder in 0..15, so no negative bucket keys
            // appear.
            final int idx = ((Integer.rotateLeft(acc, 31) ^ mix ^ key) & 0x7fffffff) % 16;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx, bucket);
            }
            bucket.add(x ^ key);
        }
        return map;
    }

    /**
     * Splits the first 64 chars of text, in original order, into consecutive pieces. Joined back
     * together, the pieces give exactly that prefix. A piece ends after any char where the mixed
     * value is even.
     */
    public List<String> splitText(final String text) {
        int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448362;
        final int key = reversed ^ 0x372938aa;
        final String s = text == null ? "" : text;
        final int n = Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = s.charAt(i);
            final int step = mix + (mix + c + Integer.rotateLeft(key, mix & 0x1f));
            Integer.highestOneBit(step);
            for (int k = 0; k < 3; k++) {
                // All three passes compute the same shift of key, so acc ends up as key >>> (step
                // & 0x1f).
                acc = key >>> (step & 0x1f);
            }
            mix = step * acc;
            final int next = acc ^ (acc + c) * 927 - (key + c);
            acc = next ^ (Integer.rotateRight(mix, key & 0x1f) ^ next - key);
            sb.append(c);
            // An even low bit closes the current piece. Otherwise the char stays in the builder
            // for the next piece.
            if (((Integer.rotateLeft(acc, 7) ^ mix ^ key) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing piece. Empty or null text yields an empty list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Same length rule as generateLongs, but s counts down from n-1 to 0 and drives both the key
     * step and the shift on mix.
     */
    public List<Long> generateLongsB(final int seed) {
        int key = state ^ seed;
        int mix = 0x37293b44 ^ Integer.reverseBytes(key);
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            final int[] arr = new int[3];
            final int s = n - 1 - i;
            final int t = (mix >> (key & 0x1f)) + (key - s);
            key ^= (t + s) * 939 - (key ^ s);
            arr[0] = mix ^ mix;
            arr[1] = key * t;
            arr[2] = mix + t;
            for (int j = 0; j < 3; j++) {
                // Three passes, each folding one array slot plus t and state into key.
                key ^= state + t + (arr[j] + t);
            }
            // An arithmetic shift by the low 5 bits of s. For s = 40 the shift is 8, so the high
            // bits of mix copy its sign.
            mix = (mix ^ (state + t) * 501) >> (s & 0x1f);
            // Here the low half is t and the high half is (rotateLeft(t, 26) + mix) ^ key. The
            // mask keeps a negative t from filling the high bits.
            out.add(t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 26) + mix ^ key) << 32);
        }
        return out;
    }

    /**
     * Like sortInts, this sorts derived ints rather than the inputs. Here each full input value
     * enters the key and acc chain.
     */
    public int[] sortMixed(final int[] values, final boolean descending) {
        final int mix = state;
        final int swapped = Integer.reverseBytes(mix);
        int acc = 925449137;
        int key = swapped ^ 0x37293bb1;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            int k;
            // The first branch runs only when acc shifted right by the input's low 5 bits equals
            // state exactly.
            if (acc >>> (x & 0x1f) == mix) {
                key += acc + x;
                k = (key | key) ^ key & 0x2b;
            } else {
                k = acc - ((key ^ key) + (x + key) * 541);
            }
            acc = k + (k ^ mix);
            int spread = key ^ Integer.rotateRight(key, state & 0x1f);
            for (int r = 0; r < 1; r++) {
                final int next = spread + (Integer.rotateRight(mix, mix & 0x1f) ^ spread * spread);
                final int current = state;
                spread = next ^ current ^ current + acc;
            }
            key = spread ^ ((state | acc) ^ acc & 0x2c3) - (acc >> (mix & 0x1f));
            out[i] = Integer.rotateLeft(acc, 9) + key ^ mix;
        }
        // The same stable insertion sort as sortInts, flipped by descending.
        for (int i = 1; i < count; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Reads the first 64 chars backwards and cuts the reversed stream into pieces. For "hello",
     * the pieces joined in order spell "olleh". Null or empty text gives an empty array.
     */
    public String[] tokenize(final String text) {
        int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448720;
        int key = reversed ^ 0x37293a10;
        final String s = text == null ? "" : text;
        final int n = Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = s.charAt(n - 1 - i);
            final int step = key - ((mix + acc) * 697 + (key + acc));
            final int current = state;
            mix ^= step >> (current & 0x1f);
            int product = step * mix;
            acc = (acc ^ step - c) + (product + current);
            // With wrapping, mix - c < mix holds when c > 0 and no overflow occurs. For mix =
            // Integer.MIN_VALUE and c = 'a', the subtraction wraps to a large positive value, so
            // the else branch runs. c = 0 also takes the else branch.
            if (mix - c < mix) {
                final int next = acc - (acc >>> (mix & 0x1f));
                acc = next ^ current * product + (mix + next) * 655;
            } else {
                product += current * acc - (acc + c) * 945;
            }
            if (acc - mix <= product) {
                key = product ^ Integer.rotateLeft(mix, c & 0x1f);
            } else {
                key = product - ((product ^ acc) + acc);
            }
            sb.append(c);
            // Parsed as ((rotateLeft(acc, 22) + key) ^ mix) & 1. An even result ends the current
            // piece.
            if (((Integer.rotateLeft(acc, 22) + key ^ mix) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. Null rows are skipped and do not
     * move the registers. Rows of different lengths are allowed.
     */
    public long hashMatrix(final int[][] rows) {
        int mix = state;
        final int swapped = Integer.reverseBytes(mix);
        int acc = 925448501;
        int key = swapped ^ 0x37293935;
        final int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            final int[] row = rows[i];
            if (row != null) {
                final int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    final int x = rows[i][j];
                    acc ^= acc + acc ^ (acc ^ key);
                    final int step = mix - (((acc | mix) ^ acc & 0x233) + acc * mix);
                    mix = step ^ (Integer.rotateLeft(step, x & 0x1f) ^ (key + acc) * 503);
                    for (int r = 0; r < 1; r++) {
                        // r is always 0 here, so the test is whether ((key | acc) ^ (key & 0x17e))
                        // is positive, which selects which rotation sum is added to key.
                        key += ((key | acc) ^ key & 0x17e) > r
                                ? (Integer.bitCount(mix) ^ mix) - Integer.rotateLeft(key, acc & 0x1f)
                                : Integer.rotateRight(acc, key & 0x1f) + Integer.rotateRight(key, state & 0x1f);
                    }
                }
            }
        }
        // Packs (rotateLeft(acc, 28) + key) ^ mix into the high half and acc into the low half,
        // with the mask preventing sign extension.
        return (long) (Integer.rotateLeft(acc, 28) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the highest index whose mixed check equals needle, or -1. key stays fixed as state ^
     * needle for the whole scan.
     */
    public int findPosition(final int[] values, final int needle) {
        final int key = state ^ needle;
        final int reversed = Integer.reverse(key);
        int acc = 925449069;
        int mix = reversed ^ 0x37293b6d;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        int winner = -1;
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            int step = acc ^ acc + x;
            // Two passes, each feeding the previous step, mix and x back into step.
            for (int k = 0; k < 2; k++) {
                final int next = step + (mix + x);
                step = next + (mix + key + (next ^ mix));
            }
            int spread;
            if (Integer.rotateRight(key, mix & 0x1f) < key) {
                spread = mix + (x + mix - (Integer.reverse(mix) ^ key));
                step += spread >>> (state & 0x1f);
            } else {
                final int offset = step - state;
                spread = mix + (Integer.rotateLeft(mix, x & 0x1f) ^ offset);
            }
            final int product = key * step;
            mix = Integer.rotateLeft(spread, state & 0x1f) + product;
            acc = step - (mix >>> (mix & 0x1f));
            // Parsed as (rotateLeft(acc, 24) + mix) ^ key. Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(acc, 24) + mix ^ key) == needle) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Copies the map into a LinkedHashMap in the input's iteration order. Each new key is prefix +
     * original key + a hex suffix from the running registers, and each value is String.valueOf of
     * the old value. A null map gives an empty map, and a null key or value becomes "null".
     */
    public Map<String, String> prefixKeys(final Map<String, String> m, final String prefix) {
        int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448688;
        final int key = reversed ^ 0x372939f0;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        final String p = prefix == null ? "" : prefix;
        // The suffix for an entry depends on how many entries came before it, so a different
        // iteration order of m yields different keys. If two derived keys coincide, the later put
        // replaces the earlier value.
        for (final Map.Entry<String, String> e : m.entrySet()) {
            final String base = String.valueOf(e.getKey());
            final int shift = mix & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 4; k++) {
                acc -= key * mix;
            }
            final int step = acc - ((mix << shift) + (mix ^ mix));
            acc = step ^ (key ^ step) - (Integer.lowestOneBit(step) ^ key);
            mix ^= (acc + mix) * 785;
            // toHexString treats the int as unsigned and gives 1 to 8 hex digits. For example, -1
            // becomes "ffffffff".
            out.put(p + base + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ mix ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by seed and state. Each output
     * byte also depends on all earlier bytes through the registers.
     */
    public byte[] transformBytes(final byte[] values, final int seed) {
        int key = seed ^ state;
        final int reversed = Integer.reverse(key);
        int acc = 925449087;
        int mix = reversed ^ 0x37293b7f;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final byte[] out = new byte[count];
        for (int n = 0; n < count; n++) {
            final byte x = values[n];
            // x is a signed byte in -128..127 and is sign-extended when it meets ints, so 0xFF
            // acts as -1 in both key | x and x * mix.
            final int step = key - mix - (key & 0x3db ^ (key | x)) + (Integer.bitCount(acc) ^ acc);
            mix -= step + step;
            key = step + x * mix;
            // A wrapping signed difference chooses whether key is re-keyed with state or acc
            // absorbs a scaled key.
            if (key - mix > 25) {
                final int current = state;
                key = key - current + ((current | mix) ^ mix & 0x119);
            } else {
                acc = (key + key) * 971 ^ acc;
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[n] = (byte) (Integer.rotateLeft(acc, 6) - mix ^ key);
        }
        return out;
    }

    /**
     * Scrambles one int with state. The low two bits of key, after XOR with the constant, decide
     * how acc is seeded.
     */
    public int scrambleInt(final int value) {
        final int key = state ^ value;
        final int swapped = Integer.reverseBytes(key);
        int acc = 925448582;
        int mix = swapped ^ 0x37293986;
        final int z = (0x37293986 ^ key) & 3;
        // z = 0 seeds acc from value, z = 3 seeds it from key times state, and z = 1 or 2 keeps
        // the constant start.
        if (z != 0) {
            if (z != 1 && z != 2) {
                if (z != 3) {
                    acc = 0x37293986 ^ ((mix | mix) ^ mix & 0x190) - (key - key);
                } else {
                    acc = 0x37293986 ^ 0 - key * state;
                }
            }
        } else {
            acc = (925448582 + value) * 165;
        }
        final int square = mix * mix;
        final int diff = square - acc;
        final int current = state;
        final int spread = square - (diff + (square >> (current & 0x1f)));
        Integer.highestOneBit(current);
        Integer.highestOneBit(mix);
        // Four rounds of multiplying mix plus acc by 303, with wrapping.
        for (int i = 0; i < 4; i++) {
            mix = (mix + acc) * 303;
        }
        final int tail = mix ^ (acc ^ acc) - Integer.rotateLeft(spread, value & 0x1f);
        // Parsed as rotateLeft(...) ^ (spread - (value + spread) * 35) ^ tail.
        return Integer.rotateLeft(acc + (spread + spread) * 981, 14) ^ spread - (value + spread) * 35 ^ tail;
    }

    /**
     * Buckets up to 32 values, in original order, into keys 0..9, storing x ^ key. A LinkedHashMap
     * keeps buckets in first-hit order, unlike the sorted keys of groupIntoBuckets.
     */
    public Map<Integer, List<Integer>> bucketByMod(final int[] values) {
        int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448823;
        int key = reversed ^ 0x37293a77;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            final int current = state;
            int step;
            if ((key ^ current) >= acc) {
                step = mix * x - (key >>> (current & 0x1f));
                acc -= (Integer.lowestOneBit(current) ^ key) + (acc >> (key & 0x1f));
            } else {
                step = mix ^ ((mix | key) ^ mix & 0x31b);
            }
            final int latest = state;
            final int next = acc - (key - latest + (Integer.lowestOneBit(latest) ^ acc));
            final int w = next + (Integer.reverse(state) ^ next);
            mix = step ^ ((state | key) ^ key & 0x2d8 ^ w * x);
            for (int k = 0; k < 3; k++) {
                // Three rounds. In the first option, << binds before ^, so it is reverseBytes(x) ^
                // mix ^ (key << (x & 0x1f)).
                key -= (w ^ mix) > w ? Integer.reverseBytes(x) ^ mix ^ key << (x & 0x1f)
                        : (Integer.lowestOneBit(w) ^ key) - (key + key);
            }
            final int merged = w + x ^ Integer.rotateLeft(mix, key & 0x1f);
            acc = merged + ((state | merged) ^ merged & 0xb8);
            // The sign bit is cleared so the remainder stays in 0..9.
            final int idx = ((Integer.rotateLeft(acc, 24) ^ mix ^ key) & 0x7fffffff) % 10;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx, bucket);
            }
            bucket.add(x ^ key);
        }
        return map;
    }

    /**
     * Takes the gcd of |a| + (product & 0xff) + 1 and |b| + (acc & 0xff) + 1, then XORs it with a
     * mixed int. Both operands are at least 1, so the loop ends. The long casts make
     * Math.abs(Integer.MIN_VALUE) equal 2147483648 instead of overflowing.
     */
    public long gcdMix(final int a, final int b) {
        final int seed = a ^ b ^ state;
        int mix = Integer.reverse(seed) ^ 0x3729380a;
        final int offset = seed - 731498630;
        final int current = state;
        int acc = 925448202 - ((offset >>> 10) + (mix >>> (current & 0x1f)));
        // z = 0 rebuilds mix from state, acc and offset, z = 1 sets mix to a shifted offset, and z
        // = 2 or 3 leaves mix as it was.
        final int z = (Integer.reverseBytes(current) ^ acc) & 3;
        if (z != 0) {
            if (z != 1) {
                if (z != 2 && z != 3) {
                    mix += (offset | acc) ^ acc & 0x3e ^ acc >> (mix & 0x1f);
                }
            } else {
                mix = offset >>> (acc & 0x1f);
            }
        } else {
            mix = state + acc - (mix - offset);
        }
        int product = acc * a;
        int rounds = 4;
        do {
            product -= (acc | product) ^ acc & 0x175 ^ Integer.rotateLeft(product, acc & 0x1f);
            acc ^= Integer.rotateRight(mix, product & 0x1f) + (mix + product) * 845;
        } while (--rounds > 0);
        long first = Math.abs((long) a) + (product & 0xff) + 1L;
        long second = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace for 12 and 18: 18 % 12 leaves (18, 12), then (12, 6), then 12 % 6 = 0, so
            // previous is 6 when first becomes 0.
            final long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative value flips
                // all upper 32 bits of the gcd.
                return previous ^ (product ^ Integer.rotateLeft(acc, 13) - mix);
            }
            second = previous % first;
        }
    }

    /**
     * Same length rule as generateLongs. Each step lowers mix by the loop index i and adds state's
     * bit count, XORed with acc, into key.
     */
    public List<Long> generateLongsC(final int seed) {
        int key = state ^ seed;
        final int swapped = Integer.reverseBytes(key);
        int acc = 925448553;
        int mix = swapped ^ 0x37293969;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            acc -= (state | mix) ^ mix & 0x360 ^ key + acc;
            for (int j = 0; j < 2; j++) {
                final int doubled = mix + mix;
                acc -= doubled;
                key -= doubled ^ acc + acc;
            }
            // Parsed as ((key | i) ^ (key & 0x304)) & 3, so the loop counter helps pick the
            // branch.
            final int z = ((key | i) ^ key & 0x304) & 3;
            if (z != 0) {
                if (z != 1) {
                    if (z != 2) {
                        if (z != 3) {
                            mix ^= mix - state;
                        } else {
                            mix += (acc >>> (acc & 0x1f)) - (key ^ mix);
                        }
                    } else {
                        mix -= acc ^ acc;
                    }
                } else {
                    key ^= (key | acc) ^ key & 0x21a;
                }
            } else {
                final int sum = mix + acc;
                key += sum - sum;
            }
            mix -= i;
            key += Integer.bitCount(state) ^ acc;
            // Packs (rotateLeft(acc, 4) - mix) ^ key into the high half and acc into the low half.
            out.add((long) (Integer.rotateLeft(acc, 4) - mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, in original order, into pieces. A piece ends when bits 1 and 2 of
     * the mixed value are both zero. Joining the pieces gives back that prefix.
     */
    public String[] tokenizeWords(final String text) {
        int mix = state;
        final int bits = Integer.bitCount(mix);
        int acc = 925448175;
        int key = bits ^ 0x372937ef;
        final String s = text == null ? "" : text;
        final int n = Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = s.charAt(i);
            final int shift = c & 0x1f;
            key -= Integer.rotateLeft(acc, shift);
            for (int j = 0; j < 2; j++) {
                acc = Integer.lowestOneBit(mix) ^ key ^ (Integer.bitCount(key) ^ mix);
            }
            mix += key ^ c;
            final int next = acc + (acc - c);
            acc = next + (next >>> shift);
            for (int j = 0; j < 2; j++) {
                // Parsed as ((key | j) ^ (key & 0x39)) != 27. Most values take the
                // rotate-and-subtract path.
                if (((key | j) ^ key & 0x39) != 27) {
                    key -= Integer.rotateLeft(key, acc & 0x1f) + Integer.rotateRight(key, mix & 0x1f);
                } else {
                    acc ^= (key + j) * 375 + (key - mix);
                }
            }
            sb.append(c);
            // Tests bits 1 and 2, not bit 0, so it differs from the even test in splitText.
            if (((Integer.rotateLeft(acc, 20) + key ^ mix) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a new map in the input's order whose keys are prefix + original key + a hex suffix,
     * with values copied unprefixed via String.valueOf. A null map returns an empty map.
     */
    public Map<String, String> prefixValues(final Map<String, String> m, final String prefix) {
        int mix = state;
        final int bits = Integer.bitCount(mix);
        int acc = 925448551;
        int key = bits ^ 0x37293967;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        final String p = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> e : m.entrySet()) {
            final String base = String.valueOf(e.getKey());
            int step = mix ^ key;
            // Three rounds. acc changes when step - acc is not 17; otherwise step is rescaled with
            // state.
            for (int k = 0; k < 3; k++) {
                if (step - acc != 17) {
                    acc += Integer.rotateLeft(step, step & 0x1f) + key * acc;
                } else {
                    step ^= (state + step) * 201;
                }
            }
            key = key & 0x38f ^ (key | acc);
            Integer.rotateRight(step, acc & 0x1f);
            Integer.highestOneBit(acc);
            for (int k = 0; k < 4; k++) {
                // Four rounds. Because & binds before ^, the last term is (state | step) ^ (step &
                // 0x78), which still reads the current step.
                step ^= Integer.reverseBytes(acc) ^ step ^ ((state | step) ^ step & 0x78);
            }
            acc -= (key + key) * 229 ^ (acc ^ key);
            mix = step ^ step - acc;
            out.put(p + base + Integer.toHexString(Integer.rotateLeft(acc, 8) + key ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds running totals: each element subtracts a packed long from al, and out[i] holds al
     * after element i. The long subtraction wraps on overflow.
     */
    public long[] cumulativeLongs(final int[] values) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x37293995;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[count];
        long al = 0L;
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            for (int k = 0; k < 3; k++) {
                // mix is multiplied by the same odd constant three times per element, and its low
                // 5 bits then set the rotation.
                mix *= 925448597;
                final int rotated = Integer.rotateLeft(925448597, mix & 0x1f);
                acc = Integer.rotateLeft(acc, state & 0x1f) + rotated;
            }
            acc = Integer.bitCount(x) ^ mix ^ ((mix | 0x37293995) ^ mix & 0xac);
            final int rotated = Integer.rotateLeft(925448597, 21);
            final int current = state;
            final int step = mix ^ rotated + ((0x37293995 | current) ^ 0x95);
            // A signed comparison. acc adds step ^ acc only when XOR with state makes step
            // smaller.
            if ((step ^ current) < step) {
                acc += step ^ acc;
            }
            mix = Integer.rotateLeft(acc, x & 0x1f);
            // Parsed as ((long) (...) << 32) ^ (925448597 & 0xffffffffL). The low half of each
            // term is that constant, and only the high half varies with input.
            al -= (long) (Integer.rotateLeft(925448597, 2) ^ mix ^ acc) << 32 ^ 925448597 & 0xffffffffL;
            out[i] = al;
        }
        return out;
    }

    /**
     * Like gcdMix: a gcd of adjusted magnitudes of a and b, XORed with a mixed int. All values are
     * computed directly from a, b and state.
     */
    public long gcdMixAlt(final int a, final int b) {
        final int seed = a ^ b ^ state;
        Integer.bitCount(seed);
        Integer.highestOneBit(a);
        int acc = seed * a - (seed + a) * 959;
        int mix = acc + seed ^ (state ^ seed);
        final int spread = (mix + a) * 31 + (seed >> (seed & 0x1f));
        // Two passes, with left = 1 then 0. For left = 0, acc - 0 < acc is false, so the second
        // pass always subtracts mix - spread.
        for (int left = 1; left >= 0; left--) {
            acc -= acc - left < acc ? Integer.rotateLeft(spread, mix & 0x1f) : mix + left - (spread - left);
        }
        for (int k = 0; k < 2; k++) {
            mix ^= acc - state - (Integer.lowestOneBit(spread) ^ acc);
        }
        // Both operands are at least 1 and computed in long, so Euclid's loop ends and abs cannot
        // overflow.
        long first = Math.abs((long) a) + (spread & 0xff) + 1L;
        long second = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            final long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long before the XOR, as in gcdMix.
                return previous ^ (Integer.rotateLeft(acc, 22) - mix ^ spread);
            }
            second = previous % first;
        }
    }

    /**
     * A third variant of the derive-then-sort pattern, where three inner rounds rebuild mix from
     * key, state and occasionally the input.
     */
    public int[] sortValues(final int[] values, final boolean descending) {
        int mix = state;
        final int reversed = Integer.reverse(mix);
        int acc = 925448184;
        final int key = reversed ^ 0x372937f8;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            for (int r = 0; r < 3; r++) {
                int high;
                int low;
                // The input enters mix only on the rare exact difference of 30. Otherwise mix is
                // rebuilt from key and state alone.
                if (mix - acc == 30) {
                    high = Integer.reverse(x) ^ key;
                    low = acc >> (x & 0x1f);
                } else {
                    high = mix * key;
                    low = (state | key) ^ key & 0x2d1;
                }
                mix = high + low;
            }
            final int step = acc - (key >> (acc & 0x1f));
            final int next = step - (step + x) * 797;
            final int merged = next - (key ^ next ^ (state ^ mix));
            acc = merged * key + ((x | merged) ^ merged & 0x1cf);
            out[i] = Integer.rotateLeft(acc, 19) ^ mix ^ key;
        }
        // Stable insertion sort, with descending reversing the comparison.
        for (int i = 1; i < count; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Returns the highest index whose mixed check equals needle, or -1. key is rebuilt four times
     * per element before branching.
     */
    public int locate(final int[] values, final int needle) {
        int key = state ^ needle;
        final int reversed = Integer.reverse(key);
        int acc = 925448258;
        int mix = reversed ^ 0x37293842;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        int winner = -1;
        for (int i = 0; i < count; i++) {
            final int x = values[i];
            Integer.rotateLeft(mix, state & 0x1f);
            Integer.reverseBytes(state);
            for (int k = 0; k < 4; k++) {
                key += mix * key ^ acc + acc;
            }
            // A logical shift, so the top bits of key XOR in as zeros.
            key ^= key >>> (state & 0x1f);
            int step = Integer.highestOneBit(x) ^ key;
            // z picks the update: 0 reduces step by step ^ mix, 2 rebuilds key from mix and step,
            // and 3 folds state into mix.
            final int z = (Integer.lowestOneBit(step) ^ key) & 3;
            if (z != 0) {
                if (z != 1) {
                    if (z != 2) {
                        if (z != 3) {
                            key -= step + x - (key ^ mix);
                        } else {
                            mix ^= state + mix;
                        }
                    } else {
                        key = (mix + step) * 519 - key * step;
                    }
                } else {
                    step += key ^ key;
                }
            } else {
                step -= step ^ mix;
            }
            mix ^= ((mix | x) ^ mix & 0x3c2) - (Integer.bitCount(state) ^ mix);
            acc = (step ^ mix - key + (state ^ key)) + ((x | key) ^ key & 0x220);
            // Parsed as (rotateLeft(acc, 27) + mix) ^ key. Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(acc, 27) + mix ^ key) == needle) {
                winner = i;
            }
        }
        return winner;
    }
}
