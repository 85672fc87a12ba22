/*
 * Folds integers, strings, arrays, grids, byte arrays and doubles into hashes, printable
 * encodings, split pieces, bucket counts, groupings and sorted derived values. Every method is
 * independent. Most start from the shared seed field, alone or XORed with a scalar argument, and
 * copy it into local state, accumulator and mix variables. They then run fixed rounds of shifts,
 * rotations, wrapping multiplies and XORs over a capped prefix of the input, and build the result
 * from those locals. No method writes seed or any other field, so calls may come in any order.
 * Apart from the two methods that call a fresh HashMixer9, the same seed and input always give the
 * same output.
 */
package app.hash21;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines; every input is truncated to a fixed maximum length.
 */
public final class Mixer {

    /**
     * Read at call time by nearly every method, often both as a starting value and as a constant
     * inside the rounds. It is public and not final, so assigning it changes the results of all
     * later calls. A caller needing repeatable output must keep it fixed between calls.
     */
    public int seed = 235232;
    /**
     * Assigned once in the constructor. Several methods below declare a local named salt, which
     * shadows this field inside their bodies.
     */
    public final long salt;

    public Mixer() {
        salt = 988370652L;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, and reads each kept row
     * from its last column back to its first. A null grid, an empty grid or an all-null grid skips
     * the loops and returns a value built only from the starting locals. Row and column order
     * matter because acc, mix and state carry over from cell to cell.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 988371074;
        int mix = bitCount ^ 0x3ae95882;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // With cols capped, c = 0 reads index cols - 1. For a 20-element row that is index
                // 15, so elements 16 to 19 never contribute.
                int value = grid[r][cols - 1 - c];
                int next = state ^ seed * acc - ((state | acc) ^ state & 0x356);
                // Only the low two bits pick the branch: 0 shifts acc into mix, 1 grows acc by a
                // multiple of 917, and both 2 and 3 fall to default.
                switch (((next | value) ^ next & 0x2aa) & 3) {
                    case 0:
                        mix += acc >> (acc & 0x1f);
                        break;
                    case 1:
                        acc += (mix + acc) * 917;
                        break;
                    default:
                        acc -= (mix >>> (acc & 0x1f)) + (acc - mix);
                        break;
                }
                state = next - ((acc | next) ^ acc & 0xc2);
                acc ^= (state >> (value & 0x1f)) - (mix + acc) * 59;
            }
        }
        // Shift binds tighter than & and ^, so the result is (high << 32) XOR (acc & 0xffffffffL),
        // where high is (rotl(acc, 20) + mix) ^ state. Masking acc keeps its sign bit from filling
        // the upper half, so the low word is exactly acc.
        return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Consumes up to 64 characters from the end backwards, so each piece holds characters in
     * reverse order. Joining the list gives the reversed prefix: for "abc" the pieces join to
     * "cba". A piece closes after any character where the low three bits of the running hash are
     * zero. Null is treated as empty, and empty input returns an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 988371099;
        int mix = bitCount ^ 0x3ae9589b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int next = acc + (acc - acc);
            state = state * state + (mix >>> (c & 0x1f));
            int mixed = mix - ((seed + state) * 263 ^ Integer.rotateLeft(state, state & 0x1f));
            mix = mixed ^ ((mixed | next) ^ mixed & 0x2ae);
            int remaining = 1;
            // The body runs exactly once, and remaining has already dropped to 0 when the branch
            // and the else-side arithmetic read it.
            while (remaining > 0) {
                remaining--;
                if ((Integer.reverseBytes(seed) ^ next) <= mix) {
                    next ^= (state | c) ^ state & 0x2ea;
                } else {
                    mix += seed + mix + (mix - remaining);
                }
            }
            acc = next + (next + seed + (seed + next));
            for (int k = 0; k < 3; k++) {
                if ((seed ^ state) != mix) {
                    mix ^= acc << (acc & 0x1f);
                } else {
                    mix += Integer.bitCount(mix) ^ acc;
                }
            }
            chunk.append(c);
            // The test uses the hash after the current character is appended, so that character
            // ends the piece it closes rather than starting the next one.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 7) == 0) {
                result.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        // Flushes characters that never met a boundary, so every consumed character appears in
        // exactly one piece.
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result;
    }

    /**
     * Fills 11 counters from up to 64 characters read back to front. Each character adds a weight
     * of 1 to 4, taken from the low two bits of mix, to one counter. The total over all counters
     * therefore lies between the character count and four times it, and null or empty input yields
     * all zeros.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371121;
        int mix = reverseBytes ^ 0x3ae958b1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc += acc - seed - (Integer.reverseBytes(state) ^ mix);
            int mixed = mix - (Integer.reverse(mix) ^ state);
            int shifted = state + (state >>> (seed & 0x1f));
            if ((shifted + c) * 5 >= 6) {
                mix = mixed + (Integer.rotateLeft(mixed, shifted & 0x1f) + mixed * c) + c ^ ((acc | shifted) ^ acc & 0x93);
            } else {
                mix = mixed - ((acc << (seed & 0x1f)) + (mixed << (shifted & 0x1f)));
            }
            // Three passes each either add a c-weighted term to mix or grow acc with j as a
            // multiplier. The test compares shifted - seed with the current acc, so later passes
            // can switch branches.
            for (int j = 0; j < 3; j++) {
                if (shifted - seed <= acc) {
                    mix += mix * c - (seed + acc);
                } else {
                    acc += acc * j + (acc - j);
                }
            }
            int spread = mix << (mix & 0x1f);
            state = shifted - (spread - spread);
            // Clearing the sign bit keeps the remainder non-negative. A raw value of -1 becomes
            // 2147483647, and 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 11;
            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one packed long per step. seedLocal sets both the count, clamped to 0..64, and the
     * starting state through its XOR with seed. A negative seedLocal therefore returns an empty
     * list, and 100 returns 64 entries. Each long uses the same high/low layout as hashGrid.
     */
    public List<Long> hashSequence(int seedLocal) {
        int state = seed ^ seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371252;
        int mix = reverseBytes ^ 0x3ae95934;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seedLocal));
        for (int i = 0; i < len; i++) {
            // index counts down from len - 1 to 0. It enters through its bit reversal every step
            // and as the rotation amount when the state branch runs.
            int index = len - 1 - i;
            int value = state - (mix + state - (Integer.reverse(index) ^ acc));
            acc -= seed * value + (value ^ acc);
            int mixed = mix ^ value - acc;
            mix = mixed + (((mixed | value) ^ mixed & 0x56) - mixed * acc);
            // All four values of the two masked bits are handled. Only case 2 rewrites mix from
            // seed, and it leaves value untouched.
            switch ((Integer.highestOneBit(acc) ^ value) & 3) {
                case 0:
                    value += mix;
                    break;
                case 1:
                    value ^= value + mix + (acc ^ mix);
                    break;
                case 2:
                    mix = (mix ^ mix) + (seed ^ mix);
                    break;
                default:
                    mix = value - mix + (value + acc);
                    break;
            }
            // The comparison works on wrapped values, so it is not the same as value > 0. For acc
            // = Integer.MIN_VALUE and value = 1, acc - value wraps to Integer.MAX_VALUE, which is
            // not less than acc, so the else branch runs.
            if (acc - value < acc) {
                state = (value ^ acc) - (mix ^ mix);
                int shift = index & 0x1f;
                mix -= Integer.rotateLeft(state, shift) + Integer.rotateLeft(acc, shift);
            } else {
                state = value ^ value + value;
            }
            long val = (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0, 1 and 2, chosen by the running hash. The LinkedHashMap
     * lists buckets in the order they first receive a value, and a bucket that never receives one
     * is absent. A null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 988371396;
        int mix = reverse ^ 0x3ae959c4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state -= Integer.rotateLeft(acc, state & 0x1f) ^ (Integer.lowestOneBit(mix) ^ state);
            acc = ((state | state) ^ state & 0x55) + (state + mix);
            // Within the hash, v appears only as the rotation amount v & 0x1f. Given the same
            // earlier inputs, values that agree in their low five bits land in the same bucket.
            for (int k = 0; k < 4; k++) {
                state -= Integer.rotateLeft(acc, v & 0x1f);
                mix += Integer.rotateRight(acc, mix & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            // Masking then % 3 keeps the key in 0 to 2. A raw -1 becomes 2147483647, which leaves
            // remainder 1.
            int bucket = ((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            // Stores v XOR the current mix, not v itself, and appends in input order within each
            // bucket.
            list.add(v ^ mix);
        }
        return grouped;
    }

    /**
     * b enters only through the opening XOR, while a also multiplies acc in each of the three
     * rounds. The closing expression works on the locals alone.
     */
    public int combine(int a, int b) {
        int acc = b ^ a ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x3ae959ab;
        for (int i = 0; i < 3; i++) {
            int product = acc * a;
            // highestOneBit keeps only the top set bit of the product, or returns 0 for a zero
            // product, before XOR with the fixed mix.
            acc = product ^ (Integer.highestOneBit(product) ^ mix);
        }
        int altMix = mix + (seed ^ mix ^ 0xce66715e);
        int altAcc = acc + acc * acc;
        int result = Integer.rotateLeft(988371371 + (988371371 - acc - (acc ^ 0x3ae959ab)), 13);
        // Precedence gives (result - altMix) XOR (altAcc - altMix * altAcc), with all arithmetic
        // wrapping.
        return result - altMix ^ altAcc - altMix * altAcc;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each new key is
     * the prefix, the key text and a hexadecimal suffix. String.valueOf turns a null key or value
     * into the text "null", a null prefix counts as empty, and a null map returns an empty map. If
     * two entries build the same key, the later put replaces the earlier value but keeps its
     * position.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int acc = 988370990;
        int mix = bitCount ^ 0x3ae9582e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The suffix hash is built from mix, acc and seed alone, never from the key. Those
            // advance once per entry, so the suffix depends on the entry's position, and
            // reordering the input changes the keys.
            int hashed = Integer.bitCount(mix) ^ mix;
            int shift = acc & 0x1f;
            mix += mix >>> shift;
            // Parsed as (hashed >> shift) & 3. Case 0 and case 1 alter hashed, while values 2 and
            // 3 both grow acc in default.
            switch (hashed >> shift & 3) {
                case 0:
                    hashed += Integer.reverse(mix) ^ hashed ^ Integer.rotateLeft(acc, hashed & 0x1f);
                    break;
                case 1:
                    hashed += Integer.rotateRight(mix, mix & 0x1f);
                    break;
                default:
                    acc += seed * acc;
                    break;
            }
            acc -= Integer.rotateRight(mix, mix & 0x1f);
            for (int i = 0; i < 4; i++) {
                if (hashed + seed > acc) {
                    acc += (seed | mix) ^ mix & 0x33a ^ ((acc | hashed) ^ acc & 0x1b);
                } else {
                    hashed ^= acc * acc + (Integer.highestOneBit(seed) ^ acc);
                }
            }
            // Integer.toHexString prints the int as unsigned hex without leading zeros, so the
            // suffix is 1 to 8 characters long.
            String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ hashed);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long with the same layout as hashGrid. The high word is
     * rotl(acc, 17) ^ state ^ mix and the low word is acc unsigned. Null or empty input returns
     * the value of the starting locals.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 988370934;
        int mix = bitCount ^ 0x3ae957f6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds each long to 32 bits by XORing its halves. For 0x0000000100000002L, v ^ (v >>>
            // 32) is 0x100000003, whose low 32 bits are 3.
            int mixFold = (int) (v ^ v >>> 32);
            int next;
            // This is a signed comparison, so any negative seed ^ acc also takes the first branch.
            if ((seed ^ acc) < 31) {
                mix = mix + acc + (state >> (mixFold & 0x1f));
                next = acc + (Integer.lowestOneBit(mixFold) ^ acc);
            } else {
                next = acc - ((mix | mix) ^ mix & 0x69);
            }
            acc = next - (Integer.rotateLeft(next, next & 0x1f) + (next + mix) * 433);
            state = Integer.lowestOneBit(acc) ^ acc;
            // acc is zero only when the line above cancels exactly. Otherwise acc += acc + acc
            // triples it, with wraparound.
            if (acc == 0) {
                mix = mix ^ state ^ ((acc | state) ^ acc & 0x2cf);
            } else {
                acc += acc + acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element from the running hash of the first 32 values, then
     * selection-sorts those derived ints. The returned array has the capped length and holds the
     * sorted derived values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988370877;
        int mix = reverseBytes ^ 0x3ae957bd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Each value enters here once, scaled by 245 together with state, and acc carries the
            // result forward.
            acc = acc - ((values[i] + state) * 245 + (acc - state)) + mix * state;
            Integer.rotateRight(mix, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc -= (seed | state) ^ state & 0x1ea ^ Integer.rotateLeft(acc, state & 0x1f);
            }
            mix = state << (mix & 0x1f) ^ state * state;
            int remaining = 1;
            // Runs once with remaining equal to 0, so the rotation inside is by zero places.
            while (remaining > 0) {
                remaining--;
                acc = (mix + state) * 739;
                mix += Integer.rotateLeft(acc, remaining & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }
        // Selection sort: each pass finds the smallest, or the largest when descending, of
        // out[i..len-1] and swaps it into slot i. With at most 32 elements the quadratic number of
        // comparisons stays small. The strict comparison keeps the first of equal candidates, and
        // when best stays i the swap writes the same value back.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Uses the same derive-then-sort shape as sortInts with a different per-element mixer,
     * returning sorted derived ints of the capped length.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371171;
        int mix = reverseBytes ^ 0x3ae958e3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state -= mix ^ v ^ (acc + state) * 319;
            // k starts at 0, so the first pass sets mix to 0. With d = state ^ acc, the passes
            // leave 0, -d, -4d and finally -15d, all modulo 2^32.
            for (int k = 0; k < 4; k++) {
                mix = (mix - (state ^ acc)) * k;
            }
            int sum = mix + state;
            acc = sum * 99;
            mix = (mix + mix) * 617 ^ sum * 831;
            // The masked selector is 0 to 3, matching the four numbered cases. Case 1 and case 3
            // pull v in again.
            switch ((acc + seed) * 241 & 3) {
                case 0:
                    acc -= (mix | state) ^ mix & 0x278 ^ (mix + mix) * 723;
                    break;
                case 1:
                    acc += v + state;
                    break;
                case 2:
                    state += Integer.rotateRight(acc, acc & 0x1f) ^ state >> (mix & 0x1f);
                    break;
                case 3:
                    acc += (state >> (seed & 0x1f)) ^ Integer.rotateLeft(mix, v & 0x1f);
                    break;
                default:
                    acc += (seed ^ acc) ^ (acc + state);
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        // Same selection sort as in sortInts, on the values derived above.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order into one int. seed and extraSeed appear only in
     * the opening XOR, so the hash depends on them only through extraSeed ^ seed.
     */
    public int hashString(String s, int extraSeed) {
        int state = extraSeed ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371387;
        int mixSeed = reverseBytes ^ 0x3ae959bb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // c is widened to int and multiplied by acc, so every bit of the character reaches
            // mixed.
            int mixed = state ^ Integer.lowestOneBit(mixSeed) ^ c * acc;
            acc -= (mixed + mixed) * 381;
            // mixSeed never changes inside the loop, so each step compares mixed with one fixed
            // value. The else branch runs only on exact equality.
            if (mixSeed + 1 != mixed) {
                state = mixed ^ ((acc | acc) ^ acc & 0x25d) - Integer.rotateRight(acc, mixed & 0x1f);
            } else {
                state = (Integer.highestOneBit(1) ^ acc) - (mixed ^ Integer.bitCount(mixSeed));
            }
        }
        // Precedence gives (rotl(acc, 20) - mixSeed) ^ state.
        return Integer.rotateLeft(acc, 20) - mixSeed ^ state;
    }

    /**
     * Returns one character per input character, up to 64. Null and empty input return an empty
     * string.
     */
    public String encodeText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 988371159;
        int mix = bitCount ^ 0x3ae958d7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int next = mix + (acc - acc + (acc + mix));
            acc -= acc * acc;
            state -= acc * state ^ (seed ^ state);
            // Four rounds; each either rebuilds acc from next and state or rotates next by acc's
            // low five bits, depending on a signed test against 21.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(next, state & 0x1f) < 21) {
                    acc = (next + state) * 87 - (acc & 0x3a1 ^ (acc | next));
                } else {
                    next = Integer.rotateLeft(next, acc & 0x1f) - ((acc | k) ^ acc & 0x25);
                }
            }
            mix = next ^ acc - state;
            // The hash is masked to six bits and offset by 32, so 0 maps to a space and 63 to an
            // underscore, and every output character is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints and seed into one int through three countdown rounds and a two-pass
     * conditional step.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x3ae957fe;
        // acc ^ acc is 0, so precedence makes this 0x3ae957fe ^ (0 - (reverseBytes(acc) ^
        // 0x3ae957fe)).
        int altMix = 0x3ae957fe ^ (acc ^ acc) - (Integer.reverseBytes(acc) ^ 0x3ae957fe);
        // round takes 3, 2 and 1 and is subtracted in each acc update, so the rounds differ even
        // when the other inputs repeat.
        for (int round = 3; round > 0; round--) {
            mix -= (seed + mix) * 457 + mix * acc;
            acc = altMix - round - (Integer.highestOneBit(acc) ^ mix);
        }
        int result = altMix ^ (acc + acc) * 475 + acc * a;
        int offset = mix - (acc ^ Integer.bitCount(seed));
        int base = result + a;
        for (int i = 0; i < 2; i++) {
            // base and offset are fixed before this loop, so both passes take the same branch and
            // only result changes. In the else branch the second pass also subtracts i = 1.
            if (base + offset <= 24) {
                result -= seed * base + (base + a);
            } else {
                result = base >>> (result & 0x1f) ^ result - i;
            }
        }
        return Integer.rotateLeft(result, 27) - offset ^ base;
    }

    /**
     * Returns one long per element, up to 32, where out[i] is the XOR of the per-element words for
     * elements 0 through i. out[0] is the first word itself, and null or empty input returns an
     * empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 988371501;
        int mix = bitCount ^ 0x3ae95a2d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long last = 0L;
        for (int i = 0; i < len; i++) {
            // A fresh four-slot array for each element holds intermediate words, which the next
            // loop uses only as shift amounts.
            int[] arr = new int[4];
            int v = values[i];
            int shift = v & 0x1f;
            int mixed = (mix ^ mix) + (acc + v) + Integer.rotateRight(mix, shift);
            arr[0] = (mixed | acc) ^ mixed & 0x2b7;
            arr[1] = mix >>> shift;
            arr[2] = Integer.rotateRight(mixed, acc & 0x1f);
            arr[3] = mixed + mix;
            for (int j = 0; j < arr.length; j++) {
                mix = acc >>> (arr[j] & 0x1f);
            }
            // k counts 4 down to 1. It is subtracted when acc is rebuilt, and the test compares a
            // rotated mixed with acc.
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateLeft(mixed, mix & 0x1f) > acc) {
                    mixed = mixed - mix ^ mixed;
                } else {
                    acc = (acc >>> (seed & 0x1f)) + (mixed - k);
                }
            }
            // The XOR fold is reversible: out[i] ^ out[i - 1] recovers element i's own word, while
            // acc and mix carry order-dependence between elements.
            last ^= (long) (Integer.rotateLeft(acc, 24) ^ mixed + mix + (acc - v) ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived hash equals target, or -1
     * when none match or values is null. target is used twice: in the starting acc and as the
     * value compared against. The element itself enters only the closing hash.
     */
    public int indexOfValue(int[] values, int target) {
        int acc = seed ^ target;
        int mix = 0x3ae956f3 ^ Integer.reverseBytes(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = Integer.lowestOneBit(mix) ^ acc ^ (acc ^ acc);
            acc += (mixed >>> (acc & 0x1f)) - (mixed ^ acc);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(mixed, seed & 0x1f) >= 26) {
                    mixed ^= mixed;
                } else {
                    mix -= mix ^ mix;
                }
            }
            int tempMix = mixed - Integer.rotateRight(mix, mixed & 0x1f);
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(mix, tempMix & 0x1f) <= acc) {
                    acc += (tempMix + acc) * 965;
                } else {
                    tempMix ^= mix >>> (acc & 0x1f);
                }
            }
            int finalHash = Integer.rotateLeft(tempMix - (Integer.lowestOneBit(v) ^ mix ^ (tempMix ^ v)), 29) + mix ^ acc;
            // A match does not end the loop, so every element advances acc and mix, and a later
            // match overwrites an earlier index.
            if (finalHash == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Counts up to 32 keys, each trimmed and given a hex suffix of 0 to 1f from the running hash.
     * A null key counts as empty text with hash code 0. The suffix follows state shaped by every
     * earlier key, so the same key at two positions can land in different entries. The
     * LinkedHashMap keeps entries in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371350;
        int mix = reverseBytes ^ 0x3ae95996;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int hash = key == null ? 0 : key.hashCode();
            for (int j = 0; j < 3; j++) {
                state = (acc | hash) ^ acc & 0xd7;
                acc += Integer.rotateRight(acc, seed & 0x1f) + ((mix | acc) ^ mix & 0xa);
            }
            int next = state - (Integer.rotateLeft(mix, seed & 0x1f) + (acc - mix));
            int tmp = mix * seed ^ (acc ^ seed);
            mix = tmp + ((tmp | next) ^ tmp & 0x3ce);
            state = next - (mix - mix);
            String safeKey = key == null ? "" : key.trim();
            // Masking with 0x1f limits the suffix to 32 values, printed as "0" to "1f".
            String hashed = safeKey + Integer.toHexString((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x1f);
            Integer existing = counts.get(hashed);
            // The first sighting stores 1, and each later sighting of the same text adds one.
            counts.put(hashed, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Derives one int per element of the first 32 values, then insertion-sorts the derived values,
     * ascending or descending. It returns a new array of the capped length.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988370827;
        int mix = reverseBytes ^ 0x3ae9578b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rotated;
            if ((mix + mix) * 289 != state) {
                Integer.lowestOneBit(v);
                rotated = Integer.rotateLeft(state, v & 0x1f);
            } else {
                rotated = mix ^ (acc ^ acc);
            }
            int shifted = state << (rotated & 0x1f);
            if (((rotated | shifted) ^ rotated & 0x190) <= shifted) {
                int shift = state & 0x1f;
                state = (shifted >>> shift) - (shifted >> shift);
            } else {
                shifted -= Integer.rotateLeft(shifted, shifted & 0x1f);
            }
            // reverseBytes moves v's low byte to the top, so all four bytes of v mix into temp.
            int temp = shifted + (Integer.reverseBytes(v) ^ shifted);
            state ^= rotated - temp + (rotated + temp) * 363;
            mix = rotated + (rotated * rotated + (temp ^ rotated));
            acc = state * mix;
            out[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }
        // Insertion sort: key is lifted out, and larger items (smaller ones when descending) shift
        // right one slot each. key then drops into the gap at j + 1. The strict comparison stops
        // at an equal value, and j = -1 places key at the front.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? out[j] < key : out[j] > key;
                if (!swap) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles one int with seed. v enters the starting acc, its bit count in case 1, and the
     * final multiply by 665.
     */
    public int scrambleInt(int v) {
        int acc = seed ^ v;
        int mixSeed = Integer.reverseBytes(acc) ^ 0x3ae9588d ^ (988371085 - seed ^ acc >> 13);
        int remaining = 1;
        // Runs exactly once; remaining is 0 when it is tested and when it is reversed, and
        // Integer.reverse(0) is 0.
        while (remaining > 0) {
            remaining--;
            if (988371085 * mixSeed <= remaining) {
                mixSeed ^= acc + acc - (mixSeed << (acc & 0x1f));
            } else {
                acc ^= mixSeed * acc ^ (Integer.reverse(remaining) ^ 0x3ae9588d);
            }
        }
        int mix = (acc + seed) * 517;
        // Shift comes before &, so this is (mix << (acc & 0x1f)) & 3. Any shift of 2 or more
        // clears both low bits and selects case 0.
        switch (mix << (acc & 0x1f) & 3) {
            case 0:
                mix ^= (seed | acc) ^ acc & 0x28;
                break;
            case 1:
                acc ^= Integer.bitCount(v) ^ mix;
                break;
            default:
                mix -= seed * 988371085;
                break;
        }
        int spread = mix + (mix + mix + (acc >>> (mix & 0x1f)));
        // The rotated term is (v + constant) * 665 folded with seed's bit count and acc, then
        // XORed with acc and spread.
        return Integer.rotateLeft(988371085 + ((v + 988371085) * 665 + (Integer.bitCount(seed) ^ acc)), 14) ^ acc ^ spread;
    }

    /**
     * Encodes up to 64 characters in forward order into printable characters 32 to 95, one output
     * per input.
     */
    public String transformText(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3ae9579b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh three-slot array per character: slot 0 is fixed at 7, and slots 1 and 2 are
            // filled below. The loop folds all three into mix.
            int[] arr = new int[3];
            arr[0] = 7;
            char c = s.charAt(i);
            int sum = state + c;
            int mix = (acc ^ seed) - ((acc | 0x3ae9579b) ^ 0x1a) + (state - 988370843 ^ sum * 235)
                    + (988370843 - c ^ ((seed | 0x3ae9579b) ^ 0x29a));
            state += sum - (mix + c);
            arr[1] = (mix | state) ^ mix & 0x81;
            // Shifts the constant by c's low five bits. For 'a' (97), 97 & 0x1f is 1, so the
            // constant is doubled with wraparound.
            arr[2] = 988370843 << (c & 0x1f);
            for (int j = 0; j < arr.length; j++) {
                mix += arr[j] ^ state ^ mix - state;
            }
            acc = seed * 988370843 - (c + 988370843) * 349 + mix;
            sb.append((char) (((Integer.rotateLeft(988370843, 24) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads up to 64 characters back to front and closes a piece whenever bit 1 of the running
     * hash is clear. As in splitChunks, joining the pieces gives the reversed prefix.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3ae958c4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int next = state - ((acc >>> (state & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f));
            for (int k = 0; k < 3; k++) {}
            int mix = acc ^ (Integer.highestOneBit(acc) ^ 0x3ae958c4 ^ seed * acc);
            state = next + ((next >>> (mix & 0x1f)) - 988371140 * c);
            acc = mix + 988371140;
            current.append(c);
            // Precedence gives ((rotl(constant, 24) + acc) ^ state) & 2, which tests a single bit.
            if (((Integer.rotateLeft(988371140, 24) + acc ^ state) & 2) == 0) {
                words.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words;
    }

    /**
     * Hashes up to 64 characters forward into one int. Each character enters only as shift = c &
     * 0x1f, so 'a' (97) and 'A' (65) both give 1 and act alike at the same position. extraSeed and
     * seed are XORed into the starting acc.
     */
    public int hashWithSeed(String s, int extraSeed) {
        int acc = extraSeed ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mixSeed = 988371284;
        int mix = bitCount ^ 0x3ae95954;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int shift = s.charAt(i) & 0x1f;
            // An unsigned shift of acc compared signed with mix. The if branch feeds mixSeed's
            // rotation into acc and doubles mix plus mixSeed.
            if (acc >>> shift <= mix) {
                acc ^= (mix + acc) * 529 + Integer.rotateLeft(mixSeed, mixSeed & 0x1f);
                mix += mix + mixSeed;
            } else {
                mix ^= seed + acc + (mixSeed - mix);
            }
            int mixed = acc ^ acc - mix - (mixSeed ^ mixSeed);
            acc = mixed ^ Integer.rotateLeft(mixSeed, mixed & 0x1f) + (Integer.reverse(mix) ^ mix);
            for (int k = 0; k < 4; k++) {
                // Four rounds fold a rotated acc and a shifted mixSeed into each other, so the two
                // words stay coupled.
                acc += Integer.rotateRight(acc, seed & 0x1f) + (mixSeed >>> shift);
                mixSeed ^= (acc | mixSeed) ^ acc & 0x6d;
            }
            mixSeed += seed * acc;
        }
        return Integer.rotateLeft(mixSeed, 11) + mix ^ acc;
    }

    /**
     * Like indexOfValue, returns the last index among the first 32 whose derived hash equals
     * target, or -1. Matches do not stop the loop, so each element updates mix, mixSeed and acc.
     */
    public int findLastIndex(int[] values, int target) {
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 988370700;
        int mixSeed = reverse ^ 0x3ae9570c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mixSeed -= Integer.bitCount(seed) ^ mix ^ (mix ^ v);
            // The element enters here through v * acc, after also entering mixSeed above.
            mix += v * acc;
            Integer.reverse(mixSeed);
            for (int k = 0; k < 4; k++) {
                mix ^= (mix + acc) * 807 ^ (seed + mix) * 491;
            }
            int next = acc + (Integer.reverseBytes(seed) ^ mix);
            acc = next - (seed ^ next);
            int finalHash = Integer.rotateLeft(mix, 22) + mixSeed ^ acc;
            if (finalHash == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Fills four bins from up to 64 characters read back to front. Each character adds 1 to 4 to
     * one bin, so the bins total between the character count and four times it.
     */
    public int[] histogram(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x3ae95813;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int acc = mix + 988370963 * state;
            Integer.reverseBytes(state);
            for (int k = 0; k < 2; k++) {
                Integer.highestOneBit(seed);
                Integer.rotateLeft(988370963, acc & 0x1f);
            }
            // state is rebuilt from a fixed constant minus a mix of acc and c, so the previous
            // state reaches it only through acc.
            state = -1063780352 - ((acc | c) ^ acc & 0x239);
            mix = 988370963 * c + Integer.rotateRight(988370963, c & 0x1f);
            // Precedence gives ((rotl(constant, 6) - mix) ^ state) with the sign bit cleared; % 4
            // then selects bin 0 to 3.
            int idx = ((Integer.rotateLeft(988370963, 6) - mix ^ state) & 0x7fffffff) % 4;
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits up to 64 characters in forward order, ending a token after any character where bit 1
     * of the hash is clear. Joining the returned array gives the truncated input back, and null or
     * empty input returns an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371264;
        int mix = reverseBytes ^ 0x3ae95940;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parsed as (mix - acc) & 3. Case 0 leaves state and acc as they are.
            switch (mix - acc & 3) {
                case 0:
                    break;
                case 1:
                    Integer.highestOneBit(acc);
                    break;
                case 2:
                    state += Integer.rotateRight(acc, acc & 0x1f);
                    break;
                case 3:
                    acc -= Integer.rotateLeft(state, mix & 0x1f) + (mix ^ mix);
                    break;
                default:
                    state = acc + mix;
                    break;
            }
            Integer.lowestOneBit(seed);
            Integer.lowestOneBit(seed);
            mix = (acc | state) ^ acc & 0x251;
            state -= acc + mix;
            current.append(c);
            if (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 2) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // toArray fills the presized array and returns it.
        String[] out = new String[tokens.size()];
        return tokens.toArray(out);
    }

    /**
     * Maps one int and seed to an int through a two-pass branch and a closing XOR of several
     * derived terms.
     */
    public int mixInt(int v) {
        int acc = v ^ seed;
        int mix = Integer.reverse(acc) ^ 0x3ae957b8;
        int mixed = acc ^ (988370872 - mix ^ mix >>> (seed & 0x1f));
        int altMix = 988370872 + Integer.rotateRight(mix, 24);
        for (int i = 0; i < 2; i++) {
            // >> is an arithmetic shift, so a negative mixed stays negative, fails the >= 20 test
            // and updates altMix instead.
            if (mixed >> (mix & 0x1f) >= 20) {
                mixed = (mixed + mix) * 693;
            } else {
                altMix -= (seed | altMix) ^ altMix & 0x163;
            }
        }
        int altAcc = mix ^ Integer.rotateRight(mix, seed & 0x1f);
        return mixed ^ ((mix + seed) * 15 ^ mixed * seed) ^ Integer.rotateLeft(altMix ^ altMix, 10) + altAcc;
    }

    /**
     * Builds up to 64 longs, with the count clamped from start to 0..64. The low word of every
     * long is the same fixed constant. The high word changes with acc and the highest set bit of
     * the countdown index.
     */
    public List<Long> longSeries(int start) {
        int acc = seed ^ start;
        Integer.reverse(acc);
        List<Long> series = new ArrayList<>();
        int len = Math.min(64, Math.max(0, start));
        for (int i = 0; i < len; i++) {
            // For countdown index 5, highestOneBit gives 4; for index 0 it gives 0.
            int imprint = Integer.highestOneBit(len - 1 - i);
            int altAcc = (0x3ae9576a ^ imprint) - imprint;
            // XORing the same constant three times equals XORing it once, so acc flips between two
            // values on alternate elements.
            for (int k = 0; k < 3; k++) {
                acc ^= 0x90b43d94;
            }
            long val = 988370794 & 0xffffffffL
                    ^ (long) (Integer.rotateLeft(988370794, 10) + (altAcc + 965205) ^ acc) << 32;
            series.add(val);
        }
        return series;
    }

    /**
     * Maps each of the first 32 positions to an int through the running state, mix and acc, which
     * carry from one element to the next.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 988371050;
        int mix = bitCount ^ 0x3ae9586a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Four shift sources are rebuilt for each element; only their low five bits matter, as
            // rotation amounts.
            int[] shifts = {state * state, mix * state, Integer.rotateRight(mix, seed & 0x1f), Integer.rotateLeft(state, acc & 0x1f)};
            for (int j = 0; j < shifts.length; j++) {
                mix -= state + state ^ Integer.rotateLeft(mix, shifts[j] & 0x1f);
            }
            int spread = mix + Integer.rotateRight(mix, mix & 0x1f);
            acc = acc - spread - (spread + spread);
            int mixed = spread - (state - acc ^ Integer.rotateRight(acc, seed & 0x1f));
            mix = Integer.rotateRight(acc, acc & 0x1f) + (mixed & 0x23a ^ (mixed | state));
            int remaining = 4;
            // remaining is decremented before use, so the shift amounts are 3, 2, 1 and 0.
            while (remaining > 0) {
                remaining--;
                if (acc >>> (remaining & 0x1f) <= mix) {
                    state -= (Integer.reverse(mix) ^ acc) - (acc << (seed & 0x1f));
                } else {
                    mix -= (state ^ remaining) - (mix + acc) * 869;
                }
            }
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Back-to-front splitter like splitChunks, closing a segment when the low three bits of the
     * hash are zero. It returns an array, and joining it gives the reversed prefix.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371503;
        int mix = reverseBytes ^ 0x3ae95a2f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixed = acc ^ (Integer.highestOneBit(seed) ^ mix) - ((state | mix) ^ state & 0x7a);
            for (int k = 0; k < 3; k++) {
                // Three passes subtract mixed ^ mix from mix, so each pass depends on the previous
                // one.
                mix -= mixed ^ mix;
            }
            mix ^= (state | mix) ^ state & 0x2ab;
            int offset = mixed - (seed * state + (Integer.highestOneBit(state) ^ state));
            acc = mix - (offset + (mix - offset + (offset ^ offset)));
            current.append(c);
            if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 7) == 0) {
                segments.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        String[] out = new String[segments.size()];
        return segments.toArray(out);
    }

    /**
     * Grid hash over up to 16 by 16 cells, reading rows back to front and skipping null rows. Each
     * cell enters through Integer.bitCount, and the long layout matches hashGrid.
     */
    public long hashGridRows(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371139;
        int mix = reverseBytes ^ 0x3ae958c3;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                acc = (Integer.bitCount(grid[r][cols - 1 - c]) ^ state) + ((seed | state) ^ state & 0x135);
                // k counts 3, 2, 1. Each round subtracts acc's bit count XOR acc from acc and
                // rebuilds mix with k.
                for (int k = 3; k > 0; k--) {
                    acc -= Integer.bitCount(acc) ^ acc;
                    mix = (acc + k) * 603;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds up to 64 longs, with the count clamped from start. start is also XORed into the
     * starting state, so count and starting point change together.
     */
    public List<Long> longSeriesMixed(int start) {
        int state = seed ^ start;
        int reverse = Integer.reverse(state);
        int acc = 988371644;
        int mix = reverse ^ 0x3ae95abc;
        List<Long> series = new ArrayList<>();
        int len = Math.min(64, Math.max(0, start));
        for (int i = 0; i < len; i++) {
            int altMix = acc - (mix - seed);
            // mix * i weights the old mix by position, so at step 0 that term drops out.
            mix = (altMix + seed) * 393 - mix * i;
            int altAcc = altMix + (altMix + seed) * 735;
            acc = altAcc ^ (altAcc + altAcc) * 453;
            Integer.bitCount(seed);
            for (int k = 0; k < 2; k++) {
                // Two passes each add 2 * acc, so state grows by 4 * acc per element, modulo 2^32.
                state += acc + acc;
            }
            long val = (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            series.add(val);
        }
        return series;
    }

    /**
     * Scrambles one int with seed into another int, using two conditional rounds and a squared
     * spread term.
     */
    public int digest(int v) {
        int acc = seed ^ v;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 988370683;
        int altMix = reverseBytes ^ 0x3ae956fb;
        for (int i = 0; i < 2; i++) {
            // (mix ^ acc) == mix holds exactly when acc is 0.
            if ((mix ^ acc) == mix) {
                mix += altMix - acc;
            } else {
                acc -= (mix | mix) ^ mix & 0x3c1;
            }
        }
        int spread = altMix - ((mix + v) * 401 + (altMix + altMix) * 861);
        return Integer.rotateLeft(mix + (spread * spread + (spread << (spread & 0x1f))), 3) - spread
                ^ acc - ((v | acc) ^ acc & 0x155);
    }

    /**
     * Maps each of the first 32 values to an int. state and altMix carry from one element to the
     * next.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371241;
        int altMix = reverseBytes ^ 0x3ae95929;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = state + (state + v) * 747;
            // Precedence gives altMix ^= reverseBytes(altMix) ^ altMix ^ (altMix - seed).
            altMix ^= Integer.reverseBytes(altMix) ^ altMix ^ altMix - seed;
            for (int k = 0; k < 2; k++) {
                mix = acc * altMix;
            }
            acc = altMix ^ altMix;
            state = (mix ^ Integer.rotateRight(acc, seed & 0x1f)) + (((acc | acc) ^ acc & 0x14d) - ((v | altMix) ^ altMix & 0xd7));
            out[i] = Integer.rotateLeft(acc, 5) + altMix ^ state;
        }
        return out;
    }

    /**
     * Two mixing stages produce offsets, which are added to |a| and |b|. Euclid's algorithm takes
     * the gcd of the adjusted pair, and the gcd is XORed with a mask from the mixing state.
     */
    public long gcdHash(int a, int b) {
        int reverseBytes = Integer.reverseBytes(a ^ b ^ seed);
        int acc = 988371400;
        int mix = reverseBytes ^ 0x3ae959c8;
        Integer.bitCount(mix);
        int mixSeed = (mix >> (seed & 0x1f)) - (mix >> (mix & 0x1f));
        for (int i = 0; i < 3; i++) {
            acc -= mixSeed * mixSeed - Integer.rotateLeft(acc, a & 0x1f);
            mixSeed ^= acc ^ mixSeed;
        }
        if (Integer.rotateRight(mixSeed, seed & 0x1f) != a) {
            mix = (acc - mix + (mixSeed - a)) * mixSeed;
        } else {
            mixSeed -= mix + a ^ (Integer.bitCount(a) ^ mix);
        }
        int a2 = mixSeed ^ ((mixSeed | a) ^ mixSeed & 0x3ad);
        int altMix = mix + ((seed | mix) ^ mix & 0x72);
        int folded = acc + (altMix + a2 - ((a2 | altMix) ^ a2 & 0x364));
        // Working in long keeps Math.abs exact for Integer.MIN_VALUE, giving 2147483648. The + 1
        // makes x and y at least 1, so the loop starts with a non-zero divisor.
        long x = Math.abs((long) a) + (a2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm: for x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving x = 6.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mask is sign-extended to long before the XOR, so a negative mask also flips the
        // upper 32 bits of the gcd.
        return x ^ (altMix ^ (Integer.rotateLeft(folded, 18) ^ a2));
    }

    /**
     * Encodes up to 64 characters read back to front into characters 32 to 95, so the output's
     * order follows the reversed input.
     */
    public String encodeString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 988370767;
        int mix = bitCount ^ 0x3ae9574f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixed = (Integer.reverse(seed) ^ acc) + (mix ^ Integer.reverse(mix));
            int altMix = mixed ^ (mixed ^ seed);
            // Parsed as (state >> (c & 0x1f)) & 3, which selects one of the four numbered cases.
            switch (state >> (c & 0x1f) & 3) {
                case 0:
                    acc = acc ^ acc ^ (Integer.reverse(state) ^ altMix);
                    break;
                case 1:
                    altMix += state >>> (acc & 0x1f) ^ ((c | altMix) ^ altMix & 0x6a);
                    break;
                case 2:
                    acc = state >> (seed & 0x1f) ^ acc;
                    break;
                case 3:
                    acc += seed * acc;
                    break;
                default:
                    acc = (altMix ^ altMix) - (state - c);
                    break;
            }
            // Folds a rotation of state by acc's low five bits with (acc + state) * 869 back into
            // state.
            state ^= Integer.rotateLeft(state, acc & 0x1f) ^ (acc + state) * 869;
            mix = (Integer.bitCount(state) ^ state) - (acc ^ altMix);
            sb.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same gcd-then-mask shape as gcdHash, with a single mixing round to build the offsets.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ seed;
        int mixSeed = Integer.bitCount(acc) ^ 0x3ae95992;
        // Runs once, with i = 1.
        for (int i = 1; i > 0; i--) {
            mixSeed -= (0x3ae95992 | acc) ^ 0x100;
            acc -= (acc | acc) ^ acc & 0x354;
        }
        int mix = 988371346 + Integer.rotateLeft(mixSeed, seed & 0x1f);
        int spread = Integer.rotateRight(mix, mixSeed & 0x1f) + (mix + mix) * 195;
        int altMix = mixSeed ^ ((seed | mixSeed) ^ mixSeed & 0x21e);
        int folded = ((spread | spread) ^ spread & 0x2c2) + (altMix >>> (a & 0x1f)) ^ spread;
        // As in gcdHash, long arithmetic and the + 1 keep both operands positive, so the loop
        // always ends.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Precedence gives x ^ (acc ^ (rotl(folded, 9) - altMix)), with the int part sign-extended
        // to long.
        return x ^ (acc ^ Integer.rotateLeft(folded, 9) - altMix);
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) and divides by (|scaled| + 1), where k is
     * 0 to 127 from the hash. The factor is positive, so signs are kept, a zero stays zero, NaN
     * stays NaN and infinities stay infinite. The multiply happens first, so a very large finite
     * value can still overflow to infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int mix = 988371280;
        for (int i = 0; i < len; i++) {
            // (int) of the long bit pattern keeps its low 32 bits, which are the low half of the
            // mantissa. Precedence gives (state & 0x15) ^ (bits | state).
            int h = state & 0x15 ^ ((int) Double.doubleToLongBits(values[i]) | state);
            int rounds = 4;
            int rotated;
            // The do-while runs its body four times, counting rounds down to 0.
            do {
                Integer.bitCount(h);
                rotated = Integer.rotateRight(h, mix & 0x1f) + mix * mix;
            } while (--rounds > 0);
            if (((rotated | rotated) ^ rotated & 0x27) <= h) {
                h = mix - seed;
            } else {
                rotated += (Integer.lowestOneBit(rotated) ^ mix) - (rotated ^ mix);
            }
            mix ^= Integer.rotateRight(rotated, h & 0x1f);
            int shifted = h >>> (seed & 0x1f);
            state = h ^ (h + mix) * 863;
            int scaled = shifted + state;
            // Math.abs(scaled) + 1.0 is at least 1, so the division never divides by zero.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 24) + scaled ^ state) & 0x7f) + 1.0) / (Math.abs((double) scaled) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to new bytes under key and seed. Each output keeps the low
     * eight bits of the final int.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 988371384;
        int altKey = reverse ^ 0x3ae959b8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // byte is signed, so bytes 0x80 to 0xff enter the arithmetic as -128 to -1.
            byte b = input[i];
            altKey += acc;
            for (int k = 1; k > 0; k--) {
                if ((mix + acc) * 241 <= altKey) {
                    altKey ^= acc - b;
                } else {
                    mix ^= mix * altKey;
                }
            }
            int[] shifted = new int[3];
            acc = b + altKey - (mix ^ altKey);
            mix <<= acc & 0x1f;
            shifted[0] = altKey << (altKey & 0x1f);
            int shift = mix & 0x1f;
            shifted[1] = altKey << shift;
            shifted[2] = Integer.rotateRight(acc, shift);
            for (int j = 0; j < shifted.length; j++) {
                // Three passes subtract (shifted[j] + acc) * 163 in turn, so the order of the
                // slots matters.
                acc -= (shifted[j] + acc) * 163;
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 28) - altKey ^ acc);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int in straight-line code.
     */
    public int combineRotate(int a, int b) {
        int acc = b ^ a ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x3ae95880;
        // mix + 988371072 != 988371072 is true exactly when mix is non-zero, because adding a
        // constant is one-to-one modulo 2^32. For mix = 0 the constant itself is rotated by a's
        // low five bits.
        int rotated = Integer.rotateRight(mix + 988371072 != 988371072
                ? 988371072 - (mix << (acc + (Integer.rotateLeft(mix, mix & 0x1f) + (mix + a) * 743) & 0x1f)) : 988371072,
                a & 0x1f);
        int altMix = (rotated ^ rotated) + seed - Integer.rotateRight(rotated, mix & 0x1f);
        // Precedence gives rotl((seed | mix) ^ (mix & 0x364), 18) ^ altMix ^ mix.
        return Integer.rotateLeft((seed | mix) ^ mix & 0x364, 18) ^ altMix ^ mix;
    }

    /**
     * Emits one character from 32 to 95 per input character, up to 64, driven by state, acc and
     * mix.
     */
    public String encodeChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371224;
        int mix = reverseBytes ^ 0x3ae95918;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            state -= acc + (Integer.rotateRight(acc, state & 0x1f) + (seed ^ acc)) + state;
            acc = Integer.rotateLeft(mix, state & 0x1f);
            mix ^= (acc + acc) * 613;
            // Two rounds alternately update state from acc's bit reversal and acc from a shifted
            // mix.
            for (int k = 0; k < 2; k++) {
                state -= Integer.reverse(acc) ^ state;
                acc ^= (mix << (acc & 0x1f)) + (Integer.highestOneBit(seed) ^ acc);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derive-then-selection-sort like sortInts. It branches on whether state + mix equals acc.
     */
    public int[] sortRotated(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 988371601;
        int mix = reverse ^ 0x3ae95a91;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int base = state - state;
            int rot = Integer.rotateRight(base, seed & 0x1f);
            acc += rot + (base + seed) * 127;
            state = base + (base - acc ^ acc >>> (seed & 0x1f));
            mix -= Integer.highestOneBit(acc) ^ state ^ mix + v;
            // The usual branch rebuilds state from v and acc, then sets mix from rotations of
            // state and acc by the same shift.
            if (state + mix != acc) {
                state = v + acc + (mix + seed) * 333;
                int shift = acc & 0x1f;
                int rotatedAcc = Integer.rotateRight(acc, shift);
                mix = Integer.rotateLeft(state, shift) ^ rotatedAcc;
            } else {
                acc = (acc + state) * 723 ^ ((mix | mix) ^ mix & 0x205);
            }
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        // Same selection sort as in sortInts.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Grid hash over up to 16 by 16 cells, reading each row front to back and skipping null rows.
     * The long layout matches hashGrid.
     */
    public long hashGridSums(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 988370990;
        int mix = bitCount ^ 0x3ae9582e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][c];
                state = acc ^ Integer.bitCount(acc);
                acc = state + acc - (acc >> (acc & 0x1f)) ^ acc;
                int altMix = mix + (acc ^ value ^ mix - acc);
                for (int k = 0; k < 4; k++) {
                    // Four rounds compare against the constant 9. When the values differ, acc
                    // grows by altMix + state; otherwise altMix absorbs seed * state.
                    if ((Integer.bitCount(state) ^ altMix) != 9) {
                        acc += altMix + state;
                    } else {
                        altMix ^= seed * state;
                    }
                }
                Integer.rotateRight(acc, acc & 0x1f);
                Integer.rotateRight(acc, altMix & 0x1f);
                for (int k = 0; k < 2; k++) {
                    state -= (seed + altMix) * 501 + (altMix ^ altMix);
                }
                // The cell's low five bits set the arithmetic shift of state before it is taken
                // from altMix.
                mix = altMix - (state >> (value & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values under keys 0 to 4. The TreeMap returns buckets in ascending key
     * order whatever the arrival order, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupTree(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 988371340;
        int mix = reverseBytes ^ 0x3ae9598c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int altMix = (mix + mix) * 733 + ((acc | mix) ^ mix & 0x27);
            // The raw value multiplies altMix here; v = 0 makes acc 0 for this element.
            acc = altMix * v;
            int altAcc = seed ^ mix;
            int shift = mix & 0x1f;
            int hash = altMix ^ (altAcc ^ Integer.rotateLeft(acc, shift));
            mix += acc * mix ^ Integer.rotateRight(mix, shift);
            int bucket = ((hash ^ Integer.rotateLeft(acc, 23) - mix) & 0x7fffffff) % 5;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            // Stores v XOR the updated mix, appended in input order within its bucket.
            list.add(v ^ mix);
        }
        return grouped;
    }

    /**
     * Grid hash over up to 16 by 16 cells, reading each row back to front and skipping null rows.
     */
    public long hashGridMix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 988371630;
        int mix = reverseBytes ^ 0x3ae95aae;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][cols - 1 - c];
                int altMix = acc ^ Integer.rotateRight(state, mix & 0x1f);
                for (int k = 0; k < 2; k++) {
                    // The test is signed after a wrapping multiply, so any product that wraps
                    // negative also takes the first branch.
                    if ((altMix + mix) * 873 <= 7) {
                        mix -= state ^ value;
                    } else {
                        altMix += Integer.rotateLeft(mix, seed & 0x1f) ^ ((mix | seed) ^ mix & 0x230);
                    }
                }
                mix ^= ((state | state) ^ state & 0x3c2) - (altMix + altMix) * 323;
                acc = altMix - (value + mix ^ state >>> (value & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int in straight-line code after a short fixed loop.
     */
    public int mixTriple(int a, int b) {
        int acc = b ^ a ^ seed;
        int bitCount = Integer.bitCount(acc);
        int altAcc = 988371199;
        int mix = bitCount ^ 0x3ae958ff;
        int remaining = 2;
        // The first pass's result is overwritten. On the last pass remaining is 0, and (mix | 0) ^
        // (mix & 0x3c1) leaves acc equal to mix with the 0x3c1 bits cleared.
        while (remaining > 0) {
            remaining--;
            acc = (mix | remaining) ^ mix & 0x3c1;
        }
        int altMix = mix - (mix - acc ^ mix >>> (mix & 0x1f));
        // The selector depends only on a & 0x1f, the rotation applied to a fixed constant.
        switch (Integer.rotateRight(988371199, a & 0x1f) & 3) {
            case 0:
                altAcc = altMix - seed;
                break;
            case 1:
                acc ^= altMix - a;
                break;
            case 2:
                altAcc = 988371199 + (acc - acc);
                break;
            default:
                altAcc = 988371199 - ((acc >> (seed & 0x1f)) - seed * acc);
                break;
        }
        int combined = altAcc - acc ^ altMix;
        int spread = combined - acc + ((altAcc | acc) ^ acc & 0x60);
        return acc ^ Integer.rotateLeft(spread ^ acc * spread, 7) + combined;
    }

    /**
     * Forward splitter over up to 64 characters. Joining the returned array gives the truncated
     * input back.
     */
    public String[] splitBlocks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 988371191;
        int mix = bitCount ^ 0x3ae958f7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shift = state & 0x1f;
            if (Integer.rotateRight(acc, shift) >= 25) {
                state -= (acc & 0x214 ^ (acc | c)) + Integer.rotateRight(state, shift);
            }
            acc = Integer.reverse(mix) ^ mix;
            int altMix = mix - (seed + state - (Integer.highestOneBit(c) ^ acc));
            state ^= ((altMix | altMix) ^ altMix & 0x277) + (seed + acc) * 215;
            int altAcc = altMix + (((altMix | acc) ^ altMix & 0x385) + (acc ^ c));
            mix = (altAcc + altAcc) * 89 + ((altAcc | acc) ^ altAcc & 0x22);
            current.append(c);
            int mixSeed = Integer.rotateLeft(acc, 15) ^ state ^ mix;
            // mixSeed & 5 tests bits 0 and 2, so a block ends only when both are clear.
            if ((mixSeed & 5) == 0) {
                blocks.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            blocks.add(current.toString());
        }
        String[] out = new String[blocks.size()];
        return blocks.toArray(out);
    }

    /**
     * Maps each of the first 32 values to an int. A three-round inner loop ties mix and altMix
     * together before acc is rebuilt.
     */
    public int[] mixOffsets(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 988371522;
        int mix = reverse ^ 0x3ae95a42;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int altMix = acc + ((state + mix) * 693 + (state - v));
            // Each round rotates altMix by mix's low five bits, adds a bit-count fold of state,
            // then reshapes altMix.
            for (int k = 0; k < 3; k++) {
                int folded = Integer.bitCount(mix) ^ state;
                mix = Integer.rotateLeft(altMix, mix & 0x1f) + folded;
                altMix = (altMix | mix) ^ mix & 0x283;
            }
            mix += (Integer.reverseBytes(state) ^ mix) + (state + altMix);
            acc = altMix + (mix ^ state) + (Integer.lowestOneBit(v) ^ mix);
            out[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /**
     * Like scaleDoubles, multiplies each value by (s + 1) and divides by (|mix| + 1), with s from
     * 0 to 127. Signs, zeros, NaN and infinities carry through.
     */
    public double[] scaleDoubleValues(double[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 988371126;
        int mix = reverseBytes ^ 0x3ae958b6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixer, and their low five bits
            // also set the shift.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int altAcc = (acc ^ seed) + (mix + mix);
            int altMix = altAcc + (Integer.highestOneBit(seed) ^ altAcc);
            int base = acc - ((acc + acc) * 793 + (mix + acc));
            int shift = bits & 0x1f;
            mix ^= altMix * base ^ Integer.rotateLeft(base, shift);
            for (int k = 0; k < 4; k++) {
                altMix ^= base >>> shift;
                mix -= (altMix + altMix) * 977 - (base << (altMix & 0x1f));
            }
            acc = base - ((bits + altMix) * 589 - (altMix - seed));
            double s = ((altMix ^ Integer.rotateLeft(acc, 2) + mix) & 0x7f);
            out[i] = values[i] * (s + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Passes v to hashInt on a new HashMixer9 instance and mixes that result with seed. v is not
     * read after the call.
     */
    public int delegatedMix(int v) {
        int hashed = new HashMixer9().hashInt(v);
        int acc = seed ^ hashed;
        int altAcc = Integer.reverse(acc) ^ 0x3ae95954;
        int mix = 988371284 - (acc + acc) * 477;
        int altMult = acc + altAcc * hashed;
        int base = (altAcc ^ mix * hashed - (mix - hashed))
                - ((Integer.lowestOneBit(altMult) ^ altMult) + (altMult >>> (seed & 0x1f)));
        // mix ^ mix is 0, so each of the two passes subtracts (altMult + altMult) * 621 from base.
        for (int k = 0; k < 2; k++) {
            base -= (mix ^ mix) + (altMult + altMult) * 621;
        }
        for (int k = 0; k < 3; k++) {
            int mixed = base ^ ((altMult | hashed) ^ altMult & 0x6e) + (altMult + base) * 701;
            base = mixed - (seed + mixed) * 833;
        }
        return Integer.rotateLeft(mix, 18) ^ altMult ^ base;
    }

  /**
   * Generates up to 64 longs, with the count clamped from size, which is also XORed into the
   * starting state. relation counts down from bounded - 1 to 0.
   */
  public List<Long> mixLongs(int size) {
    int state = seed ^ size;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092285;
    int carry = bitCount ^ 0x2dd76abd;
    List<Long> out = new ArrayList<>();
    int bounded = Math.min(64, Math.max(0, size));
    for (int i = 0; i < bounded; i++) {
      int relation = bounded - 1 - i;
      int lane = accumulator + state;
      // Two carry updates per element, both using the same lane value.
      for (int j = 0; j < 2; j++) carry += seed * carry - (lane - carry);
      accumulator = lane >>> (lane & 0x1f) ^ lane * carry;
      carry -= (seed + state) * 187 + (Integer.reverse(accumulator) ^ carry);
      // route 0 updates state. Routes 1, 2 and 3 XOR a mask into accumulator, and the ternary
      // picks one mask for 1 and another for 2 or 3.
      int route = (carry ^ seed) & 3;
      if (route != 0) {
        // For routes 2 and 3 the mask includes state * relation, so at the final element, where
        // relation is 0, that term vanishes.
        accumulator ^= route != 1 ? (carry | state) ^ carry & 0xd ^ state * relation : ((carry | relation) ^ carry & 0x1f7) + (state + carry);
      } else {
        state ^= (carry ^ accumulator) + ((seed | accumulator) ^ accumulator & 0x34c);
      }
      state ^= Integer.bitCount(relation) ^ carry;
      out.add((long) (Integer.rotateLeft(accumulator, 7) - carry ^ state) << 32 ^ accumulator & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived hash equals target, or -1. target also
   * seeds the starting state, and matches do not stop the loop.
   */
  public int lastIndexOfMatch(int[] values, int target) {
    int state = seed ^ target;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092055;
    int carry = reverseBytes ^ 0x2dd769d7;
    int take = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < take; i++) {
      int value = values[i];
      int delta;
      // A signed comparison after a wrapping multiply by 927.
      if ((carry + value) * 927 > value) {
        carry += (state + seed) * 829;
        delta = Integer.reverse(seed) ^ accumulator;
      } else {
        delta = Integer.rotateRight(carry, state & 0x1f) ^ ((carry | value) ^ carry & 0x333);
      }
      accumulator -= delta;
      int lane = state ^ ((accumulator | seed) ^ accumulator & 0x36f) - ((state | accumulator) ^ state & 0x6b);
      Integer.rotateRight(accumulator, seed & 0x1f);
      for (int k = 0; k < 3; k++) carry += (lane + carry) * 19 - (carry - lane);
      state = lane ^ (value ^ accumulator);
      // Shifts by accumulator's low five bits; a shift of 0 doubles carry.
      carry += carry << (accumulator & 0x1f);
      if ((Integer.rotateLeft(accumulator, 27) - carry ^ state) == target) found = i;
    }
    return found;
  }

  /**
   * Counts up to 32 items under keys made of the trimmed text plus a hex suffix 0 to 1f from the
   * running hash. Nulls count as empty text with hash code 0. The LinkedHashMap keeps first-seen
   * order.
   */
  public Map<String, Integer> countTrimmed(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092137;
    int carry = reverse ^ 0x2dd76a29;
    int size = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      String source = items[i];
      // This local salt shadows the field of the same name.
      int salt = source == null ? 0 : source.hashCode();
      int lane = carry ^ (state ^ salt);
      int feed = 1;
      // feed is 1, so the body runs once with repeat equal to 0.
      for (int repeat = feed; repeat-- > 0; ) {
        // accumulator ^ accumulator is 0, so the branch tests state >= 0.
        if ((accumulator ^ accumulator) <= state) state -= accumulator - accumulator - (lane ^ salt);
        else lane -= (state + state) * 751 + (state << (state & 0x1f));
      }
      int mixed = lane + Integer.rotateRight(lane, accumulator & 0x1f);
      accumulator = (accumulator + accumulator) * 715 + (state >>> (state & 0x1f));
      int folded = mixed + (Integer.rotateLeft(accumulator, accumulator & 0x1f) + (salt ^ state));
      carry = folded + state + folded * state;
      for (int lap = 0; lap < 4; lap++) {
        if (state * accumulator > 21) carry -= (accumulator + carry) * 261 + (state - carry);
        else state -= (accumulator | carry) ^ accumulator & 0x2bb ^ accumulator - seed;
      }
      String trimmed = items[i] == null ? "" : items[i].trim();
      trimmed += Integer.toHexString((Integer.rotateLeft(accumulator, 10) + carry ^ state) & 0x1f);
      Integer previous = counts.get(trimmed);
      counts.put(trimmed, previous == null ? 1 : previous + 1);
    }
    return counts;
  }

  /**
   * Maps up to the first 32 bytes to new bytes under token and seed, keeping the low eight bits of
   * each final int.
   */
  public byte[] transformBytes(byte[] source, int token) {
    int state = token ^ seed;
    int accumulator = 0x2dd76c8f ^ Integer.reverseBytes(state);
    int count = source == null ? 0 : Math.min(source.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      // The byte is sign-extended, so 0x80 to 0xff enter as -128 to -1.
      int value = source[i];
      int seedLane = seed * accumulator;
      state += (seedLane + state) * 973 + (value ^ state);
      accumulator += accumulator - accumulator;
      Integer.highestOneBit(accumulator);
      // Three passes each subtract seedLane * state from state.
      for (int k = 0; k < 3; k++) state -= seedLane * state;
      out[i] = (byte) (Integer.rotateLeft(seedLane, 18) + accumulator ^ state);
    }
    return out;
  }

  /**
   * Returns running XORs like cumulativeHashes: out[i] is the XOR of the per-element words for
   * elements 0 through i.
   */
  public long[] prefixHashes(int[] source) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092637;
    int carry = reverse ^ 0x2dd76c1d;
    int size = source == null ? 0 : Math.min(source.length, 32);
    long[] out = new long[size];
    long total = 0L;
    for (int i = 0; i < size; i++) {
      int salt = source[i];
      int step = 3;
      // s takes 2, 1 and 0 inside the body.
      for (int s = step; s-- > 0; ) {
        if ((seed + state) * 321 != s) accumulator += (state | accumulator) ^ state & 0xec ^ (carry ^ salt);
        else state ^= Integer.highestOneBit(s);
      }
      int lane = carry - ((carry | salt) ^ carry & 0x1f8);
      int drift = lane + (lane + state + (lane >>> (accumulator & 0x1f)));
      int mixed = accumulator + (((drift | drift) ^ drift & 0xb5) - (state + state));
      carry = drift + ((Integer.lowestOneBit(seed) ^ drift) - ((drift | mixed) ^ drift & 0x355));
      accumulator = mixed ^ (mixed ^ state) - (Integer.highestOneBit(salt) ^ state);
      for (int t = 2; t > 0; t--) {
        // The signed test against t picks a zero addend or a mix of carry, state and accumulator.
        carry += (seed + state) * 391 <= t ? state - state : ((carry | state) ^ carry & 0x374) + (Integer.highestOneBit(t) ^ accumulator);
      }
      total ^= (long) (Integer.rotateLeft(accumulator, 7) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Same counting shape as countTrimmed: trimmed text plus a hex suffix, counted in first-seen
   * order, but with a different suffix hash.
   */
  public Map<String, Integer> tallyTrimmed(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092299;
    int carry = reverse ^ 0x2dd76acb;
    int size = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      String source = items[i];
      int salt = source == null ? 0 : source.hashCode();
      int shift = state & 0x1f;
      int lane = carry >>> shift;
      int ripple = accumulator ^ lane - carry * seed;
      int mixed = ripple + (salt + ripple ^ ripple + seed);
      // Only when mixed equals 15 is state left unchanged; carry is rotated instead.
      if (mixed != 15) state = mixed - seed;
      else carry = Integer.rotateLeft(carry, shift) ^ state * mixed;
      accumulator = mixed ^ (Integer.reverseBytes(state) ^ mixed);
      // highestOneBit leaves a single set bit, or 0, before the XOR with state and the 985 term.
      carry = Integer.highestOneBit(carry ^ (Integer.highestOneBit(carry) ^ accumulator ^ state >> (carry & 0x1f))) ^ state ^ (state + state) * 985;
      String trimmed = items[i] == null ? "" : items[i].trim();
      trimmed += Integer.toHexString((Integer.rotateLeft(accumulator, 10) ^ state ^ carry) & 0x1f);
      Integer previous = counts.get(trimmed);
      counts.put(trimmed, previous == null ? 1 : previous + 1);
    }
    return counts;
  }

  /**
   * Buckets up to 32 values under keys 0 to 5 in first-seen order. Each value is stored XOR the
   * current carry.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092333;
    int carry = bitCount ^ 0x2dd76aed;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int reversed = Integer.reverse(seed) ^ accumulator;
      int lane = state + (reversed ^ carry + seed);
      int drift = lane - ((accumulator << (seed & 0x1f)) - (lane << (seed & 0x1f)));
      int mixed = accumulator ^ (carry << (carry & 0x1f)) - accumulator * accumulator;
      accumulator = mixed ^ mixed << (value & 0x1f);
      for (int r = 0; r < 3; r++) {
        carry += carry - seed ^ carry << (accumulator & 0x1f);
        drift -= (carry | accumulator) ^ carry & 0x1d0 ^ (carry ^ accumulator);
      }
      state = Integer.rotateRight(drift, carry & 0x1f);
      // Masking then % 6 keeps the key in 0 to 5.
      int bucket = ((Integer.rotateLeft(accumulator, 13) + carry ^ state) & 0x7fffffff) % 6;
      List<Integer> bag = grouped.get(bucket);
      if (bag == null) {
        bag = new ArrayList<>();
        grouped.put(bucket, bag);
      }
      bag.add(value ^ carry);
    }
    return grouped;
  }

  /**
   * Back-to-front splitter over up to 64 characters. A chunk ends when the low three bits of the
   * hash are zero, and joining the chunks gives the reversed prefix.
   */
  public List<String> chunkString(String value) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092422;
    int carry = bitCount ^ 0x2dd76b46;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(take - 1 - i);
      int salt = state ^ (state ^ accumulator ^ state + state);
      int lane = carry - ((carry + salt) * 221 + (salt >> (accumulator & 0x1f)));
      carry = lane ^ (accumulator >> (salt & 0x1f)) - Integer.rotateRight(accumulator, lane & 0x1f);
      accumulator += seed ^ carry;
      state = salt - (accumulator - carry);
      int period = 3;
      for (int p = period; p-- > 0; ) {
        state -= accumulator - carry;
        carry -= (seed + accumulator) * 109 + (Integer.bitCount(p) ^ accumulator);
      }
      word.append(c);
      if (((Integer.rotateLeft(accumulator, 10) + carry ^ state) & 7) == 0) {
        chunks.add(word.toString());
        // A fresh builder replaces the finished one, whose text toString has already copied.
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) chunks.add(word.toString());
    return chunks;
  }

  /**
   * Maps up to 32 bytes under token and seed, choosing one of four routes per byte.
   */
  public byte[] mixBytes(byte[] source, int token) {
    int state = token ^ seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092083;
    int carry = bitCount ^ 0x2dd769f3;
    int count = source == null ? 0 : Math.min(source.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      int salt = source[i];
      accumulator += accumulator - carry;
      int lane = state ^ (state + accumulator) * 949 + (accumulator << (seed & 0x1f));
      int seedLane;
      // The byte is signed, so salt runs from -128 to 127, and the test compares it with twice the
      // accumulator.
      if (accumulator + accumulator <= salt) {
        carry += accumulator + lane;
        seedLane = (accumulator >> (lane & 0x1f)) + Integer.rotateLeft(accumulator, accumulator & 0x1f);
      } else {
        seedLane = Integer.rotateRight(lane, carry & 0x1f) - ((lane | accumulator) ^ accumulator & 0x227);
      }
      // (carry >> (accumulator & 0x1f)) & 3 selects the route; value 3 falls to the last else.
      int route = carry >> (accumulator & 0x1f) & 3;
      if (route == 0) {
        carry = seed | accumulator;
        carry ^= accumulator & 0x20;
      } else if (route == 1) {
        carry ^= (seedLane | salt) ^ seedLane & 0x121 ^ (carry + carry) * 525;
      } else if (route == 2) {
        seedLane += seed * accumulator;
      } else {
        accumulator -= seedLane * accumulator;
      }
      int folded = carry - ((carry >>> (seed & 0x1f)) - (seedLane + seedLane) * 849);
      carry = folded ^ seedLane + accumulator + Integer.rotateRight(folded, salt & 0x1f);
      state = seedLane + ((seedLane | seedLane) ^ seedLane & 0x1b4);
      out[i] = (byte) (Integer.rotateLeft(accumulator, 15) ^ state ^ carry);
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int. right enters only through the opening XOR, while left
   * is also used in routing and the final sum.
   */
  public int combineHash(int left, int right) {
    int state = Integer.reverse(right ^ left ^ seed) ^ 0x2dd76b57;
    Integer.reverseBytes(769092439);
    Integer.rotateLeft(state, 23);
    // Precedence gives (state - state) ^ (769092439 * state), which equals the product.
    int magnitude = state - state ^ 769092439 * state;
    int route = (magnitude ^ left) & 3;
    if (route == 0) {
      Integer.rotateRight(magnitude, left & 0x1f);
    } else if (route == 1) {
      state += (0x2dd76b57 | magnitude) ^ 0x212;
    } else if (route == 2) {
      magnitude ^= seed + magnitude ^ (state + left) * 581;
    } else if (route == 3) {
      // Route 3 replaces state with a fixed constant.
      state = 2075951186;
    } else {
      magnitude ^= Integer.rotateRight(state, seed & 0x1f);
    }
    int smear = (magnitude ^ magnitude) - (state - seed);
    return left + magnitude ^ (magnitude + smear) * 173 ^ Integer.rotateLeft(smear, 26) ^ state;
  }

  /**
   * Maps each of the first 32 values to an int. state, carry and accumulator carry across
   * elements.
   */
  public int[] transformInts(int[] source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092159;
    int carry = bitCount ^ 0x2dd76a3f;
    int size = source == null ? 0 : Math.min(source.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = source[i];
      int lane = ((accumulator | value) ^ accumulator & 0x2be) + ((accumulator | state) ^ state & 0x3d7);
      int[] lanes = new int[] {Integer.bitCount(value) ^ carry, carry * carry, state - state, (lane | carry) ^ lane & 0x267};
      // Four lanes are folded into carry in order, each masked against state and offset by twice
      // lane.
      for (int k = 0; k < lanes.length; k++) {
        int current = lanes[k];
        carry ^= ((current | state) ^ state & 0x11f) - (lane + lane);
      }
      int coil = 3;
      // c counts 3, 2, 1 and is the shift amount whenever state is rebuilt from lane.
      for (int c = coil; c > 0; c--) {
        if ((Integer.reverseBytes(seed) ^ carry) < lane) lane = Integer.reverseBytes(value) ^ state;
        else state = lane << (c & 0x1f);
      }
      state -= (carry >>> (lane & 0x1f)) - (carry - carry);
      accumulator = lane - ((carry >> (carry & 0x1f)) - (seed ^ lane));
      out[i] = Integer.rotateLeft(accumulator, 13) ^ state ^ carry;
    }
    return out;
  }

  /**
   * Back-to-front splitter over up to 64 characters. A chunk ends when the low two bits of the
   * hash are zero.
   */
  public List<String> chunkText(String value) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092584;
    int carry = reverseBytes ^ 0x2dd76be8;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(take - 1 - i);
      int gap = carry - accumulator;
      int lane = gap - (gap - seed + ((state | accumulator) ^ state & 0x39d));
      accumulator -= state + accumulator;
      state = Integer.rotateLeft(accumulator, accumulator & 0x1f);
      Integer.rotateRight(lane, state & 0x1f);
      for (int f = 0; f < 2; f++) accumulator -= Integer.rotateRight(state, accumulator & 0x1f) - ((lane | lane) ^ lane & 0x58);
      carry = (lane + c) * 925 ^ (state + state) * 239;
      word.append(c);
      if (((Integer.rotateLeft(accumulator, 7) ^ state ^ carry) & 3) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) chunks.add(word.toString());
    return chunks;
  }

  /**
   * Grid hash over up to 16 by 16 cells, reading each row front to back and skipping null rows.
   * The long layout matches hashGrid.
   */
  public long hashMatrix(int[][] source) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092512;
    int carry = reverseBytes ^ 0x2dd76ba0;
    int rows = source == null ? 0 : Math.min(source.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = source[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        // The cell's low five bits are the shift used in three places below.
        int shift = source[r][col] & 0x1f;
        accumulator ^= carry >>> shift;
        int lane = state - (state ^ accumulator ^ seed * state);
        int drift = (carry - ((lane >>> (lane & 0x1f)) - accumulator * lane) + lane) * 679;
        state = lane - (Integer.rotateLeft(drift, shift) + (accumulator >> shift));
        int product = drift * state;
        carry = product + (Integer.rotateLeft(product, state & 0x1f) - (state >> (seed & 0x1f)));
      }
    }
    return (long) (Integer.rotateLeft(accumulator, 8) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL;
  }

  /**
   * Returns running totals. Each element's packed word is subtracted from total with wraparound,
   * and out[i] holds the total after element i.
   */
  public long[] accumulateLongs(int[] source) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769091979;
    int carry = reverseBytes ^ 0x2dd7698b;
    int size = source == null ? 0 : Math.min(source.length, 32);
    long[] out = new long[size];
    long total = 0L;
    for (int i = 0; i < size; i++) {
      int value = source[i];
      carry += seed + carry ^ accumulator >> (carry & 0x1f);
      accumulator = (accumulator + carry) * 197;
      int window = 3;
      // Three rounds rebuild carry from state, each shifting state by accumulator's low five bits.
      for (int w = window; w > 0; w--) carry = (state - carry ^ (Integer.lowestOneBit(state) ^ carry)) - (state << (accumulator & 0x1f));
      state = seed + carry - ((carry | carry) ^ carry & 0x28a);
      total -= (long) (Integer.rotateLeft(accumulator, 25) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Generates up to 64 longs, with the count clamped from size, which also seeds state.
   */
  public List<Long> generateLongs(int size) {
    int state = seed ^ size;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092410;
    int carry = reverseBytes ^ 0x2dd76b3a;
    List<Long> out = new ArrayList<>();
    int bound = Math.min(64, Math.max(0, size));
    for (int i = 0; i < bound; i++) {
      // The rotation amount is the countdown index masked to five bits. It is 0 on the final
      // element and whenever the index is a multiple of 32, and rotating by 0 returns carry
      // unchanged, so those elements take the first branch.
      if (Integer.rotateRight(carry, bound - 1 - i & 0x1f) == carry) {
        state -= carry ^ state;
        carry -= carry >> (carry & 0x1f);
      } else {
        accumulator -= state - carry + accumulator * accumulator;
      }
      state += carry + state + (state + accumulator) * 107;
      accumulator = accumulator + (carry ^ carry) - (state - state);
      out.add((long) (Integer.rotateLeft(accumulator, 14) - carry ^ state) << 32 ^ accumulator & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Scrambles one int with seed in straight-line code.
   */
  public int scrambleValue(int value) {
    int state = seed ^ value;
    Integer.reverseBytes(state);
    int accumulator = Integer.lowestOneBit(seed) ^ 0x2dd76c4b;
    int carry = ((accumulator | accumulator) ^ accumulator & 0x179) - (accumulator + seed) * 697;
    // Masking with 3 gives 0 to 3. Cases 0 to 2 are listed, and 3 uses default.
    int selector = ((state | seed) ^ state & 0x1e9) & 3;
    switch (selector) {
      case 0: carry ^= Integer.rotateRight(state, accumulator & 0x1f); break;
      case 1: carry += seed * accumulator ^ (carry + carry) * 491; break;
      case 2: state -= state + state ^ state << (carry & 0x1f); break;
      default: state ^= state - state + (accumulator + state); break;
    }
    int lane = ((seed | state) ^ state & 0x25) + Integer.rotateRight(carry, value & 0x1f);
    int mirror;
    // lane - value == lane holds exactly when value is 0.
    if (lane - value == lane) {
      accumulator -= (seed + lane) * 313;
      mirror = Integer.reverseBytes(accumulator) ^ state;
    } else {
      mirror = seed + state;
    }
    int sum = state + mirror;
    int rotated = Integer.rotateRight(accumulator, lane & 0x1f);
    int folded = Integer.highestOneBit(value) ^ accumulator ^ rotated;
    return Integer.rotateLeft(folded, 11) ^ sum - (folded >> (accumulator & 0x1f)) ^ accumulator;
  }

  /**
   * Multiplies each of the first 32 doubles by (k + 1) and divides by (|carry| + 1), with k from 0
   * to 127, so signs, zeros, NaN and infinities carry through.
   */
  public double[] transformDoubles(double[] source) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092529;
    int carry = reverseBytes ^ 0x2dd76bb1;
    int size = source == null ? 0 : Math.min(source.length, 32);
    double[] out = new double[size];
    for (int i = 0; i < size; i++) {
      Double.doubleToLongBits(source[i]);
      state ^= accumulator << (seed & 0x1f);
      accumulator = accumulator + state + (carry ^ carry);
      if ((Integer.bitCount(state) ^ carry) >= carry) {
        Integer.bitCount(seed);
      }
      carry = (accumulator + accumulator) * 623;
      out[i] = source[i] * (((Integer.rotateLeft(accumulator, 5) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /**
   * Passes value to mixValue on a new HashMixer9 instance and folds the result with seed.
   */
  public int finalizeHash(int value) {
    int mixed = new HashMixer9().mixValue(value);
    int state = seed ^ mixed;
    int accumulator = Integer.reverse(state) ^ 0x2dd76bc9;
    int lane = 0x2dd76bc9 ^ Integer.rotateRight(accumulator, mixed & 0x1f) - (769092553 - seed);
    int folded = lane ^ (Integer.bitCount(lane) ^ lane);
    int echo;
    // Compares against the constant 14; only then is state pulled toward echo.
    if ((Integer.bitCount(seed) ^ accumulator) == 14) {
      echo = folded + (folded >>> (seed & 0x1f));
      state -= state - echo + (echo ^ mixed);
    } else {
      echo = folded + (folded - state);
    }
    int result = echo + (((echo | echo) ^ echo & 0x1e6) - (state >> (seed & 0x1f)));
    return Integer.rotateLeft(result, 21) ^ state + ((mixed ^ state) - state * result) ^ accumulator;
  }

  /**
   * Returns the last index among the first 32 whose derived hash equals target, or -1. target also
   * seeds the starting state.
   */
  public int indexOfMatch(int[] values, int target) {
    int state = seed ^ target;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092397;
    int carry = bitCount ^ 0x2dd76b2d;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int shift = value & 0x1f;
      int pivot = accumulator + (accumulator ^ value ^ carry >> shift);
      // state - state is 0, so the first branch runs only when carry is negative.
      if (state - state > carry) pivot ^= Integer.rotateLeft(pivot, carry & 0x1f);
      else state += carry * state;
      int base = state - seed * state;
      int[] lanes = new int[] {Integer.rotateLeft(pivot, shift), base ^ value, pivot - carry, pivot * carry};
      for (int k = 0; k < lanes.length; k++) pivot ^= lanes[k] ^ base;
      state = (base ^ seed + base) - Integer.rotateRight(pivot, shift);
      accumulator = pivot + value * pivot;
      if ((Integer.rotateLeft(accumulator, 16) + carry ^ state) == target) found = i;
    }
    return found;
  }

  /**
   * Encodes up to 64 characters, read back to front, into characters 32 to 95, one per input
   * character.
   */
  public String hashToText(String value) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092541;
    int carry = reverse ^ 0x2dd76bbd;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(take - 1 - i);
      // A signed test after a wrapping multiply.
      if (accumulator * seed < accumulator) {
        accumulator ^= carry - accumulator + Integer.rotateRight(carry, seed & 0x1f);
        int rail = carry + accumulator;
        carry = rail + rail * 801;
      } else {
        state -= (carry + accumulator) * 737;
      }
      for (int k = 0; k < 2; k++) carry ^= (seed + accumulator) * 59;
      accumulator ^= (Integer.bitCount(state) ^ carry) + (carry - c);
      int lane = state - ((seed + carry) * 493 + (carry + state) * 737);
      state = lane ^ ((lane | carry) ^ lane & 0x367) + (lane + carry);
      word.append((char) (((Integer.rotateLeft(accumulator, 6) - carry ^ state) & 0x3f) + 32));
    }
    return word.toString();
  }

  /**
   * Derives one int per element of the first 32 values, then selection-sorts them. It returns a
   * new array of the capped length.
   */
  public int[] sortTransformed(int[] source, boolean descending) {
    int state = seed;
    int accumulator = 0x2dd769db ^ Integer.bitCount(state);
    int size = source == null ? 0 : Math.min(source.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = source[i];
      int drift = Integer.reverse(state) ^ state;
      int lane = drift - (accumulator - seed);
      // Shift comes before &. When seed's low five bits are 2 or more, both low bits are shifted
      // out and branch is 0.
      int branch = state << (seed & 0x1f) & 3;
      if (branch == 0) accumulator ^= lane + seed;
      else if (branch == 1) lane -= (accumulator + value) * 953;
      else if (branch == 2) state -= lane + value;
      else lane += lane * state;
      int mixed = accumulator + ((value | lane) ^ lane & 0x290);
      state = Integer.rotateRight(mixed, state + ((seed + lane) * 495 + (state + state)) & 0x1f) ^ ((lane | mixed) ^ lane & 0x31b);
      accumulator = Integer.rotateRight(mixed, mixed & 0x1f) + (lane ^ state);
      out[i] = Integer.rotateLeft(lane, 31) + accumulator ^ state;
    }
    // Selection sort, descending when requested.
    for (int i = 0; i < out.length; i++) {
      int bound = i + 1;
      int pick = i;
      for (int scan = bound; scan < out.length; scan++) {
        boolean better = descending ? out[scan] > out[pick] : out[scan] < out[pick];
        if (better) pick = scan;
      }
      int holder = out[i];
      out[i] = out[pick];
      out[pick] = holder;
    }
    return out;
  }

  /**
   * Fills 13 counters from up to 64 characters in forward order. Each character adds 1 to 4 to one
   * counter.
   */
  public int[] histogramChars(String source) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092273;
    int carry = reverse ^ 0x2dd76ab1;
    String safe = source == null ? "" : source;
    int take = Math.min(safe.length(), 64);
    int buckets = 13;
    int[] counts = new int[buckets];
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(i);
      int curve = accumulator ^ state + state ^ state + carry;
      int edge = curve - curve * carry;
      int spread = edge ^ edge + state;
      int twist = c & 0x1f;
      // Each character's low five bits set the rotation of state.
      state = Integer.rotateLeft(state, twist);
      int left = spread - Integer.rotateRight(carry, twist);
      accumulator = left + (left + state);
      int bin = Integer.rotateLeft(accumulator, 22) ^ state ^ carry;
      int nonNegative = bin & 0x7fffffff;
      // The sign bit is masked off first, so bucket stays in 0 to 12.
      int bucket = nonNegative % buckets;
      counts[bucket] += (carry & 3) + 1;
    }
    return counts;
  }
}
