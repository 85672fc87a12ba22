/*
 * Deterministic integer mixing over ints, longs, doubles, bytes, strings, string maps and int
 * pairs. Each result depends only on the public seed field and the arguments, and mixInt also uses
 * BitMixer.foldInt. Most methods start a local state word from seed, sometimes xored with a key or
 * argument, and derive acc and mix from it and a method-specific constant. They then walk the
 * input (arrays up to 32 elements, single string arguments up to 64 chars, maps in full), updating
 * those three words with wrapping int arithmetic. Outputs come from a final rotate, add and xor of
 * the three words, per element or once. No method writes a field, so calls may come in any order.
 */
package app.hash143;

import app.hash143.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Array inputs are
 * capped at 32 elements and string inputs at 64 characters.
 */
public final class HashMixer3 {

    /**
     * Read by every method, often again inside the loops, so a different seed can give different
     * results for the same input; it is public and not final, so callers may change it between
     * calls.
     */
    public int seed = 222301;
    public final long salt;

    public HashMixer3() {
        salt = 542846394L;
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 6, walking from the last kept element back to
     * the first, so [a, b, c] is mixed as c, b, a. Each stored entry is the value xored with that
     * step's mix, not the value itself. Lists keep arrival order, and keys appear in the order
     * they are first hit. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846754;
        int mix = reverseBytes ^ 0x205b2f22;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Elements past index 31 are ignored; for a 40-element array count is 32 and the loop
            // reads indices 31 down to 0.
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            Integer.rotateRight(state, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Runs twice with mix and state unchanged inside, so acc drops by twice (mix -
                // state), wrapping on overflow.
                acc -= mix - state;
            }
            acc -= mix * value - Integer.rotateLeft(mix, mix & 0x1f);
            int delta = state - seed;
            int step = mix - (Integer.rotateRight(state, acc & 0x1f) ^ delta);
            mix = step ^ (step + step) * 837;
            state = (Integer.lowestOneBit(acc >>> (mix & 0x1f)) ^ mix) + (acc ^ mix);
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..6; a
            // negative sum would otherwise give a negative key. Because ^ binds looser than +, the
            // rotated acc is added to mix before the xor with state.
            int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            // Creates a bucket's list on first use; later values landing in the same bucket append
            // to it.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Counts occurrences of keys built from each string, trimmed, plus a hex suffix taken from the
     * mixing state, for up to 32 entries in order. Equal strings merge into one count only when
     * their suffixes also match, and the suffix depends on everything mixed so far. A null entry
     * contributes a key built from an empty string. A null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542846403;
        int mix = reverse ^ 0x205b2dc3;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = texts[idx];
            if (text != null) {
                text.hashCode();
            }
            int step = mix + (acc - acc - (state ^ acc));
            int next = acc + (Integer.lowestOneBit(seed) ^ acc ^ (acc + step) * 715);
            mix = step ^ (state - next ^ (Integer.bitCount(next) ^ next));
            acc = next + (next ^ next);
            // The low two bits of mix - seed choose one of four updates; the subtraction runs
            // before the mask because - binds tighter than &.
            int sel = mix - seed & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= acc - state;
                    } else {
                        acc += mix ^ state;
                    }
                } else {
                    mix = state >>> (mix & 0x1f);
                }
            } else {
                acc ^= mix * acc ^ mix - acc;
            }
            String raw = texts[idx];
            // The suffix value is in 0..31, printed by toHexString as 0 through 1f; for example
            // trimmed text "ab" with value 26 gives the key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            // A repeated key stores its old count plus one. LinkedHashMap keeps the key at its
            // first-insertion position when the count is replaced.
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Maps each of the first 32 values to one output int at the same position. Each output also
     * depends on every earlier element through state, acc and mix. A null array gives an empty
     * array.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846448;
        int mix = bitCount ^ 0x205b2df0;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // The low two bits of acc squared pick the update for this element before mix and acc
            // are recomputed.
            int sel = acc * acc & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    state = Integer.rotateLeft(acc, value & 0x1f) ^ (seed ^ mix);
                } else if (sel != 2) {
                    mix = Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    step = acc << (acc & 0x1f);
                    acc ^= step;
                }
            } else {
                step = mix * mix + Integer.rotateLeft(acc, seed & 0x1f);
                acc ^= step;
            }
            mix -= acc + mix + (acc ^ state);
            acc = acc + (mix - state) + (mix * state ^ ((seed | state) ^ state & 0x2a7));
            // Grouped as ((rotateLeft(acc, 21) - mix) ^ state), since ^ is evaluated after -.
            out[idx] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, starting from seed xor count, so count sets both the
     * length and the starting state. For example, count 100 gives 64 entries and count -3 gives an
     * empty list.
     */
    public List<Long> longSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 542847253;
        int mix = bitCount ^ 0x205b3115;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // rev counts down from limit - 1 to 0 and feeds step and the terms, so entry idx also
            // depends on how many entries were requested.
            int rev = limit - 1 - idx;
            int base = state + ((state | mix) ^ state & 0x13e);
            int step = base - (acc ^ seed ^ base + rev);
            // A signed comparison of the arithmetically shifted mix against acc decides whether
            // mix and acc are updated or only step is recomputed.
            if (mix >> (step & 0x1f) >= acc) {
                mix ^= step * mix;
                acc += step + step + (Integer.highestOneBit(mix) ^ step);
            } else {
                step = mix << (mix & 0x1f) ^ seed * mix;
            }
            int[] terms = new int[4];
            state = step + mix ^ (step ^ acc);
            acc ^= (mix >>> (seed & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f);
            mix = mix >> (mix & 0x1f) ^ (acc + rev) * 57;
            terms[0] = acc - mix;
            terms[1] = mix * rev;
            terms[2] = (rev + state) * 759;
            terms[3] = acc * mix;
            // Folds the four terms into state in a fixed order, multiplying by 811 after each
            // addition; reordering the terms changes the result.
            for (int round = 0; round < 4; round++) {
                state = (state + terms[round]) * 811;
            }
            // The high 32 bits hold the mixed word and the low 32 bits hold acc as unsigned; mixed
            // word 1 with acc -1 gives 0x00000001FFFFFFFF. The mask keeps acc's sign from
            // overwriting the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int after passing it through BitMixer.foldInt, using seed and the folded value for
     * the starting state and for shift distances.
     */
    public int mixInt(int x) {
        BitMixer bitMixer = new BitMixer();
        int folded = bitMixer.foldInt(x);
        int state = seed ^ folded;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542847112;
        int mix = reverseBytes ^ 0x205b3088;
        // Adding a constant and comparing with the same constant holds exactly when state is zero
        // under wrapping arithmetic. Here that means folded equals seed.
        if (state + 542847112 == 542847112) {
            state -= (seed + mix) * 865;
            mix += 542847112 - folded;
        } else {
            acc = 0x205b3088 ^ (state - folded ^ 542847112 + mix);
        }
        // Only the low five bits of folded are used as the rotation, the same range Java uses for
        // int shift distances.
        int shift = folded & 0x1f;
        int rotated = Integer.rotateRight(state, shift) + mix * acc;
        int spread = acc - rotated ^ Integer.rotateLeft(acc, shift);
        int left = state ^ (Integer.rotateLeft(spread, rotated & 0x1f) ^ Integer.rotateLeft(spread, seed & 0x1f));
        int right = ((folded | spread) ^ spread & 0x3e0) + (spread << (spread & 0x1f)) ^ rotated;
        // Grouped as ((left - ((left << r) + rotateLeft(right, ...))) ^ (rotateLeft(spread, 18) -
        // right)), because ^ is evaluated after + and -.
        return left - ((left << (right & 0x1f)) + Integer.rotateLeft(right, left & 0x1f)) ^ Integer.rotateLeft(spread, 18) - right;
    }

    /**
     * Combines two ints through base = second ^ first ^ seed, so swapping the arguments leaves
     * base alone. first also enters the branch test and the shift distance in the else arm, so the
     * result is not symmetric in general.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ seed;
        int mix = Integer.reverse(base) ^ 0x205b2fd9;
        int acc = base + (mix + base ^ (mix ^ mix)) + (mix + 542846937) * 491;
        int square = mix ^ acc * acc;
        // acc - acc is zero, so level starts at the constant 542846937 whatever the inputs.
        int level = 542846937 - (acc - acc);
        int result;
        if (level - first == first) {
            level -= square * square - (square ^ square);
            result = acc + ((acc + acc) * 963 - (square - seed));
        } else {
            result = acc ^ (level + level) * 185 - (square >> (first & 0x1f));
        }
        // The rotated term depends only on seed, square and level; result and square are then
        // xored in.
        return Integer.rotateLeft((seed + square) * 431 ^ level * seed ^ level, 4) ^ result ^ square;
    }

    /**
     * Buckets up to 32 values into keys 0..9, reading from the last kept element backwards and
     * storing each value xored with the step's mix. The TreeMap makes iteration visit bucket keys
     * in ascending numeric order rather than in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542847105;
        int mix = bitCount ^ 0x205b3081;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int high = Integer.highestOneBit(seed) ^ mix;
            state = state - (high ^ (acc ^ seed)) ^ mix - mix - (mix + mix) * 389;
            int blend = acc ^ state;
            // The low two bits of state * acc select one of four updates. Only the sel 3 arm reads
            // the element value before mix is recomputed.
            int sel = state * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int step;
                    if (sel != 2) {
                        if (sel != 3) {
                            state -= (state | seed) ^ state & 0x167 ^ (seed ^ blend);
                        } else {
                            step = state + acc - (state ^ value);
                            acc += step;
                        }
                    } else {
                        step = (acc + blend) * 667 + (state >> (state & 0x1f));
                        acc += step;
                    }
                } else {
                    acc -= acc ^ acc ^ seed * blend;
                }
            } else {
                state = ((blend | state) ^ blend & 0x3b7) + (Integer.bitCount(state) ^ blend);
            }
            int folded = blend - ((state | acc) ^ state & 0xf6);
            mix = folded - (folded * state - (state - folded));
            // The sign bit is cleared before % 10, so keys stay in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 10;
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
     * Sixteen-bucket variant: keys 0..15 in first-use order, with elements read from last to first
     * and stored xored with mix.
     */
    public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846675;
        int mix = reverseBytes ^ 0x205b2ed3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; idx < count; idx++) {
            int value = values[count - 1 - idx];
            state ^= mix + acc - state * mix;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(state, shift) + (acc & 0x9a ^ (acc | state));
            acc = rotated - (Integer.rotateLeft(rotated, rotated & 0x1f) ^ Integer.rotateLeft(state, shift));
            // Wrapping subtraction: state 100 and value 50 give 50 and take the first arm, while
            // state 10 and value 50 give -40 and take the second.
            if (state - value > 16) {
                acc += mix * state ^ acc + acc;
                mix -= state ^ mix ^ (state + state) * 167;
            } else {
                mix ^= mix - seed - (acc + value) * 643;
            }
            // Clearing the sign bit keeps the remainder in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 16;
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
     * Copies each entry into a new LinkedHashMap under prefix + key + hex tag, with each value
     * converted by String.valueOf, so a null value becomes "null". The tag chains across entries
     * in the input's iteration order, so the same entries in another order can get different tags.
     * A null map returns an empty map and a null prefix counts as empty. The map size is not
     * capped.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542846458;
        int mix = reverse ^ 0x205b2dfa;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes the text "null" and is hashed as that string.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = state - (acc - seed ^ (hashCode + state) * 231);
            acc = (mix + step) * 681;
            int low = mix + (Integer.lowestOneBit(seed) ^ mix);
            mix = low + (acc ^ low ^ low * step);
            state = (step + seed) * 805 ^ acc >> (step & 0x1f);
            // Four rounds with state fixed: acc is remixed from itself and mix, and mix drops by
            // (seed + state) * 133 each time.
            for (int round = 0; round < 4; round++) {
                acc ^= acc * state - ((mix | mix) ^ mix & 0xfb);
                mix -= (seed + state) * 133;
            }
            // Example: prefix "p", key "k" and tag value 26 give "pk1a"; negative tags print as
            // eight hex digits. If two input keys produce the same output key, the later put
            // replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in order into one long. Each element enters only as its high and low
     * halves xored into an int.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542846965;
        int mix = reverse ^ 0x205b2ff5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // value ^ value >>> 32 leaves high xor low in the lower 32 bits, which the cast keeps;
            // for 0x0000000100000002 that is 3.
            mix = mix & 0x3af ^ ((int) (value ^ value >>> 32) | mix);
            int step = (acc ^ (acc - mix ^ (Integer.lowestOneBit(state) ^ acc))) + state;
            // Equals step * 26 under wrapping arithmetic, since 185 - 159 = 26.
            acc = step * 185 - step * 159;
            for (int round = 0; round < 3; round++) {
                int shift = acc & 0x1f;
                mix -= Integer.rotateLeft(mix, shift) ^ (seed ^ acc);
                acc += (acc << shift) + (state + acc) * 481;
            }
            state -= Integer.lowestOneBit(mix) ^ mix;
        }
        // Packs the mixed word into the high half and acc, unsigned, into the low half. A null or
        // empty array still returns the value built from the starting words.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies entries under prefix + key + hex tag like prefixKeys, but the key's text enters the
     * chain only through its hashCode, used as a shift distance for mix before subtracting from
     * acc. A null map returns an empty map, a null prefix counts as empty, and values become
     * strings via String.valueOf.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542847092;
        int mix = bitCount ^ 0x205b3074;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Bits of reversed acc xored with state choose among three updates; values 2 and 3
            // share the last arm.
            int sel = (Integer.reverse(acc) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state -= Integer.lowestOneBit(acc) ^ mix ^ (seed ^ state);
                } else {
                    mix = state * state;
                }
            } else {
                state = Integer.reverseBytes(state) ^ mix;
            }
            int doubled = mix + mix;
            int diff = state - doubled;
            state = diff ^ doubled + (diff + diff);
            // Only the low five bits of hashCode matter here, so keys whose hashCodes share those
            // bits shift mix by the same distance.
            acc -= mix << (hashCode & 0x1f);
            mix -= Integer.rotateLeft(mix, seed & 0x1f);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last kept element first, into one long with the same high/low packing
     * as hashLongs.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846486;
        int mix = bitCount ^ 0x205b2e16;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Xoring the long with its upper half and casting leaves high ^ low as an int.
            int folded = (int) (value ^ value >>> 32);
            int square = state + state * state;
            int shift = folded & 0x1f;
            int step = square - ((square >>> shift) + (mix - seed));
            // lowestOneBit(acc) ^ acc is acc with its lowest set bit cleared; when it differs from
            // step, acc changes, otherwise mix does.
            if ((Integer.lowestOneBit(acc) ^ acc) != step) {
                acc += Integer.rotateLeft(mix, seed & 0x1f) ^ mix - seed;
            } else {
                mix += (acc + 1) * 959;
            }
            state = (step ^ (mix >> shift ^ ((acc | step) ^ acc & 0x90))) + ((acc | mix) ^ acc & 0x214);
            int next;
            // A signed comparison decides whether mix is also multiplied by state in this step.
            if ((seed ^ acc) >= state) {
                next = acc - (Integer.lowestOneBit(folded) ^ acc ^ (state + mix) * 309);
                mix *= state;
            } else {
                next = acc ^ (folded + mix) * 859;
            }
            acc = next - (Integer.rotateRight(state, mix & 0x1f) - next * next);
        }
        // High half is the mixed word and low half is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Uses the arguments only through first ^ second ^ seed, so swapping them gives the same
     * result. Any pairs with equal xor also collide, such as (5, 3) and (6, 0).
     */
    public int mixTwo(int first, int second) {
        int base = first ^ second ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0x205b3083;
        int spread = mix ^ (mix + mix) * 691;
        int doubled = spread + spread;
        int offset = 542847107 - (doubled * 781 - (542847107 - base));
        int result = base + (seed + base);
        // Xoring the same value three times leaves result ^ doubled, since two of the xors cancel.
        for (int round = 0; round < 3; round++) {
            result ^= doubled;
        }
        // Grouped as result ^ (rotateLeft(offset, 19) + spread).
        return result ^ Integer.rotateLeft(offset, 19) + spread;
    }

    /**
     * Maps each of the first 64 chars, in order, to one char in 32..95, so the output length is
     * min(length, 64). Each output char depends on its input char and on all earlier ones. A null
     * text gives an empty string.
     */
    public String scrambleString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542847150;
        int mix = bitCount ^ 0x205b30ae;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int step = mix ^ (acc + acc ^ Integer.rotateRight(state, mix & 0x1f));
            int sum = acc + ((Integer.reverse(seed) ^ state) + (Integer.lowestOneBit(step) ^ step));
            Integer.rotateLeft(step, ch & 0x1f);
            // Four rounds with state fixed, each subtracting (state + state) * 639 - (state -
            // step) from step.
            for (int round = 0; round < 4; round++) {
                step -= (state + state) * 639 - (state - step);
            }
            int rotated = sum - Integer.rotateRight(sum, seed & 0x1f);
            int shifted = rotated + ((step >> (rotated & 0x1f)) + (step - state));
            mix = step * state + (Integer.bitCount(ch) ^ shifted);
            int diff = shifted - (shifted + state);
            acc = diff - (((mix | diff) ^ mix & 0x351) + (mix - ch));
            // The low six bits give 0..63, and adding 32 shifts them into printable ASCII; 0 maps
            // to ' ' and 63 to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of the first 32 doubles, position by position, by (k + 1) / (|mix| + 1), where k
     * in 0..127 comes from the mixing state. Only the low 32 bits of each value's bit pattern feed
     * the mixing.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846716;
        int mix = bitCount ^ 0x205b2efc;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // The cast keeps the low half of doubleToLongBits; for 1.0 that half is zero, so
            // values whose low 32 bits are zero feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc = (acc ^ ((state | acc) ^ state & 0x15 ^ ((mix | acc) ^ mix & 0x217))) + (state >>> (mix & 0x1f));
            mix -= (mix | acc) ^ mix & 0xd1;
            if ((Integer.lowestOneBit(state) ^ mix) == state) {
                acc += seed + mix;
                mix -= (bits | acc) ^ acc & 0x3b5 ^ mix >>> (state & 0x1f);
            } else {
                state ^= (state >> (bits & 0x1f)) + seed * acc;
            }
            int step = state - (((mix | state) ^ mix & 0xbd) + Integer.rotateLeft(acc, seed & 0x1f));
            state = step + (step ^ acc ^ (seed + mix) * 479);
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive, and the +1
            // keeps the divisor at least 1. Example: value 2.0, masked k 3, mix -1 gives 2.0 * 4 /
            // 2 = 4.0. A zero input gives zero and NaN stays NaN.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * matches or the array is null. The test compares a value mixed from the element, seed and
     * target, not the element itself. The scan does not stop early, so a later match replaces an
     * earlier one.
     */
    public int indexOfValue(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846757;
        int mix = reverseBytes ^ 0x205b2f25;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int step = acc + ((values[idx] ^ acc) + (Integer.highestOneBit(state) ^ acc));
            state = mix + step;
            acc = step - state * 557;
            for (int round = 0; round < 2; round++) {
                acc += Integer.highestOneBit(seed) ^ acc;
                state += ((acc | seed) ^ acc & 0x3af) - (Integer.reverse(seed) ^ acc);
            }
            // Grouped as ((rotateLeft(acc, 24) - mix) ^ state) before the equality test.
            if ((Integer.rotateLeft(acc, 24) - mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps the first 64 chars, read from the last of them back to the first, to chars in 32..95.
     * Output char i comes from input char limit - 1 - i, so "abc" is processed as c, b, a. A null
     * text gives an empty string.
     */
    public String scrambleStringReverse(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846665;
        int mix = bitCount ^ 0x205b2ec9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int low = state ^ (acc - acc ^ ((state | ch) ^ state & 0x361));
            int high = mix + ((mix + ch) * 511 ^ mix >>> (mix & 0x1f));
            acc -= (high + low) * 367;
            for (int round = 0; round < 2; round++) {
                high ^= (low ^ Integer.reverseBytes(seed)) + (high >>> (acc & 0x1f));
                low = (Integer.highestOneBit(seed) ^ high) + (acc ^ seed);
            }
            // A signed arithmetic shift of low is compared with 22, and the result picks whether
            // low or acc absorbs the extra mixing.
            if (low >> (high & 0x1f) >= 22) {
                low -= Integer.bitCount(ch) ^ high ^ (acc ^ high);
            } else {
                acc ^= low - acc ^ (Integer.bitCount(low) ^ acc);
            }
            // cancel is zero, so mix becomes the rotation of high alone.
            int cancel = acc ^ acc;
            mix = Integer.rotateLeft(high, acc & 0x1f) ^ cancel;
            state = low + (low >> (low & 0x1f) ^ Integer.rotateLeft(acc, mix & 0x1f));
            // Six low bits plus 32 give a char between ' ' and '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes each of the first 32 values into an int and then sorts those outputs, so the result no
     * longer lines up with input positions; descending reverses the order. A null array gives an
     * empty array.
     */
    public int[] insertionMixInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542846558;
        int mix = reverse ^ 0x205b2e5e;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int step = mix - ((mix << (acc & 0x1f)) + (state + state));
            if (acc - acc == step) {
                acc -= (state ^ seed) + (state >> (seed & 0x1f));
                step -= step * state;
            } else {
                acc -= Integer.rotateLeft(acc, step & 0x1f);
            }
            int blend = state + (seed * state ^ (acc + acc) * 397);
            state = blend - ((blend | value) ^ blend & 0x3c);
            mix = step - value ^ ((value | state) ^ state & 0x12f);
            for (int round = 0; round < 3; round++) {
                acc += acc - mix;
                // Shifts state left by seed & 0x1f three times. When that amount is 11 or more, 33
                // or more bits are pushed out in total and state becomes zero.
                state <<= seed & 0x1f;
            }
            out[idx] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int prev;
            // The strict comparison stops at equal values, so the sort is stable. Ascending [3, 1,
            // 2] becomes [1, 3, 2] after pos 1 and [1, 2, 3] after pos 2.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            // prev + 1 is the first slot that was not shifted, or 0 when every earlier element
            // moved up.
            out[prev + 1] = current;
        }
        return out;
    }

    /**
     * Mixes up to 32 values into outputs and then orders them with a selection sort, where
     * descending picks the largest remaining value first. acc starts from the bit count of seed
     * and afterwards depends on state.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x205b30a4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc - Integer.rotateLeft(acc, 4);
            state += state * value - ((step | step) ^ step & 0xc4);
            for (int round = 0; round < 3; round++) {
                // Three rounds of multiply-and-add on state using fixed constants; state alone
                // feeds them.
                state = state * 542847140 + (state ^ 0x205b30a4) + 542847140;
            }
            for (int round = 0; round < 2; round++) {
                step += step + value;
                state += state * state;
            }
            acc = step - (seed ^ state);
            // Grouped as (rotateLeft(542847140, 20) + acc) ^ state; the rotated constant is the
            // same for every element.
            out[idx] = Integer.rotateLeft(542847140, 20) + acc ^ state;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                // The strict comparison keeps the earliest of equal candidates as best. Ascending
                // [3, 1, 2] swaps 1 to the front on the first pass, giving [1, 3, 2], then swaps 2
                // and 3.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            // When best equals pos, this swap leaves the array unchanged.
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Mixes two ints through their xor with seed. first also steers a four-way selector and, in
     * two arms, is folded into acc.
     */
    public int mixWithSalt(int first, int second) {
        int base = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 542846901;
        int mix = reverseBytes ^ 0x205b2fb5;
        int spread = base ^ Integer.rotateRight(mix, base & 0x1f);
        int level = spread - (Integer.rotateRight(542846901, mix & 0x1f) - Integer.rotateLeft(spread, seed & 0x1f));
        int blend = mix + ((mix | mix) ^ mix & 0x3e2);
        // The low two bits pick the arm. Arms 0 and 2 change only level, while arms 1 and 3 change
        // acc.
        int sel = ((level | first) ^ level & 0x285) & 3;
        int left;
        int right;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    left = level * 542846901;
                    right = blend + 542846901;
                    level ^= left + right;
                } else {
                    first = first * blend ^ blend + 542846901;
                    acc -= first;
                }
            } else {
                acc = 928407402;
                acc -= first;
            }
        } else {
            left = seed ^ 0x205b2fb5;
            right = level >> 21;
            level ^= left + right;
        }
        // Combines acc, blend, level and seed; any arm's change to level or acc reaches the result
        // here.
        return (acc + blend) * 157 + seed * blend ^ blend ^ (level ^ Integer.rotateLeft(acc, 27));
    }

    /**
     * Hashes the first 64 chars in order, starting from key xor seed, so the same text can hash
     * differently under another key or seed. A null text hashes like an empty string.
     */
    public int hashString(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 542847272;
        int mix = reverse ^ 0x205b3128;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Three rounds per char remix state with the char and acc, while mix is doubled and
            // multiplied independently of the char.
            for (int round = 0; round < 3; round++) {
                state ^= state * ch + (state + acc);
                mix ^= (mix + mix) * 165;
            }
            int step = mix + (acc - state);
            int blend = state ^ (Integer.highestOneBit(ch) ^ acc) + ((ch | step) ^ step & 0x192);
            mix = step ^ blend + step - ((blend | blend) ^ blend & 0x178);
            // The rotation distance is (acc + (acc - step)) masked to 0..31, since + binds tighter
            // than &.
            acc = Integer.rotateLeft(mix, acc + (acc - step) & 0x1f);
            state = blend + ((mix + blend) * 715 - (mix ^ acc));
        }
        return Integer.rotateLeft(acc, 8) + mix ^ state;
    }

    /**
     * Maps each of the first 32 values to one output int at the same position, with the state
     * chain carrying earlier elements forward. A null array gives an empty array.
     */
    public int[] digestInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542847354;
        int mix = reverse ^ 0x205b317a;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int step = state - (state + value) * 303;
            int blend = step - ((step + acc) * 749 + mix * step);
            acc += mix + mix;
            // Rounds run 3 down to 0, each comparing acc rotated by round with acc as signed ints.
            // Round 0 rotates by zero, so its test holds and mix is multiplied by acc.
            for (int round = 3; round >= 0; round--) {
                if (Integer.rotateLeft(acc, round & 0x1f) >= acc) {
                    mix *= acc;
                } else {
                    blend -= Integer.rotateRight(blend, blend & 0x1f) ^ (Integer.highestOneBit(acc) ^ mix);
                }
            }
            state = blend ^ (value + mix) * 709;
            out[idx] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints via second ^ first ^ seed, with first also entering acc directly.
     */
    public int combinePair(int first, int second) {
        int base = second ^ first ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0x205b3041;
        int acc = (base ^ ((seed | base) ^ base & 0x2e8)) + (first ^ 0x205b3041 ^ (Integer.lowestOneBit(mix) ^ mix));
        int sum = acc + mix;
        for (int round = 0; round < 3; round++) {
            // acc ^ acc is zero and mix is fixed in the loop, so acc flips between two values.
            // After three rounds it equals its starting value xored once with reverseBytes(seed) ^
            // mix.
            acc ^= (Integer.reverseBytes(seed) ^ mix) - (acc ^ acc);
            // sum reads acc as it stands in each round, so the alternation of acc shapes sum.
            sum ^= acc * sum ^ Integer.rotateLeft(mix, mix & 0x1f);
        }
        return Integer.rotateLeft(sum, 24) - mix ^ acc;
    }

    /**
     * Combines two ints into a long. It derives two positive longs from the arguments and the
     * mixing words, takes their greatest common divisor, and xors in a mixed int.
     */
    public long hashPairLong(int first, int second) {
        int base = first ^ second ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 542846609;
        int mix = reverse ^ 0x205b2e91;
        // (seed + base) & 3: 0 resets acc from first; 1, and the shared arm for 2 and 3, rewrite
        // base from mix.
        int sel = seed + base & 3;
        if (sel != 0) {
            if (sel != 1) {
                base = 542846609 + first ^ mix >>> 17;
            } else {
                base = mix - 542846609 - (base >> (first & 0x1f));
            }
        } else {
            acc = 0x205b2e91 ^ 542846609 * first;
        }
        int step = acc - (acc + first - (base ^ first));
        // Runs once with round 0, so the test compares mix with step.
        for (int round = 0; round < 1; round++) {
            if (mix - round >= step) {
                step ^= (base ^ first) - Integer.rotateLeft(mix, base & 0x1f);
            } else {
                base = (mix + mix) * 25;
            }
        }
        int folded = mix - (mix - seed ^ base >>> (step & 0x1f));
        int spread = step ^ (folded << (first & 0x1f)) + (step - seed);
        int blend = base + (Integer.reverse(spread) ^ base ^ ((folded | base) ^ folded & 0x22b));
        // Casting before Math.abs makes the absolute value of Integer.MIN_VALUE 2147483648 instead
        // of a negative int. Adding the low byte of blend plus 1 keeps left at least 1, and right
        // is built the same way from second.
        long left = Math.abs((long) first) + (blend & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm: the loop ends with the greatest common divisor
        while (true) {
            long previous = left;
            left = right;
            // right starts at 1 or more, so the first pass never returns. Example: left 12 and
            // right 8 give remainders 4 then 0, and the method returns 4 xored with the mixed int.
            if (left == 0L) {
                // The int expression, grouped as blend ^ (rotateLeft(spread, 25) + folded), is
                // sign-extended to long before the xor, so a negative value sets all of the high
                // 32 bits.
                return previous ^ (blend ^ Integer.rotateLeft(spread, 25) + folded);
            }
            right = previous % left;
        }
    }

    /**
     * Fills one output byte per kept position, up to the first 32, from a chain started at key xor
     * seed. A null array gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 542846459;
        int mix = reverse ^ 0x205b2dfb;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            mix ^= Integer.rotateLeft(state, mix & 0x1f);
            Integer.rotateLeft(mix, value & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four rounds with mix and state fixed, each recomputing acc from its previous
                // value and seed and then subtracting mix + state.
                acc = (acc & 0x270 ^ (seed | acc)) - (mix + state);
            }
            Integer.bitCount(seed);
            state = acc - mix;
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 17) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting from key xor seed. Each byte
     * enters the chain through step.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 542847079;
        int mix = reverse ^ 0x205b3067;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            // data[idx] is sign-extended to int before the xor, so byte 0x80 enters as 0xFFFFFF80
            // (-128).
            int step = state - (data[idx] ^ mix);
            int blend = acc + (Integer.lowestOneBit(acc) ^ acc);
            mix -= ((mix | step) ^ mix & 0x223) + (step + mix) * 327;
            // A signed comparison after a wrapping multiply decides whether step or blend is
            // widened.
            if ((blend + mix) * 735 < blend) {
                step = step + step + ((seed | mix) ^ mix & 0x119);
            } else {
                blend += seed * blend;
            }
            // Checks whether the masked or-xor of mix leaves step unchanged; this chooses between
            // remixing mix and remixing step.
            if (((step | mix) ^ step & 0x16) == step) {
                int folded = mix + (mix - step + ((step | blend) ^ step & 0x151));
                mix = folded + (Integer.rotateRight(blend, seed & 0x1f) - (blend - folded));
            } else {
                step -= Integer.rotateLeft(step, blend & 0x1f) - blend * step;
            }
            state = step ^ Integer.rotateRight(step, seed & 0x1f);
            acc = blend ^ (Integer.reverseBytes(state) ^ mix);
            // The cast keeps the low eight bits of ((rotateLeft(acc, 17) - mix) ^ state).
            out[idx] = (byte) (Integer.rotateLeft(acc, 17) - mix ^ state);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars from the last back to the first, starting from key xor seed. A
     * null text hashes like an empty string.
     */
    public int hashStringReverse(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846561;
        int mix = bitCount ^ 0x205b2e61;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int step = state + ((Integer.reverse(mix) ^ acc) - (Integer.lowestOneBit(mix) ^ acc));
            state = step + (step ^ step ^ ((seed | mix) ^ mix & 0x18f));
            for (int round = 0; round < 3; round++) {
                // In round 0, state * round is zero, so that round tests 0 <= mix.
                if (state * round <= mix) {
                    state ^= (seed + state) * 899;
                } else {
                    acc ^= Integer.rotateRight(acc, round & 0x1f) ^ (mix ^ acc);
                }
            }
            int blend = state ^ mix;
            int shift = state & 0x1f;
            int folded;
            // A signed comparison of the rotated state with 17 picks the arm; only this first arm
            // reads ch.
            if (Integer.rotateRight(state, shift) >= 17) {
                folded = Integer.rotateLeft(state, shift) ^ blend;
                state += (ch + state) * 139 + blend;
            } else {
                folded = blend + ((state | blend) ^ state & 0x387);
            }
            acc = (seed ^ folded) + folded;
        }
        return Integer.rotateLeft(acc, 29) + mix ^ state;
    }

    /**
     * Mixes up to 32 values into outputs, then orders them with the same selection sort as
     * sortMixedInts; descending picks the largest remaining value first.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542846459;
        int mix = reverse ^ 0x205b2dfb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Four rounds interleave state and acc, adding value into state each time.
            for (int round = 0; round < 4; round++) {
                state -= (acc + state) * 511 ^ acc + value;
                acc = (acc + state) * 933;
            }
            int blend = state ^ (state + value) * 473;
            int sum = blend + (blend + value + Integer.rotateRight(acc, mix & 0x1f));
            acc = (sum + mix) * 929;
            Integer.reverse(mix);
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateRight(mix, sum & 0x1f) - acc * mix;
            }
            int merged = acc | value;
            state = sum ^ (acc & 0x324 ^ merged);
            mix = merged ^ acc & 0x305;
            // Grouped as (rotateLeft(acc, 12) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                // The strict comparison keeps the earliest of equal candidates; swapping with
                // itself leaves the array unchanged.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one output int at the same position through the shared
     * state chain. A null array gives an empty array.
     */
    public int[] mixIntsShifted(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846566;
        int mix = reverseBytes ^ 0x205b2e66;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateRight(mix, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three shifts of state by acc's low five bits are added to acc, each round using
                // the acc left by the previous one.
                acc += state << (acc & 0x1f);
            }
            int blend = state + ((seed + state) * 477 ^ ((acc | value) ^ acc & 0x2d1));
            int step;
            // Compares mix << (value & 0x1f) with value as signed ints; value 0 compares mix with
            // 0, and value 1 compares mix << 1 with 1.
            if (mix << (value & 0x1f) >= value) {
                mix += acc + acc ^ (Integer.reverseBytes(acc) ^ mix);
                step = Integer.rotateLeft(blend, acc & 0x1f) ^ acc * blend;
            } else {
                step = Integer.rotateLeft(blend, blend & 0x1f) + ((blend | mix) ^ blend & 0x2b);
            }
            state = blend + step;
            acc -= acc ^ mix;
            mix += (state + state) * 297;
            // Grouped as ((rotateLeft(acc, 30) - mix) ^ state).
            out[idx] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        return out;
    }

    /**
     * Mixes one int, starting from seed ^ value, with value also giving a shift distance and a
     * multiplier.
     */
    public int mixIntSingle(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int acc = 542846841;
        int mix = reverse ^ 0x205b2f79;
        int spread = mix - 542846841 * mix;
        int blend = state + (spread - seed);
        // The masked or-xor of spread and blend is compared with 14 as a signed int, and decides
        // whether acc is replaced or blend is recomputed.
        if (((spread | blend) ^ spread & 0x319) > 14) {
            acc = 542846841 - (Integer.reverseBytes(seed) ^ 0x205b2f79 ^ blend - spread);
        } else {
            blend = spread ^ seed ^ spread - spread;
        }
        int shift = value & 0x1f;
        int step = spread + (acc * value - Integer.rotateLeft(spread, shift));
        // Rounds run 2, 1, 0. A round recomputes step only when acc rotated right by blend's low
        // five bits equals the round number; otherwise it rewrites blend, which changes the next
        // round's rotation.
        for (int round = 2; round >= 0; round--) {
            int rotation = blend & 0x1f;
            if (Integer.rotateRight(acc, rotation) == round) {
                step = acc + acc - (acc >>> rotation);
            } else {
                blend = step + acc - (seed ^ acc);
            }
        }
        return Integer.rotateLeft(acc, 22) + (step + ((step ^ step) - (acc << shift))) ^ blend;
    }

    /**
     * Builds a 14-bin histogram from the first 64 chars. Each char adds a weight of 1 to 4, (mix &
     * 3) + 1, to one bin chosen by the mixing state, so the bins sum to between the number of
     * chars read and four times that; for "abc" the sum is 3 to 12. A null or empty text gives all
     * zeros.
     */
    public int[] histogramHash(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846937;
        int mix = reverseBytes ^ 0x205b2fd9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] histogram = new int[14];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            for (int round = 3; round > 0; round--) {
                // Rounds run 3, 2, 1 with a wrapped product test deciding whether mix or state is
                // updated.
                if ((state + round) * 141 != 8) {
                    mix -= acc + ch - (Integer.lowestOneBit(state) ^ acc);
                } else {
                    state += Integer.rotateLeft(mix, round & 0x1f) ^ mix + acc;
                }
            }
            int step = state - (Integer.reverse(ch) ^ state ^ state - ch);
            mix = Integer.reverse(mix) ^ step;
            acc = acc - (ch + acc) - step * seed;
            int blend = step + ((step | step) ^ step & 0x3b0);
            int merged = mix | acc;
            if ((mix & 0x21 ^ merged) > acc) {
                mix += (seed + blend) * 845;
                state = blend + (mix ^ acc);
            } else {
                state = blend - (acc & 0x2f8 ^ merged ^ Integer.rotateRight(mix, blend & 0x1f));
            }
            // Clearing the sign bit keeps the index in 0..13 before the weight is added.
            histogram[((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Maps each of the first 32 values to one output int at the same position, with state, acc and
     * mix carried across elements. A null array gives an empty array.
     */
    public int[] mixIntsSeeded(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542847119;
        int mix = reverse ^ 0x205b308f;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 3; round++) {
                // A signed test on the wrapped product acc * mix chooses between lowering state
                // and remixing acc; mix stays the same through the three rounds.
                if (acc * mix < 5) {
                    state -= mix + acc;
                } else {
                    acc += Integer.rotateRight(state, state & 0x1f) - (state - acc);
                }
            }
            state = acc - seed ^ mix - state - (state ^ value);
            acc -= state - seed;
            out[idx] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        return out;
    }

    /**
     * Maps the first 64 chars, taken from the last back to the first, to chars in 32..95. A null
     * text gives an empty string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846908;
        int mix = reverseBytes ^ 0x205b2fbc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int step = (mix + state) * 681 + (state + seed);
            state = step - (step + acc + (acc & 0x175 ^ (acc | acc)));
            Integer.reverse(mix);
            for (int round = 0; round < 2; round++) {
                mix -= state >>> (seed & 0x1f);
            }
            int square = mix * mix;
            // A signed comparison after a wrapping multiply decides whether the char goes into mix
            // or into state.
            if ((square + seed) * 817 < mix) {
                mix = Integer.rotateRight(square, seed & 0x1f) ^ mix - ch;
            } else {
                state += (square + ch) * 251;
            }
            acc = state ^ mix;
            // The low six bits plus 32 give a char from ' ' to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints via second ^ first ^ seed; first also enters whichever arms of the two
     * branches run.
     */
    public int foldPair(int first, int second) {
        int base = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 542846884;
        int mix = reverseBytes ^ 0x205b2fa4;
        int spread = base ^ mix - 542846884;
        // The left side is a constant xored with mix, so this holds for exactly one value of mix.
        if ((Integer.reverseBytes(542846884) ^ mix) == 542846884) {
            mix ^= (spread + 542846884) * 475 + (542846884 - first);
        } else {
            spread += (mix << 4) - ((spread | 1) ^ spread & 0x25b);
        }
        int blend = ((mix | seed) ^ mix & 0x356) - Integer.rotateLeft(spread, seed & 0x1f);
        // The left side is a fixed constant, so this is a signed threshold on mix.
        if ((Integer.highestOneBit(542846884) ^ 0x205b2fa4) < mix) {
            blend -= (blend + 542846884) * 253 ^ 542846884 >>> (seed & 0x1f);
            mix ^= Integer.rotateRight(mix, 4) + (Integer.lowestOneBit(first) ^ 0x205b2fa4);
        } else {
            acc = 542846884 - (first + blend);
        }
        // Grouped as ((mix | blend) ^ (mix & 0x222)) ^ (rotateLeft(acc, 8) + mix), because & binds
        // first, then +, then ^.
        return (mix | blend) ^ mix & 0x222 ^ Integer.rotateLeft(acc, 8) + mix;
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into chunks. Each char is appended before
     * the cut test, so no chunk is empty. A chunk ends when the low two bits of the mixed value
     * are zero. Joined, the chunks give the reversed prefix; for "abc" one possible result is
     * ["cb", "a"]. A null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 542846987;
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int step = (acc + state) * 419 ^ acc - seed;
            int blend = state + ((seed ^ state) + (step + acc) * 451);
            state = blend ^ (Integer.highestOneBit(acc) ^ blend);
            acc = state ^ ch;
            Integer.bitCount(ch);
            Integer.rotateLeft(state, step & 0x1f);
            Integer.reverse(state);
            for (int round = 0; round < 3; round++) {
                step = Integer.rotateRight(state, step & 0x1f) - state * acc;
            }
            for (int round = 0; round < 2; round++) {
                // Two rounds; acc changes only when acc - step is not 21, otherwise step absorbs
                // the mixing.
                if (acc - step != 21) {
                    acc ^= (acc | step) ^ acc & 0x2d0;
                } else {
                    step += seed + state ^ ((step | acc) ^ step & 0x3c7);
                }
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) - step ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the unfinished tail. When the last char triggered a cut, the builder is empty and
        // nothing more is added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 chars in order, starting from key xor seed. A null text hashes like an
     * empty string.
     */
    public int hashStringForward(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846832;
        int mix = bitCount ^ 0x205b2f70;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            mix -= (acc >> (acc & 0x1f)) + seed * acc;
            int step = acc + ((state + state) * 863 ^ mix + ch);
            int blend = step + (step >> (step & 0x1f));
            // Each of the three rounds sets state to blend + mix with neither changing, so state
            // ends as blend + mix.
            for (int round = 0; round < 3; round++) {
                Integer.reverse(ch);
                state = blend + mix;
            }
            int folded = blend + (Integer.highestOneBit(seed) ^ blend);
            Integer.rotateLeft(mix, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state - state is zero, so each of the four rounds subtracts (mix | state) ^ (mix
                // & 0x74) from folded.
                folded += state - state - ((mix | state) ^ mix & 0x74);
            }
            // acc becomes folded times seed, so an even seed clears acc's lowest bit and a seed of
            // zero clears acc entirely.
            acc = folded * seed;
        }
        return Integer.rotateLeft(acc, 14) - mix ^ state;
    }

    /**
     * Splits the first 64 chars, in order, into chunks ending wherever the low three bits of the
     * mixed value are zero. Joined, the chunks give the original prefix, and none is empty because
     * each char is appended before the test. A null text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846932;
        int mix = bitCount ^ 0x205b2fd4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int step = state + ((seed + acc) * 915 - (acc - mix));
            mix -= acc * step;
            int blend = acc ^ Integer.reverse(mix) ^ (step ^ acc);
            acc = blend + (Integer.rotateRight(step, blend & 0x1f) + (mix + step) * 709);
            state = (step ^ seed) + ((step | seed) ^ step & 0xcf);
            builder.append(ch);
            // Grouped as ((rotateLeft(acc, 15) - mix) ^ state) & 7.
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, in order, to a char in 32..95. A null text gives an empty
     * string.
     */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846884;
        int mix = bitCount ^ 0x205b2fa4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // The shift binds tighter than ^, so the char enters step only as a shift distance of
            // its low five bits. 'A' (65) and 'a' (97) share those bits and give the same step for
            // the same state.
            int step = mix ^ Integer.bitCount(seed) ^ (acc ^ (state ^ acc) + mix * acc) << (ch & 0x1f);
            acc = step + (step << (step & 0x1f));
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int blend;
            // Compares a rotated state with the char code itself to choose how blend is formed.
            if (Integer.rotateLeft(state, rotated & 0x1f) != ch) {
                blend = rotated ^ state * acc;
                acc -= acc >>> (seed & 0x1f);
            } else {
                blend = rotated - (seed + rotated);
            }
            int folded = blend ^ acc - acc + acc * state;
            // folded ^ (folded ^ acc) equals acc, so mix takes acc's current value.
            mix = folded ^ (folded ^ acc);
            builder.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes each of the first 32 values into an int and then insertion-sorts the outputs,
     * ascending or, with descending, largest first. A null array gives an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542846965;
        int mix = reverse ^ 0x205b2ff5;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int step = mix - (((mix | acc) ^ mix & 0x129) + (mix + state));
            // A signed comparison of acc, rotated right by value's low five bits, against step
            // picks how state and acc change.
            if (Integer.rotateRight(acc, value & 0x1f) > step) {
                state = acc + acc;
                acc ^= acc + state - Integer.rotateLeft(step, seed & 0x1f);
            } else {
                state += (acc + value) * 575;
            }
            int blend = acc ^ (acc + acc) * 51 + (seed + state) * 279;
            acc = blend + ((step << (blend & 0x1f)) + value * step);
            mix = (step ^ step >>> (acc & 0x1f)) + state ^ (state + acc) * 787;
            out[idx] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int prev;
            // The strict comparison keeps equal outputs in the order they were produced.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            out[prev + 1] = current;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127, like
     * scaleDoubles but with its own mixing chain. Only the low 32 bits of each value's bit pattern
     * feed that chain.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846538;
        int mix = reverseBytes ^ 0x205b2e4a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            mix = (mix ^ (mix + acc) * 599 - ((mix | mix) ^ mix & 0x115)) - (acc - state ^ (Integer.reverse(bits) ^ acc));
            // acc and state do not change inside the loop, so all three rounds take the same arm.
            // In the second arm, mix ends as rotateRight(acc, state & 0x1f) ^ acc * 2 from the
            // last round.
            for (int round = 0; round < 3; round++) {
                if ((acc ^ state) == 3) {
                    mix -= mix - state;
                } else {
                    mix = Integer.rotateRight(acc, state & 0x1f) ^ acc * round;
                }
            }
            int step = acc ^ ((state | state) ^ state & 0xcb ^ Integer.rotateRight(state, mix & 0x1f));
            state ^= state - seed + ((mix | state) ^ mix & 0x58);
            acc = step - ((bits | mix) ^ mix & 0x32e ^ mix * bits);
            // The divisor is at least 1, and casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into chunks ending wherever the low bit
     * of the mixed value is zero. Joined, the chunks give the reversed prefix. A null or empty
     * text gives an empty array.
     */
    public String[] splitChunksAlt(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 542846980;
        int mix = reverseBytes ^ 0x205b3004;
        String source;
        if (text == null) {
            source = "";
        } else {
            source = text;
        }
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = source.charAt(limit - 1 - idx);
            Integer.bitCount(seed);
            int step = acc - mix;
            // Three arms: 0 recomputes step from mix, 1 shifts step right by seed's low five bits,
            // and 2 and 3 share the update to mix.
            int sel = (Integer.lowestOneBit(step) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= mix + step - (mix << (step & 0x1f));
                } else {
                    step >>= seed & 0x1f;
                }
            } else {
                step = (mix >>> (step & 0x1f)) + (mix ^ step);
            }
            // Two terms are folded into acc in order: seed times acc first, then the byte-reversed
            // step xored with mix.
            int[] terms = {seed * acc, Integer.reverseBytes(step) ^ mix};
            for (int round = 0; round < 2; round++) {
                acc ^= (mix | terms[round]) ^ mix & 0xa3 ^ step + mix;
            }
            builder.append(ch);
            // Grouped as (((rotateLeft(acc, 31) + mix) ^ (step - (mix * step + (acc + ch)))) & 1).
            if (((Integer.rotateLeft(acc, 31) + mix ^ step - (mix * step + (acc + ch))) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs, in order, into one long whose high half is the mixed word and whose
     * low half is acc as unsigned.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846871;
        int mix = bitCount ^ 0x205b2f97;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Xoring with the upper half and casting leaves high ^ low as an int.
            int folded = (int) (value ^ value >>> 32);
            acc ^= acc << (acc & 0x1f);
            int step = mix - (state - acc);
            for (int round = 0; round < 2; round++) {
                int swapped = Integer.reverseBytes(step) ^ step;
                state = swapped ^ ((acc | seed) ^ acc & 0x2be);
                acc = (seed + state) * 411 - (acc ^ state);
            }
            // Evaluated as (state >> (seed & 0x1f)) & 3, since shifts bind tighter than &. Arms 0,
            // 1 and 3 read the folded element, and arm 2 does not.
            int sel = state >> (seed & 0x1f) & 3;
            if (sel != 0) {
                int blend;
                if (sel != 1) {
                    if (sel != 2) {
                        step -= (acc >> (acc & 0x1f)) - (folded + acc) * 637;
                    } else {
                        blend = ((state | step) ^ state & 0x3a0) + (Integer.lowestOneBit(step) ^ state);
                        step ^= blend;
                    }
                } else {
                    step = state | folded;
                    blend = state & 0x14f;
                    step ^= blend;
                }
            } else {
                acc -= folded + state;
            }
            int rotated = Integer.rotateRight(step, seed & 0x1f) + Integer.rotateRight(state, acc & 0x1f);
            mix = rotated + (Integer.reverse(rotated) ^ state ^ Integer.rotateRight(acc, seed & 0x1f));
        }
        // A null or empty array returns the value packed from the starting words.
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one output int at the same position through a state
     * chain. A null array gives an empty array.
     */
    public int[] mixIntsRound(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542847152;
        int mix = reverseBytes ^ 0x205b30b0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                state += acc - seed + (acc + state);
                mix ^= (seed + mix) * 889 ^ acc * round;
            }
            // Subtracts the xor of state with its byte-reversed form from state.
            state -= Integer.reverseBytes(state) ^ state;
            acc = acc + ((mix + mix) * 217 + (acc - state)) - ((state | state) ^ state & 0x269 ^ state + value);
            // Three rounds xor value into state, so state ends xored with value once. mix is set
            // each round to acc with its highest set bit cleared, the same value every time.
            for (int round = 0; round < 3; round++) {
                state ^= value;
                mix = Integer.highestOneBit(acc) ^ acc;
            }
            out[idx] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..2, read from the last kept element backwards, in
     * first-use key order. Each value is stored xored with the step's mix.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846661;
        int mix = reverseBytes ^ 0x205b2ec5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            state -= mix + state;
            int step = acc - (Integer.lowestOneBit(state) ^ state ^ (acc ^ acc));
            for (int round = 0; round < 2; round++) {
                int delta;
                // Two rounds; the usual arm adds (step + value) * 555 into state through delta,
                // while the other folds step into state directly.
                if ((state + state) * 935 != state) {
                    delta = (step + value) * 555;
                } else {
                    state |= step;
                    delta = step & 0x236;
                }
                state ^= delta;
            }
            mix = (mix | step) ^ step & 0x298 ^ ((mix | mix) ^ mix & 0x2d6);
            acc = state - step ^ step + step;
            // Clearing the sign bit keeps the remainder in 0..2.
            int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 3;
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
     * Splits the first 64 chars, taken in reverse order, into chunks ending wherever the low three
     * bits of the mixed value are zero. Joined, the chunks give the reversed prefix. A null text
     * gives an empty list.
     */
    public List<String> chunkStringAlt(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 542847060;
        int mix = reverse ^ 0x205b3054;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // acc ^ acc is zero, so mix is left unchanged.
            mix ^= acc ^ acc;
            int step = state + ((acc ^ state) - (state >> (ch & 0x1f)));
            int low = acc ^ Integer.lowestOneBit(mix);
            int blend = low - (low + mix) * 515;
            // With wrapping addition, mix 10 and blend -3 give 7 <= 10 and take the first arm.
            // Integer.MAX_VALUE plus blend 1 wraps to Integer.MIN_VALUE and also takes it.
            if (mix + blend <= mix) {
                acc = blend ^ ((mix | mix) ^ mix & 0x21f);
                step ^= acc >> (seed & 0x1f);
            } else {
                acc = blend - seed ^ (step ^ mix);
            }
            state = step - (Integer.rotateLeft(step, mix & 0x1f) - ((acc | step) ^ acc & 0x28));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Mixes two ints via second ^ first ^ seed; first also enters the branch test and both arms of
     * the step calculation.
     */
    public int blendPair(int first, int second) {
        int base = second ^ first ^ seed;
        int reverse = Integer.reverse(base);
        int mix = reverse ^ 0x205b2ea4;
        int acc = base - (base ^ mix ^ (Integer.bitCount(mix) ^ base));
        int toggled = reverse ^ mix;
        int blend = toggled ^ (Integer.rotateLeft(toggled, toggled & 0x1f) ^ Integer.rotateLeft(542846628, 4));
        // Both terms depend only on seed, so blend's two rounds add the same constants for every
        // call with that seed.
        int[] terms = {(seed | 0x205b2ea4) ^ 0x220, 542846624};
        for (int round = 0; round < 2; round++) {
            blend ^= terms[round] + blend;
        }
        int step;
        // A signed comparison against first decides whether step and blend are rebuilt from first
        // or step is built from seed and acc.
        if (((blend | acc) ^ blend & 0x138) > first) {
            step = (first + 542846628) * 293 ^ 0x205b2ea4;
            blend = (blend & 0x265 ^ (blend | seed)) - (seed + step);
        } else {
            step = seed + acc - (acc - first);
        }
        // Grouped as ((rotateLeft(step - (...), 29) - blend) ^ acc).
        return Integer.rotateLeft(step - ((blend | step) ^ blend & 0x21d), 29) - blend ^ acc;
    }

    /**
     * Splits the first 64 chars, in order, into chunks ending wherever the bit with value 2 of the
     * mixed value is clear. Joined, the chunks give the original prefix. A null text gives an
     * empty list.
     */
    public List<String> chunkStringBits(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 542846540;
        int mix = reverseBytes ^ 0x205b2e4c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // The four terms come from acc and state as they stood before this char's rounds, with
            // the char entering only as a shift distance.
            int[] terms = new int[4];
            char ch = text.charAt(idx);
            terms[0] = (acc + acc) * 355;
            terms[1] = (state + state) * 231;
            terms[2] = acc << (ch & 0x1f);
            terms[3] = Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc -= mix ^ mix ^ ((terms[round] | state) ^ state & 0x3b8);
            }
            int blend = seed ^ acc;
            // acc is reset from mix and the char; the four-round result survives only through
            // blend.
            acc = mix - ch;
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverse(round) ^ acc) < blend) {
                    acc += (seed | mix) ^ mix & 0x38e;
                } else {
                    acc ^= acc + mix + (acc + acc);
                }
            }
            state = blend - (blend >> (mix & 0x1f));
            builder.append(ch);
            // Tests bit 1 (value 2) of ((rotateLeft(acc, 27) + mix) ^ state).
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in order, into chunks ending wherever the low bit of the mixed
     * value is zero. Joined, the chunks give the original prefix. A null text gives an empty list.
     */
    public List<String> chunkStringFlags(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 542846923;
        int mix = bitCount ^ 0x205b2fcb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int low = state ^ Integer.lowestOneBit(seed);
            // The low two bits of (seed + acc) * 377 pick among three updates; values 2 and 3
            // share the first arm.
            int sel = (seed + acc) * 377 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = mix * mix;
                } else {
                    mix -= (low + mix) * 169;
                }
            } else {
                mix = (mix | acc) ^ acc & 0x1cf;
            }
            acc = acc + (low ^ acc ^ mix - mix) - (low ^ mix);
            state = low ^ (acc + acc) * 963;
            for (int round = 0; round < 4; round++) {
                // Four rounds, each adding a masked or-xor of seed and mix to acc unless the
                // tested value is 21, in which case state is lowered instead.
                if (((mix | acc) ^ mix & 0x3be) != 21) {
                    acc += (seed | mix) ^ mix & 0x328;
                } else {
                    state -= acc >> (state & 0x1f);
                }
            }
            builder.append(ch);
            // Grouped as (rotateLeft(acc, 10) ^ state ^ mix) & 1.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Mixes one int starting from seed ^ value, with value also added into spread.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 542847351;
        int mix = bitCount ^ 0x205b3177;
        int spread = mix + (mix + value - (state ^ mix));
        for (int round = 0; round < 4; round++) {
            // Four rounds; state absorbs spread and value only when acc, rotated by spread's low
            // five bits, equals spread; otherwise acc grows by state squared.
            if (Integer.rotateLeft(acc, spread & 0x1f) == spread) {
                state ^= (spread + value) * 881 + (acc - spread);
            } else {
                acc += state * state;
            }
        }
        int blend = state + (Integer.bitCount(state) ^ spread);
        // acc ^ acc is zero, so the test is blend != 0. A blend of zero takes the second arm,
        // which leaves blend at 0 + (0 ^ spread) = spread.
        if ((acc ^ acc) != blend) {
            acc -= acc << (blend & 0x1f) ^ spread - seed;
        } else {
            blend += blend ^ spread;
        }
        int folded = blend - (Integer.rotateRight(spread, seed & 0x1f) - (spread - seed));
        // Grouped as (rotateLeft(acc, 19) + spread) ^ folded.
        return Integer.rotateLeft(acc, 19) + spread ^ folded;
    }
}
