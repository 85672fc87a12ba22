/*
 * Derives hashes, packed longs, mixed int and double arrays, string splittings, and bucketed or
 * re-keyed maps from its inputs. Each method runs add, XOR, rotate and multiply rounds over local
 * state, acc and lane words, which it starts from the seed field and a method-specific constant.
 * No method writes a field, so calls do not affect one another, and seed is the only state they
 * share. Methods that walk a sequence carry those words from one element to the next, so an
 * element's contribution depends on everything handled before it. Null inputs act as empty, and
 * work is capped at 32 array elements, 64 characters or 16 by 16 matrix cells. Long-valued hashes
 * other than gcd pack two 32-bit words, high word first.
 */
package hashing16;

import app.hash82.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines that derive hashes, buckets and chunkings from their inputs.
 */
public final class HashMixer3 {
    /**
     * Every method starts its mixing from this value and none of them writes it. Changing it
     * therefore changes all later outputs, while equal seeds give equal results for equal inputs,
     * apart from the Mixer2 step inside scrambleInt.
     */
    public int seed = 138952;

    public final long salt = 979277482L;

    /**
     * Hashes one int. x is XORed with seed, mixed with its own bit reversal and a shifted copy,
     * and finished by rotating result left by 14. In the return, subtraction binds before XOR, so
     * it computes (rotateLeft(result, 14) - lane) ^ mixed.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        Integer.reverse(mixed);
        int state = seed;
        int acc = 979277790 - (mixed - state ^ (mixed ^ x));
        // The shift distance is the low five bits of seed, so with seed 138952 it is 8. Precedence
        // makes this (mixed >>> s) ^ (mixed + acc), because + binds tighter than the shift and ^
        // binds loosest.
        int lane = mixed >>> (state & 0x1f) ^ mixed + acc;
        int result = (state ^ lane) + (Integer.reverse(mixed) ^ mixed) ^ acc;
        // The first arm runs only when lane equals twice result in wrapping arithmetic. That arm
        // changes result and mixed, and the other arm changes lane, so either way the final return
        // sees an updated word.
        if (result + result == lane) {
            result -= (x | result) ^ result & 0x307;
            mixed -= mixed << (result & 0x1f);
        } else {
            lane -= result * result + (lane + lane);
        }
        return Integer.rotateLeft(result, 14) - lane ^ mixed;
    }

    /**
     * Turns a string into a code string of the same length as its first 64 characters. Characters
     * are read from position limit-1 back to 0, so output position i comes from input position
     * limit-1-i. A null input is read as empty and returns an empty result.
     */
    public String mixString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277961;
        int lane = reversed ^ 0x3a5e9889;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(limit - 1 - index);
            int step = lane - (state - lane + (lane + lane) * 579);
            acc -= seed ^ step;
            int rounds = 4;
            // The loop counts rounds down from 4 and breaks when rounds reaches 0, so the body
            // runs exactly four times per character. Each pass folds c into state and adds state,
            // shifted by seed's low five bits, into step.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state & 0x254 ^ (state | c);
                step += state >>> (seed & 0x1f);
                rounds = next;
            }
            // state, acc and lane are not reset per character, so each output character depends on
            // every character read before it, that is, on the later part of the input.
            state = state ^ step ^ (acc + step) * 587;
            lane = (acc ^ c) - (state >> (seed & 0x1f));
            // Masking to six bits and adding 32 keeps every output char in 32..95. A masked value
            // of 0 gives a space, 33 gives 'A' and 63 gives '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 12) + lane ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one long per input int, at most 32, as a running XOR. result[i] is the XOR of the
     * words packed for elements 0..i, so every entry depends on all earlier elements and on their
     * order. A null array gives an empty result.
     */
    public long[] toLongs(int[] arr) {
        int acc = Integer.reverseBytes(seed) ^ 0x3a5e98e6;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int lane = acc - ((seed | 0x3a5e98e6) ^ 0x80 ^ (0x3a5e98e6 ^ value));
            int scaled = value * 979278054;
            // Four rotate-and-add rounds on lane, rotating by seed's low five bits, which is 8 for
            // seed 138952. lane was just rebuilt from acc, which carries over from the previous
            // element.
            for (int round = 0; round < 4; round++) {
                int rotated = lane + Integer.rotateLeft(lane, seed & 0x1f);
                lane = rotated - (-600183132 - (rotated + round) * 81);
            }
            int state = seed;
            int mixed = lane + ((lane ^ state) - (lane << (state & 0x1f)));
            int folded = scaled + (Integer.bitCount(mixed) ^ mixed);
            acc = mixed - ((folded | folded) ^ folded & 0x13e ^ (folded + folded) * 707);
            // The high word is folded ^ (rotateLeft(979278054, 30) - acc), since subtraction binds
            // before XOR. The low word XORed in is the same constant on every step, so the low 32
            // bits of result[i] are that constant for even i and zero for odd i.
            total ^= (long) (folded ^ Integer.rotateLeft(979278054, 30) - acc) << 32 ^ 979278054 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Returns the greatest common divisor of two seed-adjusted magnitudes, XORed with a mixing
     * word, so the result is not the plain gcd of a and b. Each operand is widened to long before
     * Math.abs, so a = Integer.MIN_VALUE becomes 2147483648 instead of staying negative.
     */
    public long gcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 979278025;
        int lane = reversed ^ 0x3a5e98c9;
        int rounds = 2;
        // rounds starts at 2 and the test is --rounds > 0, so the body runs twice.
        do {
            if (((mixed | acc) ^ mixed & 0xb7) >= mixed) {
                acc = seed * mixed;
            } else {
                acc -= Integer.rotateRight(acc, lane & 0x1f);
            }
        } while (--rounds > 0);
        int bits = (Integer.bitCount(mixed) ^ lane) + (lane ^ Integer.lowestOneBit(a));
        int spread = bits + ((acc | bits) ^ acc & 0x38d) + (seed + mixed) * 765;
        int folded = mixed + (Integer.rotateRight(spread, a & 0x1f) - Integer.rotateRight(spread, seed & 0x1f));
        // Adding one byte of folded or acc plus 1 keeps both operands at least 1, so Euclid starts
        // from positive numbers and terminates. Example: a = 0 and b = 0 with folded & 0xff = 5
        // and acc & 0xff = 2 give left 6 and right 3, whose gcd is 3.
        long left = Math.abs((long) a) + (folded & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Each pass turns (left, right) into (right, left % right). Tracing left 12 and right
            // 8 gives (8, 4), then (4, 0), and the zero check then returns previous = 4 before any
            // division by zero.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask is sign-extended when XORed with the long, so a negative mask also
                // flips all 32 high bits of the gcd.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 9) + spread);
            }
            right = previous % left;
        }
    }

    /**
     * Cuts the first 64 characters of s, kept in order, into consecutive pieces. Concatenating the
     * returned array gives back exactly those characters. A null or empty string returns an empty
     * array.
     */
    public String[] splitString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 979277527;
        int lane = reversed ^ 0x3a5e96d7;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            int step = lane + (Integer.rotateRight(lane, acc & 0x1f) + (acc + state) * 51);
            int rounds = 2;
            // Two rounds run, with next equal to 1 and then 0. Each round either pulls c and a
            // shifted step into acc or rotates acc into state, depending on how (state + next) *
            // 479 compares with acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + next) * 479 <= acc) {
                    acc -= acc + c - (step >> (c & 0x1f));
                } else {
                    state -= Integer.rotateRight(acc, step & 0x1f);
                }
                rounds = next;
            }
            state -= (step + step) * 141;
            lane = step - (Integer.rotateLeft(acc, step & 0x1f) + (state << (acc & 0x1f)));
            // The character is appended before the cut test, so every piece holds at least one
            // character and none is empty.
            builder = builder.append(c);
            // A piece closes when bit 1 of ((rotateLeft(acc, 3) - lane) ^ state) is clear. state,
            // acc and lane carry across characters, so a cut point depends on all earlier
            // characters.
            if (((Integer.rotateLeft(acc, 3) - lane ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut would otherwise be lost. This adds them as the final
        // piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long. state, acc and lane are stirred on every element
     * whatever branch is taken.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 979277581;
        int lane = bits ^ 0x3a5e970d;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[index];
            // XORing the high half onto the low half and keeping 32 bits gives low ^ high. For
            // example, 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int step = lane + seed * state;
            acc -= Integer.rotateLeft(state, state & 0x1f);
            lane = step << (seed & 0x1f);
            // The low two bits of bitCount(acc) ^ state pick the update. Branch 1 mixes folded
            // into acc and uses continue to skip the state update. Branch 0 subtracts a rotation
            // of state, and branches 2 and 3 subtract (acc + lane) * 353. The element's bits enter
            // only through branch 1.
            int branch = (Integer.bitCount(acc) ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= state - seed + (folded + acc) * 35;
                    continue;
                }
                delta = (acc + lane) * 353;
            } else {
                delta = Integer.rotateLeft(state, seed & 0x1f);
            }
            state -= delta;
        }
        // Packs the high word (rotateLeft(acc, 1) - lane) ^ state with acc as the low word. The
        // 0xffffffffL mask stops sign extension, without which a negative acc would set all 32
        // high bits. Example: high word 1 and acc -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 1) - lane ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints into one. Both are XORed with seed first, so swapping them leaves mixed
     * unchanged. a alone also sets a shift distance and enters the round update, so mixPair(a, b)
     * and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 979278048;
        int lane = reversed ^ 0x3a5e98e0;
        int spread = lane ^ ((lane | 0x3a5e98e0) ^ lane & 0x218);
        int selector = Integer.reverseBytes(979278048) ^ spread;
        int rounds = 3;
        // selector & 3 picks one update: 0 derives acc from spread, 1 derives acc from spread and
        // mixed, 2 multiplies mixed into itself, and 3 rebuilds acc from mixed shifted left by a's
        // low five bits.
        int branch = selector & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed += (spread >>> (a & 0x1f)) - (Integer.reverseBytes(seed) ^ spread);
                    } else {
                        acc = 979278048 - (mixed + 979278048 - (mixed << (a & 0x1f)));
                    }
                } else {
                    mixed -= 979278048 * mixed;
                }
            } else {
                acc = 979278048 + (spread + spread + (979278048 + mixed));
            }
        } else {
            acc = 0x3a5e98e0 ^ spread * 979278048;
        }
        // Three rounds run, with next equal to 2, 1 and 0 in turn serving as the comparison
        // threshold.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.lowestOneBit(acc) ^ mixed) <= next) {
                acc ^= (acc + a) * 395;
            } else {
                acc += acc + mixed - Integer.rotateLeft(spread, spread & 0x1f);
            }
            rounds = next;
        }
        int shift = mixed & 0x1f;
        // shift is mixed's low five bits, so acc >>> shift folds acc's high bits downward. A shift
        // of 0 XORs acc with itself and leaves folded at 0.
        int folded = acc ^ acc >>> shift;
        return Integer.rotateLeft(folded + ((mixed >> shift) - (mixed + folded) * 351), 25) + spread ^ mixed;
    }

    /**
     * Sorts up to 32 ints into buckets 0..11, and the TreeMap returns the buckets in ascending key
     * order. Stored values are value ^ acc. acc is never reassigned after its first line here, so
     * XORing a stored value with 0x3a5e992c ^ bitCount(seed) recovers the input.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int state = seed;
        int acc = 0x3a5e992c ^ Integer.bitCount(state);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Elements are visited from arr[count-1] back to arr[0], and state carries over. An
            // element's bucket therefore depends on the elements after it in the array.
            int value = arr[count - 1 - index];
            for (int round = 0; round < 4; round++) {
                state ^= acc * acc + (Integer.highestOneBit(acc) ^ state);
            }
            int lane = acc + state + Integer.rotateRight(acc, seed & 0x1f);
            int rounds = 2;
            do {
                state ^= acc + acc - (lane >> (state & 0x1f));
                lane -= ((lane | acc) ^ lane & 0x1ab) + ((state | rounds) ^ state & 0x1b8);
            } while (--rounds > 0);
            int mixed = state ^ (acc >>> (state & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
            int scaled = seed * mixed - (acc - value);
            state = mixed - ((Integer.reverseBytes(scaled) ^ acc) + acc * value);
            // Clearing the sign bit makes the remainder non-negative, so the bucket is 0..11.
            // Example: a mix of -5 becomes 2147483643, and 2147483643 % 12 is 3.
            int bucket = ((Integer.rotateLeft(scaled, 27) - acc ^ state) & 0x7fffffff) % 12;
            // Only buckets that receive an element appear as keys. Within a bucket, values keep
            // their visiting order, and an empty or null input returns an empty map.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Hashes one int without loops. x ^ seed and its bit reversal are spread by rotations whose
     * distances come from x and from the words themselves. One update, chosen by the low two bits
     * of offset * 879, is applied before the final XOR with a rotated constant.
     */
    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int lane = Integer.reverse(mixed) ^ 0x3a5e97a0;
        int shift = x & 0x1f;
        int spread = mixed ^ Integer.rotateRight(lane, shift) + Integer.rotateLeft(mixed, mixed & 0x1f);
        int step = lane + Integer.rotateLeft(lane, lane & 0x1f);
        int result = spread ^ step * step;
        int offset = 979277728 + step;
        int branch = offset * 879 & 3;
        // Branch 0 folds result into step, and branch 1 rotates result by seed's low five bits and
        // subtracts offset * 401. Branches 2 and 3 both replace step with the constant rotated
        // left by x's low five bits.
        if (branch != 0) {
            if (branch != 1) {
                step = Integer.rotateLeft(979277728, shift);
            } else {
                result = Integer.rotateLeft(result, seed & 0x1f) - offset * 401;
            }
        } else {
            step ^= step * result - (Integer.lowestOneBit(979277728) ^ 0x3a5e97a0);
        }
        return Integer.rotateLeft(979277728, 21) ^ result ^ step;
    }

    /**
     * Splits the first 64 characters, kept in order, into a mutable list of non-empty pieces whose
     * concatenation is that prefix. A null or empty s gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277691;
        int lane = reversed ^ 0x3a5e977b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            int step = (state - (acc + lane + (state + state) * 667) ^ acc * acc + lane * lane) + (acc - acc);
            acc = acc + seed * lane ^ (Integer.reverseBytes(step) ^ step);
            int current = seed;
            state = step - (step - lane - (acc ^ current));
            // & binds before ^, so the selector is ((state | lane) ^ (state & 0xb0)) & 3. Branch 0
            // adds to acc, 1 sets acc to state + lane, 2 reworks state, and 3 folds the
            // character's reversed bytes into acc.
            int branch = ((state | lane) ^ state & 0xb0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            lane ^= acc * c ^ (Integer.highestOneBit(current) ^ state);
                        } else {
                            acc ^= (Integer.reverseBytes(c) ^ lane) + (Integer.reverseBytes(acc) ^ state);
                        }
                    } else {
                        state += state - acc - (Integer.bitCount(acc) ^ state);
                    }
                } else {
                    acc = state + lane;
                }
            } else {
                acc += (acc | lane) ^ acc & 0x25a;
            }
            lane ^= acc >> (lane & 0x1f) ^ ((state | state) ^ state & 0x104);
            builder = builder.append(c);
            // A piece closes when the low three bits of ((rotateLeft(acc, 14) + lane) ^ state) are
            // all zero.
            if (((Integer.rotateLeft(acc, 14) + lane ^ state) & 7) == 0) {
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
     * Folds up to 32 longs into one packed long. Each element's halves are XOR-folded to 32 bits
     * and merged into acc, while state is stirred twice per element from seed and itself.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277870;
        int lane = reversed ^ 0x3a5e982e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int folded = (int) (value ^ value >>> 32);
            int step = seed + state;
            // Two subtract rounds per element. step is fixed before the loop, so both rounds use
            // the same step with a changing state.
            for (int round = 0; round < 2; round++) {
                state -= (seed ^ step) + (Integer.reverseBytes(state) ^ step);
            }
            acc = step ^ ((folded | state) ^ state & 0x3a4) + ((state | step) ^ state & 0x20e);
            lane = seed * acc - (acc >>> (state & 0x1f));
        }
        // Packs (rotateLeft(acc, 8) ^ state ^ lane) as the high word over acc, masked as unsigned,
        // as the low word. An empty or null array packs the starting words.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ lane) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long. Each folded element is scaled by the current
     * state and offset by lane before being added into acc through seed.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277890;
        int lane = reversed ^ 0x3a5e9842;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int folded = lane + (int) (value ^ value >>> 32) * state;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The loop body runs once, with next = 0, so the test reads state >> 0 <= 0, that
                // is, state <= 0. A non-positive state takes the reverse-and-rotate arm, and a
                // positive state adds acc * state.
                state += state >> (next & 0x1f) <= next
                        ? (Integer.reverse(acc) ^ folded) - Integer.rotateRight(folded, seed & 0x1f)
                        : acc * state;
                rounds = next;
            }
            acc = ((acc | state) ^ state & 0x8c) + (seed + folded);
            lane = folded ^ acc;
        }
        return (long) (Integer.rotateLeft(acc, 12) + lane ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array of at most 32 doubles and does not write arr. Each value is multiplied
     * by a factor from 1 to 128 and divided by |lane| + 1, which is at least 1. Both factors are
     * positive, so signs are kept, zero stays zero, NaN stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 979278190;
        int lane = bits ^ 0x3a5e996e;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE-754 bit pattern feed the mix. 1.0, whose bits are
            // 0x3FF0000000000000, gives low = 0, and so does -1.0.
            int low = (int) Double.doubleToLongBits(arr[index]);
            int rounds = 3;
            // Three rounds, each either XORing acc + state into lane or folding lane and acc into
            // state, depending on whether state + lane exceeds acc in wrapping arithmetic.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + lane > acc) {
                    lane ^= acc + state;
                } else {
                    state ^= (acc | lane) ^ acc & 0x117 ^ lane * state;
                }
                rounds = next;
            }
            int step = acc + (lane ^ low);
            for (int round = 0; round < 4; round++) {
                int current = seed;
                lane = state - current;
                state ^= current * lane;
            }
            acc = state + low - (step ^ low);
            state = Integer.reverse(low) ^ lane;
            // lane is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than an overflowed int. Example: a masked value of 0 and lane 0 give factor
            // 1.0 over 1.0, so the output equals the input.
            result[index] = arr[index] * (((Integer.rotateLeft(acc, 17) - lane ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
        }
        return result;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex suffix, and each value becomes String.valueOf(value), so a null key
     * becomes "null" and a null value the string "null". A null input gives an empty map, a null
     * prefix acts as "", and if two entries produce the same new key, the later put replaces the
     * earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277594;
        int lane = reversed ^ 0x3a5e971a;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The key's hashCode sets the rotation distance. state carries across entries, so the
            // same key can get a different suffix when the entries before it differ.
            state += Integer.rotateLeft(acc, hash & 0x1f);
            int step = lane + (state ^ state);
            int round = 0;
            for (int pass = 0; pass < 2; pass++) {
                acc -= Integer.lowestOneBit(seed) ^ acc;
            }
            lane = step + ((step >>> (seed & 0x1f)) + acc * state);
            // round is declared before the loop and starts at 0, so this loop runs three times
            // with round 0, 1 and 2 added into lane.
            for (; round < 3; round++) {
                state -= lane << (lane & 0x1f) ^ (state + hash) * 579;
                lane ^= state + round;
            }
            // Integer.toHexString prints the word unsigned in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters. For example, -1 gives "ffffffff" and 255 gives
            // "ff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + lane ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Runs x first through mixSingle on a new Mixer2 instance created for each call, then XORs the
     * result with seed. A fixed loop-free sequence follows, in which the shift of acc uses
     * premixed's low five bits.
     */
    public int scrambleInt(int x) {
        int premixed = new Mixer2().mixSingle(x);
        int mixed = seed ^ premixed;
        int bits = Integer.bitCount(mixed);
        int acc = 979278051;
        int lane = bits ^ 0x3a5e98e3;
        if (979278051 - lane <= 979278051) {
            int step = 979278051 + 979278051 * mixed;
            acc = step - (mixed ^ step);
        } else {
            mixed -= (seed | mixed) ^ mixed & 0x34f;
        }
        int spread = mixed - Integer.rotateLeft(mixed, seed & 0x1f);
        int state = seed;
        int folded = acc >>> (premixed & 0x1f) ^ lane - state ^ spread;
        int combined = folded & 0x3aa ^ (state | folded) ^ (acc ^ state) ^ acc;
        int diff = lane - combined;
        // + and - bind before ^, so the result is (rotateLeft(combined, 10) + lane) ^ (diff -
        // (((lane | diff) ^ (lane & 0x241)) + lane * diff)).
        return Integer.rotateLeft(combined, 10) + lane ^ diff - (((lane | diff) ^ lane & 0x241) + lane * diff);
    }

    /**
     * Returns a new array of at most 32 doubles, scaled the same way as scaleDoubles but from a
     * different mix. The factor is 1 to 128 over |lane| + 1, so signs, zeros, NaN and infinities
     * carry through.
     */
    public double[] weighDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 979278052;
        int lane = reversed ^ 0x3a5e98e4;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int low = (int) Double.doubleToLongBits(arr[index]);
            int step = acc + ((acc | low) ^ acc & 0x23);
            state = seed + step + (lane - state);
            lane += Integer.reverseBytes(state) ^ state ^ step - state;
            int spread = lane >>> (low & 0x1f) ^ step;
            int rounds = 2;
            // Two rounds on state: the XOR-shift arm runs when state's bit reversal XOR state is
            // exactly 17, and otherwise spread ^ state is subtracted.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(state) ^ state) == 17) {
                    state ^= spread >>> (state & 0x1f);
                } else {
                    state -= spread ^ state;
                }
                rounds = next;
            }
            int sum = spread + lane;
            acc = spread + (sum + sum);
            // & binds before ^, so the selector is ((state | state) ^ (state & 0x39c)) & 3. Branch
            // 0 feeds low back into lane, 1 XORs acc with acc - seed, 2 rebuilds state from acc,
            // and 3 sets state to lane.
            int branch = ((state | state) ^ state & 0x39c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += lane - state;
                    } else {
                        state = (acc + acc) * 299 ^ seed + state ^ state;
                    }
                } else {
                    acc ^= acc - seed;
                }
            } else {
                lane -= lane - low + (lane + state) * 651;
            }
            result[index] = arr[index] * (((Integer.rotateLeft(acc, 25) + lane ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
        }
        return result;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces hold characters in reverse.
     * Concatenating the list gives that prefix reversed, for example "cba" for "abc".
     */
    public List<String> chunkString(String s) {
        int bits = Integer.bitCount(seed);
        int acc = 979277795;
        int lane = bits ^ 0x3a5e97e3;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(limit - 1 - index);
            int step = acc ^ Integer.highestOneBit(seed);
            int rounds = 2;
            // The comparison is 0 <= next, so both rounds assign step. It becomes lane rotated
            // right by 1 and then by 0, which leaves step equal to lane.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (step - step <= next) {
                    step = Integer.rotateRight(lane, next & 0x1f);
                }
                rounds = next;
            }
            acc = Integer.reverseBytes(seed) ^ lane;
            builder = builder.append(c);
            // lane never changes here and acc is the same after every character, while step ends
            // each pass equal to lane. The test therefore reduces to bits 28 and 29 of
            // reverseBytes(seed) ^ lane. For a given seed, either every character becomes its own
            // piece or the whole reversed prefix is one piece.
            if (((step ^ Integer.rotateLeft(acc, 4) ^ lane) & 3) == 0) {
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
     * Maps each of up to 32 ints to a new int in a fresh array. state and acc carry across
     * elements, so result[i] depends on values 0..i and their order.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int acc = 0x3a5e96c8 ^ Integer.reverse(state);
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = arr[index];
            int lane = acc ^ ((state | acc) ^ state & 0x115);
            int step = (Integer.highestOneBit(seed) ^ state) - (lane + lane) * 531;
            int rounds = 3;
            do {
                // The do-while runs three times, and each pass either adds state shifted by
                // value's low five bits into lane or XORs seed ^ lane into step.
                if (((state | state) ^ state & 0x13b) != lane) {
                    lane += state << (value & 0x1f);
                } else {
                    step ^= seed ^ lane;
                }
            } while (--rounds > 0);
            int mixed = state + (step - lane + (lane + step) * 7);
            int rotated = Integer.rotateLeft(mixed, seed & 0x1f);
            int current = seed;
            int folded = mixed - (rotated + (step << (current & 0x1f)));
            // lane * lane wraps in int arithmetic, so the square may be negative and let small
            // values through. Example: lane 3 and value 10 give 9 <= 10, so the first arm runs.
            if (lane * lane <= value) {
                step = step - value + (lane + value) * 847;
                state = folded + (step - current - (folded - current));
            } else {
                state = folded - Integer.rotateLeft(folded, step & 0x1f);
            }
            acc = lane + ((value + step) * 93 ^ (Integer.reverse(step) ^ state));
            result[index] = Integer.rotateLeft(step, 18) + acc ^ state;
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one packed long, with one pass of the inner round per element.
     */
    public long mixLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 979277940;
        int lane = reversed ^ 0x3a5e9874;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int folded = (int) (value ^ value >>> 32);
            int step;
            // In wrapping arithmetic, lane - state < lane holds when state is positive and no
            // overflow occurs. Example: lane 5 and state 2 give 3 < 5. Wrap can flip it: lane
            // Integer.MIN_VALUE and state 1 give Integer.MAX_VALUE, which is not smaller.
            if (lane - state < lane) {
                step = state - ((folded | lane) ^ lane & 0x259);
            } else {
                step = state + (state ^ 1);
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((step + lane) * 465 <= 25) {
                    acc = Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    lane = step - acc;
                }
                rounds = next;
            }
            int shift = lane & 0x1f;
            acc -= Integer.rotateLeft(step, shift) + (lane >>> shift);
            int mixed = (seed ^ acc) - (acc - lane) + ((acc | lane) ^ acc & 0x122);
            state = mixed ^ lane - mixed - (lane + mixed) * 701;
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ lane) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 ints, in array order, into buckets 0..3 kept in ascending key order by the
     * TreeMap. Each stored value is value ^ lane, where lane is recomputed for every element, so
     * the XOR mask differs between entries.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277560;
        int lane = reversed ^ 0x3a5e96f8;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            Integer.rotateLeft(lane, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += (seed | lane) ^ lane & 0xd;
            }
            int step = lane - (acc - acc + (lane - lane));
            int mixed;
            if ((state + acc) * 413 != step) {
                mixed = acc + ((Integer.highestOneBit(step) ^ step) + (Integer.highestOneBit(acc) ^ acc));
                step -= Integer.rotateRight(step, seed & 0x1f) - (state - value);
            } else {
                mixed = acc ^ (Integer.highestOneBit(acc) ^ acc);
            }
            int spread = mixed ^ (Integer.highestOneBit(state) ^ state) - (mixed + value) * 199;
            int folded = spread - (state >> (spread & 0x1f));
            acc = folded + (Integer.reverse(seed) ^ folded);
            lane = step ^ acc - seed;
            // Masking off the sign bit before % 4 keeps the bucket in 0..3. For example, a mix of
            // -1 becomes 2147483647, which gives bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ lane) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ lane));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces whose concatenation is that
     * prefix. The character shifts state by its low five bits before the cut test.
     */
    public List<String> tokenize(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 979278377;
        int lane = bits ^ 0x3a5e9a29;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            int current = seed;
            int step = lane - state - (acc - current);
            state += (state >>> (c & 0x1f)) - ((current | state) ^ state & 0x23a);
            acc = acc - (Integer.bitCount(step) ^ step) + (step >>> (state & 0x1f) ^ seed * step);
            lane = step + acc * state;
            int rounds = 2;
            // The do-while runs twice. Each pass compares a rotation of lane with the round count
            // and XORs one of two seed-based terms into lane.
            do {
                lane ^= Integer.rotateLeft(lane, acc & 0x1f) <= rounds ? seed + lane + state * state : seed ^ lane;
            } while (--rounds > 0);
            builder = builder.append(c);
            // A piece closes when the low three bits of ((rotateLeft(acc, 24) + lane) ^ state) are
            // zero.
            if (((Integer.rotateLeft(acc, 24) + lane ^ state) & 7) == 0) {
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
     * Hashes up to 16 rows of up to 16 cells into one packed long. Null rows are skipped, and rows
     * may differ in length because columns is taken per row. Cells past index 15 or rows past 15
     * are ignored.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277910;
        int lane = reversed ^ 0x3a5e9856;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Within a row, cells are read from index columns-1 down to 0, so reversing a
                    // row's first 16 cells changes the hash.
                    int value = matrix[row][columns - 1 - column];
                    int sum = lane + acc;
                    int step = state - sum * 567 - sum * 941;
                    int mixed = step - (step + acc ^ (lane ^ acc));
                    for (int round = 0; round < 3; round++) {
                        int next = acc - ((acc + value) * 969 ^ ((mixed | acc) ^ mixed & 0x160));
                        // round & 0x1f is just round here, so next is added to itself shifted by
                        // 0, 1 and 2 bits. That gives 2, 3 and 5 times next in the three rounds.
                        acc = next + (next << (round & 0x1f));
                    }
                    state = mixed - ((acc + acc) * 381 ^ (lane ^ lane));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) - lane ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 ints, read from the end of the array backwards, into buckets 0..15. The
     * LinkedHashMap keeps buckets in the order they first receive a value, not in key order.
     * Stored values are value ^ lane, using lane after all rounds for that element.
     */
    public Map<Integer, List<Integer>> groupIntsByMix(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 979277756;
        int lane = bits ^ 0x3a5e97bc;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = arr[count - 1 - index];
            int step = state ^ (lane ^ state);
            int mixed = step ^ ((step | acc) ^ step & 0x241);
            acc = (acc | lane) ^ lane & 0x39c;
            int spread = mixed + (mixed - mixed - Integer.rotateRight(acc, value & 0x1f));
            state = spread ^ (spread + spread) * 59 - lane * value;
            int rounds = 4;
            // Four rounds with next equal to 3, 2, 1 and 0. Each either adds a scaled lane + state
            // into acc or XORs next's reversed bytes and state into acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(state) ^ acc) >= 11) {
                    acc += (lane + state) * 227 + (lane << (acc & 0x1f));
                } else {
                    acc ^= Integer.reverseBytes(next) ^ state;
                }
                rounds = next;
            }
            int passes = 3;
            // The do-while runs three times, with passes equal to 3, 2 and 1 feeding bitCount.
            // Each pass either shrinks lane by a seed-shifted acc or adds (lane + state) * 713 to
            // acc.
            do {
                if ((Integer.bitCount(passes) ^ lane) < state) {
                    lane -= lane + lane + (acc << (seed & 0x1f));
                } else {
                    acc += (lane + state) * 713;
                }
            } while (--passes > 0);
            // After the sign bit is cleared, % 16 gives buckets 0..15. Example: a mix of
            // 0x7fffffff gives 15.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ lane) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ lane));
        }
        return groups;
    }

    /**
     * Sorts up to 32 ints, read from the last backwards, into buckets 0..5. The LinkedHashMap
     * keeps buckets in first-use order, and stored values are value ^ lane.
     */
    public Map<Integer, List<Integer>> groupIntsByRemainder(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277968;
        int lane = reversed ^ 0x3a5e9890;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = arr[count - 1 - index];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ acc) == 1) {
                    acc -= state >>> (state & 0x1f) ^ lane - value;
                } else {
                    // lane is scaled by next, which takes 3, 2, 1 and 0 over the four rounds. When
                    // this arm runs in the round with next 0, the product vanishes and lane
                    // becomes lowestOneBit(state) ^ lane.
                    lane = lane * next + (Integer.lowestOneBit(state) ^ lane);
                }
                rounds = next;
            }
            lane -= state + value ^ lane * state;
            int passes = 3;
            // Three passes that each fold value into state twice and then feed state and lane into
            // acc.
            do {
                state = (state & 0x2ef ^ (state | value)) + acc * value;
                acc += (lane | state) ^ lane & 0x297 ^ (state + lane) * 617;
            } while (--passes > 0);
            int mixed = acc ^ acc + state;
            int spread = state - (Integer.rotateRight(lane, state & 0x1f) + ((mixed | state) ^ mixed & 0x3a9));
            acc = mixed + Integer.rotateRight(mixed, spread & 0x1f);
            state = spread + (lane + spread ^ (seed + lane) * 887);
            // Clearing the sign bit keeps the remainder in 0..5. Example: a mix of -1 becomes
            // 2147483647, and 2147483647 % 6 is 1.
            int bucket = ((Integer.rotateLeft(acc, 14) - lane ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ lane));
        }
        return groups;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long. Null rows are skipped, and each
     * row's cells are read from its last used index down to 0.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979278262;
        int lane = reversed ^ 0x3a5e99b6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][columns - 1 - column];
                    // state * lane wraps, so this test can go either way for large words. The
                    // first arm subtracts lane rotated by the cell's low five bits from acc, and
                    // the second mixes state and acc into lane.
                    if (state * lane >= acc) {
                        acc -= Integer.rotateRight(lane, value & 0x1f);
                    } else {
                        lane ^= ((state | acc) ^ state & 0x20e) + acc * acc;
                    }
                    int step = (Integer.bitCount(value) ^ acc ^ (Integer.reverseBytes(lane) ^ acc)) + state;
                    int spread = lane + lane * step;
                    lane = spread ^ acc * step + (spread + spread) * 401;
                    int rounds = 3;
                    do {
                        Integer.reverse(acc);
                        acc = step + step;
                    } while (--rounds > 0);
                    acc -= Integer.rotateLeft(lane, step & 0x1f);
                    // state is rebuilt from the cell's reversed bytes and acc, carrying this cell
                    // into the next cell's comparison.
                    state = (Integer.reverseBytes(value) ^ acc) + step;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) + lane ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and returns the pieces as an array. Each
     * piece holds characters in reverse, and concatenating them gives the prefix reversed.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 979278166;
        int lane = bits ^ 0x3a5e9956;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(limit - 1 - index);
            int doubled = state + state;
            lane ^= (lane ^ acc) + Integer.rotateLeft(acc, c & 0x1f);
            state = doubled - ((acc + doubled) * 219 - ((seed | doubled) ^ doubled & 0x28c));
            // Four rounds per character. When acc ^ lane is below state, acc absorbs state's bit
            // reversal, and otherwise state is rebuilt from lane shifted by acc's low five bits.
            for (int round = 0; round < 4; round++) {
                int mixed = acc ^ lane;
                if (mixed < state) {
                    acc -= Integer.reverse(state) ^ acc;
                } else {
                    state = (lane >> (acc & 0x1f)) + mixed;
                }
            }
            builder = builder.append(c);
            // A piece closes when the low three bits of rotateLeft(acc, 4) ^ state ^ lane are
            // zero.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ lane) & 7) == 0) {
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
     * Copies a map in iteration order into a new LinkedHashMap with re-keyed entries. Keys become
     * prefix + String.valueOf(key) + hex suffix, values become String.valueOf(value), a null input
     * gives an empty map and a null prefix acts as "". A later entry with the same new key
     * replaces the earlier one.
     */
    public Map<String, String> rekeyMapWithHash(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 979278033;
        int lane = reversed ^ 0x3a5e98d1;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int current = seed;
            acc -= state - current - ((state | acc) ^ state & 0x3bc);
            int step = (state & 0x2c0 ^ (current | state)) + ((acc | acc) ^ acc & 0xea);
            lane ^= Integer.rotateRight(lane, lane & 0x1f);
            for (int round = 0; round < 3; round++) {
                int shifted = step << (seed & 0x1f);
                acc = shifted - shifted;
            }
            // Subtraction binds before &, so the selector is (lane - seed) & 3, and only a result
            // of 3 adjusts acc.
            int branch = lane - seed & 3;
            if (branch != 0 && branch != 1 && branch != 2) {
                acc -= (lane + lane) * 135 ^ lane << (lane & 0x1f);
            }
            // The key enters through the bit reversal of its hashCode. state is then rebuilt from
            // mixed, so the next entry's suffix depends on this key too.
            int mixed = Integer.lowestOneBit(lane) ^ acc ^ (Integer.reverse(hash) ^ lane);
            state = mixed ^ mixed * lane;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ state ^ lane),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one long per input int, at most 32, as a running difference. result[i] is zero
     * minus the sum of the packed words for elements 0..i, wrapping at 64 bits. Example: packed
     * words 5 and 7 give entries -5 and -12.
     */
    public long[] deltaLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 979277684;
        int lane = bits ^ 0x3a5e9774;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = state ^ lane * acc;
            int mixed = step - (lane + value + (step + acc) * 243) ^ (Integer.highestOneBit(value) ^ acc);
            state = mixed + ((mixed >> (acc & 0x1f)) + (acc ^ value));
            lane ^= Integer.reverseBytes(acc);
            // + binds before &, so the selector is (acc + state) & 3. Branch 0 adds seed * acc to
            // state, 1 adjusts acc by seed's bit count, 2 subtracts 2 * acc from state, and 3 adds
            // a shifted lane plus value + state into acc.
            int branch = acc + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (lane >>> (state & 0x1f)) + (value + state);
                    } else {
                        state -= acc + acc;
                    }
                } else {
                    acc += state - state - (Integer.bitCount(seed) ^ acc);
                }
            } else {
                state += seed * acc;
            }
            total -= (long) (Integer.rotateLeft(acc, 10) + lane ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Fills a new array of at most 32 mixed ints, one slot per input element, then sorts it in
     * place. The order is ascending by signed value, or descending when the flag is set, and
     * values itself is not written.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 979277624;
        int lane = reversed ^ 0x3a5e9738;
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
            int step = Integer.rotateRight(acc, acc & 0x1f) - (acc + lane);
            int merged = state | state;
            int mixed = step - (state << (lane & 0x1f) ^ (state & 0xa5 ^ merged));
            int spread = mixed - (Integer.rotateLeft(state, mixed & 0x1f) ^ (merged ^ state & 0x295));
            int current = seed;
            acc = spread - (state ^ current);
            int branch = acc << (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += branch != 2 ? (lane + state) * 945 : (acc | state) ^ acc & 0x22 ^ (acc + lane) * 763;
                } else {
                    acc -= state * acc - ((acc | lane) ^ acc & 0xfd);
                }
            } else {
                lane += acc * acc;
            }
            result[index] = Integer.rotateLeft(acc, 24) + lane ^ state;
        }
        // selection sort, largest first when descending
        int next;
        // For each start, the inner loop searches start+1..count-1 for a smaller or larger value
        // and swaps it into place. Example, ascending [3, 1, 2]: start 0 picks 1, giving [1, 3,
        // 2], and start 1 picks 2, giving [1, 2, 3]. With at most 32 entries this is at most 496
        // comparisons.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // The comparison is strict, so among equal values the first one found stays best
                // and no swap between equals is forced.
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
     * Folds up to 32 longs, read from the last backwards, into one packed long. Each element is
     * split into two words that both stir lane before three further rounds.
     */
    public long foldLongPairs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979277529;
        int lane = reversed ^ 0x3a5e96d9;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // pair holds the folded value's top bit XOR state and acc + lane. Each slot's bit
            // count feeds one lane update.
            int[] pair = new int[2];
            long value = arr[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            pair[0] = Integer.highestOneBit(folded) ^ state;
            pair[1] = acc + lane;
            for (int slot = 0; slot < 2; slot++) {
                lane -= lane * state - (Integer.bitCount(pair[slot]) ^ lane);
            }
            int rounds = 3;
            // The do-while runs three times, rotating state by folded's low five bits into lane
            // and then feeding lane and acc back into state.
            do {
                lane -= Integer.rotateLeft(state, folded & 0x1f) - (state + lane);
                state ^= state - lane - ((acc | state) ^ acc & 0x354);
            } while (--rounds > 0);
            int current = seed;
            lane -= acc * current;
            acc = Integer.rotateLeft(lane, (state + acc ^ acc * current) & 0x1f);
            state = Integer.lowestOneBit(folded) ^ lane;
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ lane) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one packed long. Null rows are skipped, and
     * cells are read from each row's last used index down to 0.
     */
    public long mixMatrixRows(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 979278212;
        int lane = reversed ^ 0x3a5e9984;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][columns - 1 - column];
                    state = state - (seed ^ acc) + lane * lane;
                    int step = acc - (state + lane) * 925;
                    for (int round = 0; round < 3; round++) {
                        // Three times, lane is shifted right, unsigned, by its own low five bits.
                        lane >>>= lane & 0x1f;
                    }
                    for (int round = 0; round < 2; round++) {
                        state += step - state;
                        lane ^= lane ^ lane;
                    }
                    // The cell enters here by scaling lane, which then carries into the next
                    // cell's state update.
                    lane -= value * lane;
                    acc = step ^ state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) - lane ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills a new array of at most 32 mixed ints, each depending on its input value and on all
     * earlier ones through state, acc and lane. It then selection-sorts the array the same way as
     * selectionSortInts, ascending by signed value or descending when the flag is set.
     */
    public int[] selectionSortIntsMixed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 979278451;
        int lane = reversed ^ 0x3a5e9a73;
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
            int swapped = Integer.reverseBytes(acc) ^ lane;
            int step = Integer.bitCount(state - (((acc | lane) ^ acc & 0x16e) + (lane + state) * 503)) ^ lane ^ swapped ^ lane;
            int mixed = (step | value) ^ step & 0x30;
            state = mixed + ((mixed ^ acc) + (acc + step) * 351);
            lane = (step | state) ^ state & 0x34e ^ (state + state) * 593;
            // value's low five bits rotate lane before the two-bit selector is taken. Branch 0
            // rebuilds acc, 1 subtracts a value-dependent term from lane, 2 XORs a rotated state
            // into lane, and 3 XORs a masked mix.
            int branch = Integer.rotateLeft(lane, value & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    lane ^= branch != 2 ? (state | lane) ^ state & 0xfc : Integer.rotateRight(state, state & 0x1f);
                } else {
                    lane -= (Integer.lowestOneBit(value) ^ state) + (lane >>> (state & 0x1f));
                }
            } else {
                acc = (state + lane) * 883 - ((acc | state) ^ state & 0x3cd);
            }
            result[index] = Integer.rotateLeft(acc, 28) - lane ^ state;
        }
        // selection sort, largest first when descending
        int next;
        // Same selection pass as in selectionSortInts: each start swaps in the best value from the
        // remaining tail.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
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
     * Counts up to 32 strings by a generated key and returns the counts in first-seen key order.
     * The sum of all counts equals the number of items processed. A null array gives an empty map.
     */
    public Map<String, Integer> countDistinct(String[] arr) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 979277700;
        int lane = reversed ^ 0x3a5e9784;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = arr[index];
            int hash;
            // A null item counts with hash 0 and, below, as an empty name, so nulls are counted
            // rather than skipped.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int step = Integer.rotateLeft(acc, seed & 0x1f) - (lane ^ hash);
            int occurrences = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int mixed = acc ^ (acc + lane) * 707;
                acc = mixed ^ (Integer.highestOneBit(mixed) ^ mixed);
                rounds = next;
            }
            acc ^= lane * step;
            int branch = (Integer.reverse(hash) ^ acc) & 3;
            // Branches 0 and 1 leave acc and lane unchanged here. Branch 2 adds acc ^ acc to lane,
            // and branch 3 subtracts (seed + lane) * 625 - step * hash from acc.
            if (branch != 0 && branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= acc ^ lane ^ lane * lane;
                    } else {
                        acc -= (seed + lane) * 625 - step * hash;
                    }
                } else {
                    lane += acc ^ acc;
                }
            }
            int spread = (acc >> (acc & 0x1f)) + (lane - seed);
            int folded = spread ^ (lane ^ acc) - (Integer.bitCount(spread) ^ spread);
            String name = arr[index];
            // The trimmed item, or "" for null, gets a hex suffix of 0..1f, one or two characters.
            // Example: " ab " with suffix 26 gives "ab1a". Different items can meet on one key, as
            // "a" with "11" and "a1" with "1" both give "a11", and their counts then merge.
            String key = (name == null ? "" : name.trim())
                    + Integer.toHexString((folded ^ Integer.rotateLeft(acc, 23) - lane) & 0x1f);
            // The first sighting stores 1, and each later one stores the previous count plus 1.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and returns non-empty pieces holding them
     * in reverse. Concatenating the list gives the prefix reversed, and a null or empty s gives an
     * empty list.
     */
    public List<String> splitRuns(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 979278404;
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(limit - 1 - index);
            int diff = acc - c;
            int shift = state & 0x1f;
            int mixed = (state << shift) - (diff >>> shift);
            // When the reversed bytes of c XOR mixed equal diff, diff and mixed absorb state.
            // Otherwise state -= state - c sets state to c.
            if ((Integer.reverseBytes(c) ^ mixed) == diff) {
                diff ^= state;
                mixed ^= (diff | mixed) ^ diff & 0x2fb;
            } else {
                state -= state - c;
            }
            int[] terms = new int[4];
            int step = diff - (state >>> (c & 0x1f));
            acc = (Integer.bitCount(step) ^ state) - (step + step) * 657;
            terms[0] = mixed * mixed;
            terms[1] = (mixed | mixed) ^ mixed & 0x3e4;
            terms[2] = state ^ acc;
            terms[3] = (mixed | c) ^ mixed & 0x27b;
            // All four terms are folded into state with mixed, so the character affects the next
            // character's shift distance and cut test.
            for (int term = 0; term < 4; term++) {
                state += terms[term] ^ mixed;
            }
            builder = builder.append(c);
            // A piece closes when bit 1 of ((rotateLeft(acc, 8) - mixed) ^ state) is zero.
            if (((Integer.rotateLeft(acc, 8) - mixed ^ state) & 2) == 0) {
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
     * Sorts up to 32 ints, in array order, into buckets 0..6 kept in ascending key order by the
     * TreeMap. Stored values are value ^ lane, with lane updated for every element.
     */
    public Map<Integer, List<Integer>> groupIntsByTail(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 979277867;
        int lane = reversed ^ 0x3a5e982b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int current = seed;
            lane += (acc | current) ^ acc & 0xa3;
            // lane + value <= lane holds for value <= 0 unless the sum underflows, and also when a
            // positive value wraps. Example: lane 10 and value -3 give 7 <= 10. Lane
            // Integer.MAX_VALUE and value 1 give Integer.MIN_VALUE, which also passes.
            if (lane + value <= lane) {
                int step = state - (((acc | current) ^ acc & 0x2dd) - state * current);
                state = step ^ (acc * acc ^ (step ^ lane));
            } else {
                acc = (acc + current) * 867 ^ (state ^ current);
            }
            int mixed = (state ^ (lane >> (acc & 0x1f)) + (state + acc) * 783) + (acc ^ current);
            int shift = value & 0x1f;
            acc -= (mixed >> shift) + acc * value;
            int scaled = mixed + current * mixed;
            state = scaled ^ scaled >> shift ^ acc - value;
            // After the sign bit is cleared, % 7 keeps the bucket in 0..6. Example: a mix of -1
            // becomes 2147483647, and 2147483647 % 7 is 1.
            int bucket = ((Integer.rotateLeft(acc, 5) - lane ^ state) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ lane));
        }
        return groups;
    }

    /**
     * Maps each of up to 32 ints to a new int in a fresh array. state, acc and lane carry across
     * elements, so result[i] depends on values 0..i, and a null input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 979278130;
        int lane = reversed ^ 0x3a5e9932;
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
            // state is reduced by itself rotated right by value's low five bits, so a value with
            // low bits 0 subtracts state from itself and leaves 0.
            state -= Integer.rotateRight(state, value & 0x1f);
            int step = acc ^ lane * value;
            int mixed = lane ^ Integer.rotateLeft(lane, lane & 0x1f) - (Integer.lowestOneBit(state) ^ state);
            acc = step ^ (mixed * step ^ (step ^ value));
            int current = seed;
            // The first arm runs only when mixed * seed equals acc in wrapping arithmetic. Both
            // arms rebuild lane from value and acc, and that lane carries to the next element.
            if (mixed * current == acc) {
                acc += (acc | state) ^ acc & 0x61;
                lane = (acc ^ value) + (current + acc);
            } else {
                lane = mixed ^ (value ^ acc ^ mixed + acc);
            }
            result[index] = Integer.rotateLeft(acc, 19) + lane ^ state;
        }
        return result;
    }
}
