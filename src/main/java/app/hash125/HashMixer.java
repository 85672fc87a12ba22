/*
 * Turns ints, byte arrays, doubles, strings, string arrays, string maps and nested int arrays into
 * deterministic scrambled results: mixed ints and packed longs, byte and printable-character
 * encodings, bucketed groups, tallies with hashed key suffixes, reversed chunks, scaled doubles
 * and sorted derived values. Every method has the same shape: it seeds local accumulators from the
 * public seed field, walks a capped prefix of its input while updating those accumulators with
 * shifts, rotations, XORs and multiplications, and emits one result per element or one folded
 * value. No method writes a field, so a result depends only on the arguments and the current seed.
 * Null inputs count as empty, and most inputs are cut to 32 elements, 64 characters or 16 by 16
 * cells without any error.
 */
package app.hash125;

import hashing12.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Every method reads this as the start of its mixing, so assigning a new value changes all
     * later results; since it is public and mutable, another thread assigning it during a call
     * makes that call's result depend on timing.
     */
    public int seed = 826784;
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initializer, so every new instance starts
     * with the same seed and returns the same outputs for the same arguments.
     */
    public HashMixer() {
        key = 33781053L;
    }

    /**
     * Walks the first 64 characters from last to first, appends each to the current chunk and
     * closes the chunk whenever bit 2 of a value mixed from acc, mix and state is clear. Chunks
     * therefore hold characters in reverse text order: for "abc" the visit order is c, b, a, so a
     * possible result is ["cb", "a"]. Null and empty text both give an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 33781658;
        int mix = reverseBytes ^ 0x203779a;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Counting down from len - 1 rather than from text.length() - 1 makes the reversed
            // walk cover the first 64 characters, not the last 64.
            char ch = text.charAt(len - 1 - i);
            int bits = acc | ch;
            int next = state - ((acc & 0x176 ^ bits) + ((state | ch) ^ state & 0x82));
            // Only the low two bits survive, so sel is 0 to 3; values 2 and 3 both take the acc ^=
            // acc - next branch.
            int sel = (bits ^ acc & 0x3c6) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= acc - next;
                } else {
                    acc -= Integer.lowestOneBit(seed) ^ next;
                }
            } else {
                next ^= mix + acc - Integer.rotateLeft(acc, seed & 0x1f);
            }
            state = next ^ seed + mix;
            mix += Integer.lowestOneBit(state) ^ state;
            acc += acc * state;

            cur.append(ch);
            // The test reads only bit 2 of the mixed value; when it is clear, the chunk built so
            // far, already including ch, is emitted and the builder reset.
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the trailing chunk; because every chunk gets at least one character before it
        // can be emitted, the result never contains an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, each drawn from mix, acc and
     * rot after an update whose branch the input byte helps choose. The salt enters only through
     * the initial mix, so the same bytes with another salt or seed give different output. State
     * carries from byte to byte, so one changed input byte can alter its own output and every
     * output after it. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 33781273;
        int rot = reverse ^ 0x2037619;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = input[i];
            // Precedence makes this (mix - value) & 3; the byte is sign-extended first, so a byte
            // of -1 adds 1 to mix before masking.
            int sel = mix - value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            rot -= mix + mix + (Integer.highestOneBit(value) ^ mix);
                        } else {
                            rot ^= mix >>> (acc & 0x1f);
                        }
                    } else {
                        int rotated = Integer.rotateLeft(mix, rot & 0x1f);
                        mix = mix * seed + rotated;
                    }
                } else {
                    acc = (acc + mix) * 211;
                }
            } else {
                mix += mix + mix;
            }
            int tmp = rot ^ acc * acc - (mix ^ acc);
            rot = tmp - (mix << (tmp & 0x1f));
            int spread = acc ^ Integer.rotateLeft(acc, rot & 0x1f);

            // Three rounds that either set mix to rot (mix ^= rot ^ mix leaves exactly rot) when
            // spread * mix equals rot, or fold spread and seed into rot.
            for (int k = 0; k < 3; k++) {
                if (spread * mix == rot) {
                    mix ^= rot ^ mix;
                } else {
                    rot = rot + mix ^ (seed ^ spread);
                }
            }

            int base = seed;
            mix = spread - base + spread * base;
            acc = spread + base + mix * rot;

            // Groups as (rotateLeft(acc, 10) - rot) ^ mix, and the byte cast keeps only the low 8
            // bits of that int.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) - rot ^ mix);
        }

        return out;
    }

    /**
     * Replays a mixing walk over the first 32 elements and returns the last index whose derived
     * value equals query, or -1 when none matches or xs is null. query enters twice, in the
     * initial mix and in the comparison, so the same array can match at different indices for
     * different queries. found is overwritten on each match, so an earlier hit is replaced by any
     * later one.
     */
    public int findIndexOfMix(int[] xs, int query) {
        int mix = seed ^ query;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 33781387;
        int rot = reverseBytes ^ 0x203768b;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int value = xs[i];
            // rot ^ rot is zero, so step is mix plus a rotation of acc by mix's low five bits.
            int step = mix + (Integer.rotateLeft(acc, mix & 0x1f) - (rot ^ rot));
            int shift = value & 0x1f;
            mix = step - (acc << shift ^ Integer.rotateLeft(step, acc & 0x1f));
            // Under wrapping int arithmetic rot - (rot - value) equals value, so tmp starts as the
            // element itself.
            int tmp = rot - (rot - value);
            int sel = (value ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mix = mix + acc + acc * tmp;
                    } else if (sel != 3) {
                        acc = tmp * mix;
                    } else {
                        int left = acc + acc;
                        int right = (tmp | acc) ^ tmp & 0x249;
                        tmp -= left + right;
                    }
                } else {
                    int left = acc - mix;
                    int right = mix << shift;
                    tmp -= left + right;
                }
            } else {
                tmp += mix + mix - (mix - tmp);
            }
            acc ^= (seed + mix) * 637;
            rot = tmp + (Integer.rotateLeft(acc, shift) + seed * tmp);

            // Four passes; rot is replaced only when rotating it right by mix's low bits yields
            // exactly 23, otherwise acc absorbs a rotation of rot by its own low bits.
            int steps = 4;
            do {
                if (Integer.rotateRight(rot, mix & 0x1f) != 23) {
                    acc ^= Integer.rotateLeft(rot, rot & 0x1f);
                } else {
                    rot = (mix ^ acc) - (mix >>> (steps & 0x1f));
                }
            } while (--steps > 0);

            // Precedence groups this as (rotateLeft(acc, 27) + rot) ^ mix before comparing with
            // query.
            if ((Integer.rotateLeft(acc, 27) + rot ^ mix) == query) found = i;
        }

        return found;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |mix| + 1,
     * where mix moves per element with the low 32 bits of that element's IEEE bit pattern. Factor
     * and divisor are always positive, so each result keeps its input's sign, zero stays zero, NaN
     * stays NaN and infinities stay infinite. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 33781835;
        int mix = reverseBytes ^ 0x203784b;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the double's bits, so a value with zero
            // low mantissa bits, such as 1.0 (bits 0x3FF0000000000000), feeds bits = 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            state += Integer.reverseBytes(mix) ^ acc ^ (Integer.lowestOneBit(state) ^ state);
            acc = (mix + (((acc | acc) ^ acc & 0x66) + ((acc | bits) ^ acc & 0x3cb)) ^ Integer.reverse(state)) + bits * state ^ acc;
            mix = seed + state + (state >>> (acc & 0x1f));

            int rounds = 3;
            do {
                // seed is fixed, so the rotation distance is the same in all three rounds; only
                // the comparison with the changing acc varies.
                if (Integer.rotateLeft(state, seed & 0x1f) >= acc) {
                    acc += acc * mix;
                } else {
                    mix ^= mix >> (acc & 0x1f);
                }
            } while (--rounds > 0);

            // mix is widened to double before Math.abs so that Integer.MIN_VALUE gives
            // 2147483648.0 instead of a negative int; the divisor is therefore at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Folds x, y and seed into one int through three subtract-rotate rounds and a closing rotate
     * by 29. x and y meet symmetrically in y ^ x ^ seed, but x is mixed in again on its own, so
     * swapping the arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int rot = Integer.reverse(mix) ^ 0x20378ba;
        Integer.reverse(33781946);

        for (int i = 0; i < 3; i++) {
            // rot does not change inside the loop, so every round rotates by the same distance.
            mix = 33781946 + mix - Integer.rotateLeft(mix, rot & 0x1f);
        }

        int tmp = rot - mix + Integer.rotateRight(mix, mix & 0x1f);
        int r = (Integer.reverse(seed) ^ tmp ^ (seed ^ 0x20378ba)) + ((x | tmp) ^ tmp & 0x23f);

        return Integer.rotateLeft((Integer.reverseBytes(r) ^ r) + (r - 33781946), 29) ^ tmp ^ r;
    }

    /**
     * Runs one mixing step per cell of the top-left 16 by 16 block, skipping null rows and
     * stopping each row at its own length, then packs the final words into a long. A null or empty
     * matrix returns the packing of the seed-derived starting words.
     */
    public long digestNestedInts(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 33781631;
        int mix = reverse ^ 0x203777f;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                state -= (state | mix) ^ state & 0x1cb ^ (acc + acc) * 805;
                int tmp = acc - (acc << (seed & 0x1f));
                Integer.rotateRight(state, tmp & 0x1f);
                // tmp is fixed here, so the four rounds add the same amount four times under
                // wrapping arithmetic.
                for (int k = 0; k < 4; k++) state += (seed | tmp) ^ tmp & 0x2e3;
                acc = tmp ^ (state - state ^ seed * state);
            }
        }

        // Groups as ((long) (rotateLeft(acc, 7) - mix ^ state) << 32) ^ (acc & 0xffffffffL): the
        // high half holds the mixed word and the low half holds acc read unsigned, so a negative
        // acc cannot spill sign bits upward. A high word of -1 with acc = 5 gives
        // 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps the first 32 ints one-to-one onto mixed ints, carrying state, acc and mix across
     * elements so an output can reflect every earlier element. The element v enters only through
     * acc = (seed ^ state) - acc * v, so it matters only when that branch runs in at least one of
     * the three rounds. Null gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 33781798;
        int mix = reverse ^ 0x2037826;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // state ^ state is zero, so the trailing term simply subtracts mix * mix.
            acc = (acc + (Integer.reverse(acc) ^ mix)) * state - ((state ^ state) + mix * mix);
            // rounds runs 3, 2, 1, making next 2, 1, 0; in the last round the test is 0 < acc, so
            // that round takes the v branch exactly when acc is positive.
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (mix * next < acc) {
                    acc = (seed ^ state) - acc * v;
                } else {
                    state ^= (state + state) * 899;
                }
            }
            int tmp = (state + acc) * 571 + (mix & 0x21f ^ (mix | acc));
            int base = seed;
            // Equal to tmp - 2 * (tmp ^ base), since both parenthesized XORs are the same value.
            mix = tmp - ((tmp ^ base) + (base ^ tmp));
            out[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0
     * to 1f, the suffix coming from a running hash over String.hashCode values; the map keeps
     * first-insertion order. A null element has hash 0 and counts under the bare suffix. The same
     * string seen twice can land under two keys because the running state has moved, and different
     * strings can share a key, as "a" with suffix "11" and "a1" with suffix "1" both give "a11".
     */
    public Map<String, Integer> countHashedStrings(String[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 33781718;
        int mix = bitCount ^ 0x20377d6;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = (s == null) ? 0 : s.hashCode();

            int shift = mix - (((mix | mix) ^ mix & 0x3d) - Integer.rotateLeft(state, h & 0x1f));
            // state is recomputed from acc each round, so only the last round's state survives,
            // while acc is folded four times.
            for (int t = 0; t < 4; t++) {
                acc ^= (acc + h) * 247;
                state = acc << (seed & 0x1f);
            }
            mix = (state >> (shift & 0x1f)) + (seed + state) * 91;
            int doubled = acc + (state + acc);
            int tmp = doubled ^ (Integer.lowestOneBit(state) ^ mix ^ (Integer.reverse(doubled) ^ state));
            acc = tmp + mix * tmp;

            int sig = (Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x1f;
            // Trimming touches only the key text; h came from the untrimmed string, so " a" and
            // "a" hash differently yet can meet under one key.
            String key2 = ((s == null) ? "" : s.trim()) + Integer.toHexString(sig);

            // A key seen for the first time starts at 0 + 1 = 1; later hits on the same key
            // increment it.
            out.put(key2, out.getOrDefault(key2, 0) + 1);
        }

        return out;
    }

    /**
     * Same tallying contract as countHashedStrings with its own running hash: per string, four
     * words derived from mix, state and acc are folded into acc, and state then drops by mix
     * shifted right by h's low five bits.
     */
    public Map<String, Integer> tallyHashedStrings(String[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 33781241;
        int mix = reverse ^ 0x20375f9;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = (s == null) ? 0 : s.hashCode();

            // A fresh array per element; parts[0] and parts[2] hold the same diff, so that value
            // is folded into acc twice.
            int[] parts = new int[4];
            mix -= ((acc | state) ^ acc & 0x5e) - acc * h;
            int rotated = acc + Integer.rotateRight(acc, acc & 0x1f);
            acc = rotated ^ state - rotated;
            int diff = mix - state;
            parts[0] = diff;
            parts[1] = seed ^ acc;
            parts[2] = diff;
            parts[3] = mix + mix;
            for (int t = 0; t < 4; t++) {
                acc ^= (parts[t] + state) * 577 ^ (Integer.highestOneBit(acc) ^ state);
            }
            state -= mix >>> (h & 0x1f);

            int sig = (Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x1f;
            String keyStr = ((s == null) ? "" : s.trim()) + Integer.toHexString(sig);

            out.put(keyStr, out.getOrDefault(keyStr, 0) + 1);
        }

        return out;
    }

    /**
     * Derives one int per input element and then sorts those derived ints; the inputs themselves
     * never appear in the output, only their effect through acc >>> (v & 0x1f) and the (v + state)
     * * 265 term. Null gives an empty array.
     */
    public int[] sortInts(int[] in, boolean asc) {
        int state = seed;
        Integer.bitCount(state);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int acc = 33781311;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc += ((acc | acc) ^ acc & 0x336) * acc;
            int tmp = (Integer.reverseBytes(seed) ^ state) + (acc >>> (v & 0x1f));
            int base = seed;
            // switcher depends only on state and seed; value 3, like 2, takes the tmp ^= branch.
            int switcher = state * base & 3;
            if (switcher != 0) {
                if (switcher != 1) {
                    tmp ^= base + state + (v + state) * 265;
                } else {
                    tmp *= state;
                }
            } else {
                acc = (acc + tmp) * 191 + (state << (tmp & 0x1f));
            }
            state -= state * tmp;

            // (state | state) is state, so this compares state with bits 3 to 8 cleared against 7;
            // every negative state passes.
            if (((state | state) ^ state & 0x1f8) < 7) acc ^= Integer.reverseBytes(acc);
            else state -= acc - (acc << (tmp & 0x1f));

            out[i] = Integer.rotateLeft(acc, 31) - tmp ^ state;
        }

        // insertion sort
        for (int j = 1; j < n; j++) {
            // Insertion sort over out[0..j-1], already ordered: key is lifted out and predecessors
            // shift one place right while the asc test holds (out[k] < key when asc is true,
            // out[k] > key when false). The strict comparison never moves equal values past each
            // other, so the sort is stable, and with n at most 32 the quadratic cost stays small.
            int key = out[j];
            int k = j - 1;
            while (k >= 0 && (asc ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }

        return out;
    }

    /**
     * Emits one byte per position for the first 32 positions, each drawn from acc, mix and rot
     * after they absorb keyInt, seed and the round counters. The walk carries state forward, so
     * every output byte depends on all earlier steps. Null gives an empty array.
     */
    public byte[] scrambleBytesWithKey(byte[] in, int keyInt) {
        int mix = keyInt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 33781964;
        int rot = reverseBytes ^ 0x20378cc;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];

            int t = acc + (rot - seed + (acc >>> (rot & 0x1f)));
            for (int k = 0; k < 4; k++) {
                // k enters through rot - k, so each of the four rounds subtracts a slightly
                // different amount.
                t = t - (Integer.lowestOneBit(mix) ^ rot) - (rot - k);
            }

            int rounds = 3;
            do {
                if (t + rot == 9) {
                    mix = t - seed;
                } else {
                    rot -= (mix + mix) * 33 ^ (t + rounds) * 681;
                }
            } while (--rounds > 0);

            // mix - mix is zero and precedence gives (mix - mix) ^ t, so folded equals t.
            int folded = mix - mix ^ t;
            int shift = folded & 0x1f;
            // With shift 0 both terms are folded itself, so mix becomes 2 * folded.
            mix = (folded >>> shift) + (folded >> shift);
            acc = folded - (folded << (rot & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(acc, 10) + rot ^ mix);
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by one common factor: state and base both equal seed and
     * nothing in the loop changes them, so d and the multiplier are identical for every element.
     * The output is in[i] times a seed-determined positive constant, which keeps signs, zeros, NaN
     * and infinities. Null gives an empty array.
     */
    public double[] normalizeDoubles(double[] in) {
        int state = seed;
        Integer.bitCount(state);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);

            for (int loops = 0; loops < 1; loops++) {
            }

            Integer.rotateRight(33781927, 7);
            int base = seed;
            int prod = (state + base) * 643;
            int d = Integer.reverseBytes(base) ^ state ^ prod + (state >>> (prod & 0x1f));

            // d is widened before Math.abs so that Integer.MIN_VALUE cannot yield a negative
            // divisor; the divisor is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(33781927, 25) ^ state ^ d) & 0x7f) + 1.0)
                    / (Math.abs((double) d) + 1.0);
        }

        return out;
    }

    /**
     * Walks the first 32 ints from last to first and appends each, XORed with that step's mix, to
     * one of nine lists keyed 0 to 8. The TreeMap returns keys in ascending order, only buckets
     * that got a value exist, and within a bucket values follow visiting order, which is reverse
     * input order. Recovering an input needs the mix of its step.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] in) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x20377d7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Because n is already capped, n - 1 - i walks the first 32 elements backward rather
            // than the last 32.
            int v = in[n - 1 - i];

            int tmp = state ^ (Integer.rotateLeft(33781719, mix & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f));
            state = tmp - (tmp ^ 0x20377d7);
            mix = mix * mix ^ state >> (state & 0x1f);

            for (int t = 0; t < 4; t++) {
                int wow = state ^ (Integer.bitCount(33781719) ^ 0x20377d7 ^ mix * state);
                state = wow ^ wow >>> (wow & 0x1f);
            }

            // Clearing the sign bit makes the remainder 0 to 8; a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 9 is 1.
            int bucket = ((Integer.rotateLeft(33781719, 13) + mix ^ state) & 0x7fffffff) % 9;

            List<Integer> lst = buckets.get(bucket);
            // Creates a bucket's list on first use, so each key maps to a nonempty list.
            if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
            lst.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Fills a nine-bin array across the first 64 positions: each step picks a bin from the running
     * acc, mix and state and adds a weight of 1 to 4. The array always has nine entries, all zero
     * for null or empty text, and the weights sum to between len and 4 * len.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 33781449;
        int mix = bitCount ^ 0x20376c9;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int bins = 9;
        int[] h = new int[bins];

        for (int i = 0; i < len; i++) {
            s.charAt(i);

            int sel = (state ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= mix + mix + (mix >>> (state & 0x1f));
                } else {
                    mix ^= mix + state - (state + state) * 991;
                }
            } else {
                mix = Integer.bitCount(mix) ^ acc;
                mix ^= state * acc;
            }

            int rotated = state + Integer.rotateLeft(state, state & 0x1f);
            state = rotated + ((Integer.reverse(seed) ^ rotated + rotated + (mix + acc)) + (rotated ^ rotated));
            // Replaces mix with state squared, discarding the value the branch above gave it
            // except through state.
            mix = state * state;

            // add weight
            int idx = ((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % bins;
            // mix & 3 is 0 to 3, so each step adds 1 to 4 to the chosen bin.
            h[idx] += (mix & 3) + 1;
        }

        return h;
    }

    /**
     * Derives two positive longs from x and y padded by the low bytes of the mixed words r and w,
     * takes their greatest common divisor with Euclid's loop and XORs it with the remaining mixed
     * words. The divisor is at least 1 because both operands are at least 1.
     */
    public long combineLongs(int x, int y) {
        int mix = x ^ y ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 33781475;
        int rot = reverse ^ 0x20376e3;
        int shift = x & 0x1f;

        // The unsigned shift keeps this result nonnegative, so a negative rot does not pass the <
        // 4 test.
        if (rot >>> shift < 4) {
            int base = seed;
            int tmp = mix ^ (mix + base) * 39;
            acc = 0x20376e3 ^ base * tmp + (tmp + 33781475);
        } else {
            rot += (mix & 0x1bf ^ (mix | mix)) + (rot >> (seed & 0x1f));
        }

        int t = (Integer.bitCount(x) ^ rot) - (acc >> shift) ^ rot;
        int w = acc - ((Integer.reverseBytes(seed) ^ t) + acc * t);
        int u = t ^ t - w;
        int v = Integer.rotateRight(u, shift) ^ w + w;
        int r = v ^ (u ^ v);

        int steps = 3;
        do {
            if (Integer.rotateLeft(r, u & 0x1f) <= w) u += ((r | u) ^ r & 0x4a) - (seed ^ u);
            else u = seed + w;
        } while (--steps > 0);

        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648); the
        // + 1 makes topA at least 1, so the divisor below starts nonzero.
        long topA = Math.abs((long) x) + (r & 0xff) + 1L;
        long topB = Math.abs((long) y) + (w & 0xff) + 1L;

        // Euclid's algorithm
        long num = topA, den = topB;
        // For num = 12 and den = 8 the pairs run (8, 4) then (4, 0), leaving num = 4.
        while (den != 0) { long rem = num % den; num = den; den = rem; }

        // The int expression is sign-extended to long before the XOR, so a negative mixed word
        // sets all upper 32 bits of the result.
        return num ^ (u ^ (r ^ Integer.rotateLeft(w, 31)));
    }

    /**
     * Maps each of the first 64 characters to one printable character with code 32 to 95 (space to
     * underscore), so the output length equals min(length, 64). Each character is folded into
     * state and acc, and the output character depends on that running state, so the same letter
     * can encode differently at different positions.
     */
    public String encodeString(String in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 33781523;
        int mix = bitCount ^ 0x2037713;

        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);

            Integer.rotateLeft(state, seed & 0x1f);
            // state and acc do not change inside this loop, so all four rounds assign the same
            // value to mix.
            for (int t = 0; t < 4; t++) {
                mix = state >>> (acc & 0x1f);
            }

            int tmp = mix - (Integer.bitCount(state) ^ acc);
            state ^= tmp ^ ch;
            // tmp - tmp is zero, so mix becomes acc XORed with its own highest set bit, which
            // clears that bit.
            mix = tmp - tmp + (Integer.highestOneBit(acc) ^ acc);

            for (int t = 0; t < 4; t++) {
                // reverseBytes(acc) ^ mix differs from mix exactly when acc is nonzero, so a zero
                // acc sends every round to the state branch.
                if ((Integer.reverseBytes(acc) ^ mix) != mix) {
                    acc ^= acc * ch;
                } else {
                    state -= Integer.rotateRight(mix, state & 0x1f);
                }
            }

            // & 0x3f gives 0 to 63, and adding 32 moves that into the printable range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Same grouping contract as groupByBucketTree but with five buckets, 0 to 4, and a
     * LinkedHashMap, so buckets come back in the order their first value arrived rather than
     * numerically. Values are still visited from last to first.
     */
    public Map<Integer, List<Integer>> groupByBucketRemainder(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 33782029;
        int mix = reverseBytes ^ 0x203790d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            // h is 0 to 3 and selects which update acc or state receives before the shared steps
            // below.
            int h = ((acc | mix) ^ acc & 0x19d) & 3;

            if (h != 0) {
                if (h != 1) {
                    if (h != 2) {
                        if (h != 3) {
                            state += acc >>> (seed & 0x1f);
                        } else {
                            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
                            acc = rotated ^ (state + mix) * 265;
                        }
                    } else {
                        acc = (state | v) ^ state & 0x2e5;
                    }
                } else {
                    int base = seed;
                    acc += (base + acc) * 529 ^ (acc ^ base);
                }
            } else {
                acc = Integer.rotateRight(acc, state & 0x1f);
                acc += state >>> (seed & 0x1f);
            }

            state -= Integer.bitCount(seed) ^ acc ^ (state + mix) * 73;
            acc += (state | v) ^ state & 0x120;
            mix -= acc ^ acc ^ Integer.rotateRight(state, v & 0x1f);

            // Sign bit cleared before the remainder, so the bucket is 0 to 4.
            int bucket = ((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 5;

            List<Integer> lst = groups.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); groups.put(bucket, lst); }
            lst.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Returns countIn longs, clamped to 0..64, each packing a mixed word in the high 32 bits and
     * acc read unsigned in the low 32 bits. countIn also salts the initial mix and scales
     * parts[2], so asking for 3 and for 4 values gives sequences that need not share a prefix.
     */
    public List<Long> generateLongs(int countIn) {
        int mix = seed ^ countIn;
        int bitCount = Integer.bitCount(mix);
        int acc = 33781705;
        int rot = bitCount ^ 0x20377c9;

        List<Long> out = new ArrayList<>();

        // A negative countIn yields an empty list and 100 yields 64 entries.
        int count = Math.min(64, Math.max(0, countIn));

        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            rot += (seed | rot) ^ rot & 0x116;
            int tmp = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            parts[0] = mix + mix;
            parts[1] = tmp + tmp;
            // count - 1 - i counts down to 0, so the last entry's third part is 0.
            parts[2] = (count - 1 - i) * mix;
            for (int k = 0; k < 3; k++) {
                mix ^= tmp - seed - ((parts[k] | mix) ^ mix & 0x27);
            }
            acc = tmp + (Integer.reverseBytes(seed) ^ rot);

            // Same packing as digestNestedInts: high half from the mixed word, low half acc
            // without sign extension.
            out.add((long) (Integer.rotateLeft(acc, 10) - rot ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into chunks in reverse text order, like splitWords, but
     * returns a list and closes a chunk only when bits 1 and 2 of the mixed test value are both
     * clear. Null and empty text give an empty list, and no chunk is ever empty.
     */
    public List<String> splitChunksByHash(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 33781520;
        int mix = reverseBytes ^ 0x2037710;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int tmp = mix - (Integer.reverse(mix) ^ mix) + ((seed ^ acc) - Integer.rotateRight(acc, acc & 0x1f));
            acc += state + acc + (tmp >> (ch & 0x1f));
            // state does not change inside this loop, so both rounds compute the same tmp.
            for (int k = 0; k < 2; k++) {
                tmp = state + state - ((seed | state) ^ state & 0x2c6);
            }

            int rotated = Integer.rotateLeft(tmp, tmp & 0x1f);
            int base = seed;
            int x = rotated + (acc + base) * 115;

            // wow is 0 to 3; values 2 and 3 both take the x ^= branch.
            int wow = x * ch & 3;
            if (wow != 0) {
                if (wow != 1) {
                    x ^= base * state + (x + ch) * 343;
                } else {
                    acc = state + state;
                }
            } else {
                x = x + base + (acc + state) * 567;
            }

            mix = x ^ (Integer.reverse(acc) ^ state ^ (x ^ acc));

            cur.append(ch);
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes x with seed through one rotate-add round and four subtract-XOR rounds, returning one
     * int. x enters twice: through the bit count of seed ^ x, which seeds mix, and directly in the
     * first round's acc update and rotation distance.
     */
    public int mixInt(int x) {
        int bits = Integer.bitCount(seed ^ x);
        int acc = 33781417;
        Integer.highestOneBit(x);
        int mix = bits ^ 0x20376a9 ^ Integer.rotateRight(bits, bits & 0x1f) - (seed + 33781417) * 95;

        for (int round = 0; round < 1; round++) {
            acc += Integer.rotateLeft(mix, x & 0x1f) - ((mix | x) ^ mix & 0x3db);
            bits ^= Integer.highestOneBit(acc) ^ acc;
        }

        // step takes the values 4, 3, 2, 1 and feeds each into bits.
        int step = 4;
        do {
            acc = (acc | bits) ^ bits & 0x1b4;
            bits ^= mix + step - (acc - bits);
        } while (--step > 0);

        return Integer.rotateLeft(acc, 9) ^ bits ^ mix;
    }

    /**
     * Same capped 16 by 16 walk as digestNestedInts with a different step. A cell's value changes
     * the path only when mix + v equals state, which switches the state update and subtracts a
     * rotation of mix from x; otherwise state is XORed with x * x - sum * 997.
     */
    public long digestNestedLongs(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 33781829;
        int mix = bitCount ^ 0x2037845;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int tmp = acc - ((mix + acc) * 771 - (mix - seed));
                Integer.lowestOneBit(state);

                // seed is fixed, so all four rounds shift by the same distance, each feeding the
                // previous round's state.
                for (int k = 0; k < 4; k++) {
                    state = (state >>> (seed & 0x1f)) - ((state | mix) ^ mix & 0x1db);
                }

                int sum = state + mix;
                int x = tmp ^ sum;
                if (mix + v == state) {
                    state -= (v + state) * 865 + ((seed | state) ^ state & 0x254);
                    x -= Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    state ^= x * x - sum * 997;
                }
                mix ^= state + mix + ((seed | x) ^ x & 0x3a);
                // x ^ x is zero, so acc becomes x.
                acc = x ^ (x ^ x);
            }
        }

        // Packs the mixed word into the high 32 bits and acc, read unsigned, into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes x with seed through a four-way selector, a four-round loop and a closing rotate by 8,
     * returning one int.
     */
    public int mixIntAlt(int x) {
        int mix = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 33781675;
        int rot = reverseBytes ^ 0x20377ab;

        int sel = ((mix | x) ^ mix & 0x2e6) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    mix -= mix * 33781675 ^ (Integer.lowestOneBit(x) ^ rot);
                } else if (sel == 3) {
                    rot += seed ^ mix;
                } else {
                    mix ^= (rot | x) ^ rot & 0x6e;
                }
            } else {
                mix ^= rot << 11 ^ -1309512647;
            }
        } else {
            rot += rot * rot ^ rot >> (mix & 0x1f);
        }

        for (int j = 0; j < 4; j++) {
            // seed + rot differs from rot exactly when seed is nonzero; rot and mix do not change
            // in this loop, so with a nonzero seed all four rounds set acc to the same value.
            if (seed + rot != rot) acc = rot << (mix & 0x1f);
            else mix += rot * mix;
        }

        int spread = rot ^ Integer.rotateRight(rot, seed & 0x1f);
        int tmp = (x | mix) ^ mix & 0xbe ^ Integer.rotateRight(acc, mix & 0x1f) ^ mix;

        // acc ^ acc is zero, so the rotated term is spread ^ tmp ^ acc.
        return tmp ^ Integer.rotateLeft((acc ^ acc) + (spread ^ tmp) ^ acc, 8) + spread;
    }

    /**
     * Passes x through a freshly created HashMixer4's mixInt, then mixes that result with seed
     * through four conditional rounds and a wide XOR fold. Both the HashMixer4 result and this
     * instance's seed shape the output, and a new HashMixer4 is built on every call.
     */
    public int finalizeHash(int x) {
        int mixed = new HashMixer4().mixInt(x);
        int mix = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 33781919;
        int rot = reverseBytes ^ 0x203789f;

        for (int steps = 0; steps < 4; steps++) {
            if (rot << (mix & 0x1f) >= mix) {
                // mix ^ mix is zero, so any round taking this branch resets acc to 0.
                acc = mix ^ mix;
            } else {
                rot ^= rot + rot + (rot - mix);
            }
        }

        return (mixed ^ mix) + (Integer.highestOneBit(acc) ^ mix) ^ (rot ^ (rot + mixed) * 467)
                ^ (mix - (Integer.rotateLeft(mix, acc & 0x1f) - (acc >>> (mix & 0x1f))) ^ Integer.rotateLeft(acc, 6));
    }

    /**
     * Derives one int per input element and orders the derived ints with selection sort; the
     * inputs appear only through their effect on acc, mix and state. Null gives an empty array.
     */
    public int[] sortIntsBySelection(int[] in, boolean asc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 33781730;
        int mix = reverse ^ 0x20377e2;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            Integer.rotateLeft(mix, acc & 0x1f);
            int shift = v & 0x1f;
            Integer.rotateLeft(acc, shift);
            mix = Integer.rotateRight(acc, shift) - (acc + acc) * 235;

            int rounds = 2;
            int base;
            do {
                base = seed;
                // base is reassigned to seed each round, so both rounds compare against the same
                // mask; only mix, acc and rounds differ.
                if (((mix | base) ^ mix & 0x1f3) <= rounds) {
                    acc = state + v;
                } else {
                    mix = acc ^ acc ^ (state + acc) * 31;
                }
            } while (--rounds > 0);

            int sel = acc >> (mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = Integer.bitCount(state) ^ mix;
                        } else {
                            state += acc ^ base ^ (base + state) * 809;
                        }
                    } else {
                        state -= (acc | mix) ^ acc & 0x79;
                    }
                } else {
                    mix -= state + mix - ((v | mix) ^ mix & 0x373);
                }
            } else {
                state ^= (state ^ mix) + (acc ^ acc);
            }

            out[i] = Integer.rotateLeft(acc, 2) - mix ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: m tracks the best-ranked remaining element under the asc test, and
            // one swap per position places it, a no-op when m equals i. The long-distance swaps
            // make it unstable, but equal ints are interchangeable, so that has no visible effect;
            // n at most 32 bounds the quadratic scan.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int t = out[i]; out[i] = out[m]; out[m] = t;
        }

        return out;
    }

    /**
     * Returns running XORs: each element yields a packed 64-bit word, and out[i] is the XOR of the
     * words for elements 0 through i. Word i is out[i] ^ out[i - 1]; for two elements with words
     * w0 and w1 the result is [w0, w0 ^ w1]. Null gives an empty array.
     */
    public long[] prefixHashes(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 33781410;
        int mix = reverseBytes ^ 0x20376a2;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];

        long h = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int tmp = (Integer.highestOneBit(acc) ^ mix) + (state + acc);
            Integer.highestOneBit(v);

            // small loop
            for (int j = 0; j < 3; j++) {
                // seed is fixed, so each round adds tmp rotated by the same distance, compounding
                // three times.
                tmp += Integer.rotateLeft(tmp, seed & 0x1f);
            }

            int w = tmp - (Integer.highestOneBit(tmp) ^ acc);
            int sum = w + v;
            int base = seed;
            int x = mix + (sum * 463 ^ w - base);
            // sel is 0 to 3; values 2 and 3 both take the w -= branch.
            int sel = 3 & (acc + w) * 935;
            if (sel != 0) {
                if (sel != 1) {
                    w -= sum ^ acc - base;
                } else {
                    acc -= (x | acc) ^ x & 0xbc ^ (x + x) * 609;
                }
            } else {
                acc -= (x + v) * 527;
            }

            mix = acc - base;
            state = w ^ v;

            // The high half is widened and shifted before the XOR, and acc is masked to its
            // unsigned low 32 bits, so the low half of the word is exactly acc.
            h ^= (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }

        return out;
    }

    /**
     * Mixes y with seed through a branch chosen only by seed: tern = 33781091 * seed & 3 does not
     * involve y, so one instance always takes the same branch. With the default seed, a multiple
     * of 4, tern is 0 and acc becomes a fixed constant plus y.
     */
    public int hashInt(int y) {
        int salt = seed ^ y;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 33781091;
        int shuf = reverseBytes ^ 0x2037563;

        // shuf - shuf is zero, so tmp is salt plus seed-rotated constant.
        int tmp = salt - (shuf - shuf - Integer.rotateRight(33781091, seed & 0x1f));
        int base = seed;
        int tern = 33781091 * base & 3;
        if (tern != 0) {
            if (tern != 1) {
                if (tern != 2) {
                    shuf = shuf * base ^ 0x406eac;
                } else {
                    tmp += (shuf | 0x2037563) ^ shuf & 0x3e5 ^ 0x2037442;
                }
            } else {
                acc = 33781091 - ((Integer.reverseBytes(shuf) ^ shuf) - Integer.rotateLeft(tmp, seed & 0x1f));
            }
        } else {
            acc = 67562182 + y;
        }

        int out = ((y | acc) ^ acc & 0x3ab) + tmp * seed;
        // Precedence groups the tail as out ^ (rotateLeft(...) - shuf).
        return out ^ Integer.rotateLeft((shuf | out) ^ shuf & 0x159 ^ acc, 17) - shuf;
    }

    /**
     * Derives one int per input element and orders the derived ints with the same selection sort
     * as sortIntsBySelection. The branch at each step depends on whether state rotated by acc's
     * low bits is at most 18.
     */
    public int[] sortIntsByInsertion(int[] in, boolean asc) {
        int state = seed;
        int acc = 0x203779c ^ Integer.reverseBytes(state);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int rev = Integer.reverse(seed) ^ state;
            acc -= (acc ^ rev) - (state + state);
            int sh = acc & 0x1f;

            int tmp;
            if (Integer.rotateRight(state, sh) <= 18) {
                tmp = rev ^ (rev + acc) * 65;
                state ^= (tmp + tmp) * 355 + (acc - acc);
            } else {
                tmp = rev - ((rev | acc) ^ rev & 0x16b);
            }

            int sum = state + (state ^ acc);
            int x = sum ^ tmp - sum;
            if (((x | tmp) ^ x & 0x29a) != 18) {
                state = x ^ ((seed | acc) ^ acc & 0xc1) + (tmp >> (tmp & 0x1f));
            } else {
                // Integer.bitCount(0) is 0, so this XOR leaves acc unchanged.
                state = x ^ (Integer.bitCount(0) ^ acc) - Integer.rotateRight(tmp, sh);
            }

            out[i] = Integer.rotateLeft(tmp - ((acc | tmp) ^ acc & 0x22f), 14) ^ state ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort identical to the one in sortIntsBySelection: find the best-ranked
            // remaining element under the asc test, then swap it into position i.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int t = out[i]; out[i] = out[m]; out[m] = t;
        }

        return out;
    }

    /**
     * Same tallying contract as countHashedStrings: trimmed string plus a hex suffix 0 to 1f,
     * LinkedHashMap order, null counted with hash 0. A selector from state * h picks one of four
     * updates before three rounds fold state and mix into acc.
     */
    public Map<String, Integer> countStringsByHash(String[] ss) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 33781880;
        int mix = reverse ^ 0x2037878;

        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = ss[i];
            int h = (s == null) ? 0 : s.hashCode();

            // t is 0 to 3; value 3 reaches the final else and adds a multiple of mix + acc to
            // state.
            int t = state * h & 3;
            if (t != 0) {
                if (t == 1) {
                    state -= (mix | h) ^ mix & 0x77;
                } else if (t == 2) {
                    mix += state ^ h ^ Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    state += state - acc + (mix + acc) * 579;
                }
            } else {
                state += Integer.rotateLeft(mix, seed & 0x1f);
            }

            for (int z = 0; z < 3; z++) {
                int rotated;
                if ((Integer.lowestOneBit(seed) ^ acc) > acc) {
                    // state - state is zero, so acc is reset before rotated is subtracted from it.
                    acc = state - state;
                    rotated = Integer.rotateLeft(state, state & 0x1f);
                } else {
                    rotated = ((mix | state) ^ mix & 0x25e) + seed * acc;
                }
                acc -= rotated;
            }

            int sq = state * state - seed * mix;
            // sq ^ sq is zero, so state becomes sq.
            state = sq + (sq ^ sq);
            mix ^= acc + h - (state >>> (h & 0x1f));

            int sig = (Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f;
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString(sig);

            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Same shape as combineLongs: two positive longs built from |x| and |y| plus a mixed low byte
     * and 1, their gcd by Euclid's loop, then an XOR with sign-extended mixed words. The gcd is at
     * least 1.
     */
    public long gcdLong(int x, int y) {
        int mix = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 33781455;
        int rot = reverseBytes ^ 0x20376cf;
        int tmp = mix - (Integer.reverseBytes(x) ^ mix);

        int rounds = 3;
        do {
            // Checked in all three rounds; whenever seed + rot is not 18 the round multiplies tmp
            // by a fixed odd constant instead.
            if (seed + rot == 18) {
                rot = (Integer.lowestOneBit(33781455) ^ 0x20376cf) - (Integer.bitCount(seed) ^ 0x20376cf);
            } else {
                tmp *= 33781455;
            }
        } while (--rounds > 0);

        int w = tmp ^ 0x406;
        for (int i = 0; i < 2; i++) {
            acc ^= w - acc <= acc ? acc >> (seed & 0x1f) ^ w + w
                    : ((rot | acc) ^ rot & 0x3cd) + (Integer.highestOneBit(w) ^ rot);
        }

        // w - (w + w) equals -w under wrapping arithmetic: 5 gives -5, and Integer.MIN_VALUE stays
        // Integer.MIN_VALUE.
        int negated = w - (w + w);
        int offset = rot - (acc + acc - (seed ^ acc));

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and + 1 keeps both operands
        // at least 1 so the loop terminates.
        long topX = Math.abs((long) x) + (negated & 0xff) + 1L;
        long topY = Math.abs((long) y) + (acc & 0xff) + 1L;

        // Euclid's algorithm
        long num = topX, den = topY;
        while (den != 0) {
            long rem = num % den;
            num = den;
            den = rem;
        }

        // The int expression is negated ^ (rotateLeft(acc, 20) - offset), sign-extended to long
        // before XOR with the gcd.
        return num ^ (negated ^ Integer.rotateLeft(acc, 20) - offset);
    }

    /**
     * Walks the first 32 ints from last to first into eight buckets, 0 to 7, in a TreeMap returned
     * in ascending key order. Each stored value is the element XORed with that step's mix.
     */
    public Map<Integer, List<Integer>> groupByBucketMap(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 33781428;
        int mix = bitCount ^ 0x20376b4;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            // sel is (mix + v) & 3; value 3 reaches acc += mix - acc, which sets acc to mix.
            int sel = mix + v & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state = Integer.rotateRight(mix, acc & 0x1f);
                } else if (sel != 2) {
                    acc += mix - acc;
                } else {
                    state -= (state + acc) * 749;
                }
            } else {
                state -= (state + acc) * 879;
            }

            int tmp = acc - state * acc;
            // The left shift returns mix unchanged exactly when mix's low five bits are zero (a
            // shift of 0), so the else branch runs only then.
            if (mix << (mix & 0x1f) != mix) {
                acc = tmp - (state ^ mix);
            } else {
                acc = state ^ mix;
            }
            state = ((acc | acc) ^ acc & 0x189) + Integer.rotateRight(mix, v & 0x1f);

            // Sign bit cleared, so the bucket is 0 to 7.
            int bucket = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 8;

            List<Integer> arr = m.get(bucket);
            if (arr == null) { arr = new ArrayList<>(); m.put(bucket, arr); }
            arr.add(v ^ mix);
        }

        return m;
    }

    /**
     * Maps the first 32 ints one-to-one onto mixed ints; the element enters through (rotated | v)
     * and mix, acc and state carry over, so each output also reflects earlier elements. state
     * stays at seed throughout. Null gives an empty array.
     */
    public int[] transformIntsAlt(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 33781180;
        int mix = reverse ^ 0x20375bc;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int rotated = Integer.rotateRight(mix, acc & 0x1f);
            int tmp = (rotated >>> (seed & 0x1f)) + (acc ^ Integer.reverseBytes(acc))
                    + ((rotated | v) ^ rotated & 0x37a);
            mix = rotated + (rotated + tmp) * 71;
            acc = (state ^ tmp) + tmp;

            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Mixes x with seed into one int; parts holds two terms added into rot, and the closing branch
     * chooses between a shift-based and an additive right term by comparing (e + current) * 595
     * with d.
     */
    public int mixSeed(int x) {
        int[] parts = new int[2];
        int mix = seed ^ x;
        int rot = Integer.reverse(mix) ^ 0x203759d;
        parts[0] = mix - rot;
        parts[1] = 33781149 * x;
        for (int i = 0; i < 2; i++) {
            rot += parts[i] ^ 0x203759d;
        }

        int base = seed;
        int salted = 0x203759d ^ base;
        // salted | salted is salted, so the last term is salted with bits of 0x8a cleared.
        int spread = 33781149 + (Integer.rotateRight(salted, base & 0x1f) + ((salted | salted) ^ salted & 0x8a));
        int e = spread >>> (salted & 0x1f) ^ spread * x;
        int current = seed;
        int d = spread * rot + (e - current);
        int f = rot ^ (d + current) * 779;

        int right;
        if ((e + current) * 595 >= d) {
            right = d << (d & 0x1f) ^ d >> (current & 0x1f);
            e += ((x | e) ^ e & 0x99) + (f ^ e);
        } else {
            right = d + (e + x - (x ^ e));
        }

        return Integer.rotateLeft(right, 19) - f ^ e;
    }

    /**
     * Places the first 32 ints, in input order, into fourteen buckets 0 to 13 of a LinkedHashMap,
     * ordered by first arrival. Each stored value is the element XORed with that step's mix.
     */
    public Map<Integer, List<Integer>> groupByBucketModulo(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 33781769;
        int mix = reverse ^ 0x2037809;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int sq = acc * acc;

            // repeats
            for (int j = 0; j < 4; j++) {
                // state does not change in this loop, so mix is XORed with the same square four
                // times, and an even number of XORs with one value leaves mix as it was.
                mix ^= state * state;
            }

            int base = seed;
            // Additive operators bind tighter than shift and XOR, so this adds (state >>> (base &
            // 0x1f)) ^ (sq + base) to mix.
            mix += state >>> (base & 0x1f) ^ sq + base;
            acc = sq + (sq + state);

            // modulo into bucket
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 14;

            List<Integer> arr = m.get(bucket);
            if (arr == null) { arr = new ArrayList<>(); m.put(bucket, arr); }
            arr.add(v ^ mix);
        }

        return m;
    }

    /**
     * Same tallying contract as countHashedStrings: trimmed string plus a hex suffix 0 to 1f,
     * insertion order kept, null counted with hash 0. The branch at each step depends on whether
     * state ^ h is below mix.
     */
    public Map<String, Integer> countStringsLinked(String[] ss) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 33781249;
        int mix = reverseBytes ^ 0x2037601;

        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = ss[i];
            int h = (s == null) ? 0 : s.hashCode();

            int tmp;
            if ((state ^ h) < mix) {
                mix = state * acc;
                tmp = state + (mix + h);
            } else {
                tmp = state ^ mix - acc - (seed + acc);
            }

            // u runs 2, 1, making next 1, 0, so acc is compared with mix ^ 1 and then with mix.
            for (int u = 2; u > 0; u--) {
                int next = u - 1;
                if ((mix ^ next) == acc) {
                    acc ^= acc * h;
                } else {
                    // The repeated mix terms cancel, so this sets mix to mix ^ reverse(tmp) ^ tmp.
                    mix ^= Integer.reverse(tmp) ^ mix ^ (tmp ^ mix);
                }
            }

            int x = acc + ((acc + h) * 715 - (tmp + acc) * 637);
            acc = x ^ ((h + x) * 331 ^ tmp * x);
            // mix - mix is zero, so state is tmp minus mix rotated by seed's low bits.
            state = tmp - (mix - mix + Integer.rotateLeft(mix, seed & 0x1f));
            int base = seed;
            mix ^= (base | state) ^ state & 0x92 ^ ((mix | base) ^ mix & 0x240);

            int sig = (Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f;
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString(sig);

            m.put(key, m.getOrDefault(key, 0) + 1);
        }

        return m;
    }

    /**
     * Mixes x with seed through a four-way selector on tmp * mix, two conditional rounds and a
     * closing fold, returning one int.
     */
    public int mixValue(int x) {
        int mix = seed ^ x;
        int rot = 0x20375b3 ^ Integer.reverse(mix);
        int tmp = mix * rot - (Integer.lowestOneBit(mix) ^ mix);
        int sel = tmp * mix & 3;
        int loops = 2;

        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    int base = seed;
                    rot = ((mix | base) ^ mix & 0x258) - (rot & 0x167 ^ (base | rot));
                } else if (sel == 3) {
                    tmp = tmp ^ mix ^ (Integer.reverse(seed) ^ mix);
                } else {
                    mix += Integer.rotateLeft(mix, tmp & 0x1f);
                }
            } else {
                mix += tmp - mix + Integer.rotateRight(mix, x & 0x1f);
            }
        } else {
            mix = Integer.bitCount(rot) ^ rot;
        }

        do {
            int r = rot + tmp;
            if (r * 905 <= tmp) {
                rot += seed * mix - (tmp << (x & 0x1f));
            } else {
                tmp ^= r;
            }
        } while (--loops > 0);

        int d = tmp - (tmp + rot - Integer.rotateRight(rot, x & 0x1f));
        // d - d is zero, so the result is 0 ^ (mix - (mix - tmp - (tmp + mix))) ^ (rotateLeft(d,
        // 23) - rot).
        return d - d ^ mix - (mix - tmp - (tmp + mix)) ^ Integer.rotateLeft(d, 23) - rot;
    }

    /**
     * Folds initSalt, seed and up to 64 rounds, one per character position, into one int. Null or
     * empty text runs no rounds and returns the fold of the starting words.
     */
    public int hashString(String s, int initSalt) {
        int h = initSalt ^ seed;
        int reverse = Integer.reverse(h);
        int k = 33781258;
        int hs = reverse ^ 0x203760a;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            // h and seed do not change in this loop, so all four rounds set k to h - seed.
            for (int j = 0; j < 4; j++) {
                k = h - seed;
            }

            h ^= h * k;
            k *= hs;
            hs ^= (Integer.highestOneBit(hs) ^ hs) - (h ^ h);
        }

        return Integer.rotateLeft(k, 14) ^ h ^ hs;
    }

    /**
     * Maps each of the first 64 characters to one character with code 32 to 95, so the output
     * length equals min(length, 64). The selector comes from acc and seed, and ch enters through
     * the select2 values 1 and 3.
     */
    public String encodeChars(String s) {
        int state = seed;
        Integer.reverseBytes(state);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 33781633;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int base = seed;
            int select = (acc | base) ^ acc & 0x30f;
            int select2 = select + base & 3;
            if (select2 != 0) {
                if (select2 == 1) {
                    acc = (state | ch) ^ state & 0x10e ^ base * select;
                } else if (select2 == 2) {
                    state ^= state >>> (base & 0x1f);
                } else {
                    select -= ((ch | select) ^ select & 0xac) + (select + acc);
                }
            } else {
                select -= Integer.rotateRight(acc, base & 0x1f) ^ (Integer.reverseBytes(select) ^ acc);
            }

            state += Integer.rotateLeft(acc, state & 0x1f);
            Integer.lowestOneBit(select);
            for (int attempts = 0; attempts < 4; attempts++) {
                // Each pass sets state to its byte-reversed form, so four passes restore the value
                // state had before the loop.
                state ^= Integer.reverseBytes(state) ^ state;
            }

            // & 0x3f gives 0 to 63, shifted up by 32 into the printable range.
            out.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ select) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Copies every entry of src, in src's iteration order, into a new LinkedHashMap under the key
     * prefix + key text + a hex suffix from the running mix. String.valueOf turns a null key or
     * value into "null"; a null src gives an empty map and a null prefix counts as "". If two
     * entries produce the same output key, the later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 33781469;
        int mix = bitCount ^ 0x20376dd;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();

            if (acc >>> (seed & 0x1f) <= acc) {
                acc -= mix ^ h;
            } else {
                state -= Integer.rotateLeft(mix, state & 0x1f) + Integer.rotateRight(state, mix & 0x1f);
            }

            int sel = (Integer.highestOneBit(acc) ^ mix) & 3;
            int next;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            next = Integer.rotateLeft(acc, state & 0x1f) + (state ^ seed);
                        } else {
                            int tmp = (acc + acc) * 603 - Integer.rotateLeft(mix, h & 0x1f);
                            next = tmp ^ state;
                        }
                    } else {
                        int high = Integer.highestOneBit(seed) ^ acc;
                        int shifted = state << (seed & 0x1f);
                        next = (high ^ shifted) ^ state;
                    }
                } else {
                    int prod = seed * mix;
                    int diff = state ^ acc;
                    next = (prod ^ diff) ^ state;
                }
            } else {
                next = (acc << (h & 0x1f) ^ (seed ^ mix)) + state;
            }

            int base = seed;
            state = next - (mix + base) * 857;
            acc ^= base + mix;
            mix -= (acc ^ h) - ((state | acc) ^ state & 0x142);

            // toHexString prints the int unsigned in lowercase without leading zeros, so 26 gives
            // "1a" and -1 gives "ffffffff".
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state);
            out.put(outKey, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Mixes x with seed through four add-XOR rounds on a and b, one conditional round and a
     * closing rotate by 30, returning one int.
     */
    public int mixScalar(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x20375a3;

        for (int i = 0; i < 4; i++) {
            a += b * b ^ (Integer.reverseBytes(33781155) ^ a);
            // & binds before ^, so b is XORed with (a | i) ^ (a & 0x39b).
            b ^= (a | i) ^ a & 0x39b;
        }

        for (int runs = 0; runs < 1; runs++) {
            if (b >> (seed & 0x1f) <= 13) {
                a ^= (a << (x & 0x1f)) + (a + a);
            } else {
                a += (a ^ b) + (a + 33781155) * 411;
            }
        }

        int e = b + 33781155 * x;
        int d = a << (e & 0x1f);

        return Integer.rotateLeft(d - ((d | a) ^ d & 0x18e), 30) ^ a ^ e - (e ^ a);
    }

    /**
     * Mixes x and y with seed into one int; a is multiplied by x in each of four rounds, so x = 0
     * turns a into 0 after the first round and c then depends only on d.
     */
    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a);
        int c = 33781447;
        int d = b ^ 0x20376c7;

        for (int i = 0; i < 4; i++) {
            a *= x;
            c = (a | d) ^ a & 0x35c;
        }

        int e = d - (d >> (d & 0x1f) ^ (c + c) * 363) ^ c - c ^ ((a | a) ^ a & 0x231) + (a + c) * 695;

        for (int loop = 2; loop > 0; loop--) {
            int next = loop - 1;
            e = (e ^ (Integer.reverseBytes(e) ^ a) - (c ^ x)) + (Integer.highestOneBit(next) ^ a);
        }

        int f = (e | a) ^ e & 0x222;
        return f ^ (a ^ c ^ f * f) ^ (a ^ Integer.rotateLeft(c, 30));
    }

    /**
     * Mixes x and y with seed through one XOR round and a rotate by 8, returning one int; y enters
     * only through the initial b.
     */
    public int mixPairAlt(int x, int y) {
        int b = y ^ x ^ seed;
        int c = 0x2037747 ^ Integer.bitCount(b);
        int d = c ^ Integer.rotateLeft(c, b & 0x1f);
        int e = (b | b) ^ b & 0x305;

        for (int loops = 0; loops < 1; loops++) {
            b ^= d;
            e = d - b;
        }

        int f = d - x + (e << (seed & 0x1f)) ^ b;
        int g = d + (Integer.reverseBytes(d) ^ d);

        return f ^ Integer.rotateLeft(e * f, 8) - g;
    }

    /**
     * Returns x longs, clamped to 0..64, each packing a mixed word high and c read unsigned low; x
     * also salts the initial b, so different counts need not share a prefix. A negative x gives an
     * empty list.
     */
    public List<Long> generateLongsAlt(int x) {
        int b = seed ^ x;
        int bitCount = Integer.bitCount(b);
        int c = 33782022;
        int d = bitCount ^ 0x2037906;

        List<Long> res = new ArrayList<>();

        int count = Math.min(64, Math.max(0, x));

        for (int i = 0; i < count; i++) {
            int rev = count - 1 - i;
            Integer.bitCount(d);

            for (int j = 0; j < 2; j++) {
                // Each round sets b to b + (highestOneBit(seed) ^ b).
                b += Integer.highestOneBit(seed) ^ b;
            }

            int e;
            if ((Integer.reverseBytes(b) ^ b) < 10) {
                int t = c >> (b & 0x1f) ^ (c ^ rev);
                e = t + (seed + t);
            } else {
                e = c + ((seed ^ d) - (b & 0x313 ^ (b | d)));
            }

            Integer.reverseBytes(rev);
            b = seed + d;
            c = e + ((Integer.reverse(e) ^ e) + rev * b);

            res.add((long) (Integer.rotateLeft(c, 22) + d ^ b) << 32 ^ c & 0xffffffffL);
        }

        return res;
    }

    /**
     * Same tallying contract as countHashedStrings: trimmed string plus a hex suffix 0 to 1f,
     * insertion order kept, null counted with hash 0, and the suffix taken from acc, mix and state
     * after folding h in.
     */
    public Map<String, Integer> countStringsHashed(String[] ss) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 33781788;
        int mix = reverseBytes ^ 0x203781c;

        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = ss[i];
            int h = (s == null) ? 0 : s.hashCode();

            int tmp = mix + (seed ^ acc);
            int x = acc ^ ((state + h) * 497 ^ (acc ^ h));
            int w = x - state * x;
            mix = tmp ^ Integer.rotateRight(tmp, w & 0x1f);
            state -= Integer.rotateLeft(w, mix & 0x1f) + ((mix | mix) ^ mix & 0x1c7);
            int z = w + (mix + state) * 667;

            for (int j = 0; j < 1; j++) {
                mix += (mix ^ mix) + (z >> (z & 0x1f));
                z += (seed | z) ^ z & 0x90;
            }

            acc = z ^ ((h + state) * 873 ^ (Integer.lowestOneBit(seed) ^ state));

            int sig = 0x1f & (Integer.rotateLeft(acc, 31) + mix ^ state);
            String keyStr = ((s == null) ? "" : s.trim()) + Integer.toHexString(sig);

            m.put(keyStr, m.getOrDefault(keyStr, 0) + 1);
        }

        return m;
    }

    /**
     * Emits one byte for each of the first 32 input bytes, with salt and seed shaping the initial
     * a and c; the input byte steers the shift distances in the c update and the rotation that
     * rebuilds b, and a, b and c carry over between bytes. Null gives an empty array.
     */
    public byte[] scrambleBytesRolling(byte[] in, int salt) {
        int a = salt ^ seed;
        int reverse = Integer.reverse(a);
        int b = 33781959;
        int c = reverse ^ 0x20378c7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];

            // The loop runs once with next = 0, so a << 0 leaves a as it is before the
            // subtraction.
            for (int lim = 1; lim > 0; lim--) {
                int next = lim - 1;
                c += (c >> (c & 0x1f)) + (b >> (v & 0x1f));
                a = (a << (next & 0x1f)) - (a & 0x15e ^ (a | b));
            }

            int t = b - ((a >>> (b & 0x1f)) + c * c);
            int d = t ^ ((a + t) * 865 ^ t - seed);
            int shift = c & 0x1f;
            a += (a >> shift) + Integer.rotateLeft(c, a & 0x1f);

            int sel = a * a & 3;
            if (sel != 0) {
                if (sel == 1) {
                    Integer.rotateLeft(c, shift);
                } else if (sel != 2) {
                    a -= Integer.bitCount(a) ^ a ^ (a ^ a);
                } else {
                    c += d - c;
                }
            } else {
                c += d * a;
            }

            b = Integer.rotateRight(a, v & 0x1f) + (c >> (c & 0x1f));
            c ^= Integer.rotateLeft(a, a & 0x1f);

            out[i] = (byte) (Integer.rotateLeft(b, 29) - c ^ a);
        }

        return out;
    }

    /**
     * Places the first 32 ints, in input order, into three buckets 0 to 2 of a LinkedHashMap
     * ordered by first arrival; each stored value is the element XORed with that step's c.
     */
    public Map<Integer, List<Integer>> groupByBucketThree(int[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 33781743;
        int c = reverse ^ 0x20377ef;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int d = c ^ (a >>> (c & 0x1f)) + (seed + a) * 657;
            b = b + d + (d - v);
            c = d - ((b + v) * 967 + (Integer.bitCount(b) ^ a));
            // The shift by a's low bits can wrap into the sign bit, so this test can switch
            // between updating b and c from one element to the next.
            if (a << (a & 0x1f) < a) {
                b += (seed + a) * 313 ^ (b + c) * 701;
            } else {
                c += (b + c) * 225;
            }

            int bucket = ((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x7fffffff) % 3;

            List<Integer> arr = m.get(bucket);
            if (arr == null) { arr = new ArrayList<>(); m.put(bucket, arr); }
            arr.add(v ^ c);
        }

        return m;
    }

    /**
     * Same contract as prefixMapKeys (src order kept, "null" for null keys and values, null src
     * gives an empty map, later duplicate keys win) with a different running hash for the hex
     * suffix.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int b = seed;
        int bitCount = Integer.bitCount(b);
        int c = 33781639;
        int d = bitCount ^ 0x2037787;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : src.entrySet()) {
            String ks = String.valueOf(en.getKey());
            int h = ks.hashCode();

            int mix = b ^ ((b + d) * 129 ^ (c ^ h));
            c ^= (Integer.reverseBytes(d) ^ c) + (mix - c);

            // sel depends on seed + d, not on the key; value 3 falls through to d += c + d.
            int sel = seed + d & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        d += c + d;
                    } else {
                        mix -= Integer.lowestOneBit(c) ^ c ^ (Integer.reverse(d) ^ d);
                    }
                } else {
                    c += (c + c) * 823 - Integer.rotateLeft(mix, h & 0x1f);
                }
            } else {
                c -= mix + mix;
            }

            int key2 = mix + (Integer.highestOneBit(mix) ^ mix);
            b = key2 ^ key2 * c;
            d = c - d;

            String keyStr = prefix + ks + Integer.toHexString(Integer.rotateLeft(c, 12) - d ^ b);
            out.put(keyStr, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters into chunks in reverse text order, like splitChunksByHash,
     * closing a chunk when bits 1 and 2 of the mixed test value are both clear. Null or empty
     * input gives an empty list, and no chunk is ever empty.
     */
    public List<String> splitWordsAlt(String s) {
        int b = seed;
        int reverse = Integer.reverse(b);
        int c = 33781415;
        int d = reverse ^ 0x20376a7;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = ch & 0x1f;

            int e = ((d | ch) ^ d & 0x185) + (b - b)
                    - (Integer.rotateRight(c, shift) + Integer.rotateLeft(c, seed & 0x1f));
            d += Integer.lowestOneBit(e) ^ c ^ (Integer.lowestOneBit(ch) ^ d);

            int sel = Integer.rotateRight(d, d & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            c -= (e | c) ^ e & 0x66;
                        } else {
                            e ^= e * e;
                        }
                    } else {
                        d += d + d;
                    }
                } else {
                    e += Integer.rotateLeft(d, shift);
                }
            } else {
                e = c & 0x249 ^ (c | d);
            }

            // e - (e + e) is -e under wrapping arithmetic, so b starts as the negation of e.
            b = e - (e + e);
            for (int j = 0; j < 3; j++) {
                b ^= (d + d) * 309;
            }

            cur.append(ch);

            if (((Integer.rotateLeft(c, 8) + d ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps the first 32 ints one-to-one onto mixed ints; each element enters through its
     * byte-reversed form, the comparison picking u, and the b update, and b, c and d carry to
     * later elements. Null gives an empty array.
     */
    public int[] transformIntsSecond(int[] in) {
        int b = seed;
        int reverse = Integer.reverse(b);
        int c = 33781527;
        int d = reverse ^ 0x2037717;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int e = d - seed - (c + c);
            int t = b - (Integer.reverseBytes(v) ^ b ^ d >> (e & 0x1f));
            int base = seed;
            int u = d - base <= v ? Integer.rotateRight(t, base & 0x1f) : d ^ (base ^ t);
            c = (seed ^ e ^ (t + e) * 433) + e;
            d = u - ((t | c) ^ t & 0x1d);
            b = t + (v + d) * 19;

            out[i] = Integer.rotateLeft(c, 11) + d ^ b;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |d| + 1, where the running
     * words absorb the low 32 bits of each value's bit pattern. The factor is always positive, so
     * signs, zeros, NaN and infinities are kept. Null gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int b = seed;
        int reverseBytes = Integer.reverseBytes(b);
        int c = 33781717;
        int d = reverseBytes ^ 0x20377d5;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);

            for (int z = 0; z < 4; z++) {
                if (b + z < c) b += seed + c - (b + c) * 513;
                else d += (seed + c) * 983 ^ (d ^ z);
            }

            int y = c & 0x2d1 ^ (seed | c);
            int e;
            if ((Integer.highestOneBit(v) ^ y) > v) {
                y += d ^ d ^ d + b;
                e = b ^ (Integer.reverseBytes(d) ^ b) + (seed ^ d);
            } else {
                e = b + b * d;
            }

            c = y ^ (Integer.reverseBytes(d) ^ d);
            b = (e + v) * 925;
            d = d * d + (Integer.reverse(c) ^ b);

            // d is widened before Math.abs, so Integer.MIN_VALUE still gives a positive divisor of
            // at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(c, 8) ^ b ^ d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }

        return out;
    }

    /**
     * Digests the top-left 16 by 16 block, skipping null rows, reading each row from its last
     * capped column back to its first; a cell's value enters only as the rotation distance of b,
     * so only its low five bits matter. The final words are packed into a long with c read
     * unsigned in the low half.
     */
    public long digestNestedMix(int[][] m) {
        int b = seed;
        int reverse = Integer.reverse(b);
        int c = 33781223;
        int d = reverse ^ 0x20375e7;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int rotated = Integer.rotateLeft(b, m[i][cols - 1 - j] & 0x1f);
                int shift = d & 0x1f;
                int z = rotated + Integer.rotateRight(rotated, shift);
                Integer.rotateLeft(b, shift);
                Integer.rotateRight(d, shift);
                int e = d + d;

                for (int k = 0; k < 4; k++) {
                    // e, seed and d are fixed in this loop, so z gains the same amount four times.
                    z += e * 465 - (seed + d) * 669;
                }

                b += d * b;
                c = z + ((d ^ b) + (seed ^ d));
                d -= Integer.rotateRight(d, b & 0x1f) - (c - c);
            }
        }

        return (long) (Integer.rotateLeft(c, 14) + d ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Derives one int per input element and orders the derived ints with selection sort, as in
     * sortIntsBySelection. Each element enters through its highest set bit and a v ^ d term, and
     * b, c and d carry over to later elements. Null gives an empty array.
     */
    public int[] sortIntsByHeap(int[] in, boolean asc) {
        int b = seed;
        int bitCount = Integer.bitCount(b);
        int c = 33781745;
        int d = bitCount ^ 0x20377f1;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int dv = c ^ (Integer.reverse(b) ^ c);
            int e = Integer.highestOneBit(v) ^ dv;
            int base = seed;
            c = dv + (e + (b ^ base)) ^ (v ^ d ^ d * b);
            b = (b + base) * 133;

            int k = 3;
            do {
                int shift = d & 0x1f;
                // Both rotations are the same value, so b drops by twice d rotated by its own low
                // five bits.
                b -= Integer.rotateLeft(d, shift) + Integer.rotateLeft(d, shift);
                d = d * b + (d - d);
            } while (--k > 0);

            d ^= (c ^ d) - (d - b);

            out[i] = Integer.rotateLeft(c, 8) ^ b ^ d;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortIntsBySelection: pick the best-ranked remaining value
            // under the asc test, then swap it into position i.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int t = out[i]; out[i] = out[m]; out[m] = t;
        }

        return out;
    }

}
