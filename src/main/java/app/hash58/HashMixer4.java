/*
 * Scrambles ints, int pairs, long arrays, int matrices, strings, string maps and doubles into
 * ints, packed longs, printable codes, chunk lists, bucketed maps and tag counts. Each method
 * works alone: it reads the public `seed` field and fixed constants, keeps its working variables
 * local, and returns a fresh result. Apart from mixWithHelper, which also goes through HashMixer7,
 * the same seed and input always give the same output. Inputs are capped: arrays at 32 elements,
 * strings at 64 characters, matrices at 16 by 16 and generateLongs at 64 values. A null array,
 * string or map counts as empty.
 */
package app.hash58;

import hashing16.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing routines driven by {@link #seed}.
 */
public final class HashMixer4 {

    /**
     * Public and mutable. Every method reads it at call time, and several read it again inside
     * their loops, so a new value changes every later result. No method writes it.
     */
    public int seed = 723969;
    public final long key;

    public HashMixer4() {
        key = 527913831L;
    }

    /**
     * Mixes one int with the seed through a few derived words, runs a short shift loop, and folds
     * the words into the result.
     */
    public int mixBitsInt(int input) {
        int h   = seed ^ input;
        int b   = Integer.reverseBytes(h) ^ 0x1F7756DE;
        int c   = b ^ (Integer.highestOneBit(input) ^ h) + (b ^ b);
        int d   = 527914718 - (seed ^ h);
        // Only the low five bits of input set the rotation: an input of 37 rotates by 5.
        int acc = h - Integer.rotateLeft(h, input & 0x1F);

        // Each of the four rounds shifts c by the five low bits of the current d, so every round's
        // shift depends on the round before. The shift is arithmetic and keeps c's sign.
        for (int round = 0; round < 4; round++) {
            int s = d & 0x1F;
            d    -= c >> s;
        }

        // Addition binds tighter than XOR, so the rotated d is added to c first and the sum is
        // then XORed with acc.
        return acc ^ (Integer.rotateLeft(d, 14) + c);
    }

    /**
     * Walks the first 32 values at most and derives a candidate from the evolving state at each
     * index. It returns the last index whose candidate equals target, or -1 when nothing matches
     * or the array is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mixed = this.seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 527913912;
        int state = bitCount ^ 0x1f7753b8;
        // With 50 values, only indices 0 to 31 are looked at.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            // This simplifies to (acc + state) * 861 - seed under wrap-around arithmetic.
            int step = state - (state + seedValue - (acc + state) * 861);
            acc ^= mixed - acc;
            mixed -= mixed >>> (seedValue & 0x1f);
            // mixed - mixed is always zero, so this branch is taken exactly when step is not zero.
            if (mixed - mixed != step) {
                int folded = step ^ acc;
                state = folded ^ (folded + value) * 411 - (value + acc);
            } else {
                // Here step is zero, so the shift and both differences are zero and state becomes
                // 0.
                state = step - (step >>> (step & 0x1f) ^ step - step);
            }
            // The loop never stops early: a later match replaces an earlier found index.
            if ((Integer.rotateLeft(acc, 3) ^ mixed ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into a low and a high int word, one element at a time, and packs both
     * words into the returned long. A null or empty array returns the starting words packed the
     * same way.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 527914032;
        int high = reverse ^ 0x1f775430;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORing the upper half into the lower half keeps both halves in play:
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int mix = state + (state - this.seed - (Integer.highestOneBit(state) ^ low));
            int rotated = low + (Integer.rotateRight(high, this.seed & 0x1f) ^ (low ^ mix));
            int combined = rotated + (high ^ folded ^ Integer.rotateRight(rotated, high & 0x1f));
            int acc;
            // The wrap-around sum of mix and folded must exactly equal combined to take the first
            // branch; otherwise acc is combined shifted arithmetically by folded's low five bits.
            if (mix + folded == combined) {
                mix += this.seed + combined - (combined - folded);
                acc = combined ^ combined + high + (Integer.reverse(high) ^ combined);
            } else {
                acc = combined >> (folded & 0x1f);
            }
            state = mix ^ this.seed + high;
            int round = 3;
            // The do-while runs three times, with round set to 3, 2 and 1, and bitCount(round)
            // gives 2, 1 and 1.
            do {
                state ^= state - folded;
                acc += Integer.bitCount(round) ^ high ^ acc * state;
            } while (--round > 0);
            // low is rebuilt from high alone, so an element's effect carries over to the next
            // element only through acc.
            low = high >> (acc & 0x1f);
        }
        // The upper 32 bits are ((rotl(low,17) - high) ^ state). low is masked to 32 unsigned bits
        // first, so a negative low such as -1 adds 0x00000000ffffffffL and cannot spill sign bits
        // into the upper half.
        return (long) (Integer.rotateLeft(low, 17) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs like foldLongs, but a two-bit selector drawn from low picks how state
     * or high is updated before a fixed two-round mix.
     */
    public long foldLongsSwitched(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 527914069;
        int high = reverse ^ 0x1f775455;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int doubled = low + low;
            // The two low bits of doubled choose how high or state is updated for this element.
            int branch = doubled & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            int seedValue = this.seed;
                            high ^= (state << (seedValue & 0x1f)) + (seedValue ^ state);
                        } else {
                            delta = Integer.rotateLeft(high, this.seed & 0x1f);
                            state += delta;
                        }
                    } else {
                        delta = this.seed + high;
                        state += delta;
                    }
                } else {
                    high ^= low * low + (low << (state & 0x1f));
                }
            } else {
                high -= (folded ^ low) + Integer.rotateRight(state, this.seed & 0x1f);
            }
            int mix = high - ((this.seed + state) * 549 ^ (low ^ state));
            int acc = mix + (Integer.rotateLeft(mix, low & 0x1f) ^ doubled);
            // Runs two rounds: the loop breaks once rounds reaches zero, and next is taken before
            // that check.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds tighter than ^, so this is (low | acc) ^ (acc & 0x3ae).
                low = (low | acc) ^ acc & 0x3ae;
                acc = acc ^ state ^ Integer.rotateLeft(state, acc & 0x1f);
                rounds = next;
            }
            high = acc + state ^ this.seed + acc;
            state -= Integer.reverseBytes(high) ^ low;
        }
        // Packs the words as in foldLongs: (rotl(low,30) + high) ^ state in the upper half and low
        // zero-extended in the lower half.
        return (long) (Integer.rotateLeft(low, 30) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Spreads the first 32 values at most into 13 buckets keyed 0 to 12. Each value is stored
     * XORed with the high word current at that step, not as given.
     */
    public Map<Integer, List<Integer>> groupIntoThirteen(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 527914347;
        int high = reverse ^ 0x1f77556b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A TreeMap returns its buckets in ascending key order, whatever order they were filled
        // in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            // Reads the capped prefix backwards: with 40 values, indices 31 down to 0 are visited
            // and the rest are ignored.
            int value = values[count - 1 - index];
            state += (low | low) ^ low & 0x3c7;
            int product = high * state;
            int acc = low + product;
            int round = 4;
            do {
                if ((acc + high) * 629 >= acc) {
                    acc += (high | high) ^ high & 0x2b6;
                } else {
                    acc -= state ^ round ^ product;
                }
            } while (--round > 0);
            low = Integer.reverse(value) ^ high;
            // The comparison uses wrap-around sums, so it is not the same as low <= 0. For example
            // high = Integer.MAX_VALUE and low = 1 sum to Integer.MIN_VALUE and take this branch.
            if (low + high <= high) {
                low += (state + high) * 189 + (Integer.reverseBytes(state) ^ state);
                state ^= low - state + (low + state) * 293;
            } else {
                high = (low + state) * 753;
            }
            int rotated = high ^ Integer.rotateRight(high, low & 0x1f);
            high = rotated ^ rotated + value + (rotated + low) * 367;
            // Masking the sign bit keeps the remainder non-negative. A mixed word of -1 becomes
            // 2147483647, which is 10 mod 13.
            int bucket = ((Integer.rotateLeft(low, 5) + high ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // A list is created on a bucket's first hit, so every returned list holds at least one
            // value, in visiting order.
            list.add(Integer.valueOf(value ^ high));
        }
        return map;
    }

    /**
     * Copies every entry into a new insertion-ordered map. The key becomes prefix + key + a hex
     * tag from a state that evolves across entries, and the value is its string form.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 527914341;
        int high = reverseBytes ^ 0x1f775565;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new empty map, not null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries are
            // still copied.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            if (low < 1) {
                // low - (low - high) is high, so this sets low to high.
                low -= low - high;
            } else {
                state -= (Integer.reverse(high) ^ low) - (state + high) * 479;
            }
            int mix = high + ((this.seed ^ low) - hashCode * state);
            high = mix + ((state | mix) ^ state & 0x32d ^ mix + state);
            low -= high >> (high & 0x1f);
            // toHexString writes the 32 bits unsigned in one to eight digits, with -1 giving
            // "ffffffff". If two composed keys coincide, the later value replaces the earlier one
            // but keeps the first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(low, 12) ^ state ^ high),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Runs the seeded input through four schedule words in a fixed order, then folds a difference
     * and a tail term into the result.
     */
    public int mixWithSchedule(int input) {
        int[] schedule = new int[4];
        int h = this.seed ^ input;
        int b = Integer.reverseBytes(h) ^ 0x1f7754db;
        int seedValue = this.seed;
        // The schedule is built from h and b before the loop changes h, so these words depend on
        // the input as first mixed with the seed.
        schedule[0] = 527914203 - seedValue;
        schedule[1] = seedValue + b;
        schedule[2] = 527914203 << (h & 0x1f);
        schedule[3] = Integer.reverseBytes(527914203) ^ 0x1f7754db;
        // Order matters: each round rotates the current h by the low five bits of the next
        // schedule word, so swapping two words changes the result.
        for (int index = 0; index < 4; index++) {
            int rotateLeft = Integer.rotateLeft(h, schedule[index] & 0x1f);
            h = (h ^ Integer.reverseBytes(schedule[index])) + rotateLeft;
        }
        // A right rotation by 27 is the same as a left rotation by 5.
        int rotateRight = Integer.rotateRight(b, 27);
        int current = this.seed;
        // diff is h minus h XOR the constant, a value that depends only on h's bits where the
        // constant has ones.
        int diff = h - (h ^ 0x1f7754db);
        int tail = b - (rotateRight ^ b << (current & 0x1f))
                - (Integer.rotateLeft(527914203, current & 0x1f) - (Integer.lowestOneBit(input) ^ diff));
        // Here * binds first, then + and -, then ^: the sum on the left is XORed with diff and
        // then with (rotl(constant,10) - tail).
        return 527914203 + diff + (diff + diff) * 199 ^ diff ^ Integer.rotateLeft(527914203, 10) - tail;
    }

    /**
     * Works like tagKeys, keeping insertion order and mapping null to an empty map or empty
     * prefix. The hex tag comes from a four-round mix of each key's hashCode and a three-step
     * schedule.
     */
    public Map<String, String> tagKeysRotated(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 527913851;
        int high = reverseBytes ^ 0x1f77537b;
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
            int mix = low ^ (this.seed ^ high);
            state ^= state ^ state;
            int round = 4;
            do {
                // The comparison is signed, so a rotation that sets the top bit yields a negative
                // value and falls to the else branch.
                if (Integer.rotateLeft(mix, round & 0x1f) > 9) {
                    mix ^= (state | hashCode) ^ state & 0x2b8 ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    state += Integer.rotateRight(mix, this.seed & 0x1f);
                }
            } while (--round > 0);
            // All three step words are taken from mix and high before the loop, so the updates to
            // state below do not feed into them.
            int[] steps = {(mix | high) ^ mix & 0x311, high >>> (high & 0x1f), mix - this.seed};
            for (int step = 0; step < 3; step++) {
                // Each step multiplies state into itself, so a state of zero stays zero through
                // all three steps.
                state -= steps[step] * state;
            }
            low = mix + mix * mix;
            high ^= high * state;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(low, 4) - high ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like lastMatchIndex, returns the last of the first 32 indices whose derived candidate equals
     * target, or -1. Each element gets a four-round inner loop.
     */
    public int lastMatchIndexLooped(int[] values, int target) {
        int mixed = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 527914761;
        int state = reverseBytes ^ 0x1f775709;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            int step = state + (state + seedValue);
            mixed -= mixed >>> (seedValue & 0x1f);
            acc ^= acc + step ^ ((step | step) ^ step & 0x151);
            int round = 4;
            // Four rounds: next takes 3, 2, 1 and 0 and also serves as the rotation distance for
            // mixed.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                step -= mixed + step ^ ((mixed | mixed) ^ mixed & 0x33a);
                acc = mixed * mixed - Integer.rotateRight(mixed, next & 0x1f);
                round = next;
            }
            // The element enters through the arithmetic shift of acc by its low five bits and
            // through its reversed bytes, which is the only path by which values reach the
            // candidate.
            state = step + (acc >> (value & 0x1f) ^ (Integer.highestOneBit(mixed) ^ mixed)) + (Integer.reverseBytes(value) ^ acc);
            // The candidate is (rotl(acc,7) - state) ^ mixed. A later match replaces an earlier
            // found index.
            if ((Integer.rotateLeft(acc, 7) - state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into low and high words, visiting row by row. Null rows
     * are skipped and each row uses its own length, so jagged arrays work.
     */
    public long foldMatrix(int[][] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 527914058;
        int high = bitCount ^ 0x1f77544a;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = values[row][column];
                    for (int round = 0; round < 3; round++) {
                        // The multiplication can wrap, so large states may still come out below
                        // 14.
                        if ((state + round) * 181 < 14) {
                            state += (low + state) * 903 + (Integer.highestOneBit(this.seed) ^ low);
                        } else {
                            high -= state * round;
                        }
                    }
                    int branch = state * state & 3;
                    if (branch != 0 && branch != 1) {
                        state -= (low + low) * 389 + (low - low);
                    }
                    // & binds before ^ and ^ before +, so this is ((state | value) ^ (state &
                    // 0x391)) + (seed + high).
                    low = ((state | value) ^ state & 0x391) + (this.seed + high);
                    int mix = high - ((low >>> (value & 0x1f)) - (value + low) * 57);
                    state += (state | mix) ^ state & 0x118;
                    // mix - (mix + low) reduces to -low, so high ends each cell as the negation of
                    // low.
                    high = mix - (mix + low);
                }
            }
        }
        // The upper half holds (rotl(low,22) - high) ^ state and the lower half holds low
        // zero-extended.
        return (long) (Integer.rotateLeft(low, 22) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 characters as one character from 32 to 95 ASCII, so the output
     * is exactly as long as the capped input.
     */
    public String encodeForward(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int low = 527913898;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mix = (low + low) * 99;
            // With round starting at 1 the loop body runs once per character.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mix += Integer.rotateLeft(state, low & 0x1f);
                low = this.seed * state ^ state >> (mix & 0x1f);
                round = next;
            }
            int seedValue = this.seed;
            int masked = (mix | seedValue) ^ mix & 0x1e7;
            state = masked + (masked - ch);
            low += (mix + low) * 683;
            int acc = mix ^ (low + ch) * 215;
            // The two low bits of the scaled sum choose one of four ways to fold acc into state,
            // or for value 2, ch into acc.
            int branch = (low + seedValue) * 649 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (state + acc) * 235;
                    } else {
                        acc ^= ch + state;
                    }
                } else {
                    state += (seedValue + acc) * 305;
                }
            } else {
                state += (acc >> (acc & 0x1f)) + (seedValue ^ state);
            }
            // Masking to six bits and adding 32 keeps the output printable: 0 gives a space and 63
            // gives an underscore.
            builder.append((char) (((Integer.rotateLeft(low, 23) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with the seed through derived words, a three-round loop and a final fold of
     * several shifted and rotated terms.
     */
    public int mixInt(int input) {
        int h = seed ^ input;
        int b = Integer.reverseBytes(h) ^ 0x1f7753bf;
        int c = b ^ (b + 527913919) * 689 + seed * b;
        int d = 527913919 - ((c | input) ^ c & 0x29b);
        // d and h do not change inside the loop, so c drops by the same masked value three times,
        // which equals one subtraction of three times that value.
        for (int round = 0; round < 3; round++) {
            c -= (d | h) ^ d & 0x1bc;
        }
        int shifted = c - (h << (input & 0x1f));
        // Arithmetic comes first, then XOR. The result is (shifted - input + d>>seed) ^ (h + ...)
        // ^ (rotl(d,16) - shifted), and the shifts use the low five bits of seed and h.
        return shifted - input + (d >> (seed & 0x1f)) ^ h + ((d >> (h & 0x1f)) + (shifted + h) * 767)
                ^ Integer.rotateLeft(d, 16) - shifted;
    }

    /**
     * Encodes the first 64 characters in reverse order into characters from 32 to 95, so the
     * output length matches the capped input.
     */
    public String hashReversed(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 527914389;
        int high = reverseBytes ^ 0x1f775595;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // For "abc", the characters are processed as c, b, a, and the output has the same
            // order.
            char ch = input.charAt(length - 1 - index);
            int seedValue = this.seed;
            int base = high + (high - seedValue) + (low << (seedValue & 0x1f));
            for (int round = 0; round < 4; round++) {
                // The test runs for rounds 0 to 3 and compares low - round with round. Wrap-around
                // means a low near Integer.MIN_VALUE can pass it for round 0 yet fail it later.
                if (low - round < round) {
                    low = low * base + (this.seed + state) * 13;
                } else {
                    state += (low << (round & 0x1f)) - base * low;
                }
            }
            int mix = base ^ ch * state;
            int pass = 3;
            // Three passes, each using state's low five bits both to rotate state right and to
            // rotate low left.
            do {
                int shift = state & 0x1f;
                mix = mix - (Integer.rotateRight(state, shift) - Integer.rotateLeft(low, shift)) ^ (Integer.bitCount(this.seed) ^ state);
            } while (--pass > 0);
            state += state * mix;
            high = mix ^ ((low | low) ^ low & 0x2da);
            // The output character is ((rotl(low,23) - high) ^ state) & 0x3f plus 32.
            builder.append((char) (((Integer.rotateLeft(low, 23) - high ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies entries like tagKeys, keeping insertion order and mapping null to an empty map or
     * empty prefix. The tag comes from two rounds that fold each key's hashCode into high.
     */
    public Map<String, String> tagKeysShifted(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 527913907;
        int high = reverseBytes ^ 0x1f7753b3;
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
            int round = 2;
            // Runs twice. Each round XORs mix with a copy of itself rotated by mix's own low five
            // bits.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int mix = high ^ (high + low ^ high - hashCode);
                high = mix ^ Integer.rotateLeft(mix, mix & 0x1f);
                round = next;
            }
            state += (Integer.reverse(state) ^ low) + ((high | state) ^ high & 0x395);
            // low - low is zero, so this reduces to low -= hashCode + high.
            low -= hashCode + high ^ low - low;
            high ^= Integer.rotateRight(state, this.seed & 0x1f);
            // The hex tag is (rotl(low,11) + high) ^ state, written unsigned.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(low, 11) + high ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts tags built from the first 32 names: each name is trimmed and given a hex suffix from
     * 0 to 1f taken from an evolving state. Equal tags add up.
     */
    public Map<String, Integer> countTrimmedTags(String[] names) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 527914245;
        int high = reverseBytes ^ 0x1f775505;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String name = names[index];
            // A null name hashes as 0 and later becomes an empty base, so it still yields a tag.
            int hash = name == null ? 0 : name.hashCode();
            if ((state ^ low) > high) {
                int folded = high ^ Integer.highestOneBit(high);
                high = folded - (folded + folded) * 59;
            } else {
                low ^= low - hash - (state >> (low & 0x1f));
            }
            int[] steps = new int[3];
            low *= high;
            int seedValue = this.seed;
            // The shift uses the seed's low five bits, so a seed that is a multiple of 32 leaves
            // low unshifted.
            int shifted = low << (seedValue & 0x1f);
            high = shifted + shifted * seedValue;
            steps[0] = seedValue ^ low;
            steps[1] = Integer.rotateLeft(state, low & 0x1f);
            steps[2] = Integer.rotateLeft(low, this.seed & 0x1f);
            // The three step words are fixed before the loop; each round folds one into high with
            // a rotation by its low five bits.
            for (int step = 0; step < 3; step++) {
                int value = steps[step];
                high = high & 0x1b7 ^ (high | value) ^ Integer.rotateRight(low, value & 0x1f);
            }
            String original = names[index];
            // The suffix is masked to five bits, so it is one or two hex digits: "  ab " with
            // suffix value 26 becomes "ab1a".
            String tag = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(low, 10) - high ^ state) & 0x1f);
            // A first occurrence stores 1 and each repeat stores the previous count plus one.
            // Insertion order keeps the first position.
            Integer existing = map.get(tag);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(tag, total);
        }
        return map;
    }

    /**
     * Feeds input through a new HashMixer7's mixInt, then mixes that value with the seed over
     * three rounds and a selector drawn from acc.
     */
    public int mixWithHelper(int input) {
        int mixed = new HashMixer7().mixInt(input);
        int h = seed ^ mixed;
        int reverse = Integer.reverse(h);
        int acc = 527914231;
        int base = (reverse ^ 0x1f7754f7) + 527914231;
        // Three rounds. The bytes test either folds base, h and the helper's value into acc or
        // changes h alone.
        int round = 3;
        do {
            if ((Integer.reverseBytes(base) ^ base) == acc) {
                acc ^= base ^ h ^ (acc + mixed) * 395;
            } else {
                h -= (seed ^ h) - (h + round);
            }
        } while (--round > 0);
        int combined = (h ^ acc) - (acc - acc) ^ base;
        int branch = acc + acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                h ^= acc ^ acc;
            } else {
                acc = (Integer.reverseBytes(acc) ^ combined) - (seed + h) * 263;
            }
        } else {
            acc ^= (combined | combined) ^ combined & 0x3a;
        }
        // Addition binds tighter than XOR, so the rotated sum is added to combined before the
        // final XOR with h and the bit-count term.
        return h ^ (Integer.bitCount(combined) ^ combined)
                ^ Integer.rotateLeft(acc + ((Integer.bitCount(acc) ^ combined) + (seed + combined)), 2) + combined;
    }

    /**
     * Produces one packed long per position, counting down. The count is clamped to 0..64 and the
     * words evolve from a start mixed with the seed and the unclamped count.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int low = 527914143;
        int high = reverseBytes ^ 0x1f77549f;
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list, 10 gives ten values and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Positions descend from limit - 1 to 0, so the first long is built from the highest
            // position.
            int position = limit - 1 - index;
            int step = high + (Integer.rotateLeft(high, high & 0x1f) - (mixed ^ position)) + position;
            int masked = mixed & 0x340 ^ (mixed | step);
            high = step ^ (position ^ low);
            low -= (Integer.reverse(low) ^ high) - (low ^ high);
            mixed = masked - (masked << (high & 0x1f));
            int round = 2;
            do {
                low -= mixed - low + (mixed >>> (seed & 0x1f));
                high ^= (mixed + mixed) * 221;
            } while (--round > 0);
            // Each long holds (rotl(low,27) - high) ^ mixed in its upper half and low
            // zero-extended in its lower half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(low, 27) - high ^ mixed) << 32 ^ low & 0xffffffffL));
        }
        return list;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after any character
     * where the evolving word's three low bits are zero. Together the chunks rebuild the capped
     * text, and an empty text gives an empty list.
     */
    public List<String> splitIntoChunks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 527914634;
        int high = reverseBytes ^ 0x1f77568a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // & binds before ^, so this compares (high | state) ^ (high & 0x1ec) with low as
            // signed ints.
            if (((high | state) ^ high & 0x1ec) > low) {
                high = state << (this.seed & 0x1f);
                state ^= Integer.rotateRight(state, low & 0x1f);
            } else {
                state += Integer.reverse(this.seed) ^ low;
            }
            int mix = high + ((this.seed ^ state) + (low ^ ch));
            int folded = mix ^ (mix + low) * 35 - mix * ch;
            high = folded + ((low >> (folded & 0x1f)) - (low + low));
            int round = 2;
            // Two rounds, each folding low and high into each other with seed-dependent terms.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int seedValue = this.seed;
                high ^= low * seedValue ^ high >>> (low & 0x1f);
                low -= Integer.bitCount(seedValue) ^ state;
                round = next;
            }
            int seedValue = this.seed;
            low = (low + (state ^ seedValue) + seedValue) * 31;
            builder = builder.append(ch);
            // The character is appended before the test, so no chunk is empty and a break falls
            // right after that character.
            if (((Integer.rotateLeft(low, 27) - high ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever remains after the last break becomes a final, shorter chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds a matrix with the same 16-by-16 caps, null-row skip and per-row lengths as foldMatrix,
     * but with its own per-cell update.
     */
    public long foldMatrixSquared(int[][] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 527914397;
        int high = reverseBytes ^ 0x1f77559d;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = values[row][column];
                    int mix = low ^ (Integer.bitCount(state) ^ low) - (high + state) * 599;
                    state ^= (high + value) * 405 + (state + mix);
                    low = mix - (value ^ state ^ (Integer.reverseBytes(state) ^ mix));
                    int round = 2;
                    // Two rounds. low is overwritten with high squared each time, and high then
                    // changes by a term using next, which is 1 and then 0.
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        low = high * high;
                        high ^= (state + next) * 209;
                        round = next;
                    }
                }
            }
        }
        // The upper half holds (rotl(low,7) + high) ^ state and the lower half holds low
        // zero-extended.
        return (long) (Integer.rotateLeft(low, 7) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 indices whose derived candidate equals target, or -1. Each
     * element reshapes mixed through shifts set by its low five bits.
     */
    public int lastMatchIndexShifted(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 527914054;
        int state = reverse ^ 0x1f775446;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step;
            // Under wrap-around, state + acc > state is true when acc is positive and the sum does
            // not overflow, or when acc is negative and the sum wraps past Integer.MIN_VALUE.
            if (state + acc > state) {
                int shifted = acc ^ state << (state & 0x1f);
                step = shifted - (mixed ^ shifted);
            } else {
                step = acc ^ Integer.rotateRight(state, mixed & 0x1f);
            }
            int round = 3;
            // Three rounds. The test compares step, rotated by the seed's low bits, with mixed.
            do {
                if (Integer.rotateRight(step, seed & 0x1f) == mixed) {
                    step += mixed + step ^ mixed << (state & 0x1f);
                } else {
                    state += Integer.lowestOneBit(step) ^ mixed;
                }
            } while (--round > 0);
            int product = (seed + step) * 889 + (mixed ^ step);
            int shift = value & 0x1f;
            // The unsigned shift fills with zeros, so mixed is non-negative unless the element's
            // low five bits are zero.
            mixed = product >>> shift;
            acc = product - (mixed >> shift);
            // The candidate is rotl(acc,1) ^ mixed ^ state. A later match replaces an earlier
            // found index.
            if ((Integer.rotateLeft(acc, 1) ^ mixed ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps the first 32 ints one to one into a new array, with a word state carried from element
     * to element. A null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 527913971;
        int high = bitCount ^ 0x1f7753f3;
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
            high += low * high;
            // The two low bits of state XOR high choose one of four updates to low or high.
            int branch = (state ^ high) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        low = Integer.reverse(high) ^ state;
                        delta = (high | high) ^ high & 0x21;
                    } else {
                        delta = state * high;
                    }
                    low ^= delta;
                } else {
                    low = state << (high & 0x1f);
                }
            } else {
                // Only this branch brings the element itself into the words before the common
                // mixing below.
                high = state ^ value;
            }
            int mix = state ^ (Integer.lowestOneBit(state) ^ state) + (low - low);
            low -= (Integer.reverseBytes(low) ^ low) + (high + mix);
            int folded = mix ^ high * low;
            state = folded + folded ^ Integer.rotateLeft(high, this.seed & 0x1f);
            // Each output is (rotl(low,30) - high) ^ state, so two equal inputs at different
            // positions usually give different outputs.
            result[index] = Integer.rotateLeft(low, 30) - high ^ state;
        }
        return result;
    }

    /**
     * Builds one output character per input position for the first 64 positions, using three
     * rounds on low and state and then three passes on high and state.
     */
    public String encodeRepeated(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 527913891;
        int high = reverseBytes ^ 0x1f7753a3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int round = 0;
            int pass;
            // Three rounds. pass is set to 3 on each check, including the one that breaks, so the
            // do-while below always starts at 3.
            while (true) {
                pass = 3;
                if (round >= 3) {
                    break;
                }
                int product = high * low;
                if (product != high) {
                    low -= product + (high ^ low);
                } else {
                    state ^= ((state | round) ^ state & 0x146) - (low + high) * 839;
                }
                round++;
            }
            int shifted = state >> (state & 0x1f);
            int mix = shifted & 0x2fe ^ (this.seed | shifted);
            do {
                if ((Integer.reverse(state) ^ mix) > pass) {
                    high += high - mix ^ Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    state = (mix + mix) * 817 - state * mix;
                }
            } while (--pass > 0);
            int seedValue = this.seed;
            high ^= high + high ^ high * seedValue;
            low = mix - (seedValue + high);
            // Each character is ((rotl(low,16) - high) ^ state) & 0x3f plus 32, in the range 32 to
            // 95.
            builder.append((char) (((Integer.rotateLeft(low, 16) - high ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints and the seed, then runs three rounds that shift diff into state and fold
     * state's bit count into acc.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x1f77544e;
        int scaled = 0x1f77544e ^ acc * 527914062;
        int folded = mixed - ((scaled >> (seed & 0x1f)) + (scaled + scaled)) ^ scaled;
        int state = folded - Integer.rotateRight(folded, folded & 0x1f);
        int diff = state - first;
        int round = 3;
        // After three rounds round reaches zero and the method returns from inside the loop.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                return Integer.rotateLeft(diff, 9) - acc ^ state;
            }
            // The shift uses acc's low five bits, so an acc that is a multiple of 32 XORs diff in
            // unshifted.
            state ^= diff << (acc & 0x1f);
            acc ^= Integer.bitCount(state) ^ state;
            round = next;
        }
    }

    /**
     * Combines two ints and the seed. A test on first picks how the step word is built, and the
     * step word then sets the rotations in the final fold.
     */
    public int combinePairRotated(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x1f775515;
        int step;
        // mixed is second ^ first ^ seed, so this compares first XOR the constant with that value.
        if ((first ^ 0x1f775515) != mixed) {
            step = 527914261 + (Integer.rotateLeft(527914261, 21) - (seed + acc) * 873);
            mixed ^= (mixed + step) * 23 - (Integer.reverse(step) ^ acc);
        } else {
            step = 0x1f775515 ^ Integer.rotateLeft(mixed, 21);
        }
        int shift = step & 0x1f;
        // The same shift drives both rotations, so their difference is zero when the shift is 0.
        int combined = acc + (mixed + acc) * 375 + (Integer.rotateLeft(mixed, shift) - Integer.rotateRight(mixed, shift));
        return Integer.rotateLeft(combined, combined & 0x1f) ^ combined ^ (mixed ^ Integer.rotateLeft(step, 30));
    }

    /**
     * Sorts the first 32 values, read backwards, into buckets 0 to 6, in order of each bucket's
     * first use. Each value is stored XORed with its mix word.
     */
    public Map<Integer, List<Integer>> groupIntoSeven(int[] values) {
        Integer.reverseBytes(this.seed);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int low = 527914394;
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int round = 2;
            int acc;
            do {
                acc = low * low + Integer.rotateLeft(low, this.seed & 0x1f);
            } while (--round > 0);
            int seedValue = this.seed;
            int mix = ((low | seedValue) ^ low & 0x316) + (low + low) * 687;
            // - binds tighter than &, so the selector is (low - value) & 3 and depends on the
            // element.
            int branch = low - value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= (acc | mix) ^ acc & 0x2b2;
                } else {
                    mix -= Integer.rotateRight(acc, seedValue & 0x1f) + (Integer.bitCount(acc) ^ mix);
                }
            } else {
                acc ^= (Integer.lowestOneBit(low) ^ low) + (Integer.reverse(low) ^ mix);
            }
            int current = this.seed;
            low = low + mix ^ acc + current;
            // The masked word is non-negative before % 7. For example, 2147483647 goes to bucket
            // 1.
            int bucket = ((Integer.rotateLeft(low, 12) ^ low * current + acc * current ^ mix) & 0x7fffffff) % 7;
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
     * Adds a weight from 1 to 4 to one of 11 counters for each of the first 64 characters, read
     * backwards. The counters then total between the capped length and four times it.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 527914435;
        int high = reverse ^ 0x1f7755c3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rounds = 4;
            int pass = 4;
            // Four passes, each subtracting from state two terms derived from high and the seed.
            do {
                int rotateLeft = Integer.rotateLeft(high, high & 0x1f);
                int seedValue = this.seed;
                state = state - (rotateLeft ^ state * seedValue) - Integer.rotateRight(high, seedValue & 0x1f);
            } while (--pass > 0);
            // Four rounds, each adding either a masked mix of state and low or low itself to high.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((high | low) ^ high & 0x220) != 15) {
                    high += (state | low) ^ state & 0x16f;
                } else {
                    high += low;
                }
                rounds = next;
            }
            int mix = low + (high + low ^ (high ^ low));
            int same = high | high;
            // The character enters through the shift distance, so only its low five bits count:
            // 'a' (97) shifts by 1.
            state = (state + ((high & 0x31e ^ same) - (high << (high & 0x1f))) >> (ch & 0x1f)) - mix * high;
            low = (mix ^ state) + (high & 0x399 ^ same);
            // The masked word is non-negative before % 11, and the weight is high's two low bits
            // plus one.
            counts[((Integer.rotateLeft(low, 9) ^ state ^ high) & 0x7fffffff) % 11] += (high & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into chunks and returns them as an
     * array. Together the chunks spell the reversed prefix.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 527914220;
        int high = reverse ^ 0x1f7754ec;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int mix = low - ((this.seed | state) ^ state & 0x3c7);
            int shift = high & 0x1f;
            if (Integer.rotateRight(high, shift) <= 0) {
                Integer.reverse(this.seed);
            } else {
                mix -= state - this.seed;
            }
            Integer.reverseBytes(mix);
            Integer.rotateLeft(mix, this.seed & 0x1f);
            int acc = Integer.bitCount(this.seed) ^ high;
            low = mix ^ ((mix | mix) ^ mix & 0x3e);
            // The comparison is signed: a rotation that sets the top bit is negative and always
            // counts as at most ch.
            if (Integer.rotateLeft(acc, low & 0x1f) <= ch) {
                acc ^= low * low;
                low += high - this.seed;
            } else {
                high = acc * low - Integer.rotateLeft(low, shift);
            }
            state = acc ^ acc >> (acc & 0x1f);
            builder = builder.append(ch);
            // A chunk ends after this character when bits 1 and 2 of the word are both zero. The
            // character is already appended, so chunks are never empty.
            if (((Integer.rotateLeft(low, 9) + high ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Chunks left in the builder were added before this, so the array holds every character of
        // the capped text.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Sorts the first 32 values, in order, into buckets 0 to 9 by first use. Each value is stored
     * XORed with the high word at its step.
     */
    public Map<Integer, List<Integer>> groupIntoTen(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 527914448;
        int high = reverse ^ 0x1f7755d0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = high ^ (this.seed + low) * 191;
            int shift = state & 0x1f;
            int acc;
            // The shift is arithmetic, so a negative mix stays negative and always takes this
            // branch.
            if (mix >> shift < 16) {
                acc = low ^ state;
                low ^= Integer.rotateLeft(acc, acc & 0x1f) + (low + low);
            } else {
                acc = mix ^ Integer.rotateLeft(mix, shift);
            }
            // The ternary picks one of two words by comparing low + 1 with state, and 2 * low is
            // then subtracted from the chosen word.
            state = (low + 1 >= state ? (acc + acc) * 437 : state ^ (Integer.highestOneBit(state) ^ acc)) - (low + low);
            high = acc + (low * acc - (state + state));
            // The masked word is non-negative before % 10. For example, 2147483647 goes to bucket
            // 7.
            int bucket = ((Integer.rotateLeft(low, 21) ^ state ^ high) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ high));
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its low 32 bits and the
     * evolving state. A null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x1f7754c6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high bits,
            // including sign and exponent, never reach the mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            state -= acc >>> (state & 0x1f);
            int mix = acc ^ (state ^ bits ^ Integer.rotateLeft(527914182, bits & 0x1f));
            Integer.highestOneBit(bits);
            // Four rounds of adding state and multiplying by 273, all with int wrap-around.
            for (int round = 0; round < 4; round++) {
                mix = (mix + state) * 273;
            }
            acc = (state << (mix & 0x1f)) + (this.seed + 527914182) * 449;
            // The numerator factor is 1 to 128 and the divisor is at least 1. NaN and infinities
            // pass through, and zero stays zero with its sign.
            result[index] = values[index] * (((Integer.rotateLeft(527914182, 21) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Combines two ints and the seed through three alternating rounds, then picks one of two
     * result formulas by comparing acc + first with mixed.
     */
    public int combinePairMixed(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x1f7754e6;
        int step = 527914214 + (Integer.reverseBytes(527914214) ^ acc ^ 0xf9d6aa8c) + Integer.rotateRight(mixed, first & 0x1f);
        // Each round updates mixed from step and acc, then step from the new mixed, so the order
        // of the two lines matters.
        for (int round = 0; round < 3; round++) {
            mixed -= (step | acc) ^ step & 0x33;
            step ^= mixed + acc;
        }
        int base = seed + acc;
        int result;
        if (acc + first <= mixed) {
            result = (acc + mixed) * 603;
            mixed += base + mixed;
        } else {
            // base ^ base is zero, so the result here is the negated masked mix of mixed and
            // first.
            result = (base ^ base) - ((mixed | first) ^ mixed & 0x325);
        }
        int folded = base ^ ((mixed | first) ^ mixed & 0x21e);
        // Additions bind first, then the three XOR terms combine: result, the sum of the bytes
        // term and folded - first, and mixed XOR the rotated folded.
        return result ^ (Integer.reverseBytes(mixed) ^ folded) + (folded - first) ^ (mixed ^ Integer.rotateLeft(folded, 11));
    }

    /**
     * Counts tags like countTrimmedTags: trimmed names, or "" for null, with a hex suffix from 0
     * to 1f. Here the suffix state depends on the hash only in one branch.
     */
    public Map<String, Integer> countTrimmedTagsFixed(String[] names) {
        int state = this.seed;
        Integer.bitCount(state);
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String name = names[index];
            int hash = name == null ? 0 : name.hashCode();
            int swapped = Integer.reverseBytes(527914100) ^ state;
            int mix = (Integer.lowestOneBit(527914100) ^ 0x1f775474) + ((swapped | 0x1f775474) ^ 0x14);
            int total = 1;
            if (mix * mix == 1) {
                state = mix - this.seed;
            } else {
                mix += 527914100 - mix + (state + state) * 981;
            }
            // The selector is the two low bits of mix's lowest set bit XOR the constant, and it
            // chooses one of four updates.
            int branch = (Integer.lowestOneBit(mix) ^ 0x1f775474) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = 527914100 - mix;
                    } else {
                        mix = (mix + 527914100) * 595;
                    }
                } else {
                    state ^= (527914100 >> (hash & 0x1f)) + (Integer.reverse(this.seed) ^ state);
                }
            } else {
                mix += Integer.rotateRight(527914100, state & 0x1f);
            }
            String original = names[index];
            // The suffix is masked to five bits, so it is one or two hex digits, and equal trimmed
            // names can still fall under different tags.
            String tag = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(527914100, 22) ^ state ^ mix) & 0x1f);
            Integer existing = map.get(tag);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(tag, total);
        }
        return map;
    }

    /**
     * Combines two ints and the seed: one folding round on mixed, two doubling passes on state,
     * then a final XOR.
     */
    public int combinePairShifted(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = 527914084 - first ^ mixed >>> ((Integer.bitCount(mixed) ^ 0x1f775464) & 0x1f);
        int shifted = 527914084 + (527914084 << (seed & 0x1f));
        // shifted + (mixed - shifted) cancels under wrap-around, so base equals mixed.
        int base = shifted + (mixed - shifted);
        int state = acc + (base + base ^ ((base | acc) ^ base & 0x19d));
        int round = 1;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            int folded = mixed ^ (mixed + base ^ (mixed + mixed) * 369);
            mixed = folded ^ state + folded;
            round = next;
        }
        // Each pass sets state to 2 * state - base. After two passes state is 4 * start - 3 *
        // base.
        for (int pass = 0; pass < 2; pass++) {
            state += state - base;
        }
        // Addition binds before XOR, so this is mixed ^ (rotl(base,27) + state).
        return mixed ^ Integer.rotateLeft(base, 27) + state;
    }

    /**
     * Copies entries like tagKeys, keeping insertion order and mapping null to an empty map or
     * empty prefix. Each tag comes from the key's lowest hashCode bit and a state rotated by the
     * seed.
     */
    public Map<String, String> tagKeysBitwise(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 527914055;
        int high = bitCount ^ 0x1f775447;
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
            int mix = low + state ^ (Integer.reverse(state) ^ high);
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                // The test compares mix times seed with high, using wrap-around multiplication.
                if (mix * seedValue == high) {
                    state += Integer.reverseBytes(high) ^ high;
                } else {
                    state = Integer.rotateRight(state, seedValue & 0x1f);
                }
            }
            // | binds looser than + and -, and ^ loosest: the sum is ORed with state, then XORed
            // with state & 0x8a.
            low = (mix + (((this.seed | state) ^ state & 0x388) - (Integer.lowestOneBit(hashCode) ^ state)) | state) ^ state & 0x8a;
            state -= (this.seed + low) * 659 ^ (state ^ low);
            high -= low - high - (state + high);
            // The hex tag is (rotl(low,9) - high) ^ state, written unsigned in one to eight
            // digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(low, 9) - high ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
