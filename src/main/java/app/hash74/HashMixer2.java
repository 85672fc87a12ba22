/*
 * Derives deterministic, seed-keyed values from ints, longs, bytes, doubles, strings, token
 * arrays, string maps and int matrices: hashes, scrambled copies, piece lists, buckets, counters,
 * gcd mixes and sorted derived values. Each method starts a few local registers (state, acc, mix)
 * from seed, a key argument or a fixed constant, folds every processed element into them inside a
 * bounded loop, and builds its output from the register values. Arrays and token lists are cut to
 * 32 entries, strings to 64 characters, matrices to 16 by 16 and generated sequences to 64 values,
 * while null inputs behave like empty ones. The only state shared between calls is seed, which the
 * methods read and never write, so no call order is required; mixWithHelper also depends on
 * ChecksumMixer.mixInt.
 */
package app.hash74;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash140.ChecksumMixer;

/** Seed-driven mixing routines over ints, longs, bytes, strings, arrays and maps. */
public final class HashMixer2 {
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long baseKey;
    /**
     * Public and mutable: every method reads it at call time, often several times inside loops, so
     * changing it between calls changes every output; none of the methods assign it.
     */
    public int seed = 583944;

    public HashMixer2() {
        baseKey = 210781768L;
    }

    /**
     * Scans at most the first 32 elements, folding each into state, acc and mix, and records the
     * position whose mixed value equals target. Because found is overwritten on every hit, the
     * last matching index wins; a null array, an empty array or no match gives -1. The element
     * only feeds the mixing, so a match does not mean array[index] == target.
     */
    public int findIndex(int[] array, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 210782130;
        int acc = bitCount ^ 0xc9047b2;
        // Null becomes zero iterations and longer arrays are truncated, e.g. a 40-element array is
        // scanned only at indexes 0 to 31.
        int limit = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = array[index];
            // Precedence makes state & 0x54 bind before the XORs, so this is state ^ ((state |
            // value) ^ (state & 0x54)).
            int step = state ^ ((state | value) ^ state & 0x54);
            for (int round = 0; round < 2; round++) {
                // The product wraps on overflow, so the test compares the wrapped 32-bit value
                // with 21; it is re-evaluated in each of the two rounds because step may change
                // between them.
                if ((seed + step) * 951 == 21) {
                    acc += step - mix ^ ((acc | step) ^ acc & 0x2c4);
                } else {
                    step -= (step + mix) * 51;
                }
            }
            int key = seed;
            // Only the low five bits of seed are used as the unsigned shift, keeping it within 0
            // to 31.
            int next = step + ((acc >>> (key & 0x1f)) + (acc - key));
            int shift = value & 0x1f;
            acc -= Integer.rotateRight(acc, shift) + Integer.rotateLeft(acc, acc & 0x1f);
            state = next + (((acc | acc) ^ acc & 0x2ba) + (Integer.reverse(value) ^ next));
            mix -= state << shift;
            // The comparison follows the element's fold, so it reflects every element up to and
            // including index.
            if ((Integer.rotateLeft(state, 10) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into three int registers and packs them into one long: the high word is
     * (rotateLeft(acc, 22) - mix) ^ state and the low word is acc. A null or empty array skips the
     * loop, so the result then depends on seed alone.
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 210782552;
        int mix = bitCount ^ 0xc904958;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = data[index];
            // XORs the upper and lower halves so both reach the 32-bit mixing; e.g.
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            state -= Integer.rotateLeft(mix, mix & 0x1f);
            acc ^= state ^ folded;
            mix = state >> (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Subtracting round moves the threshold each round, so for a fixed acc the three
                // rounds can take different branches.
                if (acc - round <= 29) {
                    state = acc - state + (mix + folded);
                } else {
                    mix -= (seed | mix) ^ mix & 0x210;
                }
            }
        }
        // Precedence groups this as ((long) high << 32) ^ (acc & 0xffffffffL); the mask stops a
        // negative acc from sign-extending, e.g. acc = -1 contributes only 0xffffffffL instead of
        // also flipping all 32 high bits.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
     * whose mixed value has its low three bits clear, then adds the remainder. Joining the
     * returned pieces restores the processed prefix; null or empty input yields an empty list, and
     * no piece is ever empty.
     */
    public List<String> splitByBits(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        // Null is treated as the empty string, giving an empty list rather than an exception.
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 210782551;
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // mix restarts from seed * state for every character and state is not reassigned in
            // this loop, so acc is the only register carrying information from one character to
            // the next.
            int mix = seed * state;
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix += mix >>> (seed & 0x1f);
            }
            acc -= (Integer.bitCount(mix) ^ acc) - (acc + mix) * 155;
            builder.append(ch);
            // & 7 keeps the low three bits, so a mixed value of 24 (binary 11000) ends the piece
            // here while 25 lets it continue.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ (mix ^ mix + ch - (state - mix))) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps an empty string out when the last
        // character already closed a piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Same piece-building scheme as splitByBits, but all three registers carry across characters
     * and a piece ends when bit 2 (value 4) of the mixed value is clear.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782693;
        int mix = reverse ^ 0xc9049e5;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // acc - acc and state ^ state are both 0, so this reduces to acc + ch + (mix ^ ch).
            mix = acc + ch + (mix ^ ch) - (acc - acc + (state ^ state));
            state += (Integer.reverse(state) ^ mix) - (acc >> (mix & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Three rounds feed acc and mix into each other; acc * acc wraps on overflow like
                // all int arithmetic here.
                acc += (Integer.highestOneBit(mix) ^ acc) + (acc - mix);
                mix += acc * acc;
            }
            builder.append(ch);
            // For example a mixed value of 8 (bit 2 clear) ends the piece, while 12 (bit 2 set)
            // does not.
            if (((Integer.rotateLeft(acc, 13) + mix ^ state) & 4) == 0) {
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
     * Walks the first 32 elements from last to first, assigns each to one of 15 buckets and stores
     * value ^ mix in that bucket's list. The TreeMap keeps bucket numbers ascending, buckets that
     * receive nothing are absent, and each list holds its entries in processing order, which is
     * reverse array order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] array) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 210782130;
        int mix = bitCount ^ 0xc9047b2;
        int limit;
        if (array == null) {
            limit = 0;
        } else {
            limit = Math.min(array.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            // Index limit - 1 - index reads backwards, e.g. for limit 3 the order is array[2],
            // array[1], array[0].
            int value = array[limit - 1 - index];
            for (int round = 0; round < 2; round++) {
                acc ^= (mix + state) * 951 + (state ^ acc);
                mix ^= (seed | acc) ^ acc & 0x5d;
            }
            int key = seed;
            int next = acc - ((acc | acc) ^ acc & 0x3ad ^ state - key);
            // state ^ state ^ value is just value, so state becomes the current element before the
            // bucket is computed.
            state ^= state ^ value;
            int shifted = mix + (mix >> (key & 0x1f));
            mix = shifted ^ (next + shifted) * 441;
            acc = next - (mix + value - next * value);
            // Masking with 0x7fffffff clears the sign bit so % 15 yields 0 to 14; e.g. a mixed
            // value of -1 becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 15;
            // A bucket's list is created on its first use and reused for later elements.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is the element XOR the freshly updated mix, not the element
            // itself.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Combines a, b and seed into one int through a fixed sequence of steps. a enters again after
     * the initial XOR, so swapping a and b can change the result even though the first step is
     * symmetric.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = reversed ^ 0xc904881;
        // Since + binds tighter than &, the rotate distance is (mix + rotateRight(acc, 1)) & 0x1f.
        int state = Integer.rotateLeft(210782337, mix + Integer.rotateRight(acc, 1) & 0x1f) - reversed;
        for (int round = 0; round < 3; round++) {
            int key = seed;
            // state ^ seed is compared with the round number, so the threshold rises from 0 to 2
            // across the three rounds.
            if ((state ^ key) > round) {
                acc += acc ^ 0xc904881;
            } else {
                acc += ((state | 0xc904881) ^ state & 0x389) - (key + 210782337) * 959;
            }
        }
        int value = state - (acc ^ 0xc904881);
        int left;
        int right;
        // With precedence this tests ((value | 0xc904881) ^ (value & 0x157)) against 30; the else
        // branch runs only when that expression is exactly 30.
        if (((value | 0xc904881) ^ value & 0x157) != 30) {
            value -= (acc + a) * 23;
            left = 1584763770;
            right = 0xc904881 | value;
        } else {
            left = value * value;
            right = acc - 210782337;
        }
        int combined = left - right ^ 0xc904881;
        int folded = combined - (Integer.reverse(a) ^ combined);
        int tail = value + (Integer.lowestOneBit(value) ^ value ^ (folded + acc) * 395);
        return Integer.rotateLeft(folded, 28) - acc ^ tail;
    }

    /**
     * Same contract as findIndex with a different register schedule: returns the last of the first
     * 32 positions whose mixed value equals target, or -1 if none matches or the array is null or
     * empty.
     */
    public int locateValue(int[] array, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 210782755;
        int acc = reverse ^ 0xc904a23;
        int limit = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = array[index];
            int diff = acc ^ mix - state;
            int squared = diff * diff;
            acc = squared + ((mix >> (state & 0x1f)) + (squared >>> (seed & 0x1f)));
            int next = state ^ state * state - Integer.rotateLeft(acc, acc & 0x1f);
            int shifted = acc << (next & 0x1f);
            state = next + (shifted + shifted);
            // The low two bits of acc ^ mix pick the update: 0 rewrites mix from seed and state, 1
            // multiplies acc by state, and 2 or 3 share the shift-and-rotate addition.
            int branch = (acc ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += mix >>> (value & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
                } else {
                    acc *= state;
                }
            } else {
                mix = (seed | state) ^ state & 0x3bd;
            }
            // The loop starts at 0 and stops once remaining goes negative, so its body runs
            // exactly once with remaining = 0; rotateRight by 0 returns acc itself, which leaves
            // acc equal to acc >>> (seed & 0x1f).
            for (int remaining = 0; remaining >= 0; remaining--) {
                state = acc + acc;
                acc -= Integer.rotateRight(acc, remaining & 0x1f) - (acc >>> (seed & 0x1f));
            }
            if ((Integer.rotateLeft(state, 2) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * A third index search with its own register schedule; returns the last matching position
     * among the first 32, or -1.
     */
    public int searchSlot(int[] array, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 210782623;
        int acc = reverse ^ 0xc90499f;
        int limit = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = array[index];
            for (int round = 0; round < 3; round++) {
                int key = seed;
                // The same seed is read on every round and mix stays fixed within these three
                // rounds, so only state compounds.
                state = (state ^ mix + key) + ((mix << (mix & 0x1f)) - ((key | mix) ^ mix & 0x314));
            }
            int next = acc ^ ((state | state) ^ state & 0x271);
            mix += (next | next) ^ next & 0x50;
            for (int round = 0; round < 3; round++) {
                // next + state can wrap, so the comparison with mix is on the wrapped 32-bit sum.
                if (next + state <= mix) {
                    state += Integer.rotateRight(mix, next & 0x1f) - (mix + next);
                } else {
                    mix += Integer.lowestOneBit(state) ^ state;
                }
            }
            acc = next * mix ^ (seed + state) * 545;
            if ((Integer.rotateLeft(state, 14) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps a single int and seed to an int in closed form; a one-pass loop and a four-way branch
     * on the bit-reversed intermediate decide which of shifted or result gets an extra adjustment
     * before the final combination.
     */
    public int scrambleInt(int a) {
        // bitCount returns 0 to 32, so before the XOR with the constant only the low six bits of
        // mix vary.
        int mix = Integer.bitCount(seed ^ a) ^ 0xc90478c;
        int state = ((mix | a) ^ mix & 0x307) - Integer.rotateRight(mix, mix & 0x1f);
        int shifted = mix << (seed & 0x1f);
        int acc = state + ((state | 0xc90478c) ^ state & 0x2c2);
        // Body runs exactly once with remaining = 0, so bitCount(remaining) is 0 in the else
        // branch.
        for (int remaining = 0; remaining >= 0; remaining--) {
            if (shifted - 210782092 >= acc) {
                acc ^= seed;
            } else {
                acc += (Integer.bitCount(remaining) ^ acc) - (210782092 + acc) * 995;
            }
        }
        // Parsed as acc ^ (shifted + a).
        int result = acc ^ shifted + a;
        // The low two bits give 0 to 3: 0 subtracts shifted squared from result, 1 XORs a rotated
        // result into shifted, 2 subtracts a rotated constant from shifted, and 3 XORs a constant
        // into result.
        int branch = (Integer.reverse(result) ^ 0xc90478c) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        shifted = 210782092 << (shifted & 0x1f) ^ (Integer.reverseBytes(210782092) ^ result);
                    } else {
                        result ^= 0x19208f18;
                    }
                } else {
                    shifted -= Integer.rotateRight(210782092, shifted & 0x1f);
                }
            } else {
                shifted ^= Integer.rotateRight(result, a & 0x1f);
            }
        } else {
            result -= shifted * shifted;
        }
        return Integer.rotateLeft(210782092, 31) - shifted ^ result;
    }

    /**
     * Passes a through ChecksumMixer.mixInt on a new instance, then mixes that value with seed, so
     * the result depends on what that helper returns as well as on a and seed.
     */
    public int mixWithHelper(int a) {
        int mixed = new ChecksumMixer().mixInt(a);
        int state = seed ^ mixed;
        int acc = Integer.reverseBytes(state) ^ 0xc90499b;
        int next = acc + (acc * mixed - (Integer.reverseBytes(210782619) ^ 0xc90499b));
        int value = next + ((210782619 + state) * 703 - ((next | next) ^ next & 0x1c3));
        for (int round = 0; round < 2; round++) {
            // round is 0 or 1: with shift 0 the test value >= value always holds and the XOR
            // branch runs; with shift 1, value >>> 1 >= value holds only when value is zero or
            // negative, e.g. -2 >>> 1 is 2147483647.
            if (value >>> (round & 0x1f) >= value) {
                state ^= value * mixed;
            } else {
                state = (state + seed) * 67 + 1;
            }
        }
        Integer.reverse(state);
        return Integer.rotateLeft((mixed | value) ^ value & 0x139, 22) + value ^ state;
    }

    /**
     * Same piece-building scheme as the list splitters, returned as an array; a piece ends when
     * bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782681;
        int mix = reverseBytes ^ 0xc9049d9;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int combined = acc | ch;
            state = state - ((state | acc) ^ state & 0x1db) - (acc & 0x2d8 ^ combined);
            int key = seed;
            mix -= state * mix ^ acc - key;
            // branch is 0 to 3: 0 adds a character-dependent term to state, 1 subtracts the
            // byte-reversed seed term from acc, 2 rotates and multiplies acc, and 3 subtracts a
            // delta built from the character.
            int branch = (acc & 0x3cf ^ combined) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc = Integer.rotateLeft(acc, mix & 0x1f) + state * acc;
                    } else if (branch != 3) {
                        state -= (state >>> (state & 0x1f)) - (state - acc);
                    } else {
                        delta = (combined ^ acc & 0xce) - (state - ch);
                        acc -= delta;
                    }
                } else {
                    delta = Integer.reverseBytes(key) ^ state;
                    acc -= delta;
                }
            } else {
                state += acc ^ mix ^ mix + ch;
            }
            // Four rounds compare bitCount(acc) ^ mix with state, and either branch feeds one
            // register into the other so they stay coupled.
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(acc) ^ mix) < state) {
                    state = ((state | acc) ^ acc & 0x217) + (Integer.lowestOneBit(ch) ^ mix);
                } else {
                    acc += state;
                }
            }
            acc ^= state + mix;
            builder.append(ch);
            // & 5 keeps bits 0 and 2; e.g. a mixed value of 10 (binary 1010) ends a piece while 11
            // does not.
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // A presized array lets toArray fill it directly; an empty list yields a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives two positive longs from a, b and seed-based registers, runs Euclid's algorithm on
     * them, and XORs the resulting gcd with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        Integer.reverse(mix);
        Integer.highestOneBit(210782551);
        for (int round = 0; round < 4; round++) {}
        int state = 210782551 + (mix + 210782551) * 987;
        int offset = seed + state;
        int folded = mix ^ (state + state) * 435;
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative; adding (folded & 0xff) + 1, and (state & 0xff) + 1 for y, makes
        // both operands at least 1, so the gcd is at least 1.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            // Worked example: x = 12, y = 8 becomes (8, 4), then (4, 0), and the next pass sees x
            // == 0 and returns previous = 4 XOR the mixed int.
            if (x == 0L) {
                // The int expression folded ^ (rotateLeft(state, 30) + offset) is sign-extended to
                // long before the XOR, so a negative value sets all 32 high bits of the result.
                return previous ^ (folded ^ Integer.rotateLeft(state, 30) + offset);
            }
            y = previous % x;
        }
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, each taken from
     * registers keyed by key ^ seed and updated by every earlier byte, so changing one byte can
     * change it and all later outputs.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 210782513;
        int acc = bitCount ^ 0xc904931;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        // The result length equals the number of processed bytes: 0 for null, otherwise
        // min(length, 32).
        byte[] result = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = data[index];
            // value is a signed byte widened to int, so 0x80 takes part as -128, not 128.
            if ((mix ^ value) == acc) {
                state -= value;
                int current = seed;
                mix -= Integer.highestOneBit(current) ^ mix ^ state + current;
            } else {
                acc *= state;
            }
            acc -= ((mix | value) ^ mix & 0x1d0) + Integer.rotateLeft(acc, value & 0x1f);
            int next = mix - acc * mix;
            int folded = next - (acc << (next & 0x1f) ^ (acc ^ state)) - state * acc;
            mix = folded + (((folded | acc) ^ folded & 0x18e) + (Integer.lowestOneBit(value) ^ state));
            Integer.rotateRight(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc -= mix + state ^ seed + acc;
            }
            // The cast keeps only the low eight bits of the 32-bit mix.
            result[index] = (byte) (Integer.rotateLeft(state, 23) ^ mix ^ acc);
        }
        return result;
    }

    /**
     * Combines a, b and seed in closed form; the single-round loop makes one of two adjustments,
     * chosen by a signed comparison of seed ^ 0xc9049f9 with acc.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.bitCount(mix) ^ 0xc9049f9;
        int state = acc << (mix & 0x1f) ^ mix * 210782713;
        for (int round = 0; round < 1; round++) {
            if ((seed ^ 0xc9049f9) > acc) {
                state ^= 0x192093f2;
            } else {
                acc += (state + acc) * 811 + (state >> (acc & 0x1f));
            }
        }
        int folded = state - ((Integer.lowestOneBit(210782713) ^ state) - (a ^ acc));
        // The + and * terms are evaluated first, then the XORs combine (acc + acc) * 531, acc -
        // 210782713, folded + (...), and rotateLeft(...) - acc; inside the parentheses folded >>
        // 25 is XORed with the product.
        return (acc + acc) * 531 ^ acc - 210782713 ^ folded + ((210782713 + acc) * 163 ^ folded >> 25)
                ^ Integer.rotateLeft(210782713, 15) - acc;
    }

    /**
     * Hashes the first 64 characters under key ^ seed; null or empty input returns a value
     * computed from the starting registers alone.
     */
    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 210782667;
        int acc = reverseBytes ^ 0xc9049cb;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int diff = state - mix;
            Integer.rotateLeft(diff, seed & 0x1f);
            // Applying state = diff - state three times equals applying it once: s becomes d - s,
            // then s, then d - s again.
            for (int round = 0; round < 3; round++) {
                state = diff - state;
            }
            // Parsed as (state ^ (acc + diff)) + seed * acc.
            state = (state ^ acc + diff) + seed * acc;
            acc += ch + state;
            mix = Integer.rotateRight(diff, acc & 0x1f) - diff * diff;
        }
        return Integer.rotateLeft(state, 7) - acc ^ mix;
    }

    /**
     * Returns one long per processed element, where entry i is the XOR of the packed 64-bit words
     * of elements 0 to i, so each entry extends the one before it.
     */
    public long[] prefixHashes(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782281;
        int mix = reverseBytes ^ 0xc904849;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        long[] result = new long[limit];
        long running = 0L;
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            int next = mix + (mix ^ state);
            int branch = Integer.rotateLeft(next, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (acc ^ next) + (Integer.reverse(value) ^ next);
                } else {
                    next += next - state;
                }
            } else {
                acc -= (acc | state) ^ acc & 0x22d;
            }
            mix = next ^ (state + acc) * 879;
            int folded = state ^ (mix + state) * 277;
            // A wrapped signed comparison: it depends on overflow as well as on the sign of acc;
            // e.g. acc = 1 with value = Integer.MAX_VALUE wraps to Integer.MIN_VALUE and takes the
            // else branch.
            if (acc + value > value) {
                int partial = acc ^ (mix >>> (folded & 0x1f)) - (Integer.bitCount(seed) ^ folded);
                int key = seed;
                acc = partial - ((folded >>> (key & 0x1f)) + (Integer.lowestOneBit(key) ^ mix));
            } else {
                folded += (folded << (acc & 0x1f)) - (folded + mix) * 249;
            }
            state = folded ^ acc - mix;
            acc += acc * mix;
            // XOR-ing into running makes result[i] ^ result[i - 1] equal to element i's packed
            // word alone.
            running ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Generates min(64, max(0, count)) longs from seed ^ count, packing a register combination in
     * the high word and state in the low word; a count of 0 or less returns an empty list and a
     * count of 100 yields 64 values.
     */
    public List<Long> generateSequence(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 210782280;
        int acc = reverse ^ 0xc904848;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            state = ((acc | mix) ^ acc & 0xa7) + (state + acc) * 221 - (acc + mix) * 397;
            // Parsed as (limit - 1 - index) ^ acc ^ (seed + acc); the first term counts down from
            // limit - 1 to 0.
            acc -= limit - 1 - index ^ acc ^ seed + acc;
            // Chooses between two formulas by comparing the wrapped square mix * mix with state,
            // then subtracts a common term from whichever was chosen.
            mix = (mix * mix < state ? (acc + state) * 833 : mix ^ (state + state) * 531 - Integer.rotateLeft(mix, state & 0x1f))
                    - ((state + acc) * 205 + ((seed | acc) ^ acc & 0x39c));
            values.add((long) (Integer.rotateLeft(state, 3) ^ mix ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return values;
    }

    /**
     * Maps a and seed to an int with no loop over input; three precomputed terms each set the
     * shift of one subtraction, then two rounds cross-feed state and folded.
     */
    public int deriveValue(int a) {
        int[] terms = new int[3];
        int mix = seed ^ a;
        int acc = Integer.bitCount(mix) ^ 0xc904973;
        int state = 0xc904973 ^ mix - 210782579 + (Integer.reverse(210782579) ^ 0xc904973);
        int next = acc ^ ((state | a) ^ state & 0x12d) - (state + acc);
        int value = (mix + seed) * 189 - (state + a);
        terms[0] = next * value;
        int shift = a & 0x1f;
        terms[1] = state >>> shift;
        terms[2] = state * next;
        for (int index = 0; index < 3; index++) {
            // Only the low five bits of each term are used as the shift amount.
            value -= (next << (terms[index] & 0x1f)) - (value ^ next);
        }
        int folded = next - (Integer.rotateLeft(value, shift) ^ ((next | state) ^ next & 0x376));
        for (int round = 0; round < 2; round++) {
            state *= folded;
            folded += Integer.rotateLeft(folded, seed & 0x1f) + (value + folded);
        }
        return Integer.rotateLeft(state, 6) ^ value ^ folded;
    }

    /**
     * Encodes each of the first 64 characters as one output character, so the output is as long as
     * the processed input; each output character depends on its input character and, through the
     * registers, on every earlier one.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782298;
        int mix = reverse ^ 0xc90485a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int temp = state - (state + mix) * 337;
            for (int remaining = 2; remaining >= 0; remaining--) {
                // Holds for remaining 0; for remaining 2 or 1 it holds only when mix + remaining
                // wraps, i.e. when mix is within 2 of Integer.MAX_VALUE.
                if (mix + remaining <= mix) {
                    temp += Integer.bitCount(temp) ^ acc ^ acc - temp;
                } else {
                    mix ^= temp >> (temp & 0x1f) ^ acc >>> (remaining & 0x1f);
                }
            }
            mix += temp * mix;
            state = temp ^ temp >>> (seed & 0x1f);
            for (int counter = 2; counter > 0; counter--) {
                int shift = acc & 0x1f;
                // rotateRight(acc, acc & 0x1f) is compared with the counter, which is 2 on the
                // first round and 1 on the second.
                if (Integer.rotateRight(acc, shift) != counter) {
                    acc += (Integer.bitCount(ch) ^ acc) + ((mix | ch) ^ mix & 0x366);
                } else {
                    state ^= (mix >>> shift) - ((acc | counter) ^ acc & 0xb8);
                }
            }
            int next = acc + ((acc >>> (seed & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f));
            // Parsed as next ^ ((ch ^ next) - mix * mix).
            acc = next ^ (ch ^ next) - mix * mix;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces, so pieces hold
     * characters in reverse order: for "abc" the processed sequence is c, b, a and joining the
     * pieces gives "cba". A piece ends when bits 0 and 2 of the mixed value are clear.
     */
    public List<String> splitReversed(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 210781811;
        int mix = reverse ^ 0xc904673;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // For strings over 64 characters only indexes 63 down to 0 are read, not the true end
            // of the string.
            char ch = s.charAt(limit - 1 - index);
            int combined = mix ^ ch;
            // combined - combined is 0, so next starts each step equal to acc.
            int next = acc - (combined - combined);
            mix -= (next >>> (next & 0x1f)) - (Integer.highestOneBit(mix) ^ combined);
            // mix * combined wraps, so this compares the wrapped product with mix.
            if (mix * combined >= mix) {
                acc = next ^ (next << (seed & 0x1f) ^ (Integer.lowestOneBit(mix) ^ next));
                combined -= acc + acc - (acc ^ mix);
            } else {
                acc = next - (combined >>> (combined & 0x1f));
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 29) + mix ^ combined) & 5) == 0) {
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
     * Builds a new map whose keys are prefix + original key + a hex suffix mixed from the key's
     * hashCode and the running registers, with values converted to strings. Insertion order
     * follows the source map's iteration order, and the registers carry across entries, so a key's
     * suffix depends on the entries before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782006;
        int mix = reverse ^ 0xc904736;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode then feeds the mix;
            // values are converted the same way, so a null value is stored as "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int next = mix - state * mix;
            int current = seed;
            state -= state >> (current & 0x1f);
            int folded;
            if ((acc ^ state) <= next) {
                folded = next ^ next + state;
                acc -= (current + folded) * 481 + (folded + hashCode) * 321;
            } else {
                folded = next + (next + acc ^ (Integer.reverse(hashCode) ^ state));
            }
            // folded ^ folded is always 0, so delta reduces to -hashCode with wrapping and mix
            // becomes folded + folded * delta.
            int cleared = folded ^ folded;
            int delta = acc - (hashCode + acc + cleared);
            mix = folded - (cleared - folded * delta);
            for (int round = 0; round < 4; round++) {
                int base = seed;
                // A wrapped comparison: for positive seed it holds unless state - seed underflows,
                // for negative seed only when it overflows, and for seed 0 never.
                if (state - base < state) {
                    state = (state ^ delta) - base * delta;
                } else {
                    mix ^= delta + round ^ mix + delta;
                }
            }
            acc = delta + (delta - state);
            // toHexString prints the unsigned value without leading zeros, e.g. 26 gives "1a" and
            // -1 gives "ffffffff"; if two entries build the same key, the later put replaces the
            // earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * One output byte per input byte for at most the first 32 bytes, keyed by key ^ seed like
     * scrambleBytes, but with four per-byte terms each subtracted from mix.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 210782394;
        int acc = reverse ^ 0xc9048ba;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] result = new byte[limit];
        for (int index = 0; index < limit; index++) {
            // A fresh terms array per byte; all four entries are computed from this byte's
            // registers before mix is updated from them.
            int[] terms = new int[4];
            byte value = data[index];
            acc ^= ((mix | value) ^ mix & 0x161) - (state + mix) * 117;
            terms[0] = (acc | state) ^ acc & 0xcc;
            terms[1] = mix * state;
            terms[2] = state * state;
            terms[3] = Integer.rotateLeft(acc, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // lowestOneBit isolates the lowest set bit, or gives 0 if none, e.g.
                // lowestOneBit(12) is 4.
                mix -= Integer.lowestOneBit(terms[round]) ^ acc;
            }
            int current = seed;
            int next;
            if (((state | current) ^ state & 0x2d0) < state) {
                next = state - (((current | mix) ^ mix & 0x384) - (Integer.bitCount(value) ^ acc));
                mix -= next + mix;
            } else {
                next = state ^ Integer.lowestOneBit(state) ^ (current ^ state);
            }
            int folded = next - (Integer.reverse(mix) ^ acc ^ mix * next);
            int base = seed;
            mix += (mix + base) * 933;
            int combined = folded ^ (value ^ acc) + (Integer.bitCount(base) ^ folded);
            state = combined - (seed * acc - Integer.rotateLeft(combined, combined & 0x1f));
            result[index] = (byte) (Integer.rotateLeft(state, 18) + acc ^ mix);
        }
        return result;
    }

    /**
     * Folds up to 32 longs and packs the registers into one long like hashLongs; state restarts at
     * zero and acc is rebuilt for every element, so only mix carries information from one element
     * to the next.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782545;
        int mix = reverseBytes ^ 0xc904951;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = data[index];
            int folded = (int) (value ^ value >>> 32);
            // mix ^ mix is 0, so state restarts at zero and next starts equal to mix.
            state = mix ^ mix;
            int next = (state | mix) ^ state & 0x4a;
            // The low two bits pick the update: 0 adjusts next, 1 adds a shifted mix to state, 2
            // subtracts from mix, and 3 XORs a product into state.
            int branch = ((mix | folded) ^ mix & 0x84) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (mix + folded) * 731;
                    } else {
                        mix -= Integer.reverseBytes(next) ^ state;
                    }
                } else {
                    state += mix >>> (seed & 0x1f);
                }
            } else {
                next -= state >>> (folded & 0x1f) ^ (Integer.reverse(state) ^ state);
            }
            int combined = folded ^ next ^ ((mix | next) ^ mix & 0x349) ^ next;
            int current = seed;
            if (combined + current == mix) {
                mix ^= state << (mix & 0x1f);
                acc = combined - current;
            } else {
                acc = combined ^ ((state | combined) ^ state & 0x239);
            }
        }
        // Packed with the same low-word mask as hashLongs, so a negative acc cannot disturb the
        // high word.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Piece-building splitter over the first 64 characters, returned as an array; a piece ends
     * when bits 0 and 2 of the mixed value are clear.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782082;
        int mix = reverseBytes ^ 0xc904782;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // state - state is 0, so next is mix.
            int next = mix + (state - state);
            state -= (next | ch) ^ next & 0x27b;
            mix = next - (next >> (next & 0x1f) ^ ((state | state) ^ state & 0x13a));
            for (int round = 0; round < 4; round++) {
                // Each round rotates state by its own low five bits and folds the result into acc.
                state = Integer.rotateRight(state, state & 0x1f);
                acc ^= state;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 5) == 0) {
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
     * Piece-building splitter over the first 64 characters; a piece ends when the low three bits
     * of the mixed value are zero.
     */
    public List<String> splitByRun(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782718;
        int mix = reverseBytes ^ 0xc9049fe;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int next = state + ch + (acc + acc);
            state = next * acc;
            // Every round assigns the same value, so after the loop mix equals next << (seed &
            // 0x1f).
            for (int round = 0; round < 4; round++) {
                mix = next << (seed & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                if ((state ^ acc) <= mix) {
                    acc -= Integer.reverse(seed) ^ state;
                } else {
                    int current = seed;
                    mix += acc * current + (acc - current);
                }
            }
            mix += Integer.rotateLeft(state, seed & 0x1f) - seed * mix;
            acc ^= state - mix;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 26) - mix ^ state) & 7) == 0) {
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
     * One output byte per input byte for at most the first 32 bytes, keyed by key ^ seed; state is
     * rebuilt as mix * value, so each byte reaches the mixing of the next byte through state.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 210782586;
        int acc = reverseBytes ^ 0xc90497a;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] result = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = data[index];
            int counter = 2;
            int current;
            // The do-while runs twice per byte (counter 2, then 1); current is declared outside it
            // because the next statement reads it afterwards.
            do {
                current = seed;
                mix = mix - ((state >>> (current & 0x1f)) - ((state | state) ^ state & 0x1ea))
                        + ((acc + state) * 965 - (acc + counter) * 143);
            } while (--counter > 0);
            mix -= current * mix;
            int folded = acc ^ value ^ Integer.rotateRight(state, value & 0x1f);
            int next = folded - (folded << (seed & 0x1f));
            // next ^ next is 0, so this is next ^ (-(mix + next) * 271).
            acc = next ^ (next ^ next) - (mix + next) * 271;
            state = mix * value;
            result[index] = (byte) (Integer.rotateLeft(state, 2) - acc ^ mix);
        }
        return result;
    }

    /**
     * Same output shape as prefixKeys with a shorter per-entry mix; state and acc carry across
     * entries, so suffixes depend on entry order.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 210782591;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int product = seed * state;
            // Parsed as product - ((product - hashCode) ^ (acc * acc)).
            int mixed = product - (product - hashCode ^ acc * acc);
            for (int round = 0; round < 1; round++) {
                int next = state + (Integer.reverse(mixed) ^ acc);
                state = next ^ acc >>> (next & 0x1f);
            }
            acc ^= (state ^ acc) + (state >> (state & 0x1f));
            state += (Integer.lowestOneBit(acc) ^ acc) + (acc - state);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) + (mixed + (mixed ^ state)) ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives one int per element from the running registers, then sorts those derived values with
     * an insertion sort, ascending by default or descending when descending is true; the returned
     * array holds derived values, not the input elements.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210781946;
        int mix = reverseBytes ^ 0xc9046fa;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc ^= state * acc;
            }
            int next = state ^ (Integer.reverse(mix) ^ acc);
            state = next ^ ((next | mix) ^ next & 0x170) + (next >> (next & 0x1f));
            mix ^= state >> (mix & 0x1f) ^ acc >> (acc & 0x1f);
            result[index] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < limit; index++) {
            int current = result[index];
            int position;
            // Shifts larger elements (smaller ones when descending) one slot right until the
            // insertion point; equal values are never passed. Ascending example on [3, 1, 2]:
            // inserting 1 gives [1, 3, 2], inserting 2 gives [1, 2, 3].
            for (position = index - 1; position >= 0
                    && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            // The scan stops one slot left of the insertion point, or at -1, so position is
            // incremented before storing.
            position++;
            result[position] = current;
        }
        return result;
    }

    /**
     * Reads the first 64 characters backwards and ends a piece whenever the lowest bit of the
     * mixed value is 0, so pieces hold characters in reverse order.
     */
    public List<String> splitOnParity(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782083;
        int mix = reverseBytes ^ 0xc904783;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (mix + mix) * 339 - ((mix | acc) ^ mix & 0x3dd);
                } else {
                    acc -= mix + acc - (acc >> (state & 0x1f));
                }
            } else {
                mix += (acc + mix) * 881 ^ (seed + state) * 395;
            }
            int next = acc + (Integer.reverse(acc) ^ acc);
            // next - next is 0, so acc becomes -((seed + state) * 993) with wrapping.
            int diff = next - next;
            acc = diff - ((seed + state) * 993 + (diff << (state & 0x1f)));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 1) == 0) {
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
     * Builds prefix + key + hex suffix entries like prefixKeys, with registers carrying across
     * entries in the source map's iteration order; null keys and values become "null".
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 210781781;
        int mix = bitCount ^ 0xc904655;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            acc -= mix - ((mix | acc) ^ mix & 0x24e) + state - (seed + state);
            // remaining takes 2, 1, 0, so state becomes (((state + 2) * 437 + 1) * 437) * 437 with
            // wrapping.
            for (int remaining = 2; remaining >= 0; remaining--) {
                state = (state + remaining) * 437;
            }
            // Parsed as ((seed + acc) * 133) ^ (hashCode + state).
            int next = (seed + acc) * 133 ^ hashCode + state;
            mix = next - ((acc + state) * 743 ^ (Integer.reverseBytes(next) ^ next));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag from 0 to 1f,
     * so one token can be counted under different keys at different positions. A null token counts
     * as the empty string with hash 0, and the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782747;
        int mix = reverse ^ 0xc904a1b;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int next = mix - (Integer.highestOneBit(hash) ^ state);
            int combined = state + (((state | state) ^ state & 0x31c) + (next << (hash & 0x1f)));
            int shifted = next - (next >> (next & 0x1f));
            state = combined + Integer.rotateRight(combined, seed & 0x1f);
            Integer.bitCount(seed);
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateLeft(acc, seed & 0x1f);
            }
            mix = shifted ^ Integer.rotateRight(state, state & 0x1f);
            String raw = tokens[index];
            // The & 0x1f keeps the tag within 0 to 31, written as "0" to "1f"; e.g. " ab " with
            // tag 26 gives "ab1a". Keys are plain concatenations, so "a" with tag 1f and "a1" with
            // tag f both give "a1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            // A first occurrence stores 1; each later one stores the previous count plus one.
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Multiplies each of the first 32 doubles by an integer factor from 1 to 128 and divides by
     * |mix| + 1, both taken from the registers after that position's update.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782166;
        int mix = reverseBytes ^ 0xc9047d6;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            Double.doubleToLongBits(data[index]);
            int next = state - (Integer.lowestOneBit(acc) ^ state);
            int combined = next + ((mix + next) * 259 - ((next | next) ^ next & 0x17e));
            int folded = acc - (Integer.bitCount(combined) ^ combined ^ mix - mix);
            state = combined - (Integer.reverseBytes(combined) ^ folded)
                    + ((folded + mix) * 267 + (Integer.lowestOneBit(seed) ^ mix));
            mix -= ((folded | folded) ^ folded & 0x185) - folded * folded;
            acc = folded >>> (seed & 0x1f);
            // (x & 0x7f) + 1.0 lies in 1.0 to 128.0 and Math.abs((double) mix) + 1.0 is at least
            // 1.0, so there is no division by zero; NaN stays NaN, zero stays zero with its sign,
            // and infinities stay infinite.
            result[index] = data[index] * (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one output int in order, carrying the registers across
     * elements so each output depends on every earlier element.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 210782653;
        int mix = bitCount ^ 0xc9049bd;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            // mix ^ mix is 0, so next is mix - (mix << (seed & 0x1f)).
            int next = mix - ((mix << (seed & 0x1f)) + (mix ^ mix));
            int shift = state & 0x1f;
            acc = acc + (acc + value + (mix + mix) * 513) + (Integer.rotateRight(state, shift) - (value ^ next));
            // The product wraps, so the equality is tested on 32-bit values.
            if ((acc + acc) * 825 == state) {
                mix = (next ^ (acc ^ acc) + (acc ^ state)) >> shift;
            } else {
                mix = next - acc * next;
            }
            for (int round = 0; round < 3; round++) {
                // A wrapped signed comparison, true for every negative difference mix - seed.
                if (mix - seed < 29) {
                    mix ^= Integer.reverse(mix) ^ state;
                } else {
                    state -= mix - state;
                }
            }
            result[index] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Generates min(64, max(0, count)) longs; count enters only through the bit count of seed ^
     * count, so two counts whose XOR with seed has the same number of set bits give lists where
     * the shorter is a prefix of the longer.
     */
    public List<Long> generateLongs(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int state = 210782039;
        int mix = bitCount ^ 0xc904757;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int shifted = state >>> (state & 0x1f);
            // shifted - shifted is 0, so acc starts each step equal to shifted.
            int acc = shifted - (shifted - shifted);
            state *= mix;
            for (int round = 0; round < 4; round++) {
                // Each round doubles state and adds mix, four times over.
                state += mix + state;
            }
            for (int round = 0; round < 1; round++) {
                state ^= Integer.reverse(index) ^ mix;
                acc -= state + state + (acc + acc) * 937;
            }
            // Precedence gives acc ^ (rotateLeft(state, 26) + mix) in the high word and state
            // masked to 32 bits in the low word.
            values.add((long) (acc ^ Integer.rotateLeft(state, 26) + mix) << 32 ^ state & 0xffffffffL);
        }
        return values;
    }

    /**
     * Maps each of the first 32 ints to an output; state advances by an amount set by seed and its
     * own value, independent of the data, while the element enters only through acc.
     */
    public int[] rotateInts(int[] data) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xc9049eb;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            int next = acc ^ 0xc9049eb;
            for (int round = 0; round < 1; round++) {
                int rotated = next - Integer.rotateLeft(state, next & 0x1f);
                next = rotated + (rotated - seed);
            }
            state += (state ^ 0xc9049eb) + Integer.rotateRight(210782699, seed & 0x1f);
            // Simplifies to 2 * next + state - value - 210782699 with wrapping.
            acc = next - (value + 210782699 - (state + next));
            result[index] = Integer.rotateLeft(210782699, 7) - acc ^ state;
        }
        return result;
    }

    /**
     * Same derive-then-gcd scheme as gcdMix with different registers; both Euclid operands are at
     * least 1, so the loop stops and the gcd part is at least 1.
     */
    public long mixLongPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0xc904725;
        int offset = mix - 210781989;
        int state = acc ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ (acc ^ offset));
        // offset - offset is 0, so value starts as (offset + state) * 801.
        int value = (offset + state) * 801 + (offset - offset);
        for (int round = 0; round < 3; round++) {
            // Uses only offset and a, so after the loop state is (offset | a) ^ (offset & 0x209)
            // regardless of round.
            state = (offset | a) ^ offset & 0x209;
            value += Integer.bitCount(value) ^ value;
        }
        long x = Math.abs((long) a) + (offset & 0xff) + 1L;
        long y = Math.abs((long) b) + (value & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parsed as previous ^ (offset ^ rotateLeft(value, 2) ^ state), with the int
                // sign-extended to long.
                return previous ^ (offset ^ Integer.rotateLeft(value, 2) ^ state);
            }
            y = previous % x;
        }
    }

    /**
     * Distributes the first 64 characters over 15 slots, adding a weight of 1 to 4 to one slot per
     * character, so the totals sum to between n and 4n for n processed characters; null or empty
     * input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210781779;
        int mix = reverse ^ 0xc904653;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // The rotation uses the character's low five bits, e.g. 'a' (97) rotates by 1.
            int shift = ch & 0x1f;
            if (Integer.rotateLeft(state, shift) <= mix) {
                acc += (mix ^ state) + mix * state;
                mix += (mix >>> shift) - seed * acc;
            } else {
                state += acc - ch;
            }
            int scaled = (ch + acc) * 987;
            state = Integer.highestOneBit(state) ^ mix ^ scaled;
            int next = mix ^ (acc - acc ^ state * state) ^ (state + state) * 795;
            int branch = state >>> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        next = state - next;
                    } else {
                        acc += (acc + acc) * 645 ^ next * next;
                    }
                } else {
                    acc = next - seed - acc * state;
                }
            } else {
                next += state ^ acc;
            }
            acc ^= next + acc - (Integer.highestOneBit(acc) ^ acc);
            mix = next - (state + acc) * 341;
            // The mask keeps the slot within 0 to 14 and (mix & 3) + 1 keeps the weight within 1
            // to 4; e.g. mix ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one int per element from registers that also take in the element, then
     * insertion-sorts the derived values, ascending unless descending is true.
     */
    public int[] sortIntsOrdered(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782462;
        int mix = reverseBytes ^ 0xc9048fe;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            int current = seed;
            int next = state ^ mix + acc - (mix - current);
            mix = acc - current - Integer.rotateLeft(acc, current & 0x1f);
            state = (next + next) * 255;
            int base = seed;
            // Parsed as ((mix | base) ^ (mix & 0x4b)) & 3: 0 shifts state by the element, 1
            // rebuilds mix from bit-reversed terms, and 2 or 3 subtract the element from a doubled
            // acc.
            int branch = ((mix | base) ^ mix & 0x4b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += acc - value;
                } else {
                    int reversed = Integer.reverse(base) ^ acc;
                    mix = mix ^ Integer.reverse(state) ^ reversed;
                }
            } else {
                state ^= state >>> (value & 0x1f);
            }
            result[index] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < limit; index++) {
            int current = result[index];
            int position;
            for (position = index - 1; position >= 0
                    && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            position++;
            result[position] = current;
        }
        return result;
    }

    /**
     * Counts the first 32 tokens under keys of trimmed token plus a hex tag from 0 to 1f, like
     * countTokens but with its own register schedule; the LinkedHashMap keeps keys in first-seen
     * order.
     */
    public Map<String, Integer> countDistinct(String[] tokens) {
        int state = seed;
        Integer.reverse(state);
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 210782674;
        for (int index = 0; index < limit; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int mix = seed * acc;
            state += (state | mix) ^ state & 0x119;
            // remaining runs 4, 3, 2, 1; each round shifts state by seed's low five bits and XORs
            // in acc ^ state taken before the shift.
            for (int remaining = 4; remaining > 0; remaining--) {
                int combined = acc ^ state;
                state = state << (seed & 0x1f) ^ combined;
                mix += state ^ remaining;
            }
            acc ^= ((hash | state) ^ state & 0x1b6) + (mix + acc) * 923;
            for (int round = 0; round < 2; round++) {
                int diff = mix - (mix + acc);
                mix = diff ^ ((seed | diff) ^ diff & 0xc7);
            }
            String raw = tokens[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Derive-then-gcd like gcdMix, with one branch chosen by comparing the wrapped product
     * 210781997 * seed * a with a.
     */
    public long gcdLong(int a, int b) {
        int mix = a ^ b ^ seed;
        Integer.reverseBytes(mix);
        Integer.reverseBytes(mix);
        int current = seed;
        int state = 210781997;
        int product = 210781997 * current;
        if (product * a >= a) {
            state = 0xc90472d ^ ((mix | mix) ^ mix & 0x137) - (current + product);
            product ^= product * state ^ (product + mix) * 505;
        } else {
            mix ^= 210781997 - current;
        }
        int folded = mix - ((mix + mix) * 895 ^ state * state);
        int offset = state - folded * a;
        // As in gcdMix, the long cast handles Integer.MIN_VALUE and both operands are at least 1.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(offset, 2) + product);
            }
            y = previous % x;
        }
    }

    /**
     * Combines a, b and seed in closed form; three terms built from state, rotated and acc are
     * folded into state before the final rotate.
     */
    public int combineTriple(int a, int b) {
        int[] terms = new int[3];
        int mix = b ^ a ^ seed;
        int acc = (Integer.bitCount(mix) ^ 0xc9049d4) + mix;
        int state = mix + ((mix >>> (mix & 0x1f)) + (acc >>> (acc & 0x1f)));
        int rotated = 632348028 - Integer.rotateRight(210782676, a & 0x1f);
        terms[0] = state * state;
        terms[1] = rotated ^ state;
        terms[2] = (rotated | acc) ^ rotated & 0x28;
        for (int index = 0; index < 3; index++) {
            // acc ^ acc is 0, so each pass adds terms[index] ^ acc to state.
            state += (acc ^ acc) + (terms[index] ^ acc);
        }
        // a ^ state ^ (state ^ rotated) reduces to a ^ rotated, so the rotate's argument is
        // rotated - (a ^ rotated).
        return Integer.rotateLeft(rotated - (a ^ state ^ (state ^ rotated)), 18) ^ state ^ acc;
    }

    /**
     * Returns running sums: entry i is the wrapping 64-bit sum of the packed words for elements 0
     * to i, so result[i] - result[i - 1] recovers element i's word.
     */
    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782307;
        int mix = reverseBytes ^ 0xc904863;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        long[] result = new long[limit];
        long running = 0L;
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            for (int round = 0; round < 3; round++) {
                // Each round shifts mix by the current state, so the three subtractions compound.
                state -= mix << (state & 0x1f);
            }
            int next = Integer.highestOneBit(value) ^ acc;
            int folded = acc - ((acc ^ next) - seed * acc);
            acc = folded + (Integer.highestOneBit(state) ^ folded);
            // state - state is 0, so mix becomes next.
            mix = next - (state - state);
            // Added as a long, so the sum wraps at 64 bits, not 32.
            running += (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Fills 16 counters, adding a weight of 1 to 4 to one slot per processed character, with slot
     * and weight taken from the evolving registers.
     */
    public int[] splitNumbers(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xc9047a1;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            s.charAt(limit - 1 - index);
            int current = seed;
            int next = acc ^ state - acc + (210782113 + current);
            int folded = next - (0xc9047a1 ^ current ^ (state ^ next));
            // state is rotated right by one bit every step before acc is rebuilt from it.
            state = Integer.rotateRight(state, 1);
            acc = folded ^ 210782113 + state;
            for (int round = 0; round < 2; round++) {
                // The doubling wraps, so e.g. acc = 0x40000000 doubles to Integer.MIN_VALUE and
                // passes the test.
                if (acc + acc < 2) {
                    state -= acc + state;
                } else {
                    state += (seed + 210782113) * 187;
                }
            }
            // The weight (acc & 3) + 1 is 1 to 4 and the masked slot is 0 to 15.
            counts[((Integer.rotateLeft(210782113, 25) ^ state ^ acc) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps a and seed to an int in closed form: a two-round seed multiply, then a branch on
     * whether (a + acc) * 49 - seed equals 22.
     */
    public int scrambleOne(int a) {
        int mix = seed ^ a;
        int acc = 0xc9048d2 ^ Integer.reverseBytes(mix);
        for (int round = 0; round < 2; round++) {
            mix += seed * acc;
        }
        int scaled = (a + acc) * 49;
        int state;
        if (scaled - seed != 22) {
            state = scaled ^ (mix >>> (acc & 0x1f) ^ Integer.rotateLeft(acc, mix & 0x1f));
            mix = (Integer.highestOneBit(state) ^ mix) - mix * state;
        } else {
            state = scaled - ((mix + acc) * 279 - (mix - scaled));
        }
        int current = seed;
        // Parsed as (rotateLeft(...) + acc) ^ (mix + (state ^ current ^ (mix << (current &
        // 0x1f)))).
        return Integer.rotateLeft(state + ((state + current) * 441 + (state - current)), 19) + acc
                ^ mix + (state ^ current ^ mix << (current & 0x1f));
    }

    /**
     * Maps each of the first 32 ints to an output int, carrying state, acc and mix across
     * elements; the element enters through a shift amount and masked terms.
     */
    public int[] scrambleArray(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782203;
        int mix = reverse ^ 0xc9047fb;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            int next = acc + (mix ^ acc);
            for (int round = 0; round < 3; round++) {
                // next cancels inside the sum, so every round sets next to state * (seed + 1) with
                // wrapping.
                next += state - next + seed * state;
            }
            int rotated = next + (Integer.rotateRight(next, mix & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f));
            int running = state - (mix >> (value & 0x1f));
            for (int round = 0; round < 4; round++) {
                int delta;
                // When the rotated running value is below round, the delta mixes seed, rotated and
                // the element; otherwise running is reset to 0 and the delta uses the
                // byte-reversed rotated.
                if (Integer.rotateLeft(running, round & 0x1f) < round) {
                    delta = (seed | rotated) ^ rotated & 0x327 ^ ((mix | value) ^ mix & 0x24c);
                } else {
                    running = mix ^ mix;
                    delta = Integer.reverseBytes(rotated) ^ mix;
                }
                running += delta;
            }
            acc = rotated + (running + rotated);
            int current = seed;
            state = (current + acc) * 963 ^ acc + current;
            result[index] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        return result;
    }

    /**
     * Walks the first 32 elements backwards and appends value ^ mix to one of 12 buckets, keyed 0
     * to 11 in ascending TreeMap order; empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782102;
        int mix = reverse ^ 0xc904796;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int value = data[limit - 1 - index];
            int counter = 3;
            int shift;
            // Runs three times; state is unchanged inside, so shift is the same on every pass and
            // is reused in the rotate below.
            do {
                mix = (mix + state) * 903;
                shift = state & 0x1f;
                acc -= acc >> shift;
            } while (--counter > 0);
            acc ^= state >> (seed & 0x1f);
            if ((state + mix) * 925 < 20) {
                acc += (acc | state) ^ acc & 0x1a1 ^ acc + mix;
            } else {
                state ^= Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateLeft(mix, shift);
            }
            int next = mix - ((acc | mix) ^ acc & 0x1df);
            mix = next + (next * next + state * value);
            // e.g. a masked value of 29 falls in bucket 29 % 12 = 5.
            int bucket = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 12;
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
     * Maps a and seed to an int without loops; the branch depends only on seed.
     */
    public int deriveSum(int a) {
        int mix = seed ^ a;
        int bitCount = Integer.bitCount(mix);
        int state = 210782311;
        int acc = bitCount ^ 0xc904867;
        int current = seed;
        // Values 2 and 3 both zero state, 1 XORs mix with itself shifted left by 7, and 0 derives
        // state from mix, seed and a.
        int branch = (0xc904867 ^ current) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = mix - mix;
            } else {
                mix ^= mix << 7;
            }
        } else {
            state = (mix + current) * 579 - ((a | mix) ^ mix & 0x176);
        }
        int next = mix + (mix - state);
        int folded = state + (((acc | acc) ^ acc & 0x338) - Integer.rotateLeft(next, current & 0x1f));
        int combined = folded + (folded ^ next);
        int total = next + (seed + combined);
        return Integer.rotateLeft(combined, 27) + acc ^ total;
    }

    /**
     * Returns running differences: entry i is zero minus the wrapping sum of the packed words for
     * elements 0 to i, so result[i - 1] - result[i] gives element i's word.
     */
    public long[] accumulateNegative(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782511;
        int mix = reverse ^ 0xc90492f;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        long[] result = new long[limit];
        long running = 0L;
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            int next = state - (mix - value);
            int combined = mix + ((next ^ acc) + Integer.rotateRight(next, mix & 0x1f));
            acc = acc & 0x17e ^ (acc | next);
            int product = acc * next;
            // product & 3 picks the update: 0 adds doubled combined to acc, 1 rewrites next, 2
            // subtracts a seed product from next, and 3 subtracts a rotated combined from acc.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += next + combined - product;
                        } else {
                            acc -= combined + combined ^ Integer.rotateLeft(acc, combined & 0x1f);
                        }
                    } else {
                        int current = seed;
                        next -= combined * current + (current + combined) * 829;
                    }
                } else {
                    next ^= acc - seed ^ next * next;
                }
            } else {
                acc += combined + combined;
            }
            mix = combined ^ (value * acc ^ next * next);
            for (int round = 0; round < 3; round++) {
                next += Integer.rotateRight(acc, next & 0x1f) ^ mix - acc;
                acc -= mix + mix ^ (Integer.lowestOneBit(mix) ^ next);
            }
            state = next - mix - (next + mix) * 637;
            running -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Like bucketCounts but with 14 slots and characters read backwards from the first 64; each
     * character adds 1 to 4 to one slot.
     */
    public int[] bucketCountsAlt(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 210782641;
        int mix = reverseBytes ^ 0xc9049b1;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            int combined = mix ^ seed;
            // combined ^ combined is 0, so squared is combined * combined with wrapping.
            int squared = combined * combined ^ (combined ^ combined);
            int next = combined + (acc ^ Integer.highestOneBit(squared));
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // Both rounds compute the same value from next and seed, so acc after the loop is
                // that single value.
                acc = ((next | current) ^ next & 0x164) - Integer.rotateLeft(next, current & 0x1f);
            }
            mix = next + ((next | ch) ^ next & 0x275);
            counts[((Integer.rotateLeft(acc, 24) - mix ^ squared) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters under key ^ seed, choosing one of four register updates per
     * character from (state * seed) & 3 and then running three acc rounds.
     */
    public int hashKeyed(String s, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 210782288;
        int acc = reverseBytes ^ 0xc904850;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int current = seed;
            // 0 folds reversed acc into state, 1 XORs a term into acc, 2 adds a term to state, and
            // 3 rebuilds state from the character.
            int branch = state * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= current * acc ^ ((mix | current) ^ mix & 0x2c8);
                        } else {
                            state = ((acc | ch) ^ acc & 0x2fa) - (Integer.reverse(state) ^ acc);
                        }
                    } else {
                        state += ((acc | state) ^ acc & 0x2d7) - Integer.rotateLeft(mix, ch & 0x1f);
                    }
                } else {
                    acc ^= ((acc | mix) ^ acc & 0x14d) - (mix + state) * 435;
                }
            } else {
                state -= Integer.reverse(acc) ^ state;
            }
            for (int round = 0; round < 3; round++) {
                int base = seed;
                // A wrapped signed test evaluated fresh each round, since acc changes in both
                // branches.
                if (acc + base > 20) {
                    acc -= state * ch + (base ^ mix);
                } else {
                    acc += acc + mix;
                }
            }
            int product = acc ^ state * acc;
            acc = (product ^ state - mix - (state - product)) - (mix + ch ^ state * ch);
            mix ^= ((ch | state) ^ state & 0x368) - mix * state;
        }
        return Integer.rotateLeft(state, 28) + acc ^ mix;
    }

    /**
     * Encodes each of the first 64 characters as one character from 64 consecutive code points,
     * carrying registers across characters; the output is as long as the processed input.
     */
    public String encodeAscii(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782029;
        int mix = reverse ^ 0xc90474d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int next = mix - Integer.rotateLeft(state, acc & 0x1f);
            int scaled = next ^ (next + ch) * 671;
            int current = seed;
            acc ^= state + current ^ (state + state) * 559;
            int folded;
            // The unsigned shift result is compared with scaled as a signed int.
            if (acc >>> (scaled & 0x1f) > scaled) {
                state -= state - state;
                folded = (acc + ch) * 817;
            } else {
                folded = scaled ^ state - current;
            }
            int combined = folded - (((current | folded) ^ folded & 0x17e) + (ch ^ folded));
            mix = combined - (state - combined);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same encoding shape as encodeAscii with a simpler step; acc changes only by XOR with the
     * byte-reversed seed, so it alternates between two values.
     */
    public String encodeChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210782000;
        int mix = reverse ^ 0xc904730;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int next = mix - (state + ch);
            // (state * state) & 3 picks the update: 0 adds a shifted next, 1 changes state using
            // the character, 2 subtracts acc squared, and 3 XORs ch * state into next.
            int branch = state * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        next ^= ch * state;
                    } else {
                        next -= acc * acc;
                    }
                } else {
                    state -= ((ch | state) ^ state & 0x12) + ((seed | acc) ^ acc & 0x2a2);
                }
            } else {
                next += next << (seed & 0x1f);
            }
            mix = next + (next << (state & 0x1f));
            acc ^= Integer.reverseBytes(seed);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters, read from last to first, under key ^ seed.
     */
    public int hashWithSeed(String s, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 210782547;
        int acc = bitCount ^ 0xc904953;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            int next = mix - (seed + state) * 475;
            // reverse(acc) ^ acc equals acc only when reverse(acc) is 0, so the else path runs
            // only for acc == 0.
            if ((Integer.reverse(acc) ^ acc) != acc) {
                int product = state * next;
                acc = product + ((product << (next & 0x1f)) + (Integer.bitCount(next) ^ product));
            } else {
                next = (next >> (ch & 0x1f)) + (state - next);
            }
            // An extra subtraction happens when the low two bits of reverseBytes(seed) ^ acc equal
            // 1.
            if (((Integer.reverseBytes(seed) ^ acc) & 3) == 1) {
                next -= (state + acc) * 915;
            }
            state = seed + next + Integer.rotateRight(next, acc & 0x1f);
            mix = ((acc | acc) ^ acc & 0xe5) - (Integer.reverse(acc) ^ acc);
            acc -= ch ^ state;
        }
        return Integer.rotateLeft(state, 28) ^ mix ^ acc;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns of each row into one long packed like hashLongs;
     * null rows are skipped, jagged rows use their own lengths, and columns are read from right to
     * left.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 210781932;
        int mix = reverse ^ 0xc9046ec;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Reads index columns - 1 - column, so for a row of 20 values only indexes 15
                    // down to 0 are read.
                    int value = matrix[row][columns - 1 - column];
                    for (int round = 0; round < 4; round++) {
                        state = (state | mix) ^ mix & 0x266;
                        mix += state ^ acc;
                    }
                    int next = mix - (Integer.rotateRight(state, mix & 0x1f) ^ acc + value);
                    state = Integer.rotateRight(acc, next & 0x1f);
                    int current = seed;
                    acc ^= state + current - (state - value);
                    int combined = next + (state + current) * 387;
                    mix = combined ^ (combined + acc) * 795 - (Integer.highestOneBit(current) ^ combined);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element from the registers and the element, then orders the derived
     * values with a selection sort, ascending unless descending is true.
     */
    public int[] selectSort(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 210782513;
        int mix = reverseBytes ^ 0xc904931;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            mix ^= acc;
            // Parsed as (state + mix) & 3: 0 changes state, 1 changes mix, and 2 or 3 add a
            // state-derived delta to acc.
            int branch = state + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= mix << (seed & 0x1f);
                        } else {
                            delta = state >> (state & 0x1f);
                            acc += delta;
                        }
                    } else {
                        delta = (state + state) * 225 ^ mix - mix;
                        acc += delta;
                    }
                } else {
                    mix -= Integer.rotateLeft(mix, acc & 0x1f) + (mix >> (value & 0x1f));
                }
            } else {
                state ^= Integer.rotateLeft(state, state & 0x1f) - ((state | value) ^ state & 0x39d);
            }
            // Parsed as (acc + acc * state) ^ (rotateRight(state, seed & 0x1f) - (reverse(value) ^
            // state)).
            acc = acc + acc * state ^ Integer.rotateRight(state, seed & 0x1f) - (Integer.reverse(value) ^ state);
            result[index] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        // selection sort
        for (int index = 0; index < limit; index++) {
            int best = index;
            for (int candidate = index + 1; candidate < limit; candidate++) {
                // Each pass picks the smallest remaining value (largest when descending) and swaps
                // it into place. Ascending example on [5, 2, 9]: pass 0 picks 2 and gives [2, 5,
                // 9]; later passes swap each slot with itself.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[index];
            result[index] = result[best];
            result[best] = swap;
        }
        return result;
    }
}
