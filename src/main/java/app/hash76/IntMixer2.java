/*
 * Turns ints, longs, doubles, strings, string arrays, maps and small grids into deterministic
 * mixed outputs. Each method starts its own local state words from the public seed field plus
 * fixed constants, then stirs each input element into them with wrapping int arithmetic, shifts,
 * rotations and bit reversals. No method writes a field, so calls do not affect one another, and
 * assigning seed changes every later result at once. Inputs are cut to a bounded prefix (32 array
 * entries, 64 characters, 16 by 16 grid cells, 64 generated longs), and null inputs are treated as
 * empty. Several methods share the same final steps: packing two ints into one long, a small
 * modulus or mask for keys and characters, and a Euclidean loop on derived values.
 */
package app.hash76;

import app.hash80.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped in length (arrays at 32 or 16 entries, strings at 64 characters).
 */
public final class IntMixer2 {
    /**
     * Every method below reads this as the starting point of its state. It is public and not
     * final, so a caller that reassigns it changes all later results from this instance.
     */
    public int seed = 843739;
    public final long magic;

    /**
     * Only sets magic. seed keeps its field initializer, so every freshly built instance starts
     * from the same seed.
     */
    public IntMixer2() {
        this.magic = 255611151L;
    }

    /**
     * Groups the first 32 values into at most three buckets keyed 0, 1 or 2, picked from the mixed
     * state after each element. The stored entry is value ^ z, not the input itself. A null or
     * empty array gives an empty map. Because the map is a TreeMap, iteration runs in ascending
     * key order. Each element updates x, y and z, so the bucket of an element depends on every
     * earlier one.
     */
    public Map<Integer, List<Integer>> bucketizeByModulo(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255611859;
        int z = reversed ^ 0xf3c53d3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The shift binds tighter than ^, so this is x minus ((x >> (y & 31)) ^ (y ^ value)).
            // All int arithmetic here wraps modulo 2^32 without raising an error.
            int t = x - (x >> (y & 0x1f) ^ (y ^ value));
            int rounds = 3;
            // The do-while with rounds starting at 3 runs the body three times, because --rounds
            // is tested after each pass (3 to 2 to 1 to 0).
            do {
                if ((Integer.bitCount(y) ^ t) < t) {
                    z += z >> (seed & 0x1f);
                } else {
                    z = seed * t;
                }
            } while (--rounds > 0);
            // Multiplication binds before &, so this keeps the low two bits of t * value, giving 0
            // to 3. For example, a product ending in binary 10 picks branch 2.
            int branch = t * value & 3;
            int delta;
            // Branch 0 adds t shifted right by its own low five bits to y. Branches 1 and 2 each
            // add a different u - v difference to y. Branch 3 folds t, z, seed and y into z and
            // leaves y alone.
            if (branch != 0) {
                int u;
                int v;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = z * y;
                        } else {
                            z += (t ^ z) + (seed + y) * 45;
                        }
                    } else {
                        u = t * y;
                        v = seed ^ y;
                        delta = u - v;
                        y += delta;
                    }
                } else {
                    // & binds tighter than ^, so u is (z | y) ^ (z & 0x381); the same reading
                    // holds for every "(a | b) ^ a & mask" pattern in this class.
                    u = (z | y) ^ z & 0x381;
                    v = z - y;
                    delta = u - v;
                    y += delta;
                }
            } else {
                delta = t >> (t & 0x1f);
                y += delta;
            }
            x = t + ((Integer.reverseBytes(z) ^ t) + Integer.rotateLeft(z, seed & 0x1f));
            z ^= x - y ^ z >> (x & 0x1f);
            y ^= y << (seed & 0x1f);
            // Clearing the sign bit before % 3 keeps the key nonnegative, since Java's % on a
            // negative int gives -1 or -2. For a mixed value of -7 the mask gives 0x7ffffff9 =
            // 2147483641, and 2147483641 % 3 = 1.
            int key = ((Integer.rotateLeft(y, 14) - z ^ x) & 0x7fffffff) % 3;
            // Creates a bucket list the first time a key is seen, so keys that no element maps to
            // never appear in the result.
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(value ^ z);
        }
        return out;
    }

    /**
     * Combines two ints into one int. The opening b ^ a ^ seed does not depend on argument order,
     * but branches 1 and 3 below use a by itself, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int y = 255611575;
        int z = reversed ^ 0xf3c52b7;
        // Shifting left by 23 keeps only the low nine bits of z, moved into bits 23 to 31, before
        // the subtraction.
        int w = mixed - (z << 23);
        int rounds = 3;
        do {
            // Each pass assigns y from w and z or from seed and w. The rotated y, compared with
            // the current rounds value 3, 2 or 1, decides which form the next pass uses.
            if (Integer.rotateLeft(y, seed & 0x1f) < rounds) {
                y = w * z;
            } else {
                y = (seed + w) * 647;
            }
        } while (--rounds > 0);
        int u = z - ((y | z) ^ y & 0x2d9);
        int v = y * u ^ (Integer.reverse(u) ^ w);
        int s = seed;
        int d = u - s;
        // Parsed as ((v | s) ^ (v & 0x17a)) & 3. Branch 1 subtracts a rotation of w plus a ^ w
        // from w, branch 2 replaces d with w ^ s, and branch 3 sets w to d + a.
        int branch = ((v | s) ^ v & 0x17a) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        w -= Integer.highestOneBit(a) ^ d;
                    } else {
                        w = d + a;
                    }
                } else {
                    d = w ^ s;
                }
            } else {
                w -= Integer.rotateRight(w, d & 0x1f) + (a ^ w);
            }
        } else {
            d ^= d ^ d;
        }
        // The call binds first and - binds before ^, so the result is (rotateLeft(v, 27) - d) ^ w.
        return Integer.rotateLeft(v, 27) - d ^ w;
    }

    /**
     * Cuts the first 64 characters of text into consecutive non-empty pieces. A piece ends after a
     * character whenever bit 2 of the mixed state is clear. Joining the pieces gives back exactly
     * those characters. Null or empty text yields an empty list. Where the cuts fall depends on
     * seed and on all earlier characters, not on character classes such as spaces.
     */
    public List<String> splitChunks(String text) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255611170;
        int z = reversed ^ 0xf3c5122;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            // Only the low five bits of c reach the state, as a rotation distance. Characters that
            // agree in those bits, such as 'a' (97) and 'A' (65), which both end in 00001, rotate
            // x by the same amount.
            int t = z + (Integer.rotateLeft(x, c & 0x1f) - Integer.rotateLeft(y, y & 0x1f));
            int u = x ^ ((x | x) ^ x & 0x21b);
            z = t - ((u | t) ^ u & 0x2ef);
            if (z * u < 14) {
                z ^= u << (y & 0x1f);
            } else {
                y = (y | z) ^ z & 0x20f ^ (Integer.reverse(1) ^ u);
            }
            y ^= (y + u) * 663 ^ u - z;
            int rounds = 4;
            // Four passes. Each compares z - u with y and rewrites y, so later passes see the y
            // that earlier ones produced.
            while (rounds > 0) {
                if (z - u < y) {
                    y = z ^ z;
                } else {
                    y -= z ^ u;
                }
                --rounds;
            }
            x = u - (z - y);
            current.append(c);
            // the mixed state decides where a chunk ends
            if (((Integer.rotateLeft(y, 6) ^ x ^ z) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last piece that the bit test did not close. Without it the trailing
        // characters would be lost. The length check keeps empty strings out of the list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 entries. Each input is multiplied by (k + 1) / (|z| + 1),
     * where k is a 7-bit value from 0 to 127 taken from the state, and x, y and z carry from one
     * element to the next.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611842;
        int z = reversed ^ 0xf3c53c2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = y ^ z - y;
            x += z + x;
            int u = t + ((x ^ x) - (Integer.bitCount(x) ^ t));
            y = u + (u - z);
            int s = seed;
            z += x - s;
            if (s + z >= y) {
                x = y ^ y;
                z ^= z * x;
            } else {
                y += y;
            }
            // The divisor is at least 1, so nothing divides by zero. Casting z to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of leaving it negative.
            // Example: with k = 3 and z = -1 the factor is 4 / 2 = 2. NaN or infinite inputs
            // follow the usual IEEE 754 rules.
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 1) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose step leaves the mixed
     * state equal to target. It returns -1 when none does or when the array is null or empty.
     * target is also xored into the start state, and the state carries across elements, so a match
     * at one index depends on the target and on all earlier values.
     */
    public int findIndexMatch(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int y = 255611495;
        int z = reversed ^ 0xf3c5267;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Multiplication binds before &, so this picks the low two bits of (z + z) * 93 as the
            // branch.
            int branch = (z + z) * 93 & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z = x >> (x & 0x1f);
                    } else {
                        y -= Integer.rotateLeft(x, z & 0x1f) - (Integer.lowestOneBit(x) ^ z);
                    }
                } else {
                    t = z * y ^ (y ^ z);
                    x ^= t;
                }
            } else {
                t = Integer.rotateLeft(y, x & 0x1f) + (Integer.reverseBytes(y) ^ z);
                x ^= t;
            }
            x += y * y;
            z -= (y + y) * 945;
            int u = y ^ (Integer.reverse(z) ^ y);
            y = u ^ u + x - (x ^ z);
            // Four rounds mix value into y through (y | value), then subtract y shifted right by
            // the round number 0 to 3 from x.
            for (int round = 0; round < 4; round++) {
                y += (y | value) ^ y & 0xd0 ^ y * x;
                x -= y >> (round & 0x1f);
            }
            if ((Integer.rotateLeft(y, 31) + z ^ x) == target) {
                // There is no break, so a later match overwrites an earlier one and the method
                // returns the last matching index.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives two positive longs from a and b plus mixed bits, takes their greatest common divisor
     * with Euclid's algorithm, and xors that divisor with a final int mix. Each operand is |a| or
     * |b| plus 1 to 256, so both start at 1 or more and the loop ends.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int u = Integer.reverseBytes(mixed) ^ 0xf3c5326;
        int v = 255611686 - ((0xf3c5326 | a) ^ 0x320);
        int s = seed;
        int w = u - ((mixed >> (s & 0x1f)) + (v >> (u & 0x1f)));
        int q = s * w - ((v ^ w << (s & 0x1f)) + a) * 251;
        int rounds = 3;
        while (rounds > 0) {
            int remaining = rounds - 1;
            mixed = Integer.bitCount(w) ^ q;
            q += ((seed | w) ^ w & 0xb7) - (q + remaining) * 163;
            rounds = remaining;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // Math.abs((long) -2147483648) is 2147483648. Adding (mixed & 0xff) + 1 puts 1 to 256 on
        // top, so for a = 0 and mixed & 0xff = 5, first is 6.
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclidean algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous holds the gcd here. The minus binds before ^, giving mixed ^
                // (rotateLeft(q, 11) - w). That int is sign-extended when xored with the long, so
                // a negative mix flips all 32 high bits of the result.
                return previous ^ (mixed ^ Integer.rotateLeft(q, 11) - w);
            }
            second = previous % first;
        }
    }

    /**
     * The same last-match index search with its own mixing. It returns -1 for a null or empty
     * array or when no position reaches target, and the state, seeded with target, carries across
     * elements.
     */
    public int findIndexAlt(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 255611993;
        int z = reversed ^ 0xf3c5459;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = x + Integer.rotateRight(x, y & 0x1f);
            int u = Integer.reverse(z) ^ y;
            int s = seed;
            int w = t ^ (u ^ y + s);
            // w * y & 3 picks 0 to 3. Branch 1 folds w and z into y, branch 2 xors y into w, and
            // branch 3 xors value and z into w.
            int branch = w * y & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y += s * z;
                        } else {
                            w ^= value ^ z;
                        }
                    } else {
                        w ^= y;
                    }
                } else {
                    y ^= (w | z) ^ w & 0x3d7;
                }
            } else {
                w += y - y;
            }
            z *= y;
            // Two passes. Each either xors w with a rotation of itself or moves z by w + y,
            // depending on whether w + y reaches z as a signed int.
            while (rounds > 0) {
                int sum = w + y;
                if (sum >= z) {
                    w ^= Integer.rotateRight(w, w & 0x1f);
                } else {
                    z += sum - ((z | z) ^ z & 0x1ff);
                }
                --rounds;
            }
            x = w - (y << (z & 0x1f));
            if ((Integer.rotateLeft(y, 5) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes the first 32 longs into one long, packing a final mix into the high half and the
     * state word y into the low half. A null or empty array returns the packing of the start
     * state.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255611217;
        int z = reversed ^ 0xf3c5151;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds a long to an int by xoring its two halves: 0x0000000500000003 gives 5 ^ 3 = 6.
            // The unsigned shift keeps the sign from smearing, and longs with equal folds, such as
            // 0 and 0x0000000100000001, feed the same int into the state.
            int folded = (int) (value ^ value >>> 32);
            int t = (Integer.reverseBytes(y) ^ x) - z * y;
            int u = y - (Integer.rotateLeft(t, folded & 0x1f) ^ x << (y & 0x1f));
            y = Integer.rotateRight(t, seed & 0x1f) + u * x ^ u;
            int v = t - (y + t - (x - folded));
            // The test is false exactly when (y - 1) * folded wraps to 0, for example when folded
            // is 0 or y is 1. Those steps take the shorter else arm.
            if (y * folded != folded) {
                z = v + ((v + v) * 395 - (folded + y));
                y += z + y;
            } else {
                z = v - (x - x + (x ^ v));
            }
            x = (y >> (y & 0x1f)) - (seed + z) * 637;
        }
        // << binds before ^ and & binds before ^, so this is ((long) mix << 32) ^ (y &
        // 0xffffffffL). The mask stops a negative y from sign-extending into the high half: for y
        // = -1 the low 32 bits are all ones and the high half is still the mix.
        return (long) (Integer.rotateLeft(y, 23) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one derived int per input position, up to 32, and then sorts them. An input affects
     * the result only through its low five bits, used as a rotation distance, so replacing 1 with
     * 33 at the same position leaves the output unchanged. A null or empty array gives an empty
     * array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int y = 0xf3c5264 ^ Integer.bitCount(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = y - Integer.rotateRight(y, y & 0x1f);
            int u = Integer.reverse(x) ^ x;
            int v = x - ((seed | x) ^ x & 0x24e);
            int shift = u & 0x1f;
            int w = t + (Integer.rotateLeft(u, shift) - Integer.rotateRight(u, shift));
            x = v - ((Integer.reverse(w) ^ u) - Integer.rotateLeft(w, seed & 0x1f));
            y = w + (Integer.rotateLeft(w, value & 0x1f) - (w - u));
            out[idx] = Integer.rotateLeft(u, 14) ^ x ^ y;
        }
        // selection sort, ascending unless descending is requested
        for (int i = 0; i < count; i++) {
            // For position i, best ends at the smallest entry in out[i..count-1], or the largest
            // when descending. The strict comparison keeps the first of equal entries. After the
            // swap, out[0..i] is final. With at most 32 entries, this costs at most 496
            // comparisons.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is minus the sum of the packed longs made for elements 0..i.
     * The long subtraction wraps on overflow. A null or empty array gives an empty array.
     */
    public long[] accumulate(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 255611194;
        int z = bits ^ 0xf3c513a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = z + ((z + z) * 839 + Integer.rotateRight(x, seed & 0x1f));
            int s = seed;
            z = t - (t - s - (x & 0xfc ^ (x | x)));
            int u = x ^ x + value;
            // y - z > z is evaluated on wrapped ints, so for large values it does not behave like
            // y > 2z.
            if (y - z > z) {
                z = Integer.rotateLeft(z, value & 0x1f) - (y - y);
                x = u ^ (y >>> (z & 0x1f)) - ((y | y) ^ y & 0x205);
            } else {
                x = u - (s + u);
            }
            // Four passes each xor into y a term built from y, x and z, so x and z reach y four
            // times before packing.
            for (int round = 0; round < 4; round++) {
                y ^= (y | y) ^ y & 0x278 ^ (x ^ z);
            }
            // Packs rotateLeft(y, 13) - z ^ x into the high 32 bits and y, masked to unsigned,
            // into the low 32 bits, then subtracts that long from acc.
            acc -= (long) (Integer.rotateLeft(y, 13) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns the last position, among the first 32, at which the mixed state equals target, or
     * -1. target seeds x, and the state carries from position to position.
     */
    public int findSlot(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 255612147;
        int z = bits ^ 0xf3c54f3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // x += x + x triples x modulo 2^32; z ^= z + z mixes z with its own double.
            x += x + x;
            z ^= z + z;
            y = (Integer.bitCount(seed) ^ y) - (y & 0x94 ^ (y | y));
            Integer.rotateRight(z, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                z ^= ((z | z) ^ z & 0x33f) - (y + x);
            }
            if ((Integer.rotateLeft(y, 3) + z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Spreads weights over ten buckets. For each of the first 64 characters, one bucket chosen by
     * the state gets 1 to 4 added, taken from the low two bits of z. The array always has length
     * 10, and null or empty text leaves every bucket at 0.
     */
    public int[] countChars(String text) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 255612107;
        int z = bits ^ 0xf3c54cb;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            int t = z * z;
            if ((t + t) * 767 <= t) {
                z = t + ((t | c) ^ t & 0x294);
                Integer.rotateRight(y, seed & 0x1f);
            } else {
                z = (t | y) ^ y & 0x2b1 ^ (Integer.reverseBytes(t) ^ x);
            }
            int s = seed;
            x ^= x - s + (x << (s & 0x1f));
            y = x + c;
            // Clearing the sign bit before % 10 keeps the index in 0..9. The weight (z & 3) + 1 is
            // 1 when z ends in binary 00 and 4 when it ends in 11, so all buckets together sum to
            // between 1 and 4 times the number of characters read.
            buckets[((Integer.rotateLeft(y, 8) - z ^ x) & 0x7fffffff) % 10] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has
     * min(text.length(), 64) characters, each in the range 32 to 95. A character enters the state
     * only through its low five bits, as a rotation distance.
     */
    public String transformString(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611329;
        int z = reversed ^ 0xf3c51c1;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            int t = y + (seed + z + Integer.rotateRight(z, c & 0x1f));
            int shift = z & 0x1f;
            int w = t ^ z >> shift;
            int rounds = 3;
            // Three passes. Each either gives w a term from z and seed or moves x by a rotation of
            // z, chosen by comparing ((x | s) ^ (x & 0x375)) with w.
            while (rounds > 0) {
                int s = seed;
                if (((x | s) ^ x & 0x375) >= w) {
                    w ^= (z ^ s) + (s + z);
                } else {
                    x -= Integer.rotateRight(z, shift);
                }
                --rounds;
            }
            x = ((x | w) ^ w & 0x397) + ((w | z) ^ w & 0x393);
            y = w - ((seed | w) ^ w & 0x2dc ^ z >>> (w & 0x1f));
            // & 0x3f keeps six bits (0 to 63), and + 32 moves them into printable ASCII: 0 becomes
            // a space and 63 becomes an underscore.
            out.append((char) (((Integer.rotateLeft(y, 16) - z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same structure as gcdHash with different mixing. The operands are |a| and |b|, each
     * increased by 1 to 256 from mixed and w, and the gcd is xored with a final int mix.
     */
    public long gcdLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int u = Integer.reverseBytes(mixed) ^ 0xf3c5364;
        int v = (255611748 + mixed) * 95 + (255611748 - u);
        int rounds = 1;
        while (rounds > 0) {
            if ((v ^ mixed) < v) {
                mixed ^= Integer.highestOneBit(u) ^ v ^ v + u;
            } else {
                u += Integer.reverse(mixed) ^ mixed;
            }
            --rounds;
        }
        int w = Integer.rotateLeft(v, mixed & 0x1f) - seed * v ^ v;
        int q = u - (mixed - u);
        for (int round = 0; round < 2; round++) {
            q = (mixed | mixed) ^ mixed & 0x314;
        }
        // >>> and + both bind before ^, so r is (q + (lowestOneBit(q) ^ mixed)) ^ (w >>> (w &
        // 31)).
        int r = q + (Integer.lowestOneBit(q) ^ mixed) ^ w >>> (w & 0x1f);
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclidean algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous is the gcd. rotateLeft(w, 8) - r binds before the ^, and the int is
                // sign-extended into the long.
                return previous ^ (mixed ^ Integer.rotateLeft(w, 8) - r);
            }
            second = previous % first;
        }
    }

    /**
     * Like accumulate, but combines with xor. out[i] is the xor of the packed longs for elements
     * 0..i, so out[i] ^ out[i - 1] gives back element i's packed long.
     */
    public long[] xorAccumulate(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611586;
        int z = reversed ^ 0xf3c52c2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 2;
            while (rounds > 0) {
                // Parsed as y += (z + y == z) ? ... : .... Under wrapping arithmetic, z + y == z
                // holds exactly when y is 0, so the first arm runs only then. In the second arm,
                // seed + y binds before the ^.
                y += z + y == z ? (Integer.reverseBytes(value) ^ y) - (y - x) : seed + y ^ ((x | z) ^ x & 0x280);
                --rounds;
            }
            int t = z ^ value * y;
            z = t + (t >> (x & 0x1f));
            y ^= z - seed;
            acc ^= (long) (Integer.rotateLeft(y, 4) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix 0 to 1f
     * from the state. Equal strings can land under different keys, and the counts always add up to
     * the number of elements read. A null entry counts under the empty string plus a suffix.
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611540;
        int z = reversed ^ 0xf3c5294;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = values[idx];
            if (item != null) {
                item.hashCode();
            }
            int t = z + y - Integer.rotateLeft(x, seed & 0x1f);
            x ^= y * x ^ (Integer.highestOneBit(y) ^ t);
            int rounds = 2;
            do {
                int u = y - ((y | y) ^ y & 0x96);
                y = u + (u + u) * 131;
            } while (--rounds > 0);
            z = Integer.rotateRight(t, x & 0x1f) ^ (y ^ t);
            String raw = values[idx];
            // toHexString of a 5-bit value gives one or two lowercase digits, "0" through "1f".
            // Keys from different strings can merge: "x1" with suffix "f" and "x" with suffix "1f"
            // both give "x1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 26) ^ x ^ z) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Emits one character in 32 to 95 for each of the first 64 input characters, so the output
     * length is min(text.length(), 64). y and z carry across characters.
     */
    public String scrambleString(String text) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255612031;
        int z = reversed ^ 0xf3c547f;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            y ^= Integer.bitCount(y) ^ z;
            for (int round = 0; round < 3; round++) {
                x += y + y;
            }
            // x ^ c ^ x cancels the old x, so after this line x equals the character code.
            x ^= c ^ x;
            int rounds = 3;
            while (rounds > 0) {
                int remaining = rounds - 1;
                // Checked with remaining 2, 1 and 0 on the three passes. The first arm xors z - y
                // into y, and the else arm grows z by z + x.
                if ((z + remaining) * 763 == remaining) {
                    y ^= z - y;
                } else {
                    z += z + x + (y ^ y);
                }
                rounds = remaining;
            }
            // >>> binds before ^, so the first term is z ^ (y >>> (z & 31)), and then two rotated
            // or shifted forms of y are added.
            z = (z ^ y >>> (z & 0x1f)) + (Integer.rotateLeft(y, seed & 0x1f) + (y << (y & 0x1f)));
            out.append((char) (((Integer.rotateLeft(y, 27) ^ x ^ z) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Running negated sum like accumulate. Each packed long has rotateLeft(y, 10) + z ^ x in the
     * high half and y in the low half.
     */
    public long[] chainLongs(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 255612118;
        int z = bits ^ 0xf3c54d6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateLeft(z, z & 0x1f);
            for (int round = 0; round < 3; round++) {
                y += Integer.rotateRight(y, x & 0x1f);
            }
            int t = z - (z + x) * 777;
            int u = y - ((t + t) * 753 + (y >>> (value & 0x1f)));
            z = (u << (t & 0x1f)) - (x - value);
            y = u + (z - u ^ x << (u & 0x1f));
            int rounds = 4;
            // Four passes of the do-while, each pulling x down by terms of z, y and x's lowest set
            // bit.
            do {
                x = x - ((Integer.lowestOneBit(x) ^ z) + (z ^ x)) - (z - y);
            } while (--rounds > 0);
            acc -= (long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Running sum of packed longs. The low half of each long is t and the high half is
     * rotateLeft(t, 24) ^ x ^ y.
     */
    public long[] mixLongs(int[] values) {
        int x = seed;
        int y = 0xf3c5428 ^ Integer.reverse(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            // A fresh four-entry array for each element. Entry r gives the rotation distance for
            // round r below, and all entries are computed before y starts to change.
            int[] shifts = new int[4];
            int value = values[idx];
            int t = (Integer.highestOneBit(x) ^ y) - (y + value) * 791;
            int u = x & 0x1c3 ^ (x | value);
            shifts[0] = y >>> (y & 0x1f);
            shifts[1] = u << (t & 0x1f);
            shifts[2] = Integer.rotateRight(u, u & 0x1f);
            shifts[3] = t ^ y;
            for (int round = 0; round < 4; round++) {
                y ^= ((t | t) ^ t & 0x8d) - Integer.rotateRight(u, shifts[round] & 0x1f);
            }
            x = t * t - (value + t);
            // Parsed as acc += (t & 0xffffffffL) ^ ((long) mix << 32). Masking t keeps its sign
            // from filling the high half.
            acc += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 24) ^ x ^ y) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns one derived int per input position, up to 32, each taken from the state right after
     * that element. Nothing is sorted or accumulated.
     */
    public int[] mixInts(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 255611648;
        int z = bits ^ 0xf3c5300;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = x ^ y ^ Integer.rotateRight(y, y & 0x1f) + (z - value);
            x = t - (t + value + ((t | y) ^ t & 0xa));
            z ^= (x | z) ^ x & 0x1be ^ z + z;
            int s = seed;
            y += ((z | s) ^ z & 0xfe) - Integer.rotateRight(z, s & 0x1f);
            int branch = (x ^ x) & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    x -= (y ^ z) + (z + z);
                } else {
                    z = (value + y) * 827;
                }
            } else {
                int current = seed;
                z += Integer.bitCount(current) ^ x ^ (x + current) * 405;
            }
            while (rounds > 0) {
                if (y - y == 18) {
                    z ^= (seed | y) ^ y & 0x197 ^ x * x;
                } else {
                    z = Integer.lowestOneBit(z) ^ y;
                }
                --rounds;
            }
            // Parsed as (rotateLeft(y, 30) + z) ^ x.
            out[idx] = Integer.rotateLeft(y, 30) + z ^ x;
        }
        return out;
    }

    /**
     * Mixes one int with seed into an int. value enters both the start state and, through its
     * lowest set bit, the final expression: for value 12 that bit is 4, and for 0 it is 0.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int z = Integer.reverseBytes(x) ^ 0xf3c5227;
        // Four rounds feed rotations and shifts of x into z, each distance taken from the low five
        // bits of the other word.
        for (int round = 0; round < 4; round++) {
            z += Integer.rotateLeft(x, z & 0x1f) ^ z << (x & 0x1f);
            x += x ^ x;
        }
        // t and u depend only on seed, not on value, so they are the same on every call to one
        // instance.
        int t = Integer.lowestOneBit(seed) ^ 0xf3c5227;
        int u = t - ((Integer.highestOneBit(t) ^ t) - (seed ^ t));
        return Integer.rotateLeft(Integer.lowestOneBit(value) ^ u ^ (0xf3c5227 ^ Integer.lowestOneBit(z)), 1) - z ^ u;
    }

    /**
     * Walks the first 64 characters from last to first and emits one character in 32 to 95 per
     * input character, in processing order. A character contributes only its low five bits, as a
     * rotation distance.
     */
    public String scrambleReversed(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611300;
        int z = reversed ^ 0xf3c51a4;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // count - 1 - idx reads the prefix backwards: for "abc" it visits 'c', 'b', 'a'. For
            // text longer than 64, the reversal covers the first 64 characters, not the last 64.
            int shift = text.charAt(count - 1 - idx) & 0x1f;
            int t = x - (y * y + Integer.rotateRight(x, shift));
            int s = seed;
            int u = y - ((t ^ s) + (s ^ t));
            int rounds = 3;
            while (rounds > 0) {
                int both = z | z;
                if ((z & 0x1d6 ^ both) < z) {
                    t ^= both ^ z & 0x26a;
                } else {
                    z ^= u >> (seed & 0x1f);
                }
                --rounds;
            }
            int current = seed;
            int v = u + (t - current + ((u | z) ^ u & 0x253));
            x = t ^ current + z - Integer.rotateRight(z, shift);
            y = v ^ Integer.rotateRight(v, seed & 0x1f);
            out.append((char) (((Integer.rotateLeft(y, 17) - z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters of value, front to back, starting from salt ^ seed. Null is
     * treated as the empty string, which returns the mix of the starting words.
     */
    public int hashStr(String value, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 255611489;
        int z = reversed ^ 0xf3c5261;
        if (value == null) {
            value = "";
        }
        int count = Math.min(value.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char c = value.charAt(idx);
            int t = x ^ z * x - (x - x);
            x = t + (y * t - (z + z) * 571);
            int rotated = Integer.rotateRight(y, x & 0x1f);
            int s = seed;
            y ^= rotated + (y + s);
            z ^= c + y + ((z | s) ^ z & 0x284);
            int rounds = 1;
            while (rounds > 0) {
                // y * z == y holds when (z - 1) * y wraps to 0, for example when z is 1 or y is 0.
                // Then z is stirred; otherwise x is multiplied by y.
                if (y * z == y) {
                    z ^= (z + x) * 717;
                } else {
                    x *= y;
                }
                --rounds;
            }
        }
        // Parsed as (rotateLeft(y, 26) - z) ^ x.
        return Integer.rotateLeft(y, 26) - z ^ x;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|z| + 1), with k from 0 to 127 and the divisor at
     * least 1. Here the low bits of each double feed into x and y before the factor is taken.
     */
    public double[] weightDoubles(double[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611869;
        int z = reversed ^ 0xf3c53dd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 pattern. Values that
            // differ only above those bits feed the same bits into the state: 1.0 and 2.0 both
            // have a low half of 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.highestOneBit(x);
            for (int round = 0; round < 2; round++) {
                y ^= x * y - z * y;
            }
            int rounds = 2;
            z = seed + x;
            x = x ^ bits ^ ((z | y) ^ z & 0x1ae);
            do {
                x += y + x;
                z += z ^ y;
            } while (--rounds > 0);
            y = y ^ Integer.reverseBytes(bits) ^ x + x;
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 12) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Another last-match search. It returns the last position, among the first 32, at which the
     * mixed state equals target, or -1. target is xored into the start state.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 255611223;
        int z = reversed ^ 0xf3c5157;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int s = seed;
            int t = x ^ (z + s) * 425 + (x + z);
            z -= s ^ z;
            int u = y + ((z + t) * 971 + Integer.rotateRight(y, y & 0x1f));
            x = t + z * t;
            Integer.rotateLeft(x, seed & 0x1f);
            // Four rounds each subtract a multiple of z + x plus a bit-reversed z term from x.
            for (int round = 0; round < 4; round++) {
                x -= (z + x) * 217 + (Integer.reverse(z) ^ x);
            }
            y = u - (z + z);
            // Two passes, each subtracting or adding an x-based term to y, depending on a signed
            // compare of ((z | y) ^ (z & 0x297)) with y.
            for (int round = 0; round < 2; round++) {
                if (((z | y) ^ z & 0x297) >= y) {
                    y -= x - seed ^ y * x;
                } else {
                    y += x ^ y;
                }
            }
            if ((Integer.rotateLeft(y, 19) + z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|y| + 1), with k from 0 to 127. The low 32 bits of
     * each double enter x after the state update.
     */
    public double[] scaleValues(double[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0xf3c54cd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Three rounds. x is rebuilt from y on each one, and y moves by a term of both. The
            // constant is odd, so lowestOneBit of it is 1.
            for (int round = 0; round < 3; round++) {
                x = y * y ^ (Integer.lowestOneBit(255612109) ^ y);
                y -= ((x | y) ^ x & 0x3b8) - (y + x) * 291;
            }
            int shift = y & 0x1f;
            int t = x ^ 255612109 * y - (x << shift);
            int u = y ^ Integer.rotateLeft(t, shift);
            // Parsed as u - ((u - u) - (u >> (u & 31))), so y ends as u plus u shifted right
            // arithmetically by its own low five bits.
            y = u - (u - u - (u >> (u & 0x1f)));
            int v = Integer.rotateRight(y, t & 0x1f) + ((0xf3c54cd | y) ^ 0x88);
            x = Integer.rotateRight(y, v & 0x1f) - (v - bits);
            out[idx] = values[idx] * (((Integer.rotateLeft(255612109, 4) - y ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a grid row by row, left to right, reading at most 16 rows and 16 cells per row. Null
     * rows are skipped and rows may differ in length. The final words are packed with the mix in
     * the high half and y in the low half, so a null or empty grid returns the packing of the
     * start state.
     */
    public long hashMatrix(int[][] grid) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611984;
        int z = reversed ^ 0xf3c5450;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    // Branch 0 adds x * z to y, branch 1 sets y from z and x, branch 2 xors two
                    // products into y, and branch 3 rebuilds x from seed, z and y.
                    int branch = (Integer.reverseBytes(y) ^ z) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                x = (seed + z) * 583 - ((y | z) ^ y & 0x11b);
                            } else {
                                y ^= (y + y) * 947 ^ (z + x) * 987;
                            }
                        } else {
                            y = (z >>> (y & 0x1f)) - z * x;
                        }
                    } else {
                        y += x * z;
                    }
                    int t = z + (x >>> (y & 0x1f));
                    x = (x ^ (t * y ^ (Integer.reverse(x) ^ x))) + (t - y);
                    // A signed compare of ((seed | y) ^ (y & 0x31c)) with x. The first arm mixes
                    // all bits of the cell into z and x; the other uses only the cell's highest
                    // set bit.
                    if (((seed | y) ^ y & 0x31c) <= x) {
                        z = t ^ Integer.rotateLeft(t, cell & 0x1f) - (x ^ cell);
                        x += (cell | y) ^ y & 0x371;
                    } else {
                        z = Integer.highestOneBit(cell) ^ y;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 14) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into an int. value enters the start state, the rotation distance in
     * the loop and parts[1].
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int y = 255611691;
        int z = reversed ^ 0xf3c532b;
        int t = x ^ (255611691 + z ^ (Integer.reverse(seed) ^ z));
        int rounds = 4;
        // Four passes. Each xors into y a copy of t rotated by value's low bits, or, when
        // reverse(y) ^ t equals z, folds t's byte reversal into z.
        while (rounds > 0) {
            if ((Integer.reverse(y) ^ t) != z) {
                y ^= Integer.rotateLeft(t, value & 0x1f) - (z + z);
            } else {
                z ^= Integer.reverseBytes(t) ^ t;
            }
            --rounds;
        }
        int[] parts = new int[3];
        int u = y + (y + z - (y + y));
        int v = (z + seed) * 133 ^ ((z | z) ^ z & 0x108);
        parts[0] = Integer.reverseBytes(u) ^ v;
        parts[1] = t - value;
        parts[2] = t ^ t;
        for (int part = 0; part < 3; part++) {
            t = parts[part] * v;
        }
        // Parsed as (rotateLeft(u, 21) - v) ^ t.
        return Integer.rotateLeft(u, 21) - v ^ t;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|y| + 1), with k from 0 to 127, carrying x and y from
     * element to element.
     */
    public double[] shiftDoubles(double[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xf3c546f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = y - 7800;
            int rounds = 4;
            while (rounds > 0) {
                int remaining = rounds - 1;
                // Four passes with remaining 3, 2, 1 and 0. The expression is (x - (...)) ^
                // (255612015 * remaining), so the xor term is 0 on the last pass.
                x = x - (Integer.rotateLeft(x, 15) - Integer.rotateRight(255612015, seed & 0x1f)) ^ 255612015 * remaining;
                rounds = remaining;
            }
            x -= 511224030;
            // Subtracting -255604215 adds 255604215. The two products are xored, and t is added
            // last.
            y = ((y - -255604215) * 671 ^ (t + x) * 159) + t;
            out[idx] = values[idx] * (((Integer.rotateLeft(255612015, 8) - y ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Running negated sum of packed longs, with rotateLeft(y, 4) ^ x ^ z in the high half and y in
     * the low half.
     */
    public long[] accumulateShifted(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255611321;
        int z = reversed ^ 0xf3c51b9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = z + ((seed + x) * 693 - (value + z));
            z = t + (t + y) * 203;
            int u = y + ((x | y) ^ x & 0x2c4);
            y = u ^ u;
            // Three rounds. Each moves z by seed's byte reversal and then adds z and its bit count
            // to x.
            for (int round = 0; round < 3; round++) {
                z -= Integer.reverseBytes(seed) ^ z;
                x += Integer.bitCount(z) ^ z;
            }
            acc -= (long) (Integer.rotateLeft(y, 4) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order (last to first within that prefix), starting
     * from salt ^ seed. Null counts as empty.
     */
    public int hashWithSeed(String value, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int y = 255611925;
        int z = bits ^ 0xf3c5415;
        if (value == null) {
            value = "";
        }
        int count = Math.min(value.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char c = value.charAt(count - 1 - idx);
            // round runs from 0 to 3, so z * round is 0 on the first pass, and that pass takes the
            // first arm only when x is 0.
            for (int round = 0; round < 4; round++) {
                if (z * round == x) {
                    z = Integer.rotateLeft(x, z & 0x1f);
                } else {
                    y -= (x | y) ^ x & 0x13b;
                }
            }
            int shift = y & 0x1f;
            int t = Integer.rotateLeft(z, shift) ^ Integer.rotateLeft(z, shift);
            int branch = z - z & 3;
            if (branch != 0) {
                if (branch != 1) {
                    z += ((seed | z) ^ z & 0x236) - Integer.rotateRight(y, shift);
                } else {
                    y = Integer.rotateLeft(y, c & 0x1f) ^ (t + z) * 835;
                }
            } else {
                y = t << (c & 0x1f);
            }
            z ^= (t | c) ^ t & 0x78;
            int u = t - (z - z);
            x = (Integer.lowestOneBit(y) ^ u ^ (u ^ z)) + u;
        }
        return Integer.rotateLeft(y, 30) + z ^ x;
    }

    /**
     * Builds a new HashMixer9 on every call and mixes the key it returns for x with seed. x
     * reaches the result only through deriveKey.
     */
    public int mixWithHelper(int x) {
        int derived = new HashMixer9().deriveKey(x);
        int mixed = seed ^ derived;
        int u = Integer.reverseBytes(mixed) ^ 0xf3c5201;
        int v = mixed - (Integer.lowestOneBit(derived) ^ mixed ^ mixed * u);
        int rounds = 2;
        // Two passes with remaining 1 and then 0. The else arm sets v from a constant plus the
        // current rounds value, 2 or 1.
        while (rounds > 0) {
            int remaining = rounds - 1;
            if ((Integer.reverseBytes(remaining) ^ u) <= v) {
                u = u * 255611393 + (seed + v);
            } else {
                v = 255611392 + rounds;
            }
            rounds = remaining;
        }
        int w = v - (Integer.rotateLeft(u, v & 0x1f) + (u + u));
        int q = w - (w << (seed & 0x1f));
        // Parsed as (rotateLeft(..., 30) + u) ^ q. The inner xors apply the same constant twice
        // around the byte reversal of u.
        return Integer.rotateLeft(u * q ^ (Integer.reverseBytes(u) ^ 0xf3c5201) ^ 0xf3c5201, 30) + u ^ q;
    }

    /**
     * Running negated sum of packed longs with rotateLeft(y, 15) - z ^ x in the high half. Each
     * value also gives a rotation distance through its low five bits.
     */
    public long[] accumulateSigned(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255611508;
        int z = reversed ^ 0xf3c5274;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            y -= (z + value) * 659;
            int shift = value & 0x1f;
            int t = x ^ Integer.rotateLeft(x, shift);
            x = t ^ z + t;
            int u = Integer.highestOneBit(seed) ^ x;
            int s = seed;
            int v = u ^ y - s;
            if (y * v >= x) {
                y = (y | x) ^ x & 0xf0;
                v += y >>> (v & 0x1f);
            } else {
                x ^= x ^ y;
            }
            z = v - (y - value);
            // Subtraction binds before &, so this is the low two bits of z - seed. Branch 0
            // changes x, branch 1 changes y, and branches 2 and 3 change z in two different ways.
            int branch = z - s & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z -= Integer.rotateRight(z, x & 0x1f) + (z - seed);
                    } else {
                        z += value ^ z ^ ((y | s) ^ y & 0x3da);
                    }
                } else {
                    y += Integer.rotateLeft(z, y & 0x1f) - ((seed | x) ^ x & 0x3da);
                }
            } else {
                x += (y + y) * 991 ^ Integer.rotateLeft(y, shift);
            }
            acc -= (long) (Integer.rotateLeft(y, 15) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings, but each string's hashCode feeds the state, so the
     * suffix also depends on the string's content. Null entries use hash 0 and count under the
     * empty string.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 255611598;
        int z = bits ^ 0xf3c52ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = values[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            Integer.rotateRight(x, z + ((y + x) * 831 ^ (z + hash) * 315) & 0x1f);
            int rounds = 4;
            int s;
            int t;
            // Four passes. z is recomputed from y, seed and hash each time, and y absorbs z
            // shifted right unsigned by its own low bits.
            do {
                s = seed;
                z = y - s + (y - hash);
                t = z >>> (z & 0x1f);
                y ^= t;
            } while (--rounds > 0);
            x = (x ^ (z >>> (s & 0x1f)) + (x - x)) + (y - s ^ t);
            for (int round = 0; round < 2; round++) {
                if (y - round > 6) {
                    y ^= x ^ z;
                } else {
                    z += x >>> (x & 0x1f) ^ Integer.rotateRight(x, round & 0x1f);
                }
            }
            String raw = values[idx];
            // Parsed as ((rotateLeft(y, 22) + z) ^ x) & 0x1f, so the suffix is again "0" through
            // "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 22) + z ^ x) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Mixes one int with seed into an int, picking one of four state updates from a two-bit value
     * before a four-pass loop.
     */
    public int mixCounter(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0xf3c5420;
        int z = 0xf3c5420 ^ x - x - Integer.rotateLeft(255611936, seed & 0x1f);
        int s = seed;
        int t = x + ((y + s) * 513 ^ x + value);
        // Parsed as ((y | value) ^ (y & 0x216)) & 3. Branch 0 adds to z, branch 1 rebuilds y from
        // its square, branch 2 xors z with z * t, and branch 3 rebuilds y from t.
        int branch = ((y | value) ^ y & 0x216) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t = z - z ^ z >>> (value & 0x1f);
                    } else {
                        y = Integer.rotateLeft(t, s & 0x1f) + t * t;
                    }
                } else {
                    z ^= z * t;
                }
            } else {
                y = y * y + (t >> (value & 0x1f));
            }
        } else {
            z += (y | y) ^ y & 0x23a;
        }
        int u = y + y ^ ((t | z) ^ z & 0xd8);
        int rounds = 4;
        // Four passes, with rounds equal to 4, 3, 2 and 1 inside the body. The else arm subtracts
        // u - rounds, so the pass number enters z.
        do {
            if ((Integer.reverseBytes(y) ^ z) == y) {
                u += (y + u) * 441;
            } else {
                z -= (Integer.highestOneBit(y) ^ y) + (u - rounds);
            }
        } while (--rounds > 0);
        return u ^ Integer.rotateLeft(z, 18) ^ y;
    }

    /**
     * Returns a byte array as long as the first 32 input bytes, or an empty array for null. Each
     * output byte is the low eight bits of a word mixed from key, seed and the state carried
     * across positions.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 255611879;
        int z = bits ^ 0xf3c53e7;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte input = bytes[idx];
            z ^= Integer.lowestOneBit(y) ^ z;
            int shift = z & 0x1f;
            Integer.rotateRight(x, shift);
            for (int round = 0; round < 3; round++) {
                y += z >>> shift;
            }
            x += Integer.highestOneBit(z) ^ x;
            int branch = (x ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y -= y * y;
                } else {
                    x ^= (z | y) ^ z & 0x37d;
                }
            } else {
                z = (z | y) ^ y & 0x6d ^ seed + x;
            }
            int t = y - (y + y) * 821;
            y = t + (t >>> (seed & 0x1f));
            // The narrowing cast keeps the low eight bits as a signed byte, so 0xff becomes -1.
            out[idx] = (byte) (Integer.rotateLeft(y, 30) ^ x ^ z);
        }
        return out;
    }

    /**
     * Mixes one int with seed into an int. value enters the start state and the term u.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int z = Integer.bitCount(x) ^ 0xf3c529e;
        int t = x + (Integer.rotateLeft(z, seed & 0x1f) + (Integer.highestOneBit(255611550) ^ z));
        int u = 255611550 + (((value | 0xf3c529e) ^ 0x288) + (255611550 - t));
        int v = t - ((u + z) * 297 + (t ^ u));
        for (int round = 0; round < 2; round++) {
            // (v + v) * 113 is always even, so the first arm can run only when u is even.
            if ((v + v) * 113 == u) {
                v = (seed + u) * 451 ^ z >> (z & 0x1f);
            } else {
                z += z ^ round ^ Integer.rotateRight(u, z & 0x1f);
            }
        }
        int w = z + ((u | u) ^ u & 0x2d0 ^ (v + v) * 983);
        // Parsed as (rotateLeft(u - (seed * v + (w + w) * 517), 23) + w) ^ v.
        return Integer.rotateLeft(u - (seed * v + (w + w) * 517), 23) + w ^ v;
    }

    /**
     * Another trimmed-string counter. The hashCode mixes into z through its byte reversal, and the
     * suffix comes from ((rotateLeft(y, 11) + z) ^ x) & 0x1f. Keys keep first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611671;
        int z = reversed ^ 0xf3c5317;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = values[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int rounds = 2;
            do {
                x = (Integer.lowestOneBit(x) ^ z) + (seed ^ z);
                z = (Integer.lowestOneBit(z) ^ x) + y * z;
            } while (--rounds > 0);
            int t = x - (x << (z & 0x1f));
            z -= (Integer.reverseBytes(hash) ^ z) - (z - t);
            for (int round = 0; round < 2; round++) {
                // seed * y < y is evaluated with wrapping multiplication, so the outcome does not
                // simply follow the sign of seed - 1.
                if (seed * y < y) {
                    z ^= Integer.rotateRight(y, y & 0x1f) - (t + y) * 457;
                } else {
                    y += t * y;
                }
            }
            int s = seed;
            int u = t + s - (t & 0x215 ^ (t | z));
            x = u - ((hash + z) * 563 - (y + u)) - (s + y);
            String raw = values[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 11) + z ^ x) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, count)) packed longs without any input array. A negative count
     * gives an empty list, and counts above 64 are cut to 64. count is also xored into the start
     * state, so the requested length affects every element.
     */
    public List<Long> buildLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int y = 255611960;
        int z = reversed ^ 0xf3c5438;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // limit - 1 - idx counts down from limit - 1 to 0, and its bit reversal is mixed into
            // t. For limit 3 the values fed in are 2, 1 and 0.
            int t = y ^ (Integer.reverse(limit - 1 - idx) ^ x);
            z ^= (t | t) ^ t & 0x47;
            for (int round = 0; round < 3; round++) {
                int s = seed;
                int u = x ^ z ^ z + s;
                x = u ^ z - t + (s ^ u);
            }
            y = t - ((x + x) * 821 - (seed + x));
            // Boxed into the list. The high half is rotateLeft(y, 28) - z ^ x, and the low half is
            // y masked to unsigned.
            list.add((long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Copies a map into a new LinkedHashMap, renaming each key to prefix + key + a hex tag from
     * the state and turning each value into a String. Entries are visited in the input map's
     * iteration order, and the state carries from entry to entry, so the tags depend on that
     * order. A null map returns an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255611415;
        int z = reversed ^ 0xf3c5217;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is handled like that
            // string. Values go through the same call below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 2; round++) {
                if (z - z > y) {
                    z ^= z ^ hash;
                } else {
                    y = y * z - Integer.rotateRight(x, round & 0x1f);
                }
            }
            x += x * z;
            int rounds = 3;
            do {
                if (z >>> (rounds & 0x1f) >= 28) {
                    x += y ^ hash;
                } else {
                    z += Integer.rotateLeft(y, z & 0x1f) - Integer.rotateRight(z, x & 0x1f);
                }
            } while (--rounds > 0);
            y += Integer.lowestOneBit(x) ^ y;
            z ^= Integer.rotateLeft(x, hash & 0x1f) + (Integer.highestOneBit(z) ^ y);
            // toHexString prints the int unsigned, in 1 to 8 lowercase digits. Two entries can
            // produce the same output key, for example keys "a" and "a1" with tags "1f" and "f".
            // put then keeps the later value at the earlier position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 31) ^ x ^ z), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints into one int through three rounds of u and v mixing and a final term that
     * uses a alone.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int u = Integer.reverseBytes(mixed) ^ 0xf3c545b;
        // Parsed as mixed - ((mixed - mixed) ^ mixed * 255611995), which is mixed minus mixed
        // times the constant.
        int v = mixed - (mixed - mixed ^ mixed * 255611995);
        for (int round = 0; round < 3; round++) {
            // Three rounds alternately fold v into u and set v to u rotated by its own low five
            // bits.
            u ^= v - u;
            v = Integer.rotateLeft(u, u & 0x1f);
        }
        int w = u + (seed + u) * 493;
        // Everything before this line is symmetric in a and b. This line adds (a + constant) * 49,
        // and 49 is odd, so swapping two different arguments always changes the result.
        return Integer.rotateLeft(255611995, 20) - (w + (w - w - (a + 255611995) * 49)) ^ v;
    }

    /**
     * Same renaming as prefixMapKeys with a different mix per entry. x and y carry across entries,
     * so the order of entries affects the tags. A null map returns an empty map, and a null key or
     * value becomes "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int x = seed;
        Integer.bitCount(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int y = 255611371;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = Integer.highestOneBit(hash) ^ x;
            int rounds = 2;
            while (rounds > 0) {
                int remaining = rounds - 1;
                // Parsed as t += (t >> (seed & 31) <= y) ? ... : ..., because the shift binds
                // before the comparison.
                t += t >> (seed & 0x1f) <= y ? Integer.highestOneBit(t) ^ y ^ (x + hash) * 903
                        : Integer.rotateLeft(t, remaining & 0x1f);
                rounds = remaining;
            }
            int rotated = Integer.rotateLeft(x, seed & 0x1f);
            y += rotated * x;
            x ^= hash ^ y;
            // (rotateLeft(y, 7) - rotated) ^ x, printed in unsigned hex after the prefix and key.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 7) - rotated ^ x),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Running xor of packed longs like xorAccumulate, with rotateLeft(y, 13) ^ x ^ z in the high
     * half and y in the low half.
     */
    public long[] xorChain(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 255612065;
        int z = bits ^ 0xf3c54a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int s = seed;
            x = x + z - (x + s);
            int t = z + (Integer.rotateLeft(y, s & 0x1f) + (x ^ y));
            int u = y + value;
            for (int round = 0; round < 4; round++) {
                int current = seed;
                t = x + current - (x - current);
            }
            // u is y + value. Branch 0 grows t by seed and a rotation driven by value, branch 1
            // rewrites t, branch 2 adds 37u to x, and branch 3 subtracts a seed-based product from
            // y.
            int branch = u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y -= (seed + t) * 263;
                    } else {
                        x += u * 37;
                    }
                } else {
                    t = t - y ^ (Integer.bitCount(value) ^ x);
                }
            } else {
                t += (seed ^ t) + Integer.rotateLeft(t, value & 0x1f);
            }
            z = t + (t >>> (value & 0x1f));
            acc ^= (long) (Integer.rotateLeft(y, 13) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Like hashMatrix, but walks each row right to left (cols - 1 - col), over at most 16 rows and
     * 16 cells, skipping null rows.
     */
    public long hashGrid(int[][] grid) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255611959;
        int z = reversed ^ 0xf3c5437;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][cols - 1 - col];
                    x -= (Integer.reverse(x) ^ y) - Integer.rotateRight(z, y & 0x1f);
                    int t = Integer.highestOneBit(z - ((x << (z & 0x1f)) - (x - y)) + (x + cell ^ (x + y) * 49)) ^ y;
                    for (int round = 0; round < 4; round++) {
                        int s = seed;
                        // For a positive seed, t + s >= t is false only when the addition wraps
                        // past Integer.MAX_VALUE, so the arm taken depends on overflow.
                        if (t + s >= t) {
                            x = Integer.rotateRight(y, cell & 0x1f);
                        } else {
                            y = (s + x) * 229;
                        }
                    }
                    int rounds = 2;
                    // Two passes with remaining 1 and then 0. The test compares y, rotated by that
                    // amount, with remaining as a signed int.
                    while (rounds > 0) {
                        int remaining = rounds - 1;
                        if (Integer.rotateLeft(y, remaining & 0x1f) < remaining) {
                            y = t - x;
                        } else {
                            x ^= (x + y) * 795 ^ (Integer.reverse(y) ^ t);
                        }
                        rounds = remaining;
                    }
                    z = t + (t - t + (Integer.reverseBytes(y) ^ t));
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 2) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Right-to-left grid hash with its own mixing. It ends with rotateLeft(y, 20) ^ x ^ z in the
     * high half and y in the low half.
     */
    public long hashGridAlt(int[][] grid) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611874;
        int z = reversed ^ 0xf3c53e2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][cols - 1 - col];
                    if (y >> (x & 0x1f) == z) {
                        x += x ^ z ^ (z + x) * 521;
                        y -= (z + cell) * 361 ^ seed + x;
                    } else {
                        z -= x * x;
                    }
                    int rounds = 2;
                    while (rounds > 0) {
                        if (Integer.rotateRight(x, y & 0x1f) == y) {
                            y ^= y * z;
                        } else {
                            z = z ^ Integer.reverse(seed) ^ y << (z & 0x1f);
                        }
                        --rounds;
                    }
                    z += Integer.reverse(y) ^ z;
                    y += cell * x;
                    // The rotation term is subtracted, y is added, and the sum is multiplied by
                    // 109 with wrapping.
                    x = (x - Integer.rotateLeft(z, x & 0x1f) + y) * 109;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 20) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Another trimmed-string counter. Keys are the trimmed string plus "0" through "1f", with null
     * entries under the empty string.
     */
    public Map<String, Integer> countHashed(String[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 255611410;
        int z = bits ^ 0xf3c5212;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = values[idx];
            int hash = item == null ? 0 : item.hashCode();
            int t = x + (y - x ^ y - z);
            for (int round = 0; round < 3; round++) {
                // On round 0 the test t * 0 == 0 always holds, so the first pass always mixes the
                // string's hash into t. Later passes compare t * round with round.
                if (t * round == round) {
                    t += (seed + t) * 687 - ((z | hash) ^ z & 0x3cb);
                } else {
                    y ^= Integer.bitCount(round);
                }
            }
            x = t + Integer.rotateLeft(z, t & 0x1f);
            y -= ((x | y) ^ x & 0x28f) - Integer.rotateLeft(z, y & 0x1f);
            z = (z + y) * 7 ^ ((x | y) ^ x & 0x1ce);
            String raw = values[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 18) ^ x ^ z) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters in reverse order, last to first within that prefix, starting
     * from salt ^ seed. Null counts as empty.
     */
    public int mixString(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 255611694;
        int z = reversed ^ 0xf3c532e;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(count - 1 - idx);
            int s = seed;
            int t = y + (((y | s) ^ y & 0x3d9) + (x - s));
            z -= x - s;
            for (int round = 0; round < 2; round++) {
                int either = z | t;
                // Two rounds rebuild x from z and t, each time subtracting z ^ round.
                x = (z & 0x1b0 ^ either) + (either ^ t & 0x1d1) - (z ^ round);
            }
            // Parsed as t ^ (t - c), so the character enters by subtraction.
            int u = t ^ t - c;
            y = u ^ u + z + x * u;
        }
        return Integer.rotateLeft(y, 9) + z ^ x;
    }

    /**
     * Hashes the first 32 longs from index count - 1 down to 0, folding each one to an int by
     * xoring its halves. Output is packed like hashLongs.
     */
    public long hashLongArray(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611419;
        int z = reversed ^ 0xf3c521b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = z + (z + z ^ (y + z) * 345);
            x -= Integer.reverseBytes(seed) ^ x;
            // A signed compare after wrapping addition, so a large positive x plus folded can wrap
            // negative and take the else arm.
            if (x + folded > 7) {
                z = t - (x - folded + (t ^ x)) - (x >> (seed & 0x1f));
            } else {
                int shift = x & 0x1f;
                z = y >>> shift ^ x >> shift;
            }
            int rounds = 3;
            do {
                y += (x | y) ^ x & 0x347 ^ ((y | z) ^ y & 0x3b6);
                z = (z + x) * 731;
            } while (--rounds > 0);
            y -= z << (y & 0x1f);
        }
        return (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same splitting scheme as splitChunks, with its own mixing and bit 1 as the cut signal.
     * Spaces and other characters get no special treatment, every piece is non-empty, and joining
     * the pieces gives back the first 64 characters.
     */
    public List<String> splitWords(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 255611505;
        int z = reversed ^ 0xf3c5271;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            int shift = y & 0x1f;
            int t = x - Integer.rotateLeft(y, shift);
            int s = seed;
            z += y + s ^ y * t;
            Integer.lowestOneBit(s);
            Integer.rotateLeft(t, shift);
            for (int round = 0; round < 4; round++) {
                y ^= Integer.rotateRight(y, t & 0x1f) ^ t - y;
            }
            int u = t + (z >> (z & 0x1f) ^ Integer.rotateLeft(y, y & 0x1f));
            x = u - ((Integer.highestOneBit(u) ^ z) + (Integer.bitCount(seed) ^ u));
            current.append(c);
            // the mixed state decides where a word ends
            if (((Integer.rotateLeft(y, 4) + z ^ x) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed, so no character is lost.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order, starting from salt ^ seed. Null counts as
     * empty.
     */
    public int hashBackwards(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 255611901;
        int z = reversed ^ 0xf3c53fd;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(count - 1 - idx);
            int s = seed;
            x += z << (s & 0x1f);
            int t = z - ((y >>> (x & 0x1f)) + ((y | x) ^ y & 0x31b));
            int u = t - (t - c ^ (t + t) * 431);
            // Compares a wrapped signed product with the character code, which is 0 to 65535.
            if (y * s > c) {
                y -= (u | u) ^ u & 0x1fa;
                x -= Integer.rotateRight(x, s & 0x1f) ^ (x ^ c);
            } else {
                y += x ^ u;
            }
            z = y * u - (u >>> (seed & 0x1f));
            // Two rounds, each subtracting c and y ^ z from x.
            for (int round = 0; round < 2; round++) {
                x = x - c - (y ^ z);
            }
        }
        return Integer.rotateLeft(y, 3) - z ^ x;
    }

    /**
     * Another gcd-based combiner: it derives two positive longs from a, b and mixed words, runs
     * Euclid's loop, and xors the gcd with a final int mix.
     */
    public long gcdCombine(int a, int b) {
        int mixed = a ^ b ^ seed;
        Integer.bitCount(mixed);
        int shift = seed & 0x1f;
        int y = 255611961;
        int w = (255611961 >> shift) + 7;
        for (int round = 0; round < 3; round++) {
            w += (mixed | 0xf3c5439) ^ mixed & 0xea;
            mixed -= (seed + mixed) * 305;
        }
        int u;
        // The first arm runs unless rotating w by a's low five bits gives exactly 16. It also
        // replaces y, which otherwise keeps its constant.
        if (Integer.rotateLeft(w, a & 0x1f) != 16) {
            u = (Integer.highestOneBit(w) ^ mixed) - (mixed - 255611961);
            y = 0xf3c5439 ^ (Integer.lowestOneBit(seed) ^ u);
        } else {
            u = w ^ seed * 255611961 + (255611961 - a);
        }
        int v = mixed ^ (Integer.highestOneBit(a) ^ y);
        // Both operands are at least 1 (|a| or |b| plus 1 to 256), so the loop below ends with
        // their gcd in previous.
        long first = Math.abs((long) a) + (v & 0xff) + 1L;
        long second = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclidean algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Parsed as v ^ (rotateLeft(y, 15) + u), and that int is sign-extended into the
                // long before the xor.
                return previous ^ (v ^ Integer.rotateLeft(y, 15) + u);
            }
            second = previous % first;
        }
    }
}
