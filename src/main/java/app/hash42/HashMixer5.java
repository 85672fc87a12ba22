/*
 * Deterministic mixing functions that turn strings, arrays, maps, matrices and single ints into
 * scrambled results, all driven by the public seed field. Each method starts local registers (x,
 * y, z and helpers) from seed, constants and sometimes a key, count or salt argument. It updates
 * them once per element with shifts, rotations, multiplications and xors, and takes each output
 * piece or the final value from the registers. Inputs are capped (64 chars, 32 array elements, 16
 * by 16 matrices) and a null collection or string is treated as empty, so work per call is
 * bounded. Apart from mixIndex, which consults a fresh HashMixer11, the methods share no state
 * beyond reading seed, which none of them assigns. Calls can therefore come in any order, and the
 * same seed and input give the same result.
 */
package app.hash42;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash108.HashMixer11;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Read at the start of every method and often inside their loops, so reassigning it between
     * calls changes what they return; no method here writes it.
     */
    public int seed = 912601;
    /**
     * Set once by the constructor; the parameters named salt in mixBytes and lastIndexMatching
     * shadow this field inside those methods.
     */
    public final long salt;

    public HashMixer5() {
        salt = 377636454L;
    }

    /**
     * Produces one output char per input position for at most the first 64 chars, so the result
     * length is min(s.length(), 64) and a null or empty s gives an empty string. x, y and z start
     * from seed and constants and are updated at each position, with the inner loop folding seed
     * into z three times before x is rebuilt.
     */
    public String mixChars(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 377636917;
        int z = reversed ^ 0x16824835;
        StringBuilder out = new StringBuilder();

        if (s == null) {
            s = "";
        }
        // Only the first 64 chars count, so two strings sharing that prefix get the same treatment
        // here.
        int max = Math.min(s.length(), 64);

        for (int n = 0; n < max; n++) {
            s.charAt(n);

            z += (x | z) ^ x & 0x12f;
            y -= (x | x) ^ x & 0x80 ^ z + y;

            for (int k = 0; k < 3; k++) {
                int cur = seed;
                z = (z ^ ((y | z) ^ y & 0x363 ^ (z + cur) * 725)) - (cur + x) * 237;
            }

            x = (x ^ Integer.reverseBytes(z)) + (x - y);
            // The low six bits of the mixed value plus 32 give a char in 32..95; a masked value of
            // 33, for example, yields 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(y, 25) + z ^ x) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Builds an 11-slot histogram by walking the first 64 chars of s from last to first, null
     * being empty, and adding a weight to one slot per char. Each step mixes the char's lowest set
     * bit into z, runs three exchanges between y and p, folds four derived parts into y and
     * rebuilds x. Slot totals sum to between max and 4 * max, and empty input gives all zeros.
     */
    public int[] hashBuckets(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 377637003;
        int z = reversed ^ 0x1682488b;

        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[11];

        for (int n = 0; n < max; n++) {
            // Index max - 1 - n walks backwards: with max = 3, steps n = 0, 1, 2 read positions 2,
            // 1, 0.
            char c = s.charAt(max - 1 - n);

            int p = x + (seed * y - (x ^ y));
            // z ^ (lowestOneBit(c) ^ z) cancels z, so q is the lowest set bit of the char, or 0
            // for char 0.
            int q = z ^ (Integer.lowestOneBit(c) ^ z);
            z = q ^ ((y | y) ^ y & 0x21b ^ Integer.rotateLeft(q, seed & 0x1f));

            for (int k = 0; k < 3; k++) {
                y -= p - z;
                p = Integer.reverse(z) ^ y;
            }

            int[] parts = new int[4];
            parts[0] = Integer.highestOneBit(p) ^ p;
            int cur = seed;
            parts[1] = (z + cur) * 811;
            parts[2] = Integer.rotateLeft(y, cur & 0x1f);
            parts[3] = (seed + y) * 859;

            for (int k = 0; k < 4; k++) {
                y -= (parts[k] ^ p) - Integer.rotateRight(z, seed & 0x1f);
            }

            // (y | y) is y, so this yields (y & 0x23) ^ y, which clears the bits of y under the
            // mask 0x23.
            y = y & 0x23 ^ (y | y);
            int cur2 = seed;
            x = p + ((z ^ cur2) - (cur2 + p));
            // Masking with 0x7fffffff clears the sign so % 11 gives 0..10; the increment (z & 3) +
            // 1 is 1..4, so z ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(y, 18) + z ^ x) & 0x7fffffff) % 11] += (z & 3) + 1;
        }

        return buckets;
    }

    /**
     * Cuts the first 64 chars of s into consecutive non-empty pieces whose concatenation is that
     * prefix in its original order. Each char is appended to buf first, then a bit test on the
     * registers decides whether to close the current piece. The registers advance with each char,
     * so the same seed and text give the same cuts, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 377637016;
        int z = bits ^ 0x16824898;

        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int n = 0; n < max; n++) {
            char c = s.charAt(n);

            // Compares the shifted z with the char code; only on equality do z take seed and y
            // grow, otherwise x is stirred with a rotation of z.
            if (z << (x & 0x1f) == c) {
                z += seed;
                y += y + y + (z + y);
            } else {
                x = (x ^ z) + Integer.rotateRight(z, y & 0x1f);
            }

            z -= x + c ^ (x ^ c);
            int p = x + (z + z) * 855;
            x = p ^ y - p + (p >>> (y & 0x1f));

            buf.append(c);

            // Two bits of the mixed value are tested and a cut happens when both are zero; the
            // piece is stored and buf replaced so later chars start a new piece.
            if (((Integer.rotateLeft(y, 21) - z ^ x) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps the chars after the last cut; the length check keeps empty strings out, including
        // for empty input.
        if (buf.length() > 0) parts.add(buf.toString());

        return parts;
    }

    /**
     * Returns a scaled copy of the first 32 values, index for index, with null giving an empty
     * array. The low 32 bits of each value's IEEE encoding are folded into z, the registers are
     * remixed, and the value is multiplied by a factor from 1 to 128 and divided by |z| + 1.
     * Because factor and divisor are positive and finite, sign is kept, zero stays zero,
     * infinities stay infinite and NaN stays NaN.
     */
    public double[] normalizeDoubles(double[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 377637400;
        int z = reversed ^ 0x16824a18;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];

        for (int n = 0; n < length; n++) {
            // The int cast keeps only the low 32 bits of the encoding, so values that differ only
            // in their high bits feed the same number here.
            z -= x - (int) Double.doubleToLongBits(values[n]);
            int p = x - ((z | x) ^ z & 0x3c9 ^ (Integer.highestOneBit(y) ^ x));
            x = p + (y - (z + z) ^ p);
            y = x - seed;

            for (int k = 0; k < 4; k++) {
                x = Integer.rotateRight(z, y & 0x1f) + (Integer.highestOneBit(y) ^ z);
            }

            // Math.abs works on the double, so z = Integer.MIN_VALUE gives 2147483648 rather than
            // a negative; with a masked value of 9 and z = -3, a value of 2.0 becomes 2.0 * 10 / 4
            // = 5.0.
            out[n] = values[n] * (((Integer.rotateLeft(y, 14) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so zero or negative counts give an empty list and
     * larger counts are capped. count is also xored into the starting x, so changing count can
     * change every element, not only the length. Each step runs three rounds on z and y, then
     * rebuilds x and mixes the index n into y before packing.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int y = 377636945;
        int z = reversed ^ 0x16824851;
        List<Long> out = new ArrayList<>();

        int steps = Math.min(64, Math.max(0, count));
        for (int n = 0; n < steps; n++) {
            int p = x - x * y;

            int rounds = 3;
            int cur;
            // The do-while with --rounds > 0 runs three times, for rounds 3, 2 and 1; cur keeps
            // the last seed read for the x update after the loop.
            do {
                z += z + y + Integer.rotateLeft(p, seed & 0x1f);
                int rotated = Integer.rotateRight(y, y & 0x1f);
                cur = seed;
                y = rotated - (z + cur) * 487;
            } while (--rounds > 0);

            z -= y;
            x = (y | z) ^ y & 0x395 ^ cur * z;
            y ^= z ^ n;
            // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits come from the
            // mixed int and the low 32 bits are y taken unsigned; y = -1 fills the low half with
            // ones without touching the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long; null or empty input packs the
     * starting registers. p, z and x evolve from the previous registers, each value's two halves
     * are xored into mix[0], and three passes fold the mix parts into x. The result packs a mixed
     * int into the high half and y into the low half.
     */
    public long digestLongs(long[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377636592;
        int z = reversed ^ 0x168246f0;
        int length = (values == null) ? 0 : Math.min(values.length, 32);

        for (int n = 0; n < length; n++) {
            int[] mix = new int[3];
            // values[length - 1 - n] reads in reverse: with 3 values the order is index 2, 1, 0,
            // so the digest depends on element order.
            long v = values[length - 1 - n];

            int p = y - (x + y);
            int q = z ^ p * z - z * x;
            z = q + q * p;
            int cur = seed;
            x += (z | cur) ^ z & 0x101;

            // v ^ v >>> 32 xors the upper half onto the lower one before the int cast, so both
            // halves of v count.
            mix[0] = ((int) (v ^ v >>> 32) | z) ^ z & 0x2be;
            mix[1] = cur * p;
            mix[2] = (p + x) * 283;

            for (int k = 0; k < 3; k++) {
                x = (x ^ p) - (x ^ mix[k]);
            }

            y = p - (x << (p & 0x1f));
        }

        return (long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte at the same index, with the salt argument
     * xored into the starting x so different salts give different streams. Each step, sel picks
     * one of three updates of y or z, and the signed byte then enters p, z and y. Byte values
     * enter as signed ints, so 0xFF contributes -1 to the products.
     */
    public byte[] mixBytes(byte[] arr, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 377636729;
        int z = reversed ^ 0x16824779;
        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[max];

        for (int n = 0; n < max; n++) {
            byte b = arr[n];
            int cur = seed;

            x += (y >>> (z & 0x1f)) - ((x | cur) ^ x & 0x278);
            // highestOneBit(cur) is fixed for a given seed, so sel varies only with the low two
            // bits of z; values 2 and 3 share the last branch.
            int sel = (Integer.highestOneBit(cur) ^ z) & 3;
            int t;
            if (sel != 0) {
                if (sel == 1) {
                    y -= seed + z;
                } else {
                    z ^= y;
                    t = seed * y;
                    z -= t;
                }
            } else {
                t = seed ^ y;
                z -= t;
            }

            int p = y ^ y * b - (x ^ z) ^ x >>> (x & 0x1f);
            z = z * b + (x + b);
            y = p + ((Integer.bitCount(z) ^ p) + x * p);

            // The cast keeps the low 8 bits of the mixed int.
            out[n] = (byte) (Integer.rotateLeft(y, 20) - z ^ x);
        }

        return out;
    }

    /**
     * Maps up to 32 input bytes to output bytes index by index, starting from key ^ seed and its
     * reversed byte order. Each signed byte is multiplied into y. Four rounds then pick between
     * two x updates by comparing y, shifted by its own low five bits, with the round counter t,
     * which counts 4, 3, 2, 1.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377636674;
        int z = reversed ^ 0x16824742;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];

        for (int n = 0; n < max; n++) {
            y -= input[n] * z - (Integer.bitCount(x) ^ x);

            int t = 4;
            do {
                // Only the low five bits of y set the shift, so y = 33 shifts by 1 to give 66,
                // which is at least every t used.
                if (y << (y & 0x1f) >= t) {
                    x -= Integer.rotateLeft(x, z & 0x1f) ^ ((y | z) ^ y & 0x45);
                } else {
                    // (z + t) * 11 lets the round counter change x differently in each of the four
                    // rounds.
                    x ^= z * x ^ (z + t) * 11;
                }
            } while (--t > 0);

            int p = z + (Integer.reverse(x) ^ z);
            x -= (p | y) ^ p & 0x23e;
            z = p - (Integer.lowestOneBit(seed) ^ y);
            out[n] = (byte) (Integer.rotateLeft(y, 17) - z ^ x);
        }

        return out;
    }

    /**
     * Walks every entry in the source map's iteration order and stores it in a new LinkedHashMap
     * under prefix + key + a hex suffix mixed from the key's hashCode and running registers. The
     * registers carry over between entries, so a key's suffix depends on the entries before it.
     * Values go through String.valueOf, so a null value becomes "null"; if two new keys collide,
     * the later value replaces the earlier one but keeps the earlier position.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377637095;
        int z = reversed ^ 0x168248e7;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception; a null prefix is treated as
        // empty.
        if (map == null) return out;

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hash and output key are those of
            // that text.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            // code is the low two bits of y * x and picks one of four updates of z or y.
            int code = y * x & 3;
            if (code != 0) {
                if (code != 1) {
                    if (code != 2) {
                        z += z * x - (x + z) * 973;
                    } else {
                        z -= Integer.rotateLeft(z, z & 0x1f) + (z << (y & 0x1f));
                    }
                } else {
                    y -= Integer.reverseBytes(x) ^ z;
                }
            } else {
                y += Integer.lowestOneBit(x) ^ z;
            }

            int p = z * x;
            if (p == 29) {
                int cur = seed;
                x = p - x * cur - (z >> (hash & 0x1f) ^ cur * y);
            }

            z = x + hash ^ (x & 0x1f2 ^ (x | x));
            x = z - z + ((hash | z) ^ z & 0x37e);
            y -= (z + y) * 561 ^ x * z;

            // toHexString prints the int unsigned without leading zeros, so the suffix is 1 to 8
            // hex digits; -1, for example, gives ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 24) ^ x ^ z), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Starts from a fresh HashMixer11's mixInt of index and from seed, runs two rounds over x and
     * y, and picks between two ways to form r depending on whether a rotation of p equals that
     * mixed value. There is no loop over input, so the cost is constant.
     */
    public int mixIndex(int index) {
        // A new HashMixer11 is built on every call; its result is kept in mixed and reused in p, q
        // and the return value.
        int mixed = new HashMixer11().mixInt(index);
        int x = seed ^ mixed;
        int y = Integer.reverse(x) ^ 0x1682471a;

        for (int k = 0; k < 2; k++) {
            x -= y - x;
            y = (y | 0x1682471a) ^ 0x300;
        }

        int p = 377636634 + (x - mixed);
        int q = (p + mixed) * 861;
        int r;
        if (Integer.rotateLeft(p, p & 0x1f) == mixed) {
            int d = x - (p - mixed ^ ((seed | q) ^ q & 0x1a2));
            r = d ^ d + q;
        } else {
            r = p ^ q;
        }

        // + binds before ^, so the result is (rotateLeft(mixed * q ^ p, 14) + q) ^ r.
        return Integer.rotateLeft(mixed * q ^ p, 14) + q ^ r;
    }

    /**
     * Counts how often each derived key appears among the first 32 strings. A key is the trimmed
     * string, null becoming empty, followed by a hex tag from 0 to 1f computed from the running
     * registers. Equal strings can therefore land under different keys, and each element's tag
     * depends on the elements before it. The LinkedHashMap keeps keys in order of first
     * appearance.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 377636626;
        int z = bits ^ 0x16824712;

        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int n = 0; n < max; n++) {
            String s = arr[n];
            // A null element hashes as 0 and becomes an empty base below, the same as "", whose
            // hashCode is also 0.
            int hash = (s == null) ? 0 : s.hashCode();

            int[] parts = new int[4];
            int p = z + ((z + hash) * 207 - z * hash);
            int q = p ^ Integer.rotateLeft(p, seed & 0x1f);
            parts[0] = Integer.highestOneBit(seed) ^ y;
            parts[1] = seed + x;
            parts[2] = Integer.rotateRight(q, q & 0x1f);
            parts[3] = hash ^ q;

            for (int k = 0; k < 4; k++) {
                x = Integer.rotateRight(x, seed & 0x1f) ^ q >>> (parts[k] & 0x1f);
            }

            // Only the low two bits of the mixed y and q select; values 2 and 3 share the second
            // branch.
            int sel = ((y | q) ^ y & 0x38e) & 3;
            int count = 1;
            int next;
            if (sel != 0) {
                if (sel == 1) {
                    next = y + (x - x);
                } else {
                    int w = q ^ q;
                    next = y ^ w;
                }
            } else {
                int w = y << (seed & 0x1f);
                next = y ^ w;
            }

            y = next - (Integer.bitCount(next) ^ next);
            x += y + q + (seed + q);
            z = q ^ (q >>> (x & 0x1f)) + (q + x) * 29;

            String base = arr[n] == null ? "" : arr[n].trim();
            // & 0x1f limits the tag to 0..31, printed as 0 to 1f; "ab" with tag 26 becomes "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(y, 24) ^ x ^ z) & 0x1f);

            // A missing key starts at 1 and an existing one gets its previous count plus 1, so the
            // map ends with one count per distinct key.
            Integer prev = freq.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }

        return freq;
    }

    /**
     * Encodes the first 64 chars of text from last to first into chars 32..95, one per input char,
     * so output position 0 belongs to the last input char read. Each char rotates y by seed's low
     * bits and mixes the char's top set bit into x. A three-round do-while then adjusts y or z, a
     * three-round while adjusts z using the char, and a final fold of z precedes the output.
     */
    public String encodeText(String text) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377637228;
        int z = reversed ^ 0x1682496c;
        StringBuilder out = new StringBuilder();

        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int n = 0; n < max; n++) {
            char c = text.charAt(max - 1 - n);

            y = Integer.rotateLeft(y, seed & 0x1f);
            x ^= (Integer.highestOneBit(c) ^ x) + ((z | y) ^ z & 0x37a);

            // k counts 3, 2, 1 in the do-while and enters z only in its second branch; rounds
            // drives the separate loop below.
            int rounds = 3;
            int k = 3;
            do {
                int cur = seed;
                if ((x + cur) * 895 != y) {
                    y -= y + cur - ((cur | z) ^ z & 0xfa);
                } else {
                    z -= x ^ k;
                }
            } while (--k > 0);

            // Runs three times, with next equal to 2, 1 and 0; the break is reached once rounds
            // falls to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (x - y != y) {
                    z -= Integer.rotateRight(y, c & 0x1f) + (z << (z & 0x1f));
                } else {
                    z ^= Integer.bitCount(next) ^ z;
                }
                rounds = next;
            }

            z ^= (z | y) ^ z & 0x94;

            // The low six bits plus 32 keep each output char within 32..95.
            out.append((char) (((Integer.rotateLeft(y, 30) ^ x ^ z) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 divided by |z| + 1, with its own
     * register walk. op, the low two bits of seed ^ x, selects one of four updates that mix the
     * value's low 32 bits b into x or z; y then takes one of two forms depending on a signed
     * comparison with b. Sign, zero, infinities and NaN carry through because factor and divisor
     * are positive and finite.
     */
    public double[] weightDoubles(double[] input) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377636496;
        int z = reversed ^ 0x16824690;

        int max = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[max];

        for (int n = 0; n < max; n++) {
            int b = (int) Double.doubleToLongBits(input[n]);

            int op = (seed ^ x) & 3;

            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        x -= Integer.reverseBytes(b) ^ y;
                    } else {
                        z -= y ^ b;
                    }
                } else {
                    z = Integer.rotateLeft(y, b & 0x1f) + Integer.rotateLeft(z, z & 0x1f);
                }
            } else {
                z = z - y ^ (Integer.highestOneBit(b) ^ y);
            }

            int p = y + (x ^ y ^ (y + z) * 43);
            int cur = seed;
            // The comparison is signed, so a b with its top bit set is negative and takes the else
            // branch unless the left side is smaller still.
            if (((p | cur) ^ p & 0x5f) <= b) {
                int t = p ^ (p ^ z) + b * p;
                y = t ^ (Integer.lowestOneBit(cur) ^ t);
            } else {
                y = z - b;
            }

            int q = x - (z ^ y);
            int cur2 = seed;
            x = q ^ (y << (cur2 & 0x1f)) - (cur2 + z);

            out[n] = input[n] * (((Integer.rotateLeft(y, 18) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Combines two ints with seed in one straight pass starting from x = a ^ b ^ seed. a also
     * enters p directly, so swapping a and b can change the result. code is computed from a
     * constant and seed only, so for a fixed seed every call takes the same one of its three
     * branches.
     */
    public int combineBits(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverse(x);
        int y = 377637088;
        int z = reversed ^ 0x168248e0;

        int cur = seed;
        int w = z + ((z ^ cur) - (x ^ x));

        int code = ((0x168248e0 | cur) ^ 0x80) & 3;
        if (code != 0) {
            if (code != 1) {
                x += x + 377637088;
            } else {
                y = 377637088 + ((x + x) * 441 - x * w);
            }
        } else {
            w -= 377637088 + x - (w - cur);
        }

        int p = w + ((y + a) * 901 ^ w - y);
        int q;
        // The equality test picks how q is built; the low five bits of q then set the left shift
        // applied to d.
        if (a + x == p) {
            q = (x | x) ^ x & 0x275 ^ p;
            y ^= cur + q;
        } else {
            q = p - (y << (p & 0x1f) ^ ((cur | x) ^ x & 0x296));
        }

        int d = y - (x ^ y);
        int shifted = d << (q & 0x1f);
        // + binds before ^, so this is x ^ (rotateLeft(d, 3) + shifted).
        return x ^ Integer.rotateLeft(d, 3) + shifted;
    }

    /**
     * Mixes a and b through x = a ^ b ^ seed into y, z and w, runs one round folding a into w,
     * then subtracts seed from z three times. a enters both x and the round, while b enters only
     * x.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x168248c2;
        int z = 377637058 + (x >> 2);
        int w = x + x ^ y + ((y + y) * 587 - (y + z));

        // The while(true) runs its body once, with next = 0, before the break.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int p = w + ((z | a) ^ z & 0x10);
            w = p ^ (p + next) * 273;
            rounds = next;
        }

        for (int k = 0; k < 3; k++) {
            z -= seed;
        }

        // Arithmetic >> keeps w's sign, so a negative w shifted by 31 gives -1.
        return (Integer.reverse(z) ^ z) - (w >> (z & 0x1f)) ^ Integer.rotateLeft(z, 22) - w;
    }

    /**
     * Returns the highest index among the first 32 positions whose mixed value equals salt, or -1
     * when none does or arr is null or empty. x and z evolve step by step from seed ^ salt, and
     * each match overwrites idx, so a later match replaces an earlier one.
     */
    public int lastIndexMatching(int[] arr, int salt) {
        int x = seed ^ salt;
        int z = Integer.bitCount(x) ^ 0x16824936;

        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int n = 0; n < max; n++) {
            int val = arr[n];

            int p = z - (Integer.rotateRight(377637174, seed & 0x1f) ^ seed * x);
            if ((x + 377637174) * 907 != x) {
                x += (p ^ Integer.lowestOneBit(x)) + (377637174 << (seed & 0x1f));
            }

            int cur = seed;
            z = (x + cur) * 923 - (x - cur);

            // - binds before ^, so the test is ((rotateLeft(377637174, 9) - z) ^ x) == salt.
            if ((Integer.rotateLeft(377637174, 9) - z ^ x) == salt) {
                idx = n;
            }
        }

        return idx;
    }

    /**
     * Turns each of the first 32 ints into a mixed value, then sorts those values with insertion
     * sort, ascending or descending according to the flag. The mixed values depend on element
     * order through x and y, so sorting runs only after all mixing; with at most 32 elements the
     * quadratic sort stays small.
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int x = seed;
        Integer.reverse(x);
        int maxLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] buf = new int[maxLen];
        int y = 377636684;

        for (int n = 0; n < maxLen; n++) {
            int v = arr[n];

            int p = y - x ^ (Integer.bitCount(v) ^ x);
            x = y + v;
            y -= (x | v) ^ x & 0x2bf;

            int q;
            // highestOneBit(v) ^ y equals y only when highestOneBit(v) is 0, that is when v is 0.
            if ((Integer.highestOneBit(v) ^ y) == y) {
                q = p - y * x;
                int base = seed;
                y ^= q * base - ((base | q) ^ q & 0x122);
            } else {
                q = p + ((y | p) ^ y & 0x293 ^ Integer.rotateLeft(x, y & 0x1f));
            }

            int cur = seed;
            // >>> binds before &, so sel takes two bits of y at seed's shift, giving 0..3, and
            // each value chooses its own update.
            int sel = y >>> (cur & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x = (q | y) ^ q & 0x373 ^ Integer.rotateRight(q, x & 0x1f);
                        } else {
                            y ^= Integer.bitCount(y) ^ q;
                        }
                    } else {
                        y ^= v;
                    }
                } else {
                    x = x ^ cur ^ x;
                }
            } else {
                q -= x >>> (cur & 0x1f);
            }

            buf[n] = q ^ (Integer.rotateLeft(y, 4) ^ x);
        }

        // insertion sort
        for (int i = 1; i < maxLen; i++) {
            int key = buf[i];
            int j = i - 1;

            // Strict comparisons leave equal values in their relative order; ascending, [5, 2, 9]
            // becomes [2, 5, 9] after 5 shifts right once for key 2.
            while (j >= 0 && (descending ? buf[j] < key : buf[j] > key)) {
                buf[j + 1] = buf[j];
                j--;
            }
            buf[j + 1] = key;
        }

        return buf;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 over |z| + 1, with z, x and y
     * driven by the value's low 32 bits b and a two-bit selector. The output length equals the
     * capped input length, and null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 377636808;
        int z = bits ^ 0x168247c8;

        int m = (values == null) ? 0 : Math.min(values.length, 32);
        double[] res = new double[m];

        for (int n = 0; n < m; n++) {
            int b = (int) Double.doubleToLongBits(values[n]);
            int cur = seed;

            // z - z is 0, so this sets z to (z + seed) ^ 0, that is z + seed.
            z = z + cur ^ z - z;
            // + binds before &, so sel is (x + y) & 3.
            int sel = x + y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            z -= (Integer.reverse(y) ^ y) + ((seed | z) ^ z & 0x67);
                        } else {
                            z += cur + z - (y ^ z);
                        }
                    } else {
                        z = x >>> (z & 0x1f);
                    }
                } else {
                    x -= ((y | cur) ^ y & 0x149) - (z + z) * 403;
                }
            } else {
                y = Integer.rotateLeft(x, b & 0x1f);
            }

            y += z >>> (x & 0x1f);
            x = (y + b) * 395 + (b ^ y);

            res[n] = values[n] * (((Integer.rotateLeft(y, 29) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return res;
    }

    /**
     * Builds a 16-slot histogram from the first 64 chars of s in forward order, adding 1..4 to one
     * slot per char, so slot totals sum to between max and 4 * max. Each char rotates x into y,
     * runs two exchanges between y and z, then three rounds pull x down before the char's bit
     * count enters z.
     */
    public int[] histogramHash(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 377636753;
        int z = bits ^ 0x16824791;

        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        for (int n = 0; n < max; n++) {
            char c = s.charAt(n);

            y ^= Integer.rotateLeft(x, c & 0x1f);

            int rounds = 2;
            // Runs twice, with next = 1 then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y = z >> (x & 0x1f) ^ (x ^ c);
                z += y - next + (x ^ z);
                rounds = next;
            }

            for (int k = 0; k < 3; k++) {
                x -= Integer.rotateRight(z, z & 0x1f) + (y - x);
            }

            z -= Integer.bitCount(c) ^ x;
            x -= (y + y) * 719 ^ (Integer.bitCount(seed) ^ y);

            // Clearing the sign bit before % 16 keeps the slot in 0..15.
            buckets[((Integer.rotateLeft(y, 10) + z ^ x) & 0x7fffffff) % 16] += (z & 3) + 1;
        }

        return buckets;
    }

    /**
     * Scrambles one int with seed, without loops. Comparing (z + z) * 435 with value chooses
     * between rebuilding z and y from seed or replacing x with z shifted by value's low five bits.
     * value appears again in the return, both directly and as an arithmetic shift amount.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 377637187;
        int z = reversed ^ 0x16824943;

        if ((z + z) * 435 >= value) {
            z = z ^ Integer.reverseBytes(seed) ^ ((x | value) ^ x & 0x38b);
            y = 0x16824943 ^ z * z;
        } else {
            x = z << (value & 0x1f);
        }

        int t = y - (((z | z) ^ z & 0x376) - (Integer.lowestOneBit(z) ^ z));
        int u = x - (Integer.reverse(x) ^ t);

        // Grouping is lowestOneBit(u) ^ t ^ ((z ^ (z + u)) - (u - value + (u >> s))) ^ (u ^
        // rotateLeft(t, 18)), with s = value & 0x1f.
        return Integer.lowestOneBit(u) ^ t ^ (z ^ z + u) - (u - value + (u >> (value & 0x1f)))
                ^ (u ^ Integer.rotateLeft(t, 18));
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows and reading each row from
     * its last column back, and folds each cell into x. y is rebuilt from x for each cell, so only
     * the final x and y reach the result. The low 32 bits of the returned long come from the
     * constant 377636731 alone, so input reaches only the high half.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1682477b;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int c = 0; c < cols; c++) {
                    // Reads right to left: for a row of 20 entries, cols is 16 and indices 15 down
                    // to 0 are read.
                    int v = matrix[r][cols - 1 - c];

                    int spin = 2;
                    while (--spin > 0) {}

                    for (int k = 0; k < 4; k++) {
                        // t depends on x, so each of the four passes sees the x left by the
                        // previous one.
                        int t = (0x1682477b | x) ^ 0x278;
                        x ^= t & 0x3d4 ^ (seed | t);
                    }

                    y = Integer.rotateRight(x, seed & 0x1f);
                    int p = y * y ^ Integer.rotateRight(y, y & 0x1f);
                    int q = p + ((p >>> 27) + (p - v));
                    x = q - ((Integer.highestOneBit(seed) ^ q) + (Integer.bitCount(q) ^ q));
                }
            }
        }

        return (long) (Integer.rotateLeft(377636731, 15) ^ x ^ y) << 32 ^ 377636731 & 0xffffffffL;
    }

    /**
     * Hashes up to 64 chars of s under key, starting x from key ^ seed. Each char passes through p
     * and q built from x and z, then a two-bit selector on y that picks one of four updates, then
     * a comparison that decides how u is formed. The char is or-ed into w and sets the final
     * shift, and y ends each step equal to the char.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377636834;
        int z = reversed ^ 0x168247e2;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        for (int n = 0; n < max; n++) {
            char c = s.charAt(n);
            int p = x * z;
            int q = z - ((p >> (y & 0x1f)) + (z - p));
            int sel = (Integer.reverseBytes(y) ^ y) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        p += q + q;
                    } else {
                        p = p * q + (q >>> (q & 0x1f));
                    }
                } else {
                    q = (q + y) * 847 + (q + q) * 633;
                }
            } else {
                // y ^ y ^ y is y, so the right side reduces to highestOneBit(y), and the xor
                // clears the top set bit of y.
                y ^= y ^ y ^ (Integer.highestOneBit(y) ^ y);
            }
            int w = p | c;
            z = q - (p & 0x321 ^ w);
            int u;
            if ((z + z) * 637 < p) {
                y ^= (w ^ p & 0x1c3) + (p - seed);
                u = p - (y >> (c & 0x1f));
            } else {
                u = p ^ Integer.rotateLeft(p, p & 0x1f) + (p << (y & 0x1f));
            }
            x = u - (y << (seed & 0x1f));
            // y - (y - c) equals c, so each step ends with y holding the char just read, and the
            // next step's selector and shifts start from it.
            y -= y - c;
        }
        // With empty s the loop is skipped and the result comes from the starting registers alone.
        return Integer.rotateLeft(y, 7) - z ^ x;
    }

    /**
     * Folds up to 64 positions of s under key into one int, with registers starting from key ^
     * seed and that value's bit count. Each step derives p from x and y, runs two rounds that grow
     * z or lower x, then updates z, x and y. y ends each step as p + p, so its low bit is zero
     * after any step.
     */
    public int foldString(String s, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 377636719;
        int z = bits ^ 0x1682476f;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        for (int n = 0; n < max; n++) {
            s.charAt(n);
            int p = y + ((x << (y & 0x1f)) - (y - seed));
            int rounds = 2;
            // Two rounds, with next = 1 then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((x | p) ^ x & 0x367) != 15) {
                    z += x + x;
                } else {
                    x -= seed + x;
                }
                rounds = next;
            }
            int q = p + z;
            int w = q * 799 ^ (Integer.reverse(seed) ^ p);
            z += q - (seed + w) * 639;
            x = w - (z + z);
            y = p + p;
        }
        return Integer.rotateLeft(y, 15) + z ^ x;
    }

    /**
     * Folds up to 16 rows by 16 columns, left to right and skipping null rows, into one long with
     * a mixed int in the high half and y in the low half. Each cell lowers x by z, recomputes y
     * from x, z and the cell, then adds three derived parts into z, each with seed * x.
     */
    public long digestRows(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377637430;
        int z = reversed ^ 0x16824a36;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    x -= z;
                    // Each pass overwrites y from x, z, v and k, so the pass with k = 1 decides y;
                    // k enters through x * k, which is 0 on the first pass.
                    for (int k = 0; k < 2; k++) {
                        y = Integer.reverseBytes(x) ^ x ^ z + v ^ (Integer.lowestOneBit(z) ^ x ^ x * k);
                    }
                    y = y + (Integer.rotateRight(x, y & 0x1f) - (z << (v & 0x1f))) + x * z;
                    int[] parts = {Integer.lowestOneBit(x) ^ x, Integer.rotateLeft(x, x & 0x1f), (z | x) ^ z & 0x134};
                    for (int k = 0; k < 3; k++) {
                        z += z - parts[k] + seed * x;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Derives two positive longs from first, second and the mixed registers and returns their
     * greatest common divisor xored with a mixed int. m is |first| + (p & 0xff) + 1 and n is
     * |second| + (w & 0xff) + 1, both at least 1, so Euclid's loop never divides by zero and ends.
     * With first = 11, second = 17 and both masked bytes 0, m = 12, n = 18 and the gcd is 6.
     */
    public long gcdHash(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x168247e9;
        int z = 0x168247e9 ^ (y ^ x);
        int w = z ^ ((z | y) ^ z & 0x30b);
        // Runs once, with next = 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (y + w <= 20) {
                y ^= w;
            } else {
                w += x ^ next;
            }
            rounds = next;
        }
        int p = x + (y ^ x);
        int q = y ^ (y ^ first) + (w >>> (p & 0x1f));
        // + binds before &, so sel is (p + w) & 3; values 2 and 3 share the first branch.
        int sel = p + w & 3;
        if (sel != 0) {
            if (sel != 1) {
                w += (seed + p) * 497 + (p - q);
            } else {
                p ^= (q ^ p) + (w - q);
            }
        } else {
            w ^= Integer.rotateLeft(w, first & 0x1f) + ((q | w) ^ q & 0x282);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
        // is 2147483648, which an int abs would leave negative.
        long m = Math.abs((long) first) + (p & 0xff) + 1L;
        long n = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm; prev ends as the gcd
        while (true) {
            // Each pass moves n into m and the remainder into n; when the new m is 0, prev holds
            // the gcd, e.g. (12, 18) -> (18, 12) -> (12, 6) -> (6, 0) returns 6.
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int expression is widened with sign extension, so a negative value flips the
                // upper 32 bits of the gcd.
                return prev ^ (p ^ Integer.rotateLeft(w, 4) - q);
            }
            n = prev % m;
        }
    }

    /**
     * Mixes each of the first 32 ints through four rounds that grow y or lower x, rebuilds y, p
     * and z from the value, then sorts the mixed results with insertion sort, ascending or
     * descending. Null input gives an empty array.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377637105;
        int z = reversed ^ 0x168248f1;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int n = 0; n < len; n++) {
            int v = values[n];
            int rounds = 4;
            // Runs four times, with next = 3, 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (y - z > 19) {
                    y += Integer.rotateRight(x, v & 0x1f);
                } else {
                    x -= (x + y) * 731;
                }
                rounds = next;
            }
            y = y - ((z >>> (seed & 0x1f)) + z * v) ^ (Integer.reverseBytes(x) ^ x);
            int p = y + x - (seed + x);
            z = (p ^ v ^ ((x | x) ^ x & 0x1c6)) + p;
            out[n] = Integer.rotateLeft(y, 29) ^ x ^ z;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // Shifts entries greater than key (smaller when descending) right; j++ then points at
            // the gap where key belongs.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Scrambles one int from value ^ seed through a chain of shifts, reversals and rotations into
     * acc, w and z, then runs four rounds before returning. The loop leaves through the return,
     * not a break.
     */
    public int scrambleInt(int value) {
        int x = value ^ seed;
        int y = 0x16824734 ^ Integer.reverseBytes(x);
        int z = x << 20;
        int p = Integer.reverse(x) ^ z;
        int cur = seed;
        int q = p - (y << (cur & 0x1f));
        int d = q - z;
        int w = q - (q - cur - Integer.rotateLeft(q, cur & 0x1f));
        int acc = d + (w + z ^ (w ^ d));
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reached on the fifth check, after four rounds with next = 3, 2, 1, 0.
                return acc ^ Integer.rotateLeft(z, 10) + w;
            }
            z = w >>> (w & 0x1f);
            // acc ^ (acc ^ acc ^ acc ^ t) reduces to t, so each round replaces acc with (w + next)
            // * 375; the last round, with next = 0, leaves w * 375.
            acc ^= acc ^ acc ^ (w + next) * 375;
            rounds = next;
        }
    }

    /**
     * Encodes the first 64 chars of s, last to first, into chars 32..95, one per input char. Three
     * rounds per char either grow y from itself and the char or rotate y into x. The char then
     * enters x, and comparing x, shifted right by z's low five bits, with z chooses whether y or z
     * is rebuilt.
     */
    public String encodeChars(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377636856;
        int z = reversed ^ 0x168247f8;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int n = 0; n < max; n++) {
            char c = s.charAt(max - 1 - n);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The signed test holds for positive x unless x + next wraps past
                // Integer.MAX_VALUE.
                if (x + next > next) {
                    y += y * y + ((z | c) ^ z & 0x308);
                } else {
                    x -= Integer.rotateLeft(y, next & 0x1f);
                }
                rounds = next;
            }
            int p = Integer.highestOneBit(y) ^ y;
            int cur = seed;
            int shift = z & 0x1f;
            y = ((y ^ p - x * cur) << (cur & 0x1f)) - Integer.rotateRight(z, shift);
            x = c + y - ((z | y) ^ z & 0x184);
            if (x >>> shift == z) {
                y = (y ^ (Integer.lowestOneBit(x) ^ y)) - ((z | z) ^ z & 0x2a0);
            } else {
                z = seed * x;
            }
            out.append((char) (((Integer.rotateLeft(y, 22) + z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, skipping null rows, into a mixed
     * int high and y low. Each cell sets y and x from p and the cell value, runs three xor rounds
     * on y, and sets z to seed * x.
     */
    public long digestGrid(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 377636784;
        int z = reversed ^ 0x168247b0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int p = y - z + y * y;
                    // q is p - p, which is 0, so the next two lines reduce to y ^= p + v and x = p
                    // * 345.
                    int q = p - p;
                    y ^= ((q | p) ^ q & 0x14f) + (v + q);
                    x = q ^ (p + q) * 345;
                    int rounds = 3;
                    // Runs three times, each pass xoring y with x shifted by its own low five bits
                    // plus x - y.
                    do {
                        y ^= (x << (x & 0x1f)) + (x - y);
                    } while (--rounds > 0);
                    z = seed * x;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 24) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows by 16 columns, reading each row right to left and skipping null rows.
     * Each cell rebuilds p, y, x and z from the cell value v, using v's low five bits as a
     * rotation and shift amount. One round then updates x according to a comparison involving z.
     */
    public long digestReversed(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377637345;
        int z = reversed ^ 0x168249e1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    // x ^ (x ^ v) cancels x, so p is v.
                    int p = x ^ (x ^ v);
                    y -= seed + y - (z ^ v);
                    int shift = v & 0x1f;
                    int q = z - Integer.rotateRight(p, shift);
                    x = p - (y << shift);
                    z = q - (((q | x) ^ q & 0x218) - (v ^ y));
                    for (int k = 0; k < 3; k++) {
                        y += z - z + (z ^ z);
                    }
                    // Runs once, with next = 0.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((z + x) * 893 <= z) {
                            x += (y + x) * 755 + ((y | y) ^ y & 0x2e9);
                        } else {
                            x -= Integer.rotateLeft(y, x & 0x1f) ^ Integer.rotateRight(x, y & 0x1f);
                        }
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 7) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Encodes the first 64 chars of s in reverse into chars 32..95. Per char, y is mixed with the
     * char and a selector from the char's bit count and x picks one of four updates. The signed
     * test y * y >= y, taken after overflow, chooses how q is built, and x and z are then reset
     * from p, y and the char.
     */
    public String encodeSymbols(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377636637;
        int z = reversed ^ 0x1682471d;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int n = 0; n < max; n++) {
            char c = s.charAt(max - 1 - n);
            y ^= ((y | c) ^ y & 0x36b) - (x - y);
            int sel = (Integer.bitCount(c) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        z ^= x * c;
                    } else {
                        // y - y is 0, so this branch clears y.
                        y -= y;
                    }
                } else {
                    y += x ^ x ^ Integer.rotateLeft(x, z & 0x1f);
                }
            } else {
                y = seed + x;
            }
            // x - (x + x + (z - c)) equals c - x - z under wrapping arithmetic.
            int p = x - (x + x + (z - c));
            int q;
            if (y * y >= y) {
                z ^= (y + z) * 521 - (p ^ c);
                q = (p ^ z) + p * p;
            } else {
                q = z ^ p;
            }
            int shift = p & 0x1f;
            int w = (z - q | y) ^ y & 0x2fa ^ Integer.rotateRight(y, shift);
            x = p + ((p << (c & 0x1f)) - (y << shift));
            z = w ^ x - y;
            out.append((char) (((Integer.rotateLeft(y, 5) + z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles one int with seed in straight-line code: x, y and z come from value and seed, the
     * test p + z > value picks between two ways to form q, and w ends as seed + z. value also sets
     * y's rotation amount through its low five bits.
     */
    public int foldInt(int value) {
        int x = Integer.reverseBytes(seed ^ value) ^ 0x16824704;
        int y = 377636612 + Integer.rotateLeft(377636612, value & 0x1f);
        int z = y + value;
        int p = y - (Integer.rotateRight(y, seed & 0x1f) ^ (y + y) * 207);
        int q;
        if (p + z > value) {
            int cur = seed;
            q = p + (p - z - (x >>> (cur & 0x1f)));
            z ^= ((z | cur) ^ z & 0x31f) + Integer.rotateLeft(x, q & 0x1f);
        } else {
            q = p * z;
        }
        int w = x - (value ^ q);
        Integer.rotateLeft(z, w & 0x1f);
        // Each pass assigns the same seed + z, so w leaves the loop equal to seed + z.
        for (int k = 0; k < 3; k++) {
            w = seed + z;
        }
        // + binds before ^: (rotateLeft(q, 2) + w) ^ z.
        return Integer.rotateLeft(q, 2) + w ^ z;
    }

    /**
     * Scrambles one int: x = seed ^ value is grown four times by its own rotation, and y is the
     * bit count of x xored with a constant. The low two bits of (x + value) * 129 choose one of
     * three updates of x or p, and value enters again through d before the return.
     */
    public int rotateMix(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x168246f4;
        for (int k = 0; k < 4; k++) {
            x += Integer.rotateRight(x, x & 0x1f);
        }
        int cur = seed;
        int z = y + (y - cur);
        int p = 0x168246f4 ^ Integer.lowestOneBit(cur) ^ ((x | 0x168246f4) ^ x & 0x2f5);
        // * binds before &, so sel is ((x + value) * 129) & 3; values 2 and 3 share the first
        // branch.
        int sel = (x + value) * 129 & 3;
        if (sel != 0) {
            if (sel != 1) {
                x += (p >>> (seed & 0x1f)) + (x + p) * 629;
            } else {
                p = ((p | z) ^ z & 0x18a) - (z + x) * 451;
            }
        } else {
            p -= x;
        }
        int q = x ^ x + x;
        int w = z - ((seed ^ p) + Integer.rotateRight(q, q & 0x1f));
        int d = q - (value ^ p ^ (Integer.bitCount(seed) ^ w));
        return Integer.rotateLeft(p, 30) + w ^ d;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 over |z| + 1. Each element runs
     * two passes that multiply y by seed, derives p and x from seed and y, then folds the value's
     * low 32 bits b into z.
     */
    public double[] adjustDoubles(double[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 377636998;
        int z = reversed ^ 0x16824886;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int n = 0; n < len; n++) {
            int b = (int) Double.doubleToLongBits(values[n]);
            for (int k = 0; k < 2; k++) {
                // (y ^ y) is 0, so each pass sets y to y ^ -(seed * y).
                y ^= (y ^ y) - seed * y;
                // On the first pass k = 0, so only the second pass subtracts y from x.
                x -= y * k;
            }
            int cur = seed;
            int p = x - (x * cur + ((x | cur) ^ x & 0x2c7));
            x = p - y * p;
            int q = z - (x - b ^ y + z);
            z = q - ((y >>> (b & 0x1f)) + ((cur | q) ^ q & 0x124));
            Integer.rotateRight(x, y & 0x1f);
            for (int k = 0; k < 2; k++) {
                x -= x - x;
            }
            out[n] = values[n] * (((Integer.rotateLeft(y, 29) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Runs four rounds mixing the top set bits of x, y and z, then three rounds that change z or
     * q. It then takes the gcd of |first| + (p & 0xff) + 1 and |second| + (w & 0xff) + 1 and xors
     * it with a mixed int. Both operands are at least 1, so the Euclid loop ends.
     */
    public long gcdDigest(int first, int second) {
        int x = first ^ second ^ seed;
        int reversed = Integer.reverse(x);
        int y = 377637247;
        int z = reversed ^ 0x1682497f;
        for (int k = 0; k < 4; k++) {
            x -= Integer.highestOneBit(y) ^ x ^ (Integer.highestOneBit(x) ^ z);
            y -= Integer.highestOneBit(z) ^ z;
        }
        int p = x - Integer.rotateLeft(y, z & 0x1f);
        int q = y - (Integer.lowestOneBit(z) ^ z ^ (p ^ first));
        int rounds = 3;
        // Three rounds, with next = 2, 1, 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((z ^ q) <= 21) {
                z = Integer.rotateLeft(z, first & 0x1f) - (seed + q) * 489;
            } else {
                q += (seed + q) * 169 - Integer.rotateRight(p, next & 0x1f);
            }
            rounds = next;
        }
        // q ^ (p ^ q) cancels q, so w is p and both gcd operands are offset by the same low byte.
        int w = q ^ (p ^ q);
        long m = Math.abs((long) first) + (p & 0xff) + 1L;
        long n = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm; prev ends as the gcd
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int part is sign-extended when xored with the long gcd.
                return prev ^ (p ^ Integer.rotateLeft(w, 24) ^ z);
            }
            n = prev % m;
        }
    }

    /**
     * Walks the first 64 chars of s from last to first and cuts them into non-empty pieces, so
     * concatenating the pieces gives the capped input reversed; "abc" read as c, b, a may give
     * ["cb", "a"]. A cut follows a char when bits 1 and 2 of the mixed value are both zero.
     */
    public String[] splitReversed(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377637218;
        int z = reversed ^ 0x16824962;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int n = 0; n < max; n++) {
            char c = s.charAt(max - 1 - n);
            y = (z - y ^ z >>> (z & 0x1f)) + ((Integer.bitCount(seed) ^ x) + (x ^ c));
            // y ^ y is 0, so p equals z.
            int p = z + (y ^ y);
            int q;
            // Without wrap-around this signed test holds exactly when z is negative; it picks how
            // q is formed.
            if (p + y < y) {
                x -= (x | y) ^ x & 0x3be;
                q = x - y;
            } else {
                // reverseBytes moves the char's 16 bits into the top two bytes of q.
                q = Integer.reverseBytes(c);
            }
            z = p ^ q;
            buf.append(c);
            if ((6 & (Integer.rotateLeft(y, 6) ^ x ^ z)) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // The array is sized to the piece count; empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 chars of s, read last to first, into non-empty pieces as splitReversed
     * does, but with its own register updates and a cut whenever the bit of value 4 in the mixed
     * value is zero.
     */
    public String[] segmentReversed(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 377636691;
        int z = reversed ^ 0x16824753;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int n = 0; n < max; n++) {
            char c = s.charAt(max - 1 - n);
            int sel = Integer.rotateLeft(x, z & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = (z | y) ^ z & 0x3cb;
                } else {
                    y -= z * x;
                }
            } else {
                // z ^ z ^ z is z, so this xors z with itself and clears it.
                z ^= z ^ z;
            }
            y = y - c ^ (x ^ z);
            int p = z - ((y << (x & 0x1f)) - (y + z) * 767);
            x -= (p + p) * 745 + Integer.rotateLeft(x, c & 0x1f);
            z = p ^ ((seed | x) ^ x & 0x116);
            if (z - y <= x) {
                y += y + x;
                z *= x;
            } else {
                // z - z is 0, so this branch clears x.
                x = z - z;
            }
            buf.append(c);
            if (((Integer.rotateLeft(y, 9) - z ^ x) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Turns first and second into two positive longs offset by the low bytes of p and q and
     * returns their gcd xored with a mixed int. Two rounds first either multiply x into z or add
     * seed and a constant to z, depending on whether x + x equals the round counter.
     */
    public long gcdCombine(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x168249ab;
        int z = y + (y << 11);
        int rounds = 2;
        do {
            // x + x is even, so it can match only rounds = 2, and x + x is 2 only for x = 1 or x =
            // -2147483647 after wrap-around.
            if (x + x == rounds) {
                x = x * z ^ 0x2d049356;
            } else {
                z += seed + 377637291;
            }
        } while (--rounds > 0);
        int p = x + (377637291 + z - ((x | first) ^ x & 0x320));
        int q = 0x168249ab ^ z + first + ((z | 0x168249ab) ^ z & 0x262);
        // Both operands start at 1 or more, so the loop below never divides by zero.
        long m = Math.abs((long) first) + (p & 0xff) + 1L;
        long n = Math.abs((long) second) + (q & 0xff) + 1L;
        // Euclid's algorithm; prev ends as the gcd
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(q, 23) ^ z);
            }
            n = prev % m;
        }
    }

    /**
     * Scrambles one int without loops: y comes from the reversed bytes of value ^ seed, and the
     * signed test y - seed <= 26 chooses between rebuilding z and y or adjusting p.
     */
    public int twistInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x168246da;
        int z = y - 377636570;
        int p = value + z ^ x;
        int cur = seed;
        if (y - cur <= 26) {
            z = y * p ^ ((cur | p) ^ p & 0x8d);
            // y ^ y ^ y is y, so this xors y with itself and sets it to 0.
            y ^= y ^ y;
        } else {
            p -= (p ^ p) - (Integer.reverseBytes(y) ^ p);
        }
        int q = z - ((y << (z & 0x1f)) - ((p | y) ^ y & 0x2e9));
        // q - q is 0, so the result is rotateLeft(q, 26) ^ y.
        return q - q ^ Integer.rotateLeft(q, 26) ^ y;
    }

    /**
     * Folds up to 16 rows by 16 columns, left to right and skipping null rows. Each cell mixes its
     * value into q and w, resets x and z from them, and adds reverseBytes(seed) ^ x to y three
     * times. The result packs a mixed int high and y low.
     */
    public long digestCells(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377636678;
        int z = reversed ^ 0x16824746;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    // z - z is 0, so p is z + x + y.
                    int p = z + (x + y - (z - z));
                    int q = (p + y) * 161 ^ (y + v) * 599;
                    int w = p ^ (Integer.lowestOneBit(v) ^ q ^ ((p | p) ^ p & 0xe8));
                    x = q + (y >>> (q & 0x1f));
                    z = w ^ Integer.rotateLeft(x, w & 0x1f) - (y >>> (y & 0x1f));
                    Integer.highestOneBit(seed);
                    Integer.reverseBytes(z);
                    for (int k = 0; k < 3; k++) {
                        y += Integer.reverseBytes(seed) ^ x;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Renames every key to prefix + key + a hex suffix, using its own register walk. Each key's
     * hashCode enters p, then y and x are rebuilt and a two-bit selector on x - y picks one of
     * three final tweaks. Output keeps the source iteration order, null keys and values become
     * "null", and colliding new keys keep the later value.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 377637376;
        int z = reversed ^ 0x16824a00;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            z -= (Integer.reverse(y) ^ z) - (Integer.highestOneBit(y) ^ x);
            int p = x - ((hash | x) ^ x & 0xf0 ^ ((y | z) ^ y & 0x213));
            int q = p ^ p - seed - p * p;
            y += q - y ^ (Integer.bitCount(y) ^ z);
            x = q - (Integer.reverseBytes(z) ^ y ^ z * z);
            // - binds before &, so sel is (x - y) & 3; values 2 and 3 share the shift branch.
            int sel = x - y & 3;
            if (sel != 0) {
                if (sel == 1) {
                    y -= Integer.rotateRight(x, x & 0x1f) - x * z;
                } else {
                    int t = x >>> (z & 0x1f);
                    x -= t;
                }
            } else {
                int t = x ^ x;
                x -= t;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 4) ^ x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into groups keyed 0, 1 or 2, reading the input from last to first, and
     * stores each value xored with that step's y. The TreeMap returns groups in ascending key
     * order, a group appears only once it has a value, and each list keeps the order in which
     * values were added.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x16824745;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int n = 0; n < len; n++) {
            // Reverse read: with 4 values the first one grouped is values[3].
            int v = values[len - 1 - n];
            int shift = v & 0x1f;
            Integer.rotateRight(x, shift);
            int p = y - (y << shift);
            int q = p * p;
            x = q + ((Integer.bitCount(v) ^ p) - Integer.rotateRight(q, 5));
            y = 377636677 - x + (p ^ 0x16824745);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int cur = seed;
                if (((y | cur) ^ y & 0x271) != next) {
                    y ^= Integer.rotateLeft(377636677, x & 0x1f) + Integer.rotateRight(y, shift);
                } else {
                    x ^= (x ^ 0x16824745) + (377636677 << (cur & 0x1f));
                }
                rounds = next;
            }
            // Masking the sign before % 3 keeps the key in 0..2.
            int group = ((Integer.rotateLeft(377636677, 12) - y ^ x) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            // v ^ y, not v itself, is stored, so callers see the mixed value.
            list.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs in order into x, with each long's halves xored into one int that drives
     * four rounds on p. y is set once from seed's bit count and not changed in the loop. The low
     * 32 bits of the result come from a fixed constant, so input reaches the result only through x
     * in the high half.
     */
    public long digestLongsForward(long[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1682475f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int n = 0; n < len; n++) {
            long v = values[n];
            // Xors the upper 32 bits onto the lower ones before truncation, so both halves of v
            // count.
            int folded = (int) (v ^ v >>> 32);
            int p = x + ((Integer.reverseBytes(x) ^ x) - (Integer.reverseBytes(seed) ^ x));
            for (int k = 0; k < 4; k++) {
                int q = (p >> (y & 0x1f)) - (y ^ folded);
                // q - (q + q) is -q, so each round sets p to the negation of q.
                p = q - (q + q);
            }
            int w = p + Integer.rotateRight(p, 31);
            x = w - (w >> (y & 0x1f)) ^ Integer.rotateLeft(377636703, 0x1f & seed);
        }
        return (long) (Integer.rotateLeft(377636703, 13) + y ^ x) << 32 ^ 377636703 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars of s, in order, into non-empty pieces whose concatenation is that
     * prefix; a cut follows a char whenever bit 0 of the mixed value is 0. Before each char enters
     * q, a two-bit selector from (z + z) * 829 picks one of four register updates.
     */
    public String[] splitToArray(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 377637013;
        int z = reversed ^ 0x16824895;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int n = 0; n < max; n++) {
            char c = s.charAt(n);
            int p = z + z;
            int sel = p * 829 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x += (y >>> (y & 0x1f)) + (seed ^ x);
                    } else {
                        z = z * x ^ (Integer.bitCount(seed) ^ y);
                    }
                } else {
                    z ^= y ^ x;
                }
            } else {
                z = p;
            }
            // Arithmetic >> by y's low five bits carries x's sign into the new y.
            y = x >> (y & 0x1f);
            int q = x + ((y ^ c) - (z + x) * 467);
            int rotated = Integer.rotateLeft(y, q & 0x1f);
            x = q * seed + rotated;
            buf.append(c);
            if (((Integer.rotateLeft(y, 29) ^ x ^ z) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count also xored into the starting x. Each
     * step compares the reversed index n xored with y against x to pick how p is formed, then
     * updates x, y and z and packs a mixed int over y.
     */
    public List<Long> generateLongSeries(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int y = 377636552;
        int z = reversed ^ 0x168246c8;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int n = 0; n < steps; n++) {
            int p;
            if ((Integer.reverse(n) ^ y) != x) {
                p = y - y * z;
                x += seed + x;
            } else {
                p = y - y * y;
            }
            int q = z - (Integer.highestOneBit(p) ^ x);
            y = p - ((q | q) ^ q & 0x63);
            z = q ^ (seed + x ^ q << (x & 0x1f));
            // High 32 bits from the mixed int, low 32 bits from y taken unsigned, as in the other
            // packed results.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 22) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order into one long. Each value's halves are xored into folded,
     * which chooses p's form through a rotation test and later enters w. y is rebuilt from w at
     * the end of each step, and the result packs a mixed int high and y low.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 377637165;
        int z = bits ^ 0x1682492d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int n = 0; n < len; n++) {
            long v = values[n];
            int folded = (int) (v ^ v >>> 32);
            int p;
            if (Integer.rotateLeft(x, folded & 0x1f) == y) {
                // x - (x - folded + t) reduces to folded - t, so x becomes folded minus
                // (bitCount(y) ^ x), using the old x.
                x -= x - folded + (Integer.bitCount(y) ^ x);
                p = z ^ (seed + x) * 737;
            } else {
                int base = seed;
                p = (z ^ base) - base * y;
            }
            int q = Integer.reverseBytes(x) ^ x;
            int cur = seed;
            z = p + (q - (p + cur));
            x += z * y ^ y - cur;
            int w = y ^ ((folded | y) ^ y & 0xa6) - (z - x);
            y = w + (((w | w) ^ w & 0x2b7) + (w ^ x));
        }
        return (long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes up to 64 chars of s under key into one int, starting x from key ^ seed. Each step
     * forms p = x + x * x, builds q from z rotated and p shifted by y's low bits, and runs two
     * passes growing q. It then folds the char into z and ends with three rounds that lower y or
     * flip x.
     */
    public int mixString(String s, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int y = 377636501;
        int z = reversed ^ 0x16824695;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        for (int n = 0; n < max; n++) {
            char c = s.charAt(n);
            int p = x + x * x;
            int shift = y & 0x1f;
            int q = z - (Integer.rotateRight(z, shift) + (p >> shift));
            x = p ^ (Integer.rotateLeft(p, seed & 0x1f) ^ (q ^ p));
            for (int k = 0; k < 2; k++) {
                q += (y >> (x & 0x1f)) + (q ^ x);
            }
            // - binds before ^, so z = q ^ (q - c).
            z = q ^ q - c;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(y) ^ x) > z) {
                    y -= y * z;
                } else {
                    x ^= z + z;
                }
                rounds = next;
            }
        }
        // - binds before ^: (rotateLeft(y, 25) - z) ^ x; an empty s returns this from the starting
        // registers.
        return Integer.rotateLeft(y, 25) - z ^ x;
    }
}
