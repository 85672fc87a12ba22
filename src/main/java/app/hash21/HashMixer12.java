/*
 * Derives deterministic, non-cryptographic hashes, scrambled strings, splits, tallies and
 * bucketings from ints, int, long, byte and double arrays, int matrices, strings and string maps.
 * Each method starts a few int registers (state, acc, mix or m, h) from the seed field and its own
 * constants. It pushes them through wrapping arithmetic, shifts and rotations over the input, then
 * folds them into the result. No method assigns seed or any other field, so equal inputs and an
 * equal seed give equal outputs. Inputs are capped at 64 chars, 32 array elements, 16 by 16 matrix
 * cells or 64 range steps; null strings act as empty and null arrays or maps as having no
 * elements.
 */
package app.hash21;

import app.hash21.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-twiddling mixer over several data shapes (ints, arrays, strings, maps).
 * Not intended for cryptography.
 */
public final class HashMixer12 {

    /**
     * Read by the methods as a starting value or mixing term. It is public and non-final, so
     * assigning it changes later results of every method that reads it. Java masks int shift
     * counts to five bits, so any seed value is accepted where it feeds a shift.
     */
    public int seed = 780074;
    public final long salt;

    public HashMixer12() {
        salt = 86914050L;
    }

    /**
     * Produces one output char per processed input char, walking the first 64 chars from position
     * length-1 down to 0, so output char 0 comes from input char length-1. Each output char lies
     * in 32..95 because the mixed value is masked to six bits before adding 32; a masked value of
     * 33 yields 'A' (65). A null or empty text gives an empty string.
     */
    public String scrambleTextReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 86914084;
        int mix = reversed ^ 0x52e3424;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            int t = state + (state >> (mix & 0x1f));
            // acc - (acc - ch) reduces to ch, so acc is replaced by the current char's code on
            // each step while state and mix carry the history.
            acc -= acc - ch;
            state = t - (Integer.rotateRight(t, t & 0x1f) + (t + acc));
            int rounds = 4;
            // Runs four passes with next counting 3, 2, 1, 0; the exit fires when rounds reaches 0
            // after the pass with next 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each pass either folds ch, mix and a rotated acc into state or perturbs mix,
                // decided by a signed comparison of a rotated copy of state with state.
                if (Integer.rotateRight(state, next & 0x1f) > state) {
                    state ^= mix ^ ch ^ Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    mix -= state << (acc & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
                }
                rounds = next;
            }
            // collapse into 0..63 then + 32 for printable ASCII
            builder.append((char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 chars, read back to front, into consecutive pieces whose cut points come
     * from the running hash. Concatenating the returned pieces gives the reversed prefix, so "abc"
     * yields pieces that join to "cba". Each piece holds at least one char, since the char is
     * appended before the cut test and the leftover is added only when non-empty; a null or empty
     * text yields an empty list.
     */
    public List<String> splitReversedByHash(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86914417;
        int mix = bits ^ 0x52e3571;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            int t = Integer.rotateRight(acc, mix & 0x1f) - (Integer.bitCount(state) ^ acc) - ((acc >> (seed & 0x1f)) + acc * acc);
            for (int k = 0; k < 4; k++) {
                // state + t differs from state exactly when t is non-zero under wrapping
                // arithmetic, so the second branch runs only when t is 0.
                if (state + t != state) {
                    state ^= seed * t;
                } else {
                    state += seed * t - (Integer.bitCount(acc) ^ state);
                }
            }
            acc = state - acc + (acc - seed);
            mix = (t + ((Integer.lowestOneBit(ch) ^ state) + (acc - t))) * ch;
            builder = builder.append(ch);
            // Closes the current piece when bits 1 and 2 of the mixed value are both clear, which
            // mask 6 tests; the builder is then replaced by a fresh one.
            if (((Integer.rotateLeft(acc, 9) - mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed; skipped when the last char already ended a
        // piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Mixes first, second and seed into int registers, then runs Euclid's algorithm on two
     * positive longs built from the absolute inputs and XORs their gcd with a final int mix. The
     * branch takes the low two bits of (h | m) ^ (h & 0x93): 0 rewrites m from swapped, 1 folds
     * seed into h, and 2 and 3 fold a constant into m.
     */
    public long combineToLong(int first, int second) {
        int m = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = swapped ^ 0x52e3755;
        int branch = ((h | m) ^ h & 0x93) & 3;
        if (branch != 0) {
            if (branch != 1) {
                m ^= 0xa5c6eaa ^ (86914901 + h) * 617;
            } else {
                int state = seed;
                h ^= ((m | state) ^ m & 0x2bd) + (state + m) * 435;
            }
        } else {
            m -= swapped ^ 86914901 * m;
        }
        int square = h * h;
        int p = square - (square * m + Integer.rotateRight((h | h) ^ h & 0x147, first & 0x1f));
        int q = Integer.reverse(p) ^ m;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands at least 1, so the gcd loop never divides by zero.
        // For first = -4 and m & 0xff = 1, u is 4 + 1 + 1 = 6.
        long u = Math.abs((long) first) + (m & 0xff) + 1L;
        long v = Math.abs((long) second) + (p & 0xff) + 1L;
        // Euclid's algorithm: the gcd is folded into the result
        while (true) {
            // Each pass shifts the pair one step. With u = 4 and v = 6 the pairs go (6,4), (4,2),
            // (2,0), and prev = 2, the gcd, is returned once u becomes 0.
            long prev = u;
            u = v;
            if (u == 0L) {
                // Reads as prev ^ (m ^ (rotateLeft(p, 22) - q)); the int term is sign-extended to
                // long, so a negative mix flips all upper 32 bits of the gcd.
                return prev ^ (m ^ Integer.rotateLeft(p, 22) - q);
            }
            v = prev % u;
        }
    }

    /**
     * Counts up to the first 32 items under composite keys. Each key is the trimmed item, with
     * null as "", followed by a hex suffix from the running hash masked to 0..31, one or two
     * digits from "0" to "1f". Equal items can land under different keys because the suffix
     * depends on everything mixed so far. Different items can share a key: "a" with suffix "11"
     * and "a1" with suffix "1" both give "a11". Keys stay in first-appearance order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 86914530;
        for (int n = 0; n < count; n++) {
            String item = items[n];
            // A null item contributes hash 0; XORing in acc makes the hash also depend on earlier
            // items.
            int h = (item == null ? 0 : item.hashCode()) ^ acc;
            int current = seed;
            acc += state - current - (h + current);
            int rounds = 3;
            // Precedence gives (h - state) & 3; the value picks which register absorbs the item
            // before the shared rounds.
            int branch = h - state & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state -= h * h - acc * state;
                } else {
                    acc -= state - current ^ acc + state;
                }
            } else {
                h ^= state;
            }
            int t = (state + current) * 707;
            state = t + (t << (h & 0x1f));
            // Three passes, with next = 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | next) ^ state & 0x2e) >= 1) {
                    // h ^ h cancels, leaving h equal to the bit-reversed acc.
                    h ^= Integer.reverse(acc) ^ h;
                } else {
                    state ^= Integer.rotateLeft(acc, 0x1f & seed);
                }
                rounds = next;
            }
            String raw = items[n];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 31) + h) & 0x1f);
            // An existing count is incremented, otherwise counting starts at 1; put on an existing
            // key replaces its value without moving it in the LinkedHashMap.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Copies map into a new insertion-ordered map. Keys become prefix + key + a hex suffix from
     * the running hash, and values become String.valueOf of the originals. A null map returns an
     * empty map and a null prefix acts as ""; a null key or value turns into the text "null". acc
     * carries from one entry to the next, so suffixes depend on the source map's iteration order.
     * When two rewritten keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeysOfMap(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x52e373b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Shift binds tighter than XOR: state ^ (acc >> (state & 0x1f)).
            int k = state ^ acc >> (state & 0x1f);
            int rounds = 4;
            // The body runs four times, since the do-while decrements before each test.
            do {
                acc += (86914875 >> (acc & 0x1f)) - (k << (k & 0x1f));
                k += Integer.highestOneBit(k) ^ acc;
            } while (--rounds > 0);
            acc ^= Integer.rotateLeft(86914875, k & 0x1f) - Integer.rotateRight(k, 27);
            int t = Integer.bitCount(acc) ^ 0x52e373b;
            int u = t - (t - 86914875);
            state = u - (u + u) * 19;
            // toHexString prints the int as unsigned without leading zeros, so -1 becomes
            // "ffffffff" and 10 becomes "a".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(86914875, 10) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines first, second and seed into one int through a fixed run of adds, XORs and rotations
     * with one conditional step. w = u - (u - v) equals v under wrapping arithmetic. The loop body
     * runs once, and the return fires on the following check with rounds at 0.
     */
    public int mixIntsFold(int first, int second) {
        int m = second ^ first ^ seed;
        int h = Integer.reverse(m) ^ 0x52e37c6;
        int t = 86915014 + (first + 86915014 - Integer.rotateLeft(h, m & 0x1f));
        // Precedence gives (m - t) ^ m.
        int u = m - t ^ m;
        int v = t + (Integer.highestOneBit(h) ^ t);
        int w = u - (u - v);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return w ^ Integer.rotateLeft(v, 5) ^ h;
            }
            // The unsigned-shifted v is compared for exact equality with w; on a mismatch w
            // becomes bitCount(v) ^ v.
            if (v >>> (seed & 0x1f) == w) {
                v += w - w;
            } else {
                w = Integer.bitCount(v) ^ v;
            }
            rounds = next;
        }
    }

    /**
     * Returns an int mix of first, second and seed using straight-line arithmetic and a fixed
     * four-step loop, with no branch that depends on the inputs.
     */
    public int mixTwoInts(int first, int second) {
        int m = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(m);
        int acc = 86914294;
        int h = swapped ^ 0x52e34f6;
        Integer.reverse(seed);
        int shift = m & 0x1f;
        Integer.rotateRight(86914294, shift);
        int t = h + first;
        // Adds the same rotation of m four times, so acc ends as 86914294 plus four times
        // rotateLeft(m, shift), with wrapping.
        for (int k = 0; k < 4; k++) {
            acc += Integer.rotateLeft(m, shift);
        }
        // Precedence: m ^ (seed + m + ((h | first) ^ (h & 0x26e))), minus the rotated-h term,
        // minus (first | acc) ^ (acc & 0x3e3).
        int u = (m ^ seed + m + ((h | first) ^ h & 0x26e)) - (Integer.rotateLeft(h, acc & 0x1f) ^ t * 429)
                - ((first | acc) ^ acc & 0x3e3);
        int state = seed;
        int v = acc + (acc * state + (acc - state));
        int w = v + ((h >>> (u & 0x1f)) - (Integer.bitCount(v) ^ u));
        return Integer.highestOneBit(w) ^ u ^ h ^ (u ^ Integer.rotateLeft(w, 11));
    }

    /**
     * Places the first 32 values into buckets 0 to 3 chosen by the running hash, storing each as
     * value ^ mix rather than the raw value. Only buckets that receive something appear, in the
     * order first used, and each list keeps input order. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86914324;
        int mix = swapped ^ 0x52e3514;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t;
            // Signed comparison: when acc ^ value is at most 12, including any negative result, t
            // is acc + mix and state absorbs t + mix.
            if ((acc ^ value) <= 12) {
                t = acc + mix;
                state ^= t + mix;
            } else {
                t = acc + (acc << (mix & 0x1f) ^ (Integer.bitCount(acc) ^ state));
            }
            mix ^= (Integer.lowestOneBit(value) ^ mix) + (mix >> (value & 0x1f));
            int shifted = state << (seed & 0x1f);
            acc = t ^ (t + t) * 831;
            int u = shifted + (mix ^ shifted);
            state = u + (acc + u) * 605;
            // Clearing the sign bit before % 4 keeps the index in 0..3; a remainder of a negative
            // int could be as low as -3.
            int bucket = ((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // mix is already updated for this element, so recovering the input needs this step's
            // mix.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs into one long, visiting values[count-1] down to values[0]; for longer
     * arrays the first 32 are taken in reverse. Each long is folded to an int by XORing its
     * halves. A null or empty array returns a value derived from seed alone.
     */
    public long hashLongArrayReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 86914714;
        int mix = reversed ^ 0x52e369a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int n = 0; n < count; n++) {
            long value = values[count - 1 - n];
            // Folds the halves: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = mix & 0x1f;
            acc += Integer.rotateRight(state, shift) - Integer.rotateRight(state, seed & 0x1f);
            // Precedence gives (mix - seed) & 3: 0 feeds folded into state, 1 recomputes mix, and
            // 2 and 3 rotate acc.
            int branch = mix - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.rotateRight(acc, shift);
                } else {
                    mix = (state | acc) ^ state & 0x6f ^ (Integer.bitCount(state) ^ acc);
                }
            } else {
                state -= (folded ^ acc) - (acc ^ mix);
            }
            state -= (mix + acc) * 735 + (state + acc) * 865;
            mix += acc + state + Integer.rotateLeft(state, state & 0x1f);
        }
        // Reads as ((long) x << 32) ^ (acc & 0xffffffffL): the mixed value fills the high half and
        // acc the low half. Without the mask a negative acc would sign-extend and flip the high
        // half.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes an int matrix row by row, left to right, over at most 16 rows and 16 columns per row.
     * Null rows are skipped and rows may differ in length. The registers carry across cells and
     * rows, so moving a value changes the result, and the long is packed as in
     * hashLongArrayReversed.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86915036;
        int mix = bits ^ 0x52e37dc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = acc - state * state;
                    // The first branch runs only when state shifted right by t's low five bits
                    // equals exactly 18.
                    if (state >> (t & 0x1f) == 18) {
                        state += Integer.rotateLeft(mix, mix & 0x1f);
                        mix ^= state - value;
                    } else {
                        t += t ^ mix ^ (mix + mix) * 479;
                    }
                    // Precedence: t ^ (seed + mix - (highestOneBit(value) ^ t)).
                    acc = t ^ seed + mix - (Integer.highestOneBit(value) ^ t);
                    for (int k = 0; k < 2; k++) {
                        if ((acc ^ acc) <= 25) {
                            mix ^= mix - mix + (Integer.highestOneBit(acc) ^ state);
                        } else {
                            state += state + k;
                        }
                    }
                    mix ^= state ^ acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans the first 32 values, advancing a chain seeded from seed ^ target, and returns the
     * index of the last step whose mixed output equals target. It returns -1 if no step matches or
     * the array is null or empty. Later matches overwrite hit, so with matches at 3 and 7 the
     * result is 7. The chain carries across steps, so the test at index n depends on every value
     * up to n.
     */
    public int indexOfHash(int[] values, int target) {
        int m = seed ^ target;
        int bits = Integer.bitCount(m);
        int acc = 86914550;
        int h = bits ^ 0x52e35f6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int n = 0; n < count; n++) {
            // Precedence: m + ((h >> (acc & 0x1f)) + ((acc & 0x3ce) ^ (values[n] | acc))).
            int t = m + ((h >> (acc & 0x1f)) + (acc & 0x3ce ^ (values[n] | acc)));
            int rotated = Integer.rotateRight(h, seed & 0x1f);
            int state = seed;
            int g = rotated ^ t + state;
            if (g * t != g) {
                h = g ^ state;
            } else {
                t += (t ^ t) - g;
            }
            int u = t + ((h | t) ^ h & 0x9a);
            int v = (u + g) * 903 - (u ^ state);
            acc = g - Integer.rotateLeft(v, state & 0x1f);
            m = h + acc ^ v;
            // Exact int equality with target; reads as (rotateLeft(acc, 22) - h) ^ m.
            if ((Integer.rotateLeft(acc, 22) - h ^ m) == target) {
                hit = n;
            }
        }
        return hit;
    }

    /**
     * Buckets the first 32 values, taken from index count-1 down to 0, into keys 0..12 by the
     * running hash. The TreeMap returns bucket keys in ascending order regardless of creation
     * order. Each list holds entries in processing order, which is reversed input order, and
     * stores value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketSortedByHash(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86914090;
        int mix = swapped ^ 0x52e342a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int value = values[count - 1 - n];
            acc = Integer.rotateLeft(mix, acc & 0x1f);
            int shift = value & 0x1f;
            // Precedence gives (acc << shift) & 3, so any shift of 2 or more clears both low bits.
            // For value 5 the shift is 5, so branch is 0 and mix becomes (state + acc) * 219.
            int branch = acc << shift & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= state << (mix & 0x1f) ^ mix + value;
                        } else {
                            state -= ((mix | acc) ^ mix & 0x367) + (acc ^ state);
                        }
                    } else {
                        state -= seed + acc;
                    }
                } else {
                    mix ^= Integer.reverse(seed) ^ acc ^ state + mix;
                }
            } else {
                mix = (state + acc) * 219;
            }
            // Single pass; (mix ^ state) == mix holds only when state is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix ^ state) == mix) {
                    state = state * value ^ (mix ^ value);
                } else {
                    mix -= Integer.highestOneBit(seed) ^ state ^ mix >>> (state & 0x1f);
                }
                rounds = next;
            }
            mix = acc * state - (acc >> (state & 0x1f)) + (Integer.rotateLeft(acc, acc & 0x1f) - (mix << shift));
            // The sign bit is cleared before % 13 so keys stay in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Returns a new array with one mixed byte for each of the first 32 input bytes; a null array
     * gives an empty one. Each byte is read as a signed value, so 0xFF enters as -1. m, acc and h
     * carry between positions, so an output byte depends on key, seed and every byte before it.
     * Only the low 8 bits of the final int survive the cast.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 86914334;
        int h = bits ^ 0x52e351e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int n = 0; n < count; n++) {
            byte value = data[n];
            int state = seed;
            // Precedence: ((acc ^ value) + (acc - value)) ^ ((acc + state) * 47 + ((h & 0x2fc) ^
            // (h | state))).
            int op = (acc ^ value) + (acc - value) ^ (acc + state) * 47 + (h & 0x2fc ^ (h | state));
            // Signed comparison of a wrapped product with the byte value picks whether m and acc
            // or op absorb the byte.
            if ((state + m) * 785 < value) {
                m = m + m ^ Integer.rotateRight(acc, op & 0x1f);
                acc += acc * value;
            } else {
                op += (op + value) * 745 - acc * m;
            }
            int t = m ^ (seed + acc) * 517;
            // Three rounds feed op back into itself, with acc rotated by the byte's low five bits.
            for (int k = 0; k < 3; k++) {
                int u = op - Integer.rotateRight(acc, value & 0x1f);
                op = (u ^ acc) - (u ^ seed);
            }
            h = op ^ value + op;
            m = t ^ ((h | t) ^ h & 0x343);
            out[n] = (byte) (Integer.rotateLeft(acc, 5) ^ m ^ h);
        }
        return out;
    }

    /**
     * Same search contract as indexOfHash with a different chain: returns the last index among the
     * first 32 whose step output equals target, otherwise -1.
     */
    public int indexOfMixedHash(int[] values, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int acc = 86914854;
        int h = reversed ^ 0x52e3726;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            acc += (m ^ acc) + (Integer.reverseBytes(h) ^ acc);
            int state = seed;
            int t = m + (m + state);
            // An unsigned shift of t is compared with acc for equality; the result decides whether
            // t or h is updated before the second choice.
            if (t >>> (state & 0x1f) == acc) {
                t += t + acc - (h + h);
            } else {
                h -= (t << (acc & 0x1f)) + (h ^ h);
            }
            if (((state | t) ^ t & 0x214) >= 12) {
                h = h - ((acc | acc) ^ acc & 0x2b6) + (t >>> (t & 0x1f));
            } else {
                h ^= (h | t) ^ h & 0x2b;
            }
            // Precedence: (t & 0x25d) ^ (value | t) ^ (h * h + rotateLeft(acc, acc & 0x1f)).
            m = t & 0x25d ^ (value | t) ^ h * h + Integer.rotateLeft(acc, acc & 0x1f);
            if ((Integer.rotateLeft(acc, 3) + h ^ m) == target) {
                hit = n;
            }
        }
        return hit;
    }

    /**
     * Returns a new array scaling each of the first 32 values by an integer from 1 to 128 divided
     * by |mix| + 1. The hash consumes only the low 32 bits of each value's IEEE bit pattern. So
     * 1.0 and 2.0, whose low words are both zero, feed the same int. Zero stays zero with its
     * sign, and NaN or infinities follow Java's double arithmetic.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86914472;
        int mix = bits ^ 0x52e35a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int n = 0; n < count; n++) {
            int low = (int) Double.doubleToLongBits(values[n]);
            state ^= mix - mix ^ mix * mix;
            // A signed comparison of rotated mix with the low word picks which registers change.
            if (Integer.rotateLeft(mix, acc & 0x1f) < low) {
                mix ^= acc - state - Integer.rotateRight(mix, mix & 0x1f);
                state += (Integer.lowestOneBit(mix) ^ state) + (state - seed);
            } else {
                int t = acc + mix;
                acc += t - t * 681;
            }
            acc ^= Integer.reverse(seed) ^ acc;
            mix += low * state;
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE at 2147483648.0, so
            // the divisor is at least 1. Value 2.0 with a masked term of 4 and mix -3 gives 2.0 *
            // 5 / 4 = 2.5.
            out[n] = values[n] * (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as prefixKeysOfMap. A null map gives an empty map and a null prefix acts as
     * "". Keys and values go through String.valueOf, and later duplicate keys overwrite. The
     * suffix here also mixes in each key's hashCode, and acc, state and mix carry across entries
     * in iteration order.
     */
    public Map<String, String> prefixKeysOfMapAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 86914152;
        int mix = reversed ^ 0x52e3468;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Precedence: ((mix | hash) ^ (mix & 0x32e)) <= acc, a signed comparison.
            if (((mix | hash) ^ mix & 0x32e) <= acc) {
                state = state + (Integer.bitCount(mix) ^ state) ^ mix >>> (mix & 0x1f);
            } else {
                acc ^= state;
            }
            int t = acc + (mix + mix) * 375;
            int u = t - (Integer.rotateRight(t, hash & 0x1f) ^ seed * t);
            acc = u - ((u | mix) ^ u & 0x372);
            int rounds = 2;
            // Two passes of the do-while.
            do {
                int v = acc - (mix * state - (state >> (acc & 0x1f)));
                acc = v ^ (Integer.highestOneBit(mix) ^ mix) + Integer.rotateRight(state, v & 0x1f);
            } while (--rounds > 0);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by an integer factor from 1 to 128 divided by |mix| + 1.
     * The factor comes from registers that advance once per position. A null array yields an empty
     * result.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86914224;
        int mix = bits ^ 0x52e34b0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int n = 0; n < count; n++) {
            Double.doubleToLongBits(values[n]);
            // steps[0] and steps[1] supply the rotation amounts, masked to five bits, for the two
            // state updates that follow.
            int[] steps = new int[2];
            steps[0] = state + acc;
            int doubled = steps[1] = acc + acc;
            for (int k = 0; k < 2; k++) {
                state = Integer.rotateLeft(state, steps[k] & 0x1f) - (state + acc) * 867;
            }
            state = acc - acc - (state - state);
            mix = mix ^ state ^ (Integer.bitCount(seed) ^ acc);
            int t = acc ^ doubled * 347;
            acc = t - (seed ^ state ^ (t + mix) * 175);
            // The divisor is |mix| + 1 computed in double, so it is at least 1 even when mix is
            // Integer.MIN_VALUE.
            out[n] = values[n] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new int array with one mixed int per position for the first 32 entries; the
     * registers carry between positions. A null array gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86914732;
        int mix = bits ^ 0x52e36ac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = mix - Integer.rotateLeft(state, acc & 0x1f);
            Integer.reverseBytes(value);
            for (int k = 0; k < 3; k++) {
                // Precedence: (t | state) ^ (t & 0x29a).
                acc = (t | state) ^ t & 0x29a;
            }
            state -= (t + t) * 293;
            int u = t + (Integer.lowestOneBit(state) ^ t ^ ((state | acc) ^ state & 0x257));
            mix = u ^ (Integer.rotateRight(state, acc & 0x1f) ^ ((state | u) ^ state & 0x1a3));
            out[n] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns running XORs of per-element 64-bit words: out[n] is the XOR of the words for
     * elements 0..n. So out[n] ^ out[n - 1] recovers element n's word, and out[0] is the first
     * word itself. At most 32 elements are used, and a null array gives an empty array.
     */
    public long[] xorChainHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86915031;
        int mix = bits ^ 0x52e37d7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long chain = 0L;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // XORing seed ^ mix into mix cancels mix, leaving mix equal to seed at the start of
            // every element.
            mix ^= seed ^ mix;
            // Precedence gives (state - mix) & 3, here (state - seed) & 3.
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int t = acc + mix;
                            mix ^= t ^ t * 829;
                        } else {
                            acc ^= state + mix ^ mix << (mix & 0x1f);
                        }
                    } else {
                        acc ^= Integer.bitCount(value) ^ mix;
                    }
                } else {
                    acc = Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                state += mix ^ mix ^ ((mix | mix) ^ mix & 0x14c);
            }
            int diff = acc - value;
            int rotated = Integer.rotateLeft(acc, acc & 0x1f) ^ diff;
            acc = rotated + (Integer.bitCount(rotated) ^ mix);
            // Builds this element's word with the mixed value in the high half and acc masked into
            // the low half, then XORs it into the chain.
            chain ^= (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[n] = chain;
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, in input order, to one output char in 32..95, with a null
     * text treated as empty.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 86914626;
        int mix = reversed ^ 0x52e3642;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int current = seed;
            int t = state + ((mix ^ current) - (state ^ ch));
            int u = mix - (acc + ch);
            int v = u + (u - ch);
            // Precedence: v ^ (current + v - (lowestOneBit(acc) ^ acc)).
            int w = v ^ current + v - (Integer.lowestOneBit(acc) ^ acc);
            // A signed comparison decides whether t and w take extra mixing or acc is rebuilt from
            // shifts by amounts taken from w and ch.
            if ((Integer.bitCount(ch) ^ acc) < acc) {
                t += Integer.lowestOneBit(seed) ^ acc;
                w ^= w - ch ^ (w + w) * 945;
            } else {
                // >> is arithmetic and >>> is logical; precedence gives (acc >> s1) ^ (w >>> s2).
                acc = acc >> (w & 0x1f) ^ w >>> (ch & 0x1f);
            }
            state = t * w;
            mix = w - ((seed + acc) * 895 ^ w - w);
            // collapse into 0..63 then + 32 for printable ASCII
            builder.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 chars, read from the end back to the start, under key into one int. With
     * a null or empty text the loop never runs. The result is then rotateLeft(86914582, 6) ^ (key
     * ^ seed) ^ (bitCount(key ^ seed) ^ 0x52e3616), which depends only on key and seed.
     */
    public int hashStringFold(String text, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 86914582;
        int h = bits ^ 0x52e3616;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            h = Integer.rotateRight(acc, m & 0x1f) ^ (acc + acc) * 387;
            // Precedence: ((ch | acc) ^ (acc & 0x10a)) ^ ((m | acc) ^ (m & 0x27f)) is XORed into
            // m.
            m ^= (ch | acc) ^ acc & 0x10a ^ ((m | acc) ^ m & 0x27f);
            // h is overwritten with acc + acc on each pass, so after the loop it holds twice the
            // acc from before the last pass.
            for (int k = 0; k < 4; k++) {
                h = acc + acc;
                acc ^= (acc ^ m) - ((acc | acc) ^ acc & 0x174);
            }
            acc ^= h - acc - (m >> (m & 0x1f));
            for (int k = 0; k < 2; k++) {
                h += Integer.rotateLeft(h, h & 0x1f) ^ (Integer.bitCount(h) ^ h);
            }
        }
        return Integer.rotateLeft(acc, 6) ^ m ^ h;
    }

    /**
     * Tallies the first 64 chars into six counters. Each char adds a weight of 1 to 4, (mix & 3) +
     * 1, to the counter picked by the masked hash % 6. The total over all counters lies between
     * the char count and four times it: 10 chars give 10 to 40. A null or empty text returns six
     * zeros.
     */
    public int[] tallyHashBuckets(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86914595;
        int mix = swapped ^ 0x52e3623;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int t = acc - (seed + state) * 389;
            int rounds = 3;
            // Three passes with next = 2, 1, 0; each pass subtracts t rotated left by next from
            // state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state + (t - t) - Integer.rotateLeft(t, next & 0x1f);
                rounds = next;
            }
            int[] parts = new int[3];
            acc = t + ((t ^ mix) - mix * t) + (Integer.rotateRight(state, state & 0x1f) + Integer.rotateLeft(mix, ch & 0x1f));
            parts[0] = state << (acc & 0x1f);
            parts[1] = state + state;
            parts[2] = (acc | mix) ^ acc & 0x10f;
            for (int k = 0; k < 3; k++) {
                acc -= parts[k] + state - (seed ^ mix);
            }
            // Clearing the sign bit before % 6 keeps the index in 0..5.
            counts[((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales the first 32 values the same way as scaleDoublesAlt. The low 32 bits of each value's
     * bit pattern set the rotation of acc into mix and are added into acc.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86914627;
        int mix = swapped ^ 0x52e3643;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int n = 0; n < count; n++) {
            int low = (int) Double.doubleToLongBits(values[n]);
            mix ^= Integer.rotateRight(acc, low & 0x1f);
            int t = acc - ((acc + state) * 5 - ((state | state) ^ state & 0xb8)) + seed;
            for (int k = 0; k < 2; k++) {
                // Two rounds that square t and push a shifted t into mix.
                t = t * t - (Integer.bitCount(state) ^ state);
                mix += (t << (state & 0x1f)) + (state ^ t);
            }
            acc = t + (low + t ^ mix + state);
            out[n] = values[n] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose chain output equals target, or -1;
     * the chain is seeded from seed ^ target.
     */
    public int findHashIndex(int[] values, int target) {
        int m = seed ^ target;
        int bits = Integer.bitCount(m);
        int acc = 86914734;
        int h = bits ^ 0x52e36ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = acc - (m << (h & 0x1f));
            h = t + m;
            acc = t + ((m + m) * 539 + ((m | h) ^ m & 0x22));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes with next = 2, 1, 0. Unless (acc + next) * 339 equals h exactly,
                // acc absorbs m ^ acc.
                if ((acc + next) * 339 != h) {
                    acc += m ^ acc;
                } else {
                    h ^= Integer.rotateRight(acc, next & 0x1f);
                }
                rounds = next;
            }
            if ((Integer.rotateLeft(acc, 15) ^ m ^ h) == target) {
                hit = n;
            }
        }
        return hit;
    }

    /**
     * Hashes text under key, but the chars are not mixed in: charAt is called and its result
     * dropped. Only the number of processed chars, capped at 64, affects the result. For one key
     * "abc" and "xyz" hash alike, as do any two strings of 64 or more chars.
     */
    public int hashStringLength(String text, int key) {
        int m = key ^ seed;
        int h = Integer.bitCount(m) ^ 0x52e3573;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            text.charAt(n);
            int t = h + (h << (seed & 0x1f));
            // Precedence: t ^ (86914419 - t).
            h = t ^ 86914419 - t;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Single pass; the first branch runs unless m + h equals 0.
                if (m + h != next) {
                    m ^= (m << (m & 0x1f)) - Integer.rotateRight(h, seed & 0x1f);
                } else {
                    h ^= Integer.rotateRight(h, 19) ^ h - 86914419;
                }
                rounds = next;
            }
            // (h - m) ^ (m - m) is XORed into m, and m - m is 0.
            m ^= h - m ^ m - m;
        }
        return Integer.rotateLeft(86914419, 9) - h ^ m;
    }

    /**
     * Hashes the first 64 chars in order under key; each char enters through t = m - ch and
     * through a rotation of u by its low five bits.
     */
    public int hashStringChars(String text, int key) {
        int m = key ^ seed;
        int h = Integer.bitCount(m) ^ 0x52e3722;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            int rounds = 1;
            int[] parts = new int[2];
            char ch = text.charAt(n);
            int t = m - ch;
            parts[0] = (t + h) * 937;
            parts[1] = Integer.rotateRight(h, seed & 0x1f);
            // Adds parts[0] * t and then parts[1] * t to h, both parts computed from the h before
            // the loop.
            for (int k = 0; k < 2; k++) {
                h += parts[k] * t;
            }
            int u = (t + 86914850) * 961 - h * seed;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.lowestOneBit(u);
                rounds = next;
            }
            int v = Integer.reverseBytes(86914850) ^ u;
            h = v ^ (v + 86914850) * 355 + Integer.rotateRight(u, ch & 0x1f);
            m = u + ((Integer.lowestOneBit(u) ^ h) - (u ^ h));
        }
        return Integer.rotateLeft(86914850, 1) ^ m ^ h;
    }

    /**
     * Maps each of the first 32 values to a mixed int, then sorts the mixed results in place by
     * insertion sort, ascending unless descending is true. After sorting, positions no longer line
     * up with input positions. A null array gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 86914599;
        int mix = swapped ^ 0x52e3627;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // XORing mix with itself sets it to 0 for every element, so t starts as the raw value.
            mix ^= mix;
            int t = mix ^ value;
            // Branch on the low two bits of acc ^ t; 2 and 3 share the first path.
            int branch = (acc ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (Integer.highestOneBit(value) ^ mix) + Integer.rotateRight(t, t & 0x1f);
                } else {
                    t ^= (mix ^ acc) - ((acc | acc) ^ acc & 0x9c);
                }
            } else {
                t = mix << (t & 0x1f) ^ acc >> (acc & 0x1f);
            }
            acc += (mix + acc) * 439;
            out[n] = Integer.rotateLeft(acc, 22) ^ t ^ mix;
        }
        // insertion sort, descending when requested
        for (int n = 1; n < count; n++) {
            // Holds the element being inserted while larger entries, or smaller ones when
            // descending, move one slot right. Ascending {5, 1, 3} becomes {1, 5, 3} and then {1,
            // 3, 5}.
            int current = out[n];
            int j;
            // Strict comparisons stop at an equal value, so the new element lands after entries
            // equal to it.
            for (j = n - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Buckets the first 32 values, processed from index count-1 down to 0, into TreeMap keys
     * 0..12, storing value ^ mix in each list.
     */
    public Map<Integer, List<Integer>> bucketSortedByFoldedHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 86914660;
        int mix = reversed ^ 0x52e3664;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int value = values[count - 1 - n];
            int rounds = 3;
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int current = seed;
                // Precedence: ((mix - (state * current + (bitCount(current) ^ acc))) >>> (next &
                // 0x1f)) ^ (state - seed), over three passes with shifts 2, 1, 0.
                mix = mix - (state * current + (Integer.bitCount(current) ^ acc)) >>> (next & 0x1f) ^ state - seed;
                passes = next;
            }
            mix -= state >>> (state & 0x1f);
            int base;
            int t;
            // Runs three times; base ends as seed and t as state + seed.
            do {
                Integer.reverseBytes(seed);
                base = seed;
                t = state + base;
            } while (--rounds > 0);
            // Precedence splits this into (mix - value + (mix + value)) ^ (t + (((state | t) ^
            // (state & 0x37e)) + base * mix)).
            acc = mix - value + (mix + value) ^ t + (((state | t) ^ state & 0x37e) + base * mix);
            // The sign bit is cleared before % 13 so keys stay in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Produces one 64-bit hash per index 0..limit-1, where limit is count clamped to 0..64. A
     * negative count gives an empty list and 100 gives 64 entries. m starts from seed ^ count, so
     * the whole sequence depends on count, not only its length.
     */
    public List<Long> hashRange(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverse(m);
        int acc = 86914113;
        int h = reversed ^ 0x52e3441;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int rounds = 3;
            // Three passes of the do-while, with rounds 3, 2, 1 used in the comparison.
            do {
                if (((m | acc) ^ m & 0x17a) > rounds) {
                    m -= h - n ^ m - h;
                } else {
                    m ^= (seed ^ m) + (m - acc);
                }
            } while (--rounds > 0);
            // The two acc terms cancel, so t equals n.
            int t = acc ^ n ^ acc;
            int u = ((t | t) ^ t & 0xdf) + (t << (n & 0x1f));
            acc = t + ((t | n) ^ t & 0x386);
            int state = seed;
            h = u + (u + acc - (acc + state) * 957) - (acc + acc);
            // Precedence gives (m - acc) & 3.
            int branch = m - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= h;
                        } else {
                            acc >>>= state & 0x1f;
                        }
                    } else {
                        h ^= (Integer.lowestOneBit(m) ^ acc) - (seed + h);
                    }
                } else {
                    m += (m + n) * 661 - (state + acc) * 591;
                }
            } else {
                acc += Integer.highestOneBit(acc) ^ acc;
            }
            // Mixed value in the high 32 bits and acc masked into the low 32, boxed as a Long.
            out.add((long) (Integer.rotateLeft(acc, 13) + h ^ m) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines first, second and seed into one int. A four-way branch on the low two bits of (h +
     * t) * 255 comes first, then a second branch on a signed comparison of v * 377 with t.
     */
    public int combineInts(int first, int second) {
        int m = second ^ first ^ seed;
        int h = Integer.reverse(m) ^ 0x52e3769;
        int t = 86914921 - (h * h ^ Integer.rotateRight(h, 9));
        int branch = (h + t) * 255 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        m -= (t + first) * 893 - m * t;
                    } else {
                        t -= Integer.rotateRight(h, m & 0x1f) - ((h | first) ^ h & 0x2a7);
                    }
                } else {
                    h = m << (t & 0x1f);
                }
            } else {
                m += seed + m - (m + m);
            }
        } else {
            h = ((seed | h) ^ h & 0xb7) - (Integer.reverseBytes(h) ^ m);
        }
        int u = (Integer.bitCount(t) ^ t) - (m + h) * 767;
        int v = t + h;
        int w;
        // The product wraps, so the test uses the wrapped 32-bit value.
        if (v * 377 >= t) {
            h += v * 181 + (Integer.lowestOneBit(t) ^ u);
            w = (seed | t) ^ t & 0x299 ^ t;
        } else {
            w = ((first | t) ^ t & 0x3c6) + t;
        }
        // Precedence: rotateLeft(w + (w + u) * 823, 10) ^ u ^ h.
        return Integer.rotateLeft(w + (w + u) * 823, 10) ^ u ^ h;
    }

    /**
     * Returns running sums of per-step 64-bit words: out[n] is the wrapping sum of words 0..n, so
     * out[n] - out[n - 1] gives step n's word. At most 32 positions are produced, and a null array
     * gives an empty array.
     */
    public long[] sumChainHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86914417;
        int mix = bits ^ 0x52e3571;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = mix - ((seed + acc) * 513 ^ acc - mix);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes with next = 1, 0; the signed comparison of the rotated acc with 13
                // picks whether t or acc changes.
                if (Integer.rotateRight(acc, next & 0x1f) > 13) {
                    t -= acc >>> (acc & 0x1f);
                } else {
                    acc ^= Integer.reverseBytes(state) ^ state;
                }
                rounds = next;
            }
            mix = t ^ (Integer.highestOneBit(seed) ^ acc ^ (t ^ acc));
            state += acc * state + ((state | acc) ^ state & 0x2ea);
            // long addition wraps on overflow, and the difference of neighbouring entries still
            // recovers each word.
            sum += (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[n] = sum;
        }
        return out;
    }

    /**
     * Combines first, second and seed into one int. Three rounds update m and acc together, then a
     * branch on (t - h) & 3 changes m or h before the final fold.
     */
    public int mixIntPair(int first, int second) {
        int m = second ^ first ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 86914400;
        int h = bits ^ 0x52e3560;
        int rounds = 3;
        do {
            m -= acc - m + (Integer.lowestOneBit(acc) ^ h);
            acc += (acc | h) ^ acc & 0x82 ^ Integer.rotateRight(m, m & 0x1f);
        } while (--rounds > 0);
        int t = acc ^ (seed ^ h);
        // 3 & t - h is 3 & (t - h); values 2 and 3 both take the m path.
        int branch = 3 & t - h;
        if (branch != 0) {
            if (branch != 1) {
                m -= (first | m) ^ m & 0x1e3 ^ m - m;
            } else {
                h = (h + h) * 585;
            }
        } else {
            h = (h + first) * 141;
        }
        int u = t + t ^ h;
        int v = u + (m << (u & 0x1f));
        // Precedence: m ^ (rotateLeft(t, 28) - v).
        return m ^ Integer.rotateLeft(t, 28) - v;
    }

    /**
     * Splits the first 64 chars in order, cutting after a char whenever bit 1 of the mixed value
     * is clear. The pieces join back to the prefix, and none is empty; a null or empty text gives
     * an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86914163;
        int mix = bits ^ 0x52e3473;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            acc -= acc - acc;
            mix = mix + state ^ (Integer.lowestOneBit(mix) ^ acc);
            state ^= (Integer.bitCount(mix) ^ mix) - (state + state) * 609;
            // Four rounds feed mix and state into acc.
            for (int k = 0; k < 4; k++) {
                acc = acc - (mix + state) + ((state >>> (state & 0x1f)) + mix * state);
            }
            for (int k = 0; k < 2; k++) {
                int t = acc ^ (Integer.reverse(mix) ^ acc);
                acc = t + (t >>> (seed & 0x1f) ^ (mix + t) * 995);
            }
            builder = builder.append(ch);
            // Mask 2 tests the single bit 1.
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed through three rounds of h and t updates, two XOR steps and a final
     * rotate-and-multiply fold.
     */
    public int mixSingleInt(int value) {
        int m = seed ^ value;
        int h = Integer.reverse(m) ^ 0x52e37db;
        // Precedence: m + (((value | m) ^ (m & 0x1a6)) ^ ((0x52e37db | h) ^ 0xc0)).
        int t = m + ((value | m) ^ m & 0x1a6 ^ ((0x52e37db | h) ^ 0xc0));
        for (int k = 0; k < 3; k++) {
            int state = seed;
            h += h - 86915035 + (h - state);
            t += (86915035 >>> (h & 0x1f)) - (state + h) * 849;
        }
        for (int k = 0; k < 2; k++) {
            t ^= (h | h) ^ h & 0x391;
        }
        // Reads as (rotateLeft((86914392 - (h - t)) ^ 0x52e37db, 21) - h) ^ ((t + h) * 287).
        return Integer.rotateLeft(86914392 - (h - t) ^ 0x52e37db, 21) - h ^ (t + h) * 287;
    }

    /**
     * First passes value through mixValue of a newly created HashMixer5, then mixes that result
     * with seed. Each call creates its own HashMixer5 instance.
     */
    public int mixThroughHelper(int value) {
        int mixed = new HashMixer5().mixValue(value);
        int m = seed ^ mixed;
        int h = Integer.reverse(m) ^ 0x52e3578;
        int state = seed;
        int t = m - (h + state) * 385;
        int u = 86914424 + (state + h - (Integer.reverse(h) ^ t));
        int v = h ^ Integer.rotateLeft(u, u & 0x1f);
        int w = t - mixed ^ ((v | t) ^ v & 0x3df);
        int rounds = 2;
        // Two passes with next = 1, 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int r = v - (v * mixed - Integer.rotateRight(t, mixed & 0x1f));
            v = r - ((r | next) ^ r & 0x2b2);
            rounds = next;
        }
        // The wrapped product t * v is compared with v as signed ints.
        if (t * v < v) {
            w ^= mixed * w;
        } else {
            t -= t + t;
        }
        int z = v + (t + w - (t + v));
        return Integer.rotateLeft(w, 18) ^ t ^ z;
    }

    /**
     * Another running-sum chain: out[n] is the wrapping sum of step words 0..n, with value
     * entering v on each step. At most 32 positions are used, and a null array gives an empty
     * array.
     */
    public long[] sumChainHashesAlt(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86914715;
        int mix = swapped ^ 0x52e369b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int joined = acc | mix;
            // The two joined terms cancel under XOR, leaving (acc & 0x1d4) ^ (acc & 0x12b) to
            // subtract from state.
            int t = state - (joined ^ acc & 0x1d4 ^ (acc & 0x12b ^ joined));
            int u = acc + Integer.rotateRight(t, mix & 0x1f);
            int doubled = mix + mix;
            int v = t + (value + t ^ doubled);
            if ((mix ^ mix) >= 8) {
                mix += u ^ mix;
                v += Integer.lowestOneBit(mix) ^ u ^ (v + v) * 219;
            } else {
                u ^= doubled;
            }
            // The ternary chooses the added term by a signed comparison of lowestOneBit(u) ^ v
            // with v.
            state = v + ((Integer.lowestOneBit(u) ^ v) >= v
                    ? (Integer.highestOneBit(u) ^ v) - (Integer.reverseBytes(u) ^ u) : u * v);
            acc = u + (seed ^ state);
            sum += (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[n] = sum;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose chain output equals target, or -1.
     */
    public int indexOfFoldedHash(int[] values, int target) {
        int m = seed ^ target;
        int swapped = Integer.reverseBytes(m);
        int acc = 86914573;
        int h = swapped ^ 0x52e360d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            m ^= seed * acc ^ (m + h) * 359;
            int t = acc * m;
            for (int k = 0; k < 4; k++) {
                h = seed ^ m;
                t ^= t >>> (k & 0x1f);
            }
            h += (t + h) * 71;
            acc = t + ((h + t) * 447 - (h >>> (m & 0x1f)));
            int rounds = 2;
            do {
                // Two passes; the first branch runs only when the rotated m equals exactly 28.
                if (Integer.rotateLeft(m, m & 0x1f) == 28) {
                    m ^= seed * h;
                } else {
                    m -= h + acc + (h - rounds);
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(acc, 8) ^ m ^ h) == target) {
                hit = n;
            }
        }
        return hit;
    }

    /**
     * Buckets the first 32 values, in input order, into TreeMap keys 0..15, storing value ^ mix;
     * null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketSortedIntoSixteen(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 86914462;
        int mix = reversed ^ 0x52e359e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int value = values[n];
            state += mix * mix - (mix + seed) * 927;
            // mix is rebuilt here from acc, value and state, so the stored value ^ mix uses this
            // step's mix.
            mix = acc * value - (acc + value) + (state + value) * 139;
            int rounds = 2;
            do {
                int current = seed;
                if ((mix + current) * 79 != acc) {
                    acc ^= mix - mix;
                } else {
                    acc -= current * mix;
                }
            } while (--rounds > 0);
            // With the sign bit cleared, % 16 equals keeping the low four bits, so keys stay in
            // 0..15.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Tallies the first 64 chars into 15 counters, adding (mix & 3) + 1, so 1 to 4, per char. The
     * counts therefore sum to between the char count and four times it.
     */
    public int[] tallyHashBucketsAlt(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86914863;
        int mix = swapped ^ 0x52e372f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int shift = state & 0x1f;
            acc ^= state >> shift;
            int t = state - (Integer.rotateRight(mix, shift) ^ mix * ch);
            // A signed comparison of the wrapped product with the char code picks whether acc is
            // rebuilt or t is replaced.
            if ((acc + mix) * 145 >= ch) {
                int u = ((mix | acc) ^ mix & 0x3d5) - Integer.rotateRight(t, acc & 0x1f);
                acc = u - ((u | u) ^ u & 0x1ab ^ (t ^ u));
            } else {
                t = acc >>> (mix & 0x1f) ^ (seed ^ mix);
            }
            state = t + (ch * t + (t - t));
            counts[((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose chain output equals target, or -1; a branch
     * on (acc * acc) & 3 changes m, u or acc on each step.
     */
    public int indexOfBranchHash(int[] values, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int acc = 86914602;
        int h = reversed ^ 0x52e362a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int state = seed;
            // Precedence: (h ^ (h - value - (acc - acc))) + (acc - state).
            int t = (h ^ h - value - (acc - acc)) + (acc - state);
            int u;
            if (acc + value <= t) {
                int masked = m ^ state;
                u = masked ^ Integer.highestOneBit(masked);
            } else {
                u = t - (acc >>> (acc & 0x1f));
            }
            acc += m ^ value;
            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m -= seed * acc;
                } else {
                    u += (u >> (acc & 0x1f)) + (acc + value);
                }
            } else {
                acc ^= (Integer.highestOneBit(value) ^ acc) - (m + u);
            }
            h = u - (value ^ acc) - acc * acc;
            if ((Integer.rotateLeft(acc, 17) + h ^ m) == target) {
                hit = n;
            }
        }
        return hit;
    }

    /**
     * Hashes the first 64 chars, read from the end back to the start, under key; each char fills a
     * four-entry parts array that is folded into h.
     */
    public int hashStringMix(String text, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 86914430;
        int h = bits ^ 0x52e357e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes with next = 1, 0; on the next = 0 pass acc * next is 0, so the first
                // branch runs.
                if (acc * next <= 18) {
                    acc += Integer.reverseBytes(seed) ^ m ^ (acc ^ acc);
                } else {
                    h ^= (h | m) ^ h & 0x55 ^ seed + m;
                }
                rounds = next;
            }
            int[] parts = new int[4];
            parts[0] = (m + ch) * 695;
            // reverseBytes moves the char into the top bytes: 'A' (0x41) becomes 0x41000000.
            parts[1] = Integer.reverseBytes(ch) ^ m;
            int state = seed;
            parts[2] = h * state;
            parts[3] = Integer.rotateRight(m, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                h ^= (parts[k] ^ acc) + ((acc | acc) ^ acc & 0x135);
            }
            int t = ((ch | acc) ^ acc & 0x329) - (h - acc);
            h += t * t;
            acc = (t | m) ^ t & 0x12e ^ t;
        }
        return Integer.rotateLeft(acc, 26) - h ^ m;
    }

    /**
     * Buckets the first 32 values, in input order, into TreeMap keys 0..5 by the running hash,
     * storing value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketSortedIntoSix(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 86914582;
        int mix = reversed ^ 0x52e3616;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // A signed comparison of rotated state with the value chooses how mix and state absorb
            // it.
            if (Integer.rotateRight(state, seed & 0x1f) < value) {
                mix ^= seed + mix - mix * acc;
                state ^= (mix | value) ^ mix & 0xa2;
            } else {
                mix -= (seed + acc) * 567;
            }
            int shift = value & 0x1f;
            int t = state - acc + (state >>> shift);
            int u = mix + value + (Integer.highestOneBit(value) ^ t);
            // The wrapped product is compared with t for inequality.
            if ((t + mix) * 381 != t) {
                acc = u + u * t;
            } else {
                acc = u - (u + t - (mix + 1) * 277);
            }
            // Precedence: t ^ (acc + value - (acc >>> shift)).
            state = t ^ acc + value - (acc >>> shift);
            int bucket = ((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Hashes a matrix with rows in order, up to 16 of them, reading each row's first 16 columns
     * from right to left; null rows are skipped. The registers carry across all cells, and the
     * long packs the mixed value over acc.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86914253;
        int mix = swapped ^ 0x52e34cd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks column cols-1 down to 0, so a row of 20 ints reads
                    // indexes 15 down to 0 and ignores 16..19.
                    int value = matrix[r][cols - 1 - c];
                    acc = ((mix | state) ^ mix & 0x2a0) + (state ^ seed);
                    state = acc - mix - (mix + mix);
                    int rounds = 3;
                    // Three passes, with rounds 3, 2, 1 used in both the mask test and the
                    // subtraction.
                    do {
                        if (((state | rounds) ^ state & 0x290) > rounds) {
                            acc += (mix | acc) ^ mix & 0x370;
                        } else {
                            state -= mix ^ rounds;
                        }
                    } while (--rounds > 0);
                    mix += (state >>> (mix & 0x1f)) - (mix + state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes first, second and seed, then folds the gcd of two positive longs built from the
     * absolute inputs into the result, as combineToLong does.
     */
    public long gcdCombine(int first, int second) {
        int m = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(m);
        int acc = 86914866;
        int state = seed;
        int h = swapped ^ 0x52e3732 ^ (m + state) * 751 - (86914866 + first);
        // Precedence: ((state | m) ^ (m & 0x1f2)) < m.
        if (((state | m) ^ m & 0x1f2) < m) {
            acc = ((0x52e3732 | h) ^ 2) + 706837052;
            m = Integer.rotateRight(h, m & 0x1f) - (acc + acc);
        } else {
            h += (0x52e3732 | first) ^ 0x312 ^ (m ^ first);
        }
        int t = m - ((Integer.reverse(h) ^ acc) + (Integer.highestOneBit(acc) ^ acc));
        int u = acc + h * h;
        int branch = (Integer.reverse(first) ^ u) & 3;
        if (branch != 0) {
            if (branch != 1) {
                t ^= t * t + (seed + t) * 307;
            } else {
                u += (u >> (t & 0x1f)) + (t - first);
            }
        } else {
            u += t * first;
        }
        int v = h ^ h * t;
        // Both operands are at least 1, so Euclid's loop ends with their gcd; first = 0 and t &
        // 0xff = 5 give x = 6.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm: the gcd is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with the sign-extended t ^ (rotateLeft(u, 12) - v).
                return prev ^ (t ^ Integer.rotateLeft(u, 12) - v);
            }
            y = prev % x;
        }
    }

    /**
     * Searches the first 32 values for the last match and returns -1 when none matches; the chain
     * is seeded from seed ^ target.
     */
    public int indexOfRotatedHash(int[] values, int target) {
        int m = seed ^ target;
        int swapped = Integer.reverseBytes(m);
        int acc = 86915038;
        int h = swapped ^ 0x52e37de;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = m ^ (h >> (h & 0x1f)) + ((m | value) ^ m & 0x188);
            // The ternary sets acc to h * value when the rotated t exceeds 31 as a signed int,
            // otherwise to a mix of h, t and the old acc.
            acc = Integer.rotateRight(t, t & 0x1f) > 31 ? h * value : h * t ^ acc - (h + t) * 189;
            int rotated = Integer.rotateRight(t, seed & 0x1f);
            m = t - ((value + t) * 7 + (t ^ acc));
            h = rotated + (Integer.rotateRight(rotated, seed & 0x1f) ^ Integer.rotateLeft(m, acc & 0x1f));
            if ((Integer.rotateLeft(acc, 16) ^ m ^ h) == target) {
                hit = n;
            }
        }
        return hit;
    }

    /**
     * Maps each of the first 64 chars, in order, to one char in 32..95 using its own update rules.
     */
    public String scrambleTextAlt(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 86914643;
        int mix = reversed ^ 0x52e3653;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int t = mix ^ ((seed | acc) ^ acc & 0x1a6);
            state += acc >>> (ch & 0x1f);
            mix = t + ((acc | state) ^ acc & 0x16d);
            acc ^= (ch + mix) * 869;
            // Two passes; acc is overwritten with seed * state each time, so afterwards it
            // reflects the second state.
            for (int k = 0; k < 2; k++) {
                state = state + state ^ ((mix | mix) ^ mix & 0x217);
                acc = seed * state;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds each of the first 32 longs to an int by XORing its halves, mixes them in input order,
     * and packs the registers into one long. Null or empty input returns a value derived from seed
     * alone.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 86914151;
        int mix = bits ^ 0x52e3467;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int n = 0; n < count; n++) {
            long value = values[n];
            int folded = (int) (value ^ value >>> 32);
            // Three rounds with k = 0, 1, 2; k is subtracted in the mix update.
            for (int k = 0; k < 3; k++) {
                acc += (Integer.bitCount(seed) ^ state) - ((seed | state) ^ state & 0x5b);
                mix += state + mix - (state + k);
            }
            int t = acc - (acc ^ folded ^ Integer.rotateRight(state, acc & 0x1f));
            // Precedence: t ^ (state * state + t * state).
            acc = t ^ state * state + t * state;
            int u = mix + (mix << (acc & 0x1f) ^ ((state | mix) ^ state & 0x15a));
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            int current = seed;
            int v = state - (rotated ^ state >>> (current & 0x1f));
            int w = current + v - (u + u) * 937;
            state = v + (acc ^ v);
            mix = w - ((w | folded) ^ w & 0x1c);
        }
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through four rounds on acc and a branch that either reworks t or
     * clears acc.
     */
    public int foldInt(int value) {
        int m = seed ^ value;
        int bits = Integer.bitCount(m);
        int acc = 86914229;
        int h = bits ^ 0x52e34b5;
        int t = h - seed - (m + h) * 111;
        Integer.rotateLeft(h, t & 0x1f);
        for (int k = 0; k < 4; k++) {
            acc -= t + acc ^ acc * h;
        }
        // acc + h equals h exactly when acc is 0.
        if (acc + h == h) {
            t = value * t ^ h << (value & 0x1f) ^ t ^ (Integer.reverseBytes(h) ^ h);
        } else {
            // XOR with itself sets acc to 0.
            acc ^= acc;
        }
        int u = t - ((acc | t) ^ acc & 0x311);
        int v = h - (h ^ acc);
        return Integer.rotateLeft(acc, 27) + v ^ u;
    }

    /**
     * Like hashRange, this returns limit longs, with limit being count clamped to 0..64. Each step
     * feeds back = limit - 1 - n, so the index enters in descending order while the list still
     * fills from position 0.
     */
    public List<Long> hashRangeReversed(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverse(m);
        int acc = 86915009;
        int h = reversed ^ 0x52e37c1;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int back = limit - 1 - n;
            int state = seed;
            // The unsigned shift uses back & 0x1f, so back values of 32 and more wrap their shift
            // amount.
            int t = (m >>> (back & 0x1f)) - (m + acc + (h ^ state) + state) * 169 ^ (acc - state ^ ((m | acc) ^ m & 0x2b9));
            // Precedence gives (t + state) & 3.
            int branch = t + state & 3;
            if (branch != 0) {
                if (branch == 1) {
                    m = (state + acc) * 815;
                } else if (branch == 2) {
                    acc -= m - state;
                } else if (branch != 3) {
                    m ^= m >>> (state & 0x1f);
                } else {
                    t += acc * acc;
                }
            } else {
                t += Integer.lowestOneBit(acc) ^ t;
            }
            m = m - acc - (m - back);
            int rounds = 4;
            // Four passes of the do-while.
            do {
                acc ^= Integer.rotateRight(t, t & 0x1f);
                int current = seed;
                m += acc - current ^ (acc + current) * 775;
            } while (--rounds > 0);
            h = t - (acc + t);
            out.add((long) (Integer.rotateLeft(acc, 15) - h ^ m) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes first, second and seed, then folds the gcd of two positive longs from the absolute
     * inputs into the result, like the other gcd methods.
     */
    public long gcdHashPair(int first, int second) {
        int m = first ^ second ^ seed;
        int h = Integer.reverse(m) ^ 0x52e36e1;
        int t = (h + 86914785) * 67 ^ Integer.rotateRight(h, first & 0x1f);
        int u = m - m - (m + t);
        for (int k = 0; k < 2; k++) {
            t ^= (m ^ u) + (t + m);
            u -= Integer.reverse(m) ^ m;
        }
        // All four entries are computed from u before the loop below changes it.
        int[] steps = {Integer.highestOneBit(u) ^ u, t * u, Integer.reverseBytes(u) ^ u, u << (u & 0x1f)};
        for (int k = 0; k < 4; k++) {
            u -= steps[k] * u + (t + u);
        }
        int v = u + (Integer.rotateRight(u, t & 0x1f) ^ (Integer.bitCount(u) ^ m));
        int w = ((t ^ Integer.bitCount(first)) - (v + first) * 937 + m) * 149;
        // Each operand is at least 1: first = -7 and m & 0xff = 2 give x = 10.
        long x = Math.abs((long) first) + (m & 0xff) + 1L;
        long y = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm: the gcd is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (m ^ Integer.rotateLeft(v, 23) - w);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes first, second and seed via a branch on (m + first) & 3, then folds the gcd of two
     * positive longs into the result.
     */
    public long gcdHash(int first, int second) {
        int m = first ^ second ^ seed;
        int h = Integer.reverse(m) ^ 0x52e34c3;
        // t starts from seed alone, because the rotation amount is seed & 0x1f.
        int t = 0x52e34c3 ^ Integer.rotateRight(86914243, seed & 0x1f);
        int u = h + (((t | t) ^ t & 0x12a) + Integer.rotateRight(m, t & 0x1f));
        int branch = m + first & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t = (u ^ m) + seed * m;
                    } else {
                        m ^= u - t;
                    }
                } else {
                    u -= m * t - (m ^ m);
                }
            } else {
                u = Integer.rotateRight(u, m & 0x1f);
            }
        } else {
            m = Integer.rotateRight(u, m & 0x1f) - (seed ^ u);
        }
        int v = m + (seed + t);
        int w = t - (Integer.rotateRight(v, u & 0x1f) ^ (t ^ u));
        long x = Math.abs((long) first) + (v & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm: the gcd is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Precedence: prev ^ (v ^ (rotateLeft(w, 8) + u)).
                return prev ^ (v ^ Integer.rotateLeft(w, 8) + u);
            }
            y = prev % x;
        }
    }
}
