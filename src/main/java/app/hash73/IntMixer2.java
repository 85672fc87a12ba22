/*
 * Holds a set of independent, deterministic mixing routines that turn ints, longs, doubles, bytes,
 * strings, string arrays and string maps into bucket maps, histograms, chunk lists, mixed arrays,
 * hex-suffixed key maps and packed int or long hashes. Each method seeds three local registers
 * from the shared state field, plus any seed, key or target argument and a per-method constant. It
 * then walks at most 32 array elements or 64 characters, folding each element into the registers
 * before deriving that element's output or the final value. No method assigns state or writes to
 * its arguments, so calls can run in any order. Null inputs are treated as empty.
 */
package app.hash73;

import app.hash8.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #state}; array inputs are capped at 32 elements
 * and string inputs at 64 characters.
 */
public final class IntMixer2 {
    /**
     * Seed read by each method; none of them assigns it, so the caller sets it before calling.
     * Changing it between two calls makes their outputs unrelated even for equal arguments.
     */
    public int state = 991261;
    public final long salt = 821707226L;

    /**
     * Reads up to 32 values from last to first and places each in one of 12 buckets. The
     * LinkedHashMap holds only buckets that received a value, in first-hit order. Each list entry
     * is the value XORed with the current b register, not the original value.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 821707506;
        int c = 821707506;
        int bucket = 0;
        // Example: a 40-element array gives n = 32, so reading values[n - 1 - i] visits values[31]
        // down to values[0] and elements 32 to 39 are ignored. A null or empty array gives an
        // empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int steps = 3;
            // The post-decrement test runs the body three times, with steps at 2, 1 and 0 inside.
            while (steps-- > 0) {
                if ((b ^ a) <= c) {
                    a ^= c + b ^ (a + value) * 451;
                } else {
                    b = (state + a) * 39 - (c + a) * 307;
                }
            }

            int t1 = c + (Integer.rotateRight(b, value & 31) ^ (c + c) * 25);
            int t2 = b + (Integer.reverseBytes(t1) ^ a);
            b = (t2 ^ (a ^ t2)) + t1;
            c = t1 ^ (t1 + a) * 579;
            // Masking with 0x7fffffff clears the sign bit before the modulo, so the key is always
            // 0..11. Example: a mixed value of -5 becomes 2147483643, and 2147483643 % 12 = 3.
            bucket = ((Integer.rotateLeft(c, 22) + b ^ a) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // b has already been updated for this element, so two equal values at different
            // positions usually store different numbers.
            list.add(value ^ b);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into chunks at points chosen by the
     * registers. Joining the returned chunks gives that reversed text: for "abc" the pieces join
     * to "cba".
     */
    public List<String> splitStringChunks(String input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821707811;
        int c = 821707811;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading charAt(n - 1 - i) walks backwards from the last kept character, so a text
            // longer than 64 characters contributes its first 64, reversed.
            int ch = text.charAt(n - 1 - i);
            int mix = a ^ (a >> (state & 31) ^ (Integer.bitCount(ch) ^ b));
            c -= c - b + (b + mix) * 665;
            int d = c | c;
            int e = mix - c ^ (c & 408 ^ d);
            int steps = 3;
            while (steps-- > 0) {
                if (c * steps < b) {
                    b -= state ^ b;
                } else {
                    e -= c + b ^ e + e;
                }
            }

            a = e + (d ^ c & 123);
            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character. A cut follows any character for which the low two bits of the
            // mixed value are zero.
            current = current.append((char) ch);
            boolean boundary = ((Integer.rotateLeft(c, 26) - b ^ a) & 3) == 0;
            if (boundary) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the last partial chunk. An empty or null input produces an empty list, not a
        // list holding an empty string.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * count acts both as part of the seed and as the length of the result. Each element packs two
     * mixed ints into one long.
     */
    public List<Long> longSequence(int count) {
        int x = state ^ count;
        int mix = Integer.bitCount(x);
        int y = 821707379;
        int z = mix ^ 821707379;
        List<Long> result = new ArrayList<>();
        // Clamps the length to 0..64. Example: count = -3 gives an empty list and count = 100
        // gives 64 elements, though both values still feed x through state ^ count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            x ^= (z ^ state) + Integer.rotateLeft(x, state & 31);
            int temp = y ^ state * x + (y ^ z);
            Integer.bitCount(i);
            for (int k = 0; k < 2; k++) {
                z -= (temp >>> (state & 31)) + (state + z) * 221;
            }

            // Precedence makes this (temp + state) & 3. When it is 1, none of the three branches
            // runs and x and z carry over unchanged. A value of 3 falls to the last branch.
            int sel = temp + state & 3;
            if (sel == 0) {
                x = Integer.bitCount(i) ^ temp;
            } else if (sel == 2) {
                x += (state ^ z) + temp * x;
            } else if (sel != 1) {
                z = (temp | x) ^ temp & 120 ^ (Integer.highestOneBit(x) ^ x);
            }

            y = Integer.rotateLeft(x, i & 31) - (Integer.reverse(state) ^ z);
            int hi = Integer.rotateLeft(y, 12) - z ^ x;
            // Masking y to its unsigned 32 bits stops sign extension. Without it, y = -1 would
            // widen to all ones and flip every bit of hi in the upper half.
            long packed = ((long) hi << 32) ^ (y & 0xffffffffL);
            result.add(packed);
        }
        return result;
    }

    /**
     * Counts characters into 14 slots chosen by the mixed registers. Each character adds 1 to 4 to
     * one slot, so for n kept characters the slots sum to between n and 4n.
     */
    public int[] charHistogram(String input) {
        int a = state;
        int b = (Integer.reverse(a)) ^ 821708217;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            a = Integer.rotateRight(a, b & 31);
            int loop = 3;
            do {
                // The do-while runs three passes with loop at 3, 2 and 1. The test compares
                // against the current pass number, so which register changes can differ between
                // passes.
                if ((Integer.reverse(a) ^ b) != loop) {
                    a ^= ((b | b) ^ b & 923) - (a + ch) * 963;
                } else {
                    b = (b * b) - (a ^ 821708217);
                }
            } while (--loop > 0);
            a = (Integer.reverseBytes(b)) ^ (a ^ 821708217);
            Integer.rotateRight(821708217, state & 31);
            for (int k = 0; k < 4; k++) {
                a -= b - state;
            }

            b = (a | ch) ^ a & 78 ^ ((a | a) ^ a & 725);
            // The bucket mixes a rotated constant with the final a and b. The sign-bit mask keeps
            // the index in 0..13.
            int bucket = ((Integer.rotateLeft(821708217, 5) + b ^ a) & 0x7fffffff) % 14;
            hist[bucket] = hist[bucket] + 1 + (b & 3);
        }
        return hist;
    }

    /**
     * Scales each of up to 32 doubles by a factor taken from the registers. The output has the
     * same length as the kept input and index i always comes from input[i].
     */
    public double[] scaleDoubles(double[] input) {
        int a = state;
        Integer.reverse(a);
        int c = 821708080;
        int i = 0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        while (i < n) {
            // Only the low 32 bits of the IEEE 754 pattern are kept. Example: 1.0 has raw bits
            // 0x3FF0000000000000, so bits is 0, and 0.0 also gives 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            if ((state ^ a) <= bits) {
                Integer.lowestOneBit(c);
            } else {
                Integer.rotateRight(c, a & 31);
            }

            a ^= a - bits;
            int shifted = c >>> (a & 31);
            int d = 1;
            // The post-decrement means the body runs once with d already 0. If the else branch is
            // taken there, shifted becomes a * 0 = 0.
            while (d-- > 0) {
                if (Integer.rotateLeft(shifted, state & 31) >= shifted) {
                    c -= (Integer.lowestOneBit(shifted) ^ shifted) + (c >>> (bits & 31));
                } else {
                    shifted = a * d;
                }
            }

            // The numerator factor is 1 to 128 and the denominator is at least 1.0, so no division
            // by zero occurs. NaN inputs stay NaN and a zero input stays zero.
            out[i] = input[i] * (((Integer.rotateLeft(c, 4) - shifted ^ a) & 127) + 1.0) / (Math.abs((double) shifted) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under key and state into an output array of the same kept length. Each
     * output byte depends on the running register a, so earlier bytes affect later ones.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int a = Integer.reverse(key ^ state);
        a = a ^ 821707456;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            int[] buffer = new int[4];
            // Widening a byte sign-extends it. Example: byte -1 becomes int -1, so value & 31 = 31
            // and the rotation below uses the full 31-bit shift.
            int value = input[idx];
            int rotated = Integer.bitCount(a) ^ 821707456;
            a = a - ((state + a) * 791 ^ (a - value));
            int shift = value & 31;
            buffer[0] = Integer.rotateRight(821707456, shift);
            buffer[1] = 821707456 ^ Integer.lowestOneBit(rotated);
            buffer[2] = (821707456 | a) ^ 128;
            buffer[3] = (a - 821707456);
            // Folds the four derived words into rotated, each one choosing shift amounts from its
            // own low five bits.
            for (int t : buffer) {
                rotated -= (821707456 >>> (t & 31)) - (a >> (t & 31));
            }

            a -= state * a;
            int w = rotated + (Integer.rotateRight(821707456, 0) + (Integer.lowestOneBit(rotated) ^ 821707456));
            if (w + a > 25) {
                a = a ^ (821707456 + a) * 355 ^ (Integer.lowestOneBit(w) ^ 821707456) + Integer.rotateRight(821707456, shift);
            } else {
                w += a;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(821707456, 29) - a ^ w);
        }
        return out;
    }

    /**
     * Despite returning counts, it walks up to 64 characters from the end and adds 1 to 4 to one
     * of three counters per character. The array is always length 3, all zero for empty input.
     */
    public int[] splitByMask(String input) {
        int a = state;
        int b = Integer.bitCount(a) ^ 821707602;
        int c = 821707602;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int sum = c ^ (state ^ a);
            b -= (Integer.reverseBytes(a) ^ sum) + (b - a);
            Integer.rotateLeft(a, b & 31);
            a = state * b - (b + sum) * 893;
            c = sum - ((ch ^ a) - (Integer.bitCount(sum) ^ sum));
            // The sign-bit mask before % 3 keeps idx at 0, 1 or 2.
            int idx = ((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x7fffffff) % 3;
            buckets[idx] = buckets[idx] + 1 + (b & 3);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks. Joining the returned chunks
     * gives exactly that prefix, so "hello" always joins back to "hello".
     */
    public List<String> mixSplitUnused(String input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821707350;
        int c = 821707350;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int mixed = a - (((b | a) ^ b & 810) - (b + a));
            a = mixed - c * mixed - (Integer.reverseBytes(ch) ^ c);
            c ^= ((a | a) ^ a & 864) - Integer.rotateRight(b, state & 31);

            // choice is masked to 0..3, so the default arm handles exactly the value 3.
            int choice = Integer.rotateRight(a, b & 31) & 3;
            switch (choice) {
                case 0 -> {
                    int t = Integer.reverse(state);
                    b = b ^ t;
                }
                case 1 -> {
                    int t2 = a - a;
                    b = b ^ t2;
                }
                case 2 -> {
                    int t3 = Integer.rotateRight(a, ch & 31);
                    c += t3 - ((b | a) ^ b & 862);
                }
                default -> {
                    int t4 = (c << (ch & 31)) + (c + ch) * 685;
                    a = a + t4;
                }
            }

            // b - (b + b) leaves b negated under wraparound. Example: b = 5 becomes -5.
            b -= b + b;
            int loop = 2;
            // Two passes. Each pass rebuilds b from the current c and then changes c, so the
            // second pass sees the updated c.
            while (loop-- > 0) {
                int rotC = Integer.rotateRight(c, c & 31);
                b = Integer.rotateRight(c, b & 31) ^ rotC;
                c ^= Integer.rotateLeft(c, a & 31);
            }

            current = current.append(ch);
            // A cut happens only when bits 1 and 2 of the mixed value are both clear. Bit 0 plays
            // no part.
            boolean boundary = ((Integer.rotateLeft(c, 1) ^ a ^ b) & 6) == 0;
            if (boundary) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Produces one output character per kept input character, so the output length is min(length,
     * 64), and 0 for null.
     */
    public String mixString(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 821707277;
        int c = 821707277;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int rounds = 2;
            // Two rounds per character, each feeding the character and the updated c into a.
            while (rounds-- > 0) {
                c += Integer.bitCount(state) ^ a ^ (b ^ ch);
                a = a * b ^ (state + c) * 633;
            }

            a = c >> (a & 31) ^ Integer.rotateLeft(a, state & 31);
            int t = Integer.rotateLeft(b ^ (ch + a) * 527, a & 31) ^ (c ^ c);
            int t4 = t ^ (Integer.bitCount(c) ^ t) - (Integer.reverseBytes(t) ^ a);
            c = a << (t4 & 31);
            b = t4 ^ a ^ ((state | t4) ^ t4 & 811);
            // 32 plus a 6-bit value gives codes 32..95, which are printable ASCII from space to
            // underscore.
            out.append((char) (32 + ((Integer.rotateLeft(c, 3) ^ a ^ b) & 63)));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters with seed and state. Two strings that share those 64
     * characters hash equally, and null hashes the same as "" for a given seed.
     */
    public int hashStringWithSeed(String input, int seed) {
        int a = state ^ seed;
        int b = Integer.bitCount(a) ^ 821707827;
        int c = 821707827;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            b ^= (b >>> (state & 31)) - a * c;
            // Three passes, each testing the current c ^ b against the pass number, so b may be
            // rebuilt differently on each pass.
            for (int k = 0; k < 3; k++) {
                if ((c ^ b) != k) {
                    b = (c >> (b & 31)) + (state ^ c);
                } else {
                    b = c << (a & 31) ^ (Integer.highestOneBit(c) ^ c);
                }
            }

            a = a + ((c | a) ^ c & 584 ^ b >>> (state & 31)) ^ state + c;
            // (a ^ b) == a holds only when b is 0. In that branch c ^= a - a XORs with 0, so c is
            // unchanged.
            if ((a ^ b) == a) {
                c ^= a - a;
                b -= (Integer.reverse(c) ^ a) - (b + a) * 613;
            } else {
                c += c << (ch & 31) ^ ((b | a) ^ b & 592);
            }
        }

        // Precedence gives (rotateLeft(c, 4) - b) ^ a.
        return Integer.rotateLeft(c, 4) - b ^ a;
    }

    /**
     * Reads up to 32 values in forward order into 7 buckets. Keys appear in first-hit order and
     * each entry is the value XORed with y.
     */
    public Map<Integer, List<Integer>> groupIntsMod7(int[] values) {
        int x = state;
        int y = Integer.bitCount(x) ^ 821707611;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // (y ^ y) is 0, so this reduces to z = x + (x ^ y) under wraparound.
            int z = x - ((y ^ y) - (x ^ y));
            int t = y + ((z | y) ^ z & 840 ^ Integer.rotateRight(821707611, 27));
            int u = t ^ (Integer.lowestOneBit(state) ^ t);
            int w = z + (Integer.highestOneBit(state) ^ u);
            x = w - (w * u - (821707611 ^ state));
            // Only when x + state is exactly 11 does the value itself enter y and x. Otherwise y
            // comes from u and the constant alone.
            if (x + state == 11) {
                y = u - (x * u + u * value);
                x += (y | state) ^ y & 735 ^ (821707611 + value) * 747;
            } else {
                y = u & 322 ^ (u | 821707611);
            }
            int bucket = ((Integer.rotateLeft(821707611, 25) ^ x ^ y) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return map;
    }

    /**
     * Reads up to 32 values from last to first into 8 buckets. The TreeMap returns keys in
     * ascending order 0..7, whatever the insertion order.
     */
    public Map<Integer, List<Integer>> sortedBucketsMod8(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821707946;
        int c = 821707946;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            b += Integer.lowestOneBit(b) ^ a ^ (Integer.bitCount(a) ^ c);
            for (int j = 0; j < 4; j++) {
                c -= c * value;
                // The right side is a ^ j ^ c ^ j = a ^ c, so a ^= a ^ c leaves a equal to c after
                // each pass.
                a ^= a ^ j ^ (c ^ j);
            }

            int t = a ^ (Integer.reverseBytes(value) ^ c) + c * a;
            a = t - (((b | t) ^ b & 402) - (c + c));
            int bucket = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ b);
        }
        return out;
    }

    /**
     * seed sets both the initial registers and the length, clamped to 0..64. A negative or zero
     * seed returns an empty list.
     */
    public List<Long> longSeriesFromInt(int seed) {
        int x = state ^ seed;
        int y = Integer.bitCount(x) ^ 821707302;
        int z = 821707302;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0, so the first element is mixed with the largest
            // index.
            int idx = n - 1 - i;
            x += Integer.bitCount(idx) ^ y;
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(y) ^ y) < z) {
                    x ^= x - state - (x ^ x);
                } else {
                    x -= y * y;
                }
            }

            int t = z ^ Integer.rotateLeft(y, idx & 31) - (state ^ z);
            z = t - (t - y + (y + y) * 529);
            int hi = Integer.rotateLeft(z, 12) + y ^ x;
            // Same packing as longSequence: hi in the upper 32 bits and z's unsigned bits in the
            // lower 32.
            long packed = (((long) hi) << 32) ^ (z & 0xffffffffL);
            list.add(packed);
        }
        return list;
    }

    /**
     * Hashes the first 64 characters in reverse order with seed and state. The same prefix gives
     * the same result, and null equals "".
     */
    public int hashStringInt(String input, int seed) {
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 821707231;
        int c = 821707231;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int x = b - ((b + b) * 797 + ((b | a) ^ b & 941));
            // The branch depends only on the registers. The shift used in the first arm is the low
            // five bits of x.
            if (x - a > 4) {
                int shift = x & 31;
                int t = a - (Integer.rotateRight(x, shift) ^ a - state);
                a = t + ((t << shift) + Integer.rotateRight(c, c & 31));
            } else {
                x ^= (a ^ c) - ((x | a) ^ x & 633);
            }

            int y = x - (Integer.reverseBytes(a) ^ c ^ x >>> (a & 31));
            c -= Integer.rotateRight(y, c & 31) + Integer.rotateLeft(y, state & 31);
            // b is rebuilt from c shifted by the character's low five bits. Example: 'A' is 65, 65
            // & 31 = 1, so b = c >>> 1.
            b = c >>> (ch & 31);
        }

        return (Integer.rotateLeft(c, 29) - b) ^ a;
    }

    /**
     * Mixes input with state after first passing it through Hasher.mixValue. That result is the
     * base used throughout, so the output also depends on that call.
     */
    public int mixWithSource(int input) {
        Hasher h = new Hasher();
        int base = h.mixValue(input);
        int a = state ^ base;
        int rotated = Integer.bitCount(a) ^ 821707519;
        int c = rotated + 821707519;
        Integer.rotateRight(c, base & 31);
        Integer.rotateRight(a, base & 31);
        // The first pass sets a = a + (c - a), which equals c. Later passes add 0, so a leaves the
        // loop equal to c.
        for (int i = 0; i < 4; i++) {
            int diff = c - a;
            a = a + diff;
        }

        int t = 821707519 - ((Integer.reverseBytes(a) ^ c) + (c - a));
        // mod is masked to 0..3, so one of the four numbered cases always runs.
        int mod = ((state | a) ^ a & 881) & 3;
        switch (mod) {
            case 0 -> {
                int sum = base + c + t;
                t = sum;
            }
            case 1 -> t = (c ^ base) - (Integer.lowestOneBit(a) ^ a);
            case 2 -> c = (Integer.bitCount(a) ^ a) - (a >> (c & 31));
            case 3 -> a += (c + base) * 697 ^ (c + c) * 933;
            default -> a ^= c * base;
        }

        // Combines the final a with t and base. The return expression groups as (rotateLeft(t, 17)
        // - c) ^ tmp.
        int tmp = a - ((t >>> (state & 31)) + (base ^ t));
        return Integer.rotateLeft(t, 17) - c ^ tmp;
    }

    /**
     * Copies each entry into a new LinkedHashMap, following the source's iteration order. Each new
     * key is prefix + key + a hex suffix and the value is String.valueOf(value). A null key or
     * value becomes "null". Two entries that yield the same new key keep the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int x = state;
        int y = Integer.bitCount(x) ^ 821707689;
        int z = 821707689;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = x + ((z + z) * 477 ^ x * z);
            int steps = 1;
            // steps starts at 1, so the body runs once.
            while (steps-- > 0) {
                if ((t + t) * 885 <= y) {
                    z -= y >> (h & 31);
                } else {
                    z += ((t | t) ^ t & 643) - Integer.rotateLeft(t, state & 31);
                }
            }

            y += z - h - Integer.rotateLeft(t, h & 31);
            z = y * y;
            x = Integer.rotateLeft(y, t & 31) - (t ^ Integer.lowestOneBit(h));
            // Integer.toHexString treats the value as unsigned: 1 to 8 lowercase digits with no
            // leading zeros. Example: 255 gives "ff" and -1 gives "ffffffff".
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(z, 5) + y ^ x);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in forward order with seed and state. Every character passes
     * through four rounds on c and then a three-way switch on the mixed registers.
     */
    public int hashStringAlt(String input, int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 821707770;
        int c = 821707770;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int u = b - (a + a) * 401;
            int rounds = 4;
            while (rounds-- > 0) {
                // a >> s == a holds when s is 0, or when a is 0 or -1, since an arithmetic shift
                // leaves those unchanged.
                if (a >> (c & 31) == a) {
                    c += Integer.rotateLeft(a, a & 31);
                } else {
                    c *= c;
                }
            }

            int shift = ch & 31;
            c -= (c ^ ch) + (c << shift);
            b = u - ((a | u) ^ a & 292 ^ Integer.rotateRight(c, state & 31));
            int combined = b | c;
            // bucket is masked to 0..3. Cases 0 and 1 rebuild a, and the default handles both 2
            // and 3 by rebuilding c.
            int bucket = (b & 944 ^ combined) & 3;
            switch (bucket) {
                case 0 -> a = b & 435 ^ combined;
                case 1 -> a = (a ^ Integer.bitCount(ch)) - Integer.rotateRight(b, shift);
                default -> c = (b + a) * 237 + ((ch | a) ^ a & 933);
            }
        }

        return Integer.rotateLeft(c, 28) + b ^ a;
    }

    /**
     * Derives several words from x, y and state, then takes the greatest common divisor of two
     * adjusted magnitudes and XORs it with a mixed word.
     */
    public long longPairHash(int x, int y) {
        int[] parts = new int[4];
        int a = x ^ y ^ state;
        int t1 = Integer.bitCount(a) ^ 821707347;
        int t2 = (a ^ state) - (821707347 >>> (state & 31));
        int t0 = 821707347 ^ t1 - x + (t2 ^ t1);
        parts[0] = t0 >>> (t1 & 31);
        parts[1] = Integer.highestOneBit(state) ^ t2;
        parts[2] = t0 + x;
        parts[3] = t2 ^ t0;
        for (int p : parts) {
            t2 ^= t1 + p + (t1 >> (p & 31));
        }

        int c = t1 ^ (Integer.reverse(t2) ^ t1);
        // Widening to long before Math.abs means Integer.MIN_VALUE yields 2147483648. Adding at
        // least 1 keeps both operands at least 1, so the loop ends with a divisor of at least 1.
        long mixed = Math.abs((long) x) + (t2 & 255) + 1L;
        long quotient = Math.abs((long) y) + (t0 & 255) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (quotient != 0) {
            // Example with 12 and 18: the pair moves (12,18), (18,12), (12,6), (6,0), leaving 6 in
            // mixed.
            long remainder = mixed % quotient;
            mixed = quotient;
            quotient = remainder;
        }

        // The int right side groups as t2 ^ (rotateLeft(t0, 18) + c). It is sign-extended to long,
        // so a negative value sets all upper 32 bits of the XOR mask.
        mixed = mixed ^ (t2 ^ Integer.rotateLeft(t0, 18) + c);
        return mixed;
    }

    /**
     * Same output shape as prefixMapKeys: prefix + key + hex suffix, stringified values, source
     * iteration order, and later duplicates overwrite earlier ones. Only the register mixing
     * differs.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String prefix) {
        int x = state;
        int y = Integer.bitCount(x) ^ 821707405;
        int z = 821707405;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = z - (((x | state) ^ x & 793) + (state ^ z));
            int rounds = 2;
            // The selector is masked to 0..3, so one of the four numbered cases always runs.
            switch ((Integer.lowestOneBit(h) ^ y) & 3) {
                case 0 -> y = Integer.bitCount(t) ^ t;
                case 1 -> {
                    int t2 = Integer.rotateRight(y, x & 31);
                    int t3 = Integer.rotateRight(y, state & 31);
                    t += t2 ^ t3;
                }
                case 2 -> y += (x + y) * 113 + ((y | h) ^ y & 529);
                case 3 -> y -= x + x + Integer.rotateRight(t, h & 31);
                default -> {
                    int t2 = y >> (state & 31);
                    int t3 = y >> (x & 31);
                    t += t2 ^ t3;
                }
            }

            int u = (state | y) ^ y & 551 ^ t + x;
            int w;
            // The do-while runs with rounds at 2 and then 1. On the last pass w = u * 1, so w
            // leaves the loop equal to the final u.
            do {
                u = y - y - u * y;
                w = u * rounds;
            } while (--rounds > 0);
            // The u terms cancel, so x becomes h, the hash of the key text.
            x = u ^ (u ^ h);
            z = w ^ (h ^ y ^ w >>> (x & 31));
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(z, 27) - y ^ x);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to v by XORing its upper and
     * lower halves, then drives a branch that rebuilds b and a.
     */
    public long foldLongs(long[] input) {
        int a = state;
        int b = Integer.bitCount(a) ^ 821707676;
        int c = 821707676;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long val = input[idx];
            int v = (int) (val ^ (val >>> 32));
            int rotated = Integer.rotateRight(b, c & 31);
            a ^= (rotated + state) * 623;
            int shift = rotated & 31;
            // The left side is an unsigned shift, but the comparison with v is signed. A negative
            // v is therefore below any shifted a.
            if (a >>> shift >= v) {
                b = Integer.rotateLeft(rotated, shift);
                a += (a + a) * 225 ^ (b ^ b);
            } else {
                b = rotated - ((state ^ rotated) + (Integer.lowestOneBit(v) ^ rotated));
            }

            c = (a | v) ^ a & 840 ^ ((b | a) ^ b & 576);
        }

        // The upper 32 bits hold the rotated mix of c, a and b. The lower 32 bits hold c without
        // sign extension.
        return ((long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Fills 12 counters, adding 1 to 4 per kept character. The counter index comes from the three
     * registers after three rounds.
     */
    public int[] intHistogram12(String input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821707649;
        int c = 821707649;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int rounds = 3;
            while (rounds-- > 0) {
                b += (a | a) ^ a & 784;
                c = c * a - (Integer.reverse(a) ^ b);
            }

            // sel 1 and 2 adjust c. For 0 and 3, c keeps its value from the rounds above.
            int sel = c * b & 3;
            if (sel == 1) {
                c = Integer.rotateLeft(c, state & 31) - (c ^ a);
            } else if (sel == 2) {
                c -= b * a;
            }

            b = c + state - (a - state);
            int idx = ((Integer.rotateLeft(c, 23) - b ^ a) & 0x7fffffff) % 12;
            int addap = (b & 3) + 1;
            hist[idx] = hist[idx] + addap;
        }

        return hist;
    }

    /**
     * The arguments enter only through x ^ y ^ state. Swapping x and y therefore gives the same
     * result, as does XORing both with the same value.
     */
    public int mixPair(int x, int y) {
        int t = x ^ y ^ state;
        int u = Integer.bitCount(t) ^ 821707506;
        int v = t & 788 ^ (821707506 | t);
        int w = state ^ u;
        // u ^ u cancels and the two remaining u terms cancel too, so folded equals v.
        int folded = u ^ (u ^ u ^ (u ^ v));
        int mix1 = w - (Integer.reverseBytes(folded) ^ v);
        int mix2 = folded ^ (Integer.reverseBytes(mix1) ^ mix1);
        // Groups as v ^ (rotateLeft(mix1, 31) + mix2).
        return v ^ Integer.rotateLeft(mix1, 31) + mix2;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix and stores String.valueOf of the value.
     * Entries follow source order, and colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int x = state;
        int y = Integer.reverse(x) ^ 821708148;
        int z = 821708148;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = Integer.rotateLeft(y, x & 31) - (y + z);
            // Subtracts t squared twice, so x drops by 2 * t * t under wraparound.
            for (int k = 0; k < 2; k++) {
                x -= t * t;
            }

            int u = (t ^ h) + (t + x) * 457;
            int w = u * u + ((x | state) ^ x & 983) ^ t;
            y = w ^ (h ^ w) + (u - state);
            z = y + y;
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(z, 14) ^ x ^ y);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, at points where the low three bits of the
     * mixed value are zero. Joining the chunks gives that prefix, and the last partial chunk is
     * flushed after the loop.
     */
    public List<String> splitByMask8(String input) {
        int a = state;
        int b = Integer.bitCount(a) ^ 821707828;
        int c = 821707828;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int rounds = 3;
            do {
                int u = a << (c & 31);
                if (u >= 14) {
                    a ^= (b + state) * 597 - (state + b) * 977;
                } else {
                    b = c - rounds ^ Integer.rotateLeft(a, a & 31);
                }
            } while (--rounds > 0);

            b -= c - state ^ a * a;
            c -= state * b + (Integer.reverse(b) ^ b);
            int v = a + (a + ch ^ ((c | ch) ^ c & 149));
            for (int k = 0; k < 2; k++) {
                int w;
                // v - v == v holds only when v is 0, so only a zero v sends c through the first
                // arm.
                if (v - v == v) {
                    c = b + ch;
                    w = (b | v) ^ b & 150;
                } else {
                    w = Integer.rotateLeft(c, k & 31);
                }
                c ^= w;
            }

            a = v ^ (c + b ^ (Integer.highestOneBit(c) ^ c));
            current = current.append(ch);
            boolean boundary = ((Integer.rotateLeft(c, 9) + b ^ a) & 7) == 0;
            if (boundary) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int at the same index. The registers carry over, so
     * the same value at two positions usually maps differently.
     */
    public int[] mapInts(int[] input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821708175;
        int c = 821708175;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = b - ((v | c) ^ c & 273 ^ a + c);
            c += (a ^ t) - (t + t);
            b = t - t * state;
            a = Integer.rotateLeft(b, state & 31) + ((c | b) ^ c & 621);
            int rounds = 4;
            // Each round overwrites a. The last round has rounds = 0, leaving a = c ^ (c & 412),
            // which is c with the bits of 412 cleared.
            while (rounds-- > 0) {
                a = (c | rounds) ^ c & 412;
            }

            out[i] = Integer.rotateLeft(c, 6) + b ^ a;
        }
        return out;
    }

    /**
     * Fills 7 counters from up to 64 characters, adding 1 to 4 per character.
     */
    public int[] histogram7(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 821708131;
        int c = 821708131;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int shift = c & 31;
            int sel = Integer.rotateLeft(a, shift) & 3;
            int add;
            // sel is masked to 0..3, so one of the four numbered cases always runs. Case 2 changes
            // only b, while the other cases add to a.
            switch (sel) {
                case 0 -> {
                    add = (ch + a) * 75 ^ (c + b) * 107;
                    a = a + add;
                }
                case 1 -> {
                    add = Integer.rotateRight(a, shift);
                    a = a + add;
                }
                case 2 -> b = b ^ Integer.rotateLeft(c, ch & 31);
                case 3 -> {
                    a = Integer.rotateLeft(b, b & 31);
                    add = c - b;
                    a = a + add;
                }
                default -> {
                    add = (b + c) * 735 ^ a - a;
                    a = a + add;
                }
            }

            int t0 = a - ((c >>> (state & 31)) - (b >>> (a & 31)));
            int t1 = c - (Integer.lowestOneBit(c) ^ b ^ (Integer.bitCount(c) ^ t0));
            // b ^ b is 0, so the first branch runs exactly when t1 is negative.
            if ((b ^ b) > t1) {
                a = t0 + (((t1 | t1) ^ t1 & 31) - (t0 << (b & 31)));
                t1 ^= a ^ t1;
            } else {
                a = t0 ^ t1 + t0;
            }

            c = (t1 + a) * 501;
            // The sign-bit mask keeps the index in 0..6.
            int bucket = ((Integer.rotateLeft(c, 16) + b ^ a) & 0x7fffffff) % 7;
            hist[bucket] = hist[bucket] + 1 + (b & 3);
        }
        return hist;
    }

    /**
     * Mixes one int with state through two short rounds and a final rotation.
     */
    public int mixInt(int x) {
        int a = state ^ x;
        int b = Integer.reverse(a) ^ 821707314;
        int c = 821707314;
        // The loop body runs twice, with i at 1 and then 0. That index sets the shift applied to
        // a.
        for (int i = 2; i-- > 0; ) {
            int t = c - ((Integer.highestOneBit(c) ^ b) + b * x);
            c = t + ((a >> (i & 31)) - (t - a));
        }

        int u = ((c | x) ^ c & 639) - (Integer.bitCount(b) ^ a);
        int v = c - (x + u + (state ^ a));
        return Integer.rotateLeft(v - ((a + v) * 439 - Integer.rotateRight(u, a & 31)), 9) + u ^ a;
    }

    /**
     * Returns the index of the last kept position whose mixed value equals target, or -1. It
     * compares the mixed value, not values[i]. The scan does not stop early, so later matches
     * replace earlier ones.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 821707400;
        int c = 821707400;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = c - (a * b - (c - a));
            for (int k = 0; k < 2; k++) {
                // b - k > b is false for k = 0. For k = 1 it holds only when b is
                // Integer.MIN_VALUE, because subtracting 1 wraps to Integer.MAX_VALUE.
                if (b - k > b) {
                    a -= a + t;
                } else {
                    a ^= Integer.reverseBytes(b) ^ t ^ Integer.rotateRight(t, a & 31);
                }
            }

            b += (t + t) * 243;
            c = t ^ Integer.rotateRight(t, t & 31) - b * value;
            int shift = value & 31;
            a += Integer.rotateRight(a, shift) - Integer.rotateLeft(c, shift);
            if ((Integer.rotateLeft(c, 27) ^ a ^ b) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Maps each of the first 64 characters to one output character in 32..95. The output length
     * equals the kept input length.
     */
    public String mixStringChars(String input) {
        int a = state;
        int b = Integer.bitCount(a) ^ 821708110;
        int c = 821708110;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // modSel is masked to 0..3. Cases 0 and 1 update b, and the default covers 2 and 3.
            int modSel = c * ch & 3;
            switch (modSel) {
                case 0 -> b ^= a ^ a;
                case 1 -> b -= a - b;
                default -> Integer.rotateLeft(a, a & 31);
            }

            c = (b + b) * 127;
            int t;
            if (((c | ch) ^ c & 387) >= 16) {
                c ^= a ^ state;
                t = b + (Integer.bitCount(state) ^ c);
            } else {
                t = state + c ^ c * c;
            }
            int u = a - Integer.rotateRight(c, ch & 31) - Integer.rotateRight(c, state & 31);
            b = t ^ (ch ^ t ^ ((u | u) ^ u & 543));
            a = u + (u << (state & 31));
            sb.append((char) (32 + ((Integer.rotateLeft(c, 16) ^ a ^ b) & 63)));
        }
        return sb.toString();
    }

    /**
     * Counts words under derived keys: the trimmed word plus one hex suffix. At most 32 words are
     * read, null words count under an empty stem, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821707616;
        int c = 821707616;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word uses hash 0 here and "" for its stem below, so it still contributes a
            // counted key.
            int hash = w == null ? 0 : w.hashCode();
            int modSel = c + hash & 3;
            switch (modSel) {
                case 0 -> c -= hash;
                case 1 -> a += Integer.rotateLeft(c, hash & 31);
                case 2 -> {
                    b = Integer.reverse(c) ^ a;
                    b += a - hash;
                }
                case 3 -> b += b * b;
                default -> b = a ^ c;
            }

            b ^= c - a;
            if (a << (state & 31) >= a) {
                c ^= (c + state) * 705 - a * state;
                a -= (b >> (b & 31)) + ((state | c) ^ c & 747);
            } else {
                c = state * b - (Integer.reverseBytes(b) ^ a);
            }

            int t = a - (a + c);
            a = t ^ ((state | t) ^ t & 59 ^ (c ^ b));
            // The suffix is a value 0..31 in hex, so it is one or two digits ("0" to "1f").
            // Example: " ab " with suffix 26 becomes "ab1a". The same word at two positions can
            // land under different keys.
            String prefix = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(c, 20) ^ a ^ b) & 31);
            // A key seen for the first time starts at 0, so every word adds exactly one to some
            // key.
            int prev = counts.containsKey(prefix) ? counts.get(prefix) : 0;
            counts.put(prefix, prev + 1);
        }
        return counts;
    }

    /**
     * Returns the mixed values of up to 32 ints, sorted, not the originals. descending chooses
     * largest first.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = state;
        int b = Integer.reverse(a) ^ 821707898;
        int c = 821707898;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (c * a & 3) {
                case 0 -> c ^= c + a;
                case 1 -> {
                    int t = (state | a) ^ a & 383;
                    c = Integer.rotateRight(a, c & 31) ^ t;
                }
                case 2 -> b += b * c ^ (Integer.lowestOneBit(state) ^ c);
                default -> {
                    int t = Integer.lowestOneBit(b) ^ b;
                    a = Integer.rotateLeft(a, b & 31) ^ t;
                }
            }

            // Folds the two derived words into c, each rotating c by its own low five bits.
            int[] tmp = new int[2];
            b ^= c * c ^ a - a;
            c = a - v + ((a | a) ^ a & 227);
            tmp[0] = c + b;
            tmp[1] = state + b;
            for (int t : tmp) {
                c = Integer.rotateLeft(c, t & 31) ^ c - t;
            }

            a -= Integer.highestOneBit(b) ^ b;
            out[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // With at most 32 elements this makes at most 496 comparisons. The strict comparison
            // keeps the earliest of equal values. When best equals i the swap leaves the array
            // unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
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
     * Reads up to 32 values in forward order into 13 buckets, keyed in first-hit order. Each entry
     * is the value XORed with the updated b.
     */
    public Map<Integer, List<Integer>> groupIntsMod13(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821708016;
        int c = 821708016;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                // Integer.lowestOneBit(k) for k = 0..3 is 0, 1, 2 and 1, so the test compares a
                // against 20 XORed with those values.
                if ((Integer.lowestOneBit(k) ^ a) == 20) {
                    b = b * a - (state + a) * 975;
                } else {
                    a = Integer.rotateRight(c, c & 31);
                }
            }

            int t = b + ((a ^ a) + (c >>> (c & 31)));
            c = Integer.rotateLeft(t, a & 31) ^ (Integer.highestOneBit(a) ^ a);
            b = t + (t + c) + (a - v ^ c * c);
            // (b | b) is b, so a becomes b with the bits of 860 cleared.
            a = (b | b) ^ b & 860;
            int bucket = ((Integer.rotateLeft(c, 2) + b ^ a) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Mixes up to 32 ints, then selection-sorts the mixed values. It returns those values, not the
     * inputs. The input array is only read.
     */
    public int[] sortIntsCopy(int[] in, boolean descending) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821707381;
        int c = 821707381;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mask = a | a;
            int step;
            // Precedence gives ((a & 825) ^ a) > 22, the bits of a outside 825 compared as a
            // signed int.
            if ((a & 825 ^ mask) > 22) {
                c += (mask ^ a & 38) + (b + v) * 167;
                step = (a >>> (b & 31)) - state * b;
            } else {
                step = b - v;
            }
            a += step;
            int t = b - (c + a);
            int u = state + t ^ a * state;
            c = u ^ (Integer.highestOneBit(u) ^ a) - (v + t);
            b = t ^ ((c | c) ^ c & 868);
            out[i] = Integer.rotateLeft(c, 20) ^ a ^ b;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // The same selection sort as in sortInts: at most 496 comparisons, and equal values
            // keep their first-found order.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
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
     * Mixes up to 32 bytes under key and state. The output length matches the kept input. Only the
     * registers feed the result, and each byte comes from a cast that keeps the low 8 bits.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int a = state ^ key;
        int b = Integer.bitCount(a) ^ 821708039;
        int c = 821708039;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = input[idx];
            Integer.rotateRight(a, c & 31);
            int shift = b & 31;
            // Applies the same update three times, so c is multiplied through by (c + b) * 279
            // terms in sequence.
            for (int k = 0; k < 3; k++) {
                c += (c + b) * 279;
            }
            int t = b + (b >>> shift ^ (c + a) * 647);
            a -= c * state;
            int shift2 = a & 31;
            int u = (a ^ state) + (t >> shift2);
            c = u + Integer.rotateRight(u, shift2);
            b = t - (c + c);
            out[idx] = (byte) (Integer.rotateLeft(c, 13) - b ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, cutting after any character for which bit 2
     * (value 4) of the mixed value is clear. Returns the chunks as an array, which is empty for
     * empty input.
     */
    public String[] splitStringMask4(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 821707471;
        int c = 821707471;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int diff = c - b;
            int t1 = ((a ^ diff - diff) + state) * 797;
            a = t1 - (b - state + (t1 + b) * 439);
            int sel = Integer.rotateLeft(c, c & 31) & 3;
            switch (sel) {
                case 0 -> c -= Integer.rotateLeft(c, a & 31) + (state + a);
                case 1 -> {
                    int t3 = (a + a) * 523 + (b - ch);
                    c = c + t3;
                }
                // sel is masked to 0..3, so the default arm handles both 2 and 3.
                default -> b ^= Integer.rotateRight(c, state & 31)
                    + Integer.rotateLeft(c, state & 31);
            }

            b -= (b + b) * 663;
            // The comparison is signed, so a character XORed into a negative a can still fall
            // below c.
            if ((a ^ ch) < c) {
                int sum = a + c;
                int t4 = b + sum * 581;
                b = t4 ^ (sum * 19 ^ t4 - state);
            } else {
                c ^= Integer.reverseBytes(c) ^ c;
            }

            sb = sb.append(ch);
            boolean boundary = ((Integer.rotateLeft(c, 8) + b ^ a) & 4) == 0;
            if (boundary) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters from the end back to the start with seed and state. Each
     * character is folded three ways into t before updating b and c.
     */
    public int hashStringMix(String input, int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 821707334;
        int c = 821707334;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] mixVals = new int[3];
            char ch = text.charAt(n - 1 - i);
            Integer.rotateRight(a, c & 31);
            int t = (a | b) ^ a & 970;
            mixVals[0] = b ^ ch;
            mixVals[1] = a ^ t;
            mixVals[2] = Integer.highestOneBit(ch) ^ t;
            // Each of the three words rewrites t in order, so the character affects t through its
            // first and third entries.
            for (int m : mixVals) {
                t ^= (m + t) * 273 ^ Integer.rotateRight(b, b & 31);
            }

            b -= a ^ ch;
            int u = t ^ (Integer.lowestOneBit(ch) ^ a) - (a ^ a);
            c = u ^ ch + u + ((u | a) ^ u & 523);
        }

        // Groups as (rotateLeft(c, 29) - b) ^ a.
        return Integer.rotateLeft(c, 29) - b ^ a;
    }

    /**
     * Reads up to 32 values from last to first into 11 buckets. The TreeMap returns keys in
     * ascending order and each entry is the value XORed with b.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
        int a = state;
        int b = Integer.bitCount(a) ^ 821707366;
        int c = 821707366;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int t = c ^ (a - a ^ b * b);
            // (t - t) is 0, so c simply becomes t.
            c = t - (t - t);
            a -= (a | b) ^ a & 552 ^ Integer.rotateRight(c, state & 31);
            b ^= b - c;
            int rounds = 2;
            while (rounds-- > 0) {
                b -= c - state + Integer.rotateLeft(a, state & 31);
                c ^= a - rounds - (c - state);
            }

            // The sign-bit mask keeps the index in 0..10.
            int bucket = ((Integer.rotateLeft(c, 3) ^ a ^ b) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ b);
        }
        return map;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128, divided by |b| + 1. The output is
     * index-aligned with the input.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int a = state;
        int b = Integer.reverse(a) ^ 821707853;
        int c = 821707853;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int d = a - (c - c ^ ((c | state) ^ c & 663));
            int mix = d - ((c + d) * 99 ^ (b + bits) * 925) ^ bits ^ c << (bits & 31);
            // sel is masked to 0..3, so each of the four branches below is reachable.
            int sel = (mix + mix) * 197 & 3;
            if (sel == 0) {
                c += c - mix ^ c * mix;
            } else if (sel == 1) {
                c += (Integer.highestOneBit(c) ^ c) + (b - mix);
            } else if (sel == 2) {
                mix -= ((c | mix) ^ c & 964) + (b >> (b & 31));
            } else {
                b ^= (state + b) * 751;
            }

            c ^= mix - c;
            a = mix + (Integer.rotateRight(c, b & 31) + (b + bits));
            // Only when a * b equals the low bits of the double under wraparound does b get
            // squared. Otherwise b is rebuilt from a and state.
            if (a * b == bits) {
                b *= b;
                a += state * b;
            } else {
                b ^= a + state - (Integer.reverse(state) ^ b);
            }
            // Casting b to double before Math.abs matters: Math.abs of int Integer.MIN_VALUE stays
            // negative, but the double gives 2147483648.0. This keeps the denominator at least
            // 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(c, 2) - b ^ a) & 127) + 1.0)
                     / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order with seed and state, and returns a mix of
     * the three registers.
     */
    public int hashStringLoop(String input, int seed) {
        int a = state ^ seed;
        int b = Integer.bitCount(a) ^ 821707798;
        int c = 821707798;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = (b ^ b + a) + (state ^ c ^ a << (a & 31));
            c -= (t >>> (c & 31)) - (c >>> (ch & 31));
            int u = a + t;
            // Four additions of u, so c grows by 4 * u under wraparound.
            for (int k = 0; k < 4; k++) {
                c += u;
            }
            b = t - a * c;
            int rounds = 3;
            // Three rounds with rounds at 2, 1 and 0 inside the body.
            while (rounds-- > 0) {
                if (((a | rounds) ^ a & 108) < c) {
                    c += Integer.reverseBytes(c) ^ a;
                } else {
                    c -= b - b + (a ^ rounds);
                }
            }
        }

        return Integer.rotateLeft(c, 4) - b ^ a;
    }

    /**
     * Folds up to 32 longs, each reduced to the XOR of its halves, into a packed long. c fills the
     * low 32 bits unsigned.
     */
    public long foldLongsAlt(long[] input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 821707728;
        int c = 821707728;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long val = input[idx];
            int v = (int) (val ^ (val >>> 32));
            // The final & 31 keeps shift in 0..31 for both shifts below.
            int shift = (c << (b & 31) ^ c >>> (state & 31)) & 31;
            c += c << shift;
            a = b >>> shift;
            if (b + a >= c) {
                b ^= (Integer.reverseBytes(v) ^ c) + (Integer.bitCount(v) ^ a);
                int low = Integer.lowestOneBit(a) ^ c;
                a += Integer.reverseBytes(v) ^ c ^ low;
            } else {
                b = (a | a) ^ a & 129;
            }
        }

        return ((long) (Integer.rotateLeft(c, 16) - b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Returns the last kept index whose mixed value equals key, or -1 when none does or the array
     * is null or empty.
     */
    public int findLastIndex(int[] values, int key) {
        int a = state ^ key;
        Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int c = 821708177;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c + a;
            // The countdown starts at 1, so this body runs once, with k at 0.
            for (int k = 1; k-- > 0; ) {
                if (((a | state) ^ a & 669) > t) {
                    a ^= (c + v) * 463;
                } else {
                    c ^= a * c - (t - state);
                }
            }

            for (int k = 0; k < 2; k++) {
                int doubled = a + a;
                t += doubled;
                c += doubled * 267 ^ c >> (k & 31);
            }

            a += (a << (v & 31)) + (t ^ c);
            // (t ^ t) is 0, so c becomes c - (v ^ c).
            c = c - (v ^ c) + (t ^ t);
            if ((Integer.rotateLeft(c, 13) + t ^ a) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters in forward order. The character enters only through c, after
     * which a four-way switch rewrites a or b.
     */
    public int hashStringWide(String input, int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 821707731;
        int c = 821707731;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int diff = b + (a - state);
            b = diff ^ (diff ^ state) + (a + c) * 781;
            a = b ^ c;
            if (((state | a) ^ a & 613) != 7) {
                a ^= (b + a) * 443;
                b += c - b ^ a - a;
            } else {
                c = Integer.rotateLeft(c, c & 31) - ((a | b) ^ a & 202);
            }

            c = (c & 562 ^ (c | b)) - (ch ^ b);
            // sel is masked to 0..3, so one of the four numbered cases always runs.
            int sel = (a + state) * 657 & 3;
            switch (sel) {
                case 0 -> b ^= (b + a) * 425;
                case 1 -> a += b - b;
                case 2 -> b = a * a;
                case 3 -> a ^= (Integer.lowestOneBit(state) ^ c) + (b >>> (a & 31));
                default -> b -= (c ^ c) - b * b;
            }
        }

        // XORs the rotated c with a and b. Unlike several siblings, there is no subtraction.
        return Integer.rotateLeft(c, 10) ^ a ^ b;
    }

    /**
     * Fills 12 counters, adding 1 to 4 per kept character. Each index comes from a rotated
     * constant mixed with a and b.
     */
    public int[] histogram12Alt(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 821707690;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // b advances by the same fixed amount for every character, so its value depends only
            // on the position.
            b += Integer.bitCount(821707690) ^ 821707690;
            for (int k = 0; k < 2; k++) {
                // Both passes take the same branch, since state is fixed and a changes only after
                // the test.
                if ((this.state + a) * 33 == 25) {
                    a -= (b ^ b) - (821707690 + b) * 949;
                } else {
                    a ^= Integer.rotateLeft(b, a & 31);
                }
            }

            int t = a ^ ((a | 821707690) ^ a & 668);
            a = t ^ (Integer.highestOneBit(t) ^ b) ^ (821707690 + ch) * 673 - (ch + b);
            int idx = ((Integer.rotateLeft(821707690, 20) ^ a ^ b) & 0x7fffffff) % 12;
            int addap = (b & 3) + 1;
            hist[idx] = hist[idx] + addap;
        }

        return hist;
    }

    /**
     * Same output shape as prefixMapKeys: source iteration order, a prefix + key + hex suffix key,
     * a stringified value, and later duplicates overwrite earlier ones.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> source, String prefix) {
        int x = state;
        int y = Integer.bitCount(x) ^ 821708068;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            x += x * 821708068 ^ (Integer.bitCount(x) ^ 821708068);
            int stage1 = y * x;
            Integer.rotateRight(stage1, state & 31);
            int steps = 4;
            // Four passes, each subtracting a term built from stage1 and the current highest bit
            // of x.
            while (steps-- > 0) {
                x -= ((stage1 | 821708068) ^ stage1 & 110) + (Integer.highestOneBit(x) ^ stage1);
            }

            y = stage1 + (Integer.rotateLeft(821708068, h & 31) + Integer.rotateRight(x, stage1 & 31));
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(821708068, 26) - y ^ x);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one seed with state through a fixed chain of constants.
     */
    public int mixIntChain(int seed) {
        int x = state ^ seed;
        int y = Integer.bitCount(x) ^ 821707261;
        // x ^ x is 0, so z equals x. Then w = z - z starts at 0.
        int z = x - (x ^ x);
        int w = z - z;
        int v = y - ((w + 821707261) * 691 + 821707024);
        int u;
        // w is 0 at this point, so the else arm sets u from v and seed.
        if (-1610612736 == (w)) {
            u = v + (v * v + Integer.rotateRight(v, w & 31));
            w += (seed + 821707261) * 921;
        } else {
            u = v + (seed + 821707261) * 681;
        }

        int loop = 2;
        // Two passes with loop at 2 and then 1. Each pass overwrites u, so u leaves the loop as
        // the constant plus 1, while w keeps mixing.
        while (loop > 0) {
            w -= w >> 29 ^ 821707261 + w;
            u = 821707260 + loop;
            loop--;
        }

        return Integer.rotateLeft(821707261, 15) ^ w ^ u;
    }
}
