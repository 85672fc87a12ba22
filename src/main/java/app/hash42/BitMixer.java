/*
 * Deterministic mixing transforms over ints, strings, bytes, doubles, int grids and string maps,
 * all driven by the public seed field. Each method starts three local words (state or mask, acc,
 * mix) from seed, plus its salt, needle, count or p and q where it takes one. It then walks its
 * input in order, carrying the words from one element to the next. Results are read off rotate,
 * add and XOR combinations of the words: one int or long, one output per element, weighted bins,
 * chunk lists, counted or renamed map keys, or a gcd of two derived values XORed with the words.
 * No method writes a field of the class, so calls share nothing but seed and can run in any order;
 * mixSeeded alone also relies on MixHasher6.
 */
package app.hash42;

import app.hash53.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines driven by {@link #seed}. Every input is capped
 * (32 array elements, 64 characters, 16x16 matrices) before it is mixed.
 */
public final class BitMixer {

    /**
     * Read afresh by every method, often several times per element. Since it is public and not
     * final, changing it between calls changes every later result, and there is no other mutable
     * field to reset.
     */
    public int seed = 413651;
    /**
     * Set to a fixed value by the constructor. The methods that take a salt argument read that
     * parameter, which shadows this field inside them.
     */
    public final long salt;

    public BitMixer() {
        salt = 157865536L;
    }

    /** Returns the last index whose mixed value equals needle, or -1. */
    public int findIndex(int[] haystack, int needle) {
        Integer.bitCount(seed ^ needle);
        // Null counts as empty, so the loop never runs and -1 comes back.
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        // acc carries from one element to the next, so whether index k matches depends on every
        // element before it as well as on haystack[k]. Changing or reordering an earlier element
        // can move the reported match.
        int acc = 157866314;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int shifted = haystack[index] + acc;
            int rotated = Integer.rotateLeft(shifted, acc & 0x1f);
            int product = shifted * seed;
            int rounds = 3;
            // Runs three times. Each pass subtracts the rotated product from acc and then XORs in
            // the lowest set bit of seed, since - binds tighter than ^.
            do {
                acc = acc - Integer.rotateLeft(product, acc & 0x1f) ^ Integer.lowestOneBit(seed);
            } while (--rounds > 0);
            // Parsed as product ^ (rotateLeft(acc, 17) - rotated). needle is used only in this
            // comparison, so the mixed sequence itself is the same for every needle.
            if ((product ^ Integer.rotateLeft(acc, 17) - rotated) == needle) {
                // Not returning here lets a later match overwrite an earlier one and keeps acc
                // advancing through the whole array.
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts strings by a composite key: the trimmed string (empty for null) plus a one- or
     * two-character hex suffix taken from the mixed words. Equal strings can land under different
     * keys when their suffixes differ, and the counts over all keys sum to the number of processed
     * elements.
     */
    public Map<String, Integer> countHashedStrings(String[] list) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157866318;
        int mix = bitCount ^ 0x968d94e;
        int count = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = list[index];
            int hash;
            // A null element mixes in a hash of 0 and later contributes an empty trimmed prefix to
            // its key.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int term = mix ^ acc * hash + (mix - state);
            // diff = acc - state makes the next line's acc - diff equal to state, so that line
            // reduces to acc ^= state.
            int diff = acc - state;
            acc ^= acc - acc + (acc - diff);
            // Two ways to refresh mix, chosen by whether (acc + diff) * 583 equals term. Both fold
            // the string hash back in through acc * hash, and hash & 0x1f also sets the arithmetic
            // shift of acc.
            mix = (acc >> (hash & 0x1f)) + ((acc + diff) * 583 != term ? acc * hash - (acc >>> (acc & 0x1f))
                    : term - (Integer.rotateLeft(diff, term & 0x1f) - acc * hash));
            // state is rebuilt from acc alone, shifted left by the low five bits of seed, so its
            // lowest seed & 0x1f bits are zero.
            state = acc << (this.seed & 0x1f);
            String raw = list[index];
            // The & 0x1f limits the suffix to 0..31, so toHexString gives 0 to f or 10 to 1f. The
            // suffix is appended without a separator, so x1 with suffix f and x with suffix 1f
            // both make the key x1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f);
            // LinkedHashMap keeps keys in the order they first appear. A repeated key adds one to
            // its count without moving.
            Integer old = map.get(key);
            int val = 1;
            if (old != null) {
                val = 1 + old.intValue();
            }
            map.put(key, val);
        }
        return map;
    }

    /**
     * Maps each element to one int. The words carry across elements, so out[i] depends on
     * arr[0..i]. A null input gives an empty array.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157865882;
        int mix = bitCount ^ 0x968d79a;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int seedCopy = this.seed;
            int shift = value & 0x1f;
            // term draws on mix and acc as the previous element left them, before acc is reset on
            // the next line.
            int term = mix - ((state + seedCopy) * 873 ^ acc >> shift);
            // acc ^ (seedCopy ^ acc) cancels acc, so this simply sets acc to seed.
            acc ^= seedCopy ^ acc;
            Integer.bitCount(term);
            Integer.reverseBytes(acc);
            int zero = state ^ state;
            // term - term is zero, so each pass stores reverseBytes(state) ^ state, and the four
            // passes leave acc with that value.
            for (int round = 0; round < 4; round++) {
                acc = Integer.reverseBytes(state) ^ state ^ term - term;
            }
            mix = term + (zero - state * term);
            int remaining = 1;
            // The body runs exactly once. With remaining at 1 it executes with next = 0; then
            // remaining is 0 and the check breaks.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // With next = 0, and & binding tighter than ^, the last group is acc ^ (acc &
                // 0x31), which is acc with bits 0x31 cleared. mix becomes (state - value) ^ (state
                // * state) ^ that.
                mix = state - value ^ state * state ^ ((acc | next) ^ acc & 0x31);
                remaining = next;
            }
            // state takes in the shift chosen by value's low five bits and the new mix. It carries
            // both into the next element's term and acc.
            state -= acc << shift ^ (state ^ mix);
            out[index] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose key is prefix, the key text and
     * the full hex of a mixed int. Values are copied as String.valueOf, so a null key or value
     * becomes the text null. The words carry from entry to entry, so a key's suffix depends on the
     * input map's iteration order and on the keys before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157865636;
        int mix = bitCount ^ 0x968d6a4;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The key enters the words only here, through its hash and the hash's low five bits as
            // a shift. The value never affects any suffix.
            acc += (Integer.reverse(acc) ^ mix) - (acc << (hash & 0x1f));
            for (int round = 0; round < 4; round++) {
                // (acc | state) ^ acc & 0x3aa parses as (acc | state) ^ (acc & 0x3aa), since &
                // binds tighter than ^. The same shape recurs throughout the class.
                acc ^= ((acc | state) ^ acc & 0x3aa) + (acc - mix);
            }
            int seedCopy = this.seed;
            int left;
            int right;
            // The else branch runs only when state * seed wraps to exactly 12. Otherwise state
            // takes in acc - seed before left and right are formed from it.
            if (state * seedCopy != 12) {
                state ^= acc - seedCopy;
                left = seedCopy + mix;
                right = (state | mix) ^ state & 0x5d;
            } else {
                left = (seedCopy + mix) * 811;
                right = state >> (state & 0x1f);
            }
            int sum = state + (left + right);
            mix -= (sum << (sum & 0x1f)) + (sum - mix);
            state = sum - (sum + acc ^ acc * mix);
            // toHexString drops leading zeros, so the suffix is one to eight hex digits. When two
            // entries yield the same full key, put keeps the first position and the later value.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Folds the grid row by row, cell by cell, into one long. Null rows are skipped without
     * touching the words, and each row is read to its own length, so jagged grids are accepted. A
     * null or empty grid returns a value fixed by seed alone.
     */
    public long hashIntMatrix(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157865550;
        int mix = reverse ^ 0x968d64e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int rounds = 2;
                    do {
                        // Two passes. Unless reverseBytes(state) ^ state happens to equal acc, acc
                        // is XORed with acc + state - (mix + state), which is acc - mix. Otherwise
                        // state is reseeded from acc.
                        if ((Integer.reverseBytes(state) ^ state) != acc) {
                            acc ^= acc + state - (mix + state);
                        } else {
                            state = acc << (state & 0x1f);
                        }
                    } while (--rounds > 0);
                    state -= Integer.rotateRight(acc, this.seed & 0x1f) + (mix ^ v);
                    int seedCopy = this.seed;
                    mix ^= acc + seedCopy + v * acc;
                    // (acc | acc) ^ acc & 0x299 is acc with the 0x299 bits cleared, because &
                    // binds first. The line therefore works out to acc = (reverseBytes(seed) ^
                    // state) - (acc & 0x299) + seed.
                    acc = (Integer.reverseBytes(seedCopy) ^ state) - (acc - ((acc | acc) ^ acc & 0x299) - this.seed);
                }
            }
        }
        // The high 32 bits are (rotateLeft(acc, 15) + mix) ^ state and the low 32 bits are acc.
        // The int is shifted into the upper half, and acc & 0xffffffffL keeps only acc's own 32
        // bits, dropping the sign extension, before the XOR.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the grid the same way, skipping null rows, but state is overwritten per cell rather
     * than accumulated. The high half of the result therefore takes the last cell's v directly,
     * alongside the accumulated acc and mix.
     */
    public long checksumIntMatrix(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157865562;
        int mix = reverse ^ 0x968d65a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // Parsed as acc += (mix - acc) ^ ((seed | acc) ^ (acc & 0x21b)).
                    acc += mix - acc ^ ((this.seed | acc) ^ acc & 0x21b);
                    // The cell value enters here, as the shift when mix adds itself shifted left.
                    // If v & 0x1f is 0, mix doubles.
                    mix += mix << (v & 0x1f);
                    int rounds = 2;
                    do {
                        // mix ^ mix is zero, so each of the two passes sets acc to acc + (acc >>>
                        // (acc & 0x1f)) - mix.
                        acc = (mix ^ mix) - (mix - (acc + (acc >>> (acc & 0x1f))));
                    } while (--rounds > 0);
                    Integer.lowestOneBit(this.seed);
                    for (int round = 0; round < 4; round++) {
                        mix ^= acc + acc;
                    }
                    Integer.rotateRight(acc, mix & 0x1f);
                    // state takes v with a minus sign, plus the popcount of seed XORed with acc.
                    state = mix - v + (Integer.bitCount(this.seed) ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed input (at most 64 chars) into chunks at hash-chosen points. */
    public List<String> splitByHash(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157866166;
        int mix = reverse ^ 0x968d8b6;
        // A null input is treated as empty, which gives an empty list.
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Indices run from max - 1 down to 0, so it is the first 64 characters, or fewer, that
            // are read in reverse, not the last 64.
            char ch = input.charAt(max - 1 - i);
            // Parsed as mix ^ ((seed | acc) ^ (acc & 0x26a)).
            int term = mix ^ ((this.seed | acc) ^ acc & 0x26a);
            acc += state * term;
            // Compares the wrapped 2 * acc with acc. This is true for non-negative acc below 2^30
            // and false for negatives such as -1, where -2 < -1; overflow can flip the result.
            if (acc + acc >= acc) {
                state -= term - term;
                // ch is multiplied into acc only on this branch. On the other branch it still
                // shapes mix through the shift just below.
                acc += (term | acc) ^ term & 0x10b ^ term * ch;
            } else {
                term ^= Integer.lowestOneBit(acc) ^ state;
            }
            mix = term ^ state >>> (ch & 0x1f);
            for (int round = 0; round < 2; round++) {
                // mix - mix != mix is true exactly when mix is non-zero. A zero mix stirs state
                // instead.
                if (mix - mix != mix) {
                    mix -= (acc + acc) * 355;
                } else {
                    state ^= Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | state) ^ mix & 0x168);
                }
            }
            cur.append(ch);
            // A chunk ends when bits 1 and 2 of the mixed word are both zero. The character is
            // appended first, so no chunk is empty, and joining the list gives back the reversed
            // prefix.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that no split point closed.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Copies every entry into an insertion-ordered map under prefix + key + hex suffix, with
     * values as String.valueOf. Only the low five bits of each key's hashCode reach the words. Two
     * maps whose keys agree in those bits position by position therefore get identical suffix
     * sequences.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157866293;
        int mix = reverse ^ 0x968d935;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int rounds = 2;
            do {
                // Two passes, with rounds at 2 and then 1. rounds is itself added into state on
                // the else branch, so the passes differ even when the test gives the same answer.
                if ((Integer.bitCount(acc) ^ state) == acc) {
                    state -= state * mix ^ this.seed * acc;
                } else {
                    state ^= acc + rounds + (Integer.reverseBytes(state) ^ state);
                }
            } while (--rounds > 0);
            acc += (Integer.reverse(state) ^ state) + Integer.rotateRight(acc, state & 0x1f);
            state -= ((acc | state) ^ acc & 0x32f) - (state >> (mix & 0x1f));
            // (mix | mix) ^ mix & 0x18 reduces to mix with bits 0x18 cleared. The key hash enters
            // only as the unsigned shift of acc here.
            mix ^= ((mix | mix) ^ mix & 0x18) - (acc >>> (hash & 0x1f));
            // Precedence makes the suffix (rotateLeft(acc, 5) + mix) ^ state, printed in hex
            // without leading zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes each element into one output int. value enters state three times in the first loop and
     * then enters mix bit-reversed.
     */
    public int[] mixArray(int[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157866024;
        int mix = bitCount ^ 0x968d828;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = in[index];
            int rounds = 3;
            do {
                // Parsed as state ^= (acc * value) ^ (state - seed).
                state ^= acc * value ^ state - this.seed;
                // (acc + acc) * 443 is 886 * acc, wrapped. acc also gains state rotated right by
                // state's own low five bits.
                acc += (acc + acc) * 443 + Integer.rotateRight(state, state & 0x1f);
            } while (--rounds > 0);
            int term = Integer.rotateLeft(mix, this.seed & 0x1f) - (state ^ Integer.bitCount(state));
            // state is replaced outright here, so its earlier value survives only through term.
            state = (term + mix) * 599;
            mix -= Integer.reverse(value) ^ state;
            acc = term + (term ^ mix);
            for (int round = 0; round < 4; round++) {
                mix ^= (this.seed | acc) ^ acc & 0x126;
            }
            out[index] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Counts strings under keys made of the trimmed text plus a 0 to 1f hex suffix, with its own
     * word updates. Keys keep first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 157866308;
        int mix = reverseBytes ^ 0x968d944;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            // (acc + state) * 963 wraps modulo 2^32, as every int product in this class does. acc
            // also gains twice mix.
            acc += mix + mix + (acc + state) * 963;
            state ^= acc + state - (Integer.highestOneBit(this.seed) ^ mix);
            for (int round = 0; round < 2; round++) {
                int left;
                int right;
                // In round 0 the test is mix * mix > 0 and in round 1 it is mix * mix > 1, on the
                // wrapped square. A zero mix, or a square that wraps negative, takes the rotate
                // branch.
                if (mix * mix > round) {
                    // Only this branch brings the string's hash into acc.
                    left = mix + hash;
                    right = (acc + acc) * 971;
                } else {
                    left = Integer.rotateRight(acc, acc & 0x1f);
                    right = acc * state;
                }
                acc += left ^ right;
            }
            // (acc | acc) ^ acc & 0xb9 is acc without the 0xb9 bits.
            mix ^= ((acc | acc) ^ acc & 0xb9) + (acc + acc);
            String raw = arr[i];
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);
            Integer c = m.get(k);
            int total = 1;
            if (c != null) {
                total = 1 + c.intValue();
            }
            m.put(k, total);
        }
        return m;
    }

    /**
     * Spreads weight over 14 bins, one step per character, read from index max - 1 down to 0. Each
     * step adds 1 to 4 to one bin, so the bin total lies between the number of characters read and
     * four times it. The total is zero for null or empty input.
     */
    public int[] charHistogram(String input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x968d718;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            // acc - acc is zero, so term is state + (acc ^ 0x968d718).
            int term = state + (acc ^ 0x968d718 ^ acc - acc);
            acc -= acc << (term & 0x1f);
            int rounds = 3;
            // Runs exactly three times: rounds counts 3, 2, 1, and the check breaks at 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // ch enters only here, through (term | ch) ^ (term & 0x308).
                term -= ((term | ch) ^ term & 0x308) - Integer.rotateRight(157865752, acc & 0x1f);
                acc += (term + acc) * 945 + ((0x968d718 | term) ^ 0x300);
                rounds = next;
            }
            int seedCopy = this.seed;
            int adjusted = term - (157865752 + seedCopy) * 189;
            state = (adjusted ^ adjusted + adjusted) + ((acc << (seedCopy & 0x1f)) - (ch + acc) * 369);
            // & 0x7fffffff clears the sign bit, so % 14 gives 0 to 13 and never a negative index.
            // The added weight (acc & 3) + 1 is 1 to 4.
            bins[((Integer.rotateLeft(157865752, 29) ^ state ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one byte per input byte. The salt parameter, not the field, is XORed with seed to
     * start mask.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int mask = salt ^ seed;
        int bitCount = Integer.bitCount(mask);
        int acc = 157866346;
        int mix = bitCount ^ 0x968d96a;
        int index = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte b = in[index];
            // Parsed as (mask - mask) & 3, which is zero, so each byte takes the final else path
            // that shifts mix right by b's low five bits.
            int branch = mask - mask & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = Integer.bitCount(seed) ^ mix;
                } else if (branch != 2) {
                    mask ^= (acc + mask) * 315 - Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    delta = (acc + mix) * 907 ^ (seed ^ acc);
                    mix -= delta;
                }
            } else {
                delta = mix >> (b & 0x1f);
                mix -= delta;
            }
            // Parsed as (acc - mix) ^ (seed * mix).
            mix = acc - mix ^ seed * mix;
            // Parsed as acc -= (mask & 0x2b7) ^ (b | mask). b is sign-extended to int first, so a
            // negative byte sets all the high bits of b | mask.
            acc -= mask & 0x2b7 ^ (b | mask);
            // mix ^ mix is zero, so mask becomes mix rotated right by acc's low five bits.
            mask = Integer.rotateRight(mix, acc & 0x1f) + (mix ^ mix);
            // The cast keeps the low eight bits of (rotateLeft(acc, 31) - mix) ^ mask.
            out[index] = (byte) (Integer.rotateLeft(acc, 31) - mix ^ mask);
        }
        return out;
    }

    /**
     * Runs three mixing rounds on p ^ q ^ seed and builds left, right and tail from the result. It
     * then returns the greatest common divisor of two positive values derived from p and q, XORed
     * with a word built from tail, left and right.
     */
    public long euclidMix(int p, int q) {
        int mask = p ^ q ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mask);
        int acc = 157865567;
        int mix = reverseBytes ^ 0x968d65f;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            // Three passes, with rounds at 3, 2, 1. next (2, 1, 0) joins the branch test.
            if (rounds <= 0) {
                break;
            }
            // Compares (acc | next) ^ (acc & 5) with mask as signed ints.
            if (((acc | next) ^ acc & 5) > mask) {
                acc ^= this.seed * acc + (mix << (mix & 0x1f));
            } else {
                acc += (this.seed | mix) ^ mix & 0x2d;
            }
            rounds = next;
        }
        int folded = mask ^ ((mix | p) ^ mix & 0x1d3);
        int left = acc - ((Integer.reverse(folded) ^ folded) + (folded >>> (acc & 0x1f)));
        int scaled = mix ^ (folded + p) * 669;
        int right = scaled + (Integer.rotateLeft(left, p & 0x1f) - (scaled + folded) * 829);
        int seedCopy = this.seed;
        int tail = folded ^ left * seedCopy + (seedCopy + folded);
        // Widening p to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // tail & 0xff and 1 puts a in 1 to 2147483904, so neither start value is zero and the loop
        // ends.
        long a = Math.abs((long) p) + (tail & 0xff) + 1L;
        long b = Math.abs((long) q) + (left & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves in the remainder, as in gcd(a, b). For a = 12, b = 18 the pairs go
            // (18, 12), (12, 6), (6, 0), and the pass that finds a zero returns prev = 6.
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int expression tail ^ (rotateLeft(left, 14) + right) is sign-extended to
                // long for the XOR. When it is negative, all upper 32 bits of the gcd are flipped.
                return prev ^ (tail ^ Integer.rotateLeft(left, 14) + right);
            }
            b = prev % a;
        }
    }

    /**
     * Counts strings under trimmed text plus a 0 to 1f hex suffix in an insertion-ordered map,
     * with its own variant of the word updates. The counts sum to the number of processed
     * elements.
     */
    public Map<String, Integer> tallyStrings(String[] lines) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157865903;
        int mix = reverse ^ 0x968d7af;
        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = lines[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            state -= state * acc ^ Integer.rotateRight(mix, state & 0x1f);
            // The else branch needs state * acc to wrap back to state, which happens, for example,
            // when acc is 1 or state is 0.
            if (state * acc != state) {
                acc += acc * acc + (acc + state) * 225;
            } else {
                state -= (mix | mix) ^ mix & 0x21d;
            }
            // Only when acc - hash equals hash (acc = 2 * hash, wrapped) does the hash enter
            // through the shift of mix. Otherwise acc loses acc * hash.
            if (acc - hash != hash) {
                mix += acc << (acc & 0x1f);
                acc -= acc * hash;
            } else {
                mix -= (Integer.bitCount(mix) ^ acc) - (mix >> (hash & 0x1f));
            }
            // state - state is zero, so acc becomes acc ^ ((state - hash) ^ lowestOneBit(acc) ^
            // mix).
            acc = acc ^ (state - hash ^ (Integer.lowestOneBit(acc) ^ mix)) ^ state - state;
            String raw = lines[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x1f);
            Integer c = m.get(key);
            int total = 1;
            if (c != null) {
                total = 1 + c.intValue();
            }
            m.put(key, total);
        }
        return m;
    }

    /**
     * Like euclidMix, it ends in a gcd of |p| and |q|, each raised by a low byte of the words plus
     * one. The gcd is XORed with a word built from left, right and mix.
     */
    public long pairMixAlt(int p, int q) {
        int mask = p ^ q ^ seed;
        int mix = Integer.reverse(mask) ^ 0x968d9a1;
        // Works out to mask * (1 - 157866401), wrapped.
        int base = mask - 157866401 * mask;
        int shift = p & 0x1f;
        int term = 0x968d9a1 ^ 315732802 + (mix >> shift);
        int left = base + (term + base) * 85;
        // The low two bits of reverse(p) ^ term pick the step. 0 negates term (term + 0 - 2 *
        // term), 1 adds 1266 * term to mix, and 2 or 3 subtract a reversed-and-rotated mix of
        // term.
        int branch = (Integer.reverse(p) ^ term) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix -= (Integer.reverse(term) ^ mix) - Integer.rotateLeft(term, shift);
            } else {
                mix += (term + term) * 633;
            }
        } else {
            term += mix - mix - (term + term);
        }
        int right = term + ((term + left) * 263 + (mix << (mix & 0x1f))) - (mix * p + (Integer.highestOneBit(left) ^ mix));
        long a = Math.abs((long) p) + (left & 0xff) + 1L;
        long b = Math.abs((long) q) + (right & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // Parsed as left ^ (rotateLeft(right, 9) + mix), sign-extended to long before the
                // XOR with the gcd.
                return prev ^ (left ^ Integer.rotateLeft(right, 9) + mix);
            }
            b = prev % a;
        }
    }

    /**
     * Hashes up to the first 64 characters, read last to first, into one int under the given salt.
     * A null or empty string returns a value set by salt and seed alone.
     */
    public int hashStringWithSeed(String input, int salt) {
        int mask = salt ^ seed;
        int bitCount = Integer.bitCount(mask);
        int acc = 157866222;
        int mix = bitCount ^ 0x968d8ee;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            // Parsed as (acc ^ (rotateRight(acc, mix & 0x1f) ^ (mask + mix) * 699)) - (mix - seed
            // - (ch + mix)). ch enters the hash only here.
            int term = (acc ^ (Integer.rotateRight(acc, mix & 0x1f) ^ (mask + mix) * 699)) - (mix - seed - (ch + mix));
            for (int round = 0; round < 3; round++) {
                // Three passes. While mix - mask is at most 8 (signed, wrapped), mask is XORed
                // with -(seed + mask), since mix - mix is zero. Otherwise mix takes in term
                // shifted by mask's low five bits.
                if (mix - mask <= 8) {
                    mask ^= mix - mix - (seed + mask);
                } else {
                    mix ^= term >> (mask & 0x1f);
                }
            }
            // acc keeps nothing of its previous value: mix ^ mix is zero, so acc becomes mix ^
            // mask.
            acc = (mix ^ mask) + (mix ^ mix);
        }
        // Parsed as (rotateLeft(acc, 27) + mix) ^ mask.
        return Integer.rotateLeft(acc, 27) + mix ^ mask;
    }

    /**
     * Returns the last index whose mixed value equals needle, or -1. needle is folded into mask at
     * the start, so the whole mixed sequence changes with needle.
     */
    public int findMatchIndex(int[] haystack, int needle) {
        int mask = this.seed ^ needle;
        int bitCount = Integer.bitCount(mask);
        int acc = 157866219;
        int mix = bitCount ^ 0x968d8eb;
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        int idx = -1;
        for (int k = 0; k < count; k++) {
            int v = haystack[k];
            if ((Integer.bitCount(mix) ^ mask) < mix) {
                int seedCopy = this.seed;
                // Parsed as (acc - seed) ^ ((mask + seed) * 3).
                mix = acc - seedCopy ^ (mask + seedCopy) * 3;
            } else {
                acc ^= mix + acc - Integer.rotateRight(mask, v & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                // Four passes. mask - acc >= acc is a signed, wrapped test: one branch XORs mix
                // into mask, the other sets acc to 2 * acc + mix.
                if (mask - acc >= acc) {
                    mask ^= mix;
                } else {
                    acc += mix + acc;
                }
            }
            // sum feeds the new mask and, through its low five bits, the shifts used for mix and
            // term.
            int sum = acc + (mix + mask);
            mask -= sum * mix;
            int shift = sum & 0x1f;
            mix ^= (mask >> shift) + (v ^ mask);
            int term = sum + (Integer.rotateLeft(mix, shift) ^ mix >>> (mask & 0x1f));
            acc = term + ((term + mask) * 39 - mask * term);
            // Parsed as (rotateLeft(acc, 29) - mix) ^ mask. A later equal value overwrites idx.
            if ((Integer.rotateLeft(acc, 29) - mix ^ mask) == needle) {
                idx = k;
            }
        }
        return idx;
    }

    /**
     * Copies every entry into an insertion-ordered map with key prefix + key + a hex suffix and
     * value String.valueOf of the value. The loop below leaves acc at a constant, so the suffix is
     * the same for every entry and every seed.
     */
    public Map<String, String> prefixValuesMixed(Map<String, String> in, String prefix) {
        int acc = Integer.reverseBytes(seed) ^ 0x968d7d3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // acc becomes 2 * acc - 157865939, but the loop that follows overwrites it.
            acc -= 157865939 - acc;
            for (int round = 0; round < 3; round++) {
                // acc ^ (acc ^ 0x968d7d3) cancels acc, so each pass sets acc to 0x968d7d3 whatever
                // came before.
                acc ^= acc ^ 0x968d7d3;
            }
            // With acc fixed and no key data involved, this hex string is identical for every
            // entry. The key text is what keeps entries apart.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(157865939, 21) - acc ^ 0x968d453),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts strings under trimmed text plus a 0 to 1f hex suffix, kept in first-appearance order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] list) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157866469;
        int mix = reverse ^ 0x968d9e5;
        int count = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            String s = list[k];
            int hash = s == null ? 0 : s.hashCode();
            int term = mix + (acc + state) * 819;
            // Parsed as acc = (acc + acc) ^ (term << (state & 0x1f)).
            acc = acc + acc ^ term << (state & 0x1f);
            state ^= term + state - (state << (acc & 0x1f));
            // The hash enters once, bit-reversed, so its high bits land in folded's low bits.
            int folded = Integer.reverse(hash) ^ state;
            // Four passes in which folded and acc feed each other: folded adds folded ^ acc, then
            // acc becomes 2 * acc + state.
            for (int round = 0; round < 4; round++) {
                folded += folded ^ acc;
                acc += acc + state;
            }
            // Parsed as folded ^ (bitCount(state) ^ state ^ (folded >>> (seed & 0x1f))).
            mix = folded ^ (Integer.bitCount(state) ^ state ^ folded >>> (this.seed & 0x1f));
            String raw = list[k];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            Integer c = map.get(key);
            int total = 1;
            if (c != null) {
                total = 1 + c.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Scales each value by a positive factor, (k + 1) / (|mix| + 1) with k in 0 to 127. The words
     * never read the values, so the factor for each position depends only on seed. Signs, zeros,
     * infinities and NaN carry through. The multiply happens before the divide, so a finite value
     * near Double.MAX_VALUE can overflow to infinity.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 157865997;
        int mix = reverseBytes ^ 0x968d80d;
        int index = 0;
        int count;
        if (vals == null) {
            count = 0;
        } else {
            count = Math.min(vals.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(vals[index]);
            acc ^= Integer.lowestOneBit(this.seed) ^ mix;
            mix = mix + (mix + state) + (acc - acc);
            int rounds = 3;
            do {
                int term = state ^ (Integer.reverseBytes(acc) ^ acc);
                state = term - (term + term) * 599;
            } while (--rounds > 0);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Four passes with next at 3, 2, 1, 0. When state * next wraps to acc, state is
                // replaced by 1902 * mix; otherwise mix becomes 2 * mix + state.
                if (state * next == acc) {
                    state = (mix + mix) * 951;
                } else {
                    mix += state + mix;
                }
                remaining = next;
            }
            state += Integer.lowestOneBit(this.seed) ^ acc ^ acc * state;
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1.
            out[index] = vals[index] * (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a single int after first passing it through MixHasher6.mixInt and XORing the result
     * with seed. A fresh MixHasher6 is built on every call.
     */
    public int mixSeeded(int v) {
        int mask = new MixHasher6().mixInt(v) ^ this.seed;
        int mix = Integer.reverse(mask) ^ 0x968d732;
        int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
        int seedCopy = this.seed;
        int first = rotateRight + (157865778 - seedCopy) - ((mask | seedCopy) ^ mask & 0x2e7 ^ 157865778 - mask);
        int second = first + ((Integer.bitCount(seedCopy) ^ 0x968d732) - (Integer.highestOneBit(this.seed) ^ first));
        int third = (mask ^ first) + ((Integer.reverseBytes(second) ^ 0x968d732) - (157865778 - second));
        int res = third + (third ^ 0x968d732);
        int rounds = 3;
        do {
            // res - second > res is a wrapped signed test. Without overflow it holds exactly when
            // second is negative, and then res gains the constant. Otherwise second is reworked
            // using the pass counter rounds (3, 2, 1).
            if (res - second > res) {
                res += 157865778;
            } else {
                second = (second ^ rounds) - 157865778 * rounds;
            }
        } while (--rounds > 0);
        // Parsed as res ^ (rotateLeft(157865778, 27) - second).
        return res ^ Integer.rotateLeft(157865778, 27) - second;
    }

    /**
     * Generates min(count, 64) longs, and none for a zero or negative count. count is also folded
     * into mask, so the sequence can differ between counts even at the same position.
     */
    public List<Long> generateLongs(int count) {
        int mask = seed ^ count;
        int bitCount = Integer.bitCount(mask);
        int acc = 157865675;
        int mix = bitCount ^ 0x968d6cb;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mix ^= (acc + mix) * 927;
            for (int round = 0; round < 4; round++) {
                if (mix * mix != 8) {
                    acc = Integer.rotateRight(acc, mix & 0x1f) ^ mix - acc;
                } else {
                    acc = Integer.rotateRight(mix, acc & 0x1f) - (mask + mix);
                }
            }
            // Signed comparison of acc, arithmetically shifted by mask's low five bits, with mask.
            // It decides whether mix takes in acc or acc takes in twice mix.
            if (acc >> (mask & 0x1f) >= mask) {
                mix ^= acc;
            } else {
                acc ^= mix + mix;
            }
            acc -= Integer.bitCount(mix) ^ acc;
            // mask is rebuilt from acc and mix at each step, so count affects later steps only
            // through the words it has already shaped.
            mask = Integer.reverse(acc) ^ mix;
            // High half (rotateLeft(acc, 1) ^ mask ^ mix), low half acc, laid out as in
            // hashIntMatrix.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) ^ mask ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Mixes each value and insertion-sorts the result, largest first when descending is true. */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157866400;
        int mix = bitCount ^ 0x968d9a0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Two passes. (acc & 0x37c ^ (acc | acc)) parses as (acc & 0x37c) ^ acc, which is acc
            // with the 0x37c bits cleared, plus state - mix. mix then adds itself shifted right by
            // acc's low five bits.
            for (int round = 0; round < 2; round++) {
                acc = (acc & 0x37c ^ (acc | acc)) + (state - mix);
                mix += mix >> (acc & 0x1f);
            }
            int high = Integer.highestOneBit(mix) ^ state;
            // mix ^ mix is zero, so combined equals high and the later + zero adds nothing.
            int zero = mix ^ mix;
            int combined = high ^ zero;
            // value enters only here, through (state | value) ^ (state & 0x1f3), and through the
            // else branch below when state ^ mix is 14.
            acc = combined ^ (mix + combined) * 213 - ((state | value) ^ state & 0x1f3);
            if ((state ^ mix) != 14) {
                int shifted = state + (acc << (acc & 0x1f));
                state = shifted - (mix * shifted + zero);
            } else {
                state = mix * value + (value + acc) * 51;
            }
            mix += state + mix;
            out[idx] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        // Insertion sort over the mixed values, not the inputs, so the input order is lost.
        // Ascending [3, 1, 2] first moves 1 before 3 and then places 2 between them, giving [1, 2,
        // 3]. Strict comparisons stop at equal values.
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int j = pos - 1;
            while (j >= 0) {
                // descending flips the comparison so that larger values move left past smaller
                // ones.
                boolean move = descending ? out[j] < key : out[j] > key;
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns a running XOR: pref[k] is the XOR of the per-element longs for elements 0 to k, so
     * pref[k] ^ pref[k - 1] recovers element k's long. Each long holds mixed in the low half and
     * (rotateLeft(mixed, 3) - acc) ^ state in the high half. state is never reassigned here, so it
     * stays equal to seed.
     */
    public long[] cumulativeLongs(int[] nums) {
        int state = this.seed;
        int acc = 0x968d74e ^ Integer.bitCount(state);
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        long[] pref = new long[count];
        long total = 0L;
        for (int k = 0; k < count; k++) {
            int v = nums[k];
            // Parsed as (state ^ v) - 0 + (reverse(seed) ^ state ^ ((state + v) * 883)); v enters
            // twice.
            int term = (state ^ v) - (acc - acc) + (Integer.reverse(this.seed) ^ state ^ (state + v) * 883);
            // The four parts are computed from acc before the loop changes it, so every
            // subtraction below uses the acc left by the previous element.
            int[] parts = {state << (this.seed & 0x1f), Integer.bitCount(state) ^ acc, acc & 0x1ed ^ (this.seed | acc), (state | state) ^ state & 3};
            for (int j = 0; j < 4; j++) {
                acc -= parts[j] * state;
            }
            // mixed is term * (v + 1), wrapped.
            int mixed = term + v * term;
            total ^= mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 3) - acc ^ state) << 32;
            pref[k] = total;
        }
        return pref;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into consecutive chunks. A chunk
     * ends after a character whenever bit 0 of (rotateLeft(acc, 31) + mix) ^ state is zero.
     */
    public List<String> splitStringChunks(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157866301;
        int mix = bitCount ^ 0x968d93d;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            int rounds = 3;
            do {
                // Three passes. The test acc + acc <= 15 is on the wrapped double of acc: either
                // mix takes in state and acc, or state loses mix * acc.
                if (acc + acc <= 15) {
                    mix ^= state * acc + (acc + state) * 897;
                } else {
                    state -= mix * acc;
                }
            } while (--rounds > 0);
            // mix ^ (reverseBytes(seed) ^ mix) cancels mix, so mix is set to reverseBytes(seed)
            // here.
            mix ^= Integer.reverseBytes(this.seed) ^ mix;
            acc += this.seed * state;
            // Reversing the char, widened to int, moves its 16 bits into the top half.
            int term = state + (Integer.reverse(ch) ^ state);
            for (int round = 0; round < 2; round++) {
                int seedCopy = this.seed;
                mix += ((mix | seedCopy) ^ mix & 0x1be) + (acc - seedCopy);
            }
            int folded = term ^ (Integer.rotateLeft(term, term & 0x1f) ^ (term ^ ch));
            // Parsed as folded ^ (acc + folded - (folded + ch) * 337).
            state = folded ^ acc + folded - (folded + ch) * 337;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public int findIndexByDigest(int[] arr, int needle) {
        int mask = seed ^ needle;
        int mix = 0x968d796 ^ Integer.reverseBytes(mask);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int k = 0; k < count; k++) {
            int v = arr[k];
            // rotateLeft is taken from mask before mask is updated, and it then serves as a fixed
            // input to both passes.
            int rotateLeft = Integer.rotateLeft(mask, mix & 0x1f);
            mask += seed * mask;
            for (int round = 0; round < 2; round++) {
                // Parsed as mask + (rotateLeft ^ mix) - (((rotateLeft | round) ^ (rotateLeft &
                // 0x1d8)) - mix * rotateLeft). Rounds 0 and 1 differ only in the OR.
                mask = mask + (rotateLeft ^ mix) - (((rotateLeft | round) ^ rotateLeft & 0x1d8) - mix * rotateLeft);
            }
            int term = (mask ^ mix) - Integer.rotateRight(mask, rotateLeft & 0x1f);
            mix += mix * term + (Integer.lowestOneBit(seed) ^ term);
            // Compares rotateLeft(term, 11) ^ mask ^ mix with needle. A later match overwrites
            // res.
            if ((Integer.rotateLeft(term, 11) ^ mask ^ mix) == needle) {
                res = k;
            }
        }
        return res;
    }

    /**
     * Ends in a gcd like euclidMix. Here the second start value is |q| + 212 with no mixing, so
     * only the first start value carries the words.
     */
    public long pairDigest(int p, int q) {
        int mask = p ^ q ^ this.seed;
        int mix = Integer.bitCount(mask) ^ 0x968d8d3;
        int term = mix ^ -963117056 + Integer.rotateRight(mask, mix & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Both passes set mask to term << 19, so the low 19 bits of mask are zero after the
            // loop.
            mask = term << 19;
        }
        int seedCopy = this.seed;
        // term ^ (term ^ seed) cancels term, so folded equals seed.
        int folded = term ^ (term ^ seedCopy);
        int shifted = mask - ((mask ^ p) - (157866195 + mask) * 943);
        // result = shifted + (bitCount(seed) ^ 0x968d8d3) + (shifted - seed), wrapped. Its low
        // byte raises the first start value.
        int result = shifted + ((Integer.bitCount(seedCopy) ^ 0x968d8d3) + (shifted - folded));
        long a = Math.abs((long) p) + (result & 0xff) + 1L;
        // Adding 212 keeps b at least 212, so it is never zero.
        long b = Math.abs((long) q) + 211 + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (result ^ Integer.rotateLeft(157866195, 19) ^ folded);
            }
            b = prev % a;
        }
    }

    /**
     * Splits up to the first 64 characters, in forward order, into chunks, flushing any tail at
     * the end.
     */
    public List<String> chunkString(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 157866338;
        int mix = reverseBytes ^ 0x968d962;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            // acc ^ (bitCount(ch) ^ acc) cancels acc, so acc becomes the popcount of ch, 0 to 16.
            acc ^= Integer.bitCount(ch) ^ acc;
            for (int round = 0; round < 3; round++) {}
            Integer.rotateLeft(mix, mix & 0x1f);
            buf.append(ch);
            // Parsed as rotateLeft(acc, 24) ^ (mix + mix) ^ mix. acc is at most 16, so rotating it
            // left by 24 leaves its low three bits zero. The test therefore reduces to ((mix +
            // mix) ^ mix) & 7, which depends on seed alone: for a given seed the result is either
            // one chunk per character or a single chunk.
            if (((Integer.rotateLeft(acc, 24) ^ mix + mix ^ mix) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Weights 7 bins, one step per character in forward order. Each step adds 1 to 4, chosen by
     * mix & 3, to bin ((rotateLeft(acc, 23) + mix) ^ state), made non-negative and taken mod 7.
     */
    public int[] hashHistogram7(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 157866508;
        int mix = reverseBytes ^ 0x968da0c;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            // Parsed as acc + (acc - seed + rotateRight(acc, state & 0x1f)).
            int term = acc + (acc - this.seed + Integer.rotateRight(acc, state & 0x1f));
            int next;
            // state - state is zero, so this branch runs when mix is zero or negative. Only this
            // branch lets the character into state.
            if (state - state >= mix) {
                int rotateLeft = Integer.rotateLeft(mix, term & 0x1f);
                next = Integer.rotateRight(mix, ch & 0x1f) ^ rotateLeft;
                state = (state + ch) * 585 ^ (state ^ state);
            } else {
                next = mix - (this.seed ^ mix);
            }
            // Parsed as next ^ (next - term).
            mix = next ^ next - term;
            int folded = term - (((this.seed | term) ^ term & 0x24f) - state * term);
            // Parsed as folded - (state + folded - ((ch | state) ^ (state & 0x340))).
            acc = folded - (state + folded - ((ch | state) ^ state & 0x340));
            hist[((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns a running sum with wrap-around: pref[k] is the sum of the per-element longs for
     * elements 0 to k, so pref[k] - pref[k - 1] recovers element k's long. That long's high half
     * is rotateLeft(acc, 1) ^ state ^ mix and its low half is acc.
     */
    public long[] cumulativeHashes(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 157866016;
        int mix = reverseBytes ^ 0x968d820;
        int k = 0;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        long[] pref = new long[count];
        long total = 0L;
        for (; k < count; k++) {
            int v = nums[k];
            int base = acc + (this.seed + mix);
            int offset = v + state;
            // v enters through offset = v + state. offset * 735 wraps before it is taken from
            // base.
            int scaled = base - offset * 735;
            int term = scaled + (mix + scaled);
            state ^= offset;
            int rounds = 4;
            do {
                // Four passes, with rounds at 4, 3, 2, 1. The else branch adds the pass counter
                // into term.
                if (mix * term > mix) {
                    state -= Integer.bitCount(state) ^ term;
                } else {
                    term += term - state + (mix + rounds) * 771;
                }
            } while (--rounds > 0);
            // state ^ state is zero, so this tests term >= 0.
            if ((state ^ state) <= term) {
                int shifted = (term >>> (term & 0x1f)) - (Integer.bitCount(this.seed) ^ state);
                term = shifted ^ (state ^ shifted) + mix * shifted;
            } else {
                mix ^= term * mix;
            }
            // (mix | mix) ^ mix & 0xe1 is mix with bits 0xe1 cleared.
            acc = term - ((mix | mix) ^ mix & 0xe1);
            total += (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            pref[k] = total;
        }
        return pref;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, into one int under the given salt.
     */
    public int hashStringMix(String s, int salt) {
        int mask = salt ^ this.seed;
        int reverse = Integer.reverse(mask);
        int acc = 157865567;
        int mix = reverse ^ 0x968d65f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // mask ^ mask is zero, so term starts each character equal to mask.
            int term = mask + (mask ^ mask);
            int seedCopy = this.seed;
            // The low two bits of acc * seed choose the step. 0 XORs acc with its double, 1 stirs
            // term with acc, 2 brings ch into term, and 3 XORs mix with seed * mix. ch enters the
            // hash only on branch 2.
            int branch = acc * seedCopy & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (mix + mix) * 817 - (acc - seedCopy);
                        } else {
                            mix ^= seedCopy * mix;
                        }
                    } else {
                        term += ch + mix ^ (acc + term) * 915;
                    }
                } else {
                    term ^= (acc + term) * 39 - Integer.rotateLeft(acc, acc & 0x1f);
                }
            } else {
                acc ^= acc + acc;
            }
            int remaining = 4;
            // Four passes, with next running 3 down to 0. The branch test compares reverse(term) ^
            // acc with next as signed ints.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(term) ^ acc) >= next) {
                    term ^= mix * term - (term + term);
                } else {
                    term += (mix + next) * 249;
                }
                remaining = next;
            }
            // mix becomes mix * (1 - seed), wrapped.
            mix -= this.seed * mix;
            // Parsed as term - ((mix + term) ^ (acc - term)). mask carries this into the next
            // character's term.
            mask = term - (mix + term ^ acc - term);
        }
        return Integer.rotateLeft(acc, 6) ^ mask ^ mix;
    }

    /**
     * Produces one byte per input byte under the given salt. mask starts as salt ^ seed but is
     * reset to a fixed constant after each byte, so the salt affects later bytes only through mix.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mask = salt ^ seed;
        int mix = Integer.reverse(mask) ^ 0x968d9f0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rounds = 3;
            do {
                // Parsed as (mix + (mask + b) * 7) ^ ((seed + 157866480) * 517), applied three
                // times with the same sign-extended b.
                mix = mix + (mask + b) * 7 ^ (seed + 157866480) * 517;
            } while (--rounds > 0);
            int shifted = mask - 638582784;
            int term = shifted + (Integer.reverse(mix) ^ shifted);
            for (int round = 0; round < 3; round++) {
                // Three passes, choosing by whether term - 157866480 is at least 27 (signed,
                // wrapped).
                if (term - 157866480 >= 27) {
                    term ^= Integer.highestOneBit(157866480) ^ mix;
                } else {
                    mix = Integer.rotateLeft(term, term & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
            mask = Integer.rotateLeft(157866480, 16);
            // The cast keeps the low eight bits of (rotateLeft(157866480, 2) + mix) ^ mask.
            res[i] = (byte) (Integer.rotateLeft(157866480, 2) + mix ^ mask);
        }
        return res;
    }

    /**
     * Groups the elements into buckets numbered 0 to 12. The TreeMap returns them in ascending
     * bucket order, only buckets that received a value appear, and each list keeps input order.
     * Stored values are v ^ mix, not the original elements.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157866184;
        int mix = reverse ^ 0x968d8c8;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int k = 0; k < count; k++) {
            int v = nums[k];
            // Parsed as acc ^= ((acc + state) * 75) ^ ((seed + acc) * 789).
            acc ^= (acc + state) * 75 ^ (this.seed + acc) * 789;
            int shift = state & 0x1f;
            // acc - acc is zero, so mix loses acc shifted right, unsigned, by state's low five
            // bits.
            mix -= (acc >>> shift) + (acc - acc);
            int rotated = state + Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 4; round++) {
                mix += Integer.reverseBytes(rotated) ^ acc;
                acc += mix >> (round & 0x1f) ^ ((acc | round) ^ acc & 5);
            }
            int[] parts = new int[4];
            // state is replaced by (mix | acc) ^ (mix & 0x1ba). v enters only through parts[1],
            // parts[2] and the final v ^ mix.
            state = (mix | acc) ^ mix & 0x1ba;
            parts[0] = (state | mix) ^ state & 0x3a1;
            parts[1] = (mix + v) * 621;
            parts[2] = (acc + v) * 667;
            parts[3] = Integer.reverseBytes(mix) ^ mix;
            for (int round = 0; round < 4; round++) {
                // Each part's low five bits set how far mix is shifted before it is XORed with
                // seed * state and subtracted.
                state -= mix >>> (parts[round] & 0x1f) ^ this.seed * state;
            }
            // & 0x7fffffff keeps the remainder in 0 to 12.
            int bucket = ((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Weights 9 bins, reading the first 64 characters last to first. Each step adds 1 to 4 to one
     * bin.
     */
    public int[] hashHistogram9(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 157866233;
        int mix = reverseBytes ^ 0x968d8f9;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int term = acc + ((acc + mix) * 523 + (mix ^ state));
            // state ^ state is zero, so mix loses state - ch.
            mix -= state - ch ^ (state ^ state);
            // acc is rebuilt from state and term. Its previous value reaches here only through
            // term.
            acc = state + term - (term ^ this.seed);
            Integer.reverseBytes(ch);
            int shift = mix & 0x1f;
            // shift is fixed for the four passes, so acc repeatedly loses itself shifted right
            // (unsigned) by the same amount. A shift of 0 zeroes acc on the first pass.
            for (int round = 0; round < 4; round++) {
                acc -= acc >>> shift;
            }
            hist[((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds the grid row by row into one long, skipping null rows, with the same layout as
     * hashIntMatrix: high half (rotateLeft(acc, 12) + mix) ^ state, low half acc.
     */
    public long digestRows(int[][] mat) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157866250;
        int mix = reverse ^ 0x968d90a;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][c];
                    int sum = mix + state;
                    // acc ^ acc is zero, so the first branch runs when state is zero or negative.
                    // Only that branch reads v.
                    if ((acc ^ acc) >= state) {
                        // Parsed as acc += (sum - v) ^ (acc + acc).
                        acc += sum - v ^ acc + acc;
                    } else {
                        state ^= sum ^ Integer.bitCount(sum);
                    }
                    int seedCopy = this.seed;
                    mix = (state ^ seedCopy) + (state ^ acc);
                    acc -= mix >>> (acc & 0x1f);
                    // state - (state - mix) is mix, so state becomes acc - mix - (acc >>> (acc &
                    // 0x1f)).
                    state = acc - (state - (state - mix)) - (acc >>> (acc & 0x1f));
                    // (seed | acc) ^ (acc & 0x41) is negative exactly when seed or acc is
                    // negative, since acc & 0x41 never holds the sign bit. When both are
                    // non-negative, acc is cleared to zero.
                    if (((seedCopy | acc) ^ acc & 0x41) >= 0) {
                        acc -= acc;
                    } else {
                        mix += mix - mix - state * acc;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Produces one mixed value per input and insertion-sorts them, largest first when descending is true. */
    public int[] sortMixed(int[] nums, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 157865622;
        int mix = reverseBytes ^ 0x968d696;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Parsed as state -= seed + mix + mix * acc.
            state -= this.seed + mix + mix * acc;
            int term = acc - (mix >>> (mix & 0x1f));
            mix = mix - state + (term ^ state);
            Integer.highestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                // Four passes stirring state with mix squared and (mix | state) ^ (mix & 0x207).
                state ^= mix * mix + ((mix | state) ^ mix & 0x207);
            }
            acc = (term ^ ((this.seed + state) * 149 ^ (Integer.reverse(state) ^ mix))) - (this.seed + state + ((state | mix) ^ state & 0x3a4));
            res[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        // The same insertion sort as mixAndSort. Strict comparisons leave equal values in place,
        // and descending moves larger values left.
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? res[j] < key : res[j] > key;
                if (!move) break;
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Scales each value by (k + 1) / (|mix| + 1) with k in 0 to 127. The low 32 bits of each
     * value's bit pattern feed the words, so the factor at a position depends on that value and on
     * all earlier ones.
     */
    public double[] mixDoubles(double[] vals) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157865679;
        int mix = reverse ^ 0x968d6cf;
        int i = 0;
        int u;
        if (vals == null) {
            u = 0;
        } else {
            u = Math.min(vals.length, 32);
        }
        double[] res = new double[u];
        for (; i < u; i++) {
            // The long-to-int cast keeps only the low 32 bits, which are all mantissa bits. Values
            // such as 1.0 or 2.0 therefore give bits = 0.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            // Parsed as (state - (mix ^ (state - bits))) ^ (acc * state).
            acc = state - (mix ^ state - bits) ^ acc * state;
            int seedCopy = this.seed;
            mix = acc + seedCopy + (state + state);
            // Parsed as (mix - seed) & 3, which equals (acc + 2 * state) & 3 given the line above.
            // 0 adds to acc, 1 XORs acc + mix into state, and 2 and 3 subtract state shifted by
            // bits' low five bits from acc.
            int branch = mix - seedCopy & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= state >>> (bits & 0x1f);
                } else {
                    state ^= acc + mix;
                }
            } else {
                acc += (state | acc) ^ state & 0x1b5 ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            // k is ((rotateLeft(acc, 22) + mix) ^ state) & 0x7f.
            res[i] = vals[i] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Mixes one int with seed through a single step chosen by (bitCount(v) ^ mix) & 3, then
     * returns (rotateLeft(first, 5) - third) ^ second.
     */
    public int mixInt(int v) {
        int mask = this.seed ^ v;
        int reverseBytes = Integer.reverseBytes(mask);
        int acc = 157866409;
        int mix = reverseBytes ^ 0x968d9a9;
        int term = mask - (157866409 + v);
        // which 0 rebuilds acc from a rotation of the constant and term * v. 1 rebuilds it from
        // mix and term, 2 from term and v, and 3 adjusts mix by seed.
        int which = (Integer.bitCount(v) ^ mix) & 3;
        if (which != 0) {
            if (which != 1) {
                if (which != 2) {
                    if (which != 3) {
                        term ^= 157866409 - mix + (Integer.lowestOneBit(this.seed) ^ 0x968d9a9);
                    } else {
                        int seedCopy = this.seed;
                        mix -= (seedCopy + mix) * 363 ^ ((0x968d9a9 | seedCopy) ^ 0x108);
                    }
                } else {
                    acc = Integer.bitCount(157866409) ^ term ^ (0x968d9a9 ^ v);
                }
            } else {
                acc = 157866409 * mix ^ (term + mix) * 101;
            }
        } else {
            acc = 157866409 - (Integer.rotateLeft(157866409, mix & 0x1f) - term * v);
        }
        // term - term is zero, so first is acc - v.
        int first = acc - v ^ term - term;
        int second = term + (mix - v);
        int third = mix - (v + first);
        return Integer.rotateLeft(first, 5) - third ^ second;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into tokens and returns them as an
     * array. A token ends when bits 0 and 2 of (rotateLeft(acc, 18) + mix) ^ state are both zero.
     */
    public String[] splitTokens(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157865577;
        int mix = bitCount ^ 0x968d669;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            int shift = ch & 0x1f;
            int rotateRight = Integer.rotateRight(acc, shift);
            int round = 0;
            int rounds;
            // The body runs three times, with round at 0, 1, 2. rounds is set to 3 at each check,
            // so the do-while below starts from 3.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                // Each pass sets state to acc rotated right twice by ch's low five bits, the same
                // value every time. mix takes in state and seed on each pass.
                state = Integer.rotateRight(rotateRight, shift);
                mix -= (state + mix) * 991 - (state - this.seed);
                round++;
            }
            int term = rotateRight - (rotateRight + state) * 673;
            do {
                // Passes with rounds at 3, 2, 1. mix * rounds is compared with term as signed
                // ints.
                if (mix * rounds < term) {
                    mix = (mix + ch) * 137;
                } else {
                    state ^= Integer.reverse(this.seed) ^ term;
                }
            } while (--rounds > 0);
            // Parsed as term - (term * term + (mix - seed)).
            acc = term - (term * term + (mix - this.seed));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scales each value by (k + 1) / (|mix| + 1) with k in 0 to 127. Traced through the loop, the
     * factor reduces to (((seed ^ -bits) & 0x7f) + 1) / (|seed| + 1), where bits is the low 32
     * bits of that element's pattern. With the initial seed of 413651 the divisor is 413652.
     */
    public double[] normalizeDoubles(double[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157865979;
        int mix = reverse ^ 0x968d7fb;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int term = mix - ((mix + acc) * 951 + mix * acc);
            int folded = term ^ term + bits + Integer.rotateLeft(term, state & 0x1f);
            mix = folded + (((state | folded) ^ state & 0x2f5) + (folded - this.seed));
            // acc ^= acc zeroes acc, so the rotation in the output contributes 0.
            acc ^= acc;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // state -= state + bits leaves state = -bits on every pass, and mix ^= seed ^ mix
                // sets mix to seed. Repeating the pass four times does not change that.
                state -= state + bits;
                mix ^= this.seed ^ mix;
                remaining = next;
            }
            out[i] = in[i] * (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(count, 64) longs, and none for a zero or negative count. count enters through
     * mask, and the index i enters each step.
     */
    public List<Long> generateMixed(int count) {
        int mask = seed ^ count;
        int bitCount = Integer.bitCount(mask);
        int acc = 157865702;
        int mix = bitCount ^ 0x968d6e6;
        List<Long> list = new ArrayList<>();
        int amt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < amt; i++) {
            int term = acc ^ ((mask | acc) ^ mask & 0xc1);
            // Runs once, with next = 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mask -= ((mix | mix) ^ mix & 0x25d) + (term << (0x1f & seed));
                term ^= term * mix + ((mask | next) ^ mask & 0x1de);
                remaining = next;
            }
            // mix - mix is zero, so base equals term.
            int base = term ^ mix - mix;
            int indexed = base ^ i;
            // Branches 0 and 1 derive result from mask and base, while 2 and 3 share the formula
            // built on mix.
            int branch = indexed & 3;
            int result;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    result = mask - ((mix + mix) * 869 ^ (Integer.reverseBytes(mix) ^ mix));
                } else {
                    int innerShift = mask & 0x1f;
                    delta = base << innerShift ^ Integer.rotateRight(mask, innerShift);
                    result = mask + delta;
                }
            } else {
                delta = mask - seed ^ indexed;
                result = mask + delta;
            }
            int indexShift = i & 0x1f;
            mask = result << (mix & 0x1f) ^ Integer.rotateRight(base, indexShift);
            int scaled = base ^ (mix + mix) * 955;
            acc = scaled + ((mask ^ i) + Integer.rotateLeft(scaled, indexShift));
            // High half (rotateLeft(acc, 31) - mix) ^ mask, low half acc.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - mix ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into chunks. A chunk ends when bit 1
     * of rotateLeft(acc, 7) ^ state ^ mix is zero.
     */
    public List<String> chunkStringAlt(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157865890;
        int mix = bitCount ^ 0x968d7a2;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            int term = mix - (mix + state) * 557;
            mix = term + Integer.rotateRight(term, ch & 0x1f);
            // state adds itself rotated right by seed's low five bits, so it never reads a
            // character directly.
            state += Integer.rotateRight(state, this.seed & 0x1f);
            int rounds = 4;
            do {
                // acc - acc is zero, so the first branch runs only when mix is zero. mix ^ mix is
                // also zero, so otherwise acc takes in state shifted right by mix's low five bits.
                if (acc - acc == mix) {
                    mix -= (state | mix) ^ state & 0x37e;
                } else {
                    acc ^= state >> (mix & 0x1f) ^ (mix ^ mix);
                }
            } while (--rounds > 0);
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Generates min(count, 64) longs, and none for a zero or negative count. count is folded into
     * mask and i into acc.
     */
    public List<Long> generateChained(int count) {
        int mask = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mask);
        int acc = 157866172;
        int mix = reverseBytes ^ 0x968d8bc;
        List<Long> ll = new ArrayList<>();
        int amt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < amt; i++) {
            int seedCopy = this.seed;
            int term = acc - (mask - acc - (mix ^ seedCopy));
            mix ^= seedCopy + term;
            int rounds = 2;
            do {
                // mask -= mask - term sets mask to term. After the two passes, mask holds the
                // value term had entering the second pass.
                mask -= mask - term;
                term += Integer.rotateRight(term, this.seed & 0x1f);
            } while (--rounds > 0);
            // Parsed as term + ((term * mask) ^ (mask * i)).
            acc = term + (term * mask ^ mask * i);
            for (int round = 0; round < 4; round++) {
                // Four passes. The signed test mask + round > mix picks whether acc or mix is
                // updated.
                if (mask + round > mix) {
                    acc ^= (mask << (acc & 0x1f)) - (mask + mask);
                } else {
                    mix ^= (Integer.lowestOneBit(this.seed) ^ mask) - (acc >> (this.seed & 0x1f));
                }
            }
            ll.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + mix ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return ll;
    }

    /**
     * Returns the last index whose mixed value equals needle, or -1. needle and seed start mask.
     */
    public int findIndexMixed(int[] arr, int needle) {
        int mask = seed ^ needle;
        int bitCount = Integer.bitCount(mask);
        int acc = 157865739;
        int mix = bitCount ^ 0x968d70b;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int idx = 0; idx < k; idx++) {
            int value = arr[idx];
            // Parsed as acc ^ ((acc << (value & 0x1f)) - (reverse(mix) ^ mask)).
            int term = acc ^ (acc << (value & 0x1f)) - (Integer.reverse(mix) ^ mask);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // mask + mask <= mask holds for mask from -2^30 to 0 and for mask of 2^30 or more,
                // where doubling wraps negative. It picks whether value joins mask or term is
                // recomputed from mix.
                if (mask + mask <= mask) {
                    mask += mix * value;
                } else {
                    term = (Integer.bitCount(term) ^ mix) + (mix + mix);
                }
                remaining = next;
            }
            mask += (term + mix) * 379;
            acc = term - (mask ^ mix);
            // Compares (rotateLeft(acc, 20) + mix) ^ mask with needle. A later match overwrites
            // foundIdx.
            if ((Integer.rotateLeft(acc, 20) + mix ^ mask) == needle) {
                foundIdx = idx;
            }
        }
        return foundIdx;
    }

    /**
     * Returns a running total that each element's long decreases, so out[k - 1] - out[k] recovers
     * element k's long and out[0] is its negation. Each long has acc in the low half and
     * rotateLeft(acc, 24) ^ state ^ mix in the high half.
     */
    public long[] cumulativeDiffs(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 157866082;
        int mix = reverse ^ 0x968d862;
        int r;
        if (nums == null) {
            r = 0;
        } else {
            r = Math.min(nums.length, 32);
        }
        long[] out = new long[r];
        long runTotal = 0L;
        for (int k = 0; k < r; k++) {
            int item = nums[k];
            // state loses the square of mix left by the previous element.
            state -= mix * mix;
            int term = mix + ((mix + state) * 113 + (state + acc) * 585);
            int folded = acc - (this.seed * term ^ ((term | acc) ^ term & 0x20c));
            Integer.rotateRight(state, item & 0x1f);
            Integer.reverseBytes(this.seed);
            for (int round = 0; round < 3; round++) {
                folded ^= (folded + term) * 797 - (state << (state & 0x1f));
            }
            int rounds = 2;
            do {
                // item enters only here. It is XORed into mix along with folded, folded with bits
                // 0x3ca cleared, and folded + folded.
                mix = folded ^ item ^ ((folded | folded) ^ folded & 0x3ca) ^ folded + folded;
            } while (--rounds > 0);
            // acc is replaced, so only folded and state carry this element's data forward.
            acc = (folded + state) * 973;
            runTotal -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32;
            out[k] = runTotal;
        }
        return out;
    }

    /**
     * Mixes one int with seed through four rounds on mask and mix, a three-part fold into acc and
     * a final combine.
     */
    public int digestInt(int value) {
        int mask = this.seed ^ value;
        int bitCount = Integer.bitCount(mask);
        int acc = 157865926;
        int mix = bitCount ^ 0x968d7c6;
        int index = 0;
        for (int round = 0; round < 4; round++) {
            // The rotation amount comes from value's low five bits, and the same amount recurs in
            // the final total.
            int rotateRight = Integer.rotateRight(mask, value & 0x1f);
            int seedCopy = this.seed;
            mask ^= rotateRight ^ ((mix | seedCopy) ^ mix & 0xc2);
            mix += (mix ^ seedCopy) - (mask + mask);
        }
        int[] parts = new int[3];
        int seedCopy = this.seed;
        parts[0] = mask - seedCopy;
        parts[1] = mix * mask;
        parts[2] = seedCopy + 157865926;
        // mix stays fixed here, so acc is XORed in turn with each part plus the same mix.
        for (; index < 3; index++) {
            acc ^= parts[index] + mix;
        }
        int total = (acc ^ value) + (Integer.lowestOneBit(value) ^ mix) + (Integer.rotateRight(mask, value & 0x1f) + (value ^ mix));
        int tail = mix - (total >>> (total & 0x1f) ^ ((this.seed | total) ^ total & 0x38a));
        // XORs total, mask, total rotated left by 13, and tail.
        return total ^ mask ^ Integer.rotateLeft(total, 13) ^ tail;
    }

    /**
     * Copies every entry into an insertion-ordered map keyed by prefix, the key text and the full
     * hex of a mixed word, with values as String.valueOf. The words carry across entries, so
     * suffixes depend on the input map's iteration order.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157866036;
        int mix = bitCount ^ 0x968d834;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's full hashCode enters only here.
            acc = (acc ^ key.hashCode()) + (mix ^ state);
            state ^= (mix + acc) * 667;
            mix -= (mix | acc) ^ mix & 0x1b1;
            for (int round = 0; round < 2; round++) {
                // Two passes. (acc + state) * 909 < mix is a signed, wrapped test choosing between
                // growing mix and resetting acc to 834 * state.
                if ((acc + state) * 909 < mix) {
                    mix += (mix + acc) * 713;
                } else {
                    acc = (state + state) * 417;
                }
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts strings under trimmed text plus a 0 to 1f hex suffix, kept in first-appearance order.
     */
    public Map<String, Integer> countStringsMixed(String[] lines) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 157866275;
        int mix = bitCount ^ 0x968d923;
        int i = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> map2 = new LinkedHashMap<>();
        for (int idx = 0; idx < i; idx++) {
            String s = lines[idx];
            int code;
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int rounds = 3;
            // Parsed as (state + code) & 3. Values 0 to 2 leave the words unchanged here, and 3
            // folds the hash into acc.
            int gatePick = state + code & 3;
            int nxt = 1;
            if (gatePick != 0 && gatePick != 1) {
                if (gatePick != 2) {
                    if (gatePick != 3) {
                        mix += (acc ^ mix) - state * mix;
                    } else {
                        acc = acc * mix - (mix - code);
                    }
                } else {
                    Integer.rotateLeft(state, mix & 0x1f);
                }
            }
            int term;
            do {
                // Three passes. term ends as mix with bits 0x62 cleared, taken before the last XOR
                // into mix.
                term = (mix | mix) ^ mix & 0x62;
                mix ^= (acc | acc) ^ acc & 0x2a ^ acc * term;
            } while (--rounds > 0);
            acc = (acc | mix) ^ mix & 0x279;
            // Parsed as term ^ (term + mix).
            state = term ^ term + mix;
            mix += state;
            String raw = lines[idx];
            String mixed = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x1f);
            Integer prev = map2.get(mixed);
            if (prev != null) {
                nxt = 1 + prev.intValue();
            }
            map2.put(mixed, nxt);
        }
        return map2;
    }

    /**
     * Groups elements into buckets 0 to 8, walking from the last element back to the first. The
     * LinkedHashMap lists buckets in the order they first receive a value during that walk, and
     * each list holds value ^ mix.
     */
    public Map<Integer, List<Integer>> groupByReverse(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 157865570;
        int mix = reverseBytes ^ 0x968d662;
        int i;
        if (nums == null) {
            i = 0;
        } else {
            i = Math.min(nums.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < i; idx++) {
            // i is the capped count, so for 40 elements this reads index 31 down to 0 and never
            // touches 32 to 39.
            int value = nums[i - 1 - idx];
            state ^= (acc >>> (mix & 0x1f)) - (this.seed ^ acc);
            int term = acc ^ (acc + mix) * 873;
            for (int round = 0; round < 2; round++) {
                mix += this.seed + term;
                state = state ^ mix ^ mix * round;
            }
            acc = term * term + (Integer.highestOneBit(state) ^ mix);
            // & 0x7fffffff keeps the bucket in 0 to 8.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Weights 14 bins, reading the first 64 characters last to first. Each step adds 1 to 4 to one
     * bin.
     */
    public int[] hashHistogram14(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 157866392;
        int mix = reverseBytes ^ 0x968d998;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int term = acc + (mix + ch);
            int seedCopy = this.seed;
            state += (term ^ mix) - (term + seedCopy) * 57;
            // The low two bits of lowestOneBit(seed) ^ mix pick the step. 0 adds (term + mix) *
            // 537 to mix, 1 adds a delta built from ch and state to mix, 2 XORs state rotated by
            // ch into mix, and 3 XORs (seed + state) * 411 into term.
            int sel = (Integer.lowestOneBit(seedCopy) ^ mix) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            term += Integer.bitCount(state) ^ state;
                        } else {
                            term ^= (this.seed + state) * 411;
                        }
                    } else {
                        mix ^= Integer.rotateLeft(state, ch & 0x1f);
                    }
                } else {
                    delta = (ch + state) * 587 ^ (Integer.highestOneBit(state) ^ mix);
                    mix += delta;
                }
            } else {
                delta = (term + mix) * 537;
                mix += delta;
            }
            // Parsed as term ^ (mix * term).
            acc = term ^ mix * term;
            hist[((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Ends in a gcd like euclidMix, of |p| and |q| each raised by a low byte of the words plus
     * one. The gcd is XORed with result ^ (rotateLeft(acc, 1) + mix).
     */
    public long pairMix(int p, int q) {
        int mask = p ^ q ^ this.seed;
        int bitCount = Integer.bitCount(mask);
        int acc = 157865865;
        int mix = bitCount ^ 0x968d789;
        int term;
        // bitCount is 0 to 32, so any p outside that range takes the first branch.
        if (bitCount != p) {
            acc = 157865865 + (mask + 157865865 ^ ((mix | 0x968d789) ^ mix & 0x28f));
            term = mask ^ (Integer.lowestOneBit(mix) ^ acc ^ (Integer.lowestOneBit(acc) ^ acc));
        } else {
            term = mask - (mix + mask) * 585;
        }
        int shift = term & 0x1f;
        int rotated = Integer.rotateRight(mix, shift) + (mix << shift);
        // The low two bits of lowestOneBit(p) ^ mix pick the step. 0 sets rotated to 2 * rotated +
        // mix, 1 adds rotated - acc to mix, 2 sets mix to 2 * mix - seed, and 3 adds
        // reverseBytes(acc) ^ rotated to rotated.
        int amt = (Integer.lowestOneBit(p) ^ mix) & 3;
        int delta;
        if (amt != 0) {
            int step;
            if (amt != 1) {
                if (amt != 2) {
                    delta = Integer.reverseBytes(acc) ^ rotated;
                    rotated += delta;
                } else {
                    step = mix - this.seed;
                    mix += step;
                }
            } else {
                step = rotated - acc;
                mix += step;
            }
        } else {
            delta = rotated + mix;
            rotated += delta;
        }
        int seedCopy = this.seed;
        int diff = rotated - (mix + seedCopy);
        // Parsed as diff ^ (((acc | mix) ^ (acc & 0x31f)) - seed * diff).
        int result = diff ^ ((acc | mix) ^ acc & 0x31f) - seedCopy * diff;
        long ax = Math.abs((long) p) + (result & 0xff) + 1L;
        long bx = Math.abs((long) q) + (acc & 0xff) + 1L;
        while (true) {
            long prev = ax;
            ax = bx;
            if (ax == 0L) {
                return prev ^ (result ^ Integer.rotateLeft(acc, 1) + mix);
            }
            bx = prev % ax;
        }
    }

    /**
     * Scales each value by (k + 1) / (|mix| + 1) with k in 0 to 127. mix is recomputed from
     * scratch for each element. Values reach the words only through the popcount of their low 32
     * bits, which is folded into state after state has been used for acc and mix.
     */
    public double[] transformDoubles(double[] in) {
        int state = this.seed;
        Integer.bitCount(state);
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] res = new double[n];
        int acc = 157866029;
        for (; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // term is -acc, and mix starts as term - state, since term - term is zero.
            int term = acc - (acc + acc);
            int mix = term - state ^ term - term;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Each pass sets term to -state, as term - (state + term). mix then takes in its
                // own arithmetic shift and term * mix.
                term -= state + term;
                mix ^= (mix >> (term & 0x1f)) + term * mix;
                remaining = next;
            }
            // Parsed as term ^ (state * state).
            acc = term ^ state * state;
            state ^= Integer.bitCount(bits);
            res[i] = in[i] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Produces one byte per input byte. arg enters only through the bit-reversed start value of
     * mix.
     */
    public byte[] mixBytesAlt(byte[] data, int arg) {
        int reverse = Integer.reverse(arg ^ seed);
        int acc = 157866086;
        int mix = reverse ^ 0x968d866;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] res = new byte[n];
        for (; i < n; i++) {
            byte b = data[i];
            // (acc | acc) ^ acc & 0x295 is acc with bits 0x295 cleared.
            int term = (acc | acc) ^ acc & 0x295;
            int other = acc - (Integer.highestOneBit(acc) ^ term);
            // A signed, wrapped test of term * other against 24 chooses whether mix and other are
            // updated or term is.
            if (term * other > 24) {
                other += mix << (b & 0x1f) ^ other >>> (term & 0x1f);
                mix -= Integer.reverse(term) ^ mix;
            } else {
                term = Integer.rotateLeft(term, other & 0x1f) + (seed ^ other);
            }
            int folded = term - ((seed ^ mix) - ((b | term) ^ term & 0x4d));
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Two passes, with next at 1 and then 0. When (seed ^ mix) >= mix, mix shifts left
                // by its own low five bits; otherwise other takes in a shifted and masked copy of
                // itself.
                if ((seed ^ mix) >= mix) {
                    mix <<= mix & 0x1f;
                } else {
                    other += other >>> (mix & 0x1f) ^ ((other | next) ^ other & 0x133);
                }
                remaining = next;
            }
            acc = other - seed;
            // Parsed as rotateLeft(acc, 20) ^ (folded + (folded - mix)) ^ mix. The cast keeps the
            // low eight bits.
            res[i] = (byte) (Integer.rotateLeft(acc, 20) ^ folded + (folded - mix) ^ mix);
        }
        return res;
    }
}
