/*
 * Deterministic integer mixers that turn arrays, strings, maps, matrices and single ints into
 * hashed ints, longs, doubles, strings, tallies or matching indexes. Every method builds its
 * working values from the seed field, fixed constants and its arguments. Methods that walk a
 * sequence carry accumulators from one element to the next, so their results depend on element
 * order as well as content. Inputs are capped before reading (32 array items, 64 characters, 16
 * rows of 16 cells, 64 expanded values), and a null array, string or map is read as empty. The
 * class keeps no state between calls apart from seed, so the methods can be called in any order;
 * mixWithHelper also takes a value from a new Scrambler.
 */
package hashing17;

import hashing20.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Array-heavy hashing helpers (key prefixing, list mixing, simple matrix digests).
 */
public final class ArrayMixer {

    /**
     * Every method folds seed into its starting state, so assigning a new value to this public
     * field changes the output of all later calls; no method writes to it.
     */
    public int seed = 850614;
    public final long baseKey;

    public ArrayMixer() {
        baseKey = 25865705L;
    }

    /**
     * Returns bytes mixed from the byte array, limited to 32 bytes.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        // Local state starts from salt XOR seed, so the same data gives different bytes for
        // different salts; a null array yields an empty result.
        int local = salt ^ seed;
        int reverse = Integer.reverse(local);
        int acc = 25866630;
        int mix = reverse ^ 0x18ab186;
        // Only the first 32 bytes are read: a 40-byte input gives 32 output bytes, and bytes 32 to
        // 39 have no effect.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] copy = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // Java gives & priority over ^, so the masked term is (acc | mix) ^ (acc & 0x387), not
            // ((acc | mix) ^ acc) & 0x387.
            acc += (Integer.bitCount(local) ^ mix) + ((acc | mix) ^ acc & 0x387);
            int step = mix ^ local + local;
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (local | b) ^ local & 0x214;
                } else {
                    step -= ((acc | step) ^ acc & 0x38f) - (step + step);
                }
            } else {
                acc += step - seed;
            }
            // b is a signed byte, but b & 0x1f keeps only its low five bits, giving a shift of 0
            // to 31; for b = -1 the shift is 31, so local >>> 31 contributes just the sign bit.
            int shifted = local - (((step | local) ^ step & 0x122) + (local >>> (b & 0x1f)));
            mix = step - (acc - step ^ ((acc | step) ^ acc & 0xf1));
            // local, acc and mix all carry into the next byte, so each output byte depends on
            // every earlier input byte as well as the current one.
            local = (shifted + acc) * 267 - shifted * acc;
            // Subtraction binds tighter than XOR, so this is (rotateLeft(acc, 14) - mix) ^ local,
            // and the cast to byte keeps only its low eight bits.
            copy[i] = (byte) (Integer.rotateLeft(acc, 14) - mix ^ local);
        }
        return copy;
    }

    /**
     * Mixes values into a running long; length limited to 32 elements.
     */
    public long[] mixToLongs(int[] values) {
        // Element i of the result is the wrapping running sum of the packed longs made for
        // elements 0 to i, so changing one input changes that element and every later one.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25866398;
        int mix = reverseBytes ^ 0x18ab09e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long accumulator = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // These four rounds do not read value; they churn acc and state from the carried mix
            // before the current element is combined on the next line.
            for (int r = 0; r < 4; r++) {
                acc ^= state & 0x40 ^ (seed | state);
                state = Integer.highestOneBit(mix) ^ acc;
            }
            int combined = acc + ((seed | mix) ^ mix & 0xd3 ^ ((state | value) ^ state & 0x307));
            int next = combined - (Integer.bitCount(value) ^ combined ^ mix + value);
            state ^= next + state;
            // The test uses wrapped int arithmetic, so next - mix can overflow and flip the
            // branch; either branch feeds mix or state forward to later elements.
            if (next - mix < mix) {
                next = Integer.rotateRight(next, seed & 0x1f);
                mix = seed * next + (next + state) * 115;
            } else {
                state += state + next + (state - seed);
            }
            acc = next ^ Integer.rotateLeft(mix, seed & 0x1f);
            // Shifts bind before ^, and & before ^, so the high 32 bits come from the mixed int
            // and the low 32 bits are acc read as unsigned; for acc = -1 the low half is
            // 0xffffffff, not a sign-extended -1L. The addition to accumulator wraps on overflow.
            accumulator += (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = accumulator;
        }
        return out;
    }

    /**
     * Returns mixed values in sorted order; limited to 32 elements.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        // Mixed ints are computed for all elements first and only then sorted, so the returned
        // array holds mixed values, not the inputs, in the requested order.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 25866219;
        int mix = reverse ^ 0x18aafeb;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // A fresh four-slot buffer per element holds shift sources: the low five bits of each
            // slot set one left shift of acc in the next loop.
            int[] buffer = new int[4];
            int step = mix + ((seed + state) * 757 + Integer.rotateRight(state, acc & 0x1f));
            buffer[0] = step * step;
            buffer[1] = Integer.rotateLeft(state, seed & 0x1f);
            buffer[2] = acc + state;
            buffer[3] = Integer.rotateLeft(acc, state & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc ^= acc << (buffer[r] & 0x1f) ^ state << (acc & 0x1f);
            }
            // The two low bits of state ^ seed choose the update: cases 0 and 1 change only step,
            // cases 2 and 3 change only state, and both values are read when mix and the output
            // are formed below.
            switch ((state ^ seed) & 3) {
                case 0:
                    step = Integer.rotateRight(state, step & 0x1f) + ((acc | step) ^ acc & 0x2ce);
                    break;
                case 1:
                    step += (step + seed) * 481 - Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 2:
                    state += state * acc;
                    break;
                case 3:
                    state += Integer.lowestOneBit(acc) ^ step;
                    break;
                default:
                    acc -= (Integer.lowestOneBit(state) ^ acc) + ((state | state) ^ state & 0x184);
                    break;
            }
            int transform = Integer.reverseBytes(step) ^ state;
            // shift is the low five bits of state, 0 to 31, and serves as the rotation count for
            // both the left rotation of step and the right rotation of blend.
            int shift = state & 0x1f;
            int blend = step + (transform ^ Integer.rotateLeft(step, shift));
            mix = blend + (blend + acc + Integer.rotateRight(blend, shift));
            // Parsed as (rotateLeft(acc, 24) - mix) ^ state, because subtraction binds tighter
            // than XOR.
            out[i] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            // Selection sort: position i takes the smallest (ascending) or largest (descending) of
            // out[i] to out[length-1]; strict comparisons keep the first of equal values as best.
            // Ascending on [5, 2, 9]: i = 0 picks index 1 and swaps to [2, 5, 9], then i = 1 and i
            // = 2 find nothing better.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            // A swap happens only when a better element was found; with at most 32 elements the
            // sort makes at most 496 comparisons.
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Digests a matrix (up to 16x16), reading each row backwards, into a long.
     */
    public long digestMatrix(int[][] matrix) {
        // The digest starts from seed and fixed constants, so a null or empty matrix returns the
        // digest of that starting state alone.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 25866312;
        int running = bitCount ^ 0x18ab048;
        // At most 16 rows are read, and a null row is skipped without changing any state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each is cut to its first 16 cells and read from last to
            // first. For a 20-cell row, c = 0 to 15 reads indices 15 down to 0, and cells 16 to 19
            // are ignored.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                running ^= (acc >> (seed & 0x1f)) - Integer.rotateRight(state, acc & 0x1f);
                int product = acc * running;
                int diff = running - state;
                acc = product - (product + product ^ diff);
                int sum = state + value;
                // The product is taken before & 3, and since 861 leaves remainder 1 when divided
                // by 4, the two low bits equal those of sum; the case follows (state + value) & 3.
                switch (sum * 861 & 3) {
                    case 0:
                        state ^= state * acc + ((seed | acc) ^ acc & 0x2d5);
                        break;
                    case 1:
                        running *= acc;
                        break;
                    case 2:
                        acc += sum * 835;
                        break;
                    case 3:
                        running -= state - value ^ diff;
                        break;
                    default:
                        int folded = acc ^ state;
                        state ^= folded - folded;
                        break;
                }
            }
        }
        // The high 32 bits are (rotateLeft(acc, 28) - running) ^ state and the low 32 bits are acc
        // read as unsigned.
        return (long) (Integer.rotateLeft(acc, 28) - running ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Prefixes map keys with mixed tags, returning a new map.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        // The result is a new LinkedHashMap, so its entries follow the source map's iteration
        // order and the source is only read; a null source gives an empty map.
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        // A null prefix counts as empty, so each new key is then the original key text followed by
        // a hex tag.
        String head = prefix == null ? "" : prefix;
        int acc = 25865921;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" share the same base text and hashCode.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            acc ^= Integer.rotateLeft(acc, state & 0x1f);
            // The key's hashCode enters local both directly and as the shift count code & 0x1f,
            // and acc and state carry over from earlier entries, so a key's tag also depends on
            // the entries before it.
            int local = state ^ code ^ (acc << (code & 0x1f) ^ state * acc);
            switch ((Integer.lowestOneBit(local) ^ acc) & 3) {
                case 0:
                    acc ^= local * state + (Integer.highestOneBit(local) ^ state);
                    break;
                case 1:
                    state += state * state ^ Integer.rotateRight(local, seed & 0x1f);
                    break;
                case 2:
                    local += (local << (seed & 0x1f)) - (Integer.bitCount(local) ^ local);
                    break;
                default:
                    state ^= (local | local) ^ local & 0x216;
                    break;
            }
            for (int k = 0; k < 4; k++) {
                // bitCount(k) ^ state equals state only when bitCount(k) is 0, which among 0 to 3
                // holds just for k = 0; so round 0 takes the first branch and rounds 1, 2 and 3
                // take the second, whatever state is.
                if ((Integer.bitCount(k) ^ state) == state) {
                    local ^= acc ^ code ^ ((local | acc) ^ local & 0x3cc);
                } else {
                    acc -= Integer.rotateRight(local, state & 0x1f) ^ (Integer.reverse(local) ^ acc);
                }
            }
            int tail = local >>> (acc & 0x1f) ^ local;
            // In two's-complement arithmetic state + (tail - state) is exactly tail even if the
            // subtraction overflows, so state leaves each entry equal to tail.
            state += tail - state;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // one to eight digits: -1 gives "ffffffff" and 255 gives "ff". The tag comes after
            // head and key.
            String mixed = head + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + tail ^ state);
            // If two entries produce the same mixed key, put replaces the earlier value but keeps
            // its first position, so the result can hold fewer entries than the source; a null
            // value becomes the text "null".
            out.put(mixed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last value whose mix matches the pattern, or -1; length limited to 32.
     */
    public int indexOfMatch(int[] values, int pattern) {
        // base starts from seed XOR pattern, so pattern shapes the mixing chain as well as the
        // final comparison.
        int base = seed ^ pattern;
        Integer.bitCount(base);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int acc = 25866627;
        int match = -1;
        // match is overwritten on each hit, so the result is the highest matching index among the
        // first 32 elements, or -1 when nothing matches or values is null.
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int diff = acc - seed;
            int wave = acc - ((diff + seed) * 787 - Integer.rotateRight(diff, seed & 0x1f));
            base ^= (base ^ base) + (base + base) * 633;
            int fold;
            switch (base << (seed & 0x1f) & 3) {
                case 0:
                    fold = diff + (wave + diff - (seed + diff));
                    break;
                case 1:
                    fold = (diff + value) * 729;
                    break;
                default:
                    fold = diff + (((diff | wave) ^ diff & 0x2fd) + (wave + diff) * 617);
                    break;
            }
            acc = wave - fold * wave;
            // Parsed as ((rotateLeft(acc, 23) - fold) ^ base) == pattern.
            if ((Integer.rotateLeft(acc, 23) - fold ^ base) == pattern) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Chains longs from integers; limited to 32 inputs.
     */
    public long[] chainLongs(int[] values) {
        // As in mixToLongs, each out[i] is the wrapping running sum of the packed longs for
        // elements 0 to i.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25865886;
        int mix = reverseBytes ^ 0x18aae9e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            for (int r = 0; r < 4; r++) {
                // acc ^ acc is 0, so the test is r != 0: round 0 updates mix, and rounds 1 to 3
                // each add state * value to acc.
                if ((acc ^ acc) != r) {
                    acc += state * value;
                } else {
                    mix = mix + seed ^ acc - mix;
                }
            }
            mix = (Integer.highestOneBit(mix) ^ state) - (Integer.reverseBytes(mix) ^ state);
            Integer.lowestOneBit(seed);
            // & binds tighter than ^, so acc becomes (mix | state) ^ (mix & 0x14a).
            acc = (mix | state) ^ mix & 0x14a;
            state ^= (Integer.reverse(mix) ^ mix) - (seed ^ state);
            // The high half is (rotateLeft(acc, 15) - mix) ^ state and the low half is acc as
            // unsigned; the addition to total wraps silently.
            total += (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Rolls through ints producing a long progression; limited to 32 elements.
     */
    public long[] rollLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25866671;
        int mod = reverseBytes ^ 0x18ab1af;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // The rotation count is state & 0x1f, so the two bits tested come from a position
            // chosen by state itself; all four cases are reachable.
            switch (Integer.rotateLeft(state, state & 0x1f) & 3) {
                case 0:
                    state ^= seed * mod;
                    break;
                case 1:
                    state ^= state - seed + (state - mod);
                    break;
                case 2:
                    state -= state ^ acc;
                    break;
                case 3:
                    state += state - acc;
                    break;
                default:
                    state ^= seed ^ state;
                    break;
            }
            // mod | mod is mod, and mod ^ (mod & 0x3d) is mod with the mask bits cleared;
            // subtracting that from mod leaves mod & 0x3d, a value from 0 to 61.
            mod -= (mod | mod) ^ mod & 0x3d;
            int high = Integer.highestOneBit(mod) ^ mod;
            int shift = mod & 0x1f;
            int next = acc - (high ^ state >>> shift);
            acc = next + (Integer.rotateLeft(mod, next & 0x1f) - (next << shift));
            // Same packing as the other long producers, with acc rotated by 8 in the high half;
            // total wraps on overflow.
            total += (long) (Integer.rotateLeft(acc, 8) - mod ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts hashed strings into a frequency map.
     */
    public Map<String, Integer> countHashes(String[] tokens) {
        // The result maps tag keys to counts in order of first appearance; only the first 32
        // tokens count, and a null array gives an empty map.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25866314;
        int mult = reverseBytes ^ 0x18ab04a;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // The hash comes from the untrimmed token while the key text below is trimmed, so " a"
            // and "a" share the key text but may get different suffixes.
            int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
            for (int r = 0; r < 4; r++) {
                state ^= Integer.bitCount(mult) ^ acc;
                acc -= state - r;
            }
            state = (acc | mult) ^ acc & 0x2b8;
            int sum = mult + state;
            acc -= sum;
            // If mult or hash is even the product is even, and only case 0 or case 2 can run.
            switch (mult * hash & 3) {
                case 0:
                    state += Integer.rotateLeft(mult, state & 0x1f);
                    break;
                case 1:
                    state += sum;
                    break;
                case 2:
                    mult ^= acc - acc - (mult >>> (mult & 0x1f));
                    break;
                default:
                    state += hash + mult - (acc + state);
                    break;
            }
            mult = (mult & 0x114 ^ (mult | seed)) - ((seed | acc) ^ acc & 0xde);
            String token = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is (rotateLeft(acc, 29) ^ state ^ mult) & 0x1f, a number from 0 to 31
            // printed as one or two hex digits, so each trimmed token falls into at most 32 keys;
            // a null token uses the empty text.
            String key = token + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mult) & 0x1f);
            Integer current = counts.get(key);
            // A key seen before has its count raised by one; a new key starts at 1.
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Folds integers into a running long per element; limited to 32 values.
     */
    public long[] foldLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 25866044;
        int mix = bitCount ^ 0x18aaf3c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = mix & 0x1f;
            // Subtraction binds before XOR, so the first term is state ^ -rotateLeft(mix, shift),
            // to which the rotation of mix by the seed's low five bits is added.
            state = (state ^ state - state - Integer.rotateLeft(mix, shift)) + Integer.rotateLeft(mix, seed & 0x1f);
            Integer.rotateLeft(acc, shift);
            acc = mix - mix;
            for (int j = 0; j < 2; j++) {
                state = state - (acc ^ state) - (acc + acc);
            }
            // Each out[i] is the wrapping sum of packed longs for elements 0 to i, with acc
            // rotated by 8 in the high half.
            total += (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts distinct hashed strings into a frequency map.
     */
    public Map<String, Integer> countDistinct(String[] values) {
        // Same scheme as countHashes: keys are the trimmed text plus a hex suffix from 0 to 1f,
        // counted in first-seen order, and a repeated key raises its count.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25866440;
        int mix = reverseBytes ^ 0x18ab0c8;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String current = values[i];
            int hash = current == null ? 0 : current.hashCode();
            int step = (mix ^ mix) + state * seed;
            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(k) ^ step) == 24) {
                    acc -= acc - seed;
                } else {
                    step = mix - k;
                }
            }
            int shift = acc & 0x1f;
            int blend = (mix ^ acc) + (acc >>> shift) ^ step;
            int square = mix * mix + blend * acc;
            state = blend + (acc + acc);
            mix = square + (square >> shift);
            // The branch compares the wrapped product state * mix with the string's hashCode, so
            // strings that trim to the same text can still take different branches.
            if (state * mix >= hash) {
                acc += seed ^ state;
                state ^= (Integer.reverse(mix) ^ acc) - seed * state;
            } else {
                acc += acc + mix ^ (acc ^ acc);
            }
            String key = current == null ? "" : current.trim();
            // The suffix is (rotateLeft(acc, 5) + mix) ^ state masked to 0 to 31; a null entry
            // uses the empty text.
            String hex = key + Integer.toHexString((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x1f);
            Integer count = map.get(hex);
            map.put(hex, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Digests rows (up to 16) into a long.
     */
    public long digestRows(int[][] rows) {
        // Reads up to 16 rows, forward, and up to 16 cells per row, skipping null rows; a null or
        // empty input returns the digest of the starting state.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25865768;
        int mix = reverseBytes ^ 0x18aae28;
        int ra = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < ra; r++) {
            int[] cells = rows[r];
            if (cells == null) {
                continue;
            }
            int limit = Math.min(cells.length, 16);
            for (int c = 0; c < limit; c++) {
                int value = rows[r][c];
                // step is rebuilt from the carried state and acc minus the current cell, so each
                // cell changes the accumulator through both step and value.
                int step = state + (acc - value);
                acc += (step ^ value) + Integer.rotateRight(acc, acc & 0x1f);
                for (int i = 0; i < 2; i++) {
                    acc -= acc + value;
                    step -= (Integer.reverseBytes(seed) ^ step) + (step - mix);
                }
                // step - (step - value) is exactly value in wrapping arithmetic, so state carries
                // just the current cell to the next one.
                state = step - (step - value);
            }
        }
        // The high half is (rotateLeft(acc, 31) - mix) ^ state and the low half is acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a pair of ints into one.
     */
    public int combinePair(int a, int b) {
        // mixed is a ^ b ^ seed, so swapping a and b leaves it unchanged; only the later terms
        // that read a alone tell the order apart.
        int mixed = b ^ a ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 25866190;
        int poly = bitCount ^ 0x18aafce;
        int extra = poly + ((Integer.bitCount(mixed) ^ mixed) + (mixed + poly) * 903);
        int counter = 3;
        // The do-while runs three times, with counter 3, 2 and 1; each round either grows acc or
        // adds mixed + counter to extra, by the wrapped test mixed - acc <= acc.
        do {
            if (mixed - acc <= acc) {
                acc += Integer.lowestOneBit(acc) ^ extra;
            } else {
                extra += mixed + counter;
            }
        } while (--counter > 0);
        int first = Integer.rotateLeft(mixed, mixed & 0x1f) + (acc + extra) ^ acc;
        int second = Integer.rotateLeft(first, extra & 0x1f) ^ (Integer.reverseBytes(a) ^ extra);
        int third = second - (a + second - (first + extra));
        // The two left rotations by third & 0x1f and by 31 add modulo 32; the rotated value is
        // then added to extra and XORed with third.
        return Integer.rotateLeft(Integer.rotateLeft(extra, third & 0x1f), 31) + extra ^ third;
    }

    /**
     * Returns the last index where mixing matches the pattern; limited to 32 values.
     */
    public int lastIndexOfMatch(int[] values, int pattern) {
        // base starts from seed ^ pattern; the result is the highest index among the first 32
        // values whose final mix equals pattern, or -1.
        int base = seed ^ pattern;
        int reverse = Integer.reverse(base);
        int left = 25865903;
        int fold = reverse ^ 0x18aaeaf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int loops = 1;
            // loops starts at 1, so the body runs once per element; fold * base <= fold is tested
            // on the wrapped product.
            while (loops-- > 0) {
                if (fold * base <= fold) {
                    left ^= ((left | fold) ^ left & 0x11e) + (fold + value) * 131;
                } else {
                    base -= (left >>> (fold & 0x1f)) + ((left | fold) ^ left & 0x6e);
                }
            }
            int sum = fold ^ fold + value;
            int mixed = base ^ left * left + (sum ^ value);
            fold = sum ^ mixed - sum + ((value | left) ^ left & 0x35c);
            int next;
            // fold < 3 is a signed test, so every negative fold takes the first branch.
            if (fold < 3) {
                next = left + left * fold;
            } else {
                // lowestOneBit(0) and reverse(0) are both 0, so next is left - (mixed ^ fold).
                next = left - (Integer.lowestOneBit(0) ^ mixed ^ (Integer.reverse(0) ^ fold));
            }
            left = next - ((mixed | next) ^ mixed & 0x20d ^ mixed - fold);
            base = mixed + ((fold | fold) ^ fold & 0x1e5);
            // Parsed as (rotateLeft(left, 29) ^ base ^ fold) == pattern; a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(left, 29) ^ base ^ fold) == pattern) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Digests a matrix of cells into a long.
     */
    public long digestCells(int[][] matrix) {
        // Walks up to 16 rows forward and up to 16 cells per row, skipping null rows; a null
        // matrix returns the digest of the starting state.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 25866530;
        int left = bitCount ^ 0x18ab122;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                int value = matrix[r][c];
                int union = left | acc;
                int db = state + (left & 0x356 ^ union);
                // The two low bits of db ^ left choose the update: case 0 changes acc, case 2
                // changes left, and cases 1 and 3 change only db, which is read again below.
                switch ((db ^ left) & 3) {
                    case 0:
                        acc ^= acc << (seed & 0x1f) ^ (db ^ seed);
                        break;
                    case 1:
                        db = acc & 0x288 ^ union;
                        break;
                    case 2:
                        left += ((seed | left) ^ left & 0x1e5) + (Integer.reverse(value) ^ acc);
                        break;
                    case 3:
                        db += seed ^ db ^ left - db;
                        break;
                    default:
                        db -= acc ^ acc ^ (seed + db) * 31;
                        break;
                }
                int fold = acc + (acc + left);
                // Two rounds: when (fold | left) ^ (fold & 0x338) is below left, fold becomes left
                // shifted by value & 0x1f; otherwise db and seed are XOR-mixed into it.
                for (int k = 0; k < 2; k++) {
                    if (((fold | left) ^ fold & 0x338) < left) {
                        fold = left << (value & 0x1f);
                    } else {
                        fold ^= ((db | seed) ^ db & 0x341) + (seed ^ left);
                    }
                }
                state = Integer.highestOneBit(seed) ^ fold - (db >>> (fold & 0x1f)) ^ db;
                // acc becomes twice the new state, so acc is even after each cell.
                acc = state + state;
            }
        }
        // The high half is rotateLeft(acc, 18) ^ state ^ left and the low half is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ left) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles a single int.
     */
    public int scramble(int value) {
        // left starts as seed ^ value, and checksum is the bit-reversed left XOR a constant.
        int left = seed ^ value;
        int reverse = Integer.reverse(left);
        int offset = 25866238;
        int checksum = reverse ^ 0x18aaffe;

        // The four cases cover every value of the two low bits: cases 0 and 3 replace value before
        // adding it to left, case 2 adds the original value, and case 1 XORs left with the
        // constant.
        switch ((checksum ^ left) & 3) {
            case 0:
                // checksum >>> 30 keeps only the top two bits, 0 to 3, so left grows by at most 3
                // here.
                value = checksum >>> 30;
                left += value;
                break;
            case 1:
                left = (left ^ 0x18aaffe) + (left - left);
                break;
            case 2:
                left += value;
                break;
            case 3:
                value = (seed | 0x18aaffe) ^ 0x120;
                left += value;
                break;
            default:
                offset = 0x18aaffe ^ left * 25866238 - (Integer.reverse(left) ^ left);
                break;
        }
        int counter = 4;
        // counter-- > 0 runs the body four times, since counter starts at 4.
        while (counter-- > 0) {
            int step = checksum + ((offset ^ seed) + (seed + left) * 733);
            checksum = step + ((step >> (step & 0x1f)) - left * offset);
        }
        int sum = left + (left ^ checksum ^ checksum * offset);
        int blend = sum - sum ^ (sum + checksum) * 361 ^ offset;
        int tail = checksum ^ blend + seed;
        // The inner value is rotated left by 25, then tail is added and sum is XORed, since +
        // binds before ^.
        return Integer.rotateLeft(blend + ((blend << (seed & 0x1f)) - (tail + blend)), 25) + tail ^ sum;
    }

    /**
     * Mixes seed ^ value into one int: a rotated diff chooses one of three updates, with low bits
     * 0 and 1 each having a case and 2 and 3 sharing the default, and the result folds diff,
     * offset and mixed together.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int checksum = Integer.bitCount(mixed) ^ 0x18ab152;
        int phase = 25866578 + (checksum + 25866578) * 789;
        int offset = checksum + (phase * phase ^ mixed - checksum);
        int diff = mixed - offset;
        // The rotation count is value & 0x1f, so value decides which bits of diff are tested.
        switch (Integer.rotateRight(diff, value & 0x1f) & 3) {
            case 0:
                mixed = (mixed << (diff & 0x1f)) + (mixed + mixed);
                break;
            case 1:
                mixed -= (diff | mixed) ^ diff & 0x6a ^ mixed >> (diff & 0x1f);
                break;
            default:
                offset += offset << (diff & 0x1f) ^ mixed + diff;
                break;
        }
        return Integer.rotateLeft(diff + (diff + offset) * 189 - mixed, 6) ^ mixed ^ offset;
    }

    /**
     * Expands a seeded list of longs derived from a single value (bounded to 64).
     */
    public List<Long> expandLongs(int seedValue) {
        // The list holds min(64, max(0, seedValue)) values: zero or a negative seedValue gives an
        // empty list, and 100 gives 64.
        int source = seed ^ seedValue;
        int reverseBytes = Integer.reverseBytes(source);
        int beta = 25866066;
        int alpha = reverseBytes ^ 0x18aaf52;
        List<Long> output = new ArrayList<>();
        int levels = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < levels; i++) {
            // token counts down from levels - 1 to 0; for seedValue 3 the tokens are 2, 1 and 0.
            int token = levels - 1 - i;
            int step = beta - ((beta + token) * 749 ^ alpha + token);
            int blend = source + seed ^ alpha + step ^ step;
            source = alpha ^ alpha;
            int shifted = Integer.rotateLeft(alpha, alpha & 0x1f) - (blend + alpha);
            if (shifted << (seed & 0x1f) < source) {
                alpha = source ^ token ^ shifted + shifted ^ alpha;
            }
            beta = alpha * source;
            // Each element packs (rotateLeft(beta, 16) ^ source ^ alpha) into the high half and
            // beta, unsigned, into the low half, then boxes it.
            output.add(Long.valueOf((long) (Integer.rotateLeft(beta, 16) ^ source ^ alpha) << 32 ^ beta & 0xffffffffL));
        }
        return output;
    }

    /**
     * Produces a long chain from integers (up to 32).
     */
    public long[] chainValues(int[] values) {
        // chain is combined by XOR instead of addition, so out[i] is the XOR of the packed longs
        // for elements 0 to i, and two equal contributions would cancel.
        int state = seed;
        Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        int acc = 25866477;
        long chain = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            Integer.rotateLeft(state, state & 0x1f);
            int delta = (state + state) * 683 + (state ^ acc ^ (state ^ value));
            // acc >>> (value & 0x1f) is an unsigned shift and never negative; with a shift of 31
            // it yields 0 or 1, so the test passes.
            if (acc >>> (value & 0x1f) <= 10) {
                state -= (acc ^ delta) + ((delta | state) ^ delta & 0x1ed);
                acc ^= delta - value + (value + delta) * 185;
            } else {
                delta -= (value | acc) ^ acc & 0x61 ^ ((seed | state) ^ state & 0x2e);
            }
            // Four rounds rebuild acc from delta, seed and state rotated by step's low five bits.
            for (int k = 0; k < 4; k++) {
                int step = acc - delta * acc;
                acc = step - (delta - seed - Integer.rotateRight(state, step & 0x1f));
            }
            state = Integer.rotateLeft(acc, state & 0x1f) ^ acc << (acc & 0x1f);
            chain ^= (long) (Integer.rotateLeft(acc, 26) + delta ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Scales input doubles using a deterministic mix (internally limited to 32 values).
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 25866323;
        int mix = bitCount ^ 0x18ab053;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so doubles that
            // differ only in sign, exponent or upper mantissa bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // acc | acc is acc, so the test reads acc ^ (acc & 0x2e6), which is acc with the mask
            // bits cleared; it is at most 0 when acc is negative or has no bits outside 0x2e6.
            int seedA = ((acc | acc) ^ acc & 0x2e6) <= 0
                    ? mix ^ mix - state
                    : mix - (acc >> (state & 0x1f) ^ (Integer.reverseBytes(0) ^ mix));
            int shift = acc & 0x1f;
            int seedB = seedA ^ (Integer.rotateRight(acc, shift) ^ acc >> (state & 0x1f));
            // state <<= shift drops its top shift bits on each element, with shift taken from acc.
            state <<= shift;
            int seedC = seedB + ((seedB | seedB) ^ seedB & 0x2ae);
            mix = seedC + ((seedC << (bits & 0x1f)) + (acc + state) * 613);
            switch (state - mix & 3) {
                case 0:
                    acc -= (bits + acc) * 447 ^ acc - state;
                    break;
                case 1:
                    mix += Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    mix -= Integer.rotateLeft(mix, state & 0x1f) ^ state >>> (seed & 0x1f);
                    break;
                case 3:
                    acc -= bits + acc ^ Integer.rotateRight(mix, shift);
                    break;
                default:
                    acc = acc ^ Integer.reverseBytes(acc) ^ (Integer.lowestOneBit(mix) ^ state);
                    break;
            }
            // stable lies from 0 to 127, so the multiplier stable + 1.0 lies from 1 to 128.
            int stable = (Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f;
            // mix is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and
            // the divisor is at least 1; the factor is positive, so each sign is kept. For example
            // 2.0 with stable 3 and mix -9 gives 2.0 * 4 / 10 = 0.8; NaN stays NaN and infinities
            // stay infinite.
            out[i] = values[i] * (stable + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index of a matched mixed value (sliding combination limited to 32).
     */
    public int findLastIndex(int[] values, int target) {
        // acc starts from seed ^ target, and the result is the highest index among the first 32
        // whose final mix equals target, or -1.
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 25866372;
        int base = reverseBytes ^ 0x18ab084;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int offset = Integer.rotateLeft(base, base & 0x1f) + acc * acc;
            int step = mix - (mix + value) * 29;
            int loops = 3;
            // Three rounds, each choosing by the wrapped test acc - step <= step.
            while (loops-- > 0) {
                if (acc - step <= step) {
                    acc ^= offset * acc + Integer.rotateRight(offset, offset & 0x1f);
                } else {
                    acc = (step + step) * 939;
                }
            }
            acc ^= ((step | value) ^ step & 0x2e) - (step + acc);
            base = offset + (seed + acc) * 617;
            mix = step - (step + acc) * 211;
            // reverseBytes(k) moves k into the top byte, so k = 0 gives 0 and always takes the
            // first branch, while k = 1 to 3 give 0x01000000 to 0x03000000 and the branch depends
            // on acc's bits there.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(k) ^ acc) <= acc) {
                    acc ^= acc * base ^ (mix + value) * 471;
                } else {
                    base -= (acc << (base & 0x1f)) + (Integer.highestOneBit(mix) ^ base);
                }
            }
            // Parsed as ((rotateLeft(mix, 17) - base) ^ acc) == target; a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(mix, 17) - base ^ acc) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Digests a matrix (up to 16x16), reading each row backwards, into a long.
     */
    public long digestColumns(int[][] matrix) {
        // Walks up to 16 rows forward, skipping null rows, and reads up to 16 cells of each row
        // from last to first.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 25866096;
        int mix = reverse ^ 0x18aaf70;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int limit = Math.min(row.length, 16);
            for (int c = 0; c < limit; c++) {
                int value = matrix[r][limit - 1 - c];
                // A fresh three-slot buffer per cell; the loop below subtracts each slot XOR acc
                // from shift.
                int[] temp = new int[3];
                int shift = (mix >>> (seed & 0x1f)) - (state & 0x92 ^ (state | seed));
                temp[0] = acc * mix;
                temp[1] = seed ^ mix;
                temp[2] = (shift + acc) * 529;
                for (int i = 0; i < 3; i++) {
                    shift -= temp[i] ^ acc;
                }
                // loops counts 1 then 0, giving two rounds; the XOR branch runs unless (acc | mix)
                // ^ (acc & 0x351) equals the round number.
                for (int loops = 1; loops >= 0; loops--) {
                    if (((acc | mix) ^ acc & 0x351) != loops) {
                        mix ^= shift >> (mix & 0x1f);
                    } else {
                        mix += shift * acc;
                    }
                }
                int blend = shift + (acc * mix + ((seed | acc) ^ acc & 0x311));
                mix += Integer.bitCount(mix) ^ mix;
                acc -= mix ^ value;
                state = blend - (Integer.lowestOneBit(mix) ^ mix);
            }
        }
        // The high half is rotateLeft(acc, 14) ^ state ^ mix and the low half is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests long values, read back to front, into a long (internally limited to 32 values).
     */
    public long digestLongs(long[] values) {
        // Only the first 32 longs are read, last to first: with 40 values, indices 31 down to 0
        // are read and 32 to 39 are ignored.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 25865856;
        int mix = bitCount ^ 0x18aae80;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // Folds the high and low halves together: 0x0000000100000002L gives 1 ^ 2 = 3, and a
            // long with its halves swapped gives the same arg.
            int arg = (int) (value ^ value >>> 32);
            state += mix ^ acc;
            int sum = acc + state;
            int step;
            // Compares the wrapped product sum * 63 with mix; only the first branch folds arg into
            // mix.
            if (sum * 63 != mix) {
                step = acc - (mix * mix + Integer.rotateRight(state, acc & 0x1f));
                mix ^= mix - arg;
            } else {
                step = acc ^ sum * 225 + acc * state;
            }
            // A fresh buffer per value; the last slot repeats the first through the variable
            // first, so step ^ doubled is mixed in twice.
            int[] buffer = new int[4];
            int doubled = mix + mix;
            int first = buffer[0] = step ^ doubled;
            buffer[1] = Integer.highestOneBit(doubled) ^ doubled;
            buffer[2] = Integer.rotateRight(step, step & 0x1f);
            buffer[3] = first;
            for (int j = 0; j < 4; j++) {
                step ^= buffer[j] + state + ((step | doubled) ^ step & 0x39f);
            }
            mix = doubled - (((step | step) ^ step & 0x25c) - (step - step));
            acc = step ^ ((state | mix) ^ state & 0x25a);
        }
        // The high half is (rotateLeft(acc, 11) - mix) ^ state and the low half is acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets integers, read back to front, into seven buckets.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        // Reads the first 32 values last to first; each list entry stores value ^ mix, not the
        // input value.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 25866344;
        int mix = reverse ^ 0x18ab068;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[length - 1 - i];
            int blend = state ^ (acc ^ state ^ ((acc | state) ^ acc & 0x21c));
            state = blend & 0xc7 ^ (blend | blend);
            int folded = state ^ value;
            int step = folded + (mix * mix - folded * state);
            int rounds = 3;
            int shift;
            // Three rounds; shift is always value & 0x1f and is read again in the switch below.
            do {
                shift = value & 0x1f;
                mix = state * step ^ step >> shift;
                state ^= mix ^ step;
            } while (--rounds > 0);
            switch (3 & ((mix | value) ^ mix & 0x18)) {
                case 0:
                    mix -= (seed ^ step) - (step ^ value);
                    break;
                case 1:
                    step = Integer.rotateRight(step, shift) ^ ((state | mix) ^ state & 0x1eb);
                    break;
                default:
                    state = (step + mix) * 735;
                    break;
            }
            acc = Integer.rotateRight(step, state & 0x1f);
            // & 0x7fffffff clears the sign bit, so % 7 gives 0 to 6; for -1 this is 2147483647 % 7
            // = 1.
            int bucket = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 7;
            // Buckets are created on first use, so only buckets that got an entry appear, in the
            // order first filled, and each list keeps entries in processing order, last input
            // first.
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
     * Finds the last index of an entry after structural mixes.
     */
    public int lastMatchIndex(int[] values, int target) {
        // base starts from seed ^ target; the result is the highest index among the first 32 whose
        // mix equals target, or -1.
        int base = seed ^ target;
        int reverse = Integer.reverse(base);
        int mix = 25865864;
        int pre = reverse ^ 0x18aae88;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // mix carries across elements; & binds before ^, so the middle term is (pre | mix) ^
            // (pre & 0xa9).
            mix = mix + ((pre | mix) ^ pre & 0xa9) + ((pre << (seed & 0x1f)) - (pre ^ base));
            int temp = (pre ^ seed) - (seed ^ base);
            switch ((base + base) * 47 & 3) {
                case 0:
                    Integer.rotateRight(temp, temp & 0x1f);
                    break;
                case 1:
                    base += mix - base + (temp + value) * 747;
                    break;
                case 2:
                    base ^= Integer.rotateRight(temp, temp & 0x1f);
                    break;
                case 3:
                    base += (mix + base) * 743;
                    break;
                default:
                    Integer.rotateLeft(temp, mix & 0x1f);
                    break;
            }
            // base - base is 0, so pre becomes seed ^ base.
            pre = (seed ^ base) - (base - base);
            // Parsed as ((rotateLeft(mix, 9) - pre) ^ base) == target; a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(mix, 9) - pre ^ base) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Mixes the values and sorts them with an insertion sort; limited to 32 values.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        // Builds one mixed int per element in out, then sorts out in place.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 25866266;
        int pre = reverse ^ 0x18ab01a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int loops = 4;
            // The body runs four times with loops equal to 3, 2, 1 and 0 inside it, and the
            // wrapped product state * acc is compared with that count.
            while (loops-- > 0) {
                state += state * acc >= loops
                        ? Integer.highestOneBit(acc) ^ acc
                        : (Integer.lowestOneBit(loops) ^ pre) + (acc + state) * 651;
            }
            int sum = acc + (pre + seed);
            pre = (sum ^ state) + (state - state);
            state += pre ^ sum;
            acc = Integer.rotateRight(sum, state & 0x1f) ^ sum * pre;
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ pre;
        }
        // sort
        for (int i = 1; i < length; i++) {
            // Insertion sort: key is shifted left past larger (ascending) or smaller (descending)
            // entries. Ascending on [3, 1, 2]: key 1 moves 3 right to give [1, 3, 2], then key 2
            // moves 3 right and stops at 1, giving [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal ints keep their order, and each
            // pass does at most i shifts.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Buckets integers into three buckets kept in a TreeMap.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        // A TreeMap keeps bucket keys in ascending order, 0, 1, 2, whatever order they are first
        // filled in; only filled buckets appear.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 25866054;
        int mix = reverse ^ 0x18aaf46;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            mix -= ((state | value) ^ state & 0x214) - (acc - acc);
            int sum = state + seed;
            state = state ^ state + sum ^ (seed + mix) * 123;
            // sum - mix wraps before the signed comparison with value.
            if (sum - mix >= value) {
                acc = (mix | mix) ^ mix & 0x38c ^ sum;
                state -= ((state | acc) ^ state & 0x178) + (mix >>> (acc & 0x1f));
            } else {
                acc = sum + ((state | sum) ^ state & 0xd1 ^ ((state | mix) ^ state & 0x26c));
            }
            // Clearing the sign bit makes the remainder 0 to 2; a mixed value of 5 goes to bucket
            // 2.
            int bucket = ((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 3;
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
     * Mixes the values and sorts them with an insertion sort; limited to 32 values.
     */
    public int[] sortAdaptive(int[] values, boolean descending) {
        // Builds one mixed int per element, then sorts out in place with the same insertion sort
        // as insertionSort.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 25865994;
        int pre = bitCount ^ 0x18aaf0a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            acc += state + pre - (acc >>> (seed & 0x1f));
            // The two low bits of the wrapped product state * value choose the update, and
            // remainders 2 and 3 share the default.
            switch (state * value & 3) {
                case 0:
                    int shift = acc & 0x1f;
                    pre -= (pre >> shift) + Integer.rotateLeft(pre, shift);
                    break;
                case 1:
                    state -= acc - acc ^ acc - pre;
                    break;
                default:
                    pre ^= (pre ^ acc) - (Integer.bitCount(value) ^ state);
                    break;
            }
            // state is reduced by highestOneBit(acc) ^ state and then rotated right by acc's low
            // five bits.
            state = Integer.rotateRight(state - (Integer.highestOneBit(acc) ^ state), acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 6) ^ state ^ pre;
        }
        // Insertion sort as above; strict comparisons keep equal values in order.
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Applies a single-pass mix to an int array (length limited to 32).
     */
    public int[] mixArray(int[] values) {
        // seedLocal starts as a copy of seed and changes with each element, while seed itself
        // stays fixed; both are read below.
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int mom = 25866313;
        int manipulator = reverseBytes ^ 0x18ab049;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            // Shift binds before ^, so the inner term is (mom << (seed & 0x1f)) ^ (seedLocal +
            // val).
            manipulator = (manipulator ^ (mom << (seed & 0x1f) ^ seedLocal + val)) + (mom + mom) * 737;
            // Three rounds, each shifting manipulator right by val & 0x1f.
            for (int k = 0; k < 3; k++) {
                manipulator += (manipulator >> (val & 0x1f)) + (seedLocal + manipulator) * 549;
                seedLocal = seedLocal + mom - (manipulator ^ mom);
            }
            int[] buff = new int[4];
            mom ^= (val | manipulator) ^ manipulator & 0x19d;
            buff[0] = Integer.reverseBytes(seed) ^ manipulator;
            buff[1] = mom >> (mom & 0x1f);
            buff[2] = mom ^ manipulator;
            buff[3] = (mom | manipulator) ^ mom & 0x1fb;
            for (int k = 0; k < 4; k++) {
                mom += mom - buff[k] - Integer.rotateLeft(seedLocal, seedLocal & 0x1f);
            }
            // Each output is rotateLeft(mom, 21) ^ seedLocal ^ manipulator, and all three carry
            // into the next element.
            out[i] = Integer.rotateLeft(mom, 21) ^ seedLocal ^ manipulator;
        }
        return out;
    }

    /**
     * Combines two ints with a distinct structural recipe.
     */
    public int combineIntPair(int a, int b) {
        // z is a ^ b ^ seed, so swapping a and b leaves it unchanged; a alone enters in the branch
        // test and the return.
        int z = b ^ a ^ seed;
        int reverse = Integer.reverse(z);
        int base = 25866364;
        int y = reverse ^ 0x18ab07c;
        int x = y + ((z ^ y) + (Integer.lowestOneBit(25866364) ^ y));
        // The first branch runs only when the wrapped product (25866364 + z) * 949 equals a;
        // otherwise x takes two rotations of the constant.
        if ((25866364 + z) * 949 == a) {
            z ^= z << (z & 0x1f);
            base = 25866364 - (seed + 25866364 - (x + a));
        } else {
            x ^= Integer.rotateRight(25866364, z & 0x1f) + Integer.rotateLeft(25866364, seed & 0x1f);
        }
        // Two rounds, each adding (seed | base) ^ (base & 0x11d) to base.
        for (int i = 0; i < 2; i++) {
            base += (seed | base) ^ base & 0x11d;
        }
        int diff = z - (base ^ x);
        int mixed = base ^ (Integer.highestOneBit(seed) ^ diff);
        // Parsed as rotateLeft((a + mixed) ^ mixed, 26) ^ diff ^ x.
        return Integer.rotateLeft(a + mixed ^ mixed, 26) ^ diff ^ x;
    }

    /**
     * Builds a small histogram-like tally over characters.
     */
    public int[] charHistogram(String text) {
        // Reads the first 64 chars last to first: for a 100-char text, chars 63 down to 0 are read
        // and 64 to 99 are ignored; a null text gives all-zero buckets.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accum = 25866340;
        int mixer = reverseBytes ^ 0x18ab064;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        // Each char adds 1 to 4 to one bucket, so the bucket total lies between the number of
        // chars read and four times it; mixer & 3 = 2 adds 3.
        int[] buckets = new int[15];
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(length - 1 - i);
            int step = state ^ (Integer.reverseBytes(accum) ^ state) + ((seed | state) ^ state & 0x3d5);
            for (int k = 0; k < 2; k++) {
                accum -= (step >> (mixer & 0x1f)) - (mixer + step) * 447;
                mixer ^= (mixer + mixer) * 639;
            }
            state = (step ^ ((ch | step) ^ step & 0x245) + (mixer >> (seed & 0x1f)))
                    + ((mixer | seed) ^ mixer & 0xf4);
            mixer -= (mixer | accum) ^ mixer & 0x286 ^ (Integer.bitCount(seed) ^ state);
            // Clearing the sign bit keeps the index from 0 to 14 after % 15.
            int bucket = (Integer.rotateLeft(accum, 13) + mixer ^ state) & 0x7fffffff;
            buckets[bucket % buckets.length] += (mixer & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index where transformed items match a pattern, or -1.
     */
    public int firstMatchIndex(int[] values, int pattern) {
        // The pattern enters only through the bit count of seed ^ pattern and the final
        // comparison; match is overwritten on each hit, so the highest matching index is returned.
        int bitCount = Integer.bitCount(seed ^ pattern);
        int current = 25865824;
        int reference = bitCount ^ 0x18aae60;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shifted = current >> (seed & 0x1f);
            int diff = reference - (seed + reference);
            int baseline = shifted - (((current | shifted) ^ current & 0x3b3) - (diff >>> (current & 0x1f)));
            int step = diff - Integer.rotateRight(baseline, value & 0x1f);

            int counter = 4;
            // Four rounds, each updating baseline and then current.
            while (counter-- > 0) {
                baseline += current - seed ^ current >> (baseline & 0x1f);
                current = current ^ step ^ step * step;
            }

            reference = step + (current << (seed & 0x1f));
            // Parsed as ((rotateLeft(current, 8) + reference) ^ baseline) == pattern.
            if ((Integer.rotateLeft(current, 8) + reference ^ baseline) == pattern) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Produces a small histogram using char-to-bucket mapping.
     */
    public int[] charHistogramSmall(String text) {
        // Reads the first 64 chars in forward order into 8 buckets; a null text gives all-zero
        // buckets.
        int manipulator = seed;
        int bitCount = Integer.bitCount(manipulator);
        int acc = 25866305;
        int mixed = bitCount ^ 0x18ab041;

        String sample = text == null ? "" : text;
        int span = Math.min(sample.length(), 64);
        int[] buckets = new int[8];

        for (int index = 0; index < span; index++) {
            char current = sample.charAt(index);
            int shadow = Integer.rotateRight(mixed, current & 0x1f);
            int offset = acc - (mixed ^ Integer.reverseBytes(mixed) ^ shadow);
            int inner = manipulator ^ Integer.rotateLeft(manipulator, manipulator & 0x1f);
            int blend = (inner ^ Integer.highestOneBit(inner)) + (Integer.bitCount(current) ^ offset);
            manipulator = blend + blend;
            int tilt = blend + (offset + seed + (seed + blend));
            acc = offset ^ (Integer.bitCount(manipulator) ^ manipulator);

            int rounds = 4;
            // Four rounds: when manipulator, signed-shifted by acc & 0x1f, exceeds tilt, tilt is
            // remixed; otherwise manipulator doubles.
            do {
                if (manipulator >> (acc & 0x1f) > tilt) {
                    tilt ^= (manipulator >>> (seed & 0x1f)) - (Integer.reverseBytes(current) ^ tilt);
                } else {
                    manipulator += manipulator;
                }
            } while (--rounds > 0);

            // tilt - (tilt - acc) is exactly acc in wrapping arithmetic.
            mixed = tilt - (tilt - acc);

            // The masked value gives an index from 0 to 7, and the bucket grows by 1 to 4.
            buckets[((Integer.rotateLeft(acc, 13) - mixed ^ manipulator) & 0x7fffffff) % buckets.length]
                    += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts strings with a mixed key transform.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        // Tallies keys in first-seen order like countHashes; only the first 32 strings count, and
        // a null array gives an empty map.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 25865800;
        int stress = reverseBytes ^ 0x18aae48;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String token = values[i];
            int mark = token == null ? 0 : token.hashCode();
            int[] buffer = new int[4];
            int blend = stress ^ (state + mark) * 813 + (Integer.lowestOneBit(state) ^ acc);
            buffer[0] = (blend + blend) * 617;
            buffer[1] = Integer.reverse(state) ^ blend;
            buffer[2] = (acc + blend) * 981;
            buffer[3] = state >>> (acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= acc - buffer[k];
            }
            acc += seed * acc + (acc - mark);
            int zero = state ^ state;
            int shift = mark & 0x1f;
            stress = (blend ^ blend - acc) + Integer.rotateRight(zero, shift);
            // The branch depends on whether reverseBytes(mark) ^ acc equals the string's own hash
            // mark.
            if ((Integer.reverseBytes(mark) ^ acc) != mark) {
                int step = zero - ((zero | zero) ^ zero & 0x49 ^ acc - acc);
                state = step + ((Integer.reverse(mark) ^ step) - (step << shift));
            } else {
                state = zero - (zero - acc ^ seed + stress);
            }

            // The key is the trimmed text plus a suffix from 0 to 1f; a null entry uses the empty
            // text.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) + stress ^ state) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Computes a long from a gcd of the shifted inputs and a mixed value.
     */
    public long gcdMix(int a, int b) {
        // seedLocal is a ^ b ^ seed, so the mixing is symmetric in a and b, but the gcd below
        // reads a and b separately.
        int seedLocal = a ^ b ^ seed;
        int temp = Integer.reverseBytes(seedLocal) ^ 0x18ab152;
        int sum = seedLocal + (seed + seedLocal - (temp + 25866578));

        int mixed = temp ^ sum - sum;
        for (int i = 0; i < 3; i++) {
            mixed ^= (mixed + sum) * 107;
        }

        int flip = 0x18ab152 | mixed;

        // Computing in long makes Math.abs of Integer.MIN_VALUE 2147483648 without overflow; x is
        // at least 1 and y at least 83, so y starts nonzero.
        long x = Math.abs((long) a) + (flip & 0xff) + 1L;
        long y = Math.abs((long) b) + 82 + 1L;
        // Euclid's method replaces (x, y) with (y, x % y) until y is 0, leaving the gcd in x: from
        // 12 and 18 it goes to (18, 12), (12, 6), (6, 0), giving 6.
        while (true) {
            if (y == 0L) {
                break;
            }
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int flip ^ (rotateLeft(25866578, 20) - mixed) is sign-extended when XORed with the
        // long gcd, so a negative value sets all upper 32 bits.
        return x ^ (flip ^ Integer.rotateLeft(25866578, 20) - mixed);
    }

    /**
     * Returns the last index whose mixed scan matches the target (up to 32 elements), or -1.
     */
    public int findMatch(int[] values, int target) {
        // mixer starts from seed ^ target; the result is the highest index among the first 32
        // whose mix equals target, or -1.
        int mixer = seed ^ target;
        int reverse = Integer.reverse(mixer);
        int weave = 25866286;
        int eye = reverse ^ 0x18ab02e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            mixer -= Integer.rotateLeft(weave, mixer & 0x1f) ^ ((eye | weave) ^ eye & 0x16c);
            weave ^= mixer ^ eye;
            for (int r = 0; r < 4; r++) {
                // (weave | weave) is weave, so each round computes (weave & 0x1a2) ^ weave, which
                // clears the 0x1a2 bits from weave.
                weave = weave & 0x1a2 ^ (weave | weave);
            }
            int scaled = (seed + weave) * 477;
            eye = Integer.rotateLeft(eye + (((weave | eye) ^ weave & 0x112) + (mixer + mixer) * 941), weave & 0x1f)
                    ^ scaled;
            // Parsed as ((rotateLeft(weave, 8) + eye) ^ mixer) == target.
            if ((Integer.rotateLeft(weave, 8) + eye ^ mixer) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Mixes characters from a string into a pseudo-random string (capped to 64).
     */
    public String mixString(String text) {
        int state = seed;
        Integer.reverse(state);
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 25866146;
        for (int i = 0; i < length; i++) {
            // Reads the first 64 chars last to first, so output char i comes from input char
            // length - 1 - i.
            char ch = safe.charAt(length - 1 - i);
            int shift = ch & 0x1f;
            int rotateA = acc + Integer.rotateRight(acc, shift);
            int rotateB = seed * state + Integer.rotateRight(state, shift);
            acc = rotateA + (ch ^ rotateA ^ (Integer.reverse(ch) ^ rotateA));
            state += (state + acc) * 599 + ((state | rotateB) ^ state & 0x1f1);
            for (int r = 0; r < 3; r++) {
                acc = seed * rotateB;
            }
            int tail = rotateB - seed ^ rotateB + state ^ rotateB;
            // & 0x3f gives 0 to 63, and adding 32 maps it into ASCII 32 to 95, space through
            // underscore; the output has one char per char read.
            builder.append((char) (((state ^ Integer.rotateLeft(acc, 7) + tail) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes a pair of ints.
     */
    public int mixPair(int a, int b) {
        // toggle is a ^ b ^ seed, symmetric in a and b; a alone enters through diff.
        int toggle = b ^ a ^ seed;
        int scratch = Integer.reverseBytes(toggle) ^ 0x18aaecc;
        int counter = 3;
        while (counter-- > 0) {
            // Rotating by 12 leaves toggle unchanged only when its bits repeat every four, meaning
            // all eight hex digits are equal, such as 0, 0x11111111 or -1.
            if (Integer.rotateRight(toggle, 12) == toggle) {
                scratch += scratch - seed + (25865932 << (toggle & 0x1f));
            } else {
                scratch ^= (toggle >> (toggle & 0x1f)) - ((toggle | 0x18aaecc) ^ toggle & 0x17c);
            }
        }
        int sum = scratch + (toggle + toggle + (25865932 + seed) * 975);
        int diff = toggle - a ^ toggle - sum;
        int masked = (sum | seed) ^ sum & 0x338;
        int blend = masked + (25865932 * masked ^ (Integer.lowestOneBit(seed) ^ diff));
        // Subtraction binds first, so blend ^ (blend - blend) is blend, and the result is diff ^
        // rotateLeft(25865932, 11) ^ blend.
        return diff ^ Integer.rotateLeft(25865932, 11) ^ (blend ^ blend - blend);
    }

    /**
     * Mixes a pair with a different grain.
     */
    public int mixPairB(int a, int b) {
        int toggle = b ^ a ^ seed;
        // The constant appears twice and cancels, so scratch is reverse(toggle) ^ seed.
        int scratch = Integer.reverse(toggle) ^ 0x18aae49 ^ (seed ^ 0x18aae49);
        int spark = 25865801 + (25865801 * toggle ^ ((scratch | toggle) ^ scratch & 0xd0));
        int blend = (toggle ^ spark) + (spark + scratch) * 37;
        int diff = spark - (a ^ scratch);
        int counter = 3;
        while (counter-- > 0) {
            // The body sees counter values 2, 1 and 0, and scratch + counter can wrap, so the test
            // can fail for large scratch.
            if (scratch + counter > counter) {
                blend += (blend | blend) ^ blend & 0x37;
            } else {
                scratch += scratch + blend - (seed + diff) * 437;
            }
        }
        // Parsed as rotateLeft(diff, 20) ^ (blend + (blend + blend) * 155) ^ scratch.
        return Integer.rotateLeft(diff, 20) ^ blend + (blend + blend) * 155 ^ scratch;
    }

    /**
     * Mixes an index with the Scrambler's value for it.
     */
    public int mixWithHelper(int index) {
        // A new Scrambler is created on every call. The result depends on its mixSingle output as
        // well as on seed.
        int helped = new Scrambler().mixSingle(index);
        // After the Scrambler call the index itself is not read again; only the helper's result
        // and seed feed the mix.
        int merged = seed ^ helped;
        int reverseBytes = Integer.reverseBytes(merged);
        int thrust = 25866343;
        int fold = (reverseBytes ^ 0x18ab067 ^ Integer.lowestOneBit(merged)) + (merged + helped);
        // Cases 0 and 1 have their own updates, while remainders 2 and 3 share the default, which
        // sets thrust from merged shifted right by fold & 0x1f.
        switch ((fold ^ seed) & 3) {
            case 0:
                thrust = Integer.rotateRight(25866343, seed & 0x1f);
                break;
            case 1:
                fold += merged ^ merged;
                break;
            default:
                thrust = 0x18ab067 ^ merged >> (fold & 0x1f);
                break;
        }
        int swell = merged | fold;
        int midpoint = (merged & 0x36f ^ swell) - ((thrust | merged) ^ merged & 0x11b) - (Integer.bitCount(helped) ^ fold);
        int token = merged ^ (fold & 0x1fe ^ swell ^ fold - midpoint) ^ (fold ^ helped) + (fold - fold);
        // Parsed as (fold >> ((token + ((token - helped) ^ (token - midpoint))) & 0x1f)) ^
        // (rotateLeft(midpoint, 20) + fold); the arithmetic shift keeps fold's sign.
        return fold >> (token + (token - helped ^ token - midpoint) & 0x1f) ^ Integer.rotateLeft(midpoint, 20) + fold;
    }
}
