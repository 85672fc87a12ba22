/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into deterministic
 * scrambled output derived from the public state field. Nearly every routine has the same shape:
 * seed working registers (x, y, acc or t1 onward) from state and fixed constants, walk a capped
 * prefix of the input once, update the registers per element with wrapping shifts, rotations and
 * multiplications, then emit one output per element or one folded value. No routine writes state,
 * and the only other shared input is HashMixer10 in mixWithHelper, so calls can be made in any
 * order and equal inputs with equal state give equal results. Null inputs behave like empty ones,
 * and every result is a newly built array, list, map or string.
 */
package app.hash6;

import app.hash84.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines; every routine is seeded from {@link #state}.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices).
 */
public final class ArrayHasher {
    /**
     * No routine in this class assigns to this field. Several loops re-read this.state instead of
     * caching it, so a write made while a call is running would change the rest of that call's
     * output.
     */
    public int state = 629288;
    public final long salt;

    public ArrayHasher() {
        salt = 929664659L;
    }

    /**
     * Maps each of the first 32 values to one output int. x, y and acc carry over from one element
     * to the next, so each output depends on all earlier inputs as well as its own. A null array
     * gives an empty result and a 40-element array gives 32 outputs. All int arithmetic wraps
     * silently on overflow.
     */
    public int[] mixIntArray(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 929664730;
        int y = reverse ^ 0x37698eda;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            y = (x << (y & 0x1f)) - (x + v) * 851;
            int t1 = v + acc;
            int st = this.state;
            int t2 = x ^ (acc * st ^ t1);
            acc = (acc & 5 ^ (acc | t2)) - t1;
            int t3 = acc + acc;
            x = t2 - (((y | t2) ^ y & 0x1d3) + t3);
            int t4 = y * x;
            // The low two bits of y * x pick one of four register updates. For example, t4 = 6
            // gives sel 2, which rotates x left by the low five bits of state.
            int sel = t4 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y += Integer.rotateRight(acc, y & 0x1f) - t4;
                    } else {
                        x ^= Integer.rotateLeft(x, st & 0x1f);
                    }
                } else {
                    x ^= (y ^ st) - t3 * 207;
                }
            } else {
                acc += (y >> (st & 0x1f)) - y * y;
            }
            // The output is taken after the update and mixes all three registers, so the value at
            // an index is not a function of v alone.
            out[idx] = Integer.rotateLeft(x, 4) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces whose concatenation equals that
     * prefix. The cut points come from the mixed registers, not from whitespace or any character
     * class. Null or empty input yields an empty array.
     */
    public String[] splitWords(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665358;
        int y = bitCount ^ 0x3769914e;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            y ^= (acc + x) * 229;
            for (int r = 0; r < 2; r++) {
                acc ^= ((y | ch) ^ y & 0x2e8) + (x - x);
                y ^= Integer.rotateLeft(y, this.state & 0x1f);
            }
            x = (x & 0xfd ^ (x | ch) ^ ((x | x) ^ x & 0x337)) - (y << (acc & 0x1f) ^ acc - ch);
            for (int r = 0; r < 1; r++) {
                int st = this.state;
                if ((acc ^ st) < 22) {
                    y = (x ^ x) + ((x | acc) ^ x & 0x1e0);
                } else {
                    acc += Integer.rotateLeft(acc, st & 0x1f);
                }
            }
            current.append(ch);
            // A piece ends after the current char when bit 1 of the mix is clear. For example,
            // with "abc" and a cut only after 'a', the result is "a" and "bc".
            if (((Integer.rotateLeft(x, 24) ^ acc ^ y) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece when the last char did not trigger a cut. The length check
        // keeps empty strings out of the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reduces up to 32 longs to one long, in input order. Each value is first folded to 32 bits by
     * XOR-ing its high and low halves. For example, 0x0000000100000002 folds to 1 ^ 2 = 3.
     */
    public long foldLongs(long[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665309;
        int y = bitCount ^ 0x3769911d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            // The first branch runs only when folded equals x XOR its byte-reversed form.
            // Otherwise acc becomes acc * (1 - folded) modulo 2^32; for example, acc 5 and folded
            // 3 give 5 - 15 = -10.
            if ((Integer.reverseBytes(x) ^ x) == folded) {
                y = this.state ^ x ^ (Integer.bitCount(acc) ^ acc);
                x -= Integer.rotateRight(x, y & 0x1f);
            } else {
                acc -= acc * folded;
            }
            acc += acc ^ x ^ (acc ^ y);
            int t1 = y - folded;
            y = t1 + (t1 + t1);
        }
        // Packs two ints into the result. Precedence makes this ((long) a << 32) ^ (x &
        // 0xffffffffL), so the high word holds the mixed value and the low word holds x unsigned.
        // The mask stops x's sign from spreading into the high word; for example, a = 1 and x = -1
        // give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 11) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor taken from the mix, so signs and
     * zeros are kept and NaN stays NaN. Registers carry across elements, so equal inputs at
     * different positions usually get different factors.
     */
    public double[] transformDoubles(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929664694;
        int y = bitCount ^ 0x37698eb6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. The sign, the exponent
            // and the top mantissa bits therefore never reach the registers.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc += (Integer.bitCount(acc) ^ x) - (this.state + x);
            for (int r = 0; r < 4; r++) {
                y += (x | y) ^ x & 0x1d2;
                x ^= acc - x + (x - x);
            }
            int sel = x * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= this.state + acc + (acc >> (y & 0x1f));
                } else {
                    y ^= ((acc | y) ^ acc & 0x1b9) + (acc - acc);
                }
            } else {
                acc = Integer.bitCount(acc) ^ y;
            }
            int t1 = y - (acc * acc + (bits + x) * 753);
            int st = this.state;
            int t2 = t1 ^ st;
            y = t2 + ((st | t2) ^ t2 & 0x1fb ^ ((x | x) ^ x & 0x329));
            // The factor is (m + 1) / (|y| + 1), where m is the low seven mix bits, so it lies in
            // (0, 128]. For example, m = 7 and y = 3 give 8 / 4, which doubles the value. Casting
            // y to double before Math.abs means Integer.MIN_VALUE yields 2^31 instead of staying
            // negative.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 14) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string (empty for
     * null) followed by one or two hex digits from the mix, so equal strings at different
     * positions can land under different keys. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 929665566;
        int y = reverseBytes ^ 0x3769921e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            // A null string hashes as 0. Any other string uses String.hashCode, so only the rarely
            // taken else branch sees the content directly.
            int h = value == null ? 0 : value.hashCode();
            int st = this.state;
            y ^= acc + st + st * y;
            acc += acc + y;
            int t1;
            if (((y | y) ^ y & 0x169) != x) {
                t1 = acc ^ y;
                y += ((y | t1) ^ y & 0x238) - (y + acc);
            } else {
                int t2 = h | x;
                t1 = x ^ (x & 0x269 ^ t2) - (t2 ^ x & 0x5a);
            }
            // The do-while runs exactly four rounds: r is decremented to 3, 2, 1 and then 0, which
            // ends the loop.
            int r = 4;
            int st2;
            do {
                int t3 = (acc + t1) * 777;
                st2 = this.state;
                acc = acc ^ (t3 ^ t1 + st2) ^ (t1 ^ y) - (y + y) * 963;
            } while (--r > 0);
            int t4 = t1 - (y >>> (st2 & 0x1f));
            x = t4 ^ st2 * acc - t4 * t4;
            // The suffix is toHexString of a value masked to 0..31, so it runs from "0" to "1f".
            // For example, " ab " with a masked value of 26 becomes the key "ab1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(x, 23) + y ^ acc) & 0x1f);
            // The first occurrence of a key stores 1 and each repeat adds 1. The counts therefore
            // sum to the number of strings processed.
            Integer old = counts.get(key);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap in input iteration order, under the key prefix +
     * key text + a hex suffix from the mix. The registers carry across entries, so a key's suffix
     * depends on the entries before it, and reordering the input map changes the output keys. A
     * null map returns an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665478;
        int y = bitCount ^ 0x376991c6;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", and that text is what gets
            // hashed and used in the output key. Null values likewise become "null".
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t1 = x - (((this.state | y) ^ y & 0x15c) + (Integer.bitCount(y) ^ y));
            int t2 = t1 + (acc - y + (t1 >> (acc & 0x1f)));
            Integer.reverse(this.state);
            for (int r = 0; r < 3; r++) {
                acc = acc & 0x218 ^ (acc | y);
            }
            x = t2 - (Integer.highestOneBit(y) ^ acc);
            // sel is (acc + h) * 63 masked to two bits. Nonzero values subtract one of two
            // products from acc, while 0 instead adds a rotation of acc to x.
            int sel = (acc + h) * 63 & 3;
            if (sel != 0) {
                acc -= sel != 1 ? x * y ^ (y + h) * 877 : (x + h) * 687 - (x ^ x);
            } else {
                x += Integer.rotateLeft(acc, this.state & 0x1f);
            }
            int t3 = acc - h ^ y >> (this.state & 0x1f);
            acc = t3 ^ t3 + y + h * x;
            // The suffix is the full 32-bit value in hex without leading zeros, so it has 1 to 8
            // digits; for example, -1 gives "ffffffff". If two entries produce the same output
            // key, the later value replaces the earlier one but keeps the earlier position.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) + y ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with state into several words, then XORs the gcd of two adjusted magnitudes
     * with those words. Cost is fixed apart from the gcd loop, which takes a logarithmic number of
     * steps.
     */
    public long mixPairLong(int first, int second) {
        int t1 = first ^ second ^ state;
        int t2 = Integer.reverse(t1) ^ 0x37698faf;
        int t3 = t2 - ((Integer.reverse(t2) ^ t2) - (state + t2) * 193);
        int t4 = 929664943 * first + (t3 & 0x36f ^ (t3 | first));
        int t5 = t1 - ((t1 ^ t4) - (0x37698faf ^ t1));
        int t6 = 929664943 + 929664943 * t4;
        int sel = (t5 ^ t5) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t6 = t6 + t4 + (t5 + first) * 531;
                    } else {
                        t4 -= t5 - t5;
                    }
                } else {
                    t5 ^= ((t4 | t5) ^ t4 & 0x38) + (t4 >>> (t4 & 0x1f));
                }
            } else {
                t6 -= Integer.rotateRight(t6, t6 & 0x1f);
            }
        } else {
            t4 = (t4 >>> (t4 & 0x1f)) - (t6 - t4);
        }
        int t7 = t5 ^ t6 - first + (state ^ t5);
        // Math.abs on the long avoids the overflow that Integer.MIN_VALUE would cause in int
        // arithmetic. Adding a byte plus 1 keeps both operands at least 1, so the loop below
        // always terminates with a positive gcd.
        long left = Math.abs((long) first) + (t7 & 0xff) + 1L;
        long right = Math.abs((long) second) + (t6 & 0xff) + 1L;
        // Euclid's algorithm: prev ends as the gcd of the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            // Example: starting from 12 and 18, the pairs go (18, 12), (12, 6), (6, 0), so prev is
            // 6 when left reaches zero.
            if (left == 0L) {
                return prev ^ (t7 ^ Integer.rotateLeft(t6, 15) ^ t4);
            }
            right = prev % left;
        }
    }

    /**
     * A pure function of value and state with a fixed amount of work. The same pair always returns
     * the same int.
     */
    public int mixInt(int value) {
        int t1 = state ^ value;
        int t2 = Integer.reverse(t1) ^ 0x37699148;
        int t3 = 929665352 + 929665352 * t2;
        int t4 = t2 ^ (state ^ t2);
        int t5 = t1 ^ (t4 ^ t3 ^ (t4 + t1) * 927);
        int t6 = t4 - ((Integer.reverseBytes(t4) ^ t3) - Integer.rotateLeft(t4, t4 & 0x1f));
        for (int r = 0; r < 4; r++) {
            t5 = Integer.reverse(t6) ^ t6;
        }
        // Because + binds tighter than ^, this is t5 ^ (rotateLeft(t3, 28) + ((value + t5) ^ t6)).
        return t5 ^ Integer.rotateLeft(t3, 28) + (value + t5 ^ t6);
    }

    /**
     * Builds a 7-bin histogram over the first 64 chars, read from last to first. Each char adds 1
     * to 4 to a single bin, so the bin total is between n and 4n. Null or empty input gives seven
     * zeros.
     */
    public int[] histogramString(String input) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 929665435;
        int y = reverseBytes ^ 0x3769919b;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[7];
        for (int idx = 0; idx < n; idx++) {
            // Reading at n - 1 - idx walks the capped prefix backwards. For "abc" the order is
            // 'c', 'b', 'a', and for a 100-char string it starts at index 63.
            char ch = text.charAt(n - 1 - idx);
            int t1 = y ^ Integer.rotateRight(x, acc & 0x1f) - (x - acc);
            y = t1 ^ (Integer.lowestOneBit(t1) ^ t1 ^ acc + acc);
            acc += Integer.bitCount(ch) ^ acc;
            for (int r = 0; r < 2; r++) {
                if ((Integer.bitCount(acc) ^ acc) == x) {
                    int rotated = Integer.rotateLeft(x, ch & 0x1f);
                    acc = Integer.rotateRight(acc, acc & 0x1f) ^ rotated;
                } else {
                    x -= y >> (y & 0x1f);
                }
            }
            // Masking with 0x7fffffff clears the sign bit before % 7, which keeps the index in
            // 0..6. For example, a mix of -1 becomes 2147483647 and lands in bin 1.
            hist[((Integer.rotateLeft(x, 23) ^ acc ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. seed is XORed with state at the start,
     * so both shape every output byte. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int t1 = seed ^ this.state;
        int bitCount = Integer.bitCount(t1);
        int x = 929665471;
        int y = bitCount ^ 0x376991bf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            for (int r = 0; r < 2; r++) {
                int st = this.state;
                x ^= (y + st) * 773;
                t1 ^= (Integer.reverse(st) ^ y) - (y >>> (x & 0x1f));
            }
            for (int r = 0; r < 3; r++) {
                if ((y ^ y) != x) {
                    t1 = y >> (y & 0x1f);
                } else {
                    y ^= t1 - y;
                }
            }
            // b is sign-extended when combined with t1, so an input byte 0xFF enters as -1.
            y = y - (Integer.highestOneBit(y) ^ x) ^ ((b | t1) ^ t1 & 0x3e0);
            x += y * t1;
            // The cast to byte keeps only the low eight bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(x, 11) - y ^ t1);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into ordered non-empty chunks that concatenate back to that
     * prefix. A chunk ends after a char when bits 1 and 2 of the mix are both clear, which happens
     * at about one char in four for well-mixed values.
     */
    public List<String> chunkString(String input) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 929665588;
        int y = reverseBytes ^ 0x37699234;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            acc ^= x - acc + (y - acc);
            int st = this.state;
            int t1 = y - ((acc ^ y) + (y - st));
            if (x * t1 >= t1) {
                y = Integer.rotateRight(x, st & 0x1f) ^ t1;
                acc = (x | x) ^ x & 0x210;
            } else {
                y = acc ^ acc;
            }
            x ^= acc - acc;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 15) + y ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last partial chunk. Without this step, trailing chars after the final cut would
        // be dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs. A negative count gives an empty list and 100 gives 64.
     * count is also XORed into the seed, so the sequence for 5 is not necessarily a prefix of the
     * one for 6.
     */
    public List<Long> generateLongs(int count) {
        int t1 = state ^ count;
        int reverseBytes = Integer.reverseBytes(t1);
        int x = 929664838;
        int y = reverseBytes ^ 0x37698f46;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t2 = y + y;
            int t3 = t1 & 0xb7 ^ (t1 | idx) ^ t2 * 185;
            // sel is the low two bits of t3 squared, so it picks which register the step changes.
            int sel = t3 * t3 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        y += (x | x) ^ x & 0x1cf;
                    } else if (sel != 3) {
                        y = t3 & 0x1da ^ (state | t3) ^ t2;
                    } else {
                        x += x + y;
                    }
                } else {
                    x += Integer.bitCount(state) ^ y;
                }
            } else {
                x ^= (t3 + y) * 713;
            }
            t1 = (x | x) ^ x & 0x159;
            x = (x ^ x + idx + (x - t1)) - y * y;
            // Each element packs the mixed word in the high 32 bits and x unsigned in the low 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 17) + y ^ t1) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints with state at a fixed cost. Argument order matters: current also feeds the
     * round loop and a shift, while extra enters only through the first XOR.
     */
    public int combineInts(int current, int extra) {
        int t1 = extra ^ current ^ state;
        int t2 = Integer.reverse(t1) ^ 0x3769906d;
        // Runs three rounds with r = 2, 1 and 0. r enters only the else branch, through (t2 | r).
        for (int r = 2; r >= 0; r--) {
            if (t2 - t1 > t1) {
                t2 += (t2 ^ current) + (t2 - 929665133);
            } else {
                t1 -= t2 * 929665133 ^ ((t2 | r) ^ t2 & 0x13f);
            }
        }
        int t3 = t1 + ((Integer.lowestOneBit(t1) ^ 0x3769906d) + Integer.rotateLeft(t2, t1 & 0x1f));
        int t4 = 929665133 * t2;
        int sel = 3 & t2 + t2;
        if (sel != 0) {
            if (sel == 1) {
                t4 -= Integer.reverse(t4) ^ t4;
            } else if (sel != 2) {
                t3 ^= t4 - t2;
            } else {
                t3 = Integer.rotateRight(t4, t2 & 0x1f);
                t3 += t2 >>> (current & 0x1f);
            }
        } else {
            t3 += t4 * t2;
        }
        // Because + binds tighter than ^, this is (rotateLeft(t4, 19) + t2) ^ t3.
        return Integer.rotateLeft(t4 - (t2 - t2), 19) + t2 ^ t3;
    }

    /**
     * Same contract as mixBytes, with a different register schedule. Output length is min(length,
     * 32) and a null array gives an empty result.
     */
    public byte[] mixBytesAlt(byte[] input, int seed) {
        int t1 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(t1);
        int x = 929664690;
        int y = reverseBytes ^ 0x37698eb2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            int t2 = t1 ^ t1 - x;
            int t3 = y + t2;
            y ^= t3 - t3;
            // b is sign-extended in t3 * b, so bytes 0x80 to 0xFF act as negative multipliers.
            t1 = t2 + t3 * b;
            x = t3 - (t1 - t1 - (t3 - b));
            for (int r = 0; r < 3; r++) {
                if (state + t1 == x) {
                    y ^= x * b ^ x - y;
                } else {
                    x -= t1 * t1 + (t1 << (x & 0x1f));
                }
            }
            // The cast keeps only the low eight bits of the combined registers.
            out[idx] = (byte) (Integer.rotateLeft(x, 19) ^ t1 ^ y);
        }
        return out;
    }

    /**
     * Places up to 32 values into buckets 0..4 chosen by the mix. Each bucket lists its entries in
     * input order, but stores v XOR the current y rather than v itself. The LinkedHashMap orders
     * buckets by first use, and buckets never used are absent.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665207;
        int y = bitCount ^ 0x376990b7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t1 = acc + acc * acc;
            x ^= x >>> (v & 0x1f);
            for (int r = 4; r > 0; r--) {
                // The signed test y + r <= r is true when y <= 0, and also when y + r overflows;
                // for example, y = Integer.MAX_VALUE with r = 1 wraps to Integer.MIN_VALUE.
                if (y + r <= r) {
                    x ^= Integer.rotateLeft(t1, x & 0x1f);
                } else {
                    t1 += t1;
                }
            }
            if ((Integer.reverse(v) ^ y) != t1) {
                int st = this.state;
                y -= st ^ y ^ x >> (st & 0x1f);
                t1 ^= y ^ v;
            } else {
                x ^= this.state ^ t1;
            }
            acc = t1 - (x * x + (this.state ^ y));
            // Clearing the sign bit before % 5 keeps the bucket in 0..4 even when the mix is
            // negative.
            int bucket = ((Integer.rotateLeft(x, 6) ^ acc ^ y) & 0x7fffffff) % 5;
            List<Integer> group = groups.get(bucket);
            // A bucket's list is created on its first use, so later values with the same bucket
            // append to it.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Maps each of the first 64 chars to one char in the range 32..95, space through underscore.
     * The output length is min(length, 64) and it never contains control chars. Null input gives
     * an empty string.
     */
    public String mapToPrintable(String input) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 929665041;
        int y = reverseBytes ^ 0x37699011;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t1 = y ^ y * x;
            x += Integer.rotateRight(acc, t1 & 0x1f);
            acc = (x | t1) ^ x & 0x126 ^ t1 - t1;
            // sel comes from x rotated by acc's low five bits. Cases 0 and 1 rewrite t1, and cases
            // 2 and 3 add x ^ t1 to acc.
            int sel = Integer.rotateLeft(x, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += x ^ t1;
                } else {
                    t1 = x * x + x * ch;
                }
            } else {
                t1 -= Integer.reverseBytes(ch) ^ x ^ t1 - ch;
            }
            int shift = x & 0x1f;
            y = t1 + Integer.rotateLeft(x, shift) ^ x >> (ch & 0x1f);
            for (int r = 0; r < 3; r++) {
                acc ^= y >> shift;
            }
            // The low six bits plus 32 give the output char; for example, 0 gives a space and 33
            // gives 'A'.
            out.append((char) (((Integer.rotateLeft(x, 18) + y ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same contract as prefixMapKeys with a different mix. The result is a new LinkedHashMap in
     * input order, with keys of prefix + key text + hex suffix and values from String.valueOf. A
     * null map yields an empty map.
     */
    public Map<String, String> mixMapKeys(Map<String, String> values, String prefix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 929664711;
        int y = reverse ^ 0x37698ec7;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t1 = acc + (x ^ y);
            acc = t1 + (y - h + (t1 << (y & 0x1f)));
            x -= (y >> (h & 0x1f)) - (this.state + acc) * 651;
            for (int r = 1; r >= 0; r--) {
                // (y ^ acc) > 8 is a signed test, so any result with the sign bit set takes the
                // else path.
                if ((y ^ acc) > 8) {
                    y += y + y;
                } else {
                    acc = x - acc + y * r;
                }
            }
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 14) + y ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the running sum of the packed mix values for elements 0 through i. Long addition
     * wraps silently, so a sum can change sign.
     */
    public long[] prefixSumsLong(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665291;
        int y = bitCount ^ 0x3769910b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t1 = x - (acc ^ acc);
            x = t1 - ((t1 ^ y) + acc * t1);
            // The + is evaluated before &, so sel is (state + x) & 3.
            int sel = this.state + x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y -= acc * acc - x * x;
                } else {
                    y = (y ^ y) + (Integer.reverseBytes(v) ^ acc);
                }
            } else {
                acc -= (y | y) ^ y & 5 ^ (Integer.highestOneBit(y) ^ x);
            }
            y -= (x << (v & 0x1f)) - ((this.state | x) ^ x & 0x3c2);
            // Each addend carries the mixed word high and x unsigned low. For example, a high word
            // of 0 with x = -1 adds 4294967295, not -1.
            sum += (long) (Integer.rotateLeft(x, 26) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading the kept elements from last to first. With 40
     * values, indices 31 down to 0 are used and 32 to 39 are ignored.
     */
    public long foldLongsAlt(long[] values) {
        int acc = this.state;
        int x = Integer.reverseBytes(acc) ^ 0x37699091;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            x ^= x * 929665169;
            for (int r = 0; r < 4; r++) {
                int st = this.state;
                int t1 = acc ^ (929665169 - st ^ x - st);
                acc = t1 - Integer.rotateRight(t1, st & 0x1f);
            }
            acc = Integer.reverse(acc + acc * acc) ^ 0x37699091;
            for (int r = 0; r < 2; r++) {
                int t1 = acc - (-875000461 + folded);
                acc = t1 - (t1 * x + (t1 - r));
            }
        }
        // Only the high word depends on the inputs and state. The low word is a fixed constant
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(929665169, 23) ^ acc ^ x) << 32 ^ 929665169 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars under a seed. For a given seed, null and "" hash alike, and chars
     * past index 63 do not affect the result.
     */
    public int hashString(String input, int seed) {
        int t1 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(t1);
        int x = 929665151;
        int y = reverseBytes ^ 0x3769907f;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t2 = t1 ^ ch ^ (Integer.reverseBytes(t1) ^ x);
            int t3 = y ^ ((state | t2) ^ t2 & 0x157);
            x += x + t3 + (t2 + t3) * 761;
            for (int r = 0; r < 2; r++) {
                t3 += Integer.reverseBytes(x) ^ t2;
                x = Integer.lowestOneBit(x) ^ t3;
            }
            // The arithmetic shift by x's low five bits keeps t3's sign in the next round's t1.
            t1 = t3 >> (x & 0x1f);
            y = t3 - (t3 + t3 + (t3 ^ t3));
        }
        // Because - binds tighter than ^, this is (rotateLeft(x, 21) - y) ^ t1.
        return Integer.rotateLeft(x, 21) - y ^ t1;
    }

    /**
     * Same contract as transformDoubles with a different schedule. Each output is the input times
     * a factor in (0, 128], and only the low 32 bits of each double's pattern feed the registers.
     */
    public double[] transformDoublesAlt(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 929665082;
        int y = reverse ^ 0x3769903a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t1 = y - (acc >>> (this.state & 0x1f));
            int t2 = x - bits;
            int t3 = (t2 + t2) * 551 - (Integer.reverseBytes(bits) ^ acc);
            y = t1 + (((this.state | acc) ^ acc & 0x292) + (Integer.highestOneBit(bits) ^ t3));
            // sel depends only on acc and the lowest set bit of state, not on the current value.
            int sel = (Integer.lowestOneBit(this.state) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t3 -= y - acc - (t3 >> (t3 & 0x1f));
                } else {
                    y = (Integer.reverse(y) ^ t3) - y * this.state;
                }
            } else {
                acc ^= Integer.reverseBytes(this.state) ^ y ^ y * acc;
            }
            for (int r = 3; r >= 0; r--) {
                if ((Integer.lowestOneBit(acc) ^ acc) == y) {
                    t3 += Integer.rotateLeft(t3, t3 & 0x1f) ^ y - this.state;
                } else {
                    t3 = (acc + r) * 181 - ((acc | acc) ^ acc & 0x27f);
                }
            }
            x = t3 + ((bits | t3) ^ t3 & 0x277);
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 1) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Fixed-cost mix of value and state. The low five bits of value also set the unsigned shift of
     * t3, so they affect the result twice.
     */
    public int mixIntAlt(int value) {
        int t1 = state ^ value;
        int t2 = Integer.reverse(t1) ^ 0x37698fae;
        int t3 = 929664942 + Integer.rotateRight(t2, t1 & 0x1f);
        int t4 = t3 >>> (value & 0x1f);
        // Two rounds, with r = 2 and then 1; the second statement shifts t4 right by r.
        for (int r = 2; r > 0; r--) {
            t2 ^= t4 - state;
            t3 += t4 >> (r & 0x1f);
        }
        int shift = t3 & 0x1f;
        int t5 = t4 + Integer.rotateLeft(t3, shift);
        int t6 = Integer.rotateLeft(t2, shift) + (state + t2) ^ t2;
        return t5 ^ Integer.rotateLeft(t3, 7) - t6;
    }

    /**
     * Another double scaler with the same contract: a positive factor of at most 128 is applied,
     * so each output keeps the sign of its input.
     */
    public double[] transformDoublesExtra(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 929664827;
        int y = reverse ^ 0x37698f3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t1 = x - (Integer.rotateLeft(x, acc & 0x1f) ^ acc >> (bits & 0x1f));
            int t2 = y + (bits * t1 - (this.state + acc) * 443);
            y = t2 - t2 * t1;
            for (int r = 0; r < 1; r++) {
                // With r = 0, this checks whether the rotated y is strictly positive. Zero or a
                // negative rotation takes the else branch.
                if (Integer.rotateLeft(y, acc & 0x1f) > r) {
                    acc ^= Integer.highestOneBit(acc);
                } else {
                    y ^= (Integer.reverseBytes(r) ^ acc) - t1 * r;
                }
            }
            x = t1 - (y >> (acc & 0x1f)) ^ (y ^ acc);
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 9) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Seeded hash over the first 64 chars in forward order. Null behaves like "", and the seed is
     * XORed with state before use.
     */
    public int hashStringB(String input, int seed) {
        int t1 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(t1);
        int x = 929665335;
        int y = reverseBytes ^ 0x37699137;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t2 = t1 - (x - t1);
            int t3 = t2 ^ x + y - (y >>> (t2 & 0x1f));
            t1 = t3 + (y + ch + (t3 ^ ch));
            // sel is the low two bits of y's lowest set bit XOR t1. 0 flips a bit of t1, 1 adds a
            // shifted t1 to x, 2 XORs a product into x, and 3 subtracts a value built from t1 and
            // ch from y.
            int sel = (Integer.lowestOneBit(y) ^ t1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int t4;
                        if (sel != 3) {
                            y = (y + y) * 147;
                            t4 = (ch + x) * 867;
                        } else {
                            t4 = t1 - ch ^ (t1 ^ t1);
                        }
                        y -= t4;
                    } else {
                        x ^= (t1 + t1) * 969;
                    }
                } else {
                    x += t1 >>> (ch & 0x1f);
                }
            } else {
                t1 ^= Integer.lowestOneBit(y);
            }
            // Because ^ is self-inverse, x ^= highestOneBit(state) ^ x sets x to
            // highestOneBit(state). The line that follows likewise leaves y independent of its old
            // value.
            x ^= Integer.highestOneBit(state) ^ x;
            y ^= Integer.reverseBytes(state) ^ y ^ Integer.rotateRight(x, state & 0x1f);
        }
        return Integer.rotateLeft(x, 30) - y ^ t1;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into one long, row by row. Null rows are
     * skipped and short or ragged rows contribute only their own length. A null matrix returns the
     * packed starting registers.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929664680;
        int y = bitCount ^ 0x37698ea8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    int t1 = y - (y - x);
                    // Tests whether shifting t1 left by acc's low five bits makes it smaller as a
                    // signed int, for example when a set bit is moved into the sign.
                    if (t1 << (acc & 0x1f) < t1) {
                        x = Integer.bitCount(x) ^ t1;
                        t1 += acc + acc;
                    } else {
                        x = (acc >> (x & 0x1f)) - (acc + x) * 297;
                    }
                    int t2 = (t1 + t1) * 629;
                    int t3 = t1 >> (v & 0x1f) ^ (Integer.lowestOneBit(t2) ^ t1);
                    int st = this.state;
                    int t4 = t3 + (t2 + st + (t2 & 0x13b ^ (t2 | t3)));
                    acc = t4 + x ^ (st + t4) * 63;
                    y = t4 + ((acc ^ x) - (Integer.bitCount(v) ^ t4));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 20) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like groupByModFive but with ten buckets in a TreeMap, so buckets iterate in ascending order
     * 0..9 whatever the order of first use. Stored entries are again v ^ y, not v.
     */
    public Map<Integer, List<Integer>> groupByModTen(int[] values) {
        int bitCount = Integer.bitCount(state);
        int x = 929664776;
        int y = bitCount ^ 0x37698f08;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t1 = y + v;
            int t2 = (x ^ v) + t1 * 561 - t1;
            x -= (x + y) * 805 ^ (t2 ^ x);
            if (Integer.rotateLeft(t2, y & 0x1f) <= y) {
                t2 -= (t2 >> (v & 0x1f)) - (Integer.lowestOneBit(x) ^ t2);
                y ^= y + y + y * x;
            } else {
                x -= (x + t2) * 37 ^ y - y;
            }
            // Clearing the sign bit first keeps the bucket in 0..9.
            int bucket = ((t2 ^ Integer.rotateLeft(x, 18) ^ y) & 0x7fffffff) % 10;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Returns min(64, max(0, count)) longs. count reaches the mix only through bitCount(state ^
     * count) in the starting y, and through n.
     */
    public List<Long> generateLongsAlt(int count) {
        int bitCount = Integer.bitCount(state ^ count);
        int x = 929665536;
        int y = bitCount ^ 0x37699200;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // rev counts down from n - 1 to 0, so the index enters the mix in reverse.
            int rev = n - 1 - idx;
            x += (y ^ rev) + (state + x);
            int t1 = x - y;
            int t2 = t1 + t1;
            y -= rev ^ x ^ t2 << (y & 0x1f);
            for (int r = 0; r < 4; r++) {
                if ((y ^ r) >= t2) {
                    int shift = t2 & 0x1f;
                    y ^= Integer.rotateRight(t2, shift) - Integer.rotateLeft(t2, shift);
                } else {
                    y -= t2 + x ^ ((y | r) ^ y & 0x42);
                }
            }
            int sel = ((x | t2) ^ x & 0x213) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y = Integer.lowestOneBit(t2) ^ t2;
                    } else {
                        x -= Integer.rotateRight(y, x & 0x1f) ^ (state ^ x);
                    }
                } else {
                    y -= t2 ^ t2;
                }
            } else {
                t2 -= (Integer.highestOneBit(x) ^ t2) + Integer.rotateLeft(t2, x & 0x1f);
            }
            out.add(Long.valueOf((long) ((y ^ x) + (Integer.bitCount(state) ^ t2) ^ t2 ^ Integer.rotateLeft(x, 18) - y)
                    << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..8 in a TreeMap, so buckets iterate in ascending
     * order. Each value is stored as v ^ y.
     */
    public Map<Integer, List<Integer>> groupByModNine(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 929664967;
        int y = reverseBytes ^ 0x37698fc7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            acc ^= x * v;
            y += (acc | x) ^ acc & 0x10b;
            x -= y * x - this.state * x;
            for (int r = 0; r < 3; r++) {
                // Compares a wrapping product with x. On a match, acc is replaced by a rotation of
                // y instead of being XORed with more bits.
                if (y * acc == x) {
                    acc = Integer.rotateRight(y, x & 0x1f);
                } else {
                    acc ^= Integer.rotateRight(x, acc & 0x1f) + (Integer.lowestOneBit(x) ^ y);
                }
            }
            for (int r = 0; r < 3; r++) {
                x += (y + acc) * 977;
            }
            // The sign bit is cleared before % 9, giving a bucket in 0..8.
            int bucket = ((Integer.rotateLeft(x, 19) - y ^ acc) & 0x7fffffff) % 9;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * One mixed int per input for up to 32 values. Registers carry across elements, as in
     * mixIntArray, but with its own constants and schedule.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 929665635;
        int y = reverse ^ 0x37699263;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Signed comparison of a wrapping product. Its outcome flips whenever state * acc
            // overflows past y.
            if (this.state * acc >= y) {
                x ^= y + v;
            } else {
                acc = acc ^ Integer.bitCount(0) ^ (Integer.highestOneBit(this.state) ^ x);
            }
            y += (x + y) * 639;
            x ^= ((acc + y) * 351 + (Integer.highestOneBit(this.state) ^ x) | y) ^ y & 0x3bc;
            // The do-while runs twice (r = 2, then 1), so t1 holds the second round's value when
            // it is read below.
            int r = 2;
            int t1;
            do {
                t1 = (x ^ x) + (y << (v & 0x1f));
                y ^= Integer.rotateLeft(x, y & 0x1f) ^ y * t1;
            } while (--r > 0);
            acc = (y ^ y) - t1 * y + t1;
            out[idx] = Integer.rotateLeft(x, 11) + y ^ acc;
        }
        return out;
    }

    /**
     * Rekeys entries into a new LinkedHashMap in input order, with prefix + key text + hex suffix
     * and values from String.valueOf. Both acc and x carry over between entries, so each suffix
     * depends on all earlier keys.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> values, String prefix) {
        int acc = this.state;
        Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        int x = 929665177;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t1 = (acc | acc) ^ acc & 0x1f4;
            for (int r = 0; r < 3; r++) {
                int t2 = acc - ((acc | t1) ^ acc & 0x1c8);
                acc = t2 + (((t2 | t1) ^ t2 & 0x241) - Integer.rotateLeft(t2, x & 0x1f));
            }
            int st = this.state;
            int t3 = x + st;
            // The branch compares a wrapping product with the key's hash, so different keys can
            // take different paths even from identical registers.
            if ((t3 + t3) * 37 > h) {
                int t4 = t1 >> (h & 0x1f);
                x = t4 ^ t3 - t1 - (t3 + t4);
            } else {
                x = (x >>> (st & 0x1f)) + (Integer.reverse(st) ^ x);
            }
            acc = Integer.rotateRight(t3, this.state & 0x1f) - (x - this.state);
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 30) ^ acc ^ t1), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read last to first, over three bins, each char adding 1 to 4.
     * For example, "ab" makes two increments, so the three bins total between 2 and 8.
     */
    public int[] countChars(String input) {
        int acc = this.state;
        Integer.reverseBytes(acc);
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] out = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t1 = this.state + acc;
            acc -= t1 - ch;
            int t2 = t1 - (929665630 - t1);
            for (int r = 0; r < 3; r++) {
                int t3 = acc ^ ((this.state | acc) ^ acc & 0x99) - acc * 929665630;
                acc = t3 - (Integer.MIN_VALUE - (t3 + t3) * 905);
            }
            // Clearing the sign bit keeps the index in 0..2. The amount added comes from t2, which
            // depends on state and acc.
            out[((Integer.rotateLeft(929665630, 11) ^ acc ^ t2) & 0x7fffffff) % 3] += (t2 & 3) + 1;
        }
        return out;
    }

    /**
     * Rekeys entries like prefixMapKeys, with prefix + key text + hex suffix and values from
     * String.valueOf. x, y and acc persist across entries, so key order changes the suffixes.
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> values, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929664943;
        int y = bitCount ^ 0x37698faf;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Four rounds with r = 3 down to 0. r enters only the else branch, and the test uses
            // signed comparison with 20.
            for (int r = 3; r >= 0; r--) {
                if (((this.state | acc) ^ acc & 0x64) < 20) {
                    x += (y >>> (acc & 0x1f)) - acc * y;
                } else {
                    y ^= (x | r) ^ x & 0xb5;
                }
            }
            int t1 = acc ^ ((acc | x) ^ acc & 0x79 ^ (this.state + acc) * 217);
            int t2 = x + y ^ (Integer.bitCount(h) ^ t1);
            x = t2 + Integer.rotateLeft(t2, h & 0x1f);
            acc = t1 ^ (y ^ x) + (x ^ x);
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 30) + y ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Computes one mixed int per input (up to 32) and returns those outputs sorted. The sort
     * orders the mixed values, not the inputs, and the input array is never written.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665571;
        int y = bitCount ^ 0x37699223;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t1 = acc ^ (Integer.reverseBytes(x) ^ acc);
            int t2 = y + (this.state ^ x);
            for (int r = 0; r < 1; r++) {
                if (Integer.rotateRight(t2, x & 0x1f) != x) {
                    t2 = Integer.rotateRight(x, t1 & 0x1f);
                } else {
                    t2 ^= Integer.lowestOneBit(r) ^ t2;
                }
            }
            x += (this.state ^ x) + (Integer.reverse(x) ^ t2);
            y = t2 + (t1 + t2) * 195;
            acc = t1 + ((Integer.highestOneBit(this.state) ^ y) - (x >> (this.state & 0x1f)));
            out[idx] = Integer.rotateLeft(x, 8) ^ acc ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best. For example,
                // out = [5, -2, 9] ends as [-2, 5, 9] ascending, or as [9, 5, -2] with descending
                // true.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, and then leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * One output int per input for up to 32 values. acc, x and y run across all elements, so each
     * output reflects the whole prefix.
     */
    public int[] mixIntRunning(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665584;
        int y = bitCount ^ 0x37699230;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int r = 0; r < 1; r++) {
                // Adds (acc + v) * 77 to acc; for example, acc 1 and v 2 give 1 + 231 = 232.
                acc += (acc + v) * 77;
                y = this.state * acc - (y << (acc & 0x1f));
            }
            int t1 = (x + this.state) * 975;
            y -= v * t1 - (Integer.bitCount(y) ^ acc);
            int t2 = t1 - (t1 + acc - (y + acc) * 605) + (this.state ^ y);
            x = t2 + (t2 + y);
            acc ^= (x | y) ^ x & 0x268;
            out[idx] = Integer.rotateLeft(x, 29) ^ acc ^ y;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed values for elements 0 through i. out[i] ^ out[i - 1]
     * therefore recovers element i's packed value.
     */
    public long[] prefixMixLong(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929664716;
        int y = bitCount ^ 0x37698ecc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            y += acc + x ^ x * y;
            int t1 = Integer.rotateRight(y, y & 0x1f) + (v + y) * 387;
            // x - state <= x is a wrapping signed test, not simply state >= 0. For example, x =
            // Integer.MIN_VALUE with state 1 wraps to Integer.MAX_VALUE and takes the else branch.
            if (x - this.state <= x) {
                int t2 = t1 - (y << (x & 0x1f) ^ (x + y) * 725);
                t1 = t2 + (t2 - t2 + Integer.rotateRight(y, t2 & 0x1f));
            } else {
                x -= (y + y) * 283;
            }
            x -= y >> (this.state & 0x1f);
            acc = t1 + (t1 * t1 ^ t1 << (x & 0x1f));
            running ^= (long) (Integer.rotateLeft(x, 6) + y ^ acc) << 32 ^ x & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, read last to first, into chars in the range 32..95. The output
     * length is min(length, 64), and null gives an empty string.
     */
    public String encodeString(String input) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 929664808;
        int y = reverse ^ 0x37698f28;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            // Compares x XOR state's lowest set bit with the char code. Only one char value per x
            // takes the first branch.
            if ((Integer.lowestOneBit(this.state) ^ x) == ch) {
                int t1 = x - (acc ^ y);
                x = t1 - t1;
            } else {
                acc = Integer.rotateLeft(acc, acc & 0x1f) ^ (acc ^ y);
            }
            int shift = acc & 0x1f;
            x += y >>> shift;
            for (int r = 0; r < 4; r++) {
                x -= Integer.rotateRight(y, y & 0x1f) - ((this.state | y) ^ y & 0x392);
                y += Integer.rotateRight(acc, shift) + (x << (this.state & 0x1f));
            }
            int st = this.state;
            acc -= acc ^ st;
            y += acc - st;
            out.append((char) (((Integer.rotateLeft(x, 1) ^ acc ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds at most 16 by 16 elements with the same null-row and ragged-row handling as
     * foldMatrix. acc and x are rebuilt from each element alone, so the result reflects only the
     * last element visited.
     */
    public long foldMatrixLong(int[][] matrix) {
        int acc = this.state;
        int x = Integer.bitCount(acc) ^ 0x37698fb0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int[] parts = new int[3];
                    int v = matrix[row][col];
                    parts[0] = this.state + x;
                    parts[1] = 929664944 + x;
                    parts[2] = x ^ Integer.lowestOneBit(v);
                    for (int k = 0; k < 3; k++) {
                        int part = parts[k];
                    }
                    // Because + binds tighter than ^, acc is the constant XOR (v + constant),
                    // which depends only on v.
                    acc = Integer.rotateRight(929664944, 0) ^ v + 929664944;
                    int r = 4;
                    while (--r > 0) {
                    }
                    x = 0x37698fb0 ^ Integer.highestOneBit(acc);
                }
            }
        }
        // If no element is visited, acc keeps state and x keeps its starting value.
        return (long) (Integer.rotateLeft(929664944, 8) + x ^ acc) << 32 ^ 929664944 & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes under a seed that is XORed with state.
     * Only t1 and the registers carry across elements.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int t1 = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(t1);
        int x = 929664998;
        int y = reverseBytes ^ 0x37698fe6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            int t2 = t1 - (t1 + t1 - (this.state + x));
            int r = 3;
            int st;
            // Three rounds of a do-while. st keeps the last read of state so that the shift after
            // the loop can use it.
            do {
                st = this.state;
                int t3 = x - (y * st + (y + y) * 145);
                x = t3 + (t3 - st - ((t2 | y) ^ t2 & 0x21e));
            } while (--r > 0);
            t1 = t2 + (t2 >>> (st & 0x1f));
            int t4 = y + Integer.rotateLeft(t1, x & 0x1f);
            y = t4 - (t4 - t4);
            out[idx] = (byte) (Integer.rotateLeft(x, 21) ^ t1 ^ y);
        }
        return out;
    }

    /**
     * Rekeys into a new LinkedHashMap in input order, with prefix + key text + hex suffix and
     * values from String.valueOf. The key hash enters both the register updates and the branch
     * choice.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 929665211;
        int y = reverse ^ 0x376990bb;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t1 = acc ^ (y ^ h);
            for (int r = 0; r < 2; r++) {
                y ^= Integer.bitCount(x) ^ x;
                t1 = (x >>> (y & 0x1f)) + Integer.rotateLeft(y, this.state & 0x1f);
            }
            int t2 = y + h;
            acc = t1 ^ ((x | y) ^ x & 0x3d0 ^ t2 * 17);
            x += Integer.lowestOneBit(y) ^ x;
            // The low two bits of (acc + h) * 133 pick one of four updates, to acc or to y.
            int sel = (acc + h) * 133 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= (Integer.lowestOneBit(y) ^ x) + t2;
                    } else {
                        acc ^= acc - acc ^ this.state + x;
                    }
                } else {
                    y = (this.state + acc) * 747;
                }
            } else {
                y = x - y + (x >> (x & 0x1f));
            }
            y ^= h ^ x;
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 17) - y ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like sortInts: one mixed int per input for up to 32 values, returned sorted in the requested
     * direction, with the input never written.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int acc = this.state;
        int x = Integer.bitCount(acc) ^ 0x37699261;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t1 = x + (x ^ v);
            int shift = t1 & 0x1f;
            acc = acc - Integer.rotateRight(929665633, shift) ^ (Integer.rotateLeft(t1, this.state & 0x1f) ^ (this.state ^ t1));
            x = t1 ^ Integer.rotateLeft(t1, shift) - (0x37699261 ^ v);
            int sel = (x + acc) * 107 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= (this.state ^ 0x37699261) - (Integer.highestOneBit(v) ^ acc);
                    } else {
                        x -= ((v | acc) ^ acc & 0x277) + (Integer.reverse(acc) ^ x);
                    }
                } else {
                    x += 929665633 << (x & 0x1f);
                }
            } else {
                x ^= 929665633 - acc ^ acc >>> (acc & 0x1f);
            }
            // The output mixes acc and x with a fixed rotated constant, so only acc ^ x varies
            // between elements.
            out[idx] = Integer.rotateLeft(929665633, 30) ^ acc ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Same selection sort as sortInts. With at most 32 elements, the pass makes 32 *
                // 31 / 2 = 496 comparisons.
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
     * Counts the first 32 strings under the key trimmed text + a hex suffix in 0..1f, in
     * first-seen order. As in countStrings, the counts sum to the number of strings processed.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 929665536;
        int y = reverseBytes ^ 0x37699200;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int h = value == null ? 0 : value.hashCode();
            int t1 = x + (y << (h & 0x1f) ^ (x ^ h));
            for (int r = 0; r < 4; r++) {
                // Signed comparison of a wrapping product with acc. The result can flip whenever
                // state * t1 overflows.
                if (this.state * t1 <= acc) {
                    y ^= (acc + acc) * 73;
                } else {
                    y += (y + t1) * 611 ^ t1 * y;
                }
            }
            acc ^= t1;
            x = y << (y & 0x1f) ^ h * acc;
            // Null becomes "" before trimming, so null and blank strings share a text part and
            // differ only by their suffix.
            String trimmed = value == null ? "" : value.trim();
            int count = 1;
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(x, 1) ^ acc ^ y) & 0x1f);
            Integer old = counts.get(key);
            if (old != null) {
                count = 1 + old.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor in (0, 128], so signs, zeros and NaN are
     * kept. The low 32 bits of each value's bit pattern steer the registers.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665639;
        int y = bitCount ^ 0x37699267;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            y += this.state ^ acc ^ y >>> (bits & 0x1f);
            int t1 = x - (y + x - (y >> (acc & 0x1f)));
            acc += Integer.reverseBytes(acc) ^ y;
            for (int r = 0; r < 1; r++) {
                int t2 = acc - ((t1 | bits) ^ t1 & 0x224);
                acc = t2 ^ t1 * t2;
            }
            x = t1 + this.state * y;
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 25) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Starts from HashMixer10's mixInt of the value, using a new helper each call, XORed with
     * state, then runs two rounds of fixed arithmetic. Any change to that helper's mixInt
     * therefore changes every result here.
     */
    public int mixWithHelper(int value) {
        int t1 = new HashMixer10().mixInt(value) ^ this.state;
        int t2 = Integer.bitCount(t1) ^ 0x37699201;
        int t3 = (t2 + 929665537) * 717 - (t2 ^ Integer.bitCount(929665537));
        // Two rounds. Each one reads state into st and rebuilds t1 from the previous t1 and t3.
        for (int r = 0; r < 2; r++) {
            int t4 = (t1 + t1) * 73 + t1 * t3;
            int st = this.state;
            t1 = t4 - ((st | t3) ^ t3 & 0xa7 ^ t4 * st);
        }
        int t5 = 0x86172401 ^ t3;
        int t6 = 929665537 + Integer.rotateLeft(t1, 1);
        return t1 + (t1 >>> (t5 & 0x1f) ^ this.state * t5) ^ Integer.rotateLeft(t6, 12) - t5;
    }

    /**
     * Builds a 7-bin histogram of the first 64 chars, read last to first. Null or empty input
     * gives seven zeros.
     */
    public int[] charHistogram(String input) {
        int acc = this.state;
        Integer.reverse(acc);
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[7];
        int x = 929664787;
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int st = this.state;
            x ^= (x + st) * 285 - st * acc;
            int t1 = acc - ch ^ (Integer.reverse(x) ^ x);
            acc ^= this.state + t1 + Integer.rotateRight(acc, acc & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Each round leaves t1 even: an odd t1 squares to an odd number, which XOR clears,
                // so 3 becomes 3 ^ 9 = 10. After that, the low two bits do not change.
                t1 ^= t1 * t1;
                x += (t1 + t1) * 803 + (x + r) * 205;
            }
            // Because t1 is even here, t1 & 3 is 0 or 2, so each char adds 1 or 3 to its bin.
            hist[((Integer.rotateLeft(x, 10) + t1 ^ acc) & 0x7fffffff) % 7] += (t1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 chars, taken in reverse, into non-empty pieces. The pieces concatenate
     * to the reversed prefix; for example, "abc" can split into "cb" and "a". A piece ends when
     * the low three bits of the mix are clear.
     */
    public String[] splitWordsAlt(String input) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 929665151;
        int y = reverseBytes ^ 0x3769907f;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t1 = acc + (y >> (x & 0x1f) ^ y * acc);
            int t2 = x ^ (x + y) * 241;
            acc = t1 ^ (y + t2 ^ ((t1 | y) ^ t1 & 0xaa));
            for (int r = 0; r < 2; r++) {
                y += Integer.lowestOneBit(acc) ^ acc;
                t2 += this.state + t2;
            }
            int[] taps = new int[2];
            x = t2 - t2;
            taps[0] = x ^ y;
            taps[1] = x >>> (x & 0x1f);
            for (int k = 0; k < 2; k++) {
                y -= Integer.rotateLeft(acc, y & 0x1f) + (Integer.reverseBytes(taps[k]) ^ y);
            }
            current.append(ch);
            if (((Integer.rotateLeft(x, 14) ^ acc ^ y) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the final partial piece, so no char is lost.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Chunks the first 64 chars in forward order. A chunk ends after a char when bit 2 of the mix
     * is clear, and the chunks concatenate back to the prefix.
     */
    public List<String> chunkStringAlt(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665088;
        int y = bitCount ^ 0x37699040;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            acc ^= (Integer.bitCount(y) ^ y) - Integer.rotateLeft(y, ch & 0x1f);
            // The low two bits of (acc + ch) * 489 pick which of acc or y is rewritten before the
            // shared update below.
            int sel = (acc + ch) * 489 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = (y + ch) * 681;
                } else {
                    y += (y + acc) * 433 ^ (Integer.reverse(this.state) ^ x);
                }
            } else {
                y += y * acc;
            }
            int t1 = x * acc;
            int t2;
            if (t1 < y) {
                t2 = y ^ acc * ch;
                acc ^= acc - ch ^ t2 + x;
            } else {
                t2 = y - (t1 ^ this.state * acc);
            }
            int shift = acc & 0x1f;
            int t3 = x - (Integer.rotateRight(x, shift) + (acc ^ ch));
            int t4 = t2 + acc * acc;
            x = t3 + (acc * t4 ^ (t3 ^ acc));
            y = t4 ^ (Integer.rotateRight(x, shift) ^ acc - t4);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 28) - y ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Chunks the first 64 chars in forward order, ending a chunk whenever the low bit of the mix
     * is clear. The chunks concatenate back to the capped prefix.
     */
    public List<String> chunkStringB(String input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929664725;
        int y = bitCount ^ 0x37698ed5;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t1 = (acc ^ Integer.reverseBytes(y)) + Integer.rotateLeft(y, x & 0x1f);
            int t2 = (this.state + y) * 353;
            for (int r = 0; r < 2; r++) {
                int t3 = y ^ (Integer.reverse(t2) ^ t2) + (y - this.state);
                y = t3 + (t3 >> (t1 & 0x1f));
            }
            acc = t1 ^ ((t1 | y) ^ t1 & 0x1f2) - (this.state + t2) * 405;
            x = t2 ^ Integer.reverseBytes(acc);
            y += y + y ^ y >> (x & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 16) - y ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..6 in a TreeMap. Within each
     * bucket the entries therefore appear in reverse input order, each stored as v ^ y.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 929664691;
        int y = reverse ^ 0x37698eb3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t1 = acc ^ ((acc + y) * 979 < acc ? (x + y) * 711 : acc >> (y & 0x1f) ^ ((acc | y) ^ acc & 0x66));
            int t2 = Integer.highestOneBit(v) ^ y;
            acc = t1 + t2;
            int sel = (this.state + t2) * 505 & 3;
            // Only sel 3 changes acc here; for the other three values acc stays t1 + t2.
            if (sel != 0 && sel != 1 && sel != 2) {
                acc += t2 ^ acc;
            }
            x = (y >>> (acc & 0x1f)) - (y << (y & 0x1f)) + ((acc | acc) ^ acc & 0xa6);
            y += y - x;
            int bucket = ((Integer.rotateLeft(x, 30) ^ acc ^ y) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Rekeys into a new LinkedHashMap in input order. Only the lowest set bit of each key's hash
     * enters the mix; for example, a hash of 12 contributes 4 and a hash of 0 contributes 0.
     */
    public Map<String, String> rekeyMapSeeded(Map<String, String> values, String prefix) {
        int acc = this.state;
        int x = 0x37699058 ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t1 = Integer.lowestOneBit(key.hashCode()) ^ acc;
            int st = this.state;
            int t2 = t1 - x - (t1 + st) * 163;
            if ((acc + t1) * 135 >= t2) {
                x = (Integer.reverseBytes(st) ^ acc) - (t2 ^ t2);
            } else {
                x = t2 + (Integer.reverseBytes(acc) ^ acc);
            }
            acc -= Integer.rotateLeft(x, this.state & 0x1f);
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(t1, 6) - x ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last kept element back to index 0, into one packed long.
     * Each long is first reduced to 32 bits by XOR-ing its halves.
     */
    public long foldLongsReverse(long[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665041;
        int y = bitCount ^ 0x37699011;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            y ^= (y + folded) * 783;
            int t1 = x + (this.state + y);
            for (int r = 0; r < 4; r++) {
                int t2 = y + folded;
                // With wrapping arithmetic, t2 * 185 - t2 * 339 equals t2 * -154.
                y += t2 * 185 - t2 * 339;
                t1 = t1 * t1 ^ (Integer.reverse(acc) ^ t1);
            }
            int sel = t1 - t1 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = y >>> (this.state & 0x1f) ^ t1 >> (y & 0x1f);
                } else {
                    acc += t1 * folded;
                }
            } else {
                t1 ^= (acc << (acc & 0x1f)) + (t1 + folded) * 743;
            }
            x = t1 - (t1 - acc - (folded + acc));
        }
        return (long) (Integer.rotateLeft(x, 26) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds at most 16 by 16 matrix elements, skipping null rows, into one packed long. Registers
     * carry across rows, so row order matters.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665267;
        int y = bitCount ^ 0x376990f3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    int t1 = y ^ (Integer.lowestOneBit(acc) ^ y) ^ v;
                    x = Integer.rotateRight(t1, x - (y ^ acc) & 0x1f);
                    if (Integer.rotateRight(t1, t1 & 0x1f) >= 8) {
                        int t2 = t1 ^ (Integer.lowestOneBit(this.state) ^ t1);
                        t1 = t2 + (t2 + t2);
                    } else {
                        // The shift is arithmetic, so a negative acc stays negative. acc's own low
                        // five bits set the shift distance.
                        acc >>= acc & 0x1f;
                    }
                    // Two rounds of a do-while. st keeps the last read of state for the y update
                    // that follows.
                    int r = 2;
                    int st;
                    do {
                        st = this.state;
                        x -= acc * st + acc * acc;
                        t1 ^= (x | t1) ^ x & 0x13;
                    } while (--r > 0);
                    y = t1 ^ st + x + (Integer.reverseBytes(x) ^ x);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 25) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. Each value is first reduced to
     * 32 bits by XOR-ing its halves.
     */
    public long foldLongsMixed(long[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665422;
        int y = bitCount ^ 0x3769918e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            int t1 = x ^ Integer.reverse(y);
            // Three rounds. Each one pulls folded into x and doubles y plus t1.
            for (int r = 0; r < 3; r++) {
                x ^= (y | folded) ^ y & 0x121;
                y ^= y + t1 - (y - y);
            }
            int shift = y & 0x1f;
            int st = this.state;
            x = x + (x ^ folded ^ t1 >> shift) ^ (t1 + y ^ ((y | st) ^ y & 0x289));
            acc = y << shift ^ x - y;
            y ^= Integer.rotateLeft(x, st & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 21) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Seeded hash of the first 64 chars read from last to first. "ab" and "ba" therefore feed the
     * registers in opposite orders, and null hashes like "".
     */
    public int hashStringReverse(String input, int seed) {
        int t1 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(t1);
        int x = 929665218;
        int y = reverseBytes ^ 0x376990c2;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t2 = t1 - x ^ x * y;
            int sel = (t2 ^ y) & 3;
            if (sel != 0) {
                // sel picks which value is added to x: 2 and 3 add lowestOneBit(x) ^ t2, 1 adds a
                // value built from y and a shifted t2, and 0 changes t2 instead.
                x += sel != 1 ? Integer.lowestOneBit(x) ^ t2 : y + y + (t2 << (x & 0x1f));
            } else {
                t2 += x - y;
            }
            y = (y ^ (y ^ t2) - (Integer.reverseBytes(ch) ^ x)) + (t2 - t2 - (x << (t2 & 0x1f)));
            t1 = t2 - (t2 + t2);
            x ^= t1 ^ x;
        }
        return Integer.rotateLeft(x, 16) + y ^ t1;
    }

    /**
     * Rekeys into a new LinkedHashMap in input order, with the hex suffix taken from x, acc and y
     * after each entry's mix. Those registers persist across entries.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> values, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665387;
        int y = bitCount ^ 0x3769916b;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            for (int r = 0; r < 2; r++) {
                y -= this.state * x - (y ^ y);
                x ^= y - acc + (y ^ y);
            }
            int t1 = x + (acc ^ h) - (y * acc ^ this.state * y);
            x = t1 ^ Integer.rotateRight(t1, t1 & 0x1f);
            // The test uses a wrapping product, so it holds only when state * x is exactly 1
            // modulo 2^32.
            if (this.state * x == 1) {
                acc ^= acc - x + (h + x) * 737;
            } else {
                x ^= (y + 1) * 183 - (y + x);
            }
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 26) ^ acc ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed values for elements 0 through i. XOR-ing neighbouring
     * outputs recovers one element's packed value.
     */
    public long[] prefixXorLong(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 929665020;
        int y = bitCount ^ 0x37698ffc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t1 = y + (x >> (y & 0x1f));
            int t2 = x + (t1 * v ^ t1 - x);
            y = t1 + Integer.rotateRight(t2, t2 & 0x1f);
            int sel = Integer.rotateRight(t2, v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= (Integer.bitCount(y) ^ acc) - (y - t2);
                    } else {
                        t2 = this.state * acc;
                    }
                } else {
                    y ^= this.state;
                }
            } else {
                y ^= this.state * y;
            }
            // Because + and - bind tighter than ^, this is acc += (v + t2) ^ (y - acc).
            acc += v + t2 ^ y - acc;
            for (int r = 0; r < 4; r++) {
                y ^= ((this.state | y) ^ y & 0x20f) - (acc + t2);
                acc = (y | y) ^ y & 0x35f;
            }
            x = t2 ^ t2 + y;
            running ^= (long) (Integer.rotateLeft(x, 3) - y ^ acc) << 32 ^ x & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * out[i] is the wrapping long sum of the packed values for elements 0 through i. Unlike the
     * XOR variants, each step adds, so carries move between the two words.
     */
    public long[] prefixRollLong(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 929664766;
        int y = reverseBytes ^ 0x37698efe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t1 = acc - (x >>> (x & 0x1f));
            for (int r = 0; r < 3; r++) {
                t1 ^= (x + x) * 775;
            }
            acc = t1 + (x + y) * 743;
            x = (x + x) * 433 + (y >>> (acc & 0x1f));
            int t2 = y - (y - x);
            // The branch is taken only when (2x) * 257 equals t2 exactly. Otherwise t2 becomes 3 *
            // acc + state, which sets the next y.
            if ((x + x) * 257 == t2) {
                acc += (t2 | t2) ^ t2 & 0x1fd;
            } else {
                t2 = acc + acc + (this.state + acc);
            }
            y = t2 >>> (acc & 0x1f);
            sum += (long) (Integer.rotateLeft(x, 9) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }
}
