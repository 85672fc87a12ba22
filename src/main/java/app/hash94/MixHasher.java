/*
 * Deterministic bit-mixing routines that turn ints, longs, strings, arrays, doubles, bytes and
 * string maps into mixed ints and longs, strings of printable characters, split pieces, bucket
 * maps, counters or rewritten keys. Each method starts from the public int field state, reads it
 * again while mixing, and keeps its other working values in locals, so calls need no order and
 * share nothing but that field. No method assigns state, so a given input gives the same output
 * until a caller changes state. Null inputs count as empty, and inputs are capped: arrays at 32
 * elements, strings at 64 characters, grids at 16 by 16 and generated sequences at 64 items.
 */
package app.hash94;

import hashing21.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one mutable int that seeds every routine, so results from different calls match only while
 * state keeps the same value.
 */
public final class MixHasher {
    /**
     * Public and writable by any caller; every method reads it at entry and often again mid-loop,
     * and with this initial value state & 0x1f is 29, the shift or rotation count used wherever
     * the code masks state that way.
     */
    public int state = 162621;
    public final long seed;

    /**
     * Sets the final seed field; state keeps its field initializer.
     */
    public MixHasher() {
        seed = 815917524L;
    }

    /**
     * Runs one round per element over at most the first 32 longs, walking from the last of them
     * toward the first, and returns the two accumulators packed into one long.
     */
    public long foldLongs(long[] data) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815918415;
        int acc2 = reversed ^ 0x30a1ed4f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            // Inside the subtracted expression acc cancels against itself, so this subtracts
            // bitCount(seedLocal) ^ acc2 from acc.
            acc -= Integer.bitCount(seedLocal) ^ acc ^ (acc ^ acc2);
            for (int j = 0; j < 3; j++) {
                // When the test fails the XOR operand is acc2 ^ acc2, which is 0, so acc2 is
                // unchanged on that pass.
                acc2 ^= seedLocal - acc2 >= acc2 ? seedLocal - acc : acc2 ^ acc2;
            }
            // (acc | acc) ^ acc & 0xce is acc with the bits of 0xce cleared, since & binds tighter
            // than ^; the same masking idiom recurs throughout this class.
            acc2 -= (acc | acc) ^ acc & 0xce;
            int step = seedLocal ^ (acc ^ acc);
            // step equals seedLocal because acc ^ acc is 0, so seedLocal is tripled with wrapping
            // each round, e.g. 162621 becomes 487863 after the first.
            seedLocal = step + (step + step);
        }
        // The int expression fills the high 32 bits and acc fills the low 32; masking acc with
        // 0xffffffffL stops sign extension, so an acc of -1 contributes 0x00000000FFFFFFFF rather
        // than all ones.
        return (long) (Integer.rotateLeft(acc, 4) + acc2 ^ seedLocal) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per input element, at most 32, and carries acc and seedLocal from element
     * to element, so each output depends on every earlier element as well as its own.
     */
    public int[] mixInts(int[] values) {
        int seedLocal = this.state;
        int acc = Integer.reverseBytes(seedLocal) ^ 0x30a1ec25;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = this.state;
            // Multiplication binds tighter than ^, and the left shift uses only the low five bits
            // of state, so the distance is 0 to 31.
            int mixed = (seedLocal ^ 815918117 * acc) - (815918117 << (current & 0x1f));
            // The comparison is signed, so a negative element v sends control to the else branch
            // more often than a large positive one; the first branch changes only mixed and the
            // second only acc.
            if (((mixed | 0x30a1ec25) ^ mixed & 0xf7) >= v) {
                // Here - and + bind tighter than ^, so the inner term is (815918117 - mixed) ^
                // (acc + acc).
                mixed = (mixed ^ (815918117 - mixed ^ acc + acc)) - (acc - v);
            } else {
                acc -= ((mixed | current) ^ mixed & 0x302) + Integer.rotateLeft(acc, acc & 0x1f);
            }
            // The arithmetic shift keeps the sign, so a negative acc stays negative in the shifted
            // term, e.g. -64 >> 5 is -2.
            int shifted = acc + (acc >> 5);
            acc = shifted + (815918117 * shifted - shifted * shifted);
            // Reads as mixed ^ ((mixed - state) - (reverseBytes(acc) ^ acc)), since subtraction
            // binds before ^.
            seedLocal = mixed ^ mixed - this.state - (Integer.reverseBytes(acc) ^ acc);
            out[i] = Integer.rotateLeft(815918117, 16) - acc ^ seedLocal;
        }
        return out;
    }

    /**
     * Maps the first 64 characters one to one onto characters from 32 (space) to 95 ('_'), so the
     * output length equals min(s.length(), 64) and a null string gives an empty result.
     */
    public String scrambleText(String s) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815918447;
        int acc2 = reversed ^ 0x30a1ed6f;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // acc2 ^ acc2 is 0, so step reduces to acc ^ ((acc2 | acc) ^ (acc2 & 0x114)).
            int step = acc ^ ((acc2 | acc) ^ acc2 & 0x114 ^ (acc2 ^ acc2));
            for (int j = 0; j < 2; j++) {
                int current = this.state;
                seedLocal ^= acc2 - current;
                acc2 += (current ^ step) - ((acc2 | step) ^ acc2 & 0xbf);
            }
            int scaled = (acc2 + acc2) * 77;
            // The current character enters only here, through (c + acc2) * 681, and reaches the
            // output through the following rotations.
            acc2 ^= (c + acc2) * 681 ^ (Integer.reverse(seedLocal) ^ scaled);
            // shift can be any int; the rotation below uses only its low five bits.
            int shift = (acc2 ^ seedLocal) - (scaled + seedLocal);
            for (int j = 0; j < 3; j++) {
                acc2 ^= this.state * seedLocal + Integer.rotateRight(acc2, shift & 0x1f);
            }
            acc = (acc2 | acc2) ^ acc2 & 0xbe ^ (this.state + acc2) * 501;
            // The low six bits of the mixed value plus 32 give the output character, e.g. 1 gives
            // '!' (33) and 63 gives '_' (95).
            sb.append((char) (((Integer.rotateLeft(acc, 11) - acc2 ^ seedLocal) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first and emits one character in the range 32 to
     * 95 per input character, so the output mirrors the input's length but not its order.
     */
    public String obscureText(String s) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815918151;
        int acc2 = reversed ^ 0x30a1ec47;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step;
            if ((Integer.lowestOneBit(c) ^ seedLocal) > acc2) {
                seedLocal += seedLocal + c;
                step = acc2 + (acc2 << (acc2 & 0x1f));
            } else {
                step = acc2 - c + (seedLocal + c);
            }
            // A fresh four-element array per character holds the candidate values for the loop
            // below.
            int[] parts = new int[4];
            // Both shift distances are masked to 0..31; >>> fills with zeros, so for a negative
            // seedLocal the first term turns non-negative whenever the distance is above zero.
            seedLocal = (seedLocal >>> (c & 0x1f)) - (step << (seedLocal & 0x1f));
            int mixed = seedLocal + acc - (Integer.lowestOneBit(this.state) ^ step) ^ acc;
            // seedLocal ^ seedLocal is 0, so sum is step + (mixed + c) * 451.
            int sum = step + ((seedLocal ^ seedLocal) + (mixed + c) * 451);
            parts[0] = seedLocal + seedLocal;
            parts[1] = Integer.reverseBytes(sum) ^ seedLocal;
            parts[2] = Integer.rotateLeft(mixed, seedLocal & 0x1f);
            parts[3] = (mixed | mixed) ^ mixed & 0x309;
            // Each pass assigns seedLocal afresh without reading it, so after the loop seedLocal
            // equals (parts[3] + mixed) * 881.
            for (int j = 0; j < 4; j++) {
                seedLocal = (parts[j] + mixed) * 881;
            }
            acc = sum - c - ((mixed | seedLocal) ^ seedLocal & 0x306);
            acc2 = sum - ((acc | acc) ^ acc & 0x333);
            sb.append((char) (((Integer.rotateLeft(acc, 17) - acc2 ^ seedLocal) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Puts each of at most 32 elements, taken from last to first, into one of nine buckets keyed 0
     * to 8; the TreeMap returns keys in ascending order, lists hold values in processing order,
     * and only keys that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815917972;
        int acc2 = reversed ^ 0x30a1eb94;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // With the initial state the shift is 29, so acc is unchanged whenever 0 <= acc <
            // 2^29; a negative acc has -1 subtracted, i.e. grows by one.
            acc -= acc >> (this.state & 0x1f);
            seedLocal = seedLocal + Integer.rotateRight(acc, acc2 & 0x1f) - (acc2 ^ acc ^ acc >> (this.state & 0x1f));
            // k runs 2, 1, 0 and sets the threshold for the signed, wrapping difference acc -
            // seedLocal.
            for (int k = 2; k >= 0; k--) {
                if (acc - seedLocal > k) {
                    acc2 = Integer.highestOneBit(acc2) ^ acc;
                } else {
                    acc2 += (seedLocal | acc2) ^ seedLocal & 0x1a7;
                }
            }
            // Clearing the sign bit keeps the remainder non-negative, e.g. 0x80000005 & 0x7fffffff
            // is 5 and 5 % 9 is 5, so keys stay within 0..8.
            int key = ((Integer.rotateLeft(acc, 22) + acc2 ^ seedLocal) & 0x7fffffff) % 9;
            List<Integer> list = map.get(key);
            // A bucket list is created only on the first value that maps to that key.
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // The stored number is the element XORed with the current acc2, not the element
            // itself.
            list.add(v ^ acc2);
        }
        return map;
    }

    /**
     * Combines two ints with state; a enters twice (through the XOR with b and directly on the
     * last line), so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.state;
        int rev = Integer.reverse(mixed) ^ 0x30a1ed82;
        Integer.highestOneBit(815918466);
        for (int j = 0; j < 3; j++) {
            // Adds the same constant three times, a fixed offset to mixed that wraps as needed.
            mixed += Integer.reverseBytes(815918466) ^ 0x30a1ed82;
        }
        // Subtraction binds before ^, so this is 0x30a1ed82 ^ (((0x30a1ed82 | mixed) ^ 0x80) -
        // (815918466 - rev)).
        int step = 0x30a1ed82 ^ ((0x30a1ed82 | mixed) ^ 0x80) - (815918466 - rev);
        // rev ^ rev is 0, so the right side of the final ^ is mixed - (rev + mixed), which wraps
        // to -rev; the result is (rotateLeft(step - (a + step) * 21, 6) + rev) ^ -rev.
        return Integer.rotateLeft(step - (a + step) * 21, 6) + rev ^ mixed - (rev + mixed + (rev ^ rev));
    }

    /**
     * Combines a, b and state, picks one of four updates from the low two bits of mixed * rev, and
     * then one of two result formulas from a signed comparison of 2 * mixed against a.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ this.state;
        int rev = Integer.reverse(mixed) ^ 0x30a1eb66;
        int step = 0x30a1eb66 ^ (this.state * rev ^ Integer.rotateRight(rev, 6));
        // & 3 leaves only 0 to 3: 0 leaves rev unchanged, 1 adds delta to rev, 2 XORs rev with
        // step shifted right by rev's low five bits, and 3 updates mixed instead.
        int sel = mixed * rev & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        step = rev >>> (this.state & 0x1f) ^ (Integer.bitCount(a) ^ rev);
                    } else {
                        mixed ^= (Integer.lowestOneBit(step) ^ mixed) - (step ^ mixed);
                    }
                } else {
                    rev ^= (rev ^ rev) + (step >>> (rev & 0x1f));
                }
            } else {
                int delta = (mixed | a) ^ mixed & 0x2ca ^ ((rev | step) ^ rev & 0x259);
                rev += delta;
            }
        } else {
            // mixed ^ mixed is 0, so on this path rev keeps its value.
            int delta = mixed ^ mixed;
            rev += delta;
        }
        // The shift distance comes from rev itself, so rev = 33 is shifted by 1.
        int folded = rev << (rev & 0x1f) ^ (step ^ Integer.reverseBytes(this.state));
        int rotated = Integer.rotateLeft(mixed, this.state & 0x1f);
        int result;
        // mixed + mixed wraps, so a large positive mixed can double into a negative value and take
        // the else branch.
        if (mixed + mixed > a) {
            result = (Integer.reverseBytes(this.state) ^ mixed) - folded * mixed ^ mixed;
            folded ^= (this.state + folded) * 761;
        } else {
            // Both XOR pairs cancel to 0, so result is simply mixed on this path.
            result = (rotated ^ rotated ^ (folded ^ folded)) + mixed;
        }
        int tail = folded - (rotated ^ result ^ rotated + rotated);
        // + binds before ^, so the result is result ^ (rotateLeft(rotated, 19) + tail).
        return result ^ Integer.rotateLeft(rotated, 19) + tail;
    }

    /**
     * Mixes seed with state and runs one round per character of the first 64; the returned int
     * combines acc, acc2 and mixed.
     */
    public int hashStringSeeded(String s, int seed) {
        int mixed = seed ^ this.state;
        int reversed = Integer.reverse(mixed);
        int acc = 815918321;
        int acc2 = reversed ^ 0x30a1ecf1;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Only the character's bit count enters step, e.g. 'a' (97) and 'b' (98) both have
            // three set bits.
            int step = acc + ((acc2 + acc2) * 641 - (Integer.bitCount(s.charAt(i)) ^ acc));
            for (int j = 0; j < 2; j++) {
                int current = this.state;
                // The product mixed * current is a wrapping int compared signed, so a large
                // overflowing product can fall below 21 and add state to step.
                if (mixed * current < 21) {
                    step += current;
                } else {
                    acc2 ^= mixed + acc2;
                }
            }
            for (int j = 0; j < 2; j++) {
                // XORing step with itself makes it 0, so after this loop step is 0 and diff below
                // equals -(bitCount(acc2) ^ acc2).
                step ^= step;
                mixed -= acc2 + acc2;
            }
            int diff = step - (Integer.bitCount(acc2) ^ acc2);
            // acc2 ^ acc2 is 0; the rotation distance comes from diff's own low five bits.
            acc = diff ^ Integer.rotateLeft(diff, diff & 0x1f) + (acc2 ^ acc2);
        }
        return Integer.rotateLeft(acc, 20) - acc2 ^ mixed;
    }

    /**
     * Returns running totals for at most 32 ints: out[i] holds the sum after i + 1 rounds, each
     * round subtracting a packed long built from the accumulators; the long sum wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815918120;
        int acc2 = reversed ^ 0x30a1ec28;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // A fresh pair per element, fed into acc through the two-pass loop below.
            int[] terms = {acc2 - acc, this.state ^ acc2};
            for (int j = 0; j < 2; j++) {
                acc += seedLocal & 0x286 ^ (terms[j] | seedLocal);
            }
            // seedLocal * seedLocal and the * 429 term both wrap within int before the additions.
            int step = seedLocal + ((this.state + acc2) * 429 + seedLocal * seedLocal);
            int masked = acc2 ^ v;
            seedLocal = step - masked;
            // The left shift of acc by its own low five bits is masked to 0..31.
            acc ^= (Integer.reverse(v) ^ seedLocal) - (acc << (acc & 0x1f));
            int sel = acc2 + acc2 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    seedLocal = seedLocal << (acc & 0x1f) ^ acc * seedLocal;
                } else if (sel == 2) {
                    seedLocal -= masked ^ acc2 >> (this.state & 0x1f);
                } else {
                    acc2 = Integer.rotateRight(seedLocal, acc & 0x1f);
                    int delta = acc - acc;
                    acc2 ^= delta;
                }
            } else {
                // highestOneBit keeps only the top set bit of acc2, e.g. 0x00F0 gives 0x0080; a
                // negative acc2 gives Integer.MIN_VALUE.
                int delta = (Integer.highestOneBit(acc2) ^ acc) - (seedLocal - acc);
                acc2 ^= delta;
            }
            // Packs as in foldLongs: high half from the rotated mix, low half from acc without
            // sign extension; the packed value is then subtracted from the running sum.
            sum -= (long) (Integer.rotateLeft(acc, 13) + acc2 ^ seedLocal) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Emits one character in the range 32 to 95 for each of the first 64 positions, so the output
     * length equals min(s.length(), 64).
     */
    public String scrambleString(String s) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815918472;
        int acc2 = reversed ^ 0x30a1ed88;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // seedLocal appears on both sides of the XOR and cancels, so the new seedLocal is
            // reverse(acc2) ^ acc2 ^ reverseBytes(acc).
            seedLocal ^= Integer.reverse(acc2) ^ acc2 ^ (Integer.reverseBytes(acc) ^ seedLocal);
            // After the line above, reverseBytes(acc) ^ seedLocal equals reverse(acc2) ^ acc2, so
            // this tests whether that value is 29.
            if ((Integer.reverseBytes(acc) ^ seedLocal) == 29) {
                acc2 -= acc + seedLocal - (acc + acc) * 43;
            } else {
                acc += (seedLocal + acc) * 249;
            }
            acc -= acc2 + acc2;
            acc2 -= Integer.reverse(this.state) ^ acc;
            sb.append((char) (((Integer.rotateLeft(acc, 28) + acc2 ^ seedLocal) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales at most 32 doubles by a mixed factor each, keeping the sign of each input, while
     * the integer chain runs on the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int bits = Integer.bitCount(this.state);
        int acc = 815917650;
        int acc2 = bits ^ 0x30a1ea52;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so 1.0
            // (0x3FF0000000000000) and 2.0 both give v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int step = (acc + v) * 881;
            acc2 -= acc ^ v;
            // sel 0 multiplies step by acc2, sel 1 subtracts from acc, and sel 2 or 3 sets acc2 to
            // step ^ acc.
            int sel = ((step | acc) ^ step & 0x1ce) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc2 = step ^ acc;
                } else {
                    acc -= Integer.reverse(this.state) ^ step ^ step >> (acc2 & 0x1f);
                }
            } else {
                step *= acc2;
            }
            acc -= (v | step) ^ step & 0xaf ^ Integer.rotateLeft(acc, step & 0x1f);
            // The multiplier (k + 1) runs from 1 to 128 and the divisor is at least 1, so there is
            // no division by zero; converting acc2 to double before Math.abs keeps
            // Integer.MIN_VALUE positive (2147483648.0).
            out[i] = values[i] * (((Integer.rotateLeft(acc, 19) ^ step ^ acc2) & 0x7f) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and the mixed values, takes their greatest common
     * divisor with Euclid's loop, and XORs it with the mixed ints.
     */
    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ this.state;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 815917840;
        int acc2 = reversed ^ 0x30a1eb10;
        mixed -= Integer.rotateRight(acc2, mixed & 0x1f);
        // XORing acc with itself sets it to 0, so later terms that use acc contribute nothing and
        // y below is |b| + 1.
        acc ^= acc;
        int current = this.state;
        int combined = mixed + (acc - current) ^ acc2 + acc;
        int folded = combined + (Integer.rotateLeft(combined, current & 0x1f) + (acc >> (combined & 0x1f)));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the + 1
        // keeps both operands at least 1 so the loop ends.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (y != 0L) {
            long temp = x;
            x = y;
            // Example: x = 9 and y = 6 give 9 % 6 = 3, then 6 % 3 = 0, leaving x = 3.
            y = temp % y;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return x ^ (folded ^ Integer.rotateLeft(acc, 9) ^ acc2);
    }

    /**
     * Returns running totals for at most 32 ints, adding one packed long per element to a wrapping
     * long sum.
     */
    public long[] prefixSumLongs(int[] values) {
        int seedLocal = this.state;
        int acc = Integer.bitCount(seedLocal) ^ 0x30a1e9eb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = acc - (this.state * acc + (acc ^ v));
            int mixed = step - (step + step) * 137;
            for (int j = 0; j < 4; j++) {
                // Each pass assigns mixed the same value, state + seedLocal.
                mixed = this.state + seedLocal;
            }
            // The element enters only through the rotation distance, its low five bits.
            acc = Integer.rotateRight(mixed, v & 0x1f) - (815917547 - seedLocal);
            // seedLocal starts equal to state, and 2 * state - state is state again, so seedLocal
            // stays equal to state on every element.
            seedLocal += seedLocal - this.state;
            // The low half of each added term is the fixed constant masked to 32 bits, so elements
            // differ only in the high half built from seedLocal and acc.
            sum += (long) (Integer.rotateLeft(815917547, 21) ^ seedLocal ^ acc) << 32 ^ 815917547 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Generates min(n, 64) packed longs, none for n <= 0; n also enters the starting mix, so
     * different n give different sequences.
     */
    public List<Long> longSequence(int n) {
        int mixed = this.state ^ n;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 815918322;
        int acc2 = reversed ^ 0x30a1ecf2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0 and enters acc and acc2 as a position term.
            int back = limit - 1 - i;
            for (int k = 0; k < 2; k++) {
                mixed = (mixed + this.state) * 713;
                acc2 ^= (acc2 | mixed) ^ acc2 & 0x3c6;
            }
            int step = acc + (acc >> (acc2 & 0x1f) ^ acc - back);
            acc = step - mixed - (step & 0x304 ^ (step | acc2));
            acc2 = acc2 & 0x3a ^ (back | acc2);
            // An arithmetic shift moves a negative acc2 toward -1, so the test holds for any
            // negative or zero acc2 and when the shift is 0, e.g. -8 >> 1 is -4 >= -8; a positive
            // acc2 passes only with shift 0.
            if (acc2 >> (mixed & 0x1f) >= acc2) {
                // mixed - mixed is 0, so this sets acc2 to mixed ^ acc.
                acc2 = mixed - mixed ^ (mixed ^ acc);
            } else {
                mixed ^= Integer.rotateRight(acc2, acc2 & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - acc2 ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 13 counters, adding 1 to 4 per character, so the counts
     * sum to between len and 4 * len and an empty or null string gives all zeros.
     */
    public int[] histogram13(String s) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815918502;
        int acc2 = reversed ^ 0x30a1eda6;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            // - and + bind before ^, so this is seedLocal ^ ((acc2 - c) +
            // (highestOneBit(seedLocal) ^ acc)).
            int step = seedLocal ^ acc2 - s.charAt(i) + (Integer.highestOneBit(seedLocal) ^ acc);
            for (int j = 0; j < 2; j++) {
                int mixed = acc - step - (step << (acc2 & 0x1f));
                acc = mixed ^ Integer.rotateRight(acc2, step & 0x1f) - (acc2 + mixed);
            }
            int diff = step - (acc2 + acc2);
            seedLocal = diff ^ (diff << (diff & 0x1f) ^ acc2 >>> (acc & 0x1f));
            // Clearing the sign bit keeps the index within 0..12, and (acc2 & 3) + 1 picks the
            // increment 1 to 4.
            counts[((Integer.rotateLeft(acc, 9) ^ seedLocal ^ acc2) & 0x7fffffff) % 13] += (acc2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes seed with state and walks the first 64 characters from last to first, choosing one of
     * four updates per character from bits of mixed.
     */
    public int foldString(String s, int seed) {
        int mixed = seed ^ this.state;
        int reversed = Integer.reverse(mixed);
        int acc = 815917836;
        int acc2 = reversed ^ 0x30a1eb0c;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The shift distance is mixed's own low five bits and & 3 keeps two bits: 3 sets acc2
            // to mixed - c, 2 rotates acc, 1 adds mixed without the bits of 0x1d0 to acc2, 0 XORs
            // acc2.
            int sel = 3 & mixed >> (mixed & 0x1f);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc2 = mixed - c;
                    } else {
                        acc = Integer.rotateRight(acc, acc2 & 0x1f);
                    }
                } else {
                    acc2 += (mixed | mixed) ^ mixed & 0x1d0;
                }
            } else {
                acc2 ^= acc2 + acc2 + ((mixed | acc) ^ mixed & 0x65);
            }
            int current = this.state;
            // Multiplication binds first, then the parenthesised XORs; current is re-read from
            // state each character.
            int step = mixed ^ ((current + acc) * 7 ^ (acc2 ^ current));
            acc = (acc ^ Integer.rotateLeft(step, acc & 0x1f)) - ((acc2 | c) ^ acc2 & 0xd9);
            acc2 = Integer.rotateRight(acc, acc2 & 0x1f) ^ acc2 - step;
            mixed = step + (step ^ acc2);
        }
        return Integer.rotateLeft(acc, 3) ^ mixed ^ acc2;
    }

    /**
     * Copies each entry in input order into a new LinkedHashMap, with the key rewritten as salt +
     * key + a hex suffix from the running mix; the value is copied as its string form.
     */
    public Map<String, String> hashKeyedMap(Map<String, String> map, String salt) {
        int seedLocal = this.state;
        int bits = Integer.bitCount(seedLocal);
        int acc = 815917876;
        int acc2 = bits ^ 0x30a1eb34;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map without looking at salt.
        if (map == null) {
            return out;
        }
        salt = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into "null", so such entries survive with
            // that text.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Reads as seedLocal ^ (((acc + h) * 953) - rotateRight(acc2, seedLocal & 0x1f)).
            int mixed = seedLocal ^ (acc + h) * 953 - Integer.rotateRight(acc2, seedLocal & 0x1f);
            for (int j = 0; j < 2; j++) {
                mixed = (mixed ^ Integer.reverse(acc2)) + acc * acc;
            }
            int step;
            // acc + acc wraps, so the comparison with acc2 can flip for large values.
            if (acc + acc <= acc2) {
                acc2 ^= Integer.bitCount(h);
                step = (acc2 ^ h) - Integer.rotateRight(acc2, this.state & 0x1f);
            } else {
                int current = this.state;
                step = acc ^ (acc2 + current) * 193 - (Integer.highestOneBit(current) ^ acc);
            }
            seedLocal = (Integer.reverseBytes(step) ^ step) - (mixed ^ acc2);
            acc = step - (step >>> (seedLocal & 0x1f));
            // toHexString writes the int as unsigned lowercase hex without leading zeros, e.g. -1
            // gives "ffffffff"; if two entries build the same new key, the later put replaces the
            // earlier, so the output can be smaller than the input.
            String k2 = salt + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - acc2 ^ seedLocal);
            String v2 = String.valueOf(e.getValue());
            out.put(k2, v2);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a packed long; null rows are skipped, each row
     * uses its own length, and each row is read right to left.
     */
    public long foldGrid(int[][] grid) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815917548;
        int acc2 = reversed ^ 0x30a1e9ec;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols is this row's capped length, so cols - 1 - col walks from its last used
                    // column back to column 0.
                    int v = grid[r][cols - 1 - col];
                    int step = (acc + seedLocal) * 75;
                    acc2 = Integer.rotateLeft(step, acc2 & 0x1f) - (acc2 >> (this.state & 0x1f));
                    int merged = step | acc2;
                    // & binds before ^, then & 3 gives 0 to 3: 0 subtracts a mix of the element
                    // from seedLocal, 1 multiplies acc2 by step, 2 subtracts delta from seedLocal,
                    // 3 sets step to seedLocal.
                    int sel = (step & 0x186 ^ merged) & 3;
                    if (sel != 0) {
                        if (sel == 1) {
                            acc2 *= step;
                        } else if (sel != 2) {
                            if (sel != 3) {
                                acc2 += Integer.rotateLeft(seedLocal, v & 0x1f) + (step >>> (step & 0x1f));
                            } else {
                                // step - (step - seedLocal) is seedLocal, so this path sets step
                                // to seedLocal.
                                step -= step - seedLocal;
                            }
                        } else {
                            int delta = (merged ^ acc2 & 0x1bb) + (Integer.bitCount(seedLocal) ^ step);
                            seedLocal -= delta;
                        }
                    } else {
                        int delta = Integer.reverseBytes(v) ^ acc2;
                        seedLocal -= delta;
                    }
                    int[] terms = {Integer.lowestOneBit(seedLocal) ^ step, (acc2 + acc2) * 545};
                    for (int j = 0; j < 2; j++) {
                        // lowestOneBit keeps only the lowest set bit, e.g. 12 gives 4 and 0 gives
                        // 0.
                        acc2 ^= Integer.lowestOneBit(terms[j]) ^ seedLocal;
                    }
                    acc = step ^ acc2;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ seedLocal ^ acc2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales at most 32 doubles like scaleDoubles, with a different integer chain driven by the
     * low 32 bits of each value's bit pattern.
     */
    public double[] warpDoubles(double[] values) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815918296;
        int acc2 = reversed ^ 0x30a1ecd8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                acc -= (acc | v) ^ acc & 0x11;
                seedLocal ^= (acc2 | seedLocal) ^ acc2 & 0x33 ^ seedLocal - acc;
            }
            acc2 -= seedLocal * seedLocal;
            int step = acc - (acc << (acc2 & 0x1f));
            acc = step + seedLocal * step;
            // acc - v == v holds when acc equals 2 * v with wrapping, e.g. v = 3 and acc = 6.
            if (acc - v == v) {
                seedLocal += this.state + acc2 - (acc2 + seedLocal) * 269;
                // acc2 - (v + acc2) leaves acc2 equal to -v.
                acc2 -= v + acc2;
            } else {
                // Subtracting acc + seedLocal - acc2 * acc2 from acc leaves acc = acc2 * acc2 -
                // seedLocal.
                acc -= acc + seedLocal - acc2 * acc2;
            }
            result[i] = values[i] * (((Integer.rotateLeft(acc, 8) ^ seedLocal ^ acc2) & 0x7f) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty pieces; joining the
     * pieces gives that prefix back, and an empty or null string gives an empty array.
     */
    public String[] splitOnMask(String s) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815918479;
        int acc2 = reversed ^ 0x30a1ed8f;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // acc2 - acc2 is 0, so step is acc2 plus seedLocal with the bits of 0x13e cleared.
            int step = acc2 - (acc2 - acc2 - ((seedLocal | seedLocal) ^ seedLocal & 0x13e));
            Integer.lowestOneBit(this.state);
            for (int j = 0; j < 4; j++) {
                // Four passes add 4 * (state + seedLocal) to acc, wrapping.
                acc += this.state + seedLocal;
            }
            // seedLocal ^ seedLocal is 0, so mixed equals acc.
            int mixed = acc ^ (seedLocal ^ seedLocal);
            if (((step | c) ^ step & 0xfe) != step) {
                seedLocal -= seedLocal >> (mixed & 0x1f) ^ ((seedLocal | c) ^ seedLocal & 0x96);
                acc = mixed - (step >> (step & 0x1f));
            } else {
                acc = seedLocal - this.state + (step << (seedLocal & 0x1f));
            }
            acc2 = step - (acc + seedLocal);
            cur.append(c);
            // A piece ends after the current character when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(acc, 27) + acc2 ^ seedLocal) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece, so no character is dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes x with state; the result depends on x only through bitCount(state ^ x) and the
     * rotation distance x & 0x1f.
     */
    public int mixSingle(int x) {
        int mixed = this.state ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x30a1ec39;
        int current = this.state;
        int step = (815918137 + current) * 185 + (mixed ^ bits - current) * bits;
        Integer.highestOneBit(current);
        for (int j = 0; j < 2; j++) {
            // After the loop step equals reverseBytes(bits) ^ bits, whatever value it held before.
            step = Integer.reverseBytes(bits) ^ bits;
        }
        int rotated = Integer.rotateRight(bits, x & 0x1f);
        int latest = this.state;
        int left = rotated + (bits ^ latest);
        int right = bits + (step + bits);
        // Reads as left ^ (rotateLeft(reverse(latest) ^ left ^ right * left, 14) - right).
        return left ^ Integer.rotateLeft(Integer.reverse(latest) ^ left ^ right * left, 14) - right;
    }

    /**
     * Generates min(n, 64) packed longs, none for n <= 0, feeding the loop index into each step.
     */
    public List<Long> expandLongs(int n) {
        int mixed = this.state ^ n;
        int acc = Integer.bitCount(mixed) ^ 0x30a1eae2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int step = acc - (mixed + mixed);
            for (int j = 0; j < 2; j++) {
                // The test fails when step's low five bits are zero, since the shift is then 0,
                // e.g. step = 32, or when step is 0; that path adds to step instead of changing
                // mixed.
                if (step << (step & 0x1f) != step) {
                    mixed ^= (Integer.bitCount(this.state) ^ 0x30a1eae2) - step * 815917794;
                } else {
                    step += mixed ^ step ^ mixed + 815917794;
                }
            }
            acc = (mixed + mixed) * 737;
            int scaled = mixed + (1631835588 + mixed * 815917794);
            // scaled - (scaled + scaled) is -scaled, so mixed becomes -scaled - (acc - i).
            mixed = scaled - (scaled + scaled) - (acc - i);
            // The low half of each packed value is the constant masked to 32 bits, so items differ
            // in the high half only.
            out.add(Long.valueOf((long) (Integer.rotateLeft(815917794, 28) ^ mixed ^ acc) << 32 ^ 815917794 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals for at most 32 ints, adding one packed long per element to a wrapping
     * long sum.
     */
    public long[] accumulateLongs(int[] values) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815918093;
        int acc2 = reversed ^ 0x30a1ec0d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            seedLocal += Integer.highestOneBit(acc) ^ acc ^ (Integer.lowestOneBit(acc) ^ seedLocal);
            int current = this.state;
            // Subtraction binds before &: sel 0 resets seedLocal from state and acc2, 1 subtracts
            // from seedLocal, 2 subtracts from acc, 3 rebuilds acc from seedLocal.
            int sel = acc - current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = (Integer.highestOneBit(current) ^ seedLocal) + (Integer.bitCount(seedLocal) ^ seedLocal);
                    } else {
                        acc -= (seedLocal | acc) ^ seedLocal & 0x30c;
                    }
                } else {
                    seedLocal -= (seedLocal + seedLocal) * 709 + (Integer.reverse(current) ^ seedLocal);
                }
            } else {
                seedLocal = Integer.reverseBytes(current) ^ acc2;
            }
            acc += Integer.rotateRight(acc, seedLocal & 0x1f);
            // round runs 4 down to 1 and enters seedLocal only on the else path.
            for (int round = 4; round > 0; round--) {
                // The bit count (0 to 32) is XORed with acc2 before the signed comparison with 21.
                if ((Integer.bitCount(seedLocal) ^ acc2) >= 21) {
                    seedLocal = acc2 * acc + Integer.rotateRight(seedLocal, acc2 & 0x1f);
                } else {
                    seedLocal += (seedLocal | round) ^ seedLocal & 0x1ce;
                }
            }
            acc2 ^= acc - v + (seedLocal ^ acc2);
            sum += (long) (Integer.rotateLeft(acc, 3) ^ seedLocal ^ acc2) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Emits one character in the range 32 to 95 per character of the first 64, in input order.
     */
    public String encodeChars(String s) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815917767;
        int acc2 = reversed ^ 0x30a1eac7;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step;
            // state ^ seedLocal differs from seedLocal exactly when state is non-zero, so with the
            // initial state 162621 the first branch is taken every time.
            if ((this.state ^ seedLocal) != seedLocal) {
                seedLocal -= acc * seedLocal - (seedLocal + acc2) * 77;
                step = acc2 ^ Integer.rotateLeft(acc2, acc & 0x1f) + Integer.rotateRight(acc2, c & 0x1f);
            } else {
                step = acc2 - Integer.rotateLeft(seedLocal, c & 0x1f);
            }
            int mixed = seedLocal - ((this.state ^ step) - Integer.rotateRight(step, seedLocal & 0x1f));
            int next = acc - (Integer.rotateRight(mixed, c & 0x1f) ^ Integer.rotateRight(mixed, step & 0x1f));
            acc2 = step * next + ((c | mixed) ^ mixed & 0xea);
            // mixed - (mixed + 1) is -1 with wrapping, so seedLocal is -1 after every character.
            seedLocal = mixed - (mixed + 1);
            acc = next - (acc2 + seedLocal) * 65;
            sb.append((char) (((Integer.rotateLeft(acc, 30) + acc2 ^ seedLocal) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales at most 32 doubles like scaleDoubles, using bit counts of state to seed the chain.
     */
    public double[] weightDoubles(double[] values) {
        int seedLocal = this.state;
        int bits = Integer.bitCount(seedLocal);
        int acc = 815918120;
        int acc2 = bits ^ 0x30a1ec28;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // Equality holds for example when seedLocal is 0 or acc is 1, and then only acc2 is
            // updated.
            if (acc * seedLocal != seedLocal) {
                acc = (acc ^ seedLocal - acc + ((seedLocal | acc2) ^ seedLocal & 0x3c2)) - (seedLocal - this.state + (seedLocal + acc2));
            } else {
                acc2 ^= this.state + acc2;
            }
            int step = acc2 ^ this.state + acc + (Integer.bitCount(seedLocal) ^ acc);
            seedLocal = seedLocal - (seedLocal >> (v & 0x1f) ^ acc >>> (seedLocal & 0x1f)) - ((Integer.reverseBytes(step) ^ acc) - (this.state + acc));
            acc2 = ((v | step) ^ step & 0x1e8) - (step + seedLocal) * 837;
            // Factor and divisor follow the same bounds as in scaleDoubles: multiplier 1 to 128,
            // divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 5) - acc2 ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x with state through two conditional rounds and a final fold into one int.
     */
    public int finalizeInt(int x) {
        int mixed = x ^ this.state;
        int acc = Integer.reverseBytes(mixed) ^ 0x30a1ece5;
        // round takes the values 2 and 1 and is compared with acc stripped of the bits of 0x191.
        for (int round = 2; round > 0; round--) {
            if (((acc | acc) ^ acc & 0x191) != round) {
                mixed = ((mixed | acc) ^ acc & 0x318) + (acc >> (acc & 0x1f));
            } else {
                acc -= (Integer.reverse(mixed) ^ mixed) - Integer.rotateLeft(acc, round & 0x1f);
            }
        }
        // acc - acc is 0, so shifted is the constant shifted right, unsigned, by mixed's low five
        // bits.
        int shifted = (815918309 >>> (mixed & 0x1f)) - (acc - acc);
        int current = this.state;
        int sum = acc + shifted + (shifted + current) * 129;
        // Reads as sum - ((sum with bits of 0x17a cleared) - rotateLeft(sum, current & 0x1f)).
        int folded = sum - (((sum | sum) ^ sum & 0x17a) - Integer.rotateLeft(sum, current & 0x1f));
        return mixed ^ Integer.rotateLeft(shifted - (Integer.highestOneBit(folded) ^ folded), 12) - folded;
    }

    /**
     * Scans at most 32 positions and returns the last index whose mixed value equals x, or -1 when
     * none does, including for a null or empty array.
     */
    public int indexOfMatch(int[] values, int x) {
        int mixed = this.state ^ x;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 815917845;
        int acc2 = reversed ^ 0x30a1eb15;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int[] shifts = new int[3];
            int shift = acc2 & 0x1f;
            shifts[0] = acc >> shift;
            shifts[1] = acc2 << (mixed & 0x1f);
            shifts[2] = acc & 0x1a5 ^ (acc | acc);
            for (int j = 0; j < 3; j++) {
                mixed -= Integer.rotateRight(mixed, shifts[j] & 0x1f);
            }
            acc = Integer.rotateRight(acc2, shift);
            int step = acc2 + (mixed * 199 + Integer.rotateLeft(acc2, shift));
            mixed -= (Integer.reverseBytes(acc) ^ step) + (step + mixed) * 527;
            int current = this.state;
            // step - step is 0, so this is step + (mixed - current) + (((mixed + acc) * 681) ^
            // (current ^ acc)).
            acc2 = step - (step - step - (mixed - current)) + ((mixed + acc) * 681 ^ (current ^ acc));
            if ((Integer.rotateLeft(acc, 13) + acc2 ^ mixed) == x) {
                // Later matches overwrite earlier ones, e.g. matches at 2 and 5 return 5.
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Copies each entry into a new LinkedHashMap in input order under extra + key + a hex suffix,
     * and the value as its string form; a null map gives an empty map.
     */
    public Map<String, String> hexKeyedMap(Map<String, String> map, String extra) {
        int seedLocal = this.state;
        Integer.bitCount(seedLocal);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        extra = extra == null ? "" : extra;
        int acc = 815918218;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int current = this.state;
            // acc advances once per entry, so the suffix depends on the entry's position and state
            // rather than on the key text.
            acc ^= (acc + current) * 891;
            // For the first entry seedLocal still equals state, so mixed starts at 0.
            int mixed = seedLocal ^ current;
            if (Integer.rotateLeft(mixed, current & 0x1f) == acc) {
                // Subtracting mixed from itself sets it to 0 on this path.
                mixed -= mixed;
                Integer.reverseBytes(mixed);
                Integer.lowestOneBit(acc);
            } else {
                Integer.rotateRight(mixed, mixed & 0x1f);
            }
            int step = mixed - ((this.state | acc) ^ acc & 0x2fe);
            seedLocal = Integer.lowestOneBit(step) ^ acc;
            // Identical new keys from different entries collapse into one, the later value
            // winning.
            String k2 = extra + k + Integer.toHexString(step ^ (Integer.rotateLeft(acc, 23) ^ seedLocal));
            String v2s = String.valueOf(e.getValue());
            out.put(k2, v2s);
        }
        return out;
    }

    /**
     * Mixes seed with state and runs one round per character of the first 64, returning an int
     * built from acc and mixed.
     */
    public int mixStringInt(String s, int seed) {
        int mixed = seed ^ this.state;
        int acc = Integer.reverse(mixed) ^ 0x30a1ed14;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.highestOneBit(mixed) ^ 0x30a1ed14 ^ (0x30a1ed14 ^ mixed);
                mixed ^= Integer.highestOneBit(this.state);
            }
            // The constant is arithmetically shifted by the character's low five bits, so the
            // character enters here.
            int step = acc - (((mixed | mixed) ^ mixed & 0x19f) + (815918356 >> (c & 0x1f)));
            // Simplifies to 815918356 + (mixed + step) * 9 with wrapping.
            int next = step - (step - 815918356 - (mixed + step) * 9);
            acc = next - (mixed * next - ((next | mixed) ^ next & 0x10f));
            mixed -= (acc | acc) ^ acc & 0x1d8;
        }
        return Integer.rotateLeft(815918356, 21) - acc ^ mixed;
    }

    /**
     * Mixes seed with state and walks the first 64 characters from last to first, using three
     * derived terms per character.
     */
    public int digestString(String s, int seed) {
        int mixed = seed ^ this.state;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 815917697;
        int acc2 = reversed ^ 0x30a1ea81;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] terms = new int[3];
            char c = s.charAt(len - 1 - i);
            mixed = (mixed + acc) * 169;
            acc2 ^= (Integer.reverseBytes(acc) ^ acc) + (acc ^ c);
            // Two shifts: the arithmetic one keeps mixed's sign, while >>> fills acc2 with zeros.
            acc = (mixed >> (acc & 0x1f)) + (acc2 >>> (c & 0x1f));
            terms[0] = Integer.reverse(acc) ^ acc2;
            terms[1] = acc2 << (this.state & 0x1f);
            terms[2] = Integer.rotateLeft(acc2, acc2 & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc2 -= (terms[j] | acc2) ^ acc2 & 0x3ad;
            }
            for (int j = 0; j < 3; j++) {
                // acc2 * acc2 wraps and may be negative, so the signed comparison with mixed can
                // go either way.
                acc2 -= acc2 * acc2 >= mixed ? (this.state | acc) ^ acc & 0x1e1 : this.state * mixed + (mixed - acc);
            }
        }
        return Integer.rotateLeft(acc, 9) + acc2 ^ mixed;
    }

    /**
     * Produces one int per element, at most 32, carrying acc from element to element.
     */
    public int[] transformInts(int[] values) {
        int seedLocal = this.state;
        int bits = Integer.bitCount(seedLocal);
        int acc = 815917977;
        int acc2 = bits ^ 0x30a1eb99;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // seedLocal with the bits of 0x3cd cleared.
            int masked = seedLocal & 0x3cd ^ (seedLocal | seedLocal);
            int step = masked ^ Integer.rotateLeft(masked, acc & 0x1f);
            int next = acc2 + (acc - this.state + (step + acc2));
            if (((acc | v) ^ acc & 0x2d1) != step) {
                int sum = step ^ acc + step;
                step = sum + (Integer.rotateLeft(sum, v & 0x1f) - (acc + acc) * 563);
            } else {
                acc -= step - acc;
            }
            seedLocal = step - (acc + acc);
            // next - (next - v) is v, so acc2 takes the current element.
            acc2 = next - (next - v);
            for (int j = 0; j < 4; j++) {
                // Each pass sets seedLocal to v, and with acc2 also v the addition to acc is 0;
                // the output is then (rotateLeft(acc, 5) + v) ^ v.
                seedLocal -= seedLocal - v;
                acc += seedLocal - acc2;
            }
            out[i] = Integer.rotateLeft(acc, 5) + acc2 ^ seedLocal;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 5 counters, adding 1 to 4 per character; a null or
     * empty string gives all zeros.
     */
    public int[] charHistogram5(String s) {
        int seedLocal = this.state;
        int acc = Integer.bitCount(seedLocal) ^ 0x30a1ea66;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Subtraction binds before ^, so this is seedLocal ^ ((highestOneBit(state) ^
            // seedLocal) - (acc - state)) ^ rotateLeft(815917670, 6).
            int mixed = seedLocal ^ (Integer.highestOneBit(this.state) ^ seedLocal) - (acc - this.state) ^ Integer.rotateLeft(815917670, 6);
            int step = acc + (((mixed | acc) ^ mixed & 0x161) + 679123328);
            int next = step ^ step + c;
            acc = next + ((Integer.reverse(mixed) ^ mixed) + (next + c) * 907);
            int result;
            if ((acc ^ acc) == c) {
                int scaled = mixed - c * 815917670;
                result = scaled ^ acc - acc + Integer.rotateRight(scaled, acc & 0x1f);
            } else {
                result = mixed - mixed * 815917670;
            }
            int current = this.state;
            seedLocal = result - ((0x30a1ea66 ^ current) - (Integer.bitCount(current) ^ acc));
            // Clearing the sign bit keeps the index within 0..4; the increment (acc & 3) + 1 is 1
            // to 4.
            counts[((Integer.rotateLeft(815917670, 5) ^ seedLocal ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap in input order under prefix + key + a hex suffix,
     * and the value as its string form; a null map gives an empty map.
     */
    public Map<String, String> rotateKeyedMap(Map<String, String> map, String prefix) {
        int seedLocal = this.state;
        int acc = Integer.reverseBytes(seedLocal) ^ 0x30a1ebb2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mixed = acc + ((acc ^ 0x30a1ebb2) - Integer.rotateLeft(acc, this.state & 0x1f))
                    ^ Integer.rotateRight(815918002, this.state & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((815918002 + j) * 567 == 10) {
                    mixed += mixed * h;
                } else {
                    seedLocal += (this.state ^ seedLocal) + mixed * j;
                }
            }
            // This offset depends only on state, so it is the same for every entry.
            int offset = 815918002 - this.state;
            acc = Integer.rotateLeft(mixed, seedLocal & 0x1f) + offset;
            // Entries whose new keys coincide collapse into one, the later value winning.
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(815918002, 3) ^ seedLocal ^ acc);
            String v2 = String.valueOf(e.getValue());
            out.put(mapped, v2);
        }
        return out;
    }

    /**
     * Mixes seed with state and runs one round per position of the first 64 characters, returning
     * an int from acc, mixed and acc2.
     */
    public int hashChars(String s, int seed) {
        int mixed = seed ^ this.state;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 815917658;
        int acc2 = reversed ^ 0x30a1ea5a;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int step = acc2 - ((acc | acc2) ^ acc & 0x11b);
            int next = step - (Integer.reverse(mixed) ^ step);
            mixed ^= acc - mixed ^ (acc + acc) * 497;
            acc2 = mixed * next ^ next;
            acc = (acc2 ^ mixed) + (Integer.lowestOneBit(acc2) ^ acc) ^ acc;
            for (int j = 0; j < 4; j++) {
                int shift = acc & 0x1f;
                // A non-negative acc2 never grows under an arithmetic shift, so it always takes
                // the first branch; a negative acc2 takes it only when shift is 0 or acc2 is -1,
                // e.g. -8 >> 2 is -2, which goes to the else path.
                if (acc2 >> shift <= acc2) {
                    acc += this.state * mixed - (Integer.highestOneBit(mixed) ^ mixed);
                } else {
                    mixed = Integer.rotateLeft(acc, shift);
                }
            }
        }
        return Integer.rotateLeft(acc, 18) ^ mixed ^ acc2;
    }

    /**
     * Rescales at most 32 doubles like scaleDoubles, with an inner choice among updates from the
     * low two bits of acc2 * seedLocal.
     */
    public double[] skewDoubles(double[] values) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815918063;
        int acc2 = reversed ^ 0x30a1ebef;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // Compares seedLocal without the bits of 0x3c8 against acc.
            if (((seedLocal | seedLocal) ^ seedLocal & 0x3c8) != acc) {
                acc2 ^= acc - this.state ^ (seedLocal + seedLocal) * 335;
                seedLocal ^= ((acc | seedLocal) ^ acc & 0x11d) - Integer.rotateRight(seedLocal, seedLocal & 0x1f);
            } else {
                acc += Integer.rotateRight(acc2, acc2 & 0x1f);
            }
            // sel 0 leaves acc unchanged (the XOR term is 0), 1 subtracts acc * acc from acc2, 2
            // sets acc to seedLocal, 3 rebuilds acc with a multiply.
            int sel = acc2 * seedLocal & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= Integer.rotateLeft(acc, acc & 0x1f) - (seedLocal << (acc2 & 0x1f));
                        } else {
                            acc = (acc + seedLocal) * 927 - (acc & 0x123 ^ (acc | seedLocal));
                        }
                    } else {
                        acc += seedLocal - acc;
                    }
                } else {
                    acc2 -= acc * acc;
                }
            } else {
                acc ^= seedLocal ^ seedLocal;
            }
            int step = seedLocal - ((acc + acc) * 243 + Integer.rotateRight(seedLocal, seedLocal & 0x1f));
            acc2 -= (acc >>> (v & 0x1f)) - Integer.rotateLeft(acc2, this.state & 0x1f);
            seedLocal = step ^ (v + step) * 735;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 3) ^ seedLocal ^ acc2) & 0x7f) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces, so
     * each piece holds reversed text; for "abc" a cut after 'b' would give "cb" and "a".
     */
    public String[] splitText(String s) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815917859;
        int acc2 = reversed ^ 0x30a1eb23;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step = acc2 ^ seedLocal * seedLocal - (acc2 ^ acc);
            // sel depends on reverse(state) and seedLocal: 0 adjusts step, 1 subtracts from acc, 2
            // rewrites seedLocal, 3 adds to step.
            int sel = (Integer.reverse(this.state) ^ seedLocal) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = seedLocal - acc ^ ((acc | step) ^ acc & 0xa3);
                        } else {
                            step += step + c - ((acc | acc) ^ acc & 0x59);
                        }
                    } else {
                        seedLocal ^= (seedLocal ^ acc) + (acc - seedLocal);
                    }
                } else {
                    acc -= step - c ^ step + acc;
                }
            } else {
                step -= (this.state | seedLocal) ^ seedLocal & 0x28c;
            }
            int mixed = step - step * seedLocal + acc * seedLocal;
            int masked = seedLocal - ((mixed | seedLocal) ^ mixed & 0x282);
            // mixed ^ mixed is 0, so seedLocal becomes masked rotated right by its own low five
            // bits.
            seedLocal = Integer.rotateRight(masked, masked & 0x1f) ^ (mixed ^ mixed);
            acc2 = mixed ^ (acc ^ seedLocal);
            cur.append(c);
            // A piece ends after the current character when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(acc, 20) ^ seedLocal ^ acc2) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one byte per input byte, at most 32, mixing seed with state first.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mixed = seed ^ this.state;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 815918107;
        int acc2 = reversed ^ 0x30a1ec1b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte is sign-extended when used in int arithmetic, so 0xFF acts as -1 in the
            // formulas below.
            byte b = data[i];
            // mixed - mixed is 0, so step equals acc.
            int step = acc - (mixed - mixed);
            int next = step + (Integer.bitCount(mixed) ^ step ^ Integer.rotateRight(mixed, step & 0x1f));
            int sel = Integer.rotateRight(mixed, mixed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed -= Integer.rotateLeft(acc2, next & 0x1f);
                    } else {
                        mixed ^= next - b;
                    }
                } else {
                    int current = this.state;
                    mixed -= (mixed ^ current) - (Integer.highestOneBit(current) ^ acc2);
                }
            } else {
                // acc2 - acc2 is 0, so this path leaves acc2 unchanged.
                acc2 ^= acc2 - acc2;
            }
            int current = this.state;
            mixed += ((acc2 | current) ^ acc2 & 0x239) - (acc2 - next);
            acc = next - (Integer.reverseBytes(current) ^ mixed);
            acc2 ^= (acc2 + mixed) * 793;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) - acc2 ^ mixed);
        }
        return out;
    }

    /**
     * Puts at most 32 elements, in order, into seven buckets keyed 0 to 6; the TreeMap returns
     * keys ascending and each list stores element ^ acc2.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815918068;
        int acc2 = reversed ^ 0x30a1ebf4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = acc2 + (Integer.rotateLeft(acc, seedLocal & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f));
            for (int j = 0; j < 3; j++) {
                acc -= (step | acc) ^ step & 0x26c;
                int current = this.state;
                // Each of the three passes recomputes seedLocal from the freshly reduced acc, so
                // only the last pass's value carries forward.
                seedLocal = acc - current ^ step * current;
            }
            int next = step + ((seedLocal + v) * 757 + (step + seedLocal));
            acc ^= (next + seedLocal) * 165;
            acc2 = next ^ acc - seedLocal + (seedLocal - seedLocal);
            // Sign bit cleared before % 7, so the key is never negative.
            int key = ((Integer.rotateLeft(acc, 5) ^ seedLocal ^ acc2) & 0x7fffffff) % 7;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ acc2);
        }
        return map;
    }

    /**
     * Emits one character in the range 32 to 95 per character of the first 64, read from last to
     * first.
     */
    public String mixText(String s) {
        int seedLocal = this.state;
        Integer.bitCount(seedLocal);
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 815918229;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int masked = (this.state | seedLocal) ^ seedLocal & 0x13b;
            Integer.rotateRight(seedLocal, acc & 0x1f);
            Integer.rotateLeft(seedLocal, masked & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc = acc & 0x1d4 ^ (acc | seedLocal);
            }
            int step = acc - c;
            for (int j = 0; j < 4; j++) {
                int shift = seedLocal & 0x1f;
                // The shift distance is seedLocal's low five bits and stays the same across the
                // four passes unless the else branch changes seedLocal.
                if (masked << shift != step) {
                    step += this.state * step;
                } else {
                    seedLocal = (seedLocal >>> shift) + (Integer.reverseBytes(seedLocal) ^ masked);
                }
            }
            int current = this.state;
            // Reads as (masked * step) ^ ((step + current) * 893).
            int next = masked * step ^ (step + current) * 893;
            acc = step ^ next - step + Integer.rotateLeft(seedLocal, current & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 17) - next ^ seedLocal) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Starts from HashMixer5.hashInt(x) on a new instance each call, XORs in state and mixes
     * further into one int.
     */
    public int hashViaMixer(int x) {
        int mixed = new HashMixer5().hashInt(x) ^ this.state;
        int reversed = Integer.reverse(mixed);
        int acc = 815917934;
        int acc2 = reversed ^ 0x30a1eb6e;
        // mixed + 815917934 * mixed equals mixed * 815917934 + mixed, wrapping.
        int step = mixed + 815917934 * mixed;
        int left = acc2 + (Integer.lowestOneBit(step) ^ acc2 ^ ((acc2 | acc2) ^ acc2 & 0x302));
        // step ^ step is 0, so right depends on state alone until the branch below.
        int right = ((this.state | 0x30a1eb6e) ^ 0x164) + (step ^ step);
        if ((Integer.reverse(right) ^ left) != right) {
            left ^= (right >>> (left & 0x1f)) + (815917934 + left);
            acc = 0x30a1eb6e ^ Integer.rotateLeft(left, left & 0x1f) - 815917890;
        } else {
            right += left >> 14;
        }
        int diff = acc - (right ^ acc);
        return left - right ^ (Integer.bitCount(right) ^ right) ^ right ^ Integer.rotateLeft(diff, 12) + left;
    }

    /**
     * Fills an array of min(length, 32) mixed ints, then orders it with selection sort, largest
     * first when desc is true and smallest first otherwise; a null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int seedLocal = this.state;
        int bits = Integer.bitCount(seedLocal);
        int acc = 815917735;
        int acc2 = bits ^ 0x30a1eaa7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int square = acc * acc ^ (Integer.reverseBytes(this.state) ^ acc2);
            int step = square - (Integer.lowestOneBit(seedLocal) ^ square);
            int masked = (seedLocal | acc2) ^ acc2 & 0x25;
            acc = step + ((masked | step) ^ masked & 0x2c8);
            seedLocal = masked - (masked >>> (masked & 0x1f) ^ (Integer.bitCount(this.state) ^ acc2));
            int next = acc2 - (Integer.rotateLeft(seedLocal, seedLocal & 0x1f) + (acc + seedLocal));
            acc2 = next - this.state * next;
            out[i] = Integer.rotateLeft(acc, 11) ^ seedLocal ^ acc2;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int idx = i + 1; idx < len; idx++) {
                // The comparison is strict, so among equal values the first one found stays best;
                // e.g. descending [3, 7, 5] becomes [7, 3, 5] and then [7, 5, 3].
                if (desc ? out[idx] > out[best] : out[idx] < out[best]) {
                    best = idx;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, carrying acc, acc2 and mixed from byte to
     * byte.
     */
    public byte[] cipherBytes(byte[] data, int seed) {
        int mixed = seed ^ this.state;
        int bits = Integer.bitCount(mixed);
        int acc = 815917952;
        int acc2 = bits ^ 0x30a1eb80;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Integer.reverse acts on the sign-extended int, so a negative byte puts set bits into
            // the low end of the reversed value.
            int step = acc2 - (acc - acc2 - (Integer.reverse(b) ^ acc));
            int next;
            // The special path runs only when mixed exceeds acc by exactly 13, with wrapping.
            if (mixed - acc == 13) {
                mixed -= step * acc ^ (acc + acc) * 395;
                next = acc - Integer.rotateRight(acc, this.state & 0x1f);
            } else {
                int swapped = Integer.reverseBytes(acc) ^ mixed;
                next = Integer.rotateRight(mixed, b & 0x1f) ^ swapped;
            }
            acc = next - Integer.rotateLeft(mixed, mixed & 0x1f);
            acc2 = acc - b;
            mixed -= Integer.rotateLeft(acc, b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ mixed ^ acc2);
        }
        return out;
    }

    /**
     * Puts at most 32 elements into ten buckets keyed 0 to 9; the LinkedHashMap keeps keys in
     * first-seen order, unlike the TreeMap used by the other bucket methods.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int seedLocal = this.state;
        int bits = Integer.bitCount(seedLocal);
        int acc = 815917704;
        int acc2 = bits ^ 0x30a1ea88;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int[] terms = new int[4];
            terms[0] = acc * acc2;
            int current = this.state;
            terms[1] = seedLocal << (current & 0x1f);
            terms[2] = (current + acc) * 181;
            terms[3] = acc2 * seedLocal;
            // Each pass overwrites acc, so after the loop acc equals terms[3] ^ seedLocal (acc2 ^
            // acc2 adds 0).
            for (int j = 0; j < 4; j++) {
                acc = (terms[j] ^ seedLocal) + (acc2 ^ acc2);
            }
            for (int j = 0; j < 3; j++) {
                acc -= (acc ^ v) + ((acc2 | acc) ^ acc2 & 0x275);
                Integer.rotateRight(acc, acc2 & 0x1f);
            }
            int zero = acc2 - acc2;
            // zero is 0, so seedLocal becomes acc * acc2, wrapping.
            seedLocal = zero - ((zero ^ zero) - acc * acc2);
            acc = ((acc2 | v) ^ acc2 & 0x1da) + (Integer.bitCount(seedLocal) ^ seedLocal);
            int key = ((Integer.rotateLeft(acc, 22) + acc2 ^ seedLocal) & 0x7fffffff) % 10;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ acc2);
        }
        return map;
    }

    /**
     * Counts at most 32 strings under keys made of the trimmed string (null counts as "") plus a
     * hex suffix of 0 to 1f from the running mix, keeping first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int seedLocal = this.state;
        int acc = 0x30a1eb8e ^ Integer.bitCount(seedLocal);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null entry hashes as 0 and still advances the mix and the counts.
            int h = s == null ? 0 : s.hashCode();
            acc -= Integer.bitCount(this.state) ^ acc;
            int masked = (seedLocal | acc) ^ acc & 0x379;
            int folded = masked ^ (acc & 0x33e ^ acc ^ masked >> (masked & 0x1f));
            int step = folded - (folded ^ h);
            Integer.rotateLeft(acc, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= (this.state | acc) ^ acc & 0x34f ^ (Integer.reverse(step) ^ acc);
            }
            int last = acc ^ step;
            // last - (step - last) is 2 * last - step.
            seedLocal = last - (step - last);
            String base = arr[i];
            String baseTrim = base == null ? "" : base.trim();
            // The suffix is one or two hex digits, so different inputs can share a key, e.g. "a"
            // with 0x1f and "a1" with 0xf both give "a1f" and count together.
            String key = baseTrim + Integer.toHexString((Integer.rotateLeft(step, 8) - acc ^ seedLocal) & 0x1f);
            Integer prev = map.get(key);
            int curr = 1;
            if (prev != null) {
                curr = 1 + prev.intValue();
            }
            map.put(key, curr);
        }
        return map;
    }

    /**
     * Copies each entry into a new LinkedHashMap in input order under s + key + a hex suffix, and
     * the value as its string form; a null map gives an empty map.
     */
    public Map<String, String> mixKeyedMap(Map<String, String> map, String s) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815918178;
        int acc2 = reversed ^ 0x30a1ec62;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        s = s == null ? "" : s;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mixed = seedLocal ^ (acc ^ Integer.reverseBytes(h));
            int current = this.state;
            acc = mixed + current;
            // With acc just set to mixed + state, sel equals (-state) & 3, the same for every
            // entry; with the initial state 162621 it is 3, so the first branch below runs.
            int sel = mixed - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += current * acc2 + (Integer.lowestOneBit(mixed) ^ acc2);
                    } else {
                        acc = (mixed + mixed) * 555 ^ acc;
                    }
                } else {
                    acc2 -= Integer.rotateLeft(acc, acc2 & 0x1f) ^ Integer.rotateLeft(acc, mixed & 0x1f);
                }
            } else {
                mixed ^= (current + mixed) * 533 + acc * mixed;
            }
            seedLocal = mixed - ((acc + acc2) * 243 + (h + acc) * 75);
            // Identical new keys collapse into one, the later value winning.
            String k2 = s + k + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ seedLocal ^ acc2);
            String v2 = String.valueOf(e.getValue());
            out.put(k2, v2);
        }
        return out;
    }

    /**
     * Mixes seed with state and walks the first 64 characters from last to first, returning an int
     * from acc, mixed and acc2.
     */
    public int foldStringSeeded(String s, int seed) {
        int mixed = seed ^ this.state;
        int reversed = Integer.reverse(mixed);
        int acc = 815918314;
        int acc2 = reversed ^ 0x30a1ecea;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int k = 1; k >= 0; k--) {
                // acc with its lowest set bit cleared, e.g. 12 gives 8, is compared with mixed.
                if ((Integer.lowestOneBit(acc) ^ acc) == mixed) {
                    acc2 = Integer.rotateRight(acc2, c & 0x1f) - (acc2 ^ acc2);
                } else {
                    acc2 -= (acc | k) ^ acc & 0x33e;
                }
            }
            int step = acc2 - (mixed - acc2);
            mixed += (mixed + acc) * 475 + Integer.rotateRight(mixed, acc & 0x1f);
            int next = acc ^ (this.state + step) * 935 - acc * acc;
            int shift = c & 0x1f;
            // The rotation by the character's low five bits picks sel: 0 and 3 change step, 1 and
            // 2 change mixed.
            int sel = Integer.rotateRight(next, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed += step ^ step;
                        } else {
                            step += Integer.rotateLeft(next, step & 0x1f) - (mixed ^ next);
                        }
                    } else {
                        mixed ^= (next + next) * 465 - (mixed - this.state);
                    }
                } else {
                    mixed ^= Integer.rotateLeft(step, shift);
                }
            } else {
                step += Integer.rotateLeft(mixed, shift) - (mixed + next) * 463;
            }
            // With the initial state the shift is 29, so only the low three bits of step reach the
            // top of the added term.
            acc2 = step + (step << (this.state & 0x1f));
            acc = next - ((next ^ acc2) + (mixed >>> (acc2 & 0x1f)));
        }
        return Integer.rotateLeft(acc, 28) ^ mixed ^ acc2;
    }

    /**
     * Runs one round per element over at most the first 32 longs in order and returns acc and the
     * mix packed into one long.
     */
    public long hashLongs(long[] data) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815918337;
        int acc2 = reversed ^ 0x30a1ed01;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            // XORs the high and low halves into one int, as Long.hashCode does.
            int folded = (int) (v ^ v >>> 32);
            int step = acc - ((this.state | acc2) ^ acc2 & 0x2bf);
            // k takes 1 then 0, so the second pass subtracts a smaller multiple of 555.
            for (int k = 1; k >= 0; k--) {
                seedLocal -= ((step | seedLocal) ^ seedLocal & 0x22b) + (acc2 - seedLocal);
                step = (acc2 ^ seedLocal) - (acc2 + k) * 555;
            }
            acc2 += folded * step ^ step << (seedLocal & 0x1f);
            int next = seedLocal + (Integer.reverseBytes(step) ^ acc2);
            int current = this.state;
            acc = step + (acc2 >>> (current & 0x1f) ^ step * step);
            seedLocal = (next + next) * 745 ^ current * acc;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(seedLocal, acc & 0x1f) == acc2) {
                    seedLocal += seedLocal * acc ^ ((acc | acc2) ^ acc & 0x2c1);
                } else {
                    acc2 -= acc2 + acc2;
                }
            }
        }
        // Packed as in foldLongs: high half from the mix, low half from acc without sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 5) - acc2 ^ seedLocal) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces of
     * reversed text, returned as a list.
     */
    public List<String> splitWords(String s) {
        int seedLocal = this.state;
        int bits = Integer.bitCount(seedLocal);
        int acc = 815917595;
        int acc2 = bits ^ 0x30a1ea1b;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step = acc2 ^ ((seedLocal | c) ^ seedLocal & 0x20d) - Integer.rotateLeft(acc, seedLocal & 0x1f);
            int current = this.state;
            int next = step - current + ((acc | current) ^ acc & 0x317);
            // sel 0 reworks next, 1 XORs a rotation of acc into seedLocal, and 2 or 3 rebuilds acc
            // from the character.
            int sel = (acc ^ seedLocal) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = (acc & 0x1ea ^ (acc | acc)) - (Integer.highestOneBit(c) ^ next);
                } else {
                    seedLocal ^= Integer.rotateLeft(acc, c & 0x1f);
                }
            } else {
                next -= Integer.rotateLeft(next, current & 0x1f) + (next - this.state);
            }
            for (int j = 0; j < 4; j++) {
                next ^= (seedLocal | seedLocal) ^ seedLocal & 0x2d2;
            }
            acc += seedLocal * seedLocal;
            acc2 = next - (next * next ^ ((next | next) ^ next & 0x177));
            seedLocal += Integer.bitCount(acc2) ^ acc;
            sb.append(c);
            // A piece ends after the current character when the low two bits of the mix are both
            // clear.
            if (((Integer.rotateLeft(acc, 10) + acc2 ^ seedLocal) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces whose concatenation gives that
     * prefix back.
     */
    public List<String> splitTokens(String s) {
        int reversed = Integer.reverse(this.state);
        int acc = 815918037;
        int acc2 = reversed ^ 0x30a1ebd5;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = (acc2 | acc) ^ acc2 & 0x29c ^ acc2 + c;
            for (int j = 0; j < 4; j++) {
                // Each pass recomputes acc2 from the current step and character, and step then
                // absorbs it.
                acc2 = (step + c) * 933;
                step -= step * acc + (acc2 + acc);
            }
            acc2 += (acc2 >> (acc2 & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 3; round > 0; round--) {
                int next = acc - (acc - this.state ^ step * step);
                acc = next + (((step | next) ^ step & 0x18b) - (step >>> (round & 0x1f)));
            }
            acc ^= acc2 >> (acc & 0x1f) ^ step + acc;
            sb.append(c);
            // A piece ends after the current character when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(acc, 27) + acc2 ^ step) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Produces one int per element, at most 32, using each element's low five bits as a rotation
     * distance.
     */
    public int[] rotateInts(int[] values) {
        int seedLocal = this.state;
        int bits = Integer.bitCount(seedLocal);
        int acc = 815917897;
        int acc2 = bits ^ 0x30a1eb49;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int step = seedLocal + Integer.rotateRight(acc, shift);
            // Simplifies to acc = acc2 + (acc2 ^ acc).
            acc -= acc - acc2 - (acc2 ^ acc);
            // Signed comparison, so any negative step ^ v takes the first branch.
            if ((step ^ v) < 15) {
                step += (step | acc2) ^ step & 0x340;
                acc2 += (acc2 | v) ^ acc2 & 0x1e9;
            } else {
                acc = Integer.rotateRight(step, shift) - (Integer.lowestOneBit(this.state) ^ step);
            }
            int next = acc2 - ((this.state ^ acc2) - ((step | acc2) ^ step & 0x240));
            for (int j = 0; j < 4; j++) {
                next -= acc * v - (acc + next) * 177;
                step -= next + next;
            }
            seedLocal = step - (step - next ^ acc * next);
            // acc2 is next times the element, so an element of 0 makes acc2 zero for the next
            // round.
            acc2 = next * v;
            out[i] = Integer.rotateLeft(acc, 5) - acc2 ^ seedLocal;
        }
        return out;
    }

    /**
     * Runs one round per element over at most the first 32 longs from last to first, folding each
     * long's halves into acc, and returns a packed long.
     */
    public long foldLongsReverse(long[] data) {
        int seedLocal = this.state;
        int reversed = Integer.reverseBytes(seedLocal);
        int acc = 815918466;
        int acc2 = reversed ^ 0x30a1ed82;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            acc -= seedLocal - (int) (v ^ v >>> 32);
            int step = acc2 - (((acc2 | seedLocal) ^ acc2 & 0x3bb) + (acc2 + seedLocal));
            // step - step is 0, so next is seedLocal ^ (acc << (step & 0x1f)).
            int next = seedLocal - (step - step) ^ acc << (step & 0x1f);
            seedLocal = next - (next + acc) * 161;
            acc2 = step + Integer.rotateLeft(step, acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 8) - acc2 ^ seedLocal) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales at most 32 doubles like scaleDoubles, with the rotation distance taken from each
     * value's low bit-pattern bits.
     */
    public double[] normalizeDoubles(double[] values) {
        int seedLocal = this.state;
        int reversed = Integer.reverse(seedLocal);
        int acc = 815917675;
        int acc2 = reversed ^ 0x30a1ea6b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int shift = v & 0x1f;
            seedLocal = (Integer.bitCount(seedLocal - Integer.rotateLeft(seedLocal, shift)) ^ acc) + acc * v;
            int step = acc ^ (Integer.rotateLeft(acc2, shift) ^ (this.state + acc) * 725);
            for (int j = 0; j < 2; j++) {
                acc2 += (acc2 | acc2) ^ acc2 & 0xfa;
            }
            for (int j = 0; j < 4; j++) {
                // seedLocal and shift do not change inside this loop, so every pass computes the
                // same step, and acc2 ends as seedLocal - 3.
                step = Integer.rotateRight(seedLocal, shift) - (seedLocal << (this.state & 0x1f));
                acc2 = seedLocal - j + (step ^ step);
            }
            acc2 ^= step + v;
            acc = seedLocal + seedLocal;
            // Same bounds as scaleDoubles: multiplier 1 to 128 and divisor at least 1, so each
            // output keeps its input's sign.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 5) + acc2 ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }
}
