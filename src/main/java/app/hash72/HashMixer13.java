/*
 * Derives deterministic outputs from the seed field through independent mixing routines. Each
 * array, string or map routine starts a few local int state words from fixed constants and seed
 * (plus key or target where given), then folds each visited element into that state, so earlier
 * elements shape later results. The scalar routines run a fixed sequence of steps instead. No
 * method assigns seed or salt, so calls share no changing state. rehashInt also depends on
 * HashMixer10.mixInt; every other result depends only on the arguments and seed.
 */
package app.hash72;

import app.hash106.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers whose state is derived from {@link #seed}.
 * Every array or string input is capped (32 elements, 64 characters) and
 * {@code null} input is treated as empty.
 */
public final class HashMixer13 {
    /**
     * Read by every method, several of which re-read it inside their loops instead of caching it;
     * it is public and not final, so assigning it changes every later result.
     */
    public int seed = 706682;
    public final long salt;

    public HashMixer13() {
        salt = 828456767L;
    }

    /**
     * Returns one byte per visited input byte, or an empty array for null or empty data. key and
     * seed only set the starting state; after that s2, s3 and mix carry from byte to byte, so each
     * byte also feeds every later output.
     */
    public byte[] foldBytes(byte[] data, int key) {
        int s2 = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(s2);
        int s3 = 828457742;
        int mix = reverseBytes ^ 0x3161430e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];
            // Depending on whether mix + s3 is at most 23 (a signed comparison that wraps on
            // overflow), each round either folds s3 into s2 or replaces s3. The replacement is the
            // difference of s3 and s2, each shifted right by mix's low five bits: arithmetically
            // for s3, unsigned for s2.
            for (int round = 0; round < 4; round++) {
                if (mix + s3 <= 23) {
                    s2 ^= s3;
                } else {
                    int shift = mix & 0x1f;
                    s3 = (s3 >> shift) - (s2 >>> shift);
                }
            }
            int base = this.seed;
            // s2 is overwritten here from mix, seed and the signed byte (-128 to 127), so the
            // previous byte's s2 reaches this byte only through s3 and mix.
            s2 = (mix + base + b) * 775;
            // (s2 | s2) is s2, and & binds tighter than ^, so this is mix minus s2 with bits 0x15c
            // cleared; for example s2 = 0x1ff gives mix - 0xa3.
            int t = mix - ((s2 | s2) ^ s2 & 0x15c);
            if (t + s2 < s3) {
                s3 = Integer.rotateRight(s2, base & 0x1f);
                s2 = Integer.rotateLeft(s3, t & 0x1f);
            } else {
                s3 += (base + s2) * 293;
            }
            mix = t - (Integer.lowestOneBit(s2) ^ t);
            // Subtraction binds before XOR, and the cast keeps only the low eight bits.
            out[pos] = (byte) (Integer.rotateLeft(s3, 25) - mix ^ s2);
        }
        return out;
    }

    /**
     * Consumes the first 64 characters from last to first and cuts a chunk after a character when
     * the mixed value has bits 0 and 2 both clear. Joining the returned parts gives those
     * characters reversed, no part is empty, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457423;
        int s2 = reverse ^ 0x316141cf;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // characters are consumed from the end of the (capped) text
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int base = seed;
            int mix = s - s3 ^ ((s2 | base) ^ s2 & 0x2c3);
            // XOR with s2 twice cancels, leaving s2 equal to the highest set bit of seed: 524288
            // for seed 706682, 0 for seed 0 and Integer.MIN_VALUE for negative seeds.
            s2 ^= Integer.highestOneBit(base) ^ s2;
            for (int round = 0; round < 4; round++) {
                s3 ^= Integer.rotateLeft(s2, mix & 0x1f);
                s2 += seed + s3 ^ s2 * s2;
            }
            int latest = seed;
            s = mix - ((latest | mix) ^ mix & 0x290 ^ (mix ^ latest));
            s3 += (s + ch) * 645;
            cur.append(ch);
            if (((Integer.rotateLeft(s3, 13) - s2 ^ s) & 5) == 0) {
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
     * Groups transformed values under keys 0 to 3, walking the first 32 values from last to first.
     * The TreeMap returns keys in ascending order and holds only keys that received a value; each
     * list keeps processing order and stores value ^ s3, not the original value.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input) {
        int s = seed;
        int s3 = Integer.reverseBytes(s) ^ 0x31614154;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int value = input[n - 1 - pos];
            int mix = s - Integer.rotateLeft(828457300, s & 0x1f);
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(s3, shift);
            // The two rotations of s3 are equal and cancel, so t equals mix, and mix depends only
            // on s, not on the current value.
            int t = mix ^ (Integer.rotateLeft(s3, shift) ^ rotated);
            s = t - ((seed | t) ^ t & 0x3b5);
            // s3 restarts from the lowest set bit of the current value (0 when the value is 0)
            // combined with s, so the previous element reaches this one only through s.
            s3 = Integer.lowestOneBit(value) ^ s;
            int rounds = 4;
            do {
                // s + s can overflow, so this signed comparison uses the wrapped sum, not twice s.
                if (s + s >= s3) {
                    s = Integer.rotateRight(828457300, s & 0x1f) ^ Integer.rotateLeft(s3, 20);
                } else {
                    s3 = ((s3 | s) ^ s3 & 0x235) - (s3 ^ 0x31614154);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 4; round++) {
                s3 += (seed | s) ^ s & 0xd0;
            }
            // Clearing the sign bit before % 4 keeps the key in 0 to 3; a masked value of 10, for
            // instance, gives key 2.
            int key = ((Integer.rotateLeft(828457300, 7) - s3 ^ s) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ s3);
        }
        return buckets;
    }

    /**
     * Returns a running total: out[i] is the wrapping 64-bit sum of the words built for elements 0
     * through i, each word holding a mixed int in its high half and s3 in its low half.
     */
    public long[] accumulateLongs(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457149;
        int s2 = reverse ^ 0x316140bd;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = input[pos];
            // s2 is replaced by s3 shifted right without sign by s2's own low five bits,
            // discarding its previous value.
            s2 = s3 >>> (s2 & 0x1f);
            for (int step = 3; step >= 0; step--) {
                // s2 + step < s2 holds only when adding step overflows, that is when s2 exceeds
                // Integer.MAX_VALUE - step, and never for step 0. Otherwise s3 is XORed with s2
                // with bits 0x279 cleared.
                if (s2 + step < s2) {
                    s ^= Integer.highestOneBit(s) ^ s2;
                } else {
                    s3 ^= (s2 | s2) ^ s2 & 0x279;
                }
            }
            int t = s3 - (s ^ value);
            int base = seed;
            int u = t + (t + base);
            s3 = u ^ (s * u ^ (s ^ base));
            // Shift binds before &, so sel is the low two bits of s after an unsigned shift by
            // seed's low five bits, a value from 0 to 3.
            int sel = s >>> (base & 0x1f) & 3;
            switch (sel) {
                case 0:
                    s3 = (s + value) * 195 + (s3 - value);
                    break;
                case 1:
                    s3 ^= s3 + s3 + (Integer.bitCount(base) ^ s2);
                    break;
                case 2:
                    s2 += s * s2 ^ s2 - s3;
                    break;
                default:
                    s2 -= (value + s) * 659 ^ (Integer.bitCount(s3) ^ s2);
                    break;
            }
            // Shift binds before ^ and the mask makes s3 non-negative, so the high 32 bits hold
            // the mixed int and the low 32 bits hold s3; sign extension from the cast is shifted
            // away, and acc wraps on overflow.
            acc += (long) (Integer.rotateLeft(s3, 22) ^ s ^ s2) << 32 ^ s3 & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Combines two ints into one. mixed is symmetric in the arguments, but first is also used on
     * its own in t, u and v, so the two arguments do not play the same role.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int s3 = 0x31614254 ^ Integer.reverseBytes(mixed);
        int s = seed ^ mixed;
        int t = s3 + (s ^ first);
        int u = mixed ^ (t ^ s) - (mixed + first) * 853;
        for (int round = 0; round < 3; round++) {
            int base = seed;
            // (s | seed) ^ (s & 0x249) is compared as a signed int with the round number 0, 1 or
            // 2. At or above it, s absorbs t and u; below it, t is reduced by a product built from
            // seed and u.
            if (((s | base) ^ s & 0x249) >= round) {
                s = s ^ Integer.reverseBytes(t) ^ u >>> (t & 0x1f);
            } else {
                t -= (base + u) * 705 - (u ^ round);
            }
        }
        int v = s + (((t | t) ^ t & 0x276) + (first + t));
        // t * v ^ v is rotated by 16 bits, swapping its halves, before u and t are mixed in.
        return Integer.rotateLeft(t * v ^ v, 16) ^ u ^ t;
    }

    /**
     * Maps one int to another in a fixed number of steps; value enters at the start, again in the
     * shift table, and in the final sum.
     */
    public int hashInt(int value) {
        int s2 = seed ^ value;
        int bitCount = Integer.bitCount(s2);
        int s3 = 828456885;
        int t = bitCount ^ 0x31613fb5;
        int u = s2 - (seed * 828456885 + (t + value));
        // & binds before ^, and the final & 3 keeps two bits, so sel runs from 0 to 3 and picks
        // one adjustment of t, u or s3.
        int sel = ((u | 0x31613fb5) ^ u & 0xf0) & 3;
        switch (sel) {
            case 0:
                t -= u;
                break;
            case 1:
                t -= Integer.rotateLeft(u, t & 0x1f);
                break;
            case 2:
                s3 = (t + u) * 567;
                break;
            case 3:
                u -= t ^ t;
                break;
            default:
                u = 828456885 + value;
                break;
        }
        // Four shift counts built from t, v, value and s3; the loop below uses only the low five
        // bits of each.
        int[] shifts = new int[4];
        int v = u + (t - seed);
        shifts[0] = Integer.lowestOneBit(t) ^ s3;
        int w = v + v;
        shifts[1] = w * 7;
        shifts[2] = (t | value) ^ t & 0x2ed;
        shifts[3] = w;
        for (int k = 0; k < 4; k++) {
            // Each step subtracts v shifted left by a table entry, minus v squared; all of it
            // wraps on overflow.
            t -= (v << (shifts[k] & 0x1f)) - v * v;
        }
        int sum = value + s3;
        return Integer.rotateLeft(s3, 23) - (t - (sum - sum)) ^ v;
    }

    /**
     * Returns one int per visited input, or an empty array for null or empty input. s, s2 and s3
     * carry across elements, so each output is computed from its own value and all earlier ones.
     */
    public int[] transformInts(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457526;
        int s2 = reverse ^ 0x31614236;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = input[pos];
            int shift = s2 & 0x1f;
            int valueShift = value & 0x1f;
            // Parsed as s3 ^ ((s3 << shift) + rotateRight(s3, value & 31)) ^ (s2 << shift); the
            // current value enters the state through the rotation count.
            s3 = s3 ^ (s3 << shift) + Integer.rotateRight(s3, valueShift) ^ s2 << shift;
            s = s * s2 - Integer.rotateLeft(s2, valueShift);
            Integer.lowestOneBit(this.seed);
            for (int round = 0; round < 4; round++) {
                s3 += (s2 | s3) ^ s2 & 0x370;
            }
            s2 ^= (s3 ^ s2) + (s << (s & 0x1f));
            out[pos] = Integer.rotateLeft(s3, 23) - s2 ^ s;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 13 bins. Each character adds s2's low two bits plus one
     * (1 to 4) to one bin, so the bin totals sum to between len and 4 * len; null or empty text
     * gives 13 zeros.
     */
    public int[] histogramChars(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457147;
        int s2 = reverse ^ 0x316140bb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] hist = new int[13];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            for (int k = 4; k > 0; k--) {
                // k runs 4, 3, 2, 1, for which highestOneBit gives 4, 2, 2, 1. Addition binds
                // before ^, so ch is added to s2 before the XORs with those bits and with s
                // shifted right by k.
                s2 = s2 + ch ^ Integer.highestOneBit(k) ^ s >> (k & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                s3 ^= s3 - s2;
                int base = seed;
                s2 += (s3 << (base & 0x1f)) - ((base | s) ^ s & 0x2ac);
            }
            s -= (s3 + s2) * 295;
            int t = s3 - (s2 ^ s2);
            s3 = t ^ s2 * s - (ch + t) * 201;
            // Clearing the sign bit keeps the remainder in 0 to 12, so the index is in range.
            hist[((Integer.rotateLeft(s3, 1) ^ s ^ s2) & 0x7fffffff) % 13] += (s2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Multiplies each input by a factor of 1 to 128 divided by |u| + 1. The factor is positive, so
     * each output keeps the input's sign, zero stays zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] spreadDoubles(double[] input) {
        int s = seed;
        Integer.reverse(s);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int s3 = 828457660;
        for (int pos = 0; pos < n; pos++) {
            // The int cast keeps only the low 32 bits of the double's IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(input[pos]);
            // s is never reassigned in this loop and stays equal to seed; s3 + s3 can wrap, which
            // changes the outcome of this signed test.
            if (s3 + s3 >= s) {
                s3 ^= s - bits ^ Integer.rotateLeft(s3, s3 & 0x1f);
            }
            Integer.highestOneBit(s3);
            int t = s3 + (s3 - s3);
            // With t equal to s3, this reduces to s3 = s + (s >>> (t & 31)), so the new s3 is seed
            // plus seed shifted by the old s3's low five bits; with seed 706682 and a shift of 4
            // that is 706682 + 44167.
            s3 = t - (t - s - (s >>> (t & 0x1f)));
            int u = (this.seed + s3) * 953;
            // The divisor is at least 1, so it is never zero.
            out[pos] = input[pos] * (((Integer.rotateLeft(s3, 15) ^ s ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, cutting after a character when the low two
     * bits of the mixed value are both zero; joining the parts reproduces those characters, and no
     * part is empty.
     */
    public String[] splitTokens(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828456827;
        int s2 = reverse ^ 0x31613f7b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            for (int round = 0; round < 4; round++) {
                // Each round adds s * s2 to s3, so the four rounds add four times that product,
                // wrapping.
                s3 += s * s2;
            }
            s -= s * s2 ^ ((seed | s3) ^ s3 & 0x28c);
            int t = s3 + (Integer.reverseBytes(s3) ^ s2);
            s2 ^= s2 * ch;
            // reverseBytes moves the promoted char's 16 bits into the top two bytes; + binds
            // before ^, so seed + t is a single operand.
            s3 = t - (Integer.reverseBytes(ch) ^ t ^ seed + t);
            cur.append(ch);
            if (((Integer.rotateLeft(s3, 15) + s2 ^ s) & 3) == 0) {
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
     * Copies each entry into a LinkedHashMap in the source map's iteration order, under prefix +
     * key + a hex suffix taken from the running state. Null keys and values become the text null
     * through String.valueOf, and a null prefix becomes empty. Because s carries across entries,
     * equal key text at another position gets another suffix. If two built keys coincide, the
     * later value replaces the earlier one and keeps the first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            Integer.lowestOneBit(hash);
            Integer.rotateLeft(s, this.seed & 0x1f);
            // + binds before ^, so this is (the constant plus hash) ^ highestOneBit(hash) ^ s.
            int t = 828457646 + hash ^ (Integer.highestOneBit(hash) ^ s);
            s = (s ^ s + 828457646) + (0x316142ae ^ t ^ t * hash);
            // toHexString writes the value as unsigned lowercase hex without leading zeros, so the
            // suffix has one to eight characters.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(828457646, 11) - (t + (s - hash - 50565)) ^ s),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte per visited input byte; key only sets the starting s2 and mix, after which
     * the state carries from byte to byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int s2 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(s2);
        int s3 = 828456851;
        int mix = reverseBytes ^ 0x31613f93;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];
            // b is a signed byte, so b & 0x1f gives a shift of 0 to 31, while b itself adds as a
            // value from -128 to 127.
            s2 = (s2 >>> (b & 0x1f)) + (s3 + b) * 899;
            mix ^= mix - s2 + ((mix | b) ^ mix & 0x180);
            s3 += mix + s2;
            for (int step = 2; step >= 0; step--) {
                // Each step rebuilds s3 from s2 and the byte alone and then feeds it into s2, so
                // the s3 that leaves the loop comes from the last step's s2.
                s3 = (s2 | b) ^ s2 & 0x130;
                s2 ^= mix * s2 + (s3 + step) * 423;
            }
            out[pos] = (byte) (Integer.rotateLeft(s3, 6) - mix ^ s2);
        }
        return out;
    }

    /**
     * No input value enters s, s2 or s3, so each scaling factor depends only on seed and position:
     * out[i] is input[i] times the same number for any input at least i + 1 long. The factor is
     * positive, so sign, zero and NaN are kept.
     */
    public double[] mixDoubles(double[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int s3 = 828457659;
        int s2 = bitCount ^ 0x316142bb;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(input[pos]);
            int t = s2 + (s3 + s2) * 305;
            int u = s3 - (s ^ s3 ^ ((t | s3) ^ t & 0xac));
            s -= (u ^ s) - (t ^ u);
            s3 = u ^ (t ^ t ^ s * s);
            s2 = t ^ (s >> (t & 0x1f)) - s3 * s;
            for (int step = 1; step >= 0; step--) {
                // For step 1 this tests whether the rotated s is zero or negative; for step 0,
                // whether it is negative.
                if (Integer.rotateRight(s, s3 & 0x1f) < step) {
                    s += (s3 | s2) ^ s3 & 0x186;
                } else {
                    s2 += s2 * s2;
                }
            }
            out[pos] = input[pos] * (((Integer.rotateLeft(s3, 22) ^ s ^ s2) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * seed and value set s2; value also chooses the unsigned shift of the constant and the bit
     * count used in the two branches.
     */
    public int foldInt(int value) {
        int s2 = seed ^ value;
        int t = ((Integer.reverse(s2) ^ 0x3161411e) + 828457246) * 5 - (s2 - value);
        // Shift binds before ^, so u is t XORed with t arithmetically shifted right by seed's low
        // five bits.
        int u = t ^ t >> (seed & 0x1f);
        int v = s2 + Integer.rotateLeft(u, u & 0x1f);
        int w;
        if (((seed | u) ^ u & 0x40) <= v) {
            // 0 - x negates the shifted constant, so v is XORed with its two's-complement
            // negation.
            v ^= 0 - (828457246 >>> (value & 0x1f));
            w = 828457246 + (u - value);
        } else {
            w = 828457246 - (Integer.bitCount(value) ^ 0x3161411e);
        }
        return Integer.rotateLeft(w, 4) + u ^ v;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from key and seed; empty or null
     * text returns a value from the starting state alone.
     */
    public int hashStringWithSeed(String text, int key) {
        int s2 = key ^ seed;
        int reverse = Integer.reverse(s2);
        int s3 = 828457261;
        int t = reverse ^ 0x3161412d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int bits = Integer.bitCount(ch) ^ s3;
            int product = s3 * s2;
            t = t + ((s3 + s3) * 891 + t * t) ^ (bits ^ product);
            // sel is the low two bits of s2 rotated by seed's low five bits, so it changes only as
            // s2 changes.
            int sel = Integer.rotateLeft(s2, seed & 0x1f) & 3;
            switch (sel) {
                case 0:
                    s3 += (s2 | ch) ^ s2 & 0x220;
                    break;
                case 1:
                    t ^= (s2 | t) ^ s2 & 0x250;
                    break;
                case 2:
                    t -= ((seed | s3) ^ s3 & 0x203) + product;
                    break;
                case 3:
                    s3 += s2 + t;
                    break;
                default:
                    s3 = s2 + s2;
                    break;
            }
            s3 ^= Integer.reverseBytes(s3) ^ s2;
            int delta;
            // When (s2 + t) * 25 differs from ch, t becomes t * (seed + 1) and delta is t ^ t,
            // which is 0, so s2 stays the same. Only an exact match sets s2 to 2 * s2 + ch.
            if ((s2 + t) * 25 != ch) {
                t += seed * t;
                delta = t ^ t;
            } else {
                delta = ch + s2;
            }
            s2 += delta;
        }
        return Integer.rotateLeft(s3, 10) + t ^ s2;
    }

    /** Returns the last position whose mixed value equals {@code target}, or -1. */
    public int lastMatchIndex(int[] input, int target) {
        int s2 = seed ^ target;
        int reverse = Integer.reverse(s2);
        int s3 = 828457555;
        int t = reverse ^ 0x31614253;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // Stays -1 for null, empty or unmatched input. Each match overwrites it, so the highest
        // matching position among the first 32 is returned.
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int value = input[pos];
            // A square is 0 mod 4 for even s2 and 1 mod 4 for odd s2, so the parity of s2 decides
            // this branch.
            int sel = s2 * s2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s3 = s3 - s3 - (t - seed);
                } else {
                    t += t << (seed & 0x1f) ^ (s3 + s2) * 393;
                }
            } else {
                s2 -= (Integer.highestOneBit(s2) ^ s2) - ((s2 | s2) ^ s2 & 0x1b);
            }
            for (int step = 1; step >= 0; step--) {
                // Integer.reverse(1) is Integer.MIN_VALUE and reverse(0) is 0, so step 1 compares
                // s2 with its sign bit flipped, and step 0 compares s2 itself, against s3.
                if ((Integer.reverse(step) ^ s2) <= s3) {
                    s2 ^= (s2 ^ t) + (s2 + s3);
                } else {
                    s3 += (s2 << (s2 & 0x1f)) - (t >>> (step & 0x1f));
                }
            }
            int u = s3 + (s3 >>> (s2 & 0x1f));
            int v = Integer.rotateRight(s2, u & 0x1f) + (u + value) * 889;
            s3 = v ^ value + v;
            // target plays two roles: it seeds s2 at the start and is the value each element's
            // final mix is compared with.
            if ((Integer.rotateLeft(s3, 30) ^ s2 ^ t) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Maps one int to another in straight-line code; t and value choose the branch through sel.
     */
    public int hashScalar(int value) {
        int s2 = seed ^ value;
        int bitCount = Integer.bitCount(s2);
        int s3 = 828457148;
        int t = bitCount ^ 0x316140bc;
        int u = s2 ^ (Integer.bitCount(seed) ^ t);
        // XOR with u twice cancels, so v starts as reverseBytes(seed) whatever value is, and value
        // reaches v only through case 0.
        int v = u ^ (Integer.reverseBytes(seed) ^ u);
        int sel = ((t | value) ^ t & 0x231) & 3;
        switch (sel) {
            case 0:
                v = 828457148 - value - (0x316140bc ^ value);
                break;
            case 1:
                s3 = 828457148 - t + (828457148 << (v & 0x1f));
                break;
            case 2:
                s3 = 828457148 - seed + Integer.rotateLeft(t, v & 0x1f);
                break;
            default:
                t ^= seed + 828457148;
                break;
        }
        // v >> (v & 31) shifts v arithmetically by its own low five bits; the sum wraps.
        int w = t + ((v >> (v & 0x1f)) - (value + s3) * 781) + (Integer.rotateLeft(v, s3 & 0x1f) + (v - v));
        return Integer.rotateLeft(s3, 21) ^ v ^ w;
    }

    /**
     * Reduces up to 32 longs to one long whose high half is a final mix of s3, s2 and s and whose
     * low half is s3; null or empty input returns the packed starting state.
     */
    public long foldLongs(long[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457067;
        int s2 = reverse ^ 0x3161406b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long word = input[pos];
            // Each word is folded to its low half XOR its high half, so 0x100000001L and 0L both
            // fold to 0 and contribute identically.
            int folded = (int) (word ^ word >>> 32);
            int base = seed;
            int t = s + (s3 + base + ((s3 | folded) ^ s3 & 0x248));
            s2 ^= s2 * t;
            s3 += (folded ^ t) + (t << (s3 & 0x1f));
            s = t ^ (s2 + t) * 105;
            int sel = (Integer.reverse(base) ^ s) & 3;
            switch (sel) {
                case 0:
                    s2 += s + s2;
                    break;
                case 1:
                    s -= Integer.reverse(s2) ^ s ^ s + s2;
                    break;
                case 2:
                    s ^= (s3 ^ s2) + (s2 << (s3 & 0x1f));
                    break;
                default:
                    s2 += s >>> (s & 0x1f);
                    break;
            }
            // Four rounds mix s with s3 and the round number; + binds before ^ in s ^ s + s3.
            for (int round = 0; round < 4; round++) {
                int u = s ^ s + s3;
                s = u - ((s3 + round) * 459 ^ Integer.rotateRight(u, s2 & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(s3, 26) - s2 ^ s) << 32 ^ s3 & 0xffffffffL;
    }

    /**
     * Visits the first 32 words from last to first. Each folded word only selects a branch,
     * through the rotation count applied to s3, and is not added into the state.
     */
    public long foldLongsReverse(long[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int s3 = 828456905;
        int s2 = bitCount ^ 0x31613fc9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long word = input[n - 1 - pos];
            int sel = Integer.rotateRight(s3, (int) (word ^ word >>> 32) & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // sel 2 takes the second expression of the conditional, and sel 3 takes the
                    // first.
                    s2 += sel != 2 ? (seed + s) * 439 ^ (s ^ s2) : (s3 + s3) * 675 - (s3 + s) * 245;
                } else {
                    s = s2 - seed;
                    s -= s3 + s3;
                }
            } else {
                s -= s * s3;
            }
            // The two bracketed terms are equal and cancel under XOR, so t equals s3.
            int t = s3 + (Integer.reverse(s2) ^ s ^ (Integer.reverse(s2) ^ s));
            int u = s2 ^ Integer.rotateLeft(s, seed & 0x1f);
            s2 = u + (u + t) * 45;
            s3 = t - (seed + s2);
        }
        return (long) (Integer.rotateLeft(s3, 25) ^ s ^ s2) << 32 ^ s3 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in forward order from key and seed. A character enters only
     * through its bit count, and only in the sel 0 branch, so 'a' and 'b' (three set bits each)
     * have the same effect.
     */
    public int hashStringChars(String text, int key) {
        int s2 = key ^ seed;
        int bitCount = Integer.bitCount(s2);
        int s3 = 828457541;
        int t = bitCount ^ 0x31614245;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int u = (s2 + s3) * 435;
            s2 = u - (seed ^ u);
            Integer.bitCount(t);
            Integer.reverse(s3);
            for (int round = 0; round < 3; round++) {
                // Each round multiplies s3 by (1 - seed) with wraparound, so three rounds multiply
                // it by (1 - seed) cubed.
                s3 -= seed * s3;
            }
            int sel = s2 * s3 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s3 -= s2 * t;
                } else {
                    t += (Integer.reverseBytes(s3) ^ t) + (Integer.reverseBytes(t) ^ t);
                }
            } else {
                s3 = (Integer.bitCount(ch) ^ s3) - s3 * t;
            }
            t += (t | s3) ^ t & 0x29d;
        }
        return Integer.rotateLeft(s3, 6) ^ s2 ^ t;
    }

    /**
     * Returns one byte per visited input byte; key and seed set the starting s2 and t, and s2, s3
     * and t then carry between bytes.
     */
    public byte[] keyBytes(byte[] data, int key) {
        int s2 = key ^ seed;
        int bitCount = Integer.bitCount(s2);
        int s3 = 828456968;
        int t = bitCount ^ 0x31614008;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];
            int shift = s3 & 0x1f;
            s2 ^= Integer.rotateRight(t, shift) - Integer.rotateRight(s3, shift);
            for (int round = 0; round < 1; round++) {
                // The body runs once. & binds before ^; when the signed result is below 5, s3 is
                // multiplied by t, otherwise t is added to s2.
                if (((s2 | t) ^ s2 & 0x2ba) < 5) {
                    s3 *= t;
                } else {
                    s2 += t;
                }
            }
            // (s2 | s2) is s2, so u is s2 with bits 0x38c cleared.
            int u = (s2 | s2) ^ s2 & 0x38c;
            s3 ^= Integer.rotateLeft(s3, s3 & 0x1f);
            // The do-while body runs twice, with rounds at 2 and then 1, folding the byte into u
            // each time.
            int rounds = 2;
            do {
                u += (u + b) * 793;
                s3 -= ((u | rounds) ^ u & 0x3c5) - (Integer.reverseBytes(s3) ^ s2);
            } while (--rounds > 0);
            t = u + ((b | u) ^ u & 0x344);
            out[pos] = (byte) (Integer.rotateLeft(s3, 17) - t ^ s2);
        }
        return out;
    }

    /**
     * Builds the same shape of map as prefixKeys: source order kept, keys written as prefix + key
     * + hex suffix, nulls written as null, a null map giving an empty map, and a repeated built
     * key overwriting its value in place.
     */
    public Map<String, String> digestKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int s3 = 828457710;
        int s2 = bitCount ^ 0x316142ee;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // s is squared before this entry updates it, and the square is added to s3 in each of
            // the four rounds.
            int square = s * s;
            for (int round = 0; round < 4; round++) {
                s3 += (Integer.highestOneBit(s3) ^ s3) + square;
            }
            int t;
            // Unless s2 ^ s3 is exactly 30, t comes from s2 and seed alone. In that case the key's
            // hash affects the suffix only through its low five bits, used to rotate s2.
            if ((s2 ^ s3) != 30) {
                int base = seed;
                t = ((s2 | base) ^ s2 & 0x130) - (base + s2) * 949;
            } else {
                t = square - (s - hash) + s;
            }
            s3 -= Integer.rotateLeft(s2, hash & 0x1f) + (t ^ t);
            s2 ^= s2 - t ^ ((s3 | t) ^ s3 & 0x3b5);
            s = t - (Integer.highestOneBit(s3) ^ s2);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(s3, 9) ^ s ^ s2), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer10's mixInt first; everything after uses only the mapped
     * value and seed.
     */
    public int rehashInt(int value) {
        int mapped = new HashMixer10().mixInt(value);
        int s2 = this.seed ^ mapped;
        int t = Integer.bitCount(s2) ^ 0x31613f74;
        for (int round = 0; round < 4; round++) {
            int u = s2 - (t + mapped);
            // Four rounds of subtract-and-multiply on s2 with t held fixed, all wrapping.
            s2 = u - ((t ^ u) + t * 828456820);
        }
        int v = ((s2 | s2) ^ s2 & 0x3a0) + 828456820 * mapped;
        int w = 828456820 + (mapped + v + Integer.rotateLeft(v, 20));
        int base = this.seed;
        if (((v | base) ^ v & 0x2d6) >= v) {
            w -= Integer.rotateLeft(s2, base & 0x1f);
            v ^= (w + w) * 465 + (s2 + s2) * 747;
        } else {
            s2 += w + w ^ v * s2;
        }
        int x = s2 - ((v >> (w & 0x1f)) + Integer.rotateLeft(w, this.seed & 0x1f));
        return Integer.rotateLeft(w, 15) ^ x ^ v;
    }

    /**
     * Counts the first 64 characters, taken from last to first, into 3 bins, each adding 1 to 4 to
     * one bin; null or empty text gives three zeros.
     */
    public int[] tallyCharsThree(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457131;
        int s2 = reverse ^ 0x316140ab;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] tally = new int[3];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // + binds before &, so the whole sum is masked to 0..31 and s2 is shifted right
            // arithmetically by it.
            int t = s2 >> (s3 + ((s2 >>> (this.seed & 0x1f)) + (Integer.bitCount(s2) ^ s)) & 0x1f);
            s -= s2 + ch;
            int shift = t & 0x1f;
            int sel = Integer.rotateRight(t, shift) & 3;
            switch (sel) {
                case 0:
                    t ^= t >> shift;
                    break;
                case 1:
                    s2 ^= s2 - s;
                    break;
                case 2:
                    s -= s2 * ch + this.seed * s2;
                    break;
                case 3:
                    t = (t + s) * 781;
                    break;
                default:
                    s ^= this.seed * t;
                    break;
            }
            // s * s2 equals s exactly when s * (s2 - 1) is 0 modulo 2^32, for example when s is 0
            // or s2 is 1.
            if (s * s2 == s) {
                int base = this.seed;
                s3 = t + (Integer.rotateLeft(s2, base & 0x1f) ^ t * base);
                s2 ^= s ^ s ^ Integer.rotateLeft(s, this.seed & 0x1f);
            } else {
                s3 = Integer.rotateLeft(s, ch & 0x1f);
            }
            // Clearing the sign bit keeps the bin index in 0 to 2.
            tally[((Integer.rotateLeft(s3, 6) + s2 ^ s) & 0x7fffffff) % 3] += (s2 & 3) + 1;
        }
        return tally;
    }

    /**
     * Groups transformed values under keys 0 to 9, visiting the first 32 values from last to
     * first. The LinkedHashMap keeps keys in the order they first appear, and each list stores
     * value ^ s2.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457439;
        int s2 = reverse ^ 0x316141df;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            int value = input[n - 1 - pos];
            int t = s3 + (Integer.lowestOneBit(this.seed) ^ s2 ^ (s3 + value) * 177);
            s += s;
            int u = t ^ ((s | t) ^ s & 0x62);
            Integer.rotateRight(s, u & 0x1f);
            for (int round = 0; round < 3; round++) {
                s += (s2 + s2) * 85 - (s2 >> (this.seed & 0x1f));
            }
            s2 ^= this.seed + u;
            int rounds = 4;
            do {
                if ((Integer.reverseBytes(s2) ^ s2) > u) {
                    // s2 ^ s2 is 0, so this adds u + value to s.
                    s += (s2 ^ s2) + (u + value);
                } else {
                    u += (Integer.lowestOneBit(rounds) ^ u) - ((u | rounds) ^ u & 0xab);
                }
            } while (--rounds > 0);
            s3 = u - (u ^ s);
            int key = ((Integer.rotateLeft(s3, 10) ^ s ^ s2) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ s2);
        }
        return buckets;
    }

    public String encodeString(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457525;
        int s2 = reverse ^ 0x31614235;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        // output depends only on the (capped) length, not on the characters
        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            s3 = (s3 + s) * 415;
            for (int round = 0; round < 4; round++) {
                s2 = (Integer.reverseBytes(this.seed) ^ s3) - (s2 + this.seed) * 853;
                s3 -= s - s2;
            }
            int rounds = 3;
            int base;
            do {
                int t = s3 ^ (Integer.reverseBytes(s) ^ s3);
                base = this.seed;
                s3 = t - ((s << (base & 0x1f)) - (s2 - base));
            } while (--rounds > 0);
            int u = s + (s2 - base + ((s2 | s3) ^ s2 & 0x372));
            s = u - ((s3 >> (u & 0x1f)) - (s2 + s2));
            // Masking to six bits and adding 32 puts every output character between code 32
            // (space) and 95 (underscore).
            out.append((char) (((Integer.rotateLeft(s3, 12) + s2 ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one int per visited input; s, s2 and s3 carry between elements.
     */
    public int[] shiftInts(int[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int s3 = 828457498;
        int s2 = bitCount ^ 0x3161421a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = input[pos];
            for (int step = 2; step >= 0; step--) {
                s3 = (s2 + s) * 933;
                s2 -= s + step - (s3 - s3);
            }
            // s2 ^ s2 is 0, so sel is 0 and s2 is doubled below.
            int sel = 3 & (s2 ^ s2);
            if (sel != 0) {
                if (sel != 1) {
                    s += sel != 2 ? s + s + (s3 ^ s2) : this.seed + s3 - (s3 ^ s3);
                } else {
                    s2 -= s + s2 ^ s >>> (value & 0x1f);
                }
            } else {
                s2 += s2;
            }
            int base = this.seed;
            // The current value enters s here through s ^ value, and enters s3 again below through
            // value | t.
            s -= (s2 + base) * 897 - (s ^ value);
            int t = s3 ^ s * s3 + base * s2;
            s3 = t ^ ((value | t) ^ t & 0x35e);
            out[pos] = Integer.rotateLeft(s3, 12) - s2 ^ s;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken from last to first, cutting when the low three bits of
     * the mixed value are all zero; joining the parts gives those characters reversed, and no part
     * is empty.
     */
    public String[] splitSegments(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457704;
        int s2 = reverse ^ 0x316142e8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // Simplifies to t = (s3 << (ch & 31)) - s2.
            int t = s2 - (s2 + s2 - (s3 << (ch & 0x1f)));
            int doubled = t + t;
            for (int round = 0; round < 4; round++) {
                // t ^ t is 0, so each round rotates s3 right by t's low five bits, and the four
                // rounds together rotate it by 4 * (t & 31) mod 32.
                s3 = Integer.rotateRight(s3, t & 0x1f) ^ (t ^ t);
            }
            int u = s ^ doubled + (t >> (s3 & 0x1f));
            if ((Integer.bitCount(this.seed) ^ t) <= u) {
                u = u - ch + u * ch;
                s2 = t ^ s3;
            } else {
                s2 = t ^ u * s3;
            }
            s = u + ((s3 | ch) ^ s3 & 0x157) + (s2 - this.seed ^ s3 + ch);
            cur.append(ch);
            if (((Integer.rotateLeft(s3, 13) + s2 ^ s) & 7) == 0) {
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
     * Multiplies each input by a positive factor of 1 to 128 over |s2| + 1, keeping sign, zero and
     * NaN. The low 32 bits of each input's bit pattern feed s2, so each factor depends on the
     * current and earlier inputs.
     */
    public double[] skewDoubles(double[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int s3 = 828457053;
        int s2 = bitCount ^ 0x3161405d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int bits = (int) Double.doubleToLongBits(input[pos]);
            int t = s + ((s3 + s) * 945 ^ Integer.rotateRight(s2, this.seed & 0x1f));
            s = t - (Integer.rotateLeft(s3, s2 & 0x1f) ^ (Integer.lowestOneBit(t) ^ t));
            // & binds before ^; sel 0 rebuilds s, sel 1 scales s2, and sel 2 and 3 add to s3.
            int sel = ((s3 | s2) ^ s3 & 0x254) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s3 += s + s2;
                } else {
                    s2 ^= (s2 + s) * 609;
                }
            } else {
                s = ((s | s3) ^ s3 & 0x155) - s2 * s2;
            }
            // s is unchanged inside this loop; each round sets s2 from u = s2 ^ s3 combined with
            // the bits of s.
            for (int round = 0; round < 3; round++) {
                int u = s2 ^ s3;
                s2 = u ^ ((s | u) ^ s & 0x30a);
            }
            s2 -= bits + s3 ^ ((s3 | s2) ^ s3 & 0x24);
            out[pos] = input[pos] * (((Integer.rotateLeft(s3, 4) + s2 ^ s) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters from last to first but returns the ArrayList itself instead
     * of an array; a cut happens when bit 1 of the mixed value is clear.
     */
    public List<String> splitList(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457172;
        int s2 = reverse ^ 0x316140d4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int t = s - ch ^ Integer.rotateLeft(s3, s2 & 0x1f);
            int base = this.seed;
            int u = t - (t + ch ^ t + base);
            // & binds before ^, so this is (s3 & 0x12b) ^ (s3 | u) ^ ((s2 + ch) * 487).
            s3 = s3 & 0x12b ^ (s3 | u) ^ (s2 + ch) * 487;
            int sel = ((u | u) ^ u & 0x193) & 3;
            switch (sel) {
                case 0:
                    u += base + s3 + (s2 ^ u);
                    break;
                case 1:
                    s2 = Integer.rotateRight(s2, base & 0x1f) ^ s2 + s2;
                    break;
                case 2:
                    s2 -= (s3 << (ch & 0x1f)) - (s2 + s2);
                    break;
                case 3:
                    s3 *= s2;
                    break;
                default:
                    u -= s2 * s3 + ((u | s2) ^ u & 0x89);
                    break;
            }
            s = u + ((s3 | s2) ^ s3 & 0x2e0 ^ this.seed * u);
            cur.append(ch);
            if (((Integer.rotateLeft(s3, 21) - s2 ^ s) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns running wrapping 64-bit sums, with the high half a mixed int and the low half s3.
     */
    public long[] runningLongs(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828456987;
        int s2 = reverse ^ 0x3161401b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = input[pos];
            int base = this.seed;
            int t = s3 ^ (s2 + base) * 473;
            // Subtraction binds before &, so sel is the low two bits of s - value.
            int sel = s - value & 3;
            switch (sel) {
                case 0:
                    s2 += s2 >> (t & 0x1f);
                    break;
                case 1:
                    s -= (t << (value & 0x1f)) - (t + value) * 605;
                    break;
                case 2:
                    s2 ^= t >> (t & 0x1f);
                    break;
                case 3:
                    t ^= s2 ^ s;
                    break;
                default:
                    s += s - base;
                    break;
            }
            s2 += s >>> (base & 0x1f);
            int u = s + (Integer.reverseBytes(s) ^ s2);
            s3 = t + (this.seed + s2);
            // u cancels under the double XOR, so s becomes the current input value for the next
            // element.
            s = u ^ (value ^ u);
            acc += (long) (Integer.rotateLeft(s3, 22) ^ s ^ s2) << 32 ^ s3 & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Groups transformed values under keys 0 to 8, visiting the first 32 values from last to
     * first; the TreeMap orders keys ascending, and each list stores value ^ s2.
     */
    public Map<Integer, List<Integer>> hashMapIntKeys(int[] input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int s3 = 828457611;
        int s2 = reverseBytes ^ 0x3161428b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int value = input[n - 1 - pos];
            int t = s3 ^ s3 - this.seed - s3 * s;
            // XOR with s twice cancels, so s becomes its own lowest set bit, or 0 when s is 0.
            s ^= Integer.lowestOneBit(s) ^ s;
            for (int round = 0; round < 2; round++) {
                s ^= this.seed * s - (Integer.highestOneBit(s) ^ s);
                t += Integer.reverseBytes(t) ^ s2;
            }
            s2 += t - value - ((this.seed | s) ^ s & 0x145);
            int rounds = 3;
            do {
                int left;
                int right;
                // For each round counter 3, 2, 1: unless t * s equals the counter, left is 0 and s
                // is XORed with t shifted left by s2's low five bits.
                if (t * s != rounds) {
                    left = s2 - s2;
                    right = t << (s2 & 0x1f);
                } else {
                    left = Integer.reverseBytes(s) ^ t;
                    right = (t + s) * 333;
                }
                s ^= left ^ right;
            } while (--rounds > 0);
            s3 = t - this.seed ^ (s + s2) * 257;
            int key = ((Integer.rotateLeft(s3, 20) - s2 ^ s) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ s2);
        }
        return buckets;
    }

    /**
     * Multiplies each input by a positive factor of 1 to 128 over |s2| + 1. The low 32 bits of
     * each input's bit pattern are added into s, so later factors depend on earlier inputs.
     */
    public double[] warpDoubles(double[] input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int s3 = 828456844;
        int s2 = reverseBytes ^ 0x31613f8c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int bits = (int) Double.doubleToLongBits(input[pos]);
            s2 += Integer.bitCount(s2) ^ s;
            int t = s3 + (Integer.rotateRight(s3, s3 & 0x1f) + s2 * s);
            s += s2 + bits;
            // The product wraps, so this signed test is on (s + s2) * 831 modulo 2^32.
            if ((s + s2) * 831 < 12) {
                t += s - bits;
            } else {
                s2 -= s >>> (s2 & 0x1f);
            }
            s3 = t ^ Integer.rotateLeft(s, s & 0x1f);
            out[pos] = input[pos] * (((Integer.rotateLeft(s3, 29) - s2 ^ s) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    public int scrambleInt(int value) {
        int s2 = value ^ seed;
        int t = Integer.reverseBytes(s2) ^ 0x31613f7d;
        Integer.highestOneBit(seed);
        // Adding the constant four times equals adding four times it, with wraparound.
        for (int round = 0; round < 4; round++) {
            s2 += 828456829;
        }
        int u = s2 + 828456829 * t;
        int w = t ^ seed + 828456829 + (828456829 + u) * 905;
        // + binds before ^, so the result is u plus the rotated and shifted u, XORed with a fixed
        // rotated constant and with w plus a constant.
        return u + (Integer.rotateRight(u, w & 0x1f) + (u >>> 29)) ^ Integer.rotateLeft(924449908, 12)
                ^ w + 2055287688;
    }

    /**
     * Returns running wrapping 64-bit sums. Each element's value reaches the state only through
     * its lowest set bit, so inputs 3 and 5, which both have lowest bit 1, give the same outputs.
     */
    public long[] chainLongs(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457234;
        int s2 = reverse ^ 0x31614112;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = input[pos];
            s3 -= s * s;
            int t = s - (s2 >> (s & 0x1f));
            int u = (t ^ s3 + t + s3 - (t ^ value) ^ s3) + (s3 << (this.seed & 0x1f));
            // u cancels under the double XOR, so s becomes the lowest set bit of the current
            // value, or 0 when the value is 0.
            s = u ^ (Integer.lowestOneBit(value) ^ u);
            s2 = Integer.rotateRight(s3, this.seed & 0x1f) ^ ((s3 | 1) ^ s3 & 0x39c);
            for (int step = 1; step >= 0; step--) {
                if ((s2 ^ step) <= s3) {
                    s3 ^= s >> (s & 0x1f);
                } else {
                    s ^= (s2 << (s2 & 0x1f)) + ((s3 | s2) ^ s3 & 0x1d1);
                }
            }
            acc += (long) (Integer.rotateLeft(s3, 23) - s2 ^ s) << 32 ^ s3 & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Combines two ints. mixed is symmetric in them, but first is used again in v, so swapping the
     * arguments can change the result.
     */
    public int hashIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int s3 = 828456907;
        int t = reverse ^ 0x31613fcb;
        // Arithmetic shift, so high keeps the sign of mixed.
        int high = mixed >> 11;
        int u = t ^ mixed - t ^ (Integer.highestOneBit(seed) ^ 0x31613fcb);
        int v = u ^ (high + first) * 131 - (Integer.reverseBytes(u) ^ high) ^ (high ^ 0x31613fcb);
        for (int round = 0; round < 1; round++) {
            // s3 - s3 is 0, so this tests whether s3 is 0. s3 still holds its nonzero starting
            // constant here, so the else branch runs and adds s3 * high.
            if (s3 - s3 == s3) {
                s3 ^= Integer.bitCount(v) ^ v;
            } else {
                s3 += s3 * high;
            }
        }
        Integer.lowestOneBit(first);
        for (int round = 0; round < 3; round++) {
            // Subtraction binds before ^ and high - high is 0, so each round subtracts s3 ^ v from
            // v.
            v -= high - high ^ (s3 ^ v);
        }
        return Integer.rotateLeft(s3, 29) - v ^ high;
    }

    /**
     * Counts the first 64 characters, taken from last to first, into 7 bins, each adding 1 to 4 to
     * one bin; null or empty text gives seven zeros.
     */
    public int[] tallySeven(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int s3 = 828457534;
        int s2 = reverseBytes ^ 0x3161423e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int t = s2 - (s3 - s - s2 * s2);
            int base = this.seed;
            int u = s3 - (s - base + ((base | s3) ^ s3 & 0x289));
            s2 = t - ((u | t) ^ u & 0x12b);
            // s, ch and s2 stay fixed inside this loop, so every round computes the same u; the u
            // from before the loop only fed s2.
            for (int round = 0; round < 4; round++) {
                int sum = s + ch;
                u = sum & 0x1b1 ^ (sum | sum) ^ s2 * sum;
            }
            int[] terms = new int[3];
            s3 = u + (this.seed + u);
            terms[0] = (s + s2) * 587;
            terms[1] = s3 << (s2 & 0x1f);
            terms[2] = (ch + s) * 429;
            for (int k = 0; k < 3; k++) {
                s3 -= Integer.highestOneBit(terms[k]) ^ s2;
            }
            s += ((s | s) ^ s & 0xcf) - (this.seed + s2) * 809;
            // Clearing the sign bit keeps the bin index in 0 to 6.
            counts[((Integer.rotateLeft(s3, 28) + s2 ^ s) & 0x7fffffff) % 7] += (s2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running wrapping 64-bit sums. Each element's value enters s, s2 and s3 directly and
     * also sets the rotation count of s2.
     */
    public long[] stackLongs(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int s3 = 828457697;
        int s2 = reverse ^ 0x316142e1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = input[pos];
            s = s + (this.seed + s3) * 827 ^ ((s3 | value) ^ s3 & 0x2eb);
            s2 -= ((s3 | s3) ^ s3 & 0x70) - (s2 + value);
            s3 -= s2 - value;
            for (int round = 0; round < 3; round++) {
                int t = s2 ^ Integer.rotateRight(s2, value & 0x1f);
                // round is 0 to 2, so the mask leaves it unchanged and the shifts are small.
                int shift = round & 0x1f;
                s2 = t + ((t << shift) - Integer.rotateRight(s, shift));
            }
            acc += (long) (Integer.rotateLeft(s3, 31) - s2 ^ s) << 32 ^ s3 & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }
}
