/*
 * Deterministic bit-mixing routines that fold ints, strings, arrays, matrices, bytes, doubles and
 * maps into hashes, 64-bit digests, chunk lists, bucket maps, count maps, re-keyed maps and
 * printable strings. Every method starts its local integer state from the public seed field and
 * fixed constants, walks its input once in a fixed order, updates that state per element and
 * derives each output piece from it. No method writes a field, so calls share nothing but seed and
 * may happen in any order. Arrays and token lists are read up to 32 elements, strings up to 64
 * chars and matrices up to 16 by 16, and null input acts as empty.
 */
package app.hash26;

import app.hash110.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method writes a field: each reads seed, often more than once per call, and keeps all other
 * state in locals, so a result depends only on the arguments and on the seed value at call time.
 */
public final class MixHasher3 {
    /**
     * Public and not final, so callers can reassign it; every method starts its mixing state from
     * it, so changing it changes the output of all methods for the same arguments.
     */
    public int seed = 212578;
    public final long salt;

    public MixHasher3() {
        salt = 775256757L;
    }

    /**
     * Returns a 32-bit mix of value and seed. value is XORed with seed, a key is built from the
     * popcount of that, and a rotate test picks how acc and step are formed before they are folded
     * into state; the result combines rotations of mixed and state. value is also used directly at
     * several later steps, not only through mixed.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 775257339;
        int key = bitCount ^ 0x2e357cfb;
        int step;
        // Data-dependent branch: it holds only when rotating key right by the low five bits of
        // mixed reproduces mixed exactly, and then acc and step take the alternative forms;
        // otherwise acc keeps its start value and step is a plain product that may wrap.
        if (Integer.rotateRight(key, mixed & 0x1f) == mixed) {
            acc = 775257339 + ((seed ^ 0x2e357cfb) - (mixed - key));
            step = Integer.reverse(mixed) ^ key;
        } else {
            step = key * mixed;
        }
        int folded = acc ^ step;
        int sum = folded + ((Integer.reverse(mixed) ^ folded) + (key + value));
        // Masking to 0..31 keeps the distance explicit; Java rotate and shift distances on int
        // already use only the low five bits.
        int shift = key & 0x1f;
        // Precedence: + binds tighter than ^, so this is key XOR (rotateLeft(key, shift) +
        // rotateRight(sum, shift)).
        int state = key ^ Integer.rotateLeft(key, shift) + Integer.rotateRight(sum, shift);
        int selector = (state ^ state) & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector == 2) {
                    state += mixed * value + (mixed - seed);
                } else if (selector != 3) {
                    state = (state + mixed) * 739;
                } else {
                    delta = (seed + state) * 987;
                    mixed ^= delta;
                }
            } else {
                delta = state + state;
                mixed ^= delta;
            }
        }
        int rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
        int diff = state - (Integer.rotateLeft(rotated, value & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
        // Evaluated as (rotateLeft(rotated, 26) - diff) ^ mixed, because subtraction binds tighter
        // than XOR.
        return Integer.rotateLeft(rotated, 26) - diff ^ mixed;
    }

    /**
     * Combines two ints with seed into one 32-bit value. second enters only through key on the
     * next line, while first is also used on its own in acc, the selector, the branches and tail,
     * so the two arguments take different roles in the computation.
     */
    public int mixPair(int first, int second) {
        int key = Integer.reverse(second ^ first ^ seed) ^ 0x2e357cd1;
        int acc = (key ^ first) - (key >>> 17);
        int state = 0x2e357cd1 ^ acc - key + acc * acc;
        // The low two bits of acc * first choose between three paths: 0 updates state from the
        // highest key bit, 1 rebuilds acc, and 2 and 3 share the state update below.
        int selector = acc * first & 3;
        if (selector != 0) {
            if (selector != 1) {
                // Expands to state - (2 * state), which is -state in wrapping arithmetic; for
                // example state 5 becomes 5 - 10 = -5.
                state -= state + first + (state - first);
            } else {
                acc = key + first;
            }
        } else {
            state += acc + state ^ (Integer.highestOneBit(key) ^ state);
        }
        int mixed = state ^ Integer.rotateLeft(state, key & 0x1f) - (acc - first);
        // key - key is zero, so this tests whether mixed is positive; zero and negative values
        // take the else path.
        if (key - key < mixed) {
            int delta = mixed + acc;
            key = (key ^ delta) - delta;
        } else {
            mixed += (mixed ^ acc) - (Integer.lowestOneBit(first) ^ mixed);
        }
        // Java precedence applies: & before ^ before |, so key & 0x119 and acc & 0x35f are taken
        // before their XORs.
        int tail = (key & 0x119 ^ (key | first)) - ((first | acc) ^ acc & 0x35f);
        return Integer.rotateLeft(mixed, 17) ^ acc ^ tail;
    }

    /**
     * Cuts the first 64 chars of input into consecutive non-empty pieces, in order, so joining the
     * array gives back that prefix; null or empty input gives an empty array. After each char the
     * running state decides whether the current piece ends; ch is only appended and never mixed
     * in, so the cut points depend on seed and on positions, not on the text.
     */
    public String[] chunkStringA(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257270;
        int mix = reverseBytes ^ 0x2e357cb6;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are read; anything after them is dropped from the output, not
        // appended to the last piece.
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(pos);
            int[] rounds = new int[3];
            rounds[0] = mix ^ mix;
            rounds[1] = mix * mix;
            int shift = state & 0x1f;
            rounds[2] = Integer.rotateLeft(mix, shift);
            // Three rounds rotate acc by the low five bits of each rounds entry and add a masked
            // blend of state and acc; & binds before ^, so state & 0x215 is taken first.
            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateRight(acc, rounds[round] & 0x1f) + ((state | acc) ^ state & 0x215);
            }
            // Four rounds: each either folds a rotation of state into acc, when mix ^ acc equals
            // state, or subtracts mix plus the round number.
            for (int round = 0; round < 4; round++) {
                if ((mix ^ acc) == state) {
                    acc ^= Integer.rotateRight(state, acc & 0x1f);
                } else {
                    acc -= mix + round;
                }
            }
            int current = seed;
            mix = mix << shift ^ acc - current;
            acc += current;
            state = state + acc ^ mix << (acc & 0x1f);
            builder = builder.append(ch);
            // & 5 tests bits 0 and 2 of the blend; the piece closes only when both are zero.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last open piece so no char is lost; the length check keeps an empty trailing
        // piece out, so every element has at least one char.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Spreads up to 32 values over buckets 0 to 5 and returns a TreeMap, so keys come back
     * ascending and a bucket appears only if it received a value. Each list keeps input order but
     * holds value ^ mix, with mix as updated for that element, not the original value; null input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 775257228;
        int mix = reverse ^ 0x2e357c8c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // The low two bits of acc * mix pick one of four updates; only selector 0 reads the
            // current value at this stage.
            int selector = acc * mix & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector != 2) {
                        mix ^= Integer.rotateLeft(acc, seed & 0x1f) ^ (seed + acc) * 851;
                    } else {
                        delta = mix - seed ^ Integer.rotateRight(mix, mix & 0x1f);
                        acc += delta;
                    }
                } else {
                    delta = acc - mix - (mix + acc);
                    acc += delta;
                }
            } else {
                mix += seed + mix + (acc ^ value);
            }
            int next = state + (seed ^ acc ^ (Integer.highestOneBit(state) ^ acc));
            int step = acc + ((acc ^ next) - ((acc | acc) ^ acc & 0x120));
            mix += mix * value ^ (step ^ step);
            state = next + (next - next);
            acc = step + (Integer.lowestOneBit(value) ^ mix);
            // Clearing the sign bit before % 6 keeps the bucket in 0..5; Java's remainder keeps
            // the dividend's sign, so -7 % 6 would be -1.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 6;
            // Lists are created on first use, so the map never holds an empty list.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // mix was already advanced with this value above, so the stored number is value ^ mix
            // after that update; getting value back needs that same mix.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Scans up to 32 values and returns the position of the last one whose derived code equals
     * target, or -1 when none does or values is null. target also seeds mix, so the codes compared
     * against it change with target itself, and each element's code depends on all earlier
     * elements as well.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 775256814;
        int key = reverse ^ 0x2e357aee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int step = acc + (mix - acc ^ seed * key);
            int folded = key ^ value;
            mix = folded + (step + folded ^ Integer.rotateRight(folded, step & 0x1f));
            int next = key + (step + value) * 129;
            key = next ^ (next + mix) * 49;
            acc = key + key;
            // found is overwritten on every hit rather than returned early, so later matches win
            // and the scan covers all count elements.
            if ((Integer.rotateLeft(acc, 6) ^ mix ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one 64-bit digest, row by row and left to right;
     * null rows are skipped, and rows of different lengths are each cut at 16. A null or empty
     * matrix returns the digest of the starting state.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 775257395;
        int mix = reverse ^ 0x2e357d33;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Only the lowest set bit of each cell enters the mix, so cells with the same
                    // lowest set bit, such as 12 and 4 (both 4), contribute the same way, and 0
                    // contributes 0.
                    int low = Integer.lowestOneBit(matrix[row][col]) ^ mix;
                    int current = seed;
                    int sum = low + current;
                    acc -= (acc | sum) ^ acc & 0x189 ^ acc - current;
                    mix = (low & 0x304 ^ (low | current)) + sum * acc;
                    state = (current | acc) ^ acc & 0x128;
                    // With rounds starting at 1 the loop body runs once per cell; the break fires
                    // on the second pass when rounds is 0.
                    int rounds = 1;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((state ^ mix) < mix) {
                            state ^= (seed | acc) ^ acc & 0x174;
                        } else {
                            state -= (state + mix) * 611;
                        }
                        rounds = remaining;
                    }
                }
            }
        }
        // Packs the result: << binds tighter than ^ and & tighter than ^, so the high 32 bits are
        // (rotateLeft(acc, 11) - mix) ^ state and the low 32 bits are acc's bits, masked so its
        // sign does not spill into the high half.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a 32-bit mix of value and seed: mixed starts as seed ^ value, two rounds fold a
     * rotation of mixed into key and key plus seed into acc, and the result combines mixed, state
     * and tail.
     */
    public int mixRotate(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 775257076;
        int key = bitCount ^ 0x2e357bf4;
        // Starting at 2, the body runs twice; remaining is computed before the check, so the
        // counter reaches 0 on the third pass and breaks.
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // key - key cancels, so each round subtracts rotateLeft(mixed, value & 0x1f) from key;
            // the amount is the same in both rounds since mixed and value do not change here.
            key -= key - key + Integer.rotateLeft(mixed, value & 0x1f);
            acc -= seed + key;
            rounds = remaining;
        }
        int rotateLeft = Integer.rotateLeft(mixed, key & 0x1f);
        int current = seed;
        int state = acc + (rotateLeft - ((acc | current) ^ acc & 0x3c8));
        int next = key - (((state | key) ^ state & 0x65) - (value ^ state));
        int tail = (Integer.rotateRight(state, next & 0x1f) ^ next) + ((state | state) ^ state & 0x11d);
        // Precedence: current * mixed is computed first, + groups rotateLeft(state, 24) with tail,
        // and the two XORs then combine mixed, that product and that sum.
        return mixed ^ current * mixed ^ Integer.rotateLeft(state, 24) + tail;
    }

    /**
     * Maps up to 32 values to derived ints, then sorts those derived ints, so the output is not a
     * permutation of the input and its length is min(values.length, 32). descending false gives
     * ascending order; null values gives an empty array.
     */
    public int[] sortIntsA(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775257167;
        int mix = bitCount ^ 0x2e357c4f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            // The value is added to acc and multiplied by 967; int products wrap, so large inputs
            // still give a defined step.
            int step = state ^ (values[pos] + acc) * 967;
            acc += mix + step;
            for (int round = 0; round < 4; round++) {
                // Four rounds of mix ^= 2 * mix.
                mix ^= mix + mix;
            }
            state = step + ((seed | acc) ^ acc & 0x2ff);
            result[pos] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort over the derived values: entries greater than current (smaller when
            // descending) shift right one slot, then current drops into the gap. The strict
            // comparison stops at equal values, so equal entries keep their relative order; cost
            // is quadratic but count is at most 32.
            int current = result[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            prev++;
            result[prev] = current;
        }
        return result;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces; here each char feeds the selector
     * and step, so the cut points depend on the text as well as on seed. Joining the pieces gives
     * the 64-char prefix; null or empty input gives an empty array.
     */
    public String[] chunkStringB(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 775256945;
        int mix = reverse ^ 0x2e357b71;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(pos);
            // & binds before ^ and |, so this is ((acc | ch) ^ (acc & 0x5b)) & 3, whose value
            // picks one of four updates of state or mix.
            int selector = ((acc | ch) ^ acc & 0x5b) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state += seed ^ acc;
                    } else {
                        mix ^= state >>> (acc & 0x1f);
                    }
                } else {
                    state = (Integer.reverseBytes(seed) ^ acc) - (state & 0x1b1 ^ (seed | state));
                }
            } else {
                mix = mix & 0x21c ^ (mix | mix);
            }
            // Integer.reverseBytes(ch) widens the char to int first, so its two bytes land in the
            // top half of the int.
            int step = acc - ((state ^ state) + (Integer.reverseBytes(ch) ^ state)) ^ mix << (state & 0x1f);
            state += mix + step;
            int next = step ^ state + ch;
            // When (next ^ ch) equals mix, acc also takes a logically shifted copy of mix;
            // otherwise acc subtracts 2 * mix.
            if ((next ^ ch) == mix) {
                acc = next + (mix >>> (state & 0x1f));
                mix -= state ^ state ^ (mix ^ mix);
            } else {
                acc = next - (mix + mix);
            }
            builder = builder.append(ch);
            // & 3 tests bits 0 and 1 of the blend; a piece closes when both are zero.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the last position, among the first 32 values, whose derived code equals target, or
     * -1 when none matches or values is null. target seeds both mix and key, and the state carries
     * from one position to the next.
     */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 775257404;
        int key = reverseBytes ^ 0x2e357d3c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int rounds = 3;
            int inner = 3;
            // The do-while runs three times, inner going 3, 2, 1; the predecrement test stops it
            // at 0.
            do {
                if (Integer.rotateRight(acc, acc & 0x1f) != mix) {
                    key += mix;
                } else {
                    // The two acc terms cancel, so acc becomes mix ^ (acc >> inner), using the
                    // arithmetic shift by the current inner count.
                    acc ^= mix ^ acc ^ acc >> (inner & 0x1f);
                }
            } while (--inner > 0);
            int current = seed;
            key = (key * current ^ mix * mix) + (current + acc) * 579;
            // Runs three times (rounds 3, 2, 1), each pulling key down by masked, rotated and
            // summed forms of key, mix and acc.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = key - (((key | mix) ^ key & 0x15) + (Integer.highestOneBit(acc) ^ mix))
                        - (Integer.rotateRight(mix, seed & 0x1f) + (mix + acc));
                rounds = remaining;
            }
            mix += Integer.bitCount(acc) ^ key;
            // Last match wins: found is overwritten and the loop always runs to count.
            if ((Integer.rotateLeft(acc, 26) + key ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Passes value through a HashMixer6 built afresh on every call, then mixes the result with
     * seed. The rest is one branch on the wrapped product (mix + key) * 127 and a final blend of
     * acc, mix and key.
     */
    public int scrambleWithMixer(int value) {
        int scrambled = new HashMixer6().mixIntThird(value);
        int mix = seed ^ scrambled;
        int key = Integer.reverse(mix) ^ 0x2e357d91;
        int acc = 775257489 - ((mix | mix) ^ mix & 0xdb ^ ((key | key) ^ key & 0x358));
        // The product wraps on overflow, so large sums can come out negative and take the else
        // branch.
        if ((mix + key) * 127 > 31) {
            int step = scrambled ^ mix ^ (Integer.highestOneBit(seed) ^ acc) ^ mix;
            mix = (step ^ key) + step * acc;
        } else {
            // Both shifts are arithmetic, so negative acc or key shift in ones.
            acc ^= (acc >> (seed & 0x1f)) + (key >> (key & 0x1f));
        }
        return (acc - mix | key) ^ key & 0x2b7 ^ Integer.rotateLeft(acc, 24) + key;
    }

    /**
     * Counts tokens by a key made of the trimmed token plus a hex suffix from 0 to 1f taken from
     * the running state, so the same token at different positions may be counted under different
     * keys. Null tokens key as the empty string plus a suffix; the LinkedHashMap keeps first-seen
     * order and null input gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775256779;
        int mix = bitCount ^ 0x2e357acb;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String token = tokens[pos];
            if (token != null) {
                token.hashCode();
            }
            int current = seed;
            // state - state is zero, so this is state - ((state | seed) ^ (state & 0xff)) + seed.
            state = state - (((state | current) ^ state & 0xff) - (state - state)) + current;
            int occurrences = 1;
            // rounds 1 makes the block run once, with remaining 0 inside it.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= ((acc | remaining) ^ acc & 0x3b4) < remaining ? Integer.bitCount(state) ^ acc ^ acc - state
                        : (seed ^ mix) + Integer.rotateRight(state, mix & 0x1f);
                rounds = remaining;
            }
            acc -= (state + state) * 829;
            int step = mix ^ seed * mix;
            mix = step - (acc ^ step ^ ((step | step) ^ step & 0x210));
            String raw = tokens[pos];
            // The suffix is the low five bits in hex, one or two chars ("0" to "1f"); trim drops
            // only leading and trailing whitespace, so " a" and "a" share a key when their
            // suffixes match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            // A repeated key raises its stored count by one; a new key starts at 1.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Reads the first 64 chars from last to first and cuts that reversed sequence into non-empty
     * pieces, so joining the array gives the reverse of the 64-char prefix; for "abc" with no cuts
     * the result is ["cba"]. Null or empty input gives an empty array.
     */
    public String[] chunkStringReversed(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257641;
        int mix = reverseBytes ^ 0x2e357e29;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            // length is already capped, so for longer input this starts at char 63: the kept chars
            // are the first 64, not the last 64.
            char ch = input.charAt(length - 1 - pos);
            int base = acc - (acc - acc);
            int step = base + (Integer.lowestOneBit(base) ^ mix);
            mix -= step * ch + (step - ch);
            int rounds = 3;
            // Three rounds; each either replaces mix or squares step, chosen by whether the
            // wrapped product (seed + mix) * 75 is below 14.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((seed + mix) * 75 < 14) {
                    mix = Integer.rotateRight(step, ch & 0x1f) ^ seed * state;
                } else {
                    step = step * step - Integer.rotateRight(state, state & 0x1f);
                }
                rounds = remaining;
            }
            int sum = state + mix;
            // The low two bits of state + mix choose one update; for example a sum ending in
            // binary 10 takes the path that XORs a rotated state into mix.
            int selector = sum & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state <<= ch & 0x1f;
                        } else {
                            state = seed * mix + sum * 569;
                        }
                    } else {
                        mix ^= Integer.rotateLeft(state, ch & 0x1f) - (Integer.reverse(seed) ^ state);
                    }
                } else {
                    int masked = (seed | mix) ^ mix & 0x2d9;
                    step = Integer.rotateRight(step, ch & 0x1f) + masked;
                }
            } else {
                state += (state + state) * 997;
            }
            acc = step + ch - (step - mix);
            builder = builder.append(ch);
            // & 7 tests the three low bits; a piece closes only when all three are zero.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds a 12-bin histogram over the first 64 chars. Each char picks a bin from the running
     * state; acc is not reassigned in the loop, so every char adds the same amount, (acc & 3) + 1,
     * between 1 and 4. The bins then sum to length times that amount: with acc & 3 equal to 2 and
     * ten chars, each adds 3 and the total is 30.
     */
    public int[] histogramTwelve(String input) {
        int state = seed;
        int acc = 0x2e357b81 ^ Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] bins = new int[12];
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(pos);
            int masked = (acc | state) ^ acc & 0x261;
            // The two state terms cancel, so state drops by ch ^ highestOneBit(state).
            state -= ch ^ state ^ (Integer.highestOneBit(state) ^ state);
            int sum = acc + state;
            int step;
            // sum > acc holds when adding state raised acc in wrapping arithmetic, for example a
            // positive state with no overflow.
            if (sum > acc) {
                state += Integer.reverseBytes(seed) ^ acc ^ (masked ^ state);
                step = masked + (state + acc);
            } else {
                step = masked - sum * 511;
            }
            int mixed = step * state + ((step | acc) ^ acc & 0x395);
            Integer.rotateLeft(state, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixed = Integer.bitCount(acc) ^ state;
            }
            // The sign bit is cleared before % 12 so the index stays in 0..11.
            bins[((Integer.rotateLeft(mixed ^ (Integer.reverseBytes(state) ^ state), 24) + acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives tail and acc from first, second and seed, then runs Euclid's algorithm on |first| +
     * (tail & 0xff) + 1 and |second| + 152 and returns that gcd XORed with a mix of tail and acc.
     * Both operands are at least 1, so the loop always ends.
     */
    public long gcdMixA(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.bitCount(mixed);
        int rotateRight = Integer.rotateRight(mixed, seed & 0x1f);
        // Subtraction binds tighter than &, so the selector is the low two bits of rotateRight -
        // mixed; 0 adjusts rotateRight, 1 adjusts mixed by masked terms, 2 and 3 share an XOR.
        int selector = rotateRight - mixed & 3;
        if (selector != 0) {
            if (selector != 1) {
                mixed ^= (0x2e357c97 | mixed) ^ 0x86;
            } else {
                mixed += ((mixed | rotateRight) ^ mixed & 0x1c7) - ((rotateRight | 0x2e357c97) ^ rotateRight & 0x2c9);
            }
        } else {
            rotateRight += seed + 775257239;
        }
        int step = mixed ^ (rotateRight ^ mixed) ^ Integer.rotateRight(rotateRight, 23);
        int current = seed;
        int acc = rotateRight - ((775257239 + current) * 253 + current * step);
        int rounds = 2;
        do {
            // >>> binds tighter than <=, so step is shifted right logically by its own low five
            // bits and compared with 21; a negative step with shift 0 stays negative and takes the
            // first branch.
            if (step >>> (step & 0x1f) <= 21) {
                step += seed + step;
            } else {
                acc -= Integer.bitCount(step) ^ step;
            }
        } while (--rounds > 0);
        int tail = step ^ Integer.lowestOneBit(first);
        // first is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative; adding at least 1 keeps left positive.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + 151 + 1L;
        // Euclid's algorithm
        while (true) {
            // Euclid's loop: each pass moves right into left and the remainder into right, and
            // when the new left is 0 the previous one is the gcd. For left 12 and right 8: (12, 8)
            // becomes (8, 4), then (4, 0), and 4 is returned XORed with the mask.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask is sign-extended when XORed with the long, so a negative mask flips
                // all 32 high bits of the gcd as well.
                return previous ^ (tail ^ Integer.rotateLeft(775257239, 28) ^ acc);
            }
            right = previous % left;
        }
    }

    /**
     * Emits one 64-bit word per input value, up to 32, where each entry is the running XOR of all
     * words so far: result[0] is the first word, result[1] the first XOR the second, and so on.
     * Null values gives an empty array.
     */
    public long[] foldPrefixLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257070;
        int mix = reverseBytes ^ 0x2e357bee;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // Wrapping product; its low two bits pick one of four updates before the value is
            // mixed in.
            int selector = (mix + acc) * 627 & 3;
            int rounds = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        int sum = acc + state;
                        acc += sum - sum;
                    } else {
                        acc = Integer.reverse(state) ^ state;
                    }
                } else {
                    acc ^= (seed + mix) * 909 - (mix ^ state);
                }
            } else {
                mix -= ((mix | state) ^ mix & 0x37a) - ((mix | acc) ^ mix & 0x3da);
            }
            int step = state + ((seed | acc) ^ acc & 0x356 ^ (acc + value) * 357);
            mix ^= mix * acc + ((acc | value) ^ acc & 0x320);
            int next = step - value * acc;
            // Runs once: rounds starts at 1 and remaining is 0 inside the body.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= (mix << (seed & 0x1f)) - (next + mix) * 971;
                next -= (next + remaining) * 161;
                rounds = remaining;
            }
            state = next ^ (Integer.highestOneBit(next) ^ next);
            // Packs one word: high half from (rotateLeft(acc, 27) - mix) ^ state, low half from
            // acc's bits, masked so acc's sign does not touch the high half; the word is then
            // XORed into running.
            running ^= (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[pos] = running;
        }
        return result;
    }

    /**
     * Builds a 15-bin histogram from the first 64 chars read last to first. Each char picks its
     * bin from the running state and adds (mix & 3) + 1, so each step adds 1 to 4 and the bins
     * total between length and 4 * length; null or empty input gives fifteen zeros.
     */
    public int[] histogramFifteen(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 775257264;
        int mix = reverse ^ 0x2e357cb0;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] bins = new int[15];
        for (int pos = 0; pos < length; pos++) {
            // A fresh two-entry array per char holds a rotation of mix by the char and ch * acc;
            // both are folded into mix in that order.
            int[] rounds = new int[2];
            char ch = input.charAt(length - 1 - pos);
            rounds[0] = Integer.rotateLeft(mix, ch & 0x1f);
            rounds[1] = ch * acc;
            for (int round = 0; round < 2; round++) {
                mix ^= (Integer.reverseBytes(rounds[round]) ^ mix) + (rounds[round] + acc);
            }
            acc -= (acc ^ state) - ((acc | mix) ^ acc & 0x44);
            int current = seed;
            mix = (mix ^ state * state) - (state ^ current) + ((state ^ acc) - (current ^ acc));
            state ^= Integer.bitCount(state);
            // Sign bit cleared before % 15 so the bin index is 0..14.
            bins[((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Runs Euclid's algorithm on |first| + (sum & 0xff) + 1 and |second| + 1 and returns the gcd
     * XORed with a mix of sum and key. diff is key - key, which is zero, so the right operand gets
     * only the + 1; both operands are at least 1.
     */
    public long gcdMixB(int first, int second) {
        int key = Integer.bitCount(first ^ second ^ seed) ^ 0x2e357db3;
        int acc = 775257523 + (key + 775257523) * 167;
        // acc ^ acc is zero, so step starts at 0.
        int step = acc ^ acc;
        if (step * key != 3) {
            step = step - step - (Integer.highestOneBit(key) ^ acc ^ key * key);
        } else {
            acc -= Integer.lowestOneBit(first) ^ key;
        }
        int sum = acc + step;
        int diff = key - key;
        long left = Math.abs((long) first) + (sum & 0xff) + 1L;
        long right = Math.abs((long) second) + (diff & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Subtraction binds tighter than ^, so the mask is sum ^ (rotateLeft(diff, 23) -
                // key); the int is sign-extended before the XOR with the long gcd.
                return previous ^ (sum ^ Integer.rotateLeft(diff, 23) - key);
            }
            right = previous % left;
        }
    }

    /**
     * Builds acc, key and tail from first, second and seed, then runs Euclid's algorithm on
     * |first| + (tail & 0xff) + 1 and |second| + (acc & 0xff) + 1; both are at least 1, so the
     * loop ends with their gcd, which is XORed with a mix of tail, acc and key.
     */
    public long gcdMixC(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 775257368;
        int key = bitCount ^ 0x2e357d18;
        int current = seed;
        // The selector uses only a constant and seed, so for a given seed every call takes the
        // same branch.
        int selector = (0x2e357d18 ^ current) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        key ^= mixed ^ Integer.reverseBytes(mixed) ^ mixed * key;
                    } else {
                        acc = 775257368 - (key - mixed);
                    }
                } else {
                    Integer.reverseBytes(key);
                }
            } else {
                acc = 1550514736 - current;
            }
        } else {
            acc = (mixed + key) * 87;
        }
        int low = Integer.lowestOneBit(first) ^ acc;
        // low ^ low is zero, so shifted is low + (acc << (low & 0x1f)).
        int shifted = low - ((low ^ low) - (acc << (low & 0x1f)));
        int tail = shifted + (shifted + key + (Integer.lowestOneBit(shifted) ^ key));
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Same Euclid loop: for operands 9 and 6 it goes (9, 6), (6, 3), (3, 0) and returns 3
            // XORed with the mask.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (tail ^ Integer.rotateLeft(acc, 2) ^ key);
            }
            right = previous % left;
        }
    }

    /**
     * Maps up to 32 input bytes to the same number of output bytes; each output byte depends on
     * the input byte at that position, on earlier bytes through acc and mix, and on value only
     * through the popcount of value ^ seed. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int value) {
        int bitCount = Integer.bitCount(value ^ seed);
        int acc = 775257249;
        int mix = bitCount ^ 0x2e357ca1;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte current = data[pos];
            // state is reset to seed for every byte; only acc and mix carry over between bytes.
            int state = seed;
            int key = mix ^ state;
            int step = ((key | key) ^ key & 0x376) + (key + key) * 451;
            // current is a signed byte, so values above 0x7f enter as negative ints.
            acc = (acc ^ key - key + (mix ^ state)) - (current + key - (state + step));
            int next;
            if (Integer.rotateLeft(step, step & 0x1f) == key) {
                key += (key + step) * 791 ^ (seed + key) * 407;
                next = step + ((step | key) ^ step & 0x3b3);
            } else {
                next = step ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            mix = next ^ acc;
            int tail = key - (seed * mix + (mix - key));
            // The cast keeps only the low 8 bits of the blend.
            result[pos] = (byte) (Integer.rotateLeft(acc, 30) ^ tail ^ mix);
        }
        return result;
    }

    /**
     * Reads the first 64 chars from last to first and groups that reversed sequence into non-empty
     * pieces, returned as an ArrayList; joining it gives the reverse of the 64-char prefix, and
     * null or empty input gives an empty list.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775257047;
        int mix = bitCount ^ 0x2e357bd7;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(length - 1 - pos);
            int step = acc - (Integer.lowestOneBit(ch) ^ mix);
            int selector = mix * mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix = (step ^ state) - (step - mix);
                } else {
                    step = step + mix - (step & 0x190 ^ (step | step));
                }
            } else {
                step -= Integer.rotateRight(mix, state & 0x1f);
            }
            // The shift distance is the char's low five bits, so a space (32) shifts by 0 and acc
            // becomes step - step, which is 0.
            acc = step - (step << (ch & 0x1f));
            // state is not reassigned in this loop, so it is still seed here.
            mix ^= state * acc;
            builder = builder.append(ch);
            // & 2 tests bit 1 alone; the piece closes when it is zero.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex tag from the running state; values are copied as String.valueOf(value),
     * so a null value becomes "null", and a null key becomes "null" as well. If two new keys come
     * out equal, the later entry overwrites the earlier one. Null source gives an empty map and
     * null prefix acts as "".
     */
    public Map<String, String> prefixKeysA(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257476;
        int mix = reverseBytes ^ 0x2e357d84;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int product = seed * state;
            int folded = acc ^ hashCode;
            mix += product - folded;
            acc += Integer.rotateLeft(acc, acc & 0x1f) ^ folded;
            int next;
            // & binds before ^, so this compares (hashCode | state) ^ (state & 0xe7) with 13.
            if (((hashCode | state) ^ state & 0xe7) == 13) {
                next = state + (acc + mix) * 147;
                acc ^= (seed + mix) * 91;
            } else {
                next = state + (mix << (seed & 0x1f));
            }
            state = next + (seed ^ acc);
            // Integer.toHexString prints the tag as unsigned hex with no leading zeros, 1 to 8
            // digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one 64-bit digest, collapsing each long to 32 bits first. Null or
     * empty input returns the digest of the starting state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775257693;
        int mix = bitCount ^ 0x2e357e5d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            // XORs the high half into the low half before the int cast: 0x0000000100000002 folds
            // to 3, so longs whose halves XOR to the same int fold alike.
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int step = (state + acc) * 327 + (acc + current) * 459 + acc;
            mix = (mix >> (current & 0x1f)) + acc * folded ^ mix;
            int rounds = 3;
            // Three rounds, with rounds going 3, 2, 1 and also used as an XOR term and rotate
            // distance.
            do {
                // Adds (step + folded) ^ (step ^ folded) to step; + binds tighter than ^ on the
                // right-hand side.
                step += step + folded ^ (step ^ folded);
                acc -= (mix ^ rounds) - Integer.rotateRight(acc, rounds & 0x1f);
            } while (--rounds > 0);
            state = step ^ (Integer.reverse(folded) ^ mix) + Integer.rotateLeft(step, mix & 0x1f);
            acc = mix * folded + (folded + mix) * 529;
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds low, step, acc and tail from first, second and seed, then runs Euclid's algorithm on
     * |first| + (tail & 0xff) + 1 and |second| + (acc & 0xff) + 1 and returns the gcd XORed with
     * tail ^ (rotateLeft(acc, 2) + low).
     */
    public long gcdMixD(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 775256968;
        int key = reverse ^ 0x2e357b88;
        // low ends up equal to highestOneBit(key): for key 13, 13 - (8 ^ 13) = 13 - 5 = 8, and key
        // 0 gives 0.
        int low = key - (Integer.highestOneBit(key) ^ key);
        int step = mixed ^ ((mixed | mixed) ^ mixed & 0x5c) - (mixed << (mixed & 0x1f));
        Integer.rotateRight(775256968, seed & 0x1f);
        // low and step do not change in the loop, so each of the four rounds lowers acc by the
        // same (low ^ step) - low * low.
        for (int round = 0; round < 4; round++) {
            acc -= (low ^ step) - low * low;
        }
        int tail = step ^ (seed * step ^ ((low | first) ^ low & 0x361));
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (tail ^ Integer.rotateLeft(acc, 2) + low);
            }
            right = previous % left;
        }
    }

    /**
     * Hashes the first 64 chars of input, in order, together with value and seed into one int;
     * null input acts as "", and an empty string returns a value built from the starting state
     * alone.
     */
    public int hashCharsSeedC(String input, int value) {
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 775257737;
        int key = reverse ^ 0x2e357e89;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(pos);
            int current = seed;
            // Compared as signed ints, so the branch depends on seed's bits and on the current
            // key.
            if ((key ^ current) > key) {
                mix = mix - (current + acc) - key * key;
            } else {
                acc -= mix + ch;
            }
            // acc becomes mix rotated by acc's own low five bits minus the wrapping product mix *
            // acc.
            acc = Integer.rotateLeft(mix, acc & 0x1f) - mix * acc;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs once per char: seed's low bits shift key, the result is XORed with acc and
                // then added to itself shifted by key's low bits.
                int shifted = key << (seed & 0x1f) ^ acc;
                acc = (shifted << (key & 0x1f)) + shifted;
                rounds = remaining;
            }
            key = acc - ch ^ acc * ch;
            mix = key ^ key;
        }
        return Integer.rotateLeft(acc, 6) ^ mix ^ key;
    }

    /**
     * Produces one char per input char, reading the first 64 chars from last to first, so the
     * output has min(input length, 64) chars and for "abc" the first output char comes from 'c'.
     * Null input gives an empty string.
     */
    public String encodeAscii(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257643;
        int mix = reverseBytes ^ 0x2e357e2b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(length - 1 - pos);
            int rounds = 3;
            // Three rounds, each either XORing seed + acc into mix or adding state + mix to acc.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((mix | state) ^ mix & 0x33f) < mix) {
                    mix ^= seed + acc;
                } else {
                    acc += state + mix;
                }
                rounds = remaining;
            }
            int step = mix - ((mix + mix) * 189 - (mix - acc));
            int current = seed;
            state ^= acc * current + (Integer.bitCount(current) ^ step);
            int inner = 4;
            // Four rounds, inner 4 down to 1; & binds before ^, so the test is ((step | inner) ^
            // (step & 0x248)) >= 13.
            do {
                if (((step | inner) ^ step & 0x248) >= 13) {
                    // The right-hand side reduces to acc ^ state, so acc becomes acc - (acc ^
                    // state).
                    acc -= acc - acc ^ (acc ^ state);
                } else {
                    acc += step >> (seed & 0x1f);
                }
            } while (--inner > 0);
            int shifted = (step >>> (acc & 0x1f)) - Integer.rotateLeft(step, state & 0x1f);
            mix = ((shifted | shifted) ^ shifted & 0x125) + (seed ^ state);
            acc ^= (ch + mix) * 885 ^ ((state | state) ^ state & 0xa4);
            // printable ASCII from 32 to 95
            builder.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Four rounds fold seed and a key-driven rotation into acc, then Euclid's algorithm runs on
     * |first| + (rotateLeft & 0xff) + 1 and |second| + (square & 0xff) + 1, and the gcd is XORed
     * with a mix of that rotation, square and step.
     */
    public long gcdMixE(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 775256837;
        int key = reverseBytes ^ 0x2e357b05;
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = (Integer.reverse(seed) ^ acc) - Integer.rotateLeft(acc, key & 0x1f);
            // (acc | acc) is acc, so mixed becomes acc with the bits of 0x31d cleared; after the
            // loop it depends on acc alone.
            mixed = (acc | acc) ^ acc & 0x31d;
            rounds = remaining;
        }
        int product = acc + key * acc;
        int rotateLeft = Integer.rotateLeft(product, mixed & 0x1f);
        int step = key ^ Integer.rotateLeft(product, first & 0x1f) - (rotateLeft + rotateLeft) * 467;
        // Wrapping square; only its low byte feeds right, while the full value feeds the mask.
        int square = step * step;
        long left = Math.abs((long) first) + (rotateLeft & 0xff) + 1L;
        long right = Math.abs((long) second) + (square & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (rotateLeft ^ Integer.rotateLeft(square, 23) ^ step);
            }
            right = previous % left;
        }
    }

    /**
     * Returns min(64, max(0, count)) 64-bit words, so a negative count gives an empty list and
     * counts above 64 give 64. count also seeds mix, so the word at a given position can change
     * with count: the first word of sequenceLongs(3) need not equal that of sequenceLongs(4).
     */
    public List<Long> sequenceLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 775257419;
        int key = reverseBytes ^ 0x2e357d4b;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int step;
            // Wrapping difference compared with the position, so the branch can change as pos
            // grows.
            if (acc - seed > pos) {
                step = acc - ((Integer.bitCount(mix) ^ acc) + (Integer.reverseBytes(pos) ^ key));
                key -= Integer.bitCount(pos) ^ mix;
            } else {
                step = Integer.rotateLeft(key, acc & 0x1f) + ((mix | pos) ^ mix & 0x166);
            }
            int rounds = 2;
            // Two rounds, each either rebuilding key from pos's lowest bit and a masked mix or
            // XOR-reducing mix by reversed key.
            do {
                if ((key + mix) * 259 >= step) {
                    key ^= Integer.lowestOneBit(pos) ^ key ^ ((seed | mix) ^ mix & 0x215);
                } else {
                    mix -= Integer.reverse(key) ^ mix;
                }
            } while (--rounds > 0);
            int next = key - (step - key + (mix ^ pos)) + (Integer.bitCount(pos) ^ mix);
            key = next + (Integer.rotateLeft(mix, mix & 0x1f) - (next >> (seed & 0x1f)));
            int rotateRight = Integer.rotateRight(key, pos & 0x1f);
            int current = seed;
            acc = mix * current - Integer.rotateLeft(step << (current & 0x1f) ^ rotateRight, current & 0x1f);
            // High half is rotateLeft(acc, 16) ^ mix ^ key and low half is acc's bits, masked so
            // acc's sign stays out of the high half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) ^ mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Copies the source into a new LinkedHashMap in iteration order, renaming keys to prefix + key
     * + hex tag and stringifying values; equal new keys overwrite, null source gives an empty map,
     * null prefix acts as "".
     */
    public Map<String, String> prefixKeysB(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775256934;
        int mix = bitCount ^ 0x2e357b66;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = (mix ^ state - mix) + (state >> (acc & 0x1f));
            mix = (step >> (step & 0x1f)) + acc * state;
            acc ^= ((state | acc) ^ state & 0x27e) + (seed ^ acc);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state - acc equals state only when acc is 0; then the key's lowest set bit
                // enters mix, otherwise state drops by seed + acc.
                if (state - acc == state) {
                    mix += Integer.lowestOneBit(hashCode) ^ state;
                } else {
                    state -= seed + acc;
                }
                rounds = remaining;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 values one to one, in order, into derived ints; each output depends on its
     * value and on the running state from earlier ones. Null values gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775256826;
        int mix = bitCount ^ 0x2e357afa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            mix += (acc | state) ^ acc & 0x1f5;
            // (mix & 0x13) ^ mix equals mix exactly when mix & 0x13 is zero, so this branch runs
            // when bits 0, 1 and 4 of mix are clear and then zeroes acc; otherwise state drops by
            // mix.
            if ((mix & 0x13 ^ mix) == mix) {
                acc = mix - mix;
            } else {
                state += 0 - mix;
            }
            int diff = mix - value;
            int current = seed;
            int step = state + (diff + (mix + current) * 953);
            // Precedence: (mix - acc) ^ (step - ((mix + step) ^ (step + step)) + value).
            acc = mix - acc ^ step - (mix + step ^ step + step) + value;
            state = mix ^ current;
            result[pos] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return result;
    }

    /**
     * Counts tokens under keys of trimmed token plus a hex suffix 0 to 1f from the running state;
     * the token's hashCode also feeds the state, with null tokens hashing as 0 and keying as ""
     * plus a suffix. First-seen order is kept; null input gives an empty map.
     */
    public Map<String, Integer> countStringsA(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775257566;
        int mix = bitCount ^ 0x2e357dde;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String token = tokens[pos];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int occurrences = 1;
            int step;
            int offset;
            // Wrapping product compared with mix picks which step and offset forms are used.
            if ((mix + acc) * 57 >= mix) {
                step = (seed + state) * 989;
                offset = state ^ state;
            } else {
                step = mix >>> (state & 0x1f);
                offset = Integer.bitCount(1) ^ mix;
            }
            acc -= step - offset;
            int next = state - (acc - hash ^ acc - seed);
            state = next ^ mix >>> (next & 0x1f);
            mix += Integer.bitCount(acc) ^ state;
            // Low two bits of seed * acc; values 2 and 3 share the multiply by hash.
            int selector = seed * acc & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix = mix * hash ^ (acc ^ state);
                } else {
                    state += acc << (mix & 0x1f) ^ (mix + mix) * 701;
                }
            } else {
                mix += (mix | acc) ^ mix & 0x23e;
            }
            String raw = tokens[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into non-empty pieces; joining
     * gives the reverse of that prefix, and null or empty input gives an empty array.
     */
    public String[] chunkStringC(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257041;
        int mix = reverseBytes ^ 0x2e357bd1;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(length - 1 - pos);
            int base = state * mix - (acc ^ Integer.highestOneBit(seed));
            int step = state - (Integer.bitCount(ch) ^ base);
            for (int round = 0; round < 2; round++) {
                // rotateRight(step, round) equals round only for specific values, such as step 0
                // in round 0 or step 2 in round 1 (2 rotated right by 1 is 1); otherwise mix is
                // reduced.
                if (Integer.rotateRight(step, round & 0x1f) == round) {
                    step = Integer.rotateLeft(step, seed & 0x1f) - (base ^ mix);
                } else {
                    mix -= Integer.highestOneBit(base) ^ base ^ (Integer.bitCount(mix) ^ mix);
                }
            }
            state = step + (mix << (mix & 0x1f));
            // Compared as signed ints, so any negative blend takes the first branch.
            if ((Integer.reverse(seed) ^ mix) < 22) {
                acc = base + ((mix + mix) * 955 + (mix ^ ch)) - (seed + state);
            } else {
                acc = seed + mix ^ base;
            }
            builder = builder.append(ch);
            // & 4 tests bit 2 alone.
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |acc| + 1, which is
     * at least 1, so each result keeps the input's sign, zero stays zero and NaN stays NaN. Null
     * values gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2e357bbb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // Casting to int keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0
            // both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int step;
            if ((acc ^ bits) <= acc) {
                step = state + (775257019 + bits + (state + state) * 943);
                acc += acc * 775257019;
            } else {
                step = state ^ (acc + acc ^ (Integer.lowestOneBit(seed) ^ 0x2e357bbb));
            }
            int next = acc + ((step ^ bits) + (seed + 775257019));
            state = step + next + (775257019 + bits) * 281;
            int shifted = next ^ state << (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += state ^ state ^ ((state | shifted) ^ state & 0x385);
            }
            acc = shifted - ((Integer.highestOneBit(state) ^ state) - (shifted << (bits & 0x1f)));
            // The factor is (mask & 0x7f) + 1.0, in 1..128; taking the absolute value as a double
            // avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            result[pos] = values[pos] * (((Integer.rotateLeft(775257019, 22) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 16 rows into one 64-bit digest, reading each row's first 16 cells from right to
     * left; null rows are skipped and a null matrix returns the digest of the starting state.
     */
    public long digestMatrixB(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257045;
        int mix = reverseBytes ^ 0x2e357bd5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols is capped at 16, so for a 20-cell row this reads cells 15 down to 0;
                    // cells 16 to 19 are never read.
                    int value = matrix[row][cols - 1 - col];
                    int base = state + acc - (state + state);
                    int step = state + (acc >>> (seed & 0x1f));
                    for (int round = 0; round < 2; round++) {
                        if ((step ^ step) < 1) {
                            acc += step - seed + (step - acc);
                        } else {
                            step ^= (step + step) * 253;
                        }
                    }
                    // Wrapping arithmetic; the cell value enters as acc - value.
                    state = step - (Integer.reverseBytes(acc) ^ base) + (acc - value);
                    if ((base ^ acc) >= acc) {
                        acc ^= Integer.rotateRight(acc, acc & 0x1f) + ((value | base) ^ base & 0x14);
                        mix = base + (Integer.highestOneBit(base) ^ base);
                    } else {
                        mix = seed * state;
                    }
                }
            }
        }
        // High half is rotateLeft(acc, 20) ^ state ^ mix and low half is acc's bits.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits one char per input char from the first 64 read last to first; each char is
     * ((rotateLeft(acc, 24) + mix) ^ state) & 0x3f plus 32, so output lies from ' ' (32) to '_'
     * (95).
     */
    public String reverseMix(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257175;
        int mix = reverseBytes ^ 0x2e357c57;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(length - 1 - pos);
            acc = acc + acc + ((state | state) ^ state & 0xf6);
            state ^= (mix | mix) ^ mix & 0x39f;
            // mix is multiplied by seed on every char, with wrapping.
            mix *= seed;
            if ((mix ^ mix) != 2) {
                // Logical shift by the char's low five bits, so for a space (32) acc takes mix
                // unshifted.
                acc = mix >>> (ch & 0x1f);
            } else {
                mix = acc ^ ch;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps up to 32 values one to one into derived ints in input order; null values gives an empty
     * array.
     */
    public int[] mixArrayB(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775257565;
        int mix = bitCount ^ 0x2e357ddd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            for (int round = 0; round < 4; round++) {
                int current = seed;
                // & before ^: ((acc | seed) ^ (acc & 0x13)) compared with the round number 0..3; a
                // match XORs mix with mix - seed, otherwise mix is shifted right logically by
                // state's low five bits.
                if (((acc | current) ^ acc & 0x13) == round) {
                    mix ^= mix - current;
                } else {
                    mix >>>= state & 0x1f;
                }
            }
            int step = state ^ mix - mix - ((acc | state) ^ acc & 0x107);
            state = step - ((Integer.reverse(mix) ^ step) - (Integer.bitCount(mix) ^ step));
            // acc is XORed with its own difference from seed.
            acc ^= acc - seed;
            mix ^= (mix + mix) * 263;
            result[pos] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Hashes the first 64 chars read from last to first, together with value and seed; value ^
     * seed seeds mix directly, while key sees only its popcount. Null input acts as "".
     */
    public int hashCharsSeedD(String input, int value) {
        int mix = value ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 775257390;
        int key = bitCount ^ 0x2e357d2e;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(length - 1 - pos);
            int masked = mix ^ ((key | ch) ^ key & 0x241);
            int current = seed;
            acc -= masked + ch - (acc + current);
            mix = (masked | acc) ^ acc & 0x82 ^ acc + current ^ key * ch;
            int step = key + (Integer.reverse(acc) ^ key ^ current + acc);
            int next = step - ((acc | acc) ^ acc & 0x313 ^ acc + step);
            // Integer.reverseBytes(ch) puts the char's two bytes in the top half of the int.
            key = next - (next + acc - (Integer.reverseBytes(ch) ^ acc));
        }
        return Integer.rotateLeft(acc, 26) + key ^ mix;
    }

    /**
     * Counts tokens under keys of trimmed token plus a hex suffix 0 to 1f; token hashCode feeds
     * the state, null tokens hash as 0 and key as "". First-seen order is kept; null input gives
     * an empty map.
     */
    public Map<String, Integer> countStringsB(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775257379;
        int mix = bitCount ^ 0x2e357d23;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String token = tokens[pos];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            state ^= Integer.rotateLeft(mix, seed & 0x1f) - (Integer.reverseBytes(mix) ^ state);
            mix = mix & 0x350 ^ (mix | mix) ^ (Integer.reverseBytes(state) ^ mix);
            acc -= (mix + state) * 419 - (state + hash);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds; each multiplies mix by the token hash, so a token hashing to 0
                // (null, or "") leaves state unchanged here.
                state -= mix * hash;
                mix -= (acc ^ state) + (mix ^ acc);
                rounds = remaining;
            }
            String raw = tokens[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Returns the last position, among the first 32 values, whose derived code equals target, or
     * -1 when none matches or values is null; target seeds mix and key, and state carries across
     * positions.
     */
    public int findIndexB(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 775257737;
        int key = reverseBytes ^ 0x2e357e89;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            // key ^ key is zero; & binds first, so masked is (acc & 0x329) ^ (value | acc).
            int masked = acc & 0x329 ^ (values[pos] | acc) ^ (key ^ key);
            int sum = masked + (mix + masked + (key >> (masked & 0x1f)));
            int step;
            if ((key + mix) * 687 >= sum) {
                int diff = sum - Integer.rotateRight(sum, sum & 0x1f);
                step = diff + (((seed | mix) ^ mix & 0x2da) - Integer.rotateLeft(mix, diff & 0x1f));
            } else {
                step = Integer.rotateRight(key, sum & 0x1f) + (key ^ sum);
            }
            key -= step >>> (key & 0x1f);
            int tail = (seed | step) ^ step & 0x2d5;
            acc = Integer.bitCount(step) ^ mix ^ tail;
            if ((Integer.rotateLeft(acc, 16) - key ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Emits one char per input char from the first 64 read last to first; each is
     * ((rotateLeft(acc, 14) + mix) ^ state) & 0x3f plus 32, so output lies from ' ' (32) to '_'
     * (95).
     */
    public String encodeReverse(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775256927;
        int mix = bitCount ^ 0x2e357b5f;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(length - 1 - pos);
            int step = mix ^ acc * acc;
            int rounds = 3;
            // Three rounds; step * step wraps, so the test holds for 0 and 1 and for values whose
            // square overflows to at most step.
            do {
                if (step * step <= step) {
                    step += (acc >> (state & 0x1f)) - (step + state);
                } else {
                    state ^= ((state | acc) ^ state & 0x1b6) + (Integer.lowestOneBit(seed) ^ state);
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(step, seed & 0x1f) - (acc - seed);
            mix = step ^ ((acc + step) * 983 ^ acc + ch);
            int inner = 1;
            // Runs once, with remaining 0 inside the body.
            while (true) {
                int remaining = inner - 1;
                if (inner <= 0) {
                    break;
                }
                mix = mix + (mix * ch - (rotated >>> (rotated & 0x1f))) - (rotated ^ remaining);
                inner = remaining;
            }
            int current = seed;
            state = (mix + current) * 897;
            acc ^= state + mix + current * state;
            builder.append((char) (((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 chars, in order, with value and seed; value ^ seed seeds mix and,
     * reversed, key. Null input acts as "".
     */
    public int hashCharsSeedA(String input, int value) {
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 775257210;
        int key = reverse ^ 0x2e357c7a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(pos);
            int step = mix - (seed + key ^ key * acc);
            int rounds = 2;
            // Two rounds, each rebuilding acc from a doubled, multiplied step.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int doubled = acc ^ (step + step) * 377;
                acc = doubled ^ seed * step - (Integer.lowestOneBit(doubled) ^ step);
                rounds = remaining;
            }
            int reversed = Integer.reverse(acc) ^ step;
            int current = seed;
            int next = acc + (reversed ^ ((step | current) ^ step & 0x17a));
            // Arithmetic shift by step's low five bits: a negative key fills with ones, a
            // non-negative one drifts toward 0 unless a branch below adds to it.
            key >>= step & 0x1f;
            // Low two bits of step * next pick how step, key or next change before acc is rebuilt.
            int selector = step * next & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        next ^= key * ch;
                    } else {
                        int high = Integer.highestOneBit(current) ^ step;
                        step = step * seed ^ high;
                    }
                } else {
                    step += Integer.rotateLeft(key, key & 0x1f);
                }
            } else {
                key -= step * key;
            }
            acc = next + (next >> (ch & 0x1f) ^ ((step | ch) ^ step & 0x3bf));
            mix = step - (seed + acc);
        }
        return Integer.rotateLeft(acc, 29) + key ^ mix;
    }

    /**
     * Hashes the first 64 chars, in order, with value and seed; null input acts as "". Each char
     * updates mix, key and acc, then a selector on key ^ ch picks a final acc update.
     */
    public int hashCharsSeedB(String input, int value) {
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 775256912;
        int key = reverse ^ 0x2e357b50;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(pos);
            if ((Integer.reverse(key) ^ key) != mix) {
                acc += (Integer.lowestOneBit(ch) ^ mix) + (seed + key) * 653;
            } else {
                mix ^= acc - key ^ mix - seed;
            }
            mix ^= key << (key & 0x1f) ^ key * mix;
            key = (acc | ch) ^ acc & 0x60;
            int diff = mix - acc;
            int current = seed;
            acc -= diff ^ acc >> (current & 0x1f);
            int selector = (key ^ ch) & 3;
            if (selector != 0) {
                int left;
                int right;
                if (selector != 1) {
                    // Selector 2 only adds to mix, and continue skips the acc XOR below for this
                    // char.
                    if (selector == 2) {
                        mix += (current + key) * 399;
                        continue;
                    }
                    left = (mix | key) ^ mix & 0x7f;
                    right = acc << (key & 0x1f);
                } else {
                    left = ch + mix;
                    right = (mix + key) * 837;
                }
                // Selectors 1 and 3 both XOR left ^ right into acc, each with its own operands.
                acc ^= left ^ right;
            } else {
                acc = mix * mix + (acc + acc);
            }
        }
        return Integer.rotateLeft(acc, 30) - key ^ mix;
    }

    /**
     * Copies the source into a new LinkedHashMap in iteration order, renaming keys to prefix + key
     * + hex tag and stringifying values; equal new keys overwrite, null source gives an empty map,
     * null prefix acts as "".
     */
    public Map<String, String> prefixKeysC(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 775257220;
        int mix = reverse ^ 0x2e357c84;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            state += (Integer.bitCount(mix) ^ acc) + (state - mix);
            mix = (mix - state ^ ((acc | state) ^ acc & 0x79)) - Integer.rotateRight(state, seed & 0x1f);
            int rounds = 4;
            do {
                // Four rounds; in wrapping arithmetic state - seed > state holds when seed is
                // negative and no overflow occurs, or when a positive seed makes the difference
                // wrap.
                if (state - seed > state) {
                    acc = (acc ^ Integer.bitCount(hashCode)) - (state + state);
                } else {
                    acc ^= mix >>> (state & 0x1f);
                }
            } while (--rounds > 0);
            acc ^= seed * mix;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one 64-bit digest, collapsing each to 32 bits by XORing its
     * halves; null or empty input returns the digest of the starting state.
     */
    public long foldLongsB(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775256948;
        int mix = bitCount ^ 0x2e357b74;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int step = mix + ((mix | mix) ^ mix & 0x226 ^ state >>> (folded & 0x1f));
            acc = acc ^ (Integer.bitCount(folded) ^ state) + (step + acc) ^ step - seed;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs once per value; remaining is 0, so acc is shifted by 0.
                step = step + (seed + step - (state - step)) - (acc >> (remaining & 0x1f));
                rounds = remaining;
            }
            int current = seed;
            mix = step - (acc + current) * 291;
            // acc rotated by seed's low five bits is compared, signed, with the folded value.
            if (Integer.rotateLeft(acc, current & 0x1f) >= folded) {
                state += Integer.lowestOneBit(folded) ^ state;
                mix -= Integer.lowestOneBit(folded) ^ state;
            } else {
                state ^= Integer.rotateLeft(mix, seed & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
            }
        }
        // High half is (rotateLeft(acc, 19) + mix) ^ state and low half is acc's bits.
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads up to 32 values from last to first into buckets 0 to 8 of a TreeMap, so keys come back
     * ascending; each list holds value ^ mix in that reversed read order. Null values gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketIndexes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257687;
        int mix = reverseBytes ^ 0x2e357e57;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            // count is capped, so for 40 values this reads index 31 down to 0; indexes 32 to 39
            // are never read.
            int value = values[count - 1 - pos];
            int step = state - (Integer.lowestOneBit(state) ^ state ^ Integer.rotateLeft(state, seed & 0x1f));
            int rounds = 2;
            do {
                // Two rounds, rounds 2 then 1, comparing mix rotated by seed's low bits with the
                // round counter.
                if (Integer.rotateRight(mix, seed & 0x1f) != rounds) {
                    int current = seed;
                    acc -= current ^ acc ^ ((step | current) ^ step & 0x25);
                } else {
                    step += seed + step - (acc ^ acc);
                }
            } while (--rounds > 0);
            state = step - step * step;
            acc = acc + (mix - mix) + (seed + mix) + (mix >>> (value & 0x1f));
            // Sign bit cleared before % 9 so the bucket is 0..8.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Copies the source into a new LinkedHashMap in iteration order, renaming keys to prefix + key
     * + hex tag and stringifying values; equal new keys overwrite, null source gives an empty map,
     * null prefix acts as "".
     */
    public Map<String, String> prefixKeysD(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775256830;
        int mix = bitCount ^ 0x2e357afe;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            if (((seed | acc) ^ acc & 0x2b1) > 19) {
                int low = acc ^ (Integer.lowestOneBit(hashCode) ^ acc);
                acc = low + (seed ^ low);
            } else {
                state += Integer.bitCount(acc) ^ state;
            }
            // state is multiplied by the key's hash; an empty key hashes to 0, which sets state to
            // 0.
            state *= hashCode;
            int step = mix + (Integer.rotateLeft(acc, acc & 0x1f) ^ seed + state);
            int next = step ^ hashCode + step;
            mix = next ^ (Integer.bitCount(state) ^ next);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 chars read from last to first, with value and seed; null input acts as
     * "". value ^ seed seeds mix, and key sees only its popcount.
     */
    public int hashCharsSeedE(String input, int value) {
        int mix = value ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 775257430;
        int key = bitCount ^ 0x2e357d56;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(length - 1 - pos);
            for (int round = 0; round < 4; round++) {
                // Four rounds: mix is shifted by seed's low five bits and compared, signed, with
                // key; acc then either adds key ^ acc or doubles.
                if (mix << (seed & 0x1f) >= key) {
                    acc += key ^ acc;
                } else {
                    acc += acc;
                }
            }
            int step = acc - (acc * ch - (key - key));
            int next = mix + (Integer.rotateRight(mix, key & 0x1f) - (mix + mix));
            mix = next - next * next;
            Integer.reverse(ch);
            Integer.reverse(step);
            Integer.reverse(ch);
            // Three rounds fold key's highest bit, mix and mix rotated by key's low bits into key.
            for (int round = 0; round < 3; round++) {
                key ^= Integer.highestOneBit(key) ^ mix ^ Integer.rotateLeft(mix, key & 0x1f);
            }
            acc = ((seed | step) ^ step & 0xb6) - (step & 0x336 ^ (step | key));
        }
        return Integer.rotateLeft(acc, 20) ^ mix ^ key;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into non-empty pieces; joining
     * gives the reverse of that prefix, and null or empty input gives an empty array.
     */
    public String[] chunkStringD(String input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2e357c92;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = input.charAt(length - 1 - pos);
            int rounds = 3;
            do {
                // Three rounds; + binds tighter than ^, so each XORs state with ((seed ^ constant)
                // + masked acc and ch) and then with a reversed constant.
                state = state ^ (seed ^ 0x2e357c92) + ((acc | ch) ^ acc & 0x364) ^ Integer.reverse(775257234);
            } while (--rounds > 0);
            int step = state ^ (Integer.bitCount(acc) ^ state);
            int shift = ch & 0x1f;
            int next = acc ^ 775257234 >>> shift;
            state = (step ^ step + ch)
                    + ((Integer.reverseBytes(ch) ^ 0x2e357c92) - Integer.rotateLeft(775257234, next & 0x1f));
            acc = next ^ (state << shift ^ seed + 775257234);
            builder = builder.append(ch);
            // & 3 tests bits 0 and 1 of the blend; a piece closes when both are zero.
            if (((Integer.rotateLeft(775257234, 5) ^ state ^ acc) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes; value ^ seed seeds mix, and mix is
     * not reassigned in the loop, so key is the same rotation of it after the first byte. Null
     * data gives an empty array.
     */
    public byte[] scrambleBytesB(byte[] data, int value) {
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 775257347;
        int key = reverse ^ 0x2e357d03;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte current = data[pos];
            int step;
            // current is a signed byte, so bytes above 0x7f lower the wrapping product compared
            // with mix.
            if ((key + current) * 515 >= mix) {
                acc -= mix * acc ^ acc + key;
                step = key + (Integer.reverse(acc) ^ acc);
            } else {
                step = key ^ (Integer.lowestOneBit(mix) ^ key);
            }
            int shifted = step ^ mix << (step & 0x1f);
            int next = shifted - ((Integer.reverse(shifted) ^ shifted) + (shifted >>> (seed & 0x1f)));
            int selector = (mix ^ mix) & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1 && selector != 2) {
                    if (selector == 3) {
                        Integer.highestOneBit(current);
                    } else {
                        delta = acc - mix;
                        acc = delta ^ acc;
                    }
                }
            } else {
                delta = next * next;
                acc = delta ^ acc;
            }
            key = Integer.rotateRight(mix, seed & 0x1f);
            // The cast keeps only the low 8 bits of the blend.
            result[pos] = (byte) (Integer.rotateLeft(acc, 13) - key ^ mix);
        }
        return result;
    }

    /**
     * Copies the source into a new LinkedHashMap in iteration order, renaming keys to prefix + key
     * + hex tag and stringifying values; equal new keys overwrite, null source gives an empty map,
     * null prefix acts as "".
     */
    public Map<String, String> prefixKeysE(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775256823;
        int mix = reverseBytes ^ 0x2e357af7;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 2;
            // Two rounds reshape mix and acc before the key's hash is used.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= (mix >>> (seed & 0x1f)) - (mix + acc);
                acc = (mix << (acc & 0x1f)) - ((state | mix) ^ state & 0x255);
                rounds = remaining;
            }
            int[] parts = new int[3];
            int sum = state + (Integer.bitCount(hashCode) ^ mix ^ acc + hashCode);
            int step = acc - (mix * hashCode ^ (mix + hashCode) * 267);
            parts[0] = (seed | step) ^ step & 0x98;
            parts[1] = sum >>> (hashCode & 0x1f);
            parts[2] = sum - mix;
            // Each of the three parts lowers sum by its popcount XOR mix, in order.
            for (int part = 0; part < 3; part++) {
                sum -= Integer.bitCount(parts[part]) ^ mix;
            }
            state = step << (sum & 0x1f) ^ step - seed;
            acc = step ^ (state ^ step) + (hashCode + state) * 847;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Copies the source into a new LinkedHashMap in iteration order, renaming keys to prefix + key
     * + hex tag and stringifying values; equal new keys overwrite, null source gives an empty map,
     * null prefix acts as "".
     */
    public Map<String, String> prefixKeysF(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 775257095;
        int mix = bitCount ^ 0x2e357c07;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int sum = state + (state - hashCode + (acc - hashCode));
            mix *= acc;
            int rounds = 3;
            do {
                int shift = acc & 0x1f;
                sum += (acc >> shift) + (mix >>> shift);
                // acc -= acc - rounds sets acc to rounds, so the passes leave acc at 3, 2, then 1,
                // and each sum term uses the acc from the pass before.
                acc -= acc - rounds;
            } while (--rounds > 0);
            int diff = sum - Integer.rotateRight(sum, mix & 0x1f);
            state = diff + ((diff | acc) ^ diff & 0x161);
            // With acc at 1 after the loop, rotateLeft(acc, 1) is 2, so the tag is (2 - mix) ^
            // state.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 values to derived ints, then sorts those, so the output is not a permutation
     * of the input; descending false gives ascending order and null values gives an empty array.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 775257022;
        int mix = reverseBytes ^ 0x2e357bbe;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int shifted = acc ^ mix >> (acc & 0x1f);
            // & binds before ^, so the selector is ((shifted | mix) ^ (shifted & 0x259)) & 3,
            // choosing one of four updates of mix or state.
            int selector = ((shifted | mix) ^ shifted & 0x259) & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    mix -= seed ^ shifted;
                } else if (selector == 2) {
                    state ^= state * shifted ^ state + shifted;
                } else {
                    delta = (shifted + state) * 859;
                    mix += delta;
                }
            } else {
                delta = shifted >>> (state & 0x1f);
                mix += delta;
            }
            int step;
            // Wrapping product compared with the element value, so the branch depends on each
            // input.
            if (mix * state < value) {
                step = state - ((seed + state) * 721 + (state ^ state));
                mix = (mix ^ mix) + (mix + shifted);
            } else {
                step = state - Integer.rotateRight(state, state & 0x1f);
            }
            int combined = step + (Integer.reverseBytes(value) ^ mix ^ (Integer.reverseBytes(seed) ^ mix));
            acc = shifted ^ ((mix | combined) ^ mix & 0x32e);
            state = combined - (combined + acc);
            result[pos] = Integer.rotateLeft(acc, 27) + mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort over the derived values; the strict comparison leaves equal entries
            // in their relative order, and count is at most 32.
            int current = result[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            prev++;
            result[prev] = current;
        }
        return result;
    }
}
