/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into derived values by
 * bit mixing. Each method starts key, state and acc from the current seed plus fixed constants. It
 * walks its input in order and carries those values from one element to the next. It then emits
 * one result per element, a sorted, split or counted form of those results, or a single folded
 * value. Array inputs are capped at 32 elements, strings at 64 chars, matrices at 16 by 16 and
 * series at 64 entries, while maps are walked in full. No method writes seed or salt, so calls can
 * run in any order, and apart from the Hasher2 call in mixWithHelper each result depends only on
 * the arguments and seed.
 */
package app.hash107;

import app.hash24.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 * Every routine reads at most a fixed number of input elements.
 */
public final class HashMixer {
    /**
     * Public and non-final, so any caller may reassign it. Every method reads its current value on
     * each call, so the same arguments give different outputs once it changes.
     */
    public int seed = 622589;
    public final long salt;

    public HashMixer() {
        salt = 439105219L;
    }

    /**
     * Derives one int per element of the first 32 (a null array gives an empty array, not null),
     * then sorts those derived ints. The returned order follows the derived values, not the input
     * positions. key carries from element to element, so changing an early element changes the
     * outputs computed for every later one.
     */
    public int[] scrambleAndInsertionSort(int[] values, boolean descending) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 439105804;
        int acc = reverse ^ 0x1a2c390c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            // Four rounds run per element whatever its value; they evolve state and acc from their
            // carried values only, so the element first enters at the key update below.
            do {
                int sum = state + acc;
                state += sum ^ sum * 631;
                // & binds tighter than ^, so this subtracts (acc | state) ^ (acc & 0x32); the same
                // precedence applies to every "(x | y) ^ x & mask" term in this class.
                acc -= (acc | state) ^ acc & 0x32;
            } while (--rounds > 0);
            acc -= key * acc;
            state += Integer.rotateRight(state, acc & 0x1f) - (state + key) * 237;
            // Parsed as key -= (value * state) ^ (acc >> (state & 0x1f)); the arithmetic shift
            // keeps acc's sign, and Java would mask an int shift count to five bits even without
            // the & 0x1f.
            key -= value * state ^ acc >> (state & 0x1f);
            // Subtraction binds tighter than XOR, so this is (rotateLeft(state, 10) - acc) ^ key.
            result[index] = Integer.rotateLeft(state, 10) - acc ^ key;
        }
        // Insertion sort over the derived values. Ascending example [3, 1, 2]: pos 1 shifts 3
        // right and stores 1, giving [1, 3, 2]; pos 2 shifts 3 right, stops at 1 and stores 2,
        // giving [1, 2, 3].
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int prev;
            // Strict comparisons stop shifting at an equal value, so equal values keep their
            // relative order; descending flips the test from > to <.
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            // The loop exits one slot left of the gap (at -1 when current is the new extreme), so
            // the increment moves prev onto the gap before current is stored.
            prev++;
            result[prev] = current;
        }
        return result;
    }

    /**
     * Maps one int to another in fixed work: four conditional rounds on state, a fold, three
     * rotate rounds on work and a final rotate. seed and input both enter at the start through
     * mixed; input is read again only as the rotate distance in the fold.
     */
    public int mixIntRounds(int input) {
        int mixed = seed ^ input;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 439105854;
        int acc = reverseBytes ^ 0x1a2c393e;
        int work = mixed + (Integer.bitCount(seed) ^ 0x1a2c393e);
        for (int round = 0; round < 4; round++) {
            // Signed comparison. lowestOneBit(work) is 0 for zero work and otherwise one set bit,
            // negative when that bit is bit 31; it is XORed with state before comparing to acc.
            if ((Integer.lowestOneBit(work) ^ state) <= acc) {
                state ^= Integer.rotateLeft(work, seed & 0x1f);
            } else {
                // In the first round, round is 0, so this branch subtracts nothing and leaves
                // state unchanged.
                state -= work * round;
            }
        }
        int folded = state + ((state + work) * 989 ^ work >> (state & 0x1f));
        int rotated = Integer.rotateRight(work, input & 0x1f) ^ Integer.rotateLeft(work, folded & 0x1f) ^ folded;
        for (int round = 3; round > 0; round--) {
            // The distance is seed's low five bits, fixed for the call, so each of the three
            // rounds rotates by the same amount before work absorbs the result.
            rotated = Integer.rotateLeft(rotated, seed & 0x1f);
            work ^= acc * rotated - (rotated << (work & 0x1f));
        }
        int tail = rotated ^ (rotated + seed) * 695;
        return Integer.rotateLeft(tail - (tail - acc + (tail - seed)), 29) ^ work ^ acc;
    }

    /**
     * Maps one int by choosing one of three adjustments from two bits of folded, then running
     * three rounds that either shrink folded or rebuild rotated, and finally XORing mixed, rotated
     * and a rotation of folded.
     */
    public int mixIntBranching(int input) {
        int mixed = input ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x1a2c382e;
        int state = 439105582 - ((acc + acc) * 539 - (acc << 14));
        // state - state is zero, so work starts equal to acc.
        int work = acc - (state - state);
        int folded = (state + seed) * 525 - (mixed + work);
        int rounds = 3;
        // The mask yields 0 to 3: 1 adjusts folded, 2 and 3 both take the mixed update, and 0
        // changes none of the three values.
        int branch = ((folded | seed) ^ folded & 0xeb) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed -= work - work - (seed + mixed);
            } else {
                folded += (mixed | mixed) ^ mixed & 0x8f;
            }
        } else {
            Integer.bitCount(seed);
        }
        int rotated = Integer.rotateRight(folded, mixed & 0x1f);
        do {
            // With rounds at 3, 2 and 1, the arithmetic shift pulls negatives toward -1 and
            // positives toward 0. The test therefore holds exactly when folded is zero or
            // negative; for example 12 >> 3 = 1 < 12 takes the else branch, while -8 >> 3 = -1 >=
            // -8 takes this one.
            if (folded >> (rounds & 0x1f) >= folded) {
                folded -= ((folded | folded) ^ folded & 0x16c) + ((mixed | folded) ^ mixed & 0xc7);
            } else {
                rotated = ((mixed | folded) ^ mixed & 0x116) - (rotated & 0x265 ^ (rotated | rounds));
            }
        } while (--rounds > 0);
        return mixed ^ Integer.rotateLeft(folded, 6) ^ rotated;
    }

    /**
     * Returns a new insertion-ordered map holding each value as a string under prefix + key + hex
     * suffix. Each suffix comes from state carried through all earlier entries, so it depends on
     * the input map's iteration order as well as on the name and seed. A null map gives an empty
     * map, and a null prefix acts as empty.
     */
    public Map<String, String> suffixKeysByHash(Map<String, String> map, String prefix) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 439105224;
        int acc = bitCount ^ 0x1a2c36c8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still gets an
            // entry, and its hash is that of "null"; null values likewise become "null".
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mix;
            // The product wraps on overflow, so its sign depends on acc's bit pattern and not only
            // on acc's sign; both mixes read key and state but not the name.
            if (acc * 941 > 0) {
                mix = key & 0x33d ^ (key | state);
            } else {
                mix = key ^ ((state + state) * 223 ^ key);
            }
            acc += Integer.rotateRight(mix, seed & 0x1f);
            // Two rotated bits of acc choose how mix is adjusted: 0 and 1 fold hashCode in, 2 adds
            // a bit count of state and a seed term, and 3 subtracts seed + 3 * acc. The name hash
            // still reaches key in the line after the branch in every case.
            int branch = Integer.rotateLeft(acc, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix += hashCode;
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc -= (state + mix) * 919;
                    } else {
                        mix -= seed + acc + (acc + acc);
                    }
                } else {
                    int left = Integer.bitCount(state) ^ mix;
                    int right = (seed | mix) ^ mix & 0x238;
                    mix += left + right;
                }
            } else {
                int left = (state | hashCode) ^ state & 0x294;
                int right = Integer.highestOneBit(hashCode) ^ state;
                mix += left + right;
            }
            key = mix + (hashCode + mix);
            // The distance is 0 to 31; a distance of 0 simply doubles state.
            state += state << (seed & 0x1f);
            // toHexString prints the unsigned value without leading zeros, 1 to 8 chars (-1 gives
            // ffffffff, 26 gives 1a). Because the suffix length varies, different entries can
            // yield the same key: name a with suffix 1b and name a1 with suffix b both give a1b.
            // put then keeps only the later value, and the map has fewer entries than the input.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 11) ^ key ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one derived int per element of the first 32, in input order, with no sorting. key
     * and state carry from element to element; the element itself enters only after the three
     * rounds.
     */
    public int[] scrambleInts(int[] values) {
        int key = seed;
        int state = Integer.reverseBytes(key) ^ 0x1a2c3823;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            do {
                // Signed comparison against the round counter 3, 2, 1: an XOR below it, which
                // includes every negative XOR, rescrambles key; otherwise state advances.
                if ((state ^ key) < rounds) {
                    key ^= (key + key) * 421 - (seed ^ key);
                } else {
                    state += (Integer.reverseBytes(rounds) ^ key) + ((seed | state) ^ state & 0xcb);
                }
            } while (--rounds > 0);
            int mixed = key + (((state | value) ^ state & 0x1f3) - state * 439105571);
            int folded = mixed ^ (Integer.reverse(value) ^ mixed) ^ Integer.reverse(seed) ^ (value + 439105571) * 299;
            // state advances by a rotation of a fixed constant, with the distance taken from
            // state's own low five bits.
            state += Integer.rotateLeft(439105571, state & 0x1f);
            key = folded - ((seed | state) ^ state & 0xe1);
            result[index] = Integer.rotateLeft(439105571, 11) ^ key ^ state;
        }
        return result;
    }

    /**
     * Renames keys with the contract of suffixKeysByHash: a new insertion-ordered map, values as
     * strings, null map empty, null prefix empty. The suffix comes from a different chain over the
     * same carried key, state and acc.
     */
    public Map<String, String> suffixKeysRotating(Map<String, String> map, String prefix) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 439106026;
        int acc = bitCount ^ 0x1a2c39ea;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mix = state - (Integer.rotateRight(state, acc & 0x1f) - (state + acc));
            for (int round = 0; round < 4; round++) {
                // Parsed as (acc >>> s) ^ ((mix + hashCode) * 7) ^ ((mix - acc) + acc * mix); here
                // the name's hash enters key, and branch 0 below also folds it into acc.
                key = acc >>> (mix & 0x1f) ^ (mix + hashCode) * 7 ^ mix - acc + acc * mix;
            }
            // + binds tighter than ^, so state becomes mix ^ ((key >>> s) + rotateRight(acc, key &
            // 0x1f)).
            state = mix ^ (key >>> (seed & 0x1f)) + Integer.rotateRight(acc, key & 0x1f);
            int shifted = state << (state & 0x1f);
            key = shifted ^ ((state | shifted) ^ state & 0x367);
            acc += (acc + acc) * 771 + (Integer.reverseBytes(seed) ^ state);
            // 0 folds the byte-reversed name hash into acc, 1 sets state to 2 * state + key, and 2
            // and 3 subtract state ^ state, which is zero, leaving key as it is.
            int branch = (Integer.bitCount(acc) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= state ^ state;
                } else {
                    state += key + state;
                }
            } else {
                acc += (Integer.reverseBytes(hashCode) ^ key) + (state + key) * 469;
            }
            // Parsed as (rotateLeft(state, 4) - acc) ^ key and printed as unsigned hex of varying
            // length, so name and suffix pairs can collide and overwrite as described for
            // suffixKeysByHash.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 4) - acc ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one scrambled byte for each of the first 32 input bytes, keyed by tweak ^ seed. Each
     * output depends on all earlier bytes through the carried state, mixed and acc.
     */
    public byte[] scrambleBytesKeyed(byte[] bytes, int tweak) {
        int mixed = tweak ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 439105630;
        int acc = reverse ^ 0x1a2c385e;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = bytes[index];
            // The two low bits of state ^ mixed pick one update: 0 adds a rotation of mixed to
            // itself, 1 subtracts seed * state, 2 mixes in the current byte, and 3 adds acc
            // shifted left by the byte's low five bits.
            int branch = (state ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= (state | state) ^ state & 0x32 ^ ((acc | acc) ^ acc & 0x2c5);
                        } else {
                            state += acc << (current & 0x1f);
                        }
                    } else {
                        mixed -= ((mixed | current) ^ mixed & 0x2d2) - (acc >> (state & 0x1f));
                    }
                } else {
                    mixed -= seed * state;
                }
            } else {
                mixed += Integer.rotateLeft(mixed, acc & 0x1f);
            }
            int[] parts = new int[3];
            int folded = mixed ^ ((acc | current) ^ acc & 0x127 ^ (mixed + state) * 127);
            // A byte is signed and widens by sign extension first: byte -1 becomes 0xFFFFFFFF and
            // gives shift 31, while byte 0x25 gives 5.
            int shift = current & 0x1f;
            // The arithmetic shift keeps the sign; with shift 31 a negative state becomes -1 and a
            // non-negative one becomes 0.
            state >>= shift;
            mixed = folded ^ state * current - state * folded;
            parts[0] = mixed + seed;
            parts[1] = state - seed;
            parts[2] = mixed >>> shift;
            for (int part = 0; part < 3; part++) {
                int value = parts[part];
                mixed = Integer.highestOneBit(value) ^ state ^ state - value;
            }
            // current is sign-extended before the XOR, so a negative byte flips the upper 24 bits
            // of acc as well as its low eight.
            acc ^= current;
            // The cast keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(state, 29) ^ mixed ^ acc);
        }
        return result;
    }

    /**
     * Computes the greatest common divisor of |left| + a and |right| + b, where a and b are 1 plus
     * the low byte of two seed-dependent values. It then XORs that divisor with another
     * seed-dependent int. The offsets keep both operands at least 1, so the loop always ends.
     */
    public long mixedGcd(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 439105431;
        int acc = reverseBytes ^ 0x1a2c3797;
        int rounds = 4;
        do {
            acc ^= state - acc + ((state | state) ^ state & 0xff);
            state += Integer.rotateRight(mixed, seed & 0x1f) + (acc + state);
        } while (--rounds > 0);
        int low = Integer.lowestOneBit(mixed ^ state) ^ state;
        int high = acc - (state >>> (seed & 0x1f));
        // Widening to long before abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
        // it negative, and the added offset of at most 256 cannot overflow a long.
        long dividend = Math.abs((long) left) + (low & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // When the divisor reaches zero, previous holds the divisor found. For 12 and 8
                // the pairs run (12, 8), (8, 4), (4, 0) and 4 is returned after the XOR. Since +
                // binds tighter than ^, the mixed term is low ^ (rotateLeft(state, 1) + high),
                // sign-extended to long.
                return previous ^ (low ^ Integer.rotateLeft(state, 1) + high);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Folds up to 32 longs into one long: each value is collapsed to an int, chained through key,
     * state and acc, and the final three are packed. A null or empty array skips the loop and
     * returns the packing of the starting values, which depend only on seed.
     */
    public long foldLongs(long[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 439105410;
        int acc = bitCount ^ 0x1a2c3782;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the high and low halves, so 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int mix = seed ^ key ^ key - seed;
            int rounds = 2;
            do {
                if (((seed | mix) ^ mix & 0x287) == state) {
                    mix ^= mix - mix - Integer.rotateLeft(key, state & 0x1f);
                } else {
                    key += (key | mix) ^ key & 0xea ^ key + mix;
                }
            } while (--rounds > 0);
            int scaled = (seed + mix) * 775;
            int combined = Integer.reverseBytes(state) ^ key ^ scaled;
            // Both operands are ints, so the product wraps; the branch can flip when the product's
            // sign wraps rather than when folded or combined change sign.
            if (folded * combined > mix) {
                combined = key * mix + (key ^ seed);
                mix -= Integer.rotateLeft(combined, seed & 0x1f) ^ mix - mix;
            } else {
                key ^= key >>> (key & 0x1f);
            }
            acc = mix ^ mix - combined + Integer.rotateLeft(key, mix & 0x1f);
            state = combined ^ ((key | key) ^ key & 0x377);
            key += key ^ state ^ seed + key;
        }
        // The high 32 bits take rotateLeft(state, 19) ^ key ^ acc and the low 32 take state. The
        // mask stops a negative state from sign-extending into the high half: a high part of 1
        // with state -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(state, 19) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into pieces at points chosen by
     * the carried hash. Joining the returned strings in order gives the first min(length, 64)
     * characters reversed; no piece is empty, and null or empty text gives an empty array.
     */
    public String[] splitReversedByHash(String text) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 439105334;
        int acc = reverse ^ 0x1a2c3736;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // length is already capped, so for longer text reading starts at index 63: characters
            // past the first 64 are never read.
            char ch = text.charAt(length - 1 - index);
            key -= state ^ seed;
            int mix = acc ^ ((acc | ch) ^ acc & 0x21d) + (key - state);
            // The mask yields 0 to 3: 0 mixes key and seed into mix, 1 folds key and state into
            // key, 2 sets state to seed, and 3 subtracts state shifted by mix from key.
            int branch = mix * key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (mix + ch) * 515 - state * seed;
                        } else {
                            key -= state << (mix & 0x1f);
                        }
                    } else {
                        state ^= state ^ seed;
                    }
                } else {
                    key ^= key + mix + key * state;
                }
            } else {
                mix ^= (key + seed) * 33;
            }
            acc = mix ^ (state + mix) * 647 + mix * state;
            // A wrapped product is compared with the char's code; on a match state is rebuilt from
            // seed, acc and ch, and otherwise ch is folded into acc.
            if ((key + acc) * 891 == ch) {
                state = (state ^ seed) + (acc + ch);
            } else {
                acc ^= (state | ch) ^ state & 0x78;
            }
            builder.append(ch);
            // A piece ends after the current char whenever the bit of value 4 in the mixed value
            // is clear; the char is appended first, so each piece holds at least one char.
            if (((Integer.rotateLeft(state, 9) ^ key ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Chars after the last cut form a final piece, so every char read appears in the output.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one int for each of the first 32 positions in input order, each computed from key,
     * state and acc carried over from the previous position.
     */
    public int[] scrambleIntsReversed(int[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 439105324;
        int acc = reverse ^ 0x1a2c372c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            acc -= ((state | acc) ^ state & 0x7f) + (acc ^ state);
            int mix = key + (seed ^ key ^ (acc + acc) * 679);
            int innerRounds = 3;
            do {
                // The test is true unless mix ^ acc is exactly 6, so the usual path folds state +
                // mix into acc.
                if ((mix ^ acc) != 6) {
                    acc ^= state + mix;
                } else {
                    mix ^= seed * state ^ acc << (acc & 0x1f);
                }
            } while (--innerRounds > 0);
            int folded = mix - ((mix << (state & 0x1f)) + (acc ^ mix));
            state = Integer.rotateLeft(state, acc & 0x1f) ^ ((acc | folded) ^ acc & 0x130);
            key = folded ^ (acc + acc ^ acc << (state & 0x1f));
            // Each of the three rounds first grows acc by two terms built from reverse(seed)
            // against key and state, then multiplies key by the new acc.
            for (int round = 3; round > 0; round--) {
                acc += (Integer.reverse(seed) ^ key) + (Integer.reverse(seed) ^ state);
                key = key * acc ^ acc + key;
            }
            result[index] = Integer.rotateLeft(state, 21) ^ key ^ acc;
        }
        return result;
    }

    /**
     * Maps one int by choosing a branch from a comparison between input and part of acc. It then
     * folds through work, folded, combined, scaled and total, runs three rounds and combines
     * state, total and folded.
     */
    public int mixIntConditional(int input) {
        int mixed = seed ^ input;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 439105459;
        int acc = reverseBytes ^ 0x1a2c37b3;
        int work;
        // acc >>> 19 is the top 13 bits, 0 to 8191. Inputs at or above it take this branch, and
        // every negative input takes the other.
        if (acc >>> 19 <= input) {
            work = acc - (mixed + 439105459) * 607;
            state = 0x1a2c37b3 ^ input ^ ((mixed | input) ^ mixed & 0x36f);
        } else {
            work = acc - (Integer.rotateLeft(acc, mixed & 0x1f) - (acc ^ acc));
        }
        int folded = mixed - (state * work - (state ^ mixed));
        int combined = work ^ (Integer.bitCount(input) ^ folded) - ((seed | folded) ^ folded & 0xaa);
        int scaled = combined + (combined + folded) * 23;
        // input is read again here as a multiplier on folded, so it enters both through seed ^
        // input and directly.
        int total = scaled + (input * folded - (scaled + scaled));
        for (int round = 0; round < 3; round++) {
            total -= Integer.reverseBytes(seed) ^ folded;
            // The distance is folded's low five bits, the same in all three rounds.
            state ^= Integer.rotateRight(state, folded & 0x1f);
        }
        return Integer.rotateLeft(state, 30) + total ^ folded;
    }

    /**
     * Folds up to 32 longs into one long as a chained hash and packs only the final state, key and
     * acc. Null or empty input returns the packing of the starting values, with state still at its
     * initial constant.
     */
    public long foldLongsBranching(long[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 439105553;
        int acc = reverseBytes ^ 0x1a2c3811;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int mix = acc ^ folded;
            int sum = acc + folded;
            // The low two bits of acc + folded choose: 0 uses the sum itself as mix, 1 rotates acc
            // by mix, and 2 and 3 recompute key from mix and folded.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = (mix + folded) * 269 - (Integer.reverseBytes(seed) ^ mix);
                } else {
                    mix = Integer.rotateLeft(acc, mix & 0x1f);
                }
            } else {
                mix = sum;
            }
            state = folded * mix ^ mix;
            key -= state + state + Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // key is XORed with its product by acc twice; acc keeps its seed-derived starting
                // value for the whole loop, since no step assigns it.
                key ^= key * acc;
            }
        }
        // The packing matches foldLongs: the mixed int goes in the high half and the masked state
        // in the low half.
        return (long) (Integer.rotateLeft(state, 4) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one scrambled byte for each of the first 32 input bytes, keyed by tweak ^ seed, with
     * mixed, acc and state carried between bytes.
     */
    public byte[] scrambleBytesRounds(byte[] bytes, int tweak) {
        int mixed = tweak ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 439105647;
        int acc = bitCount ^ 0x1a2c386f;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = bytes[index];
            mixed ^= Integer.rotateLeft(state, acc & 0x1f) ^ acc - mixed;
            int folded = acc ^ acc;
            int rounds = 4;
            // Runs four passes with next at 3, 2, 1 and 0; the exit test reads rounds after next
            // is computed, so it fires on the fifth check.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int high = Integer.highestOneBit(acc) ^ mixed;
                // In the last pass next is 0 and highestOneBit(0) is 0, so that term reduces to
                // acc.
                folded = high ^ (Integer.highestOneBit(high) ^ mixed) + (Integer.highestOneBit(next) ^ acc);
                rounds = next;
            }
            // The byte is sign-extended and added twice, so byte -1 lowers the sum by 2 before the
            // multiply.
            acc = (folded + current + current) * 763;
            state = folded ^ Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateRight(mixed, folded & 0x1f);
            result[index] = (byte) (Integer.rotateLeft(state, 5) ^ mixed ^ acc);
        }
        return result;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose derived value equals
     * target. It returns -1 if none matches or the array is null or empty. The loop never breaks
     * early, so a later match replaces an earlier one.
     */
    public int findLastMatchingIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 439105815;
        int acc = reverse ^ 0x1a2c3917;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state is rebuilt for each element from acc and the previous state.
            state = (acc + acc) * 507 - (state + state);
            Integer.rotateLeft(mixed, acc & 0x1f);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 4; round++) {}
            int folded = Integer.bitCount(acc) ^ acc;
            acc += (folded | state) ^ folded & 0xe1 ^ folded - state;
            // Subtraction binds tighter than XOR: mixed = folded ^ ((acc ^ value) - (value +
            // folded) * 457).
            mixed = folded ^ (acc ^ value) - (value + folded) * 457;
            // Parsed as ((rotateLeft(state, 23) - acc) ^ mixed) == target.
            if ((Integer.rotateLeft(state, 23) - acc ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one scrambled byte for each of the first 32 input bytes, keyed by tweak ^ seed. Each
     * byte steers a rotation-chosen branch and then updates the carried mixed, state and acc.
     */
    public byte[] scrambleBytesRotating(byte[] bytes, int tweak) {
        int mixed = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 439105726;
        int acc = reverseBytes ^ 0x1a2c38be;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = bytes[index];
            int shift = current & 0x1f;
            // Rotating state by the byte's low five bits and masking two bits chooses: 0 adds acc
            // * current and a state term to mixed, 1 rebuilds state from mixed and current, and 2
            // and 3 add acc to mixed.
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed += acc;
                } else {
                    state = (mixed | current) ^ mixed & 0x1a6;
                }
            } else {
                mixed += acc * current ^ ((state | state) ^ state & 0xea);
            }
            int folded = acc - (acc >>> shift ^ ((acc | state) ^ acc & 0x179));
            // An arithmetic shift by seed's low five bits, so a negative state adds a negative
            // amount.
            mixed += state >> (seed & 0x1f);
            acc = folded + (mixed - current + (seed + state) * 931);
            for (int round = 0; round < 2; round++) {
                if (mixed - mixed != 21) {
                    acc = acc & 0x1bb ^ (acc | mixed);
                } else {
                    acc += Integer.bitCount(state) ^ acc;
                }
            }
            result[index] = (byte) (Integer.rotateLeft(state, 11) ^ mixed ^ acc);
        }
        return result;
    }

    /**
     * Renames keys with the contract of suffixKeysByHash: a new insertion-ordered map, values as
     * strings, null map empty, null prefix empty. A shorter chain picks the acc update from the
     * name hash.
     */
    public Map<String, String> suffixKeysBranching(Map<String, String> map, String prefix) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 439105353;
        int acc = reverseBytes ^ 0x1a2c3749;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mix = state - ((acc + key) * 539 - seed * acc);
            key -= mix ^ mix;
            // Two bits of (hashCode | acc) ^ (acc & 0x14f) pick the acc update: 0 XORs in zero and
            // leaves acc unchanged, 1 uses the (key + mix) * 907 form, and 2 and 3 add mix * key.
            int branch = ((hashCode | acc) ^ acc & 0x14f) & 3;
            if (branch != 0) {
                acc += branch != 1 ? mix * key : (key + mix) * 907 - (acc + key);
            } else {
                acc ^= key - key;
            }
            state = mix + ((acc + mix) * 907 ^ acc * key);
            // Parsed as (rotateLeft(state, 13) - acc) ^ key in unsigned hex; varying suffix
            // lengths allow the same overwriting collisions as the other renaming methods.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 13) - acc ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * input reaches this method's arithmetic only through the int returned by Hasher2.mixInt.
     * Everything after that is a fixed sequence of seed-dependent steps with one four-way branch.
     */
    public int mixWithHelper(int input) {
        int mixed = new Hasher2().mixInt(input);
        int acc = Integer.reverse(seed ^ mixed) ^ 0x1a2c3a99;
        int sum = acc + 439106201;
        Integer.rotateRight(439106201, acc & 0x1f);
        for (int round = 0; round < 4; round++) {}
        // * and - bind before ^, so state = 0x1a2c3a99 ^ (sum * 259 - (878212402 - seed)).
        int state = 0x1a2c3a99 ^ sum * 259 - (878212402 - seed);
        int shifted = state << (mixed & 0x1f);
        int offset = 439106201 - seed + shifted;
        int folded = acc ^ (offset ^ seed);
        // 0 scrambles state with offset, 1 rotates offset by folded into shifted and subtracts it
        // from folded, 2 subtracts the earlier shifted from folded, and 3 adds offset to state.
        int branch = offset * state & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state += offset;
                } else {
                    folded -= shifted;
                }
            } else {
                shifted = Integer.rotateLeft(offset, folded & 0x1f);
                folded -= shifted;
            }
        } else {
            state ^= (state + offset) * 127;
        }
        return Integer.rotateLeft(state, 21) ^ offset ^ folded;
    }

    /**
     * Counts how many of the first 32 names map to each trimmed-name-plus-suffix key, keeping
     * first-seen order. Suffixes come from state carried across positions, and a null name counts
     * under the bare suffix.
     */
    public Map<String, Integer> countSuffixedKeys(String[] names) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 439105633;
        int acc = reverse ^ 0x1a2c3861;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String name = names[index];
            if (name != null) {
                name.hashCode();
            }
            int mix = acc - (Integer.rotateLeft(acc, acc & 0x1f) - (state >>> (key & 0x1f)));
            int folded = mix ^ Integer.lowestOneBit(mix);
            acc = folded - (state << (seed & 0x1f));
            state ^= (Integer.bitCount(seed) ^ state) - state * key;
            int rounds = 3;
            do {
                // A rotated acc above 26 leaves state as it is; 26 or less, which includes every
                // negative value, rescrambles state.
                if (Integer.rotateLeft(acc, acc & 0x1f) > 26) {
                    state += state ^ state;
                } else {
                    state ^= (state + acc) * 5 + (seed + state) * 577;
                }
            } while (--rounds > 0);
            // & 0x1f limits the suffix to 0 to 31, printed as one or two hex digits (0 to f, then
            // 10 to 1f). Trimming happens first, so " a" and "a" can share a key when their
            // suffixes match.
            String suffixed = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 10) - acc ^ key) & 0x1f);
            // A new key starts at 1, and an existing count is increased by one. put on an existing
            // key of a LinkedHashMap keeps its original position.
            Integer previous = counts.get(suffixed);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(suffixed, total);
        }
        return counts;
    }

    /**
     * Multiplies each of the first 32 values by an integer factor from 1 to 128 and divides by
     * |acc| + 1, with acc from the carried chain. Both factors are positive, so signs are kept,
     * zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 439105486;
        int acc = bitCount ^ 0x1a2c37ce;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            acc -= seed ^ key ^ (acc + state) * 271;
            int mix = state + ((state | acc) ^ state & 0x1c5);
            state = acc + mix - (mix ^ Integer.lowestOneBit(key));
            for (int round = 3; round > 0; round--) {
                state = Integer.rotateRight(key, acc & 0x1f);
            }
            if ((acc + key) * 123 != key) {
                int folded = key - state ^ state;
                state = folded ^ (key ^ acc ^ (Integer.reverse(acc) ^ folded));
            } else {
                key += (key | state) ^ key & 0x86 ^ key * key;
            }
            // & 0x7f gives 0 to 127, and adding 1.0 makes the multiplier 1 to 128. acc is cast to
            // double before abs, so Integer.MIN_VALUE gives a divisor of 2147483649.0 rather than
            // a negative one, and the divisor is never below 1.
            result[index] = values[index] * (((Integer.rotateLeft(state, 4) + acc ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Derives one int for each of the first 32 elements, with key, state and acc carried between
     * them. It then selection-sorts the derived values, so the result order no longer matches the
     * input positions; a null array gives an empty array.
     */
    public int[] scrambleAndSelectionSort(int[] values, boolean descending) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 439105629;
        int acc = reverse ^ 0x1a2c385d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 4; round > 0; round--) {
                int mix = state ^ (key + key) * 491;
                state = mix + key ^ ((mix | acc) ^ mix & 0x135);
            }
            key += seed * acc - Integer.rotateRight(acc, value & 0x1f);
            int folded = state + (acc + state);
            int innerRounds = 3;
            do {
                // & binds before ^, and the whole is compared signed: negative values and values
                // below 24 update acc, and the others XOR key shifted right unsigned by 3, 2, then
                // 1 into folded.
                if (((key | folded) ^ key & 0xfb) < 24) {
                    acc ^= (folded ^ key) - key * acc;
                } else {
                    folded ^= key >>> (innerRounds & 0x1f);
                }
            } while (--innerRounds > 0);
            state = folded + (((key | folded) ^ key & 0x222) - ((seed | acc) ^ acc & 0x393));
            result[index] = Integer.rotateLeft(state, 11) - acc ^ key;
        }
        // Selection sort: each start position takes the smallest remaining value, or the largest
        // when descending, by a swap. Ascending example [5, 2, 4]: start 0 picks 2, giving [2, 5,
        // 4]; start 1 picks 4, giving [2, 4, 5].
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                // The strict comparison keeps the first of equal values as best; when best is
                // still start, the swap leaves the array unchanged.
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
     * Rescales each of the first 32 values with the same factor-and-divisor form as scaleDoubles,
     * but this chain also reads each value's low 32 raw bits into key and acc.
     */
    public double[] scaleDoublesRounds(double[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 439105465;
        int acc = reverse ^ 0x1a2c37b9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values whose low
            // mantissa bits are zero, such as 1.0, 2.0 and 0.5, all give bits 0 and differ only
            // through the carried chain.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 4; round > 0; round--) {
                // The product wraps, so the branch depends on overflow and not only on state's
                // sign.
                if ((state + state) * 753 > state) {
                    acc -= key - bits - (key + key) * 85;
                } else {
                    state -= Integer.reverse(acc) ^ key ^ acc + acc;
                }
            }
            state -= (acc + seed) * 391 - (state + state);
            Integer.bitCount(seed);
            for (int round = 0; round < 4; round++) {
                acc ^= key ^ state;
            }
            key -= bits + acc ^ ((acc | key) ^ acc & 0x302);
            acc += (key + key) * 25 ^ ((key | acc) ^ key & 0xb3);
            // The multiplier is 1 to 128 and the divisor is at least 1, so sign, zero, NaN and
            // infinity pass through as in scaleDoubles.
            result[index] = values[index] * (((Integer.rotateLeft(state, 25) ^ key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Walks at most the first 16 rows and the first 16 cells of each row, skipping null rows and
     * allowing rows of different lengths. Every visited cell folds into key, state and acc, and
     * cells beyond those bounds do not affect the result. A null or empty matrix returns the
     * packing of the seed-derived start.
     */
    public long foldMatrix(int[][] matrix) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 439106007;
        int acc = reverse ^ 0x1a2c39d7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int[] parts = new int[4];
                    int value = matrix[row][column];
                    acc += (state + acc) * 357;
                    parts[0] = key * seed;
                    parts[1] = seed ^ acc;
                    parts[2] = (value + key) * 985;
                    parts[3] = key + key;
                    // Four rounds each rotate acc by the low five bits of one precomputed part;
                    // the cell value enters only through parts[2].
                    for (int part = 0; part < 4; part++) {
                        acc ^= (key + acc) * 389 - Integer.rotateRight(acc, parts[part] & 0x1f);
                    }
                    state = (acc >>> (key & 0x1f)) + acc * seed;
                    int folded = key ^ ((seed | state) ^ state & 0x389) - (key + acc) * 485;
                    key = folded + state * folded;
                }
            }
        }
        // The high half takes rotateLeft(state, 29) ^ key ^ acc and the low half the masked state,
        // as in foldLongs.
        return (long) (Integer.rotateLeft(state, 29) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Emits one char per input char over the first 64 chars read last to first, so the output
     * length is min(length, 64). Each output char depends on every char read before it through the
     * carried key, state and acc.
     */
    public String scrambleString(String text) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 439106196;
        int acc = reverseBytes ^ 0x1a2c3a94;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reading starts at index length - 1 of the capped length, so only the first 64 chars
            // are read, in reverse.
            char ch = text.charAt(length - 1 - index);
            int[] parts = {acc + state, key >> (seed & 0x1f), key - key};
            for (int part = 0; part < 3; part++) {
                key ^= (parts[part] + acc) * 813 - (acc ^ state);
            }
            key -= state << (acc & 0x1f) ^ (Integer.lowestOneBit(acc) ^ key);
            int mix = acc + ((key >>> (key & 0x1f)) - (Integer.reverse(ch) ^ acc)) + state * state;
            acc = mix + ((seed | state) ^ state & 0x1d4 ^ mix + mix);
            // An unsigned shift by the char's low five bits: 'A' (65) shifts by 1, and ' ' (32)
            // shifts by 0, leaving state unchanged.
            state >>>= ch & 0x1f;
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(state, 28) + acc ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 chars in order into one int, keyed by tweak ^ seed. Chars past 64 do not
     * change the result, and null hashes the same as empty text.
     */
    public int hashString(String text, int tweak) {
        int mixed = tweak ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 439105920;
        int acc = reverse ^ 0x1a2c3980;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // mixed - (mixed + state) equals -state under wrapping arithmetic, so state 5 gives
            // diff -5.
            int diff = mixed - (mixed + state);
            int mix;
            // An unsigned shift never increases a non-negative state, so the test holds for it. A
            // negative state shifted by 1 to 31 becomes non-negative and fails the test; it holds
            // only when diff's low five bits are 0.
            if (state >>> (diff & 0x1f) <= state) {
                Integer.highestOneBit(state);
                mix = diff - seed ^ (Integer.bitCount(diff) ^ diff);
            } else {
                mix = state + ((diff >>> (seed & 0x1f)) - (state << (ch & 0x1f)));
            }
            int[] parts = {seed ^ mix, Integer.highestOneBit(mix) ^ mix, Integer.bitCount(diff) ^ acc, (diff + ch) * 91};
            for (int part = 0; part < 4; part++) {
                Integer.highestOneBit(parts[part]);
            }
            int folded = (Integer.reverse(ch) ^ acc) + (mix + acc);
            state = (mix >> (seed & 0x1f)) - (mix & 0x1ae ^ (mix | folded));
            mixed = folded - (Integer.rotateLeft(folded, acc & 0x1f) + Integer.rotateRight(state, seed & 0x1f));
        }
        return Integer.rotateLeft(state, 18) - acc ^ mixed;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs, each packing two ints from the carried chain.
     * count also seeds mixed and fixes the positions, so each count starts from its own values.
     */
    public List<Long> longSeries(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int state = 439105263;
        int acc = bitCount ^ 0x1a2c36ef;
        List<Long> series = new ArrayList<>();
        // Clamps count to 0 to 64: a negative count gives an empty list, and 100 gives 64 entries.
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            // Positions run from length - 1 down to 0, so the first list element uses the highest
            // position.
            int position = length - 1 - index;
            int shift = acc & 0x1f;
            int mix = mixed - Integer.rotateLeft(mixed, shift);
            acc = (mix >>> shift) + (state + position) * 335;
            int stateShift = state & 0x1f;
            Integer.rotateLeft(mix, stateShift);
            Integer.highestOneBit(mix);
            // state, stateShift and acc do not change inside these rounds, so each adds the same
            // term, four times that term in all.
            for (int round = 0; round < 4; round++) {
                mix += state >>> stateShift ^ (Integer.highestOneBit(state) ^ acc);
            }
            int rounds = 3;
            // Runs three passes with next at 2, 1 and 0; the exit test follows the decrement.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(state) ^ mix) != next) {
                    acc ^= mix * mix + (mix << (acc & 0x1f));
                } else {
                    mix += (state + acc) * 291 + (seed + state);
                }
                rounds = next;
            }
            int folded = mix - (state - position);
            state -= state * position + ((state | position) ^ state & 0x66);
            mixed = folded - position + (seed ^ state);
            // The high half takes (rotateLeft(state, 2) - acc) ^ mixed and the low half the masked
            // state; the long is then boxed into the list.
            series.add(Long.valueOf((long) (Integer.rotateLeft(state, 2) - acc ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return series;
    }

    /**
     * Mixes two ints with seed through a three-round loop and a two-part fold into one int.
     */
    public int mixPair(int left, int right) {
        // mixed is symmetric in left and right; left is read on its own again in the final
        // expression.
        int mixed = right ^ left ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x1a2c3985;
        int work = mixed - (439105925 + acc) * 39;
        int offset = 0x1a2c3985 ^ 439105925 + work;
        int mix = acc ^ (work ^ acc ^ (work + acc) * 547);
        int rounds = 3;
        do {
            // & binds before ^, and the result is compared signed with work.
            if (((work | mix) ^ work & 0x384) >= work) {
                mix += Integer.rotateRight(mix, mix & 0x1f) + (seed + work) * 467;
            } else {
                work -= (Integer.reverseBytes(mix) ^ offset) + (work + rounds);
            }
        } while (--rounds > 0);
        int[] parts = {(work | mix) ^ work & 0x249, Integer.rotateRight(work, mix & 0x1f)};
        for (int part = 0; part < 2; part++) {
            int value = parts[part];
            work += mix - value - (value + offset) * 405;
        }
        // Parsed as work ^ (rotateLeft(offset, 15) - (mix ^ ((mix ^ mix) - left * mix))); mix ^
        // mix is zero, so the inner term is mix ^ -(left * mix).
        return work ^ Integer.rotateLeft(offset, 15) - (mix ^ (mix ^ mix) - left * mix);
    }

    /**
     * Reads the first 64 chars in order and cuts them into non-empty pieces at hash-chosen points.
     * Joining the pieces gives the first min(length, 64) chars unchanged, and null or empty text
     * gives an empty array.
     */
    public String[] splitByHash(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 439105606;
        int acc = bitCount ^ 0x1a2c3846;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mix = state ^ acc >>> (acc & 0x1f);
            key += (key + mix) * 335 ^ acc - acc;
            state = mix ^ (mix ^ key);
            acc += seed * acc + state * acc;
            for (int round = 3; round > 0; round--) {
                // A signed comparison; when acc - key overflows, the branch follows the wrapped
                // difference.
                if (acc - key >= 2) {
                    acc -= key - acc ^ key >> (key & 0x1f);
                } else {
                    acc = state << (acc & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            int[] terms = {acc ^ acc, Integer.bitCount(acc) ^ acc, state + state};
            for (int term = 0; term < 3; term++) {
                state ^= terms[term] + acc ^ key - key;
            }
            builder.append(ch);
            // A piece ends after the current char when the bit of value 2 in the mixed value is
            // clear.
            if (((Integer.rotateLeft(state, 13) ^ key ^ acc) & 2) == 0) {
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
     * Reads the first 64 chars from last to first and cuts them into non-empty pieces whose joined
     * text is that reversed prefix. The branch for each char compares part of the carried state
     * with the char's code.
     */
    public String[] splitReversedByCharHash(String text) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 439105788;
        int acc = reverse ^ 0x1a2c38fc;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // The char widens to its code, 0 to 65535. A value at or above it takes the first
            // update, so any negative acc ^ seed goes to the else branch.
            if ((acc ^ seed) >= ch) {
                state -= ((acc | acc) ^ acc & 0x8a) + (acc ^ key);
                key -= acc + acc;
            } else {
                acc ^= ((key | ch) ^ key & 0x219) - seed * acc;
            }
            state ^= state + state - (Integer.reverse(ch) ^ acc);
            Integer.rotateRight(key, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                key = Integer.rotateLeft(key, acc & 0x1f) - ((seed | acc) ^ acc & 0x1e2);
            }
            int mix = key + ((key | acc) ^ key & 0x31f);
            key = (seed + acc) * 957 - (mix & 0x2de ^ (mix | ch));
            builder.append(ch);
            // A piece ends when the bit of value 2 in rotateLeft(state, 22) ^ key ^ acc is clear.
            if (((Integer.rotateLeft(state, 22) ^ key ^ acc) & 2) == 0) {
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
     * Hashes the first 64 chars, read last to first, into one int keyed by tweak ^ seed; null
     * hashes the same as empty text.
     */
    public int hashStringReversed(String text, int tweak) {
        int mixed = tweak ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 439105858;
        int acc = reverse ^ 0x1a2c3942;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            acc += state - acc - mixed * state;
            Integer.rotateLeft(state, mixed & 0x1f);
            // Each pass doubles acc and subtracts state, which does not change here, so after
            // three passes acc becomes 8 * acc - 7 * state.
            for (int round = 0; round < 3; round++) {
                acc += acc - state;
            }
            mixed -= Integer.rotateLeft(acc, ch & 0x1f) - (mixed + acc) * 751;
            int rounds = 3;
            do {
                // A signed comparison: a negative acc ^ state or one below 3 rescrambles acc, and
                // any other value rebuilds mixed.
                if ((acc ^ state) < 3) {
                    acc ^= acc + seed - (seed + acc) * 705;
                } else {
                    mixed = (state >>> (mixed & 0x1f)) + Integer.rotateRight(mixed, seed & 0x1f);
                }
            } while (--rounds > 0);
            state -= state * mixed ^ Integer.rotateLeft(acc, mixed & 0x1f);
        }
        return Integer.rotateLeft(state, 10) + acc ^ mixed;
    }

    /**
     * Maps one int through a shift-heavy start, four conditional rounds and a final fold.
     */
    public int mixIntShifted(int input) {
        int mixed = seed ^ input;
        int acc = Integer.reverseBytes(mixed) ^ 0x1a2c3768;
        int work = mixed - Integer.rotateRight(acc, 8);
        // - binds tighter than <<, so (439105384 - (0x1a2c3668 ^ (acc + work))) is shifted left by
        // seed's low five bits before (bitCount(input) ^ work) is subtracted.
        int shifted = (439105384 - (0x1a2c3668 ^ acc + work) << (seed & 0x1f)) - (Integer.bitCount(input) ^ work);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // acc * acc wraps, so it can be negative and the comparison can go either way for
            // large acc.
            if (acc * acc > shifted) {
                work += acc * work - (seed + work) * 65;
            } else {
                // highestOneBit(s) ^ s clears the top set bit, so this adds the top bit plus next
                // to shifted: with shifted 5 and next 3, 5 + 5 + 3 - 1 = 12.
                shifted += shifted + next - (Integer.highestOneBit(shifted) ^ shifted);
            }
            rounds = next;
        }
        int folded = ((seed | acc) ^ acc & 0x143) - work * acc ^ acc;
        return work ^ Integer.rotateLeft(shifted, 18) - folded;
    }

    /**
     * Mixes two ints with seed, choosing a start from a signed comparison, then runs four
     * shift-and-square rounds.
     */
    public int mixPairConditional(int left, int right) {
        int mixed = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 439105803;
        int acc = reverseBytes ^ 0x1a2c390b;
        int mix = mixed ^ (Integer.reverse(mixed) ^ acc);
        int folded;
        // A signed comparison against the constant that also starts state; only the first branch
        // reads left on its own.
        if (((mix | acc) ^ mix & 0x2ba) <= 439105803) {
            // mix ^ (x ^ mix) reduces to x, so on this path folded is bitCount(seed).
            folded = mix ^ (Integer.bitCount(seed) ^ mix);
            state = 439105803 + (seed + acc + (439105803 - left));
        } else {
            folded = mix ^ (acc >>> (seed & 0x1f)) + (acc ^ acc);
        }
        int value = folded - ((acc ^ acc) - (acc - acc));
        int scaled = (state + state) * 13 ^ acc;
        for (int round = 0; round < 4; round++) {
            // The right shift applies to the whole sum and uses scaled's low five bits, which stay
            // the same across the four rounds.
            value = (value + (value + scaled ^ (Integer.highestOneBit(scaled) ^ state)) >> (scaled & 0x1f)) + scaled * scaled;
        }
        return value ^ Integer.rotateLeft(state, 28) - scaled;
    }

    /**
     * Counts the first 32 names under trimmed-name-plus-suffix keys in first-seen order, as
     * countSuffixedKeys does. Here a null name hashes as 0 and counts under the bare suffix.
     */
    public Map<String, Integer> countSuffixedKeysRotating(String[] names) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 439105323;
        int acc = reverseBytes ^ 0x1a2c372b;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String name = names[index];
            int hashCode = name == null ? 0 : name.hashCode();
            int mix = acc - ((state | seed) ^ state & 0x2ac);
            state ^= state * state + (state - mix);
            // A signed comparison: a rotated mix below 6, including any negative value, pulls the
            // name hash into key, and otherwise key takes shift terms.
            if (Integer.rotateRight(mix, seed & 0x1f) < 6) {
                key = (key >> (key & 0x1f)) - (key - mix) - (hashCode + state);
            } else {
                int shift = mix & 0x1f;
                key ^= (mix << shift) + (state >>> shift);
            }
            acc = Integer.rotateRight(state, seed & 0x1f);
            String suffixed = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 30) - acc ^ key) & 0x1f);
            Integer previous = counts.get(suffixed);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(suffixed, total);
        }
        return counts;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1. The scan runs to the end, so later matches replace earlier ones.
     */
    public int findLastMatchingIndexRotating(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 439106071;
        int acc = bitCount ^ 0x1a2c3a17;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int high = Integer.highestOneBit(acc) ^ mixed;
            int mix = mixed + (Integer.rotateLeft(mixed, value & 0x1f) ^ high);
            int rounds = 2;
            do {
                // The loop runs twice, with rounds 2 then 1, and state drops by mix + rounds each
                // time.
                acc += Integer.rotateRight(mix, seed & 0x1f) ^ (seed ^ state);
                state -= mix + rounds;
            } while (--rounds > 0);
            int sum = acc + state;
            mixed = sum - (Integer.bitCount(acc) ^ state);
            state += sum * 905;
            if ((Integer.rotateLeft(state, 18) + acc ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds at most 16 rows by 16 cells, skipping null rows, into one long, with the same bounds
     * and empty-input behavior as foldMatrix but a different per-cell chain.
     */
    public long foldMatrixRounds(int[][] matrix) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 439105776;
        int acc = reverseBytes ^ 0x1a2c38f0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int keyShift = key & 0x1f;
                    int base = (key + acc) * 253 + Integer.rotateRight(key, keyShift) + acc;
                    int rounds = 2;
                    do {
                        // (key | key) is key, so this compares key ^ (key & 0x153), which is key
                        // with those mask bits cleared, with the round counter 2 or 1.
                        if (((key | key) ^ key & 0x153) == rounds) {
                            state = (state >> (value & 0x1f)) - state * value;
                        } else {
                            state -= key + state;
                        }
                    } while (--rounds > 0);
                    int[] parts = new int[3];
                    int rotateLeft = Integer.rotateLeft(state, keyShift);
                    state ^= rotateLeft + ((key | seed) ^ key & 0x26e);
                    acc = (Integer.bitCount(seed) ^ state) + (base + key);
                    int valueShift = value & 0x1f;
                    // Signed and unsigned shifts by the cell's low five bits; a cell of 33 shifts
                    // by 1.
                    parts[0] = key >> valueShift;
                    parts[1] = state >>> valueShift;
                    parts[2] = acc * state;
                    for (int part = 0; part < 3; part++) {
                        acc += parts[part] + state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 1) - acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives one int for each of the first 32 elements, with key, state and acc carried between
     * them. It then insertion-sorts the derived values with the same stable rule as
     * scrambleAndInsertionSort; a null array gives an empty array.
     */
    public int[] mixAndInsertSort(int[] values, boolean descending) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 439105705;
        int acc = bitCount ^ 0x1a2c38a9;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int mix = state ^ (acc + value) * 911;
            key -= Integer.lowestOneBit(mix) ^ acc ^ (Integer.reverse(value) ^ acc);
            int folded;
            // This is an equality after a wrapped multiply. Only when it holds is key replaced by
            // mix * value and folded built from acc and seed masks.
            if ((key + seed) * 659 == key) {
                folded = (acc | seed) ^ acc & 0xf3 ^ ((seed | acc) ^ acc & 0x1de) ^ acc;
                key = mix * value;
            } else {
                folded = acc * mix + (acc << (seed & 0x1f));
            }
            int combined = mix ^ Integer.highestOneBit(value) ^ (folded ^ folded);
            state = combined - (seed ^ combined ^ (Integer.highestOneBit(key) ^ key));
            acc = folded ^ state - seed;
            result[index] = Integer.rotateLeft(state, 1) + acc ^ key;
        }
        // The stable insertion sort: equal values keep their order, and descending flips the
        // comparison to <.
        for (int pos = 1; pos < count; pos++) {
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
