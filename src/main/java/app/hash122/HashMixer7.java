/*
 * Scrambles ints, longs, bytes, doubles, strings and arrays of them into derived ints, longs,
 * arrays, string pieces, bucket tallies or counted keys, all steered by the public seed. Each
 * method starts local registers (state, mix, acc, t and so on) from the seed, often XORed with a
 * key or argument, and steps them once per input element. The final output combines the registers.
 * No method assigns a field, so calls may run in any order and on one shared instance. Apart from
 * mixExternal, which also folds in a Hasher3 result, each output depends only on the arguments and
 * the current seed. Inputs are capped at 16, 32 or 64 elements, null is treated as empty, and many
 * methods walk their input back to front.
 */
package app.hash122;

import app.hash31.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and arrays, keyed by {@link #seed}.
 * Inputs are truncated to a fixed number of elements (16, 32 or 64) before mixing.
 */
public final class HashMixer7 {

    /**
     * Every method reads this value, either to start its registers or inside its rounds, so
     * assigning a new seed between calls changes every later output. 478935 applies until a caller
     * changes it.
     */
    public int seed = 478935;
    /**
     * Assigned once, by the constructor, to a fixed value.
     */
    public final long salt;

    public HashMixer7() {
        salt = 15365263L;
    }

    /**
     * Emits one character per input character, for at most the first 64, walking them from the
     * last toward the first. Each character is multiplied into acc after three inner rounds. The
     * emitted char is the low six bits of a register combination plus 32, so output chars always
     * fall in 32..95. Example: a 100-character input yields 64 characters, built from input
     * positions 63 down to 0.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 15366078;
        int acc = reverse ^ 0xea77be;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Java precedence makes this acc ^ (mix - state), not (acc ^ mix) - state.
            int t = acc ^ mix - state;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix ^ mix is zero, so this arm runs exactly when mix is positive.
                if ((mix ^ mix) < mix) {
                    state += state + state - ((t | state) ^ t & 0x2b);
                } else {
                    t ^= (mix + mix) * 373 ^ (t ^ mix);
                }
                rounds = next;
            }
            acc = state * c;
            mix += (acc + acc) * 359 - (mix + mix);
            // (x & 0x3f) lies in 0..63, and adding 32 shifts it into printable ASCII, e.g. a
            // masked value of 1 becomes '!' (33).
            builder.append((char) (((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one int per input element for the first 32 elements, in input order; null or empty
     * input gives an empty array. state, mix and acc carry from element to element, so each output
     * also reflects every earlier element.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 15365935;
        int acc = bitCount ^ 0xea772f;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int value = values[i];
            // Shift counts are masked with 0x1f, the same five bits Java itself uses for int
            // shifts; e.g. a state of 37 shifts by 5.
            int t = mix - ((state >>> (state & 0x1f)) - (acc ^ state));
            acc ^= (this.seed | state) ^ state & 0x398;
            mix = t ^ Integer.rotateLeft(acc, t & 0x1f);
            state = ((acc | acc) ^ acc & 0x1bb) + (state + mix) * 907;
            int doubled = mix + mix;
            if (doubled * 521 == 1) {
                acc += this.seed * state ^ (acc + state) * 401;
            } else {
                state = state * acc ^ doubled;
            }
            // The low two bits of lowestOneBit(state) ^ mix select one of four updates. Branch 0
            // adds value * acc into state, and branch 1 rotates acc by the low five bits of value.
            int branch = (Integer.lowestOneBit(state) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += acc * mix;
                    } else {
                        mix += state - this.seed + (mix << (state & 0x1f));
                    }
                } else {
                    mix = (mix ^ state) + Integer.rotateLeft(acc, value & 0x1f) ^ mix;
                }
            } else {
                state = ((mix | state) ^ mix & 0x10a) + value * acc ^ state;
            }
            // Precedence groups this as (rotateLeft(mix, 8) + acc) ^ state.
            out[i] = Integer.rotateLeft(mix, 8) + acc ^ state;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int. left and right enter only through left ^ right,
     * so swapping them gives the same result, and any pair of equal arguments gives the same
     * result as (0, 0).
     */
    public int combineHash(int left, int right) {
        int key = Integer.reverseBytes(left ^ right ^ this.seed) ^ 0xea7781;
        int state = this.seed;
        int t = (15365120 + state) * 921;
        int mix = t + (t >> (state & 0x1f));
        // Single-pass loop: rounds starts at 1, so the body runs once before next reaches 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mix = mix - ((key | mix) ^ key & 0x27f) - (this.seed + 15366017) * 165;
            rounds = next;
        }
        int result = (this.seed ^ mix) - ((key | 0xea7781) ^ key & 0x12a) ^ mix;
        // The rotated constant and key are XORed onto the result, so key affects the output both
        // through mix and directly.
        return key ^ (Integer.rotateLeft(15366017, 23) ^ result);
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to 32 bits by XORing its
     * halves, and the folded value then steers two inner rounds. The result packs a combination of
     * rotated mix, acc and state into the upper 32 bits and mix into the lower 32 bits.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365992;
        int acc = reverseBytes ^ 0xea7768;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // The unsigned shift brings the high half down before the narrowing cast; e.g.
            // 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int branch = (state ^ state) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    int t;
                    int u;
                    if (branch != 2) {
                        if (branch != 3) {
                            state += this.seed + acc;
                        } else {
                            t = state << (acc & 0x1f);
                            u = acc - acc;
                            mix -= t ^ u;
                        }
                    } else {
                        t = this.seed | mix;
                        u = mix & 0xbf;
                        mix -= t ^ u;
                    }
                } else {
                    mix ^= state - acc;
                }
            } else {
                state = acc - this.seed;
            }
            int w = state ^ mix * mix;
            do {
                // The sum wraps, so this is not simply acc > 0: with mix near Integer.MAX_VALUE, a
                // positive acc overflows acc + mix and takes the else arm.
                if (acc + mix > mix) {
                    mix -= w - this.seed + ((mix | folded) ^ mix & 0x1f5);
                } else {
                    w += Integer.rotateRight(w, w & 0x1f);
                }
            } while (--rounds > 0);
            int sum = mix + ((w + folded) * 549 + (w + w) * 779);
            state = (w + acc) * 351 ^ ((acc | acc) ^ acc & 0x1e7);
            int k = folded + sum;
            mix = sum + (k - k * 9);
        }
        // Parsed as ((long) hi << 32) ^ (mix & 0xffffffffL); the mask keeps a negative mix from
        // sign-extending into the upper word, e.g. mix = -1 contributes only 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(mix, 11) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read last to first, over five buckets and returns weighted
     * tallies rather than plain counts. Each character adds 1 to 4 (the low two bits of acc plus
     * one) to its bucket, so the tallies sum to between n and 4n. Null or empty text returns five
     * zeros.
     */
    public int[] bucketCountsFive(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365330;
        int acc = reverseBytes ^ 0xea74d2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            // A character enters only through its low five bits, used as shift and rotate amounts,
            // so 'A' (65) and 'a' (97) both give shift 1 and are handled identically.
            int shift = text.charAt(n - 1 - i) & 0x1f;
            int t = mix - (acc + state ^ acc >> shift);
            acc -= state ^ t;
            mix = t - ((state | acc) ^ state & 0xe7);
            state = acc - state - Integer.rotateLeft(mix, shift);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 0 during this single round, so the test is acc != mix.
                if (acc - next != mix) {
                    acc += (Integer.bitCount(this.seed) ^ state) - Integer.rotateRight(mix, this.seed & 0x1f);
                } else {
                    mix = (acc + acc) * 571;
                }
                rounds = next;
            }
            Integer.reverseBytes(this.seed);
            // state += acc * state multiplies state by (acc + 1); four passes leave state * (acc +
            // 1)^4 modulo 2^32.
            for (int j = 0; j < 4; j++) {
                state += acc * state;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 5 yields 0..4 and never a negative
            // index; a combined value of -1 becomes 2147483647 and lands in bucket 2.
            counts[((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one int per element from the first 32 inputs and returns them sorted ascending, or
     * descending when the flag is set. All mixing finishes before the sort starts, so the sort
     * orders derived values and the output no longer lines up with input positions.
     */
    public int[] mixSortedArray(int[] values, boolean descending) {
        int state = this.seed;
        Integer.bitCount(state);
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int mix = 15365430;
        for (; i < n; i++) {
            int value = values[i];
            // seed & 0x1f is fixed for the whole call, so every element uses the same shift; for
            // the seed 478935 it is 23.
            int shifted = mix >>> (this.seed & 0x1f);
            int t = (Integer.reverse(state) ^ shifted) - (shifted ^ Integer.lowestOneBit(this.seed));
            int u = mix ^ mix << (this.seed & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t ^= (state + state) * 295 - (Integer.reverseBytes(u) ^ t);
                // Squaring four times leaves state raised to the 16th power modulo 2^32, and that
                // value carries into the next element.
                state *= state;
                rounds = next;
            }
            mix = u + (this.seed + u) * 909;
            // The input enters through t + (value ^ t); precedence then XORs the whole sum with
            // state.
            out[i] = Integer.rotateLeft(mix, 30) + (t + (value ^ t)) ^ state;
        }
        // insertion sort
        for (int j = 1; j < n; j++) {
            // Insertion sort: out[0..j-1] is already ordered, and key slides left past larger
            // neighbours (smaller ones when descending). The strict comparison stops at equal
            // values, so equal entries keep their relative order. With n of 0 or 1 the loop never
            // runs.
            int key = out[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? out[k] < key : out[k] > key); k--) {
                out[k + 1] = out[k];
            }
            // The inner loop stops one slot left of the hole, or at -1 when key belongs first, so
            // k++ lands on the hole.
            k++;
            out[k] = key;
        }
        return out;
    }

    /**
     * Puts each of the first 32 values in one of seven buckets and returns a TreeMap, so keys
     * iterate in ascending order and only buckets that received an element appear. Each list holds
     * value ^ acc for its elements, in input order, not the original values.
     */
    public Map<Integer, List<Integer>> groupIntsModSeven(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 15365533;
        int acc = reverse ^ 0xea759d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = state + (acc + acc ^ Integer.rotateRight(mix, mix & 0x1f));
            int u = t - (acc - mix - (this.seed ^ t));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = u - this.seed;
                u = w - (w ^ mix);
                rounds = next;
            }
            mix += Integer.lowestOneBit(acc) ^ mix;
            // This is a signed comparison against the input. When value is larger, value is folded
            // into u and mix; otherwise it is multiplied into acc.
            if (((acc | u) ^ acc & 0x324) < value) {
                u += u + value ^ u << (this.seed & 0x1f);
                mix = mix - acc ^ ((u | mix) ^ u & 0x2c8);
            } else {
                acc -= u * value;
            }
            state = u - ((acc | mix) ^ acc & 0x2ca);
            // Bucket is 0..6; e.g. a combined value of -1 masks to 2147483647, and 2147483647 % 7
            // = 1.
            int bucket = ((Integer.rotateLeft(mix, 11) + acc ^ state) & 0x7fffffff) % 7;
            // A bucket's list is created the first time an element lands in it.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, last to first, under key and the seed. key enters only
     * through its initial XOR with the seed, while the seed is also read in every round. Null or
     * empty text skips the loop, so the result then depends only on key ^ seed and the starting
     * constants.
     */
    public int hashString(String text, int key) {
        int t = key ^ seed;
        int reverse = Integer.reverse(t);
        int mix = 15365304;
        int acc = reverse ^ 0xea74b8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // t is rebuilt from seed, mix and the character each step, so the character reaches
            // acc and mix only through t.
            t = seed ^ mix ^ c;
            for (int j = 0; j < 2; j++) {
                t += acc ^ acc;
            }
            int u = acc * t + (t ^ mix);
            int w = mix - (t - mix);
            mix = w ^ ((t + t) * 651 ^ ((seed | w) ^ w & 0x1c9));
            // u + u doubles u, so acc is even after every character.
            acc = u + u;
        }
        // A plain three-way XOR; a 31-bit left rotation equals a 1-bit right rotation.
        return Integer.rotateLeft(mix, 31) ^ t ^ acc;
    }

    /**
     * Six-bucket grouping that reads the first 32 values from the last one back to the first. It
     * stores them in a LinkedHashMap, so keys come out in the order each bucket was first hit.
     * Each list runs from later to earlier input positions and holds value ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsModSix(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 15365351;
        int acc = bitCount ^ 0xea74e7;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; i < n; i++) {
            int value = values[n - 1 - i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc - acc is zero, so each round sets acc to state + mix as they stand before
                // state is updated.
                acc = acc - acc + (state + mix);
                int seedCopy = this.seed;
                state = (state >>> (seedCopy & 0x1f)) + (mix - seedCopy);
                rounds = next;
            }
            mix ^= (acc | mix) ^ acc & 0x43;
            int rotateRight = Integer.rotateRight(acc, mix & 0x1f);
            int seedCopy = this.seed;
            int t = state ^ (rotateRight ^ acc >>> (seedCopy & 0x1f));
            acc -= Integer.reverse(seedCopy) ^ t;
            state = t + ((t | t) ^ t & 0x2f3);
            // Bucket is 0..5; a combined value of -1 masks to 2147483647, and 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(mix, 14) ^ state ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Combines two ints and the seed into one int. The arguments enter only through left ^ right ^
     * seed, so their order does not matter.
     */
    public int combineInts(int left, int right) {
        int key = left ^ right ^ this.seed;
        int reverse = Integer.reverse(key);
        int mix = 15366081;
        int acc = reverse ^ 0xea77c1;
        int step = 0;
        int rounds;
        // The first loop runs twice and leaves mix = acc + 1 and rounds = 2 for the second loop.
        // rounds is assigned on every pass, so it is definitely set when the loop breaks.
        while (true) {
            rounds = 2;
            if (step >= 2) {
                break;
            }
            Integer.reverseBytes(this.seed);
            mix = acc + step;
            step++;
        }
        // t folds key in again, so key influences both t and acc in the rounds below.
        int t = mix + (mix + key) * 37;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int u = acc ^ (acc + acc) * 615;
            acc = u ^ (Integer.reverseBytes(this.seed) ^ t) + (u + key) * 127;
            rounds = next;
        }
        int w = Integer.reverse(acc) ^ t;
        int state = this.seed;
        int result = w - ((key | state) ^ key & 0x156);
        // Precedence: key ^ (rotateLeft(t - (state + result) * 357, 27) - result).
        return key ^ Integer.rotateLeft(t - (state + result) * 357, 27) - result;
    }

    /**
     * Cuts the first 64 characters, taken from the last back to the first, into consecutive
     * pieces. A piece ends after a character whenever the low two bits of the derived value are
     * zero. Joining the pieces gives that prefix reversed, e.g. "abc" yields pieces that join to
     * "cba", and no piece is empty because each gets its character before the test.
     */
    public String[] splitIntoWords(String text) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0xea76c6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = mix + state * mix;
            // Precedence: the shift amount is (state - (((state | t) ^ (state & 0x17b)) - (seed ^
            // t))) & 0x1f, applied as an arithmetic right shift of the constant.
            mix = t + (15365830 >> (state - (((state | t) ^ state & 0x17b) - (this.seed ^ t)) & 0x1f));
            int spin = 2;
            while (--spin > 0) {}
            int rounds = 4;
            // The zero is overwritten in the first round. The state left by the last round is what
            // the next character's t and mix computation reads.
            state = 0;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = mix - c - (mix + 15365830);
                // Parsed as mix -= ((state | mix) ^ (state & 0x3b4)) ^ (15365830 - mix).
                mix -= (state | mix) ^ state & 0x3b4 ^ 15365830 - mix;
                rounds = next;
            }
            builder = builder.append(c);
            if (((Integer.rotateLeft(15365830, 18) + mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The characters after the last cut form a final piece; it is added only when non-empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // With a presized array, toArray returns a String[] of exactly list.size() entries.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 1000
     * gives 64. count also seeds t through seed ^ count, so the first value for count 5 and for
     * count 6 comes from different starting states.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        int acc = 0xea7731 ^ Integer.bitCount(t);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = (t + acc) * 335 + t * t;
            int w = acc ^ (seed + u) * 33;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((t | w) ^ t & 0x1d3) >= u) {
                    // The unsigned shift uses i & 0x1f; since i stays below 64, i = 33 shifts by
                    // 1.
                    t += t >>> (i & 0x1f);
                } else {
                    t = t - seed + (w + t);
                }
                rounds = next;
            }
            acc = w + (Integer.reverse(i) ^ t);
            int k = t + ((acc ^ t) + (u + u) * 13);
            // k << (i & 0x1f) uses the element index; at i = 0 the shift is zero and t becomes k -
            // u.
            t = k - (k + u - (k << (i & 0x1f)));
            // Upper word is (rotateLeft(u, 27) - acc) ^ t and lower word is u read as unsigned,
            // packed the same way as the other long results.
            list.add(Long.valueOf((long) (Integer.rotateLeft(u, 27) - acc ^ t) << 32 ^ u & 0xffffffffL));
        }
        return list;
    }

    /**
     * Derives one int per element from the first 32 inputs, then sorts the derived values with a
     * stable insertion sort; the flag reverses the order.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 15366033;
        int acc = bitCount ^ 0xea7791;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int value = values[i];
            int seedCopy = this.seed;
            int t = state + ((mix >>> (seedCopy & 0x1f)) - (mix ^ acc));
            int u = Integer.reverse(seedCopy) ^ t;
            int seedCopy2 = this.seed;
            int w = t + (u ^ acc * seedCopy2);
            int next;
            // Compares a derived value with the input itself. On a match acc is left unchanged and
            // mix takes the shifted form; otherwise value shifts w and feeds acc.
            if ((w + seedCopy2) * 447 != value) {
                acc -= (w << (value & 0x1f)) - Integer.rotateLeft(w, w & 0x1f);
                next = mix - (acc << (mix & 0x1f));
            } else {
                next = mix + (mix >>> (seedCopy2 & 0x1f));
            }
            // value enters mix again through acc * value, so the input affects mix on both arms.
            mix = next + ((Integer.lowestOneBit(this.seed) ^ acc) - acc * value);
            int seedCopy3 = this.seed;
            acc -= w - mix + (w ^ seedCopy3);
            state = w ^ ((value + mix) * 635 ^ (w ^ seedCopy3));
            out[i] = Integer.rotateLeft(mix, 28) + acc ^ state;
        }
        // insertion sort
        for (int j = 1; j < n; j++) {
            // Same stable insertion sort as in the other sorting methods, applied after all
            // outputs exist.
            int key = out[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? out[k] < key : out[k] > key); k--) {
                out[k + 1] = out[k];
            }
            k++;
            out[k] = key;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is zero minus the packed 64-bit values of elements 0..i. So
     * out[0] is the negation of the first packed value, and each later entry subtracts one more.
     * total wraps on overflow without throwing.
     */
    public long[] prefixDiffLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 15365412;
        int acc = bitCount ^ 0xea7524;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; i < n; i++) {
            // The input enters as values[i] ^ acc, subtracted from state shifted left by acc's low
            // five bits.
            int t = (state << (acc & 0x1f)) - (values[i] ^ acc);
            int seedCopy = this.seed;
            state = t - ((acc >> (seedCopy & 0x1f)) + (t + acc) * 353) - (mix - 1);
            mix += seedCopy ^ mix;
            acc ^= mix * state;
            // Parsed as total -= ((long) ((rotateLeft(mix, 4) + acc) ^ state) << 32) ^ (mix &
            // 0xffffffffL).
            total -= (long) (Integer.rotateLeft(mix, 4) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Runs value through a new Hasher3 instance's hashInt on each call, then mixes that result
     * with the seed. value reaches the output only through that hash.
     */
    public int mixExternal(int value) {
        int external = new Hasher3().hashInt(value);
        int t = this.seed ^ external;
        int bitCount = Integer.bitCount(t);
        int mix = 15365717;
        int acc = bitCount ^ 0xea7655;
        int u = acc >>> (external & 0x1f) ^ acc;
        int w = t - (u + u ^ t * 15365717);
        int k = u ^ w;
        int state = this.seed;
        // With the seed 478935 the sum exceeds 26, so the else arm runs and mix keeps its starting
        // constant.
        if (15365717 + state <= 26) {
            mix = 0xea7655 ^ Integer.rotateRight(k, state & 0x1f);
        } else {
            k ^= state + 15365717 + (w + 15365717) * 747;
        }
        // Precedence: w ^ (rotateLeft(mix, 7) + k).
        return w ^ Integer.rotateLeft(mix, 7) + k;
    }

    /**
     * Transforms the first 32 bytes one at a time under key; each output byte is the low 8 bits of
     * a register combination. t, mix and acc carry across bytes, so each output depends on all
     * earlier bytes as well.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int t = key ^ this.seed;
        int reverse = Integer.reverse(t);
        int mix = 15365624;
        int acc = reverse ^ 0xea75f8;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            // b is signed, so the byte 0x80 enters every int expression below as -128,
            // sign-extended.
            byte b = data[i];
            int rounds = 3;
            do {
                int seedCopy = this.seed;
                // Three rounds subtract the seed from t three times and fold the round number into
                // mix.
                t -= seedCopy;
                mix += (Integer.reverseBytes(seedCopy) ^ mix) + (mix ^ rounds);
            } while (--rounds > 0);
            int u = acc - (mix + mix) * 615;
            t += Integer.rotateRight(u, this.seed & 0x1f) ^ Integer.rotateRight(u, this.seed & 0x1f);
            acc = u - (mix * b ^ (Integer.bitCount(t) ^ u));
            int branch = 3 & t - t;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.reverse(b) ^ mix;
                } else {
                    t += t ^ acc;
                }
            } else {
                mix = mix * t ^ (Integer.reverseBytes(b) ^ t);
            }
            mix += (acc | t) ^ acc & 0x2a3;
            // The cast keeps only the low 8 bits; e.g. a combined value of 0x1ff becomes (byte)
            // -1.
            out[i] = (byte) (Integer.rotateLeft(mix, 7) ^ t ^ acc);
        }
        return out;
    }

    /**
     * Counts keys built from the first 32 strings. Each key is the trimmed string, or "" for null,
     * followed by a lowercase hex suffix from "0" to "1f" taken from the register state at that
     * position. A LinkedHashMap keeps keys in first-seen order, and a repeated key increments its
     * count.
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365917;
        int acc = reverseBytes ^ 0xea771d;
        int n = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = texts[i];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                // String.hashCode feeds the registers, so the suffix depends on the text as well
                // as its position; a null text mixes in 0.
                hash = text.hashCode();
            }
            int t = state + mix;
            int u = mix ^ (t ^ t * 395);
            int w = ((u | hash) ^ u & 0x18a) - (acc ^ acc);
            acc = u + w ^ w;
            int branch = u * state & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    u ^= (hash + u) * 567;
                } else {
                    state -= (this.seed | u) ^ u & 0x36e;
                }
            } else {
                acc = (this.seed | state) ^ state & 0x166;
            }
            mix = u - (state + acc) * 671;
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateLeft(state, this.seed & 0x1f) + (state + acc) * 211;
            }
            String current = texts[i];
            // Example: "  x " at a position whose derived value has low five bits 26 gives the key
            // "x1a".
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 23) - acc ^ state) & 0x1f);
            Integer existing = map.get(key);
            // A new key counts 1; an existing count of n becomes n + 1.
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each into one long. Null rows are skipped but still
     * count toward the 16-row limit, and each row is read from its last used element back to its
     * first.
     */
    public long digestIntArrays(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15366214;
        int acc = reverseBytes ^ 0xea7846;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // For a row of 20 ints, len is 16, so indices 15 down to 0 are read and the
                    // rest are ignored.
                    int t = state + (rows[i][len - 1 - j] + acc ^ (Integer.bitCount(state) ^ mix));
                    if (mix * t == 4) {
                        mix += acc + mix;
                    } else {
                        // Integer.lowestOneBit(0) is 0, so this is t ^= acc + 2 * acc, i.e. t ^= 3
                        // * acc.
                        t ^= (Integer.lowestOneBit(0) ^ acc) + (acc + acc);
                    }
                    int u = t ^ ((mix | mix) ^ mix & 0x11d ^ ((this.seed | acc) ^ acc & 0x274));
                    state = u + (u + mix) * 667;
                    acc = Integer.rotateLeft(mix, acc & 0x1f);
                    // mix is multiplied by the seed once per element read.
                    mix *= this.seed;
                }
            }
        }
        // Upper word is rotateLeft(mix, 26) ^ state ^ acc and lower word is mix read as unsigned.
        return (long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scans the first 32 values and returns the position of the last element whose derived value
     * equals target, or -1 when none matches or the array is null or empty. target also seeds t,
     * and the registers carry over, so whether position i matches depends on every earlier element
     * too.
     */
    public int findIndexFirst(int[] values, int target) {
        int t = this.seed ^ target;
        int reverse = Integer.reverse(t);
        int mix = 15366019;
        int acc = reverse ^ 0xea7783;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            // shifts is rebuilt for each element, and its entries become shift amounts through &
            // 0x1f.
            int[] shifts = new int[4];
            int value = values[i];
            int u = acc + (acc ^ acc ^ Integer.rotateLeft(mix, t & 0x1f));
            shifts[0] = t - value;
            shifts[1] = mix ^ u;
            shifts[2] = Integer.reverseBytes(mix) ^ u;
            shifts[3] = (this.seed + u) * 675;
            for (int j = 0; j < 4; j++) {
                // mix ^= mix << s; an amount of 0 clears mix, since mix ^ mix is 0.
                mix ^= mix << (shifts[j] & 0x1f);
            }
            int w = u + (Integer.rotateRight(t, mix & 0x1f) ^ (mix + u) * 981);
            mix = (mix ^ value) + this.seed * w;
            for (int j = 0; j < 2; j++) {
                // t ^ t is zero, so the first arm runs when t is positive.
                if ((t ^ t) < t) {
                    t -= w >> (w & 0x1f) ^ mix >>> (this.seed & 0x1f);
                } else {
                    w = t * mix - (w + this.seed);
                }
            }
            int state = this.seed;
            acc = w + (Integer.rotateRight(mix, state & 0x1f) ^ t + state);
            // index is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(mix, 9) + acc ^ t) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Multiplies each of the first 32 doubles by a derived factor: an integer from 1 to 128
     * divided by |acc| + 1. Example: masked bits 127 and acc = 3 give 128 / 4 = 32. The divisor is
     * at least 1, and NaN and infinities follow ordinary IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365598;
        int acc = reverseBytes ^ 0xea75de;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int[] shifts = {Integer.lowestOneBit(this.seed) ^ acc, Integer.reverse(acc) ^ acc, acc + state};
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds adds a seed-based rotation of mix plus a rotation by
                // the next entry of shifts.
                state += Integer.rotateRight(mix, this.seed & 0x1f) + Integer.rotateLeft(mix, shifts[j] & 0x1f);
            }
            int t = mix ^ acc * state - (state - acc);
            state -= t * state;
            // Precedence: (t * t) & 3.
            int branch = t * t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= Integer.reverseBytes(state) ^ state;
                    } else {
                        acc += (Integer.reverse(t) ^ acc) + (t + state);
                    }
                } else {
                    t ^= (t + acc) * 861 - ((state | t) ^ state & 0x2ab);
                }
            } else {
                t += Integer.bitCount(state) ^ state;
            }
            mix = t ^ (this.seed ^ state) + (state ^ t);
            // Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor never turns negative.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 7) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Derives two positive longs from the arguments and the registers, runs Euclid's algorithm on
     * them, and XORs their gcd with a mixing value. Each operand is |argument| plus a byte-sized
     * offset plus 1, so both lie in 1..2147483904 and the loop always ends.
     */
    public long gcdMix(int left, int right) {
        int t = left ^ right ^ seed;
        int acc = Integer.reverse(t) ^ 0xea7699;
        int rounds = 4;
        do {
            // Precedence: acc = (acc - 15365785) ^ (t << (t & 0x1f)).
            acc = acc - 15365785 ^ t << (t & 0x1f);
            t -= Integer.bitCount(seed) ^ acc;
        } while (--rounds > 0);
        int u = 15365785 + seed * acc;
        Integer.reverseBytes(left);
        Integer.rotateRight(acc, acc & 0x1f);
        for (int j = 0; j < 4; j++) {
            acc ^= ((u | u) ^ u & 0x24c) - (t >> (t & 0x1f));
        }
        int w = seed ^ u;
        int k = u + (w + left ^ acc + acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
        // is 2147483648.
        long x = Math.abs((long) left) + (w & 0xff) + 1L;
        long y = Math.abs((long) right) + (k & 0xff) + 1L;
        // Euclid's algorithm on the derived pair
        while (true) {
            // Trace for x = 12, y = 18: the pair becomes (18, 12), then (12, 6), then (6, 0), so 6
            // is returned XORed with the mixing term.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term w ^ (rotateLeft(k, 18) + acc) is sign-extended to long, so a
                // negative term also flips all upper 32 bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(k, 18) + acc);
            }
            y = prev % x;
        }
    }

    /**
     * Maps the first 32 ints one to one. state for the next element is (value + u) * 581, so each
     * output also depends on earlier inputs.
     */
    public int[] mapIntArray(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int mix = 15365413;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            Integer.bitCount(value);
            int t = mix + state;
            // Precedence: u = t - ((mix + t) ^ (state + t)).
            int u = t - (mix + t ^ state + t);
            mix += t * 391 ^ u - this.seed;
            for (int j = 0; j < 3; j++) {
                // u ^ (bitCount(u) ^ u) reduces to bitCount(u), a number from 0 to 32.
                int w = u ^ (Integer.bitCount(u) ^ u);
                u = w + (((state | state) ^ state & 0xd2) - (mix + w) * 885);
            }
            state = (value + u) * 581;
            out[i] = Integer.rotateLeft(mix, 20) ^ state ^ u;
        }
        return out;
    }

    /**
     * Splits the reversed 64-character prefix into pieces like the other splitters. Here a piece
     * closes when bits 0 and 2 of the derived value (mask 5) are both zero.
     */
    public String[] splitByMask(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 15365503;
        int acc = reverse ^ 0xea757f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state ^ (acc ^ c) - (Integer.bitCount(state) ^ mix);
            acc = (acc >>> (mix & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            Integer.highestOneBit(mix);
            Integer.reverse(mix);
            for (int j = 0; j < 4; j++) {
                // t - (t - mix) is mix, so after these rounds t equals mix.
                t -= t - mix;
            }
            mix ^= (acc + c) * 803;
            state = t + (acc + mix);
            builder = builder.append(c);
            if (((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to 32 bits by XORing its halves,
     * and four inner rounds keyed by t update acc and mix. The folded value is then mixed in, and
     * four further rounds adjust state or mix. The upper word packs a combination and the lower
     * word holds mix.
     */
    public long foldLongArray(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 15365817;
        int acc = reverse ^ 0xea76b9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = acc << (mix & 0x1f) ^ state;
            int rounds = 4;
            int inner = 4;
            do {
                int u = acc & 0x3c0 ^ (this.seed | acc);
                int shift = t & 0x1f;
                // mix >> shift is arithmetic, so a negative mix fills with ones; precedence gives
                // u ^ (mix >> shift).
                acc = u ^ mix >> shift;
                mix = Integer.rotateLeft(t, shift);
            } while (--inner > 0);
            mix += mix - folded;
            state = t - (t - folded + (t ^ acc));
            acc = (state | folded) ^ state & 0xe8 ^ (acc * folded ^ acc);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares a rotation of state with state itself as signed ints.
                if (Integer.rotateLeft(state, this.seed & 0x1f) <= state) {
                    state -= (state | acc) ^ state & 0xad;
                } else {
                    // next runs 3, 2, 1, 0 across the rounds, so each pass adds a different
                    // multiple.
                    mix += (mix + next) * 625;
                }
                rounds = next;
            }
        }
        return (long) (Integer.rotateLeft(mix, 19) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs into one long. Each value is folded to 32 bits, one of four updates
     * is picked from the low two bits of t - folded, then one extra round runs before acc and
     * state are reset from u, mix and folded.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365664;
        int acc = reverseBytes ^ 0xea7620;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = state ^ ((acc | mix) ^ acc & 0x161 ^ Integer.rotateRight(acc, this.seed & 0x1f));
            int seedCopy = this.seed;
            int u = acc - ((acc + t) * 535 + ((acc | seedCopy) ^ acc & 0x85));
            // Precedence: (t - folded) & 3; e.g. t = 10 and folded = 7 give 3, which takes the
            // last arm.
            int branch = t - folded & 3;
            int rounds = 1;
            int w;
            if (branch != 0) {
                if (branch == 1) {
                    mix += ((u | t) ^ u & 0x266) + (t ^ t);
                } else if (branch == 2) {
                    u += (t | seedCopy) ^ t & 0x2f3 ^ (mix ^ u);
                } else {
                    w = mix ^ folded;
                    t ^= w;
                }
            } else {
                w = (u + folded) * 447;
                t ^= w;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += (Integer.highestOneBit(folded) ^ u) - t * t;
                t -= (t >>> (mix & 0x1f)) + (Integer.bitCount(mix) ^ t);
                rounds = next;
            }
            acc = u ^ ((mix | mix) ^ mix & 0x3bc ^ mix - u);
            // Precedence: (t + folded) ^ (acc * mix).
            state = t + folded ^ acc * mix;
        }
        return (long) (Integer.rotateLeft(mix, 10) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one int per element from the first 32 inputs, then orders them with selection sort.
     * That sort is not stable and performs one swap per position, swapping an element with itself
     * when it is already in place.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 15366119;
        int acc = bitCount ^ 0xea77e7;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int value = values[j];
            int rounds = 3;
            do {
                if (((state | rounds) ^ state & 0x1aa) != rounds) {
                    mix ^= (state | state) ^ state & 0x31c;
                } else {
                    state -= (mix ^ rounds) + acc * state;
                }
            } while (--rounds > 0);
            int seedCopy = this.seed;
            acc ^= mix + seedCopy - ((mix | state) ^ mix & 0x395);
            int t = state + (((seedCopy | mix) ^ mix & 0x163) - (state + value));
            for (int k = 0; k < 2; k++) {
                mix += Integer.rotateRight(t, this.seed & 0x1f);
                acc ^= mix ^ mix;
            }
            // t >> (value & 0x1f) is arithmetic; for a value of 31 it yields 0 or -1 depending on
            // t's sign.
            state = t ^ t >> (value & 0x1f);
            out[j] = Integer.rotateLeft(mix, 21) ^ state ^ acc;
        }
        // selection sort
        int next;
        // i is still 0 here because the mixing loop counted with j. Each pass finds the smallest
        // remaining entry (the largest when descending) in out[i..n-1] and swaps it into slot i;
        // next holds i + 1 for the loop step.
        for (; i < n; i = next) {
            int j;
            next = j = i + 1;
            int best = i;
            for (; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Fourteen-bucket grouping in a TreeMap: keys ascending, only non-empty buckets present, each
     * list holding value ^ acc in input order.
     */
    public Map<Integer, List<Integer>> groupIntsModFourteen(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365906;
        int acc = reverseBytes ^ 0xea7712;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Precedence: state ^ ((mix >>> (value & 0x1f)) + rotateRight(mix, seed & 0x1f)).
            int t = state ^ (mix >>> (value & 0x1f)) + Integer.rotateRight(mix, this.seed & 0x1f);
            int seedCopy = this.seed;
            mix -= t + acc ^ t + seedCopy;
            acc -= (acc << (seedCopy & 0x1f)) + (t - mix);
            int rounds = 3;
            do {
                int seedCopy2 = this.seed;
                t = t + (t * seedCopy2 - (mix - mix)) - ((Integer.lowestOneBit(seedCopy2) ^ acc) - (acc + mix) * 749);
            } while (--rounds > 0);
            state = t + Integer.rotateLeft(mix, acc & 0x1f);
            // A combined value of -1 masks to 2147483647, which lands in bucket 2147483647 % 14 =
            // 1.
            int bucket = ((Integer.rotateLeft(mix, 10) - acc ^ state) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Transforms up to 32 bytes under key; each output is the low 8 bits of (rotateLeft(mix, 5) -
     * acc) ^ t, with t, mix and acc carried across bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int t = key ^ seed;
        int reverse = Integer.reverse(t);
        int mix = 15365915;
        int acc = reverse ^ 0xea771b;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte b = data[i];
            // t - (t - acc) is acc, so u starts each byte equal to acc.
            int u = t - (t - acc);
            // lowestOneBit works on the sign-extended byte; for b = -128 (0xffffff80) it yields
            // 128.
            int w = mix << (mix & 0x1f) ^ Integer.rotateLeft(mix, u & 0x1f) ^ (Integer.lowestOneBit(b) ^ u);
            int k = w - (((u | acc) ^ u & 0x1fb) + (u + w) * 865);
            t = u - (((k | acc) ^ k & 0x23c) + Integer.rotateLeft(u, seed & 0x1f));
            mix = k - (k - b + (Integer.reverseBytes(k) ^ acc));
            acc ^= Integer.reverse(b) ^ mix;
            out[i] = (byte) (Integer.rotateLeft(mix, 5) - acc ^ t);
        }
        return out;
    }

    /**
     * Scrambles one int with the seed, with no data loop. Two rounds update u and w, two passes
     * compute k from acc and w, and the result combines w and k.
     */
    public int scrambleInt(int value) {
        int t = value ^ seed;
        int acc = Integer.reverseBytes(t) ^ 0xea75e4;
        // t ^ (bitCount(seed) ^ t) reduces to bitCount(seed), so u starts between 0 and 32.
        int u = t ^ (Integer.bitCount(seed) ^ t);
        int w = (Integer.highestOneBit(acc) ^ u) - (Integer.highestOneBit(15365604) ^ u) - (u + acc) * 713;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            u += (acc ^ w) + (w - w);
            w = seed * u ^ Integer.rotateRight(u, next & 0x1f);
            rounds = next;
        }
        int inner = 2;
        int k;
        do {
            int m = (acc | w) ^ acc & 3;
            // Precedence inside m: (acc | w) ^ (acc & 3).
            k = m + ((Integer.highestOneBit(acc) ^ m) + acc * acc);
        } while (--inner > 0);
        // acc - (acc - w) is w, so this is (rotateLeft(w - w * k, 2) + w) ^ k.
        return Integer.rotateLeft(w - w * k, 2) + (acc - (acc - w)) ^ k;
    }

    /**
     * Scales each of the first 32 doubles by an integer 1..128 divided by |acc| + 1. The registers
     * are driven by the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 15366132;
        int acc = bitCount ^ 0xea77f4;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the 64-bit pattern; for 1.0 (0x3ff0000000000000)
            // and for 0.5 (0x3fe0000000000000) that is 0, so both drive the registers the same
            // way.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, acc & 0x1f) != mix) {
                    mix ^= acc + mix - Integer.rotateRight(acc, this.seed & 0x1f);
                } else {
                    acc ^= this.seed * mix;
                }
                rounds = next;
            }
            acc -= (acc | state) ^ acc & 0x36c;
            int shift = bits & 0x1f;
            int t = Integer.rotateLeft(state, shift) + (Integer.reverseBytes(bits) ^ acc);
            mix = t - Integer.rotateRight(t, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Signed comparison of highestOneBit(seed) ^ mix with 27; which arm runs can
                // change between the two passes as mix changes.
                if ((Integer.highestOneBit(this.seed) ^ mix) >= 27) {
                    mix += mix >>> shift;
                } else {
                    acc = ((mix | state) ^ mix & 0x16e) - (acc - acc);
                }
            }
            // Same factor shape as scaleDoubles: ((x & 0x7f) + 1) / (|acc| + 1), with the double
            // cast keeping the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 19) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per element from the first 32 inputs, then sorts them with the stable
     * insertion sort; the flag picks descending order.
     */
    public int[] sortMixedArray(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 15365757;
        int acc = bitCount ^ 0xea767d;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int value = values[i];
            int t = mix ^ state >>> (state & 0x1f);
            // Precedence: t ^ ((lowestOneBit(value) ^ t) - rotateRight(t, seed & 0x1f)), so value
            // enters only through its lowest set bit.
            int u = t ^ (Integer.lowestOneBit(value) ^ t) - Integer.rotateRight(t, this.seed & 0x1f);
            int w;
            if (u + acc < state) {
                w = state - this.seed;
            } else {
                w = state ^ ((this.seed | state) ^ state & 0x249);
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int k = Integer.rotateLeft(acc, acc & 0x1f) + (u ^ w);
                // next runs 2, 1, 0, so acc is rotated by a different amount each round.
                u = Integer.rotateLeft(acc, next & 0x1f) + (Integer.highestOneBit(this.seed) ^ acc) + k;
                rounds = next;
            }
            mix = u - Integer.rotateRight(w, acc & 0x1f);
            acc -= acc * w;
            state = w ^ this.seed * acc;
            out[i] = Integer.rotateLeft(mix, 20) + acc ^ state;
        }
        // insertion sort
        for (int j = 1; j < n; j++) {
            // Same stable insertion sort as above, run after every output is filled.
            int key = out[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? out[k] < key : out[k] > key); k--) {
                out[k + 1] = out[k];
            }
            k++;
            out[k] = key;
        }
        return out;
    }

    /**
     * Splits the reversed 64-character prefix into pieces and returns the ArrayList itself rather
     * than an array. A piece ends when bits 0 and 2 of the derived value are both zero.
     */
    public List<String> tokenizeFive(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15366021;
        int acc = reverseBytes ^ 0xea7785;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int seedCopy = this.seed;
            int t = state - (mix ^ seedCopy);
            mix += acc + c - (seedCopy + t) * 289;
            // Precedence: (mix >>> (mix & 0x1f)) & 3.
            int branch = mix >>> (mix & 0x1f) & 3;
            int u;
            if (branch != 0) {
                if (branch != 1) {
                    u = t - (Integer.lowestOneBit(t) ^ t);
                } else {
                    u = t + (t << (acc & 0x1f));
                }
            } else {
                u = (t + acc) * 307 ^ ((acc | c) ^ acc & 0x1a0);
            }
            for (int j = 0; j < 3; j++) {
                // Signed comparison; the arm taken can change on each of the three passes as mix
                // and u change.
                if ((Integer.reverseBytes(this.seed) ^ acc) >= mix) {
                    mix ^= acc * mix;
                } else {
                    u = (Integer.highestOneBit(this.seed) ^ u) - (u - mix);
                }
            }
            int w = u + ((Integer.lowestOneBit(mix) ^ mix) - (acc + acc) * 549);
            state = w ^ Integer.reverse(acc) ^ w - acc;
            builder = builder.append(c);
            if (((Integer.rotateLeft(mix, 25) ^ state ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Combines two ints with the seed into one int. left is also read on its own, in t and in
     * every round, so the result is not limited to left ^ right as in combineInts.
     */
    public int mixPair(int left, int right) {
        int key = right ^ left ^ this.seed;
        int acc = Integer.reverse(key) ^ 0xea763c;
        int t = key - (((0xea763c | acc) ^ 0x218) + (acc - left));
        // acc + (15365692 - acc) is just 15365692, so u starts from that constant.
        int u = acc + (15365692 - acc);
        int state = this.seed;
        int w = 0xea763c ^ (u ^ state) + (t - state);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The loop exits through this return after three updates of u; precedence gives
                // seed ^ t ^ (rotateLeft(w, 11) - u).
                return this.seed ^ t ^ Integer.rotateLeft(w, 11) - u;
            }
            u = u + (t ^ left) - ((w ^ w) - (w + t));
            rounds = next;
        }
    }

    /**
     * Maps each of the first 64 characters, read last to first, to one printable char in 32..95.
     * The registers carry over, so each output char depends on the characters already processed.
     */
    public String mixString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365415;
        int acc = reverseBytes ^ 0xea7527;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state ^ (state - this.seed ^ ((state | mix) ^ state & 0x32d));
            // The product wraps, so for large t this signed test can go either way regardless of
            // t's sign.
            if ((acc + t) * 203 >= t) {
                mix ^= t * t - t * c;
                acc ^= mix - mix - mix * c;
            } else {
                acc += t - acc;
            }
            int u = t - (mix - acc + t * t);
            int w = u - acc - (Integer.bitCount(u) ^ mix);
            // The shift uses the character's low five bits, e.g. 'a' (97) shifts w by 1.
            state = w << (c & 0x1f) ^ w * c;
            for (int j = 0; j < 3; j++) {
                if (w + acc == state) {
                    w += acc ^ c ^ w * state;
                } else {
                    // w - (w - acc) is acc, so this arm sets w to acc.
                    w -= w - acc;
                }
            }
            mix = (this.seed | state) ^ state & 0x2e7 ^ w;
            builder.append((char) (((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps the first 32 ints one to one. The input enters through t = mix ^ value and the later
     * rounds, and state and mix carry to the next element.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int mix = 15365559;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            state ^= Integer.lowestOneBit(this.seed) ^ mix;
            int t = mix ^ value;
            int shift = state & 0x1f;
            // Precedence: mix ^ (((t | state) ^ (t & 0x138)) + rotateLeft(mix, shift)).
            int u = mix ^ ((t | state) ^ t & 0x138) + Integer.rotateLeft(mix, shift);
            Integer.rotateRight(t, this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                u -= Integer.rotateLeft(t, shift) - ((u | state) ^ u & 0x134);
            }
            mix = u - (state + state) * 75;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix ^ mix is zero, so the first arm runs when state is zero or negative.
                if ((mix ^ mix) >= state) {
                    t ^= Integer.highestOneBit(state) ^ state ^ (t + value) * 547;
                } else {
                    t += Integer.rotateRight(state, this.seed & 0x1f);
                }
                rounds = next;
            }
            out[i] = Integer.rotateLeft(mix, 30) - t ^ state;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under key. t and acc carry from byte to byte, while state is reset
     * to the seed for every byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int t = key ^ this.seed;
        int reverse = Integer.reverse(t);
        int mix = 15365718;
        int acc = reverse ^ 0xea7656;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte b = data[i];
            int state = this.seed;
            acc += (mix + acc) * 99 + t * state;
            // b & 0x1f takes the low five bits of the sign-extended byte, so -1 shifts acc by 31.
            int u = (acc + state ^ acc << (b & 0x1f)) + (acc - state);
            int rounds = 3;
            do {
                if (u + acc > mix) {
                    mix = (u | b) ^ u & 0xe2;
                } else {
                    mix -= (acc ^ rounds) - ((mix | rounds) ^ mix & 0x3d0);
                }
            } while (--rounds > 0);
            t = u + ((acc >>> (mix & 0x1f)) + (acc + acc));
            // The cast keeps the low 8 bits of (rotateLeft(mix, 8) + acc) ^ t.
            out[i] = (byte) (Integer.rotateLeft(mix, 8) + acc ^ t);
        }
        return out;
    }

    /**
     * Splits the reversed 64-character prefix into pieces, closing one whenever the low two bits
     * of the derived value are zero.
     */
    public String[] splitIntoChunks(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 15365519;
        int acc = reverse ^ 0xea758f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state - (mix >> (acc & 0x1f));
            Integer.rotateLeft(acc, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each round computes mix ^= seed + mix using the mix produced by the round
                // before.
                mix ^= this.seed + mix;
            }
            int u = (mix << (this.seed & 0x1f)) - Integer.rotateLeft(t, mix & 0x1f) + this.seed * acc;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(u) ^ mix) < u) {
                    u += (mix + c) * 253 + (Integer.reverseBytes(mix) ^ u);
                } else {
                    // Precedence: mix += reverseBytes(next) ^ u ^ (acc - next), with next equal to
                    // 0 in this single round.
                    mix += Integer.reverseBytes(next) ^ u ^ acc - next;
                }
                rounds = next;
            }
            state = (acc + u) * 453 + (acc >>> (mix & 0x1f)) ^ u;
            acc += state * mix ^ acc - state;
            builder = builder.append(c);
            if (((Integer.rotateLeft(mix, 27) - acc ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the list of pieces directly. A piece closes when bit 1 of the derived value is zero.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365386;
        int acc = reverseBytes ^ 0xea750a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int rounds = 4;
            do {
                // state is shifted arithmetically and acc unsigned; each of the four rounds feeds
                // the new mix into acc's shift.
                mix -= state >> (acc & 0x1f);
                acc -= acc >>> (mix & 0x1f);
            } while (--rounds > 0);
            Integer.rotateLeft(state, this.seed & 0x1f);
            state = (mix + acc) * 161;
            builder = builder.append(c);
            if (((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Scrambles one int with the seed. Four rounds choose between updating mix and acc, then two
     * more passes fold value into u or k, and the result combines w, k and u.
     */
    public int mixInt(int value) {
        int t = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(t);
        int mix = 15365718;
        int acc = reverseBytes ^ 0xea7656;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Precedence: ((mix | next) ^ (mix & 0x23a)) != next.
            if (((mix | next) ^ mix & 0x23a) != next) {
                mix += acc >>> (mix & 0x1f);
            } else {
                acc ^= (acc | next) ^ acc & 0x297 ^ t + acc;
            }
            rounds = next;
        }
        int state = this.seed;
        int u = t - (acc * state ^ mix + acc);
        int w = mix ^ ((acc | u) ^ acc & 0x3b9);
        int k = acc - (u >>> (state & 0x1f) ^ acc * value);
        int inner = 2;
        do {
            if ((Integer.reverseBytes(u) ^ w) >= u) {
                u += (w + value) * 475 - (w ^ u);
            } else {
                // Precedence: k ^= (k * inner) ^ (u >> (k & 0x1f)); inner is 2 on the first pass
                // and 1 on the second.
                k ^= k * inner ^ u >> (k & 0x1f);
            }
        } while (--inner > 0);
        return Integer.rotateLeft(w, 19) + k ^ u;
    }

    /**
     * Derives one int per element from the first 32 inputs, then orders them with selection sort,
     * ascending or descending.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 15365505;
        int acc = reverse ^ 0xea7581;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int value = values[j];
            int seedCopy = this.seed;
            // Precedence: (acc * seed) & 3 selects one of the four updates.
            int branch = acc * seedCopy & 3;
            int rounds = 1;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (acc + acc) * 557;
                        } else {
                            acc ^= state * acc ^ (acc + mix) * 583;
                        }
                    } else {
                        t = mix ^ state;
                        state -= t;
                    }
                } else {
                    t = Integer.rotateLeft(acc, seedCopy & 0x1f);
                    state -= t;
                }
            } else {
                mix = mix - acc ^ mix << (state & 0x1f);
            }
            int seedCopy2 = this.seed;
            int u = acc + (((state | seedCopy2) ^ state & 0x8c) - (mix - acc));
            mix -= u - seedCopy2;
            int w = u - (u + u);
            state -= mix ^ w;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of mix ^ state with 30.
                if ((mix ^ state) > 30) {
                    mix ^= w ^ value;
                } else {
                    mix -= (w >> (this.seed & 0x1f)) - (state + state) * 13;
                }
                rounds = next;
            }
            acc = w - value;
            out[j] = Integer.rotateLeft(mix, 18) ^ state ^ acc;
        }
        // selection sort
        int next;
        // Same selection sort as in sortMixedInts; i is still 0 because the mixing loop counted
        // with j.
        for (; i < n; i = next) {
            int j;
            next = j = i + 1;
            int best = i;
            for (; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Returns running XORs: out[i] is the XOR of the packed values of elements 0..i. So out[0] is
     * the first packed value, and out[i - 1] ^ out[i] recovers element i's packed value.
     */
    public long[] prefixXorLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 15365772;
        int acc = reverse ^ 0xea768c;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; i < n; i++) {
            int value = values[i];
            mix -= acc;
            int t = (value ^ acc) + (acc ^ mix);
            acc = t + ((t ^ state) + Integer.rotateLeft(mix, t & 0x1f));
            int rounds = 3;
            // Precedence: (acc * acc) & 3.
            int branch = acc * acc & 3;
            int u;
            if (branch != 0) {
                if (branch == 1) {
                    state += mix + mix;
                } else {
                    u = Integer.highestOneBit(this.seed) ^ mix;
                    acc ^= u;
                }
            } else {
                u = (state ^ state) + Integer.rotateLeft(mix, state & 0x1f);
                acc ^= u;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= Integer.rotateLeft(mix, this.seed & 0x1f);
                // Precedence: acc += rotateLeft(acc, mix & 0x1f) ^ (state >> (state & 0x1f)).
                acc += Integer.rotateLeft(acc, mix & 0x1f) ^ state >> (state & 0x1f);
                rounds = next;
            }
            total ^= (long) (Integer.rotateLeft(mix, 8) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns the position of the last of the first 32 elements whose derived value equals target,
     * or -1 if none does. target seeds t, so the same array can match at different positions for
     * different targets.
     */
    public int findIndexLast(int[] values, int target) {
        int t = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(t);
        int mix = 15365428;
        int acc = reverseBytes ^ 0xea7534;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int state = this.seed;
            int u = mix + (t >>> (state & 0x1f) ^ ((t | state) ^ t & 0x1ef));
            // The low two bits of acc ^ t pick one update; only the branch-3 arm reads value.
            int branch = (acc ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            u += u * u ^ (acc ^ u);
                        } else {
                            acc = (value + t) * 937;
                        }
                    } else {
                        t -= t << (t & 0x1f);
                    }
                } else {
                    t ^= acc << (t & 0x1f) ^ ((state | acc) ^ acc & 0x315);
                }
            } else {
                acc ^= t << (t & 0x1f);
            }
            t = Integer.reverse(t) ^ acc;
            mix = u + Integer.rotateLeft(t, u & 0x1f);
            acc ^= this.seed + t + (Integer.reverseBytes(acc) ^ mix);
            // index is overwritten on each match, so the last match wins.
            if ((Integer.rotateLeft(mix, 10) ^ t ^ acc) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns one int per input position, up to 32. The registers carry from entry to entry, so
     * each entry depends on how many entries came before it.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 15365771;
        int acc = bitCount ^ 0xea768b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Precedence: state - ((seed + acc) * 47).
            int t = state - (this.seed + acc) * 47;
            int doubled = acc + acc;
            state = t - (acc * t ^ doubled);
            for (int j = 0; j < 2; j++) {
                mix = Integer.rotateLeft(state, mix & 0x1f) ^ acc - state;
            }
            mix -= doubled ^ mix + mix;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedCopy = this.seed;
                state ^= acc + state ^ ((acc | seedCopy) ^ acc & 0x35);
                mix -= state - acc - (seedCopy + mix);
                rounds = next;
            }
            out[i] = Integer.rotateLeft(mix, 11) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Returns the position of the last of the first 32 elements whose derived value equals target,
     * or -1 if none does.
     */
    public int findIndexThird(int[] values, int target) {
        int t = seed ^ target;
        int reverseBytes = Integer.reverseBytes(t);
        int mix = 15366257;
        int acc = reverseBytes ^ 0xea7871;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                // Precedence: mix ^ (((t + acc) * 221) ^ (mix * t)) ^ (acc + acc).
                mix = mix ^ ((t + acc) * 221 ^ mix * t) ^ acc + acc;
            }
            // (acc | acc) ^ (acc & 0x11b) equals acc & ~0x11b; value enters only through (value |
            // acc) ^ (acc & 0xcb).
            int u = acc + (((acc | acc) ^ acc & 0x11b) - ((value | acc) ^ acc & 0xcb));
            t += t ^ u;
            acc = u - (Integer.bitCount(u) ^ mix);
            if ((Integer.rotateLeft(mix, 22) + acc ^ t) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Spreads the first 64 characters, read last to first, over sixteen buckets with weights 1 to
     * 4. Because 16 is a power of two, % 16 on the masked value equals its low four bits.
     */
    public int[] bucketCountsSixteen(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 15365311;
        int acc = reverseBytes ^ 0xea74bf;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            // The character enters only through its low five bits, as a rotation amount for mix.
            int t = acc - Integer.rotateLeft(mix, text.charAt(n - 1 - i) & 0x1f);
            int shift = t & 0x1f;
            int u = mix ^ Integer.rotateRight(mix, shift);
            int rotateLeft = Integer.rotateLeft(t, u & 0x1f);
            mix = u ^ (Integer.rotateLeft(t, shift) ^ rotateLeft);
            // The product wraps, so this test can be true for large t, not just small ones.
            if ((t + 1) * 567 < 27) {
                state += (state | mix) ^ state & 0x85;
            }
            acc = mix - state ^ (mix * state ^ (mix + state) * 483);
            // The weight (acc & 3) + 1 is 1..4, so sixteen zero counts is the result only for
            // empty text.
            counts[((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles one int with the seed into one int, with no loops.
     */
    public int mixSigned(int value) {
        int t = this.seed ^ value;
        int acc = Integer.bitCount(t) ^ 0xea77d1;
        int state = this.seed;
        int u = t + (t - (acc + ((t + state) * 449 + ((acc | 0xea77d1) ^ acc & 0x162))));
        int w = u - ((u + 15366097) * 183 + (u + u));
        int k = w - (Integer.reverse(0) ^ w);
        // Integer.lowestOneBit(value) keeps only value's lowest set bit, e.g. 12 gives 4 and 0
        // gives 0.
        int result = 15366097 - state + (Integer.lowestOneBit(value) ^ k ^ (30732194 - state) * 325) + (this.seed + k ^ k + 15366097);
        return Integer.rotateLeft(15366097, 24) ^ k ^ result;
    }

    /**
     * Returns the position of the last of the first 32 elements whose derived value equals target,
     * or -1 if none does.
     */
    public int findIndexAlt(int[] values, int target) {
        int t = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(t);
        int mix = 15366130;
        int acc = reverseBytes ^ 0xea77f2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int state = this.seed;
                // mix is multiplied by t in each of the three rounds, so a t of zero clears mix.
                mix = (mix - ((t + state) * 561 + Integer.rotateRight(t, state & 0x1f))) * t;
                rounds = next;
            }
            acc = mix - acc;
            t ^= (t + t) * 683 - (this.seed ^ t);
            // Precedence: (mix + ((acc ^ mix) + (acc + mix))) ^ (value ^ acc).
            mix = mix + ((acc ^ mix) + (acc + mix)) ^ (value ^ acc);
            if ((Integer.rotateLeft(mix, 22) ^ t ^ acc) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Maps each of the first 64 characters to a printable char in 32..95. Unlike the other string
     * mixers it reads characters front to back.
     */
    public String mixChars(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 15365715;
        int acc = reverse ^ 0xea7653;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                // state becomes acc shifted right arithmetically by the seed's low five bits,
                // replacing the state from the previous character.
                state = acc >> (this.seed & 0x1f);
            }
            int shift = c & 0x1f;
            mix -= Integer.rotateRight(state, shift) ^ (acc ^ c);
            state ^= c * acc;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary sits on the right of ^=: acc is XORed with the shifted-state form
                // when the masked seed value exceeds state, and with (acc + next) * 481 otherwise.
                acc ^= ((this.seed | state) ^ state & 0x47) > state ? (state >>> (state & 0x1f)) + (mix + mix) : (acc + next) * 481;
                rounds = next;
            }
            acc ^= state << shift;
            builder.append((char) (((Integer.rotateLeft(mix, 14) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the position of the last of the first 32 elements whose derived value equals target,
     * or -1 if none does.
     */
    public int findIndexMix(int[] values, int target) {
        int t = this.seed ^ target;
        int bitCount = Integer.bitCount(t);
        int mix = 15365532;
        int acc = bitCount ^ 0xea759c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int u = t ^ (acc + mix) * 315 + (Integer.reverseBytes(this.seed) ^ t);
            int state = this.seed;
            t = u - u * state + mix;
            // t + acc can wrap, so this test is not the same as t >= 1 - acc for extreme values.
            if (t + acc >= 1) {
                mix -= acc - state;
            } else {
                t = acc - 1 - Integer.rotateLeft(mix, mix & 0x1f);
            }
            int branch = (t ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= (acc | acc) ^ acc & 0x37 ^ (Integer.highestOneBit(this.seed) ^ t);
                    } else {
                        acc += t - value;
                    }
                } else {
                    mix = value * acc + ((mix | acc) ^ acc & 0x1ad);
                }
            } else {
                t += ((value | mix) ^ mix & 0xff) + (mix + mix);
            }
            if ((Integer.rotateLeft(mix, 4) - acc ^ t) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Hashes the first 64 characters, last to first, under key and the seed. Null or empty text
     * returns a value built only from key ^ seed and the starting constants.
     */
    public int hashStringSeeded(String text, int key) {
        int t = key ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int mix = 15365558;
        int acc = reverseBytes ^ 0xea75b6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int rounds = 3;
            do {
                // acc ^ acc ^ x equals x, so each round XORs acc with reverse(seed); three rounds
                // leave one net XOR.
                acc = acc ^ acc ^ (Integer.reverse(seed) ^ acc);
                mix -= (mix + rounds) * 673 - (t >> (t & 0x1f));
            } while (--rounds > 0);
            // The rotation amount seed & 0x1f is the same for every character.
            acc = Integer.rotateLeft(acc + ((Integer.reverse(c) ^ acc) - (Integer.highestOneBit(seed) ^ acc)), seed & 0x1f);
            int u = t + mix * t;
            t = u ^ (c + u ^ u * mix);
            mix += (seed + t) * 29;
        }
        return Integer.rotateLeft(mix, 8) ^ t ^ acc;
    }

    /**
     * Derives two positive longs from left, right and the registers, runs Euclid's algorithm on
     * them, and XORs the gcd with a mixing term. Both operands lie in 1..2147483904, so the loop
     * ends.
     */
    public long combineGcd(int left, int right) {
        int key = left ^ right ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int mix = 15365327;
        int acc = bitCount ^ 0xea74cf;
        int shift = left & 0x1f;
        // The shift comes from left's low five bits, e.g. left = 33 shifts the constant by 1.
        int t = key + (15365327 << shift);
        int rounds = 2;
        do {
            if (t >> (mix & 0x1f) != rounds) {
                mix -= mix >> shift;
            } else {
                acc += mix + rounds ^ t - t;
            }
        } while (--rounds > 0);
        int u = t + (mix - left);
        int inner = 1;
        while (true) {
            int next = inner - 1;
            if (inner <= 0) {
                break;
            }
            int state = this.seed;
            acc -= mix + state + (acc >> (state & 0x1f));
            u ^= acc - acc;
            inner = next;
        }
        int w = mix ^ (Integer.lowestOneBit(u) ^ mix);
        int state = this.seed;
        int k = acc ^ w - state;
        int m = w + (state ^ w);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps both
        // operands at least 1.
        long x = Math.abs((long) left) + (u & 0xff) + 1L;
        long y = Math.abs((long) right) + (m & 0xff) + 1L;
        // Euclid's algorithm on the derived pair
        while (true) {
            // Trace for x = 8, y = 20: (20, 8), (8, 4), (4, 0), so 4 is returned XORed with the
            // mixing term.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term u ^ (rotateLeft(m, 8) - k) is sign-extended to long before the XOR.
                return prev ^ (u ^ Integer.rotateLeft(m, 8) - k);
            }
            y = prev % x;
        }
    }

    /**
     * Produces min(64, max(0, count)) longs, with count also seeding t, so a negative count gives
     * an empty list.
     */
    public List<Long> sequenceLongs(int count) {
        int t = seed ^ count;
        int reverseBytes = Integer.reverseBytes(t);
        int mix = 15366024;
        int acc = reverseBytes ^ 0xea7788;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The rotation amount is (n - 1 - i) & 0x1f, counting down from n - 1 as i rises.
            int u = t + Integer.rotateRight(acc, n - 1 - i & 0x1f);
            acc ^= acc ^ acc;
            t = u ^ (mix ^ mix);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 1 in the first round and 0 in the second, so t - seed is compared
                // against each in turn.
                if (t - seed == next) {
                    mix ^= t - mix;
                } else {
                    t ^= Integer.rotateRight(acc, next & 0x1f) - Integer.rotateRight(t, seed & 0x1f);
                }
                rounds = next;
            }
            // Upper word is (rotateLeft(mix, 13) - acc) ^ t and lower word is mix read as
            // unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 13) - acc ^ t) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }
}
