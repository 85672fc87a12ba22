/*
 * Turns strings, int, byte, double and long arrays, string maps and single ints into deterministic
 * mixed results: hashes, chunk splits, histograms, bucket groups, sorted mixed arrays, printable
 * encodings and sequences of 64-bit values. Every method starts from the public seed field plus
 * fixed constants and carries its running state (usually named h, mix and state) in locals. No
 * method assigns a field, so calls may run in any order without affecting one another. Arrays are
 * cut to their first 32 elements, strings to their first 64 characters and count-driven lists to
 * 64 entries, while the map methods walk every entry. Apart from JDK helpers, only
 * scrambleWithMixer calls other code, through a new HashMixer6.
 */
package app.hash107;

import app.hash21.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers driven by {@link #seed}. Every routine caps its input
 * (32 array elements, 64 characters or 64 results) before mixing.
 */
public final class HashMixer13 {
    /**
     * Public and non-final, so callers may reassign it between calls. Every method reads it when
     * it runs, many of them once per loop pass, so a new seed changes all later results.
     */
    public int seed = 272009;
    /**
     * Fixed by the constructor and final, so it cannot change once the object exists.
     */
    public final long salt;

    public HashMixer13() {
        salt = 785004055L;
    }

    /** Splits the text front to back into pieces whose boundaries follow the mixing state. */
    public String[] splitChunks(String text) {
        // The field's value is copied into local state, which then evolves per character while the
        // field stays untouched. The same seed and text therefore always give equal arrays.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 785004498;
        int mix = reversed ^ 0x2eca37d2;
        String source;
        // A null text is treated as empty: the loop never runs, piece stays empty, and an empty
        // array comes back.
        if (text == null) {
            source = "";
        } else {
            source = text;
        }
        // Only the first 64 characters are split. For a 100-character text, the returned pieces
        // join to exactly its first 64 characters and the rest is dropped.
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = source.charAt(i);
            // Rotating mix right by its own low five bits and keeping two bits gives a branch of 0
            // to 3, which picks one of four state updates for this character.
            int branch = Integer.rotateRight(mix, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Precedence groups this as (h >> (state & 0x1f)) ^ ((mix + mix) * 833),
                        // an arithmetic shift that copies the sign bit of h.
                        state = h >> (state & 0x1f) ^ (mix + mix) * 833;
                    } else {
                        mix = (mix ^ Integer.bitCount(mix)) - (Integer.reverse(c) ^ state);
                    }
                } else {
                    h -= this.seed * mix;
                }
            } else {
                state -= (mix + c) * 211;
            }
            // Three values derived from the freshly updated mix and h, folded back into mix in
            // order by the loop below. Each fold reads the mix left by the previous one.
            int[] steps = new int[3];
            int t0 = mix + (state + c ^ (Integer.bitCount(h) ^ mix));
            int rotated = Integer.rotateRight(t0, state & 0x1f);
            int seedCopy = this.seed;
            state ^= rotated + (state + seedCopy);
            int t1 = h - (state >> (seedCopy & 0x1f));
            mix = t0 ^ t1 * seedCopy;
            h = t1 ^ state - seedCopy;
            steps[0] = mix * mix;
            steps[1] = (h + h) * 29;
            steps[2] = Integer.reverse(mix) ^ mix;
            for (int j = 0; j < 3; j++) {
                // Because & binds tighter than ^, the subtracted term is (seed | h) ^ (h & 0x4c).
                mix = (mix + steps[j]) * 99 - ((this.seed | h) ^ h & 0x4c);
            }
            // The character is appended before the boundary test, so every piece ends with the
            // character that triggered the split and none is empty.
            piece.append(c);
            // Bit 2 of the combined value decides the cut: when it is clear, the current piece is
            // closed and a fresh one begins with the next character.
            if (((Integer.rotateLeft(h, 2) ^ state ^ mix) & 4) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        // Flushes the tail left after the last cut. Together with the loop, the pieces always
        // concatenate back to the capped input.
        if (piece.length() > 0) {
            out.add(piece.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // The target is folded into the starting mix, so a different target changes every mixed
        // value, not only the final comparison.
        int mix = this.seed ^ target;
        int reversed = Integer.reverse(mix);
        int h = 785004154;
        int state = reversed ^ 0x2eca367a;
        // A null array gives limit 0 and the method returns -1. Longer arrays are read only up to
        // index 31.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // h - h cancels, so t0 is h minus (h ^ state) in wrapping int arithmetic.
            int t0 = h + (h - h - (h ^ state));
            int shift = t0 & 0x1f;
            int t1;
            // This is a signed comparison, so any rotation that lands negative also takes the
            // first formula.
            if (Integer.rotateRight(state, shift) < 10) {
                t1 = (t0 ^ (Integer.reverseBytes(t0) ^ state) + (mix >>> shift)) - state;
            } else {
                t1 = t0 ^ (mix ^ state);
            }
            int t2 = state - value;
            int seedCopy = this.seed;
            int t3 = mix ^ (t2 ^ (mix ^ seedCopy));
            mix = t3 - (t3 ^ seedCopy);
            h = t1 ^ ((value + state) * 849 ^ (mix ^ t1));
            // Precedence reads this as state ^= mix ^ (mix & 0x34e), since (mix | mix) equals mix.
            state ^= (mix | mix) ^ mix & 0x34e;
            // found is overwritten on every hit and the loop never exits early. With matches at
            // indexes 3 and 7 the result is 7.
            if ((Integer.rotateLeft(h, 29) ^ mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int with the seed through two conditional rounds and a final combine. Any int is
     * accepted and all arithmetic wraps, so there are no range or overflow cases to guard.
     */
    public int scrambleValue2(int value) {
        int mix = seed ^ value;
        int swapped = Integer.reverseBytes(mix);
        int h = 785004605;
        int state = swapped ^ 0x2eca383d;
        int t0 = mix - (state * state + seed * state);
        int t1 = (t0 + 785004605) * 541 + (t0 >> (t0 & 0x1f));
        int round = 2;
        // The do-while runs with round 2 and then 1, so the body executes exactly twice.
        do {
            // Groups as ((t1 | round) ^ (t1 & 0x20a)) != 19. The else path shifts t1
            // arithmetically by the low five bits of state.
            if (((t1 | round) ^ t1 & 0x20a) != 19) {
                h ^= h * value;
            } else {
                t1 >>= state & 0x1f;
            }
        } while (--round > 0);
        int t2 = (h | state) ^ h & 0x295;
        for (int i = 0; i < 4; i++) {
            h ^= h - h;
        }
        // + binds tighter than ^, so the result is rotl(h, 20) ^ t1 ^ (t2 + (value ^ t2)).
        return Integer.rotateLeft(h, 20) ^ t1 ^ t2 + (value ^ t2);
    }

    /**
     * key and seed together set the starting mix, so one seed yields different byte streams per
     * key. The output has min(length, 32) bytes, and a null input gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int state = 0x2eca381d ^ Integer.reverse(mix);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so b is sign-extended. shift keeps b's low five bits: 0x25
            // gives 5, and -1 (0xFF) gives 31.
            byte b = data[i];
            int shift = b & 0x1f;
            int t0 = mix ^ Integer.rotateLeft(state, shift);
            // product is taken from state before it changes. mix reads the old state, and only
            // then is product XORed into state, so swapping these lines changes every later byte.
            int product = seed * state;
            mix = t0 ^ (product + state) * 571 - (t0 << (t0 & 0x1f));
            state ^= product;
            int square = state * state;
            // Masking with 3 leaves a branch from 0 to 3, which selects one of the nested updates.
            int branch = ((state | state) ^ state & 0x3df) & 3;
            if (branch != 0) {
                int t1;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (mix >>> shift) - (b + state) * 521;
                        } else {
                            state += (mix | square) ^ mix & 0x33b;
                        }
                    } else {
                        t1 = mix + state;
                        square ^= t1;
                    }
                } else {
                    t1 = Integer.rotateRight(mix, shift);
                    square ^= t1;
                }
            } else {
                mix ^= Integer.rotateRight(state, state & 0x1f) - ((seed | mix) ^ mix & 0x3e);
            }
            // The cast keeps only the low 8 bits. Precedence gives (rotl(square, 31) + state) ^
            // mix.
            out[i] = (byte) (Integer.rotateLeft(square, 31) + state ^ mix);
        }
        return out;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list and 100 gives 64 longs.
     * count also seeds mix, so counts 5 and 6 differ even in their first element.
     */
    public List<Long> deriveLongsWindowed(int count) {
        int mix = seed ^ count;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int h = 785004896;
        for (int i = 0; i < limit; i++) {
            // back runs from limit-1 down to 0. With limit 4 it is 3, 2, 1, 0, so each element
            // also depends on its distance from the end of the list.
            int back = limit - 1 - i;
            int sum = mix + h;
            int t0;
            // Signed comparison of ((sum | h) ^ (sum & 0x9e)) against h, choosing between a
            // rotation-based t0 and one built from h * h.
            if (((sum | h) ^ sum & 0x9e) >= h) {
                int t1 = mix + Integer.rotateRight(sum, h & 0x1f);
                t0 = t1 + (seed + t1 - (sum + back) * 653);
            } else {
                t0 = mix - mix + h * h;
            }
            mix = Integer.rotateRight(t0, sum & 0x1f);
            h = sum + sum;
            // top is sum with its highest set bit cleared. For a negative sum that is the sign
            // bit, so top is non-negative; a sum of 0 gives 0.
            int top = sum ^ Integer.highestOneBit(sum);
            int round = 1;
            // Starts with round 1, so the body runs once with next equal to 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((h + top) * 405 <= 14) {
                    h -= (h + back) * 259 ^ (h ^ back);
                } else {
                    mix = Integer.lowestOneBit(mix) ^ top ^ top - next;
                }
                round = next;
            }
            int total = mix + h;
            // The mixed int becomes the high word, since the shift by 32 pushes its sign extension
            // out of range. h & 0xffffffffL zero-extends h into the low word, so h = -1 fills only
            // the low 32 bits.
            out.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(h, 5) + (total ^ total * 363 ^ top)) << 32
                    ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same clamp as the other count methods: 0..64 longs. mix, h and state carry from one element
     * to the next, so each long depends on all earlier ones.
     */
    public List<Long> deriveLongsChained(int count) {
        int mix = this.seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int h = 785004407;
        int state = swapped ^ 0x2eca3777;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int round = 2;
            // Two passes with round 2 then 1. The else path applies only when (mix + state) * 263
            // wraps to exactly the current round.
            do {
                if ((mix + state) * 263 != round) {
                    h = mix - i - (h + mix) * 639;
                } else {
                    h += h >> (round & 0x1f);
                }
            } while (--round > 0);
            int inner = 3;
            // Three passes with next = 2, 1, 0. mix - next == mix holds only when next is 0, so
            // the first two passes adjust mix and the last one adjusts state.
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                if (mix - next == mix) {
                    state += mix >>> (this.seed & 0x1f);
                } else {
                    int seedCopy = this.seed;
                    mix -= h + seedCopy - Integer.rotateLeft(state, seedCopy & 0x1f);
                }
                inner = next;
            }
            // i is below 64, so this keeps i's low five bits: at i = 33 the shift is 1.
            int shift = i & 0x1f;
            h = h + (state * mix + (h ^ i)) ^ (state >>> shift) + (mix << shift);
            state += h ^ mix;
            // Packs (rotl(h, 29) + state) ^ mix into the high word and the zero-extended h into
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 29) + state ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Splits the reversed text into pieces whose boundaries follow the mixing state. */
    public List<String> splitReversedChunks(String input) {
        // Same chunking idea as splitChunks but returns a List. It reads the capped prefix back to
        // front: "abc" is scanned as c, b, a. For a 70-character input, characters 63 down to 0
        // are used.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 785005002;
        int mix = swapped ^ 0x2eca39ca;
        // Only the local parameter is replaced. The caller's reference is unaffected, and null
        // behaves like empty, giving an empty list.
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int t0 = h + (this.seed + state);
            // With & above ^ in precedence, both inner terms have the form (x | mix) ^ (x & mask),
            // and their XOR is subtracted from mix.
            int t1 = mix - ((state | mix) ^ state & 0x13c ^ ((t0 | mix) ^ t0 & 0x15f));
            int rotated = Integer.rotateLeft(t1, state & 0x1f);
            state = Integer.bitCount(state) ^ t1 ^ rotated;
            // The branch fires only when the arithmetic shift of t0 equals t1 exactly. Otherwise
            // the second formula, mixing a left shift of state, is used.
            int t2 = t0 >> (state & 0x1f) == t1 ? ((t1 | c) ^ t1 & 0x12e) + (t0 + (state + c) ^ state)
                    : (state ^ t1) - (state << (t0 & 0x1f)) ^ t0;
            h = (this.seed ^ state) - (t1 + c) * 315 + t2;
            int round = 4;
            // Four rounds that alternately pull state down and push t1 up, each reading the value
            // the other just got.
            do {
                int seedCopy = this.seed;
                state -= h - seedCopy + (state ^ c);
                t1 += h + state - ((seedCopy | h) ^ h & 0x3e0);
            } while (--round > 0);
            mix = t1 - (Integer.rotateLeft(h, h & 0x1f) - (this.seed ^ t1));
            piece.append(c);
            // Mask 5 tests bits 0 and 2. A cut happens only when both are clear, so pieces tend to
            // be longer than with a single-bit test.
            if (((Integer.rotateLeft(h, 29) ^ state ^ mix) & 5) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) {
            out.add(piece.toString());
        }
        return out;
    }

    /**
     * Each output depends on its own element and, through h, state and mix carried across
     * iterations, on every earlier one. Changing input[0] changes the whole result. Output length
     * is min(length, 32).
     */
    public int[] mixInts(int[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 785004894;
        int mix = swapped ^ 0x2eca395e;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int t0;
            // Chooses the formula by whether state, rotated by its own low five bits, differs from
            // the element. Only the first path updates mix here.
            if (Integer.rotateRight(state, state & 0x1f) != value) {
                t0 = state ^ mix + h;
                mix ^= (Integer.lowestOneBit(this.seed) ^ mix) + (h - value);
            } else {
                t0 = state ^ (h + mix ^ ((state | value) ^ state & 0x42));
            }
            for (int j = 0; j < 3; j++) {
                // For j = 0 the test holds exactly when t0 is zero or negative. Later passes
                // compare t0 + j with j in wrapping arithmetic.
                if (t0 + j <= j) {
                    h += (Integer.reverse(mix) ^ t0) - (mix + t0) * 423;
                } else {
                    h -= t0 >>> (this.seed & 0x1f);
                }
            }
            h += (value ^ mix) - (this.seed + h) * 719;
            state = t0 + ((mix ^ t0) + (h >>> (h & 0x1f)));
            mix += (h + state) * 415;
            // out[i] is read after all three carried values are updated, so it already reflects
            // this element.
            out[i] = Integer.rotateLeft(h, 12) ^ state ^ mix;
        }
        return out;
    }

    /**
     * count is clamped to 0..64 and also seeds mix. back counts down to 0, tying each element to
     * its distance from the end of the list.
     */
    public List<Long> deriveLongs(int count) {
        int mix = seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int h = 785004503;
        int state = swapped ^ 0x2eca37d7;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            mix += (h + state) * 395;
            int t0 = state - (seed + h) * 977;
            for (int j = 0; j < 3; j++) {
                // h ^ (h ^ mix) reduces to mix, so each pass sets h to mix before t0 is adjusted.
                h ^= h ^ mix;
                t0 -= ((seed | mix) ^ mix & 0x247) - (h - t0);
            }
            // Subtraction binds tighter than &, so branch is (h - mix) & 3. Values 2 and 3 both
            // take the rotation path.
            int branch = h - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t0 = Integer.rotateRight(mix, mix & 0x1f) + ((mix | h) ^ mix & 0x11e);
                } else {
                    mix ^= seed * t0;
                }
            } else {
                h = (h + mix) * 591 + (seed + t0);
            }
            int t1 = t0 + (back ^ t0 ^ (h ^ mix));
            state = t1 + ((t1 + mix) * 525 + ((t1 | h) ^ t1 & 0x245));
            // Same 64-bit packing as the other list builders: mixed high word, zero-extended h low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) + state ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Only h and mix carry across elements, and state is never used. The output length is
     * min(length, 32).
     */
    public int[] scrambleInts(int[] input) {
        int swapped = Integer.reverseBytes(this.seed);
        int h = 785004760;
        int mix = swapped ^ 0x2eca38d8;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int t0 = Integer.reverse(mix) ^ h;
            int t1 = t0 + Integer.rotateRight(mix, t0 & 0x1f);
            h += h + mix + ((mix | t1) ^ mix & 0x179);
            // Four passes reading the seed each time, so t1 grows as a repeated wrapping
            // combination of h and itself.
            for (int j = 0; j < 4; j++) {
                int seedCopy = this.seed;
                t1 += h * seedCopy - seedCopy * t1;
            }
            int seedCopy = this.seed;
            // The low two bits of h ^ seed select one of four updates before the output is formed.
            int branch = (h ^ seedCopy) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += seedCopy + t1;
                    } else {
                        t1 += (t1 | seedCopy) ^ t1 & 0xe2;
                    }
                } else {
                    mix = h ^ h;
                }
            } else {
                h += value ^ t1 ^ (h ^ mix);
            }
            // Precedence gives (rotl(h, 11) - mix) ^ t1.
            out[i] = Integer.rotateLeft(h, 11) - mix ^ t1;
        }
        return out;
    }

    /**
     * Loop-free mix of a single int: derived terms t0, t1 and t2, one of four adjustments picked
     * from a rotated t1, then a final combine. Every int input is valid.
     */
    public int mixSingle(int value) {
        int mix = this.seed ^ value;
        int bits = Integer.bitCount(mix) ^ 0x2eca37f1;
        // The fixed constant is rotated by value's low five bits, so values that differ only above
        // bit 4 still share this term.
        int rotated = Integer.rotateLeft(785004529, value & 0x1f);
        int seedCopy = this.seed;
        int t0 = mix + (rotated ^ mix * seedCopy) - (785004529 + seedCopy) * 787;
        int t1 = bits ^ ((t0 | 0x2eca37f1) ^ t0 & 0x122 ^ (t0 + t0) * 789);
        int t2 = 785004529 - (Integer.rotateLeft(t1, seedCopy & 0x1f) + ((t1 | value) ^ t1 & 0x3cc));
        // The branch is t1 rotated by the seed's low five bits, masked to 0..3.
        int branch = Integer.rotateLeft(t1, this.seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t0 += t1;
                    } else {
                        t0 = t1 - t1;
                    }
                } else {
                    t1 = t1 - t0 - (Integer.reverse(value) ^ t1);
                }
            } else {
                t0 ^= (Integer.lowestOneBit(value) ^ t2) + this.seed * t1;
            }
        } else {
            t1 -= Integer.rotateLeft(t2, t1 & 0x1f) ^ t1 << (t2 & 0x1f);
        }
        // rotateLeft by 31 equals rotating right by one. The result is (rotl(t2, 31) + t1) ^ t0.
        return Integer.rotateLeft(t2, 31) + t1 ^ t0;
    }

    public int scrambleWithMixer(int value) {
        // value first goes through mixSingle on a new HashMixer6 made on each call. From here on
        // only that result, held in base, drives the mixing.
        int base = new HashMixer6().mixSingle(value);
        int mix = this.seed ^ base;
        int swapped = Integer.reverseBytes(mix);
        int h = 785004080;
        int state = swapped ^ 0x2eca3630;
        // Shift binds tighter than &, so bits 16 and 17 of mix select the branch. Values 2 and 3
        // share the constant-based h.
        int branch = mix >> 16 & 3;
        if (branch != 0) {
            if (branch != 1) {
                h = (base | 0x2eca3630) ^ 0x210;
            } else {
                state += 785004080 - base ^ (mix + mix) * 657;
            }
        } else {
            h = 512;
        }
        int t0 = mix + state * state;
        int t1 = (this.seed | h) ^ h & 0x2c1 ^ state;
        // Three rounds that update t1 from t0 and then t0 from the new t1. Reordering the two
        // lines changes the result.
        for (int i = 0; i < 3; i++) {
            int seedCopy = this.seed;
            t1 -= t0 - seedCopy;
            t0 += t1 - seedCopy;
        }
        // Precedence gives (t0 - (...)) ^ (rotl(h, 21) + t1).
        return t0 - ((this.seed + t1) * 523 + Integer.rotateRight(t1, h & 0x1f)) ^ Integer.rotateLeft(h, 21) + t1;
    }

    /** Copies the map, appending a mixed hex tag to each prefixed key. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // A LinkedHashMap keeps the input's iteration order. A null map returns an empty map, and
        // there is no entry cap, unlike the array methods.
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2eca36bb;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix becomes empty, so output keys are just the key plus its tag.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are tagged like
            // any other string.
            String key = String.valueOf(entry.getKey());
            // Only the key's hashCode enters the mix, and state carries over from earlier entries.
            // A key's tag therefore depends on its position and on every key before it.
            int kh = key.hashCode();
            int t0 = state ^ 785004219 * kh;
            int seedCopy = this.seed;
            state = t0 - ((785004219 >>> (seedCopy & 0x1f)) + Integer.rotateLeft(t0, seedCopy & 0x1f));
            // The first formula applies only when the masked state equals the key's hash exactly.
            // Otherwise t1 is rebuilt from mix alone.
            int t1 = ((state | 0x2eca36bb) ^ state & 0x13e) == kh
                    ? mix + (785004219 >> (mix & 0x1f)) - ((state ^ kh) + (this.seed + state) * 599)
                    : Integer.reverseBytes(mix) ^ 0x2eca36bb;
            int seedCopy2 = this.seed;
            int t2 = t1 + (state - seedCopy2);
            mix = t2 + (t2 * seedCopy2 + (state >>> (seedCopy2 & 0x1f))) ^ (kh * state ^ (Integer.reverse(state) ^ 0x2eca36bb));
            int round = 4;
            // Four rounds that feed byte-swapped mix into state and state's square back into mix.
            do {
                state += Integer.reverseBytes(mix) ^ state ^ this.seed + state;
                mix ^= ((0x2eca36bb | mix) ^ 0x1a) - state * state;
            } while (--round > 0);
            // The tag is unsigned hex without leading zeros, 1 to 8 characters. If two entries
            // build the same output key, put keeps the later value.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(785004219, 30) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Mixes the Euclidean GCD of two offset magnitudes with the internal state. */
    public long gcdLong(int a, int b) {
        // a, b and the seed set up the mixing, which only supplies offsets and a final mask. The
        // core result is the GCD of the two offset magnitudes.
        int mix = a ^ b ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x2eca3945;
        int h = 785004869 - ((Integer.lowestOneBit(a) ^ mix) - (Integer.highestOneBit(seed) ^ mix));
        int round = 3;
        do {
            h = h + ((Integer.bitCount(seed) ^ mix) - (Integer.reverseBytes(h) ^ state)) + (state - round);
        } while (--round > 0);
        int t0 = h - a;
        int t1 = (t0 | h) ^ t0 & 0x6b;
        // Widening to long before abs makes Integer.MIN_VALUE give 2147483648 instead of a
        // negative number. The offset adds 1 to 256, so both operands are positive: a = -5 with t1
        // & 0xff = 10 gives g = 16.
        long g = Math.abs((long) a) + (t1 & 0xff) + 1L;
        long gb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's loop: prev keeps the last divisor and gb the remainder. With g = 16 and gb = 12
        // it steps to (12, 4) and then (4, 0), returning 4 mixed. Remainders strictly shrink, so
        // the loop ends.
        while (true) {
            long prev = g;
            g = gb;
            if (g == 0L) {
                // The int mask is sign-extended when XORed with the long, so a negative mask also
                // flips the upper 32 bits of the GCD. Precedence gives t1 ^ (rotl(h, 9) - t0).
                return prev ^ (t1 ^ Integer.rotateLeft(h, 9) - t0);
            }
            gb = prev % g;
        }
    }

    /**
     * b enters only through the starting mix, while a also enters on its own through t0, coeff[2]
     * and t6. Swapping the arguments therefore usually changes the result.
     */
    public int combineInts(int a, int b) {
        int[] coeff = new int[3];
        int mix = b ^ a ^ seed;
        int state = 0x2eca383e ^ Integer.bitCount(mix);
        int t0 = mix * a ^ ((seed | state) ^ state & 0x79);
        int t1 = state - ((Integer.lowestOneBit(t0) ^ state) + (t0 >>> (state & 0x1f)));
        int t2 = Integer.rotateLeft(t1, t1 & 0x1f) + (mix ^ mix);
        int t3 = t2 + (t2 - t1 - (t2 - mix));
        int t4 = t1 + (Integer.reverseBytes(mix) ^ t3);
        int t5 = t3 ^ ((t3 | t4) ^ t3 & 0x1ce) - (Integer.reverse(t4) ^ mix);
        // Three coefficients from mix and the seed. The loop folds each into mix, with a rotation
        // of t4 by the coefficient's low five bits.
        coeff[0] = (mix | t4) ^ mix & 0x10e;
        coeff[1] = Integer.highestOneBit(seed) ^ mix;
        // Rotation by a's low five bits, so a = 33 rotates by 1.
        coeff[2] = Integer.rotateLeft(mix, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            mix += Integer.rotateRight(t4, coeff[i] & 0x1f) + (coeff[i] ^ t4);
        }
        int t6 = ((a | t4) ^ t4 & 0x322) - Integer.rotateRight(t5, t5 & 0x1f);
        return mix ^ Integer.rotateLeft(t5, 15) - t6;
    }

    /**
     * The parameter seed shadows the field. Both are folded into the starting mix, so one object
     * gives a family of hashes. Null or empty s skips the loop, and the result then comes from the
     * starting values alone.
     */
    public int hashString(String s, int seed) {
        int mix = seed ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 785004140;
        int state = swapped ^ 0x2eca366c;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(limit - 1 - i);
            int t0 = mix + (Integer.rotateRight(state, mix & 0x1f) + (mix ^ h));
            for (int j = 0; j < 3; j++) {
                // Groups as h ^= (h >> (state & 0x1f)) ^ ((state + c) * 671). state is then
                // rotated by t0's low bits before the next of the three passes.
                h ^= h >> (state & 0x1f) ^ (state + c) * 671;
                state = Integer.rotateLeft(state, t0 & 0x1f);
            }
            h = ((h | h) ^ h & 0x13e) - (h + h) * 67;
            int round = 2;
            // Two passes, each rotating t0 and folding it into h.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                t0 ^= Integer.rotateRight(t0, this.seed & 0x1f);
                h += (t0 ^ h) + (h >>> (this.seed & 0x1f));
                round = next;
            }
            // mix for the next character is built only from t0 and the reversed state, so each
            // character's effect reaches later ones through h, state and mix.
            mix = t0 + (Integer.reverse(state) ^ t0);
        }
        return Integer.rotateLeft(h, 5) ^ mix ^ state;
    }

    /**
     * count is clamped to 0..64 and folded into the starting mix. h, mix and state carry over, so
     * each long depends on all before it.
     */
    public List<Long> deriveLongsMixed(int count) {
        int mix = this.seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int h = 785004176;
        int state = swapped ^ 0x2eca3690;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t0 = mix + (h >> (h & 0x1f));
            int seedCopy = this.seed;
            // The low two bits of a product depend only on the low two bits of its factors, so
            // branch is fixed by (t0 + seedCopy) & 3.
            int branch = (t0 + seedCopy) * 415 & 3;
            if (branch != 0) {
                int t1;
                if (branch != 1) {
                    if (branch == 2) {
                        t0 ^= t0;
                    } else {
                        t1 = state << (t0 & 0x1f);
                        t0 ^= t1;
                    }
                } else {
                    t1 = (state | i) ^ state & 0x139;
                    t0 ^= t1;
                }
            } else {
                h = (t0 + i) * 231 + t0 * seedCopy;
            }
            mix = t0 + ((t0 + h) * 7 + (t0 + state));
            int t2 = h + (mix + h) * 635;
            h = t2 + (Integer.rotateLeft(t2, seedCopy & 0x1f) ^ state << (state & 0x1f));
            // Three passes that each add state * state, so mix gains three times that square
            // modulo 2^32.
            for (int j = 0; j < 3; j++) {
                mix += state * state;
            }
            state -= Integer.rotateRight(state, h & 0x1f) + mix * mix;
            // High word (rotl(h, 9) ^ mix ^ state), low word h zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 9) ^ mix ^ state) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Counts the reversed characters into 8 buckets chosen by the mixing state. */
    public int[] histogram8(String s) {
        // Each character adds 1 to 4, namely (mix & 3) + 1, to one of eight counters, so the
        // counters sum to between the character count and four times it. Null or empty text gives
        // all zeros.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 785004160;
        int mix = bits ^ 0x2eca3680;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t0 = Integer.rotateLeft(state, h & 0x1f) ^ Integer.rotateRight(state, this.seed & 0x1f);
            int t1 = mix * c ^ ((t0 | mix) ^ t0 & 0xa);
            int t2;
            // An arithmetic shift: the test holds when state is negative, or when it is
            // non-negative and shifts down to 0.
            if (state >> (c & 0x1f) < 1) {
                int t3 = t1 ^ t0;
                t2 = t0 - (t3 + t3);
                t1 -= Integer.lowestOneBit(t2) ^ state;
            } else {
                t2 = t0 - (state - t1 ^ t0 - t0);
            }
            // (t2 ^ t2) is zero, so t3 is t1 ^ rotl(t1, seed & 0x1f).
            int t3 = t1 ^ Integer.rotateLeft(t1, this.seed & 0x1f) - (t2 ^ t2);
            int round = 3;
            // Three passes that lower state and fold t2 squared into t3.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                state -= (t2 + t3) * 255;
                t3 ^= t2 * t2;
                round = next;
            }
            h = t2 - (t2 + t2) * 281;
            mix = t3 - (h * t3 + (t3 + h));
            // Clearing the sign bit keeps the index in 0..7, since a negative value would give a
            // negative remainder. For -3 the masked value 2147483645 falls in bucket 5.
            out[((Integer.rotateLeft(h, 20) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts them; largest first when descending is set. */
    public int[] sortInts(int[] input, boolean descending) {
        // Two phases: mix each capped element into out, then sort out. The sorted values are mixed
        // results, not the inputs, and their order does not show which input produced them.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 785004900;
        int mix = bits ^ 0x2eca3964;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = input[i];
            int t0 = (state ^ h) - (this.seed + mix) ^ h;
            int round = 4;
            int t1;
            // Four rounds. mix does not change inside, so t1 ends as reverseBytes(mix) ^ mix while
            // t0 accumulates.
            do {
                t0 += Integer.lowestOneBit(t0) ^ mix;
                t1 = Integer.reverseBytes(mix) ^ mix;
            } while (--round > 0);
            int t2 = t0 ^ t1;
            state = t2 - (t0 + mix ^ (t2 + key) * 519);
            // The reversed key enters h here, and h feeds the next element's t0, chaining the
            // elements.
            h = Integer.reverse(key) ^ state;
            out[i] = Integer.rotateLeft(h, 25) + mix ^ state;
        }
        // Selection sort: each pass finds the extreme of out[i..n-1] and swaps it to i. Strict
        // comparisons keep the first of equal values as best, and best == i is a harmless
        // self-swap.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Uses the same entry handling as prefixMapKeys with its own mixing. h starts from a constant
     * and state from the seed, both carry across entries, and there is no entry cap.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix becomes empty. A null map has already returned an empty map.
        String safePrefix = prefix == null ? "" : prefix;
        int h = 785004924;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int t1 = (h | kh) ^ h & 0x3e0;
            state ^= Integer.rotateLeft(t1, t1 & 0x1f) - Integer.rotateRight(h, kh & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Groups as ((state | r) ^ (state & 0x2d7)) < r. For r = 0 this holds exactly when
                // the value is negative.
                if (((state | r) ^ state & 0x2d7) < r) {
                    t1 ^= Integer.rotateRight(t1, this.seed & 0x1f);
                } else {
                    // state ^ state is zero and t1 | t1 is t1, so h becomes t1 ^ (t1 & 0x3b3),
                    // which is t1 with those mask bits cleared.
                    h = (state ^ state) + ((t1 | t1) ^ t1 & 0x3b3);
                }
            }
            // Unsigned hex of (rotl(h, 7) - t1) ^ state, appended to the key.
            String code = Integer.toHexString(Integer.rotateLeft(h, 7) - t1 ^ state);
            String rawValue = String.valueOf(entry.getValue());
            out.put(safePrefix + key + code, rawValue);
        }
        return out;
    }

    /**
     * Each output is input times a factor of (1..128) / (|t2| + 1). The factor is finite and
     * positive, so signs hold, NaN stays NaN, zeros stay zero and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        int h = 785004097;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 pattern are used. For 1.0 (0x3FF0000000000000)
            // and 2.0 they are all zero, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t0 = h + h ^ h * bits;
            h ^= (this.seed | state) ^ state & 0x32c;
            int t1 = t0 - (state * bits - (t0 + t0));
            int t2 = t1 + (Integer.bitCount(t1) ^ h ^ (Integer.lowestOneBit(t1) ^ state));
            // Precedence gives ((t2 | bits) ^ (t2 & 0x1cf)) & 3, a branch from 0 to 3.
            int branch = ((t2 | bits) ^ t2 & 0x1cf) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t2 ^= (t2 ^ t2) + (state + h);
                        } else {
                            state -= (t2 + t2) * 897 + (Integer.reverse(bits) ^ h);
                        }
                    } else {
                        t2 = (state << (this.seed & 0x1f)) - (h >> (t2 & 0x1f));
                    }
                } else {
                    state -= (this.seed | t2) ^ t2 & 0x14;
                }
            } else {
                t2 = (h >> (this.seed & 0x1f)) + (state + h) * 547;
            }
            // Two passes. h is rescaled only when h - k equals t2 exactly; otherwise state is
            // recomputed from h and a rotated t2.
            for (int k = 0; k < 2; k++) {
                if (h - k == t2) {
                    h += (h + h) * 231 - (h + state);
                } else {
                    state = state * h - Integer.rotateRight(t2, this.seed & 0x1f);
                }
            }
            // The numerator is 1 to 128, and abs in double avoids overflow at Integer.MIN_VALUE,
            // keeping the divisor at least 1. With a masked value of 9 and t2 = -4, the factor is
            // 10 / 5 = 2, so 3.0 becomes 6.0.
            out[i] = input[i] * (((Integer.rotateLeft(h, 20) - t2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /** Counts the characters into 15 buckets chosen by the mixing state. */
    public int[] histogram15(String s) {
        // Reads the first 64 characters front to back, adding 1 to 4 per character into one of
        // fifteen counters. Null or empty text gives all zeros.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 785004084;
        int mix = reversed ^ 0x2eca3634;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t0 = mix - (Integer.highestOneBit(state) ^ state ^ ((mix | c) ^ mix & 0x2ec)) + h;
            // Precedence gives h ^= ((t0 | h) ^ (t0 & 0x2fd)) + (h + t0).
            h ^= ((t0 | h) ^ t0 & 0x2fd) + (h + t0);
            mix = t0 * h;
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h += state >> (this.seed & 0x1f) ^ (mix + state) * 741;
                } else {
                    state ^= h >> (c & 0x1f);
                }
            } else {
                h ^= (h | mix) ^ h & 0x17;
            }
            state += h * state - state * mix;
            // The sign bit is cleared before % 15, so the index stays in 0..14. Since 15 is not a
            // power of two, the whole masked value affects the bucket.
            out[((Integer.rotateLeft(h, 19) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return out;
    }

    /** Returns the running XOR of one mixed 64-bit value per input element. */
    public long[] cumulativeLongs(int[] input) {
        // out[i] is the XOR of the first i+1 generated values, so out[i] ^ out[i-1] gives element
        // i's own value, and out[0] is the first value itself.
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        int h = 785004600;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t0 = (h | state) ^ h & 0x19b;
            // t0's low five bits rotate h, and the low two bits choose the update. Values 2 and 3
            // share the doubling of t0 into state.
            int branch = Integer.rotateLeft(h, t0 & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = t0 + t0;
                } else {
                    // x affects h only on this path, and then through h every later value in the
                    // running XOR.
                    h ^= x ^ t0 ^ state + state;
                }
            } else {
                t0 += this.seed + h - (state + t0);
            }
            int t1 = h ^ state - this.seed;
            state += (state + state) * 205;
            h = t1 >>> (state & 0x1f) ^ Integer.rotateLeft(state, t1 & 0x1f);
            // Each value packs (rotl(h, 26) + t0) ^ state into the high word and zero-extended h
            // into the low word before being XORed into sum.
            sum ^= (long) (Integer.rotateLeft(h, 26) + t0 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Splits the reversed text into pieces whose boundaries follow the mixing state. */
    public String[] splitChunksReversed(String input) {
        // Scans the first 64 characters from last to first, like splitReversedChunks, but returns
        // an array and uses its own state updates and cut test.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 785004561;
        int mix = swapped ^ 0x2eca3811;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int seedCopy = this.seed;
            int round = 3;
            // The low two bits of mix ^ seed select the pre-update for this character.
            int branch = (mix ^ seedCopy) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            mix += (mix >>> (mix & 0x1f)) + (h >>> (seedCopy & 0x1f));
                        }
                    } else {
                        mix = Integer.highestOneBit(h) ^ state;
                    }
                } else {
                    Integer.rotateRight(mix, seedCopy & 0x1f);
                }
            } else {
                h -= (h | c) ^ h & 0x2db;
            }
            int shift = h & 0x1f;
            int v0 = (h >>> shift) - (mix >> (this.seed & 0x1f));
            int v2 = mix + ((v0 >> shift) + (v0 - mix));
            // Three passes, each XORing the seed into v2 and folding v2 into h.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                v2 ^= this.seed;
                h ^= Integer.rotateLeft(v2, v0 & 0x1f) + (h + v2) * 717;
                round = next;
            }
            // The character's low five bits set the arithmetic shift of v2 added to h.
            h += v2 >> (c & 0x1f);
            mix = v2 ^ (h ^ v0);
            state = h >> (mix & 0x1f) ^ v0;
            piece.append(c);
            // Mask 6 tests bits 1 and 2. The piece is closed only when both are clear.
            if (((Integer.rotateLeft(h, 24) ^ state ^ mix) & 6) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) {
            out.add(piece.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Maps the reversed text to printable characters from space to '_'. */
    public String encode(String text) {
        // The output has one character per input character, taken from the first 64 in reverse
        // order, so "ab" encodes b first. Each output depends on all earlier characters through
        // the carried state.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 785004994;
        int mix = swapped ^ 0x2eca39c2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Three passes. state moves only when the masked state equals mix exactly; otherwise h
            // is reset to a rotation of mix.
            for (int j = 0; j < 3; j++) {
                if (((state | h) ^ state & 0x350) == mix) {
                    state += ((h | c) ^ h & 0xd6) - this.seed * h;
                } else {
                    h = state - state ^ Integer.rotateRight(mix, j & 0x1f);
                }
            }
            // The character enters here and in the branch test; the seed's low five bits set the
            // rotation.
            state = Integer.rotateRight(state + (c ^ mix), this.seed & 0x1f);
            mix ^= this.seed * h ^ (h + mix) * 339;
            int t0 = h - mix * mix;
            h = t0 + (state * state + Integer.rotateLeft(mix, t0 & 0x1f));
            // The low six bits plus 32 give 32..95: masked 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(h, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Forward chunking whose updates use a fixed constant more heavily. The seed enters through
     * the starting state and through t0 on every character.
     */
    public String[] splitChunksAlt(String input) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2eca36eb;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Precedence gives (state - rotl(785004267, 11)) ^ (seed + 785004267).
            int t0 = state - Integer.rotateLeft(785004267, 11) ^ this.seed + 785004267;
            int t1 = mix ^ 785004267 * mix;
            // state is rebuilt from the constant, the character and t0, so each step forgets
            // everything except what t0 carried over.
            state = 785004267 - c - t0 * 785004267;
            int t2 = t1 - (785004267 + t1);
            mix = t2 + (715389881 - ((t2 | c) ^ t2 & 0x13a));
            piece.append(c);
            // Mask 6 tests bits 1 and 2 of (rotl(constant, 9) + mix) ^ state; when both are clear
            // the piece is cut.
            if (((Integer.rotateLeft(785004267, 9) + mix ^ state) & 6) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) {
            out.add(piece.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Mixes the Euclidean GCD of two offset magnitudes with the internal state. */
    public long gcdMix(int a, int b) {
        // Same GCD scheme as gcdLong, but its offsets come from t2 and h, so results differ for
        // the same a and b.
        int mix = a ^ b ^ seed;
        int bits = Integer.bitCount(mix);
        int h = 785004066;
        int t0 = mix + a;
        int t1 = (bits ^ 0x2eca3622) + ((785004066 + mix) * 441 - t0 * 457);
        int t2 = t0 * 111;
        int round = 3;
        do {
            // The product may wrap, so a large t1 can go negative and take the else path.
            if (t1 * round >= 31) {
                t1 ^= h ^ a ^ t1 - seed;
            } else {
                h = t1 - t1 + (seed ^ t1);
            }
        } while (--round > 0);
        int t3 = t1 + (h + h);
        if ((t2 ^ t2) > 18) {
            t3 = h << (t2 & 0x1f) ^ t2 - h - (seed ^ h);
        } else {
            t2 ^= t2 + t3;
        }
        // Widening before abs avoids Integer.MIN_VALUE overflow. Adding 1 to 256 keeps both
        // operands positive, so the Euclid loop below always terminates.
        long g = Math.abs((long) a) + (t2 & 0xff) + 1L;
        long gb = Math.abs((long) b) + (h & 0xff) + 1L;
        while (true) {
            long prev = g;
            g = gb;
            if (g == 0L) {
                // The sign-extended int mask t2 ^ rotl(h, 27) ^ t3 is XORed into the GCD.
                return prev ^ (t2 ^ Integer.rotateLeft(h, 27) ^ t3);
            }
            gb = prev % g;
        }
    }

    /**
     * state and mix carry across elements, so each output depends on all earlier ones. Output
     * length is min(length, 32).
     */
    public int[] transformInts(int[] input) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x2eca39e1;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // The element appears only in the shift amount of the last term: its low five bits
            // decide how far the constant is shifted.
            int t0 = mix ^ mix * 785005025 - Integer.rotateRight(785005025, mix & 0x1f) ^ 785005025 >> (value & 0x1f);
            int j = 3;
            do {
                // Three passes with j = 3, 2, 1. t0 << 1 may wrap negative, making the comparison
                // hold.
                if (t0 << 1 <= 785005025) {
                    t0 = state * 785005025 - (this.seed + state);
                } else {
                    state ^= t0 - j + (t0 + t0);
                }
            } while (--j > 0);
            state -= 785005025 - this.seed;
            int t1 = t0 - ((state | state) ^ state & 0x181);
            mix = t1 - Integer.rotateRight(state, t1 & 0x1f);
            // The output XORs a fixed rotated constant with state and mix, so only state and mix
            // vary between elements.
            out[i] = Integer.rotateLeft(785005025, 29) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Same entry handling as the other map methods: null map gives an empty map, null prefix
     * becomes empty, keys and values go through String.valueOf and order is kept.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 785004476;
        int mix = swapped ^ 0x2eca37bc;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int blend = h + (Integer.highestOneBit(mix) ^ mix);
            // Precedence gives ((state & 0x296) ^ (state | blend)) & 3.
            int branch = (state & 0x296 ^ (state | blend)) & 3;
            if (branch != 0 && branch != 1) {
                Integer.rotateRight(mix, kh & 0x1f);
            }
            int t1 = mix - blend;
            // state is rebuilt each entry from t1 and mix alone, so its seed-based start matters
            // only through the first entry.
            state = (t1 + mix) * 523;
            mix ^= mix * state;
            // The key's hash enters here, so keys with equal hash codes at the same position get
            // the same tag.
            h = t1 + ((kh + mix) * 503 ^ mix * mix);
            String code = Integer.toHexString(Integer.rotateLeft(h, 18) + mix ^ state);
            String rawValue = String.valueOf(entry.getValue());
            out.put(safePrefix + key + code, rawValue);
        }
        return out;
    }

    /**
     * count is clamped to 0..64 and folded into mix. back counts down to 0 so position from the
     * end enters state.
     */
    public List<Long> deriveLongsShifted(int count) {
        int mix = this.seed ^ count;
        int state = Integer.reverse(mix) ^ 0x2eca381a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            int t0 = state * mix ^ ((mix | 0x2eca381a) ^ mix & 0x44);
            int seedCopy = this.seed;
            int t1 = t0 + (((t0 | seedCopy) ^ t0 & 0x154) - (Integer.reverseBytes(seedCopy) ^ t0));
            int round = 3;
            // Three passes. With wrapping addition, mix + t1 >= t1 is not simply mix >= 0, so
            // either path can run for any sign of mix.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (mix + t1 >= t1) {
                    t1 ^= mix - back;
                } else {
                    // Subtracting the negative literal adds 631598924.
                    mix += (0x2eca381a ^ mix) - -631598924;
                }
                round = next;
            }
            state = t1 - (Integer.reverse(back) ^ mix ^ 785004570 >> (mix & 0x1f));
            // Two passes XOR the same shifted mix into state, since mix is not changed inside.
            for (int j = 0; j < 2; j++) {
                state ^= mix << (this.seed & 0x1f);
            }
            // A left shift by state's low five bits. When they are zero, mix stays as it is.
            mix <<= state & 0x1f;
            out.add(Long.valueOf((long) (Integer.rotateLeft(785004570, 22) - state ^ mix) << 32 ^ 785004570 & 0xffffffffL));
        }
        return out;
    }

    /** Groups the values, taken in reverse order, into four buckets chosen by the mixing state. */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        // A TreeMap returns buckets in ascending order 0 to 3, and only buckets that got a value
        // appear. Null or empty input gives an empty map.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 785005011;
        int mix = bits ^ 0x2eca39d3;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the capped elements from last to first, so each bucket list holds its values
            // in reverse input order.
            int value = input[n - 1 - i];
            int t0 = h + (h - value - (this.seed + mix));
            for (int j = 0; j < 4; j++) {
                t0 += Integer.rotateRight(state, mix & 0x1f) - (state << (this.seed & 0x1f));
            }
            int t1 = mix - (((mix | t0) ^ mix & 0x57) + (t0 + mix));
            int t2 = t0 - (t1 ^ t1);
            h = t2 ^ t2 << (state & 0x1f);
            mix = t1 - (Integer.highestOneBit(state) ^ t1);
            state ^= h * value ^ mix >>> (value & 0x1f);
            // Masking the sign before % 4 keeps the index in 0..3. Since 4 is a power of two, this
            // equals the low two bits.
            int bucketIndex = ((Integer.rotateLeft(h, 29) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucketIndex);
            // Lists are created on first use, which is why missing buckets are absent rather than
            // empty.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucketIndex, group);
            }
            // The stored number is value ^ mix, not the element itself.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /** Folds the values, last first, into a single mixed 64-bit value. */
    public long foldLongs(long[] values) {
        // Folds the first 32 elements from last to first. A null or empty array returns the
        // packing of the seed-based starting values.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 785004912;
        int mix = reversed ^ 0x2eca3970;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // XORs the high and low 32-bit halves, so 0x0000000100000001L folds to 0, and any
            // value with equal halves folds to 0.
            int folded = (int) (value ^ value >>> 32);
            mix ^= Integer.reverse(folded) ^ state ^ (mix + mix) * 465;
            int shift = folded & 0x1f;
            // The folded value's low five bits rotate state, and the low two bits choose the
            // update.
            int branch = Integer.rotateRight(state, shift) & 3;
            int t0;
            if (branch != 0) {
                if (branch == 1) {
                    mix += (mix + folded) * 791;
                } else if (branch == 2) {
                    state -= (this.seed + mix) * 787 ^ (Integer.reverse(h) ^ h);
                } else if (branch != 3) {
                    h += Integer.rotateRight(state, h & 0x1f);
                } else {
                    t0 = (mix << (h & 0x1f)) - (state + folded);
                    h ^= t0;
                }
            } else {
                t0 = mix >>> shift;
                h ^= t0;
            }
            int t1 = state + h;
            // Signed comparison: a negative left side takes the else path.
            if ((Integer.highestOneBit(t1 ^ (h + t1) * 141) ^ mix) > 1) {
                state = mix - this.seed;
                h = mix - folded;
            } else {
                state = Integer.rotateRight(mix, this.seed & 0x1f) ^ (folded + h) * 435;
            }
        }
        // Packs (rotl(h, 24) ^ state ^ mix) high and zero-extended h low.
        return (long) (Integer.rotateLeft(h, 24) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes the values, then selection-sorts them; largest first when descending is set. */
    public int[] sortIntsSelection(int[] input, boolean descending) {
        // Same two phases as sortInts with different mixing: build mixed values, then
        // selection-sort them in place.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 785004726;
        int mix = reversed ^ 0x2eca38b6;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int t1 = mix | value;
            int v;
            // Precedence gives ((mix & 0x123) ^ t1) <= mix, a signed test choosing between two
            // formulas for v.
            if ((mix & 0x123 ^ t1) <= mix) {
                h += Integer.rotateLeft(mix, h & 0x1f);
                v = state ^ (t1 ^ mix & 0x244) + (h + mix) * 521;
            } else {
                v = state - (h * value + (mix - value));
            }
            int seedCopy = this.seed;
            mix = Integer.rotateRight(mix ^ (v + seedCopy) * 627, v & 0x1f) ^ ((seedCopy | h) ^ h & 0x2b5);
            state = v ^ Integer.rotateLeft(mix, value & 0x1f);
            // Two passes: state ^= state * value, so a zero element leaves state as it is, while h
            // takes a rotated mix each time.
            for (int j = 0; j < 2; j++) {
                state ^= state * value;
                h ^= Integer.rotateRight(mix, mix & 0x1f) + (mix + h);
            }
            out[i] = Integer.rotateLeft(h, 10) + mix ^ state;
        }
        // Selection sort over the mixed values, with strict comparisons and a harmless self-swap
        // when best == i.
        for (int i1 = 0; i1 < n; ++i1) {
            int best = i1;
            for (int j = i1 + 1; j < n; ++j) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i1];
            out[i1] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them; largest first when descending is set. */
    public int[] sortIntsInsertion(int[] input, boolean descending) {
        // Mixes the capped elements as the other sort methods do, then orders them with insertion
        // sort.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 785004111;
        int mix = swapped ^ 0x2eca364f;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int seedCopy = this.seed;
            // An unsigned shift of state by the seed's low five bits, masked to 0..3. 0 shifts h,
            // 1 masks mix, and 2 or 3 multiplies mix by h.
            int branch = state >>> (seedCopy & 0x1f) & 3;
            if (branch != 0) {
                mix ^= branch != 1 ? mix * h : (mix | mix) ^ mix & 0x3cc;
            } else {
                h ^= h << (seedCopy & 0x1f);
            }
            int t1 = mix - seedCopy ^ ((state | value) ^ state & 0x3b8);
            // Precedence gives (state - (((h | value) ^ (h & 0x152)) - t1 * state)) ^ ((h - t1) ^
            // (value * h)).
            state = state - (((h | value) ^ h & 0x152) - t1 * state) ^ (h - t1 ^ value * h);
            Integer.highestOneBit(seedCopy);
            mix = Integer.rotateRight(state, h & 0x1f) ^ state * h;
            out[i] = Integer.rotateLeft(h, 4) ^ state ^ mix;
        }
        // Insertion sort: larger values shift right in ascending mode and smaller ones in
        // descending mode, until key's slot is found. For [5, 2, 8] ascending, the first pass
        // moves 5 right and places 2, giving [2, 5, 8].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // The comparison is strict, so equal values stop the shifting and keep their relative
            // order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Counts the reversed characters into 16 buckets chosen by the mixing state. */
    public int[] histogram16(String s) {
        // Reads the first 64 characters from last to first, adding 1 to 4 per character into one
        // of sixteen counters. Null or empty text gives all zeros.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 785004244;
        int mix = bits ^ 0x2eca36d4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t1 = state & 0x2f4 ^ (state | c);
            int round = 1;
            // Runs once with next equal to 0, so (t1 + next) is just t1.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mix ^= Integer.rotateRight(mix, mix & 0x1f);
                h = this.seed * mix ^ (t1 + next) * 97;
                round = next;
            }
            int u = t1 - Integer.rotateRight(h, h & 0x1f);
            int t2 = mix - (h ^ c);
            // Three passes that update h from u and t2, then advance t2 from the new h.
            for (int j = 0; j < 3; j++) {
                h += u - t2 - (u >>> (c & 0x1f));
                t2 += (h + j) * 495;
            }
            state = u ^ (t2 * c ^ Integer.rotateLeft(u, c & 0x1f));
            mix = h + h;
            // Because 16 is a power of two, clearing the sign bit and taking % 16 gives the low
            // four bits of the value.
            out[((Integer.rotateLeft(h, 9) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return out;
    }
}
