/*
 * Provides a set of independent mixing routines that turn ints, strings, byte arrays, int and
 * double arrays and 2-D int arrays into hashes, packed 64-bit checksums, bucket maps, histograms,
 * string pieces, rescaled values or match indices, all driven by the public seed field. Each
 * method copies seed and fixed constants into local registers, walks a bounded prefix of its input
 * (at most 16, 32 or 64 items) while scrambling those registers with shifts, rotations,
 * multiplications and xors, and builds its result from the register values. No method here writes
 * seed or salt or stores anything in a field, so calls need no order, and apart from scrambleInt,
 * which also calls MixHasher3, equal inputs with an equal seed give equal results. Null array and
 * string arguments are treated as empty.
 */
package app.hash103;

import app.hash66.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines driven by {@link #seed}.
 */
public final class HashMixer8 {
    /**
     * Public and mutable: every method reads it on each call, so assigning a new value changes all
     * later results; no method here writes it.
     */
    public int seed = 963961;
    /**
     * Set once by the constructor; inside the methods that take an int salt argument, that
     * parameter hides this field.
     */
    public final long salt;

    /**
     * Initialises only the final salt; seed keeps its field initializer.
     */
    public HashMixer8() {
        salt = 579812428L;
    }

    /**
     * Distributes up to the first 32 values into buckets 0..2 of an insertion-ordered map, storing
     * each value xored with the key register as it stands after that element's mixing. Buckets
     * appear in the order they are first hit, only non-empty buckets exist, and null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 579813249;
        int key = bitCount ^ 0x228f3f81;
        // Caps the work at 32 elements, so anything from index 32 on is ignored; null gives limit
        // 0 and the loop never runs.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < limit; index++) {
            int x = values[index];
            int shift = key & 0x1f;
            // Shift binds tighter than &, so this is (state << shift) & 3, and the low two bits
            // pick one of three updates.
            int branch = state << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += Integer.rotateLeft(key, seed & 0x1f);
                } else {
                    key ^= state >> shift ^ acc * x;
                }
            } else {
                // state - state is always 0, so only the masked xor term is added to acc.
                acc += ((seed | state) ^ state & 0x34c) + (state - state);
            }
            int rotated = Integer.rotateRight(state, key & 0x1f);
            int next = state - ((state | acc) ^ state & 0x111);
            state = next - (Integer.rotateLeft(rotated, seed & 0x1f) ^ next + next);
            key = (acc | acc) ^ acc & 0x134;
            acc = acc ^ state ^ Integer.rotateLeft(key, state & 0x1f);
            // Two passes with remaining 1 then 0; the second pass tests the state written by the
            // first.
            for (int rounds = 2; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (state + acc <= key) {
                    state = Integer.lowestOneBit(state) ^ acc;
                } else {
                    state = (key | remaining) ^ key & 0x148;
                }
            }

            // Clearing the sign bit keeps the remainder non-negative: for example -7 becomes
            // 2147483641, and 2147483641 % 3 is 1.
            int bucket = ((Integer.rotateLeft(state, 5) - key ^ acc) & Integer.MAX_VALUE) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores the value xored with the current key, and that key depends on seed and on
            // every earlier element.
            list.add(x ^ key);
        }

        return out;
    }

    /**
     * Scatters the first 64 characters into seven counters; each character adds 1 to 4 to one
     * slot, so n characters sum to between n and 4n. Null or empty text returns seven zeros.
     */
    public int[] stringHistogram(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 579813323;
        int key = reverseBytes ^ 0x228f3fcb;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        int[] rows = new int[7];
        for (int index = 0; index < limit; index++) {
            char c = raw.charAt(index);
            int mix = key - ((Integer.reverse(seed) ^ state) - (Integer.bitCount(acc) ^ state));
            state ^= mix + c ^ (Integer.lowestOneBit(mix) ^ mix);
            acc -= (state | acc) ^ state & 0x1c6;
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // Arithmetic shift of state compared with acc; a match updates mix, otherwise acc
                // is reduced, and the four rounds run on the values left by the round before.
                if (state >> (mix & 0x1f) == acc) {
                    mix -= state * acc;
                } else {
                    acc -= (state | remaining) ^ state & 0x6b;
                }
            }

            int folded = mix ^ (acc << (mix & 0x1f)) - (seed + state) * 703;
            key = folded ^ (acc + folded) * 591 + (folded >> (c & 0x1f));
            // Slot is the sign-cleared mixed value modulo 7; the increment (key & 3) + 1 is 1..4,
            // e.g. key ending in binary 10 adds 3.
            rows[((Integer.rotateLeft(state, 12) - key ^ acc) & Integer.MAX_VALUE) % 7] += (key & 3) + 1;
        }

        return rows;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, chaining key and value so each
     * output byte depends on all earlier input bytes; the salt argument xored with seed starts the
     * key.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int value = 0x228f3daa ^ Integer.reverse(key);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            // Java bytes are signed, so input bytes 0x80..0xff enter the arithmetic as -128..-1.
            byte bv = data[index];
            for (int rounds = 1; rounds > 0; rounds--) {
                // Precedence makes this (key | seed) ^ (key & 0xe7), compared as a signed int
                // against value.
                if (((key | seed) ^ key & 0xe7) < value) {
                    key ^= key << (value & 0x1f);
                } else {
                    Integer.rotateLeft(key, seed & 0x1f);
                }
            }

            int zero = value - value;
            // zero is always 0 and subtraction binds before ^, so this is (value * value) ^ (-bv).
            int mixVal = value * value ^ zero - bv ^ zero;
            value = bv + mixVal;
            key -= value * mixVal;
            for (int pass = 0; pass < 4; pass++) {
                mixVal = Integer.lowestOneBit(key) ^ value;
            }

            // The cast keeps only the low 8 bits of the int, e.g. 0x1234 becomes 0x34.
            out[index] = (byte) (Integer.rotateLeft(mixVal, 8) + value ^ key);
        }

        return out;
    }

    /**
     * Folds up to a 16 by 16 corner of a possibly ragged matrix into a 64-bit checksum, visiting
     * rows top to bottom and each row's first 16 entries right to left. Null rows are skipped, and
     * a null or empty matrix leaves the registers at their seeded start values.
     */
    public long checksumMatrix(int[][] rows) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 579812625;
        int key = reverseBytes ^ 0x228f3d11;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] arr = rows[rowIdx];
            if (arr != null) {
                // Each row is capped on its own, so rows of different lengths are allowed.
                int take = Math.min(arr.length, 16);
                for (int col = 0; col < take; col++) {
                    // take - 1 - col walks from the last kept column down to index 0; with 20
                    // columns, take is 16 and the order is 15, 14, ..., 0.
                    int element = rows[rowIdx][take - 1 - col];
                    int shift = state & 0x1f;
                    // Three-way choice from the low two bits after rotating state by its own low
                    // five bits; values 2 and 3 share the xor update.
                    int branch = Integer.rotateRight(state, shift) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc ^= Integer.rotateLeft(key, shift) ^ (key ^ acc);
                        } else {
                            acc += (key + key) * 15 - (state ^ acc);
                        }
                    } else {
                        state ^= (state | key) ^ state & 0xc9;
                    }

                    int shifted = key + (acc >>> (element & 0x1f));
                    key = shifted + ((state | shifted) ^ state & 0x8f) - (element + acc) * 461;
                    int mixed = state >>> (key & 0x1f) ^ seed * acc;
                    state = mixed ^ key * mixed;
                }
            }
        }

        // Shift binds before & and & before ^, so the high 32 bits come from the mixed expression
        // and the low 32 bits are state read as unsigned; the 0xffffffffL mask stops a negative
        // state's sign extension from flipping the high half.
        return (long) (Integer.rotateLeft(state, 17) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty pieces, so the pieces
     * hold characters in reverse order and joining them gives the reversed prefix. For example
     * "abc" is read as c, b, a. Empty or null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 579813000;
        int key = reverseBytes ^ 0x228f3e88;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        List<String> buf = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index reads the kept prefix backwards.
            char c = raw.charAt(limit - 1 - index);
            int mix = acc - (acc + key - (seed + state) * 127);
            int shift = c & 0x1f;
            int next;
            // Unsigned shift of mix by the character's low five bits; only a result below 5 takes
            // the rotation-heavy path.
            if (mix >>> shift < 5) {
                int base = state + (Integer.rotateLeft(key, key & 0x1f) - ((key | c) ^ key & 0x1c0));
                int mixShift = mix & 0x1f;
                int rotated = Integer.rotateLeft(key, mixShift);
                next = base + (Integer.rotateRight(mix, mixShift) ^ rotated);
            } else {
                next = state - c ^ (mix + key) * 961;
            }

            state = next ^ (seed * mix ^ next - c);
            // key ends as 2 * mix after this loop.
            for (int step = 0; step < 2; step++) {
                key = mix + mix;
            }

            acc = (mix ^ (key >> (state & 0x1f) ^ ((mix | mix) ^ mix & 0x1d2))) + key * c;
            key -= key >>> shift;
            sb.append(c);
            // A piece closes when the low two bits of the mixed value are zero; the current
            // character is already appended, so every piece has at least one character.
            if (((Integer.rotateLeft(state, 12) ^ acc ^ key) & 3) == 0) {
                buf.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing characters that did not end on a boundary, so none are dropped.
        if (sb.length() > 0) {
            buf.add(sb.toString());
        }

        // Sizing the array exactly lets toArray fill and return that same array.
        String[] out = new String[buf.size()];
        return buf.toArray(out);
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex tag of 0 to 1f from the
     * running registers, so equal trimmed strings count together only when their tags match. Null
     * items become the empty string before tagging. The map keeps first-insertion order and its
     * counts sum to the number of items processed.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 579812685;
        int key = reverseBytes ^ 0x228f3d4d;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < limit; index++) {
            String s = items[index];
            // Null maps to hash 0 so the mixing still runs; the item is read again below to build
            // the key.
            int hash = s == null ? 0 : s.hashCode();
            int mix = acc - ((state + hash) * 45 - state * acc);
            state -= key + key - (state - hash);
            // Precedence gives ((seed | key) ^ (key & 0xe0)) & 3; indicator 0 leaves both
            // registers, 1 rewrites state, 2 or 3 rewrites key.
            int indicator = ((seed | key) ^ key & 0xe0) & 3;
            int count = 1;
            if (indicator != 0) {
                if (indicator != 1) {
                    key = (key ^ mix) - (mix + key) * 135;
                } else {
                    // state ^ state is 0, so state becomes mix ^ state.
                    state = (mix ^ state) - (state ^ state);
                }
            }

            acc = Integer.lowestOneBit(hash) ^ state;
            String t = items[index];
            // The tag is 0..31 printed in hex without padding, e.g. tag 26 prints "1a", so " apple
            // " would become the key "apple1a".
            String mapKey = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(state, 7) ^ acc ^ key) & 0x1f);
            Integer prev = map.get(mapKey);
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(mapKey, count);
        }

        return map;
    }

    /**
     * Hashes the first 64 characters left to right into one int, starting from salt ^ seed; each
     * step threads state, key and mix through one another and the return folds all three. Null or
     * empty text returns a value that depends only on salt and seed.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 579813133;
        int key = bitCount ^ 0x228f3f0d;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = raw.charAt(index);
            // The square can overflow and go negative, which the signed comparison then treats as
            // small.
            int square = state * state;
            if (square <= 26) {
                key = (key + state) * 903 ^ square;
            } else {
                mix = (Integer.highestOneBit(key) ^ state) + (key + state) * 303;
            }

            int combined = mix + (mix + seed + mix * key);
            // Low two bits of state * seed choose among three updates; values 2 and 3 share the
            // combined xor.
            int branch = state * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Addition and subtraction bind before ^, giving (key + combined) ^ (key -
                    // combined).
                    key = key + combined ^ key - combined;
                } else {
                    state ^= (combined + seed) * 411;
                }
            } else {
                // c is the character's UTF-16 code unit widened to int.
                key += ((key | c) ^ key & 0x2d9) - (c ^ key);
            }

            mix = combined ^ Integer.lowestOneBit(seed) ^ state + key;
            key = key + ((seed + key) * 369 ^ Integer.rotateRight(state, state & 0x1f))
                    + ((seed + state) * 217 + (Integer.bitCount(mix) ^ mix));
        }

        return Integer.rotateLeft(state, 29) ^ mix ^ key;
    }

    /**
     * Rescales each of the first 32 doubles by a factor between 1/(|key|+1) and 128/(|key|+1),
     * where key is a register updated from the value's bit pattern. Zero, NaN and infinite inputs
     * stay zero, NaN or infinite because the factor is always a positive finite number.
     */
    public double[] transformDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 579812554;
        int key = bitCount ^ 0x228f3cca;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which hold only the low
            // part of the mantissa.
            int low = (int) Double.doubleToLongBits(values[index]);
            int base = (key | acc) ^ acc & 0x369;
            int shifted = base + ((base >>> (state & 0x1f)) + acc);
            acc -= (acc | state) ^ acc & 0x91;
            int mix = shifted + ((shifted | shifted) ^ shifted & 0x89);
            if ((seed ^ acc) >= state) {
                acc ^= mix * acc ^ (acc + acc) * 889;
            } else {
                state -= (acc + acc) * 589 + (mix + 1) * 887;
            }

            key = mix ^ (low + mix) * 191;
            // Casting key to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1; e.g. mask 5 and key -3 give a factor
            // of 6 / 4 = 1.5.
            out[index] = values[index] * (((Integer.rotateLeft(state, 12) - key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Buckets up to 32 values into four buckets of a TreeMap, so buckets iterate in ascending
     * order 0..3; values are read from the last kept element to the first, so each bucket's list
     * is in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 579813112;
        int key = reverse ^ 0x228f3ef8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < limit; index++) {
            int val = values[limit - 1 - index];
            key -= acc >> (state & 0x1f);
            // Four rounds each test seed ^ key, signed, against the round number and rewrite key
            // from acc and its prior value.
            for (int loops = 0; loops < 4; loops++) {
                if ((seed ^ key) <= loops) {
                    key -= Integer.rotateRight(key, key & 0x1f);
                } else {
                    key = (acc >>> (acc & 0x1f)) + (key ^ Integer.reverse(key));
                }
            }

            state -= acc * state;
            acc -= (acc + acc) * 345 + (acc ^ state);
            // Sign bit cleared before % 4, so bk is 0..3.
            int bk = ((Integer.rotateLeft(state, 24) - key ^ acc) & Integer.MAX_VALUE) % 4;
            List<Integer> bucket = groups.get(bk);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(bk, bucket);
            }

            bucket.add(val ^ key);
        }

        return groups;
    }

    /**
     * Splits the first 64 characters in order into non-empty tokens at points chosen by bit 2 of a
     * mixed value; joining the tokens reproduces that prefix exactly. Empty or null text yields an
     * empty list.
     */
    public List<String> splitTokens(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 579812959;
        int key = reverseBytes ^ 0x228f3e5f;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = raw.charAt(index);
            int mix = acc + (Integer.rotateLeft(acc, c & 0x1f) ^ (acc + c) * 223);
            int step = key + (mix + mix - (key + seed) * 875);
            // Masking with 3 gives a branch value of 0..3.
            int branch = (Integer.highestOneBit(seed) ^ step) & 3;
            int innerCycles = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= Integer.bitCount(seed) ^ mix;
                        } else {
                            // (mix | mix) is mix, so this leaves mix equal to mix & 0x27a.
                            mix ^= (mix | mix) ^ mix & 0x27a;
                        }
                    } else {
                        step -= mix >> (mix & 0x1f);
                    }
                } else {
                    mix -= (step + state) * 771 + (mix >>> (seed & 0x1f));
                }
            } else {
                mix -= step * step ^ (state + state) * 885;
            }

            int folded = mix + state - (step - c);
            // The do-while runs with innerCycles 2 then 1, so the body runs twice; diff is
            // recomputed each time because state may have changed.
            do {
                int diff = step - state;
                if (diff > innerCycles) {
                    folded ^= diff;
                } else {
                    state -= folded ^ innerCycles;
                }
            } while (--innerCycles > 0);

            acc = Integer.rotateLeft(folded, seed & 0x1f) - (step + state);
            key = step - (Integer.rotateRight(state, step & 0x1f) - (state >> (seed & 0x1f)));
            sb.append(c);
            // Bit 2 (value 4) of the mixed value decides the break; a zero bit ends the token
            // after the current character is appended.
            if (((Integer.rotateLeft(state, 26) ^ acc ^ key) & 4) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }

        return tokens;
    }

    /**
     * Returns count pseudo-random longs with count clamped to 0..64: 100 gives 64 values and a
     * negative count gives an empty list. count also enters the start state through seed ^ count,
     * so different counts start from different registers.
     */
    public List<Long> generateLongs(int count) {
        int base = seed ^ count;
        int bitCount = Integer.bitCount(base);
        int state = 579813037;
        int key = bitCount ^ 0x228f3ead;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            for (int rounds = 2; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                state = state - ((Integer.highestOneBit(base) ^ state) - (seed + state) * 909) ^ key - remaining - (base + base);
            }

            base -= state - seed;
            // key - (key - base) simplifies to base, so key takes base's value.
            key -= key - base;
            // state ^ state is 0, leaving state = key >>> (seed & 31).
            state = (key >>> (seed & 0x1f)) + (state ^ state);
            for (int p = 0; p < 4; p++) {
                // key - key is 0, so each pass adds highestOneBit(base) ^ key to state, four times
                // in all.
                state -= key - key - (Integer.highestOneBit(base) ^ key);
            }

            // Packs the mixed value into the high word and state, read unsigned, into the low
            // word.
            out.add((long) (Integer.rotateLeft(state, 17) ^ base ^ key) << 32 ^ state & 0xffffffffL);
        }

        return out;
    }

    /**
     * Mixes a single int with seed in straight-line code plus a fixed three-pass loop, so the work
     * does not depend on the input.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int key = Integer.bitCount(mix) ^ 0x228f3ed7;
        int base = 0x228f3ed7 ^ (seed + key) * 459;
        int rotated = base - Integer.rotateRight(base, value & 0x1f) ^ seed;
        int folded = (value + rotated) * 569 ^ (Integer.bitCount(mix) ^ key) ^ rotated;
        int state = folded + (folded - key ^ (Integer.bitCount(key) ^ mix));
        int idx = 3;
        // The do-while runs for idx 3, 2, 1, three passes; idx enters only through mix | idx.
        do {
            state = state ^ ((seed | mix) ^ mix & 0x1ff ^ (Integer.lowestOneBit(mix) ^ state)) ^ ((mix | idx) ^ mix & 0x3e);
        } while (--idx > 0);

        return Integer.rotateLeft(state, 6) ^ mix ^ key;
    }

    /**
     * Combines two ints with seed; mix is symmetric in left and right, but left is also used on
     * its own in key, state and the final expression, so the two arguments are not treated alike.
     */
    public int combineInts(int left, int right) {
        int mix = right ^ left ^ seed;
        int key = 0x228f3c8d ^ Integer.reverseBytes(mix) ^ left;
        int base = 1159624986 + mix;
        int state = base + (mix * base + (mix - left));
        // Four rounds interleave state and key, each reading the other's latest value.
        for (int it = 4; it > 0; it--) {
            state ^= ((seed | mix) ^ mix & 0x92) + (Integer.highestOneBit(key) ^ mix);
            key ^= key - state + key * state;
        }

        return Integer.rotateLeft(state, 7) + (key - ((left + state) * 857 + (key ^ state))) ^ mix;
    }

    /**
     * Runs the Euclidean algorithm on two positive longs derived from left and right, finding
     * their greatest common divisor, and returns it xored with a seeded offset.
     */
    public long remainderChain(int left, int right) {
        int mix = Integer.reverseBytes(left ^ right ^ seed) ^ 0x228f3fe6;
        int folded = Integer.bitCount(mix) ^ mix;
        int scaled = (folded + seed) * 957;
        Integer.rotateLeft(1332119855, seed & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Runs twice, so mix drops by 2 * (1332119855 - seed) with int wraparound.
            mix -= 1332119855 - seed;
        }

        int offset = mix + (mix + left);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // (scaled & 0xff) + 1 makes first at least 1.
        long first = Math.abs((long) left) + (scaled & 0xff) + 1L;
        // second is at least 48, so the loop starts with a non-zero divisor.
        long second = Math.abs((long) right) + 47 + 1L;
        // Euclidean remainder chain
        while (true) {
            // Worked case: first 12 and second 48 give the pairs (48, 12) then (12, 0), and the
            // method returns 12 mixed with the offset; each step replaces the pair with (second,
            // first % second).
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int xor term widens to long with sign extension, so a negative term sets
                // ones across the high 32 bits of the result.
                return previous ^ (offset ^ (scaled ^ Integer.rotateLeft(1332119855, 22)));
            }
            second = previous % first;
        }
    }

    /**
     * Hashes the first 64 characters from last to first, starting from salt ^ seed and its bit
     * reversal; state, key and mix all feed the returned value.
     */
    public int hashStringReverse(String text, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 579813335;
        int key = reverse ^ 0x228f3fd7;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = raw.charAt(limit - 1 - index);
            // Addition binds before &, so the selector is (2 * mix) & 3.
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key += (key + c) * 945 + (Integer.reverse(state) ^ key);
                        } else {
                            state -= (Integer.highestOneBit(key) ^ mix) + Integer.rotateRight(mix, mix & 0x1f);
                        }
                    } else {
                        key ^= mix * key;
                    }
                } else {
                    mix ^= (seed + key) * 661;
                }
            } else {
                // Xoring seed ^ state into state leaves state equal to seed.
                state ^= seed ^ state;
            }

            int shift = state & 0x1f;
            key ^= mix + mix + (mix >>> shift);
            // The four inner rounds use the shift fixed before the loop, and only mix changes
            // inside it.
            for (int es = 4; es > 0; es--) {
                int next = mix - ((state ^ c) + (key >>> shift));
                mix = next - (key >> (next & 0x1f));
            }

            int folded = mix ^ state - mix + (Integer.reverseBytes(seed) ^ mix);
            mix = folded - ((folded | c) ^ folded & 0x28);
            state ^= key - mix - (mix << (key & 0x1f));
        }

        return Integer.rotateLeft(state, 3) - key ^ mix;
    }

    /**
     * Counts up to 32 items under keys of trimmed text plus a hex tag 0..1f, with its own register
     * schedule and rotation; counts start at 1 and grow for repeated keys, in first-insertion
     * order.
     */
    public Map<String, Integer> countStringsHex(String[] items) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 579813340;
        int key = reverseBytes ^ 0x228f3fdc;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < limit; idx++) {
            String s = items[idx];
            int hash = s == null ? 0 : s.hashCode();
            // Signed comparison with overflow: a large hash can wrap state + hash negative and
            // send the item to the acc branch.
            if (state + hash > acc) {
                int shifted = state + (state >>> (key & 0x1f) ^ (Integer.highestOneBit(key) ^ state));
                state = shifted + ((seed + acc) * 27 + (shifted >>> (hash & 0x1f)));
            } else {
                acc += (seed | state) ^ state & 0x1d7;
            }

            state = (state + key) * 689 + ((hash | key) ^ key & 0x252);
            // acc ^ acc is 0, so next equals key.
            int next = key + (acc ^ acc);
            key = (next & 0x260 ^ (next | state)) + acc * acc;
            String raw = items[idx];
            String mapKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 30) ^ acc ^ key) & 0x1f);
            Integer prev = map.get(mapKey);
            int nc = 1;
            if (prev != null) {
                nc = 1 + prev;
            }
            map.put(mapKey, nc);
        }

        return map;
    }

    /**
     * Returns running totals of a 64-bit word generated per element, one entry for each of the
     * first 32 values; sums[i] is the sum of words 0..i, and long overflow wraps around.
     */
    public long[] prefixSums(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 579813370;
        int key = reverse ^ 0x228f3ffa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int val = values[index];
            int next = key - ((state | seed) ^ state & 0x352);
            key = next ^ ((acc | seed) ^ acc & 0x1c0 ^ acc + next);
            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= (seed | state) ^ state & 0x3d3;
                } else {
                    // Only the lowest set bit of val enters here; val 12 contributes 4 and val 0
                    // contributes nothing.
                    state ^= Integer.lowestOneBit(val);
                }
            } else {
                key ^= Integer.rotateLeft(state, seed & 0x1f) ^ state - state;
            }

            // state ^ state is 0, so each test is key <= 0, and acc ends as key ^ val or the
            // rotated state.
            for (int iters = 3; iters > 0; iters--) {
                if ((state ^ state) >= key) {
                    acc = key ^ val;
                } else {
                    acc = Integer.rotateRight(state, state & 0x1f);
                }
            }

            state ^= (val ^ state) - (key + key);
            // Same packing as the checksums, mixed high word and unsigned state as low word, then
            // added into total.
            total += (long) (Integer.rotateLeft(state, 10) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
            sums[index] = total;
        }

        return sums;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived check value equals target,
     * or -1; the check compares a mixed register value, not the element itself, and target also
     * seeds mix.
     */
    public int findLastIndexWith(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 579812436;
        int key = reverse ^ 0x228f3c54;
        int lenLimit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < lenLimit; idx++) {
            int v = values[idx];
            int base = key - (((mix | key) ^ mix & 0x1ba) + mix * key);
            state += (mix + v) * 795 ^ mix << (seed & 0x1f);
            int folded = base + (base ^ mix);
            int count = 2;
            // count runs 2 then 1; each pass compares state - count against 5 and rewrites mix.
            do {
                if (state - count <= 5) {
                    mix -= Integer.rotateRight(folded, folded & 0x1f);
                } else {
                    int shift = state >> (seed & 0x1f);
                    mix = Integer.rotateRight(mix, folded & 0x1f) ^ shift;
                }
            } while (--count > 0);

            int part1;
            int part2;
            // Exact-match case that also folds v's reversed bytes into state; otherwise both parts
            // come from rotations.
            if ((folded ^ state) == 19) {
                state = (state ^ Integer.reverseBytes(v)) - (v + mix) * 611;
                part1 = seed + folded;
                part2 = Integer.reverse(state) ^ folded;
            } else {
                part1 = Integer.rotateLeft(mix, folded & 0x1f);
                part2 = Integer.rotateLeft(state, seed & 0x1f);
            }

            mix -= part1 + part2;
            key = folded ^ (folded >> (state & 0x1f) ^ folded >>> (folded & 0x1f));
            if ((Integer.rotateLeft(state, 19) + key ^ mix) == target) {
                // Overwritten on each match, so a later match replaces an earlier one.
                result = idx;
            }
        }

        return result;
    }

    /**
     * Emits one byte for each of the first 32 positions from registers that start from salt ^ seed
     * and carry over from one position to the next.
     */
    public byte[] scrambleBytesAlt(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 579812447;
        int key = reverse ^ 0x228f3c5f;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte bv = data[index];
            int repeats = 3;
            // Three passes of multiply and shift on mix; scaled & 31 picks a left shift of 0 to
            // 31.
            do {
                int scaled = (mix + state) * 383;
                mix = scaled ^ (scaled << (scaled & 0x1f)) - ((state | key) ^ state & 0x3db);
            } while (--repeats > 0);

            int rot = state + (mix - state);
            for (int pass = 1; pass > 0; pass--) {
                rot = (rot ^ mix << (seed & 0x1f)) - (Integer.reverseBytes(key) ^ mix);
            }

            state = rot - (Integer.lowestOneBit(seed) ^ mix);
            mix ^= (seed + key) * 289 - (mix + key);
            // Only the low 8 bits of the int survive the cast.
            out[index] = (byte) (Integer.rotateLeft(state, 31) + key ^ mix);
        }

        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces that end where bit 2 of a
     * mixed value is clear; joining the pieces restores that prefix.
     */
    public String[] splitByMask(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 579813033;
        int key = reverse ^ 0x228f3ea9;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = raw.charAt(idx);
            // key ^ key is 0 and + binds before ^, so mix = acc ^ (acc + acc).
            int mix = acc ^ (key ^ key) + (acc + acc);
            key -= (mix + key) * 805;
            int branch = (key ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix -= mix >>> (c & 0x1f);
                    } else if (branch != 3) {
                        mix ^= Integer.bitCount(c) ^ key;
                    } else {
                        state -= Integer.bitCount(seed) ^ key;
                    }
                } else {
                    state -= (key >>> (state & 0x1f)) - key * c;
                }
            } else {
                mix += key - key;
            }

            acc = mix ^ state + mix;
            // Signed comparison of (acc | c) ^ (acc & 0x15d) against acc chooses whether state is
            // scaled by seed or acc is rewritten.
            if (((acc | c) ^ acc & 0x15d) <= acc) {
                // acc - acc is 0 and binds before ^, so the inner term is key * c and state
                // becomes (state + key * c) * seed; with seed 0 this sets state to 0.
                state = (state + (acc - acc ^ key * c)) * seed;
            } else {
                acc = acc ^ Integer.reverse(key) ^ acc - state;
            }

            cur.append(c);
            if (((Integer.rotateLeft(state, 28) + key ^ acc) & 4) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            res.add(cur.toString());
        }

        String[] out = new String[res.size()];
        return res.toArray(out);
    }

    /**
     * Counts up to 32 items under trimmed-text keys with a 0..1f hex tag; c holds the item's
     * hashCode, 0 for null, not a character.
     */
    public Map<String, Integer> countHexTokens(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 579812536;
        int key = bitCount ^ 0x228f3cb8;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> hist = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < limit; idx++) {
            String s = items[idx];
            int c = s == null ? 0 : s.hashCode();
            key ^= key + key - (state ^ key);
            int next = state + (key + acc) * 21;
            state = next + ((next | c) ^ next & 0x2e8);
            acc += Integer.rotateLeft(key, key & 0x1f) - ((key | state) ^ key & 0x1c9);
            // acc -= seed * acc multiplies acc by (1 - seed), twice over, so seed 1 zeroes acc.
            for (int reps = 2; reps > 0; reps--) {
                key = (key >> (key & 0x1f)) - (state - c);
                acc -= seed * acc;
            }

            for (int reps = 0; reps < 4; reps++) {
                // The conditional reads the round number, so later rounds accept a larger state -
                // key difference.
                acc ^= state - key <= reps ? state * c : (acc | state) ^ acc & 0x118;
            }

            String item = items[idx];
            String mapKey = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(state, 20) ^ acc ^ key) & 0x1f);
            Integer v = hist.get(mapKey);
            int count = 1;
            if (v != null) {
                count = 1 + v;
            }
            hist.put(mapKey, count);
        }

        return hist;
    }

    /**
     * Mixes one int with seed in constant time: several derived terms, one four-way branch on the
     * low two bits, then a rotate-and-add finish.
     */
    public int mixValue(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix) ^ 0x228f3ca3;
        int high = Integer.highestOneBit(mix) ^ 0x228f3ca3;
        // Addition binds before ^, so base = bits ^ high ^ (579812515 + seed).
        int base = bits ^ (high ^ 579812515 + seed);
        int spread = (Integer.highestOneBit(seed) ^ base) - (Integer.reverse(579812515) ^ base);
        int product = base ^ base * spread;
        int state = mix + (Integer.highestOneBit(product) ^ product ^ (Integer.lowestOneBit(value) ^ spread));
        int branch = ((state | seed) ^ state & 0x3a8) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    spread = (state | state) ^ state & 0x198;
                } else {
                    spread += Integer.rotateLeft(state, value & 0x1f) - (spread + spread);
                }
            } else {
                state -= (Integer.bitCount(seed) ^ state) + (state + state) * 429;
            }
        } else {
            // product - product is 0, leaving state = spread - product.
            state = spread - product + (product - product);
        }

        // Rotating right by 0 leaves state unchanged.
        int tail = product + ((seed | product) ^ product & 0xee) - Integer.rotateRight(state, 0);
        return Integer.rotateLeft(spread, 3) + tail ^ state;
    }

    /**
     * Rescales the first 32 doubles by a factor of 1..128 over |key| + 1, with registers updated
     * from each value's low 32 bits and carried to the next value.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 579812853;
        int key = bitCount ^ 0x228f3df5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            int low = (int) Double.doubleToLongBits(values[idx]);
            int sum = state + key;
            // The third term acc ^ acc is always 0, so the third pass adds acc * 435 plus the
            // rotation.
            int[] terms = {(acc + acc) * 573, acc - seed, acc ^ acc};
            for (int j = 0; j < 3; j++) {
                key += (terms[j] + acc) * 435 + Integer.rotateLeft(sum, acc & 0x1f);
            }

            int next = sum - (((acc | key) ^ acc & 0x28) + acc * key);
            state = next + (low * acc - (next + next) * 499);
            int rotated = acc ^ Integer.rotateLeft(state, key & 0x1f);
            acc = rotated - (state - rotated);
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 13) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Buckets up to 32 values, read from the last kept element back, into keys 0..9 of a TreeMap,
     * storing each value xored with key; empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModTen(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 579813073;
        int key = reverse ^ 0x228f3ed1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int x = values[limit - 1 - idx];
            int z = ((acc | acc) ^ acc & 0x157) & 3;
            if (z != 0) {
                if (z == 1) {
                    key += Integer.rotateRight(acc, key & 0x1f) + (acc ^ acc);
                } else if (z == 2) {
                    state -= acc - key + (acc + key) * 41;
                } else if (z == 3) {
                    acc >>= state & 0x1f;
                } else {
                    acc += key << (key & 0x1f);
                }
            } else {
                acc += (Integer.highestOneBit(acc) ^ state) + (state + state);
            }

            int diff = acc - Integer.rotateRight(state, key & 0x1f);
            state += Integer.reverse(diff) ^ state;
            // Three rounds of the same form, each using the state left by the one before.
            for (int kk = 0; kk < 3; kk++) {
                state = state ^ key ^ diff * key;
            }

            acc = diff + (state - seed);
            // Sign bit cleared before % 10, e.g. 2147483647 % 10 gives 7.
            int idxv = ((Integer.rotateLeft(state, 2) ^ acc ^ key) & Integer.MAX_VALUE) % 10;
            List<Integer> b = groups.get(idxv);
            if (b == null) {
                b = new ArrayList<Integer>();
                groups.put(idxv, b);
            }

            b.add(x ^ key);
        }

        return groups;
    }

    /**
     * Folds the first 64 characters, last to first, into one int from salt ^ seed; each character
     * rewrites state, then mix and key from it.
     */
    public int foldString(String text, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 579813331;
        int key = reverse ^ 0x228f3fd3;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(limit - 1 - i);
            int base = key + ((key | c) ^ key & 0x3c1);
            // base - base is 0, so next equals mix.
            int next = mix - (base - base);
            state = ((base << (state & 0x1f)) + ((seed | next) ^ next & 0x31e) ^ state) + Integer.rotateLeft(next, next & 0x1f);
            // state ^ state is 0, so mix = next.
            mix = next ^ (state ^ state);
            key = state + c;
            // key was just set to state + c, so this compares state + 2c with state; for chars
            // 1..65535, 2c is never 0 as an int, so only a NUL character takes the else branch.
            if (key + c != state) {
                mix ^= state * mix;
                state += state * key + (Integer.highestOneBit(key) ^ key);
            } else {
                key ^= c * key;
            }
        }

        return Integer.rotateLeft(state, 16) - key ^ mix;
    }

    /**
     * Combines two ints with seed; a signed test on p * key picks one of two preparation paths
     * before a two-round loop, and left also enters on its own in several places.
     */
    public int combinePair(int left, int right) {
        int reverseBytes = Integer.reverseBytes(right ^ left ^ seed);
        int state = 579812544;
        int key = reverseBytes ^ 0x228f3cc0;
        int p = key * left;
        if (p * key < 18) {
            key -= key >>> (p & 0x1f);
            // Addition binds before ^, so state = 0x228f3cc0 ^ (579812544 + key + key - seed).
            state = 0x228f3cc0 ^ 579812544 + key + (key - seed);
        } else {
            p = (579812544 >> (left & 0x1f)) + key;
        }

        int r = state ^ Integer.rotateLeft(key, state & 0x1f);
        int s = key - (key * left ^ p >>> (p & 0x1f));
        for (int loop = 0; loop < 2; loop++) {
            // The signed square may overflow; the test is exact int equality.
            if (s * s != r) {
                s ^= r + r ^ r >> (s & 0x1f);
            } else {
                s += Integer.rotateLeft(r, loop & 0x1f);
            }
        }

        return Integer.rotateLeft(r - (((s | r) ^ s & 0x111) + (left + r)), 11) - s ^ p;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks, closing a chunk when bits 0
     * and 2 of a mixed value are both zero.
     */
    public List<String> chunkStrings(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 579813270;
        int key = bitCount ^ 0x228f3f96;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(limit - 1 - i);
            int mix = key + (key - state + (acc ^ state));
            acc -= state * c;
            Integer.rotateRight(state, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each of four passes reuses the updated state; the arithmetic shift by acc's low
                // five bits keeps the sign.
                state += (state >> (acc & 0x1f)) - acc * state;
            }

            int next = mix - ((seed | acc) ^ acc & 0x3b1);
            int delta;
            if (Integer.rotateRight(acc, state & 0x1f) < next) {
                state ^= Integer.reverseBytes(state) ^ acc ^ Integer.rotateLeft(state, seed & 0x1f);
                delta = next - c;
            } else {
                delta = (seed + acc) * 825;
            }

            key = next ^ delta;
            part.append(c);
            // & 5 keeps bits 0 and 2; a mixed value ending in binary 010 gives 0 and closes the
            // chunk, while 011 does not.
            if (((Integer.rotateLeft(state, 2) - key ^ acc) & 5) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) {
            out.add(part.toString());
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one character, so the output is as long as the kept
     * prefix; each output character depends on its input character and, through chained registers,
     * on all earlier ones.
     */
    public String encodeAscii(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 579812923;
        int key = reverse ^ 0x228f3e3b;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // A fresh three-term array per character; the loop below folds each term into mix in
            // order.
            int[] terms = new int[3];
            char c = raw.charAt(idx);
            int mix = state + (Integer.reverseBytes(acc) ^ acc);
            terms[0] = Integer.rotateRight(mix, acc & 0x1f);
            terms[1] = mix ^ c;
            terms[2] = key * c;
            for (int j = 0; j < 3; j++) {
                mix ^= (terms[j] + acc) * 837 ^ key << (key & 0x1f);
            }

            int next = mix - (((key | key) ^ key & 0x1d9) - (seed ^ key));
            key ^= key >>> (next & 0x1f);
            int spread = acc + (((next | acc) ^ next & 0x262) + (Integer.highestOneBit(key) ^ key));
            int folded = spread + (Integer.rotateLeft(next, 1) ^ spread << (spread & 0x1f));
            state = next - (c ^ key);
            acc = Integer.rotateRight(folded, seed & 0x1f) ^ ((folded | key) ^ folded & 0x17e);
            // printable ASCII in the range 32..95
            sb.append((char) (((Integer.rotateLeft(state, 4) ^ acc ^ key) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines left, right and seed in constant time; a signed comparison chooses between squaring
     * a masked term and a linear combination.
     */
    public int mixPair(int left, int right) {
        int k = right ^ left ^ seed;
        int e = Integer.bitCount(k) ^ 0x228f3d94;
        // Two rounds: k first drops by the bitCount-based e times 579812756, then by (0x228f3d94 ^
        // 0) times that constant; e ends as 0x228f3d94 ^ 1.
        for (int i = 0; i < 2; i++) {
            k -= e * 579812756;
            e = 0x228f3d94 ^ i;
        }

        int base = 579812756 + (e ^ left);
        // base ^ base is 0, so state equals base.
        int state = base + (base ^ base);
        int t = Integer.rotateLeft(state, (e ^ ((e | e) ^ e & 0x183 ^ (state + k) * 291)) & 0x1f);
        int result;
        if ((k + left) * 647 >= state) {
            int m = (left | state) ^ state & 0x3aa ^ t << (k & 0x1f);
            // The square wraps on overflow and can be negative.
            result = m * m;
        } else {
            result = k - (((seed | state) ^ state & 0x2e4) + (left + t) * 699);
        }

        return result ^ Integer.rotateLeft(state, 26) + t;
    }

    /**
     * Hashes the first 64 characters in order from salt ^ seed into q, h and x, combined at the
     * end by rotate, add and xor.
     */
    public int hashStringSeeded(String text, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int q = 579812481;
        int h = bitCount ^ 0x228f3c81;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = raw.charAt(idx);
            q += (h | c) ^ h & 0x1c5;
            int next = x ^ x + q;
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if ((Integer.reverseBytes(remaining) ^ q) != q) {
                    h -= ((q | c) ^ q & 0x31d) + h * c;
                } else {
                    next -= (next + q) * 461;
                }
            }

            int outStep = ((next ^ ((next | next) ^ next & 0x3dc ^ (Integer.reverseBytes(h) ^ next))) + q) * 977;
            // outStep - outStep is 0 and binds before ^, so x = outStep + (bitCount(h) ^ q).
            x = outStep + (outStep - outStep ^ (Integer.bitCount(h) ^ q));
        }

        return Integer.rotateLeft(q, 28) + h ^ x;
    }

    /**
     * Returns the last index among the first 32 elements whose derived check equals target, or -1;
     * the check uses the registers q, u and x, and target also seeds x.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int q = 579813032;
        int u = reverse ^ 0x228f3ea8;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < lim; idx++) {
            int cand = values[idx];
            // << binds before ^ and the additions bind before the final ^, so u << (u & 31) is
            // xored with u - x before being subtracted.
            q = q + ((x + q) * 243 ^ ((x | q) ^ x & 0x226)) - (u << (u & 0x1f) ^ u - x);
            int v = u + (seed + u + (q + u) * 915);
            for (int rounds = 1; rounds > 0; rounds--) {
                if ((x ^ q) >= q) {
                    v = q * cand;
                } else {
                    v -= Integer.highestOneBit(v) ^ x;
                }
            }

            Integer.rotateLeft(x, v & 0x1f);
            // The candidate enters u through (cand | x) ^ (x & 0x27c).
            u = x ^ q ^ ((cand | x) ^ x & 0x27c);
            if ((Integer.rotateLeft(q, 29) + u ^ x) == target) {
                result = idx;
            }
        }

        return result;
    }

    /**
     * Splits the first 64 characters in order into non-empty segments, ending one when the low
     * three bits of a mixed value are all zero; joining the segments gives back the prefix.
     */
    public List<String> splitByBits(String text) {
        int g = seed;
        int bitCount = Integer.bitCount(g);
        int n = 579813045;
        int x = bitCount ^ 0x228f3eb5;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(i);
            for (int countR = 0; countR < 3; countR++) {
                // x - x is 0, so u = x ^ rotateLeft(g, g & 31).
                int u = x ^ Integer.rotateLeft(g, g & 0x1f) + (x - x);
                x = u ^ (g - u ^ (Integer.reverseBytes(g) ^ n));
            }

            int r = g - (g * g ^ Integer.rotateLeft(g, seed & 0x1f));
            n -= (x + x) * 809 - (Integer.highestOneBit(r) ^ x);
            g = r ^ r >> (r & 0x1f);
            for (int bits = 2; bits > 0; bits--) {
                int remaining = bits - 1;
                if (n + remaining != 8) {
                    // g - g is 0, so this adds reverseBytes(x) ^ x to g.
                    g -= g - g - (Integer.reverseBytes(x) ^ x);
                } else {
                    n = seed * x;
                }
            }

            seg.append(c);
            // & 7 keeps the three low bits of the mixed value.
            if (((Integer.rotateLeft(n, 4) ^ g ^ x) & 7) == 0) {
                out.add(seg.toString());
                seg = new StringBuilder();
            }
        }

        if (seg.length() > 0) {
            out.add(seg.toString());
        }

        return out;
    }

    /**
     * Straight-line combination of left, right and seed with no loop or branch.
     */
    public int mixTwo(int left, int right) {
        int q = right ^ left ^ seed;
        int e = 0x228f3caa ^ Integer.bitCount(q);
        int p = (q + left) * 753 + left * q;
        int u = (p ^ seed) + (e + q) * 445;
        // p ^ p is 0, so low is just the lowest set bit of seed.
        int low = Integer.lowestOneBit(seed) ^ p ^ p;
        int shift = u & 0x1f;
        int first = low - Integer.rotateLeft(q, shift);
        int t = q + (Integer.rotateLeft(q, shift) ^ ((u | u) ^ u & 0x29));
        int tt = ((t + t) * 953 ^ u) + (first * t + Integer.rotateLeft(first, t & 0x1f));
        return Integer.rotateLeft(first, 24) ^ t ^ tt;
    }

    /**
     * Buckets the first 32 values in input order into TreeMap keys 0..2; k is not reassigned in
     * the loop, so every stored value is xored with the same k and xoring it again with k gives
     * the original.
     */
    public Map<Integer, List<Integer>> bucketByModThree(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int v = 579812540;
        int k = bitCount ^ 0x228f3cbc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            int base = s - ((Integer.bitCount(s) ^ v) + (k >>> (v & 0x1f)));
            int mix = base ^ (k ^ seed);
            v = v + (mix + v - ((seed | k) ^ k & 0x3e1)) - (((k | x) ^ k & 0x2a5) - ((k | mix) ^ k & 0x320));
            int product = (v + v) * 133 + (mix + (k - x ^ mix << (mix & 0x1f))) * v;
            // The two plain product terms cancel, leaving highestOneBit(x) ^ rotateRight(product,
            // x & 31).
            s = Integer.highestOneBit(x) ^ product ^ Integer.rotateRight(product, x & 0x1f) ^ product;
            int idx = ((Integer.rotateLeft(v, 4) - k ^ s) & Integer.MAX_VALUE) % 3;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(idx, bucket);
            }

            bucket.add(x ^ k);
        }

        return groups;
    }

    /**
     * Passes value through MixHasher3.mixIntValue, then mixes that result with seed through a
     * three-pass loop, a branch on hv - seed and a final rotation.
     */
    public int scrambleInt(int value) {
        int s = new MixHasher3().mixIntValue(value);
        int x = seed ^ s;
        int z = Integer.reverseBytes(x) ^ 0x228f3f95;
        int hv = z - (z * x ^ (seed + z) * 435);
        int iters = 3;
        do {
            if (((x | iters) ^ x & 0x269) != iters) {
                x -= x >>> (hv & 0x1f) ^ ((0x228f3f95 | hv) ^ 0x314);
            } else {
                x ^= Integer.lowestOneBit(iters) ^ x;
            }
        } while (--iters > 0);

        // Subtraction binds before &, so k = 3 & (hv - seed) is 0..3; 2 and 3 share the additive
        // update.
        int k = 3 & hv - seed;
        if (k != 0) {
            if (k != 1) {
                x += (579813269 + s) * 285;
            } else {
                x ^= (579813269 >> (s & 0x1f)) + (x >> 21);
            }
        } else {
            hv = x + x;
        }

        int shift = s & 0x1f;
        Integer.rotateRight(579813269, shift);
        int y = hv + (hv >>> shift);
        // + binds before ^: (rotateLeft(y + x, 31) + y) ^ x.
        return Integer.rotateLeft(y + x, 31) + y ^ x;
    }

    /**
     * Returns the last index among the first 32 values whose mixed check matches target, or -1;
     * each element enters q through its reversed bytes.
     */
    public int findMatchOne(int[] values, int target) {
        int s = seed ^ target;
        int bitCount = Integer.bitCount(s);
        int m = 579812810;
        int q = bitCount ^ 0x228f3dca;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int r = -1;
        for (int i = 0; i < lim; i++) {
            int q0 = values[i];
            int mix = s ^ m * q;
            s = mix ^ Integer.rotateLeft(m, mix & 0x1f) + (mix + m);
            for (int iter = 1; iter > 0; iter--) {
                // high is s with its top set bit cleared.
                int high = Integer.highestOneBit(s) ^ s;
                s ^= high - ((m | seed) ^ m & 0x16f);
                q ^= q >>> (seed & 0x1f) ^ Integer.rotateLeft(q, q & 0x1f);
            }

            q += Integer.reverseBytes(q0) ^ m;
            m += (m | s) ^ m & 0x2f5;
            if ((Integer.rotateLeft(m, 29) ^ s ^ q) == target) {
                r = i;
            }
        }

        return r;
    }

    /**
     * Produces min(64, max(0, count)) longs from registers seeded by seed ^ count, packing a mixed
     * high word with polyX as the unsigned low word.
     */
    public List<Long> generateMixedLongs(int count) {
        int a = seed ^ count;
        int reverse = Integer.reverse(a);
        int polyX = 579812548;
        int polyQ = reverse ^ 0x228f3cc4;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int next = polyX + Integer.rotateRight(a, seed & 0x1f) + a;
            int rotated = Integer.rotateRight(next, next & 0x1f);
            int mixX = polyQ + (rotated ^ a >>> (seed & 0x1f));
            // a + a can overflow; the signed test sends small or wrapped-negative sums to the
            // first path.
            if (a + a <= 21) {
                next -= a + i ^ mixX + next;
                polyQ = mixX - (mixX >> (a & 0x1f));
            } else {
                polyQ = Integer.bitCount(seed) ^ next;
            }

            polyX = next - ((Integer.reverseBytes(seed) ^ a) - polyQ * next);
            int iters = 2;
            // Two passes with iters 2 then 1, so the multiplier a * iters differs between them.
            do {
                a += polyQ - a + (Integer.lowestOneBit(a) ^ polyX);
                polyX -= (polyQ >>> (polyX & 0x1f)) + a * iters;
            } while (--iters > 0);

            out.add((long) (Integer.rotateLeft(polyX, 11) - polyQ ^ a) << 32 ^ polyX & 0xffffffffL);
        }

        return out;
    }

    /**
     * Rescales the first 32 doubles with a divisor of |y| + 1 and a numerator of 1 to 128 taken
     * from seven mixed bits.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int carry = 579813386;
        int y = reverse ^ 0x228f400a;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int idx = 0; idx < lim; idx++) {
            // The narrowing cast keeps the low 32 bits of the bit pattern.
            int hi = (int) Double.doubleToLongBits(values[idx]);
            for (int i2 = 3; i2 > 0; i2--) {
                int remaining = i2 - 1;
                // Exact equality with 26 after rotation; otherwise acc is rebuilt from y, carry
                // and remaining, so acc keeps its earlier value only when every pass matches.
                if (Integer.rotateLeft(y, carry & 0x1f) == 26) {
                    y = y - hi + seed * carry;
                } else {
                    acc = Integer.rotateRight(y, y & 0x1f) - (carry ^ remaining);
                }
            }

            for (int j2 = 0; j2 < 2; j2++) {
                int masked = (seed | carry) ^ carry & 0x131;
                int shift = y & 0x1f;
                int next = carry + (masked ^ Integer.rotateLeft(acc, shift));
                carry = next >> shift ^ acc + next;
            }

            int shifted = carry >>> (hi & 0x1f);
            // acc ^ acc is 0 and the two shifted terms cancel, so folded equals carry.
            int folded = shifted ^ (shifted ^ carry ^ (acc ^ acc));
            int k2 = folded - (acc - seed + (carry + folded) * 173) ^ (Integer.bitCount(carry) ^ acc) + (seed + acc) * 481;
            y = k2 - (((hi | k2) ^ k2 & 0x6a) - ((carry | k2) ^ carry & 0x30b));
            out[idx] = values[idx] * (((Integer.rotateLeft(carry, 5) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Buckets the first 32 values in order into TreeMap keys 0..7, storing each value xored with x
     * after that element's update.
     */
    public Map<Integer, List<Integer>> bucketByModEight(int[] values) {
        int carry = seed;
        int reverse = Integer.reverse(carry);
        int q = 579813227;
        int x = reverse ^ 0x228f3f6b;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            int item = values[i];
            int t = q - ((carry >>> (seed & 0x1f)) - (x + carry));
            for (int j2 = 2; j2 > 0; j2--) {
                carry = Integer.rotateRight(t, seed & 0x1f);
                // x - x is 0, so x becomes seed ^ carry.
                x = x - x + (seed ^ carry);
            }

            int idx = t & 0x1f;
            int tt = carry + ((x >> idx) - (t ^ carry));
            x -= (tt + x) * 389;
            carry = tt ^ ((x | t) ^ x & 0x1d8);
            q = t - (Integer.rotateLeft(x, idx) ^ ((carry | carry) ^ carry & 0x135));
            // Clearing the sign bit keeps mod in 0..7.
            int mod = ((Integer.rotateLeft(q, 27) ^ carry ^ x) & Integer.MAX_VALUE) % 8;
            List<Integer> lst = result.get(mod);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                result.put(mod, lst);
            }

            lst.add(item ^ x);
        }

        return result;
    }

    /**
     * Folds up to 16 rows and 16 columns per row into a 64-bit checksum, reading each row right to
     * left and skipping null rows; the result packs a mixed high half with y as the unsigned low
     * half.
     */
    public long matrixChecksum(int[][] rows) {
        int carry = seed;
        int bitCount = Integer.bitCount(carry);
        int y = 579812480;
        int x = bitCount ^ 0x228f3c80;
        int rowsLen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowsLen; r++) {
            int[] rowArr = rows[r];
            if (rowArr != null) {
                int colLim = Math.min(rowArr.length, 16);
                for (int c = 0; c < colLim; c++) {
                    int val = rows[r][colLim - 1 - c];
                    int z = (carry ^ seed * carry + ((x | val) ^ x & 7)) - (Integer.highestOneBit(val) ^ x);
                    int steps = 4;
                    do {
                        // Signed test: without overflow, y - x <= y holds exactly when x is
                        // non-negative; an overflowing subtraction can flip it.
                        if (y - x <= y) {
                            y ^= (z ^ z) - (z - seed);
                        } else {
                            y = Integer.rotateLeft(y, y & 0x1f);
                        }
                    } while (--steps > 0);

                    x = Integer.rotateLeft(y, z & 0x1f) ^ Integer.rotateRight(y, x & 0x1f);
                    carry = z + (x * val - y * x);
                    int status = (Integer.reverseBytes(carry) ^ y) & 3;
                    if (status != 0) {
                        int delta;
                        if (status != 1) {
                            if (status == 2) {
                                carry -= (Integer.highestOneBit(y) ^ carry) + Integer.rotateRight(y, carry & 0x1f);
                                // continue skips the shared x -= delta below, so status 2 changes
                                // only carry.
                                continue;
                            }
                            delta = ((seed | x) ^ x & 0x299) + (carry + y);
                        } else {
                            delta = seed + y;
                        }
                        // Statuses 1 and 3 both end here, with different deltas.
                        x -= delta;
                    } else {
                        carry += y ^ val;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(y, 23) + x ^ carry) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes; the byte's low five bits set a rotation
     * whose low two bits pick one of three updates, and a negative byte such as -1 gives 31.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int u = 579813298;
        int q = reverseBytes ^ 0x228f3fb2;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte bv = data[i];
            int k = 3;
            do {
                // Three passes with k 3, 2, 1; the signed test against k chooses between adding x
                // * x to x and scaling u.
                if ((Integer.lowestOneBit(seed) ^ x) <= k) {
                    x += x * x;
                } else {
                    u = (u + x) * 387;
                }
            } while (--k > 0);

            // Addition binds before ^, so x = seed ^ q ^ (u + q).
            x = seed ^ q ^ u + q;
            // Only the low two bits are used; values 2 and 3 both xor x with its square.
            int acc = Integer.rotateLeft(x, bv & 0x1f) & 3;
            if (acc != 0) {
                if (acc != 1) {
                    x ^= x * x;
                } else {
                    q -= Integer.rotateLeft(q, seed & 0x1f);
                }
            } else {
                x -= Integer.rotateLeft(x, u & 0x1f);
            }

            q -= Integer.rotateRight(x, u & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(u, 18) ^ x ^ q);
        }

        return out;
    }

    /**
     * Constant-time mix of value with seed: each derived term builds on those before, then a
     * rotate, add and xor finish.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int k = Integer.bitCount(x) ^ 0x228f3e9a ^ (x + value) * 837;
        // Addition binds before ^, so the constant is xored with the sum of the rotated x and a
        // fixed rotated constant.
        int y = 0x228f3e9a ^ Integer.rotateRight(x, 1) + Integer.rotateRight(579813018, 26);
        int inner = Integer.rotateRight(k, k & 0x1f) - (y + value);
        int u = k >>> (seed & 0x1f) ^ inner;
        int r = (x ^ u + x) + Integer.rotateLeft(u, u & 0x1f);
        return Integer.rotateLeft(u, 25) + k ^ r;
    }

    /**
     * Spreads the first 64 characters over eight counters, adding 1 to 4 per character; empty or
     * null text returns eight zeros.
     */
    public int[] histogramMod8(String text) {
        int q = seed;
        Integer.reverse(q);
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        int[] hist = new int[8];
        int base = 579812434;
        for (int r = 0; r < limit; r++) {
            char c = raw.charAt(r);
            int sh = (base + base) * 603 - q * q;
            base -= Integer.bitCount(sh) ^ sh;
            // Only the first branch reads the character c; the other adjusts sh by base.
            if (((base | 1) ^ base & 0x3e1) != 1) {
                q ^= sh - sh + (c + base) * 885;
            } else {
                sh -= base;
            }

            // Slot is the sign-cleared value modulo 8 and the increment is (sh & 3) + 1, so sh
            // ending in binary 11 adds 4.
            hist[((Integer.rotateLeft(base, 20) + sh ^ q) & 0x7FFFFFFF) % 8] += (sh & 3) + 1;
        }

        return hist;
    }

    /**
     * Builds up to 32 ints from the seeded registers and returns them sorted ascending, or
     * descending when the flag is set; the new array has min(length, 32) entries and null gives an
     * empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int s = 579812961;
        int z = bitCount ^ 0x228f3e61;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[lim];
        for (int i0 = 0; i0 < lim; i0++) {
            int x = values[i0];
            int q = z + z;
            // Precedence gives (q | z) ^ (q & 0x2ce).
            s -= (q | z) ^ q & 0x2ce;
            int sum = q + s;
            int mix = sum - Integer.rotateLeft(sum, z & 0x1f);
            for (int k = 0; k < 3; k++) {
                s -= z - seed ^ Integer.rotateLeft(mix, mix & 0x1f);
            }

            tmp[i0] = mix ^ Integer.rotateLeft(s, 31) - z;
        }

        // selection sort
        int i = 0;
        int j;
        int idx;
        // Selection sort: each outer step finds the extreme of tmp[i..lim-1] and swaps it into
        // position i, using at most 32 * 31 / 2 = 496 comparisons.
        while (i < lim) {
            idx = i;
            j = i + 1;
            while (j < lim) {
                // Strict comparisons keep the first of equal extremes, e.g. for 5, 9, 9 descending
                // the 9 at index 1 is chosen.
                if (descending) {
                    if ((tmp[j] > tmp[idx])) {
                        idx = j;
                    }

                }
                else {
                    if ((tmp[j] < tmp[idx])) {
                        idx = j;
                    }

                }

                j++;
            }

            // When idx equals i this swap writes the same value back.
            int a = tmp[i];
            tmp[i] = tmp[idx];
            tmp[idx] = a;
            i++;
        }

        return tmp;
    }

    /**
     * Rescales the first 32 doubles by (1..128) / (|k| + 1), where k and the other registers are
     * updated from each value's low 32 bits and carried to the next value.
     */
    public double[] mixDoubles(double[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 579812713;
        int k = bitCount ^ 0x228f3d69;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int i2 = 0; i2 < lim; i2++) {
            int hv = (int) Double.doubleToLongBits(values[i2]);
            int base = h ^ ((s | seed) ^ s & 0x354) + (s - hv);
            int shift = hv & 0x1f;
            int shifted = k ^ base >>> shift;
            int mix = shifted + (base ^ shifted);
            h = base + (s * hv - (seed + mix) * 871);
            // Low two bits of bitCount(mix) ^ mix pick one of the updates for 0 through 3.
            int cond = (Integer.bitCount(mix) ^ mix) & 3;
            if (cond != 0) {
                if (cond == 1) {
                    mix += mix - hv ^ mix + h;
                } else if (cond == 2) {
                    h = (h >>> shift) + ((s | mix) ^ s & 0xc3);
                } else if (cond == 3) {
                    s ^= (mix + s) * 923;
                } else {
                    s -= mix << (seed & 0x1f) ^ (Integer.lowestOneBit(h) ^ h);
                }
            } else {
                s -= h - seed;
            }

            k = mix + ((seed ^ s) + (Integer.reverseBytes(hv) ^ h));
            // Casting k to double before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE.
            out[i2] = values[i2] * (((Integer.rotateLeft(h, 3) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Produces one int per input position for up to 32 positions from the registers a, s and r,
     * which carry over from one position to the next.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int s = 579813041;
        int r = reverseBytes ^ 0x228f3eb1;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int x = values[i];
            int q = r ^ (s ^ s) - Integer.rotateRight(s, a & 0x1f);
            s += (a | q) ^ a & 0xb1;
            int b = q - Integer.rotateRight(a, seed & 0x1f);
            for (int t = 3; t > 0; t--) {
                int remaining = t - 1;
                // Signed comparison of reverseBytes(seed) ^ s with remaining, which is 2, 1, 0
                // across the three passes.
                if ((Integer.reverseBytes(seed) ^ s) >= remaining) {
                    a ^= Integer.rotateRight(b, b & 0x1f) + (a + b);
                } else {
                    s ^= ((s | a) ^ s & 0x32d) + (Integer.bitCount(seed) ^ a);
                }
            }

            r = Integer.rotateLeft(s, s & 0x1f);
            // a cancels against itself, so a becomes lowestOneBit(a) ^ reverse(seed) ^ r.
            a ^= Integer.lowestOneBit(a) ^ a ^ (Integer.reverse(seed) ^ r);
            out[i] = Integer.rotateLeft(s, 16) + r ^ a;
        }

        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed check equals target,
     * since each match overwrites idx; -1 if none matches.
     */
    public int indexOfFirst(int[] values, int target) {
        int s = seed ^ target;
        int reverse = Integer.reverse(s);
        int r = 579813191;
        int q = reverse ^ 0x228f3f47;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            r -= r * x ^ (s + s) * 233;
            int yv;
            // Signed test of s with its lowest set bit removed against the element x.
            if ((Integer.lowestOneBit(s) ^ s) <= x) {
                int shift = x & 0x1f;
                s -= s << shift ^ r << (s & 0x1f);
                yv = q + Integer.rotateRight(q, shift);
            } else {
                yv = s - seed;
            }

            int t = s + (s + r) ^ Integer.rotateRight(yv, seed & 0x1f);
            for (int j2 = 1; j2 > 0; j2--) {
                int remaining = j2 - 1;
                int mix = r ^ (t ^ x);
                // With a single pass, remaining is 0.
                r = mix - (yv - remaining - Integer.rotateRight(mix, seed & 0x1f));
            }

            q = yv * seed;
            s = t ^ r >> (r & 0x1f);
            if ((Integer.rotateLeft(r, 18) + q ^ s) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Returns the last of the first 32 indices whose check value equals target, or -1; the check
     * xors the element v with the updated s, d and c.
     */
    public int findIndexWith(int[] values, int target) {
        // bitCount yields 0..32, so d starts as the constant xored with a value in that range.
        int a = Integer.bitCount(seed ^ target);
        int c = 579813263;
        int d = a ^ 0x228f3f8f;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int s = (c << (d & 0x1f)) - Integer.rotateRight(d, shift);
            int tmp = d & 0x179 ^ (d | c) ^ (Integer.reverse(v) ^ s);
            int phase = 3;
            do {
                if (Integer.rotateLeft(s, phase & 0x1f) > phase) {
                    s -= (Integer.lowestOneBit(c) ^ tmp) + (tmp + tmp);
                } else {
                    // s ^ s ^ c leaves s equal to c.
                    s ^= s ^ c;
                }
            } while (--phase > 0);

            d = ((seed | s) ^ s & 0x375) - (s - c);
            c += d ^ c ^ Integer.rotateLeft(d, shift);
            int chk = v ^ s ^ ((s | d) ^ s & 0x12f) ^ Integer.rotateLeft(c, 10) + d;
            if (chk == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Combines left, right and seed into one int through a three-term preparation loop and three
     * interleaved rounds on q and r.
     */
    public int hashPair(int left, int right) {
        int[] terms = new int[3];
        terms[0] = 579812738;
        int reverseBytes = Integer.reverseBytes(left ^ right ^ seed);
        int r = 579812766;
        int y = reverseBytes ^ 0x228f3d9e;
        // Precedence: the constant ORed with y, then xored with 0x1c and with (constant ^ seed).
        int q = (0x228f3d9e | y) ^ 0x1c ^ (0x228f3d9e ^ seed);
        terms[1] = (y | q) ^ y & 0x4e;
        terms[2] = Integer.rotateLeft(579812766, seed & 0x1f);
        for (int t = 0; t < 3; t++) {
            q += Integer.rotateRight(q, terms[t] & 0x1f) ^ (Integer.lowestOneBit(terms[t]) ^ q);
        }

        int x = y ^ Integer.rotateRight(579812766, seed & 0x1f);
        int acc = x - (q * 579812766 - (Integer.highestOneBit(x) ^ x));
        for (int h = 3; h > 0; h--) {
            q -= (r ^ acc) + Integer.rotateLeft(r, acc & 0x1f);
            r = Integer.highestOneBit(r) ^ acc ^ (r + q) * 89;
        }

        // + binds before ^, giving q ^ (rotateLeft(r, 10) + acc).
        return q ^ Integer.rotateLeft(r, 10) + acc;
    }

    /**
     * Buckets up to 32 values, last kept element first, into insertion-ordered keys 0..14, storing
     * each value xored with px after that element's update.
     */
    public Map<Integer, List<Integer>> bucketByModFifteen(int[] values) {
        int b = seed;
        int px = Integer.bitCount(b) ^ 0x228f3e77;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int val = values[limit - 1 - i];
            // Each pass fully rewrites b from px; bct is read only in the rotate path, as px |
            // bct.
            for (int bct = 0; bct < 2; bct++) {
                if (Integer.rotateLeft(px, seed & 0x1f) <= px) {
                    b = px ^ 0x228f3e77 ^ px >>> (seed & 0x1f);
                } else {
                    b = Integer.rotateLeft(px, 23) + ((px | bct) ^ px & 0x150);
                }
            }

            int shift = px & 0x1f;
            int next = b + (b >> shift);
            int spread = px + ((next >>> shift) + (579812983 - next));
            int folded = next - (spread * 579812983 + ((spread | next) ^ spread & 0x15));
            b = folded + ((579812983 + val) * 201 + ((seed | folded) ^ folded & 0x338));
            px = spread + ((b | 0x228f3e77) ^ b & 0x2fe);
            // Clearing the sign bit keeps the remainder in 0..14.
            int bucket = ((Integer.rotateLeft(579812983, 19) + px ^ b) & 0x7FFFFFFF) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }

            list.add(val ^ px);
        }

        return groups;
    }

    /**
     * Spreads the first 64 characters, last to first, over five counters, adding 1 to 4 each;
     * empty or null text gives five zeros.
     */
    public int[] histogramMod5(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 579813382;
        int key = reverseBytes ^ 0x228f4006;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        int[] hist = new int[5];
        for (int index = 0; index < limit; index++) {
            char c = raw.charAt(limit - 1 - index);
            int mix = state - (state + acc + (seed + state));
            // Four rounds, each reading the acc written by the one before.
            for (int round = 0; round < 4; round++) {
                acc ^= (acc | mix) ^ acc & 0x3cc ^ ((seed | acc) ^ acc & 0x1ab);
            }

            // key - key is 0 and binds before ^, so base = key.
            int base = key ^ key - key;
            state = mix + acc + (acc >> (c & 0x1f));
            int folded = base ^ Integer.reverse(c) ^ (base + c) * 945;
            key = folded - (acc - c + (folded - c));
            hist[((Integer.rotateLeft(state, 18) + key ^ acc) & 0x7fffffff) % 5] += (key & 3) + 1;
        }

        return hist;
    }

    /**
     * Returns the last of the first 32 indices whose rotated check equals target, or -1; target
     * enters through mix and key.
     */
    public int findMatchRotated(int[] values, int target) {
        int mix = seed ^ target;
        int key = 0x228f3c5d ^ Integer.reverseBytes(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < limit; index++) {
            int x = values[index];
            int shift = x & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            // True when shifting key left by seed's low five bits changes it; with seed & 31 equal
            // to 0 the shift does nothing and the else path only xors rotated.
            if (key << (seed & 0x1f) != key) {
                mix -= (rotated >>> shift) + ((x | key) ^ key & 0x5b);
                key += Integer.reverseBytes(seed) ^ key;
            } else {
                rotated ^= key;
            }

            mix ^= Integer.highestOneBit(key) ^ key;
            int folded = rotated - ((key | rotated) ^ key & 0x32e);
            for (int round = 0; round < 3; round++) {
                // Clearing folded's top set bit and comparing with 10 chooses between a multiply
                // into folded and resetting key.
                if ((Integer.highestOneBit(folded) ^ folded) >= 10) {
                    folded += key * mix;
                } else {
                    key = folded ^ round;
                }
            }

            if ((Integer.rotateLeft(folded, 12) - key ^ mix) == target) {
                result = index;
            }
        }

        return result;
    }

    /**
     * Runs over the first 64 positions, last to first, adding 1 to 4 per position to one of
     * fifteen counters; empty or null text gives fifteen zeros.
     */
    public int[] histogramMod15(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 579812935;
        int key = reverseBytes ^ 0x228f3e47;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        int[] hist = new int[15];
        for (int index = 0; index < limit; index++) {
            raw.charAt(limit - 1 - index);
            // (acc | acc) ^ (acc & 0x1ee) equals acc with the bits of 0x1ee cleared.
            int[] terms = {Integer.reverseBytes(acc) ^ state, Integer.bitCount(acc) ^ acc, (acc | acc) ^ acc & 0x1ee};
            for (int t = 0; t < 3; t++) {
                state ^= acc - terms[t] ^ acc << (state & 0x1f);
            }

            for (int rounds = 2; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (state - remaining == 5) {
                    acc = (key ^ state) + (seed + state);
                } else {
                    // key += key + key triples key.
                    key += key + key;
                }
            }

            state = state + ((state | acc) ^ state & 0x16c ^ (Integer.reverseBytes(seed) ^ state)) + (acc - key) - (acc ^ key);
            hist[((Integer.rotateLeft(state, 9) - key ^ acc) & 0x7fffffff) % 15] += (key & 3) + 1;
        }

        return hist;
    }

    /**
     * Returns the last of the first 32 indices whose check rotateLeft(state, 1) ^ mix ^ key equals
     * target, or -1.
     */
    public int findMatchShifted(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 579813397;
        int key = reverse ^ 0x228f4015;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < limit; index++) {
            int x = values[index];
            int shifted = mix ^ state >> (x & 0x1f);
            for (int rounds = 1; rounds > 0; rounds--) {
                // shifted - shifted is 0 and binds before ^, so shifted becomes shifted >> (state
                // & 31).
                shifted = shifted - shifted ^ shifted >> (state & 0x1f);
                key ^= (shifted << (seed & 0x1f)) + (key + state);
            }

            int base = key ^ (x ^ state ^ key * shifted);
            int next = base - (base + seed) * 495;
            int folded = shifted ^ (shifted >> (seed & 0x1f)) + (next + next) * 163;
            // state ^ state ^ next sets state to next.
            state ^= state ^ next;
            key = next - (folded - seed * next);
            mix = folded - Integer.rotateRight(key, folded & 0x1f);
            if ((Integer.rotateLeft(state, 1) ^ mix ^ key) == target) {
                result = index;
            }
        }

        return result;
    }
}
