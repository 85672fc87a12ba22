/*
 * Mixing routines that turn ints, longs, doubles, byte arrays, strings, string maps and int
 * matrices into scrambled numbers, arrays, keys or string pieces. Each method seeds a few local
 * int accumulators from the public salt field and fixed constants. It then walks its input up to a
 * cap of 16, 32 or 64 elements, folds each element into those accumulators, and emits either one
 * output per input or one final combined value. No method writes salt or any other field, so calls
 * do not affect each other or depend on call order. Apart from delegateMix, which first calls
 * HashMixer4, each result depends only on the arguments and salt.
 */
package app.hash128;

import app.hash112.HashMixer4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {

    /**
     * Seed read by every method. It is public and mutable, so reassigning it changes every later
     * result; no method in this class modifies it.
     */
    public int salt = 777085;
    /**
     * Fixed at construction; none of the methods in this class reads it.
     */
    public final long stamp;

    public HashMixer8() {
        stamp = 528212425L;
    }

    /**
     * Mixes one int with salt. Three identical rounds rework the value, two derived words left and
     * right are taken from it, and the low two bits of reverse(left) ^ right choose one of four
     * adjustments before the two words are recombined.
     */
    public int scramble(int input) {
        int mixed = salt ^ input;
        Integer.reverseBytes(mixed);
        for (int round = 0; round < 3; round++) {
            // Each round feeds the previous mixed back in. Since & binds tighter than ^, the first
            // term is (mixed & 0x5a), and (mixed | mixed) is just mixed.
            mixed = (mixed & 0x5a ^ (mixed | mixed) ^ (salt ^ 0x1f7be201)) - Integer.rotateRight(528212481, 1);
        }
        int half = mixed >> 1;
        int left = Integer.highestOneBit(528212481) ^ mixed ^ half;
        int right = mixed + half;
        // Masking with 3 limits branch to 0..3, so exactly one of the nested arms below runs.
        int branch = (Integer.reverse(left) ^ right) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        left += (input + right) * 963;
                    } else {
                        // left ^ (left ^ C) cancels left, so this arm sets left to the constant
                        // 0x1f7be201 outright.
                        left ^= left ^ 0x1f7be201;
                    }
                } else {
                    right = left & 0x14a ^ (input | left);
                }
            } else {
                left -= right * right;
            }
        } else {
            // The same cancellation as in the branch-3 arm: right becomes the constant 0x1f7be201.
            right ^= right ^ 0x1f7be201;
        }
        // Since + binds tighter than ^, this is (rotated constant + left) ^ right.
        return Integer.rotateLeft(528212481, 25) + left ^ right;
    }

    /**
     * Mixes two ints. Because first and second enter only through their XOR with salt, combine(a,
     * b) equals combine(b, a), and combine(a, a) equals combine(0, 0).
     */
    public int combine(int first, int second) {
        int mixed = first ^ second ^ salt;
        // The constant has bit 0 clear, so bit 0 of count is the parity of the number of set bits
        // in mixed.
        int count = Integer.bitCount(mixed) ^ 0x1f7be548;
        int state = salt;
        int acc = mixed - count * state;
        int spread = 528213320 + (acc * 528213320 ^ acc >>> 8);
        // Since & binds before ^, branch is count with the bits of 0x33a cleared, cut to two bits.
        // 0x33a has bit 1 set, so only bit 0 of count survives, and branch is 1 exactly when mixed
        // has an odd number of set bits.
        int branch = ((count | count) ^ count & 0x33a) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc -= spread * count - (spread ^ count);
            } else {
                // The rotation distance is count & 0x1f, which keeps it within 0..31.
                count -= Integer.rotateLeft(spread, count & 0x1f);
            }
        } else {
            acc -= (acc + acc) * 475 + (state + acc);
        }
        // Since + binds tighter than ^, tail is count ^ (salt + acc).
        int tail = count ^ salt + acc;
        // Subtraction binds before ^, so the result is acc ^ (rotateLeft(spread, 21) - tail).
        return acc ^ Integer.rotateLeft(spread, 21) - tail;
    }

    /**
     * Hashes up to a 16 x 16 corner of a jagged matrix into a long. A null matrix counts as zero
     * rows, null rows are skipped, and longer rows are cut. Row order and the reversed reading
     * inside each row both matter: [[1, 2]] feeds 2 then 1, while [[1], [2]] feeds 1 then 2.
     */
    public long hashMatrix(int[][] matrix) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int low = 528213000;
        int high = reversed ^ 0x1f7be408;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                // each row is read from its last cell backwards
                for (int col = 0; col < cols; col++) {
                    int value = low - (matrix[row][cols - 1 - col] + state);
                    // state - (state - value) leaves state equal to value.
                    state -= state - value;
                    for (int round = 0; round < 2; round++) {
                        if ((Integer.bitCount(salt) ^ value) == state) {
                            // value ^ (bitCount(high) ^ value) cancels value, leaving
                            // bitCount(high), a number from 0 to 32.
                            value ^= Integer.bitCount(high) ^ value;
                        } else {
                            value = Integer.rotateRight(state, salt & 0x1f) + (value + round) * 989;
                        }
                    }
                    // (state ^ state) adds zero. high keeps its starting value throughout the
                    // loops, so only low and state carry information from cell to cell.
                    low = value ^ Integer.rotateLeft(state, high & 0x1f) + (state ^ state);
                }
            }
        }
        // The top 32 bits come from (rotateLeft(low, 9) + high) ^ state and the bottom 32 bits
        // from low. Masking low with 0xffffffffL stops its sign extension from flipping the top
        // half: low = -1 contributes 0x00000000ffffffffL, not -1L.
        return (long) (Integer.rotateLeft(low, 9) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Replays a mixing sequence over at most 32 values and reports the position whose derived
     * value equals target. It returns -1 when no position matches, which includes a null or empty
     * array.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = salt ^ target;
        int reversedBytes = Integer.reverseBytes(mixed);
        int prev = 528212699;
        int rot = reversedBytes ^ 0x1f7be2db;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            rot = Integer.rotateLeft(rot, rot & 0x1f);
            // An int shift already uses only the low five bits of its distance; the mask makes
            // that explicit.
            mixed += prev << (prev & 0x1f);
            int state = salt;
            int next = prev + (mixed * prev + ((mixed | state) ^ mixed & 0x52));
            int branch = (rot ^ rot) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    mixed -= (rot ^ mixed) + ((state | mixed) ^ mixed & 0x2d9);
                } else {
                    delta = next ^ next;
                    next -= delta;
                }
            } else {
                delta = next ^ state ^ ((next | mixed) ^ next & 0x226);
                next -= delta;
            }
            // The current element enters the state here through diff, and again through value |
            // mixed in the prev update below.
            int diff = mixed - value;
            Integer.rotateLeft(next, rot & 0x1f);
            for (int round = 0; round < 3; round++) {
                rot -= Integer.rotateLeft(rot, salt & 0x1f);
            }
            prev = next - (diff ^ (mixed ^ mixed)) + ((value | mixed) ^ mixed & 0x28b ^ mixed - salt);
            // the last matching position wins
            if ((Integer.rotateLeft(prev, 20) + rot ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts tokens after tagging each with a state-derived suffix: the key is the trimmed token
     * (empty for null) plus the hex of a 5-bit value, "0" to "1f". Only the first 32 tokens are
     * read. Equal tokens can land under different keys, and different tokens can meet: "a" with
     * suffix "1f" and "a1" with suffix "f" both give "a1f".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = salt;
        Integer.reverse(state);
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 528213206;
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            // A null token hashes as 0 and contributes the empty string to its key.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int sum = acc + state;
            // & is applied last, so branch is the low two bits of (sum + acc) * 361.
            int branch = (sum + acc) * 361 & 3;
            int rounds = 2;
            int occurrences = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= sum + hash + (Integer.reverseBytes(acc) ^ acc);
                    } else if (branch == 3) {
                        sum = state - salt;
                    } else {
                        delta = Integer.rotateLeft(acc, hash & 0x1f) - (acc ^ hash);
                        acc -= delta;
                    }
                } else {
                    delta = sum >>> (acc & 0x1f) ^ salt * sum;
                    acc -= delta;
                }
            } else {
                state -= sum >>> (hash & 0x1f);
            }
            // Subtraction binds before ^ and (acc - acc) is zero, so folded is state ^ (state -
            // sum).
            int folded = state ^ state - sum - (acc - acc);
            int current;
            // The body runs twice: rounds is 2 on the first pass and 1 on the second, and the loop
            // stops when it reaches 0.
            do {
                current = salt;
                if (sum >>> (current & 0x1f) >= sum) {
                    acc ^= folded << (acc & 0x1f) ^ acc + hash;
                } else {
                    sum ^= (acc | rounds) ^ acc & 0x5a ^ (acc ^ rounds);
                }
            } while (--rounds > 0);
            acc = acc - (sum + sum ^ (current + sum) * 383) - sum;
            state = folded + ((Integer.reverseBytes(acc) ^ folded) - (acc - salt));
            String raw = tokens[index];
            // trim drops leading and trailing whitespace, so " a" and "a " get the same text part;
            // the mask keeps the suffix to one or two hex digits.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) - sum ^ state) & 0x1f);
            // occurrences starts at 1 for every token and becomes previous + 1 when the key
            // already exists. put on an existing key does not move it, so each key stays at the
            // position of its first insertion.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Mixes one int with salt. The low two bits of rotated * state pick how acc is adjusted before
     * the final loop.
     */
    public int mixValue(int value) {
        int mixed = salt ^ value;
        Integer.reverse(mixed);
        int rotated = Integer.rotateRight(mixed, value & 0x1f);
        int state = salt;
        int acc = 528212900 + ((mixed + state) * 529 - ((mixed | state) ^ mixed & 0x74));
        int branch = rotated * state & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc += acc - mixed + Integer.rotateLeft(mixed, state & 0x1f);
            } else {
                acc += Integer.reverse(rotated) ^ rotated;
            }
        } else {
            // Subtracting mixed from itself sets it to 0.
            mixed -= mixed;
        }
        int remaining = 2;
        // Each pass sets mixed to -next: the first pass (next 1) leaves -1 and the second (next 0)
        // leaves 0. So mixed leaves the loop as 0, and acc ends as rotated shifted right by the
        // low five bits of its previous value.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            acc = rotated >>> (acc & 0x1f);
            mixed -= mixed + next;
            remaining = next;
        }
        // With mixed at 0, this reduces to Integer.reverseBytes(value).
        int tail = mixed + (Integer.reverseBytes(value) ^ mixed);
        return Integer.rotateLeft(acc, 10) ^ tail ^ rotated;
    }

    /**
     * Hashes up to 32 longs into one long, reading the first 32 elements from the last of them
     * back to the first. A null array yields the value built from the initial state alone.
     */
    public long hashLongs(long[] values) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int low = 528212790;
        int high = reversedBytes ^ 0x1f7be336;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // With 40 values, count is 32 and this reads indices 31 down to 0, so elements past
            // index 31 are ignored.
            long value = values[count - 1 - index];
            // Each long is folded to 32 bits by XOR-ing its halves: 0x0000000100000002L becomes 3.
            low -= (low + low) * 697 + (high - low) + (int) (value ^ value >>> 32);
            int remaining = 4;
            // Runs four times, with next going 3, 2, 1, 0. The test on high ^ state picks whether
            // low or high is stirred.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((high ^ state) <= state) {
                    low ^= (high + high) * 311;
                } else {
                    high ^= ((high | low) ^ high & 0x9f) - Integer.rotateRight(high, next & 0x1f);
                }
                remaining = next;
            }
            int sum = high + (low + low - high * state);
            high = sum - (low + state ^ (low + sum) * 155);
        }
        // The same packing as in hashMatrix: the top word is rotateLeft(low, 9) ^ state ^ high,
        // and the bottom word is low without sign extension.
        return (long) (Integer.rotateLeft(low, 9) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns a new array of mixed versions of up to the first 32 inputs, sorted ascending, or
     * descending when that flag is set. The sort orders the mixed values, not the inputs. The
     * mixing state carries from element to element, so reordering the inputs changes the values
     * produced.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 528212651;
        int mix = bitCount ^ 0x1f7be2ab;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // >>> binds before &, so branch is the low two bits of mix shifted right by the low
            // five bits of state.
            int branch = mix >>> (state & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= (mix | acc) ^ mix & 0x318;
                    } else if (branch == 3) {
                        acc += Integer.reverseBytes(salt) ^ acc ^ (Integer.highestOneBit(value) ^ mix);
                    } else {
                        delta = salt ^ mix;
                        acc ^= delta;
                    }
                } else {
                    delta = state - state;
                    acc ^= delta;
                }
            } else {
                mix -= state * mix - (salt ^ state);
            }
            mix += mix ^ mix;
            for (int round = 0; round < 3; round++) {
                state = mix >>> (state & 0x1f);
                acc += state - state + (Integer.highestOneBit(round) ^ acc);
            }
            int current = salt;
            int folded = acc ^ (mix ^ current);
            state -= mix ^ folded;
            acc = folded ^ ((value | folded) ^ folded & 0x11a) - (current + folded);
            result[index] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        // selection sort of the mixed values
        int nextStart;
        // Selection sort: each pass scans start..count-1 for the smallest (or largest) remaining
        // value and swaps it into start. With [3, 1, 2] ascending, the passes give [1, 3, 2] and
        // then [1, 2, 3]. Strict comparisons keep the earliest of equal values as best, and
        // swapping best with itself leaves the array unchanged.
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Produces one printable character per input character for up to the first 64 characters,
     * walking them from the last back to the first. Output position i comes from input position
     * length-1-i plus the state built from the characters after it. A null input is treated as
     * empty and gives "".
     */
    public String scrambleString(String input) {
        int reversed = Integer.reverse(salt);
        int acc = 528212976;
        int mix = reversed ^ 0x1f7be3f0;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // With a 100-character input, length is 64 and this reads indices 63 down to 0, so
            // characters beyond the first 64 are dropped.
            char ch = input.charAt(length - 1 - index);
            int spread = Integer.rotateLeft(mix, ch & 0x1f) ^ acc + mix;
            // - binds before &, so branch is the low two bits of acc - ch.
            int branch = acc - ch & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (Integer.reverseBytes(spread) ^ acc) + (Integer.reverseBytes(salt) ^ spread);
                        } else {
                            mix *= spread;
                        }
                    } else {
                        delta = Integer.bitCount(acc);
                        acc ^= delta;
                    }
                } else {
                    delta = (salt | acc) ^ acc & 0x31b;
                    acc ^= delta;
                }
            } else {
                spread -= mix * acc;
            }
            int shifted = acc + ch;
            int next = mix - (acc ^ spread ^ ((mix | spread) ^ mix & 0x11d)) - shifted;
            // acc ^ acc cancels, leaving shifted * 413.
            acc = acc ^ acc ^ shifted * 413;
            // A signed comparison against the character code picks which formula rebuilds mix for
            // the next character.
            if ((acc ^ next) <= ch) {
                int state = salt;
                mix = next + ((spread ^ ((acc | state) ^ acc & 0xcc) - ((ch | next) ^ next & 0x2fd)) + state);
            } else {
                mix = next - (salt ^ acc ^ spread * next);
            }
            // printable output in the range 32..95
            builder.append((char) (((mix << (salt & 0x1f) ^ Integer.rotateLeft(acc, 2) + mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns running totals. Each element yields a 64-bit step value, and result[i] is the sum of
     * the step values of elements 0..i, wrapping silently on long overflow. Step values 5 and 7
     * give [5, 12]. Inputs past index 31 are ignored, and null gives an empty array.
     */
    public long[] cumulativeHashes(int[] inputs) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 528213245;
        int mix = reversedBytes ^ 0x1f7be4fd;
        int index = 0;
        int count;
        if (inputs == null) {
            count = 0;
        } else {
            count = Math.min(inputs.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = inputs[index];
            int masked = mix & 0x33d ^ (mix | acc) ^ (acc & 0x12e ^ (acc | value));
            // shift is 0..31, and >> keeps the sign, so a negative masked stays negative after
            // shifting.
            int shift = masked & 0x1f;
            acc = state * value ^ (state + state) * 111 + (masked >> shift);
            int next;
            // The rotated acc is compared signed against state. Only the first arm folds acc back
            // into state before the common update below.
            if (Integer.rotateLeft(acc, shift) < state) {
                next = masked ^ acc - masked;
                state ^= acc - state + (Integer.lowestOneBit(next) ^ next);
            } else {
                next = masked - Integer.rotateLeft(state, acc & 0x1f);
            }
            mix = next + (state - value);
            state ^= mix - acc + (salt + mix) * 547;
            // The step packs (rotateLeft(acc, 19) ^ state ^ mix) into the top word and acc into
            // the bottom word, masked against sign extension, then adds the step to total.
            total += (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes under seed and salt. mixed carries each
     * input byte into the next acc, so every output byte depends on the bytes before it.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int mixed = seed ^ salt;
        int reversedBytes = Integer.reverseBytes(mixed);
        int acc = 528212566;
        int spread = reversedBytes ^ 0x1f7be256;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // A byte is signed, so 0xFF enters the arithmetic as -1.
            byte value = input[index];
            int state = salt;
            acc -= (acc << (state & 0x1f)) - (mixed + state);
            int next = spread - (((acc | acc) ^ acc & 0x17e) + (spread ^ spread));
            spread = next - (((mixed ^ (state ^ mixed)) + acc) * 777 - (Integer.reverse(acc) ^ next));
            int product = spread ^ spread ^ acc * spread;
            mixed = product + ((product ^ acc) + (salt + acc)) + value;
            // The cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 5) + spread ^ mixed);
        }
        return result;
    }

    /**
     * Spreads up to 64 characters, read from last back to first, over ten buckets and returns the
     * per-bucket weights. Each character adds 1 to 4, so the buckets sum to between length and 4 *
     * length.
     */
    public int[] bucketCounts(String input) {
        int acc = Integer.reverseBytes(salt) ^ 0x1f7be2ee;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        // iterates from end to start
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int product = acc * ch;
            int mixed = acc ^ acc - acc - ((ch | 0x1f7be2ee) ^ 0x42);
            acc = mixed + ((product + product) * 41 + Integer.rotateLeft(mixed, 14));
            int round = 4;
            // Runs four times, with round going 4, 3, 2, 1.
            do {
                if (acc * round < product) {
                    product -= product >> (product & 0x1f);
                } else {
                    acc ^= product - round ^ acc >> (acc & 0x1f);
                }
            } while (--round > 0);
            // Each pass computes acc from product, salt and pass alone, not from the previous acc,
            // so the pass with pass = 2 decides the acc that remains.
            for (int pass = 0; pass < 3; pass++) {
                int state = salt;
                int shifted = product >>> (state & 0x1f);
                acc = shifted - (shifted - state ^ product >>> (pass & 0x1f));
            }
            // Masking off the sign bit keeps the index non-negative before % 10: an intermediate
            // -7 becomes 2147483641, which lands in bucket 1.
            buckets[((Integer.rotateLeft(528212718, 2) ^ product ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies a string map into a new insertion-ordered map whose keys are prefix + key + a hex
     * suffix from a running state. Values pass through String.valueOf, so a null value becomes
     * "null". The state advances per entry, so a suffix depends on the entry's place in the
     * iteration order of in. When two entries produce the same new key, only the later value is
     * kept.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 528212614;
        int mix = reversed ^ 0x1f7be286;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (in == null) {
            return outMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, so hashCode is never
            // called on null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            mix += salt + state;
            int next = acc ^ Integer.rotateRight(state, acc & 0x1f) - mix * acc;
            state ^= (mix ^ hash) - ((next | state) ^ next & 0x293);
            acc = next + ((next + next) * 923 + hash * mix) ^ mix + mix + (state + mix) * 363;
            for (int round = 0; round < 2; round++) {
                mix -= mix - state - (acc - mix);
            }
            // toHexString prints the unsigned form in 1 to 8 digits: -1 gives "ffffffff" and 10
            // gives "a".
            outMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return outMap;
    }

    /**
     * Hashes up to a 16 x 16 corner of a jagged matrix as hashMatrix does, but reads each row from
     * its first cell forward and updates low and high differently.
     */
    public long hashGrid(int[][] grid) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int low = 528212715;
        int high = reversed ^ 0x1f7be2eb;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int next = state + (high - salt + high * state) + value;
                    state = next ^ ((next + high) * 97 ^ (high ^ high));
                    if (((low | high) ^ low & 0x248) < state) {
                        low ^= state - high;
                    } else {
                        high -= state * state;
                    }
                    int folded = state + low - (high + high);
                    // Runs exactly once, with shift 0: it XORs state into folded and then XORs low
                    // into state.
                    int remaining = 1;
                    while (true) {
                        int shift = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        folded ^= state;
                        state ^= low >> (shift & 0x1f);
                        remaining = shift;
                    }
                    high = (low >>> (salt & 0x1f)) - (state ^ low) + folded;
                    low += state;
                }
            }
        }
        return (long) (Integer.rotateLeft(low, 29) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    public byte[] mixBytes(byte[] input, int seed) {
        int mixed = seed ^ salt;
        int reversed = Integer.reverse(mixed);
        int acc = 528213174;
        int spread = reversed ^ 0x1f7be4b6;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int next = acc - (Integer.rotateRight(acc, spread & 0x1f) + (spread + acc));
            // masked is derived from mixed alone. mixed | mixed is mixed, and & binds before ^.
            int masked = mixed - ((mixed | mixed) ^ mixed & 0x2f);
            spread = salt + next + (spread + (spread + spread) * 417 ^ Integer.lowestOneBit(masked));
            acc = next + ((masked | next) ^ masked & 0x3e ^ next - spread);
            // The rotation test picks the arm; the first arm folds the input byte into mixed, and
            // the second rebuilds mixed from masked.
            if (Integer.rotateRight(masked, masked & 0x1f) < masked) {
                acc = acc + salt - (spread - spread);
                mixed = masked - (spread + masked ^ (value ^ masked));
            } else {
                mixed = masked + (masked + masked) * 739;
            }
            for (int round = 0; round < 2; round++) {
                // Two rounds, each subtracting (salt + spread) * 669 from spread.
                spread -= (salt + spread) * 669;
            }
            result[index] = (byte) (Integer.rotateLeft(acc, 24) + spread ^ mixed);
        }
        return result;
    }

    /**
     * Works like bucketCounts but with five buckets and a different state update. Each character,
     * from last back to first, adds (mix & 3) + 1, so 1 to 4, to one bucket.
     */
    public int[] tallyBuckets(String input) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 528212840;
        int mix = reversed ^ 0x1f7be368;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            mix -= state - ch;
            int folded = acc ^ (Integer.reverse(acc) ^ acc);
            acc = folded ^ (state + folded) * 405;
            int remaining = 2;
            // Runs twice (next 1, then 0). Each pass moves state by mix - ch and then sets mix to
            // twice mix + state.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += mix - ch;
                int sum = mix + state;
                mix = sum + sum;
                remaining = next;
            }
            // The sign bit is masked off, so % 5 gives an index from 0 to 4.
            buckets[((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Two-input mix. Since first and second enter only through their XOR, mixPair(a, b) equals
     * mixPair(b, a), and mixPair(a, a) equals mixPair(0, 0).
     */
    public int mixPair(int first, int second) {
        int mixed = first ^ second ^ salt;
        Integer.bitCount(mixed);
        int product = mixed * 528212793;
        // Subtracting a negative multiple adds it, so this equals mixed * 260824400 with int
        // wraparound.
        int spread = mixed - -260824399 * mixed;
        int folded = spread + ((0x1f7be339 ^ spread) + ((product | 0x1f7be339) ^ product & 0x75));
        // + binds before ^, so the result is folded ^ (rotateLeft(...) + product).
        return folded ^ Integer.rotateLeft(528212793 + (salt + folded), 15) + product;
    }

    /**
     * Same contract as rekeyMap: prefix + key + hex suffix, values through String.valueOf, and a
     * new LinkedHashMap in the iteration order of in. A different per-entry state update gives
     * different suffixes.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 528212677;
        int mix = reversedBytes ^ 0x1f7be2c5;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (in == null) {
            return outMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            state -= (acc | hash) ^ acc & 0x1b9;
            int shift = acc & 0x1f;
            int rotated = mix ^ (Integer.rotateRight(mix, shift) ^ acc * state);
            // When acc + state differs from rotated, acc is rebuilt from rotated and the key hash;
            // otherwise only state is rotated.
            if (acc + state != rotated) {
                int diff = rotated - hash;
                acc = diff ^ ((diff | rotated) ^ diff & 0x34);
            } else {
                state ^= Integer.rotateRight(state, shift);
            }
            int next = rotated - (acc - hash ^ acc >>> (rotated & 0x1f));
            mix = next + hash * next;
            outMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return outMap;
    }

    /**
     * Breaks up to the first 64 characters into pieces while walking them from the last back to
     * the first. Each piece holds its characters in reversed order, so joining the pieces gives
     * the reversed prefix: for "abc" they join to "cba". A cut happens whenever bits 0 and 2 of
     * the mixed state are both clear (mask 5).
     */
    public String[] splitReversed(String input) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 528212910;
        int mix = reversed ^ 0x1f7be3ae;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int spread = state >> (ch & 0x1f) ^ (mix + acc) * 317;
            acc = acc ^ ch ^ ((mix | spread) ^ mix & 0x37f);
            int round = 3;
            // Runs three times. Comparing acc + spread with mix decides whether spread or mix is
            // reworked.
            do {
                if (acc + spread < mix) {
                    spread ^= (Integer.lowestOneBit(mix) ^ spread) + Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    mix ^= spread - mix - spread * mix;
                }
            } while (--round > 0);
            int scaled = mix - (salt + acc) * 725;
            state = acc ^ scaled;
            int top = Integer.highestOneBit(acc) ^ state;
            mix = scaled ^ Integer.lowestOneBit(scaled) ^ top;
            int remaining = 4;
            // Four passes, with next going 3, 2, 1, 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int lowered = mix - (Integer.lowestOneBit(state) ^ state);
                mix = (lowered ^ next) + (state >> (lowered & 0x1f));
                remaining = next;
            }
            // The character is appended before the cut test, so no piece is empty, and a null or
            // empty input yields an empty array.
            builder = builder.append(ch);
            // the mixed state decides where a piece ends
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the characters gathered after the last cut as the final piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as rekeyMap and hashKeys, with its own state update and a suffix from
     * (rotateLeft(acc, 26) + mix) ^ state.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 528213115;
        int mix = reversed ^ 0x1f7be47b;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (in == null) {
            return outMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            mix -= Integer.bitCount(state) ^ acc;
            int next = state + ((mix ^ acc) - (Integer.highestOneBit(state) ^ mix));
            // Two rounds; in both masked terms, & binds before ^.
            for (int round = 0; round < 2; round++) {
                next ^= ((mix | mix) ^ mix & 0xcc) - ((mix | next) ^ mix & 0x3c1);
            }
            int shifted = acc + (mix << (hash & 0x1f));
            acc = shifted ^ next - shifted;
            state = next ^ ((acc | acc) ^ acc & 0x30d) + (mix - acc);
            outMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return outMap;
    }

    /**
     * Works like splitReversed but walks forward, so joining the pieces gives back the first 64
     * characters unchanged. A cut happens when bits 0 and 2 of the mixed state are both clear.
     */
    public String[] splitForward(String input) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 528212686;
        int mix = reversedBytes ^ 0x1f7be2ce;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int spread = (mix + acc) * 765 + (state - acc);
            int remaining = 3;
            int round = 3;
            // Three rounds, each multiplying the reworked state by mix.
            do {
                state = (state - (mix + ch - (Integer.lowestOneBit(state) ^ state))) * mix;
            } while (--round > 0);
            mix = (state + spread) * 267;
            // remaining starts at 3, so this loop also runs three times, with next going 2, 1, 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= spread;
                mix ^= spread * state;
                remaining = next;
            }
            state -= salt ^ mix;
            acc = mix ^ ch ^ (state ^ mix);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 5) == 0) {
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
     * Mixes two ints. first is used again after the initial XOR, so unlike mixPair the two
     * arguments are not interchangeable.
     */
    public int blend(int first, int second) {
        int mixed = second ^ first ^ salt;
        int reversedBytes = Integer.reverseBytes(mixed) ^ 0x1f7be38c;
        int spread;
        // Signed overflow decides the arm. With reversedBytes = 5 and first = Integer.MAX_VALUE,
        // the sum wraps to a negative number, so the second arm runs. Without overflow, the test
        // holds exactly when reversedBytes is non-negative.
        if (reversedBytes + first >= first) {
            spread = Integer.rotateRight(mixed, 12) * 528212876;
        } else {
            spread = Integer.rotateLeft(reversedBytes, 12) ^ salt * mixed;
        }
        int folded = mixed + (spread >>> (spread & 0x1f) ^ 528212876 - first);
        int masked = 0x1f7be38c ^ (salt ^ 0x1f7be38c ^ (folded ^ first));
        int tail = masked - ((first + folded) * 305 + (folded + masked));
        // tail ^ tail is zero, so the rotation acts on tail itself.
        return Integer.rotateLeft(tail + (tail ^ tail), 29) ^ folded ^ spread;
    }

    /**
     * Two-input mix. The first loop leaves mixed reduced by 3 * reversedBytes. The second loop
     * builds acc from its own bits and first, while spread is shifted by the low five bits of
     * mixed.
     */
    public int twist(int first, int second) {
        int mixed = second ^ first ^ salt;
        int reversedBytes = Integer.reverseBytes(mixed);
        int acc = 528212485;
        int spread = reversedBytes ^ 0x1f7be205;
        int round = 0;
        for (int pass = 0; pass < 3; pass++) {
            mixed -= reversedBytes;
        }
        for (; round < 3; round++) {
            acc = acc & 0x3c4 ^ (acc | first);
            spread = (spread >>> (mixed & 0x1f)) - (mixed + mixed) * 81;
        }
        int folded = acc - (spread * acc - (spread ^ acc) ^ spread);
        // Parsed as (rotateLeft(acc - first * folded, 16) + folded) ^ mixed.
        return Integer.rotateLeft(acc - first * folded, 16) + folded ^ mixed;
    }

    /**
     * first and second appear only in their XOR with salt, so fold(a, b) equals fold(b, a). The
     * loop leaves mixed reduced by 3 * reversed.
     */
    public int fold(int first, int second) {
        int mixed = first ^ second ^ salt;
        int reversed = Integer.reverse(mixed) ^ 0x1f7be28a;
        for (int round = 0; round < 3; round++) {
            mixed -= reversed;
        }
        int masked = reversed ^ (reversed >> (reversed & 0x1f)) - ((reversed | 0x1f7be28a) ^ reversed & 0x1c5);
        // The shift distance is the low five bits of mixed.
        int spread = 528212618 + (mixed + 528212618 + (528212618 << (mixed & 0x1f)));
        int state = salt;
        int scaled = spread + (spread + state) * 723;
        int tail = mixed + ((scaled + 1) * 459 - (masked << (state & 0x1f)));
        // Parsed as tail ^ (rotateLeft(scaled, 28) - (masked ^ (masked - tail + (state ^ tail)))).
        return tail ^ Integer.rotateLeft(scaled, 28) - (masked ^ masked - tail + (state ^ tail));
    }

    /**
     * Single-int mix. A two-round loop reworks mixed, then the low two bits of combined, rotated
     * by its own low five bits, choose how mixed or folded is adjusted before all three words are
     * combined.
     */
    public int mixSingle(int value) {
        int mixed = salt ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = 528213087;
        int spread = (reversed ^ 0x1f7be45f ^ ((0x1f7be45f | value) ^ 0x19)) + Integer.rotateRight(528213087, 31);
        int sum = (spread ^ value) + (spread & 0x222 ^ (spread | spread));
        int folded = sum - value ^ (Integer.reverseBytes(salt) ^ 0x1f7be45f) ^ sum;
        int round = 2;
        // The body runs twice, for round 2 and then round 1.
        do {
            if ((acc + mixed) * 533 != 2) {
                mixed -= mixed * mixed + salt * acc;
            } else {
                acc = folded - round;
            }
        } while (--round > 0);
        int combined = (value | mixed) ^ mixed & 0x392 ^ mixed + acc ^ acc;
        int branch = Integer.rotateRight(combined, combined & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed *= salt;
            } else {
                mixed = Integer.rotateRight(folded, salt & 0x1f);
            }
        } else {
            folded += (Integer.highestOneBit(mixed) ^ folded) + (folded ^ mixed);
        }
        return Integer.rotateLeft(combined, 11) ^ mixed ^ folded;
    }

    /**
     * Returns one mixed int per input for up to 32 inputs. state, mix and acc carry from element
     * to element, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] input) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 528212665;
        int mix = bitCount ^ 0x1f7be2b9;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] outInt = new int[count];
        for (; index < count; index++) {
            int value = input[index];
            // Only an exact difference of 5 between mix and value takes the second arm.
            if (mix - value != 5) {
                mix -= state << (value & 0x1f);
                int current = salt;
                acc = acc + current - ((current | state) ^ state & 0x133);
            } else {
                state -= state ^ acc ^ (mix + acc) * 699;
            }
            int same = state ^ (state ^ state);
            int next = same - (Integer.highestOneBit(same) ^ mix);
            state = (next & 0x397 ^ (salt | next)) - (((acc | acc) ^ acc & 0x79) + (acc ^ acc));
            // acc is reset to twice the new state, so its earlier value reaches later elements
            // only through state and mix.
            acc = state + state;
            outInt[index] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        return outInt;
    }

    /**
     * Builds a new HashMixer4 on each call and mixes the int returned by its mixHash with salt.
     */
    public int delegateMix(int value) {
        int hMix = new HashMixer4().mixHash(value);
        int mixed = salt ^ hMix;
        int spread = Integer.reverseBytes(mixed) ^ 0x1f7be35e;
        int round = 4;
        // Four rounds. The signed test on spread + spread chooses between flipping spread with a
        // fixed pattern and folding spread into mixed.
        do {
            if (spread + spread > 4) {
                spread ^= Integer.rotateLeft(528212830, 30);
            } else {
                mixed += 528212830 * spread + (mixed >>> 30);
            }
        } while (--round > 0);
        int product = hMix * spread ^ Integer.rotateRight(mixed, hMix & 0x1f) ^ 0x1f7be35e;
        int current = salt;
        int folded = spread - (mixed + current) * 761 - (product >>> (mixed & 0x1f) ^ (product + mixed) * 851);
        int acc = folded + ((product + folded) * 183 - (current + folded) * 621);
        // Four passes. mixed, shifted unsigned by the low five bits of acc, is compared signed
        // against acc.
        for (int pass = 0; pass < 4; pass++) {
            if (mixed >>> (acc & 0x1f) < acc) {
                mixed += (Integer.highestOneBit(product) ^ acc) - (acc ^ mixed);
            } else {
                acc ^= acc + acc - product * mixed;
            }
        }
        return Integer.rotateLeft(product, 14) - acc ^ mixed;
    }

    /**
     * Hashes up to a 16 x 16 corner of a jagged matrix, rows and cells in forward order. Null rows
     * are skipped, and a null matrix gives the value of the initial state.
     */
    public long hashRows(int[][] rows) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int low = 528213163;
        int high = reversed ^ 0x1f7be4ab;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = rows[row][col];
                    int next = state - (salt + state - state * state);
                    // low - low is zero, so same equals low.
                    int same = low ^ low - low;
                    state = next ^ same + next;
                    low = (Integer.highestOneBit(state) ^ same) + (same - value);
                    if ((Integer.highestOneBit(state) ^ high) >= low) {
                        high += Integer.rotateRight(state, high & 0x1f) + (high << (value & 0x1f));
                    } else {
                        low = Integer.rotateRight(low, salt & 0x1f);
                    }
                    // Three rounds fold the rotated low into state and rework high.
                    for (int round = 0; round < 3; round++) {
                        state ^= state - state + Integer.rotateLeft(low, salt & 0x1f);
                        high ^= ((high | high) ^ high & 0x344) - (state - state);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(low, 2) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns a new array of mixed versions of up to 32 inputs, sorted ascending or descending. As
     * in sortInts, the sort orders the mixed values, and the mixing state runs across elements.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 528212689;
        int mix = reversed ^ 0x1f7be2d1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int position;
        while (true) {
            // position is reset to 1 on every pass, so after the loop breaks, the sort below
            // starts at index 1.
            position = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int next = acc ^ acc - value - (state ^ state);
            int current = salt;
            int scaled = (next + state) * 783 - (mix ^ current);
            int folded = state ^ current + next;
            // The low two bits of scaled XOR its bit reversal select one of four ways to rebuild
            // mix.
            int branch = (Integer.reverse(scaled) ^ scaled) & 3;
            if (branch != 0) {
                int shifted;
                if (branch != 1) {
                    if (branch != 2) {
                        mix = scaled - (Integer.reverseBytes(salt) ^ folded);
                    } else {
                        shifted = scaled >>> (value & 0x1f);
                        mix = shifted ^ scaled;
                    }
                } else {
                    shifted = next + scaled - (scaled << (salt & 0x1f));
                    mix = shifted ^ scaled;
                }
            } else {
                mix = scaled + next * next;
            }
            state = folded + ((mix + value) * 391 - ((value | folded) ^ folded & 0x9b));
            acc = next + (next - mix);
            result[index] = Integer.rotateLeft(acc, 28) - mix ^ state;
            index++;
        }
        // insertion sort of the mixed values
        for (; position < count; position++) {
            // Values greater than key (or smaller, when descending) shift one slot right, and key
            // drops into the gap. With [4, 2, 3] ascending, position 1 gives [2, 4, 3] and
            // position 2 gives [2, 3, 4]. Strict comparisons keep equal values in their mixed
            // order, and a count of 0 or 1 skips the loop.
            int key = result[position];
            int slot;
            for (slot = position - 1; slot >= 0 && (descending ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            // The inner loop stops one slot left of the gap, or at -1, so the increment points at
            // the gap.
            slot++;
            result[slot] = key;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |acc| + 1. Each
     * value keeps its sign and its magnitude grows by at most 128 times; NaN stays NaN, infinities
     * stay infinite and zeros stay zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = salt;
        int acc = 0x1f7be377 ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Integer.rotateRight(acc, (int) Double.doubleToLongBits(values[index]) & 0x1f);
            state += (state + acc) * 273;
            int mixed = salt ^ acc;
            int next;
            if (((acc | mixed) ^ acc & 0x3cd) == mixed) {
                next = acc + (Integer.lowestOneBit(acc) ^ acc ^ mixed - mixed);
                mixed -= (salt + mixed) * 695;
            } else {
                next = acc - (acc >>> (acc & 0x1f) ^ Integer.rotateLeft(mixed, mixed & 0x1f));
            }
            Integer.highestOneBit(next);
            for (int round = 0; round < 3; round++) {
                // Three rounds, each shifting state right by the low five bits of next.
                state ^= next - state + (state >>> (next & 0x1f));
            }
            acc = next + (salt + state + state * state);
            // Converting acc to double before Math.abs gives 2147483648.0 for Integer.MIN_VALUE,
            // so the divisor is always at least 1.
            result[index] = values[index] * (((Integer.rotateLeft(mixed, 14) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Another byte transform: one output byte per input byte, up to 32, under seed and salt, with
     * a null input giving an empty array.
     */
    public byte[] mixBytesAlt(byte[] input, int seed) {
        int mixed = seed ^ salt;
        int reversed = Integer.reverse(mixed);
        int acc = 528212592;
        int spread = reversed ^ 0x1f7be270;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = input[index];
            int swapped = mixed ^ (Integer.reverseBytes(spread) ^ spread);
            int rotated = swapped + Integer.rotateRight(swapped, salt & 0x1f);
            int state = salt;
            int next;
            // Compares spread ^ salt signed against rotated. The first arm folds the input byte
            // into acc; the second builds next from a rotated acc.
            if ((spread ^ state) < rotated) {
                next = rotated ^ ((rotated + acc) * 475 ^ (acc + acc) * 395);
                acc = (acc & 0x1cf ^ (acc | value)) + Integer.rotateRight(spread, spread & 0x1f);
            } else {
                next = rotated ^ spread - state - Integer.rotateLeft(acc, state & 0x1f);
            }
            mixed = next >>> (spread & 0x1f);
            int round = 3;
            // Three rounds, with round going 3, 2, 1; each either adds mixed - value to mixed or
            // rebuilds acc from mixed and spread.
            do {
                if (acc >>> (acc & 0x1f) > round) {
                    mixed += mixed - value;
                } else {
                    acc = (mixed ^ spread) - Integer.rotateRight(mixed, round & 0x1f);
                }
            } while (--round > 0);
            // The cast keeps the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 14) - spread ^ mixed);
        }
        return out;
    }

    /**
     * Two-input mix. After the loop, state is simply salt, and first is used again both in folded
     * and in the final XOR.
     */
    public int scatter(int first, int second) {
        int mixed = Integer.reverseBytes(second ^ first ^ salt) ^ 0x1f7be42f;
        int round = 2;
        int state;
        do {
            state = salt;
            // Runs twice; & binds before ^ in the added term.
            mixed += (mixed | 0x1f7be42f) ^ mixed & 0x101;
        } while (--round > 0);
        int shifted = mixed ^ mixed - mixed - (mixed >> 15);
        int sum = (shifted ^ 0x1f7be42f) + (state + shifted);
        int folded = shifted ^ (Integer.reverse(sum) ^ shifted) - (sum - first);
        // Parsed as ((first | C) ^ 0x2c) ^ (rotateLeft(528213039, 1) + folded).
        return (first | 0x1f7be42f) ^ 0x2c ^ Integer.rotateLeft(528213039, 1) + folded;
    }

    /**
     * Splits up to the first 64 characters, read forward, into pieces that join back to that
     * prefix; a cut happens when bit 2 of the mixed state is clear. It returns the ArrayList it
     * built, so callers can modify the result.
     */
    public List<String> splitChunks(String input) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 528213404;
        int mix = bitCount ^ 0x1f7be59c;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            state ^= (state + state) * 797 - (acc + acc) * 551;
            int next = acc - ((state + mix) * 5 ^ Integer.rotateLeft(mix, state & 0x1f));
            // (next ^ mix) == next holds exactly when mix is 0.
            if ((next ^ mix) == next) {
                int current = salt;
                mix ^= next - current - (current + next);
                state -= (Integer.highestOneBit(state) ^ state) - ((state | mix) ^ state & 0x26e);
            } else {
                mix += state ^ ch ^ mix >>> (ch & 0x1f);
            }
            acc = next ^ mix - mix;
            // The character is appended before the cut test, so pieces are never empty, and a null
            // or empty input yields an empty list.
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }
}
