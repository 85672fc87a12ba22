/*
 * Scrambles byte arrays, ints, longs, doubles, strings, string maps and int matrices into outputs
 * keyed by the public seed. Nearly every method seeds local state, acc and mix registers from seed
 * and a constant of its own, then chains them element by element, so each result depends on the
 * elements before it. The seed field is the only state the methods share, and no call order is
 * needed. Array inputs are capped at 32 elements, strings at 64 characters, generated sequences at
 * 64 values and matrices at 16 by 16. Null arrays, strings and maps are treated as empty, and no
 * method writes to its input.
 */
package app.hash59;

import app.hash14.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer {
    /**
     * Every method reads seed when it is called, so assigning a new value changes the results of
     * all later calls. Outputs repeat only while both seed and the inputs stay the same.
     */
    public int seed = 0x9F89;
    public final long baseValue = 374702520L;

    /**
     * Produces one byte for each of the first 32 input bytes. Token is folded into the starting
     * state, so the same data with a different token takes a different path. State and mix carry
     * forward from byte to byte, so changing byte k can alter output bytes k onward but none
     * before it.
     */
    public byte[] transformBytes(byte[] data, int token) {
        int state = token ^ seed;
        int mix = Integer.reverse(state) ^ 0x16558470;
        // A null array gives an empty result rather than an exception, and longer arrays are cut
        // to 32 bytes.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // data[i] is promoted to int with sign extension, so the byte 0x80 enters as
            // 0xFFFFFF80 before the OR and XOR.
            state ^= (data[i] | 0x16558470) ^ 0x10;
            int step;
            // Because & binds tighter than ^, this is ((state | C) ^ (state & 0x90)) >= state, a
            // signed comparison.
            if (((state | 0x16558470) ^ state & 0x90) >= state) {
                step = mix - (seed + mix + (374703216 + mix));
            } else {
                step = Integer.reverseBytes(0) ^ state;
            }
            int folded = step ^ (seed ^ step);
            mix = folded ^ ((state | folded) ^ state & 0x297 ^ (folded + folded) * 441);
            // The byte cast keeps only the low 8 bits, while the full 32-bit state and mix carry
            // into the next iteration.
            out[i] = (byte) (Integer.rotateLeft(374703216, 25) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus a hex tag taken from the running
     * chain. Equal tokens at different positions can therefore land under different keys.
     * Different tokens can also meet: "a" with tag "1f" and "a1" with tag "f" both give "a1f".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int acc = 374703166;
        int mix = Integer.bitCount(state) ^ 0x1655843e;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they first appear, so iteration follows first
        // occurrence.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // A null token contributes hash 0 here and an empty text part to its key below.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int step = (acc + state) * 321;
            // All three passes subtract the same amount, because state does not change inside this
            // loop.
            for (int j = 0; j < 3; j++) {
                step -= (state | state) ^ state & 0x9c;
            }
            int value = step + (Integer.reverse(h) ^ state);
            // mix & 0x1f limits the rotation distance to 0..31.
            state += ((mix | value) ^ mix & 0x19f) - Integer.rotateLeft(value, mix & 0x1f);
            int sum = state + h;
            if (sum * 95 > value) {
                mix = mix - ((value >> (seed & 0x1f)) + Integer.rotateLeft(value, h & 0x1f)) - state * value;
            } else {
                value ^= (mix + state) * 977 ^ sum * 831;
            }
            acc = value - ((state >>> (state & 0x1f)) - (Integer.highestOneBit(mix) ^ value));
            // The & 0x1f limits the tag to 0..31, which toHexString writes without padding as "0"
            // through "1f". Only the token text is trimmed.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Builds a printable string with one character per input character. It reads at most the first
     * 64 characters, from the last of those back to the first.
     */
    public String mixString(String input) {
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = seed;
        int acc = 374702857;
        int mix = Integer.reverseBytes(state) ^ 0x16558309;
        for (int i = 0; i < length; i++) {
            // With a 100-character input, length is 64 and i = 0 reads index 63. Characters past
            // index 63 are never read, and output position 0 reflects input position 63.
            char ch = text.charAt(length - 1 - i);
            // The low two bits pick the branch: 1 lowers state, 2 and 3 share the branch that
            // rebuilds mix from state and ch, and 0 adjusts mix from acc.
            int code = (Integer.highestOneBit(acc) ^ state) & 3;
            if (code != 0) {
                if (code == 1) {
                    state -= seed + mix;
                } else {
                    mix = state ^ ch;
                    mix += (seed | state) ^ state & 0x262;
                }
            } else {
                mix += (Integer.highestOneBit(ch) ^ acc) - (acc + ch);
            }
            int step = acc ^ state + ch - (Integer.lowestOneBit(state) ^ state);
            mix -= Integer.reverse(ch) ^ state ^ ((seed | mix) ^ mix & 0x35e);
            // ch & 0x1f keeps the shift within 0..31; for 'A' (65) the shift is 1.
            state ^= (mix + step) * 823 - (state << (ch & 0x1f));
            int folded = step ^ (mix >> (step & 0x1f)) - ((step | step) ^ step & 0x3a6);
            acc = folded ^ (state >>> (folded & 0x1f)) - (mix + mix) * 969;
            // Six bits plus 32 keep each output character between 32 and 95, from space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to one mixed int. State, acc and mix carry from each element
     * into the next.
     */
    public int[] transformInts(int[] input) {
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        int state = seed;
        int acc = 374702858;
        int mix = Integer.bitCount(state) ^ 0x1655830a;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            mix += state * seed;
            int step = acc + (Integer.lowestOneBit(seed) ^ acc);
            int next = step - (step << (mix & 0x1f));
            // int addition wraps modulo 2^32, so seed + mix differs from mix exactly when seed is
            // nonzero. With the default seed, every element takes this branch, and only a zero
            // seed reaches the else branch.
            if (seed + mix != mix) {
                int scrambled = state ^ (mix + next) * 637;
                // v & 0x1f is the rotation distance, so v = 33 rotates by 1.
                state = scrambled - (v * scrambled ^ Integer.rotateLeft(scrambled, v & 0x1f));
            } else {
                next -= Integer.rotateRight(next, next & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
            }
            acc = next * state;
            // Precedence groups this as (rotateLeft(acc, 20) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under token. Token enters only through Integer.bitCount(token ^
     * seed), so two tokens whose XOR with seed has the same number of set bits give identical
     * output. With the default seed, seed ^ 1 and seed ^ 2 both count 1.
     */
    public byte[] mixBytes(byte[] data, int token) {
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        int acc = 374702649;
        int mix = Integer.bitCount(token ^ seed) ^ 0x16558239;
        for (int i = 0; i < length; i++) {
            // The byte is sign-extended before highestOneBit: data[i] = 5 gives 4, while any
            // negative byte such as -1 gives 0x80000000.
            int step = Integer.highestOneBit(data[i]) ^ mix ^ (acc ^ acc);
            acc += (seed + acc) * 269 - (step + step);
            // Runs three passes with remaining = 2, 1, 0. The product may overflow and wrap
            // negative, which sends that pass to the else branch.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((mix + remaining) * 763 > 4) {
                    acc += acc * mix - (acc - seed);
                } else {
                    acc -= (mix >>> (mix & 0x1f)) + acc * step;
                }
            }
            mix = Integer.rotateRight(acc, step & 0x1f) - (acc ^ acc);
            // Runs four passes. Since + binds tighter than ^, each pass adds ((acc + mix) ^ term)
            // to acc.
            for (int j = 0; j < 4; j++) {
                acc += acc + mix ^ ((seed | step) ^ step & 0x196);
            }
            // Only the low 8 bits of the combined value are kept.
            out[i] = (byte) (step ^ Integer.rotateLeft(acc, 12) ^ mix);
        }
        return out;
    }

    /**
     * Uses the same printable mapping as mixString but reads the first 64 characters front to
     * back. For "ab", output position 0 depends on 'a' alone.
     */
    public String mixStringForward(String input) {
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = seed;
        int acc = 374702719;
        int mix = Integer.reverse(state) ^ 0x1655827f;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int step = state - (acc + acc) * 221;
            int next;
            // bitCount of a char is 0..16. XOR with step and a signed comparison with 10 pick the
            // branch, and only the first branch changes acc, by rotating it by ch's low five bits.
            if ((Integer.bitCount(ch) ^ step) > 10) {
                next = step ^ acc * acc + seed * acc;
                acc -= Integer.rotateRight(acc, ch & 0x1f);
            } else {
                next = step - (mix << (step & 0x1f) ^ (Integer.reverseBytes(seed) ^ step));
            }
            mix = next - seed;
            int rounds = 2;
            while (rounds-- > 0) {
            }
            // >>> shifts acc as unsigned, by a distance taken from acc's own low five bits.
            int folded = (acc >>> (acc & 0x1f)) - (acc ^ acc);
            state = folded - mix * folded;
            sb.append((char) (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. Count also
     * enters the starting state, so counts of 64 and 100 both give 64 values, which may differ.
     */
    public List<Long> generateSequence(int count) {
        int state = seed ^ count;
        int acc = 374703035;
        int mix = Integer.reverse(state) ^ 0x165583bb;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Parsed as (acc + i) & 3. The result is 0..3 even for negative sums, since -1 & 3 is
            // 3. Code 0 grows mix, 1 adjusts state, and 2 or 3 rebuild acc.
            int code = acc + i & 3;
            if (code != 0) {
                if (code != 1) {
                    acc = (Integer.highestOneBit(acc) ^ state) + (state + state);
                } else {
                    state -= Integer.rotateRight(acc, seed & 0x1f) - (acc + state) * 315;
                }
            } else {
                mix += mix + mix ^ seed * mix;
            }
            state += (Integer.lowestOneBit(mix) ^ mix) + (acc + acc);
            // Clears the highest set bit of mix: 0b1010 becomes 0b0010, a negative mix loses its
            // sign bit, and 0 stays 0.
            mix ^= Integer.highestOneBit(mix);
            // Parsed as acc ^ (state >>> (i & 0x1f)). Shift distances repeat every 32 steps, so i
            // = 33 shifts by 1.
            int step = acc ^ state >>> (i & 0x1f);
            acc = (step + state) * 525 ^ state - step;
            // The upper 32 bits hold the rotated mix and the lower 32 hold acc. The 0xffffffffL
            // mask stops sign extension: acc = -1 contributes 0xFFFFFFFFL, not -1L, which would
            // flip all upper bits.
            out.add((long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies every entry, with no size cap, into a new insertion-ordered map. Each key becomes
     * prefix + original key + a hex tag, and each value is passed through String.valueOf. A tag
     * depends on the entries visited before it, so results follow the input map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 374702892;
        int mix = Integer.reverse(state) ^ 0x1655832c;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Parsed as mix ^ (acc >> (state & 0x1f)).
            int step = mix ^ acc >> (state & 0x1f);
            int next = state ^ (acc + acc) * 331;
            mix = step - (step - h + (acc - step));
            Integer.rotateRight(mix, next & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix ^= (seed + acc) * 161;
            }
            acc = mix - acc;
            state = next - (next + next);
            // toHexString writes the tag as unsigned hex of up to 8 digits. If two generated keys
            // collide, put keeps the later value at the earlier key's position in iteration order.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 16 rows, and up to 16 columns per row, into one long. Rows may differ in
     * length, and null rows are skipped without touching the state.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int acc = 374702971;
        int mix = Integer.bitCount(state) ^ 0x1655837b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left: with cols = 3, j = 0 reads column 2.
                    int v = matrix[i][cols - 1 - j];
                    int step = acc ^ (state ^ v);
                    int next = step - mix * step;
                    // Parsed as (mix - next) & 3, giving 0..3 for the branch chain below.
                    int code = mix - next & 3;
                    if (code != 0) {
                        if (code != 1) {
                            if (code != 2) {
                                if (code != 3) {
                                    mix = (next | v) ^ next & 0x4b;
                                } else {
                                    int k = mix & 0x1f;
                                    state ^= Integer.rotateRight(mix, k) - (state >> k);
                                }
                            } else {
                                state = state * next - state * seed;
                            }
                        } else {
                            mix -= (state ^ state) - (seed + state);
                        }
                    } else {
                        state = seed + next;
                    }
                    acc = (next >> (state & 0x1f)) - (mix ^ mix);
                    state ^= (v + acc) * 127;
                }
            }
        }
        // The upper half is (rotateLeft(acc, 3) - mix) ^ state and the lower half is acc. A null
        // or empty matrix returns this packing of the starting values, so the result then depends
        // only on seed.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0..12 held in a TreeMap, so buckets iterate in ascending
     * order and unused buckets are absent. Each list keeps input order but stores v ^ mix rather
     * than v.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int state = seed;
        int acc = 374702957;
        int mix = Integer.reverseBytes(state) ^ 0x1655836d;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            acc ^= (state | mix) ^ state & 0x1ef;
            mix += mix >>> (state & 0x1f) ^ state * mix;
            int step = state ^ acc + v + (acc + state) * 675;
            // Parsed as (acc - seed) & 3.
            int code = acc - seed & 3;
            if (code != 0) {
                if (code != 1) {
                    if (code != 2) {
                        mix += Integer.reverseBytes(seed) ^ mix;
                    } else {
                        acc = (mix >> (acc & 0x1f)) + (acc + mix);
                    }
                } else {
                    mix += (step + mix) * 293 - (Integer.bitCount(seed) ^ acc);
                }
            } else {
                mix -= (step + v) * 489 - acc * step;
            }
            // This is a signed comparison, so any negative rotation result also passes.
            if (Integer.rotateLeft(acc, seed & 0x1f) < 9) {
                mix ^= Integer.rotateLeft(mix, step & 0x1f) + (step + seed) * 817;
            }
            // Precedence makes this (mix - mix) ^ (mix * v).
            state = mix - mix ^ mix * v;
            // The mask clears the sign bit so % 13 gives 0..12. For a raw value of -1 the mask
            // yields 2147483647, which lands in bucket 10.
            int b = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 13;
            // computeIfAbsent creates a bucket's list the first time that bucket is chosen.
            groups.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ mix);
        }
        return groups;
    }

    /**
     * Uses the same count clamp and long packing as generateSequence, with its own chain.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int acc = 374702887;
        int mix = Integer.reverse(state) ^ 0x16558327;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = mix - (mix + acc);
            int next = acc * state;
            mix = step ^ step * state - (next - state);
            // Runs two passes. mix does not change inside the loop, so both passes take the same
            // branch.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (mix + mix < 24) {
                    next ^= Integer.bitCount(seed) ^ state ^ state >>> (state & 0x1f);
                } else {
                    next = (next ^ remaining) + next * next;
                }
            }
            acc = next ^ ((seed | state) ^ state & 0x7f);
            // Upper half (rotateLeft(acc, 17) + mix) ^ state, lower half acc masked to stop sign
            // extension.
            long value = (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Uses the same 13 TreeMap buckets as groupByMod, but reads the capped values from last to
     * first.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int state = seed;
        int acc = 374703119;
        int mix = Integer.reverseBytes(state) ^ 0x1655840f;
        for (int i = 0; i < length; i++) {
            // With 40 values, length is 32, so indices 31 down to 0 are read and indices 32 onward
            // are ignored.
            int v = values[length - 1 - i];
            // highestOneBit gives 0 for v = 0 and 0x80000000 for any negative v.
            int b = Integer.highestOneBit(v) ^ mix;
            int shift = state & 0x1f;
            acc = acc + (b - Integer.rotateRight(state, shift))
                    - ((Integer.reverseBytes(state) ^ state) + Integer.rotateLeft(state, v & 0x1f));
            // The shift is unsigned except when shift is 0. Then state passes through unchanged,
            // and a negative state fails the test.
            if (state >>> shift > 25) {
                state ^= mix - v ^ state * v;
            } else {
                int cancelled = mix ^ mix;
                state -= cancelled + cancelled;
            }
            mix += ((seed | mix) ^ mix & 0x247) - (acc - mix);
            int b2 = ((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 13;
            groups.computeIfAbsent(b2, k -> new ArrayList<>()).add(v ^ mix);
        }
        return groups;
    }

    /**
     * Mixes up to 32 inputs, then returns the mixed values in sorted order. The input values
     * themselves are not sorted or returned.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        int state = seed;
        int acc = 374702800;
        int mix = Integer.reverseBytes(state) ^ 0x165582d0;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            state += Integer.highestOneBit(acc) ^ acc;
            int step = mix - state * acc;
            // Parsed as (step * v) & 3.
            int code = step * v & 3;
            if (code != 0) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            step += step >>> (v & 0x1f) ^ (step ^ state);
                        } else {
                            acc = (Integer.lowestOneBit(seed) ^ state) - (seed ^ step);
                        }
                    } else {
                        step ^= (acc + acc) * 411;
                    }
                } else {
                    acc += step + state;
                }
            } else {
                step -= Integer.rotateLeft(step, seed & 0x1f) + (state + acc) * 823;
            }
            // Parsed as (step & 0x2bc) ^ (seed | step).
            mix = step & 0x2bc ^ (seed | step);
            for (int j = 0; j < 2; j++) {
                if ((mix ^ acc) != mix) {
                    mix -= (state | mix) ^ state & 0xfe;
                } else {
                    mix += acc + j;
                }
            }
            out[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            // Each pass scans the unsorted tail for the smallest value, or the largest when
            // descending. The strict comparison keeps the first of equal values. For [5, 2, 9]
            // ascending, pass 0 picks index 1 and swaps to give [2, 5, 9].
            int bestIdx = i;
            for (int j = i + 1; j < length; j++) {
                boolean better = descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx]);
                if (better) bestIdx = j;
            }
            // When bestIdx equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose chained value equals target, or -1 if
     * none matches or the input is null or empty. Target also seeds the state, so the compared
     * values themselves depend on target.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int acc = 374703308;
        int mix = Integer.bitCount(state) ^ 0x165584cc;
        int idx = -1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // << binds tighter than &, and & tighter than ^, so the subtracted term is (mix |
            // state) ^ (mix & 0x2db) ^ (acc << (seed & 0x1f)).
            int step = state - ((mix | state) ^ mix & 0x2db ^ acc << (seed & 0x1f)) + ((v | acc) ^ acc & 0x108);
            if ((acc ^ step) >= acc) {
                int shifted = mix ^ mix >>> (mix & 0x1f);
                mix = shifted ^ ((shifted | seed) ^ shifted & 0x254 ^ acc >> (step & 0x1f));
            } else {
                acc += Integer.rotateRight(acc, step & 0x1f);
            }
            state = step ^ Integer.rotateLeft(mix, seed & 0x1f) + (mix >> (acc & 0x1f));
            int m = Integer.rotateLeft(acc, 4) ^ state ^ mix;
            // idx is overwritten on each hit and the scan continues, so if positions 3 and 7 both
            // match, 7 is returned.
            if (m == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reduces up to 32 longs to one long, packed with acc in the lower half.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int acc = 374703171;
        int mix = Integer.bitCount(state) ^ 0x16558443;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            acc -= mix + acc;
            state ^= (mix | state) ^ mix & 0x35e;
            mix = mix * seed - (state << (acc & 0x1f));
            mix = Integer.reverse(mix);
            // Folds the two halves together: 0x0000000100000002L gives 1 ^ 2 = 3.
            mix ^= (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                // Three multiplications by 381 whose overflow wraps silently.
                acc = (acc + state) * 381;
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Uses 13 buckets like groupByMod, but in a LinkedHashMap, so buckets appear in the order they
     * are first used rather than ascending.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int state = seed;
        int acc = 374702803;
        int mix = Integer.reverseBytes(state) ^ 0x165582d3;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int h = state + ((Integer.lowestOneBit(v) ^ state) - (acc - state));
            for (int j = 0; j < 2; j++) {
                h += (mix + h) * 655 ^ Integer.rotateLeft(h, acc & 0x1f);
            }
            int next = acc - (h - acc + (mix - v));
            acc = next ^ mix << (next & 0x1f);
            state = h + (Integer.reverse(h) ^ mix);
            // A signed comparison of the rotated state against the raw value picks the branch.
            if (Integer.rotateLeft(state, acc & 0x1f) > v) {
                mix = Integer.rotateRight(acc, mix & 0x1f) + (mix ^ state);
                acc -= (acc + state) * 339 - ((mix | v) ^ mix & 0x83);
            } else {
                mix += Integer.rotateLeft(acc, v & 0x1f) - ((seed | state) ^ state & 0x233);
            }
            int b = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 13;
            groups.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ mix);
        }
        return groups;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from the chain. Each result keeps its
     * input's sign, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        int state = seed;
        int acc = 374702848;
        int mix = Integer.reverse(state) ^ 0x16558300;
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the bit pattern. 1.0, 2.0 and 0.5 all have
            // zero low bits, so they enter as 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = acc - (mix + acc) * 175;
            if (((mix | mix) ^ mix & 0x21) > bits) {
                state -= Integer.bitCount(mix) ^ mix;
                mix -= t * bits;
            } else {
                t = state - t;
            }
            acc = t ^ ((state | mix) ^ state & 0x270 ^ mix + state);
            mix ^= bits;
            // The multiplier is 1..128 and the divisor is |mix| + 1, which is at least 1, so
            // |out[i]| is at most 128 times |input[i]|. mix is widened before Math.abs, so
            // Integer.MIN_VALUE becomes 2147483648.0 rather than staying negative.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, chaining state, acc and mix.
     */
    public int[] mixInts(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int state = seed;
        int acc = 374702583;
        int mix = Integer.reverseBytes(state) ^ 0x165581f7;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // Parsed as (acc << (v & 0x1f)) & 3. Any shift of 2 or more clears the two low bits,
            // so v = 5 gives code 0.
            int code = acc << (v & 0x1f) & 3;
            if (code != 0) {
                if (code == 1) {
                    acc -= state >>> (mix & 0x1f);
                } else {
                    state -= Integer.rotateRight(acc, state & 0x1f);
                }
            } else {
                state -= v ^ mix;
            }
            // This loop body runs exactly once.
            for (int j = 0; j < 1; j++) {
                // The product can overflow, so the signed comparison with mix decides the branch
                // on the wrapped value.
                if ((mix + state) * 911 < mix) {
                    mix += Integer.rotateRight(acc, state & 0x1f);
                } else {
                    state += acc;
                }
            }
            int shifted = acc + (acc >>> (seed & 0x1f));
            int rotated = Integer.rotateRight(shifted, shifted & 0x1f);
            mix = rotated - (state - seed);
            acc = shifted ^ seed + shifted;
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return out;
    }

    /**
     * out[i] is the running total after element i, built by subtracting each packed long. Long
     * arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        int state = seed;
        int acc = 374703378;
        int mix = Integer.reverse(state) ^ 0x16558512;
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // On the first element state still equals seed, so seed ^ state is 0 and the else
            // branch multiplies acc by v.
            if ((seed ^ state) >= 6) {
                mix += (Integer.reverse(v) ^ state) - Integer.rotateRight(acc, seed & 0x1f);
                state -= mix >> (v & 0x1f);
            } else {
                acc *= v;
            }
            mix ^= Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.bitCount(acc) ^ mix);
            acc -= acc - state ^ (Integer.highestOneBit(mix) ^ state);
            // Evaluates to state - (state - v), leaving state equal to v.
            state -= state - v;
            total -= (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Creates a new MixHasher on every call and XORs its mixInt result with seed. The rest is a
     * fixed chain with no loop.
     */
    public int mixWithHelper(int value) {
        int z = new MixHasher().mixInt(value) ^ seed;
        int a = Integer.reverseBytes(z) ^ 0x16558535;
        int c = 374703413;
        // The test passes when z has at least two set bits: z = 8 gives 0, so c keeps its
        // constant, while z = 12 gives 4, so c is adjusted.
        if ((Integer.highestOneBit(z) ^ z) >= 1) {
            c = 374703413 + Integer.rotateLeft(374703413, z & 0x1f);
        }
        int step = Integer.rotateRight(a, seed & 0x1f) - (a << (c & 0x1f));
        int next = step - (c + step);
        return next ^ Integer.rotateLeft(c, 6) + (a ^ (next >>> (a & 0x1f)) + (next + next) * 687);
    }

    /**
     * a and b first meet in b ^ a ^ seed, but a is also used alone later, so swapping the
     * arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int state = b ^ a ^ seed;
        int x = 0x165584ed ^ Integer.bitCount(state);
        int y = (Integer.lowestOneBit(x) ^ x) + (Integer.reverse(state) ^ state);
        // Runs three passes with remaining = 2, 1, 0. Each pass sets x to the current y, since x +
        // (y - x) = y, then updates y.
        for (int remaining = 2; remaining >= 0; remaining--) {
            x += y - x;
            y ^= y - state - (x - remaining);
        }
        int next = state + seed - (y + a);
        int spread = next ^ (seed + next) * 937;
        // Parsed as spread ^ (x * x + (spread >> (a & 0x1f))) ^ (rotateLeft(y, 7) + x).
        return spread ^ x * x + (spread >> (a & 0x1f)) ^ Integer.rotateLeft(y, 7) + x;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a seed-derived amount of 1..256, then
     * XORs the gcd with a mixing value. The return is therefore not the plain gcd of a and b.
     */
    public long gcdSeeded(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = 374702699;
        int mix = Integer.reverseBytes(state) ^ 0x1655826b;
        for (int j = 0; j < 2; j++) {
            if (mix >>> (state & 0x1f) != j) {
                state += (Integer.highestOneBit(state) ^ state) - (mix - seed);
            } else {
                acc += (Integer.bitCount(state) ^ state) + (state - j);
            }
        }
        int step = mix + (mix - seed - (acc - mix));
        int next = acc + (acc ^ step ^ state * step);
        int offset = state - (Integer.reverse(step) ^ next);
        int delta = offset - next;
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a negative
        // number. Both operands are at least 1.
        long x = Math.abs((long) a) + (offset & 0xff) + 1L;
        long y = Math.abs((long) b) + (next & 0xff) + 1L;
        // Euclid's algorithm on the seeded operands
        while (true) {
            // Trace for 12 and 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), and the
            // next pass returns with prev = 6.
            long prev = x;
            x = y;
            if (x == 0L) {
                // When x reaches 0, prev holds the gcd of the raised operands.
                return prev ^ (offset ^ Integer.rotateLeft(next, 15) ^ delta);
            }
            y = prev % x;
        }
    }

    /**
     * Spreads up to 64 characters over 7 bins, adding a weight of 1..4 per character. The bin
     * totals sum to between length and 4 times length, and empty input gives all zeros.
     */
    public int[] histogramOfChars(String input) {
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int state = seed;
        int acc = 374703450;
        int mix = Integer.bitCount(state) ^ 0x1655855a;
        int[] hist = new int[7];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int step = state ^ (Integer.bitCount(acc) ^ state);
            mix = mix + (acc - seed) ^ acc - ch;
            state = step ^ (Integer.highestOneBit(acc) ^ acc ^ (mix ^ step));
            int shift = mix & 0x1f;
            Integer.rotateLeft(mix, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= (seed + state) * 201 + mix * mix;
            }
            acc -= Integer.rotateRight(state, shift);
            // The mask keeps the index in 0..6; a raw value of -1 lands in bin 1.
            int index = ((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 7;
            // (mix & 3) + 1 is the weight added, from 1 to 4.
            hist[index] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts strings under the trimmed text plus a hex tag. The tag is computed from state, acc
     * and seed only, so it depends on the element's position and seed, not on its text.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int acc = 0x16558546 ^ Integer.reverseBytes(state);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            acc -= state + acc;
            int step = seed ^ acc;
            int next = step + ((state + step) * 135 - (Integer.reverseBytes(state) ^ state)) - ((acc ^ acc) + (state << (seed & 0x1f)));
            int doubled = next + next;
            for (int j = 0; j < 3; j++) {
                doubled += acc << (seed & 0x1f);
                acc ^= doubled - doubled;
            }
            String raw = values[i] == null ? "" : values[i].trim();
            // Null entries contribute empty text, so the key is the tag alone.
            String key = raw + Integer.toHexString((Integer.rotateLeft(doubled, 31) - acc ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, chaining state, acc and mix.
     */
    public int[] mixIntArray(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int state = seed;
        int acc = 374703197;
        int mix = Integer.bitCount(state) ^ 0x1655845d;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            mix -= (Integer.highestOneBit(seed) ^ acc) - acc * acc;
            // This loop body runs once.
            for (int j = 0; j < 1; j++) {
                if (state - mix <= state) {
                    acc += (acc >> (seed & 0x1f)) - (Integer.reverseBytes(v) ^ acc);
                } else {
                    state += state * state;
                }
            }
            int next = acc ^ v ^ Integer.rotateRight(state, state & 0x1f);
            // Runs four passes, each rotating mix by the low five bits of the current next.
            for (int j = 0; j < 4; j++) {
                next ^= Integer.rotateLeft(mix, next & 0x1f) ^ state + state;
            }
            acc = next - (next * next + (Integer.lowestOneBit(v) ^ state));
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions whose chained value equals target, or -1 if none
     * does. Target also seeds state and mix.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int acc = 374702576;
        int mix = Integer.reverseBytes(state) ^ 0x165581f0;
        int idx = -1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // Runs four rounds per element, with the shift distance set by v's low five bits.
            for (int j = 0; j < 4; j++) {
                state ^= mix >>> (v & 0x1f);
                mix += (mix + state) * 723;
            }
            acc = ((acc + state) * 161 ^ (state ^ state)) + (v + state) * 587 ^ seed + state;
            int m = Integer.rotateLeft(acc, 6) + mix ^ state;
            if (m == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Follows the same Euclid pattern as gcdSeeded, with operand offsets taken from offset and
     * mix.
     */
    public long gcd(int a, int b) {
        int state = a ^ b ^ seed;
        Integer.bitCount(state);
        int acc = 374702664;
        int product = state * 374702664;
        if (374702664 - seed != product) {
            acc = 374702664 - (state ^ state);
        } else {
            product -= (Integer.bitCount(374702664) ^ state) + (Integer.reverse(product) ^ product);
        }
        int mixed = product ^ acc;
        int mix = mixed ^ (state + seed) * 803;
        int offset = state + (mix - seed);
        int delta = product - (offset - mix);
        long x = Math.abs((long) a) + (offset & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the seeded operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (offset ^ (rotateLeft(mix, 30) + delta)).
                return prev ^ (offset ^ Integer.rotateLeft(mix, 30) + delta);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes up to 32 inputs, then returns the mixed values sorted by a stable insertion sort.
     */
    public int[] insertionSort(int[] input, boolean descending) {
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        int state = seed;
        int acc = 374703361;
        int mix = Integer.bitCount(state) ^ 0x16558501;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int step = acc + (state - mix + (state - seed));
            int rounds = 4;
            do {
                mix -= mix ^ mix;
                step -= mix * mix ^ ((step | mix) ^ step & 0x33b);
            } while (--rounds > 0);
            int next = mix + (mix + mix) * 225;
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(next, state & 0x1f) < step) {
                    next -= step * step;
                } else {
                    next ^= state + step + ((step | j) ^ step & 0x2a1);
                }
            }
            int shifted = next >>> (seed & 0x1f);
            mix = next ^ v * shifted - (state >> (next & 0x1f));
            acc = shifted + ((state + state) * 159 - (shifted ^ shifted));
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        // Trace for [3, 1, 2] ascending: key 1 shifts 3 right to give [1, 3, 2]; then key 2 shifts
        // 3 right to give [1, 2, 3].
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j;
            // Elements move right while they are greater than key, or less than key when
            // descending. Equal elements stay in place, which keeps the sort stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j stops one before the insertion slot and can be -1 when key goes to the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under token, with token folded into state and its bit count into
     * mix.
     */
    public byte[] transformBytesAlt(byte[] data, int token) {
        int state = token ^ seed;
        int acc = 374703197;
        int mix = Integer.bitCount(state) ^ 0x1655845d;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            mix += (acc >> (mix & 0x1f)) + (seed ^ state);
            int step = acc + ((state | mix) ^ state & 0x11c ^ (acc + mix) * 187);
            for (int j = 0; j < 4; j++) {
                // value is sign-extended here: (byte) 0x80 is -128, so state | value sets the
                // upper 24 bits.
                mix -= (step + mix) * 499 + ((state | value) ^ state & 0x8d);
                step += (seed | step) ^ step & 0x3b0;
            }
            int next = step ^ (mix >> (state & 0x1f) ^ Integer.rotateLeft(step, step & 0x1f));
            acc = next ^ (value ^ state) - (next >> (next & 0x1f));
            // Only the low 8 bits of the combined value survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ state);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under token, choosing one of four updates per byte.
     */
    public byte[] xorBytes(byte[] data, int token) {
        int state = token ^ seed;
        int acc = 374703251;
        int mix = Integer.bitCount(state) ^ 0x16558493;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // Precedence makes this (acc - acc) ^ (state * mix).
            mix = acc - acc ^ state * mix;
            state = (mix + mix) * 475;
            // Parsed as (Integer.bitCount(mix) ^ mix) & 3.
            int code = (Integer.bitCount(mix) ^ mix) & 3;
            if (code != 0) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            acc -= Integer.reverseBytes(seed) ^ mix;
                        } else {
                            state = ((state | state) ^ state & 0xe7) - (state & 0x3cf ^ (state | mix));
                        }
                    } else {
                        acc ^= (acc ^ state) + ((seed | acc) ^ acc & 0x38c);
                    }
                } else {
                    state += mix - value + (seed + mix) * 193;
                }
            } else {
                state = (state | acc) ^ acc & 0x1fc;
            }
            // Parsed as (rotateLeft(acc, 1) + mix) ^ state, and then narrowed to its low byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) + mix ^ state);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, folding each long to 32 bits first.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 374703126;
        int mix = Integer.reverse(state) ^ 0x16558416;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            // Folds the halves: 0x0000000100000002L becomes 3.
            int folded = (int) (v ^ v >>> 32);
            int step = mix - (acc << (mix & 0x1f) ^ state + acc);
            int next = state >>> (acc & 0x1f) ^ step * folded;
            // The product may wrap, so the signed comparison is made on the wrapped value.
            if ((acc + next) * 555 <= step) {
                next = next & 0x2a8 ^ (next | folded);
                step ^= next - step + Integer.rotateRight(next, folded & 0x1f);
            } else {
                acc -= (folded + acc) * 107;
            }
            int swapped = Integer.reverseBytes(step) ^ acc;
            acc ^= swapped - ((acc | seed) ^ acc & 0x114);
            mix = step - (Integer.lowestOneBit(seed) ^ acc ^ (next + step) * 827) - (acc - next);
            state = next - (next + mix - (seed ^ next));
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0..9 in a TreeMap, storing v ^ mix in input order.
     */
    public Map<Integer, List<Integer>> groupByTens(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int state = seed;
        int acc = 374703211;
        int mix = Integer.reverseBytes(state) ^ 0x1655846b;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int step = ((mix | acc) ^ mix & 0xc6) + (mix ^ state);
            // Runs two passes. Inside each, next works out to step, since acc - (acc - step) =
            // step.
            for (int j = 0; j < 2; j++) {
                int next = acc - (acc - step);
                acc = next ^ (step ^ state) + Integer.rotateRight(next, seed & 0x1f);
            }
            acc ^= (acc | state) ^ acc & 0x38e;
            mix = step - (step - step ^ acc - seed);
            // The mask keeps the bucket in 0..9; a raw value of -1 lands in bucket 7.
            int b = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 10;
            groups.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ mix);
        }
        return groups;
    }

    /**
     * Mixes one int with a fixed number of rounds and no data-dependent loop count.
     */
    public int scramble(int value) {
        // steps holds the two shift sources used by the acc loop, one per pass.
        int[] steps = new int[2];
        int state = seed ^ value;
        int acc = 374702657;
        int mix = Integer.reverseBytes(state) ^ 0x16558241;
        steps[0] = state + state;
        steps[1] = (mix + value) * 553;
        for (int j = 0; j < 2; j++) {
            acc = acc + state ^ state >>> (steps[j] & 0x1f);
        }
        int next = state ^ ((acc | value) ^ acc & 0x6d) + ((state | mix) ^ state & 0x134);
        int rounds = 2;
        // The do-while runs twice, with rounds 2 and then 1, and mix is reset from next each time.
        do {
            next += (mix ^ next) + (acc ^ next);
            mix = next - rounds;
        } while (--rounds > 0);
        int rotated = Integer.rotateRight(acc, seed & 0x1f);
        int combined = mix + (acc * seed ^ rotated);
        int rotatedNext = Integer.rotateRight(next, value & 0x1f);
        int spread = next + (next + next - (rotatedNext + value));
        return combined - value ^ (spread ^ spread) ^ combined ^ (spread ^ Integer.rotateLeft(rotatedNext, 25));
    }

    /**
     * out[i] is the running sum of the packed longs for elements 0..i. Long addition wraps on
     * overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        int state = seed;
        int acc = 374703360;
        int mix = Integer.reverse(state) ^ 0x16558500;
        long total = 0L;
        for (int i = 0; i < length; i++) {
            // A fresh terms array per element holds four values, each weighted by mix and added to
            // step.
            int[] terms = new int[4];
            int v = values[i];
            int step = acc ^ (state + acc) * 443 + (state + mix) * 687;
            terms[0] = Integer.reverseBytes(seed) ^ mix;
            terms[1] = state >>> (v & 0x1f);
            terms[2] = step * v;
            terms[3] = (v + step) * 117;
            for (int j = 0; j < 4; j++) {
                step += terms[j] * mix;
            }
            acc = (step ^ (Integer.lowestOneBit(step) ^ state)) + ((state | state) ^ state & 0x332);
            total += (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. Each value affects the result only through
     * the rotation distance values[i] & 0x1f.
     */
    public int[] rotateInts(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int state = seed;
        int acc = 374703271;
        int mix = Integer.reverseBytes(state) ^ 0x165584a7;
        for (int i = 0; i < length; i++) {
            // values[i] & 0x1f sets the rotation, so 3 and 35 rotate state by the same 3 bits.
            int step = acc - Integer.rotateLeft(state, values[i] & 0x1f);
            state = Integer.rotateLeft(mix, seed & 0x1f);
            int shifted = step - (step >>> (seed & 0x1f));
            int next = shifted + ((shifted >> (state & 0x1f)) - (state - seed));
            acc = next - ((state | next) ^ state & 0x4d) ^ (state ^ mix);
            out[i] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }
        return out;
    }

    /**
     * Mixes one int through a short chain and a four-way branch.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int acc = 374703208;
        int mix = Integer.reverseBytes(state) ^ 0x16558468;
        // Two passes, and the condition is rechecked after state may have changed.
        for (int j = 0; j < 2; j++) {
            if ((state ^ mix) == 9) {
                state = (state + mix) * 153 ^ (seed + state) * 75;
            }
        }
        int step = mix ^ (374703208 + seed) * 535 - ((0x16558468 | value) ^ 0x48);
        int next = step ^ (state + 374703208 ^ 374703208 + step);
        // Parsed as ((next + state) * 463) & 3.
        int code = (next + state) * 463 & 3;
        if (code != 0) {
            if (code != 1) {
                if (code != 2) {
                    state ^= 0x16558468 ^ state;
                } else {
                    acc = 374703208 - (Integer.rotateRight(state, seed & 0x1f) - (next + next) * 175);
                }
            } else {
                state = (state ^ seed) - Integer.rotateRight(next, value & 0x1f);
            }
        } else {
            acc = next - 374703208 ^ (value ^ next);
        }
        int adjusted = state - (Integer.bitCount(acc) ^ state);
        return Integer.rotateLeft(acc, 25) - next ^ adjusted - (next + adjusted);
    }

    /**
     * Mixes one int through fixed loops of three and four passes.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int acc = 374703353;
        int mix = Integer.reverseBytes(state) ^ 0x165584f9;
        int step = state - (374703353 + state) * 211;
        Integer.highestOneBit(mix);
        for (int j = 0; j < 3; j++) {
            acc += (seed | step) ^ step & 0x330;
        }
        int next = acc ^ (step >>> (mix & 0x1f) ^ acc * acc);
        int result = step + (next + mix);
        // Each of the four passes rotates next by the low five bits of result - value.
        for (int j = 0; j < 4; j++) {
            int diff = result - value;
            result = Integer.rotateRight(next, diff & 0x1f) ^ diff - mix;
        }
        return Integer.rotateLeft(next, 29) - mix ^ result;
    }

    /**
     * Combines two ints. Besides their XOR with seed, a is also used alone, so the order of the
     * arguments matters.
     */
    public int combinePair(int a, int b) {
        int state = b ^ a ^ seed;
        Integer.reverse(state);
        int acc = (state ^ state) - 749406922;
        int mix = 374703461 - (state + seed);
        // state >>> s equals state only when s is 0 or state is 0. The default seed has s = 9, so
        // this branch runs only when a ^ b equals seed.
        if (state >>> (seed & 0x1f) == state) {
            state += (state | state) ^ state & 0x99;
            acc = acc * a - (state + a);
        } else {
            mix -= mix - acc ^ mix - state;
        }
        int rounds = 3;
        // Runs three passes with rounds 3, 2, 1.
        do {
            if (((state | rounds) ^ state & 0x65) >= rounds) {
                state ^= mix * a ^ (mix ^ state);
            } else {
                acc = state >>> (state & 0x1f);
            }
        } while (--rounds > 0);
        int combined = state + (acc - state);
        return combined * mix ^ combined ^ Integer.rotateLeft(mix, 2) - acc;
    }

    /**
     * Follows the same Euclid pattern as gcdSeeded, with operand offsets taken from offset and
     * acc.
     */
    public long gcdMixed(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = 374702723;
        int mix = Integer.reverse(state) ^ 0x16558283;
        int step = state - (Integer.rotateRight(374702723, seed & 0x1f) + state * state);
        int bits = Integer.bitCount(step) ^ 0x16558283;
        int offset = step + (bits - (mix + seed) * 889) + 374702594;
        int next;
        if ((offset + seed) * 713 == 374702723) {
            int base = -990706226 - (374702723 - offset);
            next = base ^ (base ^ a) + (base + a);
        } else {
            next = mix + (mix + a) * 281;
        }
        int spread = next + (next - seed);
        int rounds = 4;
        // Runs four passes with rounds 4 down to 1. The test depends on spread and acc, and acc
        // may change between passes.
        do {
            if (acc >> (spread & 0x1f) >= acc) {
                offset += offset ^ offset;
            } else {
                acc = acc & 0x255 ^ (acc | acc);
            }
        } while (--rounds > 0);
        int square = spread + spread * spread;
        long x = Math.abs((long) a) + (offset & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the seeded operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (offset ^ (rotateLeft(acc, 30) - square)).
                return prev ^ (offset ^ Integer.rotateLeft(acc, 30) - square);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last of the first 32 positions whose chained value equals target, or -1 if none
     * does.
     */
    public int locateMatch(int[] values, int target) {
        int state = seed ^ target;
        int acc = 374702872;
        int mix = Integer.reverseBytes(state) ^ 0x16558318;
        int idx = -1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // terms holds two values for this element, acc - seed and state shifted left by v's
            // low five bits.
            int[] terms = new int[2];
            int v = values[i];
            terms[0] = acc - seed;
            int shift = v & 0x1f;
            terms[1] = state << shift;
            for (int j = 0; j < 2; j++) {
                acc = acc + mix + (terms[j] ^ state);
            }
            mix = mix ^ Integer.rotateLeft(state, mix & 0x1f) ^ Integer.rotateLeft(state, shift);
            acc = (mix >> ((acc ^ Integer.rotateRight(state, acc & 0x1f)) & 0x1f)) - (state - mix);
            if (state - mix == mix) {
                state ^= seed + state ^ state * acc;
            } else {
                mix -= acc ^ acc ^ state - acc;
            }
            int m = Integer.rotateLeft(acc, 5) ^ state ^ mix;
            // A later match overwrites idx, so the highest matching position wins.
            if (m == target) {
                idx = i;
            }
        }
        return idx;
    }
}
