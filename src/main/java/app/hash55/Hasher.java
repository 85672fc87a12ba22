/*
 * Derives deterministic scrambled values from text, from int, long, double and byte arrays, and
 * from single ints, using 32-bit integer arithmetic that wraps silently on overflow. Each method
 * starts from the public seed field plus its own fixed constants. It keeps its running state only
 * in locals while looping over the input and returns a newly built string, array, list or map, so
 * calls share nothing but seed and may come in any order. Null text or arrays are treated as
 * empty, and inputs are only read. Results take a few shapes: per-element outputs, chunk splits
 * whose pieces rejoin to the processed characters, bucket groupings, and longs packing a mixed
 * high word over a low word.
 */
package app.hash55;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, arrays and integers,
 * all driven by {@link #seed}. Inputs are capped at 64 characters or 32 elements.
 */
public final class Hasher {
    /**
     * Every method reads this value, several times per call, and none writes it, so assigning a
     * new seed changes the result of every later call while an unchanged seed keeps all outputs
     * reproducible.
     */
    public int seed = 176820;
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initializer, so two fresh instances give
     * identical results until one of them has seed changed.
     */
    public Hasher() {
        key = 769147278L;
    }

    /** Splits the reversed input into chunks wherever the running state allows a cut. */
    public String[] splitChunks(String s) {
        // Initial state comes from seed and its bit-reversal, so the chunk boundaries depend on
        // seed as well as on the characters.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769147541;
        int y = reverse ^ 0x2dd84295;
        if (s == null) s = "";
        // Only the first 64 characters count, and they are read backwards: for a 100-character
        // string the walk starts at index 63 and ends at index 0, so characters 64 to 99 are
        // ignored.
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int t1 = (x - (Integer.highestOneBit(y) ^ mix)) * c - (mix - mix);
            y -= t1 << (c & 0x1f) ^ (t1 ^ y);
            // sel takes two bits of y, after an arithmetic shift by the low five bits of mix, so
            // it is always 0 to 3; 0, 1 and the other two values each change the state
            // differently.
            int sel = y >> (mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t1 -= t1 ^ c;
                } else {
                    y ^= (Integer.reverse(mix) ^ t1) - Integer.rotateLeft(y, seed & 0x1f);
                }
            } else {
                y -= mix + c ^ y - seed;
            }
            int[] parts = new int[2];
            int base = seed;
            x = t1 - ((mix >> (base & 0x1f)) - y * base);
            parts[0] = (x + c) * 665;
            parts[1] = mix - base;
            for (int k = 0; k < 2; k++) {
                x += y + mix - (parts[k] + x);
            }
            cur = cur.append(c);
            // A chunk ends after the current character when bits 1 and 2 of the mixed value are
            // both clear; for example a value of 9 (binary 1001) gives 9 & 6 = 0 and cuts, while 2
            // gives 2 and does not.
            if (((Integer.rotateLeft(x, 28) - y ^ mix) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any leftover characters form the last chunk, so no chunk is empty, joining the chunks
        // gives the processed characters in reversed order, and empty or null input yields an
        // empty array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /** Distributes the characters over ten buckets and returns the weighted counts. */
    public int[] bucketCounts(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769147321;
        int y = reverse ^ 0x2dd841b9;
        if (s == null) s = "";
        // Characters are read forwards, up to the first 64; each adds 1 to 4 to one of the ten
        // counters, so the counts always total between len and 4 × len, and are all zero for empty
        // input.
        int len = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            if ((x + y) * 891 >= 21) {
                mix ^= Integer.reverse(y) ^ x;
                x -= mix - seed + (mix + c);
            } else {
                // Since mix | mix is mix, this sets y to mix with the bits of 0x29c cleared.
                y = (mix | mix) ^ mix & 0x29c;
            }
            int t1 = y + ((mix | mix) ^ mix & 0x1be ^ y - x);
            int t2 = mix ^ (Integer.lowestOneBit(x) ^ mix);
            for (int k = 0; k < 4; k++) {
                t2 += (Integer.bitCount(t1) ^ t2) - t1 * x;
                x += (Integer.reverse(t2) ^ x) + Integer.rotateLeft(t2, seed & 0x1f);
            }
            // t2 ^ t2 is zero, so y becomes the negation of t1 XOR the bit-reversed character,
            // which carries the character into the next iteration's state.
            y = (t2 ^ t2) - (t1 ^ Integer.reverse(c));
            x -= seed + t2;
            mix = t2 ^ y + x;
            // Masking with 0x7fffffff makes the value non-negative before the remainder, so the
            // index is 0 to 9; for example -1 masks to 2147483647, which selects counter 7, and
            // the weight added is the low two bits of y plus one.
            counts[((Integer.rotateLeft(x, 20) - y ^ mix) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return counts;
    }

    public byte[] mixBytes(byte[] in, int salt) {
        int y = salt ^ seed;
        int reverse = Integer.reverse(y);
        int x = 769147678;
        int z = reverse ^ 0x2dd8431e;
        // The output has one byte per input byte up to 32, and a null array gives an empty result
        // rather than an exception.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = in[idx];
            int t1 = z + ((x ^ z) - y * z);
            int t2 = Integer.lowestOneBit(t1) ^ t1;
            z = t1 - (x >>> (t2 & 0x1f));
            y = t2 ^ ((x + t2) * 735 ^ ((seed | z) ^ z & 0x1c));
            for (int k = 0; k < 2; k++) {
                // For k = 0 the test is x <= x and always true, so z is updated; for k = 1 it is
                // true only when x + 1 wraps, that is when x is Integer.MAX_VALUE, otherwise x is
                // updated.
                if (x + k <= x) {
                    z += Integer.rotateRight(x, y & 0x1f) ^ ((seed | z) ^ z & 0x18);
                } else {
                    x += seed * x + Integer.rotateRight(y, z & 0x1f);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int as the output byte.
            out[idx] = (byte) (Integer.rotateLeft(x, 12) - z ^ y);
        }
        return out;
    }

    public int mixInt(int v) {
        int y = seed ^ v;
        int x = Integer.reverseBytes(y) ^ 0x2dd8456f;
        int mix = seed;
        int z = (0x2dd8456f ^ (y - mix ^ (x ^ mix))) - (mix ^ y);
        // The do-while tests after decrementing, so the body runs exactly four times.
        int rounds = 4;
        int base;
        do {
            int t = x ^ y;
            base = seed;
            x += t ^ z << (base & 0x1f);
            z -= ((x | z) ^ x & 0x29e) - (y ^ base);
        } while (--rounds > 0);
        int t1 = (z + v) * 69 - (x ^ base);
        int t2 = t1 ^ x + t1 - (z - x);
        // Which branch runs depends on comparing the byte-reversed z mixed with t2 against t2; the
        // first branch changes t2, the second changes z, and both feed the final expression.
        if ((Integer.reverseBytes(z) ^ t2) < t2) {
            t2 = t2 + seed * x + (z + z) * 435;
        } else {
            z = (x + t2) * 493;
        }
        // The input v enters again here, ORed into z before the rotation by 17, as well as through
        // the initial y.
        return Integer.rotateLeft((v | z) ^ z & 0x44 ^ z, 17) + x ^ t2;
    }

    /** Produces one printable character per input character, independent of the characters themselves. */
    public String scramble(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769147348;
        int y = reverse ^ 0x2dd841d4;
        if (s == null) s = "";
        // The result has exactly one character per processed position, min(length, 64), taken in
        // reversed position order.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);
            int t1 = (y | x) ^ x & 0x2f7;
            int t2 = mix * t1 ^ (Integer.lowestOneBit(seed) ^ mix);
            int base = seed;
            int t3 = t2 ^ t1 * base;
            mix = t3 + ((t3 ^ base) + t1 * t1);
            y = (t1 ^ x) + (mix - t1);
            x ^= base * y + (y + y);
            // The low six bits plus 32 give a character code from 32 to 95, the printable range
            // from space to underscore; for example a value ending in binary 000001 yields 33, an
            // exclamation mark.
            sb.append((char) (((Integer.rotateLeft(x, 26) - y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String[] splitByHash(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769148008;
        int y = reverse ^ 0x2dd84468;
        if (s == null) s = "";
        // Unlike splitChunks, characters are read forwards, so joining the returned pieces gives
        // back the first 64 characters in their original order.
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // sel is two bits taken from mix and x, 0 to 3, and each value updates a different
            // part of the state; only the sel 1 and sel 2 paths mix in the character before the
            // common updates below.
            int sel = ((mix | x) ^ mix & 0x2af) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= x;
                    } else {
                        mix = (x ^ y) - (mix ^ c);
                    }
                } else {
                    y += Integer.reverseBytes(c) ^ y;
                }
            } else {
                x -= (x + x) * 961 - Integer.rotateRight(x, seed & 0x1f);
            }
            int t1 = y ^ ((y | mix) ^ y & 0x221) - (x ^ x);
            x = x + ((mix | c) ^ mix & 0x3c4) ^ (t1 + t1 ^ Integer.rotateLeft(mix, mix & 0x1f));
            y = t1 + (t1 - seed) ^ (Integer.highestOneBit(x) ^ x);
            cur = cur.append(c);
            // A cut happens when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(x, 25) - y ^ mix) & 5) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result.toArray(new String[0]);
    }

    /** Returns the last index whose derived hash equals {@code target}, or -1. */
    public int indexOfHash(int[] arr, int target) {
        int y = seed ^ target;
        int bitCount = Integer.bitCount(y);
        int x = 769147313;
        int z = bitCount ^ 0x2dd841b1;
        // Only the first 32 elements are scanned; a null or empty array leaves best at -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int pass = 1;
            // pass starts at 1, so the body runs once and the next test finds pass at 0 and
            // breaks.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                x ^= ((x | v) ^ x & 0xbc) + ((y | v) ^ y & 0x2dd);
                y -= (z | next) ^ z & 0x2dc;
                pass = next;
            }
            int t1 = z - ((y ^ x) - (z + y));
            x += y * y - (x << (y & 0x1f));
            int sel = (t1 ^ Integer.bitCount(x)) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    int base = seed;
                    x ^= x + base - (Integer.bitCount(base) ^ y);
                }
            } else {
                y -= (y >>> (x & 0x1f)) - (Integer.lowestOneBit(v) ^ y);
            }
            // x - x is zero, so z is reset to 0 after each element and every later element starts
            // its t1 from z = 0.
            z = x - x;
            // best is overwritten on each match, so the last matching index wins; with matches at
            // 2 and 5 the result is 5.
            if ((Integer.rotateLeft(x, 3) - z ^ y) == target) best = idx;
        }
        return best;
    }

    public List<Long> hashLongs(int n) {
        int y = seed ^ n;
        int bitCount = Integer.bitCount(y);
        int x = 769147437;
        int z = bitCount ^ 0x2dd8422d;
        List<Long> out = new ArrayList<>();
        // n both seeds the state and sets the length, clamped to 0..64: a negative n gives an
        // empty list and 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int t1 = x ^ Integer.highestOneBit(y);
            y *= t1;
            if ((seed + y) * 775 == 30) {
                t1 -= y - t1 + (Integer.reverseBytes(y) ^ y);
                Integer.rotateLeft(z, t1 & 0x1f);
            }
            x = t1 - t1 * t1;
            int t2 = seed * y;
            z = t2 + (x - t2);
            // Shift binds tighter than XOR and the mask tighter than XOR, so the long is the mixed
            // value in the high 32 bits and x in the low 32 bits; masking stops a negative x from
            // sign-extending over the high word.
            out.add((long) (Integer.rotateLeft(x, 22) - z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    public int combine(int x, int y) {
        int t1 = y ^ x ^ seed;
        int t2 = Integer.bitCount(t1) ^ 0x2DD84505;
        // t3 starts from a constant minus seed times the combined inputs, and each loop pass adds
        // t3 rotated by its own low five bits.
        int t3 = 769148165 - seed * t1;
        for (int i = 0; i < 2; i++) {
            t3 += Integer.rotateLeft(t3, t3 & 31);
        }
        int t4;
        // The branch compares a mix of t2 and t3 against the raw x, so swapping x and y can change
        // the branch and the result even though t1 is symmetric in them.
        if (((t2 | t3) ^ t2 & 0x3a5) <= x) {
            t3 -= (seed ^ t2) - (t1 + t3) * 875;
            t4 = t1 ^ (t1 >>> (x & 31) ^ (t2 ^ x));
        } else {
            t4 = t1 + t2;
        }
        int t5 = x ^ t4;
        return t4 ^ Integer.rotateLeft(t3 - (t2 ^ t3 ^ t2 * t2), 18) + t5;
    }

    public int[] mixInts(int[] src) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int x = 769147375;
        int y = bitCount ^ 0x2dd841ef;
        // Each output depends on the current element and, through x, y and mix carried between
        // iterations, on all earlier elements, so reordering the input changes every later output.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = src[idx];
            y ^= ((x | mix) ^ x & 0x184) + (y + x);
            int t1 = mix - (((v | y) ^ y & 0x23c) + (x ^ x));
            int rounds = 4;
            // Runs four times; on each pass the comparison of seed + t1 against x decides whether
            // x or y is updated.
            do {
                if (seed + t1 >= x) {
                    x ^= y ^ x ^ (Integer.reverseBytes(t1) ^ x);
                } else {
                    y = Integer.reverseBytes(y) ^ t1;
                }
            } while (--rounds > 0);
            // The rare case where 2y equals x after the rounds takes a separate update of y and
            // t1; otherwise x is recomputed from t1 and y.
            if (y + y == x) {
                y += x - seed + (y << (x & 0x1f));
                t1 += Integer.reverseBytes(t1) ^ y;
            } else {
                x ^= Integer.highestOneBit(t1) ^ x ^ (y ^ t1);
            }
            int t2 = t1 + (seed + x) * 565;
            mix = t2 + ((t2 | t2) ^ t2 & 0x368);
            out[idx] = Integer.rotateLeft(x, 9) ^ mix ^ y;
        }
        return out;
    }

    /** Running sum of per-element 64-bit hashes. */
    public long[] cumulativeLongs(int[] src) {
        int mix = seed;
        int x = 0x2dd843f0 ^ Integer.bitCount(mix);
        // Null gives an empty array; otherwise the result has one entry per element up to 32.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = src[idx];
            int t1 = mix - ((mix << (v & 0x1f)) + ((mix | mix) ^ mix & 0x2bc));
            int t2 = x << (t1 & 0x1f);
            int t3 = v ^ t2 ^ t2;
            Integer.rotateRight(t1, seed & 0x1f);
            mix = t3 - x + (x + t3);
            x += ((mix | mix) ^ mix & 0x229) - (t3 ^ t3);
            int t4 = t3 ^ (Integer.reverseBytes(seed) ^ t3) + (t3 << (seed & 0x1f));
            // out[i] holds the sum of the first i + 1 element hashes, so for hashes h0 and h1 the
            // output is [h0, h0 + h1]; the long sum wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(t4, 28) - x ^ mix) << 32 ^ t4 & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    public List<String> splitReversed(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 769148099;
        int y = reverseBytes ^ 0x2dd844c3;
        if (s == null) s = "";
        // Characters are read backwards from index min(length, 64) - 1, and the result is a list
        // rather than an array.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            x -= y - x + x * y;
            y = (y & 0x34b ^ (y | x) ^ ((x | mix) ^ x & 0x1a8)) + (mix >>> (seed & 0x1f)) + (mix + c) * 185;
            // Four passes feed x, y, mix and seed back into x; the character only reaches x
            // through y computed just above.
            for (int k = 0; k < 4; k++) {
                int t1 = x + (seed * y - (Integer.reverseBytes(x) ^ mix));
                x = t1 + (t1 - mix);
            }
            cur = cur.append(c);
            // Cuts when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(x, 2) - y ^ mix) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /** Scales each value by a state-derived factor in 1..128 divided by |state| + 1. */
    public double[] scaleDoubles(double[] ds) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769147641;
        int y = reverse ^ 0x2dd842f9;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, that is 0, so the low mantissa bits rather than the sign or
            // exponent steer the mixing.
            int bits = (int) Double.doubleToLongBits(ds[idx]);
            mix += (mix + mix) * 715;
            for (int k = 0; k < 2; k++) {
                x += (Integer.bitCount(y) ^ x) + (y + bits);
                y = (mix + mix) * 665;
            }
            // sel is 0 to 3; sel 0 leaves y as it is, sel 1 subtracts a mix of mix and seed × y,
            // sel 2 replaces y with a shifted mix, and sel 3 subtracts mix XOR bits.
            int sel = (mix ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        y = mix >> (x & 0x1f);
                    } else if (sel != 3) {
                        mix += (x + bits) * 993 ^ x >> (y & 0x1f);
                    } else {
                        y -= mix ^ bits;
                    }
                } else {
                    y -= (mix >>> (mix & 0x1f)) + seed * y;
                }
            }
            x = y >>> (bits & 0x1f) ^ (y ^ y);
            int t1 = y ^ y + y;
            y = t1 + ((Integer.highestOneBit(seed) ^ t1) + ((t1 | x) ^ t1 & 0x9e));
            // The factor is 1 to 128 and the divisor |y| + 1 is at least 1; casting to double
            // before Math.abs keeps Integer.MIN_VALUE positive at 2147483648.0. With factor 128
            // and y 0 the value is multiplied by 128. NaN and infinities pass through.
            out[idx] = ds[idx] * (((Integer.rotateLeft(x, 2) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public long foldLongs(long[] ls) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769147965;
        int y = reverse ^ 0x2dd8443d;
        int n = (ls == null) ? 0 : Math.min(ls.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = ls[idx];
            // The high and low 32-bit halves are XORed into one int; for 0x0000000100000002 that
            // gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int pass = 1;
            // pass starts at 1, so this update runs once per element.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                y -= x - x - (y ^ x);
                mix ^= mix - y;
                pass = next;
            }
            int t1 = mix - seed;
            y = (y ^ y - folded) - Integer.rotateRight(t1, t1 & 0x1f);
            if ((t1 ^ mix) >= folded) {
                mix ^= folded ^ mix;
                t1 += (y | t1) ^ y & 0x234;
            } else {
                mix += folded * mix;
            }
            x = t1 ^ (Integer.highestOneBit(t1) ^ mix);
        }
        // The high word is the mixed state and the low word is x; for null or empty input the loop
        // is skipped and the result comes from the initial state alone.
        return (long) (Integer.rotateLeft(x, 20) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /** Running XOR of per-element 64-bit hashes. */
    public long[] xorChainLongs(int[] src) {
        int mix = seed;
        int x = 0x2dd84294 ^ Integer.bitCount(mix);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        // acc is XORed with each element's 64-bit hash, so out[i] is the XOR of the hashes of
        // elements 0 through i.
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = src[idx];
            int t1 = (mix + x) * 633;
            Integer.highestOneBit(v);
            Integer.rotateRight(t1, t1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                t1 *= mix;
            }
            int step = 3;
            // Runs with step 3, 2 and 1; the rare branch where t1 shifted by step equals x also
            // multiplies t1 by step.
            do {
                int t2;
                if (t1 << (step & 0x1f) != x) {
                    t2 = (t1 << (t1 & 0x1f)) + (mix + t1);
                } else {
                    t1 *= step;
                    t2 = Integer.lowestOneBit(x) ^ mix;
                }
                t1 += t2;
            } while (--step > 0);
            int t3 = t1 - (x - x + (t1 - mix));
            int shift = x & 0x1f;
            mix -= (v + mix) * 387 + (mix >>> shift);
            x ^= mix - t3 - Integer.rotateRight(x, shift);
            // The low 32 bits come from t3 and the high 32 bits from a mix of t3, mix and x, and
            // the pair is XORed into the running value.
            acc ^= t3 & 0xffffffffL ^ (long) (Integer.rotateLeft(t3, 15) ^ mix ^ x) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /** Folds the values from last to first into one 64-bit value. */
    public long foldLongsReversed(long[] ls) {
        int mix = seed;
        int x = Integer.reverseBytes(mix) ^ 0x2dd842b7;
        int n = (ls == null) ? 0 : Math.min(ls.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // Elements are taken from index n - 1 down to 0 of the first 32, so the last element
            // in range is mixed first.
            long v = ls[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            int t1 = Integer.reverseBytes(x) ^ x;
            int shift = folded & 0x1f;
            int t2 = x - (t1 + Integer.rotateLeft(mix, shift));
            // Addition binds tighter than the mask, so sel is the low two bits of the sum, 0 to 3.
            int sel = 769147575 + t2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = Integer.highestOneBit(mix) ^ t2;
                        } else {
                            mix -= t2 - t2 ^ ((t2 | 0x2dd842b7) ^ t2 & 0x3dc);
                        }
                    } else {
                        mix += 769147575 * folded;
                    }
                } else {
                    t2 = Integer.rotateRight(mix, 23);
                }
            } else {
                t2 -= t2 + folded;
            }
            int t3 = t2 + (mix ^ t2 ^ 769147575 >>> shift);
            mix -= Integer.bitCount(t3) ^ 0x2dd842b7 ^ mix - t3;
            x = t3 + ((mix >>> (seed & 0x1f)) - (769147575 - folded));
        }
        // Only the high word depends on x and mix; the low 32 bits are always the fixed constant,
        // since the mask applies to the constant rather than to the state.
        return (long) (Integer.rotateLeft(769147575, 5) + x ^ mix) << 32 ^ 769147575 & 0xffffffffL;
    }

    public int[] transformInts(int[] src) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int x = 769147949;
        int y = bitCount ^ 0x2dd8442d;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = src[idx];
            int base = seed;
            // The low five bits of v choose the arithmetic shift of y, so elements equal modulo 32
            // shift alike while still differing through the later additions.
            int t1 = mix + (y + base ^ y >> (v & 0x1f));
            mix = (x ^ t1) - t1 * base;
            x ^= x - base;
            // The common case mixes v into y; only when (x + v) × 43 wraps to exactly 4 is mix
            // changed instead.
            if ((x + v) * 43 != 4) {
                int t2 = Integer.reverseBytes(base) ^ x ^ (y + v) * 953;
                y = t2 - seed - (x - t2);
            } else {
                mix -= x ^ mix;
            }
            // Each output combines x, y and mix after this element, so it depends on every earlier
            // element too.
            out[idx] = Integer.rotateLeft(x, 24) - y ^ mix;
        }
        return out;
    }

    public double[] weightDoubles(double[] ds) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 769147931;
        int y = reverseBytes ^ 0x2dd8441b;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The low five bits of the double's bit pattern choose the shift of mix, which is the
            // only way each input value enters the state.
            int t1 = y - ((mix >> ((int) Double.doubleToLongBits(ds[idx]) & 0x1f)) - y * mix);
            int t2 = x * seed;
            int shift = t1 & 0x1f;
            x = t2 - Integer.rotateRight(mix, shift);
            y = t1 + (Integer.rotateLeft(mix, shift) ^ t1 * t1);
            int rounds = 3;
            // Three passes, each adding a scaled mix of x and y to 3x.
            do {
                int t3 = x + (x + x);
                x = t3 + ((y + y) * 343 + (t3 + t3) * 703);
            } while (--rounds > 0);
            // As in scaleDoubles, the factor is 1 to 128 over a divisor of |y| + 1, computed in
            // double so Integer.MIN_VALUE does not stay negative.
            out[idx] = ds[idx] * (((Integer.rotateLeft(x, 24) + y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public double[] adjustDoubles(double[] ds) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 769148228;
        int y = reverseBytes ^ 0x2dd84544;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern; bits feeds y through
            // multiplication and sets one shift amount below.
            int bits = (int) Double.doubleToLongBits(ds[idx]);
            int t1 = mix ^ mix + mix;
            mix = t1 ^ (t1 >> (seed & 0x1f) ^ x - y);
            int rounds = 2;
            do {
                y += mix * bits;
                int base = seed;
                x -= y + base - Integer.rotateLeft(y, base & 0x1f);
            } while (--rounds > 0);
            int t2 = x ^ mix + y - (x >>> (bits & 0x1f));
            x = t2 + ((bits | t2) ^ t2 & 0xd9 ^ t2 >>> (t2 & 0x1f));
            // Same scaling shape as the other double methods: factor from 1 to 128, divisor |y| +
            // 1 computed in double.
            out[idx] = ds[idx] * (((Integer.rotateLeft(x, 8) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public int shuffleInt(int v) {
        int y = seed ^ v;
        int x = Integer.reverseBytes(y) ^ 0x2dd843fb;
        int shift = v & 0x1f;
        // The low five bits of v, kept in shift, set both this rotation and the unsigned shift of
        // y at the end.
        int t1 = 769147899 - (Integer.rotateLeft(x, shift) + (y + 769147899) * 95);
        int t2 = (v | x) ^ x & 0x6f ^ y * y;
        int t3 = t2 ^ y;
        for (int k = 0; k < 4; k++) {
            t1 ^= t3;
        }
        int step = 2;
        // Two passes with step 2 and 1; each either adds t1 shifted by seed's low five bits to y
        // or scrambles t2 with the step.
        do {
            if (y * t1 >= t2) {
                y += t1 << (seed & 0x1f);
            } else {
                t2 ^= (t2 + step) * 161;
            }
        } while (--step > 0);
        int t4 = t2 + (t1 - seed + (y >>> shift));
        // Addition binds tighter than XOR, so the result is y XOR the sum of t1 rotated by 16 and
        // t4.
        return y ^ Integer.rotateLeft(t1, 16) + t4;
    }

    public byte[] scrambleBytes(byte[] in, int salt) {
        int y = salt ^ seed;
        int bitCount = Integer.bitCount(y);
        int x = 769148156;
        int z = bitCount ^ 0x2dd844fc;
        // Output length is min(length, 32), and a null array yields an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = in[idx];
            x += x * z;
            int rounds = 2;
            do {
                // Two rounds; the current byte, sign-extended from its signed byte value, enters z
                // in each round and y follows z.
                z -= x + value ^ ((x | z) ^ x & 0x3d8);
                y -= Integer.rotateLeft(z, x & 0x1f) - (y ^ z);
            } while (--rounds > 0);
            z = (z + value) * 255 ^ Integer.rotateLeft(y, seed & 0x1f);
            int t1 = y + (z - y - (y + x) * 583);
            y = t1 - (t1 + z);
            // The cast keeps the low 8 bits of the combined x, y and z.
            out[idx] = (byte) (Integer.rotateLeft(x, 4) ^ y ^ z);
        }
        return out;
    }

    /** Running XOR of state-derived 64-bit values; the element values themselves are not mixed in. */
    public long[] hashLongsFromInts(int[] src) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 769147611;
        int y = reverseBytes ^ 0x2dd842db;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long lo = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = src[idx];
            // mix ^ mix is zero, so t1 is mix minus the byte-reversed x XOR y.
            int t1 = mix + ((mix ^ mix) - (Integer.reverseBytes(x) ^ y));
            int shift = x & 0x1f;
            x = (t1 << shift) - Integer.rotateRight(y, shift);
            int rounds = 2;
            do {
                // Two rounds; the first branch only runs when t1 shifted right by y's low five
                // bits is exactly 8, otherwise y absorbs x + y.
                if (t1 >> (y & 0x1f) == 8) {
                    t1 ^= Integer.lowestOneBit(seed);
                } else {
                    y ^= x + y;
                }
            } while (--rounds > 0);
            mix = t1 - ((y + x) * 387 ^ x - x);
            y = Integer.rotateLeft(x, x & 0x1f);
            // High word from the rotated x plus y XOR mix, low word from x, XORed into the running
            // value so out[i] accumulates every step up to i.
            lo ^= (long) (Integer.rotateLeft(x, 29) + y ^ mix) << 32 ^ x & 0xffffffffL;
            out[idx] = lo;
        }
        return out;
    }

    public int foldInt(int v) {
        int y = seed ^ v;
        Integer.bitCount(y);
        int x = y - seed;
        int t1 = x - y;
        int rotateRight = Integer.rotateRight(x, t1 & 0x1f);
        int t2 = y ^ Integer.reverseBytes(seed) ^ rotateRight;
        int t3 = t1 + (t1 << (x & 0x1f));
        int step = 4;
        // Four rounds alternately feed t3 into t2 and t2 back into t3, with x and seed mixed into
        // both.
        for (int k = 0; k < 4; k++) {
            t2 ^= (t3 + t3) * 119 ^ Integer.rotateLeft(x, seed & 0x1f);
            t3 ^= t3 * x - (seed + t2);
        }
        // Runs with step 4, 3, 2 and 1; x is replaced only when t2 minus seed equals the current
        // step, and otherwise t3 is set to zero.
        do {
            int base = seed;
            if (t2 - base == step) {
                x = Integer.rotateLeft(t2, base & 0x1f) - (t3 - v);
            } else {
                t3 = x ^ x;
            }
        } while (--step > 0);
        // Subtraction binds tighter than XOR, so this is the rotated x minus t3, XORed with t2.
        return Integer.rotateLeft(x, 26) - t3 ^ t2;
    }

    public String scrambleText(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769147337;
        int y = reverse ^ 0x2DD841C9;
        if (s == null) s = "";
        // The output has one character per position up to 64, read from the end of the capped
        // range back to the start.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t1 = y + (x * x - (y - y));
            int t2 = mix - ((mix | mix) ^ mix & 0x3ca);
            mix = t2 ^ (t2 + x) * 849;
            x ^= t1;
            // Two passes in which x absorbs t1 and mix, then t1 is reduced by a mix of seed and
            // mix.
            for (int k = 0; k < 2; k++) {
                x ^= ((t1 | mix) ^ t1 & 0xde) + (t1 + t1) * 555;
                int base = seed;
                t1 -= (t1 ^ base) + (base + mix) * 677;
            }
            y = t1 + (mix + mix);
            // Low six bits plus 32 give a code from 32 to 95, as in scramble.
            sb.append((char) (((Integer.rotateLeft(x, 6) - y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<String> segmentReversed(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769148269;
        int y = reverse ^ 0x2dd8456d;
        if (s == null) s = "";
        // Characters are read backwards from the end of the first 64, and each processed character
        // goes into exactly one list entry.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int base = seed;
            mix += x ^ base;
            y -= mix * base + (mix << (base & 0x1f));
            int t1 = x ^ (Integer.reverseBytes(y) ^ mix);
            x = t1 - ((t1 + c) * 717 + (t1 ^ c));
            // When x XOR seed is at most y, y is rebuilt from mix and x, since t2 ^ t2 is zero;
            // otherwise x is reworked with rotated mix.
            if ((x ^ seed) <= y) {
                int shift = c & 0x1f;
                int t2 = y - (x << shift ^ y >> shift);
                y = t2 ^ t2 ^ (Integer.reverseBytes(mix) ^ x);
            } else {
                x ^= Integer.rotateLeft(mix, seed & 0x1f) ^ (mix ^ x);
            }
            cur = cur.append(c);
            // A cut happens when bits 0 and 2 of the mixed value are both clear; leftover
            // characters become the final entry.
            if (((Integer.rotateLeft(x, 10) ^ mix ^ y) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    public List<Long> hashLongsReversed(int n) {
        int y = seed ^ n;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 769147434;
        int z = reverseBytes ^ 0x2dd8422a;
        List<Long> out = new ArrayList<>();
        // n both seeds y and sets the length, clamped to 0..64, so negative n gives an empty list.
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // pos counts down from limit - 1 to 0 and is mixed in, so with n = 3 the three entries
            // are computed with pos 2, 1 and 0 while still being appended in loop order.
            int pos = limit - 1 - idx;
            int t1 = z + y;
            x = (y >> (x & 0x1f)) + ((seed | t1) ^ t1 & 0x14);
            int t2 = y + (Integer.reverse(x) ^ x ^ seed + x);
            // sel is the low two bits of x + t2, 0 to 3, choosing which of t1 or x is updated and
            // how pos enters.
            int sel = x + t2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t1 ^= t2 + pos ^ Integer.rotateRight(x, pos & 0x1f);
                    } else {
                        t1 -= t1 + x;
                    }
                } else {
                    x += Integer.reverseBytes(x) ^ t2;
                }
            } else {
                x -= t2 + pos ^ t1 * pos;
            }
            z = t1 + (t1 >>> (pos & 0x1f) ^ t2 - t2);
            y = t2 ^ (z + z) * 227;
            // High 32 bits from the rotated x, y and z, low 32 bits from x.
            out.add((long) (Integer.rotateLeft(x, 14) ^ y ^ z) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    public int hashString(String s, int salt) {
        int y = salt ^ seed;
        int bitCount = Integer.bitCount(y);
        int x = 769147744;
        int z = bitCount ^ 0x2dd84360;
        if (s == null) s = "";
        // salt and seed both set the start; only the first 64 characters are hashed, in forward
        // order.
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t1 = seed + z - (Integer.bitCount(y) ^ x);
            int t2 = z + ((x + t1) * 949 - (Integer.reverse(z) ^ z));
            int t3 = (t1 ^ t2) + (t1 + t1) * 967;
            z = (x >>> (t2 & 0x1f)) - ((x | t3) ^ t3 & 0xe2);
            x = z * c;
            // y becomes x squared unless (t3 + t3) × 221 equals x, in which case it comes from t3,
            // the character and z.
            if ((t3 + t3) * 221 != x) {
                y = x * x;
            } else {
                y = t3 + (c + z ^ (z ^ c));
            }
        }
        // For empty or null text the loop is skipped and the result comes only from the initial x,
        // y and z.
        return Integer.rotateLeft(x, 4) ^ y ^ z;
    }

    /** Groups the elements, taken from last to first, into ten hash buckets. */
    public Map<Integer, List<Integer>> groupByHash(int[] src) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 769147838;
        int y = reverseBytes ^ 0x2dd843be;
        // Elements are taken from index n - 1 down to 0 of the first 32, so within each bucket
        // list the later elements come first.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        // TreeMap keeps the bucket keys in ascending order; only buckets that received at least
        // one element appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = src[n - 1 - idx];
            int t1 = mix - (x ^ mix);
            int t2 = x ^ Integer.rotateRight(t1, v & 0x1f) - ((x | v) ^ x & 0x12b);
            int t3 = t2 ^ (t1 << (y & 0x1f) ^ Integer.rotateLeft(t2, t1 & 0x1f));
            y += (t1 + y) * 235;
            int base = seed;
            mix = (t3 >> (base & 0x1f)) + (y + v);
            x = t3 ^ Integer.rotateLeft(y, base & 0x1f);
            // Masking to non-negative before the remainder keeps the key between 0 and 9.
            int bucket = ((Integer.rotateLeft(x, 7) ^ mix ^ y) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is the element XORed with the current y, not the element itself.
            list.add(v ^ y);
        }
        return groups;
    }

    public List<String> segmentByState(String s) {
        int mix = seed;
        int x = Integer.reverseBytes(mix) ^ 0x2dd84279;
        if (s == null) s = "";
        // Characters are read backwards, as in the other reversed splitters.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int t1 = x ^ x * 769147513;
            Integer.rotateRight(t1, 25);
            Integer.rotateLeft(mix, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                int base = seed;
                t1 -= (t1 + base) * 403 + (base + mix) * 573;
            }
            int t2 = Integer.bitCount(mix) ^ t1 ^ t1;
            // mix is overwritten with a value computed from seed alone, so from the second
            // character on every iteration starts from the same mix.
            mix = (seed | 0x2dd84279) ^ 0x50;
            x = t2 - (Integer.rotateRight(t2, t2 & 0x1f) ^ seed * t2);
            cur = cur.append(c);
            // The cut test uses only x and mix, with a rotated constant, and cuts when the low two
            // bits are clear.
            if (((Integer.rotateLeft(769147513, 2) - x ^ mix) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    public List<Long> stateLongs(int n) {
        int y = seed ^ n;
        int x = Integer.reverse(y) ^ 0x2dd841e1;
        List<Long> out = new ArrayList<>();
        // n sets both the starting y and the count, clamped to 0..64.
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int t1 = x - (x + 769147361);
            int t2 = y - (Integer.reverseBytes(t1) ^ 0x2dd841e1 ^ seed + t1);
            // Compares the product of a constant and t2, wrapped to 32 bits, against the loop
            // index to pick how t2 and x are updated.
            if (769147361 * t2 > idx) {
                t2 -= t1 * idx;
                x = t1 - (769147361 >>> (t1 & 0x1f));
            } else {
                x = t1 + (Integer.lowestOneBit(769147361) ^ t2);
            }
            y = t2 - (seed ^ 0x2dd841e1);
            // Only the high word varies with x and y; the low 32 bits are always the constant
            // 769147361.
            out.add((long) (Integer.rotateLeft(769147361, 31) ^ y ^ x) << 32 ^ 769147361 & 0xffffffffL);
        }
        return out;
    }

    /** Pre-mixes the input with {@link IntMixer} before hashing it. */
    public int mixWithHelper(int v) {
        // A new IntMixer is created on every call, and its result replaces v in every later step
        // of this method.
        int pre = new IntMixer().mix(v);
        int y = seed ^ pre;
        int x = Integer.reverse(y) ^ 0x2dd844f6;
        int z = 0x2dd844f6 ^ 769148150 - pre + (x + y);
        for (int k = 0; k < 3; k++) {
            // x ^ k equals k only when x is 0, so while x is non-zero it is multiplied by y; once
            // x is 0 it stays 0 and z is reworked instead.
            if ((x ^ k) != k) {
                x *= y;
            } else {
                z -= Integer.rotateRight(z, x & 0x1f);
            }
        }
        int t1 = z ^ z + z - (y + pre);
        int base = seed;
        // Combines the pre-mixed input, t1, seed and x into the result.
        return pre ^ t1 ^ (Integer.lowestOneBit(base) ^ t1 ^ t1 + base) ^ Integer.rotateLeft(t1, 29) + x;
    }

    public int hashInt(int v) {
        int y = seed ^ v;
        int x = Integer.reverse(y) ^ 0x2dd843c9;
        // Built in straight-line steps with no loops; v enters through y and again through its low
        // five bits as a shift for t2.
        int t1 = y - (522376145 + (x >>> (x & 0x1f)));
        int t2 = x + (t1 - t1 + (t1 + 769147849) * 591);
        int base = seed;
        int t3 = 0x2dd843c9 ^ t2 ^ (Integer.lowestOneBit(base) ^ t2) ^ ((t1 | base) ^ t1 & 0x2fe) - t1 * base;
        int t4 = (Integer.highestOneBit(769147849) ^ t3) - (t2 >> (v & 0x1f));
        // Subtraction binds tighter than XOR, so the result is a rotated constant minus t4, XORed
        // with t3.
        return Integer.rotateLeft(769147849, 18) - t4 ^ t3;
    }

    public long gcdHash(int first, int second) {
        int y = first ^ second ^ seed;
        int x = Integer.reverse(y) ^ 0x2dd84290;
        int t1 = 769147536 - (x ^ x ^ y >>> (x & 0x1f));
        Integer.rotateLeft(t1, first & 0x1f);
        for (int k = 0; k < 2; k++) {
            y ^= x;
        }
        int t2 = t1 - (seed * t1 - (x + first));
        // If x exceeds t2 by more than 5, both t2 and x are reworked; otherwise only y changes.
        if (x - t2 > 5) {
            t2 ^= Integer.lowestOneBit(x) ^ y ^ Integer.rotateRight(t2, y & 0x1f);
            x += x >> (seed & 0x1f) ^ (t2 ^ y);
        } else {
            y ^= y * t2 ^ (Integer.reverseBytes(y) ^ x);
        }
        int t3 = t2 ^ x * first + (seed ^ x);
        int shift = y & 0x1f;
        int rotateRight = Integer.rotateRight(y, shift);
        int t4 = y - (Integer.rotateLeft(y, shift) ^ rotateRight);
        // Euclid's algorithm on two positive values derived from the inputs
        long left = Math.abs((long) first) + (t4 & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding the masked
        // byte plus 1 makes both operands at least 1.
        long right = Math.abs((long) second) + (t3 & 0xff) + 1L;
        // Standard Euclid step: with left 12 and right 18 the values become (18, 12), then (12,
        // 6), then (6, 0), so prev is 6 when left reaches 0.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // prev is the greatest common divisor of the two derived values; the int mix is
                // sign-extended to long before the XOR.
                return prev ^ (t4 ^ Integer.rotateLeft(t3, 24) + x);
            }
            right = prev % left;
        }
    }

    /** Groups the elements, taken from last to first, into three hash buckets. */
    public Map<Integer, List<Integer>> groupIntoThree(int[] src) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int x = 769147926;
        int y = bitCount ^ 0x2dd84416;
        // Elements are taken from index n - 1 down to 0 of the first 32, so the last elements land
        // first in each bucket list.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = src[n - 1 - idx];
            y -= Integer.rotateRight(y, v & 0x1f);
            int t1 = x - (y + v) * 711;
            int t2 = mix * t1 - (t1 + v);
            mix = t2 - (Integer.highestOneBit(seed) ^ t2);
            x = t1 - (y ^ y);
            // Integer.lowestOneBit(x) ^ x clears x's lowest set bit, so sel is 0 to 3 drawn from
            // the remaining low bits.
            int sel = (Integer.lowestOneBit(x) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= (Integer.reverse(seed) ^ x) + (Integer.lowestOneBit(seed) ^ mix);
                    } else {
                        mix = mix + y ^ (x ^ y);
                    }
                } else {
                    mix += (y | v) ^ y & 0x21a;
                }
            } else {
                int base = seed;
                mix = mix & 0x23a ^ (base | mix) ^ x >>> (base & 0x1f);
            }
            // The key is 0, 1 or 2 after masking to non-negative; as in groupByHash, the stored
            // value is v ^ y and only non-empty buckets appear.
            int bucket = ((Integer.rotateLeft(x, 20) - y ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return groups;
    }

    public String[] splitForward(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int x = 769147554;
        int y = bitCount ^ 0x2dd842a2;
        if (s == null) s = "";
        // Characters are read forwards, so joining the returned pieces gives the first 64
        // characters in order.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t1 = y ^ ((mix | y) ^ mix & 0x2b1) - (x - seed);
            y = t1 ^ (mix ^ t1);
            mix ^= (x ^ y) - (x - mix);
            for (int k = 0; k < 2; k++) {
                // Two passes; when (seed + mix) × 505 is less than mix, x is rebuilt from its bit
                // count, y, seed and mix, otherwise y is reworked using k.
                if ((seed + mix) * 505 < mix) {
                    x = (Integer.bitCount(x) ^ y) + (seed ^ mix);
                } else {
                    y ^= x * k - Integer.rotateLeft(y, y & 0x1f);
                }
            }
            x += Integer.lowestOneBit(seed) ^ x;
            cur = cur.append(c);
            // A cut happens when bits 0 and 2 of the mixed value are both clear; the leftover
            // characters form the last entry.
            if (((Integer.rotateLeft(x, 2) ^ mix ^ y) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // Converts to an array, so callers get String[] while segmentReversed returns a List.
        return list.toArray(new String[0]);
    }

    public int twistInt(int v) {
        int y = seed ^ v;
        int x = Integer.reverseBytes(y) ^ 0x2dd841b9;
        int z = x - (0x2dd841b9 ^ Integer.highestOneBit(x));
        int t1 = y + Integer.rotateLeft(y, y & 0x1f);
        int t2 = ((z | t1) ^ z & 0x1b9) - (t1 << (v & 0x1f));
        int t3 = t2 ^ t2 + t1;
        // Runs with step 4, 3, 2 and 1; t3 is multiplied by seed only when t1 rotated right by the
        // step equals t3.
        int step = 4;
        do {
            if (Integer.rotateRight(t1, step & 0x1f) == t3) {
                t3 *= seed;
            } else {
                t3 -= ((t1 | t1) ^ t1 & 0xbd) - (t3 + z) * 127;
            }
        } while (--step > 0);
        int t4;
        // The branch outcome decides whether v is mixed in again through v × z or t4 is built from
        // t3 and z alone.
        if (seed * z >= t3) {
            z -= (z | v) ^ z & 0x375;
            t4 = v * z ^ (t3 ^ t3) ^ t3;
        } else {
            t4 = t3 - z + t3;
        }
        // Combines the rotated t4 with t1 and z by XOR.
        return Integer.rotateLeft(t4, 11) ^ t1 ^ z;
    }

    public int rotateInt(int v) {
        int y = seed ^ v;
        int x = Integer.reverseBytes(y) ^ 0x2dd8421b;
        int z = 769147419 + ((0x2dd8421b | x) ^ 0x212);
        int t1 = z + (x + z);
        int t2 = y ^ (Integer.reverse(x) ^ x) - (Integer.bitCount(t1) ^ t1);
        int base = seed;
        int t3 = x + (t1 + base) * 325 + (t2 - base);
        Integer.rotateRight(t1, t2 & 0x1f);
        // Each pass rotates t3 by the low five bits of the previous t1, so the rotation amount
        // chains across the three passes.
        for (int k = 0; k < 3; k++) {
            t1 = Integer.rotateLeft(t3, t1 & 0x1f);
        }
        // v enters again through v × t1 inside the rotated sum.
        return Integer.rotateLeft(t1 + (t3 - t3 + v * t1), 15) ^ t2 ^ t3;
    }

    public String encodeText(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 769147773;
        int y = reverse ^ 0x2DD8437D;
        if (s == null) s = "";
        // Characters are read backwards from the end of the capped range, and each one changes x
        // through (c + x) × 215.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            // Four subtractions of mix × x from y in a row.
            for (int k = 0; k < 4; k++) {
                y -= mix * x;
            }
            int t1 = mix ^ Integer.rotateRight(x, shift);
            mix = t1 ^ (t1 ^ x) - (x >>> (x & 0x1f));
            // x | x is x, so the test compares x with the bits of 0x2ab cleared against mix;
            // usually y is reworked, and on equality mix is rebuilt.
            for (int k = 0; k < 4; k++) {
                if (((x | x) ^ x & 0x2ab) != mix) {
                    int base = seed;
                    y += mix - base - ((base | y) ^ y & 0x10d);
                } else {
                    int base = seed;
                    mix = (y ^ base) - (base + x) * 829;
                }
            }
            int t2 = x + (c + x) * 215;
            x = t2 + t2 * y;
            // The output character code is 32 to 95, one per processed input character.
            sb.append((char) (((Integer.rotateLeft(x, 5) + y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
